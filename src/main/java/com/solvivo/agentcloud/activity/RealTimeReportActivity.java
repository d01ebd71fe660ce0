/*
 * Shows a list of broadcast sections fetched from the server, reloading every time the screen
 * resumes or the error panel is tapped. An AsyncTask builds a request from the logged-in user's
 * info, calls AgentApi off the main thread, and then switches between three states: the list with
 * its hint text, the no-data panel, or the retry panel. The activity owns the section list and
 * hands it to the adapter, so a refresh clears and refills that same list and then notifies the
 * adapter. The progress dialog field is shared across task runs. The right header button opens the
 * grabbed-customers screen.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.Section;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealTimeReportActivity  extends BaseActivity{
	private LinearLayout ll_error_report;
	private LinearLayout ll_no_data_report;
	private TextView tv_no_data;
	private TextView tv_tishi;
	private ListView lv_bobao_data;
	/**
	 * The adapter holds this same reference, so the list must be changed in place rather than
	 * reassigned, or the ListView would never see new data.
	 */
	private ArrayList<Section> list = new ArrayList<Section>();
	private MyReportAdapter adapter;
	/**
	 * Shared by every task run; set back to null once a task dismisses it, or when the activity is
	 * destroyed.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_real_time_report);
		setTitle("潜客播报");
		initView();
		setRight1("已抢客户");
	}
	private void initView() {
		lv_bobao_data = (ListView) findViewById(R.id.lv_bobao_data);
		ll_error_report = (LinearLayout) findViewById(R.id.ll_error_report);
		ll_no_data_report = (LinearLayout) findViewById(R.id.ll_no_data_report);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		adapter = new MyReportAdapter(list,RealTimeReportActivity.this);
		lv_bobao_data.setAdapter(adapter);

		ll_error_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error panel retries the same request.
				new ReportDataAsyncTaskAsy().execute();
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the grabbed-customers screen reloads the list.
		new ReportDataAsyncTaskAsy().execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog = null;
	}
	private class ReportDataAsyncTaskAsy extends AsyncTask<Void, Void, QueryResult2<Section>> {

		/**
		 * Set only by the dialog's cancel listener. doInBackground checks it before sending the
		 * request, and onPostExecute checks it before touching any view.
		 */
		private boolean isCancel;

		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is still showing from an earlier run is reused, so overlapping runs
			// share one dialog.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(RealTimeReportActivity.this);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						dialog.dismiss();
					}

				});
			}
		}

		@Override
		protected QueryResult2<Section> doInBackground(Void... params) {
			// Stays null if the request throws, and onPostExecute treats null as the error state.
			QueryResult2<Section> queryResult2 = null;
				if (!isCancel) {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename", "RobCustomerBroadcast");
						map.put("agentid",mApp.getUserInfo().agentid);
						map.put("city",mApp.getUserInfo().city);
						map.put("verifyCode",mApp.getUserInfo().verifycode);
						// The result's list holds Section items, as the "section" tag and
						// Section.class passed here ask for.
						queryResult2 = AgentApi.getQueryResult2ByPullXml(map, "section", Section.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			return queryResult2;
		}
		@Override
		protected void onPostExecute(QueryResult2<Section> result) {
			super.onPostExecute(result);
			// After a cancel the cancel listener has already dismissed the dialog, and the views
			// keep their previous state.
			if (!isCancel) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (result != null) {
					// "1" marks success. Any other code hides the list and shows the server's
					// message in the no-data panel.
					if ("1".equals(result.result)) {
						// On success with a null or empty list, tv_no_data is not set, so it keeps
						// whatever text it showed before.
						if (result.getList()==null||result.getList().size()==0) {
							tv_tishi.setVisibility(View.GONE);
							lv_bobao_data.setVisibility(View.GONE);
							ll_error_report.setVisibility(View.GONE);
							ll_no_data_report.setVisibility(View.VISIBLE);
						}else {
							tv_tishi.setVisibility(View.VISIBLE);
							lv_bobao_data.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(result.getList());
							adapter.notifyDataSetChanged();
							ll_error_report.setVisibility(View.GONE);
							ll_no_data_report.setVisibility(View.GONE);
						}
					} else {
						tv_tishi.setVisibility(View.GONE);
						lv_bobao_data.setVisibility(View.GONE);
						ll_error_report.setVisibility(View.GONE);
						ll_no_data_report.setVisibility(View.VISIBLE);
						tv_no_data.setText(result.message);
					}
				} else {
					//出现异常
					tv_tishi.setVisibility(View.GONE);
					lv_bobao_data.setVisibility(View.GONE);
					ll_error_report.setVisibility(View.VISIBLE);
					ll_no_data_report.setVisibility(View.GONE);
				}
			}
		}
	}
	private class MyReportAdapter extends BaseAdapter{
		private Context mContext;
		private List<Section> list;
		public MyReportAdapter(List<Section> value,Context mContext) {
			this.list = value;
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views carry their ViewHolder in the tag, which saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_real_time_report_item, null);
				holder.tv_item_date = (TextView) convertView.findViewById(R.id.tv_item_date);
				holder.tv_item_report = (TextView) convertView.findViewById(R.id.tv_item_report);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			Section section = list.get(position);
			// An empty field leaves the TextView untouched, so a recycled row can still show the
			// previous row's date or text.
			if (!StringUtils.isNullOrEmpty(section.date)) {
				holder.tv_item_date.setText(section.date);
			}
			if (!StringUtils.isNullOrEmpty(section.broadcast)) {
				holder.tv_item_report.setText(section.broadcast);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_item_date;
			TextView tv_item_report;
		}
	}
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The analytics category combines a fixed prefix, the app version and a page label.
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
				+ "-A-潜客-抢客户列表页", "点击", "已抢客户");
		Intent intent = new Intent(RealTimeReportActivity.this, GrabbedCustormerActivity.class);
		startActivity(intent);
	}
	//分析
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
				+ "-A-潜客-抢客户列表页", "点击", "抢客源");
	}
}
