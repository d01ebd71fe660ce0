/*
 * Shows the mobile top-up screen for the logged-in agent's own number, taken from mApp's user
 * info. When that number passes isMobileNO, MobileRechargeInfoAsync requests GetRechargeDiscount,
 * keeps the 50 and 100 products in listInfo sorted by price, fills up to three rows and preselects
 * the first by setting goodsitem. Tapping a row changes goodsitem and the price summary. The pay
 * button runs MobileRechargeAsyc, which sends goodsitem with GetPayJson and hands the returned
 * orderjsonpay to MobileSecurePayer.pay. The payer reports back through the handler from
 * createHandler, which opens MoneyChangeActivity on success.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.Phonefee;
import com.solvivo.agent.entity.PhonefeeResult;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.lianlianpay.BaseHelper;
import com.solvivo.lianlianpay.MobileSecurePayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 话费充值
 */
public class MobileRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button gopay;
	/**
	 * Progress dialog shared by both background tasks; each task's onPreExecute replaces it, and
	 * dismissing it cancels the task that created it.
	 */
	private Dialog dialog;
	private TextView agentphone;
	private TextView type0;
	private TextView needmoney;
	private TextView realpay;
	private TextView discount0;
	private TextView type1;
	private TextView discount1;
	private TextView type2;
	private TextView discount2;
	private LinearLayout ll_type0;
	private LinearLayout ll_type1;
	private LinearLayout ll_type2;
	/**
	 * Product id of the selected amount, sent as oid_goodsitem by the pay request; it is set to
	 * index 0 after a successful load and replaced on each row tap, so it stays null if no list
	 * has loaded.
	 */
	private String goodsitem;
	/**
	 * Products priced 50 or 100, sorted by price; indexes 0, 1 and 2 map to rows ll_type0,
	 * ll_type1 and ll_type2. Reset to null each time a load result arrives.
	 */
	private ArrayList<Phonefee> listInfo;
	private LinearLayout ll_error;
	private LinearLayout ll_no_feetype;
	private LinearLayout ll_nonumber;
	private LinearLayout ll_middle;
	private TextView nonumber;
	private TextView numberaddress;
	private TextView ll_line1;
	private TextView tv_header_left;
	/**
	 * A new handler is created for each payment and passed to the payer to receive the outcome.
	 */
	private Handler mHandler;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.mobilerechargeactivity);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值");
		initViews();
		rigisterListener();
		setRight1("账单");
		setTitle("话费充值");
		tv_header_left.setText("返回");
		// Any exception from the user info lookups is only printed, and in that case the discount
		// query may not start.
		try {
			agentphone.setText(mApp.getUserInfo().agentname
					+ "：" + mApp.getUserInfo().AgentMobile);
			UtilsLog.i(
					"juhe",
					"33333" + isMobileNO(mApp.getUserInfo().AgentMobile)
							+ "--tt-" + mApp.getUserInfo().AgentMobile);
			// An agent number that fails isMobileNO shows the no-number message and hides the
			// amount area, and no query is made.
			if (!isMobileNO(mApp.getUserInfo().AgentMobile)) {// 不是手机号码
				sv.setVisibility(View.VISIBLE);
				ll_middle.setVisibility(View.GONE);
				numberaddress.setVisibility(View.GONE);
				nonumber.setVisibility(View.VISIBLE);
				ll_line1.setVisibility(View.GONE);
			} else {
				ll_middle.setVisibility(View.VISIBLE);
				numberaddress.setVisibility(View.VISIBLE);
				nonumber.setVisibility(View.GONE);
				ll_line1.setVisibility(View.VISIBLE);
				// Only a valid number triggers the discount query that fills listInfo and the
				// rows.
				new MobileRechargeInfoAsync().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_no_feetype = (LinearLayout) findViewById(R.id.ll_no_feetype);
		ll_nonumber = (LinearLayout) findViewById(R.id.ll_nonumber);
		ll_type0 = (LinearLayout) findViewById(R.id.ll_mobilerecharge_type0);
		ll_type1 = (LinearLayout) findViewById(R.id.ll_mobilerecharge_type1);
		ll_type2 = (LinearLayout) findViewById(R.id.ll_mobilerecharge_type2);
		sv = (ScrollView) findViewById(R.id.sv);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		numberaddress = (TextView) findViewById(R.id.numberaddress);
		agentphone = (TextView) findViewById(R.id.agentphone);
		needmoney = (TextView) findViewById(R.id.needmoney);
		realpay = (TextView) findViewById(R.id.realpay);
		discount0 = (TextView) findViewById(R.id.discount0);
		discount1 = (TextView) findViewById(R.id.discount1);
		discount2 = (TextView) findViewById(R.id.discount2);
		type0 = (TextView) findViewById(R.id.type0);
		type1 = (TextView) findViewById(R.id.type1);
		type2 = (TextView) findViewById(R.id.type2);
		ll_line1 = (TextView) findViewById(R.id.ll_line1);
		nonumber = (TextView) findViewById(R.id.nonumber);
		gopay = (Button) findViewById(R.id.gopay);

	}

	private void rigisterListener() {
		ll_error.setOnClickListener(this);
		ll_type0.setOnClickListener(this);
		ll_type1.setOnClickListener(this);
		ll_type2.setOnClickListener(this);
		gopay.setOnClickListener(this);
	}

	/**
	 * The right header button opens MoneyChangeActivity, the same screen a successful payment
	 * leads to.
	 */
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值额度选择页", "点击", "话费充值账单");
		Intent intent = new Intent(MobileRechargeActivity.this,
				MoneyChangeActivity.class);
		startActivity(intent);
	}

	/** 点击 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			// ll_error is the retry area shown after a failed load, and tapping it reruns the
			// query.
			case R.id.ll_error:
				new MobileRechargeInfoAsync().execute();
				break;
			// The three row cases differ only in index: each highlights its own row and copies
			// that product's face value, amount to pay and product id into the summary and
			// goodsitem. Rows past listInfo's size are hidden after loading. If listInfo is null,
			// get throws and the catch at the end swallows it.
			case R.id.ll_mobilerecharge_type0:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值额度选择页", "点击", "话费充值额度");
				ll_type0.setBackgroundResource(R.drawable.mobilerecharge_selsected);
				ll_type2.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				ll_type1.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				needmoney.setText("充值面额：" + listInfo.get(0).price_goods + "元");
				goodsitem = listInfo.get(0).oid_goodsitem;
				type0.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				discount0.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				type1.setTextColor(Color.BLACK);
				discount1.setTextColor(Color.BLACK);
				type2.setTextColor(Color.BLACK);
				discount2.setTextColor(Color.BLACK);
				// A money_given of "0" shows only money_order; any other value appends the
				// money_given amount after the amount to pay.
				if ("0".equals(listInfo.get(0).money_given)) {
					realpay.setText("实付金额：" + listInfo.get(0).money_order
							+ "元");
				} else {
					realpay.setText("实付金额：" + listInfo.get(0).money_order
							+ "元，搜房为您垫付" + listInfo.get(0).money_given + "元");
				}
				break;
			case R.id.ll_mobilerecharge_type1:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值额度选择页", "点击", "话费充值额度");
				ll_type0.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				ll_type1.setBackgroundResource(R.drawable.mobilerecharge_selsected);
				ll_type2.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				needmoney.setText("充值面额：" + listInfo.get(1).price_goods + "元");
				goodsitem = listInfo.get(1).oid_goodsitem;
				type0.setTextColor(Color.BLACK);
				discount0.setTextColor(Color.BLACK);
				type1.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				discount1.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				type2.setTextColor(Color.BLACK);
				discount2.setTextColor(Color.BLACK);
				if ("0".equals(listInfo.get(1).money_given)) {
					realpay.setText("实付金额：" + listInfo.get(1).money_order
							+ "元");
				} else {
					realpay.setText("实付金额：" + listInfo.get(1).money_order
							+ "元，搜房为您垫付" + listInfo.get(1).money_given + "元");
				}
				break;
			case R.id.ll_mobilerecharge_type2:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值额度选择页", "点击", "话费充值额度");
				ll_type0.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				ll_type1.setBackgroundResource(R.drawable.mobilerecharge_unselsected);
				ll_type2.setBackgroundResource(R.drawable.mobilerecharge_selsected);
				needmoney.setText("充值面额：" + listInfo.get(2).price_goods + "元");
				goodsitem = listInfo.get(2).oid_goodsitem;
				type0.setTextColor(Color.BLACK);
				discount0.setTextColor(Color.BLACK);
				type1.setTextColor(Color.BLACK);
				discount1.setTextColor(Color.BLACK);
				type2.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				discount2.setTextColor(mContext.getResources().getColor(
						R.color.text_discount_color));
				if ("0".equals(listInfo.get(2).money_given)) {
					realpay.setText("实付金额：" + listInfo.get(2).money_order
							+ "元");
				} else {
					realpay.setText("实付金额：" + listInfo.get(2).money_order
							+ "元，搜房为您垫付" + listInfo.get(2).money_given + "元");
				}
				break;
			// Payment sends whatever goodsitem holds at the moment of the tap.
			case R.id.gopay:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-话费充值额度选择页", "点击", "话费立即充值");
				new MobileRechargeAsyc().execute();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建handler用于获取支付结果返回值
	 * 
	 * @return 返回Handler
	 */
	private Handler createHandler() {
		// Created in onPostExecute on the main thread, so the handler's messages are handled there
		// and toasts and startActivity are allowed.
		return new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// Only what == 1 is handled, which matches the 1 passed to pay in
				// MobileRechargeAsyc; other messages go straight to super.
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// 成功
					if ("0000".equals(retCode)
							|| "2008".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)
								|| "PROCESSING"
										.equalsIgnoreCase(resulPay)) {
							Toast.makeText(getApplicationContext(), "话费充值成功",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									MobileRechargeActivity.this,
									MoneyChangeActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "话费充值失败",
									Toast.LENGTH_LONG).show();
						}
					}
					// 失败
					else {
						Toast.makeText(getApplicationContext(), retMsg,
								Toast.LENGTH_LONG).show();
					}
				}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/** 匹配手机号 */
	private boolean isMobileNO(String mobiles) {
		// Checks only that the string is non-empty, starts with "1" and is 11 characters long, not
		// that the rest are digits. Any 11-character string starting with 1 passes, while a 10- or
		// 12-character one fails.
		return !StringUtils.isNullOrEmpty(mobiles) && mobiles.startsWith("1")
				&& mobiles.length() == 11;
	}

	/** 充值 */
	private class MobileRechargeAsyc extends
			AsyncTask<Void, Void, PhonefeeResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the activity is finishing, no new dialog is shown and the field keeps the dialog
			// it held before.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Dismissing the dialog, whether by the user or in onPostExecute, calls cancel(true).
			// A user dismissal before the work finishes makes AsyncTask run onCancelled instead of
			// onPostExecute, so no payment starts.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected PhonefeeResult doInBackground(Void... params) {
			PhonefeeResult result = null;
			try {
				// Sends the agent's identity from mApp plus the selected goodsitem; flag_chn is
				// fixed and ver_app comes from the build's version string.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPayJson");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("mobile", mApp.getUserInfo().AgentMobile);
				map.put("oid_goodsitem", goodsitem);
				map.put("flag_chn", "1");
				map.put("ver_app", UtilsLog.version);
				result = AgentApi.getBeanByPullXml(map, PhonefeeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null stands for any failure, including a caught exception, and onPostExecute reports
			// it as a network error.
			return result;
		}

		@Override
		protected void onPostExecute(PhonefeeResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result gives a network toast. Result "1" with orderjsonpay starts payment,
			// and result "1" without it gives an info-failure toast. Any other result shows the
			// server's message.
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.orderjsonpay != null) {
						// orderjsonpay is passed as received to MobileSecurePayer.pay, and the
						// outcome comes back as a Message to the new handler.
						mHandler = createHandler();
						MobileSecurePayer msp = new MobileSecurePayer();
						msp.pay(result.orderjsonpay, mHandler, 1,
								MobileRechargeActivity.this);
					} else {
						Toast.makeText(getApplicationContext(), "获取信息失败",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络链接失败,请稍后再试!",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/** 如果输入手机号则查询话费信息情况 */
	private class MobileRechargeInfoAsync extends
			AsyncTask<Void, Void, QueryResult<Phonefee>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<Phonefee> doInBackground(Void... params) {
			QueryResult<Phonefee> rr = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Uses the same identity fields as the pay request but no product id, and reads
				// each response item under the "product" element as a Phonefee.
				map.put("messagename", "GetRechargeDiscount");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("mobile", mApp.getUserInfo().AgentMobile);
				map.put("flag_chn", "1");
				map.put("ver_app", UtilsLog.version);
				rr = AgentApi.getQueryResultByPullXml(map, "product",
						Phonefee.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rr;

		}

		@Override
		protected void onPostExecute(QueryResult<Phonefee> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared first so that a failed or unexpected result leaves no stale products for row
			// taps.
			listInfo = null;
			if (result != null && "1".equals(result.result)) {
				try {
					ll_error.setVisibility(View.GONE);
					sv.setVisibility(View.VISIBLE);
					List<Phonefee> listPhonefee = result.getList();
					listInfo = new ArrayList<Phonefee>();
					// Only entries whose price_goods is exactly "50" or "100" are kept, and other
					// amounts are dropped. A response with 30, 50 and 100 yields two entries.
					for (int i = 0; i < listPhonefee.size(); i++) {
						if ("50".equals(listPhonefee.get(i).price_goods)) {
							listInfo.add(listPhonefee.get(i));
						} else if ("100".equals(listPhonefee.get(i).price_goods)) {
							listInfo.add(listPhonefee.get(i));
						}
					}
					if (listInfo != null && listInfo.size() > 0) {
						// Sorts ascending by integer price, so if 100 arrives before 50, the 50
						// entry ends up at index 0 and 100 at index 1. A non-numeric price throws
						// NumberFormatException, which the catch below prints.
						Collections.sort(listInfo, new Comparator<Phonefee>() {
							public int compare(Phonefee a, Phonefee b) {
								return Integer.parseInt(a.price_goods) < Integer
										.parseInt(b.price_goods) ? -1 : 1;
							}
						});
						// The number of visible rows follows the list size: size 1 shows only the
						// first row, size 2 the first two, and any larger size fills all three
						// from indexes 0 to 2.
						if (listInfo.size() == 1) {
							type0.setText(listInfo.get(0).price_goods + "元");
							// A discount_rate below 10 is shown as the rate followed by "折", so
							// 9.5 becomes "9.5折"; a rate of 10 or more hides the label. A
							// non-numeric rate throws, and the views after it stay unset.
							if (Float.parseFloat(listInfo.get(0).discount_rate) < 10) {
								discount0.setVisibility(View.VISIBLE);
								discount0.setText(listInfo.get(0).discount_rate
										+ "折");
							} else {
								discount0.setVisibility(View.GONE);
							}
							ll_type0.setVisibility(View.VISIBLE);
							ll_type1.setVisibility(View.GONE);
							ll_type2.setVisibility(View.GONE);
						} else if (listInfo.size() == 2) {
							type0.setText(listInfo.get(0).price_goods + "元");
							type1.setText(listInfo.get(1).price_goods + "元");
							if (Float.parseFloat(listInfo.get(0).discount_rate) < 10) {
								discount0.setVisibility(View.VISIBLE);
								discount0.setText(listInfo.get(0).discount_rate
										+ "折");
							} else {
								discount0.setVisibility(View.GONE);
							}
							if (Float.parseFloat(listInfo.get(1).discount_rate) < 10) {
								discount1.setVisibility(View.VISIBLE);
								discount1.setText(listInfo.get(1).discount_rate
										+ "折");
							} else {
								discount1.setVisibility(View.GONE);
							}
							ll_type0.setVisibility(View.VISIBLE);
							ll_type1.setVisibility(View.VISIBLE);
							ll_type2.setVisibility(View.GONE);
						} else {
							type0.setText(listInfo.get(0).price_goods + "元");
							type1.setText(listInfo.get(1).price_goods + "元");
							type2.setText(listInfo.get(2).price_goods + "元");
							if (Float.parseFloat(listInfo.get(0).discount_rate) < 10) {
								discount0.setVisibility(View.VISIBLE);
								discount0.setText(listInfo.get(0).discount_rate
										+ "折");
							} else {
								discount0.setVisibility(View.GONE);
							}
							if (Float.parseFloat(listInfo.get(1).discount_rate) < 10) {
								discount1.setVisibility(View.VISIBLE);
								discount1.setText(listInfo.get(1).discount_rate
										+ "折");
							} else {
								discount1.setVisibility(View.GONE);
							}
							if (Float.parseFloat(listInfo.get(2).discount_rate) < 10) {
								discount2.setVisibility(View.VISIBLE);
								discount2.setText(listInfo.get(2).discount_rate
										+ "折");
							} else {
								discount2.setVisibility(View.GONE);
							}
							ll_type0.setVisibility(View.VISIBLE);
							ll_type1.setVisibility(View.VISIBLE);
							ll_type2.setVisibility(View.VISIBLE);
						}
						// Preselects the first row by taking the highlight colour, summary text
						// and goodsitem from index 0, matching what a tap on ll_type0 sets.
						type0.setTextColor(mContext.getResources().getColor(
								R.color.text_discount_color));
						discount0.setTextColor(mContext.getResources()
								.getColor(R.color.text_discount_color));
						// belong comes from the query result itself, not from a product entry.
						numberaddress.setText("号码归属：" + result.belong);
						needmoney.setText("充值面额："
								+ listInfo.get(0).price_goods + "元");
						if ("0".equals(listInfo.get(0).money_given)) {
							realpay.setText("实付金额："
									+ listInfo.get(0).money_order + "元");
						} else {
							realpay.setText("实付金额："
									+ listInfo.get(0).money_order + "元，搜房为您垫付"
									+ listInfo.get(0).money_given + "元");
						}
						goodsitem = listInfo.get(0).oid_goodsitem;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null && "-99".equals(result.result)) {
				sv.setVisibility(View.VISIBLE);
				nonumber.setText("获取话费商品列表失败");
				ll_middle.setVisibility(View.GONE);
				numberaddress.setVisibility(View.GONE);
				nonumber.setVisibility(View.VISIBLE);
				ll_line1.setVisibility(View.GONE);
			} else {
				ll_error.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "网络链接失败,请稍后再试!",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
