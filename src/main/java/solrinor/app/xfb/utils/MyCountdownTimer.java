package solrinor.app.xfb.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down until a time in the future, with a tick every countDownInterval: each tick tells
 * the time left and how far (percent, 0-100) the count has gone; onFinish when the time is up.
 * start() begins it, cancel() stops it.
 */
public abstract class MyCountdownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Locked on the timer object, so a tick never runs halfway through start or cancel.
			synchronized (MyCountdownTimer.this) {
				if (mCancelled) {
					return;
				}
				long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (left <= 0) {
					onFinish();
					return;
				}
				// The share of time gone: 10000 ms in all with 2500 ms left gives 75.
				int percent = mMillisInFuture <= 0 ? 100 : (int) ((mMillisInFuture - left) * 100 / mMillisInFuture);
				onTick(left, percent);
				// The last wait is cut to the time left, so with 300 ms left and a 1000 ms
				// interval onFinish is not late.
				mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
			}
		}
	};

	public MyCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final synchronized void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	public synchronized final MyCountdownTimer start() {
		mCancelled = false;
		// Zero or a negative length finishes at once, with no tick.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		// Drops a pending tick so a second start does not run two tick chains.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
		return this;
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
