/*
 * Runs the agent app's customer, leads, order and contract screens end to end under Robolectric.
 * Each test queues canned server answers with start.api.answer before the screen asks for them,
 * then opens the screen from a main tab or an explicit intent, clicks its views, and asserts on
 * list counts, texts and the parameters of the requests the screen sent. Customers can be seeded
 * straight into the phone store, and the store's connection is dropped before every test. Screens
 * that load in the background are checked with runsOn, which lets both the looper clock and
 * AsyncTask's pool settle before asking whether the screen is still open.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.CustomerListActivity;
import com.solvivo.agent.activity.eb.EB_Sale_KeYuanKaiFaActivity;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.database.DatabaseManager;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.RequireDisposition;
import com.solvivo.start.HouseInputJobsTest;
import com.solvivo.start.StartAgentcloud;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent program's customer jobs: 首页 客户管理 adds a customer and a follow-up; the 客户 tab lists, searches, opens. */
public class CustomerJobsTest extends AgentJobs {

	@Before
	public void freshDatabase() throws Exception {
		// each test on a fresh install: the app keeps one database connection for its process
		ReflectionHelpers.setStaticField(DatabaseManager.class, "sInstance", null);
	}

	@Test
	public void homeCustomerManagementAddsACustomerAndAFollowUp() throws Exception {
		// Tab 0 is the home tab; its grid entry 客户管理 must start CustomerListActivity, which the
		// class-name check below confirms before anything else runs.
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "客户管理");
		Intent toList = AgentStart.nextStarted(home, 5000);
		assertEquals(CustomerListActivity.class.getName(), toList.getComponent().getClassName());
		// The list screen is built from the very intent the home tab started, so whatever extras
		// it carries reach the screen, and setup() takes it through create, start and resume
		// before the form is used.
		ActivityController<CustomerListActivity> controller = Robolectric.buildActivity(CustomerListActivity.class, toList).setup();
		CustomerListActivity list = controller.get();

		// An empty name is tried first: the toast proves the form rejects it, and the later count
		// of exactly one row proves nothing was stored for it.
		StartAgentcloud.addCustomer(controller, "", "13900000003");
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		StartAgentcloud.addCustomer(controller, "赵六", "13900000003");
		final ListView rows = (ListView) list.findViewById(R.id.list_client);
		// The result of waitFor is not asserted here; the total-label assertion on the next line
		// fails if the row never arrived.
		AgentStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
		assertEquals("共1个客户", ((TextView) list.findViewById(R.id.tv_total_num)).getText().toString());

		// With a single customer in the list, row 0 is 赵六.
		Activity detail = open(list, rows);
		StartAgentcloud.click(detail, "llb_genjin");
		// The latest dialog is taken to be the one llb_genjin just opened; any other dialog shown
		// in between would make the id lookups below fail.
		Dialog followUp = ShadowDialog.getLatestDialog();
		((EditText) followUp.findViewById(R.id.editText)).setText("周六带看望京房源");
		followUp.findViewById(R.id.button_sure).performClick();
		// Idling the main looper lets the saved follow-up be drawn, so ll_genjin must then hold
		// exactly one child carrying the typed text.
		AgentStart.idle();
		LinearLayout followUps = (LinearLayout) detail.findViewById(R.id.ll_genjin);
		assertEquals(1, followUps.getChildCount());
		assertEquals("周六带看望京房源", ((TextView) followUps.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void customerTabListsSearchesAndOpensACustomer() throws Exception {
		// The main tabs come up first and the two customers are stored before tab 3 is opened, so
		// the tab's first load finds both and the label reads 共2个客户.
		Activity main = start.mainTabs();
		keep("赵六", "13900000003");
		keep("钱七", "13900000004");
		Activity tab = AgentStart.tab(main, 3);
		final ListView rows = (ListView) tab.findViewById(R.id.list_client);
		AgentStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);
		assertEquals("共2个客户", ((TextView) tab.findViewById(R.id.tv_total_num)).getText().toString());

		// The keyword field is tapped, filled, then tv_cancel is tapped; only after that does the
		// list narrow from 2 rows to the one matching 钱七.
		StartAgentcloud.click(tab, "et_keyword");
		StartAgentcloud.type(tab, "et_keyword", "钱七");
		StartAgentcloud.click(tab, "tv_cancel");
		AgentStart.waitFor(() -> rows.getAdapter().getCount() == 1, 10000);
		assertEquals(1, rows.getAdapter().getCount());
		// The single row left is 钱七, so the detail it opens must show that name.
		Activity detail = open(tab, rows);
		assertEquals("钱七", ((TextView) detail.findViewById(R.id.tv_username)).getText().toString());
	}

	/** Taps the list's first row and starts the customer screen it opens. */
	private static Activity open(Activity list, ListView rows) throws Exception {
		// A fresh view is built for row 0 and clicked directly, so this works only when the
		// adapter puts a click listener on the row view itself rather than relying on the
		// ListView's item click.
		rows.getAdapter().getView(0, null, rows).performClick();
		Intent intent = AgentStart.nextStarted(list, 5000);
		assertNotNull("the row opened nothing", intent);
		// The detail is compared by class name, so the check needs no import of that class.
		Activity detail = AgentStart.launch(intent);
		assertEquals("com.solvivo.agentcloud.activity.CustomerDetailActivity", detail.getClass().getName());
		return detail;
	}

	/** A customer the agent already keeps on the phone (the customer screens' own store). */
	private static void keep(String name, String tel) {
		// Only name and phone vary between seeded customers; the other fields are fixed and both
		// dates are the current time.
		Customer customer = new Customer(2001, 0, 0, null, name, "", tel, "", new Date(), new Date(), "");
		RequireDisposition need = new RequireDisposition();
		// A requirement with purpose 住宅 is attached before saving, so every seeded customer
		// carries one.
		need.setPurpose("住宅");
		customer.setRequireDisposition(need);
		new CustomerDbManager(AgentStart.app()).saveCRD(customer);
	}

	/** The app runs 4 s on (its clock and its background work, as the list's 3 s button task); false if the screen closed. */
	private static boolean runsOn(Activity screen) throws InterruptedException {
		// Advancing the main looper by 4 s runs every post delayed within that window, such as the
		// list's 3 s button task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Background work runs on real threads, so 4 s of wall-clock time must also pass; the end
		// time is fixed before waiting starts.
		final long end = System.currentTimeMillis() + 4000;
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Passes once those 4 s are over and AsyncTask's pool has no running task and nothing
		// queued; the assertion fails if that does not happen within 30 s.
		assertTrue(AgentStart.waitFor(() -> System.currentTimeMillis() > end && pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 30000));
		// A final idle drains the main-thread posts the finished background work left behind,
		// before the screen's state is read.
		AgentStart.idle();
		return !screen.isFinishing();
	}

	@Test
	public void addFriendFindsCustomer09AndStaysOpen() throws Exception {
		Activity main = start.mainTabs();
		// The search answer is queued before tab 2 opens, so the first IMSearchUser request gets
		// one hit, customer09.
		start.api.answer("IMSearchUser", "{\"searchinfo\":{\"count\":1},\"hits\":[{\"imusername\":\"customer09\",\"username\":\"customer09\","
				+ "\"nickname\":\"客户九\",\"usertype\":\"客户\"}]}");
		Activity tab = AgentStart.tab(main, 2);
		// The header's right button opens a popup window; position 1 of its list starts the
		// add-friend screen, read back from the tab.
		tab.findViewById(R.id.ll_header_right).performClick();
		ListView pop = (ListView) shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_refresh_pop);
		pop.performItemClick(null, 1, 1);
		Activity add = AgentStart.launch(AgentStart.nextStarted(tab, 5000));
		((EditText) add.findViewById(R.id.et_keyword)).setText("customer09");
		final ListView rows = (ListView) add.findViewById(R.id.lv_friend);
		// The ListView wraps its adapter for header or footer views, so the count is read from the
		// wrapped adapter.
		assertTrue(AgentStart.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1, 20000));
		View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
		// The expected name joins usertype and nickname with a dash: 客户 + - + 客户九.
		assertEquals("客户-客户九", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertTrue("the screen closed", runsOn(add));
	}

	@Test
	public void aCustomerReminderOpensTheLeadsListThatStaysOpen() throws Exception {
		// The static flag is cleared first, so the wait below sees the connect made by this test's
		// start and not one left from an earlier test.
		ChatService.isConnect = false;
		Activity main = start.mainTabs();
		assertTrue(AgentStart.waitFor(() -> ChatService.isConnect, 20000));
		// A second client connects to the test chat server under the agent's username and pushes
		// the notice the agent should receive.
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(start.chat.url(), AgentStart.USERNAME);
		assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
		// A notice with purpose eb_remind must become a single conversation row titled 提醒 in tab
		// 2.
		peer.send(new JSONObject().put("command", "notice").put("purpose", "eb_remind").put("form", "system").put("sendto", AgentStart.USERNAME)
				.put("message", "新客源待跟进").put("housetitle", "客源提醒").put("msgContent", "1|").put("messagetime", "2026-12-13 10:05:00")
				.put("messageid", "n1").put("messagekey", "nk1").toString());
		Activity tab = AgentStart.tab(main, 2);
		// Tab 2 is an ActivityGroup; the conversation list lives in its current child activity,
		// not in the tab itself.
		final ListView chats = (ListView) ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv);
		assertTrue(AgentStart.waitFor(() -> chats.getAdapter().getCount() == 1, 10000));
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("提醒", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		chats.performItemClick(row, 0, 0);
		// Clicking the reminder row starts the reminder list from the main activity, so
		// nextStarted is asked of main rather than of the tab.
		Activity list = AgentStart.launch(AgentStart.nextStarted(main, 5000));
		ListView reminds = (ListView) list.findViewById(R.id.remind_lv);
		((HeaderViewListAdapter) reminds.getAdapter()).getWrappedAdapter().getView(0, null, reminds).performClick();
		Activity detail = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		// The leads answer with two order rows is queued before tv_link is clicked, so the leads
		// screen's first load receives it.
		start.api.answer("GetPrePurposeOrderInfo_esfds", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ "<prepurposeorderdetaildto><projname>望京花园</projname></prepurposeorderdetaildto>"
				+ "<prepurposeorderdetaildto><projname>酒仙桥小区</projname></prepurposeorderdetaildto></root>");
		detail.findViewById(R.id.tv_link).performClick();
		Activity leads = AgentStart.launch(AgentStart.nextStarted(detail, 5000));
		assertEquals(EB_Sale_KeYuanKaiFaActivity.class, leads.getClass());
		final ListView rows = (ListView) leads.findViewById(R.id.lv_data);
		assertTrue(AgentStart.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2, 20000));
		// Once its two rows are shown, the leads screen must survive 4 s of clock and background
		// work without closing.
		assertTrue("the screen closed", runsOn(leads));
		peer.closeBlocking();
	}

	/** 客源开发's 我的预约 → an appointment → 获取电话: a forced match for which the server names no search type shows the number. */
	@Test
	public void anAppointmentsPhoneShowsWhenTheForcedMatchNamesNoSearchType() throws Exception {
		Activity main = start.mainTabs();
		// One order, o1, is answered, so the leads list shows exactly one row to open.
		start.api.answer("GetPrePurposeOrderInfo_esfds", BorrowedScreensTest.XML + "<root><result>1</result><count>1</count>"
				+ "<prepurposeorderdetaildto><orderid>o1</orderid><projname>望京花园</projname></prepurposeorderdetaildto></root>");
		Activity leads = AgentStart.launch(new Intent(main, EB_Sale_KeYuanKaiFaActivity.class).putExtra("ishome", "home"));
		final ListView rows = (ListView) leads.findViewById(R.id.lv_data);
		assertTrue(AgentStart.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1, 20000));
		((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).findViewById(R.id.rl_include).performClick();
		Activity appointment = AgentStart.launch(AgentStart.nextStarted(leads, 5000));
		// The case under test: needcompel is true, searchtype is empty, and a phone is given, so
		// tv_mobile must become visible.
		start.api.answer("GetPrePurposeClientPhone", BorrowedScreensTest.XML + "<root><result>1</result><message>成功</message>"
				+ "<needcompel>true</needcompel><searchtype></searchtype><phone>13900000005</phone></root>");
		appointment.findViewById(R.id.btn_getPhone).performClick();
		final View phone = appointment.findViewById(R.id.tv_mobile);
		assertTrue("the number did not show", AgentStart.waitFor(() -> phone.getVisibility() == View.VISIBLE, 10000));
	}

	/** 客源开发: 我的来电 tapped while 我的预约's next page is loading lists 我的来电's own first page. */
	@Test
	public void leadsTabTappedWhileAPageLoadsListsItsOwnFirstPage() throws Exception {
		Activity main = start.mainTabs();
		// The orders answer has 20 rows out of a count of 45, so a next page exists; the calls
		// answer has 2 rows out of 2.
		start.api.answer("GetPrePurposeOrderInfo_esfds", leads("prepurposeorderdetaildto", "预约", 20, 45));
		start.api.answer("GetPrePurposeCallInfo_esfds", leads("prepurposecalldetaildto", "来电", 2, 2));
		Activity screen = AgentStart.launch(new Intent(main, EB_Sale_KeYuanKaiFaActivity.class));
		final ListView rows = (ListView) screen.findViewById(R.id.lv_data);
		assertTrue(runsOn(screen));
		// The last recorded orders request is kept so the loop below can tell by identity when a
		// new one, the next page, has been sent.
		Object before = start.api.last("GetPrePurposeOrderInfo_esfds");
		// The footer view is read from the screen's footmore field and passed as the clicked view,
		// so the list treats it as the load-more tap.
		rows.performItemClick(ReflectionHelpers.getField(screen, "footmore"), 0, 0); // 点击加载
		long end = System.currentTimeMillis() + 10000; // the next page is asked for; its answer is not yet shown
		// Waits at most 10 s; the tab switch must happen while the next page's answer is still
		// outstanding.
		while (start.api.last("GetPrePurposeOrderInfo_esfds") == before && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Switching to 我的来电 at this point is the race being tested.
		screen.findViewById(R.id.rbtn2).performClick(); // 我的来电
		assertTrue(runsOn(screen));
		// The calls request must ask page 1, and the list must hold the two call rows, first 来电1,
		// with no order rows mixed in.
		assertEquals("1", start.api.last("GetPrePurposeCallInfo_esfds").params.get("PageIndex"));
		android.widget.ListAdapter shown = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertEquals(2, shown.getCount());
		assertEquals("来电1", ((com.solvivo.agent.entity.DianShang_KeYuanKaiFa) shown.getItem(0)).projname);
		// the user leaves the screen: its destroy sets the shared tab back to 我的预约 for the next one
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
	}

	/** A leads answer: n rows of the given element, named prefix1…prefixN, of count in all. */
	private static String leads(String element, String prefix, int n, int count) {
		// The count element may exceed n, which is how callers make a later page exist:
		// leads("prepurposeorderdetaildto", "预约", 20, 45) gives count 45 with rows 预约1 to 预约20.
		StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>" + count + "</count>");
		for (int i = 1; i <= n; i++) {
			// Each row carries only projname; leads("x", "来电", 2, 2) yields rows 来电1 and 来电2.
			doc.append("<" + element + "><projname>" + prefix + i + "</projname></" + element + ">");
		}
		return doc.append("</root>").toString();
	}

	/** 抢客源 → a lead's 客户足迹 → 推荐房源 lists the 搜房帮 houses; 无线搜房帮 and back reload the list. */
	@Test
	public void aLeadsFootprintRecommendsHousesOfBothTabs() throws Exception {
		// One lead is answered, with lasthouseids 1,701, and the house list answers one house,
		// 801.
		start.api.answer("GetAgentCustomerApp", BorrowedScreensTest.XML + "<root><result>1</result><list><tempname>qk1</tempname><imei>imei-1</imei>"
				+ "<housetype>cs</housetype><pricemin>300</pricemin><pricemax>400</pricemax><rank>3</rank><isshowphone>0</isshowphone><isrobbed>1</isrobbed><lasthouseids>1,701</lasthouseids></list></root>");
		start.api.answer("GetHouseListNew", HouseManageJobsTest.houses("801"));
		// From the home tab's grid entry 抢客源, the screen behind ll_old_potential_customer holds
		// the lead list.
		Activity clients = BorrowedScreensTest.open(BorrowedScreensTest.function(AgentStart.tab(start.mainTabs(), 0), "抢客源"), R.id.ll_old_potential_customer);
		ListView leads = (ListView) clients.findViewById(R.id.lv_customer_recommend);
		// A count above the header views means at least one real lead row is shown.
		assertTrue(AgentStart.waitFor(() -> leads.getAdapter() != null && leads.getAdapter().getCount() > leads.getHeaderViewsCount(), 10000));
		BorrowedScreensTest.row(leads, 0).findViewById(R.id.cri_li_footprint).performClick();
		Activity houses = BorrowedScreensTest.open(BorrowedScreensTest.started(clients), R.id.customer_browse_footprint_btn);
		// The recommend list must show one entry, the single house answered, requested with
		// searchTab promotesfb.
		assertTrue(AgentStart.waitFor(() -> ((ListView) houses.findViewById(R.id.activity_recommend_house_listview)).getCount() == 1, 10000));
		assertEquals("promotesfb", start.api.last("GetHouseListNew").params.get("searchTab"));
		// An empty answer is queued before the wireless tab is tapped, so that tab gets no houses.
		start.api.answer("GetHouseListNew", HouseManageJobsTest.houses()); // the agent has no wireless houses
		// tapAndSend returns the parameters of the request sent: the wireless tab sends
		// promotewsfb, and tapping the other tab sends promotesfb again.
		assertEquals("promotewsfb", HouseInputJobsTest.tapAndSend(start.api, houses, "activity_recommend_house_wirelesssfb", "GetHouseListNew").get("searchTab"));
		assertEquals("promotesfb", HouseInputJobsTest.tapAndSend(start.api, houses, "activity_recommend_house_sfb", "GetHouseListNew").get("searchTab"));
	}

	/** 客源审核's second step: the phone the agent corrects from the phone image is the one sent with CustomerReview. */
	@Test
	public void aReviewedLeadIsSavedWithTheCorrectedPhone() throws Exception {
		Activity main = start.mainTabs();
		// The lead's stored phone is 13800000000; the agent then types 13900000000, and that typed
		// number must be sent.
		com.solvivo.agent.entity.CustomerDetailFormalOrReady lead = new com.solvivo.agent.entity.CustomerDetailFormalOrReady();
		lead.contactperson = "王先生";
		lead.phone = "13800000000";
		lead.phoneimg = "http://127.0.0.1/phone.png";
		Activity review = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Rent_KeYuanKaiFa_ShenHeSecondActivity.class)
				.putExtra("customerInfo", lead).putExtra("purposeID", "p1"));
		((EditText) review.findViewById(R.id.et_inputphone)).setText("13900000000");
		start.api.answer("CustomerReview", BorrowedScreensTest.XML + "<root><result>1</result><msg>审核成功</msg></root>");
		review.findViewById(R.id.nou_btn_save).performClick();
		// Waits for the request to be recorded before reading its Phone parameter.
		assertTrue(AgentStart.waitFor(() -> start.api.last("CustomerReview") != null, 10000));
		assertEquals("13900000000", start.api.last("CustomerReview").params.get("Phone"));
	}

	/** 带看单详情 of an order visited but not followed up: after the agent signs in, 写跟进 stays open and 改时间 stays grey. */
	@Test
	public void aSignInOnAVisitedOrderKeepsTheFollowUp() throws Exception {
		Activity main = start.mainTabs();
		// Status 2 with agentsignined 0 describes an order already visited but not signed in.
		start.api.answer("GetBuyOrder", BorrowedScreensTest.XML + "<root><result>1</result><saleorderstatus>2</saleorderstatus>"
				+ "<agentsignined>0</agentsignined><customername>李客户</customername><house><houseid>H1</houseid></house></root>");
		start.api.answer("SigninBuyOrder", BorrowedScreensTest.XML + "<root><result>1</result><message>签到成功</message></root>");
		Activity order = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_DaiKanOrderDetailActivity.class).putExtra("orderid", "O1"));
		// Waiting for the guest name ensures the order has loaded before the sign button is
		// tapped.
		assertTrue(AgentStart.waitFor(() -> "李客户".equals(((TextView) order.findViewById(R.id.tv_guest_name)).getText().toString()), 10000));
		order.findViewById(R.id.bt_detail_sign).performClick();
		// The sign button becoming unclickable marks the sign-in as done; the two follow-up button
		// states are read only after that.
		assertTrue(AgentStart.waitFor(() -> !order.findViewById(R.id.bt_detail_sign).isClickable(), 10000));
		assertTrue("写跟进 was greyed", order.findViewById(R.id.bt_detail_write_follow).isClickable());
		assertTrue("改时间 was opened", !order.findViewById(R.id.bt_detail_change_time).isClickable());
	}
	/** 带看日程 约看时间: a start date picked in the wheel dialog leaves the menu with its one pair of date fields. */
	@Test
	public void aPickedVisitDateKeepsOneDateRow() throws Exception {
		Activity main = start.mainTabs();
		// The list is opened with ishome set to kaoqin.
		Activity list = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_DaiKanListActivity.class).putExtra("ishome", "kaoqin"));
		list.findViewById(R.id.rl_time).performClick();
		AgentStart.idle();
		// Tapping rl_time and idling brings up popFragment, whose tv_time3 opens the wheel dialog
		// confirmed with btn_ok.
		View menu = list.findViewById(R.id.popFragment);
		menu.findViewById(R.id.tv_time3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AgentStart.idle();
		// After confirming, the menu's subtree must still hold exactly one tv_time3.
		assertEquals(1, dateFields(menu));
	}

	/** 居间合同 修改合同 of an ordinary delegation saved unchanged sends the living area the contract was loaded with. */
	@Test
	public void aModifiedOrdinaryContractKeepsItsLivingArea() throws Exception {
		Activity main = start.mainTabs();
		// The loaded contract has livearea 75, and no field is edited before saving.
		start.api.answer("GetElectronicDetail", BorrowedScreensTest.XML + "<root><result>1</result><message>成功</message>"
				+ "<handledelegationtype>1</handledelegationtype><tradetype>1</tradetype><signtype>1</signtype><purposeid>1</purposeid>"
				+ "<customername>李租客</customername><customerphone>13900000000</customerphone><customercardtype>1</customercardtype>"
				+ "<customercardnumber>E1234567</customercardnumber><leasepurpose>0</leasepurpose><checkincount>2</checkincount>"
				+ "<maxpeople>3</maxpeople><buildarea>89</buildarea><livearea>75</livearea><propertyaddress>星河路1号</propertyaddress>"
				+ "<electronichousetype>2室1厅1卫</electronichousetype><ownername>张房东</ownername><ownerphone>13800000001</ownerphone>"
				+ "<ownercardtype>1</ownercardtype><ownercardnumber>E7654321</ownercardnumber><ownershipstatus>0</ownershipstatus>"
				+ "<propertynumber>京房权123</propertynumber><ownershipname>张房东</ownershipname><ismortgage>0</ismortgage>"
				+ "<issublet>0</issublet><payment>4500</payment><paycount>3</paycount><yacount>1</yacount><paymentmethod>0</paymentmethod>"
				+ "<startdate>2026-01-01</startdate><expirationdate>2027-01-01</expirationdate><firstpaymentdate>2026-01-01</firstpaymentdate>"
				+ "<deliveryhousetime>2026-01-01</deliveryhousetime><depositmoney>4500</depositmoney><commissionratio>5</commissionratio>"
				+ "<commissionpayer>1</commissionpayer></root>");
		start.api.answer("UpDateElectronicDetail", BorrowedScreensTest.XML + "<root><result>1</result><message>修改成功</message></root>");
		Activity modify = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Rent_JuJianContractModifyActivity.class)
				.putExtra("tradeId", "T1"));
		// Waiting for the customer name ensures the detail has filled the form before the modify
		// button is tapped.
		assertTrue(AgentStart.waitFor(() -> "李租客".equals(((TextView) modify.findViewById(R.id.et_customername)).getText().toString()), 10000));
		// The LiveArea sent with UpDateElectronicDetail must equal the loaded 75.
		assertEquals("75", HouseInputJobsTest.tapAndSend(start.api, modify, "btn_modify", "UpDateElectronicDetail").get("LiveArea"));
	}

	private static int dateFields(View view) {
		// Counts this view if its id is tv_time3 and then adds the counts of all its descendants.
		int found = view.getId() == R.id.tv_time3 ? 1 : 0;
		// The instanceof check comes before the cast, so a leaf view runs no iterations; a layout
		// holding one tv_time3 among two text views gives 1.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			found += dateFields(((android.view.ViewGroup) view).getChildAt(i));
		}
		return found;
	}
}
