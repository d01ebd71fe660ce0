/*
 * Builds the reminder variant of the shared dialog frame through the same Builder flow as
 * SolvivoDialog. Setters only store values. create() inflates solvivo_dialog_frame, appends the
 * solvivo_remind_agentdialog_content view under ll_viewgroup, then fills the icon, title, buttons
 * and either the message or a custom view, and returns a new SolvivoRemindAgentDialog.
 * setNegativeButtonTwo fills both button slots in one call. show() wraps create() and
 * Dialog.show().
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

/**
 * Same frame and button rules as SolvivoDialog, but the body uses the
 * solvivo_remind_agentdialog_content layout and there is no title flag.
 */
public class SolvivoRemindAgentDialog extends Dialog {

	/**
	 * Hands the cancel flag and listener to Dialog unchanged; create() builds its dialog through a
	 * different constructor.
	 */
	public SolvivoRemindAgentDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * create() builds its dialog through this constructor with R.style.Theme_Light_Dialog.
	 */
	public SolvivoRemindAgentDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
	}
	public SolvivoRemindAgentDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private View mContentView;
		/**
		 * Null until setIcon is called; after that, create() sets the image and makes the icon
		 * visible.
		 */
		private Integer mIconId;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		private boolean mCancelable = true;
		/**
		 * Set only by setNegativeButtonTwo, to the same listener given for the negative button.
		 */
		private DialogInterface.OnClickListener imageClickListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Returns nothing, unlike the other setters, so it must be called as its own statement
		 * rather than inside a setter chain.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int titleId) {
			mTitle = (String) mContext.getText(titleId);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int messageId) {
			mMessage = (String) mContext.getText(messageId);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * Set the Dialog icon from ResourceId
		 */
		public Builder setIcon(int iconId) {
			mIconId = Integer.valueOf(iconId);
			return this;
		}

		/**
		 * Set the Dialog content view
		 */
		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			// A null parent means the XML root's layout_ attributes are dropped; create() supplies
			// params and margins when it places the view in ll_body.
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId,
					null);
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}
		
		/**
		 * Set both buttons at once; the negative listener is also kept as the image click listener
		 */
		public Builder setNegativeButtonTwo(String text,
				DialogInterface.OnClickListener listener,String cancal,
				DialogInterface.OnClickListener listenerTwo) {
			// The text argument fills the negative slot and cancal fills the positive one; with
			// both non-null, create() puts text on btn_cancel and cancal on btn_ok.
			mNegativeButtonText = text;
			mPositiveButtonText=cancal;
			mNegativeButtonListener = listener;
			mPositiveButtonListener=listenerTwo;
			imageClickListener=listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public SolvivoRemindAgentDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SolvivoRemindAgentDialog dialog = new SolvivoRemindAgentDialog(mContext,R.style.Theme_Light_Dialog);
			// A fresh frame is inflated on every create() call, so no views are shared between
			// dialogs.
			View layout = inflater.inflate(R.layout.solvivo_dialog_frame, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the icon
			ImageView iv_icon = ((ImageView) layout.findViewById(R.id.iv_icon));
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			// set the title
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);

			// set the viewgroup
			ViewGroup ll_viewgroup=(ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			// Unlike SolvivoDialog, this content layout is the one added under ll_viewgroup.
			View solvivo_dialog_content = inflater.inflate(R.layout.solvivo_remind_agentdialog_content, null);
			// Added to every dialog before the buttons and the message are filled.
			ll_viewgroup.addView(solvivo_dialog_content);
			
			// Button ok,cancel
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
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
			} else if (mPositiveButtonText == null && mNegativeButtonText == null) {
				layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
			} else {
				// only one button: reuse the cancel button for it
				((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				// Example: calling only setNegativeButton("Close", l) gives btn_cancel the text
				// Close, and a click calls l with BUTTON_NEGATIVE.
				if (mNegativeButtonText == null) {
					btn_cancel.setText(mPositiveButtonText);
				} else {
					btn_cancel.setText(mNegativeButtonText);
				}
				// If both listeners are present, the negative one is attached, and the constant
				// passed follows that listener rather than the label shown.
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else if (mPositiveButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}

			// set the content message
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.tv_message)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
			} else if (mContentView != null) {
				// Reached only when no message is set, so a message always wins over a custom
				// view.
				LinearLayout linearLayout=(LinearLayout) layout
						.findViewById(R.id.ll_body);
				// Empties ll_body first, so the custom view becomes its only child.
				linearLayout.removeAllViews();
				// set the content view
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Pixel margins: 10 on top, 5 at the bottom.
				layoutParams.setMargins(0, 10, 0, 5);
				linearLayout.addView(mContentView
						,layoutParams);
			}
			dialog.setContentView(layout);
			// Cancelable stays true unless setCancelable(false) was called on the builder.
			dialog.setCancelable(mCancelable);
			return dialog;
		}
		public SolvivoRemindAgentDialog show() {
			// Runs create() and shows the result, returning the new dialog so the caller can
			// dismiss it later.
			SolvivoRemindAgentDialog SolvivoRemindDialog = create();
			SolvivoRemindDialog.show();
			return SolvivoRemindDialog;
		}
	}
}
