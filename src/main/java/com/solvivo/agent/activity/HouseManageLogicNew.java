/*
 * Drives a house-listing management screen for a host activity. It looks up the activity's views,
 * keeps filter, paging and selection state for five list keys (havPublish, noPublish,
 * w_havPublish, w_noPublish, breakRule), and talks to the server through background tasks. Per-key
 * maps hold each list's rows, checked ids and positions, check marks, next page and server total,
 * while filter and sort choices collect in a Sift object. siftR and the other reload paths start
 * HouseListTask, whose result fills houseMap and rebinds HouseListAdapter; row buttons and the
 * batch bar go through setDialog, which runs HouseResultTask on confirmation and edits the cached
 * lists on success. init must run after the constructor and before onResume, because onResume and
 * the click handlers read the views, sift and userInfo that init sets up.
 */
package com.solvivo.agent.activity;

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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.PopMenuFragment;
import com.solvivo.agent.ui.window.ManageSortPopupWindow;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.FalseHouseReasonMessage;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Logic of the house management list screen: filter menus, sort popup and bulk operations.
public class HouseManageLogicNew {

	/**
	 * 处理房源的方式
	 */
	public static final int F_DELETE = 10;
	/**
	 * Operation codes F_DELETE to F_SYNCH_ALL are passed to setDialog and HouseResultTask. Codes
	 * confirmed with a house id and row position act on one row; the _ALL codes go through
	 * setDialog(int), which sends the ids gathered in _ids for the current list.
	 */
	public static final int F_FRESH = 11;
	public static final int F_PUBLISH = 12;
	public static final int F_PUBLISH_CANCEL = 13;
	public static final int F_FRESH_ALL = 14;
	public static final int F_PUBLISH_ALL = 15;
	public static final int F_DELETE_ALL = 16;
	public static final int F_SYNCH = 17;
	public static final int F_SYNCH_ALL = 18;

	private static final String ITEMS_REFRESH = "items_refresh";

	/**
	 * Host activity; every view lookup, dialog, broadcast and child screen launch goes through it.
	 */
	BaseFragmentActivity activity;
	private TextView tv_first, tv_second, tv_third, tv_forth;
	private View v_first, v_second, v_third, v_forth;
	View ll_error;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout ll_group1, ll_group2, ll_group3, ll_group4;
	private LinearLayout ll_header_left, ll_header_right;
	private TextView tv_header_right;
	Button bt_gobuy;
	private Dialog dialog, sfdialog;
	/**
	 * Set once a share has started from a row; while true, onResume and onActivityResult are
	 * forwarded to shareRealization.
	 */
	private boolean isSecond;
	private LinearLayout ll_sift_zhezhao;
	private ImageView iv_sort;
	private LinearLayout ll_4sift;// 四个筛选按钮布局
	private ShareRealization shareRealization;
	private TextView rl_ws_no_tel;

	/**
	 * Row backgrounds handed to every pop menu; initFr fills keys 0 to 5.
	 */
	private SparseArray<Integer> backgrounds;
	// 已发布菜单
	private final static int havPublish = 1;
	// 未发布菜单
	private final static int noPublish = 2;

	/**
	 * List keys 3 and 4 are the wireless counterparts of 1 and 2; requests for them send
	 * currentFalg minus 2 as the flag, so 3 becomes 1 and 4 becomes 2.
	 */
	private final static int w_havPublish = 3;

	private final static int w_noPublish = 4;

	/**
	 * Values of currentBang: phone (1) selects the phone request names and project list, wireless
	 * (2) selects the wireless ones.
	 */
	private final static int phone = 1;

	private final static int wireless = 2;

	/**
	 * List key 5; on the phone channel it is sent to the server as flag 4, not 5.
	 */
	private final static int breakRule = 5;

	AgentApp mApp;
	/**
	 * Holds the row bound last or the row whose publish was tapped; the F_PUBLISH branch of
	 * HouseResultTask reads its purpose for the share screen.
	 */
	private HouseList houseInfo;

	/**
	 * agentid, city and verifycode are copied from userInfo by initData; pagesize fixes 20 rows
	 * per request; houseid holds the id of the row last chosen for publishing.
	 */
	String agentid, city, housetype, pagesize = "20", houseid, verifycode, order, content, url, projname;
	public String appealstatus;
	/**
	 * count is the total from the last list response; jiaYouUsed and jiaYouBalance feed the label
	 * as used over used plus balance.
	 */
	int count = 0, jiaYouUsed = 0, jiaYouBalance = 0;

	/**
	 * Cities for which isHits() returns true; only an exact string match against city counts.
	 */
	private String[] orderArray = { "北京", "上海", "广州", "深圳" };

	/**
	 * The single list request in flight. Starters cancel the previous one before replacing it,
	 * except that the scroll handler cancels only a running task.
	 */
	HouseListTask houseListTask;

	GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;

	/**
	 * Recomputed by initData and change2rb1; initData forces it false while the pending list
	 * (noPublish) is current.
	 */
	boolean isHits = false;

	boolean share = false;

	/**
	 * Current filter and sort choices. initSiftTextViews replaces it with a fresh instance and
	 * HouseListTask reads it when building a request, so the filter click handlers depend on init
	 * having run.
	 */
	Sift sift;

	/**
	 * Selection handed to the line-one menu: index 0 is the top row (0 online, 1 pending, 2
	 * break-rule), index 1 the refresh-type sub row, or -1 for none.
	 */
	private ArrayList<Integer> firstPopSelects;

	private ArrayList<Integer> secondPopSelects;

	private ArrayList<Integer> thirdPopSelects;

	private ArrayList<Integer> fourthPopSelects;
	/**
	 * Per list key, the house ids of checked rows; batch requests join them into one
	 * comma-separated value.
	 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	// 选中状态
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();

	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	/**
	 * Per list key, the next page to request; reloads set it to 1 and each successful page
	 * advances it.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	/**
	 * Per list key, 1 when the select-all button will select and 2 when it will deselect.
	 */
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();

	/**
	 * Per list key, true until a list response arrives; noData keeps the empty text hidden while
	 * it is true, and a failed first page sets it back to true.
	 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();

	/**
	 * Per list key, the rows loaded so far; the adapter shows the entry for currentFalg, and row
	 * positions used in selections index into it.
	 */
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();

	/**
	 * Per list key, positions of checked rows. Removals pass Integer objects, so
	 * List.remove(Object) runs and not the index overload.
	 */
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * Per list key, the total reported by the server; the scroll handler asks for another page
	 * only while fewer rows are loaded.
	 */
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	UserInfo userInfo;

	/**
	 * currentFalg is the list key every per-list map is read with; currentBang is the channel.
	 * Binding an online row also sets currentBang to match its list (1 gives phone, 3 gives
	 * wireless).
	 */
	public int currentFalg = 1, currentBang = 1;

	/**
	 * Follows the checked channel button, "2" for ws1 and "3" for ws2, and is handed to
	 * ShareRealization.
	 */
	public String sharetype = "";

	/**
	 * When true, the next onResume skips resetting and reloading the lists and clears the flag;
	 * editing, sharing and request code 110 set it.
	 */
	private boolean isSearch = false;

	ManageSortPopupWindow manageSortPopupWindow;

	/**
	 * onResume resets the filter labels only while this is true. Launching another screen, a stop
	 * or an activity result sets it false, and that onResume sets it back to true.
	 */
	private boolean forBack = true;

	/**
	 * Line (1 to 4) whose pop menu is open, 0 when none; a second tap on the same line closes the
	 * menu instead of reopening it.
	 */
	private int currentLine = 0;

	/**
	 * While true, ProjNamesAsycnTask reopens the line-three menu with the fetched names and shows
	 * failure toasts; the task clears it after one result.
	 */
	private boolean delayShowLine3 = false;

	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();

	private PopMenuFragment popMenuFragment = null;

	/**
	 * Project names fetched for the phone channel (task parameter "1"), kept between menu
	 * openings; ws_listProjNames holds the wireless ("2") set.
	 */
	private List<ProjName> listProjNames = new ArrayList<ProjName>();

	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();

	/**
	 * Switching channels resets the page of the list being left, moves to the new channel's online
	 * list, and then drops the filters and reloads.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			dismissPopFragment();
			switch (checkedId) {
			case R.id.ws1:
				sharetype = "2";
				mApp.getUserInfoDataManager().updateHouseDetail();
				currentBang = phone;
				// The old key's page is reset before currentFalg changes, so returning to that
				// list starts from page 1.
				_pageindex.put(currentFalg, 1);
				currentFalg = havPublish;
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
				ll_header_right.setVisibility(View.VISIBLE);
				break;
			case R.id.ws2:
				sharetype = "3";
				if (housetype.equals("cz")) {
					Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出租房源-无线搜房帮列表页");
				} else {
					Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出售房源-无线搜房帮列表页");
				}

				currentBang = wireless;
				_pageindex.put(currentFalg, 1);
				currentFalg = w_havPublish;
				// 未开通无线搜房帮时隐藏列表并显示提示
				if ((mApp.getUserInfo().isopenwireless != null)
						&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp.getUserInfo().isopenwireless.equals("2"))) {
					// The broadcast carries visiblty "gone" on the goneright action; every list
					// view is hidden so only the not-opened panel with the contact line remains.
					activity.sendBroadcast(new Intent("com.solvivo.agent.main.goneright").putExtra("visiblty", "gone"));
					ll_header_right.setVisibility(View.GONE);
					iv_sort.setVisibility(View.GONE);
					activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.VISIBLE);
					rl_count.setVisibility(View.GONE);
					ll_4sift.setVisibility(View.GONE);// 四个筛选按钮布局
					rl_ws_no_tel.setOnClickListener(onClicker);
					// The apply button is offered only when ishaswsfb is "1".
					if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
						bt_gobuy.setVisibility(View.VISIBLE);
					} else {

						bt_gobuy.setVisibility(View.GONE);
					}
					rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				}
				// Refreshes the count label, which now shows the wireless figures because
				// currentBang is wireless.
				setUserInfoData(mApp.getUserInfo());

				break;
			}
			// Runs after either case, so any channel switch drops the filters and reloads the new
			// list from page 1.
			initSiftTextViews();

			change2rb1();
		}
	};

	TextView btn_all;

	TextView btn_delete;

	View ll_bottom;

	LinearLayout ll_back;

	LinearLayout ll_cancel;

	LinearLayout ll_all;

	ListView lv_list;

	ListView lv_refresh_pop;

	TextView btn_refresh;

	LinearLayout ll_refresh;

	LinearLayout ll_delete;

	ListView lv_check_hint;

	View refresh_pop;

	PopupWindow popupWindow;

	HouseListAdapter adapter;

	String[] allnames;

	HouseListAdapter.ViewHolder holder;

	TextView btn_cancel;

	private TextView rl_ws_no_limit;

	private RelativeLayout rl_count;

	private List<String> mStrings = new ArrayList<String>();

	private Button bt_bulkoprations;

	private ProjName selectProjName;

	private ImageView iv_ws_no;

	TextView tv_count;

	TextView tv_state;

	TextView tv_jiayou;

	TextView tv_nodata;

	private ProjNamesAsycnTask projNamesAsy;

	RadioGroup ws;

	RadioButton ws1, ws2;

	private CheckBox check_all;

	/**
	 * One listener for the header, the filter lines, the batch bar, the error panel and the sort
	 * icon, dispatched by view id.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Starts one own height below its place and slides up into it over 100 ms; it brings a
			// bar in.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			// Slides from its place down by its own height over 300 ms; it takes a bar out.
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(100);
			mShowAction.setDuration(300);
			switch (view.getId()) {
			case R.id.ll_error:
				// Retries with the current page index, which stays 1 after a failed first page,
				// and asks for fresh house details.
				dismissPopFragment();
				if (houseListTask != null)
					houseListTask.cancel(true);
				houseListTask = new HouseListTask();
				houseListTask.execute();
				mApp.getUserInfoDataManager().updateHouseDetail();
				break;
			case R.id.ll_header_left:
				activity.finish();
				break;
			case R.id.rl_ws_no_tel:
				// Dials the last token of the displayed text, split on whitespace and no-break
				// spaces, so the number is used whatever name or padding precedes it.
				String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
				IntentUtils.dialPhone(activity, telParts[telParts.length - 1]);
				break;
			case R.id.bt_gobuy:
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出售房源列表页", "点击", "立即申请开通无线搜房帮");
				} else {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出租房源列表页", "点击", "立即申请开通无线搜房帮");
				}
				Intent gobuy = new Intent(activity, ChooseServicePlans.class);
				activity.startActivity(gobuy);
				// Keeps the filter labels when this screen resumes after the plan screen.
				forBack = false;
				break;
			case R.id.ll_header_right:
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出售房源列表页", "点击", "发布");
				} else {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出租房源列表页", "点击", "发布");
				}
				// Publishing on the wireless tab needs isopenwireless to be exactly "1"; any other
				// value, null included, only shows a toast.
				if (!"1".equals(mApp.getUserInfo().isopenwireless)
						&& ws2.isChecked()) {
					Utils.toast(mApp, "您还没有开通无线搜房帮权限");
					break;
				}
				isSecond = false;
				Intent intent = new Intent();
				if ("cs".equals(housetype)) {
					intent.setClass(activity, CSHouseInputActivity.class);
				} else if ("cz".equals(housetype)) {
					intent.setClass(activity, CZHouseInputActivity.class);
					intent.putExtra("fromlogic", "housemanagelogic");
				}
				// The purpose filter travels as its server code from getPurpose; result code 3001
				// for request 3000 makes onActivityResult reload the current list.
				if (sift != null)
					intent.putExtra("fromlogicPurpose", getPurpose(sift.purpose));
				intent.putExtra("currentBang", currentBang);
				activity.startActivityForResult(intent, 3000);
				break;
			case R.id.rb1:
				dismissPopFragment();
				break;
			case R.id.rb2:
				dismissPopFragment();
				break;
			// Opens the rules page and, through forBack, keeps the filter labels on return.
			case R.id.iv_ws_no:
				Intent intent2 = new Intent(activity, WebActivity.class);
				intent2.putExtra("wapUrl", "http://agent.example/app/wirelessSFB/");
				intent2.putExtra("title", "无线搜房帮规则");
				activity.startActivity(intent2);
				forBack = false;
				break;
			// The batch refresh button doubles as batch publish: online lists confirm F_FRESH_ALL,
			// every other list F_PUBLISH_ALL; with nothing checked only a prompt appears.
			case R.id.ll_refresh:
				dismissPopFragment();
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {
					if (currentFalg == havPublish || currentFalg == w_havPublish) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量刷新");
						setDialog(F_FRESH_ALL);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量发布");
						setDialog(F_PUBLISH_ALL);
					}
				} else {
					if (currentFalg == havPublish || currentFalg == w_havPublish) {
						setDialog("请选择您要刷新的房源！");
					} else {
						setDialog("请选择要发布的房源");
					}
				}
				break;
			// Line one is rebuilt on each opening so its break-rule entry follows the current
			// channel.
			case R.id.ll_group1:
				initMenuFirstItems();
				// Pre-selects from state: online lists select row 0 with sift.refreshtype picking
				// the sub row (empty or 全部 0, 今日未刷 1, 今日已刷 2); pending lists select row 1 and the
				// break-rule list row 2, both with no sub row.
				if (currentFalg == havPublish || currentFalg == w_havPublish) {
					firstPopSelects.set(0, 0);
					UtilsLog.i("zhm", String.valueOf(firstPopSelects.size()));
					if (StringUtils.isNullOrEmpty(sift.refreshtype))
						firstPopSelects.set(1, 0);
					else if ("全部".equals(sift.refreshtype))
						firstPopSelects.set(1, 0);
					else if ("今日未刷".equals(sift.refreshtype))
						firstPopSelects.set(1, 1);
					else if ("今日已刷".equals(sift.refreshtype))
						firstPopSelects.set(1, 2);
				} else if (currentFalg == noPublish || currentFalg == w_noPublish) {
					firstPopSelects.set(0, 1);
					firstPopSelects.set(1, -1);
				} else {
					firstPopSelects.set(0, 2);
					firstPopSelects.set(1, -1);
				}
				firstPopSelects.add(2, -1);
				showFragmentMenu(menuFirstItems, 3, backgrounds, "第一列",
						firstPopSelects, 1);
				break;
			// Pre-selects the row whose name equals sift.purpose; an empty purpose selects row 0,
			// and no match keeps the previous selection.
			case R.id.ll_group2:
				if (StringUtils.isNullOrEmpty(sift.purpose)) {
					UtilsLog.i("zhm", "sift.purpose" + sift.purpose);
					secondPopSelects.set(0, 0);
					UtilsLog.i("zhm", "secondPopSelects"
							+ secondPopSelects.toString());
				} else {
					UtilsLog.i("zhm", "menuSecondItems=====" + menuSecondItems.toString());
					for (int i = 0; i < menuSecondItems.size(); i++) {
						if (sift.purpose.equals(menuSecondItems.get(i).getName())) {
							UtilsLog.i("zhm", "sift.purpose=====" + sift.purpose);
							UtilsLog.i("zhm", "menuSecondItems.get(i).getName()=====" + menuSecondItems.get(i).getName());
							secondPopSelects.set(0, i);
						}
					}
				}
				UtilsLog.i("zhm", "第二列时=======" + sift.purpose);
				showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
						secondPopSelects, 2);
				break;
			case R.id.ll_group3:
				// Starts a background fetch; the menu opened below is built from whatever names an
				// earlier fetch cached.
				callProjNames(currentBang);
				// Only online lists offer project names; pending and break-rule lists get a single
				// 全部楼盘 row.
				if (currentFalg == havPublish || currentFalg == w_havPublish) {
					initFrLine3Items(currentBang);
					// Re-selects the project chosen before, or row 0 (全部楼盘) when none is chosen.
					if (selectProjName != null)
						thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false, selectProjName.name, null)));
					else
						thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				} else {
					menuThirdItems.clear();
					menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
					thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				}
				break;
			case R.id.ll_group4:
				// Rebuilds line four, then pre-selects the row whose name equals sift.room, row 0
				// when it is empty.
				fillFourthItems();
				if (StringUtils.isNullOrEmpty(sift.room)) {
					fourthPopSelects.set(0, 0);
				} else {
					for (int i = 0; i < menuFourthItems.size(); i++) {
						if (sift.room.equals(menuFourthItems.get(i).getName()))
							fourthPopSelects.set(0, i);
					}
				}
				UtilsLog.i("zhm","第四列时======="+sift.room);
				showFragmentMenu(menuFourthItems, 1, backgrounds, "第四列",
						fourthPopSelects, 4);
				break;
			// Enters batch mode: the count bar slides out, the bottom bar slides in, and the
			// buttons depend on the list. The phone online list shows the sync button (ll_delete)
			// only with isopenwireless "1"; pending lists show only the publish button; the
			// wireless online list shows only refresh.
			case R.id.bt_bulkoprations:
				rl_count.startAnimation(mShowAction);
				ll_bottom.startAnimation(mHiddenAction);
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
				if (currentFalg == havPublish) {
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.VISIBLE);
					} else {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
					}
				} else if (currentFalg == noPublish || currentFalg == w_noPublish) {
					activity.findViewById(R.id.ll_cancel).setVisibility(View.GONE);
					activity.findViewById(R.id.ll_delete).setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量发布");
				} else if (currentFalg == w_havPublish) {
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
			// Every tap starts from an empty check map. When not all are selected and more than 20
			// rows are loaded, the tap toggles a hint list of 20-row blocks instead of checking
			// anything; 20 rows or fewer are checked at once. When all are selected, everything is
			// unchecked and _allSelect returns to 1.
			case R.id.ll_all:
				dismissPopFragment();
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				if (_allSelect.get(currentFalg) == 1) {
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
					int count = houseMap.get(currentFalg).size();
					if (count > 20) {// 超过20条时显示勾选提示列表
						if (lv_check_hint.isShown()) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
									"取消全选");
							lv_check_hint.setVisibility(View.GONE);
						} else {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
									"全选");
							lv_check_hint.setVisibility(View.VISIBLE);

							// For 45 rows computeCheckPage gives "all (45)", 1–20, 21–40 and
							// 41–45; the lv_check_hint listener in initViews handles the choice.
							computeCheckPage();
							lv_check_hint.setAdapter(new ArrayAdapter(activity,
									android.R.layout.simple_list_item_1,
									mStrings));

						}
					} else {// 不超过20条时直接全选
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"全选");
						_allSelect.put(currentFalg, 2);
						// ids, check marks and positions are filled for row i in the same pass,
						// after both lists were cleared above.
						for (int i = 0; i < count; i++) {
							_ids.get(currentFalg).add(
									houseMap.get(currentFalg).get(i).houseid);
							_checkState.get(currentFalg).put(i, true);// 设置为选中
							_positions.get(currentFalg).add(new Integer(i));
						}
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}

				} else {// 取消全选
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消全选");
					check_all.setChecked(false);
					check_all.setBackgroundResource(R.drawable.all_unchecked);
					_allSelect.put(currentFalg, 1);
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
				}

				adapter.notifyDataSetChanged();
				break;
			// Take-down of the checked rows: ids are deduplicated through a HashSet, which does
			// not keep their order, then joined with commas, so ids a, b, a give "a,b" or "b,a";
			// confirming runs cancelReleaseTask.
			case R.id.ll_cancel:
				dismissPopFragment();
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {

					Set<String> set = new HashSet<String>();
					for (int i = 0; i < _ids.get(currentFalg).size(); i++) {
						set.add(_ids.get(currentFalg).get(i));
					}
					Iterator<String> it = set.iterator();
					String msg = "";
					while (it.hasNext()) {

						if (StringUtils.isNullOrEmpty(msg)) {
							msg += it.next();
						} else {
							msg += "," + it.next();
						}
					}
					setDialog2("您确定要下架选中房源吗？", msg);

				} else {
					if (currentFalg == havPublish || currentFalg == w_havPublish) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量取消发布");
						setDialog("请选择您要下架的房源！");
					}
				}
				break;
			// The ll_delete button confirms F_SYNCH_ALL, the batch request named
			// getBatchSync_Wireless for the checked ids; with nothing checked, only the phone
			// online list shows a prompt.
			case R.id.ll_delete:
				dismissPopFragment();
				HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
						"批量同步至无线搜房帮");
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {
					setDialog(F_SYNCH_ALL);
				} else {
					if (currentFalg == havPublish) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量同步至无线搜房帮");
						setDialog("请选择您要同步到无线搜房帮的房源！");
					}
				}
				break;
			// Leaves batch mode in the reverse direction. Checked ids stay in _ids; rebinding
			// hides each row's check area because getItemView tests whether ll_bottom is shown.
			case R.id.ll_back:
				ll_bottom.startAnimation(mShowAction);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				rl_count.startAnimation(mHiddenAction);
				activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (lv_check_hint.isShown())
					lv_check_hint.setVisibility(View.GONE);
				break;
			// A new popup is built on each tap for the current list key. Each option stores a
			// server order key in sift.order (default stores an empty string) and siftR reloads
			// from page 1.
			case R.id.iv_sort:
				manageSortPopupWindow = new ManageSortPopupWindow(currentFalg,
						activity, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.rl:
									if (manageSortPopupWindow != null)
										manageSortPopupWindow.dismiss();
									break;
								case R.id.tv_default:// 默认
									sift.order = "";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_addtimedesc:// 时间降序
									sift.order = "addtimedesc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_addtimeasc:// 时间升序
									sift.order = "addtimeasc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_refreshdesc:// 刷新降序
									sift.order = "freshdesc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_refreshasc:// 刷新升序
									sift.order = "freshasc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_aredesc:// 面积降序
									sift.order = "areadown";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_areasc:// 面积升序
									sift.order = "areaup";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								default:
									break;
								}
							}
						});
				// Anchored at the bottom centre of the whole window.
				manageSortPopupWindow.showAtLocation(activity.getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				manageSortPopupWindow.update();
				break;

			// The mask behind an open pop menu closes it when tapped.
			case R.id.ll_sift_zhezhao:
				dismissPopFragment();
				break;

			default:
				break;
			}

		}
	};
	private SharedPreferences preferences;
	private SimpleDateFormat sdf;
	/**
	 * Registered in init and removed in onDestroy; on each push from the user info data manager it
	 * stores the data as userInfo and refreshes the count label for the active channel.
	 */
	private UserInfoObserver userInfoObserver;

	// 设置UserInfo属性的Observer对象
	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			userInfo = (UserInfo) data;
			setUserInfoData(userInfo);
		}
	}

	/**
	 * housetype and mApp are stored first because initViews reads the user's contact fields
	 * through mApp. initViews also attaches the channel listener, so checking a button here runs
	 * onChangeListener when the checked state changes. initFr and initSiftTextViews then leave the
	 * menus built and sift non-null for the click handlers.
	 */
	public void init(String housetype, AgentApp mApp) {
		this.housetype = housetype;
		this.mApp = mApp;
		initViews();
		if (currentBang == phone) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		userInfoObserver = new UserInfoObserver();
		mApp.getUserInfoDataManager().addObserver(userInfoObserver);

		// 更新发布量和加油包
		mApp.getUserInfoDataManager().updateHouseTrueCount();

		userInfo = mApp.getUserInfo();
		// 统计值初始化为未知
		tv_count.setText("发布量：" + "?" + "条/?条");
		tv_jiayou.setText("加油包：" + "?" + "条/?条");

		initFr();
		initSiftTextViews();

	}

	/**
	 * The "items_refresh" preferences keep per-day flags keyed "houseid|yyyy-MM-dd", written after
	 * a single refresh. When refresh_date is missing or differs from today, every entry is cleared
	 * and today is stored, so the flags last only until the first construction on a later day.
	 */
	public HouseManageLogicNew(BaseFragmentActivity activity) {
		this.activity = activity;

		preferences = activity.getSharedPreferences("items_refresh", Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String actiontime = preferences.getString("refresh_date", null);
		if (actiontime == null || !actiontime.equals(sdf.format(new Date()))) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putString("refresh_date", sdf.format(new Date()));
			editor.commit();
		}
	}

	/**
	 * If share is set, the next onResume keeps the filter labels. Open menus are closed, and
	 * runtime exceptions from these dismiss calls are swallowed.
	 */
	public void onPause() {
		UtilsLog.i("listen", "------tv_first" + tv_first.getText().toString() + "-" + housetype);
		try {
			if (share) {
				forBack = false;
				share = false;
			}
			dismissPopFragment();
			popupWindow.dismiss();
		} catch (RuntimeException e) {
		}
	}

	/**
	 *初始化跳转页面forBack用,防止判断到了
	 */
	public void onstop() {
		// Any stop makes the following onResume skip the filter label reset.
		forBack = false;
	}

	/**
	 * Order: forward to a share in progress, clear notifications, decide on the label reset,
	 * reload unless isSearch was set, lay out either the wireless panel or the list, and finally
	 * ask for fresh house details.
	 */
	public void onResume() {
		if (isSecond) {
			shareRealization.onResume();
		}
		AgentApp.getSelf().ClearAllNotify();
		// Either branch leaves forBack true afterwards, so only the first resume after a plain
		// return resets the labels.
		if (forBack) {
			initSiftTextViews();
		} else {
			forBack = true;
		}

		// isSearch suppresses one reload, so a return from editing, sharing or request 110 keeps
		// the loaded rows; otherwise initData empties all five lists and request reloads the
		// current one.
		if (isSearch) {
			isSearch = false;
		} else {
			initData();
			request();
		}

		// isopenwireless "0" or "2" counts as not opened; null falls through to the list branch.
		if (mApp.getUserInfo().isopenwireless != null
				&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp.getUserInfo().isopenwireless.equals("2"))) {
			// 未开通无线
			if (currentBang == wireless) {
				activity.sendBroadcast(new Intent("com.solvivo.agent.main.goneright").putExtra("visiblty", "gone"));
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
				if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
					bt_gobuy.setVisibility(View.VISIBLE);
				} else {
					bt_gobuy.setVisibility(View.GONE);
				}
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.VISIBLE);
				ll_4sift.setVisibility(View.GONE);
				rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
			}
		} else {
			lv_list.setVisibility(View.VISIBLE);
			if ((currentFalg == havPublish || currentFalg == w_havPublish || currentFalg == noPublish || currentFalg == w_noPublish)) {
				// After a full reload the list is still empty at this point, so the count bar
				// stays hidden until HouseListTask shows it.
				if (houseMap.get(currentFalg).size() > 0) {
					rl_count.setVisibility(View.VISIBLE);// 房源统计结果
				} else {
					rl_count.setVisibility(View.GONE);// 房源统计结果
				}

			}
			activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);

		}

		// 更新发布量和加油包
		mApp.getUserInfoDataManager().updateHouseDetail();
		mApp.getUserInfoDataManager().notifyObservers(mApp.getUserInfo());
	}

	/**
	 * Looks up views in the host layout and wires them to onClicker; mApp must be set, since the
	 * contact line reads the user's sales and service fields.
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

		// 删除控件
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
		// Sales name plus number wins over the service line; with neither set the text keeps its
		// layout value.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			// 销售人员及电话
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  <font color='#0099ff'>"
					+ mApp.getUserInfo().salertel.trim() + "</font>"));
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// 来电热线
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "
					+ mApp.getUserInfo().servicetel.trim() + "</font>"));
		}

		bt_gobuy = (Button) activity.findViewById(R.id.bt_gobuy);
		bt_bulkoprations = (Button) activity.findViewById(R.id.bt_bulkoprations);

		// The batch bar and hint list start hidden; getItemView uses the batch bar's visibility to
		// decide whether rows show check boxes.
		ll_bottom.setVisibility(View.GONE);
		lv_check_hint.setVisibility(View.GONE);

		ll_header_left = (LinearLayout) activity.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) activity.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) activity.findViewById(R.id.tv_header_right);

		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setText("发布");
		ll_header_right.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);

		ws.setOnCheckedChangeListener(onChangeListener);
		ll_back.setOnClickListener(onClicker);
		ll_all.setOnClickListener(onClicker);
		ll_refresh.setOnClickListener(onClicker);
		ll_cancel.setOnClickListener(onClicker);
		ll_delete.setOnClickListener(onClicker);
		ll_error.setOnClickListener(onClicker);
		bt_gobuy.setOnClickListener(onClicker);
		// Position 0 checks every loaded row; position k checks rows (k-1)*20 to k*20-1, capped at
		// the list size, so k = 3 on 45 rows checks rows 40 to 44. Earlier ids and positions are
		// cleared first, and select-all already replaced the check map with an empty one.
		lv_check_hint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set to 2 before either branch, so the next select-all tap deselects even after a
				// partial block.
				_allSelect.put(currentFalg, 2);
				_positions.get(currentFalg).clear();
				_ids.get(currentFalg).clear();
				lv_check_hint.setVisibility(View.GONE);
				int startaccout, endaccout;
				switch (position) {
				case 0:
					int size = houseMap.get(currentFalg).size();
					for (int i = 0; i < size; i++) {
						_ids.get(currentFalg).add(houseMap.get(currentFalg).get(i).houseid);
						_positions.get(currentFalg).add(new Integer(i));
						_checkState.get(currentFalg).put(i, true);
					}
					UtilsLog.i("zhm", "_checkState.get(currentFalg).size()=====" + _checkState.get(currentFalg).size()
							+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
					check_all.setChecked(true);
					check_all.setBackgroundResource(R.drawable.all_checked);
					_allSelect.put(currentFalg, 2);// 全选
					break;
				default:
					// 每项按20条一组选中
					startaccout = (position - 1) * 20;
					endaccout = position * 20;
					for (int i = startaccout; i < endaccout && i < houseMap.get(currentFalg).size(); i++) {
						_ids.get(currentFalg).add(houseMap.get(currentFalg).get(i).houseid);
						_positions.get(currentFalg).add(new Integer(i));
						_checkState.get(currentFalg).put(i, true);
					}
					break;
				}
				adapter.notifyDataSetChanged();

			}
		});

		// Refresh-type list: a choice stores its label in sift.refreshtype, creating sift if
		// needed, and reloads the current list from page 1.
		refresh_pop = LayoutInflater.from(activity).inflate(R.layout.refresh_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		lv_refresh_pop.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "全部",
				"今日未刷", "今日已刷" }));
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

				default:
					break;
				}
				if (houseListTask != null) {
					houseListTask.cancel(true);
				}
				_pageindex.put(currentFalg, 1);
				houseListTask = new HouseListTask();
				houseListTask.execute();

			}
		});

		// 筛选控件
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

		// Mask shown behind an open pop menu; it takes taps so they close the menu.
		ll_sift_zhezhao = (LinearLayout) activity.findViewById(R.id.ll_sift_zhezhao);
		ll_sift_zhezhao.setOnClickListener(onClicker);
		ll_4sift = (LinearLayout) activity.findViewById(R.id.ll_4sift);
		iv_ws_no = (ImageView) activity.findViewById(R.id.iv_ws_no);
		iv_ws_no.setOnClickListener(onClicker);

		bt_bulkoprations.setOnClickListener(onClicker);
		iv_sort.setOnClickListener(onClicker);

	}

	/**
	 * A new adapter is bound to the current list object and doubles as the scroll listener for
	 * paging. Re-checking the channel button runs onChangeListener only if the state differs. The
	 * request starts only for the phone channel or when isopenwireless is "1", so an unopened
	 * wireless channel shows its panel without a request.
	 */
	private void request() {
		adapter = new HouseListAdapter(activity, houseMap.get(currentFalg));
		lv_list.setAdapter(adapter);
		lv_list.setOnScrollListener(adapter);

		if (currentBang == phone) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		if (houseListTask != null) {
			houseListTask.cancel(true);
		}
		houseListTask = new HouseListTask();
		if (currentBang==phone || (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1"))) {
			houseListTask.execute();
		}

	}

	/**
	 * Copies identity fields from userInfo and gives all five list keys empty rows and selections,
	 * page 1, select state 1, a zero total and the waiting flag.
	 */
	private void initData() {
		city = userInfo.city;
		agentid = userInfo.agentid;
		verifycode = userInfo.verifycode;
		isHits = isHits();
		if (currentFalg == noPublish) {
			isHits = false;
		}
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
	 * True when city exactly equals one entry of orderArray.
	 */
	private boolean isHits() {
		boolean result = false;
		for (String c : orderArray) {
			if (c.equals(city)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Clears the current key's selection and page, hides the batch bar and hint, and, for an
	 * opened channel, replaces the rows with an empty list and restarts the request. The adapter
	 * keeps its old list until HouseListTask calls update; exceptions are swallowed.
	 */
	private void change2rb1() {
		_pageindex.put(currentFalg, 1);
		isHits = isHits();
		try {
			_positions.get(currentFalg).clear();
			_ids.get(currentFalg).clear();
			_checkState.get(currentFalg).clear();
			_allSelect.put(currentFalg, 1);
			ll_bottom.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
			if (currentBang == phone|| (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1"))) {
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				if (houseMap.get(currentFalg).size() == 0) {
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds size to the published count, stored as a string, then pushes the user info to
	 * observers, so "12" with size 3 becomes "15"; a non-numeric count stays as it was because the
	 * parse error is caught.
	 */
	private void setHouseLimit(int size) {
		try {
			userInfo.housecurrent = (Integer.valueOf(userInfo.housecurrent) + size)+ "";
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the published count from a server message: each digit run is appended with a comma,
	 * and exactly two numbers make the first one housecurrent. Runs 5 and 10 give "5,10,", which
	 * splits into two parts because split drops the trailing empty part, so housecurrent becomes
	 * "5"; any other count of numbers falls back to houselimit.
	 */
	private void regHead(String houseLimit) {
		try {
			Pattern p = Pattern.compile("\\d+");
			Matcher m = p.matcher(houseLimit);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				sb.append(m.group() + ",");
			}
			UtilsLog.i("info", "sb==" + sb);
			if (sb.toString().split(",").length == 2) {// 排除脏数据
				userInfo.housecurrent = sb.toString().split(",")[0];
			} else {
				userInfo.housecurrent = userInfo.houselimit;
			}
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Plain notice with one dismiss button, used for prompts and server messages.
	 */
	private void setDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 取消发布
	 */
	private void setDialog2(String message, final String str) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,"确认批量取消发布");
						// Resets the page index before cancelReleaseTask, which reloads the list
						// on success.
						_pageindex.put(currentFalg, 1);
						new cancelReleaseTask().execute(new String[] { str });
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,"取消批量取消发布");
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Batch form: position -1 tells the confirm handler to send the ids collected in _ids instead
	 * of one id.
	 */
	private void setDialog(int code) {
		setDialog(code, null, -1);
	}

	/**
	 * Confirmation for every operation code. On confirm a request map is built: messagename
	 * depends on code and channel, and publish and take-down share one messagename and differ by
	 * action. Ids are added, HouseResultTask runs with the code and row position, and every code
	 * except F_FRESH also reloads the current list from page 1.
	 */
	private void setDialog(final int code, final String houseid, final int positon) {
		String message = "";
		switch (code) {
		case F_DELETE:
		case F_DELETE_ALL:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case F_FRESH:
		case F_FRESH_ALL:
			message = "您确定要刷新选中的房源吗？";
			break;
		case F_PUBLISH:
		case F_PUBLISH_ALL:
			message = "您确定要发布选中的房源吗？";
			break;
		case F_PUBLISH_CANCEL:
			message = "您确定要下架选中的房源吗？";
			break;
		case F_SYNCH:
		case F_SYNCH_ALL:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						case F_DELETE:
						case F_DELETE_ALL:
							if (currentBang == phone) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename",
										"deletehouse_Wireless");
							}
							break;
						case F_FRESH:
						case F_FRESH_ALL:
							if (currentBang == phone) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename",
										"refreshhouse_wireless");
							}
							break;
						case F_PUBLISH:
						case F_PUBLISH_ALL:
							if (currentBang == phone) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "releasehouse");
							break;
						case F_PUBLISH_CANCEL:
							if (currentBang == phone) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "unreleasehouse");
							break;
						case F_SYNCH:
						case F_SYNCH_ALL:
							map.put("messagename",
									"getBatchSync_Wireless");
							break;
						default:
							break;
						}
						// Sync requests name the field houseids, the others houseid. With position
						// -1 the id list's toString loses brackets and spaces, so [a, b] becomes
						// "a,b".
						if (code != F_SYNCH && code != F_SYNCH_ALL) {
							if (positon == -1) {
								map.put("houseid", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else {
								map.put("houseid", houseid);
							}
						} else {
							if (positon == -1) {
								map.put("houseids", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else {
								map.put("houseids", houseid);
							}
						}
						_pageindex.put(currentFalg, 1);
						new HouseResultTask(code, positon).execute(map);
						// A single refresh updates its own row locally in HouseResultTask, so it
						// alone skips the list reload.
						if (code != F_FRESH) {
							if (houseListTask != null) {
								houseListTask.cancel(true);
							}
							houseListTask = new HouseListTask();
							houseListTask.execute();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

	/**
	 * Chooses between the list and an empty state for the current key. While no response has come
	 * (_isResquest true) the empty text stays hidden; after one, an empty list shows the no-match
	 * text. An empty list also hides the batch bar and hint in both cases.
	 */
	private void noData() {
		if (houseMap.get(currentFalg) == null|| houseMap.get(currentFalg).size() == 0) {
			if (_isResquest.get(currentFalg)) {
				tv_nodata.setVisibility(View.GONE);
			} else {
				ll_error.setVisibility(View.GONE);
				ll_error.setClickable(false);
				tv_nodata.setVisibility(View.VISIBLE);
				if (currentFalg == havPublish || currentFalg == w_havPublish) {
					if (!StringUtils.isNullOrEmpty(sift.refreshtype)
							&& sift.refreshtype.contains("未刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else if (!StringUtils.isNullOrEmpty(sift.refreshtype)
							&& sift.refreshtype.contains("已刷")) {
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
	 * Maps a purpose label to its server code: 住宅 0, 别墅 1, 商铺 2, 写字楼 3, 厂房 4; empty or other
	 * labels give an empty string.
	 */
	private String getPurpose(String purpose) {
			if (StringUtils.isNullOrEmpty(purpose)) {
				return "";
			} else if ("住宅".equals(purpose)) {
				return "0";
			} else if ("别墅".equals(purpose)) {
				return "1";
			} else if ("写字楼".equals(purpose)) {
				return "3";
			} else if ("商铺".equals(purpose)) {
				return "2";
			}
			else if ("厂房".equals(purpose)) {
				return "4";
			}
			return "";
	}

	/**
	 * Code 101 with result 100 resets the list named by the "falg" extra (default 1) and reloads
	 * it or switches to it; 110 sets isSearch; 3000 with 3001 resets and reloads the current list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		// A result from another screen keeps the filter labels on the following onResume.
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
				if (currentFalg == falg) {
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
				} else {
					// Switching keys starts no request here; the reload comes from onResume, or
					// from onChangeListener when re-checking changes the button.
					currentFalg = falg;
					_isResquest.put(currentFalg, true);
					if (currentBang == phone) {
						ws1.setChecked(true);
						sharetype = "2";
					} else {
						ws2.setChecked(true);
						sharetype = "3";
					}
				}
			}
			break;
		case 110:
			UtilsLog.i("info", "logic  2690");
			isSearch = true;
			break;
		case 3000:
			if (resultCode == 3001) {
				_pageindex.put(currentFalg, 1);
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				_ids.put(currentFalg, new ArrayList<String>());
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				_allSelect.put(currentFalg, 1);
				_positon.put(currentFalg, null);
				_countMap.put(currentFalg, 0);
				if (houseListTask != null) {
					houseListTask.cancel(true);
				}
				houseListTask = new HouseListTask();
				houseListTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows current over limit for the active channel, or "?" for both when either figure is
	 * missing.
	 */
	private void setUserInfoData(UserInfo info) {
		if (currentBang == phone) {
			if (info.houselimit != null && info.housecurrent != null) {
				UtilsLog.i("zhm","--------ttttttt------发布量：" + info.housecurrent + "条/"+ info.houselimit + "条");
				tv_count.setText("发布量：" + info.housecurrent + "条/"+ info.houselimit + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		} else {
			if (info.houselimit_wireless != null&& info.housecurrent_wireless != null) {
				tv_count.setText("发布量：" + info.housecurrent_wireless + "条/"
						+ info.houselimit_wireless + "条");
				UtilsLog.i("zhm","--------ttttttt------发布量：" + info.housecurrent_wireless+ "条/" + info.houselimit_wireless + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		}
	}

	/**
	 * Index of the first entry equal to name; 0 when none matches, so an unknown label maps to the
	 * first entry.
	 */
	public static int getItem(String[] items, String name) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(name))
				return i;
		}
		return 0;
	}

	/**
	 * Builds the hint labels: "all (n)" first, then one entry per 20-row block in 1-based
	 * numbering, the last block ending at the list size. 45 rows give 1–20, 21–40, 41–45, and 40
	 * rows give 1–20, 21–40. Entry k names the rows the hint listener checks for position k.
	 */
	private void computeCheckPage() {
				mStrings.clear();
				int allcount = houseMap.get(currentFalg).size();
				int page = allcount / 20;
				mStrings.add("选择全部（" + allcount + "）");
				switch (page) {
				case 0:
					mStrings.add("选择第" + 1 + "到" + allcount + "条");
					break;
				default:
					if (allcount % 20 == 0) {
						for (int i = 0; i < page; i++) {
							int startaccout = i * 20 + 1;
							int endaccout = (i + 1) * 20;
							mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
						}
					} else {
						for (int i = 0; i <= page; i++) {
							if (i == page) {
								int startaccout = i * 20 + 1;
								int endaccout = allcount % 20;
								mStrings.add("选择第" + startaccout + "到" + (i * 20 + endaccout) + "条");
							} else {
								int startaccout = i * 20 + 1;
								int endaccout = (i + 1) * 20;
								mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
							}
						}
					}
					break;
				}

	}
	/**
	 * Names a path by its String.hashCode in decimal; the value can be negative and then starts
	 * with "-", and a null or empty path gives an empty string.
	 */
	public static String getUrlHashCodeName(String filePath) {

		if (StringUtils.isNullOrEmpty(filePath)) {
			return "";
		}
		return String.valueOf(filePath.hashCode());
	}
	
	/**
	 * Shows the pop menu for the given sift line; tapping the line that is already open closes it.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int showCheckBox, SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				// commitAllowingStateLoss lets the menu change even after the activity has saved
				// its state.
				fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, showCheckBox, backgrounds, title, line);
					UtilsLog.i("zhm", "menuItems======" + menuItems);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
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
					}
					ll_sift_zhezhao.setVisibility(View.VISIBLE);
				} else {
					// With a menu already open, the old fragment is removed in the same
					// transaction as the new one is added, and all line indicators are cleared
					// before the chosen line's indicator and the mask are shown.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, showCheckBox, backgrounds, title, line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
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
					}
					ll_sift_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the open menu, hides the four indicators and the mask, and resets currentLine to 0
	 * so any line opens on its next tap; with no menu open it does nothing.
	 */
	public void dismissPopFragment() {
		if (null != popMenuFragment) {
			fragmentTransaction = activity.getSupportFragmentManager()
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
	 * Creates the selection lists holding -1 (nothing chosen) and builds lines one and two once
	 * per instance. The break-rule entry depends on currentBang at this moment, phone and
	 * housetype "cs"; line one is rebuilt on each opening anyway.
	 */
	private void initFr() {
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		if (null == firstPopSelects) {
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
			

			//级联
			menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
			menuFirstItems.add(new MenuItem(false, "待发房源", null));
			if(phone == currentBang){
				if ("cs".equals(housetype)) {
					menuFirstItems.add(new MenuItem(false, "违规房源", null));
				}
			}
		}
		if (null == secondPopSelects) {
			secondPopSelects = new ArrayList<Integer>();
			secondPopSelects.add(0, -1);
		}
		if (menuSecondItems.size() == 0) {
			String[] housetypes = getHouseTypeList();
			for (String name : housetypes) {
				menuSecondItems.add(new MenuItem(false, name, null));
			}
			UtilsLog
					.i("zhm", "munuSecondItems=====" + menuSecondItems.toString());
		}

		if (null == thirdPopSelects) {
			thirdPopSelects = new ArrayList<Integer>();
			thirdPopSelects.add(0, -1);
		}
		if (null == fourthPopSelects) {
			fourthPopSelects = new ArrayList<Integer>();
			fourthPopSelects.add(0, -1);
		}
	}

	/**
	 * The online entry cascades into the refresh types from R.array.manager_house_fresh, followed
	 * by pending and, for phone with "cs", break-rule.
	 */
	private void initMenuFirstItems() {
		List<String> refreshtype = getRightList(1);

		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
		for (String name : refreshtype) {
			refreshtypes.add(new MenuItem(false, name, null));
		}
		menuFirstItems.clear();
		menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
		menuFirstItems.add(new MenuItem(false, "待发房源", null));
		if(phone == currentBang){

			if ("cs".equals(housetype)) {
				menuFirstItems.add(new MenuItem(false, "违规房源", null));
			}
		}
	}

	/**
	 * 全部楼盘 is always row 0, so project n sits at row n+1; type 1 reads the phone names, 2 the
	 * wireless names, and an empty cache leaves only row 0.
	 */
	private void initFrLine3Items(int type) {
		menuThirdItems.clear();
		menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
		if (type == 1 && null != listProjNames && listProjNames.size() > 0) {//判断是否有楼盘名
			for (ProjName pn : listProjNames) {
				menuThirdItems.add(new MenuItem(false, pn.name, null));
			}
		} else if (type == 2 && null != ws_listProjNames
				&& ws_listProjNames.size() > 0) {//判断是否有楼盘名
			for (ProjName pn : ws_listProjNames) {
				menuThirdItems.add(new MenuItem(false, pn.name, null));
			}
		}
	}

	/**
	 * Returns the refresh-type labels for keys 1 and 3, null for any other key.
	 */
	protected List<String> getRightList(int currentFlags) {
		List<String> result = null;

		if(currentFlags == 1 || currentFlags == 3){
			result = Arrays.asList(activity.getResources().getStringArray(R.array.manager_house_fresh));
		}
		return result;
	}

	/**
	 * Picks one of four purpose arrays: cities listed in R.array.house_type_logic use the arrays
	 * ending in 1, and isshopcity "true" selects purpose_shop over purpose_no_shop.
	 */
	private String[] getHouseTypeList() {
		String[] ss = null;
		boolean cs = false;
		String[] cscity = activity.getResources().getStringArray(R.array.house_type_logic);
		for(String c:cscity){
			if(c.equals(mApp.getUserInfo().city)){
				cs = true;
				break;
			}
		}
		if(cs){
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				ss = activity.getResources().getStringArray(R.array.purpose_shop1);
			} else {
				ss = activity.getResources().getStringArray(R.array.purpose_no_shop1);
			}
		}else{
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
				ss = activity.getResources().getStringArray(R.array.purpose_shop);
			} else {
				UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
				ss = activity.getResources().getStringArray(R.array.purpose_no_shop);
			}
		}
		
		return ss;
	}

	/**
	 * Replaces menuFourthItems with a new list on each opening of line four.
	 */
	private void fillFourthItems() {
		String[] roomStyles = getRoomStyleList();
		menuFourthItems = new ArrayList<MenuItem>();
		for (String name : roomStyles) {
			menuFourthItems.add(new MenuItem(false, name, null));
		}
	}

	/**
	 * All five list keys use R.array.manager_house_type; a key outside 1–5 gives null.
	 */
	private String[] getRoomStyleList() {
		String[] result = null;
		if (currentFalg == havPublish || currentFalg == w_havPublish) {
			result = activity.getResources().getStringArray(
					R.array.manager_house_type);
		} else if (currentFalg == noPublish || currentFalg == w_noPublish
				|| currentFalg == breakRule) {
			result = activity.getResources().getStringArray(
					R.array.manager_house_type);
		}
		return result;
	}

	/**
	 * Drops every filter by replacing sift and clearing the chosen project, and restores the four
	 * line labels.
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
	 * Fills missing fields with the "all" labels (and an empty project) so the request and
	 * checkSift see set values; fields already set, even to an empty string, are left alone.
	 */
	private void fillSift() {
		if (sift.order == null)
			sift.order = "默认排序";
		if (sift.room == null)
			sift.room = "全部户型";
		if (sift.refreshtype == null)
			sift.refreshtype = "全部";
		if (sift.purpose == null)
			sift.purpose = "全部";
		if (sift.projname == null)
			sift.projname = "";
	}

	/**
	 * True when any field narrows the list: a room other than 全部户型, a project, a refresh type or
	 * purpose other than 全部, or a house id. HouseListTask uses it to tell "no match" from "no
	 * houses". The else chain sits inside the null check, so a null sift gives false.
	 */
	private boolean checkSift() {
		boolean flag = false;
		if (sift != null)
			if (!StringUtils.isNullOrEmpty(sift.room)
					&& !"全部户型".equals(sift.room))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.projname))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.refreshtype)
					&& !"全部".equals(sift.refreshtype))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.purpose)
					&& !"全部".equals(sift.purpose))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.houseid))
				flag = true;
			else
				flag = false;

		return flag;
	}

	/**
	 * Applies the current sift: fills defaults, resets the current key's rows, selection, page and
	 * total, leaves batch mode, shows the count bar and restarts the list request.
	 */
	private void siftR() {
		fillSift();

		_pageindex.put(currentFalg, 1);
		houseMap.put(currentFalg, new ArrayList<HouseList>());
		_ids.put(currentFalg, new ArrayList<String>());
		_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
		_allSelect.put(currentFalg, 1);
		_positon.put(currentFalg, null);
		_countMap.put(currentFalg, 0);

		ll_bottom.setVisibility(View.GONE);
		rl_count.setVisibility(View.VISIBLE);
		if (null != houseListTask)
			houseListTask.cancel(true);
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * Returns true when the key closed an open menu; otherwise false, with nothing changed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (null != popMenuFragment) {
			dismissPopFragment();
			flag = true;
		}
		return flag;
	}

	/**
	 * Same rule as onKeyDown, for touches.
	 */
	public boolean onTouchEvenT(MotionEvent event) {
		boolean flag = false;
		if (null != popMenuFragment) {
			dismissPopFragment();
			flag = true;
		}
		return flag;
	}

	/**
	 * A pending or running fetch is cancelled first so only the newest channel's names are
	 * applied; type reaches the task as "1" or "2".
	 */
	public void callProjNames(int type) {//调用楼盘名接口
		if (null != projNamesAsy
				&& (projNamesAsy.getStatus() == AsyncTask.Status.RUNNING || projNamesAsy
						.getStatus() == AsyncTask.Status.PENDING)) {
			projNamesAsy.cancel(true);
		}
		projNamesAsy = new ProjNamesAsycnTask();
		projNamesAsy.execute(type + "");
	}

	// 编辑
	private void editDetail(HouseList houseInfo) {

				// Purpose 厂房 only gets a toast. Otherwise isSearch is set so the return keeps the
				// loaded rows, and the edit screen receives the purpose code and project code and
				// reports back on request 3000.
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
	 * A running lookup is cancelled before a new one starts; the reason arrives as a dialog from
	 * GetReasonOfBreakRuleTask.
	 */
	private void viewReasonOfBreakRule(HouseList houseInfo) {

		{
			HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看违规原因");
		}

		if (getReasonOfBreakRuleTask != null
				&& getReasonOfBreakRuleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getReasonOfBreakRuleTask.cancel(true);
		}
		getReasonOfBreakRuleTask = new GetReasonOfBreakRuleTask();
		getReasonOfBreakRuleTask.execute(houseInfo);

	}

	public void handleHeaderEventlift() {
		dismissPopFragment();
	}

	/**
	 * Unregisters the observer so the data manager stops pushing user info into this instance once
	 * the screen is gone.
	 */
	protected void onDestroy() {
		dismissPopFragment();
		if (userInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(userInfoObserver);
		}
	}

	/**
	 * Takes down the comma-joined house ids passed as its single parameter and, on success, drops
	 * the checked rows from the current list before reloading it.
	 */
	class cancelReleaseTask extends AsyncTask<String, Void, com.solvivo.agent.entity.Result> {
		private String houseids;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared progress dialog when it is already showing and skips it while the
			// activity is finishing. Its dismiss listener cancels this task, so closing the dialog
			// by hand stops the request; after onPostExecute has run, that cancel has no effect.
			if ((dialog == null || !dialog.isShowing())&&!activity.isFinishing()) {
				dialog = Utils.showProcessDialog(activity, "正在加载...");
			}
			if (dialog != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						cancel(true);
					}
				});
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog != null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}
		@Override
		protected com.solvivo.agent.entity.Result doInBackground(String... params) {
			houseids= params[0];
			com.solvivo.agent.entity.Result result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			try {
				pairs.put("messagename", "CancelRelease");
				pairs.put("agentid", agentid);
				pairs.put("city", city);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("housetype", housetype);
				pairs.put("houseIds", houseids);
				// Any failure leaves result null, which onPostExecute reports as a network
				// problem.
				result = AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && !activity.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(activity, result.message);
					_positon.put(currentFalg, null);
					// 将已勾选的房源从当前列表移除
					ArrayList<HouseList> cancelhouseList = new ArrayList<HouseList>();
					// Rows are found through the check map keys, which are row positions at the
					// time of checking, so the list must be unchanged since. They are collected
					// first and removed with one removeAll so the positions stay valid during the
					// loop.
					if(_checkState.get(currentFalg).entrySet() != null){
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
							if(entry != null){
								if(entry.getValue() != null && entry.getValue()){
									HouseList info = houseMap.get(currentFalg).get(entry.getKey());
									SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									info.registdate = sdf111.format(new Date());
									if(phone == currentBang && houseMap.get(1).size() > 0){
										houseMap.get(1).add( info);
									}
									cancelhouseList.add(info);
								}
								
							}
						}
					}
					houseMap.get(currentFalg).removeAll(cancelhouseList);
					cancelhouseList.clear();
					_ids.put(currentFalg, new ArrayList<String>());
					_checkState.put(currentFalg,new HashMap<Integer, Boolean>());
					// The adapter is rebound before the reload so the taken-down rows vanish at
					// once.
					adapter.update(houseMap.get(currentFalg));
					
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
					dialog.dismiss();
					noData();
				} else {
					Utils.toast(activity, result.message, 0);
				}
			} else {
				Utils.toast(activity, "网络连接异常，请检查网络");
			}
		}
		
	}

     /**
      * Applies a pop menu choice: the first element of allName is a comma-joined path, such as
      * 在线房源,今日未刷 on line one or a single name on lines two to four. Each choice closes the menu
      * and reloads through siftR.
      */
     class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
        @Override
        public void getSelects(ArrayList<Integer> selects, int line) {
            UtilsLog.i("listener", "getSelects：" + "line=" + line + "/selects=" + selects.size());
        }

        @Override
        public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
            UtilsLog.i("listener", "getSelects----：" + "line=" + line + "/selectName=" + selectName + "/selects=" + selects.size());
        }


        @Override
        public void getValue(ArrayList allName, String title, int line) {

            UtilsLog.i("listener", "getValue：" + "title=" + title + "/line=" + line
                    + "/allName=" + allName.size());
            for (int i = 0; i < allName.size(); i++)
                UtilsLog.i("listener", "allname   " + i + "=" + allName.get(i));


            UtilsLog.i("listener", "currentFalg == " + currentFalg);
            dismissPopFragment();
            allnames = ((String) allName.get(0)).split(",");
            switch (line) {
                case 1:
                    UtilsLog.i("listener", "allnames.length == 1  currentFalg= " + currentFalg);
                    // Pending keeps the channel: keys 1 and 5 go to 2, key 3 goes to 4. Moving
                    // from another list clears every filter, and the project, room and refresh
                    // filters are cleared in any case.
                    if ("待发房源".equals(allnames[0])) {
                        if (currentFalg == havPublish || currentFalg == w_havPublish || currentFalg == breakRule) {

                            if (currentFalg == havPublish) {
                                currentFalg = noPublish;
                            } else if (currentFalg == w_havPublish) {
                                currentFalg = w_noPublish;
                            } else if (currentFalg == breakRule) {
                                currentFalg = noPublish;
                            }
                            initSiftTextViews();
                            sift.order = "";
                            rl_count.setVisibility(View.VISIBLE);
                        }
                        rl_count.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        UtilsLog.i("listener", "allnames.length == 1   currentFalgS=" + currentFalg);

                        sift.refreshtype = "";
                        sift.projname = "";
                        sift.room = "";
                        tv_third.setText("楼盘");
                        tv_forth.setText("户型");
                        siftR();
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_first.setText("待发房源");

                    }
                    // Break-rule always switches to key 5 and clears the filters.
                    if ("违规房源".equals(allnames[0])) {
                        currentFalg = breakRule;
                        initSiftTextViews();
                        sift.order = "";
                        btn_refresh.setText("批量发布");

                        UtilsLog.i("listener", "allnames.length == 1   currentFalgS=" + currentFalg);

                        sift.refreshtype = "";
                        sift.projname = "";
                        sift.room = "";
                        tv_third.setText("楼盘");
                        tv_forth.setText("户型");
                        siftR();
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_first.setText("违规房源");
                        ll_bottom.setVisibility(View.GONE);
                    } else if ("在线房源".equals(allnames[0])) {
                        UtilsLog.i("listener",
                                "allnames.length == 2   currentFalg="
                                        + currentFalg);
                        // Online maps keys 2 and 5 to 1 and key 4 to 3, then takes the refresh
                        // type from the second path element.
                        if (currentFalg == noPublish || currentFalg == w_noPublish || currentFalg==breakRule) {

                            if (noPublish == currentFalg) {
                                currentFalg = havPublish;
                            } else if (w_noPublish == currentFalg) {
                                currentFalg = w_havPublish;
                            } else if (breakRule == currentFalg) {
                                currentFalg = havPublish;
                            }
                            initSiftTextViews();
                            sift.order = "默认排序";
                            btn_refresh.setText("批量刷新");
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_cancel.setText("批量下架");
                        }

                        UtilsLog.i("listener",
                                "allnames.length == 2   currentFalg="
                                        + currentFalg);

                        sift.refreshtype = allnames[1];
                        sift.room = "";
                        tv_forth.setText("户型");
                        siftR();
                        rl_count.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        if ("全部".equals(allnames[1])) {
                            HouseMrgAnalytics.mrgTrack(housetype,
                                    currentFalg, "全部");

                            tv_first.setText(" 在线全部");
                        } else {

                            HouseMrgAnalytics.mrgTrack(housetype,
                                    currentFalg, allnames[1]);

                            // The label keeps characters 2 and 3 of the sub item, so 今日未刷 gives "
                            // 在线未刷".
                            tv_first.setText(" 在线" + allnames[1].charAt(2)
                                    + allnames[1].charAt(3));
                        }

                    }

                    break;

                // A purpose change also clears the room filter and resets its label.
                case 2:
                    sift.purpose = allnames[0];
                    sift.room = "";


                    siftR();
                    if ("全部".equals(allnames[0])) {
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_second.setText("类型");

                    } else {
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, allnames[0]);

                        tv_second.setText(allnames[0]);
                    }
                    tv_forth.setText("户型");
                    break;
                case 3:
                    if ("全部楼盘".equals(allnames[0])) {
                        sift.projname = "";

                        selectProjName = null;

                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部楼盘");
                        tv_third.setText("楼盘");

                    } else {
                        sift.projname = allnames[0];
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "筛选楼盘");

                        // Names of four or more characters show their first three followed by
                        // "...", so a six-character name shows three characters and the ellipsis;
                        // selectProjName keeps the choice for the next opening of line three.
                        if (allnames[0].length() >= 4) {
                            tv_third.setText(allnames[0].substring(0, 3)
                                    + "...");
                        } else
                            tv_third.setText(allnames[0]);
                        selectProjName = new ProjName(allnames[0]);

                    }

                    sift.room = "";


                    siftR();
                    tv_forth.setText("户型");
                    break;
                // 全部户型 is stored as an empty room after the reload starts; other rooms only change
                // the label.
                case 4:
                    sift.room = allnames[0];

                    HouseMrgAnalytics.mrgTrack(housetype,
                            currentFalg, "户型筛选");
                    siftR();
                    if ("全部户型".equals(allnames[0])) {
                        sift.room = "";
                        tv_forth.setText("户型");
                    } else {
                        tv_forth.setText(allnames[0]);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Fetches the agent's project names for one channel: parameter "2" sends isWireless 1,
     * anything else 0, and the result lands in listProjNames or ws_listProjNames.
     */
    public class ProjNamesAsycnTask
            extends AsyncTask<String, Void, QueryResult<ProjName>> {
        private String chushihua;// 1：求出listProjNames 2：求出ws_listProjNames

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is cancelled before the request starts.
            if (!Utils.isNetworkAvailable(activity)) {
                Utils.toast(activity, "网络不可用！");
                cancel(false);
            }
        }

        @Override
        protected QueryResult<ProjName> doInBackground(String... params) {
            this.chushihua = params[0];
            HashMap<String, String> param = new HashMap<String, String>();

            param.put("messagename", "GetAgentProjNames");
            param.put("agentid", mApp.getUserInfo().agentid);
            param.put("city", mApp.getUserInfo().city);
            param.put("housetype", housetype);
            if ("2".equals(params[0])) {
                param.put("isWireless", "1");
            } else {
                param.put("isWireless", "0");
            }
            QueryResult<ProjName> result = null;
            try {
                result = AgentApi.getQueryResultByPullXml(param, "projname",
                        ProjName.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ProjName> result) {
            super.onPostExecute(result);

            // Result "1" with names replaces the cache and, while delayShowLine3 is set, reopens
            // line three; result "1" with an empty list or result "-101" also replaces the cache.
            // Other results and null leave the cache and only toast while delayShowLine3 is set.
            if (result != null) {

                if ("1".equals(result.result)) {
                    if (result.getList() != null && result.getList().size() > 0) {

                        if (chushihua != null)
                            if ("1".equals(chushihua)) {
                                listProjNames = result.getList();
                            } else {
                                ws_listProjNames = result.getList();
                            }

                        if (currentBang == phone) {
                            if (listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(currentBang);
                                if (selectProjName != null) {
                                    thirdPopSelects.set(0, menuThirdItems
                                            .indexOf(new MenuItem(false,
                                                    selectProjName.name, null)));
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
                                    thirdPopSelects.set(0, menuThirdItems
                                            .indexOf(new MenuItem(false,
                                                    selectProjName.name, null)));
                                } else {
                                    thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems, 1, backgrounds,
                                        "第三列", thirdPopSelects, 3);
                            }
                        }

                    } else {
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }

                    }
                } else if ("-101".equals(result.result)) {
                    if (chushihua != null)
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                } else {
                    if (delayShowLine3)
                        Utils.toast(activity, result.message);
                }
            } else {
                if (delayShowLine3)
                    Utils.toast(activity, "网络请求失败！");
            }

            if (delayShowLine3)
                delayShowLine3 = false;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
	
    /**
     * Binds HouseList rows for the current key. Row buttons change meaning with the list, and in
     * batch mode most taps toggle the row's check instead; the adapter also serves as the list's
     * scroll listener for paging.
     */
    class HouseListAdapter extends BaseListAdapter<HouseList>implements AbsListView.OnScrollListener
	{
		@Override
		protected View getItemView(View convertView, final int position)
		{

			// View holder reuse: a new row inflates house_item3 and caches its views in the row's
			// tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_item3, null);
				holder.ll_undercarridge = (LinearLayout) convertView.findViewById(R.id.ll_undercarridge);
				holder.ll_refresh = (LinearLayout) convertView.findViewById(R.id.ll_refresh);
				holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
				holder.rl_check = (RelativeLayout) convertView.findViewById(R.id.rl_check);
				holder.cb_ckeck = (CheckBox) convertView.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_state_over_btn = (TextView)convertView.findViewById(R.id.tv_state_over_btn);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_refresh = (TextView) convertView.findViewById(R.id.tv_refresh);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.btn_refresh = (Button) convertView.findViewById(R.id.btn_refresh);
				holder.tv_puttop = (TextView) convertView.findViewById(R.id.tv_puttop);
				holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
				holder.bt_undercarridge = (Button) convertView.findViewById(R.id.bt_undercarridge);
				holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
				holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
				holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
				holder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
				holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
				holder.iv_you = (ImageView) convertView.findViewById(R.id.iv_you);
				holder.iv_appeal = (ImageView) convertView.findViewById(R.id.iv_appeal);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The outer holder and houseInfo fields are overwritten by every bind, so the
			// listeners below capture these final locals to act on their own row.
			final ViewHolder holder = HouseManageLogicNew.this.holder;
			HouseManageLogicNew.this.houseInfo = mValues.get(position);
			final HouseList houseInfo = HouseManageLogicNew.this.houseInfo;
			UtilsLog.i("zhm", "position====" + position + "=====houseInfo.projname====" + houseInfo.projname+"====adapter中houseInfo.purpose=========="+houseInfo.purpose);
			// The extra ll2 area shows only under the last row.
			if (position == getCount() - 1)
			{
				holder.ll2.setVisibility(View.VISIBLE);
			} else
			{
				holder.ll2.setVisibility(View.GONE);
			}
			if ("0".equals(houseInfo.imagecount) || StringUtils.isNullOrEmpty(houseInfo.imagecount))
			{
				holder.iv_pic.setImageResource(R.drawable.picno);
				holder.tv_pic.setText("0");
			} else
			{
				holder.iv_pic.setImageResource(R.drawable.piccount);
				holder.tv_pic.setText(houseInfo.imagecount);
			}
			// isavgref "1" on an online list takes precedence over isorder "1", which counts only
			// on the phone online list.
			if("1".equals(houseInfo.isavgref)&&(currentFalg==havPublish || currentFalg ==w_havPublish)){
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已委托");
			}
			else if("1".equals(houseInfo.isorder)&&currentFalg==havPublish){//预约房源
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已预约");
			}
			else{
				holder.tv_state_over_btn.setVisibility(View.INVISIBLE);
			}
			if ("1".equals(houseInfo.isnewhouse))
				holder.iv_free.setVisibility(View.VISIBLE);
			else
				holder.iv_free.setVisibility(View.INVISIBLE);

			if (!StringUtils.isNullOrEmpty(houseInfo.isrealhouse) && "1".equals(houseInfo.isrealhouse))
			{
				holder.iv_jian.setVisibility(View.VISIBLE);
			} else
			{
				holder.iv_jian.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.tagschool) && "1".equals(houseInfo.tagschool))
			{
				holder.iv_you.setVisibility(View.VISIBLE);
			} else
			{
				holder.iv_you.setVisibility(View.INVISIBLE);
			}

			holder.tv_name.setText(houseInfo.boardtitle);
			holder.tv_purpose.setText("[" + houseInfo.purpose + "]");
			holder.tv_projname.setText(houseInfo.projname);
			// Yesterday's hits show only on online lists and only when the field is non-empty.
			if (currentFalg != breakRule && currentFalg != noPublish&&currentFalg != w_noPublish&& !StringUtils.isNullOrEmpty(houseInfo.hits))
			{
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("&nbsp;&nbsp;昨日<font color='#ff7800'>" + houseInfo.hits + "</font>次点击  "));
			} else
			{
				holder.tv_hits.setVisibility(View.INVISIBLE);
			}

			holder.tv_room.setText(getRoom(houseInfo));

			// Online rows: share (relabelled for appeal status 31 and 32), take down and refresh.
			// Binding here also points currentBang at the list's channel.
			if (currentFalg == havPublish || currentFalg == w_havPublish)
			{
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.refresh_house_item2), null, null, null);
				holder.bt_share.setText("分享");
				holder.bt_undercarridge.setText("下架");
				holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.xiajia), null, null, null);
				holder.tv_time.setText("更新 " + StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				if (currentFalg == havPublish)
				{
					currentBang = phone;
				} else if (currentFalg == w_havPublish)
				{
					currentBang = wireless;
				}

				if (StringUtils.equals(houseInfo.appealstatus, "31"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else
				{
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.share_house_item2), null, null, null);
					holder.bt_share.setCompoundDrawablePadding(4);
					holder.bt_share.setText("分享");
				}
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Status "31" opens the appeal screen; anything else starts a share and
						// sets isSearch and isSecond, so the return keeps the rows and lifecycle
						// calls reach shareRealization.
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							if ("31".equals(houseInfo.appealstatus))
							{
								isSearch = false;
								isSecond = false;
								Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
								appealIntent.putExtra("houseid", houseInfo.houseid);
								appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
								appealIntent.putExtra("housetype", housetype);
								activity.startActivityForResult(appealIntent, 3000);
							} else
							{
								isSearch = true;
								forBack = false;
								shareRealization = new ShareRealization(activity, houseInfo, housetype, currentFalg, sharetype, city, agentid, verifycode);
								shareRealization.shareDetail();
								isSecond = true;
							}
						}
						
					}
				});

				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消发布");
							// The row position lets HouseResultTask update the cached lists after
							// a take-down.
							setDialog(F_PUBLISH_CANCEL, houseInfo.houseid,position);
						}
						
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Inside the online branch currentFalg is 1 or 3, so a tap outside batch
						// mode confirms F_FRESH for this row.
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else if (currentFalg != havPublish && currentFalg != w_havPublish){
							if (currentFalg != noPublish && currentFalg != w_noPublish) {
								if (StringUtils.equals(houseInfo.appealstatus, "-20")) {
									HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
								} else if (StringUtils.equals(houseInfo.appealstatus, "-22")) {
									HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看申诉失败原因");
								}
							} else {
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
								houseid = houseInfo.houseid;
								HouseManageLogicNew.this.houseInfo = houseInfo;
								setDialog(F_PUBLISH, houseInfo.houseid, position);
							}
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "刷新");
							setDialog(F_FRESH, houseInfo.houseid , position);
						}
						
					}
				});
			} else if (currentFalg == noPublish || currentFalg==w_noPublish)
			{
				// Pending rows: delete, edit or appeal, and publish.
				holder.tv_state.setVisibility(View.GONE);
				holder.bt_share.setText("删除");
				holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.delete_icon), null, null, null);

				holder.btn_refresh.setText("发布");
				holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.publish), null, null, null);

				holder.tv_time.setText("录入  " + StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));

				if (StringUtils.equals(houseInfo.appealstatus, "31"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_undercarridge.setText("举证");
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_undercarridge.setText("已举证");
					holder.ll_undercarridge.setClickable(false);
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else
				{
					holder.bt_undercarridge.setText("编辑");
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.edit), null, null, null);
				}
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
							setDialog(F_DELETE, houseInfo.houseid , position);
						}
						
					}
				});
				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							if ("31".equals(houseInfo.appealstatus))
							{
								Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
								appealIntent.putExtra("houseid", houseInfo.houseid);
								appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
								appealIntent.putExtra("housetype", housetype);
								activity.startActivityForResult(appealIntent, 3000);
							} else
							{
								// Status "-30" rows cannot be edited; the others go to editDetail.
								if ("-30".equals(houseInfo.appealstatus))
								{
									Utils.toast(mContext, "该房源为违规房源，暂不支持编辑");
								} else
								{
									editDetail(houseInfo);
								}
							}
						}
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// appealstatus is saved before publishing because a successful F_PUBLISH
						// skips the share screen for "-30".
						appealstatus = houseInfo.appealstatus;
						UtilsLog.i("zhm", "appealstatus======" + appealstatus);
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
							// houseid and houseInfo in the outer fields feed the share screen
							// after a successful publish.
							houseid = houseInfo.houseid;
							HouseManageLogicNew.this.houseInfo = houseInfo;
							setDialog(F_PUBLISH, houseInfo.houseid, position);
						}
					}

				});

			} else
			{
				// Break-rule rows: delete, view reason, and a status button whose label follows
				// appealstatus; only "-20" reacts to a tap, opening the appeal screen. These
				// buttons do not toggle checks in batch mode.
				holder.bt_share.setText("删除");
				holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.delete_icon), null, null, null);
				
				UtilsLog.i("zhm","position====="+position+"houseid"+houseInfo.houseid+"appealstatus====="+houseInfo.appealstatus);
				UtilsLog.i("zhm","appealstatus======"+houseInfo.appealstatus);
				holder.bt_undercarridge.setText("违规原因");
				holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.breakrule), null, null, null);

				holder.iv_appeal.setVisibility(View.GONE);
				if(StringUtils.equals(houseInfo.appealstatus, "-20")){
					holder.btn_refresh.setText("申诉");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.shensu), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-21"))
				{
					holder.btn_refresh.setText("等待审核");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checking), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-22"))
				{
					holder.btn_refresh.setText("审核失败");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkedfailed), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-30"))
				{
					holder.btn_refresh.setText("举证失败");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.prooffailed), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-10"))
				{
					holder.btn_refresh.setText("中介违规");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.otherbreakrule), null, null, null);
				}else
				{
					holder.btn_refresh.setText("其他情况");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.otherbreakrule), null, null, null);
				}
				holder.tv_time.setText("录入  " + StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));

				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewReasonOfBreakRule(houseInfo);
					}
				});
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
						setDialog(F_DELETE, houseInfo.houseid, position);
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (StringUtils.equals(houseInfo.appealstatus, "-20"))
						{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
							isSearch = false;
							isSecond = false;
							Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
							appealIntent.putExtra("houseid", houseInfo.houseid);
							appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
							UtilsLog.i("zhm", "appealstatus======" + houseInfo.appealstatus);
							appealIntent.putExtra("housetype", housetype);
							activity.startActivityForResult(appealIntent, 3000);
						}
					}
				});
			}

			/************* for checkBox ***********/
			handle(convertView, position, holder, houseInfo);

			// Check areas show only while the batch bar is visible, so entering or leaving batch
			// mode needs a notifyDataSetChanged to update rows.
			if (ll_bottom.isShown())
			{
				holder.rl_check.setVisibility(View.VISIBLE);
				if (_checkState.get(currentFalg) != null && _checkState.get(currentFalg).get(position) == null)
				{
					holder.cb_ckeck.setChecked(false);
					UtilsLog.i("zhm", "getview中_checkState.get(currentFalg).size()===================="
											+ _checkState.get(currentFalg).size()
											+ "===_ids.get(currentFalg).size===="
											+ _ids.get(currentFalg).size());
				} else
				{
					holder.cb_ckeck.setChecked(_checkState.get(currentFalg).get(position));
					UtilsLog.i("zhm", "getview中_checkState.get(currentFalg).size()===================="
											+ _checkState.get(currentFalg).size()
											+ "===_ids.get(currentFalg).size===="
											+ _ids.get(currentFalg).size());
				}
			} else
			{
				holder.rl_check.setVisibility(View.GONE);
			}
			// On online lists 今日未刷 marks rows whose registdate day differs from today. The "T"
			// between date and time is replaced so the "yyyy-MM-dd HH:mm:ss" pattern parses, and a
			// parse failure hides the mark.
			if (currentFalg == havPublish || currentFalg == w_havPublish)
			{
				/************ 刷新时间 ***************/
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
					Date d = sdf.parse(houseInfo.registdate.replace("T", " "));
					sdf = new SimpleDateFormat("yyyy-MM-dd");
					String refreshDate = sdf.format(d);
					String currentDate = sdf.format(new Date());
					if (refreshDate.equals(currentDate))
					{// 刷新时间为今天
						holder.tv_refresh.setVisibility(View.INVISIBLE);
					} else
					{// 刷新时间不为今天
						holder.tv_refresh.setVisibility(View.VISIBLE);
						holder.tv_refresh.setText("今日未刷  ");
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
					holder.tv_refresh.setVisibility(View.INVISIBLE);
				}
			} else
			{
				holder.tv_refresh.setVisibility(View.INVISIBLE);
			}
			
			// The top marker needs iskeywordtopoverall "1", the user's issmallcity "1" and an
			// online list.
			if(!StringUtils.isNullOrEmpty(houseInfo.iskeywordtopoverall)&&"1".equals(houseInfo.iskeywordtopoverall)
					&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)&&"1".equals(mApp.getUserInfo().issmallcity)&&(currentFalg==havPublish || currentFalg==w_havPublish)){
				holder.tv_puttop.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_puttop.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder
		{
			public TextView tv_name;
			public TextView tv_projname;
			public TextView tv_purpose;
			public TextView tv_hits;
			public TextView tv_room;
			public TextView tv_time;
			public ImageView iv_pic;
			public LinearLayout ll_undercarridge;
			public LinearLayout ll_refresh;
			public LinearLayout ll_share;
			public RelativeLayout rl_check;
			public CheckBox cb_ckeck;
			public TextView tv_state_over_btn;
			public TextView tv_refresh;
			public TextView tv_state;
			public Button btn_refresh;
			public TextView tv_puttop;
			public LinearLayout ll_online;
			public Button bt_undercarridge;
			public Button bt_edit;
			public Button bt_share;
			public TextView tv_pic;
			public ImageView iv_free;
			public ImageView iv_jian;
			public ImageView iv_you;
			public ImageView iv_appeal;
			public LinearLayout ll2;
		}
        public HouseListAdapter(Context ctx, List<HouseList> dataList) {
            super(ctx, dataList);
        }

		/**
		 * Restores the check from _checkState, then sets the row tap (toggle in batch mode, detail
		 * screen otherwise) and the check box tap.
		 */
		private void handle(final View convertView,final  int position,final  ViewHolder holder,final HouseList houseInfo) {
			holder.cb_ckeck.setTag(position);
			if (_checkState.get(currentFalg).containsKey(position)) {
				holder.cb_ckeck.setChecked(true);
				UtilsLog.i("zhm", "handle中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}else {
				holder.cb_ckeck.setChecked(false);
				UtilsLog.i("zhm", "handle中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(holder.rl_check.isShown()){
						checkState(holder, houseInfo, position);
						UtilsLog.i("zhm", "convertView中的position======"+position);
						UtilsLog.i("zhm", "convertView中的_ids======"+_ids.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_positions======"+_positions.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_checkState======"+_checkState.get(currentFalg).toString());
					}else{
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看详情");
						// Details open only from online lists and not for 厂房 or appeal status 31
						// and 32; wireless keys are sent as currentFalg minus 2.
						if ("厂房".equals(houseInfo.purpose)) {
							Utils.toast(activity, "暂不支持此类型");
						} else if (!StringUtils.equals(houseInfo.appealstatus, "31") && !StringUtils.equals(houseInfo.appealstatus, "32")) {
							isSearch =false;
							isSecond = false;
							UtilsLog.i("zhm", "projname======="+ houseInfo.projname);
							Intent intent = new Intent(activity,HouseDetailActivity.class);
							intent.putExtra("activitynamefrom", getClass().getSimpleName());
							intent.putExtra("houselist", houseInfo);
							intent.putExtra("currentBang", currentBang);
							intent.putExtra("position", position);
							intent.putExtra("city", city);
							intent.putExtra("houseid", houseInfo.houseid);
							intent.putExtra("newcode", houseInfo.projcode);
							if (currentBang==phone) {
								intent.putExtra("flag", currentFalg);
							}else {
								intent.putExtra("flag", ((currentFalg)-2));
							}
							intent.putExtra("houseurl", houseInfo.houseurl);
							intent.putExtra("htype", housetype);
							UtilsLog.i("zhm", "position===="+position+"====点击中houseInfo.purpose=========="+houseInfo.purpose);

							intent.putExtra("purpose", getPurpose(houseInfo.purpose));
							intent.putExtra("title", houseInfo.projname);
							if (currentFalg ==havPublish ||currentFalg == w_havPublish) {
								activity.startActivityForResult(intent,3000);
							}
						}
					}
				}
			});
			// The framework has already flipped the box when onClick runs, so isChecked is the new
			// state. _allSelect becomes 2 once the checked ids equal the row count, and unchecking
			// resets it to 1; new Integer(position) makes remove drop the value, not an index.
			holder.cb_ckeck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					if(checkBox.isChecked()){
						 _ids.get(currentFalg).add(houseInfo.houseid);
						 _positions.get(currentFalg).add(new Integer(position));
						 _checkState.get(currentFalg).put(position, true);
						 if(_ids.get(currentFalg)!=null && _ids.get(currentFalg).size()!=adapter.getCount()){
							 _allSelect.put(currentFalg,1);
							 UtilsLog.i("zhm", "cb——check中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						 }else{
							 _allSelect.put(currentFalg, 2);
							 UtilsLog.i("zhm", "cb_check中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						}
					}else{
						 _allSelect.put(currentFalg,1);
						 check_all.setChecked(false);
						 check_all.setBackgroundResource(R.drawable.all_unchecked);
						 _ids.get(currentFalg).remove(houseInfo.houseid);
						 _positions.get(currentFalg).remove(new Integer(position));
						 _checkState.get(currentFalg).remove(position);
						 if(_ids.get(currentFalg)==null ||_ids.get(currentFalg).size()==0){
							 ll_bottom.setVisibility(View.VISIBLE);
						 }
					}
					UtilsLog.i("zhm", "cb_check中的position======"+position);
					UtilsLog.i("zhm", "cb_check中的_ids======"+_ids.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_positions======"+_positions.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_checkState======"+_checkState.get(currentFalg).toString());

					// Select-all follows the check map size, so 20 marks on 20 rows shows it
					// checked.
					if(_checkState.get(currentFalg).size() == getCount()){
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}else{
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
					}
				}
			});
		}

		/**
		 * Button taps do not flip the box themselves, so this flips it and updates ids, positions
		 * and marks to match before syncing the select-all box.
		 */
		private void checkState(ViewHolder holder,HouseList houseInfo,int position) {
			if(holder.cb_ckeck.isChecked()){
				holder.cb_ckeck.setChecked(false);
				_ids.get(currentFalg).remove(houseInfo.houseid);
				_positions.get(currentFalg).remove(new Integer(position));
				_checkState.get(currentFalg).remove(position);
			 }else {
				 holder.cb_ckeck.setChecked(true);
				 _ids.get(currentFalg).add(houseInfo.houseid);
				 _positions.get(currentFalg).add(new Integer(position));
				 _checkState.get(currentFalg).put(position, true);
			}
			if(_checkState.get(currentFalg).size() == getCount()){
				check_all.setChecked(true);
				check_all.setBackgroundResource(R.drawable.all_checked);
			 }else{
			 	check_all.setChecked(false);
				check_all.setBackgroundResource(R.drawable.all_unchecked);
			 }
		}

		/**
		 * Residential and villa rows start with rooms and halls; every row then shows area and
		 * price, with spaces removed from pricetype. Room 3, hall 2, area 89 and price 300 give
		 * "3室2厅  |  89平  |  300" followed by the unit.
		 */
		private String getRoom(HouseList houseList) {
			StringBuffer sb = new StringBuffer();
			if("住宅".equals(houseList.purpose)||"别墅".equals(houseList.purpose)){
				sb.append(houseList.room).append("室").append(houseList.hall).append("厅")
					.append("  |  ");
			}
			sb.append(houseList.buildingarea).append("平")
				.append("  |  ")
				.append(houseList.price)
				.append(houseList.pricetype.replaceAll(" ", ""));
			return sb.toString().trim();
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		/**
		 * When scrolling stops with the last row visible, another page is requested while fewer
		 * rows are loaded than the server total, so 20 of 45 asks for page 2; the previous
		 * response already advanced _pageindex.
		 */
		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			int firstItem = mListView.getFirstVisiblePosition();

			switch(scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当屏幕处于SCROLL_STATE_IDLE状态时
					int lastItem = mListView.getChildCount() + firstItem;
					int totalCount = getCount();
					if(lastItem >= totalCount){

						if(_countMap.get(currentFalg) != null){
							try {
								if(totalCount < _countMap.get(currentFalg)){
									// 如果AsyncTask正在运行则先取消，再加载下一页
									if (houseListTask != null && houseListTask.getStatus() == AsyncTask.Status.RUNNING){
										houseListTask.cancel(true);
									}
									houseListTask = new HouseListTask();
									houseListTask.execute();
								}
							}catch (Exception e){

							}
						}
					}
					break;
			}
		}



	}

    /**
     * Asks the server for a row's break-rule reason; a missing row or any failure returns null and
     * ends in a toast, while result "1" shows result.string in a dialog.
     */
    private class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!activity.isFinishing())
                sfdialog = Utils.showProcessDialog(activity, "");
        }

        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... params) {
            if (null != params && params.length >= 1 && null != params[0]) {
                HouseList houseList = params[0];
                HashMap<String, String> param = new HashMap<>();
                param.put("messagename", "GetFalseHouseReason");
                param.put("city", city);
                param.put("agentid", agentid);
                param.put("houseId", houseList.houseid);
                param.put("input_y_str_BUSINESSTYPE", housetype);
                param.put("verifyCode", mApp.getUserInfo().verifycode);
                try {
                    return AgentApi.getBeanByPullXml(param, FalseHouseReasonMessage.class);
                } catch (Exception e) {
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
	 * Loads one page of the current list: the request carries channel, filters, page index and
	 * flag, and onPostExecute replaces or extends houseMap, advances the page and updates the
	 * empty, error and count views.
	 */
	private class HouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * Set when the progress dialog is cancelled; if doInBackground has not begun it skips the
		 * request, and onPostExecute then shows the retry panel for page 1.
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
			// Cancelling on the first page shows the retry panel when the channel can load, and
			// makes it clickable in any case.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
						if (currentBang == phone || mApp.getUserInfo().isopenwireless != null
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
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					if (currentBang == phone) {
						map.put("messagename", "gethouselist");
					} else if (mApp.getUserInfo().isopenwireless != null
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						map.put("messagename", "gethouselist_wireless");
					}
					// Dots are stripped from the app version before sending.
					String version = Apn.version.replace(".", "");
					map.put("version", version);
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					if (sift != null) {
						map.put("projname", sift.projname);
						map.put("houseid", sift.houseid);
						map.put("purpose", getPurpose(sift.purpose));
						// 刷新状态 refreshtype sift.refreshtype
						// 房间类型 room sift.room
						String[] manager_house_fresh = activity.getResources().getStringArray(R.array.manager_house_fresh);
						String[] manager_house_fresh_value = activity.getResources().getStringArray(
								R.array.manager_house_fresh_value);
						// Labels map to server values by index: a label's position in
						// manager_house_fresh picks the entry at that position in
						// manager_house_fresh_value, and the room arrays work the same way, so
						// each pair must keep the same length and order.
						int fresh = IntentUtils.getItem(manager_house_fresh, sift.refreshtype);
						map.put("refreshtype", manager_house_fresh_value[fresh]);

						String[] manager_house_type = activity.getResources().getStringArray(R.array.manager_house_type);
						String[] manager_house_type_value = activity.getResources().getStringArray(
								R.array.manager_house_type_value);
						int type = IntentUtils.getItem(manager_house_type, sift.room);
						map.put("room", manager_house_type_value[type]);

						map.put("order", sift.order);// 排序 order sift.order
					}
					map.put("pagesize", pagesize);
					map.put("pageindex", _pageindex.get(currentFalg) + "");
					map.put("verifycode", verifycode);
					// Phone lists send their key, with 5 sent as 4; wireless lists send key minus
					// 2, so 3 becomes 1 and 4 becomes 2.
					if (currentBang == phone) {
						if (breakRule == currentFalg) {
							map.put("flag", "4");
						} else {
							map.put("flag", currentFalg + "");
						}
					} else {
						map.put("flag", (currentFalg - 2) + "");
					}
					result = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Runs after cancel(true) from a newer request; on page 1 the retry panel becomes
		 * clickable and the list is hidden, while later pages keep their rows.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
				ll_error.setClickable(true);
				tv_nodata.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			// A dialog cancel turns into the retry panel for page 1 and leaves later pages
			// untouched.
			if (isCancel) {
				if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
					if (currentBang == phone || mApp.getUserInfo().isopenwireless != null
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
					}
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
			} else {
				// Any response, even a failed one, ends the waiting state that noData relies on.
				_isResquest.put(currentFalg, false);
				if (result != null && "1".equals(result.result)) {
					try {
						ll_error.setVisibility(View.GONE);
						count = Integer.valueOf(result.count);
						if (result.toprefused != null && result.toprefbalance != null) {
							jiaYouUsed = Integer.valueOf(result.toprefused);
							jiaYouBalance = Integer.valueOf(result.toprefbalance);
							// The label shows used over used plus balance, so 3 used and 7 left
							// give "3条/10条".
							int sy = 0;
							try {
								sy = jiaYouUsed + jiaYouBalance;
							} catch (Exception e) {
							}
							tv_jiayou.setText("加油包：" + jiaYouUsed + "条/" + sy + "条");
						}
						_countMap.put(currentFalg, count);
						// An empty result hides sort, list and batch views; checkSift picks a
						// no-match text when filters are set, otherwise a per-list text for having
						// no houses yet.
						if (count == 0) {
							iv_sort.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
							if (checkSift()) {
								if (currentFalg == havPublish || currentFalg == w_havPublish) {
									if (StringUtils.isNullOrEmpty(sift.projname)
											&& (sift.purpose == null || "全部".equals(sift.purpose))) {
										if ("今日已刷".equals(sift.refreshtype)) {
											tv_nodata.setText("无符合条件的房源");
										} else if ("今日未刷".equals(sift.refreshtype)) {
											tv_nodata.setText("无符合条件的房源");
										} else {
											tv_nodata.setText("无符合条件的房源");
										}
									} else {
										tv_nodata.setText("无符合条件的房源");
									}
								} else {
									if (currentFalg == breakRule) {
										tv_nodata.setText("无符合条件的房源");
									} else {
										if (StringUtils.isNullOrEmpty(sift.projname)
												&& (sift.purpose == null || "全部".equals(sift.purpose))) {
											tv_nodata.setText("无符合条件的房源");
										} else {
											tv_nodata.setText("无符合条件的房源");
										}
									}
								}
							} else {
								if (currentFalg == havPublish || currentFalg == w_havPublish) {
									tv_nodata.setText("您暂时还没有房源\n您只需要发布一条房源即可为您展示");
								} else {
									if (currentFalg == breakRule) {
										tv_nodata.setText("您没有违规房源");
									} else {
										tv_nodata.setText("您还没有待发布房源");
									}
								}
							}
							lv_list.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
							lv_check_hint.setVisibility(View.GONE);
							rl_count.setVisibility(View.GONE);
						} else {
							iv_sort.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							if (currentFalg == breakRule) {
								rl_count.setVisibility(View.GONE);
							} else {
								activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
								check_all.setChecked(false);
								check_all.setBackgroundResource(R.drawable.all_unchecked);
							}
							// Page 1 replaces the rows with the response list; later pages append
							// only while fewer rows than count are held.
							if (_pageindex.get(currentFalg) == 1) {
								houseMap.put(currentFalg, (ArrayList<HouseList>) result.getList());
							} else {
								if (houseMap.get(currentFalg).size() < count) {
									houseMap.get(currentFalg).addAll(result.getList());
								}
							}
							// With 45 rows in pages of 20: page 1 leaves 20 rows and index 2, page
							// 2 leaves 40 and index 3, page 3 reaches 45, shows the completion
							// toast and keeps index 3, and the scroll handler then stops asking.
							if (houseMap.get(currentFalg).size() == count && _pageindex.get(currentFalg) != 1) {
								Utils.toast(activity, "全部加载完成");
							} else {
								_pageindex.put(currentFalg, _pageindex.get(currentFalg) + 1);
							}
							UtilsLog.i("result000", result.getList().get(0).toString());
							// update rebinds the adapter to the entry now in houseMap, which after
							// page 1 is a new list object.
							adapter.update(houseMap.get(currentFalg));
						}
					} catch (Exception e) {
					}
				} else {
					// A failed first page marks the key as waiting again and shows the retry
					// panel; a failed later page keeps the loaded rows and toasts the server
					// message or a network notice.
					iv_sort.setVisibility(View.GONE);
					if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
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

	// Sends a house operation request and applies a successful result to the cached
	// house lists, check states and selection positions.
	private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		/**
		 * falg is the F_ operation code and positon the row index, -1 for batch operations; map1
		 * keeps the sent request for onPostExecute.
		 */
		private Dialog dialog;
		private int falg;
		private int positon;
		private boolean isCancel;
		HashMap<String, String> map1;

		public HouseResultTask(int falg, int positon) {
			super();
			this.falg = falg;
			this.positon = positon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(activity);
			lv_check_hint.setVisibility(View.GONE);
			// Cancelling the progress dialog sets isCancel: a task that has not started skips the
			// request, and onPostExecute returns without touching the lists.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@Override
		protected ResultMessage doInBackground(HashMap<String, String>... params) {
			if (isCancel)
				return null;
			ResultMessage result = null;
			try {
				HashMap<String, String> map = params[0];

				map.put("city", city);
				map.put("agentid", agentid);
				// Uses the same flag mapping as HouseListTask, read from currentFalg when the
				// request runs.
				if (currentBang == phone) {
					if (breakRule == currentFalg) {
						map.put("flag", "4");
					} else {
						map.put("flag", currentFalg + "");
					}
				} else {
					map.put("flag", (currentFalg - 2) + "");
				}
				// Sync requests use the keys houseType, verifyCode and houseids; the others use
				// housetype, verifycode and houseid.
				if (falg != F_SYNCH && falg != F_SYNCH_ALL) {
					map.put("housetype", housetype);
					map.put("verifycode", verifycode);
					map.put("houseid", StringUtils.getset(map.get("houseid")));
				} else {
					map.put("houseType", housetype);
					map.put("verifyCode", verifycode);
					map.put("houseids", StringUtils.getset(map.get("houseids")));
				}
				map1 = map;
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (isCancel)
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					switch (falg) {
					// positon is an int, so remove(positon) removes by index; the index must still
					// match the list that was loaded when the row was tapped.
					case F_DELETE:
						_positon.put(currentFalg, null);
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					// Single refresh: stores "houseid|today" as true in the daily preferences and,
					// on online lists, stamps registdate with now so the row loses its 今日未刷 mark
					// on rebind.
					case F_FRESH:
						mApp.getUserInfoDataManager().notifyObservers(userInfo);
						setDialog(result.message);
						SharedPreferences.Editor editor = preferences.edit();
						try {
							HouseList selectHouse = houseMap.get(currentFalg).get(positon);
							editor.putBoolean(selectHouse.houseid + "|" + sdf.format(new Date()), true);
							if (currentFalg == havPublish || currentFalg == w_havPublish) {
								SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf1.format(new Date());
							}
						} catch (Exception e) {
						}
						editor.commit();
						noData();
						adapter.notifyDataSetChanged();
						break;
					// Single publish: adds 1 to the published count, stamps the row, appends it to
					// the channel's online list (1 or 3) only when that list already holds rows,
					// then removes it from the current list by index.
					case F_PUBLISH:
						setHouseLimit(1);
						_positon.put(currentFalg, null);
						// 重新登记房源后前端处理
						HouseList houseList = houseMap.get(currentFalg).get(positon);
						UtilsLog.i("zhm", "appealstatus======" + appealstatus);
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						houseList.registdate = sdf2.format(new Date());
						if (currentBang == phone) {
							if (houseMap.get(1).size() > 0) {
								houseList.hits = "0";
								houseMap.get(1).add(houseList);
							}
						} else {
							if (houseMap.get(3).size() > 0) {
								houseMap.get(3).add(houseList);
							}
						}
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						if (map1.get("messagename") == "releasehouse"
								|| map1.get("messagename") == "releasehouse_wireles") {
							if (!StringUtils.equals(appealstatus, "-30")) {
								Intent intent = new Intent();
								if (currentBang == phone) {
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
						}
						break;
					// Take-down: the row is appended to the channel's pending list (2 or 4) only
					// when that list already holds rows.
					case F_PUBLISH_CANCEL:
						// 下架房源后前端处理
						_positon.put(currentFalg, null);
						if (currentBang == phone) {
							if (houseMap.get(2).size() > 0) {
								houseMap.get(2).add(houseMap.get(currentFalg).get(positon));
							}
						} else {
							if (houseMap.get(4).size() > 0) {
								houseMap.get(4).add(houseMap.get(currentFalg).get(positon));
							}
						}

						if (houseMap.get(currentFalg).size() > 0) {
							if (houseMap.get(currentFalg).contains(positon)) {
								houseMap.get(currentFalg).remove(positon);
							}
						}
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					// Batch refresh clears the selection and reads the new published count from
					// the message through regHead before showing it.
					case F_FRESH_ALL:
						_positions.put(currentFalg, new ArrayList<Integer>());
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						regHead(result.message);
						setDialog(result.message);
						break;
					// Batch publish: the count grows by the number of selected ids; checked rows
					// are collected by position first and removed in one removeAll so positions
					// stay valid.
					case F_PUBLISH_ALL:
						setHouseLimit(_ids.get(currentFalg).size());
						_positon.put(currentFalg, null);
						// 批量重新登记房源后前端处理
						ArrayList<HouseList> housesCheck = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							UtilsLog.i("zhm", "_checkstat.size====" + _checkState.size() + "====_checkState.get(\n"
									+ "                                    currentFalg).entrySet()=====" + _checkState.get(currentFalg).entrySet()
									+ "===_ids.size====" + _ids.size());
							if (entry != null && entry.getValue() != null && entry.getValue()) {
								HouseList selectHouse = houseMap.get(currentFalg).get(entry.getKey());
								SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf4.format(new Date());
								if (currentBang == phone) {
									if (houseMap.get(1).size() > 0) {
										houseMap.get(1).add(selectHouse);
									}
								} else {
									if (houseMap.get(3).size() > 0) {
										houseMap.get(3).add(selectHouse);
									}
								}
								housesCheck.add(selectHouse);
							}
						}
						houseMap.get(currentFalg).removeAll(housesCheck);
						housesCheck.clear();
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					// Batch delete uses the same collect-then-removeAll pattern over the checked
					// positions.
					case F_DELETE_ALL:
						_positon.put(currentFalg, null);
						ArrayList<HouseList> houses = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							if (entry != null && entry.getValue() != null && entry.getValue()) {
								houses.add(houseMap.get(currentFalg).get(entry.getKey()));
							}
						}
						houseMap.get(currentFalg).removeAll(houses);
						houses.clear();
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					// Single sync adds 1 to the published count and stamps the row with the
					// current time.
					case F_SYNCH:
						setHouseLimit(1);
						_positon.put(currentFalg, null);
						// 重新登记房源后前端处理
						HouseList houseItem = houseMap.get(currentFalg).get(positon);
						SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						houseItem.registdate = sdf3.format(new Date());
						if (currentBang == wireless) {
							if (houseMap.get(1).size() > 0) {
								houseItem.hits = "0";
								houseMap.get(1).add(houseItem);
							}
						} else {
							if (houseMap.get(3).size() > 0) {
								houseMap.put(3, new ArrayList<HouseList>());
							}
						}
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case F_SYNCH_ALL:
						setHouseLimit(_ids.get(currentFalg).size());
						_positon.put(currentFalg, null);
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						// 重新登记房源后前端处理
						ArrayList<HouseList> housesCheck1 = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							if (entry != null && entry.getValue() != null && entry.getValue()) {
								HouseList selectHouse = houseMap.get(currentFalg).get(entry.getKey());
								SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf5.format(new Date());
								if (currentBang == wireless) {
									if (houseMap.get(1).size() > 0) {
										houseMap.get(1).add(selectHouse);
									}
								} else {
									if (houseMap.get(3).size() > 0) {
										houseMap.put(3, new ArrayList<HouseList>());
									}
								}
								housesCheck1.add(selectHouse);
							}
						}
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					}
					// 更新房源信息和数量

					mApp.getUserInfoDataManager().updateHouseDetail();
					mApp.getUserInfoDataManager().updateHouseTrueCount();

				} else {

					// On a refusal, a batch sync still drops the selection; every refusal shows
					// the server message in a dialog.
					if (falg == F_SYNCH_ALL) {
						_positon.put(currentFalg, null);
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
					}
					setDialog(result.message);
				}

			} else {
				// A null result here means the request threw; only a toast is shown.
				Utils.toast(activity, "操作失败");
			}

		}

	}

}
