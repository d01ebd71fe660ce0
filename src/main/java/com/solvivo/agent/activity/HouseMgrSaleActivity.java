package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseMgrSaleActivity}, under the name that this package's callers use.
 */
public class HouseMgrSaleActivity extends com.solvivo.agentcloud.activity.HouseMgrSaleActivity {
}
