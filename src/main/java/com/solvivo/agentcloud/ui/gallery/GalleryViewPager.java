package com.solvivo.agentcloud.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvivo.agentcloud.ui.ImageViewTouchBase;

/**
 * A pager of zoomable pictures: while the front picture (mCurrentView, set by the adapter) is
 * zoomed in, a drag pans the picture instead of turning the page; a double tap zooms in or back.
 */
public class GalleryViewPager extends ViewPager {
	/** The picture of the front page. */
	public ImageViewTouchBase mCurrentView;

	private float mLastX;
	private float mLastY;
	private long mLastTapTime;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isZoomed() {
		return mCurrentView != null && mCurrentView.getScale() > 1.01f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isZoomed()) {
			return true;
		}
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			long now = event.getEventTime();
			if (mCurrentView != null && now - mLastTapTime < 300) {
				if (isZoomed()) {
					mCurrentView.zoomTo(1f, getWidth() / 2f, getHeight() / 2f);
				} else {
					mCurrentView.zoomTo(2f, event.getX(), event.getY());
				}
				mLastTapTime = 0;
			} else {
				mLastTapTime = now;
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed()) {
				mCurrentView.panBy(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			}
			break;
		default:
			break;
		}
		if (isZoomed()) {
			return true;
		}
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
