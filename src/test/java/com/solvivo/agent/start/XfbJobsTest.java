package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import solrinor.app.xfb.service.ChatService_XFB;

/** The agent program's new-house (xfb) jobs after the agent login. */
public class XfbJobsTest extends AgentJobs {

	/** xfb chat (as CustomerNewDetailActivity opens it: the peer's name and user) opens for the agent who logged in. */
	@Test
	public void xfbChatOpensForTheLoggedInAgent() throws Exception {
		Activity main = start.mainTabs();
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李客户").putExtra("username", "l:kehu01"));
		assertFalse(chat.isFinishing());
		assertEquals(null, shadowOf(chat).getNextStartedActivity());
		assertNotNull(chat.findViewById(R.id.lv));
	}

	/**
	 * xfb chat as 我的房源 opens it (the owner's name, and "l:" and the name as the user): two texts typed and sent show as
	 * the agent's own rows; the first send starts the xfb chat service, which connects to the relay and carries the next
	 * text to the owner.
	 */
	@Test
	public void xfbChatShowsTwoSentTextsAsOwnRowsAndSendsThem() throws Exception {
		ChatService_XFB.isConnect = false; // a fresh process
		Activity main = start.mainTabs();
		final BlockingQueue<String> owner = new LinkedBlockingQueue<String>();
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
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李业主").putExtra("username", "l:李业主"));
		EditText input = (EditText) chat.findViewById(R.id.et_keywored);
		input.setText("你好");
		chat.findViewById(R.id.btn_sub).performClick();
		assertTrue("the send started no xfb chat service", AgentStart.runStartedServices().contains(ChatService_XFB.class.getName()));
		assertTrue("the xfb chat did not connect", AgentStart.waitFor(() -> ChatService_XFB.isConnect, 10000));
		input.setText("房子还在吗");
		chat.findViewById(R.id.btn_sub).performClick();
		AgentStart.idle();

		ListView rows = (ListView) chat.findViewById(R.id.lv);
		String[] texts = { "你好", "房子还在吗" };
		assertEquals(2, rows.getCount());
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertNotNull("not an own row", row.findViewById(R.id.iv_pic_right));
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		}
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
		api.commit();
		com.solvivo.agent.activity.eb.EB_Sale_ElectronContractDetailActivity.api = api;
		Activity sign = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_ElectronContractSignActivity.class)
				.putExtra("template", template).putExtra("item", new com.solvivo.agent.entity.ContractInformationEntity()));
		sign.findViewById(R.id.ll_header_right).performClick();
		AgentStart.idle();
		android.app.AlertDialog roles = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		roles.getListView().performItemClick(null, 0, 0);
		AgentStart.idle();
		android.app.Dialog pad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.view.View doodle = com.solvivo.agent.start.XftJobsTest.findOf(pad.getWindow().getDecorView(),
				cn.org.bjca.anysign.android.R2.api.view.DoodleView.class);
		long t = android.os.SystemClock.uptimeMillis();
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 80, 0));
		android.view.ViewGroup root = (android.view.ViewGroup) doodle.getParent();
		((android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
		AgentStart.idle();
		java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Solvivo_Agent/cache/pic_cache");
		assertEquals(1, folder.list().length);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AgentStart.waitFor(() -> start.api.last("upload") != null, 10000);
		assertNotNull("the signature was not uploaded", start.api.last("upload"));
	}
}
