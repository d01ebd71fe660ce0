package solrinor.app.xfb.activity;

/** The shop's news screen: the same as com.solvivo.agentcloud.activity.XFBMyDynamicOfShopActivity. */
public class MyDynamicOfShopActivity extends com.solvivo.agentcloud.activity.XFBMyDynamicOfShopActivity {
}
