package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBApartmentDetailActivity}, under the name that this package's callers use.
 */
public class XFBApartmentDetailActivity extends com.solvivo.agentcloud.activity.XFBApartmentDetailActivity {
}
