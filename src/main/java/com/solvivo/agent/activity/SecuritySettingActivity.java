/*
 * Shows the withdrawal security steps (phone, identity, bank card, pay password) and lets the user
 * open whichever step is currently allowed. On each resume it copies the verification flags from
 * the user info and walks them in order: a step whose flag is "0" becomes the clickable next step,
 * and every later step is shown locked and unset. Once a step passes, its row shows as done and
 * the next step is evaluated. Taps on unlocked rows open that step's screen; because the flags are
 * re-read in onResume, a change made there shows on return.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;

/**
 * 安全设置
 */
public class SecuritySettingActivity extends BaseActivity {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LinearLayout ll_phone_out,ll_identity_out,ll_pay_out,ll_card_out,ll_error,ll_normal;	
	private TextView tv_phone_verify,tv_identity_verify,tv_pay_verify,tv_card_verify,tv_hint;
	private ImageView iv_phone_arrow,iv_identity_arrow,iv_card_arrow,iv_pay_arrow;	
	/**
	 * Copied from user info by initData; "0" means not done, and any other value, null included,
	 * counts as done because "0".equals(null) is false.
	 */
	private String mobileisvalidate,idcardisvalidate,bankcardisvalidate,passwordisvalidate,bindmobilephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.security_setting);
		setTitle("安全设置");
		initView();
		registerListener();
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-安全设置");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UtilsLog.i("info", "bbb======"+mApp.getUserInfo().passwordisvalidate);
		// Re-read on every resume so a step finished in a child screen unlocks the next one.
		initData();
		UtilsLog.i("info", "--pwd--"+mApp.getUserInfo().passwordisvalidate);
		UtilsLog.i("info", mobileisvalidate+"..."+idcardisvalidate+"..."+bankcardisvalidate+"..."+passwordisvalidate+"..."+bindmobilephone);
		// Example: mobile "0" makes only the phone row clickable; identity, card and password rows
		// show unset with hidden arrows whatever their own flags say.
		if("0".equals(mobileisvalidate)){
			canClick(iv_phone_arrow,tv_phone_verify,"未验证",ll_phone_out,true);
			noClick(iv_identity_arrow,tv_identity_verify,"未认证",ll_identity_out,false);
			noClick(iv_card_arrow,tv_card_verify,"未设置",ll_card_out,false);
			noClick(iv_pay_arrow,tv_pay_verify,"未设置",ll_pay_out,false);
		}else {
			noClick(iv_phone_arrow,tv_phone_verify,"已验证",ll_phone_out,false);
			if(!StringUtils.isNullOrEmpty(bindmobilephone)){
				UtilsLog.i("info", bindmobilephone);
				// Masks the middle digits, e.g. "13812345678" becomes "138****5678"; the number
				// must have at least 11 characters or subSequence throws.
				tv_phone_verify.setText(bindmobilephone.substring(0, 3)+"****"+bindmobilephone.subSequence(7, 11));
			}
			if("0".equals(idcardisvalidate)){
				canClick(iv_identity_arrow,tv_identity_verify,"未认证",ll_identity_out,true);
				noClick(iv_card_arrow,tv_card_verify,"未设置",ll_card_out,false);
				noClick(iv_pay_arrow,tv_pay_verify,"未设置",ll_pay_out,false);
			}else {
				noClick(iv_identity_arrow,tv_identity_verify,"已认证",ll_identity_out,false);
				if("0".equals(bankcardisvalidate)){
					canClick(iv_card_arrow,tv_card_verify,"未设置",ll_card_out,true);
					noClick(iv_pay_arrow,tv_pay_verify,"未设置",ll_pay_out,false);
				}else {
					// After a card is set, its row stays clickable, and the password row is
					// unlocked whichever way its flag reads.
					canClick(iv_card_arrow,tv_card_verify,"已设置",ll_card_out,true);
					if("0".equals(passwordisvalidate)){
						canClick(iv_pay_arrow,tv_pay_verify,"未设置",ll_pay_out,true);
					}else{
						canClick(iv_pay_arrow,tv_pay_verify,"已设置",ll_pay_out,true);
						// The hint is set only when all four steps pass.
						tv_hint.setText("当前安全等级可支持提现");
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Shows the arrow; clickability comes only from the last argument, so the two helpers differ
	 * just in the arrow's visibility.
	 */
	private void canClick(View view,TextView textView,String text,View view2,boolean onclick){
		view.setVisibility(View.VISIBLE);
		textView.setText(text);
		view2.setClickable(onclick);
	}
	private void noClick(View view,TextView textView,String text,View view2,boolean onclick){
		// INVISIBLE rather than GONE keeps the arrow's space, so the labels stay aligned.
		view.setVisibility(View.INVISIBLE);
		textView.setText(text);
		view2.setClickable(onclick);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One intent is filled in by whichever case matches; taps that match no case never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_phone_out://手机验证
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-" + "提现安全设置页", "点击", "手机验证");
			intent.setClass(this, PhoneVerifyActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_identity_out://身份验证
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-" + "提现安全设置页", "点击", "身份验证");
			intent.setClass(this, IdentityVerifyActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_card_out://银行卡
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-" + "提现安全设置页", "点击", "银行卡");
			intent.setClass(this, MyBankCardActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_pay_out://支付密码
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-" + "提现安全设置页", "点击", "支付密码");
			intent.setClass(this, SettingPayPwdActivity.class);
			startActivity(intent);
			break;


		default:
			break;
		}
	}


	private void initData() {
		mobileisvalidate = mApp.getUserInfo().mobileisvalidate;
		idcardisvalidate = mApp.getUserInfo().idcardisvalidate;
		bankcardisvalidate = mApp.getUserInfo().bankcardisvalidate;
		passwordisvalidate = mApp.getUserInfo().passwordisvalidate;
		bindmobilephone = mApp.getUserInfo().bindmobilephone;
		UtilsLog.i("info", "Z--"+mobileisvalidate+".X.."+idcardisvalidate+"..."+bankcardisvalidate+"..."+passwordisvalidate+"..."+bindmobilephone);
	}
	
	private void registerListener() {
		ll_phone_out.setOnClickListener(this);
		ll_identity_out.setOnClickListener(this);
		ll_pay_out.setOnClickListener(this);
		ll_card_out.setOnClickListener(this);
		// ll_error has no case in onClick, so its clicks fall to the default branch and do
		// nothing.
		ll_error.setOnClickListener(this);
	}

	/**
	 * Must run before registerListener, which sets listeners on these views.
	 */
	private void initView() {	
		ll_phone_out = (LinearLayout) findViewById(R.id.ll_phone_out);
		ll_identity_out = (LinearLayout) findViewById(R.id.ll_identity_out);
		ll_pay_out = (LinearLayout) findViewById(R.id.ll_pay_out);
		ll_card_out = (LinearLayout) findViewById(R.id.ll_card_out);
		tv_phone_verify = (TextView) findViewById(R.id.tv_phone_verify);
		tv_identity_verify = (TextView) findViewById(R.id.tv_identity_verify);
		tv_pay_verify = (TextView) findViewById(R.id.tv_pay_verify);
		tv_card_verify = (TextView) findViewById(R.id.tv_card_verify);
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		
		iv_phone_arrow = (ImageView) findViewById(R.id.iv_phone_arrow);
		iv_identity_arrow = (ImageView) findViewById(R.id.iv_identity_arrow);
		iv_card_arrow = (ImageView) findViewById(R.id.iv_card_arrow);
		iv_pay_arrow = (ImageView) findViewById(R.id.iv_pay_arrow);
		
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		
	}


	
}
