package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.util.DeviceInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Holds content of type 16. The format definition splits into an element-id map that labels the
 * records of mXmlDataArray in mergeData().
 */
public class TypeG4C extends ContentsType {
	private static final String TAG = TypeG4C.class.getName();
	
	public static final Parcelable.Creator<TypeG4C> CREATOR = new Parcelable.Creator<TypeG4C>() {
		
		public TypeG4C createFromParcel(Parcel in) {			
		    return new TypeG4C(in);
		}
		
		public TypeG4C[] newArray(int size) {
		    return new TypeG4C[size];
		}
	};
	
	private String mDocCode            = null;		 	// サービス管理コードderivative set 管理子コード

	private String mFormatFile         = null;          // 管理サーバから送られた、XMLデータを書式化するデータ
    private String mDocConfirmNo       = null;          // 管理サーバから送られたサービス特定番号
    private String mDocConfirmKeys     = null;          // 管理サーバから送られた認証キー値
    private String mG4ftVersion        = null;          // G4FTバージョン情報
    private String mUrlNum             = null;          // サービスコンテンツURL番号


    private String mMergeData          = null;		    // XML書式化テークストデータ
    
    private int mTotPage   			   = 0;		 		// 송신 전체 페이지수
    private int mCurPage    		       = 0; 		    // 송신 페이지 번호
    
    private byte[] mXmlDataArray   	   = null;			// XMLデータ（バイナリ）
    
    SortedMap<Integer, String> mMap 	= null;
    
    
    public TypeG4C() {
        super(16, 3, 0);
    }
	
    /**
     * 생성자 
     * @param nLanguage TypeG4C의 언어
     */
    public TypeG4C(int nLanguage) {
        super(16, nLanguage);
    }
    
    /**
     * 생성자 
     * @param nVersion TypeG4C 버전
     * @param nLanguage TypeG4C의 언어
     */
    public TypeG4C(int nVersion, int nLanguage) {
        super(16, nVersion, nLanguage);
    }
    
    /**
     * 생성자 
     * @param nVersion TypeG4C 버전
     * @param nLanguage TypeG4C의 언어
     * @param nTextTypeVersion X-text_type  
     */
    public TypeG4C(int nVersion, int nLanguage, int nTextTypeVersion) {
    	super(16, nVersion, nLanguage);
    }
    
    /**
     * The base fields come back in the order version, type, language, which differs from
     * TypeAudio. This must match writeToParcel below.
     */
    private TypeG4C(Parcel in) {

        // 부모 클래스 데이터 Read
    	mVersion 		= in.readInt();
    	mContentsType 	= in.readInt();
    	mLanguage		= in.readInt();
    	mSiteCode		= in.readString();
    	mPublicDate		= in.readString();
    	mVmPath			= in.readString();
    	mCopyRight 		= in.readString();
    	
        // 자식 클래스 데이터 Read
    	mDocCode 	    = in.readString();     
    	mFormatFile 	= in.readString();
    	mDocConfirmNo 	= in.readString();
    	mDocConfirmKeys = in.readString();
    	mG4ftVersion 	= in.readString();
    	mUrlNum 		= in.readString();
    	mMergeData 		= in.readString();
    	
    	mTotPage 		= in.readInt();
    	mCurPage 		= in.readInt();

    	int nSize 		= in.readInt();
    	if(nSize > 0) {
    		mXmlDataArray  = new byte[nSize];
    		in.readByteArray(mXmlDataArray);
    	}
    	
    	// Reads the map written by writeValue. When it was null, the result is null.
    	@SuppressWarnings("unchecked")
    	Map<Integer, String> map = (Map<Integer, String>) in.readValue(SortedMap.class.getClassLoader());
    	mMap = (map == null) ? null : new TreeMap<Integer, String>(map);
    }
    
    /**
     * 
     * contents type(16)을 반환한다.
     * @return 16
     */
	@Override
	public int getContentsType() {
		return FieldDefine.VE_TYPE_G4C;
	}
	
	@Override
	protected void setContentsType(int nType) {
		mContentsType = nType;
	}

	/**
	 * Parcel로 데이터 내보내기
	 * @param out 내보내기 위한 Parcel
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// write parents class data
		out.writeInt(mVersion); 
		out.writeInt(mContentsType); 
		out.writeInt(mLanguage); 
		out.writeString(mSiteCode);
		out.writeString(mPublicDate);
		out.writeString(mVmPath);
		out.writeString(mCopyRight);
		
		// write child class data
		out.writeString(mDocCode);     
		out.writeString(mFormatFile);
		out.writeString(mDocConfirmNo);
		out.writeString(mDocConfirmKeys);
		out.writeString(mG4ftVersion);
		out.writeString(mUrlNum);
		out.writeString(mMergeData);
		
		out.writeInt(mTotPage);
		out.writeInt(mCurPage);
		
		// Null and empty arrays both write a length of 0 and read back as null.
		if(mXmlDataArray != null && mXmlDataArray.length > 0) {
			out.writeInt(mXmlDataArray.length);
			out.writeByteArray(mXmlDataArray);
		} else {
			out.writeInt(0);
		}
		
		// Must stay last because the constructor reads it last.
		out.writeValue(mMap);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * 데이터를 세팅한다.
	 * @param strDocCode ワークフロー コード
	 * @param strDocConfirmNo ワークフロー 認証番号
	 * @param strDocConfirmKeys ワークフロー 認証キー値 
	 * @return 설정 성공시 true, 실패시 false
	 */	
	public boolean setData(String strDocCode, String strDocConfirmNo, String strDocConfirmKeys) {
		// Uses no XML data, no format and page 1 of 1.
		return setData(strDocCode, strDocConfirmNo, strDocConfirmKeys, null, null, null, null, 1, 1);
	}
	
	/**
	 * 데이터를 세팅한다.
	 * @param strDocCode ワークフロー コード
	 * @param strDocConfirmNo ワークフロー 認証番号
	 * @param strDocConfirmKeys ワークフロー 認証キー値 
	 * @param byXmlDataArray XML古流書式に記録されたデータ
	 * @param strFormatFile XML古流書式定義データ
	 * @param strG4ftVersion G4FTバージョン情報
	 * @param strUrlNum サービスURL番号
	 * @param nTotPage 全体ページ数
	 * @param nCurPage 現在ページ番号
	 * @return 설정 성공시 true, 실패시 false
	 */	
	public boolean setData(String strDocCode, String strDocConfirmNo, String strDocConfirmKeys, 
			byte[] byXmlDataArray, String strFormatFile, String strG4ftVersion, String strUrlNum, int nTotPage, int nCurPage) {

		if(setDocCode(strDocCode) == false || setDocConfirmNo(strDocConfirmNo) == false || setDocConfirmKeys(strDocConfirmKeys) == false) {
			return false;
		} else {
			setXmlDataArray(byXmlDataArray);
			setFormatFile(strFormatFile);
			setG4ftVersion(strG4ftVersion);
			setUrlNum(strUrlNum);
			
			setTotalPageCount(nTotPage);
			setCurPageNumber(nCurPage);

			if(mMap != null) {
				mMap.clear();
				mMap = null;
			}
			return true;
		}
	}
	
	/**
	 * ワークフロー コードを設定
	 * @param strDocCode ワークフロー コード
	 * @return 정상 설정되면 true, 오류 발생시 false
	 */	
	public boolean setDocCode(String strDocCode) {
		if(strDocCode == null || strDocCode.length() < 1) {
			return false;
		} else {
			mDocCode = strDocCode;
		}
		return true;
	}
	
	/**
	 * ワークフロー的 認証 番号を設定
	 * @param strDocConfirmNo ワークフロー 認証 番号
	 * @return 정상 설정되면 true, 오류 발생시 false
	 */	
	public boolean setDocConfirmNo(String strDocConfirmNo) {
		if(strDocConfirmNo == null || strDocConfirmNo.length() < 1) {
			return false;
		} else {
			mDocConfirmNo = strDocConfirmNo;
		}
		return true;
	}
	
	
	/**
	 * 認証キー値データを設定
	 * @param strDocConfirmKeys 認証キー値データ
	 * @return 항상 true
	 */	
	public boolean setDocConfirmKeys(String strDocConfirmKeys) {
		mDocConfirmKeys = strDocConfirmKeys;
		return true;
	}
	
	
	/**
	 * XML古流書式データを設定
	 * @param strFormatFile XML古流書式データ
	 */	
	public void setFormatFile(String strFormatFile) {
		mFormatFile = strFormatFile;
	}
	
	/**
	 * G4FTバージョンを設定
	 * @param strG4ftVersion G4FTバージョンデータ
	 */	
	public void setG4ftVersion(String strG4ftVersion) {
		mG4ftVersion = strG4ftVersion;
	}


	/**
	 * URL番号を設定
	 * @param strUrlNum URL番号データ
	 */	
	public void setUrlNum(String strUrlNum) {
		mUrlNum = strUrlNum;
	}
	

	/**
	 * XMLバイナリデータを設定
	 * @param byXmlDataArray XMLバイナリデータ
	 */	
	public void setXmlDataArray(byte[] byXmlDataArray) {
		mXmlDataArray = null;
		
		if(byXmlDataArray != null) {
			int nLen = byXmlDataArray.length;
			if(nLen > 0) {
				mXmlDataArray = new byte[nLen];
				System.arraycopy(byXmlDataArray, 0, mXmlDataArray, 0, nLen);
			}
		}
		
	}
	

	/**
	 * XMLデータを書式化したモバイル用テークストデータを作成
	 * @param strComment01 冒頭comment
	 * @param strComment02 ワークフロー認証番号comment
	 * @param strComment03 サービスidcomment
	 * @param strComment04 サービス情報がない場合のcomment
	 * @param strFormatString XML書式定義データ
	 * @param strEncode byteデータをtextに変換するcharset
	 * @return フォーマット出来たtextデータ
	 */	
	public String mergeData(String strComment01, String strComment02, String strComment03, String strComment04, String strFormatString, String strEncode) {
		String[] ss;
		String strDocName = null;
	
		mMergeData = strComment01 + "\n" + strComment02 + mDocConfirmNo + "\n" + strComment03 + "\n\n";
	
		
		// 서식 정의 데이터를 element id별로 분리
		if(strFormatString != null && strFormatString.length() > 1) {
			// Records end with ";" followed by a newline. Runs of separators count as one, and
			// both CRLF and LF are accepted.
			String regex = "(;\r\n)+|(;\n)+";
			Pattern p = Pattern.compile(regex, 0);
	
			String[] recodes = p.split(strFormatString);
			ss = new String[]{"", ""};
	
			for(int i = 0; i < recodes.length; i++) {
	
				// For example, "5=Name" gives element 5 with the label "Name". A record without
				// "=" is kept as the document name, but only the first one. Records with a
				// non-numeric id are skipped quietly.
				String fields[] = recodes[i].split("(=)+", -1);
				
				if(fields.length > 0) {
	
					if(fields.length == 1) { // 첫번째 document name(헤더부), 맨마지막 해시(푸터부)
						 if(strDocName == null) {
							 strDocName = fields[0];
						 }
					} else  {
						try {
							
							// addElement keeps the first label for an id, so later duplicates are
							// ignored.
							addElement(Integer.parseInt(fields[0]), fields[1].toString());
						} catch(Exception e) {
						}

					}
				}
			}
		}


		//4.데이터 출력
		int nPos = 0;
		int nElementId;
		int nElementSize;
		int nDataSize    = 0;
		
		if(mXmlDataArray != null) {
			nDataSize = mXmlDataArray.length;
		}
		
		// Each record is a 1-byte id, then a length, then the data bytes. The length is 2 bytes
		// when the id is greater than 200 and 1 byte otherwise. For example, 0xC9 0x00 0x03 means
		// id 201 followed by 3 data bytes.
		while(nPos < nDataSize){
			nElementId = getFieldDataInt(mXmlDataArray, nPos, 1);
			nPos++;
			
			// -1 means the header would run past the end of the array, so the loop stops.
			if(nElementId < 0) {
				break;
			}
			if(nElementId > 200){
				nElementSize = getFieldDataInt(mXmlDataArray, nPos, 2);
				nPos += 2;
			}else{
				nElementSize = getFieldDataInt(mXmlDataArray, nPos, 1);
				nPos += 1;
			}
			if(nElementSize < 0) {
				break;
			}

			String strKey = getElementData(nElementId);
			// Labels of one character or fewer are not printed.
			if(strKey != null && strKey.length() > 1) {
				mMergeData += strKey + " : ";
			}
			
			String strElementData = getFieldDataString(mXmlDataArray, nPos, nElementSize, strEncode);
			if(strElementData != null) {
				mMergeData +=  strElementData; 
			}
			mMergeData += "\n";
			// The position advances even when the string could not be read. Once a length runs
			// past the end, the following records are empty lines until nPos reaches the end.
			nPos += nElementSize;
		}
		
		//5.サービスidなし。「他のアプリ等」をフォーマットに間接表示
		if(nDataSize == 0) {
			if(strDocName == null) {
				mMergeData += strComment04;
			} else {
				// document name의 [ ] 사이 문자열을 사용
				int nStart = strDocName.indexOf("[");
				int nEnd = strDocName.lastIndexOf("]");
				
				// Needs both brackets. For "[Doc]", the text "Doc" is used. When a bracket is
				// missing, nothing is added.
				if(nStart >= 0 && nEnd >= 0) {
					mMergeData += strDocName.substring(nStart + 1, nEnd) + " " + strComment04;
				}
			}
		}
		
		return mMergeData;
	}
	
	
	
	/**
	 * 전체 페이지수를 반환
	 * @return 전체 페이지수
	 */	
	public int getTotalPageCount() {
		return mTotPage;
	}
	
	/**
	 * 全体ページ数を設定
	 * @param nTotPage 設定する 全体ページ数
	 */	
	public void setTotalPageCount(int nTotPage) {
		if(nTotPage <= 0) {
			mTotPage = 1;
		}
		else {
			mTotPage = nTotPage;
		}
	}
	
	/**
	 * 현재 페이지수를 반환한다.
	 * @return 현재 페이지수를 반환한다.
	 */	
	public int getCurPageNumber() {
		return mCurPage;
	}

	/**
	 * 현재 페이지수를 설정한다.
	 * @param nCurPage 설정할 現在ページ数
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
	 * ワークフロー コードを返す
	 * @return サービス管理用コード
	 */	
	public String getDocCode() {
		return mDocCode;
	}
	
	/**
	 * ワークフロー 認証番号を返す
	 * @return ワークフロー 認証 番号
	 */	
	public String getDocConfirmNo() {
		return mDocConfirmNo;
	}
	
	/**
	 * XML古流書式を返す
	 * @return XML古流 書式
	 */	
	public String getFormatFile() {
		return mFormatFile;
	}

	/**
	 * 認証キー値を返す
	 * @return 認証キー値 データ
	 */	
	public String getDocConfirmKeys() {
		return mDocConfirmKeys;
	}
	
	/**
	 * G4FTバージョンを返す
	 * @return G4FTバージョン
	 */	
	public String getG4ftVersion() {
		return mG4ftVersion;
	}
	
	/**
	 * URL番号を返す
	 * @return URL番号
	 */	
	public String getUrlNum() {
		return mUrlNum;
	}
	
	/**
	 * XML書式データを返す 
	 * @return XML書式データ
	 */	
	public byte[] getXmlDataArray() {
		return mXmlDataArray;
	}

	/**
	 * mergeData 메서드 실행 후 변환된 최종 데이터 반환  
	 * @return 변환된 최종 데이터
	 */	
	public String getMergeData() {
		return mMergeData;
	}
	
	/**
     * contains element id.
     * @param nElementId element id
     * @return true or false
     */
    public boolean isExistElement(int nElementId) {
    	if(mMap == null) {
    		return false;
    	}
    	
    	return mMap.containsKey(Integer.valueOf(nElementId));
    }
    
    /**
     * get contains element data
     * @param nElementId element id
     * @return element data
     */
    public String getElementData(int nElementId) {
    	
    	String strData = null;
    	if(mMap != null && mMap.containsKey(Integer.valueOf(nElementId))) {
    		strData = mMap.get(nElementId);
    	}
    	
    	return strData;
    }
    
    /**
     * element id and data를 추가한다
     * @param nElementId Element id
     * @param strData Element data
     */
    public int addElement(int nElementId, String strData) {
    	
    	if(mMap == null) {
    		mMap = new TreeMap<Integer, String>();
    	}
    	
    	if(mMap.containsKey(nElementId) == false) {
    		mMap.put(nElementId, strData);
    	}
    	
    	return mMap.size();
    }

    
    /**
     * get all element id
     * @return element id list(int type)
     */
    public int[] getAllKeysToIntArray(){
    	if(mMap == null || mMap.size() <= 0) {
    		return null;
    	}
    	
    	int[] keys = new int[mMap.size()];
    	
    	int idx = 0;
    	Set<Integer> set   = mMap.keySet();
    	Iterator<Integer> iter = set.iterator();
		while(iter.hasNext()){
			int key = iter.next();
			keys[idx] = key;
			idx++;
		}	
		
		return keys;
    }
    
    
    /**
     * get all element id
     * @return element id list(String type array)
     */
    public String[] getAllKeysToStringArray(){
    	if(mMap == null || mMap.size() <= 0) {
    		return null;
    	}
    	
    	String[] keys = new String[mMap.size()];
    	
    	int idx = 0;
    	Set<Integer> set   = mMap.keySet();
    	Iterator<Integer> iter = set.iterator();
		while(iter.hasNext()){
			int key = iter.next();
			keys[idx] = Integer.toString(key);
			idx++;
		}
		
		return keys;
    }
    
    /**
     * get all element data
     * @return elemnet data
     */
    public String[] getAllDataToStringArray(){
    	if(mMap == null || mMap.size() <= 0) {
    		return null;
    	}
    	
    	int idx = 0;
    	String[] strData = new String[mMap.size()];
    	
    	Set<Integer> set   = mMap.keySet();
    	Iterator<Integer> iter = set.iterator();
		while(iter.hasNext()){
			int nEleId = iter.next();
			strData[idx] = mMap.get(nEleId);
			idx++;
		}
		
		return strData;
    }
    
    /**
     * get all element data
     * @param strDelimiter delim
     * @return element data, (,)delim string
     */
    public String getAllDataToString(String strDelimiter){
    	String strDel = ",";
    	String rtn = "";
    	if(strDelimiter != null) {
    		strDel = strDelimiter;
    	}
    	
    	if(mMap == null || mMap.size() <= 0) {
    		return rtn;
    	}
    	
    	int idx = 0;
    	Set<Integer> set   = mMap.keySet();
    	Iterator<Integer> iter = set.iterator();
		while(iter.hasNext()) {
			int nEleId = iter.next();
			if(idx == 0) {
				rtn += mMap.get(nEleId);
			} else {
				rtn += strDel + mMap.get(nEleId);
			}
			
			idx++;
		}
		
		return rtn;
    }
    
    
    public byte[] getFieldDataArray(byte[] bySrc, int nStartPos, int nSize) {
    	byte[] retData = null;
    	int nDataSize;
    	
    	if(bySrc != null) {
    		nDataSize = bySrc.length;
    		if((nStartPos + nSize) <= nDataSize) {
    			retData = new byte[nSize];
    			System.arraycopy(bySrc, nStartPos, retData, 0, nSize);
    		}
    	}
    	return retData;
    }
    
    /**
     * Reads nSize bytes as a big-endian unsigned number. Returns -1 when the source is null or the
     * range runs past its end.
     */
    public int getFieldDataInt(byte[] bySrc, int nStartPos, int nSize) {
    	byte[] retData = null;
    	int nValue     = -1;
    	int nDataSize;
    	
    	if(bySrc != null) {
    		nDataSize = bySrc.length;
    		if((nStartPos + nSize) <= nDataSize) {
    			retData = new byte[nSize];
    			System.arraycopy(bySrc, nStartPos, retData, 0, nSize);
    			nValue = byte2int(retData);
    		}
    	}
    	
    	return nValue;
    }

    /**
     * Returns null when the range is out of bounds or the charset cannot decode. A null encoding
     * falls back to DeviceInfo.getCharSet().
     */
    public String getFieldDataString(byte[] bySrc, int nStartPos, int nSize, String encoding) {
    	byte[] retData = null;
    	String strValue = null;
    	int nDataSize;
    	
    	if(bySrc != null) {
    		nDataSize = bySrc.length;
    		if((nStartPos + nSize) <= nDataSize) {
    			if(encoding == null) {
    				encoding = DeviceInfo.getCharSet();
    			}

    			try {
    				retData = new byte[nSize];
    				System.arraycopy(bySrc, nStartPos, retData, 0, nSize);
    				strValue = new String(retData, encoding);
    			} catch(Exception e) {

    			}
    		}
    	}
    	return strValue;
    }

    public int byte2int(byte[] b) {
    	int total = 0;
    	
    	for (int i = 0;i<b.length;i++) {
    		int a = b[i];
    		// Maps a negative signed byte to its unsigned value: for example, -1 becomes 255 and
    		// -56 becomes 200.
    		if (a<0) a=(((-1)*a)^0xff)+1;
            total = total + (a << (b.length-i-1)*8);
    	}
    	
    	return total;
    }
    
	/**
	 * 텍스트 인코딩을 수행한다.
	 * @return 인코딩 처리한 텍스트 데이터
	 */	
	public EncodeData getEncodingData() {
		return null;
	}
}
