/*
 * Builds a themed dialog for writing or editing a reply. A caller sets the title, initial text,
 * icon flag and two button captions with listeners on the nested Builder. Then create() or show()
 * inflates the layout, fills its views and wires the buttons. The inflated layout is kept in the
 * Builder, so get_editconte() can read the text field only after create() has run. Button
 * listeners receive the dialog and the standard positive or negative button constant.
 */
package solrinor.app.xfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

/**
 * 编辑回复的dialog
 */
public class EditReplyDialog extends Dialog {

	public EditReplyDialog(Context context) {
		super(context);
	}

	public EditReplyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public EditReplyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		/**
		 * Only compared with 0 in create(): 0 selects the edit-reply picture and any other value
		 * the add-reply picture, so the id itself is never displayed.
		 */
		private Integer mIconId;
		private View mContentView;
		/**
		 * Assigned by create() and read by get_editconte(), so it always refers to the view of the
		 * most recently created dialog.
		 */
		private View layout;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Read only by create(), so it must be called before create() or show() to take effect;
		 * unlike the other setters it does not return the Builder for chaining.
		 */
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
			mIconId = iconId;
			return this;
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
			mPositiveButtonText = (String) mContext
					.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(
				String text,OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				OnClickListener listener) {
			mNegativeButtonText = (String) mContext
					.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				String title,OnClickListener listener) {
			mNegativeButtonText = title;
			mNegativeButtonListener = listener;
			return this;
		}

		public EditReplyDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
//			这里设置style
			final EditReplyDialog dialog = new EditReplyDialog(mContext,R.style.Theme_Light_Dialog);
			layout = inflater.inflate(R.layout.xfb_edit_reply_dialog, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			ImageView iv_title = (ImageView) layout.findViewById(R.id.iv_title);
			// For example, setIcon(0) shows the edit icon and setIcon(5) shows the add icon.
			if(mIconId==0){
				iv_title.setImageResource(R.drawable.xfb_iv_edit_reply);
			}else{
				iv_title.setImageResource(R.drawable.xfb_iv_add_reply);
			}
			
			
			// Buttons are configured only when both captions were given; if either is missing,
			// both keep the text defined in the layout and get no listener here.
			if (mPositiveButtonText == null|| mNegativeButtonText == null) {
//				如果确定或取消按钮为空，则直接显示内容
			} else {
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The dialog itself is passed, so the listener decides whether
									// to dismiss it.
									mPositiveButtonListener.onClick(
													dialog,
													DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNegativeButtonListener.onClick(
													dialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}

			// A null message leaves the field with the layout's own initial text.
			if (mMessage != null) {
				EditText ed_content = ((EditText) layout
						.findViewById(R.id.ed_content));
				ed_content.setText(mMessage);
			}

			dialog.setContentView(layout);
			
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * 获取填写的内容
		 * @return
		 */
		public String get_editconte() {	
			// Looks up the field in the layout stored by the last create(), so the Builder must
			// already have built a dialog.
			EditText editcontent=(EditText) layout
					.findViewById(R.id.ed_content);
			String content = editcontent.getText().toString();				
			return content;
		}

		public EditReplyDialog show() {
			EditReplyDialog dialog = create();
			// Any exception from dialog.show() is caught and dropped, so the dialog is returned
			// whether or not it appeared.
			try{
				dialog.show();
			}catch(Exception e){
			}
			return dialog;
		}
	}
}
