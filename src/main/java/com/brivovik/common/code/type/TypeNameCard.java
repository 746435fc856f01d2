/*
 * Holds a contact card content item: optional text fields such as name, phone numbers, company and
 * address, a memo, and an optional photo byte array, on top of the shared header fields. Values go
 * in through setData or the individual setters, travel between components as a Parcelable, and are
 * turned into an EncodeData with numeric field keys by getEncodingData. The Parcel constructor and
 * writeToParcel share one fixed field order, and setMemo is the only setter that changes its input
 * before storing it.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeNameCard extends ContentsType {
    /**
     * Parcelable factory the platform uses to rebuild a card; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TypeNameCard> CREATOR  = new Creator<TypeNameCard>() {

        @Override
        public TypeNameCard createFromParcel(Parcel source) {
            return new TypeNameCard(source);
        }


        @Override
        public TypeNameCard[] newArray(int size) {
            return new TypeNameCard[size];
        }
    };
    private String mName = null;
    private String mCompany = null;
    private String mDepartment = null;
    private String mJopTitle = null;
    private String mMobileNumber = null;
    private String mEmail = null;
    private String mTelNumber = null;
    private String mFaxNumber = null;
    private String mZipCode = null;
    private String mAddress = null;
    private String mHomepage = null;
    /**
     * Stores the memo; getMemo and setMemo use this field, and encoding writes it under key 22.
     */
    private String mKeyword = null;
    /**
     * Raw photo bytes held by reference as given; null means no photo.
     */
    private byte[] mPhoto = null;
    
    public TypeNameCard() {
        super(1, 3, 0);
    }
    
    public TypeNameCard(int nLanguage)
    {
        super(1, nLanguage);
    }

    public TypeNameCard(int nVersion, int nLanguage)
    {
        super(1, nVersion, nLanguage);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ints, the four header
     * strings, the twelve card strings, then the photo.
     */
    private TypeNameCard(Parcel in)
    {
        mVersion = in.readInt();
        mLanguage = in.readInt();
        mContentsType = in.readInt();
        
        mSiteCode = in.readString();
        mPublicDate = in.readString();
        mVmPath = in.readString();
        mCopyRight = in.readString();

        mName = in.readString();
        mCompany = in.readString();
        mDepartment = in.readString();
        mJopTitle = in.readString();
        mMobileNumber = in.readString();
        mEmail = in.readString();
        mTelNumber = in.readString();
        mFaxNumber = in.readString();
        mZipCode = in.readString();
        mAddress = in.readString();
        mHomepage = in.readString();
        mKeyword = in.readString();

        // A leading 0 stands for no photo, so a photo that was empty or null when written comes
        // back as null.
        int nPhotoSize = in.readInt();
        
        if (nPhotoSize > 0) {
            mPhoto = new byte[nPhotoSize];
            // readByteArray also checks the length that writeByteArray stored, which must equal
            // nPhotoSize.
            in.readByteArray(mPhoto);
        }
    }

    /**
     * Returns the fixed name card constant regardless of mContentsType, which setContentsType and
     * the Parcel constructor can change.
     */
    @Override
    public int getContentsType()
    {
        return FieldDefine.VE_TYPE_NAMECARD;
    }
    
    @Override
    protected void setContentsType(int nType)
    {
        mContentsType = nType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) 
    {
        out.writeInt(mVersion);
        out.writeInt(mLanguage);
        out.writeInt(mContentsType);
        
        out.writeString(mSiteCode);
        out.writeString(mPublicDate);
        out.writeString(mVmPath);
        out.writeString(mCopyRight);

        out.writeString(mName);
        out.writeString(mCompany);
        out.writeString(mDepartment);
        out.writeString(mJopTitle);
        out.writeString(mMobileNumber);
        out.writeString(mEmail);
        out.writeString(mTelNumber);
        out.writeString(mFaxNumber);
        out.writeString(mZipCode);
        out.writeString(mAddress);
        out.writeString(mHomepage);
        out.writeString(mKeyword);
        
        // An empty array is written as 0 with no bytes, matching the reader's rule of leaving the
        // photo null on zero.
        if (mPhoto != null && mPhoto.length > 0) 
        {
            out.writeInt(mPhoto.length);
            out.writeByteArray(mPhoto);
        } 
        else 
        {
            out.writeInt(0);
        }
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    /**
     * Shorthand that sets only name and mobile number; every other field, including the photo, is
     * set to null, while the memo keeps its old value because setMemo ignores null.
     */
    public boolean    setData(String strName, String strMobilePhoneNumber)
    {
        return setData(strName, strMobilePhoneNumber, null, null, null, null, null, null, null, null, null, null, null);
    }
    
    /**
     * Requires a name: if strName is null it returns false and leaves every field unchanged.
     * Otherwise each argument overwrites its field, nulls included, except the memo, which goes
     * through setMemo and so stays as it was when strMemo is null.
     */
    public boolean    setData(String strName,
                              String strMobilePhoneNumber,
                              String strTelephoneNumber,
                              String strFaxNumber,
                              String strCompany,
                              String strDepartment,
                              String strJopTitle,
                              String strEmail,
                              String strZipCode,
                              String strAddress,
                              String strHomepage,
                              String strMemo,
                              byte[] photo)
    {
        if (strName == null)                        return false;
        
        mName = strName;
        mMobileNumber = strMobilePhoneNumber;
        mTelNumber = strTelephoneNumber;
        mFaxNumber = strFaxNumber;
        mCompany = strCompany;
        mDepartment = strDepartment;
        mJopTitle = strJopTitle;
        mEmail = strEmail;
        mZipCode = strZipCode;
        mAddress = strAddress;
        mHomepage = strHomepage;
        // The array is stored as given, so later changes the caller makes to it show up in this
        // card.
        mPhoto = photo;
        
        setMemo(strMemo);
        
        return true;
    }
    
    public String getName()
    {
        return mName;
    }
    public void setName(String strName)
    {
        mName = strName;
    }

    public String getMobilePhoneNumber()
    {
        return mMobileNumber;
    }
    public void setMobilePhoneNumber(String strPhoneNumber)
    {
        mMobileNumber = strPhoneNumber;
    }

    public String getTelephoneNumber()
    {
        return mTelNumber;
    }
    public void setTelephoneNumber(String strPhoneNumber)
    {
        mTelNumber = strPhoneNumber;
    }

    public String getCompany()
    {
        return mCompany;
    }
    public void setCompany(String strCompany)
    {
        mCompany = strCompany;
    }

    public String getDepartment()
    {
        return mDepartment;
    }
    public void setDepartment(String strDepartment)
    {
        mDepartment = strDepartment;
    }

    public String getJopTitle()
    {
        return mJopTitle;
    }
    public void setJopTitle(String strJopTitle)
    {
        mJopTitle = strJopTitle;
    }

    public String getEmail()
    {
        return mEmail;
    }
    public void setEmail(String strEmail)
    {
        mEmail = strEmail;
    }

    public String getFaxNumber()
    {
        return mFaxNumber;
    }
    public void setFaxNumber(String strFaxNumber)
    {
        mFaxNumber = strFaxNumber;
    }

    public String getZipCode()
    {
        return mZipCode;
    }
    public void setZipCode(String strZipCode)
    {
        mZipCode = strZipCode;
    }

    public String getAddress()
    {
        return mAddress;
    }
    public void setAddress(String strAddress)
    {
        mAddress = strAddress;
    }

    public String getHomepage()
    {
        return mHomepage;
    }
    public void setHomepage(String strHomepage)
    {
        mHomepage = strHomepage;
    }

    public String getMemo()
    {
        return mKeyword;
    }
    /**
     * Null is ignored, so this setter cannot clear an existing memo. Each line break becomes a
     * single newline; for example, "a\r\nb\rc" is stored as "a\nb\nc".
     */
    public void setMemo(String strMemo)
    {
        if (strMemo != null)
        {
        	// normalize line breaks to "\n"
        	mKeyword = strMemo.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
        }
    }
    
    public byte[] getPhoto()
    {
        return mPhoto;
    }

    public void setPhoto(byte[] photo)
    {
        mPhoto = photo;
    }

    /**
     * Adds the header strings under keys 101, 102, 103 and 100, then each non-null card field
     * under its own key, skipping nulls entirely. A card with only a name and a mobile number
     * yields keys 11 and 15 plus whichever header strings are set.
     */
    public EncodeData getEncodingData() {
        EncodeData encodingData = new EncodeData(mContentsType, mLanguage);

        if (mSiteCode != null)
        {
            encodingData.addField(101, mSiteCode);
        }
        if (mPublicDate != null)
        {
            encodingData.addField(102, mPublicDate);
        }
        if (mVmPath != null)
        {
            encodingData.addField(103, mVmPath);
        }
        if (mCopyRight != null)
        {
            encodingData.addField(100, mCopyRight);
        }
        
        if (mName != null)
        {
            encodingData.addField(11, mName);
        }
        if (mMobileNumber != null)
        {
            encodingData.addField(15, mMobileNumber);
        }
        if (mTelNumber != null)
        {
            encodingData.addField(17, mTelNumber);
        }
        if (mFaxNumber != null)
        {
            encodingData.addField(18, mFaxNumber);
        }
        if (mCompany != null)
        {
            encodingData.addField(12, mCompany);
        }
        if (mDepartment != null)
        {
            encodingData.addField(13, mDepartment);
        }
        if (mJopTitle != null)
        {
            encodingData.addField(14, mJopTitle);
        }
        if (mEmail != null)
        {
            encodingData.addField(16, mEmail);
        }
        if (mZipCode != null)
        {
            encodingData.addField(19, mZipCode);
        }
        if (mAddress != null)
        {
            encodingData.addField(20, mAddress);
        }
        if (mHomepage != null)
        {
            encodingData.addField(21, mHomepage);
        }
        if (mKeyword != null)
        {
            encodingData.addField(22, mKeyword);
        }
        // The photo is the only byte-array field; an empty but non-null array is still added here,
        // unlike in writeToParcel.
        if (mPhoto != null)
        {
            encodingData.addField(203, mPhoto);
        }

        return encodingData;
    }

}
