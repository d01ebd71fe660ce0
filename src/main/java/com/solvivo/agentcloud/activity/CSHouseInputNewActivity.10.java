package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.HashMap;
import java.util.Map;

public class CSHouseInputNewActivity extends BaseActivity  {
	private Dialog mProcessDialog;
	private UserInfo userinfo;
	String flag;
	private TextView community_matching_text_tv,owner_mentality_text_tv,tax_analysis_text_tv,introduce_service_text_tv;

	private TextView house_entering_describe_tv, house_entering_title_tv;
	private AlertDialog dialog;
	public String shipinId;
	AlertDialog publishErrorDialog;// 发布错误

	private int type;
	private String purpose;
	private boolean isWireless;
	HousePubish info;
	private String forcesaveprice;//强制录入标识
	/**
	 * Submits the house entry and handles the server reply. onPostExecute ignores the reply once
	 * the task is cancelled, which happens when the progress dialog is dismissed.
	 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {
		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						if ("1".equals(result.flag)) {// 表示发布成功
							// A forced resubmission (forcesaveprice "1", set from the -206 dialog)
							// ends here with a toast and a form reset. It skips the listing
							// counter and the share screen.
							if (!StringUtils.isNullOrEmpty(forcesaveprice) && "1".equals(forcesaveprice)) {
								Utils.toast(mContext, "操作成功");
								initSpreadTag();
								setMessageEmpty();
								return;
							}
							
							// housecurrent must hold a decimal integer, since Integer.valueOf
							// throws on anything else. For example, "4" becomes "5".
							if (!StringUtils.isNullOrEmpty(userinfo.housecurrent))
								userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
							
							if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
								if (!isFinishing() ) {
									// With an additional message, navigation to the share screen
									// waits until the user confirms. Both branches pass the same
									// extras, so keep them in step.
									dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.additionalmessage).setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											
											Intent intent = new Intent(CSHouseInputNewActivity.this,ShareSucessActivity.class);
											intent.putExtra("houseid", info.houseid);
											intent.putExtra("htype", "cs");
											intent.putExtra("purpose", purpose);
											intent.putExtra("flag", info.ispubsfb);
											intent.putExtra("isWireless", isWireless);
											startActivity(intent);
											finish();
										}
									}).create();
									dialog.show();
								}
							}else {
								Intent intent = new Intent(CSHouseInputNewActivity.this,ShareSucessActivity.class);
								intent.putExtra("houseid", info.houseid);
								intent.putExtra("htype", "cs");
								intent.putExtra("purpose", purpose);
								intent.putExtra("flag", info.ispubsfb);
								intent.putExtra("isWireless", isWireless);
								startActivity(intent);
								finish();
							}
						}else {
							Utils.toast(mContext, result.additionalmessage);
						}
						// Reached after a normal publish or when flag is not "1". On a normal
						// publish finish() has already been requested, so this only clears the
						// form state.
						initSpreadTag();
						setMessageEmpty();
					} else if ("-205".equals(result.result)) {
						// -205 is shown only for types 1 and 2 outside wireless publishing. In
						// every other case nothing is shown to the user.
						if (!isWireless && (1 == type || 2 == type)) {//无线发布不提示
							if(!isFinishing()) {
								AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
								dialog.show();
							}
						}
						
					} else if ("-206".equals(result.result)) {// 违规房源发布提示信息
						// -206 offers a dialog only for types 1 to 3 outside wireless publishing.
						// Other cases just get a toast.
						if (isWireless || (1 != type && 2 != type && 3 != type)) {	//无线发布或其他类型，只弹出提示
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}else {
							publishErrorDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源发布-确定");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源发布-确定");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源发布-确定");
									}
									dialog.dismiss();
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
									// Confirming resubmits with forcesaveprice "1". The field
									// stays set, so the success branch treats the reply as forced.
									forcesaveprice = "1";
									new GetHousePubish().execute(forcesaveprice);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源发布-取消");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源发布-取消");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源发布-取消");
									}
								}
							}).create();
							publishErrorDialog.show();
						}
					} else if ("-207".equals(result.result)) {// 存待发提示信息
						// -207 is informational only. Confirming logs the event and does not
						// resubmit.
						if (isWireless || (1 != type && 2 != type && 3 != type)) {	
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}else {
							publishErrorDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源存待发-确定");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源存待发-确定");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源存待发-确定");
									}
								}
							}).create();
							publishErrorDialog.show();
						}
					} else {
						Utils.toast(mContext, result.message);
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}
					
				} else {
					Utils.toast(mContext, "网络连接失败");
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			}
		}
	}

	

	/** 提交前校验录入的文本内容 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		/**
		 * The progress dialog is created once and reused across tasks. Each task replaces the
		 * dismiss listener, so dismissing the dialog cancels whichever task registered last.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Cancelling here stops a user who dismissed the dialog from seeing the result
					// handling.
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "CheckHouseInput");
				// The title is trimmed, while the description and the four text sections are sent
				// as typed.
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching",gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction",gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));

				// Any exception leaves resultMsg null, which onPostExecute reports as a network
				// failure.
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// An empty result code, or any code other than 1, -202 or -209, only closes the
				// progress dialog.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("1".equals(result.result)) {// 可以提交的情况
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {// 只提示，不继续提交
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String message = result.message;
							// The previous shared dialog is closed first, so only one prompt is
							// showing at a time.
							if ((dialog != null && dialog.isShowing())) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
								dialog.show();
							}
						}
					} else if ("-209".equals(result.result)) {// 提示后可选择继续提交
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String message = result.message;
							if ((dialog != null && dialog.isShowing())) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										publishAfterFilter();
									}
								}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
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

	/** 调录入接口前用户同步视频信息 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private TextView send;
		private TextView fail;
		private int position;
		private String data;

		/**
		 * data is a comma-separated record. Fields 1, 2, 4, 5 and 6 are read, so it needs at least
		 * seven fields. The split runs outside the try block.
		 */
		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult resultMsg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "A77C398CCB2049C6DE218B7D629295C1");
			map.put("cityname", mApp.getUserInfo().city);
			map.put("categoryid", "158");
			map.put("channelid", "11");
			map.put("name", "房源视频");
			// Field 6 is sent both as sourcefile and as filepathbymp4.
			map.put("sourcefile", data.split(",")[6]);
			map.put("filepath", data.split(",")[4]);
			map.put("slpath", data.split(",")[5]);
			map.put("state", "1");
			map.put("timeLen", data.split(",")[2]);
			map.put("len", data.split(",")[1]);
			map.put("source", "2");
			map.put("description", "");
			map.put("tag", "");
			map.put("filepathbymp4", data.split(",")[6]);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("username", mApp.getUserInfo().username);
			try {
				// Exceptions are swallowed and yield null, which onPostExecute reports as a sync
				// failure.
				resultMsg = AgentApi.getBeanByPullXml(map, CSVedioResult.class);

			} catch (Exception e) {
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success requires code "100" and a vinfoid other than "0". Only then is shipinId
				// stored and the publish started.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					// Runs without a forcesaveprice argument, so this is a normal, unforced
					// publish.
					new GetHousePubish().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", 1).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", 1).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}

	}
}
