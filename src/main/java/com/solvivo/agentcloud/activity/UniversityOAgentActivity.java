/*
 * Lets an agent buy a whole number of bonds by spending points (cb_point), then money_cgiven
 * (cb_hb), then money_cash (cb_cash), and paying any rest through Alipay. GetAgentAccountBalanceu
 * loads the MyWallet balances and exchange rates. Every change to the amount or to a checkbox
 * reruns countLeftAccount, which recomputes the shared BigDecimal fields; showLeftAccount and the
 * dealllb/dealzfb label updates follow. The buy button validates the input and starts
 * PayAsyncTask, which sends the split to the server and, if money is still owed, signs an order
 * for the Alipay PayTask on a worker thread. payHandler gets that result on the main thread and
 * either finishes or reloads the wallet.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.MyWallet;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets its own clicks through BaseActivity's onClick and also listens for checkbox changes. Every
 * listener reads mMyWallet, so all of them assume the first wallet load has finished.
 */
public class UniversityOAgentActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Message what-code that marks Alipay results posted to payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	private TextView tv_rule;
	private EditText et_account;
	private TextView tv_pay_account;
	private TextView tv_exc;
	private CheckBox cb_hb;
	private TextView tv_used_hb;
	private CheckBox cb_cash;
	private TextView tv_used_cash;
	private CheckBox cb_point;
	private TextView tv_used_point;
	private CheckBox cb_llb;
	private TextView tv_used_llb;
	private CheckBox cb_zfb;
	private TextView tv_used_zfb;
	private CheckBox checkbox_agree;
	private TextView tv_sfb_agreemnet;
	private Button btn_buy;
	/**
	 * Balances and rates from the server, kept as strings and parsed into BigDecimal each time
	 * they are used; null until GetAgentAccountBalanceu succeeds.
	 */
	private MyWallet mMyWallet;
	private android.os.Handler mHandler;
	/**
	 * Progress dialog shared by both AsyncTasks; each task replaces it in onPreExecute, and
	 * onDestroy dismisses whichever one is showing.
	 */
	private Dialog dialog;
	private ScrollView sv_all;
	private LinearLayout ll_error;

	private BigDecimal leftAccount; // 剩余未支付的点券数
	private BigDecimal pointAccount; // 使用的积分数
	private BigDecimal pointAccount2Money; // 使用积分兑换的钱数
	private BigDecimal hbAccount; // 使用通用红包的钱数
	private BigDecimal cashAccount; // 使用现金的钱数
	private BigDecimal leftBond2Money; // 抵扣后剩余需支付的钱数
	private BigDecimal allAccount; // 点券数量
	/**
	 * Last accepted text of et_account, used to restore the field when an entry exceeds 99999 and
	 * to reject leading zeros at purchase time.
	 */
	private String inputS;
	/**
	 * True while et_account is empty; the buy button refuses to proceed while it is set.
	 */
	private boolean shuruweikong = true;

	/** 支付宝支付的签名订单信息 */
	private String orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setTitle("经纪人大学购买点券");
		// execute() runs onPreExecute at once, but onPostExecute only after onCreate returns, so
		// initData below still zeroes the BigDecimal fields before the wallet arrives and before
		// any recomputation runs.
		new GetAgentAccountBalanceu().execute("onCreate");
		initData();
		registerLisner();
	}

	/**
	 * Wires the views to this activity's handlers; the text watcher recomputes the whole split on
	 * every edit.
	 */
	private void registerLisner() {
		tv_rule.setOnClickListener(this);
		tv_sfb_agreemnet.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		cb_hb.setOnCheckedChangeListener(this);
		cb_cash.setOnCheckedChangeListener(this);
		cb_point.setOnCheckedChangeListener(this);
		cb_llb.setOnCheckedChangeListener(this);
		cb_zfb.setOnCheckedChangeListener(this);
		checkbox_agree.setOnCheckedChangeListener(this);
		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					// Entries above 99999 are rejected: etBack1 writes back the previous inputS,
					// which fires this watcher again with the old value, so state is recomputed
					// from it. For example, typing a sixth digit onto 12345 restores 12345.
					if (new BigDecimal(s.toString()).compareTo(new BigDecimal(99999)) > 0) {
						Utils.toast(mContext, "购买的点券数量最多为5位数！");
						etBack1();
						return;
					}
					inputS = s.toString();
					allAccount = new BigDecimal(s.toString());
					// A value of zero hides the cost line but leaves shuruweikong false, so the
					// buy button then reports the "greater than 0" message instead of the
					// empty-input one.
					if (allAccount.intValue() == 0) {
						tv_pay_account.setVisibility(View.GONE);
					} else {
						tv_pay_account.setVisibility(View.VISIBLE);
					}
					shuruweikong = false;
				} else {
					// Empty text counts as zero bonds, so the recomputation below clears every
					// deduction.
					allAccount = new BigDecimal("0");
					shuruweikong = true;
					tv_pay_account.setVisibility(View.GONE);
				}
				// Cost line: for example, 3 bonds at bondexchangemoney "10" and bondexchangepoint
				// "100" shows 30 money or 300 points.
				BigDecimal bondexcM = new BigDecimal(
						mMyWallet.bondexchangemoney);
				BigDecimal allCashAfterExc = allAccount.multiply(bondexcM);
				BigDecimal bondexcP = new BigDecimal(
						mMyWallet.bondexchangepoint);
				BigDecimal allPointAfterExc = allAccount.multiply(bondexcP);
				tv_pay_account.setText("需要支付：" + allCashAfterExc + "元或者"
						+ allPointAfterExc + "消费积分");
				UtilsLog.i("bigdecimal",
						"-----" + allCashAfterExc.toString() + "==="
								+ allCashAfterExc.setScale(2,
										RoundingMode.HALF_UP));
				UtilsLog.i("bigdecimal",
						" = " + (allPointAfterExc == allPointAfterExc));
				// Same recompute sequence the checkbox handlers use: amounts first, then deduction
				// labels, then the external-payment labels, which include leftBond2Money.
				countLeftAccount();
				showLeftAccount();
				dealllb(cb_llb.isChecked());
				dealzfb(cb_zfb.isChecked());
			}
		});
		ll_error.setOnClickListener(this);
	}

	/**
	 * All amounts start at zero, so the watcher and handlers never meet a null BigDecimal before
	 * the first recomputation.
	 */
	private void initData() {
		allAccount = new BigDecimal("0");
		leftAccount = new BigDecimal("0");
		hbAccount = new BigDecimal("0");
		cashAccount = new BigDecimal("0");
		pointAccount = new BigDecimal("0");
		pointAccount2Money = new BigDecimal("0");
		leftBond2Money = new BigDecimal("0");
	}

	/**
	 * Must run first in onCreate because every later step uses these view fields.
	 */
	private void initView() {
		setView(R.layout.university_of_agent_layout);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		et_account = (EditText) findViewById(R.id.et_account);
		tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		tv_exc = (TextView) findViewById(R.id.tv_exc);
		cb_hb = (CheckBox) findViewById(R.id.cb_hb);
		tv_used_hb = (TextView) findViewById(R.id.tv_used_hb);
		cb_cash = (CheckBox) findViewById(R.id.cb_cash);
		tv_used_cash = (TextView) findViewById(R.id.tv_used_cash);
		cb_point = (CheckBox) findViewById(R.id.cb_point);
		tv_used_point = (TextView) findViewById(R.id.tv_used_point);
		cb_llb = (CheckBox) findViewById(R.id.cb_llb);
		tv_used_llb = (TextView) findViewById(R.id.tv_used_llb);
		cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
		tv_used_zfb = (TextView) findViewById(R.id.tv_used_zfb);
		checkbox_agree = (CheckBox) findViewById(R.id.checkbox_agree);
		tv_sfb_agreemnet = (TextView) findViewById(R.id.tv_sfb_agreemnet);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog left open by a running task so that it does not outlive the window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Records a page view each time the screen becomes visible.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-经纪人大学购买点券页");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			// Retries the wallet load after a failure or after the user closed the loading dialog;
			// the "ll_error" tag makes onPostExecute recompute instead of only filling labels.
			new GetAgentAccountBalanceu().execute("ll_error");
			break;
		case R.id.tv_rule:
			Intent inten = new Intent(mContext, WebActivity.class);
			inten.putExtra("title", "经纪人大学点券介绍");
			inten.putExtra("wapUrl", "http://wap.example/zt/trainning.html");
			startActivity(inten);
			break;
		case R.id.btn_buy:
			// Checks run in order and stop at the first failure. For example, "05" passes the
			// empty and zero checks (allAccount is 5) but is refused by the leading-zero check.
			if (shuruweikong) {
				Utils.toast(mContext, "请输入购买点券的数量！");
			} else if (allAccount.intValue() <= 0) {
				Utils.toast(mContext, "点券购买数量输入错误，请输入大于0的整数！");
			} else if ("0".equals(inputS.substring(0, 1))) {
				Utils.toast(this, "你输入的金额格式有错，请修改！");
			} else if (!isPaySelected()) {
				Utils.toast(mContext, "请先选择支付方式");
			} else if (!checkbox_agree.isChecked()) {
				Utils.toast(mContext, "请您勾选《示例开放平台产品在线购买服务协议》");
			} else if (!isPayEnough()) {
				Utils.toast(mContext, "您选择的支付方式余额不足，可同时选择其他方式支付");
			} else if (leftBond2Money.floatValue() == 0) {
				// 直接支付成功
				new PayAsyncTask(false).execute();
			} else {
				// 支付宝支付
				new PayAsyncTask(true).execute();
			}
			break;
		case R.id.tv_sfb_agreemnet:
			Intent inten2 = new Intent(mContext, WebActivity.class);
			inten2.putExtra("wapUrl",
					"http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
			inten2.putExtra("title", "示例开放平台产品在线购买服务协议");
			startActivity(inten2);
			break;
		default:
			break;
		}
	}

	/**
	 * True when at least one of the five payment checkboxes is ticked.
	 */
	private boolean isPaySelected() {
		return cb_point.isChecked() || cb_hb.isChecked() || cb_cash.isChecked()
				|| cb_llb.isChecked() || cb_zfb.isChecked();
	}

	/**
	 * Internal sources alone are enough only when leftAccount reached zero; a ticked cb_llb or
	 * cb_zfb counts as covering any remainder.
	 */
	private boolean isPayEnough() {
		return leftAccount.doubleValue() == 0 || cb_llb.isChecked()
				|| cb_zfb.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Each deduction box reruns the full recomputation, because ticking or unticking one
		// source shifts the remainder onto the later ones.
		case R.id.cb_point:// 积分支付
			Analytics
					.trackEvent(
							"搜房帮-" + UtilsLog.version
									+ "-A-列表-支付-经纪人大学点券购买选择页", "点击",
							"使用经纪人大学积分抵扣", 1);
			countLeftAccount();
			showLeftAccount();
			dealllb(cb_llb.isChecked());
			dealzfb(cb_zfb.isChecked());
			break;
		case R.id.cb_hb:// 红包支付
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-经纪人大学点券购买选择页", "点击", "使用通用红包抵扣", 1);
			countLeftAccount();
			showLeftAccount();
			dealllb(cb_llb.isChecked());
			dealzfb(cb_zfb.isChecked());
			break;
		case R.id.cb_cash:// 现金支付
			Analytics
					.trackEvent(
							"搜房帮-" + UtilsLog.version
									+ "-A-列表-支付-经纪人大学点券购买选择页", "点击",
							"使用我的现金抵扣", 1);
			countLeftAccount();
			showLeftAccount();
			dealllb(cb_llb.isChecked());
			dealzfb(cb_zfb.isChecked());
			break;
		case R.id.cb_llb:// 银行卡支付，暂不启用
			// The bank-card box never stays ticked. Ticking it shows a notice, and
			// setChecked(false) re-enters this listener with isChecked false; that only unticks it
			// again, which changes nothing, so the calls do not loop.
			if (isChecked) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
			cb_llb.setChecked(false);
			break;
		case R.id.cb_zfb:// 支付宝支付
			Analytics
					.trackEvent(
							"搜房帮-" + UtilsLog.version
									+ "-A-列表-支付-经纪人大学点券购买选择页", "点击",
							"支付宝支付", 1);
			// Alipay only updates its own label and unticks cb_llb through dealzfb; the deductions
			// do not depend on it.
			countLeftAccount();
			showLeftAccount();
			dealzfb(isChecked);
			break;
		}
	}

	/** 使用银行卡支付，取消支付宝支付 */
	private void dealllb(boolean isChecked) {
		// Keeps cb_llb and cb_zfb mutually exclusive and writes the money still owed,
		// leftBond2Money, into the chosen label.
		if (isChecked) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-经纪人大学购买点券页", "点击", "银行卡支付（连连支付）");
			cb_zfb.setChecked(false);
			tv_used_zfb.setText("支付宝极简支付");
			tv_used_llb.setText("使用银行卡支付" + leftBond2Money + "元");
		} else {
			cb_llb.setChecked(false);
			tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
		}
	}

	/** 使用支付宝，取消其它支付方式 */
	private void dealzfb(boolean isChecked) {
		// Ticking Alipay unticks cb_llb and shows the remaining money Alipay will collect;
		// unticking restores the default label.
		if (isChecked) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-经纪人大学购买点券页", "点击", "支付宝支付");
			cb_llb.setChecked(false);
			tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
			tv_used_zfb.setText("使用支付宝支付" + leftBond2Money + "元");
		} else {
			cb_zfb.setChecked(false);
			tv_used_zfb.setText("支付宝极简支付");
		}
	}

	/** 处理积分数据 */
	private void dealPointData(boolean isChecked) {
		// Always rewrites leftAccount from allAccount, which makes this the reset step that must
		// run first in countLeftAccount. When points fall short, only whole bonds are used: with
		// allAccount 5, rate "100" and point 350, 350/100 rounds down to 3. pointAccount then
		// becomes 300, pointAccount2Money 3 and leftAccount 2.
		if (isChecked) {
			BigDecimal point = new BigDecimal(mMyWallet.point);
			BigDecimal bondexcP = new BigDecimal(mMyWallet.bondexchangepoint);
			BigDecimal allPointAfterExc = allAccount.multiply(bondexcP);
			if (allPointAfterExc.doubleValue() > point.doubleValue()) {
				int pointexcBond = point.divide(bondexcP, 0, RoundingMode.DOWN).intValue();
				pointAccount2Money = new BigDecimal(pointexcBond);
				pointAccount = new BigDecimal(
						Integer.parseInt(mMyWallet.bondexchangepoint)
								* pointexcBond);
				leftAccount = allAccount.subtract(new BigDecimal(pointexcBond));
			} else {
				pointAccount = allPointAfterExc;
				pointAccount2Money = allAccount;
				leftAccount = new BigDecimal("0");
			}

		} else {
			leftAccount = allAccount;
			pointAccount = new BigDecimal("0");
			pointAccount2Money = new BigDecimal("0");
		}
	}

	/** 显示积分支付数据 */
	private void dealPointView(boolean isChecked) {
		if (isChecked) {
			// Shows pointAccount2Money rounded to two decimals next to the number of points spent.
			tv_used_point.setText("使用" + pointAccount.toString() + "积分抵扣"
					+ pointAccount2Money.setScale(2, RoundingMode.HALF_UP)
					+ "元(可用积分：" + mMyWallet.point + "分)");
		} else {
			tv_used_point.setText("可用积分：" + mMyWallet.point + "分");
		}
	}

	/** 处理红包支付数据 */
	private void dealHbData(boolean isChecked) {
		// Works in money. It converts the remaining bonds with bondexchangemoney, takes as much of
		// money_cgiven as needed, and converts the rest back to bonds. For example, 5 bonds at
		// rate 10 cost 50; with 30 available, hbAccount is 30 and leftAccount becomes 20/10 = 2.
		// When unticked, leftAccount is left unchanged.
		if (isChecked) {
			BigDecimal hb = new BigDecimal(mMyWallet.money_cgiven);
			BigDecimal bondexcM = new BigDecimal(mMyWallet.bondexchangemoney);
			BigDecimal allCashAfterExc = leftAccount.multiply(bondexcM);
			if (allCashAfterExc.doubleValue() > hb.doubleValue()) {
				// 需要支付的钱大于红包余额
				hbAccount = hb;
				leftAccount = allCashAfterExc.subtract(hb).divide(bondexcM);
			} else {
				hbAccount = leftAccount.multiply(new BigDecimal(
						mMyWallet.bondexchangemoney));
				leftAccount = new BigDecimal("0");
			}
		} else {
			hbAccount = new BigDecimal("0");
		}
	}

	/** 显示红包支付数据 */
	private void dealHbView(boolean isChecked) {
		if (isChecked) {
			tv_used_hb.setText("使用通用红包抵扣"
					+ hbAccount.setScale(2, RoundingMode.HALF_UP)
					+ "元(可用通用红包：" + mMyWallet.money_cgiven + "元)");
		} else {
			tv_used_hb.setText("可用通用红包：" + mMyWallet.money_cgiven + "元");
		}
	}

	/** 处理现金支付数据 */
	private void dealCashData(boolean isChecked) {
		// Same calculation as dealHbData, but against money_cash and applied to whatever
		// leftAccount the earlier steps left. For example, 2 bonds at rate 10 with 50 cash give
		// cashAccount 20 and leftAccount 0.
		if (isChecked) {
			BigDecimal cash = new BigDecimal(mMyWallet.money_cash);
			BigDecimal bondexcM = new BigDecimal(mMyWallet.bondexchangemoney);
			BigDecimal allCashAfterExc = leftAccount.multiply(bondexcM);
			if (allCashAfterExc.doubleValue() > cash.doubleValue()) {
				// 需要支付的钱大于现金余额
				cashAccount = cash;
				leftAccount = allCashAfterExc.subtract(cash).divide(bondexcM);
			} else {
				cashAccount = leftAccount.multiply(new BigDecimal(
						mMyWallet.bondexchangemoney));
				leftAccount = new BigDecimal("0");
			}
		} else {
			cashAccount = new BigDecimal("0");
		}
	}

	/** 显示现金支付数据 */
	private void dealCashView(boolean isChecked) {
		if (isChecked) {
			tv_used_cash.setText("使用现金抵扣"
					+ cashAccount.setScale(2, RoundingMode.HALF_UP) + "元(可用现金："
					+ mMyWallet.money_cash + "元)");
		} else {
			tv_used_cash.setText("可用现金：" + mMyWallet.money_cash + "元");
		}
	}

	/** 计算剩余支付的点券数量 */
	private void countLeftAccount() {
		// The order is fixed: points, then money_cgiven, then money_cash, so earlier sources are
		// spent first. leftBond2Money is the money still owed after all three and becomes the
		// Alipay amount.
		dealPointData(cb_point.isChecked());
		dealHbData(cb_hb.isChecked());
		dealCashData(cb_cash.isChecked());
		BigDecimal bondexcM = new BigDecimal(mMyWallet.bondexchangemoney);
		leftBond2Money = leftAccount.multiply(bondexcM);
	}

	/** 显示积分、红包、现金抵扣数据 */
	private void showLeftAccount() {
		// Only refreshes the three deduction labels; dealllb and dealzfb update the
		// external-payment labels.
		dealPointView(cb_point.isChecked());
		dealHbView(cb_hb.isChecked());
		dealCashView(cb_cash.isChecked());
	}

	/**
	 * 设置可用余额及兑换比例的显示内容
	 */
	public void initTextView() {
		// Shows balances and rates with no deduction; used after the first load, when nothing has
		// been entered yet.
		tv_used_hb.setText("可用通用红包：" + mMyWallet.money_cgiven + "元");
		tv_used_cash.setText("可用现金：" + mMyWallet.money_cash + "元");
		tv_used_point.setText("可用积分：" + mMyWallet.point + "分");
		tv_exc.setText("注：1点券=" + mMyWallet.bondexchangemoney + "元或"
				+ mMyWallet.bondexchangepoint + "消费积分");
	}

	/** 是否只使用红包支付 */
	private boolean isOnlyRed() {
		// True when no points, no money_cash and no leftover money are used; hbAccount is not
		// checked, so it is also true when nothing is due.
		return pointAccount.floatValue() == 0 && cashAccount.floatValue() == 0
				&& leftBond2Money.floatValue() == 0;
	}

	public void dosuccess() {
		// Passes the bond count, not a money amount, under the "price" extra; finishing removes
		// this screen from the back stack.
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("type", "大学点券购买");
		intent.putExtra("price", allAccount.toString());
		startActivity(intent);
		finish();
	}

	/** 接收系统回传数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 使用支付宝安全支付 */
	private void secureAliPay() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-列表-支付-经纪人大学点券购买选择页", "点击", "支付宝支付-立即购买", 1);

		// PayTask.pay from the Alipay SDK blocks until its flow ends, so it runs on a new thread
		// and hands the raw result string back through payHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(UniversityOAgentActivity.this);
				// 调用支付接口
				String result = alipay.pay(orderInfo, true);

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
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views and start activities.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "订单支付成功",
							Toast.LENGTH_LONG).show();
					dosuccess();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(getApplicationContext(), "用户中途取消",
							Toast.LENGTH_LONG).show();
					updateJM();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(getApplicationContext(), "订单支付失败",
							Toast.LENGTH_LONG).show();
					updateJM();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(getApplicationContext(), "网络连接出错",
							Toast.LENGTH_LONG).show();
					updateJM();
				} else {
					Toast.makeText(getApplicationContext(),
							"支付结果未知，请查询商户订单列表中订单的支付状态", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void etBack1() {
		// setText fires afterTextChanged again with the restored value; the cursor is then moved
		// to the end.
		et_account.setText(inputS);
		et_account.setSelection(et_account.getText().length());
	}

	private void updateJM() {
		// Reloads balances with the tag "updateJM", so onPostExecute recomputes the current
		// selection.
		new GetAgentAccountBalanceu().execute("updateJM");
	}

	class PayAsyncTask extends AsyncTask<Void, Void, BuyResult> {
		/**
		 * Set by the buy button when leftBond2Money is non-zero; onPostExecute opens Alipay only
		 * when this flag and cb_zfb are both set.
		 */
		private boolean isNeedAliPay;

		/**
		 * @param isNeedALiPay
		 *            是否需要支付宝支付
		 */
		public PayAsyncTask(boolean isNeedALiPay) {
			super();
			this.isNeedAliPay = isNeedALiPay;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "支付结果正在确认中，请稍候");
			}
			// Any dismissal of the progress dialog, including the one in onPostExecute, calls
			// cancel(true) on this task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PayAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {

			Map<String, String> pairs = new HashMap<String, String>();
			// The request carries the split: money_cash and money_cgiven usage as money amounts,
			// points converted back to whole bonds (300 points at rate 100 sends 3), and the total
			// bond count.
			pairs.put("messagename", "BondPayApp");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);

			pairs.put("CashPay", cashAccount.toString());
			pointAccount.divide(new BigDecimal(mMyWallet.bondexchangepoint));
			pairs.put(
					"pointPay",
					pointAccount.divide(
							new BigDecimal(mMyWallet.bondexchangepoint))
							.intValue() + "");
			pairs.put("CommonGivenPay", hbAccount.toString());
			pairs.put("BondAmount", allAccount.intValue() + "");
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);

			// BankType is "3" when cb_llb is ticked and "2" otherwise, including purchases fully
			// covered without Alipay.
			if (cb_llb.isChecked()) {
				pairs.put("BankType", "3");// 银行卡支付
			} else {
				pairs.put("BankType", "2"); // 支付宝支付
			}

			BuyResult result = null;
			// Any request or parse failure leaves result null, which onPostExecute reports as a
			// connection failure.
			try {
				result = AgentApi.getBeanByPullXml(pairs, BuyResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (result != null) {
				// On server result "1" with Alipay requested and ticked, the returned trade fields
				// plus leftBond2Money form the signed orderInfo. Otherwise the purchase counts as
				// complete, unless an Alipay request had cb_llb ticked. Any other result shows the
				// server's message.
				if ("1".equals(result.result)) {
					if (isNeedAliPay && cb_zfb.isChecked()) {
						if (result.tradeno != null && result.subject != null
								&& result.body != null
								&& result.notifyurl != null) {
							orderInfo = new OrderSign(result.tradeno,
									result.subject, result.body,
									leftBond2Money.toString(), result.notifyurl)
									.getSignOrder();
							secureAliPay();
						} else {
							Toast.makeText(mContext, "获取订单失败！",
									Toast.LENGTH_LONG).show();
						}
					} else if (!isNeedAliPay || !cb_llb.isChecked()) {
						Utils.toast(UniversityOAgentActivity.this, "订单支付成功");
						dosuccess();
					}
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	class GetAgentAccountBalanceu extends
			AsyncTask<String, Void, MyWallet> {
		/**
		 * Tag of the caller: "onCreate" for the first load, "ll_error" or "updateJM" for reloads.
		 */
		private String from;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// If the loading dialog is dismissed, the task is cancelled without interruption and
			// the error layout replaces the form; tapping ll_error retries from there.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetAgentAccountBalanceu.this.cancel(false);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected MyWallet doInBackground(String... params) {
			from = params[0];
			MyWallet bean = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "getAgentAccountBalance");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("housetype", "cs");
				pairs.put("pagesize", "20");
				pairs.put("pageindex", "1");
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);

				// Exceptions are printed and leave a null wallet, which onPostExecute shows as the
				// error layout.
				bean = AgentApi.getBeanByPullXml(pairs, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) {
				// Removing the listener first keeps this normal dismissal from cancelling the task
				// and showing the error layout.
				dialog.setOnDismissListener(null);
				dialog.dismiss();
			}

			if (result != null) {
				mMyWallet = result;
				sv_all.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				// The first load only fills the labels, since no amount has been entered yet;
				// reloads also recompute the split against the new balances.
				if ("onCreate".equals(from)) {
					initTextView();
				} else {
					tv_exc.setText("注：1点券=" + mMyWallet.bondexchangemoney
							+ "元或" + mMyWallet.bondexchangepoint + "消费积分");
					countLeftAccount();
					showLeftAccount();
				}
			} else {
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
