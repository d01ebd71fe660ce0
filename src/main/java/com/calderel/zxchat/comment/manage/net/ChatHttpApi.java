package com.calderel.zxchat.comment.manage.net;

import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat server's HTTP interface: form parameters (messagename names the call) to the address
 * set as ZxChatConfigs.getChatHttpUrl, a JSON answer read into the class asked for. The host's
 * HTTP headers (ZxChatConfigs.getHttpHeaders) go with each request.
 */
public class ChatHttpApi {

	public static String doRequest(Map<String, String> params, boolean post) throws Exception {
		String base = ZxChatConfigs.getChatHttpUrl();
		// Fails before connecting when no address is configured; HttpGet and HttpPost turn this
		// into null.
		if (base == null)
			throw new IllegalStateException("chat http address not set (zxchat.http)");
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (q.length() > 0)
				q.append('&');
			// Keys and values are form-encoded as UTF-8, and a null value is sent empty; order
			// follows the map's iteration.
			q.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
		}
		// GET joins with & when the address already has a query: "base?x=1" plus "a=b" gives
		// "base?x=1&a=b".
		URL url = new URL(post ? base : base + (base.contains("?") ? "&" : "?") + q);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		HashMap<String, String> headers = null;
		// A failed header lookup is ignored and the request goes out without the host's headers.
		try {
			headers = com.calderel.zxchat.comment.manage.ChatManager.getInstance().getChatConfigs().getHttpHeaders();
		} catch (Exception e) {
		}
		if (headers != null)
			for (Map.Entry<String, String> h : headers.entrySet())
				conn.setRequestProperty(h.getKey(), h.getValue());
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Set after the host headers, so it replaces any Content-Type the host gave.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(q.toString().getBytes("utf-8"));
			os.close();
		}
		// For status 400 and above the error body is read and dropped, then the call throws with
		// the status.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// A null stream leaves the body empty.
		while (in != null && (n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		conn.disconnect();
		if (conn.getResponseCode() >= 400)
			throw new Exception("chat http " + conn.getResponseCode());
		// Decoded as UTF-8 whatever charset the server declares.
		return bos.toString("utf-8");
	}

	/** GET; the answer read into clazz, or null when the call fails. */
	public static <T> T HttpGet(Map<String, String> params, Class<T> clazz) {
		try {
			// Null on any network or parse failure; Gson also gives null for an empty body.
			return new Gson().fromJson(doRequest(params, false), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POST; the answer read into clazz, or null when the call fails. */
	public static <T> T HttpPost(Map<String, String> params, Class<T> clazz) {
		try {
			return new Gson().fromJson(doRequest(params, true), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** One page of a conversation's history (command getChatMsgHistory or getGroupChatMsgHistory). */
	public static com.calderel.zxchat.entity.ChatMsgHistoryInfo getChatMsgHistory(Map<String, String> map) {
		return HttpGet(map, com.calderel.zxchat.entity.ChatMsgHistoryInfo.class);
	}

	/** Changes the user's name card in a group. */
	public static com.calderel.zxchat.entity.ChatGroupNameCardInfo getGroupNameCard(Map<String, String> map) {
		return HttpPost(map, com.calderel.zxchat.entity.ChatGroupNameCardInfo.class);
	}

	/** Searches groups by name (one page). */
	public static com.calderel.zxchat.entity.SearchGroup searchGroup(Map<String, String> map) {
		return HttpGet(map, com.calderel.zxchat.entity.SearchGroup.class);
	}

	/** Sets a group's flag (command setGroupFlag). */
	public static com.calderel.zxchat.entity.GroupFlag setGroupFlag(Map<String, String> map) {
		return HttpPost(map, com.calderel.zxchat.entity.GroupFlag.class);
	}

	/** The details of the chat users named in "username" (comma separated); null when the call fails. */
	public static java.util.ArrayList<com.calderel.zxchat.entity.ChatUsersInfo> getImUsers(Map<String, String> map) {
		com.calderel.zxchat.entity.ChatUsersInfo[] users = HttpGet(map, com.calderel.zxchat.entity.ChatUsersInfo[].class);
		// Copied into a modifiable list; null when the call failed or the body was empty.
		return users == null ? null : new java.util.ArrayList<com.calderel.zxchat.entity.ChatUsersInfo>(java.util.Arrays.asList(users));
	}
}
