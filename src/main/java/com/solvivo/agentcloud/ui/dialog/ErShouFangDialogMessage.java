/*
 * Builds a themed message dialog from a fixed layout whose one action button reports to a
 * caller-supplied listener and whose exit icon simply closes it. Builder keeps the cancelable flag
 * and the listener; create inflates the layout and wires both views, and show calls create and
 * then shows the result.
 */
package com.solvivo.agentcloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvivo.R;

public class ErShouFangDialogMessage extends Dialog {

	public ErShouFangDialogMessage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ErShouFangDialogMessage(Context context, int theme) {
		super(context, theme);
	}

	public ErShouFangDialogMessage(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;

		private boolean mCancelable = true;
		private DialogInterface.OnClickListener mButtonListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
			return this;
		}

		public Builder setButton(DialogInterface.OnClickListener listener) {
			this.mButtonListener = listener;
			return this;
		}

		public ErShouFangDialogMessage create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ErShouFangDialogMessage dialog = new ErShouFangDialogMessage(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.dialog_message_ershoufang, null);
			dialog.setContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Button btn = (Button) layout.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read from the builder when the button is tapped, so it must
					// be set through setButton by then; it receives this dialog and
					// BUTTON_POSITIVE, and nothing here closes the dialog, so the listener must
					// dismiss it if that is wanted.
					mButtonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
				}
			});
			layout.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing through the exit icon never calls the button listener.
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		public ErShouFangDialogMessage show() {
			ErShouFangDialogMessage dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
