/*
 * Wraps an AlertDialog built once in the constructor. The left text becomes the negative button
 * and the right text the positive one, and each button forwards its press to the listener. Calls
 * can be chained because setDialogClickListener returns this.
 */
package com.calderel.zxchat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with two buttons (left, right); the listener hears which was pressed.
 */
public class ChatCustomDialog {

	public interface OnCustomDialogClickListener {
		void onLeftClick();

		void onRightClick();
	}

	private final AlertDialog dialog;
	private OnCustomDialogClickListener listener;

	public ChatCustomDialog(Context context, String title, String message, String left, String right) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if (title != null && title.length() > 0)
			b.setTitle(title);
		dialog = b.setMessage(message).setNegativeButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The listener is read at click time, so it may be set after construction; with
				// none set, a press only closes the dialog.
				if (listener != null)
					listener.onLeftClick();
			}
		}).setPositiveButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null)
					listener.onRightClick();
			}
		}).create();
	}

	public ChatCustomDialog setDialogClickListener(OnCustomDialogClickListener listener) {
		this.listener = listener;
		return this;
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
