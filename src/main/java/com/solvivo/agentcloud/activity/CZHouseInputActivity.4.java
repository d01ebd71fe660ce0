package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.util.ArrayList;

public class CZHouseInputActivity extends BaseActivity {
	private TextView tv_shop_name, tv_shop_state_name;
	private TextView tv_house_lable, tv_house_payment, tv_house_level, tv_house_room_facilities,
			tv_house_facilities;
	
	public String[] LOUCENG_NUM, LOUCENG_TOTAL_NUM;
	private int type = 1;// 1通用,2别墅,3写字楼,4商铺
	WheelView louceng_total_wv, louceng_num_wv;
	PopupWindow popupWindow = null;
	private TextView tv_house_name, tv_house_address,louceng_text_tv, louceng_right_title_tv;
	private TextView earth_floor_tv,tv_house_direction, tv_house_fitment, tv_house_shape,
			tv_house_write_type, tv_house_style, tv_house_district, tv_house_target;
	private EditText et_house_name, et_house_address, et_house_area, et_house_price, et_property_fee;
	private Dialog mProcessDialog;
	private String shipinPath,shipinUrl,shipinSuoLueTu;
	public String shipinId;
	private String titleStr;
	private TextView mTvCompanyCode;
	private TextView mTv_textedit_title,mTv_textedit_describe;
	
	/**
	 * 根据用户选择的类型更新楼层弹窗标题
	 * @param wv
	 */
	private void updatePopTextLouceng(WheelView wv) {
		if (type==2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}else {
			louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+
					LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}
		// update() is called so the open popup can relayout after its title text changes.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	
	/**
	 * Checks the title for sensitive words before verifying with the server. If filtering leaves
	 * some text, the user may confirm and publish the filtered title. If filtering leaves nothing,
	 * the title is cleared and nothing is published.
	 */
	private void publish() {
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (houseUtils.hasSensitiveWord(mTv_textedit_title.getText().toString(), sensitiveWordString)) {
				String containeds = houseUtils.getContainSensitiveWords(mTv_textedit_title.getText().toString().trim(),
							sensitiveWordString);
				// 判断用户输入的敏感字是否全部被过滤,如果没有被过滤完全
				if (!StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(mTv_textedit_title.getText()
						.toString(),sensitiveWordString).trim())) {
					containeds = "标题中存在非房源信息【" + containeds + "】，如继续发布部分内容将会被过滤。";
					// 点确定时过滤并发布房源信息，点取消时才取消发布房源信息
					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(containeds)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									mTv_textedit_title.setText(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(), sensitiveWordString));
									verifyFromNet();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("对不起，标题内容为非房源信息【" + containeds + "】，请重新填写。");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mTv_textedit_title.setText("");
						}
					}).show();
				}

				// Publishing continues only through the dialog's confirm button. The caller's path
				// stops here.
				return;
			}

			verifyFromNet();
		}
	}
	
	/**
	 * Cancels a check task that is still running before starting a new one, so only the latest
	 * check is in flight.
	 */
	private void verifyFromNet() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}
	
	/**
	 * 通过服务器发布房源信息
	 */
	private void publishAfterFilter() {
		// count is reset on every submit attempt.
		count = 0;
		if (checking()) {
			// The progress dialog is shown before any upload or publish starts, so each failure or
			// cancel path below must dismiss it.
			if (!isFinishing())
				mProcessDialog = com.solvivo.agentcloud.utils.Utils.showProcessDialog(mContext, "正在提交信息.......");
			if (StringUtils.isNullOrEmpty(shipinPath)) {
				new GetHousePubish().execute((Void[]) null);
			}else{
				// This local type shadows the field of the same name and holds only the network
				// type. Any value other than 0 triggers the mobile-data warning before the video
				// upload.
				int type = com.solvivo.agentcloud.utils.Utils.getNetWorkType(this);
				if (type!=0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext)
					.setTitle("提醒")
					.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadVideo();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mProcessDialog!=null&&mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					}).create();
					dialogs.show();
				}else {
					uploadVideo();
				}
			}
		}
	}

	/**
	 * Uploads the video first and publishes only after a media id comes back. On error it
	 * dismisses the progress dialog and shows the message.
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			
			@Override
			public void onSuuess(String mediaId) {
				// shipinId must be set before GetHousePubish runs, since the publish follows the
				// upload.
				shipinId = mediaId;
				new GetHousePubish().execute();
			}
			@Override
			public void onError(String errorMessage) {
				if (mProcessDialog!=null&&mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, errorMessage);
			}
		});
	}

	protected void cancel(boolean yes) {
	}
	
	private String property_fee, house_title, house_price, write_level, projname,address,
	house_area;
	private double price, area, fee;
	private AlertDialog dialog;
	private CheckHouseInputAsyncTask task;
	private String sensitiveWordString;
	/**
	 * Validates the form in a fixed order and shows a toast for the first missing or invalid
	 * field. Returns true only when every check passes. As a side effect it fills the cached
	 * fields: price, area, fee, projname, address and the rest.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();

		write_level = tv_house_level.getText().toString().trim();
		// When no level has been picked, the hint text is used as the level.
		if (StringUtils.isNullOrEmpty(write_level)) {
			write_level = tv_house_level.getHint().toString();
		}

		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		if (isuserdefined) {
			address = et_house_address.getText().toString().trim();
		}
		//自定义写字楼、商铺地址
		if ((housetype==3||type==4)&&et_house_address.isShown()&&et_house_name.isShown() ) {
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();
		}
		if (StringUtils.isNullOrEmpty(projname)) {
			if(type ==1 || type==2){
				Utils.toast(mContext, "请填写楼盘名称");
			}else if (type==3) {
				Utils.toast(mContext, "请填写写字楼名称");
			}else if (type==4) {
				Utils.toast(mContext, "请填写商铺名称");
			}
			et_house_name.requestFocus();
		}else if (StringUtils.isNullOrEmpty(address)) {
			if(type ==1 || type==2){
				Utils.toast(mContext, "请填写楼盘地址");
			}else if (type==3) {
				Utils.toast(mContext, "请填写写字楼地址");
			}else if (type==4) {
				Utils.toast(mContext, "请填写商铺地址");
			}
			et_house_address.requestFocus();
		} else if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
			tv_house_district.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "请填写价格");
			et_house_price.requestFocus();
		} else {
			if (!StringUtils.isNullOrEmpty(house_price)) {
				// A lone "." is caught before Double.valueOf, which would throw
				// NumberFormatException on it. Any other non-numeric text still reaches the parse.
				if (".".equals(house_price)) {
					price = 0;
				} else {
					price = Double.valueOf(house_price);
				}
				// A value ending in "." such as "12." or "." parses as 0 rather than as the number
				// before the dot, so a trailing dot zeroes the price. This check runs after the
				// parse and overrides it.
				if (house_price.lastIndexOf(".")==house_price.length()-1) {
					price = 0;
				}
			}
			if (StringUtils.isNullOrEmpty(house_area)) {
				Utils.toast(mContext, "请填写面积");
				et_house_area.requestFocus();
			} else {
				if (".".equals(house_area)) {
					area = 0;
				} else {
					area = Double.valueOf(house_area);
				}
				if (house_area.lastIndexOf(".")==house_area.length()-1) {
					area = 0;
				}
				if (type==3 || type == 4) {//写字楼、商铺物业费
					// Property fee is required and parsed only when isincludfee is "0". When it is
					// "1", fee keeps whatever value it had from an earlier call.
					if ("0".equals(isincludfee)) {//是否包含物业费 0=不包含 1=包含
						if (StringUtils.isNullOrEmpty(property_fee)) {
							Utils.toast(mContext, "请填写物业费");
							et_property_fee.requestFocus();
							return false;
						}
						if (".".equals(property_fee)) {
							fee = 0;
						} else {
							fee = Double.valueOf(property_fee);
						}
						if (property_fee.lastIndexOf(".")==property_fee.length()-1) {
							fee = 0;
						}
					}
				}
				if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
					Utils.toast(mContext, "请选择支付方式");
					return false;
				}
				// The agency listing number is required only for types 1 and 2, and only when the
				// user profile flag ismustuseinnerid is the string "true".
				if ((type==1||type==2)&&"true".equals(mApp.getUserInfo().ismustuseinnerid)&&StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())) {
					mTvCompanyCode.requestFocus();
					Utils.toast(mContext, "请填写经纪公司房源编号");
					return false;
				}
				if ((type == 1 || type==2) &&StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
					Utils.toast(mContext, "请选择户型");
				} else if (type == 2 && StringUtils.isNullOrEmpty(tv_house_style.getText().toString())) {
					Utils.toast(CZHouseInputActivity.this, "请选择建筑形式");
				} else if (type == 2 ?StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString()): StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
					if (type!=2) {
						Utils.toast(mContext, "请选择楼层");
						return false;
					}
					Utils.toast(mContext, "请选择地上层数");
					earth_floor_tv.requestFocus();
				} else if (type!=2 && (louceng_total_num < louceng_num)) {
					Utils.toast(CZHouseInputActivity.this,"当前楼层不能大于总楼层");
				} else if ((type==3) &&StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
					Utils.toast(mContext, "请选择写字楼级别");
				} else if (type == 4 && StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())) {
					Utils.toast(mContext, "请选择商铺类型");
				} else if (type == 4 && StringUtils.isNullOrEmpty(tv_shop_state_name.getText().toString())) {
					Utils.toast(mContext, "请选择商铺状态");
				} else if (StringUtils.isNullOrEmpty(house_title)) {
					mTv_textedit_title.requestFocus();
					Utils.toast(mContext, "请填写标题");
				} else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe)) && mTv_textedit_describe.getText().toString().length() > 500) {
					Utils.toast(mContext, "房源描述超过500字，请重新输入");
				} else {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as any field differs from its initial state. That state is room 1,
	 * hall, kitchen and toilet 0, leasestyle "整租", and isincludfee, isdivisi and istransfer "0",
	 * with empty text fields and empty image lists. The image lists must be non-null, or size()
	 * will throw.
	 */
	public Boolean isInputMessage() {
		if (housetype == 3 || type==4) {// 写字楼、商铺
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				return true;
			}
			if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				return true;
			}
			if (!"".equals(tv_house_district.getText().toString())) {
				return true;
			}
		} else {
			if (!"".equals(tv_house_name.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			
			return true;
		}
		if (type == 3 || type == 4) {// 写字楼、商铺
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
				return true;
			}
			if (!"".equals(tv_house_level.getText().toString())) {
				return true;
			}
			if (!"".equals(tv_house_write_type.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_area.getText().toString())) {
			return true;
		}
		if (type == 2) {
			if (!StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString()) ) {
				return true;
			}
		} else {
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString()) ) {
				return true;
			}
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(mTv_textedit_title.getText().toString().trim())) {
			return true;
		}
		if (!(room==1)||!(hall==0)||!(kitchen==0)||!(toilet==0)) {
			return true;
		}
		if (type==2) {
			if (!"".equals(tv_house_style.getText().toString())) {
				return true;
			}
		}
		if (!"".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if (type == 4) {// 商铺
			if (!"".equals(tv_house_fitment.getText().toString())) {
				return true;
			}
		} else {
			if (!"".equals(tv_house_fitment.getText().toString())) {
				return true;
			}
		}
		if (!"0".equals(isdivisi)) {
			return true;
		}
		if (!"0".equals(istransfer)) {
			return true;
		}
		if (!"".equals(tv_house_target.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_shop_name.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_shop_state_name.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_facilities.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_room_facilities.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_lable.getText().toString())) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(mTv_textedit_title.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_payment.getText().toString())) {
			return true;
		}
		if (!"整租".equals(leasestyle)) {
			return true;
		}
		if (!"0".equals(isincludfee)) {
			return true;
		}
		if (SSPSNTUrls.size()>0) {
			return true;
		}
		if (SSPHXUrls.size()>0) {
			return true;
		}
		if (SSPBTUrls.size()>0) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinUrl)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinId)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the trimmed text, or "" when it is empty.
	 */
	private String gettext(TextView tv) {
		String tvcontent = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(tvcontent)) {
			return "";
		} else {
			return tvcontent;
		}
	}
	/**
	 * Like gettext, but keeps surrounding whitespace.
	 */
	private String gettextWithoutTrim(TextView tv) {
		String tvcontent = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(tvcontent)) {
			return "";
		} else {
			return tvcontent;
		}
	}

	private String geteditText(EditText ed) {
		String edcontent = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(edcontent)) {
			return "";
		} else {
			return edcontent;
		}
	}

	
	private boolean isCheckBoxChecked(CheckBox cb) {
		return cb.isChecked();
	}
	private boolean isCheckBoxVisible(CheckBox cb) {
		if (cb.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	private int housetype;
	private String leasestyle, isincludfee, isdivisi, istransfer;
	private boolean isuserdefined;
	private HouseUtils houseUtils;
	private int room = 1, hall = 0, kitchen = 0, toilet = 0;
	private int louceng_num, louceng_total_num;

	private ArrayList<String> SSPBTUrls, SSPHXUrls, SSPSNTUrls;
	private int count;

}
