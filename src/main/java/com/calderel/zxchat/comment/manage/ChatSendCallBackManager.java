/*
 * Sends friend-list requests on the chat socket and reports their answers to observers. Each
 * request gets a messagekey and is registered with ChatManager's ChatEventBus before it is sent.
 * The bus then calls the matching <command>Start with the reply, or <command>End after its
 * timeout. Both paths end in answer, which notifies observers with a result map.
 */
package com.calderel.zxchat.comment.manage;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

/**
 * Friend-list requests on the chat socket (add, delete, move to the black list). Each observer
 * gets, when the server answers, a Map with "command", "result" (the answer's message) and
 * "resultMsg"; on no answer the map has no command.
 */
public class ChatSendCallBackManager extends Observable {

	/** Sends addbuddy with the fields the caller put in map. */
	public void addbuddy(HashMap<String, String> map, String username, String online, ImContact contact) {
		// The map is sent as given, apart from a messagekey added when it has none; the caller
		// must fill in command, form and sendto.
		send(map, "addbuddy");
	}

	public void deletebuddy(String imUserName, String username) {
		HashMap<String, String> map = base("deletebuddy", username);
		send(map, "deletebuddy");
	}

	public void moveToBlackList(String username, String online, ImContact contact) {
		HashMap<String, String> map = base("movetoteam", username);
		// The target team name goes in the message field.
		map.put("message", "黑名单");
		send(map, "movetoteam");
	}

	/**
	 * Chat configs must be set; form stays empty when no user info is present.
	 */
	private HashMap<String, String> base(String command, String sendto) {
		HashMap<String, String> map = new HashMap<String, String>();
		ZxChatConfigs c = ChatManager.getInstance().getChatConfigs();
		map.put("command", command);
		map.put("form", c.getZxChatUserInfo() == null ? "" : c.getZxChatUserInfo().username);
		map.put("sendto", sendto);
		map.put("clienttype", "phone");
		map.put("type", c.getImUserType());
		map.put("message", "");
		return map;
	}

	private void send(HashMap<String, String> map, final String command) {
		// A caller-supplied messagekey is kept; otherwise a random UUID lets the reply be matched.
		if (map.get("messagekey") == null)
			map.put("messagekey", UUID.randomUUID().toString());
		// Registration comes first so that a reply arriving right after sending still finds its
		// entry.
		ChatManager.getInstance().geteBus().register(this, command, map.get("messagekey"));
		try {
			// False means the socket is not connected, so observers get an empty map at once.
			if (!ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), command))
				answer(null, null);
		} catch (Exception e) {
			answer(null, null);
		}
	}

	/**
	 * A null command yields an empty map, meaning no answer. An unparsable reply leaves only the
	 * command in the map.
	 */
	private void answer(String command, String json) {
		Map<String, String> result = new HashMap<String, String>();
		if (command != null) {
			result.put("command", command);
			try {
				ZxChat chat = new ZxChat(json);
				result.put("result", chat.message);
				result.put("resultMsg", chat.msgContent);
			} catch (Exception e) {
			}
		}
		// Without setChanged, Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(result);
	}

	/**
	 * ChatEventBus invokes this by reflection on the main thread, using the name command +
	 * "Start", so renaming it breaks reply delivery.
	 */
	public void addbuddyStart(String json) {
		answer("addbuddy", json);
	}

	public void addbuddyEnd(String key) {
		answer(null, null);
	}

	public void deletebuddyStart(String json) {
		answer("deletebuddy", json);
	}

	public void deletebuddyEnd(String key) {
		answer(null, null);
	}

	public void movetoteamStart(String json) {
		answer("movetoteam", json);
	}

	public void movetoteamEnd(String key) {
		answer(null, null);
	}
}
