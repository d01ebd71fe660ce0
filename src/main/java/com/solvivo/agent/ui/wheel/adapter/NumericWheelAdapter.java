/*
 * Adds nothing to the widget adapter; each constructor passes the context, the minValue to
 * maxValue range and, where given, the step and format straight to the superclass.
 */
package com.solvivo.agent.ui.wheel.adapter;

import android.content.Context;

/**
 * The agent program's NumericWheelAdapter under ui.wheel: the same as
 * com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter.
 */
public class NumericWheelAdapter<T> extends com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter<T> {
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format) {
		super(context, minValue, maxValue, step, format);
	}
}
