package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseDetailNewActivity}, under the name that this package's callers use.
 */
public class HouseDetailNewActivity extends com.solvivo.agentcloud.activity.HouseDetailNewActivity {
}
