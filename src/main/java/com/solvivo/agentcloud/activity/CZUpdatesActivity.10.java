package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.HashMap;
import java.util.Map;

// 租房 修改
public class CZUpdatesActivity extends BaseActivity {

	private int message;
	String houseid;
	private String currentPriceUnit;
	private String comarea;// 小区；
	private String address;// 位置；门牌号
	private String house_price;
	private String house_area;
	static int flag = 0;
	private String property_fee;
	private String isincludfee;// 物业费是否包括在内
	private int louceng_num;// 楼层数；
	private int louceng_total_num;// 总层数；
	public String shipinId;
	private Dialog mProcessDialog;//提交
	private AlertDialog dialog;
	private String projname;
	private String newcode;
	private String district;
	private String leasestyle;
	private int type = 1;
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	private int kitchen = 1;
	private TextView tv_house_write_type;// 写字楼类型
	private TextView tv_rent_ws2;// 出租房间类型
	private TextView tv_rent_xb2;// 出租详情
	private TextView tv_rent_fs2;// 几房间
	private TextView tv_house_level;// 物业等级
	private TextView tv_house_lable;// 标签类型
	private TextView tv_house_payment;// 付款方式
	private TextView tv_house_style;// 建筑类型
	private TextView tv_house_direction;// 房屋朝向
	private TextView tv_house_facilities;// 基础配置
	private TextView tv_house_room_facilities;// 房间配备
	private TextView tv_shop_name;// 商铺类型
	private TextView tv_house_target;// 目标经营
	private TextView tv_shop_state_name;// 经营状态
	private TextView tv_house_fitment;// 装修状况
	private EditText et_transfer_fee;// 转让费
	private String purpose = "0";// 用途:住宅 写字 商铺
	private TextView mTvCompanyCode;
	private TextView mTvHouseCode;
	private TextView mTv_textedit_title;// 标题
	private TextView mTv_textedit_describe;// 描述
	private String isdivisi;// 可否分割出租
	private String istransfer;// 是否转让
	private String mDeleteString;
	private int length = 3;
	private UserInfo userinfo;
	private StringBuilder snBuilder, hxBuilder, btBuilder;
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult queryResult = null;
			if (isCancel)
				return queryResult;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Modes 3 and 4 use the wireless message and send flag reduced by two, so the
				// server sees 1 or 2 for both message kinds; any other flag value goes out
				// unchanged.
				if (flag == 3  || flag == 4) {
					map.put("messagename", "housemodify_Wireless");
					map.put("flag", (flag-2) + "");
				} else {
					map.put("messagename", "housemodify");
					map.put("flag", flag + "");
				}
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("houseid", houseid);
				map.put("businesstype", "cz");
				map.put("purpose", purpose);
				map.put("newcode", newcode);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("projname", projname);
				map.put("district", district);
				map.put("comarea", comarea);
				map.put("address", address);
				map.put("leasestyle", leasestyle);
				// Roommate fields are added only for residential listings leased as shared
				// rentals; other lease styles omit them from the request.
				if (type == 1 && "合租".equals(leasestyle)) {
					if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2)))
					{
						// Only the first character of the room-count text is sent, so a label such
						// as "3居" becomes "3"; an empty label sends an empty count.
						map.put("roommatecount", gettext(tv_rent_fs2).substring(0, 1));	
					}else
					{
						map.put("roommatecount", "");
					}
					map.put("leaseroomtype", gettext(tv_rent_ws2));
					map.put("leasedetail", gettext(tv_rent_xb2));
				}
				map.put("price", house_price);
				map.put("rdpricetype", currentPriceUnit);
				map.put("buildingarea", house_area);
				map.put("room", room+"");
				map.put("hall", hall+"");
				map.put("toilet", toilet+"");
				map.put("input_KITCHEN", kitchen+"");
				if (type == 1 || type == 2) {
					map.put("innerid", gettext(mTvCompanyCode));// 公司编码
					map.put("infocode", gettext(mTvHouseCode));// 房源编码
				}
				// Type 2 sends only the total floor count; every other type also sends the unit's
				// own floor.
				if (type == 2) {
					map.put("allfloor", louceng_total_num + "");
				} else {
					map.put("floor", louceng_num + "");
					map.put("allfloor", louceng_total_num + "");
				}
				map.put("buildingtype", gettext(tv_house_style));
				map.put("isincludfee", isincludfee);// 物业费是否包括在内
				map.put("propfee", property_fee);
				map.put("propertygrade", gettext(tv_house_level));// 物业等级
				if(type == 3)
				{
					map.put("subtype", gettext(tv_house_write_type));
				}
				if(type == 4)
				{
					map.put("subtype", gettext(tv_shop_name));
				}
				map.put("content", gettextWithoutTrim(mTv_textedit_describe));
				map.put("forward", gettext(tv_house_direction));
				map.put("fitment", gettext(tv_house_fitment));
				map.put("baseservice", gettext(tv_house_facilities));
				map.put("equitment", gettext(tv_house_room_facilities));
				map.put("title", gettext(mTv_textedit_title));
				map.put("isdivisi", isdivisi);// 可否分割出租
				map.put("aimoperastion", gettext(tv_house_target));
				map.put("shopstatus", gettext(tv_shop_state_name));
				map.put("istransfer", istransfer);
				map.put("transferfee", geteditText(et_transfer_fee));
				map.put("HouseTags", gettext(tv_house_lable));
				UtilsLog.i("info",gettext(tv_shop_name));
				// A video id switches the request to the media-id form, with the URL fields set to
				// a single space rather than left out.
				if(!StringUtils.isNullOrEmpty(shipinId)){
					map.put("videoimgurl", " ");
					map.put("videourl", " ");
					map.put("videoid", " ");
					map.put("mediaid", shipinId);
					map.put("storagetype", "2");
				}
				// The three photo builders must be created before this task runs, otherwise these
				// reads throw and the catch turns the whole submit into a null result.
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前snbuilder.len", snBuilder.length()+"");
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前hxbuilder.len", hxBuilder.length()+"");
				// Purposes "2" and "3" put indoor and floor-plan photos in image6 and image7;
				// every other purpose, including the default "0", uses image1 and image3.
				if ("3".equals(purpose) || "2".equals(purpose)) {
					map.put("image6", snBuilder.toString());// 室内图
					map.put("image7", hxBuilder.toString());// 房型图
				} else {
					map.put("image1", snBuilder.toString());// 室内图
					map.put("image3", hxBuilder.toString());// 房型图
				}
				map.put("PhotoUrl", btBuilder.toString());
				UtilsLog.i("UpdateTask---mDeleteString", mDeleteString);
				map.put("delephotoids", mDeleteString);// 删除的图片id
				String paydetail = gettext(tv_house_payment);
				map.put("paydetail", paydetail);
				queryResult = AgentApi.getBeanByPullXmlForSubmitQuestion(map, QueryResult.class);
			} catch (Exception e) {
				queryResult = null;
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created once and reused by both tasks; if the activity is
			// already finishing and no dialog exists, the next line has nothing to attach to.
			if (mProcessDialog == null&&!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			// Dismissing the progress dialog cancels this task, so the dismiss in onPostExecute
			// cancels a task that has already finished.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					UpdateTask.this.cancel(true);
				}
			});
			
			
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// The dialog is dismissed before this check so it never stays on screen after a
			// cancelled run or a closed activity.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// Only result "1" counts as success; other codes just show the server message and
				// keep the form open.
				if ("1".equals(result.result)) {
					// With an additional message, closing waits for the user to confirm it;
					// otherwise the activity closes at once with the same result code and counter
					// update.
					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.additionalmessage)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											setResult(3001);
												if (flag == 1) {
													// The user's house counter is stored as text, so it
													// must hold a number here or valueOf throws on the
													// UI thread.
													userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent)+1);
												}else if(flag ==3)
												{
													// The wireless counter is appended to as text, so
													// "2" becomes "21" rather than 3.
													userinfo.housecurrent_wireless = userinfo.housecurrent_wireless + "1";
												}
												CZUpdatesActivity.this.finish();
										}

									}).create();
							dialog.show();
						}
					} else {
						setResult(3001);
						if (flag == 1) {
							userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent)+1);
						}else if(flag ==3)
						{
							userinfo.housecurrent_wireless = userinfo.housecurrent_wireless + "1";
						}
						CZUpdatesActivity.this.finish();
					}
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Marks the task cancelled so doInBackground returns early and onPostExecute returns
			// without acting.
			cancel(true);
			isCancel = true;
		}
	}
	//检测是否有敏感词汇
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares the progress dialog with UpdateTask; dismissing it cancels this check.
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					CheckHouseInputAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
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
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if(result != null)
			{
				// The progress dialog is dismissed only when a result arrives; on a null result it
				// stays up while the failure toast shows.
				if (null != mProcessDialog) {
					mProcessDialog.dismiss(); 
				}
				UtilsLog.i("minganci", "result.result" + result.result);
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("1".equals(result.result)) {
						// 检查通过，继续发布
						UtilsLog.i("minganci", "result.message" + result.message);
						// Result "1" means the text passed the sensitive-word check and publishing
						// goes on directly.
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						String message1 = "";
						if (!StringUtils.isNullOrEmpty(result.message)) {
							message1 = result.message;
						} else {
							// An empty message for a blocking or warning code ends here silently,
							// with no dialog and no publish.
							return;
						}
						// Any earlier prompt still showing is closed first so only one prompt is
						// open at a time.
						if(dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message1)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								}).create();
						dialog.show();
					} else if ("-209".equals(result.result)) {
						// 有敏感词汇，提示后可选择继续发布

						UtilsLog.i("minganci", "result.message" + result.message);
						String message2 = "";
						if (!StringUtils.isNullOrEmpty(result.message)) {
							message2 = result.message;
						} else {
							return;
						}
						if(dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message2)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										publishAfterFilter();
									}

								}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								}).create();
						dialog.show();
					}
				}
			}else
			{
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
		
	}
}
