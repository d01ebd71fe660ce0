package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class CZHouseInputNewActivity extends BaseActivity {
	private TextView tv_spread_sfb;
	private TextView tv_spread_wxsfb;
	private TextView tv_spread_shop;
	private TextView tv_spread_office;
	private TextView tv_spread_zfgp;
	private UserInfo userinfo;

	private MiddlePopWindow bottomPopWindow;

	private Button btn_publish;
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;
	private String videoFile;
	private int videoTime;

	private String[] item_direction, item_fitment, item_level, item_shop_fitment, item_shop_state, item_shop_type, item_style;
	private String[] write_type;
	private ImageView iv_ws_no;
	private TextView rl_ws_no_tel;
	private RelativeLayout ll_level;
	private RelativeLayout mRl_spinner_unit;
	private TextView mTv_spinner_selected;
	private TextView mTv_textedit_describe;
	private TextView mTv_textedit_title;
	private RelativeLayout rl_direction, rl_district, rl_facilities, rl_fitment, rl_house_lable, rl_huxing, rl_payment,
			rl_projname, rl_shoptype, rl_shoptype_state, rl_style, rl_target, rl_write_type;
	private TextView tv_house_direction, tv_house_facilities, tv_house_fitment, tv_house_lable, tv_house_level,
			tv_house_room_facilities, tv_house_style, tv_house_target, tv_house_write_type;
	private TextView tv_shop_name, tv_shop_state_name;

	private int type = 1;
	private String purpose = "0";
	private boolean ishuxing;
	private boolean wheelScrolled = false;

	private int room = 1;

	/**
	 * 房源类型单选按钮
	 */
	private RadioButton[] rb = new RadioButton[length];

	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };

	private ImageView iv_type1, iv_type2;
	private RelativeLayout rl_rent_fs, rl_rent_ws, rl_property_fee, rl_rent_xb, rl_transfer_fee;
	private ImageView mIv_input_isproperty;
	private ImageView iv_yes_transfer, iv_no_transfer;
	private ImageView iv_yes_cut, iv_no_cut;
	private TextView tv_rent_fs2, tv_rent_ws2, tv_rent_xb2;

	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;

	private String newcode = "0";
	private String projname;

	private String currentflag = "1";
	private String leasestyle = "整租";
	private String[] rent_fs, rent_ws, rent_xb;
	private String isincludfee = "0";
	private int size = 1;
	private String isdivisi = "0";
	private String istransfer = "0";

	private FunctionEntity productItem;

	//新增户型时，是否是自定义户型模板
	private boolean isuserdefined = false;

	private String shipinPath;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";//缩略图URL
	public String shipinId = "";
	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();//室内图
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();//房型图
	private ArrayList<String> SSPBTUrls = new ArrayList<String>();//标题图
	private boolean isWireless = false;
	private HouseUtils houseUtils = HouseUtils.getInstance();
	private String currentPriceUnit = "元/平米.天";
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	private LinearLayout ll_earth_floor, ll_floor;
	private int louceng_num = 1;
	private int louceng_total_num = 1;// 楼层的总数，如第2层，总8层

	Error exception = null;

	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();

	private String picNum = "0";

	private boolean istemplate = false;

	private String chkispubsfb = "1";
	private String chkispubwsfb = "";
	/**
	 * 发布出租II
	 */
	private String chkispubleaseii = "0";
	/**
	 * 发布商铺
	 */
	private String chkispubshop = "";
	/**
	 * 发布到写字楼
	 */
	private String chkispuboffice = "";

	private String titleStr = "";

	private String describeStr = "";

	private PriceUnitPopup mPriceUnitPopup;
	private Dialog mProcessDialog;

	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT = 8;

	/**
	 * The constructor only wires listeners into fields inherited from BaseActivity. None of them
	 * touch views here, so they can be created before any layout is inflated. They are attached to
	 * views elsewhere.
	 */
	public CZHouseInputNewActivity() {
		itemsOnClickShiPin = new View.OnClickListener() {

			// Picker shown from the video button. It dismisses itself first, so only one action
			// runs per tap.
			public void onClick(View v) {
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
					case R.id.btn_cs_take_photo:// 拍照上传
						// The analytics label depends on the current tab: type 1 residential, 2
						// villa, 3 office, 4 shop.
						if (type == 1) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入住宅-添加视频-拍照上传");
						} else if (type == 2) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入别墅-添加视频-拍照上传");
						} else if (type == 3) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入写字楼-添加视频-拍照上传");
						} else if (type == 4) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入写字楼-添加视频-拍照上传");
						}
						Intent takeShiPin = new Intent(CZHouseInputNewActivity.this, ShootingVdeoActivity.class);
						startActivityForResult(takeShiPin, TAKE_VIDEO);
						break;
					case R.id.btn_cs_pick_video:// 手机相册上传
						if (type == 1) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入住宅-添加视频-手机相册上传");
						} else if (type == 2) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入别墅-添加视频-手机相册上传");
						} else if (type == 3) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入写字楼-添加视频-手机相册上传");
						} else if (type == 4) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出租房源页", "点击", "录入写字楼-添加视频-手机相册上传");
						}
						// Picking from the album needs external storage. Without it the user gets
						// a toast and no activity is started.
						if (Utils.checkSDCardPresent()) {
							Intent video = new Intent(CZHouseInputNewActivity.this, ChatSelectAlbumActivity.class);
							video.putExtra("type", 1);
							startActivityForResult(video, PICK_VIDEO);
						} else {
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
						break;
					default:
						break;
				}
			}
		};

		// One shared handler for every clickable view on the input form, dispatched by view id.
		// The request codes passed to startActivityForResult (200, 2, 500, 100, 400, 300, 10011,
		// 10012, 10013) must match the ones handled in onActivityResult.
		onClicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
					case R.id.bt_gobuy:
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "立即申请开通无线搜房帮");
						Intent gobuy = new Intent(CZHouseInputNewActivity.this, ProductDetailOtherActivity.class);
						gobuy.putExtra("producttype", "2");
						startActivity(gobuy);
						break;
					case R.id.rl_ws_no_tel:
						// The number dialed is the second whitespace-separated token of the label
						// text. The label must therefore hold a prefix and then a number, for
						// example "电话 400xxxx". A label with a single token throws
						// ArrayIndexOutOfBoundsException.
						IntentUtils.dialPhone(CZHouseInputNewActivity.this, rl_ws_no_tel.getText().toString().trim().split("\\s+")[1]);
						break;
					case R.id.iv_ws_no:
						Intent intentw = new Intent(CZHouseInputNewActivity.this, WebActivity.class);
						intentw.putExtra("wapUrl", "http://agent.example/app/wirelessSFB/");
						intentw.putExtra("title", "无线推广规则");
						startActivity(intentw);
						break;
					case R.id.rl_projname:
						clearfocus();
						intent.setClass(mContext, SearchProNamActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("input_type", "cz");
						intent.putExtra("isRent", true);
						// Request code 200 returns the chosen project. The picker is told the tab
						// type and that this is a rental entry.
						startActivityForResult(intent, 200);
						break;
					case R.id.rl_district:
						clearfocus();
						intent.setClass(mContext, SelectDistrictActivity.class);
						intent.putExtra("city", userinfo.city);
						startActivityForResult(intent, 2);
						break;
					case R.id.rl_huxing:
						// ishuxing picks which wheel dialog showDialog(View) builds. It is true
						// for the room-layout dialog and false for the payment dialog (rl_payment
						// below), so set it before calling showDialog.
						ishuxing = true;
						showDialog(v);
						break;
					case R.id.ll_earth_floor:
					case R.id.cz_house_entering_earth_floor_tv:
						showDialogDiShangLouceng(v);
						break;
					case R.id.ll_floor:
					case R.id.cz_entering_louceng_text_tv:
						showDialogLouceng(v);
						break;
					case R.id.rl_shoptype:
						showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
						break;
					case R.id.rl_direction:
						showDialog("请选择朝向", item_direction, tv_house_direction);
						break;
					case R.id.rl_fitment:
						// Shops (type 4) use their own fitment list; every other type uses
						// item_fitment.
						if (type == 4) {
							showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
						} else {
							showDialog("请选择装修程度", item_fitment, tv_house_fitment);
						}
						break;
					case R.id.rl_house_lable:
						clearfocus();
						String facilities2 = tv_house_lable.getText().toString().trim();
						intent.setClass(mContext, ChooseHouseLabelActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("housetype", "cz");
						intent.putExtra("lables", facilities2);
						startActivityForResult(intent, 500);
						break;
					case R.id.rl_style:
						showDialog("请选择建筑形式", item_style, tv_house_style);
						break;
					case R.id.rl_facilities:
						clearfocus();
						String facilities = tv_house_facilities.getText().toString().trim();
						intent.setClass(mContext, ChooseFacilitiesActivity.class);
						// The residential tab is sent to the facilities picker as type 5, not 1.
						// The other tabs pass their own type unchanged.
						if (type == 1) {
							intent.putExtra("type", 5);
						} else {
							intent.putExtra("type", type);
						}
						intent.putExtra("facilities", facilities);
						startActivityForResult(intent, 100);
						break;
					case R.id.rl_target:
						clearfocus();
						String target = tv_house_target.getText().toString().trim();
						intent.setClass(mContext, ChooseFacilitiesActivity.class);
						intent.putExtra("type", 3);
						intent.putExtra("facilities", target);
						startActivityForResult(intent, 400);
						break;
					case R.id.ll_level:
						showDialog("请选择写字楼级别", item_level, tv_house_level);
						break;
					case R.id.iv_shipin_add: // 录取视频
						// A video needs external storage and the user's isvideo flag to be "1".
						// Either failure only shows a toast.
						if (hasSdcard()) {
							if ("1".equals(mApp.getUserInfo().isvideo)) {
								bottomPopWindow = new MiddlePopWindow(CZHouseInputNewActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
								hideSearchEditTextInputSoftKey();
								bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								Utils.toast(CZHouseInputNewActivity.this, "请先联系您的平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
							}
						} else {
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
						break;
					case R.id.iv_cs_shipin_play:// 播放
						// Play prefers the local file. If there is no local path but a remote URL
						// exists, the video is first downloaded into the chat video cache. Then
						// shipinPath is set, so later taps play the local copy without downloading
						// again. When both are empty the tap does nothing.
						if (StringUtils.isNullOrEmpty(shipinPath)) {
							if (!StringUtils.isNullOrEmpty(shipinUrl)) {
								final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
								mProcessDialog.setOnDismissListener(
										new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
											}
										});
								String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
								// The download runs on the thread-pool executor so it does not
								// queue behind other AsyncTasks. The dialog is dismissed on both
								// the success and failure paths.
								new SSPFilePostDown(new FileBackDataI() {

									@Override
									public void onPostBack(String backData, boolean isSuccess, Object object) {
										if (isSuccess) {
											mProcessDialog.dismiss();
											shipinPath = backData;
											Intent intentPaly = new Intent(CZHouseInputNewActivity.this, CSInputVideoPlayActivity.class);
											intentPaly.putExtra("videoFileName", shipinPath);
											intentPaly.putExtra("videoTime", videoTime);
											startActivity(intentPaly);
										} else {
											Utils.toast(CZHouseInputNewActivity.this, "下载失败");
											mProcessDialog.dismiss();
										}
									}
								}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { shipinUrl, file });
							}
						} else {
							Intent intentPaly = new Intent(CZHouseInputNewActivity.this, CSInputVideoPlayActivity.class);
							intentPaly.putExtra("videoFileName", shipinPath);
							intentPaly.putExtra("videoTime", videoTime);
							startActivity(intentPaly);
						}
						break;
					case R.id.iv_cs_shipin_delete: // 删除视频
						// Deleting clears every video field, including the server id and
						// thumbnail, so a later publish sends no video. It also swaps the preview
						// back to the add button.
						videoFile = "";
						shipinPath = "";
						shipinUrl = "";
						shipinSuoLueTu = "";
						shipinId = "";
						rl_cs_shipin.setVisibility(View.GONE);
						ll_shipin_add.setVisibility(View.VISIBLE);
						break;
					case R.id.btn_publish:
						if (type == 1) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入住宅-立即发布");
						} else if (type == 2) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入别墅-立即发布");
						} else if (type == 3) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入写字楼-立即发布");
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入商铺-立即发布");
						}
						publish();
						break;
					case R.id.tv_spread_sfb:
						// -14512926 is the int value of #228ce2 (0xFF228CE2 read as signed). The
						// current text colour is therefore the toggle state. Blue means selected
						// and sets the flag to "1"; any other colour switches the chip to
						// selected. Colour and flag must always be changed together.
						if (tv_spread_sfb.getCurrentTextColor() == -14512926) {
							tv_spread_sfb.setTextColor(Color.parseColor("#212121"));
							tv_spread_sfb.setBackgroundResource(R.drawable.shape_grayborder_bg);
							chkispubsfb = "0";
						} else {
							tv_spread_sfb.setTextColor(Color.parseColor("#228ce2"));
							tv_spread_sfb.setBackgroundResource(R.drawable.shape_blue_bg);
							chkispubsfb = "1";
						}
						break;
					case R.id.tv_spread_wxsfb:
						// Same colour-as-state toggle for wireless promotion; it writes
						// chkispubwsfb.
						if (tv_spread_wxsfb.getCurrentTextColor() == -14512926) {
							tv_spread_wxsfb.setTextColor(Color.parseColor("#212121"));
							tv_spread_wxsfb.setBackgroundResource(R.drawable.shape_grayborder_bg);
							chkispubwsfb = "0";
						} else {
							tv_spread_wxsfb.setTextColor(Color.parseColor("#228ce2"));
							tv_spread_wxsfb.setBackgroundResource(R.drawable.shape_blue_bg);
							chkispubwsfb = "1";
						}
						break;
					case R.id.tv_spread_shop:
						// Same colour-as-state toggle for the shop channel; it writes
						// chkispubshop.
						if (tv_spread_shop.getCurrentTextColor() == -14512926) {
							tv_spread_shop.setTextColor(Color.parseColor("#212121"));
							tv_spread_shop.setBackgroundResource(R.drawable.shape_grayborder_bg);
							chkispubshop = "0";
						} else {
							tv_spread_shop.setTextColor(Color.parseColor("#228ce2"));
							tv_spread_shop.setBackgroundResource(R.drawable.shape_blue_bg);
							chkispubshop = "1";
						}
						break;
					case R.id.tv_spread_office:
						// Same colour-as-state toggle for the office channel; it writes
						// chkispuboffice.
						if (tv_spread_office.getCurrentTextColor() == -14512926) {
							tv_spread_office.setTextColor(Color.parseColor("#212121"));
							tv_spread_office.setBackgroundResource(R.drawable.shape_grayborder_bg);
							chkispuboffice = "0";
						} else {
							tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
							tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
							chkispuboffice = "1";
						}
						break;
					case R.id.rl_spinner_unit:
						// A fresh popup is built on every tap, seeded with the current unit. The
						// label is refreshed from currentPriceUnit only when the popup is
						// dismissed, so the popup is expected to update that field.
						mPriceUnitPopup = null;
						mPriceUnitPopup = new PriceUnitPopup(CZHouseInputNewActivity.this, currentPriceUnit, mRl_spinner_unit, new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								mTv_spinner_selected.setText(currentPriceUnit);
							}
						});
						mPriceUnitPopup.showPopupWindow();
						break;
					case R.id.ll_type1:
					case R.id.iv_type1:
						iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
						leasestyle = "整租";
						// Whole-unit rental clears and hides the shared-rental fields, and shared
						// rental shows them. This applies only on the residential tab.
						if (type == 1) {
							clearAndHintRentParams();
						}
						break;
					case R.id.ll_type2:
					case R.id.iv_type2:
						iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button);
						iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						leasestyle = "合租";
						if (type == 1) {
							displayRentParams();
						}
						break;
					case R.id.rl_rent_fs:
						showDialog("请选择合租方式", rent_fs, tv_rent_fs2);
						break;
					case R.id.rl_rent_ws:
						showDialog("请选择出租间", rent_ws, tv_rent_ws2);
						break;
					case R.id.rl_rent_xb:
						showDialog("请选择性别要求", rent_xb, tv_rent_xb2);
						break;
					case R.id.iv_input_isproperty:
						// isincludfee flips only between "0" and "1"; any other value leaves it
						// unchanged. "1" means the fee is included in the rent, so the separate
						// property-fee row is hidden.
						if (!StringUtils.isNullOrEmpty(isincludfee) && "0".equals(isincludfee)) {
							isincludfee = "1";
							mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
							rl_property_fee.setVisibility(View.GONE);
						} else if (!StringUtils.isNullOrEmpty(isincludfee) && "1".equals(isincludfee)) {

							isincludfee = "0";
							mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
							rl_property_fee.setVisibility(View.VISIBLE);
						}
						break;
					case R.id.rl_payment:
						ishuxing = false;
						showDialog(v);
						break;
					case R.id.rl_write_type:
						showDialog("请选择写字楼类型", write_type, tv_house_write_type);
						break;
					case R.id.rl_shoptype_state:
						showDialog("请选择商铺状态", item_shop_state, tv_shop_state_name);
						break;
					case R.id.ll_yes_transfer:
					case R.id.iv_yes_transfer:
						iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
						// Choosing transfer shows the transfer-fee row, and choosing no transfer
						// hides it again.
						istransfer = "1";
						rl_transfer_fee.setVisibility(View.VISIBLE);
						break;
					case R.id.ll_no_transfer:
					case R.id.iv_no_transfer:
						iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
						iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						istransfer = "0";
						rl_transfer_fee.setVisibility(View.GONE);
						break;
					case R.id.ll_yes_cut:
					case R.id.iv_yes_cut:
						iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
						isdivisi = "1";
						break;
					case R.id.ll_no_cut:
					case R.id.iv_no_cut:
						iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
						iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						isdivisi = "0";
						break;
					case R.id.rl_room_facilities:
						clearfocus();
						String facilities3 = tv_house_room_facilities.getText().toString().trim();
						intent.setClass(mContext, ChooseFacilitiesActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("facilities", facilities3);
						startActivityForResult(intent, 300);
						break;
					case R.id.rl_cz_title:
					case R.id.tv_textedit_title:
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettext(mTv_textedit_title));
						intent.putExtra("pageType", "typeTitle");
						startActivityForResult(intent, 10012);
						break;
					case R.id.rl_cz_describe:
					case R.id.tv_textedit_describe:
						intent.setClass(mContext, TextEditActivity.class);
						// The description is passed untrimmed so its leading and trailing
						// whitespace and line breaks survive editing. The title is trimmed.
						intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
						intent.putExtra("pageType", "typeOldDescription");
						startActivityForResult(intent, 10013);
						break;
					case R.id.rl_cz_addpic:
					case R.id.cz_house_entering_add_pic_num_tv:
						// Both picture lists are made non-null before they go into the intent, so
						// the image page never receives a null extra.
						if (shineiTuList == null) {
							shineiTuList = new ArrayList<PictureEntity>();
						}
						if (huxingTuList == null) {
							huxingTuList = new ArrayList<PictureEntity>();
						}
						intent.setClass(mContext, AddImagesActivity.class);
						intent.putExtra("newcode", newcode);
						intent.putExtra("type", type);
						intent.putExtra("projname", projname);
						intent.putExtra("housetype", room);
						intent.putExtra("isuserdefined", isuserdefined);
						intent.putExtra("shineiTuList", shineiTuList);
						intent.putExtra("huxingTuList", huxingTuList);
						intent.putExtra("picNum", picNum);
						startActivityForResult(intent, 10011);
						break;
					case R.id.tv_spread_zfgp:
						if (tv_spread_zfgp.getCurrentTextColor() == -14512926) {
							tv_spread_zfgp.setTextColor(Color.parseColor("#212121"));
							tv_spread_zfgp.setBackgroundResource(R.drawable.shape_grayborder_bg);
							chkispubleaseii = "0";
						} else {
							tv_spread_zfgp.setTextColor(Color.parseColor("#228ce2"));
							tv_spread_zfgp.setBackgroundResource(R.drawable.shape_blue_bg);
							chkispubleaseii = "1";
						}
						break;
				}
			}
		};

		// Floor wheels: wheelScrolled marks a scroll in progress. The text is updated both on each
		// change and when scrolling finishes.
		scrolledListenerLouceng = new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopTextLouceng(wheel);
			}
		};

		// Wheel changed listener
		changedListenerLouceng = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextLouceng(wheel);
			}
		};

		/**
		 * type变换时的监听事件
		 */
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Tab order is residential, villa, office, shop. Note that purpose does not follow
				// type: type 3 maps to purpose "3" and type 4 maps to purpose "2". Each branch
				// sets type and purpose before the UI refresh calls, because those calls read the
				// new type. setMessageEmpty runs before initSpreadTag, so the spread chips are
				// reset last.
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租住宅房源", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					typeChangeAnim(checkedId);

					type = 1;
					purpose = "0";
					rlHouseLableVisivility();
					rent_type1_UI();
					setMessageEmpty();
					initSpreadTag();
					checkShowVideo();
				} else if (checkedId == rb_id[1]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租别墅房源", "点击", "录入别墅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					typeChangeAnim(checkedId);

					purpose = "1";
					type = 2;
					rlHouseLableVisivility();
					rent_type2_UI();
					setMessageEmpty();
					initSpreadTag();
					checkShowVideo();
				} else if (checkedId == rb_id[2]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租写字楼房源", "点击", "录入写字楼tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					typeChangeAnim(checkedId);

					type = 3;
					purpose = "3";
					rlHouseLableVisivility();
					rent_type3_UI();
					setMessageEmpty();
					// The office channel label comes from product "67", or falls back to 办公帮 when
					// that product is not found.
					productItem = StringUtils.getProductItem("0", "67");
					if (productItem != null)
						tv_spread_office.setText(productItem.productName);
					else
						tv_spread_office.setText("办公帮");
					initSpreadTag();
					checkShowVideo();
				} else if (checkedId == rb_id[3]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租商铺房源", "点击", "录入商铺tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
					typeChangeAnim(checkedId);

					purpose = "2";
					type = 4;
					rlHouseLableVisivility();
					rent_type4_UI();
					setMessageEmpty();
					// The shop channel label comes from product "66", or falls back to 商铺帮 when
					// that product is not found.
					productItem = StringUtils.getProductItem("0", "66");
					if (productItem != null)
						tv_spread_shop.setText(productItem.productName);
					else
						tv_spread_shop.setText("商铺帮");

					initSpreadTag();
					checkShowVideo();
				}
			}
		};

		scrolledListener = new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				// Both the room-layout and payment wheels are handled by updatePopText. The
				// ishuxing flag does not change the call here.
				if (ishuxing) {

					updatePopText(wheel);
				} else {
					updatePopText(wheel);
				}
			}
		};

		// Wheel changed listener
		changedListener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (ishuxing) {
					updatePopText(wheel);
				} else {
					updatePopText(wheel);
				}
			}
		};

		isBiaoTiTu = false;
	}
}
