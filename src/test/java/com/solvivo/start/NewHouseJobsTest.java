package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.agent.start.AgentStart;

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

	@BeforeClass
	public static void documents() throws Exception {
		StartAgentcloud.api.answer("newhouseandesfdealcheck", DEALS);
	}

	private static Activity home() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		final Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "ll_deal_info").getVisibility() == View.VISIBLE, 10000);
		return home;
	}

	private static Activity dealList() throws Exception {
		Activity home = home();
		StartAgentcloud.click(home, "ll_esf_dealinfo");
		final Activity list = StartAgentcloud.next(home);
		AgentStart.waitFor(() -> ((ListView) StartAgentcloud.view(list, "lv_city")).getCount() > 0, 10000);
		return list;
	}

	@Test
	public void homeShowsTheDealFigures() throws Exception {
		Activity home = home();
		assertEquals("52000", ((TextView) StartAgentcloud.view(home, "esf_deal_price")).getText().toString());
		assertEquals("11月二手房参考均价", ((TextView) StartAgentcloud.view(home, "esf_deal_price_title")).getText().toString());
	}

	@Test
	public void esfDealsListTwoMonths() throws Exception {
		ListView months = (ListView) StartAgentcloud.view(dealList(), "lv_city");
		assertEquals(2, months.getCount());
		assertTrue(months.getItemAtPosition(0).toString().contains("1200"));
	}

	@Test
	public void changeCityListsTheCitiesAndSwitches() throws Exception {
		StartAgentcloud.api.answer("getCitysListWithTransactionData", "{\"cityList\":[\"北京\",\"上海\"]}");
		Activity list = dealList();
		StartAgentcloud.click(list, "ll_header_right");
		final Activity cities = StartAgentcloud.next(list);
		AgentStart.waitFor(() -> ((ListView) StartAgentcloud.view(cities, "lv_city")).getCount() > 0, 10000);
		ListView lv = (ListView) StartAgentcloud.view(cities, "lv_city");
		assertEquals(2, lv.getCount());
		lv.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		shadowOf(list).receiveResult(cities.getIntent(), Activity.RESULT_OK,
				shadowOf(cities).getResultIntent());
		assertEquals("上海二手房成交", ((TextView) StartAgentcloud.view(list, "tv_header_middle")).getText().toString());
	}

	@Test
	public void cityListWithoutCitiesFails() throws Exception {
		StartAgentcloud.api.answer("getCitysListWithTransactionData", "{}");
		Activity list = dealList();
		StartAgentcloud.click(list, "ll_header_right");
		final Activity cities = StartAgentcloud.next(list);
		assertTrue(AgentStart.waitFor(() -> "获取城市列表失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(StartAgentcloud.view(cities, "ll_error").isShown());
	}

	/** 工具 → 扫一扫 with a store's code (StoreId): the store that 418.aspx gives. */
	@Test
	public void storeQrCodeShowsTheStore() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("418.aspx", "<root><result>100</result><AgencyName>星河置业</AgencyName>"
				+ "<StoreName>望京店</StoreName><StoreAgencyId>7001</StoreAgencyId></root>");
		Activity tools = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 1);
		StartAgentcloud.click(tools, "rl_capture");
		Activity scanner = StartAgentcloud.next(tools);
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("http://qr.example/store?StoreId=7001");
		form.getChildAt(1).performClick();
		final Activity store = StartAgentcloud.next(scanner);
		final TextView name = (TextView) StartAgentcloud.view(store, "tv_store_name");
		AgentStart.waitFor(() -> "望京店".equals(name.getText().toString()), 10000);
		assertEquals("望京店", name.getText().toString());
		assertEquals("7001", StartAgentcloud.api.last("418.aspx").params.get("storeId"));
	}
}
