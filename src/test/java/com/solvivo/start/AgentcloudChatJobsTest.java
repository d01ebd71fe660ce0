/*
 * Robolectric tests of the agent app's chat screens, run on the StartAgentcloud harness; each test
 * first assumes agentcloudManifest(), so it is skipped rather than failed when that is false.
 * Several tests wait until the app has connected to the fake chat relay (chat.users() not empty),
 * then connect a ChatJobsTest.Peer for that user. They send JSON messages through it and check the
 * conversation list, the screens its rows open, or what the relay passed on. Others script the
 * fake chat server's answers (getbuddyV2, chat_history) and the fake API, or pick entries in popup
 * menus and dialogs. Peers are closed in finally blocks; the chat module's singleton state lives
 * on from one test to the next.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.module.qamodule.view.QAActivity;
import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agent.start.ChatJobsTest;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Observable;
import java.util.concurrent.TimeUnit;

/** agentcloud 消息: a customer's messages on the chat relay show in the conversation list with their unread count. */
public class AgentcloudChatJobsTest extends AgentcloudJobs {

	@Test
	public void messagesArrivingShowInTheMessageList() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity main = StartAgentcloud.mainTabs();
		// users() lists the users logged in on the fake relay; the first entry is the agent, whom
		// the peer then addresses.
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), StartAgentcloud.chat.users().get(0));
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			// Tab 2 is the message tab, and its lv lists the conversations.
			final ListView lv = (ListView) StartAgentcloud.tab(main, 2).findViewById(R.id.lv);
			peer.say("你好");
			peer.say("房子还在吗");
			// The conversation row is found by its last message; newcount 2 means both messages
			// were counted as unread.
			assertTrue("no conversation with the two messages", AgentStart.waitFor(() -> {
				ZxChat row = conversation(lv);
				return row != null && row.newcount == 2;
			}, 10000));
		} finally {
			// Closed even when an assertion fails, so no relay connection stays open into the next
			// test.
			peer.closeBlocking();
		}
	}

	/** The relay carries {@code message} from the peer; 消息 → its 卖新房 row tapped: the news list that opens. */
	private static ListView saleNewHouseNews(Activity main, ChatJobsTest.Peer peer, JSONObject message) throws Exception {
		peer.send(message.toString());
		ListView lv = (ListView) StartAgentcloud.tab(main, 2).findViewById(R.id.lv);
		// A one-element array, because the lambda cannot assign a local; once waitFor returns true
		// it holds the row's position.
		final int[] at = new int[1];
		assertTrue("no 卖新房 row", AgentStart.waitFor(() -> {
			// Every poll scans the adapter again from position 0; the early return leaves at[0] on
			// the match.
			for (at[0] = 0; at[0] < lv.getAdapter().getCount(); at[0]++) {
				Object item = lv.getAdapter().getItem(at[0]);
				if (item instanceof ZxChat && "maixinfang".equals(((ZxChat) item).command)) {
					return true;
				}
			}
			return false;
		}, 10000));
		// No row view is passed; position and id are both the found index.
		lv.performItemClick(null, at[0], at[0]);
		// waitStarted waits up to 5 s for the next started intent, start builds that activity, and
		// its list is found by resource name.
		return (ListView) StartAgentcloud.view(StartAgentcloud.start(StartAgentcloud.waitStarted(5000)), "remind_lv");
	}

	/** 消息 → 卖新房 → a 客户动态 message (kehudongtai|buyer id) from the relay → the client that 508.aspx gives. */
	@Test
	public void clientNewsOpensTheClient() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid></root>");
		StartAgentcloud.api.answer("508.aspx", "<root><result>100</result><BuyerName>李买家</BuyerName><ProjName>融创府</ProjName></root>");
		Activity main = StartAgentcloud.mainTabs();
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		String agent = StartAgentcloud.chat.users().get(0);
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), agent);
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			// msgContent names the news type before "|" and the buyer id after it, and command
			// maixinfang puts the message under the 卖新房 row.
			ListView rows = saleNewHouseNews(main, peer, new JSONObject().put("command", "maixinfang").put("form", "xft").put("sendto", agent)
					.put("message", "李买家已到访").put("msgContent", "kehudongtai|B1001").put("purpose", "").put("messagetime", "2026-12-13 10:00:00")
					.put("messageid", "m1").put("messagekey", "k1"));
			// Exactly one child row, the news just sent.
			assertTrue("no 客户动态 row", AgentStart.waitFor(() -> rows.getChildCount() == 1, 5000));
			rows.getChildAt(0).performClick();
			Activity client = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
			assertEquals("ClientDetailActivity", client.getClass().getSimpleName());
			TextView name = (TextView) StartAgentcloud.view(client, "et_clienname");
			assertTrue(AgentStart.waitFor(() -> "李买家".equals(name.getText().toString()), 5000));
			// The id after "|" in msgContent, B1001, is the buyerid of the 508.aspx request that
			// loads the client.
			assertEquals("B1001", StartAgentcloud.api.last("508.aspx").params.get("buyerid"));
		} finally {
			peer.closeBlocking();
		}
	}

	/** 消息 → 卖新房 → a 公告 message whose content names no notice id (gonggao, no "|") → the notice page. */
	@Test
	public void aNoticeWithoutAnIdOpensTheNoticePage() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity main = StartAgentcloud.mainTabs();
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		String agent = StartAgentcloud.chat.users().get(0);
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), agent);
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			// Same kind of message, but msgContent is only gonggao, with no "|" and so no notice
			// id.
			ListView rows = saleNewHouseNews(main, peer, new JSONObject().put("command", "maixinfang").put("form", "xft").put("sendto", agent)
					.put("message", "本周末楼盘开放日").put("title", "开放日").put("msgContent", "gonggao").put("purpose", "")
					.put("messagetime", "2026-12-13 10:00:00").put("messageid", "m2").put("messagekey", "k2"));
			assertTrue("no 公告 row", AgentStart.waitFor(() -> rows.getChildCount() == 1, 5000));
			rows.getChildAt(0).performClick();
			assertEquals("GongGaoDetailActivity", StartAgentcloud.start(StartAgentcloud.waitStarted(5000)).getClass().getSimpleName());
		} finally {
			peer.closeBlocking();
		}
	}

	/** The list's row of the customer's conversation (its last message); the list's other rows are the search row and the commands' own. */
	private static ZxChat conversation(ListView lv) {
		// Returns null while the message has not arrived, so waitFor keeps polling until the row
		// appears.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof ZxChat && "房子还在吗".equals(((ZxChat) item).message)) {
				return (ZxChat) item;
			}
		}
		return null;
	}

	/** 消息 → ll_header_more → 常用语设置: a phrase added; then a customer's chat from 消息: 快捷回复 offers it, picked and 发送 sends it. */
	@Test
	public void aPhraseAddedInTheSettingsIsOfferedInAChatAndSent() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity chatTab = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 2);
		// Opens the header popup; the line after picks position 2 in its list, the 常用语设置 entry.
		StartAgentcloud.click(chatTab, "ll_header_more");
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop))
				.performItemClick(null, 2, 2);
		Activity settings = StartAgentcloud.next(chatTab);
		// The EditText for a new phrase is the first child of the 添加 button's parent.
		View add = StartAgentcloud.withText(settings.getWindow().getDecorView(), "添加", false);
		((EditText) ((ViewGroup) add.getParent()).getChildAt(0)).setText("周六上午可以看房");
		// Adds the phrase; the chat screen later lists it after the three it already has.
		add.performClick();
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), StartAgentcloud.chat.users().get(0));
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		try {
			// a customer of its own: the chat module's singleton keeps this test's chat screen and store for the tests after it
			peer.send(new JSONObject().put("command", "chat").put("form", "customer03").put("sendto", StartAgentcloud.chat.users().get(0))
					.put("message", "周末方便吗").put("messagetime", "2026-12-13 10:00:00").put("messageid", "m3").put("messagekey", "k3").toString());
			ListView lv = (ListView) chatTab.findViewById(R.id.lv);
			final int[] at = new int[1];
			// Same index search as for the 卖新房 row, this time matching the customer's message.
			assertTrue("no conversation", AgentStart.waitFor(() -> {
				for (at[0] = 0; at[0] < lv.getAdapter().getCount(); at[0]++) {
					if (lv.getAdapter().getItem(at[0]) instanceof ZxChat && "周末方便吗".equals(((ZxChat) lv.getAdapter().getItem(at[0])).message)) {
						return true;
					}
				}
				return false;
			}, 10000));
			lv.performItemClick(null, at[0], at[0]);
			View chat = StartAgentcloud.start(StartAgentcloud.waitStarted(5000)).getWindow().getDecorView();
			// The phrase list is the second child of the grandparent of the 快捷回复 label.
			ListView phrases = (ListView) ((ViewGroup) StartAgentcloud.withText(chat, "快捷回复", false).getParent().getParent()).getChildAt(1);
			StartAgentcloud.withText(chat, "快捷回复", false).performClick();
			assertEquals(4, phrases.getAdapter().getCount()); // AgentApp's three and the added one
			assertEquals("周六上午可以看房", phrases.getAdapter().getItem(3));
			// Picks position 3, the added phrase; 发送 then sends it, and the relay's record must
			// contain its text.
			phrases.performItemClick(null, 3, 3);
			StartAgentcloud.withText(chat, "发送", false).performClick();
			assertTrue("the phrase did not reach the customer", AgentStart.waitFor(() -> StartAgentcloud.chat.relayed().toString().contains("周六上午可以看房"), 10000));
		} finally {
			peer.closeBlocking();
		}
	}

	/** 消息 → ll_header_more → 消息设置帮助: the help page opens at the address AgentApp gives the chat module. */
	@Test
	public void theMessageSettingsHelpOpensItsPage() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity chatTab = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 2);
		// Position 3 in the header popup is the help entry; the next activity started from the tab
		// is the help page.
		StartAgentcloud.click(chatTab, "ll_header_more");
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop))
				.performItemClick(null, 3, 3);
		Activity help = StartAgentcloud.next(chatTab);
		// Compared with the url the WebView was last asked to load, as Robolectric's WebView
		// shadow records it.
		assertEquals(com.solvivo.agentcloud.utils.UtilsLog.getSetHelpUrl(),
				shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_chat_common)).getLastLoadedUrl());
	}

	/** 问答 (the chat module's question screen) turned round, so destroyed without finishing: only the new screen listens for answers. */
	@Test
	public void aTurnedQuestionScreenLeavesNoListenerBehind() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.mainTabs();
		// The question screen observes this Observable, so the observer count shows how many
		// screens are listening.
		Observable answers = ChatManager.getInstance().getChatMsgManager();
		int before = answers.countObservers();
		// setup() takes the screen through create, start and resume, and it adds one observer.
		ActivityController<QAActivity> qa = Robolectric.buildActivity(QAActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QAActivity.class).putExtra("form", "qa_help")).setup();
		assertEquals(before + 1, answers.countObservers());
		// recreate() destroys this instance without finishing it and builds a new one; the count
		// stays at before + 1 only if the old screen removed its observer.
		qa.recreate();
		assertEquals(before + 1, answers.countObservers());
	}

	/** 通讯录 (it stores the buddy list that the chat server answers, and lists it when the user comes back) → the first contact. */
	private static Activity contactDetail() throws Exception {
		// Two tab-separated contact entries, so two stored contacts are awaited below.
		StartAgentcloud.chat.answer("getbuddyV2", "user_a,我的好友,王一,1\tuser_b,我的好友,李二,0");
		Activity chatTab = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 2);
		assertTrue(AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 5000));
		StartAgentcloud.click(chatTab, "ll_header_contact");
		Activity contacts = StartAgentcloud.next(chatTab);
		// The contacts are read back through ImDbManager with the contacts screen as its context.
		assertTrue("no contacts stored", AgentStart.waitFor(() -> new ImDbManager(contacts).ZX_getMapContent().size() == 2, 10000));
		// Pausing and resuming the screen makes it show the stored list, as it does when the user
		// comes back to it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(contacts);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		((ListView) contacts.findViewById(R.id.elv_haoyou_menu)).performItemClick(null, 0, 0);
		return StartAgentcloud.next(contacts);
	}

	@Test
	public void aContactsHistoryShowsTheTwoMessagesTheServerGives() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		ListView lv = history("{\"command\":\"chat\",\"form\":\"user_b\",\"message\":\"望京的房子还有吗\",\"messagetime\":\"2026-12-12 09:00:00\"}");
		// The adapter holds the second message of the answer at position 0 and the first at
		// position 1, the reverse of the answer's order.
		assertEquals("周末能看房吗", ((Chat) lv.getAdapter().getItem(0)).message);
		assertEquals("望京的房子还有吗", ((Chat) lv.getAdapter().getItem(1)).message);
	}

	/** The contact's 聊天记录, the server giving the first message given and then the text 周末能看房吗; its list once both show. */
	private static ListView history(String first) throws Exception {
		StartAgentcloud.chat.answer("chat_history", "{\"msgContent\":\"20,1,2\",\"message\":[" + first + ","
				+ "{\"command\":\"chat\",\"form\":\"user_b\",\"message\":\"周末能看房吗\",\"messagetime\":\"2026-12-12 09:05:00\"}]}");
		Activity detail = contactDetail();
		StartAgentcloud.click(detail, "btn_history");
		ListView lv = (ListView) StartAgentcloud.view(StartAgentcloud.next(detail), "lv_chat");
		// The adapter is null until the history loads, so it is checked before counting.
		assertTrue("the history did not show", AgentStart.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000));
		return lv;
	}

	/** 聊天记录 with a house message among texts: its row shows the house card, and a text row that reuses that row shows none. */
	@Test
	public void aHouseMessageInTheHistoryShowsItsCard() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		ListView lv = history("{\"command\":\"house\",\"form\":\"user_b\",\"message\":\"H1;cs;住宅;;南北通透两居;2;1;1;89;520;王先生;0;北京\",\"messagetime\":\"2026-12-12 09:00:00\"}");
		// The house row's position is found from its command rather than assumed: if item 0's
		// command is house, house is 0 and the text row is 1.
		int house = "house".equals(((Chat) lv.getAdapter().getItem(0)).command) ? 0 : 1;
		// No convertView, so the adapter builds a new row.
		View row = lv.getAdapter().getView(house, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_house).getVisibility());
		assertEquals("南北通透两居", ((TextView) row.findViewById(R.id.tv_house_title)).getText().toString());
		// The card shows 520 from the house message with 万元 appended.
		assertEquals("520万元", ((TextView) row.findViewById(R.id.tv_house_price)).getText().toString());
		// The house row is passed back in as convertView for the text message, so the adapter must
		// hide ll_house on a reused row.
		assertEquals(View.GONE, lv.getAdapter().getView(1 - house, row, lv).findViewById(R.id.ll_house).getVisibility());
	}

	@Test
	public void deletingAFriendReachesTheChatServer() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity detail = contactDetail();
		// Opens the detail screen's header popup; position 0 is picked next, and the dialog it
		// shows holds the 删除好友 button.
		StartAgentcloud.click(detail, "ll_header_right");
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop))
				.performItemClick(null, 0, 0);
		StartAgentcloud.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除好友", false).performClick();
		// The delete request is found by its deletebuddy command in everything the relay has
		// recorded.
		assertTrue("删除好友 did not reach the relay", AgentStart.waitFor(() -> StartAgentcloud.chat.relayed().toString().contains("deletebuddy"), 10000));
	}
}
