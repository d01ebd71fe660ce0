/*
 * Shows the agent's customer list with paging, keyword search and four filter menus (demand,
 * property type, status, sort order). Every load runs CustomerInfosAsyncTask, which queries
 * CustomerDbManager with pageSize, the next page number, the four entries of the static flag array
 * and the keyword, then appends the rows to clientInfos and rebuilds the adapter in setData.
 * reloadData starts over from page 1, while scrolling to the last row calls loadData for the next
 * page until the list holds anyTotal rows. Filter picks arrive through
 * NMPopMenuViewOnSelectListener, which writes flag and loads again. While SynchService.synch is
 * false most taps are refused with a waiting dialog.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客户管理列表
 */
public class CustomerListActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoginUtils.LoginFinishListener {
	/**
	 * Static so the static showProcessDialog button handler can stop and start SynchService; it is
	 * reassigned on each onCreate.
	 */
	static Context mContext;
	private CustomerListAdapter adapter;
	private ArrayList<CustomerInfo> clientInfos;
	private CustomerDbManager dcm;
	private int _positon = -1;
	/**
	 * Rows requested per query; also the divisor used for totalPage.
	 */
	private int pageSize = 20;
	/**
	 * Number of the next page to fetch: reloadData and filter picks set it to 1, and each
	 * successful load adds one, so after two loads it is 3.
	 */
	private int page = 1;
	private int currentTotal = 0;
	/**
	 * Total customer count reported by the last query; scrolling loads more only while the adapter
	 * holds fewer rows than this.
	 */
	private int anyTotal = 0;
	/**
	 * Computed as anyTotal / pageSize + 1 in onPostExecute; with 45 customers and 20 per page it
	 * is 3, and with 40 it is also 3.
	 */
	private int totalPage = 0;
	private LinearLayout lv_seehouse_list, ll_hasCustomer;
	private View ll_noneCustomer;
	private ImageView iv_tu;
	private View loadingView;
	private boolean isLoading = false;
	private QueryResult<CustomerInfo> qr = null;
	private ListView list_client;
	private boolean isFirstAccess = true;
	/**
	 * When true, the next end-of-list load restarts from page 1 through reloadData instead of
	 * appending; reloadData clears it.
	 */
	private boolean isDelete = false;
	/**
	 * Set by onScroll when the last row is visible, and consumed by onScrollStateChanged when
	 * scrolling stops.
	 */
	Boolean isLastRow = false;
	Boolean isAdd = false;
	public static int screenWidth;
	private boolean keyBool = false;
	private String username = "";
	private String password = "";
	private CustomerInfo customerInfo; // 客户信息实体类
	private String fromMainLeft;
	private TextView tv_total_num, tv_loading, tv_none;// 共多少客户,正在加载,没有对应客户
	private TextView tv_header_middle, tv_header_right, tv_header_left;// 中间的布局,右边的布局,左边布局
	private EditText et_keyword;// 关键字搜索的EditText
	public static final String[] HIRE_TYPE = { "不限", "整租", "合租" };
	private InputMethodManager imm;
	RefershList refershListBroadcast;
	private LinearLayout ll_sift_top_bg;// 筛选条件的布局
	private RelativeLayout rl_search_and_add, rl_CATEGORY_bg, rl_TYPE_bg,
			rl_CLIENT_bg, rl_PAIXU_bg;// 搜索和添加的布局 四个筛选布局需求类型布局,类型布局,状态布局,排序布局
	private TextView tv_CATEGORY_bg, tv_CLIENT_bg, tv_PAIXU_bg, tv_TYPE_bg,
			tv_add;// 需求,类型, 状态,排序, 添加
	private ImageView iv_delete;// 搜索中的删除按钮
	private Button tv_cancel;// 搜索中的取消按钮
	private LinearLayout ll_total_num;// 共多少个客户
	/**
	 * Index just past the last visible row, taken from onScroll; setData passes lastItem - 1 to
	 * setSelection after rebuilding the adapter, so with rows 12 to 19 visible it is 20 and row 19
	 * is selected.
	 */
	int lastItem;
	public static String[] CATEGORY = new String[] { "不限", "求购", "求租", "出售",
			"出租" };
	public static String[] TYPE = new String[] { "不限", "住宅", "别墅", "写字楼",
			"商铺" };
	public static String[] CLIENT = new String[] { "不限", "有效", "暂缓", "成交",
			"无效" };
	public static String[] PAIXU = new String[] { "更新时间倒序", "录入时间倒序" };
	/**
	 * Current filter choice per menu: [0] indexes CATEGORY, [1] TYPE, [2] CLIENT and [3] PAIXU,
	 * with 0 meaning no filter or the first sort order. It is public static and outlives an
	 * instance, but onCreate resets it to zeros.
	 */
	public static int[] flag = new int[4];

	/**
	 * Loading dialog for first-page queries; onPreExecute creates it only while this is still
	 * null.
	 */
	Dialog mProcessDialog;

	// 四个筛选弹出框的选中项
	ArrayList<Integer> select1 = null, select2 = null, select3 = null,
			select4 = null;

	DisplayMetrics metric;
	/**
	 * Set by a successful login in loginResult; the next back key press then finishes this
	 * activity in onKeyDown and clears it again.
	 */
	public static boolean returnBol = false;
	/**
	 * Menu line (1 to 4) whose filter fragment is open, or 0 when none is; showFragmentMenu uses
	 * it to close the menu when the same heading is tapped again.
	 */
	private int currentLine = 0;
	private View refresh_pop;// 添加的布局
	private ListView lv_refresh_pop;
	private PopupWindow mPopView; // 弹出的pop对象

	LayoutInflater layoutInflater;

	private FragmentTransaction fragmentTransaction;// popfragmnet的布局

	private View header_bar; // 头布局
	private View ll_header_left, ll_header_right;
	private LinearLayout popFragment;// 弹出的布局
	private CustomerInfo currentcustomerinfo;
	private PopMenuFragment popMenuFragment = null;// 弹出的布局对象
	private int fromstate;
	private String form;
	public static boolean ref = false; // 为true时在onResume中刷新列表
	private String fromhome;

	private ImageView iv_sfbzf_intro;

	/**
	 * Order matters: initView must find the views before registerLister and setKS touch them, and
	 * initData must create dcm and clientInfos before reloadData queries the database. The refresh
	 * receiver is registered only when the isMainLeft extra is non-empty, and onDestroy
	 * unregisters it under the same test.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromhome = getIntent().getStringExtra("ishome");
		fromMainLeft = getIntent().getStringExtra("isMainLeft");
		setContentView(R.layout.customer_list_activity);
		StatusBarUtil.addTranslucentBar(this, true);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Filters start cleared on every creation, even though flag is static.
		flag = new int[4];
		// 初始化flag
		mContext = this;
		layoutInflater = LayoutInflater.from(mContext);
		getWindow().setSoftInputMode(19);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
		initData();
		if (!StringUtils.isNullOrEmpty(fromMainLeft)) {
			startRefreshBorad();
		}
		registerLister();
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-搜索-客户管理搜索页");
		getSharedPreferences("hint", Context.MODE_APPEND);
		setKS();
		reloadData();
		// ref is cleared because the list was just loaded, so onResume does not reload it a second
		// time.
		if (ref) {
			ref = false;
		}
	}

	/**
	 * 初始化本页面所需数据
	 */
	private void initData() {
		dcm = new CustomerDbManager(mContext);
		metric= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		isFirstAccess = true;
		if (clientInfos == null)
			clientInfos = new ArrayList<CustomerInfo>();
		// Each select list holds one entry, the chosen index, starting at 0; it is handed to
		// PopMenuFragment as that menu's current selection.
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
	}

	/**
	 * 通过对象findviewbyid 初始化view
	 */
	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		initHeaderView();
		lv_seehouse_list = (LinearLayout) findViewById(R.id.lv_seehouse_list);
		ll_sift_top_bg = (LinearLayout) findViewById(R.id.ll_sift_top_bg);
		rl_CATEGORY_bg = (RelativeLayout) findViewById(R.id.rl_CATEGORY_bg);
		rl_TYPE_bg = (RelativeLayout) findViewById(R.id.rl_TYPE_bg);
		rl_CLIENT_bg = (RelativeLayout) findViewById(R.id.rl_CLIENT_bg);
		rl_PAIXU_bg = (RelativeLayout) findViewById(R.id.rl_PAIXU_bg);
		rl_search_and_add = (RelativeLayout) findViewById(R.id.rl_search_and_add);
		tv_CATEGORY_bg = (TextView) findViewById(R.id.tv_CATEGORY_bg);
		tv_TYPE_bg = (TextView) findViewById(R.id.tv_TYPE_bg);
		tv_CLIENT_bg = (TextView) findViewById(R.id.tv_CLIENT_bg);
		tv_PAIXU_bg = (TextView) findViewById(R.id.tv_PAIXU_bg);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_cancel = (Button) findViewById(R.id.tv_cancel);
		ll_hasCustomer = (LinearLayout) findViewById(R.id.ll_hasCustomer);
		ll_noneCustomer = findViewById(R.id.ll_noneCustomer);
		list_client = (ListView) findViewById(R.id.list_client);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.loading_for_list, null);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		// The search box ignores touch focus until its click handler enters search mode, so the
		// first tap reaches onClick instead of opening the keyboard.
		et_keyword.setFocusableInTouchMode(false);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		ll_total_num = (LinearLayout) findViewById(R.id.ll_total_num);
		popFragment = (LinearLayout)findViewById(R.id.popFragment);
		// 更多选项的pop布局
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.custmer_refresh_pop, null);
		// 初始化
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);
		// Row order must match the position checks in the item listener set in registerLister: 0
		// adds a customer, 1 opens mass SMS, 2 opens backup settings.
		lv_refresh_pop.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item__customer, new String[] { "添加客户",
						"群发短信","备份设置" }));

		iv_tu = (ImageView) findViewById(R.id.iv_tu);
		tv_add = (TextView) findViewById(R.id.tv_add);
	}

	/**
	 * 初始化头部view
	 */
	private void initHeaderView() {
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_middle.setText("客户管理");
		// The right header text is hidden and the add icon is shown in its place; a click on
		// ll_header_right opens the options popup through switchset.
		tv_header_right.setVisibility(View.GONE);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		iv_sfbzf_intro.setImageResource(R.drawable.ic_add);
	}

	/**
	 * 注册各种监听器
	 */
	private void registerLister() {
		// 未登录或从首页进入时才响应头部点击
		if (!mApp.isLogin() || fromhome != null && "home".equals(fromhome)) {
			// Only in this case do the two header areas get this activity as their click listener.
			ll_header_left.setOnClickListener(this);
			ll_header_right.setOnClickListener(this);
		}
		iv_delete.setOnClickListener(this);
		list_client.setOnScrollListener(new MyOnScrollListener());

		// Shows the search bar when the finger drags down more than 50 pixels and hides it when it
		// drags up more than 50; y1 moves to y2 after each switch, so the next switch needs
		// another 50 pixels. A drag from y 300 to 360 shows the bar and sets y1 to 360. Returning
		// false leaves the touch to the list so it still scrolls.
		list_client.setOnTouchListener(new View.OnTouchListener() {
			float y1 = -1;

			float y2 = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y1 = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					y1 = -1;
					y2 = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// If no down event was recorded, the first move becomes the start point.
					if (y1 == -1) {
						y1 = event.getRawY();
					}
					y2 = event.getRawY();
					if (y2 - y1 > 50) {
						if (rl_search_and_add.getVisibility() != View.VISIBLE) {
							rl_search_and_add.setVisibility(View.VISIBLE);
						}
						y1 = y2;

					} else if (y2 - y1 < -50) {
						if (View.GONE != rl_search_and_add.getVisibility()) {
							rl_search_and_add.setVisibility(View.GONE);
						}
						y1 = y2;
					}
					break;
				}
				return false;
			}
		});

		rl_CATEGORY_bg.setOnClickListener(this);
		rl_TYPE_bg.setOnClickListener(this);
		rl_CLIENT_bg.setOnClickListener(this);
		rl_PAIXU_bg.setOnClickListener(this);
		popFragment.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		et_keyword.setOnClickListener(this);
		et_keyword.addTextChangedListener(new TextListener());

		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 设置跳转页面
			 * */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is closed before acting on any row.
				mPopView.dismiss();
				if (position == 0) {

					// 如果正在同步，则显示弹阔
					if (SynchService.synch == false) {
						showProcessDialog(mContext, "正在同步中，请稍后操作", null);
					} else {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
								+ "-A-客户管理列表页", "点击", "添加");
						Intent intent = new Intent();
						int fromstate = 0;
						intent.putExtra("fromstate", fromstate);
						intent.setClass(CustomerListActivity.this,
								CustomerAddOrUpdateActivity.class);
						startActivityForResult(intent, 100);
					}
				} else if (position == 1) {
					// 群发短信
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-客户管理列表页", "点击", "群发设置");
					Intent intent = new Intent();
					// The current search keyword, if any, is passed on so the mass-message list
					// can start from it.
					if (et_keyword.getText() != null
							&& !StringUtils.isNullOrEmpty(et_keyword.getText()
									.toString())) {
						intent.putExtra("keyword", et_keyword.getText()
								.toString());
					}
					intent.setClass(CustomerListActivity.this,
							AllMessageCustomerListActivity.class);
					startActivity(intent);

				} else {
					// 客户备份
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-客户管理列表页", "点击", "备份");
					Intent intent = new Intent();
					intent.setClass(CustomerListActivity.this,
							CustomerSetActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the options popup if it was left open when another screen was started from it.
		if (mPopView != null && mPopView.isShowing())
			mPopView.dismiss();

		// Another screen sets the static ref to ask for a fresh list; headings are refreshed and
		// page 1 is reloaded once, then the flag is cleared.
		if (ref) {
			setKS();
			reloadData();
			ref = false;
		}
	}

	/**
	 * 填充 四个筛选条件的真实标头
	 */
	private void setKS() {
		// A heading shows the chosen name when its flag is non-zero and the generic label
		// otherwise, so flag[1] = 2 shows TYPE[2]; the sort heading always reads 排序 whatever
		// flag[3] holds.
		if (flag[0] != 0)
			tv_CATEGORY_bg.setText(CATEGORY[flag[0]]);
		else
			tv_CATEGORY_bg.setText("需求");
		if (flag[1] != 0)
			tv_TYPE_bg.setText(TYPE[flag[1]]);
		else
			tv_TYPE_bg.setText("类型");
		if (flag[2] != 0)
			tv_CLIENT_bg.setText(CLIENT[flag[2]]);
		else
			tv_CLIENT_bg.setText("状态");
		tv_PAIXU_bg.setText("排序");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version
				+ "-A-列表-客户管理列表页");
	}

	/**
	 * Handles taps from the header, search bar, filter headings and the per-row phone, message and
	 * chat icons, whose tag is the row's CustomerInfo. While SynchService.synch is false, every
	 * tap except on ll_header_left or the id ll_header_right2 only shows the waiting dialog.
	 */
	@Override
	public void onClick(View v) {
		// 如果正在同步，则显示弹阔
		if ( !SynchService.synch 
				&& v.getId() != R.id.ll_header_left && v.getId() != R.id.ll_header_right2) {
			showProcessDialog(mContext, "正在同步中，请稍后操作", null);
		} else
			switch (v.getId()) {
			case R.id.tv_cancel:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-客户管理列表页", "点击", "添加");
				// Leaves search mode: the filter bar and total return and the keyboard closes. A
				// non-empty keyword keeps this button, then labelled 搜索 by TextListener, and the
				// list reloads with it; an empty keyword also hides the button.
				ll_sift_top_bg.setVisibility(View.VISIBLE);
				ll_total_num.setVisibility(View.VISIBLE);
				et_keyword.clearFocus();
				et_keyword.setFocusableInTouchMode(false);
				Utils.hideSoftKeyBoard(CustomerListActivity.this);
				if (et_keyword.getText() != null
						&& !StringUtils.isNullOrEmpty(et_keyword.getText()
								.toString())) {
					reloadData();
				} else {
					tv_cancel.setVisibility(View.GONE);
					reloadData();
				}
				break;
			case R.id.iv_phone:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-客户管理列表页", "点击", "拨打电话");
				// The tag is set in getView; a null phone becomes an empty string and the dialog
				// reports that there is nothing to dial.
				CustomerInfo comPhone = (CustomerInfo) v.getTag();
				String pnum = "";
				if (comPhone.phone == null) {
					pnum = "";
				} else {
					pnum = comPhone.phone;
				}
				if (StringUtils.isNullOrEmpty(pnum)) {
					phoneDialog("电话号码为空，不能拨打");
					break;
				} else {
					phoneDialog(pnum);
				}
				break;
			case R.id.et_keyword:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-客户管理列表页", "点击", "搜索");
				// Enters search mode: any filter menu closes, the box becomes focusable and gets
				// the keyboard, and the list, filter bar and total are hidden until setData shows
				// them again after a load.
				dismissPopFragment();
				popFragment.setVisibility(View.GONE);
				et_keyword.setFocusableInTouchMode(true);
				et_keyword.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_keyword); // 弹出键盘
				tv_cancel.setVisibility(View.VISIBLE);
				ll_sift_top_bg.setVisibility(View.GONE);
				ll_total_num.setVisibility(View.GONE);
				list_client.setVisibility(View.GONE);
				break;
			case R.id.iv_delete:
				// Only clears the text; TextListener then relabels the button 取消 and hides this
				// icon, and no reload happens here.
				et_keyword.setText("");
				Utils.showSoftKeyBroad(mContext, et_keyword); // 弹出键盘
				break;
			case R.id.popFragment:
				// Tapping the area around an open filter menu closes it and reloads page 1 with
				// the current filters.
				dismissPopFragment();
				reloadData();
				break;
			case R.id.rl_CATEGORY_bg:
				// Each heading opens its own menu; the title string picks the select list and menu
				// line in showDialog.
				showDialog(CATEGORY, flag[0], "需求");
				break;
			case R.id.rl_TYPE_bg:
				showDialog(TYPE, flag[1], "类型");
				break;
			case R.id.rl_CLIENT_bg:
				showDialog(CLIENT, flag[2], "状态");
				break;
			case R.id.rl_PAIXU_bg:
				showDialog(PAIXU, flag[3], "排序");
				break;
			case R.id.ll_header_left:
				dismissPopFragment();
				finish();
				break;
			case R.id.ll_header_right:
				// Both the popup and any filter menu are closed before the options popup is
				// toggled.
				if (mPopView != null && mPopView.isShowing())
					mPopView.dismiss();
				popFragment.setVisibility(View.GONE);
				dismissPopFragment();
				switchset();
				break;
			case R.id.iv_message:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-客户管理列表页", "点击", "发送短信");
				CustomerInfo cisend = (CustomerInfo) v.getTag();
				String pnum2 = "";
				if (cisend.phone == null) {
					pnum2 = "";
				} else {
					pnum2 = cisend.phone;
				}
				// Opens the messaging app addressed to the customer's number with an empty body.
				if (pnum2 != null && !"".equals(pnum2)) {
					Uri uri = Uri.parse("smsto:" + pnum2);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					startActivity(it);
				} else
					Toast.makeText(CustomerListActivity.this, "拨打出错",
							Toast.LENGTH_LONG).show();
				break;
			case R.id.iv_chat:
				// fromstate and form are kept in fields so loginResult can open the same chat
				// after a login started here.
				currentcustomerinfo = null;
				currentcustomerinfo = (CustomerInfo) v.getTag();
				fromstate = currentcustomerinfo.fromstate;
				form = currentcustomerinfo.form;
				if (mApp.isLogin()) {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-客户管理列表页", "点击", "聊天");
					Intent intents = new Intent(this, ChatActivity.class);
					intents.putExtra("fromstate", fromstate);
					intents.putExtra("form", form);
					startActivity(intents);
				} else {
					// 未登录，先弹出登录框
					View dialogview = LayoutInflater.from(mContext).inflate(
							R.layout.dialog_login_input, null);
					final EditText et_username = (EditText) dialogview
							.findViewById(R.id.et_username);
					final EditText et_password = (EditText) dialogview
							.findViewById(R.id.et_password);
					// The login dialog's back key dismisses it and also closes this activity. The
					// button labelled 取消 is the positive one and 登录 the negative one; login needs
					// both fields non-empty, and its outcome arrives in loginResult.
					new AlertDialog.Builder(mContext)
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									boolean keyBool = false;
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										finish();
										keyBool = true;
									}
									return keyBool;
								}
							}).setTitle("请先登录搜房帮账号").setView(dialogview)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("登录",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (StringUtils
													.isNullOrEmpty(et_username
															.getText()
															.toString())
													|| StringUtils
															.isNullOrEmpty(et_password
																	.getText()
																	.toString())) {
												Utils.toast(mContext,
														"用户名或密码不能为空");
											} else {
												dialog.dismiss();
												password = et_password
														.getText().toString()
														.trim();
												username = et_username
														.getText().toString()
														.trim();
												// The trimmed credentials stay in fields because
												// loginResult hands them to the app's login state.
												LoginUtils loginUtils = new LoginUtils(
														CustomerListActivity.this,
														username, password, "4",
														"0");
												loginUtils.login();
											}
										}
									}).show();
				}
				break;
			case R.id.bt_search:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-客户管理列表页", "点击", "搜索");
				// The keyboard is hidden before reloading with the typed keyword.
				if (imm.isActive())
					imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
				reloadData();
				break;
			}
	}
    /**
	 * 弹出更多选项的pop
	 */
	public void switchset() {
		showPop();
		
	}
	/**
	 * 执行reload reload操作 reload 分为点击搜索和更多的reload reload的title 为排序 条件为0
	 */
	private void reloadData() {
		// Resets paging and empties the shared list before loading; the adapter is notified first
		// so old rows vanish at once instead of staying until the async query returns. The total
		// reads 共0个客户 until setData writes the new count.
		page = 1;
		totalPage = 0;
		tv_total_num.setText("共0个客户");
		clientInfos.clear();
		isDelete = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	private void loadData() {
		// A new task per load, because an AsyncTask instance can run only once; the page field
		// decides which slice it fetches.
		new CustomerInfosAsyncTask().execute();
	}
	/**
	 * 异步填充
	 */
	private final class CustomerInfosAsyncTask extends
			AsyncTask<Void, Void, QueryResult<CustomerInfo>> {
		/**
		 * Runs the database query off the main thread and merges the result on the main thread.
		 * Only page 1 loads show the blocking dialog, so pages fetched while scrolling load
		 * silently.
		 */
		private Exception mException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// isFinishing keeps a dialog from being shown for an activity that is closing.
			if (page == 1 && mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (page == 1 && mProcessDialog != null
					&& !mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		/**
		 * Reads flag, page and the keyword on the worker thread at the moment it runs. The type
		 * filter is passed as its TYPE name while the other three filters go as indices. Any
		 * exception is stored and null returned, which onPostExecute shows as the empty state.
		 */
		@Override
		protected QueryResult<CustomerInfo> doInBackground(Void... params) {
			try {
				// CATEGORY {"不限", "求购", "求租", "出售", "出租" };
				// TYPE { "不限", "住宅", "别墅", "写字楼", "商铺" }
				// CLIENT { "不限", "有效", "暂缓", "成交", "无效" }
				// 此处flag[0]:CATEGORY[flag[0]],
				// 加入TYPE[flag[1]],
				// flag[2]CLIENT[flag[2]],
				return dcm.getCustomerInfosAllSelect(pageSize, page,
						flag[0], TYPE[flag[1]], flag[2], flag[3], et_keyword
								.getText().toString());
			} catch (Exception e) {
				mException = e;
				return null;
			}

		}

		@Override
		protected void onPostExecute(QueryResult<CustomerInfo> result) {
			super.onPostExecute(result);
			if (page == 1 && mProcessDialog != null
					&& mProcessDialog.isShowing() && !isFinishing()) {
				// dismiss can throw if the window is already gone, so that failure is ignored.
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {

				}
			}
			if (!isCancelled()) {
				// Appends rather than replaces, so the list grows page by page; reloadData clears
				// it beforehand for a fresh query. A missing count counts as 0. After 20 rows from
				// page 1 with a count of 45, page becomes 2.
				if (result != null && result.getList() != null) {
					List<CustomerInfo> list = new ArrayList<CustomerInfo>();
					list = result.getList();
					clientInfos.addAll(list);
					anyTotal = Integer.parseInt(result.getAllcount() == null ? "0"
							: result.getAllcount());
					// With anyTotal 45 and pageSize 20 this is 45 / 20 + 1 = 3.
					totalPage = anyTotal / pageSize + 1;
					page++;
					setData();
				} else {
					// A failed query or a null list shows the add-customer prompt and hides the
					// search bar, filters and total.
					ll_noneCustomer.setVisibility(View.VISIBLE);
					ll_hasCustomer.setVisibility(View.VISIBLE);
					rl_search_and_add.setVisibility(View.GONE);
					ll_sift_top_bg.setVisibility(View.GONE);
					ll_total_num.setVisibility(View.GONE);
					popFragment.setVisibility(View.GONE);
					iv_tu.setVisibility(View.VISIBLE);
					SpannableString ss = new SpannableString(
							"你还没有添加客户信息\n想及时掌握客户动态，点击添加客户按钮!");
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.rgb(255, 128, 0));
					// Characters 23 to 26, the words 添加客户, are coloured orange.
					ss.setSpan(span, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_add.setText(ss);
				}
				// Focus leaves the search box so the next tap on it goes through onClick again.
				et_keyword.clearFocus();
				et_keyword.setFocusableInTouchMode(false);
			}
		}
	}
	/**
	 * 填充填充的数据
	 */
	private void setData() {
		// The adapter is rebuilt on every load over the same clientInfos list, and the list is
		// then positioned at lastItem - 1.
		adapter = new CustomerListAdapter(this, clientInfos);
		list_client.setAdapter(adapter);
		tv_total_num.setText("共" + anyTotal + "个客户");
		popFragment.setVisibility(View.GONE);
		if (clientInfos != null && clientInfos.size() >= 1) {
			list_client.invalidate();
			ll_hasCustomer.setVisibility(View.VISIBLE);
			ll_sift_top_bg.setVisibility(View.VISIBLE);
			ll_total_num.setVisibility(View.VISIBLE);
			rl_search_and_add.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			ll_noneCustomer.setVisibility(View.GONE);
			list_client.setVisibility(View.VISIBLE);
			iv_tu.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			list_client.setSelection(lastItem - 1);
		} else {
			// No rows and no filter or keyword means the agent has no customers at all, so the add
			// prompt is shown; otherwise the filter bar stays visible with a no-match message so
			// the conditions can be changed.
			if (flag[0] == 0 && flag[1] == 0 && flag[2] == 0 && flag[3] == 0
					&& StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
				ll_noneCustomer.setVisibility(View.VISIBLE);
				ll_hasCustomer.setVisibility(View.VISIBLE);
				rl_search_and_add.setVisibility(View.GONE);
				ll_sift_top_bg.setVisibility(View.GONE);
				ll_total_num.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				iv_tu.setVisibility(View.VISIBLE);
				SpannableString ss = new SpannableString(
						"你还没有添加客户信息\n想及时掌握客户动态，点击添加客户按钮!");
				ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(
						255, 128, 0));
				ss.setSpan(span, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_add.setText(ss);
			} else {
				ll_noneCustomer.setVisibility(View.GONE);
				ll_hasCustomer.setVisibility(View.VISIBLE);
				ll_sift_top_bg.setVisibility(View.VISIBLE);
				tv_none.setVisibility(View.VISIBLE);
				tv_none.setText("没有符合条件的客户\n您可以更改搜索条件试试");
				iv_tu.setVisibility(View.GONE);
			}
		}
		isLoading = false;
	}

	/**
	 * Binds each CustomerInfo to a row; it holds the activity's own clientInfos list, so changes
	 * made by reloadData and onPostExecute show after notifyDataSetChanged.
	 */
	class CustomerListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CustomerInfo> list;

		public CustomerListAdapter(Context context,
				ArrayList<CustomerInfo> list) {
			this.context = context;
			this.list = list;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final Holder holder;
			// A row view is inflated only when none is recycled, and its children are cached in a
			// Holder stored as the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_list_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.iv_message = (ImageView) convertView
						.findViewById(R.id.iv_message);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.iv_phone);
				holder.iv_chat = (ImageView) convertView
						.findViewById(R.id.iv_chat);
				holder.tv_home_category = (TextView) convertView
						.findViewById(R.id.tv_home_category);
				holder.tv_district_item = (TextView) convertView
						.findViewById(R.id.tv_district_item);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final CustomerInfo ci = list.get(position);
			// The row click listener, icon listeners and tags are set on every bind, because a
			// recycled row may now show another customer and onClick reads the customer from the
			// icon's tag.
			handle(convertView, holder, ci, position);
			// 设置监听
			((ImageView) (holder.iv_message)).setOnClickListener(CustomerListActivity.this);
			((ImageView) (holder.iv_phone)).setOnClickListener(CustomerListActivity.this);
			((ImageView) (holder.iv_chat)).setOnClickListener(CustomerListActivity.this);
			// 设置tag
			((ImageView) (holder.iv_message)).setTag(ci);
			((ImageView) (holder.iv_phone)).setTag(ci);
			((ImageView) (holder.iv_chat)).setTag(ci);
			if (!StringUtils.isNullOrEmpty(ci.name))
				holder.tv_name.setText(ci.name);
			// The headline joins the CATEGORY name for infoType with the purpose text.
			holder.tv_phone
					.setText(CATEGORY[ci.infoType] + ci.purpose);
			StringBuilder sbci = new StringBuilder();
			String wenhao = " ";
			// The chat icon appears only when fromstate is 1 and form is non-empty.
			if (ci.fromstate == 1) {
				if (StringUtils.isNullOrEmpty(ci.form)) {
					holder.iv_chat.setVisibility(View.GONE);
				} else {
					holder.iv_chat.setVisibility(View.VISIBLE);
				}
			} else {
				holder.iv_chat.setVisibility(View.GONE);
			}
			// Rooms and halls are skipped for shop and office purposes; 3 rooms and 2 halls give
			// 3室2厅 followed by a space.
			if (!ci.purpose.contains("商铺") && !ci.purpose.contains("写字楼")) {
				if (ci.roomNum > 0) {
					sbci.append(ci.roomNum + "室");
				}
				if (ci.hallNum > 0) {
					sbci.append(ci.hallNum + "厅");
				}
				if (!StringUtils.isNullOrEmpty(sbci.toString())) {
					sbci.append(wenhao);
				}
			}

			// A price range other than empty, - or 0-0 wins; otherwise only a whole-number price
			// is shown, without its .0, so 150.0 gives 150 plus priceType, while 150.5 and 0.0 add
			// nothing.
			if (ci.priceRange != null && !"".equals(ci.priceRange)
					&& !"-".equals(ci.priceRange)
					&& !"0-0".equals(ci.priceRange)) {
				sbci.append(ci.priceRange + ci.priceType);
				sbci.append(wenhao);
			} else {
				String price = String.valueOf(ci.price);
				if (!StringUtils.isNullOrEmpty(price) && !"0.0".equals(price)
						&& price.endsWith(".0") && !"0.0".equals(price)) {
					sbci.append(price.substring(0, price.indexOf(".")) + ci.priceType);
					sbci.append(wenhao);
				}
			}

			// Buyers and renters (infoType 1 or 2) show their area range; other types show their
			// single area, 89.0 as 89平 and 89.5 as 89.5平.
			if (ci.infoType == 1 || ci.infoType == 2) {// 求购，求租
				if (ci.areaRange != null && !"".equals(ci.areaRange)
						&& !"-".equals(ci.areaRange)
						&& !"0".equals(ci.areaRange)
						&& !"0.0".equals(ci.areaRange)
						&& !"0-0".equals(ci.areaRange)) {
					sbci.append(ci.areaRange + "平");
				}
			} else {// 出售，出租
				String area = String.valueOf(ci.area);
				if (!StringUtils.isNullOrEmpty(area) && !"0.0".equals(area)
						&& !"0".equals(area)) {
					if (area.endsWith(".0")) {
						sbci.append((area.substring(0, area.indexOf("."))) + "平");
					} else {
						sbci.append(area + "平");
					}
				}
			}

			// The trailing space is trimmed for the length test; if the trimmed text exceeds 20
			// characters, the first 20 characters of the summary plus .... are shown.
			String sbc = sbci.toString();
			if (sbc.endsWith(" ")) {
				sbc = sbc.substring(0, sbc.lastIndexOf(" "));
			}
			if (sbc.length() > 20)
				holder.tv_home_category.setText(sbci.toString()
						.substring(0, 20) + "....");
			else
				holder.tv_home_category.setText(sbci.toString());
			StringBuilder sbdac = new StringBuilder();
			// Location reads district-comarea, leaving out parts that are empty, the text null or
			// 不限; when both are 不限 the city is shown instead. District A with comarea B gives A-B,
			// and an empty result hides the line.
			if (!"".equals(ci.district) && ci.district != null
					&& !"null".equalsIgnoreCase(ci.district)) {
				if (!"不限".equals(ci.district))
					sbdac.append(ci.district);
				if (!StringUtils.isNullOrEmpty(ci.comarea)
						&& !"null".equalsIgnoreCase(ci.comarea)
						&& !"不限".equals(ci.comarea)) {
					sbdac.append("-").append(ci.comarea);
				}
				if ("不限".equals(ci.district) && "不限".equals(ci.comarea)
						&& !StringUtils.isNullOrEmpty(ci.infoCity))
					sbdac.append(ci.infoCity);
			} else {
				if (!"".equals(ci.comarea) && ci.comarea != null
						&& !"null".equalsIgnoreCase(ci.comarea)) {
					sbdac.append(ci.comarea);
				}
			}

			if (!StringUtils.isNullOrEmpty(sbdac.toString())) {
				holder.tv_district_item.setVisibility(View.VISIBLE);
				holder.tv_district_item.setText(sbdac.toString());
			} else {
				holder.tv_district_item.setVisibility(View.GONE);
			}
			// modifyDate is shown as month-day hour:minute after the [更新] label.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			String dateStr = format.format(ci.modifyDate);
			holder.tv_date.setText("[更新] " + dateStr);
			return convertView;
		}

		/**
		 * A row tap opens the customer detail screen with the clientId under the key position,
		 * plus fromstate and form, unless SynchService.synch is false, which shows the waiting
		 * dialog instead.
		 */
		private void handle(View convertView, Holder holder,
				final CustomerInfo customerInfo, final int position) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SynchService.synch == false) {
						showProcessDialog(mContext, "正在同步中，请稍后操作", null);
					} else {
						Intent intent = new Intent();
						String clientId = customerInfo.clientId;
						intent.putExtra("position", clientId);
						intent.putExtra("fromstate",
								customerInfo.fromstate);
						intent.putExtra("form", customerInfo.form);
						intent.setClass(CustomerListActivity.this,
								CustomerDetailActivity.class);
						startActivity(intent);
					}
				}
			});

		}

		/**
		 * Cached child views of one list row.
		 */
		class Holder {
			TextView tv_name;
			TextView tv_phone;
			ImageView iv_message;
			ImageView iv_phone;
			ImageView iv_chat;
			TextView tv_hire_category;
			TextView tv_home_category;
			public View ll_pop;
			TextView tv_district_item;
			TextView tv_date;
		}
	}

	private void customerToLinshi(CustomerInfo customer) {
	}

	/**
	 * 获取ProcessDialog实列，已经对其进行了初始化
	 * 
	 * @param context
	 *            the Context
	 * @param msg
	 *            the message
	 * @return the dialog
	 */
	public static Dialog showProcessDialog(final Context context,
			String msg, final String synch) {
		// Builds the dialog by hand: the process_dialog layout on top and a row holding a 确定
		// button below, plus 取消 only when synch is synch_fail. The loading indicator is made
		// visible and msg shown. 确定 restarts SynchService through the static mContext when synch
		// is synch_fail, then closes the dialog; the dialog is shown before it is returned.
		final Dialog customDialog = new Dialog(context,
				R.style.Theme_Light_ProcessDialog_Blue);
		LinearLayout progressLayout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.process_dialog, null);
		LinearLayout lldialog = new LinearLayout(context);
		LinearLayout dialogbutton = new LinearLayout(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.process_layout_root);
		Button button1 = new Button(context);
		Button button2 = new Button(context);
		button1.setText("确定");
		button1.setLayoutParams(params1);
		button2.setText("取消");
		button2.setLayoutParams(params1);
		lldialog.setOrientation(LinearLayout.VERTICAL);
		dialogbutton.setOrientation(LinearLayout.HORIZONTAL);
		lldialog.addView(progressLayout);
		lldialog.addView(dialogbutton);
		dialogbutton.addView(button1);
		if ("synch_fail".equals(synch)) {
			dialogbutton.addView(button2);
		}
		customDialog.setContentView(lldialog);
		customDialog.findViewById(R.id.piv_loading_process).setVisibility(
				View.VISIBLE);
		TextView messageView = (TextView) customDialog
				.findViewById(R.id.tv_process);
		messageView.setText(msg);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("synch_fail".equals(synch)) {
					// 同步失败时重启同步服务
					mContext.stopService(new Intent(mContext, SynchService.class));
					mContext.startService(new Intent(mContext, SynchService.class));
				}
				customDialog.dismiss();
			}
		});
		customDialog.show();
		return customDialog;

	}
	/**
	 * 提示是否需要拨打电话
	 * @param phonenumber
	 */
	private void phoneDialog(final String phonenumber) {
		// A message starting with 电话号码 is the empty-number notice from onClick and gets only a 确定
		// button; any other text is a number offered for dialing.
		if (phonenumber.startsWith("电话号码")) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(phonenumber)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(phonenumber)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_DIAL fills in the dialer with tel: plus the number without
							// placing the call.
							Intent it = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phonenumber));
							startActivity(it);
						}
					}).show();
		}
	}
	/**
	 * 显示Dialog
	 * @param content 
	 * 			内容的显示
	 * @param flags
	 * 			选中状态的设置
	 * @param title
	 * 			弹出布局的标题
	 */
	private void showDialog(final String[] content, int flags, final String title) {
		final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		MenuItem ad;
		for (int i = 0; i < content.length; i++) {
			ad = new MenuItem();
			ad.setName(content[i]);
			menuItems.add(ad);
		}
		final SparseArray<Integer> backgrounds = new SparseArray<Integer>();

		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);
		popFragment.setVisibility(View.VISIBLE);
		if ("需求".equals(title)) {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
					+ "-A-客户管理列表页", "点击", "需求");
			showFragmentMenu(menuItems, 1,
				backgrounds, title, select1, 1);
		} else if ("类型".equals(title)) {
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
				+ "-A-客户管理列表页", "点击", "类型");
			showFragmentMenu(menuItems, 1,
				backgrounds, title, select2, 2);
		} else if ("状态".equals(title)) {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
					+ "-A-客户管理列表页", "点击", "客源");
			showFragmentMenu(menuItems, 1,
				backgrounds, title, select3, 3);
		} else {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
					+ "-A-客户管理列表页", "点击", "排序");
			showFragmentMenu(menuItems, 1,
				backgrounds, title, select4, 4);
		}
	}
	/**
	 *  弹出更多选项的pop显示
	 */
	public void handleHeaderEventRight1() {
		dismissPopFragment();
		popFragment.setVisibility(View.GONE);
		showPopNew();
	}
	/**
	 * 展示添加的pop
	 */
	public void showPopNew(){
		// Acts as a toggle: with no popup it creates one and drops it below ll_header_right,
		// shifted by half the screen width minus the popup view's width; an open popup is
		// dismissed and dropped; a closed one is replaced by a new popup that is not
		// outside-touchable, shifted by half the screen width.
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right,
					screenWidth / 2 - refresh_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
			mPopView.update();
		}
	}
	/**
	 * 展示更多选项的pop
	 */
	public void showPop(){
		// Same toggle as showPopNew, but the popup sits directly below ll_header_right with no
		// offset.
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right,
					0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, 0, 0);
			mPopView.update();
		}
	}
	/**
	 * Any key first closes the filter menu; back after a login made here finishes the activity,
	 * and the key still goes on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		popFragment.setVisibility(View.GONE);
		dismissPopFragment();
		if (keyCode == KeyEvent.KEYCODE_BACK && returnBol) {
			returnBol = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	// 筛选弹出菜单的选择监听
	class NMPopMenuViewOnSelectListener implements
			PopMenuViewOnSelectListener {

		@Override
		public void getValue(ArrayList allName, String title, int line) {
			// The list is emptied and the adapter notified first; page is reset here because
			// loadData, unlike reloadData, does not reset it.
			clientInfos.removeAll(clientInfos);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			page = 1;
			dismissPopFragment();
			String allnames = (String) allName.get(0);
			switch (line) {
			case 1:
				flag[0] = Arrays.asList(CATEGORY)
						.indexOf(allnames);
				select1.set(0, flag[0]);
				break;
			case 2:
				flag[1] = Arrays.asList(TYPE).indexOf(
						allnames);
				select2.add(0, flag[1]);
				break;
			case 3:
				flag[2] = Arrays.asList(CLIENT)
						.indexOf(allnames);
				select3.add(0, flag[2]);
				break;
			case 4:
				flag[3] = Arrays.asList(PAIXU).indexOf(
						allnames);
				select4.add(0, flag[3]);
				break;
			}
			setKS();
			loadData();

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line,
				String selectName) {
		}

	}
	/**
	 * 显示fragment的pop布局
	 * @param menuItems 	
	 * 					显示的内容
	 * @param num 
	 * 					传给PopMenuFragment的参数
	 * @param backgrounds 
	 * 					背景色
	 * @param title 
	 * 					title名称
	 * @param popSelects
	 * 					选中状态
	 * @param line 
	 * 					fragment所显示页面的位置
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num,SparseArray<Integer> backgrounds,
			String title,ArrayList<Integer> popSelects,int line) {
		// Tapping the heading whose menu is open closes it. Otherwise any current fragment is
		// removed and a new PopMenuFragment gets the items, selection and a fresh select listener,
		// replacing the popFragment container's content in one animated transaction.
		// commitAllowingStateLoss lets the commit go through after state was saved, and exceptions
		// in the transaction are ignored.
		if(currentLine == line){
			dismissPopFragment();
			popFragment.setVisibility(View.GONE);
		}else{
			currentLine = line;
			try{
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
			if (popMenuFragment == null){
				popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title,
							line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
				popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment=null;
				popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds, title,
							line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
				popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
			
			}
			}catch(Exception e){}
		}
				
	}
	/**
	 * 消除fragment
	 */
	public void dismissPopFragment() {
		// Removing the fragment also resets currentLine, so the next heading tap opens a menu even
		// if it is the same heading.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			currentLine = 0;
			popMenuFragment=null;
		}
	}

	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when the last row was reached, scrolling has stopped and fewer than
			// anyTotal rows are held; with 20 of 45 shown this fetches page 2. isLastRow is
			// cleared so the next page needs another scroll to the end.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& adapter.getCount() < anyTotal) {
				isLoading = true;
				if (isDelete) {
					reloadData();
				} else {
					loadData();
				}
				isLastRow = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// lastItem is one past the last visible row; isLastRow is set when it equals the row
			// count and the list is not empty.
			lastItem = firstVisibleItem + visibleItemCount;
			int totalrows = totalItemCount / pageSize;
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The filter menu and loading dialog are closed when the activity pauses; runtime errors
		// from dismissing them are ignored.
		try {
			dismissPopFragment();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		} catch (RuntimeException e) {

		}
	}

	/**
	 * Forwards a dialog button message to the DialogInterface.OnClickListener carried in msg.obj,
	 * passing the stored dialog and the button code from msg.what.
	 */
	class ButtonHandler extends Handler {

		private DialogInterface mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertDialog.BUTTON1:
			case AlertDialog.BUTTON2:
			case AlertDialog.BUTTON3:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog,
						msg.what);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered under the same isMainLeft test that registered it in
		// onCreate, since unregistering a receiver that was never registered throws.
		dismissPopFragment();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (!StringUtils.isNullOrEmpty(fromMainLeft)) {
			unregisterReceiver(refershListBroadcast);
		}
	}

	private void startRefreshBorad() {
		// Listens for the refresh action on mContext, which is this activity.
		refershListBroadcast = new RefershList();
		IntentFilter intentFilter = new IntentFilter(
				"com.solvivo.agent.activity.customerlistactivity");
		mContext.registerReceiver(refershListBroadcast, intentFilter);
	}

	private class RefershList extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the search text and all four filters to their defaults, refreshes the
			// headings and reloads page 1; any exception is ignored.
			try {
				et_keyword.setText("");
				tv_cancel.setVisibility(View.GONE);
				select1 = new ArrayList<Integer>();
				select1.add(0, 0);
				select2 = new ArrayList<Integer>();
				select2.add(0, 0);
				select3 = new ArrayList<Integer>();
				select3.add(0, 0);
				select4 = new ArrayList<Integer>();
				select4.add(0, 0);
				flag[0]=0;
				flag[1]=0;
				flag[2]=0;
				flag[3]=0;
				setKS();
				reloadData();
			} catch (Exception e) {

			}
		}

	}
	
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
			// With text the cancel button reads 搜索 and the clear icon shows; with none it reads 取消
			// and the icon hides.
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				tv_cancel.setText("搜索");
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				tv_cancel.setText("取消");
				iv_delete.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 登录方法的回调函数
	 * 
	 * @param result
	 */
	@Override
	public void loginResult(UserInfo result) {
		// Null means no response; a result other than 100 shows the server message, and usertype 2
		// accounts are refused. On success the credentials and ids are saved, returnBol makes the
		// next back press finish this activity, and the chat screen opens with the fromstate and
		// form saved when the chat icon was tapped.
		if (result == null) {
			Utils.toast(mContext, "网络连接超时，请稍后再试！");
		} else if (!"100".equals(result.result)) {
			Utils.toast(mContext, result.message);
		} else if ("2".equals(result.usertype)) {
			Utils.toast(mContext, "用户名为企管账户不能登录！");
		} else {
			result.nomd5password = password;
			// 登录成功后，保存一些信息
			mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
			mApp.loginMainApp(username, password, result.photourl, result);
			Utils.toast(mContext, "登录成功");
			customerToLinshi(currentcustomerinfo);
			returnBol = true;
			startActivity(new Intent(this, ChatActivity.class)
					.putExtra("fromstate", fromstate).putExtra("form", form));
		}
	}
}
