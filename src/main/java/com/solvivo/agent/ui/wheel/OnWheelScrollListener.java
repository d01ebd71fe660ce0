package com.solvivo.agent.ui.wheel;

/**
 * Hears of a WheelView starting and ending a turn.
 */
public interface OnWheelScrollListener {
	/**
	 * Each start is followed by onScrollingFinished once the turn stops.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
