/*
 * Runs a two-step bid: it checks the entered transaction password with the server and, only if the
 * check passes, submits the bid described by the launching intent's extras. A button click starts
 * PayPwdCheckAsy, which posts the user id and password to "282.aspx". When the response Content is
 * "true", PayPwdCheckAsy starts BidAsy from its onPostExecute. BidAsy posts the bid fields to
 * "209.aspx" and, on code "5300", opens BiddingResultActivity for a result. When a result code of
 * STEP3 comes back, this screen returns STEP2 to its caller and closes.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.entity.TakeCashInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 功能：交易密码
 */
public class TransactionPasswordActivity extends BaseActivity {
	private EditText et_transaction_password = null;
	private TextView tv_retrieve_password = null;
	private Button bt_transaction = null;
	/**
	 * Trimmed text from the last button click, read later by PayPwdCheckAsy on its background
	 * thread.
	 */
	private String transaction_password = null;
	/**
	 * This and the following string fields are copied from the launching intent in initDatas; they
	 * are null when the extra is absent.
	 */
	private String money = null;
	private String hongbaoid = null;
	private String hongbaotype = null;
	private String hongbao = null;
	private String userid = null;
	private String resulttime = null;
	private String newcode = null;
	private String mybid = null;
	private String tip_tiptext = null;
	/**
	 * STEP2 is the result code handed back to this activity's caller; STEP3 is both the request
	 * code for the result page and the result code that onActivityResult reacts to.
	 */
	private final int STEP2 = 2;
	private final int STEP3 = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_transaction_password_activity);
		setTitle("确认交易密码");
		// initViews must run before resterListener, which dereferences the button and text view it
		// assigns.
		initDatas();
		initViews();
		resterListener();
	}

	private void initDatas() {
		tip_tiptext = getIntent().getStringExtra("tip_tiptext");
		mybid = getIntent().getStringExtra("mybid");
		resulttime = getIntent().getStringExtra("resulttime");
		userid = getIntent().getStringExtra("userid");
		newcode = getIntent().getStringExtra("newcode");
		money = getIntent().getStringExtra("money");
		hongbaoid = getIntent().getStringExtra("hongbaoid");
		hongbaotype = getIntent().getStringExtra("hongbaotype");
		hongbao = getIntent().getStringExtra("hongbao");
	}

	private void resterListener() {
		bt_transaction.setOnClickListener(this);
		tv_retrieve_password.setOnClickListener(this);
	}

	private void initViews() {
		et_transaction_password = (EditText) findViewById(R.id.et_transaction_password);
		tv_retrieve_password = (TextView) findViewById(R.id.tv_retrieve_password);
		bt_transaction = (Button) findViewById(R.id.bt_transaction);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_retrieve_password:
			Intent intent2 = new Intent(mContext, ScoreRulesActivity.class);
			intent2.putExtra("from", "忘记密码");
			startActivity(intent2);
			break;
		case R.id.bt_transaction:
			transaction_password = et_transaction_password.getText().toString().trim();
			// Empty or whitespace-only input is rejected locally and no request is made.
			if (!StringUtils.isNullOrEmpty(transaction_password)) {
				new PayPwdCheckAsy().execute();
			} else {
				Utils.toast(mContext, "支付密码不能为空！");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so only a child returning 3 closes this
		// screen.
		switch (resultCode) {
		case STEP3:
			Intent intent = new Intent(mContext, BiddingActivity.class);
			// The intent is only attached as result data; BiddingActivity is not started here.
			setResult(STEP2, intent);
			finish();
			break;

		default:
			break;
		}
	}

	class PayPwdCheckAsy extends AsyncTask<String, Void, TakeCashInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TakeCashInfo doInBackground(String... params) {
			TakeCashInfo info = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				map.put("Password", transaction_password);
				// Any exception is printed and swallowed, leaving info null, so onPostExecute
				// shows the interface error toast.
				info = HttpApi.getBeanByPullXml("282.aspx", map, TakeCashInfo.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(TakeCashInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the exact string "true" counts as a correct password; anything else,
				// including "True", shows the retry toast.
				if (!StringUtils.isNullOrEmpty(result.Content) && "true".equals(result.Content)) {
					Utils.toast(mContext, "支付密码正确");

					// Started here so that the bid is sent only after the password check has
					// succeeded.
					new BidAsy().execute();// 进行竞价
				} else {
					Utils.toast(mContext, "支付密码错误,请重新输入");
				}
			} else {
				Utils.toast(mContext, "接口返回值错误...");
			}
		}
	}

	class BidAsy extends AsyncTask<String, Void, BidResult> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
		}

		@Override
		protected BidResult doInBackground(String... params) {
			BidResult bidresult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			map.put("newcode", newcode);
			map.put("money", money);
			// Score is always sent as "0" from this screen.
			map.put("score", "0");
			map.put("hongbao", hongbao);
			map.put("hongbaoid", hongbaoid);
			map.put("hongbaotype", hongbaotype);
			try {
				bidresult = HttpApi.getBeanByPullXml("209.aspx", map, BidResult.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return bidresult;
		}

		@Override
		protected void onPostExecute(BidResult result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// Only result code "5300" is treated as success; every other code falls through to
				// the error-message choice below.
				if (result.result.equals("5300")) {
					Utils.toast(mContext, result.message);
					Intent intent = new Intent(TransactionPasswordActivity.this, BiddingResultActivity.class);
					intent.putExtra("resulttime", resulttime);
					intent.putExtra("mybid", mybid);
					// A null or empty hongbao is sent as "0", so the result page always receives a
					// value.
					if (!StringUtils.isNullOrEmpty(hongbao)) {
						intent.putExtra("hongbao", hongbao);
					} else {
						intent.putExtra("hongbao", "0");
					}
					intent.putExtra("tip_tiptext", tip_tiptext);
					intent.putExtra("type", "元");
					intent.putExtra("biddingresult", "true");
					// 跳转到竞标结果页，等待返回值
					startActivityForResult(intent, STEP3);
				} else {
					// Error text is chosen in this order: errReasonMsg, then message, then a
					// generic failure text.
					if (!StringUtils.isNullOrEmpty(result.errReasonMsg)) {
						Utils.toast(mContext, result.errReasonMsg);
					} else if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "竞标失败！");
					}
				}
			} else {
				// A null result means the request threw or returned nothing parseable.
				Utils.toast(mContext, "网络连接异常，请重新竞标！");
			}
		}
	}
}
