/*
 * Cancels the user's identity. The button opens a confirmation dialog, and confirming runs
 * CancleAsy. CancleAsy shows a progress dialog and sends the user id to the server on a background
 * thread, then checks the result on the UI thread. On success it deletes five chat types from the
 * local chat database and closes the screen; otherwise it shows the server's message or a network
 * failure toast.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 注销身份
 */
public class CancleConsultantActivity extends BaseActivity {

	private Button btn_cancle;
	private ChatDbManager cdm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cancle_consultant);
		setTitle("注销");
		initview();
		registerListener();
		// Used only in onPostExecute, after the user has confirmed.
		cdm = new ChatDbManager(mContext);
	}

	private void initview() {
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
	}

	private void registerListener() {
		btn_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancle:
			showDialog();
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext).setMessage("确定注销?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
											int which) {
								dialog.dismiss();
								// A new task is created each time because an AsyncTask instance
								// can execute only once.
								new CancleAsy().execute();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	class CancleAsy extends AsyncTask<String, Void, Result> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			// Kept in the field so onPostExecute can dismiss it whatever the outcome.
			dialog = Utils.showProcessDialog_XFB(mContext, "正在注销...");
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("userid", mApp.getUserInfo_Xfb().userid);
			// Any exception leaves result null, which onPostExecute reports as a network failure.
			Result result = null;
			try {
				result = HttpApi.getBeanByPullXml("242.aspx", map,
						Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			dialog.dismiss();
			if (result != null) {
				// "13400" is the only code treated as success; any other non-null result shows the
				// server's message instead.
				if (result.result.equals("13400")) {
					Utils.showToast(mContext, "身份注销成功！");
					// Removes the locally stored chats of each listed type before the screen
					// closes.
					cdm.deleteUserChatType("chat");
					cdm.deleteUserChatType("chat_trust");
					cdm.deleteUserChatType("chat_radar");
					cdm.deleteUserChatType("chat_recommend");
					cdm.deleteUserChatType("chat_secretary");
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接失败！");
			}
			super.onPostExecute(result);
		}

	}

}
