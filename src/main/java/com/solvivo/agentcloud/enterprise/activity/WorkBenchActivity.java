/*
 * Builds the enterprise home screen of an Android app: a product panel, a grid of shortcut tools,
 * an advert banner or carousel, an exposure line chart and a popup for calling a consultant or the
 * service line. onCreate binds views, fills the tool grid and registers listeners, and each
 * onResume starts several background requests whose results update those views on the UI thread. A
 * Handler message loop drives the carousel every three seconds. A java.util.Timer grows the chart
 * one point per tick, using the maxValue and linePosition fields shared between the chart helper
 * methods.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.CaptureActivity;
import com.solvivo.agentcloud.activity.IdentificationActivity;
import com.solvivo.agentcloud.activity.PortAppilyCompanyActivity;
import com.solvivo.agentcloud.activity.PortManagementActivity;
import com.solvivo.agentcloud.activity.ReSaleActivity;
import com.solvivo.agentcloud.activity.RealMoneyManagementActivity;
import com.solvivo.agentcloud.activity.WalletActivity;
import com.solvivo.agentcloud.adapter.HomeAdAdapter;
import com.solvivo.agentcloud.entity.AdInfo;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.json.ExposureDataEntity;
import com.solvivo.agentcloud.entity.json.ExposureDataList;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.ProductEntity;
import com.solvivo.agentcloud.entity.json.ProductListDataEntity;
import com.solvivo.agentcloud.entity.json.ProductListEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.FunctionPanel;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RoundImageView;
import com.solvivo.agentcloud.ui.gallery.ImageGallery;
import com.solvivo.agentcloud.utils.GetDataTask;
import com.solvivo.agentcloud.utils.GetServicePhoneTask;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

/**
 * 工作台（企业版）
 */
public class WorkBenchActivity extends BaseActivity implements
		FunctionPanel.OnPanelItemClickListener,GetDataTask.DataCallBackInterface {
	/**
	 * Product panel; its click callbacks arrive in onPaelItemClick, and it is refreshed from
	 * onPost and from GetProductListTask.
	 */
	private FunctionPanel function_panel_type;
	private TextView tv_consultant_name;
	private TextView tv_consultant_telephone;
	private TextView tv_service_telephone;
	private RelativeLayout rl_cs_telephone;
	private RelativeLayout rl_consultant_telephone;
	private TextView title_tv_left;
	private RelativeLayout rlSalerName;
	private View viewBetweenTelAndName;
	private View viewAboveServiceName;
	private View viewUnderConsultantTel;
	private View viewUnderConsultantLine;
	private View view_service_line;
	private RelativeLayout rl_service_name;
	private RelativeLayout rl_bg;
	private LinearLayout ll_sevenexposure_chart;
	private LineChartView sevenexposure_chart;
	/**
	 * Reused by each tool-grid branch to hold the Intent it is about to start.
	 */
	private Intent home_intent = null;
	/**
	 * Inflated once in initView; every PopupWindow created by showPopup wraps this same view, so
	 * its rows keep the visibility set by earlier showPopup calls.
	 */
	private View popupWindowView;
	/**
	 * Null whenever no popup has been created or the last one was dismissed through a click path;
	 * showPopup replaces it with a new window each time it runs.
	 */
	private PopupWindow phonePopupWindow;
	// 企业名称
	private TextView enterpriseName;

	/**
	 * Built by GetProductListTask from the server product list and handed to the product panel.
	 */
	private List<FunctionEntity> functions;
	/**
	 * Fixed list of shortcut tiles; the grid click listener reads it by position, so it must stay
	 * in the same order as the adapter's list.
	 */
	private List<FunctionEntity> functionsFrequentlyusedTools;

	private MyGridView gridview_frequentlyused_tools;
	private GridAdapter functionsFrequentlyUsedToolsAdapter;

	/* 来电展示 */
	private Timer timer;
	/**
	 * Set once the chart animation has drawn every point. A later changeExposureLinesDatas run
	 * finds it true on its first tick and clears it there.
	 */
	private boolean isFinish;
	/**
	 * X-axis labels rebuilt by getAxisXLables before each chart animation.
	 */
	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
	/**
	 * Points appended from the Timer thread while the chart is updated on the UI thread, which is
	 * why a copy-on-write list is used.
	 */
	private List<PointValue> mClueValues = new CopyOnWriteArrayList<PointValue>();
	private LineChartData mExposureLineData;
	/**
	 * Screen width in pixels, read in onCreate; the carousel dots use padding 10 when it is 480 or
	 * less and 25 otherwise.
	 */
	private int mwidth = 640;// 手机宽
	/**
	 * Exposure entries with a non-empty exp value, trimmed to the last seven; every chart helper
	 * indexes into it.
	 */
	private List<ExposureDataList> sevenExposure;
	/* 广告 */
	private DisplayMetrics metrics;
	private RoundImageView iv_ad;
	/**
	 * Latest advert list from GetADAsyc. The carousel listeners reduce gallery positions modulo
	 * its size.
	 */
	private List<AdInfo> adInfoList;
	private LinearLayout ll_imgswitch;
	private ImageGallery ad_gallery;
	/**
	 * Dot currently drawn as selected; changePosition resets it before choosing the new one.
	 */
	ImageView currentImg;
	private RelativeLayout rl_ad;
	private TextView tv_ad_title;

	// 二维码
	private ImageView activity_work_bench_title_iv_scan;

	// 是否隐藏提示不认证
	private RelativeLayout goAttestationLayout;
	private TextView go_attestation_layout_hint;
	private ImageView go_attestation_layout_hint_close;
	/**
	 * Raw product entities from GetProductListTask, kept so they can be converted into panel
	 * functions.
	 */
	private List<ProductEntity> listProduct;
	// 广告自播放
	private final int AUTO_MSG = 1;
	/**
	 * Delay in milliseconds before the carousel advances to the next advert.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;// 图片滚动时间
	private Dialog cusPWdialog;
	/**
	 * Main-thread handler for carousel auto-play: AUTO_MSG simulates a right key press, the
	 * gallery selects the next item, and onItemSelected posts the next AUTO_MSG. The two form a
	 * loop that only stops when the message is removed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views are bound in initView before initFrequentlyusedTools and regiserListener run, because
	 * both of those use the bound view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_bench);
		metrics = new DisplayMetrics();
		mwidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initView();
		initFrequentlyusedTools();
		regiserListener();
		Analytics.showPageView("经纪云-"
				+ UtilsLog.version + "-A-" + "经纪云首页_企管");
	}

	/**
	 * All data is re-requested on every resume, so returning to the screen refreshes adverts,
	 * products, the chart and contact details.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// An authstatus of "1" counts as verified and hides the verification prompt; any other
		// value, including null, shows it.
		if (StringUtils.equals("1",
				mApp.getUserInfo().authstatus)) {
			goAttestationLayout.setVisibility(View.GONE);
		} else {
			goAttestationLayout.setVisibility(View.VISIBLE);
		}
		// Stops any pending carousel tick before new advert data arrives; the next tick is
		// scheduled again once the gallery reports a selection.
		mHandler.removeMessages(AUTO_MSG);
		// 获取主页广告
		new GetADAsyc().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// 产品信息
		HashMap<String, String> hashProduct = new HashMap<String, String>();
		// The response comes back through onPost, because this activity is passed as the callback.
		hashProduct.put("messagename", "jjy_getProductLogoJSON");
		// 请求
		GetDataTask tasksProduct = new GetDataTask(hashProduct, 0, this);
		tasksProduct.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// 登录后上报APP名 加密用户名 登录渠道
		HashMap<String, String> hashUserJson = new HashMap<String, String>();
		// Login log report; a null callback means its response is ignored.
		hashUserJson.put("messagename", "jjy_userLoginlogAddJSON");
		hashUserJson.put("sfut", mApp.getUserInfo().sfut_cookie);
		hashUserJson.put("sfyt", mApp.getUserInfo().sfyt);
		hashUserJson.put("loginSource", "2");
		GetDataTask tasksUserJson = new GetDataTask(hashUserJson, 0, null);
		tasksUserJson.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// 业务
		new GetProductListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// 查询专属服务热线电话、置业顾问联系方式
		new GetServicePhoneTask()
				.execute(new String[] { mApp.getUserInfo().city });
		// 店名
		mApp.getUserInfoDataManager().getAppDeptDetail();
		// 置业顾问
		mApp.getUserInfoDataManager().getSalerAndTeamInfo();
		// 获取数据
		new GetExposureDataTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		// 是否认证（未认证，显示带认证布局）
		this.goAttestationLayout = (RelativeLayout) findViewById(R.id.go_attestation_layout);
		this.function_panel_type = (FunctionPanel) findViewById(R.id.function_panel_type);
		this.enterpriseName = (TextView) findViewById(R.id.activity_work_bench_enterprise_name);
		this.activity_work_bench_title_iv_scan = (ImageView) findViewById(R.id.activity_work_bench_title_iv_scan);
		this.go_attestation_layout_hint = (TextView) findViewById(R.id.go_attestation_layout_hint);
		go_attestation_layout_hint
				.setText(Html
						.fromHtml("<font color='#F91543'>认证后可使用完整功能及购买产品，</font>"));

		// Link text appended after the red prompt text so that only this part is clickable.
		String s = "去认证";
		SpannableString ss = new SpannableString(s);
		// The span flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, covering the whole link text from
		// 0 to its length.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Analytics.trackEvent("经纪云-"
						+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击","去认证");
				Intent intent_confirm = new Intent(WorkBenchActivity.this,
						IdentificationActivity.class);
				// Opens the verification screen with request code 300.
				startActivityForResult(intent_confirm, 300);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);// 去掉下划线
				ds.setColor(Color.parseColor("#0D72FF"));
				ds.clearShadowLayer();
				// Makes the press highlight of the clickable text transparent.
				go_attestation_layout_hint.setHighlightColor(getResources()
						.getColor(android.R.color.transparent));
			}
		}, 0, s.length(), 33);
		// LinkMovementMethod is required below, or the TextView would never deliver touches to the
		// ClickableSpan.
		this.go_attestation_layout_hint.append(ss);
		this.go_attestation_layout_hint
				.setMovementMethod(LinkMovementMethod.getInstance());
		this.go_attestation_layout_hint_close = (ImageView) findViewById(R.id.go_attestation_layout_hint_close);
		this.title_tv_left = (TextView) findViewById(R.id.title_tv_left);

		this.gridview_frequentlyused_tools = (MyGridView) findViewById(R.id.gridview_frequentlyused_tools);
		// The popup content is inflated with no parent, so its row views are looked up on
		// popupWindowView rather than through findViewById.
		popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.home_cs_popup_items, null);
		this.rl_cs_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_cs_telephone);
		this.rl_service_name = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_service_name);
		this.rl_consultant_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_consultant_telephone);
		this.rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		this.tv_consultant_name = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_name);
		this.tv_consultant_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_telephone);
		this.tv_service_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_service_telephone);
		this.rlSalerName = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_saler_name);
		this.viewBetweenTelAndName = (View) popupWindowView
				.findViewById(R.id.view_between_tel_and_name);
		this.viewAboveServiceName = (View) popupWindowView
				.findViewById(R.id.view_above_service_name);
		this.viewUnderConsultantTel = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_tel);
		this.viewUnderConsultantLine = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_line);
		this.view_service_line = (View) popupWindowView
				.findViewById(R.id.view_service_line);

		/* 来电展示 */
		this.sevenexposure_chart = (LineChartView) findViewById(R.id.sevenexposure_chart);
		this.ll_sevenexposure_chart = (LinearLayout) findViewById(R.id.ll_sevenexposure_chart);

		/* 广告 */
		this.ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		this.ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);
		this.rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		this.iv_ad = (RoundImageView) findViewById(R.id.iv_ad); // 广告图片
		this.tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);
	}

	/**
	 * Each tile carries a name, a numeric windowId and an icon; the grid click listener switches
	 * on the windowId, so a new tile needs a matching case there.
	 */
	private void initFrequentlyusedTools() {
		this.functionsFrequentlyusedTools = new ArrayList<FunctionEntity>();
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"房源管理",
						193,
						R.drawable.home_frequent_function_house));// 房源管理
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"问答",
						158,
						R.drawable.home_frequent_function_questions));// 问答
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"钱包",
						128,
						R.drawable.home_frequent_function_wallet));// 钱包

		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"房币管理",
						204,
						R.drawable.home_frequent_function_fangcoins));// 房币管理
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"合同管理",
						198,
						R.drawable.home_frequent_function_order));// 订单
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"组织架构",
						197,
						R.drawable.home_frequent_function_structure));// 组织架构
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"服务顾问",
						212,
						R.drawable.home_frequent_function_service));// 服务顾问
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"报买管理",
						200,
						R.drawable.home_frequent_function_apply));// 报买管理
		this.functionsFrequentlyusedTools
				.add(new FunctionEntity(
						"数据中心",
						213,
						R.drawable.home_frequent_function_datacenter));// 数据中心

		this.functionsFrequentlyUsedToolsAdapter = new GridAdapter(
				this.functionsFrequentlyusedTools);
		this.gridview_frequentlyused_tools
				.setAdapter(this.functionsFrequentlyUsedToolsAdapter);
	}

	/**
	 * Registers the activity as click handler for the title scanner, the advert image, the prompt
	 * close button and the popup rows, so those clicks end up in onClick.
	 */
	private void regiserListener() {
		function_panel_type.setOnPanelItemClickListener(this);
		go_attestation_layout_hint_close.setOnClickListener(this);
		gridview_frequentlyused_tools
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes the same list the adapter shows, so it maps straight to
						// the tapped tile.
						FunctionEntity function = functionsFrequentlyusedTools
								.get(position);
						switch (function.windowId) {
						case 193:
							// 统计房源管理
							FUTAnalytics.onEvent("icon-" + "房源管理-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"房源管理");
							// 房源管理
							home_intent = new Intent(WorkBenchActivity.this,
									ReSaleActivity.class);
							startActivity(home_intent);
							break;
						case 158:
							// 统计问答
							FUTAnalytics.onEvent("icon-" + "问答-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页", "点击",
									"问答");
							// 问答
							String urlwenda = "https://m.portal.example/ask/?c=bask&a=index&city="
									+ mApp.getUserInfo().cityshort;
							home_intent = new Intent(mContext,
									BangBrowserActivity.class);
							home_intent.putExtra("wapUrl", urlwenda);
							home_intent.putExtra("title", "房产问答");
							startActivity(home_intent);
							break;
						case 128:
							// 统计钱包
							FUTAnalytics.onEvent("icon-" + "钱包-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"钱包");
							// 钱包
							home_intent = new Intent(mContext,
									WalletActivity.class);
							startActivity(home_intent);
							break;
						case 204:
							// 统计房币管理
							FUTAnalytics.onEvent("icon-" + "房币管理-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"房币管理");
							// 房币管理
							home_intent = new Intent(mContext,
									RealMoneyManagementActivity.class);
							startActivity(home_intent);
							break;
						case 198:
							// 统计订单
							FUTAnalytics.onEvent("icon-" + "合同管理-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"订单");
							// 合同管理
							home_intent = new Intent(mContext,
									EnterpriseOrderListActivity.class);
							startActivity(home_intent);
							break;
						case 197:
							// 统计组织架构
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"组织架构");
							home_intent = new Intent(mContext,
									OrganStructActivity.class);
							startActivity(home_intent);
							break;
						case 200:
							// 统计报买管理
							FUTAnalytics.onEvent("icon-" + "报买管理-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页_企管", "点击",
									"报买管理");
							// 报买管理
							home_intent = new Intent(mContext,
									PortAppilyCompanyActivity.class);
							// Passes on this screen's referrer page names from its own launching
							// intent, so the analytics chain continues into the next screen.
							home_intent
									.putExtra(
											FUTAnalyticsConfig.REFERPAGENAME,
											getIntent()
													.getStringExtra(
															FUTAnalyticsConfig.REFERPAGENAME));
							home_intent
									.putExtra(
											FUTAnalyticsConfig.BEFOREREFERPAGENAME,
											getIntent()
													.getStringExtra(
															FUTAnalyticsConfig.BEFOREREFERPAGENAME));
							startActivity(home_intent);
							break;
						case 213:
							// 统计数据中心
							FUTAnalytics.onEvent("icon-" + "数据中心-",
									new HashMap<String, String>());
							Analytics.trackEvent("经纪云-"
									+ UtilsLog.version + "-A-" + "经纪云首页", "点击",
									"数据中心");
							// The data-center page is opened with the user's city and department
							// id as query parameters.
							String wapurl = "http://charts.portal.example/chartwap/agent.html?idtype=1&city="
									+ mApp.getUserInfo().city
									+ "&deptid="
									+ mApp.getUserInfo().deptid;
							home_intent = new Intent(mContext,
									BangBrowserActivity.class);
							home_intent.putExtra("wapUrl", wapurl);
							home_intent.putExtra("title", "数据中心");
							startActivity(home_intent);
							break;
						case 199:
							home_intent = new Intent(mContext,
									PortManagementActivity.class);
							startActivity(home_intent);
							break;
						case 212:
							// 服务顾问点击
							FUTAnalytics.onEvent("icon-" + "服务顾问-",
									new HashMap<String, String>());
							// Tapping the advisor tile while the popup is showing closes it, so
							// the tile acts as a toggle.
							if (phonePopupWindow != null
									&& phonePopupWindow.isShowing()) {
								phonePopupWindow.dismiss();
								phonePopupWindow = null;
							} else {
								// The popup only opens when at least one of the advisor phone and
								// the service phone is non-empty.
								if (!(StringUtils.isNullOrEmpty(mApp
										.getUserInfo().salertel) && StringUtils
										.isNullOrEmpty(mApp.getUserInfo().servicetel))) {
									showPopup();
								}
							}
							break;
						default:
							break;
						}
					}
				});
		rl_bg.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		this.rl_cs_telephone.setOnClickListener(this);
		iv_ad.setOnClickListener(this);
		// Keeps the dot indicator in step with the gallery and re-arms auto-play on every
		// selection, whether it came from a swipe or from an AUTO_MSG tick.
		ad_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position modulo list size gives the real advert; for example, with 3 adverts
				// gallery position 152 maps to advert 2.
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
		// Builds the landing URL for the tapped advert with the user and device parameters
		// appended, then opens it in the in-app browser.
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("adid", adInfoList.get(arg2 % adInfoList.size()).adid);
				FUTAnalytics.onEvent("广告点击--" + (arg2 % adInfoList.size()), map);
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version + "-A-" + "搜房帮首页", "点击","广告");
				try {
					Intent intent = new Intent(WorkBenchActivity.this,
							BangBrowserActivity.class);
					String url = adInfoList.get(arg2 % adInfoList.size()).clickurl;
					// A URL without "?" gets one, so that the parameters appended below, each
					// starting with "&", land in the query string.
					if (url.lastIndexOf("?") < 0) {
						url = url + "?";
					}
					String waPurl = "";
					// Logged-in users send their own city, agent id and customer id. Otherwise the
					// located city is used, or a fixed default city when no location is known.
					// City names are GBK URL-encoded.
					if (AgentApp.isLogin()) {
						String citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
						waPurl = url + "&agentid="
								+ mApp.getUserInfo().agentid
								+ "&cityname=" + citynew + "&ver="
								+ Apn.version + "&os=android&vrn="
								+ Apn.model + "&coord_b="
								+ UtilsVar.LOCATION_X + "&coord_l="
								+ UtilsVar.LOCATION_Y + "&bid="
								+ mApp.getUserInfo().customerid + "&source="
								+ "jjyclient";
					}else {
						String citynew = "";
						if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
							citynew = URLEncoder.encode(UtilsVar.LOCATION_CITY, "gbk");
						}else {
							citynew = URLEncoder.encode("北京", "gbk");
						}
						waPurl = url + "&cityname=" + citynew
								+ "&ver=" + Apn.version
								+ "&os=android&vrn=" + Apn.model
								+ "&coord_b=" + UtilsVar.LOCATION_X
								+ "&coord_l=" + UtilsVar.LOCATION_Y + "&source="
								+ "jjyclient";
					}
					intent.putExtra("wapUrl", waPurl);
					// The title depends on whether the URL matches the invite page of the test or
					// the live environment, chosen by UtilsLog.isCeshi; any other URL gets the
					// generic activity title.
					if (UtilsLog.isCeshi&& !StringUtils.isNullOrEmpty(url)&& url.contains("http://m.test.portal.example/bInvite.hd")) {
						intent.putExtra("title", "邀请下载");
					}else if(!UtilsLog.isCeshi&& !StringUtils.isNullOrEmpty(url)&& url.contains("http://m.portal.example/bInvite.hd")){
						intent.putExtra("title", "邀请下载");
					}else{
						intent.putExtra("title", "活动详情");
					}
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		activity_work_bench_title_iv_scan.setOnClickListener(this);
	}

	/**
	 * Dots are matched to adverts by child index in ll_imgswitch, which GetADAsyc fills with one
	 * dot per advert in list order.
	 */
	protected void changePosition(int position) {
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn_selected);
		}
	}
	/**
	 * Three layouts are covered: service phone only, both phones, and advisor phone only. Each one
	 * toggles the advisor and service rows and their dividers. The case where both are empty is
	 * never reached from the grid handler.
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
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rlSalerName.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewBetweenTelAndName.setVisibility(View.VISIBLE);
			viewAboveServiceName.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:"
					+ mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);

		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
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
			tv_consultant_name.setText("联系专属服务顾问:"
					+ mApp.getUserInfo().salername);
		}
		// Both branches create a new full-screen focusable window centred on the decor view. They
		// differ only in whether touches outside the window are reported; a transparent background
		// drawable is set in each.
		if (phonePopupWindow == null) {
			phonePopupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			phonePopupWindow
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			phonePopupWindow.setOutsideTouchable(true);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		} else {
			phonePopupWindow = null;
			phonePopupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			phonePopupWindow
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			phonePopupWindow.setOutsideTouchable(false);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		}
	}

	/**
	 * super.onClick runs first so that BaseActivity can handle its shared views before the ids
	 * handled here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_work_bench_title_iv_scan:
			Intent scanner = new Intent(WorkBenchActivity.this,
					CaptureActivity.class);
			startActivity(scanner);
			break;
		// The single-image advert always uses the first advert in adInfoList.
		case R.id.iv_ad:
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version + "-A-" + "搜房帮首页", "点击","广告");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("adid", adInfoList.get(0).adid);
			FUTAnalytics.onEvent("广告点击--" + 0, map);
			try {
				Intent intent = new Intent(WorkBenchActivity.this,BangBrowserActivity.class);
				String url = adInfoList.get(0).clickurl;
				String waPurl =url;
				// Parameters are appended only to URLs containing the sjjyactivity= marker; other
				// URLs are opened exactly as received.
				if(waPurl.contains("sjjyactivity=")){
					String citynew = "";
					if (AgentApp.isLogin()) {
						citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
						waPurl  = waPurl + "&agentid=" + mApp.getUserInfo().agentid
								+ "&cityname=" + citynew
								+ "&ver=" + Apn.version
								+ "&os=android&vrn=" + Apn.model
								+ "&coord_b=" + UtilsVar.LOCATION_X
								+ "&coord_l=" + UtilsVar.LOCATION_Y
								+ "&bid="+ mApp.getUserInfo().customerid
								+ "&source=" + "jjyclient";
					}else {
						if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
							citynew = URLEncoder.encode(UtilsVar.LOCATION_CITY, "gbk");
						}else {
							citynew = URLEncoder.encode("北京", "gbk");
						}
						waPurl  = waPurl + "&cityname=" + citynew
								+ "&ver=" + Apn.version
								+ "&os=android&vrn=" + Apn.model
								+ "&coord_b=" + UtilsVar.LOCATION_X
								+ "&coord_l=" + UtilsVar.LOCATION_Y
								+ "&source=" + "jjyclient";
					}
				}
				intent.putExtra("wapUrl", waPurl);
				// Asks the browser screen to show the page's own title instead of a fixed one.
				intent.putExtra("isUseWapTitle", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.go_attestation_layout_hint_close:
			this.goAttestationLayout.setVisibility(View.GONE);
			break;
		case R.id.rl_bg:
			// Tapping the popup background closes it and clears the field, so the next advisor tap
			// opens a fresh window.
			if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
				phonePopupWindow.dismiss();
				phonePopupWindow = null;
			}
			break;
		case R.id.rl_consultant_telephone:
			HashMap<String, String> mapPhone = new HashMap<String, String>();
			mapPhone.put("phone", mApp.getUserInfo().salertel);
			FUTAnalytics.onEvent("专属服务顾问-拨打服务顾问电话-", mapPhone);
			IntentUtils.dialPhone(this, mApp.getUserInfo().salertel, true);
			// These rows exist only inside the popup, so a popup is showing whenever this runs.
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		case R.id.rl_cs_telephone:
			HashMap<String, String> mapTel = new HashMap<String, String>();
			mapTel.put("tel", mApp.getUserInfo().servicetel);
			FUTAnalytics.onEvent("联系客服-拨打客服电话-", mapTel);
			IntentUtils.dialPhone(this, mApp.getUserInfo().servicetel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		default:
			break;
		}
	}

	/**
	 * 点击框框的处理*
	 */
	@Override
	public void onPaelItemClick(FunctionEntity function) {
		// Product types 0, 13, 2, 4, 6, 7 and 8 all open the same detail screen with the type
		// passed along; any other type does nothing.
		if ("0".equals(function.productType)) {
			// 点击跳详情页
			Intent intent = new Intent(this, ProductDetailOtherActivity.class);
			intent.putExtra("producttype", function.productType);
			startActivity(intent);
		} else if ("13".equals(function.productType)) {
			// 点击跳详情页
			Intent intent = new Intent(this, ProductDetailOtherActivity.class);
			intent.putExtra("producttype", function.productType);
			startActivity(intent);
		} else if ("2".equals(function.productType)
				|| "4".equals(function.productType)
				|| "6".equals(function.productType)
				|| "7".equals(function.productType)
				|| "8".equals(function.productType)) {
			// 点击详情docu页
			Intent intent = new Intent(this, ProductDetailOtherActivity.class);
			intent.putExtra("producttype", function.productType);
			startActivity(intent);
		}
	}
	/**
	 * Callback of the product-logo GetDataTask from onResume. A code of "100" replaces the
	 * app-wide product list and refreshes the panel; parse errors are ignored.
	 */
	@Override
	public void onPost(String result) {
		if (!StringUtils.isNullOrEmpty(result)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<JsonRootEntity<ArrayList<FunctionEntity>>>() {
				}.getType();
				JsonRootEntity<ArrayList<FunctionEntity>> root = gson.fromJson(
						result, type);
				if (root != null && "100".equals(root.getCode())) {
					ArrayList<FunctionEntity> data = root.getData();
					if (data != null) {
						ArrayList<FunctionEntity> products = new ArrayList<FunctionEntity>();
						for (int i = 0; i < data.size(); i++) {
							FunctionEntity item = data.get(i);
							// Each server item is copied into a new FunctionEntity built from its
							// name, id, type, logo and detail URL.
							products.add(new FunctionEntity(
									item.productName, item.productid,
									item.productType, item.logo,
									item.wapDetailUrl));
						}
						mApp.setProducts(products);
						function_panel_type.update();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads banner adverts as XML. A null result or an empty list hides the advert area, one
	 * advert shows the static image and more than one shows the rotating gallery.
	 */
	class GetADAsyc extends AsyncTask<Void, Void, QueryResult<AdInfo>> {
		/**
		 * Any exception leaves the result null, so onPostExecute hides the advert area.
		 */
		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {
			QueryResult<AdInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_getadinfos");
				map.put("city", StringUtils.getCityForFang());
				map.put("pf", "APP");
				map.put("pne", "sy_sjjy_app");
				map.put("ane", "banner");
				map.put("op", "1");
				result = AgentApi.getQueryResultByPullXml(map, "root", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				adInfoList = result.getList();
				int dp_90 = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
								.getDisplayMetrics());
				if (adInfoList.size() == 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.GONE);
					iv_ad.setVisibility(View.VISIBLE);
					tv_ad_title.setVisibility(View.VISIBLE);
					ad_gallery.setVisibility(View.GONE);

					// The height is 21/64 of the current image width; for example, a width of 640
					// px gives 210 px.
					int adPictureHight = iv_ad.getWidth()*21/64;
					//根据显示的宽度计算实际显示的高度
					RelativeLayout.LayoutParams paramsObject = new RelativeLayout.LayoutParams(iv_ad.getWidth(), adPictureHight);
					// The single advert keeps the full list here, so getAdIds sends one id.
					iv_ad.setLayoutParams(paramsObject);
					Glide.with(WorkBenchActivity.this)
							.load(adInfoList.get(0).gifsrc)
							.centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(iv_ad);
					/* 广告点击量 */
					new GetADStatisticsTask(getAdIds(adInfoList))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else if (adInfoList.size() > 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.VISIBLE);
					iv_ad.setVisibility(View.GONE);
					tv_ad_title.setVisibility(View.GONE);
					ad_gallery.setVisibility(View.VISIBLE);
					// 动态添加小圆点
					ll_imgswitch.removeAllViews();
					
					// Shuffling changes the advert order on each load; the dots are rebuilt to
					// match the new list.
					Collections.shuffle(adInfoList);

					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView img = new ImageView(mContext);
						img.setImageResource(R.drawable.ad_switcher_btn);
						if (mwidth <= 480 ) {
							img.setPadding(10, 0, 0, 15);
						}else {
							img.setPadding(25, 0, 0, 15);
						}
						ll_imgswitch.addView(img);
					}
					HomeAdAdapter hh = new HomeAdAdapter(WorkBenchActivity.this
							, adInfoList, ad_gallery.getWidth(), iv_ad.getWidth()*21/64);
					ad_gallery.setAdapter(hh);
					// size*50 is a multiple of the list size, so the first selected position maps
					// to advert 0 through the modulo in onItemSelected.
					ad_gallery.setSelection(adInfoList.size() * 50);
					/* 广告点击量 */
					new GetADStatisticsTask(getAdIds(adInfoList))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					rl_ad.setVisibility(View.GONE);
				}
			} else {
				rl_ad.setVisibility(View.GONE);
			}

		}
	}
	/* 下面是实时积极曝光效果图 */

	class GetExposureDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * 曝光图表数据
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Requests the department's exposure series for the logged-in user's deptid; a failure
			// returns null and hides the chart.
			String result = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("messagename", "jjy_getagentcloud");
				param.put("type", "appdept");
				param.put("deptid", mApp.getUserInfo().deptid);
				result = AgentApi.getString(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Only a message of "Success" with a non-empty content list can show the chart.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				try {
					Gson gson = new Gson();
					ExposureDataEntity root = gson.fromJson(result, ExposureDataEntity.class);
					if (root != null && "Success".equals(root.message)) {
						ArrayList<ExposureDataList> data = root.content;
						if (data != null && data.size() > 0) {
							sevenExposure = new ArrayList<ExposureDataList>();
							for (ExposureDataList entity : data) {
								if (!StringUtils.isNullOrEmpty(entity.exp)) {
									sevenExposure.add(entity);
								}
							}
							int count = sevenExposure.size();
							if (count == 0) {
								ll_sevenexposure_chart.setVisibility(View.GONE);
							} else if (count > 0 && count <= 7) {
								ll_sevenexposure_chart.setVisibility(View.VISIBLE);
							} else {
								ll_sevenexposure_chart.setVisibility(View.VISIBLE);
								// Keeps the most recent seven entries; for example, 10 entries
								// become subList(3, 10).
								sevenExposure= sevenExposure.subList(sevenExposure.size() - 7, sevenExposure.size());
							}
							ll_sevenexposure_chart.setVisibility(View.VISIBLE);
							// 折线图
							changeExposureLinesDatas();
						} else {
							ll_sevenexposure_chart.setVisibility(View.GONE);
						}
					} else {
						ll_sevenexposure_chart.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ll_sevenexposure_chart.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Top of the value scale, set by getMaxValue; get5ChartNumber, the y axis labels and
	 * initViewPort all read it.
	 */
	private int maxValue = 0;
	/**
	 * Index of the next point to draw, or -1 before the first tick.
	 */
	private int linePosition = -1;
	/**
	 * 拼装曝光展示数据源，并逐点绘制折线
	 */
	private void changeExposureLinesDatas() {
		// Labels and the scale must be computed before the timer starts, because every tick reads
		// mAxisXValues and maxValue.
		getAxisXLables();// 获取x轴的标注
		getMaxValue();
		mClueValues.clear();
		timer = new Timer();
		linePosition = -1;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isFinish) {
					if (linePosition > sevenExposure.size() - 1) {// 动画结束
						isFinish = true;
						if (null != timer) {
							timer.cancel();
						}

					} else {
						if (linePosition == -1) { // 第一次不画
							isFinish = false;
						} else {
							mClueValues
									.add(new PointValue(linePosition, get5ChartNumber(Integer
									.parseInt(sevenExposure
											.get(linePosition).exp))));
							Line line = new Line(mClueValues).setColor(Color
									.parseColor("#56A2F4"));// 折线的颜色
							List<Line> lines = new ArrayList<Line>();
							line.setShape(ValueShape.CIRCLE);// 折线图上每个数据点的形状
							line.setCubic(false); // 曲线是否平滑
							line.setFilled(false); // 是否填充曲线的面积
							line.setHasLabels(false); // 曲线的数据坐标是否加上备注
							line.setHasLines(true);
							line.setHasPoints(false);// 是否用圆点表示
							line.setPointRadius(4);
							lines.add(line);
							mExposureLineData = new LineChartData();
							mExposureLineData.setLines(lines);
							// 设置轴线坐标
							Axis axisX = new Axis();// 横坐标
							axisX.setHasTiltedLabels(false);
							axisX.setTextColor(Color.parseColor("#8D9496"));// 灰色
							axisX.setTextSize(10);// 设置字体大小
							axisX.setValues(mAxisXValues);
							mExposureLineData.setAxisXBottom(axisX);
							axisX.setHasLines(false);

							Axis axisY = new Axis(); // 纵坐标
							axisY.setHasLines(true);
							axisY.setHasSeparationLine(false);
							axisY.setTextSize(10);
							axisY.setTextColor(Color.parseColor("#8D9496"));
							axisY.setLineColor(Color.parseColor("#BDC3C4"));//线的颜色灰色
							List<AxisValue> axisYValue = new ArrayList<AxisValue>();
							// 第一格对应 0~5，其余各格均分 5~maxValue
							for (int i = 0; i < 6; i++) {
								// The axis value is a chart position and the label is a real
								// exposure; a position p of one grid step or more shows p minus 5
								// plus one step over 5. With maxValue 45 the step is 10, labels
								// sit at 0, 10, 20, 30, 40, 50, and they read 0, 5, 15, 25, 35,
								// 45.
								if (i == 0) {
									AxisValue value = new AxisValue(i);
									value.setLabel(i + "");
									axisYValue.add(value);
								} else if(i == 1){
									AxisValue value = new AxisValue((maxValue-5)/4);
									String label = "5";
									value.setLabel(label);
									axisYValue.add(value);
								} else {
									AxisValue value = new AxisValue((maxValue-5)/4*i);
									String label = (maxValue-5)/4*(i-1)+5+"";
									value.setLabel(label);
									axisYValue.add(value);
								}
							}
							axisY.setValues(axisYValue);// 设置y轴
							mExposureLineData.setAxisYLeft(axisY);
							// The chart view is changed on the UI thread, not on this timer's thread.
							final LineChartData data = mExposureLineData;
							// A new LineChartData with all points so far is pushed on each tick,
							// so the line grows by one point every 100 ms.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 给表格添加数据
									sevenexposure_chart
											.setLineChartData(data);
									// 禁止缩放和点击
									sevenexposure_chart.setZoomType(null);
									sevenexposure_chart.setClickable(false);
									// 设置最大视图和当前视图，分别代表显示的最大区域和一开始显示的区域，如果不同，多出来的部分可以手动滑动
									final Viewport viewport = initViewPort();
									sevenexposure_chart.setMaximumViewport(viewport);
									sevenexposure_chart.setCurrentViewport(viewport);
								}
							});
						}
						linePosition++;
					}

				} else {
					// The first tick never draws: it only moves linePosition from -1 to 0,
					// whichever branch it takes, so drawing starts on the second tick.
					if (linePosition == -1) {
						isFinish = false;
						linePosition++;
					}
				}
			}
		}, 0, 100);
	}
		/**
		 * Values up to 5 are stretched over the first grid step and larger values sit one unit per
		 * exposure above it. With maxValue 45 the step is 10, so 3 maps to 40*3/20 = 6, 5 maps to
		 * 10 and 20 maps to 10+15 = 25.
		 */
		public int get5ChartNumber(int num) {
		return (num<=5)?(maxValue-5)*(num)/20 : ((maxValue - 5) / 4 + (num - 5));
	}
	/**
	 * Each label drops the first four characters of the date string. Seven or fewer entries get
	 * one label each; longer lists get labels at 0, five steps of size/6 and the last index.
	 */
	private void getAxisXLables() {
		mAxisXValues.clear();
		if (sevenExposure.size() > 7) {// 获取6个x轴的值
			mAxisXValues.add(new AxisValue(0).setLabel(sevenExposure.get(0).date.substring(4)));
			int a = sevenExposure.size();
			int b = a / 6;
			for (int j = 1; j < 6; j++) {
				mAxisXValues.add(new AxisValue(j * b).setLabel(sevenExposure.get(j * b).date.substring(4)));
			}
			mAxisXValues.add(new AxisValue(sevenExposure.size() - 1).setLabel(sevenExposure.get(sevenExposure.size() - 1).date.substring(4)));
		} else {
			for (int i = 0; i < sevenExposure.size(); i++) {
				mAxisXValues.add(new AxisValue(i).setLabel(sevenExposure.get(i).date.substring(4)));
			}
		}
	}
	/**
	 * Throws NumberFormatException on a non-numeric exp; GetExposureDataTask catches it and does
	 * not draw the chart.
	 */
	private void getMaxValue() {
		maxValue = 0;
		for (int i = 0; i < sevenExposure.size(); i++) {
			int value = Integer.parseInt(sevenExposure.get(i).exp);
			if (value > maxValue) {
				maxValue = value;
			}
		}
		// A floor of 45 keeps the scale readable for small values. Larger maxima are rounded up so
		// that (maxValue-5) is a multiple of 8; for example, a peak of 60 gives (55/8+1)*8+5 = 61,
		// and the step becomes 14.
		if(maxValue<45){
			maxValue=45;
		}else{
			// 取整，使 (maxValue - 5) 为 8 的倍数
			maxValue = ((maxValue-5)/8+1)*8+5;
		}
	}
	private Viewport initViewPort() {
		Viewport port = new Viewport();
		// The top is five grid steps, which matches the highest y label; with maxValue 45 that is
		// (45-5)/4*5 = 50.
		port.top = (maxValue-5)/4*5;
		port.bottom = 0;
		port.left = 0;
		port.right = sevenExposure.size() - 1;
		return port;
	}

	/**
	 * 常用工具列表
	 */
	class GridAdapter extends BaseAdapter {

		/**
		 * Holds the list passed to the constructor, so the adapter shows that same list rather
		 * than a copy.
		 */
		private List<FunctionEntity> functions;

		public GridAdapter(List<FunctionEntity> functions) {
			this.functions = functions;
		}

		@Override
		public int getCount() {
			return this.functions.size();
		}

		@Override
		public Object getItem(int position) {
			return this.functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A view is inflated on every call and its point indicator is always hidden.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view
					.findViewById(R.id.iv_function_icon);
			ImageView iv_function_point = (ImageView) view
					.findViewById(R.id.iv_function_point);
			TextView tv_function_name = (TextView) view
					.findViewById(R.id.tv_function_name);
			FunctionEntity function = this.functions.get(position);
			tv_function_name.setText(function.name);
			tv_function_name.setTextColor(Color.parseColor("#394043"));
			iv_function_icon.setImageResource(function.imageResId);
			iv_function_point.setVisibility(View.GONE);
			return view;
		}
	}

	/**
	 * Reports which adverts were shown by sending their comma-joined ids; the response is not
	 * used.
	 */
	class GetADStatisticsTask extends AsyncTask<Void, Void, String> {
		String ids;

		public GetADStatisticsTask(String ids) {
			super();
			this.ids = ids;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_getcountua");
				map.put("id", ids);
				result = AgentApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	// 获取点击量id
	private String getAdIds(List<AdInfo> AdInfo1) {
		// Joins the advert ids with commas and no trailing separator; for example, ids 11, 12 and
		// 13 give "11,12,13", and an empty list gives "".
		String ids = "";
		for (AdInfo ad : AdInfo1) {
			if ("".equals(ids)) {
				ids = ad.adid;
			} else {
				ids += "," + ad.adid;
			}
		}
		return ids;
	}

	/**
	 * Loads the product list for the panel with a JSON body, using the login city, the located
	 * city or a fixed default city, in that order.
	 */
	class GetProductListTask extends
	AsyncTask<Void, Void, ProductListEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isFinishing())
				return;
		}
		@Override
		protected ProductListEntity doInBackground(Void... params) {
			ProductListEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjyqg_getProductListJSON");
			JSONObject json = new JSONObject();
			try {
				if (AgentApp.isLogin()) {
					json.put("cityname", mApp.getUserInfo().city);
				}else {
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
						json.put("cityname", UtilsVar.LOCATION_CITY);
					}else {
						json.put("cityname", "北京");
					}
				}
				// searchtype is sent as an empty string.
				json.put("searchtype", "");
				map.put("json", json.toString());
				// A network or parse exception leaves the result null, which onPostExecute reports
				// as a network failure.
				String baseResult = AgentApi.getStringPost(map);
				Gson gson = new Gson();
				result = gson.fromJson(baseResult, ProductListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ProductListEntity result) {
			super.onPostExecute(result);
			// Skips all view updates once the activity is finishing.
			if (isFinishing())
				return;
			if (result != null) {
				if ("100".equals(result.code)) {
					ProductListDataEntity entitydata = result.data;
					if (entitydata != null) {
						listProduct = entitydata.data;
						if (listProduct != null && listProduct.size() > 0) {
							functions = new ArrayList<FunctionEntity>();
							for (int i = 0; i < listProduct.size(); i++) {
								ProductEntity entity = listProduct.get(i);
								// Null entities are skipped, so the panel can hold fewer items
								// than the server returned.
								if (entity != null) {
									functions.add(new FunctionEntity(
											entity.productName, "", false,
											entity.productid, entity.productType));
								}
							}
							function_panel_type.setFunctions(functions);
						}
					}
				} else {
					// A non-"100" code shows the server's own message as a toast.
					Utils.toast(WorkBenchActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(WorkBenchActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}



	/**
	 * Stops carousel auto-play while the screen is hidden; onResume reloads the adverts, and
	 * auto-play restarts once the gallery reports a selection.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(AUTO_MSG);
	}

	/**
	 * Removing the pending message keeps the handler from acting on the gallery after the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(AUTO_MSG);
	}
}
