/*
 * Shows the details of one bill. initData reads the trade type, id and contract code from the
 * launching intent and starts a background request. The results fill a scroll view. initView must
 * run before initData, because onPreExecute and onPostExecute use the bound views at once. While
 * the request runs, a progress dialog is shown, and dismissing it cancels the task, which closes
 * the screen. If the server does not return "1", or the response is null, a toast is shown and the
 * screen finishes two seconds later.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Order;
import com.solvivo.agentcloud.entity.PaymentDetailDTO;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.List;

/**
 * 账单详情页
 */
public class TradeDetailsActivity extends BaseActivity {
	private ScrollView sv;
	private LinearLayout ll_contractcode, ll_product_name, ll_product_details, ll_createtime, ll_invalidtime, ll_state,
			ll_red_total;
	private TextView tv_trade_amount, tv_product_name, tv_product_details, tv_createtime, tv_invalidtime,
			tv_contractcode, tv_state, tv_nodata, tv_tradetime;
	private ListView lv_red;
	private Dialog mProcessDialog;
	/**
	 * Taken from the intent extras "ioType", "Id" and "EContractCode", and sent unchanged as
	 * request parameters of the same names.
	 */
	private String ioType, mId, mEContractCode;
	/**
	 * Status text from the last successful load; it stays null until setTextPostAsy runs, so on
	 * the first onResume normally only the order-detail page view is reported.
	 */
	private String statuss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.trade_details_layout);
		setTitle("账单详情");
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("交易成功".equals(statuss)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-账单详情页");
		}
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-订单详情页");
	}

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
	/**
	 * Fills the header rows from an Order; the contract-code row is shown only when contractcode
	 * is non-empty and hidden otherwise.
	 */
	public void setText(Order o){
		tv_trade_amount.setText(o.price);
		tv_product_name.setText(o.productname);
		tv_createtime.setText(o.createtime);
		tv_invalidtime.setText(o.validdate);
		if(!StringUtils.isNullOrEmpty(o.contractcode)){
			ll_contractcode.setVisibility(View.VISIBLE);
			tv_contractcode.setText(o.contractcode);
		}else{
			ll_contractcode.setVisibility(View.GONE);
		}
	}
	private void initData() {
		Intent intent = getIntent();
		ioType = intent.getStringExtra("ioType");
		mId = intent.getStringExtra("Id");
		mEContractCode = intent.getStringExtra("EContractCode");
		// Started only after the extras are read, because doInBackground puts those fields into
		// the request.
		new TradeDetailsAsyncTask().execute();
	}

	private class TradeDetailsAsyncTask extends AsyncTask<String, Void, QueryResult<PaymentDetailDTO>> {
		@Override
		protected QueryResult<PaymentDetailDTO> doInBackground(String... params) {
			// Stays null if building the request, the call or the XML parsing throws;
			// onPostExecute treats null as a network failure.
			QueryResult<PaymentDetailDTO> reuslts = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetTradeDetail");
				map.put("ioType", ioType);
				map.put("Id", mId);
				map.put("EContractCode", mEContractCode);
				// The agent id, city and verify code come from the logged-in user info, so
				// getUserInfo must be non-null here.
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				reuslts = AgentApi.getQueryResultByPullXml(map, "paymentdetaildto", PaymentDetailDTO.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reuslts;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is not finishing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog, for example with the back key, cancels the task, which leads
			// to onCancelled and finish().
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					TradeDetailsAsyncTask.this.cancel(true);
				}
			});
			// Both the content and the no-data text stay hidden until a result arrives.
			tv_nodata.setVisibility(View.GONE);
			sv.setVisibility(View.GONE);
		}

		protected void onPostExecute(QueryResult<PaymentDetailDTO> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					// The listener is removed before dismissing, so closing the dialog here does
					// not cancel a task that has already finished.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}

			// No views are touched if the task was cancelled or the activity is closing.
			if (!isCancelled() && !isFinishing()) {
				if (null != result) {
					// Only the result code "1" counts as success; any other code shows the
					// server's message and leaves the no-data text visible.
					if ("1".equals(result.result)) {
						sv.setVisibility(View.VISIBLE);
						setTextPostAsy(result);
					} else {
						tv_nodata.setVisibility(View.VISIBLE);
						Utils.toast(mContext, result.message, 2000);
						// The 2000 ms delay matches the toast length, so the message is visible
						// before the screen closes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 2000);
					}
				} else {
					Utils.toast(mContext, "网络连接异常！重连试试！", 2000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The same guarded dismiss as in onPostExecute, with the listener cleared so it does
			// not call cancel again.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// A cancelled load always closes the screen, whether the dialog was dismissed or not.
			finish();
		}
	}

	private void setTextPostAsy(QueryResult<PaymentDetailDTO> result) {
		UtilsLog.i(" err ", result.toString());
		UtilsLog.i(" err ", "result.getList().size()" + result.getList().size());
		String tradeamount = result.tradeamount;
		// tradeamount must be a numeric string; it is reformatted to two decimals, for example
		// "12.5" becomes "12.50".
		float aFloat = Float.valueOf(tradeamount);
		String s = String.format("%.2f", Float.valueOf(aFloat));
		tv_trade_amount.setText(s);
		List<PaymentDetailDTO> listReds = result.getList();
		TextView tv = null;
		// Adds one line to ll_red_total for each payment whose amount is non-empty and non-zero;
		// "0.00" is skipped because it parses to 0. An entry with type T and amount "5" shows
		// "使用T:5元", and one with no type shows "5元".
		for (PaymentDetailDTO pd : listReds) {
			if (StringUtils.isNullOrEmpty(pd.paymentamount) || Float.parseFloat(pd.paymentamount) == 0) {
				continue;
			}
			tv = new TextView(mContext);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The top and bottom margins both use the trade_detail_margin dimension.
			params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.trade_detail_margin), 0, getResources()
					.getDimensionPixelSize(R.dimen.trade_detail_margin));
			tv.setLayoutParams(params);
			if (!StringUtils.isNullOrEmpty(pd.paymenttype)) {
				tv.setText("使用" + pd.paymenttype + ":" + pd.paymentamount + "元");
			} else {
				tv.setText(pd.paymentamount + "元");
			}
			ll_red_total.addView(tv);
		}

		// Each optional row is shown only when its field is non-empty and hidden otherwise.
		if (!StringUtils.isNullOrEmpty(result.productname)) {
			ll_product_name.setVisibility(View.VISIBLE);
			tv_product_name.setText(result.productname);
		} else {
			ll_product_name.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(result.econtractcode)) {
			ll_contractcode.setVisibility(View.VISIBLE);
			tv_contractcode.setText(result.econtractcode);
		} else {
			ll_contractcode.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(result.productdetail)) {
			ll_product_details.setVisibility(View.VISIBLE);
			tv_product_details.setText(result.productdetail);
		} else {
			ll_product_details.setVisibility(View.GONE);
		}
		statuss = result.status;
		// For a successful trade, the time row is labelled as the trade time, and the validity row
		// appears when validtime is present. For any other status, the same row is labelled as the
		// order time, and the validity row is always hidden.
		if ("交易成功".equals(result.status)) {

			if (!StringUtils.isNullOrEmpty(result.tradetime)) {
				ll_createtime.setVisibility(View.VISIBLE);
				tv_tradetime.setText("交易时间：");
				tv_createtime.setText(result.tradetime);
			} else {
				ll_createtime.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.validtime)) {
				ll_invalidtime.setVisibility(View.VISIBLE);
				tv_invalidtime.setText(result.validtime);
			} else {
				ll_invalidtime.setVisibility(View.GONE);
			}

		} else {
			if (!StringUtils.isNullOrEmpty(result.tradetime)) {
				ll_createtime.setVisibility(View.VISIBLE);
				tv_tradetime.setText("下单时间：");
				tv_createtime.setText(result.tradetime);
			} else {
				ll_createtime.setVisibility(View.GONE);
			}
			ll_invalidtime.setVisibility(View.GONE);
		}
		// The raw status text is shown as it is, whatever the branch above chose.
		tv_state.setText(result.status);
	}

}
