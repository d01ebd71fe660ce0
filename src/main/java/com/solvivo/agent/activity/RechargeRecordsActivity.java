package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.RechargeRecordsActivity}, under the name that this package's callers use.
 */
public class RechargeRecordsActivity extends com.solvivo.agentcloud.activity.RechargeRecordsActivity {
}
