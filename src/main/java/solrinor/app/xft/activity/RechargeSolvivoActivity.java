/*
 * Lets the seller move an amount from the wallet balance into the seller's account. The balance
 * arrives as the "leftMoney" string. The form is built in code and added as a header of the
 * layout's list, which gets no adapter rows. recharge checks the typed amount against the balance
 * before RechargeTask posts it; on result "100" the screen returns RESULT_OK and closes.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.RechargeInfo;
import solrinor.app.xft.net.HttpApi;

/**
 * 充值搜房帮: moves money from the wallet's balance (leftMoney, handed in by the wallet) to the seller's
 * account; the server answers with a result ("100": done) and a message.
 */
public class RechargeSolvivoActivity extends BaseActivity {
	private EditText et_money;
	private double leftMoney;
	private Dialog prodialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_selectproject, 1);
		setTitle("返回", "充值搜房帮", "");
		String left = getIntent().getStringExtra("leftMoney");
		try {
			// A missing or unparsable balance counts as 0, which then refuses every positive
			// amount as over the balance.
			leftMoney = StringUtils.isNullOrEmpty(left) ? 0 : Double.parseDouble(left);
		} catch (NumberFormatException e) {
			leftMoney = 0;
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout form = new LinearLayout(mContext);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(pad, pad, pad, pad);
		TextView tv_left = new TextView(mContext);
		// Shows the balance string as it was given, not the parsed number.
		tv_left.setText("钱包余额：" + (StringUtils.isNullOrEmpty(left) ? "0" : left) + "元");
		form.addView(tv_left);
		et_money = new EditText(mContext);
		et_money.setHint("请输入充值金额");
		et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		form.addView(et_money);
		Button btn_recharge = new Button(mContext);
		btn_recharge.setText("充值");
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
		form.addView(btn_recharge);
		ListView lv = (ListView) findViewById(R.id.lv_selectproj);
		// The false flag makes the header unselectable, so taps on the form are not handled as
		// list item clicks.
		lv.addHeaderView(form, null, false);
		lv.setAdapter(null);
	}

	private void recharge() {
		String text = et_money.getText().toString().trim();
		double money;
		try {
			// Empty or non-numeric text fails to parse and gets the same prompt as a zero or
			// negative amount.
			money = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			toast("请输入充值金额");
			return;
		}
		if (money <= 0) {
			toast("请输入充值金额");
		} else if (money > leftMoney) {
			toast("钱包余额不足");
		} else {
			// The trimmed text, not the parsed double, is sent, so "30.5" reaches the server
			// exactly as typed.
			new RechargeTask().execute(text);
		}
	}

	class RechargeTask extends AsyncTask<String, Void, RechargeInfo> {
		@Override
		protected void onPreExecute() {
			prodialog = Utils.showProcessDialog_xft(mContext);
		}

		@Override
		protected RechargeInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			map.put("money", params[0]);
			try {
				return HttpApi.getBeanByPullXml("RechargeSolvivo.aspx", map, RechargeInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(RechargeInfo result) {
			// The dialog is only dismissed while the screen is still alive.
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				toast("网络连接失败，请稍后重试");
				return;
			}
			// A server message takes precedence; without one, the text is chosen from the result
			// code alone.
			toast(StringUtils.isNullOrEmpty(result.message) ? ("100".equals(result.result) ? "充值成功" : "充值失败")
					: result.message);
			if ("100".equals(result.result)) {
				// Reported back before exit so the caller can tell that a recharge went through.
				setResult(RESULT_OK);
				exit();
			}
		}
	}
}
