/*
 * Shows a paged list of withdrawal records fetched from the agent API, twenty items per request,
 * with a tap-to-load footer for further pages. display() and the error-layout click start a
 * TransationListAsyncTask for the current page, and tapping the shared footer starts one for the
 * next page. The task's onPostExecute either replaces `list` (page 1) or appends to it (later
 * pages) and advances `currentPage`. TiXianAdapter always reads the outer `list` field, so
 * replacing that field is enough for the list view to pick up new rows. The `flag` field tells the
 * next task whether to show the blocking progress dialog.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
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
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.TiXianListInfo;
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

/**
 * 显示提现列表
 */
public class TiXianListActivity extends BaseActivity {
	private LinearLayout ll_nodata;
	private LinearLayout ll_error_tixian;// 的异常处理布局
	private NewPullToRefreshListView lv_tixian;
	private TiXianAdapter adapter;
	private List<TiXianListInfo> list;
	/**
	 * Under the single key "baozhang", holds the same list the adapter is showing; it is updated
	 * after each successful response.
	 */
	private Map<String, List<TiXianListInfo>> records;// 保存查询数据的集合
	/**
	 * Under the key "baozhang", records whether more pages remain, which is when the footer is
	 * attached.
	 */
	private Map<String, Boolean> forFootmore;// 点击加载更多使用的集合
	private TextView tv_more;// 加载更多文字
	private ProgressBar pb_loading;// 加载更多进度条
	private Dialog dialog;// 加载条
	private View footmore;// 共用的加载更多控件
	private TransationListAsyncTask moreTask;// 点击加载更多发起的任务
	/**
	 * Total record count parsed from the response's allcount; it starts at -1 and keeps its
	 * previous value when parsing fails.
	 */
	private int count = -1;
	/**
	 * 1-based page index sent as pageIndex; it is incremented only after a successful non-empty
	 * load, so a failed load-more retries the same page.
	 */
	private int currentPage = 1;
	private boolean flag = true;// 初始默认为true——是否刷新。点击加载更多，应加载下一页，此变量为false；刷新，则为true

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tixian_list);
		setTitle("提现明细");
		initView();
		initData();
		registerListener();
		display();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-我的账单-提现明细列表页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the activity is destroyed while a task is still loading.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public void display() {
		// Restarts from the first page so the response replaces the list instead of appending to
		// it.
		currentPage = 1;
		new TransationListAsyncTask().execute();
		adapter.notifyDataSetChanged();
	}
	private void registerListener() {
		// 设置条目监听
		lv_tixian.setOnItemClickListener(listener);
		// 异常处理点击监听
		ll_error_tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries without resetting currentPage; this layout is only made visible by
				// page-1 failures, so the retry loads page 1.
				new TransationListAsyncTask().execute();
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void initData() {
		tv_more.setText("点击加载");
		list = new ArrayList<TiXianListInfo>();
		records = new HashMap<String, List<TiXianListInfo>>();
		// The map entry and the field refer to the same ArrayList until page 1 arrives and `list`
		// is reassigned.
		records.put("baozhang", list);
		forFootmore = new HashMap<String, Boolean>();
		forFootmore.put("baozhang", false);
		adapter = new TiXianAdapter();
		
			// The adapter must be set here because getCount() reads `list`, which is created just
			// above.
			lv_tixian.setAdapter(adapter);
	}
	
	private void initView() {
		// zf_more为加载更多共用视图
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);

		lv_tixian = (NewPullToRefreshListView) findViewById(R.id.lv_tixian);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error_tixian = (LinearLayout) findViewById(R.id.ll_error_tixian);

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

			// Reacts only to taps on the footer, and only when no earlier load-more task is still
			// pending or running, so the same page is never requested twice at once.
			if (footmore.equals(v) && (moreTask == null || moreTask.getStatus() == AsyncTask.Status.FINISHED)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				// Tells onPreExecute to skip the full-screen dialog, since the footer already
				// shows a spinner.
				flag = false;
				moreTask = new TransationListAsyncTask();
				moreTask.execute();
			}
		}
	};

	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the
		// result is 5.
		return (int) (dipValue * scale + 0.5f);
	}

	class TiXianAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tixian_list_item, null);
				holder.tv_in_money = (TextView) convertView.findViewById(R.id.tv_in_money);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TiXianListInfo info = list.get(position);
			holder.tv_in_money.setText(info.detail);
			holder.tv_money.setText(info.amount+"元");
			holder.tv_time.setText(info.createtime);
			// Sets an empty string for a missing status so a recycled row does not keep the
			// previous row's status.
			if(!StringUtils.isNullOrEmpty(info.status)){
				holder.tv_status.setText(info.status);
			}else{
				holder.tv_status.setText("");
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_in_money;
		TextView tv_time;
		TextView tv_money;
		TextView tv_status;
	}

	/**
	 * 异步加载TransationListAsyncTask
	 */
	public class TransationListAsyncTask extends AsyncTask<Void, Void, QueryResult2<TiXianListInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error_tixian.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);

			// Only refreshes show the dialog; a load-more run instead resets flag to true, so the
			// next refresh shows the dialog again.
			if (flag) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			} else {
				flag = true;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Treats cancellation as a load failure and shows the tap-to-retry layout.
			ll_error_tixian.setVisibility(View.VISIBLE);
			lv_tixian.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult2<TiXianListInfo> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			QueryResult2<TiXianListInfo> queryResult2 = null;
			// Any exception, including one from reading the user info, is caught here and leaves
			// the result null, which onPostExecute reports as a network error.
			try {
				map.put("messagename", "GetWithdrawList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("pageIndex", currentPage + "");
				map.put("pageSize", "20");
				queryResult2 = AgentApi.getQueryResult2ByPullXml(map, "withdraw", TiXianListInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2;
		}

		@Override
		protected void onPostExecute(QueryResult2<TiXianListInfo> result) {
			super.onPostExecute(result);
			// When the task reports itself cancelled, only a page-1 load switches to the error
			// layout, and the method returns before the dialog or list are touched.
			if (isCancelled()) {
				if (currentPage == 1) {
					ll_error_tixian.setVisibility(View.VISIBLE);
					lv_tixian.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
				}
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.allcount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Branches are chosen on the total count, not on the size of this page. If
					// allcount is missing or not numeric, count stays at its old value; at -1
					// neither branch runs.
					if (count > 0) {
						ll_error_tixian.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_tixian.setVisibility(View.VISIBLE);
						lv_tixian.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						// A page shorter than PAGE_SIZE means the end was reached, so the footer
						// is removed. Otherwise the footer stays only while the total exceeds the
						// rows loaded so far. For example, with PAGE_SIZE 20 and count 45, page 2
						// ends at 40 < 45 and keeps the footer.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_tixian.getFooterViewsCount() > 0) {
									lv_tixian.removeFooterView(footmore);
							}
							forFootmore.put("baozhang", false);
						} else {
							if (lv_tixian.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * currentPage) {
									lv_tixian.addFooterView(footmore);
								forFootmore.put("baozhang", true);
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
									lv_tixian.removeFooterView(footmore);
								forFootmore.put("baozhang", false);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						if (currentPage == 1) {// 第一页
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {// 数据不够一页，去掉加载更多
								if (lv_tixian.getFooterViewsCount() > 0) {
										lv_tixian.removeFooterView(footmore);
									}
							} else {// 数据够一页，则显示加载更多
									if (lv_tixian.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * currentPage) {
										lv_tixian.addFooterView(footmore);
								}
								forFootmore.put("baozhang", true);
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							
								lv_tixian.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							// Page 1 replaces the whole data set. The notify call below makes the
							// adapter read the new list.
							list = result.getList();// 重新赋值数据集合
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list.addAll(result.getList());// 追加数据集合
						}
						adapter.notifyDataSetChanged();
							lv_tixian.onRefreshComplete();

						// 刷新指定位置
						if (currentPage == 1) {
							lv_tixian.setSelection(0);
						} else {// 点击加载下一页，显示指定位置
							// Scrolls to the first row of the newly appended page, e.g. with
							// PAGE_SIZE 20, page 3 gives 2 * 20 + 1 = 41.
							lv_tixian.setSelection((currentPage - 1) * AgentConstants.PAGE_SIZE + 1);
						}

						currentPage++;
					} else if (count == 0) {
						ll_error_tixian.setVisibility(View.GONE);
							lv_tixian.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
					}
					records.put("baozhang", list);
				} else {
					Utils.toast(mContext, result.message);
					// 首次加载异常 点击重试
					if (currentPage == 1) {
						ll_error_tixian.setVisibility(View.VISIBLE);
							lv_tixian.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}

				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				// 首次加载异常 点击重试
				if (currentPage == 1) {
					ll_error_tixian.setVisibility(View.VISIBLE);
						lv_tixian.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
}
