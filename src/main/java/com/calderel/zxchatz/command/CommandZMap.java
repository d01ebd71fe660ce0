package com.calderel.zxchatz.command;

/**
 * The "map" command: a location (map point) message, shown as its text.
 */
public class CommandZMap extends TextMessageCommand {

	public CommandZMap() {
		// The wire command; in groups "group_map".
		super("map");
	}
}
