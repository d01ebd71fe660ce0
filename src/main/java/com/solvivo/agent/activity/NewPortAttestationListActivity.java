package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.NewPortAttestationListActivity}, under the name that this package's callers use.
 */
public class NewPortAttestationListActivity extends com.solvivo.agentcloud.activity.NewPortAttestationListActivity {
}
