/*
 * Lets an agent pick one listing to recommend to a prospective customer, from two listing channels
 * chosen by a radio group and tracked as "sfb" and "wxsfb". For each channel, an AsyncTask builds
 * a request map from the customer's housetype and purpose plus the current filter object (sift),
 * then appends each returned page to that channel's list, which the inner adapter shows with at
 * most one row selected in selectList and selectedMap. A four-column filter bar opens a
 * PopMenuFragment; its listener writes the choice into sift and reloads page one.
 * ProjNamesAsycnTask fills the project column's names and may answer from a response cache keyed
 * by the hash of buildUrl. Sending either hands a chat payload back to the calling screen
 * (fromChat) or confirms in a dialog, pushes a chat message over the socket, waits three seconds
 * for its status flag, stores a local record and posts the recommendation to the server before
 * finishing.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.CustomerRecommendDbManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.TuijanHouse;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.AgentInputStream;
import com.solvivo.agentcloud.net.RequestEntity;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TuiJianHouseActivity extends BaseFragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private static final int phone = 1, wireless = 2;
	private static final int havPublish = 1, noPublish = 2;// 已发房源，待发房源
	private static final int w_havPublish = 3, w_noPublish = 4;// 已发房源，待发房源

	/**
	 * Each channel accumulates every page loaded so far in its own list. The list is cleared when
	 * page one is reloaded or the tab is switched, and after each page the adapter is rebuilt over
	 * the whole list.
	 */
	private ArrayList<HouseList> sfbList, wxsfbList;
	/**
	 * Page size sent with every list request, kept as a string because it goes straight into the
	 * request map.
	 */
	private String pagesize = "20";
	/**
	 * Total count from the last successful list response. It is also copied into countMap under
	 * the current channel, where the scroll handler reads it.
	 */
	private int allNum = 0;
	private RadioGroup radiogroup;
	private Button bt_gobuy, btn_send;
	private ListView tuijian_lv_list;
	private LinearLayout ll_error, ll_send, ll_4sift;
	private ScrollView sv_rl_ws_no;
	private TextView rl_ws_no_tel, rl_ws_no_limit, rl_ws_rule, tv_nodata;
	private ImageView iv_ws_no;

	private RadioButton sfb, wxsfb;
	TextView tv_header_middle;
	int lastItem;
	TuijanHouseListAdapter adapter = null;
	/**
	 * Stays null until onCreate checks the sfb radio button and the change listener sets it. It is
	 * the key into curentPage and countMap, and it chooses which list task a retry, filter change
	 * or scroll starts.
	 */
	String currentFlag = null; // sfb、wxsfb 搜房帮、无线搜房帮
	/**
	 * Shared progress dialog handle. Each task's onPreExecute overwrites it, so whichever task
	 * started last owns the dialog that later code dismisses.
	 */
	Dialog dialog = null;
	/**
	 * Set by onScroll when the last row becomes visible and consumed by onScrollStateChanged,
	 * which resets it once a further page has been requested.
	 */
	boolean isLastRow = false;
	boolean isLoading = false;

	// 筛选相关
	private LinearLayout ll_group1, ll_group2, ll_group3, ll_group4,
			ll_sift_zhezhao;
	private TextView tv_first, tv_second, tv_third, tv_forth;
	private View v_first, v_second, v_third, v_forth;
	private FragmentTransaction fragmentTransaction;
	private boolean isSift;
	/**
	 * Current filter. initSiftTextViews replaces it with a fresh object, fillSift supplies default
	 * names, and both list tasks read it to build the request.
	 */
	private Sift sift;
	/**
	 * Project chosen in the third column; null means all projects. It is used to preselect that
	 * project's index the next time the menu opens.
	 */
	private ProjName selectProjName;

	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
	/**
	 * Six background entries, all the same drawable, passed unchanged to every popup menu.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Each list holds at index 0 the row to preselect when its menu opens, starting at -1. The
	 * first list is given three slots.
	 */
	private ArrayList<Integer> firstPopSelects, secondPopSelects,
			thirdPopSelects, fourthPopSelects;

	/**
	 * Mirrors the selected tab (1 or 2). It is passed as the type to callProjNames and chooses
	 * which project list feeds the third column.
	 */
	public int currentBang = 1;// 1 代表搜房帮，2代表无线搜房帮
	/**
	 * Read as a listing-state code: 1 or 3 select the online order arrays and the full project
	 * menu, 2 or 4 select the alternate order arrays and an "all projects"-only menu. Within this
	 * class it changes only through the decrement in the filter listener.
	 */
	public int currentFalg = 1;
	private List<ProjName> listProjNames = new ArrayList<ProjName>();// 搜房帮楼盘
	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();// 无线搜房帮楼盘

	private PopMenuFragment popMenuFragment = null;
	/**
	 * Column whose menu is open, 0 when none. showFragmentMenu compares against it so that tapping
	 * the same column a second time closes the menu.
	 */
	private int currentLine = 0;// 当前筛选类型
	// 是否显示点击量
	private boolean showHit;
	/**
	 * Last recommendation text built by randomMessage. SendHouseAsycTask sends it as the "Message"
	 * parameter.
	 */
	private String message = null;
	/**
	 * Next page index to request, per channel. A value of 1 means a fresh load whose result
	 * replaces the list, and the index advances by one after every successful non-empty page.
	 */
	private HashMap<String, Integer> curentPage = new HashMap<String, Integer>();
	/**
	 * Server-reported total per channel. The scroll handler compares it with the rows already
	 * shown to decide whether another page exists.
	 */
	private HashMap<String, Integer> countMap = new HashMap<String, Integer>();
	private String housetype;
	/**
	 * Handle to the latest project-name task, kept so that callProjNames can cancel it before
	 * starting another.
	 */
	private ProjNamesAsycnTask projNamesAsy;
	/**
	 * Holds at most one listing, because the adapter clears it before adding. Index 0 is read by
	 * randomMessage, getChatMessage, crToDB and SendHouseAsycTask, so these must only run after a
	 * row is chosen.
	 */
	List<HouseList> selectList = new ArrayList<HouseList>();

	/**
	 * Maps a row position, as a string, to a Boolean check state. Every adapter construction
	 * resets all rows to false.
	 */
	Map selectedMap = new HashMap<String, String>();
	/**
	 * Customer the recommendation is for. onCreate replaces it with the intent data, and its
	 * housetype and purpose shape every request.
	 */
	RecommendCustomer house = new RecommendCustomer();
	/**
	 * Chat message in flight, held statically. AsycnForSend checks its falg after the wait and
	 * then sets it back to null.
	 */
	public static Chat c;
	/**
	 * Cities for which showHits returns true; the match is exact string equality with the user's
	 * city.
	 */
	private String[] orderArray = { "北京", "上海", "广州", "深圳" };
	/**
	 * When true, a project-name result reopens the third-column menu with the fresh names and
	 * shows error toasts. Every result resets it to false.
	 */
	private boolean delayShowLine3 = false;

	/**
	 * On each resume, if the wxsfb tab is active, this re-checks whether the wireless service is
	 * open. It then shows either the "not opened" panel or the cached list, or reloads page one.
	 * It always refreshes the project names for the current channel.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// An isopenwireless value of "0" or "2" counts as not opened. A null value falls through
		// to the opened branch.
		if (wxsfb.isChecked()) {
			// 判断有没有开通无线搜房帮服务
			if (mApp.getUserInfo().isopenwireless != null
					&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp
							.getUserInfo().isopenwireless.equals("2"))) {// 没有开通无限服务

				// The contact line prefers salesperson name plus number and falls back to the
				// service number padded with &nbsp entities. In both forms the number is the last
				// whitespace-separated token, and onClick dials that token.
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
						&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
					rl_ws_no_tel.setText(Html.fromHtml((mApp.getUserInfo().salername)
								.trim()
								+ "  <font color='#0099ff'>"+ mApp.getUserInfo().salertel.trim()+ "</font>"));
				} 
				else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {

					rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "+ mApp.getUserInfo().servicetel.trim()+ "</font>"));
				}

				// Only the explanatory panel stays visible; the filter bar, list, send bar, error
				// and empty views are hidden.
				ll_4sift.setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				ll_send.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				tuijian_lv_list.setVisibility(View.GONE);
				sv_rl_ws_no.setVisibility(View.VISIBLE);

				// The buy button appears only when ishaswsfb is exactly "1".
				if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
					bt_gobuy.setVisibility(View.VISIBLE);
				} else {
					bt_gobuy.setVisibility(View.GONE);
				}
				rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				rl_ws_rule.setText("无线搜房帮规则》");
				// The rule link opens a web page in WebActivity, passing the address as wapUrl
				// together with a title.
				rl_ws_rule.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TuiJianHouseActivity.this,
								WebActivity.class);
						intent.putExtra("wapUrl",
								"http://agent-portal.example/app/wirelessSFB/");
						intent.putExtra("title", "无线搜房帮规则");
						startActivity(intent);
					}
				});
			} else {
				ll_4sift.setVisibility(View.VISIBLE);

				// If rows were already loaded they are shown again without a request. Otherwise
				// the page index is reset to 1 so that the fetch replaces the list.
				if (wxsfbList != null && wxsfbList.size() > 0) {
					sv_rl_ws_no.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					ll_send.setVisibility(View.VISIBLE);
					tuijian_lv_list.setVisibility(View.VISIBLE);
					adapter = new TuijanHouseListAdapter(mContext, wxsfbList);
					tuijian_lv_list.setAdapter(adapter);
				} else {
					curentPage.put(currentFlag, 1);
					new WxSfbCsAsycTask().execute();
				}
			}
		}
		// Runs on every resume, including the first one after onCreate. callProjNames cancels any
		// earlier fetch still pending.
		callProjNames(currentBang);
	}

	/**
	 * The call order matters. Views are bound before listeners are registered. The customer is
	 * read before initSiftTextViews, which seeds the filter from house.purpose. Checking sfb last
	 * fires the radio listener, which loads the first page, so listeners, menus and sift must
	 * already exist. showHit is set afterwards, but rows render only when that asynchronous load
	 * finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tuijianhouse);
		initView();
		// 获取传过来的客户信息
		if (getIntent().getBooleanExtra("fromChat", false))// 点击聊天窗的推荐列表
		{
			house = new RecommendCustomer();
			house.housetype = getIntent().getStringExtra("housetype");
		} else
			house = (RecommendCustomer) getIntent().getSerializableExtra(
					"house");
		// Prices are cut at the first dot, so "3500.00" becomes "3500". A string without a dot is
		// left unchanged.
		if (house.pricemax != null) {
			house.pricemax = house.pricemax.split("\\.")[0];
		}
		if (house.pricemin != null) {
			house.pricemin = house.pricemin.split("\\.")[0];
		}
		// Any housetype other than "cs" is treated as rental for the title and the page-view
		// event.
		if ("cs".equals(house.housetype)) {
			tv_header_middle.setText("选择出售房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-潜客-选择出售房源页");
		} else {
			tv_header_middle.setText("选择出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-潜客-选择出租房源页");
		}
		initData();
		registeListter();
		initFr();
		initSiftTextViews();
		// setChecked triggers OnCheckedChangeListener, which sets currentFlag to "sfb" and starts
		// SfbCsAsycTask for page one.
		sfb.setChecked(true);
		showHit = showHits(mApp.getUserInfo().city);
	}

	/**
	 * Binds the views from the tuijianhouse layout that the rest of the class reads. It must run
	 * before registeListter and before anything sets text.
	 */
	void initView() {
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		sfb = (RadioButton) findViewById(R.id.sfb);
		wxsfb = (RadioButton) findViewById(R.id.wxsfb);

		btn_send = (Button) findViewById(R.id.btn_send);
		tuijian_lv_list = (ListView) findViewById(R.id.tuijian_lv_list);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		ll_4sift = (LinearLayout) findViewById(R.id.ll_4sift);

		sv_rl_ws_no = (ScrollView) findViewById(R.id.sv_rl_ws_no);
		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
		rl_ws_no_limit = (TextView) findViewById(R.id.rl_ws_no_limit);
		rl_ws_rule = (TextView) findViewById(R.id.rl_ws_rule);
		bt_gobuy = (Button) findViewById(R.id.bt_gobuy);
		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
		// The panel image opens the same rules page as the rule link.
		iv_ws_no.setOnClickListener(this);

		// 控件
		ll_sift_zhezhao = (LinearLayout) findViewById(R.id.ll_sift_zhezhao);
		ll_group1 = (LinearLayout) findViewById(R.id.ll_group1);
		ll_group2 = (LinearLayout) findViewById(R.id.ll_group2);
		ll_group3 = (LinearLayout) findViewById(R.id.ll_group3);
		ll_group4 = (LinearLayout) findViewById(R.id.ll_group4);

		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);
		tv_forth = (TextView) findViewById(R.id.tv_forth);
		v_first = (View) findViewById(R.id.v_first);
		v_second = (View) findViewById(R.id.v_second);
		v_third = (View) findViewById(R.id.v_third);
		v_forth = (View) findViewById(R.id.v_forth);
	}

	/**
	 * Creates the two per-channel row lists that the list tasks append to.
	 */
	void initData() {
		sfbList = new ArrayList<HouseList>();
		wxsfbList = new ArrayList<HouseList>();
	}

	/**
	 * Registers this activity as the click listener for the filter columns, mask, buttons and
	 * contact line, and as the list's scroll listener. It then installs the tab switch logic.
	 */
	void registeListter() {
		ll_group2.setOnClickListener(this);
		ll_group3.setOnClickListener(this);
		ll_group4.setOnClickListener(this);
		ll_sift_zhezhao.setOnClickListener(this);
		bt_gobuy.setOnClickListener(this);
		rl_ws_no_tel.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		tuijian_lv_list.setOnScrollListener(this);
		// Every tab switch restarts from a clean state: the selection is cleared, any open menu is
		// closed, and for an open channel the filter and list are reset and page one is loaded.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedMap.clear();
				selectList.clear();
				dismissPopFragment();
				// Switching to sfb never shows the wireless panel. It resets the filter labels,
				// clears the old rows and fetches page one.
				if (checkedId == R.id.sfb) {
					sv_rl_ws_no.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					ll_4sift.setVisibility(View.VISIBLE);
					currentBang = 1;
					currentFlag = "sfb";
					if ("cs".equals(house.housetype)) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-潜客-选择出售房源页", "点击", "搜房帮出售在线");
					} else {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-潜客-选择出租房源页", "点击", "搜房帮出租在线");
					}
					initSiftTextViews();
					sfbList.clear();
					curentPage.put(currentFlag, 1);
					new SfbCsAsycTask().execute();
				} else if (checkedId == R.id.wxsfb) {
					currentFlag = "wxsfb";
					currentBang = 2;
					if ("cs".equals(house.housetype)) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-潜客-选择出售房源页", "点击", "无线搜房帮出售在线");
					} else {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-潜客-选择出租房源页", "点击", "无线搜房帮出租在线");
					}
					// 判断有没有开通无线搜房帮服务
					if (mApp.getUserInfo().isopenwireless != null
							&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp
									.getUserInfo().isopenwireless.equals("2"))) {
						ll_4sift.setVisibility(View.GONE);

						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
								&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
							rl_ws_no_tel.setText(Html
									.fromHtml((mApp.getUserInfo().salername) 
											.trim()
											+ "  <font color='#0099ff'>"
											+ mApp.getUserInfo().salertel
											.trim() + "</font>"));
						} 
						else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
							rl_ws_no_tel
									.setText(Html
											.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "
													+ mApp.getUserInfo().servicetel
															.trim() + "</font>"));
						}

						ll_error.setVisibility(View.GONE);
						ll_send.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						tuijian_lv_list.setVisibility(View.GONE);
						sv_rl_ws_no.setVisibility(View.VISIBLE);
						if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
							bt_gobuy.setVisibility(View.VISIBLE);
						} else {
							bt_gobuy.setVisibility(View.GONE);
						}
						rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
						rl_ws_rule.setText("无线搜房帮规则》");
						rl_ws_rule.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										TuiJianHouseActivity.this,
										WebActivity.class);
								intent.putExtra("wapUrl",
										"http://agent-portal.example/app/wirelessSFB/");
								intent.putExtra("title", "无线搜房帮规则");
								startActivity(intent);
							}
						});
					} else {
						// Service is open: the filter is reset, old rows are dropped and page one
						// is requested.
						ll_4sift.setVisibility(View.VISIBLE);
						initSiftTextViews();
						wxsfbList.clear();
						curentPage.put(currentFlag, 1);
						new WxSfbCsAsycTask().execute();
					}
				}
				// Project names are fetched for the newly selected channel only when that
				// channel's list is still null or empty.
				if (currentBang == 1) {
					if (listProjNames == null || listProjNames.size() == 0) {
						callProjNames(currentBang);
					}
				} else if (currentBang == 2) {
					if (ws_listProjNames == null
							|| ws_listProjNames.size() == 0) {
						callProjNames(currentBang);
					}
				}

			}
		});
	}

	/**
	 * Dispatches all clicks registered in registeListter and initView. Each branch either restarts
	 * a load, opens a menu or screen, or starts the send flow.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Retry reloads the current channel using whatever page index is stored. After a
		// first-page failure the list task has left that index at 1.
		if (v.getId() == R.id.ll_error) {
			if ("sfb".equals(currentFlag)) {
				new SfbCsAsycTask().execute();
			} else {
				new WxSfbCsAsycTask().execute();
			}
		} else if (v.getId() == R.id.btn_send) {
			if (selectList == null || selectList.size() == 0) {
				Utils.toast(mContext, "请选择您要推荐的房源！");
			} else {
				showDialog(randomMessage(selectList));
			}
			if ("cs".equals(house.housetype)) {
				if ("sfb".equals(currentFlag)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-潜客-选择出售房源页", "点击", "搜房帮出售在线-确认发送");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-潜客-选择出售房源页", "点击", "无线搜房帮出售在线-确认发送");
				}
			} else {
				if ("sfb".equals(currentFlag)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-潜客-选择出租房源页", "点击", "搜房帮出租在线-确认发送");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-潜客-选择出租房源页", "点击", "无线搜房帮出租在线-确认发送");
				}
			}
		} else if (v.getId() == R.id.bt_gobuy) {
			// Opens the product page with producttype "2".
			Intent gobuy = new Intent(this, ProductDetailOtherActivity.class);
			gobuy.putExtra("producttype", "2");
			startActivity(gobuy);
		} else if (v.getId() == R.id.rl_ws_no_tel) {
			// The number is taken as the last whitespace-separated token of the label. When only
			// servicetel is shown, the leading &nbsp; entities become non-breaking spaces, which
			// are turned into plain spaces before the label is trimmed and split.
			String[] strings = rl_ws_no_tel.getText().toString().replace('\u00A0', ' ').trim()
					.split("\\s+");
			// The label "Name  123" splits into ["Name", "123"], so "123" is dialed. An empty last
			// token skips dialing.
			if (!StringUtils.isNullOrEmpty(strings[strings.length - 1])) {
				IntentUtils.dialPhone(this, strings[strings.length - 1]);
			}

		} else if (v.getId() == R.id.ll_group2) {// 物业类型筛选
			if (!StringUtils.isNullOrEmpty(house.purpose)
					&& StringUtils.isNullOrEmpty(sift.purpose)) {
				for (int i = 0; i < menuSecondItems.size(); i++) {
					if (house.purpose.equals(menuSecondItems.get(i).getName())) {
						secondPopSelects.set(0, i);
					}
				}
			} else {
				if (StringUtils.isNullOrEmpty(sift.purpose)) {
					secondPopSelects.set(0, 0);
				} else {
					for (int i = 0; i < menuSecondItems.size(); i++) {
						if (sift.purpose
								.equals(menuSecondItems.get(i).getName())) {
							secondPopSelects.set(0, i);
						}
					}
				}
			}
			showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
					secondPopSelects, 2);
		} else if (v.getId() == R.id.ll_group3) {
			if (currentBang == 1) {// 搜房帮
				if (currentFalg == 1 || currentFalg == 3) {
					initFrLine3Items(currentBang);
					if (selectProjName != null) {
						thirdPopSelects
								.set(0, menuThirdItems
										.indexOf(new MenuItem(false,
												selectProjName.name, null)));
					} else {
						thirdPopSelects.set(0, 0);
					}
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				} else {
					menuThirdItems.clear();
					menuThirdItems
							.add(new MenuItem(false, "全部楼盘", null));
					thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				}
			} else if (currentBang == 2) {// 无线搜房帮
				if (currentFalg == 1 || currentFalg == 3) {
					initFrLine3Items(currentBang);
					if (selectProjName != null) {
						thirdPopSelects
								.set(0, menuThirdItems
										.indexOf(new MenuItem(false,
												selectProjName.name, null)));
					} else {
						thirdPopSelects.set(0, 0);
					}
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				} else {
					menuThirdItems.clear();
					menuThirdItems
							.add(new MenuItem(false, "全部楼盘", null));
					thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				}
			}

		} else if (v.getId() == R.id.ll_group4) {
			// Order names depend on currentFalg, so the fourth menu is rebuilt before preselecting
			// the filter's order, or row 0 when none is set.
			fillFourthItems();
			if (StringUtils.isNullOrEmpty(sift.order)) {
				fourthPopSelects.set(0, 0);
			} else {
				for (int i = 0; i < menuFourthItems.size(); i++) {
					if (sift.order.equals(menuFourthItems.get(i).getName())) {
						fourthPopSelects.set(0, i);
					}
				}
			}
			showFragmentMenu(menuFourthItems, 1, backgrounds, "第四列",
					fourthPopSelects, 4);
		} else if (v.getId() == R.id.ll_sift_zhezhao) {
			// Tapping the dim mask closes whatever menu is open.
			dismissPopFragment();
		} else if (v.getId() == R.id.iv_ws_no) {
			Intent intent = new Intent(TuiJianHouseActivity.this,
					WebActivity.class);
			intent.putExtra("wapUrl",
					"http://agent-portal.example/app/wirelessSFB/");
			intent.putExtra("title", "无线搜房帮规则");
			startActivity(intent);
		}
	}

	/**
	 * Acts as a toggle per column. If the requested column is already open it closes the menu.
	 * Otherwise a new PopMenuFragment is created with these items, selection and listener,
	 * replaces the popFragment container, and the column's underline and the dim mask are shown.
	 * Any exception during the transaction is swallowed, so a failed open leaves currentLine set
	 * but shows no menu.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num,
			SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {

		if (currentLine == line) {
			dismissPopFragment();
			return;
		} else {
			currentLine = line;
		}

		try {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);

			// No menu is open, so the underline of this column is the only one turned on.
			if (popMenuFragment == null) {

				popMenuFragment = PopMenuFragment.getInstance();

				popMenuFragment.setMenuItems(menuItems, num, backgrounds,
						title, line);
				if (popSelects == null) {
					popMenuFragment.setSelection(null);
				} else {
					popMenuFragment.setSelection(popSelects);
				}
				popMenuFragment
						.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());

				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				switch (line) {
				case 1:
					v_first.setVisibility(View.VISIBLE);
					break;
				case 2:
					v_second.setVisibility(View.VISIBLE);
					break;
				case 3:
					v_third.setVisibility(View.VISIBLE);
					break;
				case 4:
					v_forth.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				ll_sift_zhezhao.setVisibility(View.VISIBLE);
			} else {
				// A menu for another column is open: the old fragment is removed in the same
				// transaction, and all underlines are cleared before the new column's is shown.
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment = null;

				popMenuFragment = PopMenuFragment.getInstance();

				popMenuFragment.setMenuItems(menuItems, num, backgrounds,
						title, line);
				if (popSelects == null) {
					popMenuFragment.setSelection(null);
				} else {
					popMenuFragment.setSelection(popSelects);
				}
				popMenuFragment
						.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());

				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				v_first.setVisibility(View.INVISIBLE);
				v_second.setVisibility(View.INVISIBLE);
				v_third.setVisibility(View.INVISIBLE);
				v_forth.setVisibility(View.INVISIBLE);
				switch (line) {
				case 1:
					v_first.setVisibility(View.VISIBLE);
					break;
				case 2:
					v_second.setVisibility(View.VISIBLE);
					break;
				case 3:
					v_third.setVisibility(View.VISIBLE);
					break;
				case 4:
					v_forth.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				ll_sift_zhezhao.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when no menu is open. Otherwise it removes the fragment, hides underlines and
	 * mask, and sets currentLine to 0 so that the next tap on any column opens its menu.
	 */
	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			v_first.setVisibility(View.INVISIBLE);
			v_second.setVisibility(View.INVISIBLE);
			v_third.setVisibility(View.INVISIBLE);
			v_forth.setVisibility(View.INVISIBLE);
			ll_sift_zhezhao.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	/**
	 * Receives menu choices. Each handled choice updates one sift field and its label and then
	 * reloads page one through siftR.
	 */
	class NMPopMenuViewOnSelectListener implements
			PopMenuViewOnSelectListener {

		@Override
		public void getValue(ArrayList allName, String title, int line) {
			// Any menu choice drops the current selection, because the list is about to be
			// reloaded and the new adapter resets selectedMap.
			selectList.clear();
			UtilsLog.i("listener", "getValue：title=" + title + "/line=" + line
					+ "/allName=" + allName.size());
			for (int i = 0; i < allName.size(); i++) {
				UtilsLog.i("listener", "allname   " + i + "=" + allName.get(i));
			}
			UtilsLog.i("listener", "currentFalg == " + currentFalg);
			dismissPopFragment();
			// The first element is a comma-joined path. For example, "在线房源,全部" splits into
			// ["在线房源", "全部"], while the other columns deliver a single name.
			String[] allnames = ((String) allName.get(0)).split(",");
			switch (line) {
			case 1:
				UtilsLog.i("listener", "allnames.length == 1  currentFalg= "
						+ currentFalg);
				// Only the online entry of the first column is handled. Choosing any other entry
				// just closes the menu.
				if ("在线房源".equals(allnames[0])) {

					UtilsLog.i("listener", "allnames.length == 2   currentFalg="
							+ currentFalg);
					// Leaving the alternate state by one step maps 2 to 1 and 4 to 3. This also
					// resets the filter and forces the default order, because the order arrays
					// differ between states.
					if (currentFalg == 2 || currentFalg == 4) {
						currentFalg--;
						initSiftTextViews();
						sift.order = "默认排序";
						tv_forth.setText("默认排序");
					}
					UtilsLog.i("listener", "allnames.length == 2   currentFalg="
							+ currentFalg);
					sift.refreshtype = allnames[1];
					siftR();

					// 小三级页统计
					if ("全部".equals(allnames[1])) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部");
						tv_first.setText("在线-全部");
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								allnames[1]);
						// The label uses the third and fourth characters of the refresh-type name,
						// so a name "ABCD" shows as "在线-CD". This branch needs names of at least
						// four characters.
						tv_first.setText("在线-" + allnames[1].charAt(2) + allnames[1].charAt(3));
					}
				}
				break;
			case 2:
				// The purpose name is stored as shown. The list tasks turn "全部" and unknown names
				// into an empty purpose code.
				sift.purpose = allnames[0];
				siftR();
				// 小三级页统计
				if (!"全部".equals(allnames[0])) {
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
							allnames[0]);
					tv_second.setText(allnames[0]);
				} else {
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");
					tv_second.setText("全部类型");
				}
				break;
			case 3:
				// Choosing all projects clears both the request field and the remembered
				// selection, so the menu next preselects row 0.
				if ("全部楼盘".equals(allnames[0])) {
					sift.projname = "";
					selectProjName = null;
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部楼盘");
					tv_third.setText("全部楼盘");
				} else {
					sift.projname = allnames[0];
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "筛选楼盘");
					// Names of five or more characters are cut to four plus "..", so "ABCDEF"
					// shows as "ABCD..".
					if (allnames[0].length() >= 5) {
						tv_third.setText(allnames[0].substring(0, 4) + "..");
					} else {
						tv_third.setText(allnames[0]);
					}
					selectProjName = new ProjName(allnames[0]);
				}
				siftR();
				break;
			case 4:
				// Any order other than the default shows the generic "排序" label, while the chosen
				// name still drives the request.
				sift.order = allnames[0];
				// 小三级页统计
				HouseMrgAnalytics.mrgTrack(housetype, currentFalg, allnames[0]);
				siftR();
				if ("默认排序".equals(allnames[0])) {
					tv_forth.setText(allnames[0]);
				} else {
					tv_forth.setText("排序");
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Selection callbacks are only logged; the choice itself is handled in getValue.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
			UtilsLog.i("listener", "getSelects：line=" + line + "/selects="
					+ selects.size());
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line,
				String selectName) {
			UtilsLog.i("listener", "getSelects----：line=" + line
					+ "/selectName=" + selectName + "/selects=" + selects.size());
		}
	}

	/**
	 * Builds the shared menu state once. The size and null checks let a repeated call keep earlier
	 * items. The first column is the online entry with the refresh types as children, followed by
	 * the pending entry. The second column takes the purpose names chosen by getHouseTypeList.
	 */
	private void initFr() {
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		if (firstPopSelects == null) {
			firstPopSelects = new ArrayList<Integer>();
			firstPopSelects.add(0, -1);
			firstPopSelects.add(1, -1);
			firstPopSelects.add(2, -1);
		}
		if (menuFirstItems.size() == 0) {
			List<String> refreshtype = getRightList(1);
			ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
			for (String name : refreshtype) {
				refreshtypes.add(new MenuItem(false, name, null));
			}
			menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
			menuFirstItems.add(new MenuItem(false, "待发房源", null));
		}

		if (secondPopSelects == null) {
			secondPopSelects = new ArrayList<Integer>();
			secondPopSelects.add(0, -1);
		}
		if (menuSecondItems.size() == 0) {
			String[] housetypes = getHouseTypeList();
			for (String name : housetypes) {
				menuSecondItems.add(new MenuItem(false, name, null));
			}
		}
		if (thirdPopSelects == null) {
			thirdPopSelects = new ArrayList<Integer>();
			thirdPopSelects.add(0, -1);
		}
		if (fourthPopSelects == null) {
			fourthPopSelects = new ArrayList<Integer>();
			fourthPopSelects.add(0, -1);
		}

	}

	/**
	 * 根据城市判断是否显示点击量
	 * 
	 * @param city
	 * @return
	 */
	private boolean showHits(String city) {
		boolean flag = false;
		for (String ct : orderArray) {
			if (ct.equals(city)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Applies a filter change. Defaults are filled, the page index returns to 1 so that the result
	 * replaces the current rows, and the current channel's task is started; an unknown currentFlag
	 * starts nothing.
	 */
	private void siftR() {
		fillSift();
		curentPage.put(currentFlag, 1);
		if ("sfb".equals(currentFlag)) {
			new SfbCsAsycTask().execute();
		} else if ("wxsfb".equals(currentFlag)) {
			new WxSfbCsAsycTask().execute();
		}
	}

	/**
	 * Fills only null fields, so the list tasks always have a name to look up and an empty string
	 * as the project. Values chosen earlier are kept.
	 */
	private void fillSift() {
		if (sift.order == null) {
			sift.order = "默认排序";
		}
		if (sift.refreshtype == null) {
			sift.refreshtype = "全部";
		}
		if (sift.purpose == null) {
			sift.purpose = "全部";
		}
		if (sift.projname == null) {
			sift.projname = "";
		}
	}

	/**
	 * Rebuilds the third menu: "全部楼盘" always sits at index 0, followed by the project names of
	 * channel 1 or 2. Any other type leaves the menu unchanged.
	 */
	private void initFrLine3Items(int type) {
		if (type == 1) {
			menuThirdItems.clear();
			menuThirdItems
					.add(new MenuItem(false, "全部楼盘", null));
			if (listProjNames != null && listProjNames.size() > 0) {
				for (ProjName pn : listProjNames) {
					menuThirdItems.add(new MenuItem(false,
							pn.name, null));
				}
			}
		} else if (type == 2) {
			menuThirdItems.clear();
			menuThirdItems
					.add(new MenuItem(false, "全部楼盘", null));
			if (ws_listProjNames != null && ws_listProjNames.size() > 0) {
				for (ProjName pn : ws_listProjNames) {
					menuThirdItems.add(new MenuItem(false,
							pn.name, null));
				}
			}
		}
	}

	/**
	 * Resets the filter and its labels. A fresh Sift discards earlier choices, and the customer's
	 * purpose, when present, is copied in so that the first request is filtered by it.
	 */
	private void initSiftTextViews() {
		selectProjName = null;
		sift = new Sift();
		// 小三级页统计
		tv_first.setText("在线-全部");
		if (!StringUtils.isNullOrEmpty(house.purpose) ) {
			sift.purpose = house.purpose;
			tv_second.setText(house.purpose);
		}else {
			tv_second.setText("全部类型");
		}
		tv_third.setText("全部楼盘");
		
		tv_forth.setText("默认排序");
	}

	/**
	 * Returns the refresh-type names for states 1 and 3, and null for any other state.
	 */
	protected List<String> getRightList(int currentFlags) {
		if (currentFlags == 1 || currentFlags == 3) {
			return Arrays.asList(getResources().getStringArray(
					R.array.manager_house_fresh));
		} else {
			return null;
		}
	}

	/**
	 * Chooses one of four purpose arrays. The first test is whether the user's city appears in
	 * house_type_logic, and the second is whether isshopcity is exactly "true".
	 */
	private String[] getHouseTypeList() {
		boolean cs = false;
		String[] cscity = getResources().getStringArray(
				R.array.house_type_logic);
		for (String c : cscity) {
			if (mApp.getUserInfo().city.equals(c)) {
				cs = true;
				break;
			}
		}
		if (cs) {
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				return getResources().getStringArray(
						R.array.purpose_shop1);
			} else {
				return getResources().getStringArray(
						R.array.purpose_no_shop1);
			}
		} else {
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				return getResources().getStringArray(R.array.purpose_shop);
			} else {
				return getResources().getStringArray(R.array.purpose_no_shop);
			}
		}
	}

	/**
	 * Creates a new list each call instead of clearing, so a menu built earlier keeps its own
	 * items.
	 */
	private void fillFourthItems() {
		String[] houseorders = getHouseOrderList();
		menuFourthItems = new ArrayList<MenuItem>();
		for (String name : houseorders) {
			menuFourthItems.add(new MenuItem(false, name, null));
		}
	}

	/**
	 * Order names for states 1 and 3 differ from those for 2 and 4. Any other state returns null.
	 */
	private String[] getHouseOrderList() {
		if (currentFalg == 1 || currentFalg == 3) {
			return getResources().getStringArray(R.array.manager_house_order);
		} else if (currentFalg == 2 || currentFalg == 4) {
			return getResources().getStringArray(R.array.manager_house_order2);
		}
		return null;
	}

	/**
	 * Cancels a pending or running project fetch so that only the newest request delivers names. A
	 * cancelled AsyncTask calls onCancelled instead of onPostExecute. The type travels as the
	 * string "1" or "2".
	 */
	public void callProjNames(int type) {
		if (projNamesAsy != null
				&& (projNamesAsy.getStatus() == AsyncTask.Status.RUNNING || projNamesAsy
						.getStatus() == AsyncTask.Status.PENDING)) {
			projNamesAsy.cancel(true);
		}
		projNamesAsy = new ProjNamesAsycnTask();
		projNamesAsy.execute(type + "");
	}

	/**
	 * 获取楼盘列表
	 */
	public class ProjNamesAsycnTask extends AsyncTask<String, Void, QueryResult<ProjName>> {
		/**
		 * Channel type of this request, kept from the parameter so that onPostExecute knows which
		 * project list to replace.
		 */
		private String chushihua;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without network, a toast appears and the task is marked cancelled, so onPostExecute
			// is not called for it.
			if (!Utils.isNetworkAvailable(TuiJianHouseActivity.this)) {
				Utils.toast(TuiJianHouseActivity.this, "网络不可用！");
				cancel(false);
			}
		}

		@Override
		protected QueryResult<ProjName> doInBackground(String... params) {
			chushihua = params[0];
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("messagename", "GetAgentProjNames");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", house.housetype);
			// The channel type becomes isWireless "1" or "0", which also makes the cache key
			// differ between channels.
			if ("2".equals(params[0])) {
				// 无线搜房帮
				map.put("isWireless", "1");
			} else {
				// 正常搜房帮
				map.put("isWireless", "0");
			}
			QueryResult<ProjName> qr = null;
			try {
				// 缓存有效时直接读缓存
				if (PdIsCatch(map)) {
					qr = (QueryResult<ProjName>) AgentApp.getSelf().readObject(
							buildUrl(map).hashCode() + "catch");
					if (qr != null) {
						return qr;
					}
				}
				AgentHttpClient mHttpClient = null;
				try {
					mHttpClient = new AgentHttpClient();
					RequestEntity requestEntity = new RequestEntity();
					for (Map.Entry<String, String> entry : map.entrySet()) {
						requestEntity.addParam(entry.getKey(), entry.getValue());
					}
					AgentInputStream ais = mHttpClient.execute(requestEntity);
					UtilsLog.i("url", "post===ais====" + ais);
					// A null stream returns null, which onPostExecute handles as a failed request.
					if (ais == null) {
						return null;
					}
					String xmls = StringUtils.getStringByStream(ais.getImpl());
					UtilsLog.i("xml", xmls);
					qr = XmlParserManager.getQueryResult(xmls, "projname",
							ProjName.class);
					String messagename = map.get("messagename");
					// Saves the response only when the message name has a configured cache time,
					// the same condition PdIsCatch checks before reading.
					if (!StringUtils.isNullOrEmpty(messagename) && qr != null
							&& AgentApp.getSelf().UrlCatchTime.get(messagename) != null) {
						AgentApp.getSelf().saveObject(qr,
								buildUrl(map).hashCode() + "catch");
					}
				} catch (Exception e) {
					// Rethrowing lets the finally block close the client, and the outer catch then
					// turns any failure into a null result.
					throw new RuntimeException(e.getMessage(), e);
				} finally {
					if (mHttpClient != null) {
						mHttpClient.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				qr = null;
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						if (chushihua != null) {
							if ("1".equals(chushihua)) {
								listProjNames = result.getList();
							} else {
								ws_listProjNames = result.getList();
							}
						}

						// When a reopen was requested, the third menu is rebuilt from the fresh
						// names and shown with the remembered project preselected.
						if (currentBang == 1) {
							if (listProjNames.size() > 0 && delayShowLine3) {
								initFrLine3Items(currentBang);
								if (selectProjName != null) {
									thirdPopSelects
											.set(0, menuThirdItems
													.indexOf(new MenuItem(
															false,
															selectProjName.name,
															null)));
								} else {
									thirdPopSelects.set(0, 0);
								}
								showFragmentMenu(menuThirdItems, 1, backgrounds,
										"第三列", thirdPopSelects, 3);
							}
						} else {
							if (ws_listProjNames.size() > 0 && delayShowLine3) {
								initFrLine3Items(2);
								if (selectProjName != null) {
									thirdPopSelects
											.set(0, menuThirdItems
													.indexOf(new MenuItem(
															false,
															selectProjName.name,
															null)));
								} else {
									thirdPopSelects.set(0, 0);
								}
								showFragmentMenu(menuThirdItems, 1, backgrounds,
										"第三列", thirdPopSelects, 3);
							}

						}

					} else {// 如果数据为空将listProjNames清空
						if ("1".equals(chushihua)) {
							listProjNames = result.getList();
						} else {
							ws_listProjNames = result.getList();
						}
					}
				} else if ("-101".equals(result.result)) {
					if (chushihua != null) {
						if ("1".equals(chushihua)) {
							listProjNames = result.getList();
						} else {
							ws_listProjNames = result.getList();
						}
					}
				} else {
					if (delayShowLine3) {
						Utils.toast(TuiJianHouseActivity.this, result.message);
					}
				}
			} else {
				if (delayShowLine3) {
					Utils.toast(TuiJianHouseActivity.this, "网络请求失败！");
				}
			}
			// The reopen request is consumed by any result, so a later fetch does not reopen the
			// menu.
			if (delayShowLine3) {
				delayShowLine3 = false;
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 拼接URl
	 * 
	 * @param map
	 * @return URL
	 */
	public static String buildUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			if (map.size() > 0) {
				sb.append("?");
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value, "UTF-8");
						sb.append(entry.getKey()).append("=").append(value)
								.append("&");
					}
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!StringUtils.isNullOrEmpty(sb.toString())
				|| sb.toString().length() > 0) {
			String str = sb.toString().substring(1, sb.toString().length());
			str = StringUtils.getMD5Str(str + "URL_SIGN_SALT");
			sb.append("&wirelesscode=" + str);
		}
		return sb.toString();
	}

	/**
	 * 是否先读缓存
	 * 
	 * @param pairs
	 * @return true 获取缓存数据 false 获取网络数据
	 */
	private static boolean PdIsCatch(Map<String, String> pairs) {
		boolean isCatch = false;
		String messagename = pairs.get("messagename");
		if (!StringUtils.isNullOrEmpty(messagename)) {

			if (AgentApp.getSelf().UrlCatchTime == null) {
				AgentApp.getSelf().getUrlCatchMap();
			}
			if (AgentApp.getSelf().UrlCatchTime.get(messagename) == null) {
				return isCatch;
			}
			long time = AgentApp.getSelf().UrlCatchTime.get(messagename);
			String hashcodeUrl = buildUrl(pairs).hashCode() + "catch";
			if (AgentApp.getSelf().isExistDataCache(hashcodeUrl)) {
				if (!AgentApp.getSelf().isCacheDataFailure(hashcodeUrl, time)) {
					isCatch = true;
				}
			}
		}
		return isCatch;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row counts as reached when the first visible index plus the visible count
		// equals the total, for example 15 + 5 == 20. Scrolling back up does not clear the flag.
		lastItem = firstVisibleItem + visibleItemCount;
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scrollState of 0 is SCROLL_STATE_IDLE. If the list holds fewer rows than the server
		// total (for example 20 of 45), the next page is requested for the current channel.
		if (isLastRow && scrollState == 0) {
			if (view.getCount() < countMap.get(currentFlag)) {
				isLoading = true;
				if ("sfb".equals(currentFlag)) {
					new SfbCsAsycTask().execute();
				} else if ("wxsfb".equals(currentFlag)) {
					new WxSfbCsAsycTask().execute();
				}
				isLastRow = false;
			}
		}
	}

	/**
	 * Loads one page of sfb listings, using message name gethouselist and a pageindex taken from
	 * curentPage, and merges it into sfbList.
	 */
	class SfbCsAsycTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "gethouselist");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("jkversion", "1");

			if (getIntent().getBooleanExtra("fromChart", false)) {
				if ("cs".equals(housetype)) {
					map.put("housetype", "cs");
				} else {
					map.put("housetype", "cz");
				}
			} else if ("cs".equals(house.housetype)) {
				map.put("housetype", "cs");

			} else {
				map.put("housetype", "cz");

			}
			// 用途
			if ("住宅".equals(house.purpose)) {
				map.put("purpose", "0");
			} else if ("别墅".equals(house.purpose)) {
				map.put("purpose", "1");
			} else if ("商铺".equals(house.purpose)) {
				map.put("purpose", "2");
			} else if ("写字楼".equals(house.purpose)) {
				map.put("purpose", "3");
			} else if ("厂房".equals(house.purpose)) {
				map.put("purpose", "4");
			} else {
				map.put("purpose", "");
			}
			if (sift != null) {

				map.put("projname", sift.projname);
				map.put("houseid", sift.houseid);
				// The refresh value is found by taking the index that IntentUtils.getItem returns
				// for the display name in manager_house_fresh and reading the same index in
				// manager_house_fresh_value. Both arrays must therefore keep the same order; the
				// order arrays below follow the same scheme.
				map.put("refreshtype",
						getResources()
								.getStringArray(R.array.manager_house_fresh_value)[IntentUtils
								.getItem(
										getResources()
												.getStringArray(
														R.array.manager_house_fresh),
										sift.refreshtype)]);
				if (currentFalg != 1 && currentFalg != 3) {
					map.put("order", getResources().getStringArray(R.array.manager_house_order_value2)[IntentUtils.getItem(getResources().getStringArray(R.array.manager_house_order2), sift.order)]);

				} else {
					map.put("order", getResources().getStringArray(R.array.manager_house_order_value)[IntentUtils.getItem(getResources().getStringArray(R.array.manager_house_order), sift.order)]);

				}
				// A filter purpose of "全部" maps to an empty code, which removes the customer's
				// purpose from the request.
				if (!StringUtils.isNullOrEmpty(sift.purpose)) {
					// 用途
					if ("住宅".equals(sift.purpose)) {
						map.put("purpose", "0");
					} else if ("别墅".equals(sift.purpose)) {
						map.put("purpose", "1");
					} else if ("商铺".equals(sift.purpose)) {
						map.put("purpose", "2");
					} else if ("写字楼".equals(sift.purpose)) {
						map.put("purpose", "3");
					} else if ("厂房".equals(sift.purpose)) {
						map.put("purpose", "4");
					} else {
						map.put("purpose", "");
					}
				}
			}

			map.put("flag", "1");
			map.put("pagesize", pagesize);
			// Requests the stored next page index; after a successful page, onPostExecute advances
			// it.
			map.put("pageindex", curentPage.get(currentFlag) + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			QueryResult<HouseList> queryResultByPullXml = null;
			try {
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(map,
						"houselist", HouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while it is showing and the activity is alive; an
			// exception from dismiss is ignored.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			sv_rl_ws_no.setVisibility(View.GONE);
			ll_send.setVisibility(View.GONE);
			if (result != null && "1".equals(result.result)) {
				// The server count decides the outcome. A first-page result clears the old rows
				// before new ones are appended, so a reload replaces the list instead of extending
				// it.
				allNum = Integer.parseInt(result.getCount());
				if (curentPage.get(currentFlag) == 1) {
					sfbList.clear();
				}
				countMap.put(currentFlag, allNum);
				ll_error.setVisibility(View.GONE);

				// A total of zero hides the list and shows the empty view; the send bar stays
				// hidden.
				if (allNum <= 0) {
					tuijian_lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				} else {
					tv_nodata.setVisibility(View.GONE);
					ll_send.setVisibility(View.VISIBLE);
					tuijian_lv_list.setVisibility(View.VISIBLE);

					// Rows are appended and the page index advances. A new adapter is then set
					// over the whole list, and its constructor resets every row in selectedMap to
					// unchecked.
					sfbList.addAll(result.getList());
					curentPage.put(currentFlag, curentPage.get(currentFlag) + 1);
					adapter = new TuijanHouseListAdapter(mContext, sfbList);
					tuijian_lv_list.setAdapter(adapter);
				}
			} else {
				// A failed first page shows the retry view. A failed later page changes nothing on
				// screen and leaves the index unchanged, so the next scroll to the end asks for
				// the same page again.
				if (1 == curentPage.get(currentFlag)) {
					tv_nodata.setVisibility(View.GONE);
					tuijian_lv_list.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					curentPage.put(currentFlag, 1);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Same flow as SfbCsAsycTask for the wxsfb channel. It uses message name
	 * gethouselist_wireless, appends into wxsfbList, and skips its result once cancelled.
	 */
	class WxSfbCsAsycTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "gethouselist_wireless");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("jkversion", "1");

			if (getIntent().getBooleanExtra("fromChart", false)) {
				if ("cs".equals(housetype)) {
					map.put("housetype", "cs");
				} else {
					map.put("housetype", "cz");
				}
			} else if ("cs".equals(house.housetype)) {
				map.put("housetype", "cs");

			} else {
				map.put("housetype", "cz");
			}
			// 用途
			if ("住宅".equals(house.purpose)) {
				map.put("purpose", "0");
			} else if ("别墅".equals(house.purpose)) {
				map.put("purpose", "1");
			} else if ("商铺".equals(house.purpose)) {
				map.put("purpose", "2");
			} else if ("写字楼".equals(house.purpose)) {
				map.put("purpose", "3");
			} else if ("厂房".equals(house.purpose)) {
				map.put("purpose", "4");
			} else {
				map.put("purpose", "");
			}

			if (sift != null) {

				map.put("projname", sift.projname);
				map.put("houseid", sift.houseid);
				map.put("refreshtype",
						getResources()
								.getStringArray(R.array.manager_house_fresh_value)[IntentUtils
								.getItem(
										getResources()
												.getStringArray(
														R.array.manager_house_fresh),
										sift.refreshtype)]);
				if (currentFalg != 1 && currentFalg != 3) {
					map.put("order", getResources().getStringArray(R.array.manager_house_order_value2)[IntentUtils.getItem(getResources().getStringArray(R.array.manager_house_order2), sift.order)]);

				} else {
					map.put("order", getResources().getStringArray(R.array.manager_house_order_value)[IntentUtils.getItem(getResources().getStringArray(R.array.manager_house_order), sift.order)]);

				}
				if (!StringUtils.isNullOrEmpty(sift.purpose)) {
					// 用途
					if ("住宅".equals(sift.purpose)) {
						map.put("purpose", "0");
					} else if ("别墅".equals(sift.purpose)) {
						map.put("purpose", "1");
					} else if ("商铺".equals(sift.purpose)) {
						map.put("purpose", "2");
					} else if ("写字楼".equals(sift.purpose)) {
						map.put("purpose", "3");
					} else if ("厂房".equals(sift.purpose)) {
						map.put("purpose", "4");
					} else {
						map.put("purpose", "");
					}
				}
			}

			map.put("pagesize", pagesize);
			map.put("flag", "1");
			map.put("pageindex", curentPage.get(currentFlag) + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			QueryResult<HouseList> queryResultByPullXml = null;
			try {
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(map,
						"houselist", HouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			sv_rl_ws_no.setVisibility(View.GONE);
			ll_send.setVisibility(View.GONE);
			if (result != null && "1".equals(result.result)) {
				UtilsLog.i("juhe", "所有可推荐房源数");
				if (curentPage.get(currentFlag) == 1) {
					wxsfbList.clear();
				}
				allNum = Integer.parseInt(result.getCount());
				countMap.put(currentFlag, allNum);
				ll_error.setVisibility(View.GONE);
				if (allNum <= 0) {
					tuijian_lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);

				} else {
					tv_nodata.setVisibility(View.GONE);
					ll_send.setVisibility(View.VISIBLE);
					tuijian_lv_list.setVisibility(View.VISIBLE);

					wxsfbList.addAll(result.getList());
					curentPage.put(currentFlag, curentPage.get(currentFlag) + 1);
					adapter = new TuijanHouseListAdapter(mContext, wxsfbList);
					tuijian_lv_list.setAdapter(adapter);
				}
			} else {
				if (1 == curentPage.get(currentFlag)) {
					tv_nodata.setVisibility(View.GONE);
					tuijian_lv_list.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					curentPage.put(currentFlag, 1);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 根据推荐记录、推荐时间生成随机客户信任语
	 * 
	 * @param selectHouse
	 * @return
	 */
	private String randomMessage(List<HouseList> selectHouse) {
		// Only the first selected listing is described. The text joins project name, price with a
		// unit, room count with "居" and area with "平米", skipping missing parts.
		String content = "";
		List<String> messages = new ArrayList<String>();
		HouseList myhouse = selectHouse.get(0);

		String s = myhouse.houseid + ";" + myhouse.purpose + ";"
				+ myhouse.photourl + ";" + myhouse.comarea + ";" + myhouse.room
				+ ";" + myhouse.hall + ";" + myhouse.washroom + ";"
				+ myhouse.buildingarea + ";" + myhouse.price + ";"
				+ mApp.getUserInfo().agentid + ";" + currentFlag + ";"
				+ myhouse.purpose + ";";

		// For sale, a residential price gets "万", while 写字楼, 厂房 and 商铺 use the listing's own
		// pricetype and drop a room count of "0". For example, project "P", price "300", room "3"
		// and area "120" give "P300万3居120平米".
		if ("cs".equals(house.housetype)) {
			if ("写字楼".equals(myhouse.purpose) || "厂房".equals(myhouse.purpose)
					|| "商铺".equals(myhouse.purpose)) {
				content += ((myhouse.projname != null
						&& myhouse.projname != "" ? myhouse.projname : ""))
						+ ((myhouse.price != null && myhouse.price != "" ? myhouse.price
								+ myhouse.pricetype
								: ""))
						+ ((myhouse.room != null && myhouse.room != ""
								&& !"0".equals(myhouse.room) ? myhouse.room
								+ "居" : ""))
						+ ((myhouse.buildingarea != null && myhouse.buildingarea != "" ? myhouse.buildingarea
								+ "平米"
								: ""));
			} else {
				content += ((myhouse.projname != null
						&& myhouse.projname != "" ? myhouse.projname : ""))
						+ ((myhouse.price != null && myhouse.price != "" ? myhouse.price
								+ "万"
								: ""))
						+ ((myhouse.room != null && myhouse.room != "" ? myhouse.room
								+ "居"
								: ""))
						+ ((myhouse.buildingarea != null && myhouse.buildingarea != "" ? myhouse.buildingarea
								+ "平米"
								: ""));

			}
		} else {
			// Rentals use the same rules, except that residential prices get "元/月".
			if ("写字楼".equals(myhouse.purpose) || "厂房".equals(myhouse.purpose)
					|| "商铺".equals(myhouse.purpose)) {
				content += ((myhouse.projname != null
						&& myhouse.projname != "" ? myhouse.projname : ""))
						+ ((myhouse.price != null && myhouse.price != "" ? myhouse.price
								+ myhouse.pricetype
								: ""))
						+ ((myhouse.room != null && myhouse.room != ""
								&& !"0".equals(myhouse.room) ? myhouse.room
								+ "居" : ""))
						+ ((myhouse.buildingarea != null && myhouse.buildingarea != "" ? myhouse.buildingarea
								+ "平米"
								: ""));
			} else {
				content += ((myhouse.projname != null
						&& myhouse.projname != "" ? myhouse.projname : ""))
						+ ((myhouse.price != null && myhouse.price != "" ? myhouse.price
								+ "元/月"
								: ""))
						+ ((myhouse.room != null && myhouse.room != "" ? myhouse.room
								+ "居"
								: ""))
						+ ((myhouse.buildingarea != null && myhouse.buildingarea != "" ? myhouse.buildingarea
								+ "平米"
								: ""));

			}
		}
		// The prefix depends on whether the screen was opened from chat. The company name is added
		// only when present, followed by the agent name.
		if (getIntent().getBooleanExtra("fromChat", false)) {
			message = "经纪人为您推荐:"
					+ "有套"
					+ content
					+ "的房源可能符合您的要求，问问"
					+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname) ? ""
							: mApp.getUserInfo().companyname)
					+ mApp.getUserInfo().agentname + "了解更多";

		} else {
			message = "云居智能推荐:"
					+ "有套"
					+ content
					+ "的房源可能符合您的要求，问问"
					+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname) ? ""
							: mApp.getUserInfo().companyname)
					+ mApp.getUserInfo().agentname + "了解更多";
		}
		return message;
	}

	/**
	 * 显示推荐确认界面
	 * 
	 * @param message
	 */
	private void showDialog(String message) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		TextView msg = new TextView(mContext);
		msg.setText(message);
		msg.setTextSize(17);
		msg.setTextColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		msg.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(msg);
		if (getIntent().getBooleanExtra("fromChat", false)) {
			Intent i = new Intent(this, ChatActivity.class);
			String[] chatMessage = { message, getChatMessage(selectList) };
			i.putExtra("msgContent", chatMessage);
			setResult(RESULT_OK, i);
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(linearLayout);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ("cs".equals(house.housetype)) {
						if ("sfb".equals(currentFlag)) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-潜客-选择出售房源页", "点击", "搜房帮出售在线-弹框-发送");
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-潜客-选择出售房源页", "点击",
									"无线搜房帮出售在线-弹框-发送");
						}
					} else {
						if ("sfb".equals(currentFlag)) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-潜客-选择出租房源页", "点击", "搜房帮出租在线-弹框-发送");
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-潜客-选择出租房源页", "点击",
									"无线搜房帮出租在线-弹框-发送");
						}
					}
					dialog.dismiss();
					sendMessage(message, null, null);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Builds a positional record of sixteen fields, each ending in ";", with an empty field
	 * written as ";" alone. Price and pricetype share one field, so price "300" with pricetype "万"
	 * gives "300万;", and an empty price drops the pricetype. Readers depend on this field order.
	 */
	private String getChatMessage(List<HouseList> selectHouse) {
		HouseList myhouse = selectHouse.get(0);
		String msgContent = (StringUtils.isNullOrEmpty(myhouse.houseid) ? ";" : myhouse.houseid + ";")
				+ (StringUtils.isNullOrEmpty(house.housetype) ? ";" : house.housetype + ";")
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().city) ? ";" : mApp.getUserInfo().city + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.photourl) ? ";" : myhouse.photourl + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.projname) ? ";" : myhouse.projname + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.room) ? ";" : myhouse.room + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.hall) ? ";" : myhouse.hall + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.washroom) ? ";" : myhouse.washroom + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.buildingarea) ? ";" : myhouse.buildingarea + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.price) ? ";" : myhouse.price
						+ (StringUtils.isNullOrEmpty(myhouse.pricetype) ? ";" : myhouse.pricetype + ";"))
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().agentid) ? ";" : mApp
				.getUserInfo().agentid + ";") + (StringUtils.isNullOrEmpty(currentFlag) ? ";" : currentFlag + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.purpose) ? ";" : myhouse.purpose + ";") 
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().verifycode) ? ";" : mApp.getUserInfo().verifycode + ";") 
				+ (StringUtils.isNullOrEmpty(myhouse.houseshareurl) ? ";" : myhouse.houseshareurl + ";")
				+ (StringUtils.isNullOrEmpty(myhouse.projcode) ? ";" : myhouse.projcode + ";")
				;

		return msgContent;
	}

	/**
	 * 描述：发送聊天消息
	 * 
	 * @param message
	 *            消息内容
	 * @param command
	 *            消息命令
	 * @param dataname
	 *            消息数据
	 */
	private void sendMessage(String message, String command, String dataname) {

		Chat chat = new Chat();
		c = new Chat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		c.sendto = house.username;

		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "agent";
		c.clienttype = "phone";

		c.sendtime = Utils.getDate();

		c.messagetime = c.sendtime;

		c.datetime = Utils.getDateTime(c.sendtime);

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
		c.housetype = "qianke";

		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;
		try {
			// The customer id is the part of the receiver name before "客户", so "abc客户" yields
			// "abc" and a name without that marker is kept whole. Any failure, such as a null
			// receiver, is ignored.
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
		c.messagekey = UUID.randomUUID().toString();// 自动生成GUID
		c.falg = "0";

		sendMessage(c);
	}

	/**
	 * Copies the message fields into a map and hands it to ChatManager as a socket message,
	 * ignoring any exception. AsycnForSend starts in every case and decides success by checking
	 * c.falg afterwards.
	 */
	public void sendMessage(Chat c) {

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
			ChatManager.getInstance().sendSocketMessage(map, c.command);
		} catch (Exception e) {

		}

		UtilsLog.i("chat", "发送");
		new AsycnForSend().execute();
	}

	/**
	 * Shows a progress dialog, waits three seconds off the main thread, then treats c.falg equal
	 * to "1" as delivered. On success, the progress dialog stays up until SendHouseAsycTask
	 * dismisses it.
	 */
	public class AsycnForSend extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在处理，请等待...");
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			UtilsLog.i("chat", "发送判断");
			// On delivery, the local record is stored and the recommendation is posted to the
			// server. On failure, a toast appears and the screen stays open so that the agent can
			// retry.
			if (c.falg.equals("1")) {
				crToDB();
				c = null;
				new SendHouseAsycTask().execute();
			} else {
				dialog.dismiss();
				Utils.toast(mContext, "房源推荐失败，请稍后再试");
				c = null;
			}
		}
	}

	/**
	 * Stores a local record of the first selected listing for this customer, with from set to "1".
	 * The price and its unit are joined into pricemin. The "MM-dd hh:mm" pattern uses a 12-hour
	 * clock without a marker, so a time of 14:05 is stored as 02:05.
	 */
	public void crToDB() {
		CustomerRecommendDbManager crecommend = new CustomerRecommendDbManager(
				mContext);
		RecommendCustomer RC = new RecommendCustomer();
		RC.username = house.username;
		RC.projname = selectList.get(0).projname;
		RC.purpose = selectList.get(0).purpose;
		RC.from = "1";
		RC.housetype = house.housetype;
		RC.room = selectList.get(0).room;
		RC.bulidingarea = selectList.get(0).buildingarea;
		RC.pricemin = selectList.get(0).price + selectList.get(0).pricetype;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm");
		RC.recommenttime = format.format(new Date());
		crecommend.insertRecommend(RC);
	}

	class SendHouseAsycTask extends AsyncTask<Void, Void, TuijanHouse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TuijanHouse doInBackground(Void... arg0) {
			// Builds houseinfo as comma-separated values: imei, houseid, housetype, purpose code,
			// verifycode, "1", agt or wagt by channel, version and os, ending with ";". Missing
			// version or os leave their slots empty.
			HouseList TJhouse = selectList.get(0);

			StringBuffer strczcs = new StringBuffer();

			strczcs.append(house.imei + ",");

			strczcs.append(TJhouse.houseid + ",");

			strczcs.append(house.housetype + ",");

			if ("住宅".equals(house.purpose)) {
				strczcs.append("0,");
			} else if ("别墅".equals(house.purpose)) {
				strczcs.append("1,");
			} else if ("商铺".equals(house.purpose)) {
				strczcs.append("2,");
			} else if ("写字楼".equals(house.purpose)) {
				strczcs.append("3,");
			} else if ("厂房".equals(house.purpose)) {
				strczcs.append("4,");
			} else {
				strczcs.append(",");
			}

			strczcs.append(mApp.getUserInfo().verifycode + ",");

			strczcs.append("1,");

			if ("sfb".equals(currentFlag)) {
				strczcs.append("agt,");
			} else {
				strczcs.append("wagt,");
			}

			if (house.version != null) {
				strczcs.append(house.version + ",");
			} else {
				strczcs.append(",");
			}

			if (house.os != null) {
				strczcs.append(house.os + ";");
			} else {
				strczcs.append(";");
			}

			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "sendhouse_qianke");
			pairs.put("isnew", "1");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseinfo", strczcs.toString());
			pairs.put("agentname", mApp.getUserInfo().agentname);
			pairs.put("from", mApp.getUserInfo().username);
			pairs.put("Message", message);

			TuijanHouse beanByPullXml = null;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs,
						TuijanHouse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(TuijanHouse result) {
			// A result code of "100" counts as success. The toast appears only while the progress
			// dialog is showing, whatever the outcome, and the screen always finishes with result
			// code 100.
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			boolean isSuccess = false;
			if (result != null && "100".equals(result.result)) {
				CustomerRecommendDbManager crecommend = new CustomerRecommendDbManager(
						mContext);
				isSuccess = true;
			} else {
				isSuccess = false;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				Utils.toast(mContext, "已将房源推荐给客户，请耐心等待客户接受");
			}
			Intent intent = new Intent();
			setResult(100, intent);
			intent.putExtra("isSuccess", isSuccess);
			finish();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 查询发房列表Adapter
	class TuijanHouseListAdapter extends BaseListAdapter<HouseList> {

		public TuijanHouseListAdapter(Context context, List<HouseList> values) {
			super(context, values);
			for (int i = 0; i < values.size(); i++) {
				selectedMap.put(i + "", false);
			}
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tuijianhouse_item, null);
				holder.cb_ckeck = (ImageView) convertView
						.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.iv_fx = (ImageView) convertView.findViewById(R.id.iv_fx);
				holder.tv_hits = (TextView) convertView
						.findViewById(R.id.tv_hits);
				holder.tv_room = (TextView) convertView
						.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.btn_edit = (Button) convertView
						.findViewById(R.id.btn_edit);
				holder.btn_share = (Button) convertView
						.findViewById(R.id.btn_share);
				holder.btn_cancel = (Button) convertView
						.findViewById(R.id.btn_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check icon is first reset to unchecked, because recycled rows keep the state of
			// their previous item.
			final HouseList houseInfo = mValues.get(position);
			holder.cb_ckeck.setBackgroundResource(R.drawable.enckecked);// 选择按钮
			// A null, empty or "0" isbest shows the single-picture icon; any other value shows the
			// multi-picture icon.
			if ("0".equals(houseInfo.isbest)
					|| StringUtils.isNullOrEmpty(houseInfo.isbest)) {
				holder.iv_pic.setImageResource(R.drawable.house_item_pic);
			} else {
				holder.iv_pic.setImageResource(R.drawable.house_item_more_pic);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.isrealhouse)
					&& "1".equals(houseInfo.isrealhouse)) {
				holder.iv_fx.setVisibility(View.VISIBLE);
			} else {
				holder.iv_fx.setVisibility(View.GONE);
			}

			// The cast relies on the constructor having put an entry for every position.
			boolean isSelect = (Boolean) selectedMap.get(position + "");
			if (isSelect) {
				holder.cb_ckeck.setBackgroundResource(R.drawable.checked);
			} else {
				holder.cb_ckeck.setBackgroundResource(R.drawable.enckecked);
			}

			// The project name is cut by getSubString with a limit of 12 and followed by the
			// purpose in brackets.
			holder.tv_name.setText(StringUtils.getSubString(houseInfo.projname, 12, true) + "【" + houseInfo.purpose + "】");
			holder.tv_room.setText(getRoom(houseInfo));
			// An empty hits value hides the hit view, and a negative count is shown as "0".
			if (StringUtils.isNullOrEmpty(houseInfo.hits)) {
				holder.tv_hits.setVisibility(View.GONE);
			} else {
				if (Integer.parseInt(houseInfo.hits) < 0) {
					houseInfo.hits = "0";
				}
			}
			// The "T" in registdate is replaced by a space before formatting, so an ISO-style
			// value such as "date" + "T" + "time" becomes "date time". The hit count is appended
			// only for the cities in orderArray.
			if (showHit) {

				holder.tv_time.setText("[更新] "
						+ StringUtils.getRefreshDate(houseInfo.registdate
								.replace("T", " ")) + "  点击" + houseInfo.hits
						+ "次");
			} else {
				holder.tv_time.setText("[更新] "
						+ StringUtils.getRefreshDate(houseInfo.registdate
								.replace("T", " ")));
			}

			// Tapping a checked row clears every mark and removes it from selectList. Tapping
			// another row makes it the only selection. When opened from chat, 厂房 listings are
			// refused with a toast. Exceptions, for example from a null purpose, are ignored and
			// the row is not redrawn.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						boolean isSelect = (Boolean) selectedMap.get(position + "");
						if (isSelect) {
							selectedMap.clear();
							for (int i = 0; i < mValues.size(); i++) {
								selectedMap.put(i + "", false);
							}
							selectList.remove(houseInfo);
						} else {
							if (houseInfo.purpose.equals("厂房") && getIntent().getBooleanExtra("fromChat", false)) {
								Utils.toast(TuiJianHouseActivity.this, "暂不支持发送厂房名片");
							}
							else {
							selectedMap.clear();
							selectList.clear();
							for (int i = 0; i < mValues.size(); i++) {
								if (i == position) {
									selectedMap.put(i + "", true);
								} else {
									selectedMap.put(i + "", false);
								}
							}
							selectList.add(houseInfo);
							}
						}
						notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView cb_ckeck, iv_fx;
			public TextView tv_name, tv_hits;
			public TextView tv_room, tv_time;
			public Button btn_edit, btn_cancel, btn_share;
			public View ll_pop;
			public ImageView iv_pic;
		}

		/**
		 * Residential and villa rows read like "3室2厅  120平  300万". Other purposes show only area
		 * and price. The result is trimmed at both ends.
		 */
		private String getRoom(HouseList houseList) {
			StringBuffer sb = new StringBuffer();
			if (("住宅".equals(houseList.purpose))
					|| ("别墅".equals(houseList.purpose))) {
				sb.append(houseList.room);
				sb.append("室");
				sb.append(houseList.hall);
				sb.append("厅");
				sb.append("  ");
			}
			sb.append(houseList.buildingarea);
			sb.append("平");
			sb.append("  ");
			sb.append(houseList.price);
			sb.append(houseList.pricetype);

			return sb.toString().trim();
		}
	}
}
