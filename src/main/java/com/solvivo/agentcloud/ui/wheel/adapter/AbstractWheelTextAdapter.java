/*
 * Supplies wheel rows as single-line centred TextViews. Subclasses give each row's text and the
 * row count. getItem and getEmptyItem reuse a TextView passed back in, or build one with the
 * current colour and size. Registered observers are told of changes through
 * notifyDataChangedEvent.
 */
package com.solvivo.agentcloud.ui.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.agent.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** A wheel adapter whose items are centred texts (getItemText). */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	/**
	 * Colour and size are read only in newTextView, so changing them affects only views built
	 * afterwards.
	 */
	private int textColor = 0xFF585858;
	private int textSize = 18;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 gives null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Any TextView handed back is reused as it is, keeping the colour and size it was built
		// with.
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		CharSequence text = getItemText(index);
		// A null text shows as an empty row.
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		view.setText("");
		return view;
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setTextColor(textColor);
		view.setLines(1);
		view.setBackgroundColor(Color.TRANSPARENT);
		// Adds 8 dp of padding above and below the text; for example, density 2.0 gives 16 px.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter that its items changed. */
	protected void notifyDataChangedEvent() {
		// Iterates over a copy, so an observer that unregisters itself inside onChanged doesn't
		// break the loop with a ConcurrentModificationException.
		for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
			o.onChanged();
		}
	}
}
