/*
 * Draws a pill-shaped grey track with an orange fill whose width is the share
 * currentCount/maxCount of the view width. Each setter redraws the view.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded bar filled to currentCount out of maxCount. */
public class MyProgressBar extends View {
	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context) {
		super(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamps the value to 0..maxCount, so with a max of 100 a value of 130 is stored as 100.
		// Lowering maxCount later does not re-clamp the stored value.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A corner radius of half the height makes both ends semicircles.
		float round = getHeight() / 2f;
		paint.setColor(0xFFE5E5E5);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), round, round, paint);
		// Skipping a zero maxCount avoids dividing by zero. For example, a width of 300 with 40 of
		// 100 fills 120 px.
		if (maxCount > 0 && currentCount > 0) {
			paint.setColor(0xFFFF7E00);
			canvas.drawRoundRect(new RectF(0, 0, getWidth() * currentCount / maxCount, getHeight()), round, round, paint);
		}
	}
}
