package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.solvivo.R;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agent.start.ChatJobsTest;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** agentcloud 消息: a customer's messages on the chat relay show in the conversation list with their unread count. */
public class AgentcloudChatJobsTest extends AgentcloudJobs {

	@Test
	public void messagesArrivingShowInTheMessageList() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity main = StartAgentcloud.mainTabs();
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), StartAgentcloud.chat.users().get(0));
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			final ListView lv = (ListView) StartAgentcloud.tab(main, 2).findViewById(R.id.lv);
			peer.say("你好");
			peer.say("房子还在吗");
			assertTrue("no conversation with the two messages", AgentStart.waitFor(() -> {
				ZxChat row = conversation(lv);
				return row != null && row.newcount == 2;
			}, 10000));
		} finally {
			peer.closeBlocking();
		}
	}

	/** 消息 → 卖新房 → a 客户动态 message (kehudongtai|buyer id) from the relay → the client that 508.aspx gives. */
	@Test
	public void clientNewsOpensTheClient() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid></root>");
		StartAgentcloud.api.answer("508.aspx", "<root><result>100</result><BuyerName>李买家</BuyerName><ProjName>融创府</ProjName></root>");
		Activity main = StartAgentcloud.mainTabs();
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		String agent = StartAgentcloud.chat.users().get(0);
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), agent);
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			peer.send(new JSONObject().put("command", "maixinfang").put("form", "xft").put("sendto", agent).put("message", "李买家已到访")
					.put("msgContent", "kehudongtai|B1001").put("purpose", "").put("messagetime", "2026-12-13 10:00:00").put("messageid", "m1")
					.put("messagekey", "k1").toString());
			ListView lv = (ListView) StartAgentcloud.tab(main, 2).findViewById(R.id.lv);
			final int[] at = new int[1];
			assertTrue("no 卖新房 row", AgentStart.waitFor(() -> {
				for (at[0] = 0; at[0] < lv.getAdapter().getCount(); at[0]++) {
					Object item = lv.getAdapter().getItem(at[0]);
					if (item instanceof ZxChat && "maixinfang".equals(((ZxChat) item).command)) {
						return true;
					}
				}
				return false;
			}, 10000));
			lv.performItemClick(null, at[0], at[0]);
			Activity news = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
			ListView rows = (ListView) StartAgentcloud.view(news, "remind_lv");
			assertTrue("no 客户动态 row", AgentStart.waitFor(() -> rows.getChildCount() == 1, 5000));
			rows.getChildAt(0).performClick();
			Activity client = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
			assertEquals("ClientDetailActivity", client.getClass().getSimpleName());
			TextView name = (TextView) StartAgentcloud.view(client, "et_clienname");
			assertTrue(AgentStart.waitFor(() -> "李买家".equals(name.getText().toString()), 5000));
			assertEquals("B1001", StartAgentcloud.api.last("508.aspx").params.get("buyerid"));
		} finally {
			peer.closeBlocking();
		}
	}

	/** The list's row of the customer's conversation (its last message); the list's other rows are the search row and the commands' own. */
	private static ZxChat conversation(ListView lv) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof ZxChat && "房子还在吗".equals(((ZxChat) item).message)) {
				return (ZxChat) item;
			}
		}
		return null;
	}
}
