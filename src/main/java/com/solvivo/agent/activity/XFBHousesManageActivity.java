package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XFBHousesManageActivity}, under the name that this package's callers use.
 */
public class XFBHousesManageActivity extends com.solvivo.agentcloud.activity.XFBHousesManageActivity {
}
