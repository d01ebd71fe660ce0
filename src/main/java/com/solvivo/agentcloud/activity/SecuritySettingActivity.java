/*
 * Shows the status of four withdrawal security steps (phone, identity, bank card and payment
 * password) and lets the user open a step's screen only once every earlier step is complete. On
 * each resume it copies the status flags and the bound phone from the app's user info into fields.
 * It then walks the flags in order: the first flag equal to "0" leaves that row tappable with an
 * arrow and locks every later row. A row tap logs an analytics event and starts the activity for
 * that step. initView must find the views before registerListener and onResume touch them.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;

public class SecuritySettingActivity extends BaseActivity {
	private LinearLayout ll_phone_out,ll_identity_out,ll_card_out,ll_pay_out;
	private TextView tv_phone_verify,tv_identity_verify,tv_card_verify,tv_pay_verify,tv_hint;
	private LinearLayout ll_normal,ll_error;
	/**
	 * Copies of the user-info status flags; "0" means the step is not done, and any other value,
	 * null included, is read as done by onResume.
	 */
	private String mobileisvalidate,idcardisvalidate,bankcardisvalidate,passwordisvalidate,bindmobilephone;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ImageView iv_card_arrow,iv_identity_arrow,iv_pay_arrow,iv_phone_arrow;
	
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
		// Re-read on every resume rather than once in onCreate, so changes to the user info made
		// while another screen was in front show when this one returns.
		initData();
		UtilsLog.i("info", "--pwd--"+mApp.getUserInfo().passwordisvalidate);
		UtilsLog.i("info", mobileisvalidate+"..."+idcardisvalidate+"..."+bankcardisvalidate+"..."+passwordisvalidate+"..."+bindmobilephone);
		//手机验证
		if ("0".equals(mobileisvalidate)) {
			canClick(iv_phone_arrow, tv_phone_verify, "未验证", ll_phone_out, true);
			noClick(iv_identity_arrow, tv_identity_verify, "未认证", ll_identity_out, false);
			noClick(iv_card_arrow, tv_card_verify, "未设置", ll_card_out, false);
			noClick(iv_pay_arrow, tv_pay_verify, "未设置", ll_pay_out, false);
		}else {//手机验证成功后，可以查看，不可以点击
			noClick(iv_phone_arrow, tv_phone_verify, "已验证", ll_phone_out, false);
			if (!StringUtils.isNullOrEmpty(bindmobilephone)) {
				UtilsLog.i("info", bindmobilephone);
				// Masks the middle digits by keeping characters 0-2 and 7-10, so "13812345678"
				// shows as "138****5678"; the number must have at least 11 characters.
				tv_phone_verify.setText(bindmobilephone.substring(0, 3)+"****"+bindmobilephone.subSequence(7, 11));
			}
			//身份验证
			if ("0".equals(idcardisvalidate)) {
				canClick(iv_identity_arrow, tv_identity_verify, "未认证", ll_identity_out, true);
				noClick(iv_card_arrow, tv_card_verify, "未设置", ll_card_out, false);
				noClick(iv_pay_arrow, tv_pay_verify, "未设置", ll_pay_out, false);
			}else {
				noClick(iv_identity_arrow, tv_identity_verify, "已认证", ll_identity_out, false);
				//银行卡验证
				if ("0".equals(bankcardisvalidate)) {
					canClick(iv_card_arrow, tv_card_verify, "未设置", ll_card_out, true);
					noClick(iv_pay_arrow, tv_pay_verify, "未设置", ll_pay_out, false);
				}else {
					// Once identity is verified, the card row stays tappable whether or not a card
					// is set, so the user can still open the bank card screen.
					canClick(iv_card_arrow, tv_card_verify, "已设置", ll_card_out, true);
					//支付密码
					if ("0".equals(passwordisvalidate)) {
						canClick(iv_pay_arrow, tv_pay_verify, "未设置", ll_pay_out, true);
					}else {
						canClick(iv_pay_arrow, tv_pay_verify, "已设置", ll_pay_out, true);
						// The hint text is changed only when every step is done; otherwise it
						// keeps whatever text the layout gives it.
						tv_hint.setText("当前安全等级可支持提现");
					}
				}
			}
		}
	}
	
	/**
	 * 可点击
	 * @param iv 
	 * @param tv_result
	 * @param strings
	 * @param ll_click
	 * @param click
	 */
	private void canClick(View iv,TextView tv_result,String strings,View ll_click,boolean click) {
		iv.setVisibility(View.VISIBLE);
		tv_result.setText(strings);
		ll_click.setClickable(click);
	}
	
	/**
	 * 不可点击
	 * @param iv 
	 * @param tv_result
	 * @param strings
	 * @param ll_click
	 * @param click
	 */
	private void noClick(View iv,TextView tv_result,String strings,View ll_click,boolean click) {
		iv.setVisibility(View.INVISIBLE);
		tv_result.setText(strings);
		ll_click.setClickable(click);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		// Dispatches on the tapped row's id; ll_error is also registered as a listener but matches
		// no case, so it falls through to default.
		switch (v.getId()) {
		case R.id.ll_phone_out://手机验证
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version
					+ "-A-提现安全设置页",
					"点击", "手机验证");
			intent.setClass(this, PhoneVerifyActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_identity_out://身份验证
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version
					+ "-A-提现安全设置页",
					"点击", "身份验证");
			intent.setClass(this, IdentityVerifyActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_card_out://银行卡
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version
					+ "-A-提现安全设置页",
					"点击", "银行卡");
			intent.setClass(this, MyBankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_pay_out://支付密码
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version
					+ "-A-提现安全设置页",
					"点击", "支付密码");
			intent.setClass(this, SettingPayPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Snapshots the fields from mApp's user info; onResume must call this before it evaluates the
	 * flags.
	 */
	private void initData() {
		mobileisvalidate = mApp.getUserInfo().mobileisvalidate;
		idcardisvalidate = mApp.getUserInfo().idcardisvalidate;
		bankcardisvalidate = mApp.getUserInfo().bankcardisvalidate;
		passwordisvalidate = mApp.getUserInfo().passwordisvalidate;
		bindmobilephone = mApp.getUserInfo().bindmobilephone;
		UtilsLog.i("info", "Z--"+mobileisvalidate+".X.."+idcardisvalidate+"..."+bankcardisvalidate+"..."+passwordisvalidate+"..."+bindmobilephone);
	}
	
	/**
	 * Routes every row click to this activity's onClick; it must run after initView, or the fields
	 * are still null.
	 */
	private void registerListener() {
		ll_phone_out.setOnClickListener(this);
		ll_identity_out.setOnClickListener(this);
		ll_pay_out.setOnClickListener(this);
		ll_card_out.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}
	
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
