package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solvivo.agent.start.AgentStart;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Agentcloud screens whose layouts were mended (issue 21), each opened from the start as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class LayoutJobsTest {
	/** GetAgentDetailNew: a found agent, so 我的 refreshes its confirmation badge. */
	private static final String AGENT_DETAIL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
			+ "<agentname>张经纪</agentname></root>";
	/** jjy_qualindividual: the agent's confirmed personal record. */
	private static final String PERSON = "{\"code\":\"100\",\"message\":\"成功\",\"data\":{\"realName\":\"张经纪\","
			+ "\"identityNumber\":\"110101199001011234\",\"city\":\"北京\",\"qualIndivdualPictures\":[]}}";

	@BeforeClass
	public static void servers() throws Exception {
		StartAgentcloud.servers();
		StartAgentcloud.api.answer("GetAgentDetailNew", AGENT_DETAIL);
		StartAgentcloud.api.answer("jjy_qualindividual", PERSON);
	}

	@AfterClass
	public static void stop() throws Exception {
		StartAgentcloud.stop();
	}

	/** 我的 of a confirmed agent (the start's login, authstatus 1) → 已认证 → his confirmed personal details. */
	@Test
	public void confirmedAgentOpensHisConfirmedDetails() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{}");
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.view(mine, "tv_gotoconfirm").getVisibility() == View.GONE, 5000));
		StartAgentcloud.click(mine, "tv_isconfirm");
		Activity info = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("HaveConfirmedCompanyInfoActivity", info.getClass().getSimpleName());
		TextView name = (TextView) StartAgentcloud.view(info, "tv_real_person_name");
		AgentStart.waitFor(() -> name.getText().length() > 0, 5000);
		assertEquals("张经纪", name.getText().toString());
		assertEquals("110101199001011234", ((TextView) StartAgentcloud.view(info, "tv_confirm_personid")).getText().toString());
	}

	/** 我的 of an agent whose record the server reports unconfirmed → 去认证 → the personal identification form. */
	@Test
	public void unconfirmedAgentOpensIdentification() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{\"code\":\"100\",\"data\":{\"certifiedStatus\":\"0\","
				+ "\"city\":\"北京\",\"mobile\":\"13800000000\",\"realName\":\"张经纪\"}}");
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.view(mine, "tv_isconfirm").getVisibility() == View.GONE, 5000));
		StartAgentcloud.click(mine, "tv_gotoconfirm");
		Activity form = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("IdentificationActivity", form.getClass().getSimpleName());
		TextView city = (TextView) StartAgentcloud.view(form, "tv_city_person");
		AgentStart.waitFor(() -> city.getText().length() > 0, 5000);
		assertEquals("北京", city.getText().toString());
		assertTrue(StartAgentcloud.view(form, "bt_submit_identify").isShown());
	}
}
