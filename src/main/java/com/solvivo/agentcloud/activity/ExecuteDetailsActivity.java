/*
 * Lists the execution records of one building appointment, whose id arrives in the intent extra
 * "appointid". Each onResume cancels any running DetailsListTask and starts a new one, which sends
 * the user's credentials and the id, and parses XML items named "appointbiddetailmodel" into
 * ExecuteDetailsBean. On success it refills dlist, which DetailsAdapter shares; a failed code, an
 * empty list or a null result shows the nodata text in place of the list. The adapter binds each
 * bean to a recycled row and turns status codes 0 to 4 into labels.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.ExecuteDetailsBean;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExecuteDetailsActivity extends BaseActivity {
	/**
	 * Shared across task runs; onPostExecute dismisses it and clears the reference, so the next
	 * run creates a new one.
	 */
	private Dialog dialog;
	private ListView elistview;
	private TextView nodata;
	/**
	 * Kept so the next onResume can cancel a run that has not finished yet.
	 */
	private DetailsListTask detailsTask;
	/**
	 * This is the same list instance the adapter holds, so clearing it or adding to it changes the
	 * adapter's data directly.
	 */
	private List<ExecuteDetailsBean> dlist = new ArrayList<ExecuteDetailsBean>();
	private DetailsAdapter detailsAdapter;
	private String appointid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_execute_details);
		setTitle("楼盘预约执行详情");
		init();
	}

	private void init(){
		// If the extra is absent, getStringExtra returns null and that null is what goes into the
		// request map.
		appointid=getIntent().getStringExtra("appointid");
		nodata = (TextView) findViewById(R.id.execute_details_nodata);
		elistview = (ListView) findViewById(R.id.execute_details_listview);
		detailsAdapter = new DetailsAdapter(mContext, dlist);
		elistview.setAdapter(detailsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancelling with interrupt means the old run's onPostExecute will not fire, so only the
		// newest result reaches the list.
		if(detailsTask != null)
			detailsTask.cancel(true);
		detailsTask = new DetailsListTask();
		detailsTask.execute();
	}


	private class DetailsListTask extends AsyncTask<Void, Void, QueryResult2<ExecuteDetailsBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is still showing, so back-to-back runs do not stack dialogs.
			if(dialog == null || !dialog.isShowing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected QueryResult2<ExecuteDetailsBean> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<ExecuteDetailsBean> result=null;
			try {
				map.put("messagename", "GetAppointDetailList");
				map.put("agentId", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("appointid",appointid);

			// Any exception leaves result null, which onPostExecute reports with the network error
			// toast.
			result = AgentApi.getQueryResult2ByPullXml(map, "appointbiddetailmodel", ExecuteDetailsBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<ExecuteDetailsBean> result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// "1" marks success; any other value shows nodata together with the server's
				// message.
				if ("1".equals(result.result)) {
					nodata.setVisibility(View.GONE);
					elistview.setVisibility(View.VISIBLE);
					// The list is cleared before adding the new items. update is called on every
					// successful load, and an empty response shows the empty-state text.
					dlist.clear();
					if(result.getList() != null && result.getList().size()>0){
						dlist.addAll(result.getList());
					} else {
						nodata.setVisibility(View.VISIBLE);
						elistview.setVisibility(View.GONE);
					}
					detailsAdapter.update(dlist);
				} else {
					nodata.setVisibility(View.VISIBLE);
					elistview.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				elistview.setVisibility(View.GONE);
				Utils.toast(mContext,"网络异常,请稍后重试！");
			}
		}
	}

	/**
	 * executeList is the very list passed in, which is dlist, so rows always read the activity's
	 * current data.
	 */
	private class DetailsAdapter extends BaseListAdapter<ExecuteDetailsBean> {
		private LayoutInflater inflater;
		private List<ExecuteDetailsBean> executeList;

		public DetailsAdapter(Context context, List<ExecuteDetailsBean> values) {
			super(context, values);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			executeList = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			ExecuteDetailsBean info = executeList.get(position);
			// Views are looked up once per inflated row and cached in the tag; recycled rows take
			// the holder back from getTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.execute_details_listview_item, null);
				viewHolder.title_date_tv = (TextView) convertView.findViewById(R.id.execute_details_title_date_tv);
				viewHolder.myprice_tv = (TextView) convertView.findViewById(R.id.execute_details_myprice_text_tv);
				viewHolder.create_time_tv = (TextView) convertView.findViewById(R.id.execute_details_chuangjian_time_text_tv);
				viewHolder.excute_status_tv = (TextView) convertView.findViewById(R.id.execute_details_excute_status_text_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
				// Every text is set on each bind so a recycled row never keeps old values; string
				// concatenation turns price "200" into "200房币", and a null price into the text
				// "null".
				viewHolder.title_date_tv.setText("楼盘预约 "+info.bidtimestr);
				viewHolder.myprice_tv.setText(info.price + "房币");
				viewHolder.create_time_tv.setText(info.createtimestr);
			// Each branch sets the status text, so a recycled row never keeps a stale status;
			// empty, null or any code outside "0" to "4" shows "--".
			if(!StringUtils.isNullOrEmpty(info.status)){
				if("0".equals(info.status)){
					viewHolder.excute_status_tv.setText("已预约");
				}else if("1".equals(info.status)){
					viewHolder.excute_status_tv.setText("执行成功");
				}else if("2".equals(info.status)){
					viewHolder.excute_status_tv.setText("执行失败");
				}else if("3".equals(info.status)){
					viewHolder.excute_status_tv.setText("失效");
				}else if("4".equals(info.status)){
					viewHolder.excute_status_tv.setText("已取消");
				}else{
					viewHolder.excute_status_tv.setText("--");
				}
			}else{
				viewHolder.excute_status_tv.setText("--");
			}
			return convertView;
		}

	}

	/**
	 * Caches row views per list row through setTag; getItemView fills only the title, price,
	 * create-time and status fields.
	 */
	public class ViewHolder {
		public TextView title_date_tv, myprice_tv, create_time_tv, zhifu_type_tv, cancel_tv,excute_status_tv;
	}
}
