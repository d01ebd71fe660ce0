package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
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

public class CZHouseInputActivity extends BaseActivity {
	private TextView mTv_textedit_title;// 房源标题
	private TextView mTv_textedit_describe;// 房源描述
	private TextView mTvCompanyCode;// 内部代码
	private TextView mTvHouseCode;// 房屋代码
	private EditText et_transfer_fee;// 转让费用

	private TextView tv_house_lable;// 标签(出租房源填写界面)
	private TextView tv_house_facilities;// 公共配套(出租房源填写界面)
	private TextView tv_house_room_facilities;// 室内设施(出租房源填写界面)
	private TextView tv_house_payment;// 付款方式(出租房源填写界面)
	private TextView tv_house_direction;// 朝向(出租房源填写界面)
	private TextView tv_house_fitment;// 装修(出租房源填写界面)
	private TextView tv_house_style;// 建筑类型(出租房源填写界面)
	private TextView tv_house_level;// 物业等级
	private TextView tv_house_write_type;// 写字楼类型

	private TextView tv_shop_name; // 商铺类型
	private TextView tv_shop_state_name;
	private TextView tv_house_target; // 适合经营

	private TextView tv_rent_fs2;// 合租信息
	private TextView tv_rent_ws2;// 合租信息
	private TextView tv_rent_xb2;// 合租信息

	private TextView fabu_type_text1_tv;// 发布类型

	private CheckBox cb_ws;

	private UserInfo userinfo;
	HousePubish info;
	private AlertDialog dialog;
	private Dialog mProcessDialog;

	public String shipinId;// 视频id

	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;

	private boolean isOpenWireless;
	private boolean isWireless;

	private int louceng_total_num;//总楼层
	private int louceng_num;//楼层

	private int housetype;
	private String moldboard;

	private String address;
	private String comarea;
	private String district;
	String flag;
	private String house_area;
	private String house_price;
	private int message;
	private String projname;
	private String property_fee;
	private int type = 1;
	private String purpose = "0";
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private String newcode;
	private String currentflag;
	private String leasestyle;
	private String isincludfee;
	private String isdivisi;
	private String istransfer;
	private String currentPriceUnit;

	/**
	 * Submits the rental listing. The request is built from the current field values and widget
	 * texts, so it must run after the sensitive-word check has passed or the user has chosen to
	 * continue.
	 */
	private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shared with CheckHouseInputAsyncTask and created only once.
			// Later runs reuse it and just replace the dismiss listener.
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "\u6b63\u5728\u63d0\u4ea4\u4fe1\u606f.......");
			// Dismissing the dialog, by the user or by onCancelled/onPostExecute, cancels this
			// task. onPostExecute then does nothing because it checks isCancelled().
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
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
				Map<String, String> maps = new HashMap<String, String>();
				// The message name depends on the displayed publish-type label text, not on a
				// separate flag.
				if ("\u65e0\u7ebf\u641c\u623f\u5e2e\u623f\u6e90".equals(gettext(fabu_type_text1_tv))) {
					maps.put("messagename", "houseinput_Wireless");
				} else {
					maps.put("messagename", "houseinput");
				}
				// The wireless sync flag is sent only when the checkbox is visible, checked and
				// isOpenWireless is set. Type values outside 1..4 still send the flag but record
				// no analytics event.
				if (isCheckBoxVisible(cb_ws) && isCheckBoxChecked(cb_ws) && isOpenWireless) {
					if (type == 1) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u4f4f\u5b85-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 2) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u522b\u5885-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 3) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u5199\u5b57\u697c-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 4) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u5546\u94fa-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					}
					maps.put("isSyncWireless", "1");
				}
				maps.put("agentid", userinfo.agentid);
				maps.put("city", userinfo.city);
				maps.put("businesstype", "cz");
				maps.put("purpose", purpose);
				maps.put("projname", projname);
				maps.put("newcode", newcode);
				maps.put("district", district);
				maps.put("comarea", comarea);
				maps.put("address", address);
				maps.put("price", house_price);
				maps.put("buildingarea", house_area);
				maps.put("title", gettext(mTv_textedit_title));
				maps.put("content", gettextWithoutTrim(mTv_textedit_describe));
				maps.put("HouseTags", gettext(tv_house_lable));

				// 加入视频信息
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					maps.put("videoimgurl", " ");
					maps.put("videourl", " ");
					maps.put("videoid", " ");
					maps.put("mediaid", shipinId);
					maps.put("storagetype", "2");
				}

				// Types 3 (office) and 4 (shop) omit the room counts, orientation, indoor
				// facilities and both codes.
				if (type == 1 || type == 2) {// 写字楼、商铺没有这下面几个标签
					maps.put("room", s_room);
					maps.put("hall", s_hall);
					maps.put("input_KITCHEN", s_kitchen);
					maps.put("toilet", s_toilet);
					maps.put("forward", gettext(tv_house_direction));
					maps.put("equitment", gettext(tv_house_room_facilities));// 室内设施
					maps.put("innerid", gettext(mTvCompanyCode));
					maps.put("infocode", gettext(mTvHouseCode));

				}

				if (type == 2) {// 建筑类别只有别墅用的到，其它类型都用不到
					maps.put("buildingtype", gettext(tv_house_style));
				}

				// 别墅跟那三个不一样，别墅没有楼层
				if (type == 2) {// 别墅只有总楼层
					maps.put("allfloor", louceng_total_num + "");

				} else {// 其它类型都有楼层，总楼层上传
					maps.put("floor", louceng_num + "");
					maps.put("allfloor", louceng_total_num + "");
				}

				maps.put("paydetail", s);
				// The same two image builders map to different server keys by type: image6/image7
				// for office and shop, image1/image3 for the rest.
				if (type == 3 || type == 4) {
					maps.put("image6", snBuilder.toString());// 商铺和写字楼传图片6和图片7
					maps.put("image7", hxBuilder.toString());
				} else {
					maps.put("image1", snBuilder.toString());// 其他传1和3
					maps.put("image3", hxBuilder.toString());
				}
				maps.put("PhotoUrl", btBuilder.toString());// 组图
				maps.put("verifycode", userinfo.verifycode);

				maps.put("flag", currentflag);
				maps.put("leasestyle", leasestyle);

				// Shared-rent details are sent only for type 1. The roommate count is the first
				// character of the label, e.g. "3..." gives "3". An empty label sends "".
				if (type == 1 && "\u5408\u79df".equals(leasestyle)) {
					if (StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))) {
						maps.put("roommatecount", "");
					} else {
						String id = gettext(tv_rent_fs2);
						maps.put("roommatecount", id.substring(0, 1));
					}
					maps.put("leaseroomtype", gettext(tv_rent_ws2));
					maps.put("leasedetail", gettext(tv_rent_xb2));
				}
				// Type 3 sends property grade and office subtype instead of fitment and public
				// facilities. Type 4 later sets "subtype" from the shop type label.
				if (type == 3) {
					maps.put("propertygrade", gettext(tv_house_level));
					maps.put("subtype", gettext(tv_house_write_type));
				} else {
					// 3的时候不传的，除3以外都传
					maps.put("fitment", gettext(tv_house_fitment));
					maps.put("baseservice", gettext(tv_house_facilities));
				}
				if (type == 3 || type == 4) {
					// 商铺和写字楼
					maps.put("propfee", property_fee);
					maps.put("rdpricetype", currentPriceUnit);
					maps.put("isincludfee", isincludfee);
				}
				if (type == 4) {
					// 商铺
					maps.put("isdivisi", isdivisi);
					maps.put("aimoperastion", gettext(tv_house_target));
					maps.put("subtype", gettext(tv_shop_name));
					maps.put("shopstatus", gettext(tv_shop_state_name));
					maps.put("istransfer", istransfer);
					maps.put("transferfee", geteditText(et_transfer_fee));
				}
				// The template field is sent only when housetype is 1.
				if (housetype == 1) {
					maps.put("moldboard", moldboard);
				}
				// 日志中不输出验证码
				Map<String, String> logMaps = new HashMap<String, String>(maps);
				logMaps.remove("verifycode");
				UtilsLog.i("info", "pairs====" + logMaps.toString());
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(maps, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Returns the shared field, which onPostExecute's success dialog also reads for
			// houseid and flag. An exception leaves the field as it was.
			return info;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Cancelling dismisses the dialog. Its dismiss listener calls cancel(true) again,
			// which has no further effect on an already cancelled task.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}

				if (result != null) {
					UtilsLog.i("msg", result.result);
					if ("1".equals(result.result)) {
						// A currentflag of "2" means save-as-pending. Only then is the
						// stored-pending toast shown, and no share screen opens.
						if (currentflag.equals("2")) {
							Utils.toast(mContext, "\u6682\u5b58\u5f85\u53d1\u5e03\u6210\u529f");

						} else {
							// A response flag of "1" means the listing was published. The local
							// count grows by one, e.g. "4" becomes "5". housecurrent must
							// therefore hold an integer string.
							if ("1".equals(result.flag)) {
								userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
								// An extra message is shown first, and the share screen opens only
								// after the user confirms. Without one, the share screen opens at
								// once.
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
									//非失败时的另一提示。
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(result.additionalmessage)
												.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														//点击确定，跳转至分享界面。
														Intent intent = new Intent(CZHouseInputActivity.this, ShareSucessActivity.class);
														intent.putExtra("houseid", info.houseid);
														intent.putExtra("htype", "cz");
														intent.putExtra("purpose", purpose);
														intent.putExtra("flag", info.flag);
														intent.putExtra("isWireless", isWireless);
														startActivity(intent);
														finish();
													}
												}).create();
										dialog.show();
									}

								} else {
									Intent intent = new Intent(CZHouseInputActivity.this, ShareSucessActivity.class);
									intent.putExtra("houseid", info.houseid);
									intent.putExtra("htype", "cz");
									intent.putExtra("purpose", purpose);
									intent.putExtra("flag", info.flag);
									intent.putExtra("isWireless", isWireless);
									startActivity(intent);
									finish();
								}
							} else {
								Utils.toast(mContext, "\u60a8\u7684\u5e93\u5b58\u91cf\u5df2\u6ee1\uff0c\u623f\u6e90\u5c06\u4fdd\u5b58\u5230\u5f85\u53d1\u623f\u6e90\u4e2d\u3002");
							}
						}
						// Called after any result of "1", whether published, saved as pending or
						// over the limit.
						setMessageEmpty();
					} else {
						// Any result other than "1" shows the server's own message.
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
				}
			}
		}
	}

	/**
	 * 基础信息敏感词检索
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null) mProcessDialog = Utils.showProcessDialog(mContext, "\u6b63\u5728\u63d0\u4ea4\u4fe1\u606f...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... voids) {
			Map<String, String> map = new HashMap<String, String>();
			// Stays null on any exception, and onPostExecute treats null as a network failure.
			ResultMsg result = null;
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(mTv_textedit_title));
				map.put("boardContent", gettextWithoutTrim(mTv_textedit_describe));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed only when a response arrives.
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) mProcessDialog.dismiss();
				UtilsLog.i("minganci", "result.result" + result.result);
				if (!StringUtils.isNullOrEmpty(result.result)) {
					// "1" means no sensitive words were found, so publishing continues directly.
					if ("1".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String alertMessage = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(alertMessage)
									.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					} else if ("-209".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String alertMessage = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(alertMessage)
									.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											publishAfterFilter();//继续上传数据
										}
									}).setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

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
				Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			}
		}
	}


}
