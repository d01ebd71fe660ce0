package com.calderel.zxchat.chatmanager.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat server's reply to getgroupuserlistv2: form is the asking user, msgContent the group id,
 * message a JSON array of members ({"username", "cardname"}).
 */
public class GroupuserListReturn {
	public String form;
	public String msgContent;
	public List<DataBean> data = new ArrayList<DataBean>();

	public GroupuserListReturn(String response) throws Exception {
		ZxChat chat = new ZxChat(response);
		form = chat.form;
		msgContent = chat.msgContent;
		// Throws when message is not JSON array text, so a malformed member list fails the whole
		// reply instead of giving an empty list.
		JSONArray arr = new JSONArray(chat.message);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			DataBean b = new DataBean();
			// optString turns a missing field into "", so neither name is ever null here.
			b.setUsername(o.optString("username"));
			b.setCardname(o.optString("cardname"));
			data.add(b);
		}
	}
}
