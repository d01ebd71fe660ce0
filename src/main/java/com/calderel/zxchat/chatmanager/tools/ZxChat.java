package com.calderel.zxchat.chatmanager.tools;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One chat message of the chat module, as it travels on the chat socket: a flat JSON object of
 * string fields (command, form = sender, sendto = addressee, message, messagekey, ...). Built from
 * the JSON text a socket frame carries, or field by field before sending.
 */
public class ZxChat implements Serializable {
	private static final long serialVersionUID = 1L;
	public String command;
	public String messageid;
	public String form;
	public String sendto;
	public String message;
	public String messagetime;
	public String type;
	public String ip;
	public String houseid;
	public String clienttype;
	public String sendtime;
	public String state = "0";
	public String typeid;
	public String port;
	public String City;
	public long _id = 0;
	public Integer isComMsg = 0;
	public Integer newcount = 0;
	public String datetime;
	public String username;
	public String nickname;
	public String tousername;
	public String user_key;
	public String business_id;
	public String token;
	public String projname;
	public String projinfo;
	public String housetype;
	public String name;
	public String callstate;
	public String dataname;
	public String customerId;
	public String agentId;
	public String saleorLease;
	public String shopType;
	public String shopID;
	public String msgPageName;
	public String mallName;
	public String msgContent;
	public String housetitle;
	public String title;
	public String comarea;
	public String houseprice;
	public String housecity;
	public String purpose;
	public String agentcity;
	public String agentname;
	public String videoInfo;
	public String falg = "0";
	public String checkIDs;
	public String messagekey;
	public String clientlg;
	public Integer isdraft = 0;
	public String messagetype;
	/** place of a fixed row at the top of the conversation list (1, 2, ...) */
	public Integer issort = 0;
	/** 1 when the message came with the recent-history download */
	public Integer isRecentHistory = 0;

	public ZxChat() {
	}

	/**
	 * Parses one received frame (a JSON object). A received message is "from the other side": the
	 * sender (form) is the conversation partner, the addressee (sendto) is this user.
	 */
	public ZxChat(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// Only public fields named exactly like a JSON key are filled. Unknown keys are
				// skipped, and non-String fields (_id, isComMsg, ...) are never set from the
				// frame.
				java.lang.reflect.Field f = ZxChat.class.getField(key);
				if (f.getType() == String.class) {
					String v = o.optString(key, "");
					try {
						// Every value is URL-decoded, so a '+' becomes a space; a value with a
						// malformed escape is kept raw.
						v = URLDecoder.decode(v, "utf-8");
					} catch (Exception e) {
					}
					f.set(this, v);
				}
			} catch (NoSuchFieldException e) {
			}
		}
		// Frames that carry only title get it as housetitle as well.
		if (housetitle == null || housetitle.length() == 0)
			housetitle = title;
		// These overwrite any same-named values in the frame: a parsed message is always marked
		// received and unread, with newcount 1.
		isComMsg = 1;
		state = "1";
		newcount = 1;
		falg = "1";
		datetime = messagetime;
		tousername = form;
		username = sendto;
		// Group messages are keyed on the group (houseid) under this user's name. A group_ command
		// without houseid falls back to the one-to-one key.
		if (houseid != null && houseid.length() > 0 && command != null && command.startsWith("group_")) {
			// a group message names no single addressee: it belongs to this user's copy of the group
			username = com.calderel.zxchat.comment.ChatInit.getImusername();
			user_key = username + "_" + houseid + "chat_";
		} else {
			user_key = username + "_" + tousername + "chat_";
		}
	}

	/** The fields that go on the wire, by name (null fields left out). */
	public HashMap<String, String> toMap() {
		// Fields outside this list (user_key, isComMsg, state, ...) never go on the wire, and
		// values are sent without URL-encoding.
		HashMap<String, String> map = new HashMap<String, String>();
		for (String k : new String[] { "command", "messageid", "form", "sendto", "message", "messagetime", "type", "houseid", "clienttype", "sendtime", "typeid", "business_id", "token", "projname", "projinfo", "housetype", "housecity", "name", "customerId", "agentId", "agentname", "nickname", "msgContent", "housetitle", "title", "purpose", "videoInfo", "messagekey", "messagetype", "dataname" }) {
			try {
				Object v = ZxChat.class.getField(k).get(this);
				if (v != null)
					map.put(k, v.toString());
			} catch (Exception e) {
			}
		}
		return map;
	}

	@Override
	public String toString() {
		return "ZxChat [command=" + command + ", form=" + form + ", sendto=" + sendto + ", message=" + message + ", messagekey=" + messagekey + ", user_key=" + user_key + "]";
	}
}
