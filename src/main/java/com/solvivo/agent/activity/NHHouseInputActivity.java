package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.NHHouseInputActivity}, under the name that this package's callers use.
 */
public class NHHouseInputActivity extends com.solvivo.agentcloud.activity.NHHouseInputActivity {
}
