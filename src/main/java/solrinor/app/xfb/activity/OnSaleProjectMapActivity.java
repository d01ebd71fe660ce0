/*
 * Shows on-sale projects as markers on a Baidu map and lets the user filter them by district,
 * property type and project scope, or search them by name. onCreate sets up the views, wires the
 * listeners, reads the city and user id, and starts the first AsyOnsaleList load. onResume refills
 * the district names in QUYU through AsyQuyuList. Each filter pick or search edit stores its
 * choice in shared fields and starts a new AsyOnsaleList. That task's onPostExecute replaces list
 * and calls markLocation, which recenters the map and adds one marker per located project. Tapping
 * a marker opens the detail screen with that project's mid.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.entity.OnsaleInfo;
import solrinor.app.xfb.entity.QuYuInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

public class OnSaleProjectMapActivity extends BaseActivity {

	MapView mMapView = null;
	BaiduMap mBaiduMap = null;

	private ListView lv_leixing;
	private ListView lv_publish;
	private ImageView iv_header_left = null;
	private ImageView iv_header_right = null;
	private MySelectAdapter mySelectAdapter;
	private PopupWindow mPopView;

	private LinearLayout ll_header_left;
	private TextView tv_cancle;

	/**
	 * Holds the projects from the last successful query; AsyOnsaleList empties it before each
	 * request, and markLocation indexes into it.
	 */
	private List<OnsaleInfo> list = new ArrayList<OnsaleInfo>();
	private List<String> midlist = new ArrayList<String>();

	/**
	 * Each position is an index into QUYU, LEIXING or MORE, kept as a string; "0" is the first
	 * entry and is sent to the server as an empty filter.
	 */
	private String quyuposition = "0";
	private String leixingposition = "0";
	private String publishposition = "0";
	private int currentPage = 1;

	private View onsalepro_quyu_bg;
	private View onsalepro_leixing_bg;
	private View onsalepro_publish_bg;
	private RelativeLayout rl_leixing_bg;
	private RelativeLayout rl_publish_bg;
	private boolean isChose = false;
	private ArrayList<Marker> mMarkerList;
	private Marker mMarker = null;
	private EditText et_search;
	private RelativeLayout ll_search;
	private RelativeLayout rl_search;
	private String ProjName = null;
	private String city = null;
	private String userId = null;
	private int judgeOverlays = 0;
	/**
	 * Set true by each search edit and false by each filter-header tap; while it is true,
	 * AsyOnsaleList shows no progress dialog and no toasts, so typing does not flash a dialog for
	 * every character.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_activity_onsaleprojectmap);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 改变地图的类型
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// initViews must run before registerLintener, because the listeners are attached to the
		// views it looks up.
		initViews();
		registerLintener();
		UserInfo userInfo = mApp.getUserInfo_Xfb();
		// Without user info, city and userId stay null, so the request omits City and puts a null
		// AdviserId.
		if(userInfo != null){
			city = userInfo.city;
			userId = userInfo.userid;
		}
		// The first load runs with every filter at "0" and no project name.
		new AsyOnsaleList().execute();

	}

	/**
	 * Works in two passes over list: it first moves the map centre, then adds every marker;
	 * coord_y is used as latitude and coord_x as longitude.
	 */
	private void markLocation() {
		// 地图中心移动到第一个有坐标的点
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null
						&& !StringUtils.isNullOrEmpty(list.get(i).coord_y)
						&& !StringUtils.isNullOrEmpty(list.get(i).coord_x)) {
					LatLng latLng = new LatLng(
							Double.valueOf(list.get(i).coord_y),
							Double.valueOf(list.get(i).coord_x));
					if (latLng != null) {
						MapStatusUpdate msu = null;
						try {
							msu = MapStatusUpdateFactory.newLatLng(latLng);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (msu != null) {
							try {
								mBaiduMap.setMapStatus(msu);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Stops at the first entry with both coordinates, so the map is recentered
					// once, on that project.
					break;
				}
			}
		}

		// 添加所有覆盖物
		if (list != null && list.size() > 0) {
			if (mMarkerList != null && mMarkerList.size() > 0) {
				mMarkerList.clear();
			}
			// A fresh marker list is built on each call; the previous markers were already removed
			// from the map by mBaiduMap.clear() in AsyOnsaleList.
			mMarkerList = new ArrayList<Marker>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null
						&& !StringUtils.isNullOrEmpty(list.get(i).coord_y)
						&& !StringUtils.isNullOrEmpty(list.get(i).coord_x)) {
					//覆盖物
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.xfb_ol_mark);
					// 位置
					LatLng latLng = new LatLng(
							Double.valueOf(list.get(i).coord_y),
							Double.valueOf(list.get(i).coord_x));

					// 覆盖物设置
					OverlayOptions optionc = new MarkerOptions().position(latLng)
							.icon(bitmap);

					//传递数据
					Bundle bundle = new Bundle();
					// The position is the index in list, not a marker count, so entries without
					// coordinates leave gaps; with three entries where entry 1 has no coordinates,
					// the markers carry "0" and "2".
					bundle.putString("position", String.valueOf(i));
					if (!StringUtils.isNullOrEmpty(list.get(i).mid)) {
						bundle.putString("mid", list.get(i).mid);
					} else {
						// An empty mid is stored so that tapping the marker shows the error toast
						// instead of opening a detail page with no id.
						bundle.putString("mid", "");
					}
					// 地图添加覆盖物
					mMarker = (Marker) mBaiduMap.addOverlay(optionc);
					mMarkerList.add(mMarker);
					mMarker.setExtraInfo(bundle);
				}
			}
		}
		
		// 为覆盖物添加点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads back the mid stored in the marker's extra bundle by the loop above.
				String mid = marker.getExtraInfo().getString("mid");
				if (!StringUtils.isNullOrEmpty(mid)) {
					Intent intent = new Intent(mContext,
							WebOnSaleProDetailsActivity.class);
					intent.putExtra("id", mid);
					startActivity(intent);
				} else {
					Utils.toast(mContext, "网络异常，请重试");
				}
				// Returning true marks the click as consumed.
				return true;
			}
		});

	}

	/**
	 * Forwards each lifecycle step to the MapView, matching the onPause and onResume forwarding.
	 */
	@Override
	protected void onDestroy() {
		// 生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	private void registerLintener() {
		ll_header_left.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		iv_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		rl_quyu_bg.setOnClickListener(this);
		rl_leixing_bg.setOnClickListener(this);
		rl_publish_bg.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		rl_search.setOnClickListener(this);

		// The three picker lists follow the same steps: close the popup, store the index, reset
		// the page, update the header label and reload.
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
				// QUYU stays null until AsyQuyuList succeeds, so this guard skips the label update
				// before then.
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
		
		// afterTextChanged fires on every edit, including the setText("") done by the cancel
		// button, so each change starts a new query.
		et_search.addTextChangedListener(new TextWatcher() {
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
				isSearch = true;
				currentPage = 1;

				// Empty text sets ProjName to "", and the request then leaves out ProjName, so the
				// map returns to the unfiltered results.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					ProjName = s.toString();
					new AsyOnsaleList().execute();
				} else {
					ProjName = "";
					new AsyOnsaleList().execute();
				}
			}
		});

	}

	private void initViews() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);

		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

		// Each popup's content is inflated once here; every layout holds its own ListView with id
		// lv, found inside that layout so the three ids do not clash.
		onsalepro_quyu_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_quyu_bg, null);
		onsalepro_leixing_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_leixing_bg, null);
		onsalepro_publish_bg = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_publish_bg, null);

		lv_quyu = (ListView) onsalepro_quyu_bg.findViewById(R.id.lv);
		lv_leixing = (ListView) onsalepro_leixing_bg.findViewById(R.id.lv);
		lv_publish = (ListView) onsalepro_publish_bg.findViewById(R.id.lv);

		rl_quyu_bg = (RelativeLayout) findViewById(R.id.rl_quyu_bg);
		rl_leixing_bg = (RelativeLayout) findViewById(R.id.rl_leixing_bg);
		rl_publish_bg = (RelativeLayout) findViewById(R.id.rl_publish_bg);
		ll_search = (RelativeLayout) findViewById(R.id.ll_search);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		et_search = (EditText) findViewById(R.id.et_search);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, before the cases specific to this screen.
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.rl_search:
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "搜索");
			rl_search.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			et_search.setFocusable(true);
			et_search.requestFocus();
			// Opens the keyboard for the search field that has just been shown.
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.iv_header_right:
			Intent intent = new Intent(mContext, OnSaleProjectActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cancle:
			rl_search.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			// Clearing the text fires the TextWatcher, which reloads the map without a name
			// filter.
			et_search.setText("");
			et_search.requestFocus();
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			break;

		case R.id.rl_quyu_bg:
			Analytics.trackEvent("新房帮app-2.6.1-在售项目地图", "点击", "区域");
			// Taking isSearch back to false means the next query shows the progress dialog and any
			// toasts again.
			isSearch = false;
			MySelectAdapter adapter = new MySelectAdapter(this, QUYU, quyuposition);
			// More than seven district entries caps the list height at customer_height, so the
			// popup scrolls instead of growing.
			if (QUYU != null && QUYU.length > 7) {
				ViewGroup.LayoutParams layoutParams = lv_quyu.getLayoutParams();
				float dimension = getResources().getDimension(R.dimen.customer_height);
				layoutParams.height =(int) dimension;
			}
			// If no district name is longer than five characters, the list is narrowed to
			// customer_width; a single longer name keeps the default width.
			if (QUYU != null && QUYU.length > 0){
				boolean flag = false;
				for(int i = 0;i<QUYU.length;i++){
					if(QUYU[i].length() > 5){
						flag = true;
					}
				}
				if(!flag){
					ViewGroup.LayoutParams layoutParams = lv_quyu.getLayoutParams();
					float dimension = getResources().getDimension(R.dimen.customer_width);
					layoutParams.width =(int) dimension;
				}
			}
			lv_quyu.setAdapter(adapter);
			showPop(onsalepro_quyu_bg, rl_quyu_bg);
			break;
		case R.id.rl_leixing_bg:
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "类型");
			isSearch = false;
			mySelectAdapter = new MySelectAdapter(this, LEIXING, leixingposition);
			lv_leixing.setAdapter(mySelectAdapter);
			showPop(onsalepro_leixing_bg, rl_leixing_bg);
			break;
		case R.id.rl_publish_bg:
			isSearch = false;
			mySelectAdapter = new MySelectAdapter(this, MORE, publishposition);
			lv_publish.setAdapter(mySelectAdapter);
			showPop(onsalepro_publish_bg, rl_publish_bg);
			break;
		}

	}

	/**
	 * Toggles the filter popup: with none it creates one and shows it under view1; while one is
	 * showing, any header tap only dismisses it; once dismissed, the next tap builds a new one.
	 */
	private void showPop(View view, final View view1) {
		if (null == mPopView) {
			mPopView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A transparent background drawable is set, so the popup draws no frame of its own
			// behind the list.
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(view1, 0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(view1, 0, 0);
			mPopView.update();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 生命周期管理
		mMapView.onResume();
		// District names are reloaded on every resume, so QUYU is refreshed after returning from
		// the detail or list screens.
		new AsyQuyuList().execute();
	}

	// 异步获取区域列表
	class AsyQuyuList extends AsyncTask<Void, Void, QueryScoreResult<QuYuInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<QuYuInfo> doInBackground(Void... params) {
			QueryScoreResult<QuYuInfo> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			try {
				list = HttpApi.getQueryScoreResultByPullXml("333.aspx",
						map, "one", QuYuInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<QuYuInfo> result) {
			super.onPostExecute(result);
			if (result != null && result.getList().size() > 0) {
				ArrayList<QuYuInfo> list2 = result.getList();
				// Index 0 is filled with "不限" (unrestricted) and the district titles shift up by
				// one, so three districts give a QUYU of length 4, and picker position k maps to
				// district k-1.
				QUYU = new String[list2.size() + 1];
				QUYU[0] = "不限";
				for (int i = 0; i < list2.size(); i++) {
					QUYU[i + 1] = list2.get(i).title;
				}
			}
		}
	}
	
	// 异步获取在售项目列表
	class AsyOnsaleList extends AsyncTask<Void, Void, QueryScoreResult<OnsaleInfo>> {

		/**
		 * Created only when not searching, so it may stay null.
		 */
		private Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isSearch) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			}

			// The map and list are cleared before the request, so stale markers disappear while
			// the load runs.
			mBaiduMap.clear();

			if (list != null && list.size() > 0) {
				list.clear();
			}
		}

		@Override
		protected QueryScoreResult<OnsaleInfo> doInBackground(Void... params) {
			QueryScoreResult<OnsaleInfo> list = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Asks for page 1 with 1000 items per page, fetching up to 1000 projects in one
				// call.
				map.put("pageindex", "1");
				map.put("pagecount", "1000");
				// 区域
				if (!StringUtils.isNullOrEmpty(quyuposition)) {
					if ("0".equals(quyuposition)) {
						map.put("Dist", "");
					} else {
						// District is sent as the displayed name taken from QUYU, while type and
						// sort below are sent as bare indexes.
						map.put("Dist", QUYU[Integer.parseInt(quyuposition)]);
					}
				}
				// 类型
				if (!StringUtils.isNullOrEmpty(leixingposition)) {
					if ("0".equals(leixingposition)) {
						map.put("PropertyType", "");
					} else {
						// Choosing "公寓" at index 3 sends PropertyType "3".
						map.put("PropertyType", leixingposition);
					}
				}
				// 排序
				if (!StringUtils.isNullOrEmpty(publishposition)) {
					if ("0".equals(publishposition)) {
						map.put("Sort", "");
					} else {
						map.put("Sort", publishposition);
					}
				}
				//项目名搜索
				if (!StringUtils.isNullOrEmpty(ProjName)) {
						map.put("ProjName",ProjName);
				}
				// 城市
				if (!StringUtils.isNullOrEmpty(city)) {
					map.put("City", city);
				}
				// userid
				map.put("AdviserId", userId);

				if (!StringUtils.isNullOrEmpty(publishposition)) {
					// mybind gets the same value as Sort, both taken from the MORE index, with "0"
					// as the fallback.
					map.put("mybind", publishposition);
				} else {
					map.put("mybind","0");
				}

				// Posts the map to 329.aspx and parses items under the "mallprojinfo" element.
				list = (QueryScoreResult<OnsaleInfo>) HttpApi
						.getQueryScoreResultByPullXml("329.aspx",
								map, "mallprojinfo", OnsaleInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<OnsaleInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				// The dialog is dismissed only while the activity is not finishing.
				if (OnSaleProjectMapActivity.this != null
						&& !OnSaleProjectMapActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			mBaiduMap.clear();
			if (result != null) {
				// An outcode of "100" counts as success; a non-empty list replaces list and is
				// drawn, and an empty one gives a no-data toast.
				if ("100".equals(result.outcode)) {
					if (result.getList().size() > 0) {
						list = result.getList();
						markLocation();
					} else {
						if (!isSearch){
							Utils.toast(mContext, "暂无数据");
						}
					}
				} else {
					// Failures show the server's message if there is one, or else a generic
					// network error; all of these toasts are skipped while isSearch is true.
					if (result != null && !StringUtils.isNullOrEmpty(result.message)) {
						if (!isSearch){
							Utils.toast(mContext, result.message);
						}
					} else {
						if (!isSearch){
							Utils.toast(mContext, "网络连接错误，请检查您的网络..");
						}
					}
				}
			} else {
				if (!isSearch){
					Utils.toast(mContext, "网络连接错误，请检查您的网络...");
				}
			}
		}
	}

	/**
	 * Stays null until AsyQuyuList first succeeds; index 0 is the added unrestricted entry.
	 */
	private String[] QUYU;

	/**
	 * Index 0 means unrestricted; indexes 1 to 5 are sent as the PropertyType value.
	 */
	private String[] LEIXING = { "不限", "刚需住宅", "改善住宅", "公寓", "写字楼/商铺", "旅游地产" };
	/**
	 * The chosen index is sent as both Sort and mybind.
	 */
	private String[] MORE = { "全部项目", "我的项目", "其他项目" };
	
	private RelativeLayout rl_quyu_bg;

	private TextView tv01;
	private TextView tv02;
	private TextView tv03;

	private ListView lv_quyu;

}
