package com.solvivo.agent.ui.wheel.adapter;

import android.content.Context;

/**
 * The agent program's ArrayWheelAdapter under ui.wheel: the same as
 * com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter.
 */
public class ArrayWheelAdapter<T> extends com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter<T> {
	public ArrayWheelAdapter(Context context, T[] items) {
		// The items array is handed over as it is.
		super(context, items);
	}
}
