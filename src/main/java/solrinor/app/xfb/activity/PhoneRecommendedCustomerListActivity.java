package solrinor.app.xfb.activity;

/** The list of customers recommended by phone: the same as com.solvivo.agentcloud.activity.XFBPhoneRecommendedCustomerListActivity. */
public class PhoneRecommendedCustomerListActivity extends com.solvivo.agentcloud.activity.XFBPhoneRecommendedCustomerListActivity {
}
