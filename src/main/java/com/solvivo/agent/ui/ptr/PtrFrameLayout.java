package com.solvivo.agent.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's PtrFrameLayout: the same as com.solvivo.agentcloud.ui.ptr.PtrFrameLayout.
 */
public class PtrFrameLayout extends com.solvivo.agentcloud.ui.ptr.PtrFrameLayout {
	public PtrFrameLayout(Context context) {
		super(context);
	}
	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
