package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.IdentityVerifyActivity}, under the name that this package's callers use.
 */
public class IdentityVerifyActivity extends com.solvivo.agentcloud.activity.IdentityVerifyActivity {
}
