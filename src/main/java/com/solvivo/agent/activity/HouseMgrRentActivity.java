package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseMgrRentActivity}, under the name that this package's callers use.
 */
public class HouseMgrRentActivity extends com.solvivo.agentcloud.activity.HouseMgrRentActivity {
}
