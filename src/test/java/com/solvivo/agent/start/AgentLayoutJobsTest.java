/*
 * Walks from the main tabs to two tabbed screens opened from the home tab's function panel, and
 * checks which activity each tab host shows before and after a tab's radio button is checked.
 * function finds the panel by searching the view tree for a GridView holding the named
 * FunctionEntity. It clicks that entry and returns the intent it started, which the test launches
 * itself.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;

import com.solvivo.R;
import com.solvivo.agent.entity.FunctionEntity;

import org.junit.Test;

/** Agent tab screens whose layouts were mended, each opened from the start as a user reaches it. */
public class AgentLayoutJobsTest extends AgentJobs {

	/** 首页 → 卖新房 opens the new-house tabs: project home first, and 我 shows the agent's page. */
	@Test
	public void sellNewHouseOpensItsTabs() throws Exception {
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		Activity xft = AgentStart.launch(function(home, "卖新房"));
		assertEquals("MXF_MainTabActivity", xft.getClass().getSimpleName());
		TabActivity tabs = (TabActivity) xft;
		// Five tabs are expected, and checking main_tab_four is expected to make tab index 4
		// current.
		assertEquals(5, tabs.getTabHost().getTabWidget().getTabCount());
		assertEquals("MXF_HomeActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		((RadioButton) xft.findViewById(R.id.main_tab_four)).setChecked(true);
		// Runs the looper so the switch set off by checking the button has happened before the
		// current activity is read.
		AgentStart.idle();
		assertEquals(4, tabs.getTabHost().getCurrentTab());
		assertEquals("PersonalActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	/** 首页 → 抢客源 → 新房潜客推荐 (a certified agent) opens the recommended-customer tabs, and their history tabs. */
	@Test
	public void newHouseCustomersOpenTheirTabs() throws Exception {
		start.api.answer("XfbGetAgentIdentityAuthInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<status>1</status></root>");
		Activity rob = AgentStart.launch(function(AgentStart.tab(start.mainTabs(), 0), "抢客源"));
		rob.findViewById(R.id.ll_new_potential_customer).performClick();
		Activity customers = AgentStart.launch(AgentStart.nextStarted(rob, 10000));
		assertEquals("XFBTabCustomerActivity", customers.getClass().getSimpleName());
		TabActivity tabs = (TabActivity) customers;
		assertEquals("XFBDataRecommendedCustomerListActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		((RadioButton) customers.findViewById(R.id.rbtn_phone_list)).setChecked(true);
		AgentStart.idle();
		assertEquals("XFBPhoneRecommendedCustomerListActivity", tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());

		customers.findViewById(R.id.ll_header_right).performClick();
		Activity history = AgentStart.launch(AgentStart.nextStarted(customers, 5000));
		assertEquals("XFBTabCustomerHistoryActivity", history.getClass().getSimpleName());
		// For the history screen, the test checks only that some tab activity is current.
		assertNotNull(((TabActivity) history).getLocalActivityManager().getCurrentActivity());
	}

	/** Taps the entry of that name in the home tab's function panel; answers the intent it starts. */
	private static Intent function(Activity home, String name) throws InterruptedException {
		GridView grid = grid(home.getWindow().getDecorView(), name);
		assertNotNull("the home tab shows no " + name, grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((FunctionEntity) grid.getAdapter().getItem(i)).name)) {
				// With a null view, the index serves as both position and id.
				grid.performItemClick(null, i, i);
			}
		}
		Intent next = AgentStart.nextStarted(home, 5000);
		// Fails with the entry's name when nothing was started within 5 seconds.
		assertTrue(name + " started no screen", next != null);
		return next;
	}

	private static GridView grid(View view, String name) {
		// Searches depth-first. A GridView matches only if one of its items is a FunctionEntity of
		// that name, so other grids are passed over and their children searched; the first match
		// wins.
		if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
			GridView grid = (GridView) view;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Object item = grid.getAdapter().getItem(i);
				if (item instanceof FunctionEntity && name.equals(((FunctionEntity) item).name)) {
					return grid;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = grid(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
