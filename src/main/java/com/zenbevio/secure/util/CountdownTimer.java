/*
 * Keeps one countdown per integer slot in a static map, so every getInstance call with the same
 * slot returns the same timer and its seconds left. start sets 60 and posts a tick on the main
 * looper; each tick takes one off, reports the rest and posts itself a second later until zero,
 * when it reports the end and stops. setListener replays a running count to a new listener.
 */
package com.zenbevio.secure.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One-minute resend countdowns, one per numbered slot, kept across screens so that a reopened
 * screen sees the running count.
 */
public class CountdownTimer {

	private static final int SECONDS = 60;
	private static final Map<Integer, CountdownTimer> timers = new HashMap<Integer, CountdownTimer>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CountdownListener listener;
	private int left = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			if (left <= 0) {
				left = 0;
				if (listener != null) {
					listener.doCountdownTimer();
				}
			} else {
				if (listener != null) {
					listener.countdownTimerDoing(left);
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized CountdownTimer getInstance(int slot) {
		CountdownTimer timer = timers.get(slot);
		if (timer == null) {
			timer = new CountdownTimer();
			timers.put(slot, timer);
		}
		return timer;
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
		if (listener != null && left > 0) {
			listener.countdownTimerDoing(left);
		}
	}

	public boolean isFinished() {
		return left <= 0;
	}

	/** Starts (or restarts) the count from 60 seconds. */
	public void start() {
		// Dropping a pending tick first keeps a restart from running two tick chains, which would
		// count down twice a second.
		handler.removeCallbacks(tick);
		left = SECONDS;
		if (listener != null) {
			listener.countdownTimerDoing(left);
		}
		handler.postDelayed(tick, 1000);
	}
}
