/*
 * Shows the evaluation-rules page from layout xft_evaluateregulate under a back-titled header and
 * logs an analytics click event for the rules entry on creation.
 */
package solrinor.app.xft.activity;

import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;

/**
 * Description：评价规则
 */
public class EvaluateRegulateActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_evaluateregulate, 1);
		setTitle("返回", "评价规则", "");
		Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-卖新房评价页", "点击", "规则");
	}
}
