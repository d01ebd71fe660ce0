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

public class CSUpdatesActivity extends BaseActivity{

	private int message;
	private TextView house_entering_title_tv, house_entering_describe_tv,owner_mentality_text_tv, community_matching_text_tv;
	private TextView introduce_service_text_tv,tax_analysis_text_tv;
	private Dialog mProcessDialog;
	AlertDialog dialog;
	private UserInfo userinfo;

	// 提交房源信息到服务器检查
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog, including by the user, cancels this task, so
					// onPostExecute is skipped and nothing is published.
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg bean_ResultMsg = null;
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				// Only the title is trimmed. The description and the four text sections are sent
				// exactly as typed.
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				// Any exception here leaves the result null, which onPostExecute reports as a
				// network failure.
				bean_ResultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean_ResultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg bean_ResultMsg) {
			super.onPostExecute(bean_ResultMsg);
			if (bean_ResultMsg != null) {
				if ((null != mProcessDialog) && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(bean_ResultMsg.result)) {
					// Only "1" publishes straight away. "-202" and "-209" show the server's
					// message, and any other result code does nothing visible.
					if ("1".equals(bean_ResultMsg.result)) {

						publishAfterFilter();

					}
					//服务器校验
					else if ("-202".equals(bean_ResultMsg.result)) {
						// With an empty message no prompt appears, so the user gets no feedback
						// for this code.
						if (!StringUtils.isNullOrEmpty(bean_ResultMsg.message)) {
							String message = bean_ResultMsg.message;
							// The field holds at most one prompt, so an older one still on screen
							// is closed before it is replaced.
							if ((null != dialog) && dialog.isShowing()) {
								dialog.dismiss();
							}
							// Showing a dialog on a finishing activity would fail, so the prompt
							// is skipped then.
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											// This parameter hides the field of the same name and
											// refers to the clicked dialog.
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					}
					
					else if ("-209".equals(bean_ResultMsg.result)) {
						if (!StringUtils.isNullOrEmpty(bean_ResultMsg.message)) {
							String message = bean_ResultMsg.message;
							if ((null != dialog) && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								// Here the negative button has the confirm label and continues
								// publishing, while the positive button has the cancel label and
								// only closes.
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												publishAfterFilter();
											}
										}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.create();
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
