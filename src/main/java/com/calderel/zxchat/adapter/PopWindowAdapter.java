/*
 * Backed by a fixed array; rows are TextViews, and a TextView handed back for reuse is refilled
 * instead of rebuilt.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;

/**
 * The entries of the conversation list's "more" menu, one text row each.
 */
public class PopWindowAdapter extends BaseAdapter {

	private final String[] items;
	private final Context context;

	public PopWindowAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = Tools.dip2px(context, 12);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(items[position]);
		return tv;
	}
}
