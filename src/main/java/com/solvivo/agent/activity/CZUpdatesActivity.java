package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CZUpdatesActivity}, under the name that this package's callers use.
 */
public class CZUpdatesActivity extends com.solvivo.agentcloud.activity.CZUpdatesActivity {
}
