/*
 * Holds one chat message and builds it from a JSON string received over the socket. The JSON
 * constructor reads each field through getString, normalises sendto and messagetime, marks the
 * message as incoming and unread, and then derives user_key, which groups messages into
 * conversations. equals and hashCode compare only user_key, so collections of Chat objects treat
 * every message of one conversation as the same element. The no-argument constructor sets only the
 * counters and the state and falg flags, leaving the other text fields null.
 */
package solrinor.app.xfb.zxchat.entity;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

import solrinor.app.xfb.chatManager.tools.Tools;

/** 聊天信息 */
public class Chat implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Neither constructor sets _id to anything but 0.
	 */
	public long _id;
	public String command; // socket的message字段
	public String messageid; // socket的id
	public String houseid; // 房源id
	public String form; // 发送人名字
	public String sendtime; // 经纪人发送消息为发送到聊天服务器时间（是通过socket通道发出的消息）（其他人为发送到后台服务器的时间）
	public String sendto; // 当前登录身份用户
	public String message; // 聊天内容
	public String messagetime; // 经纪人发送消息为发送到后台服务器的时间（其他人发送消息的时间
	public String type;
	public String ip;
	public String clienttype;// 客户端类型
	public String state; // 解析消息后置为 "1"
	public String typeid;
	public String port;
	public String City;
	public Integer isComMsg; // 时间列表的区别（1左，0右）
	/**
	 * newcount is 0 for an empty Chat and 1 for one parsed from JSON, meaning a single unread
	 * message.
	 */
	public Integer newcount;
	public String username; // 当前登录身份用户名称
	public String tousername; // 发送给谁 客服
	public String user_key; // 会话标识，equals 和 hashCode 以此为准
	public String business_id; // 业务
	public String token;
	public String projname;
	public String projinfo;
	public String housetype;
	public String name;
	public String customerId;
	public String agentId;
	public String saleorLease;
	public String shopType;
	public String shopID;
	public String msgPageName;
	public String mallName;
	public String msgContent;
	public String agentname;// 新房翻牌子聊天的时候用到
	public String housetitle;// 新房翻牌子聊天的时候用到
	public String msg;// 新房翻牌子聊天的时候用到
	public String comarea;// 新房翻牌子聊天的时候用到
	public String houseprice;// 新房翻牌子聊天的时候用到
	public String housecity;// 新房翻牌子聊天的时候用到
	public String purpose;// 新房翻牌子聊天的时候用到
	/**
	 * falg is "0" by default and is set to "1" by the JSON constructor.
	 */
	public String falg="0";
	public String datetime;
	public String messagekey;// 撤回消息用的
	
	public String messagetype;
	public String videoInfo;// 视频的长度以及经纬度信息
	public String callstate;//语音电话
	public String dataname;// 语音文件的路径
	
	public String isanswer;
	public String form_realname;
	

	public Chat() {
		super();
		this._id = 0;
		this.isComMsg = 0;
		this.newcount = 0;
		this.state = "0";
		this.falg = "0";
	}

	/**
	 * Missing keys come back as empty strings, so a sparse payload still builds a Chat; malformed
	 * JSON throws from the JSONObject constructor.
	 */
	public Chat(String json) throws Exception {
		final JSONObject jsonObject = new JSONObject(json);
		
		this.command = getString(jsonObject, "command");
		this.messageid = getString(jsonObject, "messageid");
		this.houseid = getString(jsonObject, "houseid");
		this.form = getString(jsonObject, "form");
		this.sendtime = getString(jsonObject, "sendtime");
		this.sendto = getString(jsonObject, "sendto");
		// sendto always ends up with the x: prefix, e.g. "123" becomes "x:123", and a missing
		// sendto becomes just "x:".
		if (!this.sendto.startsWith("x:"))
			this.sendto = "x:" + this.sendto;
		this.message = getString(jsonObject, "message");
		this.messagetime = getString(jsonObject, "messagetime");
		if (!StringUtils.isNullOrEmpty(messagetime)) {
			// Drops everything from the first dot, e.g. "10:05:33.250" becomes "10:05:33"; the
			// length check guards a value like "." whose split yields an empty array.
			if (messagetime.contains(".") && messagetime.split("\\.").length > 0)
				messagetime = messagetime.split("\\.")[0];
		}
		this.type = getString(jsonObject, "type");
		this.clienttype = getString(jsonObject, "clienttype");
		// The state read here is overwritten with "1" further down.
		this.state = getString(jsonObject, "state");
		this.ip = getString(jsonObject, "ip");
		this.typeid = getString(jsonObject, "typeid");
		this.port = getString(jsonObject, "port");
		this.City = getString(jsonObject, "City");
		this.business_id = getString(jsonObject, "business_id");
		this.token = getString(jsonObject, "token");
		this.projname = getString(jsonObject, "projname");
		this.projinfo = getString(jsonObject, "projinfo");
		this.housetype = getString(jsonObject, "housetype");
		this.name = getString(jsonObject, "name");
		this.customerId = getString(jsonObject, "customerId");
		this.agentId = getString(jsonObject, "agentId");
		this.saleorLease = getString(jsonObject, "saleorLease");
		this.shopType = getString(jsonObject, "shopType");
		this.shopID = getString(jsonObject, "shopID");
		this.msgPageName = getString(jsonObject, "msgPageName");
		this.mallName = getString(jsonObject, "mallName");
		this.msgContent = getString(jsonObject, "msgContent");
		
		this.messagekey=getString(jsonObject,"messagekey");
		
		this.housetitle = getString(jsonObject, "housetitle");
		this.agentname = getString(jsonObject, "agentname");
		if(this.housetitle==null)
			this.housetitle = getString(jsonObject, "title");
		this.msg = getString(jsonObject, "msg");
		this.comarea = getString(jsonObject, "comarea");
		this.houseprice = getString(jsonObject, "houseprice");
		this.housecity = getString(jsonObject, "housecity");
		this.purpose = getString(jsonObject, "purpose");
		// A message parsed from JSON is treated as incoming (isComMsg 1) and as one unread
		// message, whatever state the payload carried.
		this.isComMsg = 1;
		this.state = "1";
		this.newcount = 1;
		this.datetime = Tools.getDateTime(messagetime);
		this.datetime = Tools.getDateTime(messagetime);
		// The sender becomes tousername, the other party of the conversation, while the recipient
		// becomes username; user_key below is built from both.
		this.tousername = form;
		this.username = sendto;
		this.falg="1";
		
		// When the sender is the logged-in user's own service account (form is "x:" plus
		// service_name), the display name gets the 客服 prefix.
		if(!StringUtils.isNullOrEmpty(form) && form.startsWith("x:")){
			String service_name = AgentApp.getSelf().getUserInfo_Xfb().service_name;
			String name = form.substring(2);
			if(!StringUtils.isNullOrEmpty(service_name) && !StringUtils.isNullOrEmpty(name) && service_name.equals(name))
				this.agentname = "客服"+name;
		}
		
		// user_key业务处理
		if (!StringUtils.isNullOrEmpty(command)) {
			// Notice-style commands key the conversation by command and business_id rather than by
			// sender, e.g. username "x:7", command "comp_msg" and business_id "42" give
			// "x:7_;comp_msg_42". With an empty command user_key stays null.
			if ("comp_msg".equals(command) || "area_msg".equals(command)
					|| "shop_msg".equals(command)
					|| "solvivo_msg".equals(command)
					|| "short_msg".equals(command) || "xf_notice".equals(command)) {
				user_key = username + "_;" + command + "_" + business_id;
			} else if ("img".equals(command) || "video".equals(command)
					|| "voice".equals(command) || "newhouses".equals(command)) {
				// Media and newhouses messages get the same key as a chat from the same sender,
				// e.g. "x:7_;x:9_chat", so they land in one conversation with it.
				user_key = username + "_;" + tousername + "_chat";
			} else if ("chat".equals(command)) {
				user_key = username + "_;" + tousername + "_" + command;
			} else {
				// 其他命令按发送人、命令和业务区分
				user_key = username + "_;" + tousername + command + "_" + business_id;
			}
		}
		
		// Replaces whatever key the command produced, so all messages from the service account
		// share one conversation, e.g. "x:7_;客服abc_chat", matching the agentname set above.
		if(!StringUtils.isNullOrEmpty(form) && form.startsWith("x:")){
			String service_name = AgentApp.getSelf().getUserInfo_Xfb().service_name;
			String name = form.substring(2);
			if(!StringUtils.isNullOrEmpty(service_name) && !StringUtils.isNullOrEmpty(name) && service_name.equals(name))
				this.user_key = username + "_;客服"+name + "_chat";
		}
			
	}

	/**
	 * Reuses the key parameter to hold the value. A missing key or any read error yields "", a
	 * value is URL-decoded when possible, e.g. "a%20b" becomes "a b", and one that fails decoding
	 * is kept as it was.
	 */
	private String getString(JSONObject json, String key) {
		try {
			key = json.getString(key);
			try {
				key = URLDecoder.decode(key, "utf-8");
			} catch (Exception e) {
			}
			if (StringUtils.isNullOrEmpty(key)) {
				key = "";
			}
		} catch (Exception e) {
			key = "";
		}
		return key;
	}

	@Override
	public String toString() {
		return "Chat [_id=" + _id + ", command=" + command + ", messageid="
				+ messageid + ", form=" + form + ", sendto=" + sendto
				+ ", message=" + message + ", messagetime=" + messagetime
				+ ", datetime=" + datetime + ", type=" + type + ", ip=" + ip
				+ ", houseid=" + houseid + ", clienttype=" + clienttype
				+ ", sendtime=" + sendtime + ", state=" + state + ", typeid="
				+ typeid + ", port=" + port + ", City=" + City + ", isComMsg="
				+ isComMsg + ", newcount=" + newcount + ", username="
				+ username + ", tousername=" + tousername + ", user_key="
				+ user_key + ", business_id=" + business_id + ", token="
				+ token + ", projname=" + projname + ", projinfo=" + projinfo
				+ ", housetype=" + housetype + ", name=" + name
				+ ", customerId=" + customerId + ", agentId=" + agentId
				+ ", saleorLease=" + saleorLease + ", shopType=" + shopType
				+ ", shopID=" + shopID + ", msgPageName=" + msgPageName
				+ ", mallName=" + mallName+ ", msgContent=" + msgContent + ", housetitle=" + housetitle + ", comarea=" + comarea + ", houseprice=" + houseprice + ", housecity=" + housecity + ", purpose=" + purpose
				+ ", falg=" + falg
				+ ", messagekey=" + messagekey
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only user_key feeds the hash, consistent with equals; a null key hashes to 31.
		result = prime * result + ((user_key == null) ? 0 : user_key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Chat other = (Chat) obj;
		// Two Chats with null user_key are equal, and so are any two messages of one conversation,
		// even with different content.
		if (user_key == null) {
			if (other.user_key != null)
				return false;
		} else if (!user_key.equals(other.user_key))
			return false;
		return true;
	}

}
