package solrinor.app.xfb.activity;

/** The contacts' customer list screen: the same as com.solvivo.agent.activity.CustomerListActivity. */
public class CustomerListActivity extends com.solvivo.agent.activity.CustomerListActivity {
}
