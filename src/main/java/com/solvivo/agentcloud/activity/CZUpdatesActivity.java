package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CZUpdatesActivity extends BaseActivity {
	/***房源基本信息开始 ***/
	private EditText et_house_address;// 物业地址
	/** 权属类别 */
	private RelativeLayout rl_payment;
	private TextView tv_house_payment;
	/** 楼层*/
	private RelativeLayout ll_level;
	private String[] item_level;
	/** 出售面积 */
	private EditText et_house_area;
	/** 出售价格 */
	private EditText et_house_price;
	private double price;// 出售价格
	private String house_price;
	// 其余费用
	private RelativeLayout rl_property_fee;
	private EditText et_property_fee;
	// 是否包含物业费
	private LinearLayout ll_isproperty_fee;
	private ImageView mIv_input_isproperty;
	// 转让费
	private LinearLayout ll_istransfer;
	private LinearLayout mLl_yes_transfer;
	private ImageView iv_yes_transfer;
	private LinearLayout mLl_no_transfer;
	private ImageView iv_no_transfer;
	private EditText et_transfer_fee;
	private RelativeLayout rl_transfer_fee;

	private String comarea;// 面积区间
	private double area;// 面积
	private String house_area;// 面积
	private double fee;// 转让费
	private String[] write_type;// 录入信息
	private String[] write_unit;// 单位
	private String write_level;
	private RelativeLayout rl_write_type;// 录入信息
	private TextView tv_house_write_type;// 录入信息
	private TextView tv_price_unit;
	/** 是否包含物业费 */
	private String isincludfee;
	private String property_fee;

	private String[] item_fitment;// 装修情况
	private RelativeLayout rl_fitment;
	private TextView tv_house_fitment;
	/***房源基本信息结束 ***/
	/***租房特色开始 **/
	private String[] rent_xb;// 租客性别
	private String[] rent_fs;// 租客身份
	private String[] rent_ws;// 家中卫生
	private String leasestyle;
	/** 租客性别 */
	private RelativeLayout rl_rent_xb;
	private TextView tv_rent_xb2;
	/** 家中卫生 */
	private RelativeLayout rl_rent_ws;
	private TextView tv_rent_ws2;
	/** 租客身份 */
	private RelativeLayout rl_rent_fs;
	private TextView tv_rent_fs2;
	/***特色结束 **/
	private String house_title;
	private String house_describe;

	/** 租房类型 */
	private LinearLayout ll_rent_type;
	/** 编写类型 */
	private TextView fabu_type_tv;
	private LinearLayout mLl_type1;
	private ImageView iv_type1;
	private LinearLayout mLl_type2;
	private ImageView iv_type2;
	private TextView fabu_type_text_tv;
	/** 房型描述 */
	private TextView tv_huxing_describe;
	/** 楼层 */
	private LinearLayout ll_floor;
	private TextView louceng_text_tv;
	/** 地上 */
	private LinearLayout ll_earth_floor;
	private TextView earth_floor_tv;
	/** 写字楼楼层 */
	private TextView louceng_right_title_tv;
	/** 是否拆分 */
	private LinearLayout ll_iscut;
	private LinearLayout mLl_yes_cut;
	private ImageView iv_yes_cut;
	private LinearLayout mLl_no_cut;
	private ImageView iv_no_cut;
	/**
	 * Set once XQT data has been fetched; hasProjcode is also set only when that data included a
	 * projcode.
	 */
	private boolean haveXQT;// 是否取过 XQT
	private boolean hasProjcode;// 是否取过 XQT且有projcode

	private EditText et_house_name;
	private LinearLayout ll_btn;// 底部
	private LinearLayout mLlCzCode;// 房源编码
	private TextView mTvHouseCode;// 房源编号
	private TextView mTvCompanyCode;// 公司自编号
	private int flag1;
	/** 租房标题、描述和添加图片 */
	private RelativeLayout mRl_cz_title, mRl_cz_describe, mRl_cz_addpic;
	private TextView mTv_textedit_title, mTv_textedit_describe;
	// POP商圈--基础属性
	private RelativeLayout rl_projname,rl_district,rl_target,rl_facilities,rl_huxing,rl_direction,rl_style,rl_house_lable;
	private TextView tv_shop_name,tv_house_district,tv_house_target, tv_house_direction, tv_style, tv_house_facilities, tv_name,tv_house_lable;
	// POP商圈--配套设施和房源标签（添加和编辑）
	private TextView tv_house_room_facilities, tv_title, tv_address, tv_house_name, tv_house_address, tv_house_shape, tv_house_level, tv_house_style, tv_area;
	private String projname,address,district;
	private TextView loupan_quyu;
	//录入信息
	private LinearLayout ll_projaddress;// 物业地址
	// 商铺类型
	private RelativeLayout rl_shoptype;
	// 商铺状态
	private RelativeLayout rl_shoptype_state;

	private MiddlePopWindow bottomPopWindow;
	private String[] item_direction;// 朝向简单户型
	private String[] item_shop_type;// 商铺类型
	private String[] item_shop_fitment;// 装修情况
	private String[] item_shop_state;// 商铺状态
	private String[] item_style;// 新房居家
	HouseInfo houseInfo;
	String houseid;
	private String newcode;
	private UserInfo userinfo;
	private AlertDialog dialog;
	private TextView tv_shop_state_name;
	private boolean ishuxing;//默认不是微户型
	/**
	 * Counts the new-home style RadioButtons; this value sizes rb.
	 */
	private int length = 3;// 新房居家 RadioButton 数量
	/**
	 * The array is sized from length when the instance is created, so changing length later does
	 * not resize it; length and rb_id must stay at the same count (three) so every index has both
	 * a button and an id.
	 */
	private RadioButton[] rb = new RadioButton[length];
	/**
	 * Ids are paired with rb by index, so the order here decides which RadioButton each slot
	 * holds.
	 */
	private int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3 };
	private RadioGroup ws;
	/**
	 * Request codes for the add-picture, title and description screens; they must differ from each
	 * other so a returned result can be routed to the right field.
	 */
	public static final int HOUSE_ENTERING_ADD_PIC = 10011;
	public static final int HOUSE_ENTERING_TITLE = 10012;
	public static final int HOUSE_ENTERING_DESCRIBE= 10013;
	public static final int CS_IV_INPUT_PIC_SSP = 3;//上传视频封面图
    //视频
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_ShiPin;
	//tab分页导航
	private ImageView iv_arrow1;
    
	private PriceUnitPopup mPriceUnitPopup;// 价格单位 popup
	/**
	 * Holds the code of the selected price unit as a string, not an int: "1" and "2" are sale
	 * total and sale unit price, "3" and "4" are rent total and rent unit price.
	 */
	private String currentPriceUnit;//"1"出售总价  "2"出售单价    "3"租金总价    "4"租金单价
	private ImageView mIv_spinner_arrow;
	private TextView mTv_spinner_selected;
	private RelativeLayout mRl_spinner_unit;
	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	public String[] LOUCENG_NUM;
	private int louceng_num;
	public String[] LOUCENG_TOTAL_NUM;
	private int louceng_total_num;
	private String mDeleteString;
	private String SSPFileVedioPath;
	/**
	 * These keys label the indoor, floor-plan and title picture groups and must match wherever
	 * pictures are grouped by type.
	 */
	public static final String SNT = "shineitu";// 室内图
	public static final String HXT = "huxingtu";// 户型图
	public static final String BTT = "biaotitu";// 标题图
	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	private File tempFile;
	public static final String TEMP_FILE_DIR = "temp_file";
	public static final int CHOOSE_ALBUM = 1;
	public static final int CHOOSE_COMERA = 0;
	View.OnClickListener onClicker;//拍照和视频点击事件
	private View.OnClickListener itemsOnClickShiPin;
	private LinearLayout ll_video_hide;
	
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	/**
	 * Stays false until a wheel scroll starts, so change callbacks can tell a user drag from a
	 * programmatic update.
	 */
	private boolean wheelScrolled = false;
	private ArrayList<String> snNetImagesUrls;//室内图，户型图，标题图的网络路径
	private ArrayList<String> hxNetImagesUrls;//室内图，户型图，标题图的网络路径
	private ArrayList<String> btNetImagesUrls;//室内图，户型图，标题图的网络路径
	/**
	 * Holds the network picture lists by group, the same three groups as snNetImagesUrls,
	 * hxNetImagesUrls and btNetImagesUrls.
	 */
	Map<String, ArrayList<String>> maps;//所有图片的网络路径
	String[] housePhotoids;
	String[] housePhotourls;
	String[] roomPhotoids;
	String[] roomPhotourls;
	String[] biaotiPhotoids;
	private String autophotoids;
	private String autophotourls;
	private int size;
	List<String> deletepicturelist;
	private List<String> roompicturelist;
	private List<String> housepicturelist;
	private List<String> biaotipicturelist;
	/**
	 * Payment cycle code: 0 is monthly (the default) and 1 is quarterly.
	 */
	private int zhifu = 0;// 默认月付 0  季付1
	/**
	 * Starts at 1 so any size scaled by it stays unchanged until the real screen density is read.
	 */
	float density = 1;//屏幕高清密度
	/**
	 * One Options instance is shared by every decode in this activity, so a flag set for one
	 * decode carries over to the next unless it is reset.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private boolean isuserdefined;//是不是自定义
	private Button btn_wait_publish;
	private Button btn_publish;
	Button btn_update;
	/**图片选择*/
	private final String PIC_PATH;
	private final int CAPTURE;// 相机拍摄照片code request
	private final int PICTURE;// 选择照片code request
	private final int PICTURE_SELECT;
	private ArrayList<Picture> bmps;
	/**裁剪后提交*/
	private ArrayList<Picture> bmps1;
	private ArrayList<Picture> bmps2;//标题视频
	private ArrayList<Picture> mSelectedPictures;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	/**
	 * Several picture paths are joined into this one string with "|" as the separator.
	 */
	private String shineiTu;//用或分割
	private String huxingTu;
	private String picNum;//图片个数
	private int photoNum;
	private Bitmap shipinThumBmp;//视频封面图片
	Bitmap bitmap;
	private Map<String, Bitmap> tepBitmapMap;
	private String videoFile;//视频地址
	
	private String titleStr;
	private String describeStr;
	private HouseUtils houseUtils;
	ShareUtils mShareUtils;
	private final int TAKE_VIDEO;// 拍摄视频request
	private final int PICK_VIDEO;// 选择视频request
	private final int SSP_PICK_VIDEO;// 发布页面 选择视频request
	private int videoTime;
	private final String TAG;
	private final int MAX_VIDEO_SIZE;// 最大可上传的视频m
	private final int WARNING_VIDEO_SIZE;// 警告的视频m
	
	private int message;
	private final int SSPIMAEGES;
	private final int SSPVEDIO;
	private String shipinPath;//本地视频地址
	private String shipinUrl;//服务器视频地址
	private String shipinSuoLueTu;//服务器视频缩略图地址
	private StringBuilder snBuilder,hxBuilder,btBuilder;
	private ArrayList<String> snImagesPaths;
	private ArrayList<String> hxImagesPaths;
	private ArrayList<String> btImagesPaths;
	private ArrayList<String> allImages;
	private ArrayList<String> imagesUrls;
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;
	private int a;
	private DisplayMetrics metrics;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private Error error;
	Error exception;
	private ArrayList<String> houseinfoRoomUrls;
	private ArrayList<String> houseinfoHouseUrls;
	private ArrayList<String> houseinfoBiaoTiUrls;
	private Boolean isBiaoTiTu;//是不是标题图
	public String shipinId;//视频id
	private TextView addPic_tv;
	private ArrayList<String> facilitieslist;
	private String[] HALL;
	private String[] ROOM;
	private String[] Toilet;
	private String[] Kitchen;
	private String sensitiveWordString;
	private String isdivisi;// 是否整租
	private String istransfer;// 是否有转让费
	/**
	 * Static, so its value is shared by every instance of this activity and survives after an
	 * instance is closed.
	 */
	static int flag;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Starts as "0" and is only changed by code that sets it.
	 */
	private String purpose = "0";
	/**
	 * Starts at 1 and is only changed by code that sets it.
	 */
	private int type = 1;
	private String[] paytype1;
	private String[] paytype2;
	private int position;
	private Dialog mProcessDialog;
	private Dialog pic_dialog;
	private CheckHouseInputAsyncTask task;
	// 户型选择弹窗
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	/**
	 * Room, hall, toilet and kitchen counts each start at 1, so the room-type picker opens on one
	 * of each.
	 */
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	private int kitchen = 1;
}
