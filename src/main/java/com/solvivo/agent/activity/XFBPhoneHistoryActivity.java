package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBPhoneHistoryActivity}, under the name that this package's callers use.
 */
public class XFBPhoneHistoryActivity extends com.solvivo.agentcloud.activity.XFBPhoneHistoryActivity {
}
