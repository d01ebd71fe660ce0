/*
 * Robolectric tests of the agentcloud tools tab and refresh-plan screens, each skipped through
 * Assume when agentcloudManifest() is false. Each test first registers canned XML or JSON answers
 * with StartAgentcloud.api under a request name. It then taps through screens by view id name and
 * reads either the labels shown or the parameters of the last request of that name. The
 * refresh-plan tests share addScreenWithHour8, which opens the add screen and feeds it a one-hour
 * result, and booking, which builds GetRefreshStatus answers. The reload test swaps the AsyncTask
 * executor for a paused one so two reloads overlap, and restores the executor in finally.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agentcloud.activity.AddOrderRefreshPlanActivity;
import com.solvivo.agentcloud.entity.HourEntity;
import com.solvivo.agentcloud.entity.MinuteEntity;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** agentcloud 工具 tab: 税费计算 with the server's rates; 扫一扫 → confirm a PC login, sent with the app's version. */
public class AgentcloudToolsJobsTest extends AgentcloudJobs {

	@Test
	public void taxComputeUsesTheServersRates() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Rates: 0.04 deed tax, 0.001 stamp duty and 0.002 notary. With price 10000 and area 100
		// the asserted amounts match 10000 × 100 × rate: 1,000,000 × 0.04 = 40,000.00, × 0.001 =
		// 1,000.00 and × 0.002 = 2,000.00. littleQiShui is answered but not checked.
		StartAgentcloud.api.answer("loanrate", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><YinHua>0.001</YinHua>"
				+ "<BigQiShui>0.04</BigQiShui><littleQiShui>0.01</littleQiShui><GongZheng>0.002</GongZheng></root>");
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_tax_compute");
		Activity compute = StartAgentcloud.next(tools);
		StartAgentcloud.type(compute, "et_price", "10000");
		StartAgentcloud.type(compute, "et_area", "100");
		StartAgentcloud.click(compute, "btn_compute");
		Activity result = StartAgentcloud.next(compute);
		final TextView deedTax = (TextView) StartAgentcloud.view(result, "tv_qishui");
		// Only the deed-tax label is waited for. The stamp and notary labels are read straight
		// after it, so they must be filled in the same pass.
		AgentStart.waitFor(() -> "40,000.00元".equals(deedTax.getText().toString()), 10000);
		assertEquals("40,000.00元", deedTax.getText().toString());
		assertEquals("1,000.00元", ((TextView) StartAgentcloud.view(result, "tv_yinhua")).getText().toString());
		assertEquals("2,000.00元", ((TextView) StartAgentcloud.view(result, "tv_gongzheng")).getText().toString());
	}

	@Test
	public void qrLoginRequestCarriesTheAppVersion() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// A JSON success answer lets the confirm step complete. The assertions read only the
		// request the app sent.
		StartAgentcloud.api.answer("jjy_confirmqrcodelogin", "{\"code\":\"1\",\"message\":\"登录成功\"}");
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_capture");
		Activity scanner = StartAgentcloud.next(tools);
		// The scanner is driven through its text entry found under 二维码内容 instead of the camera.
		// The content carries key k1, which must come back as the key parameter.
		View root = scanner.getWindow().getDecorView();
		((EditText) StartAgentcloud.withText(root, "二维码内容", true)).setText("https://pc.example/qrlogin?uuid=u1&key=k1");
		StartAgentcloud.withText(root, "确定", false).performClick();
		Activity confirm = StartAgentcloud.next(scanner);
		StartAgentcloud.click(confirm, "btn_login");
		AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_confirmqrcodelogin") != null, 10000);
		assertNotNull("no jjy_confirmqrcodelogin request", StartAgentcloud.api.last("jjy_confirmqrcodelogin"));
		assertEquals("k1", StartAgentcloud.api.last("jjy_confirmqrcodelogin").params.get("key"));
		// terminalplatform must hold the app's name followed by its version, as one string.
		assertEquals("经纪云5.3.5", StartAgentcloud.api.last("jjy_confirmqrcodelogin").params.get("terminalplatform"));
	}

	@Test
	public void aScannedSecureAddressOpensItsPage() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_capture");
		Activity scanner = StartAgentcloud.next(tools);
		// An https address that is not a login code must open ScanResultActivity with the web view
		// wv_wap shown and the text view tv_wap hidden.
		View root = scanner.getWindow().getDecorView();
		((EditText) StartAgentcloud.withText(root, "二维码内容", true)).setText("https://www.example.com/house/1");
		StartAgentcloud.withText(root, "确定", false).performClick();
		Activity result = StartAgentcloud.next(scanner);
		assertEquals("ScanResultActivity", result.getClass().getSimpleName());
		assertEquals(View.VISIBLE, StartAgentcloud.view(result, "wv_wap").getVisibility());
		assertEquals(View.GONE, StartAgentcloud.view(result, "tv_wap").getVisibility());
	}

	@Test
	public void secondHandTaxWithNoForFirstAndOnlyHouse() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_tax_compute");
		Activity compute = StartAgentcloud.next(tools);
		// rb2 selects the second-hand form, whose et_housearea and et_totalprice fields are filled
		// next.
		StartAgentcloud.click(compute, "rb2");
		StartAgentcloud.type(compute, "et_housearea", "90");
		StartAgentcloud.type(compute, "et_totalprice", "300");
		// 否 is searched for inside each radio group's own view, because both groups carry the same
		// label. Choosing 否 must send 2 for both isfirsthouse and isonlyhouse.
		StartAgentcloud.withText(StartAgentcloud.view(compute, "rg_firsthouseIf"), "否", false).performClick();
		StartAgentcloud.withText(StartAgentcloud.view(compute, "rg_onlyhouseIf"), "否", false).performClick();
		StartAgentcloud.click(compute, "btn_compute");
		// The result screen is started only so the request goes out. No shuifeijisuan answer is
		// registered, and only the request's parameters are checked.
		StartAgentcloud.next(compute);
		AgentStart.waitFor(() -> StartAgentcloud.api.last("shuifeijisuan") != null, 10000);
		assertEquals("2", StartAgentcloud.api.last("shuifeijisuan").params.get("isfirsthouse"));
		assertEquals("2", StartAgentcloud.api.last("shuifeijisuan").params.get("isonlyhouse"));
	}

	@Test
	public void secondHandTaxResultWithAnEmptyTaxFieldKeepsTheScreen() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// yingyeshui comes as an empty element while every other figure is a number. The result
		// screen must still show ll_resultesf and must not be finishing.
		StartAgentcloud.api.answer("shuifeijisuan", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result>"
				+ "<qishui>30000</qishui><yingyeshui></yingyeshui><yinhuashui>0</yinhuashui><geshui>0</geshui>"
				+ "<gongbenyinhuashui>0</gongbenyinhuashui><zonghedijiakuan>0</zonghedijiakuan><heji>30000</heji></root>");
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_tax_compute");
		Activity compute = StartAgentcloud.next(tools);
		StartAgentcloud.click(compute, "rb2");
		StartAgentcloud.type(compute, "et_housearea", "90");
		StartAgentcloud.type(compute, "et_totalprice", "300");
		StartAgentcloud.click(compute, "btn_compute");
		Activity result = StartAgentcloud.next(compute);
		final View esf = StartAgentcloud.view(result, "ll_resultesf");
		AgentStart.waitFor(() -> esf.getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.VISIBLE, esf.getVisibility());
		assertFalse(result.isFinishing());
	}

	@Test
	public void aRefreshPlanTheServerRefusesKeepsTheAddScreen() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// result 0 with a message is a refusal. The toast must carry 保存失败, and the add screen must
		// stay open.
		StartAgentcloud.api.answer("AddResProject", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>0</result><message>保存失败</message></root>");
		Activity add = addScreenWithHour8("00");
		StartAgentcloud.type(add, "et_plannname", "早班");
		StartAgentcloud.click(add, "ll_header_right");
		AgentStart.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Hour 8 with minutes 00 from addScreenWithHour8 is sent as resTimes 8:00.
		assertEquals("8:00", StartAgentcloud.api.last("AddResProject").params.get("resTimes"));
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/**
	 * 我的 → 刷新设置 with bookings: 取消预约 done twice, the second while the page still loads again after the
	 * first (a slow network): the load that runs gives way to a new one, and the page shows what is left booked.
	 */
	@Test
	public void aReloadWhileTheRefreshStatusLoadsShowsTheBooking() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// booking(3) makes the page first read 您已预约：3条. The answer is switched to booking(1)
		// before the reloads, so only the later loads can show 1.
		StartAgentcloud.api.answer("GetRefreshStatus", booking(3));
		Activity mine = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 4);
		StartAgentcloud.click(mine, "rl_refresh");
		Activity page = StartAgentcloud.next(mine);
		final TextView booked = (TextView) StartAgentcloud.view(page, "or_tv_info1");
		assertTrue(AgentStart.waitFor(() -> "您已预约：3条".equals(booked.getText().toString()), 10000));
		StartAgentcloud.api.answer("GetRefreshStatus", booking(1));
		// The paused executor holds every AsyncTask the reloads start until runAll. As a result,
		// the second reload begins while the first load is still pending. Resetting to null in
		// finally gives later tests the default executor again, even if the loop throws.
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		try {
			for (int i = 0; i < 2; i++) {
				// Each round taps ll_header_right, answers the screen it opened with RESULT_OK and
				// an empty intent, and idles so the page's result handling runs before the next
				// round.
				StartAgentcloud.click(page, "ll_header_right");
				shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
				StartAgentcloud.idle();
			}
			// Both queued loads finish only now, after the second reload began. The page must
			// still end on the booking(1) answer, with liContent shown and or_iv_nonet hidden.
			network.runAll();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertTrue(AgentStart.waitFor(() -> "您已预约：1条".equals(booked.getText().toString()), 10000));
		assertEquals(View.VISIBLE, StartAgentcloud.view(page, "liContent").getVisibility());
		assertEquals(View.GONE, StartAgentcloud.view(page, "or_iv_nonet").getVisibility());
	}

	/** GetRefreshStatus: a booking (status 1) of that many houses. */
	private static String booking(int houses) {
		// status 1 at both levels, maxcount 10 and maxtimes 5 are fixed, and only rescount varies.
		// For example, booking(1) gives rescount 1, which the page shows as 您已预约：1条.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><status>1</status><resrefresh><status>1</status>"
				+ "<maxcount>10</maxcount><rescount>" + houses + "</rescount><maxtimes>5</maxtimes></resrefresh></root>";
	}

	/** 新增预约刷新方案 → an hour's minutes opened again after 00 was chosen, istimebusy naming no busy time: 00 is kept. */
	@Test
	public void aChosenMinuteIsKeptWhenNoTimeIsBusy() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// result 1 with no busy time listed means none of hour 8's minutes should be cleared when
		// the picker opens again.
		StartAgentcloud.api.answer("istimebusy", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result></root>");
		Activity add = addScreenWithHour8(null);
		ListView rows = (ListView) StartAgentcloud.view(add, "lv_add_order_refresh_plan");
		// Row 0 is the only hour, 8. Tapping it starts the minute picker, and its intent is kept
		// so the picker's result can be delivered back to add.
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(add).getNextStartedActivity();
		Activity mins = StartAgentcloud.start(open);
		// Minutes are picked only after the latest dialog has closed, that is, after the picker's
		// own loading has ended.
		assertTrue(AgentStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		((GridView) StartAgentcloud.view(mins, "gv_select_mins")).performItemClick(null, 0, 0);
		StartAgentcloud.click(mins, "bt_decide_mins");
		// The first pick, grid item 0 (minute 00), is handed back to the add screen. The add
		// screen then opens the picker again for the same row, carrying that choice.
		shadowOf(add).receiveResult(open, Activity.RESULT_OK, shadowOf(mins).getResultIntent());
		rows.performItemClick(null, 0, 0);
		Activity again = StartAgentcloud.start(shadowOf(add).getNextStartedActivity());
		assertTrue(AgentStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		StartAgentcloud.click(again, "bt_decide_mins");
		// Confirming without new taps must return exactly one minute, 00, under minlist.
		ArrayList<?> kept = (ArrayList<?>) shadowOf(again).getResultIntent().getSerializableExtra("minlist");
		assertEquals(1, kept.size());
		assertEquals("00", ((MinuteEntity) kept.get(0)).getMintitle());
	}

	/** 新增预约刷新方案 (10 refreshes left), its hour picker answering hour 8 with these minutes (null: none yet). */
	private static Activity addScreenWithHour8(String minutes) throws Exception {
		StartAgentcloud.mainTabs();
		// validtimes 10 is the refresh allowance that the add screen is started with.
		Activity add = StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(), AddOrderRefreshPlanActivity.class)
				.putExtra("validtimes", "10"));
		StartAgentcloud.click(add, "rl_add_refresh_time_point");
		HourEntity hour = new HourEntity();
		hour.setHourtitle("8");
		hour.setMinutes(minutes);
		ArrayList<HourEntity> hours = new ArrayList<HourEntity>();
		hours.add(hour);
		// The hour picker is answered under list with a one-element list. With minutes null no
		// minute is chosen yet; with 00 one is preset.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("list", hours));
		return add;
	}

	/** 房源录入 → 出租: a listing with a recorded video whose upload fails shows the failure and closes the progress dialog. */
	@Test
	public void aFailedVideoUploadIsShownOnTheInputScreen() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shared OK answer lets the listing check pass, so the publish goes on to the video.
		StartAgentcloud.api.answer("CheckHouseInput", HouseInputJobsTest.OK);
		// A session-token answer with result 1 lets the upload start. The upload then fails
		// because no file is ever written at the recorded path.
		StartAgentcloud.api.answer("GetBaiduVodSessionToken", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<accesskeyid>ak</accesskeyid><secretaccesskey>sk</secretaccesskey><sessiontoken>st</sessiontoken></root>");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		// isvideo is set to 1 on the logged-in user's info before the input screen opens, because
		// its video entry is used below.
		com.solvivo.agentcloud.AgentApp.getSelf().getUserInfo().isvideo = "1";
		StartAgentcloud.click(HouseInputJobsTest.homeTool(home, "房源录入"), "rent_property");
		Activity input = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		HouseInputJobsTest.pick(input, "rl_projname", HouseInputJobsTest.project());
		HouseInputJobsTest.fillRent(input);
		// a recorded video, its file gone before the upload
		StartAgentcloud.click(input, "iv_shipin_add");
		// The popup's btn_cs_take_photo button starts the recorder, whose intent is answered next
		// with a path and a length of 5.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cs_take_photo).performClick();
		// Only the path is built. The file itself does not exist, which is what makes the upload
		// fail.
		String video = new java.io.File(input.getCacheDir(), "recorded.mp4").getPath();
		shadowOf(input).receiveResult(StartAgentcloud.waitStarted(5000), Activity.RESULT_OK,
				new Intent().putExtra("videoFilePath", video).putExtra("videoTime", 5));
		StartAgentcloud.click(input, "btn_publish");
		// The wait is for a support AlertDialog that is showing. Its negative button is then
		// tapped to go on.
		AgentStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000);
		// The progress dialog is read from mProcessDialog before the tap, so its state can be
		// checked once the failure has been handled.
		Dialog progress = ReflectionHelpers.getField(input, "mProcessDialog");
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The toast must contain the video's path, and after it the progress dialog must no longer
		// be showing.
		assertTrue("the failure was not shown", AgentStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(video), 10000));
		assertFalse(progress.isShowing());
	}
}
