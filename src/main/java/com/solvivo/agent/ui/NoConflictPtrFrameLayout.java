package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's NoConflictPtrFrameLayout: the same as com.solvivo.agentcloud.ui.NoConflictPtrFrameLayout.
 */
public class NoConflictPtrFrameLayout extends com.solvivo.agentcloud.ui.NoConflictPtrFrameLayout {
	public NoConflictPtrFrameLayout(Context context) {
		super(context);
	}
	public NoConflictPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoConflictPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
