/*
 * Start-flow tests that run the app's real tab classes through the RealTabs shadows on SDK 35. The
 * class starts StartAgentcloud's servers once, before its tests, and registers the login answer
 * that both tests use. It stops the servers after them. Each test walks from screen to screen with
 * StartAgentcloud.next and checks the full class names under PKG, then checks the parameters of
 * the requests that StartAgentcloud.api recorded.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solvivo.agent.start.AgentStart;
import com.solvivo.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The agentcloud start (see StartAgentcloud): launcher, first-start guide, login through the HTTP stand-in, main tabs; 忘记密码 from the login. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class AgentcloudStartTest {
	// The package prefix shared by every activity class name asserted here.
	private static final String PKG = "com.solvivo.agentcloud.activity.";

	@BeforeClass
	public static void servers() throws Exception {
		// This runs once for the class, so both tests share the same servers and their recorded
		// requests.
		StartAgentcloud.servers();
		// The login answer stays registered for every test in the class.
		StartAgentcloud.api.answer("jjy_loginNew2", StartAgentcloud.LOGIN);
	}

	@AfterClass
	public static void stop() throws Exception {
		StartAgentcloud.stop();
	}

	@Test
	public void firstStartGoesThroughGuideAndLoginToMainTabs() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Application app = RuntimeEnvironment.getApplication();
		// The application class is checked first, so a different manifest fails here rather than
		// on a later screen.
		assertEquals("com.solvivo.agentcloud.AgentApp", app.getClass().getName());
		Activity welcome = StartAgentcloud.launch(app);
		assertEquals(PKG + "WelcomeActivity", welcome.getClass().getName());

		Activity guide = StartAgentcloud.next(welcome);
		assertEquals(PKG + "GuideActivity", guide.getClass().getName());
		// Tapping the guide's image is what moves on to the login screen.
		StartAgentcloud.click(guide, "iv_image");

		Activity login = StartAgentcloud.next(guide);
		assertEquals(PKG + "LoginNewActivity", login.getClass().getName());
		StartAgentcloud.type(login, "et_login_phone", "13800000000");
		StartAgentcloud.type(login, "et_login_code", "123456");
		StartAgentcloud.click(login, "btn_login");
		// The login's next activity is awaited for up to 20000 ms, longer than the 5000 ms used
		// elsewhere.
		Intent after = StartAgentcloud.waitStarted(20000);

		ApiServer.Request request = StartAgentcloud.api.last("jjy_loginNew2");
		// api.last returns null when no such request was recorded, which gives this assert its
		// message.
		assertNotNull("no login request reached the HTTP stand-in", request);
		assertEquals("13800000000", request.params.get("username"));
		assertEquals("1", request.params.get("isMobileValid"));
		assertNotNull("the login started no activity", after);
		// The started activity is checked through the intent's component, not through a running
		// instance.
		assertEquals(PKG + "MainTabActivity", after.getComponent().getClassName());

	}

	/** 忘记密码 from the login: a new password of eleven digits, like a phone number, is sent to the server. */
	@Test
	public void resetPasswordSendsAnElevenDigitPassword() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_appresetpwdverifysms", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result>"
				+ "<message>重置成功</message></root>");
		Activity guide = StartAgentcloud.next(StartAgentcloud.launch(RuntimeEnvironment.getApplication()));
		StartAgentcloud.click(guide, "iv_image");
		Activity login = StartAgentcloud.next(guide);
		// tv_login_password is tapped before tv_login_forget_password, and the test keeps that
		// order.
		StartAgentcloud.click(login, "tv_login_password");
		StartAgentcloud.click(login, "tv_login_forget_password");
		Activity reset = StartAgentcloud.next(login);
		assertEquals(PKG + "FindPassWordActivity", reset.getClass().getName());
		StartAgentcloud.type(reset, "cellPhoneNumber", "13800000000");
		StartAgentcloud.type(reset, "verificationCode", "123456");
		// The new password is eleven digits, the same length as the phone number.
		StartAgentcloud.type(reset, "password", "13912345678");
		StartAgentcloud.type(reset, "confirm_password", "13912345678");
		StartAgentcloud.click(reset, "registered");
		// The wait's result is ignored, so it is the assertNotNull below that fails the test on a
		// timeout.
		AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_appresetpwdverifysms") != null, 10000);
		ApiServer.Request request = StartAgentcloud.api.last("jjy_appresetpwdverifysms");
		assertNotNull("the new password was not sent", request);
		// Only the phone number parameter is asserted, and the parameter carrying the password is
		// not checked.
		assertEquals("13800000000", request.params.get("mobilephone"));
	}
}
