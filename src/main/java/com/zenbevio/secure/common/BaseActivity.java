/*
 * Base activity for the payment screens: it sends JSON requests, caches the server's account and
 * card data, and returns the final PayResult to the caller that started the payment. onCreate
 * registers the activity with ActivityStack and records the screen size. postRequestWithCallback
 * adds the token, device and build fields to a request and runs it on a JsonRequestTask.
 * cacheResponseData splits a response into the static infoCache, which the getters read back.
 * registerCallingPid must run first, because the Handler and PayRequest lookups in the YTApp data
 * cache are keyed by the static callingPid.
 */
package com.zenbevio.secure.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.secure.net.JsonRequestTask;
import com.zenbevio.secure.net.ResponseCallback2;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.ActivityStack;
import com.zenbevio.secure.util.DeviceInfo;
import com.zenbevio.secure.util.DigestUtils;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.util.ResultCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements ResponseCallback2 {

	private static String TAG = "BaseActivity";

	public DigestUtils digestUtils = new DigestUtils();
	/**
	 * Static, so every activity in the process shares these entries. cacheResponseData fills them
	 * and the info getters below read them.
	 */
	public static Map infoCache = new HashMap();
	/**
	 * Pid of the caller being served, shared by all activities. It is set by registerCallingPid
	 * and is the key prefix for the Handler and PayRequest lookups; 0 means none.
	 */
	public static int callingPid = 0;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Set in onCreate as width*height in pixels, e.g. "1080*1920", and sent as the screen field.
	 * It is null until onCreate runs.
	 */
	private String screenSize;

	/**
	 * Static form of getCachePrefs for callers without an activity. Both open the same private
	 * local_cache preferences file.
	 */
	public static SharedPreferences getLocalCache(Context context) {
		return context.getSharedPreferences("local_cache", MODE_PRIVATE);
	}

	@Override
	public JSONObject parseJsonString(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		return JsonUtils.parse(jsonString);
	}

	public void sendResult(PayResult result) {

		// Looks up the Handler stored under "<callingPid>_Handler". With no registered caller it
		// is null, and the activity only finishes without reporting anything.
		Handler handler = getHandler(callingPid);

		if (handler == null) {
			finish();
		} else {
			Message msg = new Message();
			// message id under which the calling handler receives the pay result
			msg.what = 16909584;
			msg.obj = result;
			Bundle bundle = new Bundle();
			bundle.putInt("CallingPid", callingPid);
			msg.setData(bundle);
			handler.sendMessage(msg);
			// ActivityStack.clear is called only on this path, after the result is queued. The
			// no-handler path above finishes just the current activity.
			ActivityStack.clear();
		}
	}

	@Override
	public void onSuccess(JSONObject resp) {

	}

	/**
	 * Passes this activity as the ResponseCallback2, so its own callback methods receive the
	 * response.
	 */
	public void postRequest(JSONObject parameter, String message) {
		postRequestWithCallback(parameter, message, this);
	}

	/**
	 * Adds token, device, build and app fields to parameter in place, so the caller's object comes
	 * back changed. It then runs a JsonRequestTask with message and callback. When offline it only
	 * opens the network settings and returns, and the callback is not invoked from here.
	 */
	public void postRequestWithCallback(JSONObject parameter, String message,
			ResponseCallback2 callback) {

		if (!NetworkUtils.isConnected(this)) {
			 NetworkUtils.showNetworkSettings(this);
			return;
		} else {
			try {
				// The token is read from the base_info entry that cacheResponseData stores.
				parameter.put("token", getToken());

				parameter.put("imei_request", DeviceInfo
						.getInstance(this).getImei());
				parameter.put("imsi_request", DeviceInfo
						.getInstance(this).getImsi());
				// machine_id has two sources. With a registered PayRequest that has a user_id, it
				// is the DigestUtils digest of the UTF-8 bytes of oid_partner followed by user_id
				// (e.g. "P1" and "U9" are digested as "P1U9"). Otherwise it is the device UUID
				// with its hyphens removed.
				PayRequest request = getPayRequest(callingPid);
				if (request != null
						&& !TextUtils.isEmpty(request.getUser_id())) {
					byte[] digest = null;
					// UTF-8 is always available in Java, so digest stays null only if getBytes
					// fails.
					try {
						digest = (request.getOid_partner() + request
								.getUser_id()).getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (digest != null) {
						String mac = new DigestUtils().digest(digest);
						parameter.put("machine_id", mac);
					} else {
						parameter.put("machine_id", DeviceInfo
								.getInstance(this).getUuid().replaceAll("-", ""));
					}
				} else {
					parameter.put("machine_id", DeviceInfo
							.getInstance(this).getUuid().replaceAll("-", ""));
				}

				parameter.put("mac_request", DeviceInfo
						.getInstance(this).getMacAddress());

				parameter.put("ver_app", "2.1");
				parameter.put("flag_chn", "1");
				// Null if this runs before onCreate has set screenSize.
				parameter.put("screen", screenSize);
				parameter.put("net_work", DeviceInfo.getInstance(this)
						.getNetwork());
				parameter.put("net_type", DeviceInfo.getInstance(this)
						.getNetType());
				parameter.put("manufacturer", Build.MANUFACTURER);
				parameter.put("os_model", Build.MODEL);
				parameter.put("os_sdk", Build.VERSION.SDK);
				parameter.put("os_release", Build.VERSION.RELEASE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonRequestTask task = new JsonRequestTask(this, callback, message);

			task.execute(parameter);
		}
	}

	/**
	 * Stores the pid before any check, so even a rejected pid (0, or one not in the cache) becomes
	 * the key for later lookups. It returns true only when the data cache maps the pid's string to
	 * the same Integer. For example, pid 1234 with "1234"→1234 gives true, while an absent or
	 * non-Integer entry reads as 0 and gives false.
	 */
	protected boolean registerCallingPid(int callingPid) {
		 BaseActivity.callingPid = callingPid;
		if (callingPid == 0) {
			return false;
		}
		int realCallingPid = getIntFromCache(callingPid);
		return callingPid == realCallingPid;
	}

	/**
	 * Reads the entry keyed by the pid's decimal string. Anything missing or not an Integer yields
	 * 0.
	 */
	protected int getIntFromCache(int callingPid) {
		Object obj = getCache(String.valueOf(callingPid));
		if (obj != null && obj instanceof Integer) {
			return (Integer) obj;
		} else {
			return 0;
		}
	}

	protected Object getCache(String key) {
		return YTApp.getDataCache().get(key);
	}

	@Override
	public void onErrorResponse(JSONObject errorResp) {
		if (errorResp == null) {
			finish();
			sendResult(new PayResult(ResultCode.SYSTEM_EXCEPTION));
			return;
		}
		String errCode = JsonUtils.getString(errorResp, "ret_code");
		String msg = JsonUtils.getString(errorResp, "ret_msg");
		String transName = JsonUtils.getString(errorResp, "transcode");
		// && binds tighter than ||. CONN_EXCPTION is sent when ret_code is "999997" for any
		// transcode except TRANS_BANKCARD_PAY, or when ret_msg is "999996" for any transcode.
		// Other error responses reach the end of the method with no action.
		if (!TransCode.TRANS_BANKCARD_PAY.code.equals(transName)
				&& "999997".equals(errCode)
				|| "999996".equals(msg)) {
			finish();
			PayResult result = new PayResult(ResultCode.CONN_EXCPTION);
			sendResult(result);
			return;
		}

	}

	public SharedPreferences getCachePrefs() {
		return getSharedPreferences("local_cache", MODE_PRIVATE);
	}

	/**
	 * Handler registered for a caller under "<pid>_Handler". Returns null if it is missing or of
	 * another type.
	 */
	protected Handler getHandler(int callingPid) {
		Object obj = getCache(String.valueOf(callingPid) + "_Handler");
		if (obj != null && obj instanceof Handler) {
			return (Handler) obj;
		} else {
			return null;
		}
	}

	@Override
	public void onResult(JSONObject resp) {

	}

	/**
	 * PayRequest registered for a caller under "<pid>_PayRequest". Returns null if it is missing
	 * or of another type.
	 */
	public PayRequest getPayRequest(int callingPid) {
		Object obj = getCache(String.valueOf(callingPid) + "_PayRequest");
		if (obj != null && obj instanceof PayRequest) {
			return (PayRequest) obj;
		} else {
			return null;
		}
	}

	public JSONObject getBaseInfo() {

		Object obj = infoCache.get("base_info");
		if (obj instanceof JSONObject)
			return (JSONObject) obj;
		return null;
	}

	/**
	 * Splits one server response into five infoCache entries: base_info (the token), user_info,
	 * trader_info, a list of BankCard and the first bound card. Values copied with
	 * JsonUtils.getString keep the response's key names.
	 */
	public void cacheResponseData(JSONObject respJSON) {
		try {
			JSONObject baseInfo = new JSONObject();
			JsonUtils.put(baseInfo, "token",
					JsonUtils.getString(respJSON, "token"));

			JSONObject userInfo = new JSONObject();
			JsonUtils.put(userInfo, "oid_paybill",
					JsonUtils.getString(respJSON, "oid_paybill"));
			JsonUtils.put(userInfo, "user_login",
					JsonUtils.getString(respJSON, "user_login"));

			JsonUtils.put(userInfo, "oid_userno",
					JsonUtils.getString(respJSON, "oid_userno"));
			JsonUtils.put(userInfo, "amt_balance",
					JsonUtils.getString(respJSON, "amt_balance"));
			JsonUtils.put(userInfo, "name_user",
					JsonUtils.getString(respJSON, "name_user"));
			JsonUtils.put(userInfo, "flag_paypasswd",
					JsonUtils.getString(respJSON, "flag_paypasswd"));
			JsonUtils.put(userInfo, "flag_signcode",
					JsonUtils.getString(respJSON, "flag_signcode"));

			JSONObject traderInfo = new JSONObject();
			JsonUtils.put(traderInfo, "name_goods",
					JsonUtils.getString(respJSON, "name_goods"));
			JsonUtils.put(traderInfo, "money_order",
					JsonUtils.getString(respJSON, "money_order"));
			JsonUtils.put(traderInfo, "oid_traderno",
					JsonUtils.getString(respJSON, "oid_traderno"));
			JsonUtils.put(traderInfo, "name_trader",
					JsonUtils.getString(respJSON, "name_trader"));
			JsonUtils.put(traderInfo, "mod_passwd",
					JsonUtils.getString(respJSON, "mod_passwd"));
			JsonUtils.put(traderInfo, "need_signcode",
					JsonUtils.getString(respJSON, "need_signcode"));
			JsonUtils.put(traderInfo, "need_paypasswd",
					JsonUtils.getString(respJSON, "need_paypasswd"));
			JsonUtils.put(traderInfo, "count_bind",
					JsonUtils.getString(respJSON, "count_bind"));
			JsonUtils.put(traderInfo, "bank_code",
					JsonUtils.getString(respJSON, "bank_code"));
			JsonUtils.put(traderInfo, "force_bank",
					JsonUtils.getString(respJSON, "force_bank"));
			JsonUtils.put(traderInfo, "pay_type",
					JsonUtils.getString(respJSON, "pay_type"));

			List bindCard = new ArrayList();
			// get throws if resultList is absent. The catch then skips every infoCache put below,
			// so the earlier cached data stays.
			JSONArray array = (JSONArray) respJSON.get("resultList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				BankCard card = new BankCard();
				card.setCard_type(obj.optString("cardtype"));
				card.setBank_code(obj.optString("bankcode"));
				card.setCard_no(obj.optString("cardno"));

				card.setCard_no_short(NetworkUtils.maskCardNo(obj
						.optString("cardno")));
				card.setBind_phone(obj.optString("bind_mob"));
				card.setBank_name(obj.optString("bankname"));
				card.setAgreementno(obj.optString("agreementno"));
				card.setId_card(obj.optString("idno"));
				card.setFlag_vdate(obj.optString("flag_vdate"));
				card.setPay_para(obj.optString("pay_para"));
				card.setAcctname(obj.optString("acctname", ""));
				card.setBankcardno(obj.optString("bankcardno", ""));
				// The id is the card's index in resultList, so the first card gets 0.
				card.setId(i);
				bindCard.add(card);
			}

			// These are stored only after every card has parsed, so a bad entry leaves all four
			// previous values in place.
			infoCache.put("base_info", baseInfo);
			infoCache.put("user_info", userInfo);
			infoCache.put("trader_info", traderInfo);
			infoCache.put("bindcard_info", bindCard);
			BankCard card = new BankCard();
			// getJSONObject throws when firstcard_bind is missing. By then the four entries above
			// are already replaced, but firstbindcard_info keeps its previous value. optString
			// returns an empty string, not null, for an absent key, so the fields are filled
			// whenever the object exists.
			JSONObject firstCard = respJSON.getJSONObject("firstcard_bind");
			if (firstCard != null
					&& firstCard.optString("cardtype") != null) {
				card.setCard_type(firstCard.optString("cardtype"));
				card.setBank_code(firstCard.optString("bankcode"));
				card.setCard_no(firstCard.optString("cardno"));
				card.setCard_no_short(NetworkUtils.maskCardNo(firstCard
						.optString("cardno")));
				card.setBind_phone(firstCard.optString("bind_mob"));
				card.setBank_name(firstCard.optString("bankname"));
				card.setAgreementno(firstCard.optString("agreementno"));
				card.setId(0);
			}
			infoCache.put("firstbindcard_info", card);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getUserInfo() {

		Object obj = infoCache.get("user_info");
		if (obj instanceof JSONObject)
			return (JSONObject) obj;
		return null;
	}

	public JSONObject getTraderInfo() {

		Object obj = infoCache.get("trader_info");
		if (obj instanceof JSONObject)
			return (JSONObject) obj;
		return null;
	}

	public List getBindCardList() {
		Object obj = infoCache.get("bindcard_info");
		if (obj instanceof List)
			return (List) obj;
		return null;
	}

	public BankCard getFirstBindCard() {

		Object obj = infoCache.get("firstbindcard_info");
		if (obj instanceof BankCard)
			return (BankCard) obj;
		return null;
	}

	public String getToken() {
		return JsonUtils.getString(getBaseInfo(), "token");
	}

	public void hideKeyboard() {

		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed on creation and removed in onDestroy, so ActivityStack holds only live screens.
		ActivityStack.push(this);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenSize = metrics.widthPixels + "*" + metrics.heightPixels;
	}

	@Override
	 protected void onDestroy() {
	 super.onDestroy();
	 ActivityStack.remove(this);
	 }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

}
