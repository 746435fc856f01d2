/*
 * Keeps four static clef bitmaps, plain and blue versions of treble and bass, which are read once
 * by drawable name and then handed out by getImage. The first non-null treble image turns later
 * LoadImages calls into no-ops. Until then, or when a drawable is missing, getImage returns null.
 */
package com.brivovik.common.midi.sheetmusic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** =======================================================================
 * <h1>ClefSymbol</h1>
 * 높은음자리표와 낮은음자리표 그림 (파랑은 선택된 파트)
 * ======================================================================= */
public class ClefSymbol {
	private static final String TAG = ClefSymbol.class.getName();

	private static Bitmap mTreble = null;
	private static Bitmap mBass = null;
	private static Bitmap mBlueTreble = null;
	private static Bitmap mBlueBass = null;

	/**
	 * <h1>LoadImages</h1>
	 * 자리표 그림을 한 번 읽는다.
	 */
	public static void LoadImages(Context context) {
		// Only the treble image is checked, so if it failed to load the next call reloads all
		// four.
		if (mTreble != null) {
			return;
		}
		mTreble = load(context, "ve_com_mid_img_part_treble");
		mBass = load(context, "ve_com_mid_img_part_bass");
		mBlueTreble = load(context, "ve_com_mid_img_part_blue_treble");
		mBlueBass = load(context, "ve_com_mid_img_part_blue_bass");
	}

	static Bitmap load(Context context, String strName) {
		Resources res = context.getResources();
		// getIdentifier returns 0 for an unknown name, and null is returned then so callers can
		// skip drawing. TimeSigSymbol also loads its digits through this method.
		int nId = res.getIdentifier(strName, "drawable", context.getPackageName());
		if (nId == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(res, nId);
	}

	/** 자리표 그림, 읽지 않았으면 null */
	static Bitmap getImage(boolean bTreble, boolean bBlue) {
		if (bTreble) {
			return bBlue ? mBlueTreble : mTreble;
		}
		return bBlue ? mBlueBass : mBass;
	}
}
