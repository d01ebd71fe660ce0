/*
 * Adds nothing to the agentcloud RoundImageView: each of its three constructors passes its
 * arguments straight to the parent, so all drawing and attribute handling comes from the parent
 * class.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's RoundImageView: the same as com.solvivo.agentcloud.ui.RoundImageView.
 */
public class RoundImageView extends com.solvivo.agentcloud.ui.RoundImageView {
	public RoundImageView(Context context) {
		super(context);
	}
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
