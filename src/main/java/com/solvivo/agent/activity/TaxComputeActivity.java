package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.TaxComputeActivity}, under the name that this package's callers use.
 */
public class TaxComputeActivity extends solrinor.app.xfb.activity.TaxComputeActivity {
}
