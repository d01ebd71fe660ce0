/*
 * Draws up to four thick segments, each running from the view's centre to the midpoint of its
 * left, top, right or bottom edge. setPosttion chooses the segments and triggers a redraw.
 * onSizeChanged caches the size that onDraw uses.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvivo.R;

public class FourLineView extends View {

	// 自身的高度和宽度
	private int height, width;

	Paint paint = new Paint();

	/**
	 * 左右上下的位置
	 */
	private boolean left = false;
	private boolean top = false;
	private boolean right = false;
	private boolean bottom = false;

	public FourLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.sign_line_blue));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		width = w;

	}

	public void setPosttion(boolean left, boolean top, boolean right, boolean bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Without invalidate the new flags would only appear at the next unrelated redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is 17 pixels and is set again on every draw.
		paint.setStrokeWidth(17);
		if (left)
			canvas.drawLine(0, height / 2, width / 2, height / 2, paint);
		if (top)
			canvas.drawLine(width / 2, 0, width / 2, height / 2, paint);
		if (right)
			canvas.drawLine(width, height / 2, width / 2, height / 2, paint);
		if (bottom)
			canvas.drawLine(width / 2, height, width / 2, height / 2, paint);
	}

}
