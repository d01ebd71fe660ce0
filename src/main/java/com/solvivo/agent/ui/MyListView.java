package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's MyListView under ui: the same as com.solvivo.agent.widget.MyListView.
 */
public class MyListView extends com.solvivo.agent.widget.MyListView {
	public MyListView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor, which only passes through.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
