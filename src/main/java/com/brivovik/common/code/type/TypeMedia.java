/*
 * Holds a media item made of a title, an optional file name and a raw data payload, on top of the
 * shared ContentsType fields. setData accepts the item only when both the title and the payload
 * are non-null. The object is copied through a Parcel by writeToParcel and the private
 * constructor, which share one field order. getEncodingData maps the non-null fields to numbered
 * EncodeData entries.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeMedia extends ContentsType {

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<TypeMedia> CREATOR = new Parcelable.Creator()
    {

        @Override
        public TypeMedia createFromParcel(Parcel in) {

            return new TypeMedia(in);
        }

        @Override
        public TypeMedia[] newArray(int size) {

            return new TypeMedia[size];
        }
    };

    private String mTitle = null;
    private String mFileName = null;
    private byte[] mMidiData = null;

    public TypeMedia() {
        super(3, 3, 0);
    }

    public TypeMedia(int nLanguage) {
        super(3, nLanguage);
    }

    public TypeMedia(int nVersion, int nLanguage) {
        super(3, nVersion, nLanguage);
    }


    /**
     * The field order must match writeToParcel exactly. A stored length of zero leaves mMidiData
     * null, so an empty payload returns as null.
     */
    private TypeMedia(Parcel in) {

        this.mVersion = in.readInt();
        this.mLanguage = in.readInt();
        this.mContentsType = in.readInt();
        this.mSiteCode = in.readString();
        this.mPublicDate = in.readString();
        this.mVmPath = in.readString();
        this.mCopyRight = in.readString();
        this.mTitle = in.readString();
        this.mFileName = in.readString();

        int nSize = in.readInt();
        if (nSize > 0) {
            this.mMidiData = new byte[nSize];
            in.readByteArray(this.mMidiData);
        }
    }

    /**
     * Returns the constant, not mContentsType, whatever was read from the Parcel.
     */
    public int getContentsType() {

        return FieldDefine.VE_TYPE_MEDIA;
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
        out.writeString(this.mFileName);

        // Null and empty payloads are both written as length 0, with no bytes after it.
        if (this.mMidiData != null && this.mMidiData.length > 0) {
            out.writeInt(this.mMidiData.length);
            out.writeByteArray(this.mMidiData);
        } else {
            out.writeInt(0);
        }
    }

    public int describeContents() {

        return 0;
    }

    /**
     * The title is checked first. A null title returns false with nothing changed, while a null
     * payload returns false after the title has already been replaced. The file name is set only
     * when both checks pass.
     */
    public boolean setData(String strTitle, byte[] midiData, String strFileName) {
        boolean ok = false;

        if (this.setTitle(strTitle) == true) { ok = true; } else { ok = false; return ok; }
        if (this.setMidiData(midiData) == true) { ok = true; } else { ok = false; return ok; }
        this.mFileName = strFileName;

        return ok;
    }

    public boolean setData(String strTitle, byte[] midiData) {
        boolean ok = this.setData(strTitle, midiData, null);

        return ok;
    }



    public String getTitle() {

        return this.mTitle;
    }

    /**
     * Unlike TypeHtml, a null title is rejected here and the previous title is kept.
     */
    public boolean setTitle(String strTitle) {
        boolean ok = false;

        if (strTitle == null) { ok = false; return ok; }
        this.mTitle = strTitle;
        ok = true;

        return ok;
    }

    public byte[] getMidiData() {

        return this.mMidiData;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array show up
     * in the stored data and in the encoding.
     */
    public boolean setMidiData(byte[] midiData) {
        boolean ok = false;

        if (midiData == null) { ok = false; return ok; }
        this.mMidiData = midiData;
        ok = true;

        return ok;
    }

    public String getFileName() {

        return this.mFileName;
    }

    public void setFileName(String strFileName) {

        this.mFileName = strFileName;
    }

    /**
     * The title goes under id 11 and the file name under 150, which differs from TypeHtml, where
     * title is 12 and file name is 11.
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
            e.addField(11, this.mTitle);
        if (this.mFileName != null)
            e.addField(150, this.mFileName);
        if (this.mMidiData != null)
            e.addField(201, this.mMidiData);

        return e;
    }
}
