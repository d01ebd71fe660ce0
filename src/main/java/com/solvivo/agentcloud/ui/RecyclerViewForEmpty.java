/*
 * Switches between itself and a separate empty view as its adapter's item count reaches or leaves
 * zero. A shared observer on the current adapter reruns the check on full changes, inserts and
 * removals.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A RecyclerView that shows its empty view instead of itself while its adapter has no items. */
public class RecyclerViewForEmpty extends RecyclerView {
	private View mEmptyView;

	private final AdapterDataObserver mObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	public RecyclerViewForEmpty(Context context) {
		super(context);
	}

	public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewForEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * It does nothing until both an empty view and an adapter are set. A count of zero shows the
	 * empty view and hides the list; otherwise the reverse.
	 */
	private void checkIfEmpty() {
		if (mEmptyView != null && getAdapter() != null) {
			boolean empty = getAdapter().getItemCount() == 0;
			mEmptyView.setVisibility(empty ? VISIBLE : GONE);
			setVisibility(empty ? GONE : VISIBLE);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter old = getAdapter();
		if (old != null) {
			// The old adapter is unhooked, so its later changes no longer toggle visibility here.
			old.unregisterAdapterDataObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mObserver);
		}
		// It checks at once, since a new adapter may already be empty or full.
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		// Setting the empty view after the adapter takes effect right away.
		checkIfEmpty();
	}
}
