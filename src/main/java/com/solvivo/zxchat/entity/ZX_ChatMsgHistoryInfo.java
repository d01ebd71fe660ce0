package com.solvivo.zxchat.entity;

import java.io.Serializable;

/**
 * One page of a conversation's history from the chat server: message holds the messages.
 */
public class ZX_ChatMsgHistoryInfo implements Serializable {
	/**
	 * Kept at 1L so stored instances still read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the agent's Chat type, not the module's ZxChat.
	 */
	public java.util.ArrayList<com.solvivo.agent.chatManager.tools.Chat> message;
}
