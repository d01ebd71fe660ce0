/*
 * Shows a two-tab chat screen: a message list and a contact list, each its own activity inside the
 * TabHost, switched by two radio buttons with slide animations. onCreate reads the "ishome" extra
 * to decide whether this screen shows its own header bar; otherwise, picking a tab sends a
 * broadcast carrying the new title. Two receivers, registered in onCreate and unregistered in
 * onDestroy, let other screens select either tab by broadcast. A header button toggles a popup
 * menu whose three rows open group chat creation, friend search and notification sending.
 */
package com.solvivo.zxchat.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.zxchat.comment.ChatInit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable so that setupIntent can put this instance into each tab intent as the
 * "activity" extra.
 */
public class ZX_ChatTabCoustomerListActivity extends TabActivity implements MainActivity.OnClickRightBtnListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, Serializable {
	/**
	 * 屏幕宽度
	 */
	public static int screenWidth;
	private static final long serialVersionUID = 1L;
	/**
	 * tab id
	 */
	public static final String TAB_MONTH_VIEW = "tab_month_view";
	public static final String TAB_REMIND_LIST = "tab_remind_list";
	private RadioButton rbtn_xiaoxi_list, rbtn_haoyou_list;
	private TabHost host;
	private Intent mIntent1,  mIntent2;
	/**
	 * Static flag set in onCreate from the "ishome" extra and read in onCheckedChanged to suppress
	 * the title broadcast.
	 */
	public static boolean isFromHome = false;
	private View header_bar, ll_header_left,ll_header_right2, ll_header_right;
	private TextView tv_header_left, tv_header_middle;
	private RelativeLayout rl_buttom;
	private UserInfo userInfo;
	private String fromhome;
	private Animation animationRightIn;
	private Animation animationRightOut;
	private Animation animationLeftIn;
	private Animation animationLeftOut;
	private TabSearchBroadCastReceiver tabSearchBroadCastReceiver;
	private TabSearchContactBroadCastReceiver tabSearchContactBroadCastReceiver;
	/**
	 * Holds "0" or "1" for the selected tab, but only when launched with "ishome" set to "home".
	 */
	private String  isTableft ="0";
	private ImageView iv_header_right2;
	private View refresh_pop;
	private ListView lv_refresh_pop;
	private PopupWindow mPopView;
	private SimpleAdapter popAdapter;
	/**
	 * Rows of the popup menu, filled in initView; their order fixes the positions handled in
	 * onItemClick.
	 */
	List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userInfo = ChatInit.getUserInfo();
		fromhome = getIntent().getStringExtra("ishome");
		setContentView(R.layout.zxchat_chat_tab_coustomer_list);
		initView();
		AgentApp.getSelf().push(this);
		// With "home", this screen shows its own header with a back button and title, instead of
		// relying on the enclosing screen.
		if(fromhome != null&&"home".equals(fromhome)){
			header_bar.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_left.setVisibility(View.VISIBLE);
			tv_header_left.setText("返回");
			tv_header_middle.setText("消息盒子");
			isFromHome = true;
		}else{
			isFromHome = false;
		}
		// registerListener uses lv_refresh_pop, so initView must run first.
		registerListener();
		registerReceiver();
		setupIntent();
		// Checking the first button fires onCheckedChanged, which calls host.getCurrentView(), so
		// setupIntent must already have created the host and tabs.
		rbtn_xiaoxi_list.setChecked(true);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void setupIntent() {

		// Both tab intents carry this activity under "activity" for the child activities to read.
		mIntent1 = new Intent(this, ZX_ChatListActivity.class);
		mIntent1.putExtra("activity", this);
		mIntent2 = new Intent(this, ZX_ChatCustomerListActivity.class);
		mIntent2.putExtra("activity", this);
		host = this.getTabHost();
		// Tab order fixes the indices 0 and 1 that onCheckedChanged passes to setCurrentTab.
		host.addTab(host.newTabSpec(TAB_MONTH_VIEW).setIndicator(TAB_MONTH_VIEW).setContent(mIntent1));
		host.addTab(host.newTabSpec(TAB_REMIND_LIST).setIndicator(TAB_REMIND_LIST).setContent(mIntent2));
	}

	/**
	 * @方法介绍：绑定组件
	 */
	private void initView() {
		animationRightIn = AnimationUtils.loadAnimation(this, R.anim.zxchat_push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this, R.anim.zxchat_push_right_out);
		animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.zxchat_push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.zxchat_push_left_out);
		((RadioButton) findViewById(R.id.rbtn_xiaoxi_list)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_haoyou_list)).setOnCheckedChangeListener(this);
		// 把点击的几个按钮保存起来
		rbtn_xiaoxi_list = (RadioButton) findViewById(R.id.rbtn_xiaoxi_list);
		rbtn_xiaoxi_list.setOnClickListener(this);
		rbtn_haoyou_list = (RadioButton) findViewById(R.id.rbtn_haoyou_list);
		rbtn_haoyou_list.setOnClickListener(this);
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		iv_header_right2 = (ImageView)findViewById(R.id.iv_header_right2);
		rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
		// Inflated once and reused by every PopupWindow that showPopNew creates.
		refresh_pop = LayoutInflater.from(this).inflate(R.layout.zxchat_im_show_pop, null);
		lv_refresh_pop = (ListView)refresh_pop.findViewById(R.id.lv_refresh_pop);
		Map<String, Object> popMap = new HashMap<String, Object>();
		popMap.put("icon", R.drawable.zxchat_add_group_member_icon);
		popMap.put("title", "发起群聊");
		popList.add(popMap);
		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("icon", R.drawable.zxchat_add_friend_icon);
		popMap1.put("title", "添加好友");
		popList.add(popMap1);
		Map<String, Object> popMap2 = new HashMap<String, Object>();
		popMap2.put("icon", R.drawable.zxchat_add_friend_icon);
		popMap2.put("title", "发送通知");
		popList.add(popMap2);
		// SimpleAdapter maps the "icon" resource id to R.id.iv_pop_add_icon and the "title" string
		// to R.id.iv_pop_add_title for each row.
		popAdapter = new SimpleAdapter(getBaseContext(), popList, R.layout.zxchat_chat_add_pop_item, new String[]{"icon","title"}, new int[]{R.id.iv_pop_add_icon,R.id.iv_pop_add_title});
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(R.drawable.zxchat_new_line));
	}

	public void initData() {
		// 从系统获取屏幕宽度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 设置包含日历提醒的显示
		SharedPreferences sharedPreferences = getSharedPreferences("hint", Context.MODE_APPEND);
		// 默认展示提醒图标
		boolean isCalendarRemindHint = sharedPreferences.getBoolean("isCalendarRemindHint", true);
	}

	public void registerListener() {
		ll_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_right2.setOnClickListener(this);
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					intent = new Intent(ZX_ChatTabCoustomerListActivity.this, ZX_ChatGroupMemberAddActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(ZX_ChatTabCoustomerListActivity.this, ZX_ChatAddFriendBySearchActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(ZX_ChatTabCoustomerListActivity.this, ZX_ChatNotifySendActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				// The popup is dismissed but not cleared, so the next showPopNew call takes the
				// hidden-popup branch and builds a fresh window.
				if(mPopView != null){
					mPopView.dismiss();
				}
			}
		});
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver was registered once in registerReceiver during onCreate, so each is
		// unregistered once here.
		unregisterReceiver(tabSearchBroadCastReceiver);
		unregisterReceiver(tabSearchContactBroadCastReceiver);
	}

	/**
	 * @方法介绍： 记录提醒已展示，之后不再展示提醒
	 */
	private void setIsHintView() {
		// 设置包含日历提醒的显示
		SharedPreferences sharedPreferences = getSharedPreferences("hint", Context.MODE_APPEND);
		// Defaults to true, so the flag is written false only on the first call; afterwards it
		// stays false.
		boolean isCalendarRemindHint = sharedPreferences.getBoolean("isCalendarRemindHint", true);
		if (isCalendarRemindHint) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isCalendarRemindHint", false);
			editor.commit();
		}
	}

	/*
	 * RadioGroup的切换事件 当RadioGroup内的RadioButton内的状态发生变化时的监听事件 buttonView:状态发生变化的按钮
	 * isChecked:状态发生变化按钮的选中状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for both the old and the new button of a switch; only the branch with isChecked
		// true does any work.
		switch (buttonView.getId()) {
		// 当按钮选中时，跳转到相对的界面
		case R.id.rbtn_xiaoxi_list:
			if (isChecked) {
				tv_header_middle.setText("消息盒子");
				// From home, only isTableft is recorded; otherwise the enclosing screen is told
				// the new title and that its right button should be gone.
				if (fromhome != null && "home".equals(fromhome)) {
					isTableft = "0";
				} else {
					if (isChecked && !isFromHome) {
						sendBroadcast(new Intent("com.solvivo.agent.main.goneright").putExtra("middle", "消息盒子").putExtra("visiblty", "gone"));
					}
				}
				// The out animation runs on the old tab's view, then the in animation on the new
				// one; the message tab uses the right-hand pair, the contact tab the left-hand
				// pair.
				host.getCurrentView().startAnimation(animationRightOut);
				host.setCurrentTab(0);
				host.getCurrentView().startAnimation(animationRightIn);
			}
			break;
		case R.id.rbtn_haoyou_list:
			if (isChecked) {
				tv_header_middle.setText("通讯录");
				if (fromhome != null && "home".equals(fromhome)) {
					isTableft = "1";
				} else {
					if (isChecked && !isFromHome) {
						sendBroadcast(new Intent("com.solvivo.agent.main.goneright").putExtra("middle", "通讯录").putExtra("visiblty", "gone"));
					}
				}
				host.getCurrentView().startAnimation(animationLeftOut);
				host.setCurrentTab(1);
				host.getCurrentView().startAnimation(animationLeftIn);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the menu in three cases: no popup, so create and show it; showing, so dismiss and
	 * drop it; hidden, for example after an item click or an outside touch, so build a new one.
	 */
	public void showPopNew() {
		if (mPopView == null) {
			// The last argument makes the popup focusable, so it takes touches and the back key
			// while open.
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// The x offset is screenWidth / 2 minus the popup view's width, which is 0 before that
			// view is laid out; with 1080 and a 300-pixel view it is 240.
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2 - refresh_pop.getWidth(), 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				// This branch uses screenWidth / 2 with no width subtraction and turns outside
				// touch off.
				mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
				mPopView.update();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Header clicks: the right area toggles the menu, the left one closes the screen, and the
		// second right area opens friend search.
		switch (v.getId()) {
		case R.id.ll_header_right:
			showPopNew();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right2:
			Intent intent = new Intent(this, ZX_ChatSearchFriendsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes the activity directly and consumes the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Receives "CHAT__SEARCH_FIRST_TAB"; checking the message button switches tabs through
	 * onCheckedChanged.
	 */
	public class TabSearchBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			rbtn_xiaoxi_list.setChecked(true);
		}
	}

	/**
	 * Receives "CHAT__SEARCH_SECOND_TAB" and checks the contact button the same way.
	 */
	public class TabSearchContactBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			rbtn_haoyou_list.setChecked(true);
		}
	}

	public void registerReceiver() {
		// Both receivers are held in fields so that onDestroy can unregister them.
		IntentFilter intentFilter = new IntentFilter("CHAT__SEARCH_FIRST_TAB");
		tabSearchBroadCastReceiver = new TabSearchBroadCastReceiver();
		registerReceiver(tabSearchBroadCastReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter("CHAT__SEARCH_SECOND_TAB");
		tabSearchContactBroadCastReceiver = new TabSearchContactBroadCastReceiver();
		registerReceiver(tabSearchContactBroadCastReceiver, intentFilter2);
		
	}

	@Override
	public void handlerMiddle() {
	}


	/**
	 * Opens friend search, like a click on ll_header_right2.
	 */
	@Override
	public void handlerRightBtn() {
		Intent intent = new Intent(this, ZX_ChatSearchFriendsActivity.class);
		startActivity(intent);
	}

	@Override
	public void handlerRightBtn2() {
		showPopNew();
	}
}
