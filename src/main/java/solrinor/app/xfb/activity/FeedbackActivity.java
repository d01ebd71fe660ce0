/*
 * Lets the user type feedback and an optional email or phone, then sends it with the stored user's
 * details and device facts and reports the server's answer. Tapping the right header icon calls
 * dealFeed, which checks the text, builds a parameter map and starts FeedbackAsy. FeedbackAsy
 * shows a progress dialog, runs the request off the main thread, and then turns the result code
 * into a toast, closing the screen on some codes. The header left icon closes without sending. Two
 * other controls open the phone dialer.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

public class FeedbackActivity extends BaseActivity {
	private ImageView iv_header_left, iv_header_right, iv_phone;
	private EditText et_feedback, et_emailorphone;
	private TextView tv_telephone;
	/**
	 * Both are overwritten from the input fields on every submit attempt by dealFeed.
	 */
	private String content, emailorphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-意见反馈页");
		setView(R.layout.xfb_feedback);
		setTitle("意见反馈");
		initViews();
		registerListener();
	}

	private void registerListener() {
		et_emailorphone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, even one that clears the field, so the size is set back
				// to 17 scaled pixels each time.
				et_emailorphone.setTextSize(17);
			}
		});
	}

	private void initViews() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_emailorphone = (EditText) findViewById(R.id.et_emailorphone);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);

		iv_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-意见反馈页", "点击", "保存");
				dealFeed();
			}
		});
		tv_telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-意见反馈页", "点击", "客服电话");
				Intent it = new Intent();
				// the number follows a five-character label in the text
				String phongNum1 = tv_telephone.getText().toString().substring(5);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phongNum1));
				startActivity(intent);
			}
		});
		iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// This icon always dials this fixed number, whatever the telephone text shows.
				String phongNum1 = "4001234567";
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phongNum1));
				startActivity(intent);
			}
		});
	}

	/**
	 * 提交反馈
	 */
	private void dealFeed() {
		content = et_feedback.getText().toString();
		emailorphone = et_emailorphone.getText().toString();
		// Checks run in order: empty text is refused first, then text over 1000 characters (1000
		// passes, 1001 is refused); only then is the map built.
		if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(mContext, "请输入反馈内容！");
		} else if (content.length() > 1000) {
			Utils.toast(mContext, "內容不能多于500字！");
		}
		// 未验证邮箱的正确性
		else {
			HashMap<String, String> map = new HashMap<String, String>();
			UserInfo u = mApp.getUserInfo_Xfb();
			// Without stored user info the method returns with no toast and no request.
			if (u != null) {
				map.put("page", "1040");
				map.put("city", u.city);
				map.put("username", u.username);
				map.put("email", u.email);
				map.put("tel", u.telephone);
				if (!StringUtils.isNullOrEmpty(emailorphone)) {
					map.put(emailorphone.contains("@") ? "email" : "tel", emailorphone);
				}
				map.put("comment", content);
				// A contact typed in the field replaces the stored user's email or phone,
				// chosen by whether it contains '@'.
				map.put("backurl", "");
				map.put("mobilemodel", Build.MODEL);
				map.put("mobilesystem", Build.VERSION.RELEASE);
				try {
					map.put(
							"mobileversion",
							mApp.getPackageManager().getPackageInfo(
									mApp.getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					// If the package lookup fails, the fixed version name is sent instead.
					map.put("mobileversion", "1.0.0");
					e.printStackTrace();
				}
				map.put("mobileproduct", "android_xfb");
				map.put("mobilenetwork", Utils.getApnType(mContext));
				map.put("messagename", "feeback");
				new FeedbackAsy().execute(map);
			} else
				return;
		}

	}

	/**
	 * Inner, not static, so it can use the activity's mContext and call finish when the result
	 * arrives.
	 */
	class FeedbackAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult> {
		/**
		 * Set in onPreExecute and dismissed in onPostExecute, so the dialog is gone before any
		 * toast appears.
		 */
		Dialog dialog = null;

		@Override
		protected void onPostExecute(QueryResult result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result, from a null map or any exception in doInBackground, gets the timeout
			// toast and keeps the screen open. Codes 100, 002 and 003 close the screen; 000 stays
			// open for a retry; any other code shows nothing.
			if (result != null && result.result != null) {
				if (("100").equals(result.result)) {
					Utils.toast(mContext, "提交成功,安居网非常感谢您的反馈!");
					finish();
				} else if (("000").equals(result.result)) {
					Utils.toast(mContext, "提交失败,请您重试!");
				} else if (("002").equals(result.result)) {
					Utils.toast(mContext, "相同内容不能重复提交!");
					finish();
				} else if (("003").equals(result.result)) {
					Utils.toast(mContext, "您提交得太频繁啦,请坐下来喝杯茶休息会!");
					finish();
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
		}

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			QueryResult result = null;
			if (params[0] == null) {
				return null;
			}
			try {
				// Any exception from the request or parse is printed and returned as null.
				result = HttpApi.getBeanByPullXml(params[0], QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}
	}

}
