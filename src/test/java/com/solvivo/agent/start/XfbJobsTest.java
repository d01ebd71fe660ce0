package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvivo.R;
import com.solvivo.start.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent program's new-house (xfb) jobs after the agent login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class XfbJobsTest {
	private AgentStart start;

	@Before
	public void servers() throws Exception {
		start = new AgentStart();
	}

	@After
	public void stop() throws Exception {
		start.stop();
	}

	/** xfb chat (as CustomerNewDetailActivity opens it: the peer's name and user) opens for the agent who logged in. */
	@Test
	public void xfbChatOpensForTheLoggedInAgent() throws Exception {
		Activity main = start.mainTabs();
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李客户").putExtra("username", "l:kehu01"));
		assertFalse(chat.isFinishing());
		assertEquals(null, shadowOf(chat).getNextStartedActivity());
		assertNotNull(chat.findViewById(R.id.lv));
	}
}
