package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;

public class CZHouseInputNewActivity extends BaseActivity {
	public String[] LOUCENG_NUM; // 楼层号
	public String[] LOUCENG_TOTAL_NUM;// 总楼层
	/******************** 发布输入框 ********************/
	private TextView tv_house_name, // 楼盘名
			tv_shop_state_name,//商铺状态
			tv_shop_name, // 商铺名
			tv_house_address, // 楼盘地址 、写字楼地址、商铺地址
			tv_house_district, // 所属区域
			tv_house_level,// 写字楼级别
			tv_house_payment;// 支付方式
	private EditText et_property_fee, // 物业费
			et_house_address,//写字楼地址
			et_house_name,//写字楼名称
			et_house_price, // 价格
			et_house_area;// 面积
	private TextView tv_house_shape, // 户型
			tv_house_style,// 建筑形式
			louceng_right_title_tv, //楼层信息
			louceng_text_tv,	// 当前楼层
			earth_floor_tv;// 地上楼层


	private TextView mTv_textedit_describe;// 信息描述 文本框
	private TextView mTv_textedit_title;// 标题 文本框
	private CheckHouseInputAsyncTask task;
	private Dialog mProcessDialog;
	PopupWindow popupWindow = null;// 设置楼层popwindow

	private String shipinPath;
	public String shipinId;
	private AlertDialog dialog;

	private String sensitiveWordString;
	private HouseUtils houseUtils;

	private TextView mTvCompanyCode;// 经纪公司房源编号
	/******************** 发布输入框 ********************/
	/**
	 * 判断发布信息类型<br>
	 * 3：写字楼 4：商铺
	 */
	private int type = 1;
	/**
	 * 楼栋 楼层 啥的
	 */
	WheelView louceng_num_wv; // 楼层 哪一层
	WheelView louceng_total_wv;// 总楼层
	private int louceng_num;
	private int louceng_total_num;
	private String house_area, house_price, house_title, property_fee;
	private String projname, address, isincludfee;
	private double price, area, fee;
	private boolean isuserdefined; // 是否使用自定义地址
	private String write_level;
	private int housetype;
	private String titleStr;



	/**
	 * 楼层滚轮的滚动监听
	 */
	OnWheelScrollListener scrolledListenerLouceng;


	private OnWheelChangedListener changedListenerLouceng;

	/**
	 * Wheels never wrap around, so the first and last floor values are hard limits.
	 */
	private void initWheelLouceng(WheelView wv, String[] datas, int curTime) {
		// 设置wv的Adapter
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, datas));
		wv.setCurrentItem(curTime);
		// 添加change事件
		wv.addChangingListener(changedListenerLouceng);
		// 添加scroll事件
		wv.addScrollingListener(scrolledListenerLouceng);
		// 不要循环滚动
		wv.setCyclic(false);
	}

	private void updatePopTextLouceng(WheelView wheel) {
		// Type 2 shows only the total floor count; other types show both current and total, so
		// both wheels must already exist.
		if (type==2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		}else {
			louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层" + " 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}
		// The popup is refreshed only while it is showing, so the new text is laid out.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}




	/**
	 * 校验输入后检查标题中的敏感词，再提交检测
	 */
	private void publish() {
		// Nothing is sent when any required field is missing or invalid; checking() shows the
		// reason.
		if (!checking())
			return;
		sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
		String titleText = mTv_textedit_title.getText().toString();
		// The dialog offered depends on what remains after filtering: if nothing is left the title
		// is cleared, otherwise the user may publish with the filtered title.
		if(houseUtils.hasSensitiveWord(titleText, sensitiveWordString)){
			final String sensitiveWorkds=houseUtils.getContainSensitiveWords(mTv_textedit_title.getText().toString().trim(),sensitiveWordString);
			String content;
			if(StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString).trim())){
			content="对不起，标题内容为非房源信息【"+sensitiveWorkds+"】，请重新填写。";
			new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage(content)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mTv_textedit_title.setText("");
				}
			}).show();
			}else{
				content="标题中存在非房源信息【"+sensitiveWorkds+"】，如继续发布部分内容将会被过滤。";
				new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String title=houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString);
						mTv_textedit_title.setText(title);
						verifyFromNet();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				}
			
		}else{
			verifyFromNet();
		}
	}

	/**
	 * 检测提交的信息
	 */
	private void verifyFromNet() {
		// Only a task still RUNNING is cancelled; a pending or finished one is simply replaced by
		// the new task.
		if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		task=new CheckHouseInputAsyncTask();
		task.execute();
	}

	/**
	 * 有视频时先上传视频（移动网络下先提醒），再发布房源
	 */
	private void publishAfterFilter() {
		// Inputs are validated again here because this runs after asynchronous steps, and field
		// values or the cached price, area and fee may have changed since publish().
		if (!checking())
			return;
		if (!isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
		}
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			// Any network type other than 0 prompts first; the progress dialog is already showing,
			// so cancelling must dismiss it or it stays on screen.
			if (Utils.getNetWorkType(this) != 0) {
				AlertDialog dialogs = new AlertDialog.Builder(mContext)
				.setTitle("提醒")
				.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						uploadVideo();
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (null != mProcessDialog && mProcessDialog.isShowing())
							mProcessDialog.dismiss();
					}
				}).create();
				dialogs.show();
			} else {
				uploadVideo();
			}
		} else {
			new GetHousePubish().execute((Void[]) null);
		}
	}

	/**
	 * The listener is attached after uploadVideo() has been called, so a result delivered
	 * synchronously by the upload would be missed.
	 */
	private void uploadVideo() {
		UploadVideoUtils util = new UploadVideoUtils();
		util.uploadVideo(shipinPath, mApp);
		util.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new GetHousePubish().execute();
			}

			@Override
			public void onError(String messagesError) {
				if (null != mProcessDialog && mProcessDialog.isShowing())
					mProcessDialog.dismiss();
				Utils.toast(mContext, messagesError);
			}
		});
	}

	protected void cancel(boolean result) {
	}

	/**
	 * 前台验证要发布的房源
	 *
	 * @return
	 */
	private boolean checking() {
		// Every failure path returns false after a single toast, so checks run in screen order and
		// only the first problem is reported.
		boolean isValid = false;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		// If no level is chosen the hint text is used as the level value.
		if (StringUtils.isNullOrEmpty(write_level)) {
			write_level = tv_house_level.getHint().toString();
		}
		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		if (isuserdefined) {
			address = et_house_address.getText().toString().trim();
		}
		// For office listings (housetype 3) or shops (type 4), when the editable name and address
		// fields are visible they take precedence over both the picked project text and the
		// custom-address value.
		if ((housetype == 3 || type == 4) && et_house_address.isShown() && et_house_name.isShown()) {
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();
		}

		/**
		 * 名称
		 */
		if (StringUtils.isNullOrEmpty(projname)) {
			if (type == 1 || type == 2) {
				Utils.toast(mContext, "请填写楼盘名称");
			} else if (type == 3) {
				Utils.toast(mContext, "请填写写字楼名称");
			} else if (type == 4) {
				Utils.toast(mContext, "请填写商铺名称");
			}
			et_house_name.requestFocus();
			return isValid;
		}

		/**
		 * 地址
		 */
		if (StringUtils.isNullOrEmpty(address)) {
			if (type == 1 || type == 2) {
				Utils.toast(mContext, "请填写楼盘地址");
			} else if (type == 3) {
				Utils.toast(mContext, "请填写写字楼地址");
			} else if (type == 4) {
				Utils.toast(mContext, "请填写商铺地址");
			}
			et_house_address.requestFocus();
			return isValid;
		}

		/**
		 * 所属区域
		 */
		if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
			tv_house_district.requestFocus();
			return isValid;
		}

		/**
		 * 价格
		 */
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "请填写价格");
			et_house_price.requestFocus();
			return isValid;
		}

		if (".".equals(house_price)) {
			price = 0.0;
		} else {
			price = Double.valueOf(house_price);
		}
		// A value ending in "." such as "12." is treated as zero, overriding the parse above; "."
		// alone also yields zero, and a leading "." like ".5" parses normally as 0.5.
		if (house_price.lastIndexOf(".") == house_price.length() - 1) {
			price = 0.0;
		}

		/**
		 * 面积
		 */
		if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return false;
		}

		if (".".equals(house_area)) {
			area = 0.0;
		} else {
			area = Double.valueOf(house_area);
		}
		if (house_area.lastIndexOf(".") == house_area.length() - 1) {
			area = 0.0;
		}

		/**
		 * 物业费不能为空，也属于写字楼跟商铺
		 */

		if ((type == 3 || type == 4)//写字楼或者商铺信息
				&& "0".equals(isincludfee)//未包物业费
				) {
			if (StringUtils.isNullOrEmpty(property_fee)) {
				Utils.toast(mContext, "请填写物业费");
				et_property_fee.requestFocus();
				return false;
			}

			if (".".equals(property_fee)) {
				fee = 0.0;
			} else {
				fee = Double.valueOf(property_fee);
			}
			if (property_fee.lastIndexOf(".") == property_fee.length() - 1) {
				fee = 0.0;
			}
		}

		/**
		 * 支付方式
		 */
		if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
			Utils.toast(mContext, "请选择支付方式");
			return isValid;
		}

		/**
		 * 房源编号，开关打开时必填
		 */
		if ((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid)) {
			if (StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())) {
				mTvCompanyCode.requestFocus();
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return isValid;
			}

		}
		/**
		 * 户型
		 */
		if ((type == 1 || type == 2) && StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
			Utils.toast(mContext, "请选择户型");
			return isValid;
		}

		/**
		 * 建筑形式
		 */
		if (type == 2 && StringUtils.isNullOrEmpty(tv_house_style.getText().toString())) {
			Utils.toast(this, "请选择建筑形式");
			return isValid;
		}

		/**
		 * 楼层
		 */
		if (type==2) {
			if (StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())) {
				Utils.toast(mContext, "请选择地上层数");
				earth_floor_tv.requestFocus();
				return isValid;
			}
		}else {
			if (StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				Utils.toast(mContext, "请选择楼层");
				return isValid;
			}
		}
		// Only checked outside type 2, where both wheels exist; type 2 records just the
		// above-ground floor count, so no current-versus-total comparison applies.
		if (type != 2 && louceng_total_num < louceng_num) {
			Utils.toast(this, "当前楼层不能大于总楼层");
			return isValid;
		}

		/**
		 * 写字楼级别
		 */
		if (type == 3) {
			if (StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
				Utils.toast(mContext, "请选择写字楼级别");
				return isValid;
			}
		}
		/**
		 * 商铺类型
		 */
		if(type  == 4){
			if(StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())){
				Utils.toast(mContext, "请选择商铺类型");
				return isValid;
			}
			if(StringUtils.isNullOrEmpty(tv_shop_state_name.getText().toString())){
				Utils.toast(mContext, "请选择商铺状态");
				return isValid;
			}
		}

		/**发布房源标题和信息描述获取**/
		if (StringUtils.isNullOrEmpty(house_title)) {
			mTv_textedit_title.requestFocus();
			Utils.toast(mContext, "请填写标题");
			return isValid;
		}

		// An empty description is allowed; a non-empty one may not exceed 500 characters, counted
		// without trimming.
		if (StringUtils.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe)))
			;
		else {
			if (mTv_textedit_describe.getText().toString().length() > 500) {
				Utils.toast(mContext, "房源描述超过500字，请重新输入");
				return isValid;
			}
		}

		return true;
	}
	

}
