package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.MyBankCardActivity}, under the name that this package's callers use.
 */
public class MyBankCardActivity extends solrinor.app.xfb.activity.MyBankCardActivity {
}
