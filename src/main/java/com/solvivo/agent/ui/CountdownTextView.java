/*
 * Shows a remaining time as hours, minutes and seconds, refreshed once a second by a
 * CountDownTimer that init replaces and cancel stops.
 */
package com.solvivo.agent.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text counting down the given seconds as "HH:mm:ss".
 */
public class CountdownTextView extends TextView {
	private CountDownTimer mTimer;

	public CountdownTextView(Context context) {
		super(context);
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts counting down from seconds. */
	public void init(long seconds) {
		// Stops any earlier timer first, so two timers never write to the text at once.
		cancel();
		show(seconds);
		if (seconds <= 0) {
			return;
		}
		mTimer = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				show(millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				show(0);
			}
		}.start();
	}

	public void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void show(long seconds) {
		// 3725 s shows as 01:02:05; hours are not wrapped, so 90000 s shows as 25:00:00.
		setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}
}
