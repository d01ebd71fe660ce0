package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AgentBidShowListActivity}, under the name that this package's callers use.
 */
public class AgentBidShowListActivity extends com.solvivo.agentcloud.activity.AgentBidShowListActivity {
}
