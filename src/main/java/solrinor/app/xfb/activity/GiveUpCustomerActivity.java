/*
 * Shows the current seller's given-up customer records as a list that loads one page at a time
 * from a remote XML endpoint. onCreate sets up the views and starts the first fetch. The scroll
 * listener starts the next fetch once scrolling stops at the bottom while fewer rows are shown
 * than the server's total. Tapping the error panel retries. Each GiveUpAsy task reads the shared
 * page counter, merges its results into giveUpList and rebuilds every adapter row, while the
 * listener and task coordinate through page, count, isLoading and isLastRow.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.GiveUpCustomerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;

public class GiveUpCustomerActivity extends BaseActivity {
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * The SimpleAdapter holds this exact list instance, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<Map<String, String>> list = new ArrayList();
	private List<GiveUpCustomerInfo> giveUpList;
	private View moreView;
	/**
	 * onScroll sets this when the last row is visible, and onScrollStateChanged consumes it to
	 * start at most one load per idle stop.
	 */
	private boolean isLastRow = false;
	private boolean isLoading;
	/**
	 * The server's total record count from the last successful response, compared with the rows
	 * shown to decide whether more pages exist.
	 */
	private int count;
	/**
	 * The 1-based page requested next. Page 1 shows a dialog and replaces giveUpList, and higher
	 * pages append to it.
	 */
	private int page = 1;
	/**
	 * Must match the PageSize value sent in doInBackground, because the footer logic multiplies
	 * page by this.
	 */
	private final int pageSize = 20;
	private TextView tv_more_text;
	private TextView tv_none;
	private LinearLayout ll_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_give_up_customer);
		Analytics.showPageView("新房帮app-2.6.1-放弃客户记录");
		initView();
		new GiveUpAsy().execute();
	}

	private void initView() {
		setTitle("放弃客户记录");
		listView = (ListView) findViewById(R.id.lv_give_up_customer);
		tv_none = (TextView) findViewById(R.id.tv_none);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		moreView = LayoutInflater.from(this).inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		adapter = new SimpleAdapter(mContext, list,
				R.layout.xfb_give_up_customer_item, new String[] { "info",
						"time", "state" }, new int[] {
						R.id.tv_giveup_customer_info,
						R.id.tv_giveup_customer_time,
						R.id.tv_giveup_customer_state });
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& isLastRow) {
					// For example, with 20 rows and count 45, page becomes 2 and a task starts. At
					// 40 rows it moves to page 3, and at 45 rows nothing happens.
					if (adapter.getCount()<count) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(moreView);
							tv_more_text.setText("加载中...");
						}
						page++;
						// Reset here so a second idle event before the next onScroll cannot start
						// a duplicate request.
						isLastRow=false;
						new GiveUpAsy().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The isLoading check stops the flag from being set while a task is still running.
				if((firstVisibleItem + visibleItemCount) >= totalItemCount &&!isLoading) {
					isLastRow = true;
				}
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the current page value, so a failed later page is requested again
				// rather than page 1.
				new GiveUpAsy().execute();
			}
		});
	}

	class GiveUpAsy extends AsyncTask<String, Void, QueryScoreResult<GiveUpCustomerInfo>> {
		Dialog dialog=null;
		@Override
		protected void onPreExecute() {
			// A blocking dialog appears only on the first load, and later pages rely on the footer
			// text instead.
			if (page == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
			}
			isLoading=true;
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<GiveUpCustomerInfo> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("SellerId", mApp.getUserInfo_Xfb().userid);
			map.put("CurrentPage", page + "");
			map.put("PageSize", "20");
			QueryScoreResult<GiveUpCustomerInfo> queryScoreResult = null;
			try {
				queryScoreResult = HttpApi
						.getQueryScoreResultByPullXml("430.aspx", map, "maininfo",
								GiveUpCustomerInfo.class);
			} catch (Exception e) {
				// Any failure leaves the result null, which onPostExecute treats as a network
				// error.
				e.printStackTrace();
			}
			return queryScoreResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<GiveUpCustomerInfo> result) {
			// The isFinishing check skips dismissing when the activity is already going away.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "100" carries data, "101" means no records, and any other code shows the server
				// message with the retry panel.
				if (result.result.equals("100")) {
					if (page == 1) {
						giveUpList = result.getList();
					} else {
						List<GiveUpCustomerInfo> datas = result.getList();
						giveUpList.addAll(datas);
					}
					count=Integer.valueOf(result.count);
					listView.setVisibility(View.VISIBLE);
					tv_none.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					// For example, with count 45, page 2 gives 40, which is less than 45, so the
					// footer stays. Page 3 gives 60, so the footer is removed.
					if (page*pageSize<count) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(moreView);
							tv_more_text.setText("上滑加载更多");
						}
					} else {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(moreView);
						}
					}
					// Every row is rebuilt from giveUpList, so rows from earlier pages are
					// recreated on each load.
					list.removeAll(list);
					String phone="";
					for (GiveUpCustomerInfo con : giveUpList) {
						// Mask the middle digits of the phone number
						if (!StringUtils.isNullOrEmpty(con.phone) && con.phone.length() >= 7) {
							// Keeps the first three characters and everything from index 7 on, so
							// an 11-digit number shows 3 digits, four stars, then the last 4; a
							// number shorter than 7 characters is shown as empty.
							phone=con.phone.substring(0, 3)+"****"+con.phone.substring(7);
						}else {
							phone="";
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("info", con.realname + ", " + con.projname + ", "+ phone);
						map.put("time", con.createtime);
						map.put("state", con.state);
						list.add(map);
					}
					adapter.notifyDataSetChanged();
				} else if (result.result.equals("101")) {
					listView.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					tv_none.setText("暂无放弃客户记录");
				} else {
					listView.setVisibility(View.GONE);
					tv_none.setVisibility(View.GONE);
					Utils.toast(GiveUpCustomerActivity.this, result.message);
					ll_error.setVisibility(View.VISIBLE);
				}
			} else {
				listView.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(GiveUpCustomerActivity.this, "网络错误");
			}
			// Cleared on every path so a later scroll can trigger the next load.
			isLoading=false;
			super.onPostExecute(result);
		}
	}
}
