package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.OperationHelperActivity}, under the name that this package's callers use.
 */
public class OperationHelperActivity extends com.solvivo.agentcloud.activity.OperationHelperActivity {
}
