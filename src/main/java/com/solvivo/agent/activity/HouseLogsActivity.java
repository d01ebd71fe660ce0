package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseLogsActivity}, under the name that this package's callers use.
 */
public class HouseLogsActivity extends com.solvivo.agentcloud.activity.HouseLogsActivity {
}
