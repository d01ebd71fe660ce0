package solrinor.app.xfb.chatManager.tools;

/**
 * The xfb chat file cache: the same as com.solvivo.agent.chatManager.tools.ChatFileCacheManager,
 * one instance for the xfb screens.
 */
public class ChatFileCacheManager extends com.solvivo.agent.chatManager.tools.ChatFileCacheManager {
	private static ChatFileCacheManager instance;

	/**
	 * Synchronized so that two first callers cannot each create an instance.
	 */
	public static synchronized ChatFileCacheManager getInstance() {
		if (instance == null) {
			instance = new ChatFileCacheManager();
		}
		return instance;
	}
}
