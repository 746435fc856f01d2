package com.brivovik.common;

import android.util.Log;

/**
 * Context 없이 리소스 id 를 이름으로 찾는다
 */
public class CustomResMgr {
	private static final String TAG = CustomResMgr.class.getName();

	/**
	 * Reads the id from the package's R class (for example R.drawable.name of
	 * com.brivovik.nyanmageye.R for type "drawable"). Returns 0 when there is no such resource.
	 */
	public static int getResourseIdByName(String name, String type, String packageName) {
		try {
			// Nested R classes are reached with '$', as in "pkg.R$drawable". Any failure,
			// including a missing class or field, is logged and gives 0.
			Class<?> resClass = Class.forName(packageName + ".R$" + type);
			return resClass.getField(name).getInt(null);
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
			return 0;
		}
	}
}
