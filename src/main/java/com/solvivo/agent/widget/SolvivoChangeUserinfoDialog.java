/*
 * Builds a themed dialog on the shared frame layout with a fixed content layout always placed in
 * its view group. The title, an optional icon, a message or custom body, and up to two buttons
 * come from the chained Builder setters. Which buttons appear depends on which texts are set: both
 * gives two buttons, none hides the button row, and a single text appears on btn_cancel with
 * btn_ok hidden. Clicks reach the caller's DialogInterface.OnClickListener with the dialog and a
 * button constant; dismissal is left to that listener.
 */
package com.solvivo.agent.widget;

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

	public SolvivoChangeUserinfoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public SolvivoChangeUserinfoDialog(Context context, int theme) {
		super(context, theme);
	}
	public SolvivoChangeUserinfoDialog(Context context) {
		super(context);
	}
	
	public static class Builder{
		private Context mContext;
		private Integer mIconId = null;
		private String mTitle;
		private View mContentView;
		private String mMessage;
		private String mPositiveButtonText, mNegativeButtonText;
		private OnClickListener mPositiveButtonListener,
				mNegativeButtonListener;
		private OnClickListener imageClickListener;
		/**
		 * Copied onto the dialog by create(); it starts as true.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Has no return value, so it cannot sit in a setter chain.
		 */
		public void setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
		}

		public Builder setTitle(int titleId) {
			// The CharSequence from getText is cast to String, which holds only for unstyled
			// string resources; styled text makes the cast throw.
			this.mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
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
			LayoutInflater inflater = LayoutInflater.from(mContext);
			mContentView = inflater.inflate(contentViewId, null);
			return this;
		}

		public Builder setPositiveButton(int textId,
				OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				OnClickListener listener) {
			mPositiveButtonText = text;
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			this.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				OnClickListener listener) {
			mNegativeButtonText = text;
			this.mNegativeButtonListener = listener;
			return this;
		}
		
		/**
		 * text and listener go to btn_cancel, cancal and listenerTwo go to btn_ok; listener is
		 * also kept in imageClickListener.
		 */
		public Builder setNegativeButtonTwo(String text,OnClickListener listener,String cancal,OnClickListener listenerTwo) {
			mNegativeButtonText = text;
			mPositiveButtonText = cancal;
			this.mNegativeButtonListener = listener;
			this.mPositiveButtonListener =listenerTwo;
			this.imageClickListener = listener;
			return this;
		}

		public SolvivoChangeUserinfoDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final SolvivoChangeUserinfoDialog dialog = new SolvivoChangeUserinfoDialog(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.solvivo_dialog_frame, null);

			// Sets full width and content height; the second setContentView at the end passes the
			// same layout without params.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the icon and title of the Dialog
			if (mIconId != null) {
				ImageView iv_icon = (ImageView) layout
						.findViewById(R.id.iv_icon);
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			// The fixed content layout is inserted on every create(), independent of the message
			// or custom view.
			ViewGroup vg = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			View v = inflater.inflate(
					R.layout.solvivo_changeuser_agentdialog_content, null);
			vg.addView(v);
			// Both texts present: each button shows its own text, and a button whose listener is
			// null gets no click handler.
			if (mPositiveButtonText != null && mNegativeButtonText!= null) {
				Button btn_ok = ((Button) layout
						.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null)
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				Button btn_cancel = ((Button) layout
						.findViewById(R.id.btn_cancel));
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null)
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
			} else if (mPositiveButtonText ==null && mNegativeButtonText== null) {
				// if no button is set the button layout is hidden
				layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
			} else {
				((Button) layout.findViewById(R.id.btn_ok))
						.setVisibility(View.GONE);
				// Exactly one text present: btn_ok is hidden and btn_cancel carries that text.
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				// With only a positive text set, its label and listener move onto btn_cancel.
				if (mNegativeButtonText == null) {
					btn_cancel.setText(mPositiveButtonText);
					if (mPositiveButtonListener != null)
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPositiveButtonListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
				}
				else {
					btn_cancel.setText(mNegativeButtonText);
				}
				// Set last, a negative listener overrides a positive one attached just above,
				// because a view holds one click listener; this arises only when a negative
				// listener was given with a null negative text.
				if (mNegativeButtonListener != null)
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
			}

			// The message takes precedence; a custom view is placed only when no message is set,
			// after ll_body is emptied.
			if (mMessage != null) {
				TextView tv_message = (TextView) layout
						.findViewById(R.id.tv_message);
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(mMessage);// 设置内容
			} else if (mContentView != null) {
				// 如果不是用默认的布局,那么使用自定义的布局
				LinearLayout body = (LinearLayout) layout
						.findViewById(R.id.ll_body);
				body.removeAllViews();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Pixel margins: 10 on top and 5 at the bottom.
				params.setMargins(0, 10, 0, 5);
				body.addView(mContentView, params);
			}

			dialog.setContentView(layout);

			dialog.setCancelable(mCancelable);

			return dialog;
		}

		/**
		 * Calls create() every time, so each show() displays a new dialog built from the current
		 * builder state.
		 */
		public SolvivoChangeUserinfoDialog show() {
			SolvivoChangeUserinfoDialog myDialog = create();

			myDialog.show();

			return myDialog;
		}
	}
}
