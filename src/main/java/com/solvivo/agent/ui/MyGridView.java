package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's MyGridView under ui: the same as com.solvivo.agent.widget.MyGridView.
 */
public class MyGridView extends com.solvivo.agent.widget.MyGridView {
	public MyGridView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor, which only passes through.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
