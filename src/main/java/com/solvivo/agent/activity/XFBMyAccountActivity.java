package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBMyAccountActivity}, under the name that this package's callers use.
 */
public class XFBMyAccountActivity extends com.solvivo.agentcloud.activity.XFBMyAccountActivity {
}
