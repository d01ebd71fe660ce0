package com.solvivo.agentcloud.adapter;

import android.content.Context;

/**
 * The agentcloud name of solrinor.app.xfb.adapter.MySelectAdapter: a filter list of texts with
 * one row (position, as decimal text) ticked.
 */
public class MySelectMiddleAdapter extends solrinor.app.xfb.adapter.MySelectAdapter {
	public MySelectMiddleAdapter(Context context, String[] data, String position) {
		// The ticked row arrives as text, not an int, and is handed on unchanged.
		super(context, data, position);
	}
}
