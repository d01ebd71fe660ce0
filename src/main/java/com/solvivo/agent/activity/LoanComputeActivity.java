package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.LoanComputeActivity}, under the name that this package's callers use.
 */
public class LoanComputeActivity extends solrinor.app.xfb.activity.LoanComputeActivity {
}
