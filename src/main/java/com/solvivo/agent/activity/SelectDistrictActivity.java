package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SelectDistrictActivity}, under the name that this package's callers use.
 */
public class SelectDistrictActivity extends com.solvivo.agentcloud.activity.SelectDistrictActivity {
}
