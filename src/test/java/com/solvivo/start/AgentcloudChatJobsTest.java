package com.solvivo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.solvivo.R;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agent.start.ChatJobsTest;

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
