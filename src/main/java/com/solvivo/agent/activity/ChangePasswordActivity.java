package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.ChangePasswordActivity}, under the name that this package's callers use.
 */
public class ChangePasswordActivity extends com.solvivo.agentcloud.activity.ChangePasswordActivity {
}
