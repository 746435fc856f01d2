/*
 * Holds one sermon record (type code, day code, church, minister, date, title, Bible verse, three
 * links and the sermon text) and moves it two ways: across Android Parcels and into an EncodeData
 * field list. Callers fill it through the setData or setArrayData overloads, which check five
 * required values before applying the optional ones, or through the individual setters. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them. getEncodingData
 * maps each set value to a numeric field id. Most text setters turn every line ending into a
 * single \n.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeSermon extends ContentsType {
    /**
     * Stays 0 until a setSermonType overload succeeds; after that it holds 1, 2 or 3, mapped from
     * SUMMARY_TYPE, FULLTEXT_TYPE and BASIC_TYPE.
     */
    private int    mSermonType   = 0;
    /**
     * Stays 0 until a setSermonDayOfWeek overload succeeds; after that it holds 1, 4, 6 or 8,
     * mapped from SUNDAY, WEDNESDAY, FRIDAY and IRREGULAR.
     */
    private int    mDayOfWeek    = 0;
    private String mChurchName   = null;
    private String mMinister     = null;
    /**
     * Only its length is checked (at least 8 characters), and it is stored without newline
     * normalisation.
     */
    private String mDate         = null;
    private String mTitle        = null;
    private String mBibleVerseTitle = null;
    private String mBibleVerse       = null;
    private String mSermonUrl        = null;
    private String mSermonAudioUrl   = null;
    private String mSermonVideoUrl  = null;
    /**
     * The text can be held as a String, as bytes, or both; each form is parcelled and encoded on
     * its own.
     */
    private String mSermonText    = null;
    private byte[] mSermonTextArray = null;

    public enum SermonSubType {
        SUMMARY_TYPE,
        FULLTEXT_TYPE,
        BASIC_TYPE};

    public enum SermonDayOfWeek {
        SUNDAY,
        WEDNESDAY,
        FRIDAY,
        IRREGULAR};


    /**
     * Every constructor passes 25 as the first base argument; this one matches the (nVersion,
     * nLanguage) form with version 3 and language 0.
     */
    public TypeSermon(){
        super( 25, 3, 0);
    }

    public TypeSermon(int nLanguage){
        super( 25, nLanguage);
    }

    public TypeSermon(int nVersion, int nLanguage){
        super( 25, nVersion, nLanguage);
    }

    /**
     * Reads each value in the same order writeToParcel writes it, so moving, adding or removing
     * one read shifts every later value.
     */
    private TypeSermon(Parcel in) {
        mVersion        = in.readInt();
        mLanguage       = in.readInt();
        mContentsType   = in.readInt();
        mSiteCode       = in.readString();
        mPublicDate     = in.readString();
        mVmPath         = in.readString();
        mCopyRight      = in.readString();


        mSermonType     = in.readInt();
        mDayOfWeek      = in.readInt();

        mTitle          = in.readString();
        mChurchName     = in.readString();
        mMinister       = in.readString();
        mDate           = in.readString();
        mBibleVerseTitle = in.readString();
        mBibleVerse         = in.readString();
        mSermonUrl          = in.readString();
        mSermonAudioUrl     = in.readString();
        mSermonVideoUrl     = in.readString();

        mSermonText     = in.readString();

        // writeToParcel writes 0 for a null or empty array, so both come back as a null
        // mSermonTextArray.
        int nSize = in.readInt();
        if(nSize > 0){
            mSermonTextArray = new byte[nSize];
            in.readByteArray(mSermonTextArray);
        }
    }

    /**
     * Returns the constant rather than mContentsType, which is the value getEncodingData puts in
     * the header.
     */
    @Override
    public int getContentsType(){
        return FieldDefine.VE_TYPE_SERMON;
    }

    @Override
    protected void setContentsType(int nType){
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


        out.writeInt(mSermonType);
        out.writeInt(mDayOfWeek);

        out.writeString(mTitle);
        out.writeString(mChurchName);
        out.writeString(mMinister);
        out.writeString(mDate);
        out.writeString(mBibleVerseTitle);
        out.writeString(mBibleVerse);
        out.writeString(mSermonUrl);
        out.writeString(mSermonAudioUrl);
        out.writeString(mSermonVideoUrl);

        out.writeString(mSermonText);

        // The length prefix tells the Parcel constructor whether to allocate and read the bytes.
        if(mSermonTextArray != null && mSermonTextArray.length > 0){
            out.writeInt(mSermonTextArray.length);
            out.writeByteArray(mSermonTextArray);
        } else {
            out.writeInt(0);
        }
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the private
     * constructor.
     */
    public static final Parcelable.Creator<TypeSermon> CREATOR
            = new Parcelable.Creator<TypeSermon>() {
        public TypeSermon createFromParcel(Parcel in) {
            return new TypeSermon(in);
        }

        public TypeSermon[] newArray(int size) {
            return new TypeSermon[size];
        }
    };


    /**
     * Passes null for every optional value: the null day makes setSermonDayOfWeek return false, so
     * the day is kept; null text is ignored, so the text is kept; the verse title, the verse and
     * the three URLs become null.
     */
    public boolean setData(SermonSubType enumSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate){
        return setData(enumSermonType, strSermonTitle, strChurchName, strMinisterName, strSermonDate, null, null, null, null, null, null, null);
    }

    /**
     * Same as the enum form, except that day 0 is passed, which setSermonDayOfWeek rejects, so the
     * stored day is kept.
     */
    public boolean setData(int nSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate){
        return setData(nSermonType, strSermonTitle, strChurchName, strMinisterName, strSermonDate, null, 0, null, null, null, null, null);
    }

    /**
     * The five required setters run left to right under short-circuit &&, so the first one that
     * fails stops the rest, but earlier ones have already changed the object. For example, a valid
     * type and title with an empty church name store the type and title, then return false without
     * touching the minister, the date or any optional field.
     */
    public boolean setData(SermonSubType enumSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate, String strSermonText, SermonDayOfWeek enumDayOfWeek, String strBibleVersTitle, String strBibleVers, String strSermonUrl, String strSermonAudioUrl, String strSermonVideoUrl){
        boolean bResult = false;
        if(setSermonType( enumSermonType ) && setTitle( strSermonTitle ) && setChurchName( strChurchName ) && setMinisterName( strMinisterName ) && setSermonDate( strSermonDate )){
            // The results of the optional setters are ignored. A null or unknown day and null text
            // leave the old values in place, while null verse values and URLs overwrite with null.
            setSermonDayOfWeek(enumDayOfWeek);
            setSermonText( strSermonText );
            setBibleVerseTitle(strBibleVersTitle);
            setBibleVerse(strBibleVers);
            mSermonUrl      = strSermonUrl;
            mSermonAudioUrl = strSermonAudioUrl;
            mSermonVideoUrl = strSermonVideoUrl;
            bResult = true;
        }
        return bResult;
    }

    /**
     * Same flow as the enum overload, but it checks raw codes: the type must be 1–3, and a day
     * other than 1, 4, 6 or 8 keeps the stored day.
     */
    public boolean setData(int nSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate, String strSermonText, int nDayOfWeek, String strBibleVersTitle, String strBibleVers, String strSermonUrl, String strSermonAudioUrl, String strSermonVideoUrl){
        boolean bResult = false;
        if(setSermonType( nSermonType ) && setTitle( strSermonTitle ) && setChurchName( strChurchName ) && setMinisterName( strMinisterName ) && setSermonDate( strSermonDate )){
            setSermonDayOfWeek(nDayOfWeek);
            setSermonText( strSermonText );
            setBibleVerseTitle(strBibleVersTitle);
            setBibleVerse(strBibleVers);
            mSermonUrl      = strSermonUrl;
            mSermonAudioUrl = strSermonAudioUrl;
            mSermonVideoUrl = strSermonVideoUrl;
            bResult = true;
        }
        return bResult;
    }

    /**
     * Like setData, but the text goes in as a copied byte array; a null or empty array clears
     * mSermonTextArray and leaves mSermonText as it was.
     */
    public boolean setArrayData(SermonSubType enumSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate, byte[] bySermonText, SermonDayOfWeek enumDayOfWeek, String strBibleVersTitle, String strBibleVers, String strSermonUrl, String strSermonAudioUrl, String strSermonVideoUrl){
        boolean bResult = false;
        if(setSermonType( enumSermonType ) && setTitle( strSermonTitle ) && setChurchName( strChurchName ) && setMinisterName( strMinisterName ) && setSermonDate( strSermonDate )){
            setSermonDayOfWeek(enumDayOfWeek);
            setSermonTextArray(bySermonText);
            setBibleVerseTitle(strBibleVersTitle);
            setBibleVerse(strBibleVers);
            mSermonUrl      = strSermonUrl;
            mSermonAudioUrl = strSermonAudioUrl;
            mSermonVideoUrl = strSermonVideoUrl;
            bResult = true;
        }
        return bResult;
    }

    public boolean setArrayData(int nSermonType, String strSermonTitle, String strChurchName, String strMinisterName, String strSermonDate, byte[] bySermonText, int nDayOfWeek, String strBibleVersTitle, String strBibleVers, String strSermonUrl, String strSermonAudioUrl, String strSermonVideoUrl){
        boolean bResult = false;
        if(setSermonType( nSermonType ) && setTitle( strSermonTitle ) && setChurchName( strChurchName ) && setMinisterName( strMinisterName ) && setSermonDate( strSermonDate )){
            setSermonDayOfWeek(nDayOfWeek);
            setSermonTextArray(bySermonText);
            setBibleVerseTitle(strBibleVersTitle);
            setBibleVerse(strBibleVers);
            mSermonUrl      = strSermonUrl;
            mSermonAudioUrl = strSermonAudioUrl;
            mSermonVideoUrl = strSermonVideoUrl;
            bResult = true;
        }
        return bResult;
    }

    public String getTitle(){
        return mTitle;
    }

    /**
     * Accepts an empty string but not null. The regex tries \r\n before the single characters, so
     * "a\r\nb\rc" becomes "a\nb\nc", one break per line ending.
     */
    public boolean setTitle(String strTitle){
        boolean bResult = false;

        if(strTitle != null){
            bResult = true;
            mTitle = strTitle.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        }

        return bResult;
    }

    public String getSermonText(){
        return mSermonText;
    }

    /**
     * Null is ignored rather than clearing, so once set, the String text cannot be removed through
     * this method.
     */
    public void setSermonText(String strData){
        if(strData != null){
            mSermonText = strData.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        }
    }

    /**
     * Returns the internal array, not a copy, so a caller's changes alter what is parcelled and
     * encoded.
     */
    public byte[] getSermonTextArray() {
        return mSermonTextArray;
    }

    /**
     * Clears first, then stores a copy of non-empty input, so null or a zero-length array leaves
     * the field null.
     */
    public void setSermonTextArray(byte[] bySermonText) {
        mSermonTextArray = null;
        if(bySermonText != null && bySermonText.length >= 1){
            final int mLen = bySermonText.length;
            mSermonTextArray = new byte[mLen];
            System.arraycopy(bySermonText, 0, mSermonTextArray, 0, mLen);
        }
    }

    public String getChurchName(){
        return mChurchName;
    }

    /**
     * Unlike setTitle, this also rejects an empty string, and it keeps the old value when it
     * returns false.
     */
    public boolean setChurchName(String strChurchName){
        boolean bResult = false;

        if(strChurchName != null && strChurchName.length() != 0){
            bResult = true;
            mChurchName = strChurchName.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        }

        return bResult;
    }

    public String getMinisterName(){
        return mMinister;
    }

    /**
     * Same rule as setChurchName: null or empty returns false and keeps the current name.
     */
    public boolean setMinisterName(String strMinisterName){
        boolean bResult = false;

        if(strMinisterName != null && strMinisterName.length() != 0){
            bResult   = true;
            mMinister = strMinisterName.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        }

        return bResult;
    }

    public String getSermonDate()
    {
        return mDate;
    }

    /**
     * Only the length is checked, so "12345678" and "1234-56-78" pass and "1234567" fails.
     */
    public boolean setSermonDate(String yyyymmdd)
    {
        boolean bResult = false;

        if(yyyymmdd != null && yyyymmdd.length() >= 8){
            bResult = true;
            mDate   = yyyymmdd;
        }

        return bResult;
    }

    public int getSermonType()
    {
        return mSermonType;
    }

    /**
     * enumSermonType must not be null, because switching on a null enum reference throws
     * NullPointerException.
     */
    public boolean setSermonType(SermonSubType enumSermonType)
    {
        boolean bResult = true;

        switch(enumSermonType){
            case SUMMARY_TYPE:      mSermonType = 1;
                break;
            case FULLTEXT_TYPE:     mSermonType = 2;
                break;
            case BASIC_TYPE:        mSermonType = 3;
                break;
            default:
                bResult = false;
                break;
        }

        return bResult;
    }

    /**
     * Accepts exactly the codes the enum overload produces: 2 is stored, while 0 or 4 returns
     * false and keeps the current type.
     */
    public boolean setSermonType(int nSermonType)
    {
        boolean bResult = true;

        if(nSermonType == 1 || nSermonType == 2 || nSermonType == 3){
            mSermonType = nSermonType;
        } else {
            bResult = false;
        }

        return bResult;
    }

    public String getBibleVerseTitle(){
        return mBibleVerseTitle;
    }

    /**
     * Null clears the stored title, unlike setSermonText, which ignores null.
     */
    public void setBibleVerseTitle(String strVerseTitle){
        if(strVerseTitle != null){
            mBibleVerseTitle = strVerseTitle.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        } else {
            mBibleVerseTitle = null;
        }
    }

    public String getBibleVerse(){
        return mBibleVerse;
    }

    public void setBibleVerse(String strVerse){
        if(strVerse != null){
            mBibleVerse = strVerse.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        } else {
            mBibleVerse = null;
        }
    }

    public int getSermonDayOfWeek(){
        return mDayOfWeek;
    }

    /**
     * Accepts only the four codes the enum overload produces: 4 is stored, while 2 or 7 returns
     * false and leaves mDayOfWeek as it was.
     */
    public boolean setSermonDayOfWeek(int nSermonDay){
        boolean bResult = true;

        switch(nSermonDay){
            case 1:
            case 4:
            case 6:
            case 8:
                mDayOfWeek = nSermonDay;
                break;
            default:
                bResult = false;
                break;
        }

        return bResult;
    }

    /**
     * Null returns false without changing the day; the five-argument enum setData takes this path.
     */
    public boolean setSermonDayOfWeek(SermonDayOfWeek enumDay){
        boolean bResult = false;

        if(enumDay != null){
            bResult = true;

            switch(enumDay){
                case SUNDAY:
                    mDayOfWeek = 1;
                    break;
                case WEDNESDAY:
                    mDayOfWeek = 4;
                    break;
                case FRIDAY:
                    mDayOfWeek = 6;
                    break;
                case IRREGULAR:
                    mDayOfWeek = 8;
                    break;
                default:
                    bResult = false;
                    break;
            }
        }

        return bResult;
    }

    public String getSermonUrl(){
        return mSermonUrl;
    }

    /**
     * The URL setters store the value unchecked, null included.
     */
    public void setSermonUrl(String url){
        mSermonUrl = url;
    }

    public String getSermonAudioUrl(){
        return mSermonAudioUrl;
    }

    public void setSermonAudioUrl(String url){
        mSermonAudioUrl = url;
    }

    public String getSermonVideoUrl(){
        return mSermonVideoUrl;
    }

    public void setSermonVideoUrl(String url){
        mSermonVideoUrl = url;
    }

    /**
     * Only non-null strings and text bytes are added; text given both ways goes under field 203
     * twice. Type and day of week are always added and narrowed to a byte, so an unset day is
     * encoded as 0.
     */
    public EncodeData getEncodingData() {
        // Header values from the base class use ids 100–103; sermon values use 11–17 and 201–205.
        EncodeData encodingData
                = new EncodeData(mContentsType, mLanguage);

        if (mSiteCode != null) {
            encodingData.addField(101, mSiteCode);
        }
        if (mPublicDate != null) {
            encodingData.addField(102, mPublicDate);
        }
        if (mVmPath != null) {
            encodingData.addField(103, mVmPath);
        }
        if (mCopyRight != null) {
            encodingData.addField(100, mCopyRight);
        }

        encodingData.addField(11, (byte)mSermonType, true);
        encodingData.addField(17, (byte)mDayOfWeek, true);

        if(mTitle != null){
            encodingData.addField(15, mTitle);
        }

        if(mChurchName != null){
            encodingData.addField(12, mChurchName);
        }

        if(mMinister != null){
            encodingData.addField(13, mMinister);
        }

        if(mDate != null){
            encodingData.addField(14, mDate);
        }

        if(mBibleVerseTitle != null){
            encodingData.addField(16, mBibleVerseTitle);
        }

        if(mBibleVerse != null){
            encodingData.addField(201, mBibleVerse);
        }

        if(mSermonUrl != null){
            encodingData.addField(202, mSermonUrl);
        }

        if(mSermonAudioUrl != null){
            encodingData.addField(204, mSermonAudioUrl);
        }

        if(mSermonVideoUrl != null){
            encodingData.addField(205, mSermonVideoUrl);
        }

        // The byte form is added before the String form, so when both exist the two entries under
        // 203 appear in that order.
        if(mSermonTextArray != null){
            encodingData.addField(203, mSermonTextArray);
        }

        if(mSermonText != null){
            encodingData.addField(203, mSermonText);
        }

        return encodingData;
    }

}
