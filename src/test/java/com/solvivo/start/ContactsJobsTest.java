package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.manager.DatabaseManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agent.start.ChatJobsTest;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The agentcloud program's 消息 tab screens that are the chat module's, built on the agent program's classes (ImDbManager). */
public class ContactsJobsTest extends AgentcloudJobs {

	/**
	 * The activity shown by main tab index 2, set afresh by login before each test; contacts and
	 * the header menu are opened from it.
	 */
	private Activity chatTab;

	/**
	 * Runs before every test, and AgentcloudJobs drops the databases after every test, so each
	 * test logs in again and rebuilds its contacts and group.
	 */
	@Before
	public void login() throws Exception {
		Assume.assumeTrue("agentcloud jobs run with the agentcloud manifest", StartAgentcloud.agentcloudManifest());
		chatTab = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 2);
	}

	@Test
	public void theJoinedAgentAppHoldsTheLoginAndServer() {
		// The LOGIN answer's agentid 9001 and verifycode v9001 must appear in the agent program's
		// AgentApp, showing the agentcloud login fills the joined module's user info.
		assertEquals("9001", com.solvivo.agent.AgentApp.getSelf().getUserInfo().agentid);
		assertEquals("v9001", com.solvivo.agent.AgentApp.getSelf().getUserInfo().verifycode);
		assertEquals(com.solvivo.agentcloud.net.AgentHttpClient.getServerUrl(), com.solvivo.agent.net.AgentHttpClient.getBaseUrl());
		assertEquals(com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username, com.solvivo.agent.service.ChatService.userName);
	}

	@Test
	public void contactsListTheContacts() throws Exception {
		Activity contacts = contacts();
		assertEquals("com.calderel.zxchat.activity.ChatCustomerListActivity", contacts.getClass().getName());
		// Two rows, one for each buddy in the getbuddyV2 answer that contacts() scripts.
		assertEquals(2, ((ListView) contacts.findViewById(R.id.elv_haoyou_menu)).getAdapter().getCount());
	}

	@Test
	public void startGroupChatPicksTwoAndCreatesTheGroup() throws Exception {
		Intent chat = newGroup();
		assertEquals("com.solvivo.zxchat.activity.ZX_ChatActivity", chat.getComponent().getClassName());
		assertEquals("g100", chat.getStringExtra("group_id"));
		// The batchInviteCreate answer gives the group id g100 and the name 王一、李二, which the app
		// stores locally under that id.
		assertEquals("王一、李二", new ImDbManager(chatTab).getChatGroupByID("g100").name);
	}

	@Test
	public void aTextInTheNewGroupReachesTheRelayAndIsConfirmed() throws Exception {
		Activity group = StartAgentcloud.start(newGroup());
		((EditText) group.findViewById(R.id.et_keywored)).setText("周六一起看房");
		group.findViewById(R.id.btn_sub).performClick();
		assertTrue("nothing reached the relay", AgentStart.waitFor(() -> StartAgentcloud.chat.relayed().toString().contains("周六一起看房"), 10000));
		// Every relayed message is scanned and the last one containing the text is kept.
		JSONObject got = null;
		for (String m : StartAgentcloud.chat.relayed()) {
			if (m.contains("周六一起看房")) {
				got = new JSONObject(m);
			}
		}
		// In group messages houseid carries the group id.
		assertEquals("g100", got.getString("houseid"));
		assertEquals("周六一起看房", got.getString("message"));
		final String key = got.getString("messagekey");
		// The stored row is found by its messagekey; the test polls until its falg is "1", which
		// the failure message treats as confirmed.
		assertTrue("the row was not confirmed", AgentStart.waitFor(() -> "1".equals(falg(key)), 10000));
	}

	@Test
	public void twoRecordingsAndAVideoInTheNewGroupAreUploadedOnceAndReachTheRelay() throws Exception {
		// Set before the chat screen opens, so the recording and video steps run with external
		// storage reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String address = StartAgentcloud.api.url() + "media1";
		// Every ChatVideo upload gets the same address back, so each relayed media message must
		// begin with it.
		StartAgentcloud.api.answer("ChatVideo", address);
		long before = ChatMediaSending.uploads(StartAgentcloud.api);
		ListView msgs = ChatMediaSending.twoVoicesAndAVideo(StartAgentcloud.start(newGroup()));
		// The video is sent last, so its arrival at the relay marks the end; 20 seconds covers
		// three uploads.
		assertTrue("nothing reached the relay", AgentStart.waitFor(() -> relayed("group_video") != null, 20000));
		// Laid out once more, since the rows upload their files when drawn; the count below shows
		// that redrawing uploads nothing twice.
		ChatMediaSending.layOut(msgs);
		// Three uploads: two voices and one video.
		assertEquals(3, ChatMediaSending.uploads(StartAgentcloud.api) - before);
		JSONObject voice = relayed("group_voice");
		assertEquals("g100", voice.getString("houseid"));
		String[] heard = voice.getString("msgContent").split(";"); // a receiving row: address, size, seconds
		assertEquals(address, heard[0]);
		// The button was held 1100 ms, reported as 1 second.
		assertEquals("1", heard[2]);
		// Both recordings reach the relay, not just the last.
		assertEquals(2, StartAgentcloud.chat.relayed().stream().filter(m -> m.contains("group_voice")).count());
		JSONObject video = relayed("group_video");
		assertEquals("g100", video.getString("houseid"));
		// After the address come 4 and 2, the videoSize and videoTime the camera result gave.
		assertTrue(video.getString("message"), video.getString("message").startsWith(address + ";4;2;"));
	}

	/** The stored state ("falg") of the sent message of that key. */
	private static String falg(String key) {
		Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).open()
				.rawQuery("select falg from chat where messagekey=?", new String[] { key });
		try {
			// Null while no row has that key yet, so the caller's waitFor keeps polling instead of
			// failing.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 通讯录, then 发起群聊 with both contacts picked and 确定: the group chat it opens. */
	private Intent newGroup() throws Exception {
		contacts();
		// Scripted before the tap; the answer's message ends with the group id g100, and
		// msgContent lists user_a and user_b.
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
			// Both rows are clicked, with their drawn views, so both contacts are picked.
			members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
		}
		picker.findViewById(R.id.ll_header_right).performClick();
		// The chat screen is started only after the chat server answers on another thread, hence
		// polling for up to 10 seconds.
		Intent chat = AgentStart.nextStarted(picker, 10000);
		assertNotNull("no group chat after 确定", chat);
		return chat;
	}

	/** 通讯录 opened twice: the buddy list that the chat server answers the first time is stored, the second lists it. */
	private Activity contacts() throws Exception {
		// Two buddies as tab-separated rows of comma-separated fields.
		StartAgentcloud.chat.answer("getbuddyV2", "user_a,我的好友,王一,1\tuser_b,我的好友,李二,0");
		// Waits until the app's chat client shows among the relay's users, so the getbuddyV2
		// request has somewhere to go.
		AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 5000);
		StartAgentcloud.click(chatTab, "ll_header_contact");
		Activity first = StartAgentcloud.next(chatTab);
		// The first screen stores the list; it is finished and opened again so that the second one
		// builds its rows from the two stored contacts.
		assertTrue("the contacts were not stored", AgentStart.waitFor(() -> new ImDbManager(first).ZX_getMapContent().size() == 2, 10000));
		first.finish();
		StartAgentcloud.click(chatTab, "ll_header_contact");
		return StartAgentcloud.next(chatTab);
	}

	/** The group list (通讯录 → 群聊) after 发起群聊: the new group and the one more that getgrouplist names (getgroupinfo: its name). */
	@Test
	public void theGroupListShowsTheNewGroupAndTheServersOther() throws Exception {
		// Creating the group first puts g100 in the local store before the group list is
		// requested.
		newGroup();
		// getgrouplist names g100 and g200; getgroupinfo answers only for g200, and the second
		// row's name 王一、李二 matches the group just created.
		StartAgentcloud.chat.answer("getgrouplist", "{\"message\":\"g100,g200\",\"msgContent\":\"1,1\"}");
		StartAgentcloud.chat.answer("getgroupinfo", "{\"message\":\"g200,看房群,user_a\"}");
		StartAgentcloud.click(chatTab, "ll_header_contact");
		Activity contacts = StartAgentcloud.next(chatTab);
		StartAgentcloud.click(contacts, "ll_jiugong");
		ListView groups = (ListView) StartAgentcloud.next(contacts).findViewById(R.id.lv_list);
		assertTrue("the groups did not show", AgentStart.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 10000));
		// The server's other group is row 0 and the new group row 1.
		assertEquals("看房群", ((TextView) groups.getAdapter().getView(0, null, groups)).getText().toString());
		assertTrue(((TextView) groups.getAdapter().getView(1, null, groups)).getText().toString().startsWith("王一、李二"));
	}

	@Test
	public void twoTextsAndAPictureOfAMemberShowInTheOpenGroupChat() throws Exception {
		ListView msgs = (ListView) StartAgentcloud.start(newGroup()).findViewById(R.id.lv);
		String me = com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username;
		ChatJobsTest.Peer member = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), me);
		assertTrue(member.connectBlocking(10, TimeUnit.SECONDS));
		// two texts, then a picture
		for (String[] said : new String[][] { { "group_chat", "周六有空吗" }, { "group_chat", "看望京那套" }, { "group_img", StartAgentcloud.api.url() + "/g100.jpg" } }) {
			// Each message comes from user_a into g100, so it lands in the open chat; messageid
			// and messagekey take System.nanoTime so no two repeat.
			member.send(new JSONObject().put("command", said[0]).put("form", "user_a").put("sendto", me).put("houseid", "g100")
					.put("message", said[1]).put("type", "agent").put("clienttype", "phone").put("messagetime", "2026-12-13 10:00:00")
					.put("messageid", "m" + System.nanoTime()).put("messagekey", "k" + System.nanoTime()).toString());
		}
		try {
			// Three rows: row 1 is the second text, row 2 the picture with its image view visible.
			assertTrue("the texts and the picture did not show", AgentStart.waitFor(() -> msgs.getAdapter().getCount() == 3, 10000));
			assertEquals("看望京那套", ((TextView) msgs.getAdapter().getView(1, null, msgs).findViewById(R.id.tv_chatcontent)).getText().toString());
			assertEquals(android.view.View.VISIBLE, msgs.getAdapter().getView(2, null, msgs).findViewById(R.id.rl_mm_img).getVisibility());
		} finally {
			// Closed in finally so a failed wait still ends the peer's connection.
			member.closeBlocking();
		}
	}

	@Test
	public void aMembersVoiceAndVideoTappedAreFetchedAndPlayed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity chat = StartAgentcloud.start(newGroup());
		ListView msgs = (ListView) chat.findViewById(R.id.lv);
		String me = com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username;
		ChatJobsTest.Peer member = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), me);
		assertTrue(member.connectBlocking(10, TimeUnit.SECONDS));
		// Index 0 is the voice's message, index 1 the video's, matching the command chosen in the
		// loop.
		String[] media = ChatMediaPlaying.serve(StartAgentcloud.api);
		for (int i = 0; i < 2; i++) {
			member.send(new JSONObject().put("command", i == 0 ? "group_voice" : "group_video").put("form", "user_a").put("sendto", me)
					.put("houseid", "g100").put("message", media[i]).put("msgContent", media[i]).put("type", "agent").put("clienttype", "phone")
					.put("messagetime", "2026-12-13 10:00:00").put("messageid", "m" + System.nanoTime()).put("messagekey", "k" + i).toString());
		}
		try {
			assertTrue("the voice and video did not show", AgentStart.waitFor(() -> msgs.getAdapter().getCount() == 2, 10000));
		} finally {
			member.closeBlocking();
		}
		// Row 0 is the voice and row 1 the video, in the order they were sent.
		ChatMediaPlaying.voicePlays(msgs, 0, StartAgentcloud.api);
		ChatMediaPlaying.videoOpens(chat, msgs, 1);
	}

	@Test
	public void theGroupDetailShowsTheMembersTheServerLists() throws Exception {
		GridView members = (GridView) groupDetail().findViewById(R.id.chat_group_chat_detail_gv);
		// the host and user_a (user_b has left), then the add and delete tiles
		assertEquals(4, members.getAdapter().getCount());
		// Row 0 is the app user; row 1 is user_a from the getgroupuserlist answer.
		assertEquals("user_a", ((TextView) members.getAdapter().getView(1, null, members).findViewById(R.id.chat_group_chat_detail_gvitem_name)).getText().toString());
	}

	@Test
	public void theGroupNameIsChangedOnTheServerAndShown() throws Exception {
		Activity detail = groupDetail();
		StartAgentcloud.click(detail, "chat_group_chat_detail_rl_groupname");
		Intent open = shadowOf(detail).getNextStartedActivity();
		Activity rename = StartAgentcloud.start(open);
		// Tapped with the field empty: the screen shows a toast and the test expects no rename
		// yet.
		StartAgentcloud.click(rename, "btn_qd");
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		StartAgentcloud.chat.answer("modifygroup", "{\"command\":\"modifygroup_ret\",\"message\":\"g100,1\"}");
		StartAgentcloud.type(rename, "chat_group_change_name_et_changename", "望京看房群");
		StartAgentcloud.click(rename, "btn_qd");
		// isFinishing turning true is taken as the rename being done, once the modifygroup_ret
		// answer has come back.
		assertTrue("the name was not changed", AgentStart.waitFor(rename::isFinishing, 10000));
		JSONObject sent = relayed("modifygroup");
		assertEquals("g100", sent.getString("message"));
		assertEquals("望京看房群", sent.getString("msgContent"));
		// The two activities were built separately, so the rename's result code and intent are
		// handed back to the detail by hand before its name is read.
		shadowOf(detail).receiveResult(open, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("望京看房群", ((TextView) detail.findViewById(R.id.chat_group_chat_detail_tv_groupname)).getText().toString());
	}

	@Test
	public void quittingTheGroupSendsExitgroupWithItsId() throws Exception {
		StartAgentcloud.click(groupDetail(), "chat_group_chat_detail_btn_quitgroup");
		// The confirm dialog's button has no id, so it is found by its text 确定.
		StartAgentcloud.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", false).performClick();
		assertTrue("exitgroup was not sent", AgentStart.waitFor(() -> relayed("exitgroup") != null, 10000));
		assertEquals("g100", relayed("exitgroup").getString("message"));
	}

	/** The last message of that command that reached the relay; null if none. */
	private static JSONObject relayed(String command) {
		JSONObject got = null;
		try {
			for (String m : StartAgentcloud.chat.relayed()) {
				JSONObject json = new JSONObject(m);
				// optString gives "" for a message without a command, so such messages never
				// match; a later match replaces an earlier one.
				if (command.equals(json.optString("command"))) {
					got = json;
				}
			}
		} catch (org.json.JSONException e) {
			// A relayed message that is not JSON fails the test instead of being skipped.
			throw new AssertionError(e);
		}
		return got;
	}

	/** The new group's chat, its header tapped: the group detail, once it shows the members that getgroupuserlist answers. */
	private Activity groupDetail() throws Exception {
		Activity group = StartAgentcloud.start(newGroup());
		String me = com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().username;
		StartAgentcloud.chat.answer("getgrouplist", "{\"message\":\"g100\",\"msgContent\":\"1\"}");
		// Both answers are scripted before the header tap; the member list holds the app user and
		// user_a, tab-separated, so the grid shows those two plus the add and delete tiles, 4 in
		// all.
		StartAgentcloud.chat.answer("getgroupuserlist", "{\"message\":\"" + me + ",1\\tuser_a,1\"}");
		StartAgentcloud.click(group, "ll_header_right");
		Activity detail = StartAgentcloud.next(group);
		GridView members = (GridView) detail.findViewById(R.id.chat_group_chat_detail_gv);
		// The adapter is set only once the answer arrives, so a null adapter keeps the wait going.
		assertTrue("the members did not show", AgentStart.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4, 10000));
		return detail;
	}
}
