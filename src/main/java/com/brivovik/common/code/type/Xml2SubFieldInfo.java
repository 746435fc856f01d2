/*
 * Holds one sub-field as an integer id plus raw bytes, and passes it across Android Parcels by
 * writing the id, a byte count and the bytes, which the private constructor used by CREATOR reads
 * back in that order. The bytes can be read back as a big-endian integer of one to four bytes, or
 * as text decoded in a named charset, with "VISCII" routed through VisciiEncoding first.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.util.VisciiEncoding;

public class Xml2SubFieldInfo implements Parcelable {

	private static final String TAG = Xml2SubFieldInfo.class.getName();
	
	public int mFieldId;
	public byte[] mFieldData = null;
	
	/**
	 * Allocates a zero-filled buffer of nLen bytes for the caller to fill through getFieldData; a
	 * negative nLen throws NegativeArraySizeException.
	 */
	public Xml2SubFieldInfo( int nFieldId, int nLen )
	{
		mFieldId = nFieldId;
		mFieldData = new byte[nLen];
	}
	
	private Xml2SubFieldInfo(Parcel in)
	{
		mFieldId = in.readInt();
		// A size of 0 leaves mFieldData null, so an empty array written by writeToParcel comes
		// back as null.
		int nSize = in.readInt();
		if( nSize > 0 )
		{
			mFieldData = new byte[nSize];
			in.readByteArray(mFieldData);
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt( mFieldId );
		// The explicit count lets the reader allocate the array before readByteArray fills it;
		// null and empty data both write 0.
		if( mFieldData != null && mFieldData.length > 0 )
		{
			out.writeInt( mFieldData.length );
			out.writeByteArray( mFieldData );
		}
		else
			out.writeInt( 0 );
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<Xml2SubFieldInfo> CREATOR = new Parcelable.Creator<Xml2SubFieldInfo>() {

		@Override
		public Xml2SubFieldInfo createFromParcel(Parcel in) {
			return new Xml2SubFieldInfo(in);
		}

		@Override
		public Xml2SubFieldInfo[] newArray(int size) {
			return new Xml2SubFieldInfo[size];
		}
		
	};

	public int getFieldId() {
		return mFieldId;
	}
	
	public int getFieldDataInt() {
		if( mFieldData != null && mFieldData.length > 0 )
			return byte2int( mFieldData );
		// -1 also comes back for null or empty data, so a stored value of -1 cannot be told apart
		// from no data.
		return -1;
	}
	
	public String getFieldDataString(String encoding) {
		String strValue = null;
		if (encoding == null)
			return null;
		// Null or empty data yields null, as does a failed decode such as an unknown charset name,
		// which is only logged.
		if (mFieldData != null && mFieldData.length > 0) {
			try {
				if(encoding.equals("VISCII"))
					strValue = new String(VisciiEncoding.getVisciiUnicode(mFieldData),"UTF-16");
				else
					strValue = new String(mFieldData, encoding);
			} catch(Exception e) {
				Log.e(TAG, new StringBuilder().append(e.getMessage()).toString());
			}

		}
		return strValue;
	}
	
	public String getFieldDataString(String encoding, String strDefault) {
		String strValue = strDefault;
		// A null encoding returns null rather than strDefault; empty data or a failed decode
		// returns strDefault.
		if (encoding == null)
			return null;
		if (mFieldData != null && mFieldData.length > 0) {
			try {
				if(encoding.equals("VISCII"))
					strValue = new String(VisciiEncoding.getVisciiUnicode(mFieldData),"UTF-16");
				else
					strValue = new String(mFieldData, encoding);
			} catch(Exception e) {
				Log.e(TAG, ""+e.getMessage());
			}

		}
		return strValue;
	}
	
	public byte[] getFieldData() {
		return mFieldData;
	}

	/**
	 * Decodes b as a big-endian value by its length: 1 and 2 bytes are sign-extended because they
	 * pass through a byte and a short, so {0xFF} gives -1 and {0x80,0x00} gives -32768; 3 bytes
	 * are unsigned, so {0x01,0x00,0x00} gives 65536; 4 bytes give the full int; any other length
	 * gives 0.
	 */
	public static int byte2int(byte[] b) {
		short iValue = (short) 0;
		byte byValue = (byte) 0;
		int nRtn = 0;
		switch (b.length) {
		case 1:     
			byValue |= (b[0] << 0) & 0xFF;
			nRtn = byValue;
			break;
		case 2:
			iValue |= (b[0] << 8) & 0xFF00;
			iValue |= (b[1] << 0) & 0xFF;
			nRtn = iValue;
			break;
		case 3:
			nRtn |= b[0] << 16 & 0xFF0000;
			nRtn |= b[1] << 8 & 0xFF00;
			nRtn |= b[2] & 0xFF;
			break;
		case 4:
			nRtn |= b[0] << 24 & 0xFF000000;
			nRtn |= b[1] << 16 & 0xFF0000;
			nRtn |= b[2] << 8 & 0xFF00;
			nRtn |= b[3] & 0xFF;
			break;
		default:
			break;
		}
		return nRtn;
	}
}
