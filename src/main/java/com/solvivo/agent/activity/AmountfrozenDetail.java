/*
 * Shows a paged list of the logged-in agent's frozen-fund records. initData creates listDetails,
 * hands it to the adapter and starts the first fetch. A footer tap loads the next page, and a tap
 * on the error panel restarts from page 1. Each fetch sends the agent id, city, verify code and
 * currentPage. onPostExecute then shows one of three views: the list, the no-data panel or the
 * error panel. It chooses from whether a result came back, whether its result code is "1" and
 * whether allcount is above zero. currentPage advances only after a successful non-empty page.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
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
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.FreezeCash;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 冻结资金明细
 */
public class AmountfrozenDetail extends BaseActivity {

	private NewPullToRefreshListView detailslist;
	private List<FreezeCash> listDetails;
	private LinearLayout ll_error, ll_nodata;

	private Dialog proDialog;
	private View footmore;
	private TextView tv_more;
	/**
	 * Next page to request: raised after every successful non-empty page and reset to 1 by the
	 * error-panel retry.
	 */
	private int currentPage = 1;
	private ProgressBar pb_loading;
	FrozenDetailAdapter frozenDetailAdapter;
	/**
	 * Latest load-more task. Footer taps are ignored until it reaches FINISHED, so the same page
	 * is not requested twice in parallel.
	 */
	private getFreezeCashListAsyc moreTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-我的钱-冻结资金明细列表页");
		setView(R.layout.amountfrozendetail);
		setTitle("冻结资金明细");
		initView();
		registerLister();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error_frozen);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata_frozen);

		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);

		detailslist = (NewPullToRefreshListView) findViewById(R.id.detailslist);
	}

	private void initData() {
		// 初始化
		listDetails = new ArrayList<FreezeCash>();

		// The adapter holds this same listDetails object, which onPostExecute clears and appends
		// to in place.
		frozenDetailAdapter = new FrozenDetailAdapter(listDetails);
		detailslist.setAdapter(frozenDetailAdapter);
		getFreezeCashListAsyc mfreezeCashListAsyc = new getFreezeCashListAsyc();
		mfreezeCashListAsyc.execute();
	}

	private void registerLister() {
		ll_error.setOnClickListener(this);
		detailslist.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Only the footer row reacts to taps. Its progress bar and text stand in for the
			// dialog, which page 1 alone shows.
			if (footmore.equals(arg1)) {
				if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				getFreezeCashListAsyc mfreezeCashListAsyc = new getFreezeCashListAsyc();
				moreTask = mfreezeCashListAsyc;
				mfreezeCashListAsyc.execute();
			}

		}
	};

	public int dip2px(float dipValue) {
		// Multiplies by screen density and adds 0.5 so the int cast rounds to nearest. For
		// example, 8dp at density 1.5 gives 12.5, which becomes 12.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 网络加载失败的处理事件
		case R.id.ll_error_frozen:
			// Restarting at page 1 makes onPostExecute replace the whole list rather than append.
			currentPage = 1;
			getFreezeCashListAsyc mfreezeCashListAsyc = new getFreezeCashListAsyc();
			mfreezeCashListAsyc.execute();
			break;
		default:
			break;
		}
	}

	public class FrozenDetailAdapter extends BaseAdapter {
		private List<FreezeCash> list;

		public FrozenDetailAdapter(List<FreezeCash> list) {
			this.list = list;
		}

		public void setData(List<FreezeCash> list) {
			// Replaces the reference and refreshes the views. initData passed listDetails itself,
			// so here the same object comes back.
			this.list = list;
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

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final FreezeCash freezeCash = list.get(position);
			ViewHolder holder = null;
			// Row views are recycled through the ViewHolder tag. Every field is set again on each
			// bind, so a reused row shows no leftover values.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.records_order_item, null);
				holder.img_records = (ImageView) view.findViewById(R.id.img_records);
				holder.tv_bao = (TextView) view.findViewById(R.id.tv_bao);
				holder.tv_in_money = (TextView) view.findViewById(R.id.tv_in_money);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_in_money.setText(freezeCash.detail);
			holder.tv_money.setText(freezeCash.amount);
			holder.tv_time.setText(freezeCash.createtime);
			holder.tv_bao.setText("冻结资金");
			holder.tv_bao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.tv_bao.setTextColor(getResources().getColor(R.color.gray_888));
			holder.tv_state.setVisibility(View.INVISIBLE);
			holder.img_records.setImageResource(R.drawable.freezecash_detail_icon);

			// Sets an 8dp top margin on the money text's existing layout params each time a row is
			// bound.
			LinearLayout.LayoutParams ll_Params = (LinearLayout.LayoutParams) holder.tv_money.getLayoutParams();
			ll_Params.topMargin = dip2px(8);
			holder.tv_money.setLayoutParams(ll_Params);
			holder.tv_money.setTextColor(getResources().getColor(R.color.black));
			return view;
		}
	}

	public class ViewHolder {
		ImageView img_records;
		TextView tv_bao;
		TextView tv_in_money;
		TextView tv_time;
		TextView tv_money;
		TextView tv_state;
	}

	private class getFreezeCashListAsyc extends AsyncTask<Void, Void, QueryResult2<FreezeCash>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ll_error.setVisibility(View.INVISIBLE);
			ll_nodata.setVisibility(View.INVISIBLE);

			// The blocking dialog appears only for page 1, and only while the activity is not
			// finishing.
			if (currentPage == 1 && !isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult2<FreezeCash> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetFreezeCashList");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Sends a fixed page size, while the footer logic below compares against
			// AgentConstants.PAGE_SIZE.
			map.put("pageSize", 20 + "");
			map.put("pageIndex", currentPage + "");
			QueryResult2<FreezeCash> queryResult = null;
			try {
				// Any exception leaves queryResult null, which onPostExecute shows as the error
				// panel.
				queryResult = AgentApi.getQueryResult2ByPullXml(map, "freezecash", FreezeCash.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<FreezeCash> result) {
			super.onPostExecute(result);

			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			if (result != null) {
				// Result code "1" counts as success. Any other code shows the error panel, the
				// same as a null result.
				if ("1".equals(result.result)) {
					int count = Integer.parseInt(result.allcount);

					if (count > 0) {
						// 隐藏
						ll_error.setVisibility(View.INVISIBLE);
						ll_nodata.setVisibility(View.GONE);
						detailslist.setVisibility(View.VISIBLE);
						// A page shorter than PAGE_SIZE is taken as the last, so the footer goes.
						// Otherwise the footer stays only while the total exceeds the rows loaded:
						// with PAGE_SIZE 20 and allcount 50, page 2 keeps it (50 > 40), and page 3
						// returns 10 rows and drops it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							// 本页条数少于每页条数，则不显示更多
							if (detailslist.getFooterViewsCount() > 0) {
								detailslist.removeFooterView(footmore);
							}
						} else {
							if (detailslist.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE * currentPage) {
								detailslist.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
								detailslist.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 clears and refills in place so the adapter's reference stays
						// valid, and later pages append.
						if (currentPage == 1) {
							listDetails.clear();
							listDetails.addAll(result.getList());
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							listDetails.addAll(result.getList());
						}
						frozenDetailAdapter.setData(listDetails);
						detailslist.onRefreshComplete();
						// The page advances only here, so a failed or empty load-more asks for the
						// same page next time.
						currentPage++;
					} else {
						// A zero total on a later page leaves the current list on screen. Only
						// page 1 switches to the no-data panel.
						if (currentPage == 1) {
							detailslist.setVisibility(View.GONE);
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Hides the list and shows the error panel, whose click handler restarts
					// loading from page 1.
					ll_nodata.setVisibility(View.GONE);
					detailslist.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			} else {
				ll_nodata.setVisibility(View.GONE);
				detailslist.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
