package com.zenbevio.secure.net;

import org.json.JSONObject;

/**
 * Gets the answer of one pay service request (see JsonRequestTask).
 */
public interface ResponseCallback2 {

	/** Reads the answer's body; null when there is nothing to read. */
	JSONObject parseJsonString(String body);

	/** ret_code "0000", or a body that could not be read (null). */
	void onSuccess(JSONObject response);

	/** Any other ret_code; null when the service could not be reached. */
	void onErrorResponse(JSONObject response);

	/** Every answer, after onSuccess or onErrorResponse. */
	void onResult(JSONObject response);
}
