/*
 * Shows a recharge screen for the agent's account balance and starts an Alipay or WeChat payment
 * for the chosen amount. On creation it only starts GetAccountBalanceTask, and the form is bound
 * by initView only after the server returns result "1". Selection state lives in view tags, and
 * the needPay text is the single amount the charge button reads and sends. For Alipay, PayAsycTask
 * fetches order fields, signs them into info, and secureAliPay runs the blocking PayTask on a
 * worker thread that posts back to payHandler. For WeChat, PaybyWxTask hands the server reply to
 * WXPay. A "close" broadcast opens the order list and ends the screen.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.Pay;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.util.HashMap;

/**
 * 房币充值
 */
public class FBRechargeActivity extends BaseActivity {
	/**
	 * The Message.what value that links the worker thread's Alipay result to the matching case in
	 * payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	/**
	 * These views are bound only inside initView, so they stay null until a balance load succeeds
	 * with result "1".
	 */
	private TextView account, myFB, rechargeCountFirst, rechargeCountSecond, recommender, notice, needPay;
	private EditText rechargeCount;
	private Button chargeButton;
	private LinearLayout alipayLayout, weichatpayLayout;
	private ImageView alipaySelect, weichatSelect;
	private Dialog mDialog;
	/**
	 * Set from the picker reply for request code 5; its ssousername is sent as
	 * PaySalerSsoUserName, and the value stays null when no recommender was picked.
	 */
	private SalerItemEntity selectedSaler;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	private LinearLayout errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_fb_recharge);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-我的账户-房币充值");
		setTitle("房币充值");
		errorLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_error);
		errorLayout.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver will throw.
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		// From Android 13 a runtime receiver must declare its export flag; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);
		// The form is not built here; initView runs from this task's onPostExecute, and a failed
		// load leaves the error layout as the retry path.
		new GetAccountBalanceTask().execute();
	}

	/**
	 * Called from GetAccountBalanceTask.onPostExecute after each successful load, so a retry that
	 * succeeds runs it again on the same views.
	 */
	private void initView() {
		account = (TextView) findViewById(R.id.activity_fb_recharge_account);
		myFB = (TextView) findViewById(R.id.activity_fb_recharge_my_fb);
		rechargeCountFirst = (TextView) findViewById(R.id.activity_fb_recharge_count_first);
		rechargeCountSecond = (TextView) findViewById(R.id.activity_fb_recharge_count_second);
		rechargeCount = (EditText) findViewById(R.id.activity_fb_recharge_count);
		recommender = (TextView) findViewById(R.id.activity_fb_recharge_recommender);
		alipayLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_alipay_layout);
		alipaySelect = (ImageView) findViewById(R.id.activity_fb_recharge_alipay);
		weichatpayLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_weichatpay_layout);
		weichatSelect = (ImageView) findViewById(R.id.activity_fb_recharge_weichatpay);
		notice = (TextView) findViewById(R.id.activity_fb_recharge_notice);
		needPay = (TextView) findViewById(R.id.activity_fb_recharge_need_pay);
		chargeButton = (Button) findViewById(R.id.activity_fb_recharge_charge);

		alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
		weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);

		// The Boolean tags record which option is highlighted; of these, the charge path reads
		// only alipaySelect's tag, and the amount itself comes from needPay.
		rechargeCountFirst.setTag(true);
		// The first preset starts selected, so needPay begins at its amount of 1500 to match.
		needPay.setText("1500");
		rechargeCountSecond.setTag(false);
		rechargeCount.setTag(false);
		alipaySelect.setTag(true);
		weichatSelect.setTag(false);
		rechargeCountFirst.setOnClickListener(this);
		rechargeCountSecond.setOnClickListener(this);
		rechargeCount.setOnClickListener(this);
		recommender.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weichatpayLayout.setOnClickListener(this);
		chargeButton.setOnClickListener(this);

		// 选中充值金额的框
		rechargeCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rechargeCount.setBackgroundResource(R.drawable.fb_recharge_selected_background);
					rechargeCount.setTextColor(Color.parseColor("#228ce2"));
					rechargeCount.setTag(true);
					rechargeCountFirst.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
					rechargeCountFirst.setTextColor(Color.parseColor("#757575"));
					rechargeCountFirst.setTag(false);
					rechargeCountSecond.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
					rechargeCountSecond.setTextColor(Color.parseColor("#757575"));
					rechargeCountSecond.setTag(false);
					if (StringUtils.isNullOrEmpty(rechargeCount.getText().toString())) {
						needPay.setText("0");
					} else {
						needPay.setText(rechargeCount.getText().toString());
					}
				} else {
					// 执行失去焦点时的操作
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rechargeCount.getWindowToken(), 0);
				}
			}
		});
		// LinkMovementMethod is required for the ClickableSpan in the notice text to receive taps.
		notice.setText(getClickableSpan());
		notice.setMovementMethod(LinkMovementMethod.getInstance());

		account.setText(mApp.getUserInfo().username);

		rechargeCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps needPay equal to the box text on every edit, so the amount sent is exactly
				// what was typed.
				needPay.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drops one leading zero per pass. Clearing and appending fire this watcher again,
				// so "005" becomes "05" and then "5", while a lone "0" is left as is.
				String str = s.toString();
				if (!StringUtils.isNullOrEmpty(str)) {
					if (str.startsWith("0") && str.length() > 1) {
						s.clear();
						str = str.substring(1);
						s.append(str);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the error layout retries the balance load, which rebuilds the form on success.
		case R.id.activity_fb_recharge_error:
			new GetAccountBalanceTask().execute();
			break;
		// The first preset highlights itself, dims the other two options and sets needPay to 1500.
		case R.id.activity_fb_recharge_count_first:
			rechargeCountFirst.setBackgroundResource(R.drawable.fb_recharge_selected_background);
			rechargeCountFirst.setTextColor(Color.parseColor("#228ce2"));
			rechargeCountFirst.setTag(true);
			rechargeCountSecond.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCountSecond.setTextColor(Color.parseColor("#757575"));
			rechargeCountSecond.setTag(false);
			rechargeCount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCount.setTextColor(Color.parseColor("#757575"));
			rechargeCount.setTag(false);
			rechargeCount.clearFocus();
			needPay.setText("1500");
			break;
		case R.id.activity_fb_recharge_count_second:
			rechargeCountSecond.setBackgroundResource(R.drawable.fb_recharge_selected_background);
			rechargeCountSecond.setTextColor(Color.parseColor("#228ce2"));
			rechargeCountSecond.setTag(true);
			rechargeCountFirst.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCountFirst.setTextColor(Color.parseColor("#757575"));
			rechargeCountFirst.setTag(false);
			rechargeCount.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCount.setTextColor(Color.parseColor("#757575"));
			rechargeCount.setTag(false);
			rechargeCount.clearFocus();
			needPay.setText("900");
			break;
		// Tapping the box only changes highlight and tags; needPay is updated by the focus
		// listener and the TextWatcher.
		case R.id.activity_fb_recharge_count:
			rechargeCount.setBackgroundResource(R.drawable.fb_recharge_selected_background);
			rechargeCount.setTextColor(Color.parseColor("#228ce2"));
			rechargeCount.setTag(true);
			rechargeCountFirst.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCountFirst.setTextColor(Color.parseColor("#757575"));
			rechargeCountFirst.setTag(false);
			rechargeCountSecond.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			rechargeCountSecond.setTextColor(Color.parseColor("#757575"));
			rechargeCountSecond.setTag(false);
			break;

		// Request code 5 is the code that onActivityResult checks to read the chosen recommender.
		case R.id.activity_fb_recharge_recommender:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-房币充值", "点击", "选择充值推荐人");
			Intent intent = new Intent(mContext, SalerSelectActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.activity_fb_recharge_alipay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipaySelect.setTag(true);
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			weichatSelect.setTag(false);
			break;
		case R.id.activity_fb_recharge_weichatpay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipaySelect.setTag(false);
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			weichatSelect.setTag(true);
			break;
		// Only an empty amount or the exact text "0" is rejected; any other needPay text is sent
		// to the server as it is.
		case R.id.activity_fb_recharge_charge:
			if (!StringUtils.isNullOrEmpty(needPay.getText().toString())
					&& !("0".equals(needPay.getText().toString()))) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-房币充值", "点击", "立即充值");
				// A true tag on alipaySelect chooses Alipay; a false tag chooses WeChat.
				if ((boolean) alipaySelect.getTag()) {
					new PayAsycTask().execute();
				} else {
					new PaybyWxTask().execute();
				}
			} else {
				Utils.toast(this, "请输入正确的充值金额");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a reply returns no data, so any earlier recommender choice is
		// kept.
		if (data == null)
			return;
		switch (requestCode) {
		case 5:
			selectedSaler = (SalerItemEntity) data.getSerializableExtra("saler");
			recommender.setText(selectedSaler.salername);
			break;

		default:
			break;
		}
	}

	/**
	 * Characters 16 to 26 (end exclusive) are "本平台充值与购买协议". The underline, click and colour spans
	 * share that range, so the indices must be moved whenever the sentence changes.
	 */
	private SpannableString getClickableSpan() {
		SpannableString spannableString = new SpannableString("点击立即充值，即表示已阅读并同意本平台充值与购买协议，本平台不会以任何形式要求您输入银行账户、密码或手机验证码");
		spannableString.setSpan(new UnderlineSpan(), 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Opens the agreement page in the in-app browser activity and asks it to use the
				// page's own title.
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("isUseWapTitle", true);
				inten.putExtra("wapUrl", "http://wap.agent.example/zt/indexProtocol.html");
				startActivity(inten);
			}
		}, 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// ForegroundColorSpan经常会联合ClickableSpan使用，处理那种点击之后跳转URL的文本
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 16, 26,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The signed Alipay order string. PayAsycTask.onPostExecute writes it before secureAliPay
	 * starts the thread that reads it.
	 */
	private String info;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
		unregisterReceiver(closeSelfCastReceiver);
	}

	/**
	 * Loads the balance. Its outcome decides whether the form is bound, an error toast is shown,
	 * or the retry layout appears.
	 */
	class GetAccountBalanceTask extends AsyncTask<Void, Void, MyWallet> {
		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected MyWallet doInBackground(Void... arg0) {
			// Any exception leaves the result null, which onPostExecute treats as a network
			// failure.
			MyWallet wallet = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "getAgentAccountBalance");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				wallet = AgentApi.getBeanByPullXml(pairs, MyWallet.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return wallet;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				// When either money field is empty the balance shows "--". Only money_cash is
				// displayed, but money_cgiven is also required to be non-empty.
				if ("1".equals(result.result)) {
					if (StringUtils.isNullOrEmpty(result.money_cash)
							|| StringUtils.isNullOrEmpty(result.money_cgiven)) {
						initView();
						myFB.setText("--");
					} else {
						initView();
						myFB.setText(result.money_cash);
					}
				} else {
					// For a result other than "1" the error layout stays hidden and initView is
					// not called, so the form remains unbound.
					Utils.toast(FBRechargeActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(FBRechargeActivity.this);
				// The retry layout is shown only when no response was parsed at all.
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * The Handler is created as the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views and start activities.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				// PayResult parses the raw string returned by PayTask.pay into fields such as the
				// status code.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// The "9000" branch ends the same way the close broadcast does: it opens the order
				// list with type "0" and finishes. Among the other codes, "6002" shows nothing and
				// unlisted codes show the unknown-result toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(FBRechargeActivity.this, MyOrderListActivity.class);
					intent.putExtra("type", "0");
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "6001")) {
						Utils.toast(FBRechargeActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						Utils.toast(FBRechargeActivity.this, "充值失败");
					} else if (TextUtils.equals(resultStatus, "6002")) {
					} else {
						Utils.toast(FBRechargeActivity.this, "结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;
			}
			}
		};
	};

	/**
	 * The amount and recommender are copied on the UI thread in onPreExecute, so doInBackground
	 * never reads views.
	 */
	private class PayAsycTask extends AsyncTask<Void, Void, Pay> {
		private String payCount, recomSaler;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "订单获取中,请稍候...");
			// The amount is captured at start, so later edits do not change this order.
			payCount = needPay.getText().toString();
			if (selectedSaler != null)
				recomSaler = selectedSaler.ssousername;
		}

		@Override
		protected Pay doInBackground(Void... params) {
			Pay pay = null;
			// isCancel becomes true only in onCancelled; once it is set, no request is sent and
			// onPostExecute does nothing.
			if (isCancel) {
				return null;
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("paytype", String.valueOf(2));
				map.put("messagename", "getAlipayRecharge");
				map.put("amount", payCount);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("deviceinfo", "002");
				map.put("PaySalerSsoUserName", recomSaler);
				pay = AgentApi.getBeanByPullXml(map, Pay.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return pay;
		}

		@Override
		protected void onPostExecute(Pay result) {
			if (!isCancel) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						// All four order fields must be present to build the signed order;
						// payCount supplies the amount, so the signed total matches what was
						// requested.
						if (result.tradeno != null && result.subject != null && result.body != null
								&& result.notifyurl != null) {
							info = new OrderSign(result.tradeno, result.subject, result.body, String.valueOf(payCount),
									result.notifyurl).getSignOrder();
							secureAliPay();
						} else {
							Utils.toast(FBRechargeActivity.this, "获取订单失败！");
						}

					} else {
						Utils.toast(FBRechargeActivity.this, result.message);
					}
				} else {
					Utils.toastFailNet(FBRechargeActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and hands its
	 * result string to the main thread through payHandler.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(FBRechargeActivity.this);
				String result = alipay.pay(info, true);
				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Any "close" broadcast delivered to this receiver opens the order list with type "0" and
	 * finishes, without reading the intent.
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent succIntent = new Intent(FBRechargeActivity.this, MyOrderListActivity.class);
			succIntent.putExtra("type", "0");
			startActivity(succIntent);
			finish();
		}
	}

	/***
	 * 微信支付服务器生成订单传递
	 */
	class PaybyWxTask extends AsyncTask<Void, Void, BuyResult> {
		/**
		 * The amount and recommender are captured in onPreExecute, as in PayAsycTask, so the
		 * request uses the values present at tap time.
		 */
		private String payCount, recomSaler;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "订单获取中,请稍候...");
			// String.valueOf is applied to this captured String again below, which leaves its text
			// unchanged.
			payCount = needPay.getText().toString();
			if (selectedSaler != null)
				recomSaler = selectedSaler.ssousername;
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}
			BuyResult result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "WeixinpayRecharge");// 微信支付请求订单信息
				pairs.put("amount", String.valueOf(payCount));
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("deviceinfo", "002");// 区分客户端类型
				pairs.put("PaySalerSsoUserName", recomSaler);
				result = AgentApi.getBeanByPullXml(pairs, BuyResult.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			if (!isCancel) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						// This task handles no payment outcome; in the shown code the activity
						// leaves only through the close broadcast or the Alipay handler.
						WXPay wxpay = new WXPay(mContext, result);
						wxpay.toPayByWX();
					} else {
						Utils.toast(FBRechargeActivity.this, result.message);
					}
				} else {
					Utils.toastFailNet(FBRechargeActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// The dialog is dismissed here as well as in onPostExecute, because onPostExecute is
			// skipped after cancellation.
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}
	}

}
