/*
 * Command for "short_msg" and "AdviserDeadline" notices, which share one combined entry in the
 * chat list. Each incoming notice is copied into a Chat by change() and inserted into the app's
 * database, and is also kept in the inherited field c. Certain title phrases update the user's
 * certification statuses. getStructureDataList builds the list row from that stored c, so it
 * relies on getChatFromService having run first. Opening the entry or building its notification
 * intent marks the stored messages as read before AnnouncementActivity is shown.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.AnnouncementActivity;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewNotice;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.interfaces.ViewCallBack;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息命令类
 */
public class CommandShortMsg extends Command {
	public CommandShortMsg() {
		baseChatListItemView = BaseChatListItemViewNotice.class;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return null;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(ZxChat c) {
		return null;
	}

	@Override
	public Class getChatActivityGridViewItem(int postion) {
		return null;
	}

	@Override
	public ZxChat getChatFromService(ZxChat c) {
		// Keeps the latest notice, because getStructureDataList takes its messagetime from this
		// field.
		this.c = c;
		AgentApp.getSelf().getChatDbManagerMy().insert(change(c));
		// The four checks are independent. A title matching the qualification-certificate phrases
		// sets agentcardstatus to "3" (failed) or "2" (passed), and the business-card phrases set
		// callcardstatus the same way; if both phrases for a field appear, the later check wins.
		if (c != null&& !StringUtils.isNullOrEmpty(c.housetitle)&& c.housetitle.contains("职业资格证未通过")) {
			AgentApp.getSelf().getUserInfo().agentcardstatus = "3";
		}
		if (c != null && !StringUtils.isNullOrEmpty(c.housetitle) && c.housetitle.contains("职业资格证已通过")) {
			AgentApp.getSelf().getUserInfo().agentcardstatus = "2";
		}
		if (c != null && !StringUtils.isNullOrEmpty(c.housetitle) && c.housetitle.contains("名片未通过")) {
			AgentApp.getSelf().getUserInfo().callcardstatus = "3";
		}
		if (c != null && !StringUtils.isNullOrEmpty(c.housetitle) && c.housetitle.contains("名片已通过")) {
			AgentApp.getSelf().getUserInfo().callcardstatus = "2";
		}
		return c;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat c, HashMap<String, String> map,
			String group_id) {
		c = dealChat(c, map);
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position) {

	}

	@Override
	public void jumpChatListActivityItem(Context mContext, ZxChat c) {

		// Both handled commands open the same AnnouncementActivity, passing the command, key and
		// sender.
		if (c.command.equals("short_msg")
				|| c.command.equals("AdviserDeadline")) {
			Intent intent = new Intent();
			intent.setClass(mContext, AnnouncementActivity.class);
			intent.putExtra("command", c.command);
			intent.putExtra("user_key", c.user_key);
			intent.putExtra("form", c.form);
			// Updates state for both the "_short_msg" key of the local IM user and the tapped
			// row's own key.
			AgentApp.getSelf().getChatDbManagerMy().updateState(ChatInit.getImusername()+"_short_msg");
			AgentApp.getSelf().getChatDbManagerMy().updateState(c.user_key);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void createChat(HashMap<String, String> hashmap) {

	}

	@Override
	public Command isCommand(ZxChat c) {
		// Matches either of the two notice commands, returning this instance, otherwise null.
		return "short_msg".equals(c.command)
				|| "AdviserDeadline".equals(c.command) ? this
				: null;
	}

	@Override
	public boolean isInsert() {
		// Returns false here, and isInsertChatListTable also returns false.
		return false;
	};

	@Override
	public String getUserkey(ZxChat c) {
		String user_key = "";
		if ("short_msg".equals(c.command) || 
				"AdviserDeadline".equals(c.command)) {
			// Both commands share a single key such as "u1_short_msg_AdviserDeadline", so they
			// fold into one conversation; other commands get an empty key.
			user_key = c.username + "_short_msg_AdviserDeadline";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	/**
	 * Builds the one placeholder row for the combined list entry; it reads the time from the last
	 * message received in getChatFromService (none before the first has arrived).
	 */
	@Override
	public List<ZxChat> getStructureDataList(Context mContext) {
		List<ZxChat> list = new ArrayList<ZxChat>();
		ZxChat tz = new ZxChat();
		tz.sendto = ChatInit.getImusername();
		tz.command = "short_msg";
		// issort 1 places this row relative to other structural rows; CommandSolvivoMsg uses 2.
		tz.messagetime = c.messagetime;
		tz.issort = 1;
		tz.user_key = ChatInit.getImusername() + "_short_msg_AdviserDeadline";
		list.add(tz);
		return list;
	}

	@Override
	public void showDialog(Context mContext, ZxChat c,
			ViewCallBack viewCallBack) {

	}

	@Override
	public boolean isInsertChatListTable(ZxChat c) {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return false;
	}

	@Override
	public Intent getNotificationIntent(ZxChat c) {
		// Marks messages read when the intent is built, not when it is tapped, and sends "notify"
		// as form instead of the sender.
		Intent openintent = new Intent("com.solvivo.intent.chat.announcement");
		openintent.putExtra("command", c.command);
		openintent.putExtra("user_key", c.user_key);
		openintent.putExtra("form", "notify");
		AgentApp.getSelf().getChatDbManagerMy().updateState(ChatInit.getImusername()+"_short_msg");
		AgentApp.getSelf().getChatDbManagerMy().updateState(c.user_key);
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat c) {
		// The notification shows the raw message text with no prefix.
		return c.message;
	}
	
	
	
	/**
	 * Copies the listed fields one by one from ZxChat into the Chat type the database manager
	 * stores. Fields not listed, such as issort, are not carried over, and reference fields are
	 * shared, not cloned.
	 */
	public static Chat change(ZxChat c){
		Chat chat = new Chat();
		chat._id = c._id;
		chat.agentId  = c.agentId;
		chat.agentname = c.agentname;
		chat.business_id = c.business_id;
		chat.callstate = c.callstate;
		chat.City = c.City;
		chat.clienttype = c.clienttype;
		chat.command  = c.command;
		chat.dataname = c.dataname;
		chat.datetime = c.datetime;
		chat.falg = c.falg;
		chat.form = c.form;
		chat.houseid = c.houseid;
		chat.housetitle = c.housetitle;
		chat.housetype = c.housetype;
		chat.isComMsg = c.isComMsg;
		chat.message = c.message;
		chat.messageid = c.messageid;
		chat.messagekey = c.messagekey;
		chat.messagetype = c.messagetype;
		chat.msgContent = c.msgContent;
		chat.newcount = c.newcount;
		chat.purpose = c.purpose;
		chat.sendtime = c.sendtime;
		chat.sendto = c.sendto;
		chat.state = c.state;
		chat.tousername = c.tousername;
		chat.type = c.type;
		chat.user_key = c.user_key;
		chat.username = c.username;
		chat.videoInfo = c.videoInfo;
		chat.messagetime = c.messagetime;
		return chat;
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat c) {
		// Never raises a foreground notification for these notices.
		return null;
	}

}
