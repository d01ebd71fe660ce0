package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CZHouseInputNewActivity}, under the name that this package's callers use.
 */
public class CZHouseInputNewActivity extends com.solvivo.agentcloud.activity.CZHouseInputNewActivity {
}
