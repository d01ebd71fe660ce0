package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.LookMarketActivity}, under the name that this package's callers use.
 */
public class LookMarketActivity extends com.solvivo.agentcloud.activity.LookMarketActivity {
}
