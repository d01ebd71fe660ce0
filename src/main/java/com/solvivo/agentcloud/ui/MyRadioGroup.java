/*
 * Draws an underline bar beneath one child of the radio group after the children are drawn. move
 * stores the index and pixel offset, then redraws.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

/** A RadioGroup (tabs) with a bar under the chosen tab; move puts the bar under the tab at index, offset by px. */
public class MyRadioGroup extends RadioGroup {
	private int mIndex;
	private int mOffset;
	private final Paint mPaint = new Paint();
	/**
	 * The bar is 2 dp high, for example 4 px at density 2.
	 */
	private final float mBarHeight;

	public MyRadioGroup(Context context) {
		this(context, null);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFFF6600);
		mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		// ViewGroups skip their own drawing by default; this clears that flag.
		setWillNotDraw(false);
	}

	public void move(int index, int offset) {
		mIndex = index;
		mOffset = offset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the bar lies on top of them.
		super.dispatchDraw(canvas);
		// An index outside the children, such as -1, draws no bar.
		if (mIndex >= 0 && mIndex < getChildCount()) {
			View tab = getChildAt(mIndex);
			// With tab left 0, right 120 and offset 30, the bar spans 30 to 150 along the bottom
			// edge.
			canvas.drawRect(tab.getLeft() + mOffset, getHeight() - mBarHeight, tab.getRight() + mOffset, getHeight(), mPaint);
		}
	}
}
