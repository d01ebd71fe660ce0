/*
 * Shows one property on a Baidu map and lets the user look up nearby places of one category at a
 * time within 3000 metres of it. The property position arrives as intent extras and is kept in
 * mCenpt, which every search centres on and which click handlers use to tell the property marker
 * apart from result markers. A category tap highlights its button, records the category in
 * poiSearchType and starts a nearby search; onGetPoiResult then redraws the map with that
 * category's icon. Tapping a result marker requests its details, and onGetPoiDetailResult centres
 * the map and shows a bubble built from the shared navi_popView.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.utils.PoiOverlay;
import solrinor.app.xft.utils.UtilsLog;

/**
 * 楼盘详情地图页面
 */
public class HouseDetailMapActivity extends BaseActivity implements
		OnGetPoiSearchResultListener {
	private MapView mapView;// 地图

	// 检索方法数组
	private RelativeLayout rl_poi_shopping;// 购物
	private RelativeLayout rl_poi_school;// 学校
	private RelativeLayout rl_poi_bus;// 公交
	private RelativeLayout rl_poi_subway;// 地铁
	private RelativeLayout rl_poi_house;// 楼盘
	private RelativeLayout rl_poi_bank;// 银行
	private RelativeLayout rl_poi_hospital;// 医疗

	private ImageView iv_poi_shop;// 购物
	private ImageView iv_poi_school;// 学校
	private ImageView iv_poi_bus;// 公交
	private ImageView iv_poi_subway;// 地铁
	private ImageView iv_poi_house;// 楼盘
	private ImageView iv_poi_bank;// 银行
	private ImageView iv_poi_hospital;// 医疗

	private TextView tv_poi_shop;
	private TextView tv_poi_school;
	private TextView tv_poi_bus;
	private TextView tv_poi_subway;
	private TextView tv_poi_house;
	private TextView tv_poi_bank;
	private TextView tv_poi_hospital;
	private TextView tv_routeplan_context;// 路线规划文字
	private RelativeLayout rl_routeplan;// 路线规划
	/**
	 * Kept in the same order as searchString (school, bus, subway, house, bank, hospital, shop),
	 * so one index picks both a category key and its icon.
	 */
	private List<ImageView> imageWidgetArray;
	/**
	 * Same order as imageWidgetArray, so the text and the icon of a category share an index.
	 */
	private List<TextView> textViewWidgetArray;
	private ArrayList<Drawable> drawableList;
	private ArrayList<Drawable> drawableList_sel;
	/**
	 * Category keys in the order of the two widget lists; indexOf on this list turns poiSearchType
	 * into a widget index.
	 */
	private List<String> searchString;

	private Drawable defaultDrawable;

	private String x, y, projname, address;
	private String textToBeSet = "";
	private String textToBeSend = "";// 传给路线详情页的文字
	private String searchType = "";// 页面判断方式跳转过来的
	private int screenWidth = 0;
	/**
	 * Holds one of the seven keys in searchString once a search has started and stays empty before
	 * that; it picks the result icons and the selected icons.
	 */
	private String poiSearchType = "";// 判读是哪种搜索方式

	private boolean isStop = false;// 判读页面抽走

	// 地图相关
	BaiduMap mBaiduMap = null;

	private View navi_popView; // 搜索结果点击后的气泡View
	private TextView tv_address; // 地址显示
	private TextView tv_title;
	private ImageView iv_navi;

	/**
	 * Property position built from the extras, with y as latitude and x as longitude. It centres
	 * every nearby search and identifies the property marker by exact coordinate equality.
	 */
	LatLng mCenpt;

	/**
	 * Last bubble shown by showLocation; it is replaced on each call.
	 */
	InfoWindow mInfoWindow;

	/**
	 * Delivers both nearby results and detail results to this activity through the listener set in
	 * onCreate.
	 */
	private PoiSearch mPoiSearch = null;
	PoiDetailResult poiDetailResult = null;
	/**
	 * Read only in onCreate, where it is still true, so the map is animated to the property once
	 * per creation.
	 */
	private boolean isFristLocation = true;

	Marker mClickedMarker = null; // 临时变量， 在地图的覆盖物被点的时候，记录当前被点的覆盖物

	/**
	 * Normal icon for the current category's result markers; it is set on each successful search
	 * and is also used to restore a marker after it was shown as selected.
	 */
	BitmapDescriptor bitmaps = null;
	BitmapDescriptor mBitmapSelected = null; // 临时变量，记录选择后的图标

	private AgentApp app;
	private AgentApp mApp;

	private BaiduMap.OnMarkerClickListener markerClickListener; // registerListener中创建的覆盖物点击监听

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = AgentApp.getSelf();
		app = AgentApp.getSelf();
		setView(R.layout.xft_housedetail_map, 1);
		// Must run after the layout is set, because it looks up views, and before mapView.getMap
		// below uses the map view.
		initView();
		setTitle("返回", "地图", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-楼盘地图页");
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		// The same listener receives results from searchNearby and searchPoiDetail, so both kinds
		// of request come back to the callbacks below.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		Intent intent = getIntent();
		x = intent.getStringExtra("x");// 经度
		y = intent.getStringExtra("y");// 纬度
		projname = intent.getStringExtra("projname");// 楼盘名称
		address = intent.getStringExtra("address");// 楼盘位置
		searchType = intent.getStringExtra("searchType");// 跳转方式
		mBaiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		// 1.首先验证要显示的x,y是否为空，为空的话提示“楼盘位置获取失败”并关闭页面，不为空的话继续
		if (StringUtils.isNullOrEmpty(y) || StringUtils.isNullOrEmpty(x)) {
			toast("获取楼盘位置失败！");
			finish();
			return;
		} else {
			// LatLng takes latitude first, so y goes first. A non-numeric extra makes
			// Double.parseDouble throw NumberFormatException.
			mCenpt = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
		}
		// 2.通过x,y定位，为地图加一个覆盖物，也就是要显示的楼盘的图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.xft_detail_house_marker);
		// zIndex 15 draws the property marker above other overlays. onGetPoiResult re-adds the
		// same marker after it clears the map.
		OverlayOptions option = new MarkerOptions().position(mCenpt)
				.icon(bitmap).zIndex(15);
		mBaiduMap.addOverlay(option);
		// 因为是地图刚加载出来，所以地图呈现的是全国的范围，加了覆盖物以后，我们需要把地图范围进行移动，移动到覆盖物的所在的位置也就是要显示楼盘的位置，
		// 不然只显示着个覆盖物没有意义，看不到周围的情况。
		if (isFristLocation) {
			isFristLocation = false;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenpt);
			mBaiduMap.animateMapStatus(u);// 移动到覆盖物的位置
		}
		// Needs mBaiduMap and mCenpt, which are both set above.
		registerListener();// 给地图注册一个监听
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		// Builds searchString, which getImageWidgetView and getTextWidgetView depend on for their
		// index lookup.
		initDrawableList();
		defaultDrawable = getResources().getDrawable(
				R.drawable.xft_detail_house_marker);// 获取默认图标

	}

	/*
	 * 恢复地图默认图片
	 */
	private void resertClickedMarkerBitmapDescriptor() {
		// Both checks are needed: bitmaps stays null until a search succeeds, and mClickedMarker
		// is null when no result marker is selected.
		if (bitmaps != null && mClickedMarker != null) {
			mClickedMarker.setIcon(bitmaps);
		}
	}

	/**
	 * 初始化各检索类型的图标列表
	 */
	private void initDrawableList() {
		drawableList = new ArrayList<Drawable>();
		drawableList_sel = new ArrayList<Drawable>();
		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_school));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_school_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_bus));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_bus_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_subway));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_subway_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_house));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_house_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_bank));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_bank_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_hospital));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_hospital_sel));

		drawableList.add(getResources().getDrawable(
				R.drawable.xft_map_detail_shop));
		drawableList_sel.add(getResources().getDrawable(
				R.drawable.xft_map_detail_shop_sel));

		// Order matches drawableList, drawableList_sel and the two widget lists, so index 0 is
		// school and index 6 is shop.
		searchString = Arrays.asList(new String[] { "school", "bus", "subway",
				"house", "bank", "hospital", "shop" });
	}

	/**
	 * Applies the category requested by the caller. "navi" means no search. "bus", "school" and
	 * "subway" highlight their button and search within 3000 metres. Any other or empty value does
	 * nothing.
	 */
	private void viewOfJumped() {
		if (!StringUtils.isNullOrEmpty(searchType)
				&& searchType.equals("navi")) {
			// 导航方式跳转过来时不做周边检索
		} else {
			if (!StringUtils.isNullOrEmpty(searchType)
					&& searchType.equals("bus")) {
				poiSearchType = "bus";
				iv_poi_bus.setImageResource(R.drawable.xft_poi_bus);
				tv_poi_bus.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("公交").location(mCenpt));
			} else if (!StringUtils.isNullOrEmpty(searchType)
					&& searchType.equals("school")) {
				poiSearchType = "school";
				iv_poi_school.setImageResource(R.drawable.xft_poi_school);
				tv_poi_school.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("学校").location(mCenpt));
			} else if (!StringUtils.isNullOrEmpty(searchType)
					&& searchType.equals("subway")) {
				poiSearchType = "subway";
				iv_poi_subway.setImageResource(R.drawable.xft_poi_subway);
				tv_poi_subway.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("地铁").location(mCenpt));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is hidden before its own pause and shown again only after its resume in
		// onResume.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		isStop = true;// 页面抽走
	}

	@Override
	protected void onResume() {

		super.onResume();
		mapView.onResume();
		mapView.setVisibility(View.VISIBLE);
		try {
			// Runs on every resume, so an entry with a category repeats its search each time the
			// page comes back. Any exception from it is swallowed.
			viewOfJumped();
		} catch (Exception e) {

		}

		isStop = false;// 页面恢复
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		mapView.onDestroy();
		// Releases the search object created in onCreate after the map view is torn down.
		mPoiSearch.destroy();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mapView = (MapView) findViewById(R.id.mapView);
		rl_poi_shopping = (RelativeLayout) findViewById(R.id.rl_poi_shopping);
		rl_poi_school = (RelativeLayout) findViewById(R.id.rl_poi_school);
		rl_poi_bus = (RelativeLayout) findViewById(R.id.rl_poi_bus);
		rl_poi_subway = (RelativeLayout) findViewById(R.id.rl_poi_subway);
		rl_poi_house = (RelativeLayout) findViewById(R.id.rl_poi_house);
		rl_poi_bank = (RelativeLayout) findViewById(R.id.rl_poi_bank);
		rl_poi_hospital = (RelativeLayout) findViewById(R.id.rl_poi_hospital);

		iv_poi_shop = (ImageView) findViewById(R.id.iv_poi_shopping);
		iv_poi_school = (ImageView) findViewById(R.id.iv_poi_school);
		iv_poi_bus = (ImageView) findViewById(R.id.iv_poi_bus);
		iv_poi_subway = (ImageView) findViewById(R.id.iv_poi_subway);
		iv_poi_house = (ImageView) findViewById(R.id.iv_poi_house);
		iv_poi_bank = (ImageView) findViewById(R.id.iv_poi_bank);
		iv_poi_hospital = (ImageView) findViewById(R.id.iv_poi_hospital);

		tv_poi_shop = (TextView) findViewById(R.id.tv_poi_shopping);
		tv_poi_school = (TextView) findViewById(R.id.tv_poi_school);
		tv_poi_bus = (TextView) findViewById(R.id.tv_poi_bus);
		tv_poi_subway = (TextView) findViewById(R.id.tv_poi_subway);
		tv_poi_house = (TextView) findViewById(R.id.tv_poi_house);
		tv_poi_bank = (TextView) findViewById(R.id.tv_poi_bank);
		tv_poi_hospital = (TextView) findViewById(R.id.tv_poi_hospital);

		// Fixed order that searchString mirrors; changing one list without the other mismatches
		// icons and categories.
		imageWidgetArray = Arrays.asList(new ImageView[] { iv_poi_school,
				iv_poi_bus, iv_poi_subway, iv_poi_house, iv_poi_bank,
				iv_poi_hospital, iv_poi_shop });
		textViewWidgetArray = Arrays.asList(new TextView[] { tv_poi_school,
				tv_poi_bus, tv_poi_subway, tv_poi_house, tv_poi_bank,
				tv_poi_hospital, tv_poi_shop });

		rl_poi_school.setOnClickListener(myClickListener);
		rl_poi_bus.setOnClickListener(myClickListener);
		rl_poi_subway.setOnClickListener(myClickListener);
		rl_poi_house.setOnClickListener(myClickListener);
		rl_poi_bank.setOnClickListener(myClickListener);
		rl_poi_hospital.setOnClickListener(myClickListener);
		rl_poi_shopping.setOnClickListener(myClickListener);

		// Inflated once without a parent. Every bubble in showLocation reuses this view, with its
		// texts rewritten before it is shown.
		navi_popView = LayoutInflater
				.from(HouseDetailMapActivity.this)
				.inflate(R.layout.xft_detail_navi,
						null);
		tv_address = (TextView) navi_popView.findViewById(R.id.tv_address);
		tv_title = (TextView) navi_popView.findViewById(R.id.tv_title);
		iv_navi = (ImageView) navi_popView.findViewById(R.id.iv_navi);
		iv_navi.setOnClickListener(myClickListener);
		rl_routeplan = (RelativeLayout) findViewById(R.id.rl_routeplan);
		tv_routeplan_context = (TextView) findViewById(R.id.tv_routeplan_context);
		rl_routeplan.setOnClickListener(myClickListener);
	}

	private ImageView getImageWidgetView(String type) {
		// The lookup uses the current poiSearchType, not the argument. For example, "bank" gives
		// index 4, which is iv_poi_bank.
		int index = searchString.indexOf(poiSearchType);
		return imageWidgetArray.get(index);
	}

	private TextView getTextWidgetView(String type) {
		int index = searchString.indexOf(poiSearchType);
		return textViewWidgetArray.get(index);
	}

	/**
	 * Resets the previous category's button before a new one is chosen. It builds a drawable name
	 * from the key, for example "bus" gives poi_bus_sel, and reads that id by reflection. On any
	 * reflection error only a stack trace is printed, and the icon and text colour stay as they
	 * were.
	 */
	private void resetImageView() {
		try {
			Class<R.drawable> c = R.drawable.class;
			String idName = "poi_" + poiSearchType + "_sel";
			Field field = c.getField(idName);
			int id = field.getInt(new R.drawable());
			getImageWidgetView(poiSearchType).setImageResource(id);
			getTextWidgetView(poiSearchType).setTextColor(Color.BLACK);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	// 点击事件
	private android.view.View.OnClickListener myClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.rl_routeplan:
				intent = new Intent();
				intent.setClass(HouseDetailMapActivity.this,
						RouteDetails.class);
				// Passes textToBeSend under the key "routeDetails"; the shown code never changes
				// it from its initial value.
				intent.putExtra("routeDetails", textToBeSend);
				startActivity(intent);
				break;
			case R.id.rl_poi_bus:
				// resetImageView must run before poiSearchType is reassigned, because it reads the
				// previous category to find which button to reset.
				resetImageView();
				iv_poi_bus.setImageResource(R.drawable.xft_poi_bus);
				tv_poi_bus.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "bus";
				// The keyword 公交 (bus) is searched within a 3000 metre radius of the property. The
				// other categories below differ only in their keyword.
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("公交").location(mCenpt));
				break;
			case R.id.rl_poi_subway:
				resetImageView();
				iv_poi_subway.setImageResource(R.drawable.xft_poi_subway);
				tv_poi_subway.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "subway";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("地铁").location(mCenpt));
				break;
			case R.id.rl_poi_school:
				resetImageView();
				iv_poi_school.setImageResource(R.drawable.xft_poi_school);
				tv_poi_school.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "school";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("学校").location(mCenpt));
				break;

			case R.id.rl_poi_house:
				resetImageView();
				iv_poi_house.setImageResource(R.drawable.xft_poi_house);
				tv_poi_house.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "house";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("楼盘").location(mCenpt));
				break;

			case R.id.rl_poi_hospital:
				resetImageView();
				iv_poi_hospital.setImageResource(R.drawable.xft_poi_hospital);
				tv_poi_hospital.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "hospital";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("医院").location(mCenpt));
				break;
			case R.id.rl_poi_bank:
				resetImageView();
				iv_poi_bank.setImageResource(R.drawable.xft_poi_bank);
				tv_poi_bank.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "bank";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("银行").location(mCenpt));
				break;
			case R.id.rl_poi_shopping:
				resetImageView();
				iv_poi_shop.setImageResource(R.drawable.xft_poi_shop);
				tv_poi_shop.setTextColor(Color.rgb(0x00, 0x88, 0xe7));
				poiSearchType = "shop";
				mPoiSearch
						.searchNearby((new PoiNearbySearchOption()).radius(3000)
								.keyword("购物").location(mCenpt));
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 对地图事件的消息响应
	 */
	private void registerListener() {
		// 覆盖物点击监听：点楼盘时显示楼盘气泡，点周边点时换成选中图标
		markerClickListener = new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				UtilsLog.i("HouseDetailMap", "setOnMarkerClickListener监听器");
				// Exact double equality works because the property marker was placed at mCenpt
				// itself. A tap on it shows the property bubble and clears the selected result
				// marker.
				if (mCenpt.latitude == marker.getPosition().latitude
						&& mCenpt.longitude == marker.getPosition().longitude) {
					poiDetailResult = null;
					showLocation(poiDetailResult);// 显示楼盘名称、以及楼盘位置
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(mCenpt);// 移动到覆盖物的位置
					mBaiduMap.animateMapStatus(u);
					mClickedMarker = null;
				} else {
					// Picks the selected icon for the current category. If poiSearchType matches
					// no key, mBitmapSelected keeps its value from an earlier tap, or stays null
					// so nothing changes.
					if (poiSearchType.equals("school")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_school_sel);
					} else if (poiSearchType.equals("bus")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_bus_sel);
					} else if (poiSearchType.equals("subway")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_subway_sel);
					} else if (poiSearchType.equals("house")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_house_sel);
					} else if (poiSearchType.equals("bank")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_bank_sel);
					} else if (poiSearchType.equals("hospital")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_hospital_sel);
					} else if (poiSearchType.equals("shop")) {
						mBitmapSelected = BitmapDescriptorFactory
								.fromResource(R.drawable.xft_map_detail_shop_sel);
					}
					if (mBitmapSelected != null) {
						marker.setIcon(mBitmapSelected);
						mClickedMarker = marker;
					}
				}
				return false;
			}

		};
		// This listener handles every marker only until the first successful search. After that,
		// onGetPoiResult wraps it so that only the property marker reaches it.
		mBaiduMap.setOnMarkerClickListener(markerClickListener);

		// 触摸地图时隐藏气泡，并恢复被点覆盖物的图标
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				UtilsLog.i("HouseDetailMap", "点击mBaiduMapsetOnMapTouchListener");
				try {

					// Any touch on the map closes the bubble and returns the selected result
					// marker to its normal category icon.
					mBaiduMap.hideInfoWindow();
					if (mClickedMarker != null) {
						resertClickedMarkerBitmapDescriptor();
					}
				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// 获取POI检索结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing removes all overlays and the bubble, including the property marker, which
			// is why it is added again straight after.
			mBaiduMap.clear();
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.xft_detail_house_marker);
			OverlayOptions option = new MarkerOptions().position(mCenpt)
					.icon(bitmap).zIndex(15);
			mBaiduMap.addOverlay(option);
			// 加载一个检索结果
			if (poiSearchType.equals("school")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_school);
			} else if (poiSearchType.equals("bus")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_bus);
			} else if (poiSearchType.equals("subway")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_subway);
			} else if (poiSearchType.equals("house")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_house);
			} else if (poiSearchType.equals("bank")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_bank);
			} else if (poiSearchType.equals("hospital")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_hospital);
			} else if (poiSearchType.equals("shop")) {
				bitmaps = BitmapDescriptorFactory
						.fromResource(R.drawable.xft_map_detail_shop);
			}
			// Final so that the wrapping click listener below can hand it result-marker clicks.
			final PoiOverlay overlay = new MyPoiOverlay(mBaiduMap, bitmaps);
			// From the first successful search on, house marker clicks still go to the listener
			// set in registerListener, and other marker clicks go to the overlay.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (mCenpt.latitude == marker.getPosition().latitude
							&& mCenpt.longitude == marker.getPosition().longitude) {
						// Result markers no longer reach markerClickListener, so its icon-swapping
						// branch stops running after a search. Only the property bubble branch is
						// still reached through here.
						return markerClickListener.onMarkerClick(marker);
					}
					return overlay.onMarkerClick(marker);
				}
			});
			// The data is set before the markers are added, and the view is then fitted to show
			// them all.
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();

			return;
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// 当获取详情检索结果的时候，显示名称以及位置
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Hides the bubble of the previous point before the map moves and a new bubble is
				// shown.
				mBaiduMap.hideInfoWindow();
			} catch (Exception e) {
			}
			UtilsLog.i("HouseDetailMap", "onGetPoiDetailResult点击周围点");
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng((result
					.getLocation()));
			mBaiduMap.animateMapStatus(u);
			showLocation(result);

		}

	}

	/**
	 * A non-null result shows the place's name and address just above its position. A null result
	 * shows the property's name and address at mCenpt; the property-marker tap passes null for
	 * this.
	 */
	private void showLocation(PoiDetailResult result) {
		if (result != null) {
			UtilsLog.i("HouseDetailMap", "PoiDetailResult不为空");
			double latitude = result.getLocation().latitude;
			double longitude = result.getLocation().longitude;
			// Adding 0.0004 degrees latitude and 0.00005 degrees longitude anchors the bubble
			// slightly north and east of the point, so it does not sit on the marker.
			LatLng pt = new LatLng(latitude + 0.0004, longitude + 0.00005);
			tv_address.setText(result.getAddress());
			tv_title.setText(result.getName());
			listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {

					if (mInfoWindow != null) {
						mBaiduMap.hideInfoWindow();
					}
				}
			};
			// The vertical offset is half the popup height plus one, upward; a 100 px high view
			// gives -51.
			mInfoWindow = new InfoWindow(navi_popView, pt, -navi_popView
					.getHeight()
					/ 2 - 1);
			mBaiduMap.showInfoWindow(mInfoWindow);
		} else {
			UtilsLog.i("HouseDetailMap", "PoiDetailResult为空");
			tv_address.setText(address);
			tv_title.setText(projname);
			listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {

					if (mInfoWindow != null) {
						mBaiduMap.hideInfoWindow();
						if (mClickedMarker != null) {
							resertClickedMarkerBitmapDescriptor();
						}
					}
				}
			};
			mInfoWindow = new InfoWindow(navi_popView, mCenpt, -navi_popView
					.getHeight()
					/ 2 - 1);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

	}

	InfoWindow.OnInfoWindowClickListener listener; // 点击气泡的监听事件

	// 覆写PoiOverlay类的onPoiClick如下
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap, BitmapDescriptor bitmap) {
			super(baiduMap, bitmap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// The index is the position of the tapped point in the current result's list; its uid
			// drives the detail request answered in onGetPoiDetailResult.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));

			// Returning true reports the click as handled.
			return true;
		}
	}

	/**
	 * The shown code only starts nearby and detail searches, and this callback leaves indoor
	 * results unused.
	 */
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

}
