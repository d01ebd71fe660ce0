/*
 * Edits an agent's years of experience and self-introduction and submits them. onCreate fills the
 * two fields from the launching intent's "experience" and "introduction" extras. The right header
 * button validates the input, copies it into getExperience and getEvaluation, and starts
 * ModifyUserInfoTask. That task turns the experience into a start year, sends an XfbModifyUserInfo
 * request with the logged-in user's credentials, and closes the page when the reply's result is
 * "1". A text watcher keeps a trimmed-length counter for the introduction.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.XFBShop;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 基本信息编辑页面
 */
public class XFBMyShopInfosActivity extends BaseActivity {
	private EditText et_experience, et_evaluation;
	private TextView tv_evaluation_num;
	private View vv_line;
	Dialog dialog = null;
	String getExperience, getEvaluation;
	private String experience,evaluation;
	private int key = 0;
	ModifyUserInfoTask modifyUserInfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_my_shop_infos);
		setTitle("基本信息");
		setRight1("提交");
		initview();
		// The watcher is registered before the extras are written into the fields, so the setText
		// calls below already fire it and the counter starts at the prefilled length.
		registerListener();
		experience = getIntent().getStringExtra("experience");
		UtilsLog.i("zhm", "experience==="+experience);
		evaluation = getIntent().getStringExtra("introduction");
		if (!StringUtils.isNullOrEmpty(experience)) {
			et_experience.setText(experience);
		}else{
			et_experience.setText("");
		}
		if (!StringUtils.isNullOrEmpty(evaluation)) {
			et_evaluation.setText(evaluation);
		}else{
			et_evaluation.setText("");
		}
		key = 0;
		vv_line.setVisibility(View.GONE);
	}
	
	

	@Override
	protected void handleHeaderEventRight1(View source) {
		super.handleHeaderEventRight1(source);
		// Checks run in order and stop at the first failure: empty experience, then empty
		// introduction, then an experience of exactly "0". Only the literal string "0" is
		// rejected, so a value such as "00" passes.
		if (StringUtils.isNullOrEmpty(et_experience.getText().toString())) {
			Utils.toast(mContext, "从业经验不能为空");
		} else if (StringUtils.isNullOrEmpty(et_evaluation.getText().toString())) {
			Utils.toast(mContext, "自我评价不能为空");
		}else if (!StringUtils.isNullOrEmpty(et_experience.getText().toString())&&"0".equals(et_experience.getText().toString())) {
			Utils.toast(mContext, "从业经验不能小于0");
		}else {
			// The task reads these fields rather than execute() arguments, so they must be set
			// before getModifyUserInfo runs.
			getExperience = et_experience.getText().toString();
			getEvaluation = et_evaluation.getText().toString();
			getModifyUserInfo();
		}
	}

	private void registerListener() {
		et_evaluation.addTextChangedListener(watcher);
	}

	private void initview() {
		et_experience = (EditText) findViewById(R.id.et_experience);
		// Experience cannot be edited on this page; it only shows the value passed in the intent.
		et_experience.setEnabled(false);
		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		tv_evaluation_num=(TextView)findViewById(R.id.tv_evaluation_num);
		vv_line=(View)findViewById(R.id.vv_line);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		default:
			break;
		}
	}
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Counts characters after trimming, so leading and trailing spaces are not counted,
			// e.g. "  ab " displays 2/50.
			tv_evaluation_num.setText(s.toString().trim().length()
					+ "/50");
		}
	};

	public void getModifyUserInfo() {
		// A still-running earlier submission is cancelled before a new one starts; only the newest
		// task's reference is kept.
		if (modifyUserInfoTask != null
				&& AsyncTask.Status.RUNNING == modifyUserInfoTask.getStatus()) {
			modifyUserInfoTask.cancel(true);
		}
		modifyUserInfoTask = new ModifyUserInfoTask();
		modifyUserInfoTask.execute();
	}

	class ModifyUserInfoTask extends AsyncTask<String, Void, XFBShop> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog field is shared across tasks, so each new task replaces the reference
			// that onPostExecute later dismisses.
			dialog = Utils.showProcessDialog(mContext, "正在提交，请稍等...");
		}

		@Override
		protected XFBShop doInBackground(String... params) {
			XFBShop shop = null;
			try {
	             	Calendar cal = Calendar.getInstance();
					// The current year is read in GMT+8, so the start year follows that zone
					// around the turn of the year.
					cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
					int mYear = cal.get(Calendar.YEAR);
					// BeginJobTime is the current year minus the experience years, e.g. 5 years
					// gives the current year minus 5. Non-numeric input makes parseInt throw, and
					// the catch turns that into a null result.
					int timeYear = mYear - Integer.parseInt(getExperience);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbModifyUserInfo");
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("City", AgentApp.getSelf().getUserInfo().city);
				map.put("AgentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("BeginJobTime", timeYear+"");
				map.put("Introduction", getEvaluation );
				shop = AgentApi.getBeanByPullXml(map, XFBShop.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shop;
		}

		@Override
		protected void onPostExecute(XFBShop result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// A null result covers both a failed request and an exception in doInBackground, and
			// both show the network error toast. A result other than "1" shows the server's
			// message and keeps the page open.
			if (result != null) {
				if ("1".equals(result.result)){
					finish();
				}else{
					Utils.toast(mContext,result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，请检查网络");
			}
		}

	}
}
