/*
 * Shows the logged-in agent's shared houses as a paged list from the agent API, requesting 20 rows
 * per page. showView starts a background task, cancelling one still running; the task requests the
 * page numbered by pageindex with the user's city and agent id. onPostExecute appends rows to the
 * shared list, advances pageindex and decides whether the "load more" footer stays. The adapter
 * renders that same list. Tapping a row opens the detail screen with its house id, and tapping the
 * footer fetches the next page. A failure or empty result on page 1 replaces the list with a
 * message or a retry panel.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.MyShareHouse;
import com.solvivo.agentcloud.entity.QueryResult;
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

/** 我的共享的 */
public class MyShareHouseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private NewPullToRefreshListView list_msh;
	/**
	 * Next page to request, starting at 1. It advances only after a full page arrives, so a failed
	 * or short page leaves it unchanged and a retry asks for the same page.
	 */
	private int pageindex = 1;
	/**
	 * Rows read by the adapter; cleared only when page 1 succeeds with a nonzero count, otherwise
	 * new pages are appended.
	 */
	private List<MyShareHouse> list = new ArrayList<MyShareHouse>();
	private MyShareHouseAdapter houseadapter;
	private MyShareHouse sharehouse;
	// 是否加载跟多的View
	private View footmore;
	private TextView tv_more;
	// 进度条
	private ProgressBar pb_loading;
	// 总条数
	private int count;
	/**
	 * Latest load task; a task cancelled by showView gets onCancelled instead of onPostExecute, so
	 * it cannot change the list.
	 */
	private MyShareHouseAsync housetask;
	/**
	 * Loading dialog, shown only for page 1 and dismissed on completion or cancellation.
	 */
	private Dialog mDialog;
	// 提示信息
	private TextView tv_smh_notexit;
	// 错误的显示
	private LinearLayout ll_smh_errornet;
	private TextView tv_msh_countNumber;
	private LinearLayout ll_count;
	private TextView headerleft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 大数据的pv统计
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-共享房源列表页");
		setView(R.layout.my_share_house);
		setTitle("我的共享");
		initView();
		setData();
		registerListenter();
		showView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		headerleft = (TextView) findViewById(R.id.tv_header_left);
		list_msh = (NewPullToRefreshListView) findViewById(R.id.list_msh);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_msh_countNumber = (TextView) findViewById(R.id.tv_msh_countNumber);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_smh_notexit = (TextView) findViewById(R.id.tv_smh_notexit);
		ll_smh_errornet = (LinearLayout) findViewById(R.id.ll_smh_errornet);
		ll_count = (LinearLayout) findViewById(R.id.ll_count);
	}

	private void setData() {
	}

	private void registerListenter() {
		// Clicks go through onClick below, which first lets BaseActivity handle them.
		headerleft.setOnClickListener(this);
		ll_smh_errornet.setOnClickListener(this);
		list_msh.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_header_left:
			this.finish();
			break;
		// The retry panel only appears after a failed first page, so pageindex is still 1 here.
		case R.id.ll_smh_errornet:
			showView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer is delivered as a list item, so it is told apart from house rows by identity.
		if (!(footmore.equals(view))) {
			Intent intent = new Intent(this, ShareHouseDetailActivity.class);
			// The clicked position is treated as one ahead of the list index, e.g. pos 1 reads
			// list.get(0).
			intent.putExtra("houseid", list.get(pos - 1).id);
			startActivity(intent);
		} else {
			// pageindex was already advanced after the previous full page, so this requests the
			// following page.
			tv_more.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			showView();
		}
	}

	private void showView() {
		if (housetask != null
				&& housetask.getStatus() == AsyncTask.Status.RUNNING) {
			housetask.cancel(true);
		}
		// An AsyncTask can execute only once, so each load needs a fresh instance.
		housetask = new MyShareHouseAsync();
	    housetask.execute();
		if (houseadapter == null) {
			 houseadapter = new MyShareHouseAdapter();
		}
		// The adapter is attached only for the first page; later pages rely on
		// notifyDataSetChanged in onPostExecute.
		if (pageindex == 1) {
			list_msh.setAdapter(houseadapter);
			houseadapter.notifyDataSetChanged();
		}
	}

	private class MyShareHouseAsync extends
			AsyncTask<Void, Void, QueryResult<MyShareHouse>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs inside execute(), so on page 1 the footer is added before showView
			// calls setAdapter.
			if (list_msh.getFooterViewsCount() < 1) {
				list_msh.addFooterView(footmore);
			}
			// Skips the dialog when the activity is closing; later pages show progress in the
			// footer instead.
			if (pageindex == 1 && !isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载");
			}
		}

		@Override
		protected QueryResult<MyShareHouse> doInBackground(Void... params) {
			// Any exception leaves this null, which onPostExecute treats as a network failure.
			QueryResult<MyShareHouse> queryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetSaleRawByAgentId");
				map.put("city", mApp.getUserInfo().city);
				map.put("agtid", mApp.getUserInfo().agentid);
				map.put("pageIndex", pageindex + "");
				map.put("pageSize", "20");
				queryResult = (QueryResult<MyShareHouse>) AgentApi
						.getQueryResultByPullXml(map, "retpreparedetaildto",
								MyShareHouse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		@Override
		protected void onPostExecute(QueryResult<MyShareHouse> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// allcount must be a decimal integer string, otherwise Integer.valueOf throws
					// here on the UI thread.
					count = Integer.valueOf(result.allcount);
					tv_msh_countNumber.setText("共" + count + "条");
					ll_count.setVisibility(View.VISIBLE);
					if (count > 0) {
						if (pageindex == 1) {
							if (list != null) {
								list.clear();
							}
						}
						// A page shorter than PAGE_SIZE is the last one, so the footer goes and
						// pageindex stays. For a full page, the footer goes once PAGE_SIZE *
						// pageindex reaches count. For example, with a page size of 20 and count
						// 45, page 2 gives 40 < 45, so the footer stays and pageindex becomes 3.
						// Page 3 then returns 5 rows and removes it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_msh.removeFooterView(footmore);
						} else {
							if (count <= AgentConstants.PAGE_SIZE * pageindex) {
								list_msh.removeFooterView(footmore);
							} else if (count > AgentConstants.PAGE_SIZE
									&& list_msh.getFooterViewsCount() < 1) {
								list_msh.addFooterView(footmore);
							}
							tv_more.setText("点击加载");
							// Advanced even when the footer was just removed, since no further
							// page can then be requested.
							pageindex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						// The adapter reads list directly, so it is notified only after rows are
						// added.
						if (result.getList().size() > 0) {
							list.addAll(result.getList());
							houseadapter.notifyDataSetChanged();
						}
						list_msh.setVisibility(View.VISIBLE);
						tv_smh_notexit.setVisibility(View.GONE);
						ll_smh_errornet.setVisibility(View.GONE);
					} else {
						// A zero total hides the list and shows the empty-records text; list keeps
						// any earlier rows.
						ll_smh_errornet.setVisibility(View.GONE);
						tv_smh_notexit.setVisibility(View.VISIBLE);
						tv_smh_notexit.setText("暂无记录");
						list_msh.setVisibility(View.GONE);
					}
				} else {
					// A result code other than "1" shows the server message on page 1. On later
					// pages the loaded rows stay and the footer becomes a retry button.
					if (pageindex == 1) {
						Utils.toast(mContext, "加载失败");
						ll_smh_errornet.setVisibility(View.GONE);
						tv_smh_notexit.setVisibility(View.VISIBLE);
						tv_smh_notexit.setText(result.message);
						list_msh.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// Null means the request threw. On page 1 the retry panel appears, otherwise the
				// footer offers a retry.
				if (pageindex == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					ll_smh_errornet.setVisibility(View.VISIBLE);
					tv_smh_notexit.setVisibility(View.GONE);
					list_msh.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}

		}
	}

	private class MyShareHouseAdapter extends BaseAdapter {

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
			// Ids are positions, as rows carry no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mholder;
			if (convertView == null) {
				mholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_share_houseitem, null);
				mholder.tv_msh_projName = (TextView) convertView
						.findViewById(R.id.tv_msh_projName);
				mholder.tv_msh_tradestatus = (TextView) convertView
						.findViewById(R.id.tv_msh_tradestatus);
				mholder.tv_msh_area = (TextView) convertView
						.findViewById(R.id.tv_msh_area);
				mholder.tv_msh_hall = (TextView) convertView
						.findViewById(R.id.tv_msh_hall);
				mholder.tv_msh_room = (TextView) convertView
						.findViewById(R.id.tv_msh_room);
				mholder.tv_msh_toilet = (TextView) convertView
						.findViewById(R.id.tv_msh_toilet);
				mholder.tv_msh_price = (TextView) convertView
						.findViewById(R.id.tv_msh_price);
				mholder.tv_msh_time = (TextView) convertView
						.findViewById(R.id.tv_msh_time);
				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// The row being bound is stored in the shared field before its values are read.
			sharehouse = list.get(position);
			if (!StringUtils.isNullOrEmpty(sharehouse.projname)) {
				mholder.tv_msh_projName.setText(sharehouse.projname);
			} else {
				mholder.tv_msh_projName.setText("");
			}
			if (!StringUtils.isNullOrEmpty(sharehouse.reviewstatus)) {
				mholder.tv_msh_tradestatus.setText(sharehouse.reviewstatus);
				// Pending and rejected statuses are drawn red, approved green; any other status
				// leaves the text color as it was.
				if ("待审核".equals(sharehouse.reviewstatus)
						|| "审核不通过".equals(sharehouse.reviewstatus)) {
					mholder.tv_msh_tradestatus.setTextColor(Color
							.parseColor("#ff0000"));
				}
				if ("已审核".equals(sharehouse.reviewstatus)) {
					mholder.tv_msh_tradestatus.setTextColor(Color
							.parseColor("#68a369"));
				}
			} else {
				mholder.tv_msh_tradestatus.setText("");
			}
			// The area unit is appended when present; an empty area clears the text.
			if (!StringUtils.isNullOrEmpty(sharehouse.buildingarea)) {
				if (!StringUtils.isNullOrEmpty(sharehouse.buildingareatype)) {
					mholder.tv_msh_area.setText(sharehouse.buildingarea
							+ sharehouse.buildingareatype);
				} else {
					mholder.tv_msh_area.setText(sharehouse.buildingarea);
				}
			} else {
				mholder.tv_msh_area.setText("");
			}
			// Hall, room and toilet counts are hidden when empty, otherwise shown with the 厅, 室
			// and 卫 suffixes.
			if (!StringUtils.isNullOrEmpty(sharehouse.hall)) {
				mholder.tv_msh_hall.setText(sharehouse.hall + "厅");
				mholder.tv_msh_hall.setVisibility(View.VISIBLE);
			} else {
				mholder.tv_msh_hall.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(sharehouse.room)) {
				mholder.tv_msh_room.setText(sharehouse.room + "室");
				mholder.tv_msh_room.setVisibility(View.VISIBLE);
			} else {
				mholder.tv_msh_room.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(sharehouse.toilet)) {
				mholder.tv_msh_toilet.setText(sharehouse.toilet + "卫");
				mholder.tv_msh_toilet.setVisibility(View.VISIBLE);
			} else {
				mholder.tv_msh_toilet.setVisibility(View.GONE);
			}
			// The price type is appended to the price the same way as the area unit.
			if (!StringUtils.isNullOrEmpty(sharehouse.price)) {
				if (!StringUtils.isNullOrEmpty(sharehouse.pricetype)) {
					mholder.tv_msh_price.setText(sharehouse.price
							+ sharehouse.pricetype);
				} else {
					mholder.tv_msh_price.setText(sharehouse.price);
				}
			} else {
				mholder.tv_msh_price.setText("");
			}
			if (!StringUtils.isNullOrEmpty(sharehouse.insertdbtime)) {
				mholder.tv_msh_time.setText(sharehouse.insertdbtime);
			} else {
				mholder.tv_msh_time.setText("");
			}
			return convertView;
		}

		/**
		 * Caches one inflated row's views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView tv_msh_projName;
			TextView tv_msh_tradestatus;
			TextView tv_msh_area;
			TextView tv_msh_hall;
			TextView tv_msh_room;
			TextView tv_msh_toilet;
			TextView tv_msh_price;
			TextView tv_msh_time;
		}
	}
}
