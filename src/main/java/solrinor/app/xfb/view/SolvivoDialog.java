/*
 * Builds a themed dialog from a fixed frame layout, holding a title, either a message or a custom
 * body, and zero, one or two buttons. The Builder setters record text, listeners and views in
 * fields. Nothing is laid out until create() inflates the frame, adds the content layout to its
 * view group, and then chooses the button arrangement, the body and the title spacing from the
 * fields that are set. Each button click calls the stored DialogInterface listener with the built
 * dialog and a BUTTON_POSITIVE or BUTTON_NEGATIVE code. show() runs create() and then displays the
 * result.
 */
package solrinor.app.xfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

/**
 * All three constructors pass straight through to Dialog; Builder.create() uses the theme
 * constructor.
 */
public class SolvivoDialog extends Dialog {

	public SolvivoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoDialog(Context context, int theme) {
		super(context, theme);
	}

	public SolvivoDialog(Context context) {
		super(context);
	}
	
	/**
	 * A Builder can be reused, and each create() call makes a new dialog from the current field
	 * values.
	 */
	public static class Builder {
		/**
		 * Defaults to true and is applied only as the last step of create().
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
			// The text is resolved from resources at call time, so later resource changes do not
			// affect this builder.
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
			// Inflated at once with no parent, so the view gets layout params only when create()
			// adds it to ll_body.
			this.mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		/**
		 * Text and listener are set together; a null listener leaves the button labelled but with
		 * no click handler.
		 */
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
		 * These refer to views inside the layout made by the most recent create() call.
		 */
		private TextView tv_message;
		private TextView tv_title;
		public SolvivoDialog create() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SolvivoDialog dialog = new SolvivoDialog(mContext, R.style.Theme_Light_Dialog);
			// Inflated without a parent; the frame is first set as content with wrap-content size
			// and is set again, with no params, once it has been filled.
			View layout = inflater.inflate(R.layout.xfb_dialog_frame_new, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			//为弹框LinearLayout控件设置内容：View
			ViewGroup bottom = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			
			// This content layout is added every time, whatever message or custom view is set.
			View contentView = inflater.inflate(R.layout.xfb_dialog_content_new,null);
			bottom.addView(contentView);

			// With both texts set, the two-button row keeps its layout default: btn_ok gets the
			// positive text and btn_cancel the negative.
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
			} else if(mPositiveButtonText != null || mNegativeButtonText != null){
				// With exactly one text set, only the single button is shown. It takes the
				// positive text if there is one, and the positive listener if there is one, each
				// checked separately. For example, setNegativeButton("Close", l) alone gives the
				// label Close, and a click calls l with BUTTON_NEGATIVE.
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.VISIBLE);
				Button btn_One = (Button) layout.findViewById(R.id.btn_one);
				if (mPositiveButtonText != null) {
					btn_One.setText(mPositiveButtonText);
				}else if(mNegativeButtonText != null){
					btn_One.setText(mNegativeButtonText);
				}
				
				if(mPositiveButtonListener != null){
					btn_One.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}else if(mNegativeButtonListener != null){
					btn_One.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}else{
				// With no button text set, both button rows are hidden.
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.GONE);
			}
			
			// A message wins over mContentView. Otherwise the custom view replaces every child of
			// ll_body, with a 10 px top margin.
			if (mMessage != null) {
				tv_message = (TextView)layout.findViewById(R.id.tv_message);
				tv_message.setText(mMessage);
			} else if (mContentView != null) {
				LinearLayout bodyView = (LinearLayout) layout.findViewById(R.id.ll_body);
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 0, 0);
				bodyView.addView(mContentView, layoutParams);
			}
			tv_title = (TextView)layout.findViewById(R.id.tv_title);
            // tv_message is assigned only when a message is set. A content-view dialog with no
            // title therefore skips the title handling. The field also keeps its value if
            // create() is called again on the same Builder.
            if (tv_title != null && (tv_message != null || mTitle != null)) {
                // With a title, it is shown with padding 10, 15, 10, 25, and any message gets 10,
                // 0, 10, 0.
                if (mTitle != null){
                    tv_title.setText(mTitle);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setPadding(10, 15, 10, 25);
                    if (tv_message != null) {
                        tv_message.setPadding(10, 0, 10, 0);
                    }
                }else {
                    // Without a title, this branch is reached only when tv_message is set, so the
                    // message can safely take a 56 px top padding.
                    tv_title.setVisibility(View.GONE);
                    tv_title.setPadding(0,0,0,0);
                    tv_message.setPadding(10, 56, 10, 0);
                }
            }

			// The filled frame is set as content again, this time without explicit layout params.
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Any exception from Dialog.show() is caught and dropped, so the returned dialog may not
		 * be on screen.
		 */
		public SolvivoDialog show() {
			SolvivoDialog dialog = create();
			try {
				dialog.show();
			} catch (Exception e) {
			}
			return dialog;
		}

	}
}
