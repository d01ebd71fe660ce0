/*
 * Lists the agent's scheduled-refresh log entries and opens a detail page for the one tapped.
 * initData creates a single list, binds it to OrderLogListAdapter and starts OrderLogListAsync.
 * That task queries GetResHouseList off the main thread, then on the main thread either appends
 * the results or switches to the no-data, server-message or network-failure state. Tapping the
 * error area hides it and runs the task again. The adapter rows and the click handler both read
 * the same list field, so entries must be added there for rows and taps to match.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SelRefreshHouseList;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.NewPullToRefreshListView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约日志列表页
 *
 */
public class OrderLogListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private LinearLayout ll_normal,ll_err;
	private NewPullToRefreshListView lv_refresh;
	private TextView tv_nodata;
	private OrderLogListAdapter adapter;
	private int count;
	/**
	 * This list is the one store shared by the adapter, the item clicks and the async result. It
	 * is created once in initData and only appended to afterwards.
	 */
	private ArrayList<SelRefreshHouseList> list;
	private Dialog dialog;
	@Override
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
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-预约刷新-预约日志列表页");
	}
	
	private void initView() {
		ll_normal = (LinearLayout)findViewById(R.id.ll_normal);
		ll_err = (LinearLayout)findViewById(R.id.ll_err);
		lv_refresh = (NewPullToRefreshListView)findViewById(R.id.lv_refresh);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
	}
	private void initData() {
		list = new ArrayList<SelRefreshHouseList>();
		adapter = new OrderLogListAdapter(mContext, list);
		lv_refresh.setAdapter(adapter);
		new OrderLogListAsync().execute();
	}

	private void registerListener() {
		lv_refresh.setOnItemClickListener(this);
		ll_err.setOnClickListener(listener);
	}
	
	/**
	 * The error view is hidden before the rerun, so only the outcome of the new request decides
	 * what becomes visible.
	 */
	android.view.View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ll_err.setVisibility(View.GONE);
			new OrderLogListAsync().execute();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long arg3) {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-预约日志列表页", "点击", "点选房源");
		// Click positions are one ahead of list indices: position 1 opens list.get(0).
		SelRefreshHouseList houselist = list.get(postion-1);
		Intent intent = new Intent();
		intent.setClass(OrderLogListActivity.this, OrderLogDetailActivity.class);
		// The entry goes in as a Serializable extra under the key that OrderLogDetailActivity
		// reads.
		intent.putExtra("houselist", houselist);
		startActivity(intent);
	}
	
	/**
	 * 获取列表数据
	 * */
	class OrderLogListAsync extends AsyncTask<Void, Void, QueryResult<SelRefreshHouseList>>{
		@Override
		protected void onPreExecute() {
			// A progress dialog is made only when none is showing and the activity is not
			// finishing, so a retry during loading does not stack a second dialog.
			if(dialog==null || !dialog.isShowing())
				if (!isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}
		@Override
		protected QueryResult<SelRefreshHouseList> doInBackground(Void... params) {
			// The request parameters come from the logged-in user's info, and housetype is fixed
			// to "all".
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetResHouseList"); // 接口名称
			map.put("city", mApp.getUserInfo().city); 
			map.put("agentid", mApp.getUserInfo().agentid); //经纪人后台id
			map.put("housetype", "all");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Any exception from the call is printed and leaves result null, which onPostExecute
			// treats as a network failure.
			QueryResult<SelRefreshHouseList> result = null;
	        try {
	        	result = AgentApi.getQueryResultByPullXml(map, "house",
	        			SelRefreshHouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult<SelRefreshHouseList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				if(!isFinishing())
					dialog.dismiss();
			}
			if (result != null) {
				// "1" marks success. Any other code toasts the server's message and swaps the list
				// for the error view.
				if ("1".equals(result.result)) {  // 说明有数据进来
						if (result.getList() != null && result.getList().size() > 0) {
							ll_normal.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							ll_err.setVisibility(View.GONE);
							// New results are added after the existing entries, and update is
							// given the same list the adapter already holds.
							list.addAll(result.getList());
							adapter.update(list);                                 // 为适配器增加数据
							lv_refresh.onRefreshComplete();
						}  else {    
							// A successful reply with no entries shows the no-data text instead of
							// the error view.
							tv_nodata.setVisibility(View.VISIBLE);
							tv_nodata.setText("暂无预约日志");
						}
				}else{
					Utils.toast(mContext, result.message);
					ll_err.setVisibility(View.VISIBLE);
					ll_normal.setVisibility(View.GONE);
				}
			} else {
				// A null result gives the generic network toast and shows the retry area.
				Utils.toastFailNet(mContext);
				ll_err.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		}
	}
	
	class OrderLogListAdapter extends BaseListAdapter<SelRefreshHouseList>{
		public OrderLogListAdapter(Context context, List<SelRefreshHouseList> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_log_list_item, null);
				holder.tv_projectname = (TextView)convertView.findViewById(R.id.tv_projectname);
				holder.tv_purpose = (TextView)convertView.findViewById(R.id.tv_purpose);
				holder.tv_room_hall = (TextView)convertView.findViewById(R.id.tv_room_hall);
				holder.tv_buildarea = (TextView)convertView.findViewById(R.id.tv_buildarea);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Rows read from the activity's list, which is the same object passed to this
			// adapter's constructor in initData.
			SelRefreshHouseList selrefhouse = list.get(position);
			if(selrefhouse != null){
				if (!StringUtils.isNullOrEmpty(selrefhouse.projname)){
					// Names longer than 7 characters are cut to 7 plus "...". For example, a
					// 10-character name shows its first 7 characters and then "...".
					if(selrefhouse.projname.length()>7){
						holder.tv_projectname.setText(selrefhouse.projname.substring(0, 7)+"...");
					}else{
						holder.tv_projectname.setText(selrefhouse.projname);
					}
				}else{
						holder.tv_projectname.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.purpose)){
					holder.tv_purpose.setText("["+selrefhouse.purpose+"]");
				}else{
					holder.tv_purpose.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.room) && !StringUtils.isNullOrEmpty(selrefhouse.hall)){
					// Visibility is reset first because a recycled row may have been hidden for an
					// office or shop entry.
					holder.tv_room_hall.setVisibility(View.VISIBLE);
					if(("写字楼").equals(selrefhouse.purpose)){
						holder.tv_room_hall.setVisibility(View.GONE);
					}
					if(("商铺").equals(selrefhouse.purpose)){
						holder.tv_room_hall.setVisibility(View.GONE);
					}else{
						holder.tv_room_hall.setText(selrefhouse.room+"室"+selrefhouse.hall+"厅");
					}
				}else{
					holder.tv_room_hall.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.buildingarea)){
					holder.tv_buildarea.setText(selrefhouse.buildingarea+"平");
				}else{
					holder.tv_buildarea.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.price) && !StringUtils.isNullOrEmpty(selrefhouse.pricetype)){
					holder.tv_price.setText(selrefhouse.price+selrefhouse.pricetype);
				}else{
					holder.tv_price.setText("");
				}
				if(!StringUtils.isNullOrEmpty(selrefhouse.haspic)){
					// haspic "0" hides the picture icon, and any other non-empty value shows it.
					if("0".equals(selrefhouse.haspic)){
						holder.iv_image.setVisibility(View.GONE);
					}else{
						holder.iv_image.setVisibility(View.VISIBLE);
					}
				}
				convertView.setBackgroundResource(R.drawable.shape_middle);
			}
			return convertView;
		}
		
		class ViewHolder{
			private TextView tv_projectname,tv_purpose,tv_room_hall,tv_buildarea,tv_price;
			private ImageView iv_image;
		}
	}
	
}
