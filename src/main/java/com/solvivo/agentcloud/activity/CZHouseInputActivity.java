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
	private ImageView iv_cs_shipin_delete; // 视频的删除按钮
	public String shipinId; // 视频的ID进行管理的参数
	private ArrayList<String> SSPSNTUrls; // 室内图视频
	private ArrayList<String> SSPHXUrls; // 户型图的视频
	private ArrayList<String> SSPBTUrls; // 标题图的视频
	private ImageView iv_cs_shipin_play; // 视频播放。
	private String shipinSuoLueTu; // 视频缩略图
	private RemoteImageView iv_cs_shipin_suolue; // 视频截图
	private ImageView iv_ShiPin; // 视频文件标识
	private boolean isWireless; // 无线功能的权限
	/**
	 * Package-private, like the other fields without a modifier, so classes in the same package
	 * can read and write it directly.
	 */
	ShareUtils mShareUtils;
	String path;
	String flag;
	private PriceUnitPopup mPriceUnitPopup;
	private RelativeLayout mRl_cz_title, mRl_cz_describe, mRl_cz_addpic;
	private TextView mTv_textedit_title, mTv_textedit_describe;

	/**
	 * Camera and album choices are told apart by 0 and 1.
	 */
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;

	private Dialog mProcessDialog;
	private HouseUtils houseUtils;
	public String[] LOUCENG_TOTAL_NUM;
	public String[] LOUCENG_NUM;

	public static final String TEMP_FILE_DIR = "temp_file";

	/**
	 * The picture and URL lists start as null rather than empty, so code that reads them before
	 * they are filled has to check for null.
	 */
	private ArrayList<PictureEntity> shineiTuList = null;
	private ArrayList<PictureEntity> huxingTuList = null;
	private ArrayList<String> shineiNetUrls = null;
	private ArrayList<String> huxingNetUrls = null;

	/**
	 * The three picture input modes use 1, 2 and 3.
	 */
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	/**
	 * Static, so the one file reference is shared by every instance of this activity and survives
	 * the instance that set it.
	 */
	private static File tempFile;
	private boolean isBiaoTiTu;
	/**
	 * These paths are static and start as empty strings, so a value written by one instance stays
	 * visible to later instances until it is overwritten.
	 */
	private static String imagePath = "";
	private static String imagePath1 = "";
	private static String imagePath2 = "";
	private static String imagePath3 = "";
	private static String imagePath4 = "";
	private int length = 4;
	/**
	 * The array size comes from length, and rb_id below lists exactly four ids, so changing length
	 * without changing rb_id leaves buttons without an id or ids without a slot.
	 */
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
	/**
	 * Tag string used for the sensitive word entries.
	 */
	private String TAg = "SensitiveWords";
	/**
	 * Holds one id per slot of rb and must stay in the same order and count as that array.
	 */
	private int[] rb_id = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
	/**
	 * type starts at 1 and purpose at the string "0"; purpose is kept as text, not a number.
	 */
	private int type = 1;
	private String purpose = "0";
	/**
	 * Starts false, so nothing treats the wheels as scrolled until a scroll has been recorded.
	 */
	private boolean wheelScrolled = false;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;
	/**
	 * The room count starts at 1 while hall, kitchen and toilet start at 0, so an untouched layout
	 * means one room and nothing else.
	 */
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	/**
	 * Starts at 1.0, so sizes scaled by it come out unchanged until a real screen density is
	 * stored.
	 */
	float density = 1.0F;
	/**
	 * A single Options object is kept for the life of the activity, so settings made for one
	 * decode carry over to the next unless they are reset.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * These final fields have no initializer, so every constructor of this class must assign each
	 * of them exactly once, or the class will not compile.
	 */
	private final int MAX_VIDEO_SIZE;
	private final int WARNING_VIDEO_SIZE;
	private String newcode;
	private String currentflag;
	private String leasestyle;
	private String isincludfee;
	/**
	 * Both fields have the type java.lang.Error.
	 */
	private Error error;
	private int size;
	private String isdivisi;
	private String istransfer;
	private boolean isuserdefined;
	Error exception;
	private int a;
	private String shipinUrl;
	private String currentPriceUnit;
	private boolean fabu_type_isExpand;
	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	private int louceng_num;
	private int louceng_total_num;
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;
	private boolean istemplate;
	private String titleStr;
	private String describeStr;
	/**
	 * Final with no initializer, so every constructor must assign it once, like the size and
	 * request-code fields that follow.
	 */
	private final String PIC_PATH;
	private final int CAPTURE;
	private final int PICTURE;
	private final int TAKE_VIDEO;
	private final int PICK_VIDEO;
	private final int SSP_PICK_VIDEO;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	private final int PICTURE_SELECT;
	private View.OnClickListener itemsOnClickShiPin;
	View.OnClickListener onClicker;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;

}
