package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.EntrustManagementActivity}, under the name that this package's callers use.
 */
public class EntrustManagementActivity extends com.solvivo.agentcloud.activity.EntrustManagementActivity {
}
