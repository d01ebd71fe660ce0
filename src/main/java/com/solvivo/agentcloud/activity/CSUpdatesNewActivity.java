package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.fileoption.SPFilePostUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Activity for house entry and editing: text fields, pictures, video, wheel pickers and
// related UI state.
public class CSUpdatesNewActivity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_huxing;// 户型
	private TextView tv_price;// 售价
	private TextView tv_price_unit;// 价格单位
	private TextView tv_describe;// 描述
	private TextView tv_roomphoto;// 照片

	private TextView mHxSelector;// 选择户型

	private String[] item_mright;
	private String[] item_level;
	private String[] item_fitment;
	private String[] item_direction;
	private String[] item_type;
	private String[] item_HOUSE_style;
	private String[] item_shop_type;
	private String[] item_VILLA_style;
	/**
	 * City names are kept as escaped literals. The array is public, static and final, but that
	 * only fixes the reference. Its elements can still be reassigned by any class, and that change
	 * would be seen everywhere.
	 */
	public static final String[] ERWEIMA_CITY = {"\u5357\u660c","\u676d\u5dde","\u5b81\u6ce2"};
	private String[] item_shop_fitment;

	private String floor;
	private ArrayList<String> facilitieslist;
	private TextView addPic_tv;

	/**
	 * Public label arrays for the room, hall, kitchen and toilet counts. Public code outside this
	 * class can replace them, so they are not fixed after setup.
	 */
	public String[] ROOM;
	public String[] HALL;
	public String[] Kitchen;
	public String[] Toilet;
	PopupWindow popupWindow;
	/**
	 * Wheel pickers for the layout counts. Each one pairs with the matching label array above and
	 * the matching room, hall, toilet or kitchen count below.
	 */
	WheelView wv_room;
	WheelView wv_hall;
	WheelView wv_toilet;
	WheelView wv_kitchen;
	private RelativeLayout rl_community_matching;
	/**
	 * 小区匹配
	 */
	private TextView community_matching_text_tv;
	/**
	 * 户主心态
	 */
	private TextView owner_mentality_text_tv;
	/**
	 * 业务介绍
	 */
	private TextView introduce_service_text_tv;
	/**
	 * 房产税收
	 */
	private TextView tax_analysis_text_tv;
	/**
	 * 是否选择刷新设置
	 */
	private boolean isuserdefined;
	/**
	 * 入住时间
	 */
	private RelativeLayout rl_creattime;
	/**
	 * Picture-source choice codes: 0 means the camera and 1 means the album. Code that switches on
	 * these values depends on the two staying distinct.
	 */
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;
	public static final int EDIT_MAXLENTH = 10;

	private Dialog pic_dialog;
	private String sensitiveWordString;
	/**
	 * 二维码请求码
	 */
	public static final int HOUSE_ENTERING_ADD_ER_WEI_MA = 10014;
	private ImageView erweima_img;
	private LinearLayout erweima_ll;
	/**
	 * 委托合约图请求码
	 */
	public static final int HOUSE_ENTERING_ADD_ENTRUST_PIC = 10015;
	/**
	 * 室内图请求码
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;

	public static final int HOUSE_ENTERING_TITLE = 10012;

	public static final int HOUSE_ENTERING_DESCRIBE = 10013;

	public static final int HOUSE_OWNER_MENTAL = 10020;

	private HorizontalScrollView horizontalScrollView;
	/**
	 * Directory name for temporary files. Changing it moves where temporary files are looked for.
	 */
	public static final String TEMP_FILE_DIR = "temp_file";
	/* 委托合约楼图片 */
	RelativeLayout rl_cs_house_entrust_pic;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;
	private RemoteImageView iv_cs_shipin_suolue;
	/**
	 * 房源类型
	 */
	private TextView jianzhu_type_text_tv;
	/**
	 * 楼层
	 */
	private TextView louceng_text_tv;
	private boolean haveXQT;
	private boolean hasProjcode;
	/**
	 * Kept as a string rather than a number, so empty and null are both possible values.
	 */
	private String forcesaveprice;
	/**
	 * 新房代码
	 */
	private String newcode;
	/**
	 * 二维码
	 */
	private String erweimaStr;
	/**
	 * 是否有二维码
	 */
	private boolean isErweima;

	private List<String> erweimaCityList;

	public static final int HOUSE_COMMUNITY_MATCHING = 10021;
	/**
	 * Picture input modes. These values start at 1 and overlap the CHOOSE_* values, so they belong
	 * to a separate switch and must not be mixed with those codes.
	 */
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;

	public static final int CS_IV_INPUT_PIC_SSP = 3;


	private LinearLayout ll_earth_floor;
	private LinearLayout ll_shipin_add;
	private TextView earth_floor_tv;
	private String allfloor;
	public static final int HOUSE_INTRODUCE_SERVICE = 10022;
	public static final int HOUSE_TAX_ANALYSIS = 10023;
	LinearLayout ll_btn;

	/** 必填项不相同标记 */
	public String currentflag;
	/**
	 * Starts false.
	 */
	private boolean wheelScrolled;
	private int flag1;
	private int message;
	private TextView louceng_right_title_tv;
	private TextView louceng_villia_right_title_tv;
	/* 房屋地址 */
	private TextView tv_address;
	private EditText et_house_address;
	private TextView tv_house_type;


	private TextView tv_input_describe;
	private EditText et_house_time;
	private EditText et_house_name;
	private TextView tv_house_shape;
	private EditText et_house_area;
	/**
	 * 户型标签
	 */
	private TextView tv_house_lable;

	private String house_title;
	private String property_fee;
	/** 物业费 */
	private EditText et_property_fee;
	private String house_price;
	private EditText et_house_price;
	private String house_area;
	private String write_level;
	/**
	 * Starts at 1 before any selection is made.
	 */
	private int type = 1;
	/**
	 * This is static, so every instance of this activity shares one value. It starts at 0 when the
	 * class loads and is not reset when a new screen is created.
	 */
	static int flag = 0;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_direction;
	/***************************** 分割线====下面是地址控件 ********************************/
	private RelativeLayout rl_type;
	/**
	 * 楼盘区域
	 */
	private RelativeLayout rl_district;
	private String district;
	/**
	 * 搜索楼盘
	 */
	private RelativeLayout rl_projname;
	/**
	 * 楼盘地址
	 */
	private LinearLayout ll_projaddress;
	private TextView loupan_quyu;

	private RelativeLayout rl_property_fee;
	private RelativeLayout rl_style;
	private RelativeLayout rl_target;
	private TextView tv_shop_name;


	private TextView tv_house_level;
	private TextView tv_house_fitment;
	private TextView tv_house_style;
	/**
	 * 房源用途
	 */
	private String purpose;
	private TextView tv_house_direction;
	private TextView tv_house_district;
	private TextView tv_house_property;

	ConnectivityManager mConnectivityManager;
	NetworkInfo netInfo;

	private LinearLayout ll_floor;

	private LinearLayout ll_isorno;
	private CheckBox check_choose_refresh;
	private ImageView iv_yes;
	private ImageView iv_no;
	private LinearLayout ll_updatesfb_refresh;

	/**
	 * Starts at 3 before any other assignment.
	 */
	private int length = 3;

	Button btn_update;
	private Button btn_template;

	/**
	 * 商铺类型
	 */
	private RelativeLayout rl_shoptype;

	private Dialog mProcessDialog;

	/**
	 * Parallel arrays of picture ids and URLs. Entry i of an ids array belongs with entry i of the
	 * matching URLs array, so the two must be filled and read together.
	 */
	String[] roomPhotoids;
	String[] roomPhotourls;
	String[] housePhotoids;
	String[] housePhotourls;
	String[] biaotiPhotoids;

	private View v_rltype_divider;

	private Error error;
	private String address;
	private double area;
	private double price;
	private String comarea;
	private String isrefreshsfb;
	private RelativeLayout rl_facilities;
	HouseInfo houseInfo;
	private RelativeLayout rl_house_lable;
	AlertDialog dialog;
	private double fee;
	private ImageView iv_arrow2;
	private RelativeLayout ll_level;
	private ImageView iv_arrow1;
	String houseid;
	private ImageView iv_ShiPin;
	SPFilePostUpload uploadTask;
	/**
	 * This is static, so it outlives each activity instance and is shared by all of them. A file
	 * set by one screen is still visible to the next one.
	 */
	private static File tempFile;
	private PictureEntity picEntity;
	private String SSPFileVedioPath;



	private UserInfo userinfo;

	private CheckHouseInputAsyncTask task;
	private EditText houseCode_ed;
	private RelativeLayout houseCode_rl;
	private EditText innerCode_ed;
	private RelativeLayout innerCode_rl;

	private DisplayMetrics metrics;
	private BroadcastReceiver netChangeReceiver;
	private TextView peitao_sheshi_tv;
	private RelativeLayout peitao_sheshi_rl;
	private HouseUtils houseUtils;

	/**
	 * Public label arrays for the current-floor and total-floor wheels. Like the layout arrays,
	 * they can be replaced from outside this class.
	 */
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	private String autophotoids;
	private String autophotourls;
	Bitmap bitmap;
	private MiddlePopWindow bottomPopWindow;
	private String earth_floor;
	private String earth_floor_total;
	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;
	private ImageView iv_delete5;
	private ImageView iv_delete6;
	private LinearLayout jianzhu_type_ll;
	private LinearLayout ll_video_hide;
	ShareUtils mShareUtils;
	private String projname;
	private RelativeLayout rl_cs_shipin;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_introduce_service;
	private RelativeLayout rl_owner_mentality;
	private RelativeLayout rl_property;
	private RelativeLayout rl_tax_analysis;
	private String shipinPath;
	private Bitmap shipinThumBmp;
	TextView tv_cs_promiseweituoshu;
	private TextView tv_house_address;
	private TextView tv_house_facilities;
	private TextView tv_house_name;
	private TextView tv_house_target;
	private String videoFile;
	private int videoTime;
	/**
	 * The final fields without an initializer here must be assigned exactly once in every
	 * constructor. If any constructor leaves one out, the class does not compile.
	 */
	private final int MAX_VIDEO_SIZE;
	private final int WARNING_VIDEO_SIZE;
	private int room;
	private int hall;
	private int toilet;
	private int kitchen;
	float density;
	TextView tv_hometype_pop;
	BitmapFactory.Options options;
	private String isdivisi;
	private int size;
	/**
	 * Collects deleted picture entries. It is null until assigned.
	 */
	List<String> deletepicturelist;
	private ArrayList<Picture> mSelectedPictures;
	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	/**
	 * Current floor and total floor as chosen on the floor wheels. Both are 0 until something
	 * assigns them.
	 */
	private int louceng_num;
	private int louceng_total_num;
	WheelView louceng_villia_num_wv;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	/**
	 * Builders that collect picture entries for each kind of picture. They are null until
	 * assigned, so each must be created before anything is appended.
	 */
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String delePicids;
	private String picNum;
	private String titleStr;
	private String describeStr;
	private String owner_mentalStr;
	private String community_matchingStr;
	private String introduce_serviceStr;
	private String tax_analysisStr;
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private ArrayList<String> weiTuoNetUrls;
	private String deleWtsPicids;
	private boolean enterWeiTuoAdd;
	private String houseLabelStr;
	private int isBtype;
	View.OnClickListener onClicker;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	InputFilter filter;
	Error exception;
	private String shipinUrl;
	private String shipinSuoLueTu;
	public String shipinId;
	private int a;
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
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
}
