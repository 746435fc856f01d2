package com.brivovik.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Common base of the wheel adapters: each item is a TextView showing getItemText(index).
 * Subclasses style the rows by overriding configureTextView.
 */
public abstract class AbstractWheelTextAdapter {

	private static final String TAG = AbstractWheelTextAdapter.class.getName();

	/** Default text colour and size (sp) of the rows */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context mContext;
	private int mTextSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		mContext = context;
	}

	/** Number of items in the wheel */
	public abstract int getItemsCount();

	/** Text shown for the item at index */
	protected abstract CharSequence getItemText(int index);

	/** Sets the text size (sp) of the rows made after this call */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	/**
	 * Returns the row for index, reusing cachedView when it is a TextView. An index outside the
	 * items gives null.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// WheelView relies on this null to draw blank rows past either end.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(mContext);
		}
		view.setText(getItemText(index));
		// Styling runs on every call, so a reused view gets its colour and size set again.
		configureTextView(view);
		return view;
	}

	/** Styles a row; called by getItem after the text is set */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		// The value is in sp. A later setTextSize affects only rows made after it.
		view.setTextSize(mTextSize);
		view.setLines(1);
		// Padding is in pixels, not dp.
		view.setPadding(0, 6, 0, 6);
	}
}
