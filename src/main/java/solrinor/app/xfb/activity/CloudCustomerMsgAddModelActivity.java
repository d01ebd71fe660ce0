/*
 * Lets the user enter a title and body for a custom SMS template and saves it to the server.
 * Tapping the header's right button checks both fields, then requestData starts a SaveModelAsy
 * task that posts them with the logged-in user's id and name. The task shows a progress dialog
 * kept in the activity's progressdialog field and parses the XML reply into a QueryScoreResult. A
 * "100" result toasts and closes the screen; any other result shows the server message or a
 * fallback, and a null result shows a network toast.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.SmsInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;

/***
 * 云客服为经纪人提供自定义模板的功能
 */
public class CloudCustomerMsgAddModelActivity extends BaseActivity {
	private LinearLayout ll_error = null;
	private ScrollView sv_body = null;
	private EditText et_msg_content, et_msg_model_name;
	private Dialog progressdialog;

	/**
	 * Holds the save task in flight so that a new save can cancel the previous one.
	 */
	private SaveModelAsy dataAsy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_msg_add_model);
		setTitle("添加自定义短信模板");
		setRight1("保存");
		initViews();
		registerListner();
	}

	private void registerListner() {
		ll_error.setOnClickListener(this);
	}

	private void initViews() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		et_msg_content = (EditText) findViewById(R.id.et_msg_content);
		et_msg_content.setHint("编辑模板内容");
		et_msg_model_name = (EditText) findViewById(R.id.et_msg_model_name);

		sv_body.setVisibility(View.VISIBLE);
		// Shows the header's right button set up by setRight1; its clicks reach onClick with the
		// id ll_header_right.
		baseLayout.ll_header_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity is destroyed, for example while a
		// save is pending, so it does not outlive the activity.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		String text = "";
		switch (v.getId()) {
		case R.id.ll_header_right:
			// The title is checked first, so an empty title gets the title prompt even when the
			// content is empty too. Trimming means whitespace-only input counts as empty, and text
			// is then reused for the content.
			text = et_msg_model_name.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(text)) {
				text = et_msg_content.getText().toString().trim();
				if (!StringUtils.isNullOrEmpty(text)) {
					requestData(et_msg_model_name.getText().toString().trim(), text);
				} else
					Utils.toast(mContext, "请录入自定义模板内容！");
			} else {
				Utils.toast(mContext, "请录入自定义模板的标题！");
			}
			break;

		default:
			break;
		}
		// Runs after the switch for every click, so the base activity still sees each click,
		// including the save button's.
		super.onClick(v);
	}

	private void requestData(String title, String content) {
		// A running task is cancelled before a new one starts; its onCancelled dismisses the
		// shared dialog, which the new task's onPreExecute then replaces.
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new SaveModelAsy(title, content);
		dataAsy.execute("401.aspx");
	}

	class SaveModelAsy extends AsyncTask<String, Void, QueryScoreResult<SmsInfo>> {
		private String content, title;
		private boolean isCancel;

		public SaveModelAsy(String title, String content) {
			this.content = content;
			this.title = title;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing())
				progressdialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = Utils.showProcessDialog_XFB(mContext, "数据保存中,请稍候...");
			progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		}

		@Override
		protected QueryScoreResult<SmsInfo> doInBackground(String... params) {
			QueryScoreResult<SmsInfo> result = null;
			// With no path, or with the task already flagged cancelled, it returns null without
			// sending any request.
			if (params == null || params[0] == null || isCancel)
				return result;
			try {
				String url = "";
				String xml = "";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CreatedUserID", mApp.getUserInfo_Xfb().userid);
				map.put("CreatedUserName", mApp.getUserInfo_Xfb().realname);
				map.put("Title", title);
				map.put("Content", content);
				map.put("Type", "2");
				// The request URL is the base constant followed by the path passed to execute,
				// here "401.aspx".
				url = NetConstants.HTTP_URL_XF + params[0];
				NetManager netManager = new NetManager();
				xml = netManager.getContentByString(netManager.createPostRequest(url, map));
				result = XmlParserManager.getQueryScoreResult(xml, "list", SmsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<SmsInfo> result) {
			super.onPostExecute(result);

			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}

			if (result != null) {
				// Only the exact string "100" counts as saved, and the activity then finishes.
				if ("100".equals(result.result)) {
					Utils.toast(mContext, "保存成功！");
					finish();
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "添加失败，请重试" : result.message);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}
	}
}
