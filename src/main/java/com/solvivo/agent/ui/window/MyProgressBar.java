/*
 * All three constructors, including the one with a default style attribute, hand their arguments
 * unchanged to the agentcloud progress bar, which provides all the behaviour.
 */
package com.solvivo.agent.ui.window;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's MyProgressBar: the same as com.solvivo.agentcloud.ui.window.MyProgressBar.
 */
public class MyProgressBar extends com.solvivo.agentcloud.ui.window.MyProgressBar {
	public MyProgressBar(Context context) {
		super(context);
	}
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
