package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.solvivo.start.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent program's screens that are agentcloud's (borrowed), reached from its main tabs after its own login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class BorrowedScreensTest {

	private AgentStart start;
	private Activity main;

	@Before
	public void login() throws Exception {
		start = new AgentStart();
		main = start.mainTabs();
	}

	@After
	public void stop() throws Exception {
		start.stop();
	}

	@Test
	public void toolsTabOpens() throws Exception {
		Activity tools = AgentStart.tab(main, 1);
		assertNotNull("the tools tab shows nothing", tools);
		assertEquals("com.solvivo.agent.activity.ToolsActivity", tools.getClass().getName());
		assertEquals("王经纪", com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().agentname);
	}
}
