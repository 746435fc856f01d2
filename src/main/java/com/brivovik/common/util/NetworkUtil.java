/*
 * Reports whether the device has an active network that is connected.
 */
package com.brivovik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** 연결된 활성 네트워크가 있는지 */
	public static boolean chkNetStatus(Context context) {
		// A missing ConnectivityManager or a missing active network both give false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return chkNetStatus(context);
	}
}
