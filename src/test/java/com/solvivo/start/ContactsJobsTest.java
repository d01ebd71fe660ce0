package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.manager.DatabaseManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.start.AgentStart;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The agentcloud program's 消息 tab screens that are the chat module's, built on the agent program's classes (ImDbManager). */
public class ContactsJobsTest extends AgentcloudJobs {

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
	public void contactsListTheContacts() throws Exception {
		Activity contacts = contacts();
		assertEquals("com.calderel.zxchat.activity.ChatCustomerListActivity", contacts.getClass().getName());
		assertEquals(2, ((ListView) contacts.findViewById(R.id.elv_haoyou_menu)).getAdapter().getCount());
	}

	@Test
	public void startGroupChatPicksTwoAndCreatesTheGroup() throws Exception {
		Intent chat = newGroup();
		assertEquals("com.solvivo.zxchat.activity.ZX_ChatActivity", chat.getComponent().getClassName());
		assertEquals("g100", chat.getStringExtra("group_id"));
		assertEquals("王一、李二", new ImDbManager(chatTab).getChatGroupByID("g100").name);
	}

	@Test
	public void aTextInTheNewGroupReachesTheRelayAndIsConfirmed() throws Exception {
		Activity group = StartAgentcloud.start(newGroup());
		((EditText) group.findViewById(R.id.et_keywored)).setText("周六一起看房");
		group.findViewById(R.id.btn_sub).performClick();
		assertTrue("nothing reached the relay", AgentStart.waitFor(() -> StartAgentcloud.chat.relayed().toString().contains("周六一起看房"), 10000));
		JSONObject got = null;
		for (String m : StartAgentcloud.chat.relayed()) {
			if (m.contains("周六一起看房")) {
				got = new JSONObject(m);
			}
		}
		assertEquals("g100", got.getString("houseid"));
		assertEquals("周六一起看房", got.getString("message"));
		final String key = got.getString("messagekey");
		assertTrue("the row was not confirmed", AgentStart.waitFor(() -> "1".equals(falg(key)), 10000));
	}

	/** The stored state ("falg") of the sent message of that key. */
	private static String falg(String key) {
		Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).open()
				.rawQuery("select falg from chat where messagekey=?", new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 通讯录, then 发起群聊 with both contacts picked and 确定: the group chat it opens. */
	private Intent newGroup() throws Exception {
		contacts();
		StartAgentcloud.chat.answer("batchInviteCreate", "{\"message\":\"王一、李二,1,g100\",\"msgContent\":\"user_a,王一,1;user_b,李二,1\"}");
		StartAgentcloud.click(chatTab, "ll_header_more");
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_refresh_pop);
		menu.performItemClick(null, 1, 1);
		Activity picker = StartAgentcloud.next(chatTab);
		assertEquals("com.calderel.zxchat.activity.ChatGroupMemberAddActivity", picker.getClass().getName());
		ListView members = (ListView) picker.findViewById(R.id.elv_groupmembers);
		assertEquals(2, members.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
		}
		picker.findViewById(R.id.ll_header_right).performClick();
		Intent chat = AgentStart.nextStarted(picker, 10000);
		assertNotNull("no group chat after 确定", chat);
		return chat;
	}

	/** 通讯录 opened twice: the buddy list that the chat server answers the first time is stored, the second lists it. */
	private Activity contacts() throws Exception {
		StartAgentcloud.chat.answer("getbuddyV2", "user_a,我的好友,王一,1\tuser_b,我的好友,李二,0");
		AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 5000);
		StartAgentcloud.click(chatTab, "ll_header_contact");
		Activity first = StartAgentcloud.next(chatTab);
		AgentStart.waitFor(() -> new ImDbManager(first).ZX_getMapContent().size() == 2, 10000);
		first.finish();
		StartAgentcloud.click(chatTab, "ll_header_contact");
		return StartAgentcloud.next(chatTab);
	}
}
