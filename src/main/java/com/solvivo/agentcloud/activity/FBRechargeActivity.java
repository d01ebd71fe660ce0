/*
 * Shows the coin recharge screen and handles the payment for it. On create it registers a receiver
 * that finishes the screen on a "close" broadcast, then loads the balance in
 * GetAccountBalanceTask; only a reply from that load binds the form through initView. The user
 * picks one of two fixed amounts or types one, and picks Alipay or WeChat. Boolean view tags
 * record both choices, and the needPay text holds the amount that will be ordered. The charge
 * button posts the order in PayAsycTask, whose reply carries a trade parameter string that goes
 * either to the Alipay SDK on a worker thread, with its result returned through payHandler, or is
 * parsed into a WeChat payment.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.SalerItemEntity;
import com.solvivo.agentcloud.entity.json.FBRechargeEntity;
import com.solvivo.agentcloud.entity.json.FangcoinCollectInfos;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.entity.json.RechargeJsonEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名：FBRechargeActivity<br>
 * 功能：房币充值页面<br>
 */
public class FBRechargeActivity extends BaseActivity {
	/**
	 * Message code that the worker thread in secureAliPay uses to route the Alipay result string
	 * to payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	private TextView account, myFB, rechargeCountFirst, rechargeCountSecond, recommender, notice, needPay;
	private EditText rechargeCount;
	private LinearLayout alipayLayout, weichatpayLayout, errorLayout;
	private ImageView alipaySelect, weichatSelect;
	/**
	 * Recommender picked in SalerSelectActivity; stays null until one is chosen, and then the
	 * order is sent with a null recommender name.
	 */
	private SalerItemEntity selectedSaler;
	/**
	 * Progress dialog shared by both tasks; each task dismisses whichever dialog the field holds
	 * when it finishes.
	 */
	private Dialog mDialog;
	private Button chargeButton;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	public static final String[] FORBID_RECHARGE_CITIES = { "香港", "澳门" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_fb_recharge);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-我的账户-房币充值");
		setTitle("房币充值");
		// Only the error layout is bound here; every other view is bound later by initView, once
		// the balance reply arrives.
		errorLayout = (LinearLayout) findViewById(R.id.activity_fb_recharge_error);
		errorLayout.setOnClickListener(this);
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		// 注册广播
		registerReceiver(closeSelfCastReceiver, myIntentFilter);
		// The first balance load; a failed load shows errorLayout, and a click on it repeats this
		// call.
		new GetAccountBalanceTask().execute();
	}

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
		// The Boolean tags mark the selected amount option and payment icon. The defaults select
		// the first preset with its 1500 amount and Alipay, so needPay and the tags agree before
		// any click.
		rechargeCountFirst.setTag(true);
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
		rechargeCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus selects the typed amount and deselects both presets. Copying the
				// current text, or "0" when it is empty, keeps needPay in step with the field.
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
					// Focus is lost when a preset click calls clearFocus, so picking a preset also
					// hides the keyboard.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rechargeCount.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
		});
		notice.setText(getClickableSpan());
		notice.setMovementMethod(LinkMovementMethod.getInstance());
		account.setText(mApp.getUserInfo().username);
		rechargeCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// needPay mirrors the typed text, and an empty field becomes "0", which the charge
				// button rejects.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					needPay.setText(s);
				} else {
					needPay.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 去掉输入金额开头的0
				String str = s.toString();
				// Removing one leading zero and resetting the text fires this watcher again, so
				// "007" becomes "07" and then "7". clear() makes the text empty for a moment, so
				// needPay passes through "0" before the append sets it to "7".
				if (!StringUtils.isNullOrEmpty(str) && str.startsWith("0") && str.length() > 1) {
					str = str.substring(1);
					s.clear();
					s.append(str);
				}
			}
		});
		rechargeCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				////////////隐藏键盘 start////////////
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				////////////隐藏键盘 end////////////
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		// A click on the error layout retries the balance load.
		case R.id.activity_fb_recharge_error:
			new GetAccountBalanceTask().execute();
			break;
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
			// Removing focus from the input fires its focus listener, which hides the keyboard.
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
		// A tap on the field only changes the highlight and tags; needPay is updated by the focus
		// listener and the text watcher.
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
		case R.id.activity_fb_recharge_recommender:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房币充值", "点击", "选择充值推荐人");
			Intent intent = new Intent(mContext, SalerSelectActivity.class);
			// Request code 5 is matched in onActivityResult to read back the chosen recommender.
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
		case R.id.activity_fb_recharge_charge:
			// Only users whose authstatus is "1" can order; anyone else gets a dialog that offers
			// to open IdentificationActivity.
			if ("1".equals(mApp.getUserInfo().authstatus)) {
				// needPay is the only source of the amount, so an empty value or "0" stops the
				// order before any request is sent.
				if (StringUtils.isNullOrEmpty(needPay.getText().toString())
						|| "0".equals(needPay.getText().toString())) {
					Utils.toast(FBRechargeActivity.this, "请输入正确的充值金额");
					return;
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房币充值", "点击", "立即充值");
				new PayAsycTask().execute();
			} else {
				new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("完成认证后能体验完整功能及购买产品")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(FBRechargeActivity.this, IdentificationActivity.class);
								startActivity(intent);
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no result intent comes back, the earlier recommender and its label are kept.
		if (null == data)
			return;
		if (5 == requestCode) {
			// 选择充值推荐人后返回
			selectedSaler = (SalerItemEntity) data.getSerializableExtra("saler");
			// The label shows the recommender's name, while PayAsycTask sends the ssousername
			// field of the same entity.
			recommender.setText(selectedSaler.salername);
		}
	}

	/** 设置可点击协议的SpannableString */
	private SpannableString getClickableSpan() {
		SpannableString spannableString = new SpannableString("点击立即充值，即表示已阅读并同意房天下技术服务协议，房天下不会以任何形式要求您输入银行账户、密码或手机验证码");
		// 设置下划线文字
		spannableString.setSpan(new UnderlineSpan(), 16, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置文字的单击事件
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("isUseWapTitle", true);
				inten.putExtra("wapUrl", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
				startActivity(inten);
			}
		}, 16, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置文字的前景色
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#228ce2")), 16, 25,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 文件名：FBRechargeActivity<br>
	 * 功能：获取房币数、人的房币数<br>
	 */
	class GetAccountBalanceTask extends AsyncTask<Void, Void, GetFangCoinInfo> {

		@Override
		protected void onPreExecute() {
			// The dialog goes up before the request and is dismissed in onPostExecute, whatever
			// the outcome.
			mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected GetFangCoinInfo doInBackground(Void... params) {
			GetFangCoinInfo info = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// The request is a message name plus the two session values from the stored user
				// info.
				map.put("messagename", "jjy_getFangcoinInfoNewJSON");
				map.put("sfut", mApp.getUserInfo().sfut_cookie);
				map.put("sfyt", mApp.getUserInfo().sfyt);
				String s = AgentApi.getString(map);
				Gson gson = new Gson();
				info = gson.fromJson(s, GetFangCoinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return info;
		}

		@Override
		protected void onPostExecute(GetFangCoinInfo result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// The form views are bound only once some reply has been parsed, and a successful
				// retry from the error layout binds them again.
				initView();
				errorLayout.setVisibility(View.GONE);
				// Code "1" with at least one entry shows the computed balance. Code "1" with no
				// entries shows "0.00", and any other code shows "--".
				if ("1".equals(result.code)) {
					if (result.data != null && result.data.fangcoinCollectInfos != null
							&& result.data.fangcoinCollectInfos.size() > 0
							&& result.data.fangcoinCollectInfos.get(0) != null) {
						String fangCoins = getPersonFangCoin(result.data.fangcoinCollectInfos);
						if (!StringUtils.isNullOrEmpty(fangCoins)) {
							myFB.setText(fangCoins);
						}

					} else {
						myFB.setText("0.00");
					}
				} else {
					myFB.setText("--");
				}
			} else {
				Utils.toastFailNet(FBRechargeActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/** 提交充值订单并发起支付 */
	private class PayAsycTask extends AsyncTask<Void, Void, String> {
		/**
		 * The amount, payment choice and recommender are read from the views in onPreExecute on
		 * the UI thread, so doInBackground never touches a view.
		 */
		private String payCount, recomSaler;
		private boolean payType;
		/**
		 * Set by onCancelled; both doInBackground and onPostExecute check it and skip their work.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			if (!FBRechargeActivity.this.isFinishing())
				mDialog = Utils.showProcessDialog(FBRechargeActivity.this, "订单获取中,请稍候...");
			payCount = needPay.getText().toString();
			payType = (Boolean) alipaySelect.getTag();
			if (selectedSaler != null) {
				recomSaler = selectedSaler.ssousername;
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					RechargeJsonEntity jsonEntity = new RechargeJsonEntity();
					Gson gson = new Gson();
					// The amount text must parse as an int. Text like "12.5" throws here, the
					// exception is logged, null is returned, and onPostExecute shows the network
					// failure toast.
					jsonEntity.setCoincount(Integer.parseInt(payCount));
					jsonEntity.setCointype("1");
					jsonEntity.setTitle("充值房币");
					jsonEntity.setDescription("充值房币");
					// The alipay icon's tag decides the payment type: true sends "alipay", and
					// false sends "wxpay".
					if (payType) {
						jsonEntity.setPaytype("alipay");
					} else {
						jsonEntity.setPaytype("wxpay");
					}
					jsonEntity.setTrade_type("21001");
					jsonEntity.setBiz_id("698320150422100001");
					jsonEntity.setCityname(mApp.getUserInfo().city);
					jsonEntity.setGroupname("ESF");
					jsonEntity.setSource("ESF");
					map.put("messagename", "jjy_addCoinOrderJSON");
					map.put("sfut", mApp.getUserInfo().sfut_cookie);
					map.put("sfyt", mApp.getUserInfo().sfyt);
					map.put("PaySalerSsoUserName", recomSaler);
					// The order fields are sent as one JSON string under the "json" key, next to
					// the session values.
					map.put("json", gson.toJson(jsonEntity));
					s = AgentApi.getStringPost(map);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.getMessage());
				}
			}
			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			if (!isCancel) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (resultStr != null) {
					try {
						Gson gson = new Gson();
						FBRechargeEntity result = gson.fromJson(resultStr, FBRechargeEntity.class);
						// A payment starts only when the reply code is "1" and issuccess is "T";
						// both payment types read the same trade_param string.
						if ("1".equals(result.getCode())) {
							if ("T".equals(result.getData().getIssuccess())) {
								if (payType) {
									String orderInfo = result.getData().getResults().getItem().getTrade_param();
									secureAliPay(orderInfo);
								} else {
									String wxOrderInfo = result.getData().getResults().getItem().getTrade_param();
									WXPay wxpay = new WXPay(FBRechargeActivity.this, getWXPayInfo(wxOrderInfo));
									wxpay.toPayByWX();
								}
							} else {
								Utils.toast(FBRechargeActivity.this, "获取订单失败！");
							}
						} else {
							Utils.toast(FBRechargeActivity.this, result.getMessage());
						}
					} catch (Exception e) {
						Utils.toast(FBRechargeActivity.this, "数据异常");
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
			// Once the flag is set, any later doInBackground or onPostExecute of this task does
			// nothing.
			isCancel = true;
		}
	}

	public class CloseSelfCastReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with the "close" action registered in onCreate finishes this screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
		// Pairs with the registerReceiver call in onCreate, so the receiver lives exactly as long
		// as the activity.
		unregisterReceiver(closeSelfCastReceiver);
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread even though payThread sends the message.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						Utils.toast(FBRechargeActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						Utils.toast(FBRechargeActivity.this, "充值失败");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						// 6002 不提示
					} else {
						Utils.toast(FBRechargeActivity.this, "结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;
			}
		};
	};

	/** 从微信订单参数串中解析支付参数 */
	private BuyResult getWXPayInfo(String wxOrderInfo) {
		BuyResult bs = new BuyResult();
		// The string is split on "&" and each value is the text after the first "="; for example
		// "appid=wx1&sign=ab=" gives appid "wx1" and sign "ab=". Keys are matched by substring
		// anywhere in the pair, so a pair containing several key names sets each of those fields.
		String[] pars = wxOrderInfo.split("&");
		for (String p : pars) {
			int posi = p.indexOf("=") + 1;
			if (p.contains("appid")) {
				bs.appid = p.substring(posi);
			}
			if (p.contains("partnerid")) {
				bs.partnerid = p.substring(posi);
			}
			if (p.contains("prepayid")) {
				bs.prepayid = p.substring(posi);
			}
			if (p.contains("package")) {
				bs.weixinpackage = p.substring(posi);
			}
			if (p.contains("noncestr")) {
				bs.noncestr = p.substring(posi);
			}
			if (p.contains("timestamp")) {
				bs.timestamp = p.substring(posi);
			}
			if (p.contains("sign")) {
				bs.sign = p.substring(posi);
			}
		}
		return bs;
	}

	/** 支付宝安全支付流程 */
	private void secureAliPay(final String orderIf) {
		// PayTask.pay runs on its own thread, and its result string comes back to the UI through
		// payHandler with ALI_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(FBRechargeActivity.this);
				String result = alipay.pay(orderIf, true);
				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/** 获取个人的房币数 */
	private String getPersonFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
		// Stays "0.00" when no entry matches, so the method always returns a formatted number.
		String fangCoinCount = "0.00";
		// Type "1" takes the entry flagged as charged by self; other users take the entry whose
		// customerId equals their own customerid.
		if ("1".equals(mApp.getUserInfo().customertype)) {// 判断是否是经纪人
			for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
				// The loop does not break, so when several entries match, the last one wins.
				if (fangCoin.isChargeBySelf && !StringUtils.isNullOrEmpty(fangCoin.totalQuantity)) {
					fangCoinCount = fangCoin.totalQuantity;
				}
			}
		} else {
			for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
				if (!StringUtils.isNullOrEmpty(fangCoin.totalQuantity)
						&& mApp.getUserInfo().customerid.equals(fangCoin.customerId)) {
					fangCoinCount = fangCoin.totalQuantity;
				}
			}
		}
		// "#0.00" always gives two decimals, for example "12.5" becomes "12.50" and "3" becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(Double.valueOf(fangCoinCount));
	}

	@Override
	public String getPageName() {
		// The page name depends on the same customertype "1" test used in getPersonFangCoin.
		return "1".equals(mApp.getUserInfo().customertype) ? "a_qbcza^xq_jingjiapp" : "c_qbcz^xq_jingjiapp";
	}
}
