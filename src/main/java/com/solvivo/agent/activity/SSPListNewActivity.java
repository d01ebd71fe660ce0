package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SSPListNewActivity}, under the name that this package's callers use.
 */
public class SSPListNewActivity extends com.solvivo.agentcloud.activity.SSPListNewActivity {
}
