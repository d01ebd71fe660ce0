package solrinor.app.xfb.activity;

/** The head photo editing screen: the same as com.solvivo.agentcloud.activity.EditPhotoActivity. */
public class XFBEditPhotoActivity extends com.solvivo.agentcloud.activity.EditPhotoActivity {
}
