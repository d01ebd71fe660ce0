/*
 * Robolectric tests that drive the agent app's new-house screens against a local fake API server.
 * Each test registers answers for numbered .aspx endpoints on start.api, then opens the main tabs
 * and goes on to the project list, the project detail, the settlement screen or the dynamics tab.
 * It then waits until the answered data is shown. The static helpers walk and lay out view trees,
 * so that list cells exist and can be tapped by their text. servers() points the app's HTTP client
 * at the fake server before every test, and stop() shuts the harness down after it.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.start.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent program's 卖新房 (solrinor.app.xft) jobs: the new-house project list (113.aspx) and a project's detail (110.aspx). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class XftJobsTest {
	// A successful 113.aspx answer with two projects; a row's text joins Dist and ProjName, so the
	// second project shows as "[海淀]融创府".
	static final String PROJECTS = "<root><result>100</result><message>成功</message><allcount>2</allcount>"
			+ "<Proj><TID>501</TID><ProjName>星河湾</ProjName><Dist>朝阳</Dist><Price>52000</Price></Proj>"
			+ "<Proj><TID>502</TID><ProjName>融创府</ProjName><Dist>海淀</Dist><Price>61000</Price></Proj></root>";

	// A new harness for every test, created in servers() and stopped in stop().
	private AgentStart start;

	@Before
	public void servers() throws Exception {
		start = new AgentStart();
		// The client class is looked up by name at run time and its static setServerUrl is given
		// the fake server's url, so every request the app sends reaches start.api; a missing class
		// or method makes setup throw.
		Class.forName("com.solvivo.agentcloud.net.AgentHttpClient").getMethod("setServerUrl", String.class).invoke(null, start.api.url());
	}

	@After
	public void stop() throws Exception {
		start.stop();
	}

	/** Taps the item that shows this text in an AdapterView (a grid or list cell). */
	static void tapItem(View root, String text) {
		// Matches the exact text anywhere in the tree, then climbs parents until the parent is an
		// AdapterView, so the view clicked is the row itself, not a label inside it.
		View cell = find(root, text);
		assertNotNull("no item " + text, cell);
		while (!(cell.getParent() instanceof AdapterView)) {
			cell = (View) cell.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) cell.getParent();
		int position = list.getPositionForView(cell);
		// performItemClick with the row's position and id calls the list's item listener as a real
		// tap would.
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		// Lets the main looper run the work the click posted, such as starting an activity, before
		// the caller goes on.
		AgentStart.idle();
	}

	/** The activity's window, measured and laid out on a phone-sized screen (list and grid cells exist after layout). */
	static View laidOut(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// ListView and GridView create no child rows until measured and laid out; a fixed
		// 1080x1920 exact size gives them room for several rows.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		return screen;
	}

	/** The first view of that class in the tree. */
	static View findOf(View view, Class<?> type) {
		// Depth-first and in child order: the first match in that order wins, and null means none
		// in the tree.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View find(View view, String text) {
		// EditText and Button extend TextView, so they match too; the text must be equal, not just
		// contained.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Activity projectList() throws Exception {
		// Both answers are registered before the main tabs start, so the first requests already
		// get them.
		start.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid><count>0</count></root>");
		start.api.answer("113.aspx", PROJECTS);
		Activity main = start.mainTabs();
		Activity home = AgentStart.tab(main, 0);
		tapItem(laidOut(main), "卖新房");
		// The 卖新房 tap starts the new-house screen from the home tab; nextStarted waits up to 5000
		// ms for that intent and launch builds the activity. That screen is an ActivityGroup whose
		// current embedded activity is the list.
		Activity newHouse = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		final Activity list = ((ActivityGroup) newHouse).getLocalActivityManager().getCurrentActivity();
		// The list fills in after the 113.aspx answer arrives, so this waits up to 10 s for the
		// second project's row to be laid out.
		AgentStart.waitFor(() -> find(laidOut(newHouse), "[海淀]融创府") != null, 10000);
		return list;
	}

	@Test
	public void newHouseListShowsTwoProjects() throws Exception {
		Activity list = projectList();
		assertEquals("solrinor.app.xft.activity.MXF_HomeActivity", list.getClass().getName());
		ListView lv = (ListView) list.findViewById(R.id.lv_home_list);
		// The count includes header and footer views, so they are subtracted to leave the project
		// rows: 2 for PROJECTS.
		assertEquals(2, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertNotNull("the second project is not shown", find(lv, "[海淀]融创府"));
	}

	@Test
	public void projectDetailOpens() throws Exception {
		// Registered before the list opens so that the detail screen's first request gets it.
		start.api.answer("110.aspx", "<root><result>100</result><projName>融创府</projName><price>61000</price>"
				+ "<address>学院路8号</address></root>");
		Activity list = projectList();
		// The list activity's rows are drawn in its parent ActivityGroup's window, so that window
		// is laid out and searched.
		tapItem(laidOut(list.getParent()), "[海淀]融创府");
		final Activity detail = AgentStart.launch(AgentStart.nextStarted(list, 5000));
		assertEquals("solrinor.app.xft.activity.MXF_HouseDetailActivity", detail.getClass().getName());
		// With no request at all the expected 502 is compared with null and fails; otherwise the
		// 110.aspx request must carry the tapped project's TID.
		assertEquals("502", start.api.requests().isEmpty() ? null : waitForDetail().params.get("tid"));
		final TextView price = (TextView) detail.findViewById(R.id.tv_house_price);
		// The price is filled in only after the 110.aspx answer comes back.
		AgentStart.waitFor(() -> "61000".equals(price.getText().toString()), 10000);
		assertEquals("61000", price.getText().toString());
	}

	@Test
	public void applySettleShowsPersonalDefaultAccount() throws Exception {
		start.api.answer("566.aspx", "<root><Result>100</Result><CommAccountInfoId>7</CommAccountInfoId>"
				+ "<AccountType>0</AccountType><IsDefault>1</IsDefault></root>");
		Activity main = start.mainTabs();
		// The settlement screen is started directly by intent, and it asks 566.aspx for the
		// default account.
		Activity apply = AgentStart.launch(new Intent(main, solrinor.app.xft.activity.ApplySettleCommissionActivity.class));
		final TextView target = (TextView) apply.findViewById(R.id.tv_applyjy_dx);
		AgentStart.waitFor(() -> "对个人结算".equals(target.getText().toString()), 10000);
		assertEquals("对个人结算", target.getText().toString());
	}

	@Test
	public void pullReloadsAfterRefusedList() throws Exception {
		start.api.answer("159.aspx", "<root><result>100</result><sellerid>3001</sellerid><count>0</count></root>");
		// A refusal: result 101 with a message, which the list shows as a toast.
		start.api.answer("113.aspx", "<root><result>101</result><message>参数为空</message></root>");
		Activity main = start.mainTabs();
		tapItem(laidOut(main), "卖新房");
		final Activity newHouse = AgentStart.launch(AgentStart.nextStarted(AgentStart.tab(main, 0), 5000));
		Activity list = ((ActivityGroup) newHouse).getLocalActivityManager().getCurrentActivity();
		AgentStart.waitFor(() -> "参数为空".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
		// Swapped to the two-project answer before the pull, so the reload that the pull starts
		// gets it.
		start.api.answer("113.aspx", PROJECTS);
		ListView lv = (ListView) list.findViewById(R.id.lv_home_list);
		laidOut(newHouse);
		// A down at y=10 and an up at y=800 50 ms later, a 790-pixel drag down the list.
		lv.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 800, 0));
		AgentStart.waitFor(() -> find(laidOut(newHouse), "[海淀]融创府") != null, 10000);
		assertNotNull("the pulled list is not shown", find(lv, "[海淀]融创府"));
	}

	/** 卖新房 → 动态 tab: the first dynamic, pinned (Sort 1), shows its title after the banner icon. */
	@Test
	public void pinnedDynamicShowsTheBanner() throws Exception {
		start.api.answer("451.aspx", "<root><result>100</result><Info><Pid>9</Pid><Tid>502</Tid><Type>BulletinTitle</Type>"
				+ "<Sort>1</Sort><Title>5号楼今日开盘</Title><ProjName>融创府</ProjName><ShowTime>今天</ShowTime></Info></root>");
		Activity newHouse = projectList().getParent();
		((android.widget.RadioButton) newHouse.findViewById(R.id.main_tab_second)).setChecked(true);
		// Runs the looper so that checking the second tab starts its activity in the group.
		AgentStart.idle();
		Activity dynamics = ((ActivityGroup) newHouse).getLocalActivityManager().getCurrentActivity();
		assertEquals("solrinor.app.xft.activity.HouseDynamicListActivity", dynamics.getClass().getName());
		final ListView lv = (ListView) dynamics.findViewById(R.id.listView_house_dynamic);
		AgentStart.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1, 10000);
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it lets row 0 be the first dynamic.
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		CharSequence title = ((TextView) rows.getView(0, null, lv).findViewById(R.id.tv_title_house_dynamic)).getText();
		// Character 0 is skipped; it carries the ImageSpan that the next check counts, and the
		// title follows it after a space.
		assertEquals(" 5号楼今日开盘", title.toString().substring(1));
		assertEquals(1, ((android.text.Spanned) title).getSpans(0, 1, android.text.style.ImageSpan.class).length);
	}

	private com.solvivo.server.ApiServer.Request waitForDetail() throws InterruptedException {
		// waitFor polls until a 110.aspx request is logged; it is then read again to return it.
		AgentStart.waitFor(() -> start.api.last("110.aspx") != null, 10000);
		return start.api.last("110.aspx");
	}
}
