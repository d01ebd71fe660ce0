package com.solvivo.agent.start;

import com.solvivo.start.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent program's job tests: each starts from the program's start (AgentStart), with the server stand-ins up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public abstract class AgentJobs {
	protected AgentStart start;

	@Before
	public void servers() throws Exception {
		// Fresh servers for every test: each test's app talks only to the servers started here,
		// and stop() below tears them down again.
		start = new AgentStart();
	}

	@After
	public void stop() throws Exception {
		// Also destroys the started services and drops the database singletons, which would
		// otherwise carry over into the next test.
		start.stop();
	}
}
