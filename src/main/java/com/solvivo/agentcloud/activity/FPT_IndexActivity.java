/*
 * Drives a screen that lists houses an agent can claim. A keyword box and four filter tabs (type,
 * district/business area, price, more) sit in list headers, and their picks become string fields
 * that GetFangYuanHallAsyncTask sends as a paged query. HallAdapter renders the returned
 * FPTHouseList rows. Startup runs initView, initData, initQXSQ and registerListener in that order,
 * then a location request whose success or error callback sets the sort order and loads page 1.
 * Filter taps open a PopMenuFragment over the list, and NMPopMenuViewOnSelectListener turns its
 * picks into request parameters, refreshes the tab labels through setKS and reloads from page 1.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.solvivo.agentcloud.entity.FPTHouseList;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult3;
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
 * Listens to its own clicks, to the app's location manager (locationSuccess/locationError) and to
 * SolvivoListView's scroll offset (scroll), so all three kinds of event end up in this one class.
 */
public class FPT_IndexActivity extends BaseFragmentActivity implements View.OnClickListener,SolvivoLocationManager.SolvivoLocationListener,SolvivoListView.onListViewScroll{
	/**
	 * Assigned in onCreate from the application context and used for the user's city, agentid,
	 * verifycode and business area, and for the shared location manager.
	 */
	private static AgentApp mApp;
	private CityDbManager manager;
	Context mContext_Hall;
	private View footmore;
	/**
	 * When true, onCreate skips the initial location-and-load, and the next onResume resets every
	 * filter and reloads, clearing the flag again. Being static, it can be set from elsewhere
	 * before this screen exists.
	 */
	public static boolean isFangYuanHall = false;

	/**
	 * Only tasks started from TextListener or the clear button are kept here, so only those can be
	 * cancelled before a new search starts.
	 */
	private GetFangYuanHallAsyncTask task;
	private View layout_search_add;
	private RelativeLayout rl_yiqiang_number_add;
	private ImageView iv_delete_add;
	/**
	 * Set to false just before a deliberate cancel so that onCancelled does not show the error
	 * view; onCancelled sets it back to true.
	 */
	private boolean cancelstate = true;

	private View layout_kuaishai_add;
	private LinearLayout ll_kuaishai_add;

	private LinearLayout ll_kuaishai;

	private SolvivoListView lv_hall;
	private ArrayList<FPTHouseList> list;
	private LinearLayout ll_error_weituo;// 加载失败提示
	private ProgressBar pb_loading;
	/**
	 * Selected index per tab: [0] indexes LEIXING, [2] indexes JIAGE_NAME, and [1] and [3] are
	 * only reset and passed to showDialog. Being static, the values outlive an instance, which is
	 * why onDestroy and initData zero all four.
	 */
	public static int[] flag = new int[4];
	public static String[] LEIXING = { "不限", "住宅", "别墅" };
	public static String[] FLOOR_NAME = { "不限", "低层", "中层", "高层" };
	public static String[] GENGDUO = { "面积", "户型", "特色", "排序" };
	/**
	 * allcount from the last usable response; onPostExecute shows the error view for a cancelled
	 * result only while this is still 0.
	 */
	private int count = 0;
	private int todayCount = 0;
	private Dialog dialog = null;

	/**
	 * True makes onPreExecute show the loading dialog and hide the list. onPreExecute sets it back
	 * to true after a run that found it false, so a caller wanting a quiet refresh must set it
	 * false before each execute.
	 */
	private boolean isFirst = true; // 只是刚进来的时候那个默认的提示还是那个显示
	/**
	 * Chooses the empty-result wording: true gives the neutral "no houses" text, false the
	 * "nothing found" text shown after a filter, keyword or paging action.
	 */
	private boolean isFirstNoData = true; // 是否第一次没有数据

	private final String[] FLOOR_VALUE = { "", "低层", "中层", "高层" };

	private String[] MIANJI_NAME = { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米",
			"110-130平米", "130-150平米", "150-200平米", "200-300平米", "300平米以上" };

	private String[] MIANJI_NAME_ITEM = { "不限", "50平米以下", "50-70平米", "70-90平米",
			"90-110平米", "110-130平米", "130-150平米", "150-200平米", "200-300平米", "300平米以上" };

	/**
	 * Range values parallel to MIANJI_NAME_ITEM, written as "min,max" in square metres; index 0 is
	 * empty for no limit and "300," leaves the top open. They are the fallback value list whenever
	 * the city database has no area keys.
	 */
	private String[] Value_MIANJI_NAME_ITEM = { "", "0,50", "50,70", "70,90", "90,110",
			"110,130", "130,150", "150,200", "200,300", "300," };

	private String[] JIAGE_NAME = { "不限", "100万元/套以下", "100-150万元/套", "150-200万元/套",
			"200-250万元/套", "250-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套",
			"1000万元/套以上" };

	private String[] JIAGE_NAME_ITEM = { "不限", "100万元/套以下", "100-150万元/套", "150-200万元/套",
			"200-250万元/套", "250-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套",
			"1000万元/套以上" };

	/**
	 * Price range values parallel to JIAGE_NAME and JIAGE_NAME_ITEM, in 万元, using the same
	 * "min,max" form; setKS copies the entry at flag[2] into floortype.
	 */
	private String[] Value_JIAGE_NAME_ITEM = { "", "0,100", "100,150", "150,200", "200,250",
			"250,300", "300,500", "500,800", "800,1000", "1000," };

	private final String[] HuXingValues = { "不限", "一居室", "二居室", "三居室", "四居室", "五居室",
			"五居以上" };

	/**
	 * Picking index 0 sends orderby "1" and any other entry sends "2" (see getValue case 4).
	 */
	private final String[] PAIXUS = { "默认排序", "可认领优先" };

	private final String[] TESE = { "不限", "LOFT", "复式", "小户型", "低总价", "地铁房", "学区房",
			"商住两用", "房产证满五年", "满五唯一" };
	/**
	 * leixing, area, price, quxian, shangquan, tese and room are the strings doInBackground sends;
	 * an empty string means that filter is not applied.
	 */
	private String leixing = "";
	private String price = "";
	private String area = "";
	private String quxian = "";
	private String shangquan = "";
	private String floortype = "";
	private String areamin = "";
	private String areamax = "";
	private String pricemin = "";
	private String pricemax = "";
	private String tese = "";
	/**
	 * "1" when a location fix exists, "3" without one (getOrderBy, locationSuccess,
	 * locationError), and "2" after the second PAIXUS entry is picked.
	 */
	private String orderby = "1";
	/**
	 * 搜索关键字
	 */
	private String keyword = "";
	private String room = "";

	/**
	 * Tab whose popup is open, 1 to 4, or 0 when none is open; showFragmentMenu compares against
	 * it so that a second tap on the same tab closes the popup.
	 */
	private int currentLine = 0;// 当前显示的是第几行的筛选条件
	private RelativeLayout rl_leixing;
	private RelativeLayout rl_shangquan;
	private RelativeLayout rl_floor;
	private RelativeLayout rl_gengduo;
	private TextView tv_leixing;
	private TextView tv_shangquan;
	private TextView tv_floor;
	private View line_leixing;
	private View line_shangquan;
	private View line_floor;
	private View line_gengduo;
	private LinearLayout ll_kuaishai_bg;
	private LinearLayout ll_kuaishai_bg2;
	private PopMenuFragment popMenuFragment = null;

	/**
	 * Initial highlight handed to each popup. select1 holds the type index; select2 holds the
	 * district index, the business-area index and -1; select3 holds the price index at position 0;
	 * select4 holds the category to open followed by the area, feature, room and sort indices.
	 * getSelect rebuilds all four with zeros.
	 */
	ArrayList<Integer> select1 = null,//类型选择
			select2 = null, // {区县, 商圈, -1}
			select3 = null,
			select4 = null;
	private FragmentTransaction fragmentTransaction;
	private int selectedLine1 = 0;
	/**
	 * Districts as parent items with their business areas as children, built once by initQXSQ;
	 * select2's first two slots index into this structure.
	 */
	private ArrayList<MenuItem> menuSecondItems;
	/**
	 * The "more" menu's four groups built by initFrLine4, whose names take the form
	 * "category,selection" and are rewritten before each opening.
	 */
	private ArrayList<MenuItem> menuForthItems;

	/**
	 * Last label picked in each "more" group, empty when nothing was picked; onClick turns these
	 * back into select4 indices with indexOf on the label arrays.
	 */
	String mianjixuanzhezhi;// 第四行面积选择的是哪一个

	String jiagexuanzhezhi;
	String huxingxuanzhezhi;
	String tesexuanzhezhi;
	String paixuxuanzhezhi;
	/**
	 * Category of the last "more" pick, used to reopen the popup on that category.
	 */
	String moreC;

	private List<String> priceList = new ArrayList<String>();
	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;
	private RelativeLayout rl_leixing_add;
	private RelativeLayout rl_shangquan_add;
	private RelativeLayout rl_huxing_add;
	private RelativeLayout rl_gengduo_add;
	private TextView tv_leixing_add;
	private TextView tv_shangquan_add;
	private TextView tv_huxing_add;
	private TextView tv_entrust_number_add;
	private View line_two;
	private TextView tv_allcount_add;
	private TextView tv_qiangpai_count_add;
	private RelativeLayout rl_entrust_number_add;
	private RelativeLayout rl_entrust_number;
	private TextView tv_qiangpai_count;
	private TextView tv_more;
	private TextView tv_rule_add;
	private TextView tv_rule;
	private RelativeLayout rl_others_number_add;
	private LinearLayout ll_search_add;
	private RelativeLayout rl_nodata;
	private TextView tv_nodata2;
	private EditText et_keyword_add;

	/**
	 * City-specific range labels (keys) and their matching range values per purpose, loaded by
	 * getMoRenAreaPrice; the adapter maps a row's raw area and price through them.
	 */
	List<String> keys_zhuzhai_area;// 住宅面积对应的key集合
	List<String> keys_bieshu_area;
	List<String> keys_shangpu_area;
	List<String> keys_xiezilou_area;

	List<String> values_zhuzhai_area;// 住宅面积对应的value集合
	List<String> values_bieshu_area;
	List<String> values_shangpu_area;
	List<String> values_xiezilou_area;

	List<String> keys_zhuzhai_price;// 住宅价格对应的key集合
	List<String> keys_bieshu_price;
	List<String> keys_shangpu_price;
	List<String> keys_xiezilou_price;

	List<String> values_zhuzhai_price;// 住宅价格对应的value集合
	List<String> values_bieshu_price;
	List<String> values_shangpu_price;
	List<String> values_xiezilou_price;
	/**
	 * Claimable and claimed counts from the last response, printed in both counter lines.
	 */
	private String paimax;
	private String paicount;
	private HallAdapter adapter;

	/**
	 * District names of the user's city in menu order, so an index here equals the matching parent
	 * index in menuSecondItems.
	 */
	private List<String> districtList;
	/**
	 * Last picked district and business area, "不限" when none is chosen; moreQXSQ holds the two
	 * joined by a comma, exactly as the popup returns them.
	 */
	String chooseQuXianZhi;
	String chooseShangQuanZhi;
	String moreQXSQ;

	/**
	 * Closes the dialog so it does not outlive the window. It then resets the static flag array
	 * and the tab labels to their defaults, because the statics carry over into the next instance
	 * of this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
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

	/**
	 * Order matters: initView must find the views that initData's setKS and getInvisibleLine write
	 * to, and initData loads the city area lists that getSelect reads through initFrLine4.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fpt__index);
		setTitle("房源大厅");
		setRight1("已认领房源");
		mContext_Hall = this;
		mApp = (AgentApp)getApplicationContext();
		manager = new CityDbManager(mContext_Hall);
		initView();
		initData();
		initQXSQ();
		registerListener();
		// The first load goes through loadData's location request; when isFangYuanHall is set,
		// onResume performs the reset-and-load instead.
		if (!isFangYuanHall) {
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
		// Resets every tab index, label and request parameter to its default and reloads. Clearing
		// the keyword field fires TextListener, which starts its own quiet page-1 load before
		// display() starts the location request.
		if (isFangYuanHall) {
			isFangYuanHall = false;
			// 重置筛选条件并重新加载
			getSelect();
			flag[0] = 0;
			flag[1] = 0;
			flag[2] = 0;
			flag[3] = 0;
			setKS();
			et_keyword_add.setText("");
			keyword = "";
			leixing = "";
			tese = "";
			room = "";
			price = "";
			area = "";
			quxian = "";
			shangquan = "";
			floortype = "";
			areamin = "";
			areamax = "";
			pricemin = "";
			pricemax = "";
			getOrderBy();
			getInvisibleLine();
			display();
		}
	}
	/**
	 * Chooses the default sort from whether a location fix has arrived: "1" when one has, "3" when
	 * none has.
	 */
	private void getOrderBy(){
		if (locationInfo != null) {
			orderby = "1";// 有经纬度之后才可以用排序
		} else {
			orderby = "3";// 无经纬度採用默认排序3
		}
	}
	
	/**
	 * Builds the two-level district menu from the city database, with each district as a parent
	 * MenuItem holding its business areas as children. It runs once in onCreate, so the menu
	 * reflects the user's city at that moment.
	 */
	private void initQXSQ() {
		districtList = manager.getDistrict(mApp.getUserInfo().city);
		menuSecondItems = new ArrayList<MenuItem>();
		for (int i = 0; i < districtList.size(); i++) {
			ArrayList<String> comAreas = (ArrayList<String>) manager.getComarea(districtList.get(i),
					mApp.getUserInfo().city);
			ArrayList<MenuItem> childItems = new ArrayList<MenuItem>();
			for (int j = 0; j < comAreas.size(); j++) {
				childItems.add(new MenuItem(false, comAreas.get(j), null));				
			}
			menuSecondItems.add(new MenuItem(true, districtList.get(i), childItems));
		}
	}

	/**
	 * Closes the filter popup and the progress dialog before the screen goes to the background; an
	 * exception from the fragment commit is only printed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			dismissPopFragment();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inflates the "load more" footer and the two list headers (the search box, then the filter
	 * row with counters) and looks up the activity's own views. ll_kuaishai is a second filter bar
	 * outside the list; it starts hidden and scroll and onPostExecute show it.
	 */
	public void initView() {
		footmore = LayoutInflater.from(mContext_Hall).inflate(R.layout.zf_more,
				null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		
		layout_search_add = LayoutInflater.from(mContext_Hall).inflate(
				R.layout.entrust_management_top, null);
		rl_yiqiang_number_add = (RelativeLayout) layout_search_add
				.findViewById(R.id.rl_yiqiang_number_add);
		rl_others_number_add = (RelativeLayout) layout_search_add.findViewById(R.id.rl_others_number_add);
		ll_search_add = (LinearLayout) layout_search_add.findViewById(R.id.ll_search_add);
		
		rl_yiqiang_number_add.setVisibility(View.GONE);
		rl_others_number_add.setVisibility(View.GONE);
		ll_search_add.setVisibility(View.VISIBLE);
		
		et_keyword_add = (EditText) layout_search_add.findViewById(R.id.et_keyword_add);
		iv_delete_add = (ImageView) layout_search_add
				.findViewById(R.id.iv_delete_add);
		layout_kuaishai_add = LayoutInflater.from(mContext_Hall).inflate(
				R.layout.fpt_entrust_management_top, null);//增加快速筛选
		ll_kuaishai_add = (LinearLayout) layout_kuaishai_add.findViewById(R.id.ll_kuaishai_add);  //分类筛选布局
		rl_leixing_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_leixing_add);
		rl_shangquan_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_shangquan_add);
		rl_huxing_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_huxing_add);
		rl_gengduo_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_gengduo_add);
		rl_entrust_number_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_entrust_number_add);   //显示委托信息  "可认领条数："
		tv_leixing_add = (TextView) layout_kuaishai_add.findViewById(R.id.tv_leixing_add);
		tv_shangquan_add = (TextView) layout_kuaishai_add.findViewById(R.id.tv_shangquan_add);
		tv_huxing_add = (TextView) layout_kuaishai_add.findViewById(R.id.tv_huxing_add);
		// The third tab in the header row serves as the price tab, so its label starts as "价格".
		tv_huxing_add.setText("价格");
		tv_entrust_number_add = (TextView) layout_kuaishai_add.findViewById(R.id.tv_entrust_number_add);
		line_two = layout_kuaishai_add.findViewById(R.id.line_two);
		tv_entrust_number_add.setVisibility(View.GONE);
		line_two.setVisibility(View.GONE);
		rl_entrust_number_add = (RelativeLayout) layout_kuaishai_add.findViewById(R.id.rl_entrust_number_add);
		rl_entrust_number_add.setVisibility(View.VISIBLE);
		tv_allcount_add = (TextView) layout_kuaishai_add.findViewById(R.id.tv_allcount_add);
		tv_allcount_add.setTextColor(Color.parseColor("#000000"));
		tv_qiangpai_count_add = (TextView) layout_kuaishai_add
				.findViewById(R.id.tv_qiangpai_count_add);
		tv_qiangpai_count_add.setTextColor(Color.parseColor("#888888"));
		
		ll_kuaishai = (LinearLayout) findViewById(R.id.ll_kuaishai);
		ll_kuaishai.setVisibility(View.GONE);
		rl_leixing = (RelativeLayout) findViewById(R.id.rl_leixing);
		rl_shangquan = (RelativeLayout) findViewById(R.id.rl_shangquan);
		rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
		rl_gengduo = (RelativeLayout) findViewById(R.id.rl_gengduo);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		line_leixing = findViewById(R.id.line_leixing);
		line_shangquan = findViewById(R.id.line_shangquan);
		line_floor = findViewById(R.id.line_floor);
		line_gengduo = findViewById(R.id.line_gengduo);
		rl_entrust_number = (RelativeLayout) findViewById(R.id.rl_entrust_number);
		tv_qiangpai_count = (TextView) findViewById(R.id.tv_qiangpai_count);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		lv_hall = (SolvivoListView) findViewById(R.id.lv_hall);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		tv_nodata2 = (TextView) findViewById(R.id.tv_nodata2);
		ll_error_weituo = (LinearLayout) findViewById(R.id.ll_error_weituo);
		ll_kuaishai_bg = (LinearLayout) findViewById(R.id.ll_kuaishai_bg);
		ll_kuaishai_bg2 = (LinearLayout) findViewById(R.id.ll_kuaishai_bg2);
		lv_hall.setScroll(this);
		// Header order matters: showFragmentMenu places the popup under the search header's bottom
		// plus the bottom of the filter row inside the second header.
		lv_hall.addHeaderView(layout_search_add);
		lv_hall.addHeaderView(layout_kuaishai_add);
		// The list stays hidden until the first response decides between rows, the empty view and
		// the error view.
		lv_hall.setVisibility(View.GONE);
	}

	/**
	 * Registers for location callbacks, loads the range tables and resets all selections and
	 * labels; it must run after initView because setKS and getInvisibleLine write to views found
	 * there.
	 */
	public void initData() {
		locationManager = mApp.getSolvivoLocationManager();// 获取定位管理器
		locationManager.setSolvivoLocationListener(this);
		tv_more.setText("点击加载");
		list = new ArrayList<FPTHouseList>();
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
	 * Opens the claimed-houses screen with request code 600; onActivityResult reacts only to
	 * result code 100, whatever the request code.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// 已认领房源
		Intent intent = new Intent(FPT_IndexActivity.this,FPT_GrabbedAlreadyActivity.class);
		startActivityForResult(intent, 600);
	}
	/**
	 * Loads the city's area and price range labels and values for each purpose (住宅, 别墅, 商铺, 写字楼).
	 * When the key list for a purpose is empty, both its key and value lists fall back to the
	 * built-in arrays, so the adapter still has a table for a city without data.
	 */
	private void getMoRenAreaPrice() {
		keys_zhuzhai_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "住宅", "key");
		keys_bieshu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "别墅", "key");
		keys_shangpu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "商铺", "key");
		keys_xiezilou_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "写字楼", "key");
		
		values_zhuzhai_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "住宅", "value");
		values_bieshu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "别墅", "value");
		values_shangpu_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "商铺", "value");
		values_xiezilou_area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房面积区间", "写字楼", "value");
		
		keys_zhuzhai_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "住宅", "key");
		keys_bieshu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "别墅", "key");
		keys_shangpu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "商铺", "key");
		keys_xiezilou_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "写字楼", "key");
		
		values_zhuzhai_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "住宅", "value");
		values_bieshu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "别墅", "value");
		values_shangpu_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "商铺", "value");
		values_xiezilou_price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city,"二手房价格区间", "写字楼", "value");

		if (keys_zhuzhai_area.size() == 0) {
			keys_zhuzhai_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_zhuzhai_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if (keys_bieshu_area.size() == 0) {
			keys_bieshu_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_bieshu_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if (keys_shangpu_area.size() == 0) {
			keys_shangpu_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_shangpu_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if (keys_xiezilou_area.size() == 0) {
			keys_xiezilou_area = Arrays.asList(MIANJI_NAME_ITEM);
			values_xiezilou_area = Arrays.asList(Value_MIANJI_NAME_ITEM);
		}
		if (keys_zhuzhai_price.size() == 0) {
			keys_zhuzhai_price = Arrays.asList(JIAGE_NAME);
			values_zhuzhai_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if (keys_bieshu_price.size() == 0) {
			keys_bieshu_price = Arrays.asList(JIAGE_NAME);
			values_bieshu_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if (keys_shangpu_price.size() == 0) {
			keys_shangpu_price = Arrays.asList(JIAGE_NAME);
			values_shangpu_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
		if (keys_xiezilou_price.size() == 0) {
			keys_xiezilou_price = Arrays.asList(JIAGE_NAME);
			values_xiezilou_price = Arrays.asList(Value_JIAGE_NAME_ITEM);
		}
	}

	/**
	 * Starts a load through the location request rather than directly, so the first query's sort
	 * order depends on the location outcome.
	 */
	private void display() {
		loadData();
	}

	/**
	 * Resets the popup highlights and the remembered picks, then rebuilds the "more" menu with
	 * residential area labels through initFrLine4(0). It does not touch the request parameters or
	 * flag; callers reset those separately.
	 */
	private void getSelect() {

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
		
		chooseQuXianZhi="不限";
		chooseShangQuanZhi="不限";
		moreQXSQ="不限,不限";
		
		moreC = "";
		mianjixuanzhezhi = "";
		jiagexuanzhezhi = "";
		huxingxuanzhezhi = "";
		tesexuanzhezhi = "";
		paixuxuanzhezhi = "";
		initFrLine4(0);
	}

	// 注册监听事件
	public void registerListener() {
		lv_hall.setOnItemClickListener(listener);
		ll_error_weituo.setOnClickListener(this);
		rl_leixing.setOnClickListener(this);
		rl_leixing_add.setOnClickListener(this);
		rl_shangquan.setOnClickListener(this);
		rl_shangquan_add.setOnClickListener(this);
		rl_floor.setOnClickListener(this);
		rl_huxing_add.setOnClickListener(this);
		rl_gengduo.setOnClickListener(this);
		rl_gengduo_add.setOnClickListener(this);
		ll_kuaishai_bg.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		iv_delete_add.setOnClickListener(this);

		et_keyword_add.addTextChangedListener(new TextListener());
		et_keyword_add.setOnClickListener(this);

		// A touch scroll or fling closes the open filter popup. Every scroll state change also
		// takes focus from the keyword box and hides the keyboard.
		lv_hall.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (null != popMenuFragment
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
					dismissPopFragment();
				}
				et_keyword_add.setFocusable(false);
				Utils.hideSoftKeyBoard(FPT_IndexActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_leixing:// 筛选栏，类型
		case R.id.rl_leixing_add:
			// 显示类型
			showDialog(LEIXING, flag[0], "类型");
			break;
		case R.id.rl_shangquan:// 筛选栏，商圈
		case R.id.rl_shangquan_add:
			// Before the district popup opens, the remembered names are turned back into select2
			// indices. With a district but no business area, the district's position in
			// districtList is used with child 0. Otherwise every district's children are searched
			// for the business-area name, and setting i past the end stops the outer loop after
			// the first match.
			if (StringUtils.isNullOrEmpty(moreQXSQ)) {
				select2.set(0, 0);
				select2.set(1, 0);
			} else if (!"不限".equals(chooseQuXianZhi) && "不限".equals(chooseShangQuanZhi)) {
				for (int i = 0; i < districtList.size(); i++) {
					if (chooseQuXianZhi.equals(districtList.get(i))) {
						select2.set(0, i);
						select2.set(1, 0);
					}
				}
			} else {
				for (int i = 0; i < menuSecondItems.size(); i++) {
					if (menuSecondItems.get(i).isHasChild()) {
						ArrayList<MenuItem> childs =  menuSecondItems.get(i).getChildMenuItems();
						for (int j = 0; j < childs.size(); j++) {
							if (chooseShangQuanZhi.equals(childs.get(j).getName())) {
								select2.set(0, i);
								select2.set(1, j);
								i=menuSecondItems.size()+1;
								break;
							}
						}
					}
				}
			}
			select2.set(2, -1);
			showDialog(districtList.toArray(new String[districtList.size()]), flag[1],
					"商圈");
			break;
		case R.id.rl_floor:// 筛选栏，价格
		case R.id.rl_huxing_add:
			showDialog(JIAGE_NAME, flag[2], "价格");
			break;
		case R.id.rl_gengduo:// 筛选栏，更多
		case R.id.rl_gengduo_add:
			// Rebuilds select4 from the remembered picks. Slot 0 picks the category to open from
			// moreC; slots 1 to 4 are the indexOf of each picked label; each group is renamed
			// "category,label". Example: with the built-in MIANJI_NAME, an earlier pick of
			// "50-70平米" gives select4[1] = 2 and the name "面积,50-70平米".
			if (StringUtils.isNullOrEmpty(moreC)) {
				select4.set(0, 0);
			} else {
				if (moreC.contains("面积")) {
					select4.set(0, 0);
				} else if (moreC.contains("特色")) {
					select4.set(0, 1);
				} else if (moreC.contains("户型")) {
					select4.set(0, 2);
				} else if (moreC.contains("排序")) {
					select4.set(0, 3);
				}
			}
			if (StringUtils.isNullOrEmpty(mianjixuanzhezhi)) {
				select4.set(1, 0);
				menuForthItems.get(0).setName("面积,不限");
			} else {
				select4.set(1, Arrays.asList(MIANJI_NAME).indexOf(mianjixuanzhezhi));
				menuForthItems.get(0).setName("面积,"+mianjixuanzhezhi);
			}
			if (StringUtils.isNullOrEmpty(tesexuanzhezhi)) {
				select4.set(2, 0); 
				menuForthItems.get(1).setName("特色,不限");
			} else {
				select4.set(2, Arrays.asList(TESE).indexOf(tesexuanzhezhi));
				menuForthItems.get(1).setName("特色,"+tesexuanzhezhi);
			}
			if (StringUtils.isNullOrEmpty(huxingxuanzhezhi)) {
				select4.set(3, 0); 
				menuForthItems.get(2).setName("户型,不限");
			} else {
				select4.set(3, Arrays.asList(HuXingValues).indexOf(huxingxuanzhezhi));
				menuForthItems.get(2).setName("户型,"+huxingxuanzhezhi);
			}
			if (StringUtils.isNullOrEmpty(paixuxuanzhezhi)) {
				select4.set(4, 0); 
				menuForthItems.get(3).setName("排序,默认排序");
			} else {
				select4.set(4, Arrays.asList(PAIXUS).indexOf(paixuxuanzhezhi));
				menuForthItems.get(3).setName("排序,"+paixuxuanzhezhi);
			}
			showDialog(GENGDUO, flag[3], "更多");
			break;
		case R.id.ll_kuaishai_bg:
			dismissPopFragment();
			break;
		// A retry from the error view uses the current currentPage and filters; this task is not
		// stored in task.
		case R.id.ll_error_weituo:// 抢房源网络不给力
			/*
			 * 刷新当前调页面里面数据
			 */
			new GetFangYuanHallAsyncTask().execute();
			break;
		case R.id.et_keyword_add:
			et_keyword_add.setFocusableInTouchMode(true);
			et_keyword_add.requestFocus();
			Utils.showSoftKeyBroad(mContext_Hall, et_keyword_add);
			break;
		// 清空输入框
		case R.id.iv_delete_add:
			et_keyword_add.setText("");
			// 如果线程正在执行并且未完成则取消掉
			if ((task != null && task.getStatus() == AsyncTask.Status.RUNNING)) {
				cancelstate = false;
				task.cancel(true);
			}
			currentPage = 1;
			isFirst = false;
			isFirstNoData = false;
			task = new GetFangYuanHallAsyncTask();
			task.execute();
			break;
		}
	}

	/**
	 * Wraps the labels in MenuItems and routes each tab to showFragmentMenu with its line number
	 * (1 type, 2 district, 3 price, 4 more) and its select list. The district and "more" tabs pass
	 * their prebuilt two-level menus, so content only matters for type and price; all six
	 * background slots get the same drawable.
	 */
	private void showDialog(String[] content, int flags, String title) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < content.length; i++) 
		{
			MenuItem menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}
		// 设置选中的背景
		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);
		if ("类型".equals(title)) 
		{
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-认领房源-出售待认领委托页", "点击", "类型");
			showFragmentMenu(menuItems,1, backgrounds, title, select1, 1);
		}
		else if ("商圈".equals(title)) 
		{
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-认领房源-出售待认领委托页", "点击", "商圈");
			showFragmentMenu(menuSecondItems, 3, backgrounds, title, select2, 2);
		} 
		else if ("价格".equals(title)) 
		{
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-认领房源-出售待认领委托页", "点击", "价格");
			showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
		} 
		else 
		{
			showFragmentMenu(menuForthItems, 4, backgrounds, title, select4, 4);
		}
	}

	/**
	 * Toggles the popup: a tap on the tab that is already open closes it; otherwise any open popup
	 * is removed and a new one is built for this line. The popup area's top margin goes under
	 * whichever filter row is showing: the standalone bar's height minus its counter row, or the
	 * search header's bottom plus the header filter row's bottom.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds,
			String title, ArrayList<Integer> popSelects, int line) {

		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			int top;
			if (ll_kuaishai.getVisibility() == View.VISIBLE) {
				top = ll_kuaishai.getHeight() - rl_entrust_number.getHeight();
			} else {
				top = layout_search_add.getBottom() + ll_kuaishai_add.getBottom();
			}
			ll_kuaishai_bg2 = (LinearLayout) findViewById(R.id.ll_kuaishai_bg2);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_kuaishai_bg2
					.getLayoutParams();
			lp.setMargins(0, top, 0, 0);
			ll_kuaishai_bg2.setLayoutParams(lp);
			ll_kuaishai_bg.setLayoutParams(lp);
			try {
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				// Both branches set up the new fragment the same way: "fpt" for the "more" menu,
				// an extra int pair for the district menu, and the plain overload for type and
				// price. The else branch first removes the old fragment in the same transaction.
				// Any exception from the commit is swallowed.
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 4) {
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line,"fpt");
					} else if(line == 2){
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line,new int[]{5,7});
					}
					else {
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line);
					}

					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment
								.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(
							R.id.ll_kuaishai_bg2,
							popMenuFragment)
							.commitAllowingStateLoss();
					// The dimmed background takes clicks, and onClick's ll_kuaishai_bg case closes
					// the popup through them.
					ll_kuaishai_bg.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 4) {
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line,"fpt");
					} else if(line == 2){
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line,new int[]{3,5});
					}
					else {
						popMenuFragment.setMenuItems(
								menuItems, num, backgrounds, title, line);
					}

					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment
								.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(
							R.id.ll_kuaishai_bg2,
							popMenuFragment)
							.commitAllowingStateLoss();
					ll_kuaishai_bg.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Hides all four tab underlines and then shows the one for tab 1 to 4; any other value leaves
	 * all of them hidden.
	 */
	private void getVisibleLine(int line) {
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

	private void getInvisibleLine() {
		line_leixing.setVisibility(View.INVISIBLE);
		line_shangquan.setVisibility(View.INVISIBLE);
		line_floor.setVisibility(View.INVISIBLE);
		line_gengduo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Removes the popup if one is open, hides the underlines and background, and sets currentLine
	 * back to 0 so that the next tab tap opens rather than closes. It does nothing when no popup
	 * is open.
	 */
	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			getInvisibleLine();
			ll_kuaishai_bg.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	/**
	 * Writes the current picks to both copies of the tab labels, and recomputes leixing from
	 * flag[0] and floortype from flag[2]. Type index 0 clears leixing. A district with "不限"
	 * business area shows the district name; a chosen business area shows its own name. Example:
	 * flag[2] = 3 labels the price tabs "150-200万元/套" and sets floortype to "150,200".
	 */
	private void setKS() {
		if (flag[0] != 0) {
			tv_leixing.setText(LEIXING[flag[0]]);
			tv_leixing_add.setText(LEIXING[flag[0]]);
			leixing = LEIXING[flag[0]];
		} else {
			tv_leixing.setText("类型");
			tv_leixing_add.setText("类型");
			leixing = "";
		}
		if(StringUtils.isNullOrEmpty(moreQXSQ)||"不限,不限".equals(moreQXSQ))
		{
			tv_shangquan.setText("商圈");
			tv_shangquan_add.setText("商圈");
		}
		else if("不限".equals(chooseShangQuanZhi))//只显示"区县"
		{
			tv_shangquan.setText(chooseQuXianZhi);
			tv_shangquan_add.setText(chooseQuXianZhi);
		}
		else
		{
			tv_shangquan.setText(chooseShangQuanZhi);
			tv_shangquan_add.setText(chooseShangQuanZhi);
		}
		if(flag[2] != 0){
			tv_floor.setText(JIAGE_NAME[flag[2]]);
			tv_huxing_add.setText(JIAGE_NAME[flag[2]]);
			floortype = Value_JIAGE_NAME_ITEM[flag[2]];
		}
		else {
			tv_floor.setText("价格");
			tv_huxing_add.setText("价格");
			floortype = "";
		}
	}

	/**
	 * Rebuilds the "more" menu's four groups (面积, 特色, 户型, 排序), each child a selectable label. num
	 * 2 (别墅 in LEIXING) takes the city's villa area labels and any other value the residential
	 * ones. The chosen list also replaces MIANJI_NAME, which the later indexOf lookups for the
	 * area slot rely on; an empty city list leaves MIANJI_NAME unchanged.
	 */
	private void initFrLine4(int num) {
		menuForthItems = new ArrayList<MenuItem>();
		ArrayList<MenuItem> mianjis = new ArrayList<MenuItem>();
		if (2 == num) {
			if (keys_bieshu_area.size() != 0) {
				MIANJI_NAME = keys_bieshu_area.toArray(new String[keys_bieshu_area.size()]);
			}
		} 
		else 
		{
			if (keys_zhuzhai_area.size() != 0) {
				MIANJI_NAME = keys_zhuzhai_area.toArray(new String[keys_zhuzhai_area.size()]);
			}
		}
		for (String name : MIANJI_NAME) {
			mianjis.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "面积,不限",mianjis));
		ArrayList<MenuItem> tese = new ArrayList<MenuItem>();
		for (String string : TESE) {
			tese.add(new MenuItem(false, string, null));
		}
		menuForthItems.add(new MenuItem(true, "特色,不限",tese));
		ArrayList<MenuItem> huxings = new ArrayList<MenuItem>();
		for (String string : HuXingValues) {
			huxings.add(new MenuItem(false, string, null));
		}
		menuForthItems.add(new MenuItem(true, "户型,不限",huxings));
		ArrayList<MenuItem> paixu = new ArrayList<MenuItem>();
		for (String string : PAIXUS) {
			paixu.add(new MenuItem(false, string, null));
		}
		menuForthItems.add(new MenuItem(true, "排序,默认排序",paixu));

	};

	// 选择的时候
	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		 @SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void getValue(ArrayList allName, String title, int line) {

			// Closing first also resets currentLine to 0, so the next tab tap opens a popup.
			dismissPopFragment();
			String allnames = (String )allName.get(0);
			switch (line) {
			case 1:// 类型
				// A type different from the previous one clears every other filter and rebuilds
				// the "more" menu for the new type, whose area labels may differ for villas.
				// leixing, cleared here, is restored from flag[0] by setKS at the end. Picking the
				// same type again leaves the other filters untouched.
				flag[line - 1] = Arrays.asList(LEIXING).indexOf(allnames); 
				if (flag[0] != selectedLine1) {
					flag[1] = 0;
					select2.set(0, 0);
					select2.set(1, 0);
					select2.set(2, -1);
					flag[2] = 0;
					// select3 is prepended to rather than overwritten, so its first element always
					// carries the latest price index handed to the popup.
					select3.add(0, flag[2]);
					chooseQuXianZhi = "不限";
					chooseShangQuanZhi = "不限";
					moreQXSQ = "不限,不限";
					moreC = "";
					mianjixuanzhezhi = "";
					tesexuanzhezhi = "";
					jiagexuanzhezhi = "";
					huxingxuanzhezhi = "";
					paixuxuanzhezhi = "";
					tese = "";
					room = "";
					initFrLine4(flag[0]);
					leixing = "";
					quxian = "";
					price = "";
					area = "";
					shangquan = "";
					floortype = "";
					areamin = "";
					areamax = "";
					pricemin = "";
					pricemax = "";
					getOrderBy();
				}
				selectedLine1 = flag[0];
				select1.set(0, selectedLine1);
				break;
			case 2:
				// Example: "不限,不限" clears both quxian and shangquan, and "X,不限" filters by
				// district X only. The search below stores the matched business area's parent and
				// child indices so that the popup reopens on it; setting i past the end exits both
				// loops.
				moreQXSQ = (String) allName.get(0);
				chooseQuXianZhi = moreQXSQ.split(",")[0];
				chooseShangQuanZhi = moreQXSQ.split(",")[1];
				if("不限".equals(chooseQuXianZhi)){
					quxian = "";
				}else {
					quxian =chooseQuXianZhi;
				}
				if("不限".equals(chooseShangQuanZhi)){
					shangquan = "";
				}else {
					shangquan =chooseShangQuanZhi;
				}
				for (int i = 0; i < menuSecondItems.size(); i++) {
					if (menuSecondItems.get(i).isHasChild()) {
						ArrayList<MenuItem> childs =  menuSecondItems.get(i).getChildMenuItems();
						for (int j = 0; j < childs.size(); j++) {
							if (chooseShangQuanZhi.equals(childs.get(j).getName())) {
								select2.set(0, i);
								select2.set(1, j);
								i=menuSecondItems.size()+1;
								break;
							}
						}
					}
				}
				select2.set(2, -1);
				break;
			case 3:// 价格
				// Converts the label into "min,max" in 万元: "100万元/套以下" gives "0,100",
				// "100-150万元/套" gives "100,150" and "1000万元/套以上" gives "1000,0". Picking "不限"
				// clears only price.
				jiagexuanzhezhi = (String) allName.get(0);
				if("不限".equals(allnames)){
					price = "";
				}
				else
				{
					if(jiagexuanzhezhi.endsWith("以下"))
					{
						pricemin = "0";
						pricemax = jiagexuanzhezhi.split("万元/套")[0];
						price  = pricemin+","+pricemax;
					}
					else if(jiagexuanzhezhi.endsWith("万元/套"))
					{
						pricemin = jiagexuanzhezhi.split("-")[0];
						pricemax = jiagexuanzhezhi.split("-")[1].replace("万元/套", "");
						price  = pricemin+","+pricemax;
					}
					else if(jiagexuanzhezhi.endsWith("以上"))
					{
						pricemin = jiagexuanzhezhi.split("万元/套")[0];
						pricemax = "0";
						price  = pricemin+","+pricemax;
					}
				}
				flag[line - 1] = Arrays.asList(JIAGE_NAME).indexOf(allnames);
				// The index is again prepended, so position 0 holds the latest price pick when the
				// popup reopens.
				select3.add(0, flag[line - 1]);
				break;
			case 4:// 更多
				// Converts the area label into "min,max": "50平米以下" gives "0,50", "50-70平米" gives
				// "50,70" and "300平米以上" gives "300,0". A label matching none of the three endings
				// leaves area as it was.
				moreC = (String) allName.get(0);
				mianjixuanzhezhi = (String) allName.get(1);
				if("不限".equals(mianjixuanzhezhi))
				{
					area = "";
				}
				else
				{
					if(mianjixuanzhezhi.endsWith("平米以下"))
					{
						areamin = "0";
						areamax = mianjixuanzhezhi.split("平米")[0];
						area  = areamin+","+areamax;
					}
					else if(mianjixuanzhezhi.endsWith("平米"))
					{
						areamin = mianjixuanzhezhi.split("-")[0];
						areamax = mianjixuanzhezhi.split("-")[1].replace("平米", "");
						area  = areamin+","+areamax;
					}
					else if(mianjixuanzhezhi.endsWith("平米以上"))
					{
						areamin = mianjixuanzhezhi.split("平米")[0];
						areamax = "0";
						area  = areamin+","+areamax;
					}
				}
				// Indices come from indexOf, so a label missing from the array is stored as -1.
				select4.set(1, Arrays.asList(MIANJI_NAME).indexOf((String) allName.get(1)));
				tesexuanzhezhi = (String) allName.get(2);
				if ("不限".equals((String) allName.get(2))) {
					tese = "";
				} else {
					tese = (String) allName.get(2);
				}
				select4.set(2, Arrays.asList(TESE).indexOf((String) allName.get(2)));
				huxingxuanzhezhi = (String) allName.get(3);
				// "一居室" to "五居室" become "1" to "5" and "五居以上" becomes "99"; any other label leaves
				// room as it was.
				if ("不限".equals((String) allName.get(3))) {
					room = "";
				}
				else if ("一居室".equals((String) allName.get(3))) {
					room = "1";
				}
				else if ("二居室".equals((String) allName.get(3))) {
					room = "2";
				}
				else if ("三居室".equals((String) allName.get(3))) {
					room = "3";
				}
				else if ("四居室".equals((String) allName.get(3))) {
					room = "4";
				}
				else if ("五居室".equals((String) allName.get(3))) {
					room = "5";
				}
				else if ("五居以上".equals((String) allName.get(3))) {
					room = "99";
				}
				select4.set(3, Arrays.asList(HuXingValues).indexOf((String) allName.get(3)));
				paixuxuanzhezhi = (String) allName.get(4);
				// An empty sort pick keeps the current orderby, including the location-based "1"
				// or "3".
				if(!StringUtils.isNullOrEmpty((String) allName.get(4)))
				{
					if ("默认排序".equals((String) allName.get(4))) {
						orderby = "1";
					} else {
						orderby = "2";
					}
				}
				select4.set(4, Arrays.asList(PAIXUS).indexOf((String) allName.get(4)));
				break;
			}
			// Every pick restarts from page 1 with isFirstNoData false, so an empty result shows
			// the "nothing found" wording. isFirst is left as it is, normally true, so the loading
			// dialog appears.
			setKS();
			currentPage = 1;
			isFirstNoData = false;
			new GetFangYuanHallAsyncTask().execute();
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {

		}

		/**
		 * Sends an analytics event for the area, feature or sort group chosen inside the "more"
		 * popup; other titles send nothing.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int i,String title) {
			if(title.contains("面积"))
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击", "更多-面积");
			else if(title.contains("特色"))
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击", "更多-特色");
			else if(title.contains("排序"))
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售待抢委托页", "点击", "更多-排序");
		}
	}

	/**
	 * Switches on resultCode, not requestCode: any child screen finishing with 100 triggers a
	 * page-1 reload with the current filters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 100:
			currentPage = 1;
			new GetFangYuanHallAsyncTask().execute();
			break;
		}
	}
	/**
	 * Page the next request asks for, starting at 1. onPostExecute increments it only after a
	 * result with listings, and every filter or keyword change sets it back to 1.
	 */
	private int currentPage = 1;//加载页数
	/**
	 * Row view references kept in each row's tag, so recycled rows skip the lookups.
	 */
	class ViewHolder {
		RelativeLayout rl_all;
		RemoteImageView riv_img;
		TextView tv_projname;
		TextView tv_price;
		TextView tv_weizhi;
		TextView tv_fangyuan;
		TextView tv_keyiqiang;
		Button btn_keqiang;
		Button btn_qiangman;
		LinearLayout ll_qiangpai_count;
	}

	/**
	 * Adapter over the list it is given. It keeps that reference, so rows that onPostExecute
	 * appends to the same list appear after notifyDataSetChanged.
	 */
	public class HallAdapter extends BaseAdapter {

		private ArrayList list;

		public HallAdapter(ArrayList list) {
			this.list = list;
		}

		public void setData(ArrayList data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext_Hall).inflate(R.layout.fpt_indexl_item,
						null);
				holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				holder.riv_img = (RemoteImageView) convertView.findViewById(R.id.riv_img);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
				holder.tv_fangyuan = (TextView) convertView.findViewById(R.id.tv_fangyuan);
				holder.tv_keyiqiang = (TextView) convertView.findViewById(R.id.tv_keyiqiang);
				holder.btn_keqiang = (Button) convertView.findViewById(R.id.btn_keqiang);
				holder.btn_qiangman = (Button) convertView.findViewById(R.id.btn_qiangman);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FPTHouseList fangpingtong = (FPTHouseList) list.get(position);
			// Only http image URLs are loaded. A comma-separated value is cut to its first URL and
			// written back to the item, so later binds reuse it. Any other value, or an exception
			// from the load call, shows the placeholder image.
			if (!StringUtils.isNullOrEmpty(fangpingtong.titleimg)&&fangpingtong.titleimg.startsWith("http")) {
				if(fangpingtong.titleimg.contains(",")){
					fangpingtong.titleimg =fangpingtong.titleimg.split(",")[0];
				}
				try {
					holder.riv_img.setCacheImageForBG(fangpingtong.titleimg,R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_img.setCacheImageForBG("",R.drawable.dianshang_nopic);
				}
			}
			else{
				holder.riv_img.setCacheImageForBG("",R.drawable.dianshang_nopic);
			}
			if (fangpingtong.projname.length() > 6) {
				holder.tv_projname.setText(fangpingtong.projname.substring(0, 6)+"...");
			}
			else {
				holder.tv_projname.setText(fangpingtong.projname);
			}
			//计算价格
			String jiage ;
			// The price range uses the table for the row's purpose: villa, shop and office each
			// have their own, any other purpose uses the residential table, and a missing purpose
			// uses the built-in price arrays.
			if (!StringUtils.isNullOrEmpty(fangpingtong.purpose)) {
				if ("别墅".equals(fangpingtong.purpose)) {
					jiage=TransferUtils.getAreaPriceRange(keys_bieshu_price, values_bieshu_price, fangpingtong.price, "万");
				}
				else if ("商铺".equals(fangpingtong.purpose)) {
					jiage=TransferUtils.getAreaPriceRange(keys_shangpu_price, values_shangpu_price, fangpingtong.price, "万");
				}
				else if ("写字楼".equals(fangpingtong.purpose)) {
					jiage=TransferUtils.getAreaPriceRange(keys_xiezilou_price, values_xiezilou_price, fangpingtong.price, "万");
				}
				else {//住宅  除别墅  商铺 写字楼之外的都按住宅标准
					jiage=TransferUtils.getAreaPriceRange(keys_zhuzhai_price, values_zhuzhai_price, fangpingtong.price, "万");
				}
			}else {
				jiage=TransferUtils.getAreaPriceRange(Arrays.asList(JIAGE_NAME_ITEM), Arrays.asList(Value_JIAGE_NAME_ITEM), fangpingtong.price, "万");
			}
			
			if (!StringUtils.isNullOrEmpty(jiage)) {
				holder.tv_price.setText(jiage);
			} else {
				holder.tv_price.setText("");
			}
			String comarea;
			if (!StringUtils.isNullOrEmpty(fangpingtong.comarea)) {
				comarea = "[" + fangpingtong.comarea + "]" + "  ";
			} else {
				comarea = "";
			}
			// The area range is chosen the same way as the price; each piece carries two trailing
			// spaces so that the joined line reads "[business area]  area  floor  N居".
			String buildingarea;
			if (!StringUtils.isNullOrEmpty(fangpingtong.purpose)) {
				if ("别墅".equals(fangpingtong.purpose)) {
					buildingarea=TransferUtils.getAreaPriceRange(keys_bieshu_area, values_bieshu_area, fangpingtong.buildarea, "")+"  ";
				}
				else if ("商铺".equals(fangpingtong.purpose)) {
					buildingarea=TransferUtils.getAreaPriceRange(keys_shangpu_area, values_shangpu_area, fangpingtong.buildarea, "")+"  ";
				}
				else if ("写字楼".equals(fangpingtong.purpose)) {
					buildingarea=TransferUtils.getAreaPriceRange(keys_xiezilou_area, values_xiezilou_area, fangpingtong.buildarea, "")+"  ";
				}
				else {//住宅
					buildingarea=TransferUtils.getAreaPriceRange(keys_zhuzhai_area, values_zhuzhai_area, fangpingtong.buildarea, "")+"  ";
				}
			}else {//住宅
				buildingarea=TransferUtils.getAreaPriceRange(Arrays.asList(MIANJI_NAME_ITEM), Arrays.asList(Value_MIANJI_NAME_ITEM), fangpingtong.buildarea, "")+"  ";
			}
			String louceng;
			if (!StringUtils.isNullOrEmpty(fangpingtong.floortype)) {
				louceng = fangpingtong.floortype + "  ";
			} else {
				louceng = "";
			}
			String ju;
			if (!StringUtils.isNullOrEmpty(fangpingtong.room)) {
				ju = fangpingtong.room + "居";
			} else {
				ju = "";
			}
			// The info line is shown only when the joined pieces are non-empty.
			if (!StringUtils.isNullOrEmpty(comarea+buildingarea+louceng+ju)) {
				holder.tv_weizhi.setText(comarea+buildingarea+louceng+ju);
				holder.tv_weizhi.setVisibility(View.VISIBLE);
			}
			else {
				holder.tv_weizhi.setVisibility(View.GONE);
			}
			// takelock "0" means the house is claimable. Then restcount "0" shows the full button
			// with taken/total, e.g. takecount 3 and restcount 0 give "3/3"; otherwise, with both
			// counts present, the claim button shows, e.g. 2 and 3 give "2/5". Any other takelock
			// value, or missing counts, hides the count, the full button and the hint.
			if (!StringUtils.isNullOrEmpty(fangpingtong.takelock)) {
				if ("0".equals(fangpingtong.takelock)) {//可认领
					if (!StringUtils.isNullOrEmpty(fangpingtong.restcount)
							&&"0".equals(fangpingtong.restcount)) {//认领满
						holder.btn_qiangman.setVisibility(View.VISIBLE);
						holder.tv_fangyuan.setVisibility(View.VISIBLE);
						holder.btn_keqiang.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.VISIBLE);
						if (!StringUtils.isNullOrEmpty(fangpingtong.takecount)) {
							int takecount = Integer.valueOf(fangpingtong.takecount);
							int rescount = Integer.valueOf(fangpingtong.restcount);
							int totalcount = takecount + rescount;
							holder.tv_fangyuan.setText(takecount + "/" + totalcount);
						} else {
							holder.tv_fangyuan.setVisibility(View.GONE);
						}
					}
					else if (!StringUtils.isNullOrEmpty(fangpingtong.restcount)
							&&!StringUtils.isNullOrEmpty(fangpingtong.takecount)) {//可认领
						holder.btn_keqiang.setVisibility(View.VISIBLE);
						holder.btn_qiangman.setVisibility(View.GONE);
						holder.tv_fangyuan.setVisibility(View.VISIBLE);
						int takecount = Integer.valueOf(fangpingtong.takecount);
						int rescount = Integer.valueOf(fangpingtong.restcount);
						int totalcount = takecount + rescount;
						holder.tv_fangyuan.setText(takecount + "/" + totalcount);
						holder.tv_keyiqiang.setVisibility(View.VISIBLE);
					}
					else {//什么也不显示
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.btn_qiangman.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.GONE);
					}
				}
				else {//不可领
					if (!StringUtils.isNullOrEmpty(fangpingtong.restcount)
							&&!StringUtils.isNullOrEmpty(fangpingtong.takecount)) {//什么也不显示
						holder.btn_qiangman.setVisibility(View.GONE);
						holder.btn_keqiang.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.GONE);
						holder.tv_fangyuan.setVisibility(View.GONE);
					}
					else {
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.tv_fangyuan.setVisibility(View.GONE);
						holder.btn_qiangman.setVisibility(View.GONE);
						holder.tv_keyiqiang.setVisibility(View.GONE);
					}
				}
				
			}
			else {
				holder.tv_fangyuan.setVisibility(View.GONE);
				holder.tv_fangyuan.setVisibility(View.GONE);
				holder.btn_qiangman.setVisibility(View.GONE);
				holder.tv_keyiqiang.setVisibility(View.GONE);
			}
			// The click listener is set on every bind so that it opens the detail for the row now
			// shown. A detail screen returning result 100 reloads the list through
			// onActivityResult.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext_Hall, FPT_HouseDetailActivity.class);
					intent.putExtra("houseid", fangpingtong.houseid);
					startActivityForResult(intent, 100);
				}
			});
			return convertView;
		}
	}

	/**
	 * Stores the fix, which getOrderBy reads later, and loads page 1 with orderby "1". If the
	 * locating dialog is still up and isFirst is true, onPreExecute keeps it as the loading
	 * dialog.
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		currentPage = 1;
		orderby = "1";//有经纬度之后才可以用排序
		new GetFangYuanHallAsyncTask().execute();
	}

	/**
	 * Leaves locationInfo as it was and loads page 1 with the fallback sort "3".
	 */
	@Override
	public void locationError() {
		currentPage = 1;
		orderby = "3";//无经纬度採用默认排序3
		new GetFangYuanHallAsyncTask().execute();
	}
	/**
	 * Re-registers this activity as the location listener, starts one request and shows the
	 * locating dialog; the load itself begins in locationSuccess or locationError.
	 */
	private void loadData() {
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
		if (!isFinishing()) {
			dialog = Utils.showProcessDialog(mContext_Hall, "正在定位...");
		}
	}

	/**
	 * Unlike the View overload, this opens the claimed-houses screen without asking for a result.
	 */
	public void handleHeaderEventRight1() {
		Intent intent = new Intent(this, FPT_GrabbedAlreadyActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载房源大厅信息
	 */
	public class GetFangYuanHallAsyncTask extends
			AsyncTask<Integer, Void, QueryResult3<FPTHouseList>> {

		/**
		 * Closes the popup and hides the empty and error views. With isFirst true, it shows a
		 * loading dialog unless one is already showing and hides the list. With isFirst false, it
		 * shows the list and sets isFirst back to true, so each quiet load needs isFirst set false
		 * again before execute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissPopFragment();// 取消弹出的筛选部分
			rl_nodata.setVisibility(View.GONE);
			ll_error_weituo.setVisibility(View.GONE);

			if (isFirst) {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext_Hall, "正在加载...");
				}
				lv_hall.setVisibility(View.GONE);
			} else {
				isFirst = true;
				lv_hall.setVisibility(View.VISIBLE);
			}
			// From here on, any dismissal of the dialog cancels this task.
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						GetFangYuanHallAsyncTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * Shows the error view unless the cancel was deliberate (cancelstate false, set before a
		 * new search replaces this one). Either way, cancelstate goes back to true for the next
		 * task.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((dialog != null) && (dialog.isShowing())) {
				dialog.dismiss();
			}
			dismissPopFragment();// 取消弹出的筛选部分
			if (cancelstate) {
				ll_error_weituo.setVisibility(View.VISIBLE);
				lv_hall.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
			}
			cancelstate = true;
		}

		/**
		 * Builds the GetDlgHouseList request for currentPage, 20 per page, with the current filter
		 * strings, and asks for the counters listed in pairs. Any exception returns null, which
		 * onPostExecute handles as a network failure.
		 */
		@Override
		protected QueryResult3<FPTHouseList> doInBackground(Integer... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			HashMap<String, Boolean> pairs = new HashMap<String, Boolean>();
			try {
				map.put("messagename", "GetDlgHouseList");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("page", currentPage + "");
				map.put("pagesize", "20");
				map.put("projname", keyword);
				Log.d("keyword", keyword);
				// With no location fix and no district chosen (the tab still reads "商圈"), the
				// user's own business area from their profile is sent in place of the district and
				// business-area filters.
				if (locationInfo == null && "商圈".equals(tv_shangquan.getText().toString().trim())) {
					
					map.put("comarea", mApp.getUserInfo().comarea);
				} else {
					map.put("district", quxian);
					map.put("comarea", shangquan);
				}
				map.put("purposeselect", leixing);
				Log.d("leixing", leixing);
				map.put("area", area);
				map.put("price", price);
				map.put("orderby", orderby);
				map.put("tag", tese);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("room", room);

				pairs.put("result", true);
				pairs.put("message", true);
				pairs.put("allcount", true);
				pairs.put("todaycount", true);
				pairs.put("paicount", true);
				pairs.put("paimax", true);

				return AgentApi.getQueryResultByPullXmlByYxd1(map, "house",
						FPTHouseList.class, pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(QueryResult3<FPTHouseList> result) {
			super.onPostExecute(result);
			// A cancelled task with no listing shown yet (count 0) falls back to the error view.
			if (isCancelled()) {
				if (count == 0) {
					dismissPopFragment();
					ll_error_weituo.setVisibility(View.VISIBLE);
					lv_hall.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {// 网络正常前提下
					// An allcount field marks a usable response. If parsing fails, the exception
					// is printed, and counters parsed before the failure keep their new values.
					if (!StringUtils.isNullOrEmpty(result.allcount)) {// 网络正常，并且同时返回了一共有多少房源
						try {
							count = Integer.valueOf(result.allcount);
							todayCount = Integer.valueOf(result.todaycount);
							paicount = result.paicount;
							paimax = result.paimax; 
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The standalone filter bar is shown on every usable response, whatever
						// the scroll position.
						ll_kuaishai.setVisibility(View.VISIBLE);// 分类筛选标题
						// Missing counters are printed as "--" in both counter lines.
						if (!StringUtils.isNullOrEmpty(paicount) && !StringUtils.isNullOrEmpty(paimax)) {	
							tv_qiangpai_count.setText("可认领条数：" + paimax + "条  " + "已认领条数：" + paicount + "条");
							tv_allcount_add.setText("可认领条数：" + paimax + "条  " + "已认领条数：" + paicount +"条");
							tv_qiangpai_count_add.setText("想认领更多房源，请拔打客服电话 400-000-0000");
						}
						else {										
							tv_qiangpai_count.setText("可认领条数：--条  " + "已认领条数：" + "--条");
							tv_allcount_add.setText("可认领条数：--条  " + "已认领条数：" + "--条");
							tv_qiangpai_count_add.setText("想认领更多房源，请拔打客服电话 400-000-0000");
						}
						if (count > 0) {// 有房源的缺省情况
							footmore.setVisibility(View.VISIBLE);
							rl_nodata.setVisibility(View.GONE);
							ll_error_weituo.setVisibility(View.GONE);
							lv_hall.setVisibility(View.VISIBLE);
							// 每次设置全部都要设置adapter
							lv_hall.setAdapter(adapter);

							// 返回条数不足一页时，移除"点击加载"
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_hall.getFooterViewsCount() > 0) {
									lv_hall.removeFooterView(footmore);
								}
							} else {
								// A full page keeps or adds the footer only while rows remain
								// beyond this page. Example: with a PAGE_SIZE of 20, count 45 on
								// page 2 gives 45 > 40 and keeps it, while count 40 gives 40 <= 40
								// and removes it.
								if (lv_hall.getFooterViewsCount() < 1
										&& count > (AgentConstants.PAGE_SIZE)
												* currentPage) {
									lv_hall.addFooterView(footmore);
								} else if (count <= (AgentConstants.PAGE_SIZE) * currentPage) {
									lv_hall.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// Page 1 replaces both the list and the adapter; later pages append to
							// the same list the adapter already holds.
							if (currentPage == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_hall.getFooterViewsCount() > 0) {
										lv_hall.removeFooterView(footmore);
									}
								} else {
									if (lv_hall.getFooterViewsCount() < 1
											&& count > (AgentConstants.PAGE_SIZE)
													* currentPage) {
										lv_hall.addFooterView(footmore);
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								// 每次加载第一页数据时，刷新列表
								list = (ArrayList<FPTHouseList>) result.getList();
								adapter = new HallAdapter(list);
								adapter.setData(list);
								lv_hall.setAdapter(adapter);
							} else if (currentPage > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list.addAll(result.getList());// 每次加载更多时，添加数据
							}

							adapter.notifyDataSetChanged();
							// Page 1 scrolls to the top. Later pages select position (page - 1) *
							// PAGE_SIZE + 1, counted in list positions that include the two header
							// views; for example, page 2 with a PAGE_SIZE of 20 selects position
							// 21.
							if (currentPage == 1) {
								lv_hall.setSelection(0);
							} else {
								lv_hall.setSelection((currentPage - 1) * (AgentConstants.PAGE_SIZE) + 1);
							}
							// Incremented only here, so a failed "load more" asks for the same
							// page again.
							currentPage++;
						} else if (count == 0) {// 没有房源的时候，要么准备重置，要么搜索不到
							ll_error_weituo.setVisibility(View.GONE);
							lv_hall.setVisibility(View.VISIBLE);
							lv_hall.setAdapter(null);
							lv_hall.removeFooterView(footmore);
							rl_nodata.setVisibility(View.VISIBLE);
							if (isFirstNoData) {
								tv_nodata2.setText("暂无符合条件的房源");
							} else {
								tv_nodata2.setText("抱歉，没有找到相符的房源");
							}
						}
					}
					else {// 连接正常，但是没有返回其他详细数据
						// The response carried no allcount. On page 1 the error view replaces
						// everything; on a later page the rows stay and the footer offers a retry.
						Utils.toast(mContext_Hall, "加载失败");
						ll_kuaishai.setVisibility(View.GONE);
						if (currentPage == 1) {// 第一次加载数据，显示错误界面
							lv_hall.setVisibility(View.GONE);
							rl_nodata.setVisibility(View.GONE);
							ll_error_weituo.setVisibility(View.VISIBLE);
						} else {// 后续加载更多，显示“点击加载”即可
							ll_kuaishai.setVisibility(View.VISIBLE);
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}

				} else {// 网络未连接正常前提下（无网 连接超时 连接失败 等等）
					// A null result comes from an exception in doInBackground; page 1 shows the
					// error view, and later pages keep their rows with a retry footer.
					Utils.toast(mContext_Hall, "网络连接异常，请检查网络！");
					if (currentPage == 1) {// 第一次加载数据，显示错误界面
						ll_kuaishai.setVisibility(View.GONE);
						lv_hall.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.GONE);
						ll_error_weituo.setVisibility(View.VISIBLE);
					} else {// 后续加载更多，显示“点击加载”即可
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}

				}
				// 把焦点赋值到editText上
				et_keyword_add.setFocusableInTouchMode(true);
				et_keyword_add.requestFocus();
				/** 设置当前输入光标的位置* */
				et_keyword_add.setSelection(et_keyword_add.getText().toString().length());
			}
		}

	}

	/**
	 * Only the footer reacts to item clicks; rows handle their own clicks in getView. The footer
	 * shows its spinner and quietly loads currentPage, which already points at the next page.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	 * SolvivoListView calls this with its scroll offset: the standalone filter bar shows at offset
	 * 0 and hides once the list has scrolled.
	 */
	@Override
	public void scroll(int screenScrolly) {
		if (ll_kuaishai != null)//滚动到顶部时显示快筛栏
		{
			if (screenScrolly == 0) {
				ll_kuaishai.setVisibility(View.VISIBLE);
			}
			else
			{
				ll_kuaishai.setVisibility(View.GONE);
			}
		}
	}
	/**
	 *处理输入框变化的监听
	 * */
	private class TextListener implements TextWatcher{

		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		/**
		 * Shows the clear button only while the box holds text.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			//有文字时显示清除按钮
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				iv_delete_add.setVisibility(View.VISIBLE);
			}else{
				iv_delete_add.setVisibility(View.GONE);
			}
		}

		/**
		 * Every edit, including a programmatic setText, stores the trimmed text as keyword. If the
		 * tracked task is still running, it is cancelled quietly, and a page-1 search starts with
		 * isFirst false, so no dialog appears and the list stays visible.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			keyword = s.toString().trim();
			// 如果线程正在执行并且未完成则取消掉
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				cancelstate = false;
				task.cancel(true);
			}
			currentPage = 1;
			isFirst = false;
			isFirstNoData = false;
			task = new GetFangYuanHallAsyncTask();
			task.execute();
		}
	}

}
