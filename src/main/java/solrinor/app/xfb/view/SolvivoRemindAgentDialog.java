/*
 * Builds a themed reminder dialog from solvivo_dialog_frame, with an optional icon, a title,
 * either a message or a custom body, and zero, one or two buttons. The Builder setters record
 * values in fields. create() inflates the frame, adds the solvivo_remind_agentdialog_content
 * layout to its view group, and then sets the icon, title, buttons and body in that order. Button
 * clicks call the stored DialogInterface listeners with the built dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. setNegativeButtonTwo fills both button slots in one call.
 */
package solrinor.app.xfb.view;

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

public class SolvivoRemindAgentDialog extends Dialog {

	public SolvivoRemindAgentDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoRemindAgentDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoRemindAgentDialog(Context context) {
		super(context);
	}
	
	/**
	 * Each create() call builds a new dialog from the current field values, so a Builder can be
	 * reused.
	 */
	public static class Builder {
		/**
		 * Defaults to true and is applied as the last step of create().
		 */
		private boolean mCancelable = true;
		private Context mContext;
		private String mTitle, mMessage;
		
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		
		private View mContentView;
		private Integer mIconId;

		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		private DialogInterface.OnClickListener imageClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}
		
		/**
		 * Returns void, so unlike the other setters it cannot be chained.
		 */
		public void setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
		}
		
		public Builder setTitle(int titleId) {
			// The text is resolved from resources at call time.
			this.mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.mMessage = (String) mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.mIconId = iconId;
			return this;
		}

		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			// Inflated at once with no parent; it gets layout params only when create() adds it to
			// ll_body.
			this.mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = (String) mContext.getText(textId);
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = text;
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = (String) mContext.getText(textId);
			this.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = text;
			this.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * The first text and listener fill the negative slot (btn_cancel), and cancal with
		 * listener2 fill the positive slot (btn_ok). The first listener is also stored in
		 * imageClickListener.
		 */
		public Builder setNegativeButtonTwo(String text, DialogInterface.OnClickListener listener, String cancal, DialogInterface.OnClickListener listener2) {
			this.mNegativeButtonText = text;
			this.mPositiveButtonText = cancal;
			this.mNegativeButtonListener = listener;
			this.mPositiveButtonListener = listener2;
			this.imageClickListener = listener;
			return this;
		}
		
		public SolvivoRemindAgentDialog create() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SolvivoRemindAgentDialog dialog = new SolvivoRemindAgentDialog(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.solvivo_dialog_frame, null);
			// The width is FILL_PARENT here, unlike the WRAP_CONTENT width used in SolvivoDialog.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The icon is shown only when one is set. The title text is set even when mTitle is
			// null, which leaves the title empty.
			ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			ViewGroup bottom = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			// This content layout is added every time, whatever body is chosen.
			View contentView = inflater.inflate(R.layout.solvivo_remind_agentdialog_content, null);
			bottom.addView(contentView);
			// With both texts set, btn_ok carries the positive text and listener, and btn_cancel
			// the negative.
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (mPositiveButtonText != null || mNegativeButtonText != null) {
				((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
				// With one text set, btn_ok is hidden and btn_cancel is the only button. Both its
				// text and its listener prefer the negative value, the reverse of SolvivoDialog.
				// For example, setPositiveButton("OK", l) alone labels btn_cancel OK, and a click
				// calls l with BUTTON_POSITIVE.
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				if (mNegativeButtonText == null) {
					btn_cancel.setText(mPositiveButtonText);
				} else {
					btn_cancel.setText(mNegativeButtonText);
				}
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else if (mPositiveButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// With no button text set, the whole button row is hidden.
				layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
			}
			// A message takes priority over mContentView, as in SolvivoDialog.
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.tv_message)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
			} else if (mContentView != null) {
				// The custom view replaces every child of ll_body, filling the width with margins
				// of 10 px at the top and 5 px at the bottom.
				LinearLayout bodyView = (LinearLayout) layout.findViewById(R.id.ll_body);
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 0, 5);
				bodyView.addView(mContentView, layoutParams);
			}

			// The filled frame is set again as content, without explicit layout params.
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Runs create() and then shows the dialog.
		 */
		public SolvivoRemindAgentDialog show() {
			SolvivoRemindAgentDialog dialog = create();
			// Unlike SolvivoDialog.show(), exceptions from show() propagate to the caller.
			dialog.show();
			return dialog;
		}
		
		
	}
}
