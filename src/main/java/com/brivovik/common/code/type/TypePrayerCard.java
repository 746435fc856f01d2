package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.util.StringUtil;

/**
 * 기도카드 타입이다.<br>
 */
public class TypePrayerCard extends ContentsType {
    /**
     * 개인 및 성도기도 타입, 단체타입 서브 분류이다.
     */
    public enum PrayerSubType {
        /** 개인 또는 성도기도 */
        INDIVIDUAL_TYPE,
        /** 단체기도 */
        ORGANIZATION_TYPE
    }

    private int mCardType = 0;
    private String mPrayerName = null;
    private String mChurchName = null;
    private String mDepartment = null;
    private String mWriteDateTime = null;
    private String mPrayerText = null;
    private String mBabyName = null;
    private String mOrganName = null;

    /**
     * 빈 기도카드 타입을 언어기본값을 기준으로 생성한다.
     */
    public TypePrayerCard() {
        super(26, 3, 0);
    }

    /**
     * 빈 기도카드 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nLanguage 언어코드
     */
    public TypePrayerCard(int nLanguage) {
        super(26, nLanguage);
    }

    /**
     * 빈 기도카드 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nVersion  버전코드
     * @param nLanguage 언어코드
     */
    public TypePrayerCard(int nVersion, int nLanguage) {
        super(26, nVersion, nLanguage);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: the shared header ints, the
     * four shared strings, then this type's fields. Adding, removing or reordering a field here
     * without the same change in writeToParcel shifts every later value.
     */
    private TypePrayerCard(Parcel in) {
        mVersion = in.readInt();
        mLanguage = in.readInt();
        mContentsType = in.readInt();

        mSiteCode = in.readString();
        mPublicDate = in.readString();
        mVmPath = in.readString();
        mCopyRight = in.readString();

        mCardType = in.readInt();
        mPrayerName = in.readString();
        mChurchName = in.readString();
        mDepartment = in.readString();
        mWriteDateTime = in.readString();
        mPrayerText = in.readString();
        mBabyName = in.readString();
        mOrganName = in.readString();
    }

    @Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_PRAYERCARD;
    }

    @Override
    protected void setContentsType(int nType) {
        mContentsType = nType;
    }

    /**
     * The write order must mirror the Parcel constructor field for field. A mismatch does not
     * fail; later fields just come back holding the wrong values.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mVersion);
        out.writeInt(mLanguage);
        out.writeInt(mContentsType);

        out.writeString(mSiteCode);
        out.writeString(mPublicDate);
        out.writeString(mVmPath);
        out.writeString(mCopyRight);

        out.writeInt(mCardType);
        out.writeString(mPrayerName);
        out.writeString(mChurchName);
        out.writeString(mDepartment);
        out.writeString(mWriteDateTime);
        out.writeString(mPrayerText);
        out.writeString(mBabyName);
        out.writeString(mOrganName);
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild instances, so the field
     * name and its public static final modifiers must stay as they are.
     */
    public static final Parcelable.Creator<TypePrayerCard> CREATOR = new Parcelable.Creator<TypePrayerCard>() {
        @Override
        public TypePrayerCard createFromParcel(Parcel in) {
            return new TypePrayerCard(in);
        }

        @Override
        public TypePrayerCard[] newArray(int size) {
            return new TypePrayerCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 개인기도 데이터를 설정한다.<br>
     * 함께기도교회, 성도이름, 세례명은 null 처리되고, 등록일시는 현재일시로 설정된다.
     *
     * @param enumSubType    개인 기도 타입{@link PrayerSubType#INDIVIDUAL_TYPE} 만 적용된다.
     * @param strPrayerName  기도자 명
     * @param strPrayerText  기도문 내용
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setIndividualData(PrayerSubType enumSubType, String strPrayerName, String strPrayerText) {
        // Church name, department and baptismal name are passed as null. A null write date makes
        // setWriteDateTime fall back to the current date.
        return setIndividualData(enumSubType, strPrayerName, strPrayerText, null, null, null, null);
    }

    /**
     * 개인기도 데이터를 설정한다.<br>
     * 함께기도교회, 성도이름, 세례명은 null 처리되고, 등록일시는 현재일시로 설정된다.
     *
     * @param nSubType      개인 기도 타입<br>
     *                      1 : 개인기도,
     *                      2 : 단체기도,
     *                      개인기도에서는 1 만 적용된다.
     * @param strPrayerName 기도자 명
     * @param strPrayerText 기도문 내용
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setIndividualData(int nSubType, String strPrayerName, String strPrayerText) {
        return setIndividualData(nSubType, strPrayerName, strPrayerText, null, null, null, null);
    }

    /**
     * 개인기도 데이터를 설정한다.
     *
     * @param enumSubType    개인 기도 타입{@link PrayerSubType#INDIVIDUAL_TYPE} 만 적용된다.
     * @param strPrayerName  기도자 명
     * @param strPrayerText  기도문 내용
     * @param strChurchName  함께기도교회명
     * @param strDepartment  성도이름
     * @param strWriteDateTime 등록일시
     * @param strBabyChristianName 아기세례용 세례명 설정
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setIndividualData(PrayerSubType enumSubType, String strPrayerName, String strPrayerText, String strChurchName, String strDepartment, String strWriteDateTime, String strBabyChristianName) {
        // Sub-type, prayer name and prayer text are checked in that order and the check stops at
        // the first failure. A setter that already succeeded has changed its field even when the
        // method returns false. For example, a valid sub-type with an empty name leaves mCardType
        // updated while the optional fields keep their old values.
        boolean bResult = false;
        if (setPrayerSubType(enumSubType) == true && setPrayerName(strPrayerName) == true && setPrayerText(strPrayerText) == true) {
            mChurchName = strChurchName;
            mDepartment = strDepartment;
            mBabyName = strBabyChristianName;
            // Unlike the organization variants, this goes through setWriteDateTime, so a null
            // value or one shorter than 8 characters is replaced by the current date rather than
            // stored.
            setWriteDateTime(strWriteDateTime);

            bResult = true;
        }

        return bResult;
    }

    /**
     * 개인기도 데이터를 설정한다.
     *
     * @param nSubType      개인 기도 타입<br>
     *                      1 : 개인기도,
     *                      2 : 단체기도,
     *                      개인기도에서는 1 만 적용된다.
     * @param strPrayerName 기도자 명
     * @param strPrayerText 기도문 내용
     * @param strChurchName 함께기도교회명
     * @param strDepartment 성도이름
     * @param strWriteDateTime  등록일시
     * @param strBabyChristianName 아기세례용 세례명 설정
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setIndividualData(int nSubType, String strPrayerName, String strPrayerText, String strChurchName, String strDepartment, String strWriteDateTime, String strBabyChristianName) {
        boolean bResult = false;
        // This is the same partial-update behaviour as the enum variant. Only 1 or 2 passes
        // setPrayerSubType, so passing 2 here is also accepted.
        if (setPrayerSubType(nSubType) == true && setPrayerName(strPrayerName) == true && setPrayerText(strPrayerText) == true) {
            mChurchName = strChurchName;
            mDepartment = strDepartment;
            mBabyName = strBabyChristianName;
            setWriteDateTime(strWriteDateTime);

            bResult = true;
        }

        return bResult;
    }

    /**
     * 단체기도카드 데이터를 설정한다.
     *
     * @param nSubType     단체기도카드 타입<br>
     *                     1 : 개인기도,
     *                     2 : 단체기도,<br>
     *                     단체기도에서는 2 만 적용된다.
     * @param strOrgnizationName 단체기도모임명
     * @param strPrayerText      기도문 내용
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setOrgnizationData(int nSubType, String strOrgnizationName, String strPrayerText) {
        return setOrgnizationData(nSubType, strOrgnizationName, strPrayerText, null);
    }

    /**
     * 단체기도카드 데이터를 설정한다.
     *
     * @param nSubType      단체기도카드 타입<br>
     *                      1 : 개인기도,
     *                      2 : 단체기도,<br>
     *                      단체기도에서는 2 만 적용된다.
     * @param strOrgnizationName 단체기도모임명
     * @param strPrayerText      기도문 내용
     * @param strWriteDateTime   등록일시
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setOrgnizationData(int nSubType, String strOrgnizationName, String strPrayerText, String strWriteDateTime) {
        boolean bResult = false;
        // The organization name is required instead of the prayer name. Church name, department
        // and baptismal name are left untouched rather than cleared.
        if (setPrayerSubType(nSubType) == true && setOrganiztionName(strOrgnizationName) == true && setPrayerText(strPrayerText) == true) {
            // Here the date is assigned directly with no length check or current-date fallback, so
            // null stays null and is then left out of the encoding.
            mWriteDateTime = strWriteDateTime;

            bResult = true;
        }

        return bResult;
    }

    /**
     * 단체기도카드 데이터를 설정한다.
     *
     * @param enumSubType   단체기도카드 타입<br>
     *                      PrayerSubType.INDIVIDUAL_TYPE,
     *                      PrayerSubType.ORGANIZATION_TYPE,<br>
     *                      단체기도에서는 PrayerSubType.ORGANIZATION_TYPE 만 적용된다.
     * @param strOrgnizationName 단체기도모임명
     * @param strPrayerText      기도문 내용
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setOrgnizationData(PrayerSubType enumSubType, String strOrgnizationName, String strPrayerText) {
        return setOrgnizationData(enumSubType, strOrgnizationName, strPrayerText, null);
    }

    /**
     * 단체기도카드 데이터를 설정한다.
     *
     * @param enumSubType   단체기도카드 타입<br>
     *                      PrayerSubType.INDIVIDUAL_TYPE,
     *                      PrayerSubType.ORGANIZATION_TYPE,<br>
     *                      단체기도에서는 PrayerSubType.ORGANIZATION_TYPE 만 적용된다.
     * @param strOrgnizationName 단체기도모임명
     * @param strPrayerText      기도문 내용
     * @param strWriteDateTime   등록일시
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setOrgnizationData(PrayerSubType enumSubType, String strOrgnizationName, String strPrayerText, String strWriteDateTime) {
        boolean bResult = false;
        // The enum variant has the same required-field order and the same direct, unchecked date
        // assignment as the int variant above.
        if (setPrayerSubType(enumSubType) == true && setOrganiztionName(strOrgnizationName) == true && setPrayerText(strPrayerText) == true) {
            mWriteDateTime = strWriteDateTime;

            bResult = true;
        }

        return bResult;
    }

    /**
     * 기도카드 서브타입을 반환한다.
     *
     * @return 리턴값은 다음중 하나이다.<br>
     *         1 : 개인기도,
     *         2 : 단체기도
     */
    public int getPrayerSubType() {
        return mCardType;
    }

    /**
     * 기도카드 서브타입을 설정한다.
     *
     * @param enumSubType 개인기도 : PrayerSubType.INDIVIDUAL_TYPE,<br>
     *                    단체기도  : PrayerSubType.ORGANIZATION_TYPE
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setPrayerSubType(PrayerSubType enumSubType) {
        boolean bResult = true;

        // INDIVIDUAL_TYPE maps to 1 and ORGANIZATION_TYPE to 2, matching the int overload's
        // accepted range, so both setters leave mCardType as 1 or 2. It stays 0 only if neither
        // has ever succeeded.
        switch (enumSubType) {
        case INDIVIDUAL_TYPE:
            mCardType = 1;
            break;
        case ORGANIZATION_TYPE:
            mCardType = 2;
            break;
        default:
            bResult = false;
        }

        return bResult;
    }

    /**
     * 기도카드 서브타입을 설정한다.
     *
     * @param nSubType 개인기도 : 1,<br>
     *                 단체기도 : 2
     * @return 설정 성공시 true, 실패 false
     * @see PrayerSubType#INDIVIDUAL_TYPE
     * @see PrayerSubType#ORGANIZATION_TYPE
     */
    public boolean setPrayerSubType(int nSubType) {
        boolean bResult = true;
        // Any other value, including 0, is rejected and mCardType keeps its previous value.
        if (nSubType == 1 || nSubType == 2) {
            mCardType = nSubType;
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 기도자 이름을 반환한다.
     *
     * @return 기도자 이름(개인기도는 기도자 이름, 단체기도는 교회이름 또는 모임이름)
     */
    public String getPrayerName() {
        return mPrayerName;
    }
    /**
     * 기도자 이름을 설정한다.
     *
     * @param strPrayerName 기도자 이름(개인기도는 기도자 이름, 단체기도는 교회이름 또는 모임이름)
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setPrayerName(String strPrayerName) {
        boolean bResult = false;
        // Both null and the empty string are rejected, so once a name has been set it can never be
        // cleared back to null through this setter.
        if (strPrayerName != null && strPrayerName.length() != 0) {
            mPrayerName = strPrayerName;
            bResult = true;
        }

        return bResult;
    }

    /**
     * 단체기도시 단체명을 반환한다.
     *
     * @return 단체명
     */
    public String getOrganiztionName() {
        return mOrganName;
    }

    /**
     * 단체기도시 단체명을 설정한다.
     *
     * @param strOrganiztionName 단체명
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setOrganiztionName(String strOrganiztionName) {
        boolean bResult = false;
        // Null or empty input is rejected in the same way as for the prayer name, and the earlier
        // value is kept.
        if (strOrganiztionName != null && strOrganiztionName.length() != 0) {
            mOrganName = strOrganiztionName;
            bResult = true;
        }

        return bResult;
    }

    /**
     * 기도문 텍스트를 반환한다.
     *
     * @return 기도문 텍스트
     */
    public String getPrayerText() {
        return mPrayerText;
    }

    /**
     * 기도문 텍스트를 설정한다.
     *
     * @param strPrayerText 기도문 텍스트
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setPrayerText(String strPrayerText) {
        boolean bResult = false;
        if (strPrayerText != null && strPrayerText.length() != 0) {
            // Line breaks are normalised to "\n". The "\r\n" alternative is tried first, so a CRLF
            // pair becomes one "\n": "a\r\nb" becomes "a\nb" and "a\rb" becomes "a\nb".
            mPrayerText = strPrayerText.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            bResult = true;
        }
        return bResult;
    }

    /**
     * 모임카드 이름을 반환한다.<br>
     *
     * @return 모임카드 이름
     */
    public String getChurchName() {
        return mChurchName;
    }

    /**
     * 모임카드 이름을 설정한다.<br>
     *
     * @param strChurchName 모임카드 이름
     */
    public void setChurchName(String strChurchName) {
        mChurchName = strChurchName;
    }

    /**
     * 성도이름을 반환한다.<br>
     *
     * @return 성도이름
     */
    public String getDepartment() {
        return mDepartment;
    }

    /**
     * 성도이름을 설정한다.<br>
     *
     * @param strDepartment 성도이름
     */
    public void setDepartment(String strDepartment) {
        mDepartment = strDepartment;
    }

    /**
     * 기도문 등록일시를 반환한다.
     *
     * @return 기도문 등록일시
     */
    public String getWriteDateTime() {
        return mWriteDateTime;
    }

    /**
     * 기도문 등록일시를 설정한다.
     *
     * @param yyyymmddhh24miss 기도문 등록일시(8자리이상 숫자 yyyymmddhh24miss)
     */
    public void setWriteDateTime(String yyyymmddhh24miss) {
        // Only the length is checked, not whether the characters are digits or form a valid date.
        // Any string of 8 or more characters is stored as given, and anything shorter, or null, is
        // replaced by the current date from StringUtil.
        if (yyyymmddhh24miss != null && yyyymmddhh24miss.length() >= 8)
            mWriteDateTime = yyyymmddhh24miss;
        else {
            mWriteDateTime = StringUtil.getCurrentDate(null, null);
        }
    }

    /**
     * 아기세례용 세례명을 반환한다.
     *
     * @return 아기세례용 세례명
     */
    public String getBabyChristianName() {
        return mBabyName;
    }

    /**
     * 아기세례용 세례명을 설정한다.
     *
     * @param strBabyChristianName 아기세례용 세례명
     */
    public void setBabyChristianName(String strBabyChristianName) {
        mBabyName = strBabyChristianName;
    }

    /**
     * Optional string fields are added only when they are non-null. The card type is always added,
     * as a single byte, so a type of 1 or 2 fits.
     */
    public EncodeData getEncodingData() {
        EncodeData encodeData = new EncodeData(mContentsType, mLanguage);
        if (mSiteCode != null)
            encodeData.addField(101, mSiteCode);
        if (mPublicDate != null)
            encodeData.addField(102, mPublicDate);
        if (mVmPath != null)
            encodeData.addField(103, mVmPath);
        if (mCopyRight != null)
            encodeData.addField(100, mCopyRight);

        // This is the only field of this type written without a null check. It is written even
        // when no sub-type was ever set, in which case the value is 0.
        encodeData.addField(11, (byte) mCardType, true);

        if (mPrayerName != null)
            encodeData.addField(12, mPrayerName);
        if (mChurchName != null)
            encodeData.addField(13, mChurchName);
        if (mDepartment != null)
            encodeData.addField(14, mDepartment);
        if (mWriteDateTime != null)
            encodeData.addField(15, mWriteDateTime);
        if (mPrayerText != null)
            encodeData.addField(201, mPrayerText);
        if (mBabyName != null)
            encodeData.addField(202, mBabyName);
        // The organization name is emitted under the same field id as the prayer name, after it. A
        // card filled through setOrgnizationData has no prayer name set by that path, so normally
        // only one of the two is present.
        if (mOrganName != null)
            encodeData.addField(12, mOrganName);

        return encodeData;
    }
}
