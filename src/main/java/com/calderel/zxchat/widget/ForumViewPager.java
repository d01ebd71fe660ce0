package com.calderel.zxchat.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture pager of the album: a ViewPager that lets a zoomed picture take the touch (a
 * multi-touch gesture the pager cannot follow is ignored instead of failing).
 */
public class ForumViewPager extends ViewPager {

	public ForumViewPager(Context context) {
		super(context);
	}

	public ForumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Treating the exception as "not intercepted" leaves the event to the child, so a zoomed
		// picture keeps the gesture.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
