/*
 * Shows a paged list of viewing appointments ("带看日程"), which can be filtered by order status,
 * viewing time, assigned saler and a search key. Filter changes, returns from other screens and
 * footer taps all reset or advance currentPage and then run DaikanListAsync. That task sends the
 * filter fields as request parameters and either replaces the list or appends to it. The filter
 * menus are a single PopMenuFragment that is swapped in and out, with currentLine recording which
 * menu is open. The "ishome" extra picks the mode: "kaoqin" locks the status and saler filters to
 * the current user, and tapping an item's phone control returns that item as the result.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_DaikanListAdapter;
import com.solvivo.agent.entity.DaikancalendarItem;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.DateUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EB_Sale_DaiKanListActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener,
		EB_Sale_DaikanListAdapter.PhoneCallBack {
	/**
	 * Header bar controls; the title bar is made visible only when the "ishome" extra is "home".
	 */
	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang;
	private ImageView iv_header_right_dianshang;
	private RelativeLayout title, rl_time, rl_status, rl_team, rl_middle;
	private LinearLayout ll_sift, ll_normal, ll_error, ll_more;
	private View ll_report_zhezhao;
	private NewPullToRefreshListView lv;
	private EB_Sale_DaikanListAdapter adapter;
	private View footView;
	/**
	 * Rows requested per page; it is also compared with the returned row count to decide whether
	 * more pages exist.
	 */
	private int pagesize = AgentConstants.PAGE_SIZE;
	private Dialog dialog;
	private TextView tv_nodata, tv_more, tv_status, tv_time, tv_team, tv_title_dianshang;
	private EditText et_middle;
	private ProgressBar pb_loading;
	/**
	 * Set when a detail screen is opened, so that onResume reloads page 1 on return.
	 */
	private boolean isFresh = false;
	/**
	 * Backing list shared with the adapter; page 1 replaces it and later pages append to it.
	 */
	private List<DaikancalendarItem> list;
	/**
	 * Line id of the open filter menu (3 time, 4 saler, 5 status), or 0 when none is open.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	// 临时选中下标
	private ArrayList<Integer> select1 = null;
	private ArrayList<Integer> select2 = null;
	private ArrayList<Integer> select3 = null;
	/**
	 * flag[0] holds the chosen status index and flag[4] the chosen saler index; both are set in
	 * getValue.
	 */
	private int[] flag = new int[5];
	/**
	 * Request filters sent by DaikanListAsync; an empty string leaves that filter unset in the
	 * request, and salerUserID starts as "0".
	 */
	private String orderStatus = "", startTime = "", endTime = "", key = "", salerUserID;
	/**
	 * 1-based page to fetch next; it is incremented only after a successful, non-empty load.
	 */
	private int currentPage = 1;
	private SparseArray<Integer> backgrounds;
	private ArrayList<MenuItem> menuItems;
	private ArrayList<UserInfo> salers;
	private FragmentTransaction fragmentTransaction;
	private String[] status, time, team;
	/**
	 * Parallel lists built in the same loop, so the saler at index i in team has the id
	 * salerIds.get(i).
	 */
	private ArrayList<String> salerNames;
	private ArrayList<String> salerIds;
	/**
	 * Index of the chosen time option, or -1 for a custom range; it is passed back to the time
	 * menu so the menu reopens with that option.
	 */
	private int selectedIndex = 0;
	/**
	 * now is today as yyyy-MM-dd; the *Show fields keep a custom range so the time menu can
	 * redisplay it.
	 */
	private String now, startTimeShow = "", endTimeShow = "";
	/**
	 * False until the first GetSalersAsync finishes, so the background preload shows no dialog or
	 * menu; later saler fetches do both.
	 */
	private boolean isDialogShow = false;
	private String daikanName = "";
	private String fromhome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "home" and any other value load the layout directly, while "kaoqin" goes through setView
		// with a fixed title and an empty right button.
		fromhome = getIntent().getStringExtra("ishome");
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {
			setContentView(R.layout.eb_sale_daikanlist);
		} else if (!StringUtils.isNullOrEmpty(fromhome) && "kaoqin".equals(fromhome)) {
			setView(R.layout.eb_sale_daikanlist);
			this.setTitle("任务签到");
			this.setRight1("");
		} else {
			setContentView(R.layout.eb_sale_daikanlist);
		}
		// initView must run first because initData and registerListener use the views it looks up.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-带看日程页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 after returning from a detail screen opened by an item tap.
		if (isFresh) {
			isFresh = false;
			currentPage = 1;
			new DaikanListAsync().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁时关闭dialog
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void registerListener() {
		// Status and team filters are clickable only when an "ishome" extra other than "kaoqin"
		// was given; in kaoqin mode both are fixed in initData.
		if (!StringUtils.isNullOrEmpty(fromhome) && !"kaoqin".equals(fromhome)) {
			rl_status.setOnClickListener(this);
			rl_team.setOnClickListener(this);
		}
		rl_time.setOnClickListener(this);
		ll_report_zhezhao.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		et_middle.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_header_right_dianshang.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer acts as "load more": it fetches currentPage, which the last
				// successful load already advanced.
				if (footView.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
					new DaikanListAsync().execute();
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "查看详情");
					isFresh = true;
					Intent intent = new Intent(EB_Sale_DaiKanListActivity.this,
							EB_Sale_DaiKanOrderDetailActivity.class);
					// The tapped position is one higher than the list index, so position 1 maps to
					// list.get(0).
					intent.putExtra("orderid", list.get(position - 1).orderid);
					intent.putExtra("isfrom", "dian");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新增带看，添加之后返回的
		if (data != null && 100 == requestCode && Activity.RESULT_OK == resultCode) {
			currentPage = 1;
			new DaikanListAsync().execute();
		}
		// Request 102 is the search screen. The key comes either from a typed project name or from
		// the returned entity's projname, and the list then reloads from page 1.
		if (data != null && 102 == requestCode && Activity.RESULT_OK == resultCode) {
			// A missing extra counts as user-defined, so the projname string extra is read.
			boolean isUserDefined = data.getBooleanExtra("isuserdefined", true);
			if (isUserDefined) {
				key = data.getStringExtra("projname");
			} else {
				EsfbgRemindEntity esfbgremindentity = (EsfbgRemindEntity) data
						.getSerializableExtra("esfbgremindentity");
				key = esfbgremindentity.projname;
			}
			currentPage = 1;
			new DaikanListAsync().execute();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
	}

	@Override
	public void handlerRightBtn() {
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "新增带看");
		Intent intent = new Intent(this, EB_Sale_AddNewOrderActivity.class);
		intent.putExtra("isfrom", "dian");
		startActivityForResult(intent, 100);
	}

	@Override
	public void handlerRightBtn2() {
	}

	@Override
	public void handlerMiddle() {
		Intent intent = new Intent(this, SearchProNamActivity.class);
		intent.putExtra("iseb", true);// 电商
		intent.putExtra("ebtype", "sale");// 电商
		intent.putExtra("typeeb", "daikandan");
		intent.putExtra("showrecords", true);
		intent.putExtra("isuserdefined", true);// 是否显示用户自定义
		startActivityForResult(intent, 102);
	}

	private void initData() {
		// Today's date string, used as the base for the "today" and neighbouring-day time filters.
		now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		status = getResources().getStringArray(R.array.daikanricheng_status);
		time = getResources().getStringArray(R.array.daikanricheng_time_cs);

		orderStatus = "";
		salerUserID = "0";
		startTime = "";
		endTime = "";
		key = "";
		list = new ArrayList<DaikancalendarItem>();
		adapter = new EB_Sale_DaikanListAdapter(mContext, list, fromhome);
		adapter.setCallBack(this);
		lv.setAdapter(adapter);

		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		flag[4] = 0;
		getSelect();

		// Kaoqin mode pins status "1" (shown as "未带看") and the current user's ebuserid as saler,
		// and clears the drop-down icons.
		if (!StringUtils.isNullOrEmpty(fromhome) && "kaoqin".equals(fromhome)) {
			tv_team.setText(mApp.getUserInfo().agentname);
			tv_team.setCompoundDrawables(null, null, null, null);
			tv_status.setText("未带看");
			tv_status.setCompoundDrawables(null, null, null, null);
			orderStatus = "1";
			salerUserID = mApp.getUserInfo().ebuserid;
		}

		// Kaoqin mode needs no saler list because the saler filter is fixed. Otherwise the saler
		// list is preloaded next to the first page.
		if (!StringUtils.isNullOrEmpty(fromhome) && "kaoqin".equals(fromhome)) {
			new DaikanListAsync().execute();
		} else {
			new DaikanListAsync().execute();
			new GetSalersAsync().execute();
		}
	}

	private void initView() {
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_error = (LinearLayout) findViewById(R.id.ll_err);

		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_team = (RelativeLayout) findViewById(R.id.rl_team);

		lv = (NewPullToRefreshListView) findViewById(R.id.lv);
		lv.setHeaderDividersEnabled(false);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The footer is inflated here but only added to the list once a loaded page shows that
		// more rows remain.
		footView = View.inflate(mContext, R.layout.zf_more, null);
		ll_more = (LinearLayout) footView.findViewById(R.id.ll_more);
		ll_more.setBackgroundColor(getResources().getColor(R.color.white));
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);

		tv_team = (TextView) findViewById(R.id.tv_team);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setVisibility(View.GONE);
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		rl_middle.setVisibility(View.VISIBLE);
		et_middle = (EditText) findViewById(R.id.et_middle);
		et_middle.setHint("客户姓名、电话");

		iv_header_right_dianshang = (ImageView) findViewById(R.id.iv_header_right_dianshang);
		iv_header_right_dianshang.setBackgroundResource(R.drawable.dianshang_title_jiahao);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		title = (RelativeLayout) findViewById(R.id.title);
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {
			title.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isNullOrEmpty(fromhome) && "kaoqin".equals(fromhome)) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissPopFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back closes an open filter menu instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && popMenuFragment != null) {
			dismissPopFragment();

			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retries the load with the current currentPage, so a failed page 1 reloads page 1.
		case R.id.ll_err:// 无网络----重新加载
			ll_error.setVisibility(View.GONE);
			new DaikanListAsync().execute();
			break;
		case R.id.ll_report_zhezhao:// 遮罩
			dismissPopFragment();
			break;
		case R.id.rl_status:// 订单状态
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "订单状态");
			showDialog(status, flag[0], "状态");
			break;
		case R.id.rl_time:// 约看时间
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "约看时间");
			showDialog(time, flag[1], "约看时间");
			break;
		case R.id.rl_team:// 团队
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "团队");
			// If salers were not loaded yet, fetching them now shows the saler menu when the fetch
			// finishes, because isDialogShow is true by then.
			if (salers == null) {
				new GetSalersAsync().execute();
			} else {
				showDialog(team, flag[4], "带看人");
			}
			break;
		case R.id.rl_middle:
		case R.id.et_middle:
			// Same search launch as handlerMiddle; the chosen key arrives in onActivityResult with
			// request 102.
			Intent intent2 = new Intent(this, SearchProNamActivity.class);
			intent2.putExtra("iseb", true);// 电商
			intent2.putExtra("ebtype", "sale");// 电商
			intent2.putExtra("typeeb", "daikandan");
			intent2.putExtra("showrecords", true);
			intent2.putExtra("isuserdefined", true);// 是否显示用户自定义
			startActivityForResult(intent2, 102);
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-列表-带看日程页", "点击", "新增带看");
			Intent intent1 = new Intent(this, EB_Sale_AddNewOrderActivity.class);
			intent1.putExtra("isfrom", "dian");
			startActivityForResult(intent1, 100);
			break;
		}
	}

	/**
	 * Resets the three selection lists to [0, 0], so each menu opens with its first option
	 * selected.
	 */
	private void getSelect() {
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select1.add(1, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select2.add(1, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select3.add(1, 0);
	}

	/**
	 * 显示下拉框
	 * 
	 */
	private void showDialog(String[] content, int flags, String title) {
		// Builds one menu entry per option string; the title picks the menu line and its selection
		// list.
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
		if ("带看人".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select1, 4);
		} else if ("状态".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select2, 5);
		} else if ("约看时间".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select3, 3);
		}
	}

	/**
	 * 显示筛选条件
	 * 
	 * @param menuItems
	 * @param num
	 * @param line
	 *            筛选项标识
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds,
			String title, ArrayList<Integer> popSelects, int line) {
		// Tapping the filter that is already open closes it. Tapping a different one replaces the
		// open menu with a fresh fragment.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();

					if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, startTimeShow,
								endTimeShow, selectedIndex);
					} else {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
					}
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
					// Shows the dim overlay; tapping it calls dismissPopFragment.
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {

					// The old fragment is removed in the same transaction that adds the new
					// instance, so only one menu is attached.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();

					if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line, startTimeShow,
								endTimeShow, selectedIndex);
					} else {
						popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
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

	private void getAllViewsGone() {
		ll_sift.setVisibility(View.GONE);
		ll_normal.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
	}

	/***
	 * 消除弹出的筛选详细内容
	 */
	private void dismissPopFragment() {
		// Resetting currentLine to 0 makes the next tap on any filter open its menu rather than
		// toggle it.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			currentLine = 0;
		}
	}

	/**
	 * PopFragment的监听类
	 * 
	 */
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
		}

		@Override
		public void getValue(ArrayList allName, String title, int line) {
			dismissPopFragment();
			switch (line) {
			case 3:
				// For the time menu, allName holds the option label, then a custom start and end
				// date.
				UtilsLog.e("info", "===" + (String) allName.get(0) + "..." + (String) allName.get(1) + "..."
						+ (String) allName.get(2));
				// A label missing from the time options gives -1, which is treated as a custom
				// range from allName[1] to allName[2].
				selectedIndex = Arrays.asList(time).indexOf(allName.get(0));
				select3.set(0, selectedIndex);
				switch (selectedIndex) {
				case -1:
					startTime = (String) allName.get(1);
					endTime = (String) allName.get(2);
					break;
				// Index 0 clears both dates. Index 1 sets both to today. Index 2 spans from one
				// day before today to one day after. Indexes 3 to 5 use the matching DateUtils
				// start and end methods.
				case 0:
					startTime = "";
					endTime = "";
					break;
				case 1:
					startTime = now;
					endTime = now;
					break;
				case 2:
					startTime = DateUtils.addDate(now, "-1");
					endTime = DateUtils.addDate(now, "1");
					break;
				case 3:
					startTime = DateUtils.getMondayOFWeek();
					endTime = DateUtils.getCurrentWeekday();
					break;
				case 4:
					startTime = DateUtils.getPreviousWeekday();
					endTime = DateUtils.getPreviousWeekSunday();
					break;
				case 5:
					startTime = DateUtils.getFirstDayOfMonth();
					endTime = DateUtils.getDefaultDay();
					break;
				}
				// A custom range is kept for redisplay and the label falls back to "约看时间". A
				// preset shows its own label, except index 0, which shows the default label.
				if (selectedIndex == -1) {
					startTimeShow = startTime;
					endTimeShow = endTime;
					tv_time.setText("约看时间");
				} else {
					startTimeShow = "";
					endTimeShow = "";
					if (selectedIndex == 0) {
						tv_time.setText("约看时间");
					} else {
						tv_time.setText((String) allName.get(0));
					}
				}
				break;
			case 4:
				UtilsLog.e("info", "===" + (String) allName.get(0));
				String allNames2 = (String) allName.get(0);
				// The chosen name's index in team is also its index in salerIds, because both were
				// filled in the same loop.
				flag[4] = Arrays.asList(team).indexOf(allNames2);
				select1.set(0, flag[4]);
				salerUserID = salerIds.get(flag[4]);
				tv_team.setText(allNames2);
				break;
			case 5:
				UtilsLog.e("info", "===" + (String) allName.get(0));
				String allNames = (String) allName.get(0);
				flag[0] = Arrays.asList(status).indexOf(allNames);
				select2.set(0, flag[0]);
				// Maps status menu index to request code: 0 → "" (no filter), 1 → "1", 2 → "2", 3
				// → "3", 4 → "-2", 5 → "-1".
				if (flag[0] == 0) {
					orderStatus = "";
				} else if (1 == flag[0]) {
					orderStatus = "1";
				} else if (2 == flag[0]) {
					orderStatus = "2";
				} else if (3 == flag[0]) {
					orderStatus = "3";
				} else if (4 == flag[0]) {
					orderStatus = "-2";
				} else if (5 == flag[0]) {
					orderStatus = "-1";
				}
				// Choosing "不限" restores the placeholder label "状态".
				if (!"不限".equals(allNames)) {
					tv_status.setText(allNames);
				} else {
					tv_status.setText("状态");
				}
				break;
			}
			currentPage = 1;
			new DaikanListAsync().execute();
		}
	}

	/**
	 * 覆盖掉点击电话类
	 */
	@Override
	public void click(View view) {
		// The adapter puts the row's item in the tapped view's tag. Kaoqin mode returns that item
		// to the caller with RESULT_OK; other modes offer to call the customer's phone.
		DaikancalendarItem item = (DaikancalendarItem) view.getTag();
		if (!StringUtils.isNullOrEmpty(fromhome) && "kaoqin".equals(fromhome)) {
			Intent intent = new Intent();
			intent.putExtra("daikanitem", item);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Utils.showPhoneDialog(item.customerphone, mContext, dialog);// 拨打电话
		}
	}

	class GetSalersAsync extends AsyncTask<Void, Void, QueryResult<UserInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog appears for the silent preload from initData. Later fetches show one
			// unless a dialog is already up or the activity is finishing.
			if (isDialogShow && (dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<UserInfo> doInBackground(Void... params) {
			// Returns null if the request or parsing throws; onPostExecute treats null as a failed
			// fetch.
			QueryResult<UserInfo> infoList = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetSalers");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				infoList = (QueryResult<UserInfo>) AgentApi.getQueryResultByPullXml(maps, "salerdto", UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infoList;
		}

		@Override
		protected void onPostExecute(QueryResult<UserInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A result of "1" means success; any other value shows the server message.
				if ("1".equals(result.result)) {
					salers = new ArrayList<UserInfo>();
					salerNames = new ArrayList<String>();
					salerIds = new ArrayList<String>();
					salers.addAll(result.getList());
					// Fills ids and names by position so they stay aligned with the team array.
					for (int i = 0; i < salers.size(); i++) {
						salerIds.add(i, salers.get(i).userid);
						salerNames.add(i, salers.get(i).username);
					}
					UtilsLog.e("info", salerIds.toString() + "...");
					UtilsLog.e("info", salerNames.toString() + "===");
					team = salerNames.toArray(new String[salers.size()]);
					// Only user-triggered fetches open the saler menu; the initial preload only
					// caches the data.
					if (isDialogShow) {
						showDialog(team, flag[4], "带看人");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				if (isDialogShow) {
					Utils.toast(mContext, "带看人获取失败");
				}
			}
			// Set after every completion, success or not, so any later fetch is treated as
			// user-triggered.
			isDialogShow = true;
		}
	}

	class DaikanListAsync extends AsyncTask<Void, Void, QueryResult<DaikancalendarItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 shows a blocking progress dialog and hides all content. Later pages keep the
			// filter bar and list visible while the footer shows progress.
			if (currentPage == 1) {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllViewsGone();
			} else {
				getAllViewsGone();
				ll_sift.setVisibility(View.VISIBLE);
				ll_normal.setVisibility(View.VISIBLE);
			}
			if (dialog != null && dialog.isShowing()) {
				// Closing the progress dialog cancels this task, and onCancelled then shows the
				// error view.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<DaikancalendarItem> doInBackground(Void... params) {
			QueryResult<DaikancalendarItem> daikanList = null;
			// The page is chosen by PageSize and PageIndex; the filter values are read from the
			// activity fields when the task runs.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetBuyOrderList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("status", orderStatus);
			maps.put("SeeTimeStart", startTime);
			maps.put("SeeTimeEnd", endTime);
			maps.put("Key", key);
			maps.put("SalerUserID", salerUserID);
			maps.put("PageSize", pagesize + "");
			maps.put("PageIndex", currentPage + "");
			try {
				daikanList = (QueryResult<DaikancalendarItem>) AgentApi.getQueryResultByPullXml(maps,
						"saleordersummary", DaikancalendarItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return daikanList;
		}

		@Override
		protected void onPostExecute(QueryResult<DaikancalendarItem> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			int count;
			if (result != null) {
				if ("1".equals(result.result)) {
					// count is the total number of matching rows, across all pages.
					count = Integer.valueOf(result.count);
					ll_error.setVisibility(View.GONE);
					ll_sift.setVisibility(View.VISIBLE);
					// A total of zero shows the no-data text and leaves currentPage unchanged.
					if (count == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						ll_normal.setVisibility(View.GONE);
					} else {
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						// Footer rule, for example with a page size of 20 and count 45: pages 1
						// and 2 each return 20 rows and 20×1 and 20×2 are below 45, so the footer
						// stays; page 3 returns 5 rows, fewer than 20, so the footer is removed.
						if (result.getList().size() < pagesize) {
							lv.removeFooterView(footView);
						} else if (pagesize * currentPage < count) {
							// The footer count check keeps the footer from being added twice
							// across page loads.
							if (lv.getFooterViewsCount() < 1) {
								lv.addFooterView(footView);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv.removeFooterView(footView);
						}
						// Page 1 replaces the backing list with the returned list; later pages
						// append to it.
						if (currentPage == 1) {
							list = result.getList();
						} else {
							list.addAll(result.getList());
						}
						adapter.update(list);
						lv.onRefreshComplete();
						// Advancing here means the next footer tap requests the following page.
						currentPage++;
					}
				} else {
					// The server answered with a non-success code: the error view and the server
					// message are shown.
					ll_error.setVisibility(View.VISIBLE);
					ll_sift.setVisibility(View.GONE);
					ll_report_zhezhao.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result means the request or parsing failed. On page 1 this shows the full
				// error view; on later pages only the footer changes to retry, and tapping it
				// fetches the same page again.
				Utils.toastFailNet(mContext);
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
					ll_sift.setVisibility(View.GONE);
					ll_report_zhezhao.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_error.setVisibility(View.VISIBLE);
			ll_sift.setVisibility(View.GONE);
			ll_report_zhezhao.setVisibility(View.GONE);
			ll_normal.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
		}
	}

}
