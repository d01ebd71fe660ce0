/*
 * Stand-in for the apps' chat socket server, which can't be had here. A WebSocket server on 127.0.0.1
 * (Java-WebSocket) that knows each client by the "username" header it connects with, relays each chat
 * message (a JSON object) to the client named in its "sendto" field, and confirms it to the sender with
 * "messagekey=<key>", as the apps' chat services expect; a request whose command a test gave an answer
 * (getbuddyV2) gets it back, with its messagekey, in its "message" (or, an answer given as a JSON object, in
 * those fields: batchInviteCreate's "message" and "msgContent"). Heartbeats ("t") and receipts ("messageid=…")
 * are taken and not relayed. Each frame it sends is seen to leave (send).
 */
package com.solvivo.server;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatServer extends WebSocketServer {

	private final Map<String, WebSocket> clients = new ConcurrentHashMap<String, WebSocket>();
	private final List<String> relayed = new ArrayList<String>();
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final CountDownLatch started = new CountDownLatch(1);

	public ChatServer() {
		super(new InetSocketAddress("127.0.0.1", 0));
		setReuseAddr(true);
	}

	/** Starts and waits until the server listens; returns this server. */
	public ChatServer begin() throws InterruptedException {
		start();
		started.await(10, TimeUnit.SECONDS);
		return this;
	}

	/** The address to point the apps' chat server setting at. */
	public String url() {
		return "ws://127.0.0.1:" + getPort() + "/chat";
	}

	/** The "message" that the server answers each request of that command with (getbuddyV2: the contacts). */
	public void answer(String command, String message) {
		answers.put(command, message);
	}

	/** The users connected now. */
	public List<String> users() {
		return new ArrayList<String>(clients.keySet());
	}

	/** Each chat message that reached the relay so far (relayed when its sendto is connected), as it was sent. */
	public synchronized List<String> relayed() {
		return new ArrayList<String>(relayed);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		try {
			String user = URLDecoder.decode(handshake.getFieldValue("username"), "UTF-8");
			conn.setAttachment(user);
			clients.put(user, conn);
		} catch (Exception e) {
			conn.close();
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Object user = conn.getAttachment();
		if (user != null) {
			clients.remove(user, conn);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		if (!message.startsWith("{")) {
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			WebSocket to = clients.get(json.optString("sendto"));
			if (to != null) {
				send(to, message);
			}
			synchronized (this) {
				relayed.add(message);
			}
			String answer = answers.get(json.optString("command"));
			if (answer != null) {
				if (answer.startsWith("{")) {
					JSONObject fields = new JSONObject(answer);
					for (String key : fields.keySet()) {
						json.put(key, fields.get(key));
					}
				} else {
					json.put("message", answer);
				}
				send(conn, json.toString());
			}
			if (json.has("messagekey")) {
				send(conn, "messagekey=" + json.getString("messagekey"));
			}
		} catch (Exception e) {
			// not a chat message: nothing to relay
		}
	}

	/**
	 * Sends a frame from this worker thread and sees it leave. Java-WebSocket's selector thread, finding the out-queue
	 * empty, can set the connection back to read-only just after this thread queued a frame and asked for write; the
	 * frame would then wait for the next one. So write is asked for again until the out-queue is empty (at most 1 s).
	 */
	private static void send(WebSocket conn, String text) throws InterruptedException {
		conn.send(text);
		WebSocketImpl impl = (WebSocketImpl) conn;
		for (int i = 0; i < 200 && !impl.outQueue.isEmpty() && conn.isOpen(); i++) {
			try {
				impl.getSelectionKey().interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				impl.getSelectionKey().selector().wakeup();
			} catch (CancelledKeyException e) {
				return;
			}
			Thread.sleep(5);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
