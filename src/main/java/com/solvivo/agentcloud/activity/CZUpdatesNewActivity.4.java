package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CZUpdatesNewActivity extends BaseActivity {
	private EditText et_house_price;
	// 物业费
	private EditText et_property_fee;
	// 面积
	private EditText et_house_area;
	private TextView tv_house_level;
	// 标题
	private TextView mTv_textedit_title;
	// 描述
	private TextView mTv_textedit_describe;
	// 经纪公司房源编号
	private TextView mTvCompanyCode;
	private double price;
	// 物业费
	private double fee;
	// 面积
	private double area;
	private String property_fee;
	private String sensitiveWordString;
	private CheckHouseInputAsyncTask task;
	/************* 图片 ****************/
	private ArrayList<Picture> bmps, bmps1, bmps2;
	private ArrayList<String> snImagesPaths, hxImagesPaths, btImagesPaths,
			snNetImagesUrls, hxNetImagesUrls, btNetImagesUrls, imagesUrls,
			allImages;
	private Map<String, Bitmap> tepBitmapMap;
	private int a;
	private List<String> roompicturelist;
	private List<String> housepicturelist;
	private List<String> biaotipicturelist;

	/************* 视频 ****************/
	private LinearLayout ll_shipin_add;
	private RemoteImageView iv_cs_shipin_suolue;
	/**
	 * 视频本地路径
	 */
	private String videoFile;
	private String shipinPath;
	private String shipinUrl;
	private String shipinSuoLueTu;
	public String shipinId;
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;

	private Dialog mProcessDialog;

	private int louceng_num;

	private int louceng_total_num;
	private AlertDialog dialog;

	private String write_level;
	private ArrayList<String> houseinfoRoomUrls;
	private ArrayList<String> houseinfoHouseUrls;
	private ArrayList<String> houseinfoBiaoTiUrls;
	String[] roomPhotourls;
	String[] roomPhotoids;
	String[] housePhotourls;
	String[] housePhotoids;

	/**
	 * Validates the form in a fixed order and stops at the first failure, showing one toast. It
	 * also copies the trimmed field texts into the fields publish and upload read, so it must run
	 * before them.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = mTv_textedit_title.getText().toString().trim();
		house_describe = mTv_textedit_describe.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "请填写价格");
			et_house_price.requestFocus();
			return false;
		} else if (!StringUtils.isNullOrEmpty(house_price)) {
			// A lone "." would make Double.valueOf throw, so it is mapped to 0 before parsing.
			if (".".equals(house_price)) {
				price = 0;
			} else {
				price = Double.valueOf(house_price).doubleValue();
			}
			// Input ending in a dot, such as "12.", is also treated as 0 rather than 12. Other
			// text that is not a number still reaches Double.valueOf and throws
			// NumberFormatException.
			if (house_price.lastIndexOf(".") == house_price.length() - 1)
				price = 0;
		}
		if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return false;
		} else {
			if (".".equals(house_area)) {
				area = 0;
			} else {
				area = Double.valueOf(house_area).doubleValue();
			}
			if (house_area.lastIndexOf(".") == house_area.length() - 1)
				area = 0;
		}
		// Property fee is only required for type 3 or 4, and only when isincludfee is "0";
		// otherwise fee keeps its previous value.
		if (type == 3 || type == 4) {
			if ("0".equals(isincludfee)) {
				if (StringUtils.isNullOrEmpty(property_fee)) {
					Utils.toast(mContext, "请填写物业费");
					et_property_fee.requestFocus();
					return false;
				} else {
					if (".".equals(property_fee)) {
						fee = 0;
					} else {
						fee = Double.valueOf(property_fee).doubleValue();
					}
					if (property_fee.lastIndexOf(".") == property_fee.length() - 1)
						fee = 0;
				}
			}
		}
		if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
			Utils.toast(mContext, "请选择支付方式");
			return false;
		}
		// 经纪公司房源编号
		if ((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())) {
			mTvCompanyCode.requestFocus();
			Utils.toast(mContext, "请填写经纪公司房源编号");
			return false;
		}
		if ((type == 1 || type == 2)
				&& StringUtils.isNullOrEmpty(tv_house_shape.getText()
						.toString())) {
			Utils.toast(mContext, "请选择户型");
			return false;
		} else {
			// This branch runs whenever the shape check passes, so types 3 and 4 also need a floor
			// value here. Type 2 needs the above-ground floor count; every other type needs the
			// floor text.
			if(type==2){
				if(StringUtils.isNullOrEmpty(earth_floor_tv.getText()
						.toString())){
					Utils.toast(mContext, "请选择地上层数");
					earth_floor_tv.requestFocus();
					return false;
				}
			}else{
				if (StringUtils.isNullOrEmpty(louceng_text_tv.getText()
								.toString())) {

					Utils.toast(mContext, "请选择楼层");
					return false;
				}
			}
		}
		if (type != 2) {
			// The floor order check uses the int fields, not the text just checked. For example,
			// floor 12 with a total of 10 is rejected.
			if (louceng_total_num < louceng_num) {
				Utils.toast(this, "当前楼层不能大于总楼层");
				return false;
			}
		}
		if ((type == 2)
				&& StringUtils
						.isNullOrEmpty(tv_house_style.getText().toString())) {
			Utils.toast(this, "请选择建筑形式");
			return false;
		} else {
			// The office level is checked only for type 3, because the else branch runs for every
			// type except 2.
			if (type == 3 && StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
				Utils.toast(mContext, "请选择写字楼级别");
				return false;
			}
		}

		if (type == 4) {
			if (StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺类型");
				return false;
			}
			if (StringUtils.isNullOrEmpty(tv_shop_state_name.getText()
					.toString())) {
				Utils.toast(mContext, "请选择商铺状态");
				return false;
			}
		}
			if (StringUtils.isNullOrEmpty(house_title)) {
				mTv_textedit_title.requestFocus();
				Utils.toast(mContext, "请填写标题");

				return false;
			}
	
		if (!StringUtils
				.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe))) {
			// Length is counted on the untrimmed text, so leading and trailing spaces count toward
			// the 500-character limit.
			if (mTv_textedit_describe.getText().toString().length() > 500) {
				Utils.toast(mContext, "房源描述超过500字，请重新输入");
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新操作
	 */
	private void publish() {
		// Sensitive words are checked only in the title. If the title is empty after filtering,
		// the user must retype it. Otherwise the user can confirm, the words are filtered out, and
		// the network check runs.
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager()
					.getSensitiveWords();
			// 标题校验
			boolean containSensitiveWords = houseUtils.hasSensitiveWord(
					mTv_textedit_title.getText().toString(),
					sensitiveWordString);
			if (containSensitiveWords) {
				String containWords = houseUtils.getContainSensitiveWords(
						mTv_textedit_title.getText().toString().trim(),
						sensitiveWordString);
				// 过滤非房源信息后内容是否为空
				boolean isTitleEmpty = StringUtils.isNullOrEmpty(houseUtils
						.filterSensitiveWords(
								mTv_textedit_title.getText().toString(),
								sensitiveWordString).trim());
				if (isTitleEmpty) {
					String alertContent = "对不起，标题内容为非房源信息【"
							+ containWords + "】，请重新填写。";
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示").setMessage(alertContent)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mTv_textedit_title.setText("");
								}

							}).create();
					dialog.show();
				} else {
					String alertContent = "标题中存在非房源信息【"
							+ containWords + "】，如继续发布部分内容将会被过滤。";
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示").setMessage(alertContent)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 过滤标题中的非房源信息后继续校验
									mTv_textedit_title
											.setText(houseUtils
													.filterSensitiveWords(
															mTv_textedit_title
																	.getText()
																	.toString(),
															sensitiveWordString));
									verifyFromNet();
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			} else {
				verifyFromNet();
			}
		}
	}

	/**
	 * 联网校验房源输入
	 */
	private void verifyFromNet() {
		// Only a task that is still running is cancelled before the new one starts. A finished or
		// pending task is simply replaced.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

	/**
	 * 过滤标题非房源信息后进行更新上传
	 */
	private void publishAfterFilter() {
		// The counter a is reset before each upload attempt.
		a = 0;
		if (checking()) {
			// The dialog is created only while the activity is not finishing. If it is finishing,
			// mProcessDialog keeps its old value, or null, when the listener is set next.
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				// Any network type other than 0 asks for confirmation before a video upload.
				// Cancelling also closes the progress dialog.
				if (Utils.getNetWorkType(this) != 0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext)
							.setTitle("提醒")
							.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									uploadVideo();
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (mProcessDialog != null)
										if (mProcessDialog.isShowing())
											mProcessDialog.dismiss();
								}
							}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				new UpdateTask().execute();
			}
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideo = new UploadVideoUtils();
		uploadVideo.uploadVideo(shipinPath, mApp);
		uploadVideo.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				// 更新
				new UpdateTask().execute();
			}

			@Override
			public void onError(String errorMessage) {
				Utils.toast(mContext, errorMessage);
				if (mProcessDialog != null)
					if (mProcessDialog.isShowing())
						mProcessDialog.dismiss();
			}
		});
	}

	protected void cancel(boolean b) {
	}

	/**
	 * 解析图片信息字符串
	 */
	private String[] getImageInfo(String detial_image) {
		String[] image_info = new String[3];
		String image_url = "";
		String image_w = "0";
		String image_h = "0";
		if (!StringUtils.isNullOrEmpty(detial_image)) {
			String[] result_temp = detial_image.split("\\|");

			if (result_temp.length > 0) {
				image_url = result_temp[0];
			}
			if (result_temp.length == 2) {
				String[] result_wh = result_temp[1].split("\\+");

				if (result_wh.length >= 2) {
					if (!StringUtils.isNullOrEmpty(result_wh[0])
							&& result_wh[0].contains("w:")) {
						image_w = result_wh[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(result_wh[1])
							&& result_wh[1].contains("h:")) {
						image_h = result_wh[1].substring(2);
					}
				}
			}
			image_info[0] = image_url;
			image_info[1] = image_w;
			image_info[2] = image_h;
		}
		return image_info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dismissToast();
	}
	/**
	 * 获得房源详情中删除后的图片地址
	 */
	private String removeDeleteUrls(ArrayList<PictureEntity> oldList, StringBuilder allPic) {
		String result = "";
		if (allPic == null) {
			result = allPic.toString();
		} else {
			allPic.append(",");
			String allPicString = allPic.toString();
			for (PictureEntity picturePath : oldList) {
				if(allPicString.contains(picturePath.getUrl())){
					allPicString=allPicString.replace(picturePath.getUrl()+",", "");
				}
			}
			StringBuilder nowBuilder = new StringBuilder(allPicString);
			if (nowBuilder.length() > 0 && nowBuilder.charAt(nowBuilder.length() - 1) == ',') {
				nowBuilder.deleteCharAt(nowBuilder.length() - 1);
			}
			result = nowBuilder.toString();
		}
		return result;
	}

	private String gettext(TextView tv) {
		String ret = null;
		String temp = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}
	private TextView tv_house_style;
	private TextView louceng_text_tv;
	private TextView earth_floor_tv;
	private TextView tv_house_payment;
	private TextView tv_house_shape;
	private TextView tv_shop_name;
	private TextView tv_shop_state_name;
	
	private String isincludfee;
	private HouseUtils houseUtils;
	private String house_area;
	private int type = 1;
	private String house_describe;
	private String house_title;
	private String house_price;

	/**
	 * 获得文本框里面的内容，并保留空格
	 */
	private String gettextWithoutTrim(TextView tv) {
		String ret = null;
		String temp = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}

	private String geteditText(EditText ed) {
		String ret = null;
		String temp = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}

	/**
	 * Empties every image and video list and resets the video state so the form starts fresh.
	 */
	public void setMessageEmpty() {
		if (tepBitmapMap.size() != 0) {
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			// The keys are copied to a separate list first, because removing entries while
			// iterating the live keySet would throw ConcurrentModificationException.
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			Bitmap tep_mbitmap;
			for (String tep_mpath : tep_mlist) {
				tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				// Each bitmap is recycled only once, and only if it is not already recycled, to
				// free its pixel memory.
				if(tep_mbitmap != null && !tep_mbitmap.isRecycled()){
					tep_mbitmap.recycle();
				}
			}
			tepBitmapMap.clear();		
		}
		snImagesPaths.clear();
		hxImagesPaths.clear();
		btImagesPaths.clear();
		snNetImagesUrls.clear();
		hxNetImagesUrls.clear();
		btNetImagesUrls.clear();
		allImages.clear();
		imagesUrls.clear();
		a = 0;
		shipinUrl = "";
		shipinSuoLueTu = "";
		videoFile = "";
		shipinId = "";
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		bmps.clear();
		bmps1.clear();
		bmps2.clear();
		if(houseinfoRoomUrls!=null){
			houseinfoRoomUrls.clear();
		}
		if(houseinfoHouseUrls!=null){
			houseinfoHouseUrls.clear();
		}
		if(houseinfoBiaoTiUrls!=null){
			houseinfoBiaoTiUrls.clear();
		}
		try{
			// The photo arrays are reset to 30 empty slots only when their first slot is empty.
			// Any exception here, such as a null array, is ignored so the reset can continue.
			if(StringUtils.isNullOrEmpty(roomPhotourls[0])){
				roomPhotourls=new String[30];
				roomPhotoids=new String[30];
			}
			if(StringUtils.isNullOrEmpty(housePhotourls[0])){
				housePhotourls=new String[30];
				housePhotoids=new String[30];
			}
		}catch(Exception e){
			
		}
	
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId = "";
		initGridView();
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		roompicturelist.clear();
		housepicturelist.clear();
		biaotipicturelist.clear();
	}

}
