/*
 * Reads one document field at a time from the native layer and decodes it. Each getFieldValue
 * method asks JniManager for a field's raw reply and hands it to parseRetrunInfo. That method
 * splits off a big-endian return code and length and keeps the payload in fields of the single
 * shared instance; the caller then turns the payload into a string, int or byte array. The
 * getFieldData getters read whatever the last parse stored, so a parse must come first, and each
 * later parse replaces the data they see. Strings use the device charset when none is given, and
 * VISCII is handled on its own path.
 */
package com.brivovik.common.code;

import android.util.Log;

import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.VisciiEncoding;

public class FieldParser {
	private static final String TAG = FieldParser.class.getName();

    /**
     * The one instance handed out by get(); every caller shares its parse state.
     */
    private static FieldParser mInstance = null;

	/**
	 * Return code, size and payload of the last parsed reply. subFieldData holds the latest slice
	 * from the ranged getters and is replaced by each one.
	 */
	int returnCode = 0;
	int fieldSize = 0;

	byte[] fieldData = null;
	byte[] subFieldData = null;

	public final static int delimLength = 4;

	private FieldParser () {
	}

	/**
	 * Creates the instance on the first call under the class lock, so concurrent first calls still
	 * yield one object.
	 */
	public static FieldParser get () {
		synchronized (FieldParser.class) {
			if ( mInstance == null ) {
				mInstance = new FieldParser ();
			}
		}
		return mInstance;
	}


	/**
	 * 반환 정보 해석: 앞 4바이트는 반환 코드, 다음 4바이트는 데이터 길이, 그 뒤는 필드 데이터
	 */
	public int parseRetrunInfo ( byte[] returnInfo ) {
		byte[] retReturnCode = new byte[4];
		byte[] retDataLength = new byte[4];

		// Too short to hold a return code: returns -1 and leaves all stored state as it was.
		if ( returnInfo == null || returnInfo.length < 4 )
			return -1;

		System.arraycopy(returnInfo, 0, retReturnCode,0, 4);
		returnCode = byte2int(retReturnCode);

		// A negative return code is returned as is, without reading a length or replacing
		// fieldSize and fieldData.
		if ( returnCode >= 0 ) {
			if ( returnInfo.length < 8 ) {
				fieldSize = 0;
				fieldData = null;
				return -1;
			}
			System.arraycopy(returnInfo, 4, retDataLength, 0, 4);
			int nSize = byte2int(retDataLength);
			// The length must fit in the bytes after the 8-byte header. A 12-byte reply allows at
			// most 4, so a stated length of 5 gives -1. On this path returnCode has already been
			// updated.
			if ( nSize < 0 || nSize > returnInfo.length - 8 ) {
				fieldSize = 0;
				fieldData = null;
				return -1;
			}
			fieldSize = nSize;
			fieldData = new byte [ fieldSize ];
			System.arraycopy(returnInfo, 8, fieldData, 0, fieldSize);
		}
		return returnCode;
	}



	/**
	 * Document Field Return Code get
	 * @return
	 */
	public int getReturnCode () {
		return this.returnCode;
	}


	/**
	 * Document Field Size get
	 * @return
	 */
	public int getFieldSize () {
		return this.fieldSize ;
	}

	/**
	 * Document Field Data get
	 * @return
	 */
	public byte[] getFieldDataArray () {
		return this.fieldData;
	}
	public byte[] getFieldDataArray ( int nStartPos, int nSize ) {
		// The check is written as start > fieldSize - size so that start + size cannot overflow.
		// With fieldSize 10, start 6 and size 4 pass, while start 7 fails. The slice is a new
		// array kept in subFieldData.
		if ( this.fieldData == null || nStartPos < 0 || nSize < 0 || nStartPos > fieldSize - nSize ) {
			return null;
		}

		subFieldData = new byte [nSize];
		System.arraycopy(this.fieldData, nStartPos, subFieldData, 0, nSize);

		return subFieldData;
	}

	public int getFieldDataInt() {
		return byte2int(fieldData);
	}
	/**
	 * Uses the same range rule as the slice getter and returns -1 on a bad range.
	 */
	public int getFieldDataInt( int nStartPos, int nSize ) {
		if ( this.fieldData == null || nStartPos < 0 || nSize < 0 || nStartPos > fieldSize - nSize ) {
			return -1;
		}

		subFieldData = new byte[nSize];
		System.arraycopy(this.fieldData, nStartPos, subFieldData, 0, nSize);

		return byte2int(subFieldData);
	}

	/**
	 * Returns null when there is no payload or when decoding throws, for example on an unknown
	 * charset name.
	 */
	public String getFieldDataString( String encoding ) {
		String strEncoding = encoding;
		String strValue = null;

		if ( strEncoding == null ) {
			strEncoding = DeviceInfo.getCharSet();
		}

		if ( fieldData != null && fieldData.length > 0 ) {
			try {
				// VISCII text is first turned into UTF-16 bytes by VisciiEncoding, then decoded as
				// UTF-16.
				if ( strEncoding.equals( "VISCII" ) ) {
					strValue = new String( VisciiEncoding.getVisciiUnicode( fieldData ), "UTF-16" );
				}
				else {
					strValue = new String( fieldData, strEncoding );
				}
			}
			catch (Exception e)
			{ }
		}

		return strValue;
	}


	/**
	 * Decodes only the given slice, with the same range rule and charset fallback; returns null on
	 * a bad range or a decode failure.
	 */
	public String getFieldDataString( int nStartPos, int nSize, String encoding ) {
		if ( this.fieldData == null || nStartPos < 0 || nSize < 0 || nStartPos > fieldSize - nSize )
			return null;

		String strEncoding = encoding;
		String strValue = null;

		if ( strEncoding == null ) {
			strEncoding = DeviceInfo.getCharSet();
		}

		try
		{
			subFieldData = new byte[nSize];
			System.arraycopy( this.fieldData, nStartPos, subFieldData, 0, nSize);

			if ( strEncoding.equals( "VISCII" ) ) {
				strValue = new String( VisciiEncoding.getVisciiUnicode( subFieldData ), "UTF-16" );
			}
			else {
				strValue = new String( subFieldData, strEncoding );
			}
		}
		catch (Exception e)
		{ }

		return strValue;
	}

	/**
	 * Works like the one-argument form, but gives strDefault for empty data or a decode failure,
	 * and logs the error.
	 */
	public String getFieldDataString( String encoding, String strDefault ) {
		String strEncoding = encoding;
		String strValue = strDefault;

		if ( strEncoding == null ) {
			strEncoding = DeviceInfo.getCharSet();
		}

		if ( fieldData != null && fieldData.length > 0 ) {
			try {
				if ( strEncoding.equals( "VISCII" ) ) {
					strValue = new String( VisciiEncoding.getVisciiUnicode( fieldData ), "UTF-16" );
				}
				else {
					strValue = new String( fieldData, strEncoding );
				}
			}
			catch (Exception e)
			{
				strValue = strDefault;
				Log.e( TAG, e.getMessage() + "" );
			}
		}

		return strValue;
	}

	/**
	 * Fetches and parses field nField, then decodes it in the device charset. Returns null for a
	 * negative return code, an empty field or any exception, including one from the native call.
	 */
	public String getFieldValueString( int nField ) {

		String strValue = null;
		String strEncoding = "";

		strEncoding = DeviceInfo.getCharSet();

		int nRtn = 0;

		try {
			nRtn = this.parseRetrunInfo( JniManager.get().getFieldData(nField) );

			if ( nRtn >= 0 && getFieldSize() > 0 ) {
				if ( strEncoding.equals( "VISCII" ) )
				{
					strValue = new String( VisciiEncoding.getVisciiUnicode( fieldData ), "UTF-16" );
				}
				else
				{
					strValue = new String( fieldData, strEncoding );
				}
			}
		}
		catch (Exception e) {
			Log.e( TAG, e.getMessage() + "" );
		}

		return strValue;
	}
	public String getFieldValueString( int nField, String encoding ) {

		String strEncoding = encoding;

		if ( strEncoding == null ) {
			strEncoding = DeviceInfo.getCharSet();
		}

		String strValue = null;

		int nRtn = 0;

		try
		{
			nRtn = this.parseRetrunInfo( JniManager.get().getFieldData(nField) );

			if ( nRtn >= 0 && getFieldSize() > 0 )
			{
				if ( strEncoding.equals( "VISCII" ) )
				{
					strValue = new String( VisciiEncoding.getVisciiUnicode( fieldData ), "UTF-16" );
				}
				else
				{
					strValue = new String( fieldData, strEncoding );
				}
			}
		}
		catch (Exception e)
		{
			Log.e( TAG, e.getMessage() + "" );
		}

		return strValue;
	}
	/**
	 * Returns strDefault whenever decoding produced nothing, so an empty field and a failed call
	 * look the same.
	 */
	public String getFieldValueString( int nField, String encoding, String strDefault )
	{
		String strValue = null;

		String strEncoding = encoding;

		if ( strEncoding == null )
		{
			strEncoding = DeviceInfo.getCharSet();
		}

		int nRtn = 0;

		try
		{
			nRtn = this.parseRetrunInfo( JniManager.get().getFieldData(nField) );

			if ( nRtn >= 0 && getFieldSize() > 0 )
			{
				if ( strEncoding.equals( "VISCII" ) )
				{
					strValue = new String( VisciiEncoding.getVisciiUnicode( fieldData ), "UTF-16" );
				}
				else
				{
					strValue = new String( fieldData, strEncoding );
				}
			}
		}
		catch (Exception e)
		{
			Log.e( TAG, e.getMessage() + "" );
		}

		if ( strValue == null )
			strValue = strDefault;

		return strValue;
	}
	/**
	 * Returns -1 when the return code is negative or the field is empty; otherwise returns the
	 * payload read as a big-endian number. Exceptions are not caught here.
	 */
	public int getFieldValueInt( int nField ) {
		int nRtn = 0;
		int nData = -1;
		nRtn = parseRetrunInfo( JniManager.get().getFieldData(nField) );

		if ( nRtn >= 0 && getFieldSize() > 0 )
			nData = byte2int(fieldData);

		return nData;
	}
	/**
	 * Returns the parser's own fieldData array, not a copy.
	 */
	public byte[] getFieldValueByteArray( int nField ) {
		byte[] data = JniManager.get().getFieldData(nField);
		int nRtn = parseRetrunInfo( data );

		if ( nRtn >= 0 && getFieldSize() > 0 )
			return fieldData;

		return null;
	}

	/**
	 * Drops the payload arrays. returnCode and fieldSize keep their values, but the ranged getters
	 * still fail because the data is null.
	 */
	public void release () {
		this.fieldData = null;
		this.subFieldData = null;
	}


	/**
	 *    바이트 배열을 숫자로 변환하는 함수
	 *    Big Endian 방식
	 *
	 * @param bytes
	 * @return
	 */
	int byte2int (byte[] bytes)
	{
		int total = 0;
		int calc_int;

		for (int i = 0; i < bytes.length; i++)
		{
			calc_int = bytes[i];

			// Turns a negative byte into its unsigned value: -1 becomes 1, then 1 ^ 0xff = 254,
			// then 255.
			if ( calc_int < 0 )
			{
				calc_int *= -1;
				calc_int ^=  0xff;
				calc_int ++;
			}
			// Bytes are read most significant first, so {0x00, 0x00, 0x01, 0xFF} gives 256 + 255 =
			// 511. An empty array gives 0.
			total += calc_int << ( (bytes.length - i - 1) * 8 );
		}

		return total;
	}
}
