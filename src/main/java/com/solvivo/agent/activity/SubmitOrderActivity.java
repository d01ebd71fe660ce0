/*
 * Runs the order-submission screen for a product passed in the intent: it loads from the server
 * how the price splits between account balances and a third-party cash amount, shows that split,
 * lets the user pick an open date, an adviser and a pay channel, then submits the order.
 * GetOrderHouseCoinUseTask fills coinUseEntity and then calls initView, and the later steps read
 * that shared state. Submit runs PayTask, or PayWirelessTask for the "wxsfb" category. Each
 * payment either ends in dosuccess, hands off to Alipay through secureAliPay and payHandler or to
 * WXPay, or reloads the balances through refreshFB. A three-wheel date dialog keeps the chosen
 * date between the product's begindate and enddate, rebuilding the month and day ranges as the
 * wheels move.
 */
package com.solvivo.agent.activity;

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
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.HouseCoinUseEntity;
import com.solvivo.agent.entity.Product;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the checked-change listener for redSwitch. Clicks on every registered row and button
 * arrive in onClick, which first passes them to the base activity.
 */
public class SubmitOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds the progress dialog of whichever task started last, since each task overwrites it in
	 * onPreExecute. Dismissing the dialog cancels the task that showed it.
	 */
	private Dialog mDialog;
	private Product product; // 套餐对象
	/**
	 * Filled in initView from the loaded data the first time, then replaced by the adviser
	 * returned from SalerSelectActivity. Both pay tasks read its ssousername.
	 */
	private SalerItemEntity selectedSaler; // 选中的专属顾问
	/**
	 * Null until the first load returns result "1". initView and both pay tasks dereference it
	 * without checks. The submit button only gets its listener inside initView, so a submission
	 * can only follow a successful load.
	 */
	private HouseCoinUseEntity coinUseEntity;
	private TextView orderName, orderTime, orderPrice, orderRelease, orderInventory, openTime, serverAdviser, FBCount,
			notice, payCount;
	private LinearLayout openTimeLayout, alipayLayout, serverLayout, errorLayout, thirdPartyLayout, weichatpayLayout;
	private Button submit;
	private ImageView alipaySelect, weichatSelect;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	private RefreshReceiver refreshReceiver;
	private TextView redCount;
	private SwitchCompat redSwitch;
	/**
	 * Read from the intent. "wxsfb" hides the WeChat option and the date notice, forces the
	 * special-offer flag on, disables the date picker and routes submit to PayWirelessTask. The
	 * value also picks serviceType and the label sent to the success screen.
	 */
	private String category;
	/**
	 * Value of Message.what that links the Alipay worker thread to payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	/**
	 * Signed order string built in a pay task's onPostExecute just before secureAliPay, then read
	 * by the background pay thread.
	 */
	private String orderInfo;
	/**
	 * Sent as isUseCGiven on every balance load. It holds "1" or "0" and follows the switch when
	 * the product allows it.
	 */
	private String iscgivenpay;// 是否使用特惠套餐Switch

	private TextView openTimeNotice;
	/**
	 * Date text inside the picker dialog. updatePopText writes it after each wheel move, and the
	 * OK button copies it into openTime.
	 */
	TextView tv_set_time_pop = null;
	/**
	 * True while the Alipay row is selected. initView sets it back to true on every load, so a
	 * refresh also resets the channel choice.
	 */
	private boolean isAliPay = true;
	WheelView wheel_year = null, wheel_month = null, wheel_day = null;// 滚轮
	// 可选日期的起止年月日
	private static int START_YEAR, START_MONTH, START_DAY;
	private static int END_YEAR, END_MONTH, END_DAY;
	/**
	 * Month lengths come from membership in these two lists. A month in neither list is February,
	 * which falls through to the leap-year test. The lookups use unpadded numbers such as "3".
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" }; // 大月份
	String[] months_little = { "4", "6", "9", "11" }; // 小月份
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Screen density, read when the picker opens and used to size the dialog to 300
	 * density-independent pixels.
	 */
	float density = 1.0f;
	/**
	 * Pads month and day to two digits, so month 3 with day 7 becomes "03" and "07" and the text
	 * keeps the yyyy-MM-dd shape the picker parses.
	 */
	DecimalFormat decimal = new DecimalFormat("00"); // 设置格式
	PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_submit_order);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-提交订单");
		setTitle("提交订单");
		// The product must be present. Nearly every method dereferences it without a null check.
		product = (Product) getIntent().getSerializableExtra("selected");
		category = getIntent().getStringExtra("category");
		errorLayout = (LinearLayout) findViewById(R.id.activity_submit_order_error);
		errorLayout.setOnClickListener(this);
		weichatpayLayout = (LinearLayout) findViewById(R.id.activity_submit_order_weichatpay_layout);
		openTimeNotice = (TextView) findViewById(R.id.activity_submit_order_open_time_notice);
		weichatpayLayout.setOnClickListener(this);
		redSwitch = (SwitchCompat) findViewById(R.id.activity_submit_order_red_switch);
		// For "wxsfb" the flag is forced on the product itself, so onCheckedChanged and initView
		// later see "1".
		if ("wxsfb".equals(category)) {
			weichatpayLayout.setVisibility(View.GONE);
			openTimeNotice.setVisibility(View.GONE);
			product.iscgivenpay = "1";
		}
		// Any value other than "0" starts the switch checked. The switch listener is only attached
		// in initView, so these setChecked calls do not start a reload.
		iscgivenpay = product.iscgivenpay;
		if ("0".equals(iscgivenpay)) {
			redSwitch.setChecked(false);
		} else {
			redSwitch.setChecked(true);
		}

		// The "close" broadcast ends the flow as a success, and "refresh" reloads the balances.
		// Both come from the app's own pay screens, so from Android 13 they are registered not
		// exported and other apps' broadcasts do not reach them. Both are unregistered in onDestroy.
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);

		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(refreshReceiver, myIntentFilter2, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(refreshReceiver, myIntentFilter2);

		// First load. isInit true makes initView fill openTime with the product's begindate.
		new GetOrderHouseCoinUseTask(true).execute();
	}

	/**
	 * Runs after every successful balance load, whether initial, retry, switch toggle or refresh.
	 * It rebinds the views and rewrites all amounts. isInit only decides whether openTime is reset
	 * to begindate, so a date chosen in the picker survives later refreshes.
	 */
	private void initView(boolean isInit) {
		orderName = (TextView) findViewById(R.id.activity_submit_order_ordername);
		orderTime = (TextView) findViewById(R.id.activity_submit_order_ordertime);
		orderPrice = (TextView) findViewById(R.id.activity_submit_order_orderamount);
		orderRelease = (TextView) findViewById(R.id.activity_submit_order_release_count);
		orderInventory = (TextView) findViewById(R.id.activity_submit_order_inventory);
		openTimeLayout = (LinearLayout) findViewById(R.id.activity_submit_order_open_time_layout);
		openTime = (TextView) findViewById(R.id.activity_submit_order_open_time);
		serverAdviser = (TextView) findViewById(R.id.activity_submit_order_server_adviser);
		FBCount = (TextView) findViewById(R.id.activity_submit_order_fb_count);
		payCount = (TextView) findViewById(R.id.activity_submit_order_pay_count);
		submit = (Button) findViewById(R.id.activity_submit_order_submit);
		alipayLayout = (LinearLayout) findViewById(R.id.activity_submit_order_alipay_layout);
		alipaySelect = (ImageView) findViewById(R.id.activity_submit_order_alipay);
		weichatSelect = (ImageView) findViewById(R.id.activity_submit_order_weichatpay);
		notice = (TextView) findViewById(R.id.activity_submit_order_notice);
		serverLayout = (LinearLayout) findViewById(R.id.activity_submit_order_server_adviser_layout);
		redCount = (TextView) findViewById(R.id.activity_submit_order_red_count);
		thirdPartyLayout = (LinearLayout) findViewById(R.id.activity_submit_order_third_party_layout);

		// Each call selects Alipay again. The same choice is stored in two places, the isAliPay
		// field and the view tags, and the pay code reads both.
		alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
		weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
		alipaySelect.setTag(true);
		isAliPay = true;
		weichatSelect.setTag(false);
		alipayLayout.setOnClickListener(this);
		serverLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
		openTimeLayout.setOnClickListener(this);
		// Attached here rather than in onCreate, so the initial setChecked calls in onCreate do
		// not trigger onCheckedChanged.
		redSwitch.setOnCheckedChangeListener(this);

		// LinkMovementMethod is what lets the ClickableSpan inside this text receive taps.
		notice.setText(getClickableSpan());
		notice.setMovementMethod(LinkMovementMethod.getInstance());
		orderName.setText(product.productname);
		orderTime.setText(product.producttype);
		orderPrice.setText(product.price);
		// Replaces the character "版" in the limit text with "条" before showing it.
		orderRelease.setText(product.houselimit.replace("版", "条"));
		orderInventory.setText(product.housemax + "条");
		FBCount.setText("本单可用" + coinUseEntity.usemoney_cash);
		
		// Reads the product's flag, not the switch, so a product with "0" always shows the
		// not-available text.
		if("0".equals(product.iscgivenpay)){
			redCount.setText("特惠套餐不可用");
		}else{
			redCount.setText("本单可用" + coinUseEntity.usemoney_cgiven+"元");
		}
		
		
		// bank_cash is the part left for the third-party channel after the balances are used.
		payCount.setText(coinUseEntity.bank_cash);
		if (isInit) {
			openTime.setText(product.begindate);
		}
		// Only the first load sets the default adviser. Later loads keep whatever the user picked.
		if (selectedSaler == null) {
			selectedSaler = new SalerItemEntity();
			selectedSaler.salername = coinUseEntity.servicesaler;
			selectedSaler.ssousername = coinUseEntity.ssousername;
		}
		serverAdviser.setText(selectedSaler.salername);
		// bank_cash must parse as a number. Exactly zero hides the third-party channel block:
		// "0.00" hides it, while "12.5" shows it.
		if (0.0 == (Double.valueOf(coinUseEntity.bank_cash))) {
			thirdPartyLayout.setVisibility(View.GONE);
		} else {
			thirdPartyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry after a failed load. It passes isInit true, so openTime is reset to begindate.
		case R.id.activity_submit_order_error:
			new GetOrderHouseCoinUseTask(true).execute();
			break;
		case R.id.activity_submit_order_open_time_layout:
			// The date row does nothing for "wxsfb", so that flow always submits the begindate set
			// by the first load.
			if (!"wxsfb".equals(category))
				showDatePicker();
			break;
		case R.id.activity_submit_order_server_adviser_layout:
			Intent intent = new Intent(mContext, SalerSelectActivity.class);
			// Request code 5 is the one onActivityResult checks for.
			startActivityForResult(intent, 5);
			break;
		// Keeps the field and both view tags in step. PayTask checks isAliPay first and the WeChat
		// tag second.
		case R.id.activity_submit_order_alipay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipaySelect.setTag(true);
			isAliPay = true;
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			weichatSelect.setTag(false);
			break;
		case R.id.activity_submit_order_weichatpay_layout:
			alipaySelect.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipaySelect.setTag(false);
			isAliPay = false;
			weichatSelect.setBackgroundResource(R.drawable.fb_recharge_selected);
			weichatSelect.setTag(true);
			break;
		case R.id.activity_submit_order_submit:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提交订单", "点击", "提交订单并支付");
			// The date is taken from openTime at click time, as set by the first load or by the
			// picker's OK button.
			if (!"wxsfb".equals(category))
				new PayTask(openTime.getText().toString()).execute();
			else
				new PayWirelessTask(openTime.getText().toString()).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the agreement notice. The spans cover character offsets 16 to 25, the agreement title
	 * just before the second comma, so changing the sentence means moving these offsets as well.
	 */
	private SpannableString getClickableSpan() {
		SpannableString spannableString = new SpannableString("点击确认支付，即表示已阅读并同意示例网充值与购买协议，示例网不会以任何形式要求您输入银行账户、密码或手机验证码");
		spannableString.setSpan(new UnderlineSpan(), 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Opens the agreement page in BangBrowserActivity, passing the page address and asking it
		// to use the page's own title.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
		        Intent inten = new Intent(mContext, BangBrowserActivity.class);
		        inten.putExtra("isUseWapTitle", true);
		        inten.putExtra("wapUrl", "http://wap.agent.example/zt/indexProtocol.html");
		        startActivity(inten);
			}
		};
		spannableString.setSpan(clickableSpan, 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Loads the payment split for the current product and switch state. Its isInit value is passed
	 * through to initView.
	 */
	class GetOrderHouseCoinUseTask extends AsyncTask<Void, Void, HouseCoinUseEntity> {
		private boolean isInit;

		public GetOrderHouseCoinUseTask(boolean isInit) {
			this.isInit = isInit;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog once the activity is finishing. onPostExecute then sees a null or
			// finishing state and does nothing.
			if (!SubmitOrderActivity.this.isFinishing()) {
				mDialog = Utils
						.showProcessDialog(SubmitOrderActivity.this, "正在加载...");
				// A user dismissing the loading dialog cancels the request, and onCancelled then
				// shows the retry layout.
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
			HouseCoinUseEntity houseCoinUseEntity = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetOrderHouseCoinUse");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("Price", product.price);
			pairs.put("productid", product.pid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			// The server computes the split from this flag, which is why toggling the switch
			// triggers a new load.
			pairs.put("isUseCGiven", iscgivenpay);
			// Any category other than "sfb" or "zfb", including "wxsfb", is sent with serviceType
			// "3".
			if ("sfb".equals(category)) {
				pairs.put("serviceType", "2");
			} else if ("zfb".equals(category)) {
				pairs.put("serviceType", "8");
			} else {
				pairs.put("serviceType", "3");
			}
			try {
				// Any exception is logged and turned into a null result, which onPostExecute
				// treats as a network failure.
				houseCoinUseEntity = AgentApi.getBeanByPullXml(pairs, HouseCoinUseEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return houseCoinUseEntity;
		}

		@Override
		protected void onPostExecute(HouseCoinUseEntity result) {
			super.onPostExecute(result);

			// Results that arrive after the activity starts finishing are ignored.
			if (!SubmitOrderActivity.this.isFinishing()) {
				if (mDialog != null)
					mDialog.dismiss();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					// Only result "1" replaces coinUseEntity and redraws the screen. On any other
					// result the server message is shown and the previous amounts stay.
					if ("1".equals(result.result)) {
						coinUseEntity = result;
						initView(isInit);
					} else
						Utils.toast(SubmitOrderActivity.this, result.message);
				} else {
					Utils.toastFailNet(SubmitOrderActivity.this);
					// The error layout is clickable and starts a new load with isInit true.
					errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Shown when the request is cancelled, for example when the loading dialog is
			// dismissed, so the user can retry.
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For a product with iscgivenpay "0", turning the switch on is undone at once. The undo calls
	 * this method again with false, which matches neither branch, so nothing is loaded. For "1",
	 * each toggle stores the new state and reloads with isInit false, keeping the chosen date. For
	 * any other product value the toggle changes nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ("0".equals(product.iscgivenpay) && isChecked) {
			redSwitch.setChecked(false);
		} else if ("1".equals(product.iscgivenpay)) {
			if (isChecked) {
				iscgivenpay = "1";
			} else
				iscgivenpay = "0";
			new GetOrderHouseCoinUseTask(false).execute();
		}
	}

	/**
	 * Unregisters the two receivers registered in onCreate and drops the dialog reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
		unregisterReceiver(closeSelfCastReceiver);
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Submits the order for every category except "wxsfb". The server answer either completes the
	 * order, or returns the fields needed to sign an Alipay order or to start WXPay.
	 */
	class PayTask extends AsyncTask<Void, Void, BuyResult> {
		private String begindate;

		public PayTask(String begindate) {
			this.begindate = begindate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing this dialog cancels the request. A cancelled task skips onPostExecute, so
			// no toast or refresh follows.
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
			BuyResult buyresult = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getSFBOnLinePayApp");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("begindate", begindate);
			pairs.put("productid", product.pid);
			pairs.put("price", product.price);
			// selectedSaler is set in initView, so it is not null once a load has succeeded.
			pairs.put("PaySalerSsoUserName", selectedSaler.ssousername);
			// These amounts come from the latest load. That is why the switch reloads before a
			// submit can use the new split.
			pairs.put("CommonGivenPay", coinUseEntity.usemoney_cgiven);
			pairs.put("CashPay", coinUseEntity.usemoney_cash);
			pairs.put("deviceinfo", "002");
			// BankType follows the selected channel: "5" when WeChat is selected, "2" when Alipay
			// is.
			if (!isAliPay) {
				pairs.put("BankType", "5");
			} else {
				pairs.put("BankType", "2");
			}
			// Exceptions are dropped without logging, and the null result leads to the
			// network-failure toast and a refresh.
			try {
				buyresult = AgentApi.getBeanByPullXml(pairs, BuyResult.class);

			} catch (Exception e) {
			}
			return buyresult;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}

			// Order of outcomes: "T" means the balances covered everything and the screen
			// finishes. Otherwise a non-zero bank_cash goes to Alipay when it is selected and all
			// four order fields came back, then to WeChat when its tag is set, and else to an
			// error toast. When bank_cash is null or zero without "T", no branch runs and only the
			// dialog closes.
			if (result != null) {
				if ("1".equals(result.result)) {
					if ("T".equals(result.ispaysuccess)) {
						dosuccess();
					} else {
						if (coinUseEntity.bank_cash != null && Double.parseDouble(coinUseEntity.bank_cash) != 0) {
							// 调起第三方支付的入口
							if (isAliPay && (result.tradeno != null) && (result.subject != null) && (result.body != null) && (result.notifyurl != null)) {
								// The signed amount is bank_cash, the third-party share, not the
								// full product price.
								orderInfo = new OrderSign(result.tradeno, result.subject, result.body, coinUseEntity.bank_cash, result.notifyurl).getSignOrder();
								secureAliPay();
							} else {
								// This branch is also reached when Alipay is selected but an order
								// field is missing. The WeChat tag is false then, so the user gets
								// the error toast.
								if (weichatSelect.getTag() != null && (Boolean) weichatSelect.getTag()) {
									//调微信支付
									WXPay wxpay = new WXPay(mContext, result);
									wxpay.toPayByWX();
									// Balances are reloaded right after the hand-off to WeChat.
									// Completion can then arrive through the "close" broadcast.
									refreshFB();
								} else {
									Utils.toast(mContext, "获取订单失败！");
									refreshFB();
								}
							}
						}
					}
				} else {
					Utils.toast(mContext, result.message);
					refreshFB();
				}
			} else {
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * Submits a "wxsfb" order. The WeChat row is hidden for this category, so the task always
	 * sends BankType "2" and any cash balance goes to Alipay.
	 */
	class PayWirelessTask extends AsyncTask<Void, Void, BuyResult> {
		private String begindate;

		public PayWirelessTask(String begindate) {
			this.begindate = begindate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing this dialog cancels the request, the same way it does for PayTask.
			mDialog = Utils.showProcessDialog(mContext, "支付结果正在确认中，请稍后");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					PayWirelessTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			BuyResult buyresult = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "openWireless");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("pid", product.pid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("money_cash", coinUseEntity.usemoney_cash);
			// money_wgiven is always sent as "0". The other amounts come from the last load.
			pairs.put("money_wgiven", "0");
			pairs.put("money_cgiven", coinUseEntity.usemoney_cgiven);
			pairs.put("Money_Total", product.price);
			pairs.put("Alipay_Cash", coinUseEntity.bank_cash);
			pairs.put("begindate", begindate);
			pairs.put("PaySalerSsoUserName", selectedSaler.ssousername);
			pairs.put("BankType", "2");
			try {
				buyresult = AgentApi.getBeanByPullXml(pairs, BuyResult.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return buyresult;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					// Unlike PayTask, success is decided from bank_cash alone. A zero or null
					// remainder finishes straight away, and a non-zero one needs all four order
					// fields to start Alipay.
					if (coinUseEntity.bank_cash != null && Double.parseDouble(coinUseEntity.bank_cash) != 0) {
						if ((result.tradeno != null) && (result.subject != null) && (result.body != null) && (result.notifyurl != null)) {
							orderInfo = new OrderSign(result.tradeno, result.subject, result.body, coinUseEntity.bank_cash, result.notifyurl).getSignOrder();
							secureAliPay();
						} else {
							Utils.toast(mContext, "获取订单失败！");
							refreshFB();
						}
					} else {
						dosuccess();
					}
				} else {
					Utils.toast(mContext, result.message);
					refreshFB();
				}
			} else {
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * Any "close" broadcast counts as a completed payment and runs dosuccess, which opens the
	 * success screen and finishes this one.
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}

	/**
	 * A "refresh" broadcast reloads the balances with isInit false, keeping the chosen date and
	 * adviser.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFB();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the adviser screen returns no data, the previous adviser is kept. A returned intent
		// must carry a "saler" extra, because its name is read without a check.
		if (data != null && 5 == requestCode) {
			selectedSaler = (SalerItemEntity) data.getSerializableExtra("saler");
			serverAdviser.setText(selectedSaler.salername);

		}
	}

	/**
	 * Common end of every successful path: a direct pay result, Alipay code "9000" or the "close"
	 * broadcast. It asks for the agent details to be updated, opens PaySuccessActivity with a
	 * label chosen by category, and finishes so the user cannot come back to a paid order.
	 */
	public void dosuccess() {
		mApp.getUserInfoDataManager().updateAgentDetailSingle();
		Intent intent = new Intent(SubmitOrderActivity.this, PaySuccessActivity.class);
		if ("sfb".equals(category)) {
			intent.putExtra("type", "搜房帮购买");
		} else if ("zfb".equals(category)) {
			intent.putExtra("type", "租房帮购买");
		} else {
			intent.putExtra("type", "无线搜房帮购买");
		}

		// Passes the price text shown on screen, which initView set from product.price.
		intent.putExtra("price", orderPrice.getText());
		startActivity(intent);
		finish();
	}

	/**
	 * The Alipay SDK pay call blocks until the payment ends, so it runs on a new thread. Its raw
	 * result string is posted to payHandler on the main thread. orderInfo must be set before this
	 * is called.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The SDK class is fully qualified because the inner PayTask class takes the short
				// name inside this activity.
				com.alipay.sdk.app.PayTask payTask = new com.alipay.sdk.app.PayTask(SubmitOrderActivity.this);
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
	 * Created with the no-argument Handler constructor while the activity is built, so it is tied
	 * to the main looper and its handleMessage can touch views.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG:
				// PayResult parses the raw SDK string, and only its status code decides the
				// outcome.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" is the only code treated as success. Every other code, including unlisted
				// ones, refreshes the balances and shows a message.
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast(SubmitOrderActivity.this, "订单支付成功");
					dosuccess();
				} else {
					if (TextUtils.equals(resultStatus, "4000")) {
						refreshFB();
						Utils.toast(SubmitOrderActivity.this, "订单支付失败");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						refreshFB();
						Utils.toast(SubmitOrderActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						refreshFB();
						Utils.toast(SubmitOrderActivity.this, "网络连接出错");
					} else {// 其它支付结果都算作错误
						refreshFB();
						Utils.toast(SubmitOrderActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reloads the split with isInit false, so the open date and adviser stay as the user left
	 * them.
	 */
	private void refreshFB() {
		new GetOrderHouseCoinUseTask(false).execute();
	}

	/** 显示设置时间对话框 */
	private void showDatePicker() {
		// Density is refreshed each time, so the dialog width follows the current display.
		density = getResources().getDisplayMetrics().density;
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.choose_date_type_picker, null);
		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// All three product strings are expected as yyyy-MM-dd. datenow may carry a time after a
		// space, which split(" ")[0] removes.
		String strings_start = product.begindate;// 开始时间
		String strings_end = product.enddate;// 结束时间
		String strings_datenow = product.datenow;// 当前时间

		String pattern = "yyyy-MM-dd";
		String choosedate;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date date1 = sdf.parse(strings_start);
			Date date2 = sdf.parse(strings_datenow.split(" ")[0]);
			Date date3 = sdf.parse(strings_end);
			// The default date is today when today is after begindate and no later than enddate,
			// and begindate otherwise. A date already in openTime always takes priority over both.
			if (date1.getTime() < date2.getTime() && (date2.getTime() <= date3.getTime())) {
				if (openTime.getText().toString().equals("")) {
					choosedate = strings_datenow.split(" ")[0];
				} else {
					choosedate = openTime.getText().toString();
				}

			} else {
				if (openTime.getText().toString().equals("")) {
					choosedate = product.begindate;
				} else {
					choosedate = openTime.getText().toString();
				}
			}

		} catch (Exception e) {
			if (openTime.getText().toString().equals("")) {
				choosedate = product.begindate;
			} else {
				choosedate = openTime.getText().toString();
			}
		}
		tv_set_time_pop.setText(choosedate);
		// Each of begindate, enddate and choosedate must split into at least three parts on "-",
		// or the indexing below throws.
		String year_start = strings_start.split("-")[0];// 开始年
		String month_start = strings_start.split("-")[1];// 开始月
		String day_start = strings_start.split("-")[2];// 开始日
		String year_end = strings_end.split("-")[0];// 结束年
		String month_end = strings_end.split("-")[1];// 结束月
		String day_end = strings_end.split("-")[2];// 结束日
		String year_current = choosedate.split("-")[0];
		String month_current = choosedate.split("-")[1];
		String day_current = choosedate.split("-")[2];

		START_YEAR = Integer.valueOf(year_start);
		START_MONTH = Integer.valueOf(month_start);
		START_DAY = Integer.valueOf(day_start);
		END_YEAR = Integer.valueOf(year_end);
		END_MONTH = Integer.valueOf(month_end);
		END_DAY = Integer.valueOf(day_end);

		int year = Integer.valueOf(year_current);// 选中的年
		int month = Integer.valueOf(month_current);// 选中的月
		int day = Integer.valueOf(day_current);// 选中的日

		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));
		// Wheel indexes are offsets: with START_YEAR at the range's first year, a chosen year two
		// later sits at index 2.
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);

		// Month range by case: a single-year span gives START_MONTH to END_MONTH, the first year
		// gives START_MONTH to 12, the last year gives 1 to END_MONTH, and any other year gives 1
		// to 12. The index subtracts the range's first value, so with months 3 to 12 the month 5
		// sits at index 2.
		if (END_YEAR - START_YEAR == 0) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, END_MONTH));
			wheel_month.setCurrentItem(month - START_MONTH);// 初始时指定显示的月份
		} else if (year == START_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, 12));
			wheel_month.setCurrentItem(month - START_MONTH);// 初始时指定显示的月份
		} else if (year == END_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_MONTH));
			wheel_month.setCurrentItem(month - 1);// 初始时指定显示的月份
		} else {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
			wheel_month.setCurrentItem(month - 1);// 初始时指定显示的月份
		}
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		// Day range: it starts at START_DAY only in the range's first month and stops at END_DAY
		// only in its last month. Otherwise it is the month's full length from the lists, with
		// February getting 29 days in leap years. A year divisible by 400 is leap, and one
		// divisible by 100 but not by 400 is not.
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		if (END_YEAR - START_YEAR == 0) {
			if (END_MONTH == START_MONTH) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, END_DAY));
				wheel_day.setCurrentItem(day - START_DAY);// 初始时指定显示的天数
			} else {
				if ((month - START_MONTH == 0)) {
					if (list_big.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
					} else if (list_little.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
					} else if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
					}
					wheel_day.setCurrentItem(day - START_DAY);// 初始时指定显示的天数
				} else if (month == END_MONTH) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
					wheel_day.setCurrentItem(day - 1);// 初始时指定显示的天数
				} else {
					if (list_big.contains(String.valueOf(month + ""))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
					} else if (list_little.contains(String.valueOf(month + ""))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
					} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
					}
					wheel_day.setCurrentItem(day - 1);// 初始时指定显示的天数
				}
			}
		} else if (year == START_YEAR) {
			if ((month - START_MONTH == 0)) {
				if (list_big.contains(String.valueOf(month + ""))) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
				} else if (list_little.contains(String.valueOf(month + ""))) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
				} else if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
				}
				wheel_day.setCurrentItem(day - START_DAY);// 初始时指定显示的天数
			} else {
				if (list_big.contains(String.valueOf(month + ""))) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
				} else if (list_little.contains(String.valueOf(month + ""))) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
				} else if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
				}
				wheel_day.setCurrentItem(day - 1);// 初始时指定显示的天数
			}
		} else if ((wheel_year.getCurrentItem() + START_YEAR) == END_YEAR && (wheel_month.getCurrentItem() == END_MONTH - 1)) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
			wheel_day.setCurrentItem(day - 1);// 初始时指定显示的天数
		} else {
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
			} else {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
			}
			wheel_day.setCurrentItem(day - 1);// 初始时指定显示的天数
		}
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the picker text into openTime, which the next submit sends as begindate.
				openTime.setText(tv_set_time_pop.getText().toString());
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Fixes the dialog at 300 density-independent pixels wide, converted to pixels with the
		// stored density.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * When the year changes in a multi-year span, this rebuilds the month adapter for that year,
	 * picks a day range for the month index the wheel currently holds, and then moves both wheels
	 * back to their first item so the old indexes cannot point outside the new ranges.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (END_YEAR - START_YEAR == 0) {
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, END_MONTH));
			} else {
				if (wheel_year.getCurrentItem() + START_YEAR == START_YEAR) {
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, 12));

					if (wheel_month.getCurrentItem() == 0) {
						if (list_big.contains(String.valueOf((wheel_month.getCurrentItem() + START_MONTH)))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
						} else if (list_little.contains(String.valueOf((wheel_month.getCurrentItem() + START_MONTH)))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
						}
					} else {
						if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
						} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
						}
					}
				} else if (wheel_year.getCurrentItem() + START_YEAR == END_YEAR) {
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_MONTH));
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
					} else {
						if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
						} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
						}
					}
				} else {
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
					if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
					} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
					} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
					}
				}
				// Resetting both wheels to index 0 also puts the dialog back on the first allowed
				// month and day of the new year.
				wheel_month.setCurrentItem(0);
				wheel_day.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	/**
	 * month_num adds START_MONTH to the index. That is correct only where the month wheel starts
	 * at START_MONTH, that is a single-year span or the first year. Later years use index plus 1
	 * instead.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + START_MONTH;
			if (END_YEAR - START_YEAR == 0) {
				if (wheel_month.getCurrentItem() == 0) {
					if (list_big.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
					} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
					}
				} else {
					// In a single-year span the last index, END_MONTH - START_MONTH, is the month
					// where days stop at END_DAY.
					if (wheel_month.getCurrentItem() == (END_MONTH - START_MONTH)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
					} else {
						if (list_big.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
						} else if (list_little.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
						}
					}
				}
				// Moves the day wheel back to its first item after each month change, so it stays
				// inside the new range.
				wheel_day.setCurrentItem(0);// 初始时指定显示的天数
			} else {
				if (wheel_year.getCurrentItem() == 0) {
					if (wheel_month.getCurrentItem() == 0) {
						if (list_big.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
						} else if (list_little.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
						}
					} else {
						if (list_big.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
						} else if (list_little.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
						} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
						}
					}
				} else if (wheel_year.getCurrentItem() + START_YEAR == END_YEAR && wheel_month.getCurrentItem() == END_MONTH - 1) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
				} else {
					if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
					} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
					} else if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
					}
				}
				// Same reset for multi-year spans, so a day index from a longer month cannot
				// exceed a shorter one.
				wheel_day.setCurrentItem(0);// 初始时指定显示的天数
			}
			updatePopText(wheel);
		}
	};

	/**
	 * The day wheel only needs the text refreshed, because no other wheel depends on it.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// Also refreshes the text when scrolling stops, so the text matches where the wheels came
		// to rest.
		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	/**
	 * Turns the wheel indexes back into a yyyy-MM-dd string. START_MONTH is added only in the
	 * first year, and START_DAY only in the first year's first month, matching the adapters that
	 * begin at the range start. For example, with START_MONTH 3 and START_DAY 15, indexes 0, 0 and
	 * 2 give month 03 and day 17, while indexes 0, 1 and 2 give month 04 and day 03.
	 */
	private void updatePopText(WheelView wheel) {


		if (wheel_year.getCurrentItem() == 0) {
			if (wheel_month.getCurrentItem() == 0) {
				tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-" + decimal.format(wheel_month.getCurrentItem() + START_MONTH) + "-"
						+ decimal.format(wheel_day.getCurrentItem() + START_DAY));
			} else {
				tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-" + decimal.format(wheel_month.getCurrentItem() + START_MONTH) + "-" + decimal.format(wheel_day.getCurrentItem() + 1));
			}

		} else {
			tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-" + decimal.format(wheel_month.getCurrentItem() + 1) + "-" + decimal.format(wheel_day.getCurrentItem() + 1));
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.update();
			}
		}

	}

}
