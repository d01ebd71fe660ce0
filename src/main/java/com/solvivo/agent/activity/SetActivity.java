package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SetActivity}, under the name that this package's callers use.
 */
public class SetActivity extends com.solvivo.agentcloud.activity.SetActivity {
}
