/*
 * Shows the whole numbers from minValue to maxValue as wheel rows, with item index mapped to
 * minValue plus index.
 */
package com.brivovik.common.widget;

import android.content.Context;

/**
 * Wheel adapter for the whole numbers minValue to maxValue; item 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private static final String TAG = NumericWheelAdapter.class.getName();

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: min 1 and max 12 give 12 items, and index 3 shows "4".
		return mMaxValue - mMinValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(mMinValue + index);
	}
}
