package com.calderel.zxchatz.command;

/**
 * The "kefu_greetings" command: the customer-service greeting a user gets when a service chat starts, shown as its text.
 */
public class CommandKefuGreetings extends TextMessageCommand {

	public CommandKefuGreetings() {
		// The wire command; in groups "group_kefu_greetings".
		super("kefu_greetings");
	}
}
