/*
 * Shows the review state of three credentials (identity card, business card and practising
 * certificate) and lets the user start each one in AttestActivity. The state comes from the user
 * info held by mApp. onCreate inflates the layout, then initViews binds the widgets before
 * initData reads the three status strings and adjusts each row, and registerListener wires the
 * five buttons to one shared listener. When AttestActivity returns, onActivityResult marks the
 * matching credential as pending both in the stored UserInfo and on screen. The isclose field
 * decides whether leaving the page also opens LoginActivity.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

public class AttestStatusActivity extends BaseActivity {
	private TextView tv_check, tv_identification_card_attest, tv_profession_attest, tv_card_attest,
			tv_profession_success, tv_card_success, tv_identification_card_success;
	/**
	 * isclose starts as "", so the back handlers only finish the page unless it holds "1". The
	 * three status fields stay null when mApp has no user info, which leaves every row in its
	 * layout default.
	 */
	private String isclose = "", idcardstatus, callcardstatus, agentcardstatus;
	private LinearLayout ll_first, ll_card_fail, ll_profession_fail, ll_identification_card_fail;
	private ImageView iv_card, iv_profession, iv_identification_card;
	private Button btn_go, btn_drop, btn_card_attest, btn_profession_attest, btn_identification_card_attest;
	private ScrollView sv_id_success;
	/**
	 * Snapshot read in initData; btn_go also hands it to AttestActivity as a Serializable extra.
	 */
	private UserInfo userinfo;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.attest_status);
		setTitle("二手房认证");
		initViews();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fires on every onStart, so the page view is counted again each time the user comes back
		// from AttestActivity.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的-个人信息-房天下认证页");
	}

	/**
	 * For each status string, "1" shows the success text labelled "审核中" and hides the fail row,
	 * "2" shows the success text, hides the fail row and swaps in the success image, and "3"
	 * relabels the attest text "未通过". Null, empty or any other value keeps the layout defaults. It
	 * must run after initViews because it touches the bound views.
	 */
	private void initData() {
		userinfo = mApp.getUserInfo();
		if (userinfo != null) {
			idcardstatus = userinfo.idcardstatus;
			callcardstatus = userinfo.callcardstatus;
			agentcardstatus = userinfo.agentcardstatus;
		}

		// Example: idcardstatus "2" makes tv_identification_card_success visible, hides
		// ll_identification_card_fail and sets id_success as the icon background, while the label
		// keeps its layout text.
		if (!StringUtils.isNullOrEmpty(idcardstatus)) {// 身份证认证
			if ("1".equals(idcardstatus)) {
				tv_identification_card_success.setVisibility(View.VISIBLE);
				tv_identification_card_success.setText("审核中");
				ll_identification_card_fail.setVisibility(View.GONE);
			} else if ("2".equals(idcardstatus)) {
				tv_identification_card_success.setVisibility(View.VISIBLE);
				ll_identification_card_fail.setVisibility(View.GONE);
				iv_identification_card.setBackgroundResource(R.drawable.id_success);
			} else if ("3".equals(idcardstatus)) {
				tv_identification_card_attest.setText("未通过");
			}
		}

		if (!StringUtils.isNullOrEmpty(callcardstatus)) {// 名片认证
			if ("1".equals(callcardstatus)) {
				tv_card_success.setVisibility(View.VISIBLE);
				tv_card_success.setText("审核中");
				ll_card_fail.setVisibility(View.GONE);
			} else if ("2".equals(callcardstatus)) {
				tv_card_success.setVisibility(View.VISIBLE);
				ll_card_fail.setVisibility(View.GONE);
				iv_card.setBackgroundResource(R.drawable.card_success);
			} else if ("3".equals(callcardstatus)) {
				tv_card_attest.setText("未通过");
			}
		}

		if (!StringUtils.isNullOrEmpty(agentcardstatus)) {// 执业资格证认证
			if ("1".equals(agentcardstatus)) {
				tv_profession_success.setVisibility(View.VISIBLE);
				tv_profession_success.setText("审核中");
				ll_profession_fail.setVisibility(View.GONE);
			} else if ("2".equals(agentcardstatus)) {
				tv_profession_success.setVisibility(View.VISIBLE);
				ll_profession_fail.setVisibility(View.GONE);
				iv_profession.setBackgroundResource(R.drawable.profession_success);
			} else if ("3".equals(agentcardstatus)) {
				tv_profession_attest.setText("未通过");
			}
		}
	}

	/**
	 * All five buttons share one listener that dispatches on the clicked view's id.
	 */
	private void registerListener() {
		btn_go.setOnClickListener(onClicker);
		btn_drop.setOnClickListener(onClicker);
		btn_card_attest.setOnClickListener(onClicker);
		btn_profession_attest.setOnClickListener(onClicker);
		btn_identification_card_attest.setOnClickListener(onClicker);
	}

	/**
	 * Every click builds a fresh Intent and Bundle. Only btn_go fills the bundle, with userinfo
	 * plus flag "id", and starts AttestActivity without waiting for a result. The three attest
	 * buttons pass only a flag string and use request codes 100, 200 and 300.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			switch (v.getId()) {
			case R.id.btn_go:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-身份认证页", "点击", "马上进行身份认证");
				intent.setClass(mContext, AttestActivity.class);
				b.putSerializable("userinfo", userinfo);
				b.putString("flag", "id");
				intent.putExtras(b);
				startActivity(intent);
				break;
			case R.id.btn_drop:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-身份认证页", "点击", "以后再说");
				finish();
				break;

			case R.id.btn_profession_attest:// 执业资格证认证
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-身份认证页", "点击", "执业资格证认证");
				intent.setClass(mContext, AttestActivity.class);
				intent.putExtra("flag", "profession");
				startActivityForResult(intent, 100);
				break;

			case R.id.btn_card_attest:// 名片认证
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-身份认证页", "点击", "名片认证");
				intent.setClass(mContext, AttestActivity.class);
				intent.putExtra("flag", "card");
				startActivityForResult(intent, 200);
				break;

			case R.id.btn_identification_card_attest:// 身份认证
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-身份认证页", "点击", "身份认证");
				intent.setClass(mContext, AttestActivity.class);
				intent.putExtra("flag", "id");
				startActivityForResult(intent, 300);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * The switch reads resultCode, so the value AttestActivity passes to setResult picks the
	 * branch: 100 is the practising certificate, 200 the business card and 300 the identity card.
	 * Any other code, including a plain cancel, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 100:
			// Fetch, change and store back so that the next initData, or any other reader of mApp,
			// sees status "1". This needs mApp to hold user info.
			UserInfo info = mApp.getUserInfo();
			info.agentcardstatus = "1";
			mApp.setUserInfo(info);
			tv_profession_success.setVisibility(View.VISIBLE);
			tv_profession_success.setText("审核中");
			ll_profession_fail.setVisibility(View.GONE);
			break;
		case 200:
			UserInfo info1 = mApp.getUserInfo();
			info1.callcardstatus = "1";
			mApp.setUserInfo(info1);
			tv_card_success.setVisibility(View.VISIBLE);
			tv_card_success.setText("审核中");
			ll_card_fail.setVisibility(View.GONE);
			break;
		case 300:
			UserInfo info2 = mApp.getUserInfo();
			info2.idcardstatus = "1";
			mApp.setUserInfo(info2);
			tv_identification_card_success.setVisibility(View.VISIBLE);
			tv_identification_card_success.setText("审核中");
			ll_identification_card_fail.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before initData and registerListener, which both use these fields.
	 */
	private void initViews() {
		btn_go = ((Button) findViewById(R.id.btn_go));
		btn_drop = ((Button) findViewById(R.id.btn_drop));
		ll_first = ((LinearLayout) findViewById(R.id.ll_first));
		tv_check = ((TextView) findViewById(R.id.tv_check));
		sv_id_success = (ScrollView) findViewById(R.id.sv_id_success);
		iv_card = ((ImageView) findViewById(R.id.iv_card));
		tv_card_success = ((TextView) findViewById(R.id.tv_card_success));
		ll_card_fail = ((LinearLayout) findViewById(R.id.ll_card_fail));
		tv_card_attest = ((TextView) findViewById(R.id.tv_card_attest));
		btn_card_attest = (Button) findViewById(R.id.btn_card_attest);
		iv_profession = ((ImageView) findViewById(R.id.iv_profession));
		tv_profession_success = ((TextView) findViewById(R.id.tv_profession_success));
		ll_profession_fail = ((LinearLayout) findViewById(R.id.ll_profession_fail));
		tv_profession_attest = ((TextView) findViewById(R.id.tv_profession_attest));
		btn_profession_attest = (Button) findViewById(R.id.btn_profession_attest);
		iv_identification_card = ((ImageView) findViewById(R.id.iv_identification_card));
		tv_identification_card_success = ((TextView) findViewById(R.id.tv_identification_card_success));
		ll_identification_card_fail = ((LinearLayout) findViewById(R.id.ll_identification_card_fail));
		tv_identification_card_attest = ((TextView) findViewById(R.id.tv_identification_card_attest));
		btn_identification_card_attest = (Button) findViewById(R.id.btn_identification_card_attest);
	}

	/**
	 * Header back: with isclose "1" it opens LoginActivity before finishing; otherwise it just
	 * finishes.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if ("1".equals(isclose)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when isclose is "1" is LoginActivity started first; the key is then passed on to
		// super as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(isclose)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	};

}
