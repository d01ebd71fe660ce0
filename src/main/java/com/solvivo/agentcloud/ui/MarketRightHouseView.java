/*
 * Lays out five stacked text lines, each a fixed label followed by one field of a house entity.
 * The constructor builds the lines once, and setEntity rewrites all five texts on each call.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.entity.RightHouseEntity;
import com.solvivo.agentcloud.utils.StringUtils;

/** The buyers' favourite house of the market screen: area, rooms, price, fitment and facing, a line each. */
public class MarketRightHouseView extends LinearLayout {
	private final TextView[] mLines = new TextView[5];
	/**
	 * The order must match the values array in setEntity; index i pairs a label with a field.
	 */
	private static final String[] LABELS = { "面积：", "户型：", "价格：", "装修：", "朝向：" };

	public MarketRightHouseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 6 dp is converted to pixels for the current screen, for example 12 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		for (int i = 0; i < mLines.length; i++) {
			mLines[i] = new TextView(context);
			mLines[i].setPadding(pad, pad, pad, pad);
			mLines[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			addView(mLines[i]);
		}
	}

	public void setEntity(RightHouseEntity entity) {
		// The entity must not be null.
		String[] values = { entity.area, entity.room, entity.price, entity.fitment, entity.forward };
		for (int i = 0; i < mLines.length; i++) {
			// A null or empty field shows a fixed placeholder text after its label.
			mLines[i].setText(LABELS[i] + (StringUtils.isNullOrEmpty(values[i]) ? "暂无" : values[i]));
		}
	}
}
