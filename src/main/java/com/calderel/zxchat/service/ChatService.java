package com.calderel.zxchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.comment.manage.ZxChatUtilsLog;
import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchat.utils.SharedPreferencesUtils;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.solvivo.agent.chatManager.WebSocketClient;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The chat module's socket. It opens a WebSocket to the chat server (ZxChatConfigs
 * getChatServerUrl) with the user's name and city as headers, and keeps it open while the user is
 * logged in. On the wire, as the apps' other chat sockets: each message is one text frame holding
 * one flat JSON object (command, form = sender's chat user name, sendto = addressee's chat user
 * name, message, messagekey, ...); "t" is the heartbeat; the server confirms a sent message with
 * "messagekey=KEY" and ends a login taken over elsewhere with "break"; each received message with
 * a messageid is confirmed with "messageid=ID".
 */
public class ChatService extends Service {

	private static final long HEARTBEAT_MS = 30000;
	private static final long RECONNECT_MS = 5000;

	/**
	 * Static so send and isConnected work without binding. Volatile because socket callbacks and
	 * other threads read them.
	 */
	private static volatile WebSocketClient client;
	private static volatile boolean connected;

	private Handler handler;
	private boolean closed;

	/** Sends one text frame; false when the socket is not connected. */
	public static boolean send(String text) {
		WebSocketClient c = client;
		// connected is set only in onConnect, so a socket that is still opening refuses to send.
		if (c == null || !connected)
			return false;
		try {
			c.send(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isConnected() {
		return connected;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		connect();
	}

	private synchronized void connect() {
		// closed stops all reconnects after "break" or onDestroy. A non-null client means a socket
		// is open or opening, so repeated calls do nothing.
		if (closed || client != null)
			return;
		String url = ZxChatConfigs.getChatServerUrl();
		ZxChatUserInfo user = ChatManager.getInstance().getChatConfigs().getZxChatUserInfo();
		// Without an address or a user name, the service stops itself instead of retrying.
		if (url == null || user == null || user.username == null) {
			ZxChatUtilsLog.e("ChatService", "no chat server address (zxchat.server) or no user");
			stopSelf();
			return;
		}
		List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
		// If encoding fails, the connect goes ahead with the headers added so far. city is sent
		// only when known.
		try {
			headers.add(new BasicNameValuePair("username", URLEncoder.encode(user.username, "utf-8")));
			if (user.cityname != null)
				headers.add(new BasicNameValuePair("city", URLEncoder.encode(user.cityname, "utf-8")));
		} catch (Exception e) {
		}
		client = new WebSocketClient(URI.create(url), new WebSocketClient.Handler() {
			@Override
			public void onConnect() {
				// Set before the heartbeat starts, because heartbeat and send both check it.
				connected = true;
				state(true);
				heartbeat();
				fetchRecentHistory();
			}

			@Override
			public void onMessage(String message) {
				receive(message);
			}

			@Override
			public void onMessage(byte[] data) {
			}

			@Override
			public void onDisconnect(int code, String reason) {
				dropped();
			}

			@Override
			public void onError(Exception error) {
				dropped();
			}
		}, headers);
		client.connect();
	}

	/** Once per user: the recent conversations from the server (GetRecentChatHistoryService). */
	private void fetchRecentHistory() {
		// The flag is kept per user name, and the history service starts only while it is still 0
		// (its default).
		String flag = "getRecentFlag" + ChatManager.getInstance().getChatConfigs().getZxChatUserInfo().username;
		if (new SharedPreferencesUtils(this).PreferenceGetInt(flag, 0) == 0)
			startService(new Intent(this, GetRecentChatHistoryService.class));
	}

	/**
	 * Sends "t" every 30 s. The chain ends once the socket drops or a send fails, and onConnect
	 * starts a new one.
	 */
	private void heartbeat() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connected && send("t"))
					heartbeat();
			}
		}, HEARTBEAT_MS);
	}

	/**
	 * May run for both an error and a disconnect of one drop. Clearing client lets the connect 5 s
	 * later open a new socket; a second queued connect then returns early.
	 */
	private synchronized void dropped() {
		connected = false;
		client = null;
		state(false);
		if (!closed)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			}, RECONNECT_MS);
	}

	/**
	 * The app hears the state on the main thread. Nothing is posted when no ChatInterFaces is set.
	 */
	private void state(final boolean on) {
		final ChatInterFaces f = ChatManager.getInstance().getChatInterFaces();
		if (f != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					f.sendChatSocketState(on);
				}
			});
	}

	/** One received text frame. */
	void receive(String text) {
		// Heartbeat echoes carry nothing to handle.
		if (text == null || "t".equals(text))
			return;
		final ChatManager cm = ChatManager.getInstance();
		if (text.startsWith("messagekey")) {
			// Example: "messagekey=abc" gives "abc", with the +1 skipping "=". The key is marked
			// sent ("1") in the module's table and the agent's table.
			String key = text.substring("messagekey".length() + 1);
			cm.getChatDbManager().updateSendState(key, "1");
			// the zxchat screens (ZX_ChatActivity) keep their sent rows in the agent's chat table
			new com.solvivo.agent.manager.ChatDbManager(this).updateSendSecess(key);
			return;
		}
		if ("break".equals(text)) {
			// Set before stopSelf, so the coming disconnect does not reconnect a login taken over
			// elsewhere.
			closed = true;
			final ChatInterFaces f = cm.getChatInterFaces();
			if (f != null)
				handler.post(new Runnable() {
					@Override
					public void run() {
						f.chatSocketBreak();
					}
				});
			stopSelf();
			return;
		}
		final ZxChat chat;
		try {
			// A frame that does not parse is logged and dropped without any confirmation.
			chat = new ZxChat(text);
		} catch (Exception e) {
			ZxChatUtilsLog.e("ChatService", "not a message: " + text);
			return;
		}
		// Confirmed as soon as it parses, before it is dispatched or stored.
		if (chat.messageid != null && chat.messageid.length() > 0)
			send("messageid=" + chat.messageid);
		// When the event bus takes the message by its messagekey, processing ends here. It is
		// neither stored nor given to observers.
		if (cm.geteBus().post(chat.messagekey, text))
			return;
		// Group messages are also written to the agent's table, then continue down the usual path.
		if ("group_chat".equals(chat.command) || "group_img".equals(chat.command) || "group_voice".equals(chat.command) || "group_video".equals(chat.command))
			groupChat(text);
		ZxChat stored = chat;
		Command cc = CommandControl.getCommandEntityByCommand(chat);
		// A known command may rewrite the message, give its store key and store it; a null result
		// drops it. Any other message goes on unstored, as parsed.
		if (cc != null) {
			ZxChat c = cc.getChatFromService(chat);
			if (c == null)
				return;
			String key = cc.getUserkey(c);
			if (key != null)
				c.user_key = key;
			if (cc.isInsert())
				cm.getChatDbManager().insertToIM(c, cc.isInsertChatListTable(c), true);
			stored = c;
		}
		final ZxChat done = stored;
		// The app's listener and the observers, among them QAPresenterImpl, run on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ChatInterFaces f = cm.getChatInterFaces();
				if (f != null)
					f.getZxChatFromService(done);
				cm.getChatMsgManager().notifyObservers(done);
			}
		});
	}

	/** A member's group text, picture, voice or video: the group chat (ZX_ChatActivity) reads and observes the agent's chat table, as in the agent program. */
	private void groupChat(String text) {
		try {
			// A frame the agent's Chat cannot take is skipped silently.
			final com.solvivo.agent.chatManager.tools.Chat row = new com.solvivo.agent.chatManager.tools.Chat(text);
			new com.solvivo.agent.manager.ChatDbManager(this).insertReceived(row);
			handler.post(new Runnable() {
				@Override
				public void run() {
					com.solvivo.zxchat.comment.manage.ChatManager.getInstance().getChatMsgManager().notifyObservers(row);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Set first, so dropped, if called back by the disconnect, schedules no reconnect.
		closed = true;
		connected = false;
		WebSocketClient c = client;
		client = null;
		if (c != null) {
			try {
				c.disconnect();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
