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

/**
 * 出租房源编辑
 */
public class CZUpdatesNewActivity extends BaseActivity {
	static int flag;
	String houseid;
	private StringBuilder snBuilder,hxBuilder,btBuilder;
	private String district, comarea, address, house_price, house_area,property_fee,isrefreshsfb;
	private UserInfo userinfo;
	private TextView mTv_textedit_title,tv_house_direction,tv_house_target,
			tv_house_facilities,tv_house_room_facilities,mTvHouseCode,mTvCompanyCode,
			tv_house_payment,tv_house_lable,tv_house_style,
			tv_house_level,tv_house_fitment,mTv_textedit_describe,tv_house_write_type,tv_shop_name;
	private TextView tv_rent_fs2,tv_rent_ws2,tv_rent_xb2,tv_shop_state_name;
	private EditText et_transfer_fee;
	private int message;
	private int length=3,type=1;
	private String purpose="0", newcode,projname;
	private int room=1,hall=1,toilet=1,kitchen=1;
	private String leasestyle,isincludfee,isdivisi,istransfer,currentPriceUnit;
	private int louceng_num, louceng_total_num;
	private Dialog mProcessDialog;
	private AlertDialog dialog;
	private String mDeleteString;
	public String shipinId;
	
		/**
		 * Submits the edited rental listing and, on success, sets result 3001 and closes the
		 * screen. Field values are read from the views in doInBackground, off the main thread.
		 */
		private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
			private boolean isCancel;

			@Override
			protected QueryResult doInBackground(String... params) {
				if (isCancel) {
					return null;
				}

				QueryResult bean = null;
				try {
					Map<String, String> maps = new HashMap<String, String>();							
					// Flags 3 and 4 use the wireless message and are sent shifted down by two, so
					// 3 goes out as 1 and 4 as 2; other flags are sent unchanged.
					if (flag == 3 || flag == 4) {//手机端
						maps.put("messagename", "housemodify_Wireless");
						maps.put("flag", (flag - 2) + "");
					}else{
						maps.put("messagename", "housemodify");
						maps.put("flag", flag + "");
					}
					maps.put("agentid", mApp.getUserInfo().agentid);
					maps.put("city", mApp.getUserInfo().city);
					maps.put("houseid", houseid);
					maps.put("businesstype", "cz");
					maps.put("purpose", purpose);
					maps.put("newcode", newcode);
					maps.put("verifycode", mApp.getUserInfo().verifycode);
					maps.put("projname", projname);
					maps.put("district", district);
					maps.put("comarea", comarea);
					maps.put("address", address);
					maps.put("leasestyle", leasestyle);
					// Roommate fields are sent only for type 1 with a shared lease; for other
					// types these keys are absent from the request.
					if(type==1&&"合租".equals(leasestyle)){
						if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))){
							// Only the first character of the roommate text is sent, so a value
							// such as "3人" is sent as "3".
							maps.put("roommatecount", gettext(tv_rent_fs2).substring(0,1));
						}else{
							maps.put("roommatecount", "");
						}
						maps.put("leaseroomtype", gettext(tv_rent_ws2));
						maps.put("leasedetail", gettext(tv_rent_xb2));
					}
					maps.put("price", house_price);
					maps.put("rdpricetype", currentPriceUnit);						
					maps.put("buildingarea", house_area);
					maps.put("room", room+"");//编辑传value值
					maps.put("hall", hall+"");
					maps.put("toilet", toilet+"");
					maps.put("input_KITCHEN", kitchen+"");
					if(type==1||type==2){
						maps.put("innerid", gettext(mTvCompanyCode));
						maps.put("infocode", gettext(mTvHouseCode));
					}
					// Type 2 sends only the total floor count; every other type also sends the
					// unit's floor.
					if(type==2){
						maps.put("allfloor", louceng_total_num + "");
					}else{
						maps.put("floor", louceng_num + "");
						maps.put("allfloor", louceng_total_num + "");
					}
					maps.put("buildingtype", gettext(tv_house_style));
					maps.put("isincludfee", isincludfee);
					maps.put("propfee", property_fee);
					maps.put("propertygrade", gettext(tv_house_level));					
				// Types 3 and 4 both use the "subtype" key, filled from different views.
				if(type==3){
					maps.put("subtype", gettext(tv_house_write_type)); 	
				}				
				if(type==4){
					maps.put("subtype", gettext(tv_shop_name));
				}
				maps.put("content", gettextWithoutTrim(mTv_textedit_describe));
				maps.put("forward", gettext(tv_house_direction));
				maps.put("fitment", gettext(tv_house_fitment));
				maps.put("baseservice",gettext(tv_house_facilities));
				maps.put("equitment",gettext(tv_house_room_facilities));
				maps.put("title", gettext(mTv_textedit_title));
				maps.put("isdivisi", isdivisi);
				maps.put("aimoperastion",gettext(tv_house_target));
				maps.put("shopstatus", gettext(tv_shop_state_name));			
				maps.put("istransfer", istransfer); 
				maps.put("transferfee", geteditText(et_transfer_fee));
				maps.put("HouseTags", gettext(tv_house_lable));
				// A non-empty video id sends single spaces for the video image, url and id, and
				// sends the id as the media id.
				if(!StringUtils.isNullOrEmpty(shipinId)){
					maps.put("videoimgurl", " ");
					maps.put("videourl", " ");
					maps.put("videoid", " ");
					maps.put("mediaid", shipinId);
					maps.put("storagetype", "2");
				}
				// snBuilder, hxBuilder and btBuilder must be non-null here, or the task returns
				// null and reports a network failure.
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前snbuilder.len",
						snBuilder.length()+"");
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前hxbuilder.len",
						hxBuilder.length()+"");
				// Purposes "2" and "3" send the two photo lists under image6/image7; any other
				// purpose sends them under image1/image3.
				if("3".equals(purpose) || "2".equals(purpose)){
					maps.put("image6", snBuilder.toString());
					maps.put("image7", hxBuilder.toString());
				}else{
					maps.put("image1", snBuilder.toString());
					maps.put("image3", hxBuilder.toString());
				}
				maps.put("PhotoUrl", btBuilder.toString());
				// The deleted-photo id string is sent as it stands, with no empty or null check.
				UtilsLog.i("UpdateTask---mDeleteString", mDeleteString);
				maps.put("delephotoids", mDeleteString);
				String payType = gettext(tv_house_payment);
				maps.put("paydetail", payType);
				maps.put("isrefreshsfb", isrefreshsfb);
				bean = AgentApi.getBeanByPullXmlForSubmitQuestion(maps,
						QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
				return bean;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is shared with CheckHouseInputAsyncTask and reused if it
				// already exists.
				if (mProcessDialog == null && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
				}
				// Dismissing the dialog cancels this task, so onPostExecute's own dismiss is
				// harmless only because by then the task has finished.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}

			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				mProcessDialog.dismiss();
				// Nothing is shown if the task was cancelled or the activity is closing.
				if (isCancel || isFinishing()) {
					return;
				}
				if (result != null) {
					Utils.toast(mContext, result.message);
					if ("1".equals(result.result)) {
						// Without an additional message the screen closes at once; otherwise it
						// closes only after the user confirms the message dialog.
						if(StringUtils.isNullOrEmpty(result.additionalmessage)){
							setResult(3001);
							// Flag 1 increments the numeric house count by one. Flag 3 appends the
							// character "1" to the wireless count string, so "5" becomes "51".
							if(flag==1){
								userinfo.housecurrent = (Integer
										.valueOf(userinfo.housecurrent) + 1) + "";
							}else if(flag==3){
								userinfo.housecurrent_wireless = userinfo.housecurrent_wireless+"1";
							}
							finish();
						}else{
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(result.additionalmessage)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();														
														setResult(3001);
														if(flag==1){
															userinfo.housecurrent = (Integer
																	.valueOf(userinfo.housecurrent) + 1) + "";
														}else if(flag==3){
															userinfo.housecurrent_wireless = userinfo.housecurrent_wireless+"1";
														}
														finish();
													}
												}).create();
								dialog.show();
							}
						}
					}
				} else {
					Utils.toast(mContext, "网络请求失败");
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				cancel(true);
				isCancel = true;
			}
		}
//进行房源敏感词的过滤		
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			// Dismissing the shared progress dialog cancels this check.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {						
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
				map.put("boardTitle", gettext(mTv_textedit_title));
				map.put("boardContent", gettextWithoutTrim(mTv_textedit_describe));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map,ResultMsg.class);
			} catch (Exception e) {
				// Any failure leaves the result null, which shows the connection-failure toast.
				e.printStackTrace();
			}
			return resultMsg;
		}
		
		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed only when a result arrives; on a null result it
			// stays open.
			if (result != null) {					
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				UtilsLog.i("minganci","result.result" + result.result);
				if(!StringUtils.isNullOrEmpty(result.result)){
					// "1" continues to publishing. "-202" blocks publishing and only shows the
					// message. "-209" shows the message and publishes if the user confirms. Other
					// codes do nothing.
					if("1".equals(result.result)){
						UtilsLog.i("minganci","result.message" + result.message);
						publishAfterFilter();
					}else if("-202".equals(result.result)){//阻止发布并提示
						UtilsLog.i("minganci","result.message" + result.message);
						// An empty message for -202 or -209 shows no dialog, so the user gets no
						// feedback.
						if(!StringUtils.isNullOrEmpty(result.message)){	
							String content = result.message;
							// Any dialog still showing is closed before it is replaced, so only
							// one prompt is visible.
							if(dialog != null ){
								if( dialog.isShowing()){
									dialog.dismiss();
								}
							}
							dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(content)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							})
							.create();
							dialog.show();
						}

					}else if("-209".equals(result.result)){
						UtilsLog.i("minganci","result.message" + result.message);
						if(!StringUtils.isNullOrEmpty(result.message)){	
							String content = result.message;
							if(dialog != null ){
								if( dialog.isShowing()){
									dialog.dismiss();
								}
							}
							dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(content)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									publishAfterFilter();
								}
							})
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {									
							@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							})
							.create();
							dialog.show();
						}
					}
				}
			}else{
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	

}
