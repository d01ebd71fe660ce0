/*
 * Feeds a wheel from a fixed array: the count is the array length (0 for a null array), and each
 * text comes from getItemText.
 */
package com.solvivo.agent.widget.wheel.adapter;

import android.content.Context;

/**
 * A wheel adapter over an array of items, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// Text items pass through unchanged; anything else goes through String.valueOf, so the
			// Integer 7 shows "7" and a null element shows "null".
			return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
		}
		return null;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}
}
