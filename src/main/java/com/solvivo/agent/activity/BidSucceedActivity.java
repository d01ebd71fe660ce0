package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.BidSucceedActivity}, under the name that this package's callers use.
 */
public class BidSucceedActivity extends com.solvivo.agentcloud.activity.BidSucceedActivity {
}
