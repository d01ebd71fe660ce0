package com.solvivo.agent.chatManager.tools;

/**
 * The agent program's ChatFileCacheManager: the one of com.solvivo.agentcloud.chatManager.tools
 * (which can't be extended: its constructor is private).
 */
public class ChatFileCacheManager {
	private ChatFileCacheManager() {
	}

	public static com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager getInstance() {
		return com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager.getInstance();
	}
}
