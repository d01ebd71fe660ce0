/*
 * Handles xf_notice chat messages whose purpose is "zixun" or one of eight secretary purposes:
 * isCommand claims them, getChatFromService stores them, the chat list draws them with
 * BaseChatListItmeViewNewsAndSecretary, and a tap or a notification opens a screen. Every method
 * checks the purpose the same way: "zixun" leads to ZiXunListActivity, and the secretary purposes
 * lead to RadarAndRecommandListActivity. Secretary messages are written to both the secretary
 * store and the general store, while zixun messages go only to the general store. Conversations
 * are keyed by username, command and business_id.
 */
package solrinor.app.xfb.zxchat;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

import solrinor.app.xfb.activity.ZiXunListActivity;
import solrinor.app.xfb.activity.chat.RadarAndRecommandListActivity;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.zxchat.basechatlistitemview.BaseChatListItmeViewNewsAndSecretary;

public class CommandNewsAndSecretary extends Command {
	public CommandNewsAndSecretary() {
		// getListActivityItem returns this field, so the chat list builds its rows from this view
		// class.
		baseChatListItemView = BaseChatListItmeViewNewsAndSecretary.class;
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
		// zixun messages get one general insert. Secretary messages get insertSecretary and then
		// insert. Any other purpose stores nothing but is still returned.
		if("zixun".equals(zxChat.purpose))
			AgentApp.getSelf().getChatDbManagerXF().insert(Tools.changeChat(zxChat));
		else if ("bidresult".equals(zxChat.purpose)||"welcome".equals(zxChat.purpose)||"score".equals(zxChat.purpose)||"hongbao".equals(zxChat.purpose)||"renzheng".equals(zxChat.purpose)||"tonghang_msg".equals(zxChat.purpose)||"xfbwenda".equals(zxChat.purpose)||"changephone".equals(zxChat.purpose)) {
			AgentApp.getSelf().getChatDbManagerXF().insertSecretary(Tools.changeChat(zxChat));
			AgentApp.getSelf().getChatDbManagerXF().insert(Tools.changeChat(zxChat));
		}
		// Returns the same object it was given, whatever the purpose.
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
		// For zixun, the notice counters for user_key are reset to 0 and 0, the whole chat goes
		// along as the "message" extra, and the secretary state is set to "chat" before the screen
		// starts. Secretary purposes reset the counters and open the list with from=secretary and
		// no chat extra. Any other purpose does nothing.
		if (!StringUtils.isNullOrEmpty(zxChat.purpose)&&"zixun".equals(zxChat.purpose)) {
			AgentApp.getSelf().getChatDbManager().updateNoticeState(zxChat.user_key, 0, 0);
			Intent intent = new Intent(context,ZiXunListActivity.class);
			intent.putExtra("message", zxChat);
			new ChatDbManager(context).updateSecretaryState(zxChat.user_key,zxChat.purpose,"chat");
			context.startActivity(intent);
		}else if("bidresult".equals(zxChat.purpose)||"welcome".equals(zxChat.purpose)||"score".equals(zxChat.purpose)||"hongbao".equals(zxChat.purpose)||"renzheng".equals(zxChat.purpose)||"tonghang_msg".equals(zxChat.purpose)||"xfbwenda".equals(zxChat.purpose)||"changephone".equals(zxChat.purpose)){
			AgentApp.getSelf().getChatDbManager().updateNoticeState(zxChat.user_key, 0, 0);
			Intent intent = new Intent(context,RadarAndRecommandListActivity.class);
			intent.putExtra("from", "secretary");
			context.startActivity(intent);
		}
		
	}

	@Override
	public void createChat(HashMap<String, String> ms) {
		
	}

	@Override
	public Command isCommand(ZxChat zxChat) {
		// handles xf_notice messages whose purpose is news or one of the secretary purposes
		if ("xf_notice".equals(zxChat.command)&&("bidresult".equals(zxChat.purpose)||"welcome".equals(zxChat.purpose)||"score".equals(zxChat.purpose)||"hongbao".equals(zxChat.purpose)||"renzheng".equals(zxChat.purpose)||"tonghang_msg".equals(zxChat.purpose)||"xfbwenda".equals(zxChat.purpose)||"changephone".equals(zxChat.purpose)||"zixun".equals(zxChat.purpose)))
			return this;
		// A null result means this command does not handle the message.
		return null;
	}

	@Override
	public boolean isInsert() {
		// Fixed at true, while CommandXFAnnouncement returns false.
		return true;
	}

	@Override
	public String getUserkey(ZxChat zxChat) {
		// For example, username "u1", command "xf_notice" and business_id "42" give
		// "u1_xf_notice_42". A null field appears as the text "null".
		return zxChat.username+"_"+zxChat.command+"_"+zxChat.business_id;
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
		// For a purpose that matches neither branch, the intent comes back with no target class
		// set.
		Intent intent = new Intent();
		if (!StringUtils.isNullOrEmpty(zxChat.purpose)&&"zixun".equals(zxChat.purpose)) {
			intent.setClass(mContext, ZiXunListActivity.class);
			intent.putExtra("message", zxChat);
			// This marks the secretary state "chat" when the notification intent is built, not
			// when it is opened, and it uses the inherited mContext.
			new ChatDbManager(mContext).updateSecretaryState(zxChat.user_key,zxChat.purpose,"chat");
		} else if ("bidresult".equals(zxChat.purpose) || "welcome".equals(zxChat.purpose) || "score".equals(zxChat.purpose)
				|| "hongbao".equals(zxChat.purpose) || "renzheng".equals(zxChat.purpose)|| "tonghang_msg".equals(zxChat.purpose)|| "xfbwenda".equals(zxChat.purpose)|| "changephone".equals(zxChat.purpose)) {
			intent.setClass(mContext, RadarAndRecommandListActivity.class);
			intent.putExtra("from", "secretary");
		}
		return intent;
	}

	@Override
	public String getNotificationContent(ZxChat zxChat) {
		// The notification shows the raw message text.
		return zxChat.message;
	}

}
