package com.solvivo.agent.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvivo.R;

/**
 * Dialog with a fixed message layout, left and right buttons and a close icon.
 */
public class SolvivoDialogMessage extends Dialog {

	public SolvivoDialogMessage(Context context) {
		super(context);
	}

	public SolvivoDialogMessage(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoDialogMessage(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context mContext;
		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		/**
		 * Dialogs can be dismissed with back unless this is cleared.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Set if the dialog is cancelable or not.  Default is true.
		 */
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Set the positive button listener
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public SolvivoDialogMessage create() {
			// Layout is inflated from the builder's context, so that context must be able to host
			// a dialog.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SolvivoDialogMessage dialog = new SolvivoDialogMessage(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.dialog_message_solvivo, null);
			// Fills the width and wraps the height; the later setContentView(layout) replaces
			// these params.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			Button btn_right = (Button) layout.findViewById(R.id.btn_right);
				btn_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Without a positive listener the dialog is dismissed; otherwise it is
						// not dismissed unless the listener does it.
						if (mPositiveButtonListener != null) {
							mPositiveButtonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			Button btn_left = (Button) layout.findViewById(R.id.btn_left);
				btn_left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Without a negative listener the dialog is dismissed.
						if (mNegativeButtonListener != null) {
							mNegativeButtonListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			// The close icon only dismisses, and no listener is told.
			View iv_exit = layout.findViewById(R.id.iv_exit);
			iv_exit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			dialog.setContentView(layout);
			// Applied last so the builder's value wins over the theme default.
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Builds and shows in one call; the dialog is returned for later dismiss.
		 */
		public SolvivoDialogMessage show() {
			SolvivoDialogMessage dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
