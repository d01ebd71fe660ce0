/*
 * Takes a withdrawal amount, a pay password and a target bank card, then submits the withdrawal
 * through a chain of background tasks. The amount shown as the maximum comes from a MyWallet
 * passed in the intent extra "walletInfo". GetMyBankAsync loads the user's cards into a list whose
 * single selection is tracked in saveStates, cardIsChecked and withdrawCard. Commit runs
 * validateInfo, which fills paypassword and applyMoney; ValidatePayPasswordAsync then checks the
 * password with the server and starts ToWithdrawAsync only on "true". A successful withdrawal
 * shows a dialog whose dismissal broadcasts "closeself" and finishes this screen.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.adapter.MyBankCardListAdapter;
import com.solvivo.agent.entity.Authentication;
import com.solvivo.agent.entity.BankCard;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * @name 提现页面
 */
public class WithDrawMoneyActivity extends BaseActivity {
	// 记录选中状态的map
	HashMap<Integer, Boolean> saveStates = new HashMap<Integer, Boolean>();

	// 所有的银行卡列表
	List<BankCard> myCardList = null;

	// 展示银行卡的ListView适配器
	MyBankCardListAdapter ls = null;

	// 记录银行卡是否被选中
	boolean cardIsChecked = false;

	// 选择的银行卡
	private BankCard withdrawCard;

	// 控件
	private TextView tv_amount_max;
	/**
	 * et_amount_apply starts filled with the withdrawable amount; both fields are read only when
	 * commit is pressed.
	 */
	private EditText et_amount_apply, et_pay_password;
	/**
	 * Item clicks go to itemClickListener, which marks one position selected and records its card.
	 */
	private MyListView lv_bank_card;

	// 数值型变量
	float maxMoney = 0;
	/**
	 * Set in validateInfo from the amount field and later sent as Amount; reset to 0 there before
	 * each parse.
	 */
	float applyMoney = 0;

	// 字符型变量
	private String paypassword;

	// 按钮
	private Button bt_commit;
	
	/**
	 * Opened by ValidatePayPasswordAsync and left showing while ToWithdrawAsync runs; closed by
	 * whichever task ends the chain.
	 */
	private Dialog proDialog;
	
	/**
	 * Read once from the intent, and only withdraw_cash is used from it.
	 */
	private MyWallet myWalletInfo;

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
		// 获取银行卡列表
		new GetMyBankAsync().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_amount_max = (TextView) findViewById(R.id.tv_amount_max);
		et_amount_apply = (EditText) findViewById(R.id.et_amount_apply);
		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
		lv_bank_card = (MyListView) findViewById(R.id.lv_bank_card);
		bt_commit = (Button) findViewById(R.id.bt_commit);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing extra toasts and calls finish(), but onCreate still goes on to register
		// listeners and start the card request.
		myWalletInfo = (MyWallet) getIntent().getSerializableExtra("walletInfo");
		if (myWalletInfo != null) {
			// With a null withdraw_cash the maximum shows "0" and the amount field stays empty, so
			// validateInfo rejects a commit until the user types an amount.
			if(myWalletInfo.withdraw_cash!=null){
				tv_amount_max.setText(myWalletInfo.withdraw_cash);
				et_amount_apply.setText(myWalletInfo.withdraw_cash);
			}else{
				tv_amount_max.setText("0");
			}	
		} else {
			Utils.toast(mContext, "可提现金额异常！");
			finish();
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		lv_bank_card.setOnItemClickListener(new itemClickListener());

		bt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "确认提现");
				// Only input that passes the local checks reaches the server; the password task
				// then decides whether the withdrawal is sent.
				if (validateInfo()) {
					new ValidatePayPasswordAsync().execute();
				}
			}

		});
	}

	/**
	 * 验证信息
	 */
	private boolean validateInfo() {

		// Cleared first so a rejected attempt does not leave an earlier password for the tasks.
		paypassword = null;
		// 最大可提现金额
		String amount_max = tv_amount_max.getText().toString();
		// 申请提现金额
		String amount_apply;
		if (et_amount_apply.getText() != null && !StringUtils.isNullOrEmpty(et_amount_apply.getText().toString())) {
			amount_apply = et_amount_apply.getText().toString();
			UtilsLog.i("juhe", "amount_apply--" + amount_apply);
		} else {
			Utils.toast(mContext, "提现金额不能为空！");
			return false;
		}
		// 支付密码
		if (et_pay_password.getText() != null && !StringUtils.isNullOrEmpty(et_pay_password.getText().toString())) {
			paypassword = et_pay_password.getText().toString();
		} else {
			Utils.toast(mContext, "支付密码不能为空！");
			return false;
		}

		// cardIsChecked is set only by itemClickListener, so a card must be tapped even when just
		// one is listed.
		if (!cardIsChecked) {
			Utils.toast(mContext, "请选择银行卡！");
			return false;
		}
		maxMoney = 0;
		applyMoney = 0;
		// Either value failing to parse, e.g. "abc", throws NumberFormatException and rejects the
		// request with a toast.
		try {
			maxMoney = Float.parseFloat(amount_max);
			applyMoney = Float.parseFloat(amount_apply);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "您输入的金额有误！");
			return false;
		}

		// Minimum is 10: an amount of 9.99 is rejected and 10 passes.
		if (applyMoney < 10) {
			Utils.toast(mContext, "提现金额不足10元，暂时不能提现");
			return false;
		}

		return true;

	}

	/**
	 * 获取随机数（salt）
	 */
	private int getRandom() {
		// nextInt(10000) yields 0 to 9999 inclusive, sent as the salt field of the card list
		// request.
		Random rand = new Random();
		int sNumber = rand.nextInt(10000);
		return sNumber;
	}

	/**
	 * 获取当前时间
	 */
	private String getCallTme() {
		// Formats the current time in the device's default time zone as year-month-day
		// hour:minute:second, sent as CallTime.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * 初始化银行卡状态
	 */
	private void initStates() {
		// Marks every loaded card unselected, keyed by list position; this same map instance is
		// later handed to the adapter.
		for (int i = 0; i < myCardList.size(); i++) {
			saveStates.put(i, false);
		}
	}

	/**
	 * 提现明细（右上角）
	 */
	@Override
	protected void handleHeaderEventRight1(View right1) {
		super.handleHeaderEventRight1(right1);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "提现明细");
		Intent intent = new Intent(this, TiXianListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * 提现申请成功的dialog
	 */
	private void showDialog(String message) {
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent otherIntent = new Intent(WithDrawMoneyActivity.this, TiXianListActivity.class);
						startActivity(otherIntent);
					}
				}).create();
		dialog.show();
		// The listener is added after show() and runs on any dismissal, so pressing OK both opens
		// TiXianListActivity and, through this listener, closes the current screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				sendBroadcast(new Intent("closeself"));
				finish();
			}
		});
	}

	/**
	 * 银行卡列表的item点击监听
	 */
	class itemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "选择银行卡");

			// Rewrites every position so only the tapped one is true; e.g. tapping position 2 of 4
			// gives 0:false, 1:false, 2:true, 3:false.
			for (int i = 0; i < myCardList.size(); i++) {
				if (i == position) {
					saveStates.put(i, true);
				} else {
					saveStates.put(i, false);
				}
			}
			cardIsChecked = true;
			// The chosen card later supplies name, cardnumber and bankname to ToWithdrawAsync.
			withdrawCard = myCardList.get(position);
			ls.notifyDataSetChanged();
		}

	}

	/**
	 * 获取已绑卡列表
	 */
	class GetMyBankAsync extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			QueryResult<BankCard> queryResult = null;
			HashMap<String, String> jMap = new HashMap<String, String>();
			maps.put("AccreditID", "YOUR_ACCREDIT_ID");
			maps.put("PassportID", mApp.getUserInfo().userid);
			maps.put("CallTime", getCallTme());
			maps.put("salt", getRandom() + "");

			try {
				// The fields are turned into a JSON string, DES-encoded and sent under "param",
				// while messagename stays a plain entry beside it.
				jMap.put("param", DES.encodeDES(Utils.getJsonStr(maps), DES.password, DES.password));
				jMap.put("messagename", "GetUserBankCardList");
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
				// The server message is toasted on every result that arrives, before the list is
				// filled.
				Utils.toast(mContext, result.message);
				myCardList = result.getList();
				UtilsLog.i("juhe", "---" + myCardList.size());
				// 初始化保存状态
				initStates();
				// 初始化适配器
				ls = new MyBankCardListAdapter(mContext, myCardList, saveStates, "1");
				lv_bank_card.setAdapter(ls);
			} else {
				Utils.toast(mContext, "获取银行卡列表失败！");
			}

		}

	}

	/**
	 * 验证支付密码
	 */
	class ValidatePayPasswordAsync extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same dialog handling as the other pages: user dismissal cancels this task, and the
			// dialog is left open for ToWithdrawAsync on success.
			if ((proDialog == null || !proDialog.isShowing()) && !isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ValidatePayPasswordAsync.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			HashMap<String, String> jMap = new HashMap<String, String>();
			Authentication authentication = null;
			maps.put("AccreditID", "YOUR_ACCREDIT_ID");
			maps.put("PassportID", mApp.getUserInfo().userid);
			maps.put("CallTime", getCallTme());
			// Uses paypassword as set by the most recent validateInfo call.
			maps.put("Password", paypassword);
			try {
				jMap.put("param", DES.encodeDES(Utils.getJsonStr(maps), DES.password, DES.password));
				jMap.put("messagename", "UserPayPasswordVerify");
				authentication = AgentApi.getBeanByPullXml(jMap, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return authentication;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only content exactly "true" passes; the dialog then stays open and
				// ToWithdrawAsync dismisses it.
				if ("true".equals(result.content)) {
					new ToWithdrawAsync().execute();
				} else {
					// A wrong password or a null result ends the chain here, so this task closes
					// the dialog itself.
					proDialog.dismiss();
					Utils.toast(mContext, "支付密码有误！");
				}
			} else {
				proDialog.dismiss();
				Utils.toast(mContext, "网络连接异常！");
			}

		}

	}

	/**
	 * 提现
	 */
	class ToWithdrawAsync extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			com.solvivo.agent.entity.Result result = null;
			maps.put("messagename", "Withdraw");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentId", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("PayPassword", paypassword);
			// Float concatenation formats the amount, e.g. a typed "100" becomes "100.0" and
			// "12.5" stays "12.5".
			maps.put("Amount", applyMoney + "");
			maps.put("AccountName", withdrawCard.name);
			maps.put("BankNumber", withdrawCard.cardnumber);
			maps.put("BankName", withdrawCard.bankname);
			try {
				result = AgentApi.getBeanByPullXml(maps, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if (result != null) {
				UtilsLog.i("juhe", "AAA----" + result.result);
				// Result code "1" means success; any other code shows the server's message as a
				// toast and leaves the form for another try.
				if ("1".equals(result.result)) {
					UtilsLog.i("juhe", result.result);
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-提现页", "点击", "提交成功确认");
					// The success text joins the server message with the pay_time value as the
					// arrival time.
					String message = result.message + "到账时间:" + result.pay_time;
					showDialog(message);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}

	}
}
