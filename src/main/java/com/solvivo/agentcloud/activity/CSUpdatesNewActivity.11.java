package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import java.util.HashMap;
import java.util.Map;

public class CSUpdatesNewActivity extends BaseActivity {

	private Dialog mProcessDialog;
	AlertDialog dialog;
	private int message;

	private TextView house_entering_title_tv, house_entering_describe_tv;
	private TextView owner_mentality_text_tv, community_matching_text_tv, introduce_service_text_tv, tax_analysis_text_tv;

	private UserInfo userinfo;

	/**
	 * Checks the entered board texts on the server before publishing.
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CSUpdatesNewActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(
						mContext, "正在提交信息...");
			}
			// The listener is attached even when no dialog was shown, so mProcessDialog must
			// already hold a dialog from an earlier run if the activity is finishing. Dismissing
			// the dialog cancels the task, so onPostExecute is skipped.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							CheckHouseInputAsyncTask.this.cancel(true);
						}
					});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg resultMsg = null;
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				// Only the title is trimmed; the description and the four section texts are sent
				// exactly as typed.
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map,
						ResultMsg.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				// The progress dialog is dismissed only when a result arrived; on the null path it
				// stays open.
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(result.result)) {
					// A result of "1" means the texts passed the check and publishing goes ahead.
					if ("1".equals(result.result)) {
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							// Any earlier alert is closed first, so at most one is kept in the
							// dialog field.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (CSUpdatesNewActivity.this.isFinishing() == false) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					} else if ("-209".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (CSUpdatesNewActivity.this.isFinishing() == false) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												publishAfterFilter();
											}
										})
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					}
				}

			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

}
