package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.WebActivity}, under the name that this package's callers use.
 */
public class WebActivity extends com.solvivo.agentcloud.activity.WebActivity {
}
