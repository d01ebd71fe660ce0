/*
 * Shows the signed-in agent's port details by running four XML requests in a fixed chain on the
 * thread-pool executor: PortInfoAsyncTask, then PortUsingAsyncTask, then XFPortInfoTask, then
 * FYPortInfoTask, each started only from the previous task's non-null branch. The progress dialog
 * opened by the first task is held in a shared field and closed either by a failure branch or by
 * the last task. Paired counts are drawn as two side-by-side TextViews whose widths
 * calculateMethod splits by ratio, using widths measured after layout. Two adapters render the
 * lists that the last two tasks fill.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AdviserPortEntity;
import com.solvivo.agentcloud.entity.PortInfo;
import com.solvivo.agentcloud.entity.PortUsing;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.ScroListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortsInfoActivity extends BaseActivity {

	/**
	 * Each pair such as port_user_data and port_user_data1 forms one two-segment bar; setDatasView
	 * sets each segment's width and text.
	 */
	private TextView port_user_data, port_user_data1, port_residue_data, port_residue_data1, wireless_port_user_data,
			wireless_port_user_data1, wireless_port_residue_data, wireless_port_residue_data1, today_add_house,
			house_total_num, illegal_house_number, house_soon_outdate, yesterday_publish_num, house_residue_publish,
			wireless_house_publish, wireless_house_total_num, wireless_yesterday_click, house_type_title, port_version,
			wireless_house_type_title, wireless_port_version, port_user_date, wireless_port_user_date, port_user_date1,
			wireless_port_user_date1;
	/**
	 * Both stay 0 until the runnable posted in getDats runs: standard_length is the laid-out width
	 * of port_user_data1, and total_length is that plus the width of port_user_data.
	 */
	private int standard_length, total_length;
	/**
	 * Created in PortInfoAsyncTask.onPreExecute; dismissed by any failure branch, by
	 * FYPortInfoTask, or in onDestroy.
	 */
	private Dialog mDialog;
	private LinearLayout lly_error;
	private LinearLayout lly_content_visiable;
	private LinearLayout wireless_is_open;
	/**
	 * Written in PortInfoAsyncTask.onPostExecute and read in PortUsingAsyncTask.onPostExecute;
	 * that callback runs later on the UI thread, so the flag is already set when it is read.
	 */
	private boolean isOpenWireless = false;

	private Button xfLoupan, fyLoupan;
	private ScroListView listView, xfListview;
	private LinearLayout xfLayout, fyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ports_info);
		setTitle("端口信息");
		// The right header button opens the house log through handleHeaderEventRight1.
		setRight1("房源日志");
		// initView must run first: getDats posts to views it looks up, and the tasks fill the
		// lists and adapters it creates.
		initView();
		getDats();
		setListener();
	}

	private void initView() {
		lly_error = (LinearLayout) findViewById(R.id.ll_error);
		lly_content_visiable = (LinearLayout) findViewById(R.id.lly_content_visiable);

		wireless_is_open = (LinearLayout) findViewById(R.id.wireless_is_open);

		port_user_data = (TextView) findViewById(R.id.port_user_data);
		port_user_data1 = (TextView) findViewById(R.id.port_user_data1);
		port_residue_data = (TextView) findViewById(R.id.port_residue_data);
		port_residue_data1 = (TextView) findViewById(R.id.port_residue_data1);

		wireless_port_user_data = (TextView) findViewById(R.id.wireless_port_user_data);
		wireless_port_user_data1 = (TextView) findViewById(R.id.wireless_port_user_data1);
		wireless_port_residue_data = (TextView) findViewById(R.id.wireless_port_residue_data);
		wireless_port_residue_data1 = (TextView) findViewById(R.id.wireless_port_residue_data1);
		today_add_house = (TextView) findViewById(R.id.today_add_house);
		house_total_num = (TextView) findViewById(R.id.house_total_num);
		illegal_house_number = (TextView) findViewById(R.id.illegal_house_number);
		house_soon_outdate = (TextView) findViewById(R.id.house_soon_outdate);
		yesterday_publish_num = (TextView) findViewById(R.id.yesterday_publish_num);
		house_residue_publish = (TextView) findViewById(R.id.house_residue_publish);
		wireless_house_publish = (TextView) findViewById(R.id.wireless_house_publish);
		wireless_house_total_num = (TextView) findViewById(R.id.wireless_house_total_num);
		wireless_yesterday_click = (TextView) findViewById(R.id.wireless_yesterday_click);
		house_type_title = (TextView) findViewById(R.id.house_type_title);
		port_version = (TextView) findViewById(R.id.port_version);
		port_user_date = (TextView) findViewById(R.id.port_user_date);
		wireless_house_type_title = (TextView) findViewById(R.id.wireless_house_type_title);
		wireless_port_version = (TextView) findViewById(R.id.wireless_port_version);
		wireless_port_user_date = (TextView) findViewById(R.id.wireless_port_user_date);
		port_user_date1 = (TextView) findViewById(R.id.port_user_date1);
		wireless_port_user_date1 = (TextView) findViewById(R.id.wireless_port_user_date1);

		xfLoupan = (Button) findViewById(R.id.activity_ports_info_xf_goto_loupan);
		fyLoupan = (Button) findViewById(R.id.activity_ports_info_fy_goto_loupan);

		xfLayout = (LinearLayout) findViewById(R.id.activity_ports_info_xf_layout);
		fyLayout = (LinearLayout) findViewById(R.id.activity_ports_info_fy_layout);

		listView = (ScroListView) findViewById(R.id.activity_ports_info_fy_listview);
		xfListview = (ScroListView) findViewById(R.id.activity_ports_info_xf_listview);

		// The lists exist before any task runs, so getCount never sees null; the tasks later
		// replace their contents in place.
		fyPortList = new ArrayList<AdviserPortEntity>();
		fyAdviserAdapter = new FYAdviserAdapter();
		listView.setAdapter(fyAdviserAdapter);

		xfPortList = new ArrayList<AdviserPortEntity>();
		xfAdviserAdapter = new XFAdviserAdapter();
		xfListview.setAdapter(xfAdviserAdapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-端口信息页");
	}

	private void getDats() {
		port_user_data.post(new Runnable() {

			@Override
			public void run() {
				port_user_data.getWidth();

			}
		});
		// Posting defers the read until after layout, when getWidth returns the measured size
		// instead of 0.
		port_user_data1.post(new Runnable() {

			@Override
			public void run() {

				standard_length = port_user_data1.getWidth();
				total_length = port_user_data.getWidth() + standard_length;

			}
		});
		// Starts the request chain; each later request is started from the previous task's
		// onPostExecute.
		new PortInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void setListener() {
		lly_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retrying reruns the whole chain from the first request and shows a fresh
				// progress dialog.
				new PortInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		xfLoupan.setOnClickListener(this);
		fyLoupan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_ports_info_xf_goto_loupan:
			Intent intent = new Intent(this, XFBHousesManageActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_ports_info_fy_goto_loupan:

			// The flag comes from the cached user info: "0" opens the setting screen, "1" opens
			// SetHousesActivity, and any other value, null included, does nothing.
			if ("0".equals(mApp.getUserInfo().isclaimhouseadviser)) {
				// 去设置我的房源
				Intent intentFy = new Intent(PortsInfoActivity.this, HouseAdviserSettingActivity.class);
				startActivity(intentFy);
			} else if ("1".equals(mApp.getUserInfo().isclaimhouseadviser)) {
				// 查看我的房源
				Intent intentFy = new Intent(PortsInfoActivity.this, SetHousesActivity.class);
				startActivity(intentFy);
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 按两个数值的比例分配总宽度，数值为0的一段宽度为0，过短的一段至少保留标准宽度
	 */
	private int[] calculateMethod(String num1, String num2) {
		// Both entries stay 0 when either input is null, or when parsing throws before they are
		// set.
		int arr[] = new int[2];
		if (num1 != null && num2 != null) {
			try {
				int newNum1 = Integer.parseInt(num1);
				int newNum2 = Integer.parseInt(num2);
				// 第一个数据为0时宽度直接设为0
				if (newNum1 != 0) {
					// Integer division truncates, so the two widths may add up to slightly less
					// than total_length. Example with total_length 300 and inputs "10" and "90":
					// 3000/100 gives 30 and 27000/100 gives 270.
					arr[0] = total_length * newNum1 / (newNum1 + newNum2);
				} else {
					arr[0] = 0;
				}
				// 两个数据都为0时，第二段占满总长度
				if (newNum1 == 0 && newNum2 == 0) {
					arr[1] = total_length;
				} else {
					arr[1] = total_length * newNum2 / (newNum1 + newNum2);
				}

				// 两段都不为0且其中一段不超过标准宽度时，短的一段设为标准宽度，长的一段取剩余长度
				if ((arr[0] <= standard_length || arr[1] <= standard_length) && arr[0] != 0 && arr[1] != 0) {
					// Continuing the example with standard_length 60: 30 is not above 60, so arr
					// becomes {60, 240}. With inputs "90" and "10" the result is {240, 60}. A zero
					// segment stays 0, so inputs "0" and "5" give {0, 300}.
					if (arr[0] > arr[1]) {
						arr[0] = total_length - standard_length;
						arr[1] = standard_length;
					} else {
						arr[0] = standard_length;
						arr[1] = total_length - standard_length;
					}
				}

			} catch (Exception e) {
				// A non-numeric input throws NumberFormatException, and a nonzero num1 whose sum
				// with num2 is zero throws ArithmeticException. In both cases arr keeps whatever
				// was set before the throw.
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
		}
		return arr;
	}

	public void setDatasView(TextView text, int measureNum, String str) {
		// Fresh LinearLayout params replace the view's own, so any weight or margins from the
		// layout file are dropped. Width is measureNum pixels, and height matches the parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = measureNum;
		text.setLayoutParams(lp);
		text.setText(str);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Intent intent = new Intent(this, HouseLogActivity.class);
		intent.putExtra("ishome", "home");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window if the activity is
		// destroyed while a request is still running.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	class PortInfoAsyncTask extends AsyncTask<Void, Void, PortInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared field so that later tasks in the chain, or onDestroy, can close
			// it.
			mDialog = Utils.showProcessDialog(PortsInfoActivity.this, "正在加载...");
		}

		@Override
		protected PortInfo doInBackground(Void... params) {
			PortInfo portInfo = null;
			try {
				// All four tasks send the same three user fields, and only messagename differs.
				// Any exception is logged and null is returned, which onPostExecute treats as a
				// network failure.
				Map<String, String> map = new HashMap<String, String>();
				map.put("city",mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetPortInfo");
				portInfo = (PortInfo) AgentApi.getBeanByPullXml(map, PortInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return portInfo;
		}

		@Override
		protected void onPostExecute(PortInfo portInfo) {
			super.onPostExecute(portInfo);
			if (portInfo != null) {
				// The next request starts before these views are filled. On this success path the
				// dialog stays open.
				new PortUsingAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				house_type_title.setText(portInfo.agenttype);
				port_version.setText(portInfo.houselimit);
				// A value of 7 or less turns the remaining-days text red, and -1 also hides both
				// date views. For example, "5" shows in red while "-1" turns red and is then
				// hidden.
				if (!StringUtils.isNullOrEmpty(portInfo.sydays)) {
					if (Integer.parseInt(portInfo.sydays) <= 7) {
						port_user_date1.setTextColor(Color.parseColor("#ff2f2f"));
					}
					if (Integer.parseInt(portInfo.sydays) == -1) {
						port_user_date1.setVisibility(View.GONE);
						port_user_date.setVisibility(View.GONE);
					}
				}
				// Text is set even when the views were hidden or sydays is null or empty.
				port_user_date1.setText("(剩余" + portInfo.sydays + "天)");
				port_user_date.setText("" + portInfo.buydate);
				// 端口已用和剩余
				int[] arr = calculateMethod(portInfo.housefbused, portInfo.housefbsy);
				setDatasView(port_user_data, arr[0], portInfo.housefbused);
				setDatasView(port_user_data1, arr[1], portInfo.housefbsy);
				// 房源总数和可发布数量
				int[] arr1 = calculateMethod(portInfo.housecount, portInfo.housesycount);
				setDatasView(port_residue_data, arr1[0], portInfo.housecount);
				setDatasView(port_residue_data1, arr1[1], portInfo.housesycount);

				// A value of "-1" hides the wireless block with INVISIBLE, which keeps its space;
				// any other non-empty value shows and fills it. An empty or null value changes
				// neither the block nor isOpenWireless.
				if (!TextUtils.isEmpty(portInfo.wirelesshousecurrent) && !"".equals(portInfo.wirelesshousecurrent)) {
					if ("-1".equals(portInfo.wirelesshousecurrent)) {
						wireless_is_open.setVisibility(View.INVISIBLE);
						isOpenWireless = false;
					} else {
						isOpenWireless = true;
						wireless_is_open.setVisibility(View.VISIBLE);
						wireless_house_type_title.setText(portInfo.wirelessagenttype);
						wireless_port_version.setText(portInfo.wirelesshouselimit);
						// This assumes wirelesssydays is numeric whenever it is present.
						if (!StringUtils.isNullOrEmpty(portInfo.wirelesssydays)
								&& Integer.parseInt(portInfo.wirelesssydays) <= 7) {
							wireless_port_user_date1.setTextColor(Color.parseColor("#ff2f2f"));
						}
						wireless_port_user_date1.setText("(剩余" + portInfo.wirelesssydays + "天)");
						wireless_port_user_date.setText("" + portInfo.wirelessbuydate);
						// These are the same ratio splits as the non-wireless bars, applied to the
						// wireless counts.
						int[] arr2 = calculateMethod(portInfo.wirelesshousefbused, portInfo.wirelesshousefbsy);
						setDatasView(wireless_port_user_data, arr2[0], portInfo.wirelesshousefbused);
						setDatasView(wireless_port_user_data1, arr2[1], portInfo.wirelesshousefbsy);
						// 房源总数和可发布数量
						int[] arr3 = calculateMethod(portInfo.wirelesshousecount, portInfo.wirelesshousesycount);
						setDatasView(wireless_port_residue_data, arr3[0], portInfo.wirelesshousecount);
						setDatasView(wireless_port_residue_data1, arr3[1], portInfo.wirelesshousesycount);
					}
				}

			} else {
				// On failure the content layout is hidden and the error layout is shown; tapping
				// the error layout restarts the chain.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				lly_error.setVisibility(View.VISIBLE);
				lly_content_visiable.setVisibility(View.GONE);
				Utils.toastFailNet(PortsInfoActivity.this);
			}
		}
	}


	class PortUsingAsyncTask extends AsyncTask<Void, Void, PortUsing> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PortUsing doInBackground(Void... params) {
			PortUsing portUsing = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city",mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetPortUsing");
				portUsing = (PortUsing) AgentApi.getBeanByPullXml(map, PortUsing.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return portUsing;
		}

		@Override
		protected void onPostExecute(PortUsing portUsing) {
			super.onPostExecute(portUsing);
			if (portUsing != null) {
				// The content layout becomes visible only here, after the first two requests have
				// succeeded.
				new XFPortInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				lly_content_visiable.setVisibility(View.VISIBLE);
				lly_error.setVisibility(View.GONE);
				today_add_house.setText(portUsing.houseadd);
				house_total_num.setText(portUsing.housecount);
				illegal_house_number.setText(portUsing.illegalhouse);
				house_soon_outdate.setText(portUsing.overduehouse);
				yesterday_publish_num.setText(portUsing.yesterdayhits);
				house_residue_publish.setText(portUsing.syhousecurrent);
				// The wireless numbers are filled only when the first response reported the
				// wireless block as open.
				if (isOpenWireless) {
					wireless_house_publish.setText(portUsing.wirelesssyhousecurrent);
					wireless_house_total_num.setText(portUsing.wirelesshousecount);
					wireless_yesterday_click.setText(portUsing.wirelessyesterdayhits);
				}

			} else {
				// This is the same failure handling as in PortInfoAsyncTask. Because the dialog
				// stays open on success, it must be closed here.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				lly_error.setVisibility(View.VISIBLE);
				lly_content_visiable.setVisibility(View.GONE);
				Utils.toastFailNet(PortsInfoActivity.this);
			}
		}
	}

	/**
	 * Each list is filled only by its task and read by its adapter. A task clears its list before
	 * adding to it, so a retry replaces entries rather than appending.
	 */
	private List<AdviserPortEntity> fyPortList, xfPortList;

	private FYAdviserAdapter fyAdviserAdapter;

	private XFAdviserAdapter xfAdviserAdapter;

	/**
	 * Renders the xf records with the paydatestr and validdatestr fields. It inflates the same
	 * item layout as FYAdviserAdapter, which uses paydate and validdate instead.
	 */
	class XFAdviserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xfPortList.size();
		}

		@Override
		public Object getItem(int position) {
			return xfPortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and only new rows are inflated, with no parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(PortsInfoActivity.this).inflate(R.layout.item_fy_adviser_port_info,
						null);
			}

			TextView dateTextview = (TextView) convertView.findViewById(R.id.item_fy_adviser_port_info_date);
			TextView countTextview = (TextView) convertView.findViewById(R.id.item_fy_adviser_port_info_count);
			dateTextview.setText(xfPortList.get(position).paydatestr + " 至 "
					+ xfPortList.get(position).validdatestr);
			countTextview.setText("可绑定" + xfPortList.get(position).bindmax + "个楼盘");

			return convertView;
		}
	}

	class FYAdviserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fyPortList.size();
		}

		@Override
		public Object getItem(int position) {
			return fyPortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(PortsInfoActivity.this).inflate(R.layout.item_fy_adviser_port_info,
						null);
			}

			TextView dateTextview = (TextView) convertView.findViewById(R.id.item_fy_adviser_port_info_date);
			TextView countTextview = (TextView) convertView.findViewById(R.id.item_fy_adviser_port_info_count);
			dateTextview.setText(fyPortList.get(position).paydate + " 至 " + fyPortList.get(position).validdate);
			countTextview.setText("可绑定" + fyPortList.get(position).bindmax + "个楼盘");

			return convertView;
		}
	}

	/**
	 * Last request in the chain. It dismisses the dialog on entry, so a successful load ends here
	 * whatever the result.
	 */
	class FYPortInfoTask extends AsyncTask<Void, Void, QueryResult<AdviserPortEntity>> {

		@Override
		protected QueryResult<AdviserPortEntity> doInBackground(Void... params) {
			QueryResult<AdviserPortEntity> portInfo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city",mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseAdviserPowerRecordList");
				portInfo = (QueryResult<AdviserPortEntity>) AgentApi.getQueryResultByPullXml(map, "powerrecord",
						AdviserPortEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return portInfo;
		}

		@Override
		protected void onPostExecute(QueryResult<AdviserPortEntity> portInfo) {
			super.onPostExecute(portInfo);

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (portInfo != null) {
				// The section is shown only when result is "1" and the list has entries; otherwise
				// it is hidden.
				if ("1".equals(portInfo.result)&&(portInfo.getList().size() != 0)) {
					fyLayout.setVisibility(View.VISIBLE);
					fyPortList.clear();
					fyPortList.addAll(portInfo.getList());
					fyAdviserAdapter.notifyDataSetChanged();
				} else {
					fyLayout.setVisibility(View.GONE);
				}
			} else {
				// A null result hides only this section and shows a toast. The error layout is not
				// shown, and content already filled stays visible.
				fyLayout.setVisibility(View.GONE);
				Utils.toastFailNet(PortsInfoActivity.this);
			}
		}
	}

	/**
	 * Third request in the chain. It starts FYPortInfoTask whenever its response is non-null,
	 * whatever the result value.
	 */
	class XFPortInfoTask extends AsyncTask<Void, Void, QueryResult<AdviserPortEntity>> {

		@Override
		protected QueryResult<AdviserPortEntity> doInBackground(Void... params) {
			QueryResult<AdviserPortEntity> portInfo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city",mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetPowerRecordListbyAgentId");
				portInfo = (QueryResult<AdviserPortEntity>) AgentApi.getQueryResultByPullXml(map,
						"xfcircumadviserpowerrecordmodel", AdviserPortEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return portInfo;
		}

		@Override
		protected void onPostExecute(QueryResult<AdviserPortEntity> portInfo) {
			super.onPostExecute(portInfo);
			if (portInfo != null) {
				new FYPortInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				// The same show-or-hide rule as FYPortInfoTask, applied to the xf list and layout.
				if ("1".equals(portInfo.result)&&(portInfo.getList().size() != 0)) {
					xfLayout.setVisibility(View.VISIBLE);
					xfPortList.clear();
					xfPortList.addAll(portInfo.getList());
					xfAdviserAdapter.notifyDataSetChanged();
				} else {
					xfLayout.setVisibility(View.GONE);
				}
			} else {
				// FYPortInfoTask will not run on this path, so the dialog has to be dismissed
				// here.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				xfLayout.setVisibility(View.GONE);
				Utils.toastFailNet(PortsInfoActivity.this);
			}
		}
	}
}
