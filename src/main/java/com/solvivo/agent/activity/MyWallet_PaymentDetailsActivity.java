package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.MyWallet_PaymentDetailsActivity}, under the name that this package's callers use.
 */
public class MyWallet_PaymentDetailsActivity extends com.solvivo.agentcloud.activity.MyWallet_PaymentDetailsActivity {
}
