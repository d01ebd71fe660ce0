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

/**
 * Screen for entering a rental listing, holding house details, pictures, video, floor selections
 * and publish targets; only field declarations appear here, so no behavior is stated.
 */
public class CZHouseInputNewActivity extends BaseActivity {

	/** 临时文件目录名 **/
	public final static String TEMP_FILE_DIR = "temp_file";

	/**
	 * Camera and album choices are 0 and 1; any code that compares against them must keep these
	 * two values distinct.
	 */
	public final static int CHOOSE_COMERA = 0;
	public final static int CHOOSE_ALBUM = 1;
	/**
	 * The three request codes 10011 to 10013 are separate values so that returned results for
	 * pictures, title and description can be told apart.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	public static final int HOUSE_ENTERING_TITLE = 10012;
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;
	/**
	 * These picture-input kinds use 1 to 3, which overlaps CHOOSE_ALBUM's value of 1, so the two
	 * sets must not be used as keys in the same comparison.
	 */
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
	/** 提示开通权限的文字 **/
	private static final String SERVICE_WARNING = "        您还未开通无线经纪人平台权限\n" +
			"        请咨询您的示例房产联系人\n" +
			"        客服热线：400-000-0000";


	private String[] write_type;// 代填类型
	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;
	private String[] item_shop_type;//商铺类型
	private String[] item_shop_state;//商铺状态
	/**
	 * Starts at 1 rather than 0; code that reads it before any selection sees 1.
	 */
	private int type = 1;
	private String[] item_level;
	private String projname;// 楼盘名称
	private TextView tv_house_name;
	/**
	 * The rental purpose is kept as the string "0", not a number, so compare it as text.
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
	 * Option arrays for the room, hall, kitchen and toilet wheels; wheel positions index into
	 * these, so each array must be at least as long as the largest position used.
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
	 * Sets the size of the rb array below and must equal the number of ids in rb_id; with 4 ids
	 * and length 4, rb[i] pairs with rb_id[i].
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
	private String house_title, house_area, house_price, fromlogicPurpose;
	HousePubish info;
	private TextView tv_spread_office, tv_spread_sfb, tv_spread_wxsfb,
			tv_spread_shop, tv_spread_zfgp;
	private String titleStr;
	ScrollView sv;

	private Drawable drawable_right, drawable_down;
	/**
	 * Static, so the value outlives this activity instance and is shared by every instance of it.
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
	private TextView mTv_textedit_title, mTv_textedit_describe;
	private Dialog mProcessDialog;
	private RelativeLayout rl_payment,rl_style,rl_property_fee,rl_transfer_fee,rl_house_lable;
	private LinearLayout ll_isproperty_fee, ll_istransfer, ll_iscut,
			ll_rent_type, ll_floor, ll_projaddress, ll_earth_floor;
	private RelativeLayout rl_shoptype_state;


	private RelativeLayout rl_cs_shipin;
	private PriceUnitPopup mPriceUnitPopup;
	private ImageView iv_cs_shipin_delete, iv_cs_shipin_play,iv_yes_transfer,iv_no_transfer,iv_no_cut,iv_yes_cut,iv_type1,iv_type2,
			iv_ShiPin;
	private RemoteImageView iv_cs_shipin_suolue;
	private String videoFile;
	private LinearLayout ll_shipin_add,ll_video_hide;
	private String shipinPath;
	private int videoTime;
	// 视频上传路径
	private String shipinUrl;
	private String shipinSuoLueTu;
    private LinearLayout mLlCzCode;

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
	 * Starts false, so nothing is marked as scrolling until a scroll listener sets it.
	 */
	private boolean wheelScrolled = false;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;
	/**
	 * Defaults give a layout of one room with zero halls, kitchens and toilets until the wheels
	 * are changed.
	 */
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	/**
	 * Starts at 1.0F, a scale where one pixel counts as one unit, until a real screen density is
	 * stored.
	 */
	float density = 1.0F;
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * These final fields have no initializer here, so each constructor must assign every one of
	 * them exactly once, or the class does not compile.
	 */
	private final int MAX_VIDEO_SIZE;
	private final int WARNING_VIDEO_SIZE;
	private String newcode;
	private String currentflag;
	private String leasestyle;
	private String isincludfee;
	private int size;
	private String isdivisi;
	private String istransfer;
	private boolean isuserdefined;
	Error exception;
	public String shipinId;
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;
	private boolean isWireless;
	private HouseUtils houseUtils;
	private String currentPriceUnit;
	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	private int louceng_num;
	private int louceng_total_num;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	/**
	 * Separate builders for indoor, floor-plan and title-picture data keep the three lists from
	 * mixing.
	 */
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;
	private boolean istemplate;
	private String chkispubsfb;
	private String chkispubwsfb;
	private String chkispubleaseii;
	private String chkispubshop;
	private String chkispuboffice;
	private String describeStr;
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
	private boolean isBiaoTiTu;
}
