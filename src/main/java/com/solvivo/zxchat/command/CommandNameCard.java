/*
 * Handles name cards in one-to-one chats (namecard) and group chats (group_namecard). Sending from
 * the chat grid builds a JSON card from the logged-in agent's profile and hands it to
 * ChatActivity.sendMessage. The command is chosen by whether the chat has a houseid. A one-to-one
 * versus group split also drives the command in getChatFromSend, the notification text and the
 * user key. A foreground alert is suppressed when the matching ChatActivity is already on top.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.zxchat.command.basechatgridview.BaseChatGridItemViewNameCard;
import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewNameCardLeft;
import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewNameCardRight;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewNameCard;
import com.solvivo.zxchat.command.basechatmessageitem.BaseChatMessageItemViewNameCard;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandNameCard extends Command {

	public CommandNameCard() {
		baseChatListItemView = BaseChatListItemViewNameCard.class;
		baseChatItemViewLeft = BaseChatItemViewNameCardLeft.class;
		baseChatItemViewRight = BaseChatItemViewNameCardRight.class;
		// The single grid entry sits at position 0, the only index getChatActivityGridViewItem can
		// serve.
		baseChatGridItemViews = new ArrayList<Class>();
		baseChatGridItemViews.add(BaseChatGridItemViewNameCard.class);
		baseChatMessageListItemView = BaseChatMessageItemViewNameCard.class;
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
	public Class getChatActivityItem(ZxChat chat) {
		return chat.isComMsg == 0 ? baseChatItemViewRight : baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return baseChatGridItemViews.get(position);

	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		// Only the group form counts as a group command; namecard returns false.
		return "group_namecard".equals(command);
	}

	@Override
	public Intent getNotificationIntent(ZxChat chat) {
		Intent openintent = new Intent();
		openintent.setAction("com.solvivo.intent.chat.refreshs.sfb");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}
	
	@Override
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		ChatActivity activity = ChatManager.getInstance().getChatActivity();
		// An absent or finishing activity falls through to the superclass intent.
		if(activity != null && !activity.isFinishing()){
			boolean istop = Tools.isTopActivity(mContext, activity.getComponentName().toString());
			// Returns null only when ChatActivity is the top activity and its peer name equals
			// chat.houseid or chat.form. Every other case goes to the superclass.
			if(istop && !ZxChatStringUtils.isNullOrEmpty(activity.getChatToUsername()) 
					&& (activity.getChatToUsername().equals(chat.houseid) || activity.getChatToUsername().equals(chat.form))){
				return null;
			}
		}
		return super.getForegroundNotifyIntent(chat);
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		// The title prefix is used only for group cards that have a housetitle (title T gives T
		// followed by a colon and the card tag). An empty title or a one-to-one card uses the
		// sender name from notificationUtils.
		if("group_namecard".equals(chat.command) && !ZxChatStringUtils.isNullOrEmpty(chat.housetitle))
			return chat.housetitle+":"+"[名片]";
		else
			return notificationUtils.getName() + "给您发送了名片";
	}

	@Override
	public ZxChat getChatFromService(ZxChat chat) {
		// Also keeps the chat in the inherited field c before returning it.
		c = chat;
		return c;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink) {
		// An empty or null loglink marks a one-to-one send; any other loglink gives
		// group_namecard. Either way, any command already in params is overwritten.
		if(ZxChatStringUtils.isNullOrEmpty(loglink)){
			params.put("command","namecard");
		}else{
			params.put("command","group_namecard");
		}
		ZxChat ms = dealChat(chat, params);
		forGroupChat(ms,loglink);
		return ms;
	}

	@Override
	public void jumpChatListActivityItem(Context context, ZxChat chat) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", chat);
		context.startActivity(intent);
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position) {
		HashMap<String, String> params = new HashMap<String, String>();

			String photourl = ChatInit.getUserInfo().photourl;

			String nameline = ChatInit.getNickname();//realname
			String rightuptip = "经纪云";
			String description1 =AgentApp.getSelf().getUserInfo().companyname;//companyname
			// Example: favorablerate 98 yields the label followed by 98%.
			String description2 = "好评："+ AgentApp.getSelf().getUserInfo().favorablerate+"%";//favorablerate
			String agentshopwapurl = AgentApp.getSelf().getUserInfo().shopwapurl;

			// Values are joined into the JSON as they are. By Java string concatenation, a null
			// field shows up as the text null inside its quotes.
			String str = "{ \"nameline\" : \"" + nameline + "\", \"rightuptip\" : \"" + rightuptip
			+ "\",\"description1\" : \"" + description1 + "\",\"description2\" : \"" + description2
			+ "\",\"photourl\" : \"" + photourl+ "\",\"agentshopwapurl\" : \"" + agentshopwapurl
			+ "\"}";

			params.put("message", str);
			// Here a non-empty houseid marks a group chat, whereas getChatFromSend uses loglink.
			// context must be a ChatActivity, since the card is sent through it.
			if(ZxChatStringUtils.isNullOrEmpty(chat.houseid)){
				params.put("command","namecard");
			}else{
				params.put("command","group_namecard");
			}
			((ChatActivity) context).sendMessage(chat,params);
	}

	@Override
	public void createChat(HashMap<String, String> params) {

	}

	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public Command isCommand(ZxChat chat) {
		return "namecard".equals(chat.command) || "group_namecard".equals(chat.command) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		String user_key = null;
		if("namecard".equals(chat.command)) {
			user_key = chat.username + "_" + chat.tousername + "chat_"; 
		} else if("group_namecard".equals(chat.command)){
			// Group keys combine the logged-in IM username with the houseid (me and h9 give
			// me_h9chat_), so cards from any sender share one group key. Other commands return
			// null.
			user_key = ChatInit.getImusername() + "_" + chat.houseid + "chat_";
		}
		return user_key;
	}


}
