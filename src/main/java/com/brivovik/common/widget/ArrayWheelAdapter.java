/*
 * Shows each element of an array as a wheel row, using the element's toString().
 */
package com.brivovik.common.widget;

import android.content.Context;

/**
 * Wheel adapter for an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private static final String TAG = ArrayWheelAdapter.class.getName();

	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = mItems[index];
		// A null element shows as an empty row.
		return item == null ? "" : item.toString();
	}
}
