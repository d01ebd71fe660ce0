package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's ScrollTextView: the same as com.solvivo.agentcloud.ui.ScrollTextView.
 */
public class ScrollTextView extends com.solvivo.agentcloud.ui.ScrollTextView {
	public ScrollTextView(Context context) {
		super(context);
	}
	/**
	 * Layout inflation calls this one; both only pass through.
	 */
	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
