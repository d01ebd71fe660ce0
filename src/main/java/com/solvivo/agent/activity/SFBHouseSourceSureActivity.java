/*
 * Shows a confirmation screen for the package passed in the Intent and lets the user split its
 * price across up to five sources: delegation red packet, general red packet, cash balance, bank
 * card and Alipay. GetAgentAccountBalance loads the three balances into the String fields wthb,
 * tyhb and my_xj, then re-toggles any checked boxes so onCheckedChanged recomputes and shows how
 * much each source covers. The pay button runs goBuy, which repeats the same split in the same
 * fixed order and hands the amounts to PaySFBTask. If the server accepts and some amount is still
 * owed, payment goes on in Alipay (answered in onActivityResult) or MobileSecurePayer (answered in
 * the Handler from createHandler). Every failure path reloads the balances so the figures on
 * screen are current.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.SFBPackage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.lianlianpay.BaseHelper;
import com.solvivo.lianlianpay.MobileSecurePayer;
import com.solvivo.pay.OrderSign;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 委托套餐确认页面
 */
public class SFBHouseSourceSureActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Activity context;
	private SFBPackage pkg;
	private Button btn_buy;
	private LinearLayout ll_header_left;

	private RelativeLayout rl_tyhb, rl_wthb, rl_xj, rl_llb, rl_zfb;
	private CheckBox cb_zfb, cb_llb, cb_tyhb, cb_wthb, cb_xj;
	private TextView tv_xj, tv_tyhb, tv_wthb;

	private TextView tv_starttime, tv_endtime, tv_servertime;

	/**
	 * Copy of pkg.price as a decimal string; every amount calculation parses it with Float or
	 * BigDecimal, so it must be numeric.
	 */
	private String price;
	private TextView tv_used_zfb, tv_used_llb, tv_service_price, tv_service_content, tv_service_name;
	private LinearLayout ll_error;
	private ScrollView sv_all;
	/** 当前的通用红包余额 */
	private String tyhb = "0";
	/** 当前的委托红包余额 */
	private String wthb = "0";
	/** 当前的可用现金余额 */
	private String my_xj = "0";
	/**
	 * Set by the PaySFBTask constructor: true when the delegation and general red packet
	 * deductions together reach the full price.
	 */
	private boolean onlyUseHB = false;
	/**
	 * Signed Alipay order string built in PaySFBTask.onPostExecute and read by secureAliPay, so it
	 * must be set before that call.
	 */
	private String orderInfo;

	private Dialog mProcessDialog;
	/**
	 * Receives the bank-card payer's result; a new one is made just before each
	 * MobileSecurePayer.pay call.
	 */
	private Handler mHandler;

	/** 是否可以使用通用红包 */
	private String supportCommonBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sfb_housesource_sure);
		initViews();
		initData();
		registerLisener();
	}

	/**
	 * Sends the page view on a separate thread so the UI thread does not wait on the analytics
	 * call.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页");
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		sv_all = (ScrollView) findViewById(R.id.sfb_housesource_sure_scrollview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		btn_buy = (Button) findViewById(R.id.sfb_househource_sure_btn_pay);
		tv_xj = (TextView) findViewById(R.id.sfb_housesource_sure_tv_cash);
		tv_tyhb = (TextView) findViewById(R.id.sfb_housesource_sure_tv_hongbao);
		tv_used_llb = (TextView) findViewById(R.id.sfb_housesource_sure_tv_used_llb);
		tv_used_zfb = (TextView) findViewById(R.id.sfb_housesource_sure_tv_used_zfb);
		tv_service_price = (TextView) findViewById(R.id.sfb_housesource_sure_tv_planprice);
		tv_service_content = (TextView) findViewById(R.id.sfb_housesource_sure_tv_plancontent);
		tv_service_name = (TextView) findViewById(R.id.sfb_housesource_sure_tv_planname);
		tv_wthb = (TextView) findViewById(R.id.sfb_housesource_sure_tv_wthb);

		tv_starttime = (TextView) findViewById(R.id.sfb_housesource_sure_tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.sfb_housesource_sure_tv_endtime);
		tv_servertime = (TextView) findViewById(R.id.sfb_housesource_sure_tv_servertime);

		rl_tyhb = (RelativeLayout) findViewById(R.id.sfb_housesource_sure_rl_hongbao);
		rl_wthb = (RelativeLayout) findViewById(R.id.sfb_housesource_sure_rl_wthb);
		rl_xj = (RelativeLayout) findViewById(R.id.sfb_housesource_sure_rl_cash);
		rl_llb = (RelativeLayout) findViewById(R.id.sfb_housesource_sure_rl_llb);
		rl_zfb = (RelativeLayout) findViewById(R.id.sfb_housesource_sure_rl_zfb);
		cb_zfb = (CheckBox) findViewById(R.id.sfb_housesource_sure_cb_alipay);
		cb_llb = (CheckBox) findViewById(R.id.sfb_housesource_sure_cb_bankcard);
		cb_tyhb = (CheckBox) findViewById(R.id.sfb_housesource_sure_cb_hongbao);
		cb_xj = (CheckBox) findViewById(R.id.sfb_housesource_sure_cb_cash);
		cb_wthb = (CheckBox) findViewById(R.id.sfb_housesource_sure_cb_wthb);
	}

	/**
	 * Finishes at once when no "product" extra is present, so no later code runs with pkg null.
	 */
	private void initData() {
		context = SFBHouseSourceSureActivity.this;
		setTitle("确认订单");
		pkg = (SFBPackage) getIntent().getSerializableExtra("product");
		if (pkg == null) {
			context.finish();
			return;
		}
		supportCommonBuy = getIntent().getStringExtra("supportCommonBuy");
		// Any value except exactly "1", including null or empty, is stored as "0" and hides the
		// general red packet row.
		if (StringUtils.isNullOrEmpty(supportCommonBuy) || !supportCommonBuy.equals("1")) {
			supportCommonBuy = "0";
			rl_tyhb.setVisibility(View.GONE);
		}
		price = pkg.price;
		tv_service_name.setText(pkg.packagetype);
		tv_service_content.setText(pkg.packagedes);
		tv_service_price.setText(Html.fromHtml("<font color='#E83D3D'>" + pkg.price + "元</font> 原价：" + pkg.originalprice));
		// Keeps only the text before the first space of the begin and end values; a value with no
		// space is shown whole.
		tv_starttime.setText(pkg.begindate.split(" ")[0]);
		tv_endtime.setText(pkg.enddate.split(" ")[0]);
		tv_servertime.setText(pkg.servicetime);
		// Balances start at "0" and are only filled in when this task returns.
		new GetAgentAccountBalance().execute();
	}

	private void registerLisener() {
		btn_buy.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		rl_tyhb.setOnClickListener(this);
		rl_wthb.setOnClickListener(this);
		rl_xj.setOnClickListener(this);
		rl_llb.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		cb_llb.setOnCheckedChangeListener(this);
		cb_zfb.setOnCheckedChangeListener(this);
		cb_tyhb.setOnCheckedChangeListener(this);
		cb_wthb.setOnCheckedChangeListener(this);
		cb_xj.setOnCheckedChangeListener(this);
	}

	/**
	 * Runs on every checkbox change, including the ones fired by performClick, and always redraws
	 * all five captions from the current balances.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sfb_housesource_sure_cb_wthb:
			new Thread(new Runnable() {
				@Override
				public void run() {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击", "使用委托红包抵扣");
				}
			}).start();
			break;
		case R.id.sfb_housesource_sure_cb_cash:
			new Thread(new Runnable() {
				@Override
				public void run() {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击", "使用我的现金抵扣");
				}
			}).start();
			break;
		case R.id.sfb_housesource_sure_cb_bankcard:
			// Bank card and Alipay exclude each other: checking one unchecks the other and
			// restores the other's default caption.
			if (isChecked) {
				cb_zfb.setChecked(false);
				tv_used_zfb.setText("支付宝极简支付");
			} else {
				cb_llb.setChecked(false);
				tv_used_llb.setText("无需Ukey，无需手续费，安全快捷");
			}
			break;
		case R.id.sfb_housesource_sure_cb_alipay:
			if (isChecked) {
				cb_llb.setChecked(false);
				tv_used_llb.setText("无需Ukey，无需手续费，安全快捷");
			} else {
				cb_zfb.setChecked(false);
				tv_used_zfb.setText("支付宝极简支付");
			}
			break;
		default:
			break;
		}

		// Splits the price in a fixed order, delegation packet, general packet, cash, bank card,
		// Alipay, each taking what it can from the remainder in other. Example: price 100, wthb
		// 30, tyhb 50, my_xj 40, all three checked: delegation covers 30 (other 70.0), general
		// covers 50 (other 20.0), cash covers 20.0 (other 0), and a checked card or Alipay then
		// shows 0.00.
		Float other = Float.valueOf(price);
		String curr_xj = my_xj;
		String curr_tyhb = tyhb;
		String curr_zfb = "";
		String curr_llb = "";
		String curr_wthb = wthb;

		// wthb_otherpay is price minus the delegation balance, set on each balance load; zero or
		// less means the packet alone covers the price, so the deduction shown is the price
		// itself.
		if (cb_wthb.isChecked()) {
			if (wthb_otherpay <= 0) {
				curr_wthb = price;
				other = 0f;
			} else {
				curr_wthb = wthb;
				other = Float.valueOf(getOtherMoney2(other + "", wthb));
			}
		} else {
			// "yes" marks an unchecked source; setCheckedText then shows only the available
			// balance for it.
			curr_wthb = "yes";
		}
		if (cb_tyhb.isChecked()) {
			// A remainder of exactly zero means earlier sources already covered everything, so
			// this source shows 0.00.
			if (other == 0f) {
				curr_tyhb = "0.00";
			} else if (other >= Float.valueOf(tyhb)) {
				curr_tyhb = tyhb;
				other = Float.valueOf(getOtherMoney2(other + "", tyhb));
			} else {
				curr_tyhb = other.toString();
				other = 0f;
			}
		} else {
			curr_tyhb = "yes";
		}
		if (cb_xj.isChecked()) {
			if (other == 0f) {
				curr_xj = "0.00";
			} else if (other >= Float.valueOf(my_xj)) {
				curr_xj = my_xj;
				other = Float.valueOf(getOtherMoney2(other + "", my_xj));
			} else {
				curr_xj = other.toString();
				other = 0f;
			}
		} else {
			curr_xj = "yes";
		}
		// Card and Alipay have no balance limit here and take the whole remainder.
		if (cb_llb.isChecked()) {
			if (other == 0f) {
				curr_llb = "0.00";
			} else {
				curr_llb = other.toString();
				other = 0f;
			}
		} else {
			curr_llb = "yes";
		}
		if (cb_zfb.isChecked()) {
			if (other == 0f) {
				curr_zfb = "0.00";
			} else {
				curr_zfb = other.toString();
				other = 0f;
			}
		} else {
			curr_zfb = "yes";
		}
		setCheckedText(curr_zfb, curr_llb, curr_tyhb, curr_xj, curr_wthb);
	}

	/**
	 * Parameters named like the balance fields shadow them, so this.tyhb and this.wthb are the
	 * available balances and the bare names are the amounts to deduct.
	 */
	private void setCheckedText(String zfb, String llb, String tyhb, String xj, String wthb) {
		if ("yes".equals(tyhb)) {
			tv_tyhb.setText("(可用通用红包：" + this.tyhb + "元)");
		} else {
			tv_tyhb.setText("使用通用红包抵扣" + tyhb + "元(可用通用红包：" + this.tyhb + "元)");
		}
		if ("yes".equals(wthb)) {
			tv_wthb.setText("(可用委托红包：" + this.wthb + "元)");
		} else {
			tv_wthb.setText("使用委托红包抵扣" + wthb + "元(可用委托红包：" + this.wthb + "元)");
		}
		if ("yes".equals(xj)) {
			tv_xj.setText("(可用现金：" + my_xj + "元)");
		} else {
			tv_xj.setText("使用我的现金抵扣" + xj + "元(可用现金：" + my_xj + "元)");
		}
		if ("yes".equals(llb)) {
			tv_used_llb.setText("无需Ukey，无需手续费，安全快捷");
		} else {
			tv_used_llb.setText("使用银行卡支付" + llb + "元");
		}
		if ("yes".equals(zfb)) {
			tv_used_zfb.setText("支付宝极简支付");
		} else {
			tv_used_zfb.setText("使用支付宝支付" + zfb + "元");
		}
	}

	/**
	 * Tapping a row forwards to its checkbox through performClick, which toggles it and fires
	 * onCheckedChanged like a direct tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			new GetAgentAccountBalance().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.sfb_housesource_sure_rl_hongbao:
			cb_tyhb.performClick();
			break;
		case R.id.sfb_housesource_sure_rl_wthb:
			cb_wthb.performClick();
			break;
		case R.id.sfb_housesource_sure_rl_cash:
			cb_xj.performClick();
			break;
		case R.id.sfb_housesource_sure_rl_llb:
			cb_llb.performClick();
			break;
		case R.id.sfb_housesource_sure_rl_zfb:
			cb_zfb.performClick();
			break;
		case R.id.sfb_househource_sure_btn_pay:
			goBuy();
			break;
		}
	}

	/**
	 * Recomputes the split the same way as onCheckedChanged, but unchecked balances stay "0"
	 * because these strings are sent to the server.
	 */
	private void goBuy() {
		if (cb_zfb.isChecked()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击", "支付宝支付", 1);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击", "银行卡支付", 1);
				}
			}).start();
		}

		// At least one source must be checked before any request is made.
		if (!cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_tyhb.isChecked() && !cb_wthb.isChecked() && !cb_xj.isChecked()) {
			Utils.toast(mContext, "请先选择支付方式");
		} else {
			Float other = Float.valueOf(price);
			String curr_xj = "0";
			String curr_tyhb = "0";
			String curr_zfb = "";
			String curr_wthb = "0";

			if (cb_wthb.isChecked()) {
				if (wthb_otherpay <= 0) {
					curr_wthb = price;
					other = 0f;
				} else {
					curr_wthb = wthb;
					other = Float.valueOf(getOtherMoney2(other + "", wthb));
				}
			}
			if (cb_tyhb.isChecked()) {
				if (other == 0f) {
					curr_tyhb = "0";
				} else if (other >= Float.valueOf(tyhb)) {
					curr_tyhb = tyhb;
					other = Float.valueOf(getOtherMoney2(other + "", tyhb));
				} else {
					curr_tyhb = other.toString();
					other = 0f;
				}
			}
			if (cb_xj.isChecked()) {
				if (other == 0f) {
					curr_xj = "0";
				} else if (other >= Float.valueOf(my_xj)) {
					curr_xj = my_xj;
					other = Float.valueOf(getOtherMoney2(other + "", my_xj));
				} else {
					curr_xj = other.toString();
					other = 0f;
				}
			}

			// Anything left after the three balances must go to Alipay or the bank card; with
			// neither checked the order is refused with a toast.
			boolean needOtherPay = other > 0;
			if (!needOtherPay || cb_zfb.isChecked() || cb_llb.isChecked()) {
				// The remainder goes as a Float string, for example "20.0", and becomes the Alipay
				// amount in the signed order.
				new PaySFBTask(other + "", curr_tyhb, curr_xj, curr_wthb, needOtherPay).execute();
			} else {
				Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他方式支付");
			}
		}
	}

	/**
	 * Starts the payment Activity inside this app's package with request code 0; its answer comes
	 * back through onActivityResult.
	 */
	private void secureAliPay() {
		PayTask.initialization(getApplicationContext(), "YOUR_ALIPAY_PARTNER_ID");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("com.alipay.mobilepay.android");
		intent.putExtra("order_info", orderInfo);
		startActivityForResult(intent, 0);
	}

	/**
	 * Only status "9000" counts as paid; it opens RechargeRecordsActivity with type "0",
	 * broadcasts "close" and finishes. Every other status, or a null result Intent, shows a toast
	 * and reloads the balances.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String status = data == null ? null : data.getStringExtra("resultStatus");
		String memo = data == null ? null : data.getStringExtra("memo");
		if ("9000".equals(status)) {
			Utils.toast(context, "订单支付成功");
			Intent intent = new Intent(this, RechargeRecordsActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			sendBroadcast(new Intent("close"));
			finish();
		} else if ("6001".equals(status)) {
			Utils.toast(context, memo);
			resetTyhb();
		} else if ("4000".equals(status)) {
			Utils.toast(context, "订单支付失败");
			resetTyhb();
		} else if ("6002".equals(status)) {
			Utils.toast(context, "网络连接出错");
			resetTyhb();
		} else {
			Utils.toast(context, "网络连接出错");
			resetTyhb();
		}
	}

	/**
	 * what 1 matches the code passed to msp.pay in PaySFBTask; any other message is ignored apart
	 * from the base handler.
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// ret_code "0000" or "2008" together with result_pay SUCCESS or PROCESSING, in
					// any letter case, is treated as paid; everything else shows a message and
					// reloads.
					if ("0000".equals(retCode) || "2008".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay) || "PROCESSING".equalsIgnoreCase(resulPay)) {
							Utils.toast(context, "订单支付成功");
							Intent intent = new Intent(context, RechargeRecordsActivity.class);
							intent.putExtra("type", "0");
							startActivity(intent);
							sendBroadcast(new Intent("close"));
							context.finish();
						} else {
							Utils.toast(context, "订单支付失败");
							resetTyhb();
						}
					} else {
						Utils.toast(context, retMsg);
						resetTyhb();
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Clears the general packet and cash balances so no stale figure is used, then reloads; wthb
	 * keeps its value until the reload returns.
	 */
	private void resetTyhb() {
		tyhb = "0";
		my_xj = "0";
		new GetAgentAccountBalance().execute();
	}

	/**
	 * Fetches the wallet, updates balances and derived remainders, then re-applies the checked
	 * boxes so every caption matches the new figures.
	 */
	class GetAgentAccountBalance extends AsyncTask<HashMap<String, String>, Void, MyWallet> {
		private Dialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog is shown only if none is showing and the activity is not finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the dialog, including by the user, cancels this task, and
				// onPostExecute then does not run.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		};

		@Override
		protected MyWallet doInBackground(HashMap<String, String>... params) {
			MyWallet balance = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getAgentAccountBalance");
				// Agent id, city and verify code come from the logged-in user held by mApp.
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("housetype", "cs");
				map.put("pagesize", "20");
				map.put("pageindex", "1");
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				balance = AgentApi.getBeanByPullXml(map, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return balance;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			// Clears the dialog reference so a later execution makes a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				sv_all.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					try {
						// All three of money_cash, money_wgiven and money_dgiven must be
						// non-empty, otherwise every balance is zeroed; an empty money_cgiven
						// alone just makes tyhb "0".
						if (!StringUtils.isNullOrEmpty(result.money_cash) && !StringUtils.isNullOrEmpty(result.money_wgiven)
								&& !StringUtils.isNullOrEmpty(result.money_dgiven)) {

							mApp.getUserInfo().money_cash = result.money_cash;
							mApp.getUserInfo().money_cgiven = result.money_cgiven;
							mApp.getUserInfo().givensum = result.givensum;

							tyhb = StringUtils.isNullOrEmpty(result.money_cgiven) ? "0" : result.money_cgiven;
							my_xj = result.money_cash;
							wthb = result.money_dgiven;
						} else {
							tyhb = "0";
							my_xj = "0";
							wthb = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("-910".equals(result.result)) {
					tyhb = "0";
					my_xj = "0";
					wthb = "0";
				} else {
					tyhb = "0";
					my_xj = "0";
					wthb = "0";
				}
				// Each value is price minus one balance, and otherpay is price minus all three,
				// using exact BigDecimal subtraction; for example price "100" with wthb "30" gives
				// wthb_otherpay 70.
				tyhb_otherpay = Float.valueOf(getOtherMoney2(price, tyhb));
				wthb_otherpay = Float.valueOf(getOtherMoney2(price, wthb));
				xj_otherpay = Float.valueOf(getOtherMoney2(price, my_xj));
				otherpay = Float.valueOf(getOtherMoney4(price, tyhb, my_xj, wthb));
				// Two performClick calls leave each box as it was but fire onCheckedChanged twice,
				// so its shown amount is recomputed with the new balances.
				if (cb_wthb.isChecked()) {
					cb_wthb.performClick();
					cb_wthb.performClick();
				} else {
					tv_wthb.setText("(可用委托红包：" + wthb + "元)");
				}
				if (cb_tyhb.isChecked()) {
					cb_tyhb.performClick();
					cb_tyhb.performClick();
				} else {
					tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
				}
				if (cb_xj.isChecked()) {
					cb_xj.performClick();
					cb_xj.performClick();
				} else {
					tv_xj.setText("(可用现金：" + my_xj + "元)");
				}
				if (cb_llb.isChecked()) {
					cb_llb.performClick();
					cb_llb.performClick();
				}
				if (cb_zfb.isChecked()) {
					cb_zfb.performClick();
					cb_zfb.performClick();
				}
				super.onPostExecute(result);
			} else {
				// A null wallet hides the form and shows ll_error; tapping that view runs this
				// task again.
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Refreshed on every successful balance load; only wthb_otherpay is read later, by the split
	 * logic.
	 */
	private Float tyhb_otherpay, wthb_otherpay, xj_otherpay, otherpay;

	/**
	 * Field initializers copy package id, begin date and price from pkg when the task is built, so
	 * pkg must be set first.
	 */
	class PaySFBTask extends AsyncTask<Void, Void, BuyResult> {
		private String productid = pkg.packageid;
		private String begindate = pkg.begindate;
		private String price = pkg.price;
		private String ty_red;
		private String wthb;
		private String my_cash;
		private String alipay;
		private boolean needOtherPay;

		/**
		 * Arguments are the amounts already worked out by goBuy; zfb is the remainder that Alipay
		 * or the bank card must cover.
		 */
		public PaySFBTask(String zfb, String tyhb, String my_cash, String wthb, boolean needOtherPay) {
			this.ty_red = tyhb;
			this.wthb = wthb;
			this.my_cash = my_cash;
			this.alipay = zfb;
			this.needOtherPay = needOtherPay;
			// Inside this constructor price is the task's own copy and wthb and tyhb are the
			// parameters. Example: price 100, deductions 30 and 70 give 0, so onlyUseHB becomes
			// true.
			Float other = Float.valueOf(getOtherMoney2(getOtherMoney2(price, wthb), tyhb));
			if (other > 0) {
				onlyUseHB = false;
			} else {
				onlyUseHB = true;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(context)) {
				Utils.toast(mContext, "无网络连接，请稍后再试");
			} else {
				// Dialog dismissal cancels the task, as in GetAgentAccountBalance.
				if (mProcessDialog == null || !mProcessDialog.isShowing()) {
					if (!isFinishing())
						mProcessDialog = Utils.showProcessDialog(mContext, "正在处理中...");
					mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			Map<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("messagename", "DelegateProductPayApp");
			nameValuePairs.put("agentid", mApp.getUserInfo().agentid);
			nameValuePairs.put("city", mApp.getUserInfo().city);
			nameValuePairs.put("verifyCode", mApp.getUserInfo().verifycode);
			nameValuePairs.put("ProductId", productid);
			nameValuePairs.put("begindate", begindate);
			nameValuePairs.put("Price", price);
			nameValuePairs.put("CommonGivenPay", ty_red);
			nameValuePairs.put("DGivenPay", wthb);
			nameValuePairs.put("CashPay", my_cash);
			// BankType is "3" only when a remainder is owed and the bank card is checked; every
			// other case sends "2".
			if (needOtherPay) {
				if (cb_zfb.isChecked()) {
					nameValuePairs.put("BankType", "2");
				} else if (cb_llb.isChecked()) {
					nameValuePairs.put("BankType", "3");
				} else {
					nameValuePairs.put("BankType", "2");
				}
			} else {
				nameValuePairs.put("BankType", "2");
			}
			// Any exception leaves myBuyInfo null, which onPostExecute reports as a connection
			// failure before reloading the balances.
			BuyResult myBuyInfo = null;
			try {
				myBuyInfo = AgentApi.getBeanByPullXml(nameValuePairs, BuyResult.class);
			} catch (Exception e) {
			}
			return myBuyInfo;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The Alipay order needs tradeno, subject, body and notifyurl; if any is null
					// the order is dropped and the balances reload.
					if (needOtherPay && cb_zfb.isChecked()) {
						if (result.tradeno == null || result.subject == null || result.body == null || result.notifyurl == null) {
							Utils.toast(context, "获取订单失败！");
							new GetAgentAccountBalance().execute();
						} else {
							orderInfo = new OrderSign(result.tradeno, result.subject, result.body, alipay, result.notifyurl).getSignOrder();
							secureAliPay();
						}
					} else if (needOtherPay && cb_llb.isChecked()) {
						if (result.json == null) {
							Utils.toast(context, "获取订单失败！");
							new GetAgentAccountBalance().execute();
						} else {
							mHandler = createHandler();
							MobileSecurePayer msp = new MobileSecurePayer();
							msp.pay(result.json, mHandler, 1, context);
						}
					} else {
						Intent intent = new Intent(context, RechargeRecordsActivity.class);
						intent.putExtra("type", "0");
						Utils.toast(context, "订单支付成功！");
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (cb_zfb.isChecked()) {
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击",
											"支付宝支付-确认付款", 1);
								} else {
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐订单确认页", "点击",
											"银行卡支付-确认付款", 1);
								}
							}
						}).start();
						startActivity(intent);
						sendBroadcast(new Intent("close"));
						context.finish();
					}
				} else {
					Utils.toast(context, result.message);
					new GetAgentAccountBalance().execute();
				}
			} else {
				Utils.toast(context, "网络连接失败,请稍后再试");
				new GetAgentAccountBalance().execute();
			}
		}
	}

	/**
	 * Returns num_1 minus num_2 as an exact decimal string; a non-numeric or null argument makes
	 * BigDecimal throw. Example: "100.00" and "30" give "70.00", keeping the larger scale.
	 */
	private String getOtherMoney2(String num_1, String num_2) {
		BigDecimal n_1 = new BigDecimal(num_1);
		BigDecimal n_2 = new BigDecimal(num_2);
		return n_1.subtract(n_2).toString();
	}

	/**
	 * Returns num_1 minus num_2, num_3 and num_4 in turn; for example "100", "50", "40" and "30"
	 * give "-20", because a negative result is not clamped.
	 */
	private String getOtherMoney4(String num_1, String num_2, String num_3, String num_4) {
		BigDecimal n_1 = new BigDecimal(num_1);
		BigDecimal n_2 = new BigDecimal(num_2);
		BigDecimal n_3 = new BigDecimal(num_3);
		BigDecimal n_4 = new BigDecimal(num_4);
		return n_1.subtract(n_2).subtract(n_3).subtract(n_4).toString();
	}

}
