package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SafeUpdataActivity}, under the name that this package's callers use.
 */
public class SafeUpdataActivity extends com.solvivo.agentcloud.activity.SafeUpdataActivity {
}
