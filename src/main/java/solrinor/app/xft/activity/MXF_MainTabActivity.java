/*
 * Hosts the app's bottom-tab screen: a TabHost with five child activities, each tied to a
 * RadioButton, plus two badge views over the message and last tab buttons. onCreate builds the
 * tabs, binds buttons and badges, registers a broadcast receiver, selects the tab named by the
 * "switchid" intent extra and starts two background requests. Button checks flow through
 * onCheckedChanged into switchState, which animates the change and restyles every slotted button;
 * mState holds the current tab index shared by these paths and the back key. Badges follow the
 * 449.aspx and 327.aspx results and "fangpare" broadcasts, and profile data collected in
 * personintent is rebroadcast whenever the last tab is shown.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.DynamicLatestNewsInfo;
import solrinor.app.xft.entity.HouseDynamicInfo;
import solrinor.app.xft.entity.PersonalTab;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.CircleBadgeView;
import solrinor.app.xft.view.SolvivoDialog;

/**
 * Acts as the check listener for the tab buttons; the dialog-dismiss and Observer callbacks it
 * also implements do nothing.
 */
public class MXF_MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener, Observer {
	
	/**
	 * Tags for the TabHost tabs; switchState compares the current tag with the literal "tab_me",
	 * which equals TAB_ME.
	 */
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_FANG = "tab_fang";
	public static final String TAB_CLIENT = "tab_client";
	public static final String TAB_YONGJIN = "tab_yongjin";
	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_ME = "tab_me";

	ShareUtils shareUtils = new ShareUtils(this);
	private Intent personintent;
	/**
	 * Tab index written to and read from instance state and used by onActivityResult for result
	 * codes other than 100; stays -1 unless restored.
	 */
	private int oldSwitchId = -1;
	private RadioButton firstBt;
	/**
	 * Tab index onActivityResult selects on result code 100; nothing here assigns it, so it is 0.
	 */
	private int LoginIndex = 0;
	private RadioButton secondBt;
	private RadioButton thirdBt;
	private RadioButton fourthBt;
	private RadioButton fiveBt;
	private RadioButton sixBt;
	/**
	 * Maps a button id to its tab index, which is also its slot in radioButtons; static, but the
	 * instance initializer refills it for each new instance.
	 */
	private static HashMap<Integer, Integer> keyMap = new HashMap<Integer, Integer>();
	/**
	 * Index of the tab now shown; initChecked and switchState write it, onKeyDown reads it.
	 */
	private int mState = 0;
	private boolean searchButton;

	private final String ACTION_NAME = "com.fang.xing.xing";

	private static TabHost host;

	/**
	 * Selected and unselected top icons keyed by button id; both hold an entry for main_tab_five,
	 * which has no slot in radioButtons.
	 */
	private static HashMap<Integer, Integer> selIconMap = new HashMap<Integer, Integer>();
	private static HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
	private RadioButton[] radioButtons;
	private Animation animationLeftIn;
	private Animation animationLeftOut;
	private Animation animationRightIn;
	private Animation animationRightOut;
	private CircleBadgeView badgehouseDyna;
	private CircleBadgeView badpersonDyna;
	private Context mContext;
	/**
	 * Counters from the 327.aspx response kept as strings; the receiver hides the person badge
	 * only once both are "0".
	 */
	private String count = "0";
	private String Ranncount = "0";
	private ShareUtils mShareUtils;
    private AgentApp mApp;
    private AllCache allCache;
    QueryResult<HouseDynamicInfo> houseDynamicInfoQueryResult = null;
    /**
     * Cache key, rebuilt by getHouseDynamicLatest as "HouseDynamic" + seller id + city + "0".
     */
    private String mKeyStore = "HouseDynamic";
	private List<HouseDynamicInfo> houseDynamicInfoList = new ArrayList<HouseDynamicInfo>();
	private String mCity;
	/**
	 * Pid and Type of the chosen cached item, sent as request parameters by
	 * AgetDynamicLatestNewsNumber.
	 */
	private String mPidFirst;
	private String mTypeFirst;

	/**
	 * Number of tabs and button slots; also divides the screen width for the badge margins.
	 */
	private int LEN = 5;

	{
		// Runs before onCreate, so the array and maps exist when initView and the check listener
		// use them. Indices 0 to 4 match the order initData adds tabs: home, message, client,
		// yongjin, me.
		radioButtons = new RadioButton[LEN];
		keyMap.put(R.id.main_tab_first, 0);
		keyMap.put(R.id.main_tab_second, 1);
		keyMap.put(R.id.main_tab_three, 2);
		keyMap.put(R.id.main_tab_six, 3);

		keyMap.put(R.id.main_tab_four, 4);

		selIconMap.put(R.id.main_tab_first, R.drawable.xft_tab_loupan_s);
		selIconMap.put(R.id.main_tab_five, R.drawable.xft_tab_fangyuan_s);   //房源

		selIconMap.put(R.id.main_tab_second, R.drawable.xft_tab_message_s);
		selIconMap.put(R.id.main_tab_three, R.drawable.xft_tab_client_s);   //客户
		selIconMap.put(R.id.main_tab_six, R.drawable.xft_tab_yongjin_s);      //佣金

		selIconMap.put(R.id.main_tab_four, R.drawable.xft_tab_me_s);    //我自己的

		iconMap.put(R.id.main_tab_first, R.drawable.xft_main_index2);
		iconMap.put(R.id.main_tab_five, R.drawable.xft_main_index5);
		iconMap.put(R.id.main_tab_second, R.drawable.xft_main_index1);
		iconMap.put(R.id.main_tab_three, R.drawable.xft_main_index3);
		iconMap.put(R.id.main_tab_six, R.drawable.xft_main_index6);
		iconMap.put(R.id.main_tab_four, R.drawable.xft_main_index4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_main_tab);
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-底部导航");
		StatusBarUtil.addTranslucentBar(this,true);
		// Order matters: initData creates host and personintent, initView fills radioButtons and
		// the badges, and the receiver and initChecked use both; loadData runs last because its
		// callbacks touch the badges.
		initData();
		initView();
		registerBoradcastReceiver();
		initChecked();
		loadData();
	}
	
	private void loadData(){
		// Starts the profile request and, when a usable cached dynamic list exists, the
		// latest-news request; both report back on the UI thread.
		new AsyGetPersonMessage().execute();
		getHouseDynamicLatest();
	}

	private void initData() {
		mApp = AgentApp.getSelf();
		mContext = MXF_MainTabActivity.this;
		allCache = AllCache.get(mContext);
        // host is static, so each onCreate replaces the TabHost every instance's methods use.
        host = getTabHost();
        host.addTab(host.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(
                new Intent(this, MXF_HomeActivity.class)));
        host.addTab(host.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE).setContent(
                new Intent(this, HouseDynamicListActivity.class)));
		host.addTab(host.newTabSpec(TAB_CLIENT).setIndicator(TAB_CLIENT).setContent(
				new Intent(this, ClientActivity.class)));
		host.addTab(host.newTabSpec(TAB_YONGJIN).setIndicator(TAB_YONGJIN).setContent(
                new Intent(this, AccumulativeCommissionActivity.class)));
		// Kept as a field: AsyGetPersonMessage and the receiver add extras to it, and switchState
		// reads them back to rebroadcast.
		personintent = new Intent(this, PersonalActivity.class);
        personintent.putExtra("count", count);
        personintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		host.addTab(host.newTabSpec(TAB_ME).setIndicator(TAB_ME).setContent(personintent));
	}

	private void initView() {
		firstBt = (RadioButton) findViewById(R.id.main_tab_first);
		secondBt = (RadioButton) findViewById(R.id.main_tab_second);
		thirdBt = (RadioButton) findViewById(R.id.main_tab_three);
		fourthBt = (RadioButton) findViewById(R.id.main_tab_four);
		fiveBt = (RadioButton) findViewById(R.id.main_tab_five);
		sixBt = (RadioButton) findViewById(R.id.main_tab_six);
		// Slots follow tab order, not button-name order: sixBt fills slot 3 and fourthBt slot 4,
		// matching keyMap.
		radioButtons[0] = firstBt;
		radioButtons[1] = secondBt;
		radioButtons[2] = thirdBt;
		radioButtons[3] = sixBt;      //金币对应的host值，不要动
		radioButtons[4] = fourthBt;

		for (int i = 0; i < LEN; i++) {
			radioButtons[i].setOnCheckedChangeListener(this);
		}
		animationRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Both badges start hidden with the text "10"; later code only shows or hides them.
		badgehouseDyna = new CircleBadgeView(mContext, secondBt);
		badgehouseDyna.setText("10");
		badgehouseDyna.setBackgroundColor(Color.RED);
		badgehouseDyna.setTextSize(8);
		badgehouseDyna.setTextColor(Color.RED);
		badgehouseDyna.setBadgePosition(5);
		badgehouseDyna.setGravity(Gravity.CENTER);
		// Offsets the badge to about the middle of one tab: for a 1080-pixel-wide screen, 1080 /
		// (5 * 2) = 108 pixels, minus Utils.dip2px(16).
		badgehouseDyna.setBadgeMargin(width / (LEN * 2) - Utils.dip2px(16));
		badgehouseDyna.hide();
		badpersonDyna = new CircleBadgeView(mContext, fourthBt);
		badpersonDyna.setText("10");
		badpersonDyna.setBackgroundColor(Color.RED);
		badpersonDyna.setTextSize(8);
		badpersonDyna.setTextColor(Color.RED);
		badpersonDyna.setBadgePosition(5);
		badpersonDyna.setGravity(Gravity.CENTER);
		badpersonDyna.setBadgeMargin(width / (LEN * 2) - Utils.dip2px(16));
		badpersonDyna.hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 调用api_449接口获取 动态消息最新条数
	 */
	private void getHouseDynamicLatest() {
		try {
			// Created lazily here and in AsyGetPersonMessage, whichever runs first.
			if (mShareUtils == null) {
				mShareUtils = new ShareUtils(mContext);
			}
			// Reset before appending so the key never carries parts from an earlier build; e.g.
			// seller id "12" and city "X" give "HouseDynamic12X0".
			mKeyStore = "HouseDynamic";
			mKeyStore += mApp.getUserInfo().sellerid;

			// City saved under the seller-specific preference wins; an empty value falls back to
			// the user's profile city.
			mCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
			if (StringUtils.isNullOrEmpty(mCity)) {
				mCity = mApp.getUserInfo().city;
			}
			mKeyStore += mCity;
			mKeyStore += "0";
			houseDynamicInfoQueryResult = (QueryResult<HouseDynamicInfo>) allCache.getAsObject(mKeyStore);
			if(houseDynamicInfoQueryResult !=null){
				// Appends to the field list; with a single call per onCreate it holds only this
				// cache's items.
				houseDynamicInfoList.addAll(houseDynamicInfoQueryResult.getList());
				if (houseDynamicInfoList.size() > 0) {
					// Takes the first item unless its Sort is empty or "1", then the second item's
					// Pid and Type; e.g. Sort "1" on item 0 picks item 1.
					if (!StringUtils.isNullOrEmpty(houseDynamicInfoList.get(0).Sort)
							&& !houseDynamicInfoList.get(0).Sort.equals("1")) {
						mPidFirst = houseDynamicInfoList.get(0).Pid;
						mTypeFirst = houseDynamicInfoList.get(0).Type;
					} else {
						mPidFirst = houseDynamicInfoList.get(1).Pid;
						mTypeFirst = houseDynamicInfoList.get(1).Type;
					}

					// Without both values no request is made and the message badge stays as it is.
					if (StringUtils.isNullOrEmpty(mPidFirst)
							|| StringUtils.isNullOrEmpty(mTypeFirst)) {
						return;
					}

					new AgetDynamicLatestNewsNumber().execute();
				}
			}
			
		} catch (Exception e1) {
			// Any failure here, such as missing user info or cached data of another type, is only
			// printed and the badge stays hidden.
			e1.printStackTrace();
		}
	}

	/**
	 * Asks 449.aspx whether news newer than the chosen item exists and toggles the message badge
	 * from the answer.
	 */
	class AgetDynamicLatestNewsNumber extends AsyncTask<Void, Void, DynamicLatestNewsInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DynamicLatestNewsInfo doInBackground(Void... params) {
			DynamicLatestNewsInfo mDynamicLatestNewsInfo = null;
			HashMap<String, String> mapLate = new HashMap<String, String>();
			// Without user info the request is sent with no parameters.
			if (mApp.getUserInfo() != null) {
				mapLate.put("Pid", mPidFirst);
				mapLate.put("sellerid", mApp.getUserInfo().sellerid);
				mapLate.put("type", mTypeFirst);

				String city = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName");
				if (!StringUtils.isNullOrEmpty(city)) {
					mapLate.put("city", city);
				} else {
					mapLate.put("city", mApp.getUserInfo().city);
				}
			}
			try {
				// A failed request yields null, which onPostExecute ignores.
				mDynamicLatestNewsInfo = HttpApi.getHouseBeanByPullXml1("449.aspx", mapLate, DynamicLatestNewsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mDynamicLatestNewsInfo;
		}

		@Override
		protected void onPostExecute(DynamicLatestNewsInfo result) {
			super.onPostExecute(result);
			// Only a "100" result changes the badge: istrue "1" shows it, any other value hides
			// it.
			if (result != null && "100".equals(result.result)) {
				if(!StringUtils.isNullOrEmpty(result.istrue)&&"1".equals(result.istrue)) {
					badgehouseDyna.show();
				}else{
					badgehouseDyna.hide();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is released in the matching onDestroy.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed because initChecked reads switchid from getIntent(), not from the argument.
		this.setIntent(intent);
		initChecked();
	}

	/**
	 * 初始化选择效果
	 */
	private void initChecked() {
		// A missing switchid selects tab 0.
		int switchid = getIntent().getIntExtra("switchid", 0);
		host.setCurrentTab(switchid);
		// Set before the loop so the check callbacks fired by setChecked reach switchState with an
		// equal state and return at once, avoiding a second switch and animation.
		mState = switchid;
		for (int i = 0; i < LEN; i++) {
			// The button of the tab that switchid opened is marked as selected.
			if(i == switchid) {
				radioButtons[i].setChecked(true);
				radioButtons[i].setCompoundDrawablesWithIntrinsicBounds(null,
						changeDrawable(selIconMap.get(radioButtons[i]
								.getId())), null, null);
				radioButtons[i]
						.setTextColor(getColorInt(R.color.xft_main_tab_sel_bg));
			}else {
				radioButtons[i].setChecked(false);
				radioButtons[i].setCompoundDrawablesWithIntrinsicBounds(null,
						changeDrawable(iconMap.get(radioButtons[i].getId())), null,
						null);
				radioButtons[i]
						.setTextColor(getColorInt(R.color.xft_main_tab_text_color));
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Listens only for ACTION_NAME; called once from onCreate and undone in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsLog.i("blj", "收到广播");

			String action = intent.getAction();
			// The "fangpare" extra picks the badge change: "notred" and "havered" hide or show the
			// message badge, "clickjifen" hides the person badge whatever the counters hold.
			if (ACTION_NAME.equals(action)) {
				String pare = intent.getStringExtra("fangpare");
				if ("notred".equals(pare)) {
					badgehouseDyna.hide();
				} else if ("notredperson".equals(pare)) {
					// Clearing one counter hides the person badge only if the other is already
					// "0"; e.g. count "0" with Ranncount "2" keeps it shown.
					count = "0";
					personintent.putExtra("count", count);
					if ("0".equals(count) && "0".equals(Ranncount)) {
						badpersonDyna.hide();
					}
				} else if ("havered".equals(pare)) {
					badgehouseDyna.show();
				} else if ("clickjifen".equals(pare)) {
					badpersonDyna.hide();
				} else if ("clickpingjia".equals(pare)) {
					Ranncount = "0";
					personintent.putExtra("Ranncount", Ranncount);
					if ("0".equals(count) && "0".equals(Ranncount)) {
						badpersonDyna.hide();
					}
				}
			}

		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks, including those switchState makes itself, are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.main_tab_first:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "楼盘");
				// Each case logs a click with the tab's label and switches to the index keyMap
				// gives for that id.
				switchState(keyMap.get(R.id.main_tab_first));//0
				break;
			case R.id.main_tab_five:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "房源");
				switchState(keyMap.get(R.id.main_tab_five));
				break;
			case R.id.main_tab_second:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "动态");
				switchState(keyMap.get(R.id.main_tab_second));
				break;
			case R.id.main_tab_three:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "客户");
				switchState(keyMap.get(R.id.main_tab_three));
				break;
			case R.id.main_tab_six:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "佣金");
				switchState(keyMap.get(R.id.main_tab_six));
				break;
			case R.id.main_tab_four:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-底部导航", "点击", "业绩");
				switchState(keyMap.get(R.id.main_tab_four));
				break;
			default:
				break;
			}
		}

	}

	private void switchState(int state) {
		if (mState != state) {
			// Moving to a lower index slides right, to a higher one slides left; e.g. from 3 to 1
			// uses the right animations. The old view animates before setCurrentTab, the new one
			// after.
			if (mState > state) {
				host.getCurrentView().startAnimation(animationRightOut);
				host.setCurrentTab(state);
				host.getCurrentView().startAnimation(animationRightIn);
			} else if (mState < state) {
				host.getCurrentView().startAnimation(animationLeftOut);
				host.setCurrentTab(state);
				host.getCurrentView().startAnimation(animationLeftIn);
			}
			mState = state;
			// Buttons are kept exclusive by hand: the chosen slot gets the selected icon and
			// color, every other slot is unchecked and reset.
			for (int i = 0; i < LEN; i++) {
				if (i == mState) {
					radioButtons[i].setChecked(true);
					radioButtons[i].setCompoundDrawablesWithIntrinsicBounds(
							null, changeDrawable(selIconMap.get(radioButtons[i]
									.getId())), null, null);
					radioButtons[i]
							.setTextColor(getColorInt(R.color.xft_main_tab_sel_bg));
				} else {
					radioButtons[i].setChecked(false);
					radioButtons[i].setCompoundDrawablesWithIntrinsicBounds(
							null, changeDrawable(iconMap.get(radioButtons[i]
									.getId())), null, null);
					radioButtons[i]
							.setTextColor(getColorInt(R.color.xft_main_tab_text_color));
				}

			}
			// Entering the profile tab rebroadcasts personintent's extras under the profile
			// action, so values added after the tab was created can still reach it.
			if ("tab_me".equals(host.getCurrentTabTag())) {
				Intent mIntent = new Intent("solrinor.app.xft.activity.PersonalActivity");
				mIntent.putExtra("count", personintent.getStringExtra("count"));
				mIntent.putExtra("Ranncount", personintent.getStringExtra("Ranncount"));
				mIntent.putExtra("IsNewScore", personintent.getStringExtra("IsNewScore"));
				mIntent.putExtra("ScoreTime", personintent.getStringExtra("ScoreTime"));
				mIntent.putExtra("ScoreUrl", personintent.getStringExtra("ScoreUrl"));
				mIntent.putExtra("phone", personintent.getStringExtra("phone"));
				mIntent.putExtra("name", personintent.getStringExtra("name"));
				sendBroadcast(mIntent);
			}
		}

	}

	/**
	 * Resource lookups used when restyling buttons.
	 */
	private int getColorInt(int id) {
		return getResources().getColor(id);
	}

	private Drawable changeDrawable(int id) {
		return getResources().getDrawable(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search is consumed; back on tab 0 closes the activity, on any other tab checks the first
		// button, which switches to tab 0 through onCheckedChanged. Repeated back events are
		// consumed without action.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if (mState == 0) {
					finish();
				} else {
					radioButtons[0].setChecked(true);
				}
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onRestoreInstanceState can reopen the same tab index.
		outState.putInt("oldSwitchId", oldSwitchId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Shows the saved tab directly, without going through switchState.
		oldSwitchId = state.getInt("oldSwitchId");
		host.setCurrentTab(oldSwitchId);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Exit confirmation: the positive button finishes the activity, the negative one only
		// dismisses; the dismiss listener is this activity.
		Dialog dialog = new SolvivoDialog.Builder(mContext)
				.setTitle(R.string.dialog_title)
				.setIcon(R.drawable.xft_dialog_alert_icon)
				.setMessage(
						R.string.dialog_exit_message)
				.setPositiveButton(R.string.dialog_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		// Result code 100 selects LoginIndex, any other oldSwitchId; the intent goes through
		// onNewIntent, which replaces getIntent() and reruns initChecked.
		if (resultCode == 100) {
			intent.putExtra("switchid", LoginIndex);
		} else {
			intent.putExtra("switchid", oldSwitchId);
		}
		onNewIntent(intent);
	}
	
	/**
	 * Fetches profile data from 327.aspx, stores it on personintent and in preferences, and sets
	 * the person badge.
	 */
	class AsyGetPersonMessage extends AsyncTask<Void, Void, PersonalTab>{

		@Override
		protected PersonalTab doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			PersonalTab personalInfo = null;
			// Without user info the request is sent with no seller id.
			if(mApp.getUserInfo() != null){
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
                //个人信息接口
				personalInfo = HttpApi.getBeanByPullXml("327.aspx", map, PersonalTab.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return personalInfo;
		}
		
		@Override
		protected void onPostExecute(PersonalTab result) {
			super.onPostExecute(result);
			// A null or non-"100" result leaves personintent, preferences and the badge untouched.
			if(result!=null&&"100".equals(result.result)){
                count = result.count;
				Ranncount = result.Ranncount;
                personintent.putExtra("count", count);
                personintent.putExtra("Ranncount", Ranncount);
                personintent.putExtra("IsNewScore", result.IsNewScore);
                personintent.putExtra("ScoreTime", result.ScoreTime);
                personintent.putExtra("ScoreUrl", result.ScoreUrl);

				personintent.putExtra("phone", result.phone);
				personintent.putExtra("name", result.name);
				if(mShareUtils == null) {
					mShareUtils = new ShareUtils(mContext);
				}
				// Phone and name are stored per seller, the key ending in the seller id.
				mShareUtils.setStringForShare("fuwuzhuanyuan_phone", "fuwuzhuanyuan_phone" + mApp.getUserInfo().sellerid, result.phone);
				mShareUtils.setStringForShare("fuwuzhuanyuan_name", "fuwuzhuanyuan_name" + mApp.getUserInfo().sellerid, result.name);

                // Either counter being non-empty and not "0" shows the badge; e.g. count "0" and
                // Ranncount "3" shows it, while both "0" or empty hides it.
                if ((!StringUtils.isNullOrEmpty(count)&&!"0".equals(count)) || (!StringUtils.isNullOrEmpty(Ranncount)&&!"0".equals(Ranncount))) {
                    badpersonDyna.show();
                }else{
                    badpersonDyna.hide();
                }
			}
		}
	}
	
}
