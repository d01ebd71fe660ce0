package solrinor.app.xfb.adapter;

import android.content.Context;

import java.util.List;

/** The xfb list adapters' base: the same as com.solvivo.agent.adapter.BaseListAdapter. */
public abstract class BaseListAdapter<T> extends com.solvivo.agent.adapter.BaseListAdapter<T> {
	/**
	 * This only passes the context and values on to the parent adapter.
	 */
	public BaseListAdapter(Context context, List<T> values) {
		super(context, values);
	}
}
