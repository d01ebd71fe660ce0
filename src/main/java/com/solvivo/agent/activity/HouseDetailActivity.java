package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseDetailActivity}, under the name that this package's callers use.
 */
public class HouseDetailActivity extends com.solvivo.agentcloud.activity.HouseDetailActivity {
}
