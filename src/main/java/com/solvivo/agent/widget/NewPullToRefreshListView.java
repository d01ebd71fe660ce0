package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The pull-to-refresh list of the agent screens: PullToRefreshListView with a listener that only
 * hears of the refresh (setonRefreshListener), and a 返回顶部 button of its own that no screen shows.
 */
public class NewPullToRefreshListView extends PullToRefreshListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public NewPullToRefreshListView(Context context) {
		super(context);
		// Each constructor hands the parent a new ImageView of its own as the top view image.
		setTopViewImage(new ImageView(context));
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTopViewImage(new ImageView(context));
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTopViewImage(new ImageView(context));
	}

	public void setonRefreshListener(final OnRefreshListener listener) {
		// A null listener clears the parent's listener; otherwise only onRefresh is forwarded.
		setOnRefreshListener(listener == null ? null : new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				listener.onRefresh();
			}

			// Cancelling a refresh is not passed on to the listener.
			public void onRefreshCancel() {
			}
		});
	}
}
