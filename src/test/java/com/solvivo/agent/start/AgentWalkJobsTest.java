/*
 * Walks the agent app by touch from its launcher. It gives the server answers the screens ask for,
 * tries a wrong password and the 无法登录? popup, logs in, opens the home tab and taps each row of
 * HOME; the row's second column says whether a popup, a panel in place or a new activity must
 * follow. look hides views that only a swipe brings, runs Screens.faults on the window, prints the
 * result, writes a PNG and adds each fault under the screen's name to one list. The list then goes
 * to AgentWalkTabs.walk for the other tabs, and the test fails with every fault if the list is not
 * empty.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.start.Screens;
import com.solvivo.start.StartAgentcloud;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent program walked by touch on a 360x740 dp phone, from its start: the login (a wrong password, the 无法登录? popup, the
 * login), the main tabs with the home tab, and each entry of the home tab with the screen, popup or panel it opens. Each screen
 * reached gives its faults (Screens.faults: a control 0 px, off the window, covered, without its word, or in its background's
 * colour) to one list, and a tap that reaches no screen is a fault too: the list is empty at the end.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AgentWalkJobsTest extends AgentJobs {
	/**
	 * The prefix leaves root open after result 1; each use appends its fields and closes it with
	 * </root>.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>";

	/**
	 * The home tab's entries in turn: what is tapped (#id, or a function of the grid by its name), what it opens (the screen's
	 * class, "popup", or the #id of the panel it opens in place), and "look" where the screen's faults are counted (the screens
	 * of this walk's layouts; the others' screens are only reached).
	 */
	private static final String[][] HOME = { { "#iv_sfbzf_intro", "popup", "look" }, { "#iv_customerservice", "popup", "look" },
			{ "#ll_supply", "#ll_supply_body", "look" }, { "#ll_best_publish", "#ll_best_time_body", "look" },
			{ "#gridview_esf_data", "PortsInfoActivity", "" }, { "周边顾问", "PromotionPortalActivity", "look" },
			{ "房源录入", "PropertyEnteringActivity", "look" }, { "抢客源", "RobCustomersActivity", "look" },
			{ "卖新房", "MXF_MainTabActivity", "" }, { "客户管理", "CustomerListActivity", "" }, { "问答", "BangBrowserActivity", "" },
			{ "帮课堂", "HelpLectureActivity", "look" }, { "经纪人大学", "BangBrowserActivity", "" },
			{ "购买产品", "BuyHomeActivity", "look" }, { "赚外快", "BangBrowserActivity", "" }, { "工具", "ToolsActivity", "" } };

	@Test
	public void walkFromTheStart() throws Exception {
		// One list gathers this walk's faults and those of AgentWalkTabs; only the login's start,
		// checked by assertTrue, stops the walk early.
		List<String> faults = new ArrayList<>();
		// The answers are given before the launcher starts, since screens ask for their data as
		// soon as they open.
		giveDocuments();
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		// The login screen is looked at before any input.
		look("login", login.getWindow().getDecorView(), faults);
		start.refuseAccount();
		int toasts = ShadowToast.shownToastCount(); // the refusal may come while the tap is still being run
		// type touches the button rather than clicking it, so a covered button would not send the
		// login.
		type(login, "wrong-password");
		// The wrong password waits up to 20 s for a new toast; no toast is a fault, and the walk
		// goes on.
		if (!AgentStart.waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000)) {
			faults.add("login, wrong password: no answer");
		}
		look("login, wrong password", login.getWindow().getDecorView(), faults);
		// The tap on tv_nologin should show a popup; the app's latest popup is taken, looked at
		// and closed through rl_cancel.
		tap(login.findViewById(R.id.tv_nologin));
		PopupWindow popup = shadowOf(AgentStart.app()).getLatestPopupWindow();
		look("login's 无法登录? popup", popup.getContentView().getRootView(), faults);
		tap(popup.getContentView().findViewById(R.id.rl_cancel));

		// The login answer given now succeeds and also carries a cookiestring, so the next tap
		// gets past the login.
		start.api.answer("login", XML + "<loginid>L1001</loginid><userid>1001</userid>"
				+ "<username>agent01</username><agentid>2001</agentid><agentname>王经纪</agentname><city>北京</city><usertype>1</usertype>"
				+ "<agentrole>1</agentrole><verifycode>v1001</verifycode><cookiestring>sfut=1</cookiestring></root>");
		type(login, AgentStart.PASSWORD);
		Intent next = AgentStart.nextStarted(login, 20000);
		// Without a started screen nothing more can be reached, so this is a hard assertion rather
		// than a fault in the list.
		assertTrue("the login reached no screen", next != null);
		Activity main = AgentStart.launch(next);
		AgentStart.runStartedServices();
		// Index 0 is the home tab; its activity is the one the entries are looked up in.
		Activity home = AgentStart.tab(main, 0);
		// The supply label shows 望京, the comareaone of giveHomeData's market answer, once the home
		// data has arrived. The result is not checked, so on a timeout the tab is looked at
		// anyway.
		AgentStart.waitFor(() -> "望京".equals(((TextView) home.findViewById(R.id.tv_supply_type1)).getText().toString()), 10000);
		// The tab's screen draws inside main's window, so looks and grid lookups use main's decor
		// view, which also holds the tab bar.
		View window = main.getWindow().getDecorView();
		look("home tab", window, faults);

		// For example, {"#ll_supply", "#ll_supply_body", "look"} taps ll_supply, expects
		// ll_supply_body to be visible, looks at the window and taps ll_supply again. {"周边顾问",
		// "PromotionPortalActivity", "look"} taps the grid cell showing that text and expects that
		// activity. The third column matters only for activities.
		for (String[] entry : HOME) {
			String name = "home tab → " + entry[0];
			if (entry[0].equals("工具")) { // the function panel's second page, as a swipe shows it
				((android.support.v4.view.ViewPager) home.findViewById(R.id.layout_widget_function_panel_viewpager)).setCurrentItem(1, false);
				AgentStart.idle();
			}
			// The popup from before the tap is kept so that an older popup is not taken as this
			// tap's.
			PopupWindow before = shadowOf(AgentStart.app()).getLatestPopupWindow();
			// A "#" row is looked up by id on the home screen; any other row is the grid cell that
			// shows that text.
			tap(entry[0].startsWith("#") ? StartAgentcloud.view(home, entry[0].substring(1)) : cell(window, entry[0]));
			if (entry[1].equals("popup")) {
				popup = shadowOf(AgentStart.app()).getLatestPopupWindow();
				// No new popup, a null one or one not showing is a fault, and the row is skipped.
				if (popup == before || popup == null || !popup.isShowing()) {
					faults.add(name + ": no popup");
					continue;
				}
				look(name, popup.getContentView().getRootView(), faults);
				// The popup is dismissed so that it cannot cover the next row's tap.
				popup.dismiss();
			} else if (entry[1].startsWith("#")) {
				// A one-second wait with the looper running lets the panel open before its
				// visibility is read.
				AgentStart.waitFor(() -> false, 1000);
				((ScrollView) home.findViewById(R.id.sv_parent)).scrollTo(0, 0); // the swipe back to the top
				// A panel that is not visible is a fault, but the window is looked at either way.
				if (StartAgentcloud.view(home, entry[1].substring(1)).getVisibility() != View.VISIBLE) {
					faults.add(name + ": " + entry[1] + " did not open");
				}
				look(name, window, faults);
				tap(StartAgentcloud.view(home, entry[0].substring(1))); // closes it again
			} else {
				// A started activity is awaited for 5 s, from the home activity's queue and then
				// the application's.
				Intent opened = AgentStart.nextStarted(home, 5000);
				// The match on "." plus the name accepts the class in any package; for example,
				// com.x.BangBrowserActivity matches BangBrowserActivity, while a class named
				// XBangBrowserActivity does not.
				if (opened == null || !opened.getComponent().getClassName().endsWith("." + entry[1])) {
					faults.add(name + ": reached " + (opened == null ? "no screen" : opened.getComponent().getClassName()));
				} else if (entry[2].equals("look")) {
					// Only "look" rows launch the screen; the others end at the intent, and
					// launched screens are left open.
					Activity screen = AgentStart.launch(opened);
					// The new screen gets 1.5 s for its lists to load before it is looked at.
					AgentStart.waitFor(() -> false, 1500);
					look(name, screen.getWindow().getDecorView(), faults);
				}
			}
		}
		// 客户管理 behind the password the agent may set (设置): the 输入密码 dialog
		AgentStart.app().getSharedPreferences("customer_password", 0).edit().putString("customer_password", "1234").commit();
		((android.support.v4.view.ViewPager) home.findViewById(R.id.layout_widget_function_panel_viewpager)).setCurrentItem(0, false);
		// The 工具 row left the pager on its second page, so page 0 is shown again before 客户管理 is
		// tapped; the password is stored with commit, which writes before the tap.
		AgentStart.idle();
		// The dialog from before the tap is kept to tell whether the tap showed a new one.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		tap(cell(window, "客户管理"));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// No new dialog, or one not showing, is a fault.
		if (dialog == before || dialog == null || !dialog.isShowing()) {
			faults.add("home tab → 客户管理 with a password: no dialog");
		} else {
			look("home tab → 客户管理 with a password", dialog.getWindow().getDecorView(), faults);
			dialog.dismiss();
		}
		// the other tabs (工具, 消息, 客户, 我的) and their entries
		AgentWalkTabs.walk(start, main, faults);
		// The message lists every fault, one per line, so a single run shows all of them.
		assertTrue("faults on the way:\n" + String.join("\n", faults), faults.isEmpty());
	}

	/** What the screens on the way ask the server for, so that their lists and figures show. */
	private void giveDocuments() {
		// giveHomeData comes first, and GetAgentInfo is then answered again with the saler and
		// service phone fields added.
		start.giveHomeData();
		start.api.answer("GetAgentInfo", XML + "<agentname>王经纪</agentname><companyname>示例房产</companyname><isopenwireless>0</isopenwireless>"
				+ "<salername>李顾问</salername><salertel>13900000000</salertel><servicetel>4001234567</servicetel></root>");
		start.api.answer("XfbGetUserYeserterdayBidInfo", XML + "<xfbagentbidstatisticmodel><userprojcount>2</userprojcount>"
				+ "<bidcount>1</bidcount><showcount>120</showcount><bidsuccesscount>1</bidsuccesscount><phone400count>3</phone400count>"
				+ "<userimmessagecount>4</userimmessagecount></xfbagentbidstatisticmodel></root>");
		start.api.answer("RobCustomerBroadcast", XML + "<section><broadcast>王先生刚刚发布了求购</broadcast></section></root>");
		start.api.answer("GetCustomerAndVisitorCount", XML + "<customertodaycount>3</customertodaycount><visitorcount>2</visitorcount></root>");
		start.api.answer("GetCourseData", XML + "<course><title>带看技巧</title><des>第一课</des><photocover></photocover>"
				+ "<url>http://127.0.0.1/1</url></course><course><title>谈判技巧</title><des>第二课</des><photocover></photocover>"
				+ "<url>http://127.0.0.1/2</url></course></root>");
		start.api.answer("GetCanBuyProductList", XML + "<product><productid>1</productid><productname>搜房帮</productname></product>"
				+ "<product><productid>4</productid><productname>房源标签</productname></product></root>");
		start.api.answer("getAgentAccountBalance", XML + "<money_cash>120.50</money_cash><money_cgiven>30.00</money_cgiven></root>");
	}

	/** Types the account into the login and touches 登录. */
	private static void type(Activity login, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(AgentStart.USERNAME);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The touch reaches whatever view lies on top at the button's middle, so a covered button
		// does not log in.
		tap(login.findViewById(R.id.btn_login));
	}

	/** A touch at the middle of the view, as the window gets it (what lies on top there takes it). */
	private static void tap(View view) {
		// For example, a view at window position (20, 300) that is 100 by 40 px is touched at (70,
		// 320) on its root view.
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper's clock moves 50 ms between down and up. The 500 ms after the up run the
		// click that View posts on ACTION_UP, along with short delays and animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The cell of a grid on the window that shows that name. */
	private static View cell(View window, String name) {
		// The view showing the text is walked up parent by parent to the direct child of an
		// AdapterView, which is the cell the grid's item click belongs to. A missing text, or one
		// outside any grid, throws with the name.
		View view = StartAgentcloud.withText(window, name, false);
		while (view != null && !(view.getParent() instanceof AdapterView)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			throw new AssertionError("the home tab shows no " + name);
		}
		return view;
	}

	/**
	 * The window's faults, each after the screen's name; its views and PNG printed (target/screens). Views that a swipe brings
	 * and a tap does not reach are left out: a pager's pages beside the shown one, the pull-to-refresh header above its content,
	 * and what is scrolled out of a scroll view's sight.
	 */
	private static void look(String name, View window, List<String> faults) {
		// park gathers views that only a swipe would bring, and they are hidden while
		// Screens.faults reads the window.
		List<View> parked = new ArrayList<>();
		park(window, null, parked);
		for (View view : parked) {
			view.setVisibility(View.INVISIBLE);
		}
		List<String> found;
		try {
			// The try/finally shows the views again even if Screens.faults throws; park only takes
			// VISIBLE views, so setting VISIBLE restores each one exactly.
			found = Screens.faults(window);
		} finally {
			for (View view : parked) {
				view.setVisibility(View.VISIBLE);
			}
		}
		System.out.println("=== " + name + "\n" + Screens.bounds(window) + "faults: " + found);
		// Every run of characters other than letters and digits becomes "-"; for example, "home
		// tab → 工具" is written as agent-walk-home-tab-工具.
		Screens.png(window, "agent-walk-" + name.replaceAll("[^\\p{L}\\p{N}]+", "-"));
		for (String fault : found) {
			faults.add(name + ": " + fault);
		}
	}

	private static void park(View view, Rect sight, List<View> out) {
		// Leaf views have no children to hide.
		if (!(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) view;
		// A group is treated as swiped by its class name's ending, so any class whose name ends in
		// ViewPager or PtrFrameLayout counts.
		boolean swiped = group.getClass().getName().endsWith("ViewPager") || group.getClass().getName().endsWith("PtrFrameLayout");
		Rect box = box(group);
		// The nearest ScrollView above sets the visible area for all views below it; a scroll view
		// inside it replaces that area with its own box.
		if (group instanceof ScrollView) {
			sight = box;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			Rect at = box(child);
			// A visible, non-empty child is parked if it lies wholly outside its swiped parent's
			// box or outside the scroll view's area. For example, a pager page at x 1080 to 2160
			// beside a pager at 0 to 1080 does not intersect it, so the page is parked.
			if (child.getVisibility() == View.VISIBLE && !at.isEmpty()
					&& (swiped && !Rect.intersects(box, at) || sight != null && !Rect.intersects(sight, at))) {
				out.add(child);
			} else if (child.getVisibility() == View.VISIBLE) {
				// Only children that stay shown are searched further; a parked child is hidden
				// with everything inside it.
				park(child, sight, out);
			}
		}
	}

	private static Rect box(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Boxes are in window pixels, so the boxes of parent and child compare directly.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}
}
