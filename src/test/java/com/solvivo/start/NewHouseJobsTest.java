/*
 * Drives the app's deal-figure, new-house, store, review and web-page screens under Robolectric,
 * against canned answers keyed by request name (registered with StartAgentcloud.api.answer) and a
 * chat relay. Helpers chain screens together: home feeds dealList, saleNewHouse opens the 卖新房 list
 * that projectNotice and newHouseList start from, and each helper returns the screen it reached.
 * The registered answers persist across tests, so a test that changes one sets it back in a
 * finally block. The helpers and most tests are skipped through Assume when agentcloudManifest
 * reports false.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agent.start.ChatJobsTest;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** agentcloud jobs on the deal figures and new-house requests (solrinor.app.xft, fang.transaction net classes). */
public class NewHouseJobsTest extends AgentcloudJobs {
	/** newhouseandesfdealcheck (sf2014.jsp): root fields, the i-texts (datalist), a ListInfo a month. */
	static final String DEALS = "<root><letters>BJ</letters><esfallinfo>i</esfallinfo>"
			+ "<datalist><tv_i_title>说明</tv_i_title></datalist>"
			+ "<ListInfo><DateTime>2026-10</DateTime><MonthDealAmount>1200</MonthDealAmount><Price>50000</Price></ListInfo>"
			+ "<ListInfo><DateTime>2026-11</DateTime><PriceTime>2026-11</PriceTime><MonthDealAmount>1300</MonthDealAmount>"
			+ "<Price>52000</Price></ListInfo></root>";

	/**
	 * Runs once before any test in the class, so every newhouseandesfdealcheck request made here
	 * is answered with DEALS.
	 */
	@BeforeClass
	public static void documents() throws Exception {
		// DEALS holds two ListInfo months, so the home figures and the deal list below both read
		// from the same two entries.
		StartAgentcloud.api.answer("newhouseandesfdealcheck", DEALS);
	}

	/**
	 * Opens tab 0 of the main tabs and returns it once the deal block is visible.
	 */
	private static Activity home() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		final Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		// The wait's boolean result is ignored here, so a timeout does not fail at this point; the
		// test's later assertions on the views do.
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "ll_deal_info").getVisibility() == View.VISIBLE, 10000);
		return home;
	}

	/**
	 * Opens the second-hand deal list from the home deal block and returns it once lv_city has at
	 * least one row.
	 */
	private static Activity dealList() throws Exception {
		Activity home = home();
		StartAgentcloud.click(home, "ll_esf_dealinfo");
		final Activity list = StartAgentcloud.next(home);
		// With DEALS answering, the row count reaches 2, one per ListInfo.
		AgentStart.waitFor(() -> ((ListView) StartAgentcloud.view(list, "lv_city")).getCount() > 0, 10000);
		return list;
	}

	@Test
	public void homeShowsTheDealFigures() throws Exception {
		Activity home = home();
		// The expected figures match the last ListInfo in DEALS: its Price is 52000 and its month
		// is 11 (2026-11), which gives the 11月 title.
		assertEquals("52000", ((TextView) StartAgentcloud.view(home, "esf_deal_price")).getText().toString());
		assertEquals("11月二手房参考均价", ((TextView) StartAgentcloud.view(home, "esf_deal_price_title")).getText().toString());
	}

	@Test
	public void esfDealsListTwoMonths() throws Exception {
		ListView months = (ListView) StartAgentcloud.view(dealList(), "lv_city");
		// Two ListInfo elements give two rows, and row 0 containing 1200 (the 2026-10
		// MonthDealAmount) shows the rows keep DEALS' order.
		assertEquals(2, months.getCount());
		assertTrue(months.getItemAtPosition(0).toString().contains("1200"));
	}

	@Test
	public void changeCityListsTheCitiesAndSwitches() throws Exception {
		// Registered before the lists open, so the city screen's request gets two cities.
		StartAgentcloud.api.answer("getCitysListWithTransactionData", "{\"cityList\":[\"北京\",\"上海\"]}");
		Activity list = dealList();
		StartAgentcloud.click(list, "ll_header_right");
		final Activity cities = StartAgentcloud.next(list);
		AgentStart.waitFor(() -> ((ListView) StartAgentcloud.view(cities, "lv_city")).getCount() > 0, 10000);
		ListView lv = (ListView) StartAgentcloud.view(cities, "lv_city");
		assertEquals(2, lv.getCount());
		// Position 1 is the second city, 上海; the null view is allowed because only the position
		// and id are used by the click.
		lv.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself, so the result
		// intent the city screen set is fed to the list, which is what lets its header change.
		shadowOf(list).receiveResult(cities.getIntent(), Activity.RESULT_OK,
				shadowOf(cities).getResultIntent());
		// The header is the chosen city followed by 二手房成交.
		assertEquals("上海二手房成交", ((TextView) StartAgentcloud.view(list, "tv_header_middle")).getText().toString());
	}

	@Test
	public void cityListWithoutCitiesFails() throws Exception {
		// "{}" has no cityList key, so the city screen has nothing to list and should fail.
		StartAgentcloud.api.answer("getCitysListWithTransactionData", "{}");
		Activity list = dealList();
		StartAgentcloud.click(list, "ll_header_right");
		final Activity cities = StartAgentcloud.next(list);
		// Here the wait's result is asserted, so a missing toast after 10000 fails the test.
		assertTrue(AgentStart.waitFor(() -> "获取城市列表失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(StartAgentcloud.view(cities, "ll_error").isShown());
	}

	/** 工具 → 扫一扫 with a store's code (StoreId): the store that 418.aspx gives. */
	@Test
	public void storeQrCodeShowsTheStore() throws Exception {
		// The store code answer is registered before the scan so the store page's 418.aspx request
		// gets it.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("418.aspx", "<root><result>100</result><AgencyName>星河置业</AgencyName>"
				+ "<StoreName>望京店</StoreName><StoreAgencyId>7001</StoreAgencyId></root>");
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_capture");
		Activity scanner = StartAgentcloud.next(tools);
		// The scanner's content view is expected to be a form whose child 0 takes the code and
		// whose child 1 submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("http://qr.example/store?StoreId=7001");
		form.getChildAt(1).performClick();
		final Activity store = StartAgentcloud.next(scanner);
		final TextView name = (TextView) StartAgentcloud.view(store, "tv_store_name");
		AgentStart.waitFor(() -> "望京店".equals(name.getText().toString()), 10000);
		assertEquals("望京店", name.getText().toString());
		// The storeId sent is the 7001 carried by the StoreId parameter of the typed code.
		assertEquals("7001", StartAgentcloud.api.last("418.aspx").params.get("storeId"));
	}

	/** 消息 → its 卖新房 row (a maixinfang message on the chat relay) → the 卖新房 list, for a user with no sellerid yet. */
	private static Activity saleNewHouse(String message, String msgContent) throws Exception {
		// 159.aspx returns sellerid 3001, which the 卖新房 path needs for a user with none yet.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid><count>0</count></root>");
		return saleNewHouse(StartAgentcloud.mainTabs(), message, msgContent);
	}

	/** As above, from the main tabs given. */
	private static Activity saleNewHouse(Activity main, String message, String msgContent) throws Exception {
		// The relay must have recorded the app's user before a message can be addressed to it;
		// user 0 is taken as that user.
		assertTrue("the chat did not connect", AgentStart.waitFor(() -> !StartAgentcloud.chat.users().isEmpty(), 10000));
		String user = StartAgentcloud.chat.users().get(0);
		// A second connection to the relay plays the xft sender, so the message arrives through
		// the same path a real one would.
		ChatJobsTest.Peer xft = new ChatJobsTest.Peer(StartAgentcloud.chat.url(), user);
		assertTrue(xft.connectBlocking(10, TimeUnit.SECONDS));
		final Activity messages = StartAgentcloud.tab(main, 2);
		final ListView lv = (ListView) StartAgentcloud.view(messages, "lv");
		try {
			// sendto names the app's user; message is the row's text and msgContent selects which
			// 卖新房 row the list shows.
			xft.send(new JSONObject().put("command", "maixinfang").put("form", "xft").put("sendto", user).put("type", "xft")
					.put("message", message).put("msgContent", msgContent).put("purpose", "")
					.put("messagetime", "2026-12-13 10:00:00").put("messageid", "m88").put("messagekey", "k88").toString());
			// idle runs queued main-looper work on each poll so the incoming message can reach the
			// list; row returns -1 or 0 until the maixinfang row appears.
			assertTrue("no 卖新房 row", AgentStart.waitFor(() -> {
				StartAgentcloud.idle();
				return row(lv) > 0;
			}, 10000));
		} finally {
			// Closed in finally, so a timed-out wait does not leave the peer connected for later
			// tests.
			xft.closeBlocking();
		}
		// row(lv) is computed twice but the list is not changed in between, so the position and id
		// are the same.
		lv.performItemClick(null, row(lv), row(lv));
		StartAgentcloud.idle();
		// next returns the screen that the row click started.
		return StartAgentcloud.next(messages);
	}

	/** 消息 → 卖新房 → its 楼盘公告 row (msgContent loupangonggao|id). */
	private static Activity projectNotice() throws Exception {
		// The notice id 88 comes from msgContent loupangonggao|88; ActivityAppUrl is the page the
		// notice screen should load.
		StartAgentcloud.api.answer("160.aspx", "<root><result>100</result><tid>502</tid><projName>融创府</projName>"
				+ "<publicTime>2026/12/13 10:00:00</publicTime><btitle>5号楼今日开盘</btitle><isBullet>0</isBullet><Isproj>1</Isproj>"
				+ "<ActivityAppUrl>http://127.0.0.1/notice/88</ActivityAppUrl></root>");
		Activity list = saleNewHouse("5号楼今日开盘", "loupangonggao|88");
		ListView notices = (ListView) StartAgentcloud.view(list, "remind_lv");
		// The click goes to the view the adapter builds for row 0, not through the ListView's item
		// click, so whatever listener that view carries is the one that runs.
		notices.getAdapter().getView(0, null, notices).performClick();
		StartAgentcloud.idle();
		final Activity notice = StartAgentcloud.next(list);
		// The wait's result is not asserted here; the callers check the title and URL themselves.
		AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			// the title is set once 160.aspx has answered; the project button may show before
			return StartAgentcloud.view(notice, "image_gonggaodetail_projname").isShown()
					&& ((TextView) StartAgentcloud.view(notice, "head_title")).length() > 0;
		}, 10000);
		// Returned whether or not the wait succeeded.
		return notice;
	}

	/** 积分商城 as CapitalSubsidiaryAcitivity's go_shopping opens it: its first load carries the shop and userinfo headers. */
	@Test
	public void pointsMallFirstLoadCarriesTheShopHeaders() throws Exception {
		// Starts BangBrowserActivity directly with the extras the shopping entry gives it,
		// bypassing the screens that lead there.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity main = StartAgentcloud.mainTabs();
		Intent intent = new Intent(main, com.solvivo.agentcloud.activity.BangBrowserActivity.class);
		intent.putExtra("wapUrl", "http://127.0.0.1/index.html?src=client&city=bj&project=maixinfang-app-android");
		intent.putExtra("title", "积分商城");
		intent.putExtra("from", "jifenshangcheng");
		intent.putExtra("app_name", "maixinfang-app-android");
		// getLastAdditionalHttpHeaders returns the headers passed with the WebView's latest
		// loadUrl.
		java.util.Map<String, String> headers = shadowOf((WebView) StartAgentcloud.view(StartAgentcloud.start(intent), "wv_content"))
				.getLastAdditionalHttpHeaders();
		assertEquals("maixinfang-app-android", headers.get("shop-project"));
		// Only the presence of userinfo is checked, not its content.
		assertTrue(headers.get("userinfo") != null);
	}

	/** The 消息 list's position of the 卖新房 row (position 0 is the search row). */
	private static int row(ListView lv) {
		// Scans every adapter item; only a ZxChat whose command is maixinfang counts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof ZxChat && "maixinfang".equals(((ZxChat) item).command)) {
				return i;
			}
		}
		// -1 means no such row, which the callers' row(lv) > 0 wait treats as not yet arrived.
		return -1;
	}

	@Test
	public void projectNoticeShowsTheNotice() throws Exception {
		Activity notice = projectNotice();
		// The title is only set after 160.aspx answers, which projectNotice waited for.
		assertEquals("公告详情", ((TextView) StartAgentcloud.view(notice, "head_title")).getText().toString());
		assertEquals("http://127.0.0.1/notice/88", shadowOf((WebView) StartAgentcloud.view(notice, "wv")).getLastLoadedUrl());
		// The id sent is the 88 from msgContent.
		assertEquals("88", StartAgentcloud.api.last("160.aspx").params.get("id"));
	}

	/** The notice's project → 报备客户: the name and phone typed go out with 109.aspx, and the report's result opens. */
	@Test
	public void reportFromTheProjectCarriesTheTypedClient() throws Exception {
		// 110.aspx feeds the project page (price 61000 is what the wait below looks for); 568.aspx
		// and 109.aspx answer the report screen's requests.
		StartAgentcloud.api.answer("110.aspx", "<root><result>100</result><projName>融创府</projName><price>61000</price>"
				+ "<IsPublic>1</IsPublic><IsProtectHidNum>0</IsProtectHidNum></root>");
		StartAgentcloud.api.answer("568.aspx", "<root><Result>100</Result></root>");
		StartAgentcloud.api.answer("109.aspx", "<root><result>100</result><buyerid>7001</buyerid></root>");
		Activity notice = projectNotice();
		StartAgentcloud.click(notice, "image_gonggaodetail_projname");
		final Activity detail = StartAgentcloud.next(notice);
		AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			return "61000".equals(((TextView) StartAgentcloud.view(detail, "tv_house_price")).getText().toString());
		}, 10000);
		StartAgentcloud.click(detail, "ll_house_baobei");
		// peekNextStartedActivity only looks at the next started intent without taking it, so
		// next(detail) can still open it.
		AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			return shadowOf(detail).peekNextStartedActivity() != null;
		}, 10000);
		final Activity report = StartAgentcloud.next(detail);
		StartAgentcloud.type(report, "et_client_name", "李先生");
		StartAgentcloud.type(report, "et_client_phone", "13912345678");
		StartAgentcloud.click(report, "btn_baobei");
		// The report's submit only counts as done once it has started the result screen.
		AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			return shadowOf(report).peekNextStartedActivity() != null;
		}, 10000);
		// BuyerName and BuyerPhone must equal the text typed into the two fields.
		assertEquals("李先生", StartAgentcloud.api.last("109.aspx").params.get("BuyerName"));
		assertEquals("13912345678", StartAgentcloud.api.last("109.aspx").params.get("BuyerPhone"));
		assertEquals("solrinor.app.xft.activity.BaoBeiSuccessActivity", StartAgentcloud.next(report).getClass().getName());
	}

	/** 消息 → 卖新房 → its 评价 row (msgContent pingjia) → 我的评价 opens on 全部; 好评 asks 343.aspx for type 1 and lists its reviews. */
	@Test
	public void myEvaluateListsTheGoodReviews() throws Exception {
		// The first answer, with count 0, is for the 全部 load, which leaves lv_evaluate hidden.
		StartAgentcloud.api.answer("343.aspx", "<root><count>0</count></root>");
		Activity list = saleNewHouse("您收到一条新评价", "pingjia");
		ListView rows = (ListView) StartAgentcloud.view(list, "remind_lv");
		rows.getAdapter().getView(0, null, rows).performClick();
		StartAgentcloud.idle();
		Activity evaluate = StartAgentcloud.next(list);
		final View reviews = StartAgentcloud.view(evaluate, "lv_evaluate");
		// GONE is the 全部 tab's state with no reviews, so it marks that the first load has
		// finished.
		assertTrue("全部 did not load", AgentStart.waitFor(() -> reviews.getVisibility() == View.GONE, 10000));
		// Registered again before the 好评 click, so the next 343.aspx request gets one review.
		StartAgentcloud.api.answer("343.aspx", "<root><count>1</count><info><buyerPhone>13912345678</buyerPhone>"
				+ "<time>2026-12-13 10:00:00</time><evaluate>好评</evaluate></info></root>");
		StartAgentcloud.click(evaluate, "rb2_evaluste");
		assertTrue("no good review", AgentStart.waitFor(() -> reviews.getVisibility() == View.VISIBLE, 10000));
		assertEquals("1", StartAgentcloud.api.last("343.aspx").params.get("type"));
		// The ListView wraps its adapter in a HeaderViewListAdapter; the wrapped count leaves out
		// headers and footers, so it should be the one info item.
		assertEquals(1, ((android.widget.HeaderViewListAdapter) ((ListView) reviews).getAdapter()).getWrappedAdapter().getCount());
	}

	/** The page script's goLogin on the bridge object the screen gave its WebView as "app"; answers the screen it opens. */
	private static Activity pageCallsGoLogin(Activity page) throws Exception {
		// The bridge is looked up by the name "app", under which the screen added it to the
		// WebView.
		Object app = shadowOf((WebView) StartAgentcloud.view(page, "wv")).getJavascriptInterface("app");
		java.lang.reflect.Method goLogin = app.getClass().getMethod("goLogin");
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public.
		goLogin.setAccessible(true);
		goLogin.invoke(app);
		// The screen goLogin started is returned for the caller to check.
		return StartAgentcloud.next(page);
	}

	/** The 楼盘公告 page's script calls goLogin: the login opens. */
	@Test
	public void projectNoticeLoginOpensTheLogin() throws Exception {
		Activity notice = projectNotice();
		// Reuses projectNotice, so the page is the one loaded from ActivityAppUrl.
		assertEquals("com.solvivo.agentcloud.activity.LoginNewActivity", pageCallsGoLogin(notice).getClass().getName());
	}

	/** 消息 → 卖新房 → its 活动 row (msgContent huodong|id|url) → 活动报名, whose page script calls goLogin: the login opens. */
	@Test
	public void eventPageLoginOpensTheLogin() throws Exception {
		// msgContent huodong|66|url carries the event id and its page address.
		Activity list = saleNewHouse("周末看房团", "huodong|66|http://127.0.0.1/event/66");
		ListView rows = (ListView) StartAgentcloud.view(list, "remind_lv");
		rows.getAdapter().getView(0, null, rows).performClick();
		StartAgentcloud.idle();
		Activity event = StartAgentcloud.next(list);
		// The 活动 row must lead to EventJoin before its bridge is called.
		assertEquals("solrinor.app.xft.activity.EventJoin", event.getClass().getName());
		assertEquals("com.solvivo.agentcloud.activity.LoginNewActivity", pageCallsGoLogin(event).getClass().getName());
	}

	/** 卖新房 (the list given) → its 楼盘 row (msgContent msgcqbb) → the new-house list, once its first page (113.aspx) has loaded. */
	private static Activity newHouseList(Activity list) throws Exception {
		// One Proj and allcount 1, so the list's first page has exactly one project.
		StartAgentcloud.api.answer("113.aspx", "<root><result>100</result><message>成功</message><allcount>1</allcount>"
				+ "<Proj><TID>502</TID><ProjName>融创府</ProjName><Dist>海淀</Dist><Price>61000</Price></Proj></root>");
		ListView rows = (ListView) StartAgentcloud.view(list, "remind_lv");
		rows.getAdapter().getView(0, null, rows).performClick();
		StartAgentcloud.idle();
		final Activity home = StartAgentcloud.next(list);
		final ListView projects = (ListView) StartAgentcloud.view(home, "lv_home_list");
		assertTrue("the list did not load", AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			// Headers and footers are subtracted so only project rows are counted; 1 matches the
			// single Proj.
			return projects.getCount() - projects.getHeaderViewsCount() - projects.getFooterViewsCount() == 1;
		}, 10000));
		return home;
	}

	/** 我的 refreshes the agent's detail (GetAgentDetailNew) with no new-house permission: the list still shows the hint once loaded. */
	@Test
	public void newHouseListKeepsThePermissionHint() throws Exception {
		// The 159.aspx answer is registered here because the saleNewHouse overload used below does
		// not register it.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid><count>0</count></root>");
		// ishavenewhousepower 0 is the missing-permission case whose hint the list must keep.
		StartAgentcloud.api.answer("GetAgentDetailNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<agentname>张经纪</agentname><ishavenewhousepower>0</ishavenewhousepower></root>");
		try {
			Activity main = StartAgentcloud.mainTabs();
			// Opening tab 4 triggers the GetAgentDetailNew refresh.
			StartAgentcloud.tab(main, 4);
			assertTrue("no agent detail", AgentStart.waitFor(() -> {
				StartAgentcloud.idle();
				// Polls the app's stored user info until the refresh has written the 0 into it.
				return "0".equals(com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().ishavenewhousepower);
			}, 10000));
			// The same main tabs are passed on, so the refreshed user info is still in place when
			// the list loads.
			Activity home = newHouseList(saleNewHouse(main, "新楼盘上线", "msgcqbb"));
			assertEquals("solrinor.app.xft.activity.MXF_HomeActivity", home.getClass().getName());
			// The hint stays visible after the list has loaded.
			assertEquals(View.VISIBLE, StartAgentcloud.view(home, "tv_home_ishint").getVisibility());
		} finally {
			// the later tests' agents keep the permission their login gives
			StartAgentcloud.api.answer("GetAgentDetailNew", "<root><result>0</result></root>");
		}
	}

	/** The list's update notice (563.aspx) → its link opens the page, whose script calls goLogin: the login opens. */
	@Test
	public void updateNoticePageLoginOpensTheLogin() throws Exception {
		// infoBottomLink is the page the notice's button should open.
		StartAgentcloud.api.answer("563.aspx", "<root><result>100</result><infoTop>新版本上线</infoTop><infoMiddle>楼盘动态</infoMiddle>"
				+ "<infoBottom>新版说明</infoBottom><infoBottomLink>http://127.0.0.1/update</infoBottomLink></root>");
		Activity home = newHouseList(saleNewHouse("新楼盘上线", "msgcqbb"));
		assertTrue("no update notice", AgentStart.waitFor(() -> {
			StartAgentcloud.idle();
			// Waits until the newest dialog is the update notice, which the list shows after
			// 563.aspx answers.
			return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof solrinor.app.xft.view.UpdateMsgDialog;
		}, 10000));
		// btn_dialog_msg is the notice's link button; clicking it starts the page screen.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.solvivo.R.id.btn_dialog_msg).performClick();
		Activity page = StartAgentcloud.next(home);
		assertEquals("solrinor.app.xft.activity.WebViewActivity", page.getClass().getName());
		assertEquals("com.solvivo.agentcloud.activity.LoginNewActivity", pageCallsGoLogin(page).getClass().getName());
	}

	/** 我的店铺 → 户型推荐: a unit without a photo, shown in the row that showed another unit's photo, shows no photo. */
	@Test
	public void aUnitWithoutPhotoShowsNoOtherUnitsPhoto() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Serves the photo URL with a body so the first unit's image can load.
		StartAgentcloud.api.answer("u1.jpg", "photo");
		// Unit u1 has a photo on the test server and u2 has none, which sets up the recycled-row
		// case.
		StartAgentcloud.api.answer("GetRecommendUnitListByNewCode", "<root><result>1</result><totalcount>2</totalcount>"
				+ "<xfbrecommendunitdto><id>u1</id><unitname>A</unitname><unitphoto>" + StartAgentcloud.api.url() + "/u1.jpg</unitphoto>"
				+ "</xfbrecommendunitdto><xfbrecommendunitdto><id>u2</id><unitname>B</unitname></xfbrecommendunitdto></root>");
		Activity main = StartAgentcloud.mainTabs();
		Activity units = StartAgentcloud.start(new Intent(main, com.solvivo.agentcloud.activity.XFBHousetypeRecommendActivity.class)
				.putExtra("newcode", "1010").putExtra("district", "朝阳"));
		final ListView rows = (ListView) StartAgentcloud.view(units, "xlv");
		assertTrue("no units listed", AgentStart.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 10000));
		// Builds the first data row (after any headers) with no view to reuse.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		final ImageView photo = (ImageView) row.findViewById(com.solvivo.R.id.remoteImageView);
		// The first unit's photo has to appear before the reuse, or a null drawable below would
		// prove nothing.
		assertTrue("the first unit's photo did not show", AgentStart.waitFor(() -> photo.getDrawable() != null, 10000));
		// Passing the same row view as convertView mimics the list recycling it for unit B at the
		// next position.
		rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
		// idle lets any image load still pending for that view finish before the check.
		AgentStart.idle();
		assertNull(photo.getDrawable());
	}
}
