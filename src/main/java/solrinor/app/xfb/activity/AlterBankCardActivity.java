/*
 * Shows an existing bank card passed in through Intent extras and deletes it after the user
 * confirms. The delete button sets commitOrDel to 1 and opens a SolvivoDialog, and confirming runs
 * AsyDelBankCard, which posts the card ID under the shared progress dialog. On a "success" reply,
 * commitOrDel 1 toasts and finishes. With 0, the dialog stays up and AsyCommitBankCard runs,
 * posting the bank, card number and name, then dismissing the same dialog. onActivityResult can
 * replace BankID and the displayed bank name from ChoseBankActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.CommitBankCardInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.BankDialog;
import solrinor.app.xfb.view.SolvivoDialog;

// 修改银行卡
public class AlterBankCardActivity extends BaseActivity {
	private RelativeLayout rl_choseBanks;
	private TextView et_choseBanks, et_cardNum, et_userName;
	private Button btn_del;
	private int time = 60;
	private Handler handler = new Handler();
	/**
	 * Filled from the launching Intent's extras. ID identifies the card to delete, and BankID is
	 * also overwritten by onActivityResult.
	 */
	private String BankID, BankName, CardNumber, Name, ID;
	/**
	 * Progress dialog created by AsyDelBankCard and dismissed by whichever task ends the flow.
	 */
	Dialog dialog;
	/**
	 * Selects what a successful delete does: 1 finishes the activity and 0 chains
	 * AsyCommitBankCard. The initial -1 matches neither branch.
	 */
	private int commitOrDel = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_alterbankcard);
		setTitle("删除银行卡");
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		BankID = intent.getStringExtra("BankID");
		BankName = intent.getStringExtra("BankName");
		Name = intent.getStringExtra("Name");
		CardNumber = intent.getStringExtra("CardNumber");

		initView();
		registListener();
	}

	private void initView() {
		et_choseBanks = (TextView) findViewById(R.id.et_choseBanks);
		rl_choseBanks = (RelativeLayout) findViewById(R.id.rl_choseBanks);
		btn_del = (Button) findViewById(R.id.btn_del);
		et_cardNum = (TextView) findViewById(R.id.et_cardNum);
		et_userName = (TextView) findViewById(R.id.et_userName);
		// Missing or empty extras leave the layout's default text in place.
		if (!StringUtils.isNullOrEmpty(BankName)) {
			et_choseBanks.setText(BankName);
		}
		if (!StringUtils.isNullOrEmpty(CardNumber)) {
			et_cardNum.setText(CardNumber);
		}
		if (!StringUtils.isNullOrEmpty(Name)) {
			et_userName.setText(Name);
		}

	}

	private void registListener() {
		et_choseBanks.setOnClickListener(this);
		rl_choseBanks.setOnClickListener(this);
		btn_del.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_del:
			// Set before the dialog opens, so that AsyDelBankCard's success reply takes the finish
			// branch.
			commitOrDel = 1;
			new SolvivoDialog(this);
			new SolvivoDialog.Builder(AlterBankCardActivity.this).setTitle("提示")
					.setMessage("确认删除？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The confirmation dialog is closed first; the delete request then
							// shows its own progress dialog.
							new AsyDelBankCard().execute("279.aspx");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String name = null;
		if (data != null) {
			name = data.getStringExtra("Name");
			// BankID is replaced from any returned Intent, whatever the resultCode. The bank name
			// is updated only for code 123 with both extras non-empty.
			BankID = data.getStringExtra("ID");
		}
		switch (resultCode) {
		case 123:// 选择银行卡
			if (!StringUtils.isNullOrEmpty(name)
					&& !StringUtils.isNullOrEmpty(BankID)) {
				et_choseBanks.setText(name);
			}
			break;

		default:
			break;
		}

	}

	class AsyCommitBankCard extends
			AsyncTask<String, Void, CommitBankCardInfo> {
		@Override
		protected CommitBankCardInfo doInBackground(String... params) {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("PassportID", mApp.getUserInfo_Xfb().userid);
			// Posts the values currently displayed, so a bank picked through onActivityResult is
			// sent with the original card number and name.
			hashMap.put("Name", et_userName.getText().toString().trim());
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
			if (result != null) {
				// Dismisses the progress dialog that AsyDelBankCard leaves showing in its
				// commitOrDel 0 branch.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(result.Content)
						&& "success".equals(result.Content)) {
					Utils.toast(mContext, "删除成功");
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

	class AsyDelBankCard extends AsyncTask<String, Void, CommitBankCardInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal cancels the task, including the dismiss calls inside
					// onPostExecute.
					cancel(true);
				}
			});
		}

		@Override
		protected CommitBankCardInfo doInBackground(String... params) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("PassportID", mApp.getUserInfo_Xfb().userid);
			hash.put("ID", ID);
			CommitBankCardInfo info = null;
			try {
				info = HttpApi.getBeanByPullXml(params[0], hash,
						CommitBankCardInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(CommitBankCardInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Content)
						&& "success".equals(result.Content)) {
					// With commitOrDel 0, the progress dialog stays open so it covers the chained
					// request.
					if (commitOrDel == 1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Utils.toast(mContext, "删除成功");
						finish();
					} else if (commitOrDel == 0) {
						new AsyCommitBankCard().execute("277.aspx");
					}
				} else if (!StringUtils.isNullOrEmpty(result.Message)
						&& result.Message.contains("ERROR")
						&& result.Message.contains("：")) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Shows only the text between the first and second full-width colon, so
					// "ERROR：卡号不存在" shows "卡号不存在".
					String[] split = result.Message.split("：");
					Utils.toast(mContext, split[1]);
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.toast(mContext, result.Message);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.toast(mContext, "访问网络出错！");
			}
		}

		/**
		 * Shows a BankDialog built from xfb_delbankdialog. Its confirm button closes both the
		 * dialog and the activity.
		 */
		private void showDelDialog() {
			new BankDialog(AlterBankCardActivity.this);
			BankDialog.Builder builder = new BankDialog.Builder(AlterBankCardActivity.this);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create(R.layout.xfb_delbankdialog).show();
		}
	}

}
