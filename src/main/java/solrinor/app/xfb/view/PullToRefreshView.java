/*
 * Callers register listeners typed on this class; each setter wraps them in the parent's listener
 * type, and the wrapper forwards the parent's callback.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A layout that reloads when pulled down and loads on when pulled up: the same as
 * com.solvivo.agentcloud.ui.wheel.PullToRefreshView, its listeners told of this view.
 */
public class PullToRefreshView extends com.solvivo.agentcloud.ui.wheel.PullToRefreshView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null listener is handed on as null rather than wrapped, so no wrapper ever calls a null
	 * listener.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		setOnHeaderRefreshListener(listener == null ? null
				: new com.solvivo.agentcloud.ui.wheel.PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(com.solvivo.agentcloud.ui.wheel.PullToRefreshView view) {
						// Hands on this view instead of the parent-typed argument, so the listener
						// receives the subclass type.
						listener.onHeaderRefresh(PullToRefreshView.this);
					}
				});
	}

	/**
	 * Wraps the footer listener the same way as the header one.
	 */
	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		setOnFooterRefreshListener(listener == null ? null
				: new com.solvivo.agentcloud.ui.wheel.PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(com.solvivo.agentcloud.ui.wheel.PullToRefreshView view) {
						listener.onFooterRefresh(PullToRefreshView.this);
					}
				});
	}
}
