/*
 * A Dialog built by its static Builder over the xfb_bid_dialog layout: create puts the total in
 * tv_all, shows the ll_tishi row with money and hongbao only for type 0, and wires the ok and
 * cancel buttons only when both button texts are set. show runs create, then shows the dialog
 * while ignoring any exception. Builder values must be set before create, since it reads them only
 * once.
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

public class BidDialog extends Dialog {
	private Context mContext;

	public BidDialog(Context context) {
		super(context);
	}

	public BidDialog(Context context, int theme) {
		super(context, theme);

	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String money;
		private String scoremoney;
		private String hongbao;
		/**
		 * 0, the default, shows the ll_tishi row; any other value hides it and money and hongbao
		 * go unused.
		 */
		private int mType;
		private View mContentView;
		private String mPositiveButtonText;
		private OnClickListener mPositiveButtonListener;
		private String mNegativeButtonText;
		private OnClickListener mNegativeButtonListener;
		private View layout;
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setType(int type) {
			mType = type;
			return this;
		}

		/**
		 * Text for tv_all, shown for every type.
		 */
		public Builder setAll(String all) {
			scoremoney = all;
			return this;
		}

		public Builder setMoney(String num) {
			money = num;
			return this;
		}

		public Builder setHongbao(String num) {
			hongbao = num;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			// The resource must be plain text, since getText returns a CharSequence that is cast
			// to String.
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
		public BidDialog create() {

			// instantiate the dialog with the custom Theme
			final BidDialog dialog = new BidDialog(mContext, R.style.Theme_Light_Dialog);
			layout = LayoutInflater.from(mContext).inflate(R.layout.xfb_bid_dialog, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.tv_all)).setText(scoremoney);
			if (mType == 0) {
				((LinearLayout) layout.findViewById(R.id.ll_tishi)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.tv_money)).setText(money);
				((TextView) layout.findViewById(R.id.tv_hongbao)).setText(hongbao);
			} else {
				((LinearLayout) layout.findViewById(R.id.ll_tishi)).setVisibility(View.GONE);
			}
			// With only one of the two texts set, neither button gets text or a listener and both
			// keep the layout defaults.
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
						// The click only forwards to the listener with this dialog; dismissing is
						// left to the listener.
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				Button btn_cancle = ((Button) layout.findViewById(R.id.btn_cancle));
				btn_cancle.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			return dialog;
		}

		public BidDialog show() {
			BidDialog dialog = create();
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
