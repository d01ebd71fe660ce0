package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CSHouseInputActivity}, under the name that this package's callers use.
 */
public class CSHouseInputActivity extends com.solvivo.agentcloud.activity.CSHouseInputActivity {
}
