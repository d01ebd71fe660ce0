package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the agent screens: PullToRefreshListView with a listener that only
 * hears of the refresh (setonRefreshListener).
 */
public class NewPullToRefreshListView extends PullToRefreshListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public NewPullToRefreshListView(Context context) {
		super(context);
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setonRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(listener == null ? null : new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				listener.onRefresh();
			}

			public void onRefreshCancel() {
			}
		});
	}
}
