package com.solvivo.zxchat.utils;

import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.ImContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * User look-ups the host apps answer for the chat module, through the chat server's HTTP
 * interface (messagename IM_UserInfo, IM_UserInfoList, IM_KefuList).
 */
public class HttpApiChat {

	/** One user by chat user name; null when the call fails. */
	public static ChatUserInfo getUserInfo(String userName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "IM_UserInfo");
		map.put("SolvivoName", userName);
		return ChatHttpApi.HttpGet(map, ChatUserInfo.class);
	}

	/** Several users, names separated by commas; null when the call fails. */
	public static ChatUsers getMassUserInfo(String userNames) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "IM_UserInfoList");
		map.put("SolvivoNames", userNames);
		return ChatHttpApi.HttpPost(map, ChatUsers.class);
	}

	/** The customer-service contacts; empty when the call fails. */
	public static ArrayList<ImContact> getKFList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "IM_KefuList");
		// Only Data is read; IsSuccess is not checked.
		KefuList answer = ChatHttpApi.HttpGet(map, KefuList.class);
		ArrayList<ImContact> list = new ArrayList<ImContact>();
		// A null answer or null Data both give an empty list rather than null.
		if (answer != null && answer.Data != null)
			list.addAll(answer.Data);
		return list;
	}

	/**
	 * Shape of the IM_KefuList answer as HttpGet fills it.
	 */
	static class KefuList {
		String IsSuccess;
		List<ImContact> Data;
	}
}
