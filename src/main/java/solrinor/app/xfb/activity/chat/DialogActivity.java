package solrinor.app.xfb.activity.chat;

/** The dialog screen the chat service shows (e.g. when the account is used elsewhere): the same as com.solvivo.agent.activity.DialogActivity. */
public class DialogActivity extends com.solvivo.agent.activity.DialogActivity {
}
