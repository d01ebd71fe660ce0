/*
 * Plots a customer's live, work and visit positions on a Baidu map from intent extras, and shows a
 * position's address in an info window. onCreate builds two parallel lists, mAddress and
 * mLatLngList: index 0 is the live position, index 1 the work position, and index 2 onward holds
 * one entry per visit. Both lists must keep the same order, because markers and header buttons
 * look up addresses by the same index. The mark methods tag each marker with index + 1 in its
 * "position" extra, and the marker click handler turns that back into a list index. The activity
 * forwards its lifecycle calls to the map view.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;

public class XFBRecommendedLocationActivity extends BaseActivity {

	/**
	 * MapView 是地图主控件
	 */
	MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	/**
	 * Holds the address for each slot: 0 live, 1 work, 2 and up visits. A slot with no text holds
	 * null. Indexed the same way as mLatLngList.
	 */
	private ArrayList<String> mAddress = null;
	/**
	 * Holds coordinates in the same slot order as mAddress. Null marks a slot with no usable
	 * position.
	 */
	private ArrayList<LatLng> mLatLngList = null;
	private ArrayList<Marker> mMarkerList = null;
	private Marker mMarkerLive;
	private Marker mMarkerWork;
	private Marker mMarkerVisit;
	/**
	 * 给Marker添加InfoWindow，点击Marker时弹出InfoWindow
	 */
	private InfoWindow mInfoWindow;
	private RelativeLayout mLivelocationRelativeLayout = null;
	private RelativeLayout mWorklocationRelativeLayout = null;
	private RelativeLayout mVisitlocationRelativeLayout = null;
	/**
	 * Holds the visit entries from visited_position_new, split on '|'. The parsing below reads
	 * each entry as "address:lng,lat".
	 */
	private String[] mSplitVisitPositionNew = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_recommended_location_two);
		setTitle("客户定位");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		init();
		/**
		 * 初始化具体地址
		 */
		String visitPositionNew = null;
		String WorknPosition = null;
		String WorknPositionLat = null;
		String livePositionLat = null;
		String livePosition = null;
		// An exception anywhere in this block is only printed. Extras not yet read stay null and
		// are treated as absent below.
		try {
			visitPositionNew = getIntent().getStringExtra(
					"visited_position_new");
			WorknPosition = getIntent().getStringExtra("work_position");
			WorknPositionLat = getIntent().getStringExtra("work_lng_lat");
			livePositionLat = getIntent().getStringExtra("live_lng_lat");
			livePosition = getIntent().getStringExtra("live_position");
			Log.e("visitPositionNew", visitPositionNew);
			Log.e("WorknPosition", WorknPosition);
			Log.e("WorknPositionLat", WorknPositionLat);
			Log.e("livePositionLat", livePositionLat);
			Log.e("livePosition", livePosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When nothing has coordinates only a toast is shown; the lists are still built, with null
		// slots.
		if (StringUtils.isNullOrEmpty(visitPositionNew)
				&& StringUtils.isNullOrEmpty(WorknPositionLat)
				&& StringUtils.isNullOrEmpty(livePositionLat)) {
			Utils.toast(this, "暂无居住位置，工作位置，到访定位信息");
		}
		if (!StringUtils.isNullOrEmpty(visitPositionNew)) {
			mSplitVisitPositionNew = visitPositionNew.split("\\|");
		}
		/**
		 * 把具体地址放入到数组中
		 */
		mAddress = new ArrayList<String>();
		// Example: visited_position_new "A:116.3,39.9|B:116.4,39.8" gives two entries, so mAddress
		// becomes [live, work, "A", "B"]. Each visit address is the text before its first ':'.
		if (!StringUtils.isNullOrEmpty(visitPositionNew)) {
			for (int i = 0; i < mSplitVisitPositionNew.length + 2; i++) {
				if (i == 0) {
					if (!StringUtils.isNullOrEmpty(livePosition)) {
						mAddress.add(livePosition);
					} else {
						mAddress.add(null);
					}
				} else if (i == 1) {
					if (!StringUtils.isNullOrEmpty(WorknPosition)) {
						mAddress.add(WorknPosition);
					} else {
						mAddress.add(null);
					}
				}  else {
					if (!StringUtils.isNullOrEmpty(mSplitVisitPositionNew[i -2]
							.split(":")[0])) {
						mAddress.add(mSplitVisitPositionNew[i -2]
								.split(":")[0]);
					} else {
						mAddress.add(null);
					}
				}
			}
		} else {
			// With no visits, slot 2 is filled with null so the list still has its live, work and
			// first-visit slots.
			for (int i = 0; i <  3; i++) {
				if (i == 0) {
					if (!StringUtils.isNullOrEmpty(livePosition)) {
						mAddress.add(livePosition);
					} else {
						mAddress.add(null);
					}
				} else if (i == 1) {
					if (!StringUtils.isNullOrEmpty(WorknPosition)) {
						mAddress.add(WorknPosition);
					} else {
						mAddress.add(null);
					}
				} else {
					mAddress.add(null);
				}
			}
		}
		/**
		 * 初始化经纬度
		 */
		mLatLngList = new ArrayList<LatLng>();
		// The same example gives mLatLngList [live, work, (39.9, 116.3), (39.8, 116.4)], since the
		// visit text has longitude before the comma and latitude after it.
		if (!StringUtils.isNullOrEmpty(visitPositionNew)) {
			for (int i = 0; i < mSplitVisitPositionNew.length + 2; i++) {
				if (i == 0) {
					if (!StringUtils.isNullOrEmpty(livePositionLat)) {
						LatLng latlnglive = managePositionLat(livePositionLat);
						mLatLngList.add(latlnglive);
					} else {
						mLatLngList.add(null);
					}
				} else if (i == 1) {
					if (!StringUtils.isNullOrEmpty(WorknPositionLat)) {
						LatLng latlngwork = managePositionLat(WorknPositionLat);
						mLatLngList.add(latlngwork);
					} else {
						mLatLngList.add(null);
					}
				} else {
					if (!StringUtils.isNullOrEmpty(mSplitVisitPositionNew[i - 2])) {
						LatLng latLngvisit = managePositionLatNew(mSplitVisitPositionNew[i -2]);
						mLatLngList.add(latLngvisit);
					} else {
						mLatLngList.add(null);
					}
				}
			}
		} else {
			// Two iterations add three entries, because the i == 1 branch also appends a null
			// visit slot. That keeps index 2 readable in the checks below.
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					if (!StringUtils.isNullOrEmpty(livePositionLat)) {
						LatLng latLnglive = managePositionLat(livePositionLat);
						mLatLngList.add(latLnglive);
					} else {
						mLatLngList.add(null);
					}
				} else if (i == 1) {
					if (!StringUtils.isNullOrEmpty(WorknPositionLat)) {
						LatLng latLngwork = managePositionLat(WorknPositionLat);
						mLatLngList.add(latLngwork);
						mLatLngList.add(null);
					} else {
						mLatLngList.add(null);
						mLatLngList.add(null);
					}
				}
			}
		}
		mMarkerList = new ArrayList<Marker>();
		// Markers are added in live, work, visit order, and each mark call recenters the map. The
		// map therefore ends on the last present of live, work and visit.
		if(mLatLngList.get(0) != null && mLatLngList.get(0) instanceof LatLng){
			markLiveLocation();
		}
		if(mLatLngList.get(1) != null && mLatLngList.get(1) instanceof LatLng){
			markWorkLocation();
		}
		if(mLatLngList.get(2) != null && mLatLngList.get(2) instanceof LatLng){
			markVisitLocation();
		}
		
		// The loop finds the slot whose index + 1 equals the marker's "position" tag and shows
		// mAddress at that slot above the marker. Returning true marks the click as handled.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				for (int i = 1; i < mLatLngList.size() + 1; i++) {
					if (String.valueOf(i).equals(bundle.getString("position"))) {
						mBaiduMap.hideInfoWindow();
						LayoutInflater inflaterLocationLink = getLayoutInflater();
						View layoutLocationLink = inflaterLocationLink
								.inflate(
										R.layout.xfb_recommend_location_infowindow_two,
										(ViewGroup) findViewById(R.id.recommend_location_infowindow_id));
						Button button = (Button) layoutLocationLink
								.findViewById(R.id.recommend_location_infowindow_button_id);
						try {
							// A failure to set the text is ignored, so the window still opens.
							button.setText(mAddress.get(i - 1));
						} catch (Exception e) {
						}
						/**
						 * 该方法用来点击后消失
						 */
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mBaiduMap.hideInfoWindow();
							}
						});
						LatLng la = marker.getPosition();
						mInfoWindow = new InfoWindow(layoutLocationLink, la, -35);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				return true;
			}
		});
	}

	/**
	 * 到访位置
	 * 判断经纬度的值是否正确
	 */
	private LatLng managePositionLatNew(String mSplitVisitPosition) {
		// Parses an "address:lng,lat" entry. The text between the first and second ':' is split on
		// ',' into longitude, then latitude. A missing ':' or ',' returns null at once. A number
		// that fails to parse leaves its Double null, which also yields null.
		LatLng latLng = null;
		String latitudeString = null;
		String longitudeString = null;
		Double latitudeDouble = null;
		Double longitudeDouble = null;
		try {
			latitudeString = mSplitVisitPosition.split(":")[1].split(",")[1];
			longitudeString = mSplitVisitPosition.split(":")[1].split(",")[0];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A string longer than 15 characters is cut to its first 16. A 20-character value keeps 16
		// characters, and a 16-character one is left unchanged.
		if (latitudeString.length() > 15) {
			latitudeString = latitudeString.substring(0, 16);
		}
		if (longitudeString.length() > 15) {
			longitudeString = longitudeString.substring(0, 16);
		}
		try {
			latitudeDouble = Double.valueOf(latitudeString);
			longitudeDouble = Double.valueOf(longitudeString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (latitudeDouble != null && longitudeDouble != null) {
			latLng = new LatLng(latitudeDouble, longitudeDouble);
		}
		return latLng;
	}

	/**
	 * 判断经纬度的值是否正确
	 */
	private LatLng managePositionLat(String positionLat) {
		// Parses a "lng|lat" string: the part before the first '|' is longitude and the next part
		// is latitude. Failures give null the same way as in managePositionLatNew.
		LatLng latLng = null;
		String latitudeString = null;
		String longitudeString = null;
		Double latitudeDouble = null;
		Double longitudeDouble = null;
		try {
			latitudeString = positionLat.split("\\|")[1];
			longitudeString = positionLat.split("\\|")[0];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (latitudeString.length() > 15) {
			latitudeString = latitudeString.substring(0, 16);
		}
		if (longitudeString.length() > 15) {
			longitudeString = longitudeString.substring(0, 16);
		}
		try {
			latitudeDouble = Double.valueOf(latitudeString);
			longitudeDouble = Double.valueOf(longitudeString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (latitudeDouble != null && longitudeDouble != null) {
			latLng = new LatLng(latitudeDouble, longitudeDouble);
		}
		return latLng;
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		// The three location buttons send clicks to this activity's onClick, which switches on
		// their ids.
		mLivelocationRelativeLayout = (RelativeLayout) findViewById(R.id.live_location_linearLayout_id);
		mLivelocationRelativeLayout.setOnClickListener(this);
		mWorklocationRelativeLayout = (RelativeLayout) findViewById(R.id.work_location_linearLayout_id);
		mWorklocationRelativeLayout.setOnClickListener(this);
		mVisitlocationRelativeLayout = (RelativeLayout) findViewById(R.id.visit_location_linearLayout_id);
		mVisitlocationRelativeLayout.setOnClickListener(this);
	}

	/**
	 * 标记工作位置
	 */
	private void markWorkLocation() {
		/**
		 * 如果经纬度不为空，移动到经纬度位置
		 */
		if (!StringUtils
				.isNullOrEmpty(Double.toString(mLatLngList.get(1).latitude))
				&& !StringUtils.isNullOrEmpty(Double
						.toString(mLatLngList.get(1).longitude))) {
			// Only called when slot 1 is non-null. This recenters the map on the work position,
			// replacing the centering from markLiveLocation.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLngList
					.get(1)));
		}
		/**
		 * 如果存在工作位置，标出工作位置
		 */
		if (!StringUtils
				.isNullOrEmpty(Double.toString(mLatLngList.get(1).latitude))
				&& !StringUtils.isNullOrEmpty(Double
						.toString(mLatLngList.get(1).longitude))) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.xfb_icon_work_map_location);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions optionb = new MarkerOptions()
					.position(mLatLngList.get(1)).icon(bitmap);
			// 在地图上添加Marker，并显示
			// The marker gets "position" "2", which maps back to address index 1 in the marker
			// click handler.
			mMarkerWork = (Marker) mBaiduMap.addOverlay(optionb);
			Bundle bundle = new Bundle();
			bundle.putString("position", "2");
			mMarkerWork.setExtraInfo(bundle);
		}
	}

	/**
	 * 标记到访位置
	 */
	private void markVisitLocation() {
		/**
		 * 如果经纬度不为空，移动到经纬度位置
		 */
		if (!StringUtils
				.isNullOrEmpty(Double.toString(mLatLngList.get(2).latitude))
				&& !StringUtils.isNullOrEmpty(Double
						.toString(mLatLngList.get(2).longitude))) {
			// Centers only on the first visit slot. The loop below then adds a marker for every
			// non-null visit slot from index 2 on.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLngList
					.get(2)));
		}
		for (int i = 2; i < mLatLngList.size(); i++) {
			/**
			 * 如果存在到访位置，标出到访位置
			 */
			if (mLatLngList.get(i) != null
					&& !StringUtils.isNullOrEmpty(Double
					.toString(mLatLngList.get(i).latitude))
					&& !StringUtils.isNullOrEmpty(Double
							.toString(mLatLngList.get(i).longitude))) {
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.my_location);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions optionc = new MarkerOptions()
						.position(mLatLngList.get(i)).icon(bitmap);
				// 在地图上添加Marker，并显示
				Bundle bundle = new Bundle();
				// The tag is the slot index plus one; for example, slot 3 gets "4", which the
				// click handler maps back to mAddress index 3.
				bundle.putString("position", String.valueOf(i+1));
				mMarkerVisit = (Marker) mBaiduMap.addOverlay(optionc);
				// mMarkerList collects every visit marker, while mMarkerVisit keeps only the last
				// one added.
				mMarkerList.add(mMarkerVisit);
				mMarkerVisit.setExtraInfo(bundle);
			}
		}
	}

	/**
	 * 标记居住位置
	 */
	private void markLiveLocation() {
		/**
		 * 如果经纬度不为空，移动到经纬度位置
		 */
		if (!StringUtils
				.isNullOrEmpty(Double.toString(mLatLngList.get(0).latitude))
				&& !StringUtils.isNullOrEmpty(Double
						.toString(mLatLngList.get(0).longitude))) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLngList
					.get(0)));
		}
		/**
		 * 如果存在居住位置，标出居住位置
		 */
		if (!StringUtils
				.isNullOrEmpty(Double.toString(mLatLngList.get(0).latitude))
				&& !StringUtils.isNullOrEmpty(Double
						.toString(mLatLngList.get(0).longitude))) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.xfb_icon_live_map_location);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions optiona = new MarkerOptions()
					.position(mLatLngList.get(0)).icon(bitmap);
			// 在地图上添加Marker，并显示
			mMarkerLive = (Marker) mBaiduMap.addOverlay(optiona);
			Bundle bundle = new Bundle();
			// The tag "1" maps back to address index 0 in the marker click handler.
			bundle.putString("position", "1");
			mMarkerLive.setExtraInfo(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left view closes the screen.
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.live_location_linearLayout_id:
			if(mLatLngList.get(0) == null){
				mBaiduMap.hideInfoWindow();
				Utils.toast(this, "暂无居住位置");
			}else{
				locationLink(0);
			}
			break;
		case R.id.work_location_linearLayout_id:
			if(mLatLngList.get(1) == null){
				mBaiduMap.hideInfoWindow();
				Utils.toast(this, "暂无工作位置");
			}else{
				locationLink(1);
			}
			break;
		case R.id.visit_location_linearLayout_id:
			int lengthList = mLatLngList.size();
			// The visit button checks slot 2 but passes the last slot's index, so it opens the
			// window on the final visit. locationLink does nothing if that slot is null.
			if(mLatLngList.get(2) == null){
				mBaiduMap.hideInfoWindow();
				Utils.toast(this, "暂无到访定位");
			}else{
				locationLink(lengthList -1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the address info window over slot i when that slot has coordinates, replacing any open
	 * window; the button inside closes it. It reads mAddress at i directly, without the +1 marker
	 * tag.
	 */
	private void locationLink(int i) {
		if (mLatLngList.get(i) != null && mLatLngList.get(i) instanceof LatLng) {
			mBaiduMap.hideInfoWindow();
			LayoutInflater inflaterLocationLink = getLayoutInflater();
			View layoutLocationLink = inflaterLocationLink.inflate(
					R.layout.xfb_recommend_location_infowindow_two,
					(ViewGroup) findViewById(R.id.recommend_location_infowindow_id));
			Button button = (Button) layoutLocationLink
					.findViewById(R.id.recommend_location_infowindow_button_id);
			try {
				button.setText(mAddress.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			/**
			 * 该方法用来点击后消失
			 */
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				}
			});
			LatLng la = mLatLngList.get(i);
			// The window is placed at the slot's coordinates with a y offset of -35.
			mInfoWindow = new InfoWindow(layoutLocationLink, la, -35);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
}
