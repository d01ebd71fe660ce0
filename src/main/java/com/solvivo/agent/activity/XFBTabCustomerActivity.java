package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBTabCustomerActivity}, under the name that this package's callers use.
 */
public class XFBTabCustomerActivity extends com.solvivo.agentcloud.activity.XFBTabCustomerActivity {
}
