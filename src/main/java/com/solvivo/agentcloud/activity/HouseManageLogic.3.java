package com.solvivo.agentcloud.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * House list management logic: setup of views and listeners, list loading,
 * per-tab selection state and the resume/pause lifecycle.
 */
public class HouseManageLogic {
	RadioGroup ws;
	RadioButton ws1;
	RadioButton ws2;
	AgentApp mApp;
	BaseFragmentActivity activity;

	LinearLayout ll_back;
	LinearLayout ll_all;
	LinearLayout ll_refresh;
	LinearLayout ll_cancel;
	LinearLayout ll_delete;
	private CheckBox check_all;
	TextView btn_all;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private ImageView iv_header_right;
	Button bt_gobuy;
	TextView btn_refresh;
	TextView btn_cancel;

	TextView tv_nodata;
	TextView btn_delete;
	ListView lv_list;
	HouseListAdapter adapter;
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	TextView tv_count;
	TextView tv_jiayou;

	private SharedPreferences preferences;
	private SimpleDateFormat sdf;

	String agentid;
	String city;
	String housetype;

	String houseid;

	String verifycode;
	UserInfo userInfo;
	public int currentFalg = 1;
	public int currentBang = 1;
	private boolean isSecond;
	private boolean isSearch = false;
	private boolean forBack = true;
	private ShareRealization shareRealization;

	private class UserInfoObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			userInfo = (UserInfo) data;
			setUserInfoData(userInfo);
		}
	}

	/**
	 * The "items_refresh" preferences keep state for one calendar day only. When the stored day
	 * differs from today (yyyy-MM-dd) or is missing, every key is cleared and only today's date is
	 * written back.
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
	 * The order matters: initViews must run before the tab radio buttons are touched. mApp must be
	 * set first, because initViews already reads the user info from it.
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

		// The tab also fixes the share type: tab 1 uses "2" and anything else uses "3". request()
		// repeats this pairing.
		if (currentBang == 1) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		mApp.getUserInfoDataManager().addObserver(new UserInfoObserver());
		userInfo = mApp.getUserInfo();

		// These placeholders show until UserInfoObserver delivers real counts.
		tv_count.setText("发布量：?条/?条");
		tv_jiayou.setText("加油包：?条/?条");
		initFr();
		initSiftTextViews();
	}

	/**
	 * Popups are dismissed on pause. A RuntimeException here is ignored, so a failed dismiss
	 * cannot stop the pause.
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
	public void onResume() {
		if (isSecond) {
			shareRealization.onResume();
		}
		// onPause and onstop clear forBack. The first resume after them only sets it again, and
		// the sift labels are rebuilt only on a resume that did not follow a pause or stop.
		if (forBack) {
			initSiftTextViews();
		} else {
			forBack = true;
		}
		// A return from search skips the reset and reload once, so the search result stays on
		// screen. The flag is cleared at once, so the next resume reloads normally.
		if (isSearch) {
			isSearch = false;
		} else {
			initData();
			// When the second tab is active and the account has no wireless access ("0" or "2"),
			// nothing is requested, and the block below shows the no-permission view instead of
			// the list.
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
			lv_list.setVisibility(View.VISIBLE);
			if (currentFalg == 1
					|| currentFalg == 3
					|| currentFalg == 2
					|| currentFalg == 4) {

				// This relies on initData having filled houseMap for keys 1 to 4. A missing key
				// would throw a NullPointerException here.
				if (houseMap.get(currentFalg).size() > 0) {
					rl_count.setVisibility(View.VISIBLE);
				} else {
					rl_count.setVisibility(View.GONE);
				}
			}
			activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
		}

		// The refresh is started before observers are told about the current user info, so
		// UserInfoObserver redraws from the cached data first.
		mApp.getUserInfoDataManager().updateHouseDetail();
		mApp.getUserInfoDataManager().notifyObservers(mApp.getUserInfo());
	}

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

		// The sales contact is shown only if both name and phone are present. Otherwise the
		// service phone is shown, if there is one; if neither exists, the text is left unchanged.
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
		lv_check_hint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any pick from the hint list first clears this tab's previous selection, so
				// choosing a block replaces the earlier choice instead of adding to it.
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
					// Position 0 is "select all", so list entry n maps to rows (n-1)*20 up to
					// n*20-1; entry 2 selects rows 20..39. The loop bound also stops at the list
					// size, so a last partial block such as rows 40..44 of 45 is taken as is.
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
				// A new refresh filter restarts paging, so results under the new filter are not
				// appended to pages loaded under the old one.
				_pageindex.put(currentFalg, 1);
				getHouseList();
			}
		});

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
		iv_ws_no.setOnClickListener(onClicker);

		bt_bulkoprations.setOnClickListener(onClicker);
		iv_sort.setOnClickListener(onClicker);
	}

	/**
	 * Each call makes a new adapter bound to the current tab's list. The adapter also handles
	 * scrolling, which lets it drive paging for that tab.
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
	 * Resets the per-tab state for tab keys 1 to 5. Code elsewhere calls get(currentFalg) on these
	 * maps without a null check, so this must run before any tab is used. It runs on every resume
	 * that is not returning from a search, so selections and loaded pages are dropped each time.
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
			// The saved position starts as null, not 0, so readers must handle a missing value.
			_positon.put(i, null);
			_positions.put(i, new ArrayList<Integer>());
		}
	}

	/**
	 * Switching the sort or filter restarts this tab at page 1 and drops its checked rows and ids,
	 * so old positions cannot refer to rows from a different result set.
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
				// A new empty list is stored just before the size check, so the check always
				// passes and a reload always follows. Any exception here is swallowed, leaving the
				// tab partly reset.
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				if (houseMap.get(currentFalg).size() == 0) {
					getHouseList();
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the hint entries that the hint list's click handler reads by position: entry 0 is
	 * "select all", then one entry per block of 20. With 45 houses this gives "all (45)", "1 to
	 * 20", "21 to 40" and "41 to 45".
	 */
	private void computeCheckPage() {
		mStrings.clear();
		int allcount = houseMap.get(currentFalg).size();
		int page = allcount / 20;
		mStrings.add("选择全部（" + allcount + "）");
		switch (page) {
		// Fewer than 20 houses gives a single block from 1 to the count. With no houses this still
		// adds a "1 to 0" entry.
		case 0:
			mStrings.add("选择第1到" + allcount + "条");
			break;

		default:
			// An exact multiple of 20 has no partial last block, so the loop stops before index
			// page. With 40 houses it adds "1 to 20" and "21 to 40".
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
						// This holds the remainder, not the block end; the label adds i * 20 back
						// to it, so 45 houses give a last entry of "41 to 45".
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

	private Button bt_bulkoprations;
	private List<String> mStrings = new ArrayList<String>();
	View ll_bottom;
	View ll_error;
	View refresh_pop;
	ListView lv_refresh_pop;
	ListView lv_check_hint;
	public String sharetype = "";

	Sift sift;
	private RelativeLayout rl_count;

	private int currentTag = 0;
	private LinearLayout ll_group1;
	private LinearLayout ll_group2;
	private LinearLayout ll_group3;
	private LinearLayout ll_group4;

	private TextView tv_first;
	private TextView tv_second;
	private TextView tv_third;
	private TextView tv_forth;

	private View v_first;
	private View v_second;
	private View v_third;
	private View v_forth;

	private LinearLayout ll_sift_zhezhao;
	private LinearLayout ll_4sift;
	private TextView rl_ws_no_limit;
	private ImageView iv_ws_no;
	private ImageView iv_sort;
	private TextView rl_ws_no_tel;

	private void setHouseLimit(int size) {
		try {
			// Adds size to the published count, which may be negative. If housecurrent is null or
			// not a number, the exception is swallowed and nothing changes or is announced.
			int currentlimit = Integer.valueOf(userInfo.housecurrent);
			userInfo.housecurrent = currentlimit + size + "";
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}

	}
}
