package com.solvivo.agentcloud.ui.wheel;

/** Told when a WheelView starts and stops scrolling. */
public interface OnWheelScrollListener {
	/**
	 * Through WheelView.addScrollingListener, wheel is the agentcloud WheelView, not its base
	 * class.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
