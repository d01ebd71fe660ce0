package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.start.AgentStart;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** agentcloud enterprise account (customertype 2): its 我的 tab → 订单 → an order's detail. */
public class AgentcloudEnterpriseJobsTest extends AgentcloudJobs {

	/** The start's path for an enterprise account: welcome, guide, login by phone code; answers MainTabEnterpriseActivity. */
	static Activity enterpriseTabs() throws Exception {
		StartAgentcloud.api.answer("jjy_loginNew2",
				StartAgentcloud.LOGIN.replace("<customertype>1</customertype>", "<customertype>2</customertype>"));
		Activity guide = StartAgentcloud.next(StartAgentcloud.launch(RuntimeEnvironment.getApplication()));
		StartAgentcloud.click(guide, "iv_image");
		Activity login = StartAgentcloud.next(guide);
		StartAgentcloud.type(login, "et_login_phone", "13800000000");
		StartAgentcloud.type(login, "et_login_code", "123456");
		StartAgentcloud.click(login, "btn_login");
		return StartAgentcloud.start(StartAgentcloud.waitStarted(20000));
	}

	@Test
	public void orderDetailAnsweredWithoutDataStaysOpenOnTappingTheAgentRow() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("jjy_OrderListJSON", "{\"code\":\"1\",\"total\":\"1\",\"orderList\":[{\"orderId\":\"501\","
				+ "\"orderCode\":\"T501\",\"orderState\":\"6\",\"serviceMoney\":\"100\",\"buyer\":\"张经纪\"}]}");
		StartAgentcloud.api.answer("jjy_OrderdetailJSON", "{\"code\":\"1\",\"message\":\"成功\"}");
		Activity main = enterpriseTabs();
		assertEquals("com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity", main.getClass().getName());
		StartAgentcloud.click(main, "radio_button2");
		Activity mine = ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
		StartAgentcloud.click(mine, "rl_my_order");
		Activity orders = StartAgentcloud.next(mine);
		final ListView rows = (ListView) StartAgentcloud.view(orders, "enterprise_order_list");
		assertTrue("no order listed", AgentStart.waitFor(
				() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000));
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		row.findViewById(R.id.order_detail_layout).performClick();
		final Activity detail = StartAgentcloud.next(orders);
		assertTrue("the detail did not load", AgentStart.waitFor(
				() -> StartAgentcloud.view(detail, "enterprise_order_detail_scrollview").getVisibility() == View.VISIBLE, 10000));

		StartAgentcloud.click(detail, "allocation_agent_layout");
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}
}
