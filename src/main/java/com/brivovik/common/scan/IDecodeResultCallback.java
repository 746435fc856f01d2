package com.brivovik.common.scan;

/**
 * 디코딩 결과를 받는 쪽 (스캔 화면)
 */
public interface IDecodeResultCallback {
	/**
	 * Each outcome kind has its own method, so an implementer handles all three.
	 */
	public void onDecodeSucceed(DecodeResult result);

	public void onDecodeFailed(DecodeResult result);

	public void onUnknownBarcode(DecodeResult result);
}
