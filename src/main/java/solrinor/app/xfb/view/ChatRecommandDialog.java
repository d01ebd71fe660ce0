/*
 * A Dialog built by its static Builder over the xfb_chat_recommand_dialog layout: create puts the
 * title in tv_proj, a picture in riv_hunxing, the message in tv_proj_info, and wires the send and
 * cancel text views when both button texts are set. show runs create and then shows the dialog,
 * ignoring any exception. getEditContent reads edit_title from the layout made by the latest
 * create, so it only works after create or show.
 */
package solrinor.app.xfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;

public class ChatRecommandDialog extends Dialog {

	public ChatRecommandDialog(Context context, int theme) {
		super(context, theme);

	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPicture_url;
		/**
		 * 0 means keep the layout's own text color, so a color value of 0 cannot be applied.
		 */
		private int mColor = 0;
		private View mContentView;
		private String mPositiveButtonText;
		private OnClickListener mPositiveButtonListener;
		private String mNegativeButtonText;
		private OnClickListener mNegativeButtonListener;
		private View layout;
		/**
		 * Passed to dialog.setCancelable in create; false stops the back key from cancelling the
		 * dialog.
		 */
		private boolean mCancelable = true;// 默认可以点击关闭

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Returns void, so it cannot be chained like the other setters.
		 */
		public void setCancelable(boolean flag) {
			mCancelable = flag;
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

		public Builder setMessageColor(int color) {
			mColor = color;
			return this;
		}
		
		public Builder setPicture(String picture_url) {
			mPicture_url = picture_url;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public ChatRecommandDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ChatRecommandDialog dialog = new ChatRecommandDialog(mContext, R.style.Theme_Light_Dialog);
			layout = inflater.inflate(R.layout.xfb_chat_recommand_dialog, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.tv_proj)).setText(mTitle);
			RemoteImageView riv_hunxing = (RemoteImageView) layout.findViewById(R.id.riv_hunxing);
			// The constant is on the left so a null picture URL does not throw; null goes to the
			// else branch as the URL.
			if ("solvivo_redbeg".equals(mPicture_url)) {
				riv_hunxing.setNewImage(null,R.drawable.xfb_chat_redbag_bg,false);
			} else {
				riv_hunxing.setNewImage(mPicture_url,R.drawable.xfb_chat_recommand_default,true);
			}
			
			// With only one of the two texts set, neither view gets text or a listener.
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				TextView tv_send = ((TextView) layout.findViewById(R.id.tv_send));
				tv_send.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					tv_send.setOnClickListener(new android.view.View.OnClickListener() {
						// The click only forwards to the listener with this dialog; dismissing is
						// left to the listener.
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				TextView tv_cancel = ((TextView) layout.findViewById(R.id.tv_cancel));
				tv_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			TextView tv_proj_info = (TextView) layout.findViewById(R.id.tv_proj_info);
			// A null message leaves the layout's text, and the color is applied only together with
			// a message.
			if(mMessage!=null){
				tv_proj_info.setText(mMessage);
				if(mColor!=0){
					tv_proj_info.setTextColor(mColor);
				}
				
			}
			
					
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		public String getEditContent() {
			// layout is null before the first create, and the layout must contain edit_title.
			EditText edit_title = (EditText) layout.findViewById(R.id.edit_title);
			String content = edit_title.getText().toString();
			return content;
		}

		public ChatRecommandDialog show() {
			ChatRecommandDialog dialog = create();
			// Any exception while showing is ignored and the dialog is still returned, so callers
			// cannot tell whether it appeared.
			try {
				dialog.show();
			} catch (Exception e) {
			}
			return dialog;
		}
	}
}
