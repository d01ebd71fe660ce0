/*
 * Lists residential compounds, either found by a typed keyword or lying near a location. onResume
 * clears the shared searchList and calls display(). In "near" mode, display() requests the
 * buildings around a code passed in the intent. Otherwise it starts the location manager, and
 * locationSuccess then calls requestLocate. The search button runs requestSearch. SearchProjAsy
 * and LocationAsy both append to searchList and update the shared count, isLoading, type and
 * dialog fields. A reply is applied only while keyword still fits its mode. The scroll listener
 * pages further results, and AssessAdapter renders each row with its distance from the current
 * origin.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.manager.SolvivoLocationManager.SolvivoLocationListener;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class XQListActivity extends BaseActivity implements SolvivoLocationListener {
	/**
	 * Values for type, which tells the scroll listener whether the next page comes from the
	 * keyword search or from the nearby query.
	 */
	private static final int SEARCH = 1;
	private static final int LOCATE = 2;
	
	private EditText et_search;
	
	private ListView lv_list;
	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;
	private AssessAdapter adapter;
	private ArrayList<Assess> searchList;
	private TextView tv_none, tv_tip;
	private LinearLayout rl_1;
	/**
	 * Page number that requestSearch sends next; it advances only after a non-empty page arrives.
	 */
	private int searchIndex = 1;// 默认为第一页
	/**
	 * Next page for the nearby query; reset to 1 whenever the nearby list is rebuilt.
	 */
	private int locateIndex = 1;
	/**
	 * Total reported by the last reply; paging stops once searchList.size() reaches it, and 0
	 * blocks paging until a reply arrives.
	 */
	private int count = 0;
	/**
	 * Keyword that search replies must match; an empty value means only nearby replies are shown.
	 */
	private String keyword = "";
	private TextView tv_cancel;
	private TextView bt_search;// 点击搜索
	ImageView iv_cancel;// 点击清空
	/**
	 * Starts as LOCATE, so before any search the scroll listener pages the nearby query.
	 */
	private int type = 2;
	private boolean frompic = false, fromVideo = false;
	private String from = "";
	/**
	 * isLoading stops the scroll listener from starting a second request while one is running;
	 * isClick marks a nearby request sent from locationSuccess, for which no extra dialog is
	 * opened.
	 */
	private boolean isLoading = false, isClick = false;
	/**
	 * Origin coordinates taken from the intent in near mode, used for row distances; empty values
	 * count as 0.
	 */
	private String mX = "", mY = "";
	private String newcode = "";
	private String mCity = "北京";
	/**
	 * One progress dialog shared by locating and both request tasks; whichever finishes first
	 * dismisses it.
	 */
	private Dialog dialog = null;
	/**
	 * Last idle scroll offsets of the list, captured in onScrollStateChanged for onResume.
	 */
	int scrolledX = 0, scrolledY = 0;// 列表滚动的坐标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xq_list);
		setTitle("楼盘字典");
		setRight1("收藏列表");
		initData();
		initView();
		registerListener();
		// Consuming every touch on the search bar and the empty-state text keeps those touches
		// from reaching the views beneath them.
		rl_1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tv_none.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initData() {
		frompic = getIntent().getBooleanExtra("frompic", false);
		fromVideo = getIntent().getBooleanExtra("fromvideo", false);
		from = getIntent().getStringExtra("from");
		searchList = new ArrayList<Assess>();
		// The adapter keeps this same list instance, so the tasks only mutate searchList and call
		// notifyDataSetChanged.
		adapter = new AssessAdapter(mContext, searchList);
	}

	private void initView() {

		et_search = (EditText) findViewById(R.id.et_search);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		rl_1 = (LinearLayout) findViewById(R.id.rl_1);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		bt_search = (TextView) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = et_search.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(keyword)) {
					Utils.toast(mContext, "小区名称不能为空");
					return;
				} else {
					// A new search restarts at page 1, which makes SearchProjAsy clear the old
					// rows. Zeroing count blocks scroll paging until the first reply sets the new
					// total.
					searchIndex = 1;
					count = 0;
					requestSearch(keyword);
					Utils.hideSoftKeyBroad(mContext, et_search);
				}
			}
		});
		et_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button is GONE only while the field is empty, so tapping the empty
				// field hides the list and offers the cancel action.
				if (bt_search.getVisibility() == View.GONE) {
					lv_list.setVisibility(View.GONE);
					tv_cancel.setVisibility(View.VISIBLE);
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text shows the search and clear buttons; an empty field shows only cancel.
				if (s.length() > 0) {
					bt_search.setVisibility(View.VISIBLE);
					tv_cancel.setVisibility(View.GONE);
					iv_cancel.setVisibility(View.VISIBLE);
				} else {
					bt_search.setVisibility(View.GONE);
					tv_cancel.setVisibility(View.VISIBLE);
					iv_cancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent it = new Intent();
		// Longitude goes out as coord_x and latitude as coord_y, or "0" with no fix. The cast
		// gives both ternary branches the type Serializable, so the Serializable overload of
		// putExtra is chosen.
		it.putExtra("coord_x",
				locationInfo == null ? "0" : (Serializable) locationInfo.getLongitude());
		it.putExtra("coord_y",
				locationInfo == null ? "0" : (Serializable) locationInfo.getLatitude());
		it.setClass(mContext, XQHistoryActivity.class);
		startActivity(it);
	}
	private void registerListener() {
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts nearby paging from page 1 after the search mode is left; the keyword is
				// cleared here so the nearby reply is shown.
				locateIndex = 1;
				keyword = "";
				searchList.clear();
				adapter.notifyDataSetChanged();
				requestLocate();
				tv_cancel.setVisibility(View.GONE);
			}
		});
		iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher, which hides the search button. Clearing
				// keyword makes any search reply still in flight be dropped.
				et_search.setText("");
				keyword = "";
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The rows are read from searchList directly, because the adapter's getItem
				// returns null.
				Assess assess = (Assess) searchList.get(position);

				// When picking for a photo or video, the chosen Assess is sent back with result
				// code 1 and the screen closes. Otherwise details open, keyed by newcode in near
				// mode and by projcode otherwise.
				if (frompic || fromVideo) {
					Intent it = new Intent();
					it.putExtra("info", assess);
					setResult(1, it);
					XQListActivity.this.finish();
				} else {
					Intent it = new Intent();
					if (from != null && from.equals("near"))
						it.putExtra("newcode", assess.newcode);
					else
						it.putExtra("newcode", assess.projcode);
					it.putExtra("title", assess.projname);
					it.putExtra("city", mCity);
					it.setClass(mContext, XQDetailsActivity.class);
					startActivity(it);
				}
			}
		});
		lv_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 获取listview的滚动坐标
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					scrolledX = lv_list.getScrollX();
					scrolledY = lv_list.getScrollY();
				}
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Near mode loads everything in one reply of up to 100 items, so it never pages.
				if (from == null || !from.equals("near")) {
					// Fires when the last row is visible and the server total isn't reached. For
					// example, with a search total of 25 and page size 10, pages 1, 2 and 3 load,
					// and paging stops at 25 rows.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& totalItemCount > 0 && searchList.size() < count
							&& !isLoading) {
						// Set before the request starts, so later scroll callbacks in the same
						// gesture don't start a duplicate request.
						isLoading = true;
						if (type == SEARCH) {

							requestSearch(keyword);
						} else {
							isClick = false;
							requestLocate();// 请求附近小区
						}
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first page view is always logged; the second depends on whether this is the photo
		// flow or near mode.
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-工具-随手拍发送图片搜索小区页");
		if(!frompic && (from==null || !from.equals("near")))
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-附近小区列表页");
		else
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-附近小区就近楼群列表页");
	}
	private void display() {
		if (frompic || (from != null && from.equals("near"))) {
			if (frompic) {
				setTitle("搜索小区");
			} else {
				setTitle("就近楼群");
			}
		}
		// Near mode needs no location fix: city, newcode and origin come from the intent, and the
		// search bar is hidden.
		if (from != null && from.equals("near")) {
			type = LOCATE;
			tv_tip.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.GONE);
			HashMap<String, String> map = new HashMap<String, String>();
			String city = getIntent().getStringExtra("city");
			newcode = getIntent().getStringExtra("newcode");
			String x = getIntent().getStringExtra("coord_x");
			String y = getIntent().getStringExtra("coord_y");
			mX = x;
			mY = y;
			mCity = city;
			map.put("city", mCity);
			map.put("newcode", newcode);
			map.put("num", "100");
			map.put("messagename", "gethousearound");
			new LocationAsy().execute(map);
		} else {// 定位搜索
			if(!isFinishing())
				dialog = Utils.showProcessDialog(mContext,"正在定位...");//请求数据时打开进度条
			// The result arrives through locationSuccess or locationError, which this activity
			// registered for in onResume.
			locationManager.startLocation();
		}
		lv_list.setAdapter(adapter);
	}

	private void requestSearch(String keyword) {
		// mCity follows the user's city here, so detail screens opened from search results get
		// that city.
		mCity = mApp.getUserInfo().city;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", mApp.getUserInfo().city);
		map.put("keyword", keyword);// 搜索关键字
		map.put("pagesize", "10");
		map.put("page", "" + searchIndex);
		map.put("messagename", "getlpsearch");
		new SearchProjAsy(keyword).execute(map);
	}

	private void requestLocate() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (from != null && from.equals("near")) {// 就近楼盘
			map.put("city", mCity);
			map.put("newcode", newcode);
			map.put("num", "100");
			map.put("messagename", "gethousearound");
		} else {// 附近小区
			// Without a fix the query uses the user's city with coordinates "0".
			if (locationInfo != null) {
				map.put("city", locationInfo.getCity());
				map.put("X1", locationInfo.getLongitude() + "");
				map.put("Y1", locationInfo.getLatitude() + "");
			} else {
				map.put("city", mApp.getUserInfo().city);
				map.put("X1", "0");
				map.put("Y1", "0");
			}
			map.put("distance", "10");
			map.put("pagesize", "20");
			map.put("page", "" + locateIndex);
			map.put("maptype", "baidu");
			map.put("messagename", "getlpsearch");
		}

		new LocationAsy().execute(map);
	}

	/**
	 * 获取经纬度间的距离
	 */
	private String getDistance(double startX, double startY, double endX,
			double endY) {
		// Location.distanceBetween takes (startLat, startLng, endLat, endLng) and writes metres
		// into result[0]. Dividing by 1000 and formatting gives km: 1234.5 m becomes 1.2345, shown
		// as "1.2".
		float[] result = new float[1];
		Location.distanceBetween(startX, startY, endX, endY, result);
		DecimalFormat df = new DecimalFormat("#,##0.0");
		return df.format(result[0] / 1000f);
	}

	class SearchProjAsy extends
			AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {
		/**
		 * Captures the keyword at request time, so a reply that arrives after the user changed or
		 * cleared the keyword is ignored.
		 */
		String searchKey = "";

		public SearchProjAsy(String tempKey) {
			searchKey = tempKey;
		}

		@Override
		protected void onPreExecute() {//请求数据前回调此方法
			super.onPreExecute();
			if(!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在搜索...");//请求数据时打开进度条
		}

		@Override
		protected QueryResult<Assess> doInBackground(
				HashMap<String, String>... params) {//请求数据时已子线程进行
			QueryResult<Assess> result = null;
			// Set here, so the scroll listener pages the search from now on.
			type = SEARCH;
			isLoading = true;
			if (params[0] != null) {
				// Any failure is only printed and leaves result null. The UI then keeps the
				// current rows, or shows the empty text if there are none.
				try {
					result = AgentApi.getQueryResultByPullXml(params[0],
							"houseinfo", Assess.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<Assess> result) {//请求数据完成后回调此方法
			if (dialog != null && dialog.isShowing()) {//注销前先判断进度条，消除异常
				dialog.dismiss();
				dialog = null;
			}
			if (searchKey.equals(keyword)) {
				if (result != null) {
					// Page 1 replaces the list; later pages append.
					if (searchIndex == 1)
						searchList.clear();
					if (result.getList().size() > 0)
						searchIndex++;

					searchList.addAll(result.getList());
					count = Integer.parseInt(result.count);// 符合该关键字的搜索总数
				}

				if (searchList.size() > 0) {
					adapter.notifyDataSetChanged();
					lv_list.setVisibility(View.VISIBLE);
					tv_none.setVisibility(View.GONE);
				} else {
					lv_list.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
				}
			}
			isLoading = false;
			super.onPostExecute(result);
		}
	}

	class LocationAsy extends
			AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is skipped after locationSuccess (isClick) or while the locating dialog is
			// up, so dialogs don't stack.
			if (!isClick && (dialog == null || !dialog.isShowing())&& !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在搜索...");//请求数据前回调此方法
			}
		}

		@Override
		protected QueryResult<Assess> doInBackground(
				HashMap<String, String>... params) {//请求数据时已子线程进行
			QueryResult<Assess> result = null;
			isLoading = true;
			type = LOCATE;
			if (params[0] != null) {
				try {
					// The near query's reply is parsed from "house" elements, the nearby search
					// from "houseinfo" elements.
					if (from != null && from.equals("near"))
						result = AgentApi.getQueryResultByPullXml(params[0],
								"house", Assess.class);
					else
						result = AgentApi.getQueryResultByPullXml(params[0],
								"houseinfo", Assess.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<Assess> result) {//请求数据完成后回调此方法
			if (dialog != null && dialog.isShowing()) {//注销前先判断进度条，消除异常
				// isClick is cleared only when a dialog was showing, which is what returns later
				// nearby requests to opening their own dialog.
				isClick = false;
				dialog.dismiss();
				dialog = null;
			}

			// The nearby reply is never cleared here; callers clear searchList before the first
			// page, and a non-empty keyword means search mode owns the list.
			if ("".equals(keyword)) {
				if (result != null) {
					if (from != null && from.equals("near")) {
						// Shows the count of this one reply, which is the whole near list.
						tv_tip.setText("共" + result.getList().size() + "个小区");
					}
					if (result.getList().size() > 0)
						locateIndex++;
					searchList.addAll(result.getList());
					if (from == null || !from.equals("near")) {
						count = Integer.parseInt(result.count);
					}
				}
				if (searchList.size() > 0) {
					adapter.notifyDataSetChanged();
					lv_list.setVisibility(View.VISIBLE);
					tv_none.setVisibility(View.GONE);
				} else {
					lv_list.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
				}
			}
			isLoading = false;
			super.onPostExecute(result);
		}

	}

	class AssessAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Assess> list;

		public AssessAdapter(Context context, ArrayList<Assess> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new view is inflated only when none is passed in, and its child
			// views are cached in a Holder tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.xq_list_item, null);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_projAddress = (TextView) convertView
						.findViewById(R.id.tv_projAddress);
				holder.rb_distance = (RadioButton) convertView
						.findViewById(R.id.rb_distance);
				holder.tv_averagePrice = (TextView) convertView
						.findViewById(R.id.tv_averagePrice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			try {
				// Any exception while binding is printed, and the row is still returned, possibly
				// partly filled.
				Assess assess = list.get(position);
				holder.tv_projname.setText(assess.projname);
				holder.tv_projAddress.setText("地址："
						+ StringUtils
								.getSubString(assess.address, 26, true));
				// In both branches latitude is passed before longitude (mY before mX, coordy
				// before coordx), since distanceBetween expects (lat, lng, lat, lng). Empty
				// strings become 0.
				if (from != null && from.equals("near")) {
					holder.rb_distance
							.setText(getDistance(
									Double.parseDouble("".equals(mY) ? "0" : mY),
									Double.parseDouble("".equals(mX) ? "0" : mX),
									Double.parseDouble("".equals(assess.coordy) ? "0"
											: assess.coordy),
									Double.parseDouble("".equals(assess.coordx) ? "0"
											: assess.coordx))
									+ "km");
					holder.rb_distance.setVisibility(View.VISIBLE);
				} else {
					// With no fix there is no origin, so the distance is hidden.
					if (locationInfo != null) {
						holder.rb_distance
								.setText(getDistance(
										locationInfo.getLatitude(),
										locationInfo.getLongitude(),
										Double.parseDouble("".equals(assess.coordy) ? "0"
												: assess.coordy),
										Double.parseDouble("".equals(assess.coordx) ? "0"
												: assess.coordx))
										+ "km");
						holder.rb_distance.setVisibility(View.VISIBLE);
					} else {
						holder.rb_distance.setText("0");
						holder.rb_distance.setVisibility(View.GONE);
					}
				}
				// A price of "0" is shown as "暂无" instead of a per-square-metre figure.
				if (!"0".equals(assess.price)) {
					
					holder.tv_averagePrice.setText(assess.price + "元/㎡");
				} else
					holder.tv_averagePrice.setText("暂无");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class Holder {
			TextView tv_projname;
			TextView tv_projAddress;
			RadioButton rb_distance;
			TextView tv_averagePrice;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on each resume: cleared, listener re-registered, then reloaded through
		// display().
		tv_cancel.setVisibility(View.GONE);
		searchList.clear();
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		display();
		
		if(Utils.getSystemVersion()>=9&&searchList!=null&&searchList.size()>0&&lv_list!=null)lv_list.scrollTo(scrolledX, scrolledY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any RuntimeException from dismissing is ignored so pausing continues.
			if(dialog!=null&&dialog.isShowing())dialog.dismiss();
		} catch (RuntimeException e) {}
		
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    et_search.setText("");
		keyword="";
		searchList.clear();
		locateIndex = 1;
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		// Marks the coming request as started from a fix, so LocationAsy opens no second dialog
		// and a later locationError shows no toast.
		isClick = true;
		requestLocate();
		// The request itself reads the city from locationInfo; mCity is stored for detail screens
		// opened from these rows.
		mCity = locationInfo.getCity();
	}

	@Override
	public void locationError() {
		// The failure toast appears only before a successful fix has started a request.
		if (!isClick)// 定位失败
			Utils.toast(mContext, "定位失败");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void handleHeaderEventRight1() {
		// Logs the tap, then opens the favourites list with the same coordinate extras as the
		// header handler that takes a View.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-附近小区列表页", "点击", "收藏列表");
		Intent it = new Intent();
		it.putExtra("coord_x",
				locationInfo == null ? "0" : (Serializable) locationInfo.getLongitude());
		it.putExtra("coord_y",
				locationInfo == null ? "0" : (Serializable) locationInfo.getLatitude());
		it.setClass(mContext, XQHistoryActivity.class);
		mContext.startActivity(it);
	}
}
