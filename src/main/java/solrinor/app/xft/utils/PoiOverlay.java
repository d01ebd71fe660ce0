package solrinor.app.xft.utils;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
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
 * The places of a place search on the map: a marker a place (with the given icon) that carries its index;
 * a tap on one of them calls onPoiClick(index). zoomToSpan() fits the map to them.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private static final String INDEX = "index";
	private final BaiduMap baiduMap;
	private final BitmapDescriptor bitmap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap, BitmapDescriptor bitmap) {
		this.baiduMap = baiduMap;
		this.bitmap = bitmap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** Puts a marker on the map for each place with a location. */
	public void addToMap() {
		// Clears the earlier markers first, so repeat calls don't stack them.
		removeFromMap();
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> all = poiResult.getAllPoi();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).location == null) {
				continue;
			}
			Bundle extra = new Bundle();
			// The index counts places without a location too, so it always indexes getAllPoi().
			extra.putInt(INDEX, i);
			overlays.add(baiduMap.addOverlay(new MarkerOptions().icon(bitmap).extraInfo(extra)
					.position(all.get(i).location)));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/** Moves the map so that it shows all the markers. */
	public void zoomToSpan() {
		// With no markers there is nothing to fit, so the map is left as it is.
		if (overlays.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (PoiInfo poi : poiResult.getAllPoi()) {
			if (poi.location != null) {
				builder.include(poi.location);
			}
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/** A marker was tapped: the index of its place in the result; true when the tap was handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers from other overlays on the same map return false, so the map handles them as
		// usual.
		if (!overlays.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt(INDEX));
	}
}
