/*
 * Shows a paged list of places near the device's current location, fetched after a location fix,
 * and opens a sign-in screen for the tapped entry. loadData starts location and shows a "locating"
 * dialog. locationSuccess stores the fix and calls requestLocate, which runs LocationAsy for page
 * locateIndex. Its onPostExecute appends the page to searchList, which the adapter shares, and
 * then shows the list, the empty text or the retry layout. Scrolling to the bottom asks for the
 * next page while fewer than count items are loaded and no load is in flight.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Assess;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives location callbacks from the app's SolvivoLocationManager and title-bar right-button
 * clicks from MainActivity.
 */
public class SignListActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,
		MainActivity.OnClickRightBtnListener {
	private TextView tv_tip;
	private ListView lv_list;
	private TextView tv_none;
	private AssessAdapter adapter;
	private ArrayList<Assess> searchList;

	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;
	/**
	 * Page number sent in the next request; it starts at 1 and advances only after a page returns
	 * at least one item.
	 */
	private int locateIndex = 1;
	/**
	 * Total item count reported by the server; searchList.size() below this value means more pages
	 * remain.
	 */
	private int count = 0;
	/**
	 * Stops scroll events from starting a second page request while one is running; it is cleared
	 * in onPostExecute.
	 */
	private boolean isLoading = false;
	/**
	 * Set on a location fix so LocationAsy.onPreExecute reuses the still-open "locating" dialog
	 * instead of opening a loading dialog on top of it.
	 */
	private boolean isClick = false;
	private Dialog dialog = null;
	private RelativeLayout rl_error;
	/**
	 * Scroll offsets saved when scrolling stops and reapplied in onResume.
	 */
	int scrolledX = 0;
	int scrolledY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_list);

		initData();
		// initView must run before registerListener and display, because both use the view fields
		// it assigns.
		initView();
		registerListener();
		display();
	}

	private void initData() {
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		searchList = new ArrayList<Assess>();
		// The adapter holds this same list object, so addAll on searchList followed by
		// notifyDataSetChanged is enough to refresh the rows.
		adapter = new AssessAdapter(mContext, searchList);
	}

	private void initView() {
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
	}

	private void registerListener() {
		rl_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts location again rather than repeating the last request, so a new fix
				// also sets new coordinates.
				loadData();
				rl_error.setVisibility(View.GONE);
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes searchList directly; the adapter's getItem returns null and is
				// not used for lookups.
				Assess assess = searchList.get(position);
				Intent intent = new Intent(mContext, SignActivity.class);
				intent.putExtra("assess", assess);
				startActivity(intent);
				Analytics.trackEvent("搜房帮-2.4.0-A-签到列表页", "点击", "列表");
			}
		});

		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolledX = lv_list.getScrollX();
					scrolledY = lv_list.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible when first + visible equals total; for example 15 + 5 ==
				// 20. If count is then 45 and 20 items are loaded, page locateIndex is requested.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
					if ((searchList.size() < count) && (!isLoading)) {
						isLoading = true;
						// Reuses the stored locationInfo; no new fix is taken for later pages.
						requestLocate();
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-2.4.0-A-列表-签到列表页");
	}

	private void display() {
		loadData();
		lv_list.setAdapter(adapter);
	}

	private void loadData() {
		locationManager.startLocation();
		// This dialog stays open through the first page request because locationSuccess sets
		// isClick.
		dialog = Utils.showProcessDialog(mContext, "正在定位...");
	}

	/**
	 * locationInfo must be non-null here, since its fields are read directly. Longitude goes in X1
	 * and latitude in Y1, with 20 items per page.
	 */
	private void requestLocate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", locationInfo.getCity());
		params.put("distance", "1");
		params.put("isSign", "1");
		params.put("X1", locationInfo.getLongitude() + "");
		params.put("Y1", locationInfo.getLatitude() + "");
		params.put("pagesize", "20");
		params.put("page", locateIndex + "");
		params.put("messagename", "getlpsearch");
		new LocationAsy().execute(params);
	}

	class AssessAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Assess> list;

		public AssessAdapter(Context context, ArrayList<Assess> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.sign_list_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_projAddress = (TextView) convertView.findViewById(R.id.tv_projAddress);
				holder.rb_distance = (RadioButton) convertView.findViewById(R.id.rb_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Assess assess = list.get(position);
			holder.tv_projname.setText(assess.projname);
			holder.tv_projAddress.setSingleLine(false);
			holder.tv_projAddress.setText("地址：" + assess.address);
			// Latitude and longitude of the fix are compared with coordy and coordx of the entry;
			// an empty coordinate counts as 0.
			if (locationInfo != null) {
				holder.rb_distance.setText(getDistance(locationInfo.getLatitude(), locationInfo.getLongitude(),
						Double.valueOf("".equals(assess.coordy) ? "0" : assess.coordy),
						Double.valueOf("".equals(assess.coordx) ? "0" : assess.coordx))
						+ "km");
				holder.rb_distance.setVisibility(View.VISIBLE);
			} else {
				holder.rb_distance.setText("0");
				holder.rb_distance.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Holder {
			TextView tv_projname, tv_projAddress;
			RadioButton rb_distance;
		}
	}

	class LocationAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {

		@Override
		protected void onPostExecute(QueryResult<Assess> result) {
			// isClick is reset here so the dialog shown for later page requests is a fresh
			// "loading" dialog.
			if (dialog != null && dialog.isShowing()) {
				isClick = false;
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// An empty page leaves locateIndex unchanged, so the next request asks for the
				// same page again.
				if (result.getList().size() > 0) {
					locateIndex = locateIndex + 1;
				}
				searchList.addAll(result.getList());
				count = Integer.parseInt(result.count);
				// Any "附近" already in the location text is removed, and the word is appended once.
				// For example "X附近" becomes "X附近   共45个小区".
				tv_tip.setText(locationInfo.getLocationDesc().replaceAll("附近", "") + "附近" + "   共" + count + "个小区");
			}
			// Results in three states: rows loaded shows the list, a successful but empty first
			// result shows the empty text, and a null result with nothing loaded shows the retry
			// layout. A failed later page leaves the loaded rows on screen.
			if (searchList.size() > 0) {
				adapter.notifyDataSetChanged();
				lv_list.setVisibility(View.VISIBLE);
				tv_tip.setVisibility(View.VISIBLE);
				tv_none.setVisibility(View.GONE);
				rl_error.setVisibility(View.GONE);
			} else if (searchList.size() == 0 && result != null) {
				lv_list.setVisibility(View.GONE);
				tv_tip.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
				rl_error.setVisibility(View.GONE);
			} else {
				lv_list.setVisibility(View.GONE);
				tv_tip.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
			}
			isLoading = false;
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens a loading dialog only when no location dialog is still showing. The dismiss
			// listener then goes on whichever dialog is open, so closing it cancels this request.
			if (!isClick && (dialog == null || !dialog.isShowing())) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						LocationAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled request hides the list and shows the retry layout.
			lv_list.setVisibility(View.GONE);
			tv_tip.setVisibility(View.GONE);
			tv_none.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult<Assess> doInBackground(HashMap<String, String>... params) {
			QueryResult<Assess> result = null;
			isLoading = true;
			if (params[0] != null) {
				try {
					// Any exception leaves result null, which onPostExecute treats as a failed
					// load.
					result = AgentApi.getQueryResultByPullXml(params[0], "houseinfo", Assess.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * The arguments are start latitude, start longitude, end latitude and end longitude, in the
	 * order getView passes them. The distance in metres is divided by 1000 and formatted with one
	 * decimal and grouping, so 12345678 m gives "12,345.7".
	 */
	private String getDistance(double startX, double startY, double endX, double endY) {
		float[] results = new float[1];
		Location.distanceBetween(startX, startY, endX, endY, results);
		DecimalFormat df = new DecimalFormat("#,##0.0");
		return df.format(results[0] / 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Utils.getSystemVersion() is at least 9 and rows exist, the list jumps to the top
		// and then applies the offsets saved at the last idle scroll.
		if (Utils.getSystemVersion() >= 9 && searchList != null && searchList.size() > 0 && lv_list != null) {
			lv_list.setSelection(0);
			lv_list.scrollTo(scrolledX, scrolledY);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilsLog.i("msg", "onpause");
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		// The first page request is made as soon as a fix arrives, using the current locateIndex.
		isClick = true;
		requestLocate();
	}

	@Override
	public void locationError() {
		Utils.toast(mContext, "定位失败");
		// Dismissal happens only if the dialog is showing; the retry layout then lets the user
		// start location again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		lv_list.setVisibility(View.GONE);
		tv_tip.setVisibility(View.GONE);
		tv_none.setVisibility(View.GONE);
		rl_error.setVisibility(View.VISIBLE);
	}

	/**
	 * 处理右标题栏的点击事件-列表页
	 */
	@Override
	public void handlerRightBtn() {
		// Opens the sign-in history screen.
		Intent intent = new Intent();
		intent.setClass(mContext, SignHistoryActivity.class);
		startActivity(intent);
		Analytics.trackEvent("搜房帮-2.4.0-A-签到列表页", "点击", "签到历史");
	}
	
	@Override
	public void handlerRightBtn2() {
		
	}
}
