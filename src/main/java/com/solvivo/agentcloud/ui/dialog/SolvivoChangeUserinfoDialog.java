/*
 * Builds a themed dialog from a frame layout with an optional icon, a title, an optional message
 * or custom body, and up to two buttons. Builder setters store values and return the builder for
 * chaining, except setCancelable; create reads them once, inflates solvivo_dialog_frame, always
 * appends the fixed solvivo_changeuser_agentdialog_content view to ll_viewgroup, lays out buttons
 * according to which texts are set, then fills the body. show calls create and shows the result.
 */
package com.solvivo.agentcloud.ui.dialog;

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

public class SolvivoChangeUserinfoDialog extends Dialog {

	public SolvivoChangeUserinfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoChangeUserinfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoChangeUserinfoDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		/**
		 * Integer so null can mean no icon; the icon view is made visible only when one is set.
		 */
		private Integer mIconId;
		private View mContentView;

		private String mPositiveButtonText;
		private DialogInterface.OnClickListener mPositiveButtonListener;

		private boolean mCancelable = true;
		private String mNegativeButtonText;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		private DialogInterface.OnClickListener imageClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Returns void, so this call cannot sit in a setter chain.
		 */
		public void setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
		}

		public Builder setTitle(int titleId) {
			// The cast needs the resource to be plain text; styled text comes back as another
			// CharSequence and throws ClassCastException.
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
			mIconId = iconId;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			// Inflated with a null parent, so the resource root's layout attributes are dropped
			// until the view is added below with its own params.
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * text and listener fill the negative button (btn_cancel), cancal and listenerTwo the
		 * positive one (btn_ok), so both buttons end up shown.
		 */
		public Builder setNegativeButtonTwo(String text, DialogInterface.OnClickListener listener, String cancal, final DialogInterface.OnClickListener listenerTwo) {
			mNegativeButtonText = text;
			mPositiveButtonText = cancal;
			mNegativeButtonListener = listener;
			mPositiveButtonListener = listenerTwo;
			imageClickListener = listener;
			return this;
		}

		public SolvivoChangeUserinfoDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each create builds a new dialog and inflates a fresh layout, so calling it twice
			// yields two independent dialogs sharing the same listeners.
			final SolvivoChangeUserinfoDialog dialog = new SolvivoChangeUserinfoDialog(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.solvivo_dialog_frame, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView iv_icon = ((ImageView) layout.findViewById(R.id.iv_icon));
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			ViewGroup bottom = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			View contentView = inflater.inflate(R.layout.solvivo_changeuser_agentdialog_content, null);
			bottom.addView(contentView);
			// With both texts set, btn_ok gets the positive text and btn_cancel the negative one;
			// a button whose listener is null gets no click handler, so tapping it does nothing.
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener gets this dialog and must dismiss it itself; nothing
							// here closes it.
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

			} else {
				// With exactly one text set, only btn_cancel is shown, labelled with that text, and
				// it gets the negative listener, else the positive one.
				if (mPositiveButtonText == null && mNegativeButtonText == null) {
					// Neither text set hides the whole ll_button row.
					layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
				} else {
					((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
					Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
					// Example: setPositiveButton("OK", l) alone shows btn_cancel labelled OK, and
					// taps call l with BUTTON_POSITIVE.
					if (mNegativeButtonText == null) {
						btn_cancel.setText(mPositiveButtonText);
					} else {
						btn_cancel.setText(mNegativeButtonText);
					}

					// The negative listener wins when both listeners are set, even if only the
					// positive text was given.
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

				}
			}

			// A message takes precedence, so mContentView is used only when no message is set.
			if (mMessage != null) {
				TextView tv = ((TextView) layout.findViewById(R.id.tv_message));
				tv.setVisibility(View.VISIBLE);
				tv.setText(mMessage);
			} else if (mContentView != null) {
				LinearLayout bodyView = ((LinearLayout) layout.findViewById(R.id.ll_body));
				// The custom view replaces everything in ll_body, with 10 px top and 5 px bottom
				// margins.
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 0, 5);
				bodyView.addView(mContentView, layoutParams);
			}

			dialog.setContentView(layout);
			// cancelable stays true unless setCancelable(false) was called.
			dialog.setCancelable(mCancelable);

			return dialog;
		}

		public SolvivoChangeUserinfoDialog show() {
			SolvivoChangeUserinfoDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
