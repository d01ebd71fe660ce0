/*
 * Shows a user's bid history as a paged list with money, score and call totals above it. onCreate
 * binds the views, hooks up the scroll listener, reads the user info and starts GetHistoryAsy for
 * page 1. Each task posts userid, page and pagesize; onPostExecute either replaces (page 1) or
 * appends to datalist, refreshes the totals and adds or removes the loading footer. The scroll
 * listener bumps page and starts another task once scrolling stops on the last row while fewer
 * rows are loaded than count, so page, count and datalist are shared by the task, adapter and
 * listener.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.BidHistoryInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

public class BidhistoryListActivity extends BaseActivity {
	private ListView lv_history;
	private TextView tv_money, tv_score, tv_400_num, tv_nodata, tv_more_text;
	private LinearLayout ll_top;
	private ImageView iv_error;
	private UserInfo userinfo;
	/**
	 * Page 1 swaps in the server's list object itself; the adapter reads this field on every call,
	 * so it follows the swap.
	 */
	private ArrayList<BidHistoryInfo> datalist = new ArrayList<BidHistoryInfo>();
	private HistoryAdapter adapter;
	/**
	 * count is the server's total from bid_count; page is 1-based and pagesize is the number of
	 * rows per request.
	 */
	private int count = 0, page = 1, pagesize = 10;

	private LayoutInflater inflater;
	private View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Analytics.showPageView("新房帮app-2.6.1-竞标历史查询页");
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_bidhistory_list);
		setTitle("竞标历史");

		initViews();

		registerListener();

		// Must be set before the task runs, because doInBackground reads userinfo.userid.
		userinfo = mApp.getUserInfo_Xfb();

		new GetHistoryAsy().execute();
	}

	private void initViews() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_400_num = (TextView) findViewById(R.id.tv_400_num);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused as the list footer, which is added and removed as more pages
		// remain or run out.
		moreView = inflater.inflate(R.layout.xfb_more, null);
		moreView.setBackgroundColor(getResources().getColor(R.color.white));
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
	}

	private void registerListener() {
		lv_history.setOnScrollListener(onScrollListener);

		iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reuses the current page; after a failed first page that is still 1, so the
				// dialog shows again and the list is replaced.
				new GetHistoryAsy().execute();
			}
		});
	}

	class GetHistoryAsy extends AsyncTask<String, Void, QueryResult<BidHistoryInfo>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			// Only the first page gets a blocking dialog; later pages show the footer text
			// instead.
			if (page == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等...");
			}
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BidHistoryInfo> doInBackground(String... params) {
			QueryResult<BidHistoryInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userinfo.userid);
			map.put("page", page + "");
			map.put("pagesize", pagesize + "");
			try {
				// Any exception leaves result null, which onPostExecute handles as a network
				// failure.
				result = (QueryResult<BidHistoryInfo>) HttpApi.getQueryResultByPullXml("197.aspx", map, "one",
						BidHistoryInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(QueryResult<BidHistoryInfo> result) {
			if (page == 1) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only this result code updates the screen; any other code leaves the views as
				// they were.
				if (result.result.equals("9900")) {
					ll_top.setVisibility(View.VISIBLE);
					lv_history.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					if (page == 1)
						datalist = result.getList();
					else
						datalist.addAll(result.getList());

					// When bid_count is empty, count keeps its previous value.
					if (!StringUtils.isNullOrEmpty(result.bid_count))
						count = Integer.valueOf(result.bid_count);

					// A zero total hides the totals and the list and shows the no-data text
					// instead.
					if (count == 0) {
						ll_top.setVisibility(View.GONE);
						lv_history.setVisibility(View.GONE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}

					if (!StringUtils.isNullOrEmpty(result.success_money_sum))
						tv_money.setText(result.success_money_sum.replace("元", ""));
					else
						tv_money.setText("0");

					if (!StringUtils.isNullOrEmpty(result.success_score_sum))
						tv_score.setText(result.success_score_sum.replace("积分", ""));
					else
						tv_score.setText("0");

					// With count 25 and pagesize 10, pages 1 and 2 keep the footer (25 > 10, 25 >
					// 20) and page 3 removes it (25 > 30 is false); the footer count check stops
					// it being added twice.
					if (count > page * pagesize) {
						if (lv_history.getFooterViewsCount() == 0) {
							lv_history.addFooterView(moreView);
							tv_more_text.setText("正在加载...");
						}
					} else if (lv_history.getFooterViewsCount() > 0) {
						lv_history.removeFooterView(moreView);
					}

					if (!StringUtils.isNullOrEmpty(result.tel400_sum))
						tv_400_num.setText(result.tel400_sum);
					else
						tv_400_num.setText("0");

					// The first successful load creates and attaches the adapter; later loads only
					// notify it.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new HistoryAdapter();
						lv_history.setAdapter(adapter);
					}
				}
			} else {
				// A failed first page hides everything but the retry image; a failed later page
				// leaves the loaded rows, shows a toast and steps the page number back.
				if (page == 1) {
					iv_error.setVisibility(View.VISIBLE);
					ll_top.setVisibility(View.GONE);
					lv_history.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					Utils.toast(mContext, "网络错误");
					// Stepping back means the next scroll to the bottom asks for the same page
					// again.
					page--;
				}
			}

			super.onPostExecute(result);
		}

	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final viewHolder holder;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_bid_history_item, null);

				holder.tv_bid_num = (TextView) convertView.findViewById(R.id.tv_bid_num);
				holder.tv_bid_time = (TextView) convertView.findViewById(R.id.tv_bid_time);
				holder.tv_bid_result = (TextView) convertView.findViewById(R.id.tv_bid_result);
				holder.tv_bid_type = (TextView) convertView.findViewById(R.id.tv_bid_type);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			final BidHistoryInfo historyInfo = datalist.get(position);

			// The status text sets sign and colour: "中标" shows a leading minus in orange, every
			// other status shows the bare number. E.g. moneyscore "50积分" with status "中标" shows
			// "-50" and the unit " 积分".
			if (historyInfo.bid_status_cn.equals("未中标")) {
				holder.tv_bid_num.setText(historyInfo.moneyscore.replace("元", "").replace("积分", ""));
				holder.tv_bid_num.setTextColor(getResources().getColor(R.color.add_score));
			} else if (historyInfo.bid_status_cn.equals("中标")) {
				holder.tv_bid_num.setText("-" + historyInfo.moneyscore.replace("元", "").replace("积分", ""));
				holder.tv_bid_num.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.tv_bid_num.setText(historyInfo.moneyscore.replace("元", "").replace("积分", ""));
				holder.tv_bid_num.setTextColor(getResources().getColor(R.color.add_score));
			}

			// The unit label is set only when moneyscore carries one of the two suffixes.
			if (historyInfo.moneyscore.contains("元")) {
				holder.tv_bid_type.setText(" 元");
			} else if (historyInfo.moneyscore.contains("积分")) {
				holder.tv_bid_type.setText(" 积分");
			}

			holder.tv_bid_time.setText(historyInfo.create_time);
			holder.tv_bid_result.setText(historyInfo.bid_status_cn);
			return convertView;
		}

		class viewHolder {
			public TextView tv_bid_num, tv_bid_time, tv_bid_result,tv_bid_type;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows are display-only and cannot be clicked.
			return false;
		}
	}

	int lastItem;
	/**
	 * Set by onScroll when the bottom is reached and cleared once a next page is requested.
	 */
	Boolean isLastRow = false;
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is fetched only after scrolling stops while the last row is visible.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// adapter exists here, because isLastRow needs totalItemCount > 0, which only
				// happens after a successful load has attached it.
				if (adapter.getCount() < count) {
					page++;
					new GetHistoryAsy().execute();
					// Reset so that no further page is requested until onScroll sees the bottom
					// again.
					isLastRow = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
			// E.g. first 5, visible 6 and total 11 (footer included) gives 5 + 6 == 11, so the
			// last row is on screen.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			}
		}
	};
}
