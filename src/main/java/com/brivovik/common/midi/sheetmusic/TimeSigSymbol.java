/*
 * Keeps static bitmaps of time-signature digits, plain and blue, for the numbers in NUMBERS,
 * loaded once by name through ClefSymbol.load. getImage looks up the number's index and returns
 * null for other numbers, before loading, or when a drawable is missing. SheetMusic then draws the
 * number as text.
 */
package com.brivovik.common.midi.sheetmusic;

import android.content.Context;
import android.graphics.Bitmap;

/** =======================================================================
 * <h1>TimeSigSymbol</h1>
 * 박자표 숫자 그림 (2, 3, 4, 6, 8, 9, 12, 파랑은 선택된 파트)
 * ======================================================================= */
public class TimeSigSymbol {
	private static final String TAG = TimeSigSymbol.class.getName();

	private static final int[] NUMBERS = { 2, 3, 4, 6, 8, 9, 12 };
	/**
	 * Same order as NUMBERS; each name forms the drawable name for the number at the same index.
	 */
	private static final String[] NAMES = { "two", "three", "four", "six", "eight", "nine", "twelve" };
	private static Bitmap[] mImages = null;
	private static Bitmap[] mBlueImages = null;

	/**
	 * <h1>LoadImages</h1>
	 * 숫자 그림을 한 번 읽는다.
	 */
	public static void LoadImages(Context context) {
		// Guard for the one-time load; both arrays are filled together below.
		if (mImages != null) {
			return;
		}
		mImages = new Bitmap[NUMBERS.length];
		mBlueImages = new Bitmap[NUMBERS.length];
		for (int i = 0; i < NUMBERS.length; i++) {
			mImages[i] = ClefSymbol.load(context, "ve_com_mid_img_part_" + NAMES[i]);
			mBlueImages[i] = ClefSymbol.load(context, "ve_com_mid_img_part_blue_" + NAMES[i]);
		}
	}

	/** 숫자 그림, 그림이 없는 숫자이면 null */
	static Bitmap getImage(int nNumber, boolean bBlue) {
		if (mImages == null) {
			return null;
		}
		for (int i = 0; i < NUMBERS.length; i++) {
			if (NUMBERS[i] == nNumber) {
				return bBlue ? mBlueImages[i] : mImages[i];
			}
		}
		return null;
	}
}
