/*
 * Lets agent code register an agent PtrHandler on the agentcloud pull-to-refresh frame.
 * setPtrHandler wraps the handler in an agentcloud one that forwards each call with this frame.
 */
package com.solvivo.agent.ui.ptr;

import android.view.View;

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

	/** The agent handler, told with this frame. */
	public void setPtrHandler(final PtrHandler handler) {
		// A null handler is passed on as null rather than wrapped.
		super.setPtrHandler(handler == null ? null : new com.solvivo.agentcloud.ui.ptr.PtrHandler() {
			public boolean checkCanDoRefresh(com.solvivo.agentcloud.ui.ptr.PtrFrameLayout frame, View content, View header) {
				// The agentcloud frame argument is dropped; the agent handler is given this frame,
				// typed as the agent class.
				return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
			}

			public void onRefreshBegin(com.solvivo.agentcloud.ui.ptr.PtrFrameLayout frame) {
				handler.onRefreshBegin(PtrFrameLayout.this);
			}
		});
	}
}
