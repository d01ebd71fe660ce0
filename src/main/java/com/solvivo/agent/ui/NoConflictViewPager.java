package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's NoConflictViewPager: the same as com.solvivo.agentcloud.ui.NoConflictViewPager.
 */
public class NoConflictViewPager extends com.solvivo.agentcloud.ui.NoConflictViewPager {
	/**
	 * This is the only constructor, so the pager can't be built in code from a Context alone.
	 */
	public NoConflictViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
