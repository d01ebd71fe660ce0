package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.TuiJianHouseActivity}, under the name that this package's callers use.
 */
public class TuiJianHouseActivity extends com.solvivo.agentcloud.activity.TuiJianHouseActivity {
}
