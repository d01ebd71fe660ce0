package com.solvivo.agent.ui.wheel;

/**
 * Hears of the current item of a WheelView changing.
 */
public interface OnWheelChangedListener {
	/**
	 * oldValue and newValue are item indexes.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
