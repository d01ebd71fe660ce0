/*
 * Shows the details of one residential community, fetched by the newcode and city extras of the
 * launching Intent. onCreate binds the views and reads the extras, then starts XQTask, which
 * requests getxiaoqudetail off the UI thread. On success its onPostExecute stores the result in
 * xqInfo, fills every view through setText, starts GetMap for a static map image, saves a browse
 * record and sets the header's collect label from XQDbManager. The click handlers and GetMap all
 * read xqInfo, which is set only when that load succeeds. The header's right label text holds the
 * collect state that its click toggles.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.XQRoomAdapter;
import com.solvivo.agentcloud.database.XQBrowseDbManager;
import com.solvivo.agentcloud.database.XQDbManager;
import com.solvivo.agentcloud.entity.Room;
import com.solvivo.agentcloud.entity.XQInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区详情 相关页详情
 */
public class XQDetailsActivity extends BaseActivity {
	/**
	 * Request keys read from the launching Intent in initDatas; newcode and city are sent as
	 * parameters of the detail request.
	 */
	String newcode,city,title;
	TextView tv_header_middle,tv_header_right,tv_comarea,tv_address,tv_category,tv_item,tv_developers,tv_over_time,tv_buildtype;
	TextView tv_loop,tv_rate,tv_afforest,tv_price,tv_company,tv_addition,tv_land_area,tv_build_area,tv_total_house,tv_current_house,tv_park;
	TextView tv_xq_intro,tv_floor_intro,tv_traffic,tv_01,tv_02,tv_03,tv_04,tv_05,tv_06,tv_07,tv_08;
	ImageView iv_header_left,iv_map;
	LinearLayout ll_floor_intro,ll_room;
	XQBrowseDbManager xqBrowseDbManager;
	XQDbManager xqDbManager;
	LinearLayout ll_header_left,ll_header_right;
	ListView lv_room;
	RelativeLayout ll_near;
	RemoteImageView iv_1,iv_2,iv_3;
	LinearLayout ll_xq_details;
	LayoutInflater mInflater;
	/**
	 * Null until XQTask.onPostExecute receives a non-null result; the click listener and GetMap
	 * dereference it.
	 */
	XQInfo xqInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xq_details);
		StatusBarUtil.addTranslucentBar(this, true);
		xqDbManager = new XQDbManager(mContext);
		xqBrowseDbManager = new XQBrowseDbManager(mContext);
		// initViews must run before anything touches the view fields, and initDatas must run
		// before XQTask reads newcode and city.
		initViews();
		initDatas();
		tv_header_middle.setText("小区详情");
		// The details container ll_xq_details is made visible only when this load returns a
		// result.
		new XQTask().execute();
		ll_header_right.setOnClickListener(clickListener);
		ll_near.setOnClickListener(clickListener);
		iv_map.setOnClickListener(clickListener);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-附近小区房源详情页");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDatas() {
		newcode = getIntent().getStringExtra("newcode");
		city = getIntent().getStringExtra("city");
		title = getIntent().getStringExtra("title");
	}
	
	/**
	 * Fills every detail view from the fetched record, writing the placeholder 暂无 wherever a
	 * source field is null or empty.
	 */
	private void setText(XQInfo xqInfo) {
		String comStr = null;
		// Joins district and comarea with a space: "A" and "B" give "A B", only comarea "B" gives
		// "B", and neither leaves null, which setValue turns into 暂无.
		if(!StringUtils.isNullOrEmpty(xqInfo.district)){
			comStr = xqInfo.district;
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.comarea)){
			if(!StringUtils.isNullOrEmpty(comStr)){
				comStr = comStr + " " + xqInfo.comarea;
			}else{
				comStr = xqInfo.comarea;
			}
		}
		setValue(tv_comarea, comStr);
		setValue(tv_address, xqInfo.address);
		setValue(tv_category, xqInfo.projtype);
		setValue(tv_item, xqInfo.HouseFeature);
		setValue(tv_developers, xqInfo.developer);
		setValue(tv_over_time, xqInfo.createtime);
		setValue(tv_buildtype, xqInfo.buildcategory);
		setValue(tv_loop, xqInfo.Round_oracle);
		
		// Numeric fields get their unit or note appended only when present, e.g. virescencerate
		// "35" shows as 35%[关于绿化率]; otherwise only the placeholder is shown.
		if(!StringUtils.isNullOrEmpty(xqInfo.dimension)){
			tv_rate.setText(xqInfo.dimension + "[关于容积率]");
		}else{
			tv_rate.setText("暂无");
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.virescencerate)){
			tv_afforest.setText(xqInfo.virescencerate + "%[关于绿化率]");
		}else{
			tv_afforest.setText("暂无");
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.property)){
			tv_price.setText(xqInfo.property + "元/平米·月");
		}else{
			tv_price.setText("暂无");
		}
		setValue(tv_company, xqInfo.propertymanage);
		setValue(tv_addition, xqInfo.PROPERTYADDITION);
		setValue(tv_land_area, xqInfo.groundArea);
		if(!StringUtils.isNullOrEmpty(xqInfo.purposeArea)){
			tv_build_area.setText(xqInfo.purposeArea + "平方米");
		}else{
			tv_build_area.setText("暂无");
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.TotalDoor)){
			tv_total_house.setText(xqInfo.TotalDoor + "户");
		}else{
			tv_total_house.setText("暂无");
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.PartTotalDoor)){
			tv_current_house.setText(xqInfo.PartTotalDoor + "户");
		}else{
			tv_current_house.setText("暂无");
		}
		setValue(tv_park, xqInfo.carinfo);
		if(!StringUtils.isNullOrEmpty(xqInfo.projdesc)){
			// The description is parsed as HTML, so markup in projdesc renders as formatting
			// instead of raw tags.
			tv_xq_intro.setText(Html.fromHtml(xqInfo.projdesc));
		}else{
			tv_xq_intro.setText("暂无");
		}
		// ll_floor_intro gets one row for buildingdes, then one row per comma-separated part of
		// item, e.g. "A,B" adds two rows. Rows are appended and never cleared.
		if(!StringUtils.isNullOrEmpty(xqInfo.buildingdes)){
			TextView tv = getTextView();
			tv.setText(xqInfo.buildingdes);
			ll_floor_intro.addView(tv);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.item)){
			String[] items = xqInfo.item.split(",");
			for (int i = 0; i < items.length; i++) {
				TextView tv = getTextView();
				tv.setText(items[i]);
				ll_floor_intro.addView(tv);
			}
		}
		// A single placeholder row is added only when both sources are empty, so the section never
		// shows blank.
		if(StringUtils.isNullOrEmpty(xqInfo.buildingdes) && StringUtils.isNullOrEmpty(xqInfo.item)){
			TextView tv = getTextView();
			tv.setText("暂无");
			ll_floor_intro.addView(tv);
		}
		setValue(tv_traffic, xqInfo.bustext);
		// Labelled variant: the label prefix is kept and only the value part becomes 暂无 when
		// missing.
		setValue(tv_01, "幼儿园：", xqInfo.nurseryschool);
		setValue(tv_02, "中小学：", xqInfo.highschool);
		setValue(tv_03, "大     学：",xqInfo.college);
		setValue(tv_04, "商     场：",xqInfo.market);
		setValue(tv_05, "医     院：",xqInfo.hospital);
		setValue(tv_06, "邮     局：",xqInfo.postoffice);
		setValue(tv_07, "其     他：",xqInfo.other);
		setValue(tv_08, "配     套：",xqInfo.layout);
		
		// Floor-plan entries are built in fixed order, 1 to 5 rooms and then other, with type
		// codes "1" to "6". An entry is added only when its image URL is non-empty.
		List<Room> list = new ArrayList<Room>();
		if(!StringUtils.isNullOrEmpty(xqInfo.yijutuurl)){
			Room room = new Room(xqInfo.yijutuurl,"1室","1");
			list.add(room);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.erjutuurl)){
			Room room = new Room(xqInfo.erjutuurl,"2室","2");
			list.add(room);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.sanjutuurl)){
			Room room = new Room(xqInfo.sanjutuurl,"3室","3");
			list.add(room);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.sijutuurl)){
			Room room = new Room(xqInfo.sijutuurl,"4室","4");
			list.add(room);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.wujutuurl)){
			Room room = new Room(xqInfo.wujutuurl,"5室","5");
			list.add(room);
		}
		if(!StringUtils.isNullOrEmpty(xqInfo.qitatuurl)){
			Room room = new Room(xqInfo.qitatuurl,"其它","6");
			list.add(room);
		}
		// With no floor-plan URLs at all, both the section header and the list are hidden rather
		// than showing an empty list.
		if(list.size()>0){
			XQRoomAdapter adapter = new XQRoomAdapter(mContext, newcode, xqInfo.city, list);
			lv_room.setAdapter(adapter);
			// Must follow setAdapter, because the height helper measures rows through the adapter
			// that is now set.
			setListViewHeightBasedOnChildren(lv_room);
		}else{
			ll_room.setVisibility(View.GONE);
			lv_room.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows value, or 暂无 when value is null or empty.
	 */
	private void setValue(TextView tv, String value) {
		if(StringUtils.isNullOrEmpty(value)){
			tv.setText("暂无");
		}else{
			tv.setText(value);
		}
	}

	/**
	 * Prefixes str either way, e.g. "幼儿园：" with an empty value shows 幼儿园：暂无.
	 */
	private void setValue(TextView tv,String str, String value) {
		if(StringUtils.isNullOrEmpty(value)){
			tv.setText(str + "暂无");
		}else{
			tv.setText(str + value);
		}
	}

	/**
	 * Builds a fresh full-width, wrap-height, 16-size gray row for ll_floor_intro; each call
	 * returns a new view, since a view can have only one parent.
	 */
	private TextView getTextView() {
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.gray));
		return tv;
	}
	
	/**
	 * Fixes the ListView's height to the sum of all its rows so the whole list shows at once. E.g.
	 * 3 rows of 100px with a 2px divider give 300 + 2*2 + 8 = 312.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height is left unchanged.
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// without width constraints.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height += 8;
		listView.setLayoutParams(params);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly instead of passing the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		// Header children are looked up inside the header view, while the left container is found
		// from the activity root.
		View header = findViewById(R.id.header);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_header_middle = (TextView) header.findViewById(R.id.tv_header_middle);
		ll_header_right = (LinearLayout) header.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		iv_header_left = (ImageView) header.findViewById(R.id.iv_header_left);
		iv_header_left.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
		// This label text doubles as the collect state: clickListener compares it to decide
		// between inserting and deleting.
		tv_header_right.setText("收藏");
		tv_comarea = (TextView) findViewById(R.id.tv_comarea);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_item = (TextView) findViewById(R.id.tv_item);
		tv_developers = (TextView) findViewById(R.id.tv_developers);
		tv_over_time = (TextView) findViewById(R.id.tv_over_time);
		tv_buildtype = (TextView) findViewById(R.id.tv_buildtype);
		tv_loop = (TextView) findViewById(R.id.tv_loop);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_afforest = (TextView) findViewById(R.id.tv_afforest);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_addition = (TextView) findViewById(R.id.tv_addition);
		tv_land_area = (TextView) findViewById(R.id.tv_land_area);
		tv_build_area = (TextView) findViewById(R.id.tv_build_area);
		tv_total_house = (TextView) findViewById(R.id.tv_total_house);
		tv_current_house = (TextView) findViewById(R.id.tv_current_house);
		tv_park = (TextView) findViewById(R.id.tv_park);
		tv_xq_intro = (TextView) findViewById(R.id.tv_xq_intro);
		ll_floor_intro = (LinearLayout) findViewById(R.id.ll_floor_intro);
		tv_traffic = (TextView) findViewById(R.id.tv_traffic);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);
		tv_05 = (TextView) findViewById(R.id.tv_05);
		tv_06 = (TextView) findViewById(R.id.tv_06);
		tv_07 = (TextView) findViewById(R.id.tv_07);
		tv_08 = (TextView) findViewById(R.id.tv_08);
		ll_room = (LinearLayout) findViewById(R.id.ll_room);
		lv_room = (ListView) findViewById(R.id.lv_room);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		ll_near = (RelativeLayout) findViewById(R.id.ll_near);
		ll_xq_details = (LinearLayout) findViewById(R.id.ll_xq_details);
	}

	/**
	 * 点击事件
	 * 
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_right:
				// Collect state comes from the label text, not from a database query. type "1"
				// marks the record as a collect entry, as opposed to "0" for the browse entry
				// written after loading.
				String collect = tv_header_right.getText().toString();
				xqInfo.type = "1";
				if ("收藏".equals(collect)) {
					xqDbManager.insertXQ(xqInfo);
					tv_header_right.setText("取消收藏");
					Utils.toast(mContext, "收藏成功");
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-附近小区详情页","点击","收藏");
				}else if(collect.contains("取消收藏")){
					// Deletes by newcode, type "1" and city, so the browse entry with type "0"
					// stays.
					xqDbManager.deleteXQ(xqInfo.newcode, xqInfo.type, xqInfo.city);
					tv_header_right.setText("收藏");
					Utils.toast(mContext, "取消收藏成功");
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-附近小区详情页","点击","取消收藏");
				}
				break;
			case R.id.ll_near:
				// Opens the nearby list centred on this community's coordinates, tagged with from
				// = "near".
				Intent intent = new Intent(mContext, XQListActivity.class);
				intent.putExtra("newcode", newcode);
				intent.putExtra("from", "near");
				intent.putExtra("city", xqInfo.city);
				intent.putExtra("coord_x", xqInfo.coord_x);
				intent.putExtra("coord_y", xqInfo.coord_y);
				startActivity(intent);
				break;
			case R.id.iv_map:
				// The "0" flag marks a load started by tapping the map.
				new GetMap().execute("0");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 异步加载大图地图
	 * 
	 */
	class GetMap extends AsyncTask<String, Void, Bitmap> {
		
		/**
		 * Set from the first argument in doInBackground; it stays null for the automatic load
		 * after the details arrive, which passes no arguments.
		 */
		private String flag;
		private Dialog mProcessDialog;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				if(params.length>0){
					flag = params[0];
				}
				String X = xqInfo.coord_x;
				String Y = xqInfo.coord_y;
				String projname = xqInfo.projname;
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "map_baidu");
				pairs.put("width",getWindowManager().getDefaultDisplay().getWidth()>1024?"1000":getWindowManager().getDefaultDisplay().getWidth() + "");
				pairs.put("height", "250");
				pairs.put("zoom","12");
				pairs.put("center", X + "," + Y);
				pairs.put("markers",X + "," + Y + "," + projname+ ",0,-20,037cd7,12,http://imgs.mapmarker.example/news/2012_04/12/1334214248535.png");
				InputStream is = AgentApi.getInputStream(pairs);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		 @Override
        protected void onCancelled() {
            super.onCancelled();
            if ("0".equals(flag)) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在加载地图...");
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GetMap.this.cancel(true);
                    }
                });
            }
        }

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
                mProcessDialog.dismiss();
			if(result!=null){
				Bitmap map = result;
				iv_map.setImageBitmap(map);
				iv_map.setEnabled(false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		
	}
	
	private class XQTask extends AsyncTask<String, Void, XQInfo>{
		
		/**
		 * Set in onCancelled; checked before the request and again in onPostExecute so a cancelled
		 * load neither fetches nor updates the views.
		 */
		private boolean isCancel; // 是否取消访问网络
        private  Dialog mProcessDialog;

		@Override
		protected XQInfo doInBackground(String... params) {
			XQInfo xqInfo = null;
			if(isCancel)return null;
			try {
				 Map<String, String> pairs = new HashMap<String, String>();
	             pairs.put("messagename", "getxiaoqudetail");
	             pairs.put("newcode",newcode);
	             pairs.put("city",city);
	             // Parses the XML response into an XQInfo. A failure leaves null, which
	             // onPostExecute treats as a failed load.
	             xqInfo = AgentApi.getBeanByPullXml(pairs, XQInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return xqInfo;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = "正在获取数据...";
			mProcessDialog = Utils.showProcessDialog(mContext, msg);
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					XQTask.this.cancel(true);
				}
			});
			
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected void onPostExecute(XQInfo result) {
			super.onPostExecute(result);
			// Dismissing here also fires the dismiss listener, but the task has already completed,
			// so its cancel call has no effect.
			mProcessDialog.dismiss();
			if(isCancel)return;
			// Skips view and database updates when the activity is already closing.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				ll_xq_details.setVisibility(View.VISIBLE);
				xqInfo = result;
				setText(xqInfo);
				// Started with no arguments, so GetMap's flag stays null.
				new GetMap().execute();
				
				//插入浏览记录
				xqInfo.type = "0";
				xqBrowseDbManager.insertXQ(xqInfo);
				
				//是否收藏
				if(xqDbManager.isCollect(xqInfo.newcode,null,xqInfo.city)){
					tv_header_right.setText("取消收藏");
				}else{
					tv_header_right.setText("收藏");
				}
			}else{
				Utils.toast(mContext, "获取小区详情失败");
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			this.cancel(true);
			isCancel = true;
		}
		
	}
}
