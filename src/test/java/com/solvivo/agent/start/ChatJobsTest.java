/*
 * Drives the agent app's chat end to end under Robolectric, with a second relay client, Peer,
 * playing the customer. start() resets the process-wide chat flag and database singleton, opens
 * the main tabs, waits for ChatService to connect, then connects a Peer to the same relay. Each
 * test sends JSON frames through Peer.say, remind or groupSays. It then waits on stored rows from
 * ChatDbManager.getAllList_ZX or on list adapter counts, taps through screens with
 * AgentStart.nextStarted and launch, and reads what the app sent with Peer.next. Answers on
 * start.api and start.chat are set before the tap that requests them, and closePeer closes the
 * socket after every test.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solvivo.R;
import com.solvivo.agent.activity.DisConnectDialogActivity;
import com.solvivo.agent.activity.eb.EB_Sale_ContractInformationActivity;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.start.ChatMediaPlaying;
import com.solvivo.start.ChatMediaSending;
import com.solvivo.zxchat.activity.ZX_ChatSelectPictureActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The agent program's chat (the 消息 tab) from its start, with a customer on the chat relay: a second client of
 * the relay that sends and receives the relay's messages (one JSON object a text frame, addressed by "sendto").
 */
public class ChatJobsTest extends AgentJobs {
	/**
	 * Username the peer connects with and the "form" of each frame it sends; the group
	 * notification's ticker is compared with it too.
	 */
	static final String CUSTOMER = "customer01";

	/**
	 * Created anew in each start() and closed in closePeer, so no frames carry over between tests.
	 */
	private Peer peer;
	/**
	 * The main tabs activity; nextStarted(main, ...) reads the intents started from it or from its
	 * tab children.
	 */
	private Activity main;

	/** A customer's chat client on the relay, talking to one user of an app. */
	public static class Peer extends WebSocketClient {
		/**
		 * Filled by onMessage on the socket's thread and drained by next() on the test thread,
		 * which is why it is a blocking queue that both threads can share.
		 */
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		/**
		 * The "sendto" of every frame this peer says.
		 */
		private final String to;

		public Peer(String url, String to) {
			// The handshake header username=CUSTOMER is what identifies this socket to the relay
			// as the customer.
			super(URI.create(url), Collections.singletonMap("username", CUSTOMER));
			this.to = to;
		}

		/**
		 * Plain text goes out under the "chat" command.
		 */
		public void say(String text) throws Exception {
			say("chat", text);
		}

		/** A message of that command, shaped as ZX_ChatActivity sends it (msgContent as message). */
		public void say(String command, String text) throws Exception {
			// messageid and messagekey each call System.nanoTime separately, so two says in a row,
			// and the id and key of one frame, never share a value.
			JSONObject m = new JSONObject().put("command", command).put("form", CUSTOMER).put("sendto", to)
					.put("message", text).put("msgContent", text).put("type", "customer").put("clienttype", "phone").put("messagetime", "2026-12-13 10:00:00")
					.put("messageid", "m" + System.nanoTime()).put("messagekey", "k" + System.nanoTime());
			send(m.toString());
		}

		/** The next chat message that reaches the customer (receipts and confirmations skipped), the app's work run meanwhile. */
		JSONObject next() throws Exception {
			// A one-element array lets the anonymous supplier hand the frame back, since it can
			// only capture effectively final locals.
			final String[] message = new String[1];
			AgentStart.waitFor(new BooleanSupplier() {
				public boolean getAsBoolean() {
					// Each check drains the whole queue; frames not starting with "{" are dropped
					// for good, not put back for a later next().
					for (String s; (s = got.poll()) != null;) {
						if (s.startsWith("{")) {
							message[0] = s;
							return true;
						}
					}
					return false;
				}
			}, 20000);
			// Null when the wait ends with no JSON frame; callers assert it is not null.
			return message[0] == null ? null : new JSONObject(message[0]);
		}

		/**
		 * The four callbacks besides onMessage do nothing, so a failed or closed socket shows up
		 * only as next() returning null.
		 */
		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			got.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	@Before
	public void start() throws Exception {
		// a fresh install: the app's process-wide chat socket state and database go with the process
		ChatService.isConnect = false;
		// ReflectionHelpers writes the private static field directly, so the next
		// DatabaseManager.getInstance cannot hand back the previous test's instance.
		ReflectionHelpers.setStaticField(com.solvivo.agent.manager.DatabaseManager.class, "mDbManager", null);
		// The tabs start only after both resets, so the app starts against the cleared state.
		main = start.mainTabs();
		// isConnect was set false just above, so this waits for this run's connection rather than
		// a true left by an earlier test.
		assertTrue("the chat service did not connect", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ChatService.isConnect;
			}
		}, 20000));
		// The peer is addressed to the app's user, so everything it says is delivered to the app
		// under test.
		peer = new Peer(start.chat.url(), AgentStart.USERNAME);
		// connectBlocking returns false if the socket is not open within 10 seconds.
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
	}

	@After
	public void closePeer() throws Exception {
		// closeBlocking waits for the close to finish, so the next test's peer never overlaps this
		// one.
		peer.closeBlocking();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView in that row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Two messages of the customer (stored once they arrive), then the 消息 tab's conversation list. */
	private ListView twoMessages() throws Exception {
		peer.say("你好");
		peer.say("房子还在吗");
		assertTrue("the messages did not arrive", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				ArrayList<com.solvivo.agent.chatManager.tools.Chat> rows = new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L);
				// Exactly one conversation row with two unread; a null list or a second row keeps
				// the wait going.
				return rows != null && rows.size() == 1 && rows.get(0).newcount == 2;
			}
		}, 10000));
		// Tab 2 is the 消息 tab; it is an ActivityGroup whose list lives in its current child
		// activity, not in the tab itself.
		Activity tab = AgentStart.tab(main, 2);
		final ListView lv = (ListView) ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv);
		// Not asserted here; each caller checks the count it needs.
		AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() >= 1;
			}
		}, 10000);
		return lv;
	}

	@Test
	public void twoMessagesShowInTheMessageListWithTheUnreadCount() throws Exception {
		ListView lv = twoMessages();
		ListAdapter adapter = lv.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, lv);
		// tv_pic carries the row's unread count, 2 after the two says.
		assertEquals("2", text(row, R.id.tv_pic));
	}

	@Test
	public void messagesAndContactsSwitchBothWays() throws Exception {
		ActivityGroup tab = (ActivityGroup) AgentStart.tab(main, 2);
		// taps and lists pair by index: contacts first, then back to messages, so both directions
		// of the switch are checked.
		int[] taps = { R.id.rbtn_haoyou_list, R.id.rbtn_xiaoxi_list };
		String[] lists = { "ZX_ChatCustomerListActivity", "ZX_ChatListActivity" };
		for (int i = 0; i < 2; i++) {
			tab.findViewById(taps[i]).performClick();
			assertEquals(lists[i], tab.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
	}

	/** The customer's two messages, the 消息 tab, a tap on the conversation: the chat screen it opens. */
	private Activity openChat() throws Exception {
		ListView lv = twoMessages();
		// Taps row 0 as the list would, with position and id both 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// nextStarted only reads the intent the row started; launch is what actually runs the chat
		// screen.
		Intent open = AgentStart.nextStarted(main, 5000);
		assertNotNull("the row opened nothing", open);
		return AgentStart.launch(open);
	}

	/**
	 * Returns false if the count never equals rows in 10000; some callers ignore the result and
	 * assert the count themselves.
	 */
	private static boolean shows(final ListView msgs, final int rows) throws InterruptedException {
		return AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return msgs.getAdapter().getCount() == rows;
			}
		}, 10000);
	}

	@Test
	public void tappingTheRowOpensTheChatWithBothMessages() throws Exception {
		ListView msgs = (ListView) openChat().findViewById(R.id.lv);
		shows(msgs, 2);
		assertEquals(2, msgs.getAdapter().getCount());
		// Row 1 holds the second message said, so rows keep arrival order.
		assertEquals("房子还在吗", text(msgs.getAdapter().getView(1, null, msgs), R.id.tv_chatcontent));
		// as the phone lays the screen out: the list has room below the views above it, and shows its rows there
		AgentStart.idle();
		int[] at = new int[2];
		msgs.getLocationInWindow(at);
		// at[1] is the list's top in window coordinates; below the root's height means the list
		// begins on screen.
		assertTrue("the message list has no room on the screen", msgs.getHeight() > 0 && at[1] < msgs.getRootView().getHeight());
		assertTrue("the message list shows no row", msgs.getChildCount() > 0 && msgs.getChildAt(0).getHeight() > 0);
	}

	@Test
	public void aTextSentReachesTheCustomerAndItsRowIsConfirmed() throws Exception {
		Activity chat = openChat();
		((EditText) chat.findViewById(R.id.et_keywored)).setText("下午三点可以看房");
		chat.findViewById(R.id.btn_sub).performClick();
		JSONObject got = peer.next();
		assertNotNull("nothing reached the customer", got);
		assertEquals("下午三点可以看房", got.getString("message"));
		assertEquals(AgentStart.USERNAME, got.getString("form"));
		// The key the app put in the frame is the one its stored row carries, so it ties the frame
		// to the row.
		final String key = got.getString("messagekey");
		assertTrue("the row was not confirmed", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// A falg of "1" for the sent row is what this test takes as the confirmation.
				return "1".equals(sentFalg(key));
			}
		}, 10000));
	}

	/** The stored state ("falg") of the sent message of that key. */
	private static String sentFalg(String key) {
		// The key is passed as a bound argument, not spliced into the SQL.
		android.database.Cursor c = com.solvivo.agent.manager.DatabaseManager.getInstance(AgentStart.app()).open()
				.rawQuery("select falg from chat where messagekey=?", new String[] { key });
		try {
			// moveToFirst is false on an empty result, so a missing row gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// The finally closes the cursor even when reading throws.
			c.close();
		}
	}

	@Test
	public void aMessageArrivingWhileTheChatIsOpenShows() throws Exception {
		ListView msgs = (ListView) openChat().findViewById(R.id.lv);
		assertTrue(shows(msgs, 2));
		peer.say("有车位吗");
		assertTrue("the new message did not show", shows(msgs, 3));
		assertEquals("有车位吗", text(msgs.getAdapter().getView(2, null, msgs), R.id.tv_chatcontent));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		Activity chat = openChat();
		((EditText) chat.findViewById(R.id.et_keywored)).setText("  ");
		chat.findViewById(R.id.btn_sub).performClick();
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
	}

	/** An eb reminder as the relay brings it: command notice, purpose eb_remind, msgContent "type|id" (3: a contract). */
	private void remind(String text, String tradeid) {
		// Defaults to type 3, a contract.
		remind(text, 3, tradeid);
	}

	/** An eb reminder of that type (3: a contract, 4: a deal) for that id. */
	private void remind(String text, int type, String tradeid) {
		try {
			// msgContent is type and id joined by "|": type 3 with "T100" gives "3|T100"; the "n"
			// and "nk" prefixes keep these keys apart from the chat keys.
			peer.send(new JSONObject().put("command", "notice").put("purpose", "eb_remind").put("form", "system").put("sendto", AgentStart.USERNAME)
					.put("message", text).put("housetitle", "合同提醒").put("msgContent", type + "|" + tradeid).put("messagetime", "2026-12-13 10:05:00")
					.put("messageid", "n" + System.nanoTime()).put("messagekey", "nk" + System.nanoTime()).toString());
		} catch (Exception e) {
			// JSONObject.put throws the checked JSONException; wrapping it spares callers a throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void twoEbRemindersShowAsRemindersAndOpenTheContract() throws Exception {
		peer.say("你好");
		remind("合同待签", "T100");
		remind("合同已签", "T200");
		assertTrue("the reminders were not stored", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				ArrayList<com.solvivo.agent.chatManager.tools.Chat> rows = new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L);
				// One customer text and two reminders give two conversation rows; the first, later
				// shown as 提醒, holds both reminders unread.
				return rows != null && rows.size() == 2 && rows.get(0).newcount == 2;
			}
		}, 10000));
		Activity tab = AgentStart.tab(main, 2);
		ListView lv = (ListView) ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv);
		assertTrue(shows(lv, 2));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("提醒", text(row, R.id.tv_name));
		lv.performItemClick(row, 0, 0);
		Activity list = AgentStart.launch(AgentStart.nextStarted(main, 5000));
		ListView reminds = (ListView) list.findViewById(R.id.remind_lv);
		// remind_lv has header views, so the wrapped adapter is used to count and index the
		// reminders alone.
		ListAdapter rows = ((HeaderViewListAdapter) reminds.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// Position 1 holds 合同待签, the first reminder sent, so this list puts the later reminder
		// first.
		View first = rows.getView(1, null, reminds);
		assertEquals("合同待签", text(first, R.id.tv_content));
		first.performClick();
		Activity detail = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		detail.findViewById(R.id.tv_link).performClick();
		Intent contract = AgentStart.nextStarted(detail, 5000);
		assertEquals(EB_Sale_ContractInformationActivity.class.getName(), contract.getComponent().getClassName());
		// The id in the reminder's msgContent reaches the contract screen as its tradeid extra.
		assertEquals("T100", contract.getStringExtra("tradeid"));
	}

	/** The contract a reminder opens (GetSfbTradeDetail's answer: the trade, no process rows yet; GetTradeFollowList's: no follow-up). */
	private Activity contract() throws Exception {
		// With count 0 the trade comes back with no process rows; the trade number matches the
		// tradeid the screen is opened with.
		start.api.answer("GetSfbTradeDetail", BorrowedScreensTest.XML + "<root><result>1</result><count>0</count><tradenumber>T100</tradenumber>"
				+ "<address>望京花园</address><housenumber>H1</housenumber><customernumber>C1</customernumber><ownername>张业主</ownername>"
				+ "<customername>李客户</customername><customerphone>13800000001</customerphone><dealmoney>300</dealmoney>"
				+ "<loantype>0</loantype><otherdeservelist></otherdeservelist><hasmodifybtn>1</hasmodifybtn></root>");
		start.api.answer("GetTradeFollowList", BorrowedScreensTest.XML + "<root><result>1</result><count>0</count></root>");
		// Opened straight from an intent with the same tradeid a contract reminder passes,
		// skipping the reminder screens.
		final Activity contract = AgentStart.launch(new Intent(main, EB_Sale_ContractInformationActivity.class).putExtra("tradeid", "T100"));
		assertTrue("the follow-ups were not loaded", AgentStart.waitFor(
				() -> "暂无跟进信息".equals(((TextView) contract.findViewById(R.id.tv_nodata)).getText().toString()), 10000));
		return contract;
	}

	/** A follow-up added to a contract that had none: the refresh a loan or order sign sends shows it, loaded from page 1, with no record button. */
	@Test
	public void aRefreshedContractShowsTheFirstFollowUp() throws Exception {
		Activity contract = contract();
		// Set after the screen loaded its empty list, so only the refresh gets the one follow-up.
		start.api.answer("GetTradeFollowList", BorrowedScreensTest.XML + "<root><result>1</result><count>1</count>"
				+ "<tradefollowdetaildto><followusername>王经纪</followusername><followtime>2026-12-13 10:00</followtime>"
				+ "<followcontent>已约看房</followcontent></tradefollowdetaildto></root>");
		AgentStart.app().sendBroadcast(new Intent("com.solvivo.agent.activity.EB_Sale_ContractInformationActivity.refresh").putExtra("refresh", true));
		final ListView follows = (ListView) contract.findViewById(R.id.lv_cs_follow);
		assertTrue("the follow-up did not show", AgentStart.waitFor(() -> follows.getAdapter() != null
				&& ((HeaderViewListAdapter) follows.getAdapter()).getWrappedAdapter().getCount() == 1, 10000));
		// The refresh's request must ask for pageIndex 1, not the page after the one already
		// shown.
		assertEquals("1", start.api.last("GetTradeFollowList").params.get("pageIndex"));
		// A contract's follow-up gives no recording, so its row offers no record button with nothing to play.
		View row = follows.getAdapter().getView(0, null, follows);
		assertEquals(View.GONE, row.findViewById(R.id.ll_record).getVisibility());
	}

	/** The contract's 编辑 with only "." typed as the deal amount: saving asks for the amount again. */
	@Test
	public void aContractEditWithOnlyAPointAsDealAmountAsksForTheAmount() throws Exception {
		Activity contract = contract();
		contract.findViewById(R.id.iv_trade_edit).performClick();
		Activity edit = AgentStart.launch(AgentStart.nextStarted(contract, 5000));
		((EditText) edit.findViewById(R.id.et_dealprice)).setText(".");
		edit.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入成交金额", ShadowToast.getTextOfLatestToast());
	}

	/** A deal reminder opens the deal (成交委托信息); a big status with no small statuses leaves the small status picker empty. */
	@Test
	public void aDealsBigStatusWithNoSmallStatusesOffersNone() throws Exception {
		// Type 4 makes the reminder a deal rather than a contract.
		remind("成交待确认", 4, "T300");
		assertTrue("the reminder was not stored", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				ArrayList<com.solvivo.agent.chatManager.tools.Chat> rows = new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L);
				return rows != null && rows.size() == 1;
			}
		}, 10000));
		Activity tab = AgentStart.tab(main, 2);
		ListView lv = (ListView) ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv);
		assertTrue(shows(lv, 1));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity list = AgentStart.launch(AgentStart.nextStarted(main, 5000));
		ListView reminds = (ListView) list.findViewById(R.id.remind_lv);
		((HeaderViewListAdapter) reminds.getAdapter()).getWrappedAdapter().getView(0, null, reminds).performClick();
		Activity detail = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>";
		// Both answers are set after the detail opens but before the link is tapped, which is when
		// the deal screen requests them.
		start.api.answer("GetAdminTradeBigStatusList", xml + "<count>2</count><admintradebigstatusdetaildto><tradebigstatus>签约</tradebigstatus>"
				+ "</admintradebigstatusdetaildto><admintradebigstatusdetaildto><tradebigstatus>结案</tradebigstatus></admintradebigstatusdetaildto></root>");
		start.api.answer("GetAdminTradeSmallStatusList", xml + "<count>1</count><admintradesmallstatusdetaildto><smallstatusname>已签约</smallstatusname>"
				+ "<smallstatuskey>IsSigned</smallstatuskey></admintradesmallstatusdetaildto></root>");
		detail.findViewById(R.id.tv_link).performClick();
		Activity deal = AgentStart.launch(AgentStart.nextStarted(detail, 5000));
		final TextView small = (TextView) deal.findViewById(R.id.tv_ctm_zhuangtai2);
		assertTrue(AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "已签约".equals(small.getText().toString());
			}
		}, 10000));
		// Replaces the small-status answer for the next request: count 0 with a message and no
		// rows.
		start.api.answer("GetAdminTradeSmallStatusList", xml + "<count>0</count><message>无小状态</message></root>");
		deal.findViewById(R.id.tv_ctm_zhuangtai1).performClick();
		// Item 1 is 结案, the second big status in the answer above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The request carrying bigstatus 结案 shows that the pick fetched that status's
				// small statuses.
				return "结案".equals(start.api.last("GetAdminTradeSmallStatusList").params.get("bigstatus"));
			}
		}, 10000));
		// Not asserted; gives the empty answer time to clear the field before it is tapped.
		AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return small.getText().length() == 0;
			}
		}, 3000);
		small.performClick();
		// The picker opened for the empty answer lists no items.
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	/** 消息 → search (the header's ll_header_right2) with the word typed: the search screen. */
	private Activity search(String word) throws Exception {
		Activity tab = AgentStart.tab(main, 2);
		tab.findViewById(R.id.ll_header_right2).performClick();
		Activity search = AgentStart.launch(AgentStart.nextStarted(tab, 5000));
		((EditText) search.findViewById(R.id.et_keyword)).setText(word);
		return search;
	}

	@Test
	public void theSearchListsTheMessagesOfTwoChatsAndARowOpensItsChat() throws Exception {
		peer.say("星河湾三居还有吗");
		peer.say("预算五百万");
		// a second customer, as the relay brings the message
		peer.send(new JSONObject().put("command", "chat").put("form", "customer02").put("sendto", AgentStart.USERNAME)
				.put("message", "星河湾的租金多少").put("type", "customer").put("clienttype", "phone").put("messagetime", "2026-12-13 10:01:00")
				.put("messageid", "m2").put("messagekey", "k2").toString());
		assertTrue("the messages did not arrive", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				ArrayList<com.solvivo.agent.chatManager.tools.Chat> rows = new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L);
				// Two rows whose unread counts add up to 3: two for customer01 and one for
				// customer02.
				return rows != null && rows.size() == 2 && rows.get(0).newcount + rows.get(1).newcount == 3;
			}
		}, 10000));
		Activity search = search("星河湾");
		ListView lv = (ListView) search.findViewById(R.id.lv_result);
		assertEquals(3, lv.getAdapter().getCount()); // the 聊天记录 title and a row for each chat
		ArrayList<String> found = new ArrayList<String>();
		// Position 0 is the title row, so the chat rows are 1 and 2.
		for (int i = 1; i < 3; i++) {
			found.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_content));
		}
		assertTrue(found.toString(), found.contains("星河湾三居还有吗") && found.contains("星河湾的租金多少"));
		// found starts at the first chat row, so its index plus 1 is the adapter position.
		int row = found.indexOf("星河湾三居还有吗") + 1;
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		ListView msgs = (ListView) AgentStart.launch(AgentStart.nextStarted(search, 5000)).findViewById(R.id.lv);
		assertTrue("the chat does not show its two messages", shows(msgs, 2));
		// The chat opened is customer01's, whose second message is 预算五百万.
		assertEquals("预算五百万", text(msgs.getAdapter().getView(1, null, msgs), R.id.tv_chatcontent));
	}

	@Test
	public void theSearchListsTheContactOfThatName() throws Exception {
		// Contacts are separated by tabs and fields by commas; both entries are stored.
		start.chat.answer("getbuddyV2", "customer01,我的好友,张先生,1\tcustomer02,我的好友,李女士,0");
		Activity tab = AgentStart.tab(main, 2);
		((RadioButton) tab.findViewById(R.id.rbtn_haoyou_list)).setChecked(true);
		assertTrue("the contacts were not stored", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return new ImDbManager(AgentStart.app()).ZX_getMapContent().size() == 2;
			}
		}, 10000));
		ListView lv = (ListView) search("张先生").findViewById(R.id.lv_result);
		assertEquals(2, lv.getAdapter().getCount()); // 通讯录 and the contact
		assertEquals("张先生", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name));
	}

	@Test
	public void aWordWithNoMatchShowsTheNoDataPicture() throws Exception {
		Activity search = search("没有这个词");
		assertEquals(View.VISIBLE, search.findViewById(R.id.iv_no_data).getVisibility());
		// With no match the result list is hidden and only the no-data picture shows.
		assertEquals(View.GONE, search.findViewById(R.id.lv_result).getVisibility());
	}

	@Test
	public void theContactsScreenListsTheContactsTheServerGives() throws Exception {
		start.chat.answer("getbuddyV2", "customer01,我的好友,张先生,1\tcustomer02,我的好友,李女士,0");
		Activity tab = AgentStart.tab(main, 2);
		((RadioButton) tab.findViewById(R.id.rbtn_haoyou_list)).setChecked(true);
		final Activity contacts = ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity();
		assertTrue("the contacts were not stored", AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return new ImDbManager(contacts).ZX_getMapContent().size() == 2;
			}
		}, 10000));
		// the user comes back to the screen
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(contacts);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		ListView lv = (ListView) contacts.findViewById(R.id.elv_haoyou_menu);
		assertEquals(2, lv.getAdapter().getCount());
		// by the pinyin of their names
		assertEquals("李女士", text(lv.getAdapter().getView(0, null, lv), R.id.tv_menu_child));
		// 李女士 comes before 张先生 even though getbuddyV2 gave 张先生 first.
		assertEquals("张先生", text(lv.getAdapter().getView(1, null, lv), R.id.tv_menu_child));
	}

	@Test
	public void aFriendsDetailOffersTheCallWhenTheServerGivesAPhone() throws Exception {
		start.chat.answer("getbuddyV2", "customer01,我的好友,张先生,1");
		// The user info answer carries a Phone, which is what the call button depends on.
		start.api.answer("IM_UserInfo", "{\"IsSuccess\":\"1\",\"Data\":{\"SolvivoName\":\"customer01\",\"TrueName\":\"张先生\",\"Phone\":\"13800000001\"}}");
		Activity tab = AgentStart.tab(main, 2);
		((RadioButton) tab.findViewById(R.id.rbtn_haoyou_list)).setChecked(true);
		final Activity contacts = ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity();
		assertTrue("the contact was not stored", AgentStart.waitFor(() -> new ImDbManager(contacts).ZX_getMapContent().size() == 1, 10000));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(contacts);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		ListView lv = (ListView) contacts.findViewById(R.id.elv_haoyou_menu);
		// The only contact is row 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		final Activity detail = AgentStart.launch(AgentStart.nextStarted(main, 5000));
		assertTrue("the call button did not show", AgentStart.waitFor(() -> detail.findViewById(R.id.btn_call).getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void aPictureChosenFromTheAlbumIsSent() throws Exception {
		// The shadow reports external storage as mounted to any check of it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Points the app's HTTP client at start.api so the ChatPhoto upload gets the answer set
		// below.
		com.solvivo.agentcloud.net.AgentHttpClient.setServerUrl(start.api.url());
		// The upload's answer is the address the sent frame must carry.
		start.api.answer("ChatPhoto", "http://127.0.0.1/chat/photo1.jpg");
		Activity chat = openChat();
		((GridView) chat.findViewById(R.id.gv_message_type_more)).performItemClick(null, 1, 1);
		PopupWindow choices = shadowOf(AgentStart.app()).getLatestPopupWindow();
		// Tapping btn_pick_video in that popup is what starts the album screen checked below.
		choices.getContentView().findViewById(R.id.btn_pick_video).performClick();
		Intent album = shadowOf(chat).getNextStartedActivity();
		assertEquals(ZX_ChatSelectPictureActivity.class.getName(), album.getComponent().getClassName());
		// Writes a real 8x8 JPEG, so the chosen path names a file that exists.
		File picture = new File(AgentStart.app().getCacheDir(), "album1.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> chosen = new ArrayList<String>(Collections.singletonList(picture.getPath()));
		// Hands the chat screen the album's result as if the picker returned, with the path under
		// the imagePaths extra.
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", chosen));
		// the picture's row shows (and uploads it)
		ListView msgs = (ListView) chat.findViewById(R.id.lv);
		// Two texts plus the picture row.
		assertTrue(shows(msgs, 3));
		msgs.getAdapter().getView(2, null, msgs);
		JSONObject got = peer.next();
		assertNotNull("the picture was not sent", got);
		assertEquals("img", got.getString("command"));
		assertEquals("http://127.0.0.1/chat/photo1.jpg", got.getString("message"));
	}

	@Test
	public void twoRecordingsAndAVideoAreUploadedOnceAndReachTheCustomer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.solvivo.agentcloud.net.AgentHttpClient.setServerUrl(start.api.url());
		// Every ChatVideo upload gets this one address back.
		String address = start.api.url() + "media1";
		start.api.answer("ChatVideo", address);
		ListView msgs = ChatMediaSending.twoVoicesAndAVideo(openChat());
		// Two texts plus two recordings and a video.
		assertEquals(5, msgs.getAdapter().getCount());
		// The three frames are read in the order they were sent: both voices, then the video.
		JSONObject[] got = { peer.next(), peer.next(), peer.next() };
		ChatMediaSending.layOut(msgs);
		// Three uploads after the rows are laid out again means each item was uploaded once, not
		// once per layout.
		assertEquals(3, ChatMediaSending.uploads(start.api));
		for (int i = 0; i < 2; i++) {
			assertEquals("voice", got[i].getString("command"));
			String[] heard = got[i].getString("msgContent").split(";"); // a receiving row: address, size, seconds
			assertEquals(address, heard[0]);
			// Field 2 is seconds, 1 for each recording.
			assertEquals("1", heard[2]);
		}
		assertEquals("video", got[2].getString("command"));
		// The video frame's message is the address followed by the fixed fields 4 and 2.
		assertTrue(got[2].getString("message"), got[2].getString("message").startsWith(address + ";4;2;"));
	}

	/** One's own recording playing, then the customer's voice tapped: once fetched, the customer's voice is what plays. */
	@Test
	public void theCustomersVoiceTappedWhileOnesOwnPlaysPlaysTheFetchedVoice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.solvivo.agentcloud.net.AgentHttpClient.setServerUrl(start.api.url());
		start.api.answer("ChatVideo", start.api.url() + "media1");
		ListView msgs = ChatMediaSending.twoVoicesAndAVideo(openChat());
		// serve gives media addresses; index 0 is the voice.
		peer.say("voice", ChatMediaPlaying.serve(start.api)[0]);
		// Five rows from the helper plus the customer's voice.
		assertTrue("the customer's voice did not show", shows(msgs, 6));
		final DataSource[] played = new DataSource[1];
		// Records the DataSource of every media player prepared after this point; each one
		// overwrites the last, so played[0] holds the latest.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played[0] = source;
			return new ShadowMediaPlayer.MediaInfo();
		});
		// Row 2 is one's own first recording, after the two texts.
		msgs.getAdapter().getView(2, null, msgs).findViewById(R.id.ll_chat_list_voice).performClick();
		assertNotNull("one's own recording did not play", played[0]);
		// Row 5 is the customer's voice, the last row.
		msgs.getAdapter().getView(5, null, msgs).findViewById(R.id.ll_chat_list_voice).performClick();
		final com.solvivo.agent.chatManager.tools.Chat voice = (com.solvivo.agent.chatManager.tools.Chat) msgs.getAdapter().getItem(5);
		assertTrue("the customer's voice was not fetched", AgentStart.waitFor(() -> "1".equals(voice.falg), 10000));
		// The last source played is the fetched file, not one's own recording that was still
		// playing.
		assertEquals(DataSource.toDataSource(voice.dataname), played[0]);
	}

	/** 通讯录 (the contacts getbuddyV2 gives), then 发起群聊 with both picked and 确定: the group chat it opens (group g100). */
	private Intent newGroup(Activity tab) throws Exception {
		start.chat.answer("getbuddyV2", "customer01,我的好友,张先生,1\tcustomer02,我的好友,李女士,0");
		((RadioButton) tab.findViewById(R.id.rbtn_haoyou_list)).setChecked(true);
		final Activity contacts = ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity();
		assertTrue(AgentStart.waitFor(() -> new ImDbManager(contacts).ZX_getMapContent().size() == 2, 10000));
		// The invite answer names both members and carries the group id g100 that the new chat
		// uses.
		start.chat.answer("batchInviteCreate", "{\"message\":\"张先生、李女士,1,g100\",\"msgContent\":\"customer01,张先生,1;customer02,李女士,1\"}");
		tab.findViewById(R.id.ll_header_right).performClick();
		((ListView) shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop)).performItemClick(null, 0, 0);
		Activity picker = AgentStart.launch(AgentStart.nextStarted(main, 5000));
		ListView members = (ListView) picker.findViewById(R.id.elv_groupmembers);
		for (int i = 0; i < 2; i++) {
			// Picks both contacts, rows 0 and 1.
			members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
		}
		picker.findViewById(R.id.ll_header_right).performClick();
		// A longer wait, since 确定 must first get the batchInviteCreate answer.
		Intent chat = AgentStart.nextStarted(picker, 10000);
		assertNotNull("no group chat after 确定", chat);
		return chat;
	}

	@Test
	public void theGroupListShowsTheNewGroupAndTheServersOther() throws Exception {
		Activity tab = AgentStart.tab(main, 2);
		newGroup(tab);
		// The server lists g100 and g200, but getgroupinfo describes only g200; g100's title comes
		// from the group just created.
		start.chat.answer("getgrouplist", "{\"message\":\"g100,g200\",\"msgContent\":\"1,1\"}");
		start.chat.answer("getgroupinfo", "{\"message\":\"g200,看房群,customer01\"}");
		((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_jiugong).performClick();
		final ListView groups = (ListView) AgentStart.launch(AgentStart.nextStarted(main, 5000)).findViewById(R.id.lv_list);
		assertTrue("the groups did not show", AgentStart.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 10000));
		// g200, 看房群, is listed first.
		assertEquals("看房群", ((TextView) groups.getAdapter().getView(0, null, groups)).getText().toString());
		assertTrue(((TextView) groups.getAdapter().getView(1, null, groups)).getText().toString().startsWith("张先生、李女士"));
	}

	@Test
	public void twoTextsOfAMemberShowInTheOpenGroupChat() throws Exception {
		ListView msgs = (ListView) AgentStart.launch(newGroup(AgentStart.tab(main, 2))).findViewById(R.id.lv);
		// Two texts for group g100, each a separate frame.
		groupSays("group_chat", "周六有空吗", "看望京那套");
		assertTrue("the texts did not show", shows(msgs, 2));
		assertEquals("看望京那套", text(msgs.getAdapter().getView(1, null, msgs), R.id.tv_chatcontent));
		groupSays("group_img", start.api.url() + "/g100.jpg");
		assertTrue("the picture did not show", shows(msgs, 3));
		// The image's row shows its picture view.
		assertEquals(View.VISIBLE, msgs.getAdapter().getView(2, null, msgs).findViewById(R.id.rl_mm_img).getVisibility());
	}

	@Test
	public void aMembersVoiceAndVideoTappedAreFetchedAndPlayed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity chat = AgentStart.launch(newGroup(AgentStart.tab(main, 2)));
		ListView msgs = (ListView) chat.findViewById(R.id.lv);
		String[] media = ChatMediaPlaying.serve(start.api);
		// The voice and the video are sent one after the other, so row 0 is the voice and row 1
		// the video.
		groupSays("group_voice", media[0]);
		groupSays("group_video", media[1]);
		assertTrue("the voice and video did not show", shows(msgs, 2));
		ChatMediaPlaying.voicePlays(msgs, 0, start.api);
		ChatMediaPlaying.videoOpens(chat, msgs, 1);
	}

	/** The member's messages of that command to group g100, as ZX_ChatActivity frames them in a group. */
	private void groupSays(String command, String... messages) throws Exception {
		for (String said : messages) {
			// houseid carries the group id g100 and type is "agent", unlike the customer's own
			// frames.
			peer.send(new JSONObject().put("command", command).put("form", CUSTOMER).put("sendto", AgentStart.USERNAME).put("houseid", "g100")
					.put("message", said).put("msgContent", said).put("type", "agent").put("clienttype", "phone").put("messagetime", "2026-12-13 10:00:00")
					.put("messageid", "m" + System.nanoTime()).put("messagekey", "k" + System.nanoTime()).toString());
		}
	}

	@Test
	public void twoGroupTextsShowAsOneMessageRowThatOpensTheGroupChat() throws Exception {
		groupSays("group_chat", "周六有空吗", "看望京那套");
		assertTrue("the texts were not stored as one row", AgentStart.waitFor(() -> {
			ArrayList<com.solvivo.agent.chatManager.tools.Chat> rows = new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L);
			// Only the first row is checked: both texts counted against a single row.
			return rows.size() > 0 && rows.get(0).newcount == 2;
		}, 10000));
		ListView lv = (ListView) ((ActivityGroup) AgentStart.tab(main, 2)).getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv);
		assertTrue(shows(lv, 1));
		// The row's unread count is 2, for the two texts.
		assertEquals("2", text(lv.getAdapter().getView(0, null, lv), R.id.tv_pic));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ListView msgs = (ListView) AgentStart.launch(AgentStart.nextStarted(main, 5000)).findViewById(R.id.lv);
		assertTrue("the group chat does not show the texts", shows(msgs, 2));
	}

	/** No chat open: a member's group text raises the chat's notification (its sender as ticker), not an entrust's. */
	@Test
	public void aGroupTextWithNoChatOpenIsNotifiedAsAChat() throws Exception {
		NotificationManager notices = (NotificationManager) AgentStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
		groupSays("group_chat", "周六有空吗");
		assertTrue("no notification", AgentStart.waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty(), 10000));
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		// The ticker is the sender, CUSTOMER.
		assertEquals(CUSTOMER, notice.tickerText.toString());
	}

	@Test
	public void aCustomersPictureVoiceAndVideoShowInTheOpenChatAsTheirRows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The answer to v1.mp4 is the video file's body.
		start.api.answer("v1.mp4", "video"); // a video row fetches its file as it shows
		ListView msgs = (ListView) openChat().findViewById(R.id.lv);
		assertTrue(shows(msgs, 2));
		peer.say("img", start.api.url() + "v1.jpg");
		// Voice and video fields are separated by ';' with the address first, as the sent frames
		// are.
		peer.say("voice", start.api.url() + "v1.amr;5;3;0.0;0.0");
		peer.say("video", start.api.url() + "v1.mp4;2048;15;39.9;116.3;street");
		assertTrue("the media did not show", shows(msgs, 5));
		int[] kinds = { R.id.rl_mm_img, R.id.ll_chat_list_voice, R.id.rl_mm_video };
		for (int i = 0; i < 3; i++) {
			View row = msgs.getAdapter().getView(2 + i, null, msgs);
			// measure(0, 0) measures with both specs unspecified.
			row.measure(0, 0); // the row lays out
			assertEquals(View.VISIBLE, row.findViewById(kinds[i]).getVisibility());
		}
		// The media add rows to the open chat but still only one conversation.
		assertEquals(1, new ChatDbManager(AgentStart.app()).getAllList_ZX(1000000000L).size());
	}

	/** The 消息获取失败 dialog (as popError starts it), its screen recreated on a rotation: the dialog shows again. */
	@Test
	public void theDisconnectDialogShowsAgainAfterARotation() throws Exception {
		// Built outside main with FLAG_ACTIVITY_NEW_TASK; setup() runs create, start and resume.
		ActivityController<DisConnectDialogActivity> dialog = Robolectric.buildActivity(DisConnectDialogActivity.class,
				new Intent(AgentStart.app(), DisConnectDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
		// recreate() destroys and builds the screen again, as a rotation does.
		dialog.recreate();
		AgentStart.idle();
		assertFalse("the recreated screen closed itself", dialog.get().isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Destroys the dialog's screen so it does not carry into the next test.
		dialog.destroy();
	}
}
