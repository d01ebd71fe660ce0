package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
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

// Activity for entering a house listing for sale. Sets up the click handlers, the radio group
// and wheel listeners, and the input filter used by the form.
public class CSHouseInputNewActivity extends BaseActivity {
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;

	private TextView tv_house_type;
	private TextView tv_shop_name;
	private TextView peitao_sheshi_tv;
	private TextView rl_ws_no_tel;
	private ImageView iv_ws_no;

	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;
	private TextView owner_mentality_text_tv;
	private TextView jianzhu_type_text_tv;
	private TextView tv_house_direction;
	private TextView tv_house_facilities;
	private TextView tv_house_fitment;
	private TextView tv_house_lable;
	private TextView tv_house_level;
	private TextView tv_house_name;
	private TextView tv_house_property;
	private TextView tv_house_style;
	private TextView tv_house_target;
	private ImageView iv_yes;
	private ImageView iv_no;
	private TextView tv_yes;
	private TextView tv_no;
	private TextView tv_top;
	private TextView tv_spread_office;
	private TextView tv_spread_sfb;
	private TextView tv_spread_shop;
	private TextView tv_spread_wxsfb;

	private RelativeLayout ll_level;
	RelativeLayout rl_cs_house_entrust_pic;
	private RelativeLayout rl_direction;
	private RelativeLayout rl_district;
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_projname;
	private RelativeLayout rl_property;
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_style;
	private RelativeLayout rl_target;
	private RelativeLayout rl_type;

	private String[] item_HOUSE_style;
	private String[] item_VILLA_style;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_mright;
	private String[] item_shop_fitment;
	private String[] item_shop_type;
	private String[] item_type;

	/**
	 * Also decides which lists, dialogs and analytics labels are used throughout.
	 */
	private int type = 1; // 当前选中为哪个类别，1:住宅,2:别墅,3:写字楼,4.商铺
	private int length = 4;
	/**
	 * Kept the same length as rb_id, since the tab listener indexes both arrays 0 to 3.
	 */
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };

	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	float density = 1.0f;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;

	private UserInfo userinfo;

	private TextView community_matching_text_tv, introduce_service_text_tv, tax_analysis_text_tv;
	private Button btn_publish;

	private FunctionEntity productItem;

	private String shipinPath;
	private String videoFile;
	private int videoTime;
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;

	private boolean wheelScrolled;
	private String purpose = "0";
	private String projname = "";
	private String address = "";
	private String newcode = "0";// 楼盘ID
	private String district = "";
	private String comarea = "";
	private String moldboard = "";
	BitmapFactory.Options options = new BitmapFactory.Options();
	private String house_price = "";
	private String house_area = "";// 建筑面积
	private String house_title = "";
	public String currentflag = "1";
	private String isdivisi = "0";
	private boolean isuserdefined = false;
	private boolean istemplate = false;
	Error exception = null;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	public String shipinId = "";
	private int a = 0;
	private boolean isWireless = false;

	private HouseUtils houseUtils = HouseUtils.getInstance();
	private String forcesaveprice = "";
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	private int louceng_num = 1;
	private int louceng_total_num = 1;
	WheelView louceng_villia_num_wv = null;

	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();
	private String picNum = "0";// 设置 内部图，户型图，（别墅）总图的图片个数

	private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();
	private StringBuilder wtBuilder = new StringBuilder();
	private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();

	private String titleStr = "";
	private String describeStr = "";
	private String owner_mentalStr = "";
	private String community_matchingStr = "";
	private String introduce_serviceStr = "";
	private String tax_analysisStr = "";
	private String houseLabelStr = "";

	/**
	 * Tells the async result which list was asked for, so it can fill the right array and dialog.
	 */
	private int isBtype = 0;// 0没有请求，1请求物业性质返回，2请求建筑类别返回

	private String erweimaStr = "";
	private boolean isErweima = false;// 是否是上传二维码

	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final int TAKE_VIDEO = 302;
	private final int PICK_VIDEO = 303;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;

	private final int PICTURE_SELECT = 8;

	/**
	 * Publish flags hold "1" for on and "0" for off. Only sfb starts as on, while the other three
	 * start empty until toggled.
	 */
	private String chkispubsfb = "1";// 是否发布
	private String chkispubwsfb = "";
	private String chkispubshop = "";
	private String chkispuboffice = "";

	/** PopWindow */
	private MiddlePopWindow bottomPopWindow;

	private int size = 1;

	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed and focus cleared before any activity starts, so no popup is
			// left open behind it.
			bottomPopWindow.dismiss();
			clearfocus();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:// 拍照上传
				// isErweima is set by whichever button opened the popup. True routes this button
				// to the QR-code album with request 10014 instead of video capture.
				if (isErweima) {// 上传二维码
					Intent erweimaIntent = new Intent(CSHouseInputNewActivity.this, SelectAlbumActivity.class);
					erweimaIntent.putExtra("area", "nanchang");// 此是否是南昌
					startActivityForResult(erweimaIntent, 10014);
				} else {
					if (type == 1) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-添加视频-拍照上传");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-添加视频-拍照上传");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-添加视频-拍照上传");
					} else if (type == 4) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入商铺-添加视频-拍照上传");
					}
					Intent takeShiPin = new Intent(CSHouseInputNewActivity.this, ShootingVdeoActivity.class);
					startActivityForResult(takeShiPin, TAKE_VIDEO);
				}
				break;
			case R.id.btn_cs_pick_video:// 手机相册上传
				if (type == 1) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-添加视频-手机相册上传");
				} else if (type == 2) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-添加视频-手机相册上传");
				} else if (type == 3) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-添加视频-手机相册上传");
				} else if (type == 4) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入商铺-添加视频-手机相册上传");
				}
				// Picking from the album needs external storage, so without an SD card only a
				// toast is shown.
				if (Utils.checkSDCardPresent()) {
					Intent video = new Intent(CSHouseInputNewActivity.this, ChatSelectAlbumActivity.class);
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

	/**
	 * 点击事件监听对象
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.bt_gobuy:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "立即申请开通无线搜房帮");
				Intent gobuy = new Intent(CSHouseInputNewActivity.this, ProductDetailOtherActivity.class);
				gobuy.putExtra("producttype", "2");
				startActivity(gobuy);
				break;
			case R.id.rl_ws_no_tel:
				// Assumes the visible text holds at least two whitespace-separated tokens with the
				// number second. A text with no whitespace makes index 1 throw.
				IntentUtils.dialPhone(CSHouseInputNewActivity.this, rl_ws_no_tel.getText().toString().trim()
						.split("\\s+")[1]);
				break;
			case R.id.iv_ws_no:
				Intent intentw = new Intent(CSHouseInputNewActivity.this, WebActivity.class);
				intentw.putExtra("wapUrl", "http://agent.portal.example/app/wirelessSFB/");
				intentw.putExtra("title", "无线搜房帮规则");
				startActivity(intentw);
				break;
			case R.id.rl_projname:
				clearfocus();
				intent.setClass(mContext, SearchProNamActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("input_type", "cs");
				startActivityForResult(intent, 200);
				break;
			case R.id.rl_district:// 区域板块
				clearfocus();
				intent.setClass(mContext, SelectDistrictActivity.class);
				intent.putExtra("city", userinfo.city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_huxing:// 户型
				showDialog(v);
				break;
			case R.id.cs_house_input_jianzhuxingshi_bieshu_ll:
				showDialog("请选择建筑形式", item_VILLA_style, jianzhu_type_text_tv);
				break;
			case R.id.cs_house_entering_earth_floor_tv:// 别墅楼层
				showDialogVillia(v);
				break;
			case R.id.cs_entering_louceng_text_tv:// 写字楼 楼层
				showDialogLouceng(v);
				break;
			case R.id.iv_yes:
			case R.id.tv_yes:
				iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
				isdivisi = "1";
				break;
			case R.id.iv_no:
			case R.id.tv_no:
				iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
				isdivisi = "0";
				break;
			case R.id.rl_shoptype:// 商铺类型
				showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
				break;
			case R.id.rl_direction:// 朝向
				showDialog("请选择朝向", item_direction, tv_house_direction);
				break;
			case R.id.rl_fitment:// 装修（房源描述点选滚轮选择）
				// Shops (type 4) use their own fitment list. Every other type uses the common one.
				if (type == 4) {
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				} else {
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				}

				break;
			case R.id.cs_house_input_peitaosheshi_rl:
				// 配套设施
				clearfocus();
				String facilities = peitao_sheshi_tv.getText().toString().trim();

				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("facilities", facilities);

				startActivityForResult(intent, 100);
				break;
			case R.id.rl_house_lable:// 房源标签
				// Labels need a project name first. Without one the tap returns early and nothing
				// opens.
				if (StringUtils.isNullOrEmpty(tv_house_name.getText().toString().trim())) {
					Utils.toast(mContext, "请先输入楼盘名称");
					return;
				}
				clearfocus();
				facilities = tv_house_lable.getText().toString().trim();

				intent.setClass(mContext, ChooseHouseLabelActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("housetype", "cs");
				intent.putExtra("lables", facilities);

				startActivityForResult(intent, 500);
				break;
			case R.id.rl_type:// 建筑类别
				// isBtype is set before the task starts so that, when the fetch returns, the task
				// knows which list was asked for: 1 for property rights, 2 for building type.
				isBtype = 2;
				// The list is fetched only once. After it loads, later taps open the dialog
				// directly.
				if (item_type == null) {
					new PropertyAsyncTask().execute();
				} else {
					showDialog("请选择建筑类别", item_type, tv_house_type);
				}
				break;
			case R.id.rl_style:// 建筑形式
				// Only houses (type 1) use the house style list. Every other type falls back to
				// the villa list.
				if (type == 1) {
					showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
				} else {
					showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
				}
				break;
			case R.id.rl_property:// 产权
				isBtype = 1;
				// Same lazy load as building type, but flagged with isBtype 1.
				if (item_mright == null) {
					new PropertyAsyncTask().execute();
				} else {
					showDialog("请选择产权性质", item_mright, tv_house_property);
				}
				break;
			case R.id.rl_facilities:// 配套设施
				clearfocus();
				facilities = tv_house_facilities.getText().toString().trim();

				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("facilities", facilities);

				startActivityForResult(intent, 100);
				break;
			case R.id.rl_target:
				clearfocus();
				facilities = tv_house_target.getText().toString().trim();

				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Always passes category 3 to the chooser, whatever the current type, and returns
				// with its own request code 400.
				intent.putExtra("type", 3);
				intent.putExtra("facilities", facilities);

				startActivityForResult(intent, 400);
				break;
			case R.id.ll_level:// 写字楼 级别
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			case R.id.house_entering_title_text_tv:// 标题
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettext(house_entering_title_tv));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, 10012);
				break;
			case R.id.house_entering_describe_text_tv:// 描述
				// Houses and villas open the editor in "typeDescription" mode, offices and shops
				// in "typeOldDescription". Both return under request 10013.
				if (1 == type || 2 == type) {
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
					intent.putExtra("pageType", "typeDescription");
					startActivityForResult(intent, 10013);
				} else if (3 == type || 4 == type) {
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
					intent.putExtra("pageType", "typeOldDescription");
					startActivityForResult(intent, 10013);
				}
				break;
			case R.id.owner_mentality_text_tv:// 房主心态
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
				intent.putExtra("pageType", "typeOwnerMental");
				startActivityForResult(intent, 10020);
				break;
			case R.id.community_matching_text_tv:// 楼盘配套
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
				intent.putExtra("pageType", "typeCommunityMatching");
				startActivityForResult(intent, 10021);
				break;
			case R.id.introduce_service_text_tv:// 介绍与服务
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
				intent.putExtra("pageType", "typeIntroduceService");
				startActivityForResult(intent, 10022);
				break;
			case R.id.tax_analysis_text_tv:// 税费解读
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
				intent.putExtra("pageType", "typeTaxAnalysis");
				startActivityForResult(intent, 10023);
				break;
			case R.id.house_entering_erweima_img:// 二维码上传
				// Set before the popup is shown so the shared handler sends the pick to the
				// QR-code album.
				isErweima = true;
				bottomPopWindow = new MiddlePopWindow(CSHouseInputNewActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
				hideSearchEditTextInputSoftKey();
				bottomPopWindow.showAtLocation(CSHouseInputNewActivity.this.getWindow().getDecorView(), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			case R.id.rl_cs_house_entrust_pic:// 委托证明
				intent.setClass(mContext, HouseAuthorizationActivity.class);
				intent.putExtra("weiTuoShuList", weiTuoShuList);
				startActivityForResult(intent, 10015);
				break;

			case R.id.cs_house_entering_add_pic_num_tv:
				// Guards keep the extras non-null, since AddImagesActivity receives both lists as
				// they stand.
				if (shineiTuList == null)
					shineiTuList = new ArrayList<PictureEntity>();
				if (huxingTuList == null)
					huxingTuList = new ArrayList<PictureEntity>();

				intent.setClass(mContext, AddImagesActivity.class);
				intent.putExtra("newcode", newcode);
				intent.putExtra("type", type);
				intent.putExtra("projname", projname);
				// The room count from the layout wheel is sent as "housetype".
				intent.putExtra("housetype", room);
				intent.putExtra("isuserdefined", isuserdefined);

				intent.putExtra("shineiTuList", shineiTuList);
				intent.putExtra("huxingTuList", huxingTuList);

				intent.putExtra("picNum", picNum);
				startActivityForResult(intent, 10011);
				break;
			case R.id.iv_shipin_add:// 点击上传视频
				// Clearing the QR flag makes the shared popup handler treat this as a video
				// upload.
				isErweima = false;
				// The video popup opens only when there is an SD card and the user's isvideo flag
				// is exactly "1".
				if (hasSdcard()) {
					UserInfo userInfo = mApp.getUserInfo();
					if ("1".equals(userInfo.isvideo)) {
						bottomPopWindow = new MiddlePopWindow(CSHouseInputNewActivity.this, 3, itemsOnClickShiPin, "录取视频",
								"手机相册上传");
						hideSearchEditTextInputSoftKey();
						bottomPopWindow.showAtLocation(CSHouseInputNewActivity.this.getWindow().getDecorView(),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Utils.toast(CSHouseInputNewActivity.this, "请先联系您的平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			case R.id.iv_cs_shipin_play:// 播放 视频
				boolean isPlayVideo = true;
				// A local file wins over the remote URL. With neither present the tap does
				// nothing.
				if (!StringUtils.isNullOrEmpty(shipinPath)) {
					isPlayVideo = true;
				} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
					isPlayVideo = false;
				} else {
					break;
				}
				if (isPlayVideo) {
					Intent intentPaly = new Intent(CSHouseInputNewActivity.this, CSInputVideoPlayActivity.class);
					intentPaly.putExtra("videoFileName", shipinPath);
					intentPaly.putExtra("videoTime", videoTime);
					startActivity(intentPaly);
				} else {
					// The download result is stored in shipinPath, so later taps play the local
					// copy without downloading again.
					final Dialog processDialog = Utils.showProcessDialog(mContext, "正在下载视频");
					processDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					String outputFile = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
					new SSPFilePostDown(new FileBackDataI() {

						@Override
						public void onPostBack(String result, boolean isCompile, Object object) {
							// The progress dialog is dismissed on both the success and failure
							// paths.
							if (isCompile) {
								processDialog.dismiss();
								shipinPath = result;
								Intent intentPaly = new Intent(CSHouseInputNewActivity.this,
										CSInputVideoPlayActivity.class);
								intentPaly.putExtra("videoFileName", shipinPath);
								intentPaly.putExtra("videoTime", videoTime);
								startActivity(intentPaly);
							} else {
								Utils.toast(CSHouseInputNewActivity.this, "下载失败");
								processDialog.dismiss();
							}

						}
					}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl,
							outputFile);

				}

				break;
			case R.id.iv_cs_shipin_delete:// 删除 视频
				// Every video field is cleared together so play and publish see no video at all.
				// The add button is shown again in place of the preview.
				videoFile = "";
				shipinPath = "";
				shipinUrl = "";
				shipinSuoLueTu = "";
				shipinId = "";
				rl_cs_shipin.setVisibility(View.GONE);
				ll_shipin_add.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_publish:// 立即发布
				if (type == 1) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入住宅-立即发布");
				} else if (type == 2) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入别墅-立即发布");
				} else if (type == 3) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入写字楼-立即发布");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入商铺-立即发布");
				}
				// Cleared before every publish from this button, so publish() takes the ordinary,
				// non-wireless path.
				isWireless = false;
				publish();
				break;
			case R.id.tv_spread_sfb:
				// The on/off state is read back from the current text color instead of from
				// chkispubsfb. 0xFF228CE2 is the opaque form of "#228ce2", so both colors here
				// must change together or the toggle stops switching off.
				if (tv_spread_sfb.getCurrentTextColor() == 0xFF228CE2) {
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
				// Same color-based toggle as the sfb tag, here driving chkispubwsfb.
				if (tv_spread_wxsfb.getCurrentTextColor() == 0xFF228CE2) {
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
				// Same color-based toggle, here driving chkispubshop.
				if (tv_spread_shop.getCurrentTextColor() == 0xFF228CE2) {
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
				// Same color-based toggle, here driving chkispuboffice.
				if (tv_spread_office.getCurrentTextColor() == 0xFF228CE2) {
					tv_spread_office.setTextColor(Color.parseColor("#212121"));
					tv_spread_office.setBackgroundResource(R.drawable.shape_grayborder_bg);
					chkispuboffice = "0";
				} else {
					tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
					tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
					chkispuboffice = "1";
				}
				break;
			default:
				break;
			}
		}
	};

	public CSHouseInputNewActivity() {
		// 监听器实现
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab resets the other three backgrounds, so exactly one shows as selected.
				// Purpose does not follow type order: 1 gives "0", 2 gives "1", 3 gives "3" and 4
				// gives "2".
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

					// sale_type1_UI and typeChangeAnim run while type still holds the previous
					// tab's value. Anything they read from type sees the old category.
					sale_type1_UI();
					typeChangeAnim(checkedId);
					type = 1;
					purpose = "0";
					tv_top.requestFocus();
					setMessageEmpty();
					initSpreadTag();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[1]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入别墅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

					sale_type2_UI();
					typeChangeAnim(checkedId);
					type = 2;
					purpose = "1";
					setMessageEmpty();
					tv_top.requestFocus();
					initSpreadTag();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[2]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入写字楼tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

					sale_type3_UI();
					typeChangeAnim(checkedId);
					type = 3;
					purpose = "3";
					setMessageEmpty();
					// The office tag label comes from product "67" when that product exists, with
					// a fixed fallback name otherwise.
					productItem = StringUtils.getProductItem("0", "67");
					if (productItem != null) {
						tv_spread_office.setText(productItem.productName);
					} else {
						tv_spread_office.setText("办公帮");
					}
					initSpreadTag();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[3]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入商铺tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);

					sale_type4_UI();
					typeChangeAnim(checkedId);
					type = 4;
					purpose = "2";
					setMessageEmpty();
					// The shop tag label comes from product "66" when that product exists, with a
					// fixed fallback name otherwise.
					productItem = StringUtils.getProductItem("0", "66");
					if (productItem != null) {
						tv_spread_shop.setText(productItem.productName);
					} else {
						tv_spread_shop.setText("商铺帮");
					}
					initSpreadTag();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				}
			}
		};

		// 监听器实现
		scrolledListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Marks a drag as in progress. The text is refreshed again when scrolling stops,
				// so the final wheel value is always shown.
				wheelScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopText(wheel);
			}
		};

		// 监听器实现
		changedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopText(wheel);
			}
		};

		// 监听器实现
		scrolledListenerLouceng = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopTextLouceng(wheel);
			}
		};

		// 监听器实现
		changedListenerLouceng = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextLouceng(wheel);
			}
		};

		// 监听器实现
		scrolledListenerVilla = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopTextVillia(wheel);
			}
		};

		// 监听器实现
		changedListenerVilla = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextVillia(wheel);
			}
		};

		// 输入过滤：半角字符计 1，其余计 2，总数不超过 10
		filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence spanned = "";
				// A lone space typed as the inserted text is always rejected with an empty result.
				if (source.equals(" ")) {
					spanned = "";
				} else {
					int dindex = 0;
					int count = 0;

					while (count <= 10 && dindex < dest.length()) {
						char c = dest.charAt(dindex++);
						if (c < 128) {
							count = count + 1;
						} else {
							count = count + 2;
						}
					}

					if (count > 10) {
						// Dest is already past the 10-unit limit. The whole text is replaced by
						// dest minus its last counted char rather than by the insertion, so this
						// path can shorten existing text.
						return dest.subSequence(0, dindex - 1);
					}

					int sindex = 0;
					while (count <= 10 && sindex < source.length()) {
						char c = source.charAt(sindex++);
						if (c < 128) {
							count = count + 1;
						} else {
							count = count + 2;
						}
					}

					if (count > 10) {
						// The char that pushed the count past 10 is dropped along with everything
						// after it. For example, with dest at 8 units and source made of two wide
						// chars, the first brings the count to 10 and the second to 12, so only
						// the first is kept.
						spanned = source.subSequence(0, sindex - 1);
					} else {
						spanned = source.subSequence(0, sindex);
					}
				}
				return spanned;
			}
		};
	}
}
