package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.HashMap;
import java.util.Map;

/**
 * 租房发布
 * 
 */
public class CZHouseInputNewActivity extends BaseActivity{
		private int type = 1;
		private String purpose = "0";
		private int room = 1, hall = 0, kitchen = 0, toilet = 0;
		HousePubish info;
		private Dialog mProcessDialog;
		String flag;
		private String projname,  district,
		comarea, address, newcode, leasestyle, house_price, house_area, moldboard,
		isincludfee, isdivisi, istransfer;
		private String property_fee; // 物业费
		private int louceng_num, louceng_total_num; // 所在楼层 总楼层
		private UserInfo userinfo;
		private int housetype;
		public String shipinId;
		private boolean isWireless;//无线签
		private StringBuilder snBuilder, hxBuilder, btBuilder;
		private TextView tv_house_style, tv_house_direction, tv_house_fitment,
				tv_house_write_type, tv_house_level, tv_shop_name,
				tv_shop_state_name, tv_house_target;
		private TextView tv_house_payment, tv_house_room_facilities,
				tv_house_facilities;
		// 租房信息
		private TextView tv_rent_ws2, tv_rent_fs2, tv_rent_xb2;
		private EditText et_transfer_fee;
		private String currentPriceUnit;//租房价格单位
		private TextView mTvHouseCode, mTvCompanyCode, mTv_textedit_title,
				mTv_textedit_describe, tv_house_lable;
				
		private String chkispubsfb;
		private String chkispubwsfb;
		private String chkispubleaseii;
		private String chkispubshop;
		private String chkispuboffice;
		private AlertDialog dialog;
		/**
		 * Builds the "houseinput" request from the form fields and submits it. The keys sent
		 * depend on type: 1 and 2 send room layout fields, 2 sends buildingtype and no floor, 3
		 * and 4 use image6/image7 and flag "2", and 4 adds the shop fields.
		 */
		private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (mProcessDialog == null && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在提交信息.......");
				}
				// This runs even when the dialog was not created because the activity is
				// finishing, in which case mProcessDialog can still be null here.
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the progress dialog, by the user or by onCancelled,
								// cancels this task, so onPostExecute must check isCancelled
								// before acting.
								GetHousePubish.this.cancel(true);
							}
						});
			}

			@Override
			protected HousePubish doInBackground(Void... params) {
				try {
					String s_room = String.valueOf(room);
					String s_hall = String.valueOf(hall);
					String s_kitchen = String.valueOf(kitchen);
					String s_toilet = String.valueOf(toilet);
					String s = gettext(tv_house_payment);
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "houseinput");
					pairs.put("agentid", userinfo.agentid);
					pairs.put("city", userinfo.city);
					pairs.put("businesstype", "cz");
					pairs.put("purpose", purpose);
					pairs.put("projname", projname);
					pairs.put("newcode", newcode);
					pairs.put("district", district);
					pairs.put("comarea", comarea);
					pairs.put("address", address);
					pairs.put("price", house_price);
					pairs.put("buildingarea", house_area);
					pairs.put("title",  gettext(mTv_textedit_title));
					pairs.put("content",  gettextWithoutTrim(mTv_textedit_describe));
					pairs.put("HouseTags", gettext(tv_house_lable));
					// Video fields are sent only when a video id is present. The url fields are
					// sent as a single space, and mediaid carries the id.
					if (!StringUtils.isNullOrEmpty(shipinId)){
						pairs.put("videoimgurl", " ");
						pairs.put("videourl", " ");
						pairs.put("videoid", " ");
						pairs.put("mediaid",shipinId);
						pairs.put("storagetype", "2");
					}
					
					if (type == 1 || type == 2) {
						pairs.put("room", s_room);
						pairs.put("hall", s_hall);
						pairs.put("input_KITCHEN", s_kitchen);
						pairs.put("toilet", s_toilet);
						pairs.put("forward", gettext(tv_house_direction));
						pairs.put("equitment", gettext(tv_house_room_facilities));
						pairs.put("innerid", gettext(mTvCompanyCode));
						pairs.put("infocode", gettext(mTvHouseCode));
					}

					if (type == 2) {
						pairs.put("buildingtype",
								gettext(tv_house_style));
					}
					// Type 2 sends only the total floor count. Every other type sends both the
					// floor and the total, as decimal strings.
					if (type == 2) {
						pairs.put("allfloor", louceng_total_num + "");
					} else {
						pairs.put("floor", louceng_num + "");
						pairs.put("allfloor", louceng_total_num + "");
					}
					pairs.put("paydetail", s);
					if (type == 3 || type == 4) {
						pairs.put("image6", snBuilder.toString());
						pairs.put("image7", hxBuilder.toString());
					} else {
					pairs.put("image1", snBuilder.toString());
					pairs.put("image3", hxBuilder.toString());
					}
					pairs.put("PhotoUrl", btBuilder.toString());
					pairs.put("verifycode", userinfo.verifycode);
					if (type == 3 || type == 4) {
						pairs.put("flag", "2");
					} else {
						pairs.put("flag", "1");
					}
					pairs.put("leasestyle", leasestyle);
					if (type == 1) {
						if ("合租".equals(leasestyle)) {
							if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))){
								// Only the first character of the roommate text is sent, so "3人"
								// gives "3". An empty field sends an empty string instead, which
								// avoids substring on an empty value.
								pairs.put("roommatecount",gettext(tv_rent_fs2).substring(0, 1));//取第一位
							}else{
								pairs.put("roommatecount","");
							}
							pairs.put("leaseroomtype",  gettext(tv_rent_ws2));
							pairs.put("leasedetail", gettext(tv_rent_xb2));
						}
					}
					if (type == 3) {
						pairs.put("propertygrade",gettext(tv_house_level));
						pairs.put("subtype",gettext(tv_house_write_type));
					} else {
						pairs.put("fitment",gettext(tv_house_fitment));
						pairs.put("baseservice",gettext(tv_house_facilities));
					}
					if (type == 3 || type == 4) {
						pairs.put("propfee", property_fee);
						pairs.put("rdpricetype",currentPriceUnit);
						pairs.put("isincludfee",isincludfee);
					}
					if (type == 4) {
						pairs.put("isdivisi", isdivisi);
						pairs.put("aimoperastion",gettext(tv_house_target));
						// For type 4 this overwrites nothing, because subtype is set from
						// tv_house_write_type only when type is 3.
						pairs.put("subtype",gettext(tv_shop_name));
						pairs.put("shopstatus", gettext(tv_shop_state_name));
						pairs.put("istransfer", istransfer);
						pairs.put("transferfee",geteditText(et_transfer_fee));
					}
					if (housetype == 1) {
						pairs.put("moldboard", moldboard);
					}
					pairs.put("chkispubsfb",chkispubsfb);
					pairs.put("chkispubwsfb",chkispubwsfb);
					pairs.put("chkispubleaseii",chkispubleaseii);
					pairs.put("chkispubshop",chkispubshop);
					pairs.put("chkispuboffice",chkispuboffice);
					// 日志中不输出校验码
					Map<String, String> logPairs = new HashMap<String, String>(pairs);
					logPairs.remove("verifycode");
					UtilsLog.i("info", "pairs===="+logPairs.toString());
					// The result is stored in the field info, not a local, because the success
					// handlers read houseid and ispubsfb from info rather than from result.
					info = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,
							HousePubish.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}

			@Override
			protected void onPostExecute(HousePubish result) {
				super.onPostExecute(result);
				// A cancelled task returns early, and onCancelled has already closed the dialog.
				if (isCancelled()) {
					return;
				}
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					UtilsLog.i("msg", result.result);
					// result "1" means the request succeeded. flag "1" then means the house was
					// published, and any other flag shows additionalmessage as a toast and stays
					// on the page.
					if ("1".equals(result.result)) {
						if ("1".equals(result.flag)) {
							if(!StringUtils.isNullOrEmpty(userinfo.housecurrent)){
								// Raises the cached house count by one. Integer.valueOf throws if
								// housecurrent is not numeric.
								userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent) + 1);
							}
								// With an extra message, the share screen opens only after the
								// user confirms the dialog. Without one, it opens right away. Both
								// paths finish this activity.
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)){
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(result.additionalmessage)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
														Intent intent = new Intent(CZHouseInputNewActivity.this,
																ShareSucessActivity.class);
														intent.putExtra("houseid", info.houseid);
														intent.putExtra("htype","cz");
														intent.putExtra("purpose",purpose);
														intent.putExtra("flag",info.ispubsfb);
														intent.putExtra("isWireless",isWireless);//是否是无线签
														startActivity(intent);
														finish();
													}
												}).create();
										dialog.show();
									}
								}else {
									Intent intent = new Intent(CZHouseInputNewActivity.this,
											ShareSucessActivity.class);
									intent.putExtra("houseid", info.houseid);
									intent.putExtra("htype","cz");
									intent.putExtra("purpose",purpose);
									intent.putExtra("flag",info.ispubsfb);
									intent.putExtra("isWireless",isWireless);//是否是无线签
									startActivity(intent);
									finish();
								}
						} else {
							Utils.toast(mContext, result.additionalmessage);
						}
						// These run for every successful result, including when the activity is
						// about to finish.
						initSpreadTag();

						setMessageEmpty();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}
		
		/**
		 * 发布信息校验接口（AsyncTask）(敏感词过滤接口)
		 */
		class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Unlike the publish task, this does not check isFinishing. It reuses an existing
				// dialog, so both tasks share one progress dialog and the later dismiss listener
				// replaces the earlier one.
				if (mProcessDialog == null) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
				}
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								CheckHouseInputAsyncTask.this.cancel(true);
							}
						});

			}

			@Override
			protected ResultMsg doInBackground(Void... voids) {

				ResultMsg resultMsg = null;
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("messagename", "CheckHouseInput");
					map.put("boardTitle", gettext(mTv_textedit_title));
					map.put("boardContent", gettextWithoutTrim(mTv_textedit_describe));
					map.put("city", userinfo.city);
					map.put("agentid", userinfo.agentid);
					map.put("verifycode", userinfo.verifycode);

					resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map,ResultMsg.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultMsg;
			}

			@Override
			protected void onPostExecute(ResultMsg result) {
				super.onPostExecute(result);
				// The progress dialog is dismissed on both branches, because dismissing it also
				// cancels this task.
				if (result != null) {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					UtilsLog.i("minganci", "result.result"+result.result);
					// A result other than "1", "-202" or "-209", or an empty result, closes the
					// dialog and does nothing else.
					if (!StringUtils.isNullOrEmpty(result.result)) {
						if ("1".equals(result.result)) {
							//发布
							UtilsLog.i("minganci", "result.message"+result.message);
							publishAfterFilter();
						} else if("-202".equals(result.result)){
							UtilsLog.i("minganci", "result.message"+result.message);
							//错误，标题和内容不能包含字符
							if (!StringUtils.isNullOrEmpty(result.message)) {
								String msg = result.message;
								// The old alert is closed first so that the dialog field always
								// refers to the alert that is showing.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(msg)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create();
								dialog.show();
							}
						} else if("-209".equals(result.result)){
							UtilsLog.i("minganci", "result.message"+result.message);
							//错误，标题和内容包含字符
							if (!StringUtils.isNullOrEmpty(result.message)) {
								String msg = result.message;
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(msg)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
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
				} else {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					Utils.toast(mContext, "网络连接失败，请稍后重试");
				}

			}
		}
}
