/*
 * Turns each wheel index into minValue plus the index, written with an optional String.format
 * pattern. The row count is the inclusive span of the range.
 */
package com.solvivo.agentcloud.ui.wheel.adapter;

import android.content.Context;

/** Wheel items minValue..maxValue, written with the format when one is given ("%02d"); T names the number type. */
public class NumericWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context) {
		this(context, 0, 9);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// For example, with min 0, max 59 and format "%02d", index 5 gives the value 5 and the
		// text "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive: 1..12 gives 12 rows, and the default 0..9 gives 10.
		return maxValue - minValue + 1;
	}
}
