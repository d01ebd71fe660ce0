package com.solvivo.agent.database;

import android.content.Context;
/**
 * The agent program's ChatDbManager: the same as com.solvivo.agentcloud.database.ChatDbManager.
 */
public class ChatDbManager extends com.solvivo.agentcloud.database.ChatDbManager {
	public ChatDbManager(Context context) {
		// Passes the name of the user logged in to this program, so AgentApp's user info must be
		// set first; a null user info throws here.
		super(context, com.solvivo.agent.AgentApp.getSelf().getUserInfo().username);
	}
}
