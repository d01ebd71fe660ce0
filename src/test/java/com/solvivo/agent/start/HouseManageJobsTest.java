/*
 * Runs the house-management screens under Robolectric, most of them reached through MainActivity
 * opened with switchId 1012, whose current child is the sale list and whose menu children open the
 * rent, nearby-estate and other screens. Tests queue XML answers built by houses and rentDetail on
 * start.api, drive rows and dialogs, and assert on list counts, shown texts and the parameters of
 * requests recorded by that same api. Confirmation dialogs are pressed with confirm and their
 * messages read with dialogMessage; CustomerJobsTest reuses houses for its own answers. Where a
 * role matters, start.role is set before the main tabs start.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 房源管理 in the agent program: the sale and rent lists of its own house-management screens, reached as the program
 * reaches them after login: MainActivity (its menu window) opened with switchId 1012, as the refresh notification
 * (ChatService RefreshMsg, PushCountService) opens it, and its menu 房源管理 → 管理出租房源.
 */
public class HouseManageJobsTest extends AgentJobs {

	/** A gethouselist answer (QueryResult of houselist items) with a house of each id. */
	static String houses(String... ids) {
		// The count equals the number of ids, so houses() with no ids answers an empty list with
		// count 0.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>"
				+ ids.length + "</count><toprefused>1</toprefused><toprefbalance>4</toprefbalance>");
		for (String id : ids) {
			// Each id becomes one house titled 房源 plus the id, for example 房源101; every other
			// field is the same for all houses.
			xml.append("<houselist><houseid>").append(id).append("</houseid><boardtitle>房源").append(id)
					.append("</boardtitle><purpose>住宅</purpose><projname>望京小区</projname><room>3</room><hall>1</hall>")
					.append("<buildingarea>90</buildingarea><price>300</price><pricetype>万元/套</pricetype>")
					.append("<registdate>2026-12-12T10:00:00</registdate><inserttime>2026-12-11T09:00:00</inserttime><imagecount>2</imagecount></houselist>");
		}
		return xml.append("</root>").toString();
	}

	@Test
	public void saleListShowsTwoHousesAndRefreshesOne() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("101", "102"));
		// switchId 1012 makes the menu window open with the sale list as its current child
		// activity.
		Activity menu = AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		Activity sale = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
		assertEquals("com.solvivo.agent.activity.HouseMgrSaleActivity", sale.getClass().getName());
		final ListView list = (ListView) sale.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		assertEquals(2, list.getAdapter().getCount());

		start.api.answer("refreshhouse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>刷新成功</message></root>");
		// Row 1 is house 102; its refresh button asks for confirmation, and confirm presses 确定.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_refresh).performClick();
		confirm();
		AgentStart.waitFor(() -> start.api.last("refreshhouse") != null, 10000);
		assertEquals("102", start.api.last("refreshhouse").params.get("houseid"));
		// The message dialog appears only after the answer comes back, so it is waited for before
		// being asserted.
		AgentStart.waitFor(() -> "刷新成功".equals(dialogMessage()), 10000);
		assertEquals("刷新成功", dialogMessage());
	}

	@Test
	public void rentListShowsTwoHousesDeletesOneAndOpensOneToEdit() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("201", "202"));
		MainActivity menu = (MainActivity) AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		// Menu group 5, child 1 switches the window's child to the rent list.
		menu.onChildClick(null, null, 5, 1, 1);
		AgentStart.idle();
		Activity rent = menu.getLocalActivityManager().getCurrentActivity();
		assertEquals("com.solvivo.agent.activity.HouseMgrRentActivity", rent.getClass().getName());
		final ListView list = (ListView) rent.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		// The rent list asks with housetype cz.
		assertEquals("cz", start.api.last("gethouselist").params.get("housetype"));

		// The new answer is queued before the filter is changed, so the reload shows houses 203
		// and 204.
		start.api.answer("gethouselist", houses("203", "204"));
		rent.findViewById(R.id.ll_group1).performClick();
		AgentStart.idle();
		ListView kinds = (ListView) rent.findViewById(R.id.listView);
		kinds.getAdapter().getView(1, null, kinds).performClick();
		// All three must hold together: flag 2 was sent, two rows are shown, and the first is 203,
		// which proves the list was reloaded.
		AgentStart.waitFor(() -> "2".equals(start.api.last("gethouselist").params.get("flag")) && list.getAdapter().getCount() == 2
				&& "203".equals(((com.solvivo.agentcloud.entity.HouseList) list.getAdapter().getItem(0)).houseid), 10000);
		assertEquals(2, list.getAdapter().getCount());

		start.api.answer("deletehouse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>删除成功</message></root>");
		// Row 0's ll_share button, confirmed, sends deletehouse for house 203.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_share).performClick();
		confirm();
		AgentStart.waitFor(() -> start.api.last("deletehouse") != null, 10000);
		assertEquals("203", start.api.last("deletehouse").params.get("houseid"));

		// Row 1's ll_undercarridge starts CZUpdatesActivity with houseid 204, and that intent must
		// launch.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_undercarridge).performClick();
		Intent edit = AgentStart.nextStarted(rent, 5000);
		assertEquals("com.solvivo.agent.activity.CZUpdatesActivity", edit.getComponent().getClassName());
		assertEquals("204", edit.getStringExtra("houseid"));
		assertEquals("com.solvivo.agent.activity.CZUpdatesActivity", AgentStart.launch(edit).getClass().getName());
	}

	/** 我的助手 → 附近小区 lists the estates near the phone's fix; a row opens the estate's detail, its 3室 plans the
	 * album, an album entry the pictures. */
	@Test
	public void nearbyEstateOpensItsDetailPlansAndPictures() throws Exception {
		Activity main = start.mainTabs();
		// An empty house list is queued for the menu's first screen, so only the nearby answers
		// matter.
		start.api.answer("gethouselist", houses());
		start.api.answer("getlpsearch", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><count>1</count><houseinfo><projcode>1010</projcode>"
				+ "<projname>望京花园</projname><address>望京街1号</address><price>60000</price><coordx>116.47</coordx><coordy>39.99</coordy></houseinfo></root>");
		start.api.answer("getxiaoqudetail", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><newcode>1010</newcode><projname>望京花园</projname>"
				+ "<city>北京</city><district>朝阳</district><comarea>望京</comarea><address>望京街1号</address><coord_x>116.47</coord_x><coord_y>39.99</coord_y><sanjutuurl>http://127.0.0.1/h3.jpg</sanjutuurl></root>");
		start.api.answer("lpimage", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><hall_3_url>http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg</hall_3_url>"
				+ "<hall_3_detail>南向,北向</hall_3_detail></root>");
		MainActivity menu = (MainActivity) AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		// The fix is handed to LocationClient.setFix before menu group 6, child 0 opens the nearby
		// list, and is reset to null right after so later tests do not inherit it.
		com.baidu.location.BDLocation fix = new com.baidu.location.BDLocation();
		fix.setCity("北京市");
		fix.setAddrStr("北京市朝阳区望京街");
		fix.setLatitude(39.99);
		fix.setLongitude(116.47);
		com.baidu.location.LocationClient.setFix(fix);
		menu.onChildClick(null, null, 6, 0, 0);
		com.baidu.location.LocationClient.setFix(null);
		Activity nearby = menu.getLocalActivityManager().getCurrentActivity();
		assertEquals("com.solvivo.agent.activity.XQListActivity", nearby.getClass().getName());
		final ListView list = (ListView) nearby.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		// The one estate answered must be drawn with its name 望京花园.
		assertEquals("望京花园", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_projname)).getText().toString());
		list.performItemClick(null, 0, 0);
		Activity detail = BorrowedScreensTest.started(nearby);
		assertEquals("com.solvivo.agentcloud.activity.XQDetailsActivity", detail.getClass().getName());
		// The expected area joins district and comarea with a space: 朝阳 + space + 望京.
		AgentStart.waitFor(() -> "朝阳 望京".equals(BorrowedScreensTest.text(detail, R.id.tv_comarea)), 10000);
		assertEquals("1010", start.api.last("getxiaoqudetail").params.get("newcode"));
		assertEquals("朝阳 望京", BorrowedScreensTest.text(detail, R.id.tv_comarea));

		ListView rooms = (ListView) detail.findViewById(R.id.lv_room);
		// Row 0 of the room list must ask lpimage with room 3, which is why the answer fills
		// hall_3 fields.
		rooms.getAdapter().getView(0, null, rooms).performClick();
		Activity album = BorrowedScreensTest.started(detail);
		assertEquals("3", start.api.last("lpimage").params.get("room"));
		android.widget.GridView images = (android.widget.GridView) album.findViewById(R.id.gv_images);
		AgentStart.waitFor(() -> images.getAdapter() != null, 10000);
		Activity pictures = BorrowedScreensTest.item(album, images, 0);
		assertEquals("com.solvivo.agentcloud.activity.XQPicActivity", pictures.getClass().getName());
		// hall_3_url holds two comma-separated pictures, so opening the first shows 1/2.
		assertEquals("1/2", BorrowedScreensTest.text(pictures, R.id.tv_title));
	}

	/** A GetAppLeaseHouseDetail answer of an editable house with those pictures. */
	static String rentDetail(String pictureurls) {
		// canupdatehouse is 1, so the house can be edited; callers separate picture urls with |.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>301</houseid><projname>望京小区</projname>"
				+ "<pictureurls>" + pictureurls + "</pictureurls><canupdatehouse>1</canupdatehouse></root>";
	}

	/**
	 * A rent house's detail (opened from its list, as EB_Rent_FangYuanGuanLiActivity opens it) with two pictures, the
	 * house edited (修改) and saved with one picture left: the detail reloads and shows the one picture.
	 */
	@Test
	public void rentHouseDetailReloadsWithOnePictureAfterAnEdit() throws Exception {
		Activity main = start.mainTabs();
		com.solvivo.agent.entity.DianShang_MyFangYuan house = new com.solvivo.agent.entity.DianShang_MyFangYuan();
		house.houseid = "301";
		java.util.ArrayList<com.solvivo.agent.entity.DianShang_MyFangYuan> houses = new java.util.ArrayList<>();
		houses.add(house);
		// Two pictures make the header counter read 1/2 once loaded.
		start.api.answer("GetAppLeaseHouseDetail", rentDetail(start.api.url() + "/a.jpg|" + start.api.url() + "/b.jpg"));
		Activity detail = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Rent_HouseDetailActivity.class)
				.putExtra("houselist", houses).putExtra("position", 0).putExtra("houseid", "301").putExtra("checkid_top", "区域房源"));
		final TextView number = (TextView) detail.findViewById(R.id.tv_headpic_num);
		AgentStart.waitFor(() -> "1/2".equals(number.getText().toString()), 10000);
		assertEquals("1/2", number.getText().toString());

		// The header's right button starts the edit screen, which is never launched; its result is
		// delivered to the detail instead.
		detail.findViewById(R.id.ll_header_right).performClick();
		Intent edit = AgentStart.nextStarted(detail, 5000);
		assertEquals("com.solvivo.agent.activity.eb.EB_Rent_HouseAddEditActivity", edit.getComponent().getClassName());
		// The one-picture answer is queued before the result arrives, so the reload it triggers
		// shows 1/1.
		start.api.answer("GetAppLeaseHouseDetail", rentDetail(start.api.url() + "/a.jpg"));
		// RESULT_OK with success set to true is fed back to the detail as if the edit had been
		// saved.
		org.robolectric.Shadows.shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("success", true));
		AgentStart.waitFor(() -> "1/1".equals(number.getText().toString()), 10000);
		assertEquals("1/1", number.getText().toString());
	}

	/** The rent house's detail turned (the system recreates the screen and its page): the page loads that house again. */
	@Test
	public void rentHouseDetailTurnedLoadsTheHouseAgain() throws Exception {
		Activity main = start.mainTabs();
		com.solvivo.agent.entity.DianShang_MyFangYuan house = new com.solvivo.agent.entity.DianShang_MyFangYuan();
		house.houseid = "301";
		java.util.ArrayList<com.solvivo.agent.entity.DianShang_MyFangYuan> houses = new java.util.ArrayList<>();
		houses.add(house);
		start.api.answer("GetAppLeaseHouseDetail", rentDetail(start.api.url() + "/a.jpg|" + start.api.url() + "/b.jpg"));
		org.robolectric.android.controller.ActivityController<com.solvivo.agent.activity.eb.EB_Rent_HouseDetailActivity> screen =
				org.robolectric.Robolectric.buildActivity(com.solvivo.agent.activity.eb.EB_Rent_HouseDetailActivity.class,
						new Intent(main, com.solvivo.agent.activity.eb.EB_Rent_HouseDetailActivity.class).putExtra("houselist", houses)
								.putExtra("position", 0).putExtra("houseid", "301").putExtra("checkid_top", "区域房源")).setup();
		AgentStart.waitFor(() -> "1/2".equals(BorrowedScreensTest.text(screen.get(), R.id.tv_headpic_num)), 10000);
		// The number of recorded requests is taken before recreate, so the later count proves a
		// fresh request was sent.
		int asked = start.api.requests().size();

		// recreate() destroys and rebuilds the screen; the page must load house 301 again rather
		// than only keep its old view.
		screen.recreate();
		AgentStart.waitFor(() -> "1/2".equals(BorrowedScreensTest.text(screen.get(), R.id.tv_headpic_num)), 10000);
		assertEquals("1/2", BorrowedScreensTest.text(screen.get(), R.id.tv_headpic_num));
		assertEquals(true, start.api.requests().size() > asked);
		assertEquals("301", start.api.last("GetAppLeaseHouseDetail").params.get("houseId"));
	}

	/** A row's 刷新 refreshes that row's house, also after a later row was drawn. */
	@Test
	public void saleRowRefreshesItsOwnHouseAfterALaterRowIsDrawn() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("101", "102"));
		Activity menu = AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		Activity sale = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sale.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);

		start.api.answer("refreshhouse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>刷新成功</message></root>");
		// Row 0's view is kept, then row 1 is drawn, and only then is row 0's refresh tapped; it
		// must still send house 101.
		android.view.View first = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.ll_refresh).performClick();
		confirm();
		AgentStart.waitFor(() -> start.api.last("refreshhouse") != null, 10000);
		assertEquals("101", start.api.last("refreshhouse").params.get("houseid"));
	}

	/** The menu button slides the menu open while no view of the window has focus. */
	@Test
	public void menuButtonSlidesTheMenuWithNoFocusedView() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("101"));
		MainActivity menu = (MainActivity) AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		// The test needs no view to have focus when the menu button is pressed.
		assertEquals(null, menu.getCurrentFocus());
		menu.findViewById(R.id.ll_header_left).performClick();
		AgentStart.idle();
		// The window must still be open after the menu slides.
		assertEquals(false, menu.isFinishing());
	}

	/** Presses 确定 on the dialog on top. */
	static void confirm() {
		// Idling first lets the confirmation dialog be shown; idling after runs what the press
		// started.
		AgentStart.idle();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AgentStart.idle();
	}

	static String dialogMessage() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when there is no dialog or it has no standard message view, so callers
		// compare with "刷新成功".equals.
		android.widget.TextView message = d == null ? null : (android.widget.TextView) d.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** 无线搜房帮 loads the wireless list (an agent with wireless opened), 搜房帮 the phone list again. */
	@Test
	public void wirelessTabAndBackReloadTheirLists() throws Exception {
		Activity main = start.mainTabs();
		// isopenwireless 1 marks the agent as having wireless opened, which the wait below reads
		// from the app's user info.
		start.api.answer("GetAgentInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><isopenwireless>1</isopenwireless></root>");
		start.api.answer("gethouselist", houses("101", "102"));
		start.api.answer("gethouselist_wireless", houses("301"));
		Activity menu = AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		Activity sale = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sale.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> "1".equals(com.solvivo.agent.AgentApp.getSelf().getUserInfo().isopenwireless) && list.getAdapter().getCount() == 2, 10000);
		// ws2 loads the one wireless house; ws1 then reloads the two phone-list houses.
		sale.findViewById(R.id.ws2).performClick();
		AgentStart.waitFor(() -> start.api.last("gethouselist_wireless") != null && list.getAdapter().getCount() == 1, 10000);
		assertEquals(1, list.getAdapter().getCount());
		sale.findViewById(R.id.ws1).performClick();
		AgentStart.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * 无线搜房帮 not opened, 立即申请开通 → the plans: a month plan chosen and 现金 ticked, where the server gives no 无线红包
	 * amount (an agent without one): the cash deduction shows.
	 */
	@Test
	public void wirelessPlansWithNoBonusAmountDeductTheCash() throws Exception {
		// The role is set before the main tabs start, so the login carries it.
		start.role = "<agentrole>1</agentrole><ishaswsfb>1</ishaswsfb>";
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("101"));
		// money_wgiven is empty, the case under test, while cash is 50.
		start.api.answer("getWirelessProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<money_cash>50</money_cash><money_cgiven>0</money_cgiven><money_wgiven></money_wgiven><begindate>2026-12-14</begindate>"
				+ "<product><productname>月付</productname><houselimit>10</houselimit><price>100</price><originalprice>120</originalprice>"
				+ "<enddate>2027-01-14</enddate><servicetime>1</servicetime></product></root>");
		Activity menu = AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		Activity sale = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sale.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		sale.findViewById(R.id.ws2).performClick();
		AgentStart.idle();
		sale.findViewById(R.id.bt_gobuy).performClick();
		Intent buy = AgentStart.nextStarted(sale, 5000);
		assertEquals("com.solvivo.agent.activity.ChooseServicePlans", buy.getComponent().getClassName());
		Activity plans = AgentStart.launch(buy);
		final TextView cash = (TextView) plans.findViewById(R.id.tv_used_ye);
		AgentStart.waitFor(() -> cash.getText().toString().contains("50"), 10000);

		((RadioButton) plans.findViewById(R.id.rb_month)).setChecked(true);
		plans.findViewById(R.id.ll_version).performClick();
		AgentStart.idle();
		ListView versions = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		versions.performItemClick(versions.getAdapter().getView(0, null, versions), 0, 0);
		AgentStart.idle();
		((CheckBox) plans.findViewById(R.id.cb_ye)).setChecked(true);
		AgentStart.idle();
		assertEquals("使用我的现金抵扣50元(可用现金：50元)", cash.getText().toString());
	}

	/** 电商 出售房源's 钥匙 setting: 有钥匙 picked again after the key number was typed keeps what was typed. */
	@Test
	public void keySettingKeepsTheTypedNumberWhenTheSameChoiceIsPickedAgain() throws Exception {
		Activity main = start.mainTabs();
		com.solvivo.agent.entity.HouseDetailFormalOrReady house = new com.solvivo.agent.entity.HouseDetailFormalOrReady();
		// The house starts with no key, ishavekey 0.
		house.ishavekey = "0";
		Activity keys = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.eb.EB_Sale_KeyHouseSettingActivity.class)
				.putExtra("houseDetail", house));
		for (int i = 0; i < 2; i++) {
			keys.findViewById(R.id.ll_selectKey).performClick();
			AgentStart.idle();
			ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// Item 1 of the choice dialog is 有钥匙; it is picked twice, and the key number is typed
			// after the first pick only.
			choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1); // 有钥匙
			AgentStart.idle();
			if (i == 0) {
				((TextView) keys.findViewById(R.id.et_keyNum)).setText("K-101");
			}
		}
		assertEquals("有钥匙", ((TextView) keys.findViewById(R.id.tv_selectKey)).getText().toString());
		// The second pick of the same choice must leave the typed K-101 in place.
		assertEquals("K-101", ((TextView) keys.findViewById(R.id.et_keyNum)).getText().toString());
	}

	/** 我 → 我的套餐 in a city with the newer ports screen: a wireless port whose begin date the server leaves out is listed. */
	@Test
	public void mySuitListsAWirelessPortWithoutABeginDate() throws Exception {
		// iscityopenlistwsfb in the role selects the newer ports screen for 我的套餐 in tab 4.
		start.role = "<agentrole>1</agentrole><iscityopenlistwsfb>true</iscityopenlistwsfb>";
		start.api.answer("GetListingAgentPowerSummary", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<listingagentpoweritem><housemax>50</housemax><remainday>3</remainday></listingagentpoweritem></root>");
		Activity ports = BorrowedScreensTest.open(AgentStart.tab(start.mainTabs(), 4), R.id.rl_my_suit);
		assertEquals("com.solvivo.agent.activity.PortsInfosActivity", ports.getClass().getName());
		final ListView list = (ListView) ports.findViewById(R.id.lv);
		AgentStart.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		assertEquals(1, list.getAdapter().getCount());
		// The answered port has no begin date, so the expected text shows a dash where that date
		// would be, followed by the 3 remaining days.
		assertEquals("-(剩余3天)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_date)).getText().toString());
	}

	/** 实勘信息 (as the approval photos' 下一步 opens it) of a house whose certificates were seen but that is not unique: 房源唯一性 shows 否. */
	@Test
	public void anApprovalShowsTheHousesUniqueness() throws Exception {
		com.solvivo.agent.entity.ShiKanDetailInfo info = new com.solvivo.agent.entity.ShiKanDetailInfo();
		// Certificates seen (1) and not unique (0) must show 否 for 房源唯一性.
		info.isseertificate = "1";
		info.ishousingonly = "0";
		Activity approval = AgentStart.launch(new Intent(start.mainTabs(), com.solvivo.agent.activity.eb.EB_Sale_HouseApprovalInfoActivity.class)
				.putExtra("orderid", "O1").putExtra("shikaninfo", info));
		assertEquals("否", ((TextView) approval.findViewById(R.id.tx_house_only)).getText().toString());
	}
}
