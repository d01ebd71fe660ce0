/*
 * Activity for entering or editing a commission payee's bank name, account name, account number
 * and default flag, and sending them to the server. initData reads intent extras, prefilling the
 * fields when type is "1" and setting the checkbox from isDefault. Save runs CheckJYAdd, which
 * copies the validated input into the shared fields bankName, accountName, accountId and
 * isDefault; only then is HandleSetComMsgTask started, and it builds the request from those fields
 * plus type and id. A text watcher shows the account number in groups of four digits, and the
 * spaces are stripped again before saving.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.AlertDialog;

/**
 * 结佣对象
 */
public class SetComObjectAddActivity extends BaseActivity {

	private Activity activity = this;
	private EditText et_jydxadd_bank;// 开户银行名称
	private EditText etAccountName;// 对公账户名称
	private EditText etAccount;// 对公账户账号
	private CheckBox cbDefaultObject;// 设置默认结佣对象

	private LinearLayout llReset;// 重置
	private Button btSaveObject;// 保存信息

	private Intent intent;
	private Dialog prodialog;
	/**
	 * Keys of the intent extras read in initData.
	 */
	private static String BANK_NAME = "bankName";
	private static String ACCOUNT_NAME = "accountName";
	private static String ACCOUNT_ID = "accountId";
	private static String IS_DEFAULT = "isDefault";
	private static String COMM_ACCOUNTINFO_ID = "commAccountInfoId";
	private static String TYPE = "type";
	/**
	 * The fields below are filled first from the intent and then by CheckJYAdd, and the background
	 * task reads them, so validation must run before the task starts.
	 */
	private String bankName;
	private String accountName;
	private String accountId;
	private String isDefault;
	private String type;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_setcomadd, 1);
		setTitle("返回", "结佣对象管理", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-新增结佣对象页");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		et_jydxadd_bank = (EditText) findViewById(R.id.et_jydxadd_bank);
		et_jydxadd_bank.setFocusable(true);
		etAccountName = (EditText) findViewById(R.id.et_jydxadd_accountname);
		etAccount = (EditText) findViewById(R.id.et_jydxadd_account);
		etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
		cbDefaultObject = (CheckBox) findViewById(R.id.cb_jydxadd_default);
		llReset = (LinearLayout) findViewById(R.id.ll_jydxadd_reset);// 重置
		btSaveObject = (Button) findViewById(R.id.bt_applyjy_save);// 保存信息

	}

	private void initData() {
		intent = activity.getIntent();
		bankName = intent.getStringExtra(BANK_NAME);
		accountName = intent.getStringExtra(ACCOUNT_NAME);
		accountId = intent.getStringExtra(ACCOUNT_ID);
		isDefault = intent.getStringExtra(IS_DEFAULT);
		type = intent.getStringExtra(TYPE);
		id = intent.getStringExtra(COMM_ACCOUNTINFO_ID);
		// Prefill happens only for type "1"; the stored account number is shown in spaced groups
		// of four through changeAccuountId.
		if ("1".equals(type)) {
			et_jydxadd_bank.setText(bankName);
			et_jydxadd_bank.setSelection(et_jydxadd_bank.getText().length());
			etAccountName.setText(accountName);
			etAccount.setText(changeAccuountId(accountId));
		}
		// Any value other than "0", including a missing extra (null), leaves the box checked.
		if ("0".equals(isDefault)) {
			cbDefaultObject.setChecked(false);
		} else {
			cbDefaultObject.setChecked(true);
		}
	}

	private void registerListener() {

		llReset.setOnClickListener(listener);// 重置

		btSaveObject.setOnClickListener(listener);// 保存信息

		// Attaches the four-digit grouping watcher to the account field.
		bankCardNumAddSpace(etAccount);
	}

	// 点击事件监听器在这
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_jydxadd_reset:// 重新填写
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-新增结佣对象页", "点击", "重置信息");
				new AlertDialog(SetComObjectAddActivity.this).builder().setMsg("是否重置信息？")
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								et_jydxadd_bank.setText("");
								etAccountName.setText("");
								etAccount.setText("");
								cbDefaultObject.setChecked(false);
							}
						}).setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			case R.id.bt_applyjy_save:// 保存信息
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-新增结佣对象页", "点击", "保存信息");
				// The request is sent only when every field passed validation, because the task
				// uses the values CheckJYAdd has just stored.
				if (CheckJYAdd()) {
					new HandleSetComMsgTask().execute("565.aspx");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检查是否全部填写
	 */
	private boolean CheckJYAdd() {
		// Checks bank, account name and account in that order and stops at the first empty one
		// with a toast; true is returned only when all three are filled.
		boolean isChecked = false;
		if (StringUtils.isNullOrEmpty(et_jydxadd_bank.getText().toString().trim())
				|| et_jydxadd_bank.getText().toString().trim() == null) {
			Utils.toast(mContext, "请输入开户银行名称");
		} else {
			bankName = et_jydxadd_bank.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(etAccountName.getText().toString().trim())
					|| etAccountName.getText().toString().trim() == null) {
				Utils.toast(mContext, "请输入对公账户名称");
			} else {
				accountName = etAccountName.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(etAccount.getText().toString().trim())
						|| etAccount.getText().toString().trim() == null) {
					Utils.toast(mContext, "请输入对公账户号");
				} else {
					// Spaces added by the watcher are removed, e.g. "6222 0212 3456" becomes
					// "622202123456".
					accountId = etAccount.getText().toString().replace(" ", "");
					if (cbDefaultObject.isChecked()) {
						isDefault = "1";
					} else {
						isDefault = "0";
					}
					isChecked = true;
				}
			}
		}
		return isChecked;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still open from an unfinished save.
		if (prodialog != null && !isFinishing())
			prodialog.dismiss();
	}

	@Override
	protected void handleHeaderEvent(int eventid) {
		switch (eventid) {
		case 0:
			keyBack();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event opens the leave-confirmation dialog; repeated events from
		// holding the key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			keyBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void keyBack() {
		new AlertDialog(this).builder().setMsg("数据未保存，是否离开该界面？").setPositiveButton("是", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}).setNegativeButton("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	/**
	 * 使银行账号输入框每四个数字自动添加一个空格
	 * 
	 * @param mEditText
	 *            输入框控件
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			//记录光标的位置
			int location = 0;
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB =0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records the length and space count of the text before each edit; the space count
				// is compared after reformatting to move the cursor.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Reformatting is flagged only when the length changed and exceeds three
				// characters. The setText in afterTextChanged fires these callbacks again while
				// the flag is still true, so the nested call resets it to false and does not
				// reformat a second time.
				if(onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// First strips every space so the digits can be regrouped from scratch.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Spaces are inserted into the growing buffer at 4, 9, 14 and 19, giving
						// "1234 5678 9012 3456 "; digits after the sixteenth stay ungrouped. For
						// "12345678", only index 4 is reached, giving "1234 5678".
						if ((index == 4 || index == 9 || index == 14 || index == 19)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Moves the cursor past spaces that were added, e.g. typing a fifth digit
					// after "1234": before 0 spaces, after 1, cursor 5 becomes 6, landing after
					// "1234 5"; it is then clamped to the text bounds.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	/**
	 * Appends a space after every four characters, including a trailing one when the length is a
	 * multiple of four: "12345678" becomes "1234 5678 ".
	 */
	private String changeAccuountId(String str) {
		String regex = "(.{4})";
		str = str.replaceAll(regex, "$1 ");
		return str;
	}

	class HandleSetComMsgTask extends AsyncTask<String, Void, BaseBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				// Closing the progress dialog cancels the task, so a user dismissal stops waiting
				// for the request.
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						HandleSetComMsgTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean baseBean = null;
			// Without a URL nothing is requested and null is returned, which onPostExecute reports
			// as a network error.
			if (params == null || params[0] == null)
				return baseBean;
			Map<String, String> mPairs = new HashMap<String, String>();
			// Types "1" and "2" send the account fields; types "1" and "3" send the record ID, so
			// type "1" sends both.
			mPairs.put("OperateType", type);
			if ("1".equals(type) || "2".equals(type)) {
				mPairs.put("SellerId", mApp.getUserInfo().sellerid);
				mPairs.put("BankName", bankName);
				mPairs.put("AccountName", accountName);
				mPairs.put("AccountID", accountId);
				mPairs.put("IsDefault", isDefault);
			}
			if ("1".equals(type) || "3".equals(type)) {
				mPairs.put("ID", id);
			}
			try {
				// Any exception is logged and leaves baseBean null, reported the same as having no
				// network.
				baseBean = HttpApi.getBeanByPullXml(params[0], mPairs, BaseBean.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.toString());
			}
			return baseBean;
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			// Only a Result of "100" counts as success; other values close the progress dialog and
			// show nothing.
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.Result)) {
				Intent mintent = new Intent();
				// Result code 8 with an empty intent tells the calling screen the save succeeded.
				setResult(8, mintent);
				finish();
			}
		}
	}
}
