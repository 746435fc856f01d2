/*
 * Holds one decode input: raw preview bytes with their size, or an image Uri with a Context. The
 * constructor used fixes the form, and isUri reports it.
 */
package com.brivovik.common.scan;

import android.content.Context;
import android.net.Uri;

public class PreviewFrame {
	private byte[] mData	= null;
	private int mWidth		= 0;
	private int mHeight		= 0;
	private Uri mImgUri		= null;
	private boolean mIsUri	= false;
	private Context mContext= null;

	/**
	 * Data stays null and the size stays 0, so a byte-based decoder gets nothing to read.
	 */
	public PreviewFrame(Context context, Uri imgUri) {
		mImgUri = imgUri;
		mWidth = 0;
		mHeight = 0;
		mIsUri = true;
		mContext = context;
	}

	public PreviewFrame(byte [] data, int nWidth, int nHeight) {
		mData = data;
		mWidth = nWidth;
		mHeight = nHeight;
		mIsUri = false;
	}

	public byte[] getData() {
		return mData;
	}

	public Uri getUri() {
		return mImgUri;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public boolean isUri() {
		return mIsUri;
	}
	public Context getContext() {
		return mContext;
	}

}
