package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.RobCustomersActivity}, under the name that this package's callers use.
 */
public class RobCustomersActivity extends com.solvivo.agentcloud.activity.RobCustomersActivity {
}
