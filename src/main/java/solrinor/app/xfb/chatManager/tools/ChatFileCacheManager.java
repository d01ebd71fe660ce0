package solrinor.app.xfb.chatManager.tools;

/**
 * The xfb chat file cache: the same as com.solvivo.agent.chatManager.tools.ChatFileCacheManager.
 */
public class ChatFileCacheManager extends com.solvivo.agent.chatManager.tools.ChatFileCacheManager {
}
