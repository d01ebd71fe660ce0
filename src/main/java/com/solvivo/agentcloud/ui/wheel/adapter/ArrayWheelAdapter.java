/*
 * Shows each array element as a wheel row, passing CharSequences through and writing other
 * elements with String.valueOf; a null array gives zero rows.
 */
package com.solvivo.agentcloud.ui.wheel.adapter;

import android.content.Context;

/** Wheel items from an array (each item's toString). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		// String.valueOf turns a null element into the text "null".
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}
}
