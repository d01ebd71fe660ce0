/*
 * A rental customer list that loads pages of customer records from the agent API and shows them in
 * a pull-to-refresh list with a "load more" footer. Search criteria live in plain fields that
 * MyKeHuAsyncTask reads when it runs: four drop-down filter menus (scope and district, rent, room
 * count, more) change them through NMPopMenuViewOnSelectListener.getValue, and the separate search
 * screen changes them through onActivityResult. Each criteria change sets page back to 1 and
 * starts a new task. Page 1 replaces the list, and later pages append to it. A successful load
 * increments page, so a failed load retries the same page. initMoren restores the default criteria
 * and menu selections. initData can swap the default area and price ranges for the city database's
 * lists before the "more" menu is built.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the click listener for its own header and filter views and as the MainActivity
 * right-button callback. Both paths lead to the add and search screens.
 */
public class EB_Rent_KeYuanGuanLiActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener,
		View.OnClickListener {

	/**
	 * The index doubles as the room count sent to the server: getValue sends index 3 ("三居室") as
	 * Room "3", and index 0 ("不限") sends an empty Room.
	 */
	public static String HUXING_NAME[] = { "不限", "一居室", "二居室", "三居室", "四居室", "五居室", "六居室", "七居室" };
	public static String GENGDUO[] = { "排序", "面积", "朝向" };
	/**
	 * Sort labels; they are not read anywhere in this class.
	 */
	private final String PAIXUS[] = { "默认排序", "评级由高到低", "评级由低到高", "录入时间由新到旧", "录入时间由旧到新" };
	private final String STATUS[] = { "不限", "有效", "暂缓", "成交", "他处成交", "无效" };
	/**
	 * MIANJI_NAME and MIANJI_NAME_VALUE are parallel: the same index gives a label and its
	 * "from,to" pair. A trailing comma means no upper bound, and an empty value means no limit.
	 * For example, index 3 maps "30-50平米" to "30,50".
	 */
	private String MIANJI_NAME[] = { "不限", "15平米以下", "15-30平米", "30-50平米", "50-70平米", "70-90平米",
            "90-120平米", "120-150平米", "150平米以上" };
	private String MIANJI_NAME_VALUE[] = { "", "0,15", "15,30", "30,50", "50,70", "70,90", "90,120", "120,150",
            "150," };
	/**
	 * Parallel to JIAGE_NAME_VALUE in the same way as the area arrays. Index 8 maps "10000元/月以上"
	 * to "10000,", which gives priceFrom 10000 and an empty priceTo.
	 */
	private String JIAGE_NAME[] = { "不限", "500元/月以下", "500-1000元/月", "1000-2000元/月", "2000-3000元/月", "3000-5000元/月",
            "5000-8000元/月", "8000-10000元/月", "10000元/月以上" };
	private String JIAGE_NAME_VALUE[] = { "", "0,500", "500,1000", "1000,2000", "2000,3000", "3000,5000", "5000,8000",
            "8000,10000", "10000," };
	/**
	 * The chosen orientation's index here is stored in select4 slot 1. Index 0 ("不限") sends an
	 * empty Forward value.
	 */
	private String CHAOXIANG[] = { "不限", "南北", "东", "南", "西", "北", "东南", "东西", "东北", "西南", "西北" };
	TextView tv_header_left_dianshang;
	LinearLayout ll_header_left_dianshang, ll_header_right_dianshang;// 右上角搜索按钮
	LinearLayout ll_header_right_dianshang_add;// 加号
	ImageView iv_header_left_dianshang, iv_header_right_dianshang;
	ImageView iv_header_right_dianshang1;
	RelativeLayout rl_head_dianshang;
	EditText et_middle;
	private LinearLayout ll_opionmenu, ll_error;
	private LinearLayout ll_nodata;
	TextView tv_title_dianshang;
	private ProgressBar pb_loading;
	private NewPullToRefreshListView lv_data;
	private View footmore;
	FrameLayout fl_popmenu;
	private RelativeLayout rl_quyu, rl_jiage, rl_huxing, rl_gengduo;
	private View ll_report_zhezhao;
	private TextView tv_quyu, tv_jiage, tv_huxing, tv_gengduo, tv_more;
	// 选择完成后显示在下拉框上的
	String chooseShangQuanZhi, chooseQuXianZhi, chooseKeYuanZhongLeiZhi;

	/**
	 * Number (1 to 4) of the filter menu currently open, or 0 when none is open. showFragmentMenu
	 * uses it to close a menu whose tab is tapped a second time.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private ArrayList<MenuItem> menuFirstItems;
	private ArrayList<MenuItem> menuForthItems;
	private HashMap<String, String> moreInfo;
	private FragmentTransaction fragmentTransaction;
	// 获取标签栏的选择项，用于回填
	ArrayList<Integer> select1 = null;// 区域-商圈
	ArrayList<Integer> select2 = null;// 租金
	ArrayList<Integer> select3 = null;// 户型
	ArrayList<Integer> select4 = null;// 更多

	int houseTypeValue = 0;
	/**
	 * jiage, mianji and shi are overwritten by MyAdapter for each row as it builds that row's
	 * price, area and room text.
	 */
	private String huxing = "", mianji = "", jiage = "", shi = "";
	private static AgentApp mApp;
	private Dialog dialog;
	private int selectIndex = 0;

	/**
	 * An empty value means any status. The default matches STATUS index 1, which getSelect
	 * preselects in select4 slot 4.
	 */
	private String customerStatus = "有效";
	private String areaFrom = "";
	private String areaTo = "";
	private String orientation = "";

	private String floorFrom = "";
	private String floorTo = "";
	String moreQXSQ;// 区域-商圈
	String more1;
	String more2;
	String moreC;
	String priceMin, priceMax, priceMinDown, priceMaxDown;
	private String priceFrom = "";
	private String priceTo = "";
	private String quxian = "";// 区县
	private String shangquan = "";// 商圈
	/**
	 * customerType holds the label and customerTypeNumber the server code ("1" for all customers,
	 * "2" for mine). initSearch and getValue always set the two together.
	 */
	private String customerType = "我的客源";// 我的客源or所有客源
	private String customerTypeNumber = "2";// 2是我的，1是所有
	/**
	 * Next page to request. Page 1 shows the loading dialog and replaces the list, and
	 * onPostExecute increments it only after a non-empty success.
	 */
	private int page = 1;
	private String purpose = "1";// 种类-住宅
	private String customerName = "";
	private String customerPhone = "";
	private String houseType = "";
	private ArrayList<DianShang_MyKeHu> list_My;
	// 用于判断搜索过后，再点选区域等搜索条件时，搜索条件恢复默认
	private boolean isJustSearch = false;
	private MyAdapter myAdapter;
	/**
	 * Total record count reported by the server. Footer logic compares it with PAGE_SIZE × page.
	 */
	private int count = 0;
	private List<String> districtList;
	private DisplayMetrics metrics;
	List<String> keys_Rent_ZhuZhai_Area;
	List<String> values_Rent_ZhuZhai_Area;
	List<String> keys_Rent_ZhuZhai_Price;
	List<String> values_Rent_ZhuZhai_Price;
	String from;
	private CityDbManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_keyuanguanli);
		initView();
		// The header bar is shown only when the launching intent's "ishome" extra equals "home".
		from = getIntent().getStringExtra("ishome");
		if ("home".equals(from)) {
			rl_head_dianshang.setVisibility(View.VISIBLE);
		} else {
			rl_head_dianshang.setVisibility(View.GONE);
		}
		mContext = this;
		// mApp and manager must be set before initData, which reads the user's city from mApp and
		// queries the city database through manager.
		mApp = (AgentApp) getApplicationContext();
		manager = new CityDbManager(mContext);
		initData();
		registerListener();
		// 正在加载
		new MyKeHuAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 如果有弹出窗，在切换到后台的时候自动去除
		try {
			// Leaving the screen closes any open filter menu and the loading dialog. Exceptions
			// from either step are only printed.
			dismissPopFragment();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initView() {
		// The footer is inflated once. onPostExecute adds or removes it, and the list item
		// listener recognises a tap on it by identity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		rl_head_dianshang = (RelativeLayout) findViewById(R.id.rl_head_dianshang);
		ll_header_right_dianshang_add = (LinearLayout) findViewById(R.id.ll_header_right_dianshang_add);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_header_left_dianshang = (TextView) findViewById(R.id.tv_header_left_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("客源管理");
		iv_header_left_dianshang = (ImageView) findViewById(R.id.iv_header_left_dianshang);
		iv_header_right_dianshang1 = (ImageView) findViewById(R.id.iv_header_right_dianshang1);
		iv_header_right_dianshang = (ImageView) findViewById(R.id.iv_header_right_dianshang);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);

		rl_quyu = (RelativeLayout) findViewById(R.id.rl_quyu);
		rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_gengduo = (RelativeLayout) findViewById(R.id.rl_gengduo);
		tv_quyu = (TextView) findViewById(R.id.tv_quyu);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_gengduo = (TextView) findViewById(R.id.tv_gengduo);
		ll_opionmenu = (LinearLayout) findViewById(R.id.ll_opionmenu);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);

		fl_popmenu = (FrameLayout) findViewById(R.id.fl_popmenu);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
		changeView();
	}

	/**
	 * Shows the add, search and left-text header items and hides the left icon.
	 */
	private void changeView() {
		ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
		ll_header_right_dianshang.setVisibility(View.VISIBLE);
		tv_header_left_dianshang.setVisibility(View.VISIBLE);
		iv_header_left_dianshang.setVisibility(View.GONE);
	}

	private void initData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		houseTypeValue = 0;
		// getSelect must run before the menus are used, because showDialog passes the select lists
		// to the fragment.
		getSelect();
		list_My = new ArrayList<DianShang_MyKeHu>();
		myAdapter = new MyAdapter(mContext, list_My);
		initQXSQ();
		// Each call returns the labels ("key") or the value pairs ("value") of one range type for
		// the user's city.
		values_Rent_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "value");
		keys_Rent_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "key");
		values_Rent_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "住宅", "value");
		keys_Rent_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "住宅", "key");
		UtilsLog.e("info", "面积key：" + keys_Rent_ZhuZhai_Area.size() + "面积value:" + values_Rent_ZhuZhai_Area.size()
                + "价格key：" + keys_Rent_ZhuZhai_Price.size() + "价格value：" + values_Rent_ZhuZhai_Price.size());
		// 城市数据库中有区间数据时替换默认的面积、价格区间
		if (keys_Rent_ZhuZhai_Area.size() != 0 && values_Rent_ZhuZhai_Area.size() != 0) {
			// Both arrays are replaced only when the keys and values are both non-empty. They must
			// stay the same length, because a label's index is used to read its value pair.
			MIANJI_NAME = keys_Rent_ZhuZhai_Area.toArray(new String[keys_Rent_ZhuZhai_Area.size()]);
			MIANJI_NAME_VALUE = values_Rent_ZhuZhai_Area.toArray(new String[values_Rent_ZhuZhai_Area.size()]);
		}
		if (keys_Rent_ZhuZhai_Price.size() != 0 && values_Rent_ZhuZhai_Price.size() != 0) {
			JIAGE_NAME = keys_Rent_ZhuZhai_Price.toArray(new String[keys_Rent_ZhuZhai_Price.size()]);
			JIAGE_NAME_VALUE = values_Rent_ZhuZhai_Price.toArray(new String[values_Rent_ZhuZhai_Price.size()]);
		}
		// Runs after the possible replacement, so the "more" menu's area tab lists the city's
		// labels rather than the defaults.
		initFrLine4();
		// Passed to the "more" menu to prefill custom area and floor ranges. getValue updates it
		// after each area or floor choice.
		moreInfo = new HashMap<String, String>();
		moreInfo.put("floorFrom", "");
		moreInfo.put("floorTo", "");
		moreInfo.put("areaFrom", "");
		moreInfo.put("areaTo", "");
		// Also writes the default header labels and rent bounds, so it needs the views from
		// initView.
		initMoren();

	}

	private void registerListener() {
		ll_header_right_dianshang_add.setOnClickListener(this);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		lv_data.setOnItemClickListener(listener);
		ll_error.setOnClickListener(this);
		rl_quyu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_gengduo.setOnClickListener(this);
		ll_report_zhezhao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_gengduo:
			// For "更多" and "区域", showDialog uses the prebuilt menu trees, so the array given here
			// does not shape the menu.
			showDialog(GENGDUO, 0, "更多");
			break;
		case R.id.ll_error:
			// A retry uses the current page value. The error view appears on page 1 failures, so
			// the retry reloads the first page.
			new MyKeHuAsyncTask().execute();
			break;

		case R.id.rl_jiage:
			// No item list is given. The rent menu is driven by priceMin, priceMax and their
			// "Down" counterparts.
			showDialog(null, 0, "租金");
			break;
		case R.id.rl_huxing:
			showDialog(HUXING_NAME, houseTypeValue, "户型");
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang_add:
			intent.setClass(mContext, EB_Rent_NewOrUpdateClientInfoActivity.class);
			intent.putExtra("isnew", true);
			intent.putExtra("isyuan", true);
			// The add screen is opened with request 101. onActivityResult reacts to result code
			// 101 by reloading with default criteria.
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_header_right_dianshang:
			Intent intent1 = new Intent(mContext, EB_KeYuan_SearchActivity.class);
			intent1.putExtra("checked", "我的客源");
			intent1.putExtra("type", "客源管理");
			intent1.putExtra("whereFrom", "rent_KeYuanGuanLiList");
			startActivityForResult(intent1, 8);
			break;
		case R.id.rl_quyu:
			showDialog(districtList.toArray(new String[districtList.size()]), 0, "区域");
			break;
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;
		default:
			break;
		}

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the footer starts a load here. Normal rows open the customer detail screen
			// through the listener set in MyAdapter.
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyKeHuAsyncTask().execute();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not the request code. Code 18 carries the search screen's
		// Bundle, and code 101 only reloads.
		switch (resultCode) {
		case 18:
			// 搜索之前，把默认写回去
			initMoren();
			page = 1;
			// For code 18 the returned intent must carry extras, because initSearch reads every
			// key from this Bundle.
			Bundle bundle = data.getExtras();
			initSearch(bundle);
			new MyKeHuAsyncTask().execute();
			// The label shows the first two characters of the scope: "所有客源" becomes "所有", and
			// "我的客源" becomes "我的".
			tv_quyu.setText(customerType.substring(0, 2));
			isJustSearch = true;
			break;
		case 101:
			initMoren();
			page = 1;
			new MyKeHuAsyncTask().execute();
			isJustSearch = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the search screen's choices into the query fields. It reads the keys fenlei, quyu,
	 * yongtu, jiage, mianji, sousuo and zhuangtai.
	 */
	private void initSearch(Bundle bundle) {
		page = 1;
		customerType = bundle.getString("fenlei");
		if ("所有客源".equals(customerType)) {
			customerTypeNumber = "1";
			// Slot 0 of select1 is the scope index (0 mine, 1 all), so the region menu opens with
			// the searched scope marked.
			select1.set(0, 1);
		} else {
			customerTypeNumber = "2";
			select1.set(0, 0);
		}
		// 区域商圈不限应该是空！也就不用传区县与商圈，除非限制区县，或限制商圈
		String quyu = bundle.getString("quyu");
		// Otherwise quyu must have the form "district-area". For example, "不限-X" gives an empty
		// quxian and shangquan "X".
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			quxian = "";
			shangquan = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {
				quxian = "";
			} else {
				quxian = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				shangquan = "";
			} else {
				shangquan = quyu.split("-")[1];
			}
		}

		// 种类选择
		String yongtu = bundle.getString("yongtu");
		// Maps the purpose label to its server code. An unlisted label leaves purpose at the "1"
		// that initMoren set.
		if ("全部".equals(yongtu)) {
			purpose = "0";
		} else if ("住宅".equals(yongtu)) {
			purpose = "1";
		} else if ("别墅".equals(yongtu)) {
			purpose = "2";
		} else if ("商铺".equals(yongtu)) {
			purpose = "3";
		} else if ("写字楼".equals(yongtu)) {
			purpose = "4";
		}
		// 价格选择
		String price = bundle.getString("jiage");
		// The price label must be one of JIAGE_NAME. For "500-1000元/月", the index is 2 and the
		// value is "500,1000", so priceFrom is 500 and priceTo is 1000.
		int posNowString = getPositionNumber(price, JIAGE_NAME);
		price = JIAGE_NAME_VALUE[posNowString].trim();
		if (price.equals("")) {
			priceFrom = "";
			priceTo = "";
		} else if (price.endsWith(",")) {
			priceFrom = price.substring(0, price.length() - 1);
			priceTo = "";
		} else {
			priceFrom = price.split(",")[0];
			priceTo = price.split(",")[1];
		}

		// 面积选择
		String area = bundle.getString("mianji");
		// 注意下key值与value值保持统一
		int posNowArea = getPositionNumber(area, MIANJI_NAME);
		// The area label must be one of MIANJI_NAME. With "150平米以上", the value "150," gives
		// areaFrom 150 and no upper bound.
		area = MIANJI_NAME_VALUE[posNowArea].trim();
		UtilsLog.e("info", "搜索页传过来的面积key值，对应的面积value值是啥：" + area);
		if (area.equals("")) {
			areaFrom = "";
			areaTo = "";
		} else if (area.endsWith(",")) {
			areaFrom = area.substring(0, area.length() - 1);
			areaTo = "";
		} else {
			areaFrom = area.split(",")[0];
			areaTo = area.split(",")[1];
		}
		// 判断搜索内容是否为电话号码
		if (StringUtils.validatePhoneNumber(bundle.getString("sousuo"))) {
			customerName = "";
			customerPhone = bundle.getString("sousuo");
		} else {
			customerName = bundle.getString("sousuo");
			customerPhone = "";
		}
		customerStatus = bundle.getString("zhuangtai");
		// "不限" means any status and is sent as an empty value.
		if ("不限".equals(customerStatus)) {
			customerStatus = "";
		}
	}

	/**
	 * Hides the keyboard, turns content into flat menu items, and gives rows 0 to 5 the same
	 * background. It then opens the menu for the title with its line number: 1 region, 2 rent, 3
	 * rooms, 4 more.
	 */
	private void showDialog(String[] content, int flags, String title) {
		Utils.hideSoftKeyBoard(this);
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		if (content != null) {
			for (int i = 0; i < content.length; i++) {
				MenuItem menuItem = new MenuItem();
				menuItem.setName(content[i]);
				menuItems.add(menuItem);
			}
		}

		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		if ("区域".equals(title)) {
			showFragmentMenu(menuFirstItems, 2, backgrounds, title, select1, 1);
		} else if ("租金".equals(title)) {
			showFragmentMenu(menuItems, 8, backgrounds, title, select2, 2);
		} else if ("户型".equals(title)) {
			showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
		} else if ("更多".equals(title)) {
			showFragmentMenu(menuForthItems, 333, backgrounds, title, select4, 4);
		}
	}

	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title,
                                 ArrayList<Integer> popSelects, int line) {
		// Tapping the tab of the menu that is already open closes it instead of rebuilding it.
		if (currentLine == line) {
			dismissPopFragment();
			return;
		}
		currentLine = line;

		try {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();

			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
			// Both branches configure a new fragment the same way. The second branch first removes
			// the showing fragment in the same transaction, so only one menu is attached.
			if (popMenuFragment == null) {
				popMenuFragment = PopMenuFragment.getInstance_zm();
				if (line == 1) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
				} else if (line == 2) {
					// The rent menu also receives the current range values so it can show the last
					// chosen bounds.
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, priceMin, priceMax,
							priceMinDown, priceMaxDown, true);
				} else if (line == 3) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
				} else if (line == 4) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, moreInfo);
					UtilsLog.e("info", "popMenuFragment:floorFrom:" + floorFrom + ".....floorTo:" + floorTo);
				}
				// 上面都是数据组装，这里show出来
				if (popSelects == null) {
					popMenuFragment.setSelection(null);
				} else {
					popMenuFragment.setSelection(popSelects);
				}
				popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
				// commitAllowingStateLoss lets the commit go through even after the activity has
				// saved its state.
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
				// The mask behind the menu is shown so that a tap on it calls dismissPopFragment.
				ll_report_zhezhao.setVisibility(View.VISIBLE);
			} else {
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment = null;
				popMenuFragment = PopMenuFragment.getInstance_zm();
				if (line == 1) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
				} else if (line == 2) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, priceMin, priceMax,
							priceMinDown, priceMaxDown, true);
				} else if (line == 3) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
				} else if (line == 4) {
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, moreInfo);
				}
				if (popSelects == null) {
					popMenuFragment.setSelection(null);
				} else {
					popMenuFragment.setSelection(popSelects);
				}
				popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
				ll_report_zhezhao.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			System.out.println("What are you fucking?????");
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page using the criteria fields as they are when doInBackground runs. Results are
	 * applied on the UI thread in onPostExecute.
	 */
	public class MyKeHuAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyKeHu>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page shows a blocking dialog and hides every content view. Later pages
			// keep the list visible so the rows already loaded stay on screen.
			if (page == 1) {
				// The dialog is not shown once the activity is finishing.
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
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
			getErrorVisible();
		}

		@Override
		protected QueryResult2<DianShang_MyKeHu> doInBackground(Void... params) {
			// Stays null if building or sending the request throws. onPostExecute treats null as a
			// network error.
			QueryResult2<DianShang_MyKeHu> querlst = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "SearchLeaseCustomer");// 调取接口的方法名,不支持修改
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// 我的客源，所有客源
				map.put("SearchPurposeType", customerTypeNumber);// 客源类别
				map.put("Forward", orientation);// 朝向
				map.put("PurposeDistrict", quxian);// 区县
				map.put("PurposeComArea", shangquan);// 商圈
				map.put("Purpose", purpose);// 客源种类,0默认查询全部；1住宅;2别墅;3商铺和4写字楼
				map.put("PriceFrom", priceFrom);// 价格开始
				map.put("PriceTo", priceTo);// 价格结束
				map.put("FloorFrom", floorFrom);// 楼层数起始
				map.put("FloorTo", floorTo);// 楼层数结束
				map.put("CardAreaFrom", areaFrom);// 意向面积起始
				map.put("CardAreaTo", areaTo);// 意向面积结束
				map.put("CustomerName", customerName);// 客户名字
				map.put("CustomerPhone", customerPhone);// 客户电话
				map.put("CustomerStatus", customerStatus);// 客源状态
				map.put("Room", houseType);
				map.put("PageIndex", "" + page);
				// The paging math in onPostExecute uses AgentConstants.PAGE_SIZE, so the footer
				// decisions assume it equals this requested size.
				map.put("PageSize", "20");
				// Parses the XML reply, reading each customerdetaildto element as a
				// DianShang_MyKeHu.
				querlst = AgentApi.getQueryResult2ByPullXml(map, "customerdetaildto", DianShang_MyKeHu.class);
				return querlst;
			} catch (Exception e) {
				e.printStackTrace();
				return querlst;
			}
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyKeHu> result) {
			super.onPostExecute(result);
			// A cancelled task shows the error view only for the first page and leaves the dialog
			// to onCancelled.
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A result of "1" is success. Any other value shows the server's message.
				if (("1").equals(result.result)) {
					try {
						// If count cannot be parsed, the previous count stays in effect.
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 搜索结束后要刷新一下界面
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);
						ll_opionmenu.setVisibility(View.VISIBLE);

						lv_data.setAdapter(myAdapter);
						// 当前页的item数量低于每页数量，说明下面没有数据了，如果当前有footview就去掉
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							// 没有footview，并且总条目数量大于当前页数*每页数量，表示footmore还有必要显示，就添上
							if (lv_data.getFooterViewsCount() < 1 && count > (AgentConstants.PAGE_SIZE * page)) {
								lv_data.addFooterView(footmore);
							} else if (count <= (AgentConstants.PAGE_SIZE * page)) {
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 replaces list_My with the returned list and hands it to the
						// adapter. Later pages append to list_My, the list last passed to
						// myAdapter.update.
						if (page == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								// footerview数量大于0，去除
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								// footerview数量小于1，并且总数量多于当前分页，就加上
								if (lv_data.getFooterViewsCount() < 1 && count > (AgentConstants.PAGE_SIZE * page)) {
									lv_data.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							list_My = (ArrayList<DianShang_MyKeHu>) result.getList();
							myAdapter.update(list_My);
							lv_data.setAdapter(myAdapter);
							lv_data.onRefreshComplete();
						} else if (page > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list_My.addAll(result.getList());
						}
						myAdapter.notifyDataSetChanged();
						if (page == 1) {
							lv_data.setSelection(0);
						} else {
							// Scrolls to the start of the newly added rows. With a page size of
							// 20, page 2 gives position 21.
							lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);
						}

						// Reached only when count > 0, so an error or an empty result leaves page
						// unchanged for a retry.
						page++;
					} else if (count == 0) {
						// A negative count matches neither branch and leaves the views hidden.
						getNoDataVisible();
					}
				} else {
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible();
					} else {
						// The footer turns into a retry control, and tapping it requests the same
						// page again.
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
	 * Hides all content views, including the menu mask, while a request is running.
	 */
	private void getAllGone() {
		ll_opionmenu.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);

	}

	private void getErrorVisible() {
		ll_opionmenu.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the filter bar visible with the empty-state view, so the user can change criteria
	 * without data.
	 */
	private void getNoDataVisible() {
		ll_opionmenu.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);

	}

	/**
	 * Binds customer records to list rows, reusing each row's views through a ViewHolder stored as
	 * the view's tag.
	 */
	class MyAdapter extends BaseListAdapter<DianShang_MyKeHu> {

		public MyAdapter(Context context, List<DianShang_MyKeHu> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.eb_rent_customer_management_item, null);
				holder.ll_itemcontainer = (LinearLayout) convertView
						.findViewById(R.id.ll_itemcontainer);
				holder.rl_call = (RelativeLayout) convertView
						.findViewById(R.id.rl_call);
				holder.tv_customername = (TextView) convertView.findViewById(R.id.tv_customername);
				holder.tv_customergender = (TextView) convertView.findViewById(R.id.tv_customergender);
				holder.tv_shangquan = (TextView) convertView.findViewById(R.id.tv_shangquan);
				holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
				holder.tv_jushi = (TextView) convertView.findViewById(R.id.tv_jushi);
				holder.tv_mainji = (TextView) convertView.findViewById(R.id.tv_mainji);
				holder.tv_customerlevel = (TextView) convertView.findViewById(R.id.tv_customerlevel);
				holder.btn_call = (Button) convertView
						.findViewById(R.id.btn_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DianShang_MyKeHu keHu = mValues.get(position);

			// 有内容的显示，没有内容的隐藏
			View item[] = { holder.tv_customername, holder.tv_shangquan };
			String Content[] = { keHu.customername, keHu.purpose };
			// An empty name or purpose is made INVISIBLE rather than GONE, so the row keeps its
			// layout spacing.
			for (int i = 0; i < item.length; i++) {
				if (!StringUtils.isNullOrEmpty(Content[i])) {
					((TextView) item[i]).setText(Content[i]);
					item[i].setVisibility(View.VISIBLE);
				} else {
					item[i].setVisibility(View.INVISIBLE);
				}
			}


			if (!StringUtils.isNullOrEmpty(keHu.customersex)) {
				holder.tv_customergender.setText(keHu.customersex);
				// Sex code "1" shows "女士" and "0" shows "先生". Any other value, and an empty value,
				// show nothing.
				if ("1".equals(keHu.customersex)) {
					holder.tv_customergender.setText("女士");
				} else if ("0".equals(keHu.customersex)) {
					holder.tv_customergender.setText("先生");
				} else {
					holder.tv_customergender.setText("");
				}
			} else {
				holder.tv_customergender.setText("");
			}

			// Shows no price when all three fields are empty or when both bounds are "0.00" or
			// both are "0". Otherwise it uses the unit name from Utils.getPriceName, falling back
			// to "元/月". For example, 1000 and 2000 with no unit name give "1000-2000元/月 ".
			if ((StringUtils.isNullOrEmpty(keHu.pricefrom) && StringUtils.isNullOrEmpty(keHu.priceto) && StringUtils
					.isNullOrEmpty(keHu.priceunit))
					|| (!StringUtils.isNullOrEmpty(keHu.pricefrom) && !StringUtils.isNullOrEmpty(keHu.priceto) && ("0.00"
							.equals(keHu.pricefrom) && "0.00".equals(keHu.priceto)) || ("0".equals(keHu.pricefrom) && "0"
							.equals(keHu.priceto)))) {
				jiage = "";
			} else {
				if (StringUtils.isNullOrEmpty(Utils.getPriceName(keHu.priceunit))) {
					jiage = keHu.pricefrom + "-" + keHu.priceto + "元/月" + " ";
				} else {
					jiage = keHu.pricefrom + "-" + keHu.priceto + "" + Utils.getPriceName(keHu.priceunit) + " ";
				}
			}
			// The area text is blank when both bounds are empty or both are zero. Otherwise it
			// reads "from-to㎡", for example "30-50㎡ ".
			if ((StringUtils.isNullOrEmpty(keHu.areafrom) && StringUtils.isNullOrEmpty(keHu.areato))
					|| (!StringUtils.isNullOrEmpty(keHu.areafrom)
							&& !StringUtils.isNullOrEmpty(keHu.areato) && (("0.00".equals(keHu.areafrom) && "0.00"
							.equals(keHu.areato)) || ("0".equals(keHu.areafrom) && "0".equals(keHu.areato))))) {
				mianji = "";
			} else {
				mianji = keHu.areafrom + "-" + keHu.areato + "㎡" + " ";
			}

			if ((StringUtils.isNullOrEmpty(keHu.roomfrom) && StringUtils.isNullOrEmpty(keHu.roomto))
					|| (!StringUtils.isNullOrEmpty(keHu.roomfrom) && !StringUtils.isNullOrEmpty(keHu.roomto) && ("0"
							.equals(keHu.roomfrom) && "0".equals(keHu.roomto)))) {
				shi = "";
			} else {

				// A missing room bound is written back into the record as "0". Room from "2" with
				// no end shows "2居-0居".
				if (StringUtils.isNullOrEmpty(keHu.roomfrom))
					keHu.roomfrom = "0";
				if (StringUtils.isNullOrEmpty(keHu.roomto))
					keHu.roomto = "0";
				shi = keHu.roomfrom + "居" + "-" + keHu.roomto + "居";
			}
			// 设置价格，户型，面积
			holder.tv_jiage.setText(jiage);
			holder.tv_jushi.setText(shi);
			holder.tv_mainji.setText(mianji);
			holder.btn_call.setVisibility(View.VISIBLE);
			// Only the customer's own records that have a phone number get the blue, clickable
			// call button. Other rows get the grey button, and their listeners are cleared so a
			// recycled row does not keep a previous customer's call action.
			if ("1".equals(keHu.ismypurpose) && !StringUtils.isNullOrEmpty(keHu.customerphone)) {
				holder.btn_call.setBackgroundResource(R.drawable.btn_blue_phone_eb_rent_keyuankaifa_item);
				handlePhone(holder.rl_call, keHu.customerphone);
				handlePhone(holder.btn_call, keHu.customerphone);

			} else {
				holder.btn_call.setBackgroundResource(R.drawable.btn_grey_phone_eb_rent_keyuankaifa_item);
				holder.btn_call.setOnClickListener(null);
				holder.rl_call.setOnClickListener(null);
			}
			// The row opens the detail screen with request code 1002, passing the customer and
			// purpose ids.
			holder.ll_itemcontainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EB_Rent_KeYuanGuanLiActivity.this, EB_Rent_CustomerDetailActivity.class);
					intent.putExtra("customerId", keHu.customerid);
					intent.putExtra("purposeId", keHu.purposeid);
					intent.putExtra("checkid_top", "我的客户");
					startActivityForResult(intent, 1002);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_itemcontainer;
			RelativeLayout rl_call;
			TextView tv_customername;
			TextView tv_customergender;
			TextView tv_customerlevel;
			TextView tv_shangquan;
			TextView tv_jiage;
			TextView tv_jushi;
			TextView tv_mainji;
			Button btn_call;
		}
	}

	private void handlePhone(View view, final String phone) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The call dialog receives the phone number and the activity's current dialog
				// field.
				Utils.showPhoneDialog(phone, mContext, dialog);
			}
		});
	}

	private void getSelect() {
		// select1是区域里面标红的地方：客源种类、区县、商圈
		select1 = new ArrayList<Integer>();
		// Default menu selections: select1 holds the scope, district and business-area indexes.
		// select4 holds the active tab followed by one index per tab (orientation, area, floor,
		// status). Its status slot starts at 1, STATUS's "有效", matching customerStatus's default.
		select1.add(0, 0);
		select1.add(1, 0);
		select1.add(2, -1);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
		select4.add(4, 1);

		chooseQuXianZhi = "不限";
		chooseShangQuanZhi = "不限";
		moreQXSQ = "不限,不限";

	}

	// 恢复默认的搜索条件
	private void initMoren() {
		// Restores every query field to the value it is declared with, rebuilds the select lists
		// and resets the header labels. Callers set page themselves.
		purpose = "1";
		customerTypeNumber = "2";
		quxian = "";
		customerStatus = "有效";
		areaFrom = "";
		areaTo = "";
		orientation = "";
		floorFrom = "";
		floorTo = "";
		shangquan = "";
		priceFrom = "";
		priceTo = "";
		houseTypeValue = 0;
		houseType = "";
		getSelect();
		customerName = "";
		customerPhone = "";
		tv_quyu.setText("我的");
		tv_huxing.setText("户型");
		tv_jiage.setText("租金");
		
		// Bounds handed to the rent menu. getValue sets them back to "0" and "20000" whenever a
		// value from the second range pair is chosen.
		priceMin = "0";
		// 价格区间的最大值
		priceMax = "20000";
		priceMinDown = "";
		priceMaxDown = "";

	}

	private void initQXSQ() {
		// Builds a three-level region tree: scope (mine or all), then each district, then that
		// district's business areas. The same district subtree is built again for each scope, with
		// one database query per district per scope.
		districtList = manager.getDistrict(mApp.getUserInfo().city);
		menuFirstItems = new ArrayList<MenuItem>();
		String customerCategory[] = { "我的客源", "所有客源" };
		for (int m = 0; m < customerCategory.length; m++) {
			ArrayList<MenuItem> arrayListFirst = new ArrayList<MenuItem>();
			for (int i = 0; i < districtList.size(); i++) {
				ArrayList<String> arrayList1 = (ArrayList<String>) manager.getComarea(districtList.get(i),
						mApp.getUserInfo().city);
				ArrayList<MenuItem> arrayList2 = new ArrayList<MenuItem>();
				for (int j = 0; j < arrayList1.size(); j++) {
					arrayList2.add(new MenuItem(false, arrayList1.get(j), null));
				}
				arrayListFirst.add(new MenuItem(true, districtList.get(i), arrayList2));
			}
			menuFirstItems.add(new MenuItem(true, customerCategory[m], arrayListFirst));
		}
	}

	/**
	 * Tab order is orientation, area, floor, status. getValue records the active tab in select4
	 * slot 0 as 0, 1, 2 and 3 in that order.
	 */
	private void initFrLine4() {
		menuForthItems = new ArrayList<MenuItem>();
		ArrayList<MenuItem> chaoxiang = new ArrayList<MenuItem>();
		for (String name : CHAOXIANG) {
			chaoxiang.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "朝向", chaoxiang));

		ArrayList<MenuItem> mianji = new ArrayList<MenuItem>();
		for (String name : MIANJI_NAME) {
			mianji.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "面积", mianji));

		ArrayList<MenuItem> louceng = new ArrayList<MenuItem>();
		// The floor tab offers only "不限". A custom floor range comes back from the menu in allName
		// slots 1 and 2.
		louceng.add(new MenuItem(false, "不限", null));
		menuForthItems.add(new MenuItem(true, "楼层", louceng));

		ArrayList<MenuItem> status = new ArrayList<MenuItem>();
		for (String name : STATUS) {
			status.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "状态", status));
	}

	/*
	 * 判断选中的字段在数组中的位置
	 */
	private int getPositionNumber(String str, String[] array) {
		// Linear search for an exact label match. It returns -1 when the label is absent, and
		// callers use the result directly as an array index.
		int posNow = -1;
		for (int i = 0; i < array.length; i++) {
			String other = array[i];
			if (str.equals(other)) {
				posNow = i;
				break;
			}
		}
		return posNow;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open filter menu and is consumed. Only with no menu open does
			// it reach the default handling.
			if (popMenuFragment != null) {
				dismissPopFragment();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open menu and is then passed on to the
		// default handling.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			// Resetting currentLine lets the next tap on any tab open its menu again.
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	/**
	 * Receives the filter menus' choices. getValue turns them into query fields and reloads from
	 * page 1.
	 */
	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
			// Only the region menu's raw selection is stored here. Other selections are set from
			// the chosen values in getValue.
			if (line == 1) {
				select1 = selects;
			}
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
		}

		@Override
		public void getValue(ArrayList allName, String t, int line) {
			// 搜索过后再点选筛选条件时，先恢复默认条件
			if (isJustSearch) {
				initMoren();
				isJustSearch = false;
			}
			dismissPopFragment();
			// allName slot 0 encodes the choice in a form that depends on the menu line. Rent,
			// custom area and custom floor ranges also use slots 1 and 2.
			String allnames = (String) allName.get(0);
			UtilsLog.e("lcs", (String) allName.get(0));
			switch (line) {
			case 1: {
				// The region choice is "scope,district,area". For example, "所有客源,不限,不限" gives
				// customerType "所有客源", code "1", label "所有", and empty quxian and shangquan.
				moreQXSQ = (String) allName.get(0);
				chooseKeYuanZhongLeiZhi = moreQXSQ.split(",")[0];
				chooseQuXianZhi = moreQXSQ.split(",")[1];
				chooseShangQuanZhi = moreQXSQ.split(",")[2];
				UtilsLog.e("info", moreQXSQ);

				// 添加客源种类
				if (StringUtils.isNullOrEmpty(chooseKeYuanZhongLeiZhi)) {
					customerType = "我的客源";
				} else {
					customerType = chooseKeYuanZhongLeiZhi;
				}
				UtilsLog.e("info", customerType);
				UtilsLog.e("info", chooseKeYuanZhongLeiZhi);
				// 添加区县商圈。
				if ("不限".equals(chooseQuXianZhi)) {
					quxian = "";
				} else {
					quxian = chooseQuXianZhi;
				}
				if ("不限".equals(chooseShangQuanZhi)) {
					shangquan = "";
				} else {
					shangquan = chooseShangQuanZhi;
				}
				// 如果是所有客源，类别为1,否则为2
				if ("所有客源".equals(customerType)) {
					customerTypeNumber = "1";
					tv_quyu.setText("所有");
				} else {
					customerTypeNumber = "2";
					tv_quyu.setText("我的");
				}
				break;
			}
			case 2: {
				UtilsLog.e("info", "===租金1" + (String) allName.get(0));
				UtilsLog.e("info", "===租金2" + (String) allName.get(1));
				UtilsLog.e("info", "===租金2" + (String) allName.get(2));

				// Slot 0 is "不限" to clear the rent filter. Otherwise "0" takes the range in slots
				// 1 and 2 as priceMin/priceMax, and "1" takes it as the "Down" pair with
				// priceMin/priceMax reset to 0 and 20000. For example, ["1","1000","3000"] gives
				// priceFrom 1000 and priceTo 3000.
				if ("不限".equals((String) allName.get(0))) {
					select2.set(0, 0);
					priceMinDown = "";
					priceMaxDown = "";
					priceMin = "";
					priceMax = "";
					priceFrom = "";
					priceTo = "";
				} else {
					if (allName.get(0).equals("0")) {
						priceMin = (String) allName.get(1);
						priceMax = (String) allName.get(2);
						priceMinDown = "";
						priceMaxDown = "";
						priceFrom = priceMin;
						priceTo = priceMax;
					} else if (allName.get(0).equals("1")) {
						priceMinDown = (String) allName.get(1);
						priceMaxDown = (String) allName.get(2);
						priceMin = "0";
						priceMax = "20000";
						priceFrom = priceMinDown;
						priceTo = priceMaxDown;

					}

				}
				break;
			}
			case 3: {
				// The room count is the label's index. "二居室" gives 2 and Room "2", and "不限" gives
				// 0 and an empty Room.
				houseTypeValue = Arrays.asList(HUXING_NAME).indexOf(allnames);
				UtilsLog.e("info", houseTypeValue + " ," + allnames);
				if (houseTypeValue == 0)
					houseType = "";
				else
					houseType = houseTypeValue + "";

				select3.add(0, houseTypeValue);
				huxing = HUXING_NAME[houseTypeValue];
				break;
			}
			case 4: {
				// 从更多中获取的参数有四个：朝向，面积，楼层，状态

				moreC = (String) allName.get(0);
				UtilsLog.e("info", moreC);
				UtilsLog.e("info", "返回的数量有问题？？？？" + StringUtils.getCertainCharCount(moreC, ','));
				// The "more" choice is "tab,value", for example "朝向,南". The value is read only
				// when there is exactly one comma, and stays empty otherwise.
				more1 = moreC.split(",")[0];
				more2 = "";
				if (StringUtils.getCertainCharCount(moreC, ',') == 1) {
					more2 = moreC.split(",")[1];
				}
				UtilsLog.e("info", "数组被分割成" + moreC.split(",").length + "个元素！！！！");
				UtilsLog.e("info", "more1:" + more1 + "............\nmore2:" + more2);
				if ("朝向".equals(more1)) {
					select4.set(0, 0);
					UtilsLog.i("info", "进入朝向界面：" + more2);
					// A value not found in CHAOXIANG leaves orientation and select4 slot 1 as they
					// were.
					for (int i = 0; i < CHAOXIANG.length; i++) {
						if (more2.equals(CHAOXIANG[i])) {
							select4.set(1, i);
							if ("不限".equals(more2)) {
								orientation = "";
							} else {
								orientation = more2;
							}
							break;
						}
					}
				} else if ("面积".equals(more1)) {
					UtilsLog.e("info", "进入面积模式：" + more2);
					UtilsLog.e("info", "返回的数量有问题？？？？" + StringUtils.getCertainCharCount(moreC, ','));
					select4.set(0, 1);
					String areaSection = null;
					// A named area option maps through MIANJI_NAME_VALUE. "30-50平米" gives "30,50",
					// and a label not in the list clears both bounds. An empty value means a
					// custom range read from slots 1 and 2, with select4 slot 2 set to -1.
					if (!StringUtils.isNullOrEmpty(more2)) {
						UtilsLog.e("info", "确认下more是多少" + more2);
						UtilsLog.e("info", "确认下数组是啥：" + Arrays.toString(MIANJI_NAME));
						for (int i = 0; i < MIANJI_NAME.length; i++) {
							if (MIANJI_NAME[i].equals(more2)) {
								select4.set(2, i);
								areaSection = MIANJI_NAME_VALUE[i].trim();
								break;
							}
						}
						if (StringUtils.isNullOrEmpty(areaSection)) {
							areaFrom = "";
							areaTo = "";
						} else if (areaSection.endsWith(",")) {
							areaFrom = areaSection.substring(0, areaSection.length() - 1);
							areaTo = "";
						} else {
							areaFrom = areaSection.split(",")[0];
							areaTo = areaSection.split(",")[1];
						}
					} else {
						// 自定义面积区间，不对应任何选项
						areaFrom = (String) allName.get(1);
						areaTo = (String) allName.get(2);
						UtilsLog.e("lcs", "面积？？" + areaFrom + "," + areaTo);
						select4.set(2, -1);
					}
					// Stored so the "more" menu shows this area range when it is opened again.
					moreInfo.put("areaFrom", areaFrom);
					moreInfo.put("areaTo", areaTo);
					UtilsLog.e("info", "最后确定下：areaFrom" + areaFrom + "......areato" + areaTo);

				} else if ("状态".equals(more1)) {
					// Status is tab index 3, and its chosen index goes to select4 slot 4. "不限"
					// sends an empty status.
					select4.set(0, 3);
					for (int i = 0; i < STATUS.length; i++) {
						if (more2.equals(STATUS[i])) {
							select4.set(4, i);
							if ("不限".equals(more2)) {
								customerStatus = "";
							} else {
								customerStatus = more2;
							}
							break;
						}

					}

				} else if ("楼层".equals(more1)) {
					// Floor is tab index 2. "不限" clears the range; any other value takes slots 1
					// and 2 as a custom range and marks slot 3 with -1.
					select4.set(0, 2);
					if ("不限".equals(more2)) {
						floorFrom = "";
						floorTo = "";
						moreInfo.put("floorFrom", "");
						moreInfo.put("floorTo", "");
						select4.set(3, 0);
					} else {
						floorFrom = (String) allName.get(1);
						floorTo = (String) allName.get(2);
						UtilsLog.e("lcs", "楼层？？" + floorFrom + "," + floorTo);
						moreInfo.put("floorFrom", floorFrom);
						moreInfo.put("floorTo", floorTo);
						select4.set(3, -1);
					}
				}
				break;
			}

			}
			// 筛选条件变化后，从第一页重新请求数据
			page = 1;
			new MyKeHuAsyncTask().execute();
		}

	}

	@Override
	public void handlerMiddle() {

	}

	/**
	 * Opens the add screen exactly as the header's plus button does, with request 101.
	 */
	@Override
	public void handlerRightBtn() {
		Intent intent = new Intent();
		intent.setClass(mContext, EB_Rent_NewOrUpdateClientInfoActivity.class);
		intent.putExtra("isnew", true);
		intent.putExtra("isyuan", true);
		startActivityForResult(intent, 101);
	}

	@Override
	public void handlerRightBtn2() {
		// 搜索
		Intent intent = new Intent(mContext, EB_KeYuan_SearchActivity.class);
		// Unlike the header search button, which always passes "我的客源", this passes the current
		// scope label.
		intent.putExtra("checked", customerType);
		intent.putExtra("type", "客源管理");
		intent.putExtra("whereFrom", "rent_KeYuanGuanLiList");
		startActivityForResult(intent, 8);
	}
}
