/*
 * Wraps a Java-WebSocket client. connect builds a new library client from the stored URI and extra
 * headers and starts it. That client forwards open, text, binary, close and error events to the
 * Handler. send and disconnect act on the client made by the latest connect, so connect must come
 * before any send.
 */
package com.solvivo.agent.chatManager;

import org.apache.http.NameValuePair;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat socket: a WebSocket connection that hands each frame to its {@link Handler}. The protocol
 * itself is Java-WebSocket's.
 */
public class WebSocketClient {

	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	protected URI mURI;
	protected Handler mHandler;
	protected List<? extends NameValuePair> mExtraHeaders;
	private org.java_websocket.client.WebSocketClient mSocket;

	/**
	 * Lets subclasses fill the protected fields themselves before calling connect.
	 */
	protected WebSocketClient() {
	}

	public WebSocketClient(URI uri, Handler handler, List<? extends NameValuePair> extraHeaders) {
		mURI = uri;
		mHandler = handler;
		mExtraHeaders = extraHeaders;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void connect() {
		Map<String, String> headers = new HashMap<String, String>();
		if (mExtraHeaders != null) {
			// Copies the headers into a map; a later header with the same name replaces an earlier
			// one.
			for (NameValuePair header : mExtraHeaders) {
				headers.put(header.getName(), header.getValue());
			}
		}
		// Every connect makes a new library client and replaces mSocket. The library's connect
		// starts the handshake without waiting for it, so onConnect arrives later through the
		// Handler.
		mSocket = new org.java_websocket.client.WebSocketClient(mURI, headers) {
			@Override
			public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
				mHandler.onConnect();
			}

			@Override
			public void onMessage(String message) {
				mHandler.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Copies exactly the bytes between the buffer's position and limit into a new
				// array for the Handler.
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				mHandler.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				mHandler.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				mHandler.onError(ex);
			}
		};
		mSocket.connect();
	}

	public void send(String text) {
		mSocket.send(text);
	}

	public void send(byte[] data) {
		mSocket.send(data);
	}

	/**
	 * Does nothing if connect was never called.
	 */
	public void disconnect() {
		if (mSocket != null) {
			mSocket.close();
		}
	}
}
