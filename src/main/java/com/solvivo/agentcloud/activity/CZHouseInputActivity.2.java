package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/** 出租房源录入页 */
public class CZHouseInputActivity extends BaseActivity {
	private LinearLayout ll_floor;
	private LinearLayout ll_earth_floor;
	/* 房屋信息界面中几个条目 */
	private RelativeLayout rl_district, rl_write_type, rl_house_lable, rl_facilities, rl_target, ll_level, rl_huxing,
			rl_fitment, rl_style, rl_direction, rl_payment, rl_rent_fs, rl_rent_xb, rl_rent_ws, rl_shoptype,
			rl_shoptype_state, rl_transfer_fee, rl_property_fee, rl_projname;
	/* 房屋信息界面中几个条目 */
	private TextView tv_house_direction, tv_house_fitment, tv_house_level, tv_house_lable, tv_house_facilities,
			tv_house_room_facilities, tv_house_target, tv_house_style, tv_house_write_type, tv_rent_fs2, tv_rent_ws2,
			tv_rent_xb2, tv_shop_name, tv_shop_state_name;
	private ImageView iv_type1, iv_type2, iv_no_cut, iv_yes_cut, iv_yes_transfer, iv_no_transfer;
	private Button btn_wait_publish, btn_publish;
	private CheckBox cb_ws;
	/**
	 * Holds the four type tabs, in the same order as rb_id: residential, villa, office, shop.
	 */
	private RadioButton rb[] = new RadioButton[length];
	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	/**
	 * type is 1 residential, 2 villa, 3 office, 4 shop. It selects the option lists, the analytics
	 * labels and the extras sent to the picker pages.
	 */
	private int type = 1, room = 1;
	private boolean wheelScrolled = false;
	private ImageView iv_ws_no;
	private TextView rl_ws_no_tel;
	// 小区名称
	private String projname;
	/** 出租类型 */
	private String leasestyle = "整租";
	/** 无线房源 */
	private boolean isWireless = false;
	private String newcode = "0";
	/** 发布标识（暂存、立即） */
	private String currentflag = "1";
	/** 公共获取用户资料 */
	private UserInfo userinfo;
	/** 实例化公共工具类 */
	private HouseUtils houseUtils = HouseUtils.getInstance();
	/** 气泡 */
	private MiddlePopWindow bottomPopWindow;// 视频气泡
	private boolean isuserdefined = false;
	private boolean ishuxing;
	private PriceUnitPopup mPriceUnitPopup;
	private RelativeLayout mRl_spinner_unit;
	private String currentPriceUnit = "元/平米.天";
	private TextView mTv_spinner_selected;
	private boolean fabu_type_isExpand = false;
	private TextView fabu_type_text1_tv, fabu_type_text2_tv;
	private View fabu_type_text_line_tv;
	private boolean isOpenWireless;
	/** 楼层、总楼层 */
	WheelView louceng_num_wv = null, louceng_total_wv = null;
	private int louceng_num = 1, louceng_total_num = 1;
	private AlertDialog dialog;
	/** 室内图集合 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	/** 户型图集合 */
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();

	private ArrayList<String> shineiNetUrls = new ArrayList<String>();

	private ArrayList<String> huxingNetUrls = new ArrayList<String>();

	private StringBuilder snBuilder = new StringBuilder();

	private StringBuilder hxBuilder = new StringBuilder();
	
	private StringBuilder btBuilder = new StringBuilder();

	private String picNum = "0";

	private String[] write_type;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_style;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	private String[] item_shop_state;
	private String[] rent_fs, rent_ws, rent_xb;
	private boolean istemplate = false;
	private String titleStr = "", describeStr = "";

	private Dialog mProcessDialog;

	/**
	 * "0" means the property fee is not included, so the fee row is shown. "1" means it is
	 * included.
	 */
	private String isincludfee = "0";
	private ImageView mIv_input_isproperty, iv_cs_shipin_play, iv_cs_shipin_delete;
	private RelativeLayout rl_cs_shipin;
	private LinearLayout ll_shipin_add;// 视频
	private Error error = null;
	private String shipinPath;
	private String videoFile;
	private int videoTime;
	private int size = 1;
	private String isdivisi = "0"; // 是否可以隔断（默认0、可以1）
	private String istransfer = "0";// 是否有转让费（默认0、有1）

	/**
	 * Video size limits, used with WARNING_VIDEO_SIZE as the lower warning level.
	 */
	final private int MAX_VIDEO_SIZE = 300;
	final private int WARNING_VIDEO_SIZE = 100;

	private TextView mTv_textedit_title, mTv_textedit_describe;
	Error exception = null;
	private int a = 0;
	private String shipinUrl = "", shipinSuoLueTu = "";
	public String shipinId = "";
	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();
	private ArrayList<String> SSPBTUrls = new ArrayList<String>();
	private Drawable drawable_right, drawable_down;
	private String purpose = "0";

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Request codes for the camera, picture, video-recording and video-picking results. They must
	 * stay distinct from the other codes used on this page.
	 */
	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;

	private final int SSP_PICK_VIDEO = 5;

	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;

	/**
	 * The constructor wires all listeners before any view exists. They read fields such as type,
	 * userinfo and the views only when they fire, so the fields must be set by the time the first
	 * click arrives.
	 */
	public CZHouseInputActivity() {
		// Selects 8 as this page's picture-select code, so it stays apart from the other request
		// codes used here (2, 100-500, 330-333, 10011-10013).
		PICTURE_SELECT = 8;
		// 视频气泡点击监听
		itemsOnClickShiPin = new View.OnClickListener() {
			public void onClick(View v) {
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					if (type == 1) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入住宅-添加视频-拍照上传");
					} else if (type == 2) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入别墅-添加视频-拍照上传");
					} else if (type == 3) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入写字楼-添加视频-拍照上传");
					} else if (type == 4) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入商铺-添加视频-拍照上传");
					}
					Intent takeShiPin = new Intent(CZHouseInputActivity.this, ShootingVdeoActivity.class);
					startActivityForResult(takeShiPin, TAKE_VIDEO);
					break;
				case R.id.btn_cs_pick_video:
					if (type == 1) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入住宅-添加视频-手机相册上传");
					} else if (type == 2) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入别墅-添加视频-手机相册上传");
					} else if (type == 3) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入写字楼-添加视频-手机相册上传");
					} else if (type == 4) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A--录入出租房源页", "点击",
								"录入商铺-添加视频-手机相册上传");
					}
					if (Utils.checkSDCardPresent()) {
						Intent videointent = new Intent(CZHouseInputActivity.this, ChatSelectAlbumActivity.class);
						videointent.putExtra("type", 1);
						startActivityForResult(videointent, PICK_VIDEO);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				default:
					break;
				}
			}
		};
		onClicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				// 去购买无线服务
				case R.id.bt_gobuy:
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "立即申请开通无线示例帮");
					Intent gobuy = new Intent(CZHouseInputActivity.this, ProductDetailOtherActivity.class);
					gobuy.putExtra("producttype", "2");
					startActivity(gobuy);
					break;
				// 拨打联系电话
				case R.id.rl_ws_no_tel:
					IntentUtils.dialPhone(CZHouseInputActivity.this,
							rl_ws_no_tel.getText().toString().trim().split("\\s+")[1]);
					break;
				case R.id.iv_ws_no:
					Intent intentw = new Intent(CZHouseInputActivity.this, WebActivity.class);
					intentw.putExtra("wapUrl", "http://agent.example/app/wireless/");
					intentw.putExtra("title", "无线示例帮规则");
					startActivity(intentw);
					break;
				// 选择小区
				case R.id.rl_projname:
					clearfocus();
					intent.setClass(mContext, SearchProNamActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("input_type", "cz");
					intent.putExtra("isRent", true);
					startActivityForResult(intent, 200);
					break;
				// 选择区域
				case R.id.rl_district:
					clearfocus();
					intent.setClass(mContext, SelectDistrictActivity.class);
					intent.putExtra("city", userinfo.city);
					startActivityForResult(intent, 2);
					break;
				// 选择户型
				case R.id.rl_huxing:
					// ishuxing tells the shared wheel dialog and its listeners whether they serve
					// the layout picker (true) or the payment picker (false). It must be set
					// before showDialog.
					ishuxing = true;
					showDialog(v);
					break;
				// 设施
				case R.id.rl_facilities:
					clearfocus();
					String facilities = tv_house_facilities.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					// For residential (type 1) the facilities page is opened with type 5. The
					// other types pass their own type value.
					if (type == 1) {
						intent.putExtra("type", 5);
					} else {
						intent.putExtra("type", type);
					}
					intent.putExtra("facilities", facilities);
					startActivityForResult(intent, 100);
					break;
				// 地上楼层
				case R.id.ll_earth_floor:
				case R.id.cz_house_entering_earth_floor_tv:
					showDialogDiShangLouceng(v);
					break;
				// 楼层
				case R.id.ll_floor:
				case R.id.cz_entering_louceng_text_tv:
					showDialogLouceng(v);
					break;
				// 商铺类型
				case R.id.rl_shoptype:
					showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
					break;
				// 户型朝向
				case R.id.rl_direction:
					showDialog("请选择朝向", item_direction, tv_house_direction);
					break;
				// 装修
				case R.id.rl_fitment:
					// Shops (type 4) use their own fitment list. All other types share
					// item_fitment.
					if (type == 4) {
						showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
					} else {
						showDialog("请选择装修程度", item_fitment, tv_house_fitment);
					}
					break;
				// 标签
				case R.id.rl_house_lable:
					clearfocus();
					String facilities2 = tv_house_lable.getText().toString().trim();
					intent.setClass(mContext, ChooseHouseLabelActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("housetype", "cz");
					intent.putExtra("lables", facilities2);
					startActivityForResult(intent, 500);
					break;
				// 建筑形式
				case R.id.rl_style:
					showDialog("请选择建筑形式", item_style, tv_house_style);
					break;
				// 配套设施
				case R.id.rl_room_facilities:
					clearfocus();
					String facilities3 = tv_house_room_facilities.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("facilities", facilities3);
					startActivityForResult(intent, 300);
					break;
				// 期望房客
				case R.id.rl_target:
					clearfocus();
					String facilities4 = tv_house_target.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("facilities", facilities4);
					startActivityForResult(intent, 400);
					break;
				// 写字楼级别
				case R.id.ll_level:
					showDialog("请选择写字楼级别", item_level, tv_house_level);
					break;
				// 写字楼类型
				case R.id.rl_write_type:
					showDialog("请选择写字楼类型", write_type, tv_house_write_type);
					break;
				case R.id.rl_shoptype_state:
					showDialog("请选择商铺状态", item_shop_state, tv_shop_state_name);
					break;
				// The yes/no image and its row share one handler, so tapping either the icon or
				// the row has the same effect. The transfer-fee row is shown only while istransfer
				// is "1".
				case R.id.iv_yes_transfer:
				case R.id.ll_yes_transfer:
					iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
					istransfer = "1";
					rl_transfer_fee.setVisibility(View.VISIBLE);
					break;
				case R.id.iv_no_transfer:
				case R.id.ll_no_transfer:
					iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
					iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					istransfer = "0";
					rl_transfer_fee.setVisibility(View.GONE);
					break;
				// isdivisi is "1" when the space can be partitioned and "0" when it cannot. "0" is
				// the default.
				case R.id.iv_yes_cut:
				case R.id.ll_yes_cut:
					iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "1";
					break;
				case R.id.iv_no_cut:
				case R.id.ll_no_cut:
					iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
					iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					isdivisi = "0";
					break;
				case R.id.iv_type1:
				case R.id.ll_type1:
					iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
					leasestyle = "整租";
					// The shared-rent fields (share mode, room, gender) apply only to residential.
					// Choosing whole rent clears them and choosing shared rent shows them; other
					// types skip both steps.
					if (type == 1) {
						clearAndHintRentParams();
					}
					break;
				case R.id.iv_type2:
				case R.id.ll_type2:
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
					// The property-fee switch treats only "0" and "1" as states. If isincludfee
					// holds any other value, a click changes nothing. "1" means the fee is
					// included, so the separate fee row is hidden; "0" shows it again.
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
				// 支付方式
				case R.id.rl_payment:
					ishuxing = false;
					showDialog(v);
					break;
				// 添加视频
				case R.id.iv_shipin_add:
					// Video is offered only when storage is present and the user's isvideo flag is
					// exactly "1". Each listing holds at most one video.
					if (hasSdcard()) {
						String isuesvideo = mApp.getUserInfo().isvideo;
						if ("1".equals(isuesvideo)) {
							bottomPopWindow = new MiddlePopWindow(CZHouseInputActivity.this, 3, itemsOnClickShiPin,
									"录取视频", "手机相册上传");
							hideSearchEditTextInputSoftKey();
							bottomPopWindow.showAtLocation(CZHouseInputActivity.this.getWindow().getDecorView(),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							Utils.toast(CZHouseInputActivity.this,
									"请先联系您的示例网联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				case R.id.iv_cs_shipin_play:
					// An empty shipinPath means no local copy of the video exists. The video is
					// then fetched from shipinUrl into a new cache file before it is played. If
					// both are empty, the click does nothing.
					if (StringUtils.isNullOrEmpty(shipinPath)) {
						if (!StringUtils.isNullOrEmpty(shipinUrl)) {
							final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
							mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							});
							String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
									+ ChatFileCacheManager.getInstance().createVideoFile();
							// On success the downloaded path is kept in shipinPath, so the next
							// play click skips the download and opens the local file directly.
							SSPFilePostDown mSSPFilePostDown = new SSPFilePostDown(new FileBackDataI() {
								@Override
								public void onPostBack(String data, boolean isSuccess, Object object) {
									if (isSuccess) {
										mProcessDialog.dismiss();
										shipinPath = data;
										Intent intentPaly = new Intent(CZHouseInputActivity.this,
												CSInputVideoPlayActivity.class);
										intentPaly.putExtra("videoFileName", shipinPath);
										intentPaly.putExtra("videoTime", videoTime);
										startActivity(intentPaly);
									} else {
										Utils.toast(CZHouseInputActivity.this, "下载失败");
										mProcessDialog.dismiss();
									}
								}
							}, null, null);
							// Runs on the thread pool executor so this download does not queue
							// behind other AsyncTasks on the default serial executor.
							mSSPFilePostDown.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { shipinUrl, file });
						}
					} else {
						Intent intentPaly = new Intent(CZHouseInputActivity.this, CSInputVideoPlayActivity.class);
						intentPaly.putExtra("videoFileName", shipinPath);
						intentPaly.putExtra("videoTime", videoTime);
						startActivity(intentPaly);
					}
					break;
				// Clears both the local and the uploaded video references together, so a later
				// publish sends no stale id, URL or thumbnail.
				case R.id.iv_cs_shipin_delete:
					videoFile = "";
					shipinPath = "";
					shipinUrl = "";
					shipinSuoLueTu = "";
					shipinId = "";
					rl_cs_shipin.setVisibility(View.GONE);
					ll_shipin_add.setVisibility(View.VISIBLE);
					break;
				case R.id.btn_publish:
					// 立即发布
					if (type == 1) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入住宅-立即发布");
					} else if (type == 2) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入别墅-立即发布");
					} else if (type == 3) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入写字楼-立即发布");
					} else {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入商铺-立即发布");
					}
					// currentflag "1" means publish now and "2" means save as draft. It must be
					// set before publish(), which reads it.
					currentflag = "1";
					publish();
					break;
				case R.id.btn_wait_publish:
					// 暂存待发布
					if (type == 1) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入住宅-暂存待发布");
					} else if (type == 2) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入别墅-暂存待发布");
					} else if (type == 3) {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入写字楼-暂存待发布");
					} else {
						Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "录入商铺-暂存待发布");
					}
					currentflag = "2";
					publish();
					break;
				case R.id.cz_house_input_fabuleixing_text1_tv:
					// The collapsed/expanded state is held in fabu_type_isExpand, and the
					// drop-down arrow must follow it: drawable_right when collapsed, drawable_down
					// when expanded.
					if (fabu_type_isExpand) {
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if ("无线示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							cb_ws.setVisibility(View.GONE);
						} else if ("示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							// The wireless checkbox is offered only for the plain listing type,
							// and only when the account's isopenwireless is exactly "1". A null
							// value counts as not opened.
							if (mApp.getUserInfo().isopenwireless != null
									&& mApp.getUserInfo().isopenwireless.equals("1")) {
								cb_ws.setVisibility(View.VISIBLE);
								isOpenWireless = true;
							} else {
								cb_ws.setVisibility(View.GONE);
								isOpenWireless = false;
							}
						}
					} else {
						fabu_type_isExpand = true;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_down, null);
						fabu_type_text_line_tv.setVisibility(View.VISIBLE);
						fabu_type_text2_tv.setVisibility(View.VISIBLE);
						if ("示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							// Text 2 always shows the other of the two listing types, so that
							// choosing it swaps the selection.
							fabu_type_text2_tv.setText("无线示例帮房源");
						} else if ("无线示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							fabu_type_text2_tv.setText("示例帮房源");
						}
					}
					// Video visibility depends on the listing type just chosen, so it is
					// re-checked after every toggle.
					checkShowVideo();
					break;
				case R.id.cz_house_input_fabuleixing_text2_tv:
					// Switching the listing type is allowed only when the account has wireless
					// opened. Otherwise the text stays unchanged and a dialog shows a contact. The
					// contact is the saler name with salertel, then servicetel, then the fixed
					// hotline as the last fallback. The same order applies when no saler name is
					// set.
					if (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")) {
						isOpenWireless = true;
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text1_tv.setText(fabu_type_text2_tv.getText().toString());
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if ("无线示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							cb_ws.setVisibility(View.GONE);
						} else if ("示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							cb_ws.setVisibility(View.VISIBLE);
						}
					} else {
						isOpenWireless = false;
						String warningString = "";
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        "
										+ mApp.getUserInfo().salername + "：" + mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        "
										+ mApp.getUserInfo().salername + "：" + mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        "
										+ mApp.getUserInfo().salername + "：400-000-0000";
							}
						} else {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        客服热线："
										+ mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        客服热线："
										+ mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线示例帮权限\n        请咨询您的示例网联系人\n        客服热线：400-000-0000";
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage(warningString);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
					checkShowVideo();
					break;

				case R.id.rl_spinner_unit:
					// A new popup is built on every click so it opens on the current unit.
					// Dismissing it copies currentPriceUnit back into the visible label.
					mPriceUnitPopup = null;
					mPriceUnitPopup = new PriceUnitPopup(CZHouseInputActivity.this, currentPriceUnit, mRl_spinner_unit,
							new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									mTv_spinner_selected.setText(currentPriceUnit);
								}
							});
					mPriceUnitPopup.showPopupWindow();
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
					// The description is passed untrimmed so the user's leading spaces and line
					// breaks survive editing. The title, by contrast, is trimmed.
					intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
					intent.putExtra("pageType", "typeOldDescription");
					startActivityForResult(intent, 10013);
					break;
				case R.id.rl_cz_addpic:
				case R.id.cz_house_entering_add_pic_num_tv:
					/** 判断室内图集合和户型图集合是否为空 */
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
					// room is sent as "housetype" together with newcode, projname and
					// isuserdefined so the image page can match pictures to the chosen community
					// and layout.
					intent.putExtra("housetype", room);
					intent.putExtra("isuserdefined", isuserdefined);
					intent.putExtra("shineiTuList", shineiTuList);
					intent.putExtra("huxingTuList", huxingTuList);
					intent.putExtra("picNum", picNum);
					startActivityForResult(intent, 10011);
					break;

				}
			}
		};
		/** 楼层滚轮滑动停止 */
		scrolledListenerLouceng = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			// The wheel text is updated when scrolling ends as well as on each change, so the
			// final position is also applied after a fling.
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopTextLouceng(wheel);
			}
		};
		changedListenerLouceng = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextLouceng(wheel);
			}
		};

		/** 切换房源类型 */
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 住宅
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租住宅房源", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					// The animation runs before type changes. The following UI setup runs after it
					// and uses the new type, and setMessageEmpty clears the previous type's input.
					typeChangeAnim(checkedId);
					type = 1;
					purpose = "0";
					// 住宅

					rlHouseLableVisivility();
					rent_type1_UI();

					setMessageEmpty();
					checkShowVideo();
					// 别墅
				} else if (checkedId == rb_id[1]) {
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租别墅房源", "点击", "录入别墅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					typeChangeAnim(checkedId);
					purpose = "1";
					type = 2;
					// 别墅
					rlHouseLableVisivility();
					rent_type2_UI();
					setMessageEmpty();
					checkShowVideo();
				} else if (checkedId == rb_id[2]) {
					// 写字楼
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租写字楼房源", "点击", "录入写字楼tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					typeChangeAnim(checkedId);
					type = 3;
					purpose = "3";
					// 写字楼
					rlHouseLableVisivility();
					rent_type3_UI();
					setMessageEmpty();
					checkShowVideo();
				} else if (checkedId == rb_id[3]) {
					// 商铺
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租商铺房源", "点击", "录入商铺tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
					typeChangeAnim(checkedId);
					purpose = "2";
					type = 4;
					// 商铺
					rlHouseLableVisivility();
					rent_type4_UI();

					setMessageEmpty();
					checkShowVideo();
				}
			}
		};
		/** 滚轮滑动停止 */
		scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				// Both branches currently run the same update. The ishuxing split is kept so the
				// layout and payment pickers can diverge.
				if (ishuxing) {// 户型
					updatePopText(wheel);
				} else {// 支付
					updatePopText(wheel);
				}

			}
		};
		/** 滚轮滑动 */
		changedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (ishuxing) {// 户型
					updatePopText(wheel);
				} else {// 支付
					updatePopText(wheel);
				}
			}
		};
		// Title pictures are off for this page.
		isBiaoTiTu = false;
	}

}
