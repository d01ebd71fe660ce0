package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.start.StartAgentcloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The agent program's 首页 购买产品: the products the server sells, one opened. */
public class BuyProductJobsTest extends AgentJobs {

	@Test
	public void buyProductListsTheProductsAndOpensOne() throws Exception {
		// Two products, so the grid wait below expects a count of 2; the second (productid 4) is
		// the one tapped later.
		start.api.answer("GetCanBuyProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<product><productid>1</productid><productname>搜房帮</productname></product>"
				+ "<product><productid>4</productid><productname>房源标签</productname></product></root>");
		// The balance answer is queued too, since the buy screen may ask for it alongside the
		// product list.
		start.api.answer("getAgentAccountBalance", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<money_cash>120.50</money_cash><money_cgiven>30.00</money_cgiven></root>");
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "购买产品");
		Intent next = AgentStart.nextStarted(home, 5000);
		assertNotNull("购买产品 opened nothing", next);
		Activity buy = AgentStart.launch(next);
		assertEquals("com.solvivo.agent.activity.BuyHomeActivity", buy.getClass().getName());
		final GridView products = (GridView) buy.findViewById(com.solvivo.R.id.gv_list);
		// The adapter can be null until the list answer is parsed, hence the null check before the
		// count.
		AgentStart.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2, 10000);
		assertEquals(2, products.getAdapter().getCount());
		// Builds the row view at position 1 directly from the adapter, so its label can be read
		// without a laid-out grid.
		assertEquals("房源标签", ((TextView) products.getAdapter().getView(1, null, products)
				.findViewById(com.solvivo.R.id.tv_sell_name)).getText().toString());

		// Position 1 and id 1 tap the second product, 房源标签; the test expects it to open
		// LabelSalerActivity.
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
		Intent product = AgentStart.nextStarted(buy, 5000);
		assertNotNull("a product opened nothing", product);
		assertEquals("com.solvivo.agent.activity.LabelSalerActivity", product.getComponent().getClassName());
		// Launched only to show the product screen sets up without throwing; nothing on it is
		// checked.
		AgentStart.launch(product);
	}

	@Test
	public void wirelessOrderOpensTheDatePickerForACreateTimeWithATime() throws Exception {
		start.api.answer("GetCanBuyProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<product><productid>11</productid><productname>无线搜房帮2.0</productname></product></root>");
		start.api.answer("getAgentAccountBalance", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<money_cash>120.50</money_cash><money_cgiven>30.00</money_cgiven></root>");
		// The createtime carries a time of day after the date; the picker check at the end expects
		// only the date part, 2026-12-14.
		start.api.answer("GetWSFBProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<product><pid>w1</pid><productname>无线搜房帮2.0</productname><price>300</price><housemax>50</housemax>"
				+ "<servicetime>3</servicetime><createtime>2026-12-14 10:20:30</createtime></product></root>");
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "购买产品");
		Activity buy = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		final GridView products = (GridView) buy.findViewById(com.solvivo.R.id.gv_list);
		AgentStart.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1, 10000);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		Activity wireless = AgentStart.launch(AgentStart.nextStarted(buy, 5000));
		AgentStart.waitFor(() -> start.api.last("GetWSFBProductList") != null, 10000);
		// One more looper pass after the request is seen, so work posted with its answer runs
		// before 去购买 is tapped.
		AgentStart.idle();
		wireless.findViewById(com.solvivo.R.id.activity_purchase_package_wireless_gobuy).performClick();
		// The purchase options appear in a popup window, read through the application shadow's
		// latest popup rather than a dialog.
		android.view.View popup = shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView();
		for (int grid : new int[] { com.solvivo.R.id.layout_popup_buy_product_release_gridview,
				com.solvivo.R.id.layout_popup_buy_product_time_gridview }) {
			GridView g = (GridView) popup.findViewById(grid);
			// The first cell of each option grid is built, as a shown popup would draw it, before
			// 购买 is pressed.
			g.getAdapter().getView(0, null, g);
		}
		popup.findViewById(com.solvivo.R.id.layout_popup_buy_product_buy).performClick();
		Intent order = AgentStart.nextStarted(wireless, 5000);
		assertEquals("com.solvivo.agent.activity.SubmitOrderWithoutPayActivity", order.getComponent().getClassName());
		Activity submit = AgentStart.launch(order);
		AgentStart.idle();
		submit.findViewById(com.solvivo.R.id.activity_submit_order_without_pay_open_time_layout).performClick();
		AgentStart.idle();
		// The date dialog's text shows how the create time was parsed: "2026-12-14 10:20:30" must
		// yield its date, so a time part does not break the picker.
		assertEquals("2026-12-14", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.solvivo.R.id.tv_set_time_pop))
				.getText().toString());
	}

	@Test
	public void universityBondsPaidInCashSendTheCashAtTheBondPrice() throws Exception {
		start.api.answer("GetCanBuyProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<product><productid>3</productid><productname>经纪人大学点券</productname></product></root>");
		// With bondexchangemoney 2 and bondexchangepoint 100 the screen shows the rate 1点券=2元, so
		// 5 bonds paid in cash should send 5 × 2 = 10.
		start.api.answer("getAgentAccountBalance", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<money_cash>120.50</money_cash><money_cgiven>30.00</money_cgiven><point>0</point>"
				+ "<bondexchangemoney>2</bondexchangemoney><bondexchangepoint>100</bondexchangepoint></root>");
		start.api.answer("BondPayApp", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>成功</message></root>");
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "购买产品");
		Activity buy = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		final GridView products = (GridView) buy.findViewById(com.solvivo.R.id.gv_list);
		AgentStart.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1, 10000);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		Activity bonds = AgentStart.launch(AgentStart.nextStarted(buy, 5000));
		final TextView rate = (TextView) bonds.findViewById(com.solvivo.R.id.tv_exc);
		// Typing before the rate arrives would price the bonds without it, so the test waits for
		// the rate text first.
		AgentStart.waitFor(() -> rate.getText().toString().contains("1点券=2元"), 10000);
		((EditText) bonds.findViewById(com.solvivo.R.id.et_account)).setText("5");
		((CheckBox) bonds.findViewById(com.solvivo.R.id.cb_cash)).setChecked(true);
		((CheckBox) bonds.findViewById(com.solvivo.R.id.checkbox_agree)).setChecked(true);
		bonds.findViewById(com.solvivo.R.id.btn_buy).performClick();
		AgentStart.waitFor(() -> start.api.last("BondPayApp") != null, 10000);
		assertNotNull("no BondPayApp request", start.api.last("BondPayApp"));
		// The CashPay parameter is the worked total from the rate above: 5 bonds at 2 yuan each.
		assertEquals("10", start.api.last("BondPayApp").params.get("CashPay"));
	}

	@Test
	public void anOrderEndsAsPaidOnlyOnTheAppsOwnClose() throws Exception {
		start.api.answer("GetCanBuyProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<product><productid>1</productid><productname>搜房帮</productname></product></root>");
		start.api.answer("getAgentAccountBalance", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<money_cash>120.50</money_cash><money_cgiven>30.00</money_cgiven></root>");
		// One package in the list, so the package list wait expects a count of 1 and taps that
		// row's buy button.
		start.api.answer("GetProductList", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<productlist><desc>端口</desc><minprice>100</minprice><product><pid>p1</pid><productname>搜房帮</productname>"
				+ "<houselimit>50版</houselimit><housemax>50</housemax><producttype>1个月</producttype><price>100</price>"
				+ "<begindate>2026-01-01</begindate><iscgivenpay>1</iscgivenpay></product></productlist></root>");
		// The coin-use answer is what SubmitOrderActivity asks for when it opens; the test waits
		// for that request before inspecting receivers.
		start.api.answer("GetOrderHouseCoinUse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<usemoney_cash>100</usemoney_cash><usemoney_cgiven>0</usemoney_cgiven><bank_cash>0</bank_cash>"
				+ "<servicesaler>李顾问</servicesaler><ssousername>li</ssousername></root>");
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "购买产品");
		Activity buy = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		final GridView products = (GridView) buy.findViewById(com.solvivo.R.id.gv_list);
		AgentStart.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1, 10000);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		Activity sfb = AgentStart.launch(AgentStart.nextStarted(buy, 5000));
		final ListView list = (ListView) sfb.findViewById(com.solvivo.R.id.activity_purchase_package_listview);
		AgentStart.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		list.getAdapter().getView(0, null, list).findViewById(com.solvivo.R.id.item_product_list_buy).performClick();
		android.view.View popup = shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView();
		for (int grid : new int[] { com.solvivo.R.id.layout_popup_buy_product_release_gridview,
				com.solvivo.R.id.layout_popup_buy_product_time_gridview }) {
			GridView g = (GridView) popup.findViewById(grid);
			g.getAdapter().getView(0, null, g);
		}
		popup.findViewById(com.solvivo.R.id.layout_popup_buy_product_buy).performClick();
		Activity submit = AgentStart.launch(AgentStart.nextStarted(sfb, 5000));
		assertEquals("com.solvivo.agent.activity.SubmitOrderActivity", submit.getClass().getName());
		AgentStart.waitFor(() -> start.api.last("GetOrderHouseCoinUse") != null, 10000);
		AgentStart.idle();
		// another app's "close" must not reach the order screen: its receiver is the app's own
		int closers = 0;
		// Scans every receiver the app has registered, keeping those that listen for "close" and
		// are declared inside the order screen's own class.
		for (ShadowApplication.Wrapper w : shadowOf(AgentStart.app()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction("close") && w.broadcastReceiver.getClass().getEnclosingClass() == submit.getClass()) {
				closers++;
				// The registration flags must include RECEIVER_NOT_EXPORTED, so only broadcasts
				// from within the app reach the order screen.
				assertTrue("the order screen takes a close from other apps", (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			}
		}
		// Exactly one such receiver: none or a duplicate registration both fail here.
		assertEquals(1, closers);
		// the app's own "close" (WXPayEntryActivity's, after a paid WeChat order) still ends it as paid
		AgentStart.app().sendBroadcast(new Intent("close"));
		Intent paid = AgentStart.nextStarted(submit, 5000);
		assertNotNull("the app's own close opened no success page", paid);
		assertEquals("com.solvivo.agent.activity.PaySuccessActivity", paid.getComponent().getClassName());
		// Besides opening PaySuccessActivity, the order screen must finish itself, so back does
		// not return to an order already paid.
		assertTrue(submit.isFinishing());
	}
}
