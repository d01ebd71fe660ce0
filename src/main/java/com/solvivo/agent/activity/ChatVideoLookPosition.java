/*
 * Shows one location on a map, centred at zoom 10 with a labelled marker button, from coordinate
 * strings passed as the "x" and "y" intent extras. onCreate runs initData to parse the extras into
 * point, then initView, then fillView, which centres and marks only when point is set, and then
 * registerListener, where the left header closes the screen.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

/**
 * 在地图上查看聊天中发送的视频位置
 */
public class ChatVideoLookPosition extends MapActivity {

	MapController mMapController;
	MapView mapView;
	GeoPoint point;
	private TextView tv_header_left;
	private View ll_header_left;
	private TextView tv_header_middle;
	/**
	 * y becomes the first GeoPoint argument and x the second, each scaled by a million and
	 * truncated; for example, x "116.25" and y "39.5" give GeoPoint(39500000, 116250000).
	 */
	String x, y;
	Drawable mTipBackground;
	Button button;
	boolean flag = false;

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData calls setContentView, so it must run before initView looks up views.
		initData();
		initView();
		fillView();
		registerListener();

		Analytics.showPageView("搜房帮"+"-"+UtilsLog.version + "- "+"A"+ " -消息盒子-查看聊天位置页");

	}

	private void initData() {
		setContentView(R.layout.housedetail_map);
		Intent intent = getIntent();
		x = intent.getStringExtra("x");
		y = intent.getStringExtra("y");
		// Coordinates are parsed only when both extras are non-empty. Otherwise point stays null
		// and the map is shown without a centre or marker. A non-numeric string throws
		// NumberFormatException.
		if (!StringUtils.isNullOrEmpty(x) && !StringUtils.isNullOrEmpty(y))
			point = new GeoPoint((int) (Double.parseDouble(y) * 1000000), (int) (Double.parseDouble(x) * 1000000));
	}

	private void initView() {
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_left = findViewById(R.id.ll_header_left);
		mapView = (MapView) findViewById(R.id.mapView);

		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_middle.setText("查看位置");
		tv_header_left.setText("返回");

	}

	private void registerListener() {
		ll_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void fillView() {
		mapView.setBuiltInZoomControls(true);

		mMapController = mapView.getController();
		if (point != null)
			mMapController.setCenter(point);
		// Zoom 10 is applied even when there is no point to centre on.
		mMapController.setZoom(10);
		if (point != null)
			addPOIMarker(point, R.drawable.bg_poi);
	}

	@Override
	protected void onDestroy() {
		// Removes the marker buttons added by addPOIMarker before the map reference is dropped.
		mapView.removeAllViews();
		mapView = null;
		super.onDestroy();
	}

	private void addPOIMarker(GeoPoint point, int imageResourceId) {

		// Ties the button to the geographic point rather than to screen pixels, aligned by the
		// given gravity, so it moves with the map.
		MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.LEFT | Gravity.TOP);

		Button button = new Button(this);
		button.setTextSize(12);
		button.setTextColor(Color.WHITE);
		button.setPadding(2, 2, 2, 2);
		button.setGravity(Gravity.CENTER_HORIZONTAL);
		button.setText("视频位置");
		button.setBackgroundResource(imageResourceId);

		mapView.addView(button, lp);

		mapView.invalidate();
	}


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts degrees to GeoPoint's integer millionths, with d1 as the first argument and d2 as
	 * the second.
	 */
	private GeoPoint getPoint(double d1, double d2) {
		return new GeoPoint((int) (d1 * 1E6), (int) (d2 * 1E6));
	}
}
