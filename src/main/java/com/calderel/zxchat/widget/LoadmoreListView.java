package com.calderel.zxchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for the next page when scrolled to the end, while more is to
 * be loaded (setNeedLoad) and no page is loading (loadMoreComplete ends one).
 */
public class LoadmoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onLoadingMore();
	}

	private OnRefreshListener listener;
	private boolean needLoad;
	private boolean loading;

	public LoadmoreListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadmoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	public void loadMoreComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount > 0 keeps an empty list from asking. loading stays true until
		// loadMoreComplete, so reaching the end asks once per page.
		if (needLoad && !loading && listener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before the call, so a listener that calls loadMoreComplete at once is not
			// overridden.
			loading = true;
			listener.onLoadingMore();
		}
	}
}
