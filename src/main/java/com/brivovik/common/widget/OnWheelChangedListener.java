package com.brivovik.common.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

	/**
	 * Called after the current item changed from oldValue to newValue (both item indexes).
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
