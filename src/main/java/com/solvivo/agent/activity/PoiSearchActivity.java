/*
 * Lets the user pick a place on a Baidu map and hand its latitude, longitude and address back to
 * the calling activity. Typing in the search box requests keyword suggestions for
 * UtilsVar.LOCATION_CITY and shows them in a list. Picking a suggestion or pressing the search
 * button runs a paged city POI search whose results are drawn as a marker overlay. Tapping the
 * map, a built-in map POI or a result marker triggers a reverse geocode or a POI detail lookup,
 * and the returned address opens a confirmation dialog; accepting it sets RESULT_OK with the
 * extras and finishes. Every map clear is followed by redrawing the UtilsVar.locationInfo marker,
 * and the fields load_Index, isClickList and isMyLocationCenter carry state between the click,
 * text and result callbacks.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.overlayutil.PoiOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图poi搜索
 */
public class PoiSearchActivity extends BaseActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, View.OnClickListener {
    /**
     * Serves both the city keyword search and the per-POI detail search; their answers arrive in
     * onGetPoiResult and onGetPoiDetailResult.
     */
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private BaiduMap mBaiduMap = null;
    private ArrayAdapter<String> sugAdapter = null;
    /**
     * Zero-based page number passed to pageNum; new searches reset it to 0 and goToNextPage
     * increments it before searching again.
     */
    private int load_Index = 0;

    //控件
    private EditText et_search;
    private Button bt_cancel;
    private Button bt_next_data;
    private ImageView iv_delete, iv;
    private ListView lv;
    private MapView mapView;
    private View popView;
    private TextView tv_address, tv_title;
    private ImageView iv_navi;
    private InfoWindow mInfoWindow;
    /**
     * Backing list shared with mAdapter; onGetSuggestionResult clears and refills it in place.
     */
    List<SuggestionResult.SuggestionInfo> listSug = new ArrayList<SuggestionResult.SuggestionInfo>();
    /**
     * Holds whichever marker was added last, either the location marker or the picked-point
     * marker; each add overwrites it.
     */
    Marker marker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_poisearch);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The geocoder must exist before registerListeners runs, because that method attaches its
        // result listener.
        geo = GeoCoder.newInstance();

        setTitle("位置选择");
        initViews();
        registerListeners();

        // Location is started after initViews, since locationSuccess draws on mBaiduMap.
        solvivoLocationManager = new SolvivoLocationManager(this, null);
        solvivoLocationManager.setSolvivoLocationListener(loc);
        solvivoLocationManager.startLocation();

        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mAdapter = new suggestAdapter(mContext, listSug);
        lv.setAdapter(mAdapter);

    }

    private void initViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        // The box starts non-focusable so the first tap reaches onClick, whose et_search case
        // enables focus and opens the keyboard.
        et_search.setFocusableInTouchMode(false);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_next_data = (Button) findViewById(R.id.bt_next_data);
        iv = (ImageView) findViewById(R.id.iv);
        lv = (ListView) findViewById(R.id.lv);
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        popView = LayoutInflater.from(this).inflate(R.layout.poi_popview, null);
        tv_address = (TextView) popView.findViewById(R.id.tv_address);
        tv_title = (TextView) popView.findViewById(R.id.tv_title);
        iv_navi = (ImageView) popView.findViewById(R.id.iv_navi);
    }

    private void registerListeners() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        et_search.addTextChangedListener(new TextListener());
        bt_next_data.setOnClickListener(this);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                UtilsLog.e("cj", mapPoi.getName() + "===" + mapPoi.getPosition().latitude + "  " + mapPoi.getPosition().longitude + "  " + mapPoi.getPosition().describeContents());
                // The POI flag is ignored by showDialog, so map POIs and blank taps follow the
                // same reverse-geocode path.
                showDialog(mapPoi.getPosition(), true);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mapPoi.getPosition());
                mBaiduMap.animateMapStatus(u);
                //点击地图空白的地方（包括自带的poi），搜索框都需要失去焦点
                bt_next_data.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                Utils.hideSoftKeyBoard(PoiSearchActivity.this);
                return false;
            }

            @Override
            public void onMapClick(LatLng latlng) {
                showDialog(latlng, false);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
                mBaiduMap.animateMapStatus(u);

                //点击地图空白的地方（包括自带的poi），搜索框都需要失去焦点
                bt_next_data.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                Utils.hideSoftKeyBoard(PoiSearchActivity.this);
            }
        });

        // Only reverse-geocode answers are used; forward geocode results are ignored.
        geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The address dialog opens only when the network is up and the lookup succeeded;
                // otherwise the tap leaves just the marker on the map.
                if (Utils.isNetworkAvailable(mContext) && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    UtilsLog.e("cj", "777777777" + result.getAddress() + "   8888  === " + result.getLocation().toString());
                    setDialog(result.getLocation(), result.getAddress());
                }
            }
        });
        iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_cancel:
                // The button label doubles as a mode flag kept by onTextChanged: "取消" means the
                // box is empty and the map is reset, while "搜索" starts a fresh search from page 0.
                if (bt_cancel.getText().toString().equals("取消")) {
                    bt_cancel.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.GONE);
                    Utils.hideSoftKeyBoard(this);
                    et_search.setText("");
                    et_search.setFocusableInTouchMode(false);
                    et_search.clearFocus();
                    mBaiduMap.clear();
                    locationDraw(UtilsVar.locationInfo);
                } else {
                    Utils.hideSoftKeyBoard(this);
                    load_Index = 0;
                    String search = et_search.getText().toString().trim();
                    searchButtonProcess(null, search);
                    lv.setVisibility(View.GONE);
                    bt_next_data.setVisibility(View.GONE);
                }
                break;
            // Turns on editing for the box and shows the cancel/search button.
            case R.id.et_search:
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                Utils.showSoftKeyBroad(this, et_search);
                bt_cancel.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                mBaiduMap.clear();
                locationDraw(UtilsVar.locationInfo);
                break;
            // With an empty box this only resets the search box and leaves the map as it is;
            // otherwise it requests the next page for the current text.
            case R.id.bt_next_data:
                if (bt_cancel.getText().toString().equals("取消")) {
                    bt_cancel.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.GONE);
                    Utils.hideSoftKeyBoard(this);
                    et_search.setText("");
                    et_search.setFocusableInTouchMode(false);
                    et_search.clearFocus();
                } else {
                    Utils.hideSoftKeyBoard(this);
                    String search = et_search.getText().toString().trim();
                    goToNextPage(null, search);
                }
                break;
            case R.id.iv:
                // Makes the next locationDraw, triggered by the location callback, recentre the
                // map on the user and then clear the flag.
                isMyLocationCenter = true;
                if (Utils.isNetworkAvailable(mContext)) {
                    solvivoLocationManager.startLocation();
                } else {
                    Utils.toastFailNet(mContext);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the search modules and the map view before the base class tears down.
        mPoiSearch.destroy();
        mapView.onDestroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 发起搜索
     *
     * @param v
     */
    public void searchButtonProcess(View v, String strSearch) {
        // Uses whatever page is in load_Index, so callers set or increment it before calling.
        String city = UtilsVar.LOCATION_CITY;
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toastFailNet(mContext);
        } else {
            // The answer is delivered asynchronously to onGetPoiResult.
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(strSearch).pageNum(load_Index));
        }

    }

    public void goToNextPage(View v, String strSearch) {
        // For example, after page 0 has been shown, one tap asks for page 1; onGetPoiResult hides
        // this button on the last page.
        load_Index++;
        searchButtonProcess(null, strSearch);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or empty result only shows a toast and keeps the current overlays on the map.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Utils.toast(mContext, "没有找到检索结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            // Registering the overlay as the marker listener routes taps on result markers to
            // MyPoiOverlay.onPoiClick.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
            // mBaiduMap.clear above also removed the location marker, so it is drawn again.
            locationDraw(UtilsVar.locationInfo);//重绘LocationMap的位置
            UtilsLog.e("cj", "result.getTotalPoiNum()   === " + result.getTotalPoiNum() + " result.getCurrentPageCapacity()  === " + result.getCurrentPageCapacity() + " page === " + load_Index
                    + "  result.getCurrentPageNum() ===" + result.getCurrentPageNum() + "   result.getTotalPageNum()   ===" + result.getTotalPageNum());
            // Page numbers are zero-based: with 3 total pages and current page 2, 3 == 2 + 1 hides
            // the button; on page 0 it stays visible.
            if (result.getTotalPageNum() == (result.getCurrentPageNum() + 1)) {
                bt_next_data.setVisibility(View.GONE);
            } else {
                bt_next_data.setVisibility(View.VISIBLE);
            }
            Utils.hideSoftKeyBoard(PoiSearchActivity.this);
            return;
        }
        // Only these two error kinds get a message; any other error returns silently.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            Utils.toast(mContext, "检索词有岐义");
        }
        if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
            Utils.toast(mContext, "网络超时");
        }

    }


    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // A successful detail lookup feeds the same address dialog as a map tap.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Utils.toast(mContext, "抱歉，未找到结果");
        } else {
            UtilsLog.e("cj", result.getName());
            setDialog(result.getLocation(), result.getAddress());
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A missing suggestion list hides the list view instead of showing stale entries.
        if (res == null || res.getAllSuggestions() == null) {
            lv.setVisibility(View.GONE);
            Log.e("cj", "res.getAllSuggestions() == null");
            return;
        }
        listSug.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            listSug.add(info);
        }
        // Passes the same list instance back to the adapter after refilling it.
        mAdapter.update(listSug);
        lv.setVisibility(View.VISIBLE);
        // The next-page button is hidden while suggestions cover the screen.
        bt_next_data.setVisibility(View.GONE);
    }

    /**
     * 定位绘制方法
     *
     * @param locationInfo
     */

    private void locationDraw(LocationInfo locationInfo) {
        // Adds the location marker without removing earlier overlays, so callers that need a clean
        // map clear it first.
        LatLng point = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        marker = (Marker) (mBaiduMap.addOverlay(option));
        // The recentre happens once per request; the flag is cleared right away, so later location
        // updates only redraw the marker.
        if (isMyLocationCenter) {
            isMyLocationCenter = false;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
            mBaiduMap.animateMapStatus(u);
            bt_next_data.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
        }
    }

    GeoCoder geo;

    /**
     * Shows no dialog itself: it clears the map, redraws the location, places the picked-point
     * marker and starts a reverse geocode; the dialog comes from the geocoder listener.
     */
    public void showDialog(final LatLng latlng, boolean poiClick) {
        UtilsLog.e("cj", latlng.latitude + "==setOnMapClickListener==" + latlng.longitude);
        mBaiduMap.clear();
        locationDraw(UtilsVar.locationInfo);
        LatLng point = new LatLng(latlng.latitude, latlng.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_poi);

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        marker = (Marker) mBaiduMap.addOverlay(option);

        //逆地址解析
        try {
            ReverseGeoCodeOption x = new ReverseGeoCodeOption();
            x.location(latlng);
            geo.reverseGeoCode(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lookup is attempted before this check, so without network the user gets a toast and
        // no dialog.
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toastFailNet(mContext);
        }

    }

    /**
     * latlng:选中位置的坐标
     * address:该位置的地址
     */
    private void setDialog(final LatLng latlng, final String address) {
        // A null or empty address opens no dialog, so the user must tap again.
        if (!StringUtils.isNullOrEmpty(address)) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this)
                    .setMessage(address)
                    .setPositiveButton("使用该地址", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent mIntent = new Intent();
                            // Coordinates are sent as strings built by concatenation, e.g.
                            // latitude 39.9 becomes "39.9".
                            mIntent.putExtra("lat", "" + latlng.latitude);
                            mIntent.putExtra("lng", "" + latlng.longitude);
                            mIntent.putExtra("address", address);
                            // The result is set before finish so the caller receives the extras.
                            setResult(RESULT_OK, mIntent);
                            PoiSearchActivity.this.finish();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Results can arrive after the activity has started finishing, and showing a dialog on
            // a finishing activity can fail.
            if (!isFinishing()) {
                builder.create().show();
            }
        }

    }

    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the POI list of the result page currently drawn; the detail
            // answer goes to onGetPoiDetailResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            // Returning true marks the marker tap as handled.
            return true;
        }
    }

    private class TextListener implements TextWatcher {
        public TextListener() {
        }

        /**
         * Empty text hides the list; non-empty text asks for suggestions unless the change came
         * from tapping a suggestion.
         */
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            if (StringUtils.isNullOrEmpty(str)) {
                UtilsLog.e("cj", "为空");
                lv.setVisibility(View.GONE);
                bt_next_data.setVisibility(View.GONE);
            } else {
                UtilsLog.e("cj", isClickList + "");
                // isClickList is set just before a suggestion tap writes its key into the box, so
                // this one change skips a new suggestion request that would reopen the list.
                if (isClickList) {
                    isClickList = false;
                    lv.setVisibility(View.GONE);
                    bt_next_data.setVisibility(View.GONE);
                } else {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(UtilsVar.LOCATION_CITY).keyword(s.toString().trim()));
                    UtilsLog.e("cj", isClickList + "11111111111");
                }
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Keeps the button label in step with the text, which onClick reads to decide between
         * cancel and search.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtils.isNullOrEmpty(s.toString())) {
                bt_cancel.setText("搜索");
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                bt_cancel.setText("取消");
                iv_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by a suggestion tap and consumed by the next afterTextChanged.
     */
    private boolean isClickList;

    private class suggestAdapter extends BaseListAdapter<SuggestionResult.SuggestionInfo> {
        public suggestAdapter(Context context, List<SuggestionResult.SuggestionInfo> values) {
            super(context, values);
        }

        @Override
        protected View getItemView(View convertView, int position) {
            // Views are recycled: a new row is inflated only when convertView is null, and its
            // holder is kept in the tag.
            viewHolder holder = null;
            if (convertView == null) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.poisearch_item, null);
                holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            final SuggestionResult.SuggestionInfo info = mValues.get(position);
            if (info != null) {
                holder.tv_key.setText(info.key);
            }

            // The click listener is rebound on every bind because a recycled row may now show a
            // different suggestion.
            handleData(info, convertView);
            return convertView;
        }

        private void handleData(final SuggestionResult.SuggestionInfo info, View convertView) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set before setText below so afterTextChanged sees it; the
                    // search then starts from page 0 with the suggestion key.
                    isClickList = true;
                    UtilsLog.e("cj", isClickList + "22222");
                    load_Index = 0;
                    searchButtonProcess(null, info.key);
                    lv.setVisibility(View.GONE);
                    et_search.setText(info.key);
                }
            });

        }

        private class viewHolder {
            TextView tv_key;
        }
    }


    suggestAdapter mAdapter;

    private boolean isMyLocationCenter;
    private SolvivoLocationManager solvivoLocationManager;
    /**
     * A successful fix draws the location marker, recentring only if isMyLocationCenter is set;
     * failures are ignored.
     */
    SolvivoLocationManager.SolvivoLocationListener loc = new SolvivoLocationManager.SolvivoLocationListener() {
        @Override
        public void locationSuccess(LocationInfo locationInfo) {
            locationDraw(locationInfo);
        }

        @Override
        public void locationError() {

        }
    };
}
