/*
 * Shows a paged list of sale customers in two modes, "私客" and "公客", switched by a radio group. The
 * list can be narrowed by area, total price, room count, sort order and further fields returned
 * from the search and match screens. Every filter source (the pop-up menu callback, the radio
 * group, onActivityResult, and the error and footer taps) writes into shared filter fields and the
 * page counter, then starts a new MyKeHuAsyncTask that copies those fields into the request map.
 * On success the task replaces the list on page 1 or appends to it on later pages, shows or hides
 * the load-more footer, and advances page. City-specific price and area ranges and the
 * district/business-area menu trees are built once in initData, which needs the views from
 * initView to exist first.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 经纪人——卖房——电商——我的客户
 */
public class EB_Sale_KeYuanGuanLiActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener,
		View.OnClickListener, SolvivoLocationManager.SolvivoLocationListener {

	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang_add, ll_header_right_dianshang;
	private RelativeLayout rl_middle, rl_head_dianshang;
	private TextView tv_header_left_dianshang, tv_quyu, tv_jiage, tv_huxing, tv_gengduo, tv_more;

	private EditText et_middle;

	private LinearLayout ll_opionmenu, ll_error, ll_nodata;
	private NewPullToRefreshListView lv_data;
	private FrameLayout fl_popmenu;
	private View footmore, ll_report_zhezhao;
	private ProgressBar pb_loading;

	private RelativeLayout rl_quyu, rl_jiage, rl_huxing, rl_gengduo;
	private RadioGroup rg;
	private RadioButton rbtn1, rbtn2;
	private ImageView iv_bottom_line, iv_header_right1_image1, first_image_devide_line;
	private ImageView iv_header_left_dianshang, iv_header_right_dianshang1, iv_header_right_dianshang;
	/**
	 * Sort labels for "私客" mode. In getValue the index becomes the server sort code: 0 stays "0",
	 * 1 and 2 become "5" and "6", and 3 to 6 become "1" to "4". For example, "评级由高到低" at index 3
	 * sends "1". PAIXUS_PUBLIC holds the same labels as indexes 3 to 6 here at its own indexes 1
	 * to 4, and sends the index itself, so both arrays produce the same codes.
	 */
	private final String PAIXUS[] = { "默认排序", "未跟进天数由大到小", "未跟进天数由小到大", "评级由高到低", "评级由低到高", "录入时间由新到旧",
			"录入时间由旧到新" };
	/**
	 * The index of the chosen label, not the text, is sent as the Room request parameter, so 0
	 * ("不限") means no room filter.
	 */
	public static String[] HUXING_NAME = new String[] { "不限", "一居", "两居", "三居", "四居", "五居", "五居以上" };
	/**
	 * Parallel to MIANJI_NAME_VALUE: the label at index i maps to the "from,to" string at the same
	 * index. initData may replace both arrays with city data.
	 */
	private String[] MIANJI_NAME = new String[] { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米", "110-130平米",
			"130-150平米", "150-200平米", "200-300平米", "300平米以上" };

	/**
	 * Each entry is "from,to"; a trailing comma means no upper bound and "" means no area filter.
	 * confirmArea splits these into areaFrom and areaTo.
	 */
	private String[] MIANJI_NAME_VALUE = new String[] { "", "0,50", "50,70", "70,90", "90,110", "110,130", "130,150",
			"150,200", "200,300", "300," };

	private String[] CHAOXIANG = new String[] { "不限", "南北", "东西", "东南", "东北", "西南", "西北", "东", "南", "西", "北" };
	/**
	 * Total price labels in units of 万元/套. They stay parallel to JIAGE_VALE and are replaced
	 * together with it in initData when the city tables are non-empty.
	 */
	private String[] JIAGE = new String[] { "不限", "50万元/套以下", "50-100万元/套", "100-150万元/套", "150-200万元/套",
			"200-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };

	/**
	 * Price bounds in the same "from,to" form as the area values; confirmPrice turns the entry for
	 * a matched JIAGE label into priceFrom and priceTo.
	 */
	private String[] JIAGE_VALE = new String[] { "", "0,50", "50,100", "100,150", "150,200", "200,300", "300,500",
			"500,800", "800,1000", "1000," };
	/**
	 * Key and value lists read from CityDbManager for the user's city in initData. They are only
	 * copied into the arrays above when both lists of a pair are non-empty.
	 */
	List<String> keys_ZhuZhai_Price;
	List<String> keys_ZhuZhai_Area;
	List<String> values_ZhuZhai_Price;
	List<String> values_ZhuZhai_Area;

	/**
	 * Which pop menu is open: 1 area, 2 price, 3 room, 4 sort, 0 none. showFragmentMenu closes the
	 * menu instead of reopening it when the same line is tapped twice.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private DisplayMetrics metrics;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Selection index lists handed to PopMenuFragment so a reopened menu shows the last pick.
	 * getSelect sizes select1 (private area) at three entries and select2 (public area) at five,
	 * and the radio listener copies entries between them.
	 */
	ArrayList<Integer> select1 = null;
	ArrayList<Integer> select2 = null;
	ArrayList<Integer> select3 = null;
	ArrayList<Integer> select4 = null;
	ArrayList<Integer> select5 = null;

	private SolvivoLocationManager solvivoLocationManager;
	private static AgentApp mApp;
	private CityDbManager manager;

	/** 公私客按钮选择切换标识符：私客或者公客，默认是私客 */
	private String checkId_TOP = "私客";
	/** 当点击公私客按钮之前选择的区县商圈值。第一个是区县，第二个是商圈 */
	String chooseQuXianZhi, chooseShangQuanZhi;
	/** 户型和排序的选中下标 */
	int houseTypeValue, sortTypeValue;
	/** 公客的区域商圈及公客池菜单集合 */
	private ArrayList<MenuItem> menuFirstItems;
	/** 更多私客的区域商圈集合，和公客不一样 */
	private ArrayList<MenuItem> menuFirstPrivateItems;
	private ArrayList<MenuItem> menuForthItems;
	/**
	 * more2 is scratch input for confirmArea and confirmForward. moreQXSQ holds the raw
	 * comma-separated (or dash-separated, after a match) area path last chosen.
	 */
	String more1, more2, moreC, moreQXSQ;
	/**
	 * The "ishome" intent extra. "home" shows this screen's own header; null makes onResume and
	 * the radio listener broadcast the ownership mode to the host screen instead.
	 */
	private String from;
	private List<String> districtList;
	/**
	 * Area label restored into tv_quyu when switching back to "私客". It is updated from "公客" area
	 * picks as well, even though the "公客" tab itself always shows "区域".
	 */
	String tempLocation = "区域";

	/**
	 * Per-row scratch strings that getView fills for each customer before setting the row's text
	 * views.
	 */
	private String huxing = "";
	private String mianji = "";
	private String jiage = "";
	private String shi = "";
	/** 价格菜单的选中项 */
	private int selectIndex = 0;
	private MyAdapter myAdapter;
	/**
	 * Data list shared with myAdapter after page 1. onPostExecute appends later pages to this same
	 * object, so the adapter sees them without another setData.
	 */
	private ArrayList<DianShang_MyKeHu> list_My;
	/** key====传入参数，表示搜索框的关键字 */
	private String keyWord = "";
	/** sort==== 筛选条件中的全部排序选项 */
	private String sort = "";
	/** areafrom 面积最小值 */
	private String areaFrom = "";
	/** areato 面积最大值 */
	private String areaTo = "";
	/** orientation==== 朝向 */
	private String orientation = "";
	/** 传入参数，表示客户状态，可传多个状态用逗号分隔，不传值表示搜索所有状态 */
	private String customerStatus = "";
	/** floorfrom 楼层最小值 */
	private String floorFrom = "";
	/** floorto 楼层最大值 */
	private String floorTo = "";
	/** 传入参数，搜索价格的最小值 */
	private String priceFrom = "";
	/** priceto 价格最大值 */
	private String priceTo = "";
	/** quxian===== 区县 */
	private String quxian = "";
	/** shangquan===== 商圈 */
	private String shangquan = "";
	/** customerrange===== 仅针对公客，6店公客 7区域公客 8大区公客 9城市公客 */
	private String customerRange = "6";
	/** customername==客户的名称（支持模糊搜索) */
	private String customerName = "";
	/** customerphone===客户的电话 */
	private String customerPhone = "";
	/** sequencenumber======客源编号（支持模糊搜索） */
	private String sequenceNumber = "";

	/** 页数 */
	private int page = 1;
	/** 总条数 */
	private int count = 0;
	/**
	 * Loading dialog shown for page-1 loads. Dismissing it from any path runs the listener set in
	 * onPreExecute, which cancels the running task.
	 */
	private Dialog dialog;

	/**
	 * When false, the next switch to "私客" skips its own load and resets the flag to true.
	 * onActivityResult case 101 uses this so that checking rbtn1 and its explicit reload start
	 * only one request.
	 */
	private boolean isFresh = true;
	/**
	 * Set after a match result (case 12) so that the next pop menu pick first clears those matched
	 * filters through initMoren.
	 */
	private boolean isJustSearch = false;

	/**
	 * Order matters here: views must exist before initData sizes the underline, and manager and
	 * mApp must be set before initData queries city data. The first page load starts before
	 * location updates begin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_sale_keyuanguanli);
		initView();

		// Only a value of "home" shows the embedded header; any other value, including a missing
		// extra, hides it.
		from = this.getIntent().getStringExtra("ishome");
		if ("home".equals(from)) {
			rl_head_dianshang.setVisibility(View.VISIBLE);
		} else {
			rl_head_dianshang.setVisibility(View.GONE);
		}

		mContext = EB_Sale_KeYuanGuanLiActivity.this;
		mApp = (AgentApp) getApplicationContext();
		manager = new CityDbManager(mContext);
		initData();
		registerListener();
		// 初始化数据
		new MyKeHuAsyncTask().execute();
		// Registers this activity for location callbacks and starts locating, but locationSuccess
		// and locationError do nothing with the results.
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		solvivoLocationManager.startLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// When embedded without the "ishome" extra, re-syncs the radio button and underline with
		// checkId_TOP on every resume. It also broadcasts the ownership mode so the host can
		// update its header.
		if (null == from) {
			Intent intent = new Intent();
			intent.setAction("com.solvivo.agent.main.goneright");
			if ("私客".equals(checkId_TOP)) {
				typeChangeAnim(0, 0);
				rbtn1.setChecked(true);
				intent.putExtra("customerOwnership", "privateCustomer");
			} else if ("公客".equals(checkId_TOP)) {
				typeChangeAnim(1, 1);
				rbtn2.setChecked(true);
				intent.putExtra("customerOwnership", "commonCustomer");
			}
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the pop menu and the loading dialog. Dismissing the dialog cancels any page-1
		// load that is still running, through the listener set in onPreExecute.
		try {
			dismissPopFragment();
			if ((null != dialog) && dialog.isShowing()) {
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
		if ((null != dialog) && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		// The load-more footer is inflated once and reused. onPostExecute adds or removes it, and
		// a tap on it (see listener) requests the next page.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		rl_head_dianshang = (RelativeLayout) findViewById(R.id.rl_head_dianshang);
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		ll_header_right_dianshang_add = (LinearLayout) findViewById(R.id.ll_header_right_dianshang_add);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_header_left_dianshang = (TextView) findViewById(R.id.tv_header_left_dianshang);
		iv_header_left_dianshang = (ImageView) findViewById(R.id.iv_header_left_dianshang);
		iv_header_right_dianshang1 = (ImageView) findViewById(R.id.iv_header_right_dianshang1);
		iv_header_right_dianshang = (ImageView) findViewById(R.id.iv_header_right_dianshang);

		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		et_middle = (EditText) findViewById(R.id.et_middle);
		// Placeholder text set as real content; taps on the field open the search screen rather
		// than editing it.
		et_middle.setText("楼盘、电话、编号");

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
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		iv_header_right1_image1 = (ImageView) findViewById(R.id.iv_header_right1_image1);
		first_image_devide_line = (ImageView) findViewById(R.id.first_image_devide_line);
		changeView();
	}

	// 设置标题栏控件的显示和隐藏
	private void changeView() {
		ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
		ll_header_right_dianshang.setVisibility(View.VISIBLE);
		tv_header_left_dianshang.setVisibility(View.VISIBLE);
		iv_header_left_dianshang.setVisibility(View.GONE);
		rl_middle.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs after initView because initWidth needs iv_bottom_line. getSelect must run before any
	 * menu opens. initQXSQPublic must precede initQXSQPrivate because it fills districtList.
	 */
	private void initData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
		houseTypeValue = 0;
		sortTypeValue = 0;
		getSelect();
		list_My = new ArrayList<DianShang_MyKeHu>();
		myAdapter = new MyAdapter(mContext, list_My);
		initQXSQPublic();
		initQXSQPrivate();
		// Built before the city area ranges below replace MIANJI_NAME, so this menu tree keeps the
		// default area labels.
		initFrLine4(0);
		keys_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间", "住宅", "key");
		values_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间", "住宅", "value");
		keys_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "key");
		values_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "value");
		UtilsLog.e("info", "面积key：" + keys_ZhuZhai_Area.size() + "面积value:" + values_ZhuZhai_Area.size() + "价格key："
				+ keys_ZhuZhai_Price.size() + "价格value：" + values_ZhuZhai_Price.size());
		// Both lists of a pair must be non-empty before the labels and their values are swapped
		// together; otherwise the built-in defaults stay.
		if (keys_ZhuZhai_Price.size() != 0 && values_ZhuZhai_Price.size() != 0) {
			JIAGE = keys_ZhuZhai_Price.toArray(new String[keys_ZhuZhai_Price.size()]);
			JIAGE_VALE = values_ZhuZhai_Price.toArray(new String[values_ZhuZhai_Price.size()]);
		}
		if (keys_ZhuZhai_Area.size() != 0 && values_ZhuZhai_Area.size() != 0) {
			MIANJI_NAME = keys_ZhuZhai_Area.toArray(new String[keys_ZhuZhai_Area.size()]);
			MIANJI_NAME_VALUE = values_ZhuZhai_Area.toArray(new String[values_ZhuZhai_Area.size()]);
		}
	}

	/**
	 * 注册事件监听
	 * 
	 */
	private void registerListener() {
		ll_header_right_dianshang_add.setOnClickListener(this);
		ll_header_right_dianshang.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		et_middle.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		lv_data.setOnItemClickListener(listener);
		ll_error.setOnClickListener(this);

		rl_quyu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_gengduo.setOnClickListener(this);
		ll_report_zhezhao.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}

	/**
	 * Request codes 101, 12 and 102 started here are matched in onActivityResult, which dispatches
	 * on the returned result code rather than the request code, except in the RESULT_OK branch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_header_right_dianshang_add:// 新增
			intent.setClass(mContext, EB_Sale_NewOrUpdateClientInfoActivity.class);
			intent.putExtra("isnew", true);
			intent.putExtra("isyuan", true);
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_header_right_dianshang:// 点击搜索图标入口
			intent.setClass(mContext, EB_Sale_CustomerManagement_SearchActivity.class);
			intent.putExtra("checked", checkId_TOP);
			intent.putExtra("type", "客源管理");
			intent.putExtra("whereFrom", "sale_KeYuanGuanLiList");
			this.startActivityForResult(intent, 12);
			break;
		case R.id.rl_middle:// 点击中间搜索框
		case R.id.et_middle:
			intent.setClass(mContext, SearchProNamActivity.class);
			intent.putExtra("iseb", true);
			intent.putExtra("ebtype", "sale");
			intent.putExtra("typeeb", "customer");
			intent.putExtra("showrecords", true);
			intent.putExtra("isuserdefined", true);
			startActivityForResult(intent, 102);
			break;
		case R.id.ll_header_left_dianshang:// 返回
			this.finish();
			break;
		// The area menu content itself comes from the prebuilt trees chosen in showDialog, keyed
		// on checkId_TOP.
		case R.id.rl_quyu:// 区域
			if ("公客".equals(checkId_TOP)) {
				showDialog(null, 0, "区域");
			} else {
				showDialog(districtList.toArray(new String[districtList.size()]), 0, "区域");
			}
			break;
		case R.id.rl_jiage:// 价格
			showDialog(JIAGE, 0, "总价");
			break;
		case R.id.rl_huxing:// 户型
			showDialog(HUXING_NAME, houseTypeValue, "户型");
			break;
		case R.id.rl_gengduo:// 更多
			if ("私客".equals(checkId_TOP)) {
				showDialog(PAIXUS, sortTypeValue, "排序");
			} else {
				showDialog(PAIXUS_PUBLIC, sortTypeValue, "排序");
			}
			break;
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;

		case R.id.ll_error:
			new MyKeHuAsyncTask().execute();
			break;
		}
	}

	/**
	 * 接收其他页面的返回数据， 更新页面数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child screens signal what to do through the result code: 101 after adding a customer, 12
		// after a match search, and 201, 202 and 103 for a plain page-1 reload. RESULT_OK only
		// matters for request 102.
		switch (resultCode) {
		// 搜索页面完成后返回的
		case RESULT_OK:
			UtilsLog.i("info", "从搜索页过来的反馈！！！！");
			// The keyword comes either from typed text in "projname" or, when "isuserdefined" is
			// false, from the chosen EsfbgRemindEntity's projname.
			if (requestCode == 102) {
				boolean isUserDefined = data.getBooleanExtra("isuserdefined", true);
				if (isUserDefined) {
					keyWord = data.getStringExtra("projname");
				} else {
					EsfbgRemindEntity esfbgremindentity = (EsfbgRemindEntity) data
							.getSerializableExtra("esfbgremindentity");
					keyWord = esfbgremindentity.projname;
				}
				// Reset to 1 before starting the task because onPreExecute and onPostExecute
				// choose between the full-reload and append paths by page.
				page = 1;
				new MyKeHuAsyncTask().execute();
				isJustSearch = false;
			}
			break;
		// After adding a customer, all filters are cleared and the screen is forced into "私客"
		// mode. isFresh is lowered first so that the radio change triggered here does not start a
		// second load.
		case 101:// 客源管理添加数据后刷新列表数据
			if ("公客".equals(checkId_TOP)) {
				isFresh = false;
			}
			rbtn1.setChecked(true);
			initMoren();
			checkId_TOP = "私客";
			UtilsLog.e("info", "为何新增也没有刷新呢？？？");
			page = 1;
			new MyKeHuAsyncTask().execute();
			isJustSearch = false;
			break;
		case 12:// 匹配完返回刷新
			initMoren();
			page = 1;
			CustomerDetailFormalOrReady cus = (CustomerDetailFormalOrReady) data
					.getSerializableExtra("customerinfo");
			// The match screen returns "区县-商圈", split on "-". For example, "A-B" sets
			// chooseQuXianZhi "A" and chooseShangQuanZhi "B"; confirmLocation then maps "不限" on
			// either side to an empty filter.
			moreQXSQ = cus.districtandcomarea;// 数据是"区县-商圈"
			chooseQuXianZhi = moreQXSQ.split("-")[0];
			chooseShangQuanZhi = moreQXSQ.split("-")[1];
			confirmLocation();
			customerName = cus.customername;
			customerPhone = cus.customerphone;
			sequenceNumber = cus.sequencenumber;
			customerStatus = cus.customerstatus;
			if ("公客".equals(checkId_TOP)) {
				valueMap(cus.customerrange);
			}
			// Price and area labels are looked up in JIAGE and MIANJI_NAME; an unmatched label
			// clears that filter. The house-type index is -1 when the label is not in HUXING_NAME.
			confirmPrice(cus.price);
			houseTypeValue = Arrays.asList(HUXING_NAME).indexOf(cus.housetype);
			// more2 is reused as scratch: first the area label for confirmArea, then the
			// orientation label for confirmForward.
			more2 = cus.area;
			confirmArea();
			more2 = cus.forward;
			confirmForward();
			if (!StringUtils.isNullOrEmpty(cus.floorfrom)) {
				floorFrom = cus.floorfrom;
			} else {
				floorFrom = "";
			}

			if (!StringUtils.isNullOrEmpty(cus.floorto)) {
				floorTo = cus.floorto;
			} else {
				floorTo = "";
			}

			new MyKeHuAsyncTask().execute();
			UtilsLog.e("info", "quxian = " + quxian + "areaFrom  =" + areaFrom + "areaTo =" + areaTo + "orientation ="
					+ orientation + "floorFrom =" + floorFrom + "floorTo =" + floorTo + "shangquan =" + shangquan
					+ "priceFrom =" + priceFrom + "priceTo =" + priceTo + "houseTypeValue =" + houseTypeValue
					+ "customerName =" + customerName + "customerPhone =" + customerPhone);
			// Marks these filters as coming from a match, so the next pop menu pick starts from
			// defaults. isFresh is restored for later mode switches.
			isJustSearch = true;
			isFresh = true;
			break;
		case 201:
			page = 1;
			new MyKeHuAsyncTask().execute();
			break;
		case 202:
			page = 1;
			new MyKeHuAsyncTask().execute();
			break;
		case 103:
			page = 1;
			new MyKeHuAsyncTask().execute();
			break;
		}
	}

	/**
	 * 显示Dialog
	 * 
	 */
	private void showDialog(String[] content, int flags, String title) {
		// Builds a flat item list from content for the price, room and sort menus. Every row level
		// gets the same blank background. The title picks the menu tree, the selection list and
		// the line id: 1 area, 2 price, 3 room, 4 sort. The price menu gets no selection list.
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
		if ("区域".equals(title)) {// 展开区域信息
			if ("公客".equals(checkId_TOP)) {
				UtilsLog.e("lcs", "select2是什么值？---" + select2.toString());
				showFragmentMenu(menuFirstItems, 33, backgrounds, title, select2, 1);
			} else {
				UtilsLog.e("lcs", "...select1是什么值？" + select1.toString());
				showFragmentMenu(menuFirstPrivateItems, 3, backgrounds, title, select1, 1);
			}
		} else if ("总价".equals(title)) {// 展开价格信息
			showFragmentMenu(menuItems, 9, backgrounds, title, null, 2);
		} else if ("户型".equals(title)) {// 展开户型信息
			showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
		} else if ("排序".equals(title)) {
			showFragmentMenu(menuItems, 1, backgrounds, title, select5, 4);
		}
	}

	/**
	 * 显示PopMenu
	 * 
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds,
			String title, ArrayList<Integer> popSelects, int line) {
		// Tapping the tab of the open menu closes it. Otherwise a fresh PopMenuFragment is built
		// each time. When one is already showing, its removal is queued in the same transaction as
		// the replace. The two branches differ only in that removal and in the price-line bounds
		// they pass. commitAllowingStateLoss lets the commit go through even after the activity
		// state has been saved.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (null == popMenuFragment) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, new String(),
								new String());
					} else if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, floorFrom, floorTo);
						UtilsLog.e("info", "popMenuFragment:floorFrom:" + floorFrom + ".....floorTo:" + floorTo);
					}
					if (null == popSelects) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 1) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, priceFrom, priceTo,
								selectIndex);
					} else if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, floorFrom, floorTo);
					}
					if (null == popSelects) {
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
	}

	/**
	 * dismissPopFragment
	 * 
	 */
	public void dismissPopFragment() {
		// Resets currentLine to 0 so the next tab tap always opens a menu, and hides the overlay
		// whose tap also lands here.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	// 将公客类型转换为接口需要的值
	private void valueMap(String s) {
		// Maps a 公客池 label to the SearchPurposeType code: "店公客" 6, "区域公客" 7, "大区公客" 8, "城市公客" 9.
		// Any other label leaves customerRange unchanged.
		if ("店公客".equals(s)) {
			customerRange = "6";
		} else if ("区域公客".equals(s)) {
			customerRange = "7";
		} else if ("城市公客".equals(s)) {
			customerRange = "9";
		} else if ("大区公客".equals(s)) {
			customerRange = "8";
		}
	}

	/**
	 * 确定朝向
	 * 
	 */
	private void confirmForward() {
		// "不限" clears the orientation filter; any other label is sent as is in the Forward
		// parameter.
		if ("不限".equals(more2)) {
			orientation = "";
		} else {
			orientation = more2;
		}
	}

	/**
	 * Example: more2 "70-90平米" is at index 3, giving "70,90", so areaFrom becomes "70" and areaTo
	 * "90". "300平米以上" gives "300,", so areaFrom becomes "300" and areaTo stays empty.
	 */
	private void confirmArea() {
		// getPositionNumber returns -1 for an unknown label, which is treated as no area filter.
		int pos = (more2 == null) ? -1 : getPositionNumber(more2, MIANJI_NAME);
		String value = (pos < 0) ? "" : MIANJI_NAME_VALUE[pos].trim();
		if (value.equals("")) {
			areaFrom = "";
			areaTo = "";
		} else {
			if (value.endsWith(",")) {
				areaFrom = value.substring(0, value.length() - 1);
				areaTo = "";
			} else {
				areaFrom = value.split(",")[0];
				areaTo = value.split(",")[1];
			}
		}
	}

	/**
	 * Same steps as confirmArea, against JIAGE and JIAGE_VALE. For example, "100-150万元/套" gives
	 * "100,150", so priceFrom becomes "100" and priceTo "150"; a null or unknown price clears both
	 * bounds.
	 */
	private void confirmPrice(String price) {
		int pos = (price == null) ? -1 : getPositionNumber(price, JIAGE);
		String value = (pos < 0) ? "" : JIAGE_VALE[pos].trim();
		if (value.equals("")) {
			priceFrom = "";
			priceTo = "";
		} else {
			if (value.endsWith(",")) {
				priceFrom = value.substring(0, value.length() - 1);
				priceTo = "";
			} else {
				priceFrom = value.split(",")[0];
				priceTo = value.split(",")[1];
			}
		}
	}

	/**
	 * 确定用户选择的区县和商圈信息
	 * 
	 */
	private void confirmLocation() {
		// The placeholder pair "区县" and "商圈" together clears both filters. Otherwise each side is
		// cleared on its own when it is "不限". For example, a district "A" with business area "不限"
		// filters only by district A.
		if ("区县".equals(chooseQuXianZhi) && "商圈".equals(chooseShangQuanZhi)) {
			quxian = "";
			shangquan = "";
		} else {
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
		}
	}

	/**
	 * Linear search by exact string equality. It returns the first matching index, or -1 when
	 * nothing matches or the array is empty.
	 */
	private int getPositionNumber(String str, String[] array) {
		int i = 0;
		for (; i < array.length; i++) {
			if (str.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * adapter
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Holds the list it is given rather than a copy. onPostExecute appends later pages to that
		 * same list and only calls setData on page 1.
		 */
		private Context context;
		private ArrayList list;

		public MyAdapter(Context context, ArrayList list) {
			this.context = context;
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

		/**
		 * Reuses rows through the ViewHolder stored in the view's tag. Name, gender and area are
		 * made INVISIBLE rather than GONE when empty, so row spacing stays fixed.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_sale_keyuanguanli_item, null);
				holder.ll_itemcontainer = (LinearLayout) convertView.findViewById(R.id.ll_itemcontainer);
				holder.ll_dial = (LinearLayout) convertView.findViewById(R.id.ll_dial);
				holder.tv_customername = (TextView) convertView.findViewById(R.id.tv_customername);
				holder.tv_customergender = (TextView) convertView.findViewById(R.id.tv_customergender);
				holder.tv_shangquan = (TextView) convertView.findViewById(R.id.tv_shangquan);
				holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
				holder.tv_jushi = (TextView) convertView.findViewById(R.id.tv_jushi);
				holder.tv_mainji = (TextView) convertView.findViewById(R.id.tv_mainji);
				holder.tv_customerlevel = (TextView) convertView.findViewById(R.id.tv_customerlevel);
				holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
				holder.tv_sequencenumber = (TextView) convertView.findViewById(R.id.tv_sequencenumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DianShang_MyKeHu keHu = (DianShang_MyKeHu) list.get(position);
			View item[] = new View[] { holder.tv_customername, holder.tv_customergender, holder.tv_shangquan };
			String content[] = new String[] { keHu.customername, keHu.customersex, keHu.purposeplace };
			for (int i = 0; i < item.length; i++) {
				if (!StringUtils.isNullOrEmpty(content[i])) {
					((TextView) item[i]).setText(content[i]);
					item[i].setVisibility(View.VISIBLE);
				} else {
					item[i].setVisibility(View.INVISIBLE);
				}
			}

			// A rated level is shown in blue and "未评" in gray; the color is set on every bind
			// because recycled rows keep their previous color.
			if (!StringUtils.isNullOrEmpty(keHu.purposelevel)) {
				holder.tv_customerlevel.setText(keHu.purposelevel);
				if (!"未评".equals(keHu.purposelevel)) {
					ColorStateList blueColor = ColorStateList.valueOf(0xff0088e7);
					holder.tv_customerlevel.setTextColor(blueColor);
				} else {
					ColorStateList grayColor = ColorStateList.valueOf(0xff888888);
					holder.tv_customerlevel.setTextColor(grayColor);
				}
			} else {
				holder.tv_customerlevel.setText("");
			}
			if (!StringUtils.isNullOrEmpty(keHu.sequencenumber)) {
				holder.tv_sequencenumber.setText(keHu.sequencenumber);
			} else {
				holder.tv_sequencenumber.setText("");
			}

			/**
			 * 价格
			 */
			if ((StringUtils.isNullOrEmpty(keHu.pricefrom) && StringUtils.isNullOrEmpty(keHu.priceto) && StringUtils
					.isNullOrEmpty(keHu.priceunit))
					|| (!StringUtils.isNullOrEmpty(keHu.pricefrom) && !StringUtils.isNullOrEmpty(keHu.priceto) && (("0.00"
							.equals(keHu.pricefrom) && "0.00".equals(keHu.priceto)) || ("0".equals(keHu.pricefrom) && "0"
							.equals(keHu.priceto))))) {
				// Reached when price from, to and unit are all empty, or when both bounds are
				// "0.00" or both are "0"; the row then shows no price.
				jiage = "";
			} else {
				// Without a known unit name the price falls back to 万元/套. For example, pricefrom
				// "100" and priceto "200" with no unit name show "100-200万元/套".
				if (StringUtils.isNullOrEmpty(Utils.getPriceName(keHu.priceunit))) {
					jiage = keHu.pricefrom + "-" + keHu.priceto + "万元/套" + "  ";
				} else {
					jiage = keHu.pricefrom + "-" + keHu.priceto + Utils.getPriceName(keHu.priceunit) + "  ";
				}
			}
			/**
			 * 面积
			 */
			if ((StringUtils.isNullOrEmpty(keHu.areafrom) && StringUtils.isNullOrEmpty(keHu.areato))
					|| (!StringUtils.isNullOrEmpty(keHu.areafrom) && !StringUtils.isNullOrEmpty(keHu.areato) && ((
							"0.00".equals(keHu.areafrom) && "0.00".equals(keHu.areato)) || ("0".equals(keHu.areafrom) && "0"
							.equals(keHu.areato))))) {
				// Empty or all-zero area bounds show nothing. Otherwise both bounds are shown with
				// ㎡, for example "80-120㎡".
				mianji = "";
			} else {
				mianji = keHu.areafrom + "-" + keHu.areato + "㎡" + "  ";
			}
			/**
			 * 户型
			 */
			if ((StringUtils.isNullOrEmpty(keHu.roomfrom) && StringUtils.isNullOrEmpty(keHu.roomto))
					|| (!StringUtils.isNullOrEmpty(keHu.roomfrom) && !StringUtils.isNullOrEmpty(keHu.roomto) && "0"
							.equals(keHu.roomfrom) && "0".equals(keHu.roomto))) {
				// Rooms are shown unless both bounds are empty or both are "0". A missing side is
				// written back to the entity as "0", so roomfrom "2" with an empty roomto shows
				// "2居-0居" and the stored item now holds "0".
				shi = "";
			} else {
				if (StringUtils.isNullOrEmpty(keHu.roomfrom)) {
					keHu.roomfrom = "0";
				}
				if (StringUtils.isNullOrEmpty(keHu.roomto)) {
					keHu.roomto = "0";
				}

				shi = keHu.roomfrom + "居-" + keHu.roomto + "居";
			}

			holder.tv_jiage.setText(jiage);
			holder.tv_jushi.setText(shi);
			holder.tv_mainji.setText(mianji);

			// Listeners are cleared for rows without a phone because a recycled row would
			// otherwise keep the dial handlers of the customer it showed before.
			holder.btn_call.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(keHu.customerphone)) {
				// 判断有没有电话有的话是可以拨打电话，没有的话图标是变灰色的状态
				holder.btn_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.phone_new));
				handlePhone(holder.ll_dial, keHu);
				handlePhone(holder.btn_call, keHu);
			} else {
				holder.btn_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.phone_new_gray));
				holder.ll_dial.setOnClickListener(null);
				holder.btn_call.setOnClickListener(null);
			}
			// item总体点击接口
			holder.ll_itemcontainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EB_Sale_CustomerDetailActivity.class);
					intent.putExtra("customerlist", list_My);
					intent.putExtra("position", position);
					startActivityForResult(intent, 201);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_dial, ll_itemcontainer;
			TextView tv_customername, tv_customergender, tv_shangquan, tv_jiage, tv_jushi, tv_mainji;
			TextView tv_customerlevel;
			Button btn_call;
			TextView tv_sequencenumber;
		}
	}

	/**
	 * 绑定打电话
	 * 
	 * @param button
	 * @param keHu
	 */
	private void handlePhone(View button, final DianShang_MyKeHu keHu) {
		// checkId_TOP is read when the button is tapped, not when the row was bound, so a mode
		// switch before the tap changes the followUpForced flag.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EB_Sale_GetPhoneListActivity.class);
				if ("公客".equals(checkId_TOP)) {// 公客需要强制跟进
					intent.putExtra("followUpForced", true);
				} else {// 私客
					intent.putExtra("followUpForced", false);
				}

				intent.putExtra("customerinfo", keHu);
				startActivity(intent);
			}
		});
	}

	/**
	 * Hides every content area; used while a page-1 load runs and after a task is cancelled.
	 */
	private void getAllGone() {
		ll_opionmenu.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);
	}

	/**
	 * The error view hides the filter bar; a tap on it starts a fresh load with the current page
	 * value.
	 */
	private void getErrorVisible() {
		ll_opionmenu.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the error view, the no-data view keeps the filter bar visible so another filter can
	 * be picked.
	 */
	private void getNoDataVisible() {
		ll_opionmenu.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
		ll_report_zhezhao.setVisibility(View.GONE);
	}

	/**
	 * A new instance is created for every load. All inputs come from the activity's shared fields,
	 * and page is only advanced after a successful non-empty result.
	 */
	private class MyKeHuAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyKeHu>> {

		/**
		 * A page-1 load shows a modal dialog and hides everything. Later pages keep the list
		 * visible while the footer shows progress. Dismissing the dialog cancels this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				if (!isFinishing() && !isCancelled()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}

			if ((dialog != null) && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						MyKeHuAsyncTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * Runs instead of onPostExecute once the task is cancelled, for example when onPause
		 * dismisses the dialog.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
			}
			getAllGone();
		}

		/**
		 * Private and public modes differ only in the message name and the extra SearchPurposeType
		 * range code. Any exception while building or sending the request returns null, which
		 * onPostExecute reports as a network error.
		 */
		@Override
		protected QueryResult2<DianShang_MyKeHu> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				if ("公客".equals(checkId_TOP)) {
					map.put("messagename", "SearchPublicCustomer");
					map.put("SearchPurposeType", customerRange);
					UtilsLog.e("lcs", "大区选择值：" + customerRange);
				} else {
					map.put("messagename", "SearchPrivateCustomer");
				}
				map.put("PageIndex", page + "");
				map.put("PageSize", "20");
				map.put("KeyWord", keyWord);
				map.put("PurposeDistrict", quxian);
				map.put("PurposeComArea", shangquan);
				UtilsLog.e("lcs", "区县：" + quxian + ".....\r\n商圈：" + shangquan);
				map.put("PriceFrom", priceFrom);
				map.put("PriceTo", priceTo);
				map.put("Room", houseTypeValue + "");
				map.put("Sort", sort);
				map.put("CardAreaFrom", areaFrom);
				map.put("CardAreaTo", areaTo);
				map.put("Forward", orientation);
				map.put("PurposeStatus", customerStatus);
				map.put("FloorFrom", floorFrom);
				map.put("FloorTo", floorTo);
				map.put("CustomerName", customerName);
				map.put("CustomerPhone", customerPhone);
				map.put("SequenceNumber", sequenceNumber);
				return AgentApi.getQueryResult2ByPullXml(map, "customerlistdetaildto", DianShang_MyKeHu.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Results are dropped when the task was cancelled or the activity is finishing. A result
		 * of "1" with a positive count fills the list, a count of 0 shows the no-data view, and
		 * anything else shows the error view on page 1 or a retry footer on later pages.
		 */
		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyKeHu> result) {
			super.onPostExecute(result);
			if (!isCancelled() && !EB_Sale_KeYuanGuanLiActivity.this.isFinishing()) {
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							// When count cannot be parsed it keeps the value from the previous
							// load.
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (count > 0) {
							if (page == 1) {
								Utils.toast(mContext, result.message);
							}
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							ll_opionmenu.setVisibility(View.VISIBLE);
							lv_data.setVisibility(View.VISIBLE);
							lv_data.setAdapter(myAdapter);

							// Fewer rows than PAGE_SIZE means this was the last page, so the
							// footer is dropped. A full page keeps or adds the footer only while
							// the total exceeds PAGE_SIZE times page. With a page size of 20 and
							// count 45: page 1 adds it (45 > 20), page 2 keeps it (45 > 40), and
							// page 3 returns 5 rows and removes it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if ((lv_data.getFooterViewsCount() < 1) && (count > (AgentConstants.PAGE_SIZE * page))) {
									lv_data.addFooterView(footmore);
								} else if (count <= (AgentConstants.PAGE_SIZE * page)) {
									lv_data.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}

							if (page == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_data.getFooterViewsCount() > 0) {
										lv_data.removeFooterView(footmore);
									}
								} else {
									if ((lv_data.getFooterViewsCount() < 1)
											&& (count > (AgentConstants.PAGE_SIZE * page))) {
										lv_data.addFooterView(footmore);
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								// Page 1 replaces the data list and hands it to the adapter. Later
								// pages append to that same list, which the adapter already holds.
								list_My = (ArrayList<DianShang_MyKeHu>) result.getList();
								myAdapter.setData(list_My);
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
								// Scrolls to the first row of the newly added page. For example,
								// page 2 with a page size of 20 selects position 21.
								lv_data.setSelection(((page - 1) * AgentConstants.PAGE_SIZE) + 1);
							}
							// page now names the next page to request; failures leave it
							// unchanged, so a footer retry asks for the same page again.
							page++;
						} else if (count == 0) {
							getNoDataVisible();
							Utils.toast(mContext, "暂无记录");
						}
					} else {
						Utils.toast(mContext, result.message);
						if (page == 1) {
							getErrorVisible();
						} else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1) {
						UtilsLog.e("info", "到底有没有走到这里？？？？？");
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				if (page == 1) {
					getErrorVisible();
				}
			}
		}
	}

	/**
	 * 展开区域菜单初始化数据，是区县和商圈的集合。
	 */
	private void initQXSQPublic() {
		// Builds the "公客" area tree: a "区域" root whose children are districts, each with its
		// business areas, plus a "公客池" root with the four range labels that valueMap understands.
		// It also fills districtList for the private tree and the area tab.
		districtList = manager.getDistrict(mApp.getUserInfo().city);
		menuFirstItems = new ArrayList<MenuItem>();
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
		menuFirstItems.add(new MenuItem(true, "区域", arrayListFirst));
		ArrayList<MenuItem> arrayListSecond = new ArrayList<MenuItem>();
		List<String> arrayList1 = Arrays.asList(new String[] { "店公客", "区域公客", "大区公客", "城市公客" });
		for (int i = 0; i < arrayList1.size(); i++) {
			arrayListSecond.add(new MenuItem(false, arrayList1.get(i), null));
		}
		menuFirstItems.add(new MenuItem(true, "公客池", arrayListSecond));
	}

	/**
	 * 展开区域菜单初始化数据，是区县和商圈的集合。私客
	 */
	private void initQXSQPrivate() {
		// The "私客" tree has districts at the top level with no "区域" root, so its selection path is
		// one level shorter than the public one.
		menuFirstPrivateItems = new ArrayList<MenuItem>();
		for (int i = 0; i < districtList.size(); i++) {
			ArrayList<String> arrayList1 = (ArrayList<String>) manager.getComarea(districtList.get(i),
					mApp.getUserInfo().city);
			ArrayList<MenuItem> arrayList2 = new ArrayList<MenuItem>();
			for (int j = 0; j < arrayList1.size(); j++) {
				arrayList2.add(new MenuItem(false, arrayList1.get(j), null));
			}
			menuFirstPrivateItems.add(new MenuItem(true, districtList.get(i), arrayList2));
		}
	}

	/**
	 * 显示更多详情
	 */
	private void initFrLine4(int first) {
		// Builds a four-group tree (排序, 面积, 朝向 and a childless 楼层 entry) from the label arrays as
		// they stand when it runs.
		menuForthItems = new ArrayList<MenuItem>();

		ArrayList<MenuItem> paixu = new ArrayList<MenuItem>();
		for (String name : PAIXUS) {
			paixu.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "排序", paixu));

		ArrayList<MenuItem> mianji = new ArrayList<MenuItem>();
		for (String name : MIANJI_NAME) {
			mianji.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "面积", mianji));

		ArrayList<MenuItem> chaoxiang = new ArrayList<MenuItem>();
		for (String name : CHAOXIANG) {
			chaoxiang.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "朝向", chaoxiang));

		menuForthItems.add(new MenuItem(false, "楼层", null));
	}

	/**
	 * 底部指示线的宽度，屏幕宽度的一半
	 */
	private int position_one;

	/**
	 * Moves the underline from position_one*from to position_one*to pixels, with setFillAfter
	 * keeping it there. Callers pass equal values, so a 1080-pixel-wide screen puts it at x 0 or x
	 * 540.
	 */
	private void typeChangeAnim(int from, int to) {
		TranslateAnimation animation = new TranslateAnimation(position_one * from, position_one * to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	/**
	 * Sets the tab underline to half the screen width and 8 pixels high; metrics must be filled
	 * before this runs.
	 */
	private void initWidth() {
		int screenW = metrics.widthPixels; // 屏幕宽度（像素）
		position_one = (int) (screenW / 2.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(params);
	}

	/**
	 * Only clicks on the footer are handled here; row clicks go through each row's
	 * ll_itemcontainer listener set in getView.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyKeHuAsyncTask().execute();
			}
		}
	};

	/**
	 * Fires only when the checked button actually changes. Each branch updates the mode, tab
	 * underline and area label, broadcasts the mode when not on the home screen, and resets page
	 * before loading.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Intent intent = new Intent();
			intent.setAction("com.solvivo.agent.main.goneright");

			switch (checkedId) {
			case R.id.rbtn1: // 私客页
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的客户页");
				checkId_TOP = "私客";
				typeChangeAnim(0, 0);
				tv_quyu.setText(tempLocation);
				if ("home".equals(from)) {
					ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
				} else {
					UtilsLog.e("info", "点击私客，发送广播");
					intent.putExtra("customerOwnership", "privateCustomer");
					sendBroadcast(intent);
				}
				page = 1;

				dismissPopFragment();
				if (isFresh) {
					new MyKeHuAsyncTask().execute();
				}
				isFresh = true;
				// Copies the area selection across modes. The public selection has an extra
				// leading root level, so its entries 1 and 2 become private entries 0 and 1, and
				// the reverse happens when switching to "公客".
				select1.set(0, select2.get(1));
				select1.set(1, select2.get(2));

				// Converts a public sort index k above 0 to the private index k+2, because
				// PAIXUS_PUBLIC[k] equals PAIXUS[k+2]. For example, 1 becomes 3. The sort code
				// already sent stays valid.
				if (0 != select5.get(0)) {
					int temp = select5.get(0);
					select5.set(0, temp + 2);
				}

				break;
			case R.id.rbtn2: // 公客页
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-淘宝池页");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-我的客户列表页", "点击", "淘宝池");
				typeChangeAnim(1, 1);
				checkId_TOP = "公客";
				tv_quyu.setText("区域");
				if ("home".equals(from)) {
					ll_header_right_dianshang_add.setVisibility(View.GONE);
				} else {
					UtilsLog.e("info", "点击公客，发送广播");
					intent.putExtra("customerOwnership", "commonCustomer");
					sendBroadcast(intent);
				}
				page = 1;
				UtilsLog.e("lcs", "公私客按钮切换的时候：" + select1.toString());
				select2.set(1, select1.get(0));
				select2.set(2, select1.get(1));
				// Private indexes 1 and 2 have no public equivalent, so the selection and sort
				// code reset to 0. Other non-zero indexes k become k-2.
				if (2 == select5.get(0) || 1 == select5.get(0)) {
					select5.set(0, 0);
					sort = 0 + "";
				} else if (0 != select5.get(0)) {
					int temp = select5.get(0);
					select5.set(0, temp - 2);
				}
				dismissPopFragment();
				new MyKeHuAsyncTask().execute();
				break;
			}
		}
	};

	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		/**
		 * Every pick closes the menu, updates the filter for its line, resets page to 1 and starts
		 * a reload. allName.get(0) holds the chosen path as a comma-separated string.
		 */
		@Override
		public void getValue(ArrayList allName, String title, int line) {
			if (isJustSearch) {// 从匹配搜索返回后再筛选时，先重置上次的筛选条件
				initMoren();
				isJustSearch = false;
			}
			dismissPopFragment();
			String allnames = (String) allName.get(0);
			switch (line) {
			case 1:
				moreQXSQ = (String) allName.get(0);
				UtilsLog.e("lcs", "数据是什么？" + moreQXSQ);
				if ("公客".equals(checkId_TOP)) {
					// 将数据信息转化成接口需要的数值,如果点击公客池
					if ("公客池".equals(moreQXSQ.split(",")[0])) {
						valueMap(moreQXSQ.split(",")[1]);
					} else if ("区域".equals(moreQXSQ.split(",")[0])) {
						chooseQuXianZhi = moreQXSQ.split(",")[1];
						chooseShangQuanZhi = moreQXSQ.split(",")[2];
						confirmLocation();
					}
					// 记录切回私客时显示的区域文字
					if ("不限".equals(chooseQuXianZhi)) {
						tempLocation = "区域";
					} else if ("不限".equals(chooseShangQuanZhi)) {
						tempLocation = chooseQuXianZhi;
					} else {
						tempLocation = chooseShangQuanZhi;
					}

				} else {
					// Private paths have no root: "A,不限" filters by district A only and shows "A"
					// on the tab, and "不限,不限" clears both filters and shows "区域".
					chooseQuXianZhi = moreQXSQ.split(",")[0];
					chooseShangQuanZhi = moreQXSQ.split(",")[1];
					confirmLocation();
					if ("不限".equals(chooseQuXianZhi)) {
						tv_quyu.setText("区域");
					} else if (!"不限".equals(chooseShangQuanZhi)) {
						tv_quyu.setText(chooseShangQuanZhi);
					} else if (!"不限".equals(chooseQuXianZhi)) {
						tv_quyu.setText(chooseQuXianZhi);
					}
					tempLocation = tv_quyu.getText().toString();
				}
				break;
			case 2:
				UtilsLog.e("info", "===价格1" + (String) allName.get(0));
				UtilsLog.e("info", "===价格2" + (String) allName.get(1));
				// The price menu returns the lower and upper bounds as two strings. "不限", "null"
				// or two empty strings clear the filter. A single bound shows "0-to" or
				// "from-100000". For example, "" and "200" give priceTo "200" and the label
				// "0-200".
				if ("不限".equals(allName.get(0))) {
					priceFrom = "";
					priceTo = "";
					tv_jiage.setText("总价");
				} else if ("null".equals(allName.get(0))) {
					priceFrom = "";
					priceTo = "";
					tv_jiage.setText("总价");
				} else if (StringUtils.isNullOrEmpty((String) allName.get(0))
						&& StringUtils.isNullOrEmpty((String) allName.get(1))) {
					priceFrom = "";
					priceTo = "";
					tv_jiage.setText("总价");
				} else if (StringUtils.isNullOrEmpty((String) allName.get(0))
						&& !StringUtils.isNullOrEmpty((String) allName.get(1))) {
					priceFrom = "";
					priceTo = (String) allName.get(1);
					tv_jiage.setText(0 + "-" + priceTo);
				} else if (!StringUtils.isNullOrEmpty((String) allName.get(0))
						&& StringUtils.isNullOrEmpty((String) allName.get(1))) {
					priceFrom = (String) allName.get(0);
					priceTo = "";
					tv_jiage.setText(priceFrom + "-" + "100000");
				} else {
					priceFrom = (String) allName.get(0);
					priceTo = (String) allName.get(1);
					tv_jiage.setText(priceFrom + "-" + priceTo);
				}
				break;
			case 3:
				// The chosen room label's index is stored as houseTypeValue and sent as Room; "不限"
				// puts the tab label back to "户型".
				houseTypeValue = Arrays.asList(HUXING_NAME).indexOf(allnames);
				select3.add(0, houseTypeValue);
				huxing = HUXING_NAME[houseTypeValue];
				if (!"不限".equals(huxing)) {
					tv_huxing.setText(huxing);
				} else {
					tv_huxing.setText("户型");
				}
				break;
			case 4:
				// Private example: picking "未跟进天数由小到大" (index 2) sends sort "6", and "录入时间由旧到新"
				// (index 6) sends "4". Public mode sends the index directly.
				if ("私客".equals(checkId_TOP)) {
					sortTypeValue = Arrays.asList(PAIXUS).indexOf(allnames);
					select5.set(0, sortTypeValue);
					sort = PAIXUS[sortTypeValue];
					if (0 == sortTypeValue) {
						sort = "" + sortTypeValue;
					} else if (1 == sortTypeValue || 2 == sortTypeValue) {
						sort = "" + (sortTypeValue + 4);
					} else {
						sort = "" + (sortTypeValue - 2);
					}
				} else {
					sortTypeValue = Arrays.asList(PAIXUS_PUBLIC).indexOf(allnames);
					select5.set(0, sortTypeValue);
					sort = PAIXUS_PUBLIC[sortTypeValue];
					sort = "" + sortTypeValue;
				}
				break;
			}
			page = 1;
			new MyKeHuAsyncTask().execute();
		}

		/**
		 * Only area selections are kept, in the list of the current mode, so that reopening the
		 * area menu and switching modes restore them.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
			if (line == 1) {
				if ("公客".equals(checkId_TOP)) {
					select2 = selects;
				} else {
					select1 = selects;
					UtilsLog.e("lcs", select1.toString());
				}
			}
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {

		}

	};

	/**
	 * 点击back键取消掉popmenu
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open pop menu and consumes the key; only with no menu open does it
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && popMenuFragment != null) {
			dismissPopFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, meaning no child view consumed it, closes the pop
		// menu.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	/**
	 * Clears every request filter back to its default (sort "0", range "6", empty bounds and
	 * names), rebuilds the selection lists and resets three tab labels. It leaves checkId_TOP and
	 * page untouched.
	 */
	private void initMoren() {
		keyWord = "";
		quxian = "";
		sort = "0";
		areaFrom = "";
		areaTo = "";
		orientation = "";
		customerStatus = "";
		floorFrom = "";
		floorTo = "";
		shangquan = "";
		customerRange = "6";
		priceFrom = "";
		priceTo = "";
		houseTypeValue = 0;
		sortTypeValue = 0;
		customerName = "";
		customerPhone = "";
		sequenceNumber = "";
		getSelect();
		tv_quyu.setText("区域");
		tv_huxing.setText("户型");
		tv_jiage.setText("总价");
	}

	/**
	 * Replaces the selection lists with new ones of fixed sizes. The radio listener reads select1
	 * entries 0 and 1 and select2 entries 1 and 2, so these sizes must stay. It also resets the
	 * chosen district and business area to "不限".
	 */
	private void getSelect() {
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select1.add(1, 0);
		select1.add(2, -1);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select2.add(1, 0);
		select2.add(2, 0);
		select2.add(3, 0);
		select2.add(4, -1);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
		select5 = new ArrayList<Integer>();
		select5.add(0);
		chooseQuXianZhi = "不限";
		chooseShangQuanZhi = "不限";
		moreQXSQ = "不限,不限";

	}

	/**
	 * sort==== 筛选条件中的全部排序选项 公客
	 */
	private final String PAIXUS_PUBLIC[] = { "默认排序", "评级由高到低", "评级由低到高", "录入时间由新到旧", "录入时间由旧到新" };

	/**
	 * Host header callback from MainActivity; does the same as the add button, so a result of 101
	 * resets the filters and reloads.
	 */
	@Override
	public void handlerRightBtn() {
		Intent intent = new Intent();
		intent.setClass(mContext, EB_Sale_NewOrUpdateClientInfoActivity.class);
		intent.putExtra("isnew", true);
		intent.putExtra("isyuan", true);
		startActivityForResult(intent, 101);
	}

	/**
	 * Host header callback; opens the same keyword search as tapping the middle search box, with
	 * request code 102.
	 */
	@Override
	public void handlerMiddle() {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchProNamActivity.class);
		intent.putExtra("iseb", true);
		intent.putExtra("ebtype", "sale");
		intent.putExtra("typeeb", "customer");
		intent.putExtra("showrecords", true);
		intent.putExtra("isuserdefined", true);
		startActivityForResult(intent, 102);
	}

	/**
	 * Host header callback; opens the match search with the current mode, whose result 12 fills
	 * the filters and reloads.
	 */
	@Override
	public void handlerRightBtn2() {
		Intent intent = new Intent();
		intent.setClass(mContext, EB_Sale_CustomerManagement_SearchActivity.class);
		intent.putExtra("checked", checkId_TOP);
		intent.putExtra("type", "客源管理");
		intent.putExtra("whereFrom", "sale_KeYuanGuanLiList");
		this.startActivityForResult(intent, 12);
	}

	/**
	 * Location results are received but not used by this screen.
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
	}

	@Override
	public void locationError() {
	}
}
