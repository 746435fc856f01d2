package com.brivovik.common.widget;

/**
 * Told when an item of a WheelView is tapped.
 */
public interface OnWheelClickedListener {

	/**
	 * Called with the index of the tapped item; the wheel itself does not move to it.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
