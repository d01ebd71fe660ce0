/*
 * Shows a paged, filterable list of sale listings fetched from the server, with filter values held
 * in string fields that are sent as request parameters. onCreate builds the views, opens a loading
 * dialog and starts location. The location callback, on success or error, resets the filters
 * through initMoRen and runs GetManageComareaTask, which builds the district and business-area
 * lists, calls initMore to build the menu trees and then starts MyAsyncTask for page one. Tapping
 * a filter tab opens a PopMenuFragment through showDialog and showFragmentMenu; the choice comes
 * back to MyPopMenuViewOnSelectListener.getValue, which maps labels to codes, saves the top-level
 * group to per-user preferences, resets currentPage and fetches again. Results from the search
 * screens arrive in onActivityResult, which resets the filters before applying the returned
 * criteria. FangYuanNewAdapter draws each row and opens the detail or photo screens.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.entity.AreaPlace;
import com.solvivo.agent.entity.ComareaEntity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DistrictDetail;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as the location listener, so locationSuccess or locationError
 * must fire before the first list request is made; handlerRightBtn, handlerRightBtn2 and
 * handlerMiddle open the same screens as the in-page header buttons.
 */
public class EB_Sale_FangYuanGuanLiActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener,
		SolvivoLocationManager.SolvivoLocationListener {

	private LinearLayout ll_sift;
	// 正常状态的布局
	private LinearLayout ll_normal;
	// 加载错误
	private LinearLayout ll_error;
	private NewPullToRefreshListView lv;
	private RelativeLayout rl_nearby, rl_price, rl_housetype, rl_more, rl_middle;
	private View line_nearby, line_price, line_housetype, line_more;
	private TextView tv_nearby, tv_price, tv_housetype, tv_moreUp;
	private EditText et_middle;
	private TextView tv_nodata;
	/**
	 * Index of the next page to request. Every new query sets it back to 1, and each successful
	 * non-empty load increments it, so after the first page arrives it holds 2.
	 */
	private int currentPage = 1;
	private int count = 0;
	// 加载更多
	private View footView;
	private TextView tv_more;
	private ProgressBar pb_loading;
	/**
	 * Used only to decide whether the load-more footer stays; the request itself sends a fixed
	 * page size of "20".
	 */
	private int pagesize = AgentConstants.PAGE_SIZE;
	/**
	 * Backing list for the adapter. Page one replaces the reference and later pages append to it;
	 * the whole list is also handed to the detail screen.
	 */
	private ArrayList<DianShang_MyFangYuan> list_fangYuan;
	/**
	 * Assigned in onCreate and read by every background task for the user's city and agent id.
	 */
	private static AgentApp mApp;
	/**
	 * Per-user preference file holding the nearby menu state under "firstcolumn", "secondcolumn",
	 * "thirdcolumn" and the group label under "text".
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private FangYuanNewAdapter fangYuanAdapter;
	private boolean isFresh = false;// 是否刷新
	/**
	 * Line code of the popup menu that is open (1 nearby, 2 price, 4 more, 7 house type), or 0
	 * when none is open; tapping the same tab again closes the menu instead of reopening it.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Selection lists handed to the popup. select2 holds three slots for the nearby menu: group
	 * index, second level and third level, with -1 meaning no choice. select4 holds three slots
	 * for the more menu. select5 is filled by getSelects when the more menu reports its state and
	 * is passed back the next time that menu opens.
	 */
	private ArrayList<Integer> select1 = null, select2 = null, select3 = null,
			select4 = null, select5 = null;
	private int[] flag = new int[5];

	// 1.附近
	private String groupBy, distance, district, comArea;
	/**
	 * Top-level groups of the nearby menu. The position matters: initMore builds child lists in
	 * the same order, and initMoRen maps them to groupBy 0→"5", 1→"1", 2→"2", 3→"3", 4→"4".
	 */
	private String[] fuJin = { "附近", "主营商圈", "我的房源", "收藏房源", "所有房源" };
	/**
	 * Distance choices under the nearby group; getValue maps them to distance "1", "2", "5" and
	 * "10", and maps "不限" to an empty string.
	 */
	private String[] fuJinZhi = { "不限", "1公里内", "2公里内", "5公里内", "10公里内" };
	// 2.总价
	private String priceFrom, priceTo;
	/**
	 * Labels for the flat price menu; getValue reads the chosen minimum and maximum from the
	 * returned values, not from these labels.
	 */
	private String[] price = { "不限", "100万元/套以下", "100-150万元/套", "150-200万元/套",
			"200-250万元/套", "250-300万元/套", "300-500万元/套", "500-800万元/套",
			"800-1000万元/套", "1000万元/套以上" };
	// 3.户型
	private final String[] huXing = { "不限", "一居室", "二居室", "三居室", "四居室", "五居室",
			"五居室以上" };
	// 4.第二个【更多】的数据源
	public static String[] more = { "排序", "朝向", "面积", "特色", "楼层", "状态" };
	/**
	 * Sort choices in the more menu; getValue maps them to orderBy "1" to "6". It also recognizes
	 * a distance sort label mapped to "7", which does not appear in this array.
	 */
	private String[] paiXu = { "录入时间倒序", "录入时间正序", "总价由低到高", "总价由高到低",
			"面积由小到大", "面积由大到小" };
	private String[] chaoXiang = { "不限", "南北", "东", "南", "西", "北", "东南",
			"东西", "东北", "西南", "西北" };
	private String[] area = { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米",
			"110-130平米", "130-150平米", "150-200平米", "200-300平米", "300平米以上" };
	private String[] unique = { "不限", "独家", "钥匙", "实勘", "未实勘" };
	/**
	 * Holds only the no-limit entry; a custom floor range comes back as the "楼层自定义" category in
	 * getValue.
	 */
	private String[] floors = { "不限" };
	/**
	 * Status labels; getValue and initSearch map them to houseStatus codes, for example "在售"→"1",
	 * "定金"→"8", "不限"→"".
	 */
	private String[] status = { "不限", "在售", "暂不出售", "意向", "定金", "签约", "房天下出售",
			"其它经纪公司出售", "无效" };

	private SparseArray<Integer> backgrounds;
	/* 我的房源中用到 */
	public static String[] myHouse = { "不限", "我维护的房源", "我录入的房源", "我拿独家的房源",
			"我拿钥匙的房源", "我实勘的房源" };
	/**
	 * Districts of the user's city from CityDbManager, loaded in initMore and again in the area
	 * task when the server returns the "all" district.
	 */
	private ArrayList<String> districtList;
	private List<String> manageComarea;
	/**
	 * For each entry of districtList, in the same order, that district's business areas. getValue
	 * uses it to turn a chosen area name back into its index.
	 */
	ArrayList<List<String>> arrayList2;
	private CityDbManager manager;
	private SolvivoLocationManager solvivoLocationManager;
	/**
	 * Longitude and latitude from the last location fix. If locationError fires first they keep
	 * their default 0.0, and initMoRen sends them as "0.0".
	 */
	private double x, y;
	/**
	 * Menu trees for the more tab and the nearby tab. initMore builds them, so both are null until
	 * the area task has finished.
	 */
	private ArrayList<MenuItem> menuSecondItems, menuThirdItems;
	/**
	 * Dim overlay shown while a popup is open; tapping it closes the popup.
	 */
	private View rl_report_zhezhao;
	private LinearLayout ll_header_left_dianshang,
			ll_header_right_dianshang_add, ll_header_right_dianshang;
	private String fromhome;
	/**
	 * Set after an advanced search so that the next popup selection first calls initMoRen and
	 * clears the advanced criteria before applying the new choice.
	 */
	private boolean isMoren = false;
	private Dialog dialog;
	private View in_diangshang_title;
	private TextView tv_title_dianshang;

	// 最小值、最大值（面积、价格）
	private String mMinText, mMaxText;
	// 二手房住宅面积区间
	List<String> keys_ZhuZhai_Area;

	// 排序、分组、朝向等
	private String roleBy, forward, areaFrom, areaTo, room, longitudeX,
			latitudeY, floorFrom, floorTo, isShiKan, hasKey, isUnique,
			houseStatus, orderBy, houseId, projcode, buildingnumber,
			housenumber;
	private String newcode;
	/**
	 * Comma-joined selection paths returned by the popup, for example "附近,1公里内", and the parts
	 * split from them.
	 */
	String moreQXSQ, chooseShangQuanZhi, chooseQuXianZhi, moreC;
	/**
	 * Districts the agent manages, paired by index with listQuXian, which holds each district's
	 * business areas. Both are filled by GetManageComareaTask.
	 */
	private ArrayList<String> managequXian;
	ArrayList<List<String>> listQuXian = new ArrayList<List<String>>();
	/**
	 * param is the free-text search term returned from the search screen; initMoRen clears it.
	 */
	private String shangquan = "", param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before anything touches the views. sharedPreferences must be assigned
		// before initData, because getSelect reads it and sets the nearby tab text from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_sale_fangyuanguanli);

		initView();

		mApp = (AgentApp) getApplicationContext();
		fromhome = getIntent().getStringExtra("ishome");
		// The "home" extra shows the in-page title bar and the add button; any other source hides
		// that bar.
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {// 点商类来
			in_diangshang_title.setVisibility(View.VISIBLE);
			ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
		} else {// 点住房主页过来
			in_diangshang_title.setVisibility(View.GONE);
		}
		manager = new CityDbManager(this);
		// The user id is part of the file name, so each signed-in user keeps their own saved
		// nearby group.
		sharedPreferences = mContext.getSharedPreferences(
				"fangyuanguanli_record" + mApp.getUserInfo().userid,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		// The listener is registered before location starts, so the callback reaches this
		// activity; the first list load starts only from that callback.
		solvivoLocationManager.setSolvivoLocationListener(this);
		solvivoLocationManager.startLocation();

		// The dialog opened here stays up through the area task, because that task finds it
		// showing and does not open another; the first list load dismisses it.
		if (dialog == null || !dialog.isShowing()) {
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any visible dialog so it is not left attached to a finished activity.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * The activity is the listener for every header, tab and overlay view, and onClick switches on
	 * the view id.
	 */
	private void registerListener() {
		rl_nearby.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_housetype.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		ll_header_right_dianshang_add.setOnClickListener(this);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		et_middle.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		rl_report_zhezhao.setOnClickListener(this);
		ll_error.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The load-more footer is a list footer, so its taps arrive as item clicks; the
				// request uses the currentPage left by the last successful load.
				if (footView.equals(view) ) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
					new MyAsyncTask().execute();
					
				}
			}
		});
	}

	/**
	 * getSelect builds fresh selection lists; the adapter starts on an empty list that the first
	 * page replaces through setData.
	 */
	private void initData() {
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;

		getSelect();

		chooseShangQuanZhi = "";
		list_fangYuan = new ArrayList<DianShang_MyFangYuan>();
		fangYuanAdapter = new FangYuanNewAdapter(this, list_fangYuan);
		lv.setAdapter(fangYuanAdapter);
	}

	/**
	 * Looks up views and inflates the load-more footer, which is attached to the list only once a
	 * result shows more pages exist.
	 */
	private void initView() {
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_error = (LinearLayout) findViewById(R.id.ll_errore);

		rl_nearby = (RelativeLayout) findViewById(R.id.rl_nearby);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_housetype = (RelativeLayout) findViewById(R.id.rl_housetype);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		line_nearby = (View) findViewById(R.id.line_nearby);
		line_price = (View) findViewById(R.id.line_price);
		line_housetype = (View) findViewById(R.id.line_housetype);
		line_more = (View) findViewById(R.id.line_more);

		lv = (NewPullToRefreshListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		rl_report_zhezhao = (View) findViewById(R.id.ll_report_zhezhao);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_housetype = (TextView) findViewById(R.id.tv_housetype);
		tv_moreUp = (TextView) findViewById(R.id.tv_moreUp);

		in_diangshang_title = (View) findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang_add = (LinearLayout) findViewById(R.id.ll_header_right_dianshang_add);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);

		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("");
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		rl_middle.setVisibility(View.VISIBLE);
		et_middle = (EditText) findViewById(R.id.et_middle);
		// Fills the text box with the hint text; tapping it opens the search screen instead of
		// editing in place.
		et_middle.setText("楼盘名称、业主电话或房源编号");
	}

	// 默认值
	private void initMoRen() {

		currentPage = 1;
		param = "";
		district = "";
		comArea = "";
		priceFrom = "";
		priceTo = "";
		areaFrom = "";
		areaTo = "";
		room = "";

		longitudeX = String.valueOf(x);
		latitudeY = String.valueOf(y);
		floorFrom = "";
		floorTo = "";
		isShiKan = "";
		hasKey = "";
		isUnique = "";
		houseStatus = "1";
		orderBy = "";
		roleBy = "";
		forward = "";

		// Each branch reads the saved label again, with "附近" as the fallback when nothing is
		// saved.
		if ("附近".equals(sharedPreferences.getString("text", "附近"))) {
			groupBy = "5";
		} else if ("主营商圈".equals(sharedPreferences.getString("text", "附近"))) {
			groupBy = "1";
		} else if ("我的房源".equals(sharedPreferences.getString("text", "附近"))) {
			groupBy = "2";
		} else if ("收藏房源".equals(sharedPreferences.getString("text", "附近"))) {
			groupBy = "3";
		} else if ("所有房源".equals(sharedPreferences.getString("text", "附近"))) {
			groupBy = "4";
		} else {
			groupBy = "5";
		}
		distance = "";
		houseId = "";
		projcode = "";
		buildingnumber = "";
		housenumber = "";

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open popup when the screen leaves the foreground.
		dismissPopFragment();
	}

	// 点击监听
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {

		case R.id.rl_nearby:

			UtilsLog.e("info", select2.toString() + "===yqt1");
			// Because && binds tighter than ||, this reads as: main business area with no managed
			// districts, or nearby, or my listings, or collected listings. Those groups have no
			// third level, so the third slot is reset to -1 before the menu opens.
			if ("主营商圈".equals(tv_nearby.getText().toString()) && (managequXian == null
					|| managequXian.size() <= 0)
					|| "附近".equals(tv_nearby.getText().toString())
					|| "我的房源".equals(tv_nearby.getText().toString())
					|| "收藏房源".equals(tv_nearby.getText().toString())) {
				select2.set(2, -1);
			}
			showDialog(fuJin, flag[0], "附近");

			break;

		case R.id.rl_price:

			showDialog(price, flag[1], "总价");

			break;

		case R.id.rl_housetype:

			showDialog(huXing, flag[2], "户型");

			break;

		case R.id.rl_more:
			// Clears the third slot of the more menu's selection each time it is opened.
			select4.set(2, -1);
			showDialog(more, flag[3], "更多");
			break;
		// Tapping the error layout retries the same page, because currentPage was not advanced by
		// the failed load.
		case R.id.ll_errore:
			ll_error.setVisibility(View.GONE);
			new MyAsyncTask().execute();
			break;
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;
		case R.id.rl_middle:
		case R.id.et_middle:
			intent = new Intent(EB_Sale_FangYuanGuanLiActivity.this,
					SearchProNamActivity.class);
			intent.putExtra("iseb", true);
			intent.putExtra("ebtype", "sale");
			intent.putExtra("typeeb", "fangyuanguanli");
			intent.putExtra("showrecords", true);
			intent.putExtra("isuserdefined", true);
			// Request 102 is handled in onActivityResult only when the result is RESULT_OK and
			// carries data.
			startActivityForResult(intent, 102);
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang_add:
			// Checks upload permission on the server first; the add screen is opened with request
			// 101 only when that check passes.
			new GetIsUploadAuthorityAsync().execute();

			break;
		case R.id.ll_header_right_dianshang:
			intent = new Intent(mContext,
					EB_Sale_FangYuanGuanLi_SearchActivity.class);
			// The advanced search screen's result is matched by result code 14 in
			// onActivityResult.
			startActivityForResult(intent, 14);
			break;

		}
	}

	protected void handleHeaderEventRight1(View v) {

	}

	/***********************************************
	 * resultCode 14: 高级查询返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 101:
			currentPage = 1;
			new MyAsyncTask().execute();
			break;
		case 1004:
			currentPage = 1;
			new MyAsyncTask().execute();
			break;
		case 14:

			// Order matters here. getSelect rebuilds the selection lists, initMoRen clears the old
			// filters, and the group is then forced to all listings. initSearch runs last so its
			// values are not wiped. groupBy is set by hand because initMoRen read the previous
			// saved label, which is only overwritten below.
			getSelect();

			isMoren = true;

			initMoRen();

			select2.set(0, 4);
			select2.set(1, -1);
			select2.set(2, -1);
			tv_nearby.setText("所有房源");
			tv_price.setText("总价");

			select3.set(0, 0);
			tv_housetype.setText("户型");

			currentPage = 1;
			groupBy = "4";

			/*************** 更新数据存储 ***************/
			editor.putInt("firstcolumn", select2.get(0));
			editor.putInt("secondcolumn", select2.get(1));
			editor.putInt("thirdcolumn", select2.get(2));
			editor.putString("text", "所有房源");
			editor.commit();

			Bundle bundle = data.getExtras();
			initSearch(bundle);
			new MyAsyncTask().execute();
			break;
		}
		if (data != null) {
			// A search-screen result switches to the main business area group (index 1, groupBy
			// "1"). The term comes from "projname" when the entry was typed, or from the returned
			// entity's name and project code when a suggestion was picked.
			if (requestCode == 102 && resultCode == RESULT_OK) {
				getSelect();

				initMoRen();

				select2.set(0, 1);
				select2.set(1, -1);
				select2.set(2, -1);
				tv_nearby.setText("主营商圈");
				tv_price.setText("总价");
				select3.set(0, 0);
				tv_housetype.setText("户型");

				boolean isUserDefined = data.getBooleanExtra("isuserdefined",
						true);
				if (isUserDefined) {
					param = data.getStringExtra("projname");
				} else {
					EsfbgRemindEntity esfbgremindentity = (EsfbgRemindEntity) data
							.getSerializableExtra("esfbgremindentity");
					param = esfbgremindentity.projname;
					projcode = esfbgremindentity.newcode;
				}
				currentPage = 1;
				groupBy = "1";

				/*************** 更新数据存储 ***************/
				editor.putInt("firstcolumn", select2.get(0));
				editor.putInt("secondcolumn", select2.get(1));
				editor.putInt("thirdcolumn", select2.get(2));
				editor.putString("text", "主营商圈");
				editor.commit();

				new MyAsyncTask().execute();
			}
		}

	}

	// 高级查询
	private void initSearch(Bundle bundle) {
		currentPage = 1;
		String zhuangtai = bundle.getString("zhuangtai");
		if ("在售".equals(zhuangtai)) {
			houseStatus = "1";
		} else if ("暂不出售".equals(zhuangtai)) {
			houseStatus = "2";
		} else if ("意向".equals(zhuangtai)) {
			houseStatus = "6";
		} else if ("签约".equals(zhuangtai)) {
			houseStatus = "3";
		} else if ("房天下出售".equals(zhuangtai)) {
			houseStatus = "5";
		} else if ("其它经纪公司出售".equals(zhuangtai)) {
			houseStatus = "4";
		} else if ("无效".equals(zhuangtai)) {
			houseStatus = "7";
		} else if ("不限".equals(zhuangtai)) {
			houseStatus = "";
		} else if ("定金".equals(zhuangtai)) {
			houseStatus = "8";
		}

		projcode = bundle.getString("loupanname");
		String quyu = bundle.getString("quyu");
		// quyu has the form "district-area". For "A-不限", district becomes "A" and comArea is
		// cleared; the two placeholder forms clear both.
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			district = "";
			comArea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {
				district = "";
			} else {
				district = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				comArea = "";
			} else {
				comArea = quyu.split("-")[1];
			}
		}

		String huxing = bundle.getString("huxing");
		if ("不限".equals(huxing)) {
			room = "";
		} else if ("一居室".equals(huxing)) {
			room = "1";
		} else if ("二居室".equals(huxing)) {
			room = "2";
		} else if ("三居室".equals(huxing)) {
			room = "3";
		} else if ("四居室".equals(huxing)) {
			room = "4";
		} else if ("五居室".equals(huxing)) {
			room = "5";
		} else if ("五居室以上".equals(huxing)) {
			room = "6";
		}

		String chaoxiang = bundle.getString("forword");
		if ("不限".equals(chaoxiang)) {
			forward = "";
		} else {
			forward = chaoxiang;
		}
		String tesezhi = bundle.getString("tese");

		UtilsLog.e("yqt", "tesezhi:" + tesezhi);
		// Features arrive comma-separated and are checked in order, so a later match overwrites an
		// earlier one. "未实勘" after "实勘" leaves isShiKan at "2", and "不限" clears all three flags.
		String[] teSeMuliti = tesezhi.split(",");
		if (StringUtils.contains(teSeMuliti, "独家")) {
			isUnique = "1";
			UtilsLog.e("info", "teseUp:" + "独家");
		}
		if (StringUtils.contains(teSeMuliti, "钥匙")) {
			hasKey = "1";
			UtilsLog.e("info", "teseUp:" + "钥匙");
		}
		if (StringUtils.contains(teSeMuliti, "实勘")) {
			isShiKan = "1";
			UtilsLog.e("info", "teseUp:" + "实勘");
		}
		if (StringUtils.contains(teSeMuliti, "未实勘")) {
			isShiKan = "2";
			UtilsLog.e("info", "teseUp:" + "未实勘");
		}
		if (StringUtils.contains(teSeMuliti, "不限")) {
			isUnique = "";
			hasKey = "";
			isShiKan = "";
			UtilsLog.e("info", "teseUp:" + "不限");
		}

		// Ranges and identifiers are copied as given; Bundle.getString returns null for keys the
		// search screen did not put.
		priceFrom = bundle.getString("priceMin");
		priceTo = bundle.getString("priceMax");
		areaFrom = bundle.getString("areaMin");
		areaTo = bundle.getString("areaMax");
		floorFrom = bundle.getString("floorMin");
		floorTo = bundle.getString("floorMax");
		houseId = bundle.getString("houseId");
		buildingnumber = bundle.getString("zuodong");
		housenumber = bundle.getString("fanghao");

	}

	// 头部事件
	public void handlerRightBtn() {

		new GetIsUploadAuthorityAsync().execute();
	}

	public void handlerRightBtn2() {
		Intent intent = new Intent(mContext,
				EB_Sale_FangYuanGuanLi_SearchActivity.class);
		startActivityForResult(intent, 14);
	}

	@Override
	public void handlerMiddle() {
		Intent intent = new Intent(this, SearchProNamActivity.class);
		intent.putExtra("iseb", true);
		intent.putExtra("ebtype", "sale");
		intent.putExtra("typeeb", "fangyuanguanli");
		intent.putExtra("showrecords", true);
		intent.putExtra("isuserdefined", true);
		startActivityForResult(intent, 102);
	}

	// 头部选择
	private void getSelect() {

		// 总价
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);

		// 附近
		select2 = new ArrayList<Integer>();
		select2.add(0, sharedPreferences.getInt("firstcolumn", 0));
		select2.add(1, -1);
		select2.add(2, -1);
		tv_nearby.setText(sharedPreferences.getString("text", "附近"));

		// 第三个控件条的一次选择
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);

		// 第四个控件条的选择默认值
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);

	}

	/**
	 * Builds flat menu items from content for the price and house type tabs; the nearby and more
	 * tabs use the trees built by initMore. Each title selects its item count, selection list and
	 * line code: 附近→3, select2, 1; 总价→9, select1, 2; 户型→1, select3, 7; 更多→10, select4, 4. The line
	 * code is returned later as value3 in getValue.
	 */
	private void showDialog(String[] content, int flags, String title) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < content.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}
		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);
		if ("附近".equals(title)) {
			showFragmentMenu(menuThirdItems, 3, backgrounds, title, select2, 1);

		} else if ("总价".equals(title)) {
			showFragmentMenu(menuItems, 9, backgrounds, title, select1, 2);

		} else if ("户型".equals(title)) {
			showFragmentMenu(menuItems, 1, backgrounds, title, select3, 7);

		} else if ("更多".equals(title)) {
			showFragmentMenu(menuSecondItems, 10, backgrounds, title, select4, 4);

		}
	}

	/*********************************************************** 弹出菜单操作 ****************************************************/
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();

					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 1, 5 });
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 5, 7 },
								select5);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, mMinText, mMaxText);
					} else {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					}
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}

					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					rl_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 1, 5 });
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new int[] { 3, 5 },
								select5);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, mMinText, mMaxText);
					} else {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					}
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					rl_report_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Hides the list, empty and error layouts together.
	 */
	private void getAllViewsGone() {
		ll_normal.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
	}

	/**
	 * Resetting currentLine to 0 makes the next tab tap open a menu instead of toggling one
	 * closed.
	 */
	private void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			rl_report_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			currentLine = 0;

		}
	}

	// 弹回上一界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a popup open, Back only closes the popup and reports the key as handled; otherwise
		// the default handling runs.
		boolean isBack;
		if (keyCode == KeyEvent.KEYCODE_BACK && popMenuFragment != null) {
			dismissPopFragment();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}

	// 关闭弹出框
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the child views do not consume closes the popup.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	// 选择框值点击回调
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		// line: 1 附近, 2 总价, 4 更多, 7 户型
		public void getValue(ArrayList value, String value2, int value3) {
			// After an advanced search, the first popup choice starts from defaults so the
			// advanced criteria do not combine with it.
			if (isMoren) {
				initMoRen();
			}
			isMoren = false;
			dismissPopFragment();
			switch (value3) {
			case 1:

				UtilsLog.e("info", "===" + (String) value.get(0));

				moreQXSQ = (String) value.get(0);
				// The nearby selection is a comma-joined path of group, second level and third
				// level. For example, "主营商圈,A,B" gives group "主营商圈", district "A" and area "B".
				chooseQuXianZhi = moreQXSQ.split(",")[0];

				if ("收藏房源".equals(chooseQuXianZhi)) {

					select2.set(0, 3);
					select2.set(1, -1);
					select2.set(2, -1);
					tv_nearby.setText("收藏房源");
					groupBy = "3";
					distance = "";
					district = "";
					comArea = "";
					roleBy = "";

				} else {
					if (!"附近".equals(chooseQuXianZhi) && !"我的房源".equals(chooseQuXianZhi)) {
						// 主营商圈、所有房源
						if (managequXian != null && managequXian.size() > 0) {
							UtilsLog.e("yqt", "===有数据1");
							chooseShangQuanZhi = moreQXSQ.split(",")[1];
							shangquan = moreQXSQ.split(",")[2];

							if ("不限".equals(chooseShangQuanZhi)) {
								district = "";
							} else {
								district = chooseShangQuanZhi;
							}
							if ("不限".equals(shangquan)) {
								comArea = "";
							} else {
								comArea = shangquan;
							}

							if ("主营商圈".equals(chooseQuXianZhi)) {

								tv_nearby.setText("主营商圈");
								distance = "";
								roleBy = "";
								groupBy = "1";
								int i, j;
								// Finds the chosen district's position, then the area's position
								// within that district's list, and stores the area position in the
								// third slot that setSelection receives the next time the menu
								// opens.
								for (i = 0; i < managequXian.size(); i++) {
									if (chooseShangQuanZhi.equals(managequXian.get(i))) {
										break;
									}
								}
								for (j = 0; j < listQuXian.get(i).size(); j++) {
									if (shangquan.equals(listQuXian.get(i).get(j))) {
										break;
									}
								}
								select2.set(2, j);

							} else if ("所有房源".equals(chooseQuXianZhi)) {

								tv_nearby.setText("所有房源");
								groupBy = "4";
								distance = "";
								roleBy = "";
								int i, j;
								for (i = 0; i < districtList.size(); i++) {
									if (chooseShangQuanZhi.equals(districtList.get(i))) {
										break;
									}
								}
								for (j = 0; j < arrayList2.get(i).size(); j++) {
									if (shangquan.equals(arrayList2.get(i)
											.get(j))) {
										break;
									}
								}
								select2.set(2, j);
							}

							UtilsLog.e("info", select2.toString() + "===456");

						} else {
							// Without managed districts, the main business area group is a leaf in
							// the menu built by initMore, so its district and area filters are
							// cleared.
							UtilsLog.e("yqt", "===无数据1");
							if ("主营商圈".equals(chooseQuXianZhi)) {
								select2.set(0, 1);
								select2.set(1, -1);
								select2.set(2, -1);
								groupBy = "1";
								distance = "";
								roleBy = "";
								district = "";
								comArea = "";
								tv_nearby.setText("主营商圈");
							} else if ("所有房源".equals(chooseQuXianZhi)) {

								chooseShangQuanZhi = moreQXSQ.split(",")[1];
								shangquan = moreQXSQ.split(",")[2];
								if ("不限".equals(chooseShangQuanZhi)) {
									district = "";
								} else {
									district = chooseShangQuanZhi;
								}
								if ("不限".equals(shangquan)) {
									comArea = "";
								} else {
									comArea = shangquan;
								}
								tv_nearby.setText("所有房源");
								groupBy = "4";
								distance = "";
								roleBy = "";
								int i, j;
								for (i = 0; i < districtList.size(); i++) {
									if (chooseShangQuanZhi
											.equals(districtList.get(i))) {
										break;
									}
								}
								for (j = 0; j < arrayList2.get(i).size(); j++) {
									if (shangquan.equals(arrayList2.get(i)
											.get(j))) {
										break;
									}
								}
								select2.set(2, j);
							}

						}

					} else { // 附近 我的房源

						// Nearby and my listings have only two levels, so the third slot is
						// cleared and the second token is mapped to distance or roleBy.
						select2.set(2, -1);
						chooseShangQuanZhi = moreQXSQ.split(",")[1];

						if ("附近".equals(chooseQuXianZhi)) {
							if ("不限".equals(chooseShangQuanZhi)) {
								distance = "";

							} else if ("1公里内".equals(chooseShangQuanZhi)) {
								distance = "1";
							} else if ("2公里内".equals(chooseShangQuanZhi)) {
								distance = "2";
							} else if ("5公里内".equals(chooseShangQuanZhi)) {
								distance = "5";
							} else if ("10公里内".equals(chooseShangQuanZhi)) {
								distance = "10";
							}

							groupBy = "5";
							tv_nearby.setText("附近");
							roleBy = "";
							district = "";
							comArea = "";

						} else if ("我的房源".equals(chooseQuXianZhi)) {
							if ("不限".equals(chooseShangQuanZhi)) {
								roleBy = "";
							} else if ("我维护的房源".equals(chooseShangQuanZhi)) {
								roleBy = "1";
							} else if ("我录入的房源".equals(chooseShangQuanZhi)) {
								roleBy = "2";
							} else if ("我拿独家的房源".equals(chooseShangQuanZhi)) {
								roleBy = "3";
							} else if ("我拿钥匙的房源".equals(chooseShangQuanZhi)) {
								roleBy = "4";
							} else if ("我实勘的房源".equals(chooseShangQuanZhi)) {
								roleBy = "5";
							}

							groupBy = "2";
							distance = "";
							district = "";
							comArea = "";
							tv_nearby.setText("我的房源");

						}

						UtilsLog.e("info", select2.toString() + "===123");
					}
				}

				UtilsLog.e("info", select2.toString() + "===");

				/*************** 数据存储 ***************/
				editor.putInt("firstcolumn", select2.get(0));
				editor.putInt("secondcolumn", select2.get(1));
				editor.putInt("thirdcolumn", select2.get(2));
				editor.putString("text", chooseQuXianZhi);
				editor.commit();

				break;
			// value holds the minimum and maximum price. "不限", the literal "null" string, and two
			// empty values all clear the range. A minimum alone shows as "min-100000": a minimum
			// of "100" with an empty maximum sends priceFrom "100" and priceTo "" and shows
			// "100-100000". A maximum alone shows as "0-max".
			case 2:

				UtilsLog.e("info", "===价格1" + (String) value.get(0));
				UtilsLog.e("info", "===价格2" + (String) value.get(1));
				if ("不限".equals(value.get(0))) {
					select1.set(0, 0);
					priceFrom = "";
					priceTo = "";
					tv_price.setText("总价");
				} else if ("null".equals(value.get(0))) {
					priceFrom = "";
					priceTo = "";
					tv_price.setText("总价");

				} else if (StringUtils.isNullOrEmpty((String) value.get(0))
						&& StringUtils.isNullOrEmpty((String) value.get(1))) {
					priceFrom = "";
					priceTo = "";
					tv_price.setText("总价");
				} else if (StringUtils.isNullOrEmpty((String) value.get(0))
						&& !StringUtils.isNullOrEmpty((String) value.get(1))) {
					priceFrom = "";
					priceTo = (String) value.get(1);
					tv_price.setText("0-" + priceTo);

				} else if (!StringUtils.isNullOrEmpty((String) value.get(0))
						&& StringUtils.isNullOrEmpty((String) value.get(1))) {
					priceFrom = (String) value.get(0);
					priceTo = "";
					tv_price.setText(priceFrom + "-" + "100000");

				} else {
					priceFrom = (String) value.get(0);
					priceTo = (String) value.get(1);
					tv_price.setText(priceFrom + "-" + priceTo);

				}

				break;

			// The first token names the category. Every category branch clears the others, so only
			// one more-menu filter is active at a time, and every branch except status puts
			// houseStatus back to "1".
			case 4:
				UtilsLog.e("info", "===1" + (String) value.get(0));
				moreC = (String) value.get(0);
				String first = moreC.split(",")[0];

				if ("排序".equals(first)) {
					String second = moreC.split(",")[1];
					if ("录入时间倒序".equals(second)) {
						orderBy = "1";
					} else if ("录入时间正序".equals(second)) {
						orderBy = "2";
					} else if ("距离由近到远".equals(second)) {
						orderBy = "7";
					} else if ("总价由低到高".equals(second)) {
						orderBy = "3";
					} else if ("总价由高到低".equals(second)) {
						orderBy = "4";
					} else if ("面积由小到大".equals(second)) {
						orderBy = "5";
					} else if ("面积由大到小".equals(second)) {
						orderBy = "6";
					}
					forward = "";
					areaFrom = "";
					areaTo = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";
				} else if ("朝向".equals(first)) {
					String second = moreC.split(",")[1];
					if ("不限".equals(second)) {
						forward = "";
					} else {
						forward = second;
					}
					orderBy = "";
					areaFrom = "";
					areaTo = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";

				} else if ("面积".equals(first)) {
					// Range labels are parsed by suffix, and the order of the checks matters.
					// "50平米以下" does not end with "平米", so it takes the first branch and gives
					// areaTo "50". "50-70平米" gives areaFrom "50" and areaTo "70". "300平米以上" gives
					// areaFrom "300".
					String second = moreC.split(",")[1];
					if ("不限".equals(second)) {
						areaFrom = "";
						areaTo = "";

					} else if (second.endsWith("平米以下")) {
						areaFrom = "";
						areaTo = second.split("平米")[0];
					} else if (second.endsWith("平米")) {
						areaFrom = second.split("-")[0];
						areaTo = second.split("-")[1].replace("平米", "");
					} else if (second.endsWith("平米以上")) {
						areaFrom = second.split("平米")[0];
						areaTo = "";
					}

					orderBy = "";
					forward = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";

				} else if ("面积自定义".equals(first)) {
					// Custom area bounds use "空" for an open end; for example, "面积自定义,60,空" sends
					// areaFrom "60" and an empty areaTo.
					String second = moreC.split(",")[1];
					String third = moreC.split(",")[2];
					UtilsLog.e("info", "===面积自定义:" + second + "--" + third);
					if ("空".equals(second)) {
						areaFrom = "";
					} else {
						areaFrom = second;
					}
					if ("空".equals(third)) {
						areaTo = "";
					} else {
						areaTo = third;
					}
					orderBy = "";
					forward = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";

				} else if ("特色".equals(first)) {
					// In this branch only the no-limit label changes the feature flags.
					String second = moreC.split(",")[1];
					UtilsLog.e("info", "tese:" + moreC);
					if ("不限".equals(second)) {
						isShiKan = "";
						isUnique = "";
						hasKey = "";
					}
					orderBy = "";
					forward = "";
					areaFrom = "";
					areaTo = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";
				} else if ("特色自定义".equals(first)) {
					// The flags are cleared first and then set for each token present, with "未实勘"
					// checked after "实勘".
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					String[] listTe = moreC.split(",");

					if (StringUtils.contains(listTe, "独家")) {
						isUnique = "1";
						UtilsLog.e("info", "tese:" + "独家");
					}
					if (StringUtils.contains(listTe, "钥匙")) {
						hasKey = "1";
						UtilsLog.e("info", "tese:" + "钥匙");
					}
					if (StringUtils.contains(listTe, "实勘")) {
						isShiKan = "1";
						UtilsLog.e("info", "tese:" + "实勘");
					}
					if (StringUtils.contains(listTe, "未实勘")) {
						isShiKan = "2";
						UtilsLog.e("info", "tese:" + "未实勘");
					}

					orderBy = "";
					forward = "";
					areaFrom = "";
					areaTo = "";
					floorFrom = "";
					floorTo = "";
					houseStatus = "1";
				} else if ("楼层".equals(first)) {
					String second = moreC.split(",")[1];
					if ("不限".equals(second)) {
						floorFrom = "";
						floorTo = "";
					}
					orderBy = "";
					forward = "";
					areaFrom = "";
					areaTo = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					houseStatus = "1";

				} else if ("楼层自定义".equals(first)) {
					// Custom floor bounds use "空" for an open end, the same way as custom area.
					String second = moreC.split(",")[1];
					String third = moreC.split(",")[2];
					if ("空".equals(second)) {
						floorFrom = "";
					} else {

						floorFrom = second;
					}
					if ("空".equals(third)) {
						floorTo = "";
					} else {
						floorTo = third;
					}

					orderBy = "";
					forward = "";
					areaFrom = "";
					areaTo = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					houseStatus = "1";
				} else if ("状态".equals(first)) {
					// Same label-to-code mapping as initSearch; this is the only more-menu branch
					// that leaves houseStatus as chosen.
					String second = moreC.split(",")[1];
					if ("在售".equals(second)) {
						houseStatus = "1";
					} else if ("暂不出售".equals(second)) {
						houseStatus = "2";
					} else if ("意向".equals(second)) {
						houseStatus = "6";
					} else if ("签约".equals(second)) {
						houseStatus = "3";
					} else if ("房天下出售".equals(second)) {
						houseStatus = "5";
					} else if ("其它经纪公司出售".equals(second)) {
						houseStatus = "4";
					} else if ("无效".equals(second)) {
						houseStatus = "7";
					} else if ("不限".equals(second)) {
						houseStatus = "";
					} else if ("定金".equals(second)) {
						houseStatus = "8";
					}

					orderBy = "";
					forward = "";
					areaFrom = "";
					areaTo = "";
					isUnique = "";
					hasKey = "";
					isShiKan = "";
					floorFrom = "";
					floorTo = "";
				}
				break;
			case 7:
				UtilsLog.e("info", "===户型" + (String) value.get(0));
				// "不限" clears room and puts the default tab label back; other labels map to room
				// "1" to "6", and the tab shows the chosen label.
				if ("不限".equals(value.get(0))) {
					room = "";
					tv_housetype.setText("户型");

				} else {
					if ("一居室".equals(value.get(0))) {
						room = "1";
					} else if ("二居室".equals(value.get(0))) {
						room = "2";
					} else if ("三居室".equals(value.get(0))) {
						room = "3";
					} else if ("四居室".equals(value.get(0))) {
						room = "4";
					} else if ("五居室".equals(value.get(0))) {
						room = "5";
					} else if ("五居室以上".equals(value.get(0))) {
						room = "6";
					}
					tv_housetype.setText((CharSequence) value.get(0));

				}
				break;
			}

			// Every selection restarts at page one with the updated filters.
			currentPage = 1;
			new MyAsyncTask().execute();
			UtilsLog.e("info", select2.toString() + "======");
		}

		@Override
		public void getSelects(ArrayList<Integer> values, int title) {
			// Keeps the more menu's reported selection so showFragmentMenu can pass it back when
			// that menu reopens.
			if (title == 4) {
				select5 = values;
			}
		}

		@Override
		public void getSelects(ArrayList<Integer> values, int title, String cityName) {

		}
	}

	/**
	 * Holds the list by reference; after setData or an append, the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	class FangYuanNewAdapter extends BaseAdapter {

		private Context context;
		private List list;

		public FangYuanNewAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Reuses recycled rows through the tag-stored holder, so every field below must be set
			// or hidden for each row to avoid showing a previous row's values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.eb_sale_fangyuanguanli_item, null);

				holder.ll_item_text = (LinearLayout) convertView.findViewById(R.id.ll_item_text);
				holder.riv_pic = (RemoteImageView) convertView.findViewById(R.id.riv_pic);
				holder.btn_tushu = (Button) convertView.findViewById(R.id.btn_tushu);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_shiting = (TextView) convertView.findViewById(R.id.tv_shiting);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_louceng = (TextView) convertView.findViewById(R.id.tv_louceng);
				holder.tv_forword = (TextView) convertView.findViewById(R.id.tv_forword);
				holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
				holder.tv_alone = (TextView) convertView.findViewById(R.id.tv_alone);
				holder.tv_shikan = (TextView) convertView.findViewById(R.id.tv_shikan);
				holder.tv_notshikan = (TextView) convertView.findViewById(R.id.tv_notshikan);
				holder.tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DianShang_MyFangYuan fangYuan = (DianShang_MyFangYuan) list.get(position);
			// 图片
			if (!StringUtils.isNullOrEmpty(fangYuan.photourl)) {
				// Keeps only the first URL of a comma-separated list and writes it back to the
				// entity, so the shortened value also reaches the detail screen.
				if (fangYuan.photourl.contains(",")) {
					fangYuan.photourl = fangYuan.photourl.split(",")[0];
				}

				try {
					// Requests a 200×150 image; if building the path throws, the row falls back to
					// the no-picture background.
					String img = StringUtils.getImgPath(fangYuan.photourl, 200, 150, true);
					holder.riv_pic.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else {
				holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.photonum)) {
				holder.btn_tushu.getBackground().setAlpha(100);// 0~255透明度值 ，0为完全透明，255为不透明
				holder.btn_tushu.invalidate();
				holder.btn_tushu.setVisibility(View.VISIBLE);
				holder.btn_tushu.setText(fangYuan.photonum + "图");
			} else {
				holder.btn_tushu.setVisibility(View.GONE);
			}
			holder.riv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fetches photos only for a positive photo count; the row position goes along
					// as the viewer's starting index.
					if (!StringUtils.isNullOrEmpty(fangYuan.photonum) && Integer.parseInt(fangYuan.photonum) > 0) {
						new GetPhotoAsync().execute(fangYuan.houseid, String.valueOf(position));
					}
				}
			});

			// 楼盘名称

			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_address.setText(fangYuan.projname);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.GONE);
			}

			// A row locked by either flag hides the details line. With both flags "0", the owner
			// sees building-unit-room with "-" for each missing part: building "3", no unit and
			// room "201" gives "3---201". Other agents see "- -".
			if ("1".equals(fangYuan.islock) || "1".equals(fangYuan.lockstatus)) {
				holder.tv_details.setVisibility(View.GONE);
			} else {
				if ("0".equals(fangYuan.islock) && "0".equals(fangYuan.lockstatus)) {
					if ("1".equals(fangYuan.ismine)) {
						// 号-单元-房号
						String haolou, danyuan, s1;
						if (!StringUtils.isNullOrEmpty(fangYuan.buildnum)) {
							haolou = fangYuan.buildnum;
						} else {
							haolou = "-";
						}
						if (!StringUtils.isNullOrEmpty(fangYuan.unitnum)) {
							danyuan = fangYuan.unitnum;
						} else {
							danyuan = "-";
						}
						if (!StringUtils.isNullOrEmpty(fangYuan.roomnum)) {
							s1 = fangYuan.roomnum;
						} else {
							s1 = "-";
						}
						holder.tv_details.setVisibility(View.VISIBLE);
						holder.tv_details.setText(haolou + "-" + danyuan + "-" + s1);
					} else {
						holder.tv_details.setText("- -");
					}

				}
			}

			// 总价

			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				String s;
				// The unit comes from pricetype when present, otherwise "万".
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
					s = fangYuan.pricetype;
				} else {
					s = "万";
				}
				holder.tv_price.setText(fangYuan.price + s);
				holder.tv_price.setTextColor(getResources().getColor(R.color.red));
				holder.tv_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_price.setVisibility(View.GONE);
			}

			// 室厅
			String shi, ting, chu, wei, yangtai;
			if (!StringUtils.isNullOrEmpty(fangYuan.room)) {
				shi = fangYuan.room + "室";
			} else {
				shi = "";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.hall)) {
				ting = fangYuan.hall + "厅";
			} else {
				ting = "";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.kitchen)) {
				chu = fangYuan.kitchen + "厨";
			} else {
				chu = "";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.toilet)) {
				wei = fangYuan.toilet + "卫";
			} else {
				wei = "";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.balcony)) {
				yangtai = fangYuan.balcony + "阳台";
			} else {
				yangtai = "";
			}
			// Joins the non-empty parts: room "2" and hall "1" with the rest empty gives "2室1厅".
			// The line is hidden when all parts are empty.
			if (!StringUtils.isNullOrEmpty(shi + ting + chu + wei + yangtai)) {
				holder.tv_shiting.setText(shi + ting + chu + wei + yangtai);
				holder.tv_shiting.setVisibility(View.VISIBLE);
			} else {
				holder.tv_shiting.setVisibility(View.GONE);
			}
			// 面积
			if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)) {
				String s;
				// The unit comes from areatype when present, otherwise "m²".
				if (!StringUtils.isNullOrEmpty(fangYuan.areatype)) {
					s = fangYuan.areatype;
				} else {
					s = "m²";
				}
				holder.tv_area.setText(fangYuan.buildingarea + s);
				holder.tv_area.setVisibility(View.VISIBLE);
			} else {
				holder.tv_area.setVisibility(View.GONE);
			}

			// 楼层
			String floorm, floorx;
			if (!StringUtils.isNullOrEmpty(fangYuan.floor)) {
				floorm = fangYuan.floor;
			} else {
				floorm = "";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.totalfloor)) {
				floorx = fangYuan.totalfloor;
			} else {
				floorx = "";
			}
			// Shown when either value exists: floor "5" with no total gives "5/层".
			if (!StringUtils.isNullOrEmpty(floorm + floorx)) {
				holder.tv_louceng.setText(floorm + "/" + floorx + "层");
				holder.tv_louceng.setVisibility(View.VISIBLE);
			} else {
				holder.tv_louceng.setVisibility(View.GONE);
			}

			// 朝向
			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				holder.tv_forword.setText(fangYuan.forward);
				holder.tv_forword.setVisibility(View.VISIBLE);
			} else {
				holder.tv_forword.setVisibility(View.GONE);
			}
			// 独家
			if (!StringUtils.isNullOrEmpty(fangYuan.isunique)) {
				// Each badge below is shown only when its field is exactly "1" and is hidden for
				// empty or any other value.
				if ("1".equals(fangYuan.isunique)) {
					holder.tv_alone.setVisibility(View.VISIBLE);
					holder.tv_alone.setTextColor(getResources().getColor(R.color.blue));
				} else {
					holder.tv_alone.setVisibility(View.GONE);
				}
			} else {
				holder.tv_alone.setVisibility(View.GONE);
			}

			// 钥匙
			if (!StringUtils.isNullOrEmpty(fangYuan.iskey)) {
				if ("1".equals(fangYuan.iskey)) {
					holder.tv_key.setVisibility(View.VISIBLE);
					holder.tv_key.setTextColor(getResources().getColor(R.color.green));
				} else {
					holder.tv_key.setVisibility(View.GONE);
				}
			} else {
				holder.tv_key.setVisibility(View.GONE);
			}
			// 实勘
			if (!StringUtils.isNullOrEmpty(fangYuan.shikanstatus)) {
				if ("1".equals(fangYuan.shikanstatus)) {
					holder.tv_shikan.setVisibility(View.VISIBLE);
					holder.tv_shikan.setTextColor(getResources().getColor(R.color.ll_stand_light_red));
				} else {
					holder.tv_shikan.setVisibility(View.GONE);
				}
			} else {
				holder.tv_shikan.setVisibility(View.GONE);
			}

			// 收藏/关注
			if (!StringUtils.isNullOrEmpty(fangYuan.isfocus)) {
				if ("1".equals(fangYuan.isfocus)) {
					holder.tv_focus.setVisibility(View.VISIBLE);
					holder.tv_focus.setTextColor(getResources().getColor(R.color.b3));
				} else {
					holder.tv_focus.setVisibility(View.GONE);
				}
			} else {
				holder.tv_focus.setVisibility(View.GONE);
			}
			holder.ll_item_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The deal-in-progress lock is checked before the manual lock; only unlocked
					// rows open the detail screen.
					if ("1".equals(fangYuan.islock)) {
						Utils.toast(mContext, "房源已步入成交流程!");
					} else if ("1".equals(fangYuan.lockstatus)) {
						Utils.toast(mContext, "房源已被手动锁定!");
					} else {
						Intent intent = new Intent(
								EB_Sale_FangYuanGuanLiActivity.this,
								EB_Sale_HouseDetailActivity.class);

						// Passes the whole list and the row position with request 100; the detail
						// screen's result codes 101 and 1004 reload page one.
						intent.putExtra("houselist", list_fangYuan);
						intent.putExtra("position", position);
						startActivityForResult(intent, 100);

					}

				}
			});

			return convertView;
		}

		class ViewHolder {

			// 数据（详情与照片）
			LinearLayout ll_item_text;
			RemoteImageView riv_pic;
			Button btn_tushu;

			TextView tv_address, tv_details, tv_price, tv_shiting, tv_area, tv_louceng, tv_forword, tv_key, tv_alone,
					tv_shikan, tv_notshikan, tv_focus;
		}

	}

	/**
	 * Loads the photo list for one listing. params are the listing id and the row position as
	 * strings, and the position becomes the viewer's starting index.
	 */
	class GetPhotoAsync extends AsyncTask<String, Void, QueryResult> {
		private String photo, position;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					// Reuses a dialog that is already showing rather than opening a second one.
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			photo = params[0];
			position = params[1];
			HashMap<String, String> maps = new HashMap<String, String>();

			QueryResult queryResult;
			try {
				maps.put("messagename", "GetPhotoByHouseId");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("houseId", photo);

				queryResult = AgentApi.getBeanByPullXml(maps, QueryResult.class);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// Opens the image viewer only for result "1" with a non-empty message, which holds the
			// photo list. Any other server result does nothing, and a null result from a failed
			// request shows the network-failure toast.
			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Intent intent = new Intent(mContext,
								ShowImagesActivity.class);
						String photos = result.message;
						intent.putExtra("housephotourl", photos);
						intent.putExtra("index", position);
						startActivity(intent);
						UtilsLog.e("yqt", "点击图片");
						UtilsLog.e("yqt", "图片数量"+photos);
					}

				}

			} else {
				Utils.toastFailNet(mContext);
			}
		}

	}

	/**
	 * Fetches page currentPage with every filter field. onPostExecute replaces the list on page
	 * one or appends to it on later pages, manages the footer and advances currentPage.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only page one shows the blocking dialog; later pages show progress in the footer
			// instead.
			if (currentPage == 1) {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
					}
				}
			}
			if (dialog != null) {
				if (dialog.isShowing()) {
					// Dismissing the dialog cancels this task, so backing out of a first-page load
					// ends in onCancelled and the error layout. The dismiss in onPostExecute also
					// fires this listener, but cancelling a finished task has no effect.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							MyAsyncTask.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(Void... params) {
			QueryResult2<DianShang_MyFangYuan> queryResult2 = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			try {

				maps.put("messagename", "GetHouseSaleList");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				// Page size is sent as a fixed "20", independent of the pagesize field.
				maps.put("Pagesize", "20");
				maps.put("Pageindex", "" + currentPage);
				maps.put("Param", param);
				maps.put("GroupBy", groupBy);
				maps.put("District", district);
				maps.put("Comarea", comArea);
				maps.put("RoleBy", roleBy);
				maps.put("PriceFrom", priceFrom);
				maps.put("PriceTo", priceTo);
				maps.put("Room", room);
				maps.put("Forward", forward);
				maps.put("AreaFrom", areaFrom);
				maps.put("AreaTo", areaTo);
				maps.put("IsUnique", isUnique);
				maps.put("IsKey", hasKey);
				maps.put("IsShiKan", isShiKan);
				maps.put("FloorFrom", floorFrom);
				maps.put("FloorTo", floorTo);
				maps.put("HouseStatus", houseStatus);
				maps.put("OrderBy", orderBy);
				maps.put("LocationX", longitudeX);
				maps.put("LocationY", latitudeY);
				maps.put("Distance", distance);
				maps.put("HouseId", houseId);
				maps.put("ProjCode", projcode);
				maps.put("BuildIngNumber", buildingnumber);
				maps.put("HouseNumber", housenumber);

				// Parses the XML response, collecting the listing records found under
				// "housesaledetaildto".
				queryResult2 = AgentApi.getQueryResult2ByPullXml(maps, "housesaledetaildto", DianShang_MyFangYuan.class);
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return queryResult2;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {

			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			if (result != null) {
				ll_sift.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {

					// count is the total number of matches across all pages; the toast reports it
					// only on page one.
					int count = Integer.valueOf(result.count);
					if (currentPage == 1) {
						Utils.toast(mContext, "为您找到" + count + "个房源");
					}
					ll_error.setVisibility(View.GONE);
					if (count == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						ll_normal.setVisibility(View.GONE);
					} else {
						UtilsLog.e("yqt", "-------");
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						// The footer stays only when the page was full and more remain. With
						// pagesize 20 and a total of 45: page one returns 20 rows and 20×1 < 45
						// keeps the footer; page three returns 5 rows, fewer than 20, so the
						// footer is removed.
						if (result.getList().size() < pagesize) {
							lv.removeFooterView(footView);
						} else if (pagesize * currentPage < count) {

							if (lv.getFooterViewsCount() < 1) {
								lv.addFooterView(footView);
							}

							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv.removeFooterView(footView);
						}

						if (currentPage == 1) {
							// On page one the returned list becomes the new backing list, and the
							// field is updated too, so the detail screen receives the new results.
							list_fangYuan = (ArrayList<DianShang_MyFangYuan>) result.getList();
							fangYuanAdapter.setData(list_fangYuan);
							lv.onRefreshComplete();
						} else {
							list_fangYuan.addAll(result.getList());
						}
						fangYuanAdapter.notifyDataSetChanged();

						lv.onRefreshComplete();
						if (currentPage == 1) {
							lv.setSelection(0);
						} else {
							// Scrolls to the first row of the new page, computed before
							// currentPage is advanced: page two gives (2−1)×20+1 = 21.
							lv.setSelection((currentPage - 1) * 20 + 1);
						}

						// Advanced only after a successful non-empty load, so a retry after a
						// failure requests the same page.
						currentPage++;
					}
				} else {
					// A server-side failure replaces the list with the error layout and shows the
					// server's message.
					ll_error.setVisibility(View.VISIBLE);
					rl_report_zhezhao.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				// A network failure on page one shows the error layout; on later pages the loaded
				// rows stay and the footer text turns into a retry prompt.
				if (currentPage == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络");
					ll_error.setVisibility(View.VISIBLE);
					rl_report_zhezhao.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络");
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load shows the error layout, and tapping it retries.
			ll_error.setVisibility(View.VISIBLE);
			rl_report_zhezhao.setVisibility(View.GONE);
			ll_normal.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
		}
	}

	// 查询商圈
	class GetManageComareaTask extends AsyncTask<String, Void, ComareaEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected ComareaEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			ComareaEntity comarea;
			try {
				map.put("messagename", "GetSalerManageComarea");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("comarea", "商圈");
				map.put("city", mApp.getUserInfo().city);
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				paramNodeMap.put("districts", "districtlist");
				paramNodeMap.put("districtdetail", "districtdetaillist");
				paramClassMap.put("districts", DistrictDetail.class);
				paramClassMap.put("districtdetail", AreaPlace.class);
				comarea = AgentApi.getBeanByPullXmlListInList(map, ComareaEntity.class, paramNodeMap, paramClassMap);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return comarea;
		}

		@Override
		protected void onPostExecute(ComareaEntity result) {

			// A cancelled task skips both menu building and the list load.
			if (!isCancelled()) {
				managequXian = new ArrayList<String>();
				manageComarea = new ArrayList<String>();
				List<String> buxian = new ArrayList<String>();
				buxian.add("不限");
				if (result != null) {
					// Only the first entry of districtlist is read; each AreaPlace in its detail
					// list carries a district and a comma-separated area string.
					if ("1".equals(result.result) && result.districtlist != null && result.districtlist.size() > 0) {
						ArrayList<DistrictDetail> districtnewlist = result.districtlist;
						if (districtnewlist != null && districtnewlist.size() > 0) {
							ArrayList<AreaPlace> detaillist = districtnewlist.get(0).districtdetaillist;
							if (detaillist != null && detaillist.size() > 0) {
								// The leading "不限" district is paired with a one-item "不限" area
								// list, keeping the two lists aligned by index.
								managequXian.add("不限");
								listQuXian.add(buxian);
								for (AreaPlace areaPlace : detaillist) {
									if (StringUtils
											.equals("all", areaPlace.district)) {
										// An "all" district drops the leading "不限" pair, adds
										// every district of the city with that district's areas
										// from the local database, and stops reading further
										// entries.
										managequXian.remove(0);
										listQuXian.remove(0);
										districtList = (ArrayList<String>) manager.getDistrict(mApp.getUserInfo().city);
										managequXian.addAll(districtList);


										for (String str : managequXian) {
											manageComarea = (ArrayList<String>) manager.getComarea(str, mApp
													.getUserInfo().city);
											listQuXian.add(manageComarea);
										}

										break;
									}
									managequXian.add(areaPlace.district);
									// An "all" area loads every area of that district from the
									// local database. Otherwise the server list is prefixed with
									// "不限": "B,C" gives ["不限", "B", "C"].
									if (StringUtils.equals("all", areaPlace.comarea)) {
										manageComarea = (ArrayList<String>) manager.getComarea(areaPlace.district, mApp.getUserInfo().city);
										listQuXian.add(manageComarea);
									} else {
										String[] ComareaArray = ("不限," + areaPlace.comarea)
												.split(",");
										// Arrays.asList returns a fixed-size list backed by the
										// array.
										manageComarea = Arrays.asList(ComareaArray);
										listQuXian.add(manageComarea);
									}

								}

							}
						}
					}
				}

				initMore();

				new MyAsyncTask().execute();
				super.onPostExecute(result);
			}
		}
	}

	// 上传权限
	class GetIsUploadAuthorityAsync extends AsyncTask<Void, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetIsUploadAuthority");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("auth", "Authority");

			try {
				return AgentApi.getBeanByPullXml(maps, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if ("1".equals(result.message)) {
						Intent intent = new Intent(mContext,
								EB_Sale_HouseAddActivity.class);
						startActivityForResult(intent, 101);
					} else {
						Utils.toast(mContext, "您没有新增房源的权限!");
					}
				} else {
					Utils.toast(mContext, "您没有新增房源的权限!");
				}

			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	// 定位回调
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// Stores the fix, copies it into the query through initMoRen, and starts the chain of area
		// task, then menus, then list.
		x = locationInfo.getLongitude();
		y = locationInfo.getLatitude();
		UtilsLog.e("yqt", "坐标：" + x + " | " + y);

		initMoRen();

		new GetManageComareaTask().execute();
	}

	@Override
	public void locationError() {
		// Runs the same chain as a successful fix; x and y keep their previous values, 0.0 if no
		// fix has arrived.
		Utils.toast(mContext, "无法获取到您的位置，请重试");

		initMoRen();

		new GetManageComareaTask().execute();
	}

	// 初始化更多
	private void initMore() {
		// 排序
		ArrayList<String> listPaiXu = new ArrayList<String>();
		for (int i = 0; i < paiXu.length; i++) {
			listPaiXu.add(paiXu[i]);
		}

		// 朝向
		ArrayList<String> listChaoXiang = new ArrayList<String>();
		for (int i = 0; i < chaoXiang.length; i++) {
			listChaoXiang.add(chaoXiang[i]);
		}

		// 面积
		keys_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "key");
		ArrayList<String> listArea = new ArrayList<String>();
		for (int i = 0; i < area.length; i++) {
			listArea.add(area[i]);
		}

		// 特色
		ArrayList<String> listUnique = new ArrayList<String>();
		for (int i = 0; i < unique.length; i++) {
			listUnique.add(unique[i]);
		}

		// 楼层
		ArrayList<String> listFloors = new ArrayList<String>();
		for (int i = 0; i < floors.length; i++) {
			listFloors.add(floors[i]);
		}

		// 状态
		ArrayList<String> listStatus = new ArrayList<String>();
		for (int i = 0; i < status.length; i++) {
			listStatus.add(status[i]);
		}

		ArrayList<ArrayList<String>> moreDasanji = new ArrayList<ArrayList<String>>();
		moreDasanji.add(listPaiXu);
		moreDasanji.add(listChaoXiang);
		if (keys_ZhuZhai_Area != null && keys_ZhuZhai_Area.size() > 0) {
			moreDasanji.add((ArrayList<String>) keys_ZhuZhai_Area);
			UtilsLog.e("yqt", "===here");
		} else {
			moreDasanji.add(listArea);
		}

		moreDasanji.add(listUnique);
		moreDasanji.add(listFloors);
		moreDasanji.add(listStatus);
		menuSecondItems = new ArrayList<MenuItem>();

		for (int i = 0; i < more.length; i++) {
			ArrayList<MenuItem> itemThree = new ArrayList<MenuItem>();
			for (int j = 0; j < moreDasanji.get(i).size(); j++) {
				itemThree.add(new MenuItem(false, moreDasanji.get(i).get(j), null));
			}
			menuSecondItems.add(new MenuItem(true, more[i], itemThree));
		}

		// 附近
		ArrayList<String> listFuJinZhi = new ArrayList<String>();
		for (int i = 0; i < fuJinZhi.length; i++) {
			listFuJinZhi.add(fuJinZhi[i]);
		}

		// 主营商圈无数据时为空
		ArrayList<String> listManageEmpty = new ArrayList<String>();

		// 我的房源
		ArrayList<String> listMyHouse = new ArrayList<String>();
		for (int i = 0; i < myHouse.length; i++) {
			listMyHouse.add(myHouse[i]);
		}

		// 收藏房源
		ArrayList<String> listCollect = new ArrayList<String>();

		ArrayList<String> listFuJin = new ArrayList<String>();
		for (int i = 0; i < fuJin.length; i++) {
			listFuJin.add(fuJin[i]);
		}

		// Loaded here for the all-listings group, whose districts appear in the same order as
		// arrayList2 below.
		districtList = (ArrayList<String>) manager.getDistrict(mApp.getUserInfo().city);
		UtilsLog.e("info", "区域的第一项" + districtList.get(0));

		ArrayList<ArrayList<String>> menuItems = new ArrayList<ArrayList<String>>();

		menuItems.add(listFuJinZhi);

		// With no managed districts, the main business area slot gets an empty list so indexes
		// still line up with fuJin.
		if (managequXian != null && managequXian.size() > 0) {
			menuItems.add(managequXian);

		} else {
			menuItems.add(listManageEmpty);

		}

		menuItems.add(listMyHouse);

		menuItems.add(listCollect);
		menuItems.add(districtList);
		menuThirdItems = new ArrayList<MenuItem>();

		if (managequXian != null && managequXian.size() > 0) {
			UtilsLog.e("yqt", "===有数据2");
			for (int i = 0; i < fuJin.length; i++) {

				ArrayList<MenuItem> itemThree = new ArrayList<MenuItem>();

				for (int j = 0; j < menuItems.get(i).size(); j++) {
					// Managed districts take their area children from listQuXian at the same index
					// j, which relies on the pairing built by the area task.
					if (i == 1) {
						ArrayList<MenuItem> itemFour = new ArrayList<MenuItem>();
						for (int k = 0; k < listQuXian.get(j).size(); k++) {
							itemFour.add(new MenuItem(false, listQuXian.get(j).get(k), null));
						}
						itemThree.add(new MenuItem(true, menuItems.get(i).get(j), itemFour));

					} else if (i == 4) {
						ArrayList<MenuItem> itemFour = new ArrayList<MenuItem>();
						// arrayList2 ends up holding each city district's area list in
						// districtList order; getValue searches it to find the chosen area's
						// index.
						arrayList2 = new ArrayList<List<String>>();
						for (int k = 0; k < districtList.size(); k++) {
							ArrayList<String> list2 = (ArrayList<String>) manager
									.getComarea(districtList.get(k), mApp.getUserInfo().city);
							arrayList2.add(list2);
						}
						for (int n = 0; n < arrayList2.get(j).size(); n++) {
							itemFour.add(new MenuItem(false, arrayList2.get(j).get(n), null));
						}
						itemThree.add(new MenuItem(true, menuItems.get(i).get(j), itemFour));

					} else {
						itemThree.add(new MenuItem(false, menuItems.get(i).get(j), null));
					}
				}

				// Collected listings has no sub-level, so choosing it returns just the group
				// label, which getValue checks first.
				if (i == 3) {
					menuThirdItems.add(new MenuItem(false, fuJin[i], null));

				} else {
					menuThirdItems.add(new MenuItem(true, fuJin[i], itemThree));
				}

			}
		} else {
			UtilsLog.e("yqt", "===无数据2");
			for (int i = 0; i < fuJin.length; i++) {

				ArrayList<MenuItem> itemThree = new ArrayList<MenuItem>();

				for (int j = 0; j < menuItems.get(i).size(); j++) {
					if (i == 4) {
						ArrayList<MenuItem> itemFour = new ArrayList<MenuItem>();
						arrayList2 = new ArrayList<List<String>>();
						for (int k = 0; k < districtList.size(); k++) {
							ArrayList<String> list2 = (ArrayList<String>) manager
									.getComarea(districtList.get(k), mApp.getUserInfo().city);
							arrayList2.add(list2);
						}
						for (int n = 0; n < arrayList2.get(j).size(); n++) {
							itemFour.add(new MenuItem(false, arrayList2.get(j).get(n), null));
						}
						itemThree.add(new MenuItem(true, menuItems.get(i).get(j), itemFour));

					} else {
						itemThree.add(new MenuItem(false, menuItems.get(i).get(j), null));
					}
				}

				if (i == 3) {
					menuThirdItems.add(new MenuItem(false, fuJin[i], null));

				} else if (i == 1) {
					// Without managed districts, the main business area is also a leaf, matching
					// the branch in getValue that clears the district and area filters.
					menuThirdItems.add(new MenuItem(false, fuJin[i], null));

				} else {
					menuThirdItems.add(new MenuItem(true, fuJin[i], itemThree));
				}

			}
		}

	}

}
