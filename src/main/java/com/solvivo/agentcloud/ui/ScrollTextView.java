package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker: shows the texts one after the other, a new one every three seconds; a tap
 * calls the listener of the line on show. pauseCut / resumeCut stop and restart the turning.
 */
public class ScrollTextView extends TextView {

	public interface OnScrollClickListener {
		void onClick();
	}

	private static final long INTERVAL = 3000;
	private final List<String> mTexts = new ArrayList<String>();
	private final List<OnScrollClickListener> mListeners = new ArrayList<OnScrollClickListener>();
	private int mIndex;
	private boolean mRunning;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mTexts.size() > 1) {
				mIndex = (mIndex + 1) % mTexts.size();
				setText(mTexts.get(mIndex));
			}
			if (mRunning) {
				mHandler.postDelayed(this, INTERVAL);
			}
		}
	};

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIndex < mListeners.size() && mListeners.get(mIndex) != null) {
					mListeners.get(mIndex).onClick();
				}
			}
		});
	}

	/** The lines and (may be null) a listener for each. */
	public void setTextContent(List<String> texts, List<OnScrollClickListener> listeners) {
		mTexts.clear();
		mListeners.clear();
		if (texts != null) {
			mTexts.addAll(texts);
		}
		if (listeners != null) {
			mListeners.addAll(listeners);
		}
		mIndex = 0;
		setText(mTexts.isEmpty() ? "" : mTexts.get(0));
		resumeCut();
	}

	public void pauseCut() {
		mRunning = false;
		mHandler.removeCallbacks(mNext);
	}

	public void resumeCut() {
		mHandler.removeCallbacks(mNext);
		mRunning = true;
		mHandler.postDelayed(mNext, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pauseCut();
	}
}
