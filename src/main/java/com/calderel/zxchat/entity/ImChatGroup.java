package com.calderel.zxchat.entity;

/**
 * A chat group, as the chat module names it (same fields as com.solvivo.agentcloud.entity.ImChatGroup).
 */
public class ImChatGroup extends com.solvivo.agentcloud.entity.ImChatGroup {
	/**
	 * Adds no fields, so ImDbManager stores exactly the parent's public fields.
	 */
	private static final long serialVersionUID = 1L;
}
