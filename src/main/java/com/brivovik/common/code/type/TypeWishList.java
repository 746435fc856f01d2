package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <pre>
 * wishlist 정보를 나타내는 class 이다.
 * 
 * - title, filename, 페이지 정보, text summary, photo 정보를 가진다.
 * - summary field 는 "," 로 구분된 field 번호 목록이며,
 *   해당 번호의 field 가 추가될 때 field summary 문자열이 구성된다.
 * - field data 는 TypeWishListFieldData 의 배열 리스트로 관리된다.
 * </pre>
 * 
 * @see ContentsType
 * 
 */
public class TypeWishList extends ContentsType {

	/** log Tag 값 */
	private static final String TAG = TypeWishList.class.getName();

	/** wishlist 위시리스트 제목을 저장할 변수 */
	private String mTitle = null;

	/** wishList filename 정보를 저장할 변수 */
	private String mFileName = null;

	/** wishList 의 총 페이지 수 */
	private int mTotPage = 1;

	/** wishList 내부적인 현재 페이지 번호 */
	private int mCurPage = 1;

	/** wishList summary 요약 정보 */
	private String mTextSummary = null;

	/** summary field 로 지정된 field 값으로 구성한 요약 문자열 */
	private String mFieldSummary = "";
	
	/** summary field 정보를 저장할 변수 */
	private String[] mSummaryFieldString = null;
	/**
	 * Parallel to mSummaryFieldString: index i holds the same field number parsed as an int.
	 * addField compares new field numbers against these values.
	 */
	private int[] mSummaryFieldInt = null;

	/** wish list photo 정보를 저장할 변수*/
	private byte[] mPhoto = null;

	/** wish list field 정보를 저장할 변수 */
	private ArrayList<TypeWishListFieldData> mFieldDataList = null;

	/**
	 * 기본 생성자 함수
	 */
	public TypeWishList() {
		// Content type 29 is fixed for every constructor and is also what getContentsType returns.
		super(29, 3, 0);
	}

	/**
	 * 생성자 이다.
	 * 
	 * @param nLanguage
	 *            언어값
	 */
	public TypeWishList(int nLanguage) {
		super(29, nLanguage);
	}

	/**
	 * 생성자 이다.
	 * 
	 * @param nVersion
	 *            int 형 version 값
	 * @param nLanguage
	 *            int 형 언어 값
	 */
	public TypeWishList(int nVersion, int nLanguage) {
		super(29, nVersion, nLanguage);
	}
	
	/**
	 * <pre>
	 * Parcel 복원 생성자 함수이다.
	 * 
	 * Parcel 로 부터 데이터를 복원하기 위하여 
	 * CREATOR 에서 이 생성자를 호출하게 된다.
	 * </pre> 
	 * @param in Parcel 정보
	 */
	private TypeWishList(Parcel in) {
		
		// Reused for each length prefix below. A prefix of 0 leaves the matching array null, so an
		// empty array written out comes back as null.
		int nSize = 0;
		
		// The read order must match writeToParcel exactly: base fields, wishlist scalars, the
		// three length-prefixed arrays, then the typed field list.
		mVersion = in.readInt();
		mLanguage = in.readInt();
		mContentsType = in.readInt();
		
		mSiteCode = in.readString();
		mPublicDate = in.readString();
		mVmPath = in.readString();
		mCopyRight = in.readString();
		
		mTitle = in.readString();
		mFileName = in.readString();
		mTotPage = in.readInt();
		mCurPage = in.readInt();
		mTextSummary = in.readString();		
		mFieldSummary = in.readString();
		
		// Each array is preceded by its own length, so the buffer can be sized before
		// readStringArray, which expects a matching length.
		nSize = in.readInt();
		if (nSize > 0) {
			
			mSummaryFieldString = new String[nSize];
			in.readStringArray(mSummaryFieldString);
		}
		
		nSize = in.readInt();
		if (nSize > 0) {

			mSummaryFieldInt = new int[nSize];
			in.readIntArray(mSummaryFieldInt);
		}		

		nSize = in.readInt();
		if (nSize > 0) {
			
			mPhoto = new byte[nSize];
			in.readByteArray(mPhoto);
		}
		
		// The field list is always created before readTypedList fills it, so a restored object
		// never has a null list, even when no fields were written.
		if (mFieldDataList == null) {
			mFieldDataList = new ArrayList<TypeWishListFieldData>();
		}
		
		in.readTypedList(mFieldDataList,
				TypeWishListFieldData.CREATOR);
	}
	
	/**
	 * <pre>
	 * Parcel 동작시 설명을 추가한다.
	 * 
	 * contents description 을 추가한다.
	 * 0 을 반환하면 된다.
	 * </pre>
	 * @return 0 을 반환한다.
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * <pre>
     * Parcel 에 데이터를 기록한다.
     * 
     * reading 할때와 동일한 순서로 기록해야 한다.
     * 배열이 null 이거나 길이가 0 인 경우에는 개수를 0 으로 기록하고 넘어간다.
	 * </pre>
	 * @param out Parcel 정보
	 * @param flags Parcel 기록 방법 flag
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// The write order is the read contract for the private Parcel constructor. Changing any
		// step here needs the same change there.
		out.writeInt(mVersion);
		out.writeInt(mLanguage);
		out.writeInt(mContentsType);
		
		out.writeString(mSiteCode);
		out.writeString(mPublicDate);
		out.writeString(mVmPath);
		out.writeString(mCopyRight);
		
		out.writeString(mTitle);
		out.writeString(mFileName);
		out.writeInt(mTotPage);
		out.writeInt(mCurPage);
		out.writeString(mTextSummary);
		out.writeString(mFieldSummary);

		// Null and zero-length arrays are both written as a single 0, and nothing follows for that
		// array.
		if ( mSummaryFieldString != null && mSummaryFieldString.length > 0 ) {
			
			out.writeInt(mSummaryFieldString.length);
			out.writeStringArray(mSummaryFieldString);
		}
		else {

			out.writeInt(0);
		}

		if ( mSummaryFieldInt != null && mSummaryFieldInt.length > 0 ) {
			
			out.writeInt(mSummaryFieldInt.length);
			out.writeIntArray(mSummaryFieldInt);
		}
		else {

			out.writeInt(0);
		}
		
		if ( mPhoto != null && mPhoto.length > 0 ) {
			
			out.writeInt(mPhoto.length);
			out.writeByteArray(mPhoto);
		}
		else {

			out.writeInt(0);
		}
		
		// Written last because the reader consumes the typed list after the three arrays.
		out.writeTypedList(mFieldDataList);
	}

	public static final Parcelable.Creator<TypeWishList> CREATOR = new Parcelable.Creator<TypeWishList>() {

		@Override
		public TypeWishList createFromParcel(Parcel in) {
				
			return new TypeWishList(in);
		}

		@Override
		public TypeWishList[] newArray(int size) {
				
			return new TypeWishList[size];
		}
	};
	
	/**
	 * 내부적인 contentType 정보를 반환한다.
	 * 
	 * @return contentType 을 반환한다.
	 */
	@Override
	public int getContentsType() {

		// Always returns 29, whatever setContentsType stored in mContentsType. getEncodingData
		// uses mContentsType instead.
		return FieldDefine.VE_TYPE_LEAFLET;
	}

	/**
	 * 내부적인 contentType 정보를 설정한다.
	 * 
	 * @param nType int 형 type 값 
	 */
	@Override
	protected void setContentsType(int nType) {
		
		mContentsType = nType;
	}

	/**
	 * title, filename, 페이지 정보, 요약 정보 등을 에 대해 설정한다.
	 * 
	 * 각각의 정보에 대한 set 함수를 모아 놓은 것이다.
	 * 
	 * @param strTitle String 형 위시리스트 명
	 * @param strFileName String 형 위시리스트 파일 명
	 * @param nTotPage int 형 총 페이지 개수
	 * @param nCurPage int 현재 페이지 index 
	 * @param strSummary String 형 요약 정보
	 * @param strSummaryField String 형 문자열
	 * @param photo byte[] 형 사용자 사진 정보
	 * @return boolean 값 - 항상 true 값을 반환한다.
	 */
	public boolean setData(String strTitle, String strFileName, int nTotPage, int nCurPage,
		String strSummary, String strSummaryField, byte[] photo) {

		// setSummaryField must run before any addField call. Field summaries are built only when a
		// field is added, so setting it later does not reach fields already in the list.
		setTitle(strTitle);
		setFileName(strFileName);
		setTotalPageCount(nTotPage);
		setCurPageNumber(nCurPage);
		setTextSummary(strSummary);
		setSummaryField(strSummaryField);
		setPhoto(photo);
		
		return true;
	}

	/**
	 * 위시리스트명, 요약정보, 의 값을 설정한다.
	 * 
	 * set data 함수의 위시리스트 명, 요약 정보, 요약 필드 정보만 설정하는 함수이다.
	 * 
	 * @param strTitle 위시리스트 명
	 * @param strSummary 요약 정보
	 * @param strSummaryField 요약 필드 정보
	 * @return 항상 true 를 반환한다.
	 */
	public boolean setData(String strTitle,	String strSummary, String strSummaryField) {
		
		// Defaults of 1 page and page 1 match the clamped minimum that the page setters enforce.
		return setData(strTitle, null, 1, 1, strSummary, strSummaryField, null);
	}

	/**
	 * field 정보를 설정한다.
	 * 
	 * TypeWishListFieldData 를 만들어서 배열 리스트에 넣어주는 함수이다.
	 * 새로운 field 의 field no 는 리스트 크기 + 1 로 자동계산되며,
	 * summary field 로 지정된 번호이면 field summary 문자열에 추가된다.
	 * 
	 * @param nFieldType 필드 타입 
	 * @param strFieldName String 형 필드 이름
	 * @param fieldValues String 형 field 값
	 * @return 리스트에 추가되면 true, field 생성에 실패하면 false 를 반환한다.
	 */
	public boolean addField(int nFieldType, String strFieldName, String[] fieldValues) {

		int     i       = 0;
		boolean bSummay = false;
		
		if (mFieldDataList == null) {
			mFieldDataList = new ArrayList<TypeWishListFieldData>();
		}
		
		// Field numbers are 1-based and follow insertion order. For example, the third field added
		// gets number 3, which is also the index that getFieldType(3) and the other getters look
		// up.
		int nFieldNo = mFieldDataList.size() + 1;

		if (mSummaryFieldInt != null && mSummaryFieldInt.length > 0) {
			
			for (i = 0; i < mSummaryFieldInt.length; i++) {
				
				// Only the first matching summary entry is used, so a number listed twice, as in
				// "2,2", still adds that field once.
				if (mSummaryFieldInt[i] == nFieldNo) {
					
					bSummay = true;
					// For example, name "Tel" with values {"010", "123"} appends "Tel:010 123\n".
					// The trailing space is trimmed before the newline, and the trim also strips
					// leading whitespace from the whole accumulated summary.
					mFieldSummary += strFieldName + ":";
					
					for (int j = 0; j < fieldValues.length; j++) {
						
						mFieldSummary += fieldValues[j] + " ";
					}
					
					mFieldSummary = mFieldSummary.trim();
					mFieldSummary += "\n";
					break;
				}
			}
		}

		// The summary text is appended before construction. If the constructor then throws, the
		// text stays in mFieldSummary while no field is added.
		TypeWishListFieldData field = null;

		try {

			// Throws IllegalArgumentException when the type is negative, the name is empty or
			// null, or the values are null. That exception is logged here and reported as false.
			field = new TypeWishListFieldData(nFieldNo, nFieldType, strFieldName, fieldValues, bSummay);
		}
		catch (Exception e) {
			
			Log.e(TAG, "" + e.getMessage());
			return false;
		}

		return mFieldDataList.add(field);
	}

	/**
	 * 다른 함수와 동일한 기능이지만 fieldvalue 가 단일값인 경우에 사용할수 있도록 한 함수이다.
	 * 
	 * 자료구조에는 배열로 저장되고, encoding 하는 과정에서
	 * 문자열 분리 기호를 붙이게 된다.
	 * 
	 * @param nFieldType 필드 타입 
	 * @param strFieldName String 형 필드 이름 
	 * @param strFieldValue String 형 필드 데이터 
	 * @return addField 함수를 호출한 결과 값을 그대로 반환한다.
	 */
	public boolean addField(int nFieldType, String strFieldName, String strFieldValue) {

		// The value is wrapped in a one-element array, so a null value becomes {null}. That passes
		// the constructor's null-array check.
		return addField(nFieldType, strFieldName, 
				new String[]{strFieldValue});
	}
	
	/**
	 * mTitle 을 반환한다.
	 * @return String 형 title 값
	 */
	public String getTitle() { return mTitle; }
	
	/**
	 * mTitle 을 설정한다.
	 * @param strTitle 설정할 String 형 title 값
	 */
	public void setTitle(String strTitle) { 
	
		// A null title is stored as "", so getTitle never returns null after setTitle. Until
		// setTitle is called, mTitle stays null.
		if (strTitle == null) {
			
			mTitle = "";
		}
		else {
			
			mTitle = strTitle;
		}
	}
	
	/**
	 * mFileName 을 반환한다.
	 * @return String 형 mFileName 값을 반환한다.
	 */
	public String getFileName() { return mFileName; }
	
	/**
	 * mFileName 을 설정한다.
	 * @param strFileName 설정할 String 형 파일명
	 */
	public void setFileName(String strFileName) { mFileName = strFileName; }
	
	/**
	 * mTotPage 을 반환한다.
	 * @return int 형 mTotPage 값
	 */
	public int getTotalPageCount() { return mTotPage; }

	/**
	 * mTotPage 을 설정한다.
	 * @param nTotPage int 형 설정할 전체 페이지 개수 값
	 */
	public void setTotalPageCount(int nTotPage) { 
		
		// Values of zero or below are clamped to 1, so the page count is always at least 1.
		if (nTotPage <= 0) {
			mTotPage = 1;
		}
		else {
			mTotPage = nTotPage; 
		}
	}
	
	/**
	 * mCurPage 를 반환한다.
	 * @return int 형 현재 페이지 index 값 
	 */
	public int getCurPageNumber() { return mCurPage; }
	
	/**
	 * mCurPage 를 설정한다.
	 * @param nCurPage int 형 설정할 페이지 index 값
	 */
	public void setCurPageNumber(int nCurPage) { 
		
		// Values of zero or below are clamped to 1, matching the 1-based page index.
		if (nCurPage <= 0) {
			mCurPage = 1;
		}
		else {
			mCurPage = nCurPage; 
		}
	}
	
	/**
	 * mTextSummary 를 반환한다.
	 * @return String 형 mTextSummary 값을 반환한다.
	 */
	public String getTextSummary() {

		return mTextSummary;
	}
	
	/**
	 * mTextSummary 를 설정한다.
	 * @param strSummary 설정할 String 형 summary 값
	 */
	public void setTextSummary(String strSummary) {
		
		mTextSummary = strSummary;
	}

	/**
	 * summary field 로 구성된 요약 문자열을 반환한다.
	 * @return String 형 mFieldSummary 를 반환한다.
	 */
	public String getFieldSummary() {

		return mFieldSummary;
	}
	
	/**
	 * mSummaryFieldString 을 반환한다.
	 * @return String[] 형 mSummaryFieldString 값
	 */
	public String[] getSummaryFieldString() {
		
		return mSummaryFieldString;
	}

	/**
	 * mSummaryFieldInt 를 반환한다.
	 * @return int[] 형 mSummaryFieldInt 값
	 */
	public int[] getSummaryFieldInt() {
		
		return mSummaryFieldInt;
	}
	
	/**
	 * summary field 를 설정한다.
	 * 
	 * @param strSummaryField "," 로 구분된 String 형 summary field 번호 문자열
	 * @return 설정에 성공하면 true, 실패하면 false
	 */
	public boolean setSummaryField(String strSummaryField) {
		
		// A null or empty input returns false and leaves any earlier summary arrays in place.
		if (strSummaryField == null || strSummaryField.length() < 1) {
			
			return false;
		}
		
		// Tokens are trimmed before parsing. For example, " 1, 3" gives {"1","3"} and {1,3}.
		StringTokenizer token = new StringTokenizer(strSummaryField, ",");
		int cnt = token.countTokens();
		
		if( cnt >= 1 ) {
			
			mSummaryFieldString = new String[cnt];
			mSummaryFieldInt = new int[cnt];
			
			try {
				
				int i   = 0;
				String strsummaryField = null;
				
				while (token.hasMoreTokens()) {
					
					strsummaryField = token.nextToken().trim();
					
					if (strsummaryField.length() >= 1) {
						
						mSummaryFieldString[i] = strsummaryField;
						// If any token fails Integer.parseInt, both arrays are reset to null and
						// false is returned, so a partial list is never kept.
						mSummaryFieldInt[i] = Integer.parseInt(strsummaryField);
						
						i++;
					}
				}
			}
			catch(Exception e) {
				
				Log.e(TAG, "" + e.getMessage());
				
				mSummaryFieldString = null;
				mSummaryFieldInt = null;

				return false;
			}
			
			return true;
		}
		else {
			
			return false;
		}
		
	}
	
	/**
	 * mPhoto 값을 반환한다.
	 * @return byte[] 형 mPhoto 값 
	 */
	public byte[] getPhoto() {
		
		return mPhoto;
	}
	
	/**
	 * mPhoto 값을 설정한다.
	 * @param photo byte[] 형 photo 값
	 */
	public void setPhoto(byte[] photo) {
		
		mPhoto = photo;
	}
	
	/**
	 * mFieldDataList 배열 길이를 반환한다.
	 * @return int 형 배열 길이값
	 */
	public int getFieldCount() {
		
		return (mFieldDataList == null ? 0 : mFieldDataList.size());
	}
	
	/**
	 * field 값 타입을 반환한다.
	 * @param nFieldNo int 형 필드 번호 (1 부터 시작)
	 * @return int 형 index 에 대한 타입
	 */
	public int getFieldType(int nFieldNo) {
		
		// Field numbers are 1-based, so nFieldNo equal to size is the last element. Numbers of 0
		// or below pass this check and reach get with a negative index.
		if (mFieldDataList != null && mFieldDataList.size() >= nFieldNo) {
		
			return mFieldDataList.get(nFieldNo - 1).getFieldType();
		}
		else {
		
			return -1;
		}
	}
	
	/**
	 * field 값 이름을 반환한다.
	 * 
	 * @param nFieldNo int 형 필드 번호 (1 부터 시작)
	 * @return String 형 index 에 대한 string 값
	 */
	public String getFieldName(int nFieldNo) {
		
		if (mFieldDataList != null && mFieldDataList.size() >= nFieldNo) {
			
			return mFieldDataList.get(nFieldNo - 1).getFieldName();
		}
		else {

			return null;
		}
	}
	
	/**
	 * field 값을 반환한다.
	 * @param nFieldNo int 형 필드 번호 (1 부터 시작)
	 * @return String[] 형 index 에 대한 필드값 배열
	 */
	public String[] getFieldValue(int nFieldNo) {
		
		if (mFieldDataList != null && mFieldDataList.size() >= nFieldNo) {
			
			return mFieldDataList.get(nFieldNo - 1).getFieldValues();
		}
		else {

			return null;
		}
	}
	
	/**
	 * 해당 필드 값이 요약 필드 정보인지 확인한다.
	 * 
	 * @param nFieldNo int 형 필드 번호 (1 부터 시작)
	 * @return boolean 형 요약 필드 여부 
	 */
	public boolean isSummaryField(int nFieldNo) {
		
		if (mFieldDataList != null && mFieldDataList.size() >= nFieldNo) {
			
			return mFieldDataList.get(nFieldNo - 1).isSummaryField();
		}
		else {

			return false;
		}
	}
	
	/**
	 * TypeWishListFieldData 를 반환한다.
	 * 
	 * @param nFieldNo int 형 필드 번호 (1 부터 시작)
	 * @return TypeWishListFieldData
	 */
	public TypeWishListFieldData getFieldData(int nFieldNo) {
		
		if (mFieldDataList != null && mFieldDataList.size() >= nFieldNo) {

			return mFieldDataList.get(nFieldNo - 1);
		}
		else {

			return null;
		}
	}

	/**
	 * 이 클래스의 데이터를 EncodeData 클래스 데이터로 만들어 반환한다. 
	 * 
	 * 멤버변수를 순회하면서 각 값을 해당 tag 의 field 로 추가하고,
	 * field data 는 "^" 로 구분된 문자열로 만들어 추가한다.
	 * 
	 * @return EncodeData 를 반환한다.
	 */
	public EncodeData getEncodingData() {
	
		// Field tags are passed as numbers. Strings are added only when non-null, but page counts
		// are always added.
		EncodeData encodingData = new EncodeData(mContentsType, mLanguage);
		
		// 기본 정보 저장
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
		if (mTitle != null) {
			encodingData.addField(14, mTitle);
		}
		if (mFileName != null) {
			encodingData.addField(11, mFileName);
		}
		
		// The page values are narrowed to short, so values above 32767 wrap.
		encodingData.addField(12, (short)mTotPage, true);
		encodingData.addField(13, (short)mCurPage, true);
		
		if (mPhoto != null) {
			encodingData.addField(203, mPhoto);
		}
		if (mTextSummary != null) {
			encodingData.addField(201, mTextSummary);
		}
		if (mSummaryFieldString != null && mSummaryFieldString.length > 0) {

			// This rebuilds the comma list from the parsed tokens. For example, input " 1, 3" is
			// written as "1,3".
			String strSummaryField = "";
			for (int i = 0; i < mSummaryFieldString.length; i++) {

				strSummaryField += mSummaryFieldString[i];
				if (i < mSummaryFieldString.length -1) {
					
					strSummaryField += ",";
				}
			}
			
			encodingData.addField(15, 
					strSummaryField);
		}
		
		// field info 정보를 저장
		if (mFieldDataList != null) {

			TypeWishListFieldData field = null;
			int nFildeType = 0;
			
			for (int i = 0; i < mFieldDataList.size(); i++) {

				field = mFieldDataList.get(i);
				nFildeType = field.getFieldType();
				
				switch (nFildeType) {
					// These types carry a single value, and only element 0 is encoded, without the
					// field name.
					case 16: 
					case 17:
					case 19:
					case 21:
					case 23: 
					case 204: {

						encodingData.addField(nFildeType, field.getFieldValues()[0]);
						break;
					}
					// These types encode all values joined by "^" without the name. For example,
					// {"a","b"} becomes "a^b".
					case 25: 
					case 27: {
						String strTemp = "";

						String fieldvalues[] = field.getFieldValues();
						for (int j = 0; j < fieldvalues.length; j++) {

							strTemp += fieldvalues[j];
							if (j < fieldvalues.length - 1) {
								
								strTemp += "^";
							}
						}

						encodingData.addField(nFildeType, strTemp);
						break;
					}
					default: {
						// Other types put the name first. For example, name "Memo" with {"x","y"}
						// encodes as "Memo^x^y".
						String strTemp = field.getFieldName() + "^";

						String fieldvalues[] = field.getFieldValues();
						for (int j = 0; j < fieldvalues.length; j++) {

							strTemp += fieldvalues[j];
							if (j < fieldvalues.length - 1) {
								
								strTemp += "^";
							}
						}

						encodingData.addField(nFildeType, strTemp);
						break;
					}
				}
			}
		}
		
		return encodingData;
	}
	
	/**
	 * <pre>
	 * 멤버 데이터를 순회하면서 문자열화 하여 반환한다.
	 * 주로 로그파일 및 디버깅 용도로 사용된다.
	 * </pre>
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		String msg = "";

		msg += "language = " + mLanguage + "\n";
		
		if (mSiteCode != null) {
			msg += "mSiteCode = " + mSiteCode + "\n";
		}
		if (mPublicDate != null) {
			msg += "mPublicDate = " + mPublicDate + "\n";
		}
		if (mVmPath != null) {
			msg += "mVmPath = " + mVmPath + "\n";
		}
		if (mCopyRight != null) {
			msg += "mCopyRight = " + mCopyRight + "\n";
		}
		
		if (mTitle != null) {			
			msg += "mTitle = " + mTitle + "\n";
		}
		if (mFileName != null) {
			msg += "mFileName = " + mFileName + "\n";
		}
		msg += "mTotPage = " + mTotPage + "\n";
		msg += "mCurPage = " + mCurPage + "\n";
		if (mTextSummary != null) {
			msg += "mTextSummary = " + mTextSummary + "\n";
		}
		if (mSummaryFieldString != null && mSummaryFieldString.length > 0) {

			String strSummaryField = "";
			for (int i = 0; i < mSummaryFieldString.length; i++) {

				strSummaryField += mSummaryFieldString[i];
				if (i < mSummaryFieldString.length -1) {
					
					strSummaryField += ",";
				}
			}
			msg += "strSummaryField = " + strSummaryField + "\n";
		}
		
		if (mFieldDataList != null) {

			TypeWishListFieldData field = null;
			int nFildeType = 0;
			
			for (int i = 0; i < mFieldDataList.size(); i++) {

				field = mFieldDataList.get(i);
				nFildeType = field.getFieldType();
				
				// This mirrors the type grouping in getEncodingData, so the logged text matches
				// the encoded value.
				switch (nFildeType) {
					case 16: 
					case 17:
					case 19:
					case 21:
					case 23: 
					case 204: {
						
						msg += "nFieldType = " + nFildeType + ", fieldvalue = "
							+ field.getFieldValues()[0] + "\n";
						
						break;
					}
					case 25: {
						String strTemp = "";

						String fieldvalues[] = field.getFieldValues();
						for (int j = 0; j < fieldvalues.length; j++) {

							strTemp += fieldvalues[j];
							if (j < fieldvalues.length - 1) {
								
								strTemp += "^";
							}
						}

						msg += "nFieldType = " + nFildeType + ", fieldvalue = "
							+ strTemp + "\n";
						
						break;
					}
					case 27: {
						String strTemp = "";

						String fieldvalues[] = field.getFieldValues();
						for (int j = 0; j < fieldvalues.length; j++) {

							strTemp += fieldvalues[j];
							if (j < fieldvalues.length - 1) {
								
								strTemp += "^";
							}
						}

						msg += "nFieldType = " + nFildeType + ", fieldvalue = "
							+ strTemp + "\n";

						break;
					}
					default: {
						String strTemp = field.getFieldName() + "^";

						String fieldvalues[] = field.getFieldValues();
						for (int j = 0; j < fieldvalues.length; j++) {

							strTemp += fieldvalues[j];
							if (j < fieldvalues.length - 1) {
								
								strTemp += "^";
							}
						}

						msg += "nFieldType = " + nFildeType + ", fieldvalue = "
							+ strTemp + "\n";
						
						break;
					}
				}
			}
		}
		
		return msg;
	}
}
