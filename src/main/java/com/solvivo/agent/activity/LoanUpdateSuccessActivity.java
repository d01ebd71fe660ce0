/*
 * Result page shown after a loan application is submitted. onCreate reads an int "type" and a
 * serialized LoanHomeEntity "result" from the intent and broadcasts a refresh action. It then
 * fills the estimate, monthly payment, up to four repayment plans and the term, and for every type
 * except 7 draws a pie of principal versus interest. For type 7 it hides ll_result instead. The
 * type also picks the flow image, which views are hidden, the analytics page names and the extra
 * pie rows. initData must run before initView and drawPie, since both read type and entity.
 */
package com.solvivo.agent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanHomeEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.PieSerie;
import com.solvivo.agent.widget.SolvivoPieGraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款填写部分信息提交成功页面
 */
@SuppressLint("NewApi")
public class LoanUpdateSuccessActivity extends BaseActivity {

	/**
	 * Server result handed over by the submitting screen; its string fields drive all text and the
	 * pie.
	 */
	LoanHomeEntity entity;
	private TextView tv_result_content;
	private TextView tv_mouth_money;
	private ImageView iv_liucheng;
	/**
	 * Values 1 to 7 select the loan kind. It is 0 when the extra is absent, which takes the
	 * default image and logs no page view.
	 */
	int type;
	private RelativeLayout rl_zhuangxiu;
	private TextView tv_cankao;
	private TextView tv_qixie;
	private TextView tv_update_first;
	private TextView tv_update_second;
	private TextView tv_update_third;
	private TextView tv_update_forth;
	private LinearLayout ll_result;
	/**
	 * Segments of entity.repaymethod split on '$'.
	 */
	String[] repayMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_update_success);
		setTitle("提交成功");
		setRight1("申请记录");
		initData();
		initView();
		if(type == 7) {
			ll_result.setVisibility(View.GONE);
		} else {
			drawPie();
		}
		
	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		entity = (LoanHomeEntity) intent.getSerializableExtra("result");
		// Codes "5" and "6" also toast the server's message, but the page still shows.
		if ("5".equals(entity.code) || "6".equals(entity.code)) {
			Utils.toast(mContext, entity.message);
		}
		// Sent on every creation with refresh=true so any receiver registered for this action can
		// reload.
		final Intent sendBroadIntent = new Intent();
		sendBroadIntent
				.setAction("com.solvivo.agent.activity.EB_Sale_ContractInformationActivity.refresh");
		sendBroadIntent.putExtra("refresh", true);
		sendBroadcast(sendBroadIntent);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Types 1 to 7 each log a click under their own page name; any other value logs nothing
		// but still opens the record list.
		if (type == 1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请按揭贷款结果页", "点击",
					"申请记录");
		} else if (type == 2) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请押旧购新结果页", "点击",
					"申请记录");
		} else if (type == 3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请经营贷结果页", "点击",
					"申请记录");
		} else if (type == 4) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请赎楼贷结果页", "点击",
					"申请记录");
		} else if (type == 5) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请尾款垫资结果页", "点击",
					"申请记录");
		} else if (type == 6) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请新房首付贷结果页", "点击",
					"申请记录");
		} else if (type == 7) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-申请二手房税贷结果页", "点击",
					"申请记录");
		}

		Intent intent = new Intent(mContext, MyLoanListActivity.class);
		startActivity(intent);
	}

	private void initView() {

		tv_result_content = (TextView) findViewById(R.id.tv_result_content);
		tv_mouth_money = (TextView) findViewById(R.id.tv_mouth_money);
		iv_liucheng = (ImageView) findViewById(R.id.iv_liucheng);
		rl_zhuangxiu = (RelativeLayout) findViewById(R.id.rl_zhuangxiu);
		tv_cankao = (TextView) findViewById(R.id.tv_cankao);
		tv_qixie = (TextView) findViewById(R.id.tv_qixie);
		tv_update_first = (TextView) findViewById(R.id.tv_update_first);
		tv_update_second = (TextView) findViewById(R.id.tv_update_second);
		tv_update_third = (TextView) findViewById(R.id.tv_update_third);
		tv_update_forth = (TextView) findViewById(R.id.tv_update_forth);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);

		// Types 6 and the default set a background drawable, while types 2 and 4 set the image
		// source instead.
		if (type == 6) {
			iv_liucheng.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.xfloaninfo_1));
		} else if (type == 2 || type == 4) {
			iv_liucheng.setImageResource(R.drawable.loan_info_new1);
		}else{
			iv_liucheng.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.loaninfo_1));
		}
		
		// Types 4 and 5 hide the reference label and the monthly payment.
		if (type == 5 || type == 4) {
			tv_cankao.setVisibility(View.GONE);
			tv_mouth_money.setVisibility(View.GONE);
		}

		if (type == 1) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请按揭贷款结果页");
		} else if (type == 2) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请押旧购新结果页");
		} else if (type == 3) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请经营贷结果页");
		} else if (type == 4) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请赎楼贷结果页");
		} else if (type == 5) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请尾款垫资结果页");
		} else if (type == 6) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请新房首付贷结果页");
		} else if(type == 7){
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-申请税贷结果页");
		}
		if (entity != null) {
			if (!StringUtils.isNullOrEmpty(entity.estimateresult)) {
				tv_result_content.setText(entity.estimateresult);
			}
			if (!StringUtils.isNullOrEmpty(entity.monthlypayment)) {
				tv_mouth_money.setText(entity.monthlypayment + "元/月");
			}
			if (!StringUtils.isNullOrEmpty(entity.repaymethod)) {
				UtilsLog.e("info", "entity.repaymethod==="+entity.repaymethod);
				// '$' is escaped because split takes a regex. For example, "A,1$B,2$C" gives three
				// segments: the first two views show "A\n1" and "B\n2", the third becomes
				// invisible because "C" has no comma, and the fourth becomes invisible for lack of
				// a segment. Comma parts after the second are ignored, and INVISIBLE keeps each
				// view's space in the layout.
				repayMethod = entity.repaymethod.split("\\$");
				UtilsLog.e("info", "repayMethod.length==="+repayMethod.length);
				TextView[] list = { tv_update_first, tv_update_second,
						tv_update_third, tv_update_forth };
				for (int i = 0; i < 4; i++) {
					if (i<repayMethod.length) {
						if(repayMethod[i].split(",").length>=2){
							list[i].setText(repayMethod[i].split(",")[0]+"\n"+repayMethod[i].split(",")[1]);
						}else{
							list[i].setVisibility(View.INVISIBLE);
						}						
					}else{
						list[i].setVisibility(View.INVISIBLE);
					}	
				}
			}
			//期限
			if (!StringUtils.isNullOrEmpty(entity.repaylimit)) {
				// The term is shown in months.
				tv_qixie.setText("期限："+entity.repaylimit+"个月");
			}
		}

	}

	/**
	 * Both totals must be non-empty, or nothing is added and no animation starts. Values go
	 * through Double.valueOf, so non-numeric text throws NumberFormatException. For loantotal "60"
	 * and interesttotal "40", num1 = 60/100 = 0.6 and num2 = 0.4.
	 */
	private void drawPie() {

		pieGraphView = (SolvivoPieGraphView) findViewById(R.id.iv_bing);
		// Clearing first keeps repeated calls from piling entries onto the shared list.
		series.clear();
		if (!StringUtils.isNullOrEmpty(entity.loantotal)
				&& !StringUtils.isNullOrEmpty(entity.interesttotal)) {
			double num1 = Double.valueOf(entity.loantotal)
					/ (Double.valueOf(entity.loantotal) + Double
							.valueOf(entity.interesttotal));
			double num2 = Double.valueOf(entity.interesttotal)
					/ (Double.valueOf(entity.loantotal) + Double
							.valueOf(entity.interesttotal));
			if (!StringUtils.isNullOrEmpty(entity.loantotal)) {
				series.add(new PieSerie(num1, "贷款总额 : " + entity.loantotal + "万元"));
			}
			if (!StringUtils.isNullOrEmpty(entity.interesttotal)) {
				series.add(new PieSerie(num2, "支付利息 : " + entity.interesttotal
						+ "万元"));
			}

			if (type == 1 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					// Rate and fee rows use -1 as their value rather than a share of the total.
					series.add(new PieSerie(-1, "年利率: " + entity.interestrate));
				}
				// All types pass the same captions. Type 1 labels the rate as annual, types 2, 3,
				// 5 and 6 as monthly, and type 4 as plain; type 2 also adds a service charge row.
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			} else if (type == 2 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					series.add(new PieSerie(-1, "月利率 : " + entity.interestrate));
				}
				if (!StringUtils.isNullOrEmpty(entity.servicecharge)) {
					series.add(new PieSerie(-1, "服务费 : " + entity.servicecharge
							+ "万元"));
				}
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			} else if (type == 3 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					series.add(new PieSerie(-1, "月利率 : " + entity.interestrate));
				}
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			} else if (type == 4 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					series.add(new PieSerie(-1, "利率 : " + entity.interestrate));
				}
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			} else if (type == 5 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					series.add(new PieSerie(-1, "月利率 : " + entity.interestrate));
				}
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			} else if (type == 6 && entity != null) {
				if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
					series.add(new PieSerie(-1, "月利率 : " + entity.interestrate));
				}
				pieGraphView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
			}

			// For a type outside 1 to 6 setSeries is not called, yet the animation still starts.
			pieGraphView.ShowAndStartAnimation();

		}
	}

	/**
	 * Assigned in drawPie, so it is only set when the pie is drawn.
	 */
	SolvivoPieGraphView pieGraphView;

	/**
	 * Reused across drawPie calls and cleared at the start of each one.
	 */
	List<PieSerie> series = new ArrayList<PieSerie>();

}
