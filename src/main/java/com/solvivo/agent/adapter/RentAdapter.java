/*
 * Shows feature strings as checkable rows and takes each row's tick from the static isSelected
 * map, keyed by position. getView only reflects the map. Ticks change only where the map itself is
 * edited, for example through getIsSelected.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.HashMap;
import java.util.List;

/**
 * The features of a rented house to tick in MyMultiDialog: one checkable row a feature; which rows
 * are ticked is kept in isSelected (shared by every RentAdapter).
 */
public class RentAdapter extends BaseAdapter {
	/**
	 * Static, so a single map keyed by row position is shared by every instance and outlives them.
	 * A position keeps its tick even when a later list puts a different item there.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final List<String> mItems;
	private final LayoutInflater mInflater;

	public RentAdapter(List<String> items, Context context) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
		for (int i = 0; i < items.size(); i++) {
			// Only missing positions are seeded with false, so building a new adapter never clears
			// ticks that are already set.
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		row.setText(mItems.get(position));
		// A missing entry counts as unticked instead of failing when the Boolean is unboxed.
		Boolean checked = isSelected.get(position);
		row.setChecked(checked != null && checked);
		return row;
	}
}
