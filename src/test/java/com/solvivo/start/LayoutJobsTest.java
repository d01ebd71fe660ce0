/*
 * These tests open agentcloud screens the way a user reaches them, from the app's launch or its
 * main tabs, and check which activity opens and what its views show. Server replies are registered
 * by call name through `StartAgentcloud.api` before the screen that asks for them opens.
 * Navigation goes by view id names through `click`, `type` and `tab`, and each newly started
 * screen is picked up with `waitStarted` then `start`, or with `next`. Replies registered in
 * `documents` are set once for the whole class. `enterpriseTabs` replaces the login reply so that
 * the account logs in as an enterprise.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agentcloud.entity.FunctionEntity;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/** Agentcloud screens whose layouts were mended, each opened from the start as a user reaches it. */
public class LayoutJobsTest extends AgentcloudJobs {
	/** GetAgentDetailNew: a found agent, so 我的 refreshes its confirmation badge. */
	private static final String AGENT_DETAIL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
			+ "<agentname>张经纪</agentname></root>";
	/** jjy_qualindividual: the agent's confirmed personal record. */
	private static final String PERSON = "{\"code\":\"100\",\"message\":\"成功\",\"data\":{\"realName\":\"张经纪\","
			+ "\"identityNumber\":\"110101199001011234\",\"city\":\"北京\",\"qualIndivdualPictures\":[]}}";

	/**
	 * Runs once before any test, so these two replies stay registered for every test in the class,
	 * including tests that register other call names afterwards.
	 */
	@BeforeClass
	public static void documents() throws Exception {
		StartAgentcloud.api.answer("GetAgentDetailNew", AGENT_DETAIL);
		StartAgentcloud.api.answer("jjy_qualindividual", PERSON);
	}

	/** 我的 of a confirmed agent (the start's login, authstatus 1) → 已认证 → his confirmed personal details. */
	@Test
	public void confirmedAgentOpensHisConfirmedDetails() throws Exception {
		// A false manifest check makes JUnit skip the test rather than fail it, and every test
		// here opens with the same guard.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Answers user detail with an empty object, unlike the unconfirmed test, which supplies
		// `certifiedStatus` "0" in the same call.
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{}");
		// In these tests, index 4 of the main tabs is the 我的 screen.
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		// Waiting until `tv_gotoconfirm` is gone shows the screen has settled on the confirmed
		// branch before `tv_isconfirm` is tapped. `waitFor` returns false if that does not happen
		// within 5000 ms.
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.view(mine, "tv_gotoconfirm").getVisibility() == View.GONE, 5000));
		StartAgentcloud.click(mine, "tv_isconfirm");
		// Waits up to 5000 ms for the activity the tap started, then brings it up so its views can
		// be read.
		Activity info = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("HaveConfirmedCompanyInfoActivity", info.getClass().getSimpleName());
		TextView name = (TextView) StartAgentcloud.view(info, "tv_real_person_name");
		// The result of the wait is not asserted here, so a name that never arrives is caught by
		// the comparison below instead.
		AgentStart.waitFor(() -> name.getText().length() > 0, 5000);
		assertEquals("张经纪", name.getText().toString());
		assertEquals("110101199001011234", ((TextView) StartAgentcloud.view(info, "tv_confirm_personid")).getText().toString());
	}

	/** 我的 of an agent whose record the server reports unconfirmed → 去认证 → the personal identification form. */
	@Test
	public void unconfirmedAgentOpensIdentification() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// `certifiedStatus` "0" is what sends 我的 down the unconfirmed branch; the city given here
		// is what the form is expected to show.
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{\"code\":\"100\",\"data\":{\"certifiedStatus\":\"0\","
				+ "\"city\":\"北京\",\"mobile\":\"13800000000\",\"realName\":\"张经纪\"}}");
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		// This is the mirror of the confirmed test: `tv_isconfirm` must be hidden before
		// `tv_gotoconfirm` is tapped.
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.view(mine, "tv_isconfirm").getVisibility() == View.GONE, 5000));
		StartAgentcloud.click(mine, "tv_gotoconfirm");
		Activity form = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("IdentificationActivity", form.getClass().getSimpleName());
		TextView city = (TextView) StartAgentcloud.view(form, "tv_city_person");
		AgentStart.waitFor(() -> city.getText().length() > 0, 5000);
		assertEquals("北京", city.getText().toString());
		assertTrue(StartAgentcloud.view(form, "bt_submit_identify").isShown());
	}

	/** An enterprise (中介超市, customertype 2) account logs in to its own tabs: 工作台 first, then 我的. */
	@Test
	public void enterpriseLoginOpensItsTabs() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Performs the whole launch and login with `customertype` 2 and returns the tab host that
		// the login opened.
		TabActivity tabs = enterpriseTabs();
		assertEquals("MainTabEnterpriseActivity", tabs.getClass().getSimpleName());
		// The local activity manager's current activity is the screen embedded in the selected
		// tab; for this account that is 工作台 at first.
		assertEquals("WorkBenchActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		((RadioButton) StartAgentcloud.view(tabs, "radio_button2")).setChecked(true);
		// Runs the work queued on the main looper, so the tab switch triggered by `setChecked` has
		// happened before the current activity is read.
		StartAgentcloud.idle();
		assertEquals("CompanyMineActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	/** 工作台 → 报买管理 opens its two tabs, 未处理 first, and 已处理 on a tap. */
	@Test
	public void portApplicationsOpenTheirTabs() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity workBench = enterpriseTabs().getLocalActivityManager().getCurrentActivity();
		GridView tools = (GridView) StartAgentcloud.view(workBench, "gridview_frequentlyused_tools");
		// Scans every tool in the grid and taps each one named 报买管理, passing its index as both
		// position and id. If no tool matches, nothing starts and the wait below fails.
		for (int i = 0; i < tools.getAdapter().getCount(); i++) {
			if ("报买管理".equals(((FunctionEntity) tools.getAdapter().getItem(i)).name)) {
				tools.performItemClick(null, i, i);
			}
		}
		TabActivity applications = (TabActivity) StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("PortAppilyCompanyActivity", applications.getClass().getSimpleName());
		// Tab 0 is 未处理, shown first; tapping `ll_treated` should move to tab 1.
		assertEquals(0, applications.getTabHost().getCurrentTab());
		StartAgentcloud.click(applications, "ll_treated");
		assertEquals(1, applications.getTabHost().getCurrentTab());
		assertEquals("PortAppliyStateSetectedCompanyActivity",
				applications.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	/** 我的 → 微店铺: the shop's houses that GetAppHouseStoreList gives, a row each. */
	@Test
	public void microShopListsItsHouses() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{}");
		// Two `apphousestoreinfoentity` elements should give exactly two rows, in the same order
		// as their `boardtitle` values.
		StartAgentcloud.api.answer("GetAppHouseStoreList", "<root><result>1</result><count>2</count>"
				+ "<apphousestoreinfoentity><boardtitle>阳光花园两居</boardtitle></apphousestoreinfoentity>"
				+ "<apphousestoreinfoentity><boardtitle>望京新城三居</boardtitle></apphousestoreinfoentity></root>");
		StartAgentcloud.click(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4), "rl_mic_shop");
		Activity shop = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		ListView houses = (ListView) StartAgentcloud.view(shop, "listview");
		// `getChildCount` counts rows that have actually been laid out, so this wait also covers
		// the list being drawn, not just filled.
		assertTrue(AgentStart.waitFor(() -> houses.getChildCount() == 2, 5000));
		assertEquals("阳光花园两居", ((TextView) houses.getChildAt(0).findViewById(R.id.house_item_title)).getText().toString());
		assertEquals("望京新城三居", ((TextView) houses.getChildAt(1).findViewById(R.id.house_item_title)).getText().toString());
	}

	/** 我的 → 我的红包 → a red packet whose detail the server answers with success and no data: the page opens. */
	@Test
	public void redPacketDetailWithoutDataOpens() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{}");
		// The reply holds one packet, `rpid` r1, which the detail request is later checked to
		// carry.
		StartAgentcloud.api.answer("jjy_queryRedpacketListByBidJSON", "{\"code\":\"1\",\"total\":\"1\",\"data\":[{\"rpid\":\"r1\","
				+ "\"totalAmount\":\"10\",\"availableAmount\":\"10\",\"redPackType\":\"1\",\"redPackStatus\":\"1\"}]}");
		StartAgentcloud.api.answer("jjy_redPacketDetailByRpidJSON", "{\"code\":\"1\",\"message\":\"成功\"}");
		StartAgentcloud.click(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4), "rl_my_redpacket");
		Activity packets = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		ListView list = (ListView) StartAgentcloud.view(packets, "lv_red_packet_list");
		// Besides the request having been sent, the list must count more than two entries even
		// though the reply holds one packet. That is why position 2, rather than 0, is the one
		// tapped below.
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_queryRedpacketListByBidJSON") != null && list.getCount() > 2, 10000));
		list.performItemClick(null, 2, 2);
		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("RedPacketDetailActivity", detail.getClass().getSimpleName());
		View rows = StartAgentcloud.view(detail, "slv_red_packet_detail");
		// Waits for the detail request, then for the no-data placeholder to be hidden, even though
		// the reply holds only `code` and `message`.
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_redPacketDetailByRpidJSON") != null
				&& StartAgentcloud.view(detail, "ll_red_packet_nodata").getVisibility() == View.GONE, 10000));
		assertEquals(View.VISIBLE, rows.getVisibility());
		// Checks that the tapped row's id, r1 from the list reply, reached the detail request as
		// its `rpid` parameter.
		assertEquals("r1", StartAgentcloud.api.last("jjy_redPacketDetailByRpidJSON").params.get("rpid"));
	}

	/** 我的 → the agent's name → 个人信息: a shown name with initials, such as J.R.Smith, can be typed. */
	@Test
	public void personalInfoTakesANameWithInitials() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getAppUserDetailJSON", "{}");
		StartAgentcloud.click(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4), "tv_agent_name");
		Activity info = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals("MyMessageActivity", info.getClass().getSimpleName());
		// Reading the field back checks that every character of the typed text, dots included, was
		// kept.
		StartAgentcloud.type(info, "et_show_name", "J.R.Smith");
		assertEquals("J.R.Smith", ((TextView) StartAgentcloud.view(info, "et_show_name")).getText().toString());
	}

	/** 我的 → 订单 → an order whose detail is answered without data: tapping its agent row leaves the detail open. */
	@Test
	public void orderDetailAnsweredWithoutDataStaysOpenOnTappingTheAgentRow() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// One order, id 501 in state 6, is listed, and its detail reply below carries no data.
		StartAgentcloud.api.answer("jjy_OrderListJSON", "{\"code\":\"1\",\"total\":\"1\",\"orderList\":[{\"orderId\":\"501\","
				+ "\"orderCode\":\"T501\",\"orderState\":\"6\",\"serviceMoney\":\"100\",\"buyer\":\"张经纪\"}]}");
		StartAgentcloud.api.answer("jjy_OrderdetailJSON", "{\"code\":\"1\",\"message\":\"成功\"}");
		TabActivity main = enterpriseTabs();
		// The check uses the fully qualified name, pinning the enterprise tab host's package as
		// well as its class.
		assertEquals("com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity", main.getClass().getName());
		// A tap on `radio_button2` switches to the enterprise 我的 tab, so the current local
		// activity is that screen.
		StartAgentcloud.click(main, "radio_button2");
		Activity mine = main.getLocalActivityManager().getCurrentActivity();
		StartAgentcloud.click(mine, "rl_my_order");
		Activity orders = StartAgentcloud.next(mine);
		final ListView rows = (ListView) StartAgentcloud.view(orders, "enterprise_order_list");
		// The adapter count includes header and footer views. With one header and one footer, for
		// example, the count must exceed 2 before any order row exists.
		assertTrue("no order listed", AgentStart.waitFor(
				() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000));
		// Builds the first order row straight from the adapter, skipping the headers, so it can be
		// tapped without depending on which rows are laid out.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		row.findViewById(R.id.order_detail_layout).performClick();
		final Activity detail = StartAgentcloud.next(orders);
		assertTrue("the detail did not load", AgentStart.waitFor(
				() -> StartAgentcloud.view(detail, "enterprise_order_detail_scrollview").getVisibility() == View.VISIBLE, 10000));

		// Tapping the agent row must start no new activity and must not finish the detail screen.
		StartAgentcloud.click(detail, "allocation_agent_layout");
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	/** The start's login typed by an enterprise account; answers the screen it opens. */
	private static TabActivity enterpriseTabs() throws Exception {
		// Only `customertype` changes, from 1 to 2. If `LOGIN` lacks that exact text,
		// `String.replace` returns it unchanged and the login stays a non-enterprise one.
		StartAgentcloud.api.answer("jjy_loginNew2",
				StartAgentcloud.LOGIN.replace("<customertype>1</customertype>", "<customertype>2</customertype>"));
		// Launches the application from the start; the first screen it moves to is the guide,
		// whose image is tapped to reach the login.
		Activity guide = StartAgentcloud.next(StartAgentcloud.launch(RuntimeEnvironment.getApplication()));
		StartAgentcloud.click(guide, "iv_image");
		Activity login = StartAgentcloud.next(guide);
		StartAgentcloud.type(login, "et_login_phone", "13800000000");
		StartAgentcloud.type(login, "et_login_code", "123456");
		StartAgentcloud.click(login, "btn_login");
		// Login gets a longer 20000 ms wait than other screens before its tab host is brought up.
		return (TabActivity) StartAgentcloud.start(StartAgentcloud.waitStarted(20000));
	}

	/** 我的 → 订单 (合同管理): the 交易取消 tab asks for the cancelled orders' states. */
	@Test
	public void theCancelledOrdersTabAsksForCancelledOrders() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// An empty order list is enough here, because only the request parameters are checked.
		StartAgentcloud.api.answer("jjy_OrderListJSON", "{\"code\":\"1\",\"total\":\"0\",\"orderList\":[]}");
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		StartAgentcloud.click(mine, "rl_my_order");
		Activity orders = StartAgentcloud.next(mine);
		// The first list request must be seen before the tab is tapped, so the later `last` call
		// reflects the request the tab made.
		assertTrue("no order list asked", AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_OrderListJSON") != null, 10000));
		StartAgentcloud.click(orders, "rb_trade_cancel");
		// The wait's result is ignored; the assertion below then reports the actual `orderState`
		// if "81,82" never arrived.
		AgentStart.waitFor(() -> "81,82".equals(StartAgentcloud.api.last("jjy_OrderListJSON").params.get("orderState")), 10000);
		assertEquals("81,82", StartAgentcloud.api.last("jjy_OrderListJSON").params.get("orderState"));
	}

	/** jjy_getagentcloud: seven days of exposure figures, which the home screens draw a day at a time on a timer. */
	private static final String EXPOSURE = "{\"message\":\"Success\",\"content\":[{\"exp\":\"30\",\"date\":\"20261204\"},"
			+ "{\"exp\":\"42\",\"date\":\"20261205\"},{\"exp\":\"25\",\"date\":\"20261206\"},{\"exp\":\"3\",\"date\":\"20261207\"},"
			+ "{\"exp\":\"18\",\"date\":\"20261208\"},{\"exp\":\"50\",\"date\":\"20261209\"},{\"exp\":\"27\",\"date\":\"20261210\"}]}";

	/** 首页's 七日曝光 chart: the timer that draws it a day at a time changes it on the screen's own thread. */
	@Test
	public void homeExposureChartIsDrawnOnTheScreensThread() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// The exposure reply is registered before the tab opens, so the chart's request is
		// answered from the start.
		StartAgentcloud.api.answer("jjy_getagentcloud", EXPOSURE);
		exposureDrawnOnTheScreensThread(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0));
	}

	/** 工作台's 七日曝光 chart of an enterprise account, drawn the same way. */
	@Test
	public void workBenchExposureChartIsDrawnOnTheScreensThread() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_getagentcloud", EXPOSURE);
		exposureDrawnOnTheScreensThread(enterpriseTabs().getLocalActivityManager().getCurrentActivity());
	}

	/** For two seconds: the chart changes (is invalidated) only while the main looper runs, and it is drawn. */
	private static void exposureDrawnOnTheScreensThread(Activity screen) throws Exception {
		// The view's shadow records invalidations, which is how each change of the chart is
		// observed.
		ShadowView chart = shadowOf(StartAgentcloud.view(screen, "sevenexposure_chart"));
		boolean drawn = false;
		// Polls for two seconds of wall-clock time, about forty rounds of 50 ms each.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
			// The flag is cleared and the test thread sleeps without idling the main looper. Any
			// invalidation seen right after the sleep was therefore made by another thread.
			chart.clearWasInvalidated();
			Thread.sleep(50);
			assertFalse("the chart was changed from another thread", chart.wasInvalidated());
			// Running the main looper's queued work is where the timer's posted changes should
			// land, so any invalidation here counts as a draw.
			StartAgentcloud.idle();
			drawn |= chart.wasInvalidated();
		}
		// At least one round must have seen the chart invalidated on the main looper.
		assertTrue("the chart was not drawn", drawn);
	}
}
