/*
 * Collects a new bank card for the current user and submits it only after an SMS code check.
 * Tapping the bank row, field or arrow opens ChoseBankActivity, and its result fills the bank name
 * and BankID. The send-code button checks the prefilled phone and runs SendCodeAsy; a successful
 * send starts the Runnable countdown, which shares the time field and the Handler. The commit
 * button checks the form and starts IsRightCodeAyc, and only a "true" reply chains into
 * AsyCommitBankCard, which posts the card and closes the activity on success. Each task shows a
 * progress dialog, and dismissing that dialog cancels the task.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.CommitBankCardInfo;
import solrinor.app.xfb.net.HttpApi;

// 添加银行卡
public class AddBankCardActivity extends BaseActivity {
	/**
	 * Passed to startActivityForResult, but onActivityResult chooses what to do by resultCode 123,
	 * not by this value.
	 */
	private int REQUESTCODE_CHOSEBANKS = 1000;
	private RelativeLayout rl_choseBanks;
	private EditText et_chosebanks, et_phoneNum_Code, et_cardNum, et_username,
			et_yanzhengma;;
	private ImageView tv_arrow;
	private Button btn_commit, btn_send_code;
	private LinearLayout ll_nodata, ll_existData;
	/**
	 * Set only from the Intent that ChoseBankActivity returns, and sent as BankID when the card is
	 * posted.
	 */
	private String BankID;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 before each send and decremented
	 * once per second by runnable.
	 */
	private int time = 60;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_addbankcard);
		setTitle("添加银行卡");
		initView();
		registListener();
	}

	private void initView() {
		rl_choseBanks = (RelativeLayout) findViewById(R.id.rl_choseBanks);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		et_chosebanks = (EditText) findViewById(R.id.et_chosebanks);

		tv_arrow = (ImageView) findViewById(R.id.tv_arrow);
		et_phoneNum_Code = (EditText) findViewById(R.id.et_phoneNum_Code);
		et_cardNum = (EditText) findViewById(R.id.et_cardNum);
		et_username = (EditText) findViewById(R.id.et_username);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		// Prefilled from the logged-in user's telephone. Both SMS requests read the phone back
		// from this field, not from the user info.
		et_phoneNum_Code.setText(mApp.getUserInfo_Xfb().telephone);

	}

	private void registListener() {
		rl_choseBanks.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		et_chosebanks.setOnClickListener(this);
		tv_arrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_choseBanks:
		case R.id.et_chosebanks:
		case R.id.tv_arrow:
			Intent intent = new Intent(this,
					ChoseBankActivity.class);
			startActivityForResult(intent, REQUESTCODE_CHOSEBANKS);
			break;
		// Checks run in order and only the first failure is toasted. The card number must have at
		// least 16 characters, counted before trimming, so "6222 0200" (9 characters) is rejected.
		case R.id.btn_commit:
			if (StringUtils.isNullOrEmpty(et_chosebanks.getText().toString()
					.trim())) {
				Utils.toast(mContext, "请选择银行！");
			} else if (StringUtils.isNullOrEmpty(et_cardNum.getText()
					.toString().trim())) {
				Utils.toast(mContext, "请输入银行卡号！");
			} else if (!StringUtils
					.isNullOrEmpty(et_cardNum.getText().toString())
					&& et_cardNum.getText().toString().length() < 16) {
				Utils.toast(mContext, "请输入正确的储蓄卡号");
			} else if (StringUtils.isNullOrEmpty(et_username.getText()
					.toString().trim())) {
				Utils.toast(mContext, "请输入姓名！");
			} else if (StringUtils.isNullOrEmpty(et_yanzhengma.getText()
					.toString().trim())) {
				Utils.toast(mContext, "请输入验证码！");
			} else {
				// The code is verified on the server first. The card itself is submitted only from
				// IsRightCodeAyc, when that check returns "true".
				new IsRightCodeAyc().execute();

			}
			break;
		case R.id.btn_send_code:
			// While the countdown runs, the label reads "N秒后重新发送", which matches neither string,
			// so taps are ignored until runnable restores "重新发送".
			if (btn_send_code.getText().toString().equals("获取验证码")
					|| btn_send_code.getText().toString().equals("重新发送")) {
				time = 60;
				String mobilenum = et_phoneNum_Code.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(mobilenum)) {
					Utils.toast(mContext, "请绑定手机号");
				} else if (!StringUtils.isNullOrEmpty(mobilenum)
						&& !isMobileNumber(mobilenum)) {
					Utils.toast(mContext, "手机号码格式不正确");
				} else {
					new SendCodeAsy().execute();

				}
			}

			break;

		}
	}

	class SendCodeAsy extends AsyncTask<Void, Void, CommitBankCardInfo> {
		private Dialog mDialog;

		@Override
		protected CommitBankCardInfo doInBackground(Void... params) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("MobilePhone", et_phoneNum_Code.getText().toString()
					.trim());
			hash.put("PassportID", mApp.getUserInfo_Xfb().userid);
			CommitBankCardInfo info = null;
			try {
				// A failed request is swallowed and leaves info null, which onPostExecute reports
				// as a network timeout.
				info = HttpApi.getBeanByPullXml("288.aspx", hash,
						CommitBankCardInfo.class);
			} catch (Exception e) {
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据");
			// Dismissing the dialog, whether the user does it or onPostExecute does, cancels the
			// task.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(CommitBankCardInfo result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Content)
						&& "success".equals(result.Content)) {
					Utils.toast(mContext, "发送成功");
					btn_send_code
							.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
					btn_send_code.setTextColor(0xff999999);
					btn_send_code.setText("60秒后重新发送");
					// Starts the countdown one second later. The label goes 60, 59 … 0, and the
					// tick after 0 restores the resend label, about 61 seconds in all.
					handler.postDelayed(runnable, 1000);
				} else if (!StringUtils.isNullOrEmpty(result.Message)
						&& result.Message.contains("ERROR")
						&& result.Message.contains("：")) {
					// A Message such as "ERROR：卡号已存在" is split on the full-width colon. Only the
					// text between the first and second colon is shown, here "卡号已存在".
					String[] split = result.Message.split("：");
					Utils.toast(mContext, split[1]);
				} else {
					Utils.toast(mContext, result.Message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick reposts itself. Reaching 0 stops the reposting and restores the "重新发送"
			// label, which lets onClick accept the next send.
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_send_code.setText("重新发送");
				btn_send_code.setTextColor(0xffffffff);
				btn_send_code
						.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				btn_send_code
						.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_send_code.setTextColor(0xffcbcbcb);
				// Pre-decrement, so a tick with time 60 shows 59.
				btn_send_code.setText(--time + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}

	};

	class IsRightCodeAyc extends AsyncTask<String, Void, CommitBankCardInfo> {
		private Dialog mProcessDialog;

		@Override
		protected CommitBankCardInfo doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MobilePhone", et_phoneNum_Code.getText().toString().trim());
			map.put("Code", et_yanzhengma.getText().toString().trim());
			map.put("PassportID", mApp.getUserInfo_Xfb().userid);
			CommitBankCardInfo info = null;
			try {
				info = HttpApi.getBeanByPullXml("289.aspx", map,
						CommitBankCardInfo.class);
			} catch (Exception e) {
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,
					"正在验证码,请稍后...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					IsRightCodeAyc.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CommitBankCardInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Content)
						&& "true".equals(result.Content)) {
					// The endpoint name travels as params[0] and is used there as the request
					// path.
					new AsyCommitBankCard().execute("277.aspx");
				} else if (!StringUtils.isNullOrEmpty(result.Message)
						&& result.Message.contains("ERROR")
						&& result.Message.contains("：")) {
					String[] split = result.Message.split("：");
					Utils.toast(mContext, split[1]);
				} else {
					Utils.toast(mContext, result.Message);
				}
			}
		}
	}

	class AsyCommitBankCard extends AsyncTask<String, Void, CommitBankCardInfo> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交,请稍后...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					AsyCommitBankCard.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected CommitBankCardInfo doInBackground(String... params) {
			// 277 添加银行卡
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("PassportID", mApp.getUserInfo_Xfb().userid);
			hashMap.put("Name", et_username.getText().toString().trim());
			// Comes from onActivityResult. The commit checks only tested that the displayed bank
			// name is non-empty.
			hashMap.put("BankID", BankID);
			hashMap.put("CardNumber", et_cardNum.getText().toString().trim());

			CommitBankCardInfo json = null;
			try {
				json = HttpApi.getBeanByPullXml(params[0], hashMap,
						CommitBankCardInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(CommitBankCardInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Content)
						&& "success".equals(result.Content)) {
					Utils.toast(mContext, "添加成功");
					finish();
				} else if (!StringUtils.isNullOrEmpty(result.Message)
						&& result.Message.contains("ERROR")
						&& result.Message.contains("：")) {
					String[] split = result.Message.split("：");
					Utils.toast(mContext, split[1]);
				} else {
					Utils.toast(mContext, result.Message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
		}
	}

	/**
	 * True only for exactly 11 characters that are all digits, because matches() needs the whole
	 * string to fit [0-9]*. "1380013800a" fails the pattern, and a 10-digit number fails the
	 * length test.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean flag = false;
		if (mobiles.length() == 11) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String name = null;
		// BankID is taken from any returned Intent before resultCode is checked. The name is shown
		// only for result code 123 with both extras non-empty.
		if (data != null) {
			name = data.getStringExtra("Name");
			BankID = data.getStringExtra("ID");
		}
		switch (resultCode) {
		case 123:// 选择银行卡
			if (!StringUtils.isNullOrEmpty(name)
					&& !StringUtils.isNullOrEmpty(BankID)) {
				et_chosebanks.setText(name);
			}
			break;

		default:
			break;
		}
	}

}
