package com.brivovik.common.util;

import java.util.Map;

/**
 * NetWorkTask 에 넘기는 요청 하나
 */
public class NetWrorkTaskParam {
	private static final String TAG = NetWrorkTaskParam.class.getName();

	/**
	 * Package-private fields read directly by NetWorkTask. Null params means no query and no body.
	 */
	String 							mUrl;
	String 							mMethod;
	String 							mUserAgent;
	Map<String, Object> 			mParams;

	/**
	 * method is "POST" or "GET"; params are sent as a UTF-8 form (POST) or query string (GET).
	 */
	public NetWrorkTaskParam(String url, String method, String userAgent, Map<String, Object> params) {
		mUrl = url;
		mMethod = method;
		mUserAgent = userAgent;
		mParams = params;
	}
}
