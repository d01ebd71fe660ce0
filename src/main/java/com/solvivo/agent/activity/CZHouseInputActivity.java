package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CZHouseInputActivity}, under the name that this package's callers use.
 */
public class CZHouseInputActivity extends com.solvivo.agentcloud.activity.CZHouseInputActivity {
}
