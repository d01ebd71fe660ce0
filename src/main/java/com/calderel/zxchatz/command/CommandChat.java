package com.calderel.zxchatz.command;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

/**
 * The chat module's own conversation messages: text ("chat"), picture ("img"), voice and video,
 * one-to-one or in a group ("group_" + the same). ChatManager registers it after the host's
 * commands.
 */
public class CommandChat extends TextMessageCommand {

	private static final String[] KINDS = { "chat", "img", "voice", "video" };

	public CommandChat() {
		super("chat");
	}

	@Override
	public boolean isGroupCommand(String command) {
		// Only the four kinds with the "group_" prefix count; any other command does not.
		for (String k : KINDS)
			if (("group_" + k).equals(command))
				return true;
		return false;
	}

	@Override
	public Command isCommand(ZxChat chat) {
		// A message without a command matches none of the kinds.
		if (chat.command == null)
			return null;
		for (String k : KINDS)
			if (k.equals(chat.command))
				return this;
		return isGroupCommand(chat.command) ? this : null;
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		// "img" and "group_img" give the same label; text messages show the message itself.
		String c = chat.command.replace("group_", "");
		String text = "img".equals(c) ? "[图片]" : "voice".equals(c) ? "[语音]" : "video".equals(c) ? "[视频]" : chat.message;
		return notificationUtils.getName() + ":" + text;
	}
}
