/*
 * Shows a paged list of sale delegations fetched through AgentApi with the message
 * GetDelegateHallList, filtered by four quick-filter menus. The filter state is shared by several
 * members: the static flag array, the select1 to select4 lists, the remembered "more" labels and
 * the query strings leiXing, shangQuan, huxing, mianji, jiage and orderby. A menu choice reaches
 * NMPopMenuViewOnSelectListener, which updates that state, calls setKS to relabel all three copies
 * of the filter bar, and starts QiangPaiEntrustAsyncTask. That task either replaces or appends to
 * list, which EntrustManagementAdapter reads on every call. It then switches between the list, the
 * empty layout and the error layout. HouseStatusAsyncTask separately checks a delegation passed in
 * a "chat" intent extra and may show a status dialog.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.entity.HouseStatus;
import com.solvivo.agentcloud.entity.QiangPaiDelegate;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.SolvivoListView;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustManagementActivity extends BaseFragmentActivity implements View.OnClickListener,
		SolvivoListView.onListViewScroll {
	/**
	 * Rebuilt in onResume from the user's comarea split on "-", with "全部" at index 0; flag[1]
	 * indexes into it, so flag[1] must be reset whenever the array is rebuilt.
	 */
	public static String[] SHANGQUAN;
	/**
	 * Static, assigned in onCreate, and used by every inflater, dialog and intent in this class.
	 */
	static Context mContext;
	private static AgentApp mApp;
	public static boolean isQiangFangYuan = false;
	private LinearLayout ll_error_weituo;
	private RelativeLayout rl_yiqiang_number;
	private RelativeLayout rl_others_number;
	private TextView tv_yiqiang_number;
	private TextView tv_others_number;
	private LinearLayout ll_entrust_nodata;
	private RelativeLayout rl_leixing_nodata, rl_shangquan_nodata, rl_huxing_nodata,
			rl_gengduo_nodata;
	private TextView tv_leixing_nodata, tv_shangquan_nodata, tv_huxing_nodata;
	private RelativeLayout rl_entrust_number_nodata;
	private TextView tv_entrust_number_nodata;
	private TextView tv_nodata;
	private View line_leixing_nodata, line_shangquan_nodata, line_gengduo_nodata,
			line_huxing_nodata;
	private LinearLayout ll_kuaishai, ll_kuaishai_bg;
	private RelativeLayout rl_leixing, rl_shangquan, rl_huxing, rl_entrust_number, rl_gengduo;
	private TextView tv_entrust_number, tv_leixing, tv_shangquan, tv_huxing;
	private View line_leixing, line_shangquan, line_gengduo, line_huxing;
	private SolvivoListView lv_entrust;
	private RelativeLayout rl_nodata;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	// 顶部
	private View ll_entrust_top_add;
	private RelativeLayout rl_yiqiang_number_add;
	private RelativeLayout rl_others_number_add;
	private TextView tv_yiqiang_number_add;
	private TextView tv_others_number_add;
	private View ll_entrust_top_two;
	private LinearLayout ll_kuaishai_add;
	private RelativeLayout rl_leixing_add, rl_shangquan_add, rl_huxing_add, rl_gengduo_add;
	private TextView tv_leixing_add, tv_shangquan_add, tv_huxing_add;
	private View line_leixing_add, line_shangquan_add, line_gengduo_add, line_huxing_add;
	private TextView tv_entrust_number_add;
	private ArrayList<QiangPaiDelegate> list;
	private Map<String, List<QiangPaiDelegate>> records;
	private EntrustManagementAdapter adapter;
	/**
	 * Total matching rows from the server's allcount. It drives the header text, the footer
	 * decision and whether a cancelled load shows the error view.
	 */
	private int count = 0;
	/**
	 * One-based page number sent as pageCurPage. It goes up by one after each successful load with
	 * rows and is set back to 1 before every fresh query.
	 */
	private int currentPage = 1;
	/**
	 * Counts parsed from usefulcount and unusefulcount, shown as "N条" on the two count entries
	 * that onClick reads back.
	 */
	private int countYQ = 0;
	private int countQT = 0;
	/**
	 * Progress dialog from Utils.showProcessDialog, shown only while a first-page load runs and
	 * dismissed in onPause, onDestroy and the task callbacks.
	 */
	private Dialog dialog;
	private LinearLayout ll_entrust_top;
	/**
	 * Static indices into LEIXING, SHANGQUAN and HUXING_NAME (slots 0 to 2) plus slot 3 for the
	 * more menu. Being static, the values outlive the activity, which is why onDestroy and
	 * initData zero them.
	 */
	public static int[] flag = { 0, 0, 0, 0 };
	public static String[] LEIXING = { "全部", "住宅", "别墅" };
	public static String[] HUXING_NAME = { "不限", "一居", "两居", "三居", "四居", "五居", "五居以上" };
	public static String[] GENGDUO = { "面积", "价格", "排序" };

	private boolean isFirst = true;
	private Map<String, Boolean> forFootmore;
	/**
	 * Parallel to HUXING_NAME: the same index gives the value sent as huxing, for example index 3
	 * gives "等于3" while the label reads "三居".
	 */
	private final String[] HUXING_VALUE = { "", "等于1", "等于2", "等于3", "等于4", "等于5", "大于5" };
	/**
	 * Default area labels. initFrLine4 replaces the array with the city's list when that list is
	 * not empty, and getValue parses the chosen label back into the mianji filter.
	 */
	private String[] MIANJI_NAME = { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米", "110-130平米",
			"130-150平米", "150-200平米", "200-300平米", "300平米以上" };
	/**
	 * Default price labels, replaced the same way as MIANJI_NAME and parsed into jiage by
	 * getValue.
	 */
	private String[] JIEGE_NAME = { "不限", "50万元/套以下", "50-100万元/套", "100-150万元/套", "150-200万元/套",
			"200-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };
	/**
	 * Sort labels and their server values share indices, so PAIXUS[i] selects orderby =
	 * PAIXUS_VALUE[i].
	 */
	private final String[] PAIXUS = { "委托时间倒序排列", "抢委托人数倒序排列", "近30天楼盘搜索量倒序排列" };
	private final String[] PAIXUS_VALUE = { "Insertdate", "shopDelegateCount", "search" };
	private String leiXing = "";
	private String shangQuan = "";
	private String huxing = "";
	private String mianji = "";
	private String jiage = "";
	/**
	 * Starts as PAIXUS_VALUE[0]; every reset path sets it back to "Insertdate".
	 */
	private String orderby = "Insertdate";
	/**
	 * Number (1 to 4) of the open filter menu, or 0 when none is open. Tapping the same menu again
	 * closes it instead of reopening it.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	/**
	 * Selections handed to PopMenuFragment. select1 to select3 each hold one index at position 0.
	 * select4 holds four values: the chosen submenu, then the area, price and sort indices.
	 */
	ArrayList<Integer> select1 = null;
	ArrayList<Integer> select2 = null;
	ArrayList<Integer> select3 = null;
	ArrayList<Integer> select4 = null;
	/**
	 * Three two-level entries for the more menu. Each entry's name has the form "title,current
	 * label", and onClick rewrites it before the menu opens.
	 */
	private ArrayList<MenuItem> menuForthItems;
	/**
	 * Area and price label lists read for the user's city in initData. initFrLine4 needs them
	 * loaded before it runs.
	 */
	List<String> keys_Bieshu_Area, keys_Zhuzhai_Area, keys_Bieshu_Price, keys_Zhuzhai_Price;
	/**
	 * Last labels chosen in the more menu, kept so that onClick can rebuild select4 and the entry
	 * names when the menu reopens. All four are cleared by getSelect and by a type change.
	 */
	String moreC;
	String xuanZheMianJiZhi;
	String jiaGeXuanZheZhi;
	String paiXuXuanZheZhi;
	/**
	 * Type index from the previous type choice, compared in getValue to detect a change of type.
	 */
	private int selectedLine1 = 0;
	private FragmentTransaction fragmentTransaction;
	private CityDbManager manager;
	/**
	 * Set once any filter is applied, and only used to pick the empty-list message.
	 */
	private boolean isSearch = false;
	/**
	 * True when the user has no comarea list, so SHANGQUAN holds only "全部". setKS then shows
	 * "全部商圈" instead of "商圈" as the unselected label.
	 */
	private boolean isShangQuan = false;

	// 判断是否属于从类聊天列表中跳转过来的字段
	private ChatDbManager chatDbManager;
	/**
	 * Delegation carried in the "chat" intent extra; HouseStatusAsyncTask reads its business_id
	 * when the task is created.
	 */
	private Chat chat;

	/**
	 * Clears the dialog, then returns the static flags and the selection lists to their defaults
	 * so the next instance starts unfiltered. setKS and getInvisibleLine then bring the labels and
	 * underlines in line with that state.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		getSelect();
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		setKS();
		getInvisibleLine();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: manager must exist before initData reads city keys, initView must
		// bind the views initData and registerListener use, and initData must build select2 before
		// onResume calls select2.set.
		super.onCreate(savedInstanceState);
		setView(R.layout.entrust_management);
		setTitle("抢房源");
		mContext = this;
		mApp = AgentApp.getSelf();
		manager = new CityDbManager(mContext);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		isSearch = false;
		isShangQuan = false;
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so any chat check, area reset and page-1 reload below also repeat
		// when returning from a screen this activity started.
		super.onResume();
		// 处理从类聊天列表跳转过来的情况
		Intent intent = getIntent();
		chat = (Chat) intent.getSerializableExtra("chat");
		// Removing the extra keeps a later resume of the same intent from repeating the status
		// check.
		intent.removeExtra("chat");
		if (chat != null && !StringUtils.isNullOrEmpty(chat.business_id)) {
			new HouseStatusAsyncTask().execute();
		}

		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().comarea)) {
			// For example, a comarea of "A-B" yields SHANGQUAN = {"全部", "A", "B"}; an empty
			// comarea leaves only {"全部"} and sets isShangQuan.
			String[] SHANGQUAN_NEW = mApp.getUserInfo().comarea.split("-");
			SHANGQUAN = new String[SHANGQUAN_NEW.length + 1];
			SHANGQUAN[0] = "全部";
			for (int i = 0; i < SHANGQUAN_NEW.length; i++) {
				SHANGQUAN[i + 1] = SHANGQUAN_NEW[i];
			}
			isShangQuan = false;
		} else {
			SHANGQUAN = new String[1];
			SHANGQUAN[0] = "全部";
			isShangQuan = true;
		}
		// The area list may have changed, so the area filter is forced back to index 0 before
		// setKS indexes SHANGQUAN with flag[1].
		shangQuan = "";
		flag[1] = 0;
		select2.set(0, 0);
		setKS();

		// isLeft is static; when it is true on resume, every filter and the more-menu memory are
		// cleared before reloading, and the flag is consumed.
		if (isLeft) {
			isLeft = false;
			getSelect();
			flag[0] = 0;
			flag[1] = 0;
			flag[2] = 0;
			flag[3] = 0;
			setKS();
			leiXing = "";
			huxing = "";
			mianji = "";
			jiage = "";
			orderby = "Insertdate";
			getInvisibleLine();
		}
		// Each resume reloads from page 1 with the filters that remain.
		currentPage = 1;
		new QiangPaiEntrustAsyncTask().execute();

		Analytics.showPageView(
				"搜房帮-"+ UtilsLog.version	
				+ "-A-列表-抢房源-出售待抢委托");
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the pop menu and any progress dialog while the activity leaves the foreground;
		// any exception is printed and ignored.
		try {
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
	protected void onNewIntent(Intent intent) {
		// Without setIntent here, getIntent in onResume still returns the launching intent, so the
		// status check for a new intent is started from this method.
		chat = (Chat) intent.getSerializableExtra("chat");
		if (chat != null && !StringUtils.isNullOrEmpty(chat.business_id)) {
			new HouseStatusAsyncTask().execute();
		}
		super.onNewIntent(intent);
	}

	// 初始化控件
	public void initView() {

		// Two list headers are inflated: a count summary and a copy of the filter bar. A further
		// copy of the filter bar lives in the layout as ll_kuaishai, and a third in the
		// empty-state layout ll_entrust_nodata. Their labels and underlines are always updated
		// together.
		ll_entrust_top_add = LayoutInflater.from(mContext).inflate(R.layout.entrust_management_top,
				null);
		rl_yiqiang_number_add = (RelativeLayout) ll_entrust_top_add
				.findViewById(R.id.rl_yiqiang_number_add);
		rl_others_number_add = (RelativeLayout) ll_entrust_top_add
				.findViewById(R.id.rl_others_number_add);
		tv_yiqiang_number_add = (TextView) ll_entrust_top_add
				.findViewById(R.id.tv_yiqiang_number_add);
		tv_others_number_add = (TextView) ll_entrust_top_add
				.findViewById(R.id.tv_others_number_add);

		ll_entrust_top_two = LayoutInflater.from(mContext).inflate(
				R.layout.entrust_management_top_two, null);
		ll_kuaishai_add = (LinearLayout) ll_entrust_top_two.findViewById(R.id.ll_kuaishai_add);
		rl_leixing_add = (RelativeLayout) ll_entrust_top_two.findViewById(R.id.rl_leixing_add);
		rl_shangquan_add = (RelativeLayout) ll_entrust_top_two.findViewById(R.id.rl_shangquan_add);
		rl_huxing_add = (RelativeLayout) ll_entrust_top_two.findViewById(R.id.rl_huxing_add);
		rl_gengduo_add = (RelativeLayout) ll_entrust_top_two.findViewById(R.id.rl_gengduo_add);
		tv_leixing_add = (TextView) ll_entrust_top_two.findViewById(R.id.tv_leixing_add);
		tv_shangquan_add = (TextView) ll_entrust_top_two.findViewById(R.id.tv_shangquan_add);
		tv_huxing_add = (TextView) ll_entrust_top_two.findViewById(R.id.tv_huxing_add);
		tv_entrust_number_add = (TextView) ll_entrust_top_two
				.findViewById(R.id.tv_entrust_number_add);
		line_leixing_add = (View) ll_entrust_top_two.findViewById(R.id.line_leixing_add);
		line_shangquan_add = (View) ll_entrust_top_two.findViewById(R.id.line_shangquan_add);
		line_huxing_add = (View) ll_entrust_top_two.findViewById(R.id.line_huxing_add);
		line_gengduo_add = (View) ll_entrust_top_two.findViewById(R.id.line_gengduo_add);

		// footmore
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);

		ll_entrust_top = (LinearLayout) findViewById(R.id.ll_entrust_top);
		rl_yiqiang_number = (RelativeLayout) findViewById(R.id.rl_yiqiang_number);
		rl_others_number = (RelativeLayout) findViewById(R.id.rl_others_number);
		tv_yiqiang_number = (TextView) findViewById(R.id.tv_yiqiang_number);
		tv_others_number = (TextView) findViewById(R.id.tv_others_number);
		ll_entrust_nodata = (LinearLayout) findViewById(R.id.ll_entrust_nodata);
		rl_leixing_nodata = (RelativeLayout) findViewById(R.id.rl_leixing_nodata);
		rl_shangquan_nodata = (RelativeLayout) findViewById(R.id.rl_shangquan_nodata);
		rl_huxing_nodata = (RelativeLayout) findViewById(R.id.rl_huxing_nodata);
		rl_gengduo_nodata = (RelativeLayout) findViewById(R.id.rl_gengduo_nodata);
		rl_entrust_number_nodata = (RelativeLayout) findViewById(R.id.rl_entrust_number_nodata);
		tv_leixing_nodata = (TextView) findViewById(R.id.tv_leixing_nodata);
		tv_shangquan_nodata = (TextView) findViewById(R.id.tv_shangquan_nodata);
		tv_huxing_nodata = (TextView) findViewById(R.id.tv_huxing_nodata);
		tv_entrust_number_nodata = (TextView) findViewById(R.id.tv_entrust_number_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		line_leixing_nodata = (View) findViewById(R.id.line_leixing_nodata);
		line_shangquan_nodata = (View) findViewById(R.id.line_shangquan_nodata);
		line_huxing_nodata = (View) findViewById(R.id.line_huxing_nodata);
		line_gengduo_nodata = (View) findViewById(R.id.line_gengduo_nodata);

		ll_kuaishai = (LinearLayout) findViewById(R.id.ll_kuaishai);
		// The floating filter bar starts hidden and is then shown or hidden by scroll().
		ll_kuaishai.setVisibility(View.GONE);
		tv_entrust_number = (TextView) findViewById(R.id.tv_entrust_number);
		ll_kuaishai_bg = (LinearLayout) findViewById(R.id.ll_kuaishai_bg);
		rl_leixing = (RelativeLayout) findViewById(R.id.rl_leixing);
		rl_shangquan = (RelativeLayout) findViewById(R.id.rl_shangquan);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_gengduo = (RelativeLayout) findViewById(R.id.rl_gengduo);
		rl_entrust_number = (RelativeLayout) findViewById(R.id.rl_entrust_number);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		line_leixing = (View) findViewById(R.id.line_leixing);
		line_shangquan = (View) findViewById(R.id.line_shangquan);
		line_huxing = (View) findViewById(R.id.line_huxing);
		line_gengduo = (View) findViewById(R.id.line_gengduo);
		lv_entrust = (SolvivoListView) findViewById(R.id.lv_entrust);
		lv_entrust.setScroll(this);

		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		ll_error_weituo = (LinearLayout) findViewById(R.id.ll_error_weituo);

		// Headers are added before the footer and before the adapter is set, so the two headers
		// take list positions 0 and 1 ahead of the adapter rows.
		lv_entrust.addHeaderView(ll_entrust_top_add);
		lv_entrust.addHeaderView(ll_entrust_top_two);
		lv_entrust.addFooterView(footmore);
	}

	// 初始化数据
	public void initData() {
		tv_more.setText("点击加载");
		// records and forFootmore are keyed by "weituoxinxi"; onPostExecute updates both after
		// each load.
		list = new ArrayList<QiangPaiDelegate>();
		records = new HashMap<String, List<QiangPaiDelegate>>();
		records.put("weituoxinxi", list);
		forFootmore = new HashMap<String, Boolean>();
		forFootmore.put("weituoxinxi", false);

		// The adapter reads the field list on each call rather than a copy, so later reassignments
		// of list change what it shows.
		adapter = new EntrustManagementAdapter();
		lv_entrust.setAdapter(adapter);

		// The four label lists must be loaded before getSelect below, because getSelect calls
		// initFrLine4, which reads their sizes.
		keys_Zhuzhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "key");
		keys_Bieshu_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "别墅", "key");
		keys_Zhuzhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间",
				"住宅", "key");
		keys_Bieshu_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间",
				"别墅", "key");

		// Resets filter state on creation the same way onDestroy does, because the static flag
		// array may still carry a previous instance's choices.
		getSelect();
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		setKS();
		getInvisibleLine();
	}

	private void getSelect() {
		// Each list is recreated with index 0 (no filter). select4 gets four slots for submenu,
		// area, price and sort.
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
		moreC = "";
		xuanZheMianJiZhi = "";
		jiaGeXuanZheZhi = "";
		paiXuXuanZheZhi = "";
		// Rebuilds the more menu with residential ranges, since first = 0 is not the villa index
		// 2.
		initFrLine4(0);
	}

	// 注册事件
	public void registerListener() {
		// Each filter has three copies (floating bar, list header, empty layout), and all three
		// route to the same onClick case.
		lv_entrust.setOnItemClickListener(listener);
		ll_error_weituo.setOnClickListener(this);
		rl_yiqiang_number.setOnClickListener(this);
		rl_yiqiang_number_add.setOnClickListener(this);
		rl_others_number.setOnClickListener(this);
		rl_others_number_add.setOnClickListener(this);
		rl_leixing.setOnClickListener(this);
		rl_shangquan.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_gengduo.setOnClickListener(this);
		rl_leixing_add.setOnClickListener(this);
		rl_shangquan_add.setOnClickListener(this);
		rl_huxing_add.setOnClickListener(this);
		rl_gengduo_add.setOnClickListener(this);
		ll_kuaishai_bg.setOnClickListener(this);
		rl_leixing_nodata.setOnClickListener(this);
		rl_shangquan_nodata.setOnClickListener(this);
		rl_huxing_nodata.setOnClickListener(this);
		rl_gengduo_nodata.setOnClickListener(this);
		// A fling or touch scroll closes any open filter menu, and every scroll-state change hides
		// the soft keyboard.
		lv_entrust.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (popMenuFragment != null) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						dismissPopFragment();
					}
				}
				Utils.hideSoftKeyBoard(EntrustManagementActivity.this);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

	}

	// 快筛、已抢/其他房源入口的点击处理，数量为0时弹出toast
	@Override
	public void onClick(View v) {
		// The intent is prepared up front but only used by the two pairs of count entries below.
		super.onClick(v);
		Intent intent = new Intent(mContext, QiangFangYuanSecondActivity.class);
		switch (v.getId()) {
			case R.id.rl_leixing:
			case R.id.rl_leixing_nodata:
			case R.id.rl_leixing_add:
				showDialog(LEIXING, flag[0], "类型");
				break;
			case R.id.rl_shangquan:
			case R.id.rl_shangquan_nodata:
			case R.id.rl_shangquan_add:
				// isShangQuan is recomputed from the current SHANGQUAN so the "all" label matches
				// the latest area list.
				if (1 == SHANGQUAN.length && "全部".equals(SHANGQUAN[0])) {
					isShangQuan = true;
				} else {
					isShangQuan = false;
				}
				showDialog(SHANGQUAN, flag[1], "商圈");
				break;
			case R.id.rl_gengduo:
			case R.id.rl_gengduo_nodata:
			case R.id.rl_gengduo_add:
				// Rebuilds select4 from the remembered labels. For example, moreC containing "价格"
				// selects submenu 1, and xuanZheMianJiZhi "70-90平米" maps to index 3 of the default
				// MIANJI_NAME. A label missing from the array gives indexOf -1.
				if (!StringUtils.isNullOrEmpty(moreC)) {
					if (moreC.contains("面积")) {
						select4.set(0, 0);
					} else if (moreC.contains("价格")) {
						select4.set(0, 1);
					} else if (moreC.contains("排序")) {
						select4.set(0, 2);
					}
				} else {
					select4.set(0, 0);
				}
				if (!StringUtils.isNullOrEmpty(xuanZheMianJiZhi)) {
					select4.set(1, Arrays.asList(MIANJI_NAME).indexOf(xuanZheMianJiZhi));
					menuForthItems.get(0).setName("面积," + xuanZheMianJiZhi);
				} else {
					select4.set(1, 0);
					menuForthItems.get(0).setName("面积,不限");
				}
				if (!StringUtils.isNullOrEmpty(jiaGeXuanZheZhi)) {
					select4.set(2, Arrays.asList(JIEGE_NAME).indexOf(jiaGeXuanZheZhi));
					menuForthItems.get(1).setName("价格," + jiaGeXuanZheZhi);
				} else {
					select4.set(2, 0);
					menuForthItems.get(1).setName("价格,不限");
				}
				if (!StringUtils.isNullOrEmpty(paiXuXuanZheZhi)) {
					select4.set(3, Arrays.asList(PAIXUS).indexOf(paiXuXuanZheZhi));
					menuForthItems.get(2).setName("排序," + paiXuXuanZheZhi);
				} else {
					select4.set(3, 0);
					menuForthItems.get(2).setName("排序,委托时间倒序排列");
				}
				showDialog(GENGDUO, flag[3], "更多");
				break;
			case R.id.ll_kuaishai_bg:
				dismissPopFragment();
				break;
			// Retries the load with the current currentPage and filters.
			case R.id.ll_error_weituo:
				new QiangPaiEntrustAsyncTask().execute();
				adapter.notifyDataSetChanged();
				break;
			case R.id.rl_huxing:
			case R.id.rl_huxing_nodata:
			case R.id.rl_huxing_add:
				showDialog(HUXING_NAME, flag[2], "户型");
				break;
			case R.id.rl_yiqiang_number:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","已抢");
				// The count text is written by onPostExecute as "N条", so "0条" means nothing to
				// open and only a toast is shown.
				if ("0条".equals(tv_yiqiang_number.getText().toString())) {
					Utils.toast(mContext, "暂无已抢房源");
					break;
				}
				// Both count entries open QiangFangYuanSecondActivity with type "0"; searchtype
				// "1" or "2" tells the target which count was tapped.
				intent.putExtra("type", "0");
				intent.putExtra("searchtype", "1");
				startActivity(intent);
				break;
			case R.id.rl_others_number:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","其他");
				
				if ("0条".equals(tv_others_number.getText().toString())) {
					Utils.toast(mContext, "暂无其他房源");
					break;
				}
				intent.putExtra("type", "0");
				intent.putExtra("searchtype", "2");
				startActivity(intent);
				break;
			
			// Header copies of the two count entries, handled the same way but reading the
			// header's own text views.
			case R.id.rl_yiqiang_number_add:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","已抢");
				if ("0条".equals(tv_yiqiang_number_add.getText().toString())) {
					Utils.toast(mContext, "暂无已抢房源");
					break;
				}
				intent.putExtra("type", "0");
				intent.putExtra("searchtype", "1");
				startActivity(intent);
				break;
			case R.id.rl_others_number_add:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","其他");
				
				if ("0条".equals(tv_others_number_add.getText().toString())) {
					Utils.toast(mContext, "暂无其他房源");
					break;
				}
				intent.putExtra("type", "0");
				intent.putExtra("searchtype", "2");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示快筛弹出菜单
	 */
	private void showDialog(final String[] content, final int flags, final String title) {
		// Builds plain one-level menu items from the label array for the type, area and layout
		// menus; the more menu reuses the prebuilt menuForthItems instead.
		final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < content.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}
		// arrowId : 0,1,2,3,4,5 from Left to Right;
		final SparseArray<Integer> sparseArray = new SparseArray<Integer>();
		sparseArray.put(0, R.drawable.line_null);
		sparseArray.put(1, R.drawable.line_null);
		sparseArray.put(2, R.drawable.line_null);
		sparseArray.put(3, R.drawable.line_null);
		sparseArray.put(4, R.drawable.line_null);
		sparseArray.put(5, R.drawable.line_null);
		// The title picks the menu number (1 to 4) and selection list passed on. Any title other
		// than the first three falls through to the more menu with four columns.
		if ("类型".equals(title)) {
			Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
					"-A-列表-抢房源-出售待抢委托页","点击","类型");
			showFragmentMenu(menuItems, 1, sparseArray, title, select1, 1);

		} else if ("商圈".equals(title)) {
			Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
					"-A-列表-抢房源-出售待抢委托页","点击","商圈");
			showFragmentMenu(menuItems, 1, sparseArray, title, select2, 2);

		} else if ("户型".equals(title)) {
			Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
					"-A-列表-抢房源-出售待抢委托页","点击","户型");
			showFragmentMenu(menuItems, 1, sparseArray, title, select3, 3);
		} else {
			showFragmentMenu(menuForthItems, 4, sparseArray, title, select4, 4);
		}
	}

	/**
	 * 显示委托房源状态提示，返回键关闭页面
	 */
	private void showPhoneDialog(final HouseStatus result) {
		// Title is the server message; the body combines project name, area and price with its
		// price type. The back key also finishes the activity, while "确定" only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(result.msg).setMessage("出售：" + result.projname
				+ "\n面积：" + result.area + "平,价格：" + result.price + result.pricetype)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							EntrustManagementActivity.this.finish();
							return true;
						}
						return false;
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 处理抢委托按钮事件
	private void handleQiangPai(TextView tvQiangWeiTuo, TextView tvQiangpaiNumber,
			final QiangPaiDelegate qiangPaiDelegate) {
		// Called on each bind, so a recycled row's button always opens the confirm screen with the
		// delegate now shown in that row.
		tvQiangWeiTuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","抢委托");
				Intent intent = new Intent(mContext, QueRenQiangPaiActivity.class);
				intent.putExtra("qiangPaiDelegate", qiangPaiDelegate);
				startActivity(intent);
			}
		});

	}

	// 列表滚动
	@Override
	public void scroll(int dy) {
		// Called by SolvivoListView. The floating filter bar is visible only when dy is 0 and
		// hidden for any other value.
		if (ll_kuaishai != null) {
			if (dy == 0) {
				ll_kuaishai.setVisibility(View.VISIBLE);
			} else {
				ll_kuaishai.setVisibility(View.GONE);
			}
		}
	}

	private LinearLayout ll_kuaishai_bg2;

	public void showFragmentMenu(ArrayList<MenuItem> titleNames, int MenuNumber,
			SparseArray<Integer> arrowId, String title, ArrayList<Integer> select, int line) {
		// Tapping the menu that is already open closes it.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;

			// The menu's top margin depends on which filter bar is showing: the floating bar, the
			// empty-state top, or otherwise the sum of the bottoms of the first list header and
			// the header filter row.
			int top = 0;
			if (ll_kuaishai.getVisibility() == View.VISIBLE) {
				top = (ll_kuaishai.getHeight() - rl_entrust_number.getHeight());
			} else if (ll_entrust_nodata.getVisibility() == View.VISIBLE) {
				top = (ll_entrust_top.getHeight() - rl_entrust_number_nodata.getHeight());
			} else {

				top = ((ll_entrust_top_add.getBottom()) + (ll_kuaishai_add.getBottom()));
			}
			ll_kuaishai_bg2 = (LinearLayout) findViewById(R.id.ll_kuaishai_bg2);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_kuaishai_bg2.getLayoutParams();
			lp.setMargins(0, top, 0, 0);
			ll_kuaishai_bg2.setLayoutParams(lp);
			// ll_kuaishai_bg2 and ll_kuaishai_bg share one LayoutParams object, so both get the
			// same top margin.
			ll_kuaishai_bg.setLayoutParams(lp);

			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
						R.anim.short_menu_pop_out);
				// Both branches build the same fresh fragment; the second one also removes the old
				// fragment in the same transaction before replacing.
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 4) {

						popMenuFragment.setMenuItems(titleNames, MenuNumber, arrowId, title, line,
								"qiangFangYuan");
					} else {

						popMenuFragment.setMenuItems(titleNames, MenuNumber, arrowId, title, line);
					}

					if (select == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(select);
					}

					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());

					// commitAllowingStateLoss lets the commit proceed even after state has been
					// saved. ll_kuaishai_bg is then shown so that a tap outside the menu closes
					// it.
					fragmentTransaction.replace(R.id.ll_kuaishai_bg2, popMenuFragment)
							.commitAllowingStateLoss();
					ll_kuaishai_bg.setVisibility(View.VISIBLE);

				} else {

					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;

					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 4) {

						popMenuFragment.setMenuItems(titleNames, MenuNumber, arrowId, title, line,
								"qiangFangYuan");
					} else {

						popMenuFragment.setMenuItems(titleNames, MenuNumber, arrowId, title, line);
					}

					if (select == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(select);
					}

					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());

					fragmentTransaction.replace(R.id.ll_kuaishai_bg2, popMenuFragment)
							.commitAllowingStateLoss();
					ll_kuaishai_bg.setVisibility(View.VISIBLE);

				}
			} catch (Exception e) {

			}
		}
	}

	private void getVisibleLine(int line) {
		getInvisibleLine();
		switch (line) {
			case 1:
				line_leixing_nodata.setVisibility(View.VISIBLE);
				line_leixing.setVisibility(View.VISIBLE);
				line_leixing_add.setVisibility(View.VISIBLE);
				break;
			case 2:
				line_shangquan_nodata.setVisibility(View.VISIBLE);
				line_shangquan.setVisibility(View.VISIBLE);
				line_shangquan_add.setVisibility(View.VISIBLE);
				break;
			case 3:
				line_huxing_nodata.setVisibility(View.VISIBLE);
				line_huxing.setVisibility(View.VISIBLE);
				line_huxing_add.setVisibility(View.VISIBLE);
				break;
			case 4:
				line_gengduo_nodata.setVisibility(View.VISIBLE);
				line_gengduo.setVisibility(View.VISIBLE);
				line_gengduo_add.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the underline for all four filters in all three filter bars.
	 */
	private void getInvisibleLine() {
		line_leixing_nodata.setVisibility(View.INVISIBLE);
		line_leixing.setVisibility(View.INVISIBLE);
		line_leixing_add.setVisibility(View.INVISIBLE);

		line_shangquan_nodata.setVisibility(View.INVISIBLE);
		line_shangquan.setVisibility(View.INVISIBLE);
		line_shangquan_add.setVisibility(View.INVISIBLE);

		line_huxing_nodata.setVisibility(View.INVISIBLE);
		line_huxing.setVisibility(View.INVISIBLE);
		line_huxing_add.setVisibility(View.INVISIBLE);

		line_gengduo_nodata.setVisibility(View.INVISIBLE);
		line_gengduo.setVisibility(View.INVISIBLE);
		line_gengduo_add.setVisibility(View.INVISIBLE);
	}

	public void dismissPopFragment() {
		// Does nothing when no menu is open. Otherwise it removes the fragment, hides the
		// backdrop, and sets currentLine to 0 so that the next tap on any menu opens it.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			getInvisibleLine();
			ll_kuaishai_bg.setVisibility(View.GONE);
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	// 抢委托筛选快筛赋值
	private void setKS() {
		// Copies flag[0] to flag[2] into the three label copies and into the query fields, with
		// index 0 meaning no filter: the label shows the menu title and the field is empty. For
		// example, flag[2] = 3 gives the label "三居" and huxing "等于3". mianji, jiage and orderby
		// are left alone.
		if (flag[0] != 0) {
			tv_leixing.setText(LEIXING[flag[0]]);
			tv_leixing_add.setText(LEIXING[flag[0]]);
			tv_leixing_nodata.setText(LEIXING[flag[0]]);
			leiXing = LEIXING[flag[0]];
		} else {
			tv_leixing.setText("类型");
			tv_leixing_add.setText("类型");
			tv_leixing_nodata.setText("类型");
			leiXing = "";
		}
		if (flag[1] != 0) {
			tv_shangquan.setText(SHANGQUAN[flag[1]]);
			tv_shangquan_add.setText(SHANGQUAN[flag[1]]);
			tv_shangquan_nodata.setText(SHANGQUAN[flag[1]]);
			shangQuan = SHANGQUAN[flag[1]];
		} else {
			// The unselected area label depends on isShangQuan: "全部商圈" when the user has no area
			// list, "商圈" otherwise.
			if (isShangQuan) {
				tv_shangquan.setText("全部商圈");
				tv_shangquan_add.setText("全部商圈");
				tv_shangquan_nodata.setText("全部商圈");
			} else {
				tv_shangquan.setText("商圈");
				tv_shangquan_add.setText("商圈");
				tv_shangquan_nodata.setText("商圈");
			}
			shangQuan = "";
		}

		if (flag[2] != 0) {
			tv_huxing.setText(HUXING_NAME[flag[2]]);
			tv_huxing_add.setText(HUXING_NAME[flag[2]]);
			tv_huxing_nodata.setText(HUXING_NAME[flag[2]]);
			huxing = HUXING_VALUE[flag[2]];
		} else {
			tv_huxing.setText("户型");
			tv_huxing_add.setText("户型");
			tv_huxing_nodata.setText("户型");
			huxing = "";
		}
	}

	// 构建“更多”菜单（面积、价格、排序），类型为别墅时使用别墅区间
	private void initFrLine4(int first) {
		// first is a LEIXING index. Only index 2, "别墅", picks the villa ranges; any other value
		// picks residential ones. An empty city list leaves MIANJI_NAME or JIEGE_NAME as they
		// were, which may be an earlier city list.
		menuForthItems = new ArrayList<MenuItem>();
		ArrayList<MenuItem> item = new ArrayList<MenuItem>();
		if (2 == first) {
			if (keys_Bieshu_Area.size() != 0) {
				MIANJI_NAME = keys_Bieshu_Area.toArray(new String[keys_Bieshu_Area.size()]);
			}
		} else {
			if (keys_Zhuzhai_Area.size() != 0) {
				MIANJI_NAME = keys_Zhuzhai_Area.toArray(new String[keys_Zhuzhai_Area.size()]);
			}
		}
		for (String name : MIANJI_NAME) {
			item.add(new MenuItem(false, name, null));
		}
		// Names use "title,label"; onClick later swaps the part after the comma for the remembered
		// choice.
		menuForthItems.add(new MenuItem(true, "面积,不限", item));

		ArrayList<MenuItem> item2 = new ArrayList<MenuItem>();
		if (2 == first) {
			if (keys_Bieshu_Price.size() != 0) {
				JIEGE_NAME = keys_Bieshu_Price.toArray(new String[keys_Bieshu_Price.size()]);
			}
		} else {
			if (keys_Zhuzhai_Price.size() != 0) {
				JIEGE_NAME = keys_Zhuzhai_Price.toArray(new String[keys_Zhuzhai_Price.size()]);
			}
		}
		for (String name : JIEGE_NAME) {
			item2.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "价格,不限", item2));

		ArrayList<MenuItem> item3 = new ArrayList<MenuItem>();
		// Sort choices are fixed and do not depend on the type.
		for (String name : PAIXUS) {
			item3.add(new MenuItem(false, name, null));
		}
		menuForthItems.add(new MenuItem(true, "排序,委托时间倒序排列", item3));
	}

	// 内容ListView
	public class EntrustManagementAdapter extends BaseAdapter {

		/**
		 * Binds each QiangPaiDelegate in list to a row that reuses a ViewHolder stored in the view
		 * tag. Row count and items always come from the current list field.
		 */
		public EntrustManagementAdapter() {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// them.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.entrust_management_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_quxianshangquan_area = (TextView) convertView
						.findViewById(R.id.tv_quxianshangquan_area);
				holder.tv_huxing_chaoxiang_louceng = (TextView) convertView
						.findViewById(R.id.tv_huxing_chaoxiang_louceng);
				holder.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_fabu_time);
				holder.tv_qianke_number = (TextView) convertView.findViewById(R.id.tv_qianke_number);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_pinggu_baifenbi = (TextView) convertView
						.findViewById(R.id.tv_pinggu_baifenbi);
				holder.tv_qiangpai_number = (TextView) convertView
						.findViewById(R.id.tv_qiangpai_number);
				holder.tv_qiangweituo = (TextView) convertView.findViewById(R.id.tv_qiangweituo);
				holder.btn_solvivo_shoujia = (Button) convertView
						.findViewById(R.id.btn_solvivo_shoujia);
				holder.btn_solvivo_shoujia2 = (Button) convertView
						.findViewById(R.id.btn_solvivo_shoujia2);
				holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xing);
				holder.rl_fangyuan_zhiliang = (RelativeLayout) convertView
						.findViewById(R.id.rl_fangyuan_zhiliang);
				holder.btn_solvivo_renzheng = (ImageView) convertView
						.findViewById(R.id.btn_solvivo_renzheng);
				holder.tv_fangyuanzhiliang = (TextView) convertView
						.findViewById(R.id.tv_fangyuanzhiliang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final QiangPaiDelegate delegateList = list.get(position);
			//楼盘名
			if (delegateList.projname.length() > 10) {
				holder.tv_projname.setText(delegateList.projname.substring(0, 10) + "...");
			} else {
				holder.tv_projname.setText(delegateList.projname);
			}
			// Only "0" or "1" changes the badge and width; any other value leaves whatever a
			// recycled row had.
			if (!StringUtils.isNullOrEmpty(delegateList.havechecked)) {
				if ("0".equals(delegateList.havechecked)) {
					holder.btn_solvivo_renzheng.setVisibility(View.GONE);
					holder.tv_projname.setMaxEms(9);
				} else if ("1".equals(delegateList.havechecked)) {
					holder.btn_solvivo_renzheng.setVisibility(View.VISIBLE);
					holder.tv_projname.setMaxEms(6);
				}
			}
			//区县商圈面积
			String comarea = "";
			String buildingarea = "";
			String disComBuild = "";
			// The district and comarea bracket takes one of three forms, for example "[D-C]  ",
			// "[D]  " or "[C]  "; with both empty it stays empty.
			if (!StringUtils.isNullOrEmpty(delegateList.district)
					&& !StringUtils.isNullOrEmpty(delegateList.comarea)) {
				comarea = "[" + delegateList.district + "-" + delegateList.comarea + "]  ";
			} else if (!StringUtils.isNullOrEmpty(delegateList.district)
					&& StringUtils.isNullOrEmpty(delegateList.comarea)) {
				comarea = "[" + delegateList.district + "]  ";
			} else if (StringUtils.isNullOrEmpty(delegateList.district)
					&& !StringUtils.isNullOrEmpty(delegateList.comarea)) {
				comarea = "[" + delegateList.comarea + "]  ";
			}
			if (!StringUtils.isNullOrEmpty(delegateList.buildingarea)) {
				buildingarea = delegateList.buildingarea + "平";
			}
			// An area that parses to zero, such as "0" or "0.00", is dropped rather than shown as
			// "0平".
			if (!StringUtils.isNullOrEmpty(delegateList.buildingarea)
					&& 0 == Double.valueOf(delegateList.buildingarea)) {
				buildingarea = "";
			}
			disComBuild = comarea + buildingarea;
			if (!StringUtils.isNullOrEmpty(disComBuild)) {
				holder.tv_quxianshangquan_area.setText(comarea + buildingarea);
				holder.tv_quxianshangquan_area.setVisibility(View.VISIBLE);
			} else {
				holder.tv_quxianshangquan_area.setVisibility(View.GONE);
			}
			//户型朝向楼层
			String room = "";
			String hall = "";
			String toilet = "";
			String forward = "";
			String louceng = "";
			String huxing_chaoxiang_louceng = "";
			if (!StringUtils.isNullOrEmpty(delegateList.room)) {
				room = delegateList.room + "室";
			}
			if (!StringUtils.isNullOrEmpty(delegateList.hall)) {
				hall = delegateList.hall + "厅";
			}
			if (!StringUtils.isNullOrEmpty(delegateList.toilet)) {
				toilet = delegateList.toilet + "卫";
			}
			if (!StringUtils.isNullOrEmpty(delegateList.forward)) {
				forward = "  " + delegateList.forward + "向";
			}
			// Floor appears only when both values are present and neither is "0", for example "
			// 5/18层".
			if (!StringUtils.isNullOrEmpty(delegateList.floor)
					&& !StringUtils.isNullOrEmpty(delegateList.totlefloor)
					&& !"0".equals(delegateList.floor) && !"0".equals(delegateList.totlefloor)) {
				louceng = "  " + delegateList.floor + "/" + delegateList.totlefloor + "层";
			}
			// Room, hall and toilet are dropped only when all three are "0"; a single "0" still
			// shows, for example "0厅".
			if ("0".equals(delegateList.room) && "0".equals(delegateList.hall)
					&& "0".equals(delegateList.toilet)) {
				room = "";
				hall = "";
				toilet = "";
			}
			huxing_chaoxiang_louceng = room + hall + toilet + forward + louceng;
			if (!StringUtils.isNullOrEmpty(huxing_chaoxiang_louceng)) {
				holder.tv_huxing_chaoxiang_louceng.setText(huxing_chaoxiang_louceng);
				holder.tv_huxing_chaoxiang_louceng.setVisibility(View.VISIBLE);
			} else {
				holder.tv_huxing_chaoxiang_louceng.setVisibility(View.GONE);
			}
			//委托发布日期
			if (!StringUtils.isNullOrEmpty(delegateList.insertdate)) {
				try {

					// The date string goes through the string-parsing Date constructor. If that
					// throws, the raw insertdate is shown after "[发布]" instead.
					Date date = new Date(delegateList.insertdate);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
					String time = simpleDateFormat.format(date);
					holder.tv_fabu_time.setText("[发布]" + time);
				} catch (Exception e) {
					e.printStackTrace();
					holder.tv_fabu_time.setText("[发布]" + delegateList.insertdate);
				}

			}
			//房源质量等级
			if (!StringUtils.isNullOrEmpty(delegateList.qualitylevel)) {
				if ("1".equals(delegateList.qualitylevel)) {
					holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fangyuan_zhiliang_onestar));
				} else if ("2".equals(delegateList.qualitylevel)) {
					holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fangyuan_zhiliang_twostar));
				} else if ("3".equals(delegateList.qualitylevel)) {
					holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fangyuan_zhiliang_threestar));
				} else if ("4".equals(delegateList.qualitylevel)) {
					holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fangyuan_zhiliang_fourstar));
				} else if ("5".equals(delegateList.qualitylevel)) {
					holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fangyuan_zhiliang_fivestar));
				} else {
					holder.iv_xing.setVisibility(View.GONE);
					holder.tv_fangyuanzhiliang.setVisibility(View.GONE);
				}
				holder.rl_fangyuan_zhiliang.setVisibility(View.VISIBLE);
			} else {
				holder.rl_fangyuan_zhiliang.setVisibility(View.GONE);
			}
			//潜客数
			if (!StringUtils.isNullOrEmpty(delegateList.potentialcounts)
					&& "住宅".equals(delegateList.purpose)) {
				holder.tv_qianke_number.setText("该房源还剩" + delegateList.potentialcounts
						+ "个匹配潜客，赶快动手吧！");
				holder.tv_qianke_number.setVisibility(View.VISIBLE);
			} else {
				holder.tv_qianke_number.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(delegateList.price)) {
				//录入价
				if (delegateList.price.length() >= 5) {
					double f = Double.valueOf(delegateList.price) / 10000;
					BigDecimal b = new BigDecimal(f);
					double d2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (d2 >= 999) {
						holder.tv_price.setText("999亿");
					} else {
						holder.tv_price.setText(d2 + "亿元");
					}
				} else {
					holder.tv_price.setText(delegateList.price + delegateList.pricetype);
				}
				//评估价百分比
				if (!StringUtils.isNullOrEmpty(delegateList.assessprice)
						&& !"0.00".equals(delegateList.assessprice)
						&& !"0".equals(delegateList.assessprice)) {
					double f = (Double.valueOf(delegateList.price) / Double
							.valueOf(delegateList.assessprice)) - 1;
					BigDecimal b = new BigDecimal(f);
					double d2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (f > 0) {
						holder.tv_pinggu_baifenbi.setText(Html.fromHtml("  高于估价"+"<font color='#ff0000'>"+((int)(d2 * 100)+"%</font>")));
						holder.tv_pinggu_baifenbi.setVisibility(View.VISIBLE);
					}else if(f < 0){
						holder.tv_pinggu_baifenbi.setText(Html.fromHtml("  低于估价"+"<font color='#4a864a'>"+((int)(Math.abs(d2 * 100))+"%</font>")));
						holder.tv_pinggu_baifenbi.setVisibility(View.VISIBLE);
					} else {
						holder.tv_pinggu_baifenbi.setVisibility(View.GONE);
					}
				} else {
					holder.tv_pinggu_baifenbi.setVisibility(View.GONE);
				}
			} else {
				// With no price, the text is cleared, and the percentage view keeps whatever
				// visibility a recycled row had.
				holder.tv_price.setText("");

			}
			// Applies the same five-character scaling to the assessed price, but with the suffixes
			// "亿" and "万". Both assessed-price buttons are shown or hidden together.
			if (!StringUtils.isNullOrEmpty(delegateList.assessprice)) {
				if (delegateList.assessprice.length() >= 5) {
					double f = Double.valueOf(delegateList.assessprice) / 10000;
					BigDecimal b = new BigDecimal(f);
					double d2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (d2 >= 999) {
						holder.btn_solvivo_shoujia.setText("999亿");
					} else {
						holder.btn_solvivo_shoujia.setText(d2 + "亿");
					}
				} else {
					holder.btn_solvivo_shoujia.setText(delegateList.assessprice + "万");
				}

				holder.btn_solvivo_shoujia.setVisibility(View.VISIBLE);
				holder.btn_solvivo_shoujia2.setVisibility(View.VISIBLE);
			} else {
				holder.btn_solvivo_shoujia.setVisibility(View.GONE);
				holder.btn_solvivo_shoujia2.setVisibility(View.GONE);

			}
			holder.tv_qiangpai_number.setText(delegateList.shopdelegatecount + "人已抢");
			handleQiangPai(holder.tv_qiangweituo, holder.tv_qiangpai_number, delegateList);
			return convertView;
		}

	}

	/**
	 * Receives menu results. For menus 1 to 3, allName.get(0) is the chosen label. For menu 4,
	 * allName holds four entries: submenu label, area label, price label and sort label.
	 */
	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		@Override
		public void getValue(ArrayList allName, String title, int line) {
			String allnames = null;
			// The menu is closed first, so currentLine returns to 0 before the new query starts.
			dismissPopFragment();
			allnames = (String) allName.get(0);
			switch (line) {
				case 1:// 类型
					// A different type clears the area, layout and more filters and rebuilds the
					// more menu for the new type, because villa and residential ranges differ.
					flag[0] = Arrays.asList(LEIXING).indexOf(allnames);
					if (flag[0] != selectedLine1) {
						flag[1] = 0;
						select2.set(0, 0);
						flag[2] = 0;
						// add(0, …) puts the new index in front, so position 0 holds the latest
						// layout choice.
						select3.add(0, flag[2]);
						moreC = "";
						xuanZheMianJiZhi = "";
						jiaGeXuanZheZhi = "";
						paiXuXuanZheZhi = "";
						initFrLine4(flag[0]);
						mianji = "";
						jiage = "";
						orderby = "Insertdate";
					}
					selectedLine1 = flag[0];
					select1.set(0, selectedLine1);
					// setKS below recomputes shangQuan and huxing from flag[1] and flag[2], so the
					// fields cleared here only keep their empty values when those flags are 0.
					isShangQuan = false;
					shangQuan = "";
					huxing = "";
					break;
				case 2:// 商圈
					flag[1] = Arrays.asList(SHANGQUAN).indexOf(allnames);
					// The chosen label's position in SHANGQUAN becomes flag[1] and is inserted at
					// position 0 of select2.
					select2.add(0, flag[1]);
					break;
				case 3:// 户型
					flag[2] = Arrays.asList(HUXING_NAME).indexOf(allnames);
					select3.add(0, flag[2]);
					break;
				case 4:// 更多
					// Area labels become server filters: "50平米以下" gives "小于50", "50-70平米" gives
					// "50-70", "300平米以上" gives "大于等于300" and "不限" gives "". A label that matches
					// none of these keeps the previous mianji.
					moreC = (String) allName.get(0);
					xuanZheMianJiZhi = (String) allName.get(1);
					if ("不限".equals(xuanZheMianJiZhi)) {
						mianji = "";
					} else if (xuanZheMianJiZhi.endsWith("平米以下")) {
						mianji = "小于" + xuanZheMianJiZhi.split("平米")[0];
					} else if (xuanZheMianJiZhi.endsWith("平米")) {
						mianji = xuanZheMianJiZhi.replace("平米", "");
					} else if (xuanZheMianJiZhi.endsWith("平米以上")) {
						mianji = "大于等于" + xuanZheMianJiZhi.split("平米")[0];
					}
					select4.set(1, Arrays.asList(MIANJI_NAME).indexOf((String) allName.get(1)));

					// Price labels follow the same pattern: "50万元/套以下" gives "小于50", "50-100万元/套"
					// gives "50-100" and "1000万元/套以上" gives "大于等于1000".
					jiaGeXuanZheZhi = (String) allName.get(2);
					if ("不限".equals((String) allName.get(2))) {
						jiage = "";
					} else if (jiaGeXuanZheZhi.endsWith("以下")) {
						jiage = "小于" + jiaGeXuanZheZhi.split("万元/套")[0];
					} else if (jiaGeXuanZheZhi.endsWith("万元/套")) {
						jiage = jiaGeXuanZheZhi.replace("万元/套", "");
					} else if (jiaGeXuanZheZhi.endsWith("以上")) {
						jiage = "大于等于" + jiaGeXuanZheZhi.split("万元/套")[0];
					}
					select4.set(2, Arrays.asList(JIEGE_NAME).indexOf((String) allName.get(2)));

					paiXuXuanZheZhi = (String) allName.get(3);

					// The sort label maps through its PAIXUS index to PAIXUS_VALUE; for example,
					// "抢委托人数倒序排列" gives "shopDelegateCount". An empty label leaves orderby
					// unchanged.
					if (!StringUtils.isNullOrEmpty((String) allName.get(3))) {
						orderby = Arrays.asList(PAIXUS_VALUE).get(
								Arrays.asList(PAIXUS).indexOf(allName.get(3)));
					}
					select4.set(3, Arrays.asList(PAIXUS).indexOf((String) allName.get(3)));
					break;
				default:
					break;
			}
			// Every selection relabels the bars and reloads from page 1. isSearch makes an empty
			// result read as no match rather than no data.
			setKS();
			currentPage = 1;

			isSearch = true;
			new QiangPaiEntrustAsyncTask().execute();

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
			// Only sends an analytics event naming which submenu of the more menu was opened.
			if (selectName.contains("面积")) {
				Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","更多-面积");
			} else if (selectName.contains("价格")) {
				Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","更多-价格");
			} else if (selectName.contains("排序")) {
				Analytics.trackEvent("搜房帮-"	+ UtilsLog.version	+ 
						"-A-列表-抢房源-出售待抢委托页","点击","更多-排序");
			}
		}
	}

	// 抢委托异步加载
	public class QiangPaiEntrustAsyncTask extends AsyncTask<Integer, Void, QueryResult<QiangPaiDelegate>> {
		/**
		 * Loads one page using the current filter fields and currentPage. onPostExecute then
		 * replaces or extends list, updates the counts and footer, and picks the list, empty or
		 * error layout.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissPopFragment();
			rl_nodata.setVisibility(View.GONE);
			ll_error_weituo.setVisibility(View.GONE);

			// isFirst is false only for a footer load-more. In that case the list stays visible
			// with no dialog, and the flag is set back to true so that later loads show the dialog
			// again.
			if (isFirst) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(EntrustManagementActivity.this, "正在加载...");
				}

				lv_entrust.setVisibility(View.GONE);
			} else {
				isFirst = true;
				lv_entrust.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dismissPopFragment();
			ll_error_weituo.setVisibility(View.VISIBLE);
			lv_entrust.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<QiangPaiDelegate> doInBackground(Integer... params) {
			// Runs on a background thread and reads the filter fields as they are at that moment;
			// any exception becomes a null result, which onPostExecute reports as a network error.
			QueryResult<QiangPaiDelegate> pagerInfo = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetDelegateHallList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseType", "cs");
				map.put("pageCurPage", "" + currentPage);
				map.put("orderby", orderby);
				map.put("comarea", shangQuan);
				map.put("purpose", leiXing);
				map.put("huxing", huxing);
				map.put("area", mianji);
				map.put("price", jiage);
				// Each request asks the server for 20 rows per page.
				map.put("pagesize", "20");
				pagerInfo = AgentApi.getQueryResultByPullXml(map, "househallitem",
						QiangPaiDelegate.class);
			} catch (Exception e) {
				e.printStackTrace();
				pagerInfo = null;
			}
			return pagerInfo;
		}

		@Override
		protected void onPostExecute(QueryResult<QiangPaiDelegate> result) {
			super.onPostExecute(result);

			if (isCancelled()) {
				if (count == 0) {
					dismissPopFragment();
					ll_error_weituo.setVisibility(View.VISIBLE);
					lv_entrust.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							// If any count fails to parse, the values before it still change and
							// the rest keep their earlier values.
							count = Integer.valueOf(result.allcount);
							countYQ = Integer.valueOf(result.usefulcount);
							countQT = Integer.valueOf(result.unusefulcount);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// With rows present, the in-list header shows the totals and the separate
						// top layout and empty layout are hidden.
						if (count > 0) {
							tv_entrust_number.setVisibility(View.VISIBLE);
							tv_entrust_number.setText("共有" + count + "套待抢房源");
							tv_entrust_number_add.setText("共有" + count + "套待抢房源");
							footmore.setVisibility(View.VISIBLE);
							rl_yiqiang_number_add.setVisibility(View.VISIBLE);
							tv_yiqiang_number_add.setText(countYQ + "条");
							rl_others_number_add.setVisibility(View.VISIBLE);
							tv_others_number_add.setText(countQT + "条");
							ll_entrust_top.setVisibility(View.GONE);
							ll_entrust_nodata.setVisibility(View.GONE);
							rl_nodata.setVisibility(View.GONE);
							ll_error_weituo.setVisibility(View.GONE);
							lv_entrust.setVisibility(View.VISIBLE);
							lv_entrust.setAdapter(adapter);

							// A short page means the last page, so the footer is removed. A full
							// page keeps or adds the footer only while count exceeds PAGE_SIZE ×
							// currentPage; for example, if PAGE_SIZE were 20, count 45 on page 2
							// gives 45 > 40, so the footer stays.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_entrust.getFooterViewsCount() > 0) {
									lv_entrust.removeFooterView(footmore);
								}
								forFootmore.put("weituoxinxi", false);

							} else {
								if (lv_entrust.getFooterViewsCount() < 1
										&& count > AgentConstants.PAGE_SIZE * currentPage) {
									lv_entrust.addFooterView(footmore);
									forFootmore.put("weituoxinxi", true);
								} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
									lv_entrust.removeFooterView(footmore);
									forFootmore.put("weituoxinxi", false);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}

							// On page 1, list is replaced by the result's list and the adapter,
							// which reads the field, is notified again below. Later pages are
							// appended to the existing list.
							if (currentPage == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_entrust.getFooterViewsCount() > 0) {
										lv_entrust.removeFooterView(footmore);
									}
								} else {
									if (lv_entrust.getFooterViewsCount() < 1
											&& count > AgentConstants.PAGE_SIZE * currentPage) {
										lv_entrust.addFooterView(footmore);
									}
									forFootmore.put("weituoxinxi", true);
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								lv_entrust.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								list = (ArrayList<QiangPaiDelegate>) result.getList();
							} else if (currentPage > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list.addAll(result.getList());
							}
							adapter.notifyDataSetChanged();

							// Page 1 scrolls to the top. Later pages scroll to position
							// (currentPage − 1) × PAGE_SIZE + 1, counted before currentPage is
							// incremented.
							if (currentPage == 1) {
								lv_entrust.setSelection(0);
							} else {
								lv_entrust.setSelection((currentPage - 1)
										* AgentConstants.PAGE_SIZE + 1);
							}
							// The next load, from the footer or the error retry, asks for the
							// following page.
							currentPage++;
						} else if (count == 0) {
							ll_error_weituo.setVisibility(View.GONE);
							lv_entrust.setVisibility(View.GONE);
							ll_entrust_top.setVisibility(View.VISIBLE);
							ll_kuaishai.setVisibility(View.GONE);
							tv_entrust_number_nodata.setText("共有0套待抢房源");
							ll_entrust_nodata.setVisibility(View.VISIBLE);
							if (countYQ > 0) {
								tv_yiqiang_number.setText(countYQ + "条");
							} else {
								tv_yiqiang_number.setText(0 + "条");
							}
							if (countQT > 0) {
								tv_others_number.setText(countQT + "条");
							} else {
								tv_others_number.setText(0 + "条");
							}
							if (isSearch) {
								tv_nodata.setText("没有符合条件的房源");
							} else {
								tv_nodata.setText("暂无待抢房源");
							}
							rl_nodata.setVisibility(View.VISIBLE);
						}
						// Stores the current list object under the same key used in initData.
						records.put("weituoxinxi", list);

					} else {
						// Server-side failure: the server message is shown. The first page
						// switches to the error view; later pages keep the list and turn the
						// footer into a retry.
						Utils.toast(mContext, result.message);
						if (currentPage == 1) {
							ll_entrust_top.setVisibility(View.GONE);
							lv_entrust.setVisibility(View.GONE);
							rl_nodata.setVisibility(View.GONE);
							ll_error_weituo.setVisibility(View.VISIBLE);
						} else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				} else {
					// A null result comes from an exception in doInBackground or a null parse; it
					// is handled like a server failure, with a fixed network message.
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (currentPage == 1) {
						ll_entrust_top.setVisibility(View.GONE);
						lv_entrust.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.GONE);
						ll_error_weituo.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Only the footer row reacts. Clearing isFirst keeps the list visible during the load-more
	 * request, which uses the currentPage already advanced by the previous load.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// 点击底部“加载更多”时加载下一页
			if (footmore.equals(v)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				isFirst = false;
				new QiangPaiEntrustAsyncTask().execute();
			}
		}
	};

	/**
	 * Cached row views for EntrustManagementAdapter, stored in each row's tag.
	 */
	public class ViewHolder {// 优化ListView布局
		TextView tv_qiangpai_number;// 抢拍人数
		TextView tv_qianke_number;// 潜客数量
		TextView tv_qiangweituo;// 抢委托按钮
		ImageView btn_solvivo_renzheng;// 搜房认证
		ImageView iv_xing;// 房源质量星星
		Button btn_solvivo_shoujia;// 评估价
		/**
		 * Shown and hidden together with btn_solvivo_shoujia.
		 */
		Button btn_solvivo_shoujia2;
		RelativeLayout rl_fangyuan_zhiliang;// 房源评价
		TextView tv_projname;// 楼盘名
		TextView tv_quxianshangquan_area;// 区县商圈面积
		TextView tv_huxing_chaoxiang_louceng;// 户型朝向楼层
		TextView tv_pinggu_baifenbi;// 房源评估与卖价差百分比
		TextView tv_price;// 卖价
		TextView tv_fabu_time;// 发布时间
		TextView tv_fangyuanzhiliang;// 房源质量
	}

	/**
	 * Static; checked and cleared in onResume, where true resets every filter before the reload.
	 */
	public static boolean isLeft = false;

	/**
	 * Asks the server with PushMsgByDelegateInfo about one delegation and shows the status dialog
	 * only when the result status is "1".
	 */
	public class HouseStatusAsyncTask extends AsyncTask<Void, Void, HouseStatus> {
		/**
		 * Read when the task is created, so chat must be non-null at that point; both places that
		 * start the task check this first.
		 */
		private final String delegateId = chat.business_id;

		@Override
		protected HouseStatus doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PushMsgByDelegateInfo");
			map.put("city", mApp.getUserInfo().city);
			map.put("delegateid", delegateId);
			HouseStatus result;
			try {
				result = AgentApi.getBeanByPullXml(map, HouseStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseStatus result) {
			// A null result or any other status shows nothing.
			if (result != null) {
				if ("1".equals(result.status)) {
					showPhoneDialog(result);
				}
			}
			super.onPostExecute(result);
		}

	}

}
