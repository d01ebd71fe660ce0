package com.solvivo.agent.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class HouseManageLogicNew {

	BaseFragmentActivity activity;
	// 新版提示所有房源统计
	LinearLayout ll_all; // 全部
	boolean isHits = false;
	boolean share = false;
	private boolean isSecond;
	public String sharetype = "";
	private ShareRealization shareRealization;
	private SharedPreferences preferences;
	private SimpleDateFormat sdf;

	HouseListAdapter adapter;
	HouseListTask houseListTask;
	String agentid;
	String city;
	String houseid;
	String housetype;
	String verifycode;
	UserInfo userInfo;
	Sift sift;
	PopupWindow popupWindow;
	View refresh_pop;
	ListView lv_refresh_pop;
	ListView lv_check_hint;
	ListView lv_list;
	TextView btn_all;
	TextView btn_cancel;
	TextView btn_delete;
	TextView btn_refresh;
	TextView tv_count;
	TextView tv_jiayou;
	TextView tv_nodata;
	LinearLayout ll_back;
	LinearLayout ll_cancel;
	LinearLayout ll_delete;
	LinearLayout ll_refresh;
	View ll_bottom;
	View ll_error;
	RadioGroup ws;
	RadioButton ws1;
	RadioButton ws2;
	private ImageView iv_sort;
	private RelativeLayout rl_count;
	private LinearLayout ll_4sift;
	private LinearLayout ll_sift_zhezhao;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private TextView tv_header_right;
	// 筛选控件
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
	public int currentFalg = 1;
	public int currentBang = 1;
	private boolean isSearch = false;
	private boolean forBack = true;

	// 设置UserInfo属性的Observer对象
	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			userInfo = (UserInfo) data;
			setUserInfoData(userInfo);
		}
	}

	// 删除控件
	private CheckBox check_all;
	private ImageView iv_ws_no;
	// 无线搜房帮功能开通中
	private TextView rl_ws_no_limit, rl_ws_no_tel;
	Button bt_gobuy;
	private Button bt_bulkoprations;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	/**
	 * A value of 1 marks the select-all button as available. The hint list sets it to 2 after a
	 * selection.
	 */
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>(); // 1->全选按钮可选状态

	/**
	 * Every tab starts as true in initData.
	 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>(); // 用来判断是否加载过了

	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	private String[] orderArray = new String[] { "北京", "上海", "广州", "深圳" };
	AgentApp mApp;

	/**
	 * mApp must be assigned before initViews, because initViews reads the user's sales and service
	 * phone numbers from it.
	 */
	public void init(String housetype, AgentApp mApp) {
		this.housetype = housetype;
		this.mApp = mApp;
		initViews();
		// sharetype follows the selected tab: "2" for currentBang 1 and "3" otherwise. request()
		// applies the same mapping.
		if (currentBang == 1) {
			ws1.setChecked(true);
			sharetype = "2";
		} else {
			ws2.setChecked(true);
			sharetype = "3";
		}
		// Each call to init registers another observer. Every later notifyObservers call then
		// reaches all of them.
		mApp.getUserInfoDataManager().addObserver(new UserInfoObserver());

		// 更新发布量和加油包
		mApp.getUserInfoDataManager().updateHouseTrueCount();

		userInfo = mApp.getUserInfo();
		// 统计值初始化为未知
		tv_count.setText("发布量：" + "?" + "条/?条");
		tv_jiayou.setText("加油包：" + "?" + "条/?条");

		initFr();
		initSiftTextViews();

	}

	public HouseManageLogicNew(BaseFragmentActivity activity) {
		this.activity = activity;

		preferences = activity.getSharedPreferences("items_refresh", Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String actiontime = preferences.getString("refresh_date", null);
		// The "items_refresh" store only holds data for the current day. When the saved
		// "refresh_date" is missing or is not today's yyyy-MM-dd string, every key is cleared and
		// today's date is written back. Anything stored here is therefore discarded at the first
		// construction on a new day.
		if (actiontime == null || !actiontime.equals(sdf.format(new Date()))) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putString("refresh_date", sdf.format(new Date()));
			editor.commit();
		}
	}

	public void onPause() {
		UtilsLog.i("listen", "------tv_first" + tv_first.getText().toString() + "-" + housetype);
		// The dismiss calls may run before the popups exist or after they are gone. Any
		// RuntimeException they throw is ignored, so pausing always completes.
		try {
			// Leaving for a share sets forBack to false, so the next onResume keeps the current
			// sift labels.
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
		forBack = false;
	}

	public void onResume() {
		// shareRealization is only used when isSecond is set.
		if (isSecond) {
			shareRealization.onResume();
		}
		AgentApp.getSelf().ClearAllNotify();
		// forBack is true except right after onstop or a return from sharing. In those cases the
		// sift labels are kept once, and the flag is reset to true for the next resume.
		if (forBack) {
			initSiftTextViews();
		} else {
			forBack = true;
		}

		// isSearch skips a single reload. When it is set, the existing data and list are kept, and
		// the flag is cleared so that the next resume reloads normally.
		if (isSearch) {
			isSearch = false;
		} else {
			initData();
			request();
		}

		// The values "0" and "2" both count as not opened for wireless. In that case the wireless
		// tab (currentBang 2) shows only the not-opened panel. The buy button appears only when
		// ishaswsfb is "1".
		if (mApp.getUserInfo().isopenwireless != null
				&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp.getUserInfo().isopenwireless.equals("2"))) {
			// 未开通无线
			if (currentBang == 2) {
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
			if ((currentFalg == 1 || currentFalg == 3 || currentFalg == 2 || currentFalg == 4)) {
				// The lookup for the current tab relies on initData having filled houseMap. That
				// does not happen on a resume where isSearch skipped the reload.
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
		// Observers receive the current user info right away, without waiting for the update
		// requested on the line above.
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
		lv_check_hint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The previous selection for this tab is always wiped first, so choosing a block
				// replaces the old choice instead of adding to it. Note that the _checkState
				// entries set by earlier choices are not cleared here.
				_allSelect.put(currentFalg, 2);
				_positions.get(currentFalg).clear();
				_ids.get(currentFalg).clear();
				lv_check_hint.setVisibility(View.GONE);
				// Position 0 selects every loaded house. Position n (n ≥ 1) selects the block from
				// (n-1)*20 up to, but not including, n*20, capped by the loaded size. For example,
				// position 2 selects indexes 20..39, and with 30 houses loaded it selects 20..29.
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

		// The popup offers three choices in this order: all, not refreshed today, and refreshed
		// today. The list positions must stay in step with the switch cases below.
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
				// Changing the refresh filter restarts paging for the current tab from page 1 and
				// cancels any load still running.
				if (houseListTask != null) {
					houseListTask.cancel(true);
				}
				// Page index 1 is the first page. initData uses the same starting value for every
				// tab.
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

		ll_sift_zhezhao = (LinearLayout) activity.findViewById(R.id.ll_sift_zhezhao);
		ll_sift_zhezhao.setOnClickListener(onClicker);
		ll_4sift = (LinearLayout) activity.findViewById(R.id.ll_4sift);
		iv_ws_no = (ImageView) activity.findViewById(R.id.iv_ws_no);
		iv_ws_no.setOnClickListener(onClicker);

		bt_bulkoprations.setOnClickListener(onClicker);
		iv_sort.setOnClickListener(onClicker);

	}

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
		// Any earlier load is cancelled before the new one starts. This keeps a late result from
		// overwriting the list for the tab now shown.
		if (houseListTask != null) {
			houseListTask.cancel(true);
		}
		houseListTask = new HouseListTask();
		// The task is always created, but it only runs for the first tab, or for the wireless tab
		// when isopenwireless is "1". Otherwise houseListTask holds a task that was never
		// executed.
		if (currentBang==1 || (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1"))) {
			houseListTask.execute();
		}

	}

	private void initData() {
		city = userInfo.city;
		agentid = userInfo.agentid;
		verifycode = userInfo.verifycode;
		isHits = isHits();
		// Tab 2 never uses the hits setting, whatever the city.
		if (currentFalg == 2) {
			isHits = false;
		}
		// Tabs are keyed 1 to 5, and every per-tab map gets a fresh entry for each key. Code that
		// calls get(currentFalg) on these maps relies on this having run, otherwise the lookup
		// returns null. Calling this method also throws away all loaded houses, selections and
		// page positions.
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
	 * This returns true only when the user's city exactly matches one of the entries in
	 * orderArray. If city is null, the result is false.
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

}
