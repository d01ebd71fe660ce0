/*
 * Hosts a bottom-navigation screen whose TabHost holds home, sale house, dynamics list, client and
 * personal activities, with five radio buttons choosing which one is shown. Checking a button goes
 * through onCheckedChanged to switchState, which animates the change, records the index in mState
 * and restyles the buttons. Intents, back presses and activity results reach the same path through
 * initChecked or by checking the first button. Two red badges sit on the dynamics and personal
 * buttons, and background tasks started in onCreate and an ACTION_NAME broadcast receiver show or
 * hide them. The personal task also copies server fields into the personal tab's intent extras.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.DynamicLatestNewsInfo;
import solrinor.app.xft.entity.HouseDynamicInfo;
import solrinor.app.xft.entity.PersonalTab;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.DB;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.CircleBadgeView;
import solrinor.app.xft.view.SolvivoDialog;

/**
 * The activity is the check listener of all five buttons and the dismiss listener of the exit
 * dialog; its Observer and dismiss callbacks have empty bodies.
 */
public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener, Observer {
	/**
	 * Each constant serves as both tag and indicator of one tab; the order of addTab in onCreate,
	 * not these names, fixes the indices 0 to 4 that switchState uses.
	 */
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_FANG = "tab_fang";
	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_CLIENT = "tab_client";
	public static final String TAB_ME = "tab_me";

	private DB db;
	private boolean firstCreate;
	private RadioButton firstBt, secondBt, thirdBt, fourthBt, fiveBt;
	private RadioButton[] bts;
	private TabHost host;
	private Context mContext;

	private Animation animationRightIn, animationRightOut;
	private Animation animationLeftIn, animationLeftOut;
	private boolean exit;
	private boolean searchButton;
	private AgentApp mApp;
	/**
	 * Sent by toZero and matched by cmdReceiver's filter.
	 */
	public static final String ACTION_VIEW = "xft.message.new";
	private boolean isHome;
	private CircleBadgeView badgehouseDyna, badpersonDyna;
	private Intent personintent;
	/**
	 * Value of the personal tab's "count" extra; starts at "0", is replaced by the server's count
	 * and is reset to "0" by the "notredperson" broadcast.
	 */
	private String count = "0";
	private int fromMap;

	ShareUtils shareUtils = new ShareUtils(this);
	/**
	 * Starts at -1 and is reassigned only from a restored bundle, so by default the restore and
	 * the non-100 activity result both pass -1 as the tab index.
	 */
	private int oldSwitchId = -1;
	/**
	 * Tab index used when an activity result carries code 100; being 0, it sends the user to home.
	 */
	private int LoginIndex = 0;
	private NewMessageBroad cmdReceiver = new NewMessageBroad();
	private int mState = 0;///底部选项卡当前选中的位置
	private ShareUtils mShareUtils;
	private String mCity;
	private Object chatShare;
	private AllCache allCache;// 首页缓存

	/**
	 * 接收新消息广播（当前不做处理）
	 */
	class NewMessageBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_VIEW)) {
			}
		}
	}
	/**
	 * Only broadcasts with this action reach mBroadcastReceiver, which reads their "fangpare"
	 * extra.
	 */
	private final String ACTION_NAME = "com.fang.xing.xing";
	QueryResult<HouseDynamicInfo> houseDynamicInfoQueryResult = null;
	/**
	 * Rebuilt from its prefix on every getHouseDynamicLatest call, so the seller and city parts
	 * never pile up.
	 */
	private String mKeyStore = "HouseDynamic";
	private List<HouseDynamicInfo> houseDynamicInfoList = new ArrayList<HouseDynamicInfo>();
	/**
	 * Filled from the cached dynamics list and read by AgetDynamicLatestNewsNumber, which needs
	 * both to be non-empty before it is started.
	 */
	private String mPidFirst;
	private String mTypeFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_main_tab);
		Analytics.showPageView("卖新房-" + UtilsLog.version + "-A-底部导航");
		mApp = AgentApp.getSelf();
		db = mApp.getDb();
		mContext = this;
		allCache = AllCache.get(mContext);
		exit = false;
		firstCreate = true;
		host = getTabHost();
		// Tabs get indices in the order added: home 0, sale house 1, dynamics 2, client 3,
		// personal 4.
		host.addTab(host.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(new Intent(this, HomeActivity.class)));
		host.addTab(host.newTabSpec(TAB_FANG).setIndicator(TAB_FANG).setContent(new Intent(this, SaleHouseActivity.class)));
		host.addTab(host.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE).setContent(new Intent(this, HouseDynamicListActivity.class)));
		host.addTab(host.newTabSpec(TAB_CLIENT).setIndicator(TAB_CLIENT).setContent(new Intent(this, ClientActivity.class)));
		// Kept as a field so later results and broadcasts can replace its extras.
		personintent = new Intent(this, PersonalActivity.class);
		personintent.putExtra("count", count);
		personintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		host.addTab(host.newTabSpec(TAB_ME).setIndicator(TAB_ME).setContent(personintent));
		/*========== 初始化切换按钮 ==========*/
		firstBt = (RadioButton) findViewById(R.id.main_tab_first);
		secondBt = (RadioButton) findViewById(R.id.main_tab_second);
		thirdBt = (RadioButton) findViewById(R.id.main_tab_three);
		fourthBt = (RadioButton) findViewById(R.id.main_tab_four);
		fiveBt = (RadioButton) findViewById(R.id.main_tab_five);
		// 添加选项卡选中状态改变事件
		firstBt.setOnCheckedChangeListener(this);
		secondBt.setOnCheckedChangeListener(this);
		thirdBt.setOnCheckedChangeListener(this);
		fourthBt.setOnCheckedChangeListener(this);
		fiveBt.setOnCheckedChangeListener(this);
		// The receiver field is set by its initializer at construction, so it is non-null when
		// registered here.
		registerBoradcastReceiver();
		// Runs after the listeners are attached, so checking a button here goes through
		// onCheckedChanged.
		initChecked();
		// 从右侧划入
		animationRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		// 向右侧划出
		animationRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		// 从左侧划入
		animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		// 向左侧划出
		animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);	
		// cmdReceiver only matches the action; its onReceive body is empty.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_VIEW);
		registerReceiver(cmdReceiver, filter);
		isHome = true;
		toZero();
		// Receivers registered above run on the main thread, which is busy in onCreate, so no
		// broadcast can touch these badges before they exist.
		badgehouseDyna = new CircleBadgeView(mContext, secondBt);
		badgehouseDyna.setText("10");
		badgehouseDyna.setBackgroundColor(Color.RED);
		badgehouseDyna.setTextSize(8f);
		badgehouseDyna.setTextColor(Color.RED);
		badgehouseDyna.setBadgePosition(1);
		badgehouseDyna.setGravity(Gravity.CENTER);
		// 给第四个按钮设置红点
		badpersonDyna = new CircleBadgeView(mContext, fourthBt);
		badpersonDyna.setText("10");
		badpersonDyna.setBackgroundColor(Color.RED);
		badpersonDyna.setTextSize(8f);
		badpersonDyna.setTextColor(Color.RED);
		badpersonDyna.setBadgePosition(1);
		badpersonDyna.setGravity(Gravity.CENTER);
		// Both requests run after the badges are built, because their results show or hide them.
		new AsyGetPersonMessage().execute();
		getHouseDynamicLatest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the reset each time the screen returns to the foreground.
		toZero();
	}

	/**
	 * 获取点击动态数据
	 */
	private void getHouseDynamicLatest() {
		try {
			if (mShareUtils == null) {
				mShareUtils = new ShareUtils(mContext);
			}
			// Key is prefix, seller id, city and "0"; for seller "123" and city "X" it becomes
			// "HouseDynamic123X0".
			mKeyStore = "HouseDynamic";
			mKeyStore += mApp.getUserInfo().sellerid;
			mCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName");
			if (StringUtils.isNullOrEmpty(mCity)) {
				mCity = mApp.getUserInfo().city;
			}
			mKeyStore += mCity;
			mKeyStore += "0";
			// Only the cache is read here; with no cached result nothing else happens and the
			// dynamics badge keeps its default state.
			houseDynamicInfoQueryResult = (QueryResult<HouseDynamicInfo>) allCache.getAsObject(mKeyStore);
			if (houseDynamicInfoQueryResult != null) {
				houseDynamicInfoList.addAll(houseDynamicInfoQueryResult.getList());
				// The first entry is used unless its Sort is empty or "1", in which case the
				// second is used; with a single such entry get(1) throws, the catch ends the
				// method and no request is sent.
				if(houseDynamicInfoList.size()>0 ){
					// 构建点击条目的新房数据
					if (!StringUtils.isNullOrEmpty(houseDynamicInfoList.get(0).Sort) && !houseDynamicInfoList.get(0).Sort.equals("1")) {
						mPidFirst = houseDynamicInfoList.get(0).Pid;
						mTypeFirst = houseDynamicInfoList.get(0).Type;
					} else {
						mPidFirst = houseDynamicInfoList.get(1).Pid;
						mTypeFirst = houseDynamicInfoList.get(1).Type;
					}
					// The request is started only when both values are non-empty, so a cached
					// entry missing Pid or Type gets no badge check.
					if(!StringUtils.isNullOrEmpty(mPidFirst) && !StringUtils.isNullOrEmpty(mTypeFirst)){
						new AgetDynamicLatestNewsNumber().execute();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stores "1" under "newCount" and broadcasts ACTION_VIEW with a "newCount" of "0"; called from
	 * onCreate, onResume and onNewIntent.
	 */
	public void toZero() {
		ShareUtils shareUtils = new ShareUtils(this);
		shareUtils.setStringForShare("newCount", "newCount", "1");
		Intent myIntent = new Intent();
		myIntent.setAction(ACTION_VIEW);
		myIntent.putExtra("newCount", "0");
		sendBroadcast(myIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate, so both are removed here.
		if (cmdReceiver != null)
			unregisterReceiver(cmdReceiver);
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come before initChecked, which reads "switchid" and "fromMap" from
		// getIntent().
		super.onNewIntent(intent);
		toZero();
		setIntent(intent);
		initChecked();
	}

	/**
	 * Checking the dynamics button triggers onCheckedChanged and switchState(2) synchronously, so
	 * searchButton is true only while that callback runs.
	 */
	public void switchSearchTab() {
		searchButton = true;
		secondBt.setChecked(true);
		searchButton = false;
	}

	private void initChecked() {
		final int switchid = getIntent().getIntExtra("switchid", 0);
		// The tab is set directly from the intent extra, defaulting to 0. An id the host does not
		// accept falls back to home; the buttons are then brought in line with the chosen tab.
		host.setCurrentTab(switchid);
		// Stored only; nothing else in this class reads it.
		fromMap = getIntent().getIntExtra("fromMap", 0);
		// Example: switchid 3 makes the host report 3, so tab is 3; switchid -1 leaves the host on
		// its old tab, so tab becomes 0.
		int tab = host.getCurrentTab() == switchid ? switchid : 0;
		// If the first button is already checked no callback fires, and the tab set above stays as
		// is.
		if (tab == 0) {
			firstBt.setChecked(true);
		} else {
			// The host already shows the tab, but switchState still runs its animation from mState
			// and restyles the buttons.
			switchState(tab);
		}
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * Called once from onCreate; a second call would register the same receiver again.
	 */
	public  void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Handles five "fangpare" values: "notred" and "havered" hide or show the dynamics badge, the
	 * other three hide the personal badge and may reset an extra; any other value is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			System.out.println("收到广播");
			String action = intent.getAction();
			if (ACTION_NAME.equals(action)) {
					String pare = intent.getStringExtra("fangpare");
					if("notred".equals(pare)){
						// 动态按钮红点消失
						badgehouseDyna.hide();
						
					}else if("notredperson".equals(pare)){
						// Keeps the field and the extra in step, so a later read of count also
						// sees zero.
						count = "0";
						
						personintent.removeExtra("count");
						personintent.putExtra("count",count);
						// 设置个人中心红点消失
						badpersonDyna.hide();
					}else if("havered".equals(pare)){
						badgehouseDyna.show();
					}else if("clickjifen".equals(pare)){//点击积分排名有红点的时候
						//消除红点
						badpersonDyna.hide();
					}else if("clickpingjia".equals(pare)){//我的评价有红点
						personintent.removeExtra("Ranncount");
						personintent.putExtra("Ranncount", "0");
						//消除红点
						badpersonDyna.hide();
					}
					
			}
		}
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this callback; only the checked side acts.
		if (isChecked) {
			// Ids are not in index order: the fifth button maps to tab 1, and the second, third
			// and fourth buttons to tabs 2, 3 and 4.
			switch (buttonView.getId()) {
			case R.id.main_tab_first:
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-底部导航", "点击", "楼盘");
				switchState(0);
				break;
			case R.id.main_tab_five:
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-底部导航", "点击", "房源");
				switchState(1);
				break;
			case R.id.main_tab_second:
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-底部导航", "点击", "动态");
				switchState(2);
				break;
			case R.id.main_tab_three:
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-底部导航", "点击", "客户");
				switchState(3);
				break;
			case R.id.main_tab_four:
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-底部导航", "点击", "业绩");
				switchState(4);
				break;
			}
		}
	}

	private void switchState(int state) {
		// This early return also stops the re-entry caused by the setChecked calls below, whose
		// callbacks ask for the state just set.
		if (mState == state) {
			return;
		}
		// Moving to a lower index slides right, a higher one slides left; from 3 to 1 the old view
		// gets push_right_out and the new one push_right_in.
		if (mState > state) {
			host.getCurrentView().startAnimation(animationRightOut);
			host.setCurrentTab(state);
			host.getCurrentView().startAnimation(animationRightIn);
		} else if (mState < state) {
			host.getCurrentView().startAnimation(animationLeftOut);
			host.setCurrentTab(state);
			host.getCurrentView().startAnimation(animationLeftIn);
		}
		// Must be set before the setChecked calls, so their callbacks see an equal state and
		// return at once.
		mState = state;
		// Text colors change on all five buttons, but only the first and third get their icons
		// swapped between selected and normal drawables.
		switch (mState) {
		case 0:
			firstBt.setChecked(true);
			secondBt.setChecked(false);
			thirdBt.setChecked(false);
			fourthBt.setChecked(false);
			fiveBt.setChecked(false);
			host.setCurrentTab(0);
			firstBt.setTextColor(0xFF29A1FB);
			secondBt.setTextColor(0xFF666666);
			thirdBt.setTextColor(0xFF666666);
			fourthBt.setTextColor(0xFF666666);
			fiveBt.setTextColor(0xFF666666);
			firstBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_loupan_s), null, null);
			thirdBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_client_n), null, null);
			break;
		case 1:
			firstBt.setChecked(false);
			secondBt.setChecked(false);
			thirdBt.setChecked(false);
			fourthBt.setChecked(false);
			fiveBt.setChecked(true);
			host.setCurrentTab(1);
			firstBt.setTextColor(0xFF666666);
			secondBt.setTextColor(0xFF666666);
			thirdBt.setTextColor(0xFF666666);
			fourthBt.setTextColor(0xFF666666);
			fiveBt.setTextColor(0xFF29A1FB);
			firstBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_loupan_n), null, null);
			thirdBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_client_n), null, null);
			break;
		case 2:
			firstBt.setChecked(false);
			secondBt.setChecked(true);
			thirdBt.setChecked(false);
			fourthBt.setChecked(false);
			fiveBt.setChecked(false);
			host.setCurrentTab(2);
			firstBt.setTextColor(0xFF666666);
			secondBt.setTextColor(0xFF29A1FB);
			thirdBt.setTextColor(0xFF666666);
			fourthBt.setTextColor(0xFF666666);
			fiveBt.setTextColor(0xFF666666);
			firstBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_loupan_n), null, null);
			thirdBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_client_n), null, null);
			break;
		case 3:
			firstBt.setChecked(false);
			secondBt.setChecked(false);
			thirdBt.setChecked(true);
			fourthBt.setChecked(false);
			fiveBt.setChecked(false);
			host.setCurrentTab(3);
			firstBt.setTextColor(0xFF666666);
			secondBt.setTextColor(0xFF666666);
			thirdBt.setTextColor(0xFF29A1FB);
			fourthBt.setTextColor(0xFF666666);
			fiveBt.setTextColor(0xFF666666);
			firstBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_loupan_n), null, null);
			thirdBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_client_s), null, null);
			break;
		case 4:
			firstBt.setChecked(false);
			secondBt.setChecked(false);
			thirdBt.setChecked(false);
			fourthBt.setChecked(true);
			fiveBt.setChecked(false);
			host.setCurrentTab(4);
			firstBt.setTextColor(0xFF666666);
			secondBt.setTextColor(0xFF666666);
			thirdBt.setTextColor(0xFF666666);
			fourthBt.setTextColor(0xFF29A1FB);
			fiveBt.setTextColor(0xFF666666);
			firstBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_loupan_n), null, null);
			thirdBt.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.tab_client_n), null, null);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search and back are both reported as handled, so the system gets neither.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held key acts; repeats are still consumed.
			if (event.getRepeatCount() == 0) {
				// Back closes the screen only from home; from any other tab it checks the first
				// button, which switches to home through onCheckedChanged.
				if (mState == 0) {
					finish();
				} else {
					firstBt.setChecked(true);
				}
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores oldSwitchId, not mState, so the host's tab after restore comes from that field.
		outState.putInt("oldSwitchId", oldSwitchId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		oldSwitchId = savedInstanceState.getInt("oldSwitchId");
		// TabHost ignores an index outside its tab range, so the default -1 leaves the current tab
		// unchanged.
		host.setCurrentTab(oldSwitchId);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		SolvivoDialog d = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title).setIcon(R.drawable.dialog_alert_icon)
				.setMessage(R.string.dialog_exit_message).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// The activity's onDismiss has an empty body.
		d.setOnDismissListener(this);
		return d;
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		// Code 100 selects LoginIndex (home); any other code selects oldSwitchId.
		if (resultCode == 100) {
			intent.putExtra("switchid", LoginIndex);
		} else {
			intent.putExtra("switchid", oldSwitchId);
		}
		// The built intent carries only "switchid"; with -1 the host ignores the index,
		// initChecked falls back to 0 and fromMap resets to 0.
		onNewIntent(intent);
	}
	/**
	 * Fetches personal-tab data for the current seller, copies it into personintent extras and
	 * decides the personal badge.
	 */
	class AsyGetPersonMessage extends AsyncTask<Void, Void, PersonalTab> {
		
		@Override
		protected PersonalTab doInBackground(Void... arg0) {
			HashMap<String, String> param = new HashMap<String, String>();
			// Without user info the request is sent with no parameters.
			if (mApp.getUserInfo() != null) {
				param.put("sellerid", mApp.getUserInfo().sellerid);
			}
			PersonalTab personalTab;
			try {
				// Any exception gives a null result, which onPostExecute skips.
				personalTab = HttpApi.getBeanByPullXml("327.aspx", param, PersonalTab.class);
			} catch (Exception e) {
				e.printStackTrace();
				personalTab = null;
			}
			return personalTab;
		}

		@Override
		protected void onPostExecute(PersonalTab result) {
			super.onPostExecute(result);
			
			// A null result leaves the extras and the badge unchanged.
			if (result != null) {
				if ("0".equals(result.count)) {
					count = result.count;
					personintent.removeExtra("count");
					personintent.putExtra("count",count);
				} else {
					count = result.count;
					personintent.removeExtra("count");
					personintent.putExtra("count",count);
				}
				// Each extra is removed before being put again, so a stale value is replaced even
				// when the new one is null.
				personintent.removeExtra("Ranncount");
				personintent.removeExtra("IsNewScore");
				personintent.removeExtra("ScoreTime");
				personintent.removeExtra("ScoreUrl");
				personintent.removeExtra("phone");
				personintent.removeExtra("name");

				personintent.putExtra("Ranncount", result.Ranncount);
				personintent.putExtra("IsNewScore",result.IsNewScore);
				personintent.putExtra("ScoreTime", result.ScoreTime);
				personintent.putExtra("ScoreUrl", result.ScoreUrl);
				personintent.putExtra("phone", result.phone);
				personintent.putExtra("name", result.name);
				if(mShareUtils == null){
					mShareUtils = new ShareUtils(mContext);
				}
				// Phone and name are kept through ShareUtils under names carrying the seller id.
				mShareUtils.setStringForShare("fuwuzhuanyuan_phone","fuwuzhuanyuan_phone"+ mApp.getUserInfo().sellerid, result.phone);
				mShareUtils.setStringForShare("fuwuzhuanyuan_name","fuwuzhuanyuan_name"+ mApp.getUserInfo().sellerid, result.name);
				// Example: count "0", Ranncount "2" and IsNewScore "0" fail the first test and are
				// not "1", so the badge is shown.
				if ("0".equals(result.count) && "0".equals(result.Ranncount) && "0".equals(result.IsNewScore)) {
					// 设置红点的隐藏
					badpersonDyna.hide();
				} else if ("1".equals(result.IsNewScore)) {
					// 先去取出保存的排名时间，如果没有保存，要显示红点
					SharedPreferences share = mContext.getSharedPreferences("IsNewScore",
							Context.MODE_PRIVATE);
					// Saved score time for this seller in the "IsNewScore" preferences file; a
					// missing or empty value shows the badge.
					String timess = share.getString(mApp.getUserInfo().sellerid + "ScoreTime", null);
					if (StringUtils.isNullOrEmpty(timess)) {
						badpersonDyna.show();
					} else {
						// 取值进行比较,相等则只在有新消息或新评价时显示，否则要显示
						if (timess.equals(result.ScoreTime)) {
							// When the times match and count and Ranncount are both "0", neither
							// call runs and the badge keeps its previous state.
							if (!"0".equals(result.count)) {
								badpersonDyna.show();
							}
							if (!"0".equals(result.Ranncount)) {
								badpersonDyna.show();
							}
						} else {
							// 显示
							badpersonDyna.show();
						}

					}

				} else {
					badpersonDyna.show();
				}
			}
		}
	}
	/**
	 * Asks the server whether the chosen dynamics entry has news and shows or hides the dynamics
	 * badge; started only by getHouseDynamicLatest, which also creates mShareUtils.
	 */
	class AgetDynamicLatestNewsNumber extends AsyncTask<Void, Void, DynamicLatestNewsInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DynamicLatestNewsInfo doInBackground(Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				param.put("Pid", mPidFirst);
				param.put("sellerid", mApp.getUserInfo().sellerid);
				param.put("type", mTypeFirst);
				// Same city choice as the cache key: the saved city name if non-empty, else the
				// user's city.
				if(!StringUtils.isNullOrEmpty(mShareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName"))){
					param.put("city", mShareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName"));
				}else{
					param.put("city", mApp.getUserInfo().city);
				}
			}
			DynamicLatestNewsInfo dynamicLatestNewsInfo;
			try {
				// Any exception gives a null result, which leaves the badge unchanged.
				dynamicLatestNewsInfo = HttpApi.getHouseBeanByPullXml1("449.aspx", param, DynamicLatestNewsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				dynamicLatestNewsInfo = null;
			}
			return dynamicLatestNewsInfo;
		}

		@Override
		protected void onPostExecute(DynamicLatestNewsInfo result) {
			super.onPostExecute(result);
			// Only a result of "100" changes the badge: istrue "1" shows it, any other istrue
			// hides it.
			if (result != null && "100".equals(result.result)) {
				if (!StringUtils.isNullOrEmpty(result.istrue) && "1".equals(result.istrue)) {
					badgehouseDyna.show();
				} else {
					badgehouseDyna.hide();
				}
			}
		}
	}
}
