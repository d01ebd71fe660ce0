/*
 * Collects a loan application, checks it and posts it as LoanApply. onCreate picks the title from
 * "loanTypeName" or the type table, prefills the five fields from extras and wires the submit
 * button. submit checks name, phone and amount in order and starts ApplyTask only when all three
 * pass. ApplyTask reads the fields, adds the session fields, type, estate code and any trade
 * number, and on success passes the parsed answer on and closes this screen.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanHomeEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

/**
 * 在线申请贷款：the application form of one loan kind, "type" 1 to 7 (按揭贷款, 二手房首付贷, 经营贷款,
 * 赎楼贷款, 尾款垫资, 新房首付贷, 税贷). A contract screen fills in the estate ("projname",
 * "newcode", "buildarea"), the applicant ("customername", "customerphone") and the amount
 * ("loanmoney") and, from a contract, its "tradenumber". The answer (LoanHomeEntity) is shown by LoanUpdateSuccessActivity; codes "1",
 * "5" and "6" count as handed in, any other code shows the server's message here.
 */
public class OnlineLoanActivity extends BaseActivity {
	/**
	 * Indexed by type; index 0 is a placeholder, so type 1 maps to 按揭贷款 and type 7 to 税贷.
	 */
	private static final String[] TYPE_NAMES = { "", "按揭贷款", "二手房首付贷", "经营贷款", "赎楼贷款", "尾款垫资", "新房首付贷", "税贷" };
	private EditText et_customername, et_customerphone, et_loanmoney, et_projname, et_buildarea;
	private int type;
	/**
	 * Estate code from the "newcode" extra; it has no input field and is sent as an empty string
	 * when absent.
	 */
	private String newcode;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.online_loan);
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing.
		type = intent.getIntExtra("type", 1);
		String loanTypeName = intent.getStringExtra("loanTypeName");
		if (StringUtils.isNullOrEmpty(loanTypeName)) {
			// Types outside 1 to 7 fall back to the generic 贷款; e.g. type 9 gives the title 申请贷款.
			loanTypeName = type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "贷款";
		}
		setTitle("申请" + loanTypeName);
		newcode = intent.getStringExtra("newcode");
		et_customername = (EditText) findViewById(R.id.et_customername);
		et_customerphone = (EditText) findViewById(R.id.et_customerphone);
		et_loanmoney = (EditText) findViewById(R.id.et_loanmoney);
		et_projname = (EditText) findViewById(R.id.et_projname);
		et_buildarea = (EditText) findViewById(R.id.et_buildarea);
		fill(et_customername, intent.getStringExtra("customername"));
		fill(et_customerphone, intent.getStringExtra("customerphone"));
		fill(et_loanmoney, intent.getStringExtra("loanmoney"));
		fill(et_projname, intent.getStringExtra("projname"));
		fill(et_buildarea, intent.getStringExtra("buildarea"));
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Null or empty values leave the field as the layout set it.
	 */
	private static void fill(EditText et, String value) {
		if (!StringUtils.isNullOrEmpty(value)) {
			et.setText(value);
		}
	}

	private void submit() {
		// The checks run in order and stop at the first failure, so only one toast shows at a
		// time.
		if (StringUtils.isNullOrEmpty(et_customername.getText().toString().trim())) {
			Utils.toast(mContext, "请输入客户姓名");
		} else if (!et_customerphone.getText().toString().trim().matches("1\\d{10}")) {
			Utils.toast(mContext, "请输入正确的手机号");
		} else if (StringUtils.isNullOrEmpty(et_loanmoney.getText().toString().trim())) {
			Utils.toast(mContext, "请输入贷款金额");
		} else {
			// Project name and building area are not checked and may be sent empty.
			new ApplyTask().execute();
		}
	}

	class ApplyTask extends AsyncTask<Void, Void, LoanHomeEntity> {
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}

		@Override
		protected LoanHomeEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "LoanApply");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("type", String.valueOf(type));
			// The server's names differ from the extras: name, phone and loantotal carry the
			// customer name, customer phone and loan money.
			map.put("name", et_customername.getText().toString().trim());
			map.put("phone", et_customerphone.getText().toString().trim());
			map.put("loantotal", et_loanmoney.getText().toString().trim());
			map.put("projname", et_projname.getText().toString().trim());
			map.put("newcode", newcode == null ? "" : newcode);
			map.put("buildarea", et_buildarea.getText().toString().trim());
			// tradenumber is sent only when the screen was opened with one.
			if (getIntent().getStringExtra("tradenumber") != null) {
				map.put("tradenumber", getIntent().getStringExtra("tradenumber"));
			}
			try {
				return AgentApi.getBeanByPullXml(map, LoanHomeEntity.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoanHomeEntity result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			} else if ("1".equals(result.code) || "5".equals(result.code) || "6".equals(result.code)) {
				Intent intent = new Intent(mContext, LoanUpdateSuccessActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				startActivity(intent);
				finish();
			} else {
				// Any other code keeps the form open with its input, so the agent can correct it
				// and submit again.
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "提交失败" : result.message);
			}
		}
	}
}
