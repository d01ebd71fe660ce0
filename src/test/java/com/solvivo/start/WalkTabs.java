/*
 * Walks tabs 1 to 4 of the main tab activity. For each TAPS row it selects the tab and then either
 * checks the whole window or taps a chain of ids split on "/", each tap made on the screen the
 * previous one opened. Before each click, tap drains the started intents and records the latest
 * popup and dialog, so afterwards it can tell what that click produced. A screen reached in the
 * middle of a chain is finished after its tap, and walk finishes the last one. A customer is saved
 * to the local database first, so the 客户 tab has a row to tap.
 */
package com.solvivo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvivo.agent.start.AgentStart;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.CustomerListActivity;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.RequireDisposition;

import java.util.Date;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The agentcloud main tabs 工具, 消息, 客户, 我的 (1 to 4) and the entries a user taps on them, walked by touch from
 * the started MainTabActivity: each screen, menu or dialog reached adds its Screens.faults, and a tap that reaches
 * nothing adds a fault of its own.
 */
public final class WalkTabs {
	private WalkTabs() {
	}

	/**
	 * Tab, the ids tapped from it (null: the tab itself; row:ID a list's first row; A/B: A on the tab, then B on the
	 * screen A opens), and for a tap that changes the tab in place the id of what it shows and the id that undoes it.
	 */
	private static final String[][] TAPS = {
			{ "1", null }, { "1", "rl_tax_compute" }, { "1", "rl_loan_compute" }, { "1", "rl_capture" },
			{ "2", null }, { "2", "ll_header_more" }, { "2", "rl_search" }, { "2", "row:lv" },
			{ "3", null }, { "3", "et_keyword", "tv_cancel", "tv_cancel" }, { "3", "row:list_client" }, { "3", "iv_phone" },
			{ "3", "row:list_client/ll_header_right" }, { "3", "row:list_client/ll_tixing" },
			{ "4", null }, { "4", "iv_my_code" }, { "4", "tv_isconfirm" }, { "4", "rl_my_fangbi" }, { "4", "rl_my_order" },
			{ "4", "rl_my_wallet_new" }, { "4", "rl_baomai" }, { "4", "rl_mic_shop" }, { "4", "rl_mic_shop/microshop_head_more" },
			{ "4", "rl_assess" }, { "4", "rl_refresh" }, { "4", "rl_refresh/or_re_method" }, { "4", "rl_refresh/or_tv_openlog" },
			{ "4", "rl_college" }, { "4", "rl_suggest" } };

	/**
	 * Indexed by the tab number in TAPS, used to name the faults; index 0 is not walked here.
	 */
	private static final String[] TABS = { "首页", "工具", "消息", "客户", "我的" };

	public static void walk(Activity main, List<String> faults) {
		// 自动刷新 of an agent who has booked refreshes: its form with the booking shown
		StartAgentcloud.api.answer("GetRefreshStatus", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<status>1</status><resrefresh><status>1</status><maxtimes>3</maxtimes><rescount>2</rescount><maxcount>5</maxcount>"
				+ "</resrefresh></root>");
		addCustomer(main);
		for (String[] tap : TAPS) {
			int index = Integer.parseInt(tap[0]);
			Activity tab = StartAgentcloud.tab(main, index);
			// For example, "我的 rl_refresh/or_re_method" for a two-step chain on tab 4.
			String name = TABS[index] + (tap[1] == null ? "" : " " + tap[1]);
			if (tab == null) {
				faults.add(name + ": the tab shows no screen");
				continue;
			}
			if (tap[1] == null) {
				add(faults, name, main.getWindow().getDecorView());
				continue;
			}
			Activity from = tab;
			String[] ids = tap[1].split("/");
			try {
				for (int i = 0; i < ids.length && from != null; i++) {
					// Only the first id gets the row, so the in-place check uses tap[2] and tap[3]
					// for it alone; only the last id in the chain adds the faults of what it
					// reaches.
					Activity reached = tap(main, from, ids[i], i == 0 ? tap : new String[0], name, faults, i == ids.length - 1);
					// The screen just tapped from is finished once the next one is reached; the
					// tab's own activity is never finished.
					if (from != tab) {
						from.finish();
					}
					from = reached;
				}
			} catch (RuntimeException | InterruptedException e) {
				faults.add(name + ": the tap failed: " + e);
			}
			if (from != null && from != tab) {
				from.finish();
			}
		}
	}

	/**
	 * Taps the view of that id on the screen and, if last, adds the faults of what it reaches: a screen, a menu, a dialog
	 * or a view shown in place; answers the screen it opened, if any (null if not, or if it adds a fault instead).
	 */
	private static Activity tap(Activity main, Activity from, String idName, String[] tap, String name, List<String> faults,
			boolean last) throws InterruptedException {
		// Draining first means the intent read after the click can only come from this click.
		drainStarted();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean row = idName.startsWith("row:");
		int id = id(from, row ? idName.substring(4) : idName);
		View[] shown = new View[1];
		// what the screen loads in the background (the customer list after a search is cancelled) is waited for
		AgentStart.waitFor(() -> (shown[0] = StartAgentcloud.find(from.getWindow().getDecorView(), id)) != null
				&& (!row || ((AdapterView<?>) shown[0]).getChildCount() > headers(shown[0])), 5000);
		View target = shown[0];
		if (target == null) {
			faults.add(name + ": " + idName + " not shown");
			return null;
		}
		if (row) {
			AdapterView<?> list = (AdapterView<?>) target;
			// The first data row sits after the headers: with one header it is position 1, and
			// child 1 minus the first visible position.
			int at = headers(list);
			View child = list.getChildAt(at - list.getFirstVisiblePosition());
			// A row with its own click listener is clicked directly; otherwise the list gets an
			// item click with that row's id.
			if (child.hasOnClickListeners()) {
				child.performClick();
			} else {
				list.performItemClick(child, at, list.getItemIdAtPosition(at));
			}
		} else {
			target.performClick();
		}
		StartAgentcloud.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PopupWindow nowPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog nowDialog = ShadowDialog.getLatestDialog();
		Activity screen = null;
		// Checked in order: a started activity first, then a new popup, then a new dialog, then a
		// view shown in place.
		if (started != null) {
			try {
				screen = StartAgentcloud.start(started);
			} catch (Throwable e) {
				faults.add(name + ": " + started.getComponent().getShortClassName() + " did not start: " + e);
				return null;
			}
			// A screen reached partway through a chain is only started, not checked.
			if (last) {
				add(faults, name + " → " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			}
		} else if (nowPopup != null && nowPopup != popup && nowPopup.isShowing()) {
			add(faults, name + " → menu", nowPopup.getContentView().getRootView());
			nowPopup.dismiss();
		} else if (nowDialog != null && nowDialog != dialog && nowDialog.isShowing()) {
			add(faults, name + " → dialog", nowDialog.getWindow().getDecorView());
			nowDialog.dismiss();
		} else if (tap.length > 2 && StartAgentcloud.find(from.getWindow().getDecorView(), id(from, tap[2])) != null) {
			add(faults, name + " → " + tap[2], main.getWindow().getDecorView());
			StartAgentcloud.find(from.getWindow().getDecorView(), id(from, tap[3])).performClick();
		} else {
			faults.add(name + ": the tap on " + idName + " reached no screen");
		}
		StartAgentcloud.idle();
		return screen;
	}

	/** A customer saved as the add form saves one, so that the 客户 tab lists a row with its buttons and filters. */
	private static void addCustomer(Activity main) {
		int agent = 0;
		try {
			// If the user's agentid is not a number, the exception is ignored and agent stays 0.
			agent = Integer.parseInt(AgentApp.getSelf().getUserInfo().agentid);
		} catch (RuntimeException e) {
		}
		String city = AgentApp.getSelf().getUserInfo().city;
		Customer customer = new Customer(agent, 0, 0, null, "李四", "", "13900000001", "", new Date(), new Date(), "");
		customer.setAgentCity(city);
		RequireDisposition need = new RequireDisposition();
		need.setAgentId(agent);
		need.setAgentCity(city);
		need.setInfoCity(city);
		need.setPurpose("住宅");
		need.setComments("");
		customer.setRequireDisposition(need);
		new CustomerDbManager(main).saveCRD(customer);
		CustomerListActivity.ref = true;
	}

	private static int headers(View list) {
		// Only a ListView reports header views; any other adapter view counts as having none.
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void drainStarted() {
		// Discards every pending started intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static void add(List<String> faults, String name, View root) {
		StartAgentcloud.idle();
		// Spaces and slashes become dashes and the arrow becomes "to" in the png's name.
		Screens.png(root, "walk-" + name.replace(' ', '-').replace('/', '-').replace("→", "to"));
		// Setting the system property walk.print also prints the view bounds of each screen.
		if (Boolean.getBoolean("walk.print")) {
			System.out.print("=== " + name + "\n" + Screens.bounds(root));
		}
		for (String fault : Screens.faults(root)) {
			faults.add(name + ": " + fault);
		}
	}
}
