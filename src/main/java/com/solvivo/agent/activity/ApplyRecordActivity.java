/*
 * Shows the signed-in agent's apply records as a paged list. initData creates the shared list and
 * adapter and starts the first ApplyRecordAsync. Each task sends the current page number to
 * AgentApi, then on the UI thread appends the rows, moves page on and chooses among the normal,
 * no-data and error panels. The footer tap and the error-panel tap both start a new task using the
 * same page counter. The footer stays attached only while more pages remain.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ApplyRecord;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordActivity extends BaseActivity {

	private NewPullToRefreshListView lv_refresh;
	private ApplyRecordAdapter adapter;
	private LinearLayout ll_normal, ll_err;
	private TextView tv_nodata;
	private ArrayList<ApplyRecord> list;
	/**
	 * Rows requested per call, and the step used to work out whether more pages remain.
	 */
	private int pagesize = AgentConstants.PAGE_SIZE;
	/**
	 * 1-based page index sent as pageIndex. It rises only after a page with rows has been
	 * appended, so a failed request is retried for the same page.
	 */
	private int page = 1;
	private View footView;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.apply_record);
		setTitle("申请记录");
		initView();
		initData();
		registerListener();
	}

	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-申请记录页");
	}

	private void initView() {
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		lv_refresh = (NewPullToRefreshListView) findViewById(R.id.lv_refresh);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		// The footer is inflated once and reused. onPostExecute adds it to the list or removes it
		// depending on what remains to load.
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
	}

	private void initData() {
		list = new ArrayList<ApplyRecord>();
		adapter = new ApplyRecordAdapter(mContext, list);
		lv_refresh.setAdapter(adapter);
		// page is 1 here, so onPreExecute shows the blocking progress dialog for this first load.
		new ApplyRecordAsync().execute();
	}

	private void registerListener() {
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while a request is in flight is ignored, so the same page is not fetched
				// and appended twice.
				if (pb_loading.getVisibility() == View.VISIBLE) {
					return;
				}
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载...");
				new ApplyRecordAsync().execute();
			}
		});
		ll_err.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_err.setVisibility(View.GONE);
				// After a failure on page 1 the counter is still 1, so this retry fetches the
				// first page again and shows the dialog.
				new ApplyRecordAsync().execute();
			}
		});
	}

	class ApplyRecordAdapter extends BaseListAdapter<ApplyRecord> {

		public ApplyRecordAdapter(Context context, List<ApplyRecord> list) {
			super(context, list);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so every field below must be
			// set on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.apply_record_item, null);
				holder.tv_block = (TextView) convertView.findViewById(R.id.tv_block);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ApplyRecord applyRecord = mValues.get(position);
			if (applyRecord != null) {
				if (!StringUtils.isNullOrEmpty(applyRecord.projname)) {
					// A name longer than 10 characters is cut to its first 10 plus "...". A
					// 12-character name therefore shows 10 characters and the dots.
					if (applyRecord.projname.length() > 10) {
						holder.tv_block.setText(applyRecord.projname.substring(0, 10) + "...");
					} else {
						holder.tv_block.setText(applyRecord.projname);
					}
				} else {
					holder.tv_block.setText("");
				}
				if (!StringUtils.isNullOrEmpty(applyRecord.inserttime)) {
					holder.tv_time.setText(applyRecord.inserttime);
				} else {
					holder.tv_time.setText("");
				}
				// Only status codes "0" to "5" set the status label. Codes 3 and 4 may also show
				// the content line, and only 3 can show the phone icon.
				if ("0".equals(applyRecord.appointmentstatus)) {// 未指派
					holder.tv_status.setText("未指派");
					holder.tv_content.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
				} else if ("1".equals(applyRecord.appointmentstatus)) {// 已指派
					holder.tv_status.setText("已指派");
					holder.tv_content.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
				} else if ("2".equals(applyRecord.appointmentstatus)) {// 未受理
					holder.tv_status.setText("未受理");
					holder.tv_content.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
				} else if ("3".equals(applyRecord.appointmentstatus)) {// 已受理
					holder.tv_status.setText("已受理");
					// A named handler shows its name, with the icon only if a mobile exists. A
					// mobile with no name shows "--" with the icon. Neither value hides both.
					if (!StringUtils.isNullOrEmpty(applyRecord.warrantname)) {
						holder.tv_content.setVisibility(View.VISIBLE);
						holder.tv_content.setText("受理人 : " + applyRecord.warrantname);
						if (!StringUtils.isNullOrEmpty(applyRecord.warrantmobile)) {
							holder.iv_phone.setVisibility(View.VISIBLE);
						} else {
							holder.iv_phone.setVisibility(View.GONE);
						}
					} else if (!StringUtils.isNullOrEmpty(applyRecord.warrantmobile)) {
						holder.tv_content.setVisibility(View.VISIBLE);
						holder.tv_content.setText("受理人 : --");
						holder.iv_phone.setVisibility(View.VISIBLE);
					} else {
						holder.tv_content.setVisibility(View.GONE);
						holder.iv_phone.setVisibility(View.GONE);
					}
				} else if ("4".equals(applyRecord.appointmentstatus)) {// 已拒绝
					holder.tv_status.setText("已拒绝");
					holder.iv_phone.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(applyRecord.refusereason)) {
						holder.tv_content.setVisibility(View.VISIBLE);
						holder.tv_content.setText("拒绝理由 : " + applyRecord.refusereason);
					} else {
						holder.tv_content.setVisibility(View.GONE);
					}
				} else if ("5".equals(applyRecord.appointmentstatus)) {// 已转移
					holder.tv_status.setText("已转移");
					holder.tv_content.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
				}

				// Rebinding the listener on every call makes a recycled row dial the mobile of the
				// record now shown.
				holder.iv_phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-申请记录页", "点击", "拨打电话");
						Tools.getPhoneDialog(mContext, applyRecord.warrantmobile, true);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_block;
			private TextView tv_type;
			private TextView tv_status;
			private TextView tv_content;
			private TextView tv_time;
			private ImageView iv_phone;
			private LinearLayout ll_content;
		}
	}

	class ApplyRecordAsync extends AsyncTask<Void, Void, QueryResult<ApplyRecord>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page gets the blocking dialog, and not once the activity is
			// finishing. Later pages rely on the footer's progress bar.
			if (dialog == null || !dialog.isShowing()) {
				if (1 == page && !ApplyRecordActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult<ApplyRecord> doInBackground(Void... params) {
			QueryResult<ApplyRecord> result = null;
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetTradeAppointmentList");
			// City, username and agent id come from the current user info and are sent with every
			// page request.
			maps.put("city", mApp.getUserInfo().city);
			maps.put("sfbusername", mApp.getUserInfo().username);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("pageSize", pagesize + "");
			maps.put("pageIndex", page + "");
			try {
				// Any exception leaves result null, which onPostExecute treats as a failed
				// request.
				result = AgentApi.getQueryResultByPullXml(maps, "tradeappointmentdetaildto", ApplyRecord.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ApplyRecord> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// count is the total record count reported by the response, not the size of
					// this page. A non-numeric value makes parseInt throw.
					int count = Integer.parseInt(result.count);
					if (count == 0) {// 没有数据
						tv_nodata.setVisibility(View.VISIBLE);
						ll_normal.setVisibility(View.GONE);
						ll_err.setVisibility(View.GONE);
					} else if (count > 0) {// 有数据
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_err.setVisibility(View.GONE);
						// A page shorter than pagesize is the last one. Otherwise, with a page
						// size of 20, page 2 and count 45, 40 < 45 keeps the footer. A full page 2
						// with count 40 removes it.
						if (result.getList().size() < pagesize) {
							lv_refresh.removeFooterView(footView);
						} else {
							if ((pagesize * page) < count) {// 如果当前加载的页面数*页面长度<总条数，显示加载更多
								// The footer may already be attached from an earlier page, so it
								// is added only when the list has none.
								if (lv_refresh.getFooterViewsCount() < 1) {
									lv_refresh.addFooterView(footView);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							} else {
								lv_refresh.removeFooterView(footView);
							}
						}
						// The rows are appended to the shared list, so earlier pages stay in
						// place.
						list.addAll(result.getList());
						adapter.update(list);
						lv_refresh.onRefreshComplete();
						// Advancing the page only here means the empty and error branches
						// re-request the same page.
						page++;
					} else {// 加载失败
						ll_err.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_normal.setVisibility(View.GONE);
					}
				} else {
					// Any result code other than "1" shows the server's message in the no-data
					// view.
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
					ll_err.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
				}
			} else {
				// On page 1 there is nothing to keep, so the error panel is shown with
				// tap-to-retry. On later pages the loaded rows stay and the footer becomes the
				// retry button.
				if (1 == page) {
					ll_err.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
}
