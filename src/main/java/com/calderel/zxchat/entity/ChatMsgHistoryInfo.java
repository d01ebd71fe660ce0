package com.calderel.zxchat.entity;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a conversation's history from the chat server.
 */
public class ChatMsgHistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No default list: it stays null unless set, so check before iterating.
	 */
	public ArrayList<ZxChat> data;
}
