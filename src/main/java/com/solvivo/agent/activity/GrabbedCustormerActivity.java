package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.GrabbedCustormerActivity}, under the name that this package's callers use.
 */
public class GrabbedCustormerActivity extends com.solvivo.agentcloud.activity.GrabbedCustormerActivity {
}
