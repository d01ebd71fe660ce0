package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The agentcloud program's 消息 tab screens that are the chat module's, built on the agent program's classes (ImDbManager). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class ContactsJobsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StartAgentcloud.servers();
	}

	@AfterClass
	public static void stop() throws Exception {
		StartAgentcloud.stop();
	}

	private Activity chatTab;

	@Before
	public void login() throws Exception {
		Assume.assumeTrue("agentcloud jobs run with the agentcloud manifest", StartAgentcloud.agentcloudManifest());
		chatTab = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 2);
	}

	@Test
	public void theJoinedAgentAppHoldsTheLoginAndServer() {
		assertEquals("9001", com.solvivo.agent.AgentApp.getSelf().getUserInfo().agentid);
		assertEquals("v9001", com.solvivo.agent.AgentApp.getSelf().getUserInfo().verifycode);
		assertEquals(com.solvivo.agentcloud.net.AgentHttpClient.getServerUrl(), com.solvivo.agent.net.AgentHttpClient.getBaseUrl());
		assertEquals(com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username, com.solvivo.agent.service.ChatService.userName);
	}

	@Test
	public void contactsOpenForTheLoggedInUser() throws Exception {
		StartAgentcloud.click(chatTab, "ll_header_contact");
		Activity contacts = StartAgentcloud.next(chatTab);
		assertEquals("com.calderel.zxchat.activity.ChatCustomerListActivity", contacts.getClass().getName());
		assertFalse(contacts.isFinishing());
		assertEquals(com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username,
				new com.solvivo.agent.manager.ImDbManager(contacts).username);
		assertEquals("我的好友", new com.solvivo.agent.manager.ImDbManager(contacts).getListContactGroup().get(0).name);
	}

	@Test
	public void startGroupChatOpensTheMemberPicker() throws Exception {
		StartAgentcloud.click(chatTab, "ll_header_more");
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.solvivo.R.id.lv_refresh_pop);
		assertNotNull(menu);
		menu.performItemClick(null, 1, 1);
		Activity picker = StartAgentcloud.next(chatTab);
		assertEquals("com.calderel.zxchat.activity.ChatGroupMemberAddActivity", picker.getClass().getName());
		assertFalse(picker.isFinishing());
	}
}
