package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XQListActivity}, under the name that this package's callers use.
 */
public class XQListActivity extends com.solvivo.agentcloud.activity.XQListActivity {
}
