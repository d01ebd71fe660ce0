/*
 * Shows every item of a ListAdapter side by side in one horizontal LinearLayout that scrolls
 * sideways. setAdapter swaps which adapter the shared observer listens to, and each adapter
 * change, adapter swap or new click listener runs fill, which throws the row away and builds it
 * again. Each rebuilt child gets a click handler only if a listener is set at that moment.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A row of the adapter's views that scrolls sideways; redrawn when the adapter's data change. */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * Both a change and an invalidation rebuild the whole row; the view keeps no per-item state
	 * that could go stale.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes a single child, so every item view goes into this one
		// horizontal row.
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this row after it has been
		// replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		// The row is rebuilt so that handlers already built without a listener, or with an older
		// one, are replaced.
		fill();
	}

	private void fill() {
		// Clearing first keeps a refill from doubling the items; a null adapter leaves the row
		// empty.
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// The loop index is copied into a final local so that each click handler reports its
			// own item.
			final int position = i;
			// No view is recycled: a null convertView asks the adapter for a new view on every
			// fill.
			View child = mAdapter.getView(i, null, mRow);
			if (mOnItemClickListener != null) {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				});
			}
			mRow.addView(child);
		}
	}
}
