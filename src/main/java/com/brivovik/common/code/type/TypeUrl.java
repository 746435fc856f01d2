/*
 * Holds a URL with an optional title as a content item that can be sent through a Parcel. setData
 * or setUrl fill it. writeToParcel and the private Parcel constructor move every field in the same
 * order. getEncodingData turns the non-null fields into an EncodeData keyed by numeric field
 * codes.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeUrl extends ContentsType {

    private String mTitle = null; // option.
    private String mUrl = null;
	
    public static final Parcelable.Creator<TypeUrl> CREATOR = new Parcelable.Creator<TypeUrl>() {
		@Override
		public TypeUrl createFromParcel(Parcel in) {
			return new TypeUrl(in);
		}

		@Override
		public TypeUrl[] newArray(int size) {
			return new TypeUrl[size];
		}		
	};

	public TypeUrl() {
        super(22, 3, 0);
    }

    public TypeUrl(int nLanguage) {
        super(22, nLanguage);
    }

    public TypeUrl(int nVersion, int nLanguage) {
        super(22, nVersion, nLanguage);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: version, language and contents
     * type, the four shared header strings, then title and URL. Changing one side without the
     * other misaligns every later field.
     */
    private TypeUrl(Parcel in) {
		
		mVersion = in.readInt();
		mLanguage = in.readInt();
		mContentsType = in.readInt();
		mSiteCode = in.readString();
		mPublicDate = in.readString();
		mVmPath = in.readString();
		mCopyRight = in.readString();
		mTitle = in.readString();
	    mUrl = in.readString();
	}

    @Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_URL;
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
        out.writeString(mUrl);        
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Succeeds only for a non-null, non-empty url, which it stores trimmed, together with the
     * title; the title may be null. On failure neither field changes. The length check runs before
     * trimming, so a url of only spaces is accepted and stored as an empty string.
     */
    public boolean setData(String url, String strTitle) {
        boolean boReturn = false;
        
        if ((url != null) && (url.length() > 0)) {
        	mTitle = strTitle;
            mUrl = url.trim();

            boReturn = true;
        }
        
        return boReturn;
    }
    
    public boolean setData(String url) {
    	return setData(url, null);
    }
    
    public String getTitle() {
    	return mTitle;
    }
    
    public void setTitle(String strTitle) {
    	mTitle = strTitle;
    }
    
    public String getUrl() {
        return mUrl;
    }

    /**
     * Unlike setData, this stores the url untrimmed and leaves the title alone. Null or empty
     * input returns false without touching mUrl.
     */
    public boolean setUrl(String url) {
        boolean boReturn = false;
        
        if ((url != null) && (url.length() > 0)) {
            mUrl = url;

            boReturn = true;
        }

        return boReturn;
    }
    
    /**
     * Starts from the contents type and language, then adds one field per non-null value: 100 to
     * 103 for the shared header strings, 201 for the title and 202 for the URL. A null title
     * simply produces no 201 field.
     */
    public EncodeData getEncodingData() {
    	EncodeData ecData = new EncodeData(mContentsType, mLanguage);
    	
    	if (mSiteCode != null) {
    		ecData.addField(101, mSiteCode);
    	}
    	if (mPublicDate != null) {
    		ecData.addField(102, mPublicDate);
    	}
    	if (mVmPath != null) {
    		ecData.addField(103, mVmPath);
    	}
    	if (mCopyRight != null) {
    		ecData.addField(100, mCopyRight);
    	}

    	if (mTitle != null) {
        	ecData.addField(201, mTitle);
        }
    	if (mUrl != null) {
        	ecData.addField(202, mUrl);
        }

    	return ecData;
    }    
}
