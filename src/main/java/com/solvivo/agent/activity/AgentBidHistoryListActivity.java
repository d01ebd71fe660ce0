package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AgentBidHistoryListActivity}, under the name that this package's callers use.
 */
public class AgentBidHistoryListActivity extends com.solvivo.agentcloud.activity.AgentBidHistoryListActivity {
}
