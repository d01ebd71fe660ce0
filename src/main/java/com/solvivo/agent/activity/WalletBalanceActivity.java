package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.WalletBalanceActivity}, under the name that this package's callers use.
 */
public class WalletBalanceActivity extends com.solvivo.agentcloud.activity.WalletBalanceActivity {
}
