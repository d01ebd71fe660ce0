package com.solvivo.agent.start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;

import com.solvivo.server.ApiServer;
import com.solvivo.start.RealTabs;
import com.solvivo.start.Screens;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command of the agent program (README: `mvn -B -q test -Pagent`): starts it from its
 * manifest under Robolectric with the server stand-ins on 127.0.0.1, prints each screen it reaches
 * (and draws it to target/screens/agent-*.png), logs in once with a wrong password and once with
 * the account it gives the HTTP stand-in, and follows the app to MainTabActivity and its first tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAgent {

	@Test
	public void start() throws Exception {
		Application app = AgentStart.app();
		// the start command runs in each surefire execution; only the agent manifest's is this program
		Assume.assumeTrue("not the agent manifest", "com.solvivo.agent.AgentApp".equals(app.getClass().getName()));
		AgentStart start = new AgentStart();
		try {
			say("application (from the manifest, onCreate run): " + app.getClass().getName());
			say("HTTP API stand-in: " + start.api.url() + "   chat relay stand-in: " + start.chat.url());
			Intent launch = AgentStart.launchIntent();
			say("launcher (MAIN/LAUNCHER): " + launch.getComponent().getClassName());
			Activity login = AgentStart.launch(launch);
			show(login, "agent-1-login");

			say("log in as " + AgentStart.USERNAME + " with a wrong password");
			start.refuseAccount();
			AgentStart.typeAndLogin(login, AgentStart.USERNAME, "wrong-password");
			say("toast: " + AgentStart.nextToast(20000));
			request(start.api, "login");

			say("log in as " + AgentStart.USERNAME + " with its password (the account given to the stand-in)");
			// The account and the home data must be given before the second login, because the
			// main tabs request the home data as soon as they start.
			start.giveAccount();
			start.giveHomeData();
			AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
			Intent next = AgentStart.nextStarted(login, 20000);
			request(start.api, "login");
			if (next == null) {
				say("no screen started; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				return;
			}
			say("started: " + next.getComponent().getClassName() + (login.isFinishing() ? " (LoginActivity finished)" : ""));
			Activity main = AgentStart.launch(next);
			say("services started: " + AgentStart.runStartedServices());
			// The result is not checked. The line only gives the chat service time to reach the
			// relay.
			AgentStart.waitFor(() -> !start.chat.users().isEmpty(), 5000);
			say("chat relay clients: " + start.chat.users());
			// A condition that never holds turns waitFor into a fixed 3 s pause for the home tab's
			// requests.
			AgentStart.waitFor(() -> false, 3000);
			Activity tab = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
			say("first tab: " + (tab == null ? "none" : tab.getClass().getName() + " (its window is the DecorView in #tabcontent)"));
			show(main, "agent-2-maintab-home");
			say("requests the app sent: " + names(start.api));
		} finally {
			start.stop();
		}
	}

	private static void show(Activity activity, String name) {
		System.out.print(Screens.describe(activity));
		File png = Screens.png(activity, name);
		// A null PNG means native graphics produced no image.
		say(png == null ? "(no PNG: native graphics does not draw here)" : "PNG: " + png.getAbsolutePath());
	}

	private static void request(ApiServer api, String name) {
		ApiServer.Request r = api.last(name);
		say(r == null ? "(no " + name + " request reached the stand-in)" : "request " + name + ": " + r.params);
	}

	private static String names(ApiServer api) {
		StringBuilder sb = new StringBuilder();
		for (ApiServer.Request r : api.requests()) {
			sb.append(sb.length() == 0 ? "" : ", ").append(r.name);
		}
		return sb.toString();
	}

	private static void say(String line) {
		System.out.println("[agent] " + line);
	}
}
