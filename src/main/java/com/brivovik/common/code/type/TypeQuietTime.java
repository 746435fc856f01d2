package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

/**
 * 큐티 타입이다.<br>
 */
public class TypeQuietTime extends ContentsType {
    private String mTitle = null;
    private String mFileName = null;
    private String mTextData = null;
    private String mQtDay = null;
    private String mHymnTitle = null;
    private String mBibleVerseTitle = null;
    private String mBibleVerse = null;
    private int mTotPage = 0;
    private int mCurPage = 0;
    private int mHymnNumber = 0;

    /**
     * 빈 큐티 타입을 언어기본값을 기준으로 생성한다.
     */
    public TypeQuietTime() {
        super(27, 3, 0);
    }

    /**
     * 빈 큐티 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nLanguage 언어코드
     */
    public TypeQuietTime(int nLanguage) {
        super(27, nLanguage);
    }

    /**
     * 빈 큐티 타입을 지정된 언어를 기준으로 생성한다.
     *
     * @param nVersion  버전코드
     * @param nLanguage 언어코드
     */
    public TypeQuietTime(int nVersion, int nLanguage) {
        super(27, nVersion, nLanguage);
    }

    /**
     * The read order must stay identical to writeToParcel: header, shared strings, seven type
     * strings, then the three ints.
     */
    private TypeQuietTime(Parcel in) {
        mVersion = in.readInt();
        mLanguage = in.readInt();
        mContentsType = in.readInt();

        mSiteCode = in.readString();
        mPublicDate = in.readString();
        mVmPath = in.readString();
        mCopyRight = in.readString();

        mTitle = in.readString();
        mFileName = in.readString();
        mTextData = in.readString();
        mQtDay = in.readString();
        mHymnTitle = in.readString();
        mBibleVerseTitle = in.readString();
        mBibleVerse = in.readString();
        mTotPage = in.readInt();
        mCurPage = in.readInt();
        mHymnNumber = in.readInt();
    }

    @Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_QT;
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
        out.writeString(mFileName);
        out.writeString(mTextData);
        out.writeString(mQtDay);
        out.writeString(mHymnTitle);
        out.writeString(mBibleVerseTitle);
        out.writeString(mBibleVerse);
        out.writeInt(mTotPage);
        out.writeInt(mCurPage);
        out.writeInt(mHymnNumber);
    }

    public static final Parcelable.Creator<TypeQuietTime> CREATOR = new Parcelable.Creator<TypeQuietTime>() {
        @Override
        public TypeQuietTime createFromParcel(Parcel in) {
            return new TypeQuietTime(in);
        }

        @Override
        public TypeQuietTime[] newArray(int size) {
            return new TypeQuietTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 큐티데이터를 설정한다.<br>
     * 파일이름, 찬송가제목, 큐티날짜는 null, 찬송가번호는 0, 전체 페이지와 현재 페이지는 1로 설정된다.
     *
     * @param strTitle      큐티 제목
     * @param strTextData   큐티 본문
     * @return 설정된 정보에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setData(String strTitle, String strTextData) {
        // The page count and current page default to 1 and the hymn number to 0. The other
        // optional fields are passed as null, and setBibleVerseTitle and setBibleVerse ignore
        // null, so any earlier verse values survive.
        return setData(strTitle, strTextData, null, 1, 1, null, null, null, 0, null);
    }

    /**
     * 큐티데이터를 설정한다.
     *
     * @param strTitle      큐티 제목
     * @param strTextData   큐티 본문
     * @param strFileName   저장 파일명
     * @param nTotPage      전체 페이지 카운트
     * @param nCurPage      현재 페이지 번호
     * @param strBibleVerseTitle 성경말씀 제목
     * @param strBibleVerse 성경말씀 본문
     * @param strHymnTitle  찬송가 제목
     * @param nHymnNumber   찬송가 번호
     * @param strQtDay      큐티날짜(yyyymmdd 8바이트)
     * @return 설정된 정보에 문제가 없으면 true, failed인 경우 false
     */
    public boolean setData(String strTitle, String strTextData, String strFileName, int nTotPage, int nCurPage, String strBibleVerseTitle, String strBibleVerse, String strHymnTitle, int nHymnNumber, String strQtDay) {
        boolean bResult = false;

        // Title and body are the only required fields. A null title fails, but an empty title is
        // accepted here, unlike TypeSchedule.setTitle.
        if (setTitle(strTitle) == true && setTextData(strTextData) == true) {
            mFileName = strFileName;
            // These are assigned directly, so the <=0 to 1 clamp in setTotalPageCount and
            // setCurPageNumber does not apply. Passing 0 stores 0.
            mTotPage = nTotPage;
            mCurPage = nCurPage;
            mHymnNumber = nHymnNumber;

            // Both setters skip null, so unlike the file name and hymn title, a null argument does
            // not clear an existing verse title or verse.
            setBibleVerseTitle(strBibleVerseTitle);
            setBibleVerse(strBibleVerse);
            mHymnTitle = strHymnTitle;
            mQtDay = strQtDay;

            bResult = true;
        }

        return bResult;
    }

    /**
     * 제목을 반환한다.
     *
     * @return 큐티 제목
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 제목을 설정한다.
     *
     * @param strTitle 큐티 제목
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setTitle(String strTitle) {
        boolean bResult = true;
        if (strTitle == null)
            bResult = false;
        else
            mTitle = strTitle;

        return bResult;
    }

    /**
     * 큐티 본문을 반환한다.
     *
     * @return 큐티 본문
     */
    public String getTextData() {
        return mTextData;
    }

    /**
     * 큐티 본문을 설정한다.
     *
     * @param strTextData 큐티 본문
     * @return 설정 성공시 true, 실패 false
     */
    public boolean setTextData(String strTextData) {
        boolean bResult = true;
        if (strTextData == null)
            bResult = false;
        else
            mTextData = strTextData.replaceAll("(\r\n|\r|\n|\n\r)", "\n");

        return bResult;
    }

    /**
     * 파일 명칭을 반환한다.
     *
     * @return 파일 명칭
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * 파일 명칭을 설정한다.
     *
     * @param strFileName 파일 명칭
     */
    public void setFileName(String strFileName) {
        mFileName = strFileName;
    }

    /**
     * 전체 페이지 카운트를 반환한다.
     *
     * @return 전체 페이지 카운트를 반환한다.
     */
    public int getTotalPageCount() {
        return mTotPage;
    }

    /**
     * 전체 페이지 카운트를 설정한다.
     *
     * @param nTotPage 전체 페이지 카운트
     */
    public void setTotalPageCount(int nTotPage) {
        // Zero or negative counts are clamped to 1. For example, -3 becomes 1 and 5 stays 5.
        if (nTotPage <= 0)
            mTotPage = 1;
        else
            mTotPage = nTotPage;
    }

    /**
     * 현재 페이지를 반환한다.
     *
     * @return 현재 페이지를 반환한다.
     */
    public int getCurPageNumber() {
        return mCurPage;
    }

    /**
     * 현재 페이지 번호를 설정한다.
     *
     * @param nCurPage 현재 페이지 번호
     */
    public void setCurPageNumber(int nCurPage) {
        // Zero or negative page numbers are clamped to 1. The value is not checked against the
        // total page count.
        if (nCurPage <= 0)
            mCurPage = 1;
        else
            mCurPage = nCurPage;
    }

    /**
     * 성경말씀 제목을 반환한다.
     *
     * @return 성경말씀 제목을 반환한다.
     */
    public String getBibleVerseTitle() {
        return mBibleVerseTitle;
    }

    /**
     * 성경말씀 제목을 설정한다.
     *
     * @param strVerseTitle 성경말씀 제목
     */
    public void setBibleVerseTitle(String strVerseTitle) {
        // Null leaves the current value unchanged, so this setter cannot clear the field.
        if (strVerseTitle != null)
            mBibleVerseTitle = strVerseTitle.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
    }

    /**
     * 성경말씀 본문을 반환한다.
     *
     * @return 성경말씀 본문을 반환한다.
     */
    public String getBibleVerse() {
        return mBibleVerse;
    }

    /**
     * 성경말씀 본문을 설정한다.
     *
     * @param strVerse 성경말씀 본문
     */
    public void setBibleVerse(String strVerse) {
        if (strVerse != null)
            mBibleVerse = strVerse.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
    }

    /**
     * 찬송가 제목을 반환한다.
     *
     * @return 찬송가 제목을 반환한다.
     */
    public String getHymnTitle() {
        return mHymnTitle;
    }

    /**
     * 찬송가 제목을 설정한다.
     *
     * @param strHymnTitle 찬송가 제목
     */
    public void setHymnTitle(String strHymnTitle) {
        mHymnTitle = strHymnTitle;
    }

    /**
     * 찬송가 번호를 반환한다.
     *
     * @return 찬송가 번호를 반환한다.
     */
    public int getHymnNumber() {
        return mHymnNumber;
    }

    /**
     * 찬송가 번호를 설정한다.
     *
     * @param nHymnNumber 찬송가 번호
     */
    public void setHymnNumber(int nHymnNumber) {
        mHymnNumber = nHymnNumber;
    }

    /**
     * 큐티날짜(yyyymmdd 8바이트)을 반환한다.
     *
     * @return 큐티날짜(yyyymmdd 8바이트)
     */
    public String getQtDay() {
        return mQtDay;
    }

    /**
     * 큐티날짜(yyyymmdd 8바이트)을 설정한다.
     *
     * @param strDay 큐티날짜(yyyymmdd 8바이트)
     */
    public void setQtDay(String strDay) {
        mQtDay = strDay;
    }

    /**
     * Page counts and the hymn number are always written, each cast to short. Values above 32767
     * wrap: 40000, for example, is written as -25536.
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

        encodeData.addField(13, (short) mTotPage, true);
        encodeData.addField(14, (short) mCurPage, true);
        encodeData.addField(16, (short) mHymnNumber, true);

        if (mTitle != null)
            encodeData.addField(12, mTitle);
        if (mFileName != null)
            encodeData.addField(11, mFileName);
        if (mTextData != null)
            encodeData.addField(203, mTextData);
        if (mQtDay != null)
            encodeData.addField(15, mQtDay);
        if (mBibleVerseTitle != null)
            encodeData.addField(18, mBibleVerseTitle);
        if (mBibleVerse != null)
            encodeData.addField(201, mBibleVerse);
        if (mHymnTitle != null)
            encodeData.addField(17, mHymnTitle);

        return encodeData;
    }
}
