/*
 * Runs the checkout page for a purchase, entered one of two ways. In the first, the intent carries
 * a trade code, a category and the selected product, and GetOrderHouseCoinUseTask asks the server
 * how the price splits into coin, gift and bank-cash parts. In the second, the intent carries a
 * JSON order whose MD5 signature is checked, and the whole amount is treated as bank cash. Submit
 * runs PayTask, which either completes from coins alone or hands the bank-cash part to Alipay or
 * WeChat. The shared coinUseEntity and mDialog tie the tasks, the receivers and payHandler
 * together.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.DaXueQuestionsEntity;
import com.solvivo.agent.entity.HouseAdviserEntity;
import com.solvivo.agent.entity.HouseCoinUseEntity;
import com.solvivo.agent.entity.Product;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买收银台
 */
public class CheckstandActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Message code the Alipay worker thread in secureAliPay uses to post its raw result to
	 * payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	private HouseAdviserEntity product;
	private Product xfProduct;
	private Product wirelessProduct;
	/**
	 * Split of the price returned by the server, or built locally for a JSON order; its bank_cash
	 * decides whether the third-party section is shown and whether PayTask launches an external
	 * payment.
	 */
	private HouseCoinUseEntity coinUseEntity;
	private String tradecode;
	/**
	 * Picks which of product, xfProduct or wirelessProduct is filled and which server fields are
	 * sent; the JSON path sets it to "dxtk".
	 */
	private String category;
	/**
	 * Signed Alipay order string, written in PayTask.onPostExecute just before secureAliPay's
	 * thread reads it.
	 */
	private String orderInfo;
	private LinearLayout errorLayout, alipayLayout, weichatpayLayout, fbCountlayout, payCountlayout, redCountlayout,
			thirdPartyLayout;
	private TextView orderAbstract, orderPrice, FBCount, payCount, notice, redCount;
	private View fbCountLine, payCountLine, redCountLine;
	private SwitchCompat redSwitch;
	private Button submit;
	private ImageView alipaySelect, weichatSelect;
	/**
	 * Mirrors the tags on the two selection images and chooses the BankType sent by PayTask.
	 */
	private boolean isAliPay = true;
	/**
	 * Non-null means the JSON-order path; most methods branch on it.
	 */
	private String orderMessages;
	private DaXueQuestionsEntity questionsEntity;
	private CloseSelfCastReceiver closeSelfCastReceiver;// 广播关闭自己
	private RefreshReceiver refreshReceiver;// 广播刷新
	/**
	 * Progress dialog shared by both tasks; dismissing it cancels whichever task attached its
	 * dismiss listener.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_checkstand);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-收银台");
		setTitle("收银台");
		errorLayout = (LinearLayout) findViewById(R.id.activity_checkstand_error);
		errorLayout.setOnClickListener(this);

		weichatpayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_weichatpay_layout);
		weichatpayLayout.setOnClickListener(this);

		redSwitch = (SwitchCompat) findViewById(R.id.activity_checkstand_red_switch);
		redCountLine = findViewById(R.id.activity_checkstand_red_count_layout_line);
		redCountlayout = (LinearLayout) findViewById(R.id.activity_checkstand_red_count_layout);
		fbCountLine = findViewById(R.id.activity_checkstand_fb_count_layout_line);
		fbCountlayout = (LinearLayout) findViewById(R.id.activity_checkstand_fb_count_layout);
		payCountLine = findViewById(R.id.activity_checkstand_pay_count_layout_line);
		payCountlayout = (LinearLayout) findViewById(R.id.activity_checkstand_pay_count_layout);

		alipaySelect = (ImageView) findViewById(R.id.activity_checkstand_alipay);
		weichatSelect = (ImageView) findViewById(R.id.activity_checkstand_weichatpay);
		alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
		weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
		// The tags record which method is selected; PayTask reads weichatSelect's tag to choose
		// WeChat.
		alipaySelect.setTag(true);
		isAliPay = true;
		weichatSelect.setTag(false);

		orderMessages = getIntent().getStringExtra("orderMessages");
		if (orderMessages == null) {
			tradecode = getIntent().getStringExtra("tradecode");
			category = getIntent().getStringExtra("category");
			// The category decides which type the "selected" extra is cast to.
			if ("xfdk".equals(category)) {
				xfProduct = (Product) getIntent().getSerializableExtra("selected");
			} else if ("wireless".equals(category)) {
				wirelessProduct = (Product) getIntent().getSerializableExtra("selected");
			} else if (category != null) {
				product = (HouseAdviserEntity) getIntent().getSerializableExtra("selected");
			}
			// The switch starts checked. setChecked runs before initView attaches the listener, so
			// this does not start a second fetch.
			iscgivenpay = "1";
			if ("0".equals(iscgivenpay)) {
				redSwitch.setChecked(false);
			} else {
				redSwitch.setChecked(true);
			}
			// The remaining views are bound in initView, which runs only after this fetch
			// succeeds.
			new GetOrderHouseCoinUseTask().execute();
		} else {
			category = "dxtk";
			questionsEntity = new Gson().fromJson(orderMessages, DaXueQuestionsEntity.class);
			tradecode = questionsEntity.tradecode;

			// Signed text is the agentid, city, amount, orderid and tradecode query string with a
			// fixed suffix appended; its MD5, upper-cased, must equal the order's verifycode.
			String sign = "agentid=" + questionsEntity.agentid + "&city=" + questionsEntity.city + "&amount=" + questionsEntity.amount + "&orderid=" + questionsEntity.orderid + "&tradecode=" + questionsEntity.tradecode + "VERIFY_SALT_PLACEHOLDER";
			String newSign = StringUtils.getMD5Str(sign);
			if (!newSign.toUpperCase().equals(questionsEntity.verifycode)) {
				Utils.toast(CheckstandActivity.this, "获取订单信息出错");
				CheckstandActivity.this.finish();
			}

			// A JSON order has no coin breakdown, so the coin, gift and payment rows are hidden.
			redCountLine.setVisibility(View.GONE);
			redCountlayout.setVisibility(View.GONE);
			fbCountLine.setVisibility(View.GONE);
			fbCountlayout.setVisibility(View.GONE);
			payCountLine.setVisibility(View.GONE);
			payCountlayout.setVisibility(View.GONE);
			// Synthesised breakdown with zero coin and gift, so the full amount is bank cash. For
			// example, an amount of "30" shows the Alipay/WeChat section and is charged
			// externally.
			coinUseEntity = new HouseCoinUseEntity();
			coinUseEntity.usemoney_cgiven = "0";
			coinUseEntity.usemoney_cash = "0";
			coinUseEntity.bank_cash = questionsEntity.amount;
			initView();
		}
		// A "close" broadcast ends the page through dosuccess; on API 33 and above the receiver is
		// registered as not exported.
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);

		// A "refresh" broadcast refetches the breakdown, which only has an effect on the product
		// path.
		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		registerReceiver(refreshReceiver, myIntentFilter2);
	}

	/**
	 * Binds the rest of the views and fills them from coinUseEntity. It runs again after every
	 * successful fetch, so listeners and texts are reapplied each time.
	 */
	private void initView() {
		orderAbstract = (TextView) findViewById(R.id.activity_checkstand_order_abstract);
		orderPrice = (TextView) findViewById(R.id.activity_checkstand_orderamount);
		FBCount = (TextView) findViewById(R.id.activity_checkstand_fb_count);
		payCount = (TextView) findViewById(R.id.activity_checkstand_pay_count);
		submit = (Button) findViewById(R.id.activity_checkstand_submit);
		alipayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_alipay_layout);
		notice = (TextView) findViewById(R.id.activity_checkstand_notice);
		redCount = (TextView) findViewById(R.id.activity_checkstand_red_count);
		thirdPartyLayout = (LinearLayout) findViewById(R.id.activity_checkstand_third_party_layout);

		alipayLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
		redSwitch.setOnCheckedChangeListener(this);
		notice.setText(getClickableSpan());
		notice.setMovementMethod(LinkMovementMethod.getInstance());

		if (orderMessages == null) {
			FBCount.setText("本单可用" + coinUseEntity.usemoney_cash);
			redCount.setText("本单可用" + coinUseEntity.usemoney_cgiven + "元");
			payCount.setText(coinUseEntity.bank_cash);
			// For fygw and zbgw the selected item is a HouseAdviserEntity; xfdk and wireless use
			// Product objects with different fields.
			if ("fygw".equals(category)) {
				orderAbstract.setText("房源顾问   " + product.projnum + "个楼盘   " + product.servicetime + "个月");
				orderPrice.setText(product.price);
			} else if ("zbgw".equals(category)) {
				orderAbstract.setText("周边顾问   " + product.projnum + "个楼盘   " + product.servicetime + "个月");
				orderPrice.setText(product.price);
			} else if ("xfdk".equals(category)) {
				orderAbstract.setText("新房端口   " + xfProduct.houselimit + "   " + xfProduct.producttype);
				orderPrice.setText(xfProduct.price);
			} else if ("wireless".equals(category)) {
				orderAbstract.setText("无线搜房帮2.0   " + wirelessProduct.servicetime + "个月");
				orderPrice.setText(wirelessProduct.price);
			}
		} else {
			orderAbstract.setText(questionsEntity.title);
			orderPrice.setText(questionsEntity.amount);
		}

		// bank_cash must be numeric text. For example, "0" or "0.00" parses to 0.0, meaning coins
		// cover the price, so the external payment choices are hidden.
		if (0d == Double.valueOf(coinUseEntity.bank_cash)) {
			thirdPartyLayout.setVisibility(View.GONE);
		} else {
			thirdPartyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The retry layout only refetches on the product path; a JSON order has nothing to fetch.
		case R.id.activity_checkstand_error:
			if (orderMessages == null) {
				new GetOrderHouseCoinUseTask().execute();
			}
			break;
		// The two payment choices are mutually exclusive: each click sets both images, both tags
		// and isAliPay together.
		case R.id.activity_checkstand_alipay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipaySelect.setTag(true);
			isAliPay = true;
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			weichatSelect.setTag(false);
			break;
		case R.id.activity_checkstand_weichatpay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipaySelect.setTag(false);
			isAliPay = false;
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			weichatSelect.setTag(true);
			break;
		// Submission sends the breakdown last stored in coinUseEntity.
		case R.id.activity_checkstand_submit:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提交订单", "点击", "提交订单并支付");
			new PayTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * @return 带点击事件的文本
	 */
	private SpannableString getClickableSpan() {
		SpannableString spannableString = new SpannableString("点击确认支付，即表示已阅读并同意房天下充值与购买协议，房天下不会以任何形式要求您输入银行账户、密码或手机验证码");
		spannableString.setSpan(new UnderlineSpan(), "点击确认支付，即表示已阅读并同意".length(), "点击确认支付，即表示已阅读并同意".length() + "房天下充值与购买协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			public void onClick(View widget) {
				// Opens the agreement page in the in-app browser, using the wap title.
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("isUseWapTitle", true);
				inten.putExtra("wapUrl", "http://wap.example/zt/indexProtocol.html");
				startActivity(inten);
			}
		}, "点击确认支付，即表示已阅读并同意".length(), "点击确认支付，即表示已阅读并同意".length() + "房天下充值与购买协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), "点击确认支付，即表示已阅读并同意".length(), "点击确认支付，即表示已阅读并同意".length() + "房天下充值与购买协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 选择使用收房币做支付
	 */
	private String iscgivenpay;

	/**
	 * Each toggle stores "1" or "0" as the isUseCGiven flag and refetches, so the displayed split
	 * follows the switch.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			iscgivenpay = "1";
		} else {
			iscgivenpay = "0";
		}
		new GetOrderHouseCoinUseTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate, which keeps the two calls paired.
		super.onDestroy();
		mDialog = null;
		this.unregisterReceiver(closeSelfCastReceiver);
		this.unregisterReceiver(refreshReceiver);
	}

	/**
	 * Fetches the coin and cash split. A result of "1" replaces coinUseEntity and rebuilds the
	 * view; any other result toasts the server message; null, from an exception, shows the retry
	 * layout.
	 */
	class GetOrderHouseCoinUseTask extends AsyncTask<Void, Void, HouseCoinUseEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown while finishing. Dismissing the dialog, for example with back,
			// cancels the task.
			if (!CheckstandActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(CheckstandActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetOrderHouseCoinUseTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected HouseCoinUseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetOrderHouseCoinUse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("isUseCGiven", iscgivenpay);
			// Each category sends its own serviceType code together with that product's price and
			// id; any other category sends neither.
			if ("fygw".equals(category)) {
				map.put("Price", product.price);
				map.put("productid", product.id);
				map.put("serviceType", "40");
			} else if ("zbgw".equals(category)) {
				map.put("serviceType", "41");
				map.put("Price", product.price);
				map.put("productid", product.id);
			} else if ("xfdk".equals(category)) {
				map.put("serviceType", "42");
				map.put("Price", xfProduct.price);
				map.put("productid", xfProduct.pid);
			} else if ("wireless".equals(category)) {
				map.put("serviceType", "43");
				map.put("Price", wirelessProduct.price);
				map.put("productid", wirelessProduct.pid);
			}
			HouseCoinUseEntity coinUseEntity = null;
			try {
				coinUseEntity = AgentApi.getBeanByPullXml(map, HouseCoinUseEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
				return null;
			}
			return coinUseEntity;
		}

		@Override
		protected void onPostExecute(HouseCoinUseEntity result) {
			super.onPostExecute(result);
			// Results arriving after the page started finishing are ignored so no views are
			// touched.
			if (CheckstandActivity.this.isFinishing()) {
				return;
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					coinUseEntity = result;
					initView();
				} else {
					Utils.toast(CheckstandActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(CheckstandActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts PayAppProcess with the coin amounts from coinUseEntity, the product price and the
	 * chosen BankType, then routes the outcome.
	 */
	class PayTask extends AsyncTask<Void, Void, BuyResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PayTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PayAppProcess");
			map.put("AgentId", mApp.getUserInfo().agentid);
			map.put("City", mApp.getUserInfo().city);
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			map.put("TradeCode", tradecode);
			map.put("CommonGivenPay", coinUseEntity.usemoney_commongiven);
			map.put("SepcialGivenPay", coinUseEntity.usemoney_sepcialgiven);
			map.put("CashPay", coinUseEntity.usemoney_cash);
			// The price comes from the same source the summary showed: the product for its
			// category, or the JSON amount.
			if (orderMessages == null) {
				if ("xfdk".equals(category)) {
					map.put("price", xfProduct.price);
				} else if ("wireless".equals(category)) {
					map.put("price", wirelessProduct.price);
				} else {
					map.put("price", product.price);
				}
			} else {
				map.put("price", questionsEntity.amount);
			}

			// "5" is sent when WeChat is selected and "2" when Alipay is.
			if (!isAliPay) {
				map.put("BankType", "5");
			} else {
				map.put("BankType", "2");
			}
			BuyResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, BuyResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					// "T" means coins covered the payment, so the page finishes without an
					// external step.
					if ("T".equals(result.ispaysuccess)) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						dosuccess();
					} else if (coinUseEntity.bank_cash != null && Double.parseDouble(coinUseEntity.bank_cash) != 0) {
						// Alipay needs all four order fields. The dialog stays open until
						// payHandler dismisses it after the SDK returns.
						if (isAliPay && result.tradeno != null && result.subject != null && result.body != null && result.notifyurl != null) {
							orderInfo = new OrderSign(result.tradeno, result.subject, result.body, coinUseEntity.bank_cash, result.notifyurl).getSignOrder();
							secureAliPay();
						} else if (weichatSelect.getTag() != null && (Boolean) weichatSelect.getTag()) {
							WXPay wxpay = new WXPay(mContext, result);
							wxpay.toPayByWX();
							if (mDialog != null) {
								mDialog.dismiss();
							}
							refreshFB();
						} else {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							Utils.toast(mContext, "获取订单失败！");
							refreshFB();
						}
					}
				} else if ("-99".equals(result.result)) {
					if (mDialog != null) {
						mDialog.dismiss();
					}// 不是明确支付成功
					new AlertDialog.Builder(CheckstandActivity.this).setMessage("请确认是否支付成功。若未成功，请重新购买。").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(CheckstandActivity.this, MyOrderListActivity.class);
							startActivity(intent);
							finish();
						}
					}).setCancelable(false).show();
				} else {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Utils.toast(mContext, result.message);
					refreshFB();
				}
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * Every "close" broadcast is treated as a completed payment.
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFB();
		}
	}

	/**
	 * A JSON order returns RESULT_OK to its caller. The product path opens the success page with a
	 * label for the category and the displayed price.
	 */
	public void dosuccess() {
		if (orderMessages != null) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			Intent intent = new Intent(this, PaySuccessActivity.class);
			if ("fygw".equals(category)) {
				intent.putExtra("type", "房源顾问购买");
			} else if ("zbgw".equals(category)) {
				intent.putExtra("type", "周边顾问购买");
			} else if ("xfdk".equals(category)) {
				intent.putExtra("type", "新房端口购买");
			} else if ("wireless".equals(category)) {
				intent.putExtra("type", "无线搜房帮2.0购买");
			}
			// The price is read from the orderPrice view, which initView must have filled.
			intent.putExtra("price", orderPrice.getText());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The Alipay SDK's pay call blocks, so it runs on a new thread and posts its result to
	 * payHandler.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				com.alipay.sdk.app.PayTask payTask = new com.alipay.sdk.app.PayTask(CheckstandActivity.this);
				String result = payTask.pay(orderInfo, true);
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
	 * Created while the activity is being constructed, so its messages are handled on the main
	 * thread and may touch views.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				// PayResult parses the raw SDK string; resultStatus "9000" is success.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast(CheckstandActivity.this, "订单支付成功");
					dosuccess();
				} else {
					// Each failure status refetches the breakdown before its toast, so the coin
					// amounts reflect the state after the failed attempt.
					if (TextUtils.equals(resultStatus, "4000")) {
						refreshFB();
						Utils.toast(CheckstandActivity.this, "订单支付失败");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						refreshFB();
						Utils.toast(CheckstandActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						refreshFB();
						Utils.toast(CheckstandActivity.this, "网络连接出错");
					} else {
						// 其它状态值则为支付结果未知
						refreshFB();
						Utils.toast(CheckstandActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Only the product path has a server breakdown to refetch; a JSON order's amounts are fixed.
	 */
	private void refreshFB() {
		if (orderMessages == null) {
			new GetOrderHouseCoinUseTask().execute();
		}
	}
}
