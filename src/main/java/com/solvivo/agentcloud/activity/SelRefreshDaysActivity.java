/*
 * Lets the user pick how many days to schedule a refresh for the given houses, and returns that
 * choice to the caller. onCreate reads the previously chosen days and the house ids from the
 * intent, binds an empty list to the adapter, and starts a background request for the maximum
 * allowed days. When the request succeeds, the list is filled with day labels and shown; tapping a
 * row sends its label back as the "days" result and finishes. On failure an error layout appears,
 * and tapping it repeats the request.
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
import com.solvivo.agentcloud.entity.RefreshDay;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelRefreshDaysActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private NewPullToRefreshListView lv_refresh;
	private LinearLayout ll_normal,ll_err;
	private TextView tv_nodata;
	private RefreshDayAdapter adapter;
	/**
	 * day is the value passed in, used to tick the matching row; days is the value picked and
	 * returned.
	 */
	private String days,day;
	private String[] houseid_str;
	private Dialog dialog;
	private String str;
	private ArrayList<String> list = new ArrayList<String>();
	private int maxday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sel_refresh_day);
		setTitle("选择刷新天数");
		initView();
		initData();
		registerListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-预约刷新-选择刷新天数页");
	}

	private void initView() {
		lv_refresh = (NewPullToRefreshListView) findViewById(R.id.lv_refresh);
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	private void initData() {
		Intent myIntent = getIntent();
		day = myIntent.getStringExtra("days");
		houseid_str = myIntent.getStringArrayExtra("houseids");
		// Joins the house ids with commas, e.g. {"a","b","c"} gives "a,b,c"; with an empty array,
		// str stays null.
		for (int i = 0; i < houseid_str.length; i++) {
			if (i == 0) {
				str = houseid_str[i];
			}else {
				str = str+","+houseid_str[i];
			}
		}
		// The adapter is bound to the still-empty list; rows appear only after onPostExecute fills
		// the list and calls update.
		adapter = new RefreshDayAdapter(mContext, list);
		lv_refresh.setAdapter(adapter);
		new RefreshDayAsync().execute();
	}

	private void registerListener() {
		lv_refresh.setOnItemClickListener(this);
		ll_err.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_err.setVisibility(View.GONE);
				new RefreshDayAsync().execute();
			}
		});
	}
	
	

	/**
	 * 刷新天数点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long arg3) {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
				+ "-A-预约刷新-选择刷新天数页",
				"点击",
				"点选天数");
		// The clicked position is one more than the index in list, so position 1 returns list
		// entry 0.
		days = list.get(postion-1);
		Intent intent = new Intent();
		intent.putExtra("days", days);
		setResult(RESULT_OK, intent);
		finish();
	}

	class RefreshDayAdapter extends BaseListAdapter<String> {

		public RefreshDayAdapter(Context context, List<String> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.sel_refresh_day_item, null);
				holder.tv_day = (TextView) convertView
						.findViewById(R.id.tv_day);
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_right_ischeck_dg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset before deciding, because a recycled row may still show the tick from an
			// earlier item.
			holder.iv_image.setVisibility(View.GONE);
			holder.tv_day.setText(list.get(position));
			// Ticks the row whose label equals the incoming day, so the caller's days value must
			// use the same label text.
			if (day.equals(list.get(position))) {
				holder.iv_image.setVisibility(View.VISIBLE);
			}else {
				holder.iv_image.setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.shape_middle);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_day;
			private ImageView iv_image;
		}

	}
	class RefreshDayAsync extends AsyncTask<Void, Void, RefreshDay>{

		@Override
		protected void onPreExecute() {
			// Avoids a second dialog when one is already showing, e.g. on retry, and skips the
			// dialog while the activity is closing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}
		@Override
		protected RefreshDay doInBackground(Void... params) {
			RefreshDay bean = null;
			Map<String,String> map = new HashMap<String, String>();
			map.put("messagename", "GetRefreshMaxDay");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("houseids", str);
			try {
				// Any exception leaves bean null, which onPostExecute treats as a network failure.
				bean = AgentApi.getBeanByPullXml(map, RefreshDay.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		@Override
		protected void onPostExecute(RefreshDay result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {//获取刷新天数信息成功
					maxday = Integer.parseInt(result.refreshmaxday);
					// Builds maxday labels. For 1 it adds only today. For 5 the loop runs i=0..3:
					// i=0 adds today and 2 days, then the next passes add 3, 4 and 5 days. A
					// maxday of 0 or less adds nothing.
					for (int i = 0; i < (maxday == 1 ? maxday:maxday-1); i++) {
						if (maxday == 1) {
							list.add("今天");
						}else {
							if (i == 0) {
								list.add("今天");
							}
							list.add(i+2+"天");
						}
					}
					ll_normal.setVisibility(View.VISIBLE);
					adapter.update(list);
					lv_refresh.onRefreshComplete();
				}else {//获取刷新天数信息出错
					// A result other than "1" shows the server's message and swaps to the error
					// layout, whose click retries the request.
					Utils.toast(mContext, result.message);
					ll_err.setVisibility(View.VISIBLE);
					ll_normal.setVisibility(View.GONE);
				}
			}else {//没获取到刷新天数
				// A null result gives a generic network toast and shows the error layout, with the
				// no-data text hidden.
				Utils.toastFailNet(mContext);
				ll_err.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		}
	}
}
