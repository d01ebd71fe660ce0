/*
 * Collects the details of one rental listing and submits it to the agent server. Four tabs pick
 * the kind of property, which sets `type` (1 to 4) and the matching `purpose` code, shows only
 * that kind's rows and resets the form. Rows either open a picker activity, whose result comes
 * back through `onActivityResult`, or open an in-page wheel or single-choice dialog that writes
 * straight into a view and its backing field. Publishing runs in a fixed order: `publish`
 * validates and filters sensitive words in the title locally, then `CheckHouseInputAsyncTask`
 * checks the title and description on the server, then `publishAfterFilter` validates again and
 * may upload a local video, and finally `GetHousePubish` posts every field as a map. The tasks
 * share one `mProcessDialog`, and dismissing it cancels whichever task last set its dismiss
 * listener. A successful submit clears the whole form through `setMessageEmpty`.
 */
package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Community;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.HouseTemplate;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import android.view.animation.Animation;
import android.app.Activity;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import com.solvivo.agentcloud.AgentApp;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import java.util.HashMap;
import java.util.Map;
import com.solvivo.agentcloud.entity.ResultMsg;

/**
 * 出租房源录入页面Activity
 */
public class CZHouseInputActivity extends BaseActivity {
	/**
	 * 房源填写动态增加图片
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	/**
	 * 房源填写动态增加房源标题
	 */
	public static final int HOUSE_ENTERING_TITLE = 10012;
	/**
	 * 房源填写动态增加房源描述
	 */
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;

	private Community community;
	
	private View fabu_type_text_line_tv;
	private TextView fabu_type_text1_tv;
	private TextView fabu_type_text2_tv;
	private TextView louceng_text_tv;
	private TextView louceng_right_title_tv;
	private TextView earth_floor_tv;
	private TextView addPic_tv;

	private RadioGroup rg;
	private Button btn_gobuy;
	private Button btn_publish;

	private String house_title;
	private String house_describe;
	private String house_price;
	private String house_area;
	private int housetype;
	private boolean ishuxing;
	private TextView tv_name;
	private EditText et_house_name;
	private RelativeLayout rl_huxing;
	private TextView tv_shop_name;
	private TextView tv_rent_fs2;
	private TextView tv_rent_ws2;
	private TextView tv_rent_xb2;
	private EditText et_house_area;
	private TextView tv_style;
	private TextView tv_title;
	private TextView tv_address;
	private TextView tv_shop_state_name;
	private RelativeLayout rl_transfer_fee;
	private RelativeLayout rl_property_fee;
	private EditText et_house_price;
	private TextView tv_house_name;
	private TextView tv_house_shape;
	private TextView tv_area;
	private RelativeLayout rl_style;
	private TextView tv_house_style;
	private TextView tv_house_level;
	private TextView tv_house_direction;
	private TextView tv_house_district;
	private RelativeLayout rl_district;
	private TextView tv_house_address;
	private TextView tv_price_unit;
	private TextView tv_house_fitment;
	private TextView tv_house_write_type;
	private RelativeLayout rl_write_type;
	private RelativeLayout rl_target;
	private TextView tv_house_target;
	private TextView tv_house_payment;
	private TextView tv_house_facilities;
	private TextView tv_house_room_facilities;
	private RelativeLayout rl_rent_fs;

	private RelativeLayout rl_rent_xb;
	private RelativeLayout rl_ws_no;
	private ScrollView sv_rl_ws_no;
	private TextView rl_ws_no_tel;
	private TextView rl_ws_no_power;
	private TextView rl_ws_no_limit;
	private RelativeLayout rl_rent_ws;
	private RelativeLayout rl_payment;
	private RelativeLayout rl_facilities;
	private EditText et_transfer_fee;
	private EditText et_property_fee;
	private EditText et_house_address;
	private CheckBox cb_ws;
	private TextView tv_house_lable;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_shoptype_state;
	private RelativeLayout rl_fitment;

	private ImageView iv_yes_cut;
	private ImageView iv_no_cut;
	private LinearLayout mLl_yes_cut;
	private LinearLayout mLl_no_cut;
	private LinearLayout ll_iscut;
	private ImageView iv_yes_transfer;
	private ImageView iv_no_transfer;
	private LinearLayout ll_istransfer;
	private LinearLayout mLl_yes_transfer;
	private LinearLayout mLl_no_transfer;
	private ImageView iv_type1;
	private LinearLayout mLl_type1;
	private LinearLayout mLl_type2;
	private ImageView mIv_input_isproperty;
	private ImageView iv_type2;
	private ImageView iv_ws_no;
	private LinearLayout ll_floor;
	private LinearLayout ll_rent_type;
	private LinearLayout ll_earth_floor;
	private LinearLayout ll_isproperty_fee;
	private LinearLayout ll_projaddress;

	private LinearLayout ll_btn;						//发布方式
	private Button btn_wait_publish;					//待发布房源
	private TextView mTvCompanyCode;					//公司编号
	private TextView mTvHouseCode;						//房源编号
	private LinearLayout mLlCzCode;						//公司编号布局
	/**
	 * 音视频显示
	 * 
	 */
	private RelativeLayout rl_cs_shipin; // 视频显示
	private LinearLayout ll_video_hide; // 视频隐藏
	private LinearLayout ll_shipin_add; // 视频添加
	private ImageView iv_cs_shipin_delete;
	/**
	 * Media id of the video attached to the listing. It is filled by a finished upload, by a
	 * remote video picked from a list, or by the video service registration task. Whenever it is
	 * non-empty, the publish request carries it as `mediaid`. The delete button and the form reset
	 * set it back to empty.
	 */
	public String shipinId = "";
	/**
	 * In this file these three lists are only read by `isInputMessage`, where any entry counts as
	 * entered data, and emptied by `setMessageemtpy2`.
	 */
	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();
	private ArrayList<String> SSPBTUrls = new ArrayList<String>(); // 标题图的视频
	private ImageView iv_cs_shipin_play; // 视频播放。
	private String shipinSuoLueTu = ""; // 视频缩略图
	private RemoteImageView iv_cs_shipin_suolue; // 视频截图
	private ImageView iv_ShiPin;
	/** 无线房源 */
	private boolean isWireless = false; // 无线功能的权限
	ShareUtils mShareUtils;
	String path;
	String flag;
	private PriceUnitPopup mPriceUnitPopup;
	private RelativeLayout mRl_cz_title, mRl_cz_describe, mRl_cz_addpic;
	private TextView mTv_textedit_title, mTv_textedit_describe;

	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;

	private Dialog mProcessDialog;
	/** 实例化公共工具类 */
	private HouseUtils houseUtils = HouseUtils.getInstance();
	/**
	 * Wheel item arrays filled in `initData`. `LOUCENG_NUM` holds 102 floor labels, "-3" to "-1"
	 * followed by "1" to "99", with no zero. `LOUCENG_TOTAL_NUM` holds "1" to "99". The floor
	 * dialogs turn a stored floor number into a wheel index using this layout.
	 */
	public String[] LOUCENG_TOTAL_NUM;
	public String[] LOUCENG_NUM;

	public static final String TEMP_FILE_DIR = "temp_file";
	/** 室内图集合 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	/** 户型图集合 */
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();

	/**
	 * Uploaded picture entries returned by the picture page. Each may carry its size in the form
	 * "url|w:W+h:H", which `getImageInfo` splits apart before the upload strings are built.
	 */
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();

	private ArrayList<String> huxingNetUrls = new ArrayList<String>();

	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	/**
	 * Static temp file for a captured photo. `initData` sets it through another activity's
	 * `checkSDCard`. The static `checkSDCard` below writes the same field and returns its earlier
	 * value when no card is present.
	 */
	private static File tempFile;
	private boolean isBiaoTiTu;
	private static String imagePath = "";
	private static String imagePath1 = "";
	private static String imagePath2 = "";
	private static String imagePath3 = "";
	private static String imagePath4 = "";
	private int length = 4;
	private RadioButton[] rb = new RadioButton[length];
	ScrollView sv;
	PopupWindow popupWindow = null;
	private AlertDialog dialog;

	// 未开通无线权限时的提示文字
	private static final String SERVICE_WARNING = "        \u60a8\u8fd8\u672a\u5f00\u901a\u65e0\u7ebf\u63a8\u5e7f\u6743\u9650\n        \u8bf7\u54a8\u8be2\u60a8\u7684\u5e73\u53f0\u8054\u7cfb\u4eba\n        \u5ba2\u670d\u70ed\u7ebf\uff1a400-000-0000";
	private String[] HALL;
	private String[] Kitchen;
	private String[] ROOM;
	private String[] Toilet;
	private String address;
	private String allfloor;
	private double area;
	Bitmap bitmap;
	private MiddlePopWindow bottomPopWindow;
	private String comarea;
	private int currentBang;
	private String district;
	private Drawable drawable_down;
	private Drawable drawable_right;
	private String earth_floor;
	private String earth_floor_total;
	private EsfbgRemindEntity entity;
	private ArrayList<String> facilitieslist;
	private double fee;
	private int flag1;
	private String floor;
	private String fromlogic;
	private String fromlogicPurpose;
	private HouseTemplate houseTemplate;
	HousePubish info;
	private boolean isOpenWireless;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_shop_fitment;
	private String[] item_shop_state;
	private String[] item_shop_type;
	private String[] item_style;
	private RelativeLayout ll_level;
	private ImageView mIv_spinner_arrow;
	private RelativeLayout mRl_spinner_unit;
	private TextView mTv_spinner_selected;
	private int message;
	private DisplayMetrics metrics;
	private String moldboard;
	private String[] paytype1;
	private int photoNum;
	private int position;
	private int position_one;
	private int position_three;
	private int position_two;
	private double price;
	private String projname;
	private String property_fee;
	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;
	private RelativeLayout rl_direction;
	private RelativeLayout rl_projname;
	String s1;
	String s11;
	String s2;
	private String sensitiveWordString;
	private String shipinPath;
	private Bitmap shipinThumBmp;
	private CheckHouseInputAsyncTask task;
	private UserInfo userinfo;
	private String videoFile;
	private int videoTime;
	private String write_level;
	private String[] write_type;
	private String[] write_unit;
	private String TAg = "SensitiveWords";
	/**
	 * View ids of the four tabs. Index 0 to 3 lines up with the `rb` array and with `type` 1 to 4:
	 * residence, villa, office, shop.
	 */
	private int[] rb_id = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
	/**
	 * Property kind for the whole page: 1 residence, 2 villa, 3 office, 4 shop. Visibility,
	 * validation, request fields and analytics labels all branch on it. `purpose` is the server
	 * code sent with it, and the tab listener pairs them as 1→"0", 2→"1", 3→"3", 4→"2". The codes
	 * are not in tab order.
	 */
	private int type = 1;
	private String purpose = "0";
	private boolean wheelScrolled = false;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;
	/**
	 * Layout counts chosen in the wheel dialog, plus the selected payment index `zhifu`. These
	 * starting values are the same ones `setMessageemtpy2` restores, and any difference from them
	 * makes `isInputMessage` report entered data. The dialog opens the room wheel at index `room -
	 * 1` and the other three wheels at the value itself.
	 */
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	float density = 1.0F;
	BitmapFactory.Options options = new BitmapFactory.Options();// 是否有转让费（默认0、有1）

	final private int MAX_VIDEO_SIZE = 300;
	final private int WARNING_VIDEO_SIZE = 100;
	private String newcode = "0";
	/** 发布标识（暂存、立即） */
	private String currentflag = "1";
	/** 出租类型 */
	private String leasestyle = "整租";

	/**
	 * Whether rent includes the property fee: "0" not included, "1" included. The switch flips it.
	 * While it is "0", an office or shop listing must carry a property fee to pass `checking`.
	 */
	private String isincludfee = "0";// 视频
	private Error error = null;
	/**
	 * `inSampleSize` for the next `getBitmap` decode. It is raised by one before every attempt and
	 * put back to 1 after a successful decode, so a decode that ran out of memory leaves the next
	 * call sampling at a coarser size.
	 */
	private int size = 1;
	/**
	 * "1" when the shop can be partitioned, "0" otherwise. Only a shop listing sends it.
	 */
	private String isdivisi = "0"; // 是否可以隔断（默认0、可以1）
	/**
	 * "1" when the shop has a transfer fee. Choosing it also shows the fee row, and only a shop
	 * listing sends it together with the fee.
	 */
	private String istransfer = "0";// 视频气泡
	/**
	 * True when the picked building is one the user typed in rather than chose from a list.
	 * `checking` then reads the address from the editable field, and the picture page receives the
	 * flag.
	 */
	private boolean isuserdefined = false;
	Error exception = null;
	private int a = 0;
	private String shipinUrl = "";
	/**
	 * Price unit sent as `rdpricetype` for offices and shops. `PriceUnitPopup` sets it to one of
	 * three fixed strings. Switching to either of those tabs sets it to the
	 * per-square-meter-per-month unit, and the form reset puts back the per-day unit.
	 */
	private String currentPriceUnit = "元/平米.天";
	/**
	 * Whether the publish-type selector currently shows its second option.
	 */
	private boolean fabu_type_isExpand = false;
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/**
	 * Chosen floor and total floor count. The floor may be -3 to -1 or 1 to 99, and the total 1 to
	 * 99. A non-villa listing fails `checking` when the floor is above the total.
	 */
	private int louceng_num = 1;
	private int louceng_total_num = 1;

	/**
	 * Comma-terminated picture descriptor strings built when the picture page returns. Indoor and
	 * outdoor descriptors go out as image1/image3 for residences and villas and as image6/image7
	 * for offices and shops. `btBuilder` holds the first indoor URL and is sent as `PhotoUrl`.
	 */
	private StringBuilder snBuilder = new StringBuilder();

	private StringBuilder hxBuilder = new StringBuilder();
	
	private StringBuilder btBuilder = new StringBuilder();

	/**
	 * Total picture count as a string. It feeds the "N pictures added" label and goes back to the
	 * picture page so that page knows how many already exist.
	 */
	private String picNum = "0";
	/**
	 * True when the chosen building came from a saved template. Only then does the publish request
	 * carry the `moldboard` id.
	 */
	private boolean istemplate = false;
	private String titleStr = "";
	private String describeStr = "";

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	/**
	 * These two codes equal `RECORD_VIDEO_ACTIVITY` (332) and `CHOOSE_VIDEO_FILES_ACTIVITY` (333).
	 * Results from the recorder and the album picker are therefore handled by those branches of
	 * `onActivityResult`.
	 */
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;

	private final int SSP_PICK_VIDEO = 5;

	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT;
	private View.OnClickListener itemsOnClickShiPin;
	View.OnClickListener onClicker;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;

	/**
	 * Creates every listener object up front. They are plain fields, so they already exist when
	 * `onCreate` later attaches them in `registerListener`.
	 */
	public CZHouseInputActivity() {
		PICTURE_SELECT = 8;
		// 视频气泡点击监听
		itemsOnClickShiPin = new View.OnClickListener() {
			// Handles the two buttons of the video source popup. The popup is dismissed and field
			// focus dropped before the chosen screen opens. Each branch logs an event labelled
			// with the current property kind.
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
					// The recorder's result returns under code 332, which `onActivityResult`
					// handles as `RECORD_VIDEO_ACTIVITY`. That branch reads the file path and
					// duration from the result.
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
					// Album picking needs external storage. The extra type 1 asks the album screen
					// for videos, and its result is the "path;size;time" string parsed under
					// `CHOOSE_VIDEO_FILES_ACTIVITY`.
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
		// One click listener for every form row, dispatched on the view id. A blank `intent` is
		// made on every click, and only the branches that start a picker give it a target class
		// and extras.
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
					// Dials the last token of the displayed text, split on whitespace and no-break
					// spaces, so the number is used whatever name or padding precedes it.
					String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
					IntentUtils.dialPhone(CZHouseInputActivity.this, telParts[telParts.length - 1]);
					break;
				// Opens a web page with the rules for the wireless listing service inside the
				// app's web activity.
				case R.id.iv_ws_no:
					Intent intentw = new Intent(CZHouseInputActivity.this, WebActivity.class);
					intentw.putExtra("wapUrl", "http://agent.example/app/wireless/");
					intentw.putExtra("title", "无线示例帮规则");
					startActivity(intentw);
					break;
				// 选择小区
				case R.id.rl_projname:
					// Focus is cleared from all edit fields before a picker opens, so no field
					// keeps focus and brings the keyboard back on return.
					clearfocus();
					intent.setClass(mContext, SearchProNamActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("input_type", "cz");
					intent.putExtra("isRent", true);
					startActivityForResult(intent, CHOOSE_PROJECTION_ACTIVITY_FROM_INPUT);
					break;
				// 选择区域
				case R.id.rl_district:
					clearfocus();
					intent.setClass(mContext, SelectDistrictActivity.class);
					// The district picker receives the signed-in user's city so it can list only
					// that city's districts.
					intent.putExtra("city", userinfo.city);
					startActivityForResult(intent, CHOOSE_DISTRICTSANDCOMAREA_FROM_INPUT);
					break;
				// 选择户型
				case R.id.rl_huxing:
					// `ishuxing` selects what the shared wheel dialog and its listeners do. True
					// means layout (rooms, halls, kitchens, toilets) and false means payment
					// method, and it has to be set before `showDialog(View)` runs.
					ishuxing = true;
					showDialog(v);
					break;
				// 设施
				case R.id.rl_facilities:
					clearfocus();
					String facilities = tv_house_facilities.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					// The facilities chooser gets type 5 for a residence and the tab's own type
					// otherwise. The current comma-joined text is passed so earlier choices show
					// as selected.
					if (type == 1) {
						intent.putExtra("type", 5);
					} else {
						intent.putExtra("type", type);
					}
					intent.putExtra("facilities", facilities);
					startActivityForResult(intent, FACILITIES_ACTIVITY);
					break;
				// 地上楼层
				case R.id.ll_earth_floor:
				// The row and its text view both open the above-ground-floors dialog. The floor
				// row below works the same way.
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
					// Shops use their own fitment list. The other kinds share `item_fitment`.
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
					startActivityForResult(intent, CHOOSE_LABLE_ACTIVITY);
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
					startActivityForResult(intent, CHOOSE_ROOM_FACILITIES_ACTIVITY);
					break;
				// 期望房客
				case R.id.rl_target:
					clearfocus();
					String facilities4 = tv_house_target.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("facilities", facilities4);
					startActivityForResult(intent, CHOOSE_TARGET_ACTIVITY);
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
				// Transfer-fee radio pair. "Yes" sets the flag to "1" and shows the fee row, and
				// "No" sets "0" and hides it. The image and its container give the same result.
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
				// Partition radio pair. It sets `isdivisi` and swaps the selected image, with no
				// other rows affected.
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
				// Whole-unit rent. For residences this also clears and hides the three shared-rent
				// rows, so values chosen there are dropped.
				case R.id.iv_type1:
				case R.id.ll_type1:
					iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
					leasestyle = "整租";
					if (type == 1) {
						clearAndHintRentParams();
					}
					break;
				// Shared rent. The roommate, room and gender rows are only shown for residences,
				// and only those are sent with a shared residence listing.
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
				// Toggles whether the fee is included. When included, the fee row is hidden and
				// `checking` no longer asks for a fee. A null or empty value matches neither
				// branch and leaves the state unchanged.
				case R.id.iv_input_isproperty:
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
					// Adding a video needs external storage and the user's video permission flag
					// "1". The source popup is then shown at the bottom of the window with the
					// keyboard hidden.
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
					// With no local file but a remote URL, the video is first downloaded into the
					// chat video cache and then played. On success `shipinPath` is set to the
					// downloaded file, so later taps play it directly. With neither a path nor a
					// URL the tap does nothing.
					if (StringUtils.isNullOrEmpty(shipinPath)) {
						if (!StringUtils.isNullOrEmpty(shipinUrl)) {
							final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
							mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							});
							// Download target: a new file name from the cache manager inside its
							// video folder.
							String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
									+ ChatFileCacheManager.getInstance().createVideoFile();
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
							// Runs on the thread pool executor so the download does not wait
							// behind other AsyncTasks on the serial executor. The two arguments
							// are the source URL and the target file path.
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
				case R.id.iv_cs_shipin_delete:
					// Every video field is emptied, so `publishAfterFilter` skips the upload and
					// the publish request carries no media id.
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
					// "1" asks the server to publish now and "2" to save as pending.
					// `GetHousePubish` sends it as `flag` and uses it to pick the success message.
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
					// Expands or collapses the publish-type selector. On collapse, the wireless
					// sync checkbox is hidden for the wireless label and shown for the plain label
					// only when the user's `isopenwireless` is "1". On expand, the second row is
					// labelled with whichever option is not selected. The two labels are compared
					// as literal strings.
					if (fabu_type_isExpand) {
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if ("无线示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							cb_ws.setVisibility(View.GONE);
						} else if ("示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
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
							fabu_type_text2_tv.setText("无线示例帮房源");
						} else if ("无线示例帮房源".equals(fabu_type_text1_tv.getText().toString())) {
							fabu_type_text2_tv.setText("示例帮房源");
						}
					}
					checkShowVideo();
					break;
				case R.id.cz_house_input_fabuleixing_text2_tv:
					// Choosing the other option only works when the user has wireless permission,
					// in which case the two labels swap. Without it, a dialog explains how to get
					// the permission and nothing changes.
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
						// The contact line is built in order: the sales contact's name with their
						// phone, then with the service phone, then with a fixed hotline. Without a
						// name, the same phone fallback order is used after a plain hotline label.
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
					// A new popup is made on every tap. Its rows set `currentPriceUnit` before
					// dismissing, and this dismiss listener then copies that value into the
					// visible label, so dismissing without a choice shows the unit unchanged.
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
					// The title is passed trimmed, while the description below keeps its
					// whitespace, so line breaks entered in the text editor survive another round
					// of editing.
					intent.putExtra("textContent", gettext(mTv_textedit_title));
					intent.putExtra("pageType", "typeTitle");
					startActivityForResult(intent, EDIT_TITLE_ACTIVITY);
					break;
				case R.id.rl_cz_describe:
				case R.id.tv_textedit_describe:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
					intent.putExtra("pageType", "typeOldDescription");
					startActivityForResult(intent, EDIT_DESCRIBE_ACTIVITY);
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
					// The picture page receives both current picture lists and `picNum`, so it
					// opens with the existing pictures, together with the project code, kind and
					// room count.
					intent.setClass(mContext, AddImagesActivity.class);
					intent.putExtra("newcode", newcode);
					intent.putExtra("type", type);
					intent.putExtra("projname", projname);
					intent.putExtra("housetype", room);
					intent.putExtra("isuserdefined", isuserdefined);
					intent.putExtra("shineiTuList", shineiTuList);
					intent.putExtra("huxingTuList", huxingTuList);
					intent.putExtra("picNum", picNum);
					startActivityForResult(intent, CHOOSE_HOUSEPIC_ACTIVITY);
					break;

				}
			}
		};
		/** 楼层滚轮滑动停止 */
		scrolledListenerLouceng = new OnWheelScrollListener() {
			// Both floor-wheel listeners rebuild the dialog title from the wheels' current items,
			// once when a fling stops and again on every item change.
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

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

			// A tab change sets the tab images and calls `typeChangeAnim` while `type` still holds
			// the previous kind, since that method uses it as the slide origin. Only then are
			// `type` and `purpose` updated, followed by the label row, the kind's layout, a full
			// form reset and the video row. Those steps read the new `type`.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 住宅
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("示例帮-" + UtilsLog.version + "-A-录入出租住宅房源", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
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
			// Both wheel listeners call `updatePopText` whichever branch runs, because that method
			// already switches between layout and payment text on `ishuxing`.
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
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
		isBiaoTiTu = false;
	}

	/**
	 * "mounted" is the value of `Environment.MEDIA_MOUNTED`, so this is true only when external
	 * storage is mounted with read and write access.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Builds a timestamp-named JPEG path under the app cache folder on external storage, creating
	 * the folder when it is missing. The result is null when storage is not mounted.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvivo_agent/res/cache");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * grid初始化
	 */
	private void initGridView() {
	}

	/**
	 * Appends the "add" placeholder picture to the list before attaching the adapter, so the
	 * grid's last cell is the add button.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, BaseAdapter csAdapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(csAdapter);
	}

	/**
	 * `initViews` must come before `registerListener`, which attaches listeners to the views it
	 * finds. `initData` fills the item arrays that the dialogs need. A `fromlogicPurpose` extra
	 * preselects a tab by purpose code ("0"→rb[0], "1"→rb[1], "2"→rb[3], "3"→rb[2]), and checking
	 * the tab runs the tab listener. A non-numeric extra throws `NumberFormatException`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareUtils = new ShareUtils(mContext);
		fromlogic = getIntent().getStringExtra("fromlogic");
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		currentBang = getIntent().getIntExtra("currentBang", -1);
		setView(R.layout.cz_input);
		setTitle("录入租房房源");
		setRight1("发布");
		density = getResources().getDisplayMetrics().density;
		initViews();
		initGridView();
		registerListener();
		initData();
		houseUtils.getSensitiveWordsFromRemoteNew();
		if (currentBang != -1 && currentBang == 2) {

		}
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			int typec = Integer.parseInt(fromlogicPurpose);
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				break;
			case 1:
				rb[1].setChecked(true);
				break;
			case 2:
				rb[3].setChecked(true);
				break;
			case 3:
				rb[2].setChecked(true);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-" + "录入出租房源页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TranslateAnimation animation = new TranslateAnimation(0, (type - 1) * position_one, 0, 0);
		animation.setDuration(10);
		animation.setFillAfter(true);
		// Refreshed on every resume so a change to the user's wireless permission takes effect.
		// Without permission the selector falls back to the plain label and the sync checkbox is
		// hidden.
		if (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")) {
			isOpenWireless = true;
			if ("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.GONE);
			} else if ("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.VISIBLE);
			}
		} else {
			isOpenWireless = false;
			fabu_type_text1_tv.setText("搜房帮房源");
			cb_ws.setVisibility(View.GONE);
		}
		checkShowVideo();
	}

	/**
	 * The video section is shown only when the user's `isvideo` is "1" and the publish-type label
	 * equals a fixed label string. Otherwise it is hidden, with a null guard because this can run
	 * before the views exist.
	 */
	private void checkShowVideo() {
		if ("1".equals(mApp.getUserInfo().isvideo) && "搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		userinfo = mApp.getUserInfo();
		tempFile = CSHouseInputActivity.checkSDCard();

		// Item arrays for the single-choice and wheel dialogs, read once from resources.
		write_unit = getResources().getStringArray(R.array.houseinput_write_unit);
		write_type = getResources().getStringArray(R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Kitchen = getResources().getStringArray(R.array.kitchen);
		Toilet = getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		item_shop_state = getResources().getStringArray(R.array.houseinput_shop_state);
		paytype1 = getResources().getStringArray(R.array.input_modify_paytype_new);
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		// The bounds are required because `setCompoundDrawables` draws with the drawable's own
		// bounds, unlike the variant that sets intrinsic bounds itself.
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());

		// Builds the floor lists. The three basement labels are copied first, then 99 upper
		// floors, giving 102 items (3 + 99) and no "0".
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];// 3+99;
		String[] LOUCENG_TOTAL1 = new String[99];

		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}

		for (int i = 1; i < 100; i++) {
			LOUCENG_TOTAL1[i - 1] = i + "";
		}

		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = LOUCENG_TOTAL1;
	}

	/**
	 * Uses the same hidden temp folder on external storage and writes the static `tempFile`. With
	 * no card present it returns whatever that field already held, which may be null.
	 */
	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File path = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + "temp_file");
			tempFile = new File(path, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	private void registerListener() {
		// Tab changes go to `changeListener`. Almost every other row shares `onClicker`, which
		// tells them apart by view id.
		rg.setOnCheckedChangeListener(changeListener);

		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);

		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);

		mLl_type1.setOnClickListener(onClicker);
		mLl_type2.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);

		mIv_input_isproperty.setOnClickListener(onClicker);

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

		/** 部分EditText限制输入小数点后两位 */
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		textChangedListener(et_transfer_fee);

		// Four numeric edit fields were given decimal limits just above.
		ll_btn.setOnClickListener(onClicker);
		btn_gobuy.setOnClickListener(onClicker);

		rl_ws_no_tel.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);

		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		rl_rent_ws.setOnClickListener(onClicker);
		rl_rent_fs.setOnClickListener(onClicker);
		rl_rent_xb.setOnClickListener(onClicker);

		iv_ws_no.setOnClickListener(onClicker);

		fabu_type_text1_tv.setOnClickListener(onClicker);
		fabu_type_text2_tv.setOnClickListener(onClicker);
		fabu_type_text_line_tv.setOnClickListener(onClicker);

		mRl_cz_title.setOnClickListener(onClicker);
		mRl_cz_describe.setOnClickListener(onClicker);
		mTv_textedit_title.setOnClickListener(onClicker);
		mTv_textedit_describe.setOnClickListener(onClicker);

		ll_floor.setOnClickListener(onClicker);

		ll_earth_floor.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);

		mRl_cz_addpic.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);

	}

	/**
	 * `decimal` runs on every text change. When it rewrites the text, `setText` fires this watcher
	 * again, and that second pass stops because the new text already meets the limits.
	 */
	private void textChangedListener(final EditText et) {
		/*
		 * 部分EditText限制输入小数点后两位
		 */
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*
	 * 楼层
	 */
	private void showDialogLouceng(View v) {

		// Builds a new floor dialog on each call. The wheels and title view are kept in fields
		// because `updatePopTextLouceng` reads them while the wheels move.
		Utils.hideSoftKeyBoard(CZHouseInputActivity.this);

		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		// Maps a floor number to its index in `LOUCENG_NUM`. Basements add 3, so -3→0 and -1→2.
		// Upper floors add 2 because the list has no zero, so 1→3 and 99→101.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, (louceng_num + 3));
		} else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, (louceng_num + 2));
		}
		// Totals start at "1", so the index is the total minus one, e.g. 10→9.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, (louceng_total_num - 1));
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The chosen labels are parsed back into the floor fields. A villa shows the
				// result in the above-ground-floors text and the other kinds in the floor text.
				// Cancel leaves both numbers as they were.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				if (type == 2) {
					earth_floor_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
				} else {
					louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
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
		// 300 dp turned into pixels with the screen density, e.g. 900 px at density 3.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Villa variant: only the total wheel is shown and the floor wheel is hidden, so only
	 * `louceng_total_num` changes. The title reads "N层".
	 */
	private void showDialogDiShangLouceng(View v) {

		Utils.hideSoftKeyBoard(CZHouseInputActivity.this);

		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, (louceng_total_num - 1));
		louceng_right_title_tv.setText(this.louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the total is stored and shown. `louceng_num` keeps its earlier value, and
				// villas do not send it.
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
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
		// Narrower window (150 dp) because it holds a single wheel.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Non-cyclic, so the wheel stops at the first and last item. The floor listeners are added to
	 * each newly inflated wheel.
	 */
	private void initWheelLouceng(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}
	
	/**
	 * 根据用户选择的类型更新楼层弹窗标题
	 * @param wv
	 */
	private void updatePopTextLouceng(WheelView wv) {
		// Villas show only the total. The other kinds show floor and total from the current wheel
		// items, using the same arrays as the OK handler.
		if (type==2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}else {
			louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+
					LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	
	/**
	 * Runs only after `checking` passes. A title containing local sensitive words gets one of two
	 * dialogs: if text remains after filtering, the user can filter and continue or cancel; if
	 * filtering would leave nothing, the title is rejected and cleared. In both cases the server
	 * check runs only from the confirm button.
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
									// The on-screen title is replaced with its filtered text
									// before the server check, which reads the title from this
									// view.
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

				return;
			}

			verifyFromNet();
		}
	}
	
	private void verifyFromNet() {
		// A running check is cancelled before a new one starts, so at most one server check is in
		// flight and only the newest reaches `publishAfterFilter`.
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
		// Validates again, since the server check or a dialog came in between. The progress dialog
		// is created here, and the publish task's `onPreExecute` reuses it. Without a local video
		// the listing is published at once. With one, a mobile connection (network type not 0)
		// asks for confirmation first, and declining dismisses the progress dialog.
		count = 0;
		if (checking()) {
			if (!isFinishing())
				mProcessDialog = com.solvivo.agentcloud.utils.Utils.showProcessDialog(mContext, "正在提交信息.......");
			if (StringUtils.isNullOrEmpty(shipinPath)) {
				new GetHousePubish().execute((Void[]) null);
			}else{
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

	private void uploadVideo() {
		// The video service returns a media id, which becomes `shipinId` before the publish task
		// starts. On error the progress dialog is closed and the service message shown, and no
		// publish happens.
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			
			@Override
			public void onSuuess(String mediaId) {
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
	/**
	 * Reads the form into fields and checks it in a fixed order, stopping at the first problem
	 * with a toast and false. The order is name, address, district, price, area, property fee
	 * (offices and shops without included fee), payment, company code when the user must use one,
	 * layout, villa style, floor, floor against total, office level, shop type and state, title,
	 * and description length.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();

		write_level = tv_house_level.getText().toString().trim();
		// The level text falls back to its hint when empty.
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
			// A lone "." is handled first because `Double.valueOf(".")` would throw. A trailing
			// dot also gives 0: "12." parses as 12.0 and is then set to 0. The request itself
			// sends the raw `house_price` string, not this number.
			if (!StringUtils.isNullOrEmpty(house_price)) {
				if (".".equals(house_price)) {
					price = 0;
				} else {
					price = Double.valueOf(house_price);
				}
				if (house_price.lastIndexOf(".")==house_price.length()-1) {
					price = 0;
				}
			}
			if (StringUtils.isNullOrEmpty(house_area)) {
				Utils.toast(mContext, "请填写面积");
				et_house_area.requestFocus();
			} else {
				// Area follows the same rule as price: ".", "5." and other trailing-dot values
				// become 0.
				if (".".equals(house_area)) {
					area = 0;
				} else {
					area = Double.valueOf(house_area);
				}
				if (house_area.lastIndexOf(".")==house_area.length()-1) {
					area = 0;
				}
				if (type==3 || type == 4) {//写字楼、商铺物业费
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
				// Residences and villas need a company listing code when the user's
				// `ismustuseinnerid` is "true".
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
	 * Returns true at the first value that differs from its reset default: text in any field, any
	 * layout other than 1/0/0/0, shared rent, a flag other than "0", any picture URL or any video
	 * field. It returns false only when the form is at its reset state.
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
	 * Trimmed view text, or "" when empty. `gettextWithoutTrim` keeps surrounding whitespace and
	 * is used for the description. `geteditText` is the trimmed version for edit fields.
	 */
	private String gettext(TextView tv) {
		String tvcontent = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(tvcontent)) {
			return "";
		} else {
			return tvcontent;
		}
	}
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
	/**
	 * True only for `View.VISIBLE`. A checkbox that is invisible or gone counts as hidden.
	 */
	private boolean isCheckBoxVisible(CheckBox cb) {
		if (cb.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	private int count;

	/**
	 * Picks the slide of the tab indicator. Positions are multiples of a quarter of the screen
	 * width from `initWidth`. The origin is the previous `type` and the target the tapped tab,
	 * e.g. moving from office to villa slides from `position_two` to `position_one`. Pairs not
	 * listed keep the default built first.
	 */
	private void typeChangeAnim(int checkedId) {
		// 动画效果
		Animation animation = new TranslateAnimation(position_one, 0, 0, 0);
		switch (checkedId) {
			case R.id.rb1:
				if (type == 2) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
				}
				break;
			case R.id.rb2:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, position_one, 0, 0);
				}
				break;
			case R.id.rb3:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
				} else if (type == 2) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
				} else if (type == 4) {
					animation = new TranslateAnimation(position_three, position_two, 0, 0);
				}
				break;
			case R.id.rb4:
				if (type == 1) {
					animation = new TranslateAnimation(0, position_three, 0, 0);
				} else if (type == 2) {
					animation = new TranslateAnimation(position_one, position_three, 0, 0);
				} else if (type == 3) {
					animation = new TranslateAnimation(position_two, position_three, 0, 0);
				}
				break;

		}
		animation.setFillAfter(true);// True:停在动画结束位置
		animation.setDuration(300);
	}

	/**
	 * 清除所有输入框内容，隐藏按钮
	 */
	public void setMessageEmpty() {
		// Clears the building, address and district state first. For offices and shops it also
		// empties the name, address and district fields. It then makes the building picker usable
		// again, sets `newcode` back to "0", unticks a visible wireless checkbox and calls
		// `setMessageemtpy2` for everything else.
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		if (type == 3 || type == 4) {
			et_house_name.setText("");
			et_house_address.setText("");
			et_house_name.setHint("");
			et_house_address.setHint("");
			tv_house_district.setText("");
			tv_house_district.setHint("");
		}
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		et_house_name.setVisibility(View.GONE);
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		tv_house_name.setText("");
		tv_house_name.setHint("");
		newcode = "0";

if(cb_ws.getVisibility()==View.VISIBLE){
	cb_ws.setChecked(false);
}
		// 清空所有其他值
		setMessageemtpy2();

	}

	private void setMessageemtpy2() {
		// Resets every field except the building and location. It runs on tab switches, after a
		// successful submit, and after a building is picked, so choosing a building also wipes
		// price, layout, pictures and video. The numeric and flag defaults are the ones
		// `isInputMessage` treats as empty.
		fabu_type_isExpand = false;
		fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
		fabu_type_text_line_tv.setVisibility(View.GONE);
		fabu_type_text2_tv.setVisibility(View.GONE);
		if (type == 1 || type == 2) {
			mTvCompanyCode.setText("");
			mTvHouseCode.setText("");
		}
		currentPriceUnit = "元/平米.天";
		mTv_spinner_selected.setText(currentPriceUnit);
		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;

		leasestyle = "整租";
		isincludfee = "0";
		istransfer = "0";
		isdivisi = "0";

		room = 1;
		hall = 0;
		kitchen = 0;
		toilet = 0;
		zhifu = 0;
		louceng_num = 1;
		louceng_total_num = 1;
		// Villas use the above-ground-floors text and the other kinds the floor text, so only the
		// text used by the current kind is cleared.
		if (type == 2) {
			earth_floor_tv.setText("");
		} else {
			louceng_text_tv.setText("");
		}
		tv_house_shape.setText("");
		tv_house_shape.setHint("");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_style.setText("");
		tv_house_style.setHint("");
		tv_house_direction.setText("");
		tv_house_direction.setHint("");

		// Shops also reset the shop type and state, the fee switch image, the target, and both
		// radio pairs to "No".
		if (type != 4) {
			tv_house_fitment.setText("");
			tv_house_fitment.setHint("");
		} else {
			tv_house_fitment.setHint("");
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			tv_shop_name.setHint("");
			tv_shop_state_name.setHint("");
			tv_shop_state_name.setText("");
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			tv_house_target.setText("");
			iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
			rl_transfer_fee.setVisibility(View.GONE);
			iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
		}

		tv_house_facilities.setText("");
		tv_house_lable.setText("");
		tv_house_lable.setHint("");
		tv_house_room_facilities.setText("");

		mTv_textedit_title.setText("");
		mTv_textedit_describe.setText("");
		titleStr = "";
		describeStr = "";

		et_property_fee.setText("");// 物业费
		tv_house_write_type.setText("");// 发布类型
		tv_house_level.setText("");
		tv_house_payment.setText("");
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		clearAndHintRentParams();
		if (type == 3 || type == 4) {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
		}
		a = 0;
		shipinUrl = "";// 视频播放网址
		shipinSuoLueTu = "";// 视频缩略图
		shipinId = "";// 视频id，后台提供
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";// 视频缩略图
		shipinId = "";// 视频id，后台提供

		initGridView();
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		et_transfer_fee.setText(null);

		addPic_tv.setText("已添加0张图片");
		shineiTuList.clear();
		huxingTuList.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		// New builders replace the picture descriptors so no stale image strings go out with a
		// later submit.
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";

	}

	/**
	 * 清除并隐藏出租参数
	 */
	private void clearAndHintRentParams() {
		// Hides the three shared-rent rows and empties their text, so a whole-unit listing sends
		// no shared-rent values.
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}

	/**
	 * 显示出租参数
	 */
	private void displayRentParams() {
		// Shows the rows without changing their text.
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}

	/**
	 * Request codes for the picker screens. `EDIT_TITLE_ACTIVITY` and `CHOOSE_HOUSEPIC_ACTIVITY`
	 * share their values with `HOUSE_ENTERING_TITLE` and `HOUSE_ENTERING_ADD_PIC`, and
	 * `CHOOSE_VIDEO_ACTIVITY` shares 7 with `SSPVEDIO`.
	 */
	private static final int CHOOSE_PROJECTION_ACTIVITY_FROM_INPUT = 200;
	private static final int FACILITIES_ACTIVITY = 100;
	private static final int CHOOSE_DISTRICTSANDCOMAREA_FROM_INPUT = 2;
	private static final int EDIT_TITLE_ACTIVITY = 10012;
	private static final int EDIT_DESCRIBE_ACTIVITY = 10013;

	private static final int CHOOSE_ROOM_FACILITIES_ACTIVITY = 300;

	private static final int CHOOSE_TARGET_ACTIVITY = 400;

	private static final int CHOOSE_LABLE_ACTIVITY = 500;
	
	private static final int CHOOSE_HOUSEPIC_ACTIVITY = 10011;//视频的时长
	private static final int RECORD_VIDEO_ACTIVITY = 332;
	private static final int CHOOSE_VIDEO_FILES_ACTIVITY = 333;//视频保存路径
	//选择完视频后返回的页面
	private static final int CHOOSE_VIDEO_ACTIVITY = 7;
	
	/**
	 * Most branches act on any non-null data whatever the result code. Only the district branch
	 * requires `RESULT_OK`, the recorder branch checks `RESULT_OK`, and the remote-video branch
	 * expects result code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isBiaoTiTu = false;//只要回调，就默认设置上一个点击项不是标题图
		clearfocus();
		switch (requestCode) {
		// A building choice has three outcomes. A typed-in name opens the address and district for
		// editing. A template fills and locks name, address and district and copies its text into
		// the description. A listed building fills and locks the location. Every path then runs
		// `setMessageemtpy2`.
		case CHOOSE_PROJECTION_ACTIVITY_FROM_INPUT:
			if (data != null) {
				isuserdefined = data.getBooleanExtra("isuserdefined", false);
				istemplate = data.getBooleanExtra("istemplate", false);
				if (isuserdefined) {
					projname = data.getStringExtra("projname");
					tv_house_name.setText(projname);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.GONE);
					et_house_address.setVisibility(View.VISIBLE);
					et_house_address.requestFocus();
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(null);
					rl_district.setEnabled(true);
					setMessageemtpy2();
					
				} else if (istemplate) {
					HouseTemplate houseTemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
					// The template supplies project code, district and business area as well, and
					// its id goes out as `moldboard`.
					projname = houseTemplate.projname;
					address = houseTemplate.address;
					newcode = houseTemplate.projcode;
					district = houseTemplate.district;
					comarea = houseTemplate.comarea;
					
					moldboard = houseTemplate.templateid;
					et_house_name.setVisibility(View.GONE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setText(houseTemplate.projname);
					tv_house_address.setText(houseTemplate.address);
					rl_district.setVisibility(View.VISIBLE);
					// District text is "district-businessArea", e.g. "A-B".
					tv_house_district.setText(district+"-"+comarea);
					ll_projaddress.setEnabled(false);
					rl_district.setEnabled(false);
					setMessageemtpy2();
					//用模板的boardcontent填充描述
					mTv_textedit_describe.setText(houseTemplate.boardcontent);
					describeStr = houseTemplate.boardcontent;
					
					et_house_price.requestFocus();
				} else {
					entity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");

					if (!StringUtils.isNullOrEmpty(entity.projname)) {
						tv_house_name.setText(entity.projname);
						et_house_price.requestFocus();
					} else {
						// With an empty building name, the name view shows a prompt text in its
						// place.
						tv_house_name.setText("请输入楼盘名称");
					}
					
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					tv_house_address.setText(entity.address);
					projname = entity.projname;
					address = entity.address;
					newcode = entity.newcode;
					district = entity.district;
					comarea = entity.comarea;
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district+"-"+comarea);
					rl_district.setEnabled(false);
					setMessageemtpy2();
				}
			}

			break;
		case CHOOSE_DISTRICTSANDCOMAREA_FROM_INPUT:

			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_house_district.setText(district+"-"+comarea);
			}
			break;
		case FACILITIES_ACTIVITY:
			if (data != null) {
				// `ArrayList.toString` gives "[a, b]", and dropping the first and last character
				// leaves "a, b" for the view. An empty list keeps the old text and only clears the
				// hint.
				facilitieslist = data.getStringArrayListExtra("facilities");
				
				if (facilitieslist.size() != 0) {
					String cacheStr = facilitieslist.toString();

					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);

					tv_house_facilities.setText(cacheStr);
				} else {
					tv_house_facilities.setHint("");
				}
			}
			break;
		case CHOOSE_ROOM_FACILITIES_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");

				// Room facilities use the same bracket stripping, but an empty list sets the text
				// to "" so earlier choices are cleared.
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,										
							cacheStr.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(cacheStr);

			}
			break;
		case CHOOSE_TARGET_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");

				if (facilitieslist.size() != 0) {
					String cacheStr = facilitieslist.toString();

					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);

					tv_house_target.setText(cacheStr);
				} else {
					tv_house_target.setHint("");
				}
			}
			break;
		case CHOOSE_LABLE_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");

				// Labels are joined with a bare comma, and the last one is cut off: ["a","b"] →
				// "a,b".
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for(String str:facilitieslist){
						sb.append(str).append(",");
					}
					String cacheStr = sb.substring(0,sb.length()-1);

					tv_house_lable.setText(cacheStr);
				} else {
					tv_house_lable.setHint("");
				}
			}
			break;
		case RECORD_VIDEO_ACTIVITY:
			if (resultCode == Activity.RESULT_OK) {
				// The duration comes straight from the recorder. The thumbnail is made from the
				// file, and the preview replaces the add button only when a thumbnail could be
				// produced.
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}

			break;

		    // 选择完视频后返回，shipinUrl是返回视频服务器url 
		    case CHOOSE_VIDEO_ACTIVITY:
			if (data != null) {
				if (resultCode == 1) {
					// A video already on the server: its URL, thumbnail URL and id are stored, and
					// the thumbnail is loaded from its URL.
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					UtilsLog.i("info", "videoTime====" + videoTime + "+++shipinSuoLueTu===" + shipinSuoLueTu +"+++shipinId===" + shipinId);
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
				}
			}
			break;

		case CHOOSE_VIDEO_FILES_ACTIVITY:
			if (data != null) {
				// The album result is "path;size;time". A file is rejected when its path has no
				// ".mp4", when it is over 300 MB (bytes / 1024 / 1024), or when no thumbnail can
				// be made. Rejection empties `shipinPath` and `videoFile`.
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (StringUtils.isNullOrEmpty(pathSizeTime)) {
					return;
				}
				shipinPath = pathSizeTime.split(";")[0];
				// The second field is a byte count and the third a duration in milliseconds; a
				// missing field or a non-integer value throws here. Both are parsed as long values.
				final long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
				long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);
				if (!shipinPath.contains(".mp4")) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					break;
				} else if (videoPickSize / 1024 / 1024 > 300) {//视频大小查询
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "视频最大上传300M，请重新选择");
					break;
				} else {
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
				}
				// Duration rounds up to whole seconds: 61500 ms → 62 s, 60000 ms → 60 s. For
				// sizes, 157286400 bytes is 150 MB, which passes the 300 MB check and triggers the
				// 100 MB prompt below.
				if (videoPickTime % 1000L > 0) {//视频时长查询
					videoTime = (int) (videoPickTime / 1000L + 1L);
				} else {
					videoTime = (int) (videoPickTime / 1000L);
				}
				
				// Files above 100 MB show a dialog, and the thumbnail is only displayed if "继续" is
				// chosen; "取消" clears shipinPath and videoFile.
				if (videoPickSize / 1024 / 1024 > 100) {
					final AlertDialog.Builder video100mDg = new AlertDialog.Builder(mContext);
					video100mDg.setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
							.setNegativeButton("继续", new DialogInterface.OnClickListener() {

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
				}else
				{
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}

			}
					
			break;
		case CHOOSE_HOUSEPIC_ACTIVITY:
			if (data != null) {
				// The four lists are replaced with what the picture page returned. Both builders
				// are rebuilt from scratch, and `picNum` becomes the indoor count plus the outdoor
				// count.
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				UtilsLog.i("CZHouseInputActivity---onActivityResult--snUploadDatas", String.valueOf(shineiNetUrls));
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				
				int shineiNum = 0;
				int huxingNum = 0;
				int count1 = 0;
				snBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						// A non-empty URL always gives non-empty width and height, at least the
						// "0" defaults from `getImageInfo`, so each such entry becomes "url~label
						// k~w~h," numbered by its position. Only empty entries, whose info is all
						// null, fall to the second loop, which numbers them after `count1`.
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
							count1++;
						}
					}
					
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i)+ "~内景图" + (i + 1+ count1) + ",");
						}
					}
					
					shineiNum = shineiNetUrls.size();
					// `PhotoUrl` is the first indoor entry with any "|size" part removed.
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);//这里是截取数据对应的第一条数据
				}

				int count2 = 0;
				hxBuilder = new StringBuilder();
				if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						
						if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(imageinfos[0] + "~外景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
							count2++;
						}
					}
					
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						
						if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(huxingNetUrls.get(i)+ "~外景图" + (i + 1+count2) + ",");
						}
					}
					huxingNum = huxingNetUrls.size();
				}
				picNum = (shineiNum + huxingNum) + "";
			}
			// Set even when data is null, so a cancelled picture page shows the earlier count
			// again.
			addPic_tv.setText("已添加" + picNum + "张图片");
			
			break;
		case EDIT_TITLE_ACTIVITY:
			if (data != null) {
				// Without data the earlier `titleStr` is kept and shown again. The description
				// branch works the same way.
				titleStr = data.getStringExtra("eidtContent");		
			}
			mTv_textedit_title.setText(titleStr);
			break;
		case EDIT_DESCRIBE_ACTIVITY:
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");				
			}
			mTv_textedit_describe.setText(describeStr);
			break;

		default:
			break;
		}
	}


	/**
	 * Splits "a.jpg|w:800+h:600" into {"a.jpg","800","600"}. Width and height are read only when
	 * there are exactly two "|" parts and at least two "+" parts, otherwise they stay "0". An
	 * empty or null URL returns three null entries.
	 */
	private String[] getImageInfo(String url) {

		String[] imageinfo = new String[3];

		String imageUrl="";
		String imageWidth = "0";
		String imageHeight = "0";

		if (!StringUtils.isNullOrEmpty(url)) {
			String[] resultArray = url.split("\\|");
			if(resultArray.length>0){
				imageUrl = resultArray[0];
			}
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
						imageWidth = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
						imageHeight = arrays[1].substring(2);
					}
				}
			}

		
			imageinfo[0] = imageUrl;
			imageinfo[1] = imageWidth;
			imageinfo[2] = imageHeight;
		}

		return imageinfo;
	}

	/**
	 * Decodes at RGB_565 using the current `size` as sample size. The counter is raised before
	 * decoding and set back to 1 after success, so after an `OutOfMemoryError` (kept in
	 * `exception`, result null) the next call samples one step coarser. Orientation "6" with
	 * `rotate` turns the image 90 degrees and recycles the unrotated bitmap.
	 */
	public Bitmap getBitmap(String file, String orientation, boolean rotate) {
		Bitmap bitmap, res = null;
		Matrix matrix = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;

		try {
			size++;
			res = BitmapFactory.decodeFile(file, options);
			if ("6".equals(orientation) && rotate) {

				int width = res.getWidth();
				int height = res.getHeight();

				// 旋转90度用的矩阵
				matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(res, 0, 0, width, height, matrix, true);
				res.recycle();
				if (exception != null) {
					exception = null;
				}
				size = 1;
			} else {
				bitmap = res;
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			bitmap = null;
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
		}
		return bitmap;
	}
	
	/**
	 * 将bitmap保存至手机本地，并返回保存路径
	 * @param bitmap
	 */
	@SuppressWarnings("resource")
	public String writeBitmapToDisk(Bitmap bitmap){
		// Writes the bitmap as JPEG at quality 80 to a new file from `getTempPath` and returns its
		// absolute path.
		File tempFile = getTempPath();
		try {			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}//当前价格单位

	/**
	 * 显示户型或支付方式选择dialog
	 */
	private void showDialog(View v) {
		// One layout serves both pickers. Layout mode uses four wheels and writes "N室N厅N厨N卫" to
		// the layout text. Payment mode reuses the room wheel for the payment list, hides the
		// rest, and stores the chosen index in `zhifu` and its text in the payment view. Cancel
		// changes nothing.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (ishuxing) {
			// The room wheel starts at `room - 1` (room 2 → index 1). The other wheels start at
			// the count itself.
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			wv_kitchen.setVisibility(View.VISIBLE);
			initWheel(wv_kitchen, Kitchen, kitchen);
			initWheel(wv_toilet, Toilet, toilet);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨"
					+ toilet + "卫");
		} else {
			tv_title.setText("支付方式");
			initWheel(wv_room, paytype1, zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()]
					.toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(ishuxing){
					// The picked labels are parsed back to ints, so these arrays must hold plain
					// numbers.
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					kitchen = Integer
							.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"
							+ toilet + "卫");
				}else {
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
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Same setup as the floor wheels, but with the layout and payment listeners.
	 */
	private void initWheel(WheelView wv, String[] s, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, s));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Rebuilds the dialog preview from the wheels' current items. The layout text ends with a
	 * space that the saved text lacks.
	 */
	private void updatePopText(WheelView wheel) {
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
					+ HALL[wv_hall.getCurrentItem()] + "厅"
					+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
					+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		} else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()]
					.toString());
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}

	/**
	 * 显示单选弹窗
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Opens with the item matching the view's current text preselected, using another
		// activity's `getItemPosition`.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * Picking an item writes it to the view and closes the list. The `which > -1` guard skips a
	 * negative index.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * The transfer fee keeps two decimals, drops one leading zero from whole numbers under ten
	 * characters, and limits whole numbers to 8 digits: "3.456"→"3.45", "012"→"12",
	 * "123456789"→"12345678". The other fields only lose extra decimals. Each rewrite moves the
	 * cursor to the end.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if ((v == this.et_transfer_fee)) {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						String text = strs[0] + "."
								+ strs[1].substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
						return;
					}
				} else {
					// A trailing dot after 99999999 is removed, so "99999999." becomes "99999999".
					if (Double.valueOf(strs[0]) == 99999999) {
						v.setText(strs[0]);
						v.setSelection(strs[0].length());
						return;
					}
				}
			} else if (!StringUtils.isNullOrEmpty(str) && !str.contains(".")) {
				// One zero goes per pass, and the rewrite runs this method again, so
				// "007"→"07"→"7".
				if (str.length() > 1 && '0' == str.charAt(0)
						&& str.length() < 10) {
					str = str.substring(1, str.length());
					v.setText(str);
					v.setSelection(str.length());
					return;
				} else {
					if (str.length() > 8) {
						v.setText(str.substring(0, 8));
						v.setSelection(str.substring(0, 8).length());
						return;
					}
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str) && str.length() > 2) {
					String text =  strs[0]
							+ "." + strs[1].substring(0, 2);
					v.setText(text);
					v.setSelection(text.length());
					return;
				}
			}
		}
	}

	/**
	 * Residence layout: monthly price unit, company code section, layout and direction rows, floor
	 * row and the whole or shared rent choice. Fee, level, office type, villa style and the unit
	 * spinner are hidden. `sameUI` resets the building and shop rows in between.
	 */
	protected void rent_type1_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("");
		et_house_area.setText("");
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
		sameUI();
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);

	}

	/**
	 * Villa layout: like a residence, but with the building-style row and above-ground floors
	 * instead of floor and direction.
	 */
	protected void rent_type2_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("");
		et_house_area.setText("");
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
		sameUI();
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);
	}

	/**
	 * Office layout: the unit spinner (preset to per square meter per month), property fee and
	 * fee-included switch, office level and type rows, floor row. Layout, fitment, facilities,
	 * direction and rent type are hidden, and the name and address labels are changed after
	 * `sameUI`.
	 */
	protected void rent_type3_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		currentPriceUnit = "元/平米.月";
		mTv_spinner_selected.setText(currentPriceUnit);
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("");
		et_house_area.setText("");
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
		sameUI();
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
	}

	/**
	 * Shop layout: shop type and state, unit spinner, fee, transfer, partition and target rows.
	 * The block at the end puts back the building picker and hides the address and district rows,
	 * so those rows end as they were after `sameUI`.
	 */
	private void rent_type4_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_name.setText("商铺名称");
		tv_house_name.setVisibility(View.GONE);
		et_house_name.setVisibility(View.VISIBLE);

		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		rl_shoptype_state.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		currentPriceUnit = "元/平米.月";
		mTv_spinner_selected.setText(currentPriceUnit);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		ll_istransfer.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("");
		et_house_area.setText("");

		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		tv_house_fitment.setHint("");
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);

		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.VISIBLE);
			tv_house_name.setVisibility(View.VISIBLE);
			et_house_name.setVisibility(View.GONE);
			ll_projaddress.setVisibility(View.GONE);
			et_house_address.setVisibility(View.GONE);
			tv_house_address.setVisibility(View.VISIBLE);
			rl_district.setVisibility(View.GONE);
			rl_projname.setEnabled(true);
			ll_projaddress.setEnabled(true);
			rl_district.setEnabled(true);
	}

	/**
	 * Shared base for the four layouts: building picker visible, address and district rows hidden,
	 * shop-only rows hidden, and the building rows enabled.
	 */
	private void sameUI() {
		tv_name.setText("楼盘名称");
		tv_house_name.setVisibility(View.VISIBLE);
		et_house_name.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.GONE);
		tv_address.setText("楼盘地址");
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		rl_shoptype.setVisibility(View.GONE);
		rl_shoptype_state.setVisibility(View.GONE);
		ll_istransfer.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
		ll_iscut.setVisibility(View.GONE);
		rl_transfer_fee.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}


	/**
	 * Office and shop tabs appear only when the user's `isofficecity` and `isshopcity` are "true".
	 * The video preview sizes are set after `initWidth`, because they read the screen metrics it
	 * fills.
	 */
	private void initViews() {

		rg=(RadioGroup) findViewById(R.id.rg);
		for(int i=0;i<length;i++){
			rb[i]=(RadioButton) findViewById(rb_id[i]);
		}

		//写字楼是否显示
		if("true".equals(mApp.getUserInfo().isofficecity)){
			rb[2].setVisibility(View.VISIBLE);
		}else{
			rb[2].setVisibility(View.GONE);
		}

		//商铺是否显示
		if("true".equals(mApp.getUserInfo().isshopcity)){
			rb[3].setVisibility(View.VISIBLE);
		}else{
			rb[3].setVisibility(View.GONE);
		}

		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

		ll_earth_floor=(LinearLayout) findViewById(R.id.ll_earth_floor);
		earth_floor_tv=(TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);

		ll_floor=(LinearLayout) findViewById(R.id.ll_floor);

		tv_style=(TextView) findViewById(R.id.tv_style);
		rl_direction=(RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing=(RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level=(RelativeLayout) findViewById(R.id.ll_level);//楼层
		rl_property_fee=(RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment=(RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities=(RelativeLayout) findViewById(R.id.rl_facilities);
		rl_house_lable=(RelativeLayout) findViewById(R.id.rl_house_lable);

		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment=(RelativeLayout) findViewById(R.id.rl_payment);
		
		//面积
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area=(EditText) findViewById(R.id.et_house_area);

		rl_write_type=(RelativeLayout) findViewById(R.id.rl_write_type);

		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);

		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style=(RelativeLayout) findViewById(R.id.rl_style);

		//项目名
		rl_projname=(RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name=(TextView) findViewById(R.id.tv_house_name);
		et_house_name=(EditText) findViewById(R.id.et_house_name);

		ll_projaddress=(LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address=(EditText) findViewById(R.id.et_house_address);
		tv_house_address=(TextView) findViewById(R.id.tv_house_address);
		rl_district=(RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);

		mLl_type1=(LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2=(LinearLayout) findViewById(R.id.ll_type2);
		iv_type1=(ImageView) findViewById(R.id.iv_type1);
		iv_type2=(ImageView) findViewById(R.id.iv_type2);

		et_house_price=(EditText) findViewById(R.id.et_house_price);//租赁价格
		et_property_fee=(EditText) findViewById(R.id.et_property_fee);//物业费

		tv_house_payment=(TextView) findViewById(R.id.tv_house_payment);//押金

		tv_house_shape=(TextView) findViewById(R.id.tv_house_shape);//格局

		louceng_text_tv=(TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		tv_house_level=(TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type=(TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style=(TextView) findViewById(R.id.tv_house_style);
		tv_house_direction=(TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment=(TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities=(TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable=(TextView) findViewById(R.id.tv_house_lable);//房源标签

		tv_house_room_facilities=(TextView) findViewById(R.id.tv_house_room_facilities);//房间设施
		btn_publish=(Button) findViewById(R.id.btn_publish);
		btn_wait_publish=(Button) findViewById(R.id.btn_wait_publish);

		ll_btn=(LinearLayout) findViewById(R.id.ll_btn);

		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		rl_shoptype=(RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state=(RelativeLayout) findViewById(R.id.rl_shoptype_state);

		ll_istransfer=(LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer =(LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);

		rl_target=(RelativeLayout) findViewById(R.id.rl_target);

		ll_iscut=(LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut =(LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_shop_name=(TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name=(TextView) findViewById(R.id.tv_shop_state_name);

		tv_house_target=(TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee=(RelativeLayout) findViewById(R.id.rl_transfer_fee);
		et_transfer_fee=(EditText) findViewById(R.id.et_transfer_fee);

		iv_ShiPin=(ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue=(RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete=(ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play=(ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin=(RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add=(LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide=(LinearLayout) findViewById(R.id.ll_video_hide);
		initWidth();
		//房源视频
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.rl_cs_shipin);
		rl.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));

		//房源标签是否显示
		rlHouseLableVisivility();


		rl_ws_no=(RelativeLayout) findViewById(R.id.rl_ws_no);
		sv_rl_ws_no=(ScrollView) findViewById(R.id.sv_rl_ws_no);
		rl_ws_no_limit=(TextView) findViewById(R.id.rl_ws_no_limit);
		rl_ws_no_power=(TextView) findViewById(R.id.rl_ws_no_power);
		rl_ws_no_tel=(TextView) findViewById(R.id.rl_ws_no_tel);
		// Contact line: the sales contact's name followed by their number in color, or else the
		// padded service number. The dial handler takes the last whitespace token, so this padding
		// does not reach the dialer.
		if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)){
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim()+"  <font color='#0099ff'>"+mApp.getUserInfo().salertel.trim()+"</font>"));
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
		}
		cb_ws=(CheckBox) findViewById(R.id.cb_ws);
		sv=(ScrollView) findViewById(R.id.sv);

		rl_rent_fs=(RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws=(RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb=(RelativeLayout) findViewById(R.id.rl_rent_xb);

		tv_rent_fs2=(TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2=(TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2=(TextView) findViewById(R.id.tv_rent_xb2);

		btn_gobuy=(Button) findViewById(R.id.bt_gobuy);

		iv_ws_no=(ImageView) findViewById(R.id.iv_ws_no);

		fabu_type_text1_tv = (TextView) findViewById(R.id.cz_house_input_fabuleixing_text1_tv);
		fabu_type_text2_tv = (TextView) findViewById(R.id.cz_house_input_fabuleixing_text2_tv);
		fabu_type_text_line_tv = findViewById(R.id.cz_house_input_fabuleixing_text_line_view);

		//文本编辑
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe  = (TextView) findViewById(R.id.tv_textedit_describe);
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);

		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);

		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);

	}
	private void initWidth() {
		// Tab indicator positions are quarters of the screen width: 1080 px gives 270, 540 and
		// 810.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		lp.setMargins(position_one / 10, 0, position_one / 10, 0);
	}
	/**
	 * 获取租赁视频宽度RL
	 * @return
	 */
	public int setWidthRL_px(){
		// Computed in dp and converted back: 1080 px at density 3 is 360 dp, (360 - 40) / 3 = 106
		// dp, which is 318 px.
		int w_screen = (px2dip(metrics.widthPixels)-40)/3;
		return dip2px(w_screen);
	}
	/**
	 * 获取租赁视频宽度
	 * @return
	 */
	public int setWidth_px(){
		// Same as above with 48 dp more taken off: (360 - 88) / 3 = 90 dp → 270 px.
		int w_screen = (px2dip(metrics.widthPixels)-40-24-24)/3;
		return dip2px(w_screen);
	}
	
	/**
	 * The added 0.5 rounds to the nearest pixel instead of truncating.
	 */
	public  int dip2px( float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
	
	public  int px2dip( float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
	

	/**
	 * 消除EditText焦点，防止键盘弹起
	 */
	private void clearfocus() {
		// Removes focus from all six edit fields so none keeps the keyboard open while a dialog or
		// picker is shown.
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_area.clearFocus();
		et_transfer_fee.clearFocus();
	}



	/**
	 * 右边按钮的点击标记 1:立即发布
	 **/
	@Override
	protected void handleHeaderEventRight1(View view) {
		// The header button logs its event and then publishes immediately, the same as the publish
		// button.
		super.handleHeaderEventRight1(view);
		if (type == 1) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入商铺-立即发布");
		}
		currentflag = "1";
		publish();
	}

	/**
	 * 房源标签是否显示
	 *
	 */
	public void rlHouseLableVisivility(){
		// The label row is shown only when the app-wide tag list for the current kind is
		// non-empty. An unknown `type` leaves the row visible.
		boolean visi = true;
		switch (type) {
			case 1:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
				break;
			case 2:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
				break;
			case 3:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
				break;
			case 4:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
				break;
			default:
				break;
		}

		if(visi){
			rl_house_lable.setVisibility(View.VISIBLE);
		}else{
			rl_house_lable.setVisibility(View.GONE);
		}
	}
	/**
	 * 房源标签分割线是否显示
	 *
	 */
	private void checkDevider_label() {
		if(rl_facilities.getVisibility()==View.GONE&& rl_house_lable.getVisibility()==View.VISIBLE){
		}
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSearchEditTextInputSoftKey() {
		// Hides the keyboard using the price field's window token, or the area field's when the
		// price field is null.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		}
	}

	/**
	 * Registers the uploaded video with the video service, then publishes the house.
	 * The data string is comma separated; fields 1, 2, 4, 5 and 6 are sent.
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		/**
		 * Comma-separated fields from the upload result. `doInBackground` reads indexes 1, 2, 4, 5
		 * and 6, so the string needs at least seven parts.
		 */
		private String data;
		private int position;
		private TextView send, fail;

		public VideoAsycTask(String data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is reused when it exists, and dismissing it cancels this task.
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "YOUR_VCODE");
			map.put("cityname", mApp.getUserInfo().city);
			map.put("categoryid", "158");
			map.put("channelid", "11");
			map.put("name", "房源视频");
			map.put("sourcefile", data.split(",")[6]);
			map.put("filepath", data.split(",")[4]);
			map.put("slpath", data.split(",")[5]);
			map.put("state", "1");
			map.put("timeLen", data.split(",")[2]);
			map.put("len", data.split(",")[1]);
			map.put("source", "2");
			map.put("description", "");
			map.put("tag", "");
			map.put("filepathbymp4", data.split(",")[6]);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("username", mApp.getUserInfo().username);
			CSVedioResult csVedioResult = null;
			try {
				UtilsLog.i("juhe", "视频同步解析" + map.toString());
				csVedioResult = AgentApi.getBeanByPullXml(map, CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch=" + e.toString());
			}
			return csVedioResult;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only result "100" with a `vinfoid` other than "0" counts as success. The id
				// becomes `shipinId` and publishing starts.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					new GetHousePubish().execute((Void[]) null);
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}

		}

	}

	/**
	 * Drop-down for the price unit, as wide as its anchor row. The current unit's row is shaded
	 * grey. Each row sets `currentPriceUnit` and then dismisses, and the dismiss listener passed
	 * in copies the value to the label. Tapping the top row only closes it.
	 */
	class PriceUnitPopup extends PopupWindow {

		private View contentView;
		private View parentView;
		private PopupWindow.OnDismissListener mDismissListener;

		public PriceUnitPopup(Activity context, String currentUnit, View parentView, PopupWindow.OnDismissListener dismissListener) {
			super();
			this.parentView = parentView;
			this.mDismissListener = dismissListener;
			this.setOnDismissListener(mDismissListener);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			setContentView(contentView);
			setWidth(parentView.getWidth());
			setHeight(LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cz_spinner));
			TextView tv_pop_top = (TextView) contentView.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView.findViewById(R.id.rl_pop_third);
			tv_pop_top.setText(currentUnit);
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xFFDDDDDD);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xFFDDDDDD);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xFFDDDDDD);
			}

			rl_pop_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPriceUnit = "元/平米.天";
					dismiss();
				}
			});
			rl_pop_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPriceUnit = "元/平米.月";
					dismiss();
				}
			});
			rl_pop_third.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPriceUnit = "元/月";
					dismiss();
				}
			});
			rl_pop_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		public void showPopupWindow() {
			if (!isShowing()) {
				// The negative offset of one row height puts the popup over its anchor row instead
				// of below it. A second tap closes it.
				showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				dismiss();
			}
		}

	}

	/**
	 * Posts the listing. `onPreExecute` reuses the progress dialog created by `publishAfterFilter`
	 * and links its dismissal to cancelling this task. `doInBackground` builds the field map from
	 * the backing fields and views. `onPostExecute` routes to the share page, a message, or a form
	 * reset.
	 */
	private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "\u6b63\u5728\u63d0\u4ea4\u4fe1\u606f.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected HousePubish doInBackground(Void... params) {
			info = null;
			try {

				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_kitchen = String.valueOf(kitchen);
				String s_toilet = String.valueOf(toilet);

				String s = gettext(tv_house_payment);
				Map<String, String> maps = new HashMap<String, String>();
				// The message name depends on whether the publish-type label equals a fixed
				// escaped string.
				if ("\u65e0\u7ebf\u641c\u623f\u5e2e\u623f\u6e90".equals(gettext(fabu_type_text1_tv))) {
					maps.put("messagename", "houseinput_Wireless");
				} else {
					maps.put("messagename", "houseinput");
				}
				// Wireless sync is requested only when the checkbox is visible, ticked, and the
				// user's wireless permission was confirmed.
				if (isCheckBoxVisible(cb_ws) && isCheckBoxChecked(cb_ws) && isOpenWireless) {
					if (type == 1) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u4f4f\u5b85-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 2) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u522b\u5885-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 3) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u5199\u5b57\u697c-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					} else if (type == 4) {
						Analytics.trackEvent("\u641c\u623f\u5e2e-" + UtilsLog.version + "-A-\u5f55\u5165\u51fa\u79df\u4f4f\u5b85\u623f\u6e90", "\u70b9\u51fb", "\u5f55\u5165\u5546\u94fa-\u540c\u6b65\u81f3\u65e0\u7ebf\u641c\u623f\u5e2e");
					}
					maps.put("isSyncWireless", "1");
				}
				maps.put("agentid", userinfo.agentid);
				maps.put("city", userinfo.city);
				maps.put("businesstype", "cz");
				maps.put("purpose", purpose);
				maps.put("projname", projname);
				maps.put("newcode", newcode);
				maps.put("district", district);
				maps.put("comarea", comarea);
				maps.put("address", address);
				maps.put("price", house_price);
				maps.put("buildingarea", house_area);
				maps.put("title", gettext(mTv_textedit_title));
				maps.put("content", gettextWithoutTrim(mTv_textedit_describe));
				maps.put("HouseTags", gettext(tv_house_lable));

				// 加入视频信息
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					maps.put("videoimgurl", " ");
					maps.put("videourl", " ");
					maps.put("videoid", " ");
					maps.put("mediaid", shipinId);
					maps.put("storagetype", "2");
				}

				// Layout, direction, room facilities and the company and listing codes are sent
				// only for residences and villas.
				if (type == 1 || type == 2) {// 写字楼、商铺没有这下面几个标签
					maps.put("room", s_room);
					maps.put("hall", s_hall);
					maps.put("input_KITCHEN", s_kitchen);
					maps.put("toilet", s_toilet);
					maps.put("forward", gettext(tv_house_direction));
					maps.put("equitment", gettext(tv_house_room_facilities));// 室内设施
					maps.put("innerid", gettext(mTvCompanyCode));
					maps.put("infocode", gettext(mTvHouseCode));

				}

				if (type == 2) {// 建筑类别只有别墅用的到，其它类型都用不到
					maps.put("buildingtype", gettext(tv_house_style));
				}

				// 别墅跟那三个不一样，别墅没有楼层
				if (type == 2) {// 别墅只有总楼层
					maps.put("allfloor", louceng_total_num + "");

				} else {// 其它类型都有楼层，总楼层上传
					maps.put("floor", louceng_num + "");
					maps.put("allfloor", louceng_total_num + "");
				}

				maps.put("paydetail", s);
				// Offices and shops send pictures as image6/image7, and residences and villas as
				// image1/image3.
				if (type == 3 || type == 4) {
					maps.put("image6", snBuilder.toString());// 商铺和写字楼传图片6和图片7
					maps.put("image7", hxBuilder.toString());
				} else {
					maps.put("image1", snBuilder.toString());// 其他传1和3
					maps.put("image3", hxBuilder.toString());
				}
				maps.put("PhotoUrl", btBuilder.toString());// 组图
				maps.put("verifycode", userinfo.verifycode);

				maps.put("flag", currentflag);
				maps.put("leasestyle", leasestyle);

				// Shared residence listings add roommate count, room type and gender. The count is
				// the first character of the chosen text, so an option starting with a digit sends
				// that digit.
				if (type == 1 && "\u5408\u79df".equals(leasestyle)) {
					if (StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))) {
						maps.put("roommatecount", "");
					} else {
						String id = gettext(tv_rent_fs2);
						maps.put("roommatecount", id.substring(0, 1));
					}
					maps.put("leaseroomtype", gettext(tv_rent_ws2));
					maps.put("leasedetail", gettext(tv_rent_xb2));
				}
				// Offices send level and office type. Every other kind sends fitment and
				// facilities.
				if (type == 3) {
					maps.put("propertygrade", gettext(tv_house_level));
					maps.put("subtype", gettext(tv_house_write_type));
				} else {
					// 3的时候不传的，除3以外都传
					maps.put("fitment", gettext(tv_house_fitment));
					maps.put("baseservice", gettext(tv_house_facilities));
				}
				if (type == 3 || type == 4) {
					// 商铺和写字楼
					maps.put("propfee", property_fee);
					maps.put("rdpricetype", currentPriceUnit);
					maps.put("isincludfee", isincludfee);
				}
				// Shops send `subtype` from the shop type. The office `subtype` is never set for a
				// shop, because that branch runs only for type 3.
				if (type == 4) {
					// 商铺
					maps.put("isdivisi", isdivisi);
					maps.put("aimoperastion", gettext(tv_house_target));
					maps.put("subtype", gettext(tv_shop_name));
					maps.put("shopstatus", gettext(tv_shop_state_name));
					maps.put("istransfer", istransfer);
					maps.put("transferfee", geteditText(et_transfer_fee));
				}
				// The template field is sent only when a saved template was chosen.
				if (istemplate) {
					maps.put("moldboard", moldboard);
				}
				// 日志中不输出验证码
				Map<String, String> logMaps = new HashMap<String, String>(maps);
				logMaps.remove("verifycode");
				UtilsLog.i("info", "pairs====" + logMaps.toString());
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(maps, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Returns the shared field, which onPostExecute's success dialog also reads for
			// houseid and flag. An exception leaves the field null.
			return info;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(HousePubish result) {
			// On result "1": a save-as-pending request only shows a toast. A publish-now request
			// with flag "1" adds one to the user's `housecurrent` and opens the share page, first
			// through an extra message dialog when one is returned. Any other flag shows a toast.
			// Each success path then clears the form. Other results show the server message, and a
			// null result a fixed toast.
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}

				if (result != null) {
					UtilsLog.i("msg", result.result);
					if ("1".equals(result.result)) {
						if (currentflag.equals("2")) {
							Utils.toast(mContext, "\u6682\u5b58\u5f85\u53d1\u5e03\u6210\u529f");

						} else {
							if ("1".equals(result.flag)) {
								userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
									//非失败时的另一提示。
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(result.additionalmessage)
												.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														//点击确定，跳转至分享界面。
														Intent intent = new Intent(CZHouseInputActivity.this, ShareSucessActivity.class);
														// `info` is the shared field set in
														// `doInBackground`, which is why the share page can
														// read `houseid` and `flag` here.
														intent.putExtra("houseid", info.houseid);
														intent.putExtra("htype", "cz");
														intent.putExtra("purpose", purpose);
														intent.putExtra("flag", info.flag);
														intent.putExtra("isWireless", isWireless);
														startActivity(intent);
														finish();
													}
												}).create();
										dialog.show();
									}

								} else {
									Intent intent = new Intent(CZHouseInputActivity.this, ShareSucessActivity.class);
									intent.putExtra("houseid", info.houseid);
									intent.putExtra("htype", "cz");
									intent.putExtra("purpose", purpose);
									intent.putExtra("flag", info.flag);
									intent.putExtra("isWireless", isWireless);
									startActivity(intent);
									finish();
								}
							} else {
								Utils.toast(mContext, "\u60a8\u7684\u5e93\u5b58\u91cf\u5df2\u6ee1\uff0c\u623f\u6e90\u5c06\u4fdd\u5b58\u5230\u5f85\u53d1\u623f\u6e90\u4e2d\u3002");
							}
						}
						setMessageEmpty();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
				}
			}
		}
	}

	/**
	 * 基础信息敏感词检索
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		/**
		 * The progress dialog is created only when none exists yet. Its dismissal cancels this
		 * check.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null) mProcessDialog = Utils.showProcessDialog(mContext, "\u6b63\u5728\u63d0\u4ea4\u4fe1\u606f...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... voids) {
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
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whether or not a response arrives.
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) mProcessDialog.dismiss();
				UtilsLog.i("minganci", "result.result" + result.result);
				if (!StringUtils.isNullOrEmpty(result.result)) {
					// "1" passes and continues to `publishAfterFilter`. "-202" only shows the
					// server message, which stops publishing. "-209" shows the message with a
					// continue button that publishes and a cancel button. Any other code or an
					// empty result code ends with the dialog dismissed and nothing else.
					if ("1".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String alertMessage = result.message;
							// Any earlier alert still showing is closed first, so only one prompt
							// stays on screen.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(alertMessage)
									.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					} else if ("-209".equals(result.result)) {
						UtilsLog.i("minganci", "result.message" + result.message);
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String alertMessage = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							dialog = new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage(alertMessage)
									.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											publishAfterFilter();//继续上传数据
										}
									}).setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					}
				}
			} else {
				if (mProcessDialog != null && mProcessDialog.isShowing()) mProcessDialog.dismiss();
				Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			}
		}
	}

}
