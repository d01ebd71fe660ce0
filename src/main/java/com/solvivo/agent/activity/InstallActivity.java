package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.InstallActivity}, under the name that this package's callers use.
 */
public class InstallActivity extends com.solvivo.agentcloud.activity.InstallActivity {
}
