package com.solvivo.zxchat.comment.manage.net;

import com.solvivo.zxchat.comment.bean.ChatSearchInfo;
import com.solvivo.zxchat.entity.ZX_ChatMsgHistoryInfo;
import com.solvivo.zxchat.entity.ZX_RemarksNameInfo;

import java.util.Map;

/**
 * The chat server's HTTP interface, as the com.solvivo.zxchat screens name it (requests go
 * through com.calderel.zxchat.comment.manage.net.ChatHttpApi).
 */
public class ChatHttpApi {

	/**
	 * Returns the raw answer text; any exception goes to the caller.
	 */
	public static String doRequest(Map<String, String> params, boolean post) throws Exception {
		return com.calderel.zxchat.comment.manage.net.ChatHttpApi.doRequest(params, post);
	}

	/**
	 * The typed calls only forward to the chat module's implementation; nothing here catches or
	 * changes what it returns.
	 */
	public static <T> T HttpGet(Map<String, String> params, Class<T> clazz) {
		return com.calderel.zxchat.comment.manage.net.ChatHttpApi.HttpGet(params, clazz);
	}

	public static <T> T HttpPost(Map<String, String> params, Class<T> clazz) {
		return com.calderel.zxchat.comment.manage.net.ChatHttpApi.HttpPost(params, clazz);
	}

	/** One page of a conversation's history. */
	public static ZX_ChatMsgHistoryInfo getChatMsgHistory(Map<String, String> map) {
		return HttpGet(map, ZX_ChatMsgHistoryInfo.class);
	}

	/** Changes the remark name of a contact (the request's fields as given). */
	public static ZX_RemarksNameInfo getRemarksUpdateInfo(Map<String, String> pairs) {
		return HttpPost(pairs, ZX_RemarksNameInfo.class);
	}

	/** Searches chat users (the request's fields as given). */
	public static ChatSearchInfo getSearchInfo(Map<String, String> map) {
		return HttpGet(map, ChatSearchInfo.class);
	}
}
