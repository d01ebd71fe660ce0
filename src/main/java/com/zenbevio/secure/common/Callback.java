package com.zenbevio.secure.common;

import com.zenbevio.secure.net.ResponseCallback2;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.ProCode;

import org.json.JSONObject;

/**
 * A request callback that sees a success as the answer and a refusal as its process code and
 * message.
 */
public abstract class Callback implements ResponseCallback2 {

	public abstract void process(JSONObject response);

	public abstract void process(ProCode proCode, String resMsg);

	@Override
	public JSONObject parseJsonString(String body) {
		return JsonUtils.parse(body);
	}

	@Override
	public void onSuccess(JSONObject response) {
		process(response);
	}

	@Override
	public void onErrorResponse(JSONObject response) {
		// A refusal is read from the answer's ret_code, mapped through ProCode.of, and its
		// ret_msg.
		process(ProCode.of(JsonUtils.getString(response, "ret_code")), JsonUtils.getString(response, "ret_msg"));
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void onResult(JSONObject response) {
	}
}
