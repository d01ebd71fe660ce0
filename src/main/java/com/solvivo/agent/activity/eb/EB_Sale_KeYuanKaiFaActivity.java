/*
 * Shows an agent's lead lists in one pull-to-refresh list, split across six radio tabs: 我的预约,
 * 我的来电, 采集客源, 潜客推荐, 打给业主 and 我的访客. The static checkId_TOP holds the current tab label, and every
 * branch compares against it. Tab clicks, search results and detail-screen results set that label
 * and then start one of three AsyncTasks. YuYueAsyncTask and CJKeYuanAsyncTask page through server
 * results using the shared page and count fields and a "load more" footer. GetVisitorsAsyncTask
 * loads all visitors in one request. Tapping a contactable visitor opens a confirm dialog that
 * sends a chat message through ChatService and records the visitor–agent pair in a local SQLite
 * table, so the same visitor is not messaged twice.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.WebActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.DianShang_CJKeYuan;
import com.solvivo.agent.entity.DianShang_KeYuanKaiFa;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.Visiter;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.database.DatabaseHelper;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Also acts as MainActivity's right-button listener; handlerRightBtn2 opens the same search screen
 * as the header's right button.
 */
public class EB_Sale_KeYuanKaiFaActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang;
	private TextView tv_title_dianshang;
	private NewPullToRefreshListView lv_data;
	private LinearLayout ll_error, ll_nodata;
	private TextView tv_nodata;
	private View in_diangshang_title;
	// 搜索的默认参数
	private String reviewStatus;// 审核状态
	private String purposeDistrict;// 区县
	private String purposeComArea;// 商圈
	/**
	 * Sent only by CJKeYuanAsyncTask; initMoRen clears it, and initSearch does not set it.
	 */
	private String webSite;// 客源来源
	private String houseType;// 用途
	/**
	 * Copied from a successful visitor response; VisitorAdapter replaces an empty value with "3"
	 * when it binds rows.
	 */
	private String agenelevel;// 用于区分显示我的访客小头像

	// 默认进去时候获取的网络数据
	public static String checkId_TOP = "我的预约";
	/**
	 * Static flag set on every onCreate from the "ishome" extra.
	 */
	public static boolean isFromHome = false;
	private RadioGroup rg;
	private RadioButton rbtn1, rbtn2, rbtn3, rbtn4, rbtn5, rbtn6;
	// 分页动画部分
	private ImageView iv_bottom_line;
	/**
	 * One sixth of the screen width, because there are six tabs; typeChangeAnim multiplies it by
	 * the tab index.
	 */
	private int position_one;
	private DisplayMetrics metrics;

	/**
	 * Single "load more" footer row, inflated once; the item listener recognises a tap on it by
	 * comparing the clicked view with this instance.
	 */
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;

	/**
	 * Index of the next page to request, starting at 1. Tab changes, searches and detail results
	 * reset it to 1, and the paging tasks increment it only after a page has loaded.
	 */
	private int page = 1;
	/**
	 * Total reported by the server for paged tabs, or the size of the visitor list; the footer
	 * decisions compare it against PAGE_SIZE * page.
	 */
	private int count = 0;

	/**
	 * While false, onCheckedChanged skips its own load; onActivityResult sets it false so that its
	 * setChecked call does not start a second, unfiltered request.
	 */
	private boolean isFresh = true;
	private boolean isSearch = false;// 是否是搜索
	/**
	 * Backing list for the visitor adapter; GetVisitorsAsyncTask clears and refills it rather than
	 * replacing it.
	 */
	private List<Visiter> visitors;
	private VisitorAdapter visitorAdapter;
	private ArrayList<DianShang_KeYuanKaiFa> listYuYues;
	private ArrayList<DianShang_KeYuanKaiFa> listCalls;
	private ArrayList<DianShang_KeYuanKaiFa> listTuiJians;
	private ArrayList<DianShang_KeYuanKaiFa> listCallOwners;
	private ArrayList<Visiter> listVisitors;// 我的访客
	private ArrayList<DianShang_CJKeYuan> listCJKeYuans;// 采集客源
	private YuYueAdapter callAdapter, yuYueAdapter, tuiJianaAdapter, callOwnersAdapter;// 来电、预约、推荐、打给业主的数据适配器
	private CJKeYuanAdapter cjKeYuanAdapter;
	/**
	 * Raw "ishome" extra; when it is null, onResume re-selects the radio button that matches
	 * checkId_TOP.
	 */
	String fromhome;
	Visiter visiter;
	private Dialog dialog;
	private LinearLayout ll_visitor_title, ll_visitor_open;
	private TextView tv_visitor_no_data, tv_visitor_no_data_desp;
	private RelativeLayout rl_nodata_visitor;

	/**
	 * Layout and views must exist before the title visibility is chosen, and the data and
	 * listeners must be set up before the first load starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_sale_keyuankaifa);
		initView();
		fromhome = getIntent().getStringExtra("ishome");
		if (fromhome != null && "home".equals(fromhome)) {
			in_diangshang_title.setVisibility(View.VISIBLE);
			isFromHome = true;
		} else {
			in_diangshang_title.setVisibility(View.GONE);
			isFromHome = false;
		}
		initData();
		registerListener();
		// Only the 预约 and 访客 tabs load here. For 访客, calling setChecked on an already-checked
		// button fires no change event, so the task is started directly; otherwise the listener
		// starts it. Other tabs load when onResume's setChecked changes the checked button.
		if ("我的预约".equals(checkId_TOP)) {
			initMoRen();
			new YuYueAsyncTask().execute();
		} else if ("我的访客".equals(checkId_TOP)) {
			typeChangeAnim(5, 5);
			if (rbtn6.isChecked()) {
				new GetVisitorsAsyncTask().execute();
			} else {
				rbtn6.setChecked(true);
			}
		}
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-客源开发页");
	}

	/**
	 * Registers this activity with ChatService while it is in front; onDestroy clears the
	 * reference.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ChatService.CurrentChatSelectedClientsActivity = this;
		// When the activity was not opened from home, the indicator and radio state are brought
		// back in line with the static tab label; a changed check also triggers that tab's load
		// through the listener.
		if (fromhome == null) {
			if ("我的预约".equals(checkId_TOP)) {
				typeChangeAnim(0, 0);
				rbtn1.setChecked(true);
			} else if ("我的来电".equals(checkId_TOP)) {
				typeChangeAnim(1, 1);
				rbtn2.setChecked(true);
			} else if ("采集客源".equals(checkId_TOP)) {
				typeChangeAnim(2, 2);
				rbtn3.setChecked(true);
			} else if ("潜客推荐".equals(checkId_TOP)) {
				typeChangeAnim(3, 3);
				rbtn4.setChecked(true);
			} else if ("打给业主".equals(checkId_TOP)) {
				typeChangeAnim(4, 4);
				rbtn5.setChecked(true);
			} else if ("我的访客".equals(checkId_TOP)) {
				typeChangeAnim(5, 5);
				rbtn6.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatService.CurrentChatSelectedClientsActivity = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Resets the shared tab and filters so the next instance starts on 我的预约 without a search.
		checkId_TOP = "我的预约";
		initMoRen();
	}

	private void initView() {
		// Footer views are looked up once here and reused by both paging tasks to show the loading
		// and retry states.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		in_diangshang_title = findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("客源开发");
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
		rbtn3 = (RadioButton) findViewById(R.id.rbtn3);
		rbtn4 = (RadioButton) findViewById(R.id.rbtn4);
		rbtn5 = (RadioButton) findViewById(R.id.rbtn5);
		rbtn6 = (RadioButton) findViewById(R.id.rbtn6);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		ll_visitor_title = (LinearLayout) findViewById(R.id.ll_visitor_title);
		ll_visitor_open = (LinearLayout) findViewById(R.id.ll_visitor_open);
		rl_nodata_visitor = (RelativeLayout) findViewById(R.id.rl_nodata_visitor);
		tv_visitor_no_data_desp = (TextView) findViewById(R.id.tv_visitor_no_data_desp);
		tv_visitor_no_data = (TextView) findViewById(R.id.tv_visitor_no_data);
	}

	private void initData() {
		// The screen metrics must be filled before initWidth computes the tab width.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();

		listCJKeYuans = new ArrayList<DianShang_CJKeYuan>();
		listYuYues = new ArrayList<DianShang_KeYuanKaiFa>();
		listCalls = new ArrayList<DianShang_KeYuanKaiFa>();
		listTuiJians = new ArrayList<DianShang_KeYuanKaiFa>();
		cjKeYuanAdapter = new CJKeYuanAdapter(mContext, listCJKeYuans);
		yuYueAdapter = new YuYueAdapter(mContext, listYuYues);
		callAdapter = new YuYueAdapter(mContext, listCalls);
		tuiJianaAdapter = new YuYueAdapter(mContext, listTuiJians);
		callOwnersAdapter = new YuYueAdapter(mContext, listCallOwners);

		visitors = new ArrayList<Visiter>();
		visitorAdapter = new VisitorAdapter(mContext, listVisitors);

		// 我的预约 is the default adapter until a load swaps in the adapter for the active tab.
		lv_data.setAdapter(yuYueAdapter);
	}

	/**
	 * 获取默认数据
	 */
	private void initMoRen() {
		// Clears the search state; with isSearch false, an empty result shows 暂无记录 instead of
		// 无搜索结果.
		isSearch = false;
		reviewStatus = "0";
		purposeDistrict = "";
		purposeComArea = "";
		webSite = "";
		houseType = "";
	}

	private void registerListener() {
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
		// 打开 我的访客
		ll_visitor_open.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// A footer tap loads the page number already held in page, which was advanced after
			// the last successful load.
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				if ("采集客源".equals(checkId_TOP)) {// 采集客源刷新方法
					new CJKeYuanAsyncTask().execute();
				} else {
					new YuYueAsyncTask().execute();
				}
			} else if ("我的访客".equals(checkId_TOP)) {
				// Shifts the list position by one to index visitors, the same one-row offset the
				// paging tasks use in setSelection.
				Visiter visiter = visitors.get(position - 1);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-我的访客", "点击", "IM聊天");
				// cancontacted "1" opens the send dialog only if the visitor has a name and no
				// local record of a message yet; an existing record shows a toast instead. "0"
				// shows the expired-contact toast.
				if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {
					if (visiter.cancontacted.equals("1")) { // 可以联系
						if (!StringUtils.isNullOrEmpty(visiter.tempname) && !checkDatabase(visiter.tempname)) {
							showDialog(visiter.projname, visiter.tempname);
							// Set right after the dialog is shown; the send happens later from the
							// button, so sendMessage sees this name when it writes the record.
							userName = visiter.tempname;
						} else if (checkDatabase(visiter.tempname)) {
							Utils.toast(mContext, "您已经向他发送过消息了，耐心等待用户回复吧！");
						}
					} else if (visiter.cancontacted.equals("0")) {// 超过联系时间
						Utils.toast(EB_Sale_KeYuanKaiFaActivity.this, "已超过可以交谈的期限（3天），下次早点下手吧！");
					}
				}
			}
		}
	};

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every paged case moves the indicator, sets the tab label and resets page to 1 before
			// any task is built, because each task captures checkId_TOP when it is constructed.
			// The 访客 case ignores isFresh and always reloads.
			switch (checkedId) {
			case R.id.rbtn1:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的预约列表页-电商买卖");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "我的预约");
				typeChangeAnim(0, 0);
				checkId_TOP = "我的预约";
				page = 1;
				if (isFresh) {
					initMoRen();
					new YuYueAsyncTask().execute();
				}
				break;
			case R.id.rbtn2:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的来电列表页-电商买卖");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "我的来电");
				typeChangeAnim(1, 1);
				checkId_TOP = "我的来电";
				page = 1;
				if (isFresh) {
					initMoRen();
					new YuYueAsyncTask().execute();
				}
				break;
			case R.id.rbtn3:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-采集客源页");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "采集客源");
				typeChangeAnim(2, 2);
				checkId_TOP = "采集客源";
				page = 1;
				if (isFresh) {
					initMoRen();
					new CJKeYuanAsyncTask().execute();
				}
				break;
			case R.id.rbtn4:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-潜客推荐页-电商");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "潜客推荐");
				typeChangeAnim(3, 3);
				checkId_TOP = "潜客推荐";
				page = 1;
				if (isFresh) {
					initMoRen();
					new YuYueAsyncTask().execute();
				}
				break;
			case R.id.rbtn5:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-打给业主列表页-电商买卖");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "打给业主");

				typeChangeAnim(4, 4);
				checkId_TOP = "打给业主";
				page = 1;
				if (isFresh) {
					initMoRen();
					new YuYueAsyncTask().execute();
				}
				break;
			case R.id.rbtn6:
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-客源开发-我的访客-买卖");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源列表页-客源开发", "点击", "我的访客");
				typeChangeAnim(5, 5);
				checkId_TOP = "我的访客";
				new GetVisitorsAsyncTask().execute();
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// A tap on the error panel retries the current tab with the current page, so a failed
		// later page is requested again.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			if ("采集客源".equals(checkId_TOP)) {
				new CJKeYuanAsyncTask().execute();
			} else if ("我的访客".equals(checkId_TOP)) {
				new GetVisitorsAsyncTask().execute();
			} else {
				new YuYueAsyncTask().execute();
			}
			break;
		// 打开我的访客说明界面！
		case R.id.ll_visitor_open:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-我的访客列表页", "点击", "查看更多访客");
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("wapUrl", "http://wap.agent-portal.example/zt/index02.html");
			intent.putExtra("title", "我的访客开通说明");
			startActivity(intent);
			break;
		case R.id.ll_header_left_dianshang:// 返回
			finish();
			break;
		case R.id.ll_header_right_dianshang:// 搜索
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-客源开发页", "点击", "搜索");
			Intent intent2 = new Intent(mContext, EB_KeYuan_SearchActivity.class);
			intent2.putExtra("type", "客源开发");
			intent2.putExtra("checked", checkId_TOP);
			intent2.putExtra("whereFrom", "sale_KeYuanKaiFaList");
			// Request code 11 is not checked; onActivityResult branches on resultCode, where the
			// search screen's result code 11 carries the chosen tab in "fenlei".
			startActivityForResult(intent2, 11);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1000–1004 come from the detail screens opened by the adapters; each reloads
		// page 1 of its tab with the filters cleared.
		switch (resultCode) {
		case 11:
			isSearch = true;
			Bundle bundle = data.getExtras();
			String choose = bundle.getString("fenlei");
			// If the search chose a different tab, setChecked will fire the listener, so isFresh
			// is turned off to keep the listener from loading without the filters. The order
			// matters: setChecked, then initSearch, then setting the tab label, then the task,
			// which captures that label.
			if (!choose.equals(checkId_TOP)) {
				isFresh = false;
			}
			if ("我的预约".equals(choose)) {
				rbtn1.setChecked(true);
				initSearch(bundle);
				checkId_TOP = choose;
				new YuYueAsyncTask().execute();
			} else if ("我的来电".equals(choose)) {
				rbtn2.setChecked(true);
				initSearch(bundle);
				checkId_TOP = choose;
				new YuYueAsyncTask().execute();
			} else if ("采集客源".equals(choose)) {
				rbtn3.setChecked(true);
				initSearch(bundle);
				checkId_TOP = choose;
				new CJKeYuanAsyncTask().execute();
			} else if ("潜客推荐".equals(choose)) {
				rbtn4.setChecked(true);
				initSearch(bundle);
				checkId_TOP = choose;
				new YuYueAsyncTask().execute();
			} else if ("打给业主".equals(choose)) {
				rbtn5.setChecked(true);
				initSearch(bundle);
				checkId_TOP = choose;
				new YuYueAsyncTask().execute();
			}
			// Restored for every search result, including a 访客 choice that matches no branch.
			isFresh = true;
			break;
		// The 采集客源 detail screen returns this code; the list is reloaded from page 1 without
		// filters.
		case 1000: // 采集客源返回数据
			page = 1;
			checkId_TOP = "采集客源";
			initMoRen();
			new CJKeYuanAsyncTask().execute();
			break;
		case 1001: // 我的预约
			page = 1;
			checkId_TOP = "我的预约";
			initMoRen();
			new YuYueAsyncTask().execute();
			break;
		case 1002: // 我的来电
			page = 1;
			checkId_TOP = "我的来电";
			initMoRen();
			new YuYueAsyncTask().execute();
			break;
		case 1003: // 潜客推荐
			page = 1;
			checkId_TOP = "潜客推荐";
			initMoRen();
			new YuYueAsyncTask().execute();
			break;
		case 1004: // 打给业主
			page = 1;
			checkId_TOP = "打给业主";
			initMoRen();
			new YuYueAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 给参数赋值
	 */
	private void initSearch(Bundle bundle) {
		// The 区域 extra is a dash-joined 区县-商圈 pair, and 不限 on either side means no filter. For
		// example, "朝阳-不限" gives district "朝阳" and an empty business area. The placeholder "区县-商圈"
		// and "不限-不限" clear both.
		page = 1;
		// 区域
		String quyu = bundle.getString("quyu");
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			purposeDistrict = "";
			purposeComArea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {
				purposeDistrict = "";
			} else {
				purposeDistrict = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				purposeComArea = "";
			} else {
				purposeComArea = quyu.split("-")[1];
			}
		}
		// 用途
		String yongtu = bundle.getString("yongtu");
		// 用途 "全部" is sent as an empty HouseType; any other value is sent as given.
		if ("全部".equals(yongtu)) {
			houseType = "";
		} else {
			houseType = bundle.getString("yongtu");
		}
	}

	/**
	 * 各种情况布局
	 */
	private void getAllGone() {
		// Hides every content panel, including the visitor-only views, before a load starts.
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_visitor_title.setVisibility(View.GONE);
		ll_visitor_open.setVisibility(View.GONE);
		rl_nodata_visitor.setVisibility(View.GONE);
	}

	/**
	 * First-page failure state: only the tappable retry panel is shown.
	 */
	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_visitor_title.setVisibility(View.GONE);
		ll_visitor_open.setVisibility(View.GONE);
		rl_nodata_visitor.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty panel; the callers set its text from isSearch.
	 */
	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
		ll_visitor_title.setVisibility(View.GONE);
		ll_visitor_open.setVisibility(View.GONE);
		rl_nodata_visitor.setVisibility(View.GONE);
	}

	@Override
	public void handlerRightBtn() {

	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);

	}

	/**
	 * Does the same as the header's right button: it opens search with the current tab so the
	 * results come back through onActivityResult.
	 */
	@Override
	public void handlerRightBtn2() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-客源开发页", "点击", "搜索");
		Intent intent2 = new Intent(mContext, EB_KeYuan_SearchActivity.class);
		intent2.putExtra("type", "客源开发");
		intent2.putExtra("checked", checkId_TOP);
		intent2.putExtra("whereFrom", "sale_KeYuanKaiFaList");
		startActivityForResult(intent2, 11);
	}

	@Override
	public void handlerMiddle() {

	}

	/***
	 * 采集客源适配器
	 */
	class CJKeYuanAdapter extends BaseAdapter {
		/**
		 * Adapter for 采集客源 rows; it reads whatever list reference update last gave it, so callers
		 * must notify it or set it on the list again.
		 */
		private Context context;
		private ArrayList<DianShang_CJKeYuan> list;

		public CJKeYuanAdapter(Context context, ArrayList<DianShang_CJKeYuan> list) {
			this.context = context;
			this.list = list;
		}

		public void update(ArrayList<DianShang_CJKeYuan> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_sale_caijikeyuan_item, null);
				holder.ll_include = (LinearLayout) convertView.findViewById(R.id.ll_include);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
				holder.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_sike = (Button) convertView.findViewById(R.id.btn_sike);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the row's click listener opens the item bound here, not a later
			// one.
			final DianShang_CJKeYuan keYuan = list.get(position);

			// 标题
			if (!StringUtils.isNullOrEmpty(keYuan.purposetitle)) {
				holder.tv_address.setText(keYuan.purposetitle);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.INVISIBLE);
			}

			// Builds a bracketed location prefix from whichever of district and business area are
			// present. For example, district "A" with no business area gives "[A]  ".
			String quxian_shangquan = "";
			if (!StringUtils.isNullOrEmpty(keYuan.purposedistrict) && !StringUtils.isNullOrEmpty(keYuan.purposecomarea)) {
				quxian_shangquan = "[" + keYuan.purposedistrict + "-" + keYuan.purposecomarea + "]" + "  ";
			} else if (!StringUtils.isNullOrEmpty(keYuan.purposedistrict) && StringUtils.isNullOrEmpty(keYuan.purposecomarea)) {
				quxian_shangquan = "[" + keYuan.purposedistrict + "]" + "  ";
			} else if (!StringUtils.isNullOrEmpty(keYuan.purposecomarea)) {
				quxian_shangquan = "[" + keYuan.purposecomarea + "]" + "  ";
			}

			// 价格
			String jiage = "";
			// Price is hidden when all three fields are empty or both bounds are "0.00". Otherwise
			// the unit comes from Utils.getPriceName and falls back to 万元/套; for example, 100 and
			// 200 with no unit name give "100万元/套-200万元/套  ".
			if ((StringUtils.isNullOrEmpty(keYuan.pricefrom) && StringUtils.isNullOrEmpty(keYuan.priceto) && StringUtils.isNullOrEmpty(keYuan.pricetype)) || (!StringUtils.isNullOrEmpty(keYuan.pricefrom) && !StringUtils.isNullOrEmpty(keYuan.priceto) && "0.00".equals(keYuan.pricefrom) && "0.00".equals(keYuan.priceto))) {
				jiage = "";
			} else {
				if (StringUtils.isNullOrEmpty(Utils.getPriceName(keYuan.pricetype))) {
					jiage = keYuan.pricefrom + "万元/套" + "-" + keYuan.priceto + "万元/套" + "  ";
				} else {
					jiage = keYuan.pricefrom + Utils.getPriceName(keYuan.pricetype) + "-" + keYuan.priceto + Utils.getPriceName(keYuan.pricetype) + "  ";
				}
			}

			// 面积
			String mianji = "";
			// Area is hidden when both bounds are empty or both are "0.00"; 50 and 90 give
			// "50㎡-90㎡  ".
			if ((StringUtils.isNullOrEmpty(keYuan.areafrom) && StringUtils.isNullOrEmpty(keYuan.areato))||(!StringUtils.isNullOrEmpty(keYuan.areafrom) && !StringUtils.isNullOrEmpty(keYuan.areato) && "0.00".equals(keYuan.areafrom) && "0.00".equals(keYuan.areato))) {
				mianji = "";
			} else {
				mianji = keYuan.areafrom + "㎡-" + keYuan.areato + "㎡" + "  ";
			}

			// 房室
			String shi = "";
			// Room and hall ranges are hidden when all four values are empty or all are "0"; 2, 1,
			// 3, 2 give "2室1厅-3室2厅".
			if ((StringUtils.isNullOrEmpty(keYuan.roomfrom) && StringUtils.isNullOrEmpty(keYuan.roomto) && StringUtils.isNullOrEmpty(keYuan.hallfrom) && StringUtils.isNullOrEmpty(keYuan.hallto)) || (!StringUtils.isNullOrEmpty(keYuan.roomfrom) && !StringUtils.isNullOrEmpty(keYuan.roomto) && !StringUtils.isNullOrEmpty(keYuan.hallfrom) && !StringUtils.isNullOrEmpty(keYuan.hallto) && "0".equals(keYuan.roomfrom) && "0".equals(keYuan.roomto) && "0".equals(keYuan.hallfrom) && "0".equals(keYuan.hallto))) {
				shi = "";
			} else {
				shi = keYuan.roomfrom + "室" + keYuan.hallfrom + "厅" + "-" + keYuan.roomto + "室" + keYuan.hallto + "厅";
			}

			// The details line collapses when all four parts are empty.
			if (!StringUtils.isNullOrEmpty(quxian_shangquan + jiage + mianji + shi)) {
				holder.tv_details.setText(quxian_shangquan + jiage + mianji + shi);
				holder.tv_details.setVisibility(View.VISIBLE);
			} else {
				holder.tv_details.setVisibility(View.GONE);
			}
			holder.tv_weizhi.setVisibility(View.VISIBLE);
			// Customer names longer than 8 characters are cut to 8 and followed by "..." before
			// the source label.
			if (!StringUtils.isNullOrEmpty(keYuan.customername) && !StringUtils.isNullOrEmpty(keYuan.website)) {
				if (keYuan.customername.length() > 8) {
					holder.tv_weizhi.setText(keYuan.customername.substring(0, 8) + "...  来源：" + keYuan.website);
				} else {
					holder.tv_weizhi.setText(keYuan.customername + "  来源：" + keYuan.website);
				}
			} else if (!StringUtils.isNullOrEmpty(keYuan.customername) && StringUtils.isNullOrEmpty(keYuan.website)) {
				holder.tv_weizhi.setText(keYuan.customername);
			} else if (StringUtils.isNullOrEmpty(keYuan.customername) && !StringUtils.isNullOrEmpty(keYuan.website)) {
				holder.tv_weizhi.setText("来源：" + keYuan.website);
			} else {
				holder.tv_weizhi.setVisibility(View.GONE);
			}

			// 时间
			if (!StringUtils.isNullOrEmpty(keYuan.customername)) {
				// Visibility depends on customername, not on collecttime.
				holder.tv_time.setText(keYuan.collecttime);
				holder.tv_time.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}

			// 按钮
			if (!StringUtils.isNullOrEmpty(keYuan.isprivatecustomer) && "1".equals(keYuan.isprivatecustomer)) {
				// isprivatecustomer "1" shows the 私客 button and also blocks opening the detail
				// screen in the click handler below.
				holder.btn_sike.setVisibility(View.VISIBLE);
			} else {
				holder.btn_sike.setVisibility(View.GONE);
			}

			holder.ll_include.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!StringUtils.isNullOrEmpty(keYuan.isprivatecustomer) && "1".equals(keYuan.isprivatecustomer)) {
						Utils.toast(mContext, "该手机号已存在，请到客源管理查看！", Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent(EB_Sale_KeYuanKaiFaActivity.this, EB_Sale_CustomerDetailReadyActivity.class);
						intent.putExtra("purposeId", keYuan.purposeid);
						intent.putExtra("checkid_top", "采集客源");
						intent.putExtra("isprivatecustomer", keYuan.isprivatecustomer);
						// Request 1000 pairs with the 1000 result code that reloads this tab.
						startActivityForResult(intent, 1000);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_include;
			private TextView tv_address;
			private TextView tv_details;
			private TextView tv_weizhi;
			private TextView tv_time;
			private Button btn_sike;
		}
	}

	/**
	 * 我的预约、我的来电、潜客推荐、打给业主适配器
	 */
	class YuYueAdapter extends BaseAdapter {
		/**
		 * Shared by the 预约, 来电, 潜客推荐 and 打给业主 tabs; it reads checkId_TOP at bind time, so the row
		 * format and click target follow the current tab, not the list's origin.
		 */
		private Context context;

		private ArrayList<DianShang_KeYuanKaiFa> list;

		public YuYueAdapter(Context context, ArrayList<DianShang_KeYuanKaiFa> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Only swaps the reference; the paging task sets the adapter on the list again afterwards.
		 */
		public void update(ArrayList<DianShang_KeYuanKaiFa> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dianshang_keyuankaifa_item, null);
				holder.rl_include = (RelativeLayout) convertView.findViewById(R.id.rl_include);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_price_area_huxing = (TextView) convertView.findViewById(R.id.tv_price_area_huxing);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DianShang_KeYuanKaiFa keYuan = list.get(position);

			// 名字
			if (!StringUtils.isNullOrEmpty(keYuan.projname)) {
				holder.tv_projname.setText("意向: " + keYuan.projname);
			} else {
				holder.tv_projname.setText("意向: ");
			}

			// 价格、面积、户型
			String jiage = "";
			String mianji = "";
			String shi = "";
			// 预约 and 打给业主 show single price, area and room values; 潜客推荐 shows only the lower
			// bounds; 来电 fills none, so its line is hidden. For example, price "150" with an empty
			// pricetype gives "150万元/套  ". Values of "0" and "0.00" count as absent.
			if ("我的预约".equals(checkId_TOP) || "打给业主".equals(checkId_TOP)) {

				if (!StringUtils.isNullOrEmpty(keYuan.price) && !"0.00".equals(keYuan.price) && !"0".equals(keYuan.price)) {
					if (StringUtils.isNullOrEmpty(keYuan.pricetype)) {
						jiage = keYuan.price + "万元/套" + "  ";
					} else {
						jiage = keYuan.price + keYuan.pricetype + "  ";
					}
				} else {
					jiage = "";
				}

				if (!StringUtils.isNullOrEmpty(keYuan.buildarea) && !"0.00".equals(keYuan.buildarea) && !"0".equals(keYuan.buildarea)) {
					mianji = keYuan.buildarea + "㎡" + "  ";
				} else {
					mianji = "";
				}

				if ((StringUtils.isNullOrEmpty(keYuan.room) && StringUtils.isNullOrEmpty(keYuan.hall)) || (!StringUtils.isNullOrEmpty(keYuan.room) && !StringUtils.isNullOrEmpty(keYuan.hall) && "0".equals(keYuan.room) && "0".equals(keYuan.hall))) {
					shi = "";
				} else {
					shi = keYuan.room + "室" + keYuan.hall + "厅";
				}

			} else if ("潜客推荐".equals(checkId_TOP)) {

				if (!StringUtils.isNullOrEmpty(keYuan.pricefrom) && !"0.00".equals(keYuan.pricefrom) && !"0".equals(keYuan.pricefrom)) {
					if (StringUtils.isNullOrEmpty(keYuan.pricetype)) {
						jiage = keYuan.pricefrom + "万元/套" + "  ";
					} else {
						jiage = keYuan.pricefrom + keYuan.pricetype + "  ";
					}
				} else {
					jiage = "";
				}

				if (!StringUtils.isNullOrEmpty(keYuan.areafrom) && !"0.00".equals(keYuan.areafrom) && !"0".equals(keYuan.areafrom)) {
					mianji = keYuan.areafrom + "㎡" + "  ";
				} else {
					mianji = "";
				}

				if ((StringUtils.isNullOrEmpty(keYuan.roomfrom) && StringUtils.isNullOrEmpty(keYuan.hallfrom)) || (!StringUtils.isNullOrEmpty(keYuan.roomfrom) && !StringUtils.isNullOrEmpty(keYuan.hallfrom) && "0".equals(keYuan.roomfrom) && "0".equals(keYuan.hallfrom))) {
					shi = "";
				} else {
					shi = keYuan.roomfrom + "室" + keYuan.hallfrom + "厅";
				}
			}

			if (!StringUtils.isNullOrEmpty(jiage + mianji + shi)) {
				holder.tv_price_area_huxing.setText(jiage + mianji + shi);
				holder.tv_price_area_huxing.setVisibility(View.VISIBLE);
			} else {
				holder.tv_price_area_huxing.setVisibility(View.GONE);
			}

			// 标识、时间
			if ("我的预约".equals(checkId_TOP)) {
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				// Outside 我的预约, the marker icon appears only for rows that canEnter allows to be
				// opened.
				if (canEnter(keYuan)) {
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.iv.setVisibility(View.GONE);
				}
			}
			// The time label's prefix depends on the tab; 潜客推荐 falls through to 推荐时间.
			if (!StringUtils.isNullOrEmpty(keYuan.inserttime)) {
				if ("我的预约".equals(checkId_TOP)) {
					holder.tv_time.setText("预约时间: " + keYuan.inserttime);
				} else if ("我的来电".equals(checkId_TOP)) {
					holder.tv_time.setText("来电时间: " + keYuan.inserttime);
				} else if ("打给业主".equals(checkId_TOP)) {
					holder.tv_time.setText("拨打时间: " + keYuan.inserttime);
				} else {
					holder.tv_time.setText("推荐时间: " + keYuan.inserttime);
				}

				holder.tv_time.setVisibility(View.VISIBLE);

			} else {
				holder.tv_time.setVisibility(View.GONE);
			}

			// 预约 always opens appointment details with request 1001. The other three tabs open the
			// customer detail screen only when canEnter holds: 来电 and 打给业主 pass orderid, 潜客推荐
			// passes purposeid, and request codes 1002–1004 match the reload cases in
			// onActivityResult.
			holder.rl_include.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if ("我的预约".equals(checkId_TOP)) {
						Intent intent = new Intent(EB_Sale_KeYuanKaiFaActivity.this, EB_Sale_AppointmentDetailsActivity.class);
						intent.putExtra("checkid_top", "我的预约");
						intent.putExtra("entity", keYuan);
						startActivityForResult(intent, 1001);
					} else if ("我的来电".equals(checkId_TOP)) {
						if (canEnter(keYuan)) {
							Intent intent = new Intent(EB_Sale_KeYuanKaiFaActivity.this, EB_Sale_CustomerDetailReadyActivity.class);
							intent.putExtra("checkid_top", "我的来电");
							intent.putExtra("entity", keYuan);
							intent.putExtra("purposeId", keYuan.orderid);
							startActivityForResult(intent, 1002);
						} else {
							Utils.toast(mContext, "该手机号已存在，请到客源管理查看！", Toast.LENGTH_SHORT);
						}
					} else if ("潜客推荐".equals(checkId_TOP)) {
						if (canEnter(keYuan)) {
							Intent intent = new Intent(EB_Sale_KeYuanKaiFaActivity.this, EB_Sale_CustomerDetailReadyActivity.class);
							intent.putExtra("checkid_top", "潜客推荐");
							intent.putExtra("entity", keYuan);
							intent.putExtra("purposeId", keYuan.purposeid);
							startActivityForResult(intent, 1003);
						} else {
							Utils.toast(mContext, "该手机号已存在，请到客源管理查看！", Toast.LENGTH_SHORT);
						}

					} else if ("打给业主".equals(checkId_TOP)) {
						if (canEnter(keYuan)) {
							Intent intent = new Intent(EB_Sale_KeYuanKaiFaActivity.this, EB_Sale_CustomerDetailReadyActivity.class);
							intent.putExtra("checkid_top", "打给业主");
							intent.putExtra("entity", keYuan);
							intent.putExtra("purposeId", keYuan.orderid);
							startActivityForResult(intent, 1004);
						} else {
							Utils.toast(mContext, "该手机号已存在，请到客源管理查看！", Toast.LENGTH_SHORT);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * True only when customerid is exactly "0"; any other value, or an empty one, leads to the
		 * "该手机号已存在" toast on click.
		 */
		private boolean canEnter(DianShang_KeYuanKaiFa keYuan) {
			if (!StringUtils.isNullOrEmpty(keYuan.customerid) && "0".equals(keYuan.customerid)) {
				return true;
			} else {
				return false;
			}
		}

		class ViewHolder {
			private RelativeLayout rl_include;
			private TextView tv_projname;
			private TextView tv_price_area_huxing;
			private TextView tv_time;
			private ImageView iv;
		}
	}

	/**
	 * 分页动画部分
	 */
	private void typeChangeAnim(int from, int to) {
		// Every caller passes the same from and to, so the indicator jumps to the tab's x position
		// with no slide; fillAfter keeps it there. On a 1080-pixel-wide screen, tab 3 sits at 3 ×
		// 180 = 540.
		TranslateAnimation animation = new TranslateAnimation(position_one * from, position_one * to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	private void initWidth() {
		int screenW = metrics.widthPixels;
		// For example, 1080 / 6.0 gives 180; the indicator is that wide and 8 pixels high.
		position_one = (int) (screenW / 6.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(params);
	}

	/**
	 * 我的预约、我的来电、潜客推荐、打给业主数据
	 */
	public class YuYueAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_KeYuanKaiFa>> {
		/**
		 * Captured at construction so onPostExecute can tell whether the user has switched tabs
		 * since the request started.
		 */
		private final String tab = checkId_TOP;// 发起请求时的分类

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 shows a modal progress dialog and hides everything. Later pages keep the list
			// visible so the footer's loading state stays on screen.
			if (page == 1) {
				if (!EB_Sale_KeYuanKaiFaActivity.this.isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getAllGone();
		}

		@Override
		protected QueryResult2<DianShang_KeYuanKaiFa> doInBackground(Void... arg0) {
			// PageSize is sent as "20", while the footer and scroll logic use
			// AgentConstants.PAGE_SIZE.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("PurposeDistrict", purposeDistrict);
				map.put("PurposeComArea", purposeComArea);
				map.put("HouseType", houseType);
				map.put("PageIndex", page + "");
				map.put("PageSize", "20");
				// The tab picks both the server message name and the XML element to parse. A tab
				// outside these four, or any exception, returns null, which onPostExecute handles
				// as a network failure.
				if ("我的预约".equals(checkId_TOP)) {
					map.put("messagename", "GetPrePurposeOrderInfo_esfds");
					return AgentApi.getQueryResult2ByPullXml(map, "prepurposeorderdetaildto", DianShang_KeYuanKaiFa.class);
				} else if ("我的来电".equals(checkId_TOP)) {

					map.put("messagename", "GetPrePurposeCallInfo_esfds");
					return AgentApi.getQueryResult2ByPullXml(map, "prepurposecalldetaildto", DianShang_KeYuanKaiFa.class);
				} else if ("潜客推荐".equals(checkId_TOP)) {

					map.put("messagename", "GetPrePurposePotentialInfo");
					return AgentApi.getQueryResult2ByPullXml(map, "prepurposepotentialdetaildto", DianShang_KeYuanKaiFa.class);
				} else if ("打给业主".equals(checkId_TOP)) {

					map.put("messagename", "GetPrePurposeCallToOwnerInfo");
					return AgentApi.getQueryResult2ByPullXml(map, "prepurposecalltoownerdetaildto", DianShang_KeYuanKaiFa.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_KeYuanKaiFa> result) {
			super.onPostExecute(result);
			// A cancelled first page leaves the retry panel showing; a cancelled later page leaves
			// the list as it is.
			if (isCancelled()) {// 如果用户取消,则不执行下面代码
				if (page == 1) {
					getErrorVisible();
				}
				return;
			}
			// A response for a tab the user has left is dropped without touching the views; the
			// newer task owns the dialog and the list.
			if (!tab.equals(checkId_TOP)) {// 已切换到其他分类，丢弃旧结果
				return;
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// Result "1" means success. If count cannot be parsed, it keeps its previous
				// value.
				if ("1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.count);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);
						if ("我的预约".equals(checkId_TOP)) {
							lv_data.setAdapter(yuYueAdapter);
						} else if ("我的来电".equals(checkId_TOP)) {
							lv_data.setAdapter(callAdapter);
						} else if ("潜客推荐".equals(checkId_TOP)) {
							lv_data.setAdapter(tuiJianaAdapter);
						} else if ("打给客户".equals(checkId_TOP)) {
							lv_data.setAdapter(callOwnersAdapter);
						}

						// Footer rule: a short page removes the footer, and a full page adds it
						// while the total exceeds the rows loaded so far. For example, with a page
						// size of 20 and count 45: page 1 adds it because 45 > 20, page 2 keeps it
						// because 45 > 40, and page 3 returns 5 rows, which removes it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {// PageSize
																					// 没有更多数据
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
								lv_data.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {// 没更多数据
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 replaces the tab's list reference with the response list and sets
						// the adapter again; later pages append to that same list and only notify.
						if (page == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
									lv_data.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							if ("我的预约".equals(checkId_TOP)) {
								listYuYues = (ArrayList<DianShang_KeYuanKaiFa>) result.getList();
								yuYueAdapter.update(listYuYues);
								lv_data.setAdapter(yuYueAdapter);
							} else if ("我的来电".equals(checkId_TOP)) {
								listCalls = (ArrayList<DianShang_KeYuanKaiFa>) result.getList();
								callAdapter.update(listCalls);
								lv_data.setAdapter(callAdapter);
							} else if ("潜客推荐".equals(checkId_TOP)) {
								listTuiJians = (ArrayList<DianShang_KeYuanKaiFa>) result.getList();
								tuiJianaAdapter.update(listTuiJians);
								lv_data.setAdapter(tuiJianaAdapter);
							} else if ("打给业主".equals(checkId_TOP)) {
								listCallOwners = (ArrayList<DianShang_KeYuanKaiFa>) result.getList();
								callOwnersAdapter.update(listCallOwners);
								lv_data.setAdapter(callOwnersAdapter);
							}
							lv_data.onRefreshComplete();
						} else if (page > 1) {
							// Appending to the list from page 1 means the adapter already holds
							// these rows, so notifyDataSetChanged is enough.
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							if ("我的预约".equals(checkId_TOP)) {
								listYuYues.addAll(result.getList());
								yuYueAdapter.notifyDataSetChanged();
							} else if ("我的来电".equals(checkId_TOP)) {
								listCalls.addAll(result.getList());
								callAdapter.notifyDataSetChanged();
							} else if ("潜客推荐".equals(checkId_TOP)) {
								listTuiJians.addAll(result.getList());
								tuiJianaAdapter.notifyDataSetChanged();
							} else if ("打给业主".equals(checkId_TOP)) {
								listCallOwners.addAll(result.getList());
								callOwnersAdapter.notifyDataSetChanged();
							}
						}
						// Page 1 scrolls to the top; later pages scroll to the first new row. For
						// example, page 2 with a page size of 20 selects row 21, one row past the
						// 20 loaded, to allow for the leading row.
						if ((page) == 1) {
							lv_data.setSelection(0);
						} else {
							lv_data.setSelection(1 + AgentConstants.PAGE_SIZE * (page - 1));
						}
						// Advanced only after a successful page, so a retry after a failure
						// requests the same page again.
						page++;
					} else if (count == 0) {
						// Zero results show the empty panel. Its text depends on whether a search
						// is active.
						getNoDataVisible();
						if (isSearch) {
							tv_nodata.setText("无搜索结果");
						} else {
							tv_nodata.setText("暂无记录");
						}
					}
				} else {
					// A server-side failure shows the server's message. The first page falls back
					// to the retry panel; later pages keep the list and turn the footer into a
					// retry.
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result, from an exception or an unmatched tab, is reported as a network
				// problem.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (page == 1) {
					getErrorVisible();
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same paging flow as YuYueAsyncTask for 采集客源, with one endpoint and two extra filters,
	 * ReviewStatus and WebSite.
	 */
	public class CJKeYuanAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_CJKeYuan>> {
		private final String tab = checkId_TOP;// 发起请求时的分类

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				if (!EB_Sale_KeYuanKaiFaActivity.this.isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getAllGone();
		}

		@Override
		protected QueryResult2<DianShang_CJKeYuan> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<DianShang_CJKeYuan> list = null;
			try {
				// Unlike the other paged tabs, this request also sends reviewStatus and webSite,
				// which only initMoRen sets.
				map.put("messagename", "SearchPreCustomer");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("ReviewStatus", reviewStatus);
				map.put("PurposeDistrict", purposeDistrict);
				map.put("PurposeComArea", purposeComArea);
				map.put("WebSite", webSite);
				map.put("HouseType", houseType);
				map.put("PageIndex", page + "");
				map.put("PageSize", "20");
				list = AgentApi.getQueryResult2ByPullXml(map, "precustomerdetaildto", DianShang_CJKeYuan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_CJKeYuan> result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {// 如果用户取消,则不执行下面代码
				if (page == 1) {
					getErrorVisible();
				}
				return;
			}
			if (!tab.equals(checkId_TOP)) {// 已切换到其他分类，丢弃旧结果
				return;
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.count);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						// Also hides the visitor header views, which a previous 访客 load may have
						// shown.
						ll_visitor_title.setVisibility(View.GONE);
						ll_visitor_open.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);
						lv_data.setAdapter(cjKeYuanAdapter);
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {// PageSize
																					// 没有更多数据
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
								lv_data.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {// 没更多数据
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						if (page == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
									lv_data.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// The response list becomes the adapter's list; later pages append to
							// it in place.
							listCJKeYuans = (ArrayList<DianShang_CJKeYuan>) result.getList();
							cjKeYuanAdapter.update(listCJKeYuans);
							lv_data.setAdapter(cjKeYuanAdapter);
							lv_data.onRefreshComplete();
						} else if (page > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							listCJKeYuans.addAll(result.getList());
						}
						// Runs for both first and later pages, so rows appended above are drawn.
						cjKeYuanAdapter.notifyDataSetChanged();
						if ((page) == 1) {
							lv_data.setSelection(0);
						} else {
							lv_data.setSelection(1 + AgentConstants.PAGE_SIZE * (page - 1));
						}
						page++;
					} else if (count == 0) {
						getNoDataVisible();
						if (isSearch) {
							tv_nodata.setText("无搜索结果");
						} else {
							tv_nodata.setText("暂无记录");
						}
					}
				} else {
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (page == 1) {
					getErrorVisible();
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Loads every visitor in a single request, with no paging; the result drives the visitor
	 * header, the list, or the visitor empty panel.
	 */
	class GetVisitorsAsyncTask extends AsyncTask<Void, Void, QueryResult<Visiter>> {
		private boolean isCancel;
		private final String tab = checkId_TOP;// 发起请求时的分类

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only if the activity is not finishing.
			if (!EB_Sale_KeYuanKaiFaActivity.this.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			getAllGone();
		}

		@Override
		protected QueryResult<Visiter> doInBackground(Void... params) {
			QueryResult<Visiter> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetMyVisitor");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					// The response's list element is named "list", and the request carries no
					// filters.
					result = AgentApi.getQueryResultByPullXml(map, "list", Visiter.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			// Unlike the paged tasks, cancellation here shows the retry panel, which reruns this
			// task.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getErrorVisible();
		}

		@Override
		protected void onPostExecute(QueryResult<Visiter> result) {
			super.onPostExecute(result);
			// Returns early if the task was cancelled, the activity is finishing, or the user has
			// switched tabs.
			if (isCancelled() || isFinishing() || !tab.equals(checkId_TOP))
				return;
			// The dismiss listener is removed before dismissing, and the field is cleared so later
			// checks see no dialog.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Stored before the adapter is built, because VisitorAdapter reads it while
					// binding rows.
					agenelevel = result.agenelevel;
					try {
						count = result.getList().size();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// 有访客数据时显示列表
					if (count > 0) {
						// Visitor results are not paged, so a footer left over from another tab is
						// removed.
						lv_data.removeFooterView(footmore);
						lv_data.setVisibility(View.VISIBLE);
						ll_visitor_title.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						visitors.clear();
						visitors.addAll(result.getList());
						// The adapter is given the activity's visitors list, the same list its
						// getCount reads.
						visitorAdapter = new VisitorAdapter(EB_Sale_KeYuanKaiFaActivity.this, visitors);
						lv_data.setAdapter(visitorAdapter);

					} else if (count == 0) {// 如果没有访客数据，显示
						// An empty visitor list uses the visitor-specific empty panel with its
						// description, not ll_nodata.
						getAllGone();
						rl_nodata_visitor.setVisibility(View.VISIBLE);
						tv_visitor_no_data.setText("暂无记录");
						tv_visitor_no_data_desp.setVisibility(View.VISIBLE);
					}

				} else {// 请求失败时显示返回信息
					// A server failure shows its message inside the visitor empty panel and hides
					// the description.
					Utils.toast(mContext, result.message);
					getAllGone();
					rl_nodata_visitor.setVisibility(View.VISIBLE);
					tv_visitor_no_data.setText(result.message);
					tv_visitor_no_data_desp.setVisibility(View.GONE);
				}
			} else {
				// A null result shows the retry panel; tapping it reruns this task.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				getErrorVisible();
			}
		}
	}

	/**
	 * Adapter for visitor rows; it binds the online icon, the viewed listing, the visitor name and
	 * how long ago the visit was.
	 */
	class VisitorAdapter extends BaseListAdapter<Visiter> {
		private Context mContext;
		private List<Visiter> visiters;

		public VisitorAdapter(Context context, List<Visiter> values) {
			super(context, values);
			mContext = context;
			visiters = values;
		}

		@Override
		public int getCount() {
			// Counts the activity's visitors field, not the list passed to the constructor; the
			// only construction site passes that same field.
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.eb_rent_visitor_list_item, null);
				holder = new ViewHolder();
				holder.vitem_online_img = (ImageView) convertView.findViewById(R.id.vitem_online_img);
				holder.vitem_time = (TextView) convertView.findViewById(R.id.vitem_time);
				holder.vitem_visit_contenttext = (TextView) convertView.findViewById(R.id.vitem_visit_contenttext);
				holder.vitem_vname = (TextView) convertView.findViewById(R.id.vitem_vname);
				holder.vitem_visit_content = (LinearLayout) convertView.findViewById(R.id.vitem_visit_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The current row is stored in the activity's visiter field. An empty agenelevel is
			// replaced by "3", and the change is written back to the activity's field.
			visiter = visiters.get(position);

			// 判断是普通访客开通还是电商
			if (StringUtils.isNullOrEmpty(agenelevel)) {
				agenelevel = "3";
			}
			// At level "3", a visitor whose cancontacted is not "1" has the icon hidden.
			if (!StringUtils.isNullOrEmpty(visiter.cancontacted) && "3".equals(agenelevel)) {
				if ("1".equals(visiter.cancontacted)) {
					holder.vitem_online_img.setImageResource(R.drawable.offline);
				} else {
					holder.vitem_online_img.setVisibility(View.GONE);
				}
			}

			if (StringUtils.isNullOrEmpty(visiter.isonline)) {
				holder.vitem_online_img.setImageResource(R.drawable.offline);
			} else {
				// At level "3", every row with isonline set gets the offline icon. At other
				// levels, isonline "1" with cancontacted "1" shows online, with "0" shows grey
				// online, and every other combination shows offline.
				if ("3".equals(agenelevel)) {
					if (visiter.isonline.equals("1")) {
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					} else {// 离线
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					}
				} else {
					if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {
						if (visiter.isonline.equals("1") && visiter.cancontacted.equals("1")) {
							holder.vitem_online_img.setImageResource(R.drawable.online); // 在线可聊天
						} else if (visiter.isonline.equals("1") && visiter.cancontacted.equals("0")) {
							holder.vitem_online_img.setImageResource(R.drawable.online_grey); // 在线不可聊天
						} else {
							holder.vitem_online_img.setImageResource(R.drawable.offline);// 离线
						}
					} else {
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					}
				}
			}

			// A listing title of "0" or "暂无" is treated as absent and hides the content row.
			if (!StringUtils.isNullOrEmpty(visiter.housetitle)) {
				holder.vitem_visit_content.setVisibility(View.VISIBLE);
				if (visiter.housetitle.equals("0") || visiter.housetitle.equals("暂无")) {
					holder.vitem_visit_content.setVisibility(View.GONE);
				} else {
					holder.vitem_visit_contenttext.setText(visiter.housetitle);
				}
			} else {
				holder.vitem_visit_content.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(visiter.tempname)) {
				// Names longer than 12 characters are cut to 12 and followed by "...".
				holder.vitem_vname.setText(visiter.tempname.length() > 12 ? visiter.tempname.substring(0, 12) + "..." : visiter.tempname);
			} else {
				holder.vitem_vname.setText("");
			}

			// The time text is set only for a real span; otherwise the view's current text is left
			// as it is.
			if (!StringUtils.isNullOrEmpty(visiter.span) && !visiter.span.equals("0") && !visiter.span.equals("暂无")) {
				holder.vitem_time.setText(visiter.span);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView vitem_online_img;
			LinearLayout vitem_visit_content;
			TextView vitem_visit_contenttext, vitem_vname, vitem_time;
		}
	}

	/**
	 * Reports whether this visitor has already been messaged by scanning every row of
	 * visiter_relationship for a column-1 value of "<visitor>-<agentname>", the key writeDatebase
	 * stores. For example, visitor "v1" and agent "a1" give "v1-a1".
	 */
	public Boolean checkDatabase(String visiterName) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		SQLiteDatabase dataBase = db.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery("select * from visiter_relationship", null);
		boolean isTrue = false;
		String isSendName = visiterName + "-" + mApp.getUserInfo().agentname;
		// Returns true on the first match; with no rows or no match, the loop ends and false is
		// returned.
		while (cursor.moveToNext()) {
			if (isSendName.equals(cursor.getString(1))) {
				db.close();
				dataBase.close();
				return true;
			}
		}
		return isTrue;
	}

	/**
	 * Visitor name chosen in the item listener; sendMessage(Chat) uses it to build the local
	 * record key.
	 */
	String userName;

	public void showDialog(String housetitle, String name) {
		// The caller passes the visitor's projname as housetitle, so the message names that
		// project.
		final String message = "您好！您浏览了经纪人" + mApp.getUserInfo().agentname + "位于" + housetitle + "的房源，回复信息可以直接向该经纪人咨询。";

		// The negative button is labelled 确定 and sends; the positive button is labelled 取消 and
		// only dismisses.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext).setMessage("将给用户留言：\n" + message + "\n是否立即发送?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends with no command or data name; the recipient is the visitor's tempname.
				sendMessage(message, null,null, name);
				dialog.dismiss();
			}

		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Static copy of the last chat built by sendMessage, replaced on each send.
	 */
	public static Chat c;

	private void sendMessage(String message, String command,String dataname, String sendto) {
		// A fresh Chat whose default connection and listing fields are copied into the outgoing
		// message.
		Chat chat = new Chat();
		c = new Chat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		c.sendto = sendto;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "agent";
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = c.username + "_" + c.sendto + "chat_";
		c.newcount = 0;
		c.isComMsg = 0;
		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.business_id = chat.business_id;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.housetype = "qwt_notice";
		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;
		try {
			// customerId is the part of the recipient name before "客户". For example, "123客户x"
			// gives "123", and a name without "客户" is used whole.
			c.customerId = c.sendto.split("客户")[0];
		} catch (Exception e) {

		}
		c.agentId = mApp.getUserInfo().agentid;
		c.saleorLease = chat.housetype;
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;

		// Each message gets a random UUID as its key.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		sendMessage(c);
	}

	public void sendMessage(Chat c) {
		// Only the fields listed here are serialised to JSON; the other Chat fields set above stay
		// local.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("housetype", c.housetype);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		
		map.put("customerId", c.customerId);
		map.put("agentname", c.agentname);
		map.put("agentId", c.agentId);
		map.put("agentcity", c.agentcity);
		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.msgContent);
		map.put("messagekey", c.messagekey);
		try {
			// Sends only while ChatService reports a connection. After a send, the visitor–agent
			// pair is recorded so checkDatabase blocks a second message, and Tools.QK is called
			// with the visitor name. Any exception is swallowed without feedback.
			if (ChatService.isConnect) {
				ChatService.client.send(Tools.getJsonForMap(map));
				Utils.toast(mContext, "发送成功");
				writeDatebase(userName + "-" + mApp.getUserInfo().agentname);
				Tools.QK(mContext, userName, "2");
			} else {
				Utils.toast(mContext, "当前无网络连接");
			}

		} catch (Exception e) {
		}
	}

	public void writeDatebase(String s) {
		// Inserts one visiter_relationship row with the key passed in, using a bound parameter;
		// the key format matches what checkDatabase compares.
		DatabaseHelper db = new DatabaseHelper(mContext);
		SQLiteDatabase dataBase = db.getWritableDatabase();
		dataBase.execSQL("insert into visiter_relationship(relationship)values(?)", new Object[] { s });
		db.close();
		dataBase.close();
	}
}
