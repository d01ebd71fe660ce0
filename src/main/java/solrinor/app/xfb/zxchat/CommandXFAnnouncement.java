/*
 * Handles "xf_sendannounce" messages: isCommand claims them by command alone, getChatFromService
 * stores each one, the chat list draws them with BaseChatListItemViewXFAnnouncement, and a tap
 * opens AnnouncementActivity with the chat's identifying fields. Notifications get an intent that
 * has an action string but no target class. The key leaves out business_id, so all announcements
 * from one username share one conversation.
 */
package solrinor.app.xfb.zxchat;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

import solrinor.app.xfb.activity.chat.AnnouncementActivity;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.zxchat.basechatlistitemview.BaseChatListItemViewXFAnnouncement;

public class CommandXFAnnouncement extends Command {
	public CommandXFAnnouncement() {
		baseChatListItemView = BaseChatListItemViewXFAnnouncement.class;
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
	public Class getChatActivityItem(ZxChat newchat) {
		return null;
	}

	@Override
	public Class getChatActivityGridViewItem(int i) {
		return null;
	}

	@Override
	public ZxChat getChatFromService(ZxChat zxChat) {
		// There is no purpose check here, unlike the news command: every message passed in goes to
		// the general store.
		AgentApp.getSelf().getChatDbManagerXF().insert(Tools.changeChat(zxChat));
		return zxChat;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat newchat, HashMap<String, String> sendResult, String data) {
		return null;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, ZxChat communityNews, int requestCode, Intent data) {
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, ZxChat communityNews, int i) {
		
	}

	@Override
	public void jumpChatListActivityItem(Context context, ZxChat zxChat) {
		// The command is checked again, the notice counters for user_key are reset to 0 and 0, and
		// command, user_key, username and form go along as extras.
		if ("xf_sendannounce".equals(zxChat.command)) {
			AgentApp.getSelf().getChatDbManager().updateNoticeState(zxChat.user_key, 0, 0);
			Intent intent = new Intent();
			intent.setClass(context,AnnouncementActivity.class);
			intent.putExtra("command",zxChat.command);
			intent.putExtra("user_key",zxChat.user_key);
			intent.putExtra("username",zxChat.username);
			intent.putExtra("form",zxChat.form);
			context.startActivity(intent);
		}
		
	}

	@Override
	public void createChat(HashMap<String, String> ms) {
		
	}

	@Override
	public Command isCommand(ZxChat zxChat) {
		if ("xf_sendannounce".equals(zxChat.command))
			return this;
		return null;
	}

	@Override
	public boolean isInsert() {
		// Fixed at false, while the news and secretary command returns true.
		return false;
	}

	@Override
	public String getUserkey(ZxChat zxChat) {
		// For example, username "u1" gives "u1_xf_sendannounce".
		return zxChat.username+"_"+zxChat.command;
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
	public Intent getNotificationIntent(ZxChat zxChat) {
		// This carries command, user_key and form but not username, unlike the extras sent on a
		// tap.
		Intent openintent = new Intent("com.solvivo.xf.intent.chat_announce.refresh.xfb");
		openintent.putExtra("command",zxChat.command);
		openintent.putExtra("user_key",zxChat.user_key);
		openintent.putExtra("form",zxChat.form);
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat zxChat) {
		return zxChat.message;
	}

}
