package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseLogActivity}, under the name that this package's callers use.
 */
public class HouseLogActivity extends com.solvivo.agentcloud.activity.HouseLogActivity {
}
