/*
 * Drives a single-screen rental listing form for four property kinds. The kind is picked on a
 * radio group and held in type 1–4 with a matching purpose code, and rows are shown or hidden to
 * suit it. Values arrive through list dialogs, wheel dialogs and child activities whose results
 * land in onActivityResult. Submission runs publish() → checking() → local sensitive-word check →
 * CheckHouseInputAsyncTask → publishAfterFilter() → optional video upload → GetHousePubish, and
 * these steps share mProcessDialog and the form state fields. Resets go through setMessageEmpty
 * and setMessageemtpy2, which restore the defaults that isInputMessage compares against.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.text.Html;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import java.util.HashMap;
import java.util.Map;
import com.solvivo.agentcloud.entity.ResultMsg;

/**
 * Screen for entering a rental listing, holding house details, pictures, video, floor selections
 * and publish targets.
 */
public class CZHouseInputNewActivity extends BaseActivity {

	/** 临时文件目录名 **/
	public final static String TEMP_FILE_DIR = "temp_file";

	public final static int CHOOSE_COMERA = 0;
	public final static int CHOOSE_ALBUM = 1;
	/**
	 * Request codes for the picture, title and description child activities. onActivityResult
	 * switches on these same constants, so changing one value changes both the launch and the
	 * result side together.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	public static final int HOUSE_ENTERING_TITLE = 10012;
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	/** 提示开通权限的文字 **/
	private static final String SERVICE_WARNING = "        您还未开通无线经纪人平台权限\n" +
			"        请咨询您的示例房产联系人\n" +
			"        客服热线：400-000-0000";


	/**
	 * The option arrays below are loaded from string resources in initData. showDialog shows one
	 * as a single-choice list and writes the chosen entry's text into the paired TextView.
	 */
	private String[] write_type;// 代填类型
	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;
	private String[] item_shop_type;//商铺类型
	private String[] item_shop_state;//商铺状态
	/**
	 * Property kind of the form, set by the tab listener: 1 residential, 2 villa, 3 office, 4
	 * shop. Nearly every branch in the validation, layout, reset and submit code keys on this
	 * value.
	 */
	private int type = 1;
	private String[] item_level;
	private String projname;// 楼盘名称
	private TextView tv_house_name;
	/**
	 * Server purpose code, set alongside type in the tab listener: type 1 → "0", 2 → "1", 3 → "3",
	 * 4 → "2". onCreate maps an incoming fromlogicPurpose back to a tab with the same table.
	 */
	private String purpose = "0";// 出租用途，默认为0
	private String write_level;// 代填级别
	private TextView tv_name;
	private RadioGroup rg;
	private EditText et_house_name;
	// 代填类型TextView
	private TextView tv_house_write_type;
	private RelativeLayout rl_write_type;
	private TextView rl_ws_no_tel;
	private RelativeLayout rl_district,rl_target, rl_huxing, rl_facilities;
	private LinearLayout ll_spread;
	private ImageView iv_ws_no;
	// 户型{结构}
	private TextView tv_house_shape;

	// 装修级别
	private TextView tv_house_level;
	// 朝向
	private String[] item_direction;
	private TextView tv_house_direction;
	// 装修
	private String[] item_fitment;
	private TextView tv_house_fitment;

	/**
	 * Wheel options for the room-layout dialog. On OK the chosen strings are parsed back into the
	 * int fields room, hall, kitchen and toilet.
	 */
	private String[] Kitchen,Toilet,ROOM,HALL;// 存放可选的值
	private TextView tv_house_payment;// 付款方式
	private TextView tv_house_facilities;// 配套设施
	private TextView tv_house_room_facilities;// 室内配置

	private TextView tv_house_address;
	private TextView tv_title;
	private TextView tv_area;
	private TextView tv_price_unit,// 出租单位
			tv_address;

	private LinearLayout ll_btn;
	private String TAg = "SensitiveWords";
	/**
	 * Number of property tabs. It sizes rb and matches rb_id, where index i is the tab for type
	 * i+1.
	 */
	private int length = 4;
	// 四个radioButton集合
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };

	// 切换的按钮
	private Button btn_publish, btn_gobuy;
	// 朝向
	private RelativeLayout rl_direction;
	// 帐号层级
	private RelativeLayout ll_level;

	// 装修（发代填）
	private RelativeLayout rl_fitment;

	private TextView tv_style;
	/**
	 * Snapshots of form text taken by checking() and sent by GetHousePubish. house_title is copied
	 * from titleStr, not from the title TextView.
	 */
	private String house_title, house_area, house_price, fromlogicPurpose;
	/**
	 * Last reply parsed by GetHousePubish. Its success dialog callback reads houseid and ispubsfb
	 * from this field, not from the onPostExecute argument.
	 */
	HousePubish info;
	private TextView tv_spread_office, tv_spread_sfb, tv_spread_wxsfb,
			tv_spread_shop, tv_spread_zfgp;

	/**
	 * Title text last returned by the title editor. checking() validates this value rather than
	 * what the title view currently shows, and setMessageemtpy2 resets it to "".
	 */
	private String titleStr = "";
	ScrollView sv;

	private Drawable drawable_right, drawable_down;
	/**
	 * Static so that the static checkSDCard can assign it. When no SD card is present, checkSDCard
	 * returns whatever file was stored here before.
	 */
	private static File tempFile;
	private MiddlePopWindow bottomPopWindow;
    private EditText et_house_area, et_property_fee, et_transfer_fee;
	private LinearLayout mLl_yes_cut, mLl_no_cut, mLl_no_transfer,
			mLl_yes_transfer, mLl_type1, mLl_type2;

	private RelativeLayout rl_projname;
	private EditText et_house_address, et_house_price;
	private TextView tv_shop_name, mTv_spinner_selected;
	private RelativeLayout rl_shoptype, mRl_cz_title, mRl_cz_describe,
			mRl_cz_addpic, mRl_spinner_unit;
	private TextView mTv_textedit_title, mTv_textedit_describe; // 1 住宅 2 别墅 3 写字楼 4 商铺
	/**
	 * Progress dialog shared by the check, publish, video-sync and upload steps. Each task creates
	 * it only when it is null and ties its dismissal to cancelling itself. It is not set back to
	 * null after dismissal, and publishAfterFilter replaces it with a new one.
	 */
	private Dialog mProcessDialog = null;
	private RelativeLayout rl_payment,rl_style,rl_property_fee,rl_transfer_fee,rl_house_lable;
	private LinearLayout ll_isproperty_fee, ll_istransfer, ll_iscut,
			ll_rent_type, ll_floor, ll_projaddress, ll_earth_floor;
	private RelativeLayout rl_shoptype_state;


	private RelativeLayout rl_cs_shipin;
	private PriceUnitPopup mPriceUnitPopup;
	private ImageView iv_cs_shipin_delete, iv_cs_shipin_play,iv_yes_transfer,iv_no_transfer,iv_no_cut,iv_yes_cut,iv_type1,iv_type2,
			iv_ShiPin;
	private RemoteImageView iv_cs_shipin_suolue;
	/**
	 * Video state. shipinPath is a local file that was recorded or picked here; shipinUrl,
	 * shipinSuoLueTu and shipinId come from request code 7 or from the upload. Play prefers the
	 * local path and downloads shipinUrl only when no path is set. Delete and the form reset blank
	 * all of them.
	 */
	private String videoFile;
	private LinearLayout ll_shipin_add,ll_video_hide;
	private String shipinPath;
	/**
	 * Video length in seconds. A gallery pick rounds its millisecond duration up to whole seconds;
	 * a recording takes the value the recorder returns.
	 */
	private int videoTime;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
    private LinearLayout mLlCzCode;

	/**
	 * Floor wheel values built in initData. LOUCENG_NUM holds "-3".."-1" followed by "1".."99"
	 * (102 entries, no zero). LOUCENG_TOTAL_NUM holds "1".."99".
	 */
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	private TextView addPic_tv;
	private String address;
	private double area;
	Bitmap bitmap;
	private String comarea;
	private int currentBang;
	private AlertDialog dialog;
	private String district;
	private TextView earth_floor_tv;
	private EsfbgRemindEntity entity;
	/**
	 * Scratch list reused by the chooser results 100, 300, 400 and 500. Each result replaces it
	 * with the list from that result's extras.
	 */
	private ArrayList<String> facilitieslist;
	private double fee;
	String flag;
	private int housetype;
	private boolean ishuxing;
	private String[] item_shop_fitment;
	private String[] item_style;
	private TextView louceng_right_title_tv;
	private TextView louceng_text_tv;
	private ImageView mIv_input_isproperty;
	ShareUtils mShareUtils;
	private TextView mTvCompanyCode;
	private TextView mTvHouseCode;
	private DisplayMetrics metrics;
	private String moldboard;
	String path;
	private String[] paytype1;
	/**
	 * Quarter, half and three-quarter screen widths from initWidth. typeChangeAnim uses them as
	 * tab offsets, e.g. 270, 540 and 810 px on a 1080 px screen.
	 */
	private int position_one;
	private int position_three;
	private int position_two;
	private double price;
	private FunctionEntity productItem;
	private String property_fee;
	private RelativeLayout rl_rent_fs;
	private RelativeLayout rl_rent_ws;
	private RelativeLayout rl_rent_xb;
	private String sensitiveWordString;
	private Bitmap shipinThumBmp;
	private CheckHouseInputAsyncTask task;
	private TextView tv_house_district;
	private TextView tv_house_lable;
	private TextView tv_house_style;
	private TextView tv_house_target;
	private TextView tv_rent_fs2;
	private TextView tv_rent_ws2;
	private TextView tv_rent_xb2;
	private TextView tv_shop_state_name;
	private UserInfo userinfo;
	/**
	 * True while a wheel is being dragged. Both pairs of scroll listeners set it on start and
	 * clear it on finish.
	 */
	private boolean wheelScrolled = false;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	/**
	 * Wheel views of the open layout/payment dialog. showDialog reassigns them every time it
	 * inflates a new dialog, so they always point at the most recent one.
	 */
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;
	/**
	 * Layout defaults of 1 room and 0 hall, kitchen and toilet, plus the payment index zhifu.
	 * setMessageemtpy2 restores exactly these values, and isInputMessage treats any other
	 * combination as user input.
	 */
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	/**
	 * Screen density, read in onCreate. Dialog widths are 300 or 150 times this, e.g. 300 dp at
	 * density 3 gives 900 px.
	 */
	float density = 1.0F;
	BitmapFactory.Options options = new BitmapFactory.Options();

	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;

	/**
	 * Project code taken from the chosen project or template and sent as newcode. setMessageEmpty
	 * puts it back to "0".
	 */
	private String newcode = "0";

	private String currentflag = "1";
	/**
	 * String flags sent to the server as they are. leasestyle is "整租" or "合租"; isincludfee,
	 * isdivisi and istransfer are "0" or "1", toggled by the click handler and reset to "0".
	 */
	private String leasestyle = "整租";
	private String isincludfee = "0";
	/**
	 * Sample-size counter for getBitmap. It becomes the next decode's inSampleSize, grows by one
	 * on each attempt, and returns to 1 after a decode that does not throw.
	 */
	private int size = 1;
	private String isdivisi = "0";
	private String istransfer = "0";

	//新增户型时，是否是自定义户型模板
	private boolean isuserdefined = false;// 楼层的总数，如第2层，总8层

	/**
	 * Holds the last OutOfMemoryError caught by getBitmap. The next decode that does not throw
	 * clears it.
	 */
	Error exception = null;//缩略图URL
	public String shipinId = "";
	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();//室内图
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();//房型图
	private ArrayList<String> SSPBTUrls = new ArrayList<String>();//标题图
	private boolean isWireless = false;
	private HouseUtils houseUtils = HouseUtils.getInstance();
	/**
	 * Price unit label, sent as rdpricetype for office and shop. PriceUnitPopup assigns it, and
	 * the popup's dismiss listener copies it into the spinner text.
	 */
	private String currentPriceUnit = "元/平米.天";
	/**
	 * Wheels of the open floor dialog. They are reassigned on each inflate and read by
	 * updatePopTextLouceng and the OK handlers.
	 */
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/**
	 * Chosen floor and total floors. Both start at 1 and are reset to 1 by setMessageemtpy2; the
	 * floor may be negative.
	 */
	private int louceng_num = 1;
	private int louceng_total_num = 1;

	/**
	 * Picture state for AddImagesActivity. The entity lists round-trip so the picker reopens with
	 * the same images. The net URL lists feed snBuilder (interior), hxBuilder (second group) and
	 * btBuilder (cover URL), which are sent with the listing.
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();

	/**
	 * Total picture count as a string. It is shown as "已添加N张图片" and passed back to the picker.
	 */
	private String picNum = "0";

	private boolean istemplate = false;

	/**
	 * Publish-target flags sent with the listing: "1" for selected, "0" for offered but not
	 * selected, and "" for targets that initSpreadTag hides for the current type.
	 */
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

	private String describeStr = "";

	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches TAKE_VIDEO and
	 * PICK_VIDEO by their literal values 332 and 333.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT = 8;
	private View.OnClickListener itemsOnClickShiPin;
	View.OnClickListener onClicker;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	private boolean isBiaoTiTu;

	/**
	 * The listeners are built in the constructor, before onCreate binds the views. They only touch
	 * views inside their callbacks, which run after initViews has assigned them.
	 */
	public CZHouseInputNewActivity() {
		itemsOnClickShiPin = new View.OnClickListener() {

			// Handles the two buttons of the video-source popup. It dismisses the popup and logs
			// an analytics event for the current type, then starts either recording (TAKE_VIDEO)
			// or the album picker in video mode (PICK_VIDEO).
			public void onClick(View v) {
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
					case R.id.btn_cs_take_photo:// 拍照上传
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
						// Album upload needs external storage. Without it a toast is shown and no
						// activity starts.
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

		// One click handler for almost every row and button on the form. Each case either opens a
		// chooser whose result returns through onActivityResult under the request code given here,
		// or updates local state and view styles directly.
		onClicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh Intent is created for every click; the cases that launch a child set its
				// class and extras on it.
				Intent intent = new Intent();
				switch (v.getId()) {
					case R.id.bt_gobuy:
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页", "点击", "立即申请开通无线搜房帮");
						Intent gobuy = new Intent(CZHouseInputNewActivity.this, ProductDetailOtherActivity.class);
						gobuy.putExtra("producttype", "2");
						startActivity(gobuy);
						break;
					case R.id.rl_ws_no_tel:
						// Dials the last token of the displayed text, split on whitespace and no-break
						// spaces, so the number is used whatever name or padding precedes it.
						String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
						IntentUtils.dialPhone(CZHouseInputNewActivity.this, telParts[telParts.length - 1]);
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
						// Request 200 returns a custom name, a template or an existing project;
						// onActivityResult handles each shape differently.
						startActivityForResult(intent, 200);
						break;
					case R.id.rl_district:
						clearfocus();
						intent.setClass(mContext, SelectDistrictActivity.class);
						intent.putExtra("city", userinfo.city);
						// Request 2 returns district and comarea, and they are applied only on
						// RESULT_OK.
						startActivityForResult(intent, 2);
						break;
					case R.id.rl_huxing:
						// ishuxing selects the room-layout mode of the shared wheel dialog. The
						// payment row sets it false and opens the same dialog.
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
						// Shops pick from the shop fitment list; the other types share the general
						// fitment list. The choice lands in the same tv_house_fitment view.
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
						// The current labels text is passed in so the chooser can show it. The
						// result comes back as request 500 and is joined with commas.
						startActivityForResult(intent, 500);
						break;
					case R.id.rl_style:
						showDialog("请选择建筑形式", item_style, tv_house_style);
						break;
					case R.id.rl_facilities:
						clearfocus();
						String facilities = tv_house_facilities.getText().toString().trim();
						intent.setClass(mContext, ChooseFacilitiesActivity.class);
						// Residential facilities are requested with chooser type 5; the other
						// types pass their own type value.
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
						// The target row reuses the facilities chooser with type 3 and returns on
						// request 400.
						intent.putExtra("type", 3);
						intent.putExtra("facilities", target);
						startActivityForResult(intent, 400);
						break;
					case R.id.ll_level:
						showDialog("请选择写字楼级别", item_level, tv_house_level);
						break;
					case R.id.iv_shipin_add: // 录取视频
						// Recording needs external storage and the user's isvideo flag equal to
						// "1". Otherwise a toast says which one is missing and no popup appears.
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
						// Plays the local file when there is one. Otherwise it downloads shipinUrl
						// into the chat video cache, stores the returned path in shipinPath so
						// later taps play directly, and then opens the player. With neither a path
						// nor a URL, nothing happens.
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
								// The file name comes from the chat cache manager. SSPFilePostDown
								// receives {url, file}, and on success its backData is used as the
								// local path to play.
								String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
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
						// Blanking every video field returns the form to the no-video state that
						// isInputMessage and GetHousePubish test. The add tile replaces the
						// preview.
						videoFile = "";
						shipinPath = "";
						shipinUrl = "";
						shipinSuoLueTu = "";
						shipinId = "";
						rl_cs_shipin.setVisibility(View.GONE);
						ll_shipin_add.setVisibility(View.VISIBLE);
						break;
					case R.id.btn_publish:
						// Both the publish button and the header action (handleHeaderEventRight1)
						// log a per-type event and call publish().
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
						// Each target tag toggles by comparing its current text colour with a
						// fixed colour int. A match switches it to the grey-border look with flag
						// "0"; anything else switches it to the blue look with flag "1".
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
						// A new popup is built on every tap. Its dismiss listener copies whatever
						// currentPriceUnit the popup left into the spinner label.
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
						// Whole rent sets leasestyle and, for residential, hides and clears the
						// shared-rent rows; shared rent shows them. For other types only
						// leasestyle changes.
						iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
						leasestyle = "整租";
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
						// Toggles whether the property fee is included. "0" → "1" hides the fee
						// row, and "1" → "0" shows it. checking() requires a fee for office and
						// shop only while the flag is "0".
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
					// Transfer "yes" shows the transfer-fee row and "no" hides it. Only type 4
					// sends istransfer and transferfee.
					case R.id.ll_yes_transfer:
					case R.id.iv_yes_transfer:
						iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
						iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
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
					// The divisible flag is sent as isdivisi for shops only.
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
						// The editor receives the trimmed title but the untrimmed description, so
						// spaces around the description survive a round trip.
						intent.putExtra("textContent", gettext(mTv_textedit_title));
						intent.putExtra("pageType", "typeTitle");
						startActivityForResult(intent, HOUSE_ENTERING_TITLE);
						break;
					case R.id.rl_cz_describe:
					case R.id.tv_textedit_describe:
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
						intent.putExtra("pageType", "typeOldDescription");
						startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
						break;
					case R.id.rl_cz_addpic:
					case R.id.cz_house_entering_add_pic_num_tv:
						// onActivityResult replaces these lists with whatever the picker returned,
						// which may be null. They are recreated here so the extras are never null.
						if (shineiTuList == null) {
							shineiTuList = new ArrayList<PictureEntity>();
						}
						if (huxingTuList == null) {
							huxingTuList = new ArrayList<PictureEntity>();
						}
						intent.setClass(mContext, AddImagesActivity.class);
						// The picker gets the project code, type, room count and whether the
						// project is custom, together with the current lists and count, so it can
						// resume the earlier selection.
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

		// The floor-wheel listeners refresh the dialog header on every change and again when a
		// scroll settles.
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

				// Each tab sets the four tab images and animates, then updates type and purpose
				// before rebuilding the rows, clearing the form and resetting targets. The order
				// matters because rlHouseLableVisivility, the rent_type*_UI methods,
				// setMessageEmpty and initSpreadTag all branch on the new type.
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租住宅房源", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					// typeChangeAnim reads type before it is reassigned, so the animation starts
					// from the previous tab's position.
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
					// The office and shop tabs refresh their target tag's caption from the product
					// item table, and fall back to a fixed caption when no item is found.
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

		// Both branches call updatePopText, which itself checks ishuxing to choose between layout
		// text and payment text.
		scrolledListener = new OnWheelScrollListener() {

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

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds a timestamped .jpg path under the cache directory on external storage and creates the
	 * directory if needed. It returns null when storage is not mounted, and the file itself is not
	 * created here.
	 */
	public File getTempPath() {
		File tempFile = null;

		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()

					.getAbsolutePath()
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

	private void initGridView() {
	}

	/**
	 * Appends a bitmap from the house_input_add drawable as the last picture and binds the adapter
	 * to the grid.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, BaseAdapter csAdapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(csAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. User info and intent extras are read before setView; initViews binds
		// the views before registerListener attaches handlers to them; and initData fills the
		// option and floor arrays that the dialogs read.
		super.onCreate(savedInstanceState);
		userinfo = mApp.getUserInfo();
		mShareUtils = new ShareUtils(mContext);
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		currentBang = getIntent().getIntExtra("currentBang", -1);
		setView(R.layout.cz_input_new);
		setTitle("租房房源录入");
		setRight1("提交");
		density = getResources().getDisplayMetrics().density;
		initViews();
		initGridView();
		registerListener();
		initData();
		// Starts loading the sensitive-word list through HouseUtils. publish() later reads the
		// words from the setting manager.
		houseUtils.getSensitiveWordsFromRemoteNew();
		if (currentBang != -1 && currentBang == 2) {
		}
		// Maps the caller's purpose code to a tab: 0 → rb[0], 1 → rb[1], 3 → rb[2], 2 → rb[3].
		// Checking a radio button fires changeListener, which sets type and purpose and rebuilds
		// the form. Any other code leaves the default tab.
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			int typec = Integer.parseInt(fromlogicPurpose);
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				break;
			case 1:
				rb[1].setChecked(true);
				break;
			case 3:
				rb[2].setChecked(true);
				break;
			case 2:
				rb[3].setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入出租房源页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TranslateAnimation anim = new TranslateAnimation(0, position_one * (type - 1), 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		// The user's isvideo flag is read again on every resume, not just at creation.
		checkShowVideo();
	}

	/**
	 * 判断是否需要显示视频录制
	 */
	private void checkShowVideo() {
		if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		// Sets the shared static tempFile through the other activity's checkSDCard.
		tempFile = CSHouseInputNewActivity.checkSDCard();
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
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		// Builds the floor wheel data: "-3", "-2", "-1", then "1".."99", copied into one
		// 102-element array with no zero floor; totals run "1".."99". showDialogLouceng maps floor
		// -3 to index 0, floor 1 to index 3 and floor 99 to index 101.
		String louceng_num[] = { "-3", "-2", "-1" };
		String louceng_num2[] = new String[99];
		String louceng_num3[] = new String[102];
		String louceng_total_num[] = new String[99];
		for (int i = 1; i < 100; i++) {
			louceng_num2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			louceng_total_num[i - 1] = i + "";
		}
		System.arraycopy(louceng_num, 0, louceng_num3, 0, louceng_num.length);
		System.arraycopy(louceng_num2, 0, louceng_num3, louceng_num.length, louceng_num2.length);
		this.LOUCENG_NUM = louceng_num3;
		this.LOUCENG_TOTAL_NUM = louceng_total_num;
	}

	/**
	 * Creates a timestamped .jpg path under a hidden folder on external storage and stores it in
	 * the static tempFile. Without an SD card it returns the previous value unchanged.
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

	private void registerListener() {
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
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
		// Each numeric field gets a watcher that runs decimal() on every change to limit its
		// format.
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		textChangedListener(et_transfer_fee);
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
		tv_spread_sfb.setOnClickListener(onClicker);
		tv_spread_wxsfb.setOnClickListener(onClicker);
		tv_spread_zfgp.setOnClickListener(onClicker);
		tv_spread_shop.setOnClickListener(onClicker);
		tv_spread_office.setOnClickListener(onClicker);
	}

	private void textChangedListener(final EditText et) {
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

	@SuppressWarnings("deprecation")
	private void showDialogLouceng(View v) {
		// 隐藏软键盘
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Converts the stored floor to a wheel index. Negatives add 3 (-3 → 0, -1 → 2); positives
		// add 2 (1 → 3, 10 → 12) because the list has no zero. Totals are stored 1-based, so their
		// index is total − 1.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK parses the selected strings back into ints. Villas show the result in the
				// above-ground field and other types in the floor field. Cancel leaves both values
				// unchanged.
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
		// Dialog width is 300 dp, converted with the stored density.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Same dialog layout with the floor wheel hidden, so only the total count is chosen; used for
	 * the villa above-ground floors. Its OK changes only louceng_total_num.
	 */
	private void showDialogDiShangLouceng(View v) {
		// 隐藏软键盘
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText(louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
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
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Binds the data and the initial index, then attaches the floor listeners. Each dialog
	 * inflates new wheels, so listeners do not pile up across dialogs.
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

	/**
	 * Villas show only the total; other types show floor and total. The wheels are read directly,
	 * so the wheel fields must belong to the dialog that is open.
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		if (type==2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		}else {
			louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层" + " 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		}
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}




	/**
	 * 校验输入后检查标题中的敏感词，再提交检测
	 */
	private void publish() {
		// Validation runs first, and no dialog or network call happens if any field fails.
		if (!checking())
			return;
		sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
		String titleText = mTv_textedit_title.getText().toString();
		// Local sensitive-word check on the title. If filtering would leave nothing, the title is
		// rejected and cleared. If some text would remain, the user may accept the filtered title,
		// which then goes to the server check. Titles without such words go straight to the server
		// check.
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
		// Only one check task runs at a time: a running one is cancelled before the new one
		// starts.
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
		// checking() runs again here and refreshes the snapshot fields that GetHousePubish sends,
		// so they reflect edits made while the server check ran.
		if (!checking())
			return;
		if (!isFinishing()) {
			// The progress dialog is shown before the network prompt, so it also covers the
			// upload; cancelling the prompt closes it.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
		}
		// With a local video, the upload runs first and publishing starts from its success
		// callback. Without one, publishing starts at once.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			// When getNetWorkType returns anything other than 0, the user must confirm. The
			// negative button "确定" uploads; the positive button "取消" only closes the progress
			// dialog.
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
	 * On success the returned media id becomes shipinId, which GetHousePubish sends as mediaid. On
	 * error the progress dialog closes and the message is shown as a toast.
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
		// Reads each field into the snapshot fields and checks them in a fixed order. It shows a
		// toast and returns false at the first failure, so only one message appears per attempt.
		boolean isValid = false;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(write_level)) {
			write_level = tv_house_level.getHint().toString();
		}
		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		// The address comes from the read-only label unless the project is custom. For type 4 (or
		// housetype 3) with both edit boxes visible, name and address come from the boxes instead.
		if (isuserdefined) {
			address = et_house_address.getText().toString().trim();
		}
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

		// A lone "." or a value ending in "." counts as 0: "12." gives price 0.0, while "12.5"
		// gives 12.5. The raw string house_price is what gets sent.
		if (".".equals(house_price)) {
			price = 0.0;
		} else {
			price = Double.valueOf(house_price);
		}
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
			// Office and shop need a property fee only while the fee is not included (isincludfee
			// "0"). A trailing "." again yields 0.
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
			// When the user's ismustuseinnerid flag is "true", residential and villa listings
			// require the company listing code.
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
		// The floor may not exceed the total for non-villa types: floor 5 of 3 is rejected, while
		// a basement floor such as -2 of 1 passes.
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

		// An empty description is allowed; a non-empty one longer than 500 characters fails.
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
	
	/** 判断是否已录入了任何房源信息 */
	public Boolean isInputMessage() {
		// Returns true as soon as any field differs from the state setMessageEmpty leaves. That
		// covers non-empty texts, a layout other than 1/0/0/0, shared rent, toggled flags, picture
		// URL lists or any video field. For types other than shop it checks the project label; for
		// shops it checks the name, address and district.
		if (housetype != 3 && type != 4) {
			if (!"".equals(tv_house_name.getText().toString())) {
				return true;
			}
		} else {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				return true;
			} else if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				return true;
			} else if (!("".equals(tv_house_district.getText().toString()))) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			return true;
		}
		if (type == 3 || type == 4) {
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
				return true;
			} else if (!"".equals(tv_house_level.getText().toString())) {
				return true;
			} else if (!"".equals(tv_house_write_type.getText().toString())) {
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
		} else {
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			} else if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText()
					.toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(mTv_textedit_title.getText()
				.toString().trim())) {
			return true;
		} else if (room != 1 || hall != 0 || kitchen != 0 || toilet != 0) {
			return true;
		} else if (type == 2 && !"".equals(tv_house_style.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if (type == 4) {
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
		} else if (!"0".equals(istransfer)) {
			return true;
		} else if (!"".equals(tv_house_target.getText().toString())) {
			return true;
		} else if (!"".equals(tv_shop_name.getText().toString())) {
			return true;
		} else if (!"".equals(tv_shop_state_name.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_facilities.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_room_facilities.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_lable.getText().toString())) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(mTv_textedit_title
				.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_payment.getText().toString())) {
			return true;
		} else if (!"整租".equals(leasestyle)) {
			return true;
		} else if (!"0".equals(isincludfee)) {
			return true;
		} else if (SSPSNTUrls.size() > 0) {
			return true;
		} else if (SSPHXUrls.size() > 0) {
			return true;
		} else if (SSPBTUrls.size() > 0) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinPath)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinId)) {
			return true;
		}
		return false;
	}

	/** 从TextView中获取text值 */
	private String gettext(TextView tv) {
		// Trimmed text, with a null or empty result normalised to "".
		String text = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 从TextView中获取text值 */
	private String gettextWithoutTrim(TextView tv) {
		// Same without trimming; used for the description so surrounding spaces are kept.
		String text = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 从EditText中获取text值 */
	private String geteditText(EditText ed) {
		String text = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 判断某个checkbox是否选中,选中返回true */
	private boolean isCheckBoxChecked(CheckBox mCb) {
		return mCb.isChecked();
	}

	/** 判断某个checkbox是否可见,可见返回true */
	private boolean isCheckBoxVisible(CheckBox mCb) {
		boolean mBool = false;
		mBool = mCb.getVisibility() == View.VISIBLE ? true : false;
		return mBool;
	}

	// ---------------------初始化界面-----------------------------
	private void initSpreadTag() {
		// Office and shop each show and preselect only their own target ("1") and blank every
		// other flag. Residential and villa go through initSpreadState and blank the shop and
		// office flags.
		if (type == 3) {
			tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_office.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_zfgp.setVisibility(View.GONE);
			tv_spread_shop.setVisibility(View.GONE);

			chkispuboffice = "1"; // 默认，在线开通
			chkispubsfb = "";
			chkispubwsfb = "";
			chkispubleaseii = "";
			chkispubshop = "";
		} else if (type == 4) {
			tv_spread_shop.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_shop.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_shop.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_zfgp.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);

			chkispubshop = "1";
			chkispubsfb = "";
			chkispubwsfb = "";
			chkispubleaseii = "";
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
	 * 设置默认的推广状态
	 */
	private void initSpreadState() {
		// 搜房帮
		productItem = StringUtils.getProductItem("0", "2");
		// The first residential target is shown and selected here. The other two are shown
		// unselected ("0") only when the user's matching account flag is "true"; otherwise their
		// flags keep their previous values.
		if (productItem != null) {
			tv_spread_sfb.setText(productItem.productName);
		} else {
			tv_spread_sfb.setText("搜房帮");
		}
		tv_spread_sfb.setVisibility(View.VISIBLE);
		tv_spread_sfb.setTextColor(Color.parseColor("#228ce2"));
		tv_spread_sfb.setBackgroundResource(R.drawable.shape_blue_bg);

		chkispubsfb = "1";

		// 无线搜房帮
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {// 开通房源无线搜房帮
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

		// 出租管理
		if (userinfo != null && "true".equals(userinfo.isopenleaselisting)) {// 开通房源出租管理
			productItem = StringUtils.getProductItem("0", "47");
			if (productItem != null) {
				tv_spread_zfgp.setText(productItem.productName);
			} else {
				tv_spread_zfgp.setText("租房帮");
			}
			tv_spread_zfgp.setVisibility(View.VISIBLE);
			chkispubleaseii = "0";
			tv_spread_zfgp.setTextColor(Color.parseColor("#212121"));
			tv_spread_zfgp.setBackgroundResource(R.drawable.shape_grayborder_bg);
		}
	}

	/**
	 * 切换类型时的平移动画 1普通住宅 2别墅 3写字楼 4商铺
	 */
	private void typeChangeAnim(int id) {
		// Picks start and end offsets from the previous type and the clicked tab, using the
		// quarter-width positions from initWidth. For example, moving from office to villa runs
		// from position_two to position_one.
		Animation am = new TranslateAnimation(position_one, 0, 0, 0);
		switch (id) {
		case R.id.rb1:
			if (type == 2)
				am = new TranslateAnimation(position_one, 0, 0, 0);
			else if (type == 3) {
				am = new TranslateAnimation(position_two, 0, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, 0, 0, 0);
			}
			break;
		case R.id.rb2:
			if (type == 1) {
				am = new TranslateAnimation(0, position_one, 0, 0);
			} else if (type == 3) {
				am = new TranslateAnimation(position_two, position_one, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, position_one, 0, 0);
			}
			break;
		case R.id.rb3:
			if (type == 1) {
				am = new TranslateAnimation(0, position_two, 0, 0);
			} else if (type == 2) {
				am = new TranslateAnimation(position_one, position_two, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, position_two, 0, 0);
			}
			break;
		case R.id.rb4:
			if (type == 1) {
				am = new TranslateAnimation(0, position_three, 0, 0);
			} else if (type == 2) {
				am = new TranslateAnimation(position_one, position_three, 0, 0);
			} else if (type == 3) {
				am = new TranslateAnimation(position_two, position_three, 0, 0);
			}
			break;
		}
		am.setFillAfter(true);
		am.setDuration(300);
	}

	// ---------------------重置方法---------------------------------
	public void setMessageEmpty() {
		// Clears the project identity, returns the name, address and district rows to their
		// default state, then hands the remaining field reset to setMessageemtpy2.
		projname = null;
		address = null;
		district = null;
		comarea = null;

		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		// Office and shop also clear the editable name and address boxes and the district text.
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
		setMessageemtpy2();
	}

	/**
	 * Resets every field except the project identity. That is why onActivityResult also calls it
	 * after a project is chosen: it clears details left from a previous project without losing the
	 * new name and address.
	 */
	private void setMessageemtpy2() {
		if (type == 1 || type == 2) {
			mTvCompanyCode.setText("");
			mTvHouseCode.setText("");

		}

		currentPriceUnit = "元/平米.天";
		mTv_spinner_selected.setText(currentPriceUnit);

		house_price = null;
		house_area = null;
		house_title = null;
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
		// Only the floor label used by the current type is cleared.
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

		if (type != 4) {
			tv_house_fitment.setText("");
			tv_house_fitment.setHint("");
		} else {
			// 商铺自定义部分
			tv_house_fitment.setHint("");
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			tv_shop_name.setHint("");
			tv_shop_state_name.setHint("");
			tv_shop_state_name.setText("");
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);

			tv_house_target.setText("");
			iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected); // 默认不可转让
			iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
			rl_transfer_fee.setVisibility(View.GONE);

			iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected); // 默认不可割零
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

		et_property_fee.setText("");
		tv_house_write_type.setText("");
		tv_house_level.setText("");
		tv_house_payment.setText("");
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
		clearAndHintRentParams();
		if (type == 3 || type == 4) {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
		}

		// Clears the video and picture state and creates new builders, so the next submit starts
		// with empty image fields and a count of "0".
		shipinUrl = "";
		shipinSuoLueTu = "";
		shipinId = "";
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId = "";
		initGridView();
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		et_transfer_fee.setText(null);
		addPic_tv.setText("已添加0张图片");// 重置已添加图片个数
		shineiTuList.clear();
		huxingTuList.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";
	}

	/**
	 * Hides and clears the three shared-rent rows; called for whole rent and on reset.
	 */
	private void clearAndHintRentParams() {
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");

	}

	private void displayRentParams() {
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result resets isBiaoTiTu and clears focus from the edit boxes before dispatching
        // on the request code.
        isBiaoTiTu = false;
        clearfocus();
        switch (requestCode) {
            case 200:
                if (data != null) {
                    // Request 200 returns one of three shapes. A custom project brings only a name
                    // and opens the address box and district picker. A template brings name,
                    // address, code, district, comarea and template id, all locked. An existing
                    // project entity brings the same fields without a template id, with the
                    // district locked.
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
                        // setMessageemtpy2 clears the other details but not the project fields
                        // just set.
                        setMessageemtpy2();
                    } else if (istemplate) {
                        HouseTemplate houseTemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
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
                        tv_house_district.setText(district + "-" + comarea);
                        ll_projaddress.setEnabled(false);
                        rl_district.setEnabled(false);
                        setMessageemtpy2();
                        // The template description is written after setMessageemtpy2, which would
                        // otherwise blank it.
                        mTv_textedit_describe.setText(houseTemplate.boardcontent);
                        describeStr = houseTemplate.boardcontent;
                        et_house_price.requestFocus();
                    } else {
                        entity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
                        if (!StringUtils.isNullOrEmpty(entity.projname)) {
                            tv_house_name.setText(entity.projname);
                            et_house_price.requestFocus();
                        } else {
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
                        tv_house_district.setText(district + "-" + comarea);
                        rl_district.setEnabled(false);
                        setMessageemtpy2();
                    }
                }
                break;
            case 100:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    // Facilities come back as a list. Its toString "[a, b]" is stripped of the
                    // brackets, giving "a, b". An empty list leaves the previous text in place and
                    // only clears the hint.
                    if (facilitieslist.size() == 0) {
                        tv_house_facilities.setHint("");
                    } else {
                        String cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                        tv_house_facilities.setText(cacheStr);
                    }
                }
                break;
            case 300:
                if (data != null) {
                    // Unlike results 100 and 400, an empty list here clears the text.
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    String cacheStr = "";
                    if (facilitieslist.size() != 0) {
                        cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                    }
                    tv_house_room_facilities.setText(cacheStr);
                }
                break;
            case 400:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    if (facilitieslist.size() == 0) {
                        tv_house_target.setHint("");
                    } else {
                        String cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                        tv_house_target.setText(cacheStr);
                    }
                }
                break;
            case 500:
                if (data != null) {
                    // Labels are joined with "," and no space, so [x, y] becomes "x,y" once the
                    // trailing comma is cut.
                    facilitieslist = data.getStringArrayListExtra("lables");
                    if (facilitieslist.size() == 0) {
                        tv_house_lable.setHint("");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (String str : facilitieslist) {
                            sb.append(str).append(",");
                        }
                        String cacheStr = sb.substring(0, sb.length() - 1);
                        tv_house_lable.setText(cacheStr);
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
            case 7:
                // Request 7 with result code 1 supplies a video that is already stored: URL,
                // thumbnail URL, video id and length. The thumbnail is loaded remotely into the
                // preview.
                if (data != null && resultCode == 1) {
                    shipinUrl = data.getStringExtra("shipinUrl");
                    shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
                    shipinId = data.getStringExtra("VedioId");
                    videoTime = data.getIntExtra("videoTime", 0);
                    UtilsLog.i("info", "videoTime====" + videoTime + "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
                    ll_shipin_add.setVisibility(View.GONE);
                    rl_cs_shipin.setVisibility(View.VISIBLE);
                    LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
                }
                break;
            case HOUSE_ENTERING_ADD_PIC:
                if (data != null) {
                    shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
                    UtilsLog.i("CZHouseInputActivity---onActivityResult--snUploadDatas",shineiNetUrls.toString());
                    huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
                    shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
                    huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
                    int shineiNum = 0;
                    int huxingNum = 0;
                    // Interior entries are written in two passes. The first writes those with
                    // width and height as "url~内景图N~w~h,"; the second writes those without as
                    // "raw~内景图M," numbered after the first pass's count. For example,
                    // "a.jpg|w:800+h:600" at index 0 becomes "a.jpg~内景图1~800~600,".
                    snBuilder = new StringBuilder();
                    btBuilder = new StringBuilder();

                    int count1 = 0;
                    if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
                        for (int i = 0; i < shineiNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
                            if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
                                snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
                                count1++;
                            }
                        }
                        for (int i = 0; i < shineiNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
                            if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
                                snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
                            }
                        }

                        shineiNum = shineiNetUrls.size();

                        // The first interior URL, without its size suffix, becomes the cover sent
                        // as PhotoUrl.
                        btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
                    }

                    int count2 = 0;
                    // The second list is formatted the same way, with the 外景图 caption, into
                    // hxBuilder.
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
                                hxBuilder.append(huxingNetUrls.get(i) + "~外景图" + (i + 1 + count2) + ",");
                            }
                        }

                        huxingNum = huxingNetUrls.size();
                    }
                    // The count covers both lists. When data is null, the previous picNum is shown
                    // again.
                    picNum = "" + (shineiNum + huxingNum);
                }
                addPic_tv.setText("已添加" + picNum + "张图片");
                break;
            case HOUSE_ENTERING_TITLE:
                if (data != null) {
                    titleStr = data.getStringExtra("eidtContent");
                }
                // A cancelled editor (null data) shows the previous titleStr again.
                mTv_textedit_title.setText(titleStr);
                break;
            case HOUSE_ENTERING_DESCRIBE:
                if (data != null) {
                    describeStr = data.getStringExtra("eidtContent");
                }
                mTv_textedit_describe.setText(describeStr);
                break;

            // A recorded video takes its path and length from the recorder. The mini thumbnail
            // goes through ImageUtils.getXT, and the preview appears only if a bitmap results.
            case 332:
                if (resultCode == RESULT_OK) {
                    shipinPath = data.getStringExtra("videoFilePath");
                    videoTime = data.getIntExtra("videoTime", 0);
                    shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
                    if (shipinThumBmp != null) {
                        ll_shipin_add.setVisibility(View.GONE);
                        rl_cs_shipin.setVisibility(View.VISIBLE);
                        iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
                    }
                }
                break;
            case 333:
                if (data != null) {
                    // Gallery video result, encoded as "path;sizeBytes;durationMs". Size and
                    // duration are parsed as long values.
                    String pathSizeTime = data.getStringExtra("videoPathSizeTime");
                    if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
                        shipinPath = pathSizeTime.split(";")[0];
                        long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
                        long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);
                        // Rejects gallery videos whose path lacks ".mp4", that are over 300 MB, or
                        // that yield no thumbnail; each case clears the path and shows a toast.
                        // The size uses integer division by 1024 twice, so a 300.9 MB file counts
                        // as 300 and passes.
                        if (!shipinPath.contains(".mp4")) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
                            break;
                        }
                        if (videoPickSize / 1024 / 1024 > 300) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "视频最大上传300M，请重新选择");
                            break;
                        }
                        shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
                        if (shipinThumBmp == null) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
                            break;
                        }
                        // Duration is rounded up to whole seconds: 12001 ms → 13, 12000 ms → 12.
                        if (videoPickTime % 1000 > 0) {
                            videoTime = (int) (videoPickTime / 1000 + 1);
                        } else {
                            videoTime = (int) (videoPickTime / 1000);
                        }

                        // Files over 100 MB (up to 300) show a prompt first. The negative button
                        // "继续" shows the preview, and the positive button "取消" clears videoFile
                        // and shipinPath.
                        if (videoPickSize / 1024 / 1024 > 100) {
                            new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            videoFile = "";
                                            shipinPath = "";
                                        }
                                    })
                                    .create().show();

                        } else {
                            ll_shipin_add.setVisibility(View.GONE);
                            rl_cs_shipin.setVisibility(View.VISIBLE);
                            iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 解析 "图片地址|w:宽+h:高" 格式，返回 {地址, 宽, 高}
    private String[] getImageInfo(String str) {
        // Parses "url|w:W+h:H" into {url, W, H}, e.g. "a.jpg|w:800+h:600" → {"a.jpg", "800",
        // "600"}. Without a "|" part, or with a malformed one, width and height stay "0". When
        // StringUtils reports the input null or empty, all three slots stay null.
        String[] imageinfo = new String[3];
        String imageUrl = "";
        String imageWidth = "0";
        String imageHeight = "0";
        if (!StringUtils.isNullOrEmpty(str)) {
            String[] resultArray = str.split("\\|");
            if (resultArray.length > 0) {
                imageUrl = resultArray[0];
            }
            if (resultArray.length == 2) {
                String[] arrays = resultArray[1].split("\\+");
                if (arrays.length >= 2) {
                    if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
                        // substring(2) drops the "w:" or "h:" prefix.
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
     * Decodes with RGB_565 at the current sample size, then increments size. A decode that does
     * not throw resets size to 1 and clears exception. An Error leaves size raised, so a retry
     * samples more coarsely: 1, then 2. Album images with orientation "6" are rotated 90 degrees,
     * and the unrotated bitmap is recycled.
     */
    public Bitmap getBitmap(String imgPath, String orientation, boolean isAlbum) {
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = size;
        try {
            size++;
            bmp = BitmapFactory.decodeFile(imgPath, options);
            if ("6".equals(orientation) && isAlbum) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap bitmap1 = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                bmp.recycle();
                bmp = bitmap1;
                if (exception != null)
                    exception = null;
                size = 1;
            } else {
                if (exception != null)
                    exception = null;
                size = 1;
            }
        } catch (Error e) {
            bmp = null;
            if (e instanceof OutOfMemoryError)
                exception = e;
        }
        return bmp;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to a new getTempPath file and returns its absolute
     * path. A FileNotFoundException is only printed.
     */
    public String writeBitmapToDisk(Bitmap compressBitmap) {
        File newFile = getTempPath();
        try {
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(newFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return newFile.getAbsolutePath();
    }
	
	/**
	 * One wheel dialog serves two pickers. With ishuxing it shows four wheels for the room layout;
	 * otherwise it shows only the first wheel, filled with payment options. room is turned into an
	 * index by subtracting 1, while hall, kitchen and toilet are used directly. On OK the selected
	 * strings are parsed back, and payment stores the index in zhifu.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(CZHouseInputNewActivity.this);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popupWindow_view = inflater.inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popupWindow_view.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popupWindow_view.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popupWindow_view.findViewById(R.id.wheel_hall);
		wv_kitchen = (WheelView) popupWindow_view.findViewById(R.id.wheel_kitchen);
		wv_toilet = (WheelView) popupWindow_view.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popupWindow_view.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popupWindow_view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if ( ishuxing) {
			initWheel(wv_room,ROOM,room - 1);
			initWheel(wv_hall,HALL,hall);
			wv_kitchen.setVisibility(View.VISIBLE);
			initWheel(wv_kitchen,Kitchen,kitchen);
			initWheel(wv_toilet,Toilet,toilet);
			
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫" );
		}else {
			tv_title.setText("支付方式");
			initWheel(wv_room,paytype1,zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ishuxing) {
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫" );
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
		dialog.setContentView(popupWindow_view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 初始化滚轮的适配器、选中项和监听
	 */
	private void initWheel(WheelView wheel, String[] data, int index) {
		// Each call attaches the layout/payment listeners to a freshly inflated wheel.
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, data));
		wheel.setCurrentItem(index);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(false);
	}
	
	/**
	 * 按滚轮当前选中项更新弹窗文字
	 */
	private void updatePopText(WheelView wheel) {
		// Layout mode reads all four wheels, so it relies on the wheel fields of the open dialog;
		// payment mode reads only the first wheel.
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()]
					+ "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		}else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}
	
	/**
	 * Finds the current text's position in arr with CSHouseInputNewActivity.getItemPosition, so
	 * the list opens with that entry preselected.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(CZHouseInputNewActivity.this);
		String s = tv.getText().toString();
		int position = CSHouseInputNewActivity.getItemPosition(arr,s);
		showDialog(title, arr, tv, position);
	}
	
	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before writing the chosen entry into tv.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Limits numeric input as the text changes. Every field keeps at most two decimals: "12.345"
	 * splits into "12" and "345" and is rewritten as "12.34", with the cursor moved to the end.
	 * setText re-enters the watcher, which then finds the text already within limits.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (
				v == et_transfer_fee) {
			// The transfer fee also removes a trailing dot after exactly 99999999. It drops one
			// leading zero from whole numbers shorter than 10 characters ("0123" → "123") and cuts
			// longer whole numbers to 8 digits ("123456789" → "12345678").
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
					}
				} else {
					if (Double.valueOf(strs[0]) == 99999999) {
						v.setText(strs[0]);
						v.setSelection(strs[0].length());
					}
				}
			} else if (!StringUtils.isNullOrEmpty(str) && !str.contains(".")) {
				if (str.length() > 1 && '0' == str.charAt(0) && str.length() < 10) {
					str = str.substring(1, str.length());
					v.setText(str);
					v.setSelection(str.length());
				} else if (str.length() > 8) {
					v.setText(str.substring(0, 8));
					v.setSelection(str.substring(0, 8).length());
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
					}
				}
			}
		}
	}



	/**
	 * Residential layout: monthly unit label, floor/total row, layout, direction, fitment and
	 * facilities shown; office and shop rows hidden; whole/shared rent choice visible. sameUI
	 * resets the name and address rows shared by types 1–3.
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
			//物业费
			ll_isproperty_fee.setVisibility(View.GONE);
			//与写字楼/商铺相同部分
			sameUI();
			rl_fitment.setVisibility(View.VISIBLE);
			rl_facilities.setVisibility(View.VISIBLE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * Villa layout: like residential, but with building style instead of direction and the
	 * above-ground row instead of floor/total.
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
			
			//物业费
			ll_isproperty_fee.setVisibility(View.GONE);
			rl_huxing.setVisibility(View.VISIBLE);
			//与写字楼/商铺相同部分
			sameUI();
			rl_fitment.setVisibility(View.VISIBLE);
			rl_facilities.setVisibility(View.VISIBLE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * Office layout: unit spinner set to per-month, property fee with its inclusion switch, office
	 * level and subtype, and floor/total. Rent type, layout, fitment, facilities and direction are
	 * hidden, and the name and address labels are renamed for offices.
	 */
	protected void rent_type3_UI() {
			//单位（元/平米.月 下拉框）
			mLlCzCode.setVisibility(View.GONE);
			
			tv_price_unit.setVisibility(View.GONE);
			mRl_spinner_unit.setVisibility(View.VISIBLE);
			currentPriceUnit = "元/平米.月";
			mTv_spinner_selected.setText(currentPriceUnit);
			
			//物业费（元/平米.月、输入框）
			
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
			
			//物业费
			ll_isproperty_fee.setVisibility(View.VISIBLE);
			rl_huxing.setVisibility(View.GONE);
			//与写字楼/商铺相同部分
			sameUI();
			tv_name.setText("写字楼名称");
			tv_address.setText("写字楼地址");
			rl_fitment.setVisibility(View.GONE);
			rl_facilities.setVisibility(View.GONE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * Shop layout: unit spinner, fee and transfer rows, shop type and state, target and divisible
	 * rows, fitment and facilities. The name and address rows are first switched to editable boxes
	 * and then set back to the read-only label with the address row hidden; the later calls decide
	 * the final state.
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
			//商铺类型、所在层、
			rl_shoptype.setVisibility(View.VISIBLE);
			rl_shoptype_state.setVisibility(View.VISIBLE);
			ll_rent_type.setVisibility(View.GONE);
			tv_price_unit.setVisibility(View.GONE);
			mRl_spinner_unit.setVisibility(View.VISIBLE);
			currentPriceUnit = "元/平米.月";
			mTv_spinner_selected.setText(currentPriceUnit);
			//物业费（元/平米.月、输入框）、是否转让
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
	 * 写字楼、商铺与写字楼相同部分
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
		//商铺类型、所在层、
		rl_shoptype.setVisibility(View.GONE);
		rl_shoptype_state.setVisibility(View.GONE);
		//空开类型（包括可空开、已空开、不可空开）、是否转让
		ll_istransfer.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
		//空开状态
		ll_iscut.setVisibility(View.GONE);
		//转让费
		rl_transfer_fee.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}


	private void initViews() {
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		// The office and shop tabs appear only when the user's isofficecity or isshopcity flag is
		// "true".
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
		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);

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
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		mLl_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);

		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		louceng_text_tv = (TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);
		btn_publish = (Button) findViewById(R.id.btn_publish);// 发布
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);// 是否转让
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);

		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);

		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);// 是否可拆分
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);

		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name = (TextView) findViewById(R.id.tv_shop_state_name);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee = (RelativeLayout) findViewById(R.id.rl_transfer_fee);// 转让费
		et_transfer_fee = (EditText) findViewById(R.id.et_transfer_fee);

		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		//租售通显示视频
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		//租售通添加视频
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);

		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);

		// initWidth must run before the size helpers below, because they read metrics.
		initWidth();

		//租售通添加视频
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		//租售通显示视频
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3 / 4);
		rl.setLayoutParams(pams);

		rlHouseLableVisivility();

		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);// 租售通
		// Shows the contact name and highlighted phone when both exist. Otherwise it shows only
		// the service phone; if neither is set, the text is left as laid out.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  "
					+ "<font color='#0099ff'>" + mApp.getUserInfo().salertel.trim() + "</font>"));
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// The &nbsp entities pad the number so it lines up where a name would otherwise sit.
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>" + "&nbsp &nbsp &nbsp &nbsp "
					+ "&nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
		}

		sv = (ScrollView) findViewById(R.id.sv);// 用来跳转的scrollView

		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);
		btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
		// 添加描述和投资金额
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);
		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		// 添加房源来源编号和公司编号
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);

		// 标签信息列表
		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		ll_spread.setVisibility(View.VISIBLE);
		// Target captions come from the product item table with fixed fallbacks. The two optional
		// targets are shown with flag "0" only when the user's matching account flags are "true".
		productItem = StringUtils.getProductItem("0", "2");
		tv_spread_sfb = (TextView) findViewById(R.id.tv_spread_sfb);
		if (productItem != null)
			tv_spread_sfb.setText(productItem.productName);
		else
			tv_spread_sfb.setText("搜房帮");
		// 添加无线搜房帮
		productItem = StringUtils.getProductItem("0", "43");
		tv_spread_wxsfb = (TextView) findViewById(R.id.tv_spread_wxsfb);
		if (productItem != null)
			tv_spread_wxsfb.setText(productItem.productName);
		else
			tv_spread_wxsfb.setText("无线搜房帮");
		// 租赁
		productItem = StringUtils.getProductItem("0", "47");
		tv_spread_zfgp = (TextView) findViewById(R.id.tv_spread_zfgp);
		if (productItem != null)
			tv_spread_zfgp.setText(productItem.productName);
		else
			tv_spread_zfgp.setText("租房帮");

		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
			chkispubwsfb = "0";
		}
		if (userinfo != null && "true".equals(userinfo.isopenleaselisting)) {
			tv_spread_zfgp.setVisibility(View.VISIBLE);
			chkispubleaseii = "0";
		}
		// 商铺
		tv_spread_shop = (TextView) findViewById(R.id.tv_spread_shop);
		productItem = StringUtils.getProductItem("0", "66");
		if (productItem != null)
			tv_spread_shop.setText(productItem.productName);
		else
			tv_spread_shop.setText("商铺帮");
		// 写字楼
		tv_spread_office = (TextView) findViewById(R.id.tv_spread_office);
		productItem = StringUtils.getProductItem("0", "67");
		if (productItem != null)
			tv_spread_office.setText(productItem.productName);
		else
			tv_spread_office.setText("办公帮");
	}

	/**
	 * Splits the screen width into quarters for the tab offsets: a 1080 px screen gives 270, 540
	 * and 810.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenW = metrics.widthPixels;
		position_one = (int) (1.0 * screenW / 4);
		position_two = position_one * 2;
		position_three = position_one * 3;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
	}

	public int setWidthRL_px() {
		int width = dip2px((px2dip(metrics.widthPixels) - 40) / 3);
		return width;

	}

	public int setWidth_px() {
		int width = dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
		return width;
	}

	/**
	 * Converts dp to px with rounding: 90 dp at density 3 → 270.5 → 270.
	 */
	public int dip2px(float dipValue) {

		float scale = getResources().getDisplayMetrics().density;

		return (int) (dipValue * scale + 0.5f);

	}

	/**
	 * Inverse of dip2px, also rounded: 1080 px at density 3 → 360.
	 */
	public int px2dip(float pxValue) {

		float scale = getResources().getDisplayMetrics().density;

		return (int) (pxValue / scale + 0.5f);

	}

	/**
	 * Clears focus from all six edit boxes before a picker or child screen opens.
	 */
	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_area.clearFocus();
		et_transfer_fee.clearFocus();
	}

	/**
	 * 点击事件
	 * */
	@Override
	protected void handleHeaderEventRight1(View rightView) {

		super.handleHeaderEventRight1(rightView);
		if (type == 1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入商铺-立即发布");
		}
		publish();
	}

	/** 方法摘要： 房源标签是否可见 */
	public void rlHouseLableVisivility() {
		// Shows the labels row only when the app-wide tag list for the current type is non-empty.
		// A type outside 1–4 leaves it visible.
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
			break;
		case 2:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
			break;
		case 3:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
			break;
		case 4:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
			break;
		}

		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	private void checkDevider_label() {
		if (rl_facilities.getVisibility() == View.GONE
				&& rl_house_lable.getVisibility() == View.VISIBLE) {
		}
	}

	/** 隐藏键盘 */
	public void hideSearchEditTextInputSoftKey() {
		// Hides the keyboard using the price box's window token, or the area box's when the price
		// box is null.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		}
	}

	/**
	 * 同步视频信息，成功后发布房源
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult>{

		/**
		 * Registers a stored video with the server. The constructor's comma-separated data string
		 * supplies length, size, paths and source file by position (fields 1, 2, 4, 5 and 6). A
		 * result of "100" with a vinfoid other than "0" sets shipinId and starts GetHousePubish;
		 * anything else shows a failure toast and closes the progress dialog.
		 */
		private TextView send;
		private TextView fail;
		private String data;
		private int position;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared progress dialog and creates it only if none exists. Dismissing it
			// cancels this task.
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					VideoAsycTask.this.cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult result = null;
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("messagename", "addvideoinfo");
			paramsMap.put("channelusername", "newhouse");
			paramsMap.put("vcode", "YOUR_VCODE");
			paramsMap.put("cityname", mApp.getUserInfo().city);
			paramsMap.put("categoryid", "158");
			paramsMap.put("channelid", "11");
			paramsMap.put("name", "房源视频");
			// Fields are picked by position from the comma-separated data. A string with fewer
			// than seven fields throws here, outside the try block.
			paramsMap.put("sourcefile", data.split(",")[6]);
			paramsMap.put("filepath", data.split(",")[4]);
			paramsMap.put("slpath", data.split(",")[5]);
			paramsMap.put("state", "1");

			paramsMap.put("timeLen", data.split(",")[2]);
			paramsMap.put("len", data.split(",")[1]);
			paramsMap.put("source", "2");
			paramsMap.put("description", "");
			paramsMap.put("tag", "");
			paramsMap.put("filepathbymp4", data.split(",")[6]);
			paramsMap.put("userid", mApp.getUserInfo().userid);
			paramsMap.put("username", mApp.getUserInfo().username);

			try {
				UtilsLog.i("juhe", "视频同步解析" + paramsMap.toString());
				result = AgentApi.getBeanByPullXml(paramsMap, CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch="+e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (!"100".equals(result.result) || "0".equals(result.vinfoid)) {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				} else {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					new GetHousePubish().execute((Void[]) null);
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
	 * 价格单位弹出框
	 * */
	class PriceUnitPopup extends PopupWindow {

		// 视图相关
		private View parentView;
		private OnDismissListener mDismissListener;
		private View contentView;

		/**
		 * The popup takes the anchor's width, is focusable and closes on an outside touch. The row
		 * matching the current unit gets a grey background. Each row sets currentPriceUnit before
		 * dismissing, so the caller's dismiss listener sees the new value.
		 */
		public PriceUnitPopup(Activity context, String currentUnit,
				View parentView, OnDismissListener listener) {

			this.parentView = parentView;
			mDismissListener = listener;

			setOnDismissListener(mDismissListener);

			// 找到布局的视图
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			setContentView(contentView);

			// 弹出窗口样式相关设置
			this.setWidth(parentView.getWidth());
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_cz_spinner));// 设置了背景，点边缘能返回
			// 控件相关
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

			// 数据，视图，点击状态
			tv_pop_top.setText(currentUnit);
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xffDDDDDD);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xffDDDDDD);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xffDDDDDD);
			}

			// 点击事件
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

		/**
		 * Toggles: it shows the popup when hidden and dismisses it when showing. A y offset of
		 * minus the anchor height places the popup over the anchor instead of below it.
		 */
		public void showPopupWindow() {
			if (!isShowing()) {
				// 以下拉的方式显示，并且可以设置显示的位置
				showAsDropDown(parentView, 0, -parentView.getHeight());

			} else {
				dismiss();
			}
		}
	}
		private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Creates the shared progress dialog only if none exists and binds its dismissal
				// to cancelling this publish.
				if (mProcessDialog == null && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在提交信息.......");
				}
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								GetHousePubish.this.cancel(true);
							}
						});
			}

			@Override
			protected HousePubish doInBackground(Void... params) {
				// info is reset and then assigned the parsed reply. The success dialog later reads
				// houseid and ispubsfb from it.
				info = null;
				try {
					String s_room = String.valueOf(room);
					String s_hall = String.valueOf(hall);
					String s_kitchen = String.valueOf(kitchen);
					String s_toilet = String.valueOf(toilet);
					String s = gettext(tv_house_payment);
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "houseinput");
					pairs.put("agentid", userinfo.agentid);
					pairs.put("city", userinfo.city);
					pairs.put("businesstype", "cz");
					pairs.put("purpose", purpose);
					pairs.put("projname", projname);
					pairs.put("newcode", newcode);
					pairs.put("district", district);
					pairs.put("comarea", comarea);
					pairs.put("address", address);
					pairs.put("price", house_price);
					pairs.put("buildingarea", house_area);
					pairs.put("title",  gettext(mTv_textedit_title));
					pairs.put("content",  gettextWithoutTrim(mTv_textedit_describe));
					pairs.put("HouseTags", gettext(tv_house_lable));
					// With a media id, the older video fields are sent as single spaces and
					// storagetype "2" accompanies mediaid.
					if (!StringUtils.isNullOrEmpty(shipinId)){
						pairs.put("videoimgurl", " ");
						pairs.put("videourl", " ");
						pairs.put("videoid", " ");
						pairs.put("mediaid",shipinId);
						pairs.put("storagetype", "2");
					}
					
					// Layout, direction, indoor equipment and both listing codes are sent only for
					// residential and villa.
					if (type == 1 || type == 2) {
						pairs.put("room", s_room);
						pairs.put("hall", s_hall);
						pairs.put("input_KITCHEN", s_kitchen);
						pairs.put("toilet", s_toilet);
						pairs.put("forward", gettext(tv_house_direction));
						pairs.put("equitment", gettext(tv_house_room_facilities));
						pairs.put("innerid", gettext(mTvCompanyCode));
						pairs.put("infocode", gettext(mTvHouseCode));
					}

					if (type == 2) {
						pairs.put("buildingtype",
								gettext(tv_house_style));
					}
					// Villas send only allfloor; other types send both floor and allfloor.
					if (type == 2) {
						pairs.put("allfloor", louceng_total_num + "");
					} else {
						pairs.put("floor", louceng_num + "");
						pairs.put("allfloor", louceng_total_num + "");
					}
					pairs.put("paydetail", s);
					// Picture fields differ by type: office and shop use image6/image7, the others
					// image1/image3. Further down, flag is "2" for office and shop and "1"
					// otherwise.
					if (type == 3 || type == 4) {
						pairs.put("image6", snBuilder.toString());
						pairs.put("image7", hxBuilder.toString());
					} else {
					pairs.put("image1", snBuilder.toString());
					pairs.put("image3", hxBuilder.toString());
					}
					pairs.put("PhotoUrl", btBuilder.toString());
					pairs.put("verifycode", userinfo.verifycode);
					if (type == 3 || type == 4) {
						pairs.put("flag", "2");
					} else {
						pairs.put("flag", "1");
					}
					pairs.put("leasestyle", leasestyle);
					if (type == 1) {
						// For shared residential rent, roommatecount is the first character of the
						// chosen count text, so a choice starting with "3" sends "3".
						if ("合租".equals(leasestyle)) {
							if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))){
								pairs.put("roommatecount",gettext(tv_rent_fs2).substring(0, 1));//取第一位
							}else{
								pairs.put("roommatecount","");
							}
							pairs.put("leaseroomtype",  gettext(tv_rent_ws2));
							pairs.put("leasedetail", gettext(tv_rent_xb2));
						}
					}
					// Office sends level and subtype; the other types send fitment and base
					// facilities. For shops, subtype is later overwritten with the shop type.
					if (type == 3) {
						pairs.put("propertygrade",gettext(tv_house_level));
						pairs.put("subtype",gettext(tv_house_write_type));
					} else {
						pairs.put("fitment",gettext(tv_house_fitment));
						pairs.put("baseservice",gettext(tv_house_facilities));
					}
					if (type == 3 || type == 4) {
						pairs.put("propfee", property_fee);
						pairs.put("rdpricetype",currentPriceUnit);
						pairs.put("isincludfee",isincludfee);
					}
					if (type == 4) {
						pairs.put("isdivisi", isdivisi);
						pairs.put("aimoperastion",gettext(tv_house_target));
						pairs.put("subtype",gettext(tv_shop_name));
						pairs.put("shopstatus", gettext(tv_shop_state_name));
						pairs.put("istransfer", istransfer);
						pairs.put("transferfee",geteditText(et_transfer_fee));
					}
					if (istemplate) {
						pairs.put("moldboard", moldboard);
					}
					pairs.put("chkispubsfb",chkispubsfb);
					pairs.put("chkispubwsfb",chkispubwsfb);
					pairs.put("chkispubleaseii",chkispubleaseii);
					pairs.put("chkispubshop",chkispubshop);
					pairs.put("chkispuboffice",chkispuboffice);
					// 日志中不输出校验码
					Map<String, String> logPairs = new HashMap<String, String>(pairs);
					logPairs.remove("verifycode");
					UtilsLog.i("info", "pairs===="+logPairs.toString());
					info = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,
							HousePubish.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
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
				super.onPostExecute(result);
				// A cancelled task, for example one whose progress dialog was dismissed, shows
				// nothing.
				if (isCancelled()) {
					return;
				}
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					UtilsLog.i("msg", result.result);
					// Reply "1" with flag "1" increments the cached housecurrent count, then opens
					// ShareSucessActivity and finishes, showing an extra message dialog first when
					// additionalmessage is set. Reply "1" with any other flag only shows
					// additionalmessage. Both paths then reset the targets and the form.
					if ("1".equals(result.result)) {
						if ("1".equals(result.flag)) {
							if(!StringUtils.isNullOrEmpty(userinfo.housecurrent)){
								// housecurrent is a numeric string that is left alone when empty
								// and otherwise parsed and incremented, e.g. "7" → "8".
								userinfo.housecurrent = ""+(Integer.valueOf(userinfo.housecurrent) + 1);
							}
								if (!StringUtils.isNullOrEmpty(result.additionalmessage)){
									if (!isFinishing()) {
										dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(result.additionalmessage)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
														Intent intent = new Intent(CZHouseInputNewActivity.this,
																ShareSucessActivity.class);
														// The success screen receives the new house id,
														// business type "cz", purpose, the ispubsfb flag
														// from the reply, and isWireless.
														intent.putExtra("houseid", info.houseid);
														intent.putExtra("htype","cz");
														intent.putExtra("purpose",purpose);
														intent.putExtra("flag",info.ispubsfb);
														intent.putExtra("isWireless",isWireless);//是否是无线签
														startActivity(intent);
														finish();
													}
												}).create();
										dialog.show();
									}
								}else {
									Intent intent = new Intent(CZHouseInputNewActivity.this,
											ShareSucessActivity.class);
									intent.putExtra("houseid", info.houseid);
									intent.putExtra("htype","cz");
									intent.putExtra("purpose",purpose);
									intent.putExtra("flag",info.ispubsfb);
									intent.putExtra("isWireless",isWireless);//是否是无线签
									startActivity(intent);
									finish();
								}
						} else {
							Utils.toast(mContext, result.additionalmessage);
						}
						initSpreadTag();

						setMessageEmpty();
					} else {
						// Any other result shows the server message. A null reply means the
						// request or the parse failed inside doInBackground.
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}
		
		/**
		 * 发布信息校验接口（AsyncTask）(敏感词过滤接口)
		 */
		class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Creates the shared progress dialog only if none exists and binds its dismissal
				// to cancelling this check.
				if (mProcessDialog == null) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
				}
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								CheckHouseInputAsyncTask.this.cancel(true);
							}
						});

			}

			@Override
			protected ResultMsg doInBackground(Void... voids) {

				ResultMsg resultMsg = null;
				Map<String, String> map = new HashMap<String, String>();
				try {
					// Sends the trimmed title and the untrimmed description together with the
					// user's city, agent id and verify code.
					map.put("messagename", "CheckHouseInput");
					map.put("boardTitle", gettext(mTv_textedit_title));
					map.put("boardContent", gettextWithoutTrim(mTv_textedit_describe));
					map.put("city", userinfo.city);
					map.put("agentid", userinfo.agentid);
					map.put("verifycode", userinfo.verifycode);

					resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map,ResultMsg.class);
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
					UtilsLog.i("minganci", "result.result"+result.result);
					// Result "1" continues to publishAfterFilter. "-202" only shows the message.
					// "-209" shows it with a choice, where "确定" continues publishing and "取消"
					// stops. Any other result just closes the progress dialog. A dialog that is
					// still showing is dismissed before a new one replaces it.
					if (!StringUtils.isNullOrEmpty(result.result)) {
						if ("1".equals(result.result)) {
							//发布
							UtilsLog.i("minganci", "result.message"+result.message);
							publishAfterFilter();
						} else if("-202".equals(result.result)){
							UtilsLog.i("minganci", "result.message"+result.message);
							//错误，标题和内容不能包含字符
							if (!StringUtils.isNullOrEmpty(result.message)) {
								String msg = result.message;
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(msg)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create();
								dialog.show();
							}
						} else if("-209".equals(result.result)){
							UtilsLog.i("minganci", "result.message"+result.message);
							//错误，标题和内容包含字符
							if (!StringUtils.isNullOrEmpty(result.message)) {
								String msg = result.message;
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(msg)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
														publishAfterFilter();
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
						} 
					}
				} else {
					// A null result means the request failed or threw inside doInBackground, so
					// the user is asked to retry.
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					Utils.toast(mContext, "网络连接失败，请稍后重试");
				}

			}
		}
}
