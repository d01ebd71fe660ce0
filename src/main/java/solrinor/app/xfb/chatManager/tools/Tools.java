package solrinor.app.xfb.chatManager.tools;

import android.content.Context;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Chat helpers of the xfb screens: com.solvivo.agent.chatManager.tools.Tools plus the members only
 * they use.
 */
public class Tools extends com.solvivo.agent.chatManager.tools.Tools {

	/** Whether there is a network connection. */
	public static boolean isNetConn(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/** The JSON text the server answers the request with (the chat relay's address and key). */
	public static String getJson(Map<String, String> map) throws Exception {
		return AgentApi.getJson(map);
	}

	/** Whether a chat came from an agent: a second-hand agent ("agent") or a new-house one ("xf", "agent_xf"). */
	public static boolean isAgentOrSfb(String type) {
		// A null type answers false.
		return "agent".equals(type) || "xf".equals(type) || "agent_xf".equals(type);
	}

	/** The xfb chat row of a chat from the chat module: each field of the same name and type copied. */
	public static Chat changeChat(ZxChat zxChat) {
		Chat chat = new Chat();
		if (zxChat == null) {
			return chat;
		}
		// getFields gives the public fields, inherited ones included. Static fields are skipped.
		for (Field f : Chat.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Field from = ZxChat.class.getField(f.getName());
				// A field is copied only when the type matches exactly; an int and an Integer of
				// the same name are not copied. Objects are shared, not cloned.
				if (from.getType() == f.getType() && !Modifier.isStatic(from.getModifiers())) {
					f.set(chat, from.get(zxChat));
				}
			} catch (NoSuchFieldException e) {
				// a field only the xfb chat has keeps its default
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return chat;
	}
}
