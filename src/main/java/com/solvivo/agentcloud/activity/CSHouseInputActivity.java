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

public class CSHouseInputActivity extends BaseActivity {
	/**
	 * CHOOSE_ALBUM and CS_IV_INPUT_PIC both equal 1, so values from these separate groups must
	 * never be compared with each other.
	 */
	public static final int CHOOSE_ALBUM = 1;
	public static final int CHOOSE_COMERA = 0;
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	public static final int EDIT_MAXLENTH = 10;
	/**
	 * Request codes 10011 to 10023 must stay distinct from one another; a new code must not reuse
	 * one already listed here.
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
	/**
	 * Displayed as three lines, each indented by eight spaces; keep the padding if the text
	 * changes so the lines stay aligned.
	 */
	private static final String SERVICE_WARNING = "        您还未开通无线示例帮权限\n        请咨询您的示例公司联系人\n        客服热线：400-000-0000";
	public static final String TEMP_FILE_DIR = "temp_file";
	/**
	 * Static, so the count is shared by every instance of this activity and outlives a single
	 * instance within the process.
	 */
	private static int photoNum;
	/**
	 * Static for the same reason as photoNum: one temp file reference shared across instances.
	 */
	private static File tempFile;

	/**
	 * 22 cities in no sorted order, so a lookup has to scan the whole array. It overlaps with
	 * OFFICE_BUIDING_TEMPLATE_ONLY, so a city can match both lists.
	 */
	public static final String[] HOUSE_VILLA_TEMPLATE_ONLY = { "北京", "上海",
			"广州", "深圳", "苏州", "天津", "成都", "杭州", "重庆", "南京", "武汉", "石家庄",
			"济南", "无锡", "东莞", "郑州", "南昌", "厦门", "珠海", "长沙", "大连", "青岛" };

	/**
	 * 11 cities. The array is public and mutable, so any caller can change its entries.
	 */
	public static final String[] OFFICE_BUIDING_TEMPLATE_ONLY = { "上海",
			"广州", "深圳", "天津", "北京", "重庆", "成都", "苏州", "杭州", "南京", "武汉" };

	// 支持二维码的城市
	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波" };
	/**
	 * Arrays.asList returns a fixed-size view backed by ERWEIMA_CITY: add or remove throws
	 * UnsupportedOperationException, and set writes through to the array.
	 */
	public static final List<String> erweimaCityList = Arrays
			.asList(CSHouseInputActivity.ERWEIMA_CITY);

	public String[] HALL;
	public String[] Kitchen;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	public String[] ROOM;
	public String[] Toilet;

	// 视频标题
	private TextView addPic_tv;
	private String allfloor;
	/**
	 * Numeric fields without an initializer start at 0.0, so a zero here can also mean the value
	 * has not been read yet.
	 */
	private double area;
	Bitmap bitmap;
	private MiddlePopWindow bottomPopWindow;
	private Button btn_gobuy, btn_publish, btn_wait_publish;
	private CheckBox cb_ws;
	private Community community;
	private TextView community_matching_text_tv;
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
	/** 真视通视频大小上限与警告值 **/
	private final int MAX_VIDEO_SIZE;
	/**
	 * Also a blank final, assigned under the same rule as MAX_VIDEO_SIZE.
	 */
	private final int WARNING_VIDEO_SIZE;
	private int length;
	private RadioButton[] rb;
	private int[] rb_id;
	private int type;
	private int room, hall, kitchen, toilet;
	float density;
	PopupWindow popupWindow;
	TextView tv_hometype_pop;
	WheelView wv_room, wv_hall, wv_kitchen, wv_toilet;
	/**
	 * Starts false until the first wheel scroll changes it.
	 */
	private boolean wheelScrolled;
	private String purpose;
	private String projname;
	private String address;
	private String newcode;
	private String district;
	private String comarea;
	private String moldboard;
	BitmapFactory.Options options;
	private String house_price;
	private String house_area;
	private String house_title;
	public String currentflag;
	private Error error;
	private int size;
	private String isdivisi;
	private boolean isuserdefined;
	private boolean istemplate;
	Error exception;
	private String shipinUrl;
	private String shipinSuoLueTu;
	public String shipinId;
	private String SSPFileVedioPath;
	private int a;
	private boolean isSycWireless;
	private boolean isWireless;
	private HouseUtils houseUtils;
	private boolean isBiaoTiTu;
	private String forcesaveprice;
	private boolean fabu_type_isExpand;

	// 楼层
	WheelView louceng_num_wv, louceng_total_wv;
	private int louceng_num;
	private int louceng_total_num;
	WheelView louceng_villia_num_wv;
	/**
	 * The lists start as null, not empty, so code that reads them before they are assigned must
	 * allow for null.
	 */
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	/**
	 * The builders start as null, so each must be created before anything is appended to it.
	 */
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private ArrayList<String> weiTuoNetUrls;
	private String titleStr;
	private String describeStr;
	private String owner_mentalStr;
	private String community_matchingStr;
	private String introduce_serviceStr;
	private String tax_analysisStr;
	private String houseLabelStr;
	private int isBtype;
	private String erweimaStr;
	private boolean isErweima;
	/**
	 * PIC_PATH and the request codes below are blank finals, so each constructor must assign all
	 * of them exactly once.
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
	RadioGroup.OnCheckedChangeListener changeListener;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
	InputFilter filter;
}
