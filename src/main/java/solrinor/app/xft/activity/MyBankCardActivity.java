/*
 * Shows the signed-in agent's bank card. On each resume, unless the type field is 2, a background
 * task posts the seller id to the server. A result code of 100 fills the card panel with the bank
 * name, an icon and the last four digits, which are also written to ShareUtils; a code of 101
 * shows the add-card panel instead. Both panel buttons set the type to 2, open MyBankCardSet and
 * finish this screen.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BankInfo;
import solrinor.app.xft.net.HttpApi;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity {
	private TextView tv_add_bank, tv_edittext, tv_user_bankname,
			tv_user_banknumber, tv_user_name;
	private ImageView iv_bank_icon;
	private LinearLayout ll_add_bank, ll_added_bank;
	/**
	 * Only states 0 and 1 start a reload on resume or on handleOnClickMoreView; state 2 is set
	 * before leaving for MyBankCardSet or on header event 1.
	 */
	private int type = 0;// 0,已查询到银行卡.1,查询结果为没有查询到，去添加页面状态。2，编辑状态
	private Animation animationLeftIn;
	private ShareUtils share = new ShareUtils(mContext);
	/**
	 * Holds the trimmed full card number from the last successful load; only its last four
	 * characters are shown and stored.
	 */
	private String mimi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_my_bankcard, 3);
		onPreExecuteProgress();
		setTitle("返回", "我的银行卡", "");
		initView();
		initDate();
		regiserListener();
	}

	private void regiserListener() {
		tv_add_bank.setOnClickListener(this);
		tv_edittext.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs right after onCreate, so the first load happens here, using the type read
		// from the intent.
		if (type == 0 || type == 1) {
			new GetBankCardInfoAsy().execute();// 获得银行卡信息;
		}
	}

	private void initDate() {
		Intent intent = getIntent();
		// A missing extra defaults to 1, so a plain launch still loads on resume, while a caller
		// passing 2 suppresses loading.
		type = intent.getIntExtra("type", 1);
		tv_user_name.setText(mApp.getUserInfo().agentname);
	}

	private void initDate(BankInfo bankcardinfo) {
		String xianshi = "";
		mimi = bankcardinfo.bankCard.trim();
		// For example, "6222021234567890" gives "7890", and a number of four characters or fewer,
		// such as "123", is kept whole.
		if (mimi.length() > 4) {
			xianshi = mimi
					.substring(mimi.length() - 4, mimi.length());
		} else {
			xianshi = mimi;
		}
		share.setStringForShare("bankName", "bankName", bankcardinfo.bankName);
		share.setStringForShare("bankCard", "bankCard", xianshi);
		tv_user_bankname.setText(bankcardinfo.bankName);
		boolean is = true;
		// The icon is picked by position in backname: 招商银行 at index 3 maps to drawable bank3. A
		// name not in the list falls back to xft_bankdefault, as does an index with no drawable.
		for (int i = 0; i < backname.length; i++) {
			if (backname[i].equals(bankcardinfo.bankName)) {
				String bankimagename = "bank" + i;
				int id = getResources().getIdentifier(bankimagename + "", "drawable", getPackageName());
				// getIdentifier returns 0 when no drawable of that name exists.
				if (id != 0) {
					iv_bank_icon.setImageResource(id);
					is = false;
				} else {
					iv_bank_icon.setBackgroundResource(R.drawable.xft_bankdefault);
				}
				break;
			}

		}
		if (is) {
			iv_bank_icon.setBackgroundResource(R.drawable.xft_bankdefault);
		}
		tv_user_banknumber.setText("尾号" + xianshi);
		((LinearLayout) getWindow().getDecorView().findViewById(R.id.ll_added_bank))
				.startAnimation(animationLeftIn);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Setting state 2 keeps any later resume from reloading. The extra is 3 here and 2 from
		// the edit button, and finish removes this screen from the back stack.
		case R.id.tv_add_bank:
			ll_add_bank.setVisibility(View.GONE);
			ll_added_bank.setVisibility(View.GONE);
			type = 2;
			Intent intent = new Intent();
			intent.setClass(this, MyBankCardSet.class);
			intent.putExtra("type", 3);
			startActivityForAnima(intent);
			finish();
			break;
		case R.id.tv_edittext:
			ll_add_bank.setVisibility(View.GONE);
			ll_added_bank.setVisibility(View.GONE);
			type = 2;
			Intent intent1 = new Intent();
			intent1.setClass(this, MyBankCardSet.class);
			intent1.putExtra("type", 2);
			startActivityForAnima(intent1);
			finish();
			break;
		}
	}

	private void initView() {
		iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
		ll_add_bank = (LinearLayout) findViewById(R.id.ll_add_bank);
		ll_added_bank = (LinearLayout) findViewById(R.id.ll_added_bank);
		tv_add_bank = (TextView) findViewById(R.id.tv_add_bank);
		tv_edittext = (TextView) findViewById(R.id.tv_edittext);
		tv_user_bankname = (TextView) findViewById(R.id.tv_user_bankname);
		tv_user_banknumber = (TextView) findViewById(R.id.tv_user_banknumber);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		animationLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
	}

	@Override
	protected void handleHeaderEvent(int second) {
		super.handleHeaderEvent(second);
		// Header event 1 only retitles the screen for editing and sets state 2, so later resumes
		// do not reload.
		if (second == 1) {
			setTitle("返回", "编辑银行卡", "");
			type = 2;
		}
	}

	@Override
	protected void handleOnClickMoreView() {
		super.handleOnClickMoreView();
		onPreExecuteProgress();
		// Pull-to-refresh reloads in states 0 and 1, though the progress indicator starts in any
		// state.
		if (type == 0 || type == 1)
			new GetBankCardInfoAsy().execute();// 获得银行卡信息;
	}

	/**
	 * 获得银行卡信息
	 */
	class GetBankCardInfoAsy extends AsyncTask<Void, Void, BankInfo> {

		@Override
		protected BankInfo doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("sellerid", mApp.getUserInfo().sellerid);
			BankInfo bankInfo = null;
			try {
				// Any exception leaves bankInfo null, which onPostExecute reports as a network
				// failure.
				bankInfo = (BankInfo) HttpApi.getBeanByPullXml("133.aspx", maps,
						BankInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bankInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BankInfo result) {
			super.onPostExecute(result);
			// Result codes other than 100 or 101 change nothing, and the progress indicator is
			// left as it was.
			if (result != null) {
				if ("101".equals(result.result)) {
					type = 1;
					setTitle("返回", "我的银行卡", "");
					onPostExecuteProgress();
					ll_add_bank.setVisibility(View.VISIBLE);
					ll_added_bank.setVisibility(View.GONE);
				}
				if ("100".equals(result.result)) {
					type = 0;
					setTitle("返回", "我的银行卡", "");
					onPostExecuteProgress();
					ll_add_bank.setVisibility(View.GONE);
					ll_added_bank.setVisibility(View.VISIBLE);
					initDate(result);
				}
			}else {
				onExecuteProgressError();
				toast("网络连接失败，请检查网络");
			}
		}
	}

	/**
	 * Order matters: each name's index selects a drawable from bank0 to bank24 in initDate.
	 */
	String[] backname = { "中国工商银行", "中国建设银行", "中国农业银行", "招商银行", "中国邮政储蓄银行",
			"中国银行", "交通银行", "上海浦东发展银行", "中国光大银行", "广东发展银行", "中信银行", "兴业银行",
			"中国民生银行", "华夏银行", "平安银行", "城市商业银行", "城市信用社", "农村商业银行", "农村合作银行",
			"农村信用社", "杭州银行", "上海农商银行", "浙商银行", "渤海银行", "徽商银行股份有限公司" };
}
