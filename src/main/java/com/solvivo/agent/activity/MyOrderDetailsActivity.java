/*
 * Shows the bill details of one order that the launching screen passes in the intent. onCreate
 * binds the views, then starts a background task that asks the server for trade details using the
 * order's contract code and the signed-in user's agent id, city and verify code. On a success
 * result the scroll view is revealed: the total and one line per non-zero payment come from the
 * server, and the remaining rows come from the order object. On any other outcome the screen shows
 * a toast and closes itself after two seconds. mOrder is set before the task runs and is read both
 * by the request and by the display step.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.MyOrder;
import com.solvivo.agent.entity.Order;
import com.solvivo.agent.entity.OrderDetail;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */
public class MyOrderDetailsActivity extends BaseActivity {
	/**
	 * Holds every detail row; it is hidden while loading and shown only when the server reports
	 * success.
	 */
	private ScrollView sv;
	private TextView tv_trade_amount;// 交易金额
	private TextView tv_product_name;
	private TextView tv_createtime;
	private TextView tv_invalidtime;
	private TextView tv_contractcode;
	/**
	 * Made visible only when the server answers with a non-success result.
	 */
	private TextView tv_nodata;// 暂无数据
	private TextView tv_product_details;
	private TextView tv_tradetime;
	private TextView tv_state;
	private LinearLayout ll_contractcode;
	private LinearLayout ll_product_name;
	private LinearLayout ll_product_details;
	private LinearLayout ll_createtime;
	private LinearLayout ll_invalidtime;
	private LinearLayout ll_state;
	/**
	 * Receives one generated TextView for each payment line with a non-zero amount.
	 */
	private LinearLayout ll_red_total;
	private ListView lv_red;
	/**
	 * Loading dialog for the task; while it is showing, dismissing it cancels the task.
	 */
	private Dialog mProcessDialog;
	/**
	 * The order from the intent; it supplies the contract code for the request and the fields
	 * shown after loading.
	 */
	private MyOrder mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.trade_details_layout);
		setTitle("账单详情");
		initView();
		// initView must run first, because the task's onPreExecute hides views that initView looks
		// up.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-订单详情页");
	}

	// 初始化控件
	private void initView() {
		sv = (ScrollView) findViewById(R.id.sv_tradedetail);
		ll_contractcode = (LinearLayout) findViewById(R.id.ll_contractcode);
		tv_trade_amount = (TextView) findViewById(R.id.tv_trade_amount);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_invalidtime = (TextView) findViewById(R.id.tv_invalidtime);
		tv_contractcode = (TextView) findViewById(R.id.tv_contractcode);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_product_name = (LinearLayout) findViewById(R.id.ll_product_name);
		ll_product_details = (LinearLayout) findViewById(R.id.ll_product_details);
		tv_product_details = (TextView) findViewById(R.id.tv_product_details);
		ll_createtime = (LinearLayout) findViewById(R.id.ll_createtime);
		tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);
		ll_invalidtime = (LinearLayout) findViewById(R.id.ll_invalidtime);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		tv_state = (TextView) findViewById(R.id.tv_state);
		ll_red_total = (LinearLayout) findViewById(R.id.ll_red_total);
	}

	// 设置数据
	public void setText(Order order) {
		// Fills the rows straight from an Order; the contract row is hidden when the code is null
		// or empty.
		tv_trade_amount.setText(order.price);
		tv_product_name.setText(order.productname);
		tv_createtime.setText(order.createtime);
		tv_invalidtime.setText(order.validdate);
		if (!StringUtils.isNullOrEmpty(order.contractcode)) {
			ll_contractcode.setVisibility(View.VISIBLE);
			tv_contractcode.setText(order.contractcode);
		} else {
			ll_contractcode.setVisibility(View.GONE);
		}
	}

	// 从后台获取数据
	private void initData() {
		// The "tradeno" extra carries the whole MyOrder object, not just a number.
		mOrder = (MyOrder) getIntent().getSerializableExtra("tradeno");
		new MyOrderDetailsAsyncTask().execute();
	}

	/**
	 * Runs on the UI thread after a success result. Only the total and the payment lines come from
	 * the result; the other rows are filled from mOrder.
	 */
	private void setTextPostAsy(QueryResult2<OrderDetail> result) {
		UtilsLog.i(" err ", result.toString());
		UtilsLog.i(" err ", "result.getList().size()" + result.getList().size());
		tv_trade_amount.setText(result.tradeamounttotal);
		List<OrderDetail> listReds = result.getList();
		for (final OrderDetail detail : listReds) {
			// Skips lines with no amount or a zero amount. For example, "0.00" parses to 0 and is
			// skipped, while "5" produces a line.
			if (StringUtils.isNullOrEmpty(detail.tradeamount) || Float.parseFloat(detail.tradeamount) == 0) {
				continue;
			}
			TextView tv = new TextView(mContext);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same dimension is used for the top and bottom margins, so generated lines are
			// evenly spaced.
			params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.trade_detail_margin), 0,
					getResources().getDimensionPixelSize(R.dimen.trade_detail_margin));
			tv.setLayoutParams(params);
			if (!StringUtils.isNullOrEmpty(detail.tradetype)) {
				// With a type of X and an amount of 5, the line reads 使用X:5元; without a type it
				// reads just 5元.
				tv.setText("使用" + detail.tradetype + ":" + detail.tradeamount + "元");
			} else {
				tv.setText(detail.tradeamount + "元");
			}
			ll_red_total.addView(tv);
		}
		if (!StringUtils.isNullOrEmpty(mOrder.servicetype)) {
			ll_product_name.setVisibility(View.VISIBLE);
			tv_product_name.setText(mOrder.servicetype);
		} else {
			ll_product_name.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(mOrder.econtractcode)) {
			ll_contractcode.setVisibility(View.VISIBLE);
			tv_contractcode.setText(mOrder.econtractcode);
		} else {
			ll_contractcode.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(mOrder.productdetail)) {
			ll_product_details.setVisibility(View.VISIBLE);
			tv_product_details.setText(mOrder.productdetail);
		} else {
			ll_product_details.setVisibility(View.GONE);
		}
		// The success status labels the time as trade time; any other status labels it as order
		// time. Both branches hide the invalid-time row.
		if ("交易已成功".equals(mOrder.status)) {
			if (!StringUtils.isNullOrEmpty(mOrder.createtime)) {
				ll_createtime.setVisibility(View.VISIBLE);
				tv_tradetime.setText("交易时间：");
				tv_createtime.setText(mOrder.createtime);
			} else {
				ll_createtime.setVisibility(View.GONE);
			}
			ll_invalidtime.setVisibility(View.GONE);
		} else {
			if (!StringUtils.isNullOrEmpty(mOrder.createtime)) {
				ll_createtime.setVisibility(View.VISIBLE);
				tv_tradetime.setText("下单时间：");
				tv_createtime.setText(mOrder.createtime);
			} else {
				ll_createtime.setVisibility(View.GONE);
			}
			ll_invalidtime.setVisibility(View.GONE);
		}
		tv_state.setText(mOrder.status);
	}

	private class MyOrderDetailsAsyncTask extends AsyncTask<String, Void, QueryResult2<OrderDetail>> {

		@Override
		protected QueryResult2<OrderDetail> doInBackground(String... params) {
			// Stays null if building the request or parsing throws, and onPostExecute treats null
			// as a network failure.
			QueryResult2<OrderDetail> result = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetTradeDetails");
				map.put("eContractCode", mOrder.econtractcode);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("pageIndex", "1");
				map.put("pageSize", "0");// 不分页
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResult2ByPullXml(map, "tradedetail", OrderDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is not finishing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog, for example with the back key, cancels the task; onCancelled
			// then closes the screen.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyOrderDetailsAsyncTask.this.cancel(true);
				}
			});
			// Both the content and the no-data view stay hidden until the outcome is known.
			tv_nodata.setVisibility(View.GONE);
			sv.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(QueryResult2<OrderDetail> result) {
			super.onPostExecute(result);

			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					// The listener is cleared first, so this dismissal does not cancel a task that
					// is already completing.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// Once the task is cancelled or the activity is closing, no views are touched.
			if (isCancelled() || isFinishing()) {
				return;
			}

			if (result != null) {
				// Only "1" counts as success; any other code shows the server's message.
				if ("1".equals(result.result)) {
					sv.setVisibility(View.VISIBLE);
					setTextPostAsy(result);
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message, 2000);
					// Closing is delayed 2000 ms to match the toast length, so the message can be
					// read.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
			} else {
				// Reached when doInBackground returned null after an exception.
				Utils.toast(mContext, "网络连接异常！重连试试！", 2000);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the listener before dismissing, like onPostExecute. The screen then closes
			// because loading was abandoned.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			finish();
		}
	}
}
