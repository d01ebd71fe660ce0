package com.solvivo.agent.chatManager.tools;

import org.json.JSONObject;
/**
 * The agent program's Chat: the same as com.solvivo.agentcloud.chatManager.tools.Chat.
 */
public class Chat extends com.solvivo.agentcloud.chatManager.tools.Chat {
	public Chat() {
		super();
	}
	/**
	 * Every constructor passes straight to the parent, exceptions included, and nothing is added.
	 */
	public Chat(String json) throws Exception {
		super(json);
	}
	public Chat(JSONObject jsonobj) throws Exception {
		super(jsonobj);
	}
}
