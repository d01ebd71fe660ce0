package solrinor.app.xfb.activity;

/** The web page screen of the xfb screens (url in "xf_url", title in "from"): the same as com.solvivo.agentcloud.activity.XfWapActivity. */
public class XfWapActivity extends com.solvivo.agentcloud.activity.XfWapActivity {
}
