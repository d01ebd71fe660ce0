package com.solvivo.agent.adapter;

import android.content.Context;

import com.solvivo.agent.entity.AdviserPortEntity;

import java.util.List;

/**
 * The second-hand (FY) adviser ports, in the rows of XFAdviserAdapter; update shows a new list.
 */
public class FYAdviserAdapter extends XFAdviserAdapter {
	/**
	 * The same list object is handed to the superclass; update refills this object rather than
	 * replacing it.
	 */
	private final List<AdviserPortEntity> mValues;

	public FYAdviserAdapter(Context context, List<AdviserPortEntity> values) {
		super(context, values);
		mValues = values;
	}

	/** Shows the list (the one given at first, now changed, or its new content). */
	public void update(List<AdviserPortEntity> values) {
		// When the list itself comes back, clear is skipped. Clearing it would empty values too,
		// before addAll.
		if (values != mValues) {
			mValues.clear();
			mValues.addAll(values);
		}
		notifyDataSetChanged();
	}
}
