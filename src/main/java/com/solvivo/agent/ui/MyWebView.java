/*
 * Each of the three constructors hands its arguments unchanged to the agentcloud superclass, so
 * layouts can use the view under the agent package with no added behaviour.
 */
package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's MyWebView: the same as com.solvivo.agentcloud.ui.MyWebView.
 */
public class MyWebView extends com.solvivo.agentcloud.ui.MyWebView {
	public MyWebView(Context context) {
		super(context);
	}
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
