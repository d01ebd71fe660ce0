package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solvivo.R;

import org.junit.Test;

/** 登录 → 无法登录? → 忘记密码: the agent program's password-reset page on its own server, then back at the login. */
public class LoginJobsTest extends AgentJobs {

	@Test
	public void forgetPasswordOpensTheResetPageOnTheAgentServerAndReturnsToLogin() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		login.findViewById(R.id.tv_nologin).performClick();
		AgentStart.idle();
		shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_forget_password).performClick();
		Intent next = AgentStart.nextStarted(login, 2000);
		assertEquals("com.solvivo.agent.activity.WebActivity", next.getComponent().getClassName());
		assertEquals("找回密码", next.getStringExtra("title"));

		Activity web = AgentStart.launch(next);
		WebView page = (WebView) web.findViewById(R.id.wv_1);
		assertEquals(start.api.url() + "ForgetPassword.aspx", shadowOf(page).getLastLoadedUrl());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("the reset page stays open", web.isFinishing());
		assertFalse("the login closed", login.isFinishing());
		assertEquals(null, AgentStart.nextStarted(web, 500));
	}
}
