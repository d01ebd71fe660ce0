package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's CustomListView: the same as com.solvivo.agentcloud.ui.CustomListView.
 */
public class CustomListView extends com.solvivo.agentcloud.ui.CustomListView {
	/**
	 * Both constructors only pass through. Layout inflation uses the two-argument one.
	 */
	public CustomListView(Context context) {
		super(context);
	}
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
