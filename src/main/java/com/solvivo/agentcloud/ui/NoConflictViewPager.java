package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontal ViewPager that keeps a scrolling parent from taking over horizontal drags, so the
 * pages swipe instead of the parent scrolling.
 */
public class NoConflictViewPager extends ViewPager {
	private boolean shouldIntercept = false;
	private float lastX;
	private float lastY;

	public NoConflictViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();

		final boolean wasIntercepting = shouldIntercept;
		shouldIntercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			shouldIntercept = false;
			getParent().requestDisallowInterceptTouchEvent(shouldIntercept);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a horizontal move of more than 10 pixels since the last measured position, and
			// wider than it is tall, makes the parent stop intercepting; a smaller horizontal move
			// keeps the current state, and every other event lets the parent intercept again.
			if (Math.abs(x - lastX) > 10) {

				if ((Math.abs(x - lastX) * 1.0f > Math.abs(y - lastY))) {
					shouldIntercept = true;
					getParent().requestDisallowInterceptTouchEvent(
							shouldIntercept);
				} else {
					shouldIntercept = false;
					getParent().requestDisallowInterceptTouchEvent(
							shouldIntercept);
					break;
				}
			} else {
				shouldIntercept = wasIntercepting;
				getParent().requestDisallowInterceptTouchEvent(shouldIntercept);
				return super.dispatchTouchEvent(ev);
			}
			break;
		default:
			shouldIntercept = false;
			getParent().requestDisallowInterceptTouchEvent(shouldIntercept);
			break;
		}
		// The last position is updated on every event except a small horizontal move, so small
		// moves add up until they are large enough to be measured.
		lastX = x;
		lastY = y;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// The pager still handles the event; the down event and a horizontal drag count as
		// consumed.
		return shouldIntercept || ev.getAction() == MotionEvent.ACTION_DOWN;
	}

}
