/*
 * Collects a second-hand sale listing for one of four property kinds, chosen by a radio group that
 * sets type to 1 (residence), 2 (villa), 3 (office) or 4 (shop) and reshapes the form through the
 * sale_typeN_UI methods. Values come from edit texts, from wheel and list pickers, and from
 * sub-activity results that onActivityResult stores into shared fields such as projname, district,
 * the picture builders and the video fields. Submitting runs publish(), which validates with
 * checking() and filters the title against sensitive words. CheckHouseInputAsyncTask then checks
 * the texts on the server, and publishAfterFilter() uploads a local video if there is one before
 * GetHousePubish posts the listing. The background tasks share one progress dialog,
 * mProcessDialog, whose dismiss listener cancels whichever task attached to it last. onCreate must
 * bind views in initViews() before registerListener() and initData() use them.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HousePubish;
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
import android.graphics.Color;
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
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import com.solvivo.agentcloud.entity.HouseTemplate;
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
import com.solvivo.agentcloud.entity.Property;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.fileoption.SPFilePostUpload;
import java.util.HashMap;
import java.util.Map;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.ResultMsg;

public class CSHouseInputNewActivity extends BaseActivity {
	private String TAg = "SensitiveWords";
	public static final int EDIT_MAXLENTH = 10;
	private View v_rltype_divider;
	ScrollView sv;
	private String sensitiveWordString;
	/**
	 * Request code for AddImagesActivity. Its result replaces the interior and layout picture
	 * lists and rebuilds snBuilder, hxBuilder and btBuilder, which are sent with the listing.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	// 获取标题的请求码
	public static final int HOUSE_ENTERING_TITLE = 10012;
	// 获取描述的请求码
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;
	/**
	 * Request code used when the popup's first button is tapped in QR mode (isErweima true). The
	 * returned "erweima" string is kept in erweimaStr and sent as qrImgUrl.
	 */
	public static final int HOUSE_ENTERING_ADD_ER_WEI_MA = 10014;
	/**
	 * Request code for HouseAuthorizationActivity. Its result refills weiTuoShuList and rebuilds
	 * wtBuilder, which is sent as additionPhotoadd for residence and villa.
	 */
	public static final int HOUSE_ENTERING_ADD_ENTRUST_PIC = 10015;
	/**
	 * Request codes 10020 to 10023 each open TextEditActivity with a different pageType.
	 * onActivityResult stores the returned "eidtContent" in the matching string field and text
	 * view, and keeps the old string when no data comes back.
	 */
	public static final int HOUSE_OWNER_MENTAL = 10020;
	public static final int HOUSE_COMMUNITY_MATCHING = 10021;
	public static final int HOUSE_INTRODUCE_SERVICE = 10022;
	public static final int HOUSE_TAX_ANALYSIS = 10023;

	private EditText et_house_name;// 小区名
	private EditText et_property_fee;// 物业费
	private EditText et_house_area;// 面积
	private EditText et_house_address;// 楼座
	private TextView tv_house_district;// 区域
	private TextView tv_house_type;// 类型
	private TextView tv_house_style;// 写字楼样式
	private TextView tv_house_shape;// 户型
	private TextView tv_house_direction;// 朝向
	private TextView tv_house_level;
	private TextView tv_house_fitment;
	private EditText et_house_time;
	private TextView tv_house_facilities;
	private EditText et_house_price;// 委托价
	private TextView tv_price_unit;
	private LinearLayout jianzhu_type_ll;
	private TextView jianzhu_type_text_tv;
	private TextView tv_shop_name;
	private TextView tv_house_property;
	private TextView tv_house_target;
	private TextView tv_house_lable;
	private TextView tv_house_name;
	private TextView tv_house_address;
	private TextView louceng_text_tv;
	private TextView louceng_villia_right_title_tv;
	private TextView louceng_right_title_tv;
	private LinearLayout ll_earth_floor;// 总楼层一直显示
	private LinearLayout ll_floor;// 选择总楼层之后显示
	private TextView earth_floor_tv;// 地上/地下
	private Button btn_publish;// 发布
	private TextView tv_describe;// 描述
	private TextView house_entering_title_tv;
	private TextView house_entering_describe_tv;// 描述
	private TextView addPic_tv;// 照片
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_top;
	private RadioGroup rg;
	/**
	 * rb and rb_id are parallel arrays of this length. initViews fills rb[i] by looking up
	 * rb_id[i], and index i stands for type i + 1.
	 */
	private int length = 4;
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	private RelativeLayout rl_tax_analysis;// 税费解析
	private TextView tax_analysis_text_tv;
	private RelativeLayout rl_type;
	private RelativeLayout rl_style;
	private RelativeLayout rl_shoptype;
	private RelativeLayout ll_level;
	private RelativeLayout rl_direction;
	private RelativeLayout rl_target;
	private RelativeLayout rl_property;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_district;

	private RelativeLayout rl_creattime;
	private RelativeLayout rl_projname;
	private LinearLayout ll_spread;
	private LinearLayout ll_projaddress;
	private LinearLayout ll_isorno;
	private ImageView iv_yes;
	private ImageView iv_no;
	private TextView tv_yes;
	private TextView tv_address;

	private RelativeLayout rl_huxing;
	private TextView tv_spread_sfb;
	private TextView tv_spread_wxsfb;
	private TextView tv_spread_shop;
	private TextView tv_spread_office;

	private RelativeLayout rl_introduce_service;
	private TextView introduce_service_text_tv;

	/**
	 * Set by initWidth to one, two and three quarters of the screen width. They are the start and
	 * end offsets of the tab indicator translation.
	 */
	private int position_one, position_two, position_three;
	private String[] item_shop_type;
	private String[] item_type;
	private String[] item_HOUSE_style;
	private String[] item_VILLA_style;
	private String[] item_fitment;
	private String[] item_direction;
	private String[] item_level;
	private String[] item_mright;
	private String[] item_shop_fitment;
	/**
	 * Purpose code sent with the listing. The tab listener sets "0" for residence, "1" for villa,
	 * "3" for office and "2" for shop, so it does not follow the order of type.
	 */
	private String purpose = "0";
	/**
	 * projname and address are nulled by setMessageEmpty and read back from the views in
	 * checking(). That read is where the values sent by GetHousePubish come from.
	 */
	private String projname = "";
	private String address = "";
	String flag;

	private EditText houseCode_ed;
	private EditText innerCode_ed;

	/**
	 * Estate picked from SearchProNamActivity when the choice is neither user-defined nor a
	 * template. Its name, address, code, district and area fill the form.
	 */
	private EsfbgRemindEntity esfEntity;
	private FunctionEntity productItem;// 住宅数据
	/**
	 * Response of the last publish request. The success path reads houseid and ispubsfb from it to
	 * open ShareSucessActivity.
	 */
	HousePubish info;
	ShareUtils mShareUtils;
	/**
	 * Recreated for each QR or video click. itemsOnClickShiPin dismisses it before acting on the
	 * tapped button.
	 */
	private MiddlePopWindow bottomPopWindow;

	private RelativeLayout houseCode_rl;
	private RelativeLayout innerCode_rl;
	private RelativeLayout rl_property_fee;
	private LinearLayout erweima_ll;
	private DisplayMetrics metrics;
	private ImageView erweima_img;
	float density = 1.0f;
	private LinearLayout ll_shipin_add;// 添加视频
	private RelativeLayout rl_cs_shipin;// 包含视频上传下载
	RelativeLayout rl_cs_house_entrust_pic;
	/**
	 * Video state. shipinPath is a local file, shipinUrl and shipinSuoLueTu are remote video and
	 * thumbnail addresses, and shipinId is the media id sent as mediaid. Deleting the video or
	 * resetting the form clears all of them together.
	 */
	public String shipinId = "";
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";// 视频pic地址
	private String shipinPath;// 视频本地路径
	private Bitmap shipinThumBmp;// 视频缩略图
	private RemoteImageView iv_cs_shipin_suolue;// 视频缩略图
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_ShiPin;// 点击上传或点播放
	TextView tv_cs_promiseweituoshu;
	private ImageView iv_ws_no;
	private TextView rl_ws_no_tel;
	private TextView community_matching_text_tv;
	private String videoFile;
	private int videoTime;
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;
	private UserInfo userinfo;// 建筑面积
	private String house_title = "";
	private String house_area = "";
	private String house_price = "";
	/**
	 * Set to "1" only when the user confirms a -206 response and the listing is resent.
	 * publishAfterFilter clears it, and a success while it is "1" resets the form instead of
	 * leaving the page.
	 */
	private String forcesaveprice = "";// 强行发布（委托价）

	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波" };
	/**
	 * The QR row is shown, and qrImgUrl is sent, only when the user's city is in this list.
	 */
	public static final List<String> erweimaCityList = Arrays.asList(CSHouseInputNewActivity.ERWEIMA_CITY);// 楼盘ID
	private String district = "";
	private String comarea = "";
	private String owner_mentalStr = "";
	private String community_matchingStr = "";
	private String introduce_serviceStr = "";
	private String tax_analysisStr = "";
	private String houseLabelStr = "";

	/**
	 * Tells PropertyAsyncTask which picker asked for data, so its onPostExecute opens that picker
	 * once the lists arrive. Loads started with 0 open nothing.
	 */
	private int isBtype = 0;// 0没有请求，1请求物业性质返回，2请求建筑类别返回

	private String erweimaStr = "";
	private AlertDialog dialog;
	AlertDialog publishErrorDialog;

	private RelativeLayout rl_owner_mentality;// 房主心态
	private RelativeLayout rl_community_matching;// 如何匹配小区
	private TextView owner_mentality_text_tv;// 房主心态
	private RelativeLayout peitao_sheshi_rl;
	private TextView peitao_sheshi_tv;

	/**
	 * Promotion flags, sent as they are: "1" means selected, "0" means shown but not selected, and
	 * "" means not offered for the current type. initSpreadTag resets them on every tab change,
	 * and the toggles in onClicker flip them.
	 */
	private String chkispubsfb = "1";// 是否发布
	private String chkispubwsfb = "";
	private String chkispubshop = "";
	private String chkispuboffice = "";
	/**
	 * Cleared before each publish from the button. While it is false, types 1 to 3 may be resent
	 * with forcesaveprice, and the -205, -206 and -207 responses open dialogs instead of toasts.
	 */
	private boolean isWireless = false;
	private boolean isOpenWireless;

	private HouseUtils houseUtils = HouseUtils.getInstance();
	/**
	 * Estate code sent as newcode. "0" means no estate from the search list, and it is also what
	 * the add-picture page receives after a reset.
	 */
	private String newcode = "0";

	/**
	 * Current property kind (1 residence, 2 villa, 3 office, 4 shop). It chooses the visible rows,
	 * the validation rules, the request keys and the analytics labels.
	 */
	private int type = 1;

	/**
	 * House shape counts. The room wheel is positioned at room - 1, while the hall, kitchen and
	 * toilet wheels use the count itself as the index. The form reset returns them to 1, 0, 0, 0.
	 */
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;

	public String[] ROOM;
	public String[] HALL;
	public String[] Kitchen;
	public String[] Toilet;
	/**
	 * Built in initData. LOUCENG_NUM holds "-3" to "-1" then "1" to "99" (102 entries, no zero
	 * floor), and LOUCENG_TOTAL_NUM holds "1" to "99".
	 */
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/**
	 * Current floor and total floors. setMessageemtpy2 sets the floor to -3, which is index 0 of
	 * LOUCENG_NUM, and the total to 1, which is index 0 of LOUCENG_TOTAL_NUM.
	 */
	private int louceng_num = 1;
	private int louceng_total_num = 1;
	WheelView louceng_villia_num_wv = null;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;

	/**
	 * True between a wheel's scroll start and its finish. Each finish also refreshes the picker
	 * title.
	 */
	private boolean wheelScrolled;
	private Drawable drawable_right;
	private Drawable drawable_down;

	/**
	 * getBitmap uses this as the decode sample size. Each call decodes with the current value and
	 * then increments it, and a successful decode sets it back to 1, so a call after an
	 * OutOfMemoryError decodes at the next coarser scale.
	 */
	private int size = 1; // 当前选中为哪个类别，1:住宅,2:别墅,3:写字楼,4.商铺
	private int a = 0;
	private String write_level;
	private RelativeLayout rl_house_lable;
	/**
	 * "1" when the yes option is chosen and "0" for no. It is sent as isdivisi for shops only.
	 */
	private String isdivisi = "0";// 是否允许分割

	private LinearLayout ll_video_hide;
	/**
	 * Set from the estate search result. isuserdefined means the user typed a new estate name, and
	 * istemplate means a saved template was picked. isuserdefined also makes checking() read the
	 * address from the edit text.
	 */
	private boolean istemplate = false;
	private boolean isuserdefined = false;// 是否用户自定义
	private TextView tv_no;
	/**
	 * Holds the last OutOfMemoryError caught by getBitmap. The next successful decode clears it.
	 */
	Error exception = null;
	private String property_fee;
	private String describeStr = "";

	private String titleStr = "";

	public static final int CHOOSE_COMERA = 0; // 拍照
	public static final int CHOOSE_ALBUM = 1; // 从相册中选择
	private static File tempFile; // 拍摄时照片保存路径
	public static final String TEMP_FILE_DIR = "temp_file"; // 临时图片目录名
	// bitmap分成三类
	public static final int CS_IV_INPUT_PIC = 1;// 有轮播图
	public static final int CS_IV_INPUT_PIC_SELF = 2;// 户型图没轮播图
	public static final int CS_IV_INPUT_PIC_SSP = 3;

	/**
	 * Pictures from AddImagesActivity. The entity lists are passed back to that page so it can
	 * show the current selection, while the NetUrls lists hold uploaded addresses that become the
	 * snBuilder and hxBuilder strings.
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();
	private ArrayList<String> facilitieslist;
	/**
	 * Total interior plus layout pictures, as text. It is shown as "已添加N张图片" and passed back to
	 * AddImagesActivity.
	 */
	private String picNum = "0";// 设置 内部图，户型图，（别墅）总图的图片个数

	private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();
	private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();
	private StringBuilder wtBuilder = new StringBuilder();
	public String currentflag = "1";
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	/**
	 * TAKE_VIDEO (302), PICK_VIDEO (303) and SSPVEDIO (7) have the same values as the literal
	 * cases in onActivityResult that handle recorded, picked and short-video results.
	 */
	private final int TAKE_VIDEO = 302;
	private final int PICK_VIDEO = 303;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;

	private final int PICTURE_SELECT = 8;
	Bitmap bitmap;
	BitmapFactory.Options options = new BitmapFactory.Options();
	private String fromlogicPurpose;
	private String moldboard = "";// 是否是上传二维码

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * The most recent text check. verifyFromNet cancels it, if it is still running, before
	 * starting a new one.
	 */
	private CheckHouseInputAsyncTask task;

	/**
	 * One progress dialog shared by the check, publish and video tasks. Each task's onPreExecute
	 * reuses it when it is non-null and replaces its dismiss listener, so dismissing it cancels
	 * whichever task attached last.
	 */
	private Dialog mProcessDialog;
	/**
	 * Chooses what the popup's first button does: true opens the album for a QR image, and false
	 * records a video.
	 */
	private boolean isErweima = false;// 判断是二维码 还是美化
	private Button btn_gobuy;

	/**
	 * Handles both popup menus built from MiddlePopWindow, the QR one and the video one. The popup
	 * is dismissed and edit focus cleared before the chosen page is started for a result.
	 */
	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			clearfocus();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:// 拍照上传
				if (isErweima) {// 上传二维码
					Intent erweimaIntent = new Intent(CSHouseInputNewActivity.this, SelectAlbumActivity.class);
					erweimaIntent.putExtra("area", "nanchang");// 此是否是南昌
					startActivityForResult(erweimaIntent, HOUSE_ENTERING_ADD_ER_WEI_MA);
				} else {
					// Each branch logs the same event with the property kind label taken from
					// type; a type outside 1 to 4 logs nothing.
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
				// Picking from the album needs external storage. ChatSelectAlbumActivity is opened
				// with type 1, and its result arrives as request 303.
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

		// Single click handler for every row registered in registerListener. Rows with fixed
		// choices open a list or wheel dialog; the others start a page for a result, using the
		// request code that onActivityResult matches.
		public void onClick(View v) {
			// One Intent per click, given its target by setClass in whichever case uses it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.bt_gobuy:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "立即申请开通无线搜房帮");
				Intent gobuy = new Intent(CSHouseInputNewActivity.this, ProductDetailOtherActivity.class);
				gobuy.putExtra("producttype", "2");
				startActivity(gobuy);
				break;
			case R.id.rl_ws_no_tel:
				// Dials the last token of the displayed text, split on whitespace and no-break
				// spaces, so the number is used whatever name or padding precedes it.
				String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
				IntentUtils.dialPhone(CSHouseInputNewActivity.this, telParts[telParts.length - 1]);
				break;
			case R.id.iv_ws_no:
				Intent intentw = new Intent(CSHouseInputNewActivity.this, WebActivity.class);
				intentw.putExtra("wapUrl", "http://agent.portal.example/app/wirelessSFB/");
				intentw.putExtra("title", "无线搜房帮规则");
				startActivity(intentw);
				break;
			// The search page gets the property kind and "cs". Its result, request 200, decides
			// between a typed, a template or a listed estate.
			case R.id.rl_projname:
				clearfocus();
				intent.setClass(mContext, SearchProNamActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("input_type", "cs");
				startActivityForResult(intent, 200);
				break;
			// District picker for the user's city. The result, request 2, is shown as
			// "district-comarea".
			case R.id.rl_district:// 区域板块
				clearfocus();
				intent.setClass(mContext, SelectDistrictActivity.class);
				intent.putExtra("city", userinfo.city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_huxing:// 户型
				// Wheel dialog for room, hall, kitchen and toilet counts.
				showDialog(v);
				break;
			case R.id.cs_house_input_jianzhuxingshi_bieshu_ll:
				showDialog("请选择建筑形式", item_VILLA_style, jianzhu_type_text_tv);
				break;
			// Villas pick only the total floors; the other kinds pick floor and total in
			// showDialogLouceng.
			case R.id.cs_house_entering_earth_floor_tv:// 别墅楼层
				showDialogVillia(v);
				break;
			case R.id.cs_entering_louceng_text_tv:// 写字楼 楼层
				showDialogLouceng(v);
				break;
			// The yes and no images behave as a radio pair: the tapped one gets the selected
			// background and isdivisi follows it.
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
			// Shops use their own fitment choices from item_shop_fitment.
			case R.id.rl_fitment:// 装修（房源描述点选滚轮选择）
				if (type == 4) {
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				} else {
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				}

				break;
			// The villa facilities row and the general facilities row both use request 100. The
			// handler writes to peitao_sheshi_tv when type is 2 and to tv_house_facilities
			// otherwise.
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
				// Labels are offered only once an estate name is shown. The current labels go
				// along so the chooser starts from them, and the result arrives as request 500.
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
			// isBtype is set before a possible fetch so that PropertyAsyncTask.onPostExecute opens
			// the building-type list when the data arrives. With cached data the list opens at
			// once.
			case R.id.rl_type:// 建筑类别
				isBtype = 2;
				if (item_type == null) {
					new PropertyAsyncTask().execute();
				} else {
					showDialog("请选择建筑类别", item_type, tv_house_type);
				}
				break;
			case R.id.rl_style:// 建筑形式
				if (type == 1) {
					showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
				} else {
					showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
				}
				break;
			// Same as the building-type row, but for property rights, using isBtype 1 and
			// item_mright.
			case R.id.rl_property:// 产权
				isBtype = 1;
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
			// The target chooser always gets type 3, whatever kind is selected. Its result,
			// request 400, fills tv_house_target, which is sent as aimoperastion for shops.
			case R.id.rl_target:
				clearfocus();
				facilities = tv_house_target.getText().toString().trim();

				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("facilities", facilities);

				startActivityForResult(intent, 400);
				break;
			case R.id.ll_level:// 写字楼 级别
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			// The title is passed trimmed. The other text pages below get untrimmed text, so
			// spacing the user typed survives another edit.
			case R.id.house_entering_title_text_tv:// 标题
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettext(house_entering_title_tv));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, HOUSE_ENTERING_TITLE);
				break;
			case R.id.house_entering_describe_text_tv:// 描述
				// Residence and villa use the core-selling-point page, and office and shop use the
				// plain description page. checking() caps these at 500 and 300 characters
				// respectively.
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
			case R.id.owner_mentality_text_tv:// 房主心态
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
				intent.putExtra("pageType", "typeOwnerMental");
				startActivityForResult(intent, HOUSE_OWNER_MENTAL);
				break;
			case R.id.community_matching_text_tv:// 楼盘配套
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
				intent.putExtra("pageType", "typeCommunityMatching");
				startActivityForResult(intent, HOUSE_COMMUNITY_MATCHING);
				break;
			case R.id.introduce_service_text_tv:// 介绍与服务
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
				intent.putExtra("pageType", "typeIntroduceService");
				startActivityForResult(intent, HOUSE_INTRODUCE_SERVICE);
				break;
			case R.id.tax_analysis_text_tv:// 税费解读
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
				intent.putExtra("pageType", "typeTaxAnalysis");
				startActivityForResult(intent, HOUSE_TAX_ANALYSIS);
				break;
			// The QR popup (variant 4) offers only the album, and isErweima makes its first button
			// open SelectAlbumActivity.
			case R.id.house_entering_erweima_img:// 二维码上传
				isErweima = true;
				bottomPopWindow = new MiddlePopWindow(CSHouseInputNewActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
				hideSearchEditTextInputSoftKey();
				bottomPopWindow.showAtLocation(CSHouseInputNewActivity.this.getWindow().getDecorView(), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			// The current entrust pictures go along so the page starts from the earlier selection.
			case R.id.rl_cs_house_entrust_pic:// 委托证明
				intent.setClass(mContext, HouseAuthorizationActivity.class);
				intent.putExtra("weiTuoShuList", weiTuoShuList);
				startActivityForResult(intent, HOUSE_ENTERING_ADD_ENTRUST_PIC);
				break;

			case R.id.cs_house_entering_add_pic_num_tv:
				// The lists are checked because onActivityResult replaces them with extras from
				// the result, and those extras may be absent.
				if (shineiTuList == null)
					shineiTuList = new ArrayList<PictureEntity>();
				if (huxingTuList == null)
					huxingTuList = new ArrayList<PictureEntity>();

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
			case R.id.iv_shipin_add:// 点击上传视频
				isErweima = false;
				// Video needs mounted external storage and a user whose isvideo flag is "1";
				// otherwise a toast explains why.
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
				// A local file is played directly. With only a remote URL, the video is first
				// downloaded into the chat video cache; on success the path is stored in
				// shipinPath, so later taps play the local copy. With neither, nothing happens.
				boolean isPlayVideo = true;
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
				// Clears every video field, so publish neither uploads nor references a video, and
				// shows the add tile again.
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
				// Submits from this button always take the non-wireless path.
				isWireless = false;
				publish();
				break;
			case R.id.tv_spread_sfb:
				// Selection is read from the current text color. 0xFF228CE2 is the opaque form of
				// "#228ce2", the selected color, so a tap on a selected toggle turns it gray with
				// flag "0", and a tap on a gray one selects it with "1".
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
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
	InputFilter filter;

	/**
	 * Listeners are built here rather than as field initializers. They touch views only when
	 * invoked, which happens after initViews has bound them.
	 */
	public CSHouseInputNewActivity() {
		// 监听器实现
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			// Each tab highlights its button, reshapes the form and animates, then sets type and
			// purpose and clears the form. typeChangeAnim runs while type still holds the previous
			// kind, which it uses as the start position.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

					sale_type1_UI();
					typeChangeAnim(checkedId);
					type = 1;
					purpose = "0";
					tv_top.requestFocus();
					// The reset comes after type is assigned because setMessageEmpty and
					// setMessageemtpy2 clear some fields only for certain kinds.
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
					// The office and shop toggles take their label from the product list ("67" and
					// "66") and fall back to a fixed label when it is absent.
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
			// Wheel listeners. The room picker title updates on every change and again when
			// scrolling stops; the floor and villa variants below do the same for their own
			// pickers.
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
				// A source equal to a single space is rejected by returning an empty replacement.
				CharSequence spanned = "";
				if (source.equals(" ")) {
					spanned = "";
				} else {
					// The existing text is counted first. The loop stops as soon as the count
					// passes 10, leaving dindex just after the character that crossed the limit.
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
						// When the existing text is already over the limit, the returned
						// replacement is that text cut before the crossing character.
						return dest.subSequence(0, dindex - 1);
					}

					// Example: with "abcdefgh" already present (count 8) and "中文" typed, 中 brings
					// the count to 10 and 文 to 12, so the loop stops with sindex 2 and only "中" is
					// kept.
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
						spanned = source.subSequence(0, sindex - 1);
					} else {
						spanned = source.subSequence(0, sindex);
					}
				}
				return spanned;
			}
		};
	}

	/**
	 * Order matters here. userinfo must be set before initViews reads isopenlistingwsfb, and views
	 * must be bound before registerListener and initData. The change listener must be registered
	 * before setChecked below, so checking a tab runs its full setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userinfo = mApp.getUserInfo();
		mShareUtils = new ShareUtils(mContext);
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		setView(R.layout.cs_input_new);
		setTitle("二手房房源录入");
		setRight1("提交");

		density = getResources().getDisplayMetrics().density;
		initViews();
		registerListener();
		initData();
		houseUtils.getSensitiveWordsFromRemoteNew();
		// fromlogicPurpose picks the first tab: 0 is residence, 1 villa, 2 shop (rb[3]) and 3
		// office (rb[2]), the same numbering as purpose. The office and shop tabs stay hidden
		// unless the user's city flags allow them.
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			int typec = Integer.parseInt(fromlogicPurpose);
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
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
				if (houseCode_rl != null) {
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
				if (houseCode_rl != null) {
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
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Logged each time the page becomes visible.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入出售房源页");
	}

	/**
	 * Loads picker data. Property rights and building types come from shared preferences, under
	 * keys made of the entity class name, a kind suffix and the agent id; these are the same keys
	 * PropertyAsyncTask writes, and a miss starts that task. The remaining arrays come from
	 * resources.
	 */
	private void initData() {
		// Set to 0 so that a fetch started here opens no picker when it completes.
		isBtype = 0;
		String propertyString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			// The cached string is the comma-joined list PropertyAsyncTask stores, split back into
			// picker items.
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		if (type == 1) {
			// When called from onCreate, type still holds its initial 1, so the residence key is
			// the one read here.
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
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
		ROOM = this.getResources().getStringArray(R.array.room);
		HALL = this.getResources().getStringArray(R.array.hall);
		Kitchen = this.getResources().getStringArray(R.array.kitchen);
		Toilet = this.getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());

		// Example of the merged array: index 0 is "-3", index 3 is "1" and index 101 is "99".
		// Floor n therefore sits at n + 3 when negative and at n + 2 when positive, as
		// showDialogLouceng assumes.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = "" + i;
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = "" + i;
		}
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}

	/**
	 * Every clickable row goes to onClicker, and the tab group goes to changeListener. The price,
	 * area and fee fields get the two-decimal watcher.
	 */
	private void registerListener() {
		rl_cs_house_entrust_pic.setOnClickListener(onClicker);
		erweima_img.setOnClickListener(onClicker);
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
		iv_ws_no.setOnClickListener(onClicker);
		tv_spread_sfb.setOnClickListener(onClicker);
		tv_spread_wxsfb.setOnClickListener(onClicker);
		tv_spread_shop.setOnClickListener(onClicker);
		tv_spread_office.setOnClickListener(onClicker);
	}

	/**
	 * Attaches a watcher that trims the field to two decimals on each change. When decimal()
	 * rewrites the text the watcher fires again, but the shortened text needs no change, so it
	 * stops there.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Builds a horizontal translation from the previous tab's offset to the new one, so type must
	 * still be the old kind here. Example: going from office (type 3) to villa uses position_two
	 * to position_one. The default start, position_one to 0, covers an unchanged or unknown kind.
	 */
	private void typeChangeAnim(int checkedId) {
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
		animation.setFillAfter(true);
		animation.setDuration(300);
	}

	// 是否有SD卡
	public static boolean hasSdcard() {
		// True only when the external storage state is MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 临时照片 */
	public File getTempPath() {
		// Returns a new timestamped .jpg in the cache folder on external storage, creating the
		// folder when missing. Returns null when storage is not mounted.
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 设置界面为空 */
	public void setMessageEmpty() {
		// Clears the estate selection and unlocks the name, address and district rows; office and
		// shop also clear their typed name, address and district. Callers set type first, since
		// the branches below and in setMessageemtpy2 depend on it.
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		if (type == 3 || type == 4) {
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
		setMessageemtpy2();
	}
		//清空消息
		private void setMessageemtpy2(){
			// Clears everything except the estate selection. It also runs after an estate is
			// chosen in onActivityResult, so details entered for a previous estate are wiped. Both
			// the views and their backing strings, lists and builders are reset, so nothing stale
			// is sent.
			erweima_img.setImageResource(R.drawable.house_input_erweima);
			//----------基本信息
			// 标题
			house_title = null;
			property_fee = null;
			room = 1;
			hall = 0;
			toilet = 0;
			kitchen = 0;
			// 所在楼层数
			louceng_num = -3;
			// 楼层总数
			louceng_total_num = 1;
			// Villas show total floors in earth_floor_tv and the other kinds in louceng_text_tv,
			// so only the visible one is cleared.
			if(type == 2){
				earth_floor_tv.setText("");
			}else {
				louceng_text_tv.setText("");
			}
			
			// 拍照
			addPic_tv.setText("已添加0张图片");
			// 房源编号
			innerCode_ed.setText("");
			//摄像头
			houseCode_ed.setText("");
			
			//类型
			tv_house_shape.setText("");
			
			//价格
			et_house_price.setText("");
			//面积
			et_house_area.setText("");
			//小区性质
			tv_house_property.setText("");
			//房型
			tv_house_type.setText("");
			//朝向
			tv_house_direction.setText("");
			if(type !=4){
			//装修
			tv_house_fitment.setText("");
			}else {
				tv_house_fitment.setText("");
				tv_shop_name.setText("");
				iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
				tv_house_target.setText("");
			}
			//设施
			tv_house_facilities.setText("");
			//标签
			tv_house_lable.setText("");
			// 研究
			tv_house_level.setText("");
			// 标题
			house_entering_title_tv.setText("");
			//房源描述
			house_entering_describe_tv.setText("");
			//业主心态
			owner_mentality_text_tv.setText("");
			// 配套
			community_matching_text_tv.setText("");
			// 服务推荐
			introduce_service_text_tv.setText("");
			// 税费
			tax_analysis_text_tv.setText("");
			//基础信息
			//物业费
			et_property_fee.setText("");
			//年代
			et_house_time.setText("");
			if(type==1){
				tv_house_style.setText("");
			}else if (type==2) {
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
 
			rl_cs_shipin.setVisibility(View.GONE);
			ll_shipin_add.setVisibility(View.VISIBLE);
			
			// Lists are cleared in place, while the builders are replaced with new ones.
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
			titleStr="";
			describeStr="";
			owner_mentalStr="";
			community_matchingStr="";
			introduce_serviceStr="";
			tax_analysisStr="";
			houseLabelStr="";
			erweimaStr="";
		}		
		
		 /**
		 * 将Bitmap图片写到本地
		 * @param bitmap 图片
		 */
		public String writeBitmapToDisk(Bitmap bitmap) {
			// Compresses the bitmap as JPEG at quality 80 into a file from getTempPath and returns
			// its absolute path. A FileNotFoundException is printed and the path is still
			// returned.
			File file = getTempPath();
			try {
				/****
				 * 压缩的主要函数调用函数，第一个参数为要保存的格式，常见的为JPEG和PNG，
				 * ****注意：这里PNG是无损的，因此适合保存小图片，如icon等
				 * ****而JPEG为有损压缩，可用于保存大的背景等图片，
				 */

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return file.getAbsolutePath();
		}

		/**
		 * Focus is cleared from the form's edit texts first. Each case then matches a request code
		 * started from onClicker or the popups, and most of them check for a null intent.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			clearfocus();
			switch (requestCode) {
			// 区域
			case 2:
				if (resultCode == RESULT_OK && data != null) {
					district = data.getStringExtra("district");
					comarea = data.getStringExtra("comarea");
					tv_house_district.setText(district+"-"+comarea);
				}
				break;
			case 200:
				if (data != null) {
					// Three outcomes. A user-defined name leaves address and district editable; a
					// template fills the estate and its texts and locks address and district; a
					// listed estate fills name, address, code and area and locks the district.
					// Each path ends with setMessageemtpy2, which leaves the estate fields alone.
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
					} else {
						if(istemplate){
							HouseTemplate template = (HouseTemplate) data.getSerializableExtra("housetemplate");
							projname = template.projname;
							address = template.address;
							newcode = template.projcode;
							district = template.district;
							comarea = template.comarea;
							moldboard = template.templateid;
							describeStr = template.boardcontent;
							owner_mentalStr = template.ownermentality;
							community_matchingStr = template.communitymatching;
							introduce_serviceStr = template.serviceintroduction;
							tax_analysisStr = template.taxanalysis;
							et_house_name.setVisibility(View.GONE);
							et_house_address.setVisibility(View.GONE);
							tv_house_name.setVisibility(View.VISIBLE);
							ll_projaddress.setVisibility(View.VISIBLE);
							tv_house_address.setVisibility(View.VISIBLE);
							tv_house_name.setText(template.projname);
							tv_house_address.setText(template.address);
							rl_district.setVisibility(View.VISIBLE);
							tv_house_district.setText(district+"-"+comarea);
							ll_projaddress.setEnabled(false);
							rl_district.setEnabled(false);
							setMessageemtpy2();
							house_entering_describe_tv.setText(template.boardcontent);
							owner_mentality_text_tv.setText(template.ownermentality);
							community_matching_text_tv.setText(template.communitymatching);
							introduce_service_text_tv.setText(template.serviceintroduction);
							tax_analysis_text_tv.setText(template.taxanalysis);
							// setMessageemtpy2() cleared these, restore the template texts
							describeStr = template.boardcontent;
							owner_mentalStr = template.ownermentality;
							community_matchingStr = template.communitymatching;
							introduce_serviceStr = template.serviceintroduction;
							tax_analysisStr = template.taxanalysis;
							et_house_price.requestFocus();
						}else{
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
							tv_house_district.setText(district+"-"+comarea);
							rl_district.setEnabled(false);
							setMessageemtpy2();
						}
					}
				}
				break;
			case 302:
				// Recorded video. The thumbnail is built from the file and passed through
				// ImageUtils.getXT, and the video tile shows only when that returns a bitmap.
				if (resultCode == RESULT_OK ) {
					shipinPath = data.getStringExtra("videoFilePath");
					videoTime = data.getIntExtra("videoTime", 0);
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
								shipinPath, Images.Thumbnails.MINI_KIND);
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
					String videoPathSizeTime = data.getStringExtra("videoPathSizeTime");
					if(StringUtils.isNullOrEmpty(videoPathSizeTime))
						break;
					// The extra has the form "path;size;time": size in bytes, time in
					// milliseconds, parsed as long values.
					shipinPath = videoPathSizeTime.split(";")[0];
					long videoPickSize = Long.valueOf(videoPathSizeTime.split(";")[1]);
					long videoPickTime = Long.valueOf(videoPathSizeTime.split(";")[2]);
					// Checks run in order: the path must contain ".mp4", the size must not exceed
					// 300 MB, and a thumbnail must decode; each failure clears the path and
					// toasts. Sizes are divided by 1024 twice with integer division, so
					// 315,000,000 bytes gives 300 and is accepted.
					if (!shipinPath.contains(".mp4")) {
						shipinPath="";
						videoFile="";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					}else if(videoPickSize/1024/1024>300){
						shipinPath="";
						videoFile="";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
					}else{
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
								shipinPath, Images.Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						if (shipinThumBmp == null) {
							shipinPath="";
							videoFile="";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						}else{
							// Milliseconds are rounded up to whole seconds: 12,001 gives 13 and
							// 12,000 gives 12.
							if(videoPickTime%1000>0){
								videoTime = (int) (videoPickTime/1000+1);
							}else {
								videoTime = (int) (videoPickTime/1000);
							}
							// Files over 100 MB ask the user first. Continuing shows the tile;
							// cancelling clears the path, so nothing is uploaded.
							if(videoPickSize/1024/1024>100){
	    						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    		  				builder.setTitle("提醒")
	    		  				.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
	    		  				.setNegativeButton("继续",
	    		  						new DialogInterface.OnClickListener() {
	    		  							@Override
	    		  							public void onClick(DialogInterface dialog, int which) {
	    		  								dialog.dismiss();
	    		  								ll_shipin_add.setVisibility(View.GONE);
	    		  								rl_cs_shipin.setVisibility(View.VISIBLE);
	    		  								iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
	    		  							}
	    		  						})	  		  				
	    		  				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
	    		  							@Override
	    		  							public void onClick(DialogInterface dialog,int which) {
	    		  								dialog.dismiss();
	    		  								videoFile = "";
	    		  								shipinPath = "";
	    		  							}
	    		  					}).create().show(); 						
	    						}else{
	    							ll_shipin_add.setVisibility(View.GONE);
	    							rl_cs_shipin.setVisibility(View.VISIBLE);
	    							iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
	    						}
						}
					}				
				}
				break;
			//设施
				case 100:
					//设施
					if (data !=null) {
						facilitieslist = data.getStringArrayListExtra("facilities");
						// The list's toString, such as "[a, b]", has its brackets stripped to give
						// "a, b". An empty list clears the row.
						if (facilitieslist.size() != 0) {
							String set = facilitieslist.toString();
							set = set.substring(1);
							set = set.substring(0, set.length() - 1);
							if(type==2){
								peitao_sheshi_tv.setText(set);
							}else{
								tv_house_facilities.setText(set);
							}
						}else {
							if(type==2){
								peitao_sheshi_tv.setText("");
							}else{
								tv_house_facilities.setText("");
							}
							
						}
					}
					break;
			case 400:
				//购房目的
				if (data !=null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					// An empty list only clears the hint, and any earlier text stays.
					if (facilitieslist.size() != 0) {
						String set = facilitieslist.toString();
						set = set.substring(1);
						set = set.substring(0, set.length() - 1);
						tv_house_target.setText(set);
					}else {
						tv_house_target.setHint("");
					}
				}
				break;
			case 500:
				//标签
				if (data !=null) {
					facilitieslist = data.getStringArrayListExtra("lables");
					// Labels are joined with plain commas and kept in houseLabelStr, which is sent
					// as HouseTags. An empty list only clears the hint.
					if (facilitieslist.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (String tag : facilitieslist) {
							sb.append(tag).append(",");
						}
						String str=sb.substring(0, sb.length() - 1);						
						houseLabelStr = str;
						tv_house_lable.setText(str);
					}else {
						tv_house_lable.setHint("");
					}
				}
				break;
				//短视频
			case 7:
				// This page reports success with result code 1. The local file path is taken only
				// when SSPVedioFilePathID is 111; otherwise shipinPath keeps its earlier value.
				if(data!=null&&resultCode==1){
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					int sspvediofilepath = data.getIntExtra("SSPVedioFilePathID", 0);
					if (sspvediofilepath==111) {
						shipinPath = data.getStringExtra("SSPVedioFilePath");
					}
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue,R.drawable.pic_loading_offline);
				}
				break;
				
			case HOUSE_ENTERING_ADD_PIC:
				// 户型和小区照片
					if (data != null) {
						shineiNetUrls = (ArrayList<String>) data
								.getSerializableExtra("snUploadDatas");
						huxingNetUrls = (ArrayList<String>) data
								.getSerializableExtra("hxUploadDatas");					
						shineiTuList = (ArrayList<PictureEntity>) data
								.getSerializableExtra("shineiTuList");
						huxingTuList = (ArrayList<PictureEntity>) data
								.getSerializableExtra("huxingTuList");
	
						 // Both strings are rebuilt from scratch. For each entry, getImageInfo
						 // splits "a.jpg|w:800+h:600" into a.jpg, 800 and 600, giving
						 // "a.jpg~内景图1~800~600,". Width and height default to "0", so every
						 // non-empty entry lands in the first pass; the second pass picks up only
						 // entries for which getImageInfo returned nulls.
						 int picNo = 0;
						 snBuilder = new StringBuilder();
						 int index1 = 0;
						 btBuilder = new StringBuilder();
						if (shineiNetUrls != null && shineiNetUrls.size() > 0) {		
							for (int i = 0; i < shineiNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(shineiNetUrls.get(i));
								 if(!StringUtils.isNullOrEmpty(imageinfos[1])&&!StringUtils.isNullOrEmpty(imageinfos[2])){
									 snBuilder.append(imageinfos[0]).append("~内景图")
									.append(i + 1).append("~")
									.append(imageinfos[1]).append("~")
									.append(imageinfos[2]).append(",");
									 index1++;
									 }
							}
							//再插入没有标记的
							for (int i = 0; i < shineiNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(shineiNetUrls.get(i));
								 if(StringUtils.isNullOrEmpty(imageinfos[1])&&StringUtils.isNullOrEmpty(imageinfos[2])){
									 snBuilder.append(shineiNetUrls.get(i))
									.append("~内景图")
									.append(i + 1 + index1)
									.append(",");
									 }
							}
							picNo = shineiNetUrls.size();
							// The first interior picture's address becomes the cover, sent as
							// PhotoUrl.
							btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
						}
						 int index = 0;
						 hxBuilder = new StringBuilder();
						// Layout pictures go through the same two passes into hxBuilder, with the
						// "外景图" label, and their count is added to picNo.
						if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
							int picNo1 = 0;									
							for (int i = 0; i < huxingNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(huxingNetUrls.get(i));
								 if(!StringUtils.isNullOrEmpty(imageinfos[1])&&!StringUtils.isNullOrEmpty(imageinfos[2])){
									 hxBuilder.append(imageinfos[0]).append("~外景图")
									.append(i + 1).append("~")
									.append(imageinfos[1]).append("~")
									.append(imageinfos[2]).append(",");
									 index++;
									 }
							}
							for (int i = 0; i < huxingNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(huxingNetUrls.get(i));
								 if(StringUtils.isNullOrEmpty(imageinfos[1])&&StringUtils.isNullOrEmpty(imageinfos[2])){
									 hxBuilder.append(huxingNetUrls.get(i))
									.append("~外景图")
									.append(i + 1 + index)
									.append(",");
									 }
							}
							picNo1 = huxingNetUrls.size();	
							picNo = picNo+picNo1;						
						}
						
						
						picNum = picNo + ""; // 图片数量

					}
					// Runs even without data, redisplaying the previous count.
					addPic_tv.setText("已添加" + picNum + "张图片");
				break;
			case HOUSE_ENTERING_TITLE:
				//房源标题
				if(data!=null){
					titleStr= data.getStringExtra("eidtContent");
				}
				// Without data the previous titleStr is redisplayed. Publishing later reads the
				// title from this view.
				house_entering_title_tv.setText(titleStr);
				break;
			case HOUSE_ENTERING_DESCRIBE:
				//房源描述
				if(data!=null){
					describeStr= data.getStringExtra("eidtContent");
				}
				house_entering_describe_tv.setText(describeStr);
				break;
			case HOUSE_ENTERING_ADD_ER_WEI_MA:
				//二维码
				if(data!=null){
					erweimaStr= data.getStringExtra("erweima");
					LoaderImageExpandUtil.displayImage(erweimaStr,erweima_img,  R.drawable.house_input_erweima);
				}
				break;
			case HOUSE_ENTERING_ADD_ENTRUST_PIC:
				if (data != null) {
					weiTuoNetUrls = (ArrayList<String>) data
							.getSerializableExtra("uploadList");
					weiTuoShuList = (ArrayList<PictureEntity>) data
					.getSerializableExtra("wtsList");
					wtBuilder = new StringBuilder();
					// Uploaded addresses are joined with a trailing comma, for example "u1,u2,".
					if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {					
						for (int i = 0; i < weiTuoNetUrls.size(); i++) {
							wtBuilder.append(weiTuoNetUrls.get(i)).append(",");
						}
					}
				}
				break;
			case HOUSE_OWNER_MENTAL:
				//业主心态
				if(data!=null){
					owner_mentalStr= data.getStringExtra("eidtContent");
				}
				owner_mentality_text_tv.setText(owner_mentalStr);
				break;
			case HOUSE_COMMUNITY_MATCHING:
				//配套
				if(data!=null){
					community_matchingStr= data.getStringExtra("eidtContent");
				}
				community_matching_text_tv.setText(community_matchingStr);
				break;
			case HOUSE_INTRODUCE_SERVICE:
				//服务推荐
				if(data!=null){
					introduce_serviceStr= data.getStringExtra("eidtContent");
				}
				introduce_service_text_tv.setText(introduce_serviceStr);
				break;
			case HOUSE_TAX_ANALYSIS:
				//税费
				if(data!=null){
					tax_analysisStr= data.getStringExtra("eidtContent");
				}
				tax_analysis_text_tv.setText(tax_analysisStr);
				break;
			}
			}//房源形状 总层数

	/**
	 * Decodes the file as RGB_565, using the current size as the sample factor. When rotate is "6"
	 * and flag is true, the result is rotated 90 degrees and the source bitmap recycled. Any Error
	 * yields null, and only an OutOfMemoryError is kept in exception.
	 */
	public Bitmap getBitmap(String path, String rotate, boolean flag) {
		Bitmap resizeBmp = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inSampleSize = size;
		try {
			size++;
			Bitmap bitmap = BitmapFactory.decodeFile(path, option);

			if ("6".equals(rotate) && flag) {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				Matrix m = new Matrix();
				m.postRotate(90);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,bitmapHeight, m, true);
				bitmap.recycle();
				if(exception!=null){
					exception=null;
				}
				size = 1;
			} else {
				if(exception!=null){
					exception=null;
				}
				size = 1;
				resizeBmp = bitmap;
			}
		} catch (Error e) {
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
			resizeBmp = null;
		}
		return resizeBmp;
	}

	/**
	 * 房型
	 */
	private void showDialog(View v) {
		// Builds the shape picker from the current counts, and the preview text follows the
		// wheels. Only OK parses the selected strings back into room, hall, kitchen and toilet and
		// writes "N室N厅N厨N卫" to the form, so cancelling leaves them untouched.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView
				.findViewById(R.id.tv_homeType_pop);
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
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
				+ "卫");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"+ toilet + "卫");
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
		// The dialog width is 300 dp converted to pixels, for example 600 px at density 2.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each inflation creates a fresh WheelView, so adding the listeners here does not stack them.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Rebuilds the preview text from all four wheels, whichever one moved.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}


	/**
	 * 楼层 窗口
	 */
	private void showDialogLouceng(View v) {
		// Positions the floor wheel from louceng_num: negatives map to n + 3 and positives to n +
		// 2, so -2 opens on index 1 and 5 on index 7 ("5"). The total wheel opens at total - 1.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);//楼层提示文字
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);//楼层第一个滚动窗口
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);//楼层第二个滚动窗口
		Button louceng_btn_ok=(Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);//确定按钮
		Button louceng_btn_cancel=(Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);//取消按钮
		
		// 初始化楼层第一列数据
		if(louceng_num<0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);//第一个滚动窗口-有地下层
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);//第一个滚动窗口-无地下层
		}
		// 初始化楼层第二列数据
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);//楼层第二个滚动窗口
		//楼层右标题文字提示
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");//第几项，共几项
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Values are parsed from the chosen strings, so the stored floor can be negative,
				// down to -3.
				louceng_num=Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num=Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");//第几项，共几项
			}
		});
		
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			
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
	 * 初始化楼层wheelview
	 * @param wv
	 * @param items
	 * @param selectItem
	 */
	private void initWheelLouceng(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}

	/**
	 * 更新楼层弹窗标题文字
	 * @param wheel
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		// Live title built from both wheels' current strings, for example "第5层 共18层". The form
		// changes only on OK.
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");//第几项，共几项
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	
	private void showDialogVillia(View v) {
		// Villas choose only the total floors, starting at louceng_total_num - 1. OK stores the
		// total and shows "N层", and the dialog is 150 dp wide.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);//楼层第一个滚动窗口
		Button louceng_btn_ok=(Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);//确定按钮
		Button louceng_btn_cancel=(Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);//取消按钮

		// 初始化楼层第一列数据
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		//楼层右标题文字提示
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");//第几项，共几项
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num=Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");//第几项，共几项
			}
		});
		
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			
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
	 * 初始化楼层wheelview
	 * @param wv
	 * @param items
	 * @param selectItem
	 */
	private void initWheelVilla(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}

	/**
	 * 更新别墅楼层弹窗标题文字
	 * @param wheel
	 */
	private void updatePopTextVillia(WheelView wheel) {
		// Live title built from the villa wheel alone. The form changes only on OK.
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]+"层");//第几项，共几项
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 显示单选列表弹窗
	 * 
	 * @param title 窗口title
	 * @param arr 显示数据源数组，用于设置不同窗口显示数据源
	 * @param tv 点击的TextView
	 */
	private void showDialog(String title, final String[] arr,
							final TextView tv) {
		// Preselects the entry equal to the row's current text. getItemPosition returns -1 when
		// nothing matches, which opens the list with no item checked.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr,tv,position);
	}
	
	/**
	 * @param title 窗口title
	 * @param arr 显示数据源数组，用于设置不同窗口显示数据源
	 * @param tv 点击的TextView
	 * @param which arr中对应的item的Position
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv,int which) {
		new AlertDialog.Builder(mContext)
		.setTitle(title)
				.setSingleChoiceItems(arr, which,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative position before indexing arr. Choosing an item
						// writes it to the row and closes the list.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	

	/**
	 * 获取字符串在数组中的位置
	 * 
	 * @param arr
	 * @param s
	 * @return
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the first index whose value equals s, or -1 when either argument is null or no
		// entry matches.
		if (arr == null || s == null) {
			return -1;
		}
		int i = -1;
		for (int j = 0; j < arr.length; j++) {
			if (s.equals(arr[j])) {
				i = j;
				break;
			}
		}
		return i;
	}

	private void decimal(CharSequence s, EditText v) {
		// Keeps at most two digits after the first dot. Example: "12.345" splits into "12" and
		// "345"; the part after the dot has 3 digits, so the field becomes "12.34" with the cursor
		// at the end. "12." and "12.3" are left alone.
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * 发布房源，先检查标题敏感词并弹出alertDialog提示，
	 * 再由verifyFromNet()进行校验
	 */
	private void publish() {
		// Validation runs first, then the title is matched against the word list from settings. If
		// filtering would leave nothing, a dialog clears the title and stops. Otherwise the user
		// can accept the filtered title and go on to the server check, or cancel.
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				String containSensitiveWords = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String filterSensitiveWord = houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString);
				if (StringUtils.isNullOrEmpty(filterSensitiveWord.trim())) {
					String alertMessage = "对不起，标题内容为非房源信息【" + containSensitiveWords+ "】，请重新填写。";
					
					// Any previous dialog is dismissed before the field is pointed at a new one,
					// so no dialog stays on screen without a reference.
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertMessage)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													house_entering_title_tv.setText("");// 清空内容
													// Clearing titleStr as well means checking() rejects
													// the next submit until a new title is entered.
													titleStr = "";
												}
											}).create();
						dialog.show();
					}
				} else {
					String alertMessage = "标题中存在非房源信息【" + containSensitiveWords+ "】，如继续发布部分内容将会被过滤。";
					
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertMessage)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// The filtered title is written back to the view,
													// which is what the check and publish requests read.
													house_entering_title_tv.setText(houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString));
													verifyFromNet();//房源发布前网络预检验
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).create();
						dialog.show();
					}
				}
			} else {
				verifyFromNet();//房源发布前网络预检验
			}
		}
	}

	/**
	 * 房源发布前的异步网络预校验
	 */
	private void verifyFromNet() {
		// Only one check runs at a time: a running one is cancelled, so only the newest result
		// drives publishAfterFilter.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) task.cancel(true);
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}
	
	private int pendingCount = 0; 
	/**
	 * 过滤敏感词完成后，进行预校验
	 */
	private void publishAfterFilter() {
		// Runs after the server check accepts the texts. Validation runs again, forcesaveprice is
		// cleared so this submit is not treated as forced, and the progress dialog is shown before
		// any upload.
		pendingCount=0;
		forcesaveprice="";
		if (checking()) {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			
			if (StringUtils.isNullOrEmpty(shipinPath)) {
				new GetHousePubish().execute();
			} else {
				// With a local video, a network type other than 0 asks the user to confirm the
				// upload. Cancelling also closes the progress dialog.
				if (Utils.getNetWorkType(this) != 0)
				{
					// In this dialog the negative button confirms and the positive button cancels.
					AlertDialog dialogs=new AlertDialog.Builder(mContext).setTitle("提醒")
										.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
										.setNegativeButton("确定",new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												uploadVideo();//上传视频
											}
										})
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													if (mProcessDialog != null && mProcessDialog.isShowing()) {
														mProcessDialog .dismiss();
													}
												}
										}).create();
					dialogs.show();
				}else{
					uploadVideo();//上传视频
				}
			}
		}
	}

	/**
	 *视频上传
	 */
	private void uploadVideo() {
		// On success the returned media id goes into shipinId and the listing is published, which
		// sends it as mediaid. On error the progress dialog closes and the message is toasted on
		// the UI thread.
		UploadVideoUtils uploadVideoUtils=new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new GetHousePubish().execute();
			}
			@Override
			public void onError(final String errorMessage) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.toast(mContext, errorMessage);
					}
				});
			}
		});
	}




	/**
	 * Copies the form into the fields that GetHousePubish sends and checks them in a fixed order,
	 * toasting the first problem. Only the final branch returns true; branches that only toast
	 * fall through to return false.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		projname = tv_house_name.getText().toString().trim();
		// A user-defined estate takes its address from the edit text; the others take it from the
		// read-only label.
		address = tv_house_address.getText().toString().trim();
		if (isuserdefined) {
			address = et_house_address.getText().toString().trim();
		}
		if (type == 1 || type == 2) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写楼盘名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写楼盘地址");
				return false;
			}
		} else if (type == 3) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写写字楼名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写写字楼地址");
				return false;
			}
		} else if (type == 4) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写商铺名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写商铺地址");
				return false;
			}
		}

		// From here on, district, price and area are required for every kind, and the property fee
		// only for office and shop.
		if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
		} else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(CSHouseInputNewActivity.this, "请填写价格");
			et_house_price.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} else if ((type == 3 || type == 4) && StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else {
			if (type == 1 || type == 2) {
				if (StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
					Utils.toast(mContext, "请选择户型");
					return false;
				} else if ("true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())) {
					Utils.toast(mContext, "请填写经纪公司房源编号");
					return false;
				}
			}

			// Villas need a building form and above-ground floors; every other kind needs the
			// floor pair.
			if(type == 2  && StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())){
				Utils.toast(mContext, "请选择建筑形式");
			}else{
				if (type == 2) {
					if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
						Utils.toast(mContext, "请选择地上层数");
						return false;
					}
				} else {
					if(StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())){
						Utils.toast(mContext, "请选择楼层");
						return false;
					}
				}
				// Office needs a level and residence needs a property right. Every kind needs a
				// title, which comes from titleStr, set by the title page.
				if( type == 3 &&  StringUtils.isNullOrEmpty(write_level)){
					Utils.toast(mContext, "请选择写字楼级别");
				}else if( type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString())){
					Utils.toast(mContext, "请选择产权性质");
				}else if(StringUtils.isNullOrEmpty(house_title)){
					Utils.toast(mContext, "请填写标题");
				}else {
					// Text limits, by character length: descriptions 500 for residence and villa
					// and 300 for office and shop; owner mentality and estate amenities 300;
					// service introduction and tax analysis 100.
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)) && (type == 1 || type == 2) ) {
						if(house_entering_describe_tv.getText().toString().length() > 500){
							Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
							return false;
						}
					}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)) && ( type == 3 || type == 4)){
						if(house_entering_describe_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "房源描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))){
						if(owner_mentality_text_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))){
						if(community_matching_text_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))){
						if(introduce_service_text_tv.getText().toString().length() > 100){
							Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))){
						if(tax_analysis_text_tv.getText().toString().length() > 100){
							Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
							return false;
						}
					}

					return true;
				}
			}
		}

		return false;
	}




	/**
	 * Reports whether the form holds any entry, checking estate name or address, price, fee and
	 * level, area, floors and title in that order. The remaining rows are inspected only when
	 * room, hall, kitchen and toilet all equal 1; otherwise the result is true. Some branches
	 * return true directly instead of setting the flag.
	 */
	public Boolean isInputMessage() {
		Boolean isInputMessage = false;
			boolean isinput = false;

		if (type == 3 || type == 4) {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				isinput = true;
			} else if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				isinput = true;
			} else if (!"".equals(tv_house_district.getText().toString())) {
				isinput = true;
			}
		} else if (!"".equals(tv_house_name.getText().toString())) {
			isinput = true;
		}
		if (isinput) {
			isInputMessage = true;
		}else{
			if(!StringUtils.isNullOrEmpty(et_house_price.getText().toString())){
				isInputMessage = true;
			}else{
				if (type == 3 || type == 4) {
					if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
						isInputMessage = true;
					} else if (!"".equals(tv_house_level.getText().toString())) {
						isInputMessage = true;
					}
				}
				if(!StringUtils.isNullOrEmpty(et_house_area.getText().toString())){
					isInputMessage = true;
				}else {
					if(type == 2){
						if(!StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
							return true;
						}
					}else {
						if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
							isInputMessage = true;
						}
						if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
							isInputMessage = true;
						}
					}
					if(!StringUtils.isNullOrEmpty(house_entering_title_tv.getText().toString().trim())){
						isInputMessage = true;
					}else if (room == 1 && hall == 1 && kitchen == 1 && toilet == 1) {//户型如果没有任何输入填写，才支持判断其他
						if (!"".equals(tv_house_property.getText().toString())) {
							isInputMessage = true;
						} else if (!StringUtils.isNullOrEmpty(et_house_time.getText().toString())) {
							isInputMessage = true;
						} else if (!"".equals(tv_house_type.getText().toString())) {
							isInputMessage = true;
						} else if (type == 1) {
							if(!"".equals(tv_house_style.getText().toString())){
								isInputMessage = true;
							}
						}else if (type == 2){
							if(!"".equals(tv_house_style.getText().toString())) {
								return true;
							}
						}
						if (!"".equals(tv_house_direction.getText().toString())) {
							isInputMessage = true;
						} else {
							if(type==4){
								if (!"".equals(tv_house_fitment.getText().toString())) {
									return true;
								}
							}else{
								if (!"".equals(tv_house_fitment.getText().toString())) {
									isInputMessage = true;
								}
							}
							if (!"0".equals(isdivisi)) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_target.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_shop_name.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_facilities.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_lable.getText().toString())) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(house_entering_describe_tv.getText().toString())) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinPath)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinId)) {
								isInputMessage = true;
							}
						}
					} else {
						isInputMessage = true;
					}
				}
			}
		}

		return isInputMessage;
	}

	/**
	 * Text of the view, trimmed, or "" when empty. gettextWithoutTrim keeps surrounding spaces,
	 * and getEditText is the trimmed form for edit texts.
	 */
	private String gettext(TextView tv){
		String str = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	private String gettextWithoutTrim(TextView tv){
		String str = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	private String getEditText(EditText ed){
		String str = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Shows only the promotion toggles that fit the kind, and selects them. Office and shop each
	 * get their own; residence and villa get the main one and, if enabled, the wireless one. Flags
	 * for hidden toggles are set to "".
	 */
	private void initSpreadTag() {
		if (type == 3) {
			tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_office.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_shop.setVisibility(View.GONE);
				chkispuboffice = "1";
				chkispubshop = "";
				chkispubsfb = "";
				chkispubwsfb = "";
		} else if (type == 4) {
			tv_spread_shop.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_shop.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_shop.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);
				chkispubshop = "1";
				chkispubsfb = "";
				chkispubwsfb = "";
				chkispuboffice = "";
		} else {
			initSpreadState();
				chkispubshop = "";
				chkispuboffice = "";
			tv_spread_shop.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);
		}
	}

	/**
	 * The main toggle starts selected with flag "1". The wireless toggle is shown unselected with
	 * "0" only when the user has isopenlistingwsfb "true"; otherwise its flag keeps its previous
	 * value.
	 */
	private void initSpreadState() {
		productItem = StringUtils.getProductItem("0", "2");
		if (productItem != null) {
			tv_spread_sfb.setText(productItem.productName);
		} else {
			tv_spread_sfb.setText("搜房帮");
		}
		tv_spread_sfb.setVisibility(View.VISIBLE);
		tv_spread_sfb.setTextColor(Color.parseColor("#228ce2"));
		tv_spread_sfb.setBackgroundResource(R.drawable.shape_blue_bg);
					chkispubsfb = "1";
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			productItem = StringUtils.getProductItem("0", "43");
			if (productItem != null) {
				tv_spread_wxsfb.setText(productItem.productName);
			} else {
				tv_spread_wxsfb.setText("无线搜房帮");
			}
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
				chkispubwsfb = "0";
			tv_spread_wxsfb.setTextColor(Color.parseColor("#212121"));
			tv_spread_wxsfb.setBackgroundResource(R.drawable.shape_grayborder_bg);
		}
	}
	/**
	 * Binds every view and sets the starting state: QR row by city list, tab backgrounds, office
	 * and shop tabs by the user's city flags, video tile sizes, contact line and promotion toggle
	 * labels. rb must be filled here before any tab is checked.
	 */
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView)findViewById(R.id.tv_cs_promiseweituoshu);
		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			erweima_ll.setVisibility(View.VISIBLE);
		} else {
			erweima_ll.setVisibility(View.GONE);
		}
		innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);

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
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}

		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
		if ("true".equals(mApp.getUserInfo().isofficecity)) {
			rb[2].setVisibility(View.VISIBLE);
		} else {
			rb[2].setVisibility(View.GONE);
		}
		if ("true".equals(mApp.getUserInfo().isshopcity)) {
			rb[3].setVisibility(View.VISIBLE);
		} else {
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
		// tv_top is looked up with the district view's id, so it is the same TextView as
		// tv_house_district, and the tabs' requestFocus calls target that view.
		tv_top = (TextView) findViewById(R.id.tv_house_district);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);
		house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);
		owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
		community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);
		introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);
		tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		rl_owner_mentality = (RelativeLayout)findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout)findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout)findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout)findViewById(R.id.rl_tax_analysis);

		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);

		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);

		initWidth();
		// Video tiles use a 4:3 ratio: the widths come from setWidth_px and setWidthRL_px, and the
		// heights are three quarters of them.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		((RelativeLayout)findViewById(R.id.rl_cs_shipin)).setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));

		rlHouseLableVisivility();

		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
		// Unless both a salesperson name and a phone are present, the line shows the service phone
		// after non-break spaces; otherwise it shows "name  phone". Either way the number is the
		// last token, which the click handler dials.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername) || StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
			}
		} else {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  <font color='#0099ff'>" + mApp.getUserInfo().salertel.trim() + "</font>"));
		}
		btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		sv = (ScrollView) findViewById(R.id.sv);

		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		ll_spread.setVisibility(View.VISIBLE);
		productItem = StringUtils.getProductItem("0", "2");
		tv_spread_sfb = (TextView)findViewById(R.id.tv_spread_sfb);
		if(productItem != null){
			tv_spread_sfb.setText(productItem.productName);
		}else{
			tv_spread_sfb.setText("房源帮");
		}
		productItem = StringUtils.getProductItem("0", "43");
		tv_spread_wxsfb = (TextView)findViewById(R.id.tv_spread_wxsfb);
		if(productItem != null){
			tv_spread_wxsfb.setText(productItem.productName);
		}else{
			tv_spread_wxsfb.setText("无线房源帮");
		}
		// The wireless toggle is shown only when it is enabled for the user, and it starts
		// unselected with "0".
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
			chkispubwsfb = "0";
		}
		tv_spread_shop = (TextView)findViewById(R.id.tv_spread_shop);
		productItem = StringUtils.getProductItem("0", "66");
		if(productItem != null){
			tv_spread_shop.setText(productItem.productName);
		}else{
			tv_spread_shop.setText("商铺帮");
		}
		tv_spread_office = (TextView)findViewById(R.id.tv_spread_office);
		productItem = StringUtils.getProductItem("0", "67");
		if(productItem != null){
			tv_spread_office.setText(productItem.productName);
		}else{
			tv_spread_office.setText("办公帮");
		}
	}
	/**
	 * Quarter-screen offsets for the tab indicator: a 1080 px screen gives 270, 540 and 810.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int)(screenW/4.0);
		position_two =position_one*2 ;
		position_three = position_one*3;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				position_one * 4/5, 3);
		mLayoutParams.setMargins(position_one/10, 0, position_one/10, 0);
	}
	
	/**
	 * Shop layout. Some rows are set twice and the later call wins, so the address block, the
	 * editable address and the district row end up hidden and the read-only address is shown.
	 * Entrust pictures, agency codes and the four extra text rows are hidden.
	 */
	private void sale_type4_UI() {// 商铺出售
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

		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**
	 * Rows shared by residence, villa and office: estate name and address appear as read-only
	 * labels, the address block and district stay hidden until onActivityResult shows them, and
	 * shop-only rows are hidden. Callers run it after their own setup, and office then overrides
	 * the two labels.
	 */
	private void sameUI() { // 多种房源类型共用的区域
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

	/**
	 * Office layout: unit price per square metre, with level and property fee shown, and shape,
	 * rights, style, direction, fitment and facilities hidden.
	 */
	private void sale_type3_UI() {// 写字楼出售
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

		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**
	 * Villa layout: building form, villa facilities and the total-floor row are shown, and the
	 * floor pair and building type are hidden. The agency codes, entrust pictures and the four
	 * extra text rows are also shown.
	 */
	private void sale_type2_UI() {// 别墅出售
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
	}

	/** 出售住宅 */
	protected void sale_type1_UI() {
		// Residence layout. It also refreshes the residence building-type list, from the cache or
		// by fetching it with isBtype 0, so no picker opens when the data arrives.
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		jianzhu_type_ll.setVisibility(View.GONE);

		peitao_sheshi_rl.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);// 装修
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		isBtype = 0;
		String building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName()
				+ "cs住宅" + mApp.getUserInfo().agentid);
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

		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);

		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);

		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);

		tv_describe.setText("核心卖点");

		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
	}

	// 有视频时先上传视频，否则直接发布房源
	private void PostTask() {
		// Posts the local file with SPFilePostUpload. A successful reply is comma-separated and
		// must have 8 fields: field 6 is taken as the video address and field 5 as the thumbnail,
		// after which VideoAsycTask registers the video and publishes.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		new SPFilePostUpload(new FileBackDataI() {

			@Override
			public void onPostBack(String s, boolean ifSuccess, Object object) {
				if (ifSuccess) {
					String[] strs = s.split(",");
					if (strs.length == 8) {
						shipinUrl = strs[6];
						shipinSuoLueTu = strs[5];
						new VideoAsycTask(s).execute();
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


		}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UtilsLog.getUploadVedioUrl(),
				 shipinPath);//文件路径

		} else {
			new GetHousePubish().execute();
		}
	}

	/** 发布房源 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {
		/**
		 * Publishes the listing. onPreExecute reuses the shared progress dialog or creates one,
		 * and dismissing it cancels this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.dismiss();
		}

		/**
		 * Builds the request map from the fields filled by checking() and from the views. Keys
		 * vary by kind: flag is "2" for office and shop and "1" otherwise, and pictures go under
		 * image6 and image7 for office and shop but under image1 and image3 for the others.
		 */
		@Override
		protected HousePubish doInBackground(String... params) {
			try {
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_kitchen = String.valueOf(kitchen);
				String s_toilet = String.valueOf(toilet);
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput");
				pairs.put("agentid", userinfo.agentid);
				pairs.put("city", userinfo.city);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("projname", projname);
				pairs.put("newcode", newcode);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("createtime", getEditText(et_house_time));
				pairs.put("title",gettext(house_entering_title_tv));
				pairs.put("content",gettextWithoutTrim(house_entering_describe_tv));
				pairs.put("ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				pairs.put("communityMatching",gettextWithoutTrim(community_matching_text_tv));
				pairs.put("serviceIntroduction",gettextWithoutTrim(introduce_service_text_tv));
				pairs.put("taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));
				pairs.put("verifycode", userinfo.verifycode);
				if (type == 3 || type == 4){
					pairs.put("flag", "2");
				}else{
					pairs.put("flag", "1");
				}

				pairs.put("HouseTags", houseLabelStr);

				// Villas send only allfloor, because their floor row holds just the total.
				if (type != 2) {
					pairs.put("floor", louceng_num + "");
					pairs.put("allfloor", louceng_total_num + "");
				} else {
					pairs.put("allfloor", louceng_total_num + "");
				}

				// With a media id, the video address fields are sent as single spaces, and the id
				// goes in mediaid with storagetype "2".
				if (!StringUtils.isNullOrEmpty(shipinId)){
					pairs.put("videoimgurl", " ");// 视频截图
					pairs.put("videourl", " ");// 视频地址
					pairs.put("videoid", " ");
					pairs.put("mediaid", shipinId);// 视频ID
					pairs.put("storagetype", "2");
				}
				if(type == 3 || type == 4){
					pairs.put("image6", "" + snBuilder.toString());
					pairs.put("image7", "" + hxBuilder.toString());
				}else{
					pairs.put("image1", "" + snBuilder.toString() );
					pairs.put("image3", "" + hxBuilder.toString());
				}
				pairs.put("PhotoUrl", "" + btBuilder.toString());

				if (type == 1 || type == 2) {
					pairs.put("room", s_room);//卧室
					pairs.put("hall", s_hall);//厅
					pairs.put("input_KITCHEN", s_kitchen);//厨房
					pairs.put("toilet", s_toilet);//卫生间
					pairs.put("forward", gettext(tv_house_direction));
				}

				if (type == 1) {
					pairs.put("propertysubtype", gettext(tv_house_type));
					pairs.put("buildingtype", gettext(tv_house_style));//建筑类型
					pairs.put("chanquan", gettext(tv_house_property));
					pairs.put("moldboard", moldboard);
				}

				if (type == 2) {
					pairs.put("buildingtype", gettext(jianzhu_type_text_tv));//建筑类型
				}

				// Office sends fee, price unit text and level. Every other kind sends fitment and
				// facilities, with villas using their own facilities row.
				if (type == 3) {
					pairs.put("propfee", property_fee);//物业费
					pairs.put("rdpricetype", gettext(tv_price_unit));//价格单位
					pairs.put("propertygrade", gettext(tv_house_level));//物业等级
				} else {
					pairs.put("fitment",gettext(tv_house_fitment));//装修
					if(type == 2){
						pairs.put("baseservice", gettext(peitao_sheshi_tv));//配套设施

					}else{
						pairs.put("baseservice", gettext(tv_house_facilities));//配套设施
					}
				}

				if (type == 4) {
					pairs.put("propfee", property_fee);//物业费
					pairs.put("isdivisi", isdivisi);//是否可分割
					pairs.put("aimoperastion", gettext(tv_house_target));//经营用途
					pairs.put("subtype", gettext(tv_shop_name));//商业性质
				}

				// The agency number and info code are sent only for residence and villa, the kinds
				// whose rows show them.
				if (type == 1 || type == 2) {
					pairs.put("innerid", getEditText(innerCode_ed));
					pairs.put("infocode", getEditText(houseCode_ed));//信息编码
				}

				//二维码
				if(CSHouseInputNewActivity.erweimaCityList.contains(mApp.getUserInfo().city)){
					pairs.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 || type == 2) {
					pairs.put("additionPhotoadd", wtBuilder.toString());
				}
				// forcesaveprice is sent only for non-wireless residence, villa and office submits
				// executed with "1" as the first parameter, as the -206 dialog does.
				if((!isWireless)&&(1==type||2==type||3==type)){//强制保存价格
					if(params!=null&&1<=params.length){
						if("1".equals(params[0])){
							pairs.put("forcesaveprice", "1");
						}
					}
				}
				pairs.put("chkispubsfb", chkispubsfb);
				pairs.put("chkispubwsfb", chkispubwsfb);
				pairs.put("chkispubshop", chkispubshop);
				pairs.put("chkispuboffice", chkispuboffice);

				// 日志中不输出验证码
				Map<String, String> logPairs = new HashMap<String, String>(pairs);
				logPairs.remove("verifycode");
				UtilsLog.i("info", "pairs====" + logPairs.toString());
				// Any exception is printed and swallowed, and info is cleared so the task returns
				// null.
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,
						HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}
		/**
		 * Nothing happens after cancellation. Result "1" with flag "1" is success: a forced save
		 * toasts and resets the form; otherwise the user's listing count goes up and
		 * ShareSucessActivity opens, after the server's extra message if there is one. -205, -206
		 * and -207 have their own handling, and anything else toasts.
		 */
		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						if ("1".equals(result.flag)) {// 表示发布成功
							if (!StringUtils.isNullOrEmpty(forcesaveprice) && "1".equals(forcesaveprice)) {
								Utils.toast(mContext, "操作成功");
								initSpreadTag();
								setMessageEmpty();
								return;
							}
							
							// The count is a numeric string, so "12" becomes "13"; an empty value
							// stays empty.
							if (!StringUtils.isNullOrEmpty(userinfo.housecurrent))
								userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
							
							if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
								if (!isFinishing() ) {
									dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.additionalmessage).setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											
											Intent intent = new Intent(CSHouseInputNewActivity.this,ShareSucessActivity.class);
											intent.putExtra("houseid", info.houseid);
											intent.putExtra("htype", "cs");
											intent.putExtra("purpose", purpose);
											intent.putExtra("flag", info.ispubsfb);
											intent.putExtra("isWireless", isWireless);
											startActivity(intent);
											finish();
										}
									}).create();
									dialog.show();
								}
							}else {
								Intent intent = new Intent(CSHouseInputNewActivity.this,ShareSucessActivity.class);
								intent.putExtra("houseid", info.houseid);
								intent.putExtra("htype", "cs");
								intent.putExtra("purpose", purpose);
								intent.putExtra("flag", info.ispubsfb);
								intent.putExtra("isWireless", isWireless);
								startActivity(intent);
								finish();
							}
						}else {
							Utils.toast(mContext, result.additionalmessage);
						}
						// After a non-forced success, or a flag other than "1", the promotion
						// toggles and the form are reset.
						initSpreadTag();
						setMessageEmpty();
					} else if ("-205".equals(result.result)) {
						// -205 shows a notice for non-wireless residence and villa submits; other
						// cases get no message.
						if (!isWireless && (1 == type || 2 == type)) {//无线发布不提示
							if(!isFinishing()) {
								AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
								dialog.show();
							}
						}
						
					} else if ("-206".equals(result.result)) {// 违规房源发布提示信息
						// For -206, wireless or shop submits get a toast, while residence, villa
						// and office get a dialog offering to resend as a forced save.
						if (isWireless || (1 != type && 2 != type && 3 != type)) {	//无线发布或其他类型，只弹出提示
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}else {
							publishErrorDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源发布-确定");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源发布-确定");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源发布-确定");
									}
									dialog.dismiss();
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
									// Confirming resends with "1", which GetHousePubish turns into
									// forcesaveprice for these kinds; the success branch then
									// checks forcesaveprice and stays on the page.
									forcesaveprice = "1";
									new GetHousePubish().execute(forcesaveprice);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源发布-取消");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源发布-取消");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源发布-取消");
									}
								}
							}).create();
							publishErrorDialog.show();
						}
					} else if ("-207".equals(result.result)) {// 存待发提示信息
						// -207 is informational: confirming its dialog only logs the choice.
						if (isWireless || (1 != type && 2 != type && 3 != type)) {	
							Utils.toast(mContext, result.message);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}else {
							publishErrorDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (type == 1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-违规房源存待发-确定");
									} else if (type == 2) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-违规房源存待发-确定");
									} else if (type == 3) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入写字楼-违规房源存待发-确定");
									}
								}
							}).create();
							publishErrorDialog.show();
						}
					} else {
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
	 * @function 按屏幕宽度计算每列的宽度(px)
	 * @return
	 */
	public int setWidthRL_px() {
		// Width of one of three columns after 40 dp of margins. Example: 1080 px at density 3 is
		// 360 dp, and (360 - 40) / 3 = 106 dp, which gives 318 px.
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	/**
	 * Same, but 48 dp more is taken off: at 360 dp, (360 - 88) / 3 = 90 dp, which gives 270 px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public int dip2px(float dipValue) {
		// Adds 0.5 before truncating, so the result rounds to the nearest pixel; px2dip rounds the
		// same way.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears focus from the form's edit texts before pickers and pages open.
	 */
	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_house_area.clearFocus();
		et_property_fee.clearFocus();
	}

	/**
	 * @function 获取图片的url width ，height
	 * @param url
	 * @return
	 */
	private String[] getImageInfo(String url) {
		// Splits "address|w:W+h:H" into address, width and height. Width and height default to "0"
		// when the size part is missing or lacks "w:" and "h:", and an empty input returns an
		// array of three nulls.
		String result[] = new String[3];
		String imageurl = "";
		String width = "0";
		String height = "0";
		if (!StringUtils.isNullOrEmpty(url)) {
			String[] resultArray = url.split("\\|");
			if (resultArray.length > 0) {
				imageurl = resultArray[0];
			}
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
						width = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
						height = arrays[1].substring(2);
					}
				}
			}

			result[0] = imageurl;
			result[1] = width;
			result[2] = height;
		}

		return result;
	}

	// 记录点击统计后发布房源
	@Override
	protected void handleHeaderEventRight1(View v) {
		// The header's submit button logs the same events and calls publish(). Unlike the publish
		// button, it leaves isWireless as it is.
		super.handleHeaderEventRight1(v);
		if (type == 1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入商铺-立即发布");
		}
		publish();
	}

	/**
	 * The label row shows only for residence, and only when the app has sale labels; the other
	 * kinds hide it.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils.isNullOrEmpty(mApp.houseTags.salehousetags);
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

	// 隐藏软键盘
	public void hideSearchEditTextInputSoftKey() {
		// Any view's window token works, since all of them belong to this window, so the first
		// non-null field is used.
		InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		} else if (et_house_time != null) {
			im.hideSoftInputFromWindow(et_house_time.getWindowToken(), 0);
		} else if (house_entering_title_tv != null) {
			im.hideSoftInputFromWindow(house_entering_title_tv.getWindowToken(), 0);
		} else if (house_entering_describe_tv != null) {
			im.hideSoftInputFromWindow(house_entering_describe_tv.getWindowToken(), 0);
		}

	}

	/**
	 * Static variant that puts a timestamped .jpg in a temp_file folder on external storage and
	 * stores it in tempFile. Without storage it returns the previous tempFile, which may be null.
	 */
	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + "temp_file");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * The video area appears only for users whose isvideo flag is "1". This runs on every resume,
	 * so a changed flag takes effect when the page returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TranslateAnimation anim = new TranslateAnimation(0, (type - 1) * position_one, 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		// 开通视频的经纪人才显示视频区域
		if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			if (ll_video_hide != null) {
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
	 * The -206 or -207 dialog is dismissed so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (publishErrorDialog != null) {
			publishErrorDialog.dismiss();
		}
	}

	/**
	 * Fetches picker data (GetHouseInputItem) and caches it for initData and the layout methods.
	 */
	class PropertyAsyncTask extends AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> doInBackground(Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				result = (QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>) AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class, "estimate",
						PropertySubtypesEntity.class, "propertysubtype", Property.class, "test", com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Property names are joined with commas, skipping empty ones. Subtypes are grouped
				// by housetype + purpose into comma lists, so two items whose pair joins to "cs住宅"
				// become "A,B". Both are cached under the class name, the key and the agent id,
				// and the lists for the current kind refresh the pickers.
				if (result.getBean() != null && "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
					ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
					ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
					StringBuffer sb = new StringBuffer();
					for (PropertyEstimateEntity entity : fistList) {
						if (!StringUtils.isNullOrEmpty(entity.property_name)) {
							sb.append(entity.property_name).append(",");
						}
					}

					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}

					Map<String, String> map = new HashMap<String, String>();
					for (PropertySubtypesEntity entity : secondList) {
						String keyStr = entity.housetype + entity.purpose;
						if (map.containsKey(keyStr)) {
							String valueStr = map.get(keyStr);
							map.put(keyStr, valueStr + "," + entity.itemname);
						} else {
							map.put(keyStr, entity.itemname);
						}
					}

					ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());

					if (sb.length() > 0) {
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
					}

					if (map.size() > 0) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + entry.getKey() + mApp.getUserInfo().agentid,
									entry.getValue());
						}
					}

					if (fistList != null && fistList.size() > 0) {
						// The array is created on the first load and again whenever the entry
						// count changes.
						if (item_mright == null || item_mright.length != fistList.size()) {
							item_mright = new String[fistList.size()];
						}
						// Every slot is overwritten, including empty names, which the cached
						// string leaves out.
						for (int i = 0; i < fistList.size(); i++) {
							item_mright[i] = fistList.get(i).property_name;
						}
					}

					String buildingType = "";
					if (type == 1) {
						buildingType = map.get("cs住宅");
					} else if (type == 2) {
						buildingType = map.get("cs别墅");
					} else if (type == 3) {
						buildingType = map.get("cs写字楼");
					} else if (type == 4) {
						buildingType = map.get("cs商铺");
					}

					if (!StringUtils.isNullOrEmpty(buildingType)) {
						String[] buildingTypes = buildingType.split(",");
						item_type = buildingTypes;
						rl_type.setVisibility(View.VISIBLE);
						v_rltype_divider.setVisibility(View.GONE);
					} else {
						rl_type.setVisibility(View.GONE);
						v_rltype_divider.setVisibility(View.VISIBLE);
					}
					// Opens the picker that started the fetch, or toasts when its data is still
					// missing.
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
	}

	

	/** 提交前校验录入的文本内容 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		/**
		 * Posts the title and texts for a server check. "1" continues to publishAfterFilter,
		 * "-202" only shows the message, and "-209" shows it and continues if the user confirms.
		 * Other codes do nothing once the progress dialog closes, and a null result toasts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching",gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction",gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));

				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("1".equals(result.result)) {// 可以提交的情况
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {// 只提示，不继续提交
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String message = result.message;
							if ((dialog != null && dialog.isShowing())) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
								dialog.show();
							}
						}
					} else if ("-209".equals(result.result)) {// 提示后可选择继续提交
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String message = result.message;
							if ((dialog != null && dialog.isShowing())) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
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

	/** 调录入接口前用户同步视频信息 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		/**
		 * Registers an uploaded video. The comma-separated upload reply given to the constructor
		 * supplies fields 1, 2, 4, 5 and 6 for the request. Result "100" with a vinfoid other than
		 * "0" stores the id and publishes; any other result, or an exception, toasts and closes
		 * the progress dialog.
		 */
		private TextView send;
		private TextView fail;
		private int position;
		private String data;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult resultMsg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "A77C398CCB2049C6DE218B7D629295C1");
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
			try {
				resultMsg = AgentApi.getBeanByPullXml(map, CSVedioResult.class);

			} catch (Exception e) {
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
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
// 办公是否开放经纪人发布
}
