/*
 * Shows the agent's orders page by page, filtered by trade status, and fetches each page from the
 * server in a background task. The radio group, the error panel, the "load more" footer and
 * onResume each start an AsyncTaskForOrder with the current trade_status. The task copies
 * currentPage_order into currentPage, requests that page, and after a non-empty success increments
 * currentPage_order. When currentPage is 1, the result replaces the list and failures fill the
 * screen; on later pages rows are appended and failures show a toast. Tapping a row opens a detail
 * screen for that order.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.MyOrder;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.NewPullToRefreshListView;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderListActivity extends BaseActivity {
	/**
	 * Inflated once in initView and added or removed as the list footer; the item click handler
	 * recognises it by identity.
	 */
	private View footmore;// 只初始化一次，全局使用
	/**
	 * Page number of the request in flight, or of the last one loaded; doInBackground sets it from
	 * currentPage_order.
	 */
	private int currentPage = 1;// 订单列表加载更多功能中的：当前页面
	/**
	 * Reset to 1 whenever a fresh list is wanted, and incremented only after a successful load
	 * with a non-zero total.
	 */
	private int currentPage_order = 1;// 下一次要加载的页码
	/**
	 * Total order count reported by the server in allcount; compared against PAGE_SIZE *
	 * currentPage to decide whether the footer stays.
	 */
	private int count = 0;// 数据的总量
	/**
	 * Sent as tradestatus: "-1" all, "1" successful, "0" awaiting payment, "2" cancelled, as set
	 * by the radio group.
	 */
	private String trade_status = "-1";// 交易状态
	/**
	 * Read from the launching intent; 1 opens on the awaiting-payment tab, and 0 (the default when
	 * absent) opens on the full list.
	 */
	private int have_cancel_order;// 是否有取消的订单
	private ArrayList<MyOrder> list_order;// 订单列表的结果集
	private MyOrderListAdapter mAdapter;// 订单列表的适配器
	private RadioGroup rg_my_order_list;
	private RadioButton rb_all_list, rb_trade_success, rb_wait_pay, rb_trade_cancel;
	private NewPullToRefreshListView lv_my_order;
	private TextView tv_more, tv_my_order_nodata;
	private ProgressBar pb_loading;
	private Dialog mDialog;
	private LinearLayout ll_error;
	/**
	 * Kept so that a footer tap is ignored while the previous load-more task has not finished.
	 */
	private AsyncTaskForOrder moreTask;// 加载更多的任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_order_list);
		setTitle("我的订单");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的订单页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate starts no load, so this is the first fetch, and it also refreshes from page 1
		// whenever the screen comes back.
		currentPage = 1;
		currentPage_order = 1;
		new AsyncTaskForOrder(trade_status).execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog shown by a pending task from outliving its window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 
	 * 绑定监听器
	 */
	private void registerListener() {
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the current status and page counters as they stand.
				new AsyncTaskForOrder(trade_status).execute();
			}
		});
		// 列表底部的“加载更多”布局
		lv_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the footer row starts a load-more task, and only when none is running or
				// the last one has finished.
				if (footmore.equals(view)
						&& (moreTask == null || moreTask.getStatus() == AsyncTask.Status.FINISHED)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					moreTask = new AsyncTaskForOrder(trade_status);
					moreTask.execute();
				}
			}
		});
		rg_my_order_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab resets both counters before loading, so the new result replaces the
				// list instead of being appended.
				switch (checkedId) {
				case R.id.rb_all_list:
					trade_status = "-1";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();

					break;
				case R.id.rb_trade_success:
					trade_status = "1";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();

					break;
				case R.id.rb_wait_pay:
					trade_status = "0";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();

					break;
				case R.id.rb_trade_cancel:
					trade_status = "2";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();

					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// initData runs before registerListener, so these setChecked calls trigger no load;
		// onResume performs it. Any value other than 0 or 1 leaves the tabs unchanged and
		// trade_status at "-1".
		have_cancel_order = getIntent().getIntExtra("have_cancel_order", 0);
		if (have_cancel_order == 1) {
			rb_wait_pay.setChecked(true);
			trade_status = "0";
		} else if (have_cancel_order == 0) {
			rb_all_list.setChecked(true);
			trade_status = "-1";
		}
		list_order = new ArrayList<MyOrder>();
		mAdapter = new MyOrderListAdapter(list_order);
		lv_my_order.setAdapter(mAdapter);
		lv_my_order.setDivider(new ColorDrawable(Color.parseColor("#d2d2d2")));
		lv_my_order.setDividerHeight(1);

	}

	private void initView() {
		rg_my_order_list = (RadioGroup) findViewById(R.id.rg_my_order_list);
		rb_all_list = (RadioButton) findViewById(R.id.rb_all_list);
		rb_trade_success = (RadioButton) findViewById(R.id.rb_trade_success);
		rb_wait_pay = (RadioButton) findViewById(R.id.rb_wait_pay);
		rb_trade_cancel = (RadioButton) findViewById(R.id.rb_trade_cancel);
		lv_my_order = (NewPullToRefreshListView) findViewById(R.id.lv_my_order);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_my_order_nodata = (TextView) findViewById(R.id.tv_my_order_nodata);
		// Inflated with no parent, so the footer exists independently and can be added and removed
		// repeatedly.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
	}

	/**
	 * One request per instance, bound to the status it was given; the page comes from the
	 * activity's shared counters.
	 */
	public class AsyncTaskForOrder extends AsyncTask<String, Void, QueryResult2<MyOrder>> {
		private String status;

		public AsyncTaskForOrder(String trade_status) {
			status = trade_status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_my_order_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			// onPreExecute reads currentPage before doInBackground updates it, so the blocking
			// dialog depends on the value the caller left there.
			if (currentPage == 1 && !isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !isFinishing())
				mDialog.dismiss();
			if (currentPage == 1) {
				ll_error.setVisibility(View.VISIBLE);
				tv_my_order_nodata.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryResult2<MyOrder> doInBackground(String... params) {
			QueryResult2<MyOrder> list_order_detail = null;
			// Chooses the page to fetch; the new value is also read later by onPostExecute to
			// decide between replacing and appending.
			currentPage = currentPage_order;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetTradelistNew");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("pageSize", "20");
				map.put("pageIndex", currentPage + "");
				map.put("tradestatus", status);
				// Any exception is swallowed and the task returns null, which onPostExecute treats
				// as a load failure.
				list_order_detail = AgentApi.getQueryResult2ByPullXml(map, "coincentertrade", MyOrder.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list_order_detail;
		}

		@Override
		protected void onPostExecute(QueryResult2<MyOrder> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
					tv_my_order_nodata.setVisibility(View.GONE);
				}
				return;
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// Only a result code of "1" counts as success; other non-null results are handled
				// like an empty list.
				if (result != null && "1".equals(result.result)) {
					count = Integer.valueOf(result.allcount);
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.GONE);
						lv_my_order.setVisibility(View.VISIBLE);
						// A short page means no more data and removes the footer. If PAGE_SIZE is
						// 20 and count is 45: page 1 is full and 45 > 20, so the footer is added;
						// page 2 is full and 45 > 40, so it stays; page 3 returns 5 rows and it is
						// removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_my_order.getFooterViewsCount() > 0) {
								lv_my_order.removeFooterView(footmore);
							}
						} else {
							if (lv_my_order.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE
									* currentPage) {
								lv_my_order.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
								lv_my_order.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 replaces the contents in place, because the adapter holds this
						// same list object.
						if (currentPage == 1) {
							list_order.clear();
							list_order.addAll(result.getList());
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							list_order.addAll(result.getList());
						}
						mAdapter.setData(list_order);
						lv_my_order.onRefreshComplete();
						// Advances the next page only when rows were accepted, so a failed
						// load-more retries the same page.
						currentPage_order++;
					} else if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.VISIBLE);
						tv_my_order_nodata.setText("您暂时没有订单记录哦！！");
						lv_my_order.setVisibility(View.GONE);
					}
				} else if (result == null) {
					// 返回值为null，加载失败
					if (currentPage == 1) {
						lv_my_order.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(mContext, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}

				} else {
					// Non-success codes on later pages change nothing on screen.
					if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.VISIBLE);
						tv_my_order_nodata.setText("您暂时没有积分记录哦！！");
						lv_my_order.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	// 适配器开始
	class MyOrderListAdapter extends BaseAdapter {

		/**
		 * Shares the activity's list_order, so appending there followed by setData is enough to
		 * refresh the rows.
		 */
		private List<MyOrder> mMyOrderList;

		public MyOrderListAdapter(List<MyOrder> list) {
			this.mMyOrderList = list;
		}

		/**
		 * Swaps the backing list, then notifies both changed and invalidated so the list view
		 * redraws every visible row.
		 */
		public void setData(List<MyOrder> list) {
			mMyOrderList = list;
			notifyDataSetChanged();
			this.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return mMyOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyOrder myOrder = mMyOrderList.get(position);
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag instead of calling findViewById
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, null);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_createordertime = (TextView) convertView.findViewById(R.id.tv_creteordertime);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(myOrder.servicetype);
			holder.tv_createordertime.setText(myOrder.createtime);
			// Maps four server status strings to a label, background and colour; a timed-out trade
			// is shown the same as a cancelled one.
			if (myOrder.status.equals("交易已成功")) {
				holder.tv_status.setText("交易成功");
				holder.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape);
				holder.tv_status.setTextColor(Color.parseColor("#61cd70"));
			} else if (myOrder.status.equals("用户已申请")) {
				holder.tv_status.setText("等待付款");
				holder.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_wait);
				holder.tv_status.setTextColor(Color.parseColor("#ff8b23"));
			} else if (myOrder.status.equals("交易已取消")) {
				holder.tv_status.setText("交易取消");
				holder.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_cancel);
				holder.tv_status.setTextColor(Color.parseColor("#9e9e9e"));
			} else if (myOrder.status.equals("交易超时")) {
				holder.tv_status.setText("交易取消");
				holder.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_cancel);
				holder.tv_status.setTextColor(Color.parseColor("#9e9e9e"));
			}

			holder.tv_amount.setText(myOrder.tradeamount);
			// A new listener is bound on every getView call, capturing this position's order, so
			// recycled rows open the order they currently show.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-交易记录页", "点击", "查看详情");
					Intent intent = new Intent(MyOrderListActivity.this, MyOrderListDetailActivity.class);
					// The whole MyOrder travels as an extra under the key "tradeno", so MyOrder
					// must be Serializable or Parcelable for this call to compile.
					intent.putExtra("tradeno", myOrder);
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the four text views of one row, attached to the row view as its tag.
	 */
	public class ViewHolder {
		TextView tv_type, tv_createordertime, tv_status, tv_amount;
	}
	// 适配器结束
}
