/*
 * Receives the result of a share request through the tauth IUiListener callbacks. Each callback is
 * passed to a Handler that shows a toast and logs the outcome, and it also records success in a
 * static flag. A call to cancel() makes all later callbacks do nothing.
 */
package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUIListener implements IUiListener {

	private Context mContext;

	/**
	 * Static, so every instance writes the same flag and the last callback from any listener wins;
	 * callers read it after a share to learn the outcome.
	 */
	public static boolean isShared =false;

	private static final int ON_COMPLETE = 0;
	private static final int ON_ERROR = 1;
	private static final int ON_CANCEL = 2;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this object. That thread needs a Looper, and the toasts run on it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ON_COMPLETE:
				JSONObject response = (JSONObject) msg.obj;

				UtilsLog.e("shareLog", "response==========" + response);
				Utils.toast(mContext, "分享成功");
				UtilsLog.i("shareLog", "分享成功");
				break;
			case ON_ERROR:
				UiError e = (UiError) msg.obj;
				Utils.toast(mContext, "分享出错");
				UtilsLog.i("shareLog", "分享出错");
				UtilsLog.i("shareLog", "eee===" + e);
				break;
			case ON_CANCEL:
				Utils.toast(mContext, "分享取消");
				UtilsLog.i("shareLog", "分享取消");
				break;
			}

		}

	};
	private String mScope;
	private boolean mIsCaneled;

	public BaseUIListener(Context context, String _scope) {
		super();
		this.mContext = context;
		this.mScope = _scope;
	}

	public BaseUIListener(Context context) {
		this.mContext = context;
	}

	/**
	 * Only blocks callbacks that arrive later; a message already posted to the handler is still
	 * shown.
	 */
	public void cancel() {
		mIsCaneled = true;
	}

	@Override
	public void onComplete(Object response) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = response;
			mHandler.sendMessage(msg);
			// Set on the callback's thread right after the message is posted, so the flag is
			// already true before the toast appears.
			isShared = true;
		}
	}

	@Override
	public void onError(UiError e) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = e;
			mHandler.sendMessage(msg);
			isShared = false;
		}
	}

	@Override
	public void onCancel() {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			mHandler.sendMessage(msg);
			isShared = false;
		}
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * The handler reads mContext when it processes a message, so swapping the context here also
	 * changes where pending toasts are shown.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
