/*
 * Shows the order summary for buying a pinned listing and pays for it from the agent's cash
 * balance. Each onResume reads the days, price, discount, house id and sale flag from the
 * launching Intent and starts GetAgentAccountBalance. That task fetches the balance and then calls
 * initData, which fills the labels and sets canCheck. The checkbox listener reads canCheck to
 * enable payment only when the balance covers the price and the box is ticked.
 * SubmitOrderAsyncTask sends the order and, on result "1", returns RESULT_OK to the caller and
 * finishes.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 置顶设置 - 确认订单
 * 
 */
public class FrontDaysConfirmOrderActivity extends BaseActivity {
	private TextView toc_dates, toc_tv_money, toc_tv_discount, tv_xj;
	private CheckBox cb_xj;
	private Button cf_btn_submit;
	private ImageView toc_iv_nonet;

	/**
	 * All are strings taken as they are from Intent extras or the server; only currentMoney and
	 * payMoney are parsed, as doubles, in initData.
	 */
	private String days, payMoney, discountMoney, houseID, currentMoney, isSale;
	/**
	 * Progress dialog of the submit task only; the balance task keeps its own separate dialog
	 * field.
	 */
	private Dialog dialog;
	/**
	 * True only when the fetched balance is at least payMoney; written by initData and read by the
	 * checkbox listener.
	 */
	private boolean canCheck;
	private RelativeLayout toc_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_top_orderconfirm);
		setTitle("确认订单");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-置顶设置确认订单页");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the extras and refetches the balance every time the activity returns to the
		// foreground, so the shown balance is refreshed each time.
		getData();
	}

	private void initView() {
		toc_dates = (TextView) findViewById(R.id.toc_dates);
		toc_tv_money = (TextView) findViewById(R.id.toc_tv_money);
		toc_tv_discount = (TextView) findViewById(R.id.toc_tv_discount);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		cb_xj = (CheckBox) findViewById(R.id.cb_xj);
		cf_btn_submit = (Button) findViewById(R.id.cf_btn_submit);
		// Submit stays disabled until initData has compared the balance with the price.
		cf_btn_submit.setClickable(false);
		toc_iv_nonet = (ImageView) findViewById(R.id.toc_iv_nonet);
		toc_container = (RelativeLayout) findViewById(R.id.toc_container);

		toc_iv_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The no-network image acts as a retry button, running the balance request again
				// with the extras already read.
				new GetAgentAccountBalance().execute();
			}
		});
		cb_xj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While the balance is too low, ticking the box changes nothing, so the
				// insufficient-funds text set by initData stays.
				if (canCheck) {
					if (isChecked) {
						cf_btn_submit.setClickable(true);
						cf_btn_submit.setText("确认支付");
						cf_btn_submit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-置顶设置-确认订单页", "点击", "使用我的现金抵扣");
					} else {
						cf_btn_submit.setClickable(false);
						cf_btn_submit.setText("确认支付");
						cf_btn_submit.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
					}
				}
			}
		});
		cf_btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-置顶设置-确认订单页", "点击", "确认支付");
				new SubmitOrderAsyncTask().execute();
			}
		});
	}

	private void getData() {
		days = getIntent().getStringExtra("days");
		payMoney = getIntent().getStringExtra("payMoney");
		discountMoney = getIntent().getStringExtra("discountMoney");
		houseID = getIntent().getStringExtra("houseID");
		isSale = getIntent().getStringExtra("isSale");
		new GetAgentAccountBalance().execute();
	}

	private void initData() {
		// A missing balance counts as zero, so any positive price then disables payment.
		if (StringUtils.isNullOrEmpty(currentMoney))
			currentMoney = "0";

		tv_xj.setText("可用我的现金：" + currentMoney + "元");
		toc_dates.setText(days);
		toc_tv_discount.setText("（已优惠" + discountMoney + "元）");
		toc_tv_money.setText(payMoney + "元");
		try {
			// Only a strictly smaller balance is refused: a balance of 50 against a price of 80
			// blocks payment, while 80 against 80 allows it.
			if (Double.parseDouble(currentMoney) < Double.parseDouble(payMoney)) {
				cf_btn_submit.setClickable(false);
				canCheck = false;
				cf_btn_submit.setText("您的现金余额不足，请先充值");
				cf_btn_submit.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
			} else {
				cf_btn_submit.setClickable(true);
				canCheck = true;
				cf_btn_submit.setText("确认支付");
				// The button was just enabled above and is now set again from the checkbox, so
				// with enough money it ends up clickable only if the box is already ticked.
				if (cb_xj.isChecked()) {
					cf_btn_submit.setClickable(true);
					cf_btn_submit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
				} else {
					cf_btn_submit.setClickable(false);
					cf_btn_submit.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
				}

			}
		} catch (NumberFormatException e) {
			// If either amount is not a number, the balance becomes zero and the button keeps the
			// state it had before.
			currentMoney = "0";
		}

	}

	/** 获取账户余额 **/
	class GetAgentAccountBalance extends AsyncTask<Void, Void, MyWallet> {

		/**
		 * A new task object is made for each request, so this field starts null and the loading
		 * dialog is shown unless the activity is finishing.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the loading dialog, for example with the back key, cancels the
				// request.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
			// Content and retry image are both hidden while loading; onPostExecute then reveals
			// one of them.
			toc_container.setVisibility(View.GONE);
			toc_iv_nonet.setVisibility(View.GONE);
		}

		@Override
		protected MyWallet doInBackground(Void... params) {
			MyWallet result = null;
			if (isCancelled()) {
				return null;
			}
			try {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("messagename", "getAgentAccountBalance");
				values.put("agentid", mApp.getUserInfo().agentid);
				values.put("city", mApp.getUserInfo().city);
				values.put("housetype", "cs");
				values.put("pagesize", "20");
				values.put("pageindex", "1");
				values.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any network or parsing exception is caught and leaves null, which onPostExecute
				// handles like a failed request.
				result = AgentApi.getBeanByPullXml(values, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// Only result code "1" counts as success; a null wallet or any other code shows the
			// retry image instead of the order.
			if (result != null && result.result.equals("1")) {
				try {
					toc_container.setVisibility(View.VISIBLE);
					toc_iv_nonet.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.money_cash)) {
						currentMoney = result.money_cash;
					} else {
						currentMoney = "0";
					}
					initData();
				} catch (Exception e) {
					e.printStackTrace();
					toc_container.setVisibility(View.GONE);
					toc_iv_nonet.setVisibility(View.VISIBLE);
				}
			} else {
				toc_container.setVisibility(View.GONE);
				toc_iv_nonet.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 提交订单
	 */
	class SubmitOrderAsyncTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left over from an earlier submit is closed before the new one is shown.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... values) {
			ResultMessage resultmsg = null;
			try {
				if (isCancelled()) {
					return null;
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("messagename", "KeywordTopOverall");
					params.put("agentid", mApp.getUserInfo().agentid);
					params.put("city", mApp.getUserInfo().city);
					params.put("verifyCode", mApp.getUserInfo().verifycode);
					params.put("houseID", houseID);
					// The days text is sent exactly as it arrived in the Intent.
					params.put("placeDate", days);
					params.put("Issale", isSale);
					resultmsg = AgentApi.getBeanByPullXml(params, ResultMessage.class);
				}
			} catch (Exception e) {
			}
			// Null here, from cancellation or a caught exception, makes onPostExecute show the
			// network failure toast.
			return resultmsg;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.result.equals("1")) {
					Utils.toast(mContext, result.message);
					Intent i = new Intent();
					// The caller receives RESULT_OK with success set to true.
					i.putExtra("success", true);
					setResult(RESULT_OK, i);
					finish();
				} else if (result.result.equals("-909")) {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接失败！");
			}
		}
	}
}
