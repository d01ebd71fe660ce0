package solrinor.app.xfb.activity;

/** Taking cash out of the wallet: the same as com.solvivo.agent.activity.WithDrawMoneyActivity. */
public class MyMoneyTakeCashActivity extends com.solvivo.agent.activity.WithDrawMoneyActivity {
}
