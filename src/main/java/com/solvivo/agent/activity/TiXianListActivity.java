package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.TiXianListActivity}, under the name that this package's callers use.
 */
public class TiXianListActivity extends com.solvivo.agentcloud.activity.TiXianListActivity {
}
