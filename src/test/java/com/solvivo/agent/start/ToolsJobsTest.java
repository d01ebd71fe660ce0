/*
 * Drives each entry of the agent app's tools tab end to end under Robolectric. A tap on a row
 * starts a screen, the started intent's class is checked and launched, and the test then types
 * input, taps buttons and reads toasts, labels and list rows. Server replies are registered in
 * advance with start.api.answer under a request name, and start.api.last shows the parameters the
 * app then sent, so an answer must be registered before the screen that asks for it opens. Waits
 * go through AgentStart.waitFor with a condition and a time limit, because list pages, rate tables
 * and results arrive asynchronously.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;

import com.solvivo.agent.entity.CalendarRemindInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 工具 tab of the agent program: each tool opens the agent program's own screen and does its job. */
public class ToolsJobsTest extends AgentJobs {

	/** The main tabs, the 工具 tab, a tap on the tool's row: the screen it starts, launched. */
	private Activity tool(int rowId, String screen) throws Exception {
		// Tab index 1 of the main tabs is where every tool test starts, so a change in tab order
		// would break all the tests that call this helper.
		Activity tools = AgentStart.tab(start.mainTabs(), 1);
		tools.findViewById(rowId).performClick();
		// nextStarted waits up to 5000 ms for the intent the tap starts; a null means the row
		// started no screen, which the next assertion reports before getComponent could throw.
		Intent next = AgentStart.nextStarted(tools, 5000);
		assertNotNull("the tool row started nothing", next);
		assertEquals(screen, next.getComponent().getClassName());
		// Only the checked intent is launched, so the returned activity is the tool's own screen,
		// ready for input.
		return AgentStart.launch(next);
	}

	@Test
	public void taxComputesFromPriceAndArea() throws Exception {
		Activity tax = tool(R.id.rl_tax_compute, "com.solvivo.agent.activity.TaxComputeActivity");
		((EditText) tax.findViewById(R.id.et_area)).setText("90");
		// With the price still empty, compute is expected to stop at a toast asking for the unit
		// price, and no result screen is read yet.
		tax.findViewById(R.id.btn_compute).performClick();
		assertEquals("请输入单价!", ShadowToast.getTextOfLatestToast());

		((EditText) tax.findViewById(R.id.et_price)).setText("30000");
		tax.findViewById(R.id.btn_compute).performClick();
		// Once the price is typed, the same button starts the result screen, which is launched to
		// read its labels.
		Activity result = AgentStart.launch(AgentStart.nextStarted(tax, 5000));
		// The total is price times area: 30000 × 90 = 2,700,000, shown with thousands separators,
		// two decimals and the 元 suffix.
		assertEquals("2,700,000.00元", ((TextView) result.findViewById(R.id.tv_fangdai)).getText().toString());
		// 1,350 is 2,700,000 × 0.0005; this test registers no loanrate answer, unlike
		// xfbTaxUsesTheServersRates.
		assertEquals("1,350.00元", ((TextView) result.findViewById(R.id.tv_yinhua)).getText().toString());
	}

	@Test
	public void calendarAddsTwoRemindersAndListsThem() throws Exception {
		// The calendar tool opens a TabActivity whose current child starts as the month view, and
		// reminders are added from that child's header button.
		TabActivity calendar = (TabActivity) tool(R.id.rl_calendar_remind, "com.solvivo.agent.activity.CalendarRemindTabActivity");
		Activity month = calendar.getLocalActivityManager().getCurrentActivity();
		assertNotNull("no month tab", month);
		// The empty text comes first, so the refusal is checked before any reminder exists; only
		// the two non-empty texts should be saved.
		String[] texts = { "", "带客户看望京小区", "签约酒仙桥二手房" };
		for (String text : texts) {
			month.findViewById(R.id.ll_header_right).performClick();
			// Each pass opens a fresh add screen from the month view.
			Activity add = AgentStart.launch(AgentStart.nextStarted(month, 5000));
			((EditText) add.findViewById(R.id.et_input_content)).setText(text);
			add.findViewById(R.id.ll_header_right).performClick();
			// An empty text must give the error toast and any other text the success toast.
			assertEquals(text.isEmpty() ? "内容不能为空，请输入提醒内容!" : "添加成功！", ShadowToast.getTextOfLatestToast());
		}
		calendar.findViewById(R.id.rbtn_remind_list).performClick();
		// Idling lets the tab switch take effect before the current child is read.
		AgentStart.idle();
		Activity list = calendar.getLocalActivityManager().getCurrentActivity();
		// The list child's class name is compared as it stands.
		assertEquals("solrinor.app.xfb.activity.CalendarRemindListActivty", list.getClass().getName());
		ListView reminders = (ListView) list.findViewById(R.id.lv_calendar_remind);
		// Two rows, not three: the empty attempt added nothing.
		assertEquals(2, rows(reminders));
		java.util.Set<String> listed = new java.util.TreeSet<String>();
		for (int i = 0; i < 2; i++) {
			// The adapter counts header views, so the item index is shifted by getHeaderViewsCount
			// to reach the data rows.
			listed.add(((CalendarRemindInfo) reminders.getAdapter().getItem(reminders.getHeaderViewsCount() + i)).content);
		}
		// Compared as sets, so the order in which the list shows the two reminders does not
		// matter.
		assertEquals(new java.util.TreeSet<String>(java.util.Arrays.asList(texts[1], texts[2])), listed);
	}

	@Test
	public void sspListShowsThePicturesFromTheServer() throws Exception {
		// The reply reports result 1 and count 2 with two picture entries whose image addresses
		// point at the test server.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>");
		for (int i = 1; i <= 2; i++) {
			xml.append("<picture><pictureid>p").append(i).append("</pictureid><description>随手拍").append(i)
					.append("</description><picturethumburl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</picturethumburl><pictureurl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</pictureurl><addedtime>2026-12-12 10:00:00</addedtime></picture>");
		}
		// Registered before the screen opens, because the list asks for its first page as it
		// starts.
		start.api.answer("GetPicturesByUser_V2", xml.append("</root>").toString());
		Activity ssp = tool(R.id.rl_ssp_list, "com.solvivo.agent.activity.SSPListActivity");
		final ListView list = (ListView) ssp.findViewById(R.id.lv_ssplist);
		// The adapter may still be null when the screen appears; the wait ends once both rows are
		// present or after 10000 ms.
		AgentStart.waitFor(() -> list.getAdapter() != null && rows(list) >= 2, 10000);
		// Exactly 2 rows, so the two pictures were not listed twice.
		assertEquals(2, rows(list));
	}

	@Test
	public void sspListKeepsTheFirstPageWhenTheNextLoads() throws Exception {
		// Count 4 while each reply carries only 2 pictures: the list can reach 4 rows only by
		// asking for a second page, which gets the same answer again.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>4</count>");
		for (int i = 1; i <= 2; i++) {
			xml.append("<picture><pictureid>p").append(i).append("</pictureid><description>随手拍").append(i)
					.append("</description><picturethumburl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</picturethumburl><pictureurl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</pictureurl><addedtime>2026-12-12 10:00:00</addedtime></picture>");
		}
		start.api.answer("GetPicturesByUser_V2", xml.append("</root>").toString());
		Activity ssp = tool(R.id.rl_ssp_list, "com.solvivo.agent.activity.SSPListActivity");
		final ListView list = (ListView) ssp.findViewById(R.id.lv_ssplist);
		AgentStart.waitFor(() -> list.getAdapter() != null && rows(list) >= 4, 10000);
		// The latest request must have asked for page 2, showing the extra rows came from paging.
		assertEquals("2", start.api.last("GetPicturesByUser_V2").params.get("pageindex"));
		// 4 rows means the first page's 2 rows were kept and the second page's 2 appended rather
		// than replacing them.
		assertEquals(4, rows(list));
	}

	@Test
	public void assessmentSearchesABuildingAndShowsTheResult() throws Exception {
		StringBuilder found = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>");
		for (String name : new String[] { "望京小区", "望京花园" }) {
			// name.hashCode() gives each building a distinct newcode; only projname is checked
			// later.
			found.append("<houseinfo><newcode>").append(name.hashCode()).append("</newcode><projname>").append(name)
					.append("</projname><district>朝阳</district><purpose>住宅</purpose><city>北京</city><price>60000</price>")
					.append("<address>望京街1号</address><finishdate>2005</finishdate></houseinfo>");
		}
		start.api.answer("getlpsearch", found.append("</root>").toString());
		// Registered up front so the final assessment request gets a price and a total.
		start.api.answer("pingGu", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><Price>61000</Price><totalPric>549</totalPric></root>");
		Activity assess = tool(R.id.rl_assess, "com.solvivo.agent.activity.AssessActivity");
		assess.findViewById(R.id.btn_pinggu).performClick();
		Activity search = AgentStart.launch(AgentStart.nextStarted(assess, 5000));
		((EditText) search.findViewById(R.id.et_search)).setText("望京");
		search.findViewById(R.id.tv_search).performClick();
		final ListView found2 = (ListView) search.findViewById(R.id.lv_search);
		AgentStart.waitFor(() -> found2.getAdapter() != null && rows(found2) == 2, 10000);
		assertEquals(2, rows(found2));
		// Position 1 is the second row, 望京花园, whose name the input screen must show.
		found2.performItemClick(null, 1, 1);
		Activity input = AgentStart.launch(AgentStart.nextStarted(search, 5000));
		assertEquals("望京花园", ((TextView) input.findViewById(R.id.tv_projname)).getText().toString());
		((EditText) input.findViewById(R.id.et_buildarea)).setText("90");
		((EditText) input.findViewById(R.id.et_whichfloor)).setText("5");
		((EditText) input.findViewById(R.id.et_allfloor)).setText("18");
		input.findViewById(R.id.btn_start_assess).performClick();
		// 10000 ms are allowed here, as the result screen comes after the pingGu request.
		Activity result = AgentStart.launch(AgentStart.nextStarted(input, 10000));
		// The area typed on the input screen must reach the request as the area parameter.
		assertEquals("90", start.api.last("pingGu").params.get("area"));
		// Both values from the reply are shown as given, with their units appended.
		assertEquals("61000元/平方米", ((TextView) result.findViewById(R.id.tv_averagePrice)).getText().toString());
		assertEquals("549元/套", ((TextView) result.findViewById(R.id.tv_totalPrice)).getText().toString());
	}

	@Test
	public void scanHandlesAWebAddressAndALoginCode() throws Exception {
		// Both login steps are answered with code 1: the scan-status report and the confirmation.
		start.api.answer("jjy_updateqrcodescanstatus", "{\"code\":\"1\",\"message\":\"已扫描\"}");
		start.api.answer("jjy_confirmqrcodelogin", "{\"code\":\"1\",\"message\":\"登录成功\"}");
		Activity tools = AgentStart.tab(start.mainTabs(), 1);
		// The first code is a web page address, the second a login code carrying uuid, isnorth and
		// key parameters.
		String[] codes = { "http://m.example.com/house/1.html", "http://m.example.com/qrlogin?uuid=U1&isnorth=1&key=K1" };
		String[] screens = { "com.solvivo.agentcloud.activity.ScanResultActivity", "com.solvivo.agentcloud.activity.CaptureConfirmLoginActivity" };
		Activity handled = null;
		for (int i = 0; i < codes.length; i++) {
			// Each pass starts again from the tools tab, so each code goes through a new capture
			// screen.
			tools.findViewById(R.id.rl_capture).performClick();
			Intent scan = AgentStart.nextStarted(tools, 5000);
			assertEquals("com.solvivo.agent.activity.CaptureActivity", scan.getComponent().getClassName());
			Activity capture = AgentStart.launch(scan);
			((com.solvivo.agentcloud.activity.CaptureActivity) capture).handleResult(codes[i]);
			Intent next = AgentStart.nextStarted(capture, 5000);
			// The web address must open the scan result screen and the login code the
			// confirm-login screen.
			assertEquals(screens[i], next.getComponent().getClassName());
			handled = AgentStart.launch(next);
		}
		// After the loop, handled is the confirm screen, and the key K1 from the login code must
		// arrive as its extra.
		assertEquals("K1", handled.getIntent().getStringExtra("key"));
		handled.findViewById(R.id.btn_login).performClick();
		final Activity confirm = handled;
		// The confirm screen finishes after the server answers; the wait allows up to 10000 ms.
		AgentStart.waitFor(() -> confirm.isFinishing(), 10000);
		// The key sent to the server must be the one taken from the scanned code.
		assertEquals("K1", start.api.last("jjy_confirmqrcodelogin").params.get("key"));
		assertTrue("the login code was not confirmed", confirm.isFinishing());
	}

	@Test
	public void loanComputesMonthlyPaymentAndTotals() throws Exception {
		Activity loan = tool(R.id.rl_loan_compute, "com.solvivo.agent.activity.LoanComputeActivity");
		((EditText) loan.findViewById(R.id.et_price_g)).setText("100");
		((EditText) loan.findViewById(R.id.et_rate_s)).setText("4.9");
		// Only the amount in 万 and the rate are typed; the term is left as the screen sets it.
		loan.findViewById(R.id.btn_compute).performClick();
		Intent next = AgentStart.nextStarted(loan, 5000);
		// The started intent carries 240 months, the term used when none is chosen.
		assertEquals("240", next.getStringExtra("month"));
		Activity result = AgentStart.launch(next);
		// 4.9% / 12 is 0.40833% a month; 1,000,000 repaid in 240 equal payments gives 6,544.44 a
		// month, 240 × 6,544.44 ≈ 1,570,666 shown as 157.067万, and that minus the 100万 borrowed
		// leaves 57.067万 of interest.
		assertEquals("100.000万元 157.067万元 57.067万元 6,544.44元", text(result, R.id.tv_loantotal) + " " + text(result, R.id.tv_paytotal)
				+ " " + text(result, R.id.tv_interest) + " " + text(result, R.id.tv_last_pay));
	}

	static String text(Activity activity, int id) {
		// Reads a label as a plain string so several labels can be joined into one assertion.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list without its header and footer views. */
	static int rows(ListView list) {
		// For example, an adapter count of 5 with one header and one footer gives 3 data rows;
		// callers check the adapter is not null first.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 贷款 (xfb LoanComputeActivity): the server's rate list (78.aspx) replaces the local one. */
	@Test
	public void xfbLoanUsesTheServersRates() throws Exception {
		// 0.0515 appears only as commerceten, so a field showing 5.15 proves this table was
		// applied rather than the local one.
		start.api.answer("78.aspx", "<root><item><calculatename>2016年基准利率表</calculatename><commercefirst>0.0435</commercefirst>"
				+ "<commercesecond>0.0475</commercesecond><commerceone>0.0475</commerceone><commerceten>0.0515</commerceten>"
				+ "<fundone>0.0275</fundone><fundten>0.0350</fundten><defaultshow>1</defaultshow></item></root>");
		final Activity loan = tool(R.id.rl_loan_compute, "com.solvivo.agent.activity.LoanComputeActivity");
		final EditText rate = (EditText) loan.findViewById(R.id.et_rate_s);
		// The rate table arrives asynchronously, so the field is polled until it shows the
		// server's value.
		AgentStart.waitFor(() -> "5.15".equals(rate.getText().toString()), 10000);
		assertEquals("5.15", rate.getText().toString());
	}

	/** 贷款 without a rate list from the server: the local list (assets/xfb_loan_info.xml). */
	@Test
	public void xfbLoanFallsBackToTheLocalRates() throws Exception {
		Activity loan = tool(R.id.rl_loan_compute, "com.solvivo.agent.activity.LoanComputeActivity");
		// This test registers no 78.aspx answer; the wait only makes sure the app has made the
		// request.
		AgentStart.waitFor(() -> start.api.last("78.aspx") != null, 10000);
		// A condition that never holds makes waitFor a fixed 300 ms pause, so the app's handling
		// of the unanswered request has run before the field is read.
		AgentStart.waitFor(() -> false, 300);
		// The local list's rate is shown with two decimals.
		assertEquals("4.90", ((EditText) loan.findViewById(R.id.et_rate_s)).getText().toString());
	}

	/** 贷款, 组合贷款 with 优惠(15%) chosen, a fund rate typed: the result shows the discounted commercial rate. */
	@Test
	public void xfbMixedLoanKeepsTheDiscountWhenTheFundRateIsTyped() throws Exception {
		Activity loan = tool(R.id.rl_loan_compute, "com.solvivo.agent.activity.LoanComputeActivity");
		AgentStart.waitFor(() -> start.api.last("78.aspx") != null, 10000);
		// The same pause as in the fallback test, so the local rates are in place before the loan
		// type and the discount are chosen.
		AgentStart.waitFor(() -> false, 300);
		loan.findViewById(R.id.btn_loan_mix).performClick();
		loan.findViewById(R.id.btn_rate).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Idling lets the dialog's choice be applied before the fund rate is typed.
		AgentStart.idle();
		((EditText) loan.findViewById(R.id.et_rate_g)).setText("3.5");
		((EditText) loan.findViewById(R.id.et_price_s)).setText("50");
		loan.findViewById(R.id.btn_compute).performClick();
		Activity result = AgentStart.launch(AgentStart.nextStarted(loan, 5000));
		// 4.90 × 0.85 = 4.165, shown rounded as 4.17%, while the typed fund rate is shown
		// unchanged as 3.5%.
		assertEquals("4.17% 3.5%", text(result, R.id.tv_rate_s) + " " + text(result, R.id.tv_rate_g));
	}

	/** 税费 (xfb TaxComputeActivity → TaxResultActivity): the taxes with the rates the server gives (loanrate). */
	@Test
	public void xfbTaxUsesTheServersRates() throws Exception {
		// Registered before the screen opens so the result screen can use these rates.
		start.api.answer("loanrate", "<root><YinHua>0.001</YinHua><BigQiShui>0.04</BigQiShui><littleQiShui>0.02</littleQiShui>"
				+ "<GongZheng>0.003</GongZheng></root>");
		Activity tax = tool(R.id.rl_tax_compute, "com.solvivo.agent.activity.TaxComputeActivity");
		((EditText) tax.findViewById(R.id.et_price)).setText("10000");
		((EditText) tax.findViewById(R.id.et_area)).setText("100");
		tax.findViewById(R.id.btn_compute).performClick();
		Activity result = AgentStart.launch(AgentStart.nextStarted(tax, 5000));
		final TextView yinhua = (TextView) result.findViewById(R.id.tv_yinhua);
		// The rates are applied after the result screen appears, so tv_yinhua is polled: 10000 ×
		// 100 = 1,000,000 total, × 0.001 = 1,000.00元.
		AgentStart.waitFor(() -> "1,000.00元".equals(yinhua.getText().toString()), 10000);
		assertEquals("1,000.00元", yinhua.getText().toString());
		// 1,000,000 × BigQiShui 0.04 = 40,000.00元; the littleQiShui rate of 0.02 would have given
		// 20,000.00元.
		assertEquals("40,000.00元", ((TextView) result.findViewById(R.id.tv_qishui)).getText().toString());
	}

	/** 日程管理: 提醒列表, 月视图, 提醒列表 again. */
	@Test
	public void calendarSwitchesBetweenTheListAndTheMonth() throws Exception {
		TabActivity calendar = (TabActivity) tool(R.id.rl_calendar_remind, "com.solvivo.agent.activity.CalendarRemindTabActivity");
		// Taps and expected child class names are parallel arrays; ending on the list again checks
		// the switch back from the month view.
		int[] taps = { R.id.rbtn_remind_list, R.id.rbtn_month_view, R.id.rbtn_remind_list };
		String[] shown = { "CalendarRemindListActivty", "CalendarRemindActivity", "CalendarRemindListActivty" };
		for (int i = 0; i < taps.length; i++) {
			calendar.findViewById(taps[i]).performClick();
			// Simple class names are compared as they stand.
			assertEquals(shown[i], calendar.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
	}

	/** 日程管理: a reminder added for a customer kept on the phone, opened from the list, the customer's name tapped: the customer's details open. */
	@Test
	public void aRemindersCustomerNameOpensTheCustomersDetails() throws Exception {
		TabActivity calendar = (TabActivity) tool(R.id.rl_calendar_remind, "com.solvivo.agent.activity.CalendarRemindTabActivity");
		// The customer is saved in the local database with id c1001, so the reminder can lead back
		// to it.
		solrinor.app.xfb.entity.Customer customer = new solrinor.app.xfb.entity.Customer();
		customer.customerID = "c1001";
		customer.name = "李客户";
		((com.solvivo.agent.AgentApp) AgentStart.app()).getDb_Xfb().addNoThread(customer);
		// The add screen is started directly with the customer as an extra, as if opened from that
		// customer.
		Activity add = AgentStart.launch(new Intent(calendar, solrinor.app.xfb.activity.CalendarRemindUpdateOrAddActivity.class)
				.putExtra("customer", customer));
		Activity detail = reminderNameTapped(calendar, add, "带客户看望京小区");
		Intent open = AgentStart.nextStarted(detail, 5000);
		assertEquals("solrinor.app.xfb.activity.CustomerDetailActivity", open.getComponent().getClassName());
		// The detail screen must receive the saved customer's id as cid.
		assertEquals("c1001", open.getStringExtra("cid"));
	}

	/** 日程管理: a reminder added from a 渠道客户 row's 提醒 (a customer not kept on the phone), opened from the list, the name tapped: the page stays. */
	@Test
	public void aCloudCustomersReminderNameTappedKeepsThePage() throws Exception {
		TabActivity calendar = (TabActivity) tool(R.id.rl_calendar_remind, "com.solvivo.agent.activity.CalendarRemindTabActivity");
		// This customer object is never written to the database.
		solrinor.app.xfb.entity.MyCustomerInfo info = new solrinor.app.xfb.entity.MyCustomerInfo();
		info.realname = "赵客户";
		info.mobile = "13900000003";
		Activity add = AgentStart.launch(new Intent(calendar, solrinor.app.xfb.activity.CloudCustomerTixingActivity.class).putExtra("info", info));
		Activity detail = reminderNameTapped(calendar, add, "回访");
		// With a 1000 ms limit, null means tapping the name started no screen.
		assertEquals(null, AgentStart.nextStarted(detail, 1000));
		// The tap also must not close the detail page.
		assertEquals(false, detail.isFinishing());
	}

	/** The reminder typed on its add screen saved, opened from the 日程管理 list, its customer's name tapped: the detail page. */
	private Activity reminderNameTapped(TabActivity calendar, Activity add, String text) throws Exception {
		((EditText) add.findViewById(R.id.et_input_content)).setText(text);
		// The header's right button saves the reminder.
		add.findViewById(R.id.ll_header_right).performClick();
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		calendar.findViewById(R.id.rbtn_remind_list).performClick();
		AgentStart.idle();
		Activity list = calendar.getLocalActivityManager().getCurrentActivity();
		((ListView) list.findViewById(R.id.lv_calendar_remind)).performItemClick(null, 0, 0);
		Activity detail = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		TextView content = (TextView) detail.findViewById(R.id.tv_input_content);
		((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class)[0].onClick(content);
		// The detail page is returned so the caller can check what the tap started.
		return detail;
	}
}
