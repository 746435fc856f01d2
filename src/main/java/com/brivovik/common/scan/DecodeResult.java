/*
 * Carries one decode outcome to the result callback. Barcode type, the first contents entry's type
 * and the contents list are fixed at construction; error code and min/max intensity start at 0 and
 * change only through their setters.
 */
package com.brivovik.common.scan;

import com.brivovik.common.code.type.ContentsType;

import java.util.ArrayList;

public class DecodeResult {
	private int mBarcodeType		= -1;
	/**
	 * Stays -1 when no contents entry was resolved, and OneDimDecodeManager reports that case as
	 * an unknown barcode.
	 */
	private int mContentsType		= -1;
	private int mErrorCode			= 0;
	private int	mMinIntensity		= 0;
	private int mMaxIntensity		= 0;
	private ArrayList<ContentsType> mContentsList = null;

	public DecodeResult(int nBarcodeType, int nContentsType, ArrayList<ContentsType> contentsList) {
		mBarcodeType = nBarcodeType;
		mContentsType = nContentsType;
		mContentsList = contentsList;
	}

	public int getBarcodeType() {
		return mBarcodeType;
	}

	public int getContentsType() {
		return mContentsType;
	}

	public ArrayList<ContentsType> getContensList() {
		return mContentsList;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public int getMinIntensity() {
		return mMinIntensity;
	}
	public int getMaxIntensity() {
		return mMaxIntensity;
	}

	public void setErrorCode(int nErrorCode) {
		mErrorCode = nErrorCode;
	}
	public void setMinIntensity(int nMin) {
		mMinIntensity = nMin;
	}
	public void setMaxIntensity(int nMax) {
		mMaxIntensity = nMax;
	}
}
