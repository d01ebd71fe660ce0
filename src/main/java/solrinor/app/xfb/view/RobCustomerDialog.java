/*
 * Builds a dialog from the fixed xfb_success_dialog layout, styled with Theme_Light_Dialog, and
 * forwards taps on its two buttons to listeners held by the Builder. Callers chain the setters and
 * then call create(). Each create() call inflates a fresh layout and wires btn_sure and btn_cancle
 * to whichever listeners are non-null at that moment.
 */
package solrinor.app.xfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvivo.R;

public class RobCustomerDialog extends Dialog {

	public RobCustomerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public RobCustomerDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	public RobCustomerDialog(Context context) {
		super(context);
	}

	/**
	 * The click handlers read the listener fields when a tap happens, not when create() runs.
	 * Replacing a non-null listener after create() therefore changes what an existing dialog
	 * calls. A button whose listener was null at create() stays unwired.
	 */
	public static class Builder {
		private Context mContext;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;
		/**
		 * These fields point at the buttons of the most recently created dialog, because each
		 * create() overwrites them.
		 */
		Button btn_cancle, btn_sure;
		private View layout;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}

		public RobCustomerDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RobCustomerDialog dialog = new RobCustomerDialog(mContext, R.style.Theme_Light_Dialog);
			layout = inflater.inflate(R.layout.xfb_success_dialog, null);

			dialog.setContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			btn_sure = (Button) layout.findViewById(R.id.btn_sure);
			// With no listener, this code attaches no click handler, and nothing here dismisses
			// the dialog on a tap.
			if (mPositiveButtonListener != null) {
				btn_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog itself is passed so the listener can dismiss it; closing it
						// is left to the listener.
						mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
			if (mNegativeButtonListener != null) {
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
