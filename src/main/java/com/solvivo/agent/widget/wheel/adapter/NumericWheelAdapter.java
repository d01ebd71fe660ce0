package com.solvivo.agent.widget.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * A wheel adapter over the numbers from minValue to maxValue (every step-th one), each written
 * with the format ("%d" unless given).
 */
public class NumericWheelAdapter<T> extends AbstractWheelTextAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private final int minValue;
	private final int maxValue;
	private final int step;
	private final String format;
	private final List<T> items;

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, 1, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this(context, minValue, maxValue, 1, format);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		// A step of zero or less becomes 1, so getItemsCount never divides by zero.
		this.step = step <= 0 ? 1 : step;
		this.format = format;
		this.items = null;
	}

	/** Every step-th number from minValue to maxValue. */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step) {
		this(context, minValue, maxValue, step, null);
	}

	/** The given items (type: how the caller's picker reads them back; the items are shown as they are). */
	public NumericWheelAdapter(Context context, List<T> items, int step, int type) {
		super(context);
		this.minValue = 0;
		// A null or empty list gives maxValue -1 against minValue 0, so getItemsCount returns 0.
		this.maxValue = items == null ? -1 : items.size() - 1;
		this.step = 1;
		this.format = null;
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (items != null) {
			// An out-of-range index gives null rather than throwing. In list mode the step and
			// type arguments are not used.
			return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : null;
		}
		if (index >= 0 && index < getItemsCount()) {
			// Example: minValue 5, step 5, index 2 gives 15.
			int value = minValue + index * step;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemsCount() {
		// This counts only the whole steps that fit. Example: 0..9 with step 4 gives 9/4+1 = 3
		// items (0, 4, 8). maxValue itself is shown only when the range divides evenly by step.
		return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
	}
}
