/*
 * Shows an agent's new-house listings in two tabs chosen by currentFlag (1 = online listings, 2 =
 * listings waiting to be published), fetched twenty at a time through AgentApi and filtered by a
 * Sift that four pop-up menus fill in. Each tab keeps its own state in HashMaps keyed by flag:
 * page index, loaded list, selected ids, request state, server total and position. onResume
 * rebuilds that state and starts the list and bound-project requests unless isSearch was set by an
 * edit or share click. Menu choices reach PopMenuSelectListener, which edits the Sift and calls
 * siftR to clear the current tab and reload page one. Row buttons open a confirm dialog whose OK
 * starts NewHouseResultTask, and on success it patches the in-memory lists; the user-info observer
 * keeps the publish-count footer in step.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.XFProjName;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.chatmanager.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewHouseListsShowActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Operation codes shared by setDialog and NewHouseResultTask; each picks the confirm text and
	 * the messagename/action parameters sent to the server, and tells onPostExecute how to patch
	 * the lists.
	 */
	public static final int F_DELETE = 10;
	public static final int F_FRESH = 11;
	public static final int F_PUBLISH = 12;
	public static final int F_PUBLISH_CANCEL = 13;
	private static final int havePublic = 1;
	private static final int noPublic = 2;

	private NewHouseListTask new_houseListTask;

	/**
	 * Reassigned by getItemView for every row it binds, so it holds the most recently bound row;
	 * the row click handlers use their own captured copy instead.
	 */
	private HouseList newHouse_list;

	private LinearLayout ll_header_middle_newhouse, ll_kuaishai, ll_kuaishai_zhezhao, ll_header_left, ll_header_right;
	private LinearLayout ll_loupan, ll_zaixian, ll_leixing, ll_huxing, ll_error;
	private View v_leixing, v_zaixian, v_loupan, v_huxing;
	private TextView tv_huxing, tv_zaixian, tv_leixing, tv_loupan, tv_nohouselist, tv_fabuliang;
	private RelativeLayout rl_bottom_fabuliang;

	private ListView lv_newhouse;

	private Sift sift;
	private NewHouseListAdapter adapter;

	private ArrayList<MenuItem> zaiXian_item = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> leiXing_item = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> louPan_item = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> huXing_item = new ArrayList<MenuItem>();

	/**
	 * Preselected indices handed to PopMenuFragment, -1 meaning nothing selected; zaiXian_selects
	 * has three slots (top item, sub item, spare), the others one slot each.
	 */
	private ArrayList<Integer> zaiXian_selects, leiXing_selects, louPan_selects, huXing_selects;
	/**
	 * Background resources for six menu slots, all set to the same drawable in initKuaiShai.
	 */
	private SparseArray<Integer> backgrounds;

	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction mFragmentTransaction;
	private Context mContext;

	private List<XFProjName> listProjNames = new ArrayList<XFProjName>();
	private ProjNamesAsycnTask mProjNamesAsycnTask;
	private String mLoupan_result_code, mLoupan__error_message;

	private XFProjName selectProjName;
	/**
	 * Menu column (1 to 4) whose pop-up is open, or 0 when none is; showFragmentMenu compares
	 * against it to close the menu on a second tap of the same column.
	 */
	private int currentLine = 0;

	/**
	 * Selected tab and the key for every per-tab map below; onResume only fills keys 1 and 2, so
	 * any other value would read null from them.
	 */
	private int currentFlag = 1;
	/**
	 * Next page to request for each tab; reset to 1 whenever the tab's list is cleared, and raised
	 * in NewHouseListTask after each page that does not finish the list.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	/**
	 * True until a list response arrives for the tab; noData uses it to hide the empty-list text
	 * while nothing has been answered yet.
	 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	/**
	 * Total listing count the server reported for each tab; the scroll listener loads more only
	 * while the adapter holds fewer rows than this.
	 */
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	private UserInfo mUserInfo;
	private boolean isSecond = false;
	private boolean isSearch = false;
	/**
	 * Cleared by onPause, onStop and onActivityResult; onResume resets the filter labels only
	 * while it is still true, then re-arms it, so since onPause always runs first the reset
	 * happens on the first resume after creation.
	 */
	private boolean forBack = true;  
	/**
	 * Id of the listing last sent for publishing, passed on to ShareSucessActivity after a
	 * successful publish.
	 */
	private String houseid ;
	private UserInfoObserver mUserInfoObserver;

	/**
	 * The views must be looked up before initData, because initSiftTextViews writes into the
	 * filter TextViews, and before initListener, which attaches click handlers to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_listshow);
		StatusBarUtil.addTranslucentBar(this, true);
		mContext = this;
		initView();
		initData();
		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(forBack){
			initSiftTextViews();
		}else{
			forBack = true;
		}
		// isSearch is set by editDetail and the share button so that coming back keeps the loaded
		// pages; it is cleared at once so a later resume reloads.
		if (isSearch) {
			isSearch = false;
		} else {
			// Both tabs get empty lists, page 1, request-pending state and zero totals before the
			// new adapter is built, so the adapter starts from the current tab's fresh list.
			for (int i = 1; i <= 2; i++) {
				houseMap.put(i, new ArrayList<HouseList>());
				_ids.put(i, new ArrayList<String>());
				_pageindex.put(i, 1);
				_isResquest.put(i, true);
				_countMap.put(i, 0);
				_positon.put(i, null);
			}
			adapter = new NewHouseListAdapter(mContext, houseMap.get(currentFlag));
			lv_newhouse.setAdapter(adapter);
			// The adapter doubles as the scroll listener and drives loading of further pages.
			lv_newhouse.setOnScrollListener(adapter);

			initHouseList();
			initProjNames();
		}
		// Shows the publish-count footer only when the current tab already holds rows; on a fresh
		// reset the lists are empty so it is hidden until the response arrives.
		if (currentFlag == 1 || currentFlag == 2) {
			if (houseMap.get(currentFlag).size() > 0) {
				rl_bottom_fabuliang.setVisibility(View.VISIBLE);
			} else {
				rl_bottom_fabuliang.setVisibility(View.GONE);
			}
		}
		// Asks the user-info manager to refresh its house figures and pushes the current UserInfo
		// to observers, which redraws the footer through UserInfoObserver.
		mApp.getUserInfoDataManager().updateHouseDetail();
		mApp.getUserInfoDataManager().notifyObservers(mApp.getUserInfo());

	}

	@Override
	protected void onPause() {
		super.onPause();
		forBack = false;
		dismissPopFragment();
	}

	@Override
	protected void onStop() {
		super.onStop();
		forBack = false;
	}

	@Override
	protected void onDestroy() {
		// Removes the observer before destruction so the shared manager stops calling into this
		// finished activity.
		if (mUserInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(mUserInfoObserver);
			mUserInfoObserver = null;
		}
		super.onDestroy();
	}

	private void initData() {

		mUserInfoObserver = new UserInfoObserver();
		mApp.getUserInfoDataManager().addObserver(mUserInfoObserver);

		initKuaiShai();

		initSiftTextViews();
	}

	/**
	 * Casts every notification payload to UserInfo; the calls in this class always pass a UserInfo
	 * or mUserInfo, and any other payload type would fail the cast.
	 */
	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			mUserInfo = (UserInfo) data;
			setUserInfoData(mUserInfo);

		}

	}

	private void initHouseList() {

		// A running list request is cancelled before a new one starts, so the older response
		// cannot overwrite the newer one; a cancelled task gets onCancelled instead of
		// onPostExecute.
		if (new_houseListTask != null && new_houseListTask.getStatus() == AsyncTask.Status.RUNNING) {
			new_houseListTask.cancel(true);
		}
		new_houseListTask = new NewHouseListTask();
		new_houseListTask.execute();
	}

	private void initProjNames() {
		// Unlike the list task, a pending project task is cancelled as well, so at most one
		// project request is queued.
		if (mProjNamesAsycnTask != null
				&& (mProjNamesAsycnTask.getStatus() == AsyncTask.Status.RUNNING || mProjNamesAsycnTask.getStatus() == AsyncTask.Status.PENDING)) {
			mProjNamesAsycnTask.cancel(true);
		}

		mProjNamesAsycnTask = new ProjNamesAsycnTask();
		mProjNamesAsycnTask.execute();
	}

	/**
	 * Builds the menu data once; the null and size checks keep repeated calls from adding
	 * duplicate entries.
	 */
	private void initKuaiShai() {
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		if (zaiXian_selects == null) {
			zaiXian_selects = new ArrayList<Integer>();
			zaiXian_selects.add(0, -1);
			zaiXian_selects.add(1, -1);
			zaiXian_selects.add(2, -1);
		}
		if (zaiXian_item.size() == 0) {
			List<String> refreshItem = Arrays.asList(mContext.getResources().getStringArray(R.array.manager_house_fresh));
			ArrayList<MenuItem> All_refreshItem = new ArrayList<MenuItem>();
			for (String name : refreshItem) {
				All_refreshItem.add(new MenuItem(false, name, null));
			}
			// The online entry carries the refresh sub-options from R.array.manager_house_fresh
			// and the pending entry has none; their order (0 online, 1 pending) is what onClick
			// writes into zaiXian_selects[0].
			zaiXian_item.add(new MenuItem(true, "在线房源", All_refreshItem));
			zaiXian_item.add(new MenuItem(false, "待发房源", null));
		}
		if (leiXing_selects == null) {
			leiXing_selects = new ArrayList<Integer>();
			leiXing_selects.add(0, -1);
		}
		if (leiXing_item.size() == 0) {
			String[] houseTypeList = getHouseTypeList();
			for (String name : houseTypeList) {
				leiXing_item.add(new MenuItem(false, name, null));
			}
		}
		if (louPan_selects == null) {
			louPan_selects = new ArrayList<Integer>();
			louPan_selects.add(0, -1);
		}
		if (huXing_selects == null) {
			huXing_selects = new ArrayList<Integer>();
			huXing_selects.add(0, -1);
		}
	}

	private void initListener() {
		ll_zaixian.setOnClickListener(this);
		ll_leixing.setOnClickListener(this);
		ll_loupan.setOnClickListener(this);
		ll_huxing.setOnClickListener(this);
		ll_kuaishai_zhezhao.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		ll_header_middle_newhouse.setOnClickListener(this);
	}

	private void initView() {
		ll_zaixian = (LinearLayout) findViewById(R.id.ll_zaixian);
		ll_leixing = (LinearLayout) findViewById(R.id.ll_leixing);
		ll_loupan = (LinearLayout) findViewById(R.id.ll_loupan);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);

		ll_kuaishai_zhezhao = (LinearLayout) findViewById(R.id.ll_kuaishai_zhezhao);
		ll_kuaishai = (LinearLayout) findViewById(R.id.ll_kuaishai);
		rl_bottom_fabuliang = (RelativeLayout) findViewById(R.id.rl_bottom_fabuliang);

		ll_header_middle_newhouse = (LinearLayout) findViewById(R.id.ll_header_middle_newhouse);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_zaixian = (TextView) findViewById(R.id.tv_zaixian);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_loupan = (TextView) findViewById(R.id.tv_loupan);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_nohouselist = (TextView) findViewById(R.id.tv_nohouselist);
		tv_fabuliang = (TextView) findViewById(R.id.tv_fabuliang);

		v_zaixian = (View) findViewById(R.id.v_zaixian);
		v_leixing = (View) findViewById(R.id.v_leixing);
		v_loupan = (View) findViewById(R.id.v_loupan);
		v_huxing = (View) findViewById(R.id.v_huxing);

		lv_newhouse = (ListView) findViewById(R.id.lv_newhouse);

		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
	}

	/**
	 * Dispatches header, retry, filter and overlay clicks; each filter column first works out
	 * which entry to preselect from the current Sift before opening its menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry panel: closes any open menu and requests the list and bound projects again.
		case R.id.ll_error:
			dismissPopFragment();
			initHouseList();
			initProjNames();
			mApp.getUserInfoDataManager().updateHouseDetail();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_middle_newhouse:
			dismissPopFragment();
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出售新房房源列表页", "点击", "发布");

			// An ispay value of "0" blocks publishing with a toast; request code 3000 makes
			// onActivityResult reload projects, and result 3001 reloads the tab.
			if ("0".equals(mApp.getUserInfo().ispay)) {
				Utils.toast(mContext, "您未购买此套餐，请先到购买产品/我的-我的钱包中购买");
				return;
			}

			isSecond = false;
			Intent intent = new Intent();
			intent.setClass(mContext, NHHouseInputActivity.class);
			if (sift != null)
				intent.putExtra("fromlogicPurpose", Tools.getPurpose(sift.purpose));

			intent.putExtra("currentBang", 1);
			startActivityForResult(intent, 3000);
			break;
		case R.id.ll_header_right:
			Intent intent1 = new Intent(this, OrderRefreshActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_zaixian:

			initMenuZaiXianItem();
			// On the online tab slot 1 is derived from sift.refreshtype: empty or "全部" gives 0,
			// "今日未刷" gives 1, "今日已刷" gives 2; any other value leaves the earlier index. On the
			// pending tab slot 1 is -1 so no sub item is marked.
			if (currentFlag == 1) {
				zaiXian_selects.set(0, 0);
				if (StringUtils.isNullOrEmpty(sift.refreshtype)) {
					zaiXian_selects.set(1, 0);
				} else if ("全部".equals(sift.refreshtype)) {
					zaiXian_selects.set(1, 0);
				} else if ("今日未刷".equals(sift.refreshtype)) {
					zaiXian_selects.set(1, 1);
				} else if ("今日已刷".equals(sift.refreshtype)) {
					zaiXian_selects.set(1, 2);
				}
			} else if (currentFlag == 2) {
				zaiXian_selects.set(0, 1);
				zaiXian_selects.set(1, -1);
			}

			showFragmentMenu(zaiXian_item, 3, backgrounds, "第一列", zaiXian_selects, 1);
			break;
		case R.id.ll_leixing:
			// Empty purpose selects entry 0; otherwise the last entry whose name equals
			// sift.purpose is chosen, and with no match the previous index stays.
			if (StringUtils.isNullOrEmpty(sift.purpose)) {
				leiXing_selects.set(0, 0);
			} else {
				for (int i = 0; i < leiXing_item.size(); i++) {
					if (sift.purpose.equals(leiXing_item.get(i).getName())) {
						leiXing_selects.set(0, i);
					}
				}
			}
			showFragmentMenu(leiXing_item, 1, backgrounds, "第二列", leiXing_selects, 2);
			break;
		case R.id.ll_loupan:
			// The project menu is rebuilt from listProjNames only on the online tab; indexOf
			// yields -1 when the chosen project is no longer in the list.
			if (currentFlag == 1) {
				initLouPanItems();
				if (selectProjName != null) {
					louPan_selects.set(0, louPan_item.indexOf(new MenuItem(false, selectProjName.projname, null)));
				} else {
					louPan_selects.set(0, 0);
				}
				// The toast appears only when no menu is open, so tapping the column to close a
				// menu does not repeat it.
				if (listProjNames.size() == 0 && popMenuFragment == null) {
					Utils.toast(mContext, "您没有认证楼盘，请申请认证");
				}
				showFragmentMenu(louPan_item, 1, backgrounds, "第三列", louPan_selects, 3);
			} else {
				louPan_item.clear();
				louPan_item.add(new MenuItem(false, "全部楼盘", null));
				louPan_selects.set(0, 0);
				if (listProjNames.size() == 0 && popMenuFragment == null) {
					Utils.toast(mContext, "您没有认证楼盘，请申请认证");
				}
				showFragmentMenu(louPan_item, 1, backgrounds, "第三列", louPan_selects, 3);
			}
			break;
		case R.id.ll_huxing:
			initHuXingItems();
			if (StringUtils.isNullOrEmpty(sift.room)) {
				huXing_selects.set(0, 0);
			} else {
				for (int i = 0; i < huXing_item.size(); i++) {
					if (sift.room.equals(huXing_item.get(i).getName())) {
						huXing_selects.set(0, i);
					}
				}
			}
			showFragmentMenu(huXing_item, 1, backgrounds, "第四列", huXing_selects, 4);
			break;
		case R.id.ll_kuaishai_zhezhao:
			dismissPopFragment();
			break;
		default:
			break;
		}
	}

	private void initMenuZaiXianItem() {
		List<String> refreshItem = Arrays.asList(mContext.getResources().getStringArray(R.array.manager_house_fresh));
		ArrayList<MenuItem> All_refreshItem = new ArrayList<MenuItem>();
		for (String name : refreshItem) {
			All_refreshItem.add(new MenuItem(false, name, null));
		}
		zaiXian_item.clear();
		zaiXian_item.add(new MenuItem(true, "在线房源", All_refreshItem));
		zaiXian_item.add(new MenuItem(false, "待发房源", null));
	}

	/**
	 * Toggles a pop-up menu for one filter column: the same line closes it; another line builds a
	 * fresh PopMenuFragment with items, selection and listener, swaps it into
	 * popFragment_kuaishai, marks that column's indicator and shows the tap-to-close overlay.
	 * Exceptions are swallowed after currentLine has already been set.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				mFragmentTransaction = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new PopMenuSelectListener());

					mFragmentTransaction.replace(R.id.popFragment_kuaishai, popMenuFragment).commitAllowingStateLoss();

					switch (line) {
					case 1:
						v_zaixian.setVisibility(View.VISIBLE);
						break;
					case 2:
						v_leixing.setVisibility(View.VISIBLE);
						break;
					case 3:
						v_loupan.setVisibility(View.VISIBLE);
						break;
					case 4:
						v_huxing.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					ll_kuaishai_zhezhao.setVisibility(View.VISIBLE);

				} else {
					// When a menu for another column is open, the old fragment is removed in the
					// same transaction as the replace, and all four indicators are hidden before
					// the new one is shown.
					mFragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;

					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);

					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new PopMenuSelectListener());
					mFragmentTransaction.replace(R.id.popFragment_kuaishai, popMenuFragment).commitAllowingStateLoss();

					v_zaixian.setVisibility(View.INVISIBLE);
					v_leixing.setVisibility(View.INVISIBLE);
					v_loupan.setVisibility(View.INVISIBLE);
					v_huxing.setVisibility(View.INVISIBLE);

					switch (line) {
					case 1:
						v_zaixian.setVisibility(View.VISIBLE);
						break;
					case 2:
						v_leixing.setVisibility(View.VISIBLE);
						break;
					case 3:
						v_loupan.setVisibility(View.VISIBLE);
						break;
					case 4:
						v_huxing.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					ll_kuaishai_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Closes the open menu, hides indicators and overlay and resets currentLine, so the next tap
	 * on any column opens a menu; with no menu open it does nothing.
	 */
	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();

			v_zaixian.setVisibility(View.INVISIBLE);
			v_leixing.setVisibility(View.INVISIBLE);
			v_loupan.setVisibility(View.INVISIBLE);
			v_huxing.setVisibility(View.INVISIBLE);

			ll_kuaishai_zhezhao.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;

		}
	}

	/**
	 * Receives the chosen menu entries, updates the Sift and header labels, and reloads through
	 * siftR; both getSelects callbacks are left empty so only getValue acts.
	 */
	class PopMenuSelectListener implements PopMenuViewOnSelectListener {
		@Override
		public void getValue(ArrayList allName, String title, int line) {
			dismissPopFragment();
			// The first element is a comma-joined string of the chosen names, top level first; for
			// the online column it is split into the top entry and the refresh sub-option.
			String[] allNames = ((String) allName.get(0)).split(",");
			switch (line) {
			case 1:
				if ("待发房源".equals(allNames[0])) {
					if (currentFlag == 1) {
						currentFlag = 2;
					}
					// initSiftTextViews replaces the Sift with a new one and resets all labels, so
					// switching to pending drops every earlier filter before the empty strings are
					// set.
					initSiftTextViews();
					sift.order = "";
					sift.refreshtype = "";
					sift.projname = "";
					sift.room = "";
					tv_leixing.setText("类型");
					tv_loupan.setText("楼盘");
					tv_huxing.setText("户型");
					siftR();
					rl_bottom_fabuliang.setVisibility(View.VISIBLE);
					tv_zaixian.setText("待发房源");
					
				} else if ("在线房源".equals(allNames[0])) {
					if (currentFlag == 2) {
						currentFlag = 1;
					}
					// Switching to online also starts from a fresh Sift, keeping only the chosen
					// refresh option. Label example: a sub-option "今日未刷" gives charAt(2) and
					// charAt(3), that is "未刷", so the label reads "在线未刷"; "全部" gives "在线全部".
					initSiftTextViews();
					sift.order = "默认排序";
					sift.refreshtype = allNames[1];
					sift.room = "";
					tv_huxing.setText("户型");

					siftR();
					rl_bottom_fabuliang.setVisibility(View.VISIBLE);
					if ("全部".equals(allNames[1])) {
						tv_zaixian.setText("在线全部");
					} else {
						String allStr = allNames[1];
						tv_zaixian.setText("在线" + allStr.charAt(2) + allStr.charAt(3));
					}
				}
				break;
			case 2:
				sift.purpose = allNames[0];
				sift.room = "";
				siftR();
				if (!"全部".equals(allNames[0])) {
					tv_leixing.setText(allNames[0]);
				} else {
					tv_leixing.setText("类型");
				}
				tv_huxing.setText("户型");
				break;
			// Choosing "全部楼盘" clears the project filter; any other name is stored both in the Sift
			// and as selectProjName so the next menu open can preselect it.
			case 3:
				if ("全部楼盘".equals(allNames[0])) {
					sift.projname = "";
					selectProjName = null;
					tv_loupan.setText("楼盘");
				} else {
					sift.projname = allNames[0];
					// Names of four or more characters are cut to their first three plus "...",
					// e.g. a five-character name shows three characters and the dots.
					if (allNames[0].length() >= 4) {
						String allLoupan = allNames[0];
						String shortLoupan = allLoupan.substring(0, 3);
						tv_loupan.setText(shortLoupan + "...");
					} else {
						tv_loupan.setText(allNames[0]);
					}
					selectProjName = new XFProjName(allNames[0]);
				}
				sift.room = "";
				siftR();
				tv_huxing.setText("户型");
				break;
			// siftR runs while sift.room still holds the chosen name, so the request is built with
			// it, "全部户型" included; only afterwards is room cleared for the "全部户型" case.
			case 4:
				sift.room = allNames[0];
				siftR();
				if (!"全部户型".equals(allNames[0])) {
					tv_huxing.setText(allNames[0]);
				} else {
					sift.room = "";
					tv_huxing.setText("户型");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String allSelectedName) {

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {

		}
	}

	/**
	 * Resets the project selection, creates an empty Sift and restores the four default column
	 * labels; it does not reload the list.
	 */
	private void initSiftTextViews() {
		selectProjName = null;
		sift = new Sift();

		tv_zaixian.setText("在线房源");
		tv_leixing.setText("类型");
		tv_loupan.setText("楼盘");
		tv_huxing.setText("户型");
	}

	/**
	 * Replaces only null fields with defaults; empty strings set by the menu handlers stay empty.
	 * The defaults are labels that NewHouseListTask maps to server values through the parallel
	 * string arrays.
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

	private String[] getHouseTypeList() {
		return getResources().getStringArray(R.array.purpose_new_house);
	}

	/**
	 * Always places "全部楼盘" at index 0, so entry i+1 is the i-th bound project.
	 */
	private void initLouPanItems() {
		louPan_item.clear();
		louPan_item.add(new MenuItem(false, "全部楼盘", null));
		if (listProjNames != null && listProjNames.size() > 0) {
			for (XFProjName pn : listProjNames) {
				louPan_item.add(new MenuItem(false, pn.projname, null));
			}
		}
	}

	private void initHuXingItems() {
		String[] roomStyles = getRoomStyleList();
		huXing_item = new ArrayList<MenuItem>();
		for (String name : roomStyles) {
			huXing_item.add(new MenuItem(false, name, null));
		}
	}

	/**
	 * Both tabs use R.array.manager_house_type; any flag other than 1 or 2 yields null.
	 */
	private String[] getRoomStyleList() {
		return currentFlag == 1 ? getResources().getStringArray(R.array.manager_house_type) : currentFlag == 2 ? getResources().getStringArray(
				R.array.manager_house_type) : null;
	}

	/**
	 * Example: housecurrent "3" and houselimit "20" give "发布量：3条/20条"; if either is null both
	 * numbers show as "?".
	 */
	private void setUserInfoData(UserInfo info) {
		boolean isLimit = info.houselimit != null && info.housecurrent != null;
		if (isLimit) {
			tv_fabuliang.setText("发布量：" + info.housecurrent + "条/" + info.houselimit + "条");
		} else {
			tv_fabuliang.setText("发布量：?条/?条");
		}
	}

	/**
	 * Builds two share texts from the row: content, a compact line of district, area, project,
	 * layout, size, price and link, and content1, a sentence naming the agent and the same
	 * details. Empty fields are skipped, but once any of room, hall or washroom is set, missing
	 * parts of the layout print as 0. The result goes to the static
	 * PolymerizationHouseActivity.shareRealization, which must be created first.
	 */
	private void setShareInfo(HouseList newHouse_list) {
		Share shareinfo;
		String content2;
		String content1;
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();

		sb2.append("房天下开放平台：");
		sb1.append("经纪人");
		sb1.append(AgentApp.getSelf().getUserInfo().agentname);
		sb1.append("向您推荐一套");

		if (!StringUtils.isNullOrEmpty(newHouse_list.district)) {
			sb2.append(newHouse_list.district + " ");
		} else {
			sb2.append("");
		}
		if (!StringUtils.isNullOrEmpty(newHouse_list.comarea)) {
			sb2.append(newHouse_list.comarea + " ");
			sb1.append(newHouse_list.comarea + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(newHouse_list.projname)) {
			sb2.append(newHouse_list.projname + " ");
			sb1.append(newHouse_list.projname + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("的房源，");
		// Example: room "3", hall "2", toilet "1" give "3室2厅1卫 " in content and "3室2厅1卫," in
		// content1; with room empty but hall set it becomes "0室2厅...".
		if (!StringUtils.isNullOrEmpty(newHouse_list.room) || !StringUtils.isNullOrEmpty(newHouse_list.hall)
				|| !StringUtils.isNullOrEmpty(newHouse_list.washroom)) {

			if (!StringUtils.isNullOrEmpty(newHouse_list.room)) {
				sb2.append(newHouse_list.room + "室");
				sb1.append(newHouse_list.room + "室");
			} else {
				sb2.append("0室");
				sb1.append("0室");
			}

			if (!StringUtils.isNullOrEmpty(newHouse_list.hall)) {
				sb2.append(newHouse_list.hall + "厅");
				sb1.append(newHouse_list.hall + "厅");
			} else {
				sb2.append("0厅");
				sb1.append("0厅");
			}

			if (!StringUtils.isNullOrEmpty(newHouse_list.toilet)) {
				sb2.append(newHouse_list.toilet + "卫 ");
				sb1.append(newHouse_list.toilet + "卫" + ",");
			} else {
				sb2.append("0卫 ");
				sb1.append("0卫" + ",");
			}
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(newHouse_list.buildingarea)) {
			sb2.append(newHouse_list.buildingarea + "平米 ");
			sb1.append(newHouse_list.buildingarea + "平米" + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}

		// The price is appended with pricetype directly after it, without a separator.
		if (!StringUtils.isNullOrEmpty(newHouse_list.price)) {
			sb2.append(newHouse_list.price + newHouse_list.pricetype);
			sb1.append("房主报价" + newHouse_list.price + newHouse_list.pricetype + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");

		if (!StringUtils.isNullOrEmpty(newHouse_list.houseshareurl)) {
			sb2.append(newHouse_list.houseshareurl);
			sb1.append(newHouse_list.houseshareurl);
		} else {
			sb2.append("");
			sb1.append("");
		}
		content2 = sb2.toString();
		content1 = sb1.toString();

		shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;
		if (!StringUtils.isNullOrEmpty(newHouse_list.photourl)) {
			shareinfo.imageurl = newHouse_list.photourl;
		}
		if (!StringUtils.isNullOrEmpty(newHouse_list.houseshareurl)) {
			shareinfo.shareurl = newHouse_list.houseshareurl;
		}
		if (!StringUtils.isNullOrEmpty(newHouse_list.boardtitle)) {
			shareinfo.subject = newHouse_list.boardtitle;
		} else {
			shareinfo.subject = "";
		}
		shareinfo.id = newHouse_list.houseid;
		PolymerizationHouseActivity.shareRealization.setShareInfo(shareinfo);
	}

	/**
	 * isSearch is set so returning from the editor keeps the loaded pages; onActivityResult
	 * reloads the tab only on result code 3001.
	 */
	private void editDetail(HouseList newHouse_list) {
		isSecond = false;
		isSearch=true;
		Intent intent = new Intent();
		intent.setClass(mContext, NHUpdatesActivity.class);
		intent.putExtra("city", mApp.getUserInfo().city);
		intent.putExtra("houseid", newHouse_list.houseid);
		intent.putExtra("flag", currentFlag);
		intent.putExtra("purpose", Tools.getPurpose(newHouse_list.purpose));
		intent.putExtra("newcode", newHouse_list.projcode);
		startActivityForResult(intent, 3000);

	}

	/**
	 * Asks for confirmation of one operation on a listing. A position of -1 stands for every id
	 * collected in _ids for the current tab; otherwise the given houseid is sent.
	 */
	private void setDialog(final int code, final String houseid, final int position) {

		String message = "";

		switch (code) {
		case F_FRESH:
			message = "您确定要刷新选中的房源吗？";
			break;
		case F_PUBLISH:
			message = "您确定要发布选中的房源吗？";
			break;
		case F_PUBLISH_CANCEL:
			message = "您确定要下架选中的房源吗？";
			break;
		case F_DELETE:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		default:
	
			break;
		}

		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						case F_FRESH:
							map.put("messagename", "refreshhouse");
							break;
						case F_PUBLISH:
							map.put("messagename", "releasehouse");
							map.put("action", "releasehouse");
							break;
						case F_PUBLISH_CANCEL:
							map.put("messagename", "releasehouse");
							map.put("action", "unreleasehouse");
							break;
						case F_DELETE:
							map.put("messagename", "deletehouse");
							break;
						default:
							break;
						}
						if (position == -1) {
							// List.toString gives "[a, b, c]"; stripping the brackets and ", "
							// turns it into "a,b,c".
							map.put("houseid", _ids.get(currentFlag).toString().replace("[", "").replace("]", "").replace(", ", ","));
						} else {
							map.put("houseid", houseid);
						}
						// The page index is reset before the request, and for every code but
						// refresh the list reload starts right away, alongside the action request
						// rather than after it.
						_pageindex.put(currentFlag, 1);
						new NewHouseResultTask(code, position).execute(map);
						if (code != F_FRESH) {
							initHouseList();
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

	/**
	 * Fetches one page of the current tab with the current Sift. Both isCancel and the progress
	 * dialog belong to this single run; cancelling the dialog marks the run so its result is
	 * thrown away.
	 */
	private class NewHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		private boolean isCancel;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nohouselist.setVisibility(View.GONE);
			dialog = Utils.showProcessDialog(mContext);
			// Cancelling the progress dialog hides the list and makes the retry panel clickable;
			// onPostExecute then shows the panel for a first page.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					ll_error.setClickable(true);
					tv_nohouselist.setVisibility(View.GONE);
					lv_newhouse.setVisibility(View.GONE);
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			if (isCancel)
				return null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetNewHouseList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("housetype", "cs");
				if (sift != null) {
					map.put("projname", sift.projname);
					map.put("houseid", sift.houseid);
					map.put("purpose", Tools.getPurpose(sift.purpose));
					// Display labels are turned into server values by position: the index of
					// sift.refreshtype in R.array.manager_house_fresh selects the entry at the
					// same index in R.array.manager_house_fresh_value; room works the same way
					// with the house-type arrays. This relies on fillSift having replaced nulls.
					map.put("refreshtype",
							getResources().getStringArray(R.array.manager_house_fresh_value)[IntentUtils.getItem(
									getResources().getStringArray(R.array.manager_house_fresh), sift.refreshtype)]);
					map.put("room", getResources().getStringArray(R.array.manager_house_type_value)[IntentUtils.getItem(
							getResources().getStringArray(R.array.manager_house_type), sift.room)]);
					map.put("order", sift.order);
				}
				// Page size 20 is what the paging in onPostExecute and the scroll listener count
				// against.
				map.put("pagesize", "20");
				map.put("pageindex", _pageindex.get(currentFlag) + "");
				map.put("verifycode", mApp.getUserInfo().verifycode);

				// Both branches send the current flag as its decimal string.
				if (currentFlag == 1) {
					map.put("flag", "1");
				} else {
					map.put("flag", currentFlag + "");
				}

				return AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs after initHouseList cancels the task; only a first-page request hides the list, so
		 * already shown pages stay visible.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (_pageindex.get(currentFlag) == null || _pageindex.get(currentFlag) == 1) {
				ll_error.setClickable(true);
				tv_nohouselist.setVisibility(View.GONE);
				lv_newhouse.setVisibility(View.GONE);
			}

		}

		/**
		 * Dismisses the dialog, ignores runs the user cancelled, and otherwise either shows the
		 * empty text, merges the page into houseMap, or shows the retry panel (first page) or a
		 * toast (later pages) on failure.
		 */
		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (isCancel) {
				if (_pageindex.get(currentFlag) == null || _pageindex.get(currentFlag) == 1) {
					ll_error.setVisibility(View.VISIBLE);
					ll_error.setClickable(true);
					tv_nohouselist.setVisibility(View.GONE);
					lv_newhouse.setVisibility(View.GONE);
				}
				return;
			}
			// Any answered request, successful or not, clears the pending flag; the first-page
			// failure branch sets it back to true.
			_isResquest.put(currentFlag, false);
			if (result != null && "1".equals(result.result)) {
				try {
					ll_error.setVisibility(View.GONE);
					// A count that is not numeric throws here and the whole success branch is
					// skipped by the empty catch.
					Integer count = Integer.valueOf(result.count);
					_countMap.put(currentFlag, count);

					if (count == 0) {
						tv_nohouselist.setVisibility(View.VISIBLE);
						ll_kuaishai.setVisibility(View.VISIBLE);
						rl_bottom_fabuliang.setVisibility(View.GONE);
						// checkSift picks the message: with any filter active a no-match text is
						// shown, otherwise a tab-specific message that the agent has no listings.
						if (checkSift()) {
							if (currentFlag == 1) {
								if (StringUtils.isNullOrEmpty(sift.projname) && (sift.purpose == null || "全部".equals(sift.purpose))) {
									if ("今日已刷".equals(sift.refreshtype)) {
										tv_nohouselist.setText("无符合条件的房源");
									} else if ("今日未刷".equals(sift.refreshtype)) {
										tv_nohouselist.setText("无符合条件的房源");
									} else {
										tv_nohouselist.setText("无符合条件的房源");
									}
								} else {
									tv_nohouselist.setText("无符合条件的房源");
								}
							} else {
								if (StringUtils.isNullOrEmpty(sift.projname) && (sift.purpose == null || "全部".equals(sift.purpose))) {
									tv_nohouselist.setText("无符合条件的房源");
								} else {
									tv_nohouselist.setText("无符合条件的房源");
								}
							}
						} else {
							if (currentFlag == 1) {
								tv_nohouselist.setText("您暂时还没有房源\n您只需要发布一条房源即可为您展示");
							} else {
								tv_nohouselist.setText("您还没有待发布房源");
							}
						}
						lv_newhouse.setVisibility(View.GONE);
						rl_bottom_fabuliang.setVisibility(View.GONE);
					} else {
						tv_nohouselist.setVisibility(View.GONE);
						lv_newhouse.setVisibility(View.VISIBLE);
						ll_kuaishai.setVisibility(View.VISIBLE);
						rl_bottom_fabuliang.setVisibility(View.VISIBLE);

						// Page 1 replaces the tab's list with the result list; later pages are
						// appended only while fewer rows than count are held.
						if (_pageindex.get(currentFlag) == 1) {
							houseMap.put(currentFlag, (ArrayList<HouseList>) result.getList());
						} else if (houseMap.get(currentFlag).size() < count) {
							houseMap.get(currentFlag).addAll(result.getList());
						}

						// Paging example with count 45: page 1 holds 20 rows and moves the index
						// to 2, page 2 holds 40 and moves it to 3, page 3 reaches 45 on a later
						// page, shows the all-loaded toast and leaves the index at 3. When count
						// fits in one page the index still moves to 2, but the scroll listener
						// stops because rows already equal the total.
						if (houseMap.get(currentFlag).size() == count && 1 != _pageindex.get(currentFlag)) {
							Utils.toast(mContext, "全部加载完成");
						} else {
							_pageindex.put(currentFlag, _pageindex.get(currentFlag) + 1);
						}
						adapter.update(houseMap.get(currentFlag));
					}
				} catch (Exception e) {
				}

			} else {
				// A failed or missing result on the first page shows the retry panel and hides the
				// list, filters and footer; a failed later page keeps the list and only reports
				// the error.
				if (_pageindex.get(currentFlag) == null || _pageindex.get(currentFlag) == 1) {
					_isResquest.put(currentFlag, true);
					lv_newhouse.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					ll_error.setClickable(true);
					tv_nohouselist.setVisibility(View.GONE);
					ll_kuaishai.setVisibility(View.GONE);
					rl_bottom_fabuliang.setVisibility(View.GONE);
				} else {
					lv_newhouse.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					ll_kuaishai.setVisibility(View.VISIBLE);
					rl_bottom_fabuliang.setVisibility(View.VISIBLE);
					ll_error.setClickable(false);
					tv_nohouselist.setVisibility(View.GONE);
					if (result == null) {
						Utils.toast(mContext, "网络连接异常，请检查网络");
					} else {
						Utils.toast(mContext, result.message);
					}
				}
			}
		}
	}

	/**
	 * True when any filter differs from its "all" value: a room other than "全部户型", any project, a
	 * refresh type or purpose other than "全部", or a house id.
	 */
	private boolean checkSift() {
		boolean z = false;
		if (sift != null) {
			if (!StringUtils.isNullOrEmpty(sift.room) && !"全部户型".equals(sift.room)) {
				z = true;
			} else if (!StringUtils.isNullOrEmpty(sift.projname)) {
				z = true;
			} else if (!StringUtils.isNullOrEmpty(sift.refreshtype) && !"全部".equals(sift.refreshtype)) {
				z = true;
			} else if (!StringUtils.isNullOrEmpty(sift.purpose) && !"全部".equals(sift.purpose)) {
				z = true;
			} else if (!StringUtils.isNullOrEmpty(sift.houseid)) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * Example: purpose "住宅", room "2", hall "1", area "89", price "300" give "2室1厅  |  89平  |
	 * 300" followed by pricetype with all spaces removed; other purposes omit the layout part.
	 */
	private String getRoom(HouseList houseList) {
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
	 * Applies a filter change to the current tab only: fills Sift defaults, clears that tab's
	 * page, rows, ids, position and total, and reloads page one; the other tab's data stays.
	 */
	private void siftR() {
		fillSift();
		_pageindex.put(currentFlag, 1);
		houseMap.put(currentFlag, new ArrayList<HouseList>());
		_ids.put(currentFlag, new ArrayList<String>());
		_positon.put(currentFlag, null);
		_countMap.put(currentFlag, 0);
		rl_bottom_fabuliang.setVisibility(View.VISIBLE);
		initHouseList();
	}

	/**
	 * Request code 3000 comes from publish, edit and the detail screen; projects are always
	 * reloaded, and result code 3001 also clears and reloads the current tab. forBack is cleared
	 * so the resume that follows keeps the filter labels.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		forBack = false;
		switch (requestCode) {
		case 3000:
			initProjNames();
			if (resultCode == 3001) {
				_pageindex.put(currentFlag, 1);
				houseMap.put(currentFlag, new ArrayList<HouseList>());
				_ids.put(currentFlag, new ArrayList<String>());
				_positon.put(currentFlag, null);
				_countMap.put(currentFlag, 0);
				initHouseList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds size to the stored current-listing count and notifies observers; example "3" plus 1
	 * becomes "4". A null or non-numeric count throws inside the try, so nothing is updated.
	 */
	private void setHouseLimit(int size) {
		try {
			mUserInfo.housecurrent = String.valueOf(Integer.valueOf(mUserInfo.housecurrent) + size);
			mApp.getUserInfoDataManager().notifyObservers(mUserInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the list area after a row was removed or changed: with no rows it shows the empty
	 * text, unless no response has arrived yet for the tab; with rows it shows the list and hides
	 * the empty text and retry panel.
	 */
	private void noData() {
		if (houseMap.get(currentFlag) == null || houseMap.get(currentFlag).size() == 0) {
			if (_isResquest.get(currentFlag)) {
				tv_nohouselist.setVisibility(View.GONE);
			} else {
				ll_error.setVisibility(View.GONE);
				ll_error.setClickable(false);
				tv_nohouselist.setVisibility(View.VISIBLE);
				if (currentFlag == 1) {
					if (!StringUtils.isNullOrEmpty(sift.refreshtype) && sift.refreshtype.contains("未刷")) {
						tv_nohouselist.setText("无符合条件的房源");
					} else if (!StringUtils.isNullOrEmpty(sift.refreshtype) && sift.refreshtype.contains("已刷")) {
						tv_nohouselist.setText("无符合条件的房源");
					} else {
						tv_nohouselist.setText("无符合条件的房源");
					}
				} else {
					tv_nohouselist.setText("无符合条件的房源");
				}
			}
			lv_newhouse.setVisibility(View.GONE);
		} else {
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nohouselist.setVisibility(View.GONE);
			lv_newhouse.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds HouseList rows for the current tab and loads further pages from the scroll listener;
	 * the tab is read from currentFlag at bind time, so the same adapter draws both tabs
	 * differently.
	 */
	class NewHouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {

		public NewHouseListAdapter(Context context, List<HouseList> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			// Standard holder reuse: views are looked up once per inflated row and stored as the
			// tag, then reused when the ListView recycles the row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.newhouse_list_item, null);
				holder.tv_puttop_new = (TextView) convertView.findViewById(R.id.tv_puttop_new);
				holder.iv_pic_new = (ImageView) convertView.findViewById(R.id.iv_pic_new);
				holder.tv_pic_new = (TextView) convertView.findViewById(R.id.tv_pic_new);
				holder.tv_name_new = (TextView) convertView.findViewById(R.id.tv_name_new);
				holder.iv_free_new = (ImageView) convertView.findViewById(R.id.iv_free_new);
				holder.iv_you_new = (ImageView) convertView.findViewById(R.id.iv_you_new);
				holder.iv_jian_new = (ImageView) convertView.findViewById(R.id.iv_jian_new);
				holder.tv_purpose_new = (TextView) convertView.findViewById(R.id.tv_purpose_new);
				holder.tv_projname_new = (TextView) convertView.findViewById(R.id.tv_projname_new);

				holder.tv_room_new = (TextView) convertView.findViewById(R.id.tv_room_new);
				holder.tv_state_new = (TextView) convertView.findViewById(R.id.tv_state_new);
				holder.tv_time_new = (TextView) convertView.findViewById(R.id.tv_time_new);
				holder.tv_hits_new = (TextView) convertView.findViewById(R.id.tv_hits_new);
				holder.tv_refresh_new = (TextView) convertView.findViewById(R.id.tv_refresh_new);
				holder.tv_state_over_btn_new = (TextView) convertView.findViewById(R.id.tv_state_over_btn_new);

				holder.rl_share_new = (RelativeLayout) convertView.findViewById(R.id.rl_share_new);
				holder.rl_xiajia_new = (RelativeLayout) convertView.findViewById(R.id.rl_xiajia_new);
				holder.rl_refresh_new = (RelativeLayout) convertView.findViewById(R.id.rl_refresh_new);

				holder.ll_tobepublished_new = (LinearLayout) convertView.findViewById(R.id.ll_tobepublished_new);

				holder.rl_delete_new = (RelativeLayout) convertView.findViewById(R.id.rl_delete_new);
				holder.rl_edit_new = (RelativeLayout) convertView.findViewById(R.id.rl_edit_new);
				holder.rl_publish_new = (RelativeLayout) convertView.findViewById(R.id.rl_publish_new);

				holder.ll_online_new = (LinearLayout) convertView.findViewById(R.id.ll_online_new);

				holder.ll2_new = (LinearLayout) convertView.findViewById(R.id.ll2_new);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			newHouse_list = mValues.get(position);
			// Only the last row shows ll2_new.
			if (position == getCount() - 1) {
				holder.ll2_new.setVisibility(View.VISIBLE);
			} else {
				holder.ll2_new.setVisibility(View.GONE);
			}
			// A missing, empty or "0" image count shows the no-picture icon with "0".
			if ("0".equals(newHouse_list.imagecount) || StringUtils.isNullOrEmpty(newHouse_list.imagecount)) {
				holder.iv_pic_new.setImageResource(R.drawable.picno);
				holder.tv_pic_new.setText("0");
			} else {
				holder.iv_pic_new.setImageResource(R.drawable.piccount);
				holder.tv_pic_new.setText(newHouse_list.imagecount);
			}

			// Badges show only on the online tab, and the isavgref badge takes priority over
			// isorder when both are "1".
			if ("1".equals(newHouse_list.isavgref) && currentFlag == 1) {
				holder.tv_state_over_btn_new.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn_new.setText("已委托");
			} else if ("1".equals(newHouse_list.isorder) && currentFlag == 1) {
				holder.tv_state_over_btn_new.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn_new.setText("已预约");
			} else {
				holder.tv_state_over_btn_new.setVisibility(View.INVISIBLE);
			}

			holder.tv_name_new.setText(newHouse_list.boardtitle);
			holder.tv_purpose_new.setText("[" + newHouse_list.purpose + "]");
			holder.tv_projname_new.setText(newHouse_list.projname);

			// Yesterday's hits are shown for every tab but pending, with the number coloured
			// through Html.fromHtml.
			if (currentFlag != 2 && !StringUtils.isNullOrEmpty(newHouse_list.hits)) {
				holder.tv_hits_new.setVisibility(View.VISIBLE);
				holder.tv_hits_new.setText(Html.fromHtml("&nbsp;&nbsp;昨日" + "<font color='#ff7800'>" + newHouse_list.hits + "</font>次点击  "));
			} else {
				holder.tv_hits_new.setVisibility(View.INVISIBLE);
			}

			holder.tv_room_new.setText(getRoom(newHouse_list));
			if (currentFlag == 1) {
				holder.tv_state_new.setVisibility(View.GONE);
				// Dates arrive with a "T" between date and time; replacing it gives the
				// "yyyy-MM-dd HH:mm:ss" form the helpers and the parser below expect.
				holder.tv_time_new.setText("更新 " + StringUtils.getRefreshDate1(newHouse_list.registdate.replace("T", " ")));
			} else if (currentFlag == 2) {
				holder.tv_state_new.setVisibility(View.GONE);
				holder.tv_time_new.setText("录入  " + StringUtils.getRefreshDate1(newHouse_list.inserttime.replace("T", " ")));
			}

			if (currentFlag == 1) {
				holder.ll_online_new.setVisibility(View.VISIBLE);
				holder.ll_tobepublished_new.setVisibility(View.GONE);
			} else if (currentFlag == 2) {
				holder.ll_online_new.setVisibility(View.GONE);
				holder.ll_tobepublished_new.setVisibility(View.VISIBLE);
			}

			// On the online tab the date part of registdate is compared with today's date: the
			// same day hides the refresh tag, a different day shows "今日未刷"; an unparseable date
			// hides it.
			if (currentFlag == 1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date parse = sdf.parse(newHouse_list.registdate.replace("T", " "));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String itemDate = sdf1.format(parse);
					String currentDate = sdf1.format(new Date());

					if (itemDate.equals(currentDate)) {
						holder.tv_refresh_new.setVisibility(View.INVISIBLE);
					} else {
						holder.tv_refresh_new.setVisibility(View.VISIBLE);
						holder.tv_refresh_new.setText("今日未刷");
					}

				} catch (ParseException e) {
					e.printStackTrace();
					holder.tv_refresh_new.setVisibility(View.INVISIBLE);
				}

			} else {
				holder.tv_refresh_new.setVisibility(View.INVISIBLE);
			}

			handle(convertView, position, holder,newHouse_list);
			return convertView;
		}

		/**
		 * Listeners are set again on each bind because recycled views would otherwise keep
		 * handlers holding an earlier row's item and position.
		 */
		private void handle(View convertView, final int position, ViewHolder holder, final HouseList newHouse_list) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSearch = false;
					isSecond = false;
					Intent intent = new Intent(mContext, NewHouseDetailActivity.class);
					intent.putExtra("activitynamefrom", getClass().getSimpleName());
					intent.putExtra("houselist", newHouse_list);
					intent.putExtra("currentBang", 1);
					intent.putExtra("position", position);
					intent.putExtra("city", mApp.getUserInfo().city);
					intent.putExtra("houseid", newHouse_list.houseid);
					intent.putExtra("newcode", newHouse_list.projcode);
					intent.putExtra("flag", currentFlag);
					intent.putExtra("houseurl", newHouse_list.houseurl);
					intent.putExtra("htype", "cs");
					intent.putExtra("purpose", Tools.getPurpose(newHouse_list.purpose));
					intent.putExtra("titile",newHouse_list.projname);

					// The detail screen opens only from the online tab; on the pending tab the
					// intent is built but not started.
					if (currentFlag == 1) {
						startActivityForResult(intent, 3000);
					}
				}
			});

			holder.rl_delete_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDialog(F_DELETE, newHouse_list.houseid, position);
				}
			});

			holder.rl_publish_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the id for ShareSucessActivity, which NewHouseResultTask opens after
					// a successful publish.
					houseid=newHouse_list.houseid;
					setDialog(F_PUBLISH, newHouse_list.houseid, position);
				}
			});

			holder.rl_edit_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editDetail(newHouse_list);
				}
			});

			holder.rl_xiajia_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDialog(F_PUBLISH_CANCEL, newHouse_list.houseid, position);
				}
			});

			holder.rl_share_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ShareRealization must be assigned before setShareInfo, which writes into
					// it, and before shareDetail; isSearch and forBack keep the list and labels
					// when the share screen returns.
					isSearch = true;
					forBack = false;
					PolymerizationHouseActivity.shareRealization = new ShareRealization((Activity) mContext, "cs", currentFlag, "2");
					setShareInfo(newHouse_list);
					PolymerizationHouseActivity.shareRealization.shareDetail("");
					isSecond = true;
				}
			});

			holder.rl_refresh_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the pending tab this button publishes instead of refreshing.
					if (currentFlag == 1) {
						setDialog(F_FRESH, newHouse_list.houseid, position);
					} else if (currentFlag == 2) {
						houseid=newHouse_list.houseid;
						setDialog(F_PUBLISH, newHouse_list.houseid, position);
					}
				}
			});

		}

		/**
		 * Paging trigger, checked only when scrolling stops; example: 20 rows loaded, total 45,
		 * first visible 12 and 8 children give 12 + 8 >= 20, and since 20 < 45 the next page is
		 * requested.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = view.getFirstVisiblePosition();
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// load the next page once the last item is visible
				if (view.getChildCount() + first >= getCount() && _countMap.get(currentFlag) != null) {
					try {
						if (getCount() < _countMap.get(currentFlag)) {
							initHouseList();
						}
					} catch (Exception e) {
					}

				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		public class ViewHolder {
			public TextView tv_puttop_new, tv_pic_new, tv_name_new, tv_purpose_new, tv_projname_new;
			public TextView tv_room_new, tv_state_new, tv_time_new, tv_hits_new;
			public TextView tv_refresh_new, tv_state_over_btn_new;
			public ImageView iv_pic_new, iv_free_new, iv_you_new, iv_jian_new;
			public LinearLayout ll2_new, ll_online_new, ll_tobepublished_new;
			public RelativeLayout rl_share_new, rl_xiajia_new, rl_refresh_new, rl_publish_new, rl_delete_new, rl_edit_new;
		}
	}

	/**
	 * Loads the projects the agent is bound to, which feed the project filter menu on the online
	 * tab.
	 */
	public class ProjNamesAsycnTask extends AsyncTask<String, Void, QueryResult<XFProjName>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network the task is cancelled before it starts, so onPostExecute is
			// skipped and listProjNames keeps its previous contents.
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.toast(mContext, "网络不可用！");
				cancel(false);
			}
		}

		@Override
		protected QueryResult<XFProjName> doInBackground(String... params) {
			QueryResult<XFProjName> pn = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentBindProj");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Only bindings with status "1" are requested.
			map.put("status", "1");

			try {
				pn = AgentApi.getQueryResultByPullXml(map, "xfagentbindproj", XFProjName.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pn;
		}

		/**
		 * On "1" with projects, the list replaces listProjNames and the menu and its preselection
		 * are rebuilt; "1" without projects and "-101" take the returned list as is; other codes
		 * only store the message, and a null result shows a failure toast.
		 */
		@Override
		protected void onPostExecute(QueryResult<XFProjName> result) {
			super.onPostExecute(result);
			if (result != null) {
				mLoupan_result_code = result.result;
				if ("1".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						listProjNames = result.getList();
						if (listProjNames.size() > 0) {
							initLouPanItems();
							if (selectProjName != null) {
								louPan_selects.set(0, louPan_item.indexOf(new MenuItem(false, selectProjName.projname, null)));
							} else {
								louPan_selects.set(0, 0);
							}
						}
					} else {
						listProjNames = result.getList();
					}
				} else if ("-101".equals(result.result)) {
					listProjNames = result.getList();
				} else {
					mLoupan__error_message = result.message;
				}
			} else {
				Utils.toast(mContext, "网络请求失败！");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Shows a one-button message dialog; used for server replies after a refresh and for failed
	 * operations.
	 */
	private void setDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create();
		dialog.show();
	}

	/**
	 * Sends one listing operation and patches the in-memory lists on success. flag is the
	 * operation code from setDialog, not the tab; position is the row index, or -1 for all
	 * collected ids.
	 */
	private class NewHouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		private Dialog mDialog;
		private boolean isCancel;
		private int flag;
		private int position;
		private HashMap<String, String> map1;

		public NewHouseResultTask(int flag, int position) {
			super();
			this.flag = flag;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@Override
		protected ResultMessage doInBackground(HashMap<String, String>... params) {
			ResultMessage result = null;
			if (isCancel)
				return null;
			try {
				// The caller's map already holds messagename, action and houseid; common account
				// fields are added here, with the tab read from currentFlag when the task runs.
				HashMap<String, String> map = params[0];
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("flag", currentFlag + "");
				map.put("housetype", "cs");
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("houseid", StringUtils.getset(map.get("houseid")));
				// The final parameter map is kept so onPostExecute can check which message was
				// sent.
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
			mDialog.dismiss();
			// A run the user cancelled from the dialog shows nothing further.
			if (isCancel)
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					switch (flag) {
					// The row is removed by its int index, then the adapter and empty state are
					// refreshed.
					case F_DELETE:
						_positon.put(currentFlag, null);
						houseMap.get(currentFlag).remove(position);
						adapter.update(houseMap.get(currentFlag));
						noData();
						Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
						break;
					case F_FRESH:
						mApp.getUserInfoDataManager().notifyObservers(mUserInfo);
						setDialog(result.message);
						// Refresh records a "houseid|yyyy-MM-dd" key for today in the
						// "items_refresh" preferences; on the online tab the row's registdate is
						// set to now so its refresh tag hides when redrawn. A failed lookup is
						// swallowed and the editor is still committed.
						SharedPreferences.Editor editor = getSharedPreferences("items_refresh", MODE_PRIVATE).edit();
						HouseList selectHouse = null;
						try {
							selectHouse = houseMap.get(currentFlag).get(position);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							editor.putBoolean(selectHouse.houseid + "|" + sdf.format(new Date()), true);
							if (currentFlag == 1) {
								SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf111.format(new Date());
							}
						} catch (Exception e) {

						}

						editor.commit();

						noData();
						adapter.notifyDataSetChanged();
						break;
					// Publish raises the current count by one, stamps the row with the current
					// time and moves it from the current list into the online list, but only when
					// the online list already has rows; an empty online list is left for its next
					// load.
					case F_PUBLISH:
						setHouseLimit(1);
						_positon.put(currentFlag, null);
						HouseList h = houseMap.get(currentFlag).get(position);
						SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						h.registdate = sdf111.format(new Date());
						if (houseMap.get(1).size() > 0) {
							h.hits = "0";
							houseMap.get(1).add(h);
						}
						houseMap.get(currentFlag).remove(position);
						adapter.update(houseMap.get(currentFlag));
						noData();
						initProjNames();
						Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
						// setDialog always sends "releasehouse" for F_PUBLISH, so this opens the
						// share-success screen with the stored houseid after each successful
						// publish.
						if (map1.get("messagename").equals("releasehouse")) {
							forBack = false;
							Intent intent = new Intent();
							intent.putExtra("isWireless", false);
							intent.putExtra("houseid", houseid);
							intent.putExtra("flag", 1);
							intent.putExtra("purpose", Tools.getPurpose(h.purpose));
							intent.putExtra("htype", "cs");
							intent.putExtra("solrinor", "solrinor");
							intent.setClass(mContext, ShareSucessActivity.class);
							startActivity(intent);
						}
						break;
					// Taking a listing offline copies the row into the pending list only when that
					// list already has rows, before removal is attempted from the current list.
					case F_PUBLISH_CANCEL:
						_positon.put(currentFlag, null);
						if (houseMap.get(2).size() > 0)
							houseMap.get(2).add(houseMap.get(currentFlag).get(position));
						if (houseMap.get(currentFlag).size() > 0 && houseMap.get(currentFlag).contains(position))
							houseMap.get(currentFlag).remove(position);
						adapter.update(houseMap.get(currentFlag));
						noData();
						initProjNames();
						Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
					// Every successful operation asks the user-info manager to refresh its house
					// figures.
					mApp.getUserInfoDataManager().updateHouseDetail();
				} else {
					setDialog(result.message);
				}
			} else {
				Utils.toast(mContext, "操作失败");
			}
		}

	}

}
