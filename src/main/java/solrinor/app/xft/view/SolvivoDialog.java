/*
 * Builds a themed dialog from a frame layout through the nested Builder, which stores text, icon,
 * buttons and a content view and applies them only in create(). The number of button texts set
 * picks the layout. Two texts fill the two-button row, none hides both rows, and one fills a
 * single button. A message takes priority over a custom content view. Button clicks only pass the
 * dialog and a button constant to the supplied listener, so the listener decides whether to
 * dismiss.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

public class SolvivoDialog extends Dialog {

	public SolvivoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoDialog(Context context) {
		super(context);
	}

	/**
	 * Collects settings and builds a SolvivoDialog only in create(); values set after create() do
	 * not affect a dialog that was already built.
	 */
	public static class Builder {
		private Context mContext;
		/**
		 * Integer rather than int, so null can mean no icon was set, leaving the icon view as it
		 * is laid out.
		 */
		private Integer mIconId;
		private String mTitle;
		private String mMessage;
		/**
		 * Defaults to cancelable; setCancelable returns nothing, so it cannot be chained like the
		 * other setters.
		 */
		private boolean mCancelable = true;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		private View mContentView;

		public Builder(Context context) {
			mContext = context;
		}

		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setTitle(int titleId) {
			mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = (String) mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.mIconId = iconId;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		/**
		 * Inflated without a parent, so its root layout params are replaced when create adds it to
		 * the body.
		 */
		public Builder setContentView(int contentViewId) {
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId,
					null);
			return this;
		}

		/**
		 * Text and listener are set together, so a later call for the same button replaces both.
		 */
		public Builder setPositiveButton(int textId,
				OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog instance from the current settings.
		 */
		public SolvivoDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SolvivoDialog dialog = new SolvivoDialog(mContext,
					R.style.Theme_Light_Dialog);
			// Inflated without a parent; the params passed to setContentView give it full width
			// and content height.
			View layout = inflater.inflate(R.layout.xft_dialog_frame, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iv_icon = ((ImageView) layout.findViewById(R.id.iv_icon));
			// if icon is set
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			// set the dialog title
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);

			ViewGroup bottom = ((ViewGroup) layout
					.findViewById(R.id.ll_viewgroup));
			View contentView = inflater.inflate(R.layout.xft_dialog_content,
					null);
			// The standard content block is always added to ll_viewgroup, whatever options were
			// set.
			bottom.addView(contentView);
			// if two button
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				// set the confirm button
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				// A null listener leaves the button without a click handler, so tapping it does
				// nothing.
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				// set the cancel button
				Button btn_cancel = ((Button) layout
						.findViewById(R.id.btn_cancel));
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// if no button
			else if (mPositiveButtonText == null && mNegativeButtonText == null) {
				layout.findViewById(R.id.ll_two_button).setVisibility(
						View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.GONE);
			} else {
				// only one button
				layout.findViewById(R.id.ll_two_button).setVisibility(
						View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(
						View.VISIBLE);
				// set the button text
				Button btn_one = ((Button) layout.findViewById(R.id.btn_one));
				// Example: if only setNegativeButton("Close", l) was called, the single button
				// shows "Close", and the listener branch below reports BUTTON_NEGATIVE to l.
				if (mPositiveButtonText != null) {
					btn_one.setText(mPositiveButtonText);
				} else if (mNegativeButtonText != null) {
					btn_one.setText(mNegativeButtonText);
				}

				// set the button listener
				if (mPositiveButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else if (mNegativeButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// When both a message and a content view are set, only the message is used and the
			// content view is ignored.
			if (mMessage != null) {
				// set the dialog message
				((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
			} else if (mContentView != null) {
				// if no message just set the content view
				LinearLayout bodyView = (LinearLayout) layout
						.findViewById(R.id.ll_body);
				// Clears the body's default children so the custom view replaces them; the 10 top
				// margin is in pixels.
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 0, 0);
				bodyView.addView(mContentView, layoutParams);
			}
			dialog.setContentView(layout);
			// Applied last, so the builder's flag decides whether a back press closes the dialog.
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Builds and shows in one step; an exception from show is swallowed, and the dialog is
		 * returned either way, possibly unshown.
		 */
		public SolvivoDialog show() {
			SolvivoDialog dialog = create();
			try{
				dialog.show();
			}catch (Exception e) {

			}
			return dialog;
		}
	}
}
