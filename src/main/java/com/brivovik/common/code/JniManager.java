/*
 * Wraps a native barcode library, loaded once when the class initializes, behind one shared
 * instance. Every public method first checks a static flag that is set only if the load succeeded.
 * When the load failed, each method returns a fixed fallback (-1, null, 0 or an empty string) or
 * does nothing, so callers never reach a native method that has no library behind it. Reader
 * methods hand an image to native code, and the field accessors later query by id or index alone,
 * so decode and build results stay inside the native library between calls rather than in Java
 * objects.
 */
package com.brivovik.common.code;

import android.util.Log;

public class JniManager {

	/**
	 * The fully qualified class name; it is used only for the log line when the library fails to
	 * load.
	 */
	private static final String TAG = JniManager.class.getName();

	/**
	 * Created lazily by get() under the class lock and never cleared afterwards.
	 */
	private static JniManager m_Instance = null;
	/**
	 * Written only by the static initializer, after System.loadLibrary returns. If loading throws,
	 * it stays false for the life of the class, and every wrapper below falls back instead of
	 * calling native code.
	 */
	private static boolean mUsable = false;

	// ////////////////////////////////
	// Declaration for calling JNI
	// ////////////////////////////////

	static {
		// Only UnsatisfiedLinkError is caught. Any other error or exception thrown by the load
		// escapes the static block and fails class initialization.
		try {
			// By platform convention this name resolves to lib<name>.so in the app's native
			// library directory.
			System.loadLibrary("voiceyedecode");
			mUsable = true;
		} catch (UnsatisfiedLinkError e) {
			// Concatenating with an empty string turns a null message into the text "null" instead
			// of passing null to Log.e.
			Log.e(TAG, "" + e.getMessage());
		}
	}

	// Common
	public int readHardtackPhone32BGRA(int[] arPixel, int nWidth, int nHeight,
			int nCropX, int nCropY, int nCropWidth, int nCropHeight,
			int nIsAllSearch) {
		// With the library missing, this returns -1 without reading the pixel array. All crop and
		// search arguments pass to native code unchanged.
		if (!mUsable)
			return -1;
		return nativeReadHardtackPhone32BGRA(arPixel, nWidth, nHeight, nCropX,
				nCropY, nCropWidth, nCropHeight, nIsAllSearch);
	}

	public int readHardtackFromFile(String strImagePath, int nImageType,
			int nIsAllSearch) {
		// The path and type are forwarded as given, and the Java side does not check the file.
		if (!mUsable)
			return -1;
		return nativeReadHardtackFromFile(strImagePath, nImageType,
				nIsAllSearch);
	}

	public int readHardtackFromBuffer(byte[] buff, int nImageType,
			int nIsAllSearch) {
		// This is the only reader that checks its array for null, and it gives the same -1 that
		// the missing-library case gives.
		if (buff == null || !mUsable)
			return -1;
		return nativeReadHardtackFromBuffer(buff, nImageType, nIsAllSearch);
	}

	public int[] readHardtackYUV(byte[] arPixel, int nWidth, int nHeight,
			int nImageFormat, int nIsAllSearch, boolean bCheckIntensity) {
		// Unlike the other readers, this returns an int array, so the fallback is null rather than
		// -1, and callers must check for null.
		if (!mUsable)
			return null;
		return nativeReadHardtackYUV(arPixel, nWidth, nHeight, nImageFormat,
				nIsAllSearch, bCheckIntensity);
	}

	public void releaseDecodeMsg() {
		// A silent no-op when the library is missing, so release can be called unconditionally.
		if (mUsable)
			nativeReleaseDecodeMsg();
	}

	public byte[] getFieldData(int nFieldId) {
		if (!mUsable)
			return null;
		return nativeGetFieldData(nFieldId);
	}

	public int getFieldCount() {
		// This returns 0 rather than -1, so a loop from index 0 to count-1 over getFieldByIndex or
		// getFieldIdByIndex runs zero times when the library is unavailable.
		if (!mUsable)
			return 0;
		return nativeGetFieldCount();
	}

	public byte[] getFieldByIndex(int nFieldIndex) {
		// The index is passed through without a range check on the Java side.
		if (!mUsable)
			return null;
		return nativeGetFieldByIndex(nFieldIndex);
	}

	public int getFieldIdByIndex(int nFieldIndex) {
		if (!mUsable)
			return -1;
		return nativeGetFieldIdByIndex(nFieldIndex);
	}

	public void setLogPath(String strPath, int isLogWrite, int isImgWrite) {
		if (mUsable)
			nativeSetLogPath(strPath, isLogWrite, isImgWrite);
	}

	/**
	 * These are public static fields that are not final, so they are not compile-time constants.
	 * Each use reads the field at runtime, and any code that assigns one changes it for every
	 * user. The values are 0, 1, 3, 4 and 7, with gaps.
	 */
	public static int CXIMAGE_FORMAT_UNKNOWN = 0;
	public static int CXIMAGE_FORMAT_BMP = 1;
	public static int CXIMAGE_FORMAT_JPG = 3;
	public static int CXIMAGE_FORMAT_PNG = 4;
	public static int CXIMAGE_FORMAT_TIF = 7;

	public byte[] decompressArrayArray(byte[] compressData) {
		if (!mUsable)
			return null;
		return nativeDecompressArrayArray(compressData);
	}

	public int decompressArrayArrayAndMakeMsg(byte[] compressData) {
		if (!mUsable)
			return -1;
		return nativeDecompressArrayArrayAndMakeMsg(compressData);
	}

	/**
	 * The field table and data bytes are forwarded as the same array references, and neither is
	 * copied or checked here.
	 */
	public byte[] makeBarcode(int nType, int nLanguage, int nWidth,
			int nHeight, int nMaxHeight, int nDpi, int[][] nFieldArrayArray,
			byte[] byteDataArray) {
		if (!mUsable)
			return null;
		return nativeMakeBarcode(nType, nLanguage, nWidth, nHeight, nMaxHeight,
				nDpi, nFieldArrayArray, byteDataArray);
	}

	public byte[] makeVolumeBarcode(int nType, int nLanguage, int nWidth,
			int nHeight, int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return null;
		return nativeMakeVolumeBarcode(nType, nLanguage, nWidth, nHeight, nDpi,
				nFieldArrayArray, byteDataArray);
	}

	public void freeVolumeBarcodeImage(int nVolumeCnt) {
		// No-op without the library; the count is forwarded unchanged.
		if (mUsable)
			nativeFreeVolumeBarcodeImage(nVolumeCnt);
	}

	public byte[] getBarcodeImage(int nImageIndex) {
		if (!mUsable)
			return null;
		return nativeGetBarcodeImage(nImageIndex);
	}

	public byte[] getMultiLangField(int nFieldId, int nLanguage,
			int nFieldBytes) {
		if (!mUsable)
			return null;
		return nativeGetMultiLangField(nFieldId, nLanguage, nFieldBytes);
	}

	public byte[] getMultiLangFieldByLangIndex(int nLanguageIndex, int nFieldId,
			int nFieldBytes) {
		if (!mUsable)
			return null;
		return nativeGetMultiLangFieldByLangIndex(nLanguageIndex, nFieldId,
				nFieldBytes);
	}

	public byte[] getMultiLangFieldByIndex(int nFieldId, int nFieldIndex,
			int nLanguage, int nFieldBytes) {
		if (!mUsable)
			return null;
		return nativeGetMultiLangFieldByIndex(nFieldId, nFieldIndex, nLanguage,
				nFieldBytes);
	}

	public int estimateHardtackCodeHeight(int nType, int nLanguage,
			int nWidth, int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray)
	{
		// A caller that treats a negative height as failure also covers the missing-library case,
		// because the fallback is -1.
		if (!mUsable)
			return -1;
		return nativeEstimateHardtackCodeHeight(nType, nLanguage, nWidth, nDpi,
				nFieldArrayArray, byteDataArray);
	}

	public byte[] makeBarcodeAdjust(int nType, int nLanguage, int nWidth,
			int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return null;
		return nativeMakeBarcodeAdjust(nType, nLanguage, nWidth, nDpi,
				nFieldArrayArray, byteDataArray);
	}

	public int makeVolumeBarcodeMsg(int nType, int nLanguage, int nWidth,
			int nHeight, int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return -1;
		return nativeMakeVolumeBarcodeMsg(nType, nLanguage, nWidth, nHeight,
				nDpi, nFieldArrayArray, byteDataArray);
	}

	public byte[] getVolatileBarcode(int nImageIndex) {
		if (!mUsable)
			return null;
		return nativeGetVolatileBarcode(nImageIndex);
	}

	public void freeVolumeBarcodeMsg() {
		// Like the other void wrappers, this does nothing when mUsable is false.
		if (mUsable)
			nativeFreeVolumeBarcodeMsg();
	}

	public byte[] getWbXmlSubElementAll(int nType, int nFieldId) {
		if (!mUsable)
			return null;
		return nativeGetWbXmlSubElementAll(nType, nFieldId);
	}

	public byte[] getWbXmlWordSubElementAll(int nType, int nFieldId) {
		if (!mUsable)
			return null;
		return nativeGetWbXmlWordSubElementAll(nType, nFieldId);
	}

	/**
	 * Takes only an index, with no handle, so the message it works on is held by the native
	 * library rather than passed from Java.
	 */
	public int parseSubADMsg(int nFieldIndex) {
		if (!mUsable)
			return -1;
		return nativeParseSubADMsg(nFieldIndex);
	}

	public int parseWbXmlSubADMsg(int nFieldId, int nFieldIndex) {
		if (!mUsable)
			return -1;
		return nativeParseWbXmlSubADMsg(nFieldId, nFieldIndex);
	}

	/**
	 * Takes no arguments at all; whatever it switches lives entirely on the native side.
	 */
	public void changeToMainADMsg() {
		if (mUsable)
			nativeChangeToMainADMsg();
	}

	/**
	 * This wrapper and the three after it forward their arguments unchanged and share the -1 or
	 * null fallback. They carry no Java-side state between calls.
	 */
	public int prepareMultipleType(int nLanguage) {
		if (!mUsable)
			return -1;
		return nativePrepareMultipleType(nLanguage);
	}

	public int addMultipleSubType(int nType, int nLanguage,
			int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return -1;
		return nativeAddMultipleSubType(nType, nLanguage, nFieldArrayArray,
				byteDataArray);
	}

	public byte[] makeMultipleTypeBarcode(int nLanguage, int nWidth,
			int nHeight, int nDpi) {
		if (!mUsable)
			return null;
		return nativeMakeMultipleTypeBarcode(nLanguage, nWidth, nHeight, nDpi);
	}

	public int makeMultipleTypeMsg(int nLanguage, int nWidth, int nHeight,
			int nDpi) {
		if (!mUsable)
			return -1;
		return nativeMakeMultipleTypeMsg(nLanguage, nWidth, nHeight, nDpi);
	}

	public byte[] makeCompressMsg(int nType, int nLanguage,
			int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return null;
		return nativeMakeCompressMsg(nType, nLanguage, nFieldArrayArray,
				byteDataArray);
	}

	/**
	 * nMaxSize is passed through with no check that it is positive.
	 */
	public int makeVolumeBarcodeMsgLimitedSize(int nType, int nLanguage,
			int nMaxSize, int[][] nFieldArrayArray, byte[] byteDataArray) {
		if (!mUsable)
			return -1;
		return nativeMakeVolumeBarcodeMsgLimitedSize(nType, nLanguage,
				nMaxSize, nFieldArrayArray, byteDataArray);
	}

	public byte[] getVolumeBarcodeMsg(int nMsgIndex) {
		if (!mUsable)
			return null;
		return nativeGetVolumeBarcodeMsg(nMsgIndex);
	}

	public String getLibraryVersion() {
		// Returns an empty string rather than null, so callers can print or compare the result
		// without a null check.
		if (!mUsable)
			return "";
		return nativeGetLibraryVersion();
	}

	// ////////////////////////////////
	// Native Methods
	// ////////////////////////////////

	// Common
	private native void nativeSetLogPath(String strPath, int isLogWrite,
			int isImgWrite);

	// Reader
	private native int nativeReadHardtackPhone32BGRA(int[] arPixel, int nWidth,
			int nHeight, int nCropX, int nCropY, int nCropWidth,
			int nCropHeight, int nIsAllSearch);

	/**
	 * Every native declaration is private, so the only way in is through the public wrappers that
	 * check mUsable first.
	 */
	private native int nativeReadHardtackFromFile(String strImagePath,
			int nImageType, int nIsAllSearch);

	private native int nativeReadHardtackFromBuffer(byte[] buff,
			int nImageType, int nIsAllSearch);

	private native int[] nativeReadHardtackYUV(byte[] arPixel, int nWidth,
			int nHeight, int nImageFormat, int nIsAllSearch,
			boolean bCheckIntensity);

	/**
	 * Declared void and given no arguments, so any result or failure of the release is invisible
	 * to Java.
	 */
	private native void nativeReleaseDecodeMsg();

	private native byte[] nativeGetFieldData(int nFieldId);

	private native int nativeGetFieldCount();

	private native byte[] nativeGetFieldByIndex(int nFieldIndex);

	private native int nativeGetFieldIdByIndex(int nFieldIndex);

	// Writer
	private native byte[] nativeDecompressArrayArray(byte[] compressData);

	private native int nativeDecompressArrayArrayAndMakeMsg(byte[] compressData);

	private native byte[] nativeMakeBarcode(int nType, int nLanguage,
			int nWidth, int nHeight, int nMaxHeight, int nDpi,
			int[][] nFieldArrayArray, byte[] byteDataArray);

	private native byte[] nativeMakeVolumeBarcode(int nType, int nLanguage,
			int nWidth, int nHeight, int nDpi, int[][] nFieldArrayArray,
			byte[] byteDataArray);

	private native void nativeFreeVolumeBarcodeImage(int nVolumeCnt);

	private native byte[] nativeGetBarcodeImage(int nImageIndex);

	private native byte[] nativeGetMultiLangField(int nFieldId, int nLanguage,
			int nFieldBytes);

	private native byte[] nativeGetMultiLangFieldByLangIndex(
			int nLanguageIndex, int nFieldId, int nFieldBytes);

	private native byte[] nativeGetMultiLangFieldByIndex(int nFieldId,
			int nFieldIndex, int nLanguage, int nFieldBytes);

	private native int nativeEstimateHardtackCodeHeight(int nType,
			int nLanguage, int nWidth, int nDpi, int[][] nFieldArrayArray,
			byte[] byteDataArray);

	private native byte[] nativeMakeBarcodeAdjust(int nType, int nLanguage,
			int nWidth, int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray);

	private native int nativeMakeVolumeBarcodeMsg(int nType, int nLanguage,
			int nWidth, int nHeight, int nDpi, int[][] nFieldArrayArray,
			byte[] byteDataArray);

	private native byte[] nativeGetVolatileBarcode(int nImageIndex);

	private native void nativeFreeVolumeBarcodeMsg();

	private native byte[] nativeGetWbXmlSubElementAll(int nType, int nFieldId);

	private native byte[] nativeGetWbXmlWordSubElementAll(int nType,
			int nFieldId);

	private native int nativeParseSubADMsg(int nFieldIndex);

	private native int nativeParseWbXmlSubADMsg(int nFieldId, int nFieldIndex);

	private native void nativeChangeToMainADMsg();

	private native int nativePrepareMultipleType(int nLanguage);

	private native int nativeAddMultipleSubType(int nType, int nLanguage,
			int[][] nFieldArrayArray, byte[] byteDataArray);

	private native byte[] nativeMakeMultipleTypeBarcode(int nLanguage,
			int nWidth, int nHeight, int nDpi);

	private native int nativeMakeMultipleTypeMsg(int nLanguage, int nWidth,
			int nHeight, int nDpi);

	private native byte[] nativeMakeCompressMsg(int nType, int nLanguage,
			int[][] nFieldArrayArray, byte[] byteDataArray);

	private native int nativeMakeVolumeBarcodeMsgLimitedSize(int nType,
			int nLanguage, int nMaxSize, int[][] nFieldArrayArray,
			byte[] byteDataArray);

	private native byte[] nativeGetVolumeBarcodeMsg(int nMsgIndex);

	// etc
	private native String nativeGetLibraryVersion();

	/**
	 * Private, so get() is the only way to obtain an instance.
	 */
	private JniManager() {
		// Exist to defeat instantiation.
	}

	/**
	 * The first call creates the instance while holding the class lock, so concurrent first calls
	 * produce a single object, and later calls return that same object. Getting the instance
	 * neither loads nor checks the library, because that already happened at class initialization.
	 * get() therefore succeeds even when every wrapper will return its fallback.
	 */
	public static JniManager get() {
		synchronized (JniManager.class) {
			if (m_Instance == null) {
				m_Instance = new JniManager();
			}
		}
		// Read after the lock is released; it is non-null here because this thread either saw or
		// made the assignment inside the block.
		return m_Instance;
	}

}
