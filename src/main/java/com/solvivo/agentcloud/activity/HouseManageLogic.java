/*
 * Runs a house-management list screen for a BaseFragmentActivity. It finds and wires the
 * activity's views, loads pages of house rows from AgentApi with HouseListTask and shows them
 * through HouseListAdapter. Single or batch refresh, publish, unpublish, delete and sync actions
 * go through confirmation dialogs and then HouseResultTask or cancelReleaseTask. Each of the five
 * tabs (currentFalg 1–5) keeps its own state in maps keyed by tab number: houseMap holds the
 * loaded rows, _pageindex the next page, _countMap the server total, and _ids/_checkState the
 * batch selection. Filters from four PopMenuFragment columns and the sort popup are gathered in a
 * Sift and applied by siftR, which clears the tab and reloads it from page 1. The activity must
 * build this object, call init(housetype, app) before any lifecycle method, and forward onResume,
 * onPause, onActivityResult, key and touch events and onDestroy to it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.window.ManageSortPopupWindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import java.util.Arrays;
import java.util.Map;
import android.widget.AbsListView;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.FalseHouseReasonMessage;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import java.text.ParseException;
import com.solvivo.agentcloud.net.Apn;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.ResultMessage;

/**
 *  列表
 */
public class HouseManageLogic {
	/** 已发布*/
	private static final int havPublish = 1;
	/** 未发布*/
	private static final int noPublish = 2;
	/**违规*/
	private static final int breakRule = 5;
	/** 已发布*/
	private static final int w_havPublish = 3;
	/** 未发布*/
	private static final int w_noPublish = 4;
	/**
	 * Host activity that owns every view looked up here; dialogs, fragment transactions,
	 * broadcasts and activity launches all go through it.
	 */
	BaseFragmentActivity activity;
	/** 电话房源 **/
	private static final int phone = 1;
	/** 无线房源 **/
	private static final int wireless = 2;
	/**
	 * Operation codes passed to setDialog and HouseResultTask. Each code picks the confirmation
	 * message, the request's messagename and action, and how the loaded lists change on success.
	 * The *_ALL codes take the house ids from the current tab's batch selection, and the others
	 * take a single house id and row position.
	 */
	public static final int F_DELETE = 10;
	public static final int F_FRESH = 11;
	public static final int F_PUBLISH = 12;
	public static final int F_PUBLISH_CANCEL = 13;
	public static final int F_FRESH_ALL = 14;
	public static final int F_PUBLISH_ALL = 15;
	public static final int F_DELETE_ALL = 16;
	public static final int F_SYNCH = 17;
	public static final int F_SYNCH_ALL = 18;
	/**
	 * Main house list; request() gives it a HouseListAdapter for the current tab, which also acts
	 * as its scroll listener for paging.
	 */
	ListView lv_list;
	View ll_error;
	/**
	 * Page size sent with every list request. The batch-selection hint in computeCheckPage and the
	 * lv_check_hint handler also count in blocks of 20.
	 */
	String pagesize = "20";
	TextView tv_nodata;
	HouseListAdapter adapter;
	/**
	 * The only list request kept in play; getHouseList cancels a running one before starting the
	 * next, so a late response from an older filter is not applied.
	 */
	HouseListTask houseListTask;
	/**
	 * Request for a violation reason; viewReasonOfBreakRule cancels a running one before starting
	 * another.
	 */
	GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;
	
	private Button bt_bulkoprations;
	ListView lv_refresh_pop;
	/**
	 * Drop-down list of selection blocks ("all", "1 to 20", ...) shown by the select-all button
	 * when the tab has more than 20 rows.
	 */
	ListView lv_check_hint;
	ManageSortPopupWindow manageSortPopupWindow;
	/** 全部 */
	TextView btn_all;
	/** 删除 */
	TextView btn_delete;
	/** 刷新 */
	TextView btn_refresh;
	/** 取消 */
	TextView btn_cancel;
	LinearLayout ll_all;
	LinearLayout ll_refresh;
	LinearLayout ll_delete;
	LinearLayout ll_cancel;
	LinearLayout ll_back;
	private CheckBox check_all;
	/* 底部布局 */
	View ll_bottom;
	View refresh_pop;
	TextView tv_state,tv_count, tv_jiayou;
	/**
	 * Row holder shared by getItemView, which reassigns it for every row it binds; the row's
	 * listeners capture their own holder parameter rather than this field.
	 */
	HouseManageLogic.HouseListAdapter.ViewHolder holder;

	UserInfo userInfo;
	/**
	 * agentid, city and verifycode are copied from userInfo in initData and sent with every
	 * request; houseid is the house last chosen for a single publish and is used by the
	 * share-success screen.
	 */
	String houseid, agentid, housetype, city, order, verifycode, projname, content;
	public String appealstatus;
	String[] allnames;
	String url;
	Sift sift;
	/**
	 * Set to 0 when change2rb1 resets a tab.
	 */
	private int currentTag = 0;
	/**
	 * Which filter column's pop menu is open (1–4), or 0 when none. showFragmentMenu closes the
	 * menu when the same column is tapped again, and dismissPopFragment sets this back to 0.
	 */
	private int currentLine = 0;
	/**
	 * True after a share was started from a row; onResume and onActivityResult then pass their
	 * calls to shareRealization. Launching input, edit, detail or appeal screens sets it back to
	 * false.
	 */
	private boolean isSecond;
	/** 共享信息 */
	Share shareinfo;
	/** 房源id-checkbox 1选中 0 未选 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	/** 记录选中状态 */
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();

	/**
	 * Last-clicked row index per tab; it is set to null whenever a tab's list is rebuilt or an
	 * operation succeeds. The batch selection is held in three sibling maps: _ids (house ids),
	 * _checkState (row position to true, where having the key means checked) and _positions (row
	 * positions). All three are keyed by tab number.
	 */
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	/**
	 * Next page to request for each tab. A value of 1 means the next response replaces the tab's
	 * list instead of being appended to it.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	/**
	 * Select-all state per tab: 1 means not everything is selected, so ll_all selects, and 2 means
	 * everything is selected, so ll_all clears.
	 */
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	/** 是否为点击刷新,删除,发布操作后刚更新的请求 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	/**
	 * Total row count from the last successful list response; it is also stored per tab in
	 * _countMap.
	 */
	int count = 0;
	/**
	 * Used and remaining counts of the top-refresh package from the list response; the label shows
	 * used/(used+balance).
	 */
	int jiaYouUsed = 0;
	int jiaYouBalance = 0;
	
	/**
	 * 房源列表
	 */	
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	/**
	 * 列表position
	 */
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * Server-reported total rows per tab (the loaded rows live in houseMap). The scroll listener
	 * requests another page only while the loaded row count is below this total.
	 */
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	/**
	 * Current tab: 1 online and 2 pending for the phone channel, 3 online and 4 pending for the
	 * wireless channel, 5 violations. Requests send the tab number for phone, 4 for tab 5, and
	 * currentFalg-2 for wireless, so 3→1 and 4→2.
	 */
	public int currentFalg = havPublish;
	/**
	 * Channel: 1 phone, 2 wireless. It selects the request messagenames, the project-name list and
	 * the counter fields shown.
	 */
	public int currentBang = phone;

	/**
	 * When true, the next onResume skips the full reset and reload and just clears the flag. Edit,
	 * share and request code 110 set it so the list is kept as it was when the user comes back.
	 */
	private boolean isSearch = false;
	private LinearLayout ll_group1,ll_group2,ll_group3,ll_group4;
	private TextView tv_first,tv_second,tv_third,tv_forth;
	private View v_first,v_second,v_third,v_forth;
	private LinearLayout ll_4sift;
	private ImageView iv_ws_no;
	private TextView rl_ws_no_limit,rl_ws_no_tel;
	private RelativeLayout rl_count;
	private LinearLayout ll_header_right;
	private ImageView iv_header_right;
	private LinearLayout ll_sift_zhezhao;
	private LinearLayout ll_header_left;
	/**
	 * true：列表来自于webview跳转。记录页面来源，用于发布页面跳转回来是否跳回webview，详见onbackpressed函数
	 */
	private boolean forBack = true;

	private String type = "";
	private static final String ITEMS_REFRESH = "items_refresh";
	private ProjNamesAsycnTask projNamesAsy;
	/**
	 * Preselected indices handed to PopMenuFragment for each filter column. initFr creates each
	 * with -1 entries, and the column click handlers overwrite them before showing the menu.
	 */
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> secondPopSelects;
	private ArrayList<Integer> thirdPopSelects;
	private ArrayList<Integer> fourthPopSelects;
	private SparseArray<List<String>> houseCItems;
	/**
	 * Menu entries for the four filter columns. The first is rebuilt each time column 1 opens, the
	 * second is filled once from getHouseTypeList, and the third and fourth are rebuilt on demand.
	 */
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	private List<ProjName> listProjNames = new ArrayList<ProjName>();// 楼盘名称集
	/**
	 * Per-level background resources passed to PopMenuFragment; initFr fills keys 0–5.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Project names for the wireless channel, kept apart from listProjNames (phone) so switching
	 * channels does not mix them.
	 */
	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();// 无线楼盘名称集
	private ImageView iv_sort;
	/**
	 * When true, the next finished project-name load opens the third-column menu with the fresh
	 * names and shows errors as toasts. It is cleared after each load.
	 */
	private boolean delayShowLine3 = false;
	/**
	 * Row most recently bound by getItemView; a successful single publish reads its purpose for
	 * the share-success screen.
	 */
	private HouseList houseInfo;
	/** 用来共享到的平台 */
	public String sharetype = "";
	 
	/**
	 * Button offered on the no-permission panel only when the user's ishaswsfb flag is "1".
	 */
	Button bt_gobuy;
	private Dialog dialog;
	private Dialog sfdialog;
	private ShareRealization shareRealization;
	/**
	 * Application object that supplies the current UserInfo and the data manager whose observers
	 * get user-info updates.
	 */
	AgentApp mApp;
	RadioGroup ws;
	RadioButton ws1,ws2;
	/**
	 * Project chosen in the third filter column, or null for all. It is used to preselect that
	 * entry when the menu opens again.
	 */
	private ProjName selectProjName;
	/**
	 * Runs when the user switches between the phone radio (ws1) and the wireless radio (ws2). It
	 * resets the tab to the channel's online tab, shows or hides the no-permission panel, then
	 * resets filters and reloads.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Closes any open filter menu first so it does not stay over the other channel's list.
			dismissPopFragment();
			switch (checkedId) {
			case R.id.ws1:
				sharetype = "2";
				// Asks the data manager to fetch house-count details again; the result reaches
				// setUserInfoData through UserInfoObserver.
				mApp.getUserInfoDataManager().updateHouseDetail();//再次联网升级下权限信息
				currentBang = phone;
				// Resets the page of the tab being left before currentFalg moves to the channel's
				// online tab, so coming back to it starts at page 1.
				_pageindex.put(currentFalg, 1);
				currentFalg = havPublish;
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
				ll_header_right.setVisibility(View.VISIBLE);

				break;
			case R.id.ws2:
				sharetype = "3";
				// Logs a page view whose name depends on whether the house type is "cz", with the
				// app version in it.
				if (housetype.equals("cz")) {
					Analytics.showPageView("\u641c\u623f\u5e2e-" + UtilsLog.version
							+ "-A-\u5217\u8868-\u7ba1\u7406\u51fa\u79df\u623f\u6e90-\u65e0\u7ebf\u641c\u623f\u5e2e\u5217\u8868\u9875");
				} else {
					Analytics.showPageView("\u641c\u623f\u5e2e-" + UtilsLog.version
							+ "-A-\u5217\u8868-\u7ba1\u7406\u51fa\u552e\u623f\u6e90-\u65e0\u7ebf\u641c\u623f\u5e2e\u5217\u8868\u9875");
				}
				currentBang = wireless;
				_pageindex.put(currentFalg, 1);
				currentFalg = w_havPublish;
				// An isopenwireless of "0" or "2" means the wireless channel is not open. The
				// list, counter, sort and filter bar are hidden, the no-permission panel is shown,
				// and a broadcast asks the host to hide its right header item.
				if (mApp.getUserInfo().isopenwireless != null&&(mApp.getUserInfo().isopenwireless.equals("0")||mApp.getUserInfo().isopenwireless.equals("2"))) {
						activity.sendBroadcast(new Intent(
								"com.solvivo.agent.main.goneright").putExtra(
								"visiblty", "gone"));
					ll_header_right.setVisibility(View.GONE);
					iv_sort.setVisibility(View.GONE);
					activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.VISIBLE);
					rl_count.setVisibility(View.GONE);
					ll_4sift.setVisibility(View.GONE);
					// Makes the contact line dialable; its handler dials the last token of the
					// displayed text.
					rl_ws_no_tel.setOnClickListener(onClicker);
					if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
						bt_gobuy.setVisibility(View.VISIBLE);
					} else {
						bt_gobuy.setVisibility(View.GONE);
					}					
					rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				}
				// Updates the publish counter at once with the wireless limit fields.
				setUserInfoData(mApp.getUserInfo());
				break;

			default:
				break;
			}
			// The Sift is reset before change2rb1 reloads, so the first request on the new channel
			// carries no leftover filters.
			initSiftTextViews();// 初始化筛选关闭筛选窗口,并且初始化筛选textView文字
			change2rb1();// 初始化houselist框架的内容
			// 楼盘名称集为空时按当前房源类型加载
			if (currentBang == phone) {
				if (listProjNames == null || listProjNames.size() == 0) {
					callProjNames(currentBang);
				}
			} else if (currentBang == wireless) {
				if (ws_listProjNames == null || ws_listProjNames.size() == 0) {
					callProjNames(currentBang);
				}
			}

		}
	};
	/**
	 * Entries of the lv_check_hint list built by computeCheckPage; list position 0 is "all" and
	 * position n is the n-th block of 20 rows.
	 */
	private List<String> mStrings = new ArrayList<String>();
	/**********************************************/

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View item) {
			// Slides in from one parent height below to its place over 100 ms; used to bring a bar
			// in.
			final TranslateAnimation center2topAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
					0.0f);// 创建上移动画
			// Slides from its place down by one parent height over 300 ms; used to send a bar out.
			final TranslateAnimation top2centerAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
					1.0f);// 创建下移动画
			center2topAnim.setDuration(100);// 设置动画执行时间
			top2centerAnim.setDuration(300);
			switch (item.getId()) {
			case R.id.iv_ws_no:// 无线搜房帮点击
				Intent iwap = new Intent(activity, WebActivity.class);
				iwap.putExtra("wapUrl", "http://agent.example/app/wirelessSFB/");
				iwap.putExtra("title", "无线搜房帮规则");
				activity.startActivity(iwap);
				// Cleared so that coming back from the rules page keeps the current filters.
				forBack=false;
				break;
			case R.id.ll_error://只有当列表为空时此按钮存在
				dismissPopFragment();
				// Retry after a failed or cancelled first page: reloads the list and asks for
				// fresh house-count details.
				getHouseList();
				mApp.getUserInfoDataManager().updateHouseDetail();
				break;
			case R.id.bt_gobuy://点击shoplist
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出售房源列表页", "点击", "立即申请开通无线搜房帮");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出租房源列表页", "点击", "立即申请开通无线搜房帮");
				}
				Intent gobuy = new Intent(activity, ProductDetailOtherActivity.class);
				// Product type "2" tells ProductDetailOtherActivity which product to show.
				gobuy.putExtra("producttype", "2");
				activity.startActivity(gobuy);
				forBack=false;
				break;
			case R.id.rl_ws_no_tel:
				// Dials the last token of the displayed text, split on whitespace and no-break
				// spaces, so the number is used whatever name or padding precedes it.
				String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
				IntentUtils.dialPhone(activity, telParts[telParts.length - 1]);
				break;
			case R.id.ll_header_left:
				// Back in the header simply finishes the host activity.
				activity.finish();
				break;
			case R.id.ll_header_right:// 进入添加房源页面
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出售房源列表页", "点击", "发布");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出租房源列表页", "点击", "发布");
				}
				// On the wireless tab, adding a house is blocked unless isopenwireless is exactly
				// "1"; the phone tab always gets through.
				if (!"1".equals(mApp.getUserInfo().isopenwireless)
						&& ws2.isChecked()) {
					Utils.toast(mApp,"您还没有开通无线搜房帮权限");
					return;
				}
				isSecond = false;
				Intent intent = new Intent();
				// House type "cs" opens the sale input screen and "cz" the rent input screen; the
				// rent screen also learns it was opened from this list.
				if ("cs".equals(housetype)) {
					intent.setClass(activity, CSHouseInputActivity.class);
				} else if ("cz".equals(housetype)) {
					intent.setClass(activity, CZHouseInputActivity.class);
					intent.putExtra("fromlogic", "housemanagelogic");
				}
				// Passes the filter's purpose as a code from getPurpose, e.g. the 住宅 filter sends
				// "0".
				if (sift!=null) {
					intent.putExtra("fromlogicPurpose",
							getPurpose(sift.purpose));
				}
				intent.putExtra("currentBang", currentBang);
				// Request code 3000: onActivityResult reloads project names and, when the result
				// is 3001, clears and reloads the current tab.
				activity.startActivityForResult(intent, 3000);
				break;
			case R.id.rb1:
				dismissPopFragment();
				break;
			case R.id.rb2:
				dismissPopFragment();
				break;
			// Enters batch mode by swapping the counter bar for the bottom action bar. Buttons
			// depend on the tab. Tab 1 gets batch refresh and unpublish, plus sync only when
			// wireless is open. Tabs 2 and 4 get a single batch publish. Tab 3 gets batch refresh
			// only.
			case R.id.bt_bulkoprations:// 批量管理按钮
				rl_count.startAnimation(top2centerAnim);
				ll_bottom.startAnimation(center2topAnim);
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
				if (currentFalg==1) {
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {// 判断用户是否开通无线搜房帮
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.VISIBLE);
					}else {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
					}
				}else if (currentFalg ==2||currentFalg==4) {//刷新变为发布
					activity.findViewById(R.id.ll_cancel).setVisibility(View.GONE);
					activity.findViewById(R.id.ll_delete).setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量发布");
				}else if (currentFalg == 3) {
					activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
					ll_delete.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量刷新");
					ll_cancel.setVisibility(View.GONE);
				}
				// Rebinding the rows lets every visible row show its check box area now that the
				// bottom bar is visible.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// Leaves batch mode. Rows are rebound because getItemView shows the check area only
			// while ll_bottom is shown, and the block hint list is closed.
			case R.id.ll_back://返回
				ll_bottom.startAnimation(top2centerAnim);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				rl_count.startAnimation(center2topAnim);
				activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (lv_check_hint.isShown()) {
					lv_check_hint.setVisibility(View.GONE);
				}
				break;
			// Batch unpublish. With nothing selected, tabs 1 and 3 show a hint and other tabs do
			// nothing. Otherwise the ids are deduplicated through a HashSet and joined with
			// commas, e.g. ["a","b","a"] becomes "a,b" in set iteration order, and then confirmed
			// in setDialog2.
			case R.id.ll_cancel:// 批量取消
				dismissPopFragment();
				String delids="";//单纯的缓存UID，不包括listview中的位置信息
				if (_ids.get(currentFalg) == null|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1||currentFalg==3) {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量取消发布");
						setDialog("请选择您要下架的房源！");
					}
					return;
				}
				Set<String> myset=new HashSet<String>();
				for (int i = 0; i < _ids.get(currentFalg).size(); i++) {
					myset.add(_ids.get(currentFalg).get(i));
				}
				Iterator<String> iterator = myset.iterator();
	            while (iterator.hasNext()) {
	            	// The first id is added without a leading comma; every later one gets ",id".
	            	if (StringUtils.isNullOrEmpty(delids)) {
	            		delids+=iterator.next();
	            		continue;
					}
	            	delids+=","+iterator.next();
	            }
	        	setDialog2("您确定要下架选中房源吗？",delids);
				break;
			// Tapping the dimmed mask behind a filter menu closes the menu.
			case R.id.ll_sift_zhezhao:// 弹出框遮罩
				dismissPopFragment();
				break;
			// Batch sync of the selected houses to the wireless channel through F_SYNCH_ALL. With
			// an empty selection only tab 1 shows a hint.
			case R.id.ll_delete:// 批量同步至无线搜房帮
				dismissPopFragment();
				HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量同步至无线搜房帮");
				if (_ids.get(currentFalg) == null
						|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1) {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量同步至无线搜房帮");
						setDialog("请选择您要同步到无线搜房帮的房源！");
					}
					return;
				}
				setDialog(F_SYNCH_ALL);
				break;
			// One button for both batch actions: online tabs 1 and 3 refresh, and pending and
			// violation tabs publish. The empty-selection hint wording follows the same split.
			case R.id.ll_refresh:// 批量刷新或发布
				dismissPopFragment();
				if (_ids.get(currentFalg) == null|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1||currentFalg==3) {
						setDialog("请选择您要刷新的房源！");
					}else {
						setDialog("请选择要发布的房源");
					}
					return;
				}
				if (currentFalg==1||currentFalg==3) {
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量刷新");
					setDialog(F_FRESH_ALL);
				}else {
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量发布");
					setDialog(F_PUBLISH_ALL);
				}
				break;
			// Select-all toggle. _checkState is replaced first, so any earlier checks are dropped.
			case R.id.ll_all:// 全选或取消全选
				dismissPopFragment();
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				//1为全选，2为反选
				if (_allSelect.get(currentFalg)==1) {//全部点击
					// Not all selected yet (_allSelect 1): the id and position lists are cleared
					// before the new selection is built.
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
					int totalCount = houseMap.get(currentFalg).size();
					// With more than 20 rows the button shows or hides the block-hint list instead
					// of selecting. For example, 45 rows gives the choices all, 1–20, 21–40 and
					// 41–45. With 20 or fewer rows every row is selected directly and the state
					// becomes 2.
					if (totalCount>20) {
						if (lv_check_hint.isShown()) {
							HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "取消全选");
							lv_check_hint.setVisibility(View.GONE);
						}else {
							HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "全选");
							lv_check_hint.setVisibility(View.VISIBLE);
							computeCheckPage();
							lv_check_hint.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,mStrings));
						}
					}else {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "全选");
						_allSelect.put(currentFalg, 2);
						for (int i = 0; i < totalCount; i++) {
							_ids.get(currentFalg).add(houseMap.get(currentFalg).get(i).houseid);
							_checkState.get(currentFalg).put(i, true);
							_positions.get(currentFalg).add(new Integer(i));
						}
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}
					
				} else {
					// Everything was selected (_allSelect 2): clears the selection and sets the
					// state back to 1.
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "取消全选");
					check_all.setChecked(false);
					check_all.setBackgroundResource(R.drawable.all_unchecked);
					_allSelect.put(currentFalg, 1);
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
				}
				adapter.notifyDataSetChanged();
				break;
				// Fourth column (room layout): builds its entries and preselects the one equal to
				// sift.room, or index 0 when no room filter is set.
				case R.id.ll_group4:
					fillFourthItems();
					if (StringUtils.isNullOrEmpty(sift.room)) {
						fourthPopSelects.set(0, 0);
					} else {
						for (int i = 0; i < menuFourthItems.size(); i++) {
							if (sift.room.equals(menuFourthItems.get(i).getName())) {
								fourthPopSelects.set(0, i);
							}
						}
					}
					UtilsLog.i("zhm", "第四列时======="+sift.room);
					showFragmentMenu(menuFourthItems, 1, backgrounds, "第四列",fourthPopSelects, 4);
					break;
				case R.id.ll_group1:
					initMenuFirstItems();
					// First column. Top-level index 0 is online, 1 pending and 2 violations. The
					// second index is the refresh-type sub entry: 全部 0, 今日未刷 1, 今日已刷 2. A value of
					// -1 means no sub entry.
					if (currentFalg==1||currentFalg==3) {
						//第一列只用设置第一行和第二行,但需要传第四个参数以确定是在哪一行强制选择
						firstPopSelects.set(0, 0);
						UtilsLog.i("zhm", String.valueOf(firstPopSelects.size()));
					    if (StringUtils.isNullOrEmpty(sift.refreshtype)) {
					    	firstPopSelects.set(1, 0);
						}else if ("全部".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 0);
						}else if ("今日未刷".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 1);
						}else if ("今日已刷".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 2);
						}
					}else if (currentFalg==2||currentFalg==4) {
						firstPopSelects.set(0, 1);
						firstPopSelects.set(1,-1);
					}else {
						firstPopSelects.set(0, 2);
						firstPopSelects.set(1,-1);
					}
					firstPopSelects.add(2, -1);
					showFragmentMenu(menuFirstItems, 3, backgrounds, "第一列",firstPopSelects, 1);
					break;
				// Second column (purpose): preselects the entry whose name equals sift.purpose;
				// with several equal names the last one wins. An empty purpose selects index 0.
				case R.id.ll_group2:
					if (StringUtils.isNullOrEmpty(sift.purpose)) {
						UtilsLog.i("zhm", "sift.purpose"+sift.purpose);
						secondPopSelects.set(0, 0);
						UtilsLog.i("zhm", "secondPopSelects"+secondPopSelects.toString());
					}else {
						UtilsLog.i("zhm", "menuSecondItems====="+menuSecondItems.toString());
						for (int i = 0; i < menuSecondItems.size(); i++) {
							if (sift.purpose.equals(menuSecondItems.get(i).getName())) {
								UtilsLog.i("zhm", "sift.purpose====="+sift.purpose);
								UtilsLog.i("zhm", "menuSecondItems.get(i).getName()====="+menuSecondItems.get(i).getName());
								secondPopSelects.set(0, i);
							}
						}
					}
					UtilsLog.i("zhm", "第二列时======="+sift.purpose);

					showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
							secondPopSelects, 2);
					break;
				// Third column (project). Online tabs list "全部楼盘" followed by the channel's loaded
				// project names and preselect the chosen project by indexOf. Pending and violation
				// tabs get only the "全部楼盘" entry.
				case R.id.ll_group3:
					if (currentBang==1) {
						if (currentFalg==1||currentFalg==3) {
							//此处需要判断那一个被选中了
							initFrLine3Items(currentBang);
							if (selectProjName!=null) {
									thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false,selectProjName.name,null)));
							}else {
								thirdPopSelects.set(0, 0);
							}
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列", thirdPopSelects, 3);
						}else {
							menuThirdItems.clear();
							menuThirdItems.add(new MenuItem(false,"全部楼盘",null));
							thirdPopSelects.set(0, 0);
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",thirdPopSelects, 3);
						}
					}else if (currentBang==2) {
						if (currentFalg==1||currentFalg==3) {
							//此处需要判断那一个被选中了
							initFrLine3Items(currentBang);
							if (selectProjName!=null) {
								thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false,selectProjName.name,null)));
							}else {
								thirdPopSelects.set(0, 0);
							}
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列", thirdPopSelects, 3);
						}else {
							menuThirdItems.clear();
							menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
							thirdPopSelects.set(0, 0);
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",	thirdPopSelects, 3);
						}
					}
					break;
				// Sort popup. Every option writes its sort key into sift.order and re-queries from
				// page 1 through siftR; tapping the backdrop (R.id.rl) only closes it.
				case R.id.iv_sort:// 排序弹出框
					manageSortPopupWindow = new ManageSortPopupWindow(currentFalg, activity, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.rl:
								if (manageSortPopupWindow != null) {
									manageSortPopupWindow.dismiss();
								}
								break;
							case R.id.tv_default:
								// An empty order asks the server for its default sort.
								sift.order = "";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_addtimedesc:
								sift.order = "addtimedesc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_addtimeasc:
								sift.order = "addtimeasc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_refreshdesc:
								sift.order = "freshdesc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_refreshasc:
								sift.order = "freshasc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_aredesc:
								sift.order = "areadown";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_areasc:
								sift.order = "areaup";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							default:
								break;
							}
						}
					});
					// 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
					manageSortPopupWindow.showAtLocation(activity.getWindow().getDecorView(), 81, 0, 0);
					// Recomputes the popup's size and position after it is shown.
					manageSortPopupWindow.update();
					break;
				default:
					break;
			}

		}

	};

	private SharedPreferences preferences;
	private SimpleDateFormat sdf;
	private UserInfoObserver userInfoObserver;

	/**
	 * Registered with the data manager in init and removed in onDestroy. Each notification
	 * replaces userInfo with the pushed object and redraws the publish counter.
	 */
	private class UserInfoObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			userInfo = (UserInfo) data;
			setUserInfoData(userInfo);
		}
	}

	/**
	 * Opens the private preferences "items_refresh", which hold per-house refresh marks keyed
	 * "houseid|yyyy-MM-dd". If the stored refresh_date is missing or is not today, all keys are
	 * cleared and today is stored, so marks last one day.
	 */
	public HouseManageLogic(BaseFragmentActivity activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("items_refresh",
				Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = preferences.getString("refresh_date", null);
		// reset the stored refresh state once per day
		if (date == null || !date.equals(sdf.format(new Date()))) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.clear();
			edit.putString("refresh_date", sdf.format(new Date()));
			edit.commit();
		}
	}

	/**
	 * Must follow the constructor and come before any lifecycle call. mApp is set before initViews
	 * because initViews reads the user's contact fields from it.
	 */
	public void init(String housetype, AgentApp mApp) {
		this.housetype = housetype;
		this.mApp = mApp;
		initViews();
		ll_header_left = (LinearLayout) activity
				.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) activity
				.findViewById(R.id.ll_header_right);
		iv_header_right = (ImageView) activity
				.findViewById(R.id.iv_header_right);
		iv_header_right.setImageResource(R.drawable.add_house_icon_white);
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_right.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);

		// initViews has already attached onChangeListener, so checking a radio here can run the
		// channel-switch logic as well as setting sharetype.
		if (currentBang == 1) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		// From here on every notifyObservers on the data manager redraws the counter through
		// setUserInfoData.
		userInfoObserver = new UserInfoObserver();
		mApp.getUserInfoDataManager().addObserver(userInfoObserver);
		userInfo = mApp.getUserInfo();

		// Placeholders shown until real counts arrive from user info or the list response.
		tv_count.setText("发布量：?条/?条");
		tv_jiayou.setText("加油包：?条/?条");
		// Builds the filter menus and selection lists, then resets the Sift and column labels.
		initFr();
		initSiftTextViews();
	}

	/**
	 * Closes the filter menu and sort popup. RuntimeExceptions from the fragment transaction or
	 * popup during teardown are ignored, and forBack is cleared so the next resume keeps the
	 * filters.
	 */
	public void onPause() {
		try {
			forBack = false;
			dismissPopFragment();
			dismissManageSortPopupWindow();

		} catch (RuntimeException e) {
		}

	}

	public void onstop() {
		forBack = false;
	}
	/**
	 * Order matters here. First the share flow resumes. Then filters reset only if no screen was
	 * launched from here. Unless isSearch is set, all tab state is cleared by initData and
	 * reloaded. Last come visibility updates and a push of the current user info to observers.
	 */
	public void onResume() {
		if (isSecond) {
			shareRealization.onResume();
		}
		if (forBack) {
			initSiftTextViews();
		} else {
			forBack = true;
		}
		// isSearch is consumed here, so only the first resume after an edit, share or search keeps
		// the old list.
		if (isSearch) {
			isSearch = false;
		} else {
			initData();
			// On the wireless channel without permission ("0" or "2") no request is sent; the
			// no-permission panel below is shown instead.
			if (currentBang == 2
					&& ("0".equals(mApp.getUserInfo().isopenwireless) || "2"
							.equals(mApp.getUserInfo().isopenwireless))) {
			} else {
				request();
			}
		}
		if (mApp.getUserInfo().isopenwireless != null
				&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp
						.getUserInfo().isopenwireless.equals("2"))) {
			if (currentBang == 2) {
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
				if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
					bt_gobuy.setVisibility(View.VISIBLE);
				} else {
					bt_gobuy.setVisibility(View.GONE);
				}
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(
						View.VISIBLE);
				ll_4sift.setVisibility(View.GONE);
				rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
			}

		} else {
			// When initData has just run the tab list is empty, so the counter bar stays hidden
			// until the list response shows it.
			lv_list.setVisibility(View.VISIBLE);
			if (currentFalg == 1
					|| currentFalg == 3
					|| currentFalg == 2
					|| currentFalg == 4) {

				if (houseMap.get(currentFalg).size() > 0) {
					rl_count.setVisibility(View.VISIBLE);
				} else {
					rl_count.setVisibility(View.GONE);
				}
			}
			activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
		}

		// Fetches fresh house-count details and redraws the counter from the current user info
		// straight away.
		mApp.getUserInfoDataManager().updateHouseDetail();
		mApp.getUserInfoDataManager().notifyObservers(mApp.getUserInfo());
	}

	/**
	 * Looks up every view of the list screen and attaches onClicker and the list listeners. It
	 * reads mApp's user info, so init must set mApp first.
	 */
	private void initViews() {
		iv_sort = (ImageView) activity.findViewById(R.id.iv_sort);
		ll_all = (LinearLayout) activity.findViewById(R.id.ll_all);
		ll_refresh = (LinearLayout) activity.findViewById(R.id.ll_refresh);
		ll_cancel = (LinearLayout) activity.findViewById(R.id.ll_cancel);
		ll_delete = (LinearLayout) activity.findViewById(R.id.ll_delete);
		ll_back = (LinearLayout) activity.findViewById(R.id.ll_back);
		tv_count = (TextView) activity.findViewById(R.id.tv_count);
		tv_jiayou = (TextView) activity.findViewById(R.id.tv_jiayou);
		tv_nodata = (TextView) activity.findViewById(R.id.tv_nodata);
		ws = (RadioGroup) activity.findViewById(R.id.ws);
		ws1 = (RadioButton) activity.findViewById(R.id.ws1);
		ws2 = (RadioButton) activity.findViewById(R.id.ws2);
		lv_list = (ListView) activity.findViewById(R.id.lv_list);
		check_all = (CheckBox) activity.findViewById(R.id.check_all);
		btn_all = (TextView) activity.findViewById(R.id.btn_all);
		btn_refresh = (TextView) activity.findViewById(R.id.btn_refresh);
		btn_cancel = (TextView) activity.findViewById(R.id.btn_cancel);
		btn_delete = (TextView) activity.findViewById(R.id.btn_delete);
		rl_count = (RelativeLayout) activity.findViewById(R.id.rl_count);
		ll_bottom = activity.findViewById(R.id.ll_bottom);
		ll_error = activity.findViewById(R.id.ll_error);
		lv_check_hint = (ListView) activity.findViewById(R.id.lv_check_hint);
		rl_ws_no_limit = (TextView) activity.findViewById(R.id.rl_ws_no_limit);
		rl_ws_no_tel = (TextView) activity.findViewById(R.id.rl_ws_no_tel);

		// If the salesperson's name or phone is missing, the line shows the service number after a
		// run of no-break spaces. Otherwise it shows the name followed by the number. The
		// rl_ws_no_tel handler dials the last token, so both forms dial the number.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				|| StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				rl_ws_no_tel.setText(Html
						.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "
								+ mApp.getUserInfo().servicetel.trim()
								+ "</font>"));
			}
		} else {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername
					.trim()
					+ "  <font color='#0099ff'>"
					+ mApp.getUserInfo().salertel.trim() + "</font>"));
		}
		bt_gobuy = (Button) activity.findViewById(R.id.bt_gobuy);
		bt_bulkoprations = (Button) activity
				.findViewById(R.id.bt_bulkoprations);
		// Batch mode starts off; the bottom bar and block hint appear only through
		// bt_bulkoprations and ll_all.
		ll_bottom.setVisibility(View.GONE);
		lv_check_hint.setVisibility(View.GONE);
		ws.setOnCheckedChangeListener(onChangeListener);
		ll_back.setOnClickListener(onClicker);
		ll_all.setOnClickListener(onClicker);
		ll_refresh.setOnClickListener(onClicker);
		ll_cancel.setOnClickListener(onClicker);
		ll_delete.setOnClickListener(onClicker);
		ll_error.setOnClickListener(onClicker);
		bt_gobuy.setOnClickListener(onClicker);
		// Picks a selection block from the hint list. Position 0 selects every loaded row.
		// Position n selects rows (n-1)*20 up to n*20-1, bounded by the list size. For example,
		// position 3 with 45 rows selects rows 40–44.
		lv_check_hint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The block choice replaces any earlier selection and marks the state as
				// all-selected (2) even when only one block is chosen.
				_allSelect.put(currentFalg, 2);
				_positions.get(currentFalg).clear();
				_ids.get(currentFalg).clear();
				lv_check_hint.setVisibility(View.GONE);
				// position 0 selects everything, position n selects the n-th block of 20
				switch (position) {
				case 0:
					int size = houseMap.get(currentFalg).size();
					for (int i = 0; i < size; i++) {
						_ids.get(currentFalg).add(
								houseMap.get(currentFalg).get(i).houseid);
						_positions.get(currentFalg).add(new Integer(i));
						_checkState.get(currentFalg).put(i, true);
					}
					UtilsLog.i(
							"housemgr",
							"_checkState.get(currentFalg).size()====="
									+ _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size===="
									+ _ids.get(currentFalg).size());
					check_all.setChecked(true);
					check_all.setBackgroundResource(R.drawable.all_checked);
					_allSelect.put(currentFalg, 2);
					break;

				default:
					int startaccout = (position - 1) * 20;
					int endaccout = position * 20;
					for (int i = startaccout; (i < endaccout)
							&& i < houseMap.get(currentFalg).size(); i++) {
						_ids.get(currentFalg).add(
								houseMap.get(currentFalg).get(i).houseid);
						_positions.get(currentFalg).add(new Integer(i));
						_checkState.get(currentFalg).put(i, true);

					}
					break;
				}
				adapter.notifyDataSetChanged();

			}
		});

		// Refresh-type picker with entries 全部, 今日未刷 and 今日已刷; picking one stores it in
		// sift.refreshtype and reloads the tab from page 1.
		refresh_pop = LayoutInflater.from(activity).inflate(
				R.layout.refresh_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);
		lv_refresh_pop.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "全部",
						"今日未刷", "今日已刷" }));
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Creates a Sift if none exists yet so the refresh type has somewhere to be
				// stored.
				if (sift == null) {
					sift = new Sift();
				}
				switch (position) {
				case 0:
					sift.refreshtype = "全部";
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部");
					break;

				case 1:
					sift.refreshtype = "今日未刷";
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "今日未刷");
					break;

				case 2:
					sift.refreshtype = "今日已刷";
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "今日已刷");
					break;
				}
				_pageindex.put(currentFalg, 1);
				getHouseList();
			}
		});

		// Filter column containers, their labels (tv_*) and the indicator views (v_*) that
		// showFragmentMenu shows under the active column.
		ll_group1 = (LinearLayout) activity.findViewById(R.id.ll_group1);
		ll_group2 = (LinearLayout) activity.findViewById(R.id.ll_group2);
		ll_group3 = (LinearLayout) activity.findViewById(R.id.ll_group3);
		ll_group4 = (LinearLayout) activity.findViewById(R.id.ll_group4);

		tv_first = (TextView) activity.findViewById(R.id.tv_first);
		tv_second = (TextView) activity.findViewById(R.id.tv_second);
		tv_third = (TextView) activity.findViewById(R.id.tv_third);
		tv_forth = (TextView) activity.findViewById(R.id.tv_forth);
		v_first = activity.findViewById(R.id.v_first);
		v_second = activity.findViewById(R.id.v_second);
		v_third = activity.findViewById(R.id.v_third);
		v_forth = activity.findViewById(R.id.v_forth);

		ll_group1.setOnClickListener(onClicker);
		ll_group2.setOnClickListener(onClicker);
		ll_group3.setOnClickListener(onClicker);
		ll_group4.setOnClickListener(onClicker);

		ll_sift_zhezhao = (LinearLayout) activity
				.findViewById(R.id.ll_sift_zhezhao);
		ll_sift_zhezhao.setOnClickListener(onClicker);

		ll_4sift = (LinearLayout) activity.findViewById(R.id.ll_4sift);
		iv_ws_no = (ImageView) activity.findViewById(R.id.iv_ws_no);
		// The icon on the no-permission panel opens the wireless rules page.
		iv_ws_no.setOnClickListener(onClicker);

		bt_bulkoprations.setOnClickListener(onClicker);
		iv_sort.setOnClickListener(onClicker);
	}

	/**
	 * Gives the list a new adapter on the current tab's row list, which is also the paging scroll
	 * listener, and checks the channel radio again. It then loads the first page and the project
	 * names.
	 */
	private void request() {
		adapter = new HouseListAdapter(activity, houseMap.get(currentFalg));
		lv_list.setAdapter(adapter);
		lv_list.setOnScrollListener(adapter);
		if (currentBang == 1) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		getHouseList();
		callProjNames(currentBang);
	}

	/**
	 * Resets all five tabs: empty row lists and selections, page 1, select-all state 1, request
	 * pending, total 0. It also copies city, agentid and verifycode from userInfo, so userInfo
	 * must already be set, as init does.
	 */
	private void initData() {
		city = userInfo.city;
		agentid = userInfo.agentid;
		verifycode = userInfo.verifycode;
		for (int i = 1; i <= 5; i++) {
			houseMap.put(i, new ArrayList<HouseList>());
			_ids.put(i, new ArrayList<String>());
			_checkState.put(i, new HashMap<Integer, Boolean>());
			_pageindex.put(i, 1);
			_allSelect.put(i, 1);
			_isResquest.put(i, true);
			_countMap.put(i, 0);
			_positon.put(i, null);
			_positions.put(i, new ArrayList<Integer>());
		}
	}

	/**
	 * Clears the current tab's selection and paging and reloads it. The reload runs only on the
	 * phone channel or when wireless is open. Exceptions are swallowed, which covers maps not yet
	 * filled before the first initData.
	 */
	private void change2rb1() {
		currentTag = 0;
		_pageindex.put(currentFalg, 1);
		try {
			_positions.get(currentFalg).clear();
			_ids.get(currentFalg).clear();
			_checkState.get(currentFalg).clear();
			_allSelect.put(currentFalg, 1);
			ll_bottom.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
			if (currentBang == 1
					|| (mApp.getUserInfo().isopenwireless != null && mApp
							.getUserInfo().isopenwireless.equals("1"))) {
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				if (houseMap.get(currentFalg).size() == 0) {
					getHouseList();
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the block labels for lv_check_hint. With 45 rows, page is 2 and 45 % 20 is 5, so the
	 * labels are all (45), 1–20, 21–40 and 41–45. With 40 rows they are all, 1–20 and 21–40. Under
	 * 20 rows there is one 1–n entry.
	 */
	private void computeCheckPage() {
		mStrings.clear();
		int allcount = houseMap.get(currentFalg).size();
		int page = allcount / 20;
		mStrings.add("选择全部（" + allcount + "）");
		switch (page) {
		case 0:
			mStrings.add("选择第1到" + allcount + "条");
			break;

		default:
			if (allcount % 20 == 0) {
				for (int i = 0; i < page; i++) {
					int startaccout = i * 20 + 1;
					int endaccout = (i + 1) * 20;
					mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
				}
			} else {
				int startaccout, endaccout;
				for (int i = 0; i <= page; i++) {
					if (i == page) {
						startaccout = i * 20 + 1;
						// For the last partial block the end shown is i*20 plus the remainder;
						// with 45 rows and i = 2 that is 40 + 5 = 45.
						endaccout = allcount % 20;
						mStrings.add("选择第" + startaccout + "到" + (i * 20 + endaccout)
								+ "条");
					} else {
						startaccout = i * 20 + 1;
						endaccout = (i + 1) * 20;
						mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
					}
				}
			}

			break;
		}
	}

	/**
	 * Adds size to the numeric housecurrent string and notifies observers so the counter redraws;
	 * e.g. "12" with size 3 becomes "15" (the ints add before the concatenation). A non-numeric
	 * value throws, is ignored, and nothing is notified.
	 */
	private void setHouseLimit(int size) {
		try {
			int currentlimit = Integer.valueOf(userInfo.housecurrent);
			userInfo.housecurrent = currentlimit + size + "";
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Takes every run of digits from a batch-refresh result message. For example, a message with
	 * "3" and then "10" builds "3,10,", which splits into two parts, so housecurrent becomes "3".
	 * Any other number of parts sets housecurrent to houselimit. Observers are then notified.
	 */
	private void regHead(String indata) {
		try {
			Pattern p = Pattern
					.compile("\\d+");
			Matcher m = p.matcher(indata);

			StringBuffer sb = new StringBuffer();

			while (m.find()) {
				sb.append(m.group() + ",");
			}
			UtilsLog.i("info", "sb==" + sb);
			if (sb.toString().split(",").length == 2) {
				// 只有是这两种类型的时候才把sb中第一个值赋到UserInfo上面
				userInfo.housecurrent = sb.toString().split(",")[0];
			} else {
				userInfo.housecurrent=userInfo.houselimit;
			}
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Plain information dialog whose only button just closes it.
	 */
	private void setDialog(String message){
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	
	/**
	 * Confirms a batch unpublish. The positive button resets the tab to page 1 and runs
	 * cancelReleaseTask with the comma-joined ids; the negative button only logs and closes.
	 */
	private void setDialog2(String message, String str) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "确认批量取消发布");
						_pageindex.put(currentFalg, 1);
						new cancelReleaseTask().execute(str);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消批量取消发布");
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Batch form of the confirmation: position -1 makes the request take its ids from the current
	 * tab's selection.
	 */
	private void setDialog(int code) {
		setDialog(code, null, -1);
	}

	/**
	 * Confirms an operation and on the positive button sends it through HouseResultTask. The
	 * message is picked by code. A positon of -1 means batch, taking the ids from _ids; any other
	 * value means the single houseid given.
	 */
	private void setDialog(final int code, String houseid, final int positon) {
		String message = "";
		switch (code) {
		case F_FRESH:
			message = "您确定要刷新选中的房源吗？";
			break;
		case F_FRESH_ALL:
			message = "您确定要刷新选中的房源吗？";
			break;
		case F_DELETE:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case F_DELETE_ALL:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case F_PUBLISH:
			message = "您确定要发布选中的房源吗？";
			break;
		case F_PUBLISH_ALL:
			message = "您确定要发布选中的房源吗？";
			break;
		case F_PUBLISH_CANCEL:
			message = "您确定要下架选中的房源吗？";
			break;
		case F_SYNCH:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		case F_SYNCH_ALL:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The phone channel uses the plain messagenames and the wireless channel
						// the *_wireless ones. Publish and unpublish share a messagename and
						// differ only in the action value; sync always uses the wireless
						// batch-sync name.
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						case F_FRESH:
							if (currentBang == 1) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename", "refreshhouse_wireless");

							}
							break;
						case F_FRESH_ALL:
							if (currentBang == 1) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename", "refreshhouse_wireless");

							}
							break;
						case F_DELETE:
							if (currentBang == 1) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename", "deletehouse_Wireless");
							}
							break;
						case F_DELETE_ALL:
							if (currentBang == 1) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename", "deletehouse_Wireless");
							}
							break;
						case F_PUBLISH:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "releasehouse");
							break;
						case F_PUBLISH_ALL:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "releasehouse");
							break;
						case F_PUBLISH_CANCEL:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "unreleasehouse");
							break;
						case F_SYNCH:
							// 帮同步接口
							map.put("messagename", "getBatchSync_Wireless");
							break;
						case F_SYNCH_ALL:
							// 帮同步接口
							map.put("messagename", "getBatchSync_Wireless");
							break;
						}

						// The first else pairs with the inner position test and the second with
						// the outer sync test. Sync sends the ids under "houseids", every other
						// operation under "houseid".
						if (code != F_SYNCH && code != F_SYNCH_ALL) 
							if(positon == -1){
								// The ArrayList's toString "[a, b]" becomes "a,b" once the
								// brackets and ", " separators are replaced.
								map.put("houseid", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else{
								map.put("houseid", houseid);
							}
						else{
							if(positon == -1){
								map.put("houseids", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else{
								map.put("houseids", houseid);
							}
						}

						 // Page reset to 1 first, so the list reload and later paging start from
						 // the top.
						 _pageindex.put(currentFalg, 1);
						 new HouseResultTask(code,positon).execute(map);

						// Every operation except a single refresh also reloads the list at once; a
						// single refresh is shown in place by HouseResultTask updating that row.
						if (code != F_FRESH) {
							getHouseList();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void noData() {
		// Shows the empty state when the current tab has no rows. While its request is still
		// pending (_isResquest true) the empty text stays hidden; otherwise it is shown. The list
		// and batch bars are hidden in both cases. Reading sift.refreshtype requires a non-null
		// Sift, which initSiftTextViews provides.
		if (houseMap.get(currentFalg) == null
				|| houseMap.get(currentFalg).size() == 0) {
			// 判断是否请求服务器
			if (_isResquest.get(currentFalg)) {
				// 请求还没回来，不显示无数据提示
				tv_nodata.setVisibility(View.GONE);
			} else {
				// 没有在请求，显示无数据提示
				ll_error.setVisibility(View.GONE);
				// The retry view is made non-clickable because an empty result here is a real
				// answer, not a failure.
				ll_error.setClickable(false);
				tv_nodata.setVisibility(View.VISIBLE);
				if (currentFalg == 1 || currentFalg == 3) {
					if (StringUtils.isNullOrEmpty(sift.refreshtype)) {
						tv_nodata.setText("无符合条件的房源");
					} else if (sift.refreshtype.contains("未刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else if (sift.refreshtype.contains("已刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else {
						tv_nodata.setText("无符合条件的房源");
					}
				} else {
					tv_nodata.setText("无符合条件的房源");
				}
			}
			lv_list.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);

		} else {
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nodata.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the share texts for one row. content is a space-separated line of district, area,
	 * project, layout, size, price and share link. content1 is a recommendation sentence naming
	 * the current agent. Empty fields are left out.
	 */
	private void setShareInfo(HouseList houseInfo) {
		HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "分享房源");
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb2.append("房天下开放平台：");
		sb1.append("经纪人");
		sb1.append(AgentApp.getSelf().getUserInfo().agentname);
		sb1.append("向您推荐一套");
		if (!StringUtils.isNullOrEmpty(houseInfo.district))
			sb2.append(houseInfo.district + " ");
		else
			sb2.append("");
		if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			sb2.append(houseInfo.comarea + " ");
			sb1.append(houseInfo.comarea + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
			sb2.append(houseInfo.projname + " ");
			sb1.append(houseInfo.projname + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		sb1.append("的房源，");

		// The layout is skipped only when room, hall and washroom are all empty. Otherwise missing
		// counts print as 0, and the bathroom count comes from toilet, e.g. room "2", hall "1" and
		// empty toilet give "2室1厅0卫".
		if (StringUtils.isNullOrEmpty(houseInfo.room)
				&& StringUtils.isNullOrEmpty(houseInfo.hall)
				&& StringUtils.isNullOrEmpty(houseInfo.washroom)) {
			sb2.append("");
			sb1.append("");
		} else {
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				sb2.append(houseInfo.room + "室");
				sb1.append(houseInfo.room + "室");
			} else {
				sb2.append("0室");
				sb1.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
				sb2.append(houseInfo.hall + "厅");
				sb1.append(houseInfo.hall + "厅");
			} else {
				sb2.append("0厅");
				sb1.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				sb2.append(houseInfo.toilet + "卫 ");
				sb1.append(houseInfo.toilet + "卫,");
			} else {
				sb2.append("0卫 ");
				sb1.append("0卫,");
			}
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sb2.append(houseInfo.buildingarea + "平米 ");
			sb1.append(houseInfo.buildingarea + "平米,");
		} else {
			sb2.append("");
			sb1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			sb2.append(houseInfo.price + houseInfo.pricetype);
			sb1.append("房主报价" + houseInfo.price + houseInfo.pricetype + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");

		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
			sb2.append(houseInfo.houseshareurl);
			sb1.append(houseInfo.houseshareurl);
		} else {
			sb2.append("");
			sb1.append("");
		}
		String content2 = sb2.toString();
		String content1 = sb1.toString();

		// A new Share is built for every share; imageurl and shareurl are set only when present,
		// and subject falls back to an empty string.
		shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;

		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			shareinfo.imageurl = houseInfo.photourl;
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl))
			shareinfo.shareurl = houseInfo.houseshareurl;
		if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle))
			shareinfo.subject = houseInfo.boardtitle;
		else
			shareinfo.subject = "";
		shareinfo.id = houseInfo.houseid;

		shareRealization.setShareInfo(shareinfo);
	}
	/**
	 * Starts a list request for whatever tab, page and Sift are current when the task runs,
	 * cancelling a running request first.
	 */
	public void getHouseList() {
		if (houseListTask != null
				&& houseListTask.getStatus() == AsyncTask.Status.RUNNING)
			houseListTask.cancel(true);
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * 房屋用途
	 */
	private String getPurpose(String status) {
		// Purpose code sent to the server: 住宅 "0", 别墅 "1", 商铺 "2", 写字楼 "3", 厂房 "4". Empty or any
		// other label gives "", which requests all purposes.
		if (StringUtils.isNullOrEmpty(status))
			return "";
		else {
			if ("住宅".equals(status)) {
				return "0";
			} else if ("别墅".equals(status)) {
				return "1";
			} else if ("写字楼".equals(status)) {
				return "3";
			} else if ("商铺".equals(status)) {
				return "2";
			} else if ("厂房".equals(status)) {
				return "4";
			}
		}
		return "";
	}

	/**
	 * Shows "published/limit" for the current channel, from the phone fields or the *_wireless
	 * fields. If either value is missing it shows question marks.
	 */
	private void setUserInfoData(UserInfo userInfo) {

		if (currentBang == 1) {
			if (userInfo.houselimit != null && userInfo.housecurrent != null) {
				UtilsLog.i("zhm", "--------ttttttt------" + "发布量："
						+ userInfo.housecurrent + "条/" + userInfo.houselimit
						+ "条");
				tv_count.setText("发布量：" + userInfo.housecurrent + "条/"
						+ userInfo.houselimit + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		} else {
			if (userInfo.houselimit_wireless != null
					&& userInfo.housecurrent_wireless != null) {
				tv_count.setText("发布量：" + userInfo.housecurrent_wireless + "条/"
						+ userInfo.houselimit_wireless + "条");
				UtilsLog.i("zhm", "--------ttttttt------" + "发布量："
						+ userInfo.housecurrent_wireless + "条/"
						+ userInfo.houselimit_wireless + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		}

	}

	/**
	 * Passes results to the share flow first, then clears forBack so the next resume keeps
	 * filters. Code 101 with result 100 clears the tab named by the "falg" extra (default 1) and
	 * reloads it or switches to it. Code 110 sets isSearch so the resume skips reloading. Code
	 * 3000 reloads project names and, on 3001, reloads the current tab.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(isSecond){
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		forBack = false;
		UtilsLog.i("tt", "-------onActivityResult-------");
		switch (requestCode) {
		case 101:
			if (resultCode == 100) {
				int falg = data.getIntExtra("falg", 1);
				_pageindex.put(falg, 1);
				houseMap.put(falg, new ArrayList<HouseList>());
				_ids.put(falg, new ArrayList<String>());
				_checkState.put(falg, new HashMap<Integer, Boolean>());
				_allSelect.put(falg, 1);
				_positon.put(falg, null);
				_countMap.put(falg, 0);
				// If the returned tab is already current it is reloaded here; otherwise
				// currentFalg moves to it and checking the channel radio is left to bring up its
				// list.
				if (currentFalg == falg) {
					getHouseList();
				} else {
					currentFalg = falg;
					_isResquest.put(currentFalg, true);
					if (currentBang == 1) {
						ws1.setChecked(true);
						sharetype="2";
					} else {
						ws2.setChecked(true);
						sharetype="3";
					}
				}
			}
			break;
		case 110:
			UtilsLog.i("info", "logic  2690");
			isSearch=true;
			break;
		case 3000:
			callProjNames(currentBang);
			if (resultCode == 3001) {
				_pageindex.put(currentFalg, 1);
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				_ids.put(currentFalg, new ArrayList<String>());
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				_allSelect.put(currentFalg, 1);
				_positon.put(currentFalg, null);
				_countMap.put(currentFalg, 0);
				getHouseList();
			}
			break;
		}
	}

	/**
	 * Index of the first element equal to item, or 0 when none matches, so an unknown label maps
	 * to the first entry.
	 */
	public static int getItem(String[] strings, String item) {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(item)) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Decimal String.hashCode of the URL, e.g. usable as a cache file name; null or empty gives
	 * "".
	 */
	public static String getUrlHashCodeName(String imgurl) {
		// 返回路径的hashCode值
		if (StringUtils.isNullOrEmpty(imgurl))
			return "";
		return String.valueOf(imgurl.hashCode());
	}

    /**
     * Tapping the column whose menu is open closes it. Otherwise a new PopMenuFragment is filled
     * with the items, level count, backgrounds, title, column number and preselection, and
     * committed into R.id.popFragment. The column's indicator and the mask are shown. Errors
     * during the transaction are ignored.
     */
    public  void showFragmentMenu(ArrayList<MenuItem> menuItems,int index, SparseArray<Integer> backgrounds,
                                        String title, ArrayList<Integer> popSelects,final int line){
    		 if(currentLine == line){
    			 dismissPopFragment();
    		 }else{
    			currentLine = line;
    			try{
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
                if (popMenuFragment == null) {
                    popMenuFragment = PopMenuFragment.getInstance();
                    popMenuFragment.setMenuItems(menuItems, index,backgrounds,title,line);
                    UtilsLog.i("zhm", "menuItems======" + menuItems);
                    if(popSelects == null){
                        popMenuFragment.setSelection(null);
                    }else{
                        popMenuFragment.setSelection(popSelects);
                    }
                    popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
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
                   // A menu for another column is open: it is removed in the same transaction and
                   // replaced by a fresh instance, and the other columns' indicators are hidden
                   // before this column's is shown.
                   fragmentTransaction.remove(popMenuFragment);
                   popMenuFragment=null;
                   popMenuFragment=PopMenuFragment.getInstance();
                   popMenuFragment.setMenuItems(menuItems, index,backgrounds,title,line);
                   if(popSelects == null){
                       popMenuFragment.setSelection(null);
                   }else{
                       popMenuFragment.setSelection(popSelects);
                   }
                   popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                   fragmentTransaction.replace(R.id.popFragment,popMenuFragment).commitAllowingStateLoss();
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
    			}catch (Exception e) {
    			}
              }
    }

    	public void dismissManageSortPopupWindow() {
    		if (manageSortPopupWindow != null) {
    			manageSortPopupWindow.dismiss();
    		}
    	}
    	
    	/**
    	 * Does nothing when no menu is open. Otherwise it removes the fragment, hides all
    	 * indicators and the mask, and resets currentLine so the next tap on any column opens it.
    	 */
    	public void dismissPopFragment(){
    		 if(popMenuFragment != null){
    	             fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
    	             fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
					 v_first.setVisibility(View.INVISIBLE);
					 v_second.setVisibility(View.INVISIBLE);
					 v_third.setVisibility(View.INVISIBLE);
					 v_forth.setVisibility(View.INVISIBLE);
    	             ll_sift_zhezhao.setVisibility(View.GONE);
    	             currentLine=0;
    	             popMenuFragment = null;
    	        }
    	}

	/**
	 * Builds the third-column entries for channel 1 (phone) or 2 (wireless). "全部楼盘" always comes
	 * first, so index 0 means all projects and each loaded name follows in server order.
	 */
	private void initFrLine3Items(int type) {
		if (type == 1) {
			menuThirdItems.clear();
			menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
			if (listProjNames != null && listProjNames.size() > 0) {
				for (ProjName pn : listProjNames) {
					menuThirdItems.add(new MenuItem(false, pn.name, null));
				}
			}
		} else if (type == 2) {
			menuThirdItems.clear();
			menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
			if (ws_listProjNames != null && ws_listProjNames.size() > 0) {
				for (ProjName pn : ws_listProjNames) {
					menuThirdItems.add(new MenuItem(false, pn.name, null));
				}
			}
		}
	}
    /**
     * 获取榜单类型
     * @return list集合
     */
    protected List<String> getRightList(int currentFlags) {
        // Refresh-type labels exist only for online tabs 1 and 3; any other value returns null,
        // and callers in this class always pass 1.
        if (currentFlags == 1 || currentFlags == 3) {
            return Arrays.asList(activity.getResources().getStringArray(R.array.manager_house_fresh));
        } 
        return null;
    }

    /**
     * 获取用途
     * @return
     */
    private String[] getHouseTypeList() {
        // Picks one of four purpose arrays. Cities listed in house_type_logic use the *1 arrays
        // and others the plain ones. Within each pair, isshopcity "true" picks the shop variant.
        String[] ss;
        String[] cscity = activity.getResources().getStringArray(R.array.house_type_logic);
        boolean cs = false;
        for (String c : cscity) {
            if (c.equals(mApp.getUserInfo().city)) {
                cs = true;
                break;
            }
        }
        if (cs) {
            ss = "true".equals(mApp.getUserInfo().isshopcity) ? (activity.getResources()
                    .getStringArray(R.array.purpose_shop1)) : activity
                    .getResources().getStringArray(R.array.purpose_no_shop1);
        } else {
            if ("true".equals(mApp.getUserInfo().isshopcity)) {
                UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
                ss=activity.getResources().getStringArray(R.array.purpose_shop);
            }else{
                UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
                ss=activity.getResources().getStringArray(R.array.purpose_no_shop);
            }
        }
        return ss;
    }

    /**
     * Rebuilds the fourth-column list from the room-layout array on each open, replacing the
     * earlier list object.
     */
    private void fillFourthItems() {
            String[] roomStyles = getRoomStyleList();
            menuFourthItems = new ArrayList<>();
            for (String name : roomStyles) {
                menuFourthItems.add(new MenuItem(false, name, null));
            }
    }

    /**
     * 获取户型
     * @return
     */
    private String[] getRoomStyleList() {
        // All five tabs use the same room-layout array; any other tab value returns null.
        String[] ss = null;
        if (currentFalg == 1 || currentFalg == 3) {
            ss = activity.getResources().getStringArray(R.array.manager_house_type);
        } else if (currentFalg == 2 || currentFalg == 4 || currentFalg == 5) {
            ss = activity.getResources().getStringArray(R.array.manager_house_type);
        }
        return ss;
    }
    /**
     * Opens the sale or rent edit screen for a row, using request code 3000. Factory (厂房) houses
     * only get a toast. isSearch is set so the resume after editing does not wipe the list before
     * onActivityResult reloads it.
     */
    private void editDetail(HouseList houseInfo) {
        HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "编辑房源");
        if ("厂房".equals(houseInfo.purpose)) {
            Utils.toast(activity, "暂不支持此类型");
            return;
        }
        isSecond = false;
        isSearch = true;
        Intent intent = new Intent();
        if ("cs".equals(housetype)) {
            intent.setClass(activity, CSUpdatesActivity.class);
        } else {
            intent.setClass(activity, CZUpdatesActivity.class);
        }
        intent.putExtra("city", city);
        intent.putExtra("houseid", houseInfo.houseid);
        intent.putExtra("flag", currentFalg);
        intent.putExtra("purpose", getPurpose(houseInfo.purpose));
        intent.putExtra("newcode", houseInfo.projcode);
        activity.startActivityForResult(intent, 3000);
    }

    /**
     * Fetches and shows the violation reason for one row, cancelling any lookup still running.
     */
    private void viewReasonOfBreakRule(HouseList houseInfo) {
        HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看违规原因");
        if (getReasonOfBreakRuleTask != null
                && getReasonOfBreakRuleTask.getStatus() == AsyncTask.Status.RUNNING) {
            getReasonOfBreakRuleTask.cancel(true);
        }
        getReasonOfBreakRuleTask = new GetReasonOfBreakRuleTask();
        getReasonOfBreakRuleTask.execute(houseInfo);
    }

    /**
     * Rebuilds the first-column menu. "在线房源" holds the refresh-type sub list and "待发房源" comes
     * next. "违规房源" is added only for the phone channel with house type "cs", so its index 2
     * matches the one ll_group1 preselects.
     */
    private void initMenuFirstItems() {
    	List<String> refreshtype = getRightList(1);
		Iterator<String> iterators = refreshtype.iterator();
		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
		while (iterators.hasNext()) {
			String s = iterators.next();
			refreshtypes.add(new MenuItem(false, s, null));
		}
        menuFirstItems.clear();
        menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
        menuFirstItems.add(new MenuItem(false, "待发房源", null));
        if(1 == currentBang && "cs".equals(housetype)){
            menuFirstItems.add(new MenuItem(false, "违规房源", null));
        }
    }

    /**
     * Applies the Sift. fillSift fills defaults, the current tab's rows, selection, paging and
     * total are cleared, batch mode is left, and page 1 is requested.
     */
    private void siftR() {
        fillSift();
        _pageindex.put(currentFalg, 1);
        houseMap.put(currentFalg, new ArrayList<HouseList>());
        _ids.put(currentFalg, new ArrayList<String>());
        _checkState.put(currentFalg, new HashMap<Integer, Boolean>());
        _allSelect.put(currentFalg, 1);
        _positon.put(currentFalg, null);
        _countMap.put(currentFalg,0);
        this.ll_bottom.setVisibility(View.GONE);
        rl_count.setVisibility(View.VISIBLE);
        getHouseList();
    }

    /**
     * Drops every filter and sort choice by replacing the Sift and shows the default column
     * labels.
     */
    private void initSiftTextViews() {
        selectProjName = null;
        sift = new Sift();
        tv_first.setText(" 在线房源");
        tv_second.setText("类型");
        tv_third.setText("楼盘");
        tv_forth.setText("户型");
    }

    /**
     * True when any filter differs from its "all" value: a room other than 全部户型, any project, a
     * refresh type or purpose other than 全部, or a house id. Sort order is not counted. The list
     * response uses this to choose between a no-match message and a no-houses message.
     */
    private boolean checkSift() {
        if (sift != null) {
            if (!StringUtils.isNullOrEmpty(sift.room) && !"全部户型".equals(sift.room)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.projname)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.refreshtype) && !"全部".equals(sift.refreshtype)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.purpose) && !"全部".equals(sift.purpose)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.houseid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives null Sift fields their "all" labels, or an empty project name, so the list request
     * always has a value to send for each.
     */
    private void fillSift() {
        if (sift.order == null) {
            sift.order = "默认排序";
        }
        if (sift.room == null) {
            sift.room = "全部户型";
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
     * Builds the menu backgrounds, the four selection lists (each starting at -1) and the first
     * two columns' items. Each part is created only if still empty, so repeated calls keep earlier
     * choices.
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
        firstPopSelects.add(0,-1);
        firstPopSelects.add(1,-1);
        firstPopSelects.add(2,-1);
        }
        if (menuFirstItems.size() == 0) {
        	List<String> refreshtype = getRightList(1);
    		Iterator<String> iterators = refreshtype.iterator();
    		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
    		while (iterators.hasNext()) {
    			String s = iterators.next();
    			refreshtypes.add(new MenuItem(false, s, null));
    		}
            menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
            menuFirstItems.add(new MenuItem(false, "待发房源",null));
            if(1 == currentBang && "cs".equals(housetype)){
                menuFirstItems.add(new MenuItem(false, "违规房源",null));
            }
        }
        if (secondPopSelects == null) {
            secondPopSelects = new ArrayList<Integer>();
            secondPopSelects.add(0,-1);
        }
        if (menuSecondItems.size() == 0) {
            String[] strings = getHouseTypeList();
            for (String string : strings) {
                menuSecondItems.add(new MenuItem(false, string,null));
            }

            UtilsLog.i("zhm","munuSecondItems====="+menuSecondItems.toString());
        }
        if(thirdPopSelects == null){
            thirdPopSelects = new ArrayList<Integer>();
             thirdPopSelects.add(0,-1);

        }
        if(fourthPopSelects == null){
            fourthPopSelects = new ArrayList<Integer>();
            fourthPopSelects.add(0,-1);
        }
    }

    // Closes an open pop menu and reports whether one was open
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (popMenuFragment != null) {
            dismissPopFragment();
            return true;
        }
        return false;
    }

    /**
     * Like onKeyDown: a touch while a filter menu is open only closes it and reports true.
     */
    public boolean onTouchEvenT(MotionEvent event) {
        if (popMenuFragment != null) {
            dismissPopFragment();
            return true;
        }
        return false;
    }

    /**
     * Header back action: only closes an open filter menu.
     */
    public void handleHeaderEventlift() {
        dismissPopFragment();
    }

    /**
     * Closes the menu and stops user-info notifications from reaching this object after the screen
     * is gone.
     */
    protected void onDestroy() {
        dismissPopFragment();
        if (userInfoObserver != null) {
            mApp.getUserInfoDataManager().deleteObserver(userInfoObserver);
        }
    }

    /**
     * Batch unpublish request. It shows the shared progress dialog, and closing that dialog
     * cancels the task. On success it takes the checked rows out of the current tab, resets the
     * selection and reloads the list and project names.
     */
    class cancelReleaseTask extends
            AsyncTask<String, Void, Result> {
        private String houseids;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the outer dialog field; a new progress dialog is made only when none is
            // showing and the activity is not finishing.
            if (dialog == null || !dialog.isShowing()) {
                if (!activity.isFinishing()) {
                    dialog = Utils.showProcessDialog(activity, "正在加载...");
                }
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    cancelReleaseTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected Result doInBackground(
                String... params) {
            // The single parameter is the comma-joined id list built by the ll_cancel handler.
            houseids = params[0];
            Map<String, String> pairs = new HashMap<String, String>();
            Result result = null;
            try {
                pairs.put("messagename", "CancelRelease");
                pairs.put("agentid", agentid);
                pairs.put("city", city);
                pairs.put("verifyCode", mApp.getUserInfo().verifycode);
                pairs.put("housetype", housetype);
                pairs.put("houseIds", houseids);
                result = AgentApi.getBeanByPullXml(pairs, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (dialog != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
            if (result != null) {
                // "1" means success. The checked rows are stamped with the current time, collected
                // from _checkState's positions and then removed from the current tab together.
                if ("1".equals(result.result)) {
                    Utils.toast(activity, result.message);
                    _positon.put(currentFalg, null);
                    ArrayList<HouseList>
                            list = new ArrayList<HouseList>();
                    if(_checkState.get(currentFalg).entrySet() != null){
                        for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
                            if (entry != null && entry.getValue() != null && entry.getValue()) {
                                HouseList info = houseMap.get(currentFalg).get(entry.getKey());
                                SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                info.registdate = sdf111.format(new Date());
                                if(currentBang == 1 && houseMap.get(1).size() > 0){
                                    houseMap.get(1).add(info);
                                }
                                list.add(info);
                            }
                        }
                    }

                    houseMap.get(currentFalg).removeAll(list);
                    list.clear();
                    _ids.put(currentFalg, new ArrayList<String>());
                    _checkState.put(currentFalg, new HashMap<Integer, Boolean>());
                    adapter.update(houseMap.get(currentFalg));
                    getHouseList();
                    dialog.dismiss();
                    noData();
                    callProjNames(currentBang);
                } else {
                    // Any other result code shows the server's message.
                    Utils.toast(activity, result.message,
                            0);
                }
            } else {
                // A null result means the request threw or returned nothing, so a network-failure
                // toast is shown.
                Utils.toastFailNet(activity);
            }
        }

    }

    /**
     * Reloads project names for channel 1 (phone) or 2 (wireless), cancelling a load that is
     * running or not yet started so only the newest result is stored.
     */
    public void callProjNames(int bang) {
        if(projNamesAsy != null && (projNamesAsy.getStatus() == AsyncTask.Status.RUNNING || projNamesAsy.getStatus() == AsyncTask.Status.PENDING)){
            projNamesAsy.cancel(true);
        }
        projNamesAsy = new ProjNamesAsycnTask();
        projNamesAsy.execute("" + bang);
    }
    /**
     * Loads the agent's project names for one channel into listProjNames or ws_listProjNames. When
     * delayShowLine3 is set it also opens the third-column menu with them.
     */
    public class ProjNamesAsycnTask extends AsyncTask<String, Void, QueryResult<ProjName>> {
        /** 1: 新房 2：小区 */
        private String chushihua;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling before the work starts makes AsyncTask call onCancelled instead of
            // onPostExecute, so the stored names stay as they were.
            if (!Utils.isNetworkAvailable(activity)) {
                Utils.toast(activity, "网络不可用！");
                this.cancel(false);
            }
        }
        
        @Override
        protected QueryResult<ProjName> doInBackground(String... arg0) {
            chushihua = arg0[0];
            QueryResult<ProjName> result = null;
            HashMap<String, String> params = new HashMap<String, String>();
            // isWireless is "1" for channel "2" and "0" otherwise, telling the server which
            // channel's projects to list.
            params.put("messagename", "GetAgentProjNames");
            params.put("agentid", mApp.getUserInfo().agentid);
            params.put("city", mApp.getUserInfo().city);
            params.put("housetype", housetype);
            // 兼容小区
            if("2".equals(arg0[0])){
            	params.put("isWireless", "1");// 0新房 1小区
            } else {
                params.put("isWireless", "0");// 0新房 1小区
            }
            
            try {
                result = AgentApi.<ProjName> getQueryResultByPullXml(params, "projname", ProjName.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(QueryResult<ProjName> result) {
            super.onPostExecute(result);
            // Names are stored for the channel the request was made for (chushihua), not the
            // channel current when it returns. The third-column menu opens only if the current
            // channel's list is non-empty and delayShowLine3 is set.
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
                        if (currentBang == 1) {
                            if (listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(currentBang);
                                if(selectProjName!=null){
                                	thirdPopSelects.set(0,menuThirdItems.indexOf(new MenuItem(false,selectProjName.name, null)));
                                }else{
                                	thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems,1,backgrounds,"第三列", thirdPopSelects, 3);
                                
                            }
                        } else {
                            if (ws_listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(2);
                                if(selectProjName!=null){
                                	thirdPopSelects.set(0,menuThirdItems.indexOf(new MenuItem(false,selectProjName.name, null)));
                                }else{
                                	thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems,1,backgrounds,"第三列", thirdPopSelects, 3);
                            }
                        }
                    } else {
                        // 返回列表为空时也保存结果
                        if ("1".equals(chushihua)) {
                            // An empty list from a successful call still replaces the stored
                            // names, so a channel whose last project went away shows only "全部楼盘".
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                    }
                } else if ("-101".equals(result.result)) {
                    // Result "-101" also stores whatever list came back, without any message.
                    if (chushihua != null) {
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                    }
                } else {
                    if (delayShowLine3) {
                        Utils.toast(activity, result.message);
                    }
                }
            } else {
                if (delayShowLine3) {
                    Utils.toast(activity, "网络请求失败！");
                }
            }
            // delayShowLine3 lasts for one load only.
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
     * Receives the choices made in a filter menu. allNamess.get(0) is the chosen path as a
     * comma-separated string, e.g. "在线房源,今日未刷" gives allnames[0] for the top entry and allnames[1]
     * for the sub entry. Each branch updates the Sift and labels and then reloads through siftR.
     */
    class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
        @Override
        public void getValue(ArrayList allNamess, String title, int line) {// 获取下拉屏菜单点击选择的名称
            UtilsLog.i("listener", "getValue：title=" + title + "/line=" + line + "/allName=" + allNamess.size());
            for (int i = 0; i < allNamess.size(); i++) {
                UtilsLog.i("listener", "allname   " + i + "=" + allNamess.get(i));
            }
            UtilsLog.i("listener", "currentFalg == " + currentFalg);
            dismissPopFragment();// 移除下拉屏
            // The menu is closed before the choice is applied, so the reload runs without it in
            // the way.
            allnames = ((String) allNamess.get(0)).split(",");
            switch (line) {
            case 1:// 待发房源，在线房源，违规房源
                UtilsLog.i("listener", "allnames.length == 1 " + " currentFalg= " + currentFalg);
                if ("待发房源".equals(allnames[0])) {
                    // 如果点击“待发房源” 判断之前是否选择待发,未选择待发房源则设置值，如果已选待发，则不设置，但也要走下面的逻辑。
                    if ((currentFalg == 1) || (currentFalg == 3) || (currentFalg == 5)) {
                        // Moving to pending keeps the channel: tab 1 goes to 2, tab 3 to 4, and
                        // violations (5) to phone pending (2). If a pending tab is already
                        // current, only the filters reset below.
                        if (currentFalg == 1) {
                            currentFalg = 2;
                        } else if (currentFalg == 3) {
                            currentFalg = 4;
                        } else if (currentFalg == 5) {
                            currentFalg = 2;
                        }
                        initSiftTextViews();
                        sift.order = "";// 默认排序
                        
                         rl_count.setVisibility(View.VISIBLE);
                    }
                    rl_count.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    UtilsLog.i("listener", "allnames.length == 1 " + "  currentFalgS=" + currentFalg);
                    sift.refreshtype = "";// 刷新类型 ---全部
                    sift.projname = "";// 楼盘名
                    sift.room = "";// 户型
                    tv_third.setText("楼盘");
                    tv_forth.setText("户型");
                    siftR();// 接口
                    
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_first.setText("待发房源");
                }
                if ("违规房源".equals(allnames[0])) {// 违规房源
                    // Violations are phone-only tab 5; filters are reset and the batch button is
                    // relabelled as publish before reloading.
                    currentFalg = 5;
                    initSiftTextViews();
                    sift.order = "";// 默认排序
                    btn_refresh.setText("批量发布");
                    
                    UtilsLog.i("listener", "allnames.length == 1 " + "  currentFalgS=" + currentFalg);
                    sift.refreshtype = "";// 刷新类型 ---全部
                    sift.projname = "";// 楼盘名
                    sift.room = "";// 户型
                    tv_third.setText("楼盘");
                    tv_forth.setText("户型");
                    siftR();// 接口
                    
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_first.setText("违规房源");
                    ll_bottom.setVisibility(View.GONE);
                }
                if ("在线房源".equals(allnames[0])) {// 第一列的全部在线___在线房源
                    UtilsLog.i("listener", "allnames.length == 2 " + "  currentFalg=" + currentFalg);
                    // Moving to online keeps the channel: 2 goes to 1, 4 to 3, and 5 to 1. The
                    // second path element then becomes the refresh type, so the online choice is
                    // expected to carry a sub entry.
                    if ((currentFalg == 2) || (currentFalg == 4) || (currentFalg == 5)) {
                        if (2 == currentFalg) {
                            currentFalg = 1;
                        } else if (4 == currentFalg) {
                            currentFalg = 3;
                        } else if (5 == currentFalg) {
                            currentFalg = 1;
                        }
                        initSiftTextViews();
                        sift.order = "默认排序";// 默认排序
                        btn_refresh.setText("批量刷新");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_cancel.setText("批量下架");
                    }
                    UtilsLog.i("listener", "allnames.length == 2 " + "  currentFalg=" + currentFalg);
                    sift.refreshtype = allnames[1];// 刷新类型

                    sift.room = "";// 户型
                    tv_forth.setText("户型");
                    siftR();// 接口
                    rl_count.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    
                    if (allnames[1].equals("全部")) {
                    	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部");//埋点
                        tv_first.setText(" 在线全部");
                    } else {
                    	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, allnames[1]);//埋点
                        // The label uses the 3rd and 4th characters of the sub entry, e.g. 今日未刷
                        // shows 未刷.
                        tv_first.setText(" 在线" + allnames[1].charAt(2) + allnames[1].charAt(3));
                    }
                }
                break;
            // A purpose choice also clears the room filter, and the fourth label goes back to its
            // default.
            case 2:
                // 类型
                sift.purpose = allnames[0];
                sift.room = "";// 户型
                siftR();// 接口
                if (!"全部".equals(allnames[0])) {
                	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, allnames[0]);//埋点
                    tv_second.setText(allnames[0]);
                } else{
                	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_second.setText("类型");
                }
                tv_forth.setText("户型");
                break;
            // 全部楼盘 clears the project filter and the saved project; any other name becomes both
            // the filter and selectProjName for the next preselection.
            case 3:
                // 楼盘
                if ("全部楼盘".equals(allnames[0])) {
                    sift.projname = "";// 楼盘名
                    selectProjName = null;
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部楼盘");//埋点
                    tv_third.setText("楼盘");
                } else {
                    sift.projname = allnames[0];// 楼盘名
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "筛选楼盘");//埋点
                    // Names of 4 or more characters are cut to their first 3 plus "..." in the
                    // label, e.g. a 5-character name shows 3 characters and the dots.
                    if(allnames[0].length()>=4){
                    	tv_third.setText(allnames[0].substring(0, 3)+"...");
                    }else{
                    	tv_third.setText(allnames[0]);
                    }
                    selectProjName = new ProjName(allnames[0]);
                }
                sift.room = "";// 户型
                siftR();// 接口
                tv_forth.setText("户型");
                break;
            // Room choice. siftR runs first with the chosen label, so a 全部户型 choice is sent as
            // that label and sift.room is then cleared for later requests.
            case 4:
                // 户型
                sift.room = allnames[0];
                HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "户型筛选");//埋点
                siftR();// 接口
                if (!"全部户型".equals(allnames[0])) {
                    tv_forth.setText(allnames[0]);
                } else {
                    sift.room = "";
                    tv_forth.setText("户型");
                }
                break;
            default:
                break;
            }
        }
        
        /**
         * Selection callbacks are only logged; choices are applied in getValue.
         */
        @Override
        public void getSelects(ArrayList<Integer> selects, int line) {
            UtilsLog.i("listener", "getSelects：line=" + line + "/selects=" + selects.size());
        }
        
        @Override
        public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
            UtilsLog.i("listener", "getSelects----：line=" + line + "/selectName=" + selectName + "/selects="
                    + selects.size());
        }
        
    }
    
    /**
     * Looks up why a house was flagged. A progress dialog shows during the request. A result of
     * "1" shows the reason in an info dialog; a null result, a failure or an exception gives a
     * toast.
     */
    private class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!activity.isFinishing())
            sfdialog = Utils.showProcessDialog(activity, "");
        }
        
        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... arg0) {
            // Needs at least one non-null row; otherwise no request is made and the toast is
            // shown.
            if (null != arg0 && arg0.length >= 1) {
                HouseList item = arg0[0];
                
                if (null != item) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("messagename", "GetFalseHouseReason");
                    map.put("city", city);
                    map.put("agentid", agentid);
                    map.put("houseId", item.houseid);
                    map.put("input_y_str_BUSINESSTYPE", housetype);
                    map.put("verifyCode", mApp.getUserInfo().verifycode);
                    try {
                        return AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
                    } catch (Exception e) {
                        
                    }
                    
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(FalseHouseReasonMessage result) {
            super.onPostExecute(result);
            if (null != sfdialog && sfdialog.isShowing())
                sfdialog.dismiss();
            if (null != result && "1".equals(result.result)) {
                setDialog(result.string);
            } else {
                Utils.toast(activity, "获取违规原因失败");
            }
        }
        
    }
    
    /**
     * Renders house rows for the current tab and, as the list's scroll listener, loads the next
     * page when the user stops at the bottom.
     */
    class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {
        
        public HouseListAdapter(Context context, List<HouseList> list) {
            super(context, list);
        }

		/**
		 * 根据当前标签页渲染房源列表项
		 */
		@Override
		protected View getItemView(View convertView, int position){
			// New rows inflate house_item2 and keep their views in a ViewHolder tag; recycled rows
			// reuse the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.house_item2, null);
				holder.rl_breakrulereason = (RelativeLayout) convertView
						.findViewById(R.id.rl_breakrulereason);
				holder.rl_breakrule_delete = (RelativeLayout) convertView
						.findViewById(R.id.rl_breakrule_delete);
				holder.rl_publish = (RelativeLayout) convertView
						.findViewById(R.id.rl_publish);
				holder.rl_edit = (RelativeLayout) convertView
						.findViewById(R.id.rl_edit);
				holder.rl_delete = (RelativeLayout) convertView
						.findViewById(R.id.rl_delete);
				holder.rl_refresh = (RelativeLayout) convertView
						.findViewById(R.id.rl_refresh);
				holder.rl_xiajia = (RelativeLayout) convertView
						.findViewById(R.id.rl_xiajia);
				holder.rl_share = (RelativeLayout) convertView
						.findViewById(R.id.rl_share);
				holder.rl_check = (RelativeLayout) convertView
						.findViewById(R.id.rl_check);
				holder.cb_ckeck = (CheckBox) convertView
						.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_state_over_btn = (TextView) convertView.findViewById(R.id.tv_state_over_btn);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_refresh = (TextView) convertView.findViewById(R.id.tv_refresh);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.btn_refresh = (Button) convertView.findViewById(R.id.btn_refresh);
				holder.tv_puttop = (TextView) convertView.findViewById(R.id.tv_puttop);
				holder.ll_tobepublished = (LinearLayout) convertView.findViewById(R.id.ll_tobepublished);
				holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
				holder.ll_breakrule = (LinearLayout) convertView.findViewById(R.id.ll_breakrule);
				holder.bt_undercarridge = (Button) convertView.findViewById(R.id.bt_undercarridge);
				holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
				holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
				holder.iv_shensu = (ImageView) convertView.findViewById(R.id.iv_shensu);
				holder.iv_appeal = (ImageView) convertView.findViewById(R.id.iv_appeal);
				holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
				holder.house_item_shensu_button = (Button) convertView.findViewById(R.id.house_item_shensu_button);
				holder.bt_breakrule_delete = (Button) convertView.findViewById(R.id.bt_breakrule_delete);
				holder.bt_breakrulereason = (Button) convertView.findViewById(R.id.bt_breakrulereason);
				holder.bt_tobepublished_delete = (Button) convertView.findViewById(R.id.bt_tobepublished_delete);
				holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
				holder.btn_publish = (Button) convertView.findViewById(R.id.btn_publish);
				holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
				holder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
				holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
				holder.iv_you = (ImageView) convertView.findViewById(R.id.iv_you);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			houseInfo = mValues.get(position);
			UtilsLog.i("zhm", "position====" + position+"=====houseInfo.projname===="+houseInfo.projname+"====adapter中houseInfo.purpose=========="+houseInfo.purpose);
			// The extra footer area ll2 shows only under the last row.
			if (position == getCount() - 1) {
				holder.ll2.setVisibility(View.VISIBLE);
			} else {
				holder.ll2.setVisibility(View.GONE);
			}
			// Title length budget: 12 by default and 10 for office (写字楼) rows, then 2 less for
			// each of the real-house and school tags. For example, an office row without pictures
			// and with both tags gets 6.
			int name_maxLenght=12;//房源名称的最大长度
			if("0".equals(houseInfo.imagecount)||StringUtils.isNullOrEmpty(houseInfo.imagecount)){
				holder.iv_pic.setImageResource(R.drawable.picno);
				holder.tv_pic.setText("0");
				if("写字楼".equals(houseInfo.purpose)){
					name_maxLenght=10;
				}else{
					name_maxLenght=12;
				}
			}else{
				holder.iv_pic.setImageResource(R.drawable.piccount);
				holder.tv_pic.setText(houseInfo.imagecount);
				if("0".equals(houseInfo.isbest)||StringUtils.isNullOrEmpty(houseInfo.isbest)){
					if(!"写字楼".equals(houseInfo.purpose)){
						name_maxLenght=12;
					}
				}else{
					if("写字楼".equals(houseInfo.purpose)){
						name_maxLenght=10;
					}
				}
			}
			// Status badge: 已委托 on online tabs takes priority over 已预约, which shows only on tab 1;
			// otherwise the space is kept but empty.
			if ("1".equals(houseInfo.isavgref) && (currentFalg == 1 || currentFalg == 3)) {//是否委托
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已委托");
			}else if("1".equals(houseInfo.isorder) && currentFalg == 1){//是否预约
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已预约");
			}else {
				holder.tv_state_over_btn.setVisibility(View.INVISIBLE);
			}
			if("1".equals(houseInfo.isnewhouse)){//是否是新房
				holder.iv_free.setVisibility(View.VISIBLE);
			}else{
				holder.iv_free.setVisibility(View.INVISIBLE);
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.isrealhouse)&&"1".equals(houseInfo.isrealhouse)
					){//判断是否是真房源
				holder.iv_jian.setVisibility(View.VISIBLE);
				name_maxLenght=name_maxLenght-2;
			}else{
				holder.iv_jian.setVisibility(View.INVISIBLE);
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.tagschool)&&"1".equals(houseInfo.tagschool)){
				holder.iv_you.setVisibility(View.VISIBLE);
				name_maxLenght=name_maxLenght-2;
			}else{
				holder.iv_you.setVisibility(View.INVISIBLE);
			}
			holder.tv_name.setText(houseInfo.boardtitle);
			holder.tv_purpose.setText("["+houseInfo.purpose+"]");
			holder.tv_projname.setText(houseInfo.projname);

			String hits = houseInfo.hits;
			// Yesterday's click count shows only on online tabs and only when the value is
			// present.
			if (currentFalg == 5 || currentFalg == 2 || currentFalg == 4
					|| StringUtils.isNullOrEmpty(hits)) {
				holder.tv_hits.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("&nbsp;&nbsp;昨日<font color='#ff7800'>"
						+ houseInfo.hits+ "</font>次点击  "));
			}

			holder.tv_room.setText(getRoom(houseInfo));

			// Online rows show a refresh button and an update time from registdate, with the "T"
			// separator replaced by a space. Appeal status "31" turns the share button into 举证 and
			// "32" into 已举证.
			if (currentFalg == 3) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				holder.tv_time.setText("更新 "
						+ StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				currentBang = 2;
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else {
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setText("分享");
					holder.iv_share.setImageResource(R.drawable.share_house_item2);
				}
			} else if (currentFalg == 1) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				holder.tv_time.setText("更新 "
						+ StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				currentBang = 1;
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else {
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setText("分享");
					holder.iv_share.setImageResource(R.drawable.share_house_item2);
				}
			} else if (currentFalg == 2
					|| currentFalg == 4) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("发布");
				holder.tv_time.setText("录入  "
						+ StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_edit.setText("举证");
					holder.iv_edit.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_edit.setText("已举证");
					holder.iv_edit.setImageResource(R.drawable.proof);
				} else {
					holder.bt_edit.setText("编辑");
					holder.iv_appeal.setVisibility(View.GONE);
					holder.iv_edit.setImageResource(R.drawable.edit);
				}
			} else {
				UtilsLog.i("zhm", "position=====" + position+"houseid"+houseInfo.houseid+"appealstatus=====" + houseInfo.appealstatus);
				UtilsLog.i("zhm", "appealstatus======" + houseInfo.appealstatus);
				holder.iv_appeal.setVisibility(View.GONE);
				if (StringUtils.equals(houseInfo.appealstatus,
						"-20")) {//未申诉
					holder.house_item_shensu_button.setVisibility(View.VISIBLE);
					holder.iv_shensu.setImageResource(R.drawable.shensu);
					holder.house_item_shensu_button.setText("申诉");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-21")) {
					holder.iv_shensu.setImageResource(R.drawable.checking);
					holder.house_item_shensu_button.setText("等待审核");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-22")) {
					holder.iv_shensu.setImageResource(R.drawable.checkedfailed);
					holder.house_item_shensu_button.setText("审核失败");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-30")) {
					holder.house_item_shensu_button.setText("举证失败");
					holder.iv_shensu.setImageResource(R.drawable.prooffailed);
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-10")) {
					holder.house_item_shensu_button.setText("中介违规");
					holder.iv_shensu.setImageResource(R.drawable.otherbreakrule);
				}else {
					holder.house_item_shensu_button.setText("其他情况");
					holder.iv_shensu.setImageResource(R.drawable.otherbreakrule);
				}
				holder.tv_time.setText("录入  "
						+ StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));
			}

			handle(convertView, position, holder,houseInfo);
			// The check area is shown only in batch mode (while ll_bottom is shown). A position
			// with no _checkState entry is shown unchecked.
			if (ll_bottom.isShown()) {
				holder.rl_check.setVisibility(View.VISIBLE);
				if (_checkState.get(currentFalg) != null
						&& _checkState.get(currentFalg).get(position) == null) {
					holder.cb_ckeck.setChecked(false);
					UtilsLog.i("zhm","getview中_checkState.get(currentFalg).size()===================="
									+ _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size===="
									+ _ids.get(currentFalg).size());
				} else {
					holder.cb_ckeck.setChecked(_checkState.get(currentFalg)
							.get(position));
					UtilsLog.i("zhm","getview中_checkState.get(currentFalg).size()===================="
									+ _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size===="
									+ _ids.get(currentFalg).size());
				}
			} else {
				holder.rl_check.setVisibility(View.GONE);
			}
			// 今日刷新的标识位;
			if (currentFalg == 1 || currentFalg == 3) {
				// Online rows show 今日未刷 unless registdate falls on today's date; an unparseable
				// date hides the marker.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date sdate = sdf.parse(houseInfo.registdate.replace("T", " "));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String date1 = sdf1.format(sdate);
					String date2 = sdf1.format(new Date());
					if (date1.equals(date2)) {
						holder.tv_refresh.setVisibility(View.INVISIBLE);
					} else {
						holder.tv_refresh.setVisibility(View.VISIBLE);
						holder.tv_refresh.setText("今日未刷  ");
					}
				} catch (ParseException e) {
					e.printStackTrace();
					holder.tv_refresh.setVisibility(View.INVISIBLE);
				}
			}else {
				holder.tv_refresh.setVisibility(View.INVISIBLE);
			}
			// The top marker needs both the row's iskeywordtopoverall and the user's issmallcity
			// to be "1", on an online tab.
			if (!StringUtils.isNullOrEmpty(houseInfo.iskeywordtopoverall)&&
					"1".equals(houseInfo.iskeywordtopoverall)
					&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)
					&&"1".equals(mApp.getUserInfo().issmallcity)// 判断用户是否小城市
					&&(currentFalg == 1 || currentFalg == 3)) {
				holder.tv_puttop.setVisibility(View.VISIBLE);
			}else{
				holder.tv_puttop.setVisibility(View.GONE);
			}
			return convertView;
		}

		private void handle(View convertView, int position, ViewHolder holder, HouseList houseInfo) {// 按选中状态设置复选框，并为各按钮设置点击事件
			// Final copies let the listeners below act on the row and position they were bound
			// with, not on later rebinding of the shared fields.
			final HouseList houseList = houseInfo;
			final int currentPosition = position;
			holder.cb_ckeck.setTag(position);
			// Having a key in the current tab's _checkState decides the check box state.
			if (!_checkState.get(currentFalg).containsKey(position)) {
				holder.cb_ckeck.setChecked(false);
				UtilsLog.i("zhm", "handle中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
						+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			} else {
				holder.cb_ckeck.setChecked(true);
				UtilsLog.i("zhm", "handle中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
						+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}
			// In batch mode a tap on the row toggles its selection. Otherwise it opens the detail
			// screen, except for factory rows and appeal states 31 and 32. The detail screen gets
			// flag currentFalg on phone and currentFalg-2 on wireless, so 3 becomes 1.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
						UtilsLog.i("zhm", "convertView中的position======" + currentPosition);
						UtilsLog.i("zhm", "convertView中的_ids======" + _ids.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_positions======" + _positions.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_checkState======" + _checkState.get(currentFalg).toString());
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看详情");
						if ("厂房".equals(houseList.purpose)) {
							Utils.toast(activity, "暂不支持此类型");
						} else if (StringUtils.equals(houseList.appealstatus, "31")
								|| StringUtils.equals(houseList.appealstatus, "32")) {
							// 这两种申诉状态下不跳转详情
						} else {
							isSearch = false;
							isSecond = false;
							UtilsLog.i("zhm", "projname=======" + houseList.projname);
							Intent intent = new Intent(activity, HouseDetailActivity.class);
							intent.putExtra("activitynamefrom", getClass().getSimpleName());
							intent.putExtra("houselist", houseList);
							intent.putExtra("currentBang", currentBang);
							intent.putExtra("position", currentPosition);
							intent.putExtra("city", city);
							intent.putExtra("houseid", houseList.houseid);
							intent.putExtra("newcode", houseList.projcode);
							if ((currentBang == 1)) {
								intent.putExtra("flag", currentFalg);
							} else {
								intent.putExtra("flag", currentFalg - 2);
							}
							intent.putExtra("houseurl", houseList.houseurl);
							intent.putExtra("htype", housetype);
							UtilsLog.i("zhm", "position====" + currentPosition + "====点击中houseInfo.purpose==========" + houseList.purpose);
							intent.putExtra("purpose", getPurpose(houseList.purpose));
							intent.putExtra("title", houseList.projname);
							// The detail screen is launched only for online tabs 1 and 3.
							if (currentFalg == 1 || currentFalg == 3) {
								activity.startActivityForResult(intent, 3000);
							}
						}

					}
				}
			});
			// Only one action panel is shown per row: online, pending or violation, chosen by the
			// current tab.
			if (currentFalg == 1 || currentFalg == 3) {
				holder.ll_online.setVisibility(View.VISIBLE);
				holder.ll_breakrule.setVisibility(View.GONE);
				holder.ll_tobepublished.setVisibility(View.GONE);
			} else if (currentFalg == 2 || currentFalg == 4) {
				holder.ll_online.setVisibility(View.GONE);
				holder.ll_breakrule.setVisibility(View.GONE);
				holder.ll_tobepublished.setVisibility(View.VISIBLE);
			} else if (currentFalg == 5) {
				holder.ll_online.setVisibility(View.GONE);
				holder.ll_breakrule.setVisibility(View.VISIBLE);
				holder.ll_tobepublished.setVisibility(View.GONE);
			}
			holder.rl_breakrulereason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewReasonOfBreakRule(houseList);
				}
			});
			// Like the other action buttons, delete toggles the row's selection while in batch
			// mode instead of acting.
			holder.rl_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
						setDialog(F_DELETE, houseList.houseid, currentPosition);
					}
				}
			});
			holder.rl_publish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's appeal status is saved before publishing; HouseResultTask uses it
					// to skip the share-success screen for status -30.
					appealstatus = houseList.appealstatus;
					UtilsLog.i("zhm", "appealstatus======" + appealstatus);
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
						houseid = houseList.houseid;
						setDialog(F_PUBLISH, houseList.houseid, currentPosition);
					}
				}
			});
			holder.rl_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						// Edit: status 31 opens the appeal submission screen, 32 does nothing, -30
						// shows a toast, and anything else opens the edit screen.
						if ("31".equals(houseList.appealstatus)) {
							Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
							intent.putExtra("houseid", houseList.houseid);
							intent.putExtra("appealstatus", houseList.appealstatus);
							intent.putExtra("housetype", housetype);
							activity.startActivityForResult(intent, 3000);
						} else if ("32".equals(houseList.appealstatus)) {
							holder.rl_edit.setClickable(true);
						} else if ("-30".equals(houseList.appealstatus)) {// 违规房源不支持编辑
							Utils.toast(mContext, "该房源为违规房源，暂不支持编辑");
						} else {
							editDetail(houseList);
						}
					}
				}
			});
			holder.rl_breakrule_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
					setDialog(F_DELETE, houseList.houseid, currentPosition);

				}
			});
			holder.rl_xiajia.setOnClickListener(new View.OnClickListener() {// 取消发布

						@Override
						public void onClick(View v) {
							if (holder.rl_check.isShown()) {
								checkState(holder, houseList, currentPosition);
							} else {
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消发布");
								setDialog(F_PUBLISH_CANCEL, houseList.houseid, currentPosition);
							}
						}
					});
			// Share: status 31 opens the appeal screen and 32 does nothing. Otherwise a new
			// ShareRealization is built with the current sharetype. isSecond makes lifecycle calls
			// reach it, and isSearch and forBack keep the list and filters when the user returns.
			holder.rl_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else if ("31".equals(houseList.appealstatus)) {
						isSearch = false;
						isSecond = false;
						Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
						intent.putExtra("houseid", houseList.houseid);
						intent.putExtra("appealstatus", houseList.appealstatus);
						intent.putExtra("housetype", housetype);
						activity.startActivityForResult(intent, 3000);
					} else if ("32".equals(houseList.appealstatus)) {
						holder.rl_share.setClickable(true);
					} else {
						isSearch = true;
						forBack = false;
						shareRealization = new ShareRealization(activity, housetype, currentFalg, sharetype);
						setShareInfo(houseList);
						shareRealization.shareDetail("sfb");
						isSecond = true;
					}
				}
			});
			// The same button refreshes on online tabs and publishes on pending tabs. On the
			// violation tab it only logs the appeal-related tap.
			holder.rl_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						if (currentFalg == 1 || currentFalg == 3) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "刷新");
							setDialog(F_FRESH, houseList.houseid, currentPosition);
						} else if (currentFalg == 2 || currentFalg == 4) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
							houseid = houseList.houseid;
							setDialog(F_PUBLISH, houseList.houseid, currentPosition);
						} else {
							if (StringUtils.equals(houseList.appealstatus, "-20")) { // 点击申诉
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
							} else if (StringUtils.equals(houseList.appealstatus, "-22")) {// 点击查看申诉失败原因
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看申诉失败原因");
							}

						}
					}
				}
			});
			// Only status -20 (not yet appealed) opens the appeal screen; other statuses show
			// their label but do nothing.
			holder.house_item_shensu_button.setOnClickListener(new View.OnClickListener() {// 点击申诉图标

				@Override
				public void onClick(View arg0) {
					if (StringUtils.equals(houseList.appealstatus, "-20")) { // 点击申诉
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
						isSearch = false;
						isSecond = false;
						Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
						intent.putExtra("houseid", houseList.houseid);
						intent.putExtra("appealstatus", houseList.appealstatus);
						UtilsLog.i("zhm", "appealstatus======" + houseList.appealstatus);
						intent.putExtra("housetype", housetype);
						activity.startActivityForResult(intent, 3000);
					}
				}
			});
			// Keeps _ids, _positions and _checkState in step with the check box. _allSelect
			// becomes 2 only when the id count equals the row count. Unchecking always clears the
			// header check box.
			holder.cb_ckeck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CheckBox cb = (CheckBox) arg0;
					if (cb.isChecked()) {
						_ids.get(currentFalg).add(houseList.houseid);// 点击的房源houseid
						_positions.get(currentFalg).add(new Integer(currentPosition));
						_checkState.get(currentFalg).put(currentPosition, true);
						if (_ids.get(currentFalg) != null && _ids.get(currentFalg).size() != adapter.getCount()) {// 1表示未全选，2表示全选
							_allSelect.put(currentFalg, 1);
							UtilsLog.i("zhm", "cb——check中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						} else {
							_allSelect.put(currentFalg, 2);
							UtilsLog.i("zhm", "cb_check中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						}
					} else {
						_allSelect.put(currentFalg, 1);
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
						// ArrayList.remove(Object) drops only the first equal id.
						_ids.get(currentFalg).remove(houseList.houseid);
						Integer pos = new Integer(currentPosition);
						// Boxing to Integer makes remove drop the matching value rather than the
						// element at that index.
						_positions.get(currentFalg).remove(pos);
						_checkState.get(currentFalg).remove(currentPosition);
						if (_ids.get(currentFalg) == null || _ids.get(currentFalg).size() == 0) {
							ll_bottom.setVisibility(View.VISIBLE);
						}

					}
					UtilsLog.i("zhm", "cb_check中的position======" + currentPosition);
					UtilsLog.i("zhm", "cb_check中的_ids======" + _ids.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_positions======" + _positions.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_checkState======" + _checkState.get(currentFalg).toString());
					// The header check box follows whether every row position is checked.
					if (_checkState.get(currentFalg).size() == getCount()) {
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					} else {
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
					}
				}
			});
		}

		/**
		 * 获取户型、面积、价格
		 * 
		 * @return
		 */
		private String getRoom(HouseList houseList) {
			// Summary line. Homes and villas (住宅, 别墅) start with rooms and halls, and every row
			// then shows area and price with spaces removed from pricetype. For example, 2 rooms,
			// 1 hall, 89 and 300 with 万元 give "2室1厅  |  89平  |  300万元".
			StringBuffer sb = new StringBuffer();
			if ("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)) {
				sb.append(houseList.room);
				sb.append("室");
				sb.append(houseList.hall);
				sb.append("厅");
				sb.append("  |  ");
			}
			sb.append(houseList.buildingarea);
			sb.append("平");
			sb.append("  |  ");
			sb.append(houseList.price);
			sb.append(houseList.pricetype.replaceAll(" ", ""));
			return sb.toString().trim();
		}

		/**
		 * Flips one row's check box and updates the three selection maps to match, then sets the
		 * header check box from the count of checked positions.
		 */
		private void checkState(ViewHolder holder, HouseList houseList, int currentPosition) {
			if (holder.cb_ckeck.isChecked()) {
				holder.cb_ckeck.setChecked(false);
				_ids.get(currentFalg).remove(houseList.houseid);
				// Removal by a boxed Integer matches the stored position value, not a list index.
				_positions.get(currentFalg).remove(new Integer(currentPosition));
				_checkState.get(currentFalg).remove(currentPosition);
			} else {
				holder.cb_ckeck.setChecked(true);
				_ids.get(currentFalg).add(houseList.houseid);
				_positions.get(currentFalg).add(new Integer(currentPosition));
				_checkState.get(currentFalg).put(currentPosition, true);

			}
			if (_checkState.get(currentFalg).size() == getCount()) {
				check_all.setChecked(true);
				check_all.setBackgroundResource(R.drawable.all_checked);
			} else {
				check_all.setChecked(false);
				check_all.setBackgroundResource(R.drawable.all_unchecked);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		/**
		 * Paging: once scrolling stops with the last loaded row visible, and the loaded count is
		 * below the server total, the next page is requested. For example, with 20 of 45 loaded,
		 * reaching the bottom asks for page 2.
		 */
		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			int first = mListView.getFirstVisiblePosition();
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// first + visible children reaching the adapter count means the bottom of the
				// loaded rows is on screen.
				int count = mListView.getChildCount();
				int total = getCount();
				// 滑到底部且还有未加载的数据时加载下一页
				if (first + count >= total && _countMap.get(currentFalg) != null) {
					try {
						if (total < _countMap.get(currentFalg)) {
							getHouseList();
						}
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Views of one row, found once in getItemView and stored as the row's tag.
		 */
		public class ViewHolder {

			public TextView tv_projname;// 物业名称
			public TextView tv_purpose;// 物业用途
			public TextView tv_room;// 户型
			public TextView tv_name;// 姓名
			public TextView tv_time;// 入账时间
			public TextView tv_state;// 房源状态
			public ImageView iv_pic;// 房源图片
			public Button btn_refresh;
			public Button btn_publish;
			public Button house_item_shensu_button;
			public TextView house_item_shensu_text;
			public TextView house_item_shensu_text_fail;
			public LinearLayout ll_tobepublished;
			public LinearLayout ll_online;
			public LinearLayout ll_breakrule;
			public Button bt_tobepublished_delete;
			public Button bt_edit;
			public Button bt_undercarridge;
			public Button bt_share;
			public TextView tv_refresh;
			public TextView tv_puttop;
			public TextView tv_hits;// 点击次数
			public TextView tv_pic;// 图片视频标志
			public TextView tv_state_over_btn;// 房源状态上面的按钮
			public ImageView iv_free;
			public ImageView iv_edit;// 编辑
			public ImageView iv_share;// 分享
			public ImageView iv_you;
			public ImageView iv_jian;
			public ImageView iv_shensu;
			public ImageView iv_appeal;
			public CheckBox cb_ckeck;
			public LinearLayout ll2;
			public RelativeLayout rl_refresh;// 刷新按钮
			public RelativeLayout rl_publish;// 重新发布按钮
			public RelativeLayout rl_edit;// 编辑按钮
			public RelativeLayout rl_delete;// 删除按钮
			public RelativeLayout rl_xiajia;// 下架按钮
			public RelativeLayout rl_share;// 分享按钮
			public RelativeLayout rl_check;// 选择按钮
			public Button bt_breakrule_delete;
			public RelativeLayout rl_breakrule_delete;
			public Button bt_breakrulereason;
			public RelativeLayout rl_breakrulereason;

		}
    }
	/*
	 * 获取房源异步任务
	 * 
	 */
	private class HouseListTask extends
			AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * Set when the user cancels the progress dialog. doInBackground then skips the request,
		 * and onPostExecute shows the retry view on the first page instead of applying data.
		 */
		private boolean isCancel;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nodata.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
			dialog = Utils.showProcessDialog(activity);
			// Cancelling on the first page shows the clickable retry view (only when the channel
			// is usable) and hides the list and empty text; later pages keep the rows already
			// shown.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					if (_pageindex.get(currentFalg) == null
							|| _pageindex.get(currentFalg) == 1) {
						if (currentBang == 1 ||  !StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
								&& mApp.getUserInfo().isopenwireless.equals("1")) {
							ll_error.setVisibility(View.VISIBLE);
								
						}
						ll_error.setClickable(true);
						tv_nodata.setVisibility(View.GONE);
						lv_list.setVisibility(View.GONE);
					}
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... arg0) {
			QueryResult<HouseList> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// The phone channel uses gethouselist and the wireless channel
					// gethouselist_wireless, the latter only when wireless is open.
					if(currentBang == 1){
						map.put("messagename", "gethouselist");
					}else{
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
								&& mApp.getUserInfo().isopenwireless.equals("1")) {
							map.put("messagename", "gethouselist_wireless");
						}
					}
					// The app version is sent with its dots removed.
					String version = Apn.version.replace(".", "");
					map.put("version", version);
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					// Filter labels are turned into server values: the refresh type and room
					// labels are looked up in their label arrays, and the value at the same index
					// in the parallel *_value arrays is sent.
					if(sift != null) {
						map.put("projname",sift.projname);
						map.put("houseid",sift.houseid);
						map.put("purpose",getPurpose(sift.purpose));
						map.put("refreshtype",activity.getResources().getStringArray(R.array.manager_house_fresh_value)[IntentUtils.getItem(activity.getResources()
							.getStringArray(R.array.manager_house_fresh), sift.refreshtype)]);
						map.put("room",activity.getResources().getStringArray(R.array.manager_house_type_value)[IntentUtils.getItem(activity.getResources()
								.getStringArray(R.array.manager_house_type), sift.room)]);
						map.put("order",sift.order);
					}
					map.put("pagesize", pagesize);
					map.put("pageindex", _pageindex.get(currentFalg) + "");
					map.put("verifycode", verifycode);
					// Tab flag sent to the server. Phone sends the tab number, except tab 5 which
					// sends "4". Wireless sends currentFalg-2, so 3→1 and 4→2.
					if(currentBang == 1){
							if(5 == currentFalg){
								map.put("flag", "4");
							}else{
								map.put("flag", currentFalg + "");
							}
					}else{
						map.put("flag", (currentFalg-2) + "");
					}
					result = AgentApi.getQueryResultByPullXml(map, "houselist",
							HouseList.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		/**
		 * A cancelled first page leaves the retry view clickable and hides the list and empty
		 * text.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (_pageindex.get(currentFalg) == null
					|| _pageindex.get(currentFalg) == 1) {
				ll_error.setClickable(true);
				tv_nodata.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}
		}
		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			// The dialog may already be gone along with its window, so failures while dismissing
			// it are ignored.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (isCancel) {
				// 点击取消后的视图
				if (_pageindex.get(currentFalg) == null
						|| _pageindex.get(currentFalg) == 1) {
					if (currentBang == 1 ||  !StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
						
						
					}
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
			} else {
				// A response has arrived for this tab, so noData may now show the empty text.
				_isResquest.put(currentFalg, false);

				if (result != null && "1".equals(result.result)) {// 请求得到的result结果
					// Parsing errors in count or the package numbers end this block through the
					// catch below, leaving the view as it was.
					try {
						
						// 隐藏错误提示视图
						ll_error.setVisibility(View.GONE);
						// 总共数据条数
						count = Integer.valueOf(result.count);
						//获取加油包信息
						if(result.toprefused != null && result.toprefbalance != null){
							
							// Package label shows used over used plus balance, e.g. 3 used and 7
							// left give "3条/10条".
							jiaYouUsed = Integer.valueOf(result.toprefused);
							jiaYouBalance = Integer.valueOf(result.toprefbalance);
							int sy = 0;
							try{
								sy=jiaYouUsed + jiaYouBalance;
							}catch(Exception e){
								
							}
							
							tv_jiayou.setText("加油包："+jiaYouUsed+"条/"+sy+"条");
						}
						
						
						_countMap.put(currentFalg, count);
						
						// Zero rows: hides sort, counter and list and shows the empty text.
						// checkSift picks the wording: with any filter it says no house matches;
						// without filters the message depends on the tab (online, violations or
						// pending).
						if (count == 0) {// 条目为0,则显示空白提示视图
							
							
							iv_sort.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							
							activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
							if(checkSift()) {//如果有筛选条件
								if(currentFalg == 1 || currentFalg == 3){
								if (StringUtils.isNullOrEmpty(sift.projname) && 
										(sift.purpose == null || "全部".equals(sift.purpose))) {
									if ("今日已刷".equals(sift.refreshtype)) {
										tv_nodata.setText("无符合条件的房源");
									} else if("今日未刷".equals(sift.refreshtype)){
										tv_nodata.setText("无符合条件的房源");
									}else{
										tv_nodata.setText("无符合条件的房源");
									}
								} else {
									tv_nodata.setText("无符合条件的房源");
								}
								}else if(currentFalg == 5){
									
									tv_nodata.setText("无符合条件的房源");
								}else{
									tv_nodata.setText("无符合条件的房源");
								}
							} else {
								if(currentFalg == 1 || currentFalg == 3){
									tv_nodata.setText("您暂时还没有房源\n您只需要发布一条房源即可为您展示");
							
								}else if(currentFalg == 5){
									
									tv_nodata.setText("您没有违规房源");
								}else{
								
									tv_nodata.setText("您还没有待发布房源");
								}
							}
							lv_list.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
							lv_check_hint.setVisibility(View.GONE);
							rl_count.setVisibility(View.GONE);
						} else {// 有条目,显示数据列表
							
							// Rows exist: shows the list and filter bar. The counter bar and an
							// unchecked header box are shown except on the violation tab.
							iv_sort.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							if(currentFalg == 5){
								rl_count.setVisibility(View.GONE);
							}else{
								activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
								check_all.setChecked(false);//点击刷新，点击搜索等一系列操作的时候，需要初始化
								check_all.setBackgroundResource(R.drawable.all_unchecked);//背景图也初始化为不选中的图片
							}
							// 加载下一页数据
							if (_pageindex.get(currentFalg) == 1) {
								// Page 1 replaces the tab's list with the response; later pages
								// are appended only while fewer than count rows are loaded.
								houseMap.put(currentFalg, (ArrayList<HouseList>)result.getList());
							} else {
								if (houseMap.get(currentFalg).size() < count) {// 正常加载
									houseMap.get(currentFalg).addAll(result.getList());
								}

							}
							// The page index advances after each load unless a later page
							// completes the list. For example, with count 45, page 1 brings 20 and
							// moves to page 2; page 3 brings the last 5, so 45 == 45 shows "all
							// loaded" and the index stays at 3.
							if(houseMap.get(currentFalg).size() == count && 1 != _pageindex.get(currentFalg)){
								Utils.toast(activity,"全部加载完成");
							}else{
								_pageindex.put(currentFalg, _pageindex.get(currentFalg) + 1);
							}
							UtilsLog.i("result000", result.getList().get(0).toString());
								// The adapter is pointed at the tab's row list, which page 1 has
								// just replaced.
								adapter.update(houseMap.get(currentFalg));
								
								
						}
					} catch (Exception e) {

					}

				} else {// 房源获取失败的处理
					// Failure: on the first page the list and filter bar are hidden and the
					// clickable retry view is shown, and the tab is marked pending again. On later
					// pages the loaded rows stay and a toast gives the server message or a network
					// error.
					iv_sort.setVisibility(View.GONE);
					if (_pageindex.get(currentFalg) == null
							|| _pageindex.get(currentFalg) == 1) {
						_isResquest.put(currentFalg, true);
						lv_list.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
						tv_nodata.setVisibility(View.GONE);
						ll_4sift.setVisibility(View.GONE);
						activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					} else {
						lv_list.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						ll_4sift.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
						ll_error.setClickable(false);
						tv_nodata.setVisibility(View.GONE);
						if (result == null) {
							Utils.toast(activity, "网络连接异常，请检查网络");
						} else {
							Utils.toast(activity, result.message);
						}
					}
				}
			}

		}
	}

	/**
	 * 提交房源操作并根据结果更新列表的网络请求任务
	 */
	private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		/**
		 * falg here is the operation code (F_*), not a tab. positon is the row index for single
		 * operations, or -1 for batch. map1 keeps the sent parameters for onPostExecute.
		 */
		private Dialog dialog;
		private int falg;
		private int positon;
		private boolean isCancel;
		HashMap<String, String> map1;

		public HouseResultTask(int falg, int positon) {
			this.falg = falg;
			this.positon = positon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(activity);
			lv_check_hint.setVisibility(View.GONE);
			// Cancelling the progress dialog only sets isCancel; a request already under way still
			// finishes, but its result is ignored.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultMessage doInBackground(HashMap<String, String>... params) {
			ResultMessage resultMessage = null;

			if (!isCancel) {
				try {
					// Adds city, agentid and the same tab flag mapping as the list request to the
					// map built by setDialog. Sync requests use houseType, verifyCode and
					// houseids, and every other operation houseid.
					HashMap<String, String> map = params[0];
					map.put("city", city);
					map.put("agentid", agentid);

					if (currentBang == 1) {
						if (5 == currentFalg) {
							map.put("flag", "4");
						} else {
							map.put("flag", currentFalg + "");
						}
					} else {
						map.put("flag", currentFalg - 2 + "");
					}

					if (falg == F_SYNCH || falg == F_SYNCH_ALL) {
						map.put("houseType", housetype);
						map.put("verifyCode", verifycode);
						map.put("houseids", StringUtils.getset(map.get("houseids")));
					} else {
						map.put("housetype", housetype);
						map.put("verifycode", verifycode);
						map.put("houseid", StringUtils.getset(map.get("houseid")));
					}
					// Kept so onPostExecute can check the messagename that was sent.
					map1 = map;
					resultMessage = AgentApi.getBeanByPullXml(map, ResultMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultMessage resultMessage) {
			super.onPostExecute(resultMessage);
			// The dialog is closed before anything else, whether the result is used or not.
			dialog.dismiss();
			if (!isCancel) {
				if (resultMessage != null) {
					// 1代表成功
					if ("1".equals(resultMessage.result)) {
						// "1" means success; each operation then updates the loaded lists locally,
						// and after the switch fresh house-count details are fetched.
						switch (falg) {
						case F_DELETE:
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);

							// remove(int) drops the deleted row at its list index.
							houseMap.get(currentFalg).remove(positon);
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case F_FRESH:
							// A single refresh shows the server message, saves a "houseid|today"
							// mark in the daily preferences, and stamps the row's registdate with
							// now so its 今日未刷 marker hides on rebind.
							mApp.getUserInfoDataManager().notifyObservers(userInfo);
							setDialog(resultMessage.message);
							SharedPreferences.Editor editor = preferences.edit();
							
							try {
								HouseList selectedHouse = houseMap.get(currentFalg).get(positon);
								editor.putBoolean(selectedHouse.houseid + "|" + sdf.format(new Date()), true);
								if (currentFalg == 1 || currentFalg == 3) {
									SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									selectedHouse.registdate = sdf1.format(new Date());
								}
							} catch (Exception e) {
							}
							editor.commit();
							
							noData();
							adapter.notifyDataSetChanged();
							
							break;
						case F_PUBLISH:
							// 重置house limit 参数
							setHouseLimit(1);
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// The published row is stamped with now and moved to the same
							// channel's online list, phone tab 1 or wireless tab 3. It is added
							// there only if that list is already loaded; the counter goes up by 1
							// first.
							HouseList tmpHouse = houseMap.get(currentFalg).get(positon);
							
							UtilsLog.i("zhm", "appealstatus======" + appealstatus);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							tmpHouse.registdate = sdf.format(new Date());
							
							if (currentBang == 1) {
								if (houseMap.get(1).size() > 0) {
									tmpHouse.hits = "0";
									houseMap.get(1).add(tmpHouse);
								}
							} else {
								if (houseMap.get(3).size() > 0) {
									houseMap.get(3).add(tmpHouse);
								}
							}
							
							houseMap.get(currentFalg).remove(positon);
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							callProjNames(currentBang);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							
							// 发布房源且 appealstatus 不为 -30 时进入分享成功页
							if ((map1.get("messagename").equals("releasehouse") || map1.get("messagename").equals("releasehouse_wireles")) && !StringUtils.equals(appealstatus, "-30")) {
								// After a publish whose appeal status is not -30, opens the
								// share-success screen with the house id saved when publish was
								// tapped, keeping the filters on return.
								forBack = false;
								Intent intent = new Intent();
								if (currentBang == 1) {
									intent.putExtra("isWireless", false);
								} else {
									intent.putExtra("isWireless", true);
								}
								intent.putExtra("houseid", houseid);
								intent.putExtra("flag", 1);
								intent.putExtra("purpose", getPurpose(houseInfo.purpose));
								intent.putExtra("htype", housetype);
								
								intent.setClass(activity, ShareSucessActivity.class);
								activity.startActivity(intent);

							}
							
							break;
						case F_PUBLISH_CANCEL:
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							
							// The unpublished row is copied to the same channel's pending list,
							// tab 2 or 4, when that list is already loaded, and the list is then
							// redrawn.
							if (currentBang == 1) {
								if (houseMap.get(2).size() > 0) {
									houseMap.get(2).add(houseMap.get(currentFalg).get(positon));
								}
							} else {
								if (houseMap.get(4).size() > 0) {
									houseMap.get(4).add(houseMap.get(currentFalg).get(positon));
								}
							}
							
							if (houseMap.get(currentFalg).size() > 0 && houseMap.get(currentFalg).contains(positon)) {
								houseMap.get(currentFalg).remove(positon);
							}

							adapter.update(houseMap.get(currentFalg));
							noData();
							
							callProjNames(currentBang);
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							
							break;
						// Batch refresh clears the selection and reads the new published count
						// from the server message through regHead, then shows the message.
						case F_FRESH_ALL:
							_positions.put(currentFalg,new ArrayList<Integer>());
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							regHead(resultMessage.message);
							setDialog(resultMessage.message);
							break;
						case F_PUBLISH_ALL:
							// 重置house limit 参数
							setHouseLimit(_ids.get(currentFalg).size());
							
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							
							// Batch publish raises the counter by the number of selected ids. Each
							// checked row is stamped and appended to the channel's online list
							// when that list is loaded, then all of them are removed from the
							// current tab together.
							ArrayList<HouseList> select = new ArrayList<HouseList>();
							
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								UtilsLog.i("zhm","_checkstat.size====" + _checkState.size() + "====_checkState.get("
												+ "\n                                    currentFalg).entrySet()====="+ _checkState.get(currentFalg).entrySet()
												+ "===_ids.size====" + _ids.size());
								if (item != null && item.getValue()!= null && item.getValue()) {
									HouseList info = houseMap.get(currentFalg).get(item.getKey());
									SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									info.registdate = sdf1.format(new Date());
									if (currentBang == 1) {
										if (houseMap.get(1).size() > 0) {
											houseMap.get(1).add(info);
										}
									} else {
										if (houseMap.get(3).size() > 0) {
											houseMap.get(3).add(info);
										}
									}
									select.add(info);
								}
							}
							houseMap.get(currentFalg).removeAll(select);
							select.clear();
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							callProjNames(currentBang);
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case F_DELETE_ALL:
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							
							// Batch delete collects the checked rows by position first and removes
							// them together, so earlier removals do not shift the later positions.
							ArrayList<HouseList> select2 = new ArrayList<HouseList>();
							
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								if (item != null && item.getValue() != null && item.getValue()) {
									select2.add(houseMap.get(currentFalg).get(item.getKey()));
								}
							}
							
							houseMap.get(currentFalg).removeAll(select2);
							select2.clear();
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case F_SYNCH:
							// 重置house limit 参数
							setHouseLimit(1);
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// A single sync stamps the row with now and updates the loaded lists
							// according to the channel, then reloads the wireless project names.
							HouseList houseList = houseMap.get(currentFalg).get(positon);
							SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							houseList.registdate = sdf11.format(new Date());
							
							if (currentBang == 2) {
								if (houseMap.get(1).size() > 0) {
									houseList.hits = "0";
									houseMap.get(1).add(houseList);
								}
							} else {
								if (houseMap.get(3).size() > 0) {
									houseMap.put(3, new ArrayList<HouseList>());
								}
							}
							
							callProjNames(2);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case F_SYNCH_ALL:
							// 重置house limit 参数
							setHouseLimit(_ids.get(currentFalg).size());
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							// Batch sync raises the counter by the number of selected ids and
							// reloads the wireless project names.
							ArrayList<HouseList> select3 = new ArrayList<HouseList>();
							
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								if (item != null && item.getValue() != null && item.getValue()) {
									HouseList info = houseMap.get(currentFalg).get(item.getKey());
									SimpleDateFormat sdf11s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									info.registdate = sdf11s.format(new Date());
									
									if (currentBang == 2) {
										if (houseMap.get(1).size() > 0) {
											houseMap.get(1).add(info);
										}
									} else {
										if (houseMap.get(3).size() > 0) {
											houseMap.put(3, new ArrayList<HouseList>());
										}
									}
									select3.add(info);
								}
							}
							callProjNames(2);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						}
						
						mApp.getUserInfoDataManager().updateHouseDetail();
					} else {
						// On failure a batch sync still clears the selection; every failure shows
						// the server message in a dialog.
						if (falg == F_SYNCH_ALL) {
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						}
						setDialog(resultMessage.message);
					}
				} else {
					// A null result means the request threw or returned nothing; only a generic
					// failure toast is shown.
					Utils.toast(activity, "操作失败");
				}
			}
		}
	}

}
