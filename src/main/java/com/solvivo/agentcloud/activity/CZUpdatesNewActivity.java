package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * Screen for editing a rental listing. The fields hold form widgets, picker state and the picture
 * and video lists for the listing being changed.
 */
public class CZUpdatesNewActivity extends BaseActivity {

	// 更新数据
	/** 户型 */
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_direction;
	private RelativeLayout rl_projname;
	private RelativeLayout rl_district;
	private RelativeLayout ll_level;
	private RelativeLayout rl_fitment;
	private ImageView iv_arrow1;
	private RelativeLayout rl_transfer_fee;
	private RelativeLayout rl_property_fee;
	private EditText et_property_fee;
	private LinearLayout ll_istransfer;
	private ImageView iv_yes_transfer;
	private ImageView iv_no_transfer;
	private LinearLayout mLl_yes_transfer;
	private LinearLayout mLl_no_transfer;
	private String istransfer;
	private LinearLayout ll_isproperty_fee;
	private ImageView mIv_input_isproperty;
	private String isincludfee;
	private TextView tv_house_name, tv_house_direction, tv_house_target, tv_house_address, tv_house_write_type;
	private TextView tv_house_district, tv_house_level, tv_house_fitment, tv_house_shape, tv_house_lable;
	private TextView tv_house_style, tv_huxing_describe;
	private TextView tv_address;
	private TextView tv_area;
	private TextView loupan_quyu;
	private String district;
	private RelativeLayout rl_rent_ws,rl_rent_fs,rl_rent_xb;
	private TextView tv_rent_ws2,tv_rent_fs2,tv_rent_xb2;
	private String[] rent_ws,write_type,paytype1,paytype2,item_direction,rent_xb,rent_fs,Kitchen,HALL,Toilet,ROOM,item_level,item_style,item_fitment;
	private String[] write_unit;
	private String write_level;
	   
	   private LinearLayout  ll_floor;
	   private TextView tv_house_facilities,tv_house_room_facilities,tv_house_payment;
	   private RelativeLayout rl_facilities,rl_write_type;
	   private EditText et_house_name, et_house_price, et_house_area, et_house_address,et_transfer_fee;
	   private LinearLayout ll_btn;
	   private Button btn_publish;
	   Button btn_update;
	   /**
	    * Camera and album choices are 0 and 1. CS_IV_INPUT_PIC also uses 1, so these two groups
	    * must not be compared against the same value.
	    */
	   public static final int CHOOSE_COMERA = 0;
	   public static final int CHOOSE_ALBUM = 1;
	   private String[] item_shop_type,item_shop_state,item_shop_fitment;
	   private ImageView iv_type1,iv_type2;
	   private LinearLayout mLl_type1,mLl_type2;
	   private RelativeLayout rl_target;
	   /**
	    * Starts at 1, the first of the two options shown by iv_type1 and iv_type2.
	    */
	   private int type = 1;
	   /**
	    * Kept as a string, "0", rather than as an int.
	    */
	   private String purpose = "0";
	   /**
	    * Both start at 0.0 until the user enters values.
	    */
	   private double area,price;
	   private double fee;
	   private String property_fee;
		/**
		 * Keys that tell the title, interior and floor-plan picture groups apart. They must stay
		 * distinct from each other.
		 */
		public static final String BTT = "biaotitu";
		public static final String SNT = "shineitu";
		public static final String HXT = "huxingtu";
		private File tempFile;
		Bitmap bitmap;
		ShareUtils mShareUtils;
		private ImageView iv_no_cut;
		private ImageView iv_yes_cut;
		private LinearLayout mLl_no_cut;
		private LinearLayout mLl_yes_cut;
		private LinearLayout ll_iscut;
		private String isdivisi;
		private RelativeLayout rl_shoptype;
		private RelativeLayout rl_shoptype_state;
		private TextView tv_shop_state_name,tv_shop_name,tv_title,tv_name;
		/**
		 * Static, so one value is shared by every instance of this activity and outlives any
		 * single screen.
		 */
		static int flag;
		/**
		 * Starts false and is used to track whether a wheel picker is still scrolling.
		 */
		private boolean wheelScrolled = false;
		/**
		 * The popup and wheels start as null and exist only while the house-type picker is built,
		 * so check them before use.
		 */
		PopupWindow popupWindow = null;
		TextView tv_hometype_pop = null;
		WheelView wv_room = null;
		WheelView wv_hall = null;
		WheelView wv_toilet = null;
		WheelView wv_kitchen = null;
		/**
		 * Room, hall, toilet and kitchen counts all default to 1 until the wheel pickers change
		 * them.
		 */
		private int room = 1;
		private int hall = 1;
		private int toilet = 1;
		private int kitchen = 1;
		/**
		 * Starts at 0, the first choice.
		 */
		private int zhifu = 0;
		/**房型图*/
		private ArrayList<PictureEntity> huxingTuList;
		/**室内图*/
		private ArrayList<PictureEntity> shineiTuList;
		private ArrayList<String> shineiNetUrls;
		private ArrayList<String> huxingNetUrls;
		
		private ArrayList<String> facilitieslist;
		/**标签*/
		private TextView tv_house_lable;
		/**
		 * Starts at 1, a scale of one pixel per unit, until a real display density is stored.
		 */
		float density = 1;
		/**
		 * A single Options instance is reused. Flags such as inSampleSize stay set from one decode
		 * to the next unless they are reset.
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 更新房源维护和返点
		private LinearLayout ll_updatesfb_refresh;
		/**是否维护或返点*/
		private String isrefreshsfb;
		public static final String TEMP_FILE_DIR = "temp_file";
		private RemoteImageView iv_cs_shipin_suolue;
		private LinearLayout ll_shipin_add;
		private LinearLayout ll_video_hide;
		private ImageView iv_cs_shipin_delete,iv_cs_shipin_play,iv_ShiPin;
		private RelativeLayout rl_payment;
		private RelativeLayout rl_house_lable;
		private LinearLayout ll_projaddress;
		private String comarea;
		private String leasestyle;
		private LinearLayout ll_rent_type;//租售形式
		private TextView tv_style;//租售形式
		private HorizontalScrollView horizontalScrollView;
		private TextView earth_floor_tv;
		private LinearLayout ll_earth_floor;
		private RadioGroup ws;
		/**
		 * Number of radio buttons in ws.
		 */
		private int length=3;
		/**
		 * The array is sized from length when the instance is created. Changing length later does
		 * not resize rb, so rb_id must keep exactly length entries, with rb[i] matching rb_id[i].
		 */
		private RadioButton[] rb = new RadioButton[length];
		/**
		 * Three ids for three slots. Adding a radio button means updating both length and this
		 * list.
		 */
		private int[] rb_id={R.id.rb1,R.id.rb2,R.id.rb3};
		private TextView louceng_text_tv,louceng_right_title_tv;
		
		private RelativeLayout rl_cs_shipin;
		
		private View.OnClickListener itemsOnClickShiPin;
		private String shipinPath;
		private LinearLayout mLlCzCode;
		/**房源编号*/
		private TextView mTvHouseCode;
		/**公司编码*/
		private TextView mTvCompanyCode;
		
		private MiddlePopWindow bottomPopWindow;
		
		
		  private RelativeLayout mRl_cz_title; // 标题
		 
		  private UserInfo userinfo;
		  
		  private RelativeLayout mRl_cz_describe; // 上传描述
		  private TextView mTv_textedit_describe;
		  private RelativeLayout mRl_cz_addpic;   // 上传图片
		  private TextView mTv_textedit_title;
		  private TextView addPic_tv;  //上传图片
		  private Dialog mProcessDialog,pic_dialog;
		  private AlertDialog dialog;
		  HouseInfo houseInfo;
		  
		  private RelativeLayout mRl_spinner_unit;
		  private TextView tv_price_unit,mTv_spinner_selected;
		  private PriceUnitPopup mPriceUnitPopup;
		  private ImageView mIv_spinner_arrow;
		  private String currentPriceUnit;
		  private boolean isuserdefined;
		  /**
		   * Picture input modes 1 to 3: plain input, self-chosen input and the SSP source.
		   */
		  public static final int CS_IV_INPUT_PIC=1;
		  public static final int CS_IV_INPUT_PIC_SELF=2;
		  public static final int CS_IV_INPUT_PIC_SSP=3;
		  public String[] LOUCENG_NUM,LOUCENG_TOTAL_NUM;
		  WheelView louceng_num_wv;
		  WheelView louceng_total_wv;
		  private int louceng_num;
		  private int louceng_total_num;
		  private String autophotoids,autophotourls;
		  private String address;
		  private String mDeleteString;
		  
		  private String SSPFileVedioPath;
		  
		  /**
		   * Request codes 10011 to 10013 for adding pictures, the title and the description. They
		   * must stay unique among this screen's result codes.
		   */
		  public static final int HOUSE_ENTERING_ADD_PIC = 10011;
		  public static final int HOUSE_ENTERING_TITLE = 10012;
		  public static final int HOUSE_ENTERING_DESCRIBE = 10013;
		 
		  private String titleStr;
		  private String describeStr;
		  private String sensitiveWordString;
		  
		  private String picNum; // 图片上传数目
		  
		  
		   String houseid;
		  
		  private int size;
		  private Error error;
		  Error exception;
		  
		  private int photoNum;
		  private int position;
		  private ArrayList<String> houseinfoHouseUrls,houseinfoRoomUrls,houseinfoBiaoTiUrls;
		  private ArrayList<String> SSPBTUrls,SSPHXUrls,SSPSNTUrls;
		  
		  List<String> deletepicturelist;
		  
		  private boolean ishuxing;
		  
		  /**
		   * Holds bitmaps temporarily by key. Entries keep their bitmaps in memory until they are
		   * removed.
		   */
		  private Map<String, Bitmap> tepBitmapMap; //临时bitmap
		  
		  /**
		   * Blank final field. Every constructor must assign it exactly once, or the class does
		   * not compile. The same applies to TAG, MAX_VIDEO_SIZE, WARNING_VIDEO_SIZE, PIC_PATH and
		   * the request-code finals below.
		   */
		  private final int PICTURE_SELECT;
		  private ArrayList<Picture> mSelectedPictures;
		  private ArrayList<Picture> bmps;
		  private ArrayList<Picture> bmps1;
		  private ArrayList<Picture> bmps2;
		  
		  
		  private List<String> roompicturelist;
		  private List<String> housepicturelist;
		  private List<String> biaotipicturelist;
		  private HouseUtils houseUtils;
		  
		  private final String TAG;
		  
		  /**
		   * Boxed Boolean that starts as null. Using it as a plain boolean before it is assigned
		   * throws a NullPointerException.
		   */
		  private Boolean isBiaoTiTu;
		  
		  private boolean haveXQT,hasProjcode;
		  private String shineiTu;
		  private String huxingTu;
		  
		  private String house_title;
		  private String house_describe;
		  private String videoFile;
		  private int videoTime;
		  private String shipinUrl,shipinSuoLueTu;
		  
		  private int a;
		  private ArrayList<String> allImages;
		  private ArrayList<String> imagesUrls;
		  private ArrayList<String> snNetImagesUrls,hxNetImagesUrls,btNetImagesUrls;
		  private ArrayList<String> snImagesPaths,hxImagesPaths,btImagesPaths;
		  Map<String, ArrayList<String>> maps;
		  
		  public String shipinId;
		  
		  private Bitmap shipinThumBmp;
		  
		  private StringBuilder snBuilder , hxBuilder, btBuilder;
		  
		  String[] housePhotoids,roomPhotoids,housePhotourls,roomPhotourls,biaotiPhotoids;
		  
		  
		  private CheckHouseInputAsyncTask task;
		  private final int MAX_VIDEO_SIZE;
		  private final int WARNING_VIDEO_SIZE;
		  
		  
		  
		  
		  private RelativeLayout rl_style;
		  
		  
		  
		  private int message;
		  private DisplayMetrics metrics;
		  
		  private CheckBox check_choose_refresh;
		  private String projname;
		  private int flag1;

		  private String house_area, house_price, newcode;
		  

		private final String PIC_PATH;

		// 拍照
		private final int CAPTURE;

		// 相册
		private final int PICTURE;

		// 拍视频
		private final int TAKE_VIDEO;

		// 视频
		private final int PICK_VIDEO;
		
		// 视频
		private final int SSP_PICK_VIDEO;
		
		
		private final int SSPIMAEGES;
		
		private final int SSPVEDIO;
		
		
   // 统一回调
	OnWheelScrollListener scrolledListener;
	// 统一回调
	private OnWheelChangedListener changedListener;
	
	  // 楼层
		OnWheelScrollListener scrolledListenerLouceng;
		
		// 楼层
		private OnWheelChangedListener changedListenerLouceng;
		
		
		// 按钮的监听
		View.OnClickListener onClicker;

	
}
