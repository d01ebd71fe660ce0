/*
 * Shows the per-item breakdown of one signed trade's performance. The header fields come from a
 * MyPerformanceEntity passed in the launching Intent, and the item rows are fetched page by page
 * by GetPerformancesItemTask. Each successful page is merged into myPerformanceItems, and addView
 * then rebuilds every row from that accumulated list. pageIndex is shared between the task and the
 * two click handlers: it advances only while the list is shorter than the server's count, and the
 * retry image resets it to 1. Cancellation updates the error views only for the task instance
 * currently held in getPerformancesItemTask.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.MyPerformanceEntity;
import com.solvivo.agent.entity.MyPerformanceItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class PerformanceDetailActivity extends BaseActivity {
	private TextView pd_tv_myperformance, pd_tv_totalmoney,
			pd_tv_signtime,performance_detail_tv_id;
	private MyPerformanceEntity entity;
	private ArrayList<MyPerformanceItem> myPerformanceItems;
	private LinearLayout.LayoutParams llp;
	private GetPerformancesItemTask getPerformancesItemTask;
	/**
	 * Page the next request asks for; a value of 1 makes onPostExecute replace the list instead of
	 * extending it.
	 */
	private int pageIndex = 1;
	private LinearLayout performance_li_detail_item;
	private ImageView pd_iv_nonet, pd_iv_item_nonet;
	private RelativeLayout pd_rl_data_container;
	private ProgressBar item_pb_clickmore;
	private TextView item_tv_clickmore;
	private LinearLayout performance_detail_clickmore;
	private TextView item_tv_message_tips;
	private LinearLayout item_li_nodata;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.performance_detail);
		setTitle("签单业绩明细");
		initView();
		getData();
		registerListner();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-详情-签单业绩明细页");
	}

	private void initView() {
		pd_rl_data_container = (RelativeLayout) findViewById(R.id.pd_rl_data_container);
		performance_detail_tv_id = (TextView)findViewById(R.id.performance_detail_tv_id);
		pd_tv_totalmoney = (TextView) findViewById(R.id.pd_tv_totalmoney);
		pd_tv_signtime = (TextView) findViewById(R.id.pd_tv_signtime);
		pd_tv_myperformance = (TextView) findViewById(R.id.pd_tv_myperformance);
		item_pb_clickmore = (ProgressBar) findViewById(R.id.item_pb_clickmore);
		item_tv_clickmore = (TextView) findViewById(R.id.item_tv_clickmore);
		item_li_nodata = (LinearLayout)findViewById(R.id.item_li_nodata);
		performance_li_detail_item = (LinearLayout) findViewById(R.id.performance_li_detail_item);
		pd_iv_nonet = (ImageView) findViewById(R.id.pd_iv_nonet);
		item_tv_message_tips = (TextView)findViewById(R.id.item_tv_message_tips);
		performance_detail_clickmore = (LinearLayout) findViewById(R.id.performance_detail_clickmore);
		pd_iv_item_nonet = (ImageView) findViewById(R.id.pd_iv_item_nonet);
		// One LayoutParams instance is reused for every inflated row, so all rows share the same
		// margins.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Converts 10dp to pixels. Margins become 10dp on the sides, half of it on top and a third
		// of it at the bottom (integer division), e.g. at density 3.0: 30px, 15px, 10px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		llp.setMargins(padding, padding/2, padding, padding/3);
		myPerformanceItems = new ArrayList<MyPerformanceItem>();	
	}

	private void getData() {
		// getData dereferences the entity without a null check, so the launching Intent must carry
		// "myPerformanceEntity".
		entity = (MyPerformanceEntity) getIntent().getSerializableExtra(
				"myPerformanceEntity");
		// Amount with unit are joined; an amount alone gets "元"; a unit alone gets a dash
		// placeholder; with neither, the view keeps its layout text.
		if (!StringUtils.isNullOrEmpty(entity.tradetotalpermoney)
				&& !StringUtils.isNullOrEmpty(entity.tradetotalpricetype)) {
			pd_tv_myperformance.setText(entity.tradetotalpermoney
					+ entity.tradetotalpricetype);
		} else if (!StringUtils.isNullOrEmpty(entity.tradetotalpermoney)) {
			pd_tv_myperformance.setText(entity.tradetotalpermoney + "元");
		} else if (!StringUtils.isNullOrEmpty(entity.tradetotalpricetype)) {
			pd_tv_myperformance.setText("- -" + entity.tradetotalpricetype);
		}
		if(!StringUtils.isNullOrEmpty(entity.tradenumber)){
			performance_detail_tv_id.setText(entity.tradenumber);
		}
		if (!StringUtils.isNullOrEmpty(entity.inserttime)) {
			pd_tv_signtime.setText(entity.inserttime);
		}
		getPerformancesItemTask = new GetPerformancesItemTask();
		getPerformancesItemTask.execute();
	}

	private void registerListner() {
		pd_iv_item_nonet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The old task's onCancelled runs later on the main thread, after the field below
				// already points to the new task, so it skips its error views.
				if (getPerformancesItemTask != null
							&& getPerformancesItemTask
									.getStatus() == AsyncTask.Status.RUNNING) {
						getPerformancesItemTask.cancel(true);
					}
				// A retry restarts at the first page so the result replaces whatever list was
				// shown.
				pageIndex=1;
				getPerformancesItemTask = new GetPerformancesItemTask();
				getPerformancesItemTask.execute();
			}
		});
		performance_detail_clickmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Load-more keeps pageIndex, which the previous onPostExecute already advanced to
				// the next page.
				if (getPerformancesItemTask != null
						&& getPerformancesItemTask
								.getStatus() == AsyncTask.Status.RUNNING) {
					getPerformancesItemTask.cancel(true);
				}
				getPerformancesItemTask = new GetPerformancesItemTask();
				getPerformancesItemTask.execute();
			}
		});
	}


	/**
	 * Clears the container and inflates one row per item, so each call redraws the whole
	 * accumulated list rather than appending. The header total is rewritten for every item, so it
	 * ends up showing the last item's commission, or "- -元" if that item has none.
	 */
	private void addView(ArrayList<MyPerformanceItem> list, int dp) {
		performance_li_detail_item.removeAllViews();
		View mConvertView = null;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			mConvertView = View.inflate(mContext,
					R.layout.myperformance_detail_item, null);
			TextView mpdi_tv_amount = (TextView) mConvertView
					.findViewById(R.id.mpdi_tv_amount);
			TextView mpdi_tv_percent = (TextView) mConvertView
					.findViewById(R.id.mpdi_tv_percent);
			TextView mpdi_tv_item = (TextView) mConvertView
					.findViewById(R.id.mpdi_tv_item);
			MyPerformanceItem item = list.get(i);
			if (!StringUtils.isNullOrEmpty(item.percentage)) {
				mpdi_tv_percent.setText(" / " + item.percentage + "%");
			}
			if (!StringUtils.isNullOrEmpty(item.pertype)) {
				// Titles longer than five characters are cut, e.g. a seven-character pertype shows
				// its first five characters plus "...".
				mpdi_tv_item.setText(item.pertype.length() > 5 ? item.pertype
						.substring(0, 5) + "..." : item.pertype);
			}
			if (!StringUtils.isNullOrEmpty(item.permoney)) {
				mpdi_tv_amount.setText(item.permoney);
			}
			if (!StringUtils.isNullOrEmpty(item.commission)) {
				pd_tv_totalmoney.setText(item.commission+"元");
			} else {
				pd_tv_totalmoney.setText("- -元");
			}
			performance_li_detail_item.addView(mConvertView, llp);
		}
	}

	class GetPerformancesItemTask extends
			AsyncTask<Void, Void, QueryResult<MyPerformanceItem>> {

		/**
		 * Puts the footer into its loading state and hides the no-data area before the request
		 * starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			performance_detail_clickmore.setVisibility(View.VISIBLE);
			performance_detail_clickmore.setClickable(true);
			item_pb_clickmore.setVisibility(View.VISIBLE);
			performance_li_detail_item.setVisibility(View.VISIBLE);
			item_li_nodata.setVisibility(View.GONE);
			item_tv_clickmore.setText("正在加载...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Shows the retry state only if this task is still the current one; a task replaced by
			// a click leaves the views alone.
			if (isCancelled() && getPerformancesItemTask == this) {
				item_li_nodata.setVisibility(View.VISIBLE);
				pd_iv_item_nonet.setVisibility(View.VISIBLE);
				performance_detail_clickmore.setVisibility(View.GONE);
				performance_li_detail_item.setVisibility(View.GONE);
				item_tv_message_tips.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryResult<MyPerformanceItem> doInBackground(Void... params) {
			QueryResult<MyPerformanceItem> result = null;
			// Any exception is swallowed, leaving result null, which onPostExecute handles as a
			// failed load.
			if (!isCancelled()) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("messagename", "GetMyTradeAchieveDetail");
					map.put("city", mApp.getUserInfo().city);
					map.put("AgentID", mApp.getUserInfo().agentid);
					map.put("pageIndex", pageIndex + "");
					map.put("pageSize", AgentConstants.PAGE_SIZE + "");
					map.put("tradeID", entity.tradeid);
					result = AgentApi.getQueryResultByPullXml(map,
							"tradeperformancedetaildto",
							MyPerformanceItem.class);
				} catch (Exception e) {
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResult<MyPerformanceItem> result) {
			super.onPostExecute(result);
			// Skips all view updates once the task was cancelled or the activity is closing.
			if (isCancelled() || isFinishing())
				return;
			item_pb_clickmore.setVisibility(View.GONE);
			// The server marks success with result "1"; anything else, or null, falls to the
			// failure branch.
			if (result != null && "1".equals(result.result)) {
				if (result.getList().size() > 0) {
					if (1 == pageIndex) {
						myPerformanceItems.clear();
						myPerformanceItems.addAll(result.getList());
						addView(myPerformanceItems, 20);
						
					} else if (pageIndex > 1) {
						// Later pages are appended only while the list is shorter than count, e.g.
						// count 25 with 20 held appends the new page to reach 25.
						if (!StringUtils.isNullOrEmpty(result.count)) {
							if (myPerformanceItems.size() < Integer
									.parseInt(result.count)) {
								myPerformanceItems.addAll(result.getList());
							}
						}
						addView(myPerformanceItems, 20);
					}
					if (!StringUtils.isNullOrEmpty(result.count)) {
						// Sets the footer from the merged size. Below count, pageIndex is advanced
						// and load-more stays enabled (count 25, 20 held → page 2). Equal to count
						// shows all loaded. A list larger than count changes neither.
						if (myPerformanceItems.size() < Integer
								.parseInt(result.count)) {
							pageIndex++;
							item_tv_clickmore.setText("点击加载更多");
							performance_detail_clickmore.setClickable(true);
						} else if (myPerformanceItems.size() <= Integer
								.parseInt(result.count)) {
							item_tv_clickmore.setText("已加载全部");
							performance_detail_clickmore.setClickable(false);
						}
					}
				} else if (pageIndex == 1) {
					myPerformanceItems.clear();
					item_li_nodata.setVisibility(View.VISIBLE);
					performance_li_detail_item.removeAllViews();
					performance_li_detail_item.setVisibility(View.GONE);
					performance_detail_clickmore.setVisibility(View.GONE);
					item_tv_message_tips.setVisibility(View.VISIBLE);
					pd_iv_item_nonet.setVisibility(View.GONE);
					item_tv_message_tips.setText(result.message);
				} else {
					item_tv_clickmore.setText("已加载全部");
					performance_detail_clickmore.setClickable(false);
				}
			} else {
				// A failed first page shows the tappable retry image. A failed later page keeps
				// the rows and re-enables load-more; pageIndex is unchanged, so the same page is
				// asked for again.
				if (pageIndex == 1) {
					item_li_nodata.setVisibility(View.VISIBLE);
					pd_iv_item_nonet.setVisibility(View.VISIBLE);
					performance_detail_clickmore.setVisibility(View.GONE);
					performance_li_detail_item.setVisibility(View.GONE);
					item_tv_message_tips.setVisibility(View.GONE);
				} else {
					Utils.toast(mContext, "加载失败");
					item_tv_clickmore.setText("点击加载更多");
					performance_detail_clickmore.setClickable(true);
				}
			}
		}

	}

	
}
