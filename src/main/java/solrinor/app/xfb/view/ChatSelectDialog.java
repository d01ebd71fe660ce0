package solrinor.app.xfb.view;

import android.content.Context;

/** The dialog that asks before a chat message is forwarded: the same as solrinor.app.xfb.view.SolvivoDialog (and its Builder). */
public class ChatSelectDialog extends SolvivoDialog {
	/**
	 * Adds nothing to SolvivoDialog; only the class name differs.
	 */
	public ChatSelectDialog(Context context) {
		super(context);
	}
}
