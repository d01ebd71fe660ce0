package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CZUpdatesActivity extends BaseActivity {
	private TextView tv_shop_name, tv_house_style,
			tv_house_level, tv_house_fitment, tv_house_facilities,
			tv_house_target;
	private ImageView iv_type1, iv_type2;
	private TextView tv_house_write_type;
	private TextView tv_house_lable;
	private RelativeLayout rl_shoptype, rl_style, rl_facilities,
			rl_target, rl_write_type, rl_fitment;
	private RelativeLayout rl_house_lable;
	private ImageView mIv_input_isproperty;
	private LinearLayout ll_earth_floor;
	private LinearLayout ll_floor;

	Button btn_update;
	private Error error = null;
	private String newcode, projname;
	/**
	 * Room count passed to the image screen as "housetype"; it defaults to 1.
	 */
	private int room = 1;
	/** 是否包含物管费 0：不包含；1：包含 */
	private String isincludfee = "0";
	private String[] item_shop_type, item_style, item_fitment, item_level, write_type;

	private TextView tv_rent_fs2, tv_rent_ws2,
			tv_rent_xb2;
	private RelativeLayout rl_rent_fs, rl_rent_ws, rl_rent_xb,
			rl_payment, rl_property_fee, rl_transfer_fee;

	private String[] rent_fs, rent_ws, rent_xb;
	private String istransfer = "0";

	private RelativeLayout ll_level;

	// 是否显示分割
	private String isdivisi = "0";// 默认不可分割
	private ImageView iv_yes_transfer, iv_no_transfer;
	private ImageView iv_yes_cut, iv_no_cut;

	private RelativeLayout rl_shoptype_state;
	private TextView tv_shop_state_name;
	private String[] item_shop_state, item_shop_fitment;
	private boolean ishuxing;
	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();
	private HouseUtils houseUtils = HouseUtils.getInstance();
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();// 室内图
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();// 户型图
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();// 室内图网络url
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();// 户型图网络url
	private String shineiTu = "", huxingTu = "";
	private String picNum = "0";
	private boolean isuserdefined = false;

	private PriceUnitPopup mPriceUnitPopup;
	private String currentPriceUnit = "元/平米.天";
	private RelativeLayout mRl_spinner_unit;
	private TextView mTv_spinner_selected;
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/** 当前楼层 */
	private int louceng_num = 1;
	/** 总楼层 */
	private int louceng_total_num = 1;
	
	private String mDeleteString = "";
	/*** 视频 */
	/**
	 * 视频文件
	 */
	private String videoFile;
	private String shipinPath;
	/**
	 * 视频时长
	 */
	private int videoTime;
	private RelativeLayout rl_cs_shipin;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;
	private LinearLayout ll_shipin_add;
	/**
	 * Video limits are given in plain numbers; the video size limit is 300 and the warning
	 * threshold is 100.
	 */
	private final int MAX_VIDEO_SIZE = 300; // 视频上传最大限制
	private final int WARNING_VIDEO_SIZE = 100; // 超过视频警告长度
	private String leasestyle = "整租";
	private boolean haveXQT = true;
	private boolean hasProjcode = true;
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Fixed capacity of 30 entries for house and room photo ids and urls; the title photo holds a
	 * single entry.
	 */
	String[] housePhotoids = new String[30];
	String[] housePhotourls = new String[30];
	/*** 户型图 */
	String[] roomPhotoids = new String[30];
	String[] roomPhotourls = new String[30];
	/*** 标题图 */
	String[] biaotiPhotoids = new String[1];
	private int size = 1;
	List<String> deletepicturelist = new ArrayList<String>();
	private List<String> roompicturelist = new ArrayList<String>();
	private List<String> housepicturelist = new ArrayList<String>();
	private List<String> biaotipicturelist = new ArrayList<String>();
	private final String TAG = "CZUpdatesActivity";
	/** 标题图是否上传完 */
	private Boolean isBiaoTiTu = false;
	private String titleStr = "", describeStr = "";
	/**
	 * 视频路径
	 */
	private String SSPFileVedioPath = "";
	
	private Dialog mProcessDialog;

	
	private boolean wheelScrolled = false;
	
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// Toggles the property-fee flag between "0" and "1"; the fee row is hidden when the
			// fee is included and shown again when it is not. Any other value, including null or
			// empty, leaves both the flag and the view unchanged.
			case R.id.iv_input_isproperty:// 物管费
				if (!StringUtils.isNullOrEmpty(isincludfee)
						&& "0".equals(isincludfee)) {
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
				// Type 4 uses its own fitment list (item_shop_fitment); every other type uses
				// item_fitment.
				if (type == 4) {
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				} else {
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				}
				break;
			case R.id.rl_payment://付款方式
				// Clearing ishuxing before the payment dialog opens means the wheel listeners
				// below see a non-layout picker.
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_facilities:// 配套设施
				clearfocus();
				String facilities = tv_house_facilities.getText().toString()
						.trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Type 1 is sent to the facilities chooser as type 5; other types are passed
				// through unchanged. The target chooser below always uses type 3.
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
				// Video needs an SD card, and the user must also have video permission, signalled
				// by isvideo equal to "1". Otherwise only a toast is shown.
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
				if (StringUtils.isNullOrEmpty(shipinPath)) {
					// When no local video path exists, the video is first downloaded from
					// shipinUrl into a new file in the chat video cache. When both the path and
					// the URL are empty, tapping play does nothing.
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
						// The target file is the cache video directory joined with a freshly
						// created file name, passed together with shipinUrl as the two task
						// parameters.
						String file = ChatFileCacheManager.getInstance()
								.getVideoPath()
								+ File.separator
								+ ChatFileCacheManager.getInstance()
										.createVideoFile();
						new SSPFilePostDown(new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSuccess, Object mparams) {
								// The progress dialog is dismissed on both success and failure. On
								// success the returned path is stored in shipinPath, so the next
								// tap plays it directly without downloading again.
								if (isSuccess) {

									mProcessDialog.dismiss();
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
					Intent mIntent = new Intent(CZUpdatesActivity.this,
							CSInputVideoPlayActivity.class);
					mIntent.putExtra("videoFileName", shipinPath);
					mIntent.putExtra("videoTime", videoTime);
					startActivity(mIntent);

				}
				break;
			case R.id.iv_cs_shipin_delete:
				// Clears every field that identifies the video, both local and remote, so later
				// code sees the listing as having no video, then switches the view back to the add
				// button.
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
				// For type 1 only, switching to whole rent clears the shared-rent fields and
				// shared rent shows them; other types just record leasestyle.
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
				// publish() runs only when checking() passes, but the analytics event below is
				// sent on every tap, including taps that fail validation.
				if (checking()) {
					publish();
				}
				// The purpose value picks the event label: "0", "1" and "3" have their own labels,
				// and every other value is logged under the shop label.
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
				// A new popup is built on every tap, starting from the current unit. The selected
				// label is refreshed only when the popup is dismissed.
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
			// The transfer radio pair keeps istransfer at "1" or "0" and shows the transfer-fee
			// row only for "1".
			case R.id.ll_yes_transfer://可转让
			case R.id.iv_yes_transfer:
				iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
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
			// The divisible radio pair sets isdivisi to "1" or "0"; the default is "0", meaning
			// not divisible.
			case R.id.ll_yes_cut://可分割
			case R.id.iv_yes_cut:
				iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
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
				// The title is passed trimmed, while the description below is passed untrimmed, so
				// leading and trailing spaces in the description survive editing.
				intent.putExtra("textContent", gettext(mTv_textedit_title));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, 10012);
				break;
			case R.id.rl_cz_describe://房源描述
			case R.id.tv_textedit_describe:
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
				intent.putExtra("pageType", "typeDescription");
				startActivityForResult(intent, 10013);
				break;
			case R.id.rl_cz_addpic://图片添加
			case R.id.cz_house_entering_add_pic_num_tv:
				// Both picture lists are recreated if null because they are put into the intent as
				// extras; the results come back under request code 10011.
				if (shineiTuList == null) {
					shineiTuList = new ArrayList<PictureEntity>();
				}
				if (huxingTuList == null) {
					huxingTuList = new ArrayList<PictureEntity>();
				}
				// 添加图片
				intent.setClass(mContext, AddImagesActivity.class);
				intent.putExtra("newcode", newcode);
				intent.putExtra("type", type);
				intent.putExtra("housetype", room);
				intent.putExtra("projname", projname);
				intent.putExtra("isuserdefined", isuserdefined);
				intent.putExtra("shineiTuList", shineiTuList);
				intent.putExtra("huxingTuList", huxingTuList);
				intent.putExtra("picNum", picNum);
				// mDeleteString is handed to the image screen so that earlier deletions carry over
				// between visits.
				intent.putExtra("returnString", mDeleteString);
				startActivityForResult(intent, 10011);
				break;
			}
		}
	};

	private int type = 1;
	private String purpose = "0";

	OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// Updates the floor text when scrolling ends as well as on each change, so the final
		// position is shown after a fling.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopTextLouceng(wheel);
		}
	};
	private com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopTextLouceng(wheel);
		}
	};
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Both branches call updatePopText, so ishuxing currently makes no difference here.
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
	
	
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	private ArrayList<Picture> bmps2 = new ArrayList<Picture>();

	Error exception = null;
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	private ArrayList<String> hxImagesPaths = new ArrayList<String>();
	private ArrayList<String> btImagesPaths = new ArrayList<String>();
	Map<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
	
	private ArrayList<String> snNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> hxNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> btNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> allImages = new ArrayList<String>();
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	private int a = 0;
	
	private String shipinUrl = "", shipinSuoLueTu = "";
	
	public String shipinId = "";
	
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	
	private MiddlePopWindow bottomPopWindow;

	// 初始化在别处声明的成员
	{
		btBuilder = new StringBuilder();
		SSPSNTUrls = new ArrayList<>();
		SSPHXUrls = new ArrayList<>();
		SSPBTUrls = new ArrayList<>();
		houseinfoHouseUrls = new ArrayList<>();
		houseinfoBiaoTiUrls = new ArrayList<>();
		PIC_PATH = "/solvivo_agent/res/cache";
		CAPTURE = 330;
		PICTURE = 331;
		TAKE_VIDEO = 332;
		PICK_VIDEO = 333;
		SSP_PICK_VIDEO = 5;
		SSPIMAEGES = 6;
		SSPVEDIO = 7;
		PICTURE_SELECT = 8;
		itemsOnClickShiPin = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before branching, so it closes even when the clicked view
				// matches neither case.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:// 录取视频
					Intent takeShiPin = new Intent(CZUpdatesActivity.this, ShootingVdeoActivity.class);
					// 332 and 333 are the same values assigned to TAKE_VIDEO and PICK_VIDEO above,
					// so result handling keyed on those fields matches these requests.
					startActivityForResult(takeShiPin, 332);
					break;
				case R.id.btn_cs_pick_video:// 手机相册上传
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CZUpdatesActivity.this, ChatSelectAlbumActivity.class);
						// The album screen is opened with type 1, and the result comes back under
						// request code 333.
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
}
