package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;

/** The agent program starts from its manifest, and a login through LoginActivity reaches the main tabs. */
public class AgentStartTest extends AgentJobs {

	@Test
	public void startsAtLoginAndLogsInToTheMainTabs() throws Exception {
		assertEquals("com.solvivo.agent.AgentApp", AgentStart.app().getClass().getName());
		Intent launch = AgentStart.launchIntent();
		assertEquals("com.solvivo.agent.activity.LoginActivity", launch.getComponent().getClassName());
		Activity login = AgentStart.launch(launch);

		// The refusal is given before typing, so this login's answer carries the reason that the
		// toast below must show.
		start.refuseAccount();
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, "wrong-password");
		assertEquals("用户名或密码错误", AgentStart.nextToast(20000));

		// With the account answer given, the same LoginActivity is used again for a second login.
		start.giveAccount();
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Intent next = AgentStart.nextStarted(login, 20000);
		assertNotNull("no screen after login", next);
		assertEquals(AgentStart.USERNAME, start.api.last("login").params.get("username"));
		assertEquals("com.solvivo.agent.activity.MainTabActivity", next.getComponent().getClassName());

		Activity main = AgentStart.launch(next);
		// MainTabActivity is an ActivityGroup, and its local activity manager's current activity
		// is the tab on show.
		Activity tab = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		assertNotNull("no first tab", tab);
		assertEquals("com.solvivo.agent.activity.HomeActivity", tab.getClass().getName());
	}
}
