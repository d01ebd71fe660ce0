/*
 * Adds nothing to the agentcloud TouchImageViewRelativeLayout it extends; both constructors hand
 * their arguments straight to the parent, which does all the work.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's TouchImageViewRelativeLayout: the same as com.solvivo.agentcloud.ui.TouchImageViewRelativeLayout.
 */
public class TouchImageViewRelativeLayout extends com.solvivo.agentcloud.ui.TouchImageViewRelativeLayout {
	public TouchImageViewRelativeLayout(Context context) {
		super(context);
	}
	public TouchImageViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
