/*
 * Screen for withdrawing wallet cash to a bank card. On creation it reads the wallet passed in the
 * launching intent, fills in the withdrawable amount and fetches the user's cards in the
 * background. Tapping a card marks it as the only selected one in a position-to-boolean map that
 * the list adapter also reads. The commit button validates input locally, then chains two
 * background tasks: pay-password verification and, when that returns "true", the withdrawal
 * request itself. Both tasks read the paypassword, applyMoney and withdrawCard fields set earlier,
 * and one progress dialog spans both until whichever task ends the chain dismisses it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MyBankCardListAdapter;
import com.solvivo.agentcloud.entity.Authentication;
import com.solvivo.agentcloud.entity.BankCard;
import com.solvivo.agentcloud.entity.MyWallet;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class WithDrawMoneyActivity extends BaseActivity {
	private TextView tv_amount_max;
	private EditText et_amount_apply;
	private EditText et_pay_password;
	private MyListView lv_bank_card;
	private Button bt_commit;
	private MyWallet myWalletInfo;
	/**
	 * Keyed by list position. The same map instance is handed to the adapter, so changing it and
	 * calling notifyDataSetChanged redraws the selection.
	 */
	HashMap<Integer, Boolean> saveStates = new HashMap<Integer, Boolean>();
	List<BankCard> myCardList = null;
	private Dialog proDialog;
	MyBankCardListAdapter ls = null;
	/**
	 * Set only by a list item click and checked in validateInfo, so a withdrawal cannot start
	 * without a chosen card.
	 */
	boolean cardIsChecked = false;
	float maxMoney = 0;
	/**
	 * Filled by validateInfo; applyMoney is later sent as the Amount of the withdrawal.
	 */
	float applyMoney = 0;
	private BankCard withdrawCard;
	/**
	 * Cleared at the start of every validateInfo call and read by both network tasks.
	 */
	private String paypassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.withdraw_money);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-提现页");
		setTitle("提现");
		setRight1("提现明细");
		initView();
		initData();
		registerListener();
		// Until this fetch completes, myCardList and ls stay null and the list shows no rows.
		new GetMyBankAsync().execute();
	}

	private void initView() {
		tv_amount_max = (TextView) findViewById(R.id.tv_amount_max);
		et_amount_apply = (EditText) findViewById(R.id.et_amount_apply);
		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
		lv_bank_card = (MyListView) findViewById(R.id.lv_bank_card);
		bt_commit = (Button) findViewById(R.id.bt_commit);
	}

	private void initData() {
		// Without the extra, the screen toasts and finishes, but onCreate still goes on to
		// register listeners and start the card fetch.
		myWalletInfo = (MyWallet) getIntent().getSerializableExtra("walletInfo");
		if (myWalletInfo != null) {
			if (myWalletInfo.withdraw_cash != null) {
				tv_amount_max.setText(myWalletInfo.withdraw_cash);
				et_amount_apply.setText(myWalletInfo.withdraw_cash);
			} else {
				tv_amount_max.setText("0");
			}
		} else {
			Utils.toast(mContext, "可提现金额异常！");
			finish();
		}
	}

	private void registerListener() {
		lv_bank_card.setOnItemClickListener(new itemClickListener());
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "确认提现");
				if (validateInfo()) {
					new ValidatePayPasswordAsync().execute();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: amount present,
	 * password present, card chosen, both amounts numeric, amount at least 10. For example, "9.5"
	 * parses but is rejected as below 10, and "abc" throws in parseFloat and gives the bad-amount
	 * toast.
	 */
	private boolean validateInfo() {
		paypassword = null;
		String amount_max = tv_amount_max.getText().toString();
		String amount_apply = null;
		if (et_amount_apply.getText() != null && !StringUtils.isNullOrEmpty(et_amount_apply.getText().toString())) {
			amount_apply = et_amount_apply.getText().toString();
			UtilsLog.i("juhe", "amount_apply--" + amount_apply);
		} else {
			Utils.toast(mContext, "提现金额不能为空！");
			return false;
		}
		if (et_pay_password.getText() != null && !StringUtils.isNullOrEmpty(et_pay_password.getText().toString())) {
			paypassword = et_pay_password.getText().toString();
		} else {
			Utils.toast(mContext, "支付密码不能为空！");
			return false;
		}

		if (!cardIsChecked) {
			Utils.toast(mContext, "请选择银行卡！");
			return false;
		} else {
			maxMoney = 0;
			applyMoney = 0;
			try {
				maxMoney = Float.parseFloat(amount_max);
				applyMoney = Float.parseFloat(amount_apply);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.toast(mContext, "您输入的金额有误！");
				return false;
			}

			if (applyMoney < 10) {
				Utils.toast(mContext, "提现金额不足10元，暂时不能提现");
				return false;
			}
		}

		return true;
	}

	private int getRandom() {
		Random t = new Random();
		// Yields 0 to 9999 inclusive, sent as the request salt.
		int j = t.nextInt(10000);
		return j;

	}

	private String getCallTme() {
		// Device-local time with a 24-hour clock, sent as CallTime in the encrypted payloads.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	class GetMyBankAsync extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			// The request is JSON built from maps, DES-encoded with DES.password passed for both
			// key arguments, and sent as "param" beside the message name.
			HashMap<String, String> maps = new HashMap<String, String>();
			HashMap<String, String> jMap = new HashMap<String, String>();
			maps.put("AccreditID", "YOUR_ACCREDIT_ID");// 授权码
			maps.put("PassportID", mApp.getUserInfo().userid);
			maps.put("CallTime", getCallTme());
			maps.put("salt", "" + getRandom());
			QueryResult<BankCard> queryResult = null;
			try {
				jMap.put("param", DES.encodeDES(Utils.getJsonStr(maps), DES.password, DES.password));
				jMap.put("messagename", "GetUserBankCardList");
				// Parses each "item" element into a BankCard. Any exception is swallowed, so
				// failure shows up only as a null result.
				queryResult = AgentApi.getQueryResultByPullXml(jMap, "item", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The server message is toasted even when the list loads.
				Utils.toast(mContext, result.message);
				myCardList = result.getList();
				UtilsLog.i("juhe", "---" + myCardList.size());
				// Must run before the adapter is built so every position already has a false entry
				// in saveStates.
				initStates();
				ls = new MyBankCardListAdapter(mContext, myCardList, saveStates,"1");
				lv_bank_card.setAdapter(ls);
			} else {
				Utils.toast(mContext, "获取银行卡列表失败！");
			}
		}

	}

	private void initStates() {
		for (int i = 0; i < myCardList.size(); i++) {
			saveStates.put(i, false);
		}
	}

	class itemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "选择银行卡");
			for (int i = 0; i < myCardList.size(); i++) {// 如果点击的位置跟循环结合一样，将对应的saveStates 设置为true,
															// 其余的设置为false,实现单选效果
				if (i == position) {
					// Position 2 of 4, for example, leaves only key 2 true.
					saveStates.put(i, true);
				} else {
					saveStates.put(i, false);
				}
			}
			cardIsChecked = true;
			// Kept for ToWithdrawAsync, which sends this card's name, number and bank name.
			withdrawCard = myCardList.get(position);
			ls.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "提现明细");
		Intent intent = new Intent(this, TiXianListActivity.class);
		startActivity(intent);
	}

	class ValidatePayPasswordAsync extends AsyncTask<Void, Void, Authentication> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is opened only if none is showing and the activity is still alive.
			// Dismissing it cancels this task, so onPostExecute is skipped. The listener stays
			// bound to this task even after ToWithdrawAsync takes over the dialog.
			if ((proDialog == null || !proDialog.isShowing()) && !isFinishing())
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			Authentication authentication = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			HashMap<String, String> mapJ = new HashMap<String, String>();
			pairs.put("AccreditID", "YOUR_ACCREDIT_ID");// 授权码
			pairs.put("PassportID", mApp.getUserInfo().userid);
			pairs.put("CallTime", getCallTme());
			pairs.put("Password", paypassword);
			try {
				String jsonStr = Utils.getJsonStr(pairs);
				String jsonBase64Str = DES.encodeDES(jsonStr, DES.password, DES.password);
				mapJ.put("param", jsonBase64Str);
				mapJ.put("messagename", "UserPayPasswordVerify");
				authentication = AgentApi.getBeanByPullXml(mapJ, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return authentication;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the exact string "true" counts as a match. On success the progress dialog
				// is left open for the withdrawal task to close.
				if ("true".equals(result.content)) {
					new ToWithdrawAsync().execute();
				} else {
					proDialog.dismiss();
					Utils.toast(mContext, "支付密码有误！");
				}
			} else {
				proDialog.dismiss();
				Utils.toast(mContext, "网络连接异常！");
			}
		}
	}

	class ToWithdrawAsync extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {
		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			com.solvivo.agentcloud.entity.Result result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// Unlike the other two requests, these pairs are sent as plain fields with the user's
			// stored credentials rather than a DES-wrapped JSON param.
			pairs.put("messagename", "Withdraw");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentId", mApp.getUserInfo().agentid);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("PayPassword", paypassword);
			// Float-to-string concatenation, so an entry of 100 is sent as "100.0".
			pairs.put("Amount", applyMoney + "");
			pairs.put("AccountName", withdrawCard.name);
			pairs.put("BankNumber", withdrawCard.cardnumber);
			pairs.put("BankName", withdrawCard.bankname);

			try {
				result = AgentApi.getBeanByPullXml(pairs, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			// Closes the progress dialog opened during password verification, whatever the
			// outcome.
			proDialog.dismiss();
			if (result != null) {
				UtilsLog.i("juhe", "AAA----" + result.result);
				// A result of "1" means success; the message and pay_time are combined for the
				// confirmation dialog.
				if ("1".equals(result.result)) {
					UtilsLog.i("juhe", result.result);
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "提交成功确认");
					String s = result.message + "到账时间:" + result.pay_time;
					showDialog(s);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a dialog still showing does not outlive its window.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	private void showDialog(String s) {
		final SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setMessage(s)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(WithDrawMoneyActivity.this, TiXianListActivity.class);
						startActivity(intent);
						
					}
				}).create();
		dialog.show();
		// Attached after show but still fires on any later dismissal, so every way of closing the
		// dialog broadcasts "closeself" and finishes this activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				sendBroadcast(new Intent("closeself"));
				finish();
			}
		});
	}
}
