/*
 * Screen for viewing, editing or adding the user's bank card. onCreate wires up the views and
 * reads the intent extras, then onResume either fetches the saved card from 133.aspx through
 * GetBankCardInfoAsy or shows the add form once a bank has been picked. The shared type field
 * holds the mode and decides what each lifecycle step, click and server reply does: 0 is
 * read-only, 2 is editing (set by the header button) and 3 comes back from the bank picker. Saving
 * validates the fields, URL-encodes them as GBK and posts them to 134.aspx, and the reply chooses
 * the next screen. A TextWatcher regroups the card digits into blocks of four as the user types.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BankInfo;
import solrinor.app.xft.net.HttpApi;

/**
 * 我的银行卡设置
 */
public class MyBankCardSet extends BaseActivity {
	/**
	 * Mode from the intent's "type" extra, later changed to 2 by the header button or 3 by
	 * onActivityResult; onResume, onClick and both tasks branch on it.
	 */
	private int type = 0;

	private RelativeLayout rl_me_backname;
	private TextView tv_me_bankcard_username;//姓名
	private EditText tv_me_bankcard_cardnumer;//卡号
	private TextView tv_me_bankcard_bankname;//银行名
	private ImageButton iv_select_backname, btn_input_error;//选择器
	private TextView tv_name, tv_bankcard, tv_bankname;
	/**
	 * Trimmed card number from the server, put back into the card field when editing starts.
	 */
	private String mimi;
	private Animation animationLeftIn;
	private Button btn_commit;
	/**
	 * Built in onClick right after the bind task starts; its onPostExecute runs later on the main
	 * thread, so the intent is set by the time it is used.
	 */
	private Intent intent1;
	private ShareUtils share = new ShareUtils(mContext);
	/**
	 * Nonzero makes a successful bind open RecommandOfClient with daygetcashnum and cangetcash,
	 * instead of MyBankCardActivity.
	 */
	private int cash = 0;
	private String daygetcashnum;
	private String cangetcash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_my_bankcard_set, 3);
		// The progress view stays up until a task result or initlayout replaces it.
		onPreExecuteProgress();

		setTitle("返回", "我的银行卡", "");
		initView();
		// Has to run after initView, because it writes into the name view, and before onResume,
		// which branches on type.
		initDate();
		regiserListener();
	}

	private void regiserListener() {
		btn_commit.setOnClickListener(this);
		rl_me_backname.setOnClickListener(this);
		btn_input_error.setOnClickListener(this);

		bankCardNumAddSpace(tv_me_bankcard_cardnumer);

	}

	protected void onResume() {
		super.onResume();
		// Types 0 (viewing) and 2 (editing) reload the saved card on every resume, while type 3
		// keeps the bank just selected.
		if (type == 0 || type == 2) {
			new GetBankCardInfoAsy().execute();
		} else if (type == 3) {
			initlayout();
		}
	};

	private void initDate() {
		type = getIntent().getIntExtra("type", 0);
		cash = getIntent().getIntExtra("cash", 0);
		daygetcashnum = getIntent().getStringExtra("daygetcashnum");
		cangetcash = getIntent().getStringExtra("cangetcash");
		tv_me_bankcard_username.setText(mApp.getUserInfo().agentname);

	}

	/**
	 * Fills the read-only fields from a successful lookup and caches the bank name and card number
	 * in ShareUtils under the keys bankName and bankCard.
	 */
	private void initDate(BankInfo info) {
		tv_me_bankcard_bankname.setEnabled(false);
		tv_me_bankcard_cardnumer.setEnabled(false);
		mimi = info.bankCard.trim();
		String xianshi = mimi;
		share.setStringForShare("bankName", "bankName", info.bankName);
		share.setStringForShare("bankCard", "bankCard", xianshi);
		tv_me_bankcard_bankname.setText(info.bankName);
		tv_me_bankcard_cardnumer.setText(xianshi);
		// Counts the spaces the watcher inserts, so the cursor lands at the end: 16 digits give 3
		// spaces and position 19, and 19 digits give 4 spaces and position 23.
		int i=xianshi.length()%4==0?xianshi.length()/4-1:xianshi.length()/4;
		tv_me_bankcard_cardnumer.setSelection(xianshi.length()+i);
		getWindow().getDecorView().findViewById(R.id.ll_root_view).startAnimation(animationLeftIn);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_input_error:// 清空
			tv_me_bankcard_cardnumer.setText("");
			break;
		case R.id.rl_me_backname:// 开户行
		case R.id.iv_select_backname:// 选择开户行
			// The bank picker only opens outside view mode.
			if (type != 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, SelectBackNameActivity.class);
				startActivityForResultAndAnima(intent, 100);
			}
			break;
		case R.id.btn_commit:// 提交
			boolean inputValid = isRight();
			if (inputValid) {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// Removes the watcher's grouping spaces, so only digits are sent.
				String bankCard = tv_me_bankcard_cardnumer.getText().toString().trim().replaceAll(" ", "");
				String realName = tv_me_bankcard_username.getText().toString().trim();
				String bankName = tv_me_bankcard_bankname.getText().toString().trim();
				pairs.put("sellerid", mApp.getUserInfo().sellerid);
				String realNamegb = "";
				String bankNamegb = "";
				String bankCardgb = "";
				try {
					// If an encoding fails, the values left unassigned stay empty strings.
					realNamegb = URLEncoder.encode(realName, "GBk");
					bankNamegb = URLEncoder.encode(bankName, "GBk");
					bankCardgb = URLEncoder.encode(bankCard, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// These extra checks apply only in edit mode. URL encoding leaves digits
				// unchanged, so the all-digit test on the encoded card still tests the typed
				// digits.
				if (type == 2 && StringUtils.isNullOrEmpty(bankName)) {
					toast("银行卡不能为空");
					break;
				}
				if (type == 2 && StringUtils.isNullOrEmpty(bankCard)) {
					toast("卡号不能为空");
					break;
				}
				if (type == 2 && !(StringUtils.isAllNumber(bankCardgb))) {
					toast("卡号必须全部数字");
					break;
				}
				pairs.put("realName", realNamegb);
				pairs.put("bankName", bankNamegb);
				pairs.put("bankCard", bankCardgb);
				if (inputValid) {
					new BindBankCardInfoAsy().execute(pairs);
				}
				intent1 = new Intent(this, MyBankCardActivity.class);
				intent1.putExtra("type", 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, bank and card in that order, shows a toast for the first one that fails and
	 * returns false; the card length rule is a minimum of 16 digits after removing spaces, so 15
	 * digits fail.
	 */
	private boolean isRight() {
		boolean right = false;
		String cardnumer = tv_me_bankcard_cardnumer.getText().toString().trim().replaceAll(" ", "");
		String bankname = tv_me_bankcard_bankname.getText().toString().trim();
		String sername = tv_me_bankcard_username.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(sername)) {
			toast("用户名为空");
		} else if (StringUtils.isNullOrEmpty(bankname)) {
			toast("开户行为空");
		} else if (StringUtils.isNullOrEmpty(cardnumer)) {
			toast("银行卡号为空");
		} else if (cardnumer.trim().length() < 16) {
			toast("请输入16至19位银联卡号");
		} else {
			right = true;
		}
		return right;
	}

	private void initView() {
		rl_me_backname = (RelativeLayout) findViewById(R.id.rl_me_backname);
		tv_me_bankcard_username = (TextView) findViewById(R.id.tv_me_bankcard_username);
		tv_me_bankcard_cardnumer = (EditText) findViewById(R.id.tv_me_bankcard_cardnumer);
		tv_me_bankcard_bankname = (TextView) findViewById(R.id.tv_me_bankcard_bankname);
		iv_select_backname = (ImageButton) findViewById(R.id.iv_select_backname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_input_error = (ImageButton) findViewById(R.id.btn_input_error);

		// All fields start read-only; handleHeaderEvent or initlayout enables editing.
		tv_me_bankcard_cardnumer.setEnabled(false);
		tv_me_bankcard_bankname.setEnabled(false);
		tv_me_bankcard_username.setEnabled(false);

		animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
		// Mode 1 switches the screen to edit mode (type 2) and shows the picker, clear and save
		// controls.
		if (mode == 1) {// 标题栏右侧按钮：进入编辑
			setTitle("返回", "编辑银行卡", "");
			type = 2;
			tv_me_bankcard_cardnumer.setEnabled(true);
			tv_me_bankcard_bankname.setEnabled(true);
			iv_select_backname.setVisibility(View.VISIBLE);// 选择器
			btn_input_error.setVisibility(View.VISIBLE);// 清空按钮
			btn_commit.setVisibility(View.VISIBLE);// 保存按钮
			// Restores the unformatted number; the watcher regroups it.
			tv_me_bankcard_cardnumer.setText(mimi);
			getWindow().getDecorView().findViewById(R.id.ll_root_view).startAnimation(animationLeftIn);
		}
	}

	/**
	 * Turns the screen into the editable add form and hides the progress view.
	 */
	private void initlayout() {
		setTitle("返回", "添加银行卡", "");
		onPostExecuteProgress();
		iv_select_backname.setVisibility(View.VISIBLE);// 选择器
		btn_input_error.setVisibility(View.VISIBLE);// 清空按钮
		btn_commit.setVisibility(View.VISIBLE);// 保存按钮
		iv_select_backname.setVisibility(View.VISIBLE);// 选择器
		tv_bankcard.setTextColor(getResources().getColor(R.color.message_title));
		tv_bankname.setTextColor(getResources().getColor(R.color.message_title));
		tv_name.setTextColor(getResources().getColor(R.color.message_title));
		tv_me_bankcard_bankname.setTextColor(getResources().getColor(R.color.message_content));
		tv_me_bankcard_bankname.setHint("选择开户行");
		tv_me_bankcard_cardnumer.setTextColor(getResources().getColor(R.color.message_content));
		tv_me_bankcard_cardnumer.setHint("输入银行储蓄卡号");
		tv_me_bankcard_cardnumer.setEnabled(true);
		tv_me_bankcard_bankname.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keys on resultCode 100, not the request code. Setting type 3 makes the onResume that
		// follows call initlayout instead of reloading, so the chosen bank name stays.
		if (resultCode == 100) {
			String backnameString = data.getStringExtra("backname");
			tv_me_bankcard_bankname.setText(backnameString);
			type = 3;
		}

	}

	class GetBankCardInfoAsy extends AsyncTask<Void, Void, BankInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BankInfo doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("sellerid", mApp.getUserInfo().sellerid);
			BankInfo beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml("133.aspx", pairs, BankInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BankInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Result 100 means a card is on file, so its details are filled in: read-only in
				// view mode (type 0), in the editable form otherwise. Result 101 means there is
				// none, so the empty add form is shown.
				if ("100".equals(result.result)) {
					initDate(result);
					if (type == 0) {
						onPostExecuteProgress();
					} else {
						initlayout();
					}
				} else if ("101".equals(result.result)) {
					initlayout();
				}
			} else {
				onExecuteProgressError();
				toast("网络连接失败，请检查网络");
			}
		}

	}

	/**
	 * 添加银行卡
	 * */
	class BindBankCardInfoAsy extends AsyncTask<HashMap<String, String>, Void, BankInfo> {

		@Override
		protected BankInfo doInBackground(HashMap<String, String>... params) {
			BankInfo beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml("134.aspx", params[0], BankInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BankInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.result)) {
					// With cash 0, it shows a message that depends on type, opens
					// MyBankCardActivity in view mode and closes this screen; otherwise it opens
					// RecommandOfClient and this screen stays open.
					if (cash == 0) {
						if (type == 2) {
							toast("修改成功");
						} else {
							toast("添加成功");
						}
						startActivityForAnima(intent1);
						finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, RecommandOfClient.class);
						intent.putExtra("daygetcashnum", daygetcashnum);
						intent.putExtra("cangetcash", cangetcash);

						startActivityForAnima(intent);

					}
				} else if ("99".equals(result.result)) {
					toast("添加失败");
				} else {
					toast("添加错误");
				}
			} else {
				toast("添加失败");
			}
		}

	}

	/**
	 * Number of spaces in the text before the current edit, counted in beforeTextChanged and
	 * compared in afterTextChanged.
	 */
	private int konggeNumberB = 0;

	/**
	 * beforeTextChanged records the old length and space count, onTextChanged copies the new text
	 * into buffer, and afterTextChanged rewrites the text with the spaces regrouped and moves the
	 * cursor.
	 */
	protected void bankCardNumAddSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;// 改变前文字长度
			int onTextLength = 0;// 改变中文字长度
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			boolean isChanged = false;

			int location = 0;// 光标所在位置
			int konggeNumberC = 0;// 空格个数

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				onTextLength = s.length();
				buffer.append(s.toString());
				// Reformats only when the length changed and the text is longer than 3. When
				// setText runs inside afterTextChanged, the nested call finds isChanged still
				// true, resets it and skips its own formatting, which ends the recursion.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged)// 判断如果没变化和删除就不处理了
				{
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// 获取光标所在位置
					location = mEditText.getSelectionEnd();
					// 清除字符串中所有的空格
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					konggeNumberC = 0;
					for (int i = 0; i < buffer.length(); i++) {
						// The indices account for spaces already inserted, so "12345678" becomes
						// "1234 5678" and 17 digits become four groups of four plus one.
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							buffer.insert(i, ' ');
							konggeNumberC++;
						}
					}
					// Typing a fifth digit into "1234" raises the space count from 0 to 1, so the
					// cursor moves from 5 to 6; deletions that drop a space leave it where it is.
					if (konggeNumberC > konggeNumberB) {// konggeNumberB的作用是防止删除高四位时候多加一个空格
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the shifted cursor into the new text before it is applied.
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

	@Override
	protected void handleOnClickMoreView() {
		super.handleOnClickMoreView();
		onPreExecuteProgress();
		if (type == 0) {
			new GetBankCardInfoAsy().execute();
		}
	}

}
