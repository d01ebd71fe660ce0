package com.calderel.zxchatinterfaces.external;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.entity.ImContact;

import java.util.ArrayList;

/**
 * What the host app does for the chat module: its screens, its user look-ups, its notices. Set
 * with ChatManager.setChatInterFaces; the last methods have defaults for hosts that lack them.
 */
public abstract class ChatInterFaces {

	public abstract Context getApplication();

	public abstract void createChatActivityGridViewItem(ZxChat chat);

	public abstract int getchatActivityGridViewItemCount();

	/** The tag view shown on a conversation row. */
	public abstract View getChatListItemTag(View view, ZxChat chat);

	/** Called for each message received from the chat server. */
	public abstract void getZxChatFromService(ZxChat chat);

	public abstract void jumpChatOrTabActivity(Context context);

	public abstract boolean isShouldShowNotification(ZxChat chat);

	/** The socket connected (true) or dropped (false). */
	public abstract void sendChatSocketState(boolean isConnected);

	/** The server ended this login (the user logged in elsewhere). */
	public abstract void chatSocketBreak();

	public abstract ChatUsers getMassUserInfo(String userNames);

	public abstract ChatUserInfo getUserInfo(String userName);

	/**
	 * The hooks from here on do nothing by default, so a host need not override them.
	 */
	public void showIdentityIcon(ImageView view, ZxChat chat) {
	}

	public void jumpFeedbackActivity(Context context) {
	}

	public ArrayList<ImContact> getKefuList() {
		// An empty list rather than null, so callers can iterate without a check.
		return new ArrayList<ImContact>();
	}

	/** A reason why the text may not be sent, or null when it may. */
	public String judgeIllegalChatContent(String chat) {
		// By default no text is refused.
		return null;
	}
}
