/*
 * Shows an agent's rental listings as a paged list with two tabs: whole houses (checkId_TOP 所有房源)
 * and sublet rooms (分租房源). The filter fields (region, price, area, floor, status, sort and others)
 * are shared by both tabs. initMoRen resets them, initSearch fills them from the search screen's
 * result, and the pop-up menu listener changes them one filter at a time. Each change resets page
 * to 1 and starts MyAsyncTask or MyRoomTask according to checkId_TOP. Each task builds a request
 * map from the fields, fetches in the background, then on the UI thread replaces or appends rows,
 * adds or removes the load-more footer and advances page. The select lists, popMenuFragment and
 * currentLine carry highlight state into the menus and track which menu is open.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.Rent_MyFangJian;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 租房-房源管理
 */
public class EB_Rent_FangYuanGuanLiActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * Progress dialog for first-page loads; both tasks show it only when none is showing and
	 * dismiss it on finish or cancel.
	 */
	private Dialog dialog;
	/**
	 * Application object that supplies the city, agent id and verify code sent with every list
	 * request.
	 */
	private static AgentApp mApp;
	/**
	 * Local city database; initMore reads districts, business areas and rental area ranges from
	 * it.
	 */
	private CityDbManager manager;

	/**
	 * Header controls, shown only when the ishome extra is home; the add button also needs the
	 * user's cznewaddbuttonisopen flag to equal 1.
	 */
	LinearLayout ll_header_left_dianshang, ll_header_right_dianshang, ll_header_right_dianshang_add;
	ImageView iv_header_right_dianshang1, iv_header_right_dianshang, iv_header_left_dianshang;
	TextView tv_header_left_dianshang;

	/**
	 * Half the screen width in pixels, set by initWidth; it is both the tab underline's width and
	 * the distance the underline moves between tabs.
	 */
	private int position_one;
	RelativeLayout rent_diangshang_title, rl_middle;
	EditText et_middle;

	FrameLayout fl_popmenu;
	private ProgressBar pb_loading;
	/**
	 * One list view shared by both tabs; its adapter is swapped between myAdapter and
	 * myRoomAdapter when the tab changes.
	 */
	private NewPullToRefreshListView lv_data;
	/**
	 * The filter menu now on screen, or null when no menu is open.
	 */
	private PopMenuFragment popMenuFragment = null;

	/**
	 * Which filter bar owns the open menu: 1 region, 2 price, 3 room type or area, 4 more, and 0
	 * when none is open; a second tap on the same bar compares against this value to close the
	 * menu.
	 */
	private int currentLine = 0;
	private RelativeLayout rl_myhouse, rl_jiage, rl_huxing, rl_more;
	private TextView tv_myhouse, tv_jiage, tv_huxing, tv_morer;
	/**
	 * ll_opionmenu_top holds the house-tab filter bars and ll_opionmenu_top_room the room-tab
	 * bars; the radio group listener keeps only one of them visible.
	 */
	private LinearLayout ll_opionmenu_top, ll_opionmenu_top_room;
	private RelativeLayout rl_myhouse_room, rl_jiage_room, rl_area_room, rl_more_room;
	private TextView tv_myhouse_room, tv_jiage_room, tv_area_room, tv_morer_room;
	/**
	 * Error and empty placeholders; the three visibility helpers show at most one of them or
	 * lv_data.
	 */
	private LinearLayout ll_nodata, ll_error;
	private RadioGroup rg;// 房源/房间切换
	private RadioButton rbtn1, rbtn2;
	/**
	 * Rows behind the two adapters; a page-1 result replaces the list object and later pages
	 * append to it.
	 */
	private ArrayList<DianShang_MyFangYuan> list_My;
	private ArrayList<Rent_MyFangJian> list_MyFangJian;

	private FangJianRentAdapter myRoomAdapter;
	private FangYuanRentAdapter myAdapter;
	private boolean ishouse = true;
	private ImageView iv_bottom_line;
	private LinearLayout ll_all;
	private DisplayMetrics metrics;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Load-more footer inflated in initView; the tasks attach or detach it, and the item click
	 * listener recognises it by identity.
	 */
	private View footmore;
	private TextView tv_more, tv_nodata, tv_title_dianshang;
	/**
	 * Active tab key, either 所有房源 or 分租房源; which task runs, which menu opens, the default price
	 * range and the default sort all branch on this string.
	 */
	private String checkId_TOP = "所有房源";
	/**
	 * Overlay shown behind an open menu; tapping it closes the menu.
	 */
	private View ll_report_zhezhao;

	/**
	 * Filter values sent as request parameters; an empty string leaves that filter unset on the
	 * request.
	 */
	private String searchHouseType, district, comArea, priceFrom, priceTo, buildAreaFrom, buildAreaTo, roomCount,
			keyWordSearch, houseId, roomId, houseLeaseStatus, roomStatus, roomStyle, forward, leaseStyle, ownerPhone,
			minFloor, maxFloor, delegateType, sortField, sortType;

	private String mMinText, mMaxText;
	/**
	 * Top-level entries of the region menu; initMore gives each entry the same district and
	 * business-area subtree.
	 */
	private String[] quYu = new String[] { "我的房源", "所有房源" };
	private String[] quYu_Room = new String[] { "我的房间", "所有房间" };

	private String[] quYuZhi = new String[] { "不限", "1公里内", "2公里内", "5公里内", "10公里内" };
	/**
	 * Empty, so the price menu gets no preset items and instead shows the range held in priceFrom,
	 * priceTo, priceFromDown and priceToDown.
	 */
	private String[] rent_Price = new String[] {};
	/**
	 * Room-count labels; getValue maps them to roomCount values 1 to 6.
	 */
	private final String[] huXing = new String[] { "不限", "一居室", "二居室", "三居室", "四居室", "五居室", "五居室以上" };

	/**
	 * House sort labels; getValue stores the chosen label's index in select4 slot 1 and maps it to
	 * a sortField and sortType pair.
	 */
	private String[] paiXu = new String[] { "默认排序", "录入时间倒序", "录入时间正序", "总价由低到高", "总价由高到低", "面积由小到大", "面积由大到小" };
	private String[] paiXu_Room = new String[] { "默认排序", "录入时间倒序", "录入时间正序", "租金由低到高", "租金由高到低", "面积由小到大", "面积由大到小" };
	private String[] chaoXiang = new String[] { "不限", "南北", "东", "南", "西", "北", "东南", "东西", "东北", "西南", "西北" };
	private String[] chaoXiang_Room = new String[] { "不限", "东", "南", "西", "北" };
	/**
	 * Built-in house area labels for the More menu, used only when the city database returns no
	 * rental area keys.
	 */
	private String[] area = new String[] { "不限", "15平米以下", "15-30平米", "30-50平米", "50-70平米", "70-90平米", "90-120平米",
			"120-150平米", "150平米以上" };
	/**
	 * Only the no-limit entry; specific floors come from the custom floor entry (楼层自定义) of the
	 * More menu.
	 */
	private String[] floors = new String[] { "不限" };
	/**
	 * Status labels; their index order is what getValue writes into select4, while the status
	 * codes sent differ between houses and rooms.
	 */
	private String[] status = new String[] { "不限", "有效", "我租", "已租", "暂缓", "无效" };
	private String[] area_Name_Rent = new String[] { "不限", "15m²以下", "15-30m²", "30-50m²", "50-70m²", "70-90m²", "90-120m²",
			"120-150m²", "150m²以上" };
	/**
	 * Area choices for the room tab's area bar; getValue case 3 parses the chosen label into
	 * buildAreaFrom and buildAreaTo.
	 */
	private String[] area_Name_Rent_Room = new String[] { "不限", "10平米以下", "10-15平米", "15-20平米", "20-30平米", "30-50平米",
			"50-70平米", "70-90平米", "90平米以上" };

	/**
	 * Names of the house More submenus; initMore pairs entry i with the i-th list it builds, so
	 * this order must match those lists.
	 */
	public static String[] more = new String[] { "排序", "朝向", "面积", "楼层", "状态" };
	/**
	 * The room More menu has no area submenu, so its four names pair with the four lists in
	 * list_Room.
	 */
	public static String[] more_Room = new String[] { "排序", "朝向", "楼层", "状态" };
	/**
	 * Rental area ranges read from the city database; when non-empty they replace the built-in
	 * area labels in the house More menu.
	 */
	List<String> keys_Area;

	private SparseArray<Integer> backgrounds;

	/**
	 * Next page to request, starting at 1; it is reset to 1 for a new query and incremented after
	 * each non-empty load, so after page 1 arrives it holds 2.
	 */
	private int page = 1;
	/**
	 * Total rows the server reports for the current query; compared with PAGE_SIZE * page to
	 * decide whether the footer stays.
	 */
	private int count = 0;

	/**
	 * House region tree: mine and all at the top, each holding every district of the user's city,
	 * and each district holding its business areas.
	 */
	private ArrayList<MenuItem> menuFirstItems;// 区域的
	/**
	 * Room region tree with room labels at the top; initMore gives it the same district subtree
	 * objects as menuFirstItems.
	 */
	private ArrayList<MenuItem> menuFirstItems_room;// 房间的区域
	private ArrayList<MenuItem> menuForthItems;// 更多的二级菜单
	private ArrayList<MenuItem> menuForthItems_Room;// 更多的二级菜单
	/**
	 * Raw strings from the last region or More menu choice; getValue splits them on commas.
	 */
	private String allItem, firstItem, secondItem, thirdItem, moreC;// 存储item点击条目
	private ArrayList<String> districtList;

	/**
	 * Highlight state passed to the menus through setSelection: select1 holds top entry, district
	 * and area; select2 and select3 hold one slot each; select4 holds the chosen More submenu in
	 * slot 0 followed by per-submenu indexes. getSelect replaces all four lists.
	 */
	private ArrayList<Integer> select1 = null;
	private ArrayList<Integer> select2 = null;
	private ArrayList<Integer> select3 = null;
	private ArrayList<Integer> select4 = null;
	private ArrayList<Integer> select5 = null;
	/**
	 * Cleared to zeros by initData and passed to showDialog as its flags argument.
	 */
	private int[] flag = new int[5];

	/**
	 * Set when a search result is applied; the next menu choice then calls initMoRen first, so the
	 * search-screen filters are dropped before that menu's filter is set.
	 */
	private boolean isMoren = false;
	/**
	 * Picks the empty-list text: 无搜索结果 after a search, 暂无记录 otherwise.
	 */
	private boolean isSearch = false;
	/**
	 * true on the house tab and false on the room tab; passed to the price menu together with that
	 * tab's default range, 0 to 20000 or 0 to 4000.
	 */
	private boolean tag = true;// 价格单条唯一标识
	/**
	 * Set while onActivityResult checks a radio button, so that the tab listener skips initMoRen
	 * and keeps the filters initSearch just wrote.
	 */
	private boolean whereTag = false;

	/**
	 * The ishome extra; home shows the header bar, and a null value lets onResume resync the tabs.
	 */
	private String from;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_fangyuanguanli);
		// Views are bound first because initData attaches the adapter to lv_data and
		// registerListener wires the bound views.
		initView();

		// Content stays hidden until MyAsyncTask.onPostExecute makes it visible.
		ll_all.setVisibility(View.GONE);
		mContext = this;
		mApp = (AgentApp) getApplicationContext();
		from = getIntent().getStringExtra("ishome");
		if ("home".equals(from)) {
			rent_diangshang_title.setVisibility(View.VISIBLE);
			if ("1".equals(mApp.getUserInfo().cznewaddbuttonisopen))
				ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
			else
				ll_header_right_dianshang_add.setVisibility(View.GONE);
		} else
			rent_diangshang_title.setVisibility(View.GONE);

		// Order matters: the manager must exist before initMore queries it, and initMoRen must run
		// before the first request so that every filter field holds its default.
		manager = new CityDbManager(mContext);
		initData();
		initMoRen();
		initMore();
		registerListener();

		// The first load is always page 1 of the house tab.
		new MyAsyncTask().execute();
	}

	protected void onResume() {
		super.onResume();
		// Only when not opened from home: re-aligns the underline and the checked radio button
		// with checkId_TOP.
		if (from == null) {
			if ("所有房源".equals(checkId_TOP)) {
				typeChangeAnim(0, 0);
				rbtn1.setChecked(true);
			} else if ("分租房源".equals(checkId_TOP)) {
				typeChangeAnim(1, 1);
				rbtn2.setChecked(true);
			}
		}
	}

	private void initView() {
		// The footer is inflated here but not attached; the tasks add or remove it depending on
		// how many rows remain.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		rent_diangshang_title = (RelativeLayout) findViewById(R.id.rent_diangshang_title);

		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);

		ll_header_right_dianshang_add = (LinearLayout) findViewById(R.id.ll_header_right_dianshang_add);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);

		tv_header_left_dianshang = (TextView) findViewById(R.id.tv_header_left_dianshang);
		iv_header_left_dianshang = (ImageView) findViewById(R.id.iv_header_left_dianshang);
		iv_header_right_dianshang1 = (ImageView) findViewById(R.id.iv_header_right_dianshang1);
		iv_header_right_dianshang = (ImageView) findViewById(R.id.iv_header_right_dianshang);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		et_middle = (EditText) findViewById(R.id.et_middle);

		rl_myhouse = (RelativeLayout) findViewById(R.id.rl_myhouse);
		rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);

		tv_myhouse = (TextView) findViewById(R.id.tv_myhouse);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_morer = (TextView) findViewById(R.id.tv_morer);

		ll_opionmenu_top = (LinearLayout) findViewById(R.id.ll_opionmenu_top);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);
		fl_popmenu = (FrameLayout) findViewById(R.id.fl_popmenu);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);

		// 分租房源
		ll_opionmenu_top_room = (LinearLayout) findViewById(R.id.ll_opionmenu_top_room);
		rl_myhouse_room = (RelativeLayout) findViewById(R.id.rl_myhouse_room);
		rl_jiage_room = (RelativeLayout) findViewById(R.id.rl_jiage_room);
		rl_area_room = (RelativeLayout) findViewById(R.id.rl_area_room);
		rl_more_room = (RelativeLayout) findViewById(R.id.rl_more_room);
		tv_myhouse_room = (TextView) findViewById(R.id.tv_myhouse_room);
		tv_jiage_room = (TextView) findViewById(R.id.tv_jiage_room);
		tv_area_room = (TextView) findViewById(R.id.tv_area_room);
		tv_morer_room = (TextView) findViewById(R.id.tv_morer_room);

		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
	}

	private void initData() {
		// Builds the selection lists for the current tab, sizes the underline to half the screen
		// and attaches an empty house adapter, so lv_data has an adapter before the first result
		// arrives.
		for (int i = 0; i < flag.length; i++) {
			flag[i] = 0;
		}

		getSelect();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();

		list_My = new ArrayList<DianShang_MyFangYuan>();
		myAdapter = new FangYuanRentAdapter(mContext, list_My);
		lv_data.setAdapter(myAdapter);
	}

	/**
	 * Rebuilds every selection list from scratch, dropping earlier highlights. The status index
	 * lives in slot 5 on the house tab and in slot 4 on the room tab, and both start at 1, the
	 * index of 有效 in status, matching the default status code 1 from initMoRen.
	 */
	private void getSelect() {
		// 区域selete
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select1.add(1, 0);
		select1.add(2, 0);
		// 价格selete
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		// 户型select
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		// 更多select
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
		if (checkId_TOP.equals("所有房源"))
			select4.add(4, 0);
		else
			select4.add(4, 1);
		select4.add(5, 1);
		select4.add(6, 0);
	}

	/**
	 * 加载默认值
	 */
	private void initMoRen() {
		// Restores every filter to its default. searchHouseType 3 is the code getValue uses for
		// mine. priceFrom and priceTo only set the range shown in the price menu; priceMin and
		// priceMax are the bounds actually sent, and they start empty.
		isSearch = false;

		// A reset always restarts paging, so the next load replaces the list.
		page = 1;
		searchHouseType = "3";
		district = "";
		comArea = "";

		// The default price range and the tag flag depend on the tab: houses get 0 to 20000 with
		// tag true, rooms get 0 to 4000 with tag false.
		if (checkId_TOP.equals("所有房源")) {// 所有房源
			tag = true;
			priceFrom = "0";
			priceTo = "20000";
			priceFromDown = "";
			priceToDown = "";
		} else {// 分租房源
			tag = false;
			priceFrom = "0";
			priceTo = "4000";
			priceFromDown = "";
			priceToDown = "";
		}
		priceMin = "";
		priceMax = "";
		buildAreaFrom = "";
		buildAreaTo = "";
		roomCount = "";
		keyWordSearch = "";
		houseId = "";
		// Houses and rooms both default to status code 1, the code getValue assigns to 有效.
		houseLeaseStatus = "1";
		leaseStyle = "";
		ownerPhone = "";
		delegateType = "";
		// Default sort differs by tab: houses send 0/0 and rooms 0/1, the same pairs the 默认排序
		// branches in getValue set.
		if (checkId_TOP.equals("所有房源")) {
			sortField = "0";
			sortType = "0";
		} else {
			sortField = "0";
			sortType = "1";
		}
		minFloor = "";
		maxFloor = "";
		forward = "";

		roomId = "";
		roomStatus = "1";
		roomStyle = "";

	}

	private void registerListener() {
		// The activity handles clicks for the header, the filter bars, the error view and the
		// overlay, and onClick dispatches them by view id.
		ll_header_right_dianshang_add.setOnClickListener(this);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		lv_data.setOnItemClickListener(listener);
		ll_error.setOnClickListener(this);
		rl_myhouse.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		ll_report_zhezhao.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);

		rl_myhouse_room.setOnClickListener(this);
		rl_jiage_room.setOnClickListener(this);
		rl_area_room.setOnClickListener(this);
		rl_more_room.setOnClickListener(this);
	}

	/**
	 * Only the footer row reacts to list item clicks; house and room rows open their screens
	 * through listeners the adapters put on each row container.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The footer is found by identity; page already points one past the last loaded page,
			// so the task fetches the next one.
			if (footmore.equals(arg1)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				if (checkId_TOP.equals("分租房源")) {
					new MyRoomTask().execute();
				} else {
					new MyAsyncTask().execute();
				}
			}
		}
	};

	/**
	 * Switching tabs closes any open menu, swaps the filter bar, rebuilds highlights, moves the
	 * underline and reloads. page is 1 at that point, set by initMoRen, or by initSearch when
	 * whereTag is set.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup arg0, int checkedId) {

			switch (checkedId) {

			case R.id.rbtn1:
				checkId_TOP = "所有房源";
				tv_title_dianshang.setText("房源管理");
				tv_myhouse.setText("我的");
				tag = true;
				dismissPopFragment();
				ll_opionmenu_top.setVisibility(View.VISIBLE);
				ll_opionmenu_top_room.setVisibility(View.GONE);
				getSelect();
				typeChangeAnim(0, 0);// 移动底部指示线
				// whereTag is true only when onActivityResult checks this button after applying
				// search filters; skipping initMoRen keeps those filters for this load.
				if (!whereTag)
					initMoRen();
				new MyAsyncTask().execute();
				break;
			case R.id.rbtn2:
				checkId_TOP = "分租房源";
				tv_title_dianshang.setText("房间管理");
				tv_myhouse_room.setText("我的");
				tag = false;
				dismissPopFragment();
				ll_opionmenu_top_room.setVisibility(View.VISIBLE);
				ll_opionmenu_top.setVisibility(View.GONE);
				getSelect();
				typeChangeAnim(1, 1);// 移动底部指示线
				// The room tab gets a new room adapter on every switch; the house tab keeps
				// myAdapter, which MyAsyncTask reattaches on success.
				list_MyFangJian = new ArrayList<Rent_MyFangJian>();
				myRoomAdapter = new FangJianRentAdapter(mContext, list_MyFangJian);
				lv_data.setAdapter(myRoomAdapter);
				if (!whereTag)
					initMoRen();
				new MyRoomTask().execute();
				break;
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry reloads the current tab at the current value of page.
		case R.id.ll_error:
			if (checkId_TOP.equals("分租房源")) {
				new MyRoomTask().execute();
			} else {
				new MyAsyncTask().execute();
			}
			break;
		case R.id.rl_myhouse:
			showDialog(quYu, flag[0], "所有房源");
			break;
		case R.id.rl_jiage:
			showDialog(rent_Price, flag[1], "租金");
			break;
		case R.id.rl_huxing:
			showDialog(huXing, flag[2], "户型");
			break;
		case R.id.rl_more:
			showDialog(more, flag[3], "更多");
			break;
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;

		// 分租房源条件
		case R.id.rl_myhouse_room:
			showDialog(quYu_Room, flag[0], "分租房源");
			break;
		case R.id.rl_jiage_room:
			showDialog(rent_Price, flag[1], "租金");
			break;
		case R.id.rl_area_room:
			showDialog(area_Name_Rent_Room, flag[2], "面积");
			break;
		case R.id.rl_more_room:
			showDialog(more_Room, flag[3], "更多");
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang_add:
			// Request code 101; on RESULT_OK, onActivityResult shows and reloads the house tab.
			Intent intentAdd = new Intent(mContext, EB_Rent_HouseAddEditActivity.class);
			intentAdd.putExtra("isrent", true);
			intentAdd.putExtra("isAdd", true);
			startActivityForResult(intentAdd, 101);
			break;
		case R.id.ll_header_right_dianshang:

			// Request code 15; the search screen answers with result code 15 and passes its
			// filters as extras.
			Intent intent = new Intent(mContext, EB_Rent_FangYuanGuanLi_SearchActivity.class);
			intent.putExtra("checked", checkId_TOP);
			intent.putExtra("type", "房源管理");
			intent.putExtra("whereFrom", "rent_FangYuanGuanLiList");
			startActivityForResult(intent, 15);
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles four kinds of return: requests 1001 and 1002 reload rooms or houses when the
		// success extra is true, request 101 with RESULT_OK shows the houses, and result code 15
		// applies the search filters.
		super.onActivityResult(requestCode, resultCode, data);
		// 房间编辑返回刷新房间列表
		if (requestCode == 1001 && data != null && data.getBooleanExtra("success", false)) {
			// Back to page 1 so that the reload replaces the list rather than appending to it.
			page = 1;
			new MyRoomTask().execute();
		}
		if (requestCode == 1002 && data != null && data.getBooleanExtra("success", false)) {
			page = 1;
			new MyAsyncTask().execute();
		}
		if (101 == requestCode && RESULT_OK == resultCode) {
			if (rbtn1.isChecked()) {
				checkId_TOP = "所有房源";
				page = 1;
				new MyAsyncTask().execute();
			} else {
				checkId_TOP = "所有房源";
				page = 1;
				rbtn1.setChecked(true);
			}
		} else
			switch (resultCode) {
			case 15:
				// isMoren makes the next menu choice start from defaults, and isSearch switches
				// the empty-list text.
				isMoren = true;
				isSearch = true;

				Bundle bundle = data.getExtras();
				String choose = bundle.getString("tag");
				checkId_TOP = choose;
				if ("所有房源".equals(choose)) {
					tv_title_dianshang.setText("房源管理");
					// Order matters: initMoRen clears everything, then searchHouseType is forced
					// to 1 (all), the highlights are rebuilt, and initSearch writes the search
					// values over the defaults.
					initMoRen();
					searchHouseType = "1";
					getSelect();
					initSearch(bundle);
					// If the house tab is already showing, load at once; otherwise whereTag tells
					// the tab listener to keep these filters when the switch triggers its own
					// load.
					if (rbtn1.isChecked())
						new MyAsyncTask().execute();
					else {
						whereTag = true;
						rbtn1.setChecked(true);
					}

					// Cleared right away because setChecked runs the tab listener before
					// returning.
					whereTag = false;
					// Region highlight is set to index 1 of quYu (all), with -1 in the district
					// and business-area slots.
					select1.set(0, 1);
					select1.set(1, -1);
					select1.set(2, -1);
					tv_myhouse.setText("所有");
				} else if ("分租房源".equals(choose)) {
					tv_title_dianshang.setText("房间管理");
					// A fresh room adapter is attached before the filters are applied, so the room
					// list starts empty.
					list_MyFangJian = new ArrayList<Rent_MyFangJian>();
					myRoomAdapter = new FangJianRentAdapter(mContext, list_MyFangJian);
					lv_data.setAdapter(myRoomAdapter);
					initMoRen();
					searchHouseType = "1";
					getSelect();
					initSearch(bundle);
					if (rbtn2.isChecked())
						new MyRoomTask().execute();
					else {
						whereTag = true;
						rbtn2.setChecked(true);
					}

					whereTag = false;
					select1.set(0, 1);
					select1.set(1, -1);
					select1.set(2, -1);
					tv_myhouse_room.setText("所有");
				}
				break;
			default:
				break;
			}
	}

	private void initSearch(Bundle bundle) {
		// Turns the search screen's labels into request fields; a search always starts at page 1.
		page = 1;

		String quyu = bundle.getString("quyu");
		// Both placeholder labels mean no region filter; otherwise each half of the dash pair is
		// used unless it is 不限. For example, A-不限 gives district A and an empty comArea.
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			district = "";
			comArea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0]))
				district = "";
			else
				district = quyu.split("-")[0];
			if ("不限".equals(quyu.split("-")[1]))
				comArea = "";
			else
				comArea = quyu.split("-")[1];
		}

		// Price label parsing: 1000-2000元 gives 1000 and 2000, 500元以下 gives 0 and 500, and 3000元以上
		// gives 3000 and an empty upper bound. The 以下 test runs before the dash test.
		String price = bundle.getString("jiage");
		if ("不限".equals(price)) {
			priceMin = "";
			priceMax = "";
		} else if (price.endsWith("以下")) {
			priceMin = "0";
			priceMax = price.split("元")[0];
		} else if (price.contains("-")) {
			priceMin = price.split("-")[0];
			priceMax = price.split("-")[1].split("元")[0];
		} else if (price.endsWith("以上")) {
			priceMin = price.split("元")[0];
			priceMax = "";
		}
		// Area labels are parsed the same way with 平米 as the unit: 30-50平米 gives 30 and 50.
		String area = bundle.getString("mianji");
		if ("不限".equals(area)) {
			buildAreaFrom = "";
			buildAreaTo = "";
		} else if (area.endsWith("以下")) {
			buildAreaFrom = "0";
			buildAreaTo = area.split("平米")[0];
		} else if (area.contains("-")) {
			buildAreaFrom = area.split("-")[0];
			buildAreaTo = area.split("-")[1].split("平米")[0];
		} else if (area.endsWith("以上")) {
			buildAreaFrom = area.split("平米")[0];
			buildAreaTo = "";
		}

		// Labels are mapped to room counts 1 to 6; a label that matches none of them leaves
		// roomCount as initMoRen set it, empty.
		String huxing = bundle.getString("huxing");
		if ("不限".equals(huxing))
			roomCount = "";
		else if ("一居室".equals(huxing))
			roomCount = "1";
		else if ("两居室".equals(huxing))
			roomCount = "2";
		else if ("三居室".equals(huxing))
			roomCount = "3";
		else if ("四居室".equals(huxing))
			roomCount = "4";
		else if ("五居室".equals(huxing))
			roomCount = "5";
		else if ("五居室以上".equals(huxing))
			roomCount = "6";
		// Keyword, house id, room id and owner phone are copied exactly as the search screen sent
		// them.
		keyWordSearch = bundle.getString("projname");
		houseId = bundle.getString("et_houseid");

		roomId = bundle.getString("et_roomid");
		ownerPhone = bundle.getString("et_phoneNumber");

		String chaoxiang = bundle.getString("towords");
		if ("不限".equals(chaoxiang))
			forward = "";
		else
			forward = chaoxiang;

		// House status codes: 有效 1, 暂缓 2, 我租 3, 已租 4, 无效 5; any other label keeps the default 1.
		String zhuangtai = bundle.getString("zhuangtai");
		if ("有效".equals(zhuangtai))
			houseLeaseStatus = "1";
		else if ("暂缓".equals(zhuangtai))
			houseLeaseStatus = "2";
		else if ("我租".equals(zhuangtai))
			houseLeaseStatus = "3";
		else if ("已租".equals(zhuangtai))
			houseLeaseStatus = "4";
		else if ("无效".equals(zhuangtai))
			houseLeaseStatus = "5";

		// Lease style: 整租 (whole) is 1 and 分租 (split) is 2; otherwise it stays empty.
		if ("整租".equals(bundle.getString("rents")))
			leaseStyle = "1";
		else if ("分租".equals(bundle.getString("rents")))
			leaseStyle = "2";

		// roomStatus

		String roomzhuangtai = bundle.getString("zhuangtai_Room");

		// Rooms use a different code set: 有效 1, 我租 2, 已租 3, 暂缓 4, 无效 -1.
		if ("有效".equals(roomzhuangtai))
			roomStatus = "1";
		else if ("暂缓".equals(roomzhuangtai))
			roomStatus = "4";
		else if ("我租".equals(roomzhuangtai))
			roomStatus = "2";
		else if ("已租".equals(roomzhuangtai))
			roomStatus = "3";
		else if ("无效".equals(roomzhuangtai))
			roomStatus = "-1";

		String roomleixing = bundle.getString("roomTypes");

		// 全部 (all) means no room type filter; any other label is sent as is.
		if ("全部".equals(roomleixing))
			roomStyle = "";
		else
			roomStyle = roomleixing;

		// Floor bounds are taken directly from the typed fields.
		minFloor = bundle.getString("et_floor_min");
		maxFloor = bundle.getString("et_floor_max");

		// Delegation type: 普通委托 is 1 and 房屋银行 is 2; otherwise it stays empty.
		String delegate = bundle.getString("rent_entrust");
		if ("普通委托".equals(delegate))
			delegateType = "1";
		else if ("房屋银行".equals(delegate))
			delegateType = "2";
	}

	private void showDialog(String[] content, int flags, String title) {
		// Builds flat MenuItems from the label array and routes by title to showFragmentMenu, with
		// the item count, selection list and line number. The region and More menus use the trees
		// built in initMore instead of these items.
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < content.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}
		// All six slots use the same background drawable.
		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);
		if ("所有房源".equals(title)) {
			showFragmentMenu(menuFirstItems, 3, backgrounds, title, select1, 1);
		} else if ("分租房源".equals(title)) {
			showFragmentMenu(menuFirstItems_room, 3, backgrounds, title, select1, 1);
		} else if ("租金".equals(title)) {
			showFragmentMenu(menuItems, 8, backgrounds, title, select2, 2);
		} else if ("户型".equals(title)) {
			showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
		} else if ("面积".equals(title)) {
			showFragmentMenu(menuItems, 12, backgrounds, title, select3, 3);
		} else if ("更多".equals(title)) {
			// The More tree depends on the tab, because the room menu has no area submenu.
			if (checkId_TOP.equals("所有房源"))
				showFragmentMenu(menuForthItems, 11, backgrounds, title, select4, 4);
			else
				showFragmentMenu(menuForthItems_Room, 11, backgrounds, title, select4, 4);

		}
	}

	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		// A second tap on the same bar closes the menu, and dismissPopFragment resets currentLine
		// to 0.
		if (currentLine == line) {
			dismissPopFragment();
		} else {

			// Any other open menu is closed first, which also sets popMenuFragment back to null.
			if (popMenuFragment != null) {
				dismissPopFragment();
			}

			// Record the new owner before building, so that the next tap on this bar is seen as a
			// toggle.
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);

				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();

					// Extra arguments differ by line: region gets an int pair, More gets the floor
					// and area bounds so its custom fields can start filled, price gets both
					// ranges and the tag flag, and the rest get plain items, plus the area bounds
					// on the room tab.
					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 1, 5 });
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 5, 7 },
								minFloor, maxFloor, buildAreaFrom, buildAreaTo);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, priceFrom, priceTo,
								priceFromDown, priceToDown, tag);
					} else {
						if (checkId_TOP.equals("所有房源"))
							popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
						else
							popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, buildAreaFrom,
									buildAreaTo);
					}
					// Passes the current highlights so the menu opens with the previous choice
					// marked.
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}

					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					// commitAllowingStateLoss lets the change commit even after the activity has
					// saved its state; such a change is not restored later.
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					// Drops the old fragment in the same transaction before a new instance is
					// configured with the same arguments.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();

					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 1, 5 });
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 3, 5 },
								minFloor, maxFloor, buildAreaFrom, buildAreaTo);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, priceFrom, priceTo,
								priceFromDown, priceToDown, tag);
					} else {
						if (checkId_TOP.equals("所有房源"))
							popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
						else
							popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, buildAreaFrom,
									buildAreaTo);
					}

					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {

			}
		}
	}

	private void dismissPopFragment() {
		// Does nothing when no menu is open; otherwise removes it, hides the overlay and clears
		// currentLine, so the next bar tap opens a menu instead of closing one.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			currentLine = 0;
		}
	}

	private void getAllGone() {
		// Hides the error view, the empty view and the list; callers then show whichever applies.
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open menu and consumes the key; only with no menu open does it go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && popMenuFragment != null) {
			dismissPopFragment();
			flag = true;
		}
		return flag ? flag : super.onKeyDown(keyCode, event);

	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed close the menu before the default handling.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	protected void onPause() {
		super.onPause();
		// Closes the menu so it is not still open when the screen returns.
		dismissPopFragment();
	}

	/**
	 * 房源列表查询异步任务
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Page 1 shows a blocking progress dialog unless one is already showing or the
			// activity is finishing; later pages keep the list visible, and the footer's spinner
			// shows progress.
			if (page == 1) {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// On cancel, the dialog is removed and the error view offers a retry.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			getErrorVisible();
		}

		@Override
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(Void... params) {
			// Builds a GetLeaseHouseList request from the shared filter fields and parses
			// houseleasedetaildto elements into DianShang_MyFangYuan. Any exception is printed and
			// leaves the result null, which onPostExecute reports as a network error.
			QueryResult2<DianShang_MyFangYuan> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetLeaseHouseList");
				map.put("city", mApp.getUserInfo().city);
				map.put("pageIndex", "" + page);
				map.put("pageSize", "20");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("SearchHouseType", searchHouseType);
				map.put("District", district);
				map.put("ComArea", comArea);
				// priceMin and priceMax, not the menu ranges, are the price bounds sent; empty
				// means no bound.
				map.put("PriceFrom", priceMin);
				map.put("PriceTo", priceMax);
				map.put("BuildAreaFrom", buildAreaFrom);
				map.put("BuildAreaTo", buildAreaTo);
				map.put("RoomCount", roomCount);

				map.put("KeyWordSearch", keyWordSearch);

				map.put("HouseId", houseId);
				map.put("HouseLeaseStatus", houseLeaseStatus);
				map.put("LeaseStyle", leaseStyle);
				map.put("MinFloor", minFloor);
				map.put("MaxFloor", maxFloor);
				map.put("Forward", forward);
				map.put("OwnerPhone", ownerPhone);
				map.put("DelegateType", delegateType);
				map.put("SortField", sortField);
				map.put("SortType", sortType);
				list = AgentApi.getQueryResult2ByPullXml(map, "houseleasedetaildto", DianShang_MyFangYuan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			ll_all.setVisibility(View.VISIBLE);
			if (this.isCancelled()) {
				if (page == 1)
					getErrorVisible();

			} else {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							// A count that fails to parse keeps the previous value of count.
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (count > 0) {
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							lv_data.setVisibility(View.VISIBLE);
							lv_data.setAdapter(myAdapter);
							// A short page means no more rows, so the footer goes. A full page
							// keeps the footer only while count exceeds the rows loaded so far.
							// With a page size of 20 and count 45: page 2 gives 45 > 40, so the
							// footer stays, and a 5-row page 3 removes it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0)
									lv_data.removeFooterView(footmore);
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page)
									lv_data.addFooterView(footmore);
								else if (count <= AgentConstants.PAGE_SIZE * page)
									lv_data.removeFooterView(footmore);

								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// Page 1 replaces the adapter's list with the server's list and
							// reattaches the adapter. Later pages append to list_My, which the
							// adapter already holds.
							if (page == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_data.getFooterViewsCount() > 0)
										lv_data.removeFooterView(footmore);
								} else {
									if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page)
										lv_data.addFooterView(footmore);
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								list_My = (ArrayList<DianShang_MyFangYuan>) result.getList();
								myAdapter.setData(list_My);
								lv_data.setAdapter(myAdapter);
								lv_data.onRefreshComplete();
							} else if (page > 1) {

								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list_My.addAll(result.getList());
							}
							myAdapter.notifyDataSetChanged();

							// After an append, jumps to the first new row: page 3 with a page size
							// of 20 selects position 41.
							if (page == 1)
								lv_data.setSelection(0);
							else
								lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);


							// page advances only after a successful non-empty load.
							page++;
						} else if (count == 0) {
							// The empty view is shown and its text depends on whether the current
							// filters came from a search.
							getNoDataVisible();
							if (isSearch)
								tv_nodata.setText("无搜索结果");
							else
								tv_nodata.setText("暂无记录");

						}
					} else {
						Utils.toast(mContext, result.message);
						if (page == 1)
							getErrorVisible();
						else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}

					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1)
						getErrorVisible();
					else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	/**
	 * 房间列表查询异步任务
	 */
	public class MyRoomTask extends AsyncTask<Void, Void, QueryResult2<Rent_MyFangJian>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Unlike the house task, page 1 also hides the list and placeholders while the dialog
			// shows.
			if (page == 1) {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing())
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

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			getErrorVisible();
		}

		@Override
		protected QueryResult2<Rent_MyFangJian> doInBackground(Void... params) {
			QueryResult2<Rent_MyFangJian> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {

				map.put("messagename", "GetRoomList");
				map.put("city", mApp.getUserInfo().city);
				map.put("pageIndex", "" + page);
				map.put("pageSize", "20");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("District", district);
				map.put("ComArea", comArea);
				map.put("MinPrice", priceMin);
				map.put("MaxPrice", priceMax);
				map.put("MinRoomArea", buildAreaFrom);
				map.put("MaxRoomArea", buildAreaTo);
				map.put("KeyWordSearch", keyWordSearch);
				map.put("RoomId", roomId);

				map.put("RoomStatus", roomStatus);
				map.put("RoomType", roomStyle);

				map.put("RoomCount", roomCount);
				map.put("HouseId", houseId);
				map.put("SearchRoomHouseType", searchHouseType);
				map.put("Forward", forward);
				map.put("MinFloor", minFloor);
				map.put("MaxFloor", maxFloor);
				map.put("OwnerPhone", ownerPhone);
				map.put("DelegateType", delegateType);
				map.put("SortField", sortField);
				map.put("SortType", sortType);

				list = AgentApi.getQueryResult2ByPullXml(map, "roomitemapidto", Rent_MyFangJian.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<Rent_MyFangJian> result) {
			super.onPostExecute(result);

			if (this.isCancelled()) {
				if (page == 1)
					getErrorVisible();

			} else {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (count > 0) {
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							lv_data.setVisibility(View.VISIBLE);
							lv_data.setAdapter(myRoomAdapter);
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0)
									lv_data.removeFooterView(footmore);
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page)
									lv_data.addFooterView(footmore);
								else if (count <= AgentConstants.PAGE_SIZE * page)
									lv_data.removeFooterView(footmore);

								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							if (page == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_data.getFooterViewsCount() > 0)
										lv_data.removeFooterView(footmore);
								} else {
									if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page)
										lv_data.addFooterView(footmore);
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								// Page 1 swaps in the server's list, so later pages append to the
								// list the adapter now holds.
								list_MyFangJian = (ArrayList<Rent_MyFangJian>) result.getList();
								myRoomAdapter.setData(list_MyFangJian);
								lv_data.setAdapter(myRoomAdapter);
								lv_data.onRefreshComplete();
							} else if (page > 1) {

								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list_MyFangJian.addAll(result.getList());
							}

							myRoomAdapter.notifyDataSetChanged();

							// Same scroll rule as the house task: page 2 with a page size of 20
							// selects position 21.
							if (page == 1)
								lv_data.setSelection(0);
							else
								lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);


							page++;
						} else if (count == 0) {
							getNoDataVisible();
							if (isSearch)
								tv_nodata.setText("无搜索结果");
							else
								tv_nodata.setText("暂无记录");

						}
					} else {
						Utils.toast(mContext, result.message);
						if (page == 1)
							getErrorVisible();
						else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}

					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1)
						getErrorVisible();
					else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	// 实现接口 有点击返回值
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		public void getSelects(ArrayList<Integer> arr, int line) {

		}

		public void getSelects(ArrayList<Integer> arr, int line, String Poi) {

		}

		/**
		 * Called by the menu with the chosen values and its line. It closes the menu, drops search
		 * filters if a search was the last thing applied, updates the fields for that line, then
		 * always reloads page 1 of the current tab.
		 */
		public void getValue(ArrayList arr, String str, int line) {
			dismissPopFragment();

			// isMoren is consumed here, so only the first choice after a search resets the
			// filters.
			if (isMoren)
				initMoRen();
			isMoren = false;

			switch (line) {
			case 1:// 区域
				UtilsLog.e("info", "===Rent:" + (String) arr.get(0));
				// arr[0] joins top entry, district and business area with commas; for example
				// 所有房源,不限,不限 gives searchHouseType 1 and no region filter.
				allItem = (String) arr.get(0);
				firstItem = allItem.split(",")[0];
				secondItem = allItem.split(",")[1];
				thirdItem = allItem.split(",")[2];

				// Mine is code 3 and all is code 1 on both tabs; only the label of the matching
				// tab changes.
				if ("我的房源".equals(firstItem)) {
					tv_myhouse.setText("我的");
					searchHouseType = "3";
				}

				if ("所有房源".equals(firstItem)) {
					tv_myhouse.setText("所有");
					searchHouseType = "1";
				}

				if ("我的房间".equals(firstItem)) {
					tv_myhouse_room.setText("我的");
					searchHouseType = "3";
				}

				if ("所有房间".equals(firstItem)) {
					tv_myhouse_room.setText("所有");
					searchHouseType = "1";
				}

				if ("不限".equals(secondItem)) {
					district = "";
				} else {
					district = secondItem;
				}
				if ("不限".equals(thirdItem))
					comArea = "";
				else
					comArea = thirdItem;
				break;
			case 2:// 租金
				UtilsLog.e("info", "===租金1" + (String) arr.get(0));
				UtilsLog.e("info", "===租金2" + (String) arr.get(1));
				UtilsLog.e("info", "===租金2" + (String) arr.get(2));
				// arr[0] carries a mode. 不限 resets to the tab's defaults. 0 takes arr[1] to arr[2]
				// as the first range and sends it. 1 takes them as the second range
				// (priceFromDown/priceToDown), sends it, and returns the first range to the
				// default. 2 clears both sent bounds. For example, mode 0 with 1000 and 3000 sends
				// 1000 to 3000 and reopens the menu at that range.
				if ("不限".equals(arr.get(0))) {
					select2.set(0, 0);
					if (checkId_TOP.equals("所有房源")) {
						tag = true;
						priceFrom = "0";
						priceTo = "20000";
					} else {
						tag = false;
						priceFrom = "0";
						priceTo = "4000";
					}
					priceFromDown = "";
					priceToDown = "";
					priceMin = "";
					priceMax = "";
				}

				else if (arr.get(0).equals("0")) {
					UtilsLog.e("yqt", "0=" + arr.get(0));
					priceFrom = (String) arr.get(1);
					priceTo = (String) arr.get(2);
					priceFromDown = "";
					priceToDown = "";
					priceMin = priceFrom;
					priceMax = priceTo;
				} else if (arr.get(0).equals("1")) {
					UtilsLog.e("yqt", "1=" + arr.get(0));
					priceFromDown = (String) arr.get(1);
					priceToDown = (String) arr.get(2);
					if (checkId_TOP.equals("所有房源")) {
						tag = true;
						priceFrom = "0";
						priceTo = "20000";
					} else {
						tag = false;
						priceFrom = "0";
						priceTo = "4000";
					}
					priceMin = priceFromDown;
					priceMax = priceToDown;
				} else if (arr.get(0).equals("2")) {
					UtilsLog.e("yqt", "2=" + arr.get(0));
					if (checkId_TOP.equals("所有房源")) {
						tag = true;
						priceFrom = "0";
						priceTo = "20000";
					} else {
						tag = false;
						priceFrom = "0";
						priceTo = "4000";
					}
					priceMin = "";
					priceMax = "";
				} else {
					priceMin = "";
					priceMax = "";
				}
				break;
			case 3:
				UtilsLog.e("info", "===户型Rent" + (String) arr.get(0));
				// Room-type labels map to counts 1 to 6; unmatched labels leave roomCount
				// unchanged.
				if ("不限".equals(arr.get(0)))
					roomCount = "";
				else if ("一居室".equals(arr.get(0)))
					roomCount = "1";
				else if ("二居室".equals(arr.get(0)))
					roomCount = "2";
				else if ("三居室".equals(arr.get(0)))
					roomCount = "3";
				else if ("四居室".equals(arr.get(0)))
					roomCount = "4";
				else if ("五居室".equals(arr.get(0)))
					roomCount = "5";
				else if ("五居室以上".equals(arr.get(0)))
					roomCount = "6";

				if (checkId_TOP.equals("分租房源")) {
					if ("-1".equals(arr.get(0))) {
						select3.set(0, 0);
						buildAreaFrom = (String) arr.get(1);
						buildAreaTo = (String) arr.get(2);
					} else {
						String second = (String) arr.get(0);
						if ("不限".equals(second)) {
							buildAreaFrom = "";
							buildAreaTo = "";
						} else if (second.endsWith("平米以下")) {
							buildAreaFrom = "";
							buildAreaTo = second.split("平米")[0];
						} else if (second.endsWith("平米")) {
							buildAreaFrom = second.split("-")[0];
							buildAreaTo = second.split("-")[1].replace("平米", "");
						} else if (second.endsWith("平米以上")) {
							buildAreaFrom = second.split("平米")[0];
							buildAreaTo = "";
						}
					}
				}
				break;
			case 4:
				UtilsLog.e("info", "===更多" + (String) arr.get(0));
				// arr[0] is the submenu name followed by the value, joined by commas, for example
				// 排序,总价由低到高; the custom entries carry two values, with 空 standing for blank.
				moreC = (String) arr.get(0);
				String first = moreC.split(",")[0];
				if (checkId_TOP.equals("所有房源")) {

					// Slot 0 records the submenu index and slot 1 the label's index in paiXu.
					// House sort fields: 9 entry time, 2 price, 1 area. Per the labels, sort type
					// 1 is descending and 2 ascending; 默认排序 sends 0/0.
					if ("排序".equals(first)) {
						String second = moreC.split(",")[1];
						select4.set(0, 0);
						for (int i = 0; i < paiXu.length; i++) {
							if (second.equals(paiXu[i])) {
								select4.set(1, i);
								break;
							}
						}
						if ("录入时间倒序".equals(second)) {// 9->1
							sortField = "9";
							sortType = "1";
						} else if ("录入时间正序".equals(second)) {// 9->2
							sortField = "9";
							sortType = "2";
						} else if ("总价由低到高".equals(second)) {// 2->2
							sortField = "2";
							sortType = "2";
						} else if ("总价由高到低".equals(second)) {// 2->1
							sortField = "2";
							sortType = "1";
						} else if ("面积由小到大".equals(second)) {// 1->2
							sortField = "1";
							sortType = "2";
						} else if ("面积由大到小".equals(second)) {// 1->1
							sortField = "1";
							sortType = "1";
						} else if ("默认排序".equals(second)) {
							sortField = "0";
							sortType = "0";
						}
					} else if ("朝向".equals(first)) {
						String second = moreC.split(",")[1];
						// Orientation index goes into slot 2; 不限 clears the filter.
						select4.set(0, 1);
						for (int i = 0; i < chaoXiang.length; i++) {
							if (second.equals(chaoXiang[i])) {
								select4.set(2, i);
								break;
							}
						}
						if ("不限".equals(second))
							forward = "";
						else
							forward = second;
					}

					else if ("面积".equals(first)) {
						String second = moreC.split(",")[1];
						// Area index goes into slot 3. 15-30平米 gives 15 and 30, 15平米以下 gives empty
						// and 15, and 150平米以上 gives 150 and empty.
						select4.set(0, 2);
						for (int i = 0; i < area.length; i++) {
							if (second.equals(area[i])) {
								select4.set(3, i);
								break;
							}
						}
						if ("不限".equals(second)) {
							buildAreaFrom = "";
							buildAreaTo = "";
						} else if (second.endsWith("平米以下")) {
							buildAreaFrom = "";
							buildAreaTo = second.split("平米")[0];
						} else if (second.endsWith("平米")) {
							buildAreaFrom = second.split("-")[0];
							buildAreaTo = second.split("-")[1].replace("平米", "");
						} else if (second.endsWith("平米以上")) {
							buildAreaFrom = second.split("平米")[0];
							buildAreaTo = "";
						}
					}

					else if ("面积自定义".equals(first)) {
						// A custom area range resets the area highlight to index 0 before copying
						// the two bounds.
						select4.set(0, 2);
						String second = moreC.split(",")[1];
						String third = moreC.split(",")[2];
						select4.set(3, 0);
						UtilsLog.e("info", "===面积自定义:" + second + "--" + third);
						if ("空".equals(second))
							buildAreaFrom = "";
						else
							buildAreaFrom = second;

						if ("空".equals(third))
							buildAreaTo = "";
						else
							buildAreaTo = third;
					}

					else if ("楼层".equals(first)) {
						String second = moreC.split(",")[1];
						select4.set(0, 3);
						for (int i = 0; i < floors.length; i++) {
							if (second.equals(floors[i])) {
								select4.set(4, i);
								break;
							}
						}
						// The only preset floor choice is 不限, which clears both bounds.
						if ("不限".equals(second)) {
							minFloor = "";
							maxFloor = "";
						}
					}

					else if ("楼层自定义".equals(first)) {
						// Custom floor bounds keep the floor submenu highlighted at slot 0 = 3.
						select4.set(0, 3);
						String second = moreC.split(",")[1];
						String third = moreC.split(",")[2];
						if ("空".equals(second))
							minFloor = "";
						else
							minFloor = second;

						if ("空".equals(third))
							maxFloor = "";
						else
							maxFloor = third;
					}

					else if ("状态".equals(first)) {
						String second = moreC.split(",")[1];
						// Status index goes into slot 5. House codes: 有效 1, 暂缓 2, 我租 3, 已租 4, 无效
						// 5; 不限 sends an empty status.
						select4.set(0, 4);// 状态总是在最后一个
						for (int i = 0; i < status.length; i++) {
							if (second.equals(status[i])) {
								select4.set(5, i);
								break;
							}
						}
						if ("有效".equals(second))
							houseLeaseStatus = "1";
						else if ("我租".equals(second))
							houseLeaseStatus = "3";
						else if ("已租".equals(second))
							houseLeaseStatus = "4";
						else if ("暂缓".equals(second))
							houseLeaseStatus = "2";
						else if ("无效".equals(second))
							houseLeaseStatus = "5";
						else if ("不限".equals(second))
							houseLeaseStatus = "";
					}
				}

				else if (checkId_TOP.equals("分租房源")) {
					// Room submenu indexes are one lower because there is no area submenu: floor
					// is submenu 2 and status is submenu 3, with the status index in slot 4.
					if ("排序".equals(first)) {
						String second = moreC.split(",")[1];
						select4.set(0, 0);
						for (int i = 0; i < paiXu_Room.length; i++) {
							if (second.equals(paiXu_Room[i])) {
								select4.set(1, i);
								break;
							}
						}
						// Room sort uses field 0 for entry time, so its default 0/1 is the same
						// pair as 录入时间倒序.
						if ("录入时间倒序".equals(second)) {// 0->1
							sortField = "0";
							sortType = "1";
						} else if ("录入时间正序".equals(second)) {// 0->2
							sortField = "0";
							sortType = "2";
						} else if ("租金由低到高".equals(second)) {// 2->2
							sortField = "2";
							sortType = "2";
						} else if ("租金由高到低".equals(second)) {// 2->1
							sortField = "2";
							sortType = "1";
						} else if ("面积由小到大".equals(second)) {// 1->2
							sortField = "1";
							sortType = "2";
						} else if ("面积由大到小".equals(second)) {// 1->1
							sortField = "1";
							sortType = "1";
						} else if ("默认排序".equals(second)) {
							sortField = "0";
							sortType = "1";
						}
					} else if ("朝向".equals(first)) {
						String second = moreC.split(",")[1];
						select4.set(0, 1);
						for (int i = 0; i < chaoXiang_Room.length; i++) {
							if (second.equals(chaoXiang_Room[i])) {
								select4.set(2, i);
								break;
							}
						}
						if ("不限".equals(second))
							forward = "";
						else
							forward = second;
					}

					else if ("楼层".equals(first)) {
						String second = moreC.split(",")[1];
						select4.set(0, 2);
						for (int i = 0; i < floors.length; i++) {
							if (second.equals(floors[i])) {
								select4.set(3, i);
								break;
							}
						}
						if ("不限".equals(second)) {
							minFloor = "";
							maxFloor = "";
						}
					}

					else if ("楼层自定义".equals(first)) {
						// A custom floor range on the room tab highlights submenu 2, the room
						// floor entry.
						select4.set(0, 2);
						String second = moreC.split(",")[1];
						String third = moreC.split(",")[2];
						if ("空".equals(second))
							minFloor = "";
						else
							minFloor = second;

						if ("空".equals(third))
							maxFloor = "";
						else
							maxFloor = third;
					} else if ("状态".equals(first)) {
						String second = moreC.split(",")[1];
						// The room status index is looked up in the shared status array; room
						// codes are 有效 1, 我租 2, 已租 3, 暂缓 4, 无效 -1.
						select4.set(0, 3);// 状态总是在最后一个
						for (int i = 0; i < status.length; i++) {
							if (second.equals(status[i])) {
								select4.set(4, i);
								break;
							}
						}
						if ("有效".equals(second))
							roomStatus = "1";
						else if ("我租".equals(second))
							roomStatus = "2";
						else if ("已租".equals(second))
							roomStatus = "3";
						else if ("暂缓".equals(second))
							roomStatus = "4";
						else if ("无效".equals(second))
							roomStatus = "-1";
						else if ("不限".equals(second))
							roomStatus = "";
					}
				}
				break;
			default:
				break;
			}

			// Every choice, including an unchanged one, restarts at page 1 of the current tab.
			page = 1;
			if (checkId_TOP.equals("分租房源")) {
				new MyRoomTask().execute();
			} else {
				new MyAsyncTask().execute();
			}
		}
	}

	public void handlerRightBtn() {
		// Host header callback: opens the add screen with request code 101, the same as the local
		// add button.
		Intent intentAdd = new Intent(mContext, EB_Rent_HouseAddEditActivity.class);
		intentAdd.putExtra("isrent", true);
		intentAdd.putExtra("isAdd", true);
		startActivityForResult(intentAdd, 101);
	}

	public void handlerMiddle() {
	}

	@Override
	public void handlerRightBtn2() {
		// Host header callback: opens the search screen with request code 15 and the current tab
		// key, the same as the local search button.
		Intent intent = new Intent(mContext, EB_Rent_FangYuanGuanLi_SearchActivity.class);
		intent.putExtra("checked", checkId_TOP);
		intent.putExtra("type", "房源管理");
		intent.putExtra("whereFrom", "rent_FangYuanGuanLiList");
		startActivityForResult(intent, 15);
	}

	private void initWidth() {
		// For example, a 1080-pixel-wide screen gives position_one 540 and an underline 540 by 8
		// pixels.
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 2.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(params);
	}

	private void typeChangeAnim(int a, int b) {
		// Both callers pass equal a and b, so the underline sits at x = position_one * b;
		// setFillAfter keeps it there once the 300 ms animation ends.
		TranslateAnimation animation = new TranslateAnimation(position_one * a, position_one * b, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	// 更多的初始化操作
	private void initMore() {

		// Builds the menu trees from the city database and the label arrays; it runs once, in
		// onCreate, after the manager exists.
		districtList = (ArrayList<String>) manager.getDistrict(mApp.getUserInfo().city);

		/**
		 * 区域二级菜单
		 */
		menuFirstItems = new ArrayList<MenuItem>();
		menuFirstItems_room = new ArrayList<MenuItem>();
		// Each top entry gets a new district tree; the house and room entries with the same index
		// share that tree object.
		for (int m = 0; m < quYu.length; m++) {
			ArrayList<MenuItem> arrayListFirst = new ArrayList<MenuItem>();
			for (int i = 0; i < districtList.size(); i++) {
				ArrayList<String> arrayListS = (ArrayList<String>) manager.getComarea(districtList.get(i),
						mApp.getUserInfo().city);
				ArrayList<MenuItem> arrayListS2 = new ArrayList<MenuItem>();
				for (int j = 0; j < arrayListS.size(); j++) {
					arrayListS2.add(new MenuItem(false, arrayListS.get(j), null));
				}
				arrayListFirst.add(new MenuItem(true, districtList.get(i), arrayListS2));
			}
			menuFirstItems.add(new MenuItem(true, quYu[m], arrayListFirst));
			menuFirstItems_room.add(new MenuItem(true, quYu_Room[m], arrayListFirst));
		}

		/**
		 * 排序二级菜单
		 */
		ArrayList<String> list2 = new ArrayList<String>();
		for (int i = 0; i < paiXu.length; i++) {
			list2.add(paiXu[i]);
		}
		/**
		 * 朝向二级菜单
		 */
		ArrayList<String> list3 = new ArrayList<String>();
		for (int i = 0; i < chaoXiang.length; i++) {
			list3.add(chaoXiang[i]);
		}

		/**
		 * 面积二级菜单
		 */
		keys_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "key");

		ArrayList<String> list4 = new ArrayList<String>();
		for (int i = 0; i < area.length; i++) {
			list4.add(area[i]);
		}

		/**
		 * 楼层二级菜单
		 */
		ArrayList<String> list5 = new ArrayList<String>();
		for (int i = 0; i < floors.length; i++) {
			list5.add(floors[i]);
		}

		/**
		 * 状态二级菜单
		 */
		ArrayList<String> list6 = new ArrayList<String>();
		for (int i = 0; i < status.length; i++) {
			list6.add(status[i]);
		}

		/**
		 * 汇总所有二级菜单
		 */
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

		ArrayList<ArrayList<String>> list_Room = new ArrayList<ArrayList<String>>();

		list.add(list2);
		list.add(list3);

		// City-specific area keys take the place of the built-in area labels whenever at least one
		// exists.
		if ((keys_Area != null) && (keys_Area.size() > 0)) {
			list.add((ArrayList<String>) keys_Area);
			UtilsLog.e("yqt", "===here");
		} else {
			UtilsLog.e("yqt", "===here_down");
			list.add(list4);
		}
		// List order here must match more: 排序, 朝向, 面积, 楼层, 状态.
		list.add(list5);
		list.add(list6);

		/**
		 * 房间管理二级菜单
		 */
		ArrayList<String> list2_Room = new ArrayList<String>();
		for (int i = 0; i < paiXu_Room.length; i++) {
			list2_Room.add(paiXu_Room[i]);
		}
		ArrayList<String> list3_Room = new ArrayList<String>();
		for (int i = 0; i < chaoXiang_Room.length; i++) {
			list3_Room.add(chaoXiang_Room[i]);
		}
		list_Room.add(list2_Room);
		list_Room.add(list3_Room);
		// The room menu reuses the floor and status lists; list_Room's order matches more_Room.
		list_Room.add(list5);
		list_Room.add(list6);

		menuForthItems = new ArrayList<MenuItem>();
		menuForthItems_Room = new ArrayList<MenuItem>();

		// Each More name becomes a group item whose children are leaf items built from the list at
		// the same index.
		for (int i = 0; i < more.length; i++) {
			ArrayList<MenuItem> fArrayList = new ArrayList<MenuItem>();
			for (int j = 0; j < list.get(i).size(); j++) {
				fArrayList.add(new MenuItem(false, list.get(i).get(j), null));
			}
			menuForthItems.add(new MenuItem(true, more[i], fArrayList));
		}

		for (int i = 0; i < more_Room.length; i++) {
			ArrayList<MenuItem> fArrayList = new ArrayList<MenuItem>();
			for (int j = 0; j < list_Room.get(i).size(); j++) {
				fArrayList.add(new MenuItem(false, list_Room.get(i).get(j), null));
			}
			menuForthItems_Room.add(new MenuItem(true, more_Room[i], fArrayList));
		}
	}

	/**
	 * Second price range, set by mode 1 of the price menu and passed back to the menu when it
	 * reopens.
	 */
	private String priceFromDown;
	private String priceToDown;
	/**
	 * Price bounds actually sent in both requests.
	 */
	private String priceMin;
	private String priceMax;

	/**
	 * 我的房源适配器
	 */
	class FangYuanRentAdapter extends BaseAdapter {
		private Context context;
		private List list;

		/**
		 * Holds the list by reference; after setData, callers reattach the adapter or call
		 * notifyDataSetChanged.
		 */
		public FangYuanRentAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final DianShang_MyFangYuan fangYuan = (DianShang_MyFangYuan) list.get(position);

			ViewHolder mHolder;
			if (view == null) {
				mHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.eb_rent_fangyuanguanli_item, null);
				mHolder.item_container = (LinearLayout) view.findViewById(R.id.ll_include);
				mHolder.riv_pic = (RemoteImageView) view.findViewById(R.id.riv_pic);
				mHolder.btn_tushu = (Button) view.findViewById(R.id.btn_tushu);
				mHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				mHolder.tv_zhengzu = (TextView) view.findViewById(R.id.tv_zhengzu);
				mHolder.tv_details = (TextView) view.findViewById(R.id.tv_details);
				mHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				mHolder.tv_shiting = (TextView) view.findViewById(R.id.tv_shiting);
				mHolder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				mHolder.tv_louceng = (TextView) view.findViewById(R.id.tv_louceng);
				mHolder.tv_forword = (TextView) view.findViewById(R.id.tv_forword);
				mHolder.tv_entrust = (TextView) view.findViewById(R.id.tv_entrust);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.photourl)) {
				// Only the first of several comma-separated photo URLs is used; the entity's field
				// is overwritten, so later binds of this row see the single URL.
				if (fangYuan.photourl.contains(",")) {
					fangYuan.photourl = fangYuan.photourl.split(",")[0];
				}
				try {
					// Requests a 200 by 150 image path; any failure falls back to the no-picture
					// drawable.
					String img = StringUtils.getImgPath(fangYuan.photourl, 200, 150, true);
					mHolder.riv_pic.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					mHolder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else
				mHolder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);

			if (!StringUtils.isNullOrEmpty(fangYuan.photocount)) {
				// Background alpha 100 out of 255 makes the photo-count badge partly transparent.
				mHolder.btn_tushu.getBackground().setAlpha(100);
				mHolder.btn_tushu.invalidate();
				mHolder.btn_tushu.setVisibility(View.VISIBLE);
				mHolder.btn_tushu.setText(fangYuan.photocount + "图");
			} else
				mHolder.btn_tushu.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				mHolder.tv_address.setText(fangYuan.projname);
				mHolder.tv_address.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_address.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.leasestyle)) {
				mHolder.tv_zhengzu.setText(fangYuan.leasestyle);
				mHolder.tv_zhengzu.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_zhengzu.setVisibility(View.GONE);

			// Builds 分区-楼号-单元-房号: parts 2, 5, 3 and 301 give 2-5-3-301. Every part except the room
			// number carries its own trailing dash, and a missing part adds nothing.
			String fenqu = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.partitionnumber)) {
				fenqu = fangYuan.partitionnumber + "-";
			}
			String haolou = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.buildingnumber)) {
				haolou = fangYuan.buildingnumber + "-";
			}
			String danyuan = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.unitnumber)) {
				danyuan = fangYuan.unitnumber + "-";
			}
			String fanghao = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.housenumber)) {
				fanghao = fangYuan.housenumber;
			}

			if (!StringUtils.isNullOrEmpty(fenqu + haolou + danyuan + fanghao)) {
				mHolder.tv_details.setVisibility(View.VISIBLE);
				mHolder.tv_details.setText(fenqu + haolou + danyuan + fanghao);
			} else
				mHolder.tv_details.setVisibility(View.GONE);

			// Price unit falls back to 元/月 when the server sends none.
			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				String s = "";
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype))
					s = fangYuan.pricetype;
				else
					s = "元/月";
				mHolder.tv_price.setText(fangYuan.price + s);
				mHolder.tv_price.setTextColor(getResources().getColor(R.color.red));
				mHolder.tv_price.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_price.setVisibility(View.GONE);

			// Room and hall counts join into a single label, for example 2 and 1 give 2室1厅.
			String shi = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.room))
				shi = fangYuan.room + "室";
			String ting = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.hall))
				ting = fangYuan.hall + "厅";
			if (!StringUtils.isNullOrEmpty(shi + ting)) {
				mHolder.tv_shiting.setText(shi + ting);
				mHolder.tv_shiting.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_shiting.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.buildarea)) {
				String s = "";
				if (!StringUtils.isNullOrEmpty(fangYuan.buildareatype))
					s = fangYuan.buildareatype;
				else
					s = "m²";
				mHolder.tv_area.setText(fangYuan.buildarea + s);
				mHolder.tv_area.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_area.setVisibility(View.GONE);

			// Floor shows as floor/total, for example 5/18层; if only one side is known the other
			// side is blank, as in 5/层.
			String floorm = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.floor)) {
				floorm = fangYuan.floor;
			}

			String floorx = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.totalfloor)) {
				floorx = fangYuan.totalfloor;
			}

			if (!StringUtils.isNullOrEmpty(floorm + floorx)) {
				mHolder.tv_louceng.setText(floorm + "/" + floorx + "层");
				mHolder.tv_louceng.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_louceng.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				mHolder.tv_forword.setText(fangYuan.forward);
				mHolder.tv_forword.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_forword.setVisibility(View.GONE);

			// The delegation tag is shown only for 房屋银行.
			if (!StringUtils.isNullOrEmpty(fangYuan.delegationtype)) {
				if ("房屋银行".equals(fangYuan.delegationtype))
					mHolder.tv_entrust.setVisibility(View.VISIBLE);
				else
					mHolder.tv_entrust.setVisibility(View.GONE);
			} else
				mHolder.tv_entrust.setVisibility(View.GONE);

			// Opens the house detail with the whole list and this position, using request code
			// 1002; a success extra on return reloads page 1.
			mHolder.item_container.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(EB_Rent_FangYuanGuanLiActivity.this,
							EB_Rent_HouseDetailActivity.class);
					intent.putExtra("houselist", list_My);
					intent.putExtra("position", position);
					intent.putExtra("houseid", fangYuan.houseid);
					intent.putExtra("checkid_top", "区域房源");
					startActivityForResult(intent, 1002);
				}
			});
			return view;
		}

		/**
		 * Caches the row's child views so reused rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout item_container;
			RemoteImageView riv_pic;
			Button btn_tushu;
			TextView tv_address, tv_zhengzu, tv_details, tv_price, tv_shiting, tv_area, tv_louceng, tv_forword,
					tv_entrust;
		}

	}

	/**
	 * 我的房间适配器
	 */
	class FangJianRentAdapter extends BaseAdapter {
		private Context context;
		private List list;

		/**
		 * Same list-by-reference contract as the house adapter.
		 */
		public FangJianRentAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final Rent_MyFangJian fangYuan = (Rent_MyFangJian) list.get(position);

			ViewHolder mHolder;
			if (view == null) {
				mHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.eb_rent_fangyuanguanli_item, null);
				mHolder.item_container = (LinearLayout) view.findViewById(R.id.ll_include);
				mHolder.riv_pic = (RemoteImageView) view.findViewById(R.id.riv_pic);
				mHolder.btn_tushu = (Button) view.findViewById(R.id.btn_tushu);
				mHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				mHolder.tv_zhengzu = (TextView) view.findViewById(R.id.tv_zhengzu);
				mHolder.tv_details = (TextView) view.findViewById(R.id.tv_details);
				mHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				mHolder.tv_shiting = (TextView) view.findViewById(R.id.tv_shiting);
				mHolder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				mHolder.tv_louceng = (TextView) view.findViewById(R.id.tv_louceng);
				mHolder.tv_forword = (TextView) view.findViewById(R.id.tv_forword);
				mHolder.tv_entrust = (TextView) view.findViewById(R.id.tv_entrust);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.photourl)) {
				if (fangYuan.photourl.contains(",")) {
					fangYuan.photourl = fangYuan.photourl.split(",")[0];
				}
				try {
					String img = StringUtils.getImgPath(fangYuan.photourl, 200, 150, true);
					mHolder.riv_pic.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					mHolder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else
				mHolder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);

			if (!StringUtils.isNullOrEmpty(fangYuan.photocount)) {
				mHolder.btn_tushu.getBackground().setAlpha(100);
				mHolder.btn_tushu.invalidate();
				mHolder.btn_tushu.setVisibility(View.VISIBLE);
				mHolder.btn_tushu.setText(fangYuan.photocount + "图");
			} else
				mHolder.btn_tushu.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				mHolder.tv_address.setText(fangYuan.projname);
				mHolder.tv_address.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_address.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.roomtype)) {
				mHolder.tv_zhengzu.setText(fangYuan.roomtype);
				mHolder.tv_zhengzu.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_zhengzu.setVisibility(View.GONE);

			String fenqu = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.partitionnumber)) {
				fenqu = fangYuan.partitionnumber + "-";
			}
			String haolou = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.buildingnumber)) {
				haolou = fangYuan.buildingnumber + "-";
			}
			String danyuan = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.unitnumber)) {
				danyuan = fangYuan.unitnumber + "-";
			}
			String fanghao = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.housenumber)) {
				fanghao = fangYuan.housenumber;
			}

			if (!StringUtils.isNullOrEmpty(fenqu + haolou + danyuan + fanghao)) {
				mHolder.tv_details.setVisibility(View.VISIBLE);
				mHolder.tv_details.setText(fenqu + haolou + danyuan + fanghao);
			} else
				mHolder.tv_details.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				String s = "";
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype))
					s = fangYuan.pricetype;
				else
					s = "元/月";
				mHolder.tv_price.setText(fangYuan.price + s);
				mHolder.tv_price.setTextColor(getResources().getColor(R.color.red));
				mHolder.tv_price.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_price.setVisibility(View.GONE);

			String shi = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.room))
				shi = fangYuan.room + "室";
			String ting = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.hall))
				ting = fangYuan.hall + "厅";
			if (!StringUtils.isNullOrEmpty(shi + ting)) {
				mHolder.tv_shiting.setText(shi + ting);
				mHolder.tv_shiting.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_shiting.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.roomarea)) {
				mHolder.tv_area.setText(fangYuan.roomarea + "m²");
				mHolder.tv_area.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_area.setVisibility(View.GONE);

			String floorm = "";

			if (!StringUtils.isNullOrEmpty(fangYuan.floor)) {
				floorm = fangYuan.floor;
			}

			String floorx = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.totalfloor)) {
				floorx = fangYuan.totalfloor;
			}

			if (!StringUtils.isNullOrEmpty(floorm + floorx)) {
				mHolder.tv_louceng.setText(floorm + "/" + floorx + "层");
				mHolder.tv_louceng.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_louceng.setVisibility(View.GONE);

			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				mHolder.tv_forword.setText(fangYuan.forward);
				mHolder.tv_forword.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_forword.setVisibility(View.GONE);

			// equals on the literal handles a null delegationtype by hiding the tag.
			if ("房屋银行".equals(fangYuan.delegationtype)) {
				mHolder.tv_entrust.setVisibility(View.VISIBLE);
				mHolder.tv_entrust.setVisibility(View.VISIBLE);
			} else
				mHolder.tv_entrust.setVisibility(View.GONE);

			// Opens the room screen in edit mode (isadd false) with request code 1001; a success
			// extra on return reloads the room list from page 1.
			mHolder.item_container.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(EB_Rent_FangYuanGuanLiActivity.this, EB_Rent_RoomAddActivity.class);
					intent.putExtra("roomid", fangYuan.roomid);
					intent.putExtra("houseid", fangYuan.houseid);
					intent.putExtra("isadd", false);
					startActivityForResult(intent, 1001);
				}
			});
			return view;
		}

		/**
		 * Caches the room row's child views for reuse, as in the house adapter.
		 */
		class ViewHolder {
			LinearLayout item_container;
			RemoteImageView riv_pic;
			Button btn_tushu;
			TextView tv_address, tv_zhengzu, tv_details, tv_price, tv_shiting, tv_area, tv_louceng, tv_forword,
					tv_entrust;

		}
	}
}
