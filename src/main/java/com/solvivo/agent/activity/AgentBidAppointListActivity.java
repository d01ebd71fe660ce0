package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AgentBidAppointListActivity}, under the name that this package's callers use.
 */
public class AgentBidAppointListActivity extends com.solvivo.agentcloud.activity.AgentBidAppointListActivity {
}
