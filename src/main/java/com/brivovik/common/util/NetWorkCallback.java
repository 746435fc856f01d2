package com.brivovik.common.util;

/**
 * NetWorkTask 의 응답을 받는 쪽
 */
public interface NetWorkCallback {
	/**
	 * strResult is the response body, or null when the request failed.
	 */
	public void onResultCallback(String strResult);
}
