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

/**
 * Screen state for CSUpdatesActivity. Only fields are declared here, so every object field starts
 * as null and every numeric field as zero until it is assigned.
 */
public class CSUpdatesActivity extends BaseActivity {
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_direction;
	private String[] item_type;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	/**
	 * These arrays stay null until they are assigned. Reading their length or an element before
	 * then throws NullPointerException.
	 */
	private String[] item_HOUSE_style = null;
	private String[] item_VILLA_style = null;
	private String[] item_mright = null;
	public String[] ROOM = null;
	/**
	 * The reference is final, but the array elements can still be reassigned from any class
	 * because the array is public. It holds three entries.
	 */
	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波"};
	public String[] HALL = null;
	public String[] Kitchen = null;
	public String[] Toilet = null;
	public String[] LOUCENG_NUM = null;
	public String[] LOUCENG_TOTAL_NUM= null;
	private ImageView iv_delete6;
	// 经纪圈分享
	ShareUtils mShareUtils;
	private DisplayMetrics metrics;
	/**
	 * Starts at 1, unlike the other int fields, which start at 0.
	 */
	private int type = 1;
	/**
	 * Declared as java.lang.Error, and null until assigned.
	 */
	private Error error;
	private int flag1;
	public String currentflag;
	private boolean wheelScrolled;
	private ImageView iv_delete5,erweima_img;
	private RelativeLayout peitao_sheshi_rl;
	private RelativeLayout rl_district;
	private RelativeLayout ll_level;
	private RelativeLayout rl_style;
	private RelativeLayout rl_type, rl_direction;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_huxing,rl_tax_analysis;
	private RelativeLayout rl_target, rl_shoptype;
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_property,rl_owner_mentality;
	private RelativeLayout rl_property_fee;
	private RelativeLayout rl_cs_shipin;
	private RelativeLayout rl_creattime;
	private RelativeLayout rl_projname;
	private LinearLayout ll_projaddress;
	private TextView tv_house_name, tv_price;
	private TextView tv_house_lable;
	private TextView tv_roomphoto, tv_describe;
	private LinearLayout ll_shipin_add;
	private LinearLayout ll_video_hide;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_delete,iv_cs_shipin_play;
	private TextView community_matching_text_tv;
	private RelativeLayout rl_community_matching;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_introduce_service;
	private TextView introduce_service_text_tv;
	RelativeLayout rl_cs_house_entrust_pic;
	private LinearLayout jianzhu_type_ll;
	private LinearLayout erweima_ll;
	private TextView jianzhu_type_text_tv;
	private TextView fabu_type_tv;
	private TextView fabu_type_text_tv;
	private TextView loupan_quyu;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_house_district;
	private TextView tv_house_level;
	private TextView tv_house_fitment;
	private TextView tv_house_direction;
	private TextView tv_house_type;
	private TextView tv_house_shape;
	private TextView tv_shop_name;
	private TextView tv_house_style;
	private TextView tv_huxing;
	private TextView tv_house_target;
	private TextView tv_house_facilities;
	private TextView tv_house_property;
	TextView tv_cs_promiseweituoshu;
	private LinearLayout ll_isorno;
	private LinearLayout ll_floor,ll_earth_floor;
	LinearLayout ll_btn;
	private ImageView iv_yes;
	private ImageView iv_no;
	TextView tv_hometype_pop;
	private TextView louceng_text_tv;
	private TextView louceng_right_title_tv;
	private TextView louceng_villia_right_title_tv;
	PopupWindow popupWindow;
	WheelView wv_room;
	WheelView wv_hall;
	WheelView wv_toilet;
	WheelView wv_kitchen;
	WheelView louceng_num_wv;//几楼
	WheelView louceng_total_wv;//总楼层
	WheelView louceng_villia_num_wv;
	private TextView earth_floor_tv;
	String houseid;

	/**
	 * CHOOSE_COMERA and CHOOSE_ALBUM must stay distinct from each other. Their values overlap with
	 * CS_IV_INPUT_PIC (1), so these two groups of constants should not be compared against each
	 * other.
	 */
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;

	/**
	 * Static, so it is shared by every instance of this activity and outlives any one instance. A
	 * second instance overwrites the value the first one stored.
	 */
	private static File tempFile;
	/**
	 * Static counter shared across instances; its value starts at 0.
	 */
	static int flag = 0;
	HouseInfo houseInfo;
	private TextView mHxSelector;
	private EditText innerCode_ed, houseCode_ed;
	private RelativeLayout innerCode_rl,houseCode_rl;

	/**
	 * These blank finals have no initializer, so Java requires every constructor to assign each of
	 * them exactly once before it finishes. A new constructor that skips one will not compile.
	 */
	private final int PICTURE;
	private final int CAPTURE;
	private final int TAKE_VIDEO;
	private final int PICK_VIDEO;
	private final int SSP_PICK_VIDEO;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	private final int PICTURE_SELECT;
	private final String PIC_PATH;
	public static final String TEMP_FILE_DIR = "temp_file";
	private String autophotoids;
	private String autophotourls;
	private String district;
	private String comarea;
	private String projname;
	private String address;
	private String house_price;
	private String house_area;
	private String house_title;
	private HouseUtils houseUtils;
	private String allfloor;
	private HorizontalScrollView horizontalScrollView;
	private ArrayList<String> facilitieslist;
	private Dialog mProcessDialog;
	private String write_level;
	ConnectivityManager mConnectivityManager;
	NetworkInfo netInfo;
	private BroadcastReceiver netChangeReceiver;
	private String floor;
	private String newcode;
	private String property_fee;
	private String sensitiveWordString;
	private CheckHouseInputAsyncTask task;
	/**
	 * This is the support-library AlertDialog, not android.app.AlertDialog, so code that assigns
	 * it must use the support builder.
	 */
	AlertDialog dialog;
	private MiddlePopWindow bottomPopWindow;
	private ImageView iv_ShiPin;
	/**
	 * Public constant with the value 10.
	 */
	public static final int EDIT_MAXLENTH=10;
	/**
	 * Bitmaps hold decoded pixel data in memory for as long as they are referenced. Keeping
	 * several in fields keeps all of them alive at once.
	 */
	Bitmap bitmap;
	private String videoFile;
	private String shipinPath;
	/**
	 * Second bitmap reference, held alongside bitmap, so both can be in memory together.
	 */
	private Bitmap shipinThumBmp;
	private int videoTime;
	private final int MAX_VIDEO_SIZE;
	private final int WARNING_VIDEO_SIZE;


	private EditText et_house_name,et_property_fee,et_house_area,et_house_price,
			et_house_time, et_house_address;
	private TextView house_entering_title_tv;
	private ImageView iv_arrow1;
	private TextView tv_house_address;
	private TextView house_entering_describe_tv;
	private TextView tv_input_describe;
	private ImageView iv_arrow2;
	private TextView addPic_tv;
	private TextView peitao_sheshi_tv;

	/**
	 * Declared as a List but never created here. Adding to it before it is assigned throws
	 * NullPointerException.
	 */
	List<String> deletepicturelist;

	private String forcesaveprice;
	private TextView tv_price_unit;
	private String purpose;
	
	public String shipinId;
	private String shipinUrl;
	private String shipinSuoLueTu;

	/**
	 * Three distinct values, 1 to 3. Value 1 is shared with CHOOSE_ALBUM.
	 */
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;

	private String isdivisi;
	/**
	 * These codes run from 10011 to 10015 and from 10020 to 10023. All are distinct and all stay
	 * below 65536, so each fits in 16 bits.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011; //添加图片
	public static final int HOUSE_ENTERING_TITLE = 10012;   //编辑房源标题
	public static final int HOUSE_ENTERING_DESCRIBE = 10013;  // 编辑房源描述
	public static final int HOUSE_ENTERING_ADD_ER_WEI_MA = 10014;  //添加二维码图片
	public static final int HOUSE_ENTERING_ADD_ENTRUST_PIC = 10015; //添加委托书的图片
	public static final int HOUSE_OWNER_MENTAL = 10020;         //业主心理
	public static final int HOUSE_COMMUNITY_MATCHING = 10021;  // 小区匹配
	public static final int HOUSE_INTRODUCE_SERVICE= 10022;       //   栋盘介绍及官方服务
	public static final int HOUSE_TAX_ANALYSIS=10023;            // 税费分析
	private int isBtype;
	private boolean isuserdefined;
	private boolean isErweima;
	private String erweimaStr;
	private List<String> erweimaCityList;
	/**
	 * Starts at 3.
	 */
	private int length=3;

	/**
	 * Not created here. Appending to these before they are assigned throws NullPointerException.
	 */
	private StringBuilder snBuilder,hxBuilder;

	private String delePicids;
	private String picNum;
	private String titleStr;
	private String describeStr;//房源描述
	private String owner_mentalStr;//业主心理
	private String community_matchingStr;//小区匹配
	private String introduce_serviceStr;//栋盘介绍及官方服务
	private String tax_analysisStr;//税费分析
	private ArrayList<String> shineiNetUrls;

	private Button btn_template;
	Button btn_update;
	private boolean enterWeiTuoAdd;
	private String deleWtsPicids;
	private boolean haveXQT;

	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private StringBuilder btBuilder;
	String [] roomPhotoids;
	String [] roomPhotourls;
	String [] housePhotoids;
	String [] housePhotourls;
	String  [] biaotiPhotoids;   //标题图
	private ArrayList<String> huxingNetUrls;//网络户型图路径
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private ArrayList<String> weiTuoNetUrls;
	private boolean hasProjcode;
	private PictureEntity picEntity;
	private Dialog pic_dialog;
	private ArrayList<Picture> mSelectedPictures;

	private TextView owner_mentality_text_tv;
	private TextView tax_analysis_text_tv;
	private View v_rltype_divider;
	private UserInfo userinfo;
	SPFilePostUpload uploadTask;
	private String earth_floor;
	private String earth_floor_total;
	private String houseLabelStr;
	private String SSPFileVedioPath;
	/**
	 * Defaults to 0.0 until assigned, so a zero here can mean either "not set" or a real zero.
	 */
	private double area;
	private double fee;
	private double price;
	/**
	 * Defaults to 0 until assigned.
	 */
	private int message;
	private int size;
	private int a;
	private int room;
	private int hall;
	private int toilet;
	private int kitchen;
	private int louceng_num;
	private int louceng_total_num;
	float density;
	BitmapFactory.Options options;
	View.OnClickListener onClicker;
	private View.OnClickListener itemsOnClickShiPin;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
	InputFilter filter;
	/**
	 * Also a java.lang.Error, separate from error and null until assigned.
	 */
	Error exception;
}
