package com.calderel.zxchat.module.qamodule.command;

import com.calderel.zxchatz.command.TextMessageCommand;

/**
 * The "zqa" command: a question-and-answer message of the Q&A module, shown as its text.
 */
public class CommandZQA extends TextMessageCommand {

	/**
	 * Registers under "zqa", the command name QAPresenterImpl sends and filters answers by.
	 */
	public CommandZQA() {
		super("zqa");
	}
}
