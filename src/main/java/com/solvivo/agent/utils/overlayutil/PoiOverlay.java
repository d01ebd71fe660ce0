package com.solvivo.agent.utils.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of a POI search as markers on the map; a tap on a marker calls onPoiClick with the
 * place's index in the result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private static final String KEY_INDEX = "index";
	protected final BaiduMap mBaiduMap;
	private PoiResult mPoiResult;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public PoiOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	/** A marker for each place that has a location. */
	public void addToMap() {
		// Clearing first keeps repeated calls from stacking markers.
		removeFromMap();
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo poi = pois.get(i);
			// Places without a location are skipped, but i still counts them. The stored index
			// therefore matches getAllPoi(), not the marker order.
			if (poi.location == null) {
				continue;
			}
			Bundle extra = new Bundle();
			extra.putInt(KEY_INDEX, i);
			Overlay overlay = mBaiduMap.addOverlay(new MarkerOptions().position(poi.location)
					.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)).extraInfo(extra));
			if (overlay != null) {
				// The extra is also set on the overlay, so the tapped marker's getExtraInfo
				// carries the index.
				overlay.setExtraInfo(extra);
				mOverlays.add(overlay);
			}
		}
		// The listener is set after the markers exist. onMarkerClick ignores markers that were not
		// added here.
		mBaiduMap.setOnMarkerClickListener(this);
	}

	public void removeFromMap() {
		for (Overlay overlay : mOverlays) {
			overlay.remove();
		}
		mOverlays.clear();
	}

	/** Moves the map so that all the places show. */
	public void zoomToSpan() {
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (PoiInfo poi : mPoiResult.getAllPoi()) {
			if (poi.location != null) {
				builder.include(poi.location);
				any = true;
			}
		}
		// The map only moves when at least one place has a location.
		if (any) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/** A tap on the place at index; true when handled. */
	public boolean onPoiClick(int index) {
		// Subclasses override this. The default false means the tap is not handled.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker from other code, or one without an extra, is not handled.
		if (!mOverlays.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt(KEY_INDEX));
	}
}
