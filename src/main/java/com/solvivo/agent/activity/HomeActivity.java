/*
 * Runs an agent's home dashboard: a tile panel, a grid of port usage figures, an ad carousel, a
 * scrolling notice line, a service popup and two collapsible market charts. onResume registers
 * observers on the user info manager and the chat message manager; the user info observer stores
 * info, rebuilds the tiles and, once per resume, starts a port data task. Each AsyncTask fetches
 * XML through AgentApi, parses it and updates views in onPostExecute, and the market tasks reuse
 * XML cached per agent for the current date. A header tap runs GetSearchCondition, which picks the
 * filters and chains to the chart task chosen by checkedType.
 */
package com.solvivo.agent.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.HomeAdAdapter;
import com.solvivo.agent.adapter.HomeGridAdapter;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.AdInfo;
import com.solvivo.agent.entity.BangCountInfo;
import com.solvivo.agent.entity.DayData;
import com.solvivo.agent.entity.FunctionEntity;
import com.solvivo.agent.entity.HomeInfoEntity;
import com.solvivo.agent.entity.HomePortUsingEntity;
import com.solvivo.agent.entity.MarketInfo;
import com.solvivo.agent.entity.MyEntity;
import com.solvivo.agent.entity.MyItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ReportSearchCondition;
import com.solvivo.agent.entity.TimeRate;
import com.solvivo.agent.entity.TimeRateOutNode;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.ui.FunctionPanel;
import com.solvivo.agent.ui.MyGridView;
import com.solvivo.agent.ui.NoConflictPtrFrameLayout;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.ui.ScrollTextView;
import com.solvivo.agent.ui.gallery.ImageGallery;
import com.solvivo.agent.ui.ptr.PtrClassicDefaultHeader;
import com.solvivo.agent.ui.ptr.PtrDefaultHandler;
import com.solvivo.agent.ui.ptr.PtrFrameLayout;
import com.solvivo.agent.ui.ptr.PtrHandler;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.LoginUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import solrinor.app.xft.activity.MXF_MainTabActivity;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements FunctionPanel.OnPanelItemClickListener, View.OnClickListener, LoginUtils.LoginFinishListener {
	/**
	 * Delay in milliseconds between automatic ad gallery advances; the same delay is also used as
	 * the pause after a drag before auto-advance is scheduled again.
	 */
	private final static int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Scan popup anchored at the top right. showPupWindow sets it to null when it closes it, so
	 * the next tap builds a fresh window.
	 */
	private PopupWindow mPopView;
	private ColumnChartView ll_report_supply_bar;
	private LineChartView ll_report_line_time;
	/**
	 * Model for the hourly chart: two lines of 24 points each, built once in initLinesDatas and
	 * then changed in place by changeLinesDatas, so startDataAnimation can move each point from
	 * its old value to its new target.
	 */
	private LineChartData mLineData;
	/**
	 * Created in the constructor. Its AUTO_MSG and HANDLE_MSG messages drive the ad carousel.
	 */
	private Handler mHandler;
	/**
	 * Hourly items from the last publish-time response. changeLinesDatas sorts this list in place.
	 */
	private ArrayList<TimeRate> timeRates;
	private ImageView iv_customerservice;
	public ScrollView sv_parent;
	/**
	 * Latest UserInfo delivered to UserInfoObserver. It is null until the first update, which is
	 * why initializeData and the pull-to-refresh handler test it first.
	 */
	private UserInfo info;
	private TextView tv_report_line_title, tv_report_bar_title;
	private LinearLayout ll_noData1, ll_best_time_body, ll_header_right,
			ll_loading_error1, ll_message_loading1, ll_loading_error2,
			ll_noData2, ll_message_loading2, ll_supply_body, ll_imgswitch;
	private LinearLayout ll_supply, ll_best_publish, ll_isshow_market,
			ll_report_line_point, ll_report_supply_point;
	private TextView tv_header_middle, tv_header_right, tv_loading_error1,
			tv_loading_error2;
	private TextView tv_supply_type1, tv_supply_type2, tv_best_publish_type1,
			tv_best_publish_type2;
	// 滚动的信息
	private ScrollTextView tv_quick_message;
	private ImageView iv_sfbzf_intro;
	/**
	 * Indicator dot that is currently highlighted; changePosition resets it before it highlights
	 * the next one.
	 */
	ImageView currentImg;
	private PopupWindow popupWindow;// 客服弹出框
	/**
	 * Set only by the unread-count handler when count is above zero. initScrollText reads it and
	 * then clears it.
	 */
	private boolean isHasMessage;
	/**
	 * qk_point from the user info, kept as a string and defaulting to "0". Tapping the tile with
	 * window id 126 compares it with the value stored for the agent.
	 */
	public String countQK = "0";
	// 广告
	private List<AdInfo> adInfoList;
	private ImageGallery ad_gallery;
	private RelativeLayout rl_ad;
	private RemoteImageView iv_ad;

	/**
	 * Adapter of the figures grid. Both port tasks create it on first use and afterwards only call
	 * update, so the grid keeps its adapter across refreshes.
	 */
	private HomeGridAdapter mHomeGridAdapter;
	private View header_bar, popupWindowView, viewBetweenTelAndName,
			viewAboveServiceName, viewUnderConsultantTel,
			viewUnderConsultantLine;
	private View popView;
	private MyGridView gridview_esf_data;
	private List<FunctionEntity> functions;
	/**
	 * Rows currently shown in the figures grid. A placeholder builder or a port task replaces the
	 * whole list rather than editing it.
	 */
	private List<HomeInfoEntity> infos;
	/** 刷新 */
	public NoConflictPtrFrameLayout ptrFrameLayout;
	private ListView lvRefreshPop;
	private FunctionPanel gv_first_row;
	/**
	 * Reset to 0 in onResume. UserInfoObserver runs initPortData only while it is 0 and then
	 * increments it, so port data is requested once per resume even when several user info updates
	 * arrive.
	 */
	int i = 0;
	/**
	 * Raw supply items from the last weekly supply response; only the first five are turned into
	 * columns.
	 */
	private ArrayList<MyItem> loupanItems;
	private ColumnChartData mColumnChartData;
	/**
	 * projName, supplyRate and needRate are parallel: index i in each belongs to the same project.
	 * GetShortSupplyDataWeek fills them and changeColumnDatas reads them.
	 */
	private ArrayList<String> projName;
	private ArrayList<Float> supplyRate, needRate;
	/**
	 * Y-axis maximum taken from the first supply item. changeColumnDatas replaces 0 with 100.
	 */
	private double yFirstMax;
	/**
	 * Screen width in pixels. The 640 default is overwritten in onCreate; the value sizes the
	 * single ad image and chooses the dot padding.
	 */
	private int mwidth = 640;
	/** 客户管理的密码输入框 */
	private Dialog cusPWdialog;

	/** 客服 */
	private RelativeLayout rl_cs_telephone, rlSalerName,
			rl_consultant_telephone, rl_bg;
	private ImageButton ibGoToChatHome;
	private TextView tv_consultant_name, tv_consultant_telephone,
			tv_service_telephone;

	/**
	 * Unread contact count. The worker thread in refresh writes it, and the main-thread handler
	 * reads it.
	 */
	long count = 0;
	boolean flag = true;
	boolean show = false;
	private UserInfoDbManager manager;
	private RefreshScrollMsgObserver scrollObserver;
	private UserInfoObserver usInfoObserver;

	/**
	 * currentDate is taken in onResume, and cached market XML is reused only when its stored date
	 * equals it. currentAgentId is the agent whose grid is on screen; when it changes,
	 * initPortData rebuilds the placeholder grid.
	 */
	private String currentDate, currentAgentId;
	private ShareUtils getMarketShareUtils = null;
	/**
	 * Shared-preference file that holds every market cache entry. Keys are the agent id plus a
	 * message name plus "_time" or "_data".
	 */
	private String MARKSHARENAME = "GetMarketDataofWeek";

	/**
	 * Comma-separated lists from the search-condition response, split into arrays. Only one entry
	 * from each is kept in comarea, purpose or rentalType.
	 */
	private String[] purposes, comareas, rentalTypes;
	/**
	 * isSetBusiness is true after a -13 market response with the market open; the next tap on
	 * either header then opens LookMarketActivity instead of expanding, and every header tap
	 * clears it again. isPullPublish and isPullSupply record whether each panel is expanded.
	 */
	private boolean isSetBusiness = false, isPullPublish = false,
			isPullSupply = false;
	/**
	 * Filled in onCreate. heightPixels / 4 is the height used for both charts and for the expanded
	 * panels.
	 */
	private DisplayMetrics metrics;
	/**
	 * Filters that GetSearchCondition chooses and the two chart tasks send. They stay empty
	 * strings until the first successful search-condition response.
	 */
	private String comarea = "", purpose = "", rentalType = "";
	/**
	 * 0 selects the supply panel and 1 selects the best-publish panel. GetSearchCondition copies
	 * the value when it is constructed.
	 */
	private int checkedType = 0;
	private Intent home_intent = null;
	/**
	 * Stays -1 when the platform dimension cannot be found; showPupWindow adds it to the scan
	 * popup's y offset.
	 */
	private int statusbarHeight = -1;// 状态栏高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Metrics are filled before setData because initLinesDatas sizes the line chart from
		// metrics.heightPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.home);
		GetStatusBarHeight();// 获取状态栏高度
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-搜房帮工作台页");
		mwidth = getWindowManager().getDefaultDisplay().getWidth();
		// Views must be found before setData and the listener setup use them. regiserListener also
		// starts the ad request, so ads load once per creation rather than on every resume.
		initView();
		setData();
		regiserListener();
		initPullToRefresh();
		// 更新房源权限
		mApp.getUserInfoDataManager().getHousePropery();
		// Created here so that it exists before onResume starts GetMarketAsyc, which reads the
		// cache through it.
		getMarketShareUtils = new ShareUtils(mContext);

	}

	private void setData() {
		// info is still null here, so the tile that needs info.houseadviser is missing until
		// UserInfoObserver calls initializeData again.
		initializeData();
		// 初始化折线图
		ll_report_line_time.setZoomEnabled(false);
		// 24 points per line, one for each hour 0 to 23, matching the loops in changeLinesDatas.
		initLinesDatas(24);
		// 初始化柱状图
		ll_report_supply_bar.setZoomEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// May start a background login, whose result comes back in loginResult.
		loginInSilence();

		// Lets the next UserInfoObserver update run initPortData again for this resume.
		i = 0;
		// Any earlier observer is removed before a new one is added, so this activity has at most
		// one UserInfoObserver registered. onPause removes it again.
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			mApp.getUserInfoDataManager().addObserver(
					usInfoObserver = new UserInfoObserver());
		} else {
			mApp.getUserInfoDataManager().addObserver(
					usInfoObserver = new UserInfoObserver());
		}
		// The chat observer follows the same rule: delete the old instance, then register a new
		// one.
		if (scrollObserver != null) {
			ChatManager.getInstance().getChatMsgManager()
					.deleteObserver(scrollObserver);
			scrollObserver = new RefreshScrollMsgObserver();
			ChatManager.getInstance().getChatMsgManager()
					.addObserver(scrollObserver);
		} else {
			scrollObserver = new RefreshScrollMsgObserver();
			ChatManager.getInstance().getChatMsgManager()
					.addObserver(scrollObserver);
		}
		// Pairs with pauseCut in onStop.
		tv_quick_message.resumeCut();
		// Reads the unread count off the main thread; the handler then rebuilds the scrolling
		// notice.
		refresh();
		getAgentDatail();

		// Pending carousel messages are cleared before one AUTO_MSG is scheduled, so repeated
		// resumes do not stack several advance loops.
		mHandler.removeMessages(HANDLE_MSG);
		mHandler.removeMessages(AUTO_MSG);
		mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
		// 显示数据前先隐藏
		ll_supply_body.setVisibility(View.GONE);
		ll_best_time_body.setVisibility(View.GONE);
		// Set before GetMarketAsyc starts, because that task compares the cached date with it.
		currentDate = StringUtils.getCurrentDate();
		new GetMarketAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		isPullSupply = false;
		isPullPublish = false;
	}

	private void GetStatusBarHeight() {
		// getIdentifier returns 0 when the platform resource is absent. In that case
		// statusbarHeight keeps -1.
		int resourceId = this.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusbarHeight = this.getResources().getDimensionPixelSize(
					resourceId);
		}
	}

	/**
	 * 获得经纪人信息详情
	 */
	private void getAgentDatail() {
		mApp.getUserInfoDataManager().updateDataDetail();
	}

	/**
	 * 给滚动信息赋值
	 */
	private void initScrollText() {
		// Messages and click listeners are built in step, one listener per message. The fallback
		// message added when nothing is pending has no listener.
		List<String> list = new ArrayList<String>();
		List<ScrollTextView.OnScrollClickListener> listeners = new ArrayList<ScrollTextView.OnScrollClickListener>();
		// The flag is stored per agent, under the preference name followed by the agent id, and
		// defaults to false.
		SharedPreferences preferences = getSharedPreferences("is_push_visitor",
				Context.MODE_PRIVATE);
		boolean isNewVisitor = preferences.getBoolean("is_push_visitor"
				+ AgentApp.getSelf().getUserInfo().agentid, false);
		// 新访客信息
		if (isNewVisitor) {
			list.add("您有新的访客请点击查看…");
			listeners.add(new ScrollTextView.OnScrollClickListener() {
				public void onClick() {
					Intent intent = new Intent(mContext, MyVisitorActivity.class);
					intent.putExtra("checkId", 2);
					startActivity(intent);
				}
			});
		}
		if (isHasMessage) {
			list.add("您有新的聊天信息，点此联系Ta吧...");
			listeners.add(new ScrollTextView.OnScrollClickListener() {

				@Override
				public void onClick() {
					// Opens the main tab screen with switchid 2 and then broadcasts an action
					// asking the chat screen to select its first tab.
					Intent intent = new Intent(mContext, MainTabActivity.class);
					intent.putExtra("switchid", 2);
					startActivity(intent);
					Intent selectTab = new Intent();
					selectTab.setAction("CHAT__SEARCH_FIRST_TAB");
					sendBroadcast(selectTab);
				}
			});
		}
		if (list.size() == 0) {
			list.add("暂时没有客户和您聊天哦...");
		}
		tv_quick_message.setTextContent(list, listeners);
		// Cleared after use, so the notice shows the chat message again only if a later count is
		// above zero.
		isHasMessage = false;
	}

	/**
	 * AUTO_MSG advances the gallery and reschedules itself. HANDLE_MSG only schedules AUTO_MSG,
	 * which delays auto-advance after a drag.
	 */
	private static final int AUTO_MSG = 1;
	private static final int HANDLE_MSG = 2;
	public static final int C_GET_NEW_MESSAGE = 10;
	public static final int C_GET_NEW_MESSAGE_FAIL = 11;
	/**
	 * Recharge value parsed from hasalipayapprecharge by UserInfoObserver. Tapping tile 128
	 * compares it with the stored value.
	 */
	public int money_num = 0;

	/**
	 * 业务初始化显示数据
	 */
	public void initializeData() {
		// The list is rebuilt on every call. The second constructor argument of each entry is the
		// window id that onPaelItemClick switches on.
		functions = new ArrayList<FunctionEntity>();
		// Example: with info.houseadviser equal to "1" the tile with id 192 comes first; with info
		// null or any other value it is left out.
		if (info != null && "1".equals(info.houseadviser)) {
			functions.add(new FunctionEntity("房源顾问", 192,
					R.drawable.house_adviser_icon));
		}
		functions.add(new FunctionEntity("周边顾问", 187,
				R.drawable.house_xfb_icon));
		functions.add(new FunctionEntity("房源录入", 184, "",
				R.drawable.house_input_icon));
		functions.add(new FunctionEntity("抢客源", 126,
				R.drawable.house_robcustomersource_icon));
		functions.add(new FunctionEntity("卖新房", 125,
				R.drawable.house_xft_icon));
		functions.add(new FunctionEntity("客户管理", 108, "添加", "备份",
				R.drawable.house_customermanage_icon));
		functions.add(new FunctionEntity("问答", 158, R.drawable.house_ask_icon));
		functions.add(new FunctionEntity("帮课堂", 186, "",
				R.drawable.house_bangketang_icon));
		functions.add(new FunctionEntity("经纪人大学", 191,
				R.drawable.house_agentcollege_icon));
		functions.add(new FunctionEntity("购买产品", 128,
				R.drawable.house_buyproduct_icon));
		functions.add(new FunctionEntity("赚外快", 190,
				R.drawable.house_moonlight_icon));
		functions.add(new FunctionEntity("工具", 185, R.drawable.house_tool_icon));

		// Replaces the panel's whole tile set with the rebuilt list.
		gv_first_row.setFunctions(functions);
	}

	private void initializeBusinessData() {
		// Placeholders "--" stay until GetBangAsyc answers. Six rows, or nine when isopenwireless
		// is "1", in the same order that GetBangAsyc fills them.
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "剩余发布量"));
		infos.add(new HomeInfoEntity("--", "房源总量"));
		infos.add(new HomeInfoEntity("--", "昨日点击量"));
		infos.add(new HomeInfoEntity("--", "今日新增房源"));
		infos.add(new HomeInfoEntity("--", "即将过期房源"));
		infos.add(new HomeInfoEntity("--", "违规房源"));
		// Uses mApp's user info rather than the field info, so this works even before the observer
		// has fired.
		if ("1".equals(mApp.getUserInfo().isopenwireless)) {
			infos.add(new HomeInfoEntity("--", "无线剩余发布量"));
			infos.add(new HomeInfoEntity("--", "无线房源总量"));
			infos.add(new HomeInfoEntity("--", "无线昨日点击量"));
		}
		mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
		gridview_esf_data.setAdapter(mHomeGridAdapter);
	}

	private void initPortUsingData() {
		// Six placeholder rows in the order that GetHomePortUsingAsyc fills them.
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "剩余发布量"));
		infos.add(new HomeInfoEntity("--", "剩余库存量"));
		infos.add(new HomeInfoEntity("--", "昨日点击量"));
		infos.add(new HomeInfoEntity("--", "无线剩余展示"));
		infos.add(new HomeInfoEntity("--", "无线已展示"));
		infos.add(new HomeInfoEntity("--", "无线昨日点击量"));
		mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
		gridview_esf_data.setAdapter(mHomeGridAdapter);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		header_bar = findViewById(R.id.header_bar);
		// 刷新的弹出框View
		popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);

		// The service popup's children are looked up here, so UserInfoObserver can fill and hide
		// them before showPopup displays the popup.
		popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.home_cs_popup_items, null);
		rl_cs_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_cs_telephone);
		rl_consultant_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_service_telephone);
		ibGoToChatHome = (ImageButton) popupWindowView
				.findViewById(R.id.ib_goto_chat_home);
		rlSalerName = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = (View) popupWindowView
				.findViewById(R.id.view_between_tel_and_name);
		viewAboveServiceName = (View) popupWindowView
				.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_line);

		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_ad = (RemoteImageView) findViewById(R.id.iv_ad);

		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		// A negative right margin of px_16 moves the header's right container outward by that
		// dimension.
		lp.setMargins(0, 0, -getResources().getDimensionPixelOffset(R.dimen.px_16), 0);
		ll_header_right.setLayoutParams(lp);
		
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		// The text button is hidden; iv_sfbzf_intro takes its place and opens the scan popup.
		tv_header_right.setVisibility(View.GONE);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		iv_sfbzf_intro.setImageResource(R.drawable.xfb_housemanage_add);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("搜房帮工作台");

		gv_first_row = (FunctionPanel) findViewById(R.id.gv_function_first_row);
		gridview_esf_data = (MyGridView) findViewById(R.id.gridview_esf_data);

		ll_isshow_market = (LinearLayout) findViewById(R.id.ll_isshow_market);
		ll_best_publish = (LinearLayout) findViewById(R.id.ll_best_publish);
		ll_supply = (LinearLayout) findViewById(R.id.ll_supply);

		ll_report_line_time = (LineChartView) findViewById(R.id.ll_report_line_time);
		ll_report_line_point = (LinearLayout) findViewById(R.id.ll_report_line_point);
		ll_loading_error2 = (LinearLayout) findViewById(R.id.ll_loading_error2);
		ll_message_loading2 = (LinearLayout) findViewById(R.id.ll_message_loading2);
		ll_best_time_body = (LinearLayout) findViewById(R.id.ll_best_time_body);
		ll_noData2 = (LinearLayout) findViewById(R.id.ll_noData2);
		tv_report_line_title = (TextView) findViewById(R.id.tv_report_line_title);
		tv_report_bar_title = (TextView) findViewById(R.id.tv_report_bar_title);
		ll_report_supply_bar = (ColumnChartView) findViewById(R.id.ll_report_supply_bar);
		ll_supply_body = (LinearLayout) findViewById(R.id.ll_supply_body);
		ll_report_supply_point = (LinearLayout) findViewById(R.id.ll_report_supply_point);
		ll_message_loading1 = (LinearLayout) findViewById(R.id.ll_message_loading1);
		ll_loading_error1 = (LinearLayout) findViewById(R.id.ll_loading_error1);
		ll_noData1 = (LinearLayout) findViewById(R.id.ll_noData1);
		tv_loading_error1 = (TextView) findViewById(R.id.tv_loading_error1);
		tv_loading_error2 = (TextView) findViewById(R.id.tv_loading_error2);
		tv_supply_type1 = (TextView) findViewById(R.id.tv_supply_type1);
		tv_supply_type2 = (TextView) findViewById(R.id.tv_supply_type2);
		tv_best_publish_type1 = (TextView) findViewById(R.id.tv_best_publish_type1);
		tv_best_publish_type2 = (TextView) findViewById(R.id.tv_best_publish_type2);
		iv_customerservice = (ImageView) findViewById(R.id.iv_customerservice);
		tv_quick_message = (ScrollTextView) findViewById(R.id.tv_quick_message);
		tv_quick_message.setOverScrollMode(View.OVER_SCROLL_NEVER);// 避免有边缘提示显示出来
		sv_parent = (ScrollView) findViewById(R.id.sv_parent);
	}

	/**
	 * 注册监听事件
	 */
	private void regiserListener() {

		// showPupWindow supplies a one-entry list, so position 0 is the only item. The popup is
		// closed after any item is tapped.
		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {// 根据position跳转
				case 0:// 扫一扫
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页",
							"点击", "扫一扫");
					Intent scanner = new Intent(HomeActivity.this,
							CaptureActivity.class);
					startActivity(scanner);
					break;
				default:
					break;
				}
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});

		// All these views route through onClick(View), which switches on the view id.
		iv_customerservice.setOnClickListener(this);
		iv_sfbzf_intro.setOnClickListener(this);

		iv_ad.setOnClickListener(this);

		rl_cs_telephone.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		ibGoToChatHome.setOnClickListener(this);

		// 广告
		try {
			// The ad request starts once per creation. Any exception thrown while starting it is
			// ignored, and the ad area keeps its layout visibility.
			new GetADAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
		}
		ad_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (adInfoList != null && adInfoList.size() > 0) {
					// The gallery is given a position far past the list length, so modulo maps it
					// back to a dot. Example: 3 ads and position 151 give dot 1.
					int i = position % adInfoList.size();
					changePosition(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag removes both carousel messages and schedules HANDLE_MSG after 3000 ms,
				// which in turn schedules AUTO_MSG after another 3000 ms. Auto-advance therefore
				// resumes about 6 s after the last move.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
					break;

				default:
					break;
				}
				// Returns false so the gallery still gets the touch and can scroll.
				return false;
			}
		});
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击", "广告");
				String citynew;
				try {
					// The city is GBK-encoded for the ad page. The tile with id 158 encodes it as
					// UTF-8 instead.
					citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
					Intent intent = new Intent(HomeActivity.this,
							BangBrowserActivity.class);
					// Same modulo mapping as the selection listener.
					int index = arg2 % adInfoList.size();
					String url = adInfoList.get(index).imagelink;
					// A '?' is added only when the link has none, so the appended "&name=value"
					// pairs always land in a query string. A link that already has a query simply
					// gets the pairs after it.
					if (url.lastIndexOf("?") < 0) {
						url = url + "?";
					}
					String waPurl = url + "&agentid="
							+ mApp.getUserInfo().agentid + "&cityname="
							+ citynew + "&ver=" + Apn.version + "&os="
							+ "android" + "&vrn=" + Apn.model + "&coord_b="
							+ UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y;
					intent.putExtra("wapUrl", waPurl);
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

		ll_best_publish.setOnClickListener(this);
		ll_supply.setOnClickListener(this);
		tv_loading_error1.setOnClickListener(this);
		tv_loading_error2.setOnClickListener(this);
		ll_report_line_time.setOnClickListener(this);
		ll_report_supply_bar.setOnClickListener(this);
		ll_noData1.setOnClickListener(this);
		ll_noData2.setOnClickListener(this);
		gv_first_row.setOnPanelItemClickListener(this);

		gridview_esf_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
						"帮数据");
				Intent intent = new Intent();
				// The same "true" flag makes initPortData choose the port-using grid, so the
				// detail screen matches the figures shown.
				if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
					intent.setClass(HomeActivity.this,
							PortsInfosActivity.class);
				} else {
					intent.setClass(HomeActivity.this, PortsInfoActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * 广告滑动后切换图片
	 */
	protected void changePosition(int position) {
		// The previous dot goes back to normal first. getChildAt returns null for an index outside
		// the children, which is why both results are null-checked.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn_selected);
		}
	}

	/**
	 * 初始化端口数据
	 */
	private void initPortData(UserInfo info) {
		// Two modes: when iscityopenlistwsfb is "true" the six-row port-using grid is used,
		// otherwise the business grid. Placeholders are rebuilt only for a new or first agent;
		// otherwise the old figures stay visible while the task runs.
		if (info != null && "true".equals(info.iscityopenlistwsfb)) {
			if (StringUtils.isNullOrEmpty(currentAgentId)
					|| !currentAgentId.equals(info.agentid)) {
				initPortUsingData();
			}
			new GetHomePortUsingAsyc()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (StringUtils.isNullOrEmpty(currentAgentId)
					|| !currentAgentId.equals(info.agentid)) {
				initializeBusinessData();
			}
			new GetBangAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// The agent id is recorded after the task starts, so the next call reuses the grid for the
		// same agent.
		currentAgentId = info.agentid;
	}

	@Override
	public void onPaelItemClick(FunctionEntity function) {
		String wapurl;
		String city = null;
		// Dispatches on the tile's window id as set in initializeData. Each case logs an analytics
		// event before it navigates.
		switch (function.windowId) {
		case 108:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"客户管理");
			// When the customer-validate setting is on, the list opens only after the stored
			// customer password is typed into this dialog.
			if (mApp.getSettingManager().isCustomerValidate()) {
				// 密码文本对话框
				View dview = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_pw_input, null);
				final EditText et_pw_input = (EditText) dview
						.findViewById(R.id.et_pw_input);
				TextView forgetpw = (TextView) dview.findViewById(R.id.forgetpw);
				// Html.fromHtml turns the <u> tags into an underline on the link text.
				forgetpw.setText(Html.fromHtml("<u>"
						+ "\u5FD8\u8BB0\u5BC6\u7801?" + "</u>"));
				// The dialog returned by show() is kept in cusPWdialog, so the link listener below
				// can dismiss it.
				cusPWdialog = new AlertDialog.Builder(mContext)
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// The back key closes the dialog and also finishes this activity,
								// not just the dialog.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									finish();
									return true;
								}
								return false;
							}
						}).setTitle("输入密码").setView(dview)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String pw = et_pw_input.getText().toString()
										.trim();
								// trim never returns null, so in practice only the empty check
								// matters. The match is an exact string comparison with the stored
								// password.
								if (pw == null || pw.length() == 0) {
									Utils.toast(mContext, "密码不能为空");
								} else {
									if (mApp.getSettingManager()
											.getCustomerPassword().equals(pw)) {
										dialog.dismiss();
										home_intent = new Intent(mContext,
												CustomerListActivity.class);
										home_intent.putExtra("ishome", "home");
										startActivity(home_intent);
									} else {
										Utils.toast(mContext, "当前密码输入错误");
									}
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
				// The listener is attached after show(); this still works because the dialog view
				// was inflated earlier.
				forgetpw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-客户管理列表页", "点击", "密码输入框-忘记密码");
						Intent intent = new Intent(mContext,
								CustomerPWForgetActivity.class);
						startActivity(intent);
						cusPWdialog.dismiss();
					}
				});
			} else {
				home_intent = new Intent(mContext, CustomerListActivity.class);
				home_intent.putExtra("ishome", "home");
				startActivity(home_intent);
			}
			break;
		case 125:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"卖新房");
			// Only "true" opens the new-house tabs, and the city is first stored under "city" for
			// them. Any other value opens NoPermissionActivity.
			if ("true".equals(mApp.getUserInfo().ishavenewhousepower)) {
				ShareUtils shareUtils = new ShareUtils(mContext);
				shareUtils.setStringForShare("city", "city", mApp.getUserInfo().city);
				Intent newHouse = new Intent(mContext, MXF_MainTabActivity.class);
				startActivity(newHouse);
			} else {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
						"卖新房-黑名单弹框确定");
				Intent intent1 = new Intent(mContext,
						NoPermissionActivity.class);
				startActivity(intent1);
			}
			break;
		case 126:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"抢客源");
			// Example: stored "3" and countQK "5" write "5"; a countQK of "0" never overwrites the
			// stored value.
			SharedPreferences sharedPreference = mApp.getSharedPreferences(
					"qiankeNum", MODE_APPEND);
			String qktj_num = sharedPreference.getString(mApp.getUserInfo().agentid
					+ "qktj", "0");
			SharedPreferences.Editor editor1 = sharedPreference.edit();
			if (!"0".equals(countQK) && !qktj_num.equals(countQK)) {
				editor1.putString(mApp.getUserInfo().agentid + "qktj", countQK);//存储当前经纪人的抢客数量，用于比较是否有新增
				editor1.commit();
			}
			home_intent = new Intent(mContext, RobCustomersActivity.class);
			home_intent.putExtra("checkId", 1);
			startActivity(home_intent);
			break;
		case 128:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"购买产品");
			SharedPreferences _myMoneyShared = mApp.getSharedPreferences(
					"myMoney", MODE_APPEND);
			// The stored int is overwritten whenever it differs from money_num, with 0 as the
			// default when none is stored.
			int money_point = _myMoneyShared.getInt(mApp.getUserInfo().agentid
					+ "money", 0);
			SharedPreferences.Editor editor3 = _myMoneyShared.edit();
			if (money_point != money_num) {
				editor3.putInt(mApp.getUserInfo().agentid + "money", money_num);
				editor3.commit();
			}
			home_intent = new Intent(mContext, BuyHomeActivity.class);
			startActivity(home_intent);
			break;
		case 158:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"问答");
			try {
				// UTF-8 here, while the ad links use GBK.
				city = URLEncoder.encode(mApp.getUserInfo().city, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			home_intent = new Intent(mContext, BangBrowserActivity.class);
			home_intent
					.putExtra(
							"wapUrl",
							"https://m.estate.example/ask/?c=bask&a=index&src=client&zhcity="
									+ city + "&grouptype=5&userid="
									+ mApp.getUserInfo().userid);
			home_intent.putExtra("title", "房产问答");
			startActivity(home_intent);
			break;
		case 184:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"房源录入");
			home_intent = new Intent(mContext, PropertyEnteringActivity.class);
			startActivity(home_intent);
			break;
		case 185:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"工具");
			home_intent = new Intent(mContext, ToolsActivity.class);
			startActivity(home_intent);
			break;
		case 186:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"帮课堂");
			home_intent = new Intent(mContext, HelpLectureActivity.class);
			startActivity(home_intent);
			break;
		case 187:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"周边顾问");
			home_intent = new Intent(mContext, PromotionPortalActivity.class);
			startActivity(home_intent);
			break;
		case 189:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"金融报单");
			home_intent = new Intent(mContext, BangBrowserActivity.class);
			wapurl = "https://mjrpt.test.estate.example/daihou/Finace_Wap/SFB/index?"
					+ "AgentID=" + mApp.getUserInfo().agentid + "&" + "AgentPhone="
					+ mApp.getUserInfo().realphone + "&" + "AgentName="
					+ mApp.getUserInfo().agentname + "&" + "ShowPhone="
					+ mApp.getUserInfo().mobile + "&" + "City="
					+ mApp.getUserInfo().city;
			home_intent.putExtra("wapUrl", wapurl);
			home_intent.putExtra("title", "金融报单");
			startActivity(home_intent);
			break;
		case 190:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"赚外快");
			home_intent = new Intent(mContext, BangBrowserActivity.class);
			wapurl = "https://m.estate.example/esf/?c=esfhd&a=xqPicAndRevPerfect&" +
					"city=" + mApp.getUserInfo().cityshort + "&agentid="
					+ mApp.getUserInfo().agentid;
			home_intent.putExtra("wapUrl", wapurl);
			home_intent.putExtra("title", "赚外快");
			startActivity(home_intent);
			break;
		// The address is passed to the browser screen exactly as written, without a scheme.
		case 191:// 经纪人大学
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"经纪人大学");
			home_intent = new Intent(mContext, BangBrowserActivity.class);
			wapurl = "m.training.estate.example";
			home_intent.putExtra("wapUrl", wapurl);
			home_intent.putExtra("title", "经纪人大学");
			startActivity(home_intent);
			break;
		case 192:// 房源顾问
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"房源顾问");
			home_intent = new Intent(mContext, HousingAdvisoryActivity.class);
			startActivity(home_intent);
			break;
		}
	}

	/**
	 * 抢客数量
	 */
	public void refreshQianKe() {
		// Expects info to be set. It is called only from UserInfoObserver after info has been
		// assigned.
		if (info.qk_point == null) {
			countQK = "0";
		} else {
			countQK = info.qk_point;
		}
	}

	public void refresh() {
		// The database count is read on a worker thread. The result goes back through handler so
		// views are touched only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Builds the app's ChatDbManager and discards it, then queries the chat library's
				// ChatDbManager for the count.
				new ChatDbManager(mContext);
				try {
					count = new com.calderel.zxchat.manager.ChatDbManager(
							mContext).getALLNewCountContact();
					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count;
				} catch (Exception e) {
					// A failure still sends C_GET_NEW_MESSAGE, so the notice is rebuilt using
					// whatever count was last stored.
					msg.what = C_GET_NEW_MESSAGE;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created when the activity object is built, so it runs on that thread's looper. It reads the
	 * count field, not msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_GET_NEW_MESSAGE:
				// Only sets the flag; initScrollText resets it after building the notice.
				if (count > 0) {
					isHasMessage = true;
				}
				initScrollText();
				break;
			case C_GET_NEW_MESSAGE_FAIL:
				refresh();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The carousel and both observers stop while the activity is not in front; onResume adds
		// them back.
		mHandler.removeMessages(HANDLE_MSG);
		mHandler.removeMessages(AUTO_MSG);
		mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
		ChatManager.getInstance().getChatMsgManager()
				.deleteObserver(scrollObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		tv_quick_message.pauseCut();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 供需情况重新加载数据
		case R.id.tv_loading_error1:
			// checkedType must be set before the task is constructed, because the task copies it
			// then.
			checkedType = 0;
			ll_noData1.setVisibility(View.GONE);
			ll_loading_error1.setVisibility(View.GONE);
			new GetSearchCondition().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.iv_sfbzf_intro:
			showPupWindow();
			break;
		case R.id.iv_ad:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"广告");
			String citynew;
			try {
				citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
				String url = adInfoList.get(0).imagelink;
				if (url.lastIndexOf("?") < 0) {
					url = url + "?";
				}
				String waPurl = url + "&agentid=" + mApp.getUserInfo().agentid
						+ "&cityname=" + citynew + "&ver=" + Apn.version
						+ "&os=" + "android" + "&vrn=" + Apn.model
						+ "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y;
				Intent intent = new Intent(this, BangBrowserActivity.class);
				intent.putExtra("wapUrl", waPurl);
				intent.putExtra("title", "活动详情");
				startActivity(intent);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 供需情况展开/收起
		case R.id.ll_supply:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"供不应求");
			// 标题高度60dp+下划线1dp,固定
			ll_supply_body.getLayoutParams().height = metrics.heightPixels / 4
					+ Utils.dip2px(60 + 1);
			// After a -13 market response the header opens the full market screen instead of
			// expanding the panel.
			if (isSetBusiness) {
				Intent intent_bottom = new Intent(mContext,
						LookMarketActivity.class);
				intent_bottom.putExtra("from", "ishome1");
				intent_bottom.putExtra("rentalType", rentalType);
				startActivity(intent_bottom);
			} else {
				// 第一次点击打开，第二次点击关闭
				if (!isPullSupply) {
					checkedType = 0;
					ll_supply_body.setVisibility(View.VISIBLE);
					ll_report_supply_bar.setVisibility(View.GONE);
					ll_report_supply_point.setVisibility(View.GONE);
					ll_message_loading1.setVisibility(View.GONE);
					ll_loading_error1.setVisibility(View.GONE);
					ll_noData1.setVisibility(View.GONE);
					tv_report_bar_title.setVisibility(View.GONE);
					new GetSearchCondition()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					isPullSupply = true;
				} else {
					// 关闭
					ll_supply_body.setVisibility(View.GONE);
					isPullSupply = false;
				}
			}
			// Cleared on every tap, so only the first tap after a -13 response skips the expand
			// toggle.
			isSetBusiness = false;
			break;
		case R.id.ll_report_supply_bar:
		case R.id.ll_noData1:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"看市场");
			// "ishome1" marks the supply view and "ishome2" the publish view; rentalType is the
			// filter chosen by GetSearchCondition, or empty.
			Intent intent_bottom = new Intent(mContext, LookMarketActivity.class);
			intent_bottom.putExtra("from", "ishome1");
			intent_bottom.putExtra("rentalType", rentalType);
			startActivity(intent_bottom);
			break;
		// 最佳发布时间展开/收起
		case R.id.ll_best_publish:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"最佳发布");
			// 标题高度60dp+下划线1dp,固定
			ll_best_time_body.getLayoutParams().height = metrics.heightPixels
					/ 4 + Utils.dip2px(60 + 1);
			if (isSetBusiness) {
				Intent intent_bottom1 = new Intent(mContext,
						LookMarketActivity.class);
				intent_bottom1.putExtra("from", "ishome2");
				intent_bottom1.putExtra("rentalType", rentalType);
				startActivity(intent_bottom1);
			} else {
				// 第一次点击打开，第二次点击关闭
				if (!isPullPublish) {
					checkedType = 1;
					ll_best_time_body.setVisibility(View.VISIBLE);
					ll_report_line_time.setVisibility(View.GONE);
					ll_report_line_point.setVisibility(View.GONE);
					ll_message_loading2.setVisibility(View.GONE);
					ll_loading_error2.setVisibility(View.GONE);
					ll_noData2.setVisibility(View.GONE);
					tv_report_line_title.setVisibility(View.GONE);
					new GetSearchCondition()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					isPullPublish = true;
				} else {
					// 关闭
					ll_best_time_body.setVisibility(View.GONE);
					isPullPublish = false;
				}
			}
			isSetBusiness = false;
			break;
		case R.id.ll_report_line_time:
		case R.id.ll_noData2:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"看市场");
			Intent intent_bottom2 = new Intent(mContext, LookMarketActivity.class);
			intent_bottom2.putExtra("from", "ishome2");
			intent_bottom2.putExtra("rentalType", rentalType);
			startActivity(intent_bottom2);
			break;
		// 最佳发布时间重新加载数据
		case R.id.tv_loading_error2:
			checkedType = 1;
			ll_noData2.setVisibility(View.GONE);
			ll_loading_error2.setVisibility(View.GONE);
			new GetSearchCondition().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.iv_customerservice:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"客服移动浮标");
			// With neither a consultant name nor a service number there is nothing to show, so the
			// tap does nothing.
			if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
					&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				return;
			} else {
				showPopup();
			}
			break;
		case R.id.rl_bg:
			// rl_bg belongs to the popup view, so it can only be tapped while the popup is
			// showing; showPopup then closes it.
			showPopup();
			break;
		case R.id.rl_consultant_telephone:
			// Dials the shown number and then closes the popup through the same toggle.
			IntentUtils.dialPhone(this, tv_consultant_telephone.getText().toString());
			showPopup();
			break;
		case R.id.ib_goto_chat_home:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击",
					"跳转进入聊天窗口");
			Intent intent_bottom3 = new Intent(this, ChatActivity.class);
			// The chat target is built from the consultant's IM user name and display name.
			intent_bottom3.putExtra("chat", Tools.getJumpChat(mApp.getUserInfo().salerimusername,mApp.getUserInfo().salername));			
			intent_bottom3.putExtra("nickname", mApp.getUserInfo().salername);
			startActivity(intent_bottom3);
			break;
		case R.id.rl_cs_telephone:
			IntentUtils.dialPhone(this, tv_service_telephone.getText().toString());
			showPopup();
			break;
		}
	}

	/**
	 * 扫一扫下拉
	 */
	private void showPupWindow() {
		// One entry, with the "title" key mapped to tv_name in the item layout.
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();
		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("title", "扫一扫");
		popList.add(popMap1);
		SimpleAdapter popAdapter = new SimpleAdapter(getBaseContext(), popList,
				R.layout.home_pop_top_item, new String[] { "title" },
				new int[] { R.id.tv_name });
		lvRefreshPop.setAdapter(popAdapter);
		/** 获取屏幕特征值 */
		float scale = getResources().getDisplayMetrics().density;
		/** 将dp转换为pix */
		int popWidth = (int) (192 * scale + 0.5f);
		int popHeight = (int) (56 * scale + 0.5f);
		int spaceHeight = Utils.dip2px(this, 4);
		int spacewidth = Utils.dip2px(this, 4);
		// Three states: null creates and shows; showing dismisses and drops the reference; present
		// but closed (for example by an outside touch) is rebuilt and shown.
		if (mPopView == null) {
			mPopView = new PopupWindow(popView, popWidth, popHeight, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// 在右上角显示
			mPopView.showAtLocation(header_bar, Gravity.RIGHT
					| Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(popView, popWidth, popHeight, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			// 在右上角显示
			mPopView.showAtLocation(header_bar, Gravity.RIGHT
					| Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
			mPopView.update();
		}
	}

	/**
	 * 初始化可以下拉刷新的视图
	 */
	private void initPullToRefresh() {
		// 90 dp converted to px, the same height GetADAsyc gives the ad images. It is passed with
		// the horizontal-move settings below.
		int adPictureHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				90, getResources().getDisplayMetrics());
		ptrFrameLayout = (NoConflictPtrFrameLayout) findViewById(R.id.main_pfl);
		// header
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				this);
		// Close durations are in milliseconds. The header must be pulled to 1.2 times its height
		// before releasing triggers a refresh.
		ptrFrameLayout.setDurationToCloseHeader(800);
		ptrFrameLayout.setDurationToClose(100);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.disableWhenHorizontalMoveHeight(adPictureHight);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Same choice as initPortData, but the placeholders are never rebuilt. Both tasks
				// call refreshComplete when they finish, which closes the header.
				if (info != null && "true".equals(info.iscityopenlistwsfb)) {
					new GetHomePortUsingAsyc()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new GetBangAsyc()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}

	/**
	 * 点击弹出框后，再次点击图片隐藏弹出框
	 */
	public void showPopup() {
		// Toggles the same way as showPupWindow. The floating service icon is hidden while the
		// popup is open.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(iv_customerservice, Gravity.CENTER, 0, 0);
			popupWindow.update();
			iv_customerservice.setVisibility(View.GONE);
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			iv_customerservice.setVisibility(View.VISIBLE);
		} else {
			popupWindow = null;
			popupWindow = new PopupWindow(popupWindowView,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(iv_customerservice, Gravity.CENTER, 0, 0);
			popupWindow.update();
			iv_customerservice.setVisibility(View.GONE);
		}
		// Brings the service icon back however the popup closes, including an outside touch or the
		// back key.
		if (null != popupWindow) {
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupWindow.dismiss();
							iv_customerservice.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// deleteObservers removes every observer of the user info manager, not only this
		// activity's.
		mApp.getUserInfoDataManager().deleteObservers();
		mHandler.removeMessages(AUTO_MSG);
	}

	/**
	 * 柱状图数据变化
	 */
	private void changeColumnDatas() {
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		// A zero maximum is replaced by 100.
		if (yFirstMax == 0) {
			yFirstMax = 100;
		}
		// 组合动态变化
		float maxY = (float) (Math.ceil(yFirstMax / 0.06) * 6.0);

		// One x label per kept project, at positions 0..n-1.
		for (int i = 0; i < projName.size(); i++) {
			axisXValues.add(new AxisValue(i).setLabel(projName.get(i)));
		}

		// 四舍五入保留一位小数
		float y_value;
		for (int i = 0; i < 7; i++) {
			// Each step is maxY / 6 / 100, rounded half-up to one decimal through BigDecimal.
			y_value = new BigDecimal(i * maxY / 6 / 100).setScale(1,
					BigDecimal.ROUND_HALF_UP).floatValue();
			AxisValue value = new AxisValue(i).setValue(y_value);
			value.setLabel(y_value + " %");
			axisYValues.add(value);
		}

		// Existing columns are reused by setting new targets, so the animation runs from the old
		// values. Subcolumn 0 holds supply, 1 holds demand, and 2 and 3 are zero with no label.
		for (int i = 0; i < supplyRate.size(); i++) {
			if (mColumnChartData.getColumns().size() > i
					&& mColumnChartData.getColumns().get(i) != null) {
				((SubcolumnValue) mColumnChartData.getColumns().get(i)
						.getValues().get(0)).setTarget(supplyRate.get(i))
						.setLabel("" + supplyRate.get(i));
				((SubcolumnValue) mColumnChartData.getColumns().get(i)
						.getValues().get(1)).setTarget(needRate.get(i))
						.setLabel("" + needRate.get(i));
				((SubcolumnValue) mColumnChartData.getColumns().get(i)
						.getValues().get(2)).setTarget(0).setLabel("");
				((SubcolumnValue) mColumnChartData.getColumns().get(i)
						.getValues().get(3)).setTarget(0).setLabel("");
			} else if (i < 5) {
				List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
				values.add(new SubcolumnValue().setTarget(supplyRate.get(i))
						.setColor(
								getResources().getColor(R.color.gma_bottom_btn_text))
						.setLabel("" + supplyRate.get(i)));
				values.add(new SubcolumnValue().setTarget(needRate.get(i))
						.setColor(
								getResources().getColor(R.color.linebom2)).setLabel(
								"" + needRate.get(i)));
				values.add(new SubcolumnValue().setTarget(0)
						.setColor(
								getResources().getColor(R.color.transparent))
						.setLabel(""));
				values.add(new SubcolumnValue().setTarget(0)
						.setColor(
								getResources().getColor(R.color.transparent))
						.setLabel(""));
				Column column = new Column(values);
				column.setHasLabels(false);
				column.setHasLabelsOnlyForSelected(true);
				mColumnChartData.getColumns().add(column);
			}
		}
		// Columns past the last rate are removed. Example: 5 columns and 3 rates drop columns 3
		// and 4.
		List<Column> temp = new ArrayList<Column>();
		for (int i = 0; i < mColumnChartData.getColumns().size(); i++) {
			if (i > supplyRate.size() - 1) {
				temp.add(mColumnChartData.getColumns().get(i));
			}
		}
		mColumnChartData.getColumns().removeAll(temp);

		// 添加X/Y坐标点
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis(axisYValues).setHasLines(true);
		mColumnChartData.setAxisXBottom(axisX);
		mColumnChartData.setAxisYLeft(axisY);
		// Moves every subcolumn from its current value to the target set above.
		ll_report_supply_bar.startDataAnimation();
	}

	/**
	 * 初始化柱状图
	 */
	private void initColumnDatas(int numColumns) {
		// 循环数据集
		List<Column> columns = new ArrayList<Column>();
		// 循坏X坐标轴点
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		// Each column holds four zero subcolumns: supply colour, demand colour and two transparent
		// ones. changeColumnDatas relies on exactly this order.
		for (int i = 0; i < numColumns; ++i) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			// 循坏数据集点
			values.add(new SubcolumnValue(0, getResources().getColor(
					R.color.gma_bottom_btn_text)));
			values.add(new SubcolumnValue(0, getResources().getColor(
					R.color.linebom2)));
			values.add(new SubcolumnValue(0, getResources().getColor(
					R.color.transparent)));
			values.add(new SubcolumnValue(0, getResources().getColor(
					R.color.transparent)));
			Column column = new Column(values);
			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(true);
			columns.add(column);
			axisXValues.add(new AxisValue(i).setLabel(""));
		}
		// Replaces the previous model entirely, so changeColumnDatas, called right after, animates
		// from zero.
		mColumnChartData = new ColumnChartData(columns);
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis().setHasLines(true);
		mColumnChartData.setAxisXBottom(axisX);
		mColumnChartData.setAxisYLeft(axisY);

		ll_report_supply_bar.setColumnChartData(mColumnChartData);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_report_supply_bar.getLayoutParams();
		// Chart height is a quarter of the screen height and its width is the full screen width.
		params.height = metrics.heightPixels / 4;
		params.width = metrics.widthPixels;
	}

	/**
	 * 折线图数据变化
	 */
	private void changeLinesDatas() {
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		double y = 0;
		Sort sort = new Sort();
		// Sorted in place by Sort. Point placement does not depend on this order, because each
		// point is matched by hourpart.
		Collections.sort((List<TimeRate>) timeRates, sort);

		// For each hour 0..23 the items are scanned for one whose hourpart equals that hour. While
		// scanning, y keeps the largest hit rate met so far.
		for (int i = 0; i < 24; i++) {
			int j;
			for (j = 0; j < timeRates.size(); j++) {
				if (Double.valueOf(timeRates.get(j).hourhitrate) > y) {
					y = Double.valueOf(timeRates.get(j).hourhitrate);
				}
				if (i == Integer.parseInt(timeRates.get(j).hourpart)) {
					((PointValue) mLineData.getLines().get(0).getValues()
							.get(i))
							.setTarget(
									i,
									new BigDecimal(timeRates.get(j).hourhitrate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue())
							.setLabel(
									new BigDecimal(timeRates.get(j).hourhitrate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue()
											+ " %");
					break;
				}
			}
			// The loop ran out without a match, so that hour gets 0. Example: no item for hour 3
			// sets point (3, 0) labelled "0 %".
			if (j == timeRates.size()) {
				((PointValue) mLineData.getLines().get(0).getValues().get(i))
						.setTarget(i, 0).setLabel("0 %");
			}
		}

		// Same matching for the refresh-rate line (index 1). y keeps growing from the hit-rate
		// scan, so one maximum covers both lines.
		for (int i = 0; i < 24; i++) {
			int j;
			for (j = 0; j < timeRates.size(); j++) {
				if (Double.valueOf(timeRates.get(j).hourrefreshrate) > y) {
					y = Double.valueOf(timeRates.get(j).hourrefreshrate);
				}
				if (i == Integer.parseInt(timeRates.get(j).hourpart)) {
					((PointValue) mLineData.getLines().get(1).getValues()
							.get(i))
							.setTarget(
									i,
									new BigDecimal(
											timeRates.get(j).hourrefreshrate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue())
							.setLabel(
									new BigDecimal(timeRates.get(j).hourrefreshrate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue()
											+ " %");
					break;
				}
			}
			if (j == timeRates.size()) {
				((PointValue) mLineData.getLines().get(1).getValues().get(i))
						.setTarget(i, 0).setLabel("0 %");
			}
		}

		// 组合动态变化
		float maxY = (float) (Math.ceil(y / 6) * 6);
		for (int i = 0; i < 7; i++) {
			AxisValue value = new AxisValue(i).setValue(i * maxY / 6);
			value.setLabel(i * maxY / 6 + " %");
			axisYValues.add(value);
		}

		int i;
		for (i = 0; i < 24; i++) {
			// Labels are placed at 0, 4, 8, 12, 16 and 20, plus 23 for the last hour.
			if ((i) % 4 == 0) {
				axisXValues.add(new AxisValue(i).setLabel(i + ":00"));
			} else if (i == 23) {
				axisXValues.add(new AxisValue(i).setLabel(i + ":00"));
			}
		}
		// 添加X/Y坐标点
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis(axisYValues).setHasLines(true);
		axisY.setMaxLabelChars(7);
		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);

		// maxY stays at or below 1 only when no rate is above zero, because any positive y rounds
		// up to at least 6. Example: y 0.4 gives 6, which is animated. The all-zero case instead
		// pins the viewport to x 0..23 and y 0..1.
		if (maxY > 1) {
			ll_report_line_time.startDataAnimation();
		} else {
			ll_report_line_time.setLineChartData(mLineData);

			final float left = 0;
			final float top = 1;
			final float right = 23;
			final float bottom = 0;
			Viewport v = new Viewport(left, top, right, bottom);
			ll_report_line_time.setMaximumViewport(v);
			ll_report_line_time.setCurrentViewport(v);
		}

	}

	/**
	 * 初始化折线图数据
	 */
	private void initLinesDatas(int pointNum) {
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < 2; ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			// Points start at (j, 0) so later targets can animate up from zero.
			for (int j = 0; j < pointNum; j++) {
				values.add(new PointValue().setTarget(j, 0));
			}
			Line line = null;
			if (i == 0) {
				line = new Line(values);
				line.setColor(
						getResources().getColor(R.color.gma_bottom_btn_text));
			} else {
				line = new Line(values);
				line.setColor(
						getResources().getColor(R.color.linebom2));
			}
			line.setShape(ValueShape.CIRCLE);
			line.setHasLines(true);
			line.setHasPoints(true);
			line.setPointRadius(3);
			line.setStrokeWidth(2);
			line.setCubic(false);
			line.setFilled(false);
			line.setHasLabels(false);
			line.setHasLabelsOnlyForSelected(true);
			lines.add(line);
		}
		mLineData = new LineChartData(lines);
		mLineData.setBaseValue(Float.NEGATIVE_INFINITY);

		// 添加X/Y坐标点
		Axis axisX = new Axis();
		Axis axisY = new Axis().setHasLines(true);
		axisY.setMaxLabelChars(7);// 设置Y轴最多能存储的字符
		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);
		ll_report_line_time.setLineChartData(mLineData);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_report_line_time.getLayoutParams();
		params.height = metrics.heightPixels / 4;
		params.width = metrics.widthPixels;
	}

	/**
	 * 距上次静默登录超过三天时重新静默登录
	 */
	private void loginInSilence() {
		// Index 0 keys the stored timestamp; index 1 must be non-empty for a silent login to run.
		String[] loginUser = mApp.getSettingManager().getLoginInfo();
		SharedPreferences share = getSharedPreferences("silence_login_time", Context.MODE_PRIVATE);
		long silenceLoginTime = share.getLong(loginUser[0] + "silence_login_time", 0);
		// 259200000 ms is 3 × 24 × 3600 × 1000, which is three days. Math.abs also triggers a
		// login when the device clock has moved behind the stored time.
		if (Math.abs(System.currentTimeMillis() - silenceLoginTime) > 259200000L
				&& !StringUtils.isNullOrEmpty(loginUser[1])) {
			LoginUtils loginUtils = new LoginUtils(loginUser[0], loginUser[1], this, true);
			loginUtils.login();
		}
	}

	private class UserInfoObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// refreshQianKe needs info to be set first. The tiles are rebuilt because tile 192
			// depends on info.houseadviser.
			info = (UserInfo) data;
			refreshQianKe();
			initializeData();
			// 初始化房源信息
			if (i == 0) {
				initPortData(info);
				i++;
			}
			try {
				// With only a service number the consultant rows and separators are hidden. With
				// both name and number they are shown. With a name but no number neither branch
				// runs, and the rows keep their previous state.
				if (StringUtils.isNullOrEmpty(info.salername)
						&& !StringUtils.isNullOrEmpty(info.servicetel)) {
					tv_service_telephone.setText(info.servicetel);
					rlSalerName.setVisibility(View.GONE);
					rl_consultant_telephone.setVisibility(View.GONE);
					viewBetweenTelAndName.setVisibility(View.GONE);
					viewAboveServiceName.setVisibility(View.GONE);
					viewUnderConsultantTel.setVisibility(View.GONE);
					viewUnderConsultantLine.setVisibility(View.GONE);
				} else if (!StringUtils.isNullOrEmpty(info.salername)
						&& !StringUtils.isNullOrEmpty(info.servicetel)) {
					rlSalerName.setVisibility(View.VISIBLE);
					rl_consultant_telephone.setVisibility(View.VISIBLE);
					viewBetweenTelAndName.setVisibility(View.VISIBLE);
					viewAboveServiceName.setVisibility(View.VISIBLE);
					viewUnderConsultantTel.setVisibility(View.VISIBLE);
					viewUnderConsultantLine.setVisibility(View.VISIBLE);
					// The chat button appears only when the consultant has an IM user name; its
					// background shows online when salerisonline is "1", otherwise offline.
					if (!StringUtils.isNullOrEmpty(info.salerimusername)) {
						if ("1".equals(info.salerisonline)) {
							ibGoToChatHome
									.setBackgroundResource(R.drawable.chat_online);
						} else {
							ibGoToChatHome
									.setBackgroundResource(R.drawable.chat_offline);
						}
						tv_consultant_telephone.setText(info.salertel);
						ibGoToChatHome.setVisibility(View.VISIBLE);
						ibGoToChatHome.setClickable(true);
						tv_consultant_name.setText("专属服务顾问:" + info.salername);
						tv_service_telephone.setText(info.servicetel);
					} else {
						tv_consultant_telephone.setText(info.salertel);
						ibGoToChatHome.setVisibility(View.GONE);
						tv_consultant_name.setText("专属服务顾问:" + info.salername);
						tv_service_telephone.setText(info.servicetel);
					}
				}

				// The user record is saved to the local database whenever photourl is present.
				if (info.photourl != null) {
					manager = new UserInfoDbManager(mContext);
					manager.UpdateUserInfo(info);
				}

				if (null != info.hasalipayapprecharge) {
					// Parsing happens after the views are filled. A non-numeric value throws, is
					// logged below, and leaves money_num unchanged.
					money_num = Integer.valueOf(info.hasalipayapprecharge
							.trim());
				}
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
		}
	}

	private class RefreshScrollMsgObserver implements Observer {
		@Override
		public void update(Observable observable, Object o) {
			// Any change reported by the chat message manager re-reads the unread count and
			// rebuilds the notice.
			refresh();
		}
	}

	/**
	 * 通过查询条件查询可以选择的区域
	 */
	class GetSearchCondition extends
			AsyncTask<Void, Void, ReportSearchCondition> {
		// The panel to fill is taken when the task is created, so a later tap cannot change it.
		final int checkedType = HomeActivity.this.checkedType;
		String xmls = "";
		String share_time = "";

		@Override
		protected void onPreExecute() {
			// checkedType picks which panel shows the spinner. It must be set before the task
			// is created, because onPostExecute reads it again to choose the follow-up request.
			if (checkedType == 0) {
				ll_message_loading1.setVisibility(View.VISIBLE);
			} else {
				ll_message_loading2.setVisibility(View.VISIBLE);
			}

			// Example: heightPixels 1920 gives maxScroll 480 + dip2px(60). Over the animation the
			// parent scrolls from its current position down by that amount, so the opened panel
			// comes into view.
			int maxScroll = metrics.heightPixels / 4 + Utils.dip2px(60);
			final int start = sv_parent.getScrollY();
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float progress = (Float) valueAnimator.getAnimatedValue();
					int scroll = (int) (maxScroll * progress);
					sv_parent.scrollTo(0, start + scroll);
				}
			});
			valueAnimator.start();
			super.onPreExecute();
		}

		@Override
		protected ReportSearchCondition doInBackground(Void... params) {
			ReportSearchCondition bean = null;
			try {
				// Today's cached XML, keyed by the agent id, is parsed instead of calling the
				// server. Otherwise the request is sent.
				share_time = getMarketShareUtils.getStringForShare(
						MARKSHARENAME, mApp.getUserInfo().getAgentid()
								+ "GetSearchCondition_time");
				if (!StringUtils.isNullOrEmpty(share_time)
						&& share_time.equals(currentDate)) {
					xmls = getMarketShareUtils
							.getStringForShare(MARKSHARENAME, mApp
									.getUserInfo().getAgentid()
									+ "GetSearchCondition_data");
					bean = XmlParserManager.getBean(xmls,
							ReportSearchCondition.class);
				} else {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "GetSearchCondition");
					pairs.put("agentid", mApp.getUserInfo().agentid);
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("verifyCode", mApp.getUserInfo().verifycode);
					xmls = AgentApi.getString(pairs);// 请求接口、
					bean = XmlParserManager.getBean(xmls,
							ReportSearchCondition.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ReportSearchCondition result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					// 区域
					if (!StringUtils.isNullOrEmpty(result.comarea)
							&& !",".equals(result.comarea)) {
						// Empty input and a lone comma are skipped, in which case comarea keeps
						// its previous value. Otherwise the first listed area is used.
						comareas = result.comarea.split(",");
						if (comareas.length > 0) {
							comarea = comareas[0];
						}
					}

					// 用途
					if (!StringUtils.isNullOrEmpty(result.purpose)) {
						// For the listed version types the first residential purpose is picked;
						// for the commercial type the first shop purpose. Any other type clears
						// purpose. When nothing matches, purpose keeps its earlier value.
						purposes = result.purpose.split(",");
						if (purposes.length > 0) {
							if (mApp.getUserInfo() != null
									& !StringUtils.isNullOrEmpty(mApp
											.getUserInfo().agentversiontype)) {
								for (int i = 0; i < purposes.length; i++) {
									if ("搜房帮标准版".equals(mApp.getUserInfo().agentversiontype)
											|| "搜房帮区域版".equals(mApp.getUserInfo().agentversiontype)
											|| "租房帮标准版".equals(mApp.getUserInfo().agentversiontype)
											|| "租房帮住宅版".equals(mApp.getUserInfo().agentversiontype)
											|| "新房端口".equals(mApp.getUserInfo().agentversiontype)
											|| "房源顾问".equals(mApp.getUserInfo().agentversiontype)
											|| "周边顾问".equals(mApp.getUserInfo().agentversiontype)) {
										if ("住宅".equals(purposes[i])) {
											purpose = purposes[i];
											break;
										}
									} else if ("搜房帮商用版".equals(mApp
											.getUserInfo().agentversiontype)) {
										if ("商铺".equals(purposes[i])) {
											purpose = purposes[i];
											break;
										}
									} else {
										purpose = "";
									}
								}
							} else {
								purpose = "";
							}
						}
					}

					// 供求关系类型
					if (!StringUtils.isNullOrEmpty(result.rentaltype)) {
						// Sale-version types pick "esf" and rent-version types pick "rent". Any
						// other type clears the value, and when nothing matches the earlier value
						// remains.
						rentalTypes = result.rentaltype.split(",");
						if (mApp.getUserInfo() != null
								& !StringUtils.isNullOrEmpty(mApp
										.getUserInfo().agentversiontype)) {
							for (int i = 0; i < rentalTypes.length; i++) {
								if ("搜房帮标准版".equals(mApp.getUserInfo().agentversiontype)
										|| "搜房帮区域版".equals(mApp.getUserInfo().agentversiontype)
										|| "搜房帮商用版".equals(mApp.getUserInfo().agentversiontype)
										|| "新房端口".equals(mApp.getUserInfo().agentversiontype)
										|| "房源顾问".equals(mApp.getUserInfo().agentversiontype)
										|| "周边顾问".equals(mApp.getUserInfo().agentversiontype)) {
									if ("esf".equals(rentalTypes[i])) {
										rentalType = rentalTypes[i];
										break;
									}
								} else if ("租房帮标准版".equals(mApp.getUserInfo().agentversiontype)
										|| "租房帮住宅版".equals(mApp.getUserInfo().agentversiontype)) {
									if ("rent".equals(rentalTypes[i])) {
										rentalType = rentalTypes[i];
										break;
									}
								} else {
									rentalType = "";
								}
							}
						} else {
							rentalType = "";
						}
					}

					// The follow-up runs only when an area came back; it reads comarea, purpose
					// and rentalType from the fields set above. The copied checkedType decides
					// which chart task runs.
					if (!StringUtils.isNullOrEmpty(result.comarea)) {
						if (checkedType == 0) {
							new GetShortSupplyDataWeek()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else if (checkedType == 1) {
							new GetPublishTimeByComareaWeek()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
					// Written only when the XML came from the network, storing today's date and
					// the raw XML for reuse later the same day.
					if (StringUtils.isNullOrEmpty(share_time)
							|| !share_time.equals(currentDate)) {
						getMarketShareUtils.setStringForShare(MARKSHARENAME,
								mApp.getUserInfo().getAgentid()
										+ "GetSearchCondition_time",
								currentDate);
						getMarketShareUtils.setStringForShare(MARKSHARENAME,
								mApp.getUserInfo().getAgentid()
										+ "GetSearchCondition_data", xmls);
					}

				} else {// 失败
					// A result other than "1" replaces the fixed panel height set in onClick with
					// wrap_content and shows the retry view.
					if (checkedType == 0) {
						ll_message_loading1.setVisibility(View.GONE);
						ll_loading_error1.setVisibility(View.VISIBLE);
						ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					} else {
						ll_message_loading2.setVisibility(View.GONE);
						ll_loading_error2.setVisibility(View.VISIBLE);
						ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			} else {
				// A null result means the request or the parsing failed. The retry view is shown
				// together with a toast.
				if (checkedType == 0) {
					ll_message_loading1.setVisibility(View.GONE);
					ll_loading_error1.setVisibility(View.VISIBLE);
					ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					ll_message_loading2.setVisibility(View.GONE);
					ll_loading_error2.setVisibility(View.VISIBLE);
					ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * 供求关系周--->图表
	 * 
	 */
	class GetShortSupplyDataWeek extends AsyncTask<String, Void, MyEntity> {
		String xmls = "";
		String share_time = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyEntity doInBackground(String... params) {
			MyEntity entity = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetShortSupplyData_Week");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("Comarea", comarea);
				pairs.put("purpose", purpose);
				pairs.put("houseType", rentalType);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				// Maps XML element names to the MyEntity list fields and element classes that
				// XmlParserManager.parserXml fills.
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				@SuppressWarnings("rawtypes")
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				paramNodeMap.put("item", "items");
				paramNodeMap.put("daydata", "daydatas");
				paramClassMap.put("item", MyItem.class);
				paramClassMap.put("daydata", DayData.class);
				share_time = getMarketShareUtils.getStringForShare(
						MARKSHARENAME, mApp.getUserInfo().getAgentid()
								+ "GetShortSupplyData_Week_time");
				// Same daily cache rule as GetSearchCondition, under the weekly supply keys.
				if (!StringUtils.isNullOrEmpty(share_time)
						&& share_time.equals(currentDate)) {
					xmls = getMarketShareUtils
							.getStringForShare(MARKSHARENAME, mApp
									.getUserInfo().getAgentid()
									+ "GetShortSupplyData_Week_data");
					entity = XmlParserManager.parserXml(MyEntity.class, xmls,
							paramNodeMap, paramClassMap);
				} else {
					xmls = AgentApi.getString(pairs);
					entity = XmlParserManager.parserXml(MyEntity.class, xmls,
							paramNodeMap, paramClassMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(MyEntity result) {
			super.onPostExecute(result);
			// The spinner is hidden for every outcome before any branch runs.
			ll_message_loading1.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.items != null && result.items.size() > 0) {
						loupanItems = result.items;
						if (loupanItems != null && loupanItems.size() > 0) {
							projName = new ArrayList<String>();
							supplyRate = new ArrayList<Float>();
							needRate = new ArrayList<Float>();
							// At most the first five items are used. Names longer than four
							// characters become three plus "...", so "ABCDEF" becomes "ABC...".
							for (int i = 0; i < loupanItems.size() && i < 5; i++) {
								if (!StringUtils.isNullOrEmpty(loupanItems
										.get(i).projname)
										&& loupanItems.get(i).projname
												.length() > 4) {
									loupanItems.get(i).projname = loupanItems
											.get(i).projname.substring(0, 3)
											+ "...";
								}
								float releaserate = new BigDecimal(
										loupanItems.get(i).releaserate)
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue();
								float searchrate = new BigDecimal(
										loupanItems.get(i).searchrate)
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue();
								// An item whose supply or demand rate rounds to 0.0 is dropped.
								// Example: releaserate "0.04" rounds to 0.0, so that project gets
								// no column.
								if (releaserate != 0 && searchrate != 0) {
									projName.add(loupanItems.get(i).projname);
									supplyRate.add(new BigDecimal(
											loupanItems.get(i).releaserate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue());
									needRate.add(new BigDecimal(
											loupanItems.get(i).searchrate)
											.setScale(1,
													BigDecimal.ROUND_HALF_UP)
											.floatValue());
								}
							}
						}
						// Taken from the first raw item, even if that item was dropped above.
						yFirstMax = Double
								.valueOf(loupanItems.get(0).yaxis_max);

						ll_report_supply_bar.setVisibility(View.VISIBLE);
						ll_noData1.setVisibility(View.GONE);
						ll_loading_error1.setVisibility(View.GONE);
						ll_report_supply_bar.setZoomEnabled(false);
						// The chart is rebuilt with one zero column per kept project, then
						// animated to the real values.
						initColumnDatas(projName.size());
						changeColumnDatas();
						ll_report_supply_point.setVisibility(View.VISIBLE);
						tv_report_bar_title.setVisibility(View.VISIBLE);
						// 更换名字
						if (comarea.length() > 4) {
							comarea = comarea.substring(0, 3) + "...";
						}
						if ("esf".equals(rentalType)) {
							if ("商铺".equals(purpose)) {
								tv_report_bar_title.setText(comarea
										+ ",一周商铺出售供需趋势");
							} else {
								tv_report_bar_title.setText(comarea
										+ ",一周楼盘出售供需趋势");
							}
						} else if ("rent".equals(rentalType)) {
							tv_report_bar_title.setText(comarea
									+ ",一周楼盘出租供需趋势");
						}
						// Cached only when this data did not already come from today's cache.
						if (StringUtils.isNullOrEmpty(share_time)
								|| !share_time.equals(currentDate)) {
							getMarketShareUtils.setStringForShare(
									MARKSHARENAME, mApp.getUserInfo()
											.getAgentid()
											+ "GetShortSupplyData_Week_time",
									currentDate);
							getMarketShareUtils.setStringForShare(
									MARKSHARENAME, mApp.getUserInfo()
											.getAgentid()
											+ "GetShortSupplyData_Week_data",
									xmls);
						}
					} else {
						// An empty item list shows the no-data view, which opens the full market
						// screen when tapped.
						ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						ll_report_supply_bar.setVisibility(View.GONE);
						ll_noData1.setVisibility(View.VISIBLE);
						ll_loading_error1.setVisibility(View.GONE);
						ll_report_supply_point.setVisibility(View.GONE);
						tv_report_bar_title.setVisibility(View.GONE);
					}
				} else {
					ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ll_report_supply_bar.setVisibility(View.GONE);
					ll_noData1.setVisibility(View.VISIBLE);
					ll_loading_error1.setVisibility(View.GONE);
					ll_report_supply_point.setVisibility(View.GONE);
					tv_report_bar_title.setVisibility(View.GONE);
				}
			} else {
				// A null entity shows the retry view and a toast.
				ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll_report_supply_bar.setVisibility(View.GONE);
				ll_noData1.setVisibility(View.GONE);
				ll_loading_error1.setVisibility(View.VISIBLE);
				ll_report_supply_point.setVisibility(View.GONE);
				tv_report_bar_title.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * 最佳发布时间
	 */
	class GetPublishTimeByComareaWeek extends
			AsyncTask<Void, Void, MyEntity> {
		String xmls = "";
		String share_time = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyEntity doInBackground(Void... params) {
			MyEntity entity = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetPublishTimeByComarea_Week");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("Comarea", comarea);
				pairs.put("purpose", purpose);
				pairs.put("houseType", rentalType);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				// Maps the comarea element to timeRateOutNode entries and the item element to
				// their timeRates lists.
				paramNodeMap.put("comarea", "timeRateOutNode");
				paramNodeMap.put("item", "timeRates");
				paramClassMap.put("comarea", TimeRateOutNode.class);
				paramClassMap.put("item", TimeRate.class);
				share_time = getMarketShareUtils.getStringForShare(
						MARKSHARENAME, mApp.getUserInfo().getAgentid()
								+ "GetPublishTimeByComarea_Week_time");
				if (!StringUtils.isNullOrEmpty(share_time)
						&& share_time.equals(currentDate)) {
					xmls = getMarketShareUtils
							.getStringForShare(MARKSHARENAME, mApp
									.getUserInfo().getAgentid()
									+ "GetPublishTimeByComarea_Week_data");
					entity = XmlParserManager.parserXml(MyEntity.class, xmls,
							paramNodeMap, paramClassMap);
				} else {
					xmls = AgentApi.getString(pairs);
					entity = XmlParserManager.parserXml(MyEntity.class, xmls,
							paramNodeMap, paramClassMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(MyEntity result) {
			// The spinner is hidden first, whatever the outcome.
			ll_message_loading2.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.timeRateOutNode != null
							&& result.timeRateOutNode.size() > 0) {
						// Only the first area node's hourly items are charted.
						timeRates = result.timeRateOutNode.get(0).timeRates;
						ll_report_line_time.setVisibility(View.VISIBLE);
						ll_noData2.setVisibility(View.GONE);
						ll_loading_error2.setVisibility(View.GONE);
						// 更新数据
						changeLinesDatas();
						ll_report_line_point.setVisibility(View.VISIBLE);
						tv_report_line_title.setVisibility(View.VISIBLE);
						if (comarea.length() > 4) {
							comarea = comarea.substring(0, 3) + "...";
						}
						// Also rewrites the column chart's title with the same text the supply
						// task uses.
						if ("esf".equals(rentalType)) {
							if ("商铺".equals(purpose)) {
								tv_report_bar_title.setText(comarea
										+ ",一周商铺出售供需趋势");
							} else {
								tv_report_bar_title.setText(comarea
										+ ",一周楼盘出售供需趋势");
							}
						} else if ("rent".equals(rentalType)) {
							tv_report_bar_title.setText(comarea
									+ ",一周楼盘出租供需趋势");
						}

						if ("esf".equals(rentalType)) {
							if ("商铺".equals(purpose)) {
								tv_report_line_title.setText(comarea
										+ ",一周商铺出售平均访问/发布情况");
							} else {
								tv_report_line_title.setText(comarea
										+ ",一周楼盘出售平均访问/发布情况");
							}
						} else if ("rent".equals(rentalType)) {
							tv_report_line_title.setText(comarea
									+ ",一周楼盘出租平均访问/发布情况");
						}

						if (StringUtils.isNullOrEmpty(share_time)
								|| !share_time.equals(currentDate)) {
							getMarketShareUtils.setStringForShare(
									MARKSHARENAME, mApp.getUserInfo()
											.getAgentid()
											+ "GetPublishTimeByComarea_Week_time",
									currentDate);
							getMarketShareUtils.setStringForShare(
									MARKSHARENAME, mApp.getUserInfo()
											.getAgentid()
											+ "GetPublishTimeByComarea_Week_data",
									xmls);
						}
					} else {
						// With no area node the panel keeps the quarter-screen-plus-61dp height
						// and shows the no-data view.
						ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						ll_best_time_body.getLayoutParams().height = metrics.heightPixels
								/ 4 + Utils.dip2px(60 + 1);
						ll_report_line_time.setVisibility(View.GONE);
						ll_noData2.setVisibility(View.VISIBLE);
						ll_loading_error2.setVisibility(View.GONE);
						ll_report_line_point.setVisibility(View.GONE);
						tv_report_line_title.setVisibility(View.GONE);
					}
				} else {
					ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ll_noData2.setVisibility(View.VISIBLE);
					ll_loading_error2.setVisibility(View.GONE);
					ll_report_line_point.setVisibility(View.GONE);
					ll_report_line_time.setVisibility(View.GONE);
					tv_report_line_title.setVisibility(View.GONE);
				}
			} else {
				// A null entity shows the retry view and a toast.
				ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll_noData2.setVisibility(View.GONE);
				ll_loading_error2.setVisibility(View.VISIBLE);
				ll_report_line_point.setVisibility(View.GONE);
				ll_report_line_time.setVisibility(View.GONE);
				tv_report_line_title.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误");
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Orders items by hit rate minus refresh rate, largest first, and equal differences by
	 * hourpart, smallest first. Example: a difference of 4 comes before 3; hour 8 comes before
	 * hour 10 at equal difference.
	 */
	public class Sort implements Comparator<TimeRate> {
		@Override
		public int compare(TimeRate tr1, TimeRate tr2) {
			double t1 = Double.valueOf(tr1.hourhitrate)
					- Double.valueOf(tr1.hourrefreshrate);
			double t2 = Double.valueOf(tr2.hourhitrate)
					- Double.valueOf(tr2.hourrefreshrate);
			double tm1 = Double.valueOf(tr1.hourpart);
			double tm2 = Double.valueOf(tr2.hourpart);
			return t1 < t2 ? 1 : t1 == t2 ? tm1 > tm2 ? 1 : -1 : -1;
		}
	}

	/**
	 * 初始化市场信息的数据
	 */
	class GetMarketAsyc extends AsyncTask<Void, Void, MarketInfo> {
		String xmls = "";
		String share_time = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Loading text is shown while each summary's second line is hidden; onPostExecute
			// fills or hides them.
			tv_best_publish_type1.setText("数据加载中...");
			tv_best_publish_type2.setVisibility(View.GONE);
			tv_supply_type1.setText("数据加载中...");
			tv_supply_type2.setVisibility(View.GONE);
		}

		@Override
		protected MarketInfo doInBackground(Void... params) {
			MarketInfo bean = null;
			try {
				// Same daily cache rule as the other market tasks, under the GetMarket keys.
				share_time = getMarketShareUtils.getStringForShare(
						MARKSHARENAME, mApp.getUserInfo().getAgentid()
								+ "GetMarket_time");
				if (!StringUtils.isNullOrEmpty(share_time)
						&& share_time.equals(currentDate)) {
					xmls = getMarketShareUtils.getStringForShare(MARKSHARENAME,
							mApp.getUserInfo().getAgentid() + "GetMarket_data");
					bean = XmlParserManager.getBean(xmls, MarketInfo.class);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetMarketDataofWeek");
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("agentid", mApp.getUserInfo().agentid);
					xmls = AgentApi.getString(map);
					bean = XmlParserManager.getBean(xmls, MarketInfo.class);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MarketInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Result -13 still counts as a valid response: the market section is shown with a
				// prompt to set a business area; only a result of 1 is cached.
				if ("-13".equals(result.result) || "1".equals(result.result)) {
					if ("1".equals(result.result)) {
						// "1" shows both summaries and "0" hides the section. Any other value
						// leaves visibility unchanged.
						if ("1".equals(result.isopenmarket)) {
							ll_isshow_market.setVisibility(View.VISIBLE);
							tv_supply_type1.setText(result.comareaone);
							tv_supply_type2.setText(result.comareatwo);
							tv_best_publish_type1.setText(result.bestpubtimeone);
							tv_best_publish_type2.setText(result.bestpubtimetwo);
							tv_best_publish_type1.setVisibility(View.VISIBLE);
							tv_best_publish_type2.setVisibility(View.VISIBLE);
							tv_supply_type1.setVisibility(View.VISIBLE);
							tv_supply_type2.setVisibility(View.VISIBLE);
						} else if ("0".equals(result.isopenmarket)) {
							ll_isshow_market.setVisibility(View.GONE);
						}
					}
					if ("-13".equals(result.result)) {
						if ("1".equals(result.isopenmarket)) {
							ll_isshow_market.setVisibility(View.VISIBLE);
							tv_best_publish_type1.setVisibility(View.VISIBLE);
							tv_supply_type1.setVisibility(View.VISIBLE);
							tv_best_publish_type1.setText("未设置商圈,点击设置");
							tv_best_publish_type2.setVisibility(View.GONE);
							tv_supply_type1.setText("未设置商圈,点击设置");
							tv_supply_type2.setVisibility(View.GONE);
							// The next tap on either header therefore opens LookMarketActivity
							// instead of expanding.
							isSetBusiness = true;
						} else if ("0".equals(result.isopenmarket)) {
							ll_isshow_market.setVisibility(View.GONE);
						}
					}
					if ("1".equals(result.result) && (StringUtils.isNullOrEmpty(share_time)
							|| !share_time.equals(currentDate))) {
						getMarketShareUtils.setStringForShare(MARKSHARENAME,
								mApp.getUserInfo().getAgentid() + "GetMarket_time",
								currentDate);
						getMarketShareUtils.setStringForShare(MARKSHARENAME,
								mApp.getUserInfo().getAgentid() + "GetMarket_data",
								xmls);
					}
				} else {
					// Any other result, or a null result, hides the whole market section.
					ll_isshow_market.setVisibility(View.GONE);
				}
			} else {
				ll_isshow_market.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 查询端口使用数据
	 */
	class GetHomePortUsingAsyc extends
			AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
			// No cache here: every run asks the server.
			QueryResult<HomePortUsingEntity> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHomePortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map,
						"homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			if (result != null && "1".equals(result.result)) {
				// Exactly one entry is required. Any other count leaves the grid unchanged.
				if (result.getList() != null && result.getList().size() == 1) {
					HomePortUsingEntity bangInfo = result.getList().get(0);
					// Stored on the app as well as shown, so other screens can read it.
					mApp.setHomePortUsingEntity(bangInfo);
					infos = new ArrayList<HomeInfoEntity>();
					infos.add(new HomeInfoEntity(bangInfo.syhousecurrent, "剩余发布量"));
					infos.add(new HomeInfoEntity(bangInfo.syhousecount, "剩余库存量"));
					infos.add(new HomeInfoEntity(bangInfo.yesterdayhits, "昨日点击量"));
					infos.add(new HomeInfoEntity(bangInfo.wirelesssyhousecurrent,
							"无线剩余展示"));
					infos.add(new HomeInfoEntity(bangInfo.wirelesshousecount,
							"无线已展示"));
					infos.add(new HomeInfoEntity(bangInfo.wirelessyesterdayhits,
							"无线昨日点击量"));
					if (mHomeGridAdapter == null) {
						mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
						gridview_esf_data.setAdapter(mHomeGridAdapter);
					} else {
						mHomeGridAdapter.update(infos);
					}
				}
			}
			// Runs whether or not the request succeeded, so the pull-to-refresh header always
			// closes.
			ptrFrameLayout.refreshComplete();
		}
	}

	/**
	 * 查询帮数据
	 */
	class GetBangAsyc extends
			AsyncTask<Void, Void, QueryResult<BangCountInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BangCountInfo> doInBackground(Void... params) {
			QueryResult<BangCountInfo> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetPortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "portusing",
						BangCountInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<BangCountInfo> result) {
			super.onPostExecute(result);
			// Same single-entry rule as GetHomePortUsingAsyc. The last three rows appear only when
			// isopenwireless is "1".
			if (result != null && "1".equals(result.result)) {
				if (result.getList() != null && result.getList().size() == 1) {
					BangCountInfo bangInfo = result.getList().get(0);
					infos = new ArrayList<HomeInfoEntity>();
					infos.add(new HomeInfoEntity(bangInfo.syhousecurrent, "剩余发布量"));
					infos.add(new HomeInfoEntity(bangInfo.housecount, "房源总量"));
					infos.add(new HomeInfoEntity(bangInfo.yesterdayhits, "昨日点击量"));
					infos.add(new HomeInfoEntity(bangInfo.houseadd, "今日新增房源"));
					infos.add(new HomeInfoEntity(bangInfo.overduehouse, "即将过期房源"));
					infos.add(new HomeInfoEntity(bangInfo.illegalhouse, "违规房源"));
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {
						infos.add(new HomeInfoEntity(bangInfo.wirelesssyhousecurrent,
								"无线剩余发布量"));
						infos.add(new HomeInfoEntity(bangInfo.wirelesshousecount,
								"无线房源总量"));
						infos.add(new HomeInfoEntity(bangInfo.wirelessyesterdayhits,
								"无线昨日点击量"));
					}
					if (mHomeGridAdapter == null) {
						mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
						gridview_esf_data.setAdapter(mHomeGridAdapter);
					} else {
						mHomeGridAdapter.update(infos);
					}
				}
			}
			// Always ends the refresh animation, even on failure.
			ptrFrameLayout.refreshComplete();
		}
	}

	class GetADAsyc extends AsyncTask<Void, Void, QueryResult<AdInfo>> {
		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {
			QueryResult<AdInfo> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAdByAgent");
			map.put("city", mApp.getUserInfo().city);
			// The request asks for ad slot "11". Success here is the result "100", not "1".
			map.put("pid", "11");
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "adinfo",
						AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			if (result != null && "100".equals(result.result)) {
				adInfoList = result.getList();
				int adPictureHight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
				// One ad is shown as a fixed image mwidth wide and 90 dp high. Several ads use the
				// gallery plus one indicator dot per ad. None, or a failed response, hides the ad
				// area.
				if (adInfoList.size() == 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.GONE);
					iv_ad.setVisibility(View.VISIBLE);
					ad_gallery.setVisibility(View.GONE);
					iv_ad.setLayoutParams(new RelativeLayout.LayoutParams(
							mwidth, adPictureHight));
					LoaderImageExpandUtil.displayImage(adInfoList.get(0).imagesrc,
							iv_ad, R.drawable.picture_loading_bg);
				} else if (adInfoList.size() > 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.VISIBLE);
					iv_ad.setVisibility(View.GONE);
					ad_gallery.setVisibility(View.VISIBLE);
					// The dots are rebuilt from scratch: 10 px left padding on screens at most 480
					// px wide, otherwise 25 px.
					ll_imgswitch.removeAllViews();
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView img = new ImageView(mContext);
						img.setImageResource(R.drawable.ad_switcher_btn);
						if (mwidth <= 480) {
							img.setPadding(10, 0, 0, 0);
						} else {
							img.setPadding(25, 0, 0, 0);
						}
						ll_imgswitch.addView(img);
					}
					HomeAdAdapter hh = new HomeAdAdapter(mContext, adInfoList,
							mwidth, adPictureHight);
					ad_gallery.setAdapter(hh);
					// Starts at index size * 50, which the selection listener maps back with
					// modulo. Example: 4 ads start at 200, which is dot 0.
					ad_gallery.setSelection(adInfoList.size() * 50);
					// Starts the advance loop here as well, because this can finish after onResume
					// has already scheduled AUTO_MSG.
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				} else {
					rl_ad.setVisibility(View.GONE);
				}
			} else {
				rl_ad.setVisibility(View.GONE);
			}
		}
	}

	public HomeActivity() {
		// The handler is created in the constructor, so it exists before onCreate and onResume
		// schedule messages on it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AUTO_MSG:
					// Sends the gallery a D-pad right key so it moves one item, then reschedules
					// itself 3000 ms later. The loop runs until the message is removed.
					ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					break;
				case HANDLE_MSG:
					// Only restarts the auto loop; this second delay is what follows a drag.
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					break;
				}
			}
		};
	}

	@Override
	public void loginResult(UserInfo result) {
		// Success stores the current time, so loginInSilence waits another three days. Other
		// results, or null, store nothing, so the next resume tries again.
		if(result != null && "1".equals(result.result)){
			String[] loginUser = mApp.getSettingManager().getLoginInfo();
			SharedPreferences share = getSharedPreferences("silence_login_time", Context.MODE_PRIVATE);
			share.edit().putLong(loginUser[0] + "silence_login_time", System.currentTimeMillis()).commit();
		}else if(result != null && "9999".equals(result.result)){
			// The dialog cannot be cancelled. OK exits chat and the main app, saves the login info
			// with an empty second field, opens LoginActivity and finishes. With that field empty,
			// loginInSilence no longer starts a login.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("用户名或密码错误，请重新登录。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mApp.chatExit();
					mApp.exitMainApp();
					try {
						mApp.getSettingManager().saveLoginInfo(
								mApp.getUserInfo().username, "",
								mApp.getUserInfo().photourl, false);
					} catch (Exception e) {}
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
				}
			}).setCancelable(false).show();
		}
	}
}
