package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager as high as the page on show (resetHeight after the page changes). */
public class MyViewPager extends ViewPager {
	private int mCurrentPosition;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the height of the page at the position. */
	public void resetHeight(int position) {
		mCurrentPosition = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Uses the child at that index, and only when one exists.
		View page = mCurrentPosition < getChildCount() ? getChildAt(mCurrentPosition) : null;
		if (page != null) {
			// An UNSPECIFIED height lets the page report its full content height.
			page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = page.getMeasuredHeight();
		}
		// A page missing or of height 0 leaves the parent's height spec as given.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
