/*
 * Walks the main tabs after the first by touch. Each row of WAYS names a tab and the ids to touch
 * in order from what that tab shows. reach makes one touch, works out whether it started an
 * activity, switched a tab, showed a window or showed a panel, and adds that screen's
 * Screens.faults to the shared list. walk records the windows before each row; afterwards it
 * closes a panel with a second touch, presses BACK on every window that appeared and finishes any
 * activity it started, so that each row starts again from the tabs. Faults are kept once by text,
 * and once per screen.
 */
package com.solvivo.agent.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.start.Screens;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent program's main tabs other than the first (工具, 消息, 客户, 我的) walked by touch at 360x740 dp: each tab, then
 * each entry on it, one touch at the middle of the control on the window; the screen, dialog or popup it reaches is
 * checked by Screens.faults. Called by AgentWalkJobsTest after its walk of the first tab.
 */
public final class AgentWalkTabs {
	/** Print each screen's views and write its PNG (target/screens/walk-*.png): for a probe. */
	public static boolean show;

	/** Each way: the tab's index, then the ids touched in turn from that tab (none: the tab itself). */
	private static final Object[][] WAYS = {
			{ 1 }, { 1, "rl_tax_compute" }, { 1, "rl_loan_compute" }, { 1, "rl_assess" }, { 1, "rl_capture" }, { 1, "rl_ssp_list" },
			{ 1, "rl_calendar_remind" },
			{ 2 }, { 2, "rbtn_haoyou_list" }, { 2, "rbtn_xiaoxi_list" }, { 2, "ll_header_right" }, { 2, "ll_header_right2" },
			{ 3 }, { 3, "rl_CATEGORY_bg" }, { 3, "rl_TYPE_bg" }, { 3, "rl_CLIENT_bg" }, { 3, "rl_PAIXU_bg" },
			{ 4 }, { 4, "ll_information" }, { 4, "rl_my_suit" }, { 4, "rl_my_attestation" }, { 4, "rl_my_wallet" },
			{ 4, "rl_my_point" }, { 4, "rl_settings" }, };

	/**
	 * TABS[i] is the tab button for WAYS' index i; for example, {3, "rl_CATEGORY_bg"} touches
	 * main_tab_four and then rl_CATEGORY_bg.
	 */
	private static final String[] TABS = { "main_tab_first", "main_tab_second", "main_tab_three", "main_tab_four", "main_tab_five" };

	private AgentWalkTabs() {
	}

	public static void walk(AgentStart start, Activity main, List<String> faults) {
		// The answers and local customers are given before any tab opens its lists.
		giveDocuments(start);
		for (Object[] way : WAYS) {
			// The windows before the row, so that those the row opens can be closed afterwards.
			List<View> windows = windows();
			// from starts as null, so a tab-only row such as {1} is never taken for a panel.
			Object screen = reach(main, main, TABS[(Integer) way[0]], faults), from = null;
			// The row stops when reach answers null or a dialog or popup root view, since only an
			// activity has ids to touch next.
			for (int i = 1; i < way.length && screen instanceof Activity; i++) {
				from = screen;
				screen = reach(main, (Activity) screen, (String) way[i], faults);
			}
			if (screen != null && screen == from) { // a panel the touch opened on the screen: the same touch closes it
				Activity shown = (Activity) screen;
				// A child activity of a tab draws in main's window, so the closing touch goes
				// there.
				touch((shown.getParent() != null ? main : shown).getWindow().getDecorView(),
						shown.findViewById(shown.getResources().getIdentifier((String) way[way.length - 1], "id", shown.getPackageName())));
			}
			for (View w : windows()) { // the started screens, dialogs and popups closed: back to the tab
				if (!windows.contains(w)) {
					// BACK, both down and up, goes to each window root that appeared during the
					// row.
					w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			}
			// A top-level activity the row started is finished; main and the tabs' child
			// activities, which have a parent, stay.
			if (screen instanceof Activity && screen != main && ((Activity) screen).getParent() == null) {
				((Activity) screen).finish();
			}
			AgentStart.idle();
		}
	}

	/**
	 * Touches the control of that id on the screen shown: answers the screen it reached (a started activity, the tab's
	 * activity, the same screen where the touch showed a panel, or the root view of the dialog or popup it popped), its
	 * faults added; null when none.
	 */
	private static Object reach(Activity main, Activity from, String id, List<String> faults) {
		// A tab's child activity has a parent and draws in main's window, so the touch and the
		// checks use main's decor view.
		View root = (from.getParent() != null ? main : from).getWindow().getDecorView();
		// The id is looked up by name in the app's package; a control that is not found is a
		// fault, and the row stops there.
		View control = from.findViewById(from.getResources().getIdentifier(id, "id", from.getPackageName()));
		if (control == null) {
			add(faults, id + ": no such control on " + from.getClass().getSimpleName());
			return null;
		}
		List<View> windows = windows();
		// The group whose current activity may change is from itself if from is an ActivityGroup
		// other than main, otherwise from's parent group, otherwise main.
		ActivityGroup group = from instanceof ActivityGroup && from != main ? (ActivityGroup) from
				: from.getParent() instanceof ActivityGroup ? (ActivityGroup) from.getParent() : (ActivityGroup) main;
		Activity shown = current(group);
		List<View> seen = shown(root, new ArrayList<View>());
		// Both queues are emptied, so started() below sees only what this touch starts.
		while (shadowOf(from).getNextStartedActivity() != null || shadowOf(from.getApplication()).getNextStartedActivity() != null) {
		} // none before the touch
		// Touching a tab that is already checked changes nothing, so an unchanged state is not a
		// fault there.
		boolean tabShown = from == main && ((android.widget.CompoundButton) control).isChecked();
		touch(root, control);
		Intent next = started(from, main);
		// Nothing changed means no started activity, the same windows, the same current tab
		// activity and the same list of shown views.
		if (next == null && !tabShown && windows().equals(windows) && current(group) == shown && shown(root, new ArrayList<View>()).equals(seen)) {
			add(faults, id + ": the touch reached no screen"); // the way goes on by a click, to check the screens behind
			control.performClick();
			AgentStart.idle();
			next = started(from, main);
		}
		Object reached = null;
		String name = id;
		// A started activity comes first; next a tab change, or any touch from main; then a new
		// window; then a change in the views shown on the same screen.
		if (next != null) {
			Activity opened = launch(next);
			pause(); // its lists load from the stand-in
			reached = opened;
			root = opened.getWindow().getDecorView();
			name += " (" + opened.getClass().getSimpleName() + ")";
		} else if (current(group) != shown || from == main) { // a tab shown
			pause();
			reached = current(group);
			name += " (" + reached.getClass().getSimpleName() + ")";
		} else {
			for (View w : windows()) { // a dialog or popup
				if (!windows.contains(w) && w.isShown()) {
					reached = w;
					root = w;
				}
			}
			if (reached == null && !shown(root, new ArrayList<View>()).equals(seen)) { // a panel shown on the screen
				pause();
				reached = from;
				name += " (" + from.getClass().getSimpleName() + ")";
			}
		}
		if (reached == null) {
			add(faults, id + ": the touch reached no screen");
			return null;
		}
		// For a name like "id (Name)" the suffix is " (Name)"; a dialog or popup has none, so its
		// faults are never matched as already known.
		String screen = name.contains(" (") ? name.substring(name.indexOf(" (")) : "";
		// The faults are read from the reached screen's root, which for a window is its own root
		// view.
		List<String> found = Screens.faults(root);
		// Views that the panel added are named by class and, where set, "#" plus their id's entry
		// name. A "covered by" fault whose coverer is one of them is dropped; the name lies
		// between ": covered by " (13 characters) and " where".
		if (reached == from) { // a panel shown over the screen (a filter menu): what it covers is covered by design
			List<String> panel = new ArrayList<>();
			for (View v : shown(root, new ArrayList<View>())) {
				if (!seen.contains(v)) {
					panel.add(v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : ""));
				}
			}
			found.removeIf(f -> f.contains(": covered by ") && panel.contains(f.substring(f.indexOf(": covered by ") + 13, f.indexOf(" where"))));
		}
		for (String fault : found) {
			boolean known = false; // a fault of the same screen reached by another touch is told once
			for (String f : faults) {
				// A fault is known if some earlier fault ends with the same screen suffix and
				// fault text, for example one screen reached from two tabs.
				known |= !screen.isEmpty() && f.endsWith(screen + ": " + fault);
			}
			if (!known) {
				add(faults, name + ": " + fault);
			}
		}
		// show prints the screen's views and faults and writes walk-<id>.png.
		if (show) {
			System.out.println("=== " + name + " " + root.getWidth() + "x" + root.getHeight() + "\n" + Screens.bounds(root) + "faults: " + Screens.faults(root));
			Screens.png(root, "walk-" + id);
		}
		return reached;
	}

	/** The activity the touch started, if any (asked of the screen, its tab host and the application). */
	private static Intent started(Activity from, Activity main) {
		try {
			// A tab touch is awaited 1 ms and others 1.5 s; with nothing started and a parent, the
			// parent's queue is asked for 1 ms.
			Intent next = AgentStart.nextStarted(from, from == main ? 1 : 1500);
			return next != null || from.getParent() == null ? next : AgentStart.nextStarted(from.getParent(), 1);
		} catch (InterruptedException e) {
			// The interrupt becomes an AssertionError, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** The app's background work given time to answer (its lists load from the stand-in). */
	private static void pause() {
		try {
			// Runs the main looper for 1.5 s without a condition, so background answers can land.
			AgentStart.waitFor(() -> false, 1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity launch(Intent next) {
		try {
			return AgentStart.launch(next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The views shown on the window, in order: a touch that changes them has reached a new state of the screen. */
	private static List<View> shown(View view, List<View> out) {
		// Views in pre-order, skipping hidden and zero-sized subtrees. Lists compare by order and
		// identity, so any view shown, hidden or replaced makes them differ.
		if (view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0) {
			out.add(view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					shown(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	private static void add(List<String> faults, String fault) {
		// An identical fault text is added only once.
		if (!faults.contains(fault)) {
			faults.add(fault);
		}
	}

	private static Activity current(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** A finger down and up at the middle of the control, where it shows on its window. */
	private static void touch(View root, View control) {
		int[] at = new int[2];
		control.getLocationInWindow(at);
		// The finger lands at the middle of the control in window pixels, so whatever lies on top
		// there takes it.
		float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		// The events are recycled once both have been dispatched; the single idle afterwards runs
		// the posted click.
		down.recycle();
		up.recycle();
		AgentStart.idle();
	}

	/** The root views of the windows shown (activities, dialogs, popups). */
	private static List<View> windows() {
		// WindowManagerGlobal's mViews holds one root view per window; it is copied so that a
		// later snapshot can be compared with this one.
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AgentWalkTabs.class.getClassLoader(),
				"android.view.WindowManagerGlobal"), "getInstance");
		return new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
	}

	/** What the screens on the way ask the server for, so that their lists show rows. */
	private static void giveDocuments(AgentStart start) {
		// Two pictures are answered with count 2, and their image URLs point at the API server.
		StringBuilder pictures = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>");
		for (int i = 1; i <= 2; i++) {
			pictures.append("<picture><pictureid>p").append(i).append("</pictureid><description>随手拍").append(i)
					.append("</description><picturethumburl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</picturethumburl><pictureurl>").append(start.api.url()).append("/p").append(i)
					.append(".jpg</pictureurl><addedtime>2026-12-12 10:00:00</addedtime></picture>");
		}
		start.api.answer("GetPicturesByUser_V2", pictures.append("</root>").toString());
		// Two customers are saved in the app's own database, so the customer list has rows; the
		// constructor's first argument is 2001, the same number as the agentid in the login
		// answers.
		for (String[] kept : new String[][] { { "赵六", "13900000003" }, { "钱七", "13900000004" } }) { // the customers kept on the phone
			com.solvivo.agentcloud.entity.Customer customer = new com.solvivo.agentcloud.entity.Customer(2001, 0, 0, null, kept[0], "", kept[1],
					"", new java.util.Date(), new java.util.Date(), "");
			com.solvivo.agentcloud.entity.RequireDisposition need = new com.solvivo.agentcloud.entity.RequireDisposition();
			need.setPurpose("住宅");
			customer.setRequireDisposition(need);
			new com.solvivo.agentcloud.database.CustomerDbManager(AgentStart.app()).saveCRD(customer);
		}
	}
}
