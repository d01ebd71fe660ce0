/*
 * Shows a paged list of the signed-in agent's cash account records, fetched from the agent API
 * twenty at a time. onCreate wires the views, creates one shared list that the adapter displays,
 * and starts the first AsyncTaskForMoney. Later pages load when the user taps the footer view, and
 * tapping the error layout retries. The task's callbacks switch between a loading dialog, the
 * list, a no-data message and an error layout, append results to the shared list, and advance
 * currentPage only after a successful, non-empty page. The "money" flag in forFootmore stops a
 * second footer tap from starting another load while one is running.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.AccountIODTO;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现金明细
 */
public class MyWallet_PaymentDetailsActivity extends BaseActivity {
	/**
	 * This is the single list instance the adapter reads and the task fills, so it is cleared or
	 * appended to in place rather than replaced.
	 */
	private List<AccountIODTO> listCash;
	private TextView tv_more;
	/**
	 * Holds the total record count the server reports; if that field fails to parse, the previous
	 * value is kept.
	 */
	private int count = 0;
	private TextView tv_nodata;
	private LinearLayout ll_error, ll_newhouse;
	private NewPullToRefreshListView lv_cash;
	private ProgressBar pb_loading;
	private MoneyRecordsAdapter adapterCash;
	private View v_bottom_line;

	/**
	 * Holds the next page to request. It starts at 1 and is incremented only after a successful
	 * non-empty page, so a failed page is requested again on retry.
	 */
	private int currentPage = 1;
	/**
	 * Footer row used as the "tap to load more" control. It is attached and detached from lv_cash
	 * as the paging position changes.
	 */
	private View footmore;
	private Map<String, List<AccountIODTO>> records;
	// 标记
	private Map<String, Boolean> forFootmore;
	/**
	 * Blocking progress dialog, shown only while the first page loads.
	 */
	private Dialog dialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible progress dialog so it does not outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.mywallet_paymentdetails);
		// The views must be looked up before initData and registerListener use them, and the first
		// fetch must start only after the adapter is attached.
		initView();
		initData();
		registerListener();
		new AsyncTaskForMoney().execute();

		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-交易记录-现金明细列表页");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void initView() {
		setTitle("房币明细");
		ll_newhouse = (LinearLayout) findViewById(R.id.ll_newhouse);
		lv_cash = (NewPullToRefreshListView) findViewById(R.id.lv_cash);
		v_bottom_line = findViewById(R.id.v_bottom_line);
		ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
	}

	public void initData() {
		tv_more.setText("点击加载");
		listCash = new ArrayList<AccountIODTO>();
		records = new HashMap<String, List<AccountIODTO>>();
		records.put("money", listCash);

		forFootmore = new HashMap<String, Boolean>();
		forFootmore.put("money", false);

		adapterCash = new MoneyRecordsAdapter(listCash);
		lv_cash.setAdapter(adapterCash);

		// The entry row is hidden for small-city users. For everyone else it is shown only when
		// the registration date falls before a fixed cutoff, so an empty or unparsable registdate
		// also hides it.
		if ("1".equals(mApp.getUserInfo().issmallcity)) {
			ll_newhouse.setVisibility(View.GONE);
		} else {
			if (compare_date(mApp.getUserInfo().registdate, "2015-01-01 00:00:00")) {
				ll_newhouse.setVisibility(View.VISIBLE);
			} else {
				ll_newhouse.setVisibility(View.GONE);
			}
		}
	}

	public void registerListener() {
		lv_cash.setOnItemClickListener(listener);
		ll_error.setOnClickListener(onClickListener);
		ll_newhouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "A-列表-支付-交易记录-现金明细页", "点击", "卖新房钱包结余");
				Intent intent = new Intent(MyWallet_PaymentDetailsActivity.this,
						CashHistoryDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 比较时间大小，DATE1 早于 DATE2 时返回 true
	 */
	private boolean compare_date(String DATE1, String DATE2) {
		// Stays false for an empty DATE1 or on any parse error, so callers treat bad input as "not
		// earlier".
		boolean islast = false;
		if (!StringUtils.isNullOrEmpty(DATE1)) {
			// Turns a 'T'-separated date-time into the space-separated form the pattern expects;
			// without this, parse throws and the result stays false.
			if (DATE1.contains("T")) {
				DATE1 = DATE1.replace("T", " ");
			}
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date dt1 = df.parse(DATE1);
				Date dt2 = df.parse(DATE2);
				// The comparison is strict, so equal timestamps return false.
				if (dt1.getTime() < dt2.getTime()) {
					islast = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return islast;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_ll_error:
				// Retries with currentPage unchanged, so a failed first page is requested again.
				new AsyncTaskForMoney().execute();
				break;

			default:
				break;
			}
		}
	};

	class ViewHolder {
		ImageView img_records;
		TextView tv_bao, tv_in_money, tv_time, tv_state, tv_money;
	}

	public class MoneyRecordsAdapter extends BaseAdapter {
		private List<AccountIODTO> list;

		public MoneyRecordsAdapter(List<AccountIODTO> lst) {
			list = lst;
		}

		/**
		 * Swaps in the given list and forces the list view to rebuild its rows.
		 */
		public void setData(List<AccountIODTO> lst) {
			list = lst;
			this.notifyDataSetInvalidated();
			this.notifyDataSetChanged();
		}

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

		/**
		 * Reuses a recycled row through its ViewHolder tag, so findViewById runs only when a row
		 * is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountIODTO accountIODTO = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.records_item, null);
				holder.img_records = (ImageView) convertView
						.findViewById(R.id.img_records);
				holder.tv_bao = (TextView) convertView.findViewById(R.id.tv_bao);
				holder.tv_in_money = (TextView) convertView
						.findViewById(R.id.tv_in_money);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_in_money.setText(accountIODTO.describename);
			// Only direction "1" gets a "+" prefix; every other amount is shown exactly as the
			// server sent it.
			if ("1".equals(accountIODTO.direction)) {
				holder.tv_money.setText("+" + accountIODTO.amount);
			} else {
				holder.tv_money.setText(accountIODTO.amount);
			}
			holder.tv_time.setText(accountIODTO.tradetime);
			holder.tv_bao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.tv_bao.setTextColor(getResources().getColor(R.color.gray_888));
			holder.tv_bao.setText("我的现金");

			holder.tv_state.setVisibility(View.GONE);
			holder.img_records.setImageResource(R.drawable.bao);
			return convertView;
		}

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Acts only on the footer row, and only when no footer-triggered load is in progress.
			// Setting the flag first makes repeated taps start just one task.
			if (footmore.equals(view) && !forFootmore.get("money")) {
				forFootmore.put("money", true);
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new AsyncTaskForMoney().execute();
			}
		}
	};

	public class AsyncTaskForMoney extends
			AsyncTask<Void, Void, QueryResult2<AccountIODTO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides every state view up front; onPostExecute or onCancelled decides which one to
			// show again.
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			lv_cash.setVisibility(View.GONE);
			v_bottom_line.setVisibility(View.GONE);

			// The first page blocks the screen with a dialog. Later pages keep the existing list
			// visible and show progress only in the footer.
			if (currentPage == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			} else {
				lv_cash.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the loading flag so the footer can be tapped again after a cancelled load.
			forFootmore.put("money", false);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (currentPage == 1) {
				ll_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				v_bottom_line.setVisibility(View.GONE);
				lv_cash.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryResult2<AccountIODTO> doInBackground(Void... params) {
			QueryResult2<AccountIODTO> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "AccountIOList");
				map.put("ioType", "1");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// The page size is sent as a fixed string, while the footer logic compares against
				// AgentConstants.PAGE_SIZE.
				map.put("pagesize", "20");
				map.put("pageindex", "" + currentPage);
				result = AgentApi.getQueryResult2ByPullXml(map, "accountiodto",
						AccountIODTO.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<AccountIODTO> result) {
			super.onPostExecute(result);
			// Releases the footer guard before any branch runs, so every outcome allows another
			// tap.
			forFootmore.put("money", false);
			if (isCancelled()) {
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
					v_bottom_line.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					lv_cash.setVisibility(View.GONE);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The server marks success with result "1". A null result means the request itself
				// failed, and any other value is handled like an empty page.
				if (result != null && "1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
					}
					if (count > 0) {// 是否有数据
						ll_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						v_bottom_line.setVisibility(View.VISIBLE);
						lv_cash.setVisibility(View.VISIBLE);

						// A short page means the last page was reached. Otherwise the footer stays
						// only while the total count exceeds the rows loaded so far. For example,
						// with PAGE_SIZE 20 and count 45, pages 1 and 2 keep the footer (20 < 45,
						// 40 < 45), and page 3 returns 5 rows and removes it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_cash.getFooterViewsCount() > 0)
								lv_cash.removeFooterView(footmore);
						} else {
							if (lv_cash.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * currentPage) {
								lv_cash.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
								lv_cash.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 replaces the list contents, so a retried first load does not
						// duplicate rows. Later pages append.
						if (currentPage == 1) {
							listCash.clear();
							listCash.addAll(result.getList());
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							listCash.addAll(result.getList());
						}
						adapterCash.setData(listCash);
						lv_cash.onRefreshComplete();
						// Advances only here, after rows were added, so an empty or failed page
						// does not skip ahead.
						currentPage++;
					} else {// 如果没有数据，显示无数据视图
						// An empty result on a later page changes nothing visible; only the first
						// page shows the no-data message.
						if (currentPage == 1) {
							ll_error.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							v_bottom_line.setVisibility(View.GONE);
							tv_nodata.setText("您暂时没有现金交易记录");
							lv_cash.setVisibility(View.GONE);
						}
					}
					records.put("money", listCash);
				} else if (result == null) {
					// A failed first page shows the tappable error layout. A failed later page
					// keeps the loaded rows, shows a toast and resets the footer so the user can
					// tap it again.
					if (currentPage == 1) {
						lv_cash.setVisibility(View.GONE);
						v_bottom_line.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(mContext, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
				} else {
					if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						v_bottom_line.setVisibility(View.GONE);
						tv_nodata.setText("您暂时没有现金交易记录");
						lv_cash.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
