/*
 * Lists an agent's houses in four tabs (sale or rent, each with flag 1 or 2), fetching them page
 * by page from AgentApi, and lets the user pick one house to receive the passed-in picture or
 * video. The radio group listener and request()/request_cc() set tab_index, housetype and flag,
 * then start a HouseListTask, which fills houseMap for that tab and advances _pageindex. The
 * adapter's scroll listener fetches later pages. Tapping a row either opens SSPSelectPic (album
 * "203"), or for album "204" runs DetailsTask then UpdateTask, resubmitting the house with videoid
 * and videourl from GetVideoUrlTask. Call the constructor, then init, then onResume, since
 * initData must fill the per-tab maps before the listener or adapter read them.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构——房源
 */
public class SSPHouseManageLogic {
	/**
	 * Used for view lookups, preferences, dialogs and finish(); context and mContext both hold the
	 * constructor's context argument.
	 */
	Activity activity;
	Context context;
	protected Context mContext;

	/**
	 * 显示点击量的城市
	 */
	private String[] orderArray = { "北京", "上海", "广州", "深圳" };

	/**
	 * True only when the user's city is in orderArray; the adapter shows click counts only when it
	 * is set, and tabs 2 and 4 force it false.
	 */
	boolean isHits = false;
	// 上次刷新的时间
	private SharedPreferences preferences;
	/**
	 * Day-level format used to compare the stored refresh_date with today.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Preferences file that the constructor wipes whenever the stored day differs from today.
	 */
	private static final String ITEMS_REFRESH = "items_refresh";
	private static final int havPublish_cs = 1;
	private static final int noPublish_cs = 2;
	private static final int havPublish_cz = 3;
	private static final int noPublish_cz = 4;
	public final static int F_DELETE = 10;// 删除
	public final static int F_FRESH = 11;// 刷新单个
	public final static int F_PUBLISH = 12;// 发布
	public final static int F_PUBLISH_CANCEL = 13;// 取消
	public final static int F_FRESH_ALL = 14;// 刷新全部
	public final static int F_PUBLISH_ALL = 15;// 发布全部
	public final static int F_DELETE_ALL = 16;// 删除全部

	/**
	 * Keyed by tab 1–4: the next page to request. Page 1 makes the response replace the tab's
	 * list; any higher page appends to it.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	/**
	 * Read by noData: while a tab's value is true, the empty-list message stays hidden.
	 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	/**
	 * Sent as "flag" in the list, detail and modify requests; it is 1 on tabs 1 and 3 and 2 on
	 * tabs 2 and 4.
	 */
	private int flag = 1;
	/**
	 * Current tab, 1–4, and the key into houseMap, _pageindex, _isResquest and _countMap.
	 */
	private int tab_index = 1;
	/**
	 * When set, the next onResume only clears it instead of reloading the lists.
	 */
	private boolean isSearch = false;// 是否进过搜索
	private String sortStr = "默认排序";
	private String sortStr2 = "默认排序";

	/**
	 * Cached rows per tab; switching to a tab whose list is empty triggers a fetch.
	 */
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	RadioGroup rg;
	RadioButton rb1, rb2, rb3, rb4;
	ListView lv_list;
	HouseListTask houseListTask;
	HouseListAdapter adapter;
	TextView tv_nodata;
	String city, housetype, agentid, verifycode;// 基础
	/**
	 * Page size is fixed at 20 rows per request.
	 */
	String projname, pagesize = "20",// 其他基础
			order;// 搜索
	int count = 0;
	ProgressBar pb_count;
	private UserInfo userinfo;
	/**
	 * Server-reported total per tab; the scroll listener loads more only while the adapter holds
	 * fewer rows than this.
	 */
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();// 存储每个数据总共多少

	private PopupWindow mPopView;
	public Picture picture;
	AgentApp mApp;
	/**
	 * Purpose code of the tapped house from getPurpose; "2" makes DetailsTask send isshop=Y in
	 * place of purpose.
	 */
	private String purpose = "0";
	String refreshtype;
	String houseid;
	String newcode;

	/**
	 * 当前选中得房源id
	 */
	String selectedHouseid;

	private int pageindex = 1;
	UserInfo userInfo;
	View view_boom;
	/**
	 * navgator的一个item的宽度;
	 */
	private int position_one;
	/**
	 * 屏幕密度类
	 */
	DisplayMetrics metrics;
	/**
	 * Stay empty strings until GetVideoUrlTask succeeds; UpdateTask sends whatever they hold at
	 * that moment.
	 */
	public String videourl = "";
	public String videoid = "";
	ListView lv_refresh_pop;
	TextView tv_count;

	/**
	 * Slot positions 0–3 of the four tabs, multiplied by position_one to get the cursor's x
	 * offset.
	 */
	private int CSZX = 0;
	private int CSDF = 1;
	private int CZZX = 2;
	private int CZDF = 3;

	/**
	 * Slot the cursor currently sits on, used as the start point of the next animation.
	 */
	private int type = 0;// 默认在售出租切换到最左侧

	boolean showPop = true;
	/**
	 * 房源管理页面RadioGroup监听类
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case sets housetype, flag and tab_index and animates the cursor from the old
			// slot. type is updated after typeChangeAnim so the animation starts from the previous
			// slot.
			switch (checkedId) {
			case R.id.rb1:
				flag = 1;
				tab_index = 1;
				// Only the "在售" tabs recompute hits from the city; the other two always hide them.
				isHits = isHits();
				housetype = "cs";
				typeChangeAnim(type, CSZX);
				HouseMrgAnalytics.mrgTrack(housetype, tab_index, "tab");
				type = CSZX;
				break;
			case R.id.rb2:
				flag = 2;
				tab_index = 2;
				isHits = false;
				housetype = "cs";
				typeChangeAnim(type, CSDF);
				HouseMrgAnalytics.mrgTrack(housetype, tab_index, "tab");
				showPop = false;
				type = CSDF;
				break;
			case R.id.rb3:
				flag = 1;
				tab_index = 3;
				housetype = "cz";
				isHits = isHits();
				typeChangeAnim(type, CZZX);
				HouseMrgAnalytics.mrgTrack(housetype, tab_index, "tab");
				type = CZZX;
				break;
			case R.id.rb4:
				flag = 2;
				tab_index = 4;
				typeChangeAnim(type, CZDF);
				type = CZDF;
				housetype = "cz";
				isHits = false;
				HouseMrgAnalytics.mrgTrack(housetype, tab_index, "tab");
				showPop = false;
				break;
			}
			// Resetting to page 1 makes the next response replace the cached list instead of
			// appending to it.
			_pageindex.put(tab_index, 1);
			adapter.update(houseMap.get(tab_index));
			try {
				// noData depends on initData having filled houseMap and _isResquest; any exception
				// here is caught, so the tab change still finishes.
				noData();
				adapter.update(houseMap.get(tab_index));
				// A tab that already has rows is shown from the cache with no request. Otherwise
				// any running list task is cancelled first, so its result cannot be applied after
				// the switch.
				if (houseMap.get(tab_index).size() == 0) {
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	/**
	 * Keeps the ITEMS_REFRESH preferences scoped to one day. If refresh_date is missing or from
	 * any earlier day, every key in the file is cleared and today's date is written.
	 */
	public SSPHouseManageLogic(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.mContext = context;
		preferences = activity.getSharedPreferences(ITEMS_REFRESH, Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = preferences.getString("refresh_date", null);
		if (date == null || !date.equals(sdf.format(new Date()))) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putString("refresh_date", sdf.format(new Date()));
			editor.commit();
		}
	}

	/**
	 * GetVideoUrlTask reads picture.pictureurl in the background, so picture must be non-null. Its
	 * result only fills videourl and videoid. initViews runs here, before any request() call needs
	 * the views.
	 */
	public void init(String housetype, AgentApp mApp, Picture picture) {
		this.housetype = housetype;
		this.mApp = mApp;
		this.picture = picture;
		new GetVideoUrlTask().execute();
		initViews();
		userinfo = mApp.getUserInfo();
		userInfo = mApp.getUserInfo();
	}

	/**
	 * Unless returning from a search, each resume rebuilds all per-tab state and reloads the
	 * current tab from page 1, discarding rows loaded earlier.
	 */
	public void onResume() {
		AgentApp.getSelf().ClearAllNotify();
		if (isSearch) {
			isSearch = false;
		} else {
			initData();
			request();
		}
	}

	/**
	 * Must run before request(): initWidth needs metrics and view_boom, and the listener is
	 * attached last.
	 */
	private void initViews() {

		tv_nodata = (TextView) activity.findViewById(R.id.tv_nodata);
		rg = (RadioGroup) activity.findViewById(R.id.rg);
		rb1 = (RadioButton) activity.findViewById(R.id.rb1);
		rb2 = (RadioButton) activity.findViewById(R.id.rb2);
		rb3 = (RadioButton) activity.findViewById(R.id.rb3);
		rb4 = (RadioButton) activity.findViewById(R.id.rb4);
		lv_list = (ListView) activity.findViewById(R.id.lv_list);
		view_boom = activity.findViewById(R.id.view_bottom_line);
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
		rg.setOnCheckedChangeListener(onChangeListener);
	}

	/**
	 * Wraps the current tab's list in a new adapter that also pages on scroll, then checks the
	 * matching button. If that changes the checked button, the group listener runs and may start
	 * its own task, which the cancel below replaces.
	 */
	private void request() {
		adapter = new HouseListAdapter(activity, houseMap.get(tab_index));
		lv_list.setAdapter(adapter);
		lv_list.setOnScrollListener(adapter);
		switch (tab_index) {
		case 1:
			rb1.setChecked(true);
			housetype = "cs";
			break;
		case 2:
			rb2.setChecked(true);
			housetype = "cs";
			break;
		case 3:
			rb3.setChecked(true);
			housetype = "cz";
			break;
		case 4:
			rb4.setChecked(true);
			housetype = "cz";
			break;
		}
		if (houseListTask != null) {
			houseListTask.cancel(true);
		}
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * Same flow as request() but takes the tab from the caller. A value outside 1–4 checks no
	 * button, keeps the previous housetype and gives the adapter a null list.
	 */
	public void request_cc(int tab_index) {
		this.tab_index = tab_index;
		adapter = new HouseListAdapter(activity, houseMap.get(tab_index));
		lv_list.setAdapter(adapter);
		lv_list.setOnScrollListener(adapter);
		switch (tab_index) {
		case 1:
			rb1.setChecked(true);
			housetype = "cs";
			break;
		case 2:
			rb2.setChecked(true);
			housetype = "cs";
			break;
		case 3:
			rb3.setChecked(true);
			housetype = "cz";
			break;
		case 4:
			rb4.setChecked(true);
			housetype = "cz";
			break;
		}
		if (houseListTask != null) {
			houseListTask.cancel(true);
		}
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * Requires userInfo from init. For tabs 1–4 it sets an empty list, page 1, request-pending
	 * true and total 0.
	 */
	private void initData() {
		city = userInfo.city;
		agentid = userInfo.agentid;
		verifycode = userInfo.verifycode;
		isHits = isHits();
		for (int i = 1; i <= 4; i++) {
			houseMap.put(i, new ArrayList<HouseList>());
			_pageindex.put(i, 1);
			_isResquest.put(i, true);
			_countMap.put(i, 0);
		}
	}

	/**
	 * Exact match of city against orderArray; a null city never matches, so the result is false.
	 */
	private boolean isHits() {
		boolean isHit = false;
		for (String c : orderArray) {
			if (c.equals(city)) {
				isHit = true;
				break;
			}
		}
		return isHit;
	}

	/**
	 * Loads one page for the current tab, using the tab_index, flag and housetype current when it
	 * runs.
	 */
	private class HouseListTask extends
			AsyncTask<Void, Void, QueryResult<HouseList>> {
		private boolean isCancel = false;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_nodata.setVisibility(View.GONE);
			// Cancelling the dialog, for example with the back key, marks the task cancelled. If
			// no page has loaded yet, both the list and the empty text are hidden.
			dialog = Utils.showProcessDialog(activity);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					if (_pageindex.get(tab_index) == null
							|| _pageindex.get(tab_index) == 1) {
						tv_nodata.setVisibility(View.GONE);
						lv_list.setVisibility(View.GONE);
					}
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			// isCancel is only checked before the request starts; a cancel during the call is
			// handled in onPostExecute.
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "gethouselist");
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					map.put("pagesize", pagesize);
					// tab_index is read again in onPostExecute, so results are stored under
					// whichever tab is current when the task finishes.
					map.put("pageindex", _pageindex.get(tab_index) + "");
					map.put("verifycode", verifycode);
					map.put("flag", flag + "");
					// Any exception yields null, which takes the failure branches below.
					result = AgentApi.getQueryResultByPullXml(map, "houselist",
							HouseList.class);
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Called instead of onPostExecute after cancel(true); with no loaded page it leaves
			// neither the list nor the empty message visible.
			if (_pageindex.get(tab_index) == null
					|| _pageindex.get(tab_index) == 1) {
				tv_nodata.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isCancel) {
				if (_pageindex.get(tab_index) == null
						|| _pageindex.get(tab_index) == 1) {
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
			} else {
				_isResquest.put(pageindex, false);
				// Success requires result "1". A count that fails to parse throws into the empty
				// catch, leaving the views as they were.
				if (result != null && "1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.count);
						_countMap.put(tab_index, count);
						if (count == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
							lv_list.setVisibility(View.GONE);
						} else {
							tv_nodata.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							// With count 45 and page size 20: page 1 replaces the list (20 rows),
							// and pages 2 and 3 append (40, then 45). _pageindex ends at 4.
							if (_pageindex.get(tab_index) == 1) {
								houseMap.put(tab_index,
										(ArrayList<HouseList>) result.getList());
							} else {
								houseMap.get(tab_index).addAll(
										result.getList());
							}
							adapter.update(houseMap.get(tab_index));
							// Advanced only after a non-empty successful page, so a failed page is
							// requested again with the same index on the next scroll to the
							// bottom.
							_pageindex.put(tab_index, _pageindex.get(tab_index) + 1);
							setIsHintView();
						}
					} catch (Exception e) {

					}
				} else if (_pageindex.get(tab_index) == null
						|| _pageindex.get(tab_index) == 1) {
					// A failed first page hides both views, so neither a stale list nor the empty
					// message is shown.
					_isResquest.put(pageindex, true);
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					// A failed later page keeps the rows already loaded visible.
					lv_list.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Sets "isHint" to false in the "hint" preferences after a successful load, writing only
		 * while it is still true.
		 */
		private void setIsHintView() {
			SharedPreferences sharedPreferences = activity
					.getSharedPreferences("hint", Context.MODE_APPEND);
			boolean isHint = sharedPreferences.getBoolean("isHint", true);
			if (isHint) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isHint", false);
				editor.commit();
			}
		}
	}

	/**
	 * 无数据显示
	 */
	private void noData() {
		// For an empty tab the message appears only after a request has finished for it, with
		// separate wording for tabs 1/3 and 2/4.
		if (houseMap.get(tab_index) == null
				|| houseMap.get(tab_index).size() == 0) {
			if (_isResquest.get(tab_index)) {
				tv_nodata.setVisibility(View.GONE);
			} else {
				tv_nodata.setVisibility(View.VISIBLE);
				if (tab_index == 1 || tab_index == 3) {
					tv_nodata.setText("您暂时还没有房源 您只需要发布一条房源即可为您展示");
				} else {
					tv_nodata.setText("您暂时还没有待发布房源");
				}
			}
			lv_list.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用途拼写
	 * 
	 * @param value
	 * @return
	 */
	private String getPurpose(String value) {
		// Maps the purpose label to the code the API expects. "商铺" maps to "2" and "写字楼" to "3";
		// an unknown or empty label gives "". For example "别墅" gives "1", which makes UpdateTask
		// send allfloor without floor.
		if (StringUtils.isNullOrEmpty(value))
			return "";
		return "住宅".equals(value) ? "0" : "别墅".equals(value) ? "1"
				: "写字楼".equals(value) ? "3" : "商铺".equals(value) ? "2"
						: "厂房".equals(value) ? "4" : "";
	}

	/**
	 * 查找name在items中的位置,找不到时返回0
	 */
	public static int getItem(String[] items, String name) {
		// Uses equals on each element, so a null name never matches and with duplicates the first
		// index wins.
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Loads the full HouseInfo for selectedHouseid. On success it stores it in the shared
	 * houseInfo field and starts UpdateTask, which reads that field.
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private Dialog mProcessDialog;
		private boolean isCancel = false;

		@Override
		protected HouseInfo doInBackground(String... arg0) {
			HouseInfo bean = null;
			if (!isCancel) {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("messagename", "gethouseinfo");
					param.put("agentid", userinfo.agentid);
					param.put("houseid", selectedHouseid);
					param.put("city", userinfo.city);
					param.put("htype", housetype);
					// Shops are identified by isshop=Y and send no purpose parameter.
					if ("2".equals(purpose)) {
						param.put("isshop", "Y");
					} else {
						param.put("purpose", purpose);
					}
					param.put("flag", flag + "");
					param.put("verifycode", mApp.getUserInfo().verifycode);

					bean = AgentApi.getBeanByPullXml(param, HouseInfo.class);

				} catch (Exception e) {
					bean = null;
					e.printStackTrace();
				}
			}
			return bean;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// However the progress dialog closes, the dismiss listener cancels the task. The
			// cancel listener only dismisses, so it also ends up there.
			mProcessDialog = Utils
					.showProcessDialog(context, "正在获取数据...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							DetailsTask.this.cancel(true);
						}
					});
			mProcessDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mProcessDialog.dismiss();
						}
					});
		}

		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// This dismissal also fires the dismiss listener's cancel(true); a task that has
			// already finished is not affected.
			mProcessDialog.dismiss();
			if (isCancel) {
				return;
			}
			if (result != null) {
				try {
					// UpdateTask reads this field on its background thread.
					houseInfo = result;
					new UpdateTask().execute();
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Resubmits the house's existing fields through "housemodify", adding video parameters when
	 * the picture album is "204". Sale and rent build different parameter sets.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private Dialog mProcessDialog;
		private boolean isCancel = false;

		@Override
		protected QueryResult doInBackground(String... arg0) {
			QueryResult area = null;
			if (!isCancel) {
				if (houseInfo != null) {
					try {
						// Only "cs" takes the sale branch; any other housetype goes to the rent
						// branch, which sends businesstype "cz".
						if (housetype.equals("cs")) {
							Map<String, String> param = new HashMap<String, String>();
							param.put("messagename", "housemodify");
							param.put("agentid", mApp.getUserInfo().agentid);
							param.put("city", mApp.getUserInfo().city);
							param.put("houseid", selectedHouseid);
							param.put("businesstype", housetype);
							param.put("purpose", purpose);
							param.put("flag", flag + "");
							param.put("newcode", newcode);
							param.put("verifycode", mApp.getUserInfo().verifycode);

							param.put("projname", houseInfo.projname);
							param.put("district", houseInfo.district);// 区县
							param.put("comarea", houseInfo.comarea);// 商圈
							param.put("address", houseInfo.address);

							param.put("price", houseInfo.price);
							param.put("buildingarea", houseInfo.buildingarea);

							param.put("room", houseInfo.room + "");
							param.put("hall", houseInfo.hall + "");
							param.put("toilet", houseInfo.toilet + "");
							// Villas (purpose "1") send only the total floor count; other purposes
							// also send the unit's floor.
							if ("1".equals(purpose)) {
								param.put("allfloor", houseInfo.totalfloor);
							} else {
								param.put("floor", houseInfo.floor);
								param.put("allfloor", houseInfo.totalfloor);
							}
							param.put("createtime", houseInfo.createtime);

							param.put("buildingtype", houseInfo.buildingtype);
							param.put("propfee", houseInfo.propertyfee);// 物业费
							param.put("propertygrade",
									houseInfo.propertygrade);

							param.put("content", houseInfo.boardcontent);
							param.put("payinfo", houseInfo.payinfo);
							param.put("propertysubtype",
									houseInfo.propertysubtype);
							param.put("forward", houseInfo.forward);
							param.put("fitment", houseInfo.fitment);
							param.put("baseservice", houseInfo.baseservice);
							param.put("title", houseInfo.boardtitle);
							param.put("isdivisi", "0");

							param.put("aimoperastion",
									houseInfo.aimoperastion);

							// The sale branch sends propertysubtype under both "propertysubtype"
							// and "subtype"; the rent branch sends houseInfo.subtype.
							param.put("subtype", houseInfo.propertysubtype);
							param.put("innerid", houseInfo.innerid);

							param.put("infocode", houseInfo.infocode);

							param.put("qrImgUrl", houseInfo.qrimgurl);

							// The video fields come from GetVideoUrlTask; if it has not finished
							// yet they are empty strings.
							if (picture != null) {
								if (picture.albumid.equals("204")) {
									param.put("videoid", videoid);
									param.put("videoimgurl",
											picture.picturethumburl);
									param.put("videourl", videourl);
								}
							}

							area = AgentApi.getBeanByPullXml(param,
									QueryResult.class);
						} else {// 租房
							Map<String, String> param = new HashMap<String, String>();
							param.put("messagename", "housemodify");
							param.put("agentid", mApp.getUserInfo().agentid);
							param.put("city", mApp.getUserInfo().city);
							param.put("houseid", selectedHouseid);
							param.put("businesstype", "cz");
							param.put("purpose", purpose);
							param.put("flag", flag + "");
							param.put("newcode", newcode);
							param.put("verifycode", mApp.getUserInfo().verifycode);

							param.put("projname", houseInfo.projname);
							param.put("district", houseInfo.district);// 区县
							param.put("comarea", houseInfo.comarea);// 商圈
							param.put("address", houseInfo.address);

							param.put("leasestyle", houseInfo.leasestyle);

							// Compares houseInfo's text labels, not the purpose code: the
							// shared-rental fields go only with a residential house leased as
							// "合租".
							if ("住宅".equals(houseInfo.purpose)
									&& "合租".equals(houseInfo.leasestyle)) {
								param.put("roommatecount",
										houseInfo.roommatecount);
								param.put("leaseroomtype",
										houseInfo.leaseroomtype);
								param.put("leasedetail", houseInfo.leasedetail);
							}

							param.put("price", houseInfo.price);
							param.put("rdpricetype", houseInfo.pricetype);

							param.put("buildingarea", houseInfo.buildingarea);
							param.put("room", houseInfo.room + "");
							param.put("hall", houseInfo.hall + "");
							param.put("toilet", houseInfo.toilet + "");
							if ("1".equals(purpose)) {
								param.put("allfloor", houseInfo.totalfloor);
							} else {
								param.put("floor", houseInfo.floor);
								param.put("allfloor", houseInfo.totalfloor);
							}
							param.put("buildingtype", houseInfo.buildingtype);
							param.put("isincludfee", houseInfo.isincludefee);
							param.put("propfee", houseInfo.propertyfee);// 物业费
							param.put("propertygrade",
									houseInfo.propertygrade);
							param.put("subtype", houseInfo.subtype);
							param.put("content", houseInfo.boardcontent);
							param.put("forward", houseInfo.forward);
							param.put("fitment", houseInfo.fitment);
							param.put("baseservice", houseInfo.baseservice);
							param.put("equitment", houseInfo.equitment);
							param.put("title", houseInfo.boardtitle);
							param.put("isdivisi", "0");
							param.put("aimoperastion",
									houseInfo.aimoperastion);

							param.put("shopstatus", houseInfo.shopstatus);// 商铺参数
							param.put("istransfer", houseInfo.istransfer);
							param.put("transferfee", houseInfo.transferfee);
							param.put("innerid", houseInfo.innerid);
							param.put("infocode", houseInfo.infocode);
							param.put("qrImgUrl", houseInfo.qrimgurl);

							if (picture != null) {
								if (picture.albumid.equals("204")) {
									param.put("videoid", videoid);
									param.put("videoimgurl",
											picture.picturethumburl);
									param.put("videourl", videourl);
								}
							}

							param.put("paydetail", houseInfo.paydetail);
							area = AgentApi.getBeanByPullXml(param,
									QueryResult.class);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return area;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(context,
					"正在提交数据...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							UpdateTask.this.cancel(true);
						}
					});
		}

		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			// Any server reply, success or not, shows a toast and finishes the activity; only a
			// null result keeps the screen open.
			mProcessDialog.dismiss();
			if (isCancel) {
				return;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "上传成功，您可以在此条房源详情页查看");
				} else {
					Utils.toast(mContext, result.message);
				}
				activity.finish();
			} else {
				Utils.toast(mContext, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	HouseInfo houseInfo;

	/**
	 * 设置对话框
	 */
	private void setDialog(String values) {
		// Single-button notice whose button only dismisses it.
		SolvivoDialog dialog = new SolvivoDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(values)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Renders house rows and, as the list's scroll listener, loads the next page at the bottom.
	 */
	class HouseListAdapter extends BaseListAdapter<HouseList> implements
			AbsListView.OnScrollListener {

		public HouseListAdapter(Context context, List<HouseList> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ssp_house_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.iv_fx = (ImageView) convertView.findViewById(R.id.iv_fx);
				holder.tv_hits = (TextView) convertView
						.findViewById(R.id.tv_hits);
				holder.tv_room = (TextView) convertView
						.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Local variable that shadows the outer houseInfo field; it is the row's list item,
			// not the fetched details.
			final HouseList houseInfo = mValues.get(position);
			// Maximum characters of projname shown before the purpose tag. An office with images,
			// isbest set and the real-house badge gets 10 − 2 = 8 characters.
			int length = 12;
			holder.tv_time.setText("[更新] "
					+ StringUtils.getRefreshDate(houseInfo.registdate.replace(
							"T", " ")));
			if ("0".equals(houseInfo.isimage)
					|| StringUtils.isNullOrEmpty(houseInfo.isimage)) {// 没有图片
				holder.iv_pic.setVisibility(View.GONE);
				if ("写字楼".equals(houseInfo.purpose)) {
					length = 10;
				} else {
					length = 12;
				}
			} else {
				holder.iv_pic.setVisibility(View.VISIBLE);
				if ("0".equals(houseInfo.isbest)
						|| StringUtils.isNullOrEmpty(houseInfo.isbest)) {
					holder.iv_pic.setImageResource(R.drawable.house_item_pic);
					if ("写字楼".equals(houseInfo.purpose)) {
						length = 12;
					} else {
						length = 12;
					}
				} else {
					holder.iv_pic
							.setImageResource(R.drawable.house_item_more_pic);
					if ("写字楼".equals(houseInfo.purpose)) {
						length = 10;
					} else {
						length = 12;
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.isrealhouse)
					&& "1".equals(houseInfo.isrealhouse)) {
				holder.iv_fx.setVisibility(View.VISIBLE);
				length -= 2;
			} else {
				holder.iv_fx.setVisibility(View.GONE);
			}
			holder.tv_name.setText(StringUtils.getSubString(houseInfo.projname,
					length, true) + "【" + houseInfo.purpose + "】");
			// The count shows only for enabled cities, with a non-empty value other than "-1", and
			// the number is colored through Html.fromHtml.
			if (isHits && !StringUtils.isNullOrEmpty(houseInfo.hits)
					&& !"-1".equals(houseInfo.hits)) {
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("点击<font color='#ff7800'>"
						+ houseInfo.hits + "</font>次"));
			} else {
				holder.tv_hits.setVisibility(View.GONE);
			}
			holder.tv_room.setText(getRoom(houseInfo));
			handle(convertView, position, holder, houseInfo);
			if (tab_index == 1 || tab_index == 3) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date refreshDate;
				try {
					refreshDate = sdf.parse(houseInfo.registdate.replace("T",
							" "));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String strRefreshDate = sdf1.format(refreshDate);
					String strNowDate = sdf1.format(new Date());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		/**
		 * 处理
		 */
		private void handle(View convertView, final int position,
				final ViewHolder holder, final HouseList houseInfo) {
			// A new listener is bound on every getView, capturing this row's HouseList.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// picture itself must be non-null here; a null item or album id shows the
					// error dialog.
					if (houseInfo != null && picture.albumid != null) {
						// These shared fields are set before branching because SSPSelectPic's
						// extras, DetailsTask and UpdateTask read them afterwards.
						purpose = getPurpose(houseInfo.purpose);
						selectedHouseid = houseInfo.houseid;
						newcode = houseInfo.projcode;
						if (picture.albumid.equals("203")) {
							// 29 images is still allowed; 30 or more is refused.
							if (Integer.parseInt(houseInfo.imagecount) >= 30) {
								setDialog("此房源图片已达上限，请选择其他房源");
							} else if ("4".equals(purpose)) {// 厂房
								setDialog("厂房暂时不允许添加图片");
							} else {
								Intent intent = new Intent();
								intent.setClass(HouseListAdapter.this.mContext, SSPSelectPic.class);
								intent.putExtra("tab_index", tab_index);
								intent.putExtra("picture", picture);
								intent.putExtra("city", city);
								intent.putExtra("houseid", selectedHouseid);
								intent.putExtra("flag", flag);
								intent.putExtra("purpose", purpose);
								intent.putExtra("newcode", newcode);
								intent.putExtra("housetype", housetype);
								((Activity) HouseListAdapter.this.mContext).startActivityForResult(intent, 3000);
								activity.finish();
							}
						} else if (picture.albumid.equals("204")) {
							// Requires the user's isvideo to be "1" and the house's not "1", and
							// refuses factories (purpose "4"); only then does DetailsTask start.
							if (!userInfo.isvideo
									.equals("1")) {
								setDialog("请先联系您的房天下联系人开通视频权限，开通权限的用户每条房源允许录入一条视频");
							} else {
								if (houseInfo.isvideo
										.equals("1")) {
									setDialog("此房源已有视频，请选择其他房源");
								} else {
									if ("4".equals(purpose)) {
										setDialog("厂房暂时不允许添加视频");
									} else {
										new DetailsTask().execute();
									}
								}
							}
						}
					} else {
						setDialog("信息有误，请稍候重试！");
					}
				}
			});
		}

		/**
		 * room "2", hall "1", buildingarea "89" and price "300" give "2室1厅  89平  300" followed by
		 * pricetype. Non-residential, non-villa houses omit the room part.
		 */
		private String getRoom(HouseList bean) {
			StringBuffer sb = new StringBuffer();
			if ("住宅".equals(bean.purpose) || "别墅".equals(bean.purpose)) {
				sb.append(bean.room).append("室").append(bean.hall).append("厅")
						.append("  ");
			}
			sb.append(bean.buildingarea).append("平").append("  ").append(bean.price).append(bean.pricetype);
			return sb.toString().trim();
		}

		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			// Despite its name this is the first visible position; adding the child count gives
			// one past the last visible row.
			int lastitem = mListView.getFirstVisiblePosition();// 当前项
			switch (scrollState) {
			// 当不滚动时
			case SCROLL_STATE_IDLE:

				// 判断滚动到底部
				if ((lastitem + mListView.getChildCount()) >= getCount()
						&& _countMap.get(tab_index) != null) {
					try {
						// With 40 rows loaded and a total of 45, another page is requested; at 45
						// none is. These tasks are not stored in houseListTask, so the cancels in
						// request() and the tab listener do not reach them.
						if (getCount() < _countMap.get(tab_index)) {
							new HouseListTask().execute();
						}
					} catch (Exception e) {
					}
				}

				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		/**
		 * Holds a row's child views; it is stored with setTag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView tv_name;
			public ImageView iv_pic;
			public ImageView iv_fx;
			public TextView tv_hits;
			public TextView tv_room;
			public TextView tv_time;
		}
	}

	/**
	 * 类型切换动画
	 * 
	 * @param startType
	 *            开始的tab
	 * @param endType
	 *            结束的tab
	 */
	private void typeChangeAnim(int startType, int endType) {
		// With a 1080 px screen, position_one is 270, so moving from slot 0 to slot 2 slides the
		// cursor from 0 to 540 px. fillAfter keeps it at the end point.
		TranslateAnimation cursorAnim = new TranslateAnimation(
				position_one * startType, position_one * endType, 0, 0);
		cursorAnim.setFillAfter(true);
		cursorAnim.setDuration(300);
		view_boom.startAnimation(cursorAnim);
	}

	/**
	 * 初始化RadioGroup的widget
	 */
	private void initWidth() {
		// Splits the width into four tab slots; the cursor is 4/5 of a slot wide and 4 px tall.
		// For a 270 px slot that gives 216 px with 27 px margins on each side.
		int width = metrics.widthPixels;
		position_one = (int) (width / 4.0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				position_one * 4 / 5, 4);
		layoutParams.setMargins(position_one / 10, 0, position_one / 10, 0);
		view_boom.setLayoutParams(layoutParams);
	}

	/**
	 * Asks "getVideoInfo" for the picture's URL. If the comma-separated reply has at least nine
	 * fields, field 6 becomes videourl and field 8 videoid. A failure or shorter reply leaves both
	 * unchanged.
	 */
	class GetVideoUrlTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "getVideoInfo");
			param.put("url", picture.pictureurl);
			String result = null;
			try {
				result = AgentApi.getString(param);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				String[] aa = result.split(",");
				if (aa.length >= 9) {
					videourl = result.split(",")[6];
					videoid = result.split(",")[8];
				}
			}
		}
	}
}
