/*
 * Shows the signed-in agent's profile from an AgentInfo passed in the Intent, and lets the agent
 * choose a company only when none is set. Tapping the company row opens SetBelongCompanyActivity.
 * A result code of 100 then runs DataAsyncTask to re-fetch the agent detail and show the new
 * company. The error row retries the same fetch. Leaving through the header returns setSuccess to
 * the caller with result code 1000.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.cache.AgentInfoCache;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class PersonalActivity extends BaseActivity {

	private RelativeLayout rl_company;
	private TextView tv_register_time, tv_belong_company, tv_belong_mendian,
			tv_phone, tv_email, tv_techang, tv_hobby, tv_motto;
	private ImageView iv_company;

	private Dialog dialog;

	private LinearLayout ll_err, other_info;
	private AgentInfoCache cache;

	/**
	 * Becomes true once the company screen reports success. It is returned as "isOk" when the page
	 * is left through the header.
	 */
	private boolean setSuccess = false;// 是否设置了所属公司

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.personal);

		setTitle("个人资料");
		initView();
		registerListener();
		setOtherData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-个人资料页");
	}

	private void initView() {
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		other_info = (LinearLayout) findViewById(R.id.other_info);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		tv_register_time = (TextView) findViewById(R.id.tv_register_time);
		tv_belong_company = (TextView) findViewById(R.id.tv_belong_company);
		tv_belong_mendian = (TextView) findViewById(R.id.tv_belong_mendian);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_techang = (TextView) findViewById(R.id.tv_techang);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_motto = (TextView) findViewById(R.id.tv_motto);

		iv_company = (ImageView) findViewById(R.id.iv_company);
	}

	private void registerListener() {
		// Only the error row is registered here; the company row gets its listener in
		// setOtherData, and only when no company is set.
		ll_err.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_err:
			ll_err.setVisibility(View.GONE);
			new DataAsyncTask().execute();
			break;
		case R.id.rl_company:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-个人资料页", "点击",
					"所属公司");
			Intent intent = new Intent(this, SetBelongCompanyActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	private void setOtherData() {

		AgentInfo agentInfo = (AgentInfo) getIntent().getSerializableExtra(
				"agentinfo");
		if (agentInfo != null) {

			if (!StringUtils.isNullOrEmpty(agentInfo.registdate)) {
				// Keeps the first ten characters; substring throws if a non-empty registdate is
				// shorter than that.
				String newdate = agentInfo.registdate.substring(0, 10);
				tv_register_time.setText(newdate);
			} else {
				tv_register_time.setText("暂无");
			}

			// With no company, the arrow is shown and the row opens the company screen; with a
			// company, the row is locked.
			if (StringUtils.isNullOrEmpty(agentInfo.companyname)) {// 公司为空，可设置
				tv_belong_company.setText("未设置");
				iv_company.setVisibility(View.VISIBLE);
				rl_company.setOnClickListener(this);
			} else {// 公司不为空，不可设置
				tv_belong_company.setText(agentInfo.companyname);
				iv_company.setVisibility(View.GONE);
				rl_company.setClickable(false);
			}

			if (!StringUtils.isNullOrEmpty(agentInfo.mendianname)) {
				tv_belong_mendian.setText(agentInfo.mendianname);
			} else {
				tv_belong_mendian.setText("暂无");
			}

			if (StringUtils.isNullOrEmpty(agentInfo.mobile)) {
				tv_phone.setText("暂无");
			} else {
				tv_phone.setText(agentInfo.mobile);
			}

			if (StringUtils.isNullOrEmpty(agentInfo.email)) {
				tv_email.setText("暂无");
			} else {
				tv_email.setText(agentInfo.email);
			}

			if (StringUtils.isNullOrEmpty(agentInfo.jobskill)) {
				tv_techang.setText("暂无");
			} else {
				tv_techang.setText(agentInfo.jobskill);
			}

			if (StringUtils.isNullOrEmpty(agentInfo.interest)) {
				tv_hobby.setText("暂无");
			} else {
				try {
					String s[] = agentInfo.interest.split(" ");
					// Interests with more than five space-separated parts are capped at 21
					// characters, e.g. "a b c d e f" has six parts but only 11 characters, so it
					// shows in full.
					if (s != null && s.length > 5) {
						tv_hobby.setText(agentInfo.interest.substring(0,
								Math.min(21, agentInfo.interest.length())));
					} else {
						tv_hobby.setText(agentInfo.interest);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (StringUtils.isNullOrEmpty(agentInfo.motto)) {
				tv_motto.setText("暂无");
			} else {
				tv_motto.setText(agentInfo.motto);
			}
		} else {
			// Without an AgentInfo, every field shows a placeholder and the company row gets no
			// listener, so a company cannot be set.
			tv_register_time.setText("暂无");
			tv_belong_company.setText("暂无");
			iv_company.setVisibility(View.GONE);

			tv_belong_mendian.setText("暂无");
			tv_phone.setText("暂无");
			tv_email.setText("暂无");
			tv_techang.setText("暂无");
			tv_hobby.setText("暂无");
			tv_motto.setText("暂无");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any child activity finishing with 100 triggers the
		// refresh.
		if (resultCode == 100) {
			new DataAsyncTask().execute();// 刷新数据
			setSuccess = true;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Intent intent = new Intent();
		intent.putExtra("isOk", setSuccess);
		setResult(1000, intent);
		finish();
	}

	private class DataAsyncTask extends AsyncTask<Void, Void, AgentInfo> {

		@Override
		protected void onPreExecute() {

			// Avoids opening a second dialog while one is showing, and opens none while the
			// activity is closing.
			if (!(dialog != null && dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected AgentInfo doInBackground(Void... params) {
			AgentInfo info = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "getagentdetail");
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi.getBeanByPullXml(maps, AgentInfo.class);
				cache.put(mApp.getUserInfo().agentid, info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(AgentInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing())
				dialog.dismiss();
			if (result != null) {
				// On success, the fetched company is shown and the row is locked. On a server
				// error, its message is toasted and the error row is shown so a tap can retry.
				if ("1".equals(result.result)) {
					other_info.setVisibility(View.VISIBLE);
					ll_err.setVisibility(View.GONE);
					tv_belong_company.setText(result.companyname);// 公司
					iv_company.setVisibility(View.GONE);// 去除向右的箭头
					rl_company.setClickable(false);// 取消用户点击
				} else {
					other_info.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
					ll_err.setVisibility(View.VISIBLE);
				}
			} else {
				other_info.setVisibility(View.GONE);
				Utils.toastFailNet(mContext);
				ll_err.setVisibility(View.VISIBLE);
			}
		}
	}

}
