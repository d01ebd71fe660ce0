package com.zenbevio.secure.util;

/**
 * Told each second while a CountdownTimer runs and once when it ends.
 */
public interface CountdownListener {

	/** The countdown ended. */
	void doCountdownTimer();

	/** Seconds left. */
	void countdownTimerDoing(int countdown);
}
