/*
 * Shows a loan calculation passed in through Intent extras: the loan total, repayment total,
 * interest, term in months and a list of repayment lines. onCreate reads the extras first and then
 * looks up the views, and display formats them. A single repayment line is shown as plain text,
 * and several go into a list. The button closes the screen for logged-in users and shows a login
 * prompt otherwise.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;

/**
 * 贷款计算结果Activity
 */
public class LoanResultActivity extends BaseActivity {

	private TextView tv_loanTotal, tv_payTotal, tv_interest, tv_month, tv_text;
	private boolean isFromOnlineLoanActivity;
	private String fromXFB;
	private Button bt_daikuan;
	private LinearLayout ll_lv, ll_text;
	private ListView lv_interest;
	String payTotalMoney = "";
	String loanTotalMoney = "";
	String interest = "";
	String month = "";
	ArrayList<String> avg = new ArrayList<String>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_compute_result);
		setTitle("计算结果");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-贷款计算器计算结果页");
		// initData must run before display, which reads its fields, and initView before
		// registerListener and display, which use the views.
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing string extra leaves the field null, and string concatenation then shows it as
		// "null".
		payTotalMoney = intent.getStringExtra("payTotalMoney");
		loanTotalMoney = intent.getStringExtra("loanTotalMoney");
		isFromOnlineLoanActivity = intent.getBooleanExtra(
				"isFromOnlineLoanActivity", false);
		fromXFB = intent.getStringExtra("fromXFB");
		interest = intent.getStringExtra("interest");
		month = intent.getStringExtra("month");
		// "avg" must be supplied, because display calls size() on it without a null check.
		avg = intent.getStringArrayListExtra("avg");

	}

	private void initView() {
		tv_loanTotal = (TextView) findViewById(R.id.tv_loanTotal);
		tv_payTotal = (TextView) findViewById(R.id.tv_payTotal);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_month = (TextView) findViewById(R.id.tv_month);
		lv_interest = (ListView) findViewById(R.id.lv_interest);
		tv_text = (TextView) findViewById(R.id.tv_text);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
		bt_daikuan = (Button) findViewById(R.id.bt_daikuan);
	}

	private void registerListener() {
		bt_daikuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users always leave the screen, whichever screen they came from; others
				// only get a login toast.
				if (AgentApp.isLogin()) {
					if (isFromOnlineLoanActivity) {
						finish();
					} else {
						finish();
					}
				} else {
					Utils.toast(mContext, "请登录后操作");
				}
			}
		});
	}

	private void display() {
		tv_loanTotal.setText(loanTotalMoney + "元");
		tv_payTotal.setText(payTotalMoney + "元");
		tv_interest.setText(interest + "元");
		tv_month.setText(month + "(月)");
		// Exactly one line is shown as text; any other count, including zero, uses the list with
		// one row per entry.
		if (avg.size() == 1) {
			tv_text.setText(avg.get(0));
			ll_text.setVisibility(View.VISIBLE);
			ll_lv.setVisibility(View.GONE);
		} else {
			ll_text.setVisibility(View.GONE);
			ll_lv.setVisibility(View.VISIBLE);
			lv_interest.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View arg1, ViewGroup arg2) {
					// A new TextView is built for every row and the recycled view is ignored, so
					// each row is a plain centred line of avg text.
					TextView textView = new TextView(mContext);
					// The row text takes its appearance from the light_gray16 style.
					textView.setTextAppearance(mContext, R.style.light_gray16);
					textView.setText(avg.get(position));
					textView.setGravity(Gravity.CENTER);
					return textView;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					// The row count follows avg, so getView can index it directly by position.
					return avg.size();
				}
			});
		}
		for (int i = 0; i < avg.size(); i++) {
		}

	}
}
