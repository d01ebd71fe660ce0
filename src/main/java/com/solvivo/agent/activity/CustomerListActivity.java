package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CustomerListActivity}, under the name that this package's callers use.
 */
public class CustomerListActivity extends com.solvivo.agentcloud.activity.CustomerListActivity {
}
