/*
 * Holds values parsed from a JSON object string. The constructor reads seven keys with getString,
 * so malformed JSON or any missing key makes it throw, and no object is built.
 */
package com.solvivo.agent.chatManager.tools;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String wsurl, desc, publickey, ip, port, state, username;

	public ChatMessage(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		this.wsurl = object.getString("wsurl");
		this.desc = object.getString("desc");
		this.publickey = object.getString("publickey");
		this.ip = object.getString("ip");
		this.port = object.getString("port");
		this.state = object.getString("state");
		this.username = object.getString("username");
	}
}
