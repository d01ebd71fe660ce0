/*
 * Each row is a plain TextView, reused when the recycled view is one. Kind 0 rows get 12dp padding
 * with vertically centred text; any other kind gets 8dp padding with fully centred text. The row
 * at mCheckedPosition is drawn orange and the others dark grey. setCheckedPosition does not
 * redraw, so callers must notify the adapter afterwards.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The districts (kind 0, a list) or business areas (kind 1, a grid) of the area picker; the
 * checked one is shown highlighted.
 */
public class CheckAreaAdapter extends BaseListAdapter<String> {
	private static final int COLOR_CHECKED = 0xFFFF6600;
	private static final int COLOR_NORMAL = 0xFF333333;
	/**
	 * 0 gives list styling; any other value gives grid styling.
	 */
	private final int mKind;
	/**
	 * -1 matches no row, so nothing starts highlighted.
	 */
	private int mCheckedPosition = -1;

	public CheckAreaAdapter(Context context, List<String> values, int kind) {
		super(context, values);
		mKind = kind;
	}

	public void setCheckedPosition(int position) {
		mCheckedPosition = position;
	}

	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	public void setData(List<String> values) {
		update(values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Converts dp to pixels for the screen density: 12dp at density 2.0 gives 24px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mKind == 0 ? 12 : 8, mContext.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(mKind == 0 ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(mValues.get(position));
		// The colour is set on every bind, because a recycled row still carries its previous
		// colour.
		tv.setTextColor(position == mCheckedPosition ? COLOR_CHECKED : COLOR_NORMAL);
		return tv;
	}
}
