/*
 * Holds a MIDI item with a title, raw MIDI bytes, an optional file name, a part name, lyrics and
 * page numbers, on top of the shared ContentsType fields. setData needs a non-null title and
 * payload, normalises lyric line endings, and clamps page values to zero or above. writeToParcel
 * and the private constructor move the fields in one shared order. getEncodingData maps them to
 * numbered EncodeData entries and always includes both page numbers.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeMidi extends ContentsType {

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<TypeMidi> CREATOR = new Parcelable.Creator()
    {

        @Override
        public TypeMidi createFromParcel(Parcel in) {

            return new TypeMidi(in);
        }

        @Override
        public TypeMidi[] newArray(int size) {

            return new TypeMidi[size];
        }
    };

    private String mTitle = null;
    private String mFileName = null;
    private String mMidiPart = null;
    private String mLyrics = null;
    /**
     * Both pages start at 1, but the setters clamp non-positive input to 0, not 1 as TypeHtml
     * does.
     */
    private int mTotPage = 1;
    private int mCurPage = 1;
    private byte[] mMidiData = null;


    public TypeMidi() {
        super(11, 3, 0);
    }

    public TypeMidi(int nLanguage) {
        super(11, nLanguage);
    }

    public TypeMidi(int nVersion, int nLanguage) {
        super(11, nVersion, nLanguage);
    }

    /**
     * Must read in the same order writeToParcel writes. A zero byte length leaves mMidiData null.
     */
    private TypeMidi(Parcel in) {
        this.mVersion = in.readInt();
        this.mLanguage = in.readInt();
        this.mContentsType = in.readInt();
        this.mSiteCode = in.readString();
        this.mPublicDate = in.readString();
        this.mVmPath = in.readString();
        this.mCopyRight = in.readString();
        this.mTitle = in.readString();
        this.mFileName = in.readString();
        this.mMidiPart = in.readString();
        this.mLyrics = in.readString();
        this.mTotPage = in.readInt();
        this.mCurPage = in.readInt();

        int nSize = in.readInt();
        if (nSize > 0) {
            this.mMidiData = new byte[nSize];
            in.readByteArray(this.mMidiData);
        }
    }

    /**
     * Returns the constant, not the stored mContentsType.
     */
    public int getContentsType() {

        return FieldDefine.VE_TYPE_MIDI;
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
        out.writeString(this.mMidiPart);
        out.writeString(this.mLyrics);
        out.writeInt(this.mTotPage);
        out.writeInt(this.mCurPage);

        // Null and empty payloads are both written as length 0.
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
     * A null title or payload returns false, and if only the payload is null the title has already
     * changed. Lyrics line endings become "\n". The alternation tries "\n" before "\n\r", so
     * "a\n\rb" becomes "a\n\nb", while "a\r\nb" becomes "a\nb". Null lyrics leave the old value in
     * place.
     */
    public boolean setData(String strTitle, byte[] midiData, String strFileName, String strMidiPart, String strLyrics, int nTotPage, int nCurPage) {
        boolean ok = false;

        if (this.setTitle(strTitle) == true) { ok = true; } else { ok = false; return ok; }
        if (this.setMidiData(midiData) == true) { ok = true; } else { ok = false; return ok; }
        this.mFileName = strFileName;
        this.mMidiPart = strMidiPart;
        if (strLyrics != null)
            this.mLyrics = strLyrics.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        this.setTotalPageCount(nTotPage);
        this.setCurPageNumber(nCurPage);

        return ok;
    }

    /**
     * The part name and lyrics are left as they were.
     */
    public boolean setData(String strTitle, byte[] midiData, String strFileName, int nTotPage, int nCurPage) {
        boolean ok = false;

        if (this.setTitle(strTitle) == true) { ok = true; } else { ok = false; return ok; }
        if (this.setMidiData(midiData) == true) { ok = true; } else { ok = false; return ok; }
        this.mFileName = strFileName;
        this.setTotalPageCount(nTotPage);
        this.setCurPageNumber(nCurPage);

        return ok;
    }

    /**
     * No file name, and page 1 of 1.
     */
    public boolean setData(String strTitle, byte[] midiData) {
        boolean ok = this.setData(strTitle, midiData, null, 1, 1);

        return ok;
    }




    public String getTitle() {

        return this.mTitle;
    }

    /**
     * A null title is rejected and the previous title is kept.
     */
    public boolean setTitle(String strTitle) {
        boolean ok = false;

        if (strTitle == null) { ok = false; return ok; }
        this.mTitle = strTitle;
        ok = true;

        return ok;
    }

    public String getMidiPart() {

        return this.mMidiPart;
    }

    /**
     * Accepts null and always reports true; setLyrics below behaves the same, with no line-ending
     * normalisation.
     */
    public boolean setMidiPart(String strPart) {

        this.mMidiPart = strPart;

        return true;
    }

    public String getLyrics() {

        return this.mLyrics;
    }

    public boolean setLyrics(String strLyrics) {

        this.mLyrics = strLyrics;

        return true;
    }

    public byte[] getMidiData() {

        return this.mMidiData;
    }

    /**
     * Stores the caller's array reference, not a copy.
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

    public int getTotalPageCount() {

        return this.mTotPage;
    }

    /**
     * Zero or negative input stores 0; for example, -3 stores 0.
     */
    public void setTotalPageCount(int nTotPage) {

        if (nTotPage <= 0) {
            this.mTotPage = 0;
        } else {
            this.mTotPage = nTotPage;
        }
    }

    public int getCurPageNumber() {

        return this.mCurPage;
    }

    public void setCurPageNumber(int nCurPage) {

        if (nCurPage <= 0) {
            this.mCurPage = 0;
        } else {
            this.mCurPage = nCurPage;
        }
    }

    /**
     * Null fields are skipped. The page numbers are always added, cast to short, so a value above
     * 32767 wraps around, and 40000 is encoded as -25536.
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
        if (this.mFileName != null)
            e.addField(11, this.mFileName);
        if (this.mMidiPart != null)
            e.addField(201, this.mMidiPart);
        if (this.mLyrics != null)
            e.addField(202, this.mLyrics);
        if (this.mMidiData != null)
            e.addField(203, this.mMidiData);
        e.addField(13, (short)this.mTotPage, true);
        e.addField(14, (short)this.mCurPage, true);

        return e;
    }
}
