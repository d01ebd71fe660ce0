/*
 * Edits an existing rental listing for one of four property kinds, choosing the form layout from
 * the "purpose" extra and filling it from a HouseInfo fetched by DetailsTask. One click listener
 * and onActivityResult write the user's choices into widgets and into plain fields such as
 * isincludfee, leasestyle, istransfer, isdivisi, the floor and room counts, and the picture
 * strings. Submitting runs in order: checking, a local sensitive-word pass in publish, the server
 * check in CheckHouseInputAsyncTask, publishAfterFilter, an optional video upload, and finally
 * UpdateTask. UpdateTask reads nearly every field and widget, posts them, and on success finishes
 * with result 3001. These steps share one progress dialog and the comma-joined picture builders,
 * so their order matters.
 */
package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import java.util.HashMap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.util.Iterator;
import java.util.Set;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import java.util.Arrays;
import android.graphics.Matrix;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMsg;

/**
 * The field type (1 residential, 2 villa, 3 office, 4 shop) is set once from purpose in
 * initUpdateData. It decides which rows are shown, which checks in checking apply, and which keys
 * UpdateTask sends.
 */
public class CZUpdatesActivity extends BaseActivity {
	/***房源基本信息开始 ***/
	private EditText et_house_address;// 物业地址
	/** 权属类别 */
	private RelativeLayout rl_payment;
	private TextView tv_house_payment;
	/** 楼层*/
	private RelativeLayout ll_level;
	private String[] item_level;
	/** 出售面积 */
	private EditText et_house_area;
	/** 出售价格 */
	private EditText et_house_price;
	/**
	 * checking sets this numeric form of house_price, and "." or a trailing dot gives 0.0. The
	 * request sends the raw text in house_price, not this value.
	 */
	private double price;// 出售价格
	private String house_price;
	// 其余费用
	private RelativeLayout rl_property_fee;
	private EditText et_property_fee;
	// 是否包含物业费
	private LinearLayout ll_isproperty_fee;
	private ImageView mIv_input_isproperty;
	// 转让费
	private LinearLayout ll_istransfer;
	private LinearLayout mLl_yes_transfer;
	private ImageView iv_yes_transfer;
	private LinearLayout mLl_no_transfer;
	private ImageView iv_no_transfer;
	private EditText et_transfer_fee;
	private RelativeLayout rl_transfer_fee;

	private String comarea;// 面积区间
	/**
	 * checking parses it from house_area with the same dot rules as price. UpdateTask sends
	 * house_area as text.
	 */
	private double area;// 面积
	private String house_area;// 面积
	/**
	 * checking fills it only for offices and shops when the fee is not included, parsing
	 * property_fee with the same dot rules as price.
	 */
	private double fee;// 转让费
	/**
	 * Options for the office-type picker, loaded in initData.
	 */
	private String[] write_type;// 录入信息
	/**
	 * setCZOffice and setCZShop compare houseInfo.pricetype against these unit strings to restore
	 * currentPriceUnit.
	 */
	private String[] write_unit;// 单位
	private String write_level;
	private RelativeLayout rl_write_type;// 录入信息
	private TextView tv_house_write_type;// 录入信息
	private TextView tv_price_unit;
	/** 是否包含物管费 0：不包含；1：包含 */
	private String isincludfee = "0";
	/**
	 * checking reads it from et_property_fee, and UpdateTask sends it as propfee for every type.
	 */
	private String property_fee;

	private String[] item_fitment;// 装修情况
	private RelativeLayout rl_fitment;
	private TextView tv_house_fitment;
	/***房源基本信息结束 ***/
	/***租房特色开始 **/
	private String[] rent_xb;// 租客性别
	private String[] rent_fs;// 租客身份
	private String[] rent_ws; // 超过视频警告长度
	/**
	 * Sent verbatim as leasestyle. The two lease-type buttons set it, and DetailsTask overwrites
	 * it with the server value.
	 */
	private String leasestyle = "整租";
	/** 租客性别 */
	private RelativeLayout rl_rent_xb;
	private TextView tv_rent_xb2;
	/** 家中卫生 */
	private RelativeLayout rl_rent_ws;
	private TextView tv_rent_ws2;
	/** 租客身份 */
	private RelativeLayout rl_rent_fs;
	private TextView tv_rent_fs2;
	/***特色结束 **/
	private String house_title;
	private String house_describe;

	/** 租房类型 */
	private LinearLayout ll_rent_type;
	/** 编写类型 */
	private TextView fabu_type_tv;
	private LinearLayout mLl_type1;
	private ImageView iv_type1;
	private LinearLayout mLl_type2;
	private ImageView iv_type2;
	private TextView fabu_type_text_tv;
	/** 房型描述 */
	private TextView tv_huxing_describe;
	/** 楼层 */
	private LinearLayout ll_floor;
	private TextView louceng_text_tv;
	/** 地上 */
	private LinearLayout ll_earth_floor;
	private TextView earth_floor_tv;
	/** 写字楼楼层 */
	private TextView louceng_right_title_tv;
	/** 是否拆分 */
	private LinearLayout ll_iscut;
	private LinearLayout mLl_yes_cut;
	private ImageView iv_yes_cut;
	private LinearLayout mLl_no_cut;
	private ImageView iv_no_cut;
	private boolean haveXQT = true;
	private boolean hasProjcode = true;// 是否取过 XQT且有projcode

	private EditText et_house_name;
	private LinearLayout ll_btn;// 底部
	private LinearLayout mLlCzCode;// 房源编码
	private TextView mTvHouseCode;// 房源编号
	private TextView mTvCompanyCode;// 公司自编号
	private int flag1;
	/** 租房标题、描述和添加图片 */
	private RelativeLayout mRl_cz_title, mRl_cz_describe, mRl_cz_addpic;
	private TextView mTv_textedit_title, mTv_textedit_describe;
	// POP商圈--基础属性
	private RelativeLayout rl_projname,rl_district,rl_target,rl_facilities,rl_huxing,rl_direction,rl_style,rl_house_lable;
	private TextView tv_shop_name,tv_house_district,tv_house_target, tv_house_direction, tv_style, tv_house_facilities, tv_name,tv_house_lable;
	// POP商圈--配套设施和房源标签（添加和编辑）
	private TextView tv_house_room_facilities, tv_title, tv_address, tv_house_name, tv_house_address, tv_house_shape, tv_house_level, tv_house_style, tv_area;
	private String projname,address,district;
	private TextView loupan_quyu;
	//录入信息
	private LinearLayout ll_projaddress;// 物业地址
	// 商铺类型
	private RelativeLayout rl_shoptype;
	// 商铺状态
	private RelativeLayout rl_shoptype_state;

	/**
	 * A new instance is made on each video-add tap. itemsOnClickShiPin dismisses it first, so that
	 * listener only runs after this field is set.
	 */
	private MiddlePopWindow bottomPopWindow;
	private String[] item_direction;// 朝向简单户型
	private String[] item_shop_type;// 商铺类型
	private String[] item_shop_fitment;// 装修情况
	private String[] item_shop_state;// 商铺状态
	private String[] item_style;// 新房居家
	HouseInfo houseInfo;
	String houseid;
	private String newcode;
	private UserInfo userinfo;
	private AlertDialog dialog;
	private TextView tv_shop_state_name;
	/**
	 * Chooses between the two layouts of showDialog(View) and updatePopText: four
	 * room/hall/toilet/kitchen wheels when true, one payment wheel when false. The payment row
	 * sets it to false before opening the picker.
	 */
	private boolean ishuxing;//默认不是微户型
	private int length = 3;// 新房居家 RadioButton 数量
	/**
	 * initViews looks up the three buttons by rb_id, but their RadioGroup ws is hidden there.
	 */
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3 };
	private RadioGroup ws;
	/**
	 * Request codes for AddImagesActivity and TextEditActivity. onActivityResult switches on them.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	public static final int HOUSE_ENTERING_TITLE = 10012;
	public static final int HOUSE_ENTERING_DESCRIBE= 10013;
	public static final int CS_IV_INPUT_PIC_SSP = 3;//上传视频封面图
    //视频
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_ShiPin;
	//tab分页导航
	private ImageView iv_arrow1;
    
	/**
	 * Rebuilt on every tap of the unit row, so the popup always opens with the current unit
	 * highlighted.
	 */
	private PriceUnitPopup mPriceUnitPopup;
	/**
	 * Sent as rdpricetype. PriceUnitPopup writes one of its three unit strings here, and
	 * setCZOffice or setCZShop replace it when the server pricetype matches an entry of
	 * write_unit.
	 */
	private String currentPriceUnit = "元/平米.天";//"1"出售总价  "2"出售单价    "3"租金总价    "4"租金单价
	private ImageView mIv_spinner_arrow;
	private TextView mTv_spinner_selected;
	private RelativeLayout mRl_spinner_unit;
	
	/**
	 * Wheels of the floor dialog. Each dialog opening reassigns them to freshly inflated views,
	 * and updatePopTextLouceng reads them.
	 */
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/**
	 * initData fills it with "-3", "-2", "-1" followed by "1" to "99": 102 entries with no "0".
	 * Index 3 is floor 1.
	 */
	public String[] LOUCENG_NUM;
	/** 当前楼层 */
	private int louceng_num = 1;
	/**
	 * Holds "1" to "99", so index i is the total floor count i + 1.
	 */
	public String[] LOUCENG_TOTAL_NUM;
	/** 总楼层 */
	private int louceng_total_num = 1;
	
	/**
	 * Passed to AddImagesActivity as returnString and taken back from its result. UpdateTask sends
	 * it as delephotoids.
	 */
	private String mDeleteString = "";
	/**
	 * 视频路径
	 */
	private String SSPFileVedioPath = "";
	/**
	 * Picture category keys.
	 */
	public static final String SNT = "shineitu";// 室内图
	public static final String HXT = "huxingtu";// 户型图
	public static final String BTT = "biaotitu";// 标题图
	/**
	 * Image request codes and album or camera choices. None of them is used by this class's own
	 * result switch.
	 */
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	private File tempFile;
	public static final String TEMP_FILE_DIR = "temp_file";
	/**
	 * CHOOSE_ALBUM shares the value 1 with CS_IV_INPUT_PIC, so the two cannot be told apart by
	 * value.
	 */
	public static final int CHOOSE_ALBUM = 1;
	public static final int CHOOSE_COMERA = 0;
	
	/**
	 * The one click handler for almost every row and button. It dispatches on the view id; ids
	 * with no case fall through and do nothing.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The intent is created on every click, but only the branches that start an activity
			// fill it in.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_input_isproperty:// 物管费
				// Flips the fee switch between "0" and "1". Any other value, such as one loaded by
				// DetailsTask for residential or villa listings, matches neither branch and leaves
				// the switch unchanged.
				if (!StringUtils.isNullOrEmpty(isincludfee)
						&& "0".equals(isincludfee)) {
					// "1" means the fee is included. checking then skips the property-fee check
					// for offices and shops, so the input row is hidden.
					isincludfee = "1";
					mIv_input_isproperty
							.setBackgroundResource(R.drawable.cz_switchon);
					rl_property_fee.setVisibility(View.GONE);
				} else if (!StringUtils.isNullOrEmpty(isincludfee)
						&& "1".equals(isincludfee)) {
					isincludfee = "0";
					mIv_input_isproperty
							.setBackgroundResource(R.drawable.cz_switchoff);
					rl_property_fee.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.rl_shoptype:// 商铺类型
				showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
				break;

			case R.id.rl_style:// 建筑形式
				showDialog("请选择建筑形式", item_style, tv_house_style);
				break;

			case R.id.ll_floor:
			case R.id.cz_entering_louceng_text_tv:
				showDialogLouceng(v);
				break;
			case R.id.ll_earth_floor:
			case R.id.cz_house_entering_earth_floor_tv:
				showDialogDiShangLouceng(v);
				break;
			case R.id.ll_level://写字楼级别
				showDialog("请选择写字楼级别", item_level,tv_house_level);
				break;
			case R.id.rl_fitment:
				// Shops (type 4) use their own fitment list. Every other type shares item_fitment.
				if (type == 4) {
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				} else {
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				}
				break;
			case R.id.rl_payment://付款方式
				// Payment reuses the hometype_picker layout with only the first wheel visible.
				// ishuxing must be false before showDialog(View) reads it.
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_facilities:// 配套设施
				clearfocus();
				String facilities = tv_house_facilities.getText().toString()
						.trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Residential listings ask ChooseFacilitiesActivity for list 5. Other types pass
				// their own type, and the result comes back under request 100.
				if (type == 1) {
					intent.putExtra("type", 5);
				} else {
					intent.putExtra("type", type);
				}
				intent.putExtra("facilities", facilities);
				startActivityForResult(intent, 100);
				break;
			case R.id.rl_house_lable:
				clearfocus();
				String lables = tv_house_lable.getText().toString()
						.trim();
				// The selected labels come back under request 500 in the "lables" extra.
				intent.setClass(mContext, ChooseHouseLabelActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("housetype", "cz");
				intent.putExtra("lables", lables);
				startActivityForResult(intent, 500);
				break;
			case R.id.rl_target:// 适宜经营
				clearfocus();
				String target = tv_house_target.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// The target-business list always uses list 3 and returns under request 400, which
				// fills tv_house_target.
				intent.putExtra("type", 3);
				intent.putExtra("facilities", target);
				startActivityForResult(intent, 400);
				break;
			case R.id.rl_write_type:
				showDialog("请选择写字楼类型", write_type, tv_house_write_type);
				break;
			case R.id.rl_shoptype_state:
				showDialog("请选择商铺状态", item_shop_state, tv_shop_state_name);
				break;
			case R.id.iv_shipin_add:
				// Recording or picking a video requires mounted external storage and a user whose
				// isvideo flag is "1". Otherwise only a toast is shown.
				if (hasSdcard()) {
					if ("1".equals(mApp.getUserInfo().isvideo)) {
						bottomPopWindow = new MiddlePopWindow(CZUpdatesActivity.this,3, itemsOnClickShiPin,
								"录取视频", "手机相册上传");
						bottomPopWindow.showAtLocation(getWindow().getDecorView(),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Utils.toast(CZUpdatesActivity.this,
								"请先联系您的示例平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

				break;
			case R.id.iv_cs_shipin_play:
				// With no local file, the video is downloaded from shipinUrl before playing. If
				// shipinUrl is also empty, the tap does nothing.
				if (StringUtils.isNullOrEmpty(shipinPath)) {
					if (!StringUtils.isNullOrEmpty(shipinUrl)) {
						final Dialog mProcessDialog = Utils
								.showProcessDialog(mContext, "正在下载视频");
						mProcessDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
									}
								});
						// The target file name comes from the chat file cache's video directory
						// plus a newly created video file name.
						String file = ChatFileCacheManager.getInstance()
								.getVideoPath()
								+ File.separator
								+ ChatFileCacheManager.getInstance()
										.createVideoFile();
						// SSPFilePostDown receives the source url and target path as its two
						// execute arguments. On success the callback's data is the saved local
						// path.
						new SSPFilePostDown(new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSuccess, Object mparams) {
								if (isSuccess) {

									mProcessDialog.dismiss();
									// Keeping the downloaded path makes later taps take the local
									// branch below and play without downloading again.
									shipinPath = data;
									Intent mIntent = new Intent(
											CZUpdatesActivity.this,
											CSInputVideoPlayActivity.class);
									mIntent.putExtra("videoFileName", shipinPath);
									mIntent.putExtra("videoTime", videoTime);
									startActivity(mIntent);

								} else {
									Utils.toast(CZUpdatesActivity.this,
											"下载失败");
									mProcessDialog.dismiss();
								}
							}
						}, null, null).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);
					}
				} else {
					// A local path exists, from a recording, a pick, or an earlier download, so
					// the player opens it directly.
					Intent mIntent = new Intent(CZUpdatesActivity.this,
							CSInputVideoPlayActivity.class);
					mIntent.putExtra("videoFileName", shipinPath);
					mIntent.putExtra("videoTime", videoTime);
					startActivity(mIntent);

				}
				break;
			case R.id.iv_cs_shipin_delete:
				// Clearing every video field makes publishAfterFilter skip the upload and
				// UpdateTask skip the media keys, because shipinPath and shipinId are both empty.
				videoFile = "";
				shipinPath = "";
				shipinUrl = "";
				shipinSuoLueTu = "";
				shipinId = "";
				SSPFileVedioPath = "";
				rl_cs_shipin.setVisibility(View.GONE);
				ll_shipin_add.setVisibility(View.VISIBLE);

				break;
			case R.id.ll_type1:
			case R.id.iv_type1:
				iv_type1.setSelected(true);
				iv_type2.setSelected(false);
				//出租方式赋值
				leasestyle = "整租";
				// Only residential listings (type 1) have the roommate rows. Whole lease hides
				// them and also clears their text, so stale values are not sent.
				if( type== 1){
					clearAndHintRentParams();
				}
				break;
			case R.id.ll_type2:
			case R.id.iv_type2:
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				//出租方式赋值
				leasestyle = "合租";
				if(type== 1){
					displayRentParams();
				}
				break;
			case R.id.btn_update:// 修改房源
				// publish calls checking again itself. The analytics event below fires whether or
				// not validation passes.
				if (checking()) {
					publish();
				}
				// The event label follows purpose. Any value other than "0", "1" or "3" is
				// reported as a shop.
				if ("0".equals(purpose)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-住宅出租房源编辑页", "点击", "确认修改");
				} else if ("1".equals(purpose)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-别墅出租房源编辑页", "点击", "确认修改");
				} else if ("3".equals(purpose)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-写字楼出租房源编辑页", "点击", "确认修改");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-商铺出租房源编辑页", "点击", "确认修改");
				}

				break;
			case R.id.rl_spinner_unit:// 价格单位
				// A fresh popup is built each tap. Its dismiss listener copies whatever
				// currentPriceUnit holds at that moment into the unit label.
				mPriceUnitPopup = null;
				mPriceUnitPopup = new PriceUnitPopup(CZUpdatesActivity.this,
						currentPriceUnit, mRl_spinner_unit,
						new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								mTv_spinner_selected
										.setText(currentPriceUnit);
							}
						});
				mPriceUnitPopup.showPopupWindow();
				break;
			case R.id.rl_rent_fs:// 合租方式
				showDialog("请选择合租方式", rent_fs, tv_rent_fs2);
				break;
			case R.id.rl_rent_ws:// 出租间
				showDialog("请选择出租间", rent_ws, tv_rent_ws2);
				break;
			case R.id.rl_rent_xb:// 性别要求
				showDialog("请选择性别要求", rent_xb, tv_rent_xb2);
				break;
			case R.id.ll_yes_transfer://可转让
			case R.id.iv_yes_transfer:
				iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
				// istransfer "1" shows the transfer-fee row. UpdateTask always sends
				// et_transfer_fee, even when the row is hidden.
				istransfer = "1";
				rl_transfer_fee.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_no_transfer://不转让
			case R.id.iv_no_transfer:
				iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
				iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				istransfer = "0";
				rl_transfer_fee.setVisibility(View.GONE);
				break;
			case R.id.ll_yes_cut://可分割
			case R.id.iv_yes_cut:
				iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
				// Sent as isdivisi. The radio images change here, but setCZShop only updates the
				// images, not this field.
				isdivisi = "1";
				break;
			case R.id.ll_no_cut://不分隔
			case R.id.iv_no_cut:
				iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
				iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				isdivisi = "0";
				break;
			case R.id.rl_cz_title://房源标题
			case R.id.tv_textedit_title:
				intent.setClass(mContext, TextEditActivity.class);
				// The title goes to the editor trimmed, while the description below keeps its
				// leading and trailing whitespace.
				intent.putExtra("textContent", gettext(mTv_textedit_title));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, HOUSE_ENTERING_TITLE);
				break;
			case R.id.rl_cz_describe://房源描述
			case R.id.tv_textedit_describe:
				intent.setClass(mContext, TextEditActivity.class);
				// TextEditActivity returns the edited text in "eidtContent" under
				// HOUSE_ENTERING_DESCRIBE.
				intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
				intent.putExtra("pageType", "typeDescription");
				startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
				break;
			case R.id.rl_cz_addpic://图片添加
			case R.id.cz_house_entering_add_pic_num_tv:
				// onActivityResult can replace these lists with whatever the result carried.
				// Recreating them when null guarantees AddImagesActivity always receives lists.
				if (shineiTuList == null) {
					shineiTuList = new ArrayList<PictureEntity>();
				}
				if (huxingTuList == null) {
					huxingTuList = new ArrayList<PictureEntity>();
				}
				// 添加图片
				intent.setClass(mContext, AddImagesActivity.class);
				// Everything AddImagesActivity needs to rebuild the picture grid goes in the
				// intent, including the earlier deletion string, so deletions accumulate across
				// visits.
				intent.putExtra("newcode", newcode);
				intent.putExtra("type", type);
				intent.putExtra("housetype", room);
				intent.putExtra("projname", projname);
				intent.putExtra("isuserdefined", isuserdefined);
				intent.putExtra("shineiTuList", shineiTuList);
				intent.putExtra("huxingTuList", huxingTuList);
				intent.putExtra("picNum", picNum);
				intent.putExtra("returnString", mDeleteString);
				// The result is read under HOUSE_ENTERING_ADD_PIC, which rebuilds the picture
				// strings and picNum.
				startActivityForResult(intent, HOUSE_ENTERING_ADD_PIC);
				break;
			}
		}
	};//拍照和视频点击事件
	/**
	 * Assigned in the instance initializer below. It handles the two buttons of the video
	 * MiddlePopWindow.
	 */
	private View.OnClickListener itemsOnClickShiPin;
	private LinearLayout ll_video_hide;

	/**
	 * Refreshes the floor dialog title only when a scroll settles. The changed listener below
	 * covers taps and programmatic moves.
	 */
	OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopTextLouceng(wheel);
		}
	};
	/**
	 * Fires on every item change, including the setCurrentItem call in initWheelLouceng, so the
	 * title reflects the preselected floors.
	 */
	private com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopTextLouceng(wheel);
		}
	};
	/**
	 * Both branches call updatePopText, which itself checks ishuxing to pick the text.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePopText(wheel);
			}
		}
	};
	private com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePopText(wheel);
			}
		}
	};
	private boolean wheelScrolled = false;
	
	/**
	 * Lists of local paths and server urls for the three picture kinds. setMessageEmpty clears
	 * them together.
	 */
	private ArrayList<String> snNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> hxNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> btNetImagesUrls = new ArrayList<String>();
	/**
	 * Map from a picture kind to its url list.
	 */
	Map<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
	/**
	 * Fixed 30-slot arrays of photo ids and urls. setMessageEmpty replaces them with fresh arrays
	 * only when slot 0 is empty.
	 */
	String[] housePhotoids = new String[30];
	String[] housePhotourls = new String[30];
	/*** 户型图 */
	String[] roomPhotoids = new String[30];
	String[] roomPhotourls = new String[30];
	/*** 标题图 */
	String[] biaotiPhotoids = new String[1];
	private String autophotoids;
	private String autophotourls;
	/**
	 * Sample size for the next getBitmap call. It grows by one on every attempt and resets to 1
	 * only after a decode completes, so a retry after an OutOfMemoryError decodes at a coarser
	 * sample.
	 */
	private int size = 1;
	List<String> deletepicturelist = new ArrayList<String>();
	private List<String> roompicturelist = new ArrayList<String>();
	private List<String> housepicturelist = new ArrayList<String>();
	private List<String> biaotipicturelist = new ArrayList<String>();
	/**
	 * Index into paytype1 for the payment wheel. DetailsTask sets it from the server paydetail,
	 * and confirming the picker updates it.
	 */
	private int zhifu = 0;
	float density = 1.0F;//屏幕高清密度
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Forwarded to AddImagesActivity as isuserdefined.
	 */
	private boolean isuserdefined = false;//是不是自定义
	private Button btn_wait_publish;
	private Button btn_publish;
	Button btn_update;
	/**图片选择*/
	private final String PIC_PATH;
	/**
	 * Image and video request codes are final and assigned once in the instance initializer.
	 */
	private final int CAPTURE;// 相机拍摄照片code request
	private final int PICTURE;// 选择照片code request
	private final int PICTURE_SELECT;
	
	
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	private ArrayList<Picture> bmps2 = new ArrayList<Picture>();
	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();// 户型图
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();// 室内图网络url
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private String shineiTu = "";//用或分割
	private String huxingTu = "";
	/**
	 * Picture count shown as "已添加N张图片". It counts indoor and layout pictures but not the cover
	 * picture.
	 */
	private String picNum = "0";//图片个数
	private int photoNum;
	private Bitmap shipinThumBmp;//视频封面图片
	Bitmap bitmap;
	/**
	 * Temporary bitmaps keyed by path. setMessageEmpty recycles and removes each one.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	private String videoFile;//视频地址
	
	private String titleStr = "";
	private String describeStr = "";
	private HouseUtils houseUtils = HouseUtils.getInstance();
	ShareUtils mShareUtils;
	private final int TAKE_VIDEO;// 拍摄视频request
	private final int PICK_VIDEO;// 选择视频request
	private final int SSP_PICK_VIDEO;// 发布页面 选择视频request
	private int videoTime;
	private final String TAG = "CZUpdatesActivity";
	private final int MAX_VIDEO_SIZE = 300; // 视频上传最大限制
	private final int WARNING_VIDEO_SIZE = 100;// 警告的视频m
	
	/**
	 * Tells UploadTask which local list to drop a failed path from: 100 indoor, 101 layout, 103
	 * cover.
	 */
	private int message;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	/**
	 * A non-empty value means a local video is waiting. publishAfterFilter then uploads it before
	 * UpdateTask runs.
	 */
	private String shipinPath;//本地视频地址
	/**
	 * Server url of the current video. The play button downloads from it when there is no local
	 * file.
	 */
	private String shipinUrl = "";//服务器视频地址
	private String shipinSuoLueTu = "";//服务器视频缩略图地址
	/**
	 * Comma-joined picture strings sent by UpdateTask. setCZ* fill them from the server lists, and
	 * the picture-editor result rebuilds all three from scratch.
	 */
	private StringBuilder snBuilder = new StringBuilder(),hxBuilder = new StringBuilder(),btBuilder;
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	private ArrayList<String> hxImagesPaths = new ArrayList<String>();
	private ArrayList<String> btImagesPaths = new ArrayList<String>();
	/**
	 * allImages is the upload queue walked by UploadTask, and imagesUrls collects the urls it
	 * returns.
	 */
	private ArrayList<String> allImages = new ArrayList<String>();
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;
	/**
	 * Index of the next entry of allImages for UploadTask. publishAfterFilter and setMessageEmpty
	 * reset it to 0.
	 */
	private int a = 0;
	private DisplayMetrics metrics;
	/**
	 * PictureEntity lists for indoor and layout pictures. The setCZ* methods fill them from the
	 * server, and they round-trip through AddImagesActivity.
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();// 室内图
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private Error error = null;

	/**
	 * getBitmap stores an OutOfMemoryError here and clears it after the next successful decode.
	 */
	Error exception = null;
	private ArrayList<String> houseinfoRoomUrls;
	private ArrayList<String> houseinfoHouseUrls;
	private ArrayList<String> houseinfoBiaoTiUrls;
	/** 标题图是否上传完 */
	private Boolean isBiaoTiTu = false;
	
	/**
	 * When non-empty, UpdateTask sends it as mediaid with storagetype "2". It comes from
	 * houseInfo.videoid, the video result code 7, uploadVideo, or VideoAsycTask.
	 */
	public String shipinId = "";//视频id
	private TextView addPic_tv;
	private ArrayList<String> facilitieslist;
	private String[] HALL;
	private String[] ROOM;
	private String[] Toilet;
	private String[] Kitchen;
	/**
	 * publish reads the sensitive words into this field from the setting manager each time it
	 * runs.
	 */
	private String sensitiveWordString;

	// 是否显示分割
	private String isdivisi = "0";
	private String istransfer = "0";
	/**
	 * Static, so the value is shared by every instance of this activity. 1 and 2 select the normal
	 * request messages; 3 and 4 select the wireless ones and are sent as flag minus 2.
	 */
	static int flag = 0;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * From the launching intent: "0" residential, "1" villa, "2" shop, "3" office.
	 */
	private String purpose = "0";
	/**
	 * Derived from purpose in initUpdateData. It stays 1 if purpose matches none of the four
	 * values.
	 */
	private int type = 1;
	private String[] paytype1;
	private String[] paytype2;
	private int position;
	/**
	 * Shared by the check, upload and update tasks. Most of them create it only when null and then
	 * replace its single dismiss listener, so dismissing it cancels whichever task attached the
	 * latest listener.
	 */
	private Dialog mProcessDialog;
	private Dialog pic_dialog;
	/**
	 * Kept so verifyFromNet can cancel a check that is still running.
	 */
	private CheckHouseInputAsyncTask task;
	// 户型选择弹窗
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	/**
	 * Room, hall, toilet and kitchen counts. They start at 1, DetailsTask overwrites them from the
	 * server, and the room-type picker updates them.
	 */
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	private int kitchen = 1;

	// 初始化在别处声明的成员
	{
		// Instance initializer. It runs before any constructor body, which is where the final
		// request codes and path receive their only values.
		btBuilder = new StringBuilder();
		SSPSNTUrls = new ArrayList<>();
		SSPHXUrls = new ArrayList<>();
		SSPBTUrls = new ArrayList<>();
		houseinfoHouseUrls = new ArrayList<>();
		houseinfoBiaoTiUrls = new ArrayList<>();
		PIC_PATH = "/solvivo_agent/res/cache";
		// 332 and 333 are also written literally in startActivityForResult and onActivityResult,
		// so changing TAKE_VIDEO or PICK_VIDEO here alone breaks that link.
		CAPTURE = 330;
		PICTURE = 331;
		TAKE_VIDEO = 332;
		PICK_VIDEO = 333;
		SSP_PICK_VIDEO = 5;
		SSPIMAEGES = 6;
		SSPVEDIO = 7;
		PICTURE_SELECT = 8;
		// Handles the two buttons of the video choice popup created in the iv_shipin_add branch.
		itemsOnClickShiPin = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes first, so it is gone whichever button was pressed.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:// 录取视频
					Intent takeShiPin = new Intent(CZUpdatesActivity.this, ShootingVdeoActivity.class);
					// The recorder returns RESULT_OK with videoFilePath and videoTime, handled by
					// case 332.
					startActivityForResult(takeShiPin, 332);
					break;
				case R.id.btn_cs_pick_video:// 手机相册上传
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CZUpdatesActivity.this, ChatSelectAlbumActivity.class);
						// Type 1 asks the album for videos. The result under 333 carries one
						// "path;size;time" string.
						video.putExtra("type", 1);
						startActivityForResult(video, 333);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * The header's back action goes through the same discard confirmation as the hardware back
	 * key.
	 */
	@Override
	protected void handleHeaderEventlift() {
		remindToSave();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation first and is consumed here, so the default back handling
		// does not run alongside the dialog.
		if (event.KEYCODE_BACK == keyCode) {
			remindToSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "确定" sits in the negative slot and closes the activity, discarding edits. "取消" sits in the
	 * positive slot and only closes the dialog.
	 */
	private void remindToSave() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("是否放弃修改?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						dialog.dismiss();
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

	/**
	 * Views are bound before initUpdateData writes into them. DetailsTask, started there, delivers
	 * its result only after onCreate returns, so the setCZ* methods see the arrays that initData
	 * loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cz_input);
		mShareUtils = new ShareUtils(mContext);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		density = getResources().getDisplayMetrics().density;

		userinfo = mApp.getUserInfo();

		// initViews must run first: initUpdateData and registerListener both dereference the
		// widgets it finds.
		initViews();
		initUpdateData();
		// Loads the picker arrays and builds the floor lists used by the floor dialogs.
		initData();

		registerListener();

		// Requested on every open. publish later reads its word list from the setting manager.
		houseUtils.getSensitiveWordsFromRemoteNew();

	}

	/**
	 * Fills every string array used by the pickers. This must happen before any picker opens, or
	 * showDialog receives a null array.
	 */
	private void initData() {

		// tempFile is set here but not read elsewhere in this class.
		tempFile = CSHouseInputActivity.checkSDCard();

		write_unit = getResources()
				.getStringArray(R.array.houseinput_write_unit);
		write_type = getResources().getStringArray(
				R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(
				R.array.houseinput_style_VILLA_value);

		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(
				R.array.houseinput_fitment_value);
		item_level = getResources()
				.getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		Kitchen = getResources().getStringArray(R.array.kitchen);

		item_shop_type = getResources().getStringArray(
				R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(
				R.array.houseinput_shop_fitment);
		item_shop_state = getResources().getStringArray(
				R.array.houseinput_shop_state);

		paytype1 = getResources().getStringArray(R.array.input_modify_paytype_new);

		// 租房普通
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		
		// 合并数组

		String[] LOUCENG_NUM1 = new String[] { "-3", "-2", "-1" };

		// The positive floors are generated, not read from resources. Below-ground floors come
		// only from LOUCENG_NUM1.
		String[] LOUCENG_NUM2 = new String[99];

		// 3 negative plus 99 positive entries gives 102 slots.
		String[] LOUCENG_NUM3 = new String[LOUCENG_NUM1.length
				+ LOUCENG_NUM2.length];
		String[] TOTAL_NUM1 = new String[99];
		// Fills "1" to "99" at indexes 0 to 98, so index i holds i + 1.
		for (int i = 1; i < 100; i++) {

			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {

			TOTAL_NUM1[i - 1] = i + "";
		}
		// The negative floors are copied first, so positive floors start at index 3.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);

		// The two public arrays are replaced here, after both are fully built.
		LOUCENG_NUM = LOUCENG_NUM3;

		LOUCENG_TOTAL_NUM = TOTAL_NUM1;

	}
	/**
	 * 初始化数据
	 */
	private void initUpdateData() {
		// houseid, purpose and newcode come from the launching intent and are sent back unchanged
		// by DetailsTask and UpdateTask.
		Intent intent = getIntent();

		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		// Missing flag defaults to 1, the normal (non-wireless) listing.
		flag = intent.getIntExtra("flag", 1);

		// For flags 1 and 2 the video section follows the user's isvideo flag. Flags 3 and 4
		// always hide it.
		if (flag == 1 || flag == 2) {
			fabu_type_text_tv.setText("搜房帮房源");
			if (("1").equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else {
				ll_video_hide.setVisibility(View.GONE);
			}
		} else {
			fabu_type_text_tv.setText("无线搜房帮房源");
			ll_video_hide.setVisibility(View.GONE);
		}

		// Each purpose sets type, switches the layout, then fills the form. The fill uses
		// houseInfo when already present and otherwise fetches it with DetailsTask.
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑住宅出租房源页");
			type = 1;
			rent_type1_UI();
			// houseInfo is not set before this point in this class, so the DetailsTask branch is
			// the path that runs.
			if (houseInfo != null) {
				setCZHouse();
			} else {
				new DetailsTask().execute();
			}

		} else if ("1".equals(purpose)) {

			setTitle("编辑别墅出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑别墅出租房源页");
			type = 2;
			rent_type2_UI();
			if (houseInfo != null) {
				setCZVilla();
			} else {
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {

			setTitle("编辑写字楼出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑写字楼出租房源页");
			type = 3;
			rent_type3_UI();
			if (houseInfo != null) {
				setCZOffice();
			} else {
				new DetailsTask().execute();
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑商铺出租房源页");
			type = 4;
			rent_type4_UI();
			if (houseInfo != null) {
				setCZShop();
			} else {
				new DetailsTask().execute();
			}
		}
		// Must follow the branch above because it switches on the type chosen there.
		rlHouseLableVisivility();

	}


	/**
	 * Attaches onClicker to every interactive row. Both bottom publish buttons are registered, but
	 * ll_btn is hidden in initViews.
	 */
	private void registerListener() {
		// 发布
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		
		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		mLl_type1.setOnClickListener(onClicker);
		mLl_type2.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);
		rl_payment.setOnClickListener(onClicker);
		rl_shoptype.setOnClickListener(onClicker);
		rl_shoptype_state.setOnClickListener(onClicker);
		rl_target.setOnClickListener(onClicker);

		mLl_yes_transfer.setOnClickListener(onClicker);
		mLl_no_transfer.setOnClickListener(onClicker);
		mLl_yes_cut.setOnClickListener(onClicker);
		mLl_no_cut.setOnClickListener(onClicker);

		iv_yes_transfer.setOnClickListener(onClicker);
		iv_no_transfer.setOnClickListener(onClicker);
		iv_yes_cut.setOnClickListener(onClicker);
		iv_no_cut.setOnClickListener(onClicker);

		// Price and property fee are capped to two decimal places as the user types.
		textChangedListener(et_house_price);

		textChangedListener(et_property_fee);

		ll_btn.setOnClickListener(onClicker);
		btn_update.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		// 租房相关
		rl_rent_ws.setOnClickListener(onClicker);
		rl_rent_fs.setOnClickListener(onClicker);
		rl_rent_xb.setOnClickListener(onClicker);
		mRl_cz_title.setOnClickListener(onClicker);
		mRl_cz_describe.setOnClickListener(onClicker);
		mTv_textedit_title.setOnClickListener(onClicker);
		mTv_textedit_describe.setOnClickListener(onClicker);
		ll_floor.setOnClickListener(onClicker);
		ll_earth_floor.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);
		// 添加图片
		mRl_cz_addpic.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		
		mIv_input_isproperty.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);

	}


	/**
	 * Installs a watcher that runs decimal on each text change of the given field.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// decimal may call setText, which fires this watcher again with the shortened
				// text. That second pass finds at most two decimals and changes nothing.
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	/**
	 * Two-wheel dialog for current and total floor. The choice is committed to louceng_num and
	 * louceng_total_num only on OK.
	 */
	private void showDialogLouceng(View v) {

		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);

		louceng_right_title_tv = (TextView) popView
				.findViewById(R.id.house_entering_louceng_title_right);

		louceng_num_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_total);

		Button louceng_btn_ok = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_cancel);

		// Maps a floor number to its LOUCENG_NUM index. Negative floors add 3 (-3 to 0, -1 to 2);
		// positive floors add 2 (1 to 3, 99 to 101). A value of 0 would select index 2, "-1".
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		// The total floor count n sits at index n - 1.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM,
				louceng_total_num - 1);

		louceng_right_title_tv.setText("第" + louceng_num + "层 共"
				+ louceng_total_num + "层");

		// 获取dialog

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		// OK parses the selected strings back to numbers. Cancel leaves the previous floors
		// untouched.
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The value is parsed from the array entry, not derived from the index, so index 3
				// yields floor 1.
				louceng_num = Integer
						.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv
						.getCurrentItem()]);

				// Villas (type 2) show floors in earth_floor_tv; every other type uses
				// louceng_text_tv.
				if (type == 2) {
					earth_floor_tv.setText("第" + louceng_num + "层 共"
							+ louceng_total_num + "层");

				} else {
					louceng_text_tv.setText("第" + louceng_num + "层 共"
							+ louceng_total_num + "层");
				}

			}
		});

		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 dp converted to pixels with the screen density read in onCreate.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	// 地上楼层

	private void showDialogDiShangLouceng(View v) {
		// Villa variant of the floor dialog. Only the total-floor wheel is shown, and OK updates
		// only louceng_total_num.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);

		louceng_right_title_tv = (TextView) popView
				.findViewById(R.id.house_entering_louceng_title_right);

		louceng_num_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_num);
		// The current-floor wheel is hidden but still exists. updatePopTextLouceng reads only the
		// total wheel when type is 2.
		louceng_num_wv.setVisibility(View.GONE);

		louceng_total_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_total);

		Button louceng_btn_ok = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_cancel);

		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM,
				louceng_total_num - 1);

		louceng_right_title_tv.setText(louceng_total_num + "层");

		// 获取dialog

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		// Shows "N层", the same format setCZVilla uses.
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv
						.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num + "层");

			}
		});

		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	/**
	 * Called on newly inflated wheels, so the listeners are added once per wheel instance.
	 */
	private void initWheelLouceng(WheelView wv, String items[], int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		// Non-cyclic, so the list stops at "-3" and "99" instead of wrapping.
		wv.setCyclic(false);
	}

	/**
	 * Live preview of the floor choice. For villas only the total wheel is read, because the
	 * current-floor wheel is hidden there.
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		if (type == 2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv
					.getCurrentItem()] + "层");
		} else {
			louceng_right_title_tv.setText("第"
					+ LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共"
					+ LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]
					+ "层");
		}

		// popupWindow is not assigned anywhere in this class, so this refresh runs only if another
		// caller sets it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}


    /**
     * Step one validates the form. Step two handles title words found in the local sensitive-word
     * list. Step three, verifyFromNet, runs only when nothing blocks.
     */
    private void publish() {
		// 第一步：检测输入是否合格
		if (!checking()){
			return;
		}

		/**
		 * 第二步：去敏感词
		 */
		sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
		//标题中是否包含敏感词
		if (houseUtils.hasSensitiveWord(mTv_textedit_title.getText().toString(),sensitiveWordString)) {
			// Collects the matched words so the dialogs can list them inside 【】.
			String sensitiveWords = houseUtils.getContainSensitiveWords(mTv_textedit_title.getText().toString().trim(),sensitiveWordString);
			//过滤后的标题为空
			if (StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString).trim())) {
				// Filtering would leave an empty title, so publishing stops. Confirming clears the
				// title for the user to rewrite.
				String  str = "对不起，标题内容为非房源信息【" + sensitiveWords + "】，请重新填写。";
				//弹出确认提示
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage(str)
						.setNegativeButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Clearing the title means the next checking call stops at the
								// empty-title rule.
								mTv_textedit_title.setText("");
							}
						}).create();
				dialog.show();
			} else {
				// Part of the title survives filtering. The user may continue with the filtered
				// title or cancel.
				String  str ="标题中存在非房源信息【" + sensitiveWords + "】，如继续发布部分内容将会被过滤。";
				//弹出确认提示
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage(str)
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//去除标题中的敏感词
								mTv_textedit_title.setText(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString));
								//进行网络验证
								verifyFromNet();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();
				dialog.show();
			}

		} else {
			//进行网络验证
			verifyFromNet();
		}

	}

	/**
	 * 第三步：网络验证
	 */
	private void verifyFromNet() {
		//取消正在进行的验证
		if(task != null
				&& task.getStatus() == android.os.AsyncTask.Status.RUNNING){
			// Only one server check may be pending, so an earlier running check is cancelled
			// before starting a new one.
			task.cancel(true);
		}
		// A new task object is needed each time because an AsyncTask instance can only be executed
		// once.
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}
	
	/**
	 * Returns false at the first failed rule, after a toast and, for some fields, a focus request.
	 * Before checking anything it copies the trimmed texts into the fields UpdateTask sends.
	 */
	private boolean checking(){
		// These assignments must come before the checks. UpdateTask sends these fields, so they
		// need the latest text even when a rule fails.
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
		}
		if (!StringUtils.isNullOrEmpty(house_price)) {
			// A lone "." counts as 0.0. "12.5" parses to 12.5.
			if(".".equals(house_price)){
				price=0.0;
			}else{
				price = Double.valueOf(house_price);
			}
			// A trailing dot also forces zero: "12." parses to 12.0, then becomes 0.0.
			if (house_price.lastIndexOf(".") == house_price.length() - 1) {
				price = 0.0;
			}
		}
		
		if (StringUtils.isNullOrEmpty(house_area)){
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return false;
		}else{
			if(".".equals(house_area)){
				area = 0.0;
			}else{
				area = Double.valueOf(house_area);
			}
			if (house_area.lastIndexOf(".") == house_area.length() - 1) {
				area = 0.0;
			}
		}
		
		// Property fee is required only for offices and shops whose fee is not included
		// (isincludfee "0").
		if ((type == 3 || type ==4) && "0".equals(isincludfee)) {
			if (StringUtils.isNullOrEmpty(property_fee)) {
				Utils.toast(mContext, "请填写物业费");
				et_property_fee.requestFocus();
				return false;
			}else{		
				if(".".equals(property_fee)){
					fee=0.0;
				}else{
					fee = Double.valueOf(property_fee);
				}
				if (property_fee.lastIndexOf(".") == property_fee.length() - 1) {
					fee = 0.0;
				}
			}
		}
		// Payment must be chosen for every type. The branches after it apply only to residential
		// and villa listings.
		if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
			Utils.toast(mContext, "请选择支付方式");
			return false;
		}else if((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())){
			// Residential and villa listings need the agency's own house number when the user's
			// ismustuseinnerid is the text "true".
			mTvCompanyCode.requestFocus();
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return false;
		}else if ((type == 1 || type == 2)&& StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())){		
			// Reached only for residential and villa listings with an empty room-type text.
			Utils.toast(mContext, "请选择户型");
			return false;
		}
		
		if(type == 2){
			if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
				Utils.toast(mContext, "请选择地上层数");
				earth_floor_tv.requestFocus();
				return false;
			}
			
		}else{
			if (StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				Utils.toast(mContext, "请选择楼层");
				return false;
			}
		}
		
		// Villas have no current floor. For others, floor 5 of 3 is rejected, while a below-ground
		// floor such as -2 always passes.
		if (type != 2 && louceng_total_num < louceng_num) {
			Utils.toast(this, "当前楼层不能大于总楼层");
			return false;
		}
		if (type == 2){			
			if (StringUtils.isNullOrEmpty(tv_house_style.getText().toString())) {
				Utils.toast(this, "请选择建筑形式");
				return false;
			}
		}
		if (type == 3) {
			if (StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
				Utils.toast(mContext, "请选择写字楼级别");
				return false;
			}
		}

		if (type == 4) {
			if (StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺类型");
				return false;
			}
			if (StringUtils.isNullOrEmpty(tv_shop_state_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺状态");
				return false;
			}
		}
 
		// The title text is trimmed, so a title of only spaces counts as empty.
		if (StringUtils.isNullOrEmpty(house_title)) {
			mTv_textedit_title.requestFocus();
			Utils.toast(mContext, "请填写标题");
			return false;
		}else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe)) && mTv_textedit_describe.getText().toString().length() > 500) {
			// The 500-character limit counts the untrimmed description, so surrounding whitespace
			// counts toward it.
			Utils.toast(mContext, "房源描述超过500字，请重新输入");
			return false;
		}
		
		return true;
	}

	/**
	 * Runs after the server accepts the text, either directly or after the user confirms a
	 * warning.
	 */
	private void publishAfterFilter() {

		// Resets the upload index used by UploadTask.
		a = 0;
		// Validates again because the sensitive-word step may have changed the title since the
		// first check.
		if (!checking()) {
			return;
		}

		if (!isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext,
					"正在修改数据.......");
		}
		// Dismissing this dialog calls the activity's own cancel(boolean), not a task's cancel.
		mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel(true);
			}
		});
		// A local video must be uploaded first, because UpdateTask sends the media id that the
		// upload returns.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			// Any network type other than 0 asks before uploading. "确定" (negative slot) uploads,
			// and "取消" (positive slot) stops and closes the progress dialog.
			if (Utils.getNetWorkType(this) != 0) {
				AlertDialog	dialogs = new AlertDialog.Builder(mContext).setTitle("提醒")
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
								if (mProcessDialog != null
										&& mProcessDialog.isShowing()) {
									mProcessDialog.dismiss();
								}
							}
						}).create();
				dialogs.show();
			}else {
				uploadVideo();
			}
		} else {
			// With no local video, the listing is submitted directly.
			new UpdateTask().execute();
		}
	}

	protected void cancel(boolean b) {
	}

	/**
	 * Uploads shipinPath. On success the returned media id becomes shipinId and UpdateTask runs;
	 * on error the message is shown and the progress dialog closed.
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		// The upload is started before the listener below is set.
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				// Must be set before UpdateTask starts, because its doInBackground sends shipinId
				// as mediaid.
				shipinId = mediaId;
				new UpdateTask().execute();
			}

			@Override
			public void onError(String error) {
				// The upload's error text is shown as is, and nothing is submitted.
				Utils.toast(mContext, error);
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Splits "address|w:W+h:H" into {address, W, H}. For example "a.jpg|w:640+h:480" gives
	 * {"a.jpg", "640", "480"}, and "a.jpg" alone gives {"a.jpg", "0", "0"}.
	 */
	private String[] getImageInfo(String str){
		String[] imageinfo = new String[3];
		String address = "";
		String width = "0";
		String height = "0";
		
		if(!StringUtils.isNullOrEmpty(str)){
			// "|" is escaped because split takes a regular expression.
			String[] imgs = str.split("\\|");
			if(imgs.length>0){
				address = imgs[0];
			}
			// Size is read only when there is exactly one "|". Each part keeps what follows its
			// two-character "w:" or "h:" prefix.
			if(imgs.length==2){
				String[] wh = imgs[1].split("\\+");
				if(wh.length>=2){
					if(!StringUtils.isNullOrEmpty(wh[0])&&wh[0].contains("w:")){
						width = wh[0].substring(2);
					}
					if(!StringUtils.isNullOrEmpty(wh[1])&&wh[1].contains("h:")){
						height = wh[1].substring(2);
					}
				}
			}
			// Width and height default to "0", not empty, when absent.
			imageinfo[0] = address;
			imageinfo[1] = width;
			imageinfo[2] = height;
		}

		// For null or empty input the array is returned with all three slots null.
		return imageinfo;
	}

	/**
	 * Dismisses any toast still showing, so it does not outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dismissToast();
	}

	/**
	 * 比较服务器图片和当前显示图片判断是否去除了图片 并返回去除后用逗号集合字符串
	 */
	private String removeDeleteUrls(ArrayList<PictureEntity> tempList,
			StringBuilder sb) {
		// Removes every url in tempList from the comma list in sb and returns the rest. Example:
		// "a,b,c" with b removed gives "a,c".
		String str;
		if (sb == null) {
			str = "";
		} else {
			// The comma is appended to sb itself, so the caller's builder changes. The extra comma
			// lets the last url match the "url," pattern too.
			sb.append(",");
			String newstring = sb.toString();
			// Removal is plain text replacement, so a url that is a suffix of a longer one in the
			// list also cuts that one short.
			for (PictureEntity entity : tempList) {
				if (newstring.contains(entity.getUrl())) {
					newstring = newstring.replace(entity.getUrl() + ",", "");
				}
			}
			StringBuilder sb2 = new StringBuilder(newstring);
			// Drops the comma left at the end when the last url survives.
			if (sb2.length() > 0 && sb2.charAt(sb2.length() - 1) == ',') {
				sb2.deleteCharAt(sb2.length() - 1);
			}
			str = sb2.toString();
		}

		return str;
	}
	
	/**
	 * Returns trimmed text, with null or empty normalized to "".
	 */
	private String gettext(TextView v) {
		String s = v.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}
	/**
	 * Same as gettext but keeps surrounding whitespace; it is used for the description.
	 */
	private String gettextWithoutTrim(TextView v) {
		String s = v.getText().toString() ;
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}
	/**
	 * EditText version of gettext.
	 */
	private String geteditText(EditText v) {
		String s = v.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}

	/**
	 * 清空图片、视频等已填写的信息
	 */
	public void setMessageEmpty() {
		// 清理临时Bitmap
		if (tepBitmapMap.size() != 0) {
			// Keys are copied to a list first, because removing from the map while iterating its
			// keySet would throw ConcurrentModificationException.
			Set<String> tep_set = tepBitmapMap.keySet();
			Iterator<String> tep_it = tep_set.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			// Each bitmap is recycled after being removed, and only when it is not already
			// recycled.
			for (String tep_mpath : tep_mlist) {
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				if (tep_mbitmap != null && !tep_mbitmap.isRecycled())
					tep_mbitmap.recycle();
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
		// Resets the upload index together with the path and url lists.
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
		if(houseinfoHouseUrls != null){
			houseinfoHouseUrls.clear();
		}
		if(houseinfoBiaoTiUrls != null){
			houseinfoBiaoTiUrls.clear();
		}

		// The id arrays are recreated together with their url arrays, but only when slot 0 of the
		// url array is empty.
		try{
			if(StringUtils.isNullOrEmpty(roomPhotourls[0])){
				roomPhotourls = new String[30];
				roomPhotoids = new String[30];
			}
			if(StringUtils.isNullOrEmpty(housePhotourls[0])){
				housePhotourls = new String[30];
				housePhotoids = new String[30];
			}
		}catch(Exception e){

		}

		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId="";
		
		initGridView();
		
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		
		//清空图片列表
		roompicturelist.clear();
		housepicturelist.clear();
		biaotipicturelist.clear();

	}

	/**
	 * 弹出
	 * 
	 * @param v
	 */
	private void showDialog(View v) {
		// Builds either the room-type picker (ishuxing true) or the payment picker (false) from
		// the same layout. The choice is committed only on OK.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		// The kitchen wheel is forced visible because the payment branch hides it.
		wv_kitchen.setVisibility(View.VISIBLE);
		tv_title = (TextView)popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		// The mode is read when the dialog opens, so ishuxing must be set before calling.
		if (ishuxing) {
			// Rooms preselect index room - 1 while hall, toilet and kitchen use their counts
			// directly. The OK handler parses the selected strings back, so these offsets must
			// match the layout of the ROOM, HALL, Toilet and Kitchen arrays.
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			initWheel(wv_toilet, Toilet, toilet);
			initWheel(wv_kitchen, Kitchen, kitchen);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		} else {
			// Payment mode reuses the room wheel with paytype1 and preselects zhifu.
			tv_title.setText("支付方式");
			initWheel(wv_room, paytype1, zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		// OK stores the parsed counts and shows them as "N室N厅N厨N卫". In payment mode it stores the
		// index and shows the chosen text.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ishuxing) {
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					tv_house_shape.setText(room+"室"+hall+"厅"+kitchen+"厨"+toilet+"卫");
				}else{
					// Keeps the index so the wheel reopens on the same payment choice.
					zhifu = wv_room.getCurrentItem();
					tv_house_payment.setText(paytype1[wv_room.getCurrentItem()].toString());
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300 * density);// 设置宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Like initWheelLouceng, but attaches the listeners that call updatePopText.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		// The changed listener also fires for the setCurrentItem above, so the preview title
		// matches the preselection.
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Live preview for the room-type or payment picker. Like updatePopTextLouceng, it refreshes
	 * popupWindow only when that is showing.
	 */
	private void updatePopText(WheelView wheel) {
		if (ishuxing) {
			tv_hometype_pop
					.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"+ Toilet[wv_toilet.getCurrentItem()]
							+ "卫" + " ");
		}else{
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	
	/**
	 * 普通弹出框
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Preselects the entry equal to the row's current text, using the position lookup from
		// CSHouseInputActivity.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// getItemPosition returns the index of the current text in arr.
		int position = CSHouseInputActivity.getItemPosition(arr,s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * 弹出对话框(变形)
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 * @param which
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {

		// Single-choice list. Picking an entry writes it to tv and closes the dialog at once.
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Guards against a negative index before writing to tv.
								if (which > -1) {
									tv.setText(arr[which]);
								}

								dialog.dismiss();

							}
						}).show();
	}

	

	/**
	 * 去掉小数点后多余的小数位，只留两位
	 * 
	 * @param s
	 * @param v
	 */
	private void decimal(CharSequence s, EditText v) {
		// Truncates input to two decimal places in place. Example: "12.345" becomes "12.34" with
		// the cursor at the end.
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str)) {
			return;
		}
		// A lone "." is skipped by the length check.
		if (str.contains(".") && str.length() > 1) {
			String strs[] = str.split("\\.");
			int length = strs[0].length();
			// Keeps only the text after the first dot: "12.345" leaves "345", and ".5" leaves "5".
			str = str.substring(length + 1);

			if ("".equals(str)) {
				return;
			}

			// Only three or more decimals trigger a rewrite, so "12.3" and "12.34" pass unchanged.
			if (str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Routes each returned result by request code. Focus is cleared first so no input field keeps
	 * the cursor after returning.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing focus here stops the returning screen from reopening the keyboard on one of the
		// inputs.
		clearfocus();
		switch (requestCode) {
		// Request code 7 expects resultCode 1 with urls, thumbnail and media id already on the
		// server. The local path is taken only when the "SSPVedioFilePathID" marker equals 111.
		case 7:
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				// Without the marker shipinPath keeps its old value, so a stale local file could
				// still be uploaded.
				if(data.getIntExtra("SSPVedioFilePathID", 0) == 111){
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				UtilsLog.i("info", "shipinUrl====" + shipinUrl+ "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu,iv_cs_shipin_suolue,R.drawable.pic_loading_offline);
			}

			break;
		// The list prints as "[a, b]". Stripping the brackets leaves "a, b", and an empty list
		// leaves "".
		case 100: // 配套设施
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					// The first substring drops "[". The second drops the last character of what
					// remains, "]".
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_facilities.setText(str);
			}
			break;
		case 300: // 室内配套
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_room_facilities.setText(str);
			}
			break;
		// Only RESULT_OK is handled, so a cancelled recording changes nothing.
		case 332:// 录取的视频路径
			if (resultCode == RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				UtilsLog.i("info", "录取视频，返回视频文件路径  ===   " + shipinPath);
				videoTime = data.getIntExtra("videoTime", 0);
				// The thumbnail comes from the file itself. The video section switches to preview
				// only when a thumbnail was produced.
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,MediaStore.Images.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}
			break;
			//视频
		case 333:
			// 有视频
			if (data != null) {
				// 得到视频的路径
				String videoPathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(videoPathSizeTime)) {
					// Reached with the path part of "path;size;time". The next checks clear it
					// again when the file is rejected.
					shipinPath = videoPathSizeTime.split(";")[0];
					// The extra is read as "path;sizeInBytes;timeInMillis". Size and time are parsed
					// as long values.
					long videoPickSize = Long.valueOf(videoPathSizeTime.split(";")[1]);
					long videoPickTime = Long.valueOf(videoPathSizeTime.split(";")[2]);
					// A case-sensitive ".mp4" substring test, so "clip.MP4" is rejected.
					if(!shipinPath.contains(".mp4")){
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}

					// 限制上传的文件最大为300M
					if (videoPickSize / 1024 / 1024 > 300) {
						// Integer division rounds down to whole megabytes: exactly 314572800 bytes
						// is 300 and passes, while anything from 301 MB up is rejected.
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
						break;
					}

					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,MediaStore.Images.Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
					// Milliseconds are rounded up to whole seconds: 12001 gives 13 and 12000 gives
					// 12.
					if (videoPickTime % 1000 > 0) {
						videoTime = (int) (videoPickTime / 1000 + 1);
					} else {
						videoTime = (int) (videoPickTime / 1000);
					}

					// Above 100 MB, the thumbnail is shown only after "继续" is pressed; "取消" clears
					// shipinPath and videoFile.
					if (videoPickSize / 1024 / 1024 > 100) {
						new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
									ll_shipin_add.setVisibility(View.GONE);
									rl_cs_shipin.setVisibility(View.VISIBLE);
									iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								shipinPath = "";
								videoFile = "";
							}
						}).create().show();
					} else {
							ll_shipin_add.setVisibility(View.GONE);
							rl_cs_shipin.setVisibility(View.VISIBLE);
							iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}

				}
			}

			break;
		// Request 400 returns target businesses as a facilities list and formats them like request
		// 100.
		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_target.setText(str);
			}
			break;
		// Labels are joined with "," and no space, unlike the ", " of the facility lists. For
		// example [a, b] gives "a,b".
		case 500: // 标签
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String str = "";
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for(String lable : facilitieslist){
						sb.append(lable).append(",");
					}
					// Drops the comma after the last label.
					str = sb.substring(0,sb.length()-1);
				}
				tv_house_lable.setText(str);
			}
			break;
		// The picture editor returns every indoor and layout picture. Only new ones go into the
		// builders, plus the deletion string and counts.
		case HOUSE_ENTERING_ADD_PIC: // 编辑图片

			// All three builders and the deletion string are reset first, so a cancelled editor
			// with no data leaves them empty and picNum "0".
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder = new StringBuilder();
			mDeleteString = "";

			if (data != null) {
				// These casts assume the extras hold ArrayLists of the stated element types.
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				mDeleteString = (String) data.getSerializableExtra("returnString");
				// Counts are taken before server urls are removed below, so picNum still counts
				// every picture shown.
				int shineiNum = shineiNetUrls.size();
				int huxingNum = huxingNetUrls.size();

				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					// The first indoor picture becomes the cover, with any "|w:+h:" suffix cut
					// off: "x.jpg|w:1+h:2" gives "x.jpg".
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
				}

				// houseInfo must already be loaded here. Urls already on the server are removed so
				// the builders carry only new pictures.
				if (houseInfo.roomphotourl != null) {
					shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl
							.split(",")));
				}
				if (houseInfo.housephotourl != null) {
					huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl
							.split(",")));
				}

				// Counts how many pictures got the sized format, so the second loop's numbering
				// continues after them.
				int count1 = 0;
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						// 有描述的网络图片
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (!StringUtils
								.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							// Format "address~内景图N~width~height,", where N is the 1-based position
							// in the list.
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1)
									+ "~" + imageinfos[1] + "~" + imageinfos[2]
									+ ",");
							count1++;
						}
					}
					// 没有描述的网络图片
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							// Unsized entries keep the whole url. They are numbered i + 1 +
							// count1, after the sized ones.
							snBuilder.append(shineiNetUrls.get(i) + "~内景图"
									+ (i + 1 + count1) + ",");
						}
					}
				}

				// Layout pictures follow the same two-pass scheme with the "外景图" label and their
				// own counter.
				int count2 = 0;

				if (huxingNetUrls != null && huxingNetUrls.size() > 0) {

					for (int i = 0; i < huxingNetUrls.size(); i++) {
						// 有描述的网络图片
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						if (!StringUtils
								.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(imageinfos[0] + "~外景图" + (i + 1)
									+ "~" + imageinfos[1] + "~" + imageinfos[2]
									+ ",");
							count2++;
						}
					}

					// 没有描述的网络图片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~外景图"
									+ (i + 1 + count2) + ",");
						}
					}

				}

				// Concatenating the int sum with "" produces the string count.
				picNum = shineiNum + huxingNum + "";

			} else {
				// A null result from the editor resets the count shown to zero.
				picNum = "0";
			}

			addPic_tv.setText("已添加" + picNum + "张图片");
			break;

		// With no data, titleStr keeps its previous value and is written back unchanged.
		case HOUSE_ENTERING_TITLE: // 标题

			if (data != null) {
				// The edited text comes back in the "eidtContent" extra.
				titleStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_title.setText(titleStr);

			break;
		case HOUSE_ENTERING_DESCRIBE: // 描述
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_describe.setText(describeStr);
			break;
		}
	}

	/**
	 * Decodes a file with the current sample size and optionally rotates it. On an Error it
	 * returns null and remembers an OutOfMemoryError in exception.
	 */
	public Bitmap getBitmap(String path,String degree,boolean isRotate){
		Bitmap bitmap = null;
		// 根据路径获取数据，根据需求压缩图片
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of ARGB_8888's four, halving decode memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// The sample size is taken before size is incremented, so the first call decodes at 1 and
		// a call after a failed one at 2.
		opts.inSampleSize = size;
		try {
			UtilsLog.i("test", String.valueOf(size));
			// Incremented before decoding, so if the decode throws, the next call samples more
			// coarsely.
			size++;
			bitmap = BitmapFactory.decodeFile(path, opts);

			// 因为有些拍照后的图片是被旋转过的，所以需要将它转过来
			if ("6".equals(degree)&&isRotate) {
				// Only degree "6" together with isRotate turns the image 90 degrees. The unrotated
				// source is recycled once the rotated copy exists.
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				// Setting post rotate to 90
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				// Rotating Bitmap
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mtx, true);
				bitmap.recycle();
				bitmap = rotated;
				if(exception!=null){
					exception = null;
				}
				// Both branches reset size to 1 after a completed decode.
				size = 1;
			}else{
				if(exception!=null){
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			// Only an OutOfMemoryError is stored. Other Errors still yield a null bitmap but leave
			// exception unchanged.
			if(e instanceof OutOfMemoryError){
				exception = (Error) e;
			}
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 将bitmap写入磁盘
	 * 
	 * @param bitmap
	 * @return 图片的路径
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// getTempPath returns null when external storage is not mounted.
		File file = getTempPath();
		try {
			// JPEG at quality 80 into a time-stamped file in the cache directory. The absolute
			// path is returned even if compression fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
	/**给编辑界面赋值 ，当是出租房的时候
	 * 
	 */
	private void setCZHouse() {
		// Fills the residential form from houseInfo. It also builds the picture strings, the
		// PictureEntity lists and the count that UpdateTask and AddImagesActivity use later.
		tv_house_name.setText(houseInfo.projname);
		// When purpose is set, the project row is locked and its arrow hidden, so the building
		// cannot be changed while editing.
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		// District shows as "district-comarea" and cannot be edited.
		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		
		// This local shadows the field type, so only the lease style is tested here. Any style
		// without "整租" is treated as shared.
		String type = houseInfo.leasestyle;
		if (type.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
			clearAndHintRentParams();
		} else {
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				displayRentParams();
				tv_rent_ws2.setText(houseInfo.leaseroomtype);
				// Roommate count N is shown as rent_fs[N - 2], so "3" shows entry 1. UpdateTask
				// sends the first character of the chosen text back.
				tv_rent_fs2.setText(rent_fs[Integer.parseInt(houseInfo.roommatecount)-2]);
				tv_rent_xb2.setText(houseInfo.leasedetail);
		}
		
		et_house_price.setText(houseInfo.price);
		// Only these ten payment texts are kept. Anything else is shown as "面议". DetailsTask maps
		// the same ten, in the same order, to zhifu 0 to 9.
		if (houseInfo.paydetail.equals("押一付三")||houseInfo.paydetail.equals("押一付二")||houseInfo.paydetail.equals("押一付一")||houseInfo.paydetail.equals("押二付一")||houseInfo.paydetail.equals("押二付二")||houseInfo.paydetail.equals("押二付三")||houseInfo.paydetail.equals("押三付一")||houseInfo.paydetail.equals("押三付三")||houseInfo.paydetail.equals("半年付")||houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		
		et_house_area.setText(houseInfo.buildingarea);
		mTvCompanyCode.setText(houseInfo.innerid);
		mTvHouseCode.setText(houseInfo.infocode);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");

		// Floors are replaced only when the server sends them, so missing values keep the default
		// 1.
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num + "层");
		
		if (!StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_house_direction.setText(houseInfo.forward);
		}
		
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.equitment)) {
			tv_house_room_facilities.setText(houseInfo.equitment);
		}
		
		// titleStr and describeStr are kept so a cancelled text editor writes back the loaded
		// text.
		titleStr=houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		
		// Server lists are comma-separated. Urls and ids are split separately and paired by
		// position in getReturnList.
		String[] snPics=null; //room photo urls
		String[] snPicIds=null; //room photo urlIds
		String[] hxPics=null; //house photo urls
		String[] hxPicIds=null; //house photo urlIds
		String[] btPics=null; //title photo urls //这里不需要title photo id

		int snCount=0;
		int hxCount=0;
		// The cover url string is appended to btBuilder unchanged and sent as PhotoUrl.
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			btPics=houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		
		List<String> roompicUrls=new ArrayList<String>();
		List<String> roompicUrlIds=new ArrayList<String>();
		
		// The server field is named roompphotoids; ids are collected before the urls.
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			snPicIds=houseInfo.roompphotoids.split(",");
			if(snPicIds!=null&&snPicIds.length>0){
				for (int i = 0; i < snPicIds.length; i++) {
					roompicUrlIds.add(snPicIds[i]);
				}
			}
		}
		
		if(!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			snPics=houseInfo.roomphotourl.split(",");
			if(snPics!=null&&snPics.length>0){
				for (int i = 0; i < snPics.length; i++) {
					roompicUrls.add(snPics[i]);
					snBuilder.append(snPics[i] + ",");
				}
			}
			// Removes the comma left after the last url, giving "a,b" rather than "a,b,".
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		
		// Needs at least as many ids as urls, because each url takes the id at the same index.
		getReturnList(roompicUrls, roompicUrlIds, shineiTuList);
		
		//把封面图放在首位
		if(btPics != null&&btPics.length>0){
			// The first cover url is moved to the front of the indoor list, so it leads in the
			// picture editor.
			moveTitlePicToFirst(btPics[0],shineiTuList);
		}
		
		/**
		 * 把url和urlId整合到list集合中
		 */
		List<String> housepicUrls=new ArrayList<String>();
		List<String> housepicUrlIds=new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			hxPicIds=houseInfo.housephotoids.split(",");
			if(hxPicIds!=null&&hxPicIds.length>0){
				for (int i = 0; i < hxPicIds.length; i++) {
					housepicUrlIds.add(hxPicIds[i]);
				}
			}
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			hxPics=houseInfo.housephotourl.split(",");
			if(hxPics!=null&&hxPics.length>0){
				for (int i = 0; i < hxPics.length; i++) {
					housepicUrls.add(hxPics[i]);
					hxBuilder.append(hxPics[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		
		}
		getReturnList(housepicUrls, housepicUrlIds, huxingTuList);
		
		snCount= (snPics==null||snPics.length<=0)?0:snPics.length;
		hxCount= (hxPics==null||hxPics.length<=0)?0:hxPics.length;
		int coverCount= (btPics==null||btPics.length<=0)?0:btPics.length;
		// The count excludes cover pictures, matching the picture editor's count.
		int totalCount = snCount + hxCount;
		picNum = totalCount + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		
		// Also decides whether the video section shows an existing video.
		showPhotos();
	}
	
	
	/**把封面图放在首位
	 * @param btPicUrl 封面图的url
	 * @param snPicsFromNet 室内图集合
	 */
	private void moveTitlePicToFirst(String btPicUrl, List<PictureEntity> snPicsFromNet) {
		// Swaps every indoor entry whose url equals the cover url into index 0. Example: [a, b, c]
		// with cover c becomes [c, b, a]. Without a match the list is unchanged.
		if(btPicUrl==null||snPicsFromNet.size()==0) return; 
		int index=0;
		// The loop does not stop at the first match, so later duplicates are swapped to the front
		// as well.
		for (int i = 0; i < snPicsFromNet.size(); i++) {
			if(btPicUrl.equals(snPicsFromNet.get(i).getUrl())) {
				index=i;
				Collections.swap(snPicsFromNet, 0, index); //这个函数不必自己实现内部算法
			}
		}
		
	}
	/**
	 * 给编辑界面赋值,当是别墅的时候
	 */
	private void setCZVilla() {
		// Villa variant of setCZHouse: floors come from the total only, building type is filled,
		// and no orientation or roommate fields are used.
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		
		// Sets only the lease-type images. clearAndHintRentParams at the end hides the roommate
		// rows either way.
		String type = houseInfo.leasestyle;
		if (type.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
		} else {
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				
		}
		
		et_house_price.setText(houseInfo.price);
		if (houseInfo.paydetail.equals("押一付三")||houseInfo.paydetail.equals("押一付二")||houseInfo.paydetail.equals("押一付一")||houseInfo.paydetail.equals("押二付一")||houseInfo.paydetail.equals("押二付二")||houseInfo.paydetail.equals("押二付三")||houseInfo.paydetail.equals("押三付一")||houseInfo.paydetail.equals("押三付三")||houseInfo.paydetail.equals("半年付")||houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		
		et_house_area.setText(houseInfo.buildingarea);
		mTvCompanyCode.setText(houseInfo.innerid);
		mTvHouseCode.setText(houseInfo.infocode);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// Villas show only the total, in the same "N层" format as the villa floor dialog.
		earth_floor_tv.setText(String.valueOf(louceng_total_num) + "层");
		
		// Building type is written directly; checking requires it to be non-empty for villas.
		tv_house_style.setText(houseInfo.buildingtype);
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		
		titleStr=houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		
		String[] snPics=null; //room photo urls
		String[] snPicIds=null; //room photo urlIds
		String[] hxPics=null; //house photo urls
		String[] hxPicIds=null; //house photo urlIds
		String[] btPics=null; //title photo urls //这里不需要title photo id

		int snCount=0;
		int hxCount=0;
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			btPics=houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		
		List<String> roompicUrls=new ArrayList<String>();
		List<String> roompicUrlIds=new ArrayList<String>();
		
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			snPicIds=houseInfo.roompphotoids.split(",");
			if(snPicIds!=null&&snPicIds.length>0){
				for (int i = 0; i < snPicIds.length; i++) {
					roompicUrlIds.add(snPicIds[i]);
				}
			}
		}
		
		if(!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			snPics=houseInfo.roomphotourl.split(",");
			if(snPics!=null&&snPics.length>0){
				for (int i = 0; i < snPics.length; i++) {
					roompicUrls.add(snPics[i]);
					snBuilder.append(snPics[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		
		getReturnList(roompicUrls, roompicUrlIds, shineiTuList);
		
		//把封面图放在首位
		if(btPics != null&&btPics.length>0){
			moveTitlePicToFirst(btPics[0],shineiTuList);
		}
		
		/**
		 * 把url和urlId整合到list集合中
		 */
		List<String> housepicUrls=new ArrayList<String>();
		List<String> housepicUrlIds=new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			hxPicIds=houseInfo.housephotoids.split(",");
			if(hxPicIds!=null&&hxPicIds.length>0){
				for (int i = 0; i < hxPicIds.length; i++) {
					housepicUrlIds.add(hxPicIds[i]);
				}
			}
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			hxPics=houseInfo.housephotourl.split(",");
			if(hxPics!=null&&hxPics.length>0){
				for (int i = 0; i < hxPics.length; i++) {
					housepicUrls.add(hxPics[i]);
					hxBuilder.append(hxPics[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		
		}
		getReturnList(housepicUrls, housepicUrlIds, huxingTuList);
		
		snCount= (snPics==null||snPics.length<=0)?0:snPics.length;
		hxCount= (hxPics==null||hxPics.length<=0)?0:hxPics.length;
		int coverCount= (btPics==null||btPics.length<=0)?0:btPics.length;
		int totalCount = snCount + hxCount;
		picNum = totalCount + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		
		showPhotos();
		// Roommate rows stay hidden and empty for villas, so UpdateTask never sends roommate
		// values for them.
		clearAndHintRentParams();
	}
	/**
	 * Office variant: it relabels the name and address rows, restores price unit and fee switch,
	 * and builds pictures the same way as the other fills.
	 */
	private void setCZOffice() {
		/** 写字楼 楼盘名称 **/
		tv_name.setText("写字楼名称");
		// Labels are changed here because rent_type3_UI leaves them at their defaults.
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		/** 写字楼 单位的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			// Scans the whole of write_unit. An unknown pricetype leaves currentPriceUnit at its
			// default "元/平米.天".
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		/** 写字楼 是否含物业费 **/
		if (!"0".equals(houseInfo.isincludefee)
				&& !"".equals(houseInfo.isincludefee)) {
			// Reached for any isincludefee other than "0" or "", including null. Included means
			// the fee input is hidden and not required.
			isincludfee = "1";
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchon);
			rl_property_fee.setVisibility(View.GONE);
		} else {
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchoff);
			isincludfee = "0";
			rl_property_fee.setVisibility(View.VISIBLE);
			// The stored fee is shown only when the fee is not included.
			et_property_fee.setText(houseInfo.propertyfee);

		}
		/** 写字楼 支付方式 */
		if (houseInfo.paydetail.equals("押一付三") || houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		/** 写字楼 建筑面积的填充 **/
		et_house_area.setText(houseInfo.buildingarea);
		/** 写字楼楼层的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}

		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num
				+ "层");
		/** 写字楼等级 **/
		tv_house_level.setText(houseInfo.propertygrade);
		/** 写字楼类型 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_house_write_type.setText(houseInfo.propertysubtype);
		}

		/** 标题 **/
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		/** 房源标签 **/

		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}

		int picNumInt = 0, picNumH = 0, picNumB = 0;

		String[] strs = null, strsH = null, strsB = null;
		// 标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			strsB = houseInfo.photourl.split(",");
			// The cover string is appended as is and counted as picNumB, which is not added to the
			// total below.
			btBuilder.append(houseInfo.photourl);
		}
		// 取出室内图的平台网址
		List<String> snPicsFromNet = new ArrayList<String>();
		List<String> snPicIdsFromNet = new ArrayList<String>();
		// 取出室内图的图片id
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					snPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			strs = houseInfo.roomphotourl.split(",");
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					snPicsFromNet.add(strs[i]);
					snBuilder.append(strs[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		// Pairs each indoor url with the id at the same index, as in setCZHouse.
		getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
		/** 将标题图放到首位 */
		if (strsB != null&&strsB.length>0) {
			String titleUrl = strsB[0];
			moveTitlePicToFirst(titleUrl, shineiTuList);
		}

		// 取出户型图的平台网址
		List<String> hxPicsFromNet = new ArrayList<String>();
		// 取出户型图的图片id
		List<String> hxPicIdsFromNet = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids = houseInfo.housephotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					hxPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			strsH = houseInfo.housephotourl.split(",");

			if (strsH != null && strsH.length > 0) {
				for (int i = 0; i < strsH.length; i++) {
					hxPicsFromNet.add(strsH[i]);
					hxBuilder.append(strsH[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
		if (strs != null && strs.length > 0) {
			picNumInt = strs.length;
		}
		if (strsH != null && strsH.length > 0) {
			picNumH = strsH.length;
		}
		if (strsB != null && strsB.length > 0) {
			picNumB = strsB.length;
		}
		// 标题图不计入图片数量
		int allPicNum = picNumInt + picNumH;
		// Cover pictures are left out of the count shown and sent to the picture editor.
		picNum = allPicNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * 开启商铺页面
	 */
	private void setCZShop() {
		// Shop variant: name and address are always written, and the project and district rows are
		// locked regardless of purpose.
		tv_house_name.setText(houseInfo.projname);
		tv_house_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea))
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		// Unlike the other fills, this does not depend on purpose being set.
		rl_projname.setEnabled(false);
		rl_district.setEnabled(false);
		// The shop type prefers propertysubtype and falls back to shoptype.
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype))
			tv_shop_name.setText(houseInfo.propertysubtype);
		else
			tv_shop_name.setText(houseInfo.shoptype);
		// Only the radio images follow isdivisibility. The isdivisi field stays as it was until a
		// divisibility button is tapped.
		if ("1".equals(houseInfo.isdivisibility)) {
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
		} else {
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
		}
		// The state text goes in unchecked. checking rejects an empty one for shops.
		tv_shop_state_name.setText(houseInfo.shopstatus);
		et_house_price.setText(houseInfo.price);
		/*** 商铺 价格单位 */
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			// Same unit matching as setCZOffice.
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		et_house_area.setText(houseInfo.buildingarea);
		/** 商铺楼层的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}

		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num
				+ "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
			tv_house_facilities.setText(houseInfo.baseservice);
		tv_house_target.setText(houseInfo.aimoperastion);

		/** 标题 **/
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		/** 商铺物业费 **/
		if (!"0".equals(houseInfo.isincludefee)
				&& !"".equals(houseInfo.isincludefee)) {
			isincludfee = "1";
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchon);
			rl_property_fee.setVisibility(View.GONE);
		} else {
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchoff);
			isincludfee = "0";
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		}
		/** 商铺 房源转让费 0：不显示房源转让费 1：显示房源转让费 **/
		if ("0".equals(houseInfo.istransfer)) {
			// istransfer "0" hides the transfer-fee row. The default radio selection from
			// initViews already shows "no".
			rl_transfer_fee.setVisibility(View.GONE);
		} else if ("1".equals(houseInfo.istransfer)) {
			// "1" shows the fee row, selects the yes radio and sets istransfer, so UpdateTask
			// sends "1".
			rl_transfer_fee.setVisibility(View.VISIBLE);
			iv_yes_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
			// 房源转让费 转让费为-1表面议
			if ("-1".equals(houseInfo.transferfee)) {
				// A transfer fee of "-1" is shown as "面议", and UpdateTask then sends that text as
				// transferfee.
				et_transfer_fee.setText("面议");
			} else {
				et_transfer_fee.setText(houseInfo.transferfee);
			}
			// Any istransfer other than "0" or "1" leaves both the row and the field unchanged.
			istransfer = "1";
		}
		/** 商铺 房屋租金 支付方式 */
		if (houseInfo.paydetail.equals("押一付三")
				|| houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		/** 商铺 标签 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}

		int picNumInt = 0, picNumH = 0, picNumB = 0;

		String[] strs = null, strsH = null, strsB = null;
		// 标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			strsB = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 取出室内图的平台网址
		List<String> snPicsFromNet = new ArrayList<String>();
		List<String> snPicIdsFromNet = new ArrayList<String>();
		// 取出室内图的图片id
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					snPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			strs = houseInfo.roomphotourl.split(",");
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					snPicsFromNet.add(strs[i]);
					snBuilder.append(strs[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
		/** 将标题图放到首位 */
		if (strsB != null && strsB.length > 0) {
			String titleUrl = strsB[0];
			moveTitlePicToFirst(titleUrl, shineiTuList);
		}

		// 取出户型图的平台网址
		List<String> hxPicsFromNet = new ArrayList<String>();
		// 取出户型图的图片id
		List<String> hxPicIdsFromNet = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids = houseInfo.housephotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					hxPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			strsH = houseInfo.housephotourl.split(",");

			if (strsH != null && strsH.length > 0) {
				for (int i = 0; i < strsH.length; i++) {
					hxPicsFromNet.add(strsH[i]);
					hxBuilder.append(strsH[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
		if (strs != null && strs.length > 0) {
			picNumInt = strs.length;
		}
		if (strsH != null && strsH.length > 0) {
			picNumH = strsH.length;
		}
		if (strsB != null && strsB.length > 0) {
			picNumB = strsB.length;
		}
		// 标题图不计入图片数量
		int allPicNum = picNumInt + picNumH;
		picNum = allPicNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		// Shops have no roommate rows; this keeps them hidden and empty.
		clearAndHintRentParams();
	}

	/**
	 * 将url转成pictureEntity对象，并加入给定列表
	 */
	private List<PictureEntity> getReturnList(List<String> snPicsFromNet,
			List<String> snPicIdsFromNet, List<PictureEntity> mPicList) {

		// Builds one PictureEntity per url, with status 2, path and url both set to the server
		// url, and the id at the same index.
		for (int i = 0; i < snPicsFromNet.size(); i++) {
			PictureEntity bean = new PictureEntity();
			// Entries built here carry status 2 and the server url as both path and url.
			bean.setStatus(2);
			bean.setPath(snPicsFromNet.get(i));
			bean.setId(snPicIdsFromNet.get(i));
			bean.setUrl(snPicsFromNet.get(i));
			mPicList.add(bean);
		}
		return mPicList;
	}

	private void showPhotos() {
		// initGridView has an empty body.
		initGridView();
		if (StringUtils.isNullOrEmpty(houseInfo.autophotourls)
				&& StringUtils.isNullOrEmpty(houseInfo.autophotoids)) {
			haveXQT = false;
		}
		if (houseInfo.projcode.equals("0")) {
			hasProjcode = false;
		}
		// Video display needs a normal listing (flag 1 or 2) and a user with video rights.
		// Otherwise the whole section is hidden.
		if (flag == 1 || flag == 2) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {

				// For a house flagged "1" the thumbnail shows only if the user's ispay is "1" and
				// both videoid and videoimgurl exist. Every other combination shows the add
				// button.
				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					// ispay is compared with equals on the user value, so the user record must
					// carry it.
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
							if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue.setYxdCacheImage4Chat(
												houseInfo.videoimgurl,
												R.drawable.ssp_default_new);
								// Keeps the server url so the play button can download it, since
								// shipinPath is empty for server videos.
								shipinUrl = houseInfo.videourl;
								shipinSuoLueTu = houseInfo.videoimgurl;
							} else {
								ll_shipin_add.setVisibility(View.VISIBLE);
							}

						} else {
							ll_shipin_add.setVisibility(View.VISIBLE);
						}
					} else {
						ll_shipin_add.setVisibility(View.VISIBLE);
					}

				} else if ("0".equals(houseInfo.isvideo)) {

					ll_shipin_add.setVisibility(View.VISIBLE);
				}
			} else {

				// The null check allows for a layout without the video section.
				if (null != ll_video_hide) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			if (null != ll_video_hide) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 租招方式为出租时的UI
	 */
	protected void rent_type1_UI() {
		// Residential layout: monthly price unit, room type, orientation, floor row and lease type
		// are shown; price-unit picker, fee rows and office rows are hidden.
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");
		rl_style.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		tv_price_unit.setVisibility(View.VISIBLE);
		mRl_spinner_unit.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);

	}

	/** 别墅出租界面 */
	protected void rent_type2_UI() {
		// Villa layout: building-type row and above-ground floor row replace orientation and the
		// normal floor row.
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");
		rl_style.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("建筑形式");
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);

		tv_price_unit.setVisibility(View.VISIBLE);
		mRl_spinner_unit.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);

		rl_huxing.setVisibility(View.VISIBLE);
	}

	/**
	 * 写字楼出租界面
	 */
	protected void rent_type3_UI() {
		// Office layout: the unit picker replaces the fixed "元/月" label, and the fee switch,
		// office grade and office type rows appear.
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		// 设置单位类型 为编辑框内容
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			// Shows the unit held at this moment. setCZOffice updates the label again once the
			// server pricetype is known.
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("请输入建筑面积");
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
	}

	/** 商铺出租界面 */
	private void rent_type4_UI() {
		// Shop layout: name and address rows are relabeled, and shop type, shop state, transfer,
		// divisibility, target business and the fee rows are shown.
		mLlCzCode.setVisibility(View.GONE);
		tv_name.setText("商铺名称");
		iv_arrow1.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		rl_shoptype_state.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		// 设置单位类型 为编辑框内容
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		ll_istransfer.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		// The fitment text is cleared, because shops use the separate item_shop_fitment list.
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
	}

	/** 初始化控件 */
	private void initViews() {
		// Binds every widget and sets fixed defaults: the top tabs and radio group hidden, the
		// update button shown instead of the publish bar, and both radio pairs on "no".
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		horizontalScrollView.setVisibility(View.GONE);
		ws = (RadioGroup)findViewById(R.id.ws);
		ws.setVisibility(View.GONE);
		// Uses the parallel rb and rb_id arrays, both of length 3.
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton)findViewById(rb_id[i]);
		}
		// 第一个页面的发布类型文字描述
		fabu_type_text_tv = (TextView)findViewById(R.id.cz_house_input_fabuleixing_text1_tv);
		fabu_type_text_tv.setCompoundDrawables(null, null, null, null);
		//中间可选的发布类型
		fabu_type_tv = (TextView)findViewById(R.id.cz_house_input_fabuleixing_tv);
		fabu_type_tv.setTextColor(Color.parseColor("#757575"));
		rl_projname = (RelativeLayout)findViewById(R.id.rl_projname);
		tv_house_name = (TextView)findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView)findViewById(R.id.iv_arrow1);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText)findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout)findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView)findViewById(R.id.tv_house_address);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText)findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout)findViewById(R.id.rl_district);
		tv_house_district = (TextView)findViewById(R.id.tv_house_district);
		loupan_quyu = (TextView)findViewById(R.id.tv_district);
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		louceng_text_tv = (TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		earth_floor_tv = (TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		//指定edittext不能输入
		et_house_area.setFocusable(false);
		// With focus off and TYPE_NULL input, the area cannot be typed in, so the server value is
		// kept.
		et_house_area.setInputType(InputType.TYPE_NULL); 
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		mLl_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_wait_publish= (Button) findViewById(R.id.btn_wait_publish);
		ll_btn= (LinearLayout) findViewById(R.id.ll_btn);
		btn_update= (Button) findViewById(R.id.btn_update);
		// In editing only btn_update submits; the publish bar stays hidden.
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		// Transfer and divisibility start on "no", matching istransfer and isdivisi "0".
		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name = (TextView) findViewById(R.id.tv_shop_state_name);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee = (RelativeLayout) findViewById(R.id.rl_transfer_fee);
		et_transfer_fee = (EditText) findViewById(R.id.et_transfer_fee);

		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);

		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		
		ll_shipin_add=(LinearLayout)findViewById(R.id.ll_shipin_add);
		ll_video_hide=(LinearLayout)findViewById(R.id.ll_video_hide);
		// The video add button and thumbnail are setWidth_px wide with a 4:3 aspect, so height is
		// three quarters of width.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
		// This local finds the same view as the field rl_cs_shipin and only sets its size.
		RelativeLayout rl_cs_shipin=(RelativeLayout)findViewById(R.id.rl_cs_shipin);
		rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(),setWidthRL_px()*3/4));
		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);
		mRl_cz_addpic = (RelativeLayout)findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);
		mIv_input_isproperty = (ImageView)findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);
	}

	/**
	 * True only when external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns a new time-stamped .jpg file under the app cache folder on external storage,
	 * creating the folder if needed, or null without storage.
	 */
	public File getTempPath() {
		File file = null;
		if (checkSDCardE()) {
			//存在sd卡
			String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
			String filePath = ext + "/solvivo_agent/res/cache";
			File dirFile = new File(filePath);
			// The file name comes from System.currentTimeMillis, so two calls within the same
			// millisecond get the same name.
			String filename = System.currentTimeMillis() + ".jpg";
			file = new File(dirFile, filename);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		} else {
			// Without mounted storage the caller receives null.
			return null;
		}
		return file;
	}
	
	/**
	 * Same test as hasSdcard, as an instance method.
	 */
	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private void initGridView() {

	}
	// 视频区域宽度
	public int setWidthRL_px() { 
		// A third of the screen width in dp after a 40 dp margin. A 1080 px screen at density 3 is
		// 360 dp, giving 106 dp, which is 318 px.
		int A = (px2dip(metrics.widthPixels) - 40)/3;
		return dip2px(A);
	}
	
	/**
	 * Also subtracts two 24 dp gaps: 360 dp gives 90 dp, which is 270 px, so the 4:3 height is 202
	 * px.
	 */
	public int setWidth_px() {
		int i = (px2dip(metrics.widthPixels) - 40-24-24)/3 ;
		return dip2px(i);
	}
	/**
	 * Adds 0.5 before the int cast, so the result rounds to the nearest pixel instead of down.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Same rounding in the other direction.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 取消几个输入框的焦点
	 */
	private void clearfocus() {
		// Called before leaving for pickers and results, so no input field keeps focus or reopens
		// the keyboard.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		mTv_textedit_title.clearFocus();
		mTv_textedit_describe.clearFocus();
		et_transfer_fee.clearFocus();
	}
	
	/**
	 * Shows the label row only when the app has a non-empty tag list for this listing kind. Types
	 * outside 1 to 4 always show it.
	 */
	public void  rlHouseLableVisivility(){
		boolean visi = true;
		switch (type) {
		case 1:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leasehousetags)){
					visi = false;
				}
			break;
		case 2:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leasevillatags)){
						visi = false;
				}
			break;
		case 3:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leaseofficetags)){
						visi = false;
				}
			break;
		case 4:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leaseshoptags)){
						visi = false;
				}
			break;
		default:
			break;
		}
		// Applies the visibility worked out above.
		if(visi){
			rl_house_lable.setVisibility(View.VISIBLE);
		}else{
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the three roommate rows and empties their texts, so UpdateTask sends empty values if
	 * the listing is still marked shared.
	 */
	private void clearAndHintRentParams() {
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}
	
	/**
	 * Shows the roommate rows without touching their texts, so earlier choices reappear.
	 */
	private void displayRentParams() {
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);			
	}

	/**
	 * Registers an uploaded video from the comma-separated upload response and, when the server
	 * accepts it, continues to UpdateTask.
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private TextView fail;
		private TextView send;
		private int position;
		private String data;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared progress dialog and makes its dismissal cancel this task.
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			}
			// The listener replaces any earlier one, so dismissing the dialog now cancels this
			// task only.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							VideoAsycTask.this.cancel(true);
						}
					});
		}

		/**
		 * Builds the registration request from fixed channel values, the user record and the
		 * upload response.
		 */
		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult result = null;
			Map<String, String> paramss = new HashMap<String, String>();
			paramss.put("messagename", "addvideoinfo");
			paramss.put("channelusername", "newhouse");
			paramss.put("vcode", "YOUR_VCODE");
			paramss.put("cityname", mApp.getUserInfo().city);
			paramss.put("categoryid", "158");
			paramss.put("channelid", "11");
			paramss.put("name", "房源视频");
			// The response needs at least seven comma fields: index 1 is the length, 2 the
			// duration, 4 the file path, 5 the thumbnail path and 6 the mp4 path.
			paramss.put("sourcefile", data.split(",")[6]);
			paramss.put("filepath", data.split(",")[4]);
			paramss.put("slpath", data.split(",")[5]);
			paramss.put("state", "1");
			paramss.put("timeLen", data.split(",")[2]);
			paramss.put("len", data.split(",")[1]);
			paramss.put("source", "2");
			paramss.put("description", "");
			paramss.put("tag", "");
			paramss.put("filepathbymp4", data.split(",")[6]);
			paramss.put("userid", mApp.getUserInfo().userid);
			paramss.put("username", mApp.getUserInfo().username);
			try {
				UtilsLog.i("juhe", "视频同步解析" + paramss.toString());
				result = AgentApi.getBeanByPullXml(paramss,
						CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch=" + e.toString());
			}
			return result;
		}

		/**
		 * Accepts only result "100" with a vinfoid other than "0". Anything else, including a null
		 * result, shows the failure toast and closes the progress dialog.
		 */
		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// The accepted vinfoid becomes shipinId, which UpdateTask sends as mediaid.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
							.show();
					mProcessDialog.dismiss();
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
						.show();
				mProcessDialog.dismiss();
			}
		}
	}

	/**
	 * Loads the listing being edited, copies the values the form and request need, then calls the
	 * setCZ* method for purpose. On failure it toasts and closes the screen.
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		/**
		 * This task's own dialog shadows the activity's shared mProcessDialog, so the tasks that
		 * follow start without it.
		 */
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is alive.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							DetailsTask.this.cancel(true);
						}
					});
			// Backing out of the loading dialog closes the whole screen, because there is nothing
			// to edit without the data.
			mProcessDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							DetailsTask.this.mProcessDialog.dismiss();
							finish();
						}
					});
		}

		/**
		 * Parameters depend on flag: 3 and 4 use the wireless message with flag minus 2, while 1
		 * and 2 send flag as is.
		 */
		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			HouseInfo info = null;
			try {
				Map<String, String> paramss = new HashMap<String, String>();
				// A flag outside 1 to 4 sends no messagename or flag.
				if (flag == 3 || flag == 4) {
					paramss.put("messagename", "gethouseinfo_wireless");
					paramss.put("flag", (flag - 2) + "");
				} else if (flag == 1 || flag == 2) {
					paramss.put("messagename", "gethouseinfo");
					paramss.put("flag", flag + "");
				}
				paramss.put("agentid", mApp.getUserInfo().agentid);
				paramss.put("houseid", houseid);
				paramss.put("city", mApp.getUserInfo().city);
				paramss.put("htype", "cz");
				// Shops are requested with isshop "Y" instead of the purpose parameter.
				if ("2".equals(purpose)) {
					paramss.put("isshop", "Y");
				} else {
					paramss.put("purpose", purpose);
				}
				paramss.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi
						.getBeanByPullXml(paramss, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}

		/**
		 * The dialog closes first. A cancelled task or a finishing activity then ignores the
		 * result.
		 */
		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// Dismissing fires the listener set in onPreExecute, which calls cancel on the task
			// that is now finishing.
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// These copies feed UpdateTask, which sends projname, district, comarea, address,
				// leasestyle and isincludfee from the fields rather than from the widgets.
				houseInfo = result;
				shipinId = houseInfo.videoid;
				district = houseInfo.district;
				comarea = houseInfo.comarea;
				address = houseInfo.address;
				projname = houseInfo.projname;
				leasestyle = houseInfo.leasestyle;
				isincludfee = houseInfo.isincludefee;

				// Counts are replaced only when present, so missing values keep the default 1.
				if (!StringUtils.isNullOrEmpty(houseInfo.room))
					room = Integer.valueOf(houseInfo.room);
				if (!StringUtils.isNullOrEmpty(houseInfo.hall))
					hall = Integer.valueOf(houseInfo.hall);
				if (!StringUtils.isNullOrEmpty(houseInfo.toilet))
					toilet = Integer.valueOf(houseInfo.toilet);
				if (!StringUtils.isNullOrEmpty(houseInfo.kitchen))
					kitchen = Integer.valueOf(houseInfo.kitchen);

				// Payment text maps to the wheel index in the order of the ten accepted payment
				// texts. Anything else maps to 10.
				if (!StringUtils.isNullOrEmpty(houseInfo.paydetail)) {
					if (houseInfo.paydetail.equals("押一付三")) {
						zhifu = 0;
					} else if (houseInfo.paydetail.equals("押一付二")) {
						zhifu = 1;
					} else if (houseInfo.paydetail.equals("押一付一")) {
						zhifu = 2;
					} else if (houseInfo.paydetail.equals("押二付一")) {
						zhifu = 3;
					} else if (houseInfo.paydetail.equals("押二付二")) {
						zhifu = 4;
					} else if (houseInfo.paydetail.equals("押二付三")) {
						zhifu = 5;
					} else if (houseInfo.paydetail.equals("押三付一")) {
						zhifu = 6;
					} else if (houseInfo.paydetail.equals("押三付三")) {
						zhifu = 7;
					} else if (houseInfo.paydetail.equals("半年付")) {
						zhifu = 8;
					} else if (houseInfo.paydetail.equals("年付")) {
						zhifu = 9;
					} else {
						zhifu = 10;
					}
				}
				// Any purpose other than "0", "1" or "3", including "2", fills the shop form.
				if ("0".equals(purpose)) {
					setCZHouse();
				} else if ("1".equals(purpose)) {
					setCZVilla();
				} else if ("3".equals(purpose)) {
					setCZOffice();
				} else {
					setCZShop();
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
				finish();
			}
		}

		/**
		 * isCancel makes doInBackground return null at once if cancellation came before it
		 * started.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Uploads one image per run. On success it starts a new task for the next allImages entry, and
	 * after the last one uploads the video or runs UpdateTask.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		String filePath;

		/**
		 * filePath is kept so onPostExecute can remove this path from its list.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					result = AgentApi.uploadImage(filePath, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							UploadTask.this.cancel(true);
						}
					});
		}

		/**
		 * Stops when cancelled or finishing. A null or empty result fails the whole chain.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isCancel || isFinishing()) {
				return;
			}
			UtilsLog.i("info", "result====" + result);
			// Any non-empty reply counts as a finished step, even one that is not a url.
			if (result != null && !result.equals("")) {
				// Replies starting with "http" are urls and are collected. Other replies drop the
				// path from the list chosen by message.
				if (result.startsWith("http")) {
					imagesUrls.add(result);
				} else {
					if (message == 100) {
						snImagesPaths.remove(filePath);
					} else if (message == 101) {
						hxImagesPaths.remove(filePath);
					} else if (message == 103) {
						btImagesPaths.remove(filePath);
					}
				}
				UtilsLog.i("info", "imagesUrls==" + imagesUrls.size());
				// After a step, a equals the number of images handled so far. When it reaches
				// allImages.size(), the chain moves on.
				a++;
				if (allImages.size() != a) {
					new UploadTask().execute(allImages.get(a));
				} else {
					// With a local video, it is uploaded next, and VideoAsycTask later registers
					// it and runs UpdateTask.
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Map<String, String> postFilePath = AgentHttpClient
								.getHeadrs();
						new SPFilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSuccess, Object object) {
								if (isSuccess) {
									UtilsLog.i("info", "上传视频的返回值data====" + data);
									// The upload response is comma-separated. Field 6 is the video
									// url and field 5 the thumbnail url, and the whole string is
									// passed on.
									String[] strs = data.split(",");
									shipinUrl = strs[6];
									shipinSuoLueTu = strs[5];
									UtilsLog.i("info", "上传视频的返回值shipinUrl===="
											+ shipinUrl + "++++++缩略图的地址shipinSuoLueTu==="
											+ shipinSuoLueTu);
									// VideoAsycTask reads further fields from the same data.
									new VideoAsycTask(data).execute();
								} else {
									Utils.toast(mContext, "上传视频失败！！！！！");
									mProcessDialog.dismiss();
								}
							}
						}, postFilePath, mApp.getUserInfo().city,
								mApp.getUserInfo().agentid)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										UtilsLog.getUploadVedioUrl(),
										shipinPath);
					} else {
						UtilsLog.i("info", "开始提交房子的所有信息！！！！！！！！");
						new UpdateTask().execute();
					}
				}
			} else {
				// On failure the failed path is dropped from its list and the chain stops here, so
				// nothing is submitted.
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
				if (message == 100) {
					snImagesPaths.remove(filePath);
				} else if (message == 101) {
					hxImagesPaths.remove(filePath);
				} else if (message == 103) {
					btImagesPaths.remove(filePath);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Drop-down over the unit row offering three rent units. Choosing one writes currentPriceUnit
	 * and dismisses, and the dismiss listener then updates the label.
	 */
	class PriceUnitPopup extends PopupWindow {
		private View contentView;
		private View parentView;
		private OnDismissListener mDismissListener;

		public PriceUnitPopup(Activity context, String currentUnit,
				View parentView, OnDismissListener listener) {
			// The listener passed in is installed as this popup's dismiss listener, so every way
			// of closing updates the label.
			this.parentView = parentView;
			this.mDismissListener = listener;
			setOnDismissListener(this.mDismissListener);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			context.getWindowManager().getDefaultDisplay().getHeight();
			context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(contentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(parentView.getWidth());
			// 设置PopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			// Together with the background drawable set below, this lets a tap outside close the
			// popup.
			this.setOutsideTouchable(true);
			this.update();
			// A background drawable is set so the outside-touch dismissal works.
			ColorDrawable dw = new ColorDrawable(0xffeeeeee);
			// 设置PopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

			TextView tv_pop_top = (TextView) contentView
					.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_third);

			tv_pop_top.setText(currentUnit);

			// Highlights the row of the current unit. An unknown unit highlights none.
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xffdddddd);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xffdddddd);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xffdddddd);
			}

			// Each row only sets currentPriceUnit and dismisses. The label changes through the
			// dismiss listener.
			rl_pop_first.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentPriceUnit = "元/平米.天";
					PriceUnitPopup.this.dismiss();
				}
			});

			rl_pop_second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentPriceUnit = "元/平米.月";
					PriceUnitPopup.this.dismiss();
				}
			});

			rl_pop_third.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentPriceUnit = "元/月";
					PriceUnitPopup.this.dismiss();
				}
			});

			// The top row repeats the current unit and closes without changing it.
			rl_pop_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PriceUnitPopup.this.dismiss();
				}
			});
		}

		/**
		 * Toggles: a second call while showing closes the popup.
		 */
		public void showPopupWindow() {
			if (!this.isShowing()) {
				// The negative y offset equal to the anchor height places the popup over the unit
				// row instead of under it.
				this.showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				this.dismiss();
			}
		}
	}
	/**
	 * Sends the edited listing. Most values come from fields filled by checking, DetailsTask and
	 * the picture result, the rest are read from widgets at send time.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult queryResult = null;
			// A task cancelled before it starts sends nothing.
			if (isCancel)
				return queryResult;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Wireless listings (flag 3 or 4) use the wireless modify message and send flag
				// minus 2.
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
				// Roommate fields are sent only for shared residential listings.
				if (type == 1 && "合租".equals(leasestyle)) {
					if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2)))
					{
						// Only the first character of the chosen roommate text is sent, the
						// counterpart of the N - 2 lookup in setCZHouse.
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
				// The agency number and house code are sent only for residential and villa
				// listings.
				if (type == 1 || type == 2) {
					map.put("innerid", gettext(mTvCompanyCode));// 公司编码
					map.put("infocode", gettext(mTvHouseCode));// 房源编码
				}
				// Villas send only allfloor; all other types send floor as well.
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
				// subtype is the office type for offices and the shop type for shops; other types
				// send none.
				if(type == 3)
				{
					map.put("subtype", gettext(tv_house_write_type));
				}
				if(type == 4)
				{
					map.put("subtype", gettext(tv_shop_name));
				}
				// The description is sent untrimmed, like in the server check.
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
				// With a media id, the three old video fields are sent as a single space next to
				// mediaid and storagetype "2".
				if(!StringUtils.isNullOrEmpty(shipinId)){
					map.put("videoimgurl", " ");
					map.put("videourl", " ");
					map.put("videoid", " ");
					map.put("mediaid", shipinId);
					map.put("storagetype", "2");
				}
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前snbuilder.len", snBuilder.length()+"");
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前hxbuilder.len", hxBuilder.length()+"");
				// Offices ("3") and shops ("2") send pictures as image6 and image7; the other
				// purposes use image1 and image3.
				if ("3".equals(purpose) || "2".equals(purpose)) {
					map.put("image6", snBuilder.toString());// 室内图
					map.put("image7", hxBuilder.toString());// 房型图
				} else {
					map.put("image1", snBuilder.toString());// 室内图
					map.put("image3", hxBuilder.toString());// 房型图
				}
				// The cover string, a raw server value or the first new indoor picture.
				map.put("PhotoUrl", btBuilder.toString());
				UtilsLog.i("UpdateTask---mDeleteString", mDeleteString);
				// Picture ids deleted in the editor, as returned by AddImagesActivity.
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
			// Reuses the dialog shown by publishAfterFilter if it is still set, and makes its
			// dismissal cancel this task.
			if (mProcessDialog == null&&!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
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
			// The dialog closes before the result is handled, whatever the outcome.
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// Result "1" means success. Other results show only the server message and keep
				// the screen open.
				if ("1".equals(result.result)) {
					// With an additional message, closing its dialog sets the result, bumps the
					// counter and finishes. Without one, this happens at once.
					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.additionalmessage)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// 3001 is the result code the launching screen
											// receives after a successful edit.
											setResult(3001);
												if (flag == 1) {
													userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent)+1);
												}else if(flag ==3)
												{
													// The wireless counter is stored as text and is
													// incremented numerically, so "2" becomes "3".
													userinfo.housecurrent_wireless = ""+(Integer.valueOf(userinfo.housecurrent_wireless)+1);
												}
												CZUpdatesActivity.this.finish();
										}

									}).create();
							dialog.show();
						}
					} else {
						// Same success steps as in the dialog above.
						setResult(3001);
						if (flag == 1) {
							// The counter is stored as text. "4" becomes "5", and a non-numeric
							// value would throw NumberFormatException.
							userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent)+1);
						}else if(flag ==3)
						{
							userinfo.housecurrent_wireless = ""+(Integer.valueOf(userinfo.housecurrent_wireless)+1);
						}
						CZUpdatesActivity.this.finish();
					}
				}
			} else {
				// A null result, from a network failure or an exception, keeps the form for
				// another attempt.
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
	//检测是否有敏感词汇
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg>
	{

		/**
		 * Sends the title and description to the server's CheckHouseInput check. "1" continues to
		 * publishAfterFilter, "-209" warns and lets the user continue, and "-202" shows a message
		 * that blocks.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the shared progress dialog only if none exists, then makes its dismissal
			// cancel this check.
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
			// Title is trimmed and description untrimmed, the same texts UpdateTask sends.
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
			// Results with an empty code or any code not handled below do nothing after the dialog
			// closes.
			if(result != null)
			{
				// The progress dialog is dismissed when a result arrives; on a null result it is
				// dismissed before the failure toast shows.
				if (null != mProcessDialog) {
					mProcessDialog.dismiss(); 
				}
				UtilsLog.i("minganci", "result.result" + result.result);
				if (!StringUtils.isNullOrEmpty(result.result)) {
					// Checks "1" first, then "-202" and "-209".
					if ("1".equals(result.result)) {
						// 检查通过，继续发布
						UtilsLog.i("minganci", "result.message" + result.message);
						// Passing text goes on to submit. publishAfterFilter shows its own
						// progress dialog.
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						// "-202" without a message returns silently, so publishing just stops.
						String message1 = "";
						if (!StringUtils.isNullOrEmpty(result.message)) {
							message1 = result.message;
						} else {
							return;
						}
						if(dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						// A blocking notice: its only button closes it and publishing stops.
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
						// "-209" offers to continue: "确定" in the negative slot resumes publishing,
						// and "取消" stops.
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message2)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Resumes at the step after the server check, with the
										// text unchanged.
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
				if (null != mProcessDialog) {
					mProcessDialog.dismiss();
				}
				// A null result means the check could not be made, so nothing is submitted.
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
		
	}
}
