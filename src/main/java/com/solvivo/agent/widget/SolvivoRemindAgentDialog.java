/*
 * Builds a themed dialog from a layout frame: the Builder collects title, icon, message or custom
 * content, button texts, listeners and cancelability, and create inflates the frame and fills it.
 * Button setup depends on which texts are set: with two texts both buttons show, with none the
 * button bar is hidden, and with one only the btn_cancel button shows, wired to the matching
 * listener. A set message takes precedence over a custom content view.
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

/**
 * 自定义Dialog
 */
public class SolvivoRemindAgentDialog extends Dialog {
	public SolvivoRemindAgentDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoRemindAgentDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoRemindAgentDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		/**
		 * Dialogs are cancelable unless setCancelable(false) is called before create.
		 */
		private boolean mCancelable = true;
		private String mTitle;
		private String mLeftBtnText;
		private String mRightBtnText;
		private String mMessage;
		private View mContentView;
		/**
		 * Null means no icon, so the icon view keeps the visibility given in the layout.
		 */
		private Integer mIconId;
		
		private DialogInterface.OnClickListener mPositiveButtonListener;//确定按钮
		private DialogInterface.OnClickListener mNegativeButtonListener;//取消按钮
		private DialogInterface.OnClickListener imageClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public void setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
		}

		/**
		 * 设置标题
		 */
		public Builder setTitle(int titleId) {
			// The cast needs the resource to be plain text; styled text comes back as a
			// CharSequence that is not a String, and the cast throws.
			this.mTitle = (String) this.mContext.getText(titleId);
			return this;
		}

		/**
		 * 设置标题
		 */
		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		/**
		 * 设置消息
		 */
		public Builder setMessage(int messageId) {
			this.mMessage = ((String) this.mContext.getText(messageId));
			return this;
		}

		/**
		 * 设置消息
		 */
		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.mIconId = Integer.valueOf(iconId);
			return this;
		}

		/**
		 * 设置内容view（已设置消息时无效）
		 */
		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}

		/**
		 * 设置内容view（已设置消息时无效）
		 */
		public Builder setContentView(int contentViewId) {
			// Inflated without a parent; create later adds it with its own layout parameters.
			this.mContentView = LayoutInflater.from(this.mContext).inflate(
					contentViewId, null);
			return this;
		}

		/**
		 * 设置确定按钮
		 */
		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.mRightBtnText = ((String) this.mContext.getText(textId));
			this.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * 设置确定按钮
		 */
		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mRightBtnText = text;
			this.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 */
		public Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.mLeftBtnText = ((String) this.mContext.getText(textId));
			this.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 */
		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mLeftBtnText = text;
			this.mNegativeButtonListener = listener;
			return this;
		}
		
		/**
		 * Sets both buttons at once: leftText with leftListener as the negative button, and cancal
		 * with rightListener as the positive one; leftListener is also kept as imageClickListener.
		 */
		public Builder setNegativeButtonTwo(String leftText,
				DialogInterface.OnClickListener leftListener , String cancal , DialogInterface.OnClickListener rightListener) {
			this.mLeftBtnText = leftText;
			this.mRightBtnText = cancal;
			this.mNegativeButtonListener = leftListener;
			this.mPositiveButtonListener = rightListener;
			this.imageClickListener = leftListener;
			return this;
		}
		/**
		 * 创建对话框
		 */
		public SolvivoRemindAgentDialog create() {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SolvivoRemindAgentDialog dialog = new SolvivoRemindAgentDialog(this.mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(
					R.layout.solvivo_dialog_frame, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView iv_icon = ((ImageView) layout
					.findViewById(R.id.iv_icon));
			// 设置图标
			if (this.mIconId != null) {
				iv_icon.setImageResource(this.mIconId.intValue());
				iv_icon.setVisibility(View.VISIBLE);
			}
			// 设置标题
			((TextView) layout.findViewById(R.id.tv_title)).setText(this.mTitle);
			// 设置内容区域
			ViewGroup bottomViewGroup = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			// This content layout is added to ll_viewgroup on every create, whatever message or
			// content view is set.
			View contentView = inflater.inflate(R.layout.solvivo_remind_agentdialog_content, null);
			bottomViewGroup.addView(contentView);
			
			// With both texts set, btn_ok gets the positive text and btn_cancel the negative text.
			if ((this.mLeftBtnText != null) && (this.mRightBtnText != null)) {
				Button positiveButton = (Button) layout.findViewById(R.id.btn_ok);
				positiveButton.setText(mRightBtnText);
				if (this.mPositiveButtonListener != null)
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The handler only calls the listener with this dialog and
									// BUTTON_POSITIVE; dismissing is left to the listener.
									mPositiveButtonListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				Button negativeButton = (Button) layout.findViewById(R.id.btn_cancel);
				negativeButton.setText(this.mLeftBtnText);
				if (this.mNegativeButtonListener != null)
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNegativeButtonListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
			} else if ((this.mLeftBtnText == null)
					&& (this.mRightBtnText == null)) {
				// With no texts, the whole button bar is hidden.
				layout.findViewById(R.id.ll_button).setVisibility(View.GONE);
			} else {
				((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
				// With one text, btn_cancel shows that text and reports BUTTON_POSITIVE or
				// BUTTON_NEGATIVE according to which text was set.
				Button negativeButton = (Button) layout.findViewById(R.id.btn_cancel);
				final DialogInterface.OnClickListener singleListener;
				final int singleWhich;
				if (this.mLeftBtnText == null) {
					// If only the positive text was set, the remaining button uses the positive
					// listener.
					negativeButton.setText(this.mRightBtnText);
					singleListener = this.mPositiveButtonListener;
					singleWhich = DialogInterface.BUTTON_POSITIVE;
				} else {
					negativeButton.setText(this.mLeftBtnText);
					singleListener = this.mNegativeButtonListener;
					singleWhich = DialogInterface.BUTTON_NEGATIVE;
				}

				// Without a listener the remaining button gets no click handler.
				if (singleListener != null)
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									singleListener.onClick(dialog,
											singleWhich);
								}

							});
			}

			// When both a message and a content view are set, only the message is shown.
			if (this.mMessage != null) {
				TextView messageTextView = (TextView) layout.findViewById(R.id.tv_message);
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.setText(this.mMessage);
			} else if (this.mContentView != null) {
				LinearLayout viewBody = (LinearLayout) layout.findViewById(R.id.ll_body);
				// Clears ll_body, then adds the content view full width with 10px top and 5px
				// bottom margins.
				viewBody.removeAllViews();

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 0, 5);
				viewBody.addView(this.mContentView, layoutParams);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(this.mCancelable);
			return dialog;
		}

		/**
		 * Each call builds and shows a new dialog.
		 */
		public SolvivoRemindAgentDialog show() {
			SolvivoRemindAgentDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
