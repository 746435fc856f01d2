package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * wishlist 에서 실제 field 데이터를 나타내기 위한 클래스
 * 
 * field 번호, field 타입, field 이름, field 값 배열과
 * 요약정보 여부를 가진다. 값은 생성자나 setter 함수로 설정한다.
 * 
 */
public class TypeWishListFieldData implements Parcelable{

	/** 필드 번호, 0 은 default 값이다. */
	private int mFieldNo = 0;

	/** field 타입 */
	private int mFieldType = -1;

	/** field string names */
	private String mFieldName = null;

	/** Field string values */
	private String[] mFieldValues = null;

	/** field 값이 요약정보인지 여부 */
	private int mIsSummay = 0;

	/**
	 * 기본 생성자 함수
	 * 값 설정은 각각의 setter 에 의해 해야 한다.
	 */
	public TypeWishListFieldData() {
		
		// do nothing
	}

	/**
	 * 생성자함수
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param strFieldValue Field data 값
	 * @param bSummary field data 요약정보 필드 설정 여부
	 * @throws IllegalArgumentException FieldNo 가 1 미만인 경우, FieldType 이 0 미만인 경우, fieldName 이 비어 있는 경우, 매개변수가 null 인 경우
	 */
	public TypeWishListFieldData(int nFieldNo, int nFieldType,
			String strFieldName, String strFieldValue, boolean bSummary)
			throws IllegalArgumentException {

		// A false result from setData becomes an exception, so a constructed instance always has a
		// field number of at least 1, a type of 0 or more, a non-empty name and non-null values.
		if (setData(nFieldNo, nFieldType, strFieldName, strFieldValue, bSummary) == false)
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 생성자함수
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param fieldValues Field data 값들
	 * @param bSummary field data 요약정보 필드 설정 여부
	 * @throws IllegalArgumentException FieldNo 가 1 미만인 경우, FieldType 이 0 미만인 경우, fieldName 이 비어 있는 경우, 매개변수가 null 인 경우
	 */
	public TypeWishListFieldData(int nFieldNo, int nFieldType,
			String strFieldName, String[] fieldValues, boolean bSummary)
			throws IllegalArgumentException {

		if (setData(nFieldNo, nFieldType, strFieldName, fieldValues, bSummary) == false)
		{
			throw new IllegalArgumentException();
		}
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
	private TypeWishListFieldData(Parcel in) {
		
		// The read order must match writeToParcel: number, type, summary flag, name, then the
		// length-prefixed values.
		mFieldNo = in.readInt();
		mFieldType = in.readInt();
		mIsSummay = in.readInt();
		mFieldName = in.readString();
		
		int nSize = in.readInt();
		// A prefix of 0 leaves mFieldValues null, so an empty values array does not survive a
		// round trip.
		if (nSize > 0) {
			
			mFieldValues = new String[nSize];
			in.readStringArray(mFieldValues);
		}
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
		
		// The summary flag is written as the int 0 or 1, not as a boolean.
		out.writeInt(mFieldNo);
		out.writeInt(mFieldType);
		out.writeInt(mIsSummay);
		out.writeString(mFieldName);

		if ( mFieldValues != null && mFieldValues.length > 0 ) {
			
			out.writeInt(mFieldValues.length);
			out.writeStringArray(mFieldValues);
		}
		else {
			
			out.writeInt(0);
		}
	}

	public static final Parcelable.Creator<TypeWishListFieldData> CREATOR = new Parcelable.Creator<TypeWishListFieldData>() {

		@Override
		public TypeWishListFieldData createFromParcel(Parcel in) {
				
			return new TypeWishListFieldData(in);
		}

		@Override
		public TypeWishListFieldData[] newArray(int size) {
				
			return new TypeWishListFieldData[size];
		}
	};
	
	/**
	 * 멤버 필드를 설정해준다.
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param fieldValues Field data 값들
	 * @param bSummary field data 요약정보 필드 설정 여부
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setData(int nFieldNo, int nFieldType,
			String strFieldName, String[] fieldValues, boolean bSummary) {

		// The checks short-circuit in order, so an earlier setter may already have changed its
		// member when a later one fails. A failed setData can leave the object partly updated.
		if (setFieldNo(nFieldNo) == false || setFieldtype(nFieldType) == false ||
				setFieldName(strFieldName) == false || setFieldValues(fieldValues) == false)
		{
			return false;
		}
		
		// The summary flag is applied only after every other value has been accepted.
		setSummaryField(bSummary);
		
		return true;
	}
	
	/**
	 * 멤버 필드를 설정해준다.
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param strFieldValue Field data 값
	 * @param bSummary field data 요약정보 필드 설정 여부
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setData(int nFieldNo, int nFieldType,
			String strFieldName, String strFieldValue, boolean bSummary) {

		if (setFieldNo(nFieldNo) == false || setFieldtype(nFieldType) == false ||
				setFieldName(strFieldName) == false || setFieldValue(strFieldValue) == false)
		{
			return false;
		}
		
		setSummaryField(bSummary);
		
		return true;
	}
	
	/**
	 * 멤버 필드를 설정해준다.
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param fieldValues Field data 값들
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setData(int nFieldNo, int nFieldType,
			String strFieldName, String[] fieldValues) {

		return setData(nFieldNo, nFieldType, strFieldName, fieldValues, false);
	}
		
	
	/**
	 * 멤버 필드를 설정해준다.
	 * 
	 * @param nFieldNo 필드 번호
	 * @param nFieldType field data 타입
	 * @param strFieldName Field data 이름
	 * @param fieldValue Field data 값
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setData(int nFieldNo, int nFieldType,
			String strFieldName, String fieldValue) {

		return setData(nFieldNo, nFieldType, strFieldName, fieldValue, false);
	}
	
	/**
	 * mFieldNo 을 반환한다.
	 * 
	 * @return int 형 field No 반환
	 */
	public int getFieldNo() {

		return mFieldNo;
	}

	/**
	 * mFieldNo 을 설정한다.
	 * 
	 * @param nFieldNo 필드 번호, 1 이상 값만 유효하다.
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setFieldNo(int nFieldNo) {

		// Field numbers are 1-based, which matches the size + 1 numbering used by
		// TypeWishList.addField.
		if (nFieldNo < 1) {

			return false;
		}

		mFieldNo = nFieldNo;
		return true;
	}

	/**
	 * mFieldType 을 반환한다.
	 * 
	 * @return int 형 Type 값을 반환한다.
	 */
	public int getFieldType() {

		return mFieldType;
	}

	/**
	 * mFieldType 을 설정한다.
	 * 
	 * @param nFieldType field data 타입, 0 이상 값만 유효하다.
	 * 
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setFieldtype(int nFieldType) {

		// Type 0 is accepted. Only negative values are refused, and -1 is the unset default.
		if (nFieldType < 0) {

			return false;
		}

		mFieldType = nFieldType;
		return true;
	}

	/**
	 * mFieldName 을 반환한다.
	 * @return String 형 name 값 을 반환한다.
	 */
	public String getFieldName() {

		return mFieldName;
	}

	/**
	 * mFieldName 을 설정한다.
	 * 
	 * @param strFieldName Field data 이름
	 * 
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setFieldName(String strFieldName) {

		if (strFieldName == null || strFieldName.length() < 1) {

			return false;
		}

		mFieldName = strFieldName;
		return true;
	}

	/**
	 * mFieldValues 을 반환한다.
	 * @return mFieldValues 을 반환한다.
	 */
	public String[] getFieldValues() {

		return mFieldValues;
	}

	/**
	 * mFieldValues 를 설정한다.
	 * @param fieldValues string values 값
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	public boolean setFieldValues(String[] fieldValues) {

		// A zero-length array is accepted here. The values are copied, so later changes to the
		// caller's array do not affect this field.
		if (fieldValues == null) {

			return false;
		}

		int nLen = fieldValues.length;
		mFieldValues = new String[nLen];
		System.arraycopy(fieldValues, 0, mFieldValues, 0, nLen);
		return true;
	}

	/**
	 * 단일 값으로 mFieldValues 를 설정한다.
	 * 
	 * @param fieldValue String 형 field 값
	 * @return 설정에 성공하면 true 를 실패하면 false 를 반환한다.
	 */
	protected boolean setFieldValue(String fieldValue) {

		// Unlike the array setter, this refuses a null element, so the String-based constructor
		// rejects a null value.
		if (fieldValue == null) {

			return false;
		}

		mFieldValues = new String[1];
		mFieldValues[0] = fieldValue;
		return true;
	}

	/**
	 * 해당 멤버필드가 요약정보여부를 반환한다.
	 * @return 요약여부를 반환한다. true => 요약정보
	 */
	public boolean isSummaryField() {

		return (mIsSummay != 0);
	}

	/**
	 * 해당 멤버 필드의 요약 정보 여부를 설정한다.
	 * @param bSummary boolean 형 summary 값
	 */
	public void setSummaryField(boolean bSummary) {

		// Stored as an int so it can go through Parcel.writeInt.
		mIsSummay = (bSummary == true ? 1 : 0);
	}

	/**
	 * 멤버 변수를 clear 한다.
	 */
	public void clear() {

		mFieldNo = 0;
		mFieldType = -1;
		mFieldName = null;
		mIsSummay = 0;

		// Value slots are blanked to "" rather than released, so the array length is kept after
		// clear.
		for (int i = 0; mFieldValues != null && i < mFieldValues.length; i++) {
			mFieldValues[i] = "";
		}
	}
}
