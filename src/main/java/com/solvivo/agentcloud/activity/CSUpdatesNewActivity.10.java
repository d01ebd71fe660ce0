package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSUpdatesNewActivity extends BaseActivity {

	private String delePicids;
	private String deleWtsPicids;
	private String forcesaveprice;
	private boolean enterWeiTuoAdd;
	private Dialog mProcessDialog;
	AlertDialog dialog;
	String houseid;
	private String isrefreshsfb, erweimaStr;
	private List<String> erweimaCityList;
	public String shipinId;
	private String newcode, projname, district, comarea, address, house_price,
			house_area, property_fee, purpose;
	private int room, hall, toilet, kitchen, louceng_num, louceng_total_num;
	private StringBuilder snBuilder, hxBuilder, btBuilder, wtBuilder;
	static int flag;

	private EditText et_house_time, innerCode_ed, houseCode_ed;
	private TextView owner_mentality_text_tv, house_entering_describe_tv,
			house_entering_title_tv, jianzhu_type_text_tv,
			community_matching_text_tv, introduce_service_text_tv,
			peitao_sheshi_tv, tax_analysis_text_tv;
	private TextView tv_price_unit, tv_house_style, tv_house_facilities, tv_house_property,
			tv_house_type, tv_house_direction, tv_house_fitment, tv_house_target,
			tv_shop_name, tv_house_level;

	private int type = 1;
	private int length = 3;
	private int message;

	private String isdivisi;
	private String houseLabelStr;

	private UserInfo userinfo;

	/**
	 * Saves the edited sale listing, then reacts to the server result code. Reads the activity's
	 * fields at run time, so they must be filled before execute().
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {

		/**
		 * Set only in onCancelled(). It makes doInBackground skip the request and onPostExecute
		 * skip all handling.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
				}
			}

			// Dismissing the progress dialog cancels this task, so closing the dialog also drops
			// the pending save. If the activity is finishing and no dialog was ever created,
			// mProcessDialog is null here.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							UpdateTask.this.cancel(true);
						}
					});

		}

		@Override
		protected QueryResult doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			QueryResult result = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// Values 3 and 4 go to the wireless message and are sent shifted down by two, e.g.
				// flag 3 is sent as "1" and flag 4 as "2". Other values are sent unchanged.
				if (CSUpdatesNewActivity.flag == 3
						|| CSUpdatesNewActivity.flag == 4) {
					pairs.put("messagename", "housemodify_Wireless");
					pairs.put("flag", flag - 2 + "");
				} else {
					pairs.put("messagename", "housemodify");
					pairs.put("flag", flag + "");
				}
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("houseid", houseid);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("newcode", newcode);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("projname", projname);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("room", room + "");
				pairs.put("hall", hall + "");
				pairs.put("toilet", toilet + "");
				pairs.put("input_KITCHEN", kitchen + "");
				pairs.put("HouseTags", houseLabelStr);
				// For type 2 the current floor is left out and only the total floor count is sent.
				if (type != 2) {
					pairs.put("floor", louceng_num + "");
					pairs.put("allfloor", louceng_total_num + "");
				} else {// 别墅只需要传总楼层
					pairs.put("allfloor", louceng_total_num + "");
				}
				pairs.put("createtime", getEditText(et_house_time));
				// Type 2 reads building type and facilities from its own views. Other types read
				// them from the shared style and facilities views.
				if (type == 2) {// 别墅
					pairs.put("baseservice", gettext(peitao_sheshi_tv));
					pairs.put("buildingtype", gettext(jianzhu_type_text_tv));
				} else {
					pairs.put("buildingtype", gettext(tv_house_style));
					pairs.put("baseservice", gettext(tv_house_facilities));
				}
				pairs.put("propfee", property_fee);
				pairs.put("propertygrade", gettext(tv_house_level));
				pairs.put("rdpricetype", gettext(tv_price_unit));
				pairs.put("title", gettext(house_entering_title_tv));
				pairs.put("content", gettextWithoutTrim(house_entering_describe_tv));
				pairs.put("ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				pairs.put("communityMatching", gettextWithoutTrim(community_matching_text_tv));
				pairs.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				pairs.put("taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				pairs.put("payinfo", gettext(tv_house_property));
				pairs.put("propertysubtype", gettext(tv_house_type));
				pairs.put("forward", gettext(tv_house_direction));
				pairs.put("fitment", gettext(tv_house_fitment));
				pairs.put("isdivisi", isdivisi);
				pairs.put("aimoperastion", gettext(tv_house_target));
				pairs.put("subtype", gettext(tv_shop_name));

				// When a video is attached, only mediaid has a real value; the other video fields
				// are sent as a single space.
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					// 视频id
					pairs.put("videoimgurl", " ");
					pairs.put("videourl", " ");
					pairs.put("videoid", " ");
					pairs.put("mediaid", shipinId);
					pairs.put("storagetype", "2");
				}

				// For purpose "2" or "3" the same photo builders are sent under image6/image7
				// instead of image1/image3.
				if ("3".equals(purpose) || "2".equals(purpose)) {
					pairs.put("image6", snBuilder.toString());
					pairs.put("image7", hxBuilder.toString());
				} else {
					pairs.put("image1", snBuilder.toString());
					pairs.put("image3", hxBuilder.toString());
				}
				pairs.put("PhotoUrl", btBuilder.toString());
				pairs.put("delephotoids", delePicids);
				if (type == 1 || type == 2) {
					pairs.put("innerid", getEditText(innerCode_ed));
					pairs.put("infocode", getEditText(houseCode_ed));
				}
				// The QR image is sent only when the user's city is in erweimaCityList. That list
				// must be non-null before the task runs.
				if (erweimaCityList.contains(mApp.getUserInfo().city)) {
					pairs.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 || type == 2) {
					// When enterWeiTuoAdd is false, an empty string is sent instead of the
					// wtBuilder contents.
					if (!enterWeiTuoAdd) {
						pairs.put("additionphotoadd", "");
					} else {
						pairs.put("additionphotoadd", wtBuilder.toString());
					}
					pairs.put("additionphotodel", deleWtsPicids);
				}
				// The force-save flag is sent only for flag 1 and types 1 to 3, and only when the
				// first execute argument is "1". That is the case for the re-run started from the
				// -206 dialog.
				if (1 == flag && (1 == type || 2 == type || 3 == type)
						&& params != null && 1 <= params.length
						&& "1".equals(params[0])) {
					pairs.put("forcesaveprice", "1");
				}
				pairs.put("isrefreshsfb", isrefreshsfb);
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,	QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}


		@Override
		protected void onPostExecute(final QueryResult result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the cancel check, so it closes even when the
			// result is ignored.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// On success the caller gets result code 3001 and the local counters are updated.
				// If there is an extra message, this waits until the user confirms it.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);

					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(result.additionalmessage)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													setResult(3001);
													if (flag == 1) {
														// housecurrent must hold an integer string, or
														// valueOf throws; e.g. "4" becomes "5".
														userinfo.housecurrent = Integer
																.valueOf(userinfo.housecurrent) + 1 + "";
													} else if (flag == 3) {
														// This appends the character "1" to the string
														// rather than adding to a number, e.g. "4" becomes
														// "41".
														userinfo.housecurrent_wireless = userinfo.housecurrent_wireless
																+ "1";
													}
													finish();
												}
											}).create();

							dialog.show();
						}
					} else {
						setResult(3001);
						if (flag == 1) {
							userinfo.housecurrent = Integer
									.valueOf(userinfo.housecurrent) + 1 + "";
						} else if (flag == 3) {
							userinfo.housecurrent_wireless = userinfo.housecurrent_wireless
									+ "1";
						}
						finish();
					}

				} else if ("-205".equals(result.result)) {

					// For -205 a message is shown only for flags 1 or 2 with types 1 or 2. In any
					// other case nothing at all is shown.
					if ((1 == flag || 2 == flag)
							&& (1 == type || 2 == type)) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
						dialog.show();
					}

				} else if ("-206".equals(result.result)) {

					// For -206, confirming submits the same data again with forcesaveprice set.
					// Cancelling only closes the dialog. Types outside 1 to 3 get a toast instead.
					if (1 == type || 2 == type || 3 == type) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Analytics are tracked only when flag is 1. The
												// event label depends on the listing type.
												if (1 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													}
												}
												dialog.dismiss();
												// Any progress dialog still showing is dismissed
												// before the new task creates its own.
												if (mProcessDialog != null
														&& mProcessDialog
																.isShowing()) {
													mProcessDialog.dismiss();
												}
												forcesaveprice = "1";
												// 强制保存，重新提交
												new UpdateTask()
														.execute(forcesaveprice);
											}
										})
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (1 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													}
												}
												dialog.dismiss();

											}
										}).create();
						dialog.show();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else if ("-207".equals(result.result)) {

					// For -207 confirming only closes the dialog; nothing is resubmitted.
					if (1 == type || 2 == type || 3 == type) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Unlike -206, this branch tracks the event only
												// when flag is 2.
												if (2 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													}
												}
												dialog.dismiss();

											}
										}).create();
						dialog.show();
					} else {
						Utils.toast(mContext, result.message);
					}

				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
			}
		}

		/**
		 * Sets isCancel so that a late onPostExecute, or a body that has not started yet, does
		 * nothing.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}
}
