/*
 * Holds a record keyed by a barcode number, with text kept as a string, a byte array or both, plus
 * a title, a file name and page numbers stored as strings. The setData overloads always return
 * true; the individual setters clean their inputs, mapping a null title to "" and a missing,
 * unparsable or non-positive page to "1". Parcel round trips go through writeToParcel and the
 * private constructor. In both, the content type comes before the language, which is the reverse
 * of the other types in this package, and that order must be kept. getEncodingData emits numbered
 * EncodeData fields and can emit id 201 twice when both text forms are present.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeMedicine extends ContentsType {

    /**
     * Used only to log page strings that fail to parse.
     */
    private static final String TAG = TypeMedicine.class.getName();
    public static final Parcelable.Creator<TypeMedicine> CREATOR = new Parcelable.Creator()
    {

        @Override
        public TypeMedicine createFromParcel(Parcel in) {

            return new TypeMedicine(in);
        }

        @Override
        public TypeMedicine[] newArray(int size) {

            return new TypeMedicine[size];
        }
    };

    private String mTitle = null;
    private String mFileName = null;
    private String mTextData = null;
    /**
     * "0" appears only before any page setter runs, because the setters never store less than "1".
     */
    private String mTotPage = "0";
    private String mCurPage = "0";
    private String mBarcodeNo = null;
    private int mTextTypeVersion = 1;
    private byte[] mTextDataArray = null;

    public TypeMedicine() {
        super(255, 3, 0);
    }

    public TypeMedicine(int nLanguage) {
        super(255, nLanguage);
    }

    public TypeMedicine(int nVersion, int nLanguage) {
        super(255, nVersion, nLanguage);
    }

    /**
     * Content type is read before language, matching this class's writeToParcel and not the order
     * used by TypeHtml, TypeMedia or TypeMidi. A byte length of zero leaves mTextDataArray null.
     */
    private TypeMedicine(Parcel in) {
        this.mVersion = in.readInt();
        this.mContentsType = in.readInt();
        this.mLanguage = in.readInt();
        this.mSiteCode = in.readString();
        this.mPublicDate = in.readString();
        this.mVmPath = in.readString();
        this.mCopyRight = in.readString();
        this.mTitle = in.readString();
        this.mTextData = in.readString();
        this.mFileName = in.readString();
        this.mTotPage = in.readString();
        this.mCurPage = in.readString();
        this.mBarcodeNo = in.readString();

        int nSize = in.readInt();
        if (nSize > 0) {
            this.mTextDataArray = new byte[nSize];
            in.readByteArray(this.mTextDataArray);
        }
    }

    /**
     * Returns the constant regardless of mContentsType.
     */
    public int getContentsType() {

        return FieldDefine.VE_TYPE_MEDICINE;
    }

    protected void setContentsType(int nType) {

        this.mContentsType = nType;
    }

    /**
     * mTextTypeVersion is not written, so it does not survive a Parcel round trip.
     */
    public void writeToParcel(Parcel out, int flags) {

        // This order must match the private Parcel constructor field for field.
        out.writeInt(this.mVersion);
        out.writeInt(this.mContentsType);
        out.writeInt(this.mLanguage);
        out.writeString(this.mSiteCode);
        out.writeString(this.mPublicDate);
        out.writeString(this.mVmPath);
        out.writeString(this.mCopyRight);
        out.writeString(this.mTitle);
        out.writeString(this.mTextData);
        out.writeString(this.mFileName);
        out.writeString(this.mTotPage);
        out.writeString(this.mCurPage);
        out.writeString(this.mBarcodeNo);

        // Null and empty arrays are both written as length 0.
        if (this.mTextDataArray != null && this.mTextDataArray.length > 0) {
            out.writeInt(this.mTextDataArray.length);
            out.writeByteArray(this.mTextDataArray);
        } else {
            out.writeInt(0);
        }
    }

    public int describeContents() {

        return 0;
    }

    /**
     * Defaults to no file name and a single page, "1" of "1".
     */
    public boolean setData(String strBarcodeNo, String strTextData, String strTitle) {
        boolean ok = this.setData(strBarcodeNo, strTextData, strTitle, null, "1", "1");

        return ok;
    }

    /**
     * Always returns true. A null or empty array leaves any previously stored array in place, and
     * the title and page strings are cleaned by their setters.
     */
    public boolean setData(String strBarcodeNo, byte[] byTextDataArray, String strTitle, String strFileName, String strTotPage, String strCurPage) {
        boolean ok = true;

        this.setBarcodeNo(strBarcodeNo);
        this.setTitle(strTitle);
        this.setTextDataArray(byTextDataArray);
        this.mFileName = strFileName;
        this.setCurPageNumber(strCurPage);
        this.setTotalPageCount(strTotPage);

        return ok;
    }

    /**
     * The text string is stored as given, null included. The byte array form is not touched, so an
     * earlier array remains and is still encoded.
     */
    public boolean setData(String strBarcodeNo, String strTextData, String strTitle, String strFileName, String strTotPage, String strCurPage) {
        boolean ok = true;

        this.setBarcodeNo(strBarcodeNo);
        this.setTitle(strTitle);
        this.setTextData(strTextData);
        this.mFileName = strFileName;
        this.setCurPageNumber(strCurPage);
        this.setTotalPageCount(strTotPage);

        return ok;
    }




    public String getTitle() {

        return this.mTitle;
    }

    /**
     * A null title is stored as "", so field 12 is emitted once a title has been set through here.
     */
    public void setTitle(String strTitle) {

        if (strTitle == null) {
            this.mTitle = "";
        } else {
            this.mTitle = strTitle;
        }
    }

    public String getTextData() {

        return this.mTextData;
    }

    public void setTextData(String strTextData) {

        this.mTextData = strTextData;
    }

    public byte[] getTextDataArray() {

        return this.mTextDataArray;
    }

    /**
     * Only non-empty arrays are copied in. Null or empty input leaves the existing array
     * unchanged, so this setter cannot clear it.
     */
    public void setTextDataArray(byte[] byTextDataArray) {
        int nLen = 0;

        if (byTextDataArray != null && byTextDataArray.length > 0) {
            nLen = byTextDataArray.length;
            this.mTextDataArray = null;
            this.mTextDataArray = new byte[nLen];
            System.arraycopy(byTextDataArray, 0, this.mTextDataArray, 0, nLen);
        }
    }

    public String getFileName() {

        return this.mFileName;
    }

    public void setFileName(String strFileName) {

        this.mFileName = strFileName;
    }

    public String getTotalPageCount() {

        return this.mTotPage;
    }

    /**
     * Null or "" store "1". Otherwise the string is parsed: "abc" or " 3" throw, are logged and
     * store "1"; "0" or "-2" parse below 1 and store "1". A valid value keeps the caller's
     * original text, so "05" is stored as "05", not "5".
     */
    public void setTotalPageCount(String strTotPage) {
        int nTotPage = 0;

        if (strTotPage == null) {
            this.mTotPage = "1";
        } else {
            if (strTotPage.length() < 1) {
                this.mTotPage = "1";
            } else {
                try {
                    nTotPage = Integer.parseInt(strTotPage);
                    if (nTotPage < 1) {
                        this.mTotPage = "1";
                    }
                } catch (Exception e) {
                    this.mTotPage = "1";
                    Log.e(TAG, "" + e.getMessage());
                }
                if (nTotPage >= 1) {
                    this.mTotPage = strTotPage;
                }
            }
        }
    }

    public String getCurPageNumber() {

        return this.mCurPage;
    }

    /**
     * Same rules as setTotalPageCount. For example, "2" stores "2", and "x" logs the parse error
     * and stores "1".
     */
    public void setCurPageNumber(String strCurPage) {
        int nCurPage = 0;

        if (strCurPage == null) {
            this.mCurPage = "1";
        } else {
            if (strCurPage.length() < 1) {
                this.mCurPage = "1";
            } else {
                try {
                    nCurPage = Integer.parseInt(strCurPage);
                    if (nCurPage < 1) {
                        this.mCurPage = "1";
                    }
                } catch (Exception e) {
                    this.mCurPage = "1";
                    Log.e(TAG, "" + e.getMessage());
                }
                if (nCurPage >= 1) {
                    this.mCurPage = strCurPage;
                }
            }
        }
    }

    public void setBarcodeNo(String strBarcodeNo) {

        this.mBarcodeNo = strBarcodeNo;
    }

    public String getBarcodeNo() {

        return this.mBarcodeNo;
    }

    /**
     * Page numbers are emitted as strings, not as short values as in the other types. When both
     * text forms are set, field 201 is added twice, array first and then string. An empty text
     * string is skipped.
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
        if (this.mTextDataArray != null)
            e.addField(201, this.mTextDataArray);
        if (this.mTextData != null && this.mTextData.length() > 0)
            e.addField(201, this.mTextData);
        if (this.mFileName != null)
            e.addField(150, this.mFileName);
        // The page fields can be null here only when a Parcel carried null, since the setters and
        // the initial values always hold a string.
        if (this.mTotPage != null)
            e.addField(13, this.mTotPage);
        if (this.mCurPage != null)
            e.addField(14, this.mCurPage);
        if (this.mBarcodeNo != null)
            e.addField(11, this.mBarcodeNo);

        return e;
    }
}
