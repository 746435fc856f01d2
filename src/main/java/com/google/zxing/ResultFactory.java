/*
 * Singleton that keeps the Result last built by createResultSet. The getters read that stored
 * Result and return null when there is none. release clears both the stored result and the
 * instance, so the next get() creates a new instance.
 */
package com.google.zxing;

public class ResultFactory {
	private Result mResult = null;

	private ResultFactory() {
	}

	private static ResultFactory mInstance = null;

	public static ResultFactory get() {
		synchronized (ResultFactory.class) {
			if (mInstance == null) {
				mInstance = new ResultFactory();
			}
		}
		return mInstance;
	}

	public void release() {
		mResult = null;
		mInstance = null;
	}

	public Result createResultSet(String text, byte[] rawBytes,
			ResultPoint[] resultPoints, BarcodeFormat format) {
		// Cleared first so that a failed construction leaves null instead of the previous result.
		mResult = null;
		try {
			mResult = new Result(text, rawBytes, resultPoints, format);
		} catch (Exception e) {
		}
		return mResult;
	}

	public Result getResult() {
		return mResult;
	}

	public String getText() {
		return (mResult != null) ? mResult.getText() : null;
	}

	public byte[] getRawBytes() {
		return (mResult != null) ? mResult.getRawBytes() : null;
	}

	public ResultPoint[] getResultPoints() {
		return (mResult != null) ? mResult.getResultPoints() : null;
	}
}
