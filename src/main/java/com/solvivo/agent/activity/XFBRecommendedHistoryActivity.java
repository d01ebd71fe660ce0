package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBRecommendedHistoryActivity}, under the name that this package's callers use.
 */
public class XFBRecommendedHistoryActivity extends com.solvivo.agentcloud.activity.XFBRecommendedHistoryActivity {
}
