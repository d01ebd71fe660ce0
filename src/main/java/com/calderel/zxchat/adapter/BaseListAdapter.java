package com.calderel.zxchat.adapter;

import android.content.Context;

import java.util.List;

/**
 * List adapter over a list of values, as the chat module names it (see
 * com.solvivo.agentcloud.adapter.BaseListAdapter).
 */
public abstract class BaseListAdapter<T> extends com.solvivo.agentcloud.adapter.BaseListAdapter<T> {

	/**
	 * The context and values are passed to the chat module's adapter as they are.
	 */
	public BaseListAdapter(Context context, List<T> values) {
		super(context, values);
	}
}
