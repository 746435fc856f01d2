/*
 * Holds one HTML content item whose body is kept either as a string or as a byte array, together
 * with a title, a file name and page numbers, on top of the shared fields inherited from
 * ContentsType. The setData overloads check the body first and fill the other fields only when it
 * is accepted. Instances cross process boundaries through writeToParcel and the private Parcel
 * constructor, which must read fields in exactly the same order. getEncodingData turns the fields
 * into numbered EncodeData entries; the string body is not among them, so it travels only through
 * the Parcel.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeHtml extends ContentsType {

    /**
     * Android's Parcelable machinery calls this to rebuild instances; createFromParcel hands the
     * whole Parcel to the private constructor.
     */
    public static final Parcelable.Creator<TypeHtml> CREATOR = new Parcelable.Creator()
    {

        @Override
        public TypeHtml createFromParcel(Parcel in) {
            return new TypeHtml(in);
        }

        @Override
        public TypeHtml[] newArray(int size) {
            return new TypeHtml[size];
        }
    };

    private String mTitle = null;
    private String mHtmlData = null;
    private String mFileName = null;
    private byte[] mHtmlDataArray = null;
    private int mTotPage = 0;
    private int mCurPage = 0;

    public TypeHtml() {
        super(24, 3, 0);
    }

    public TypeHtml(int nLanguage) {
        super(24, nLanguage);
    }

    public TypeHtml(int nVersion, int nLanguage) {
        super(24, nVersion, nLanguage);
    }



    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field in one without
     * the other shifts every later read. A byte length of zero leaves mHtmlDataArray null, so an
     * empty array comes back as null.
     */
    private TypeHtml(Parcel in) {
        this.mVersion = in.readInt();
        this.mLanguage = in.readInt();
        this.mContentsType = in.readInt();
        this.mSiteCode = in.readString();
        this.mPublicDate = in.readString();
        this.mVmPath = in.readString();
        this.mCopyRight = in.readString();
        this.mTitle = in.readString();
        this.mHtmlData = in.readString();
        this.mFileName = in.readString();
        this.mTotPage = in.readInt();
        this.mCurPage = in.readInt();

        int nSize = in.readInt();
        if (nSize > 0) {
            this.mHtmlDataArray = new byte[nSize];
            in.readByteArray(this.mHtmlDataArray);
        }
    }

    /**
     * Returns the constant rather than mContentsType, so a value stored by setContentsType or read
     * from a Parcel does not change this result.
     */
    public int getContentsType() {

        return FieldDefine.VE_TYPE_HTML;
    }

    protected void setContentsType(int nType) {

        this.mContentsType = nType;
    }

    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(this.mVersion);
        out.writeInt(this.mLanguage);
        out.writeInt(this.mContentsType);
        out.writeString(this.mSiteCode);
        out.writeString(this.mPublicDate);
        out.writeString(this.mVmPath);
        out.writeString(this.mCopyRight);
        out.writeString(this.mTitle);
        out.writeString(this.mHtmlData);
        out.writeString(this.mFileName);
        out.writeInt(this.mTotPage);
        out.writeInt(this.mCurPage);

        // The length prefix lets the reader size its buffer; null and empty arrays are both
        // written as length 0.
        if (this.mHtmlDataArray != null && this.mHtmlDataArray.length > 0) {
            out.writeInt(this.mHtmlDataArray.length);
            out.writeByteArray(this.mHtmlDataArray);
        } else {
            out.writeInt(0);
        }

    }

    public int describeContents() {

        return 0;
    }

    /**
     * Returns false and changes nothing when the HTML string is null. Otherwise it stores the
     * title (null becomes ""), the file name as given, and pages clamped to at least 1. For
     * example, pages (0, 3) store total 1 and current 3, because the current page is not checked
     * against the total.
     */
    public boolean setData(String strHtmlData, String strTitle, String strFileName, int nTotPage, int nCurPage) {
        boolean ok = false;

        if (this.setHtmlData(strHtmlData) == true) { ok = true; } else { ok = false; return ok; }
        this.setTitle(strTitle);
        this.mFileName = strFileName;
        this.setCurPageNumber(nCurPage);
        this.setTotalPageCount(nTotPage);

        return ok;
    }

    /**
     * Same flow as the string overload, but a null or zero-length array is rejected before any
     * field is touched.
     */
    public boolean setData(byte[] byHtmlDaraArray, String strTitle, String strFileName, int nTotPage, int nCurPage) {
        boolean ok = false;

        if (this.setHtmlDataArray(byHtmlDaraArray) == true) { ok = true; } else { ok = false; return ok; }
        this.setTitle(strTitle);
        this.mFileName = strFileName;
        this.setCurPageNumber(nCurPage);
        this.setTotalPageCount(nTotPage);

        return ok;
    }

    /**
     * A single page, 1 of 1, with no file name.
     */
    public boolean setData(String strHtmlData, String strTitle) {
        boolean ok = this.setData(strHtmlData, strTitle, null, 1, 1);

        return ok;
    }

    public boolean setData(byte[] byHtmlDaraArray, String strTitle) {
        boolean ok = this.setData(byHtmlDaraArray, strTitle, null, 1, 1);

        return ok;
    }





    public String getTitle() {

        return this.mTitle;
    }

    /**
     * Storing "" for null means getEncodingData emits field 12 whenever a title has been set
     * through here.
     */
    public void setTitle(String strTitle) {

        if (strTitle == null) {
            this.mTitle = "";
        } else {
            this.mTitle = strTitle;
        }
    }

    public String getHtmlData() {

        return this.mHtmlData;
    }

    public boolean setHtmlData(String strHtmlData) {
        boolean ok = false;

        if (strHtmlData == null) { ok = false; return ok; }
        this.mHtmlData = strHtmlData;
        ok = true;

        return ok;
    }

    public byte[] getHtmlDataArray() {

        return this.mHtmlDataArray;
    }

    /**
     * Copies the caller's array, so later changes to that array do not reach this object.
     */
    public boolean setHtmlDataArray(byte[] byHtmlDaraArray) {
        boolean ok = false;
        int nLen = 0;

        if (byHtmlDaraArray == null) { ok = false; return ok; }
        if (byHtmlDaraArray.length < 1) { ok = false; return ok; }

        nLen = byHtmlDaraArray.length;
        this.mHtmlDataArray = null;
        this.mHtmlDataArray = new byte[nLen];

        System.arraycopy(byHtmlDaraArray, 0, this.mHtmlDataArray, 0, nLen);
        ok = true;

        return ok;
    }

    public String getFileName() {

        return this.mFileName;
    }

    public void setFileName(String strFileName) {

        this.mFileName = strFileName;
    }

    public int getTotalPageCount() {

        return this.mTotPage;
    }

    /**
     * Values of zero or below become 1; for example, -5 stores 1.
     */
    public void setTotalPageCount(int nTotPage) {

        if (nTotPage <= 0) {
            this.mTotPage = 1;
        } else {
            this.mTotPage = nTotPage;
        }
    }

    public int getCurPageNumber() {

        return this.mCurPage;
    }

    public void setCurPageNumber(int nCurPage) {

        if (nCurPage <= 0) {
            this.mCurPage = 1;
        } else {
            this.mCurPage = nCurPage;
        }
    }

    /**
     * Fields that are null are left out. The page numbers are always added and are cast to short,
     * so 40000 is encoded as -25536.
     */
    public EncodeData getEncodingData() {
        EncodeData e = new EncodeData(this.mContentsType, this.mLanguage);

        if (this.mSiteCode != null)
            e.addField(101, this.mSiteCode);
        if (this.mPublicDate != null)
            e.addField(102, this.mPublicDate);
        if (this.mVmPath != null)
            e.addField(103, this.mVmPath);
        if (this.mCopyRight != null)
            e.addField(100, this.mCopyRight);
        if (this.mTitle != null)
            e.addField(12, this.mTitle);
        if (this.mHtmlDataArray != null)
            e.addField(203, this.mHtmlDataArray);
        if (this.mFileName != null)
            e.addField(11, this.mFileName);
        e.addField(13, (short)this.mTotPage, true);
        e.addField(14, (short)this.mCurPage, true);

        return e;
    }
}
