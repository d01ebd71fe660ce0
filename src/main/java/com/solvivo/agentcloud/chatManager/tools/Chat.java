/*
 * Holds one chat or notification message and builds it from server JSON. Both parsing constructors
 * read every field through getString and then fix state, isComMsg, newcount and falg to set
 * values. They turn messagetime into datetime and derive user_key, the conversation key that
 * equals and hashCode compare. getChatList parses a batch through the JSONObject constructor,
 * whose user_key rules differ from the String constructor's for several commands. The no-argument
 * constructor leaves every field at its declared default for callers to fill.
 */
package com.solvivo.agentcloud.chatManager.tools;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized Chat objects readable across builds as long as the
	 * fields stay compatible.
	 */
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
	/**
	 * The "0" defaults for state and falg survive only with the no-argument constructor; both
	 * parsing constructors set them to "1".
	 */
	public String state = "0";
	public String typeid;
	public String port;
	public String City;
	/**
	 * _id is never set by parsing, so parsed messages keep 0 until a caller assigns one.
	 */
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

	public Chat() {

	}

	/**
	 * Throws if json is not a JSON object. Missing or unreadable keys do not throw, because
	 * getString turns them into "".
	 */
	public Chat(String json) throws Exception {

		JSONObject jsonobj = new JSONObject(json);

		this.messagekey = getString(jsonobj, "messagekey");
		this.title = getString(jsonobj, "title");
		this.command = getString(jsonobj, "command");
		this.messageid = getString(jsonobj, "messageid");
		this.houseid = getString(jsonobj, "houseid");
		this.form = getString(jsonobj, "form");

		this.sendtime = getString(jsonobj, "sendtime");
		this.sendto = getString(jsonobj, "sendto");
		this.agentname = getString(jsonobj, "agentname");

		this.message = getString(jsonobj, "message");
		this.messagetime = getString(jsonobj, "messagetime");
		this.type = getString(jsonobj, "type");
		this.clienttype = getString(jsonobj, "clienttype");
		this.state = getString(jsonobj, "state");
		this.ip = getString(jsonobj, "ip");
		this.typeid = getString(jsonobj, "typeid");
		this.port = getString(jsonobj, "port");
		this.City = getString(jsonobj, "City");
		this.business_id = getString(jsonobj, "business_id");
		this.token = getString(jsonobj, "token");

		this.projname = getString(jsonobj, "projname");
		this.projinfo = getString(jsonobj, "projinfo");
		this.housetype = getString(jsonobj, "housetype");
		this.name = getString(jsonobj, "name");

		this.customerId = getString(jsonobj, "customerId");
		this.agentId = getString(jsonobj, "agentId");

		this.saleorLease = getString(jsonobj, "saleorLease");
		this.shopType = getString(jsonobj, "shopType");
		this.shopID = getString(jsonobj, "shopID");
		this.msgPageName = getString(jsonobj, "msgPageName");
		this.mallName = getString(jsonobj, "mallName");
		this.msgContent = getString(jsonobj, "msgContent");
		this.housetitle = getString(jsonobj, "housetitle");
		if (this.housetitle == null) {
			this.housetitle = getString(jsonobj, "title");

		}
		this.comarea = getString(jsonobj, "comarea");
		this.houseprice = getString(jsonobj, "houseprice");
		this.housecity = getString(jsonobj, "housecity");

		this.purpose = getString(jsonobj, "purpose");
		this.checkIDs = getString(jsonobj, "checkIDs");

		this.clientlg = getString(jsonobj, "clientlg");

		// These replace whatever state the JSON held, so every parsed message ends with state "1",
		// isComMsg 1 and newcount 1.
		this.isComMsg = 1;
		this.state = "1";
		this.newcount = 1;

		this.datetime = Utils.getDateTime(this.messagetime);
		// username takes the sendto value and tousername the form value, and the user_key rules
		// below build on these two.
		this.tousername = form;
		this.username = sendto;
		this.falg = "1";

		// Keyed by receiver, command and business id. For example, sendto "a", command "comp_msg"
		// and business_id "9" give "a_comp_msg_9".
		if ("comp_msg".equals(command) || "area_msg".equals(command) || "shop_msg".equals(command)
				|| "solvivo_msg".equals(command) || "short_msg".equals(command)) {
			this.user_key = this.username + "_" + this.command + "_" + this.business_id;
		} else if ("maixinfang".equals(command)) {
			// msgContent is split on "|". getString never returns null, so the split runs, but an
			// empty msgContent yields one empty element, which falls through to messageid.
			String[] msg = this.msgContent.split("\\|");
			for (int i = 0; i < msg.length; i++) {
				UtilsLog.i("msg->", msg[i]);
			}
			// For example, msgContent "msgxdt|..." with sendto "a" gives "a_maixinfang_msgxdt", so
			// all such messages share one conversation.
			if ("msgcqbb".equals(msg[0]) || "msgxdt".equals(msg[0]) || "msgdkjh".equals(msg[0]) || "msgxgg".equals(msg[0])) {
				this.user_key = this.username + "_" + "maixinfang" + "_" + msg[0];
			} else {
				this.user_key = this.messageid;
			}
		} else if ("group_chat".equals(command) || "group_img".equals(command) || "group_voice".equals(command)
				|| "group_video".equals(command) || "invitegroup_ret".equals(command)|| "group_namecard".equals(command) || "group_house".equals(command)) {
			// Group messages are keyed by the logged-in user's name and houseid. For example, "me"
			// and "12" give "me_12chat_", so every sender in one group shares a key. This needs
			// AgentApp's user info to be present.
			this.user_key = AgentApp.getSelf().getUserInfo().username + "_" + this.houseid + "chat_";
		} else if ("notice".equals(command)) {
			// Both notice cases key by purpose. For example, sendto "a" with purpose "p" gives
			// "a_notice_p".
			this.user_key = this.username + "_" + this.command + "_" + this.purpose;
		} else if ("agent_notice".equals(command) && "Ask_Test_Purpose".equals(this.purpose)) {
			this.user_key = this.username + "_" + this.command + "_" + this.purpose;
		} else if ("chat".equals(command) || "namecard".equals(command) || "house".equals(command)
				|| "img".equals(command) || "video".equals(command) || "voice".equals(command)|| "potential".equals(command)) {
			// A one-to-one chat with username "a" and tousername "b" gives "a_bchat_"; the media
			// commands listed land in the same conversation.
			this.user_key = this.username + "_" + this.tousername + "chat_";
		} else {
			// The command follows tousername with no separator. For example, "a", "b", command "x"
			// and business_id "9" give "a_bx_9".
			this.user_key = this.username + "_" + this.tousername + this.command + "_" + this.business_id;
		}
	}

	/**
	 * Reads the same fields as the String constructor; only the user_key rules below differ.
	 */
	public Chat(JSONObject jsonobj) throws Exception {

		this.messagekey = getString(jsonobj, "messagekey");
		this.title = getString(jsonobj, "title");
		this.command = getString(jsonobj, "command");
		this.messageid = getString(jsonobj, "messageid");
		this.houseid = getString(jsonobj, "houseid");
		this.form = getString(jsonobj, "form");

		this.sendtime = getString(jsonobj, "sendtime");
		this.sendto = getString(jsonobj, "sendto");
		this.agentname = getString(jsonobj, "agentname");

		this.message = getString(jsonobj, "message");
		this.messagetime = getString(jsonobj, "messagetime");
		this.type = getString(jsonobj, "type");
		this.clienttype = getString(jsonobj, "clienttype");
		this.state = getString(jsonobj, "state");
		this.ip = getString(jsonobj, "ip");
		this.typeid = getString(jsonobj, "typeid");
		this.port = getString(jsonobj, "port");
		this.City = getString(jsonobj, "City");
		this.business_id = getString(jsonobj, "business_id");
		this.token = getString(jsonobj, "token");

		this.projname = getString(jsonobj, "projname");
		this.projinfo = getString(jsonobj, "projinfo");
		this.housetype = getString(jsonobj, "housetype");
		this.name = getString(jsonobj, "name");

		this.customerId = getString(jsonobj, "customerId");
		this.agentId = getString(jsonobj, "agentId");

		this.saleorLease = getString(jsonobj, "saleorLease");
		this.shopType = getString(jsonobj, "shopType");
		this.shopID = getString(jsonobj, "shopID");
		this.msgPageName = getString(jsonobj, "msgPageName");
		this.mallName = getString(jsonobj, "mallName");
		this.msgContent = getString(jsonobj, "msgContent");
		this.housetitle = getString(jsonobj, "housetitle");
		if (this.housetitle == null) {
			this.housetitle = getString(jsonobj, "title");

		}
		this.comarea = getString(jsonobj, "comarea");
		this.houseprice = getString(jsonobj, "houseprice");
		this.housecity = getString(jsonobj, "housecity");
				
		this.purpose = getString(jsonobj, "purpose");
		this.checkIDs = getString(jsonobj, "checkIDs");

		this.clientlg = getString(jsonobj, "clientlg");

		this.isComMsg = 1;
		this.state = "1";
		this.newcount = 1;

		this.datetime = Utils.getDateTime(this.messagetime);
		this.tousername = form;
		this.username = sendto;
		this.falg = "1";

		if ("comp_msg".equals(command) || "area_msg".equals(command) || "shop_msg".equals(command)
				|| "solvivo_msg".equals(command) || "short_msg".equals(command)) {
			this.user_key = this.username + "_" + this.command + "_" + this.business_id;
		} else if ("maixinfang".equals(command)) {
			// Here every maixinfang message is keyed by its own messageid, so none share a
			// conversation.
			this.user_key = this.messageid;
		} else if ("group_chat".equals(command) || "group_img".equals(command) || "group_voice".equals(command)
				|| "group_video".equals(command) || "invitegroup_ret".equals(command)|| "namecard".equals(command)) {
			// A namecard with a houseid joins the group key; without one it takes the one-to-one
			// key.
			if("namecard".equals(command) && !StringUtils.isNullOrEmpty(houseid)){
				this.user_key = AgentApp.getSelf().getUserInfo().username + "_" + this.houseid + "chat_";
			}else if("namecard".equals(command)){
				this.user_key = this.username + "_" + this.tousername + "chat_";
			}else { 
				this.user_key = AgentApp.getSelf().getUserInfo().username + "_" + this.houseid + "chat_";
			}
		} else if("chat".equals(command) || "img".equals(command) 
				|| "video".equals(command) || "voice".equals(command)|| "potential".equals(command)){
			this.user_key=this.username+"_"+this.tousername+"chat_";
		} else {
			this.user_key = this.username + "_" + this.tousername + this.command + "_" + this.business_id;
		}
	}

	/**
	 * Expects a top-level object with a "message" array. A missing array or a bad element throws
	 * and discards the whole batch, and an empty array gives an empty list.
	 */
	public static List<Chat> getChatList(String json) throws Exception {

		List<Chat> list = new ArrayList<Chat>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonarray = jsonObject.getJSONArray("message");

		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject jsonobj = jsonarray.getJSONObject(i);
			Chat chat = new Chat(jsonobj);
			list.add(chat);
		}

		return list;

	}

	/**
	 * Returns the value URL-decoded as UTF-8; for example, "a%20b" gives "a b", and "+" also
	 * becomes a space. A decoding failure keeps the raw text. A missing key or empty value gives
	 * "". Only "message" is returned exactly as decoded.
	 */
	private String getString(JSONObject jsonobj, String key) {
		String str = "";
		try {
			str = jsonobj.getString(key);
			try {
				str = URLDecoder.decode(str, "utf-8");
			} catch (Exception e) {
			}
			// the "message" field is kept as it is, even when empty
			if (str != null && StringUtils.equals("message", key)) {
			} else {
				if (StringUtils.isNullOrEmpty(str))
					str = "";
			}
		} catch (Exception e) {
			str = "";
		}
		return str;
	}

	/**
	 * Lists the fields for logging under the label "XFBChat".
	 */
	public String toString() {
		return "XFBChat [_id=" + _id + ", command=" + command + ", messageid=" + messageid + ", form=" + form + ", sendto=" + sendto
				+ ", message=" + message + ", messagetime=" + messagetime + ", datetime=" + datetime + ", type=" + type + ", ip=" + ip
				+ ", houseid=" + houseid + ", clienttype=" + clienttype + ", sendtime=" + sendtime + ", state=" + state + ", typeid=" + typeid
				+ ", port=" + port + ", City=" + City + ", isComMsg=" + isComMsg + ", newcount=" + newcount + ", username=" + username
				+ ", tousername=" + tousername + ", user_key=" + user_key + ", business_id=" + business_id + ", token=" + token + ", projname="
				+ projname + ", projinfo=" + projinfo + ", housetype=" + housetype + ", name=" + name + ", customerId=" + customerId + ", agentId="
				+ agentId + ", saleorLease=" + saleorLease + ", shopType=" + shopType + ", shopID=" + shopID + ", msgPageName=" + msgPageName
				+ ", mallName=" + mallName + ", msgContent=" + msgContent + ", housetitle=" + housetitle + ", comarea=" + comarea + ", houseprice="
				+ houseprice + ", housecity=" + housecity + ", purpose=" + purpose + ", falg=" + falg + ", messagekey=" + messagekey
				+ ",checkIDs=" + checkIDs + ",dataname=" + dataname + ",flag=" + falg + "]";
	}

	/**
	 * Hashes only user_key, matching equals. A null key gives 31; otherwise the result is 31 plus
	 * user_key.hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((user_key == null) ? 0 : user_key.hashCode());
		return result;
	}

	/**
	 * Two messages are equal when their user_key matches, so a collection of Chat holds at most
	 * one entry per conversation. Two null keys also count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Chat other = (Chat) obj;
		if (user_key == null) {
			if (other.user_key != null)
				return false;
		} else if (!user_key.equals(other.user_key))
			return false;
		return true;
	}

}
