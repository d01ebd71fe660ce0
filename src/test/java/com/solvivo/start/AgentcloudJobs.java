package com.solvivo.start;

import com.solvivo.agent.start.AgentStart;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agentcloud program's job tests: each starts from the program's start (StartAgentcloud), with the server stand-ins up. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public abstract class AgentcloudJobs {

	@BeforeClass
	public static void servers() throws Exception {
		// The servers start once per class and are shared by its tests.
		StartAgentcloud.servers();
	}

	@After
	public void dropDatabases() throws Exception {
		// Each test starts with no databases left by the one before.
		AgentStart.dropDatabases();
	}

	@AfterClass
	public static void stop() throws Exception {
		StartAgentcloud.stop();
	}
}
