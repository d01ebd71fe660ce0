/*
 * Reaches the xfb order follow-up screens by launching the order detail screen directly with the
 * extras its callers pass. detailScreen answers 243.aspx and waits until the detail has loaded;
 * followUpScreen then taps 跟进 and launches the follow-up screen. The tests save a follow-up
 * through 244.aspx, save an edit through 261.aspx, and check that an empty follow-up is refused,
 * each time reading back what was sent.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import solrinor.app.xfb.activity.CloudCustomerDetailActivity;
import solrinor.app.xfb.activity.CloudCustomerGenJinActivity;

/**
 * The xfb order follow-up (订单详情 → 跟进 → 保存). The agent program offers no entry to these xfb screens, so the
 * test starts the detail screen as its xfb callers do (RobCustomerAdapter, CustomerNewDetailAdapter).
 */
public class XfbFollowUpJobsTest extends AgentJobs {

	/** The order's detail opened as RobCustomerAdapter opens it, then its 跟进 button: the follow-up screen. */
	private Activity followUpScreen() throws Exception {
		// Each test gets a freshly loaded detail, so the follow-up screen always belongs to order
		// C3001.
		Activity detail = detailScreen();
		detail.findViewById(R.id.btn_genjin).performClick();
		Intent next = AgentStart.nextStarted(detail, 5000);
		assertEquals(CloudCustomerGenJinActivity.class.getName(), next.getComponent().getClassName());
		return AgentStart.launch(next);
	}

	/** The order's detail (订单详情) opened as RobCustomerAdapter opens it, loaded from 243.aspx. */
	private Activity detailScreen() throws Exception {
		Activity main = start.mainTabs();
		// The answer has to be registered before launch, because the detail screen asks 243.aspx
		// while it is being created.
		start.api.answer("243.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>13500</result>"
				+ "<contactid>C3001</contactid><realname>李客户</realname><gender>1</gender><mobile>13900000000</mobile>"
				+ "<newcode>N100</newcode><projname>望京新城</projname><salestatus>到访</salestatus><trail_count>0</trail_count></root>");
		// These extras are the ones the detail screen reads to identify the order; contactid C3001
		// matches the answer above.
		final Activity detail = AgentStart.launch(new Intent(main, CloudCustomerDetailActivity.class)
				.putExtra("contactid", "C3001").putExtra("newcode", "N100").putExtra("mobile", "13900000000")
				.putExtra("mallid", "M1").putExtra("mainid", "5001"));
		// The bottom bar becoming visible is the sign that the 243.aspx answer has been applied;
		// the assertion fails if that does not happen before the timeout.
		assertTrue(AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// The detail request carries userid 1001, the same id the save requests are later checked
		// for.
		assertEquals("1001", start.api.last("243.aspx").params.get("userid"));
		return detail;
	}

	/** A typed follow-up is saved for the order (244.aspx) and the screen closes with its success toast. */
	@Test
	public void followUpIsSavedForTheOrder() throws Exception {
		final Activity genjin = followUpScreen();
		((EditText) genjin.findViewById(R.id.et_cloud_genjin)).setText("客户周六来看房");
		// The save answer is registered after typing and before the tap, so the tap's request gets
		// it.
		start.api.answer("244.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>13600</result><message>成功</message></root>");
		genjin.findViewById(R.id.ll_header_right).performClick();
		// nextToast waits for the toast, because the save finishes asynchronously.
		assertEquals("添加跟进成功！", AgentStart.nextToast(10000));
		ApiServer.Request save = start.api.last("244.aspx");
		assertEquals("客户周六来看房", save.params.get("desc_text"));
		assertEquals("C3001", save.params.get("contactid"));
		assertEquals("1001", save.params.get("userid"));
		// A successful save closes the follow-up screen.
		assertTrue(genjin.isFinishing());
	}

	/** 修改详情 of an order with no customer source, saved (261.aspx): no source "null" is sent for it. */
	@Test
	public void orderWithoutSourceIsSavedWithoutANullSource() throws Exception {
		Activity detail = detailScreen();
		detail.findViewById(R.id.rl_cloud_customer_detail).performClick();
		final Activity edit = AgentStart.launch(AgentStart.nextStarted(detail, 5000));
		// The edit screen shows its body only after its data has loaded; saving before that point
		// would not test the saved fields.
		assertTrue(AgentStart.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return edit.findViewById(R.id.sv_body).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		start.api.answer("261.aspx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>14700</result><message>成功</message></root>");
		edit.findViewById(R.id.ll_header_right).performClick();
		// The save is asynchronous, so the test waits for the 261.aspx request to appear before
		// reading its parameters.
		assertTrue(AgentStart.waitFor(() -> start.api.last("261.aspx") != null, 10000));
		assertEquals("C3001", start.api.last("261.aspx").params.get("contactid"));
		// The 243.aspx answer has no customer source, so the request must leave the parameter out
		// entirely and not send it with a text value.
		assertNull(start.api.last("261.aspx").params.get("customer_source"));
	}

	/** Saving with no follow-up text sends nothing and says why. */
	@Test
	public void emptyFollowUpIsRefused() throws Exception {
		Activity genjin = followUpScreen();
		// Nothing has been typed, so the save is tapped with an empty field.
		genjin.findViewById(R.id.ll_header_right).performClick();
		assertEquals("跟进内容不能为空", ShadowToast.getTextOfLatestToast());
		// No 244.aspx answer was registered and no request may have been made, so last returns
		// null.
		assertNull(start.api.last("244.aspx"));
	}
}
