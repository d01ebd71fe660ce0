/*
 * Shows the wallet's available, withdrawable and frozen amounts from the "walletInfo" intent
 * extra, and loads the agent's named given balances from the server into rows under ll_alltype.
 * The withdraw and safety-setting buttons both start the same chain of four background tasks:
 * phone binding, then ID card verification, then bank card list, then pay password. Each task
 * stores its result in the shared status strings and in the app's user info, then starts the next.
 * The last task uses iswithdraw to choose between the withdrawal screen, a prompt dialog and the
 * security settings screen. A "closeself" broadcast finishes the page.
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
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.Authentication;
import com.solvivo.agent.entity.BankCard;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.Passport;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RedPackageInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 余额明细页面 页面显示可用金额、可提现金额、冻结金额
 *
 */
public class BalanceDetail extends BaseActivity {
	private TextView avail, can_withdraw, frozen_detail, amountfrozen;
	private LinearLayout torecharge, withdraw, ll_havedata, ll_no_red, ll_given_error, ll_alltype;
	/**
	 * Loading indicator for getDataAsyncTask; dialog below is the one for the verification chain.
	 * Dismissing either one cancels the task that showed it.
	 */
	private Dialog proDialog;
	private Button safetysetting;
	private Dialog dialog;
	/**
	 * Status strings filled in by the verification chain, where "1" means verified or found and
	 * "0" means not. The chain sets success to "1" when a step's request returns and to "0" when
	 * it fails.
	 */
	public String mobilenumber, bankcard, password, idcard, mobile, success = "10000";
	/**
	 * Set to true before the chain starts from the withdraw button and to false when it starts
	 * from safety settings. Both buttons of the prompt dialog reset it to false.
	 */
	public boolean iswithdraw = false;

	private MyWallet myWalletInfo;
	private CloseCurrentReceiver closeCurrentReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.balancedetail);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-我的钱-余额明细列表页");
		setTitle("余额明细");
		// Views must be looked up before registerListener and setData use them.
		initView();
		registerListener();
		registerReceiver();
		initData();
		new getDataAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		avail = (TextView) findViewById(R.id.avail);
		can_withdraw = (TextView) findViewById(R.id.can_withdraw);
		frozen_detail = (TextView) findViewById(R.id.frozen_detail);
		amountfrozen = (TextView) findViewById(R.id.amountfrozen);
		ll_havedata = (LinearLayout) findViewById(R.id.ll_havedata);
		ll_no_red = (LinearLayout) findViewById(R.id.ll_no_red);
		ll_given_error = (LinearLayout) findViewById(R.id.ll_given_error);
		torecharge = (LinearLayout) findViewById(R.id.torecharge);
		withdraw = (LinearLayout) findViewById(R.id.withdraw);
		ll_alltype = (LinearLayout) findViewById(R.id.ll_alltype);
		safetysetting = (Button) findViewById(R.id.safetysetting);
	}

	private void registerListener() {
		frozen_detail.setOnClickListener(this);
		torecharge.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		ll_given_error.setOnClickListener(this);
		safetysetting.setOnClickListener(this);
	}

	// 数据初始化
	private void initData() {
		// With no wallet extra the page finishes; otherwise setData fills the amount texts.
		myWalletInfo = (MyWallet) getIntent().getSerializableExtra("walletInfo");
		if (myWalletInfo == null) {
			finish();
		} else {
			setData();
		}
	}

	public void registerReceiver() {
		// Lets another screen close this page by sending the "closeself" action; onDestroy
		// unregisters the receiver.
		closeCurrentReceiver = new CloseCurrentReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("closeself");
		registerReceiver(closeCurrentReceiver, myIntentFilter);
	}

	private void setData() {
		// A null amount is shown as "0", so a null freeze_cash gives "冻结金额：￥0".
		String money_cash = myWalletInfo.money_cash != null ? myWalletInfo.money_cash : "0";// 可用金额
		String withdraw_cash = myWalletInfo.withdraw_cash != null ? myWalletInfo.withdraw_cash : "0";// 可提现金额
		String freeze_cash = myWalletInfo.freeze_cash != null ? myWalletInfo.freeze_cash : "0";// 冻结金额
		avail.setText("可用金额：" + getSpannedText("￥" + money_cash));
		can_withdraw.setText("(可提现：￥" + withdraw_cash + ")");
		amountfrozen.setText("冻结金额：" + getSpannedText("￥" + freeze_cash));
		ll_havedata.setVisibility(View.VISIBLE);
		ll_given_error.setVisibility(View.GONE);
	}

	private Spanned getSpannedText(String context) { // 对数值进行样式加载
		// Wraps the text in a font tag coloured #0066FF and parses it with Html.fromHtml.
		return Html.fromHtml("<font color='#0066FF'>" + context + "</font>");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent otherIntent = null;
		switch (v.getId()) {
		case R.id.frozen_detail:// 冻结明细
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-余额明细列表页", "点击", "冻结明细");
			otherIntent = new Intent(this, AmountfrozenDetail.class);
			startActivity(otherIntent);
			break;
		case R.id.torecharge: // 充值按钮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-余额明细列表页", "点击", "充值");
			otherIntent = new Intent(this, RechargeActivity.class);
			startActivity(otherIntent);
			break;
		case R.id.withdraw: // 提现按钮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-余额明细列表页", "点击", "提现");
			// Withdrawal is allowed only when the wallet's withdraw field is exactly "1"; a null
			// wallet or any other value shows the toast instead. The safety-setting button uses
			// the same check.
			if (myWalletInfo != null && "1".equals(myWalletInfo.withdraw)) {
				iswithdraw = true;
				new IsPhoneConfirmTask().execute();
			} else {
				Utils.toast(mContext, "当前城市未开通提现功能！");
			}
			break;
		case R.id.safetysetting:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-余额明细列表页", "点击", "安全设置");
			if (myWalletInfo != null && "1".equals(myWalletInfo.withdraw)) {
				iswithdraw = false;
				new IsPhoneConfirmTask().execute();
			} else {
				Utils.toast(mContext, "当前城市未开通提现功能！");
			}

			break;
		case R.id.ll_given_error:// 点击重新加载
			// The error panel is clickable and retries the given-balance request.
			new getDataAsyncTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * 随机数
	 */
	private int getRandom() {
		Random j = new Random();
		// Gives a value from 0 to 9999 that the verification requests send as their "salt" field.
		int k = j.nextInt(10000);
		UtilsLog.e("juhe", "--E---" + k);
		return k;
	}

	/**
	 * 调用时间
	 */
	private String getCallTme() {
		// Current local time as year-month-day and 24-hour hour:minute:second, sent as the call
		// time of the encrypted requests.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String calltime = sDateFormat.format(new Date());
		return calltime;
	}

	/**
	 * 设置user验证状态
	 */
	private void setValidateSatates(String mobileisvalidate, String bindmobilephone, String idcardisvalidate,
			String passwordisvalidate, String bankcardisvalidate) {
		// Overwrites all five validation fields on each call. Each chain step passes the values
		// gathered so far plus its own result, and "0" for steps that have not run yet. For
		// example, after the phone step the ID, password and bank card fields are still "0".
		mApp.getUserInfo().mobileisvalidate = mobileisvalidate;
		mApp.getUserInfo().bindmobilephone = bindmobilephone;
		mApp.getUserInfo().idcardisvalidate = idcardisvalidate;
		mApp.getUserInfo().passwordisvalidate = passwordisvalidate;
		mApp.getUserInfo().bankcardisvalidate = bankcardisvalidate;
	}

	/**
	 * 弹框，提示安全设置
	 */
	private void showDialog(String content) {
		SolvivoDialog dialog = null;
		// The "确定" button is set as the negative button and opens security settings, while "取消"
		// only closes the dialog. Both clear iswithdraw.
		dialog = new SolvivoDialog.Builder(mContext).setMessage(content)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						iswithdraw = false;
						Intent intent = new Intent(mContext, SecuritySettingActivity.class);
						startActivity(intent);
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iswithdraw = false;
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 检查手机是否已经验证
	 * 
	 */
	class IsPhoneConfirmTask extends AsyncTask<Void, Void, Passport> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a loading dialog that is already showing, and creates none while the activity
			// is finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the loading dialog cancels this task, so onPostExecute does not run
				// and the chain stops there.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						IsPhoneConfirmTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected Passport doInBackground(Void... params) {
			// Unlike the later steps, this request is sent unencrypted, with just the message name
			// and the user id.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getUserInfoByIdOrName");
			map.put("userid", mApp.getUserInfo().userid);
			Passport passport = null;
			try {
				passport = AgentApi.getBeanByPullXml(map, Passport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passport;
		}

		@Override
		protected void onPostExecute(Passport result) {
			// A non-null result counts as success. ismobilevalid "1" keeps the bound number for
			// the later steps, and then the ID card step starts. A null result shows a toast,
			// closes the dialog and ends the chain.
			if (result != null) {
				success = "1";
				if ("1".equals(result.ismobilevalid)) {
					mobile = "1";
					mobilenumber = result.mobilephone;// 绑定手机号码
					UtilsLog.e("juhe", "1--" + mobilenumber + "--" + result.ismobilevalid);
					setValidateSatates("1", result.mobilephone, "0", "0", "0");
				} else {
					mobile = "0";
					mobilenumber = "0";
					setValidateSatates("0", "0", "0", "0", "0");
				}
				new IsIdentityConfirmTask().execute();
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/**
	 * 检查手机是否验证身份证号
	 * 
	 */
	class IsIdentityConfirmTask extends AsyncTask<Void, Void, Authentication> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> param = new HashMap<String, String>();
			param.put("messagename", "IsUserIdCardVerified");

			// The request fields go into map, which is turned into JSON and DES-encoded with
			// DES.password as both the second and third arguments. The encoded string is sent as
			// "param" next to messagename. If encoding throws, the request is sent without
			// "param".
			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("calltime", getCallTme());
			map.put("salt", getRandom() + "");
			map.put("passportid", mApp.getUserInfo().userid);
			try {
				param.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Authentication passport = null;
			try {
				passport = AgentApi.getBeanByPullXml(param, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passport;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result != null) {
				success = "1";
				// Verified only when content equals "true"; any other value, including null or
				// empty, counts as not verified.
				if (!StringUtils.isNullOrEmpty(result.content) && "true".equals(result.content)) {
					idcard = "1";
					setValidateSatates(mobile, mobilenumber, "1", "0", "0");
					UtilsLog.e("juhe", "2--" + result.content);
				} else {
					UtilsLog.e("juhe", "4--" + result.content);
					idcard = "0";
					setValidateSatates(mobile, mobilenumber, "0", "0", "0");
				}
				new IsBankCardConfirmTask().execute();
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/**
	 * 检查手机是否绑定过银行卡
	 * 
	 */
	class IsBankCardConfirmTask extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> param = new HashMap<String, String>();
			// Uses the same encrypted scheme as the ID card step, but with capitalised keys, and
			// messagename is added after the encoded param.
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", mApp.getUserInfo().userid);
			map.put("CallTime", getCallTme());
			map.put("salt", getRandom() + "");
			UtilsLog.e("juhe", "rr---" + map.toString());
			try {
				param.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			param.put("messagename", "GetUserBankCardList");
			QueryResult<BankCard> result = null;
			try {
				// Each "item" element of the response becomes one BankCard in the result list.
				result = AgentApi.getQueryResultByPullXml(param, "item", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			if (result != null) {
				success = "1";
				// A bound card means at least one entry in the list; a null or empty list counts
				// as none.
				if (result.getList() != null && result.getList().size() > 0) {
					bankcard = "1";
					setValidateSatates(mobile, mobilenumber, idcard, "0", "1");
					UtilsLog.e("juhe", "4--" + result.getList().size());
				} else {
					bankcard = "0";
					setValidateSatates(mobile, mobilenumber, idcard, "0", "0");
				}
				try {
					new IsPayPwdConfirmTask().execute();
				} catch (Exception e) {
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/**
	 * 检查手机是否验证支付密码
	 * 
	 */
	class IsPayPwdConfirmTask extends AsyncTask<Void, Void, Authentication> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> param = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", mApp.getUserInfo().userid);
			map.put("CallTime", getCallTme());
			map.put("salt", getRandom() + "");
			try {
				param.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			param.put("messagename", "GetUserPayPasswordIsSet");
			Authentication passport = null;
			try {
				passport = AgentApi.getBeanByPullXml(param, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passport;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result != null) {
				success = "1";
				// Uses the same rule as the ID card step: only a content of exactly "true" counts
				// as a set pay password.
				if (!StringUtils.isNullOrEmpty(result.content) && "true".equals(result.content)) {
					password = "1";
					setValidateSatates(mobile, mobilenumber, idcard, "1", bankcard);
					UtilsLog.e("juhe", "3--" + result.content);
				} else {
					UtilsLog.e("juhe", "6--" + result.content);
					password = "0";
					setValidateSatates(mobile, mobilenumber, idcard, "0", bankcard);
				}
				// Stores the updated user info object back in the application.
				mApp.setUserInfo(mApp.getUserInfo());
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				success = "0";
			}
			// The last step closes the loading dialog whether its request succeeded or failed.
			dialog.dismiss();
			if (iswithdraw) {
				// The withdrawal screen opens only when all four fields are "1", and it receives
				// the wallet as "walletInfo". Any missing field brings up the prompt to go to
				// security settings.
				if ("1".equals(mApp.getUserInfo().mobileisvalidate)
						&& "1".equals(mApp.getUserInfo().idcardisvalidate)
						&& "1".equals(mApp.getUserInfo().passwordisvalidate)
						&& "1".equals(mApp.getUserInfo().bankcardisvalidate)) {
					Intent otherIntent = new Intent(BalanceDetail.this, WithDrawMoneyActivity.class);
					otherIntent.putExtra("walletInfo", myWalletInfo);
					startActivity(otherIntent);
				} else {
					showDialog("你的安全设置还不完善,不能提现!是否马上去设置？");
				}
			} else {
				UtilsLog.e("juhe", "--A----" + mApp.getUserInfo().mobileisvalidate + "--B--"
						+ mApp.getUserInfo().idcardisvalidate + "--C---" + mApp.getUserInfo().bankcardisvalidate
						+ "---D----" + mApp.getUserInfo().passwordisvalidate + "---E----"
						+ mApp.getUserInfo().bindmobilephone);
				// On the safety-setting path, security settings opens only if this last request
				// succeeded. success is then reset to "0".
				if("1".equals(success)){
					success = "0";
					Intent otherIntent = new Intent(BalanceDetail.this, SecuritySettingActivity.class);
					startActivity(otherIntent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		unregisterReceiver(closeCurrentReceiver);
		// 防止窗口因切换而泄露
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * Requests the agent's given balances using agent id, city and verify code from the user info,
	 * then builds one row per entry.
	 */
	class getDataAsyncTask extends AsyncTask<Void, Void, QueryResult<RedPackageInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((proDialog == null || !proDialog.isShowing()) && !isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getDataAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<RedPackageInfo> doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentGivenBalance");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult<RedPackageInfo> result = null;
			try {
				// Each "given" element of the response becomes one RedPackageInfo.
				result = AgentApi.getQueryResultByPullXml(map, "given", RedPackageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RedPackageInfo> result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if (result != null) {
				// A non-empty list shows the given-balance section and appends, for each entry, a
				// row with the name followed by a colon (grey, 16) and the balance (18). A divider
				// comes after each row. An empty list hides that section but keeps the wallet data
				// visible.
				if (result.getList().size() > 0) {
					ll_no_red.setVisibility(View.VISIBLE);// red
					ll_havedata.setVisibility(View.VISIBLE);
					ll_given_error.setVisibility(View.GONE);
					for (RedPackageInfo info : result.getList()) {
						LinearLayout ll = new LinearLayout(BalanceDetail.this);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						TextView tv_name = new TextView(BalanceDetail.this);
						tv_name.setTextSize(16);
						tv_name.setTextColor(getResources().getColor(R.color.gray));
						tv_name.setPadding(20, 15, 20, 15);
						tv_name.setText(info.givenname + ":");
						TextView tv_money = new TextView(BalanceDetail.this);
						tv_money.setTextSize(18);
						tv_money.setPadding(20, 15, 20, 15);
						tv_money.setText(info.givenbalance);
						ll.addView(tv_name);
						ll.addView(tv_money);
						ll_alltype.addView(ll);
						TextView tv = new TextView(BalanceDetail.this);
						// Full width and 1 pixel high, so the coloured background draws a thin
						// line between rows.
						LinearLayout.LayoutParams mpara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
						tv.setLayoutParams(mpara);
						tv.setBackgroundColor(getResources().getColor(R.color.gma_devider));
						ll_alltype.addView(tv);
					}
				} else {
					ll_no_red.setVisibility(View.GONE);// red
					ll_havedata.setVisibility(View.VISIBLE);
					ll_given_error.setVisibility(View.GONE);
				}
			} else {
				// A null result means the request failed: the data area is hidden and the
				// clickable error panel is shown.
				ll_havedata.setVisibility(View.GONE);
				ll_given_error.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 自己设置的广播
	 */
	public class CloseCurrentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires only for the "closeself" action registered in registerReceiver, and finishes
			// this page.
			finish();
		}
	}
}
