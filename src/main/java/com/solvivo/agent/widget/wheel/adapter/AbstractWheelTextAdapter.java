/*
 * Base for wheel adapters whose items are text. Subclasses supply the count and getItemText, and
 * getItem turns each text into a centred TextView styled from the colour and size settings.
 * Registered DataSetObservers are kept in a list created on first use and are told of changes
 * through notifyDataChangedEvent.
 */
package com.solvivo.agent.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are texts, each shown in a centred TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	/**
	 * In sp, as getItem applies it.
	 */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private List<DataSetObserver> observers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of the item. */
	protected abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 gets no view, e.g. -1 or the count itself.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled TextView is reused, so every look property below is set again to clear what
		// its previous item left behind.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setText(getItemText(index));
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		// An empty slot reuses the given view as it is, or gets a blank TextView.
		return convertView != null ? convertView : new TextView(context);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			// Created on first registration; before then, unregister and notify do nothing.
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/** Tells the wheels that show this adapter that its items changed. */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			for (DataSetObserver o : observers) {
				o.onChanged();
			}
		}
	}
}
