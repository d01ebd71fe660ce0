/*
 * Collects feedback text and a phone number or email, checks them, and submits them with device
 * and network details. Tapping the header's "提交" button calls dealFeed. dealFeed validates the
 * input in a fixed order, builds the request map and starts LoginTask. The task posts it in the
 * background, turns the server's result code into a toast, and closes the screen for any non-null
 * response.
 */
package com.solvivo.agent.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.FeedBackResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

/**
 * 
 * 用户反馈界面
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_feedback, et_emailorphone;
	private LinearLayout ll_header_left, ll_header_right;
	private TextView tv_title, tv_header_left, tv_header_right;
	private String content, emailorphone;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.feedback);
		setTitle("用户反馈");
		setRight1("提交");
		initViews();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		dealFeed();
	}

	private void initViews() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_emailorphone = (EditText) findViewById(R.id.et_emailorphone);
	}

	// 校验并提交反馈
	private void dealFeed() {
		content = et_feedback.getText().toString();
		emailorphone = et_emailorphone.getText().toString();
		// The order of checks decides which message appears. A contact is checked for format only
		// if it is non-empty. For example, content "abc" with an empty contact skips the first two
		// checks and gets "请输入您的联系方式" before any length check.
		if (!StringUtils.isNullOrEmpty(emailorphone)
				&& !StringUtils.validatePhoneNumber(emailorphone)
				&& !StringUtils.validateEmail(emailorphone)) {
			Utils.toast(FeedbackActivity.this, "您输入的联系方式格式有误！");
			return;
		} else if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(FeedbackActivity.this, "请输入反馈内容！");
			return;
		} else if (StringUtils.isNullOrEmpty(emailorphone)) {
			Utils.toast(FeedbackActivity.this, "请输入您的联系方式");
			return;
		} else if (content.length() > 1000) {
			Utils.toast(FeedbackActivity.this, "內容不能多于500字！");
			return;
		} else if (content.length() < 10) {
			Utils.toast(FeedbackActivity.this, "请至少输入10个字！");
			return;
		}
		HashMap<String, String> feedback = new HashMap<String, String>();
		feedback.put("username", "");
		feedback.put("messagename", "feeback");
		feedback.put("comment", content);

		if (emailorphone.indexOf("com") > -1)
			feedback.put("email", emailorphone);
		else {
			feedback.put("tel", emailorphone);
		}
		// Network mode and app version come from Apn; OS release and model come from
		// android.os.Build.
		feedback.put("mobilenetwork", Apn.conn_mode);
		feedback.put("mobileproduct", "android");
		feedback.put("mobileversion", Apn.version);
		feedback.put("mobilesystem", android.os.Build.VERSION.RELEASE);
		feedback.put("mobilemodel", android.os.Build.MODEL);
		feedback.put("city", mApp.getUserInfo().city);
		feedback.put("address", "");
		LoginTask task = new LoginTask();
		task.execute(feedback);
	}

	private class LoginTask extends
			AsyncTask<HashMap<String, String>, Void, FeedBackResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The keyboard is hidden and a toast is shown instead of a dialog, so the user cannot
			// cancel the submission.
			Utils.hideSoftKeyBoard(FeedbackActivity.this);
			Utils.toast(mContext, "提交反馈中，请稍侯…");
		}

		@Override
		protected FeedBackResult doInBackground(HashMap<String, String>... params) {
			FeedBackResult result = null;
			try {
				// Any exception returns null, which shows "发送失败，请重试" and keeps the screen open for
				// another try.
				result = AgentApi.getBeanByPullXml(params[0], FeedBackResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(FeedBackResult result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toast(mContext, "发送失败，请重试");
			} else {
				if (result != null) {
					// "100" is success, while "000" to "003" give specific failure toasts; any
					// other code shows nothing.
					if ("100".equals(result.result)) {
						Utils.toast(mContext, "提交成功，谢谢");
					} else if ("000".equals(result.result)) {
						Utils.toast(mContext, "提交失败");
					} else if ("001".equals(result.result)) {
						Utils.toast(mContext, "参数不全");
					} else if ("002".equals(result.result)) {
						Utils.toast(mContext, "相同内容");
					} else if ("003".equals(result.result)) {
						Utils.toast(mContext, "发布频繁");
					}
				}
				// The screen closes for every non-null response, including the failure codes.
				finish();
			}
		}
	}
}
