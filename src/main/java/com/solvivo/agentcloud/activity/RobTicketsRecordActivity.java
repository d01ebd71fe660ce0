/*
 * Shows a paged list of the agent's log records returned under the "quanlog" element by AgentApi.
 * onCreate binds the views, attaches the adapter to the shared list and starts the first
 * RobTicketsAsy. Later pages are started by clicking the load-more footer, and a failed first page
 * is retried by tapping the error panel. Each task reads the current page and pagesize. Its
 * onPostExecute either replaces (page 1) or appends to list, decides whether the footer stays, and
 * advances page only after a successful, non-empty result.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QuanLogInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抢客券记录
 */
public class RobTicketsRecordActivity extends BaseActivity {
	/**
	 * Next 1-based page to request; it is not advanced on failure, so a retry asks for the same
	 * page again.
	 */
	private int page = 1;
	/**
	 * Number of records in the latest page, compared with pagesize to detect a short (last) page.
	 */
	private int count = 0;
	private int pagesize = AgentConstants.PAGE_SIZE;
	private NewPullToRefreshListView lv_rflistview; // 记录列表
	private Dialog dialog;
	private LinearLayout ll_error;
	private LinearLayout ll_nodata;
	private TextView tv_noquan;
	private ProgressBar pb_loading;
	private TextView tv_more;
	private View footView;
	private MyRobTicketsAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private ArrayList<QuanLogInfo> list = new ArrayList<QuanLogInfo>();
	/**
	 * Total record count reported by the server; starts at 0 and keeps its last value when a
	 * response leaves allcount empty.
	 */
	private int allcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_rob_tickets_record);
		setTitle("抢客券记录");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		lv_rflistview = (NewPullToRefreshListView) findViewById(R.id.lv_rflistview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_noquan = (TextView) findViewById(R.id.tv_noquan);
		// Inflated once and reused; it is added to or removed from the list view as pages run out.
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		// The spinner stays hidden until a footer click starts a load.
		pb_loading.setVisibility(View.GONE);
	}

	private void initData() {
		adapter = new MyRobTicketsAdapter(mContext, list);
		lv_rflistview.setAdapter(adapter);
		// Loads page 1 into the adapter that was just attached.
		new RobTicketsAsy().execute();

	}

	private void registerListener() {
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the footer to its loading look only while it is actually attached to
				// the list.
				if (lv_rflistview.getFooterViewsCount() > 0) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				new RobTicketsAsy().execute();
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_error.setVisibility(View.GONE);
				// page was not advanced by the failed load, so this repeats the same request.
				new RobTicketsAsy().execute();
			}
		});
	}

	public class RobTicketsAsy extends AsyncTask<Void, Void, QueryResult<QuanLogInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page gets a modal dialog, and only while the activity is not closing;
			// later pages show progress in the footer instead.
			if (page == 1 && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载....");
			}
		}

		@Override
		protected QueryResult<QuanLogInfo> doInBackground(Void... params) {
			QueryResult<QuanLogInfo> result = null;
			// Any exception from the request or parsing is printed and null is returned, which
			// onPostExecute treats as a load failure.
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetQiankeQuanLogApp");
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("City", mApp.getUserInfo().city);
				map.put("pagesize", pagesize + "");
				map.put("page", page + "");
				map.put("verifyCode", mApp.getUserInfo().verifycode);

				result = AgentApi.getQueryResultByPullXml(map, "quanlog",
						QuanLogInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<QuanLogInfo> result) {
			super.onPostExecute(result);
			// The dialog is dismissed on every outcome, including failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" marks success; any other code shows the server's message in the no-data
				// panel and hides the list.
				if("1".equals(result.result)){
					ll_error.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.allcount)) {
						// allcount arrives as a string, so it is parsed here before being compared
						// with pagesize * page.
						allcount = Integer.valueOf(result.allcount);
					}
					if (result.getList() != null
							&& result.getList().size() != 0) {
						lv_rflistview.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);

						count = result.getList().size();
						// Page 1 replaces the contents, so a reload from the first page does not
						// duplicate records.
						if (page == 1) {
							list.clear();
							list.addAll(result.getList());
						} else {
							list.addAll(result.getList());
						}
						// Example with pagesize 20 and allcount 45: pages 1 and 2 return 20 each
						// (20 and 40 are below 45, so the footer stays), and page 3 returns 5,
						// which is below 20, so the footer is removed.
						if (count < pagesize) {
							lv_rflistview.removeFooterView(footView);
						} else {
							// A full page can still be the last one: with pagesize 20 and allcount
							// 40, page 2 gives 20 * 2 = 40 >= 40, so the footer is removed.
							if (pagesize * page >= allcount) {
								lv_rflistview.removeFooterView(footView);
							} else {
								// Adds the footer only if it is missing, so repeated loads never
								// attach it twice.
								if (lv_rflistview.getFooterViewsCount() < 1) {
									lv_rflistview.addFooterView(footView);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
						}
						adapter.notifyDataSetChanged();
						lv_rflistview.onRefreshComplete();
						// Advanced only after the records are stored, so the next footer click
						// asks for the following page.
						page++;
					} else {
						// A successful but empty page shows the no-data panel and hides the list.
						ll_nodata.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						lv_rflistview.setVisibility(View.GONE);
					}
				}else{
					ll_nodata.setVisibility(View.VISIBLE);
					tv_noquan.setText(result.message);
					ll_error.setVisibility(View.GONE);
					lv_rflistview.setVisibility(View.GONE);
				}
			} else {
				// Without a result, the first page replaces the list with the error panel, while a
				// later page keeps the list and turns the footer into a retry prompt.
				if (page == 1) {
					lv_rflistview.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * Renders each record from the list shared with the activity. The scroll callbacks have empty
	 * bodies.
	 */
	public class MyRobTicketsAdapter extends BaseListAdapter<QuanLogInfo>
			implements AbsListView.OnScrollListener {
		private Context context;
		private List<QuanLogInfo> value;

		public MyRobTicketsAdapter(Context context, List<QuanLogInfo> value) {
			super(context, value);
			this.context = context;
			this.value = value;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			// Standard view-holder reuse: a row's TextViews are looked up once, then fetched from
			// the tag when the row is recycled.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.robticket_item, null);
				viewHolder.tv_log = (TextView) convertView.findViewById(R.id.tv_log);
				viewHolder.tv_quancount = (TextView) convertView.findViewById(R.id.tv_quancount);
				viewHolder.tv_robtime = (TextView) convertView.findViewById(R.id.tv_robtime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			QuanLogInfo info = value.get(position);
			// A positive amount gets a "+" prefix and a green circle, and a negative one keeps its
			// sign with a gray circle; zero or an empty amount leaves the view as it is.
			if(!StringUtils.isNullOrEmpty(info.amount)){
				if(Integer.parseInt(info.amount)>0){
					viewHolder.tv_quancount.setText("+" + info.amount);
					viewHolder.tv_quancount.setBackgroundResource(R.drawable.circle_green);
				}else if(Integer.parseInt(info.amount)<0){
					viewHolder.tv_quancount.setText(info.amount);
					viewHolder.tv_quancount.setBackgroundResource(R.drawable.circle_gray);
				}
			}
			// The time and description are set only when non-empty.
			if(!StringUtils.isNullOrEmpty(info.time)){
				viewHolder.tv_robtime.setText(info.time);
			}
			if(!StringUtils.isNullOrEmpty(info.logdes)){
				viewHolder.tv_log.setText(info.logdes);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_log;
			public TextView tv_robtime;
			public TextView tv_quancount;
		}
	}
}
