package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AttestActivity}, under the name that this package's callers use.
 */
public class AttestActivity extends com.solvivo.agentcloud.activity.AttestActivity {
}
