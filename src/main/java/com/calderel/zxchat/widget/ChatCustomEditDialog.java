/*
 * Holds an EditText inside an AlertDialog. The left button is the negative one and the right
 * button the positive one. Each passes this wrapper and the box's current text to the listener,
 * which can then dismiss the dialog.
 */
package com.calderel.zxchat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * An edit box (at most maxlen characters, starting with the given text) with two buttons; the
 * listener gets the text with the button pressed.
 */
public class ChatCustomEditDialog {

	public interface OnCustomDialogClickListener {
		void onLeftClick(ChatCustomEditDialog dialog, String editMessage);

		void onRightClick(ChatCustomEditDialog dialog, String editMessage);
	}

	private final AlertDialog dialog;
	private final EditText edit;
	private OnCustomDialogClickListener listener;

	public ChatCustomEditDialog(Context context, String text, String left, String right, int maxlen) {
		edit = new EditText(context);
		// The filter keeps typed text within maxlen characters.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
		// Starting text longer than maxlen is cut: maxlen 5 with "abcdefg" starts as "abcde".
		if (text != null)
			edit.setText(text.length() > maxlen ? text.substring(0, maxlen) : text);
		dialog = new AlertDialog.Builder(context).setView(edit).setNegativeButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The text is read at the moment of the press, so it holds what the user typed;
				// without a listener, the press only closes the dialog.
				if (listener != null)
					listener.onLeftClick(ChatCustomEditDialog.this, edit.getText().toString());
			}
		}).setPositiveButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null)
					listener.onRightClick(ChatCustomEditDialog.this, edit.getText().toString());
			}
		}).create();
	}

	public ChatCustomEditDialog setDialogClickListener(OnCustomDialogClickListener listener) {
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
