package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's NewPullToRefreshListView under ui: the same as com.solvivo.agent.widget.NewPullToRefreshListView.
 */
public class NewPullToRefreshListView extends com.solvivo.agent.widget.NewPullToRefreshListView {
	public NewPullToRefreshListView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor. Both constructors hand their arguments on
	 * unchanged.
	 */
	public NewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
