package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show the buttons behind it: the first child is the button row
 * (at the right edge), the second the content on top. The listener is told when a touch starts
 * and when the row opens or closes.
 */
public class SwipeLayout extends FrameLayout {

	public interface OnSwipeChangedListener {
		void onOpen(SwipeLayout swipeLayout);

		void onClose(SwipeLayout swipeLayout);

		void onDown(SwipeLayout swipeLayout);
	}

	private OnSwipeChangedListener mListener;
	private float mDownX;
	private float mStartTranslation;
	private boolean mDragging;
	private boolean mOpen;
	private final int mTouchSlop;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwipeChangeListener(OnSwipeChangedListener listener) {
		mListener = listener;
	}

	private View front() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int backWidth() {
		return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View back = getChildAt(0);
			int w = back.getMeasuredWidth();
			back.layout(getWidth() - w, 0, getWidth(), back.getMeasuredHeight());
		}
	}

	public void open() {
		setTranslation(-backWidth());
		if (!mOpen) {
			mOpen = true;
			if (mListener != null) {
				mListener.onOpen(this);
			}
		}
	}

	public void close() {
		setTranslation(0);
		if (mOpen) {
			mOpen = false;
			if (mListener != null) {
				mListener.onClose(this);
			}
		}
	}

	private void setTranslation(float x) {
		View f = front();
		if (f != null) {
			f.setTranslationX(Math.max(-backWidth(), Math.min(0, x)));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mStartTranslation = front() == null ? 0 : front().getTranslationX();
			mDragging = false;
			if (mListener != null) {
				mListener.onDown(this);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslation(mStartTranslation + ev.getX() - mDownX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			View f = front();
			if (f != null && f.getTranslationX() < -backWidth() / 2f) {
				open();
			} else {
				close();
			}
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
