/*
 * Robolectric tests of the agentcloud customer screens, each skipped through Assume when
 * agentcloudManifest() is false. The first test reaches the customer list from the home tab's tool
 * grid by reading the intent the home screen started. It builds the list activity from that
 * intent, adds customers, reads the total label and the adapter count, filters by keyword and
 * opens the remaining row's detail. The second test starts the visitor reply screen directly and
 * checks that it is finishing after Back and a touch on its error view. A @Before method clears
 * the database singleton before every test.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.agent.start.AgentStart;
import com.solvivo.agentcloud.activity.CustomerListActivity;
import com.solvivo.agentcloud.database.DatabaseManager;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** agentcloud 首页 客户管理: add customers (once with no name), find them in the list, search, open one. */
public class AgentcloudCustomerJobsTest extends AgentcloudJobs {

	/** Each test on a fresh install: the app keeps one database connection for its process. */
	@org.junit.Before
	public void freshDatabase() {
		// The field is reset by reflection. The totals asserted below (共2个客户, two rows) depend on
		// no customer saved by an earlier test still being reachable.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "sInstance", null);
	}

	@Test
	public void homeCustomerManagementAddsSearchesAndOpensCustomers() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "gridview_frequentlyused_tools", "客户管理");
		Intent toList = shadowOf(home).getNextStartedActivity();
		// The tap only records the start, so the list activity is built from this same intent.
		// setup() then runs it through create, start and resume.
		assertEquals(CustomerListActivity.class.getName(), toList.getComponent().getClassName());
		ActivityController<CustomerListActivity> controller = Robolectric.buildActivity(CustomerListActivity.class, toList).setup();
		CustomerListActivity list = controller.get();

		// A blank name with a number is refused with a toast. The same number is then used for 李四,
		// and the later total of 2 shows that the refused entry was not stored.
		StartAgentcloud.addCustomer(controller, "", "13900000001");
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		StartAgentcloud.addCustomer(controller, "李四", "13900000001");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		StartAgentcloud.addCustomer(controller, "王五", "13900000002");
		final TextView total = (TextView) StartAgentcloud.view(list, "tv_total_num");
		// The total label can change after the saves return, so the test waits for the text and
		// then asserts it, because this waitFor result is not checked.
		AgentStart.waitFor(() -> "共2个客户".equals(total.getText().toString()), 10000);
		assertEquals("共2个客户", total.getText().toString());
		final ListView rows = (ListView) StartAgentcloud.view(list, "list_client");
		assertEquals(2, rows.getAdapter().getCount());

		// The keyword field is tapped, 王五 is typed and tv_cancel is tapped. The list must then
		// hold one row.
		StartAgentcloud.click(list, "et_keyword");
		StartAgentcloud.type(list, "et_keyword", "王五");
		StartAgentcloud.click(list, "tv_cancel");
		AgentStart.waitFor(() -> rows.getAdapter().getCount() == 1, 10000);
		assertEquals(1, rows.getAdapter().getCount());

		// Row 0's view is built through the adapter and clicked, which opens the detail of the
		// only row left; that detail must show 王五.
		rows.getAdapter().getView(0, null, rows).performClick();
		Activity detail = StartAgentcloud.next(list);
		assertEquals("com.solvivo.agentcloud.activity.CustomerDetailActivity", detail.getClass().getName());
		assertEquals("王五", ((TextView) StartAgentcloud.view(detail, "tv_username")).getText().toString());
	}

	/** 访客's reply page (with the extras the visitor list sends) whose detail failed to load, left with Back as a touch reaches its error page. */
	@Test
	public void aReplyPageLeftAsItsErrorPageIsTouchedDoesNotCrash() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		Activity main = StartAgentcloud.mainTabs();
		// No answer for the visitor's detail is registered in this test, and the screen is
		// expected to show ll_error once its load has been tried.
		Activity reply = StartAgentcloud.start(new Intent(main, com.solvivo.agentcloud.activity.ReplyVisitorActivity.class)
				.putExtra("visitorId", "v1").putExtra("visitorName", "访客v1").putExtra("visitorDate", "1天前"));
		android.view.View error = StartAgentcloud.view(reply, "ll_error");
		AgentStart.waitFor(() -> error.getVisibility() == android.view.View.VISIBLE, 10000);
		assertEquals(android.view.View.VISIBLE, error.getVisibility());
		// Back comes before the touch, so the ACTION_DOWN at (1,1) reaches the error view of a
		// screen already asked to close. After idle() the screen must be finishing.
		StartAgentcloud.click(reply, "ll_header_left");
		error.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		StartAgentcloud.idle();
		assertEquals(true, reply.isFinishing());
	}
}
