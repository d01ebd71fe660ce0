package com.calderel.zxchatz.command;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the registered command that takes a message.
 */
public class CommandControl {

	private static List<Command> commands = new ArrayList<Command>();

	public static void setCommands(List<Command> list) {
		// Null registers none. The list given is kept, not copied, so later changes to it show
		// here.
		commands = list == null ? new ArrayList<Command>() : list;
	}

	/** The first registered command that takes the message, or null. */
	public static Command getCommandEntityByCommand(ZxChat chat) {
		if (chat == null)
			return null;
		// Order decides: the first command that claims a message wins.
		for (Command c : commands) {
			Command taken = c.isCommand(chat);
			if (taken != null)
				return taken;
		}
		return null;
	}

	/** One conversation-row type per registered command (and one for others). */
	public static int getChatListActivityTypeCount() {
		return commands.size() + 1;
	}

	public static int getChatListActivityTypeInt(ZxChat chat) {
		Command c = getCommandEntityByCommand(chat);
		int i = c == null ? -1 : commands.indexOf(c);
		// An unclaimed message takes the last type, index size(); for example, 3 commands give
		// types 0..3.
		return i < 0 ? commands.size() : i;
	}
}
