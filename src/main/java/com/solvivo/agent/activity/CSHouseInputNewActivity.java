package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CSHouseInputNewActivity}, under the name that this package's callers use.
 */
public class CSHouseInputNewActivity extends com.solvivo.agentcloud.activity.CSHouseInputNewActivity {
}
