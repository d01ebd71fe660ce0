package com.solvivo.agent.ui;

import android.content.Context;
/**
 * The agent program's SolvivoIndicator: the same as com.solvivo.agentcloud.ui.SolvivoIndicator.
 */
public class SolvivoIndicator extends com.solvivo.agentcloud.ui.SolvivoIndicator {
	/**
	 * There is no inflation constructor, so this view is only built in code.
	 */
	public SolvivoIndicator(Context ct, String[] strs, int c) {
		super(ct, strs, c);
	}
}
