/*
 * Cashier screen for paying one team order, identified by the "tradecode" intent extra. On
 * creation it loads the order's breakdown (fangcoin deduction, red-packet deduction, cash still
 * due) from AgentApi, keeps the amounts in fields and shows them. The pay button sends those same
 * fields either as a balance-only settlement or as a third-party settlement, whichever the loaded
 * due amount calls for. A third-party reply is handed to Alipay's PayTask on a worker thread,
 * whose result comes back through payHandler, or to WXPay. Success opens
 * PaySuccessEnterpriseActivity and finishes; most failures reload the breakdown. All three
 * AsyncTasks share mDialog, and dismissing it cancels the task that opened it.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.json.DirectPaymentEntity;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.OrderPrepayListDataEntity;
import com.solvivo.agentcloud.entity.json.PaymentParameterEntity;
import com.solvivo.agentcloud.entity.json.PrePayListEntity;
import com.solvivo.agentcloud.entity.json.ThirdPartyPaymentEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 团队支付收银台
 *
 */
public class RemitOrderNewActivity extends BaseActivity{
	/**
	 * Message code that routes the Alipay result from the pay thread to payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	/**
	 * Set by fetchViews to true only when the loaded due amount is above zero; the pay button uses
	 * it to choose ThirdPatyPayTask over DirectPayTask.
	 */
	private boolean thirdPatyPay;
	private double fbBalance;
	private double redAmount;
	/**
	 * These amounts are filled by fetchViews and sent as strings in the payment requests; they
	 * stay 0.0 until a load succeeds.
	 */
	private double fbPaid;
	private double orderAmount;
	private double thirdPay;
	private TextView accountFbCount;
	private TextView dusAmount;
	private LinearLayout alipay_check_layout, wechatpay_check_layout, present_order_net_error_layout;
	private LinearLayout remit_order_bottom_layout, ll_remit_thirdpay;
	private TextView fangbi_sum_view, hongbao_sum_view, positivism_disburse_view;
	private ImageView alipay_check_view, wechatpay_check_view;
	/**
	 * Only the payment tasks read this flag; the check view tags mirror it.
	 */
	private boolean isAliPay = true;
	/**
	 * Set after each successful load, from the first prepay entry's customer id, or from the
	 * logged-in user's customerid when that list is empty.
	 */
	private String fbFromCustomerId;
	private String tradecode;
	/**
	 * Each task's onPreExecute replaces this reference, so a later task's dialog overwrites an
	 * earlier one's.
	 */
	private Dialog mDialog;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	private RefreshReceiver refreshReceiver;
	/**
	 * Null until the first successful load; fetchViews reads it without a null check.
	 */
	private OrderPrepayListDataEntity orderPrepayListDataEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_remit_order);
		setTitle("订单支付");
		initViews();
		initDatas();
		registerListeners();
		receiverListeners();
		// Must run after initViews and initDatas: onPostExecute touches the views and the request
		// sends tradecode.
		new GetOrderHouseCoinUseTask().execute();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog = null;
		// Both receivers are registered in receiverListeners during onCreate.
		unregisterReceiver(closeSelfCastReceiver);
        unregisterReceiver(refreshReceiver);
    }
	
	private void initViews() {
		accountFbCount = (TextView) findViewById(R.id.activity_checkstand_person_person_account_fb);
		dusAmount = (TextView) findViewById(R.id.activity_checkstand_person_due_amount);
		alipay_check_layout = (LinearLayout) findViewById(R.id.alipay_check_layout);
		wechatpay_check_layout = (LinearLayout) findViewById(R.id.wechatpay_check_layout);
		present_order_net_error_layout = (LinearLayout) findViewById(R.id.present_order_net_error_layout);
		remit_order_bottom_layout = (LinearLayout) findViewById(R.id.remit_order_bottom_layout);
		alipay_check_view = (ImageView) findViewById(R.id.alipay_check_view);
		wechatpay_check_view = (ImageView) findViewById(R.id.wechatpay_check_view);
		fangbi_sum_view = (TextView) findViewById(R.id.fangbi_sum_view);
		hongbao_sum_view = (TextView) findViewById(R.id.hongbao_sum_view);
		positivism_disburse_view = (TextView) findViewById(R.id.positivism_disburse_view);
		ll_remit_thirdpay = (LinearLayout) findViewById(R.id.ll_remit_thirdpay);
		
		// Alipay starts out selected, so a user who taps nothing pays through Alipay.
		alipay_check_view.setBackgroundResource(R.drawable.fb_recharge_selected);
		wechatpay_check_view.setBackgroundResource(R.drawable.fb_recharge_unselected);
		alipay_check_view.setTag(true);
		isAliPay = true;
		wechatpay_check_view.setTag(false);
	}
	
	private void initDatas() {
		tradecode = getIntent().getStringExtra("tradecode");
	}

	/**
	 * When the prepay list is non-empty and isFrozen is "10", the amounts come from the first list
	 * entry; otherwise they come from the entity's top-level totals. Example: a due amount of 0
	 * gives thirdPatyPay false, hides the third-party section, and the pay button then runs
	 * DirectPayTask.
	 */
	private void fetchViews() {
		if (orderPrepayListDataEntity.getPrePayList() != null && orderPrepayListDataEntity.getPrePayList().size() > 0 && "10".equals(orderPrepayListDataEntity.getIsFrozen())) {
			fbBalance = orderPrepayListDataEntity.getPrePayList().get(0).getFangcoinsTotal();
			redAmount = orderPrepayListDataEntity.getPrePayList().get(0).getRedFrozen();
			fbPaid = orderPrepayListDataEntity.getPrePayList().get(0).getFangcoinsFrozen();
			thirdPay = orderPrepayListDataEntity.getPrePayList().get(0).getDueAmount();
		} else {
			fbBalance = orderPrepayListDataEntity.getFangcoinTotal();
			redAmount = orderPrepayListDataEntity.getRedFrozen();
			fbPaid = orderPrepayListDataEntity.getFangcoinFrozen();
			thirdPay = orderPrepayListDataEntity.getRunoDueAmount();
		}
		orderAmount = orderPrepayListDataEntity.getRunoTotal();
		// Only a strictly positive due amount counts, so a zero or negative value means no
		// third-party payment.
		if (thirdPay > 0) {
			thirdPatyPay = true;
		} else {
			thirdPatyPay = false;
		}
		if (!thirdPatyPay) {
			ll_remit_thirdpay.setVisibility(View.GONE);
		} else {
			ll_remit_thirdpay.setVisibility(View.VISIBLE);
		}
		// Example: an orderAmount of 120.5 shows as "120.50房币". The deductions get a leading minus
		// and the due amount a "¥" prefix.
		fangbi_sum_view.setText(String.format("%.2f", orderAmount) + "房币");
		hongbao_sum_view.setText("-"+String.format("%.2f", redAmount) + "房币");
		dusAmount.setText("¥"+String.format("%.2f", thirdPay));
		accountFbCount.setText("-"+String.format("%.2f", fbPaid) + "房币");
	}

	private void registerListeners() {
		alipay_check_layout.setOnClickListener(this);
		wechatpay_check_layout.setOnClickListener(this);
		positivism_disburse_view.setOnClickListener(this);
		present_order_net_error_layout.setOnClickListener(this);
	}

	private void receiverListeners() {
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		// From Android 13 the code passes an export flag, so this receiver does not take
		// broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);
		
		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		registerReceiver(refreshReceiver, myIntentFilter2);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.present_order_net_error_layout:
			// Taps on the error layout retry the load.
			new GetOrderHouseCoinUseTask().execute();
			break;
		case R.id.alipay_check_layout:
			alipay_check_view.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipay_check_view.setTag(true);
			isAliPay = true;
			wechatpay_check_view.setBackgroundResource(R.drawable.fb_recharge_unselected);
			wechatpay_check_view.setTag(false);
			break;
		case R.id.wechatpay_check_layout:
			alipay_check_view.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipay_check_view.setTag(false);
			isAliPay = false;
			wechatpay_check_view.setBackgroundResource(R.drawable.fb_recharge_selected);
			wechatpay_check_view.setTag(true);
			break;
		case R.id.positivism_disburse_view:
			// Uses thirdPatyPay from the latest successful load. Before any load it is false, so a
			// DirectPayTask is sent with zero amounts.
			if(!thirdPatyPay){
				new DirectPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new ThirdPatyPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * After a failed load, hides both the payment options and the pay button.
	 */
	private void setNetErrorVisible() {
			ll_remit_thirdpay.setVisibility(View.GONE);
			remit_order_bottom_layout.setVisibility(View.GONE);
			present_order_net_error_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the third-party section unconditionally; fetchViews, called after this, hides it again
	 * when nothing is due.
	 */
	private void setNormalVisible() {
		present_order_net_error_layout.setVisibility(View.GONE);
		ll_remit_thirdpay.setVisibility(View.VISIBLE);
		remit_order_bottom_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reached from a direct-pay success, an Alipay status of "9000", or a "close" broadcast.
	 */
	public void dosuccess() {
		Intent intent = new Intent(RemitOrderNewActivity.this, PaySuccessEnterpriseActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its raw result
	 * string is posted to payHandler so the UI is updated on the main thread.
	 */
	private void secureAliPay(final String aliOrderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(RemitOrderNewActivity.this);
				String result = payTask.pay(aliOrderInfo, true);
				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			};
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Created during activity construction, so this Handler is bound to the main looper and
	 * handleMessage runs on the UI thread.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				String result = payResult.getResult();
				// Closes the dialog that ThirdPatyPayTask left open for the Alipay flow.
				if (mDialog != null)
					mDialog.dismiss();
				String resultStatus = payResult.getResultStatus();
				// Only "9000" counts as success. Any other status, including null, reloads the
				// breakdown and shows a failure, cancel, network or unknown-result toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast(RemitOrderNewActivity.this, "订单支付成功");
					dosuccess();
				} else {
					if (TextUtils.equals(resultStatus, "4000")) {
						refreshFB();
						Utils.toast(RemitOrderNewActivity.this, "订单支付失败");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						refreshFB();
						Utils.toast(RemitOrderNewActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						refreshFB();
						Utils.toast(RemitOrderNewActivity.this, "网络连接出错");
					} else {
						refreshFB();
						Utils.toast(RemitOrderNewActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Any "refresh" broadcast reloads the order breakdown.
	 */
	public	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFB();
		}
	}
	
	private void refreshFB(){
		new GetOrderHouseCoinUseTask().execute();
	}
	
	/**
	 * Splits the trade parameter string on '&' and takes each pair's text after its first '='.
	 * Example: "noncestr=abc" gives posi 9 and noncestr "abc". The name test is a substring match
	 * over the whole pair, so one pair can set every field whose name it contains. A pair without
	 * '=' gets posi 0 and becomes its own value. Fields that match nothing stay at BuyResult's
	 * defaults.
	 */
	private BuyResult getWXPayInfo(String wxOrderInfo) {
		BuyResult bs = new BuyResult();
		String[] pars = wxOrderInfo.split("&");
		for (String p : pars) {
			int posi = p.indexOf("=") + 1;
			if (p.contains("appid"))
				bs.appid = p.substring(posi);
			if (p.contains("partnerid"))
				bs.partnerid = p.substring(posi);
			if (p.contains("prepayid"))
				bs.prepayid = p.substring(posi);
			if (p.contains("package"))
				bs.weixinpackage = p.substring(posi);
			if (p.contains("noncestr"))
				bs.noncestr = p.substring(posi);
			if (p.contains("timestamp"))
				bs.timestamp = p.substring(posi);
			if (p.contains("sign"))
				bs.sign = p.substring(posi);
		}
		return bs;
	}
	
	/**
	 * A "close" broadcast is handled as a successful payment.
	 */
	public	class CloseSelfCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}
	
	/**
	 * Sends the settlement with the chosen channel, "alipay" or "wxpay", then starts the matching
	 * client payment with the returned trade parameter.
	 */
	private class ThirdPatyPayTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Fires on any dismissal, including the dismissals in onPostExecute; by then
					// the task has finished, so cancel has no effect.
					cancel(true);
				}
			});
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndThirdPayJSON");
			PaymentParameterEntity parameters = new PaymentParameterEntity();
			if (!isAliPay) {
				parameters.setPayChannel("wxpay");
			} else {
				parameters.setPayChannel("alipay");
			}
			parameters.setCustomerOrderRuno(tradecode);
			// Doubles become strings through plain concatenation: 120.5 becomes "120.5", not
			// "120.50", and values of 10^7 or more use exponent form such as "1.0E7".
			parameters.setTransactionAmount(orderAmount+"");
			parameters.setRedpackDeductAmount(redAmount+"");
			parameters.setFbFromCustomerId(fbFromCustomerId);
			parameters.setDueAmount(thirdPay+"");
			parameters.setFbDeductAmount(fbPaid+"");
			Gson gson = new Gson();
			pairs.put("json", gson.toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			// Any exception is dropped and null is returned, which onPostExecute treats as a
			// network failure.
			try {
				s = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					ThirdPartyPaymentEntity result = gson.fromJson(resultStr, new TypeToken<ThirdPartyPaymentEntity>() {
					}.getType());
					if ("1".equals(result.getCode())) {
						// On the Alipay path the dialog stays open until payHandler gets the
						// result. On the WeChat path it is dismissed right after WXPay is
						// launched.
						if (isAliPay) {
							String aliOrderInfo = result.getData().getResults().getItem().getTrade_param(); 
							secureAliPay(aliOrderInfo);
						}else{
							String wxOrderInfo = result.getData().getResults().getItem().getTrade_param(); 
							WXPay wxpay = new WXPay(RemitOrderNewActivity.this, getWXPayInfo(wxOrderInfo));
							wxpay.toPayByWX();
							if(mDialog != null)
								mDialog.dismiss();
						}
					} else {
						if(mDialog != null)
							mDialog.dismiss();
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}
				} catch (Exception e) {
					if(mDialog != null)
						mDialog.dismiss();
					Utils.toast(RemitOrderNewActivity.this, "数据异常");
					refreshFB();
				}
			} else {
				if(mDialog != null)
					mDialog.dismiss();
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}
	
	/**
	 * Settles the whole order from balance: channel "balance", due amount "0", with the same
	 * fangcoin and red-packet deductions as the third-party request.
	 */
	private class DirectPayTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndVirtualPayJSON");
			PaymentParameterEntity parameters = new PaymentParameterEntity();
			parameters.setFbDeductAmount(fbPaid+"");
			parameters.setPayChannel("balance");
			parameters.setCustomerOrderRuno(tradecode);
			parameters.setTransactionAmount(orderAmount+"");
			parameters.setRedpackDeductAmount(redAmount+"");
			parameters.setFbFromCustomerId(fbFromCustomerId);
			parameters.setDueAmount("0");
			Gson gson = new Gson();
			pairs.put("json", gson.toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			try {
				s = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					DirectPaymentEntity result = gson.fromJson(resultStr,new TypeToken<DirectPaymentEntity>() {
					}.getType());
					// Code "1" means the balance payment has finished, and the screen moves
					// straight to the success activity.
					if ("1".equals(result.getCode())) {
						if(mDialog != null)
							mDialog.dismiss();
						dosuccess();
					} else {
						if(mDialog != null)
							mDialog.dismiss();
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}
				} catch (Exception e) {
					if(mDialog != null)
						mDialog.dismiss();
					Utils.toast(RemitOrderNewActivity.this, "数据异常");
					refreshFB();
				}
			} else {
				if(mDialog != null)
					mDialog.dismiss();
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}
	
	/**
	 * 获取订单以房币抵用费用
	 * 
	 */
	private class GetOrderHouseCoinUseTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog while the activity is finishing, so mDialog can still hold an older
			// task's dialog.
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(RemitOrderNewActivity.this,"正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String str = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// Loads the order's prepay list with a GET request, unlike the two payment tasks,
			// which POST.
			pairs.put("messagename", "jjy_orderprepaylistJSON");
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("runo", tradecode);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			pairs.put("groupName", "ESF");
			try {
				str = AgentApi.getString(pairs);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return str;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// Results that arrive after the activity starts finishing are ignored.
			if(!isFinishing()){
				
				if (mDialog != null)
					mDialog.dismiss();
				if (resultStr != null) {
					try {
						// Runs before parsing, so a response that fails to parse or returns a
						// non-"1" code still leaves the normal layout showing.
						setNormalVisible();
						Gson gson = new Gson();
						Type type = new TypeToken<JsonRootEntity<OrderPrepayListDataEntity>>() {
						}.getType();
						JsonRootEntity<OrderPrepayListDataEntity> result = gson.fromJson(resultStr, type);
						if ("1".equals(result.getCode())) {
							orderPrepayListDataEntity = result.getData();
							// Both branches call fetchViews; they differ only in where
							// fbFromCustomerId comes from.
							if (orderPrepayListDataEntity.getPrePayList() != null && orderPrepayListDataEntity.getPrePayList().size() > 0) {
								fetchViews();
								fbFromCustomerId = orderPrepayListDataEntity.getPrePayList().get(0).getCustomerId();
							} else {
								fetchViews();
								fbFromCustomerId = mApp.getUserInfo().customerid;
							}
						} else {
							Utils.toast(RemitOrderNewActivity.this, result.getMessage());
						}
					} catch (Exception e) {
						Utils.toast(RemitOrderNewActivity.this, "数据异常");
					}
				} else {
					Utils.toastFailNet(RemitOrderNewActivity.this);
					setNetErrorVisible();
				}
			}
		}
		
		/**
		 * Runs when the user dismisses the loading dialog; the error layout then offers a retry.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			setNetErrorVisible();
		}
	}
}
