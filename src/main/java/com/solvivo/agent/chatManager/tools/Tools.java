package com.solvivo.agent.chatManager.tools;

import android.app.Activity;
import android.content.Context;

import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.Map;

/**
 * The agent program's chat Tools: com.calderel.zxchat.chatmanager.tools.Tools, plus the same helpers
 * for the agent's own chat, contact and group member entities.
 */
public class Tools extends com.calderel.zxchat.chatmanager.tools.Tools {

	public static boolean isGroupChat(com.solvivo.agentcloud.chatManager.tools.Chat chat) {
		// Group chats are told apart only by the "group_" prefix of the command. A null chat or
		// command is not a group chat.
		return chat != null && chat.command != null && chat.command.startsWith("group_");
	}

	public static boolean normalChat(com.solvivo.agentcloud.chatManager.tools.Chat chat) {
		if (chat == null || chat.command == null) {
			return false;
		}
		String c = chat.command;
		// Only these plain commands count, and any other command, group ones included, gives
		// false.
		return "chat".equals(c) || "img".equals(c) || "voice".equals(c) || "video".equals(c)
				|| "namecard".equals(c) || "house".equals(c) || "potential".equals(c);
	}

	public static boolean isChat(com.solvivo.agentcloud.chatManager.tools.Chat chat) {
		return normalChat(chat) || isGroupChat(chat);
	}

	/** The dial dialog for the number; showHint: say what the call is (unused text when false). */
	public static void getPhoneDialog(Context context, String phone, boolean showHint) {
		// showHint is not passed on, so the dialog is the same either way.
		Utils.showPhoneDialog(phone, context);
	}

	public static String getJsonStr(Map<String, String> map) {
		return Utils.getJsonStr(map);
	}

	/** Reports a potential customer (QK) contact with the visitor in the state. */
	public static void QK(Context context, String visitorName, String state) {
		Utils.QK(context, visitorName, state);
	}

	/** The name a contact is shown under: its remark, nickname, real name, chat name, else its user name. */
	public static String getShowName(ImContact ic, Context context) {
		if (ic == null) {
			return "";
		}
		// The first name that is neither null nor empty wins, in this order.
		return first(ic.RemarksName, ic.nickname, ic.TrueName, ic.SolvivoName, ic.name);
	}

	public static String getShowName(ImChatGroupMember member, Context context) {
		if (member == null) {
			return "";
		}
		return first(member.nickname, member.name, member.SolvivoName, member.username);
	}

	/** The name the sender of a message is shown under: as a group member in a group chat, else as a contact. */
	public static String getShowName(com.solvivo.agentcloud.chatManager.tools.Chat chat, Context context) {
		if (chat == null) {
			return "";
		}
		ImDbManager db = new ImDbManager(context);
		if (isGroupChat(chat)) {
			// The member is looked up by the sender (form) within the group given by houseid.
			ImChatGroupMember member = db.ZX_getChatGroupMember(chat.form, chat.houseid);
			if (member != null) {
				return getShowName(member, context);
			}
		} else {
			ImContact ic = db.ZX_getContact(chat.form);
			if (ic != null) {
				return getShowName(ic, context);
			}
		}
		// With no stored member or contact, the message's own nickname is used, then the sender
		// id, else "".
		return first(chat.nickname, chat.form);
	}

	public static String getNickName_ZX(ImContact ic, Context context) {
		return getShowName(ic, context);
	}

	public static String getNickName_ZX(ImChatGroupMember member, Context context) {
		return getShowName(member, context);
	}

	/** The contact's picture: its chat picture, else its own. */
	public static String getAvatarUrl(ImContact ic) {
		return ic == null ? "" : first(ic.LogoUrl, ic.potrait, ic.photourl);
	}

	public static String getAvatarUrl(ImChatGroupMember member) {
		return member == null ? "" : first(member.LogoUrl, member.chat_group_potrait);
	}

	/** Whether the text is nothing but web addresses. */
	public static boolean isOnlyUrl(String text) {
		return text != null && text.trim().length() > 0
				&& text.trim().matches("((https?://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/[^\\s]*)?\\s*)+");
	}

	/** A conversation partner who is no contact is kept as a temporary (linshi) contact. */
	public static void forLinShi(com.solvivo.agentcloud.chatManager.tools.Chat chat, ImDbManager imDbManager,
			Activity activity) {
		// Skips a missing target, group chats and anyone already a contact, so a partner is stored
		// at most once.
		if (chat == null || StringUtils.isNullOrEmpty(chat.tousername) || isGroupChat(chat)
				|| imDbManager.getContact(chat.tousername) != null) {
			return;
		}
		ImContact contact = new ImContact();
		contact.name = chat.tousername;
		// The message's nickname is used, else the agentname when that is empty.
		contact.nickname = StringUtils.isNullOrEmpty(chat.nickname) ? chat.agentname : chat.nickname;
		contact.contact_group_id = "linshi";
		imDbManager.insertContact(contact);
	}

	private static String first(String... names) {
		for (String n : names) {
			if (!StringUtils.isNullOrEmpty(n)) {
				// The chosen name passes through StringUtils.deleteMH.
				return StringUtils.deleteMH(n);
			}
		}
		return "";
	}
}
