/*
 * Walks the app by touch from its launch through welcome, guide, login and the main tabs, and
 * collects every screen's layout faults into one list that must be empty at the end.
 * walkFromTheStart registers the server answers and then drives the screens through the
 * StartAgentcloud helpers. Before each click, tap and reach check the tapped control's size with
 * fingerSized. reach then uses entry[1] to decide whether a popup, a dialog or a started activity
 * is expected. collect hides visible pull-to-refresh headers while Screens.faults runs, shows them
 * again and saves a png. WalkTabs.walk adds the other tabs' faults to the same list, so one
 * assertion covers both.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.solvivo.agent.start.AgentStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The agentcloud program on a 360x740 dp phone, walked by touch from its start: welcome, the first-start guide, the
 * login, the main tabs, the home tab and each entry on it. Each screen reached adds its faults (Screens.faults: a control
 * 0 px, off the window, covered, without word or image, or in its background's colour) to one list, which must be empty;
 * a tapped control smaller than a finger, or a tap that reaches no screen, fails the walk too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkJobsTest extends AgentcloudJobs {

	/**
	 * The home tab's entries: the view tapped (an id, or an entry's name in the tools grid), what it must reach, and
	 * whether that screen of the next level is walked too.
	 */
	static final String[][] HOME = {
			{ "title_iv_right", "popup" },
			{ "房源管理", "HouseLibraryActivity", "walk" },
			{ "客户管理", "CustomerListActivity" },
			{ "访客", "MyVisitorActivity" },
			{ "问答", "BangBrowserActivity" },
			{ "房源录入", "PropertyEnteringActivity" },
			{ "合同管理", "MyOrderListActivity" },
			{ "数据中心", "BangBrowserActivity" },
			{ "抖房", "PublishHouseSceneActivity", "walk" },
			{ "esf_deal_warn", "dialog" },
			{ "esf_deal_price_warn", "dialog" },
			{ "ll_esf_dealinfo", "ESFTurnoverRecordActivity" },
			{ "rl_nearhouse_housescontent", "BangBrowserActivity" },
	};

	@Test
	public void walkFromTheStart() throws Exception {
		// When StartAgentcloud.agentcloudManifest() is false, the test is skipped rather than
		// failed.
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Every answer is registered before the first screen launches, because the login and the
		// home tab ask for them later in the walk.
		StartAgentcloud.api.answer("jjy_getadinfos", HouseInputJobsTest.ads(1));
		StartAgentcloud.api.answer("newhouseandesfdealcheck", NewHouseJobsTest.DEALS);
		StartAgentcloud.api.answer("jjy_GetAgentHouseDataAndCLS", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>1</code>"
				+ "<promoteallcount>12</promoteallcount><yesterdaypromotecount>3</yesterdaypromotecount><data><producttype>0</producttype>"
				+ "<hits>5</hits><promotecount>2</promotecount><balancepublishcount>8</balancepublishcount></data>"
				+ "<data><producttype>8</producttype><hits>7</hits><promotecount>1</promotecount></data></root>");
		StartAgentcloud.api.answer("guider_index_cloud", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result><title>本周看房指南："
				+ "如何挑选学区房</title><cityName>bj</cityName></result></root>");
		StartAgentcloud.api.answer("jjy_getagentcloud", "{\"message\":\"Success\",\"content\":[{\"exp\":\"30\",\"date\":\"2026-12-08\"},"
				+ "{\"exp\":\"42\",\"date\":\"2026-12-09\"},{\"exp\":\"25\",\"date\":\"2026-12-10\"}]}");
		StartAgentcloud.api.answer("jjy_loupansearch", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><houseinfo><projname>融创府</projname>"
				+ "<price>52000</price><distance>800</distance><esfnum>12</esfnum></houseinfo></root>");
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ HouseInputJobsTest.house("501", "星河湾", "300") + HouseInputJobsTest.house("502", "望京花园", "420") + "</root>");
		StartAgentcloud.api.answer("jjy_loginNew2", StartAgentcloud.LOGIN);
		List<String> faults = new ArrayList<>();

		// Each next call takes the activity that the previous screen started, so the calls must
		// follow the screen order.
		Activity welcome = StartAgentcloud.launch(RuntimeEnvironment.getApplication());
		collect("welcome", welcome.getWindow().getDecorView(), faults);
		Activity guide = StartAgentcloud.next(welcome);
		collect("guide", guide.getWindow().getDecorView(), faults);
		tap(guide, "iv_image", faults);
		Activity login = StartAgentcloud.next(guide);
		collect("login", login.getWindow().getDecorView(), faults);
		// reach expects tv_compint to open a new popup; if none shows and no activity starts, it
		// throws "reached no screen".
		reach(login, new String[] { "tv_compint", "popup" }, faults);
		tap(login, "tv_login_password", faults);
		collect("login by account and password", login.getWindow().getDecorView(), faults);
		// The password tap switched the form, so the phone form is tapped back before its fields
		// are typed into.
		tap(login, "tv_login_phone", faults);
		StartAgentcloud.type(login, "et_login_phone", "13800000000");
		StartAgentcloud.type(login, "et_login_code", "123456");
		collect("login, typed", login.getWindow().getDecorView(), faults);
		tap(login, "btn_login", faults);
		// Waits, up to 20000, for the login tap to start the next activity, and returns its
		// intent.
		Intent tabs = StartAgentcloud.waitStarted(20000);
		// as on a phone, the main tabs are shown before the server's answers come (the home tab sizes its ad by the
		// width the ad's view was laid out with): the background work waits till the screen is up
		PausedExecutorService network = new PausedExecutorService();
		// AsyncTasks queue on this executor and run only when network.runAll() is called.
		ShadowPausedAsyncTask.overrideExecutor(network);
		Activity main = StartAgentcloud.start(tabs);
		AgentStart.runStartedServices();
		Activity home = StartAgentcloud.tab(main, 0);
		// Every poll runs all queued work, so tasks queued by earlier answers run on a later poll;
		// the wait ends when the deal info, the nearby map and the exposure chart are visible and
		// rg has children.
		AgentStart.waitFor(() -> {
			network.runAll();
			return StartAgentcloud.view(home, "ll_deal_info").getVisibility() == View.VISIBLE
					&& StartAgentcloud.view(home, "ll_nearhouse_map").getVisibility() == View.VISIBLE
					&& StartAgentcloud.view(home, "ll_sevenexposure_chart").getVisibility() == View.VISIBLE
					&& ((ViewGroup) StartAgentcloud.view(home, "rg")).getChildCount() > 0;
		}, 10000);
		// Restores the default executor, so later screens run their background work without the
		// manual step.
		ShadowPausedAsyncTask.overrideExecutor(null);
		View screen = main.getWindow().getDecorView();
		collect("home", screen, faults);
		// A scroll far past the end stops at the bottom, so the lower part of the home tab is
		// checked too; it is then scrolled back up and idled before the entries are tapped.
		StartAgentcloud.view(home, "sv_parent").scrollTo(0, 100000);
		collect("home, scrolled down", screen, faults);
		StartAgentcloud.view(home, "sv_parent").scrollTo(0, 0);
		StartAgentcloud.idle();
		for (String[] entry : HOME) {
			reach(home, entry, faults);
		}

		// the other four tabs (工具, 消息, 客户, 我的) and their entries
		WalkTabs.walk(main, faults);

		// Comparing against an empty list makes a failure print every collected fault.
		assertEquals("faults on the screens walked", new ArrayList<String>(), faults);
	}

	/**
	 * Taps the entry (a view's id, or an entry's name in the home tab's tools grid); the popup or dialog it opens adds
	 * its faults, an activity it starts (the next level) must be the one named.
	 */
	static void reach(Activity activity, String[] entry, List<String> faults) throws Exception {
		// The latest popup is recorded first, so that a popup opened earlier is not taken as the
		// one this tap opened.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// getIdentifier gives 0 when no id of that name exists; the entry is then treated as a
		// name in the tools grid.
		int id = activity.getResources().getIdentifier(entry[0], "id", activity.getPackageName());
		if (id != 0) {
			tap(activity, entry[0], faults);
		} else {
			AdapterView<?> grid = (AdapterView<?>) StartAgentcloud.view(activity, "gridview_frequentlyused_tools");
			int i = 0;
			// Searches the adapter's items in order by their public field "name", read by
			// reflection.
			while (i < grid.getAdapter().getCount() && !entry[0].equals(grid.getAdapter().getItem(i).getClass().getField("name").get(grid.getAdapter().getItem(i)))) {
				i++;
			}
			// getChildAt counts only the visible children, so the first visible position is
			// subtracted: item 5 with 2 first visible is child 3.
			View item = grid.getChildAt(i - grid.getFirstVisiblePosition());
			fingerSized(entry[0], item, faults);
			grid.performItemClick(item, i, i);
			StartAgentcloud.idle();
		}
		// getNextStartedActivity takes the next intent started since the last call.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String screen = activity.getClass().getSimpleName() + ": " + entry[0] + " -> " + entry[1];
		// A popup counts only if it differs from the one recorded before the tap and is showing.
		if (entry[1].equals("popup") && popup != null && popup != before && popup.isShowing()) {
			collect(screen, popup.getContentView().getRootView(), faults);
			popup.dismiss();
		} else if (entry[1].equals("dialog") && dialog != null && dialog.isShowing()) {
			collect(screen, dialog.getWindow().getDecorView(), faults);
			dialog.dismiss();
		} else if (started == null || !started.getComponent().getClassName().endsWith("." + entry[1])) {
			throw new AssertionError("tapping " + entry[0] + " reached " + (started == null ? "no screen" : started.getComponent().getClassName())
					+ ", not " + entry[1]);
		} else if (entry.length > 2) {
			Activity next = StartAgentcloud.start(started);
			collect(screen, next.getWindow().getDecorView(), faults);
			// Finishing the next screen returns the walk to the tab the next entry is tapped on.
			next.finish();
		}
		StartAgentcloud.idle();
	}

	static void tap(Activity activity, String id, List<String> faults) {
		// If no view has that id, the size check is skipped but the click is still attempted.
		View view = StartAgentcloud.find(activity.getWindow().getDecorView(), activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
		if (view != null) {
			fingerSized(id, view, faults);
		}
		StartAgentcloud.click(activity, id);
	}

	/** A control tapped must be at least 24 dp each way to take a finger. */
	static void fingerSized(String name, View view, List<String> faults) {
		float dp = view.getResources().getDisplayMetrics().density;
		// At density 2, 24 dp is 48 px, so a 40x60 px control is reported.
		if (view.getWidth() < 24 * dp || view.getHeight() < 24 * dp) {
			faults.add(name + ": " + view.getWidth() + "x" + view.getHeight() + " px, too small to tap");
		}
	}

	/** The window's faults, each after the screen's name; the pull-to-refresh header, above the content till pulled, aside. */
	static void collect(String screen, View root, List<String> faults) {
		// Idling first lets pending layout and posted work finish before anything is measured.
		StartAgentcloud.idle();
		List<View> headers = new ArrayList<>();
		headers(root, headers);
		// The headers are hidden while faults are found, because a header sits above the content
		// until pulled.
		for (View header : headers) {
			header.setVisibility(View.INVISIBLE);
		}
		for (String fault : Screens.faults(root)) {
			faults.add(screen + ": " + fault);
		}
		for (View header : headers) {
			header.setVisibility(View.VISIBLE);
		}
		// Each run of characters that are not letters or digits becomes one dash: "home, scrolled
		// down" gives "walk-home-scrolled-down".
		Screens.png(root, "walk-" + screen.replaceAll("[^\\p{L}\\p{N}]+", "-"));
	}

	static void headers(View view, List<View> out) {
		// A header is matched by its simple class name only when visible, so restoring VISIBLE
		// touches only the headers that were hidden; the search does not descend into a matched
		// header.
		if (view.getClass().getSimpleName().equals("PtrClassicDefaultHeader") && view.getVisibility() == View.VISIBLE) {
			out.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				headers(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
