package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CustomerSetActivity}, under the name that this package's callers use.
 */
public class CustomerSetActivity extends com.solvivo.agentcloud.activity.CustomerSetActivity {
}
