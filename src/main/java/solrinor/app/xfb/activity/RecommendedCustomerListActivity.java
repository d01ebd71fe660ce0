package solrinor.app.xfb.activity;

/** The list of recommended customers: the same as DataRecommendedCustomerListActivity. */
public class RecommendedCustomerListActivity extends DataRecommendedCustomerListActivity {
}
