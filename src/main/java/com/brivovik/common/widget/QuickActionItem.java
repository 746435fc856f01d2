/*
 * Keeps a checked flag on an ImageView and adds state_checked to its drawable state, so a
 * state-list drawable or tint can show the checked look. setChecked and toggle change the flag,
 * and onCreateDrawableState reads it.
 */
package com.brivovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * QuickActionWindow 의 항목 하나. 체크 상태를 drawable state 로 보여준다
 */
public class QuickActionItem extends ImageView implements Checkable {
	private static final String TAG = QuickActionItem.class.getName();

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public QuickActionItem(Context context) {
		super(context);
	}

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickActionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		// The drawable state is rebuilt only when the value actually changes.
		if(mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested because mergeDrawableStates writes into free space in the
		// array and needs room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if(mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
