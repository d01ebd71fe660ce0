package com.zenbevio.secure.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenbevio.secure.util.JsonUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one request (JSON) to the pay service and hands its answer to the callback on the main
 * thread, showing the given message in a progress dialog meanwhile. The service's address is the
 * setting SERVER_URL (system property "solvivo.pay.server"); when it is empty, PayServiceStandIn
 * answers instead. The answer is routed by its "transcode", which is taken from the request when
 * the answer has none.
 */
public class JsonRequestTask extends AsyncTask<JSONObject, Void, String> {

	/** Address of the pay service. */
	public static String SERVER_URL = System.getProperty("solvivo.pay.server", "");

	private static final int TIMEOUT_MS = 30000;

	private final Context context;
	private final ResponseCallback2 callback;
	private final String message;
	private ProgressDialog progress;
	private String transcode;

	public JsonRequestTask(Context context, ResponseCallback2 callback, String message) {
		this.context = context;
		this.callback = callback;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		// A finishing activity can no longer show a window, so no dialog is shown then. The dialog
		// cannot be cancelled by the user.
		if (message != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			progress = ProgressDialog.show(context, null, message, true, false);
		}
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		// A missing or null request is sent as an empty object, whose transcode then reads as "".
		JSONObject request = params.length > 0 && params[0] != null ? params[0] : new JSONObject();
		// Kept for onPostExecute, which copies it into an answer that lacks its own transcode.
		transcode = JsonUtils.getString(request, "transcode");
		if (SERVER_URL == null || SERVER_URL.length() == 0) {
			return PayServiceStandIn.answer(request);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// Codes 400 and up carry their body on the error stream. That stream can be null,
			// which gives an empty body.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, such as no connection, a timeout or a bad address, yields null.
			// onPostExecute reports it as onErrorResponse(null).
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String body) {
		if (progress != null && progress.isShowing()) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				// window already gone
			}
		}
		if (callback == null) {
			return;
		}
		// null means the service could not be reached, so both the error callback and the result
		// callback get null.
		if (body == null) {
			callback.onErrorResponse(null);
			callback.onResult(null);
			return;
		}
		JSONObject response = callback.parseJsonString(body);
		if (response != null && !response.has("transcode")) {
			JsonUtils.put(response, "transcode", transcode);
		}
		// A body that parses to null counts as success, as ResponseCallback2 states, so onSuccess
		// must accept null.
		if (response == null || "0000".equals(JsonUtils.getString(response, "ret_code"))) {
			callback.onSuccess(response);
		} else {
			callback.onErrorResponse(response);
		}
		callback.onResult(response);
	}
}
