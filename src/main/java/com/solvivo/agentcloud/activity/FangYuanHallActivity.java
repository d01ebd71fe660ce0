/*
 * Shows agents a paged list of listings they can grab, filtered by type, district and business
 * area, floor, a combined "more" menu (area, price, room count, sort) and a keyword box. onCreate
 * builds the list headers, loads the city's area and price label tables from CityDbManager, builds
 * the district menu and starts location; the location callback picks orderby and starts
 * GetFangYuanHallAsyncTask. Menu picks arrive through PopMenuFragment in
 * NMPopMenuViewOnSelectListener, which writes the query fields, refreshes the labels with setKS
 * and reloads page 1. The task reads those fields and currentPage on its background thread, and
 * onPostExecute either replaces the adapter's list (page 1) or appends to it, then advances
 * currentPage. The static flag array and isFangYuanHall outlive the instance; onResume consumes
 * isFangYuanHall to reset every filter and reload.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.entity.FangYuanHall;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.SolvivoListView;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.TransferUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 房源大厅
 */
public class FangYuanHallActivity extends BaseFragmentActivity implements View.OnClickListener,
		SolvivoLocationManager.SolvivoLocationListener, SolvivoListView.onListViewScroll {
	private SolvivoListView lv_hall;
	private RelativeLayout rl_nodata;
	private Dialog dialog = null;
	/**
	 * Footer row; a tap on it loads the next page, and onPostExecute adds or removes it depending
	 * on whether rows remain beyond the pages already loaded.
	 */
	private View footmore;
	/**
	 * When true, onPreExecute shows the loading dialog and hides the list; keyword, delete and
	 * footer loads clear it so the list stays visible, and onPreExecute sets it back to true for
	 * the next load.
	 */
	private boolean isFirst = true;
	/**
	 * Picks which empty-result message is shown; it starts true and is only ever set to false by
	 * user-driven reloads, so the first message appears only before the user has searched or
	 * filtered.
	 */
	private boolean isFirstNoData = true;
	private RelativeLayout rl_yiqiang_number_add;
	private RelativeLayout rl_others_number_add;
	private LinearLayout ll_search_add;
	private EditText et_keyword_add;
	private ImageView iv_delete_add;
	/**
	 * Pinned copy of the filter bar in the activity layout, hidden until data arrives;
	 * ll_kuaishai_add is the copy inside the list header, and setKS and onPostExecute update both
	 * copies together.
	 */
	private LinearLayout ll_kuaishai;
	private LinearLayout ll_kuaishai_add;
	private RelativeLayout rl_leixing_add;
	private RelativeLayout rl_shangquan_add;
	private RelativeLayout rl_floor;
	private RelativeLayout rl_gengduo;
	private RelativeLayout rl_gengduo_add;
	private RelativeLayout rl_huxing_add;
	private RelativeLayout rl_entrust_number_add;
	private TextView tv_leixing_add;
	private TextView tv_shangquan_add;
	private TextView tv_huxing_add;
	private TextView tv_entrust_number_add;
	private View line_two;
	private RelativeLayout rl_leixing;
	private RelativeLayout rl_shangquan;
	private RelativeLayout rl_entrust_number;
	private LinearLayout ll_kuaishai_bg;
	private LinearLayout ll_kuaishai_bg2;
	private TextView tv_qiangpai_count_add;
	private TextView tv_leixing;
	private TextView tv_shangquan;
	private TextView tv_floor;
	private TextView tv_qiangpai_count;
	private TextView tv_allcount;
	private TextView tv_rule;
	private TextView tv_rule_add;
	private TextView tv_allcount_add;
	private FragmentTransaction fragmentTransaction;
	private TextView tv_nodata2;
	private View layout_search_add;
	private View layout_kuaishai_add;
	private TextView tv_more;
	private ProgressBar pb_loading;
	/**
	 * Static; when true, onCreate skips its first load, and the next onResume clears it, resets
	 * every filter and keyword, and loads again.
	 */
	public static boolean isFangYuanHall = false;
	private HallAdapter adapter;
	private ArrayList<FangYuanHall> list;
	private GetFangYuanHallAsyncTask task;
	private boolean cancelstate = true;
	/**
	 * Total listing count parsed from the last response's allcount; it decides between the list,
	 * empty view and footer handling in onPostExecute.
	 */
	private int count = 0;
	/**
	 * One-based page of the next request; every new search resets it to 1, and only a successful
	 * non-empty load advances it, so a failed page is requested again on retry.
	 */
	private int currentPage = 1;
	/**
	 * Static selected indexes for the four menus: [0] into LEIXING, [2] into FLOOR_NAME; [1] and
	 * [3] are only reset to 0 and handed to showDialog.
	 */
	public static int[] flag = new int[4];
	private int todayCount = 0;
	private LinearLayout ll_error_weituo;
	private String robNumber;
	private static AgentApp mApp;
	Context mContext_Hall;
	/**
	 * Parallel to FLOOR_NAME, so setKS can use the same flag[2] index for both; index 0 is empty
	 * so the "不限" choice sends no floor filter.
	 */
	private final String[] FLOOR_VALUE = new String[]{"", "低层", "中层", "高层"};// 楼层类型
	public static String[] LEIXING = new String[] { "不限", "住宅", "别墅"};// 类型
	public static String[] FLOOR_NAME= new String[] { "不限", "低层", "中层", "高层"};// 楼层
	public static String[] GENGDUO = new String[] { "面积", "价格", "户型", "排序" };// 更多
	/**
	 * Not final: initFrLine4 replaces it with the city's labels for the chosen type, and the
	 * "more" menu resolves saved labels to indexes against whatever it currently holds.
	 */
	private String[] MIANJI_NAME = new String[] { "不限", "50平米以下", "50-70平米", "70-90平米",
			"90-110平米", "110-130平米", "130-150平米", "150-200平米", "200-300平米", "300平米以上" };// 面积
	private String[] MIANJI_NAME_ITEM = new String[] { "不限", "50平米以下", "50-70平米", "70-90平米",
			"90-110平米", "110-130平米", "130-150平米", "150-200平米", "200-300平米", "300平米以上" };
	/**
	 * One "min,max" entry per label at the same index, with an empty side for open ranges:
	 * "50-70平米" pairs with "50,70" and "300平米以上" with "300,".
	 */
	private String[] Value_MIANJI_NAME_ITEM = new String[] { "", "0,50", "50,70", "70,90", "90,110",
			"110,130", "130,150", "150,200", "200,300", "300," };
	private String[] JIAGE_NAME = new String[] { "不限", "100万元/套以下", "100-150万元/套", "150-200万元/套",
			"200-250万元/套", "250-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };// 价格
	private String[] JIAGE_NAME_ITEM = new String[] { "不限", "100万元/套以下", "100-150万元/套", "150-200万元/套",
			"200-250万元/套", "250-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };
	/**
	 * Same layout as the area values: "100万元/套以下" pairs with "0,100" and "1000万元/套以上" with
	 * "1000,".
	 */
	private String[] Value_JIAGE_NAME_ITEM = new String[] { "", "0,100", "100,150", "150,200", "200,250",
			"250,300", "300,500", "500,800", "800,1000", "1000," };
	private final String[] HuXingValues = new String[] { "不限", "一居", "二居", "三居", "四居", "五居", "五居以上" };// 户型
	private final String[] PAIXUS = new String[] { "默认排序", "可抢拍优先" };// 排序
	private String leixing = "";
	private String quxian = "";
	private String shangquan = "";
	private String floortype = "";
	private String areamin = "";
	private String areamax = "";
	private String pricemin = "";
	private String pricemax = "";
	/**
	 * Sort code sent as-is; the first sort option uses "1" with a location and "3" without, and
	 * the second option uses "2" or "4".
	 */
	private String orderby = "1";
	private String keyword = "";
	private String room = "";
	/**
	 * Which popup menu (1 to 4) is open, 0 when none; tapping the header of the open menu again
	 * closes it instead of reopening.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private ArrayList<MenuItem> menuSecondItems;
	private ArrayList<MenuItem> menuForthItems;
	/**
	 * Selection state handed to PopMenuFragment: select2 holds district index, area index and -1
	 * in slot 2; select4 holds the open submenu index followed by the chosen index in each of its
	 * four submenus.
	 */
	ArrayList<Integer> select1 = null;
	ArrayList<Integer> select2 = null;
	ArrayList<Integer> select3 = null;
	ArrayList<Integer> select4 = null;
	// 第一项上次选中的值，若本次类型和上次选中的不同，那么第二项设置为初始状态，即“不限”，第三项也设置为初始状态
	private int selectedLine1 = 0;
	private CityDbManager manager;
	private List<String> districtList;
	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;
	private View line_leixing;
	private View line_shangquan;
	private View line_floor;
	private View line_gengduo;
	// 选中文字
	String chooseQuXianZhi;
	String chooseShangQuanZhi;
	String huxingxuanzhezhi;
	String mianjixuanzhezhi;
	String jiagexuanzhezhi;
	String paixuxuanzhezhi;
	String moreQXSQ;
	String moreC;
	/**
	 * Per-purpose label (keys) and range (values) lists filled by getMoRenAreaPrice; a key and its
	 * range share the same index, and the adapter formats each row's price and area with them.
	 */
	List<String> keys_zhuzhai_area;
	List<String> keys_bieshu_area;
	List<String> keys_shangpu_area;
	List<String> keys_xiezilou_area;
	List<String> values_zhuzhai_area;
	List<String> values_bieshu_area;
	List<String> values_shangpu_area;
	List<String> values_xiezilou_area;
	List<String> keys_zhuzhai_price;
	List<String> keys_bieshu_price;
	List<String> keys_shangpu_price;
	List<String> keys_xiezilou_price;
	List<String> values_zhuzhai_price;
	List<String> values_bieshu_price;
	List<String> values_shangpu_price;
	List<String> values_xiezilou_price;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
		et_keyword_add.setText("");
		getSelect();
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		setKS();
		getInvisibleLine();
		keyword = "";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fangyuan_hall);
		setTitle("房源大厅");
		setRight1("已抢房源");
		mContext_Hall = FangYuanHallActivity.this;
		mApp = (AgentApp) getApplicationContext();
		// The user's own district and business area are the initial filters, so the first request
		// is scoped to them rather than to GPS coordinates.
		shangquan = mApp.getUserInfo().comarea;
		quxian = mApp.getUserInfo().district;
		manager = new CityDbManager(mContext_Hall);
		// Order matters: getMoRenAreaPrice inside initData must fill the keys_* lists before
		// getSelect calls initFrLine4, which reads them, and initQXSQ needs manager, created just
		// above.
		initView();
		initData();
		initQXSQ();
		registerListener();
		// The list is loaded only from the location callbacks that display starts, so skipping it
		// here leaves the screen empty until onResume loads.
		if(!isFangYuanHall){
			display();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restores every filter to its default and relocates, so a return to this screen with the
		// static flag set starts a fresh search.
		if(isFangYuanHall){
			isFangYuanHall=false;
			getSelect();
			flag[0] = 0;
			flag[1] = 0;
			flag[2] = 0;
			flag[3] = 0;
			setKS();
			et_keyword_add.setText("");
			keyword = "";
			leixing = "";
			quxian = "";
			shangquan = "";
			floortype = "";
			areamin = "";
			areamax = "";
			pricemin = "";
			pricemax = "";
			room = "";
			getOrderBy();
			getInvisibleLine();
			display();
		}
	}
	/**
	 * Chooses the default sort code from whether a location fix has been received.
	 */
	private void getOrderBy(){
		if(locationInfo != null){
			orderby = "1";
		}else{
			orderby = "3";
		}
	}
	/**
	 * Builds the two-level area menu: one parent item per district of the user's city, each
	 * holding a child item per business area from CityDbManager; a district with no areas gets an
	 * empty child list.
	 */
	private void initQXSQ() {
		districtList = manager.getDistrict(mApp.getUserInfo().city);
		menuSecondItems = new ArrayList<MenuItem>();
		for(int i = 0; i < districtList.size(); i++){
			ArrayList<String> arrayList = (ArrayList<String>) manager.getComarea
					(districtList.get(i), mApp.getUserInfo().city);
			ArrayList<MenuItem> arrayList2 = new ArrayList<MenuItem>();
			for(int j = 0; j < arrayList.size(); j++){
				arrayList2.add(new MenuItem(false, arrayList.get(j), null));
			}
			menuSecondItems.add(new MenuItem(true, districtList.get(i), arrayList2));
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			dismissPopFragment();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
				dialog=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the search header and the filter header, then collects the pinned filter bar views
	 * from the activity layout; the filter header's room slot is relabelled as the floor selector.
	 */
	public void initView() {
		footmore = LayoutInflater.from(mContext_Hall).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		layout_search_add = LayoutInflater.
				from(mContext_Hall).inflate(R.layout.entrust_management_top, null);
		rl_yiqiang_number_add = (RelativeLayout) layout_search_add.
				findViewById(R.id.rl_yiqiang_number_add);
		rl_others_number_add = (RelativeLayout) layout_search_add.
				findViewById(R.id.rl_others_number_add);
		ll_search_add = (LinearLayout) layout_search_add.
				findViewById(R.id.ll_search_add);
		rl_yiqiang_number_add.setVisibility(View.GONE);
		rl_others_number_add.setVisibility(View.GONE);
		ll_search_add.setVisibility(View.VISIBLE);
		et_keyword_add = (EditText) layout_search_add.
				findViewById(R.id.et_keyword_add);
		iv_delete_add = (ImageView) layout_search_add.
				findViewById(R.id.iv_delete_add);
		layout_kuaishai_add = LayoutInflater.
				from(mContext_Hall).inflate(R.layout.entrust_management_top_two, null);
		ll_kuaishai_add = (LinearLayout) layout_kuaishai_add.
				findViewById(R.id.ll_kuaishai_add);
		rl_leixing_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_leixing_add);
		rl_shangquan_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_shangquan_add);
		rl_huxing_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_huxing_add);
		rl_gengduo_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_gengduo_add);
		rl_entrust_number_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_entrust_number_add);
		tv_leixing_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_leixing_add);
		tv_shangquan_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_shangquan_add);
		tv_huxing_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_huxing_add);
		tv_huxing_add.setText("楼层");
		tv_entrust_number_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_entrust_number_add);
		line_two = layout_kuaishai_add.
				findViewById(R.id.line_two);
		tv_entrust_number_add.setVisibility(View.GONE);
		line_two.setVisibility(View.GONE);
		rl_entrust_number_add = (RelativeLayout) layout_kuaishai_add.
				findViewById(R.id.rl_entrust_number_add);
		rl_entrust_number_add.setVisibility(View.VISIBLE);
		tv_allcount_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_allcount_add);
		tv_qiangpai_count_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_qiangpai_count_add);
		tv_rule_add = (TextView) layout_kuaishai_add.
				findViewById(R.id.tv_rule_add);
		ll_kuaishai = (LinearLayout) findViewById(R.id.ll_kuaishai);
		ll_kuaishai.setVisibility(View.GONE);
		rl_leixing = (RelativeLayout) findViewById(R.id.rl_leixing);
		rl_shangquan = (RelativeLayout) findViewById(R.id.rl_shangquan);
		rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
		rl_gengduo = (RelativeLayout) findViewById(R.id.rl_gengduo);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		line_leixing = (View) findViewById(R.id.line_leixing);
		line_shangquan = (View) findViewById(R.id.line_shangquan);
		line_floor = (View) findViewById(R.id.line_floor);
		line_gengduo = (View) findViewById(R.id.line_gengduo);
		rl_entrust_number = (RelativeLayout) findViewById(R.id.rl_entrust_number);
		tv_qiangpai_count = (TextView) findViewById(R.id.tv_qiangpai_count);
		tv_allcount = (TextView) findViewById(R.id.tv_allcount);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		lv_hall = (SolvivoListView) findViewById(R.id.lv_hall);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		tv_nodata2 = (TextView) findViewById(R.id.tv_nodata2);
		ll_error_weituo = (LinearLayout) findViewById(R.id.ll_error_weituo);
		ll_kuaishai_bg = (LinearLayout) findViewById(R.id.ll_kuaishai_bg);
		ll_kuaishai_bg2 = (LinearLayout) findViewById(R.id.ll_kuaishai_bg2);
		lv_hall.setScroll(this);
		// Headers are added here, before onPostExecute first calls setAdapter, since older
		// ListView versions accept headers only before an adapter is set; search row is position 0
		// and filter row position 1.
		lv_hall.addHeaderView(layout_search_add);
		lv_hall.addHeaderView(layout_kuaishai_add);
		lv_hall.setVisibility(View.GONE);
	}
	public void initData() {
		// This activity becomes the location listener; loadData registers it again before each
		// location start.
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		tv_more.setText("点击加载");
		list = new ArrayList<FangYuanHall>();
		// Must run before getSelect, which builds the "more" menu from the tables this fills.
		getMoRenAreaPrice();
		getSelect();
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		setKS();
		getInvisibleLine();
	}
	/**
	 * Reads the city's second-hand area and price tables per purpose (residential, villa, shop,
	 * office), as separate key and value queries from CityDbManager.
	 */
	private void getMoRenAreaPrice() {
		keys_zhuzhai_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "住宅", "key");
		keys_bieshu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "别墅", "key");
		keys_shangpu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "商铺", "key");
		keys_xiezilou_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "写字楼", "key");
		values_zhuzhai_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "住宅", "value");
		values_bieshu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "别墅", "value");
		values_shangpu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "商铺", "value");
		values_xiezilou_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房面积区间", "写字楼", "value");
		keys_zhuzhai_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "住宅", "key");
		keys_bieshu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "别墅", "key");
		keys_shangpu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "商铺", "key");
		keys_xiezilou_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "写字楼", "key");
		values_zhuzhai_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "住宅", "value");
		values_bieshu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "别墅", "value");
		values_shangpu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "商铺", "value");
		values_xiezilou_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city
				, "二手房价格区间", "写字楼", "value");
		// When the city has no rows for a purpose, that purpose falls back to the built-in arrays;
		// for example an empty residential area query leaves keys_zhuzhai_area as MIANJI_NAME_ITEM
		// and values_zhuzhai_area as Value_MIANJI_NAME_ITEM.
		if(keys_zhuzhai_area.size() == 0 ){
			keys_zhuzhai_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_zhuzhai_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if(keys_bieshu_area.size() == 0 ){
			keys_bieshu_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_bieshu_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if(keys_shangpu_area.size() == 0 ){
			keys_shangpu_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_shangpu_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if(keys_xiezilou_area.size() == 0 ){
			keys_xiezilou_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_xiezilou_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if(keys_zhuzhai_price.size() == 0 ){
			keys_zhuzhai_price = Arrays.asList(JIAGE_NAME);
			values_zhuzhai_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if(keys_bieshu_price.size() == 0 ){
			keys_bieshu_price = Arrays.asList(JIAGE_NAME);
			values_bieshu_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if(keys_shangpu_price.size() == 0 ){
			keys_shangpu_price = Arrays.asList(JIAGE_NAME);
			values_shangpu_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if(keys_xiezilou_price.size() == 0 ){
			keys_xiezilou_price = Arrays.asList(JIAGE_NAME);
			values_xiezilou_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
	}
	
	/**
	 * Loading goes through location first; the request itself starts in locationSuccess or
	 * locationError.
	 */
	private void display() {
		loadData();
	}
	/**
	 * Resets every menu selection to index 0 and the chosen labels to their unset values, then
	 * rebuilds the "more" menu from the residential tables.
	 */
	private void getSelect(){
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select2.add(1, 0);
		select2.add(2, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
		select4.add(4, 0);
		chooseQuXianZhi = "不限";
		chooseShangQuanZhi = "不限";
		moreQXSQ = "不限,不限";
		moreC = "";
		mianjixuanzhezhi = "";
		jiagexuanzhezhi = "";
		huxingxuanzhezhi = "";
		paixuxuanzhezhi = "";
		initFrLine4(0);
	}
	/**
	 * Both copies of each filter header share one click handler, so the pinned bar and the list
	 * header behave the same.
	 */
	public void registerListener() {
		lv_hall.setOnItemClickListener(listener);
		ll_error_weituo.setOnClickListener(FangYuanHallActivity.this);
		rl_leixing.setOnClickListener(FangYuanHallActivity.this);
		rl_leixing_add.setOnClickListener(FangYuanHallActivity.this);
		rl_shangquan.setOnClickListener(FangYuanHallActivity.this);
		rl_shangquan_add.setOnClickListener(FangYuanHallActivity.this);
		rl_floor.setOnClickListener(FangYuanHallActivity.this);
		rl_huxing_add.setOnClickListener(FangYuanHallActivity.this);
		rl_gengduo.setOnClickListener(FangYuanHallActivity.this);
		rl_gengduo_add.setOnClickListener(FangYuanHallActivity.this);
		ll_kuaishai_bg.setOnClickListener(FangYuanHallActivity.this);
		tv_rule.setOnClickListener(FangYuanHallActivity.this);
		tv_rule_add.setOnClickListener(FangYuanHallActivity.this);
		iv_delete_add.setOnClickListener(FangYuanHallActivity.this);
		et_keyword_add.addTextChangedListener(new TextListener());
		et_keyword_add.setOnClickListener(this);
		lv_hall.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (popMenuFragment != null) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						dismissPopFragment();
					}
				}
				et_keyword_add.setFocusable(false);
				Utils.hideSoftKeyBoard(FangYuanHallActivity.this);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_leixing:
		case R.id.rl_leixing_add:
			showDialog(LEIXING, flag[0], "类型");
			break;
		case R.id.rl_shangquan:
		case R.id.rl_shangquan_add:
			// Positions select2 so the area popup opens on the current choice: a district alone
			// maps to its index in districtList with area 0; otherwise the chosen area name is
			// searched among every district's children, and the first match sets both indexes.
			if(!StringUtils.isNullOrEmpty(moreQXSQ)){
				if(!"不限".equals(chooseQuXianZhi)&&"不限".equals(chooseShangQuanZhi)){
					for(int i = 0; i < districtList.size(); i++){
						if(chooseQuXianZhi.equals(districtList.get(i))){
							select2.set(0, i);
							select2.set(1, 0);
						}
					}
				}else{
					label:
					for(int i = 0; i < menuSecondItems.size(); i++){
						if(menuSecondItems.get(i).isHasChild()){
							ArrayList<MenuItem> childMenuItems = menuSecondItems.get(i).getChildMenuItems();
							for(int j = 0; j < childMenuItems.size(); j++){
								if(chooseShangQuanZhi.equals(childMenuItems.get(j).getName())){
									select2.set(0, i);
									select2.set(1, j);
									break label;
								}
							}
						}
					}
				}
			}else{
				select2.set(0, 0);
				select2.set(1, 0);
			}
			select2.set(2, -1);
			showDialog(districtList.toArray(new String[districtList.size()]), flag[1], "商圈");
			break;
		case R.id.rl_floor:
		case R.id.rl_huxing_add:
			showDialog(FLOOR_NAME, flag[2], "楼层");
			break;
		case R.id.rl_gengduo:
		case R.id.rl_gengduo_add:
			// Rebuilds select4 from the saved choices: slot 0 from the submenu name in moreC,
			// slots 1 to 4 from each saved label's index in the current arrays (-1 when the label
			// is absent), and each group's title becomes "group,choice".
			if(!StringUtils.isNullOrEmpty(moreC)){
				if(moreC.contains("面积")){
					select4.set(0, 0);
				}else if(moreC.contains("价格")){
					select4.set(0, 1);
				}else if(moreC.contains("户型")){
					select4.set(0, 2);
				}else if(moreC.contains("排序")){
					select4.set(0, 3);
				}
			}else{
				select4.set(0, 0);
			}
			if(!StringUtils.isNullOrEmpty(mianjixuanzhezhi)){
				select4.set(1, Arrays.asList(MIANJI_NAME).indexOf(mianjixuanzhezhi));
				menuForthItems.get(0).setName("面积,"+mianjixuanzhezhi);
			}else{
				select4.set(1, 0);
				menuForthItems.get(0).setName("面积,不限");
			}
			if(!StringUtils.isNullOrEmpty(jiagexuanzhezhi)){
				select4.set(2, Arrays.asList(JIAGE_NAME).indexOf(jiagexuanzhezhi));
				menuForthItems.get(1).setName("价格,"+jiagexuanzhezhi);
			}else{
				select4.set(2, 0);
				menuForthItems.get(1).setName("价格,不限");
			}
			if(!StringUtils.isNullOrEmpty(huxingxuanzhezhi)){
				select4.set(3, Arrays.asList(HuXingValues).indexOf(huxingxuanzhezhi));
				menuForthItems.get(2).setName("户型,"+huxingxuanzhezhi);
			}else{
				select4.set(3, 0);
				menuForthItems.get(2).setName("户型,不限");
			}
			if(!StringUtils.isNullOrEmpty(paixuxuanzhezhi)){
				select4.set(4, Arrays.asList(PAIXUS).indexOf(paixuxuanzhezhi));
				menuForthItems.get(3).setName("排序,"+paixuxuanzhezhi);
			}else{
				select4.set(4, 0);
				menuForthItems.get(3).setName("排序,默认排序");
			}
			showDialog(GENGDUO, flag[3], "更多");
			break;
		case R.id.tv_rule:
		case R.id.tv_rule_add:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击", "查看抢拍规则");
			Intent wapintent1 = new Intent(mContext_Hall, BangBrowserActivity.class);
			String waPurl1 = "http://a.wap.example/zt/qiangPai.html";
			wapintent1.putExtra("wapUrl", waPurl1);
			wapintent1.putExtra("title", "抢拍规则");
			startActivity(wapintent1);
			break;
		case R.id.ll_kuaishai_bg:
			dismissPopFragment();
			break;
		// Retry after an error reloads the current page with the current filters, without
		// resetting currentPage.
		case R.id.ll_error_weituo:
			new GetFangYuanHallAsyncTask().execute();
			break;
		case R.id.et_keyword_add:
			et_keyword_add.setFocusableInTouchMode(true);
			et_keyword_add.requestFocus();
			Utils.showSoftKeyBroad(mContext_Hall, et_keyword_add);
			break;
		// Clearing the keyword restarts from page 1; a running task is cancelled with cancelstate
		// cleared so its cancel does not show the error view.
		case R.id.iv_delete_add:
			et_keyword_add.setText("");
			if(task != null){
				if(task.getStatus() == AsyncTask.Status.RUNNING){
					cancelstate = false;
					task.cancel(true);
				}
			}
			currentPage=1;
			isFirst =false;
			isFirstNoData = false;
			task =new GetFangYuanHallAsyncTask();
			task.execute();
			break;
		}
	}
	/**
	 * Turns a label array into flat menu items and opens the popup for the named menu; the name
	 * picks the menu line (1 type, 2 area, 3 floor, 4 more) that NMPopMenuViewOnSelectListener
	 * later switches on.
	 */
	private void showDialog(String[] leixing, int flags, String name) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (int i = 0; i < leixing.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(leixing[i]);
			items.add(menuItem);
		}
		// Background drawables for up to six rows, all using line_null.
		SparseArray<Integer> backgroundResIds = new SparseArray<Integer>();
		backgroundResIds.put(0, R.drawable.line_null);
		backgroundResIds.put(1, R.drawable.line_null);
		backgroundResIds.put(2, R.drawable.line_null);
		backgroundResIds.put(3, R.drawable.line_null);
		backgroundResIds.put(4, R.drawable.line_null);
		backgroundResIds.put(5, R.drawable.line_null);
		if("类型".equals(name)){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
					"类型");
			showFragmentMenu(items, 1, backgroundResIds, name, select1, 1);
		}else if("商圈".equals(name)){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
					"商圈");
			showFragmentMenu(menuSecondItems, 3, backgroundResIds, name, select2, 2);
		}else if("楼层".equals(name)){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
					"楼层");
			showFragmentMenu(items, 1, backgroundResIds, name, select3, 3);
		}else{
			showFragmentMenu(menuForthItems, 4, backgroundResIds, name, select4, 4);
		}
	}

	/**
	 * Toggles the popup for one menu line: the same line closes it, a different line opens a new
	 * PopMenuFragment in ll_kuaishai_bg2 below the filter bar, removing any previous fragment in
	 * the same transaction.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> items, int visibleChildCount,
			SparseArray<Integer> backgroundResIds, String name, ArrayList<Integer> select, int line) {
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			int top;
			// The popup's top margin depends on which filter bar is on screen: the pinned bar's
			// height minus its count row, or else the bottom of the search header plus the bottom
			// of the filter row inside the list header.
			if (ll_kuaishai.getVisibility() == View.VISIBLE) {
				top = ll_kuaishai.getHeight() - rl_entrust_number.getHeight();
			} else {
				top = layout_search_add.getBottom() + ll_kuaishai_add.getBottom();
			}
			ll_kuaishai_bg2 = (LinearLayout) findViewById(R.id.ll_kuaishai_bg2);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_kuaishai_bg2.getLayoutParams();
			lp.setMargins(0, top, 0, 0);
			ll_kuaishai_bg2.setLayoutParams(lp);
			ll_kuaishai_bg.setLayoutParams(lp);
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
						R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if(line == 4){
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line, "fangYuanHall");
					}else if(line == 2){
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line, new int[]{5, 7});
					}else{
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line);
					}
					if(select == null){
						popMenuFragment.setSelection(null);
					}else{
						popMenuFragment.setSelection(select);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.ll_kuaishai_bg2, popMenuFragment).commitAllowingStateLoss();
					ll_kuaishai_bg.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if(line == 4){
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line, "fangYuanHall");
					}else if(line == 2){
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line, new int[]{3, 5});
					}else{
						popMenuFragment.setMenuItems(items,
								visibleChildCount, backgroundResIds, name, line);
					}
					if(select == null){
						popMenuFragment.setSelection(null);
					}else{
						popMenuFragment.setSelection(select);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.ll_kuaishai_bg2, popMenuFragment).commitAllowingStateLoss();
					ll_kuaishai_bg.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

		}
	}
	private void getVisibleLine(int line){
		getInvisibleLine();
		switch (line) {
		case 1:
			line_leixing.setVisibility(View.VISIBLE);
			break;
		case 2:
			line_shangquan.setVisibility(View.VISIBLE);
			break;
		case 3:
			line_floor.setVisibility(View.VISIBLE);
			break;
		case 4:
			line_gengduo.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void getInvisibleLine(){
		line_leixing.setVisibility(View.INVISIBLE);
		line_shangquan.setVisibility(View.INVISIBLE);
		line_floor.setVisibility(View.INVISIBLE);
		line_gengduo.setVisibility(View.INVISIBLE);
	}
	/**
	 * Does nothing when no popup is open; resetting currentLine to 0 makes the next header tap
	 * open a menu rather than toggle.
	 */
	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment)
					.commitAllowingStateLoss();
			getInvisibleLine();
			ll_kuaishai_bg.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;
		}
	}
	/**
	 * Derives header labels and query values from the selections: flag[0] of 1 shows "住宅" and sets
	 * leixing to "住宅"; flag[2] of 2 shows "中层" and sets floortype from FLOOR_VALUE; index 0
	 * restores the placeholder label and an empty filter.
	 */
	private void setKS(){
		if (flag[0] != 0) {
			tv_leixing.setText(LEIXING[flag[0]]);
			tv_leixing_add.setText(LEIXING[flag[0]]);
			leixing = LEIXING[flag[0]];
		}else{
			tv_leixing.setText("类型");
			tv_leixing_add.setText("类型");
			leixing = "";
		}
		// The area label shows the district when only a district is picked, the business area when
		// one is picked, and "商圈" otherwise; quxian and shangquan are set elsewhere.
		if(!StringUtils.isNullOrEmpty(moreQXSQ) && !"不限,不限".equals(moreQXSQ)){
			if("不限".equals(chooseShangQuanZhi)){
				tv_shangquan.setText(chooseQuXianZhi);
				tv_shangquan_add.setText(chooseQuXianZhi);
			}else{
				tv_shangquan.setText(chooseShangQuanZhi);
				tv_shangquan_add.setText(chooseShangQuanZhi);
			}
		}else{
			tv_shangquan.setText("商圈");
			tv_shangquan_add.setText("商圈");
		}
		if(flag[2] != 0){
			tv_floor.setText(FLOOR_NAME[flag[2]]);
			tv_huxing_add.setText(FLOOR_NAME[flag[2]]);
			floortype = FLOOR_VALUE[flag[2]];
		}else{
			tv_floor.setText("楼层");
			tv_huxing_add.setText("楼层");
			floortype = "";
		}
	}
	/**
	 * Rebuilds the four-group "more" menu, whose group names use the "group,choice" format; a type
	 * index of 2 uses the villa area and price tables, and any other index uses the residential
	 * ones.
	 */
	private void initFrLine4(int leixing) {
		menuForthItems = new ArrayList<MenuItem>();
		ArrayList<MenuItem> items2 = new ArrayList<MenuItem>();
		if(2==leixing){
			if(keys_bieshu_area.size()!=0){
				// Replacing MIANJI_NAME and JIAGE_NAME here changes the arrays that the "more"
				// click handler and the selection listener use to turn labels back into indexes.
				MIANJI_NAME =keys_bieshu_area.toArray(new String[keys_bieshu_area.size()]);
			}
		}else{
			if(keys_zhuzhai_area.size()!=0){
				MIANJI_NAME =keys_zhuzhai_area.toArray(new String[keys_zhuzhai_area.size()]);
			}
		}
		for (String tmp : MIANJI_NAME) {
			items2.add(new MenuItem(false, tmp, null));
		}
		menuForthItems.add(new MenuItem(true, "面积,不限", items2));
		ArrayList<MenuItem> items3 = new ArrayList<MenuItem>();
		if(2==leixing){
			if(keys_bieshu_price.size()!=0){
				JIAGE_NAME =keys_bieshu_price.toArray(new String[keys_bieshu_price.size()]);
			}
		}else{
			if(keys_zhuzhai_price.size()!=0){
				JIAGE_NAME =keys_zhuzhai_price.toArray(new String[keys_zhuzhai_price.size()]);
			}
		}
		for (String tmp : JIAGE_NAME) {
			items3.add(new MenuItem(false, tmp, null));
		}
		menuForthItems.add(new MenuItem(true, "价格,不限", items3));
		ArrayList<MenuItem> items4 = new ArrayList<MenuItem>();
		for (String tmp : HuXingValues) {
			items4.add(new MenuItem(false, tmp, null));
		}
		menuForthItems.add(new MenuItem(true, "户型,不限", items4));
		ArrayList<MenuItem> items5 = new ArrayList<MenuItem>();
		for (String tmp : PAIXUS) {
			items5.add(new MenuItem(false, tmp, null));
		}
		menuForthItems.add(new MenuItem(true, "排序,默认排序", items5));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code; a result of 100, as from the detail
		// screen the rows open, reloads from page 1.
		switch (resultCode) {
		case 0:
			break;
		case 100:
			currentPage = 1;
			new GetFangYuanHallAsyncTask().execute();
			break;
		}
	}
	//已抢房源
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击", "已抢房源");
		dismissPopFragment();
		Intent intent = new Intent(mContext_Hall, GrabbedHouseAlreadyActivity.class);
		startActivity(intent);
	}
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		currentPage = 1;
		orderby = "1";
		new GetFangYuanHallAsyncTask().execute();
	}
	@Override
	public void locationError() {
		currentPage = 1;
		orderby = "3";
		new GetFangYuanHallAsyncTask().execute();
	}
	/**
	 * Shows a locating dialog and stores it in dialog; when the callback's task starts,
	 * onPreExecute reuses that dialog instead of opening a second one and ties its dismissal to
	 * cancelling the task.
	 */
	private void loadData(){
		locationManager.setSolvivoLocationListener(FangYuanHallActivity.this);
		locationManager.startLocation();
		if (!this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext_Hall, "正在定位...");
		}
	}
	
	/**
	 * Handles only the footer; row taps are handled by each row's own listener in HallAdapter.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A footer load keeps the list visible (isFirst false) and requests currentPage, which
			// the previous load already advanced.
			if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					isFirst = false;
					isFirstNoData = false;
					new GetFangYuanHallAsyncTask().execute();
			}
		}

	};
	
	/**
	 * Binds FangYuanHall rows to fangyuan_hall_item views; it keeps the list it was given, so rows
	 * appended to that same list appear after notifyDataSetChanged.
	 */
	public class HallAdapter extends BaseAdapter {
		
		private ArrayList mData;
		
		public HallAdapter(ArrayList mData) {
			this.mData = mData;
		}

		public void setData(ArrayList mData2) {
			this.mData = mData2;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext_Hall).inflate(R.layout.fangyuan_hall_item, null);
				holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				holder.riv_img = (RemoteImageView) convertView.findViewById(R.id.riv_img);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
				holder.tv_fangyuan = (TextView) convertView.findViewById(R.id.tv_fangyuan);
				holder.tv_keyiqiang = (TextView) convertView.findViewById(R.id.tv_keyiqiang);
				holder.btn_keqiang = (Button) convertView.findViewById(R.id.btn_keqiang);
				holder.btn_qiangman = (Button) convertView.findViewById(R.id.btn_qiangman);
				holder.btn_xinfangyuan = (Button) convertView.findViewById(R.id.btn_xinfangyuan);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FangYuanHall fangYuanHall = (FangYuanHall) mData.get(position);

			// Only values starting with "http" are loaded; a comma-separated value keeps its first
			// part, written back into the entity, so "u1,u2" becomes "u1" for this and later
			// binds.
			if (!StringUtils.isNullOrEmpty(fangYuanHall.titleimg) && fangYuanHall.titleimg.startsWith("http")) {
				if (fangYuanHall.titleimg.contains(",")) {
					fangYuanHall.titleimg = fangYuanHall.titleimg.split(",")[0];
				}
				try {
					holder.riv_img.setCacheImageForBG(fangYuanHall.titleimg, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_img.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else {
				holder.riv_img.setCacheImageForBG("", R.drawable.dianshang_nopic);
			}
			// Names longer than six characters show their first six followed by "...".
			if(fangYuanHall.projname.length() > 6){
				holder.tv_projname.setText(fangYuanHall.projname.substring(0, 6)+"...");
			}else{
				holder.tv_projname.setText(fangYuanHall.projname);
			}
			String price = "";
			// The row's purpose picks the price table: villa, shop and office use their own, any
			// other non-empty purpose uses residential, and an empty purpose uses the built-in
			// arrays.
			if (!StringUtils.isNullOrEmpty(fangYuanHall.purpose)) {
				if ("别墅".equals(fangYuanHall.purpose)) {
					price = TransferUtils.getAreaPriceRange(
							keys_bieshu_price, values_bieshu_price
							, fangYuanHall.price, fangYuanHall.pricetype);
				}else if("商铺".equals(fangYuanHall.purpose)){
					price = TransferUtils.getAreaPriceRange(
							keys_shangpu_price, values_shangpu_price
							, fangYuanHall.price, fangYuanHall.pricetype);
				}else if("写字楼".equals(fangYuanHall.purpose)){
					price = TransferUtils.getAreaPriceRange(
							keys_xiezilou_price, values_xiezilou_price
							, fangYuanHall.price, fangYuanHall.pricetype);
				}else{
					price = TransferUtils.getAreaPriceRange(
							keys_zhuzhai_price, values_zhuzhai_price
							, fangYuanHall.price, fangYuanHall.pricetype);
				}
			}else{
				price = TransferUtils.getAreaPriceRange(
						Arrays.asList(JIAGE_NAME_ITEM), Arrays.asList(Value_JIAGE_NAME_ITEM)
						, fangYuanHall.price, fangYuanHall.pricetype);
			}
			if(!StringUtils.isNullOrEmpty(price)){
				holder.tv_price.setText(price);
			}else{
				holder.tv_price.setText("");
			}
			// Builds the detail line as "[area]  " plus the area range, floor type and room count,
			// each part followed by two spaces except the last, for example "[A]  <area range>  中层
			// 3居".
			String shangquanming = "";
			if(!StringUtils.isNullOrEmpty(fangYuanHall.comarea)){
				shangquanming = "[" + fangYuanHall.comarea + "]  ";
			}
			String area = "";
			if(!StringUtils.isNullOrEmpty(fangYuanHall.purpose)){
				if ("别墅".equals(fangYuanHall.purpose)) {
					area = TransferUtils.getAreaPriceRange(
							keys_bieshu_area, values_bieshu_area, fangYuanHall.buildarea, "") + "  ";
				}else if("商铺".equals(fangYuanHall.purpose)){
					area = TransferUtils.getAreaPriceRange(
							keys_shangpu_area, values_shangpu_area, fangYuanHall.buildarea, "") + "  ";
				}else if("写字楼".equals(fangYuanHall.purpose)){
					area = TransferUtils.getAreaPriceRange(
							keys_xiezilou_area, values_xiezilou_area, fangYuanHall.buildarea, "") + "  ";
				}else{
					area = TransferUtils.getAreaPriceRange(
							keys_zhuzhai_area, values_zhuzhai_area, fangYuanHall.buildarea, "") + "  ";
				}
			}else{
				area = TransferUtils.getAreaPriceRange(
						Arrays.asList(MIANJI_NAME_ITEM), Arrays.asList(Value_MIANJI_NAME_ITEM), fangYuanHall.buildarea, "") + "  ";
			}
			String louceng = "";
			if(!StringUtils.isNullOrEmpty(fangYuanHall.floortype)){
				louceng = fangYuanHall.floortype + "  ";
			}
			String fangjian = "";
			if(!StringUtils.isNullOrEmpty(fangYuanHall.room)){
				fangjian = fangYuanHall.room+"居";
			}
			if(!StringUtils.isNullOrEmpty(shangquanming+area+louceng+fangjian)){
				holder.tv_weizhi.setText(shangquanming+area+louceng+fangjian);
				holder.tv_weizhi.setVisibility(View.VISIBLE);
			}else{
				holder.tv_weizhi.setVisibility(View.GONE);
			}
			// The grab state picks the widgets: takelock "0" with takecount "0" shows the
			// new-listing button; takelock "0" with both counts shows the grab button and the
			// "已抢n/m" count; another takelock with both counts and a remaining time shows the full
			// button and the wait text; otherwise everything is hidden.
			if(!StringUtils.isNullOrEmpty(fangYuanHall.takelock)){
				if("0".equals(fangYuanHall.takelock)){
					if(!StringUtils.isNullOrEmpty(fangYuanHall.takecount)&&"0".equals(fangYuanHall.takecount)){
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.btn_xinfangyuan.setVisibility(View.VISIBLE);
						holder.btn_keqiang.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.VISIBLE);
						holder.btn_qiangman.setVisibility(View.GONE);
						// This branch is reached only when takecount is "0", so takecount parses
						// to 0. An empty viewmax hides the count; a non-numeric value throws.
						if(!StringUtils.isNullOrEmpty(fangYuanHall.viewmax)){
							int takecount = Integer.valueOf(fangYuanHall.takecount);
							int shengyu = Integer.valueOf(fangYuanHall.viewmax);
							holder.tv_keyiqiang.setText("已抢"+takecount+"/"+shengyu);
						}else{
							holder.tv_keyiqiang.setVisibility(View.GONE);
						}
					}else if (!StringUtils.isNullOrEmpty(fangYuanHall.viewmax) && !StringUtils.isNullOrEmpty(fangYuanHall.takecount)) {
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.btn_keqiang.setVisibility(View.VISIBLE);
						holder.btn_xinfangyuan.setVisibility(View.GONE);
						holder.btn_qiangman.setVisibility(View.GONE);
						int takecount = Integer.valueOf(fangYuanHall.takecount);
						int shengyu = Integer.valueOf(fangYuanHall.viewmax);
						holder.tv_keyiqiang.setText("已抢"+takecount+"/"+shengyu);
						holder.tv_keyiqiang.setVisibility(View.VISIBLE);
					}else{
						holder.btn_xinfangyuan.setVisibility(View.GONE);
						holder.btn_keqiang.setVisibility(View.GONE);
						if (holder.ll_qiangpai_count != null) {
							holder.ll_qiangpai_count.setVisibility(View.GONE);
						}
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.btn_qiangman.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.GONE);
					}
				}else if(!StringUtils.isNullOrEmpty(fangYuanHall.viewmax) && !StringUtils.isNullOrEmpty(fangYuanHall.takecount)
						&& !StringUtils.isNullOrEmpty(fangYuanHall.timeremaining)){
					
					holder.tv_fangyuan.setVisibility(View.VISIBLE);
					holder.btn_qiangman.setVisibility(View.VISIBLE);
					holder.btn_keqiang.setVisibility(View.GONE);
					holder.btn_xinfangyuan.setVisibility(View.GONE);
					holder.tv_keyiqiang.setVisibility(View.GONE);
					String timeremaining = fangYuanHall.timeremaining;
					// timeremaining is comma-separated: a value starting "0,0" shows its third
					// part as minutes, so "0,0,25" gives "25分后再来抢拍！"; other comma values show days
					// and hours, so "2,5,10" gives "2天5小时后再来抢拍！"; text without a comma is shown as
					// it is.
					if(timeremaining.contains(",") && timeremaining.startsWith("0,0")){
						holder.tv_fangyuan.setText(timeremaining.split(",")[2]+"分后再来抢拍！");
					}else if(timeremaining.contains(",") && !timeremaining.startsWith("0,0")){
						holder.tv_fangyuan.setText(timeremaining.split(",")[0]+"天"+timeremaining.split(",")[1]+"小时后再来抢拍！");
					}else{
						holder.tv_fangyuan.setText(timeremaining+"后再来抢拍！");
					}
				}else{
					holder.tv_fangyuan.setVisibility(View.GONE);
					holder.tv_keyiqiang.setVisibility(View.GONE);
					holder.btn_keqiang.setVisibility(View.GONE);
					holder.btn_qiangman.setVisibility(View.GONE);
					holder.btn_xinfangyuan.setVisibility(View.GONE);
				}
			}else{
				holder.tv_fangyuan.setVisibility(View.GONE);
				holder.tv_keyiqiang.setVisibility(View.GONE);
				holder.btn_keqiang.setVisibility(View.GONE);
				holder.btn_qiangman.setVisibility(View.GONE);
				holder.btn_xinfangyuan.setVisibility(View.GONE);
			}
			// A new listener is set on each bind so a recycled view opens the listing it currently
			// shows; request code 100 leads to onActivityResult.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext_Hall, QiangFangHouseDetailActivity.class);
					intent.putExtra("houseid", fangYuanHall.houseid);
					startActivityForResult(intent, 100);
				}
			});
			return convertView;
		}
	}
	class ViewHolder {
		RemoteImageView riv_img;
		TextView tv_projname;
		TextView tv_price;
		TextView tv_weizhi;
		TextView tv_fangyuan;
		Button btn_qiangman;
		Button btn_keqiang;
		TextView tv_keyiqiang;
		Button btn_xinfangyuan;
		LinearLayout ll_qiangpai_count;
		RelativeLayout rl_all;
	}
	/**
	 * Loads one page for the current filter fields and currentPage, read from the activity at run
	 * time on the background thread, and updates the list, counts and empty or error views on the
	 * UI thread.
	 */
	public class GetFangYuanHallAsyncTask extends AsyncTask<Integer, Void, QueryResult<FangYuanHall>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissPopFragment();
			rl_nodata.setVisibility(View.GONE);
			ll_error_weituo.setVisibility(View.GONE);
			// An initial or filter load blocks with a dialog and hides the list; keyword, delete
			// and footer loads keep the list and reset isFirst for the next load.
			if(isFirst){
				if(dialog == null || !dialog.isShowing()){
					if (!FangYuanHallActivity.this.isFinishing()) {
							dialog = Utils.showProcessDialog(mContext_Hall, "正在加载...");
					}
				}
				lv_hall.setVisibility(View.GONE);
			}else{
				isFirst = true;
				lv_hall.setVisibility(View.VISIBLE);
			}
			// Whatever dialog is showing, the locating one included, gets a dismiss listener, so
			// closing it cancels this task.
			if(dialog!=null&&dialog.isShowing()){
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetFangYuanHallAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dismissPopFragment();
			// cancelstate is cleared only when a cancel is triggered by the keyword delete button or
			// by typing a keyword, so that cancel does not show the error view. It is reset to true
			// afterwards.
			if(cancelstate){
				ll_error_weituo.setVisibility(View.VISIBLE);
				lv_hall.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
			}
			cancelstate = true;
		}
		@Override
		protected QueryResult<FangYuanHall> doInBackground(Integer... params) {
			QueryResult<FangYuanHall> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
					map.put("messagename", "search_ds");
					map.put("optid", mApp.getUserInfo().agentid);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("HouseLimit", mApp.getUserInfo().houselimit);
					map.put("agentPhone", mApp.getUserInfo().realphone);
					map.put("page", currentPage+"");
					// The page size sent is fixed at "20", while the footer logic compares against
					// AgentConstants.PAGE_SIZE.
					map.put("pagesize", "20");
					map.put("purpose", leixing);
					map.put("floortype", floortype);
					map.put("areamin", areamin);
					map.put("areamax", areamax);
					map.put("pricemin", pricemin);
					map.put("pricemax", pricemax);
					map.put("orderby", orderby);
					// Without a fix, an area label still reading "商圈" sends the user's own area as
					// orderbycomarea, otherwise district and comarea; with a fix and no district
					// or area chosen, the request sends longitude, latitude and distance 10.
					if(locationInfo == null){
						if("商圈".equals(tv_shangquan.getText().toString().trim())){
							map.put("orderbycomarea", mApp.getUserInfo().comarea);
						}else{
							map.put("district", quxian);
							map.put("comarea", shangquan);
						}
					}else{
						// quxian and shangquan start as the user's own values from onCreate, so
						// the coordinate branch is used only after they are cleared by onResume, a
						// type change or choosing "不限".
						if(TextUtils.isEmpty(shangquan) && TextUtils.isEmpty(quxian)){
							map.put("x1", locationInfo.getLongitude()+"");
							map.put("y1", locationInfo.getLatitude()+"");
							map.put("distance", 10+"");
						}else{
							map.put("district", quxian);
							map.put("comarea", shangquan);
						}
					}
					map.put("keyword", keyword);
					map.put("room", room);
					result = AgentApi.getQueryResultByPullXml(map, "houseinfo", FangYuanHall.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<FangYuanHall> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if(count == 0){
					dismissPopFragment();
					ll_error_weituo.setVisibility(View.VISIBLE);
					lv_hall.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}
			} else {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				// A null result is treated as a network error; a result with an empty allcount is
				// a load failure; otherwise the counts are shown and the list or empty view is
				// chosen from count.
				if(result != null){
					if(!StringUtils.isNullOrEmpty(result.allcount)){
						try {
							// If parsing fails, count and todayCount keep their previous values
							// and robNumber may not be updated.
							count = Integer.valueOf(result.allcount);
							todayCount = Integer.valueOf(result.todaycount);
							robNumber = result.robnumber;
						} catch (Exception e) {
							e.printStackTrace();
						}
						ll_kuaishai.setVisibility(View.VISIBLE);
						tv_allcount.setText("共有"+count+"套房源  今日新增"+todayCount+"套");
						tv_allcount_add.setText("共有"+count+"套房源  今日新增"+todayCount+"套");
						// robNumber is "grabbed,grabbable": "3,7" shows 7 grabbable and 3 grabbed;
						// without it both counts show "--".
						if (!StringUtils.isNullOrEmpty(robNumber)) {
							String keqiangCount = robNumber.split(",")[1];
							String yiqiangCount = robNumber.split(",")[0];
							tv_qiangpai_count.setText("可抢条数："+keqiangCount+"条  已抢条数："+yiqiangCount+"条");
							tv_qiangpai_count_add.setText("可抢条数："+keqiangCount+"条  已抢条数："+yiqiangCount+"条");
						}else{
							tv_qiangpai_count.setText("可抢条数：--条  已抢条数：--条");
							tv_qiangpai_count_add.setText("可抢条数：--条  已抢条数：--条");
						}
						if(count > 0){
							footmore.setVisibility(View.VISIBLE);
							rl_nodata.setVisibility(View.GONE);//关闭无数据提示
							ll_error_weituo.setVisibility(View.GONE);//关闭无网络提示
							lv_hall.setVisibility(View.VISIBLE);//界面
							lv_hall.setAdapter(adapter);
							// A page shorter than AgentConstants.PAGE_SIZE is the last, so the
							// footer is removed; a full page adds it only while count exceeds the
							// rows requested so far (PAGE_SIZE times currentPage).
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_hall.getFooterViewsCount() > 0) {
									lv_hall.removeFooterView(footmore);
								}
							} else {
								if (lv_hall.getFooterViewsCount() < 1
										&& count > (AgentConstants.PAGE_SIZE * currentPage)) {
									lv_hall.addFooterView(footmore);
								} else if(count <= (AgentConstants.PAGE_SIZE * currentPage) ){
									lv_hall.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							if (currentPage == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_hall.getFooterViewsCount() > 0) {
										lv_hall.removeFooterView(footmore);
									}
								} else {
									if(lv_hall.getFooterViewsCount()<1){
										if (count > (AgentConstants.PAGE_SIZE * currentPage)) {
											lv_hall.addFooterView(footmore);
										}
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								// Page 1 replaces the list and creates a new adapter over it;
								// later pages append to that same list, so the existing adapter
								// sees the new rows.
								list = (ArrayList<FangYuanHall>) result.getList();
								adapter = new HallAdapter(list);
								adapter.setData(list);
								lv_hall.setAdapter(adapter);
	
							} else if (currentPage > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list.addAll(result.getList());
							}
							adapter.notifyDataSetChanged();
							if(currentPage == 1){
								lv_hall.setSelection(0);
							}else{
								// The two header views occupy positions 0 and 1, so (currentPage -
								// 1) × PAGE_SIZE + 1 is the last row of the previous page, leaving
								// it at the top after loading more.
								lv_hall.setSelection((currentPage - 1) * AgentConstants.PAGE_SIZE + 1);
							}
							// Advanced only here, after a non-empty successful load, so the
							// footer's next tap requests the following page.
							currentPage++;
						}else if(count == 0){
							ll_error_weituo.setVisibility(View.GONE);//关闭无网络提示
							lv_hall.setVisibility(View.VISIBLE);//界面
							lv_hall.setAdapter(null);//设置空的adapter
							lv_hall.removeFooterView(footmore);//去掉尾部更多按钮
							rl_nodata.setVisibility(View.VISIBLE);//显示无数据提示
							if(isFirstNoData){
								tv_nodata2.setText("暂无符合条件的房源");
							}else{
								tv_nodata2.setText("抱歉，没有找到相符的房源");
							}
						}
					}else{
						Utils.toast(mContext_Hall, "加载失败");
						ll_kuaishai.setVisibility(View.GONE);
						if(currentPage==1){//第一页
							lv_hall.setVisibility(View.GONE);//界面
							rl_nodata.setVisibility(View.GONE);//关闭无数据提示
							ll_error_weituo.setVisibility(View.VISIBLE);//无网络
						}else{
							ll_kuaishai.setVisibility(View.VISIBLE);
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				}else{
					Utils.toast(mContext_Hall, "网络连接异常，请检查网络！");
					//如果第一页，无网络点击重新加载提示
					if(currentPage==1){//第一页
						ll_kuaishai.setVisibility(View.GONE);
						lv_hall.setVisibility(View.GONE);//界面
						rl_nodata.setVisibility(View.GONE);//关闭无数据提示
						ll_error_weituo.setVisibility(View.VISIBLE);//无网络
					}else{
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}			
				// After each finished load the keyword box regains focus with the cursor at the
				// end of its text.
				et_keyword_add.setFocusableInTouchMode(true);
				et_keyword_add.requestFocus();
				et_keyword_add.setSelection(et_keyword_add.getText().toString().length());
			}
		}
	}
	
	/**
	 * Shows the delete icon only while the keyword box has text.
	 */
	private class TextListener implements TextWatcher {
		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				iv_delete_add.setVisibility(View.VISIBLE);
			} else {
				iv_delete_add.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every keystroke starts a new page-1 load with the trimmed keyword. Earlier loads are
			// cancelled here.
			keyword = s.toString().trim();
			if(task != null){
				if(task.getStatus() == AsyncTask.Status.RUNNING){
					cancelstate = false;
					task.cancel(true);
				}
			}
			currentPage = 1;
			isFirst =false;
			isFirstNoData = false;
			task =new GetFangYuanHallAsyncTask();
			task.execute();
		}
	}
	
	@Override
	public void scroll(int totalItemCount) {
		if (ll_kuaishai != null) {
			if (totalItemCount == 0) {
				ll_kuaishai.setVisibility(View.VISIBLE);
			} else {
				ll_kuaishai.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Applies a finished menu choice: allName holds one label for the type and floor menus, a
	 * "district,area" pair for the area menu, and five entries for the "more" menu (submenu name,
	 * area, price, room, sort).
	 */
	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener{
		@Override
		public void getValue(ArrayList allName, String name, int line) {
			dismissPopFragment();
			String allnames = (String) allName.get(0);
			switch (line) {
			case 1:
				// The label's index in LEIXING becomes the type; a type different from the last
				// one resets the area, floor and "more" selections and rebuilds the "more" menu
				// for the new type's tables.
				flag[0] = Arrays.asList(LEIXING).indexOf(allnames);
				if(flag[0] != selectedLine1){
					flag[1] = 0;
					select2.set(0, 0);
					select2.set(1, 0);
					select2.set(2, -1);
					flag[2] = 0;
					select3.add(0, flag[2]);
					chooseQuXianZhi = "不限";
					chooseShangQuanZhi="不限";
					moreQXSQ = "不限,不限";
					moreC = "";
					mianjixuanzhezhi = "";
					jiagexuanzhezhi = "";
					huxingxuanzhezhi = "";
					paixuxuanzhezhi = "";
					initFrLine4(flag[0]);
					// All query filters are cleared after a type change, so only the type shown by
					// setKS below drives the next request. setKS refills leixing from flag[0].
					leixing = "";
					quxian = "";
					shangquan = "";
					floortype = "";
					areamin = "";
					areamax = "";
					pricemin = "";
					pricemax = "";
					room = "";
					getOrderBy();
				}
				selectedLine1 = flag[0];
				select1.set(0, selectedLine1);
				break;
			case 2:
				// For example "D,不限" sets quxian to "D" and shangquan to "", and "不限,不限" clears
				// both.
				moreQXSQ = (String) allName.get(0);
				chooseQuXianZhi=moreQXSQ.split(",")[0];
				chooseShangQuanZhi=moreQXSQ.split(",")[1];
				if("不限".equals(chooseQuXianZhi)){
					quxian = "";
				}else{
					quxian = chooseQuXianZhi;
				}
				if("不限".equals(chooseShangQuanZhi)){
					shangquan = "";
				}else{
					shangquan = chooseShangQuanZhi;
				}
				// Finds the chosen area among every district's children so the menu reopens on it;
				// a district-only choice leaves the previous indexes.
				label:
				for(int i = 0; i < menuSecondItems.size(); i++){
					if(menuSecondItems.get(i).isHasChild()){
						ArrayList<MenuItem> childMenuItems = menuSecondItems.get(i).getChildMenuItems();
						for(int j = 0; j < childMenuItems.size(); j++){
							if(chooseShangQuanZhi.equals(childMenuItems.get(j).getName())){
								select2.set(0, i);
								select2.set(1, j);
								break label;
							}
						}
					}
				}
				select2.set(2, -1);
				break;
			case 3:
				// The floor index goes into flag[2]; setKS then maps it to the label and
				// floortype.
				flag[2] = Arrays.asList(FLOOR_NAME).indexOf(allnames);
				select3.add(0, flag[2]);
				break;
			case 4:
				moreC = (String) allName.get(0);
				mianjixuanzhezhi = (String) allName.get(1);
				// Area labels are parsed by shape: "50平米以下" gives max 50, "50-70平米" gives min 50
				// and max 70, "300平米以上" gives min 300; a label in any other shape leaves areamin
				// and areamax unchanged.
				if("不限".equals(mianjixuanzhezhi)){
					areamin = "";
					areamax = "";
				}else if(mianjixuanzhezhi.endsWith("平米以下")){
					areamin = "";
					areamax = mianjixuanzhezhi.split("平米")[0];
				}else if(mianjixuanzhezhi.endsWith("平米")){
					areamin = mianjixuanzhezhi.split("-")[0];
					areamax = mianjixuanzhezhi.split("-")[1].replace("平米", "");
				}else if(mianjixuanzhezhi.endsWith("平米以上")){
					areamin = mianjixuanzhezhi.split("平米")[0];
					areamax = "";
				}
				select4.set(1, Arrays.asList(MIANJI_NAME).indexOf((String) allName.get(1)));
				jiagexuanzhezhi = (String) allName.get(2);
				// Price labels follow the same shapes: "100万元/套以下" gives max 100, "100-150万元/套"
				// gives 100 and 150, "1000万元/套以上" gives min 1000.
				if("不限".equals((String) allName.get(2))){
					pricemin = "";
					pricemax = "";
				}else if(jiagexuanzhezhi.endsWith("以下")){
					pricemin = "";
					pricemax = jiagexuanzhezhi.split("万元/套")[0];
				}else if(jiagexuanzhezhi.endsWith("万元/套")){
					pricemin = jiagexuanzhezhi.split("-")[0];
					pricemax = jiagexuanzhezhi.split("-")[1].replace("万元/套", "");
				}else if(jiagexuanzhezhi.endsWith("以上")){
					pricemin = jiagexuanzhezhi.split("万元/套")[0];
					pricemax = "";
				}
				select4.set(2, Arrays.asList(JIAGE_NAME).indexOf((String) allName.get(2)));
				huxingxuanzhezhi = (String) allName.get(3);
				// Room labels map to codes "1" to "5", and "五居以上" to "99"; an unlisted label keeps
				// the previous room value.
				if("不限".equals((String) allName.get(3))){
					room = "";
				}else if("一居".equals((String) allName.get(3))){
					room = "1";
				}else if("二居".equals((String) allName.get(3))){
					room = "2";
				}else if("三居".equals((String) allName.get(3))){
					room = "3";
				}else if("四居".equals((String) allName.get(3))){
					room = "4";
				}else if("五居".equals((String) allName.get(3))){
					room = "5";
				}else if("五居以上".equals((String) allName.get(3))){
					room = "99";
				}
				select4.set(3, Arrays.asList(HuXingValues).indexOf((String) allName.get(3)));
				paixuxuanzhezhi = (String) allName.get(4);
				// An empty sort label leaves orderby unchanged; otherwise the code depends on
				// whether a location fix exists.
				if(!StringUtils.isNullOrEmpty((String) allName.get(4))){
					if(locationInfo != null){
						if("默认排序".equals((String) allName.get(4))){
							orderby = "1";
						}else{
							orderby = "2";
						}
					}else{
						if("默认排序".equals((String) allName.get(4))){
							orderby = "3";
						}else{
							orderby = "4";
						}
					}
				}
				select4.set(4, Arrays.asList(PAIXUS).indexOf((String) allName.get(4)));
				break;
			}
			// Every menu choice ends by refreshing the labels and reloading from page 1; isFirst
			// is left as it is, so the loading dialog is normally shown.
			setKS();
			currentPage=1;
			isFirstNoData = false;
			new GetFangYuanHallAsyncTask().execute();
		}
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
		}
		/**
		 * Only records analytics for the area, price and sort submenus; the selection itself
		 * arrives through getValue.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int line,
				String string) {
			if(string.contains("面积")){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
						"更多-面积");
			}else if(string.contains("价格")){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
						"更多-价格");
			}else if(string.contains("排序")){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击",
						"更多-排序");
			}
		}
	}
	
}
