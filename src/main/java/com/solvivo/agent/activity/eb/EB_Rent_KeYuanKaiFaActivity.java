/*
 * Shows a three-tab screen for finding rental customers: two customer lists that can be searched
 * and paged, and one visitor list that is not paged. A RadioGroup switches the tabs and moves a
 * cursor under them. A tab change, search result, detail result or retry tap resets or keeps the
 * filter fields and then runs GetVisitorsAsyncTask. That task builds a request from the current
 * tab, filters and page, then shows the list, an empty view or an error view. The static
 * checkId_TOP label is the shared state that links tab, request type, adapter choice and click
 * handling. All three adapters take their row count from the activity's visitors list, which page
 * one replaces and later pages extend.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ChatTabCoustomerListActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.WebActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Visiter;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.zxchat.activity.ZX_ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description : 客源开发界面
 *
 */

public class EB_Rent_KeYuanKaiFaActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {

	// 按钮组下面的游标
	private ImageView iv_bottom_line;
	/**
	 * Header click target that opens the search screen through onClick.
	 */
	private LinearLayout ll_header_right_dianshang;
	private RadioButton rbtn_getCustomer, rbtn_importCustomer,
			rbtn_myVisitor;
	private RadioGroup rg;
	private LinearLayout ll_header_left_dianshang;
	private TextView tv_title_dianshang;
	/**
	 * Static, so the selected tab label outlives this activity instance and is read by onCreate
	 * and onResume of the next one. It holds one of the three tab labels set in onCheckedChanged,
	 * and onDestroy puts it back to the collect-customers label.
	 */
	public static String checkId_TOP = "采集客源";
	/**
	 * Passed to ChatTabCoustomerListActivity before a chat opens; onCreate sets it from the
	 * "ishome" extra.
	 */
	private boolean isFromHome = true;
	private View in_diangshang_title;

	private String searchType;// 搜索类型 1：采集客源，2：导入客源，4：我的访客
	private String District;// 区域
	private String ComArea;// 商圈
	/**
	 * "0" means no source filter; search results set "1" to "3" for the three named sources.
	 */
	private String Source = "0";// 来源

	private View footmore;// 加载更多
	private TextView tv_more;// 加载更多
	private ProgressBar pb_loading;// 加载更多
	private ArrayList<Visiter> visitors;// 客源列表集合
	/**
	 * Total for the current query. For the visitor tab it is the size of the returned list;
	 * otherwise it is parsed from the server's count field. Footer and selection logic compare it
	 * with PAGE_SIZE * pageIndex.
	 */
	private int count = 0;// 总数量
	/**
	 * While false, onCheckedChanged updates the tab state but does not reset filters or start a
	 * load. onActivityResult uses this while it ticks a tab for a search result, so the search
	 * filters survive and only one load runs.
	 */
	private boolean isFresh = true;// 是否是切换的是搜索类型还是
	// 刷新View的触发
	private boolean isSearch = true;
	/**
	 * The next page to request. initMoRen resets it to 1, and each successful customer-list load
	 * increments it.
	 */
	private int pageIndex = 1;// 当前页码
	private VisitorAdapter visitorAdapter;
	private CustomerCollectAdapter customerCollectAdapter;// 采集客源的Adapter
	private CustomerImportAdapter customerImportAdapter;// 导入客源的Adapter

	private NewPullToRefreshListView lv_customer_recommend;// 推荐客源列表
	private LinearLayout ll_error;// 网络异常
	private RelativeLayout rl_no_data;// 无数据
	private LinearLayout ll_tv_visitor_title;// 访客标题
	private View line_bottom_divider;// 访客标题下面的线
	/**
	 * A value of "3" limits the visitor tab: taps only show a toast, status icons stay offline and
	 * the see-more link is shown. VisitorAdapter sets it to "3" when it is still empty.
	 */
	private String agenelevel;//判断是否开通标准版
	private TextView tv_more_visitor;// 查看全部访客的TextView
	private TextView tv_visitor_no_data;// 无数据
	private TextView tv_visitor_no_data_desp;// 无历史说明
	/**
	 * Written by VisitorAdapter.getItemView for each row it binds, so it holds the last bound row,
	 * not a selected one.
	 */
	Visiter visiter;
	/**
	 * One progress dialog shared by every load task. onPreExecute reuses it while it is showing,
	 * and onPostExecute dismisses it and sets it to null.
	 */
	private Dialog dialog;
	/**
	 * Width in pixels of one tab slot, a third of the screen. The cursor moves by multiples of it.
	 */
	private int position_One;
	private DisplayMetrics metrics;
	// 用于判断是否从首页进入
	String fromHome;
	// 客员列表项的ListView的item的点击事件
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer view is the load-more row. Tapping it keeps the current filters and
			// pageIndex, so the task fetches the next page.
			if (footmore.equals(view)) {// 加载更多
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new GetVisitorsAsyncTask().execute();
			} else if (!footmore.equals(view)&&"我的访客".equals(checkId_TOP)) {
				// The position is shifted by one before indexing visitors, so position 1 reads
				// visitors.get(0).
				Visiter vpm = visitors.get(position - 1);
				// A non-empty cancontacted means the server says whether the chat window is open.
				// Level "3" agents are stopped before either case with a toast.
				if (!StringUtils.isNullOrEmpty(vpm.cancontacted)) {
					if ("3".equals(agenelevel)
							) {
						Utils.toast(
								EB_Rent_KeYuanKaiFaActivity.this,
								"点击页面下方“查看更多访客”开通权限后可与客户在线聊天！");
						return;
					}
					if (vpm.cancontacted.equals("1")) {
						// Chat opens only with a tempname, which is passed as the "form" extra and
						// to Tools.QK with "2".
						if (!StringUtils.isNullOrEmpty(vpm.tempname)) {
							Intent intent = new Intent(
									EB_Rent_KeYuanKaiFaActivity.this,
									ZX_ChatActivity.class);
							ChatTabCoustomerListActivity.isFromHome = isFromHome;
							intent.putExtra("form", vpm.tempname);
							Tools.QK(mContext, vpm.tempname, "2");
							startActivity(intent);
						}
					} else if (vpm.cancontacted.equals("0")) {
						Utils.toast(
								EB_Rent_KeYuanKaiFaActivity.this,
								"已超过可以交谈的期限（3天），下次早点下手吧！");
					}
				} else {
					// With no cancontacted value, only level "3" agents get feedback; other
					// agents' taps do nothing.
					if ("3".equals(agenelevel)
							) {
						Utils.toast(
								EB_Rent_KeYuanKaiFaActivity.this,
								"点击页面下方“查看更多访客”开通权限后可以客户在线聊天！");
						return;
					}
				}
			}
		}
	};
	// RadioGroup状态监听事件
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case sets the cursor, the static label and searchType before loading.
			// doInBackground reads the label and searchType, so they must be set first.
			switch (checkedId) {
			// 采集客源
			case R.id.rbtn_getcustomer:
				Analytics.showPageView("经纪助手-" + UtilsLog.version + "-A-列表-委托房源页");
				if ("采集客源".equals(checkId_TOP)) {
					Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-电商-采集房源列表页", "点击", "委托房源tab");
				}
				typeChangeAnim(0, 0);
				checkId_TOP = "采集客源";
				searchType = "1";
				// Resets district, business area, source and page before reloading, so switching
				// tabs always starts from page 1 with no filters.
				if (isFresh) {// isFresh防止往searchActivity切换并搜索回来后又加载该操作
					initMoRen();
					new GetVisitorsAsyncTask().execute();
				}
				break;
			// 导入客源
			case R.id.rbtn_importcustomer:
				Analytics.showPageView("经纪助手-" + UtilsLog.version + "-A-列表-采集房源页");
				if ("委托房源".equals(checkId_TOP)) {
					Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-电商-委托房源页", "点击", "采集房源tab");
				}
				typeChangeAnim(1, 1);
				checkId_TOP = "导入客源";
				searchType = "2";
				if (isFresh) {// isFresh防止往searchActivity切换并搜索回来后又加载该操作
					initMoRen();
					new GetVisitorsAsyncTask().execute();
				}
				break;
			// 我的访客
			case R.id.rbtn_myvisitor:
				// The visitor tab has no analytics call. Its request ignores searchType and
				// paging.
				typeChangeAnim(2, 2);
				checkId_TOP = "我的访客";
				searchType = "4";
				if (isFresh) {// isFresh防止往searchActivity切换并搜索回来后又加载该操作
					initMoRen();
					new GetVisitorsAsyncTask().execute();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData and registerListener, which use the views it finds.
		setContentView(R.layout.eb_rent_keyuankaifa);
		initView();// 初始化界面控件
		fromHome = getIntent().getStringExtra("ishome");

		// Only the "home" extra shows the in-page title bar. Any other value, or none, hides it
		// and clears isFromHome.
		if (null != fromHome && "home".equals(fromHome)) {
			isFromHome = true;
			in_diangshang_title.setVisibility(View.VISIBLE);
		} else {
			isFromHome = false;
			in_diangshang_title.setVisibility(View.GONE);
		}
		initData();// 初始化数据
		initMoRen();// 初始化参数
		registerListener();// 注册控件事件

		// 初始化iv_bottom_line
		if ("采集客源".equals(checkId_TOP)) {
			searchType = "1";
			typeChangeAnim(0, 0);
		} else if ("导入客源".equals(checkId_TOP)) {
			searchType = "2";
			typeChangeAnim(1, 1);
		} else {
			searchType = "4";
			typeChangeAnim(2, 2);
		}
		// 加载推荐客源信息
		new GetVisitorsAsyncTask().execute();
	}

	protected void onStart() {
		super.onStart();

		Analytics.showPageView("经纪助手-" + UtilsLog.version + "-A-列表-客源开发-我的访客-租赁");
		Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-电商-客源列表页-客源开发",
				"点击", "我的访客");
	}

    @Override
	protected void onResume() {
		super.onResume();

			// Only when no "ishome" extra was passed are the radio buttons re-ticked to match
			// checkId_TOP. Ticking a button that is not yet checked fires onCheckedChanged, which
			// reloads page 1.
			if ((null == fromHome)) {
				if ("采集客源".equals(checkId_TOP)) {
					typeChangeAnim(0, 0);
					rbtn_getCustomer.setChecked(true);
				} else if ("导入客源".equals(checkId_TOP)) {
					typeChangeAnim(1, 1);
					rbtn_importCustomer.setChecked(true);
				} else if ("我的访客".equals(checkId_TOP)) {
					typeChangeAnim(2, 2);
					rbtn_myVisitor.setChecked(true);
					// Registers this screen with ChatService only while the visitor tab is
					// showing; onDestroy clears it.
					ChatService.CurrentChatSelectedClientsActivity = this;
				}
			}
		
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the ChatService reference so the service does not keep pointing at this finished
    	// activity.
    	ChatService.CurrentChatSelectedClientsActivity = null;
    	if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The label is static, so resetting it here makes the next instance open on the
		// collect-customers tab.
		checkId_TOP = "采集客源";
		searchType = "1";
		initMoRen();
    }
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// Inflated footer that is added to and removed from the list as paging needs; it is not
		// attached here.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		lv_customer_recommend = (NewPullToRefreshListView) findViewById(R.id.lv_customer_recommend);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_tv_visitor_title = (LinearLayout) findViewById(R.id.ll_tv_visitor_title);
		line_bottom_divider = findViewById(R.id.line_bottom_divider);
		tv_more_visitor = (TextView) findViewById(R.id.tv_more_visitor);
		// Empty list created before initData builds the adapters on it.
		visitors = new ArrayList<Visiter>();
		tv_visitor_no_data = (TextView) findViewById(R.id.tv_visitor_no_data);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_visitor_no_data_desp = (TextView) findViewById(R.id.tv_visitor_no_data_desp);
		rbtn_getCustomer = (RadioButton) findViewById(R.id.rbtn_getcustomer);
		rbtn_importCustomer = (RadioButton) findViewById(R.id.rbtn_importcustomer);
		rbtn_myVisitor = (RadioButton) findViewById(R.id.rbtn_myvisitor);

		rg = (RadioGroup) findViewById(R.id.rg);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		in_diangshang_title = findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("客源开发");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		metrics = new DisplayMetrics();
		// The screen width must be read before initWidth sizes the cursor from it.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 初始化iv_bottom_line
		initWidth();
		// All three adapters start on the same visitors list. The one matching the current tab is
		// attached first.
		visitorAdapter = new VisitorAdapter(this, visitors);
		customerCollectAdapter = new CustomerCollectAdapter(this, visitors);
		customerImportAdapter = new CustomerImportAdapter(this, visitors);
		if (checkId_TOP.equals("采集客源")) {
			lv_customer_recommend.setAdapter(customerCollectAdapter);
		} else if ("导入客源".equals(checkId_TOP)) {
			lv_customer_recommend.setAdapter(customerImportAdapter);
		} else {
			lv_customer_recommend.setAdapter(visitorAdapter);
		}

	}

	/**
	 * 默认参数
	 */
	private void initMoRen() {
		// Clears the filters to "no filter" and returns to page 1. Every tab change and
		// result-1000 reload relies on this.
		District = "";
		ComArea = "";
		Source = "0";
		pageIndex = 1;
	}

	/**
	 * 注册控件事件
	 */
	private void registerListener() {
		lv_customer_recommend.setOnItemClickListener(listener);
		// The activity itself handles these clicks in onClick.
		tv_more_visitor.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
	}

	/**
	 * 用于处理搜索页面而重写的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 搜索界面带回来的导入客源的类别
		String choose, region, laiyuan;
		// The switch is on resultCode, not requestCode. Any screen that returns 1000 triggers a
		// page-1 reload, and 19 carries search filters.
		switch (resultCode) {
		case 1000:
			// Ticks the current customer tab again; a button that is already checked does not fire
			// the listener. The explicit load below covers that case. The visitor tab is left as
			// it is.
			if ("采集客源".equals(checkId_TOP)) {
				rbtn_getCustomer.setChecked(true);
				searchType = "1";
			} else if ("导入客源".equals(checkId_TOP)) {
				rbtn_importCustomer.setChecked(true);
				searchType = "2";
			}
			initMoRen();
			new GetVisitorsAsyncTask().execute();
			break;
		// 从搜索页面返回的处理
		case 19:
			// The search screen returns its tab label as "fenlei", the region as "quyu" and the
			// source as "laiyuan"; all three must be present.
			isSearch = true;
			choose = data.getStringExtra("fenlei");
			region = data.getStringExtra("quyu");
			laiyuan = data.getStringExtra("laiyuan");
			// 部分参数的判断
			if (laiyuan.equals("58同城")) {
				Source = "1";
			} else if (laiyuan.equals("赶集网")) {
				Source = "2";
			} else if (laiyuan.equals("手机求租求购")) {
				Source = "3";
			} else
				Source = "0";

			// When the search picked a different tab, isFresh is cleared so that ticking the
			// button below changes the tab label and searchType but starts no load of its own.
			if (!choose.equals(checkId_TOP))
				isFresh = false;
			// 供求类别的判断
			if ("采集客源".equals(choose)) {
				rbtn_getCustomer.setChecked(true);
				searchType = "1";
			} else if ("导入客源".equals(choose)) {
				rbtn_importCustomer.setChecked(true);
				searchType = "2";
			}
			// 所属地区、不限、不限
			if (("区县-商圈".equals(region)) || ("不限-不限").equals(region)) {
				District = "";
				ComArea = "";
			} else {
				// Each half is checked separately. For example, "X-不限" gives District "X" and
				// ComArea "". A value without a hyphen would fail at index 1.
				if ("不限".equals(region.split("-")[0])) {
					District = "";
				} else
					District = region.split("-")[0];
				if ("不限".equals(region.split("-")[1])) {
					ComArea = "";
				} else
					ComArea = region.split("-")[1];
			}
			// A search always starts at page 1. isFresh is restored after the load starts so later
			// tab taps reload normally.
			pageIndex = 1;
			new GetVisitorsAsyncTask().execute();
			isFresh = true;
			// Stored last; if the tab changed, the tab listener already set the same label when
			// setChecked ran.
			checkId_TOP = choose;
			break;
		}
	}

	@Override
	public void handlerRightBtn() {
	}

	@Override
	public void handlerMiddle() {
	}

	/**
	 * 根据点击的位置给下面的游标添加动画
	 * 
	 * @param checkedId
	 *            点击的位置
	 */
	private void typeChangeAnim(int checkedId, int endId) {
		// Every call passes equal start and end slots, so the cursor jumps to that slot's offset.
		// With a 360 px slot, slot 2 draws at 720 px. setFillAfter keeps it there after the 300 ms
		// run.
		TranslateAnimation animation = new TranslateAnimation(position_One
				* checkedId, position_One * endId, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	/**
	 * 初始化按钮组下面的游标
	 */
	private void initWidth() {
		int with = metrics.widthPixels;
		// Divides the width into three tab slots. For example, 1080 px gives 360 px per slot, and
		// the cursor gets that width and a height of 8 px.
		double d = with / 3.0;
		position_One = (int) (d);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_One, 8);
		iv_bottom_line.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			// Retries with the current filters and pageIndex unchanged.
			new GetVisitorsAsyncTask().execute();
			break;
		case R.id.tv_more_visitor:// 查看全部访客详情
			Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-潜客-我的访客列表页",
					"点击", "查看更多访客");
			Intent wrintent = new Intent(EB_Rent_KeYuanKaiFaActivity.this,
					WebActivity.class);
			wrintent.putExtra("wapUrl",
					"http://wap.agent-portal.example/zt/index02.html");
			wrintent.putExtra("title", "我的访客开通说明");
			startActivity(wrintent);
			break;
		case R.id.ll_header_left_dianshang:
			// Back button in the in-page title bar.
			finish();
			break;
		case R.id.ll_header_right_dianshang:
			if ("委托房源".equals(checkId_TOP)) {
				Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-电商-委托房源页",
						"点击", "搜索");
			} else if ("采集房源".equals(checkId_TOP)) {
				Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-电商-采集房源列表页",
						"点击", "搜索");
			}
			Intent intentSearch = new Intent(mContext,
					EB_KeYuan_SearchActivity.class);

			intentSearch.putExtra("checked", checkId_TOP);
			intentSearch.putExtra("type", "客源开发");
			intentSearch.putExtra("whereFrom", "rent_KeYuanKaiFaList");
			// The search screen's reply arrives in onActivityResult under result code 19.
			startActivityForResult(intentSearch, 19);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取访客列表
	 */
	class GetVisitorsAsyncTask extends
			AsyncTask<Void, Void, QueryResult<Visiter>> {
		/**
		 * Set by the dialog's cancel listener. It makes doInBackground skip the request and
		 * onPostExecute ignore the result.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is still showing from an earlier load, so overlapping loads
			// share one dialog. The cancel listener is replaced for each task.
			if (null == dialog || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(EB_Rent_KeYuanKaiFaActivity.this);
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog shows the retry view and hides the list, title and
					// empty view.
					isCancel = true;
					dialog.dismiss();
					ll_error.setVisibility(View.VISIBLE);
					rl_no_data.setVisibility(View.GONE);
					ll_tv_visitor_title.setVisibility(View.GONE);
					lv_customer_recommend.setVisibility(View.GONE);
				}
			});
			rl_no_data.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<Visiter> doInBackground(Void... params) {
			QueryResult<Visiter> visitor = null;
			// With isCancel set, null is returned without a network call. onPostExecute then does
			// nothing because isCancel is checked first.
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					// The visitor tab sends only the user fields and the message name: no filters
					// and no paging, so it returns the whole list.
					if (checkId_TOP.equals("我的访客")) {
						map.put("messagename", "GetMyVisitor");
						visitor = AgentApi.getQueryResultByPullXml(map, "list",
								Visiter.class);
					} else {
						map.put("messagename", "CustomerCollectSearch");
						map.put("SearchType", searchType);
						map.put("District", District);
						map.put("ComArea", ComArea);
						map.put("Source", Source);
						map.put("pageIndex", pageIndex + "");
						// The page size sent is the literal "20"; the footer logic in
						// onPostExecute uses AgentConstants.PAGE_SIZE.
						map.put("pageSize", "20");
						visitor = AgentApi.getQueryResultByPullXml(map,
								"customercollectdetaildto", Visiter.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return visitor;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_tv_visitor_title.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(QueryResult<Visiter> result) {
			super.onPostExecute(result);
			// A result that arrives after the dialog was cancelled is dropped and the error view
			// stays.
			if (!isCancel) {
				if (null != dialog && dialog.isShowing()
						&& !EB_Rent_KeYuanKaiFaActivity.this.isFinishing()) {
					try {
						// The dismiss listener is cleared first so dismissing here runs no
						// handler.
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (isCancelled() || EB_Rent_KeYuanKaiFaActivity.this.isFinishing()) {
					return;
				}
				if (null != result) {
					// A result of "1" means success. Any other value shows the server's message in
					// the empty view.
					if ("1".equals(result.result)) {
						if ("我的访客".equals(checkId_TOP)) {
							count = result.getList().size();
							agenelevel = result.agenelevel;
						} else
							count = Integer.parseInt(result.count);
						if (count > 0) {
							rl_no_data.setVisibility(View.GONE);
							line_bottom_divider.setVisibility(View.VISIBLE);
							tv_more_visitor.setVisibility(View.GONE);
							lv_customer_recommend.setVisibility(View.VISIBLE);
							if ("我的访客".equals(checkId_TOP)) {
								ll_tv_visitor_title.setVisibility(View.VISIBLE);
							} else
								ll_tv_visitor_title.setVisibility(View.GONE);

							// The customer tabs reattach their adapter here. The visitor tab
							// copies the rows into visitors, builds a new VisitorAdapter and
							// removes the load-more footer.
							if ("采集客源".equals(checkId_TOP)) {
								lv_customer_recommend
										.setAdapter(customerCollectAdapter);
							} else if ("导入客源".equals(checkId_TOP)) {
								lv_customer_recommend
										.setAdapter(customerImportAdapter);
							} else {
								visitors.clear();
								visitors.addAll(result.getList());
								visitorAdapter = new VisitorAdapter(
										EB_Rent_KeYuanKaiFaActivity.this, visitors);
								lv_customer_recommend.setAdapter(visitorAdapter);
								// 防止多次加载时出现多跟脚布局的问题
								if (lv_customer_recommend.getFooterViewsCount() > 0) {
									lv_customer_recommend.removeFooterView(footmore);
								}
								// The see-more link is shown only for level "3"; it was hidden
								// above for every non-empty result.
								if(agenelevel.equals("3")){
									tv_more_visitor.setVisibility(View.VISIBLE);
								}
							}
							// The visitor list is not paged, so none of the footer, page or
							// selection handling below applies to it.
							if ("我的访客".equals(checkId_TOP)) {
								return;
							}
							// A short page means no more rows, so the footer is removed. After a
							// full page, the footer is added only when count is greater than
							// PAGE_SIZE * pageIndex. For example, with PAGE_SIZE 20 and count 45,
							// page 1 adds it and page 3 removes it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_customer_recommend.getFooterViewsCount() > 0) {
									lv_customer_recommend.removeFooterView(footmore);
								}
							} else {
								if ((lv_customer_recommend.getFooterViewsCount() < 1)
										&& (count > (AgentConstants.PAGE_SIZE * pageIndex))) {
									lv_customer_recommend.addFooterView(footmore);
								} else if (count <= AgentConstants.PAGE_SIZE
										* pageIndex) {
									lv_customer_recommend.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}

							// Page 1 repeats the footer check. It then replaces the list and
							// points the matching adapter at it, so later pages that append to
							// visitors also grow the adapter's list.
							if (pageIndex == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_customer_recommend
											.getFooterViewsCount() > 0) {
										lv_customer_recommend
												.removeFooterView(footmore);
									}
								} else {
									if ((lv_customer_recommend
											.getFooterViewsCount() < 1)
											&& (count > (AgentConstants.PAGE_SIZE * pageIndex))) {
										lv_customer_recommend.addFooterView(footmore);
										tv_more.setText("点击加载");
										pb_loading.setVisibility(View.GONE);
									}
								}
								// 第一页时替换列表数据，之后的页追加
								visitors = (ArrayList<Visiter>) result.getList();
								if ("导入客源".equals(checkId_TOP)) {
									customerImportAdapter.update(visitors);
								} else
									customerCollectAdapter.update(visitors);
								lv_customer_recommend.onRefreshComplete();
							} else if (pageIndex > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								// Later pages append to the same list that the adapter received on
								// page 1.
								visitors.addAll(result.getList());
							}
							// 如果是导入客源和采集客源则刷新adapter
							if ("导入客源".equals(checkId_TOP)) {
								customerImportAdapter.notifyDataSetChanged();
							} else
								customerCollectAdapter.notifyDataSetChanged();

							// After a later page, the list scrolls to the first new row. For
							// example, page 2 with PAGE_SIZE 20 selects position 21.
							if (pageIndex == 1) {
								lv_customer_recommend.setSelection(0);
							} else {
								int p = (pageIndex - 1)
										* AgentConstants.PAGE_SIZE + 1;
								lv_customer_recommend.setSelection(p);
							}
							// Moves to the next page only after a success with rows, so retries
							// and empty results keep the same page.
							pageIndex++;
						} else {
							line_bottom_divider.setVisibility(View.GONE);
							ll_tv_visitor_title.setVisibility(View.GONE);
							lv_customer_recommend.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);
							tv_visitor_no_data.setText("暂无记录");
							if ("我的访客".equals(checkId_TOP)) {
								tv_visitor_no_data_desp
										.setVisibility(View.VISIBLE);
							} else
								tv_visitor_no_data_desp.setVisibility(View.GONE);
						}
					} else {
						line_bottom_divider.setVisibility(View.GONE);
						ll_tv_visitor_title.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						lv_customer_recommend.setVisibility(View.GONE);
						tv_more_visitor.setVisibility(View.GONE);
						tv_visitor_no_data_desp.setVisibility(View.GONE);
						tv_visitor_no_data.setText(result.message);
					}
				} else {
					ll_error.setVisibility(View.VISIBLE);
					rl_no_data.setVisibility(View.GONE);
					ll_tv_visitor_title.setVisibility(View.GONE);
					lv_customer_recommend.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Row views for the visitor tab. They show an online-status icon, the house title, a shortened
	 * visitor name and the time span.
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
			// The count comes from the activity's visitors field, while rows come from visiters.
			// onPostExecute builds this adapter on the visitors list so the two agree.
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.eb_rent_visitor_list_item, null);
				holder = new ViewHolder();
				holder.vitem_online_img = (ImageView) convertView
						.findViewById(R.id.vitem_online_img);
				holder.vitem_time = (TextView) convertView
						.findViewById(R.id.vitem_time);
				holder.vitem_visit_contenttext = (TextView) convertView
						.findViewById(R.id.vitem_visit_contenttext);
				holder.vitem_vname = (TextView) convertView
						.findViewById(R.id.vitem_vname);
				holder.vitem_visit_content = (LinearLayout) convertView
						.findViewById(R.id.vitem_visit_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			visiter = visiters.get(position);

			// An empty level is treated as "3" by writing to the activity field, so the click
			// handler sees the same value afterwards.
			if (StringUtils.isNullOrEmpty(agenelevel)) {
				agenelevel = "3";
			}

			if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {

				// For level "3", a row that can be contacted gets the offline icon and one that
				// cannot hides the icon.
				if ("3".equals(agenelevel)) {
					if ("1".equals(visiter.cancontacted)) {
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					} else
						holder.vitem_online_img.setVisibility(View.GONE);
				}
			}

			if (!StringUtils.isNullOrEmpty(visiter.isonline)) {
				// For level "3", the icon is offline either way. Other levels get the online icon
				// when isonline and cancontacted are both "1", the grey online icon when online
				// but cancontacted is "0", and offline in every other case.
				if ("3".equals(agenelevel)) {
					if (visiter.isonline.equals("1")) {
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					} else
						holder.vitem_online_img.setImageResource(R.drawable.offline);
				} else {
					if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {
						if (visiter.isonline.equals("1")
								&& visiter.cancontacted.equals("1"))
							holder.vitem_online_img.setImageResource(R.drawable.online);
						else if (visiter.isonline.equals("1")&& visiter.cancontacted.equals("0"))
							holder.vitem_online_img.setImageResource(R.drawable.online_grey);
						else
							holder.vitem_online_img.setImageResource(R.drawable.offline);
					} else
						holder.vitem_online_img.setImageResource(R.drawable.offline);
				}
			} else
				holder.vitem_online_img.setImageResource(R.drawable.offline);
			// housetitle不为空且有效时显示，否则隐藏
			if (!StringUtils.isNullOrEmpty(visiter.housetitle)) {
				holder.vitem_visit_content.setVisibility(View.VISIBLE);
				// The placeholders "0" and "暂无" count as no title and hide the content row.
				if (!visiter.housetitle.equals("0")
						&& !visiter.housetitle.equals("暂无")) {
					holder.vitem_visit_contenttext.setText(visiter.housetitle);
				} else
					holder.vitem_visit_content.setVisibility(View.GONE);
			} else
				holder.vitem_visit_content.setVisibility(View.GONE);
			// 如果TempName为空则不显示，否则显示
			if (!StringUtils.isNullOrEmpty(visiter.tempname)) {
				String tempName = visiter.tempname;
				// Names longer than 12 characters are cut. For example, a 15-character name shows
				// its first 12 characters plus "...".
				holder.vitem_vname
						.setText(tempName.length() > 12 ? visiter.tempname
								.substring(0, 12) + "..." : tempName);
			} else {
				holder.vitem_vname.setText("");
			}
			// 如果span不等于0并且不为空的时候显示出来
			if (!StringUtils.isNullOrEmpty(visiter.span)
					&& !visiter.span.equals("0") && !visiter.span.equals("暂无")) {
				holder.vitem_time.setText(visiter.span);
			}
			return convertView;
		}

		class ViewHolder {
			// 用于我的访客的ui元素
			ImageView vitem_online_img;
			TextView vitem_time;
			LinearLayout vitem_visit_content;
			TextView vitem_visit_contenttext;
			TextView vitem_vname;
		}
	}

	/**
	 * Rows for the collect-customers tab. Empty fields become INVISIBLE so each row keeps its
	 * layout, and a tap opens the detail screen or reports a duplicate.
	 */
	class CustomerCollectAdapter extends BaseAdapter {
		private Context mContext;
		private List<Visiter> visiters;

		public CustomerCollectAdapter(Context context, List<Visiter> values) {
			mContext = context;
			visiters = values;
		}

		/**
		 * Replaces only the row source. The caller must also keep the activity's visitors field on
		 * the same list, because getCount reads that field.
		 */
		public void update(ArrayList<Visiter> list) {
			visiters = list;
		}

		@Override
		public int getCount() {
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return visiters.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.eb_rent_customer_collect_list_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_square = (TextView) convertView
						.findViewById(R.id.tv_square);
				holder.tv_customer_name = (TextView) convertView
						.findViewById(R.id.tv_customer_name);
				holder.tv_customer_orgin = (TextView) convertView
						.findViewById(R.id.tv_customer_orgin);
				holder.tv_private = (TextView) convertView
						.findViewById(R.id.tv_private);
				holder.tv_getcustomer_time = (TextView) convertView
						.findViewById(R.id.tv_getcustomer_time);
				holder.ll_customercollectcontainer = (LinearLayout) convertView
						.findViewById(R.id.ll_customercollectcontainer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below can read the row's purposeid.
			final Visiter visiter = visiters.get(position);
			if (!StringUtils.isNullOrEmpty(visiter.title)) {
				holder.tv_title.setText(visiter.title);
				holder.tv_title.setVisibility(View.VISIBLE);
			} else
				holder.tv_title.setVisibility(View.INVISIBLE);
			if (!StringUtils.isNullOrEmpty(visiter.districtandcomarea)) {
				holder.tv_location.setText(visiter.districtandcomarea);
				holder.tv_location.setVisibility(View.VISIBLE);
			} else
				holder.tv_location.setVisibility(View.INVISIBLE);
			if (StringUtils.isNullOrEmpty(visiter.price)) {
				holder.tv_price.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_price.setText(visiter.price);
				holder.tv_price.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNullOrEmpty(visiter.area)) {
				holder.tv_square.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_square.setText(visiter.area);
				holder.tv_square.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNullOrEmpty(visiter.contactperson)) {
				holder.tv_customer_name.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_customer_name.setText(visiter.contactperson);
				holder.tv_customer_name.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNullOrEmpty(visiter.srcnet)) {
				holder.tv_customer_orgin.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_customer_orgin.setText("来源: " + visiter.srcnet);
				holder.tv_customer_orgin.setVisibility(View.VISIBLE);
			}
			// isexist "1" marks a customer whose phone number is already stored; it shows the
			// marker and blocks the detail screen.
			if (!StringUtils.isNullOrEmpty(visiter.isexist)
					&& visiter.isexist.equals("1")) {
				holder.tv_private.setVisibility(View.VISIBLE);
			} else
				holder.tv_private.setVisibility(View.INVISIBLE);
			if (StringUtils.isNullOrEmpty(visiter.formatlisttime)) {
				holder.tv_getcustomer_time.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_getcustomer_time.setText(visiter.formatlisttime);
				holder.tv_getcustomer_time.setVisibility(View.VISIBLE);
			}
			// 点击事件

			if ("0".equals(visiter.isexist)) {
				holder.ll_customercollectcontainer
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										EB_Rent_CustomerDetailReadyActivity.class);
								intent.putExtra("purposeId", visiter.purposeid);
								intent.putExtra("checkid_top", checkId_TOP);
								System.out.println(visiter.purposeid);
								startActivityForResult(intent, 1000);
							}
						});
			} else if ("1".equals(visiter.isexist)) {
				holder.ll_customercollectcontainer
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.toast(mContext, "该手机号已存在，请到客源管理查看");
							}
						});
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_customercollectcontainer;
			TextView tv_title;
			TextView tv_location;
			TextView tv_price;
			TextView tv_square;
			TextView tv_customer_name;
			TextView tv_customer_orgin;
			TextView tv_private;
			TextView tv_getcustomer_time;
		}
	}

	/**
	 * Rows for the import-customers tab. They mirror the collect adapter with a smaller set of
	 * fields and request code 151 for the detail screen.
	 */
	class CustomerImportAdapter extends BaseAdapter {
		private Context mContext;
		private List<Visiter> visiters;

		public CustomerImportAdapter(Context context, List<Visiter> values) {
			mContext = context;
			visiters = values;
		}

		public void update(ArrayList<Visiter> list) {
			visiters = list;
		}

		@Override
		public int getCount() {
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return visiters.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.eb_rent_customer_import_list_item, null);
				holder = new ViewHolder();
				holder.tv_room_and_hall = (TextView) convertView
						.findViewById(R.id.tv_room_and_hall);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.tv_private = (TextView) convertView
						.findViewById(R.id.tv_private);
				holder.tv_getcustomer_time = (TextView) convertView
						.findViewById(R.id.tv_getcustomer_time);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.ll_customerimportcontainer = (LinearLayout) convertView
						.findViewById(R.id.ll_customerimportcontainer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Visiter visiter = visiters.get(position);

			// The two arrays are matched by index: each label shows the value at the same index,
			// or becomes INVISIBLE when that value is empty. Both must keep the same order and
			// length.
			TextView[] lable = { holder.tv_location,
					holder.tv_getcustomer_time, holder.tv_price,
					holder.tv_area, holder.tv_room_and_hall };
			String[] lable_value = { visiter.districtandcomarea,
					visiter.formatlisttime, visiter.price, visiter.area,
					visiter.roomandhall };
			for (int i = 0; i < lable.length; i++)

				if (StringUtils.isNullOrEmpty(lable_value[i])) {
					lable[i].setVisibility(View.INVISIBLE);
				} else {

					lable[i].setText(lable_value[i]);
					lable[i].setVisibility(View.VISIBLE);

				}

			if (!StringUtils.isNullOrEmpty(visiter.isexist)
					&& ("1".equals(visiter.isexist))) {
				holder.tv_private.setVisibility(View.VISIBLE);
			} else {

				holder.tv_private.setVisibility(View.INVISIBLE);
			}

			// Only "0" opens the detail screen. Its reply is still handled by result code in
			// onActivityResult, so a 1000 result reloads this tab too.
			if ("0".equals(visiter.isexist)) {
				holder.ll_customerimportcontainer
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										EB_Rent_CustomerDetailReadyActivity.class);
								intent.putExtra("purposeId", visiter.purposeid);
								intent.putExtra("checkid_top", checkId_TOP);
								startActivityForResult(intent, 151);
							}
						});
			} else if ("1".equals(visiter.isexist)) {
				holder.ll_customerimportcontainer
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.toast(mContext, "该手机号已存在，请到客源管理查看");
							}
						});
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_customerimportcontainer;
			TextView tv_room_and_hall;
			TextView tv_location;
			TextView tv_private;
			TextView tv_getcustomer_time;
			TextView tv_price;
			TextView tv_area;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}

	/**
	 * Opens the same search screen with the same extras and request code as the header search
	 * button in onClick.
	 */
	@Override
	public void handlerRightBtn2() {
		Intent intentSearch = new Intent(mContext,
				EB_KeYuan_SearchActivity.class);

		intentSearch.putExtra("checked", checkId_TOP);
		intentSearch.putExtra("type", "客源开发");
		intentSearch.putExtra("whereFrom", "rent_KeYuanKaiFaList");
		startActivityForResult(intentSearch, 19);

	}
}
