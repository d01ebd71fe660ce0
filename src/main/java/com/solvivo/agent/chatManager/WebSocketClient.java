package com.solvivo.agent.chatManager;

import android.util.Base64;

import org.apache.http.NameValuePair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * The chat connection: a WebSocket (RFC 6455) client on its own thread. connect() opens it (with
 * the extra headers in the opening request), the Handler hears of the opening, each text or
 * binary message, the end and any failure; send() writes a text message.
 */
public class WebSocketClient {

	/** Hears what happens on the connection (on the connection's thread). */
	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private static final int OP_CONTINUATION = 0x0;
	private static final int OP_TEXT = 0x1;
	private static final int OP_BINARY = 0x2;
	private static final int OP_CLOSE = 0x8;
	private static final int OP_PING = 0x9;
	private static final int OP_PONG = 0xA;

	private final URI mUri;
	private final Handler mHandler;
	private final List<? extends NameValuePair> mExtraHeaders;
	private final SecureRandom mRandom = new SecureRandom();
	private final Object mSendLock = new Object();
	private Socket mSocket;
	private DataInputStream mIn;
	private Thread mThread;
	private volatile boolean mClosed;

	public WebSocketClient(URI uri, Handler handler, List<? extends NameValuePair> extraHeaders) {
		mUri = uri;
		mHandler = handler;
		mExtraHeaders = extraHeaders;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void connect() {
		if (mThread != null && mThread.isAlive()) {
			return;
		}
		mClosed = false;
		mThread = new Thread(new Runnable() {
			public void run() {
				try {
					open();
					mHandler.onConnect();
					readLoop(mIn);
				} catch (Exception e) {
					if (!mClosed) {
						mHandler.onError(e);
					}
				} finally {
					closeSocket();
				}
			}
		}, "WebSocketClient");
		mThread.start();
	}

	private void open() throws IOException {
		boolean secure = "wss".equals(mUri.getScheme()) || "https".equals(mUri.getScheme());
		int port = mUri.getPort() != -1 ? mUri.getPort() : (secure ? 443 : 80);
		String path = mUri.getRawPath() == null || mUri.getRawPath().length() == 0 ? "/" : mUri.getRawPath();
		if (mUri.getRawQuery() != null) {
			path += "?" + mUri.getRawQuery();
		}
		mSocket = secure ? SSLSocketFactory.getDefault().createSocket(mUri.getHost(), port)
				: new Socket(mUri.getHost(), port);
		byte[] nonce = new byte[16];
		mRandom.nextBytes(nonce);
		StringBuilder req = new StringBuilder();
		req.append("GET ").append(path).append(" HTTP/1.1\r\n");
		req.append("Host: ").append(mUri.getHost()).append(mUri.getPort() != -1 ? ":" + port : "").append("\r\n");
		req.append("Upgrade: websocket\r\nConnection: Upgrade\r\n");
		req.append("Sec-WebSocket-Key: ").append(Base64.encodeToString(nonce, Base64.NO_WRAP)).append("\r\n");
		req.append("Sec-WebSocket-Version: 13\r\n");
		if (mExtraHeaders != null) {
			for (NameValuePair h : mExtraHeaders) {
				if (h.getValue() != null) {
					req.append(h.getName()).append(": ").append(h.getValue()).append("\r\n");
				}
			}
		}
		req.append("\r\n");
		OutputStream out = mSocket.getOutputStream();
		out.write(req.toString().getBytes("UTF-8"));
		out.flush();
		DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
		mIn = in;
		String status = readLine(in);
		if (status == null || !status.startsWith("HTTP/1.1 101")) {
			throw new IOException("WebSocket upgrade refused: " + status);
		}
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			// the answer's headers are not needed
		}
	}

	private static String readLine(DataInputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				buf.write(c);
			}
		}
		return c == -1 && buf.size() == 0 ? null : buf.toString("UTF-8");
	}

	private void readLoop(DataInputStream in) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		int messageOp = OP_TEXT;
		while (!mClosed) {
			int b0 = in.read();
			if (b0 == -1) {
				mHandler.onDisconnect(0, "EOF");
				return;
			}
			boolean fin = (b0 & 0x80) != 0;
			int op = b0 & 0x0F;
			int b1 = in.readUnsignedByte();
			boolean masked = (b1 & 0x80) != 0;
			long len = b1 & 0x7F;
			if (len == 126) {
				len = in.readUnsignedShort();
			} else if (len == 127) {
				len = in.readLong();
			}
			byte[] mask = null;
			if (masked) {
				mask = new byte[4];
				in.readFully(mask);
			}
			byte[] payload = new byte[(int) len];
			in.readFully(payload);
			if (masked) {
				for (int i = 0; i < payload.length; i++) {
					payload[i] ^= mask[i % 4];
				}
			}
			if (op == OP_PING) {
				sendFrame(OP_PONG, payload);
			} else if (op == OP_CLOSE) {
				int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 0;
				String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, "UTF-8") : "";
				mHandler.onDisconnect(code, reason);
				return;
			} else if (op == OP_TEXT || op == OP_BINARY || op == OP_CONTINUATION) {
				if (op != OP_CONTINUATION) {
					messageOp = op;
					message.reset();
				}
				message.write(payload);
				if (fin) {
					if (messageOp == OP_TEXT) {
						mHandler.onMessage(message.toString("UTF-8"));
					} else {
						mHandler.onMessage(message.toByteArray());
					}
					message.reset();
				}
			}
		}
	}

	public void send(String text) {
		try {
			sendFrame(OP_TEXT, text.getBytes("UTF-8"));
		} catch (IOException e) {
			mHandler.onError(e);
		}
	}

	public void send(byte[] data) {
		try {
			sendFrame(OP_BINARY, data);
		} catch (IOException e) {
			mHandler.onError(e);
		}
	}

	/** One masked frame (a client's frames are masked). */
	private void sendFrame(int op, byte[] payload) throws IOException {
		synchronized (mSendLock) {
			if (mSocket == null) {
				throw new IOException("not connected");
			}
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(0x80 | op);
			if (payload.length < 126) {
				frame.write(0x80 | payload.length);
			} else if (payload.length <= 0xFFFF) {
				frame.write(0x80 | 126);
				frame.write(payload.length >> 8);
				frame.write(payload.length);
			} else {
				frame.write(0x80 | 127);
				for (int i = 7; i >= 0; i--) {
					frame.write((int) ((long) payload.length >> (8 * i)));
				}
			}
			byte[] mask = new byte[4];
			mRandom.nextBytes(mask);
			frame.write(mask);
			for (int i = 0; i < payload.length; i++) {
				frame.write(payload[i] ^ mask[i % 4]);
			}
			OutputStream out = mSocket.getOutputStream();
			out.write(frame.toByteArray());
			out.flush();
		}
	}

	public void disconnect() {
		mClosed = true;
		try {
			sendFrame(OP_CLOSE, new byte[] { 0x03, (byte) 0xE8 });
		} catch (IOException e) {
		}
		closeSocket();
	}

	private void closeSocket() {
		synchronized (mSendLock) {
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
				}
				mSocket = null;
			}
		}
	}
}
