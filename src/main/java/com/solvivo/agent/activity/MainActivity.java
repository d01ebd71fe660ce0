/*
 * Hosts every screen of the logged-in app inside one ActivityGroup: a slide-out expandable menu on
 * the left, and a header over a ViewFlipper container on the right. Each menu entry carries a
 * window id, a header title and optional labels for the right buttons. handlerWindow finds an
 * entry, updates the header and calls switchActivity, which maps the id to an embedded activity
 * started through the LocalActivityManager under that id. Leaving the two house-input screens with
 * unsaved input needs confirmation, and the customer list can require a password first. Lifecycle
 * callbacks start or stop ChatService and refresh city data, and logout runs a background request
 * before it opens the login screen.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.ExectResult;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.service.SynchService;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MenuHorizontalScrollView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click, menu-click and slide listener, so header buttons, menu rows and the
 * slide state of the menu all come back to this one instance.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		MenuHorizontalScrollView.SlideCallBack {
	private Context mContext;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private LinearLayout ll_header_right2;
	/**
	 * Public so embedded screens can reach the sliding menu; its state flag decides what the back
	 * key, onStart and onNewIntent do.
	 */
	public MenuHorizontalScrollView mScrollView;
	public ViewFlipper container;
	private TextView tv_header_left;
	private TextView tv_header_right;
	private TextView tv_header_right2;
	private TextView tv_header_middle;
	private ExpandableListView elv_menu;
	private TextView tv_welcome;
	private MenuAdapter mMenuAdapter;
	private AgentApp mApp;
	private List<Menu> group;
	private List<List<Menu>> child;
	public boolean noSwitchWindow = false;
	/**
	 * Written only by switchActivity. Click handlers compare against it so that picking the screen
	 * already shown just closes the menu, and it is saved across instance-state restores.
	 */
	private int activeWindowId;
	/**
	 * Static flag set from elsewhere; when onResume finds it true it clears it and slides the
	 * menu.
	 */
	public static boolean cameraState = false;
	/**
	 * True from onStart until onStop, so it marks when this activity is visible.
	 */
	public static boolean toast = false;
	/**
	 * Kept in a field so that ExectTask can dismiss the logout dialog once the request ends.
	 */
	SolvivoDialog dialog;
	private View mWindow;
	private View nmv_window_bg;
	/**
	 * Set to true only after the server confirms logout, just before this activity finishes.
	 */
	public static boolean isSuccExit = false;
	/**
	 * The menu last passed to handlerWindow(Menu, Bundle), which may be a synthetic menu built in
	 * onCreate or onNewIntent rather than a list entry.
	 */
	Menu currentMenu;

	/**
	 * Any screen shown in the container must implement this, because onClick casts the current
	 * embedded activity to it when a right header button is tapped; a screen without it throws
	 * ClassCastException there.
	 */
	public interface OnClickRightBtnListener {
		public abstract void handlerRightBtn();

		public abstract void handlerRightBtn2();

		/** The middle of the header; most screens leave it without an action. */
		public default void handlerMiddle() {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the title-bar request cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mContext = this;
		mApp = AgentApp.getSelf();
		// Marks the user as logged in for as long as this activity lives; onDestroy clears it.
		mApp.setLogin(true);
		mScrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Static width shared with the scroll view, set to a sixth of the screen width; a
		// 1080-pixel-wide screen gives 180.
		MenuHorizontalScrollView.ENLARGE_WIDTH = dm.widthPixels / 6;

		elv_menu = (ExpandableListView) findViewById(R.id.elv_menu);
		tv_welcome = (TextView) findViewById(R.id.tv_welcome);
		// Must run before the adapter is built, because MenuAdapter reads the group and child
		// lists directly.
		initializeData();
		mMenuAdapter = new MenuAdapter();
		elv_menu.setAdapter(mMenuAdapter);
		elv_menu.setOnChildClickListener(this);
		elv_menu.setOnGroupClickListener(this);

		// The right-hand page holds the header and the container; it is inflated without a parent
		// because the scroll view adopts it in initViews.
		mWindow = LayoutInflater.from(this).inflate(R.layout.window, null);
		tv_header_left = (TextView) mWindow.findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) mWindow.findViewById(R.id.tv_header_right);
		tv_header_right2 = (TextView) mWindow.findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) mWindow.findViewById(R.id.tv_header_middle);
		tv_header_left.setText("菜单");

		ll_header_left = (LinearLayout) mWindow.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) mWindow.findViewById(R.id.ll_header_right);
		ll_header_right2 = (LinearLayout) mWindow.findViewById(R.id.ll_header_right2);
		ll_header_left.setOnClickListener(this);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setOnClickListener(this);
		ll_header_right2.setOnClickListener(this);
		container = (ViewFlipper) mWindow.findViewById(R.id.window_container);

		nmv_window_bg = mWindow.findViewById(R.id.nmv_window_bg);

		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		// The transparent left view sits in front of the page, so the menu below shows through
		// when the page slides aside.
		View[] children = new View[] { leftView, mWindow };
		mScrollView.initViews(children, new MenuHorizontalScrollView.SizeCallBackForMenu(ll_header_left), elv_menu);

		mScrollView.setMenuBtn(ll_header_left);
		mScrollView.setSlideCallBack(this);

		// Delays the update check by 2000 ms so that it runs after the first screen is laid out.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				mApp.getUpdateManager().checkForUpDate();

			}
		}, 2000);

		// The overlay is shown only while the menu is open (see slide), so a tap on the uncovered
		// page closes the menu.
		nmv_window_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollView.clickMenuBtn();

			}
		});

		tv_welcome.setText(new StringBuilder().append(mApp.getUserInfo().agentname).append("，欢迎您").toString());
		// A caller can choose the first screen with a switchId extra; without one (-1) the home
		// entry, id 100, is shown.
		int switchId = getIntent().getIntExtra("switchId", -1);
		if (switchId != -1) {
			handlerWindow(switchId);
		} else {
			handlerWindow(new Menu("搜房帮管理中心", 100));
		}
		// Group 0 is the home leaf and has no children, so expanding it changes only the list's
		// expanded state.
		elv_menu.expandGroup(0);
		// Inside this callback the group just expanded always reports as expanded, so the loop
		// collapses every other group and keeps at most one open.
		elv_menu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mMenuAdapter.getGroupCount(); i++) {
					if (groupPosition != i && elv_menu.isGroupExpanded(groupPosition)) {
						elv_menu.collapseGroup(i);
					}
				}
			}
		});
		Analytics.showPageView("搜房帮-2.4.0-A-列表-左侧导航页");
		SharedPreferences preferences = getSharedPreferences("push_time", Context.MODE_APPEND);
		// 是否开启推送
		preferences.getBoolean("is_push", true);
		String strTime = preferences.getString("times", null);
		if (strTime != null) {
			strTime.split("—");
		}
	}

	// 判断slide菜单的状态
	@Override
	public void slide(boolean state) {
		// A true state means the menu has opened, so the overlay is shown to catch taps on the
		// uncovered page.
		if (state)
			nmv_window_bg.setVisibility(View.VISIBLE);
		else
			nmv_window_bg.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same switchId protocol as onCreate. All extras are passed on, so the target screen gets
		// every value the sender put in the intent.
		int switchId = intent.getIntExtra("switchId", -1);
		if (switchId != -1) {
			// Closes an open menu first so the requested screen is visible at once.
			if (mScrollView.state) {
				mScrollView.clickMenuBtn();
			}
			handlerWindow(switchId, intent.getExtras());
		} else {
			// Without a switchId this shows home through a new menu whose right button is
			// labelled, rather than through the entry in the list.
			handlerWindow(new Menu("搜房帮管理中心", 100, "退出"));
		}
	}

	@Override
	protected void onResume() {
		// The flag is cleared before sliding, so the slide happens once per time some other code
		// sets it.
		if(cameraState)
		{
			cameraState = false;
			mScrollView.SlideMenu();
		}
		mApp.getUserInfoDataManager().updateData();
		final SharedPreferences share = getSharedPreferences("update_city_data", MODE_PRIVATE);
		// The stored time defaults to 0 when missing, so the first resume always triggers a
		// refresh.
		long l = share.getLong("update_city_data", 0);
		long current = System.currentTimeMillis();
		// 86400000 ms is 24 hours; taking the absolute value also triggers when the clock has been
		// moved back more than a day.
		if (Math.abs(l - current) > 86400000) {
			// Posted to a Handler created on the main thread, so the update runs on that thread
			// after onResume has returned.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					// Uses a fixed default city when there is no user info; otherwise the user's
					// city is refreshed.
					String city = "大连";
					if (mApp.getUserInfo() != null) {
						city = mApp.getUserInfo().city;
					}
					new CityDbManager(mContext).update(city);
					// The time is stored only after update returns, so a refresh that throws stays
					// due at the next resume.
					share.edit().putLong("update_city_data", System.currentTimeMillis()).commit();
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reached on each return to the foreground, before onResume.
		if (mScrollView.state) {// 从后台返回，为方便使用重启时如果在菜单页面则返回上次页面
			mScrollView.clickMenuBtn();
		}
		toast = true;
		// Started on every onStart; onStop decides whether it keeps running while the app is
		// hidden.
		startService(new Intent(this, ChatService.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		toast = false;
		// When the message box setting is off, the chat service stops as soon as the app leaves
		// the foreground.
		if (!mApp.getSettingManager().isMsgBoxOn()) {
			stopService(new Intent(this, ChatService.class));
		} else {
			// In receive model 1 the service stops only between 00:00 and 08:00 today: a stop at
			// 03:15 ends it, while one at 09:00 leaves it running.
			if (mApp.getSettingManager().getMsgReceiveModel() == 1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String format = sdf.format(new Date());
				String start = format + " 00:00";
				String end = format + " 08:00";
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				Date startDate;
				try {
					startDate = sdf1.parse(start);
					Date endDate = sdf1.parse(end);
					// Both bounds are strict, so a stop at exactly 00:00 or 08:00 leaves the
					// service running.
					if (System.currentTimeMillis() > startDate.getTime()
							&& System.currentTimeMillis() < endDate.getTime()) {
						stopService(new Intent(this, ChatService.class));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with setLogin(true) in onCreate.
		mApp.setLogin(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the group go to whichever embedded screen is current.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible screen's id; onRestoreInstanceState reopens it, falling back to 100
		// (home).
		outState.putInt("switchId", activeWindowId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		handlerWindow(savedInstanceState.getInt("switchId", 100));
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back never finishes this activity. With the menu closed it opens the menu; with the menu
		// open it sends the user to the home screen and closes the menu one second later, so the
		// app reopens on a page rather than the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mScrollView.state) {
				mScrollView.clickMenuBtn();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mScrollView.clickMenuBtn();
					}
				}, 1000);
			}
			// Returning true consumes the back key so the default finish never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Asks before leaving a screen with unsaved data; only confirmation switches to windowId, and
	 * cancelling stays on the current screen.
	 */
	public void isSwitchWindow(final int windowId) {
		new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("数据未保存，是否确认离开页面").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handlerWindow(windowId);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void exit() {
		// The confirm button only starts the logout request; the dialog stays open until ExectTask
		// dismisses it.
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("您确定要退出登录吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("username", mApp.getUserInfo().username);
						map.put("messagename", "exitapplicationByAndroid");
						new ExectTask().execute(map);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			// Toggles the menu from the header's left button.
			mScrollView.clickMenuBtn();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, so the keyboard is hidden only
			// when some view is focused.
			View focused = getCurrentFocus();
			if (focused != null) {
				imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		// The current embedded activity handles the right buttons, through the interface cast.
		case R.id.ll_header_right:
			((OnClickRightBtnListener) getCurrentActivity()).handlerRightBtn();
			break;
		case R.id.ll_header_right2:
			((OnClickRightBtnListener) getCurrentActivity()).handlerRightBtn2();
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Groups 0 to 4 are leaf entries with their own window ids (see initializeData), so a
		// click navigates, and returning true stops the list from expanding them. Other groups
		// return false and expand or collapse as usual.
		if (groupPosition == 0 || groupPosition == 1 || groupPosition == 2 || groupPosition == 3 || groupPosition == 4) {
			Menu menu = group.get(groupPosition);
			if (activeWindowId != menu.windowId) {
				// When customer validation is on, the customer list (108) opens only after the
				// password dialog succeeds.
				if (mApp.getSettingManager().isCustomerValidate() && menu.windowId == 108) {
					showCustomerDialog(menu);
				} else {
					// Clears ChatService's static references to chat screens before any other
					// screen replaces them.
					ChatService.CurrentChatListActivity = null;
					ChatService.CurrentChatHomeActivity = null;
					checkWindow(menu);

				}
				
				// Logged whether or not the password dialog then lets the switch go ahead.
				Analytics.trackEvent("搜房帮-2.4.0-A-左侧导航",  "点击",menu.name);
			} else {
				// Picking the screen already shown only closes the menu.
				mScrollView.clickMenuBtn();
			}
			return true;
		}
		return false;
	}
	public void handlerWindow(int windowId) {
		handlerWindow(windowId, null);
	}

	/**
	 * Searches children before top-level groups and forwards a match with its bundle; an id found
	 * in neither list changes nothing.
	 */
	public void handlerWindow(int windowId, Bundle bundle) {
		for (List<Menu> list : child) {
			for (Menu menu : list) {
				if (windowId == menu.windowId) {
					handlerWindow(menu, bundle);
					break;
				}
			}
		}

		for (Menu menu : group) {
			if (windowId == menu.windowId) {
				handlerWindow(menu, bundle);
				break;
			}
		}
	}

	public void handlerWindow(Menu menu) {
		handlerWindow(menu, null);
	}

	/**
	 * On confirm, first empties the unsaved input of the current input screen, then switches and
	 * closes the menu; cancel keeps the user on that screen.
	 */
	public void showDialog(final Menu menu) {
		new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("数据未保存，是否确认离开页面 ").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (getCurrentActivity() instanceof CSHouseInputActivity) {
							if (((CSHouseInputActivity) getCurrentActivity()).isInputMessage()) {
								((CSHouseInputActivity) getCurrentActivity()).setMessageEmpty();
							}
						} else if (getCurrentActivity() instanceof CZHouseInputActivity) {
							if (((CZHouseInputActivity) getCurrentActivity()).isInputMessage()) {
								((CZHouseInputActivity) getCurrentActivity()).setMessageEmpty();
							}
						}
						handlerWindow(menu);
						mScrollView.clickMenuBtn();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Only the two house-input screens are checked for unsaved input; any other screen switches at
	 * once and the menu closes.
	 */
	private void checkWindow(final Menu menu) {
		if (getCurrentActivity() instanceof CSHouseInputActivity) {
			if (((CSHouseInputActivity) getCurrentActivity()).isInputMessage()) {
				showDialog(menu);
				return;
			}
		} else if (getCurrentActivity() instanceof CZHouseInputActivity) {
			if (((CZHouseInputActivity) getCurrentActivity()).isInputMessage()) {
				showDialog(menu);
				return;
			}
		}
		handlerWindow(menu);
		mScrollView.clickMenuBtn();
	}

	/**
	 * Sets up the header for the chosen menu and then swaps the embedded screen. Home shows a
	 * fixed app title in place of its name, and the customer entry shows a list title.
	 */
	public void handlerWindow(Menu menu, Bundle bundle) {
		if (menu.name != null) {
			tv_header_middle.setVisibility(View.VISIBLE);
			if (menu.name.equals("首页")) {
				tv_header_middle.setText("搜房帮管理中心");
			} else {
				tv_header_middle.setText(menu.name);
			}
			if (menu.name.equals("客户管理")) {
				tv_header_middle.setText("客户列表");
			}

		} else {
			// INVISIBLE rather than GONE keeps the header layout the same width when there is no
			// title.
			tv_header_middle.setVisibility(View.INVISIBLE);
		}
		if (menu.rightBtnText != null) {
			ll_header_right.setVisibility(View.VISIBLE);
			tv_header_right.setText(menu.rightBtnText);
		} else {
			// A null label hides the button but keeps its space in the header.
			ll_header_right.setVisibility(View.INVISIBLE);
		}
		if (menu.right2BtnText != null) {
			ll_header_right2.setVisibility(View.VISIBLE);
			tv_header_right2.setText(menu.right2BtnText);
		} else {
			ll_header_right2.setVisibility(View.INVISIBLE);
		}
		// The header is set before the switch, so the new screen starts under its final header.
		switchActivity(menu.windowId, bundle);
		mApp.getUserInfoDataManager().updateData();
		currentMenu = menu;

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group 7 is the account group; its entry with id 118 is the logout item, which opens the
		// exit dialog instead of a screen.
		Menu menu = child.get(groupPosition).get(childPosition);
		if (activeWindowId != menu.windowId) {
			switch (groupPosition) {
			case 7:
				if (menu.windowId == 118) {
					exit();
				} else {
					checkWindow(menu);
					Analytics.trackEvent("搜房帮-2.4.0-A-左侧导航",  "点击",menu.name);
				}
				break;
			default:
				checkWindow(menu);
				Analytics.trackEvent("搜房帮-2.4.0-A-左侧导航",  "点击",menu.name);
				break;
			}
		} else {
			mScrollView.clickMenuBtn();
		}
		// Always consumes the click, even when it only closes the menu.
		return true;
	}

	/**
	 * Reads the activity's group and child lists directly, so positions in them are the ids used
	 * here; ids are not stable because they are only positions.
	 */
	class MenuAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			String string = child.get(groupPosition).get(childPosition).name;
			TextView tv_menu_child;
			// Recycled rows keep their TextView in the tag, which saves a lookup on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_child, null);

				tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
				convertView.setTag(tv_menu_child);
			} else {
				tv_menu_child = (TextView) convertView.getTag();
			}
			tv_menu_child.setText(string);

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return group.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String string = group.get(groupPosition).name;
			TextView tv_menu_group;
			View convertView2;
			// The five leaf groups use the top-level row layout with no arrow; expandable groups
			// use a layout whose icon follows isExpanded. A new view is inflated on each call.
			if (groupPosition == 0 || groupPosition == 1 || groupPosition == 2 || groupPosition == 3
					|| groupPosition == 4) {
				convertView2 = LayoutInflater.from(mContext).inflate(R.layout.menu_top, null);

				tv_menu_group = (TextView) convertView2.findViewById(R.id.tv_menu_group);

				tv_menu_group.setText(string);

			} else {
				convertView2 = LayoutInflater.from(mContext).inflate(R.layout.menu_group, null);

				tv_menu_group = (TextView) convertView2.findViewById(R.id.tv_menu_group);
				ImageView iv_menu_group = (ImageView) convertView2.findViewById(R.id.iv_menu_group);
				tv_menu_group.setText(string);
				iv_menu_group.setImageResource(R.drawable.navigate_normal);
				if (isExpanded) {
					iv_menu_group.setImageResource(R.drawable.navigate_selected);
				} else {
					iv_menu_group.setImageResource(R.drawable.navigate_normal);
				}
			}
			return convertView2;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * The order sets the group positions that other methods hard-code: 0 to 4 are leaves, 5 is
	 * houses, 6 is helpers and 7 is account. Group headings built with a name only have window id
	 * 0, which switchActivity does not handle.
	 */
	private void initializeData() {
		group = new ArrayList<MainActivity.Menu>();
		child = new ArrayList<List<Menu>>();
		addInfo(new Menu("首页", 100), null);
		addInfo(new Menu("随手拍", 121, "拍照"), null);
		addInfo(new Menu("消息盒子", 119), null);
		addInfo(new Menu("客户管理", 108, "备份", "添加"), null);
		addInfo(new Menu("签到", 120, "签到历史"), null);
		addInfo(
				new Menu("房源管理"),
				new Menu[] {
						new Menu("管理出售房源", 1012, "搜索"),
						new Menu("管理出租房源", 1013, "搜索"),
						new Menu("录入出售房源", 106),
						new Menu("录入出租房源", 107),
						new Menu("查看房源日志", 104) });

		addInfo(
				new Menu("我的助手"),
				new Menu[] { new Menu("附近小区", 123, "收藏列表"),
						new Menu("房贷计算器", 112), new Menu("房产评估", 113, "评估历史"),
						new Menu("发布提醒", 122, null)
				});

		addInfo(
				new Menu("账户功能"),
				new Menu[] { new Menu("身份认证", 115), new Menu("修改密码", 116),
						new Menu("退出登录", 118), new Menu("更多", 117)

				});
	}

	/**
	 * A null child array still adds an empty list, so child.get(i) exists for every group and the
	 * adapter can read its size.
	 */
	private void addInfo(Menu g, Menu[] c) {
		group.add(g);
		List<Menu> childitem = new ArrayList<Menu>();
		for (int i = 0; c != null && i < c.length; i++) {
			childitem.add(c[i]);
		}
		child.add(childitem);
	}
	/**
	 * Guards the customer list with a password. An empty entry or a wrong one shows a toast, and a
	 * match goes on through checkWindow.
	 */
	private void showCustomerDialog(final Menu menu) {
		View dview = LayoutInflater.from(this).inflate(R.layout.dialog_pw_input, null);
		final EditText et_pw_input = (EditText) dview.findViewById(R.id.et_pw_input);
		new AlertDialog.Builder(this).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				// Back inside this dialog finishes the whole main activity, not only the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					MainActivity.this.finish();
					result = true;
				}
				return result;
			}
		}).setTitle("输入密码").setView(dview)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String pw = et_pw_input.getText().toString().trim();
					if (pw == null || pw.length() == 0) {
						Utils.toast(mContext, "密码不能为空");
					} else if(mApp.getSettingManager().getCustomerPassword().equals(pw)){
						dialog.dismiss();
						checkWindow(menu);
					}else{
						Utils.toast(mContext, "当前密码输入错误");
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}

	public void switchActivity(int id) {
		switchActivity(id, null);
	}

	/**
	 * Empties the container, then starts the screen mapped to id and records it as active. An
	 * unmapped id, such as a group heading's 0, leaves the container empty and activeWindowId
	 * unchanged.
	 */
	public void switchActivity(int id, Bundle bundle) {

		container.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window window = null;
		switch (id) {
		case 100:
			activeWindowId = 100;
			// The id, as a string, is the LocalActivityManager key, so each screen is created once
			// and reused on later switches.
			startActivity(window, HomeActivity.class, String.valueOf(100), bundle);
			break;
		case 108:
			activeWindowId = 108;
			startActivity(window, CustomerListActivity.class, String.valueOf(108), bundle);
			break;
		case 120:
			activeWindowId = 120;
			startActivity(window, SignListActivity.class, String.valueOf(120), bundle);
			break;
		case 121:
			activeWindowId = 121;
			startActivity(window, SSPListActivity.class, String.valueOf(121), bundle);
			break;
		case 1012:
			activeWindowId = 1012;
			startActivity(window, HouseMgrSaleActivity.class, String.valueOf(1012), bundle);
			break;
		case 1013:
			activeWindowId = 1013;
			startActivity(window, HouseMgrRentActivity.class, String.valueOf(1013), bundle);
			break;
		case 119:
			activeWindowId = 119;
			startActivity(window, ChatListActivity.class, String.valueOf(119), bundle);
			break;
		case 112:
			activeWindowId = 112;
			startActivity(window, LoanActivity.class, String.valueOf(112), bundle);
			break;
		case 113:
			activeWindowId = 113;
			startActivity(window, AssessActivity.class, String.valueOf(113), bundle);
			break;
		case 115:
			activeWindowId = 115;
			startActivity(window, AttestStatusActivity.class, String.valueOf(115), bundle);
			break;
		case 116:
			activeWindowId = 116;
			startActivity(window, ChangePasswordActivity.class, String.valueOf(116), bundle);
			break;
		case 117:
			activeWindowId = 117;
			startActivity(window, MoreActivity.class, String.valueOf(117), bundle);
			break;
		case 104:
			activeWindowId = 104;
			startActivity(window, HouseLogActivity.class, String.valueOf(104), bundle);
			break;
		case 106:
			activeWindowId = 106;
			startActivity(window, CSHouseInputActivity.class, String.valueOf(106), bundle);
			break;
		case 107:
			activeWindowId = 107;
			startActivity(window, CZHouseInputActivity.class, String.valueOf(107), bundle);
			break;
		case 123:
			activeWindowId = 123;
			startActivity(window, XQListActivity.class, String.valueOf(123), bundle);
			break;
		case 122:
			activeWindowId = 122;
			startActivity(window, PushSetActivity.class, String.valueOf(122), bundle);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * If the manager already holds an activity under id, its own intent is reused and the new
	 * extras are merged in, so extras from earlier switches stay. Otherwise a fresh intent for
	 * clazz is used.
	 */
	private void startActivity(Window window, Class<?> clazz, String id, Bundle bundle) {
		Activity activity = getLocalActivityManager().getActivity(id);
		if (activity != null) {
			Intent intent = activity.getIntent();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			window = getLocalActivityManager().startActivity(id, intent);
		} else {
			Intent intent = new Intent(this, clazz);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			window = getLocalActivityManager().startActivity(id, intent);
		}
		// The container was emptied in switchActivity, so the new decor view is its only child and
		// showNext shows it.
		container.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.showNext();
	}

	/**
	 * One navigation entry: header title, target window id (0 when unset), and labels for the
	 * right buttons, where null hides a button.
	 */
	class Menu {
		String name;
		int windowId;
		String rightBtnText;
		String right2BtnText;

		public Menu(String name) {
			this.name = name;
		}

		public Menu(String name, int windowId) {
			this.name = name;
			this.windowId = windowId;
		}

		public Menu(String name, int windowId, String rightBtnText) {
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
		}

		public Menu(String name, int windowId, String rightBtnText, String right2BtnText) {
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
			this.right2BtnText = right2BtnText;
		}

	}

	/**
	 * Sends the logout request off the main thread; failures become a null result and a retry
	 * toast.
	 */
	private class ExectTask extends AsyncTask<HashMap<String, String>, Void, ExectResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ExectResult doInBackground(HashMap<String, String>... params) {
			// Any exception from the request becomes a null result, which onPostExecute reports as
			// a network error.
			ExectResult bean = null;
			try {
				bean = AgentApi.getBeanByPullXml(params[0], ExectResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ExectResult result) {
			super.onPostExecute(result);
			if (result == null) {
				dialog.dismiss();
				Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
			} else {
				// Only a result of "1" counts as a successful logout; any other value is handled
				// like a network error.
				if ("1".equals(result.result)) {
					isSuccExit = true;
					if (dialog != null) {
						dialog.dismiss();
						// Tears down every embedded screen before this activity finishes.
						getLocalActivityManager().removeAllActivities();
						finish();
						// Runs 500 ms later, after the login screen has been started below. It
						// stops both services, saves the login info with a false flag, stores the
						// user's city in its own preferences file and calls the app's exit.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Analytics.trackEvent("搜房帮-2.4.0-A-左侧导航",  "点击","退出登录");
								stopService(new Intent(mContext, SynchService.class));
								stopService(new Intent(mContext, ChatService.class));
								SharedPreferences preferences = mContext.getSharedPreferences("register_city", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();

								mApp.getSettingManager().saveLoginInfo(
										mApp.getUserInfo().username, mApp.getUserInfo().nomd5password, false);
								editor.putString("city", mApp.getUserInfo().city);
								editor.commit();
								mApp.exit();

							}
						}, 500);
						// The login screen starts right away, without waiting for the delayed
						// cleanup.
						startActivity(new Intent(mContext, LoginActivity.class));
					}

				} else {
					dialog.dismiss();
					Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
				}
			}
		}
	}
}
