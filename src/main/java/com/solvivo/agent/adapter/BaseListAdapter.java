package com.solvivo.agent.adapter;

import android.content.Context;
import java.util.List;
/**
 * The agent program's BaseListAdapter: the same as com.solvivo.agentcloud.adapter.BaseListAdapter.
 */
public abstract class BaseListAdapter<T> extends com.solvivo.agentcloud.adapter.BaseListAdapter<T> {
	/**
	 * Lets the agent's adapters extend a local base; the behaviour lives in the agentcloud class.
	 */
	public BaseListAdapter(Context context, List<T> values) {
		super(context, values);
	}
}
