package com.solvivo.agent.chatManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvivo.server.ChatServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A chat message goes from one chat socket through the relay to the socket of its addressee. */
public class WebSocketClientTest {

	private ChatServer server;

	@Before
	public void startRelay() throws Exception {
		server = new ChatServer().begin();
	}

	@After
	public void stopRelay() throws Exception {
		server.stop(1000);
	}

	private WebSocketClient connect(String user, final BlockingQueue<String> inbox) throws Exception {
		final BlockingQueue<Boolean> open = new LinkedBlockingQueue<Boolean>();
		List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
		headers.add(new BasicNameValuePair("username", user));
		WebSocketClient client = new WebSocketClient(URI.create(server.url()), new WebSocketClient.Handler() {
			public void onConnect() {
				open.add(true);
			}

			public void onMessage(String message) {
				inbox.add(message);
			}

			public void onMessage(byte[] data) {
			}

			public void onDisconnect(int code, String reason) {
				open.add(false);
			}

			public void onError(Exception error) {
				open.add(false);
			}
		}, headers);
		client.connect();
		assertEquals(Boolean.TRUE, open.poll(10, TimeUnit.SECONDS));
		return client;
	}

	@Test
	public void messageReachesItsAddresseeAndIsConfirmed() throws Exception {
		BlockingQueue<String> toAgent = new LinkedBlockingQueue<String>();
		BlockingQueue<String> toCustomer = new LinkedBlockingQueue<String>();
		WebSocketClient agent = connect("agent1", toAgent);
		WebSocketClient customer = connect("customer1", toCustomer);

		agent.send("t");
		agent.send("{\"command\":\"chat\",\"form\":\"agent1\",\"sendto\":\"customer1\",\"message\":\"你好\","
				+ "\"messagekey\":\"k1\"}");

		JSONObject got = new JSONObject(toCustomer.poll(10, TimeUnit.SECONDS));
		assertEquals("agent1", got.getString("form"));
		assertEquals("你好", got.getString("message"));
		assertEquals("messagekey=k1", toAgent.poll(10, TimeUnit.SECONDS));
		assertTrue(toCustomer.isEmpty());
		agent.disconnect();
		customer.disconnect();
	}
}
