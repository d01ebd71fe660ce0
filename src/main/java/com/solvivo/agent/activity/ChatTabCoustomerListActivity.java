/*
 * Hosts two tabs in a TabHost: a message list (ChatListActivity) and a contact list
 * (ChatCustomerListActivity), switched by two radio buttons whose checked-change callback swaps
 * the tab with slide animations and updates the header labels. The "ishome" extra read in onCreate
 * decides whether those labels go on this activity's own header bar or out in a broadcast, and it
 * later routes header clicks. The right header action opens a pop-up menu on the messages tab or
 * the add-friend search on the contacts tab. Two broadcast receivers let other components select
 * either tab; they are registered in onCreate and unregistered in onDestroy.
 */
package com.solvivo.agent.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.ChatByAgent;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天二级页面 该页面包含消息列表和联系人列表两个tab
 */
public class ChatTabCoustomerListActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, MainActivity.OnClickRightBtnListener, View.OnClickListener,
		Serializable {

	/**
	 * Needed because setupIntent puts this activity into each tab's Intent as the "activity"
	 * extra, which takes a Serializable value.
	 */
	private static final long serialVersionUID = 1L;
	private TabHost host;
	private RadioButton rbtn_xiaoxi_list, rbtn_haoyou_list;
	/**
	 * Each tag is used as both the tab spec tag and its indicator label; switching is done by
	 * index, not by tag.
	 */
	public static final String TAB_MONTH_VIEW = "tab_month_view",
			TAB_REMIND_LIST = "tab_remind_list";
	private Intent mIntent1, mIntent2;
	/**
	 * Static, refreshed by initData on every onResume and read by showPopNew to offset the pop-up
	 * horizontally.
	 */
	public static int screenWidth;
	private Animation animationLeftIn, animationRightIn, animationRightOut,
			animationLeftOut;
	/**
	 * Created lazily by showPopNew, nulled when that method closes it, and dismissed but kept
	 * after any menu row click.
	 */
	private PopupWindow mPopView;
	/**
	 * Inflated once in initView and reused as the content of every PopupWindow that showPopNew
	 * creates.
	 */
	private View refresh_pop;
	private ListView lv_refresh_pop;
	private TabSearchBroadCastReceiver tabSearchBroadCastReceiver;
	private TabSearchContactBroadCastReceiver tabSearchContactBroadCastReceiver;

	private View header_bar, ll_header_right2;

	private View ll_header_left, ll_header_right;
	private TextView tv_header_left, tv_header_right, tv_header_middle;
	/**
	 * Static, so it is shared across instances; each onCreate overwrites it, and onCheckedChanged
	 * checks it besides fromhome.
	 */
	public static boolean isFromHome = false;
	private String fromhome;
	/**
	 * "0" while the messages tab is selected and "1" for contacts; it is only updated in home
	 * mode, where onClick reads it to route the right header button.
	 */
	private String isTableft = "0";
	private RelativeLayout rl_buttom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		fromhome = getIntent().getStringExtra("ishome");

		setContentView(R.layout.chat_tab_coustomer_list);
		initView();

		// When opened with "ishome" set to "home" this activity shows its own header bar.
		// Otherwise the header labels are sent out by the "com.solvivo.agent.main.goneright"
		// broadcast in onCheckedChanged.
		if (fromhome != null && "home".equals(fromhome)) {
			header_bar.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_left.setVisibility(View.VISIBLE);
			tv_header_left.setText("返回");
			tv_header_middle.setText("消息盒子");
			tv_header_right.setText("  +  ");
			isFromHome = true;
		} else {
			isFromHome = false;
		}

		registerListener();

		registerReceiver();
		setupIntent();
		// Checking this button fires onCheckedChanged, which calls host.getCurrentView(), so
		// setupIntent must run first; this selects tab 0 and sets or broadcasts the first header
		// labels.
		rbtn_xiaoxi_list.setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AgentApp mApp = AgentApp.getSelf();
		if (mApp != null) {

			// Paired with pull(this) in onDestroy.
			AgentApp.getSelf().push(this);
		}

		// The flag is cleared before the dialog is started, so one flag setting leads to one
		// dialog; if the launching intent carries both "userinfo" and "chat", the "chat" branch
		// runs last and its text and username win, and with neither both stay empty.
		if (mApp.getSettingManager().isChangeUserInfoOn()) {
			mApp.getSettingManager().setChangeUserInfo(false);

			Intent intentResume = getIntent();

			ChatByAgent chat_ver = (ChatByAgent) intentResume
					.getSerializableExtra("userinfo");
			Chat chat_no = (Chat) intentResume.getSerializableExtra("chat");

			String str = "", username = "";
			if (chat_ver != null) {
				str = "账号" + chat_ver.username + "收到" + chat_ver.count
						+ "条新消息,你当前登录的是账号"
						+ mApp.getUserInfo().username + ",如需查看请登录账号 ";
				username = chat_ver.username;
			}

			if (chat_no != null) {
				str = "账号" + chat_no.username + "收到" + "一条新消息,你当前登录的是账号"
						+ mApp.getUserInfo().username + ",如需查看请登录账号 ";
				username = chat_no.username;
			}
			Intent intent = new Intent(this, DialogChangeUserInfoActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the flags added just above, and the next line adds NEW_TASK again,
			// so the dialog starts with CLEAR_TOP and NEW_TASK only.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("message", str);
			intent.putExtra("username", username);
			startActivity(intent);

			StringUtils.Write("chatlist===弹框", "chatlistLog");
			AgentApp.getSelf().MailWrite("chatlist===弹框");
		}
		// Runs on every resume so screenWidth follows the current display.
		initData();
	}

	private void setupIntent() {
		// Each tab content is a child activity started by the TabHost; the order of addTab below
		// gives the indices 0 and 1 that onCheckedChanged passes to setCurrentTab.
		mIntent1 = new Intent(this, ChatListActivity.class);
		mIntent1.putExtra("activity", this);
		mIntent2 = new Intent(this, ChatCustomerListActivity.class);
		mIntent2.putExtra("activity", this);

		host = getTabHost();

		host.addTab(host.newTabSpec(TAB_MONTH_VIEW).setIndicator(TAB_MONTH_VIEW)
				.setContent(mIntent1));
		host.addTab(host.newTabSpec(TAB_REMIND_LIST)
				.setIndicator(TAB_REMIND_LIST).setContent(mIntent2));

	}

	private void initView() {

		animationRightIn = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);

		animationRightOut = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);

		animationLeftIn = AnimationUtils
				.loadAnimation(this, R.anim.push_left_in);

		animationLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.push_left_out);

		((RadioButton) findViewById(R.id.rbtn_xiaoxi_list))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_haoyou_list))
				.setOnCheckedChangeListener(this);

		rbtn_xiaoxi_list = (RadioButton) findViewById(R.id.rbtn_xiaoxi_list);
		rbtn_xiaoxi_list.setOnClickListener(this);

		rbtn_haoyou_list = (RadioButton) findViewById(R.id.rbtn_haoyou_list);
		rbtn_haoyou_list.setOnClickListener(this);

		header_bar = findViewById(R.id.header_bar);

		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);

		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		
		rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);

		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);

		// Each row map's "icon" and "title" keys are bound by the SimpleAdapter to iv_pop_add_icon
		// and iv_pop_add_title, and list order gives positions 0 and 1 for the item click handler.
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();
		Map<String, Object> popMap = new HashMap<String, Object>();
		popMap.put("icon", R.drawable.add_group_member_icon);
		popMap.put("title", "发起群聊");
		popList.add(popMap);

		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("icon", R.drawable.add_friend_icon);
		popMap1.put("title", "添加好友");
		popList.add(popMap1);

		SimpleAdapter popAdapter = new SimpleAdapter(getBaseContext(),
				popList, R.layout.chat_add_pop_item, new String[] { "icon",
						"title" }, new int[] { R.id.iv_pop_add_icon,
						R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);

		lv_refresh_pop.setDivider(getResources().getDrawable(
				R.drawable.new_line));

	}

	/**
	 * 获取需要的参数
	 */
	public void initData() {

			screenWidth = this.getWindowManager().getDefaultDisplay()
					.getWidth();
			SharedPreferences sp = getSharedPreferences("hint",
					Context.MODE_APPEND);
			sp.getBoolean("isCalendarRemindHint", true);
	}

	public void registerListener() {
		ll_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);

		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row's position, matching the order of popList built in
				// initView.
				switch (arg2) {
				case 0:
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
							+ "A"+"-"+"消息盒子-消息列表页","点击", "更多-发起群聊",1);
					Intent intent = new Intent(ChatTabCoustomerListActivity.this,
							GroupMemberAddActivity.class);
					ChatTabCoustomerListActivity.this.startActivity(intent);
					break;
				case 1:
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
							+ "A"+"-"+"消息盒子-消息列表页","点击", "更多-添加朋友",1);
					Intent intent2 = new Intent(ChatTabCoustomerListActivity.this,
							ChatAddFriendBySearchActivity.class);
					ChatTabCoustomerListActivity.this.startActivity(intent2);
					break;
				case 2:
					Utils.toast(ChatTabCoustomerListActivity.this.getParent(), "扫一扫");
					break;
				default:
					break;
				}
				// Dismisses without clearing mPopView, so the next showPopNew call takes its last
				// branch and builds a new window.
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AgentApp.getSelf() != null) {

			AgentApp.getSelf().pull(this);
		}

		// Releases the two receivers held in the fields set by the no-argument registerReceiver.
		unregisterReceiver(tabSearchBroadCastReceiver);
		unregisterReceiver(tabSearchContactBroadCastReceiver);
	}

	/**
	 * 在本地标记日历提醒提示已显示
	 */
	private void setIsHintView() {
		// Writes only while the flag is still true, which is also the default when absent, so
		// later calls change nothing; commit writes synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences("hint",
				Context.MODE_APPEND);
		boolean isCalendarRemindHint = sharedPreferences.getBoolean(
				"isCalendarRemindHint", true);
		if (isCalendarRemindHint) {
			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
			editor.putBoolean("isCalendarRemindHint", false);
			editor.commit();// 提交修改
		}
	}

	/**
	 * tab页切换时触发
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The button being unchecked also fires this callback with isChecked false and is ignored,
		// so each switch is handled once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbtn_xiaoxi_list:

				// 点击消息tab
				if (fromhome != null && "home".equals(fromhome)) {
					tv_header_right.setText("  +  ");
					tv_header_middle.setText("消息盒子");
					isTableft = "0";
				} else {

					if (isChecked && !isFromHome) {
						// The header lives elsewhere in this mode, so its labels travel as the
						// "right" and "middle" extras.
						sendBroadcast(new Intent("com.solvivo.agent.main.goneright")
								.putExtra("right", "  +  ").putExtra("middle", "消息盒子"));
					}
				}

				// The out animation runs on the old tab's view; after setCurrentTab,
				// getCurrentView returns the new tab's view for the in animation. The messages tab
				// uses right-side animations and contacts left-side ones.
				host.getCurrentView().startAnimation(animationRightOut);
				host.setCurrentTab(0);
				host.getCurrentView().startAnimation(animationRightIn);

				break;
			case R.id.rbtn_haoyou_list:
				// 点击联系人tab
				if (fromhome != null && "home".equals(fromhome)) {
					tv_header_right.setText("添加好友");
					tv_header_middle.setText("联系人");
					isTableft = "1";
				} else {
					if (isChecked && !isFromHome) {
						sendBroadcast(new Intent("com.solvivo.agent.main.goneright")
								.putExtra("right", "添加好友").putExtra("middle", "联系人"));
					}
				}

				host.getCurrentView().startAnimation(animationLeftOut);
				host.setCurrentTab(1);
				host.getCurrentView().startAnimation(animationLeftIn);

				break;
			default:
				break;
			}
		}

	}

	/**
	 * 当引用当前类作为listener时，处理更多的显示隐藏
	 */
	@Override
	public void handlerRightBtn() {
		// 当前处于消息对应的tab，处理右侧按钮-更多的显示
		if (rbtn_xiaoxi_list.isChecked()) {
			Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
					+ "A"+"-"+"消息盒子-消息列表页","点击", "更多", 1);
			showPopNew();
		} else {
			// 针对联系人列表，使用户可以跳转到添加添加页面
			Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
					+ "A"+"-"+"消息盒子-联系人列表页","点击", "添加朋友", 1);
			Intent intent = new Intent(this, ChatAddFriendBySearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Required by MainActivity.OnClickRightBtnListener, like handlerMiddle; nothing to do here.
	 */
	@Override
	public void handlerRightBtn2() {
	}

	/**
	 * Acts as a toggle with three cases. With no window, it creates a focusable pop-up that is
	 * dismissed by outside touches and drops it below ll_header_right, offset by screenWidth / 2
	 * minus the content width; for example, 1080 wide and a content width of 0 before first layout
	 * gives 540. A showing window is dismissed and nulled. A window that exists but is hidden is
	 * rebuilt with outside touch off and an offset of screenWidth / 2.
	 */
	public void showPopNew() {
		if (null == mPopView) {
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2
					- refresh_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
			mPopView.update();
		}

	}

	@Override
	public void handlerMiddle() {

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes to MainActivity with "switchId" 100 and finishes this activity, the same as the
		// back key in onKeyDown.
		case R.id.ll_header_left:
			Intent openintent = new Intent(ChatTabCoustomerListActivity.this,
					MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 100);
			startActivity(openintent);
			finish();
			break;
		case R.id.ll_header_right:
			// The right header does nothing here unless the activity was opened in home mode.
			if (fromhome != null && "home".equals(fromhome)) {

				if ("0".equals(isTableft)) {
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
							+ "A"+"-"+"消息盒子-消息列表页","点击", "更多", 1);
					showPopNew();
				} else {
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version + "-"
							+ "A"+"-"+"消息盒子-联系人列表页","点击", "添加朋友", 1);
					Intent intent = new Intent(ChatTabCoustomerListActivity.this,
							ChatAddFriendBySearchActivity.class);
					startActivity(intent);
				}
			}

		default:
			break;
		}

	}
	/**
	 * 按返回键时回到主页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true; other keys go to the default handling.
		boolean isHandle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent openintent = new Intent(ChatTabCoustomerListActivity.this,
					MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 100);
			startActivity(openintent);
			finish();
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * Checking the button fires onCheckedChanged, which switches the tab and labels; if the button
	 * is already checked, setChecked(true) changes nothing and no callback runs.
	 */
	public class TabSearchBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			rbtn_xiaoxi_list.setChecked(true);
		}
	}

	public class TabSearchContactBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			rbtn_haoyou_list.setChecked(true);
		}

	}

	/**
	 * Overloads Context.registerReceiver with a no-argument version that registers both receivers
	 * for their action strings; onDestroy unregisters the instances held in the fields.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"CHAT__SEARCH_FIRST_TAB");
		tabSearchBroadCastReceiver = new TabSearchBroadCastReceiver();
		registerReceiver(tabSearchBroadCastReceiver, filter);

		IntentFilter filter_gather = new IntentFilter(
				"CHAT__SEARCH_SECOND_TAB");
		tabSearchContactBroadCastReceiver = new TabSearchContactBroadCastReceiver();
		registerReceiver(tabSearchContactBroadCastReceiver, filter_gather);

	}

}
