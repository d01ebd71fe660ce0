package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AlreadyInvoiceActivity}, under the name that this package's callers use.
 */
public class AlreadyInvoiceActivity extends com.solvivo.agentcloud.activity.AlreadyInvoiceActivity {
}
