package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

/**
 * 일정 타입이다.
 */
public class TypeSchedule extends ContentsType {
    private String mTitle = null;
    private String mZipCode = null;
    private String mAddress1 = null;
    private String mAddress2 = null;
    private String mStartDate = null;
    private String mEndDate = null;
    private String mMemo = null;

    /**
     * 빈 일정 타입을 언어기본값을 기준으로 생성한다.
     */
    public TypeSchedule() {
        super(21, 3, 0);
    }

    /**
     * 빈 일정 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nLanguage 언어코드
     */
    public TypeSchedule(int nLanguage) {
        super(21, nLanguage);
    }

    /**
     * 빈 일정 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nVersion  버전코드
     * @param nLanguage 언어코드
     */
    public TypeSchedule(int nVersion, int nLanguage) {
        super(21, nVersion, nLanguage);
    }

    /**
     * The read order must match writeToParcel exactly, since Parcel strings carry no field names.
     */
    private TypeSchedule(Parcel in) {
        mVersion = in.readInt();
        mLanguage = in.readInt();
        mContentsType = in.readInt();

        mSiteCode = in.readString();
        mPublicDate = in.readString();
        mVmPath = in.readString();
        mCopyRight = in.readString();

        mTitle = in.readString();
        mZipCode = in.readString();
        mAddress1 = in.readString();
        mAddress2 = in.readString();
        mStartDate = in.readString();
        mEndDate = in.readString();
        mMemo = in.readString();
    }

    @Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_SCHEDULE;
    }

    @Override
    protected void setContentsType(int nType) {
        mContentsType = nType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mVersion);
        out.writeInt(mLanguage);
        out.writeInt(mContentsType);

        out.writeString(mSiteCode);
        out.writeString(mPublicDate);
        out.writeString(mVmPath);
        out.writeString(mCopyRight);

        out.writeString(mTitle);
        out.writeString(mZipCode);
        out.writeString(mAddress1);
        out.writeString(mAddress2);
        out.writeString(mStartDate);
        out.writeString(mEndDate);
        out.writeString(mMemo);
    }

    public static final Parcelable.Creator<TypeSchedule> CREATOR = new Parcelable.Creator<TypeSchedule>() {
        @Override
        public TypeSchedule createFromParcel(Parcel in) {
            return new TypeSchedule(in);
        }

        @Override
        public TypeSchedule[] newArray(int size) {
            return new TypeSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 일정데이터를 제목, 시작일시, 종료일시 설정한다.<br>
     * 주소데이터, 메모화등은 명시적으로 설정하지 않으먼 null처리된다.
     *
     * @param strTitle          일정 제목
     * @param strStartDateTime  시작일시
     * @param strEndDateTime    종료일시
     * @return 설정된 데이터에 문제가 없으면 true, 실패시 false 리턴
     */
    public boolean setData(String strTitle, String strStartDateTime, String strEndDateTime) {
        // The address fields and memo are passed as null. Because setData assigns them directly,
        // any earlier values are cleared.
        return setData(strTitle, strStartDateTime, strEndDateTime, null, null, null, null);
    }

    /**
     * 일정데이터를 설정한다.
     *
     * @param strTitle          일정 제목
     * @param strStartDateTime  시작일시
     * @param strEndDateTime    종료일시
     * @param strZipCode        우편번호
     * @param strAddress1       주소1
     * @param strAddress2       주소2
     * @param strMemo           메모
     * @return 설정된 데이터에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setData(String strTitle, String strStartDateTime, String strEndDateTime, String strZipCode, String strAddress1, String strAddress2, String strMemo) {
        boolean bResult = false;

        // The title must be non-empty, and both dates must be at least 8 characters. A failure at
        // a later check leaves the fields set by earlier checks already changed.
        if (setTitle(strTitle) == true && setStartDateTime(strStartDateTime) == true && setEndDateTime(strEndDateTime) == true) {
            mZipCode = strZipCode;
            // Line breaks are normalised the same way as in the individual setters. Null is
            // preserved as null rather than becoming an empty string.
            mAddress1 = strAddress1 == null ? null : strAddress1.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            mAddress2 = strAddress2 == null ? null : strAddress2.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            mMemo = strMemo == null ? null : strMemo.replaceAll("(\r\n|\r|\n|\n\r)", "\n");

            bResult = true;
        }

        return bResult;
    }

    /**
     * 일정 제목을 반환한다.
     *
     * @return 일정 제목
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 일정 제목을 설정한다.
     *
     * @param strTitle 일정 제목
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setTitle(String strTitle) {
        boolean bResult = false;
        if (strTitle != null && strTitle.length() > 0) {
            mTitle = strTitle.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            bResult = true;
        }

        return bResult;
    }

    /**
     * 시작일시를 반환한다.
     *
     * @return 시작일시
     */
    public String getStartDateTime() {
        return mStartDate;
    }

    /**
     * 시작일시를 설정한다.
     *
     * @param yyyymmddhh24mi 시작일시(8자리이상 yyyymmddhh24mi (분)까지)
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setStartDateTime(String yyyymmddhh24mi) {
        boolean bResult = false;
        // Only the length is checked. "202401011230" and "ABCDEFGH" are both accepted, and start
        // and end are not compared with each other.
        if (yyyymmddhh24mi != null && yyyymmddhh24mi.length() >= 8) {
            bResult = true;
            mStartDate = yyyymmddhh24mi;
        }
        return bResult;
    }

    /**
     * 종료일시를 반환한다.
     *
     * @return 종료일시
     */
    public String getEndDateTime() {
        return mEndDate;
    }

    /**
     * 종료일시를 설정한다.
     *
     * @param yyyymmddhh24mi 종료일시(8자리이상 yyyymmddhh24mi (분)까지)
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setEndDateTime(String yyyymmddhh24mi) {
        boolean bResult = false;
        if (yyyymmddhh24mi != null && yyyymmddhh24mi.length() >= 8) {
            bResult = true;
            mEndDate = yyyymmddhh24mi;
        }
        return bResult;
    }

    /**
     * 메모를 반환한다.
     *
     * @return 메모
     */
    public String getMemo() {
        return mMemo;
    }

    /**
     * 메모를 설정한다.
     *
     * @param strMemo 메모
     */
    public void setMemo(String strMemo) {
        mMemo = strMemo == null ? null : strMemo.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
    }

    /**
     * 우편번호를 반환한다.
     *
     * @return 우편번호
     */
    public String getZipCode() {
        return mZipCode;
    }

    /**
     * 우편번호를 설정한다.
     *
     * @param strZipCode 우편번호
     */
    public void setZipCode(String strZipCode) {
        mZipCode = strZipCode;
    }

    /**
     * 주소1를 반환한다.
     *
     * @return 주소1
     */
    public String getAddress1() {
        return mAddress1;
    }

    /**
     * 주소1을 설정한다.
     *
     * @param strAddress 주소1
     */
    public void setAddress1(String strAddress) {
        mAddress1 = strAddress == null ? null : strAddress.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
    }

    /**
     * 주소2를 반환한다.
     *
     * @return 주소2
     */
    public String getAddress2() {
        return mAddress2;
    }

    /**
     * 주소2를 설정한다.
     *
     * @param strAddress 주소2
     */
    public void setAddress2(String strAddress) {
        mAddress2 = strAddress == null ? null : strAddress.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
    }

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

        // The sub-type field is always written as the constant 1, since this type has no sub-type
        // setting.
        encodeData.addField(11, (byte) 1, true);

        if (mTitle != null)
            encodeData.addField(12, mTitle);
        if (mStartDate != null)
            encodeData.addField(16, mStartDate);
        if (mEndDate != null)
            encodeData.addField(17, mEndDate);
        if (mZipCode != null)
            encodeData.addField(13, mZipCode);
        if (mAddress1 != null)
            encodeData.addField(14, mAddress1);
        if (mAddress2 != null)
            encodeData.addField(15, mAddress2);
        if (mMemo != null)
            encodeData.addField(201, mMemo);

        return encodeData;
    }
}
