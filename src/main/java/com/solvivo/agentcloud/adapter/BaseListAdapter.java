/*
 * Keeps the rows in mValues, which is never null after the constructor or update, because a null
 * list becomes an empty one. getView passes the recycled view and the position to the subclass's
 * getItemView, and the parent is not passed on. An item's id is its position.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over mValues; each subclass builds its rows in getItemView. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mValues;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		// The list is kept as given, so rows the caller adds to it show after
		// notifyDataSetChanged.
		mValues = values != null ? values : new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mValues == null ? 0 : mValues.size();
	}

	@Override
	public T getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	/** Shows the given rows. */
	public void update(List<T> values) {
		// Replacing the list and notifying redraws every visible row.
		mValues = values != null ? values : new ArrayList<T>();
		notifyDataSetChanged();
	}

	protected abstract View getItemView(View convertView, int position);
}
