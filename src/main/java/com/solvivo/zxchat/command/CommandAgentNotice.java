/*
 * Handles agent_notice chats and branches on chat.purpose. Question-test notices open a question
 * screen and are written to the chat list table. Visitor notices set a per-agent push flag and
 * open the visitor screen. Short-message and visitor notices are kept out of the chat list table.
 * Every incoming chat is converted by CommandShortMsg.change and inserted through
 * getChatDbManagerMy. Only the chat-list item view is set, and the chat-screen and grid item
 * getters return null.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.AnswersChatActivity;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewOther;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

public class CommandAgentNotice extends Command {
	public CommandAgentNotice() {
		baseChatListItemView = BaseChatListItemViewOther.class;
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
	public Class getChatActivityItem(ZxChat chat) {
		return null;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return false;
	}

	@Override
	public Intent getNotificationIntent(ZxChat chat) {
		// Stays null for every purpose except the two below, so a short-message notice gets no
		// notification intent. chat.purpose must be non-null, because equals is called on it.
		Intent openintent = null;
		if(chat.purpose.equals("Ask_Test_Purpose")){
			openintent = new Intent("com.solvivo.intent.agent.housequestion");
			openintent.putExtra("command", chat.command);
			openintent.putExtra("user_key", chat.user_key);
			openintent.putExtra("form", chat.form);
		}else if(chat.purpose.equals("visitor")){
			openintent = new Intent("com.solvivo.intent.chat.myvisitor");
			openintent.putExtra("command", chat.command);
			openintent.putExtra("user_key", chat.user_key);
			openintent.putExtra("form", chat.form);
		}
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		return chat.message;
	}

	@Override
	public ZxChat getChatFromService(ZxChat chat) {
		
		if(chat.command.equals("agent_notice")){
			if(chat.purpose.equals("visitor")){
				// The key appends the current agentid (agentid 42 gives is_push_visitor42), so
				// each agent on the device keeps its own flag. commit writes synchronously, before
				// the database insert below runs.
				SharedPreferences preVisitor = mContext.getSharedPreferences("is_push_visitor", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorVisitor = preVisitor.edit();
				editorVisitor.putBoolean("is_push_visitor" + AgentApp.getSelf().getUserInfo().agentid, true);
				editorVisitor.commit();
			}
		}
		
		// Runs for every chat reaching this method, not only visitor ones. The chat passed in is
		// returned as it is.
		AgentApp.getSelf().getChatDbManagerMy().insert(CommandShortMsg.change(chat));
		return chat;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink) {
		ZxChat ms = dealChat(chat, params);
		forGroupChat(ms,loglink);
		return ms;
	}

	@Override
	public void jumpChatListActivityItem(Context context, ZxChat chat) {
		// Only question-test notices navigate, so a tap on any other purpose does nothing. The row
		// for user_key is updated through a new ChatDbManager, and the notice keyed
		// username_command is reset with zeros before AnswersChatActivity starts.
		if (chat.command.equals("agent_notice")&&chat.purpose.equals("Ask_Test_Purpose")) {
			ChatDbManager cdm = new ChatDbManager(mContext);
			cdm.updateState(chat.user_key);
			Intent intent = new Intent(context, AnswersChatActivity.class);
			intent.putExtra("user_key", chat.user_key);
			AgentApp.getSelf().getChatDbManager().updateNoticeState(chat.username+"_"+chat.command, 0, 0);
			context.startActivity(intent);
		}
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position) {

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
		return "agent_notice".equals(chat.command) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		String user_key=null;
		// Example: username u1 and command agent_notice give u1_agent_notice, the same key
		// jumpChatListActivityItem passes to updateNoticeState.
		user_key = chat.username + "_" + chat.command;
		return user_key;
	}
	@Override
	public boolean isInsertChatListTable(ZxChat chat) {
		if (chat.command.equals("agent_notice")&&chat.purpose.equals("Ask_Test_Purpose")) {
			//问答入chatlist表
			return true;
		}else if(chat.command.equals("agent_notice")&&(chat.purpose.equals("Eb_ShortMessaget")||chat.purpose.equals("visitor"))){
			//短信、访客消息不进chatlist表
			return false;
		}else{
			// Purposes not named above are left to the superclass rule.
			return super.isInsertChatListTable(chat);
		}
	}
	@Override
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		Intent openintent = null;
		// Unlike getNotificationIntent, only visitor notices get a foreground intent here;
		// question-test notices return null.
		if(chat.purpose.equals("visitor")){
			openintent = new Intent("com.solvivo.intent.chat.myvisitor");
			openintent.putExtra("command", chat.command);
			openintent.putExtra("user_key", chat.user_key);
			openintent.putExtra("form", chat.form);
		}
		
		return openintent;
	}

}
