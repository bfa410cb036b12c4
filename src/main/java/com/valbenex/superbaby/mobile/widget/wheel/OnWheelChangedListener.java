package com.valbenex.superbaby.mobile.widget.wheel;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
