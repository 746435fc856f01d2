/*
 * Keeps one shared instance over the private "preference" SharedPreferences file and reads and
 * writes int values by key.
 */
package com.brivovik.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정 값 (SharedPreferences)
 */
public class Preference {
	public static final String KEY_TTS_SPEED = "KEY_TTS_SPEED";

	private static Preference mInstance = null;
	private SharedPreferences mPref;

	private Preference(Context context) {
		mPref = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	public static synchronized Preference get(Context context) {
		// The application context is stored, so the shared instance does not hold on to the
		// caller's activity.
		if (mInstance == null) mInstance = new Preference(context.getApplicationContext());
		return mInstance;
	}

	public int getPreference(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void setPreference(String key, int value) {
		// commit writes synchronously on the calling thread.
		mPref.edit().putInt(key, value).commit();
	}
}
