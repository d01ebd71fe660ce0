package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.IdentityAttestActivity}, under the name that this package's callers use.
 */
public class IdentityAttestActivity extends com.solvivo.agentcloud.activity.IdentityAttestActivity {
}
