package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.LoanActivity}, under the name that this package's callers use.
 */
public class LoanActivity extends com.solvivo.agentcloud.activity.LoanActivity {
}
