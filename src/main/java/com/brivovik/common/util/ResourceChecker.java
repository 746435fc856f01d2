package com.brivovik.common.util;

import android.content.res.Resources;

public class ResourceChecker {

	/**
	 * 문자열 리소스를 돌려준다. id 가 0 이거나 없으면 "".
	 */
	public static String getResString(Resources res, int id) {
		if (res == null || id == 0) return "";
		// A missing id throws Resources.NotFoundException, caught here to give "".
		try {
			return res.getString(id);
		} catch (Exception e) {
			return "";
		}
	}
}
