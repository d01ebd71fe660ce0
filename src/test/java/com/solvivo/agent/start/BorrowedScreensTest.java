/*
 * Exercises the agentcloud screens that the agent app opens from its main tabs once its own login
 * has run. Each test first registers canned server answers with start.api.answer, keyed by request
 * method name. Answers must be in place before the screen that sends the request opens. The test
 * then taps views and launches whatever intent the tapped activity started, through the function,
 * open, item and started helpers. It waits with AgentStart.waitFor for the asynchronous loads to
 * land. Finally it asserts on the views and on the parameters of the last recorded request, read
 * back with start.api.last.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.FunctionEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The agent program's screens that are agentcloud's (borrowed), reached from its main tabs after its own login. */
public class BorrowedScreensTest extends AgentJobs {
	/**
	 * Prepended to every XML answer so the response parsers receive a complete document with its
	 * declaration.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * Replaced before every test, so no test sees screens that another test opened from an earlier
	 * main tabs instance.
	 */
	private Activity main;

	@Before
	public void login() throws Exception {
		// Runs before each test, so each test starts from the main tabs of a freshly logged-in
		// agent.
		main = start.mainTabs();
	}

	@Test
	public void theBorrowedAppHoldsTheLoginAndServerAgainAfterARestore() throws Exception {
		// The borrowed app keeps its own copy of the user; after login it must carry the agent's
		// agentid and verifycode, and its client must point at the agent client's base URL.
		com.solvivo.agentcloud.AgentApp borrowed = com.solvivo.agentcloud.AgentApp.getSelf();
		assertEquals("2001", borrowed.getUserInfo().agentid);
		assertEquals("v1001", borrowed.getUserInfo().verifycode);
		assertEquals(com.solvivo.agent.net.AgentHttpClient.getBaseUrl(), com.solvivo.agentcloud.net.AgentHttpClient.getServerUrl());
		com.solvivo.agent.AgentApp app = com.solvivo.agent.AgentApp.getSelf();
		// Clearing the agent app empties the borrowed app's mUserInfo, which is read by reflection
		// so that no getter runs. The null check must come before app.getUserInfo(), because that
		// call fills the borrowed copy again, agentname included.
		app.clearInfo();
		assertNull(ReflectionHelpers.getField(borrowed, "mUserInfo"));
		assertEquals("2001", app.getUserInfo().agentid);
		assertEquals("王经纪", ((com.solvivo.agentcloud.entity.UserInfo) ReflectionHelpers.getField(borrowed, "mUserInfo")).agentname);
	}

	@Test
	public void toolsTabOpens() throws Exception {
		// Tab index 1 of the main tabs is expected to host ToolsActivity.
		Activity tools = AgentStart.tab(main, 1);
		assertNotNull("the tools tab shows nothing", tools);
		assertEquals("com.solvivo.agent.activity.ToolsActivity", tools.getClass().getName());
	}

	@Test
	public void robCustomersListsTwoAndGrabsOne() throws Exception {
		// customers("0") marks the first customer as not yet grabbed, so its button starts in the
		// ungrabbed state.
		start.api.answer("GetAgentCustomerApp", customers("0"));
		Activity rob = function(AgentStart.tab(main, 0), "抢客源");
		Activity clients = open(rob, R.id.ll_old_potential_customer);
		ListView list = (ListView) clients.findViewById(R.id.lv_customer_recommend);
		// The adapter is null until the load finishes, and header rows are subtracted so the count
		// is customers only: 2 rows expected.
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, 10000);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("2001", start.api.last("GetAgentCustomerApp").params.get("agentid"));

		// Both answers are replaced before the tap: the grab succeeds, and the list reload that
		// follows returns the first customer with isrobbed 1.
		start.api.answer("RobCustomerUseQuan", XML + "<root><result>1</result><isrobbed>1</isrobbed><remainquan>2</remainquan></root>");
		start.api.answer("GetAgentCustomerApp", customers("1"));
		// row builds a fresh row for data position 0 from the adapter, and its button is clicked.
		row(list, 0).findViewById(R.id.cri_client_btn).performClick();
		// Waits for two things: the grab request was sent, and the item at the first data position
		// now has isrobbed "1", which shows the reload replaced the list data.
		AgentStart.waitFor(() -> start.api.last("RobCustomerUseQuan") != null && "1".equals(((com.solvivo.agentcloud.entity.SelectedClient) list.getItemAtPosition(list.getHeaderViewsCount())).isrobbed), 10000);
		assertEquals("imei-1", start.api.last("RobCustomerUseQuan").params.get("imei"));
		// A newly built row must show the client_status_got label, so the button text follows
		// isrobbed and not the click.
		assertEquals(clients.getString(R.string.client_status_got), ((TextView) row(list, 0).findViewById(R.id.cri_client_btn)).getText().toString());
	}

	@Test
	public void myVisitorsListsTwo() throws Exception {
		// visitorcount 2 together with two list entries: the reminder text below is built from the
		// count and the list from the entries.
		start.api.answer("GetMyVisitor", XML + "<root><result>1</result><visitorcount>2</visitorcount>"
				+ visitor("v1", "望京花园") + visitor("v2", "酒仙桥小区") + "</root>");
		Activity rob = function(AgentStart.tab(main, 0), "抢客源");
		Activity visitors = open(rob, R.id.ll_my_visitor);
		AgentStart.waitFor(() -> ((ListView) visitors.findViewById(R.id.lv_my_visitor)).getAdapter().getCount() == 2, 10000);
		assertEquals(2, ((ListView) visitors.findViewById(R.id.lv_my_visitor)).getAdapter().getCount());
		// Expected to embed the visitorcount value of 2.
		assertEquals("您有2位未应答访客，快与他们联系吧!", text(visitors, R.id.tv_my_visitor_remind));
	}

	@Test
	public void helpLectureShowsTheCourses() throws Exception {
		// Two course entries: the first title is expected in the top header and the second in the
		// bottom header.
		start.api.answer("GetCourseData", XML + "<root><result>1</result>"
				+ "<course><title>带看技巧</title><des>第一课</des><photocover></photocover><url>http://127.0.0.1/1</url></course>"
				+ "<course><title>谈判技巧</title><des>第二课</des><photocover></photocover><url>http://127.0.0.1/2</url></course></root>");
		Activity lecture = function(AgentStart.tab(main, 0), "帮课堂");
		// The bottom header filling with the second title marks the end of the load.
		AgentStart.waitFor(() -> "谈判技巧".equals(text(lecture, R.id.tv_skill_header_bottom)), 10000);
		assertEquals("带看技巧", text(lecture, R.id.tv_skill_header_top));
		assertEquals("谈判技巧", text(lecture, R.id.tv_skill_header_bottom));
	}

	@Test
	public void helpLectureWithoutCoursesSaysSo() throws Exception {
		// A successful result with no course elements must put the empty-state message in
		// tv_error.
		start.api.answer("GetCourseData", XML + "<root><result>1</result></root>");
		Activity lecture = function(AgentStart.tab(main, 0), "帮课堂");
		AgentStart.waitFor(() -> "暂无消息".equals(text(lecture, R.id.tv_error)), 10000);
		assertEquals("暂无消息", text(lecture, R.id.tv_error));
	}

	@Test
	public void lookMarketShowsTheMarket() throws Exception {
		// The answer carries the followed area, one statistics setting and the graph filter. The
		// purpose value "住宅;别墅" is expected to show only its first segment, and rentaltype cs is
		// expected to show as the sale label.
		start.api.answer("GetAttentComareaAndProjs", XML + "<magent_interface><result>1</result><district1>朝阳</district1>"
				+ "<comarea1>望京</comarea1><district2>朝阳</district2><comarea2>酒仙桥</comarea2>"
				+ "<statisticssetdto><district>朝阳</district><comarea>望京</comarea><projcodes>1001</projcodes><projnames>望京花园</projnames></statisticssetdto>"
				+ "<graphfiltercondition><graphtype>GetDistrictHitAndRefData</graphtype><rentaltype>cs</rentaltype><purpose>住宅;别墅</purpose></graphfiltercondition>"
				+ "</magent_interface>");
		// The market screen is opened by its view id on the home tab, not through the function
		// grid.
		Activity market = open(AgentStart.tab(main, 0), R.id.ll_report_supply_bar);
		// The chart image is tapped before any of the market's fields are waited on.
		market.findViewById(R.id.activity_look_market_image).performClick();
		AgentStart.waitFor(() -> "朝阳".equals(text(market, R.id.fragment_commarea_build_supply_area)), 10000);
		assertEquals("朝阳", text(market, R.id.fragment_commarea_build_supply_area));
		assertEquals("住宅", text(market, R.id.fragment_commarea_build_supply_buildtype));
		assertEquals("出售", text(market, R.id.fragment_commarea_build_supply_type));
		assertEquals("望京", text(market, R.id.fragment_commarea_build_hot_area));
	}

	/** 首页 → 看行情, following 朝阳 望京, its chart image tapped. */
	private Activity lookMarket() throws Exception {
		// A minimal followed area: one district and one area, enough for the market fragments to
		// send their own requests, each answered by the calling test.
		start.api.answer("GetAttentComareaAndProjs", XML + "<magent_interface><result>1</result><district1>朝阳</district1>"
				+ "<comarea1>望京</comarea1></magent_interface>");
		Activity market = open(AgentStart.tab(main, 0), R.id.ll_report_supply_bar);
		market.findViewById(R.id.activity_look_market_image).performClick();
		return market;
	}

	/** 看行情's 访问与发布统计 draws a day for which the server gives fewer than 24 hours. */
	@Test
	public void lookMarketVisitChartDrawsTheHoursGiven() throws Exception {
		// Only two hourly entries are given, so the chart must cope with fewer than 24 points.
		start.api.answer("GetComareaHourRate", XML + "<root><result>1</result><yaxis_max>6</yaxis_max>"
				+ "<hour><time>0:00</time><agentrefrate>1.5</agentrefrate><supagentrefrate>2.0</supagentrefrate><uservisitrate>3.5</uservisitrate></hour>"
				+ "<hour><time>1:00</time><agentrefrate>2.5</agentrefrate><supagentrefrate>1.0</supagentrefrate><uservisitrate>4.0</uservisitrate></hour></root>");
		Activity market = lookMarket();
		// The progress bar turning GONE after the request marks the end of the load. The chart
		// must then be visible and the fallback text hidden.
		AgentStart.waitFor(() -> start.api.last("GetComareaHourRate") != null
				&& market.findViewById(R.id.fragment_visit_release_visit_progressbar).getVisibility() == View.GONE, 10000);
		assertEquals(View.VISIBLE, market.findViewById(R.id.fragment_visit_release_visit_chart).getVisibility());
		assertEquals(View.GONE, market.findViewById(R.id.fragment_visit_release_visit_textview).getVisibility());
	}

	/** 看行情's 热销楼盘 lists the projects the server gives directly under its root, followed by its message. */
	@Test
	public void lookMarketHotProjectsListTheProjectsGiven() throws Exception {
		// The items sit directly under root, and the message element follows them.
		start.api.answer("GetShortSupplyData", XML + "<root><result>1</result>"
				+ "<item><projname>望京花园</projname><releaserate>12.5</releaserate><searchrate>20.0</searchrate></item>"
				+ "<item><projname>望京新城</projname><releaserate>8.0</releaserate><searchrate>15.0</searchrate></item><message>成功</message></root>");
		Activity market = lookMarket();
		// The list's progress bar turning GONE marks the end of the load.
		AgentStart.waitFor(() -> start.api.last("GetShortSupplyData") != null
				&& market.findViewById(R.id.fragment_commarea_build_hot_listview_bar).getVisibility() == View.GONE, 10000);
		ListView hot = (ListView) market.findViewById(R.id.fragment_commarea_build_hot_listview);
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals(2, hot.getAdapter().getCount());
		// The row label joins a 1-based rank and the project name: data position 1 gives "2 "
		// followed by the second project.
		assertEquals("2 望京新城", ((TextView) row(hot, 1).findViewById(R.id.tv_item_buildname)).getText().toString());
	}

	@Test
	public void mySuitShowsThePorts() throws Exception {
		// wirelesshousecurrent is -1 here, in contrast with the wireless test below.
		start.api.answer("GetPortInfo", XML + "<root><result>1</result><agenttype>二手房经纪人</agenttype><houselimit>50条</houselimit>"
				+ "<sydays>30</sydays><buydate>2026-12-01</buydate><housefbused>10</housefbused><housefbsy>40</housefbsy>"
				+ "<housecount>120</housecount><housesycount>80</housesycount><wirelesshousecurrent>-1</wirelesshousecurrent></root>");
		Activity ports = open(AgentStart.tab(main, 4), R.id.rl_my_suit);
		// The total count filling in marks the end of the port load.
		AgentStart.waitFor(() -> "120".equals(text(ports, R.id.house_total_num)), 10000);
		assertEquals("二手房经纪人", text(ports, R.id.house_type_title));
		assertEquals("50条", text(ports, R.id.port_version));
		// The expected 35 does not appear verbatim in the answer, so this checks that the screen
		// derives the remaining-publish figure rather than copying one field.
		assertEquals("35", text(ports, R.id.house_residue_publish));
	}

	/** 我的套餐 with the wireless port open and no wireless days left given: the wireless section shows. */
	@Test
	public void mySuitShowsAnOpenWirelessPortWithoutItsDays() throws Exception {
		// Same answer as above but with wirelesshousecurrent 5 plus the wireless type and limit,
		// so the wireless section fills in.
		start.api.answer("GetPortInfo", XML + "<root><result>1</result><agenttype>二手房经纪人</agenttype><houselimit>50条</houselimit>"
				+ "<sydays>30</sydays><buydate>2026-12-01</buydate><housefbused>10</housefbused><housefbsy>40</housefbsy>"
				+ "<housecount>120</housecount><housesycount>80</housesycount><wirelesshousecurrent>5</wirelesshousecurrent>"
				+ "<wirelessagenttype>无线经纪人</wirelessagenttype><wirelesshouselimit>20条</wirelesshouselimit></root>");
		Activity ports = open(AgentStart.tab(main, 4), R.id.rl_my_suit);
		AgentStart.waitFor(() -> "20条".equals(text(ports, R.id.wireless_port_version)), 10000);
		assertEquals("无线经纪人", text(ports, R.id.wireless_house_type_title));
		assertEquals("20条", text(ports, R.id.wireless_port_version));
	}

	@Test
	public void settingsExitReturnsToLogin() throws Exception {
		Activity settings = open(AgentStart.tab(main, 4), R.id.rl_settings);
		settings.findViewById(R.id.tv_exit).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = AgentStart.nextStarted(settings, 5000);
		assertNotNull("no screen after 退出", next);
		// The started component is an activity alias, so its targetActivity is compared rather
		// than the component's class name.
		assertEquals("com.solvivo.agent.activity.LoginActivity",
				RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).targetActivity);
		// Exiting must clear both logins: the agent app's and the borrowed app's user copy.
		assertFalse(com.solvivo.agent.AgentApp.isLogin());
		assertNull(ReflectionHelpers.getField(com.solvivo.agentcloud.AgentApp.getSelf(), "mUserInfo"));
	}

	@Test
	public void walletNextScreensOpen() throws Exception {
		Activity wallet = open(AgentStart.tab(main, 4), R.id.rl_my_wallet);
		assertOpens("com.solvivo.agent.activity.XFBMyAccountActivity", wallet, R.id.rl_mine_account);
		assertOpens("com.solvivo.agent.activity.DrawBillsOrderListActivity", wallet, R.id.rl_bill);
		wallet.findViewById(R.id.iv_sfbzf_intro).performClick();
		// The popup is rebuilt on each tap of the intro icon, so lv_more is fetched again before
		// the second item is used.
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_more);
		assertEquals("com.solvivo.agent.activity.MyWallet_PaymentDetailsActivity", item(wallet, more, 0).getClass().getName());
		wallet.findViewById(R.id.iv_sfbzf_intro).performClick();
		more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_more);
		assertEquals("com.solvivo.agent.activity.WalletBalanceActivity", item(wallet, more, 1).getClass().getName());
	}

	@Test
	public void attestationNextScreensOpen() throws Exception {
		Activity attest = open(AgentStart.tab(main, 4), R.id.rl_my_attestation);
		assertOpens("com.solvivo.agent.activity.IdentityAttestActivity", attest, R.id.rl_identity);
		assertOpens("com.solvivo.agent.activity.XFBNHIdentificationActivity", attest, R.id.rl_attestation_new);
	}

	@Test
	public void myMessageRowsOpenTheirScreens() throws Exception {
		Activity message = open(AgentStart.tab(main, 4), R.id.ll_information);
		assertOpens("com.solvivo.agent.activity.EditPhotoActivity", message, R.id.lv_photo);
		assertOpens("com.solvivo.agent.activity.MyQRCodeActivity", message, R.id.lv_mycode);
		assertOpens("com.solvivo.agent.activity.SelectDistrictActivity", message, R.id.ll_business);
	}

	/** 我的资料 → 所在商圈: the 区域板块 picker lists the city's districts (the shipped city database), then a district's
	 * areas; 朝阳 → 望京 is handed back and 我的资料 sends and shows both. */
	@Test
	public void districtPickerListsDistrictsAndBusinessAreas() throws Exception {
		Activity message = open(AgentStart.tab(main, 4), R.id.ll_information);
		Activity districts = open(message, R.id.ll_business);
		// Opened from the profile screen, the picker shows only the districts in the city database
		// shipped with the app, with no 不限 row.
		ListView lv = (ListView) districts.findViewById(R.id.lv_distict);
		// from 我的资料 (isRegisterActivity) the picker offers no 不限 row: the districts alone
		assertEquals(2, lv.getCount());
		assertEquals("朝阳", lv.getItemAtPosition(0));
		Activity comareas = item(districts, lv, 0);
		assertEquals("com.solvivo.agentcloud.activity.SelectComareaActivity", comareas.getClass().getName());
		ListView areas = (ListView) comareas.findViewById(R.id.lv_distict);
		int wangjing = -1;
		// Keeps the last index whose label matches, and -1 if none does.
		for (int i = 0; i < areas.getCount(); i++) {
			wangjing = "望京".equals(areas.getItemAtPosition(i)) ? i : wangjing;
		}
		assertTrue("no 望京 among the areas", wangjing >= 0);
		// A null view is passed, so the click listener has to work from the position alone.
		areas.performItemClick(null, wangjing, wangjing);
		// Results are handed back by hand, innermost screen first: the area picker to the district
		// picker, then the district picker to the profile screen. Without these calls no result
		// reaches the profile screen.
		shadowOf(districts).receiveResult(comareas.getIntent(), shadowOf(comareas).getResultCode(), shadowOf(comareas).getResultIntent());
		shadowOf(message).receiveResult(districts.getIntent(), shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
		// The profile screen sends the chosen pair to the server, then shows it as the district in
		// brackets followed by the area.
		AgentStart.waitFor(() -> start.api.last("UpdateDistrictComArea") != null, 10000);
		assertEquals("朝阳", start.api.last("UpdateDistrictComArea").params.get("district"));
		assertEquals("望京", start.api.last("UpdateDistrictComArea").params.get("comArea"));
		assertEquals("（朝阳）望京", text(message, R.id.tv_belong_comarea));
	}

	/**
	 * Builds a two-customer list with remainquan 3. firstRobbed sets only the first customer's
	 * isrobbed; the second is always 0.
	 */
	static String customers(String firstRobbed) {
		return XML + "<root><result>1</result><remainquan>3</remainquan>"
				+ "<list><tempname>qk1</tempname><imei>imei-1</imei><housetype>cs</housetype><room>2</room><buildingarea>80</buildingarea>"
				+ "<pricemin>300</pricemin><pricemax>400</pricemax><projname>望京花园</projname><rank>3</rank><isshowphone>0</isshowphone><isrobbed>" + firstRobbed + "</isrobbed></list>"
				+ "<list><tempname>qk2</tempname><imei>imei-2</imei><housetype>cz</housetype><room>1</room><buildingarea>45</buildingarea>"
				+ "<pricemin>4000</pricemin><pricemax>5000</pricemax><projname>酒仙桥小区</projname><rank>2</rank><isshowphone>0</isshowphone><isrobbed>0</isrobbed></list></root>";
	}

	/**
	 * Uses the same value for imei, id and tempname. Every visitor is unanswered (isanswer 0) and
	 * contactable.
	 */
	static String visitor(String name, String projname) {
		return "<list><imei>" + name + "</imei><id>" + name + "</id><tempname>" + name + "</tempname><projname>" + projname
				+ "</projname><isanswer>0</isanswer><cancontacted>1</cancontacted><formatlisttime>10:00</formatlisttime></list>";
	}

	/** Taps the home tab's function of that name and answers the screen it starts. */
	static Activity function(Activity home, String name) throws Exception {
		// Searches the whole window for the adapter view that lists this function, so it does not
		// depend on a particular view id.
		AdapterView<?> grid = find(home.getWindow().getDecorView(), name);
		assertNotNull("the home shows no function " + name, grid);
		// Clicks every item with a matching name, not only the first one.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((FunctionEntity) grid.getAdapter().getItem(i)).name)) {
				grid.performItemClick(null, i, i);
			}
		}
		return started(home);
	}

	/**
	 * Depth-first search that returns the first AdapterView whose adapter holds a FunctionEntity
	 * with that name, or null if none does. An AdapterView is never searched into, and a null
	 * adapter counts as no match.
	 */
	static AdapterView<?> find(View view, String function) {
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof FunctionEntity && function.equals(((FunctionEntity) adapter.getItem(i)).name)) {
					return (AdapterView<?>) view;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = find(((ViewGroup) view).getChildAt(i), function);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view and answers the screen it starts, started. */
	static Activity open(Activity from, int id) throws Exception {
		// Clicks the view with that id, then launches the activity the click started.
		from.findViewById(id).performClick();
		return started(from);
	}

	static Activity item(Activity from, AdapterView<?> list, int position) throws Exception {
		// Clicks the list item at that position with a null view, using the position as the id
		// too, then launches what it started.
		list.performItemClick(null, position, position);
		return started(from);
	}

	static Activity started(Activity from) throws Exception {
		// Waits up to 5000 ms for an intent started from this activity, fails if none arrives, and
		// otherwise launches it.
		Intent next = AgentStart.nextStarted(from, 5000);
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		return AgentStart.launch(next);
	}

	/**
	 * Also fails if the opened screen finishes itself while starting.
	 */
	static void assertOpens(String screen, Activity from, int id) throws Exception {
		Activity next = open(from, id);
		assertEquals(screen, next.getClass().getName());
		assertFalse(screen + " closed on opening", next.isFinishing());
	}

	static View row(ListView list, int position) {
		// Offsets the position by the header count and passes no convertView, so the row reflects
		// the adapter's current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 开具发票 for an agent whose saved title is a company's: 个人 swaps in the personal field, and the second taxable
	 * item chosen is the one sent. */
	@Test
	public void invoiceForAPersonSendsTheSecondItem() throws Exception {
		// These methods answer in JSON: one unbilled trade, and two taxable items with Code 100.
		start.api.answer("getunapplyinvoicelist", "{\"Code\":1,\"TotalCount\":1,\"Content\":[{\"TradeCode\":\"T1\",\"FAmount\":1200,\"EContractCode\":\"E1\"}]}");
		start.api.answer("GetTaxableItems", "{\"Code\":100,\"TaxableItems\":[{\"ItemCode\":\"I1\",\"ItemName\":\"服务费\"},{\"ItemCode\":\"I2\",\"ItemName\":\"信息费\"}]}");
		// titletype 2 gives a saved company title, so the screen opens with the company fields and
		// the personal name field hidden.
		start.api.answer("GetAgentInvoiceBaseInfo", XML + "<root><result>1</result><sections><titletype>2</titletype><title>示例房产</title>"
				+ "<taxpayerid>91110000</taxpayerid><invoicecontentdesc>服务费</invoicecontentdesc></sections></root>");
		Activity orders = open(open(AgentStart.tab(main, 4), R.id.rl_my_wallet), R.id.rl_bill);
		ListView list = (ListView) orders.findViewById(R.id.lv_list_billorders);
		AgentStart.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		// The bill row is selected before submitting, so the next screen receives it.
		row(list, 0).performClick();
		Activity bill = open(orders, R.id.tv_submit);
		// Waits until the item choice is visible and the personal name field is still hidden,
		// which shows the saved company info was applied.
		AgentStart.waitFor(() -> bill.findViewById(R.id.radio_button3).getVisibility() == View.VISIBLE
				&& bill.findViewById(R.id.ll_person_name).getVisibility() == View.GONE, 10000);
		// radio_button1 switches to a personal title: the person field shows and the company field
		// hides.
		bill.findViewById(R.id.radio_button1).performClick();
		assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_person_name).getVisibility());
		assertEquals(View.GONE, bill.findViewById(R.id.ll_company_name).getVisibility());
		((android.widget.EditText) bill.findViewById(R.id.et_person_name)).setText("王经纪");
		// radio_button3 picks the second taxable item, I2.
		bill.findViewById(R.id.radio_button3).performClick();
		bill.findViewById(R.id.btn_submit).performClick();
		AgentStart.waitFor(() -> start.api.last("CreateETicket") != null, 10000);
		// The request carries the invoice as JSON in the tjson parameter: InvoiceEntity 0 for a
		// person, the typed name as InvoiceHead, and I2 as the only taxable item.
		org.json.JSONObject sent = new org.json.JSONObject(start.api.last("CreateETicket").params.get("tjson"));
		assertEquals(0, sent.getInt("InvoiceEntity"));
		assertEquals("王经纪", sent.getString("InvoiceHead"));
		assertEquals("I2", sent.getJSONArray("TaxableItems").getJSONObject(0).getString("ItemCode"));
	}
}
