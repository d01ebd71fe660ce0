/*
 * Collects the inputs for a down-payment loan quote: house price, down-payment share, loan amount,
 * term, repayment method and monthly rate. It then passes them to SfdCalculatingResultActivity.
 * Screen defaults come from the launching intent and a fixed fallback table. Rate options are
 * fetched in the background by GetRateTask and grouped by term into monthList and repayMap. The
 * dialogs read those two collections and write the shared request fields (para_procode,
 * para_diyatime, param_repayTyp, param_monthRate) that the final intent carries. Changing any
 * radio group rebuilds the request fields and refetches the rates.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.SfdCalculatorRateEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The private helpers share the request fields below. Each UI event rewrites some of them, and
 * startCalculatePartTwo copies them into the result intent.
 */
public class SfdCalculatorActivity extends BaseActivity {

	private static final int SOLRINOR = 200;// 新房
	private static final int ERSHOUFANG = 201;// 二手房

	private TextView tv_down_payment_rate_input;// 首付比例
	private TextView tv_loan_term_input;// 贷款期限
	private TextView tv_huankuan_way_input;// 还款方式
	private TextView tv_loan_rate_input;// 贷款利率
	private EditText et_money_total;// 房价总额
	private EditText et_loan_money;// 贷款总额
	private RadioGroup rg_usage, rg_diya, rg_yiya_erya;
	private Button btn_start_calculate;// 开始计算
	private RadioButton rb_usage_esf, rb_usage_xf, rb_diya_yes, rb_diya_no, rb_yiya, rb_erya;
	private RelativeLayout rl_yiya_erya;
	private LinearLayout ll_no_data; // 网络数据获取失败

	private Dialog mProcessDialog;

	String param_repayTyp;// 还款方式
	String param_monthRate;// 月利率
	String loanMoney;// 贷款总额
	String para_procode;
	String para_diyatime;
	String isFrom;// 来自二手房或者新房
	int houseTotalMoney;// 房价总额
	private int down_payment_money; // 首付额

	private boolean isFromRadioButton;
	/**
	 * Holds SOLRINOR or ERSHOUFANG. The mortgage radio handler reads it to choose the product
	 * code, so it must follow the usage radio.
	 */
	int type;
	int executTime;
	/**
	 * Re-entry guard for MyTextWatcher. Its own setText call fires afterTextChanged again, and the
	 * guard makes that nested call do nothing.
	 */
	boolean isChanged;

	Intent fromIntent;
	/**
	 * Maps each tenths label shown in the down-payment dialog to its numerator. For example, "三成"
	 * maps to 3, meaning 3/10 of the house price.
	 */
	Map<String, Integer> chengShuMap;
	private List<SfdCalculatorRateEntity> listRateEntity;
	/**
	 * Distinct terms in months, in the order the server first lists them. An empty or null list
	 * means no usable rate data is loaded yet, so the click handlers fetch again.
	 */
	List<String> monthList;
	/**
	 * For each term in monthList, the rate entries with that term. Index 0 is the default option
	 * that setViews2 and the term dialog apply.
	 */
	Map<String, List<SfdCalculatorRateEntity>> repayMap;

	boolean isFromInitRepayWay = false;// 标识由点击还款方式触发的请求
	boolean isFromInitReapyTerm = false;// 标识由点击贷款期限触发的请求
	GetRateTask getRateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.calculator_for_sfd);
		setTitle("首付贷计算器");
		initData();
		initView();
		setViews();
		registerListener();
	}

	/**
	 * 初始化新房二手房共有的数据，用到的自定义数据
	 */
	private void initData() {
		param_monthRate = "0.0080";
		param_repayTyp = "";
		// The launcher supplies isFrom, houseTotalMoney (default 100 when absent) and an optional
		// loanMoney string.
		fromIntent = getIntent();
		isFrom = fromIntent.getStringExtra("isFrom");
		houseTotalMoney = fromIntent.getIntExtra("houseTotalMoney", 100);
		loanMoney = fromIntent.getStringExtra("loanMoney");

		if (StringUtils.equals(isFrom, "xinfangshoufu")) {
			type = SOLRINOR;
			para_procode = "XFsfdxy";
			para_diyatime = "0";
		} else if (StringUtils.equals(isFrom, "ershoufangshoufu")) {
			type = ERSHOUFANG;
			para_procode = "ESFsfd";
			para_diyatime = "1";
		}

		chengShuMap = new HashMap<String, Integer>();
		chengShuMap.put("一成", 1);
		chengShuMap.put("二成", 2);
		chengShuMap.put("三成", 3);
		chengShuMap.put("四成", 4);
		chengShuMap.put("五成", 5);
		chengShuMap.put("六成", 6);
		chengShuMap.put("七成", 7);
		chengShuMap.put("八成", 8);
		chengShuMap.put("九成", 9);
		chengShuMap.put("十成", 10);
	}

	private void initView() {
		tv_down_payment_rate_input = (TextView) findViewById(R.id.tv_down_payment_rate_input);
		tv_loan_term_input = (TextView) findViewById(R.id.tv_loan_term_input);
		tv_huankuan_way_input = (TextView) findViewById(R.id.tv_huankuan_way_input);
		tv_loan_rate_input = (TextView) findViewById(R.id.tv_loan_rate_input);
		et_money_total = (EditText) findViewById(R.id.et_money_total);
		et_loan_money = (EditText) findViewById(R.id.et_loan_money);
		btn_start_calculate = (Button) findViewById(R.id.btn_start_calculate);
		rg_usage = (RadioGroup) findViewById(R.id.rg_usage);
		rg_diya = (RadioGroup) findViewById(R.id.rg_diya);
		rg_yiya_erya = (RadioGroup) findViewById(R.id.rg_yiya_erya);
		rb_usage_esf = (RadioButton) findViewById(R.id.rb_usage_esf);
		rb_usage_xf = (RadioButton) findViewById(R.id.rb_usage_xf);
		rb_diya_yes = (RadioButton) findViewById(R.id.rb_diya_yes);
		rb_diya_no = (RadioButton) findViewById(R.id.rb_diya_no);
		rb_yiya = (RadioButton) findViewById(R.id.rb_yiya);
		rb_erya = (RadioButton) findViewById(R.id.rb_erya);
		rl_yiya_erya = (RelativeLayout) findViewById(R.id.rl_yiya_erya);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	/**
	 * 设置选择按钮默认选中项
	 */
	private void setViews() {
		if (StringUtils.equals("xinfangshoufu", isFrom)) {
			rb_usage_xf.setChecked(true);
			rb_diya_no.setChecked(true);
			rl_yiya_erya.setVisibility(View.GONE);
			rb_yiya.setChecked(true);
		} else {
			rb_usage_esf.setChecked(true);
			rb_diya_yes.setChecked(true);
			rl_yiya_erya.setVisibility(View.VISIBLE);
			rb_yiya.setChecked(true);
		}
		et_money_total.setText(String.valueOf(houseTotalMoney));// 房价总额
		// Uses integer division in 万. For example, 100 gives 30 and 55 gives 16. The default loan
		// is half of that: 15, or 8 for 55.
		down_payment_money = houseTotalMoney * 3 / 10;// 首付比例
		tv_down_payment_rate_input.setText("三成(" + down_payment_money + "万)");
		// A loanMoney passed by the launcher is kept; only an empty one gets the default.
		if (StringUtils.isNullOrEmpty(loanMoney)) {
			loanMoney = String.valueOf((down_payment_money) / 2);
		}
		et_loan_money.setText(loanMoney);

		setViewsWhenNull();
	}

	/**
	 * 当网络异常是，默认显示数据
	 */
	private void setViewsWhenNull() {
		// Fixed defaults used when no server rates apply. There is one branch per combination of
		// usage and mortgage. The displayed rate is the monthly rate times 100; for example,
		// "0.0100" is shown as 1.0000%.
		if (rb_usage_xf.isChecked() && rb_diya_no.isChecked()) {// 新房 无抵押
			tv_loan_term_input.setText("12个月");// 贷款期限
			tv_huankuan_way_input.setText("每月还息，半年还本");// 还款方式
			param_repayTyp = "2";
			param_monthRate = "0.005830";
			tv_loan_rate_input.setText("0.5830%");// 贷款利率
		} else if (rb_usage_esf.isChecked() && rb_diya_yes.isChecked()) {// 二手房 有抵押
			tv_loan_term_input.setText("12个月");// 贷款期限
			tv_huankuan_way_input.setText("每月还息，到期还本");// 还款方式
			param_repayTyp = "12";
			param_monthRate = "0.0080";
			tv_loan_rate_input.setText("0.8000%");// 贷款利率
		} else if (rb_usage_xf.isChecked() && rb_diya_yes.isChecked()) {// 新房 有抵押
			tv_loan_term_input.setText("12个月");// 贷款期限
			tv_huankuan_way_input.setText("每月还息，到期还本");// 还款方式
			param_repayTyp = "12";
			param_monthRate = "0.0080";
			tv_loan_rate_input.setText("0.8000%");// 贷款利率
		} else if (rb_usage_esf.isChecked() && rb_diya_no.isChecked()) {// 二手房 无抵押
			tv_loan_term_input.setText("12个月");// 贷款期限
			tv_huankuan_way_input.setText("每月还息，半年还本"); // 还款方式
			param_repayTyp = "2";
			param_monthRate = "0.0100";
			tv_loan_rate_input.setText("1.0000%");// 贷款利率
		}
	}

	/**
	 * 用获取到的利率数据设置默认显示项
	 */
	private void setViews2() {
		// Precondition: handleListAndMap has filled monthList and repayMap, and monthList is
		// non-empty. The first term and its first option become the displayed defaults.
		tv_loan_term_input.setText(monthList.get(0) + "个月");// 贷款期限
		param_repayTyp = repayMap.get(monthList.get(0)).get(0).repaytype;
		tv_huankuan_way_input.setText(repayMap.get(monthList.get(0)).get(0).repaytypetxt);
		// The rate string is scaled to a percentage and rounded to 4 places. For example,
		// "0.005830" becomes 0.583 and then "0.5830".
		double monthrate = round(mul(Double.valueOf(repayMap.get(monthList.get(0)).get(0).monthrate), 100), 4);
		tv_loan_rate_input.setText(handlerMonthrate(monthrate) + "%");
		if (StringUtils.isNullOrEmpty(loanMoney)) {
			loanMoney = String.valueOf(houseTotalMoney * 0.3 / 2);
		}
		et_loan_money.setText(loanMoney);
	}

	/**
	 * 监听器注册
	 */
	private void registerListener() {
		MyOnClickListener clickListener = new MyOnClickListener();
		tv_down_payment_rate_input.setOnClickListener(clickListener);
		tv_loan_term_input.setOnClickListener(clickListener);
		btn_start_calculate.setOnClickListener(clickListener);
		tv_huankuan_way_input.setOnClickListener(clickListener);
		ll_no_data.setOnClickListener(clickListener);

		MySwichListerner radioGroupListener = new MySwichListerner();
		rg_usage.setOnCheckedChangeListener(radioGroupListener);
		rg_diya.setOnCheckedChangeListener(radioGroupListener);
		rg_yiya_erya.setOnCheckedChangeListener(radioGroupListener);
		// The house-price field allows at most 4 integer digits and no decimal part.
		MyTextWatcher textWatcher = new MyTextWatcher(4, 0, et_money_total);
		et_money_total.addTextChangedListener(textWatcher);
	}

	/**
	 * 点击“首付比例” 弹出成数对话框
	 */
	private void showChengshuDialog() {
		final String[] arrChengshu = { "一成", "二成", "三成", "四成", "五成", "六成", "七成", "八成", "九成", "十成" };
		String currentChengshu = tv_down_payment_rate_input.getText().toString();
		for (int i = 0; i < arrChengshu.length; i++) {
			if (StringUtils.equals(arrChengshu[i], currentChengshu)) {
				break;
			}
		}
		// Validates the price before opening the dialog, because the chosen share is applied to it
		// immediately.
		String houseTotalMoneyStr = et_money_total.getText().toString();
		if (StringUtils.isNullOrEmpty(houseTotalMoneyStr)) {
			Utils.toast(mContext, "房价总额不能为空");
		} else if (Integer.valueOf(houseTotalMoneyStr) == 0) {
			Utils.toast(mContext, "房价总额不能为0");
		} else {
			houseTotalMoney = Integer.valueOf(houseTotalMoneyStr);
			// Preselects index 0 whatever share is currently shown.
			new AlertDialog.Builder(mContext).setTitle("首付比例")
					.setSingleChoiceItems(arrChengshu, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String recentRate = "";
							switch (which) {
							case 0:
								recentRate = "一成";
								break;
							case 1:
								recentRate = "二成";
								break;
							case 2:
								recentRate = "三成";
								break;
							case 3:
								recentRate = "四成";
								break;
							case 4:
								recentRate = "五成";
								break;
							case 5:
								recentRate = "六成";
								break;
							case 6:
								recentRate = "七成";
								break;
							case 7:
								recentRate = "八成";
								break;
							case 8:
								recentRate = "九成";
								break;
							case 9:
								recentRate = "十成";
								break;
							default:
								break;
							}
							// For example, 四成 on a house price of 250 gives 250 * 4 / 10 = 100,
							// shown as "四成(100万)".
							down_payment_money = (houseTotalMoney) * (chengShuMap.get(recentRate)) / 10;
							recentRate = recentRate + "(" + down_payment_money + "万)";
							tv_down_payment_rate_input.setText(recentRate);
							dialog.dismiss();
						}
					}).show();
		}
	}

	private void startCalculate() {
		if (StringUtils.isNullOrEmpty(et_money_total.getText().toString())) {
			Utils.toast(mContext, "房价总额不能为空");
		} else if (StringUtils.isNullOrEmpty(et_loan_money.getText().toString())) {
			Utils.toast(mContext, "贷款金额不能为空");
		} else {
			String loan_money_string = et_loan_money.getText().toString();
			int loan_money_value = Integer.valueOf(loan_money_string);
			houseTotalMoney = Integer.valueOf(et_money_total.getText().toString());
			// Recovers the label from text such as "三成(30万)" by splitting at "(". The label must
			// match a chengShuMap key, and the down payment is recomputed from the current price.
			String chengshu = tv_down_payment_rate_input.getText().toString().split("\\(")[0];
			down_payment_money = houseTotalMoney * chengShuMap.get(chengshu) / 10;
			tv_down_payment_rate_input.setText(chengshu + "(" + down_payment_money + "万)");
			// para_procode tracks the radio choices, so this branch is new house without mortgage.
			// For example, price 200 at 三成 gives a down payment of 60. The loan must then be
			// 1..30, since 60 / 2 = 30 and the cap of 100 does not bind.
			if (StringUtils.equals(para_procode, "XFsfdxy")) {// 新房 无抵押
				if (loan_money_value == 0) {
					Utils.toast(mContext, "贷款总额不能为0");
				} else if (loan_money_value > 100) {
					Utils.toast(mContext, "您所选的贷款金额上限是100万元，请重新输入贷款金额");
				} else if (loan_money_value > (down_payment_money / 2)) {
					Utils.toast(mContext, "贷款总额不能大于首付金额的50%，请重新输入");
				} else {// 开始计算
					startCalculatePartTwo();
				}
			} else {// 二手房或新房有抵押
				// Without a mortgage, these products apply no upper limit here.
				if (rb_diya_yes.isChecked() && loan_money_value > down_payment_money) {
					Utils.toast(mContext, "贷款金额不能超过首付金额，请重新输入");
				} else {// 开始计算
					startCalculatePartTwo();
				}
			}
		}
	}

	private void startCalculatePartTwo() {
		// "—— ——" is treated as the term placeholder, the same as empty text.
		if (StringUtils.isNullOrEmpty(tv_loan_term_input.getText().toString())
				|| StringUtils.equals("—— ——", tv_loan_term_input.getText().toString())) {
			Utils.toast(mContext, "贷款期限不能为空");
		} else {
			if (StringUtils.isNullOrEmpty(param_repayTyp)) {
				Utils.toast(mContext, "还款方式不能为空");
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, SfdCalculatingResultActivity.class);
				// ---------------传递参数---------------------
				intent.putExtra("para_loanmoney", et_loan_money.getText().toString());
				// Sends only the number of months. For example, "12个月" becomes "12".
				String para_qixian = tv_loan_term_input.getText().toString().split("个")[0];
				intent.putExtra("para_qixian", para_qixian);
				intent.putExtra("para_repaytype", param_repayTyp);
				// param_monthRate starts at "0.0080" and changes when the fallback defaults are
				// shown or a term or repayment option is picked in a dialog, so server-loaded
				// screens still send the earlier rate.
				intent.putExtra("para_monthrate", param_monthRate);// 月利率
				startActivity(intent);
				// The calculator closes once the result screen is started.
				finish();
			}
		}
	}

	private void displayHuankuanfangshiDialog() {
		// The displayed term text must match a repayMap key after the "个月" suffix is removed. For
		// example, "12个月" looks up "12".
		String term = tv_loan_term_input.getText().toString().split("个月")[0];
		final List<SfdCalculatorRateEntity> list = repayMap.get(term);
		final String[] arr1 = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			arr1[i] = list.get(i).repaytypetxt;
		}
		int pos = 0;

		new AlertDialog.Builder(mContext).setTitle("还款方式")
				.setSingleChoiceItems(arr1, pos, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_huankuan_way_input.setText(arr1[which]);
						// A choice sets both the repayment type and the monthly rate from the same
						// entry, so the two always match.
						param_repayTyp = list.get(which).repaytype;
						param_monthRate = list.get(which).monthrate;
						double monthrate = round(mul(Double.valueOf(list.get(which).monthrate), 100), 4);
						tv_loan_rate_input.setText(handlerMonthrate(monthrate) + "%");
						dialog.dismiss();
					}
				}).show();
	}

	private void displayTermDialog() {
		if (StringUtils.isNullOrEmpty(et_money_total.getText().toString())) {
			Utils.toast(mContext, "房价总额不能为空");
		} else {
			// These two checks only warn; the term dialog still opens.
			if (StringUtils.equals("0", et_money_total.getText().toString())) {
				Utils.toast(mContext, "房价总额不能为0");
			}
			if (StringUtils.isNullOrEmpty(et_loan_money.getText().toString())) {
				Utils.toast(mContext, "贷款金额不能为空");
			}
			final String[] arr = new String[monthList.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = monthList.get(i) + "个月";
			}
			int defaultIndex = 0;
			String selectedQixianText = tv_loan_term_input.getText().toString();
			// Preselects the term already shown if it is in the list, otherwise the first term.
			for (int i = 0; i < arr.length; i++) {
				if (StringUtils.equals(arr[i], selectedQixianText)) {
					defaultIndex = i;
					break;
				}
			}
			new AlertDialog.Builder(mContext).setTitle("还款期限")
					.setSingleChoiceItems(arr, defaultIndex, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_loan_term_input.setText(arr[which]);
							// A new term resets the repayment method and rate to that term's first
							// option.
							param_repayTyp = repayMap.get(monthList.get(which)).get(0).repaytype;
							tv_huankuan_way_input.setText(repayMap.get(monthList.get(which)).get(0).repaytypetxt);
							param_monthRate = repayMap.get(monthList.get(which)).get(0).monthrate;
							double monthrate = round(mul(Double.valueOf(repayMap.get(monthList.get(which)).get(0).monthrate), 100), 4);
							tv_loan_rate_input.setText(handlerMonthrate(monthrate) + "%");
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * 处理月利率字符串
	 * 
	 * @param monthrate
	 * @return
	 */
	private String handlerMonthrate(double monthrate) {
		// Pads the decimal part to at least 4 digits; longer parts are returned as they are. For
		// example, 0.583 becomes "0.5830" and 1.0 becomes "1.0000".
		String monthrateStr = String.valueOf(monthrate);
		int len;
		String[] strSplit = String.valueOf(monthrate).split("\\.");
		if (strSplit.length == 2) {
			len = strSplit[1].length();
			if ((len) < 4) {
				for (int i = 0; i < (4 - len); i++) {
					monthrateStr = monthrateStr + "0";
				}
			}
		}
		return monthrateStr;
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Term and repayment clicks use cached rate data when monthList has entries. Otherwise
			// they set a flag and fetch, and onPostExecute opens the matching dialog when data
			// arrives.
			switch (v.getId()) {
			case R.id.tv_down_payment_rate_input:
				showChengshuDialog();
				break;
			case R.id.tv_loan_term_input:// 贷款期限
				if (monthList != null && monthList.size() > 0) {
					displayTermDialog();
				} else {
					isFromInitReapyTerm = true;// 标识由点击贷款期限触发的请求
					new GetRateTask().execute();
				}
				break;
			case R.id.tv_huankuan_way_input:// 还款方式
				if (monthList != null && monthList.size() > 0) {
					displayHuankuanfangshiDialog();
				} else {
					isFromInitRepayWay = true;// 标识由点击还款方式触发的请求
					new GetRateTask().execute();
				}
				break;
			case R.id.btn_start_calculate:
				// Calculation requires network access, but the result screen is what uses it.
				if (Utils.isNetworkAvailable(mContext)) {
					startCalculate();
				} else {
					Utils.toast(mContext, "网络连接错误");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 用来处理月利率
	 */
	private void handleListAndMap(QueryResult3<SfdCalculatorRateEntity> list) {

		// Precondition: monthList has been created (onPostExecute creates it just before). Entries
		// with the same qixian are collapsed into one term.
		listRateEntity = list.getList();
		// 以月为单位进行分类
		for (int i = 0; i < listRateEntity.size(); i++) {
			String qixian = listRateEntity.get(i).qixian;
			if (!monthList.contains(qixian)) {
				monthList.add(qixian);
			}
		}
		// 初始二级map
		repayMap = new HashMap<String, List<SfdCalculatorRateEntity>>();
		// 遍历二级 map，处理数据
		for (int j = 0; j < monthList.size(); j++) {
			List<SfdCalculatorRateEntity> repayList = new ArrayList<SfdCalculatorRateEntity>();
			for (int i = 0; i < listRateEntity.size(); i++) {
				if (StringUtils.equals(listRateEntity.get(i).qixian, monthList.get(j))) {
					repayList.add(listRateEntity.get(i));
				}
			}
			repayMap.put(monthList.get(j), repayList);
		}
	}

	/**
	 * 获取首付贷利率列表
	 */
	class GetRateTask extends AsyncTask<Void, Void, QueryResult3<SfdCalculatorRateEntity>> {

		@Override
		protected void onPreExecute() {
			// Reuses a progress dialog that is already showing instead of stacking a second one.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}

			// Dismissing the progress dialog, for example with the back key, cancels the request.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected QueryResult3<SfdCalculatorRateEntity> doInBackground(Void... arg0) {
			QueryResult3<SfdCalculatorRateEntity> list3 = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "SfdJsqRateList");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("citytype", "0");
				pairs.put("procode", para_procode);
				pairs.put("diyatime", para_diyatime);
				// The currently displayed term is sent as "qixian", with the "个月" suffix dropped.
				pairs.put("qixian", tv_loan_term_input.getText().toString().split("个")[0]);
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("code", true);
				map.put("message", true);
				list3 = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "sfdjsqrate",
						SfdCalculatorRateEntity.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list3;
		}

		@Override
		protected void onPostExecute(QueryResult3<SfdCalculatorRateEntity> result) {
			mProcessDialog.dismiss();
			// A cancelled task clears all three origin flags, so a later request is not routed to
			// the wrong dialog, and leaves the screen unchanged.
			if(isCancelled()){
				isFromInitReapyTerm = false;
				isFromInitRepayWay = false;
				isFromRadioButton = false;
				return;
			}
			// monthList is reset even when the request fails. On failure it stays empty, so the
			// next term or repayment click fetches again.
			monthList = new ArrayList<String>();
			if (result != null) {
				// "100" is the success code. The origin flags are checked in order: term dialog,
				// repayment dialog, radio change, then initial defaults. After a radio change the
				// fixed table sets the display, while the fetched data still fills monthList and
				// repayMap for the dialogs.
				if (StringUtils.equals("100", result.code)) {// 月利率数据回来成功
					if (result.getList().size() > 0) { // XML解析有数据
						handleListAndMap(result);
						if (isFromInitReapyTerm) {
							isFromInitReapyTerm = false;
							displayTermDialog();
						} else if (isFromInitRepayWay) {
							isFromInitRepayWay = false;
							displayHuankuanfangshiDialog();
						} else if (isFromRadioButton) {
							isFromRadioButton = false;
							setViewsWhenNull();
						}
						else {
							setViews2();
						}
					} else {// XML解析无数据
						setViewsWhenNull();
					}
				} else {// 月利率数据回来失败
					setViewsWhenNull();
				}
			} else {// 月利率没有回来
				setViewsWhenNull();
			}
		}
	}

	class MySwichListerner implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Product codes: new house with mortgage is "XFsfddy" and without is "XFsfdxy";
			// second-hand with mortgage is "ESFsfd" and without is "ESFsfdxy". para_diyatime is 0
			// for no mortgage, and 1 or 2 for first or second mortgage.
			switch (group.getId()) {
			case R.id.rg_usage:// 住房用途
				if (rb_usage_xf.getId() == checkedId) {
					type = SOLRINOR;
					if (rb_diya_yes.isChecked()) {
						para_procode = "XFsfddy";
					} else {
						para_procode = "XFsfdxy";
					}
				} else if (rb_usage_esf.getId() == checkedId) {
					type = ERSHOUFANG;
					if (rb_diya_yes.isChecked()) {
						para_procode = "ESFsfd";
					} else {
						para_procode = "ESFsfdxy";
					}
				}
				break;
			case R.id.rg_diya:// 是否抵押
				if (rb_diya_yes.getId() == checkedId) {
					rl_yiya_erya.setVisibility(View.VISIBLE);
					if (rb_yiya.isChecked()) {
						para_diyatime = "1";
					} else if (rb_erya.isChecked()) {
						para_diyatime = "2";
					}
					if (type == SOLRINOR) {
						para_procode = "XFsfddy";
					} else if (type == ERSHOUFANG) {
						para_procode = "ESFsfd";
					}
				} else if (rb_diya_no.getId() == checkedId) {
					rl_yiya_erya.setVisibility(View.GONE);
					para_diyatime = "0";
					if (type == SOLRINOR) {
						para_procode = "XFsfdxy";
					} else if (type == ERSHOUFANG) {
						para_procode = "ESFsfdxy";
					}
				}
				break;
			case R.id.rg_yiya_erya:// 抵押次数
				if (rb_yiya.getId() == checkedId) {
					para_diyatime = "1";
				} else if (rb_erya.getId() == checkedId) {
					para_diyatime = "2";
				}
				break;
			}
			// Cancels a request that is still running, so only the latest radio state is fetched.
			if (getRateTask != null && getRateTask.getStatus() == AsyncTask.Status.RUNNING) {
				getRateTask.cancel(true);
			}
			isFromRadioButton = true;//标识是radioButton选项改变而执行的更新
			getRateTask = new GetRateTask();
			getRateTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog so it does not outlive the activity's window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	class MyTextWatcher implements TextWatcher {

		EditText tv;
		int pointUp;
		int pointDown;
		double maxNum;
		double minNum;

		MyTextWatcher(int pointUp, int pointDown, EditText et) {
			this.pointUp = pointUp;
			this.pointDown = pointDown;
			this.tv = et;
		}

		MyTextWatcher(int pointUp, int pointDown, EditText et, double min, double max) {
			this.pointUp = pointUp;
			this.pointDown = pointDown;
			this.tv = et;
			this.maxNum = max;
			this.minNum = min;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Truncates rather than rejects input. With pointUp 4 and pointDown 0, "12345" becomes
			// "1234". "12.5" splits into "12" and "5", the decimal part is cut to "", and the dot
			// is removed, giving "12".
			if (!isChanged) {
				String str = s.toString();
				isChanged = true;
				String cuttedStr = str;
				String[] item = cuttedStr.split("\\.");
				if (item.length >= 2) {
					String pointU = item[0];
					String pointE = item[1];
					if (item[0].length() > pointUp) {
						pointU = item[0].substring(0, pointUp);
					}
					if (item[1].length() > pointDown) {
						pointE = item[1].subSequence(0, pointDown).toString();
					}
					cuttedStr = pointU + "." + pointE;
				} else {
					if (item[0].length() > pointUp) {
						cuttedStr = item[0].substring(0, pointUp);
					}
				}
				if (pointDown == 0) {
					cuttedStr = cuttedStr.replace(".", "");
				}
				tv.setText(cuttedStr);
				// setText puts the cursor at the start, so it is moved back to the end.
				tv.setSelection(tv.length());
				isChanged = false;
			}

		}
	}

	public static double mul(double d1, double d2) { // 进行乘法运算
		// new BigDecimal(double) keeps the double's exact binary value, so the product is exact
		// before converting back to double.
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		return b1.multiply(b2).doubleValue();
	}

	public static double round(double d, int len) { // 进行四舍五入操作
		BigDecimal b1 = new BigDecimal(d);
		BigDecimal b2 = new BigDecimal(1);
		// 任何一个数字除以1都是原数字
		// ROUND_HALF_UP是BigDecimal的一个常量，表示进行四舍五入的操作
		return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
