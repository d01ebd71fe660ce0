/*
 * Opens the payment flow: onCreate registers the caller's pid from the "CallingPid" extra, and if
 * the pid is accepted, queues message 4 on PluginHandler. startInit turns the PayRequest into a
 * TRANS_LLWALLET_INIT request, loading the bank-card cache for the partner and sending its version
 * with the request. onSuccess and onErrorResponse hand the reply to the handler as messages 5 and
 * 6. handleInitResponse caches the data, checks the cache and opens either the bank list or the
 * main pay screen. Every step runs on the main thread through the handler.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCardCacheManager;
import com.zenbevio.secure.domain.BankCardSuspend;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.sms.SmsVerifier;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.util.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin extends BaseActivity implements View.OnClickListener {
	

	/**
	 * Set by startInit; handleInitResponse copies name_goods and money_order from it, so a
	 * response must follow a startInit call.
	 */
	PayRequest payRequest;
	SmsVerifier smsVerifier;
	

	/**
	 * Fetched on the first startInit and kept for later runs, such as the restart after network
	 * settings.
	 */
	private BankCardCacheManager cardCacheManager;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Returns 0 when the intent has no extras or no "CallingPid" key, because Bundle.getInt
	 * defaults to 0.
	 */
	private int getCallingPid(Intent intent) {
		int ret = 0;
		Bundle b = intent.getExtras();
		if (b != null) 	ret = b.getInt("CallingPid");
		return ret;
	}

	/**
	 * A null response or a JSONException, for example when transcode or resultList is missing so
	 * that obj.get throws, gives CONN_EXCPTION and finishes. A response with another transcode is
	 * ignored.
	 */
	final void handleInitResponse(JSONObject obj) {
		try {
			if (obj == null) {
				sendResult(new PayResult(ResultCode.CONN_EXCPTION));
				finish();
				return;
			}
			if (TransCode.TRANS_LLWALLET_INIT.getCode()
					.equals(obj.get("transcode"))) {
				//记录金额和商品名称
				obj.put("name_goods", JsonUtils.toJson(payRequest)
				            .optString("name_goods"));
				obj.put("money_order", 
						JsonUtils.toJson(payRequest).optString("money_order"));
				//缓存下拿到的信息
				cacheResponseData(obj);
				//比较本地缓存与服务端下发的版本号
				cardCacheManager.checkNeedupdateCache(JsonUtils.getString(obj, "oid_traderno"), obj.optJSONObject("bank_list"));
				// The bank list is passed both to the cache check and to the static
				// BankCardSuspend state.
				BankCardSuspend.init(obj.optJSONObject("bank_list"));
				
				JSONArray jsonArray = (JSONArray) obj.get("resultList");
				// A non-empty resultList opens PayBankList and an empty one opens PayMain, both
				// under the same request code.
				if (jsonArray.length() > 0 ) {//有结果列表时去选择银行卡界面
					startActivityForResult(new Intent(this, PayBankList.class),1052673);
				} else {//否则到主界面
					startActivityForResult(new Intent(this, PayMain.class),1052673);
				}
				finish();
			}
		} catch (JSONException e) {
			sendResult(new PayResult(ResultCode.CONN_EXCPTION));
			finish();
		}
	}

	/**
	 * Only init errors are handled: ret_code "600103" becomes SIGN_INVALID and any other code
	 * becomes SYSTEM_EXCEPTION.
	 */
	final void handleInitError(JSONObject obj) {
		if (TransCode.TRANS_LLWALLET_INIT.getCode()
				.equals(JsonUtils.getString(obj, "transcode"))) {
			sendResult("600103".equals(JsonUtils.getString(obj, "ret_code"))
					? new PayResult(ResultCode.SIGN_INVALID)
					: new PayResult(ResultCode.SYSTEM_EXCEPTION));
			finish();
		}
	}

	@Override
	public JSONObject parseJsonString(String responseString) {
		return NetworkUtils.isEmpty(responseString)
				? null
				: JsonUtils.parseJson(responseString);
	}

	/**
	 * callingPid is the pid registered in onCreate. With no network, the screen finishes with
	 * CONN_EXCPTION and nothing is posted. The caught exceptions are only printed, and the screen
	 * stays open.
	 */
	protected void startInit() {
		payRequest = getPayRequest(this.callingPid);
		try {
			JSONObject reqObj = new JSONObject();
			reqObj = JsonUtils.toJson(payRequest);//将支付请求对象转化成jsonobject
			if (cardCacheManager == null) {
				//拿到缓存管理器
				cardCacheManager = BankCardCacheManager.get(getApplicationContext());

			}
			String traderNo = reqObj.optString("oid_partner", "");
			//加载缓存
			cardCacheManager.loadCache(traderNo);
			//将当前缓存的版本信息加入发送的json对象中
		    reqObj.put("bank_version",cardCacheManager.getCacheVersion());
			reqObj.put("pay_chnl", "10");
			reqObj.put("transcode", TransCode.TRANS_LLWALLET_INIT.code);//初始化交易码
			if (!NetworkUtils.isNetworkAvailable(this)) {
				finish();
				sendResult(new PayResult(ResultCode.CONN_EXCPTION));
			} else {
				postRequest(reqObj,"正在进入支付");
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created at field initialisation, before onCreate hands it to smsVerifier.
	 */
	final Handler resultHandler = new PluginHandler(this);
	

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		// The base class handles the response first, then the handler queues this activity's
		// handling on the main looper.
		resultHandler.obtainMessage(5, response).sendToTarget();
	}

	@Override
	public void onErrorResponse(JSONObject response) {
		super.onErrorResponse(response);
		resultHandler.obtainMessage(6, response).sendToTarget();
	}
	
	/**
	 * 处理多个界面切换时的返回问题。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {		
		default:
			//支付界面返回
			if ((resultCode == RESULT_OK || resultCode == 16909584) 
					&& (requestCode == 1052673)){
				setResult(resultCode, new Intent().putExtra(
							"PAY_RESULT",
		        		    data.getBooleanExtra("PAY_RESULT",false)
		        		    ));
				finish();
				break;
				
	        }else if (requestCode == NetworkUtils.REQUEST_NETWORK_SETTINGS) {
				resultHandler.obtainMessage(2).sendToTarget();
	        }else {
				finish();
	        }
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// smsVerifier reports through the same handler that drives init.
		super.onCreate(savedInstanceState);
		//初始化smsverifier对象
		smsVerifier = new SmsVerifier(this);
		smsVerifier.setHandler(resultHandler);
		//记录当前时间
		getCachePrefs().edit().putLong("send_sms_by_minitus", SystemClock.elapsedRealtime())
				.commit();
		//拿取调用者的id
		if (!registerCallingPid(getCallingPid(getIntent()))) {
			// A pid the base class rejects ends with a toast. Otherwise message 4 is queued, so
			// startInit runs after onCreate returns.
			finish();
			Toast.makeText(this, R.string.ll_stand_illegal_call, Toast.LENGTH_LONG).show();
		} else {
			//启动请求
			resultHandler.obtainMessage(4).sendToTarget();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own back handling for this key
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	

	/**
	 * Runs Plugin's steps on the main thread: 4 starts the wallet init, 5 and 6 take its answer or
	 * error, 2 starts it again after the network settings screen.
	 */
	static final class PluginHandler extends Handler {
		private final Plugin activity;

		PluginHandler(Plugin activity) {
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages 2 and 4 both run startInit, so returning from network settings repeats the
			// whole init.
			switch (msg.what) {
			case 2:
			case 4:
				activity.startInit();
				break;
			case 5:
				activity.handleInitResponse((JSONObject) msg.obj);
				break;
			case 6:
				activity.handleInitError((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
