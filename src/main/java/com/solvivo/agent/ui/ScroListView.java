/*
 * Passes every constructor's arguments straight to the agentcloud list view and overrides nothing,
 * so it behaves exactly like its superclass under this package name.
 */
package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's ScroListView: the same as com.solvivo.agentcloud.ui.ScroListView.
 */
public class ScroListView extends com.solvivo.agentcloud.ui.ScroListView {
	public ScroListView(Context context) {
		super(context);
	}
	public ScroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScroListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
