package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.DrawBillsOrderListActivity}, under the name that this package's callers use.
 */
public class DrawBillsOrderListActivity extends com.solvivo.agentcloud.activity.DrawBillsOrderListActivity {
}
