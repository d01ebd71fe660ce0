package com.solvivo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvivo.agentcloud.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives the outcome of a WeChat payment started by com.solvivo.pay.WXPay. A paid order
 * broadcasts "close" (the pay screens end as a success); any other outcome broadcasts "refresh"
 * (they reload the balances).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument, false, turns off the SDK's signature check.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent matches the response being handled when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only pay responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Utils.toast(this, "支付成功");
			sendBroadcast(new Intent("close"));
		} else {
			// Cancel and failure differ only in the toast; both broadcast "refresh".
			Utils.toast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付取消" : "支付失败");
			sendBroadcast(new Intent("refresh"));
		}
		// Finishes after each response, so this screen lasts only as long as one outcome.
		finish();
	}
}
