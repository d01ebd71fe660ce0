package com.solvivo.zxchat.comment.manage.net;

import java.util.Map;

/**
 * The chat server's HTTP interface returning the answer's text.
 */
public class ChatHttp {
	/**
	 * The boolean chooses POST over GET in the shared doRequest.
	 */
	public static String doGet(Map<String, String> map) throws Exception {
		return ChatHttpApi.doRequest(map, false);
	}

	public static String doPost(Map<String, String> map) throws Exception {
		return ChatHttpApi.doRequest(map, true);
	}
}
