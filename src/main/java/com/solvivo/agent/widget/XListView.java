/*
 * Puts the shared list view under the agent widget package. All three constructors pass their
 * arguments unchanged to the parent's matching constructor and add no behaviour.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's XListView: the same as com.solvivo.agentcloud.ui.XListView.
 */
public class XListView extends com.solvivo.agentcloud.ui.XListView {
	public XListView(Context context) {
		super(context);
	}
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
