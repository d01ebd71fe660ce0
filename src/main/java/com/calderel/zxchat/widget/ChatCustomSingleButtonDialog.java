/*
 * An AlertDialog with a message and one positive button, whose press is forwarded to the listener
 * along with this wrapper.
 */
package com.calderel.zxchat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button; the listener hears when it is pressed.
 */
public class ChatCustomSingleButtonDialog {

	public interface OnCustomDialogClickListener {
		void onRightClick(ChatCustomSingleButtonDialog dialog);
	}

	private final AlertDialog dialog;
	private OnCustomDialogClickListener listener;

	public ChatCustomSingleButtonDialog(Context context, String message, String button) {
		dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The listener is looked up at press time, so it may be set after creation; with
				// none set, the press just closes the dialog.
				if (listener != null)
					listener.onRightClick(ChatCustomSingleButtonDialog.this);
			}
		}).create();
	}

	public ChatCustomSingleButtonDialog setDialogClickListener(OnCustomDialogClickListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
