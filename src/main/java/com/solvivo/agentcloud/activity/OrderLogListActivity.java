/*
 * Lists the agent's scheduled-refresh log entries and opens OrderLogDetailActivity for a tapped
 * one. initData wires an adapter to the shared list and starts OrderLogListAsync. That task shows
 * a loading dialog and requests GetResHouseList for the logged-in user in the background. Back on
 * the UI thread it appends the entries and switches between the normal, empty and error views.
 * Tapping the error view hides it and runs the request again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SelRefreshHouseList;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderLogListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private int count;
	private Dialog dialog;
	/**
	 * The single list read by both the adapter's getItemView and onItemClick, so rows and taps
	 * index the same entries.
	 */
	private List<SelRefreshHouseList> list;
	private OrderLogListAdapter adapter;
	private LinearLayout ll_err, ll_normal;
	private NewPullToRefreshListView lv_refresh;
	private TextView tv_nodata;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_log_list);
		setTitle("预约日志");
		initView();
		initData();
		registerListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-预约刷新-预约日志列表页");
	}
	private void initView() {
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		lv_refresh = (NewPullToRefreshListView) findViewById(R.id.lv_refresh);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	
	}
	private void initData() {
		list = new ArrayList<SelRefreshHouseList>();
		adapter = new OrderLogListAdapter(mContext,list);
		lv_refresh.setAdapter(adapter);
		// The first load runs once per onCreate; later loads happen only through the error view's
		// listener.
		new OrderLogListAsync().execute();
	}

	private void registerListener() {
		lv_refresh.setOnItemClickListener(this);

		ll_err.setOnClickListener(listener);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long arg3) {
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-预约日志列表页", "点击", "点选房源");
		// position is offset by the list's header row
		SelRefreshHouseList houselist = list.get(postion-1);
		Intent intent = new Intent();
		intent.setClass(OrderLogListActivity.this, OrderLogDetailActivity.class);
		// The whole entry travels in the "houselist" extra, which OrderLogDetailActivity reads
		// back with getSerializableExtra and casts to SelRefreshHouseList.
		intent.putExtra("houselist", houselist);
		startActivity(intent);
	}
	class OrderLogListAdapter extends BaseListAdapter<SelRefreshHouseList> {

		public OrderLogListAdapter(Context context, List<SelRefreshHouseList> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_log_list_item, null);
				holder.tv_projectname = (TextView) convertView.findViewById(R.id.tv_projectname);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_room_hall = (TextView) convertView.findViewById(R.id.tv_room_hall);
				holder.tv_buildarea = (TextView) convertView.findViewById(R.id.tv_buildarea);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's list by position, not the values held by the base adapter.
			SelRefreshHouseList selrefhouse = OrderLogListActivity.this.list.get(position);
			if (selrefhouse!= null) {
				if(!StringUtils.isNullOrEmpty(selrefhouse.projname)){
					// Names longer than seven characters are cut to the first seven plus "...",
					// e.g. "ABCDEFGHIJ" shows "ABCDEFG..."; names of seven or fewer characters
					// show whole.
					if (selrefhouse.projname.length()>7) {
						holder.tv_projectname.setText(selrefhouse.projname.substring(0, 7) + "...");
					} else {
						holder.tv_projectname.setText(selrefhouse.projname);
					}
				}else{
					holder.tv_projectname.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.purpose)){
					holder.tv_purpose.setText("[" + selrefhouse.purpose + "]");
				}else{
					holder.tv_purpose.setText("");
				}
				if (!StringUtils.isNullOrEmpty(selrefhouse.room) && !StringUtils.isNullOrEmpty(selrefhouse.hall)) {
					// Rows are reused, so visibility is reset to visible first. Otherwise a row
					// last used for an office or shop would stay hidden for a residential entry.
					holder.tv_room_hall.setVisibility(View.VISIBLE);
					if ("写字楼".equals(selrefhouse.purpose)) {
						holder.tv_room_hall.setVisibility(View.GONE);
					}
					if ("商铺".equals(selrefhouse.purpose)) {
						holder.tv_room_hall.setVisibility(View.GONE);
					} else {
						holder.tv_room_hall.setText(selrefhouse.room + "室" + selrefhouse.hall + "厅");
					}
				}else{
					holder.tv_room_hall.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.buildingarea)){
					holder.tv_buildarea.setText(selrefhouse.buildingarea + "平");
				}else{
					holder.tv_buildarea.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.price) && !StringUtils.isNullOrEmpty(selrefhouse.pricetype)){
					holder.tv_price.setText(selrefhouse.price + selrefhouse.pricetype);
				}else {
					holder.tv_price.setText("");
				}
				// When haspic is null or empty the image keeps whatever visibility the reused row
				// last had; "0" hides it and any other value shows it.
				if(!StringUtils.isNullOrEmpty(selrefhouse.haspic)){
					if ("0".equals(selrefhouse.haspic)) {
						holder.iv_image.setVisibility(View.GONE);
					} else {
						holder.iv_image.setVisibility(View.VISIBLE);
					}
				}
				convertView.setBackgroundResource(R.drawable.shape_middle);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_projectname,tv_purpose,tv_room_hall,tv_buildarea,tv_price;
			private ImageView iv_image;
		}

	}
	class OrderLogListAsync extends AsyncTask<Void,Void,QueryResult<SelRefreshHouseList>>{

		@Override
		protected void onPreExecute() {
			// A dialog is created only if none is showing and the activity is not finishing, so a
			// retry during a load does not open a second one.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected QueryResult<SelRefreshHouseList> doInBackground(Void... params) {
			QueryResult<SelRefreshHouseList> queryResult = null;
			// Request parameters: message name, housetype "all", and the city, agent id and
			// verification code from the stored user info.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetResHouseList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("housetype", "all");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Any exception, including one from parsing, leaves queryResult null, which
			// onPostExecute reports as a network failure.
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "house", SelRefreshHouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}
		@Override
		protected void onPostExecute(QueryResult<SelRefreshHouseList> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is examined, whatever the outcome.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" means the server accepted the request; any other code shows the server's
				// message and the error view.
				if ("1".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_err.setVisibility(View.GONE);
						// New entries are appended to whatever the list already holds, and
						// onRefreshComplete ends the pull-to-refresh indicator.
						list.addAll(result.getList());
						adapter.update(list);
						lv_refresh.onRefreshComplete();
					}else {
						// An accepted but empty result shows the no-data text, not the error view.
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("暂无预约日志");
					}
				}else {
					Utils.toast(mContext, result.message);
					ll_err.setVisibility(View.VISIBLE);
					ll_normal.setVisibility(View.GONE);
				}
			}else{
				Utils.toastFailNet(mContext);
				ll_err.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Retry handler for the error view: it hides that view and starts a fresh task, since an
	 * AsyncTask instance can be executed only once.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ll_err.setVisibility(View.GONE);
			new OrderLogListAsync().execute();
		}
	};

}
