package solrinor.app.xfb.activity;

/**
 * Setting the wallet's pay password (before a recharge or a withdrawal, or from the wallet menu):
 * the same as com.solvivo.agent.activity.SettingPayPwdActivity.
 */
public class MyMoneyPayPwdActivity extends com.solvivo.agent.activity.SettingPayPwdActivity {
}
