package com.solvivo.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TextView;

import com.solvivo.agent.start.AgentStart;

import org.junit.Assume;
import org.junit.Test;

/** The agentcloud 工具 tab: 日历提醒 opens its two tabs; 税费计算 in 二手房 mode computes through the server. */
public class CalendarJobsTest extends AgentcloudJobs {
	private static final String PKG = "com.solvivo.agentcloud.activity.";

	private static Activity tool(String row) throws Exception {
		// Checked before the login, so a run under the other program's manifest is skipped rather
		// than failed.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Index 1 taps main_tab_second; the returned activity is the one embedded in that tab,
		// which holds the tool rows.
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, row);
		return StartAgentcloud.next(tools);
	}

	@Test
	public void calendarOpensItsMonthAndListTabs() throws Exception {
		TabActivity calendar = (TabActivity) tool("rl_calendar_remind");
		assertEquals(PKG + "CalendarRemindTabActivity", calendar.getClass().getName());
		assertEquals(PKG + "CalendarRemindActivity", calendar.getLocalActivityManager().getCurrentActivity().getClass().getName());
		StartAgentcloud.click(calendar, "rbtn_remind_list");
		assertEquals(PKG + "CalendarRemindListActivty", calendar.getLocalActivityManager().getCurrentActivity().getClass().getName());
		StartAgentcloud.click(calendar, "rbtn_month_view");
		assertEquals(PKG + "CalendarRemindActivity", calendar.getLocalActivityManager().getCurrentActivity().getClass().getName());
	}

	@Test
	public void taxInSecondHandModeComputesThroughTheServer() throws Exception {
		// Scripted before the tap because clicking btn_compute sends the request; the expected
		// total 60005 is qishui 30000 plus geshui 30000 plus gongbenyinhuashui 5.
		StartAgentcloud.api.answer("shuifeijisuan", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result>"
				+ "<qishui>30000</qishui><yingyeshui>0</yingyeshui><yinhuashui>0</yinhuashui><geshui>30000</geshui>"
				+ "<gongbenyinhuashui>5</gongbenyinhuashui><zonghedijiakuan>0</zonghedijiakuan><heji>60005</heji></root>");
		Activity tax = tool("rl_tax_compute");
		assertEquals(PKG + "TaxComputeActivity", tax.getClass().getName());
		StartAgentcloud.click(tax, "rb2");
		assertEquals(android.view.View.VISIBLE, StartAgentcloud.view(tax, "llesf").getVisibility());
		StartAgentcloud.type(tax, "et_housearea", "90");
		StartAgentcloud.type(tax, "et_totalprice", "300");
		StartAgentcloud.click(tax, "btn_compute");
		final Activity result = StartAgentcloud.next(tax);
		// The request and the result text come from background work, so both are polled for up to
		// 10 seconds instead of read at once.
		AgentStart.waitFor(() -> StartAgentcloud.api.last("shuifeijisuan") != null
				&& "60005元".equals(((TextView) StartAgentcloud.view(result, "tv_total2")).getText().toString()), 10000);
		assertEquals("90", StartAgentcloud.api.last("shuifeijisuan").params.get("area"));
		// The 300 typed into et_totalprice reaches the server as 3000000, that is 300 × 10000.
		assertEquals("3000000", StartAgentcloud.api.last("shuifeijisuan").params.get("price"));
		assertEquals("60005元", ((TextView) StartAgentcloud.view(result, "tv_total2")).getText().toString());
	}
}
