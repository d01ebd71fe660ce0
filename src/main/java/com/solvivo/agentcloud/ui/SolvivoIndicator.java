/*
 * Draws a horizontal progress timeline for a fixed list of step labels. A grey bar joins the
 * centres of equal-width columns, each step gets a dot with its label above it, and the step at
 * currentNode is drawn in orange with a larger pale halo. Height follows width, and setCurrentNode
 * changes the highlight and requests a redraw.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.solvivo.agentcloud.utils.StringUtils;

/**
 * desc: 事件详情 时间进度条
 */
public class SolvivoIndicator extends View {

	private int size;
	private String[] strs;
	private int height;
	private int width;

	private int currentNode;

	public SolvivoIndicator(Context ct, String[] strs, int c) {
		super(ct);
		this.strs = strs;
		size = strs.length;
		currentNode = c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is a fifth of the offered width, e.g. 500 wide gives 100 tall, and it is 0 with
		// no labels; AT_MOST lets the parent shrink it further.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = width / 5;
		if (size == 0)
			height = 0;
		int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (size == 0)
			return;

		Paint paint = new Paint();
		Paint.FontMetrics fm = paint.getFontMetrics();

		paint.setAntiAlias(true);

		// Integer arithmetic: with width 500 and 4 steps each column is 125, so left is 62, right
		// is 438, and step i is centred at 125 * i + 62.
		float left = width / size / 2;
		float right = width - width / size / 2;
		float up = height * 10 / 14 - (fm.top - (fm.top - fm.bottom) / 2)
				- height / 20;
		// The bar is height / 25 thick, 4 px for a height of 100, and the dots are centred on its
		// middle.
		float down = up + height / 25;

		paint.setColor(Color.parseColor("#E8E8E8"));
		canvas.drawRect(left, up, right, down, paint);

		for (int i = 0; i < size; i++) {
			// A currentNode outside 0..size-1 highlights no step.
			if (currentNode == i) {
				paint.setColor(Color.parseColor("#ffd3ab"));
				canvas.drawCircle(width / size * i + left, (down - up) / 2 + up,
						height / 10, paint);
				paint.setColor(Color.parseColor("#ff8b23"));
				canvas.drawCircle(width / size * i + left, (down - up) / 2 + up,
						height / 16, paint);
			} else {
				paint.setColor(Color.parseColor("#E8E8E8"));
				canvas.drawCircle(width / size * i + left, (down - up) / 2 + up,
						height / 16, paint);
			}
			paint.setTextSize(height / 6);
			paint.setTextAlign(Paint.Align.CENTER);
			if (currentNode == i) {
				paint.setColor(Color.parseColor("#ff8b23"));
			} else {
				paint.setColor(Color.parseColor("#212121"));
			}

			if (!StringUtils.isNullOrEmpty(strs[i])) {
				canvas.drawText(strs[i], width / size * i + left, height * 3
						/ 7, paint);
			}
			paint.setTextSize(height / 9);
		}
	}

	public void setCurrentNode(int i) {
		currentNode = i;
		invalidate();
	}
}
