package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.CustomerListActivity;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.database.DatabaseManager;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.RequireDisposition;
import com.solvivo.start.StartAgentcloud;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent program's customer jobs: 首页 客户管理 adds a customer and a follow-up; the 客户 tab lists, searches, opens. */
public class CustomerJobsTest extends AgentJobs {

	@Before
	public void freshDatabase() throws Exception {
		// each test on a fresh install: the app keeps one database connection for its process
		ReflectionHelpers.setStaticField(DatabaseManager.class, "sInstance", null);
	}

	@Test
	public void homeCustomerManagementAddsACustomerAndAFollowUp() throws Exception {
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "客户管理");
		Intent toList = AgentStart.nextStarted(home, 5000);
		assertEquals(CustomerListActivity.class.getName(), toList.getComponent().getClassName());
		ActivityController<CustomerListActivity> controller = Robolectric.buildActivity(CustomerListActivity.class, toList).setup();
		CustomerListActivity list = controller.get();

		StartAgentcloud.addCustomer(controller, "", "13900000003");
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		StartAgentcloud.addCustomer(controller, "赵六", "13900000003");
		final ListView rows = (ListView) list.findViewById(R.id.list_client);
		AgentStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
		assertEquals("共1个客户", ((TextView) list.findViewById(R.id.tv_total_num)).getText().toString());

		Activity detail = open(list, rows);
		StartAgentcloud.click(detail, "llb_genjin");
		Dialog followUp = ShadowDialog.getLatestDialog();
		((EditText) followUp.findViewById(R.id.editText)).setText("周六带看望京房源");
		followUp.findViewById(R.id.button_sure).performClick();
		AgentStart.idle();
		LinearLayout followUps = (LinearLayout) detail.findViewById(R.id.ll_genjin);
		assertEquals(1, followUps.getChildCount());
		assertEquals("周六带看望京房源", ((TextView) followUps.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void customerTabListsSearchesAndOpensACustomer() throws Exception {
		Activity main = start.mainTabs();
		keep("赵六", "13900000003");
		keep("钱七", "13900000004");
		Activity tab = AgentStart.tab(main, 3);
		final ListView rows = (ListView) tab.findViewById(R.id.list_client);
		AgentStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);
		assertEquals("共2个客户", ((TextView) tab.findViewById(R.id.tv_total_num)).getText().toString());

		StartAgentcloud.click(tab, "et_keyword");
		StartAgentcloud.type(tab, "et_keyword", "钱七");
		StartAgentcloud.click(tab, "tv_cancel");
		AgentStart.waitFor(() -> rows.getAdapter().getCount() == 1, 10000);
		assertEquals(1, rows.getAdapter().getCount());
		Activity detail = open(tab, rows);
		assertEquals("钱七", ((TextView) detail.findViewById(R.id.tv_username)).getText().toString());
	}

	/** Taps the list's first row and starts the customer screen it opens. */
	private static Activity open(Activity list, ListView rows) throws Exception {
		rows.getAdapter().getView(0, null, rows).performClick();
		Intent intent = AgentStart.nextStarted(list, 5000);
		assertNotNull("the row opened nothing", intent);
		Activity detail = AgentStart.launch(intent);
		assertEquals("com.solvivo.agentcloud.activity.CustomerDetailActivity", detail.getClass().getName());
		return detail;
	}

	/** A customer the agent already keeps on the phone (the customer screens' own store). */
	private static void keep(String name, String tel) {
		Customer customer = new Customer(2001, 0, 0, null, name, "", tel, "", new Date(), new Date(), "");
		RequireDisposition need = new RequireDisposition();
		need.setPurpose("住宅");
		customer.setRequireDisposition(need);
		new CustomerDbManager(AgentStart.app()).saveCRD(customer);
	}
}
