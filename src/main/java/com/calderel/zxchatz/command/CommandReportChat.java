package com.calderel.zxchatz.command;

/**
 * The "reportchat" command: a report of a chat to the service, shown as its text.
 */
public class CommandReportChat extends TextMessageCommand {

	public CommandReportChat() {
		// The wire command; in groups "group_reportchat".
		super("reportchat");
	}
}
