/*
 * A Dialog built by its static Builder: create inflates the layout id it is given, finds the
 * buttons btn_sure and btn_cancle in it, and wires each to the stored listener, passing the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE. Listeners must be set before create. Each create
 * inflates a new layout and returns a new dialog without showing it.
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

public class BankDialog extends Dialog {

	public BankDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public BankDialog(Context context, int theme) {
		super(context, theme);

	}

	public BankDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context mContext;
		private View mContentView;
		/**
		 * A null listener leaves that button with no click handler from this builder.
		 */
		private OnClickListener mPositiveButtonListener,mNegativeButtonListener;
		private View layout;
		/**
		 * Hold the buttons found by the latest create; each create overwrites them.
		 */
		Button btn_sure;
		Button btn_cancle;
		
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId,
					null);
			return this;
		}

		public Builder setPositiveButton(int textId,
				OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String text,OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}
		
		
		@SuppressWarnings("deprecation")
		public BankDialog create(int layoutid) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final BankDialog dialog = new BankDialog(mContext , R.style.Theme_Light_Dialog);
			layout = inflater.inflate(layoutid, null);
			// Full width, height wrapped to the content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					 ViewGroup.LayoutParams.WRAP_CONTENT));
			btn_sure = ((Button) layout.findViewById(R.id.btn_sure));
			if (mPositiveButtonListener != null) {
				btn_sure.setOnClickListener(new android.view.View.OnClickListener() {
					// The click only forwards to the listener; nothing here dismisses the dialog,
					// so the listener must do so if needed.
					public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
					}
				});
			} 
			btn_cancle = ((Button) layout.findViewById(R.id.btn_cancle));
			if (mNegativeButtonListener != null) {
				btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						mNegativeButtonListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
