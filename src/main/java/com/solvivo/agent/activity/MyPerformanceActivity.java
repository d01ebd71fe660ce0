/*
 * Shows the signed-in agent's trade achievement records in a paged list fetched from the server by
 * AgentApi on a background task. onCreate picks the layout, binds the views, and initData starts
 * the first request. GetMyPerformanceTask reads the shared page counter for each request. Its
 * onPostExecute replaces the list for page 1 or appends later pages, and it adds or removes the
 * "more" footer and advances page. A footer tap loads the next page only if no earlier footer load
 * is still pending or running, and the no-network image restarts from page 1.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.MyPerformanceEntity;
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

public class MyPerformanceActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener{
	private NewPullToRefreshListView listView;
	private List<MyPerformanceEntity> myPerformances;
	private TextView myperformance_tv_null;
	private ImageView myperformance_iv_nonet;
	private View footmore;
	private TextView tv_more;
	/**
	 * 1-based index of the next page to request, sent as pageIndex; onPostExecute advances it only
	 * while the server reports more rows than have been requested so far.
	 */
	private int page = 1;
	private ProgressBar pb_loading;
	private MyPerformanceAdapter performanceAdapter;
	/**
	 * Total record count parsed from result.count on each non-empty load; compared with PAGE_SIZE
	 * * page to decide whether the footer stays.
	 */
	private int allCount;
	/**
	 * Maps a list position to its month group for the rows that show the month total; filled
	 * lazily by getItemView as rows are bound.
	 */
	private Map<Integer, String> selectToShow;
	private Dialog dialog;
	/**
	 * Last task started from the footer, kept so a second tap cannot start a parallel load while
	 * it is pending or running.
	 */
	private GetMyPerformanceTask moreTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fromhome=getIntent().getStringExtra("ishome");
		// Only the extra value "home" selects the framed layout with a title; a missing or
		// different extra sets the layout directly.
		if(fromhome!=null&&"home".equals(fromhome)){
			setView(R.layout.myperformance);
			setTitle("我的业绩");
		}else{
			setContentView(R.layout.myperformance);
		}
		initView();
		initData();

		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-列表-我的业绩列表页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		listView = (NewPullToRefreshListView) findViewById(R.id.myperformance_lv);
		myperformance_tv_null = (TextView) findViewById(R.id.myperformance_tv_null);
		myperformance_iv_nonet = (ImageView) findViewById(R.id.myperformance_iv_nonet);
		// Inflated once and reused; onPostExecute adds and removes this same instance, and
		// onItemClick recognises footer taps by comparing against it.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
	}

	private void initData() {
		myPerformances = new ArrayList<MyPerformanceEntity>();
		selectToShow = new HashMap<Integer, String>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is a list item, so its taps arrive here; comparing the clicked view
				// with footmore tells it apart from data rows.
				if (footmore == view && (moreTask == null
						|| moreTask.getStatus() == AsyncTask.Status.FINISHED)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					moreTask = new GetMyPerformanceTask();
					moreTask.execute();
				}
			}
		});
		myperformance_iv_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts from the first page and empties the list, so the page 1 result
				// replaces rather than appends.
				page = 1;
				myPerformances.clear();
				new GetMyPerformanceTask().execute();
			}
		});
		new GetMyPerformanceTask().execute();
	}

	class GetMyPerformanceTask extends
			AsyncTask<Void, Void, QueryResult<MyPerformanceEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left from an earlier load is closed first; a new dialog is shown only for
			// page 1, while later pages show the footer spinner instead.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
				dialog=null;
			}
			myperformance_tv_null.setVisibility(View.GONE);
			myperformance_iv_nonet.setVisibility(View.GONE);
			if (page == 1&&!isFinishing()) {
				dialog=Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<MyPerformanceEntity> doInBackground(Void... params) {
			QueryResult<MyPerformanceEntity> resultList = null;
			// Any exception below also leaves resultList null, which onPostExecute treats as a
			// failed load.
			if (isCancelled())
				return resultList;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetMyTradeAchieveList");
				map.put("city", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				// page is read here on the background thread when the request is built, so it must
				// not change until onPostExecute runs.
				map.put("pageIndex", page + "");
				map.put("pageSize", AgentConstants.PAGE_SIZE + "");
				resultList = AgentApi.getQueryResultByPullXml(map,
						"tradeachievelistdetaildto", MyPerformanceEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load shows the no-network image so the user can tap it to retry.
			if (isCancelled()) {
				myperformance_tv_null.setVisibility(View.GONE);
				myperformance_iv_nonet.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult<MyPerformanceEntity> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (dialog != null && dialog.isShowing() &&!isFinishing()) {
					try {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						dialog=null;
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.getList().size() > 0) {
						// result.count must parse as a decimal integer, otherwise Integer.valueOf
						// throws here on the UI thread.
						allCount = Integer.valueOf(result.count);
						if (page == 1) {
							myPerformances.clear();
							myPerformances.addAll(result.getList());
							// With a page size of 10 and allCount 25: page 1 adds the footer and
							// page becomes 2; loading page 2 (25 > 20) keeps it and page becomes
							// 3; loading page 3 (25 <= 30) removes it.
							if (result.getList().size() >= AgentConstants.PAGE_SIZE
									&& allCount != AgentConstants.PAGE_SIZE) {
								listView.addFooterView(footmore);
								page++;
							} else {
								if (listView.getFooterViewsCount() > 0)
									listView.removeFooterView(footmore);
							}
							// A new adapter is built on every page 1 load; it holds the same list
							// object, so later appends only need a notify.
							performanceAdapter = new MyPerformanceAdapter(mContext,myPerformances);
							listView.setAdapter(performanceAdapter);
						} else {
							myPerformances.addAll(result.getList());
							// page still names the page just loaded, so PAGE_SIZE * page is the
							// number of rows requested so far; the footer count check prevents
							// adding the footer twice.
							if (allCount > AgentConstants.PAGE_SIZE * page && listView.getFooterViewsCount() < 1) {
								listView.addFooterView(footmore);
							} else if (allCount <= AgentConstants.PAGE_SIZE * page) {
								listView.removeFooterView(footmore);
							}
							if (allCount > AgentConstants.PAGE_SIZE * page) {
								page++;
							}
							performanceAdapter.notifyDataSetChanged();
						}
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					} else {
						// An empty first page shows the server message as the empty-list text.
						if (page == 1) {
							myperformance_tv_null.setVisibility(View.VISIBLE);
							myperformance_tv_null.setText(result.message);
							pb_loading.setVisibility(View.GONE);
						}
					}
				} else {
					// A result code other than "1" is a server-side failure: page 1 shows the
					// retry image, later pages turn the footer into a retry prompt.
					Utils.toast(mContext, result.message);
					if (page == 1) {
						myperformance_tv_null.setVisibility(View.GONE);
						myperformance_iv_nonet.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result comes from an exception or a missing response in doInBackground.
				if (page == 1) {
					myperformance_tv_null.setVisibility(View.GONE);
					myperformance_iv_nonet.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, "加载失败");
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Binds each MyPerformanceEntity to a row and decides which rows carry the month total header.
	 */
	class MyPerformanceAdapter extends BaseListAdapter {
		private List<MyPerformanceEntity> data;
		private Context mContext;

		public MyPerformanceAdapter(Context context, List values) {
			super(context, values);
			mContext = context;
			data = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.myperformance_item, null);
				holder.myperformance_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.myperformance_item_layout);
				holder.myperformance_item_tv_id_text = (TextView) convertView
						.findViewById(R.id.myperformance_item_tv_id_text);
				holder.myperformance_item_tv_money_text = (TextView) convertView
						.findViewById(R.id.myperformance_item_tv_money_text);
				holder.myperformance_item_tv_time_text = (TextView) convertView
						.findViewById(R.id.myperformance_item_tv_time_text);
				holder.myperformance_item_tv_monthtotal = (TextView) convertView
						.findViewById(R.id.myperformance_item_tv_monthtotal);
				holder.myperformance_item_rl = (RelativeLayout) convertView
						.findViewById(R.id.myperformance_item_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyPerformanceEntity entity = data.get(position);
			if (!StringUtils.isNullOrEmpty(entity.ymgroup)) {
				// the month total is shown only on the first item of each month group
				if (!selectToShow.containsValue(entity.ymgroup)) {
					selectToShow.put(position, entity.ymgroup);
				}

				// The key is the position, so a recycled view bound again at a recorded position
				// shows the total again, while other positions in the same month hide it.
				if (selectToShow.containsKey(position)) {
					holder.myperformance_item_tv_monthtotal.setVisibility(View.VISIBLE);
					// Amount plus unit when both exist, the amount with "元" when the unit is
					// missing, "- -" with the unit when the amount is missing; with neither, the
					// reused view keeps its previous text.
					if(!StringUtils.isNullOrEmpty(entity.monthtotalpermoney)&&!StringUtils.isNullOrEmpty(entity.monthtotalpricetype)){
						holder.myperformance_item_tv_monthtotal.setText(entity.ymgroup + "签单业绩："+ entity.monthtotalpermoney + entity.monthtotalpricetype);
					}else if(!StringUtils.isNullOrEmpty(entity.monthtotalpermoney)){
						holder.myperformance_item_tv_monthtotal.setText(entity.ymgroup + "签单业绩："+ entity.monthtotalpermoney + "元");
					}
					else if(!StringUtils.isNullOrEmpty(entity.monthtotalpricetype)){
						holder.myperformance_item_tv_monthtotal.setText(entity.ymgroup + "签单业绩："+ "- -" + entity.monthtotalpricetype);
					}

				} else {
					holder.myperformance_item_tv_monthtotal.setVisibility(View.GONE);
				}
			} else {
				holder.myperformance_item_tv_monthtotal.setVisibility(View.GONE);
			}

			// Same amount and unit rule as the month total, applied to this record's trade total.
			if(!StringUtils.isNullOrEmpty(entity.tradetotalpermoney)&&!StringUtils.isNullOrEmpty(entity.tradetotalpricetype)){
				holder.myperformance_item_tv_money_text.setText(entity.tradetotalpermoney + entity.tradetotalpricetype);
			}else if(!StringUtils.isNullOrEmpty(entity.tradetotalpermoney)){
				holder.myperformance_item_tv_money_text.setText(entity.tradetotalpermoney + "元");
			}
			else if(!StringUtils.isNullOrEmpty(entity.tradetotalpricetype)){
				holder.myperformance_item_tv_money_text.setText("- -"+entity.tradetotalpricetype);
			}

			if(!StringUtils.isNullOrEmpty(entity.tradenumber)){
				String s = entity.tradenumber.trim();
				// Trimmed and cut to 18 characters plus "..."; for example a 20-character number
				// shows its first 18 characters followed by "...".
				holder.myperformance_item_tv_id_text.setText(s.length() > 18 ? (s.substring(0, 18) + "...") : s);
			}

			if(!StringUtils.isNullOrEmpty(entity.inserttime)){
				holder.myperformance_item_tv_time_text.setText(entity.inserttime);
			}

			// The listener is set again on every bind so that it captures this row's entity and
			// not the one from a recycled view.
			holder.myperformance_item_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,PerformanceDetailActivity.class);
					// The entity travels as an Intent extra, so MyPerformanceEntity must be
					// Serializable or Parcelable.
					intent.putExtra("myPerformanceEntity", entity);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			RelativeLayout myperformance_item_layout,myperformance_item_rl;
			TextView myperformance_item_tv_id_text;
			TextView myperformance_item_tv_money_text;
			TextView myperformance_item_tv_time_text;
			TextView myperformance_item_tv_monthtotal;
		}
	}

	/**
	 * The header button callbacks from MainActivity do nothing on this screen.
	 */
	@Override
	public void handlerRightBtn() {
	}

	@Override
	public void handlerMiddle() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-visible loading dialog so it does not outlive the activity.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
	@Override
	public void handlerRightBtn2() {
	}
}
