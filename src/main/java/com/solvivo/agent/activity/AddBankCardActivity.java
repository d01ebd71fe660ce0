package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.AddBankCardActivity}, under the name that this package's callers use.
 */
public class AddBankCardActivity extends solrinor.app.xfb.activity.AddBankCardActivity {
}
