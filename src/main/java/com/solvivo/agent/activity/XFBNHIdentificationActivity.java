package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBNHIdentificationActivity}, under the name that this package's callers use.
 */
public class XFBNHIdentificationActivity extends com.solvivo.agentcloud.activity.XFBNHIdentificationActivity {
}
