package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's MyGridView: the same as com.solvivo.agentcloud.ui.MyGridView (as tall as all its rows).
 */
public class MyGridView extends com.solvivo.agentcloud.ui.MyGridView {
	/**
	 * All three constructors only forward, so sizing and every other behaviour come from the
	 * parent class.
	 */
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
