package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SubscribeBidSucceedActivity}, under the name that this package's callers use.
 */
public class SubscribeBidSucceedActivity extends com.solvivo.agentcloud.activity.SubscribeBidSucceedActivity {
}
