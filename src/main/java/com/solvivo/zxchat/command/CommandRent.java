/*
 * Rental and sale house-card chat command for the "house" and "group_house" commands, supplying
 * the view classes the chat screens use for these messages. A tap on grid item 0 or 1 opens
 * RecommendHouseActivity with housetype "cs" or "cz". The picked house comes back through
 * afterChatActivityGridViewOnActivityResult, which packs it into one semicolon-separated message
 * and sends it through ChatActivity. Conversation keys, notification text and
 * foreground-notification suppression are also decided here, using whether the chat is a group
 * chat.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.RecommendHouseActivity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.zxchat.command.basechatgridview.BaseChatGridItemViewRent;
import com.solvivo.zxchat.command.basechatgridview.BaseChatGridItemViewSnd;
import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewBuildingLeft;
import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewBuildingRight;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewRent;
import com.solvivo.zxchat.command.basechatmessageitem.BaseChatMessageItemViewRent;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 租房 命令类
 */
public class CommandRent extends Command {
	/**
	 * Request code shared by both grid positions when starting RecommendHouseActivity for a
	 * result.
	 */
	private int PICK_HOUSE = 206;

	public CommandRent() {
		// Order matters: index 0 (Snd) and index 1 (Rent) line up with the positions handled in
		// beforeChatActivityGridViewOnActivityResult.
		baseChatGridItemViews = new ArrayList<Class>();
		baseChatGridItemViews.add(BaseChatGridItemViewSnd.class);
		baseChatGridItemViews.add(BaseChatGridItemViewRent.class);
		baseChatListItemView = BaseChatListItemViewRent.class;
		baseChatItemViewLeft = BaseChatItemViewBuildingLeft.class;
		baseChatItemViewRight = BaseChatItemViewBuildingRight.class;
		baseChatMessageListItemView = BaseChatMessageItemViewRent.class;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(ZxChat c) {
		// A non-zero isComMsg selects the left-hand layout and zero selects the right-hand one.
		return c.isComMsg != 0 ? baseChatItemViewLeft : baseChatItemViewRight;
	}

	@Override
	public Class getChatActivityGridViewItem(int postion) {
		// Only positions 0 and 1 exist; any other index makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return baseChatGridItemViews.get(postion);
	}

	@Override
	public ZxChat getChatFromService(ZxChat c) {
		return c;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat c, HashMap<String, String> map,
			String group_id) {
		// The command key decides how the outgoing message is labelled: "group_house" for group
		// chats, "house" otherwise.
		if (Tools.isGroupChat(c))
			map.put("command", "group_house");
		else
			map.put("command", "house");

		// dealChat rebuilds the chat from the map, so the command must be in the map first;
		// forGroupChat then adds the group id.
		c = dealChat(c, map);
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position, Intent data) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null result, such as a cancelled pick, sends nothing.
		if (data != null) {
			if (Tools.isGroupChat(c))
				map.put("command", "group_house");
			else
				map.put("command", "house");

			if (c == null)
				return;
			String[] msgContent = (String[]) data
					.getSerializableExtra("msgContent");
			for (int i = 0; i < msgContent.length; i++) {
				Log.e("zjyMsgContent", msgContent[i]);
			}
			// Only a two-entry result is repacked: entry 0 is the note text and entry 1 is the
			// semicolon-joined house record.
			if (msgContent.length == 2) {
				String[] houseMessage = msgContent[1].split(";");
				// Records with fewer than 16 fields are skipped, and the map then carries only the
				// command when sent.
				if (houseMessage.length >= 16) {
					String projcode = houseMessage[15];
					String message = "";
					// Copies fields 0 to 14, appends the note, then puts field 15 (projcode) last,
					// and drops any field after 15. For note "hi" and record "a;b;...;o;p" the
					// message is "a;...;o;hi;p;".
					for (int i = 0; i < 15; i++) {
						message += houseMessage[i] + ";";
					}
					// An empty note still adds an empty slot, so projcode always sits in the 17th
					// position.
					if (StringUtils.isNullOrEmpty(msgContent[0]))
						message += ";";
					else
						message += msgContent[0] + ";";
					message += projcode + ";";
					map.put("message", message);
				}

			}
			((ChatActivity) mContext).sendMessage(c, map);
		}
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position) {
		AgentApp mApp = ((AgentApp) mContext.getApplicationContext());
		// Position 0 asks for a "cs" house and position 1 for a "cz" house; other positions start
		// nothing.
		if (position == 0) {
			Intent houseIntent = new Intent(mContext, RecommendHouseActivity.class);
			houseIntent.putExtra("fromChat", true);
			houseIntent.putExtra("housetype", "cs");
			((ChatActivity) mContext).startActivityForResult(
					houseIntent, PICK_HOUSE);
		} else if (position == 1) {
			Intent houseIntent = new Intent(mContext, RecommendHouseActivity.class);
			houseIntent.putExtra("fromChat", true);
			houseIntent.putExtra("housetype", "cz");
			((ChatActivity) mContext).startActivityForResult(
					houseIntent, PICK_HOUSE);
		}
	}

	@Override
	public void jumpChatListActivityItem(Context mContext, ZxChat c) {
		Intent chatIntent = new Intent(mContext, ChatActivity.class);
		chatIntent.putExtra("chat", c);
		mContext.startActivity(chatIntent);
	}

	@Override
	public void createChat(HashMap<String, String> hashmap) {

	}

	@Override
	public Command isCommand(ZxChat c) {
		// Returns this instance as the handler on a match and null otherwise.
		return "house".equals(c.command)
				|| "group_house".equals(c.command) ? this
				: null;
	}

	@Override
	public boolean isInsert() {
		return true;
	};

	@Override
	public String getUserkey(ZxChat c) {
		String user_key = null;
		// A direct chat key joins the sender and receiver, for example "u1_u2chat_". A group key
		// joins the local IM user and houseid. Any other command gives null.
		if ("house".equals(c.command))
			user_key = c.username + "_" + c.tousername + "chat_";
		else if ("group_house".equals(c.command)) {
			user_key = ChatInit.getImusername() + "_" + c.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		// Only "group_house" counts as a group command; "house" does not.
		if ("group_house".equals(command)) {
			return true;
		}
		return false;
	}

	@Override
	public Intent getNotificationIntent(ZxChat c) {
		// 查看指定聊天详情
		Intent openintent = new Intent();
		openintent.setAction("com.solvivo.intent.chat.refreshs.sfb");
		openintent.putExtra("chat", c);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat c) {
		String notifyText = "";
		// Prefers the agent's display name and falls back to the sender id in form.
		if (!StringUtils.isNullOrEmpty(c.agentname)) {
			notifyText = c.agentname + "给账号" + c.sendto + "发来一张房源名片";
		} else {
			notifyText = c.form + "给账号" + c.sendto + "发来一张房源名片";
		}
		return notifyText;
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat c) {

		// 如果已经在聊天界面,则不显示通知中心消息
		ChatActivity activity = ChatManager.getInstance().getChatActivity();
		// No notification is posted when a live, topmost ChatActivity is already talking to this
		// group (houseid) or this sender (form). The top-activity check uses the command's own
		// mContext field, not a parameter.
		if (activity != null && !activity.isFinishing()
				&& Tools.isTopActivity(mContext, activity.getComponentName().toString())
				&& !ZxChatStringUtils.isNullOrEmpty(activity.getChatToUsername())
				&& (activity.getChatToUsername().equals(c.houseid) || activity.getChatToUsername()
						.equals(c.form))) {
			return null;
		}
		// Otherwise the default foreground intent from Command is used.
		return super.getForegroundNotifyIntent(c);
	}
}
