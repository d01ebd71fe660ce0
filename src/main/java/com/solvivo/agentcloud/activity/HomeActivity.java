package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fang.usertrack.FUTAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.HomeAdAdapter;
import com.solvivo.agentcloud.adapter.HomeGridAdapter;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.database.UserInfoDbManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.AdInfo;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HomeHouseInfo;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import com.solvivo.agentcloud.entity.HomeNearMapInfo;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.MyItem;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.TimeRate;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.ExposureDataEntity;
import com.solvivo.agentcloud.entity.json.ExposureDataList;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.ProductEntity;
import com.solvivo.agentcloud.entity.json.ProductListDataEntity;
import com.solvivo.agentcloud.entity.json.ProductListEntity;
import com.solvivo.agentcloud.entity.json.ProductsOpenOrNoData;
import com.solvivo.agentcloud.entity.json.ProductsOpenOrNotEntity;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.FunctionPanel;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.NoConflictPtrFrameLayout;
import com.solvivo.agentcloud.ui.RoundImageView;
import com.solvivo.agentcloud.ui.gallery.ImageGallery;
import com.solvivo.agentcloud.ui.ptr.PtrClassicDefaultHeader;
import com.solvivo.agentcloud.ui.ptr.PtrDefaultHandler;
import com.solvivo.agentcloud.ui.ptr.PtrFrameLayout;
import com.solvivo.agentcloud.ui.ptr.PtrHandler;
import com.solvivo.agentcloud.utils.GetDataTask;
import com.solvivo.agentcloud.utils.GetServicePhoneTask;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.comment.manage.ChatManager;

import fang.transaction.activity.ESFTurnoverRecordActivity;
import fang.transaction.entity.HomeBuyHouseGuide;
import fang.transaction.entity.HomeDealInfo;
import fang.transaction.entity.PingGuCityXFCJ;
import fang.transaction.entity.PingGuMonthCJHB;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.net.FangHttpApi;
import fang.transaction.utils.TimeUtils;
import fang.transaction.view.HomeScrollTopView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements FunctionPanel.OnPanelItemClickListener, View.OnClickListener,
		LoginUtils.LoginFinishListener, GetDataTask.DataCallBackInterface {
	public static final int C_GET_NEW_MESSAGE = 10;
	public static final int C_GET_NEW_MESSAGE_FAIL = 11;

	private int mwidth = 640;
	ImageView currentImg;
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	public int money_num = 0;
	long count = 0;
	boolean flag = true;
	boolean show = false;

	private boolean isHasMessage = false;

	/** 界面布局 */
	private RelativeLayout title;
	private TextView title_tv_left;
	private ImageView title_iv_right;
	private LinearLayout ll_imgswitch;
	private ImageGallery ad_gallery;
	private RelativeLayout rl_ad;
	private RoundImageView iv_ad;
	private TextView tv_ad_title;
	private FunctionPanel gv_first_row;
	private MyGridView gridview_esf_data;
	private MyGridView gridview_keydata;
	private MyGridView gridview_preferdata;

	private LinearLayout ll_isshow_market;
	private LinearLayout ll_best_publish;
	private LinearLayout ll_supply;
	private LineChartView ll_report_line_time;
	private LinearLayout ll_report_line_point;
	private LinearLayout ll_loading_error2;
	private LinearLayout ll_message_loading2;
	private LinearLayout ll_best_time_body;
	private LinearLayout ll_noData2;
	private TextView tv_report_line_title;
	private TextView tv_report_bar_title;
	private ColumnChartView ll_report_supply_bar;
	private LinearLayout ll_supply_body;
	private LinearLayout ll_report_supply_point;
	private LinearLayout ll_message_loading1;
	private LinearLayout ll_loading_error1;
	private TextView tv_loading_error1;
	private TextView tv_loading_error2;
	private LinearLayout ll_noData1;
	private TextView tv_supply_type1;
	private TextView tv_supply_type2;

	private TextView tv_best_publish_type1;
	private TextView tv_best_publish_type2;


	public ScrollView sv_parent;
	private MyGridView gridview_frequentlyused_tools;

	private TextView tv_hint;
	private ImageView iv_close_remind;
	private RelativeLayout rl_bottom_identification;

	private RadioGroup rg;
	private ImageView iv_bottom_line;
	private LinearLayout ll_x;
	private HorizontalScrollView hsv;

	private LinearLayout ll_gridview_keydata;
	private LinearLayout ll_gridview_esfdata;
	private LinearLayout ll_gridview_preferdata;

	/***************** 附近地图 ****************/
	LinearLayout ll_nearhouse_map;
	ImageView iv_nearhouse_refresh;
	RelativeLayout rl_nearhouse_housescontent;
	RelativeLayout rl_nearhouse_refresh;
	RelativeLayout rl_map_search;
	TextView tv_home_nearhouse_distance;
	TextView tv_home_nearhouse_price;
	TextView tv_nearhouse_desc;
	TextView tv_home_nearhouse_housetitle;
	RelativeLayout rl_newhouse_project;

	/***************** 附近地图 ****************/

	/********** 跑马灯功能 **********/
	private HomeScrollTopView homescrolltopview;
	private RelativeLayout rl_cs_telephone;

	private RelativeLayout rl_bg;
	// 通话人信息
	private RelativeLayout rlSalerName;
	private RelativeLayout rl_consultant_telephone;
	private RelativeLayout rl_service_name;
	private TextView tv_consultant_name;

	private TextView tv_consultant_telephone;
	private TextView tv_service_telephone;
	private View viewBetweenTelAndName;
	private View viewAboveServiceName;
	private View viewUnderConsultantTel;
	private View viewUnderConsultantLine;
	private View view_service_line;

	private PopupWindow phonePopupWindow;
	private View popupWindowView;

	private UserInfoObserver usInfoObserver;
	private RefreshScrollMsgObserver scrollObserver;

	private View popView;
	private PopupWindow mPopView;
	private ListView lvRefreshPop;

	private LinearLayout ll_dynamic_scroll_bar;
	private LinearLayout ll_deal_info;
	private LinearLayout ll_esf_dealinfo;
	private RelativeLayout rl_deal_info_declare;
	private TextView tv_deal_info_title;
	private ImageView esf_deal_warn;
	private TextView esf_deal_title;
	private TextView esf_deal_count;
	private TextView esf_deal_count_unit;
	private TextView esf_deal_amount;
	private TextView esf_deal_price_title;
	private TextView esf_deal_price;
	private TextView esf_deal_price_unit;
	private TextView esf_price_amount;
	private ImageView esf_deal_price_warn;
	private TextView esf_month_deal;
	DealInfoClickListener mDealInfoClickListener;



	/*************** 广告 **************/
	private List<AdInfo> adInfoList;

	private String[] comareas;
	private String[] rentalTypes;
	private String[] purposes;

	private List<FunctionEntity> functions;
	private List<FunctionEntity> functionsFrequentlyusedTools;
	private UserInfo info;

	private HomeGridAdapter mHomeGridAdapter;
	private HomeGridAdapter mKeyDataHomeGridAdapter;
	private HomeGridAdapter mPreferedHomeGridAdapter;
	private GridAdapter functionsFrequentlyUsedToolsAdapter;

	private UserInfoDbManager manager;

	private Dialog cusPWdialog;
	private Intent home_intent = null;
	private int checkedType = 0;
	private String currentAgentId;
	private String currentDate;
	private ColumnChartData mColumnChartData;
	private ArrayList<Float> needRate;
	private ArrayList<Float> supplyRate;
	private ArrayList<TimeRate> timeRates;
	private double yFirstMax;

	// 单选按钮id与对应的数据
	private LinkedHashMap<Integer, List<HomeInfoEntity>> linkedHashMap;
	private List<HomeInfoEntity> infos;
	private List<HomeInfoEntity> infos_keydata;
	private List<HomeInfoEntity> infos_preferdata;
	private int textWidth;
	private int[] resIds;

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (-1 != checkedId) {
				typeChangeAnim(group);

				List<HomeInfoEntity> checkedinfos = linkedHashMap.get(checkedId);
				if (mHomeGridAdapter == null) {
					mHomeGridAdapter = new HomeGridAdapter(mContext, checkedinfos);

					gridview_esf_data.setAdapter(mHomeGridAdapter);
				} else {
					mHomeGridAdapter.update(checkedinfos);
				}
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_GET_NEW_MESSAGE:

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

	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		setContentView(R.layout.home);

		GetStatusBarHeight();

		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云首页");
		mwidth = getWindowManager().getDefaultDisplay().getWidth();

		initView();

		setData();

		regiserListener();

		initPullToRefresh();

		mApp.getUserInfoDataManager().getHousePropery();
		getMarketShareUtils = new ShareUtils(mContext);

	}

	private void setData() {
		resIds = new int[] { R.drawable.home_product_sfb, R.drawable.home_product_wxsfb, R.drawable.home_product_zfgp,
				R.drawable.home_product_ffgw, R.drawable.home_product_zbgw, R.drawable.home_product_ppgy,
				R.drawable.home_product_txy, R.drawable.home_product_preferred };

		initFrequentlyusedTools();
	}

	protected void onResume() {
		super.onResume();

		mHandler.removeMessages(1);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "jjy_getProductLogoJSON");
		new GetDataTask(map, 0, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		new GetADAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		if (mApp.isLogin()) {
			title_iv_right.setImageResource(R.drawable.home_right_more);
			refresh();

			new ProductListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {

			title_iv_right.setImageResource(R.drawable.visitor_status_login);

			new GetProductListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		if (mApp.isLogin() && !"1".equals(mApp.getUserInfo().authstatus)) {
			rl_bottom_identification.setVisibility(View.VISIBLE);
		} else {
			rl_bottom_identification.setVisibility(View.GONE);
		}

		new GFZNTask().execute();

		new GetDealInfoTask().execute();

		if (mApp.isLogin()) {
			ll_gridview_keydata.setVisibility(View.VISIBLE);
			ll_gridview_esfdata.setVisibility(View.VISIBLE);

			if (!isFirst) {
				initializeHouseData();
			}

			if (usInfoObserver != null) {
				mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
				mApp.getUserInfoDataManager().addObserver((usInfoObserver=new UserInfoObserver()));
			} else {
				mApp.getUserInfoDataManager().addObserver((usInfoObserver=new UserInfoObserver()));
			}

			if (scrollObserver != null) {
				ChatManager.getInstance().getChatMsgManager().deleteObserver((scrollObserver));
				scrollObserver = new RefreshScrollMsgObserver();
				ChatManager.getInstance().getChatMsgManager().addObserver(scrollObserver);
			} else {
				scrollObserver = new RefreshScrollMsgObserver();
				ChatManager.getInstance().getChatMsgManager().addObserver(scrollObserver);
			}

			getAgentDatail();


			HashMap<String, String> map2= new HashMap<String, String>();
			map2.put("messagename", "jjy_userLoginlogAddJSON");
			map2.put("sfut", mApp.getUserInfo().sfut_cookie);
			map2.put("sfyt", mApp.getUserInfo().sfyt);
			map2.put("loginSource", "2");
			new GetDataTask(map2, 0, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			new GetHouseDataAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			mApp.getUserInfoDataManager().getAppUserDetail();

			mApp.getUserInfoDataManager().getSalerAndTeamInfo();

			new GetServicePhoneTask().execute(mApp.getUserInfo().city);

			new GetExposureDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {

			ll_gridview_keydata.setVisibility(View.GONE);
			ll_gridview_esfdata.setVisibility(View.GONE);
			ll_gridview_preferdata.setVisibility(View.GONE);

		}

		new GetNearMapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private int statusbarHeight = -1;
	private void GetStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusbarHeight = getResources().getDimensionPixelSize(resourceId);
		}
	}

	/**
	 * 更新经纪人详情
	 */
	private void getAgentDatail() {
		mApp.getUserInfoDataManager().updateDataDetail();
	}


	/**
	 * 设置跑马灯数据
	 *
	 */
	private void initScrollText() {

		SharedPreferences preferences = getSharedPreferences("is_push_visitor", Context.MODE_PRIVATE);
		boolean isNewVisitor = preferences.getBoolean("is_push_visitor" + AgentApp.getSelf().getUserInfo().agentid, false);
		int i = 0;
		if(isNewVisitor){
			for(i = 0 ; i < gfznList.size() ; i++){
				if("visitor".equals(gfznList.get(i).visitorOrMessage)){
					break;
				}
			}
			if(i == gfznList.size()){
				HomeBuyHouseGuide item1 = new HomeBuyHouseGuide("您有新的访客请点击查看","visitor",false);
				gfznList.add(item1);
				vistorOrMessageList.add(item1);
			}
		}else {
			for (i = 0; i < gfznList.size(); i++) {
				HomeBuyHouseGuide homeBuyHouseGuide = gfznList.get(i);
				if ("visitor".equals(homeBuyHouseGuide.visitorOrMessage)) {
					gfznList.remove(homeBuyHouseGuide);
				}
			}
			for(i = 0 ; i < vistorOrMessageList.size() ; i++){
				HomeBuyHouseGuide homeBuyHouseGuide = vistorOrMessageList.get(i);
				if("visitor".equals(homeBuyHouseGuide.visitorOrMessage)){
					vistorOrMessageList.remove(homeBuyHouseGuide);
				}
			}
		}

		if(isHasMessage){
			for(i = 0 ; i < gfznList.size() ; i++){
				if("message".equals(gfznList.get(i).visitorOrMessage)){
					break;
				}
			}
			if(i == gfznList.size()){
				HomeBuyHouseGuide item2 = new HomeBuyHouseGuide("您有新的聊天信息，点此联系Ta吧","message",false);
				gfznList.add(item2);
				vistorOrMessageList.add(item2);
			}
		}else {
			for(i = 0 ; i < gfznList.size() ; i++){
				HomeBuyHouseGuide homeBuyHouseGuide = gfznList.get(i);
				if("message".equals(homeBuyHouseGuide.visitorOrMessage)){
					gfznList.remove(homeBuyHouseGuide);
				}
			}
			for(i = 0 ; i < vistorOrMessageList.size() ; i++){
				HomeBuyHouseGuide homeBuyHouseGuide = vistorOrMessageList.get(i);
				if("message".equals(homeBuyHouseGuide.visitorOrMessage)){
					vistorOrMessageList.remove(homeBuyHouseGuide);
				}
			}
		}

		isHasMessage = false;

		homescrolltopview.setData(gfznList);
	}

	private void initFrequentlyusedTools() {
		functionsFrequentlyusedTools = new ArrayList<FunctionEntity>();
		functionsFrequentlyusedTools.add(new FunctionEntity("房源管理", 193, R.drawable.home_frequent_function_house));
		functionsFrequentlyusedTools.add(new FunctionEntity("客户管理", 108, "添加", "备份", R.drawable.home_frequent_function_customer));
		functionsFrequentlyusedTools.add(new FunctionEntity("访客", 126, R.drawable.home_frequent_function_visitor));
		functionsFrequentlyusedTools.add(new FunctionEntity("问答", 158, R.drawable.home_frequent_function_questions));
		functionsFrequentlyusedTools.add(new FunctionEntity("房源录入", 128, R.drawable.home_frequent_function_wallet));
		functionsFrequentlyusedTools.add(new FunctionEntity("合同管理", 198, R.drawable.home_frequent_function_order));
		functionsFrequentlyusedTools.add(new FunctionEntity("服务顾问",212,R.drawable.home_frequent_function_service));
		functionsFrequentlyusedTools.add(new FunctionEntity("数据中心", 213, R.drawable.home_frequent_function_datacenter));
		functionsFrequentlyusedTools.add(new FunctionEntity("抖房", 214, R.drawable.home_frequent_function_doufang));

		functionsFrequentlyUsedToolsAdapter = new GridAdapter(functionsFrequentlyusedTools);
		gridview_frequentlyused_tools.setAdapter(functionsFrequentlyUsedToolsAdapter);
	}

	private void initializeHouseData() {
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "昨日点击量"));
		infos.add(new HomeInfoEntity("--", "昨日推广量"));
		infos.add(new HomeInfoEntity("--", "剩余发布量"));
		mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
		gridview_esf_data.setAdapter(mHomeGridAdapter);

		infos_keydata = new ArrayList<HomeInfoEntity>();
		infos_keydata.add(new HomeInfoEntity("--", "昨日推广总量"));
		infos_keydata.add(new HomeInfoEntity("--", "昨日新推房源"));
		infos_keydata.add(new HomeInfoEntity("", ""));
		mKeyDataHomeGridAdapter = new HomeGridAdapter(mContext, infos_keydata);
		gridview_keydata.setAdapter(mKeyDataHomeGridAdapter);

		infos_preferdata = new ArrayList<HomeInfoEntity>();
		infos_preferdata.add(new HomeInfoEntity("--", "优推房源"));
		infos_preferdata.add(new HomeInfoEntity("--", "排队房源"));
		infos_preferdata.add(new HomeInfoEntity("--", "总点击量"));
		mPreferedHomeGridAdapter = new HomeGridAdapter(mContext, infos_preferdata);
		gridview_preferdata.setAdapter(mPreferedHomeGridAdapter);

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// 界面布局
		title = (RelativeLayout) findViewById(R.id.title);
		title_tv_left = (TextView) findViewById(R.id.title_tv_left);
		title_iv_right = (ImageView) findViewById(R.id.title_iv_right);
		popView = this.getLayoutInflater().inflate(R.layout.home_pop_top, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);


		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_ad = (RoundImageView) findViewById(R.id.iv_ad);
		tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);
		gv_first_row = (FunctionPanel) findViewById(R.id.gv_function_first_row);
		gridview_esf_data = (MyGridView) findViewById(R.id.gridview_esf_data);
		gridview_keydata = (MyGridView) findViewById(R.id.gridview_keydata);
		gridview_preferdata = (MyGridView) findViewById(R.id.gridview_preferdata);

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

		sv_parent = (ScrollView) findViewById(R.id.sv_parent);
		gridview_frequentlyused_tools = (MyGridView) findViewById(R.id.gridview_frequentlyused_tools);

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText(Html.fromHtml("<font color='#F91543'>认证后可使用完整功能及购买产品，</font>"));
		String s = "去认证";
		SpannableString ss = new SpannableString(s);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#0D72FF"));
				ds.clearShadowLayer();
				tv_hint.setHighlightColor(getResources().getColor(android.R.color.transparent));
			}

			@Override
			public void onClick(View widget) {
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击", "去认证");
				Intent intent_confirm = new Intent(HomeActivity.this, IdentificationActivity.class);
				startActivityForResult(intent_confirm, 300);
			}
		};
		ss.setSpan(clickableSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_hint.append(ss);
		tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
		iv_close_remind = (ImageView) findViewById(R.id.iv_close_remind);
		rl_bottom_identification = (RelativeLayout) findViewById(R.id.rl_bottom_identification);


		rg = (RadioGroup) findViewById(R.id.rg);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		ll_x = (LinearLayout) findViewById(R.id.ll_x);
		hsv = (HorizontalScrollView) findViewById(R.id.hsv);

		ll_gridview_keydata = (LinearLayout) findViewById(R.id.ll_gridview_keydata);
		ll_gridview_esfdata = (LinearLayout) findViewById(R.id.ll_gridview_esfdata);
		ll_gridview_preferdata = (LinearLayout) findViewById(R.id.ll_gridview_preferdata);

		/*************** 处理成交信息 ***************/
		initDealInfoView();

		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.home_cs_popup_items, null);

		rl_cs_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_cs_telephone);
		rl_service_name = (RelativeLayout) popupWindowView.findViewById(R.id.rl_service_name);
		rl_consultant_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);

		tv_consultant_name = (TextView)popupWindowView.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView)popupWindowView.findViewById(R.id.tv_service_telephone);
		rlSalerName = (RelativeLayout) popupWindowView.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = popupWindowView.findViewById(R.id.view_between_tel_and_name);
		viewAboveServiceName = popupWindowView.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = popupWindowView.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = popupWindowView.findViewById(R.id.view_under_consultant_line);
		view_service_line = popupWindowView.findViewById(R.id.view_service_line);

		sevenexposure_chart = (LineChartView) findViewById(R.id.sevenexposure_chart);
		ll_sevenexposure_chart = (LinearLayout) findViewById(R.id.ll_sevenexposure_chart);

		/***********  这些是附近地图的 ******************/
		ll_nearhouse_map = (LinearLayout) findViewById(R.id.ll_nearhouse_map);
		iv_nearhouse_refresh = (ImageView) findViewById(R.id.iv_nearhouse_refresh);
		tv_nearhouse_desc = (TextView) findViewById(R.id.tv_nearhouse_desc);
		tv_home_nearhouse_housetitle = (TextView) findViewById(R.id.tv_home_nearhouse_housetitle);
		tv_home_nearhouse_price = (TextView) findViewById(R.id.tv_home_nearhouse_price);
		tv_home_nearhouse_distance = (TextView) findViewById(R.id.tv_home_nearhouse_distance);
		rl_map_search = (RelativeLayout) findViewById(R.id.rl_map_search);
		rl_newhouse_project = (RelativeLayout) findViewById(R.id.rl_newhouse_project);
		rl_nearhouse_housescontent = (RelativeLayout) findViewById(R.id.rl_nearhouse_housescontent);
		rl_nearhouse_refresh = (RelativeLayout) findViewById(R.id.rl_nearhouse_refresh);

	}

	/**
	 * 初始化成交信息
	 */
	private void initDealInfoView() {

		ll_dynamic_scroll_bar = (LinearLayout) findViewById(R.id.ll_dynamic_scroll_bar);
		homescrolltopview = (HomeScrollTopView) findViewById(R.id.homescrolltopview);

		ll_deal_info = (LinearLayout) findViewById(R.id.ll_deal_info);
		ll_esf_dealinfo = (LinearLayout) findViewById(R.id.ll_esf_dealinfo);
		rl_deal_info_declare = (RelativeLayout) findViewById(R.id.rl_deal_info_declare);
		tv_deal_info_title = (TextView) findViewById(R.id.tv_deal_info_title);
		esf_deal_warn = (ImageView) findViewById(R.id.esf_deal_warn);
		esf_deal_title = (TextView) findViewById(R.id.esf_deal_title);
		esf_deal_count = (TextView) findViewById(R.id.esf_deal_count);
		esf_deal_count_unit = (TextView) findViewById(R.id.esf_deal_count_unit);
		esf_deal_amount = (TextView) findViewById(R.id.esf_deal_amount);
		esf_deal_price_title = (TextView) findViewById(R.id.esf_deal_price_title);
		esf_deal_price = (TextView) findViewById(R.id.esf_deal_price);
		esf_deal_price_unit = (TextView) findViewById(R.id.esf_deal_price_unit);
		esf_price_amount = (TextView) findViewById(R.id.esf_price_amount);
		esf_deal_price_warn = (ImageView) findViewById(R.id.esf_deal_price_warn);
		esf_month_deal = (TextView) findViewById(R.id.esf_month_deal);

		mDealInfoClickListener = new DealInfoClickListener();
		ll_esf_dealinfo.setOnClickListener(mDealInfoClickListener);
		esf_deal_warn.setOnClickListener(mDealInfoClickListener);
		esf_deal_price_warn.setOnClickListener(mDealInfoClickListener);

	}

	/**
	 * 注册监听器
	 */
	private void regiserListener() {
		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					FUTAnalytics.onEvent("icon-房贷计算器-",new HashMap<String ,String>());
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
							"房贷计算器");
					Intent loanIntent = new Intent(HomeActivity.this, LoanComputeActivity.class);
					startActivity(loanIntent);
					break;
				case 1:
					FUTAnalytics.onEvent("icon-房产评估-",new HashMap<String ,String>());
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
							"房产评估");
					Intent assessIntent = new Intent(HomeActivity.this, AssessActivity.class);
					startActivity(assessIntent);
					break;
				case 2:
					FUTAnalytics.onEvent("icon-扫一扫-",new HashMap<String ,String>());
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
							"扫一扫");
					Intent captureIntent = new Intent(HomeActivity.this, CaptureActivity.class);
					startActivity(captureIntent);
					break;
				case 3:
					FUTAnalytics.onEvent("icon-楼盘字典-",new HashMap<String ,String>());
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
							"楼盘字典");
					Intent xqIntent = new Intent(HomeActivity.this, XQListActivity.class);
					startActivity(xqIntent);
					break;
				default:
					break;
				}

				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
		title_iv_right.setOnClickListener(this);
		iv_ad.setOnClickListener(this);

		ad_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (adInfoList != null && adInfoList.size() > 0) {
					int i = position % adInfoList.size();
					changePosition(i);

					mHandler.removeMessages(AUTO_MSG);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击", "广告");
				Map<String, String> map = new HashMap<String, String>();
				map.put("adid", adInfoList.get(arg2 % adInfoList.size()).adid);
				FUTAnalytics.onEvent("广告点击--" + arg2 % adInfoList.size(), map);

				try {
					Intent intent = new Intent(HomeActivity.this, BangBrowserActivity.class);
					String url = adInfoList.get(arg2 % adInfoList.size()).clickurl;
					String waPurl = url;
					if (waPurl.contains("sjjyactivity=")) {
						String citynew ;
						if (mApp.isLogin()) {
							citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
							waPurl = url + "&agentid=" + mApp.getUserInfo().agentid + "&cityname=" + citynew + "&ver="
									+ Apn.version + "&os=android&vrn=" + Apn.model + "&coord_b=" + UtilsVar.LOCATION_X
									+ "&coord_l=" + UtilsVar.LOCATION_Y + "&bid=" + mApp.getUserInfo().customerid + "&source=jjyclient";
						} else {
							if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
								citynew = URLEncoder.encode(UtilsVar.LOCATION_CITY, "gbk");
							} else {
								citynew = URLEncoder.encode("北京", "gbk");
							}
							waPurl = url + "&cityname=" + citynew + "&ver=" + Apn.version + "&os=android&vrn=" + Apn.model
									+ "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y+"&source=jjyclient";
						}
					}
					intent.putExtra("wapUrl", waPurl);
					intent.putExtra("isUseWapTitle", true);
					startActivity(intent);
				} catch (Exception e) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击", "帮数据");
			}
		});
		gridview_frequentlyused_tools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (mApp.isLogin()) {
					switch (functionsFrequentlyusedTools.get(position).windowId) {
					case 193:
						FUTAnalytics.onEvent("icon-房源管理-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"房源管理");
						home_intent = new Intent(mContext, HouseLibraryActivity.class);
						home_intent.putExtra("type", "cs");
						startActivity(home_intent);

						break;
					case 212:
						FUTAnalytics.onEvent("icon-服务顾问-",new HashMap<String ,String>());

						if (phonePopupWindow != null) {
							if (phonePopupWindow.isShowing()) {
								phonePopupWindow.dismiss();
								phonePopupWindow = null;
								return;
							}
						}

						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
								|| !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
							showPopup();
						}
						break;
					case 108:
						FUTAnalytics.onEvent("icon-客户管理-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"客户管理");

						if (mApp.getSettingManager().isCustomerValidate()) {
							// 启用了客户密码
							View dview = LayoutInflater.from(mContext).inflate(R.layout.dialog_pw_input, null);
							final EditText et_pw_input = (EditText) dview.findViewById(R.id.et_pw_input);
							final TextView forgetpw = (TextView) dview.findViewById(R.id.forgetpw);
							forgetpw.setText(Html.fromHtml("<u>忘记密码?</u>"));
							cusPWdialog = new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										finish();
										return true;
									}
									return false;
								}
							}).setTitle("输入密码").setView(dview).setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String pw = et_pw_input.getText().toString().trim();
									if (pw == null || pw.length() == 0) {
										Utils.toast(mContext, "密码不能为空");
										return;
									}
									if (mApp.getSettingManager().getCustomerPassword().equals(pw)) {
										dialog.dismiss();
										home_intent = new Intent(mContext, CustomerListActivity.class);
										home_intent.putExtra("ishome", "home");
										startActivity(home_intent);
									} else {
										Utils.toast(mContext, "当前密码输入错误");
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
							forgetpw.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
											"密码输入框-忘记密码");
									Intent intent = new Intent(mContext, CustomerPWForgetActivity.class);
									startActivity(intent);
									cusPWdialog.dismiss();
								}
							});
						} else {
							// 没有使用客户密码。
							home_intent = new Intent(mContext, CustomerListActivity.class);
							home_intent.putExtra("ishome", "home");
							startActivity(home_intent);
						}
						break;
					case 126:
						FUTAnalytics.onEvent("icon-访客-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"访客");
						home_intent = new Intent(mContext, MyVisitorActivity.class);
						startActivity(home_intent);
						break;
					case 128:
						FUTAnalytics.onEvent("icon-房源录入-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"房源录入");
						home_intent = new Intent(mContext, PropertyEnteringActivity.class);
						startActivity(home_intent);
						break;
					case 198: // 合同管理
						FUTAnalytics.onEvent("icon-合同管理-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"合同管理");
						home_intent = new Intent(mContext, MyOrderListActivity.class);
						startActivity(home_intent);
						break;
					case 158: // 问答
						FUTAnalytics.onEvent("icon-问答-",new HashMap<String ,String>());
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"问答");
						String url = "https://m.portal.example/ask/?c=bask&a=index&city="+mApp.getUserInfo().cityshort;
						home_intent = new Intent(mContext, BangBrowserActivity.class);
						home_intent.putExtra("wapUrl", url);
						home_intent.putExtra("title", "房产问答");
						startActivity(home_intent);
						break;
					case 213:
						FUTAnalytics.onEvent("icon-数据中心-",new HashMap<String ,String>());

						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"数据中心");
						String wapurl = "http://data.portal.example/chartwap/agent.html?idtype=0&city="+mApp.getUserInfo().city+"&bid="+mApp.getUserInfo().customerid;
						home_intent = new Intent(mContext, BangBrowserActivity.class);
						home_intent.putExtra("wapUrl", wapurl);
						home_intent.putExtra("title", "数据中心");
						startActivity(home_intent);
						break;
					case 214:
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击",
								"抖房");
						if (mApp.isLogin() && "1".equals(mApp.getUserInfo().authstatus)) {
							home_intent = new Intent(mContext, PublishHouseSceneActivity.class);
							startActivity(home_intent);
						} else {
							AlertDialog productDialog = new AlertDialog.Builder(mContext)
									.setTitle("提示").setMessage("认证后可使用抖房功能")
									.setPositiveButton("去认证", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											home_intent = new Intent(mContext, IdentificationActivity.class);
											startActivity(home_intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
									productDialog.show();
						}
						break;
					default:
						break;
					}
				} else {

					switch (functionsFrequentlyusedTools.get(position).windowId) {
					case 193:
						FUTAnalytics.onEvent("icon-房源管理-",new HashMap<String ,String>());
						break;
					case 108:
						FUTAnalytics.onEvent("icon-客户管理-",new HashMap<String ,String>());
						break;
					case 126:
						FUTAnalytics.onEvent("icon-访客-",new HashMap<String ,String>());
						break;
					case 128:
						FUTAnalytics.onEvent("icon-房源录入-",new HashMap<String ,String>());
						break;
					case 198: // 合同管理
						FUTAnalytics.onEvent("icon-合同管理-",new HashMap<String ,String>());
						break;
					case 158: // 问答
						FUTAnalytics.onEvent("icon-问答-",new HashMap<String ,String>());
						break;
					case 212:
						FUTAnalytics.onEvent("icon-服务顾问-",new HashMap<String ,String>());
						break;
					case 213:
						FUTAnalytics.onEvent("icon-数据中心-",new HashMap<String ,String>());
						break;
					}
					startLogin();
				}
			}
		});

		iv_close_remind.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);

		homescrolltopview.setClickListener(new HomeScrollTopView.OnAdapterClickListener<HomeBuyHouseGuide>() {
            @Override
            public void onAdapterClick(View v,HomeBuyHouseGuide homeBuyHouseGuide) {
                FUTAnalytics.onEvent("跑马灯--",new HashMap<String ,String>());
                if(StringUtils.isNullOrEmpty(homeBuyHouseGuide.visitorOrMessage)){
                    Intent intent2 = new Intent(HomeActivity.this, MainTabActivity.class);
                    intent2.putExtra("switchid", 4);
                    startActivity(intent2);
                }else if("visitor".equals(homeBuyHouseGuide.visitorOrMessage)){
                    Intent intent2 = new Intent(mContext, MyVisitorActivity.class);
                    intent2.putExtra("checkId", 2);
                    startActivity(intent2);
                }else if("message".equals(homeBuyHouseGuide.visitorOrMessage)){
                    Intent intent2 = new Intent(mContext, MainTabActivity.class);
                    intent2.putExtra("switchid", 2);
                    startActivity(intent2);
                    Intent intent = new Intent();
                    intent.setAction("CHAT__SEARCH_FIRST_TAB");
                    sendBroadcast(intent);
                }
            }
        });

		rl_bg.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_nearhouse_housescontent.setOnClickListener(this);
		rl_nearhouse_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilsLog.e("nearmap",System.currentTimeMillis()-currentTimeTemp+"...");
				UtilsLog.e("nearmap","setClick="+setClick);
				if(setClick && System.currentTimeMillis()-currentTimeTemp > 3000) {
					currentTimeTemp = System.currentTimeMillis();

					setClick = false;
					UtilsLog.e("nearmap", "点击定位按钮");
					Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
					if (rotate != null) {
						iv_nearhouse_refresh.startAnimation(rotate);
					} else {
						iv_nearhouse_refresh.setAnimation(rotate);
						iv_nearhouse_refresh.startAnimation(rotate);
					}

					SolvivoLocationManager locationManager = mApp.getSolvivoLocationManager();
					locationManager.setSolvivoLocationListener(new SolvivoLocationManager.SolvivoLocationListener() {
						@Override
						public void locationSuccess(LocationInfo locationInfo) {
							setClick = true;
							UtilsLog.e("nearmap","定位成功");
							iv_nearhouse_refresh.clearAnimation();
							tv_nearhouse_desc.setText(locationInfo.getLocationDesc());
							new GetNearMapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}

						@Override
						public void locationError() {
							setClick = true;
							iv_nearhouse_refresh.clearAnimation();
							UtilsLog.e("nearmap","定位失败");
							tv_nearhouse_desc.setText("定位失败，请重试");
						}
					});

					locationManager.startLocation();
				}
			}
		});
	}

	private void startLogin() {
		Intent intent = new Intent(this, LoginNewActivity.class);
		startActivity(intent);
	}

	/** 改变选中图片 */
	protected void changePosition(int pos) {

		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(pos);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn_selected);
		}
	}


	/**
	 * @Description: 头部功能点击事件处理
	 */
	private Intent intent = null;
	@Override
	public void onPaelItemClick(FunctionEntity function) {

		String[] ids = mContext.getResources().getStringArray(R.array.home_productids_all);
		int index = Arrays.asList(ids).indexOf(function.productId);
		if (function.openStatus) {
			if (index >= 0) {
				startSkipActivity(index, function.name);
			}
		} else {

			if ("2".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "0");
				startActivity(intent);
			}else if("46".equals(function.productId)){
				intent = new Intent(this,ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "13");
				startActivity(intent);
			} else if ("43".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "2");
				startActivity(intent);
			} else if ("47".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "8");
				startActivity(intent);
			} else if ("40".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "6");
				startActivity(intent);
			}else if ("41".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "7");
				startActivity(intent);
			}else if("45".equals(function.productId)){
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "4");
				startActivity(intent);
			}else if("66".equals(function.productId)){
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "16");
				startActivity(intent);
			}
			else if ("67".equals(function.productId)) {
				intent = new Intent(this, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "32");
				startActivity(intent);
			}

		}
	}

	public void refreshQianKe() {
		if (info.qk_point == null) {
			countQK = "0";
		} else {
			countQK = info.qk_point;
		}
	}

	private ArrayList<MyItem> loupanItems;

	private ArrayList<String> projName;

	public String countQK = "0";


	/**
	 * 刷新未读聊天消息数
	 */
	public void refresh() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				new ChatDbManager(mContext);
				try {
					count = new com.calderel.zxchat.manager.ChatDbManager(mContext).getALLNewCountContact();

					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count;
				} catch (Exception e) {
					msg.what = C_GET_NEW_MESSAGE;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mHandler.removeMessages(1);

		mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
		ChatManager.getInstance().getChatMsgManager().deleteObserver(scrollObserver);

		homescrolltopview.cancelAuto();

	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ad:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击", "广告");
			Map<String, String> map = new HashMap<String, String>();
			map.put("adid", adInfoList.get(0).adid);
			FUTAnalytics.onEvent("广告点击--0", map);
			try {
				Intent intent = new Intent(this, BangBrowserActivity.class);
				String url = adInfoList.get(0).clickurl;
				String waPurl = url;
				if (waPurl.contains("sjjyactivity=")) {
					if (mApp.isLogin()) {
						String citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
						waPurl = url + "&agentid=" + mApp.getUserInfo().agentid + "&cityname=" + citynew + "&ver=" + Apn.version
								+ "&os=android&vrn=" + Apn.model + "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l="
								+ UtilsVar.LOCATION_Y + "&bid=" + mApp.getUserInfo().customerid + "&source=jjyclient";
					} else {
						String citynew;
						if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
							citynew = URLEncoder.encode(UtilsVar.LOCATION_CITY, "gbk");
						} else {
							citynew = URLEncoder.encode("北京", "gbk");
						}
						waPurl = url + "&cityname=" + citynew + "&ver=" + Apn.version + "&os=android&vrn=" + Apn.model
								+ "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y+"&source=jjyclient";
					}
				}
				intent.putExtra("wapUrl", waPurl);
				intent.putExtra("isUseWapTitle", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_iv_right:
			if (mApp.isLogin()) {
				showPupWindow();
				FUTAnalytics.onEvent("icon-更多-",new HashMap<String ,String>());

			} else {
				FUTAnalytics.onEvent("icon-登录-",new HashMap<String ,String>());
				startLogin();
			}
			break;
			/*************** 附近地图 ******************/
		case R.id.rl_nearhouse_housescontent:
				FUTAnalytics.onEvent("附近地图--",new HashMap<String ,String>());

				Intent intent_bottom = new Intent(this, BangBrowserActivity.class);
				String url ="https://m.portal.example/map/?c=map&a=esfMap&city="+UtilsVar.CITYJIANPIN
						+"&x1="+UtilsVar.LOCATION_X
				+"&y1="+UtilsVar.LOCATION_Y ;
				intent_bottom.putExtra("wapUrl", url);
				intent_bottom.putExtra("title", "附近地图");
			startActivity(intent_bottom);
			break;
		// 关闭“未认证用户”的框
		case R.id.iv_close_remind:
			rl_bottom_identification.setVisibility(View.GONE);
			break;
			/*****服务顾问电话******/
		case R.id.rl_bg:
			if (phonePopupWindow != null) {
				if (phonePopupWindow.isShowing()) {
					phonePopupWindow.dismiss();
					phonePopupWindow = null;
					return;
				}
			}
			break;
		case R.id.rl_consultant_telephone:
			Map<String,String> mapPhone = new HashMap<String,String>();
			mapPhone.put("phone", mApp.getUserInfo().salertel);
			FUTAnalytics.onEvent("专属服务顾问-拨打服务顾问电话-",mapPhone);
			IntentUtils.dialPhone(HomeActivity.this, mApp.getUserInfo().salertel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;

		case R.id.ib_goto_chat_home:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云首页", "点击", "跳转进入聊天窗口");
			Intent intent_bottom_chat = new Intent(this, ChatActivity.class);
			intent_bottom_chat.putExtra("chat",
					Tools.getJumpChat(mApp.getUserInfo().salerimusername, mApp.getUserInfo().salername));
			intent_bottom_chat.putExtra("nickname", mApp.getUserInfo().salername);
			startActivity(intent_bottom_chat);

			break;

			case R.id.rl_cs_telephone:
				Map<String,String> mapTel = new HashMap<String , String>();
				mapTel.put("tel",mApp.getUserInfo().servicetel);
				FUTAnalytics.onEvent("联系客服-拨打客服电话-",mapTel);
				IntentUtils.dialPhone(HomeActivity.this, mApp.getUserInfo().servicetel, true);
				phonePopupWindow.dismiss();
				phonePopupWindow = null;
			break;

		default:

			break;
		}
	}

	/**
	 * 刷新主界面右上方弹出更多View
	 */
	private void showPupWindow() {
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();

		Map<String, Object> popMap2 = new HashMap<String, Object>();
		popMap2.put("title", "房贷计算器");
		popList.add(popMap2);


		Map<String, Object> popMap3 = new HashMap<String, Object>();
		popMap3.put("title", "房产评估");
		popList.add(popMap3);

		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("title", "扫一扫");
		popList.add(popMap1);

		Map<String, Object> popMap4 = new HashMap<String, Object>();
		popMap4.put("title", "楼盘字典");
		popList.add(popMap4);

		SimpleAdapter popAdapter = new SimpleAdapter(this.getBaseContext(), popList, R.layout.home_pop_top_item,
				new String[] { "title" }, new int[] { R.id.tv_name });
		lvRefreshPop.setAdapter(popAdapter);

		final float scale = getResources().getDisplayMetrics().density;
		final int popWidth = (int) (192 * scale + 0.5f);
		final int popHeight = (int) (224 * scale + 0.5f);

		//垂直方向的偏移
		final int spaceHeight = Utils.dip2px(this ,4);
		//水平方向的偏移
		final int spacewidth = Utils.dip2px(this, 4);


		if (mPopView == null) {
			mPopView = new PopupWindow(popView, popWidth, popHeight, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(title, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(popView, popWidth, popHeight, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(title, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
				mPopView.update();
			}
		}
	}

	/**
	 * 拼接广告id，以逗号分隔
	 */
	private String getAdIds(List<AdInfo> adInfos) {

		String ids = "";
		for (AdInfo ad : adInfos) {
			if ("".equals(ids)) {
				ids = ad.adid;
			} else {
				ids += "," + ad.adid;
			}
		}
		return ids;
	}

	private static final int PHOTO_CHANGE_TIME = 3000;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AUTO_MSG:

				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			default:
				break;
			}
		};
	};

	public NoConflictPtrFrameLayout ptrFrameLayout;

	private void initPullToRefresh() {

		final int adPictureHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
				.getDisplayMetrics());
		ptrFrameLayout = (NoConflictPtrFrameLayout) findViewById(R.id.main_pfl);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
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
				if (mApp.isLogin()){
					new GetHouseDataAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new ProductListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					new GetProductListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				new GFZNTask().execute();
				new GetDealInfoTask().execute();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApp.getUserInfoDataManager().deleteObservers();

		mHandler.removeMessages(1);
	}

	private void addRadioButton(HomeHouseInfo houseInfo) {

		if ("0".equals(houseInfo.producttype)) {
			RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.radiobutton, null);
			rb.setId(R.id.home_data_id_sfb);
			rb.setText("搜房帮");
			rg.addView(rb);

			linkedHashMap.put(R.id.home_data_id_sfb, infos);
		} else if ("2".equals(houseInfo.producttype)) {
			RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.radiobutton, null);
			rb.setId(R.id.home_data_id_wxsfb);
			rb.setText("无线搜房帮");
			rg.addView(rb);

			linkedHashMap.put(R.id.home_data_id_wxsfb, infos);
		} else if ("4".equals(houseInfo.producttype)) {
			RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.radiobutton, null);
			rb.setId(R.id.home_data_id_ppgy);
			rb.setText("品牌公寓");
			rg.addView(rb);

			linkedHashMap.put(R.id.home_data_id_ppgy, infos);
		} else if ("8".equals(houseInfo.producttype)) {
			RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.radiobutton, null);
			rb.setId(R.id.home_data_id_zfgp);
			rb.setText("租房帮");
			rg.addView(rb);

			linkedHashMap.put(R.id.home_data_id_zfgp, infos);
		}
	}

	@Override
	public void onPost(String s) {

		if (!StringUtils.isNullOrEmpty(s)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<JsonRootEntity<ArrayList<FunctionEntity>>>() {
				}.getType();
				JsonRootEntity<ArrayList<FunctionEntity>> result = gson.fromJson(s, type);
				if (result != null) {
					if ("100".equals(result.getCode())) {
						ArrayList<FunctionEntity> list = result.getData();
						if (list != null) {
							ArrayList<FunctionEntity> products = new ArrayList<FunctionEntity>();
							for (int i = 0; i < list.size(); i++) {
								FunctionEntity item = list.get(i);
								products.add(new FunctionEntity(item.productName, item.productid, item.productType,item.logo,item.wapDetailUrl));
							}
							mApp.setProducts(products);
							gv_first_row.update();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void loginInSilence() {
	}

	@Override
	public void loginResult(UserInfo result) {
		if (result != null && "100".equals(result.result)) {
			String[] loginUser = mApp.getSettingManager().getLoginInfo();
			SharedPreferences share = getSharedPreferences("silence_login_time", Context.MODE_PRIVATE);
			share.edit().putLong(loginUser[0] + "silence_login_time", System.currentTimeMillis()).commit();
		} else if (result != null && "9999".equals(result.result)) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("用户名或密码错误，请重新登录。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mApp.chatExit();
							mApp.exitMainApp();
							try {
								mApp.getSettingManager().saveLoginInfo(mApp.getUserInfo().username, "",
										mApp.getUserInfo().photourl, false);
							} catch (Exception e) {
							}
							startActivity(new Intent(mContext, LoginNewActivity.class));
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	private void startSkipActivity(int index, String productName) {
		switch (index) {
		case 0:
			intent = new Intent(this, HouseEntranceActivity.class);
			intent.putExtra("from", "sfb");
			intent.putExtra("title", productName);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, HouseEntranceActivity.class);
			intent.putExtra("from", "wxsfb");
			intent.putExtra("title", productName);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, HouseManageListRentActivity.class);
			intent.putExtra("currentListIndex", 0);
			intent.putExtra("type", "cz");
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(mContext, HousingAdvisoryActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(mContext, PromotionPortalActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this, HouseManageListApartmentActivity.class);
			intent.putExtra("currentListIndex", 0);
			intent.putExtra("type", "cz");
			startActivity(intent);
			break;
		case 6:
			intent = new Intent(this, CustomerRecommendActivity.class);
			startActivity(intent);
			break;
		case 7:
			intent = new Intent(this, HouseEntranceActivity.class);
			intent.putExtra("from", "txyt");
			intent.putExtra("title", productName);
			startActivity(intent);
			break;
		case 8:
			intent = new Intent(this, HouseEntranceActivity.class);
			intent.putExtra("from", "shop");
			intent.putExtra("title", productName);
			startActivity(intent);
			break;
		case 9:
			intent = new Intent(this, HouseEntranceActivity.class);
			intent.putExtra("from", "office");
			intent.putExtra("title", productName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	class ProductListTask extends AsyncTask<Void, Void, ProductsOpenOrNotEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ProductsOpenOrNotEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_getUserAllProductAuthJSON");
			JSONObject jsonObject = new JSONObject();
			ProductsOpenOrNotEntity entity = null;
			try {
				jsonObject.put("buserID", mApp.getUserInfo().customerid);
				jsonObject.put("city", mApp.getUserInfo().city);
				jsonObject.put("clientSource", 2);
				jsonObject.put("userType", Integer.parseInt(mApp.getUserInfo().customertype));

				pairs.put("json", jsonObject.toString());
				String s = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(s, ProductsOpenOrNotEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ProductsOpenOrNotEntity result) {
			super.onPostExecute(result);
				if (result != null) {
					if ("100".equals(result.code)) {
						List<ProductsOpenOrNoData>  listAllAuth = result.listAllAuth;
						if (listAllAuth != null && listAllAuth.size() > 0) {
							functions = new ArrayList<FunctionEntity>();
							for (int i = 0; i < listAllAuth.size(); i++) {
								ProductsOpenOrNoData item = listAllAuth.get(i);
								if (item != null) {
									functions.add(new FunctionEntity(item.productName, "", item.openStatus,item.productID,""));
								}
							}
							gv_first_row.setFunctions(functions);

						}
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toastFailNet(mContext);
				}
		}
	}


	class GetProductListTask extends AsyncTask<Void, Void, ProductListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (HomeActivity.this.isFinishing()) {
			}
		}

		@Override
		protected ProductListEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_getProductListPersonalJSON");
			JSONObject jsonObject = new JSONObject();
			ProductListEntity entity = null;
			try {
				jsonObject.put("cityname", StringUtils.getCityForFang());
				jsonObject.put("searchtype", "");

				pairs.put("json", jsonObject.toString());
				String s = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(s, ProductListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ProductListEntity result) {
			super.onPostExecute(result);
			if (!HomeActivity.this.isFinishing()) {
				if (result != null) {
					if ("100".equals(result.code)) {
						ProductListDataEntity entitydata = result.data;
						if (entitydata != null) {
							List<ProductEntity> listProduct = entitydata.data;
							if (listProduct != null && listProduct.size() > 0) {
								functions = new ArrayList<FunctionEntity>();
								for (int i = 0; i < listProduct.size(); i++) {
									ProductEntity item = listProduct.get(i);
									if (item != null) {
										functions.add(new FunctionEntity(item.productName, "", false,item.productid,item.productType));
									}
								}
								gv_first_row.setFunctions(functions);

							}
						}
					} else {
						Utils.toast(HomeActivity.this, result.message);
					}
				} else {
					Utils.toastFailNet(HomeActivity.this);
				}
				ptrFrameLayout.refreshComplete();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	class GridAdapter extends BaseAdapter {

		private List<FunctionEntity> functions;

		public GridAdapter(List<FunctionEntity> functions) {
			super();
			this.functions = functions;
		}

		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view.findViewById(R.id.iv_function_icon);
			ImageView iv_function_point = (ImageView) view.findViewById(R.id.iv_function_point);
			TextView tv_function_name = (TextView) view.findViewById(R.id.tv_function_name);
			FunctionEntity function = functions.get(position);
			tv_function_name.setText(function.name);
			tv_function_name.setTextColor(Color.parseColor("#394043"));
			iv_function_icon.setImageResource(function.imageResId);

			if(function.windowId == 214){
					iv_function_point.setVisibility(View.VISIBLE);
				    iv_function_point.setImageResource(R.drawable.ic_tool_new);
			}else {
				iv_function_point.setVisibility(View.GONE);
			}
			return view;
		}
	}

	private ArrayList<HomeBuyHouseGuide> gfznList = new ArrayList<>();
	private ArrayList<HomeBuyHouseGuide> vistorOrMessageList = new ArrayList<>();

	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

	private List<PointValue> mClueValues = new CopyOnWriteArrayList<PointValue>();
	private List<ExposureDataList> sevenExposure;
	private int maxValue = 0;

	class GetExposureDataTask extends AsyncTask<Void,Void,String> {
		@Override
		protected String doInBackground(Void... params) {
			String str = null;
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("messagename", "jjy_getagentcloud");
				pairs.put("type", "appbid");
				pairs.put("bid", mApp.getUserInfo().customerid);
				str = AgentApi.getString(pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if(!StringUtils.isNullOrEmpty(s)){
				try{
					Gson gson = new Gson();
					ExposureDataEntity result = gson.fromJson(s,ExposureDataEntity.class);
					if(result!=null && "Success".equals(result.message)){
						ArrayList<ExposureDataList> list = result.content;
						if(list!=null && list.size()>0){
							sevenExposure = new ArrayList<>();
							for(ExposureDataList entity : list){
								if(!StringUtils.isNullOrEmpty(entity.exp)){
									sevenExposure.add(entity);
								}
							}
							int count = sevenExposure.size();
							if(count==0){
								ll_sevenexposure_chart.setVisibility(View.GONE);
							}else if (count > 0 && count <= 7) {
								ll_sevenexposure_chart.setVisibility(View.VISIBLE);
							} else {
								ll_sevenexposure_chart.setVisibility(View.VISIBLE);
								sevenExposure = sevenExposure.subList(sevenExposure.size() - 7, sevenExposure.size());
							}
							ll_sevenexposure_chart.setVisibility(View.VISIBLE);
							changeExposureLinesDatas();
						}else {
							ll_sevenexposure_chart.setVisibility(View.GONE);
						}
					}else {
						ll_sevenexposure_chart.setVisibility(View.GONE);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				ll_sevenexposure_chart.setVisibility(View.GONE);
			}

		}
	}


	private int linePosition = -1;


	/***************************** 七日曝光量start *****************************************/

	private Timer timer;

	/**
	 * 开始画折线
	 */
	private void changeExposureLinesDatas(){
		getAxisXLables();
		getMaxValue();
		mClueValues.clear();
		timer = new Timer();
		linePosition = -1;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!isFinish){
					if(linePosition>sevenExposure.size()-1){
						isFinish = true;
						if(timer!=null){
							timer.cancel();
						}
					}else {
						if(linePosition==-1){
							isFinish = false;
						}else {
							mClueValues.add(new PointValue(linePosition,get5ChartNumber(Integer.parseInt(sevenExposure.get(linePosition).exp))));
							Line line=new Line(mClueValues).setColor(Color.parseColor("#56A2F4")); //折线的颜色
							List<Line> lines=new ArrayList<>();
							line.setShape(ValueShape.CIRCLE); //折线图上每个数据点的形状  （圆形）

							line.setCubic(false);  //曲线是否平滑
							line.setFilled(false); //是否填充曲线的面积
							line.setHasLabels(false); //曲线的数据坐标是否加上备注
							line.setHasLines(true); //是否用线显示，如果为false  则没有曲线只有点显示
							line.setHasPoints(false);//是否显示圆点
							line.setPointRadius(4);
							lines.add(line);
							mExposureLineData=new LineChartData();
							mExposureLineData.setLines(lines);



							Axis axisX =new Axis();//X轴
							axisX.setHasTiltedLabels(false);
							axisX.setTextColor(Color.parseColor("#8D9496"));
							axisX.setTextSize(10);
							axisX.setValues(mAxisXValues);
							mExposureLineData.setAxisXBottom(axisX);
							axisX.setHasLines(false);


							Axis axisY =new Axis();//Y轴
							axisY.setHasLines(true);
							axisY.setHasSeparationLine(false);
							axisY.setTextSize(10);
							axisY.setTextColor(Color.parseColor("#8D9496"));
							axisY.setLineColor(Color.parseColor("#BDC3C4"));

							List<AxisValue> axisYValue = new ArrayList<>();
							for(int i=0;i<6;i++){
								if(i==0){
									AxisValue value = new AxisValue(i);
									value.setLabel(""+i);
									axisYValue.add(value);
								}else if(i==1){
									AxisValue value = new AxisValue((maxValue-5)/4);
									String label = "5";
									value.setLabel(label);
									axisYValue.add(value);
								}else {
									AxisValue value = new AxisValue((maxValue-5)/4*i);
									String label = ""+((maxValue-5)/4*(i-1)+5);
									value.setLabel(label);
									axisYValue.add(value);
								}
							}
							axisY.setValues(axisYValue);
							mExposureLineData.setAxisYLeft(axisY);
							final LineChartData data = mExposureLineData;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sevenexposure_chart.setLineChartData(data);

									sevenexposure_chart.setZoomType(null);
									sevenexposure_chart.setClickable(false);

									Viewport viewport = initViewPort();
									sevenexposure_chart.setMaximumViewport(viewport);
									sevenexposure_chart.setCurrentViewport(viewport);
								}
							});
						}
						linePosition++;
					}
				}else if(linePosition==-1){
					isFinish = false;
					linePosition++;
				}
			}
		},0,100);
	}

	/**
	 * 处理五等分的数字
	 * @param num
	 * @return
	 */
	public int get5ChartNumber(int num){
		int temp = 0;
		if(num<=5){
			temp = ((maxValue-5)*num/20);
		}else {
			temp = (maxValue-5)/4+num-5;
		}
		return temp;
	}

	private LineChartData mExposureLineData;
	private LineChartData mLineData;
	private LineChartView sevenexposure_chart;
	private LinearLayout ll_sevenexposure_chart;
	private boolean isFinish;
	private boolean isFirst;


	private void getAxisXLables(){
		mAxisXValues.clear();
		if(sevenExposure.size()>7){
			mAxisXValues.add(new AxisValue(0).setLabel(sevenExposure.get(0).date.substring(4)));
			int total = sevenExposure.size();
			int step = total/6;

			for(int j=1;j<6;j++){
				mAxisXValues.add(new AxisValue(j*step).setLabel(sevenExposure.get(j*step).date.substring(4)));
			}
			mAxisXValues.add(new AxisValue(sevenExposure.size()-1).setLabel(sevenExposure.get(sevenExposure.size()-1).date.substring(4)));
		}else {
			for (int i = 0; i < sevenExposure.size(); i++) {
				mAxisXValues.add(new AxisValue(i).setLabel(sevenExposure.get(i).date.substring(4)));
			}
		}

	}

	private void getMaxValue() {
		maxValue = 0;
		for(int i=0;i<sevenExposure.size();i++){
			int value = Integer.parseInt(sevenExposure.get(i).exp);
			if(value>maxValue){
				maxValue = value;
			}
		}
		if(maxValue<45){
			maxValue = 45;
		}else {
			maxValue =((maxValue-5)/8+1)*8 + 5;
		}
	}

	/**
	 * 初始化图表视口
	 */
	private Viewport initViewPort(){
		float total = ((maxValue-5)/4)*5;
		Viewport viewport = new Viewport();
		viewport.top = total;
		viewport.bottom = 0;
		viewport.left = 0;
		viewport.right = sevenExposure.size()-1;
		return  viewport;
	}



	private void setDealInfoData(QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> result) {
		HomeDealInfo iInfo = result.getBeanOne();
		PingGuCityXFCJ beanTwo = result.getBeanTwo();
		PingGuMonthCJHB esfInfo = result.getBeanThree();
		String letters = "";
		String esfiInfo = "";

		if (iInfo != null) {
			if (!StringUtils.isNullOrEmpty(iInfo.letters)) {
				letters = iInfo.letters;
			}
			if (!StringUtils.isNullOrEmpty(iInfo.esfallinfo)) {
				esfiInfo = iInfo.esfallinfo;
			}
		}

		boolean isShowESFInfo = true;

		// 二手房
		if (esfInfo != null) {
			ll_deal_info.setVisibility(View.VISIBLE);
			ll_esf_dealinfo.setVisibility(View.VISIBLE);
			tv_deal_info_title.setText(StringUtils.getCityForFang() + "成交行情");
			if (!StringUtils.isNullOrEmpty(getMonth(esfInfo.PriceTime))) {
				esf_deal_price_title.setText(getMonth(esfInfo.PriceTime)+"月二手房参考均价");
			} else {
				esf_deal_price_title.setText("二手房参考均价");
			}
			if (!StringUtils.isPriceZero(esfInfo.Price)) {
				esf_deal_price.setText(esfInfo.Price);
				esf_deal_price_unit.setText("元/㎡");
				setViewTag(esf_deal_price_warn, esfiInfo, esfInfo.esfreferinfo);
			}else {
				isShowESFInfo = false;
				ll_deal_info.setVisibility(View.GONE);
			}
			if(isShowESFInfo){
				String esfMonthDeal = "";
				if(!StringUtils.isNullOrEmpty(esfInfo.MonthDealAmount) && !"0".equals(esfInfo.MonthDealAmount) ){
					if(!StringUtils.isNullOrEmpty(getMonth(esfInfo.DateTime))){
						esfMonthDeal += getMonth(esfInfo.DateTime)+"月成交"+esfInfo.MonthDealAmount+"套 ";
					}else {
						esfMonthDeal += "上月成交"+esfInfo.MonthDealAmount+"套 ";
					}

					if(!StringUtils.isNullOrEmpty(esfInfo.AmountMonthAdd)){
						esfMonthDeal += "比上月"+getHuanbiText(esfInfo.AmountMonthAdd);
					}
				}

				if (!StringUtils.isNullOrEmpty(esfInfo.PriceMonthAdd)) {
					esf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(esfInfo.PriceMonthAdd, esf_price_amount);
				} else {
					esf_price_amount.setVisibility(View.GONE);
				}

				if (!StringUtils.isNullOrEmpty(esfInfo.YesterDayDealAmount) && !"0".equals(esfInfo.YesterDayDealAmount) ) {
					esf_deal_title.setText("昨日二手房成交");
					esf_deal_count_unit.setText("套");
					esf_deal_count.setText(esfInfo.YesterDayDealAmount);

					if (!StringUtils.isNullOrEmpty(esfInfo.AmountDayAdd)) {
						esf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(esfInfo.AmountDayAdd, esf_deal_amount);
					} else {
						esf_deal_amount.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(esfMonthDeal)) {
						esf_month_deal.setVisibility(View.VISIBLE);
						esf_month_deal.setText(esfMonthDeal);
					}	else {
						esf_month_deal.setVisibility(View.GONE);
					}
					setViewTag(esf_deal_warn, esfiInfo, esfInfo.esfyesinfo);

				} else if(!StringUtils.isNullOrEmpty(esfInfo.WeekDealAmount) && !"0".equals(esfInfo.WeekDealAmount)){
					String week = getWeek(esfInfo.Howmanyweeks);
					if (!StringUtils.isNullOrEmpty(week)) {
						esf_deal_title.setText("第"+week+"周二手房成交");
					}	else {
						esf_deal_title.setText("上周二手房成交");
					}
					esf_deal_count_unit.setText("套");
					esf_deal_count.setText(esfInfo.WeekDealAmount);

					if (!StringUtils.isNullOrEmpty(esfInfo.AmountWeekAdd)) {
						esf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(esfInfo.AmountWeekAdd, esf_deal_amount);
					} else {
						esf_deal_amount.setVisibility(View.GONE);
					}


					if (!StringUtils.isNullOrEmpty(esfMonthDeal)) {
						esf_month_deal.setVisibility(View.VISIBLE);
						esf_month_deal.setText(esfMonthDeal);
					}	else {
						esf_month_deal.setVisibility(View.GONE);
					}
					setViewTag(esf_deal_warn, esfiInfo, esfInfo.esfweekinfo);
				}else if (!StringUtils.isNullOrEmpty(esfInfo.MonthDealAmount) && !"0".equals(esfInfo.MonthDealAmount) ){
					String month = getMonth(esfInfo.DateTime);
					if (!StringUtils.isNullOrEmpty(month)) {
						esf_deal_title.setText(month+"月二手房成交");
					}	else {
						esf_deal_title.setText("上月二手房成交");
					}

					esf_deal_count.setText(esfInfo.MonthDealAmount);
					esf_deal_count_unit.setText("套");

					if (!StringUtils.isNullOrEmpty(esfInfo.AmountMonthAdd)) {
						esf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(esfInfo.AmountMonthAdd, esf_deal_amount);
					} else {
						esf_deal_amount.setVisibility(View.GONE);
					}

					esf_month_deal.setVisibility(View.GONE);
					setViewTag(esf_deal_warn, esfiInfo, esfInfo.esfmonthinfo);
				}else {
					ll_deal_info.setVisibility(View.GONE);
				}
			}else {
				ll_deal_info.setVisibility(View.GONE);
			}
		} else {
			ll_deal_info.setVisibility(View.GONE);
		}
	}


	public String getMonth(String month) {
		String s ;
		if (!StringUtils.isNullOrEmpty(month)) {
			if(month.contains("-")){
				s = month.substring(month.indexOf("-") + 1);
				if (s.startsWith("0")) {
					s = StringUtils.getMonthNum(s);
				}
			}else {
				s = "";
			}
		} else {
			s = "";
		}
		return s;
	}

	public String getWeek(String week) {
		String s;
		if (!StringUtils.isNullOrEmpty(week)) {
			s = week;
		} else {
			try {
				s = TimeUtils.getWeek() + "";
			} catch (Exception e) {
				e.printStackTrace();
				s = "";
			}
		}
		return s;
	}

	public void setHuanbiText(String num, TextView textView) {
		String temp = getHuanbiText(num);
		if (StringUtils.isNullOrEmpty(temp)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(temp);
			if ("持平".equals(temp)) {
				textView.setTextColor(Color.parseColor("#ffb5b5b5"));
			} else if (temp.contains("↑")) {
				textView.setTextColor(Color.parseColor("#ffDF3031"));
			} else {
				textView.setTextColor(Color.parseColor("#ff20A586"));
			}
		}
	}

	public String getHuanbiText(String num) {
		String s;
		if (StringUtils.isNullOrEmpty(num)) {
			s = "";
		} else {
			if (num.contains("%")) {
				num = num.replace("%", "");
			}
			if (num.contains("-")) {
				num = num.replace("-", "");
				num = StringUtils.numRound(num, 2);
				if (StringUtils.parseDouble(num) == 0) {
					num = "持平";
				} else {
					num += "%↓";
				}
			} else {
				num = StringUtils.numRound(num, 2);
				if (StringUtils.parseDouble(num) == 0) {
					num = "持平";
				} else {
					num += "%↑";
				}
			}
			s = num;
		}
		return s;
	}

	public void setViewTag(ImageView imageView, String title, String content) {
		if (!StringUtils.isNullOrEmpty(title)) {
			PingGuCityXFCJ infoTemp = new PingGuCityXFCJ();
			imageView.setVisibility(View.VISIBLE);
			infoTemp.tv_i_title = title;
			if (!StringUtils.isNullOrEmpty(content)) {
				infoTemp.tv_i_content = content;
			} else {
				infoTemp.tv_i_content = "";
			}
			imageView.setTag(infoTemp);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	private void showDialog(String title, String content, final String warnType) {
		if (!StringUtils.isNullOrEmpty(title)) {
			final android.app.AlertDialog adialog = new android.app.AlertDialog.Builder(mContext).create();
			adialog.show();
			adialog.setCanceledOnTouchOutside(false);
			Window window = adialog.getWindow();
			window.setContentView(R.layout.home_dealinfo_dialog);
			TextView tv_deal_message = (TextView) window.findViewById(R.id.tv_deal_message);
			TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

			tv_deal_message.setText(title);

			if (!StringUtils.isNullOrEmpty(content)) {
				tv_content.setText(content);
			} else {
				tv_content.setVisibility(View.GONE);
			}

			tv_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FUTAnalytics.onEvent("成交行情-二手房查成交" + warnType + "提示我已了解按钮-" + warnType,new HashMap<String ,String>());
					adialog.dismiss();
				}
			});

			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FUTAnalytics.onEvent("成交行情-二手房查成交" + warnType + "提示右上角关闭按钮-" + warnType,new HashMap<String ,String>());
					adialog.dismiss();
				}
			});
		}
	}

	private class DealInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_esf_dealinfo:
				FUTAnalytics.onEvent("成交行情-二手房成交-",new HashMap<String ,String>());
				startActivity(new Intent(mContext, ESFTurnoverRecordActivity.class).putExtra("city",
						StringUtils.getCityForFang()));
				break;
			case R.id.esf_deal_warn:
				FUTAnalytics.onEvent("成交行情-二手房查成交i提示-0",new HashMap<String ,String>());
				PingGuCityXFCJ esfInfo = (PingGuCityXFCJ) view.getTag();
				if (esfInfo != null) {
					showDialog(esfInfo.tv_i_title, esfInfo.tv_i_content, "0");
				}
				break;
			case R.id.esf_deal_price_warn:
				FUTAnalytics.onEvent("成交行情-二手房查成交i提示-1",new HashMap<String ,String>());
				esfInfo = (PingGuCityXFCJ) view.getTag();
				if (esfInfo != null) {
					showDialog(esfInfo.tv_i_title, esfInfo.tv_i_content, "1");
				}
				break;
			}
		}
	}

	private class GetDealInfoTask extends AsyncTask<Void, Void, QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB>> {

		@Override
		protected QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "newhouseandesfdealcheck");
			map.put("city", StringUtils.getCityForFang());

			QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> list = null;
			try {
				list = FangHttpApi.getNewQueryThreeBean(map, HomeDealInfo.class, "root", PingGuCityXFCJ.class, "datalist",
						PingGuMonthCJHB.class, "ListInfo", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> result) {
			super.onPostExecute(result);
			if (result != null) {
				setDealInfoData(result);
			}else {
				ll_deal_info.setVisibility(View.GONE);
			}

		};
	}

	/**
	 * 获取当前位置附近的楼盘数据
	 */
	class GetNearMapTask extends AsyncTask<Void,Void, QueryResult<HomeNearMapInfo>>{
		@Override
		protected QueryResult<HomeNearMapInfo> doInBackground(Void... params) {
			HashMap<String,String> map = new HashMap<>();
			map.put("messagename","jjy_loupansearch");
			map.put("city", StringUtils.getCityForFang());
			map.put("x1",UtilsVar.LOCATION_X);
			map.put("y1", UtilsVar.LOCATION_Y);
			map.put("distance", "5");
			map.put("orderby","11");

			QueryResult<HomeNearMapInfo>  list = null;
			try {
				list = AgentApi.getQueryResultByPullXml(map, "houseinfo", HomeNearMapInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult<HomeNearMapInfo> homeNearMapInfoQueryResult) {
			super.onPostExecute(homeNearMapInfoQueryResult);
			if(homeNearMapInfoQueryResult!=null && homeNearMapInfoQueryResult.getList()!=null && homeNearMapInfoQueryResult.getList().size()>0){
				currentMapPosition= 0;
				if(mApp!=null && mApp.getSolvivoLocationManager().getInfo()!=null && !StringUtils.isNullOrEmpty(mApp.getSolvivoLocationManager().getInfo().getLocationDesc())){
					tv_nearhouse_desc.setText(UtilsVar.LOCATION_ADDRESS);
				}

				if(mapHouseList.size()>0){
					if(mapHandler!=null){
						mapHandler.removeMessages(1);
					}
					mapHouseList.clear();
				}
				mapHouseList.addAll(homeNearMapInfoQueryResult.getList());
				mapHandler.sendEmptyMessage(1);
			}else if(homeNearMapInfoQueryResult==null || homeNearMapInfoQueryResult.getList()==null){
				if(mapHouseList!=null && mapHouseList.size()>0){
					mapHandler.sendEmptyMessage(1);
				}else {
					if(mapHandler!=null){
						mapHandler.removeMessages(1);
					}
					ll_nearhouse_map.setVisibility(View.GONE);
				}

			}else {
				if(mapHandler!=null){
					mapHandler.removeMessages(1);
				}
				ll_nearhouse_map.setVisibility(View.GONE);
			}
		}
	}

	private ArrayList<HomeNearMapInfo> mapHouseList = new ArrayList<>();
	private int currentMapPosition  = 0;
	long currentTimeTemp = 0;
	private boolean setClick = true;
	private Handler mapHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(1==msg.what){
				try {
					if(mapHouseList.size()>0 && currentMapPosition<mapHouseList.size()){
						ll_nearhouse_map.setVisibility(View.VISIBLE);
						HomeNearMapInfo mapInfo = mapHouseList.get(currentMapPosition);
						rl_newhouse_project.setTag(mapInfo);
						rl_map_search.setTag(mapInfo);
						String homesAndPrice = "";
						String juli = "";

						if(!StringUtils.isNullOrEmpty(mapInfo.projname)){
							tv_home_nearhouse_housetitle.setText(mapInfo.projname);
						}else {
							tv_home_nearhouse_housetitle.setText("");
						}


						if(!StringUtils.isNullOrEmpty(mapInfo.distance)){
							String distance =  formateRate(mapInfo.distance);
							juli = "距您"+distance+"米";
							tv_home_nearhouse_distance.setText(juli);
						}else {
							tv_home_nearhouse_distance.setText("");
						}


						if(!StringUtils.isNullOrEmpty(mapInfo.price)){
							homesAndPrice = mapInfo.price+"元/平方米";
						}
						if(!StringUtils.isNullOrEmpty(homesAndPrice)){
							if(!StringUtils.isNullOrEmpty(mapInfo.esfnum)){
								homesAndPrice +=" · 在售"+mapInfo.esfnum+"套";
							}
						}else {
							if(!StringUtils.isNullOrEmpty(mapInfo.esfnum)){
								homesAndPrice +="在售"+mapInfo.esfnum+"套";
							}
						}



						if(!StringUtils.isNullOrEmpty(homesAndPrice)){
							tv_home_nearhouse_price.setText(homesAndPrice);
						}else {
							tv_home_nearhouse_price.setText("");
						}

						if(currentMapPosition < mapHouseList.size()-1){
							currentMapPosition++;
						}else {
							currentMapPosition = 0;
						}

						if(mapHouseList.size()>1){
							mapHandler.sendEmptyMessageDelayed(1,PHOTO_CHANGE_TIME);
						}

					}else {
						if(mapHandler!=null){
							mapHandler.removeMessages(1);
						}
						ll_nearhouse_map.setVisibility(View.GONE);
					}

				}catch (Exception e){
					if(mapHandler!=null){
						mapHandler.removeMessages(1);
					}
					ll_nearhouse_map.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	public String formateRate(String rateStr) {
		String s;
		if (rateStr.indexOf(".")!=-1) {
			int num=rateStr.indexOf(".");
			String dianAfter=rateStr.substring(0, num+1);
			String afterData=rateStr.replace(dianAfter, "");
			if (afterData.length()<2) {
				afterData=afterData+"0";
			}
			s=rateStr.substring(0, num)+"."+afterData.substring(0, 2);
		} else {
            if( rateStr=="1"){
				rateStr = "100";
			}
			s=rateStr;
		}
		return s;
	}

	@Override
	public String getPageName() {
		if (mApp.isLogin()) {
			return "a_home^xq_jingjiapp";
		} else {
			return "yk_home^xq_jingjiapp";
		}
	}

	/**
	 * 跑马灯更新
	 */
	private class RefreshScrollMsgObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			refresh();
		}
	}

	/**
	 * 当前经纪人的用户信息数据更新
	 */
	private class UserInfoObserver implements Observer{
		@Override
		public void update(Observable observable, Object data) {
			info = (UserInfo) data;
			if("true".equals(info.isclicklisting)){
				ll_gridview_preferdata.setVisibility(View.VISIBLE);
			}else {
				ll_gridview_preferdata.setVisibility(View.GONE);
			}

			try
			{
				if (info.photourl != null)
				{
					manager = new UserInfoDbManager(mContext);
					manager.UpdateUserInfo(info);
				}
				if (info.hasalipayapprecharge != null)
				{
					money_num = Integer.valueOf(info.hasalipayapprecharge.trim());
				}
			} catch (Exception e)
			{

				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
		}
	}

	/**
	 * 处理当前经纪人的houseData数据
	 */
	class GetHouseDataAsyc extends AsyncTask<Void, Void, QueryResult<HomeHouseInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rg.check(-1);

		}

		@Override
		protected QueryResult<HomeHouseInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetAgentHouseDataAndCLS");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("BusinessType", "cs");
			map.put("buserid", mApp.getUserInfo().customerid);

			QueryResult<HomeHouseInfo> list = null;
			try {
				list = AgentApi.getQueryResultByPullXml(map, "data", HomeHouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(QueryResult<HomeHouseInfo> result) {
			super.onPostExecute(result);

			isFirst = true;

			if (result != null && "1".equals(result.code)) {
				List<HomeHouseInfo> houseInfos = result.getList();
				if (houseInfos != null && houseInfos.size() > 0) {
					hsv.setVisibility(View.VISIBLE);
					linkedHashMap = new LinkedHashMap<Integer, List<HomeInfoEntity>>();
					rg.removeAllViews();
					HomeHouseInfo houseInfo;
					for (int i = 0; i < houseInfos.size(); i++) {
						infos = new ArrayList<HomeInfoEntity>();
						houseInfo = houseInfos.get(i);
						infos.add(new HomeInfoEntity(houseInfo.hits, "昨日点击量"));
						infos.add(new HomeInfoEntity(houseInfo.promotecount, "昨日推广量"));
						if ("0".equals(houseInfo.producttype)) {
							infos.add(new HomeInfoEntity(houseInfo.balancepublishcount, "剩余发布量"));
						} else {
							infos.add(new HomeInfoEntity("", ""));
						}
						addRadioButton(houseInfo);
					}

					// 默认选中第一项
					if (rg.getChildCount() > 0) {
						rg.check(rg.getChildAt(0).getId());
						typeTest((RadioButton) rg.getChildAt(0));
					}
				}

				infos_keydata = new ArrayList<HomeInfoEntity>();
				infos_keydata.add(new HomeInfoEntity(result.promoteallcount, "昨日推广总量"));
				infos_keydata.add(new HomeInfoEntity(result.yesterdaypromotecount, "昨日新推房源"));
				infos_keydata.add(new HomeInfoEntity("", ""));

				if (mKeyDataHomeGridAdapter == null) {
					mKeyDataHomeGridAdapter = new HomeGridAdapter(mContext, infos_keydata);
					gridview_keydata.setAdapter(mKeyDataHomeGridAdapter);
				} else {
					mKeyDataHomeGridAdapter.update(infos_keydata);
				}


				infos_preferdata = new ArrayList<HomeInfoEntity>();
				infos_preferdata.add(new HomeInfoEntity(result.clicklistingcount, "优推房源"));
				infos_preferdata.add(new HomeInfoEntity(result.ordercount, "排队房源"));
				infos_preferdata.add(new HomeInfoEntity(result.allclickcount, "总点击量"));

				if (mPreferedHomeGridAdapter == null) {
					mPreferedHomeGridAdapter = new HomeGridAdapter(mContext, infos_preferdata);
					gridview_preferdata.setAdapter(mPreferedHomeGridAdapter);
				} else {
					mPreferedHomeGridAdapter.update(infos_preferdata);
				}

			}
			ptrFrameLayout.refreshComplete();
		}
	}

	/**
	 * 上报广告展示统计
	 */
	class GetADStatisticsTask extends AsyncTask<Void, Void, String> {
		String ids;

		public GetADStatisticsTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected String doInBackground(Void... params) {
			String r = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_getcountua");
				map.put("id", ids);
				r = AgentApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return r;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取动态广告的异步
	 */
	class GetADAsyc extends AsyncTask<Void, Void, QueryResult<AdInfo>> {

		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {

			QueryResult<AdInfo> list = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_getadinfos");
				map.put("city", StringUtils.getCityForFang());
				map.put("pf", "APP");
				map.put("pne", "sy_sjjy_app");
				map.put("ane", "banner");
				map.put("op", "1");
				list = AgentApi.getQueryResultByPullXml(map, "root", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				adInfoList = result.getList();
				final int adPictureHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						getResources().getDisplayMetrics());
				if (adInfoList.size() == 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.GONE);
					iv_ad.setVisibility(View.VISIBLE);
					tv_ad_title.setVisibility(View.VISIBLE);
					ad_gallery.setVisibility(View.GONE);

					// 按宽度比例给定固定高度
					int adPictureHight1 = iv_ad.getWidth()*21/64;
					int adPictureWidth = iv_ad.getWidth();
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(adPictureWidth,adPictureHight1);
					iv_ad.setLayoutParams(params);

					Glide.with(HomeActivity.this).load(adInfoList.get(0).gifsrc).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_ad);
					new GetADStatisticsTask(getAdIds(adInfoList)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (adInfoList.size() > 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.VISIBLE);
					iv_ad.setVisibility(View.GONE);
					tv_ad_title.setVisibility(View.GONE);
					ad_gallery.setVisibility(View.VISIBLE);

					ll_imgswitch.removeAllViews();
					Collections.shuffle(adInfoList);
					for (int imageIndex = 0; imageIndex < adInfoList.size(); imageIndex++) {
						ImageView img = new ImageView(mContext);
						img.setImageResource(R.drawable.ad_switcher_btn);
						if (mwidth <= 480) {
							img.setPadding(10, 0, 0, 15); // 给图片之间加间距
						} else {
							img.setPadding(25, 0, 0, 15); // 给图片之间加间距
						}
						ll_imgswitch.addView(img);
					}
					HomeAdAdapter adAdapter = new HomeAdAdapter(HomeActivity.this, adInfoList,
							mwidth, iv_ad.getWidth()*21/64);
					ad_gallery.setAdapter(adAdapter);
					ad_gallery.setSelection(adInfoList.size() * 50); // 从中间位置开始，便于循环滚动

					new GetADStatisticsTask(getAdIds(adInfoList)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					rl_ad.setVisibility(View.GONE);
				}
			} else {
				rl_ad.setVisibility(View.GONE);
			}
		}

	}

	private class GFZNTask extends AsyncTask<Void, Void, ArrayList<HomeBuyHouseGuide>> {

		@Override
		protected ArrayList<HomeBuyHouseGuide> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "guider_index_cloud");
			map.put("city", StringUtils.getCityForFang());
			map.put("currentPage", "1");
			map.put("pageSize", "3");
			map.put("id", "201600462");
			ArrayList<HomeBuyHouseGuide> list = null;
			try {
				list = FangHttpApi.getNewListByPullXml(map, "result", HomeBuyHouseGuide.class, "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<HomeBuyHouseGuide> homeBuyHouseGuides) {
			super.onPostExecute(homeBuyHouseGuides);
			if (homeBuyHouseGuides != null && homeBuyHouseGuides.size() > 0 && mContext != null) {
				if (!StringUtils.isNullOrEmpty(homeBuyHouseGuides.get(0).cityName)) {
					UtilsVar.CITYJIANPIN = homeBuyHouseGuides.get(0).cityName;
				}
				gfznList.clear();
				gfznList.addAll(homeBuyHouseGuides);
				gfznList.addAll(vistorOrMessageList);
				homescrolltopview.setData(gfznList);
				ll_dynamic_scroll_bar.setVisibility(View.VISIBLE);
			} else {
				if(vistorOrMessageList !=null && vistorOrMessageList.size()>0){
					ll_dynamic_scroll_bar.setVisibility(View.VISIBLE);
					homescrolltopview.setData(vistorOrMessageList);
				}else {
					ll_dynamic_scroll_bar.setVisibility(View.GONE);
				}

			}
		};
	}

	private ShareUtils getMarketShareUtils = null;
	private String MARKSHARENAME = "GetMarketDataofWeek";
	private boolean isSetBusiness = false;

	private boolean isPullPublish = false;
	private boolean isPullSupply = false;

	private String comarea = "";

	private String purpose = "";
	private String rentalType = "";

	/**
	 * 该方法时处理radiobutton被点击时触发的动画
	 * 
	 * @param group
	 */
	private void typeChangeAnim(RadioGroup group) {
		int checkedid = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) group.findViewById(checkedid);
		textWidth = (int) rb.getPaint().measureText(rb.getText().toString().trim());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, Utils.dip2px(mContext, 1));
		iv_bottom_line.setLayoutParams(params);

		TranslateAnimation anim = new TranslateAnimation(rb.getX(), rb.getX(), 0, 0);

		anim.setFillAfter(true);
		anim.setDuration(300);
		ll_x.startAnimation(anim);
	}

	/**
	 * 处理popup
	 */
	private void showPopup() {
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rlSalerName.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewUnderConsultantLine.setVisibility(View.GONE);
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
			rlSalerName.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewBetweenTelAndName.setVisibility(View.VISIBLE);
			viewAboveServiceName.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:"+mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
			rlSalerName.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			rl_cs_telephone.setVisibility(View.GONE);
			rl_service_name.setVisibility(View.GONE);
			view_service_line.setVisibility(View.GONE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:"+mApp.getUserInfo().salername);
		}

		if (phonePopupWindow == null) {
			phonePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			phonePopupWindow.setOutsideTouchable(true);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();

		} else {
			phonePopupWindow = null;
			phonePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			phonePopupWindow.setOutsideTouchable(false);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		}
	}

	private void typeTest(final RadioButton rb) {
		textWidth = (int) rb.getPaint().measureText(rb.getText().toString().trim());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, Utils.dip2px(mContext, 1));
		iv_bottom_line.setLayoutParams(params);

		rb.post(new Runnable() {
			@Override
			public void run() {

				TranslateAnimation anim = new TranslateAnimation(rb.getX(), rb.getX(), 0, 0);

				anim.setFillAfter(true);
				anim.setDuration(300);
				ll_x.startAnimation(anim);
			}
		});
	}

}
