package com.brivovik.common.code;

import android.util.Log;

import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.VisciiEncoding;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a flat data buffer plus a parallel list of field records. Each record is int[4] {field,
 * data type, start offset in the buffer, byte length}. Fields are appended in call order, so every
 * start offset equals the sum of the lengths recorded before it.
 */
public class EncodeData  {
	private static final String TAG = EncodeData.class.getName();

	private int mContentType;
	private int mLanguage;

	private ByteArrayOutputStream mBos = null;

	/**
	 * Write offset of the next field in mBos. It must grow by exactly the bytes written, or later
	 * start offsets point at the wrong data.
	 */
	private int			mStartPos = 0;
	private ArrayList<int[]>	mFieldInfoList = null;

	/**
	 * Constructor.
	 * @param nType		content type
	 * @param nLanguage	Language code, selects the charset used for string fields
	 */
	public EncodeData(int nType, int nLanguage) {
		mContentType = nType;
		mLanguage = nLanguage;

		mFieldInfoList = new ArrayList<int[]>();
		mBos = new ByteArrayOutputStream();
	}

	/**
	 * Add Integer Field.
	 * @return true : success, false : fail
	 */
	public boolean addField(int nField, int nValue, boolean bUnsigned) {
		boolean bRtVal = true;

		if(mBos == null) return false;

		try {
			// swap then num2bytes gives little-endian order, because DataOutputStream writes
			// big-endian. Example: 0x01020304 is stored as 04 03 02 01.
			byte[] bTemp = num2bytes(swap(nValue));

			mBos.write(bTemp, 0, bTemp.length);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			// On failure nothing is added to the field list and mStartPos is unchanged.
			return bRtVal;
		}

		int[] nTemp = new int[4];
		nTemp[0] = nField;
		// data type: 1 = unsigned int, 0 = signed int
		nTemp[1] = (bUnsigned ? 1 : 0);
		nTemp[2] = mStartPos;
		nTemp[3] = 4;

		mFieldInfoList.add(nTemp);

		mStartPos += 4;

		return bRtVal;
	}

	/**
	 * Add Short Field.
	 * @return true : success, false : fail
	 */
	public boolean addField(int nField, short nValue, boolean bUnsigned) {
		boolean bRtVal = true;

		if(mBos == null) return false;

		try {
			// Same as the int case, two bytes. Example: 0x1234 is stored as 34 12.
			byte[] bTemp = num2bytes(swap(nValue));

			mBos.write(bTemp, 0, bTemp.length);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		int[] nTemp = new int[4];
		nTemp[0] = nField;
		// data type: 3 = unsigned short, 2 = signed short
		nTemp[1] = (bUnsigned ? 3 : 2);
		nTemp[2] = mStartPos;
		nTemp[3] = 2;

		mFieldInfoList.add(nTemp);

		mStartPos += 2;

		return bRtVal;
	}

	/**
	 * Add Byte Field.
	 * @return true : success, false : fail
	 */
	public boolean addField(int nField, byte byValue, boolean bUnsigned) {
		boolean bRtVal = true;

		if(mBos == null) return false;

		try {
			// A single byte has no order to swap, so it is written as is.
			byte[] byTemp = new byte[1];
			byTemp[0] = byValue;

			mBos.write(byTemp, 0, byTemp.length);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		int[] nTemp = new int[4];
		nTemp[0] = nField;
		// data type: 5 = unsigned byte, 4 = signed byte
		nTemp[1] = (bUnsigned ? 5 : 4);
		nTemp[2] = mStartPos;
		nTemp[3] = 1;

		mFieldInfoList.add(nTemp);

		mStartPos += 1;

		return bRtVal;
	}

	/**
	 * Add String Field. <br>
	 * The string is encoded with the charset of this data's language setting.
	 * @return true : success, false : fail
	 */
	public boolean addField(int nField, String strValue) {
		boolean bRtVal = true;

		if(mBos == null) return false;
		// A null string is rejected before anything is written to the buffer.
		if(strValue == null) return false;

		int nLen = 0;

		try{
			String strEncoding = DeviceInfo.getCharSet(mLanguage);
			byte[] byData = null;

			// VISCII is handled by VisciiEncoding instead of String.getBytes.
			if(strEncoding.equals("VISCII"))
				byData = VisciiEncoding.encodeData(strValue);
			else
				byData = strValue.getBytes(strEncoding);

			// The length is the encoded byte count, which can differ from strValue.length() for
			// multibyte charsets. An empty string records a field of length 0.
			nLen = byData.length;
			mBos.write(byData, 0, nLen);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		int[] nTemp = new int[4];
		nTemp[0] = nField;
		// data type: 6 = string
		nTemp[1] = 6;
		nTemp[2] = mStartPos;
		nTemp[3] = nLen;

		mFieldInfoList.add(nTemp);

		mStartPos += nLen;

		return bRtVal;
	}

	/**
	 * Add Byte buffer field
	 * @param nField	Field name
	 * @param byteArray	byte buffer
	 * @return true : success, false : fail
	 */
	public boolean addField(int nField, byte[] byteArray)
	{
		boolean bRtVal = true;

		if(mBos == null) return false;
		if(byteArray == null) return false;

		int nLen = 0;

		try {
			nLen = byteArray.length;
			mBos.write(byteArray, 0, nLen);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		int[] nTemp = new int[4];

		nTemp[0] = nField;
		// data type: 7 = byte buffer
		nTemp[1] = 7;
		nTemp[2] = mStartPos;
		nTemp[3] = nLen;

		mFieldInfoList.add(nTemp);

		mStartPos += nLen;

		return bRtVal;
	}

	/**
	 * Add File field<br>
	 * @param nField		Field name
	 * @param strPath		file path
	 * @return true : success, false : fail
	 */
	public boolean addFieldFromFile(int nField, String strPath)
	{
		boolean bRtVal = true;

		if(mBos == null) return false;
		if(strPath == null) return false;

		int nLen = 0;

		try {
			boolean bExist = new File(strPath).exists();
			// A missing file returns false without writing or recording a field.
			if(!bExist) return false;
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		// Create File input stream
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;

		// read file
		try {
			fis = new FileInputStream(strPath);
			bos = new ByteArrayOutputStream();

			byte[] byBuff = new byte[1024];
			int nReadLen = -1;

			while(true) {
				nReadLen = fis.read(byBuff);
				if(nReadLen == -1) break;
				bos.write(byBuff, 0, nReadLen);
				// nLen counts only the bytes actually read, so it matches bos contents.
				nLen += nReadLen;
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
		} finally {
			try {
				fis.close();
			} catch(Exception e) {}
		}

		// A read failure is returned only after the input stream has been closed in the finally
		// block.
		if(!bRtVal) return bRtVal;

		try {
			byte[] byData = bos.toByteArray();
			// The whole file is copied into the main buffer only after it has been read fully, so
			// a failed read leaves mBos untouched.
			mBos.write(byData, 0, nLen);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			bRtVal = false;
			return bRtVal;
		}

		int[] nTemp = new int[4];

		nTemp[0] = nField;
		// data type: 7 = byte buffer
		nTemp[1] = 7;
		nTemp[2] = mStartPos;
		nTemp[3] = nLen;

		mFieldInfoList.add(nTemp);

		mStartPos += nLen;

		try {
			bos.close();
		} catch(Exception e) {}

		return bRtVal;
	}

	/**
	 * Get content type code
	 * @return content type code
	 */
	public int getContentType() { return mContentType; }

	/**
	 * Get language code
	 * @return language code
	 */
	public int getLanguage() { return mLanguage; }

	/**
	 * Get data field array array.<br>
	 * Each Field contains int[]. <br>
	 * Field Detail info<br>
	 * values[0] = field name<br>
	 * values[1] = field data type<br>
	 * values[2] = field data start pos of data array<br>
	 * values[3] = field data length<br>
	 * @return Field infomation array array
	 */
	public int[][] getFieldInfoArrayArray() {
		int[][] aArray = null;

		int nSize = mFieldInfoList.size();
		// Each record is copied, so callers can change the returned arrays without touching the
		// internal list.
		aArray = new int[nSize][4];

		int[] nTemp = null;

		for(int i=0; i<nSize; i++) {
			nTemp = mFieldInfoList.get(i);
			System.arraycopy(nTemp, 0, aArray[i], 0, 4);
		}

		return aArray;
	}

	/**
	 * Get field data array.
	 * @return data byte array
	 */
	public byte[] getDataArray() {
		if(mBos == null) return null;
		// Returns a copy of the bytes written so far. After release() it returns null.
		return mBos.toByteArray();
	}

	/**
	 * Object allocated memory release. <br>
	 * If not use object, call release method.
	 */
	public void release() {
		try {
			if(mBos != null) {
				mBos.close();
				mBos = null;
			}

			if(mFieldInfoList != null) {
				mFieldInfoList.clear();
				mFieldInfoList = null;
			}
		} catch(IOException e) {}
	}

	// ==================================================
	// Byte <-> Numbers Method
	// ==================================================
	// byte[]를 int형으로 변환
	public static int byte2int(byte[] res) {
		int targets = 0;

		for(int i=0; i<res.length; i++) {
			int _tt = 0;

			// For a negative byte b, (-b ^ 255) + 1 equals b & 0xFF. Example: -1 gives 1 ^ 255 =
			// 254, plus 1 = 255.
			if(res[i] < 0) {
				int a = res[i];
				a = a * (-1);
				a = a ^ 255;
				a += 1;
				_tt = a << ((res.length - i - 1) * 8);
			} else {
				_tt = (res[i] << ((res.length - i - 1) * 8));
			}
			targets += _tt;
		}

		return targets;
	}

	// ==================================================
	// Number Methods
	// ==================================================
	// numbers -> byte[]
	public static byte[] num2bytes(byte data) {
		byte[] bRt = null;

		// Create Output byte arry stream
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeByte((int)data);

			bRt = bos.toByteArray();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			return bRt;
		} finally {
			try {
				dos.flush();
				dos.close();
				bos.close();
			} catch(Exception e) {}
		}

		return bRt;
	}

	public static byte[] num2bytes(short data) {
		byte[] bRt = null;

		// Create Output byte arry stream
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeShort(data);

			bRt = bos.toByteArray();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			return bRt;
		} finally {
			try {
				dos.flush();
				dos.close();
				bos.close();
			} catch(Exception e) {}
		}

		return bRt;
	}

	public static byte[] num2bytes(int data) {
		byte[] bRt = null;

		// Create Output byte arry stream
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeInt(data);

			bRt = bos.toByteArray();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			return bRt;
		} finally {
			try {
				dos.flush();
				dos.close();
				bos.close();
			} catch(Exception e) {}
		}

		return bRt;
	}

	public static byte[] num2bytes(long data) {
		byte[] bRt = null;

		// Create Output byte arry stream
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeLong(data);

			bRt = bos.toByteArray();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()+"");
			return bRt;
		} finally {
			try {
				dos.flush();
				dos.close();
				bos.close();
			} catch(Exception e) {}
		}

		return bRt;
	}

	// Swapping short value
	public static short swap (short value)
	{
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;

		return (short)(b1 << 8 | b2 << 0);
	}

	// Swapping char value
	public static char swap (char value)
	{
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;

		return (char)(b1 << 8 | b2 << 0);
	}
	// Swapping int value
	public static int swap (int value)
	{
		// The low half, byte-swapped, becomes the high half. Example: 0x01020304 becomes
		// 0x04030201.
		int b1 = swap((short)(value)) & 0xffff;
		int b2 = swap((short)(value >> 16)) & 0xffff;

		return b1 << 16 | b2 << 0;
	}

	// Swapping long value
	public static long swap (long value)
	{
		// Same scheme with 32-bit halves, so all eight bytes are reversed.
		long b1 = swap((int)(value)) & 0xffffffffL;
		long b2 = swap((int)(value >> 32)) & 0xffffffffL;

		return b1 << 32 | b2 << 0;
	}

	// Swapping float value
	public static float swap (float value)
	{
		// Raw bits keep NaN payloads unchanged through the swap. The swapped result is a byte
		// pattern, not a meaningful float.
		int intValue = Float.floatToRawIntBits(value);
		intValue = swap(intValue);
		return Float.intBitsToFloat(intValue);
	}

	// Swapping double value
	public static double swap (double value)
	{
		long longValue = Double.doubleToRawLongBits(value);
		longValue = swap(longValue);
		return Double.longBitsToDouble(longValue);
	}

	// ==================================================
	// Debug loop
	// ==================================================
	@Override
	public String toString() {
		int nSize = mFieldInfoList.size();

		// Empty when there are no fields or the buffer was released.
		if(nSize <= 0) return "";
		if(mBos == null) return "";

		String strRv = "";
		int[][] aArray = getFieldInfoArrayArray();

		byte[] byData = getDataArray();
		for(int i=0; i<nSize; i++) {
			strRv += ("Barcode Type : " + aArray[i][0]);
			int nLen = aArray[i][3];
			byte[] byTemp = new byte[nLen];

			System.arraycopy(byData, aArray[i][2], byTemp, 0, nLen);
			if(aArray[i][1] == 0) {
				strRv += (", Value(int) : " + byte2int(byTemp));
			} else {
				strRv += (", Value(String) : " + new String(byTemp));
			}

			strRv += "\r\n";
		}

		return strRv;
	}
}
