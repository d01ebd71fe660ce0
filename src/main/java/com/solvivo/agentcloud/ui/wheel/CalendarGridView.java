package com.solvivo.agentcloud.ui.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

/** The grid of one calendar month: seven columns (Sunday first), no gaps, the width of its parent. */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		init();
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Seven columns make one week per row; the columns stretch to share the parent's width.
		setNumColumns(7);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER_VERTICAL);
		// One-pixel gaps between cells, in raw pixels.
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		// A transparent selector hides the grid's own press highlight.
		setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
