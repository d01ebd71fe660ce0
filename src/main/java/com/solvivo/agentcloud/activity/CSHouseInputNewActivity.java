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

/**
 * Activity state for the house entry form: input views, option arrays, picked pictures and video,
 * wheel pickers and request codes. Everything here is per instance except the static constants,
 * the city list and tempFile.
 */
public class CSHouseInputNewActivity extends BaseActivity {
	/**
	 * Log tag string; it does not change behavior.
	 */
	private String TAg = "SensitiveWords";
	/**
	 * Public constant, so other classes may read this limit. Changing it changes their behavior
	 * too.
	 */
	public static final int EDIT_MAXLENTH = 10;
	private View v_rltype_divider;
	ScrollView sv;
	private String sensitiveWordString;
	/**
	 * Request codes for results returned to this activity. Each one must stay distinct from the
	 * others, including CAPTURE and PICTURE, or two different results could be mistaken for each
	 * other.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	// 获取标题的请求码
	public static final int HOUSE_ENTERING_TITLE = 10012;
	// 获取描述的请求码
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;
	public static final int HOUSE_ENTERING_ADD_ER_WEI_MA = 10014;
	public static final int HOUSE_ENTERING_ADD_ENTRUST_PIC = 10015;
	/**
	 * The owner and analysis codes start at 10020, leaving a gap after 10015. A new code placed in
	 * that gap must still not repeat an existing value.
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
	private RadioButton[] rb;
	private int[] rb_id;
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
	private String purpose;// 住宅类型
	private String projname;// 楼盘名
	private String address;
	String flag;

	private EditText houseCode_ed;
	private EditText innerCode_ed;

	private EsfbgRemindEntity esfEntity;
	private FunctionEntity productItem;// 住宅数据
	HousePubish info;
	ShareUtils mShareUtils;
	private MiddlePopWindow bottomPopWindow;

	private RelativeLayout houseCode_rl;
	private RelativeLayout innerCode_rl;
	private RelativeLayout rl_property_fee;
	private LinearLayout erweima_ll;
	private DisplayMetrics metrics;
	private ImageView erweima_img;
	float density;
	private LinearLayout ll_shipin_add;// 添加视频
	private RelativeLayout rl_cs_shipin;// 包含视频上传下载
	RelativeLayout rl_cs_house_entrust_pic;
	public String shipinId;
	private String shipinUrl;// 网络URL
	private String shipinSuoLueTu;// 视频pic地址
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
	/**
	 * Final fields with no initializer must be assigned exactly once in every constructor, or the
	 * class does not compile. The same holds for CAPTURE, PICTURE, the video codes, PICTURE_SELECT
	 * and PIC_PATH.
	 */
	private final int MAX_VIDEO_SIZE;
	private final int WARNING_VIDEO_SIZE;
	private UserInfo userinfo;

	// 小区数据
	private String house_title;
	private String house_area;
	private String house_price;
	private String forcesaveprice;// 强行发布（委托价）

	/**
	 * City names used to decide where the WeChat shop QR code applies. Matching is by exact
	 * string, so the spelling must match the city value it is checked against.
	 */
	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波" };
	/**
	 * Arrays.asList gives a fixed-size list backed by ERWEIMA_CITY, so add or remove throws
	 * UnsupportedOperationException. Writing an element of the public array changes what this list
	 * reports, because the two are not copies.
	 */
	public static final List<String> erweimaCityList = Arrays.asList(CSHouseInputNewActivity.ERWEIMA_CITY);// 需要实现微商二维码的城市
	private String district;// 区域
	private String comarea;// 板块
	private String owner_mentalStr;// 房主心态
	private String community_matchingStr;// 如何匹配小区
	private String introduce_serviceStr;// 介绍公司和服务
	private String tax_analysisStr;// 税费如何
	private String houseLabelStr;// 房源标签加特色
	private int isBtype;// 是否经纪公司B类型经纪人
	private String erweimaStr;
	private AlertDialog dialog;
	AlertDialog publishErrorDialog;

	private RelativeLayout rl_owner_mentality;// 房主心态
	private RelativeLayout rl_community_matching;// 如何匹配小区
	private TextView owner_mentality_text_tv;// 房主心态
	private RelativeLayout peitao_sheshi_rl;
	private TextView peitao_sheshi_tv;

	private String chkispubsfb;
	private String chkispubwsfb;
	private String chkispubshop;
	private String chkispuboffice;
	private boolean isWireless;
	private boolean isOpenWireless;
	private HouseUtils houseUtils;
	private String newcode;

	private int type;
	private int room;
	private int hall;

	private int kitchen;
	private int toilet;

	public String[] ROOM;
	public String[] HALL;
	public String[] Kitchen;
	public String[] Toilet;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;

	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	private int louceng_num;
	private int louceng_total_num;
	WheelView louceng_villia_num_wv;
	PopupWindow popupWindow;
	TextView tv_hometype_pop;
	WheelView wv_room;
	WheelView wv_hall;

	WheelView wv_kitchen;
	WheelView wv_toilet;

	private boolean wheelScrolled;
	private Drawable drawable_right;
	private Drawable drawable_down;
	private int size;
	private int length;
	private int a;
	private String write_level;
	private RelativeLayout rl_house_lable;// saas房源标签
	private String isdivisi;// 是否允许分割

	private LinearLayout ll_video_hide;

	private boolean istemplate;
	private boolean isuserdefined;// 是否用户自定义
	private TextView tv_no;
	Error exception;
	private String property_fee;
	private String describeStr;
	private String titleStr;

	/**
	 * Choice values 0 and 1 for camera versus album. Any new source needs a value other than these
	 * two.
	 */
	public static final int CHOOSE_COMERA = 0; // 拍照
	public static final int CHOOSE_ALBUM = 1; // 从相册中选择
	/**
	 * Static, so the one capture path is shared by every instance of this activity. A value set
	 * before the camera opens is still there if the activity is recreated in the same process, but
	 * not after the process restarts.
	 */
	private static File tempFile; // 拍摄时照片保存路径
	public static final String TEMP_FILE_DIR = "temp_file"; // 临时图片目录名
	// bitmap分成三类
	public static final int CS_IV_INPUT_PIC = 1;// 有轮播图
	public static final int CS_IV_INPUT_PIC_SELF = 2;// 户型图没轮播图
	public static final int CS_IV_INPUT_PIC_SSP = 3;// 室内图没轮播图

	private ArrayList<PictureEntity> shineiTuList;// 室内图图片
	private ArrayList<PictureEntity> huxingTuList;// 户型图图片
	/**
	 * URLs held after upload, kept apart from the local PictureEntity lists above.
	 */
	private ArrayList<String> shineiNetUrls;// 上传的url
	private ArrayList<String> huxingNetUrls;
	/**
	 * Builders that collect the picture URL strings for each group: interior, floor plan and the
	 * btBuilder group. If a builder is reused, it must be cleared before it is filled again, or
	 * old entries carry over.
	 */
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private ArrayList<String> facilitieslist;
	private String picNum;// 图片标签
	// ---------------------上传委托书---------------//
	private ArrayList<PictureEntity> weiTuoShuList;// 委托书
	private ArrayList<String> weiTuoNetUrls;// 网络加载的URL
	private StringBuilder wtBuilder;// 委托书stringbuilder
	public String currentflag;
	// 打开系统相机的请求码
	private final int CAPTURE;
	// 打开系统相册的请求码
	private final int PICTURE;
	/**
	 * Request codes for video capture and picking, and for the SSP image and video flows. Their
	 * values are set in the constructor, not here.
	 */
	private final int TAKE_VIDEO;
	private final int PICK_VIDEO;
	private final int SSP_PICK_VIDEO;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	// 图片选择
	private final int PICTURE_SELECT;
	Bitmap bitmap;
	BitmapFactory.Options options;
	private String fromlogicPurpose;
	private String moldboard;

	/**
	 * Final, so the picture path is fixed once the constructor has run.
	 */
	private final String PIC_PATH;

	private CheckHouseInputAsyncTask task;

	private Dialog mProcessDialog;
	private boolean isErweima;// 判断是二维码 还是美化
	private Button btn_gobuy;// 去购房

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
