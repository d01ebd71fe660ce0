package solrinor.app.xft.adapter;

import android.content.Context;

import java.util.List;

/** The xft list adapters' base: the agentcloud one. */
public abstract class BaseListAdapter<T> extends com.solvivo.agentcloud.adapter.BaseListAdapter<T> {
	/**
	 * Adds nothing to the agentcloud base.
	 */
	public BaseListAdapter(Context context, List<T> values) {
		super(context, values);
	}
}
