/*
 * Receives the WeChat SDK callback Intent and passes it to the API object, which calls onReq or
 * onResp on this activity. onResp records in the static isShared whether the last share succeeded,
 * shows a toast with the result and closes the screen.
 */
package com.solvivo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Static so other screens can read the outcome after this activity has finished; every result
	 * other than success sets it back to false.
	 */
	public static boolean isShared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilsLog.i("msg", "WXEntryActivity  onCreate");
		
		Intent intent = getIntent();
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
				false);
		// Hands the incoming intent to the SDK, which calls onReq or onResp on this handler.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String message = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			UtilsLog.i("msg", "onResp 发送成功");
			message = "发送成功";
			isShared = true;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			UtilsLog.i("msg", "onResp 发送取消");
			message ="发送取消";
			isShared = false;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = "发送被拒绝";
			isShared = false;
			break;
		default:
			message = "出现异常";
			isShared = false;
			break;
		}

		Utils.toast(WXEntryActivity.this,message);
		// Finishes right after the toast so this callback screen does not stay open.
		finish();
	}
}
