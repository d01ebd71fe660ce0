/*
 * Builds a one-screen form in code from four intent extras and checks that a price was typed. It
 * then runs ClaimTask, whose background step sends the request map and parses the JSON answer with
 * Gson into AddDeptEntity. onPostExecute closes the progress dialog and turns that entity into a
 * toast and, on success, a result for the caller. EditHouseActivity changes only the title,
 * through getPageTitle.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.agentcloud.entity.json.AddDeptEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 认领房源：claims one house group ("groupId", "saleOrLease", "projcode", "buildarea") at the price
 * the agent enters, with the same jjy_ClaimHouse request that ClaimHouseListActivity sends for a
 * batch (here isBatchDeal "false"). Code "1" answers RESULT_OK, on which the list reloads.
 */
public class ClaimHouseActivity extends BaseActivity {
	/**
	 * Set once in onCreate and read again on the background thread by ClaimTask; a missing extra
	 * stays null and goes into the request map as null.
	 */
	private String groupId, saleOrLease, projcode, buildarea;
	private EditText et_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("groupId");
		saleOrLease = getIntent().getStringExtra("saleOrLease");
		projcode = getIntent().getStringExtra("projcode");
		buildarea = getIntent().getStringExtra("buildarea");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText(getPageTitle());
		TextView tv_area = new TextView(this);
		tv_area.setText("建筑面积：" + (StringUtils.isNullOrEmpty(buildarea) ? "" : buildarea + "㎡"));
		et_price = new EditText(this);
		// saleOrLease "1" picks the monthly-rent hint; any other value, null included, picks the
		// sale price in 万元.
		et_price.setHint("1".equals(saleOrLease) ? "租金（元/月）" : "售价（万元）");
		// Digits with a decimal point are accepted, e.g. "12.5", but no sign.
		et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		Button btn_submit = new Button(this);
		btn_submit.setText("提交");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = et_price.getText().toString().trim();
				// Blank or all-space input stops here with a toast, so no request is sent without
				// a price.
				if (StringUtils.isNullOrEmpty(price)) {
					Utils.toast(mContext, "请输入价格");
					return;
				}
				new ClaimTask().execute(price);
			}
		});
		root.addView(tv_title);
		root.addView(tv_area);
		root.addView(et_price);
		root.addView(btn_submit);
		setContentView(root);
	}

	/** The heading of the form. */
	protected String getPageTitle() {
		return "认领房源";
	}

	class ClaimTask extends AsyncTask<String, Void, AddDeptEntity> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			// The dialog is made only while the activity is alive, so mProcessDialog can stay
			// null, which onPostExecute checks before dismissing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected AddDeptEntity doInBackground(String... params) {
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "jjy_ClaimHouse");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("bUserId", mApp.getUserInfo().customerid);
				pairs.put("price", params[0]);
				pairs.put("saleOrLease", saleOrLease);
				pairs.put("groupIdStrs", groupId);
				pairs.put("projcode", projcode);
				pairs.put("buildarea", buildarea);
				pairs.put("isBatchDeal", "false");
				String json = AgentApi.getString(pairs);
				// A null or empty answer falls through to return null, the same as an exception,
				// and both end in the network-failure toast.
				if (!StringUtils.isNullOrEmpty(json)) {
					return new Gson().fromJson(json, AddDeptEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AddDeptEntity result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result == null) {
				Utils.toastFailNet(mContext);
			} else {
				// The server message shows for any parsed answer; only code "1" closes the screen
				// with RESULT_OK, other codes leave the form open for another try.
				Utils.toast(mContext, result.message);
				if ("1".equals(result.code)) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
}
