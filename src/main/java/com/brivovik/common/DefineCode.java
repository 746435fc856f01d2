package com.brivovik.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 프로젝트 공통 설정 값. 설정은 asset 의 brivovik_config.ini 에서 읽는다.
 */
public class DefineCode {
	private static final String TAG = DefineCode.class.getName();

	/** 설정 파일 (assets) */
	public static final String CONFIG_FILE = "brivovik_config.ini";

	/** 1 = reader, 2 = worship. 이 빌드는 reader 이다. */
	public static int PROJECT_TYPE = 1;
	public static int PROJECT_SUB_TYPE = 1;

	/** 0 = 자체 코드, 1 = QR */
	public static int mBarcodeType = 0;

	/** 외부 저장소 루트 (끝에 '/' 없음) */
	public static String strExtStore = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 안내문 필드 이름 (언어 코드 -> 이름 목록) */
	public static TreeMap<Integer, String[]> leafletFieldName = null;

	public static int EXPANSION_FILE_CODE = 0;

	/**
	 * Each setter keeps the current value and returns false when the key is missing or not a whole
	 * number.
	 */
	public static boolean setProjectType(Context context) {
		String value = readConfig(context, "PROJECT_TYPE");
		if (value == null) return false;
		PROJECT_TYPE = Integer.parseInt(value);
		return true;
	}

	public static boolean setProjectSubType(Context context) {
		String value = readConfig(context, "PROJECT_SUB_TYPE");
		if (value == null) return false;
		PROJECT_SUB_TYPE = Integer.parseInt(value);
		return true;
	}

	public static boolean setExpansionFileCode(Context context) {
		String value = readConfig(context, "EXPANSION_FILE_CODE");
		if (value == null) return false;
		EXPANSION_FILE_CODE = Integer.parseInt(value);
		return true;
	}

	/** 설정 값을 읽는다. 읽을 수 없거나 숫자가 아니면 null */
	private static String readConfig(Context context, String key) {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			Properties prop = new Properties();
			prop.load(in);
			String value = prop.getProperty(key);
			if (value == null) return null;
			value = value.trim();
			// The value is parsed only as a check. A value that is not a whole number throws here,
			// so the key counts as missing.
			Integer.parseInt(value);
			return value;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			return null;
		} finally {
			// Errors on close are ignored, since the value has already been read.
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
	}
}
