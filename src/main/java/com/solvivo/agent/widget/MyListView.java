package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's MyListView: the same as com.solvivo.agentcloud.ui.MyListView (as tall as all its rows).
 */
public class MyListView extends com.solvivo.agentcloud.ui.MyListView {
	/**
	 * All three constructors only forward, so sizing and every other behaviour come from the
	 * parent class.
	 */
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
