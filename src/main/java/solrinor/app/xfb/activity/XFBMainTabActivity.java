package solrinor.app.xfb.activity;

/** The main tab screen the user comes to after login and certification: the same as com.solvivo.agent.activity.MainTabActivity. */
public class XFBMainTabActivity extends com.solvivo.agent.activity.MainTabActivity {
}
