package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that reports its scrolling to an UpDate: upDateAction on each scroll with the visible
 * rows, upDateRefresh when the scroll comes to rest (the screens load their next page there).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Told of the list's scrolling. */
	public interface UpDate {
		void upDateRefresh();

		void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private UpDate mUpDate;
	private OnScrollListener mOnScrollListener;
	private boolean mRefreshing;

	public PullToRefreshListView(Context context) {
		super(context);
		// The list listens to itself. Outside listeners go through the override below, so they
		// can't replace this one.
		super.setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setUpDate(UpDate upDate) {
		mUpDate = upDate;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored and forwarded to, never given to ListView.
		mOnScrollListener = l;
	}

	/** The screen finished loading; the next rest of the scroll asks again. */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The outside listener is told first, then the UpDate.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Called each time scrolling comes to rest, unless mRefreshing is set.
		if (scrollState == SCROLL_STATE_IDLE && mUpDate != null && !mRefreshing) {
			mUpDate.upDateRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mUpDate != null) {
			mUpDate.upDateAction(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
