/*
 * Keeps the rows of a list view in its own list and tells the view to redraw after each change;
 * subclasses build the row views from this list.
 */
package com.calderel.zxchat.module.qamodule.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a Q&A conversation: messages are appended, or earlier ones put in front.
 */
public abstract class BaseQAAdapter<T> extends BaseAdapter {

	protected final List<T> list = new ArrayList<T>();

	/**
	 * The given items are copied in, and a null list leaves the adapter empty.
	 */
	public BaseQAAdapter(List<T> data) {
		if (data != null)
			list.addAll(data);
	}

	public void addData(List<T> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(T data) {
		list.add(data);
		notifyDataSetChanged();
	}

	/**
	 * Puts the whole batch before the current rows and keeps its order: [c, d] in front of [e]
	 * gives [c, d, e].
	 */
	public void insertData(List<T> data) {
		list.addAll(0, data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
