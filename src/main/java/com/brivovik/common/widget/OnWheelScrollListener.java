package com.brivovik.common.widget;

/**
 * Told when the user starts and stops dragging a WheelView.
 */
public interface OnWheelScrollListener {

	/**
	 * Called when a drag starts moving the wheel.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called when the drag that moved the wheel ends.
	 */
	void onScrollingFinished(WheelView wheel);
}
