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

/**
 * Listing screen for a sale house. It runs a check request, an optional video-info save and then
 * the publish request, all as AsyncTasks that share one progress dialog, mProcessDialog.
 */
public class CSHouseInputActivity extends BaseActivity {
	String flag;
	private String purpose;
	private TextView house_entering_title_tv, house_entering_describe_tv;// 标题
	// 房源文案
	private TextView owner_mentality_text_tv, community_matching_text_tv, introduce_service_text_tv,
			tax_analysis_text_tv;
	private Dialog mProcessDialog;
	public String shipinId;
	private UserInfo userinfo;
	public String currentflag;
	private AlertDialog dialog;
	private boolean isWireless;
	/** 强制保存 */
	private String forcesaveprice;
	private int message;
	private int type;
	HousePubish info;

	/**
	 * 房源添加验证
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			// The listener is set even when this task did not create the dialog. If isFinishing()
			// skipped creation and mProcessDialog is still null, this line throws
			// NullPointerException.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Dismissing the progress dialog, by the user or by code, cancels this task.
					// Later tasks re-register on the same dialog, so a dismiss cancels whichever
					// task set the listener last.
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg result = null;
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// A null result means the request threw or got no reply. In that case the progress
			// dialog is not dismissed here, only the toast is shown.
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// Only "1", "-202" and "-209" are handled. Any other code, or an empty one, closes
				// the progress dialog and shows nothing.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("1".equals(result.result)) {// 验证成功
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							// Any earlier alert is closed first, so only one dialog field is ever
							// live.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg)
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
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// 调用发布接口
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

	/**
	 * 保存视频信息，保存成功后提交房源
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private TextView fail;
		private TextView send;
		private int position;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "addvideoinfo");
			maps.put("channelusername", "newhouse");
			maps.put("vcode", "YOUR_VCODE");
			maps.put("cityname", mApp.getUserInfo().city);
			maps.put("categoryid", "158");
			maps.put("channelid", "11");
			maps.put("name", "房源视频");
			// data is a comma-separated record read by index. Index 6 fills both sourcefile and
			// filepathbymp4, 4 is filepath, 5 is slpath, 2 is timeLen and 1 is len. A record with
			// fewer than seven fields throws ArrayIndexOutOfBoundsException here, outside the try,
			// so the task fails instead of returning null.
			maps.put("sourcefile", data.split(",")[6]);
			maps.put("filepath", data.split(",")[4]);
			maps.put("slpath", data.split(",")[5]);
			maps.put("state", "1");
			maps.put("timeLen", data.split(",")[2]);
			maps.put("len", data.split(",")[1]);
			maps.put("source", "2");
			maps.put("description", "");
			maps.put("tag", "");
			maps.put("filepathbymp4", data.split(",")[6]);
			maps.put("userid", mApp.getUserInfo().userid);
			maps.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(maps, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "100" and also a vinfoid other than "0". Only then is the
				// id kept in shipinId and publishing chained, so a "100" reply with vinfoid "0"
				// counts as a failure.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {// 上传成功
					shipinId = result.vinfoid;
					new GetHousePubish().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Publish request. Its onPostExecute does nothing once the task is cancelled, for example
	 * after the progress dialog was dismissed.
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
						// If currentflag is null this throws NullPointerException. "2" means the
						// house is saved as a draft, so no count update and no share screen
						// follow.
						if (currentflag.equals("2")) {
							Utils.toast(mContext, "暂存待发布成功");
						} else {
							if ("1".equals(result.flag)) {
								// 如果是强制保存的房源，不跳转到分享界面，显示成功提示即可。
								if (!StringUtils.isNullOrEmpty(forcesaveprice) && "1".equals(forcesaveprice)) {
									Utils.toast(mContext, "操作成功");
									setMessageEmpty();
									return;
								}

								// The local quota counter is raised by one for each published
								// house, for example "4" becomes "5". A non-numeric housecurrent
								// throws NumberFormatException.
								int current = (Integer.valueOf(userinfo.housecurrent)) + 1;
								userinfo.housecurrent = current + "";
								// When the server adds a message, the share screen opens only
								// after that message is confirmed. Otherwise it opens at once.
								// Both paths finish this activity.
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext).setTitle("提示")
												.setMessage(result.additionalmessage)
												.setNegativeButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														Intent intentsuc = new Intent(CSHouseInputActivity.this,
																ShareSucessActivity.class);
														// Reads houseid and flag from info, not from result.
														// If info is still null when this runs, it throws
														// NullPointerException.
														intentsuc.putExtra("houseid", info.houseid);
														intentsuc.putExtra("htype", "cs");
														intentsuc.putExtra("purpose", purpose);
														intentsuc.putExtra("flag", info.flag);
														intentsuc.putExtra("isWireless",isWireless);
														startActivity(intentsuc);
														finish();
													}
												}).create();
										dialog.show();
									}
								} else {
									Intent intentsuc = new Intent(CSHouseInputActivity.this,
											ShareSucessActivity.class);
									intentsuc.putExtra("houseid", info.houseid);
									intentsuc.putExtra("htype", "cs");
									intentsuc.putExtra("purpose", purpose);
									intentsuc.putExtra("flag", info.flag);
									intentsuc.putExtra("isWireless",isWireless);
									startActivity(intentsuc);
									finish();
								}
							} else {
								Utils.toast(mContext, "您的库存量已满，房源将保存到待发房源中。");
							}
						}
						// Runs for every result "1" that reaches this line, including drafts and
						// over-quota saves. The forced-save branch returns early and calls it
						// itself.
						setMessageEmpty();
					} else if("-205".equals(result.result)){
						// The "-205" dialog appears only for type 1 or 2 when not wireless. In
						// every other case nothing is shown and the progress dialog is left open.
						if(!isWireless && (1 == type || 2 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					} else if ("-206".equals(result.result)) {
						// Confirming "-206" resubmits with forcesaveprice set to "1". This marks
						// the next success as a forced save.
						if(!isWireless && (1 == type || 2 == type || 3 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Type 1, 2 and 3 pick the analytics label: residence,
											// villa and office, as the label text reads.
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源发布-确定");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源发布-确定");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源发布-确定");
											}
											dialog.dismiss();
											if (mProcessDialog != null && mProcessDialog.isShowing()) {
												mProcessDialog.dismiss();
											}
											forcesaveprice = "1";
											// This posts a new publish task, and it reuses the
											// same shared progress dialog.
											new GetHousePubish().execute(forcesaveprice);
										
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源发布-取消");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源发布-取消");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源发布-取消");
											}
										}
									}).create();
							dialog.show();
						} else{
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else if ("-207".equals(result.result)) {
						// For "-207" the dialog only tracks analytics. The progress dialog is not
						// dismissed on that path.
						if(!isWireless && (1 == type || 2 == type || 3 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源存待发-确定");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源存待发-确定");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源存待发-确定");
											}
										}
									}).create();
							dialog.show();
						}else{
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else{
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

}
