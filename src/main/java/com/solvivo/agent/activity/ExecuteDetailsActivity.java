/*
 * Shows the execution records of one building appointment, identified by the "appointid" intent
 * extra. Each onResume cancels any running DetailsListTask and starts a new one, which sends a
 * GetAppointDetailList request and parses "appointbiddetailmodel" elements into beans. The task
 * refills dlist, the list the adapter also holds, and switches between the ListView and the
 * no-data view; a failed request, a non-"1" reply and an empty list all show the no-data view.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.ExecuteDetailsBean;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 楼盘预约执行详情页面
 *
 */
public class ExecuteDetailsActivity extends BaseActivity {
	private Dialog dialog;
	private ListView elistview;
	private DetailsAdapter detailsAdapter;
	/**
	 * The adapter is built over this same list, so clearing and refilling it changes the rows
	 * shown.
	 */
	private List<ExecuteDetailsBean> dlist = new ArrayList<ExecuteDetailsBean>();
	/**
	 * Overwritten in init by the intent extra, which is null when the extra is absent.
	 */
	private String appointid="";
	private TextView nodata;
	private DetailsListTask detailsTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_execute_details);
		setTitle("楼盘预约执行详情");
		init();
	}
	private void init(){
		appointid = getIntent().getStringExtra("appointid");
		nodata = (TextView)findViewById(R.id.execute_details_nodata);
		elistview = (ListView)findViewById(R.id.execute_details_listview);
		detailsAdapter = new DetailsAdapter(mContext, dlist);
		elistview.setAdapter(detailsAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
			// Cancelling stops the older task's onPostExecute from running, so a stale response
			// cannot overwrite the list.
			if (detailsTask != null) {
				detailsTask.cancel(true);
			}
			detailsTask = new DetailsListTask();
			detailsTask.execute();
	}
	private class DetailsAdapter extends BaseListAdapter<ExecuteDetailsBean> {
		private LayoutInflater inflater;
		private List<ExecuteDetailsBean> executeList;

		public DetailsAdapter(Context mContext, List<ExecuteDetailsBean> mList) {
			super(mContext, mList);
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			executeList = mList;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			// Each row's bean is read by position from the shared list.
			final ExecuteDetailsBean bean = executeList.get(position);
			// A recycled row reuses its holder; only a new row is inflated and looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.execute_details_listview_item, null);
				holder.title_date_tv = (TextView) convertView.findViewById(R.id.execute_details_title_date_tv);
				holder.myprice_tv = (TextView) convertView.findViewById(R.id.execute_details_myprice_text_tv);
				holder.create_time_tv = (TextView) convertView.findViewById(R.id.execute_details_chuangjian_time_text_tv);
				holder.excute_status_tv = (TextView) convertView.findViewById(R.id.execute_details_excute_status_text_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title_date_tv.setText("楼盘预约"+" "+bean.bidtimestr);
			holder.myprice_tv.setText(bean.price+"元");
			holder.create_time_tv.setText(bean.createtimestr);
			// Status codes "0" to "4" map to fixed labels; an empty or unknown code shows "--".
			if(!StringUtils.isNullOrEmpty(bean.status)){
				if("0".equals(bean.status)){
					holder.excute_status_tv.setText("已预约");
				}else if("1".equals(bean.status)){
					holder.excute_status_tv.setText("执行成功");
				}else if("2".equals(bean.status)){
					holder.excute_status_tv.setText("执行失败");
				}else if("3".equals(bean.status)){
					holder.excute_status_tv.setText("失效");
				}else if("4".equals(bean.status)){
					holder.excute_status_tv.setText("已取消");
				}else{
					holder.excute_status_tv.setText("--");
				}
			}else{
				holder.excute_status_tv.setText("--");
			}
		
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView title_date_tv;
		public TextView zhifu_type_tv;
		public TextView myprice_tv;
		public TextView create_time_tv;
		public TextView excute_status_tv;
		public TextView cancel_tv;
		
	}
	private class DetailsListTask extends
			AsyncTask<Void, Void, QueryResult2<ExecuteDetailsBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A load started while a dialog is showing reuses it rather than stacking a second
			// one.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult2<ExecuteDetailsBean> doInBackground(Void... params) {
			QueryResult2<ExecuteDetailsBean> querResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetAppointDetailList");
				map.put("agentId", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("appointid", appointid);
				// Each "appointbiddetailmodel" element becomes one ExecuteDetailsBean; any
				// exception leaves the result null, which later shows the network-error toast.
				querResult = (QueryResult2<ExecuteDetailsBean>) AgentApi
						.getQueryResult2ByPullXml(map,
								"appointbiddetailmodel",
								ExecuteDetailsBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return querResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<ExecuteDetailsBean> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// Cleared so the next load's onPreExecute creates a fresh dialog.
				dialog = null;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					nodata.setVisibility(View.GONE);
					elistview.setVisibility(View.VISIBLE);
					// Cleared before the size check. The adapter is refreshed on every successful
					// load, and an empty response shows the empty-state view.
					dlist.clear();
					if (result.getList() != null && result.getList().size() > 0) {
						dlist.addAll(result.getList());
					} else {
						nodata.setVisibility(View.VISIBLE);
						elistview.setVisibility(View.GONE);
					}
					// The adapter is refreshed even when the list is empty, so rows from an
					// earlier load disappear.
					detailsAdapter.update(dlist);
				} else {
					nodata.setVisibility(View.VISIBLE);
					elistview.setVisibility(View.GONE);
					// A reply other than "1" shows the server's own message.
					Utils.toast(mContext, result.message);
						
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				elistview.setVisibility(View.GONE);
				Utils.toast(mContext, "网络异常,请稍后重试！");
			}
		}
	}
}
