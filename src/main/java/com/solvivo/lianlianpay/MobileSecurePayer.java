package com.solvivo.lianlianpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.secure.activity.Plugin;
import com.zenbevio.secure.common.YTApp;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts a LianLian card payment in the secure pay screens (com.zenbevio.secure). The order JSON
 * from the server becomes the PayRequest that the screens read under the calling id, and the
 * PayResult they send back (message 16909584) reaches the caller's handler as JSON text
 * (ret_code, ret_msg, result_pay, ...) under the caller's own message id.
 */
public class MobileSecurePayer {

	/** Message id under which the secure pay screens send their PayResult. */
	static final int MSG_PAY_RESULT = 16909584;

	private static int lastCallingId = 0;

	public boolean pay(String content, final Handler callback, final int what, Activity activity) {
		PayRequest request = toPayRequest(BaseHelper.string2JSON(content));
		final int callingId = nextCallingId();
		Map cache = YTApp.getDataCache();
		// The handler runs on the main looper, so callback gets the result on the main thread
		// whatever thread called pay.
		Handler resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_PAY_RESULT && msg.obj instanceof PayResult) {
					// Entries are removed once the result arrives. A message with another id or
					// another obj type leaves them in the cache.
					YTApp.getDataCache().remove(String.valueOf(callingId));
					YTApp.getDataCache().remove(callingId + "_Handler");
					YTApp.getDataCache().remove(callingId + "_PayRequest");
					if (callback != null) {
						callback.obtainMessage(what, toJson((PayResult) msg.obj).toString()).sendToTarget();
					}
				}
			}
		};
		// The three entries share the calling-id prefix and are stored before the screen starts,
		// so Plugin can find them under CallingPid.
		cache.put(String.valueOf(callingId), Integer.valueOf(callingId));
		cache.put(callingId + "_Handler", resultHandler);
		cache.put(callingId + "_PayRequest", request);
		Intent intent = new Intent(activity, Plugin.class);
		intent.putExtra("CallingPid", callingId);
		activity.startActivity(intent);
		// Always true; failures arrive only through the result message.
		return true;
	}

	private static synchronized int nextCallingId() {
		// Ids only grow and never fall below the process id. With pid 12345 the first id is 12345,
		// then 12346.
		lastCallingId = Math.max(lastCallingId + 1, android.os.Process.myPid());
		return lastCallingId;
	}

	/** Copies each key of the order JSON to the PayRequest setter of the same name. */
	static PayRequest toPayRequest(JSONObject order) {
		PayRequest request = new PayRequest();
		Iterator<String> keys = order.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The key "money_order" maps to the setter "setMoney_order". An empty key throws
			// StringIndexOutOfBoundsException here.
			String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (Method m : PayRequest.class.getMethods()) {
				if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
					try {
						Class<?> type = m.getParameterTypes()[0];
						// Only long and String setters are filled. optLong gives 0 for text that
						// isn't a number.
						if (type == long.class) {
							m.invoke(request, order.optLong(key));
						} else if (type == String.class) {
							m.invoke(request, order.optString(key));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The first one-argument setter of that name is the only one tried, even when
					// its type is skipped.
					break;
				}
			}
		}
		return request;
	}

	static JSONObject toJson(PayResult result) {
		JSONObject obj = new JSONObject();
		try {
			// org.json drops a key whose value is null, so empty result fields are absent from the
			// JSON.
			obj.put("ret_code", result.getRet_code());
			obj.put("ret_msg", result.getRet_msg());
			obj.put("result_pay", result.getResult_pay());
			obj.put("oid_partner", result.getOid_partner());
			obj.put("no_order", result.getNo_order());
			obj.put("dt_order", result.getDt_order());
			obj.put("money_order", result.getMoney_order());
			obj.put("oid_paybill", result.getOid_paybill());
			obj.put("settle_date", result.getSettle_date());
			obj.put("info_order", result.getInfo_order());
			obj.put("sign_type", result.getSign_type());
			obj.put("sign", result.getSign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
