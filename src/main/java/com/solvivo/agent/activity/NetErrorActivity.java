package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.NetErrorActivity}, under the name that this package's callers use.
 */
public class NetErrorActivity extends com.solvivo.agentcloud.activity.NetErrorActivity {
}
