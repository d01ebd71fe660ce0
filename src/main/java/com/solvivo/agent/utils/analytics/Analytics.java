package com.solvivo.agent.utils.analytics;

import android.content.Context;
/**
 * The agent program's Analytics: the same as com.solvivo.agentcloud.utils.analytics.Analytics.
 */
public class Analytics extends com.solvivo.agentcloud.utils.analytics.Analytics {
	/**
	 * Passes the context to the parent. This class adds nothing else.
	 */
	public Analytics(Context mContext) {
		super(mContext);
	}
}
