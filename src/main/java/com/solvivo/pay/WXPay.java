package com.solvivo.pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands an order the server prepared for WeChat Pay (BuyResult's appid ... sign) to the WeChat
 * client. The outcome comes back to com.solvivo.wxapi.WXPayEntryActivity.
 */
public class WXPay {
	private final Context context;
	/**
	 * Filled once by the constructor and sent unchanged.
	 */
	private final PayReq req = new PayReq();

	private WXPay(Context context, String appid, String partnerid, String prepayid, String noncestr,
			String timestamp, String weixinpackage, String sign) {
		this.context = context;
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = weixinpackage;
		req.sign = sign;
	}

	/**
	 * Both BuyResult kinds carry the same field names; each constructor only forwards them.
	 */
	public WXPay(Context context, com.solvivo.agent.entity.BuyResult r) {
		this(context, r.appid, r.partnerid, r.prepayid, r.noncestr, r.timestamp, r.weixinpackage, r.sign);
	}

	public WXPay(Context context, com.solvivo.agentcloud.entity.BuyResult r) {
		this(context, r.appid, r.partnerid, r.prepayid, r.noncestr, r.timestamp, r.weixinpackage, r.sign);
	}

	/** Registers the app id with the WeChat client and sends the pay request. */
	public void toPayByWX() {
		// A new API object is made on each call, and the app id is registered before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
		api.registerApp(req.appId);
		// The outcome arrives later in WXPayEntryActivity.onResp, not here.
		api.sendReq(req);
	}
}
