package com.brivovik.common.code.type;

import android.os.Parcelable;

/**
 * Base for decodable content types. Subclasses give the fixed type id and write and read these
 * fields themselves, since the base does not implement the Parcelable methods.
 */
public abstract class ContentsType implements Parcelable {
	
	/**
	 * contents key
	 */
	protected int		 mVersion 		 = 3;				// 버전
	protected int		 mLanguage		 = 0;				// 언어(ex.한국어 0, 영어 1, 일본어 2)
	protected int		 mContentsType 	 = 0;				// contents type
	
	protected String  	 mSiteCode		 = null;			// siteCode
	protected String  	 mPublicDate 	 = null;			// publicDate
	protected String  	 mVmPath 		 = null;			// vmPath
	
	protected String  	 mCopyRight 	 = null;			// 저작권 표시
	
	// encoding data
	int[]			mDecodedNumbers 	= null;		// 디코딩된 document number
	int				mTotVolumeCnt  		= 0;		// volume number 갯수
	int				mDecodedCnt   		= 0;		// decoding된 document number 갯수
    /**
     * -1 means no volume is active yet.
     */
    int				mCurVolumeNumber    = -1;		// 현재 활성화된 document number

	
    /**
     * mContentsType is stored as given here. getContentsType() in a subclass may return its own
     * constant rather than this field.
     */
    public ContentsType(int nType, int nVersion, int nLanguage) {
    	mContentsType = nType;
		mVersion = nVersion;
		setLanguage(nLanguage);
	}
    
    /**
     * Defaults are type 0, version 3 and language 0, the same as the field initialisers.
     */
    public ContentsType() {
    	this(0, 3, 0);
    }
    
    public ContentsType(int nType) {
    	this(nType, 3, 0);
    }
    
    public ContentsType(int nType, int language) {
		this(nType, 3, language);
	}

    /**
     * 현재 버전을 반환한다.
     * @return 버전
     */
    public int getVersion()  {
        return mVersion;
    }
    
    /**
     * 버전을 설정한다.
     * @param nVersion, 설정할 버전
     */
    public void setVersion(int nVersion) {
    	mVersion = nVersion;
    }

    /**
     * 언어를 반환한다.
     * @return 언어(ex.한국어 0, 영어 1, 일본어 2)
     */
    public int getLanguage() {
        return mLanguage;
    }
    
    /**
     * 언어를 설정한다.
     * @param nLanguage, 설정할 언어(한국어 0, 영어 1, 일본어 2)
     */
    public void setLanguage(int nLanguage) {
    	mLanguage = nLanguage;
    }
    
    /**
     * Content type을 반환한다.
     * @return content type
     */
    public abstract int getContentsType();
    
    
    /**
	 * Content type을 설정한다.
	 * @param nType, 설정할 content type
	 */
    protected abstract void setContentsType(int nType);

	/**
	 * 저작권 데이터를 반환한다.
	 * @return String 반환된 저작권 데이터
	 */
	public String getCopyRight() {
		return mCopyRight;
	}
	
	/**
	 * 저작권 데이터를 설정한다.
	 * @param strCopyRight 설정할 저작권 데이터
	 */
	public void setCopyRight(String strCopyRight) {
		this.mCopyRight = strCopyRight;
	}
	
    
	/**
	 * SiteCode를 반환한다.
	 * @return SiteCode
	 */
	public String getSiteCode() {
		return mSiteCode;
	}
	
	/**
	 * SiteCode를 설정한다.
	 * @param strSiteCode, SiteCode
	 */
	public void setSiteCode(String strSiteCode) {
		mSiteCode = strSiteCode;
	}

	/**
	 * PublicDate를 반환한다.
	 * @return PublicDate
	 */
	public String getPublicDate() {
		return mPublicDate;
	}
	
	/**
	 * PublicDate를 설정한다.
	 * @param strPubDate, PublicDate
	 */
	public void setPubicDate(String strPubDate) {
		mPublicDate = strPubDate;
	}
	
	/**
	 * VmPath를 반환한다.
	 * @return VmPath을 반환한다.
	 */
	public String getVmPath() {
		return mVmPath;
	}
	
	/**
	 * VmPath를 설정한다.
	 * @param strVmPath, VmPath
	 */
	public void setVmPath(String strVmPath) {
		mVmPath = strVmPath;
	}
	
	/**
	 * 
	 * decoding 된 volume number list(int[])를 반환한다. 
	 * @return decoding 된 volume number list
	 */
	public int[] getVolumeNumbersToIntArray() {
		return mDecodedNumbers;
	}
	
	
	/**
	 * volume number list(int[])를 설정한다. 
	 * @param numbers volume number list
	 */
	public void setVolumeNumbersToIntArray(int[] numbers) {
		mDecodedNumbers = numbers;
	}
	
	/**
	 * 
	 * decoding 된 volume number 개수를 반환한다. 
	 * @return decoding 된 volume number  개수
	 */
	public int getVolumeSize() {
		return mTotVolumeCnt;
	}
	
	
	/**
	 * decoding 된 volume number 개수를 설정한다. 
	 * @param int nSize, (설정할)decoding 된 volumber number 개수
	 */
	public void setVolumeSize(int nSize) {
		mTotVolumeCnt = nSize;
	}
	
	/**
	 * 
	 * decoding 된 volume number 중 현재 활성화된 volume number를 반환한다. 
	 * @return 현재 활성화된 volume number
	 */
	public int getCurVolumeNumber() {
		return mCurVolumeNumber;
	}
	
	
	/**
	 * decoding 된 volume number 중 현재 활성화된 volume number를  설정한다. 
	 * @param int nNumber, (설정할)현재 활성화된 volume number
	 */
	public void setCurVolumeNumber(int nNumber) {
		mCurVolumeNumber = nNumber;
	}
	
	/**
	 * decoding 된 document number개수를 반환한다. 
	 * @return decoding 된 document number개수
	 */
	public int getDecodedSize() {
		return mDecodedCnt;
	}
	
	/**
	 * decoding 된 document number개수를 설정한다. 
	 * @param nSize, (설정할)decoding 된 document number개수
	 */
	public void setDecodedSize(int nSize) {
		mDecodedCnt = nSize;
	}
	
}
