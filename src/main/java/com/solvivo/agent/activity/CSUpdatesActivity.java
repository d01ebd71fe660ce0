package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CSUpdatesActivity}, under the name that this package's callers use.
 */
public class CSUpdatesActivity extends com.solvivo.agentcloud.activity.CSUpdatesActivity {
}
