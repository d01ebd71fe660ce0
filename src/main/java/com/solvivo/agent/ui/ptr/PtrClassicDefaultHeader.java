/*
 * Adds nothing to the agentcloud header; both constructors pass their arguments unchanged so the
 * header can be created under the agent package.
 */
package com.solvivo.agent.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's PtrClassicDefaultHeader: the same as com.solvivo.agentcloud.ui.ptr.PtrClassicDefaultHeader.
 */
public class PtrClassicDefaultHeader extends com.solvivo.agentcloud.ui.ptr.PtrClassicDefaultHeader {
	public PtrClassicDefaultHeader(Context context) {
		super(context);
	}
	public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
