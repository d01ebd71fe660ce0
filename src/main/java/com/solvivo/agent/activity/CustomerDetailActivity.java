package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.CustomerDetailActivity}, under the name that this package's callers use.
 */
public class CustomerDetailActivity extends solrinor.app.xfb.activity.CustomerDetailActivity {
}
