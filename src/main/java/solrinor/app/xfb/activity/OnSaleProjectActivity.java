/*
 * Shows two paged lists, projects on sale and houses on sale, and two buttons switch between them;
 * flag records which one is active. onCreate starts background requests for region names and
 * project names, which fill the dropdown arrays QUYU and projstrs. The dropdowns share one
 * PopupWindow through showPop, and each pick stores a row index and restarts a fetch.
 * AsyOnsaleList and HouseManagerAsy build request maps from those fields, call HttpApi, and in
 * onPostExecute update the rows, the adapter, the page counter and the shared footer moreView.
 * Both lists share isLoading, page and isScroll: the project list asks for its next page through
 * the pull-to-refresh list's UpDate callback, and the house list through this activity's onScroll
 * methods.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.adapter.OnsaleProAdapter;
import solrinor.app.xfb.adapter.SaleHouseResourceAdapter;
import solrinor.app.xfb.adapter.XySelectAdapter;
import solrinor.app.xfb.entity.OnsaleInfo;
import solrinor.app.xfb.entity.QRCodeInfo;
import solrinor.app.xfb.entity.QuYuInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.SaleHouseResource;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

public class OnSaleProjectActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * One popup is shared by all five dropdowns; showPop replaces or dismisses it on each anchor
	 * tap.
	 */
	private PopupWindow mPopView;
	/**
	 * Only the task started by refresh_Proj is kept here, so only that one can be cancelled;
	 * filter, search and paging start tasks that are not tracked.
	 */
	private AsyOnsaleList mOnsaleListAsyncTask;
	/**
	 * Type filter labels; the picked row index is sent as PropertyType, and row 0 sends an empty
	 * value.
	 */
	private String[] LEIXING = { "不限", "刚需住宅", "改善住宅", "公寓", "写字楼/商铺",
			"旅游地产" };
	/**
	 * Region labels, null until AsyQuyuList succeeds; index 0 is the "不限" entry and the server
	 * titles follow from index 1.
	 */
	private String QUYU[];
	/**
	 * Sort labels; the picked row index is sent as Sort, and row 0 sends an empty value.
	 */
	private String[] MORE = { " 默认排序", "价格由高到低", "价格由低到高", "发布时间顺序",
			"发布时间倒序" };

	private Button btn_onsale_proj, btn_onsale_house;
	private TextView tv01, tv02, tv03;
	private RelativeLayout rl_quyu_bg, rl_leixing_bg, rl_publish_bg,
			rl_noneProject, rl_noneHouse;
	private ListView lv_quyu, lv_leixing, lv_publish, lv_huxing;
	private ImageView iv_map, iv_header_right;
	private LinearLayout ll_header_left, ll_onsaleproject, ll_onsalehouse;
	private View onsalepro_quyu_bg, onsalepro_leixing_bg, onsalepro_publish_bg,
			onsalehouse_huxing_bg, onsalehouse_proj_bg;
	private PullToRefreshListView pulltorefreshlistview_onseale;
	private OnsaleProAdapter onsaleProAdapter;
	private SaleHouseResourceAdapter houseadapter;
	private MySelectAdapter mySelectAdapter;
	private View moreView;
	private TextView tv_more_text;
	/**
	 * Next project page to request. It is reset to 1 by a refresh, a filter pick or a search, and
	 * it is incremented only when a full page of pageSize rows arrives.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * On page 1 this is replaced by the result's own list; later pages are appended. Because the
	 * field is reassigned, the adapter gets it again through updateDatas.
	 */
	private List<OnsaleInfo> list = new ArrayList<OnsaleInfo>();
	/**
	 * Set by any dropdown pick. Together with isSearch it lets an empty project result show
	 * rl_noneProject; it is cleared after each project result.
	 */
	private boolean isChose = false;
	/**
	 * Read from et_search in AsyOnsaleList.onPreExecute, on the main thread, before the request is
	 * built.
	 */
	private String ProjName = "";
	private String city = "";
	private String userId;
	/**
	 * Set by the text watcher; it suppresses the loading dialog for search fetches and allows the
	 * empty view. It is cleared after each project result.
	 */
	private boolean isSearch = false;
	/**
	 * Each dropdown's picked row is kept as a decimal string because the adapters take it in that
	 * form and the tasks parse it back; "0" is the unrestricted first row.
	 */
	private String quyuposition = "0";
	private String leixingposition = "0";
	private String publishposition = "0";
	/**
	 * This starts as "" and goes back to "" for row 0, so the room parameter is sent empty rather
	 * than "0".
	 */
	private String huxingposition = "";
	private String projposition = "0";
	/**
	 * Each task's onPostExecute checks this, so a result that arrives after the user switches tabs
	 * does not touch the other tab's views.
	 */
	private int flag;// 请求类型标识 0为在售项目 1 为在售房源
	private ListView lv_list_house, lv_proj;
	private TextWatcher mTextWatcher;// 搜索改变监听
	private RelativeLayout rl_search;
	private RelativeLayout ll_search;
	private TextView tv_cancle;
	private EditText et_search;
	private RelativeLayout rl_proj, rl_huxing;
	private TextView tv_proj, tv_huxing;
	private LinearLayout ll_onsalehouse_top;
	private HouseManagerAsy mHouseManagerAsyncTask;
	/**
	 * Cleared only by refresh_House; every house page is appended to it.
	 */
	private ArrayList<SaleHouseResource> housedatas = new ArrayList<SaleHouseResource>();
	/**
	 * Next house page. When it is 1 the request shows a dialog and an empty result shows the empty
	 * view.
	 */
	private int pageindex = 1;
	private int pagecount = 10;
	/**
	 * True while a first-page request with a dialog is running; load-more is skipped while it is
	 * set.
	 */
	public boolean isLoading;
	/**
	 * True when the last visible row reaches the end of the list, footer included; onScroll and
	 * upDateAction set it.
	 */
	private boolean isScroll = false;
	/**
	 * Set only after a full page arrives and cleared as soon as load-more fires or any result
	 * arrives, so one full page allows exactly one next-page request.
	 */
	private boolean page = false;
	private int countNum = 0;// 列表的总条数
	/**
	 * Room labels; the picked row index is sent as room, for example "三居" at row 3 sends "3".
	 */
	private String[] choose_huxing = new String[] { "不限", "一居", "两居", "三居",
			"四居", "五居", "五居以上" };
	/**
	 * Projects from GetMoreProjs; projstrs holds their names after a leading "不限" entry.
	 */
	private List<QRCodeInfo> projdatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_activity_onsaleproject);
		Analytics.showPageView("新房帮app-2.6.1-在售项目列表");
		// Keeps the keyboard hidden when the screen opens, and resizes the layout when the
		// keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Both lookups only fill arrays in onPostExecute, which runs on the main thread after
		// onCreate returns, so starting them before initView is harmless.
		new AsyQuyuList().execute();
		new GetMoreProjs().execute();
		initView();
		// city and userId must be set before refresh_Proj builds its first request. Without user
		// info they stay "" and null, and the request leaves out City and AdviserId.
		UserInfo userInfo = mApp.getUserInfo_Xfb();
		if (userInfo != null) {
			city = userInfo.city;
			userId = userInfo.userid;
		}
		// The project tab is shown first because flag starts at 0.
		refresh_Proj();
		registListener();
	}

	/**
	 * 刷新在售项目信息
	 */
	private void refresh_Proj() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale page cannot
		// overwrite the fresh one.
		if (mOnsaleListAsyncTask != null) {
			mOnsaleListAsyncTask.cancel(true);
		}
		// Page 1 makes onPostExecute replace the list instead of appending to it.
		currentPage = 1;
		mOnsaleListAsyncTask = new AsyOnsaleList();
		mOnsaleListAsyncTask.execute();

	}

	/**
	 * 刷新在售房源信息
	 */
	private void refresh_House() {
		// Cleared here because HouseManagerAsy's onPostExecute only appends.
		housedatas.clear();
		pageindex = 1;
		if (mHouseManagerAsyncTask != null) {
			mHouseManagerAsyncTask.cancel(true);
		}
		mHouseManagerAsyncTask = new HouseManagerAsy();
		mHouseManagerAsyncTask.execute();
	}

	/**
	 * 显示下拉
	 * 
	 * @param popContent
	 * @param anchor
	 */
	private void showPop(View popContent, View anchor) {
		// The popup is created focusable. Branches: with no popup, one is created and shown; with
		// one showing, it is dismissed and dropped without showing another, so the second tap on
		// an anchor just closes it; with one that is not showing, a new one replaces it.
		if (mPopView == null) {
			mPopView = new PopupWindow(popContent,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// A transparent background drawable lets the popup receive outside touches and back
			// presses for dismissal.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(popContent,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAsDropDown(anchor, 0, 0);
				mPopView.update();
			}
		}
	}

	/**
	 * 注册监听
	 */
	private void registListener() {
		iv_map.setOnClickListener(this);
		btn_onsale_proj.setOnClickListener(this);
		btn_onsale_house.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		rl_quyu_bg.setOnClickListener(this);
		rl_leixing_bg.setOnClickListener(this);
		rl_publish_bg.setOnClickListener(this);
		rl_proj.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		// Only the house list uses this activity's scroll listener; the project list pages through
		// the UpDate callback set below.
		lv_list_house.setOnScrollListener(this);
		// A region pick stores the row, restarts at page 1, marks isChose, updates the label and
		// starts an untracked project fetch.
		lv_quyu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				quyuposition = position + "";
				currentPage = 1;
				isChose = true;
				if (QUYU != null && QUYU.length > 0) {
					tv01.setText(QUYU[Integer.parseInt(quyuposition)]);
				}
				new AsyOnsaleList().execute();
			}
		});
		lv_leixing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				leixingposition = position + "";
				currentPage = 1;
				isChose = true;
				if (LEIXING != null && LEIXING.length > 0) {
					tv02.setText(LEIXING[Integer.parseInt(leixingposition)]);
				}
				new AsyOnsaleList().execute();
			}
		});
		lv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				publishposition = position + "";
				currentPage = 1;
				isChose = true;
				if (MORE != null && MORE.length > 0) {
					tv03.setText(MORE[Integer.parseInt(publishposition)]);
				}
				new AsyOnsaleList().execute();
			}

		});
		// Row 0 clears the room filter. Any other row sends its own index.
		lv_huxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				if (position == 0) {
					huxingposition = "";
				} else {
					huxingposition = position + "";
				}
				isChose = true;
				if (choose_huxing != null && choose_huxing.length > 0) {
					tv_huxing.setText(choose_huxing[position]);
				}
				refresh_House();
			}

		});
		// Because projstrs has "不限" prepended, row i names projdatas entry i-1; row 0 clears
		// projname so no project filter is sent.
		lv_proj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				projposition = position + "";
				isChose = true;
				if (projstrs != null && projstrs.length > 0) {
					tv_proj.setText(projstrs[Integer.parseInt(projposition)]);
				}
				if (position == 0) {
					projname = "";
				} else {
					projname = projstrs[Integer.parseInt(projposition)];
				}
				refresh_House();
			}
		});

		// Pull-down restarts from page 1 through refresh_Proj, cancelling the tracked task.
		pulltorefreshlistview_onseale
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refresh_Proj();
					}
				});
		pulltorefreshlistview_onseale
				.setUpDate(new PullToRefreshListView.UpDate() {

					@Override
					public void upDateRefresh() {
						// The next project page loads only when the end of the list is visible,
						// the last page was full and no first-page load is running. page is
						// cleared at once so repeated callbacks do not send a second request.
						if (isScroll) {
							if (page && !isLoading) {
								tv_more_text.setText("加载中...");
								new AsyOnsaleList().execute();
								page = false;
							}
						}

					}

					@Override
					public void upDateAction(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						isScroll = false;
						// For example, first 15 + visible 6 >= total 21 marks the end as reached.
						if (firstVisibleItem + visibleItemCount >= totalItemCount) {
							isScroll = true;
						}

					}
				});
		// The watcher is attached only while the search bar is open: the rl_search click adds it
		// and tv_cancle removes it.
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 有搜索字出现
				isSearch = true;
				// Every edit restarts at page 1. Both branches just start a fetch, because the
				// keyword is read from et_search in onPreExecute.
				currentPage = 1;
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					new AsyOnsaleList().execute();
				}
				// 无搜索字
				else {
					ProjName = "";
					// The hidden list is shown again by AsyOnsaleList's onPostExecute while flag
					// is not 1.
					pulltorefreshlistview_onseale.setVisibility(View.GONE);
					new AsyOnsaleList().execute();
				}
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same gating as the project list; it fetches the pageindex that the last full page
		// already advanced.
		if (isScroll) {
			if (page && !isLoading) {
				tv_more_text.setText("加载中...");
				new HouseManagerAsy().execute();
				page = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		isScroll = false;
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isScroll = true;
		}
	}

	private void initView() {
		iv_map = (ImageView) findViewById(R.id.iv_map);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		btn_onsale_proj = (Button) findViewById(R.id.btn_onsale_proj);
		btn_onsale_house = (Button) findViewById(R.id.btn_onsale_house);
		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);
		ll_onsaleproject = (LinearLayout) findViewById(R.id.ll_onsaleproject);
		ll_onsalehouse = (LinearLayout) findViewById(R.id.ll_onsalehouse);
		rl_quyu_bg = (RelativeLayout) findViewById(R.id.rl_quyu_bg);
		rl_leixing_bg = (RelativeLayout) findViewById(R.id.rl_leixing_bg);
		rl_publish_bg = (RelativeLayout) findViewById(R.id.rl_publish_bg);
		rl_noneProject = (RelativeLayout) findViewById(R.id.rl_noneProject);
		rl_noneHouse = (RelativeLayout) findViewById(R.id.rl_noneHouse);
		// One footer instance serves both lists; detachMoreView frees it before it is added to
		// either list.
		moreView = LayoutInflater.from(mContext).inflate(R.layout.xfb_more,
				null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);

		onsalepro_quyu_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_quyu_bg, null);
		onsalepro_leixing_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_leixing_bg, null);
		onsalepro_publish_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_publish_bg, null);
		onsalehouse_huxing_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_publish_bg, null);// 使用相同的布局
		onsalehouse_proj_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_quyu_bg, null);

		// Every popup layout holds a ListView with id lv; the two reused layouts are inflated
		// separately, so each dropdown gets its own list.
		lv_quyu = (ListView) onsalepro_quyu_bg.findViewById(R.id.lv);
		lv_leixing = (ListView) onsalepro_leixing_bg.findViewById(R.id.lv);
		lv_publish = (ListView) onsalepro_publish_bg.findViewById(R.id.lv);
		lv_huxing = (ListView) onsalehouse_huxing_bg.findViewById(R.id.lv);
		lv_proj = (ListView) onsalehouse_proj_bg.findViewById(R.id.lv);

		ll_onsalehouse_top = (LinearLayout) findViewById(R.id.ll_onsalehouse_top);
		rl_proj = (RelativeLayout) findViewById(R.id.rl_proj);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_proj = (TextView) findViewById(R.id.tv_proj);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		ll_search = (RelativeLayout) findViewById(R.id.ll_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		et_search = (EditText) findViewById(R.id.et_search);
		pulltorefreshlistview_onseale = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview_onseale);
		lv_list_house = (ListView) findViewById(R.id.lv_list_house);
		// HouseManagerAsy appends to housedatas and calls notifyDataSetChanged instead of handing
		// over a new list.
		houseadapter = new SaleHouseResourceAdapter(mContext, housedatas);
		lv_list_house.setAdapter(houseadapter);

		onsaleProAdapter = new OnsaleProAdapter(this, list);

		pulltorefreshlistview_onseale.setAdapter(onsaleProAdapter);

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the switch for every click.
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.rl_search:// 搜索框点击事件
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "搜索");
			rl_search.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			et_search.setFocusable(true);
			et_search.requestFocus();
			// Adding the watcher after requestFocus means only later typing triggers searches.
			et_search.addTextChangedListener(mTextWatcher);
			// toggleSoftInput shows the keyboard here because it starts hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.rl_huxing:// 房源 户型下拉
			// A new adapter on each open lets the checked row follow the current huxingposition.
			mySelectAdapter = new MySelectAdapter(this, choose_huxing,
					huxingposition);
			lv_huxing.setAdapter(mySelectAdapter);
			showPop(onsalehouse_huxing_bg, rl_huxing);
			break;
		case R.id.iv_header_right:
			Intent in1 = new Intent(mContext,
					OnSaleProjectFavoriteActivity.class);
			startActivity(in1);
			break;
		case R.id.btn_onsale_proj:// 在售项目
			// flag is set before the refresh so that the project result is applied.
			// ll_onsaleproject is not shown here; AsyOnsaleList's onPostExecute makes it visible.
			flag = 0;
			btn_onsale_proj
					.setBackgroundResource(R.drawable.xfb_chat_list_title_left_select);
			btn_onsale_house
					.setBackgroundResource(R.drawable.xfb_chat_list_title_right);
			btn_onsale_proj.setTextColor(getResources().getColor(
					R.color.chat_title_text));
			btn_onsale_house.setTextColor(getResources().getColor(
					R.color.white));
			ll_onsalehouse.setVisibility(View.GONE);
			iv_header_right.setVisibility(View.VISIBLE);
			refresh_Proj();
			break;
		case R.id.btn_onsale_house:// 在售房源
			// The house container becomes visible only when HouseManagerAsy's result arrives with
			// flag 1.
			flag = 1;
			btn_onsale_proj
					.setBackgroundResource(R.drawable.xfb_chat_list_title_left);
			btn_onsale_house
					.setBackgroundResource(R.drawable.xfb_chat_list_title_right_select);
			btn_onsale_proj.setTextColor(getResources().getColor(R.color.white));
			btn_onsale_house.setTextColor(getResources().getColor(
					R.color.chat_title_text));
			ll_onsaleproject.setVisibility(View.GONE);
			iv_header_right.setVisibility(View.GONE);
			refresh_House();
			break;
		case R.id.tv_cancle:// 搜索取消事件
			rl_search.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			// The watcher is removed before setText("") so that clearing the text does not start
			// its own fetch. One explicit page-1 fetch follows with an empty keyword.
			et_search.removeTextChangedListener(mTextWatcher);
			et_search.setText("");
			et_search.requestFocus();
			if (imm != null)
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			currentPage = 1;
			new AsyOnsaleList().execute();
			break;
		case R.id.rl_quyu_bg:
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "区域");
			// QUYU is still null if the region lookup has not returned yet.
			XySelectAdapter adapter = new XySelectAdapter(this, QUYU, quyuposition);
			// More than 7 regions get a fixed height so the popup scrolls. The change is made on
			// the ListView's own params, so it remains for later opens.
			if (QUYU != null && QUYU.length > 7) {
				ViewGroup.LayoutParams layoutParams = lv_quyu.getLayoutParams();
				layoutParams.height = (int) getResources().getDimension(
						R.dimen.customer_height);

			}
			// The narrower fixed width applies only when no name is longer than 5 characters. For
			// example, names of lengths 2, 3 and 4 use customer_width, while a single name of
			// length 6 keeps the layout width.
			if (QUYU != null && QUYU.length > 0) {
				boolean flag = false;
				for (int i = 0; i < QUYU.length; i++) {
					if (QUYU[i].length() > 5) {
						flag = true;
					}
				}
				if (!flag) {
					ViewGroup.LayoutParams layoutParams = lv_quyu.getLayoutParams();
					layoutParams.width = (int) getResources().getDimension(
							R.dimen.customer_width);
				}
			}
			lv_quyu.setAdapter(adapter);
			showPop(onsalepro_quyu_bg, rl_quyu_bg);
			break;
		case R.id.rl_leixing_bg:
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "类型");
			mySelectAdapter = new MySelectAdapter(this, LEIXING, leixingposition);
			lv_leixing.setAdapter(mySelectAdapter);
			showPop(onsalepro_leixing_bg, rl_leixing_bg);
			break;
		case R.id.rl_publish_bg:
			mySelectAdapter = new MySelectAdapter(this, MORE, publishposition);
			lv_publish.setAdapter(mySelectAdapter);
			showPop(onsalepro_publish_bg, rl_publish_bg);
			break;
		case R.id.iv_map:
			Intent in = new Intent(mContext, OnSaleProjectMapActivity.class);
			startActivity(in);
			break;
		case R.id.rl_proj:// 房源项目下拉
			// Same height and width rules as the region dropdown, applied to the project names.
			mySelectAdapter = new MySelectAdapter(this, projstrs, projposition);
			// 判断高度调整
			if (projstrs != null && projstrs.length > 7) {
				ViewGroup.LayoutParams layoutParams = lv_proj.getLayoutParams();
				layoutParams.height = (int) getResources().getDimension(
						R.dimen.customer_height);

			}
			if (projstrs != null && projstrs.length > 0) {
				boolean flag = false;
				for (int i = 0; i < projstrs.length; i++) {
					if (projstrs[i].length() > 5) {
						flag = true;
					}
				}
				if (!flag) {
					ViewGroup.LayoutParams layoutParams = lv_proj.getLayoutParams();
					layoutParams.width = (int) getResources().getDimension(
							R.dimen.customer_width);
				}
			}
			lv_proj.setAdapter(mySelectAdapter);
			showPop(onsalehouse_proj_bg, rl_proj);
			break;
		default:
			break;
		}
	}

	/**
	 * Filled by GetMoreProjs; projname stays null until a project row is picked and is then sent
	 * as the projname parameter.
	 */
	private String[] projstrs;
	private String projname;

	class GetMoreProjs extends AsyncTask<Void, Void, QueryResult<QRCodeInfo>> {

		@Override
		protected QueryResult<QRCodeInfo> doInBackground(Void... params) {
			QueryResult<QRCodeInfo> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The city is trimmed before sending; the user info is read directly here, not from
			// the city field.
			map.put("city", mApp.getUserInfo_Xfb().city.trim());

			try {
				// Exceptions are printed and null is returned, and onPostExecute then leaves
				// projstrs unchanged.
				queryResult = HttpApi.getQueryResultByPullXml("295.aspx", map,
						"MallProj", QRCodeInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<QRCodeInfo> result) {
			// projstrs is set only for result code "100" with a non-empty list; for example, 3
			// projects give 4 labels, with "不限" first.
			List<String> projlist = new ArrayList<String>();
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.resultCode)
						&& "100".equals(result.resultCode)) {
					projdatas = result.getList();
					if (projdatas != null && projdatas.size() > 0) {
						projlist.add("不限");
						for (int i = 0; i < projdatas.size(); i++) {
							projlist.add(projdatas.get(i).ProjName);
						}
						projstrs = projlist.toArray(new String[projlist.size()]);
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	class AsyQuyuList extends
			AsyncTask<Void, Void, QueryScoreResult<QuYuInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<QuYuInfo> doInBackground(Void... params) {
			QueryScoreResult<QuYuInfo> qsr = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", (mApp.getUserInfo_Xfb().city));
			try {
				qsr = HttpApi.getQueryScoreResultByPullXml("333.aspx", map, "one", QuYuInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qsr;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<QuYuInfo> result) {
			super.onPostExecute(result);
			// QUYU gets one slot more than the list, for example 5 regions give 6 entries. An
			// empty or failed result leaves QUYU as it was.
			if (result != null && result.getList().size() > 0) {
				ArrayList<QuYuInfo> list2 = result.getList();
				QUYU = new String[list2.size() + 1];
				QUYU[0] = "不限";
				for (int i = 0; i < list2.size(); i++) {
					QUYU[i + 1] = list2.get(i).title;
				}
			}
		}
	}

	class AsyOnsaleList extends AsyncTask<Void, Void, QueryScoreResult<OnsaleInfo>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only for page 1 outside search, so paging and typing do not flash
			// it; isLoading is set only in that case.
			if (OnSaleProjectActivity.this != null
					&& !OnSaleProjectActivity.this.isFinishing()
					&& currentPage == 1 && !isSearch) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialogInterface.dismiss();
					}
				});
				isLoading = true;
			}
			// The keyword is captured here on the main thread because doInBackground runs off it.
			ProjName = et_search.getText().toString().trim();
		}

		@Override
		protected QueryScoreResult<OnsaleInfo> doInBackground(Void... params) {
			QueryScoreResult<OnsaleInfo> qsr = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Dist carries the region name from QUYU, while PropertyType and Sort carry row
				// indexes; for example, type row 2 sends "2". ProjName, City and AdviserId are
				// left out when empty.
				map.put("pageindex", currentPage + "");
				map.put("pagecount", pageSize + "");
				if (!StringUtils.isNullOrEmpty(quyuposition)) {
					if ("0".equals(quyuposition)) {
						map.put("Dist", "");
					} else {
						map.put("Dist", QUYU[Integer.parseInt(quyuposition)]);
					}
				}

				if (!StringUtils.isNullOrEmpty(leixingposition)) {
					if ("0".equals(leixingposition)) {
						map.put("PropertyType", "");
					} else {
						map.put("PropertyType", leixingposition);
					}
				}
				if (!StringUtils.isNullOrEmpty(publishposition)) {
					if ("0".equals(publishposition)) {
						map.put("Sort", "");
					} else {
						map.put("Sort", publishposition);
					}
				}

				if (!StringUtils.isNullOrEmpty(ProjName)) {
					map.put("ProjName", ProjName);
				}
				if (!StringUtils.isNullOrEmpty(city)) {
					map.put("City", city);
				}

				if (!StringUtils.isNullOrEmpty(userId)) {
					map.put("AdviserId", userId);
				}

				// Any exception is printed and null is returned, which leads to the network-error
				// branch.
				qsr = HttpApi.getQueryScoreResultByPullXml("329.aspx", map, "mallprojinfo", OnsaleInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qsr;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<OnsaleInfo> result) {
			super.onPostExecute(result);
			if (OnSaleProjectActivity.this != null
					&& !OnSaleProjectActivity.this.isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A result that arrives while the house tab is active is dropped entirely, and the
			// flags below stay set in that case.
			if (flag != 1) {
				pulltorefreshlistview_onseale.setVisibility(View.VISIBLE);
				ll_onsaleproject.setVisibility(View.VISIBLE);
				// Cleared on every result and set again below only for a full page.
				page = false;
				if (result != null) {
					if (result.getList().size() > 0) {
						// The outcode is checked only when rows came back.
						if ("100".equals(result.outcode)) {
							if (currentPage == 1) {
								list.clear();
								list = result.getList();
							} else if (currentPage > 1) {
								list.addAll(result.getList());
							}
							onsaleProAdapter.updateDatas(list);
							// 根据返回条数添加或移除底部加载更多
							if (pulltorefreshlistview_onseale
									.getFooterViewsCount() == 0
									&& (result.getList().size() == pageSize)) {
								detachMoreView();
								pulltorefreshlistview_onseale
										.addFooterView(moreView);
								tv_more_text.setText("上滑加载更多");
							} else if (result.getList().size() < pageSize
									) {
								pulltorefreshlistview_onseale
										.removeFooterView(moreView);
							} else {
								tv_more_text.setText("上滑加载更多");
							}
							if (result.getList().size() == pageSize) {// 数据量满足20条
								currentPage++;
								page = true;
							}

						} else {
							if (!StringUtils.isNullOrEmpty(result.outmessage))
								Utils.toast(mContext, result.outmessage);
						}
					} else {
						// An empty page removes the footer; the empty view appears only when a
						// filter or search started the fetch.
						if (pulltorefreshlistview_onseale.getFooterViewsCount() > 0) {
							pulltorefreshlistview_onseale
									.removeFooterView(moreView);
						}
						if (isChose || isSearch) {
							pulltorefreshlistview_onseale
									.setVisibility(View.GONE);
							rl_noneProject.setVisibility(View.VISIBLE);
						}

					}
					// This check runs after the increment, so a full first page (currentPage now
					// 2) skips the scroll to the top.
					if (currentPage == 1 && list.size() > 0) {
						pulltorefreshlistview_onseale.setSelection(0);
					}
					pulltorefreshlistview_onseale.onRefreshComplete();
				} else {
					Utils.toast(mContext, "网络错误");
					pulltorefreshlistview_onseale.setVisibility(View.GONE);
					pulltorefreshlistview_onseale.onRefreshComplete();
					rl_noneProject.setVisibility(View.VISIBLE);
				}
				isSearch = false;
				isChose = false;
				isLoading = false;
			}
		}
	}

	class HouseManagerAsy extends AsyncTask<Void, Void, QueryResult<SaleHouseResource>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (OnSaleProjectActivity.this != null
					&& !OnSaleProjectActivity.this.isFinishing()) {
				// Only page 1 shows a dialog and sets isLoading.
				if (pageindex == 1) {
					mDialog = Utils.showProcessDialog(mContext,
							"数据获取中，请稍等...");
					isLoading = true;
				}

			}
		}

		@Override
		protected QueryResult<SaleHouseResource> doInBackground(Void... params) {
			QueryResult<SaleHouseResource> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The user id and city are trimmed. room is "" for row 0, and projname is null until a
			// project is picked.
			map.put("userid", mApp.getUserInfo_Xfb().userid.trim());
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			map.put("pageindex", pageindex + "");
			map.put("pagecount", pagecount + "");
			map.put("projname", projname);

			map.put("room", huxingposition);
			try {
				// Exceptions are swallowed and null is returned, which leads to the network-error
				// branch.
				queryResult = HttpApi.getQueryResultByPullXml("393.aspx", map,
						"fangyuaninfo", SaleHouseResource.class);
			} catch (Exception e) {
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<SaleHouseResource> result) {
			super.onPostExecute(result);
			if (OnSaleProjectActivity.this != null
					&& !OnSaleProjectActivity.this.isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
			// Results are applied only while the house tab is active; isLoading is cleared only
			// then.
			if (flag == 1) {
				ll_onsalehouse.setVisibility(View.VISIBLE);
				page = false;
				if (result != null) {
					if ((!StringUtils.isNullOrEmpty(result.outcode))
							&& ("100".equals(result.outcode))) {
						// countNum is updated only when count parses as an int.
						if (!StringUtils.isNullOrEmpty(result.count)
								&& isInteger(result.count)) {
							countNum = Integer.parseInt(result.count);
						}
						if (result.getList() != null
								&& result.getList().size() > 0) {
							lv_list_house.setVisibility(View.VISIBLE);
							rl_noneHouse.setVisibility(View.GONE);

							ll_onsalehouse_top.setVisibility(View.VISIBLE);
							housedatas.addAll(result.getList());
							if (houseadapter != null) {
								houseadapter.notifyDataSetChanged();
							}
							// 根据返回条数添加或移除底部加载更多
							if (lv_list_house.getFooterViewsCount() == 0
									&& (result.getList().size() == pagecount)) {
								detachMoreView();
								lv_list_house.addFooterView(moreView);
								tv_more_text.setText("上滑加载更多");
							}
							if (result.getList().size() < pagecount) {
								lv_list_house.removeFooterView(moreView);
							}
							if (result.getList().size() == pagecount) {// 数据量满足10条
								pageindex++;
								page = true;
							}
						} else {
							// An empty first page shows the empty view; an empty later page only
							// removes the footer.
							if (pageindex == 1) {
								lv_list_house.setVisibility(View.GONE);
								rl_noneHouse.setVisibility(View.VISIBLE);
							} else {
								if (lv_list_house.getFooterViewsCount() > 0) {
									lv_list_house.removeFooterView(moreView);
								}
							}
						}
					} else {
						// A result code other than "100" is reported only on page 1; later pages
						// ignore it silently.
						if (pageindex == 1) {
							if (!StringUtils.isNullOrEmpty(result.outmessage))
								Utils.toast(mContext, result.outmessage);
							lv_list_house.setVisibility(View.GONE);
							rl_noneHouse.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Utils.toast(mContext, "网络错误");
					if (pageindex == 1) {
						lv_list_house.setVisibility(View.GONE);
						rl_noneHouse.setVisibility(View.VISIBLE);
					}
				}
				isLoading = false;
			}
		}
	}

	/**
	 * 将共用的底部加载更多从两个列表上取下
	 */
	private void detachMoreView() {
		// A view can have only one parent and addFooterView needs a free one, so the shared footer
		// is taken off both lists and off any leftover parent. removeViewInLayout removes it
		// without requesting a layout pass.
		pulltorefreshlistview_onseale.removeFooterView(moreView);
		lv_list_house.removeFooterView(moreView);
		if (moreView.getParent() instanceof ViewGroup) {
			((ViewGroup) moreView.getParent()).removeViewInLayout(moreView);
		}
	}

	/**
	 * 判读字符串的内容是否是数字
	 * 
	 * @param value
	 * @return
	 */
	private boolean isInteger(String value) {
		// Accepts exactly what Integer.parseInt accepts, such as "-5" or "+5". It rejects null,
		// "", "12.0" and values outside int range such as "3000000000".
		try {
			Integer.parseInt(value);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
