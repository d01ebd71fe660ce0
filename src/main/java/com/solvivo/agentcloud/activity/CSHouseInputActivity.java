/*
 * Collects a for-sale property listing of one of four kinds chosen by a radio group. The field
 * type (1 residential, 2 villa, 3 office, 4 shop) and its purpose code decide which rows show,
 * which fields checking() demands and which parameters are posted. Row taps either open pickers in
 * place or start sub-screens, and onActivityResult writes their results into shared fields and
 * comma-joined builders. Publishing runs checking(), a local sensitive-word pass on the title,
 * CheckHouseInputAsyncTask, publishAfterFilter(), an optional video upload and then
 * GetHousePubish. PropertyAsyncTask refills the cached picker lists.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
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
import java.util.Arrays;
import java.util.List;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.Gravity;
import com.solvivo.R;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images.Thumbnails;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import android.text.Html;
import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.fileoption.SPFilePostUpload;
import java.util.HashMap;
import java.util.Map;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.ResultMsg;

/**
 * Almost all form state lives in instance fields shared by the click listeners, the wheel pickers
 * and the inner AsyncTasks. The tasks' doInBackground methods read some of those fields and views
 * directly, so the values seen by a request are whatever the form held when the task ran.
 */
public class CSHouseInputActivity extends BaseActivity {
	public static final int CHOOSE_ALBUM = 1;
	public static final int CHOOSE_COMERA = 0;
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	public static final int EDIT_MAXLENTH = 10;
	/**
	 * Request codes from 10011 to 10023 are passed to startActivityForResult and matched again in
	 * onActivityResult. They must stay distinct from the literal codes handled there (2, 7, 100,
	 * 200, 302, 303, 400, 500), or one sub-screen's result would be parsed by another case.
	 */
	public static final int HOUSE_COMMUNITY_MATCHING = 10021;
	public static final int HOUSE_ENTERING_ADD_ENTRUST_PIC = 10015;
	public static final int HOUSE_ENTERING_ADD_ER_WEI_MA = 10014;
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;
	public static final int HOUSE_ENTERING_TITLE = 10012;
	public static final int HOUSE_INTRODUCE_SERVICE = 10022;
	public static final int HOUSE_OWNER_MENTAL = 10020;
	public static final int HOUSE_TAX_ANALYSIS = 10023;
	private static final String SERVICE_WARNING = "        您还未开通无线示例帮权限\n        请咨询您的示例公司联系人\n        客服热线：400-000-0000";
	public static final String TEMP_FILE_DIR = "temp_file";
	private static int photoNum;
	/**
	 * Static, so it is shared by every instance. checkSDCard() overwrites it each time a card is
	 * present and returns it unchanged otherwise, so callers may get the file from an earlier call
	 * or null.
	 */
	private static File tempFile;

	public static final String[] HOUSE_VILLA_TEMPLATE_ONLY = { "北京", "上海",
			"广州", "深圳", "苏州", "天津", "成都", "杭州", "重庆", "南京", "武汉", "石家庄",
			"济南", "无锡", "东莞", "郑州", "南昌", "厦门", "珠海", "长沙", "大连", "青岛" };

	public static final String[] OFFICE_BUIDING_TEMPLATE_ONLY = { "上海",
			"广州", "深圳", "天津", "北京", "重庆", "成都", "苏州", "杭州", "南京", "武汉" };

	// 支持二维码的城市
	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波" };
	/**
	 * Fixed-size list view over ERWEIMA_CITY. initViews uses it to show the QR row only for the
	 * user's city, and GetHousePubish uses it to decide whether qrImgUrl is sent.
	 */
	public static final List<String> erweimaCityList = Arrays
			.asList(CSHouseInputActivity.ERWEIMA_CITY);

	/**
	 * Option arrays for the wheel pickers. ROOM, HALL, Kitchen and Toilet come from resources in
	 * initData; LOUCENG_NUM and LOUCENG_TOTAL_NUM are built there in code. The pickers parse the
	 * selected entry back to an int.
	 */
	public String[] HALL;
	public String[] Kitchen;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	public String[] ROOM;
	public String[] Toilet;

	// 视频标题
	private TextView addPic_tv;
	private String allfloor;
	private double area;
	Bitmap bitmap;
	private MiddlePopWindow bottomPopWindow;
	private Button btn_gobuy, btn_publish, btn_wait_publish;
	private CheckBox cb_ws;
	private Community community;
	private TextView community_matching_text_tv;
	/**
	 * Read from the launching intent with -1 as the default when the extra is absent.
	 */
	private int currentBang;
	private AlertDialog dialog;
	private Drawable drawable_down;
	private Drawable drawable_right;
	private String earth_floor, earth_floor_total;
	private TextView earth_floor_tv;
	private ImageView erweima_img;
	private LinearLayout erweima_ll;
	private EsfbgRemindEntity esfEntity;
	// 地址、面积、单价、名称、时间、物业费
	private EditText et_house_address, et_house_area, et_house_price, et_house_name,
			et_house_time, et_property_fee;
	private TextView fabu_type_text1_tv;
	private TextView fabu_type_text2_tv;
	private View fabu_type_text_line_tv;
	private ArrayList<String> facilitieslist;
	private double fee;
	String flag;
	private int flag1;
	private String floor;
	private String fromHome;
	private String fromlogic;
	private String fromlogicPurpose;
	private EditText houseCode_ed;
	private RelativeLayout houseCode_rl;
	private HouseTemplate houseTemplate;
	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;
	HousePubish info;
	private EditText innerCode_ed;
	private RelativeLayout innerCode_rl;
	private TextView introduce_service_text_tv;
	/**
	 * Mirrors the user's isopenwireless flag being "1". GetHousePubish only requests wireless sync
	 * when both this and isSycWireless are true.
	 */
	private boolean isOpenWireless;
	private String[] item_HOUSE_style;
	private String[] item_VILLA_style;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_mright;
	private String[] item_shop_fitment;
	private String[] item_shop_type;
	private String[] item_type;
	private ImageView iv_ShiPin;
	private ImageView iv_cs_shipin_delete, iv_cs_shipin_play;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_no, iv_ws_no, iv_yes;
	private LinearLayout jianzhu_type_ll;
	private TextView jianzhu_type_text_tv;
	private LinearLayout ll_earth_floor, ll_floor, ll_isorno;
	private RelativeLayout ll_level;
	private LinearLayout ll_projaddress;
	private LinearLayout ll_shipin_add, ll_video_hide;
	private TextView louceng_right_title_tv;
	private TextView louceng_text_tv;
	private TextView louceng_villia_right_title_tv;
	private Dialog mProcessDialog;
	ShareUtils mShareUtils;
	private int message;
	private DisplayMetrics metrics;
	private TextView owner_mentality_text_tv;
	private RelativeLayout peitao_sheshi_rl;
	private TextView peitao_sheshi_tv;
	private Dialog pic_dialog;
	/**
	 * Tab offsets in pixels: one, two and three quarters of the screen width, set by initWidth().
	 * typeChangeAnim uses them as translation start and end points.
	 */
	private int position_one;
	private int position_three;
	private int position_two;
	private double price;
	private String property_fee;
	private RadioGroup rg;
	private RelativeLayout rl_community_matching, rl_creattime;
	RelativeLayout rl_cs_house_entrust_pic;
	// 真视通视频
	private RelativeLayout rl_cs_shipin;
	private RelativeLayout rl_direction, rl_district, rl_facilities, rl_fitment,
			rl_house_lable, rl_huxing, rl_introduce_service, rl_owner_mentality,
			rl_projname, rl_property, rl_property_fee, rl_shoptype, rl_style,
			rl_target, rl_tax_analysis, rl_type, rl_ws_no;
	private TextView rl_ws_no_limit;
	private TextView rl_ws_no_tel;
	private String sensitiveWordString;
	/** 真视通视频地址 */
	private String shipinPath;

	/** 真视通视频缩略图 */
	private Bitmap shipinThumBmp;
	ScrollView sv;
	private ScrollView sv_rl_ws_no;

	/** 后台检测的任务 **/
	private CheckHouseInputAsyncTask task;
	private TextView tax_analysis_text_tv;
	private TextView tv_address;
	TextView tv_cs_promiseweituoshu;
	private TextView tv_describe;
	private TextView tv_house_address;
	private TextView tv_house_direction, tv_house_district, tv_house_facilities,
			tv_house_fitment, tv_house_lable, tv_house_level, tv_house_name,
			tv_house_property, tv_house_shape, tv_house_style, tv_house_target,
			tv_house_type;
	private TextView tv_name, tv_no;
	private TextView tv_price, tv_price_unit;
	private TextView tv_shop_name, tv_top, tv_yes;
	private UserInfo userinfo;
	private View v_rltype_divider;
	private String videoFile;

	/** 初始化视频时间为0 */
	private int videoTime = 0;
	private String write_level;
	private String TAg = "SensitiveWords";
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;
	/**
	 * rb[i] is found from rb_id[i] in initViews, so index 0 to 3 corresponds to tab rb1 to rb4 and
	 * to type 1 to 4 in changeListener.
	 */
	private int length = 4;
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	/**
	 * 1 residential, 2 villa, 3 office, 4 shop. The purpose sent to the server uses a different
	 * order ("0", "1", "3", "2"), so the two must be updated together in changeListener.
	 */
	private int type = 1;
	/**
	 * Room counts. showDialog(View) positions the room wheel at room - 1 but the other wheels at
	 * hall, kitchen and toilet directly, so these values also serve as wheel indexes.
	 */
	private int room = 1, hall = 0, kitchen = 0, toilet = 0;
	/**
	 * Replaced in onCreate by the display density. Picker dialogs multiply it by 300 or 150 to
	 * turn a dp width into pixels.
	 */
	float density = 1.0F;
	PopupWindow popupWindow = null;

	TextView tv_hometype_pop = null;
	WheelView wv_room = null, wv_hall = null, wv_kitchen = null, wv_toilet = null;

	private boolean wheelScrolled = false;

	/**
	 * "0" matches the initial type 1. changeListener resets it together with type on every tab
	 * switch.
	 */
	private String purpose = "0";
	private String projname = "";
	private String address = "";// 楼盘名称
	/**
	 * "0" means no dictionary or template project is linked. It is overwritten from the selected
	 * project in onActivityResult case 200 and reset by setMessageEmpty().
	 */
	private String newcode = "0";// 楼盘id
	private String district = "";// 行政区域
	private String comarea = "";// 商圈
	private String moldboard = "";
	BitmapFactory.Options options = new BitmapFactory.Options();
	private String house_price = "";// 房屋价格
	private String house_area = "";// 房屋面积
	private String house_title = "";
	
	public String currentflag = "1";// currentflag=1为立即发布,currentflag=2为暂存待发布

	private Error error = null;
	/**
	 * BitmapFactory sample size for getBitmap(). It grows by one after each attempt and returns to
	 * 1 after a successful decode.
	 */
	private int size = 1;
	/**
	 * "1" or "0", set by the yes/no image and text views. It is posted only for shops and counts
	 * as input in isInputMessage() when not "0".
	 */
	private String isdivisi = "0";
	private boolean isuserdefined = false;// 是否自定义
	private boolean istemplate = false;
	Error exception = null;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	public String shipinId = "";
	private String SSPFileVedioPath = "";
	private int a = 0;
	
	/**
	 * Set by the cb_ws listener and true only while the box is checked and visible.
	 */
	private boolean isSycWireless=false;
	/**
	 * Recomputed from the publishing-type label each time one of the two publish buttons is
	 * pressed. It gates the -205, -206 and -207 dialogs and the forcesaveprice parameter.
	 */
	private boolean isWireless=false;

	/**
	 * Singleton used for fetching the sensitive-word list and for detecting and filtering those
	 * words in the title.
	 */
	private HouseUtils houseUtils = HouseUtils.getInstance();
	private boolean isBiaoTiTu = false;// 是否编辑标题图
	/**
	 * "1" only after the user confirms the -206 dialog. publishAfterFilter() clears it; when a
	 * publish succeeds with it set, the form is reset instead of opening the share screen.
	 */
	private String forcesaveprice = "";
	private boolean fabu_type_isExpand=false;

	// 楼层
	WheelView louceng_num_wv = null, louceng_total_wv = null;
	/**
	 * Current floor and total floors. The floor may be -3 to -1 or 1 to 99, matching LOUCENG_NUM;
	 * the total is 1 to 99. The villa picker also writes louceng_total_num.
	 */
	private int louceng_num=1;
	private int louceng_total_num=1;
	WheelView louceng_villia_num_wv= null;
	/**
	 * Picture lists round-trip through AddImagesActivity. The lists are passed in on each open and
	 * replaced by what it returns, while the builders below hold the comma-terminated strings that
	 * get posted.
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();
	/**
	 * Count of uploaded pictures as text, shown as "已添加N张图片" and passed back to AddImagesActivity.
	 */
	private String picNum = "0";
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
	 * Tells PropertyAsyncTask which picker to open once its data arrives. 0 opens none, 1 opens
	 * property nature, 2 opens building category.
	 */
	private int isBtype = 0;
	
	private String erweimaStr = "";
	private boolean isErweima = false;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * 调用照相机获取照片
	 */
	private final int CAPTURE = 300;
	/**
	 * 从相册中选择照片
	 */
	private final int PICTURE = 301;
	
	/**
	 * 拍摄视频
	 */
	private final int TAKE_VIDEO = 302;
	/**
	 * 从相册中选择视频
	 */
	private final int PICK_VIDEO = 303;
	/**
	 * Set in the constructor to 5, 6, 7 and 8. The value 7 is the same number that
	 * onActivityResult matches for a video that was already uploaded.
	 */
	private final int SSP_PICK_VIDEO;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	private final int PICTURE_SELECT;
	private View.OnClickListener itemsOnClickShiPin;
	View.OnClickListener onClicker;
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;

	// 限制输入长度：ASCII字符计1，其他字符计2，上限10；单个空格不可输入
	InputFilter filter = new InputFilter(){
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {

			// Only a source that is exactly one space is dropped. Longer input, including pasted
			// text with spaces inside, goes on to the length count.
			if(source.equals(" ")){
				return "";
			}
			
			int dindex = 0;
			int count = 0;
			
			// Weighs the text already in the field. The loop exits as soon as the weight passes
			// 10, leaving dindex one past the character that crossed it. For example, "abcdefghi"
			// plus "中" weighs 11 and stops with dindex = 10.
			while (count <= 10 && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}

			if (count > 10) {
				// The existing text alone is over the limit, so the value returned in place of the
				// new input is dest up to, but not including, the character that crossed the
				// limit.
				return dest.subSequence(0, dindex - 1);
			}

			int sindex = 0;
			// Adds the new characters' weight to the existing total. For example, with dest
			// "abcdefgh" (8), typing "中文" gives 10 after 中 and 12 after 文. sindex is then 2, the
			// step below lowers it to 1, and only "中" is inserted.
			while (count <= 10 && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}

			if (count > 10) {
				sindex--;
			}

			return source.subSequence(0, sindex);
		}};

	/**
	 * Every listener is built here, before onCreate runs. They only touch views when invoked, so
	 * they work as long as no event arrives before initViews() has filled the view fields.
	 */
	public CSHouseInputActivity() {
		SSP_PICK_VIDEO = 5;
		SSPIMAEGES = 6;
		SSPVEDIO = 7;
		PICTURE_SELECT = 8;

		// Handles buttons in the bottom MiddlePopWindow, which serves both the QR image and the
		// video. isErweima, set by whichever row opened the window, decides what the first button
		// does.
		itemsOnClickShiPin = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The window is closed and edit focus cleared before any sub-screen starts, so the
				// popup does not stay over the form when the user returns.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					if (isErweima) {
						Intent erweimaIntent = new Intent(CSHouseInputActivity.this, SelectAlbumActivity.class);
						// The picked image comes back under HOUSE_ENTERING_ADD_ER_WEI_MA as the
						// "erweima" extra and is shown in erweima_img.
						erweimaIntent.putExtra("area", "nanchang");
						startActivityForResult(erweimaIntent, HOUSE_ENTERING_ADD_ER_WEI_MA);
					} else {
						if (type == 1) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入住宅-添加视频-拍照上传");
						} else if (type == 2) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入别墅-添加视频-拍照上传");
						} else if (type == 3) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-拍照上传");
						} else if (type == 4) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入商铺-添加视频-拍照上传");
						}
						Intent takeShiPin = new Intent(CSHouseInputActivity.this, ShootingVdeoActivity.class);
						// The recorded file returns under TAKE_VIDEO (302) with videoFilePath and
						// videoTime extras.
						startActivityForResult(takeShiPin, TAKE_VIDEO);
					}

					break;
				case R.id.btn_cs_pick_video:

					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入住宅-添加视频-手机相册上传");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入别墅-添加视频-手机相册上传");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-手机相册上传");
					} else if (type == 4) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-手机相册上传");
					}

					// The album picker is opened in its video mode (type 1). Its reply arrives
					// under PICK_VIDEO (303) as one "videoPathSizeTime" string.
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CSHouseInputActivity.this, ChatSelectAlbumActivity.class);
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

		// One listener serves every tappable row and dispatches on the view id. The fresh Intent
		// is filled in by whichever case needs a sub-screen.
		onClicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.bt_gobuy:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "立即申请开通无线搜房帮");
					Intent gobuy = new Intent(CSHouseInputActivity.this,
							ProductDetailOtherActivity.class);
					gobuy.putExtra("producttype", "2");
					startActivity(gobuy);
					break;
				case R.id.rl_ws_no_tel:
					// Dials the last token of the displayed text, split on whitespace and no-break
					// spaces, so the number is used whatever name or padding precedes it.
					String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
					IntentUtils.dialPhone(CSHouseInputActivity.this, telParts[telParts.length - 1]);
					break;

				case R.id.iv_ws_no:
					Intent intentw = new Intent(CSHouseInputActivity.this,
							WebActivity.class);
					intentw.putExtra("wapUrl", "http://agent.portal.example/app/wireless/");
					intentw.putExtra("title", "无线搜房帮规则");
					startActivity(intentw);

					break;

				// Toggles the publishing-type chooser. Collapsed, only text1 shows the chosen
				// label; expanded, text2 offers the other label. On collapse, the sync checkbox
				// and video row are recomputed from the label text, because the wireless label
				// hides both.
				case R.id.cs_house_input_fabuleixing_text1_tv:
					if (fabu_type_isExpand) {
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.GONE);
							if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}else if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							if("1".equals(mApp.getUserInfo().isvideo)){
								ll_video_hide.setVisibility(View.VISIBLE);//开通则显示，否则不显示
							}else if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
							// The sync checkbox appears only for users whose isopenwireless is
							// "1", and isOpenWireless is kept in step with that flag.
							if(mApp.getUserInfo().isopenwireless!=null&&mApp.getUserInfo().isopenwireless.equals("1")){
								cb_ws.setVisibility(View.VISIBLE);
								isOpenWireless = true;
							}else{
								cb_ws.setVisibility(View.GONE);
								isOpenWireless = false;
							}
						}
					}else{
						fabu_type_isExpand = true;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_down, null);
						fabu_type_text_line_tv.setVisibility(View.VISIBLE);
						fabu_type_text2_tv.setVisibility(View.VISIBLE);
						// text2 always shows the label text1 does not hold, so tapping text2 below
						// swaps the two.
						if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							fabu_type_text2_tv.setText("无线搜房帮房源");
						}else if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							fabu_type_text2_tv.setText("搜房帮房源");
						}
					}
					break;
				// Only users with wireless permission may switch the label. For others the dialog
				// text names the salesperson if known and uses the first non-empty of salertel and
				// servicetel, else a fixed hotline.
				case R.id.cs_house_input_fabuleixing_text2_tv:
					if (mApp.getUserInfo().isopenwireless!=null&&mApp.getUserInfo().isopenwireless.equals("1")) {
						isOpenWireless = true;
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text1_tv.setText(fabu_type_text2_tv.getText().toString());
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.GONE);
							if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}else if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.VISIBLE);
							if("1".equals(mApp.getUserInfo().isvideo)){
								ll_video_hide.setVisibility(View.VISIBLE);//开通则显示，否则不显示
							}else if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}
					}else{
						isOpenWireless = false;
						// The single dialog field is reused, so any dialog still showing is closed
						// first to avoid stacking two.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String warningString; 
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
							if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)){
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "："+mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "："+mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "：400-000-0000";
							}
						} else {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线："+mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线："+mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线：400-000-0000";
							}
						}
						// A dialog shown on a finishing activity has no valid window to attach to,
						// so it is skipped in that case.
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(warningString)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show();
						}
					}
					break;

				// Project search; the reply is parsed in onActivityResult case 200 as a
				// user-defined, template or dictionary project.
				case R.id.rl_projname:
					clearfocus();
					intent.setClass(mContext, SearchProNamActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("input_type", "cs");
					startActivityForResult(intent, 200);
					break;
				// District picker for the current city; onActivityResult case 2 accepts it only
				// with RESULT_OK.
				case R.id.rl_district:
					clearfocus();
					intent.setClass(mContext, SelectDistrictActivity.class);
					intent.putExtra("city", userinfo.city);
					startActivityForResult(intent, 2);
					break;
				case R.id.rl_huxing:
					showDialog(v);
					break;

				case R.id.cs_house_input_jianzhuxingshi_bieshu_ll:
					showDialog("请选择建筑形式", item_VILLA_style, jianzhu_type_text_tv);
					break;
				case R.id.cs_house_entering_earth_floor_tv:
					showDialogVillia(v);
					break;
				case R.id.cs_entering_louceng_text_tv:
					showDialogLouceng(v);
					break;
				case R.id.iv_yes:
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "1";
					break;
				case R.id.tv_yes:
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "1";
					break;
				case R.id.iv_no:
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "0";
					break;
				case R.id.tv_no:
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "0";
					break;

				case R.id.rl_shoptype:
					showDialog("请选择商铺类型",item_shop_type,tv_shop_name);
					break;
				case R.id.rl_direction:
					showDialog("请选择朝向", item_direction, tv_house_direction);
					break;
				// Shops pick from their own fitment list; every other type uses the general one.
				case R.id.rl_fitment:// 装修程度
					if (type == 4) {
						showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
					} else {
						showDialog("请选择装修程度", item_fitment, tv_house_fitment);
					}
					break;
				// Both this row and rl_facilities use request code 100. The result case writes to
				// the villa facilities text for type 2 and to the general facilities text
				// otherwise.
				case R.id.cs_house_input_peitaosheshi_rl:
					clearfocus();
					String facilities_pei = peitao_sheshi_tv.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("facilities", facilities_pei);
					startActivityForResult(intent, 100);
					break;
				// Labels need a project name first. The chosen labels return under 500 and are
				// joined into houseLabelStr.
				case R.id.rl_house_lable://选择房源标签
					if(!StringUtils.isNullOrEmpty(tv_house_name.getText().toString().trim())){
						clearfocus();
						String lableStr = tv_house_lable.getText().toString().trim();
						intent.setClass(mContext, ChooseHouseLabelActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("housetype", "cs");
						intent.putExtra("lables", lableStr);
						startActivityForResult(intent, 500);
					}else{
						Utils.toast(mContext, "请先输入楼盘名称");
					}
					break;
				// Building category. If no list is loaded yet, the fetch is started with isBtype =
				// 2 so the picker opens once it arrives; otherwise the picker opens at once.
				case R.id.rl_type://建筑类别
					isBtype = 2;
					if (item_type == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					}
					break;
				case R.id.rl_style:
					if (type == 1) {
						showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
					} else {
						showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
					}
					break;
				case R.id.rl_property:
					isBtype = 1;
					if (item_mright == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择产权性质", item_mright, tv_house_property);
					}
					break;
				case R.id.rl_facilities:
					clearfocus();
					String facilities = tv_house_facilities.getText().toString()
							.trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("facilities", facilities);
					startActivityForResult(intent, 100);
					break;
				// Reuses the facilities chooser in its office mode (type 3) for suitable business
				// types; the result returns under 400 into tv_house_target.
				case R.id.rl_target:
					clearfocus();
					String target = tv_house_target.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", 3);// 标识写字楼客户
					intent.putExtra("facilities", target);
					startActivityForResult(intent, 400);
					break;
				case R.id.ll_level:
					showDialog("请选择写字楼级别", item_level, tv_house_level);
					break;
				// The title is passed trimmed, while the other text editors receive untrimmed text
				// so leading spacing survives a round trip.
				case R.id.house_entering_title_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettext(house_entering_title_tv));
					intent.putExtra("pageType", "typeTitle");
					startActivityForResult(intent, HOUSE_ENTERING_TITLE);
					break;
				case R.id.house_entering_describe_text_tv:
					// Residential and villa use one editor page and offices and shops another.
					// checking() applies a 500-character limit to the first group and 300 to the
					// second.
					if (1 == type || 2 == type) {
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						intent.putExtra("pageType", "typeDescription");
						startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
					} else if (3 == type || 4 == type) {
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						intent.putExtra("pageType", "typeOldDescription");
						startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
					}
					break;
				case R.id.owner_mentality_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
					intent.putExtra("pageType", "typeOwnerMental");
					startActivityForResult(intent, HOUSE_OWNER_MENTAL);
					break;
				case R.id.community_matching_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
					intent.putExtra("pageType", "typeCommunityMatching");
					startActivityForResult(intent, HOUSE_COMMUNITY_MATCHING);
					break;
				case R.id.introduce_service_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
					intent.putExtra("pageType", "typeIntroduceService");
					startActivityForResult(intent, HOUSE_INTRODUCE_SERVICE);
					break;
				case R.id.tax_analysis_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
					intent.putExtra("pageType", "typeTaxAnalysis");
					startActivityForResult(intent, HOUSE_TAX_ANALYSIS);
					break;
				// Marks the shared popup as QR mode before opening it with a single album button.
				case R.id.house_entering_erweima_img:
					isErweima = true;
					bottomPopWindow = new MiddlePopWindow(CSHouseInputActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
					hideSearchEditTextInputSoftKey();
					bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
					break;
				case R.id.rl_cs_house_entrust_pic:
					intent.setClass(mContext, HouseAuthorizationActivity.class);
					intent.putExtra("weiTuoShuList", weiTuoShuList);
					startActivityForResult(intent, HOUSE_ENTERING_ADD_ENTRUST_PIC);
					break;
				// The lists are rebuilt if an earlier result replaced them with null, because they
				// are put into this intent and AddImagesActivity edits what it receives.
				case R.id.cs_house_entering_add_pic_num_tv:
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
					startActivityForResult(intent, HOUSE_ENTERING_ADD_PIC);
					break;
				// Video needs external storage and the user's isvideo flag set to "1". isErweima
				// is cleared so the popup buttons take the video branch.
				case R.id.iv_shipin_add:
					isErweima = false;
					if (hasSdcard()) {
						if ("1".equals(mApp.getUserInfo().isvideo)) {
							bottomPopWindow = new MiddlePopWindow(CSHouseInputActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
							hideSearchEditTextInputSoftKey();
							bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							Utils.toast(CSHouseInputActivity.this,
									"请先联系您的平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				// A local file plays directly. Otherwise a remote video is downloaded into the
				// chat video cache, and its local path is kept in shipinPath so later taps play
				// without downloading again.
				case R.id.iv_cs_shipin_play:
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Intent intentPaly = new Intent(CSHouseInputActivity.this, CSInputVideoPlayActivity.class);
						intentPaly.putExtra("videoFileName", shipinPath);
						intentPaly.putExtra("videoTime", videoTime);

						startActivity(intentPaly);
					} else {

						// 本地无视频文件时先下载再播放
						if (!StringUtils.isNullOrEmpty(shipinUrl)) {
							final Dialog processDialog = Utils.showProcessDialog(mContext, "正在下载视频");
							processDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});

							String file = new StringBuilder(ChatFileCacheManager.getInstance().getVideoPath()).append(File.separator)
									.append(ChatFileCacheManager.getInstance().createVideoFile()).toString();
							new SSPFilePostDown(new FileBackDataI() {
								@Override
								public void onPostBack(String result, boolean isSuceese, Object caseType) {
									if (isSuceese) {
										processDialog.dismiss();
										CSHouseInputActivity.this.shipinPath = result;
										Intent intentPaly = new Intent(CSHouseInputActivity.this, CSInputVideoPlayActivity.class);
										intentPaly.putExtra("videoFileName", shipinPath);
										intentPaly.putExtra("videoTime", videoTime);
										startActivity(intentPaly);
									} else {
										Utils.toast(CSHouseInputActivity.this, "下载失败");
										processDialog.dismiss();
									}
								}
							}, null, null)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { shipinUrl, file });
						}
					}
					break;
				// Clears every video field, so publishAfterFilter() skips the upload and
				// GetHousePubish sends no mediaid.
				case R.id.iv_cs_shipin_delete:
					videoFile = "";// 视频地址
					shipinPath = "";
					shipinUrl = "";
					shipinSuoLueTu = "";
					shipinId = "";
					SSPFileVedioPath = "";
					rl_cs_shipin.setVisibility(View.GONE);
					ll_shipin_add.setVisibility(View.VISIBLE);
					break;
				// isWireless comes from the current label text. currentflag "1" marks an immediate
				// publish, which affects the success handling in GetHousePubish.
				case R.id.btn_publish:
					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入住宅-立即发布");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入别墅-立即发布");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入写字楼-立即发布");
					} else {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入商铺-立即发布");
					}
					if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
						isWireless = true;
					}else{
						isWireless = false;
					}
					currentflag = "1";
					publish();
					break;
				// currentflag "2" stores the listing as pending; on success GetHousePubish only
				// shows a toast.
				case R.id.btn_wait_publish:
					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入住宅-暂存待发布");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入别墅-暂存待发布");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入写字楼-暂存待发布");
					} else {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入商铺-暂存待发布");
					}
					if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
						isWireless = true;
					}else{
						isWireless = false;
					}
					currentflag = "2";
					publish();
					break;
				default:
					break;
				}

			}
		};

		// 切换物业类型：住宅、别墅、写字楼、商铺
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					sale_type1_UI();
					typeChangeAnim(checkedId);
					type = 1;
					purpose = "0";
					tv_top.requestFocus();
					setMessageEmpty();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[1]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入别墅tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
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
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[2]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入写字楼tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					sale_type3_UI();
					typeChangeAnim(checkedId);
					type = 3;
					purpose = "3";
					setMessageEmpty();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[3]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入商铺tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
					sale_type4_UI();
					typeChangeAnim(checkedId);
					type = 4;
					purpose = "2";
					setMessageEmpty();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				}
			}
		};

		// Scroll listeners refresh the preview text when a fling ends, and change listeners
		// refresh it on every step. Each picker has its own pair because each update method reads
		// a different set of wheels.
		scrolledListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopText(wheel);
			}
		};

		changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopText(wheel);
			}
		};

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

		changedListenerLouceng = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextLouceng(wheel);
			}
		};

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

		changedListenerVilla = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextVillia(wheel);
			}
		};
	}

	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	// 在外部存储缓存目录下生成一个以当前时间命名的临时图片文件，无外部存储时返回null
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			// Only the cache directory is created here; the image file itself is created when
			// something writes to it.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Order matters here. setView must load the layout before initViews looks up views, listeners
	 * can only be attached after that, and initData touches rl_type. A fromlogicPurpose extra then
	 * preselects a tab by purpose code: 0 residential, 1 villa, 2 shop, 3 office. A non-numeric
	 * value makes parseInt throw.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareUtils = new ShareUtils(mContext);
        fromlogic = getIntent().getStringExtra("fromlogic");
        fromlogicPurpose=getIntent().getStringExtra("fromlogicPurpose");
        currentBang=getIntent().getIntExtra("currentBang",-1);
        setView(R.layout.cs_input);
        setTitle("录入二手房房源");
        setRight1("发布");
        
        density = getResources().getDisplayMetrics().density;
        initViews();
        registerListener();
        initData();
        // Fetches the sensitive-word list; publish() later reads a word list through
        // mApp.getSettingManager().
        houseUtils.getSensitiveWordsFromRemoteNew();
        
        if(!StringUtils.isNullOrEmpty(fromlogicPurpose)){
        	int typec=Integer.parseInt(fromlogicPurpose);
        	switch (typec) {
			case 0:
				// Checking a radio button fires changeListener when the checked button changes,
				// which sets type and purpose and rebuilds the layout for that tab.
				rb[0].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				// The office and shop tabs stay visible only when the user's isofficecity and
				// isshopcity flags are the string "true".
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 1:
				rb[1].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 2:
				rb[3].setChecked(true);
				if (innerCode_rl != null) {
					innerCode_rl.setVisibility(View.GONE);
				}
				
				if(houseCode_rl!=null){
					houseCode_rl.setVisibility(View.GONE);
				}
				
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 3:
				rb[2].setChecked(true);
				if (innerCode_rl != null) {
					innerCode_rl.setVisibility(View.GONE);
				}
				
				if(houseCode_rl!=null){
					houseCode_rl.setVisibility(View.GONE);
				}
				
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
        }
    }

	
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入出售房源页");
    }


	/**
	 * Loads picker lists cached in shared preferences as comma-joined strings. Property nature is
	 * stored under the entity class name plus agentid; building category is stored under the class
	 * name plus "cs", the type name and agentid. A missing entry triggers PropertyAsyncTask, which
	 * fills the cache.
	 */
	private void initData() {
		userinfo = mApp.getUserInfo();
		isBtype = 0;
		String propertyString = mShareUtils.getStringForShare(
				mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		// On the call from onCreate, type still holds its initial value 1, so only the residential
		// category key is read here. sale_type1_UI reads it again on tab switches.
		if (type == 1) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs住宅"+ mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs别墅"+ mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs写字楼"+ mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs商铺"+ mApp.getUserInfo().agentid);
		}
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			new PropertyAsyncTask().execute();
		}
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Kitchen = getResources().getStringArray(R.array.kitchen);
		Toilet = getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		// Floors run -3, -2, -1 and then 1 to 99, 102 entries with no zero; totals run 1 to 99. A
		// floor f sits at index f + 3 when negative and f + 2 when positive, so floor 5 is at
		// index 7.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}
	
	/**
	 * Must run after initViews(), because every view used here must already have been looked up.
	 */
	private void registerListener() {
		rl_cs_house_entrust_pic.setOnClickListener(onClicker);
		erweima_img.setOnClickListener(onClicker);
		fabu_type_text1_tv.setOnClickListener(onClicker);
		fabu_type_text2_tv.setOnClickListener(onClicker);
		jianzhu_type_ll.setOnClickListener(onClicker);
		peitao_sheshi_rl.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		
		house_entering_title_tv.setOnClickListener(onClicker);
		house_entering_describe_tv.setOnClickListener(onClicker);
		owner_mentality_text_tv.setOnClickListener(onClicker);
		community_matching_text_tv.setOnClickListener(onClicker);
		introduce_service_text_tv.setOnClickListener(onClicker);
		tax_analysis_text_tv.setOnClickListener(onClicker);
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_property.setOnClickListener(onClicker);
		rl_type.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);
		btn_gobuy.setOnClickListener(onClicker);
		rl_shoptype.setOnClickListener(onClicker);
		iv_yes.setOnClickListener(onClicker);
		iv_no.setOnClickListener(onClicker);
		tv_yes.setOnClickListener(onClicker);
		tv_no.setOnClickListener(onClicker);
		rl_target.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		rl_ws_no_tel.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);
		
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		//无线电话提示
		iv_ws_no.setOnClickListener(onClicker); 
		// Sync is requested only while the box is checked and visible. A check made while it is
		// hidden leaves isSycWireless false.
		cb_ws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && cb_ws.getVisibility() == View.VISIBLE) {
                    isSycWireless = true;
                } else {
                    isSycWireless = false;
                }
            }
        });
    }

    /**
     * decimal() runs on every edit. When it trims the text, setText re-enters this watcher, which
     * then finds at most two decimals and returns without changing anything.
     */
    private void textChangedListener(final EditText et) {
    	et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
     * Chooses the translation from the previous tab's offset (from type) to the new tab's offset
     * (from checkedId), so it must be called before type is updated. A 300 ms duration with
     * fill-after is set on the result.
     */
    private void typeChangeAnim(int checkedId){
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
		default:
			break;
		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
    }

	/**
	 * 清空楼盘相关信息并恢复录入控件的初始状态
	 */
	public void setMessageEmpty(){
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		if(type==3||type==4){
			et_house_name.setText("");
			et_house_address.setText("");
			tv_house_district.setText("");
		}
		house_price = null;
		house_area = null;
		tv_house_name.setText("");
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		et_house_name.setVisibility(View.GONE);
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		newcode = "0";
		// Unchecking through the listener also clears isSycWireless.
		if (cb_ws.getVisibility() == View.VISIBLE) {
			cb_ws.setChecked(false);
		}
		setMessageemtpy2();
	}

	/**
	 * Resets every detail field but keeps the project, which is why case 200 calls it after a new
	 * project is picked. louceng_num becomes -3 so the floor picker opens at index 0.
	 */
	private void setMessageemtpy2() {
		erweima_img.setImageResource(R.drawable.house_input_erweima);
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;
		room = 1;
		hall = 0;
		toilet = 0;
		kitchen = 0;
		louceng_num = -3;
		louceng_total_num = 1;
		if (type == 2) {
			earth_floor_tv.setText("");
		} else {
			louceng_text_tv.setText("");
		}
		addPic_tv.setText("已添加0张图片");
		innerCode_ed.setText("");
		houseCode_ed.setText("");
		tv_house_shape.setText("");

		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_property.setText("");
		tv_house_type.setText("");
		tv_house_direction.setText("");
		if (type != 4) {
			tv_house_fitment.setText("");
		} else {
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			tv_house_target.setText("");
		}
		tv_house_facilities.setText("");

		tv_house_lable.setText("");
		tv_house_level.setText("");
		house_entering_title_tv.setText("");
		house_entering_describe_tv.setText("");
		
		owner_mentality_text_tv.setText("");
		community_matching_text_tv.setText("");
		introduce_service_text_tv.setText("");
		tax_analysis_text_tv.setText("");

		et_property_fee.setText("");
		et_house_time.setText("");

		if (type == 1) {
			tv_house_style.setText("");
		} else if (type == 2) {
			peitao_sheshi_tv.setText("");
			tv_house_style.setText("");
			tv_house_style.setHint("");

		}
		
		a = 0;
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		videoFile = "";
		shipinId = "";
		SSPFileVedioPath = "";
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		// The lists are cleared in place, so the next AddImagesActivity or
		// HouseAuthorizationActivity launch receives empty lists.
		weiTuoShuList.clear();
		shineiTuList.clear();
		huxingTuList.clear();
		weiTuoNetUrls.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		wtBuilder = new StringBuilder();
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";
		titleStr = "";
		describeStr = "";
		houseLabelStr = "";
		erweimaStr = "";
	}

	// 把图片存放到本地
	public String writeBitmapToDisk(Bitmap bitmap) {
		File f = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}

	/**
	 * isBiaoTiTu and focus are reset for every result. Most cases check only that data is non-null
	 * rather than the result code; cases 2, 7 and 302 check the code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		isBiaoTiTu = false;
		clearfocus();

		switch (requestCode) {

		// 楼盘地址 楼盘名称
		case 200:
			// Three project kinds arrive here. A user-defined name unlocks address and district
			// entry. A template fills and locks project fields and supplies a template id and
			// description. A dictionary entry fills and locks name, address and district.
			if (data != null) {
				isuserdefined = data.getBooleanExtra("isuserdefined", false);
				istemplate = data.getBooleanExtra("istemplate", false);
				if (isuserdefined) {
					// 用户自定义楼盘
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
					// 模版楼盘
					HouseTemplate housetemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
					projname = housetemplate.projname;
					address = housetemplate.address;
					newcode = housetemplate.projcode;
					district = housetemplate.district;
					comarea = housetemplate.comarea;
					moldboard = housetemplate.templateid;
					describeStr = housetemplate.boardcontent;
					et_house_name.setVisibility(View.GONE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setText(housetemplate.projname);
					tv_house_address.setText(housetemplate.address);
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district + "-" + comarea);
					ll_projaddress.setEnabled(false);
					rl_district.setEnabled(false);
					// setMessageemtpy2() clears describeStr and the description view, so the
					// template's board content is written back after the reset.
					setMessageemtpy2();
					house_entering_describe_tv.setText(housetemplate.boardcontent);
					describeStr = housetemplate.boardcontent;
					et_house_price.requestFocus();
				} else {
					// 楼盘字典楼盘
					esfEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
					if (!StringUtils.isNullOrEmpty(esfEntity.projname)) {
						tv_house_name.setText(esfEntity.projname);
						et_house_price.requestFocus();
					} else {
						tv_house_name.setText("");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					tv_house_address.setText(esfEntity.address);
					projname = esfEntity.projname;
					address = esfEntity.address;
					newcode = esfEntity.newcode;
					district = esfEntity.district;
					comarea = esfEntity.comarea;
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district + "-" + comarea);
					// District and business area come from the dictionary entry, so the district
					// row is locked.
					rl_district.setEnabled(false);
					setMessageemtpy2();
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_house_district.setText(district + "-" + comarea);
			}
			break;
		case 100:
			if (data != null) {
				// ArrayList.toString() gives "[a, b]", and the brackets are stripped. ["电梯", "车位"]
				// becomes "电梯, 车位".
				facilitieslist = data.getStringArrayListExtra("facilities");
				if (facilitieslist.size() != 0) {
					String str = facilitieslist.toString();
					str = str.substring(1).substring(0, str.substring(1).length() - 1);
					if (type == 2) {
						peitao_sheshi_tv.setText(str);
					} else {
						tv_house_facilities.setText(str);
					}
				} else {
					if (type == 2) {
						peitao_sheshi_tv.setText("");
					} else {
						tv_house_facilities.setText("");
					}
				}
			}
			break;

		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				if (facilitieslist.size() != 0) {
					String str = facilitieslist.toString();
					str = str.substring(1).substring(0, str.substring(1).length() - 1);
					tv_house_target.setText(str);
				} else {
					tv_house_target.setText("");
					tv_house_target.setHint("");
				}
			}
			break;
		case 500:
			if (data != null) {
				// Labels are joined with plain commas and the trailing comma is dropped, so ["A",
				// "B"] becomes "A,B", which is posted as HouseTags.
				facilitieslist = data.getStringArrayListExtra("lables");
				if (facilitieslist.size() != 0) {
					StringBuilder str = new StringBuilder();
					for (String lable : facilitieslist) {
						str.append(lable + ",");
					}
					houseLabelStr = str.substring(0, str.length() - 1);
					tv_house_lable.setText(houseLabelStr);
				} else {
					houseLabelStr = "";
					tv_house_lable.setText("");
					tv_house_lable.setHint("");
				}
			}
			break;
		case HOUSE_ENTERING_ADD_PIC:
			if (data != null) {
				// 内景列表上传之后的路径
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				// 户型列表上传之后的路径
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				// 内景图列表
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				// 户型图列表
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				// Each entry becomes "url~内景图N~width~height,"; for example "a.jpg|w:800+h:600" at
				// index 0 gives "a.jpg~内景图1~800~600,". getImageInfo fills a missing size with "0",
				// so any non-empty URL passes the first loop. Only null or empty entries, whose
				// info stays null, reach the second loop.
				int shineiNum = 0;//分类内景图片数量
				int shineiNum1 = 0;//内景图总数量
				int huxingNum = 0;//分类户型图片数量
				int huxingNum1 = 0;//户型图总数量
				snBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(shineiNetUrls.get(i));
						if (!(StringUtils.isNullOrEmpty(strs3[1])) && !(StringUtils.isNullOrEmpty(strs3[2]))) {
							snBuilder.append(strs3[0] + "~内景图" + (i + 1) + "~" + strs3[1] + "~" + strs3[2] + ",");
							shineiNum++;
						}
					}
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(strs3[1]) && StringUtils.isNullOrEmpty(strs3[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + shineiNum) + ",");
						}
					}
					shineiNum1 = shineiNetUrls.size();
					// The title-picture URL is the first interior picture. With no interior
					// pictures, btBuilder stays empty and PhotoUrl is sent empty.
					btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
				}
				hxBuilder = new StringBuilder();
				if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(huxingNetUrls.get(i));
						if (!(StringUtils.isNullOrEmpty(strs3[1])) && !(StringUtils.isNullOrEmpty(strs3[2]))) {
							hxBuilder.append(strs3[0] + "~外景图" + (i + 1) + "~" + strs3[1] + "~" + strs3[2] + ",");
							huxingNum++;
						}
					}
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(huxingNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(strs3[1]) && StringUtils.isNullOrEmpty(strs3[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~外景图" + (i + 1 + huxingNum) + ",");
						}
					}
					huxingNum1 = huxingNetUrls.size();
				}
				// The count is the full size of both returned lists, including any entries that
				// were skipped above.
				picNum = (shineiNum1 + huxingNum1) + "";
			}
			// Runs even when data is null, so the label shows the previous count again after a
			// cancelled picker.
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		case HOUSE_ENTERING_TITLE:
			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			// checking() takes the title from titleStr, so a cancelled editor (null data) keeps
			// the earlier title.
			house_entering_title_tv.setText(titleStr);
			break;
		case HOUSE_ENTERING_DESCRIBE:
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			house_entering_describe_tv.setText(describeStr);
			break;
		case HOUSE_ENTERING_ADD_ER_WEI_MA:
			if (data != null) {
				erweimaStr = data.getStringExtra("erweima");
				LoaderImageExpandUtil.displayImage(erweimaStr, erweima_img, R.drawable.house_input_erweima);
			}
			break;
		case HOUSE_ENTERING_ADD_ENTRUST_PIC:
			if (data != null) {
				// 委托书上传之后的路径
				weiTuoNetUrls = (ArrayList<String>) data.getSerializableExtra("uploadList");
				// 委托书图片列表
				weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
				wtBuilder = new StringBuilder();
				// wtBuilder becomes a comma-terminated list of uploaded authorization URLs, which
				// is posted as additionPhotoadd for residential and villa listings.
				if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
					for (int i = 0; i < weiTuoNetUrls.size(); i++) {
						wtBuilder.append(weiTuoNetUrls.get(i) + ",");
					}
				}
			}
			break;
		//以下为各种推荐属性添加的Requestcode
		case HOUSE_OWNER_MENTAL://业主心态
			if (data != null) {
				owner_mentalStr = data.getStringExtra("eidtContent");
			}
			owner_mentality_text_tv.setText(owner_mentalStr);
			break;
		case HOUSE_COMMUNITY_MATCHING://小区配套
			if (data != null) {
				community_matchingStr = data.getStringExtra("eidtContent");
			}
			community_matching_text_tv.setText(community_matchingStr);
			break;
		case HOUSE_INTRODUCE_SERVICE://介绍服务
			if (data != null) {
				introduce_serviceStr = data.getStringExtra("eidtContent");
			}
			introduce_service_text_tv.setText(introduce_serviceStr);
			break;
		case HOUSE_TAX_ANALYSIS://税费分析
			if (data != null) {
				tax_analysisStr = data.getStringExtra("eidtContent");
			}
			tax_analysis_text_tv.setText(tax_analysisStr);
			break;
			
		// Recorded video (TAKE_VIDEO). A preview appears only when a thumbnail could be made from
		// the file.
		case 302:
			if (resultCode == RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}
			break;
		case 303:
			if (data != null) {
				String temp = data.getStringExtra("videoPathSizeTime");
				if (StringUtils.isNullOrEmpty(temp))
					return;
				// Expected form is path;sizeInBytes;durationMs, parsed as long values.
				shipinPath = temp.split(";")[0];
				long videoPickSize = Long.valueOf(temp.split(";")[1]);
				long videoPickTime = Long.valueOf(temp.split(";")[2]);
				// Checks run in order: file extension, then a size cap in whole megabytes by
				// integer division, then whether a thumbnail can be made. A file of exactly 300 MB
				// gives 300, which is not over the cap, while 301 MB is rejected.
				if (!shipinPath.contains(".mp4")) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					return;
				}
				if (videoPickSize / 1024 / 1024 > 300) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "视频最大上传300M，请重新选择");
					return;
				}
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MICRO_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp == null) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					return;
				}

				// 不整除也进位1
				if (videoPickTime % 1000 > 0) {
					videoTime = (int) (videoPickTime / 1000 + 1);
				} else {
					videoTime = (int) (videoPickTime / 1000);
				}
				// Between 100 and 300 MB the user must confirm; "继续" shows the thumbnail, while
				// "取消" clears videoFile and shipinPath, so the video is not uploaded.
				if (videoPickSize / 1024 / 1024 > 100) {// 大于100M时提示
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
							videoFile = "";
							shipinPath = "";

						}
					}).create().show();
				} else {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}

			break;
		// A video uploaded elsewhere returns result code 1 with remote URLs and an id. shipinId
		// set here makes GetHousePubish send it as mediaid, and ID 111 also carries a local file
		// path for playback.
		case 7:
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				int id = data.getIntExtra("SSPVedioFilePathID", 0);
				if (id == 111) {// 为111时同时带回本地视频路径
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If decoding throws OutOfMemoryError, the error is kept in exception and null is returned
	 * with size already incremented, so a retry decodes at a smaller scale: 1, then 2, and so on.
	 * Orientation "6" is the EXIF value for a 90-degree rotation, applied only when isRotate is
	 * true.
	 */
	public Bitmap getBitmap(String filePath, String orientation, boolean isRotate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// the sample size grows after each attempt and is reset to 1 once decoding succeeds
		opts.inSampleSize = size;
		try {
			size++;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			if ("6".equals(orientation) && isRotate) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				bitmap.recycle();
				bitmap = rotated;
			}
			if(exception != null){
				exception = null;
			}
			size = 1;
			return bitmap;
		} catch (Error exception1) {
			if(exception1 instanceof OutOfMemoryError){
				exception = exception1;
			}
			return null;
		}
	}
	/**
	 * Builds a new picker each time, starting the wheels at the stored counts. OK parses the
	 * selected strings back into the four ints and updates the layout text; Cancel leaves the
	 * stored counts as they were.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_kitchen, Kitchen, kitchen);
		initWheel(wv_toilet, Toilet, toilet);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");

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
	 * Each call adds listeners to the newly inflated wheel. The wheels are non-cyclic, so
	 * scrolling stops at the first and last option.
	 */
	private void initWheel(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * 更新滑轮选中的文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	/**
	 * Starts the floor wheel at louceng_num + 3 for basements and louceng_num + 2 otherwise, and
	 * the total wheel at louceng_total_num - 1. Floor 5 of 18 opens at indexes 7 and 17.
	 */
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		if(louceng_num<0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);
		}
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The parsed values become the new state, and the "第N层 共M层" text is what
				// checking() tests for emptiness.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
				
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
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
		
	}
	private void initWheelLouceng(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}
	
	/**
	 * 更新滑轮选中的楼层文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共"
				+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+ "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	/**
	 * The villa floor count shares louceng_total_num with the floor picker, and GetHousePubish
	 * sends it as allfloor for villas. The dialog is 150 dp wide instead of 300.
	 */
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");
				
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
	private void initWheelVilla(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}
	
	/**
	 * 更新滑轮选中的楼层文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopTextVillia(WheelView wheel) {
		louceng_villia_right_title_tv.setText(
				LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]+ "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	/**
	 * Preselects the option matching the current text. getItemPosition returns -1 when there is no
	 * match, which shows the list with nothing checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {

		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A negative index is guarded before indexing arr.
						if (which > -1)
							tv.setText(arr[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 根据 数组 和 String 获取position
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	
	/**
	 * Keeps at most two decimals. "12.345" splits into "12" and "345"; the three digits after the
	 * dot exceed two, so the text becomes "12.34" and the cursor moves to the end. "12." leaves
	 * nothing after the dot and is kept.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str))
			return;
		if (str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if ("".equals(str))
				return;
			if (str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}
	
	/**
	 * After local checks pass, a clean title goes straight to the server check. A title that
	 * filtering would empty is rejected and cleared. Otherwise the user can accept a filtered
	 * title and continue.
	 */
	private void publish() {
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (!houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				verifyFromNet();
			} else {
				String s = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String filterTitle = houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString);
				if (StringUtils.isNullOrEmpty(filterTitle.trim())) {
					String content = "对不起，标题内容为非房源信息【" + s + "】，请重新填写。";
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(content)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										house_entering_title_tv.setText("");
										titleStr = "";
									}
								}).create();
						dialog.show();
					}
				} else {
					String content = "标题中存在非房源信息【" + s + "】，如继续发布部分内容将会被过滤。";
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(content)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Only the view is changed; titleStr keeps the old text.
										// GetHousePubish posts the title read from this view, so
										// the filtered text is what is sent.
										house_entering_title_tv.setText(houseUtils.filterSensitiveWords(
												house_entering_title_tv.getText().toString(), sensitiveWordString));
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
				}
			}
		}
	}
	/**
	 * A check still running is cancelled first, so only the newest check can go on to publish.
	 */
	private void verifyFromNet() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

	/**
	 * Clears forcesaveprice so that only the -206 retry sets it. Fields are validated again
	 * because the server check and dialogs may have taken time. With a local video, the upload
	 * runs first; when Utils.getNetWorkType returns non-zero, the user confirms the upload first,
	 * and cancelling closes the progress dialog.
	 */
	private void publishAfterFilter() {
		a = 0;
		forcesaveprice = "";
		if (checking()) {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				if (Utils.getNetWorkType(this) != 0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒")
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
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
								}
							}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				new GetHousePubish().execute();
			}

		}
	}

	/***
	 * 上传视频
	 */
	private void uploadVideo() {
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
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, errorMessage);
			}
		});
	}
	/**
	 * 数据判断和封装 checking return true 单数据检测
	 */

	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level=tv_house_level.getText().toString().trim();
		projname=tv_house_name.getText().toString().trim();
		address=tv_house_address.getText().toString().trim();
		// A user-defined project has its address typed into the edit field rather than shown in
		// the read-only view.
		if(isuserdefined){
			address = et_house_address.getText().toString().trim();
		}
		if (type == 1||type==2) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写楼盘名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写楼盘地址");
				return false;
			}
		}else if (type == 3) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写写字楼名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写写字楼地址");
				return false;
			}
		}else if (type == 4) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写商铺名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写商铺地址");
				return false;
			}
			
		}
			
		if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
		}else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(CSHouseInputActivity.this, "请填写价格");
			et_house_price.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} else if ((type == 3||type == 4)&&StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else if ((type == 1||type == 2)&&StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
			Utils.toast(mContext, "请选择户型");
		} else if ((type == 1||type == 2)&&"true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())) {
			Utils.toast(mContext, "请填写经纪公司房源编号");
		}else if (type == 2&&StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())) {
			Utils.toast(mContext, "请选择建筑形式");
		} else if (type == 2&&StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())) {
			Utils.toast(mContext, "请选择地上层数");
		} else if (type != 2&&StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
			Utils.toast(mContext, "请选择楼层");
		}else if (type == 3 && StringUtils.isNullOrEmpty(write_level)) {
			Utils.toast(mContext, "请选择写字楼级别");
		}else if (type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString())) {
			Utils.toast(mContext, "请选择产权性质");
		}else if (StringUtils.isNullOrEmpty(house_title)) {
			Utils.toast(mContext, "请填写标题");
		}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 1||type == 2)&&house_entering_describe_tv.getText().toString().length()>500){
			Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 3||type == 4)&&house_entering_describe_tv.getText().toString().length()>300){
			Utils.toast(mContext, "房源描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))&&owner_mentality_text_tv.getText().toString().length()>300){
			Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))&&community_matching_text_tv.getText().toString().length()>300){
			Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))&&introduce_service_text_tv.getText().toString().length()>100){
			Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))&&tax_analysis_text_tv.getText().toString().length()>100){
			Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否进行过输入操作 return true :进行过输入
	 */
	public Boolean isInputMessage() {
		if(type != 3 && type != 4){
			if(!"".equals(tv_house_name.getText().toString())){
				return true;
			}
		}else{
			if(!StringUtils.isNullOrEmpty(et_house_address.getText().toString())){
				return true;
			}
			if(!StringUtils.isNullOrEmpty(et_house_name.getText().toString())){
				return true;
			}
			if (!"".equals(tv_house_district.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			return true;
		}
		if (type == 3||type == 4) {
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
				return true;
			}
			if (!"".equals(tv_house_level.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_area.getText().toString())) {
			return true;
		}
		if (type == 2) {
			if (!StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())) {
				return true;
			}
		}else {
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			}
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(house_entering_title_tv.getText().toString().trim())) {
			return true;
		}
		if (room == 1 && hall == 1 && kitchen == 1 && toilet == 1) {
		} else {
			return true;
		}
		if (!"".equals(tv_house_property.getText().toString())) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_time.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_type.getText().toString())) {
			return true;
		}
		if (type == 1) {
			if (!"".equals(tv_house_style.getText().toString())) {
				return true;
			}
		}else if(type == 2){
			if (!"".equals(tv_house_style.getText().toString())) {
				return true;
			}
		}
		if (!"".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if(type == 4){
			if(!"".equals(tv_house_fitment.getText().toString())){
				return true;
			}
		}else{
			if(!"".equals(tv_house_fitment.getText().toString())){
				return true;
			}
		}
		if (!"0".equals(isdivisi)) {
			return true;
		}
		if (!"".equals(tv_house_target.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_shop_name.getText().toString())) {
			return true;
		}
		
		if (!"".equals(tv_house_facilities.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_lable.getText().toString())) {
			return true;
		}

		if (!StringUtils.isNullOrEmpty(house_entering_describe_tv.getText().toString())) {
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
	 * Never returns null; null or empty text becomes "". gettextWithoutTrim keeps leading and
	 * trailing spaces for the free-text fields.
	 */
	private String gettext(TextView tv){
		String text= tv.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
	private String gettextWithoutTrim(TextView tv){
		String text= tv.getText().toString();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
	private String getEditText(EditText ed){
		String text= ed.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
	/**
	 * Looks up every view and sets per-user visibility. The QR row shows only for cities in
	 * erweimaCityList, and the office and shop tabs depend on the user's city flags. tv_top and
	 * tv_house_district are the same view.
	 */
	private void initViews() {
    	rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
    	tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);
    	erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
    	erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
    	if(erweimaCityList.contains(mApp.getUserInfo().city)){
    		erweima_ll.setVisibility(View.VISIBLE);
    	}else{
    		erweima_ll.setVisibility(View.GONE);
    	}
    	innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
    	houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
    	innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
    	houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);
    	fabu_type_text1_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text1_tv);
    	fabu_type_text2_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text2_tv);
    	fabu_type_text_line_tv = findViewById(R.id.cs_house_input_fabuleixing_text_line_view);
    	jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);
    	jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);
    	peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);
    	peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);
    	ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
    	louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);
    	ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
    	earth_floor_tv = (TextView) findViewById(R.id.cs_house_entering_earth_floor_tv);
    	addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);
    	
    	rg = (RadioGroup) findViewById(R.id.rg);
        for(int i = 0; i < length; i++){
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
        rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
        rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
        rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
        rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
        if("true".equals(mApp.getUserInfo().isofficecity)){
        	rb[2].setVisibility(View.VISIBLE);
        }else{
        	rb[2].setVisibility(View.GONE);
        }
        if("true".equals(mApp.getUserInfo().isshopcity)){
        	rb[3].setVisibility(View.VISIBLE);
        }else{
        	rb[3].setVisibility(View.GONE);
        }
        rl_property = (RelativeLayout) findViewById(R.id.rl_property);
        tv_house_property = (TextView) findViewById(R.id.tv_house_property);
        
        v_rltype_divider = findViewById(R.id.v_rltype_divider);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_house_type = (TextView) findViewById(R.id.tv_house_type);
        
        rl_style = (RelativeLayout) findViewById(R.id.rl_style);
        tv_house_style = (TextView) findViewById(R.id.tv_house_style);
        
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
        
        rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
        tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
        
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
        et_house_price = (EditText) findViewById(R.id.et_house_price);
        
        ll_level = (RelativeLayout) findViewById(R.id.ll_level);
        tv_house_level = (TextView) findViewById(R.id.tv_house_level);
        
        rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
        et_property_fee = (EditText) findViewById(R.id.et_property_fee);
        
        rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
        tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
        
        rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
        tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
        
        rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
        tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
        
        rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_house_name = (TextView) findViewById(R.id.tv_house_name);
        et_house_name = (EditText) findViewById(R.id.et_house_name);
        
        ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_house_address = (EditText) findViewById(R.id.et_house_address);
        tv_house_address = (TextView) findViewById(R.id.tv_house_address);
        
        rl_district = (RelativeLayout) findViewById(R.id.rl_district);
    	tv_house_district = (TextView) findViewById(R.id.tv_house_district);
        tv_top = (TextView) findViewById(R.id.tv_house_district);
        et_house_area = (EditText) findViewById(R.id.et_house_area);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
        house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);
        house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);
        owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
        community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);
        introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);
        tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
        rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
        rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
        rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);
        rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
        et_house_time = (EditText) findViewById(R.id.et_house_time);
        //商铺类别
        rl_shoptype = (RelativeLayout)findViewById(R.id.rl_shoptype);
        tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
        //适宜种类
        rl_target = (RelativeLayout)findViewById(R.id.rl_target);
        tv_house_target = (TextView)findViewById(R.id.tv_house_target);
        ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
        iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
        
        //视频
        ll_video_hide= (LinearLayout) findViewById(R.id.ll_video_hide);
        ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
        rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
        iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
        iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
        iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
        iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
        
        // Media tiles are sized from the screen width at a 4:3 ratio. On a 1080 px screen at
        // density 3, the thumbnail tile is (360 - 88) / 3 = 90 dp, which is 270 by 202 px.
        initWidth();
        iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
        iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
        // This local refers to the same view id as the field, so the field's view receives these
        // layout params.
        RelativeLayout rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
        rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));
        
        rlHouseLableVisivility();
        
        
        sv_rl_ws_no =(ScrollView)findViewById(R.id.sv_rl_ws_no);
        rl_ws_no = (RelativeLayout) findViewById(R.id.rl_ws_no);
        rl_ws_no_limit = (TextView) findViewById(R.id.rl_ws_no_limit);
        rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
        iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
        // The name and number are rendered through Html. fromHtml turns &nbsp into U+00A0, which
        // is why the dial handler also splits on that character.
        if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  <font color='#0099ff'>" + mApp.getUserInfo().salertel.trim()+"</font>"));
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp "+"&nbsp &nbsp &nbsp &nbsp "+mApp.getUserInfo().servicetel.trim()+"</font>"));
		}
		
        btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		cb_ws = (CheckBox) findViewById(R.id.cb_ws);
		
		sv = (ScrollView) findViewById(R.id.sv);
	}

    
    
    
    
    
    /***************************************** 布局设置 ******************************************/
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
	}
      
    
	/**************租售类型为商铺的关于界面显示的UI设置****************/
	private void sale_type4_UI() {
		tv_name.setText("商铺名称");
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		rl_creattime.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		tv_house_fitment.setText("");
		ll_isorno.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		et_house_name.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.GONE);
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		if(innerCode_rl != null) innerCode_rl.setVisibility(View.GONE);
		if(houseCode_rl != null) houseCode_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}
	
	/**************多个租售类型共用的界面显示的UI设置************/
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
		rl_creattime.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);
		ll_isorno.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}
	
	/**************租售类型为写字楼的界面显示的UI设置*****************/
	private void sale_type3_UI() {
		tv_price.setText("单价");
		et_house_price.setText("");
		tv_price_unit.setText("元/平米");
		rl_huxing.setVisibility(View.GONE);
		ll_level.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		sameUI();
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		if(innerCode_rl != null) innerCode_rl.setVisibility(View.GONE);
		if(houseCode_rl != null) houseCode_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**************租售类型为别墅的关于界面显示的UI设置****************/
	private void sale_type2_UI() {
		//建筑形式, 配套设施, 楼层, 售价
		jianzhu_type_ll.setVisibility(View.VISIBLE);
		peitao_sheshi_rl.setVisibility(View.VISIBLE);
		peitao_sheshi_tv.setText("");
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		sameUI();
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
	}// 视频缩略图

	/**
	 * Reloads the residential building-category cache because another tab may have left a
	 * different list in item_type. isBtype is set to 0 so a fetch started here opens no picker.
	 */
	protected void sale_type1_UI() {
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		isBtype = 0;
		String building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			new PropertyAsyncTask().execute();
		}
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.VISIBLE);
		tv_house_style.setText("");
		tv_house_fitment.setText("");
		sameUI();
		innerCode_rl.setVisibility(View.VISIBLE);// 内部编码
		houseCode_rl.setVisibility(View.VISIBLE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);// 委托证书照片
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);// 承诺委托书
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);// 业主心态
		rl_community_matching.setVisibility(View.VISIBLE);// 小区配套
		rl_introduce_service.setVisibility(View.VISIBLE);// 介绍服务
		rl_tax_analysis.setVisibility(View.VISIBLE);// 税费分析
	}

	// 发布
	private void PostTask() {
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Map<String, String> headers = AgentHttpClient.getHeadrs();
			SPFilePostUpload uploadTask = new SPFilePostUpload(new FileBackDataI() {

				@Override
				public void onPostBack(String data, boolean isSuccess, Object object) {
					if (isSuccess) {
						String[] strs = data.split(",");
						if (strs.length == 8) {
							shipinUrl = strs[6];
							shipinSuoLueTu = strs[5];
							new VideoAsycTask(data).execute();
						} else {
							Utils.toast(mContext, "上传视频失败！！！！！");
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else {
						Utils.toast(mContext, "上传视频失败！！！！！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}
				}
			}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid);

			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { UtilsLog.getUploadVedioUrl(), shipinPath });
		} else {
			new GetHousePubish().execute();
		}
	}

	/**
	 * Integer arithmetic on dp values: 360 dp wide gives (360 - 40) / 3 = 106 dp, which is 318 px
	 * at density 3.
	 */
	public int setWidthRL_px() {
		return dip2px(((px2dip(metrics.widthPixels) - 40) / 3));
	}

	public int setWidth_px() {
		return dip2px(((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3));
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		// Adding 0.5 rounds to the nearest pixel: 90 dp at density 3 gives 270.5, which is
		// truncated to 270.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pic_dialog != null && pic_dialog.isShowing()) {
			pic_dialog.dismiss();
		}
	}

	/**
	 * Clearing focus from the edit fields before a sub-screen or picker opens keeps the soft
	 * keyboard from returning over the result.
	 */
	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_house_area.clearFocus();
		et_property_fee.clearFocus();
	}

	/**
	 * Parses "url|w:W+h:H" into {url, W, H}. "a.jpg|w:800+h:600" gives {"a.jpg", "800", "600"},
	 * and a bare "a.jpg" gives {"a.jpg", "0", "0"}. A null or empty URL leaves all three entries
	 * null.
	 */
	private String[] getImageInfo(String url) {
		String[] imageinfo = new String[3];
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";
		if (!StringUtils.isNullOrEmpty(url)) {
			String[] resultArray = url.split("\\|");
			if (resultArray.length > 0) {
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
	 * Header shortcut for an immediate publish. It sets currentflag "1" and runs the same
	 * publish() path as btn_publish.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {// 立即发布
		super.handleHeaderEventRight1(view);
		if (type == 1) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入商铺-立即发布");
		}
		currentflag = "1";
		publish();
	}

	/**
	 * Only residential listings show the label row, and only when the app-wide sale tag list is
	 * non-empty.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			if (StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags)) {
				visi = false;
			}
			break;
		case 2:
			visi = false;
			break;
		case 3:
			visi = false;
			break;
		case 4:
			visi = false;
			break;
		default:
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSearchEditTextInputSoftKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != et_house_price) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (null != et_house_area) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		} else if (null != et_house_time) {
			im.hideSoftInputFromWindow(et_house_time.getWindowToken(), 0);
		} else if (null != house_entering_title_tv) {
			im.hideSoftInputFromWindow(house_entering_title_tv.getWindowToken(), 0);
		} else if (null != house_entering_describe_tv) {
			im.hideSoftInputFromWindow(house_entering_describe_tv.getWindowToken(), 0);
		}
	}

	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".juyibao"
					+ File.separator + "temp_file");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	/**
	 * Re-reads the wireless and video permissions on every resume, so a change made on another
	 * screen (for example after the purchase page) shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TranslateAnimation anim = new TranslateAnimation(0, position_one * (type - 1), 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		if (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")) {
			isOpenWireless = true;
			if ("无线居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.GONE);
			} else if ("居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.VISIBLE);
			}
		} else {
			isOpenWireless = false;
			fabu_type_text1_tv.setText("居易宝房源");
			cb_ws.setVisibility(View.GONE);
		}
		if ("居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Fetches the input options in one request. It writes them to shared preferences for initData
	 * and sale_type1_UI, refreshes item_mright and item_type, and then opens the picker that
	 * isBtype asked for.
	 */
	class PropertyAsyncTask
			extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> doInBackground(
				Void... arg0) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class,
						"estimate", PropertySubtypesEntity.class, "propertysubtype",
						com.solvivo.agentcloud.entity.Property.class, "test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> result) {
			super.onPostExecute(result);
			// Only a reply whose result bean says "1" is used; a failed request or any other code
			// changes nothing.
			if (result != null && result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
				ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
				StringBuffer sb = new StringBuffer();
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name)) {
						sb.append(bean.property_name).append(",");
					}
				}
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);

				String keyStr;
				String valueStr;
				Map<String, String> map = new HashMap<String, String>();
				for (PropertySubtypesEntity bean : secondList) {
					// Groups category names by housetype plus purpose, so "cs" and "住宅" give key
					// "cs住宅". Two items "普通住宅" and "公寓" become "普通住宅,公寓", stored under the class
					// name, key and agentid, which is the key initData reads.
					keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						valueStr = map.get(keyStr);
						map.put(keyStr, valueStr + "," + bean.itemname);
					} else {
						map.put(keyStr, bean.itemname);
					}
				}
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());
				if (sb.length() > 0) {
					shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
							PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
				}
				if (map.size() > 0) {
					for (Map.Entry<String, String> item : map.entrySet()) {
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
								PropertySubtypesEntity.class.getSimpleName() + item.getKey()
										+ mApp.getUserInfo().agentid, item.getValue());
					}

				}
				if (fistList != null && fistList.size() > 0) {
					if (item_mright == null || item_mright.length != fistList.size()) {
						// The array is reallocated whenever its length differs from the list.
						item_mright = new String[fistList.size()];
					}
					for (int i = 0; i < fistList.size(); i++) {
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				String buildingType = "";
				if (type == 1) {
					// This map is keyed only by housetype + purpose, so the lookup uses that key
					// form.
					buildingType = map.get("cs住宅");
				} else if (type == 2) {
					buildingType = map.get("cs别墅");
				} else if (type == 3) {
					buildingType = map.get("cs写字楼");
				} else if (type == 4) {
					buildingType = map.get("cs商铺");
				}
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] bTypes = buildingType.split(",");
					item_type = bTypes;
					rl_type.setVisibility(View.VISIBLE);
					v_rltype_divider.setVisibility(View.GONE);
				} else {
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				if (isBtype == 1) {
					if (item_mright != null) {
						showDialog("请选择产权性质", item_mright, tv_house_property);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				} else if (isBtype == 2) {
					if (item_type != null) {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				}
			}
		}

	}

	/**
	 * Posts the listing. Closing the progress dialog cancels this task, and onCancelled closes the
	 * dialog if it is still up.
	 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog created by publishAfterFilter() is reused when present, so only one
			// progress dialog appears.
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			if (mProcessDialog != null) {
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected HousePubish doInBackground(String... p) {
			try {
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_kitchen = String.valueOf(kitchen);
				String s_toilet = String.valueOf(toilet);

				Map<String, String> params = new HashMap<String, String>();
				// The message name switches to the wireless variant only when text1 holds exactly
				// that label text.
				if ("无线云居宝房源".equals(gettext(fabu_type_text1_tv))) {
					params.put("messagename", "houseinput_Wireless");
				} else {
					params.put("messagename", "houseinput");
				}
				if (isSycWireless && isOpenWireless) {
					if (type == 1) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入住宅-同步至无线云居宝");
					} else if (type == 2) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入别墅-同步至无线云居宝");
					} else if (type == 3) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入写字楼-同步至无线云居宝");
					} else if (type == 4) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入商铺-同步至无线云居宝");
					}
					params.put("isSyncWireless", "1");
				}
				params.put("agentid", userinfo.agentid);
				params.put("city", userinfo.city);
				params.put("businesstype", "cs");// 出售
				params.put("purpose", purpose);// 录入房源用途
				params.put("projname", projname);// 所属楼盘
				params.put("newcode", newcode);// 楼盘id
				params.put("district", district);// 行政区
				params.put("comarea", comarea);// 商圈
				params.put("address", address);// address
				params.put("price", house_price);// 价格
				params.put("buildingarea", house_area);// 面积
				params.put("createtime", getEditText(et_house_time));// 创建时间
				params.put("title", gettext(house_entering_title_tv));// 房源标题
				params.put("content", gettextWithoutTrim(house_entering_describe_tv));// 房源描述
				params.put("ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				params.put("communityMatching",gettextWithoutTrim(community_matching_text_tv));
				params.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				params.put("taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));
				params.put("verifycode", userinfo.verifycode);
				params.put("flag", currentflag);// 1:发布，0：预览
				params.put("HouseTags", houseLabelStr);// 房源标签
				// Villas have no single floor, so only the above-ground count is sent as allfloor.
				if (type != 2) {
					params.put("floor", louceng_num + "");
					params.put("allfloor", louceng_total_num + "");
				} else {
					params.put("allfloor", louceng_total_num + "");
				}
				// With a media id, the older video fields are sent as single spaces and the id
				// goes in mediaid with storagetype "2".
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					params.put("videoimgurl", " ");
					params.put("videourl", " ");
					params.put("videoid", " ");
					params.put("mediaid", shipinId);
					params.put("storagetype", "2");
				}
				// Offices and shops send pictures as image6 and image7, and residential and villa
				// as image1 and image3.
				if (type == 3 || type == 4) {
					params.put("image6", snBuilder.toString());// 生活照图片
					params.put("image7", hxBuilder.toString());// 户型图图片
				} else {
					params.put("image1", snBuilder.toString());// 生活照图片
					params.put("image3", hxBuilder.toString());// 户型图图片
				}
				params.put("PhotoUrl", btBuilder.toString());
				if (type == 1 || type == 2) {
					params.put("room", s_room);// 室
					params.put("hall", s_hall);// 厅
					params.put("input_KITCHEN", s_kitchen);// 厨
					params.put("toilet", s_toilet);// 卫
					params.put("forward", gettext(tv_house_direction));
				}
				if (type == 1) {
					params.put("propertysubtype", gettext(tv_house_type));
					params.put("buildingtype", gettext(tv_house_style));
					params.put("chanquan", gettext(tv_house_property));
					params.put("moldboard", moldboard);
				}
				if (type == 2) {
					params.put("buildingtype", gettext(jianzhu_type_text_tv));
				}
				if (type == 3) {
					params.put("propfee", property_fee);
					params.put("rdpricetype", gettext(tv_price_unit));
					params.put("propertygrade", gettext(tv_house_level));
				} else {
					params.put("fitment", gettext(tv_house_fitment));
					if (type == 2) {
						params.put("baseservice", gettext(peitao_sheshi_tv));
					} else {
						params.put("baseservice", gettext(tv_house_facilities));
					}
				}
				if (type == 4) {
					params.put("propfee", property_fee);
					params.put("isdivisi", isdivisi);
					params.put("aimoperastion", gettext(tv_house_target));
					params.put("subtype", gettext(tv_shop_name));
				}
				if (type == 1 || type == 2) {
					params.put("innerid", getEditText(innerCode_ed));
					params.put("infocode", getEditText(houseCode_ed));
				}
				if(erweimaCityList.contains(mApp.getUserInfo().city)){
					params.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 ||type == 2) {
					params.put("additionPhotoadd", wtBuilder.toString());//委托证明
				}
				// 发布时若调用方传入 "1"，强制保存价格
				if (!isWireless
						&& (1 == type || 2 == type || 3 == type)
						&& "1".equals(currentflag)
						&& null != p
						&& 1 <= p.length
						&& "1".equals(p[0])) {
					params.put("forcesaveprice", "1");
				}
				
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(params,
						HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			// info is cleared when the request throws, so a failed request returns null.
			return info;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// Result "1" is success; a pending save only shows a toast. For an immediate
				// publish, result.flag "1" means the listing went live: the stored house count is
				// raised and the share screen opens, after an extra message if one was sent. Any
				// other flag means it went to pending.
				if (result != null) {
					if ("1".equals(result.result)) {
						if (currentflag.equals("2")) {
							Utils.toast(mContext, "暂存待发布成功");
						} else {
							if ("1".equals(result.flag)) {
								// 如果是强制保存的房源，不跳转到分享界面，显示成功提示即可。
								if (!StringUtils.isNullOrEmpty(forcesaveprice) && "1".equals(forcesaveprice)) {
									Utils.toast(mContext, "操作成功");
									setMessageEmpty();
									return;
								}

								int current = (Integer.valueOf(userinfo.housecurrent)) + 1;
								userinfo.housecurrent = current + "";
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext).setTitle("提示")
												.setMessage(result.additionalmessage)
												.setNegativeButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														Intent intentsuc = new Intent(CSHouseInputActivity.this,
																ShareSucessActivity.class);
														intentsuc.putExtra("houseid", info.houseid);
														intentsuc.putExtra("htype", "cs");
														intentsuc.putExtra("purpose", purpose);
														intentsuc.putExtra("flag", info.flag);
														intentsuc.putExtra("isWireless",isWireless);
														startActivity(intentsuc);
														finish();
													}
												}).create();
										dialog.show();
									}
								} else {
									Intent intentsuc = new Intent(CSHouseInputActivity.this,
											ShareSucessActivity.class);
									intentsuc.putExtra("houseid", info.houseid);
									intentsuc.putExtra("htype", "cs");
									intentsuc.putExtra("purpose", purpose);
									intentsuc.putExtra("flag", info.flag);
									intentsuc.putExtra("isWireless",isWireless);
									startActivity(intentsuc);
									finish();
								}
							} else {
								Utils.toast(mContext, "您的库存量已满，房源将保存到待发房源中。");
							}
						}
						setMessageEmpty();
					} else if("-205".equals(result.result)){
						if(!isWireless && (1 == type || 2 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					} else if ("-206".equals(result.result)) {
						if(!isWireless && (1 == type || 2 == type || 3 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源发布-确定");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源发布-确定");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源发布-确定");
											}
											dialog.dismiss();
											if (mProcessDialog != null && mProcessDialog.isShowing()) {
												mProcessDialog.dismiss();
											}
											// Set before the retry starts so the success branch
											// sees "1" and resets the form instead of opening the
											// share screen.
											forcesaveprice = "1";
											new GetHousePubish().execute(forcesaveprice);
										
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源发布-取消");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源发布-取消");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源发布-取消");
											}
										}
									}).create();
							dialog.show();
						} else{
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else if ("-207".equals(result.result)) {
						if(!isWireless && (1 == type || 2 == type || 3 == type)){
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage(result.message)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (1 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入住宅-违规房源存待发-确定");
											} else if (2 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入别墅-违规房源存待发-确定");
											} else if (3 == type) {
												Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击",
														"录入写字楼-违规房源存待发-确定");
											}
										}
									}).create();
							dialog.show();
						}else{
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else{
						Utils.toast(mContext, result.message);
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			}
		}

	}

	/**
	 * 房源添加验证
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			// Closing the progress dialog, by the user or by publishAfterFilter's own steps,
			// cancels this task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg result = null;
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// A null result means the request threw or got no reply. In that case the progress
			// dialog is dismissed and a toast is shown.
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// "1" continues straight to publishing. -202 shows the message and stops. -209
				// lets the user continue or cancel. Other codes only close the progress dialog.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("1".equals(result.result)) {// 验证成功
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					} else if ("-209".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// 调用发布接口
												publishAfterFilter();
											}
										}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					}
				}
			} else {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}

	}

	/**
	 * 保存视频信息，保存成功后提交房源
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private TextView fail;
		private TextView send;
		private int position;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "addvideoinfo");
			maps.put("channelusername", "newhouse");
			maps.put("vcode", "YOUR_VCODE");
			maps.put("cityname", mApp.getUserInfo().city);
			maps.put("categoryid", "158");
			maps.put("channelid", "11");
			maps.put("name", "房源视频");
			maps.put("sourcefile", data.split(",")[6]);
			maps.put("filepath", data.split(",")[4]);
			maps.put("slpath", data.split(",")[5]);
			maps.put("state", "1");
			maps.put("timeLen", data.split(",")[2]);
			maps.put("len", data.split(",")[1]);
			maps.put("source", "2");
			maps.put("description", "");
			maps.put("tag", "");
			maps.put("filepathbymp4", data.split(",")[6]);
			maps.put("userid", mApp.getUserInfo().userid);
			maps.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(maps, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0"; the id becomes shipinId
				// for the listing request.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {// 上传成功
					shipinId = result.vinfoid;
					new GetHousePubish().execute();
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
    
    /***************************************** 布局设置结束 ******************************************/
    
}
