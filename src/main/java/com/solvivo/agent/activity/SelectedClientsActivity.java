package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SelectedClientsActivity}, under the name that this package's callers use.
 */
public class SelectedClientsActivity extends com.solvivo.agentcloud.activity.SelectedClientsActivity {
}
