/*
 * Wraps the agentcloud dialog with a Builder that gathers a title, a message or content view, an
 * icon, up to two buttons, and the cancel and title settings, then builds the dialog from the
 * solvivo_dialog_frame layout in create(). The setters only store values: they resolve string
 * resources against the builder's context at once, and create() is the only place views are
 * inflated and filled. create() sets up the button bar according to which texts are set, then
 * fills the body with either the message or the content view, and applies cancelability last.
 * show() is create() followed by Dialog.show().
 */
package com.solvivo.agent.widget;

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
 * The agent screens' dialog: com.solvivo.agentcloud.ui.dialog.SolvivoDialog whose Builder makes
 * dialogs of this class.
 */
public class SolvivoDialog extends com.solvivo.agentcloud.ui.dialog.SolvivoDialog {

	/**
	 * The three constructors only pass their arguments to the agentcloud dialog; Builder uses the
	 * one that takes a theme.
	 */
	public SolvivoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
	}
	public SolvivoDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * Used both for string lookups in the setters and for inflating layouts in create().
		 */
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private View mContentView;
		/**
		 * Boxed so that null can mean no icon was set.
		 */
		private Integer mIconId;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		/**
		 * Both flags default to true, so a plain Builder gives a cancelable dialog whose title bar
		 * stays visible.
		 */
		private boolean mCancelable = true;
		private boolean mTitleable = true;

		public Builder(Context context) {
			// The context is kept for the builder's lifetime and becomes the dialog's context in
			// create().
			mContext = context;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int titleId) {
			// The resource text is resolved at once against the builder's context, not when the
			// dialog is created.
			mTitle = mContext.getString(titleId);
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
			mMessage = mContext.getString(messageId);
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
			// Inflated with no parent, so the root's XML layout params are not applied; create()
			// adds the view with its own MATCH_PARENT/WRAP_CONTENT params and 10/5 vertical
			// margins.
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId,
					null);
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			// The text is looked up now; the listener may be null, which leaves the button without
			// a click handler.
			mPositiveButtonText = mContext.getString(textId);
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
			mNegativeButtonText = mContext.getString(textId);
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
		 * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing. The flag
		 * is read only when a message is set; with a content view instead it has no effect.
		 */
		public Builder setTitleAble(Boolean titleAble) {
			mTitleable = titleAble;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public SolvivoDialog create() {
			// Each call inflates a fresh frame and content layout, but a content view set on the
			// builder is one View instance and can have only one parent, so call create() once per
			// builder when a content view is set.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SolvivoDialog dialog = new SolvivoDialog(mContext,R.style.Theme_Light_Dialog);
			// Inflated without a parent, so its size comes from the params given to
			// setContentView.
			View layout = inflater.inflate(R.layout.solvivo_dialog_frame, null);
			// The frame is attached with full width here; it is set again at the end of create()
			// after all children are filled in.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the icon
			ImageView iv_icon = ((ImageView) layout.findViewById(R.id.iv_icon));
			// The icon is only made visible when one was set; otherwise it keeps the frame's
			// default visibility.
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			// set the title
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);

			// set the viewgroup
			ViewGroup ll_viewgroup = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			// Each create adds a fresh content layout to ll_viewgroup before the message or
			// content view is placed.
			View solvivo_dialog_content = inflater.inflate(R.layout.solvivo_dialog_content, null);
			ll_viewgroup.addView(solvivo_dialog_content);
			
			// Button ok,cancel
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				// When both texts are set, each button gets its own text and, if one is present,
				// its own listener.
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				// The click only forwards to the listener and never dismisses the dialog itself,
				// so listeners must dismiss it; with no listener the button does nothing.
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// dialog is final so the anonymous listener can hand this same dialog
							// object to the caller's listener.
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
				// With no button text at all the whole button bar is removed.
				layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
			} else {
				// only one button: reuse the cancel button for it
				((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
				// For setPositiveButton alone with a listener, btn_ok is hidden, btn_cancel shows
				// the positive text, and its click reports BUTTON_POSITIVE.
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				// Whichever single text exists goes on btn_cancel, so a positive-only dialog still
				// shows its button in the cancel slot.
				if (mNegativeButtonText == null) {
					btn_cancel.setText(mPositiveButtonText);
				} else {
					btn_cancel.setText(mNegativeButtonText);
				}
				// The negative listener is checked first; the value passed to the listener follows
				// which listener is used, not which text is shown.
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
				// A message takes precedence: when one is set, any content view on the builder is
				// ignored.
				TextView tvMessage=((TextView) layout.findViewById(R.id.tv_message));
				tvMessage.setVisibility(View.VISIBLE);
				tvMessage.setText(mMessage);
				// without a title: hide the title bar and use the plain window background
				if(!mTitleable){
					// This is the only place where the body background and the message color are
					// changed.
					LinearLayout  ll_title =((LinearLayout) layout.findViewById(R.id.ll_title));
					ll_title.setVisibility(View.GONE);
					ll_viewgroup.setBackgroundResource(R.drawable.window_bg);
					tvMessage.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			} else if (mContentView != null) {
				LinearLayout ll_body = ((LinearLayout) layout .findViewById(R.id.ll_body));
				// The default body children are removed so the caller's view is the only content.
				ll_body.removeAllViews();
				// set the content view
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, not dp, so their size on screen varies with density.
				layoutParams.setMargins(0, 10, 0, 5);
				// The view is added as it is; if it already has a parent, addView throws
				// IllegalStateException.
				ll_body.addView(mContentView,layoutParams);
			}
			dialog.setContentView(layout);
			// Cancelable is applied last, to the finished dialog; with false, Back does not close
			// it.
			dialog.setCancelable(mCancelable);
			// The dialog is returned without being shown.
			return dialog;
		}

		/**
		 * Shortcut for create() then show(); the shown dialog is returned so the caller can
		 * dismiss it later.
		 */
		public SolvivoDialog show() {
			// Each call builds a new dialog, so calling show() twice gives two dialogs.
			SolvivoDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
