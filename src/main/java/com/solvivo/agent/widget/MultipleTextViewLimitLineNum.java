/*
 * Measures as the parent class does, then cuts the height down to setNumberLine lines, using the
 * tallest visible child as the line height.
 */
package com.solvivo.agent.widget;

import java.util.List;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * MultiTextViewForBaike showing at most setNumberLine lines of its texts (the lines below are
 * cut off).
 */
public class MultipleTextViewLimitLineNum extends MultiTextViewForBaike {
	private int mNumberLine = 0;

	public MultipleTextViewLimitLineNum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The most lines shown (0: all). */
	public void setNumberLine(int numberLine) {
		mNumberLine = numberLine;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mNumberLine <= 0 || getChildCount() == 0) {
			return;
		}
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			}
		}
		// Lines are taken to be 17 dp apart. With 3 lines of 40 pixels at density 2 and no
		// padding, the limit is 3*40 + 2*34 = 188.
		int gap = (int) (17 * getResources().getDisplayMetrics().density);
		int limit = mNumberLine * lineHeight + (mNumberLine - 1) * gap + getPaddingTop() + getPaddingBottom();
		// Only shrinks the height, never grows it, and leaves it alone when no child is visible.
		if (lineHeight > 0 && getMeasuredHeight() > limit) {
			setMeasuredDimension(getMeasuredWidth(), limit);
		}
	}

	public void setTextViews(List<String> dataList, boolean isColorChange) {
		setTextViews(dataList == null ? null : new ArrayList<String>(dataList), isColorChange);
	}
}
