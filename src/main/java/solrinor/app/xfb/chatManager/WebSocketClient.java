package solrinor.app.xfb.chatManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The xfb chat connection: one shared client (getInstance) that the chat service points at an
 * address with setParams before each connect; the connection itself is
 * com.solvivo.agent.chatManager.WebSocketClient's.
 */
public class WebSocketClient extends com.solvivo.agent.chatManager.WebSocketClient {

	/** Hears the connection; onStopThread is told when the client's user stops its heartbeat. */
	public interface Handler extends com.solvivo.agent.chatManager.WebSocketClient.Handler {
		void onStopThread();
	}

	private static WebSocketClient instance;

	private com.solvivo.agent.chatManager.WebSocketClient connection;
	private Handler handler;

	private WebSocketClient() {
		// Every overridden call goes to connection, which setParams builds. Until then this object
		// has no address.
		super(null, null, null);
	}

	public static synchronized WebSocketClient getInstance() {
		if (instance == null) {
			instance = new WebSocketClient();
		}
		return instance;
	}

	/** The address, handler and opening headers of the next connect(). */
	public synchronized void setParams(URI uri, Handler handler, List<BasicNameValuePair> extraHeaders) {
		this.handler = handler;
		// Each call replaces the connection with a new one and does not disconnect the old one.
		// The headers are copied, so later changes to the caller's list do not reach it.
		// extraHeaders must not be null.
		connection = new com.solvivo.agent.chatManager.WebSocketClient(uri, handler,
				new ArrayList<BasicNameValuePair>(extraHeaders));
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public synchronized void connect() {
		// Before the first setParams, connect, send and disconnect do nothing.
		if (connection != null) {
			connection.connect();
		}
	}

	@Override
	public void send(String text) {
		if (connection != null) {
			connection.send(text);
		}
	}

	@Override
	public void send(byte[] data) {
		if (connection != null) {
			connection.send(data);
		}
	}

	@Override
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** Tells the handler to stop its heartbeat thread. */
	public void stopThread() {
		if (handler != null) {
			handler.onStopThread();
		}
	}
}
