/*
 * Shows a full-width password dialog pinned to the bottom of the screen, and passes the entered
 * password and the payment result to a Callback. The callback comes from the host activity in
 * onAttach when that activity implements Callback, or from setCallback. onViewCreated wires the
 * cancel row and the password field, then posts a delayed message so the handler focuses the field
 * and opens the soft keyboard. When input finishes, the pad hides its content, shows a progress
 * dialog and hands the password on. The caller then reports the result through setPaymentState,
 * which clears the field, closes the progress dialog, notifies the callback and dismisses the pad.
 */
package com.solvivo.agentcloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

public class PassWordInputPad extends DialogFragment implements
		View.OnClickListener, PassWordEditText.onPasswordListener {

	private Dialog mProcessDialog;
	private Activity mContext;
	LinearLayout mRoot;
	private Window window;
	private RelativeLayout mCancel;
	private PassWordEditText mPsdEditText;
	private Callback mCallback;

	/**
	 * Keeps the activity for progress dialogs and toasts. An earlier callback from setCallback is
	 * replaced only when the activity itself implements Callback.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mContext = context;
		if (context instanceof Callback)
			mCallback = (Callback) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.password_input_pad, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme and only removes the title bar.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Width is the full screen width taken from the display metrics. Height keeps the window's
		// current value, and the gravity set below pins the pad to the bottom edge.
		window.setLayout(dm.widthPixels, window.getAttributes().height);
		window.setWindowAnimations(R.style.password_pad_animstyle);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCancel = (RelativeLayout) view
				.findViewById(R.id.rl_password_input_pad_cancel);
		mPsdEditText = (PassWordEditText) view
				.findViewById(R.id.psdet_password_input_pad);
		mRoot = (LinearLayout) view.findViewById(R.id.ll_password_input_pad_root);
		mPsdEditText.setComparePassword(this);
		mCancel.setOnClickListener(this);
		// Focus and the keyboard are not requested directly here; softHandler does it 50 ms later.
		softHandler.sendEmptyMessageDelayed(POP_SOFT_KEYBOARD, 50);

	}

	@Override
	public void onClick(View v) {
		if (R.id.rl_password_input_pad_cancel == v.getId()) {
			// 点击取消按钮
			if (mCallback != null)
				mCallback.onClickCancel();
			// The typed digits are cleared before dismissing, so nothing typed stays in the field.
			mPsdEditText.cleanPsd();
			dismiss();
		}
	}

	@Override
	public void onEqual(String psd) {

	}

	@Override
	public void onDifference(String oldPsd, String newPsd) {

	}

	@Override
	public void inputFinished(String inputPsd) {
		// The input content is hidden while payment runs. The progress dialog is skipped if the
		// activity is finishing, and with no callback nothing else happens.
		mRoot.setVisibility(View.GONE);
		if (mCallback != null) {
			if (!mContext.isFinishing())
                mProcessDialog = Utils.showProcessDialog(mContext, "正在支付");
			mCallback.onInputCompleted(inputPsd);
		}
	}

    public void setCallback(Callback callBack){
        this.mCallback = callBack;
    }
	public void setPaymentState(boolean correct) {
		setPaymentState(correct, "");
	}

	/**
	 * A null or empty msg shows no toast. The callback's success or failure method runs before the
	 * pad is dismissed.
	 */
	public void setPaymentState(boolean correct, String msg) {
		mPsdEditText.cleanPsd();
		if(!StringUtils.isNullOrEmpty(msg))
			Utils.toast(mContext, msg);
		if (mProcessDialog!=null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (correct) {
			// 支付成功
			mCallback.onPaySuccessed();
		} else {
			mCallback.onPayFailed();
		}
		dismiss();
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        // However the pad closes, a progress dialog that is still showing is closed too and its
        // reference dropped.
        super.onDismiss(dialog);
        if(null!=mProcessDialog && mProcessDialog.isShowing())
            mProcessDialog.dismiss();
		mProcessDialog = null;
    }

	public interface Callback {

		public abstract void onClickCancel();

		public abstract void onInputCompleted(String password);

		public abstract void onPaySuccessed();

		public abstract void onPayFailed();
	}

	public static final int POP_SOFT_KEYBOARD = 1;

	/**
	 * Handles only POP_SOFT_KEYBOARD, which makes the field focusable, focuses it and shows the
	 * keyboard. Every other message code is ignored.
	 */
	private Handler softHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POP_SOFT_KEYBOARD:
				mPsdEditText.setFocusableInTouchMode(true);
				mPsdEditText.setFocusable(true);
				mPsdEditText.requestFocus();
				Utils.showSoftKeyBroad(mContext, mPsdEditText);
				break;
			default:
				break;
			}
		};
	};

}
