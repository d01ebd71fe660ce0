/*
 * Runs the checkout screen for a plan upgrade. It loads the user's tyhb and my_xj balances from
 * the server and lets the user combine them with an external channel, chosen by the cb_zfb or
 * cb_wx checkbox, then sends the resulting split to the server. onCreate reads the order, plan,
 * price and saler extras, wires the listeners and starts SfbServicePlansAsycnTask. Every checkbox
 * change recomputes the shortfall fields and rewrites the labels. The buy button picks a split and
 * runs PaySFBTask, whose reply either completes the purchase or hands a signed order to the Alipay
 * SDK on a worker thread or to WXPay. A "close" broadcast finishes the screen, while a "refresh"
 * broadcast or a failed Alipay result reloads the balances.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.OrderEntity;
import com.solvivo.agent.entity.PlanEntity;
import com.solvivo.agent.entity.ProductsList;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级套餐支付页面
 */

public class PayActivity extends BaseActivity {

	/**
	 * Balances held as decimal strings. They start empty and get numeric values only from the
	 * balance load or resetTyhb. getOtherMoney2/3 parse them with BigDecimal, so they must be
	 * numeric by the time any money math runs.
	 */
	private String tyhb = "", my_xj = "";
	TextView tv_set_time_pop = null;
	float density = 1;
	PopupWindow popupWindow = null;
	private Button btn_buy;
	private OrderEntity order;
	/**
	 * Plan price as a decimal string with its last character already stripped in onCreate; every
	 * split is measured against it.
	 */
	private String price = "0";
	/**
	 * Static, so it is shared across instances; initData replaces it with a new empty list on each
	 * create.
	 */
	public static List<ProductsList> products = new ArrayList<ProductsList>();;
	private Dialog dialog, mProcessDialog;
	/**
	 * true 代表第一次进入此页面，false代表不是第一次
	 */
	private boolean first;
	/**
	 * Shortfalls recomputed from the balances: price minus tyhb, price minus my_xj, and price
	 * minus both. A value at or below zero means that balance, or the pair, covers the whole
	 * price. Example: price 1200, tyhb 200 and my_xj 1500 give 1000, -300 and -500.
	 */
	private Float tyhb_otherpay = (float) 0.0, xj_otherpay = (float) 0.0, otherpay = (float) 0.0;// 另外需要支付的金额
	private String saler = "";
	private String begindate;
	private PlanEntity plan;
	private TextView tv_tyhb;
	private TextView tv_xj;
	private CheckBox cb_zfb;
	private CheckBox cb_llb;
	private CheckBox cb_tyhb;
	private CheckBox cb_xj;
	private CheckBox cb_wx;
	private TextView tv_protocol;
	private TextView tv_used_llb;
	private TextView tv_used_zfb;
	private TextView tv_used_wx;
	private RelativeLayout rl_all;
	private ScrollView sv_all;
	private LinearLayout ll_error;
	private RefreshReceiver refreshReceiver;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	/**
	 * Snapshot of the five checkboxes under the keys "zfb", "ll", "tyhb", "xj" and "wx".
	 * saveCheckedState writes it and a non-first balance reload reads it back.
	 */
	private HashMap<String, Boolean> checkedMap;

	/**
	 * Keeps cb_zfb and cb_wx mutually exclusive and resets the other one's label. cb_llb is always
	 * forced back off with an explanatory dialog. cb_tyhb and cb_xj have no branch here, so they
	 * combine freely with either channel. Every change ends in checkedChangeText so the labels
	 * match the new combination.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cb_zfb) {
				if (isChecked) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "支付宝支付");
					cb_llb.setChecked(false);
					tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
					cb_wx.setChecked(false);
					tv_used_wx.setText("微信安全支付");
				} else {
					cb_zfb.setChecked(false);
					tv_used_zfb.setText("支付宝极简支付");
				}
			}
			if (buttonView.getId() == R.id.cb_llb) {
				if (isChecked) {
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付").setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}).create();
					dialog.show();
				}
				// Runs whether the box was checked or not, so cb_llb can never stay checked. The
				// listener call this triggers with isChecked false only repeats the uncheck.
				cb_llb.setChecked(false);
			}
			if (buttonView.getId() == R.id.cb_wx) {
				if (isChecked) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "微信支付");
					cb_zfb.setChecked(false);
					tv_used_zfb.setText("支付宝极简支付");
					cb_llb.setChecked(false);
					tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
				} else {
					cb_wx.setChecked(false);
					tv_used_wx.setText("微信安全支付");
				}
			}
			checkedChangeText();
		}
	};

	/**
	 * Created along with the activity on the main thread, so handleMessage runs on the UI thread
	 * even though secureAliPay's worker thread posts to it. Only ALI_PAY_FLAG messages are
	 * handled, and they carry the SDK result string.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "订单支付成功", Toast.LENGTH_LONG).show();
					// The "close" broadcast reaches this activity's own CloseSelfCastReceiver,
					// which finishes the screen.
					sendBroadcast(new Intent("close"));
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(getApplicationContext(), "用户中途取消", Toast.LENGTH_LONG).show();
					// Each recognised failure calls resetTyhb, which reloads the balances from the
					// server and reapplies the saved checkboxes.
					resetTyhb();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(getApplicationContext(), "订单支付失败", Toast.LENGTH_LONG).show();
					resetTyhb();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(getApplicationContext(), "网络连接出错", Toast.LENGTH_LONG).show();
					resetTyhb();
				} else {
					// An unrecognised status leaves balances and selection untouched; the message
					// asks the user to check the order's status themselves.
					Toast.makeText(getApplicationContext(), "支付结果未知，请查询商户订单列表中订单的支付状态", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 点击事件监听
	 */
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent2;
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.tv_protocol:
				intent2 = new Intent(mContext, WebActivity.class);
				intent2.putExtra("title", "房天下开放平台产品在线购买服务协议");
				intent2.putExtra("wapUrl", "http://a.wap.agentplatform.example/zt/indexProtocol.html");
				startActivity(intent2);
				break;
			case R.id.ll_error:
				// Setting first makes the retry behave like the initial load: checkedMap is
				// cleared and the checkboxes are not restored.
				first = true;
				new SfbServicePlansAsycnTask().execute();
				break;
			case R.id.btn_buy:
				if (cb_zfb.isChecked()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "支付宝支付-立即购买");
				} else if (cb_llb.isChecked()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "银行卡支付（连连支付）-立即购买");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "微信支付-立即购买");
				}
				// Nothing ticked at all, so nothing is submitted.
				if (!cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_wx.isChecked() && !cb_tyhb.isChecked()
						&& !cb_xj.isChecked()) {
					Utils.toast(mContext, "请先选择支付方式");
				} else {
					// The test always subtracts both full balances, regardless of which boxes are
					// ticked. A positive result means tyhb and my_xj together cannot cover the
					// price, so an external channel is needed. Example: price 1200, tyhb 200,
					// my_xj 500 gives 500.
					if (Float.valueOf(getOtherMoney3(price, tyhb, my_xj)) > 0) {
						// Only balance boxes are ticked while the balances fall short, so the user
						// gets a warning instead of a submission.
						if (!cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_wx.isChecked()) {
							if (cb_tyhb.isChecked() || cb_xj.isChecked()) {
								Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他方式支付");
							} else {
								Utils.toast(mContext, "请先选择支付方式");
							}
						} else {
							// After price, PaySFBTask takes the external amount, the tyhb amount,
							// the my_xj amount and needOtherPay. Each ticked balance is spent in
							// full and the channel pays the matching shortfall. Example: tyhb 200
							// against 1200 sends "1000.0" to the channel.
							if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
								new PaySFBTask(begindate, price, "" + String.valueOf(tyhb_otherpay), tyhb, "0", true)
										.execute();
							} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
								new PaySFBTask(begindate, price, "" + String.valueOf(xj_otherpay), "0", my_xj, true)
										.execute();
							} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
								// Both balances are spent in full and the channel pays otherpay.
								// Example: price 1200, tyhb 200, my_xj 500 sends "500.0".
								new PaySFBTask(begindate, price, "" + String.valueOf(otherpay), tyhb, my_xj, true)
										.execute();
							} else {
								// No balance ticked, so the external channel pays the full price.
								new PaySFBTask(begindate, price, price, "0", "0", true).execute();
							}
						}
					} else {
						// Here the pair of balances covers the price and no external channel is
						// ticked, so every submission in this branch has needOtherPay false.
						if (!cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_wx.isChecked()) {
							if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
								// tyhb alone covers the price when its shortfall is zero or below,
								// and is then charged exactly the price.
								if (tyhb_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", price, "0", false).execute();
								} else {
									Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他方式支付");
								}
							} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
								if (xj_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", "0", price, false).execute();
								} else {
									Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他方式支付");
								}
							} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
								// With both balances ticked, tyhb takes priority. If it falls
								// short, tyhb is spent in full and my_xj pays the remainder
								// tyhb_otherpay. Example: price 1200, tyhb 200, my_xj 1500 sends
								// tyhb "200" and cash "1000.0".
								if (tyhb_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", price, "0", false).execute();
								} else {
									new PaySFBTask(begindate, price, "0", tyhb, "" + String.valueOf(tyhb_otherpay),
											false).execute();
								}
							} else {
								Utils.toast(mContext, "请先选择支付方式");
							}
						} else {
							// A channel is ticked but the balances suffice. A single ticked
							// balance that covers the price is charged alone with needOtherPay
							// false; one that falls short is topped up by the channel.
							if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
								if (tyhb_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", price, "0", false).execute();
								} else {
									new PaySFBTask(begindate, price, "" + String.valueOf(tyhb_otherpay), tyhb, "0",
											true).execute();
								}
							} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
								if (xj_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", "0", price, false).execute();
								} else {
									new PaySFBTask(begindate, price, "" + String.valueOf(xj_otherpay), "0", my_xj,
											true).execute();
								}
							} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
								if (tyhb_otherpay <= 0) {
									new PaySFBTask(begindate, price, "0", price, "0", false).execute();
								} else {
									new PaySFBTask(begindate, price, "0", tyhb, "" + String.valueOf(tyhb_otherpay),
											false).execute();
								}
							} else {
								// Only a channel is ticked, so it pays the whole price.
								new PaySFBTask(begindate, price, price, "0", "0", true).execute();
							}
						}
					}
				}
				break;
			}

		}
	};

	/**
	 * Views must be bound before registerLisener attaches listeners to them. The balance task
	 * starts last because its onPostExecute writes to those views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_pay);
		setTitle("确认付款");
		checkedMap = new HashMap<String, Boolean>();
		first = true;
		order = (OrderEntity) getIntent().getSerializableExtra("order");
		plan = (PlanEntity) getIntent().getSerializableExtra("plan");
		price = getIntent().getStringExtra("price");
		// Drops the final character of the price extra. The rest must be a plain decimal for the
		// BigDecimal math, and an empty extra makes substring throw.
		price = price.substring(0, price.length() - 1);
		saler = getIntent().getStringExtra("saler");
		initViews();
		initData();
		registerLisener();
		new SfbServicePlansAsycnTask().execute();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页");
	}

	private void initViews() {
		// This is a String comparison, so it picks the later of begindate and datetimenow only
		// when both share one fixed-width date format. The result is sent as begindate in the
		// upgrade request.
		if (order.begindate.compareTo(order.datetimenow) < 0) {
			begindate = order.datetimenow;
		} else {
			begindate = order.begindate;
		}
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		btn_buy = (Button) findViewById(R.id.btn_buy);
		cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
		cb_llb = (CheckBox) findViewById(R.id.cb_llb);
		cb_tyhb = (CheckBox) findViewById(R.id.cb_tyhb);
		cb_xj = (CheckBox) findViewById(R.id.cb_xj);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);

		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		btn_buy = (Button) findViewById(R.id.btn_buy);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_tyhb = (TextView) findViewById(R.id.tv_tyhb);
		tv_used_llb = (TextView) findViewById(R.id.tv_used_llb);
		tv_used_zfb = (TextView) findViewById(R.id.tv_used_zfb);
		tv_used_wx = (TextView) findViewById(R.id.tv_used_wx);
	}

	private void initData() {
		products = new ArrayList<ProductsList>();
	}

	/**
	 * Both receivers registered here are unregistered in onDestroy.
	 */
	private void registerLisener() {
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		registerReceiver(closeSelfCastReceiver, myIntentFilter);
		registerReceiver(refreshReceiver, myIntentFilter2);
		btn_buy.setOnClickListener(onClickListener);

		cb_llb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_zfb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_tyhb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_wx.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_xj.setOnCheckedChangeListener(onCheckedChangeListener);
		ll_error.setOnClickListener(onClickListener);
		tv_protocol.setOnClickListener(onClickListener);
	}

	/**
	 * 根据选择不同的支付方式做出相应改变
	 */
	private void checkedChangeText() {
		// changeMoney runs first so the shortfalls match the current balances. Branches are tested
		// in order and the first match wins. setCheckedText takes the zfb, ll, ty, xj and wx
		// labels in that order.
		changeMoney();
		if (cb_zfb.isChecked() && !cb_xj.isChecked() && !cb_tyhb.isChecked()) {// 支付宝选中
			setCheckedText(price, "yes", "yes", "yes", "yes");
		} else if (!cb_xj.isChecked() && cb_llb.isChecked() && !cb_tyhb.isChecked()) {// 连连选中
			setCheckedText("yes", price, "yes", "yes", "yes");
		} else if (!cb_xj.isChecked() && cb_wx.isChecked() && !cb_tyhb.isChecked()) {// 微信选中
			setCheckedText("yes", "yes", "yes", "yes", price);
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked() && !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& !cb_xj.isChecked()) {// 通用红包选中
			// tyhb alone shows the price as its deduction when it covers the price, and otherwise
			// shows its whole balance.
			if (tyhb_otherpay <= 0) {// 够支付
				setCheckedText("yes", "yes", price, "yes", "yes");
			} else {
				setCheckedText("yes", "yes", tyhb, "yes", "yes");
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {// 现金选中
			if (xj_otherpay <= 0) {// 够支付
				setCheckedText("yes", "yes", "yes", price, "yes");
			} else {
				setCheckedText("yes", "yes", "yes", my_xj, "yes");
			}
		} else if (cb_zfb.isChecked() && cb_tyhb.isChecked() && !cb_xj.isChecked()) { // 支付宝、通用红包组合选中
			// A channel plus one balance: if the balance covers, the channel shows 0 and the
			// balance shows the price. Otherwise the balance shows its full amount and the channel
			// shows the shortfall, e.g. 1000.0 for price 1200 and tyhb 200.
			if (tyhb_otherpay <= 0) {
				setCheckedText("0", "yes", price, "yes", "yes");
			} else {
				setCheckedText("" + tyhb_otherpay, "yes", tyhb, "yes", "yes");
			}
		} else if (cb_zfb.isChecked() && cb_xj.isChecked() && !cb_tyhb.isChecked()) {// 支付宝、我的现金
			if (xj_otherpay <= 0) {
				setCheckedText("0", "yes", "yes", price, "yes");
			} else {
				setCheckedText("" + xj_otherpay, "yes", "yes", my_xj, "yes");
			}
		} else if (!cb_xj.isChecked() && cb_llb.isChecked() && cb_tyhb.isChecked()) {// 连连、通用红包
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "0", price, "yes", "yes");
			} else {
				setCheckedText("yes", "" + tyhb_otherpay, tyhb, "yes", "yes");
			}
		} else if (cb_llb.isChecked() && !cb_tyhb.isChecked() && cb_xj.isChecked()) {// 连连、我的现金
			if (xj_otherpay <= 0) {
				setCheckedText("yes", "0", "yes", price, "yes");
			} else {
				setCheckedText("yes", "" + xj_otherpay, "yes", my_xj, "yes");
			}
		} else if (!cb_xj.isChecked() && cb_wx.isChecked() && cb_tyhb.isChecked()) {// 微信、通用红包
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "yes", "0");
			} else {
				setCheckedText("yes", "yes", tyhb, "yes", "" + tyhb_otherpay);
			}
		} else if (cb_xj.isChecked() && cb_wx.isChecked() && !cb_tyhb.isChecked()) {// 微信、我的现金
			if (xj_otherpay <= 0) {
				setCheckedText("yes", "yes", "yes", price, "0");
			} else {
				setCheckedText("yes", "yes", "yes", my_xj, "" + xj_otherpay);
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked() && !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {// 通用红包、我的现金
			// With both balances, tyhb is applied first. If it falls short but the pair covers,
			// my_xj shows the remainder tyhb_otherpay; if even the pair falls short, both show
			// their full amounts.
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "yes", tyhb, "" + tyhb_otherpay, "yes");
			} else if (otherpay > 0) {
				setCheckedText("yes", "yes", tyhb, my_xj, "yes");
			}
		} else if (!cb_wx.isChecked() && cb_zfb.isChecked() && !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {// 支付宝、通用红包、我的现金
			// A channel plus both balances: the channel gets a non-zero amount, otherpay, only
			// when the pair falls short. Example: price 1200, tyhb 200, my_xj 500 shows 500.0.
			if (tyhb_otherpay <= 0) {
				setCheckedText("0", "yes", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("0", "yes", tyhb, "" + tyhb_otherpay, "yes");
			} else if (otherpay > 0) {
				setCheckedText("" + otherpay, "yes", tyhb, my_xj, "yes");
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked() && cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {// 连连、通用红包、我的现金
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "0", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "0", tyhb, "" + tyhb_otherpay, "yes");
			} else if (otherpay > 0) {
				setCheckedText("yes", "" + otherpay, tyhb, my_xj, "yes");
			}
		} else if (cb_wx.isChecked() && !cb_zfb.isChecked() && !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {// 微信、通用红包，我的现金
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "0", "0");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "yes", tyhb, "" + tyhb_otherpay, "0");
			} else if (otherpay > 0) {
				setCheckedText("yes", "yes", tyhb, my_xj, "" + otherpay);
			}
		} else if (!cb_zfb.isChecked() && !cb_llb.isChecked() && !cb_tyhb.isChecked() && !cb_wx.isChecked()
				&& !cb_xj.isChecked()) {// 都不使用
			// Nothing is ticked, so every label returns to its default text.
			setCheckedText("yes", "yes", "yes", "yes", "yes");
		}
	}

	/**
	 * 根据剩余金额设置text
	 */
	private void setCheckedText(String zfb, String ll, String ty, String xj, String wx) {
		// For each of the five labels, "yes" means show the default text and any other value is
		// printed as an amount. A non-"yes" ty or xj also logs an analytics event, so every
		// refresh that shows a deduction records one, not only user taps.
		if ("yes".equals(ty)) {
			tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "使用通用红包抵扣");
			tv_tyhb.setText("使用通用红包抵扣" + ty + "元(可用通用红包：" + tyhb + "元)");
		}
		if ("yes".equals(xj)) {
			tv_xj.setText("(可用现金：" + my_xj + "元)");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐支付页", "点击", "使用我的现金抵扣");
			tv_xj.setText("使用现金抵扣" + xj + "元(可用现金：" + my_xj + "元)");
		}
		if ("yes".equals(ll)) {
			tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
		} else {
			tv_used_llb.setText("使用银行卡支付" + ll + "元");
		}
		if ("yes".equals(zfb)) {
			tv_used_zfb.setText("支付宝极简支付");
		} else {
			tv_used_zfb.setText("使用支付宝支付" + zfb + "元");
		}
		if ("yes".equals(wx)) {
			tv_used_wx.setText("微信安全支付");
		} else {
			tv_used_wx.setText("使用微信支付" + wx + "元");
		}
	}

	private void changeMoney() {
		// BigDecimal keeps the subtraction exact, and the result is then narrowed to Float for
		// comparisons and display. Example: "1200" minus "200.50" gives "999.50" and then 999.5.
		tyhb_otherpay = Float.valueOf(getOtherMoney2(price, tyhb));
		xj_otherpay = Float.valueOf(getOtherMoney2(price, my_xj));
		otherpay = Float.valueOf(getOtherMoney3(price, tyhb, my_xj));
	}

	public static int getItemPosition(String[] arr, String s) {
		// Linear search that returns the first index where s equals an element, or -1 when either
		// argument is null or nothing matches. Null elements do no harm because equals is called
		// on s.
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Registered for "close". Both payment success paths end this screen through it.
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * Registered for "refresh". It snapshots the checkboxes before resetTyhb so the reload, with
	 * first already false, can restore them.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			saveCheckedState();
			resetTyhb();
		}
	}

	/**
	 * Fetches the balances; only result, message, money_cgiven and money_cash of the reply are
	 * read. A running load dialog is replaced, and cancelling the new one cancels the task and
	 * shows the retry view.
	 */
	public class SfbServicePlansAsycnTask extends AsyncTask<Void, Void, QueryResult2<ProductsList>> {

		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			ll_error.setVisibility(View.GONE);
			dialog = Utils.showProcessDialog(mContext, "正在加载...");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					rl_all.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					SfbServicePlansAsycnTask.this.cancel(true);
				}
			});
		}

		protected QueryResult2<ProductsList> doInBackground(Void... params) {
			QueryResult2<ProductsList> result = null;
			if (!isCancelled()) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "getSFBProductList");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					// Any exception is printed and leaves result null, which onPostExecute reports
					// as a network error.
					result = AgentApi.getQueryResult2ByPullXml(map, "product", ProductsList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load hides the content and shows ll_error so the user can retry.
			if (isCancelled()) {
				rl_all.setVisibility(View.GONE);
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}

		}

		protected void onPostExecute(QueryResult2<ProductsList> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					rl_all.setVisibility(View.VISIBLE);
					sv_all.setVisibility(View.VISIBLE);
					// "1" is the success marker. Missing amounts become "0" so later BigDecimal
					// parsing still works.
					if ("1".equals(result.result)) {
						// The first load only shows the balances and clears checkedMap. Later
						// loads also recompute the shortfalls and restore the saved checkboxes,
						// which requires all five keys; saveCheckedState always writes them
						// together.
						if (first) {
							first = false;
							checkedMap.clear();
							if (result.money_cgiven != null) {
								tyhb = result.money_cgiven;
							} else {
								tyhb = "0";
							}
							if (result.money_cash != null) {
								my_xj = result.money_cash;
							} else {
								my_xj = "0";
							}
							tv_xj.setText("(可用现金：" + my_xj + "元)");
							tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
						} else {
							if (result.money_cgiven != null) {
								tyhb = result.money_cgiven;
							} else {
								tyhb = "0";
							}
							if (result.money_cash != null) {
								my_xj = result.money_cash;
							} else {
								my_xj = "0";
							}
							tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
							tv_xj.setText("(可用现金：" + my_xj + "元)");
							tyhb_otherpay = Float.valueOf(getOtherMoney2(price, tyhb));
							xj_otherpay = Float.valueOf(getOtherMoney2(price, my_xj));
							otherpay = Float.valueOf(getOtherMoney3(price, tyhb, my_xj));
							// Each setChecked can fire onCheckedChangeListener, which may reset
							// sibling boxes and labels. checkedChangeText runs once more after all
							// five are set.
							cb_zfb.setChecked(checkedMap.get("zfb"));
							cb_llb.setChecked(checkedMap.get("ll"));
							cb_tyhb.setChecked(checkedMap.get("tyhb"));
							cb_xj.setChecked(checkedMap.get("xj"));
							cb_wx.setChecked(checkedMap.get("wx"));
							checkedChangeText();
						}
					} else {
						rl_all.setVisibility(View.GONE);
						sv_all.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						Utils.toast(mContext, result.message);
					}
				} else {
					rl_all.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络连接异常，请稍后再试！");
				}
			}
		}
	}

	/**
	 * Opens PaySuccessActivity with the stripped price, then finishes this screen.
	 */
	public void dosuccess() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("type", "搜房帮购买");
		intent.putExtra("price", price);
		startActivity(intent);
		finish();
	}

	/**
	 * Message code linking secureAliPay's result to payHandler's case.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	/**
	 * Signed order string built in PaySFBTask.onPostExecute and read by secureAliPay's worker
	 * thread.
	 */
	private String orderInfo;

	/**
	 * Sends the chosen split to the server. The constructor's zfb parameter is stored as alipay
	 * and becomes the amount in the signed order. needOtherPay decides whether a channel is
	 * launched once the server accepts.
	 */
	class PaySFBTask extends AsyncTask<Void, Void, BuyResult> {
		private String begindate, my_cash, ty_red, price, alipay;
		private boolean needOtherPay;

		public PaySFBTask(String begindate, String price, String zfb, String tyhb, String my_cash, boolean needOtherPay) {
			this.begindate = begindate;
			this.price = price;
			this.ty_red = tyhb;
			this.my_cash = my_cash;
			this.alipay = zfb;
			this.needOtherPay = needOtherPay;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is created only if none is showing and the activity is not
			// finishing. Dismissing it, by the user or by onPostExecute, cancels this task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					PaySFBTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "SFBUpgradePay");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("begindate", begindate);
			pairs.put("price", price);
			pairs.put("CommonGivenPay", ty_red);
			pairs.put("CashPay", my_cash);
			pairs.put("enddate", order.validdate);
			pairs.put("upgradeid", plan.pid);
			pairs.put("requestid", order.id);
			pairs.put("deviceinfo", "002");
			pairs.put("HouseLimit", plan.houselimit);
			// BankType follows the checkboxes as they stand when the background work runs: cb_llb
			// is checked first, then cb_wx, otherwise the default.
			if (cb_llb.isChecked()) {// 连连支付
				pairs.put("BankType", "3");
			} else if (cb_wx.isChecked()) {// 微信支付
				pairs.put("BankType", "5");
			} else {// 支付宝支付
				pairs.put("BankType", "2");
			}

			pairs.put("saler", saler);

			BuyResult result = null;
			// Any exception is swallowed and yields null, which is shown as a network failure.
			try {
				result = AgentApi.getBeanByPullXml(pairs, BuyResult.class);
			} catch (Exception e) {
			}
			return result;

		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// Saves the checkbox state so a later "refresh" reload can restore the same
					// selection.
					saveCheckedState();
					// When cb_zfb is ticked and an external amount is due, all four order fields
					// must be present before the order can be signed.
					if (needOtherPay && cb_zfb.isChecked()) {
						if (result.tradeno == null || result.subject == null || result.body == null
								|| result.notifyurl == null) {
							Toast.makeText(mContext, "获取订单失败！", Toast.LENGTH_LONG).show();
						} else {
							orderInfo = new OrderSign(result.tradeno, result.subject, result.body, alipay,
									result.notifyurl).getSignOrder();
							secureAliPay();
						}

					} else if (needOtherPay && cb_llb.isChecked()) {
						// 银行卡支付升级中，不做处理
					} else if (needOtherPay && cb_wx.isChecked()) {
						WXPay wxpay = new WXPay(mContext, result);
						wxpay.toPayByWX();
					} else {
						// With needOtherPay false the balances paid the whole price on the server
						// side, so success is immediate and "close" finishes this screen.
						sendBroadcast(new Intent("close"));
						Toast.makeText(mContext, "订单支付成功！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * PayTask.pay blocks, so it runs on a fresh thread and its result string comes back through
	 * payHandler. orderInfo must already be set, and every call starts its own thread.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the load dialog and unregisters both receivers set up in registerLisener.
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (closeSelfCastReceiver != null) {
			unregisterReceiver(closeSelfCastReceiver);
		}
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void resetTyhb() {
		// Zeroes both balances so the shortfall math stays numeric while the reload runs. The new
		// load, with first false, reapplies the saved checkboxes.
		tyhb = "0";
		my_xj = "0";
		new SfbServicePlansAsycnTask().execute();
	}

	private String getOtherMoney2(String a, String b) {
		// Returns a minus b as an exact decimal string. Non-numeric input throws
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return b1.subtract(b2).toString();
	}

	private String getOtherMoney3(String a, String b, String c) {
		// Returns a minus b minus c exactly. Example: ("1200", "200", "1500") gives "-500".
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		BigDecimal b3 = new BigDecimal(c);
		return b1.subtract(b2).subtract(b3).toString();
	}

	/**
	 * 保存各种支付方式的选中状态
	 */
	private void saveCheckedState() {
		// Both branches write the same five keys. checkedMap is normally created in onCreate
		// before this can run.
		if (checkedMap == null) {
			checkedMap = new HashMap<String, Boolean>();
			checkedMap.put("zfb", cb_zfb.isChecked());
			checkedMap.put("ll", cb_llb.isChecked());
			checkedMap.put("tyhb", cb_tyhb.isChecked());
			checkedMap.put("xj", cb_xj.isChecked());
			checkedMap.put("wx", cb_wx.isChecked());
		} else {
			checkedMap.put("zfb", cb_zfb.isChecked());
			checkedMap.put("ll", cb_llb.isChecked());
			checkedMap.put("tyhb", cb_tyhb.isChecked());
			checkedMap.put("xj", cb_xj.isChecked());
			checkedMap.put("wx", cb_wx.isChecked());
		}
	}
}
