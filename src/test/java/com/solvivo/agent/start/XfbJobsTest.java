/*
 * Robolectric tests that drive the agent app's xfb screens after login, using the `start` fixture
 * inherited from AgentJobs and the AgentStart helpers. Each test registers canned server answers
 * by request name before the screen asks for them. It then launches an activity with the extras
 * its callers pass and checks views, started intents, notifications, toasts or the chat database.
 * Some tests first go through xfbMainTabs, which fires the main screen's alarm so ChatService_XFB
 * connects to the chat relay. Static state shared across tests is ChatService_XFB.isConnect, which
 * those tests reset, and EB_Sale_ElectronContractDetailActivity.api, which the signing tests set
 * before launching the sign screen.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;

import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.OnsaleInfo;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.view.SlideListView2;

/** The agent program's new-house (xfb) jobs after the agent login. */
public class XfbJobsTest extends AgentJobs {

	/** xfb chat (as CustomerNewDetailActivity opens it: the peer's name and user) opens for the agent who logged in. */
	@Test
	public void xfbChatOpensForTheLoggedInAgent() throws Exception {
		// The logged-in main screen serves only as the context for the launch intent, so the chat
		// is created as if another screen had opened it.
		Activity main = start.mainTabs();
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李客户").putExtra("username", "l:kehu01"));
		// The chat must neither close itself nor forward to another screen during creation; a null
		// next-started activity means no redirect was issued.
		assertFalse(chat.isFinishing());
		assertEquals(null, shadowOf(chat).getNextStartedActivity());
		assertNotNull(chat.findViewById(R.id.lv));
	}

	/** An own sent video (its message empty) forwarded from the xfb chat to a contact opens the chat with the video's info. */
	@Test
	public void anOwnVideoForwardedCarriesItsVideoInfo() throws Exception {
		Activity main = start.mainTabs();
		// Seeds one stored conversation so the person-select screen has exactly one contact row to
		// offer.
		solrinor.app.xfb.chatManager.tools.Chat contact = new solrinor.app.xfb.chatManager.tools.Chat();
		contact.command = "chat";
		contact.message = "你好";
		contact.form = "x:wang01";
		contact.agentname = "王顾问";
		// The key joins the agent's own "x:" user, an underscore, the peer's form, the command and
		// a trailing underscore, e.g. "x:<agent>_x:wang01chat_".
		contact.user_key = "x:" + AgentStart.USERNAME + "_x:wang01chat_";
		contact.isComMsg = 1;
		new ChatDbManager(main).insert(contact);
		solrinor.app.xfb.chatManager.tools.Chat video = new solrinor.app.xfb.chatManager.tools.Chat();
		video.command = "video";
		// The message is empty and the payload sits only in videoInfo, so the forwarded extra can
		// only match if the screen reads videoInfo for a video.
		video.message = "";
		video.videoInfo = "http://v.example/v1.mp4;12";
		Activity select = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatSelectPersonActivity.class)
				.putExtra("message", video));
		ListView rows = (ListView) select.findViewById(R.id.lv);
		// The contact list may load off the main thread, so waitFor polls the count for up to
		// 10000 ms instead of asserting at once.
		assertTrue("no contact listed", AgentStart.waitFor(() -> rows.getCount() == 1, 10000));
		rows.performItemClick(null, 0, 0);
		// Tapping the contact opens a confirmation dialog; its OK button is what starts the
		// forwarded chat.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// nextStarted waits up to 5000 ms for the chat intent; its transfermessage extra must be
		// the video's info string unchanged.
		assertEquals("http://v.example/v1.mp4;12", AgentStart.nextStarted(select, 5000).getStringExtra("transfermessage"));
	}

	/**
	 * xfb chat as 我的房源 opens it (the owner's name, and "l:" and the owner's chat user as the user): two texts typed
	 * and sent show as the agent's own rows; the first send starts the xfb chat service, which connects to the relay and
	 * carries the next text to the owner.
	 */
	@Test
	public void xfbChatShowsTwoSentTextsAsOwnRowsAndSendsThem() throws Exception {
		// isConnect is static, so a value left by an earlier test would satisfy the connection
		// wait below before this test's service has connected.
		ChatService_XFB.isConnect = false; // a fresh process
		Activity main = start.mainTabs();
		final BlockingQueue<String> owner = new LinkedBlockingQueue<String>();
		// A raw WebSocket client that logs in to the relay as the owner; the username header is
		// URL-encoded because it holds non-ASCII text. Every frame it receives is queued for the
		// check at the end.
		WebSocketClient peer = new WebSocketClient(URI.create(start.chat.url()),
				Collections.singletonMap("username", URLEncoder.encode("l:李业主", "UTF-8"))) {
			public void onOpen(ServerHandshake handshake) {
			}

			public void onMessage(String message) {
				owner.add(message);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		};
		// The owner must be connected before the agent sends, or the relay has no one to deliver
		// to.
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李业主").putExtra("username", "l:李业主"));
		EditText input = (EditText) chat.findViewById(R.id.et_keywored);
		input.setText("你好");
		chat.findViewById(R.id.btn_sub).performClick();
		// The first send happens while no chat socket exists, so it must start ChatService_XFB;
		// only started services appear in runStartedServices.
		assertTrue("the send started no xfb chat service", AgentStart.runStartedServices().contains(ChatService_XFB.class.getName()));
		// The second text is sent only after the socket connects, which is why only that text is
		// checked on the owner's side.
		assertTrue("the xfb chat did not connect", AgentStart.waitFor(() -> ChatService_XFB.isConnect, 10000));
		input.setText("房子还在吗");
		chat.findViewById(R.id.btn_sub).performClick();
		// Runs pending main-looper work so the list adapter has taken in both sent rows before
		// they are counted.
		AgentStart.idle();

		ListView rows = (ListView) chat.findViewById(R.id.lv);
		String[] texts = { "你好", "房子还在吗" };
		assertEquals(2, rows.getCount());
		for (int i = 0; i < 2; i++) {
			// getView with a null convertView builds a fresh row; an own row carries iv_pic_right,
			// which a received row is expected to lack.
			View row = rows.getAdapter().getView(i, null, rows);
			assertNotNull("not an own row", row.findViewById(R.id.iv_pic_right));
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		}
		// The first frame the owner gets within 10 s must be the second text, and it must name the
		// agent's "x:" user as its sender.
		JSONObject got = new JSONObject(owner.poll(10, TimeUnit.SECONDS));
		assertEquals("房子还在吗", got.getString("message"));
		assertEquals("x:" + AgentStart.USERNAME, got.getString("form"));
		peer.closeBlocking();
	}

	/**
	 * An e-contract's owner signature: drawn on the pad of the signing screen (with the signature set that the
	 * contract detail screen makes from its template), saved to the picture folder and uploaded.
	 */
	@Test
	public void eContractSignatureIsSavedAndSubmitted() throws Exception {
		Activity main = start.mainTabs();
		// Builds the signing API the way the detail screen builds it from the template: the
		// template HTML as bytes, then a keyword rule that places the owner's box below the
		// keyword in the text.
		com.solvivo.agent.entity.EbContractHtmlTemplate template = new com.solvivo.agent.entity.EbContractHtmlTemplate();
		template.htmlstring = "<html>合同 业主签字</html>";
		cn.org.bjca.anysign.android.R2.api.SignatureAPI api = new cn.org.bjca.anysign.android.R2.api.SignatureAPI(main, null, "CH");
		api.setTemplate(11, template.htmlstring.getBytes("UTF-8"), "T1");
		cn.org.bjca.anysign.android.R2.api.SignRule rule = cn.org.bjca.anysign.android.R2.api.SignRule
				.getInstance(cn.org.bjca.anysign.android.R2.api.SignRule.SignRuleType.TYPE_KEY_WORD);
		rule.setKWRule(new cn.org.bjca.anysign.android.R2.api.SignRule.KWRule("业主签字",
				cn.org.bjca.anysign.android.R2.api.SignRule.KWRule.SigAlignMethod.below_keyword, 5));
		cn.org.bjca.anysign.android.R2.api.SignatureObj owner = new cn.org.bjca.anysign.android.R2.api.SignatureObj(20, rule, "业主签字框", -1, -1);
		owner.Signer = new cn.org.bjca.anysign.android.R2.api.Signer("张业主", "110105194912310021");
		api.addSignatureObj(owner);
		// The signature object is added and the API committed before it is handed over, so the
		// sign screen finds a ready signature set.
		api.commit();
		// The sign screen reads the API from this static field, so it has to be set before the
		// launch.
		com.solvivo.agent.activity.eb.EB_Sale_ElectronContractDetailActivity.api = api;
		Activity sign = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_ElectronContractSignActivity.class)
				.putExtra("template", template).putExtra("item", new com.solvivo.agent.entity.ContractInformationEntity()));
		// The header's right button opens a dialog listing the signer roles.
		sign.findViewById(R.id.ll_header_right).performClick();
		AgentStart.idle();
		android.app.AlertDialog roles = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// List position 0 picks the first role, which opens the signing pad dialog.
		roles.getListView().performItemClick(null, 0, 0);
		AgentStart.idle();
		android.app.Dialog pad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// findOf searches the pad dialog's view tree for the DoodleView, which has no id to look
		// it up by.
		android.view.View doodle = com.solvivo.agent.start.XftJobsTest.findOf(pad.getWindow().getDecorView(),
				cn.org.bjca.anysign.android.R2.api.view.DoodleView.class);
		// A down, move and up stroke, 10 ms apart, from (10,10) to (120,80) gives the pad a
		// non-empty drawing to save.
		long t = android.os.SystemClock.uptimeMillis();
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 80, 0));
		android.view.ViewGroup root = (android.view.ViewGroup) doodle.getParent();
		((android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
		AgentStart.idle();
		java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Solvivo_Agent/cache/pic_cache");
		// Exactly one picture must exist in the cache folder afterwards, so the folder is expected
		// to start empty in each test.
		assertEquals(1, folder.list().length);
		// OK on the follow-up dialog starts the upload; the wait's result is ignored so the
		// assertion below can report the failure.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AgentStart.waitFor(() -> start.api.last("upload") != null, 10000);
		assertNotNull("the signature was not uploaded", start.api.last("upload"));
	}

	/** The customer signs an e-contract before the owner: the uploaded signature takes the customer's place in the contract. */
	@Test
	public void aCustomerSigningFirstIsShownInItsPlace() throws Exception {
		Activity main = start.mainTabs();
		// The upload answer is the picture address that must later replace the customer's
		// placeholder in the contract HTML.
		start.api.answer("upload", "http://127.0.0.1/yi.png");
		com.solvivo.agent.entity.EbContractHtmlTemplate template = new com.solvivo.agent.entity.EbContractHtmlTemplate();
		// The HTML holds two img placeholders, named by jiasignature and yisignature; the test
		// expects the customer's upload to land in the "yi" one.
		template.htmlstring = "<html>合同 客户签字<img src=\"jia\"><img src=\"yi\"></html>";
		template.jiasignature = "jia";
		template.yisignature = "yi";
		cn.org.bjca.anysign.android.R2.api.SignatureAPI api = new cn.org.bjca.anysign.android.R2.api.SignatureAPI(main, null, "CH");
		api.setTemplate(11, template.htmlstring.getBytes("UTF-8"), "T1");
		cn.org.bjca.anysign.android.R2.api.SignRule rule = cn.org.bjca.anysign.android.R2.api.SignRule
				.getInstance(cn.org.bjca.anysign.android.R2.api.SignRule.SignRuleType.TYPE_KEY_WORD);
		rule.setKWRule(new cn.org.bjca.anysign.android.R2.api.SignRule.KWRule("客户签字",
				cn.org.bjca.anysign.android.R2.api.SignRule.KWRule.SigAlignMethod.below_keyword, 5));
		cn.org.bjca.anysign.android.R2.api.SignatureObj customer = new cn.org.bjca.anysign.android.R2.api.SignatureObj(21, rule, "客户签字框", -1, -1);
		customer.Signer = new cn.org.bjca.anysign.android.R2.api.Signer("李客户", "110105194912310021");
		api.addSignatureObj(customer);
		api.commit();
		com.solvivo.agent.activity.eb.EB_Sale_ElectronContractDetailActivity.api = api;
		Activity sign = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_ElectronContractSignActivity.class)
				.putExtra("template", template).putExtra("item", new com.solvivo.agent.entity.ContractInformationEntity()));
		sign.findViewById(R.id.ll_header_right).performClick();
		AgentStart.idle();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		AgentStart.idle();
		android.view.View doodle = com.solvivo.agent.start.XftJobsTest.findOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.getWindow().getDecorView(), cn.org.bjca.anysign.android.R2.api.view.DoodleView.class);
		long t = android.os.SystemClock.uptimeMillis();
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down and an up alone are enough for the pad to count as drawn here.
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 80, 0));
		android.view.ViewGroup root = (android.view.ViewGroup) doodle.getParent();
		((android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
		AgentStart.idle();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AgentStart.waitFor(() -> start.api.last("upload") != null, 10000);
		// The sign screen reloads its WebView by loadDataWithBaseURL; the last such data must
		// carry the uploaded address in the "yi" img src.
		assertTrue("the customer's signature is not in its place", AgentStart.waitFor(() -> shadowOf((android.webkit.WebView)
				sign.findViewById(R.id.web_pdf)).getLastLoadDataWithBaseURL().data.contains("src=\"http://127.0.0.1/yi.png\""), 10000));
	}

	/** 添加客户 as 400委托详情 opens it: back after typing asks before leaving, and the typed customer stays on screen. */
	@Test
	public void backOnATypedCustomerAsksFirst() throws Exception {
		Activity main = start.mainTabs();
		Activity input = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.CustomerInputActivity.class)
				.putExtra("name", "李客户").putExtra("telephone", "13900000000"));
		((EditText) input.findViewById(R.id.et_follow)).setText("周六来看房");
		// A full down and up pair is dispatched, since back handling may act on either edge.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AgentStart.idle();
		// The screen must stay open and show the leave-confirmation dialog with its unsaved-data
		// message.
		assertFalse("back dropped the typed customer", input.isFinishing());
		assertEquals("数据未保存，是否确认离开此页？", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_message)).getText().toString());
	}

	/** 捞客详情 as 公客池 opens it: back leaves the screen. */
	@Test
	public void backLeavesTheScoopUpCustomerDetail() throws Exception {
		Activity main = start.mainTabs();
		Activity detail = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.ScoopUpCustomerDetailActivity.class)
				.putExtra("Projname", "融创府").putExtra("Newcode", "1010").putExtra("Customerid", "C1"));
		// With no typed data on this screen, the same back pair must finish it without a dialog.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AgentStart.idle();
		assertTrue("back kept the screen open", detail.isFinishing());
	}

	/** 169.aspx's answer for an approved xfb user. */
	static final String APPROVED = "<NewisApproved>Y</NewisApproved><xfbUserType>1</xfbUserType>";

	/**
	 * The agent start as an xfb user (agentrole 0, useridentity 1: role "3") whom the xfb server (169.aspx) describes
	 * so; the main tabs' repeating alarm fired as the system fires it: the xfb chat socket connected, the user carrying
	 * the server's approval.
	 */
	private Activity xfbMainTabs(String about) throws Exception {
		// Reset so the connection wait below only succeeds once this test's service has connected.
		ChatService_XFB.isConnect = false; // a fresh process
		// The role fragment is spliced into the login answer by the fixture; agentrole 0 with
		// useridentity 1 makes the agent an xfb user.
		start.role = "<agentrole>0</agentrole><useridentity>1</useridentity>";
		// Wraps the caller's approval fragment in a 169.aspx answer with result 8500, e.g.
		// APPROVED gives NewisApproved Y and xfbUserType 1.
		start.api.answer("169.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>8500</result>" + about + "</root>");
		Activity main = start.mainTabs();
		// Robolectric does not fire alarms on its own, so the main screen's next scheduled alarm
		// is fired by hand, as the system would fire it.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		AgentStart.idle();
		// The alarm's work must have started ChatService_XFB.
		assertTrue(AgentStart.runStartedServices().contains(ChatService_XFB.class.getName()));
		// Both the socket and the approval flag taken from 169.aspx must be set; the approval
		// arrives separately, so up to 30 s is allowed.
		boolean connected = AgentStart.waitFor(() -> ChatService_XFB.isConnect
				&& com.solvivo.agent.AgentApp.getSelf().getUserInfo_Xfb().isApproved != null, 30000);
		// The failure message reports the socket state and whether 169.aspx was ever asked, to
		// tell which half failed.
		assertTrue("no xfb chat connected with the approval of 169.aspx (socket " + ChatService_XFB.isConnect + ", 169.aspx asked "
				+ (start.api.last("169.aspx") != null) + ")", connected);
		return main;
	}

	/** No chat open: a client's two texts raise the notification, which opens the xfb chat with both; back shows the chat list. */
	@Test
	public void twoTextsOfAClientNotifyAndOpenTheXfbChat() throws Exception {
		xfbMainTabs(APPROVED);
		// A relay peer whose messages are addressed to the agent's "x:" user.
		ChatJobsTest.Peer client = new ChatJobsTest.Peer(start.chat.url(), "x:" + AgentStart.USERNAME);
		assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
		client.say("你好");
		client.say("房子还在吗");
		NotificationManager notices = (NotificationManager) AgentStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both texts must be stored as new and notification id 1 must exist with a ticker naming 2
		// messages; all three may lag behind delivery.
		assertTrue("no notification", AgentStart.waitFor(() -> new ChatDbManager(AgentStart.app()).getAllNewCount() == 2
				&& shadowOf(notices).getNotification(1) != null && shadowOf(notices).getNotification(1).tickerText.toString().contains("2条"), 10000));
		// The notification's PendingIntent is unwrapped to the Intent it was built from.
		Intent open = shadowOf(shadowOf(notices).getNotification(1).contentIntent).getSavedIntent();
		// The intent is resolved through the package manager, so the check holds whether it names
		// its component or not.
		String screen = AgentStart.app().getPackageManager().resolveActivity(open, 0).activityInfo.name;
		assertEquals(solrinor.app.xfb.activity.chat.ChatActivity.class.getName(), screen);
		// The class name is set on a copy so AgentStart.launch can build that activity from the
		// notification's own extras.
		Activity chat = AgentStart.launch(new Intent(open).setClassName(AgentStart.app(), screen));
		ListView rows = (ListView) chat.findViewById(R.id.lv);
		assertEquals(2, rows.getCount());
		// Row 1 holds the later text, so the chat keeps arrival order.
		assertEquals("房子还在吗", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_chatcontent)).getText().toString());
		// Only ACTION_DOWN is sent; the chat reacts to it by starting the chat list rather than
		// finishing silently.
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity list = AgentStart.launch(AgentStart.nextStarted(chat, 5000));
		assertEquals(solrinor.app.xfb.activity.chat.ChatListActivity.class, list.getClass());
		ListView conversations = (ListView) list.findViewById(R.id.lv);
		// Both texts come from one client, so they form a single conversation.
		assertEquals(1, conversations.getAdapter().getCount());
		client.closeBlocking();
	}

	/** The xfb chat list: after the find-house (radar) group's row was opened, a chat selected and deleted goes, and the group stays. */
	@Test
	public void aChatDeletedAfterOpeningTheRadarGroupGoesAndTheGroupStays() throws Exception {
		xfbMainTabs(APPROVED);
		ChatDbManager db = new ChatDbManager(AgentStart.app());
		// The radar group's chat, filed as a callXF message files it.
		solrinor.app.xfb.chatManager.tools.Chat radar = radarChat(db);
		solrinor.app.xfb.chatManager.tools.Chat chat = new solrinor.app.xfb.chatManager.tools.Chat();
		chat.command = "chat";
		chat.form = "x:wang01";
		chat.user_key = "x:" + AgentStart.USERNAME + "_x:wang01chat_";
		chat.isComMsg = 1;
		// A second, ordinary chat, so the list shows the group and one plain row.
		db.insert(chat);
		Activity list = AgentStart.launch(new Intent(AgentStart.app(), solrinor.app.xfb.activity.chat.ChatListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.lv);
		// Two rows are expected: the radar group row and the ordinary chat row.
		assertTrue("no chats listed", AgentStart.waitFor(() -> rows.getCount() == 2, 10000));
		// Row 1 is opened first; the deletion below then has to work with the list state this
		// click leaves behind.
		rows.performItemClick(null, 1, 1);
		// The first header-right tap enters delete mode, so the check box at row 0 can be ticked;
		// the second tap deletes what is checked.
		list.findViewById(R.id.ll_header_right).performClick();
		((android.widget.CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.cb_del)).setChecked(true);
		list.findViewById(R.id.ll_header_right).performClick();
		// All stored chats are read back; only the radar chat may remain.
		java.util.List<solrinor.app.xfb.chatManager.tools.Chat> left = db.getAllList(Long.MAX_VALUE);
		assertEquals(1, left.size());
		assertEquals(radar.user_key, left.get(0).user_key);
	}

	/** The xfb chat as 我的房源 opens it, on the socket from the start: two texts reach the owner and are confirmed; an empty one is refused. */
	@Test
	public void xfbChatSendsTwoTextsOnTheSocketOfTheStart() throws Exception {
		Activity main = xfbMainTabs(APPROVED);
		// A relay peer logged in as the owner through the extra username header, again
		// URL-encoded.
		ChatJobsTest.Peer owner = new ChatJobsTest.Peer(start.chat.url(), "x:" + AgentStart.USERNAME);
		owner.addHeader("username", URLEncoder.encode("l:李业主", "UTF-8"));
		assertTrue(owner.connectBlocking(10, TimeUnit.SECONDS));
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李业主").putExtra("username", "l:李业主"));
		EditText input = (EditText) chat.findViewById(R.id.et_keywored);
		for (String text : new String[] { "你好", "房子还在吗" }) {
			input.setText(text);
			chat.findViewById(R.id.btn_sub).performClick();
			// next() returns the next JSON frame the owner receives.
			JSONObject got = owner.next();
			assertEquals(text, got.getString("message"));
			// The frame's messagekey is the bind argument for the database lookup below.
			String[] falg = { got.getString("messagekey") };
			assertTrue("not confirmed", AgentStart.waitFor(() -> {
				// Polls the chat table until the row with that key has falg "1"; the cursor is
				// closed on each poll so repeated polls leak none.
				android.database.Cursor c = solrinor.app.xfb.chatManager.tools.DatabaseManager.getInstance(chat).open()
						.rawQuery("select falg from chat where messagekey=?", falg);
				boolean sent = c.moveToFirst() && "1".equals(c.getString(0));
				c.close();
				return sent;
			}, 10000));
		}
		// Whitespace-only input counts as empty and must be refused with a toast rather than sent.
		input.setText("  ");
		chat.findViewById(R.id.btn_sub).performClick();
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
		owner.closeBlocking();
	}

	/** An xfb user whom 169.aspx gives no approval and type 0: a client's text is not kept (a later notice is). */
	@Test
	public void aTextToAnUnapprovedXfbUserIsNotKept() throws Exception {
		// An unapproved user of type 0; the test expects received texts to be dropped for such a
		// user.
		xfbMainTabs("<NewisApproved>N</NewisApproved><xfbUserType>0</xfbUserType>");
		ChatJobsTest.Peer client = new ChatJobsTest.Peer(start.chat.url(), "x:" + AgentStart.USERNAME);
		assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
		client.say("你好");
		// An xf_notice frame from the customer to the agent; notices must still be kept for an
		// unapproved user.
		client.send(new JSONObject().put("command", "xf_notice").put("form", ChatJobsTest.CUSTOMER).put("sendto", "x:" + AgentStart.USERNAME)
				.put("message", "楼盘动态").put("messagetime", "2026-12-13 10:05:00").put("messageid", "n1").put("messagekey", "nk1").toString());
		ChatDbManager db = new ChatDbManager(AgentStart.app());
		// One stored person whose only row is the notice means the earlier text was not stored.
		assertTrue("the notice was not kept", AgentStart.waitFor(() -> db.getCountPerson() == 1
				&& "xf_notice".equals(db.getAllList(Long.MAX_VALUE).get(0).command), 10000));
		// Only the notice is counted as new.
		assertEquals(1, (int) db.getAllNewCount());
		client.closeBlocking();
	}

	/** With no chat screen open, a 问答 notice (purpose xfbwenda) that carries no content is noticed and opens the ask list. */
	@Test
	public void anAskNoticeWithoutContentNotifies() throws Exception {
		xfbMainTabs(APPROVED);
		ChatJobsTest.Peer client = new ChatJobsTest.Peer(start.chat.url(), "x:" + AgentStart.USERNAME);
		assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
		// The notice's purpose is xfbwenda and it carries no content field, only a message.
		client.send(new JSONObject().put("command", "xf_notice").put("form", ChatJobsTest.CUSTOMER).put("sendto", "x:" + AgentStart.USERNAME)
				.put("purpose", "xfbwenda").put("message", "新问题").put("messagetime", "2026-12-13 10:05:00").put("messageid", "n1")
				.put("messagekey", "nk1").toString());
		NotificationManager notices = (NotificationManager) AgentStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Any notification whose content intent carries the ask-list refresh action passes; other
		// notifications are skipped.
		assertTrue("no notice opening the ask list", AgentStart.waitFor(() -> {
			for (Notification n : shadowOf(notices).getAllNotifications()) {
				if (n.contentIntent != null && "com.solvivo.xf.intent.asklist.refresh.xfb"
						.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
					return true;
				}
			}
			return false;
		}, 10000));
		client.closeBlocking();
	}

	/** A floor plan (as 我的店铺 opens it) whose price the server gives as text: its detail shows, with no total. */
	@Test
	public void apartmentWithATextPriceShowsItsDetail() throws Exception {
		Activity main = start.mainTabs();
		// price_num is text rather than a number, with 89.5 as the building area.
		start.api.answer("140.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>5900</result><hid>H1</hid>"
				+ "<title>A户型</title><room>3</room><hall>2</hall><toilet>1</toilet><kitchen>1</kitchen>"
				+ "<price_num>待定</price_num><buildingarea>89.5</buildingarea></root>");
		Activity detail = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.ApartmentDetailActivity.class)
				.putExtra("hid", "H1").putExtra("currentTag", 0));
		TextView room = (TextView) detail.findViewById(R.id.tv_apartment_room);
		// The room line is built from room, hall, toilet and kitchen: 3, 2, 1, 1 give "3室2厅1卫1厨".
		assertTrue("no detail shown", AgentStart.waitFor(() -> "3室2厅1卫1厨".equals(room.getText().toString()), 10000));
		assertFalse(detail.isFinishing());
		// The text price is shown as it is, followed by the unit; the total stays empty rather
		// than being computed from it.
		assertEquals("待定元/㎡", ((TextView) detail.findViewById(R.id.tv_apartment_unit_price)).getText().toString());
		assertEquals("", ((TextView) detail.findViewById(R.id.tv_apartment_total_price)).getText().toString());
	}

	/** The identity check screen (as the xfb chat list's 去认证 opens it): a volume key leaves it open with what was typed. */
	@Test
	public void aVolumeKeyKeepsTheIdentityCheckOpen() throws Exception {
		Activity main = start.mainTabs();
		Activity attest = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.AttestStatusActivity.class));
		EditText name = (EditText) attest.findViewById(R.id.ed_realname);
		name.setText("王经纪");
		// A volume key pair must be passed on without closing the screen or clearing the typed
		// name.
		attest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		attest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		AgentStart.idle();
		assertFalse("the screen closed", attest.isFinishing());
		assertEquals("王经纪", name.getText().toString());
	}

	/** A 同行圈 post without pictures, opened as PeerAdapter opens it (203.aspx): its author and text are shown. */
	@Test
	public void peerPostWithoutPicturesOpens() throws Exception {
		Activity main = start.mainTabs();
		// A thread with no picture elements, with the author's name and content.
		start.api.answer("203.aspx", "<root><result>10500</result><reply_count>0</reply_count><agree_count>0</agree_count>"
				+ "<thread><tid>T1</tid><userid>2002</userid><realname>王顾问</realname><content>今天开盘</content></thread></root>");
		Activity post = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.FriendsDetailActivity.class)
				.putExtra("userid", "2002").putExtra("tid", "T1").putExtra("position", "0").putExtra("currentTag", 0));
		ListView list = (ListView) post.findViewById(R.id.lv_friends);
		// The adapter is only set once 203.aspx has been parsed, so its presence marks the post as
		// loaded.
		assertTrue("the post was not shown", AgentStart.waitFor(() -> list.getAdapter() != null, 10000));
		// Position 0 is the header row that shows the author and the text.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("王顾问 今天开盘", ((TextView) header.findViewById(R.id.tv_friends_name)).getText() + " "
				+ ((TextView) header.findViewById(R.id.tv_friends_content)).getText());
		assertFalse(post.isFinishing());
	}

	/** 首页 周边顾问 → 楼盘管理 → 已删除: the deleted projects (GetUserProjHistoryList) are listed. */
	@Test
	public void housesManageListsTheDeletedProjects() throws Exception {
		// Registered first, because the list is requested as soon as the manage screen switches to
		// its deleted tab.
		start.api.answer("GetUserProjHistoryList", "<root><result>1</result><count>1</count>"
				+ "<xfbuesrprojhistorymodel><newcode>1010</newcode><projname>融创府</projname></xfbuesrprojhistorymodel></root>");
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		// tapEntry finds the home grid's entry by its label and taps it.
		com.solvivo.start.StartAgentcloud.tapEntry(home, "function_panel_gridview", "周边顾问");
		Activity portal = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		portal.findViewById(R.id.ebv_building_manger).performClick();
		Activity manage = AgentStart.launch(AgentStart.nextStarted(portal, 5000));
		// radio_button1 switches the manage screen to its deleted-projects list.
		manage.findViewById(R.id.radio_button1).performClick();
		ListView rows = (ListView) manage.findViewById(R.id.lv_list_loupan);
		assertTrue("no deleted project", AgentStart.waitFor(() -> rows.getCount() == 1, 10000));
		assertEquals("融创府", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_house_name)).getText().toString());
	}
	/** 房客匹配 (opened as its xfb callers open it): an approved agent taps a match's chat icon; the chat opens with that row's chat user. */
	@Test
	public void houseMatchChatOpensWithTheRowsChatUser() throws Exception {
		Activity main = xfbMainTabs(APPROVED);
		// One contact whose chatusername has no prefix.
		start.api.answer("388.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>19701</result>"
				+ "<contact><realnames>李业主</realnames><chatusername>yezhu01</chatusername><cid>C9</cid></contact></root>");
		Activity match = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.MyHouseResourceActivity.class));
		((EditText) match.findViewById(R.id.et_price)).setText("300");
		match.findViewById(R.id.bt_pipei).performClick();
		ListView rows = (ListView) match.findViewById(R.id.lv_list);
		// Two rows are expected for the one contact in the answer, with the contact's row at
		// position 1.
		assertTrue("no match", AgentStart.waitFor(() -> rows.getCount() == 2, 10000));
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_ll_list_Im).performClick();
		Intent chat = AgentStart.nextStarted(match, 5000);
		assertEquals(solrinor.app.xfb.activity.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the row's chat user prefixed by "l:".
		assertEquals("l:yezhu01", chat.getStringExtra("username"));
	}

	/** 在售项目 (opened as its xfb callers open it): after a search that filled a page, 取消 shows the first page anew, not the next page added to the search's rows. */
	@Test
	public void cancelledProjectSearchShowsTheFirstPageAnew() throws Exception {
		start.api.answer("329.aspx", projectPage("项目"));
		Activity main = start.mainTabs();
		Activity projects = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.OnSaleProjectActivity.class));
		ListView rows = (ListView) projects.findViewById(R.id.pulltorefreshlistview_onseale);
		// Counts only data rows: the pull-to-refresh list also holds header and footer views.
		IntSupplier shown = () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
		// 20 is one full page from projectPage.
		assertTrue("no projects", AgentStart.waitFor(() -> shown.getAsInt() == 20, 10000));
		projects.findViewById(R.id.rl_search).performClick();
		// The answer is switched before typing, so the search request gets rows starting with the
		// search marker.
		start.api.answer("329.aspx", projectPage("搜索"));
		((EditText) projects.findViewById(R.id.et_search)).setText("项目");
		assertTrue("no search shown", AgentStart.waitFor(() -> shows(rows, "搜索"), 10000));
		// The answer is switched again before cancelling; the reload must show these rows.
		start.api.answer("329.aspx", projectPage("全部"));
		projects.findViewById(R.id.tv_cancle).performClick();
		assertTrue("no reload shown", AgentStart.waitFor(() -> shows(rows, "全部"), 10000));
		// Still 20 rows with the first reload row at the top: had the next page been appended to
		// the search rows, the count would be higher and the first row a search row.
		assertEquals(20, shown.getAsInt());
		assertEquals("全部1", ((OnsaleInfo) rows.getItemAtPosition(rows.getHeaderViewsCount())).projname);
	}

	/** 我的评价 (as 我的店铺 opens it) when 236.aspx gives the good count but no bad count: the screen stays, with 差评(0). */
	@Test
	public void appraisalsWithoutABadCountShowZeroBad() throws Exception {
		Activity main = start.mainTabs();
		// good is given but no bad element at all.
		start.api.answer("236.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>12800</result><count>1</count>"
				+ "<good>1</good><one><content>很专业</content></one></root>");
		Activity appraise = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.ShopMyAppraiseActivity.class)
				.putExtra("myreply", "1"));
		TextView good = (TextView) appraise.findViewById(R.id.tv_myappraise_good);
		assertTrue("no counts shown", AgentStart.waitFor(() -> "好评(1)".equals(good.getText().toString()), 10000));
		// A missing bad count must show as 0 and leave the screen open.
		assertEquals("差评(0)", ((TextView) appraise.findViewById(R.id.tv_myappraise_bad)).getText().toString());
		assertFalse(appraise.isFinishing());
	}

	/** A chat's https link (as the xfb chat opens it in 链接详情): the page loads that address as it is. */
	@Test
	public void anHttpsChatLinkLoadsAsItIs() throws Exception {
		Activity main = start.mainTabs();
		Activity page = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.XfWapDetailActivity.class)
				.putExtra("from", "chat").putExtra("xf_url", "https://m.example/news/1.html"));
		// The WebView's last loaded address must equal the extra exactly, with no rewriting of the
		// scheme.
		assertEquals("https://m.example/news/1.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_wap)).getLastLoadedUrl());
	}
	/** Whether a project row whose name starts with that text is shown. */
	private static boolean shows(ListView rows, String name) {
		// Walks only data positions, between the header views and the footer views.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			if (((OnsaleInfo) rows.getItemAtPosition(i)).projname.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	/** A full page (20) of 329.aspx projects named name1 … name20. */
	private static String projectPage(String name) {
		// outcode 100 heads the answer; the projects follow it.
		StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><outcode>100</outcode>");
		for (int i = 1; i <= 20; i++) {
			// Newcodes run 1001 to 1020 and names name1 to name20, so "项目" gives 项目1 … 项目20.
			page.append("<mallprojinfo><newcode>").append(1000 + i).append("</newcode><projname>").append(name).append(i)
					.append("</projname></mallprojinfo>");
		}
		return page.append("</root>").toString();
	}

	/** 公告 (as the xfb chat list opens it) with 25 announcements: scrolled to the end of the first 20, it shows the 25, each once. */
	@Test
	public void announcementsScrolledToTheEndShowTheNextPage() throws Exception {
		Activity main = start.mainTabs();
		// The announcement key is the agent's "x:" user followed by "_comp_msg", the same key the
		// screen is given below.
		String key = "x:" + AgentStart.USERNAME + "_comp_msg";
		// 25 notices: one full page of 20 and 5 more.
		for (int i = 1; i <= 25; i++) {
			solrinor.app.xfb.chatManager.tools.Chat notice = new solrinor.app.xfb.chatManager.tools.Chat();
			notice.command = "comp_msg";
			notice.user_key = key;
			notice.isComMsg = 1;
			notice.message = "公告" + i;
			new ChatDbManager(main).insert(notice);
		}
		Activity notices = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.AnnouncementActivity.class)
				.putExtra("command", "comp_msg").putExtra("user_key", key).putExtra("username", "comp_msg"));
		ListView rows = (ListView) notices.findViewById(R.id.lv);
		assertTrue("no announcements", AgentStart.waitFor(() -> rows.getCount() == 20, 10000));
		// Robolectric does not scroll, so the last row is selected and the listener's idle
		// callback is called directly to trigger loading.
		rows.setSelection(19);
		AgentStart.idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// This wait is expected to time out; it gives a duplicate load time to add rows beyond 25.
		AgentStart.waitFor(() -> rows.getCount() > 25, 3000);
		// Exactly 25 rows, and 25 distinct messages below, mean the second page was loaded once
		// with nothing repeated.
		assertEquals(25, rows.getCount());
		java.util.Set<Object> shown = new java.util.HashSet<Object>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((solrinor.app.xfb.chatManager.tools.Chat) rows.getItemAtPosition(i)).message);
		}
		assertEquals(25, shown.size());
	}

	/** 添加好友 (as the xfb chat list opens it): a search that fills a page of a larger total, scrolled to its end, asks for page 2 and adds its rows. */
	@Test
	public void friendSearchScrolledToTheEndAddsTheNextPage() throws Exception {
		Activity main = start.mainTabs();
		// Page 1 holds advisers 1 to 20 of a total of 25.
		start.api.answer("210.aspx", advisers(1, 20));
		Activity add = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatAddFriendActivity.class));
		((EditText) add.findViewById(R.id.et_chat_add_friend_search)).setText("顾问");
		ListView rows = (ListView) add.findViewById(R.id.lv_add_friend_type);
		assertTrue("no advisers", AgentStart.waitFor(() -> rows.getCount() == 20, 10000));
		// The answer is switched before scrolling, so the page-2 request gets advisers 21 to 25.
		start.api.answer("210.aspx", advisers(21, 25));
		rows.setSelection(19);
		AgentStart.idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue("no next page", AgentStart.waitFor(() -> rows.getCount() == 25, 10000));
		// The last 210.aspx request must have asked for page 2.
		assertEquals("2", start.api.last("210.aspx").params.get("page"));
		// Row 0 is still the first adviser, so page 2 was added to the rows rather than replacing
		// them.
		assertEquals("顾问1", ((solrinor.app.xfb.entity.FriendAgentInfo) rows.getItemAtPosition(0)).realname);
	}

	/** A 210.aspx answer of 25 advisers in all, holding 顾问from … 顾问to. */
	private static String advisers(int from, int to) {
		// The total is fixed at 25 whatever range is listed, so the screen sees more pages after
		// the first 20; each entry gets user id i, username "gw"+i and realname "顾问"+i.
		StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>11200</result><count>25</count>");
		for (int i = from; i <= to; i++) {
			page.append("<one><user_id>").append(i).append("</user_id><username>gw").append(i).append("</username><realname>顾问")
					.append(i).append("</realname></one>");
		}
		return page.append("</root>").toString();
	}

	/** The xfb chat list's find-house (radar) group, opened: a chat tapped in it opens that conversation. */
	@Test
	public void aChatInTheRadarGroupOpensItsConversation() throws Exception {
		xfbMainTabs(APPROVED);
		ChatDbManager db = new ChatDbManager(AgentStart.app());
		solrinor.app.xfb.chatManager.tools.Chat radar = radarChat(db);
		Activity list = AgentStart.launch(new Intent(AgentStart.app(), solrinor.app.xfb.activity.chat.ChatListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.lv);
		assertTrue("no group listed", AgentStart.waitFor(() -> rows.getCount() == 1, 10000));
		// The only row is the radar group; tapping it opens the group's own list.
		rows.performItemClick(null, 0, 0);
		Activity group = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		ListView chats = (ListView) group.findViewById(R.id.lv);
		assertTrue("no chat in the group", AgentStart.waitFor(() -> chats.getCount() == 1, 10000));
		chats.performItemClick(null, 0, 0);
		Intent open = AgentStart.nextStarted(group, 5000);
		assertEquals(solrinor.app.xfb.activity.chat.ChatActivity.class.getName(), open.getComponent().getClassName());
		// The chat is opened with the stored chat itself as its message extra, keyed as the radar
		// chat.
		assertEquals(radar.user_key, ((solrinor.app.xfb.chatManager.tools.Chat) open.getSerializableExtra("message")).user_key);
	}

	/** 添加银行卡 (as 实名认证成功 opens it): the code accepted, the add-card request (277.aspx) fails; the progress dialog goes. */
	@Test
	public void aFailedCardAddClosesItsProgressDialog() throws Exception {
		Activity main = start.mainTabs();
		// 289.aspx answers that the code is accepted; 277.aspx gets no answer here, which is the
		// failure this test needs.
		start.api.answer("289.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><Content>true</Content></root>");
		Activity add = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.AddBankCardActivity.class));
		add.findViewById(R.id.rl_choseBanks).performClick();
		// Feeds the bank chooser's result back as if it returned a bank name and ID for request
		// code 123.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 123, new Intent().putExtra("Name", "工商银行").putExtra("ID", "1"));
		((EditText) add.findViewById(R.id.et_cardNum)).setText("6222020200112233445");
		((EditText) add.findViewById(R.id.et_username)).setText("张三");
		((EditText) add.findViewById(R.id.et_yanzhengma)).setText("123456");
		add.findViewById(R.id.btn_commit).performClick();
		// The timeout toast marks the failed add.
		assertTrue("no failure told", AgentStart.waitFor(() -> "网络连接超时，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The progress dialog shown for the request must be dismissed after the failure.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** 淘客户 (as 公客池 opens it): 100万以下 asks 523.aspx for 0 to 100万, 500万以上 for 500万 up; a customer with only a min reads 万以上. */
	@Test
	public void customerMatchAsksForThePriceOptionsRange() throws Exception {
		Activity main = start.mainTabs();
		// The only customer has a minimum price of 500 and no maximum.
		start.api.answer("523.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result>"
				+ "<maininfo><realname>王先生</realname><Require_price_min>500</Require_price_min></maininfo></root>");
		Activity tao = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.TaoCustomerActivity.class));
		tao.findViewById(R.id.rl_price_id).performClick();
		// Option 1 is 100万以下, which must be sent as min 0 and max 100.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		tao.findViewById(R.id.bt_matching).performClick();
		assertTrue("no match asked", AgentStart.waitFor(() -> start.api.last("523.aspx") != null, 10000));
		assertEquals("0", start.api.last("523.aspx").params.get("Require_price_min"));
		assertEquals("100", start.api.last("523.aspx").params.get("Require_price_max"));
		tao.findViewById(R.id.rl_price_id).performClick();
		// Option 5 is 500万以上, which must be sent as min 500 with no max parameter.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
		tao.findViewById(R.id.bt_matching).performClick();
		ListView rows = (ListView) tao.findViewById(R.id.lv_list);
		assertTrue("no 500万以上 match", AgentStart.waitFor(() -> "500".equals(start.api.last("523.aspx").params.get("Require_price_min"))
				&& rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		assertEquals(null, start.api.last("523.aspx").params.get("Require_price_max"));
		// A customer with only a minimum reads as that minimum followed by "万以上/套".
		assertEquals("500万以上/套", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_price)).getText().toString());
	}

	/** 一键点销's customer list (as 在售项目's detail opens it) for an agent with no buildings: 类型 二居 is shown and searched for. */
	@Test
	public void aTypeChosenWithoutBuildingsIsSearchedFor() throws Exception {
		Activity main = start.mainTabs();
		// code 100 with no customers gives an empty list; only the sent parameters matter here.
		start.api.answer("549.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>100</code></root>");
		Activity choose = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.ChooseCustomerListActivity.class)
				.putExtra("projname", "望京新城").putExtra("newcode", "N100"));
		// The screen searches once on opening, before any type is chosen.
		assertTrue("no first search", AgentStart.waitFor(() -> start.api.last("549.aspx") != null, 10000));
		choose.findViewById(R.id.rl_huxing).performClick();
		((ListView) shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 2, 2);
		// The next search must carry the chosen type, and the header must show it.
		assertTrue("no 二居 search", AgentStart.waitFor(() -> "二居".equals(start.api.last("549.aspx").params.get("Require_huxing")), 10000));
		assertEquals("二居", ((TextView) choose.findViewById(R.id.tv02)).getText().toString());
	}

	/** The xfb sliding list (SlideListView2, its rows in the default side-layout mode): a quick tap on a closed row clicks it once. */
	@Test
	public void aQuickTapOnASlidingListRowClicksItOnce() throws Exception {
		// A one-element array, so the lambda can count clicks.
		final int[] clicks = new int[1];
		SlideListView2 list = slidingList();
		list.setOnItemClickListener((parent, view, position, id) -> clicks[0]++);
		touch(list, MotionEvent.ACTION_DOWN);
		touch(list, MotionEvent.ACTION_UP);
		// Advances the main looper 500 ms so a click posted after the tap has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, clicks[0]);
	}

	/** The xfb sliding list: a tap on a row and a second press 100 ms later is no long press when the tap's timeout is up. */
	@Test
	public void aSecondPressSoonAfterATapIsNoLongPressYet() throws Exception {
		final int[] presses = new int[1];
		SlideListView2 list = slidingList();
		// The listener counts and returns true, consuming the long press.
		list.setOnItemLongClickListener((parent, view, position, id) -> ++presses[0] > 0);
		touch(list, MotionEvent.ACTION_DOWN);
		touch(list, MotionEvent.ACTION_UP);
		// The second press comes 100 ms after the first tap's up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(list, MotionEvent.ACTION_DOWN);
		// Idling to 50 ms short of the long-press timeout after the second press: no long press
		// may have fired yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() - 50));
		assertEquals(0, presses[0]);
	}

	/** The xfb sliding list: a row held past the long-press timeout is long-pressed once. */
	@Test
	public void aHeldSlidingListRowIsLongPressedOnce() throws Exception {
		final int[] presses = new int[1];
		SlideListView2 list = slidingList();
		list.setOnItemLongClickListener((parent, view, position, id) -> ++presses[0] > 0);
		touch(list, MotionEvent.ACTION_DOWN);
		// Held 500 ms past the long-press timeout with no up, the row must be long-pressed exactly
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
		assertEquals(1, presses[0]);
	}

	/** A SlideListView2 of three rows (each a row layout holding its text), shown as a screen's content. */
	private static SlideListView2 slidingList() {
		// A bare activity hosts the list, so no app screen logic is involved.
		Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		SlideListView2 list = new SlideListView2(host);
		// Resource 0 is never inflated because getView builds every row itself; each row is 100 px
		// tall, so (50,50) falls on the first row.
		list.setAdapter(new android.widget.ArrayAdapter<String>(host, 0, new String[] { "一", "二", "三" }) {
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				android.widget.LinearLayout row = new android.widget.LinearLayout(getContext());
				TextView text = new TextView(getContext());
				text.setText(getItem(position));
				row.addView(text, new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return row;
			}
		});
		// The list must be laid out before touches can hit a row.
		host.setContentView(list);
		AgentStart.idle();
		return list;
	}

	/** A touch of that action on the first row of the list. */
	private static void touch(View list, int action) {
		// Down time and event time are equal, so each event starts its own gesture time.
		long now = SystemClock.uptimeMillis();
		// (50,50) lies inside the first 100-px row.
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, 50, 0);
		list.dispatchTouchEvent(event);
		// The event is recycled once dispatched, since obtain takes it from a pool.
		event.recycle();
	}

	/** An APK downloaded to the files folder, the download over (message 2 to the xfb download handler): the phone's installer is handed it readable. */
	@Test
	public void aDownloadedApkIsHandedToTheInstallerReadable() throws Exception {
		Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		// Registers an installer activity with a VIEW filter for the APK MIME type on content and
		// file schemes, so the install intent resolves.
		android.content.ComponentName installer = new android.content.ComponentName("com.android.packageinstaller",
				"com.android.packageinstaller.InstallStart");
		android.content.IntentFilter apks = new android.content.IntentFilter(Intent.ACTION_VIEW);
		apks.addCategory(Intent.CATEGORY_DEFAULT);
		apks.addDataScheme("content");
		apks.addDataScheme("file");
		apks.addDataType("application/vnd.android.package-archive");
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(installer);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(installer, apks);
		// A three-byte file in the app's private files folder; the size check below expects 3.
		try (java.io.OutputStream apk = host.openFileOutput("app.apk", Context.MODE_PRIVATE)) {
			apk.write("APK".getBytes("UTF-8"));
		}
		// The handler is given the file name and a progress dialog; the DOWNLOADOVER message tells
		// it the download is complete.
		solrinor.app.xfb.utils.IntentUtils.getDownLoadHandler(host, "app.apk", new android.app.ProgressDialog(host))
				.sendEmptyMessage(solrinor.app.xfb.utils.FileUtils.DOWNLOADOVER);
		Intent install = AgentStart.nextStarted(host, 10000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK must be handed over as a content URI with read permission granted.
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying that URI must serve the file's display name and its size of 3 bytes.
		try (android.database.Cursor served = host.getContentResolver().query(install.getData(), null, null, null, null)) {
			assertTrue(served.moveToFirst());
			assertEquals("app.apk", served.getString(served.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
			assertEquals(3, served.getLong(served.getColumnIndex(android.provider.OpenableColumns.SIZE)));
		}
	}

	/** A chat from l:zhao01 kept in the find-house (radar) group, as a callXF message files it. */
	private static solrinor.app.xfb.chatManager.tools.Chat radarChat(ChatDbManager db) {
		// The key follows the agent-user, peer-form, command pattern used for ordinary chats.
		solrinor.app.xfb.chatManager.tools.Chat radar = new solrinor.app.xfb.chatManager.tools.Chat();
		radar.command = "chat";
		radar.form = "l:zhao01";
		radar.user_key = "x:" + AgentStart.USERNAME + "_l:zhao01chat_";
		// insertRadarnew stores the chat among the radar entries; the last message set to "callXF"
		// is what files it in the group.
		db.insertRadarnew(radar);
		db.updateLastMessage(radar.user_key, "callXF");
		return radar;
	}
}
