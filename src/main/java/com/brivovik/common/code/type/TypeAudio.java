package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

/**
 * 오디오 정보를 저장하는 클래스(contents type 12)   
 */
public class TypeAudio extends ContentsType {

	private String mTitle       = null;     	// 제목    
    private String mFileName    = null;        	// 파일이름
    private String mExtention 	= null;	
    
    private int mTotPage 		= 1;			// 音声トータルページ数
    private int mCurPage 		= 1;			// 現在の音声ページ
    
    private byte[] mAudioData 	= null;         // 音声ファイルデータ    
    
    /**
     * Passes version 3 and language 0 explicitly. The result matches the other constructors'
     * defaults.
     */
    public TypeAudio() {
		super(12, 3, 0);
    }
	
    /**
     * 생성자 
     * @param nLanguage TypeAudio의 언어
     */
    public TypeAudio(int nLanguage) {
        super(12, nLanguage);
    }
    
    /**
     * 생성자 
     * @param nVersion TypeAudio 버전
     * @param nLanguage TypeAudio의 언어
     */
    public TypeAudio(int nVersion, int nLanguage) {
        super(12, nVersion, nLanguage);
    }
    
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. The base fields come first,
     * with language before type, so both methods must change together.
     */
    private TypeAudio(Parcel in) {
        // 부모 클래스 데이터 Read
        mVersion 		= in.readInt();
        mLanguage		= in.readInt();
        mContentsType 	= in.readInt();
        mSiteCode		= in.readString();
        mPublicDate		= in.readString();
        mVmPath			= in.readString();
        mCopyRight 		= in.readString();
    	
        // 자식 클래스 데이터 Read
        mTitle			= in.readString();      
        mFileName		= in.readString();
        mExtention		= in.readString();
        
        mTotPage		= in.readInt();
        mCurPage		= in.readInt();
        int nSize		= in.readInt();
        // A length of 0 stands for both null and empty data. Either one comes back as null.
        if (nSize > 0){
            mAudioData  = new byte[nSize];
            in.readByteArray(mAudioData);
        }
    }
    
    /**
     * contents type을 반환한다.
     * @return 12
     */
	@Override
	public int getContentsType() {
		// Always returns 12, even if mContentsType was changed through setContentsType or read
		// from a parcel.
		return FieldDefine.VE_TYPE_AUDIO;
	}
	
	@Override
	protected void setContentsType(int nType) {
		mContentsType = nType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel로 데이터 내보내기
	 * @param out 내보내기 위한 Parcel
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// write parents class data
		out.writeInt(mVersion);
		out.writeInt(mLanguage); 
		out.writeInt(mContentsType);
		out.writeString(mSiteCode);
		out.writeString(mPublicDate);
		out.writeString(mVmPath);
		out.writeString(mCopyRight);
		
		// write child class data
		out.writeString(mTitle);
		out.writeString(mFileName);
		out.writeString(mExtention);
		
		out.writeInt(mTotPage);
		out.writeInt(mCurPage);
		// Writes a length prefix so the reader can size the buffer. Null and empty arrays both
		// write 0, and no array bytes follow.
		if(mAudioData != null && mAudioData.length > 0) {
			out.writeInt(mAudioData.length);
			out.writeByteArray(mAudioData);
		} else {
			out.writeInt(0);
		}
	}
	
	public static final Parcelable.Creator<TypeAudio> CREATOR = new Parcelable.Creator<TypeAudio>() {
		public TypeAudio createFromParcel(Parcel in) {
		    return new TypeAudio(in);
		}
		
		public TypeAudio[] newArray(int size) {
		    return new TypeAudio[size];
		}
	};
	
	/**
	 * 음성 데이터를 세팅한다.
	 * @param strTitle 제목
	 * @param audioData 음성 데이터
	 * @param strFileName 저장된 파일이름
	 * @param nTotPage 음성 전체 페이지 수
	 * @param nCurPage 현재 음성 페이지 번호
	 * @return 설정 성공시 true, 실패시 false
	 */	
	public boolean setData(String strTitle, byte[] audioData, String strFileName, int nTotPage, int nCurPage) {
		
		if(setTitle(strTitle) == false) {
			return false;
		}

		if(setAudioData(audioData) == false) {
			return false;
		}
		
		mFileName 		   = strFileName;
		setTotalPageCount(nTotPage);
		setCurPageNumber(nCurPage);
		
		return true;
	}
	
	/**
	 * 음성 데이터를 세팅한다.
	 * @param strTitle 제목
	 * @param audioData 음성 데이터
	 * @return 음성 설정 성공시 true, 실패시 false
	 */	
	public boolean setData(String strTitle, byte[] audioData) {
		return setData(strTitle, audioData, null, 1, 1);
	}

	
	/**
	 * 제목 데이터를 반환한다.
	 * @return String 반환한 제목 데이터
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 제목 데이터를 설정한다.
	 * @param strTitle 설정한 제목 데이터
	 */
	public boolean setTitle(String strTitle) {
        if(strTitle == null) {
                return false;
        } else {
        		mTitle = strTitle;
                return true;
        }
	}
	
	
	/**
	 * 음성 데이터의 정보를 반환한다.
	 * @return byte[] 반환한 음성 데이터의 정보
	 */
	public byte[] getAudioData() {
		return mAudioData;
	}

	/**
	 * 음성 데이터를 설정한다.
	 * @param audioData 설정한 음성 데이터
	 */
	public boolean setAudioData(byte[] audioData) {
        if(audioData == null) {
            return false;
        } else {
        	mAudioData = audioData;
        	return true;
        }
    }
	
	/**
	 * 원본 저장된 audio파일 이름 반환
	 * @return audio파일 이름
	 */
	public String getFileName() {
		return mFileName; 
	}
	
	/**
	 * 원본 저장된 audio파일 이름을 설정
	 * @param strFileName audio파일 이름
	 */
	public void setFileName(String strFileName) {
		mFileName = strFileName;
	}
	

	/**
	 * 음성 모두 페이지 수를 반환한다.(기본 1 페이지) 
	 * @return 음성 모두 페이지 수
	 */
	public int getTotalPageCount() {
		return mTotPage;
	}
	
		
	/**
	 * 음성 모두 페이지 수 설정 (기본 1 페이지)
	 * @param nTotPage 설정할 음성 모두 페이지 수
	 */
	public void setTotalPageCount(int nTotPage) {
		if(nTotPage <= 0) {
			mTotPage = 0;
		}
		else {
			mTotPage = nTotPage;
		}
	}

	/**
	 * 현재 음성 페이지 번호를 반환한다.(기본 1 페이지) 
	 * @return 음성 페이지 번호
	 */
	public int getCurPageNumber() {
		return mCurPage;
	}

	/**
	 * 현재 음성 페이지 번호를 설정한다.(기본 1 페이지) 
	 * @param nCurPage 설정한 음성 페이지 번호
	 */
	public void setCurPageNumber(int nCurPage) {
		if(nCurPage <= 0) {
			mCurPage = 1;
		}
		else {
			mCurPage = nCurPage;
		}
	}

	/**
	 * 제목 데이터 인코딩을 수행한다.
	 * @return codeData 인코딩 처리한 데이터
	 */	
	public EncodeData getEncodingData() {
		// Uses the stored mContentsType, not getContentsType().
		EncodeData encodingData = new EncodeData(mContentsType, mLanguage);
		
		if(mSiteCode != null) {
			encodingData.addField(101, mSiteCode);
		}
		
		if(mPublicDate != null) {
			encodingData.addField(102, mPublicDate);
		}
		
		if(mVmPath != null) {
			encodingData.addField(103, mVmPath);
		}

		if(mCopyRight != null) {
			encodingData.addField(100, mCopyRight);
		}
		
		if(mTitle != null) {
			encodingData.addField(14, mTitle);
		}
		
		if(mFileName != null) {
			encodingData.addField(11, mFileName);
		}
		
		if(mAudioData != null) {
			encodingData.addField(203, mAudioData);
		}

		// 총 페이지수와 현재 페이지수는 short로 세팅된다
		encodingData.addField(12, (short)mTotPage, true);
		encodingData.addField(13, (short)mCurPage, true);
		return encodingData;
	}
}
