package com.solvivo.agent.chatManager.tools;


/**
 * The agent program's ChatFileCacheManager: the same as com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager.
 */
public class ChatFileCacheManager extends com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager {
}
