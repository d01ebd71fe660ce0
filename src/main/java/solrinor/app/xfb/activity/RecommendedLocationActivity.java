package solrinor.app.xfb.activity;

/** The recommended customer's location screen: the same as com.solvivo.agentcloud.activity.XFBRecommendedLocationActivity. */
public class RecommendedLocationActivity extends com.solvivo.agentcloud.activity.XFBRecommendedLocationActivity {
}
