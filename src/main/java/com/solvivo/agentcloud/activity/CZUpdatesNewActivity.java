/*
 * Edits an existing rental listing of one of four kinds (residence, villa, office or shop), chosen
 * by the purpose extra, and posts the changes back to the agent server. onCreate finds the views,
 * maps purpose to type and shows only that kind's rows; DetailsTask then fetches the listing, and
 * setCZHouse, setCZVilla, setCZOffice or setCZShop fills the form and the photo builders from it.
 * Choices come from wheel dialogs, single-choice lists, a price-unit popup and child screens whose
 * results arrive in onActivityResult, and all of them are kept in plain fields. Submitting runs
 * checking(), a local sensitive-word check on the title, the server check in
 * CheckHouseInputAsyncTask and then publishAfterFilter, which uploads a newly picked video first
 * when there is one and finally starts UpdateTask. The tasks share the mProcessDialog field and
 * read the values that checking() copies out of the form, so checking() has to run before
 * UpdateTask does.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import java.util.HashMap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.util.Iterator;
import java.util.Set;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import com.solvivo.agentcloud.AgentApp;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMsg;

/**
 * mContext, mApp, setView, setTitle and handleHeaderEventlift are inherited from BaseActivity. The
 * form's state lives in plain instance fields that the click handlers and wheel dialogs write on
 * the main thread, and that the tasks' doInBackground methods later read on a worker thread.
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
	/**
	 * "1" when the shop carries a transfer fee and "0" otherwise. The yes/no transfer rows flip
	 * it, setCZShop seeds it from houseInfo.istransfer, and UpdateTask sends it together with the
	 * text of et_transfer_fee.
	 */
	private String istransfer = "0";
	private LinearLayout ll_isproperty_fee;
	private ImageView mIv_input_isproperty;
	/**
	 * "0" means the property fee is not included in the rent: rl_property_fee is shown, and
	 * checking() requires a fee for offices and shops. "1" hides that row. DetailsTask overwrites
	 * this with the server value, and setCZOffice and setCZShop then normalise it back to "0" or
	 * "1".
	 */
	private String isincludfee = "0";
	private TextView tv_house_name, tv_house_direction, tv_house_target, tv_house_address, tv_house_write_type;
	private TextView tv_house_district, tv_house_level, tv_house_fitment, tv_house_shape, tv_house_lable;
	private TextView tv_house_style, tv_huxing_describe;
	private TextView tv_address;
	private TextView tv_area;
	private TextView loupan_quyu;
	/**
	 * Copied from the loaded listing in DetailsTask and sent unchanged by UpdateTask; the district
	 * row itself is disabled, so the user cannot edit it.
	 */
	private String district;
	private RelativeLayout rl_rent_ws,rl_rent_fs,rl_rent_xb;
	private TextView tv_rent_ws2,tv_rent_fs2,tv_rent_xb2;
	/**
	 * Filled from string-array resources in initData. The dialogs show these arrays, and the text
	 * or index picked from them is what gets stored; rent_fs is also indexed directly by
	 * setCZHouse.
	 */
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
	   public static final int CHOOSE_COMERA = 0;
	   public static final int CHOOSE_ALBUM = 1;
	   private String[] item_shop_type,item_shop_state,item_shop_fitment;
	   private ImageView iv_type1,iv_type2;
	   private LinearLayout mLl_type1,mLl_type2;
	   private RelativeLayout rl_target;
	   /**
	    * 1 = residence, 2 = villa, 3 = office, 4 = shop, set in initUpdateData from purpose "0",
	    * "1", "3" and "2" in that order. Validation, layout, the floor dialogs and the keys
	    * UpdateTask sends all branch on it.
	    */
	   private int type = 1;
	   /**
	    * Taken from the intent and sent as-is to the server. Note that purpose "2" (shop) maps to
	    * type 4 and purpose "3" (office) maps to type 3, so the two codes must not be treated as
	    * the same numbers.
	    */
	   private String purpose = "0";
	   /**
	    * Parsed by checking() from the price and area text; "." or a value ending in a dot parses
	    * to 0. UpdateTask sends the raw house_price and house_area strings rather than these
	    * doubles.
	    */
	   private double area,price;
	   private double fee;
	   private String property_fee;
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

	/**
	 * Shop divisibility flag, "1" for divisible and "0" otherwise, toggled by the cut rows and
	 * sent as isdivisi. It stays "0" unless the user taps the yes row, even though setCZShop marks
	 * the yes button from the loaded data.
	 */
	private String isdivisi = "0";
		private RelativeLayout rl_shoptype;
		private RelativeLayout rl_shoptype_state;
		private TextView tv_shop_state_name,tv_shop_name,tv_title,tv_name;
		/**
		 * Static, so one value is shared by every instance of this activity. It comes from the
		 * flag extra (default 1). DetailsTask and UpdateTask choose the wireless message names for
		 * 3 and 4, and showPhotos and initUpdateData offer video only for 1 and 2.
		 */
		static int flag;
		private boolean wheelScrolled = false;
		PopupWindow popupWindow = null;
		TextView tv_hometype_pop = null;
		WheelView wv_room = null;
		WheelView wv_hall = null;
		WheelView wv_toilet = null;
		WheelView wv_kitchen = null;
		/**
		 * Room, hall, toilet and kitchen counts. They default to 1, are replaced from the loaded
		 * listing in DetailsTask, change when the layout wheel dialog's OK is pressed, and are
		 * sent by UpdateTask for every type.
		 */
		private int room = 1;
		private int hall = 1;
		private int toilet = 1;
		private int kitchen = 1;
		/**
		 * Index of the chosen entry in paytype1, used to position the payment wheel. DetailsTask
		 * maps the loaded paydetail text to 0–9 and maps anything else to 10.
		 */
		private int zhifu = 0;
	/**
	 * Picture entries for the add-pictures screen. They are filled from the server URLs by
	 * getReturnList, passed out as extras, and replaced by the lists that screen returns.
	 */
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();

	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();

	/**
	 * URL strings returned by the add-pictures screen. They are encoded into snBuilder and
	 * hxBuilder in onActivityResult.
	 */
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
		
		private ArrayList<String> facilitieslist;
		float density = 1;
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
	/**
	 * "整租" (whole) or "合租" (shared), set by the two type rows and overwritten from the loaded
	 * listing. UpdateTask sends the shared-rent details only when type is 1 and this is "合租".
	 */
	private String leasestyle = "整租";
		private LinearLayout ll_rent_type;//租售形式
		private TextView tv_style;//租售形式
		private HorizontalScrollView horizontalScrollView;
		private TextView earth_floor_tv;
		private LinearLayout ll_earth_floor;
		private RadioGroup ws;
		private int length=3;
		/**
		 * Three radio buttons bound in initViews; their group ws is hidden straight after
		 * inflation.
		 */
		private RadioButton[] rb = new RadioButton[length];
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
		  /**
		   * A single progress dialog shared by publishAfterFilter and the upload, video and update
		   * tasks, most of which create one only while the field is null. Each task replaces its
		   * dismiss listener, so dismissing it cancels whichever task registered last.
		   * showDialog_1btn also stores its alert here.
		   */
		  private Dialog mProcessDialog,pic_dialog;
		  private AlertDialog dialog;
		  HouseInfo houseInfo;
		  
		  private RelativeLayout mRl_spinner_unit;
		  private TextView tv_price_unit,mTv_spinner_selected;
		  private PriceUnitPopup mPriceUnitPopup;
		  private ImageView mIv_spinner_arrow;// 传给添加图片页面

	/**
	 * Rent unit for offices and shops, picked in PriceUnitPopup and shown in mTv_spinner_selected.
	 * UpdateTask sends it as rdpricetype for every type, so residences and villas send the default
	 * "元/平米.天".
	 */
	private String currentPriceUnit = "元/平米.天";
	private boolean isuserdefined = false;
		  public static final int CS_IV_INPUT_PIC=1;
		  public static final int CS_IV_INPUT_PIC_SELF=2;
		  public static final int CS_IV_INPUT_PIC_SSP=3;
		  /**
		   * Built in initData. LOUCENG_NUM holds "-3", "-2", "-1" and then "1" to "99" (102
		   * entries, with no "0"); LOUCENG_TOTAL_NUM holds "1" to "99". The floor dialogs turn a
		   * floor number into a wheel index using this layout.
		   */
		  public String[] LOUCENG_NUM,LOUCENG_TOTAL_NUM;// 记录当前的基价单位
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	/**
	 * Current floor and total floors, both defaulting to 1. They are read from the listing, set by
	 * the OK buttons of the floor dialogs, compared in checking(), and sent as floor and allfloor.
	 */
	private int louceng_num = 1;
	private int louceng_total_num = 1;
		  private String autophotoids,autophotourls;
		  private String address;
	/**
	 * Deleted-picture string. It goes to the add-pictures screen, is replaced from that screen's
	 * returnString, and is sent as delephotoids.
	 */
	private String mDeleteString = "";
	private String SSPFileVedioPath = "";
		  
		  /**
		   * Request codes for the add-pictures, title and description screens; onActivityResult
		   * switches on them.
		   */
		  public static final int HOUSE_ENTERING_ADD_PIC = 10011;
		  public static final int HOUSE_ENTERING_TITLE = 10012;
		  public static final int HOUSE_ENTERING_DESCRIBE = 10013;

	private String titleStr = "";
	private String describeStr = "";
		  private String sensitiveWordString;
	/**
	 * Picture count as text. It is shown as "已添加N张图片" and passed to the add-pictures screen; the
	 * title picture is not counted.
	 */
	private String picNum = "0"; // 图片上传数目
		  
		  
		   String houseid;
	/**
	 * Sample size for getBitmap. It grows by one on each decode attempt and returns to 1 after a
	 * successful decode, so repeated out-of-memory failures decode ever coarser.
	 */
	private int size = 1;

	private Error error = null;
	/**
	 * Keeps the last OutOfMemoryError thrown inside getBitmap; it is cleared once a decode
	 * succeeds.
	 */
	Error exception = null;
		  
		  private int photoNum;
		  private int position;
		  private ArrayList<String> houseinfoHouseUrls,houseinfoRoomUrls,houseinfoBiaoTiUrls;
		  private ArrayList<String> SSPBTUrls,SSPHXUrls,SSPSNTUrls;
	List<String> deletepicturelist = new ArrayList<String>();
		  
		  /**
		   * Chooses the mode of showDialog(View) and of both wheel listeners: true shows the four
		   * layout wheels, false shows the single payment wheel. rl_payment sets it to false
		   * before opening the dialog.
		   */
		  private boolean ishuxing;// 初始设为不含物业费
	/**
	 * Temporary bitmaps by path. setMessageEmpty recycles them and empties the map.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>(); //临时bitmap
		  
		  /**
		   * Blank final field. Every constructor must assign it exactly once, or the class does
		   * not compile. The same applies to PIC_PATH and the request-code finals below.
		   */
		  private final int PICTURE_SELECT;

	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();

	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	private ArrayList<Picture> bmps2 = new ArrayList<Picture>();

	private List<String> roompicturelist = new ArrayList<String>();
	private List<String> housepicturelist = new ArrayList<String>();
	private List<String> biaotipicturelist = new ArrayList<String>();

	/**
	 * Shared HouseUtils instance, used for the remote sensitive-word fetch in onCreate and for the
	 * local title check in publish().
	 */
	private HouseUtils houseUtils = HouseUtils.getInstance();

	private final String TAG = "CZUpdatesActivity";

	private Boolean isBiaoTiTu = false;
		  
		  /**
		   * Both start true. showPhotos clears haveXQT when the listing has no community pictures,
		   * and clears hasProjcode when projcode is "0".
		   */
		  private boolean haveXQT = true,hasProjcode = true;

	private String shineiTu = "";
	private String huxingTu = "";
		  
		  private String house_title;
		  private String house_describe;
		  private String videoFile;
		  private int videoTime;
		  private String shipinUrl = "",shipinSuoLueTu = "";
	/**
	 * Index into allImages of the next image UploadTask sends. publishAfterFilter and
	 * setMessageEmpty reset it to 0.
	 */
	private int a = 0;
	/**
	 * Local image paths that UploadTask uploads one after another; imagesUrls collects each
	 * returned URL that starts with "http".
	 */
	private ArrayList<String> allImages = new ArrayList<String>();

	private ArrayList<String> imagesUrls = new ArrayList<String>();
		  private ArrayList<String> snNetImagesUrls = new ArrayList<String>(),hxNetImagesUrls = new ArrayList<String>(),btNetImagesUrls = new ArrayList<String>();
		  private ArrayList<String> snImagesPaths = new ArrayList<String>(),hxImagesPaths = new ArrayList<String>(),btImagesPaths = new ArrayList<String>();
	Map<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
	public String shipinId = "";
		  
		  private Bitmap shipinThumBmp;
		  
		  /**
		   * Comma-joined picture strings that UpdateTask sends. snBuilder holds room pictures and
		   * hxBuilder house pictures, sent as image1/image3 or, for offices and shops,
		   * image6/image7; btBuilder holds the title picture, sent as PhotoUrl. The constructor
		   * creates btBuilder, and onActivityResult recreates all three.
		   */
		  private StringBuilder snBuilder = new StringBuilder() , hxBuilder = new StringBuilder(), btBuilder;
		  
		  /**
		   * Fixed 30-slot id and URL arrays. setMessageEmpty reallocates the room and house pairs
		   * when their first URL slot is empty.
		   */
		  String[] housePhotoids = new String[30],roomPhotoids = new String[30],housePhotourls = new String[30],roomPhotourls = new String[30],biaotiPhotoids = new String[1];
		  
		  
		  /**
		   * The running server-side input check. verifyFromNet cancels it before starting another,
		   * so at most one check is in flight from here.
		   */
		  private CheckHouseInputAsyncTask task;

	/**
	 * Video size limit in megabytes. The pick-video branch of onActivityResult uses the same 300
	 * as a literal.
	 */
	private final int MAX_VIDEO_SIZE = 300;
	/**
	 * 300 - 200 = 100 MB; case 333 uses this same threshold as a literal when it suggests
	 * uploading from a PC.
	 */
	private final int WARNING_VIDEO_SIZE = MAX_VIDEO_SIZE - 200;
		  
		  
		  
		  
		  private RelativeLayout rl_style;
		  
		  
		  
		  private int message;
		  private DisplayMetrics metrics;
		  
		  private CheckBox check_choose_refresh;
		  private String projname;
		  private int flag1;

		  private String house_area, house_price, newcode;
		  

		/**
		 * Assigned once in the constructor, like every blank final below it. getTempPath builds
		 * the same cache path itself, from its own literal.
		 */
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
		
		/**
		 * 7, matching case 7 of onActivityResult, which reads a video result that arrives with
		 * result code 1.
		 */
		private final int SSPVEDIO;
	/**
	 * Tracks whether a layout or payment wheel is moving, and refreshes the preview text in the
	 * dialog once scrolling stops. Both branches make the same call, so ishuxing makes no
	 * difference here; updatePopText checks it itself.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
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
	/**
	 * Refreshes the preview on each step of a layout or payment wheel. The values are committed
	 * only when the dialog's OK is pressed.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePopText(wheel);
			}
		}
	};
	/**
	 * Scroll listener for the floor wheels, added by initWheelLouceng. When scrolling ends it
	 * refreshes the floor preview.
	 */
	OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopTextLouceng(wheel);
		}
	};
	/**
	 * Updates the floor preview on every wheel step. louceng_num and louceng_total_num change only
	 * on OK.
	 */
	private OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopTextLouceng(wheel);
		}
	};

	/**
	 * One listener for every clickable row, dispatching on the view id. Several ids share a case
	 * so that tapping either the row or its icon or text does the same thing.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Created for each click; only the cases that open a child screen fill it and start it
			// for a result.
			Intent intent = new Intent();
			switch (v.getId()) {
			// Floor and total for residences, offices and shops. The dialog writes back to
			// louceng_text_tv, or to earth_floor_tv when type is 2.
			case R.id.cz_entering_louceng_text_tv:
			case R.id.ll_floor:// 楼层
				showDialogLouceng(v);

				break;
			case R.id.cz_house_entering_earth_floor_tv:
			case R.id.ll_earth_floor:// 几层/地上层
				showDialogDiShangLouceng(v);
				break;
			case R.id.rl_shoptype: // 商铺类型
				showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
				break;
			// Shops (type 4) choose from item_shop_fitment; every other type uses item_fitment.
			case R.id.rl_fitment: // 装修程度
				if (type == 4)
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				else
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;

			// The label screen's result comes back as request 500 with a "lables" list, which is
			// joined with commas into tv_house_lable.
			case R.id.rl_house_lable: // 房屋标签
				clearfocus();
				String facilities = tv_house_lable.getText().toString().trim();
				intent.setClass(mContext, ChooseHouseLabelActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("housetype", "cz");
				intent.putExtra("lables", facilities);
				startActivityForResult(intent, 500);
				break;
			case R.id.rl_style: // 建筑形式
				showDialog("请选择建筑形式", item_style, tv_house_style);
				break;
			// Residences (type 1) open the chooser with type 5 and other kinds with their own
			// type. The result arrives as request 100.
			case R.id.rl_facilities: // 房屋配置
				clearfocus();
				String facilities1 = tv_house_facilities.getText().toString().trim();// 配套设施
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				if (type == 1)
					intent.putExtra("type", 5);
				else
					intent.putExtra("type", type);
				intent.putExtra("facilities", facilities1);
				startActivityForResult(intent, 100);
				break;
			// The chooser is opened with type 3 and its result arrives as request 400, which fills
			// tv_house_target.
			case R.id.rl_target: // 适合客户
				clearfocus();
				String target = tv_house_target.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("facilities", target);
				startActivityForResult(intent, 400);
				break;
			case R.id.ll_level: // 写字楼 级别
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			// Requires mounted external storage and the logged-in user's isvideo to be "1". The
			// popup then offers recording or picking from the album through itemsOnClickShiPin;
			// otherwise a toast explains what is missing.
			case R.id.iv_shipin_add:
				if (hasSdcard()) {
					if ("1".equals(mApp.getUserInfo().isvideo)) {
						bottomPopWindow = new MiddlePopWindow(CZUpdatesNewActivity.this, 3,
								itemsOnClickShiPin, "录取视频", "手机相册上传");
						bottomPopWindow.showAtLocation(CZUpdatesNewActivity.this.getWindow().getDecorView(),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Utils.toast(CZUpdatesNewActivity.this, "请先联系您的房天下联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			// A local file (shipinPath) plays at once. Otherwise a remote shipinUrl is first
			// downloaded into the chat video cache, and shipinPath is set to the download, so the
			// next tap plays the local copy.
			case R.id.iv_cs_shipin_play:
				if (!StringUtils.isNullOrEmpty(shipinPath)) {
					Intent intentPaly = new Intent(CZUpdatesNewActivity.this, CSInputVideoPlayActivity.class);
					intentPaly.putExtra("videoFileName", shipinPath);
					intentPaly.putExtra("videoTime", videoTime);
					startActivity(intentPaly);
				} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {

					// 下载视频 并播放
					final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
					mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					// Target file in the chat video cache; it is passed to the downloader together
					// with the URL.
					String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
							+ ChatFileCacheManager.getInstance().createVideoFile();
					// SSPFilePostDown receives the URL and the file path as its two execute
					// parameters and runs on the thread pool. Its callback runs with the
					// downloaded path as data.
					new SSPFilePostDown(new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean mIsSucess, Object object) {
							// On success the dialog closes before the player starts; on failure
							// the user gets a toast and stays on the form.
							if (mIsSucess) {
								mProcessDialog.dismiss();
								shipinPath = data;
								Intent intentPaly = new Intent(CZUpdatesNewActivity.this, CSInputVideoPlayActivity.class);
								intentPaly.putExtra("videoFileName", shipinPath);
								intentPaly.putExtra("videoTime", videoTime);
								startActivity(intentPaly);
							} else {
								Utils.toast(CZUpdatesNewActivity.this, "下载失败");
								mProcessDialog.dismiss();
							}
						}

					}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);
				}

				break;
			// Clears every video field. shipinId is now empty, so UpdateTask leaves out the
			// mediaid keys, and the add-video panel shows again.
			case R.id.iv_cs_shipin_delete:
				videoFile = "";
				shipinPath = "";
				shipinUrl = "";
				shipinSuoLueTu = "";
				shipinId = "";
				SSPFileVedioPath = "";
				rl_cs_shipin.setVisibility(View.GONE);
				ll_shipin_add.setVisibility(View.VISIBLE);
				break;
			// publish() runs checking() again itself, so the form is validated twice on a tap that
			// passes.
			case R.id.btn_update: // 编辑-提交
				if (checking())
					publish();
				// The event is recorded on every tap, whether validation passed or not; any
				// purpose other than "0", "1" or "3" is counted as a shop.
				if ("0".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-住宅出租房源编辑页", "点击", "确认修改");
				else if ("1".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-别墅出租房源编辑页", "点击", "确认修改");
				else if ("3".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-写字楼出租房源编辑页", "点击", "确认修改");
				else
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-商铺出租房源编辑页", "点击", "确认修改");
				break;
			// A new popup is built on each tap so that it highlights the current unit. Its dismiss
			// listener copies currentPriceUnit into the label, which covers both a choice and a
			// plain dismiss.
			case R.id.rl_spinner_unit: // 显示出租 基价单位 pop

				mPriceUnitPopup = null;
				mPriceUnitPopup = new PriceUnitPopup(CZUpdatesNewActivity.this, currentPriceUnit, mRl_spinner_unit,
						new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								mTv_spinner_selected.setText(currentPriceUnit);
							}
						});
				mPriceUnitPopup.showPopupWindow();

				break;
			// For residences, choosing whole rent hides the shared-rent rows and clears their
			// text, so stale values are not sent.
			case R.id.iv_type1:
			case R.id.ll_type1: // 整租
				iv_type1.setSelected(true);
				iv_type2.setSelected(false);
				leasestyle = "整租";
				if (type == 1)
					clearAndHintRentParams();
				break;
			// For residences, choosing shared rent shows the roommate-count, room and gender rows;
			// UpdateTask sends them only in this mode.
			case R.id.iv_type2:
			case R.id.ll_type2: // 合租
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				leasestyle = "合租";
				if (type == 1)
					displayRentParams();
				break;
			case R.id.rl_rent_fs: // 合租方式
				showDialog("请选择合租方式", rent_fs, tv_rent_fs2);
				break;
			case R.id.rl_rent_ws: // 出租间
				showDialog("请选择出租间", rent_ws, tv_rent_ws2);
				break;
			case R.id.rl_rent_xb: // 性别要求
				showDialog("请选择性别要求", rent_xb, tv_rent_xb2);
				break;
			// Flips only between "0" and "1". Turning it on ("1", included) hides the fee row, and
			// turning it off shows it again for input.
			case R.id.iv_input_isproperty: // 物业费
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
			// Clearing ishuxing makes showDialog(View) show the single payment wheel instead of
			// the layout wheels.
			case R.id.rl_payment:
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_write_type: // 写字楼类型
				showDialog("请选择写字楼类型", write_type, tv_house_write_type);
				break;
			case R.id.rl_shoptype_state:
				showDialog("请选择商铺状态", item_shop_state, tv_shop_state_name);
				break;
			// Selecting a transfer fee shows the fee input; selecting none hides it. The text
			// stays in et_transfer_fee either way and is still sent.
			case R.id.iv_yes_transfer:
			case R.id.ll_yes_transfer:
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
			// Only the backgrounds and isdivisi change; nothing else on the form depends on this
			// choice.
			case R.id.iv_yes_cut: // 可分割
			case R.id.ll_yes_cut:
				iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
				isdivisi = "1";
				break;
			case R.id.ll_no_cut: // 不可分割
			case R.id.iv_no_cut:
				iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
				iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				isdivisi = "0";
				break;
			// TextEditActivity receives the trimmed title and returns the edited text under
			// "eidtContent" for request HOUSE_ENTERING_TITLE.
			case R.id.rl_cz_title:// 标题
			case R.id.tv_textedit_title:// 标题
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettext(mTv_textedit_title));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, HOUSE_ENTERING_TITLE);
				break;
			// The description goes out untrimmed so that the user's spacing is kept, unlike the
			// title.
			case R.id.rl_cz_describe:// 描述
			case R.id.tv_textedit_describe:// 描述
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
				intent.putExtra("pageType", "typeOldDescription");
				startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
				break;
			// The lists are recreated if null before being passed as serializable extras. picNum
			// and mDeleteString round-trip through the screen, and its result rebuilds the photo
			// builders.
			case R.id.rl_cz_addpic:// 添加图片
			case R.id.cz_house_entering_add_pic_num_tv:// 添加图片
				if (shineiTuList == null)
					shineiTuList = new ArrayList<PictureEntity>();
				if (huxingTuList == null)
					huxingTuList = new ArrayList<PictureEntity>();
				intent.setClass(mContext, AddImagesActivity.class);
				intent.putExtra("newcode", newcode);
				intent.putExtra("type", type);
				intent.putExtra("housetype", room);
				intent.putExtra("projname", projname);
				intent.putExtra("isuserdefined", isuserdefined);
				intent.putExtra("shineiTuList", shineiTuList);
				intent.putExtra("huxingTuList", huxingTuList);
				intent.putExtra("picNum", picNum);
				intent.putExtra("returnString", mDeleteString);
				startActivityForResult(intent, HOUSE_ENTERING_ADD_PIC);
				break;
			}
		}
	};

	/**
	 * Assigns each blank final exactly once; without these assignments the class does not compile.
	 * The request codes are also used as matching literals elsewhere, and btBuilder, the SSP lists
	 * and two houseinfo lists are created here instead of at their declarations.
	 */
	public CZUpdatesNewActivity() {
		btBuilder = new StringBuilder();
		SSPSNTUrls = new ArrayList<>();
		SSPHXUrls = new ArrayList<>();
		SSPBTUrls = new ArrayList<>();
		houseinfoHouseUrls = new ArrayList<>();
		houseinfoBiaoTiUrls = new ArrayList<>();
		PIC_PATH = "/solvivo_agent/res/cache";
		CAPTURE = 330;
		PICTURE = 331;
		TAKE_VIDEO = 332;
		PICK_VIDEO = 333;
		SSP_PICK_VIDEO = 5;
		SSPIMAEGES = 6;
		SSPVEDIO = 7;
		PICTURE_SELECT = 8;
		// 视频弹窗：录制或从相册选择
		itemsOnClickShiPin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup first; bottomPopWindow is the popup created in the
				// iv_shipin_add case.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					Intent takeShiPin = new Intent(CZUpdatesNewActivity.this, ShootingVdeoActivity.class);
					// 332 equals TAKE_VIDEO; the recorder's result is read in onActivityResult
					// case 332, only for RESULT_OK.
					startActivityForResult(takeShiPin, 332);
					break;
				case R.id.btn_cs_pick_video:
					// The album picker opens with type 1 and answers as request 333 with a
					// "path;size;time" string.
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CZUpdatesNewActivity.this, ChatSelectAlbumActivity.class);
						video.putExtra("type", 1);
						startActivityForResult(video, 333);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				}
			}
		};
	}
	/**
	 * Attaches decimal() to the field so that any input is cut to two decimal places while the
	 * user types. Calling setText inside decimal fires the watcher again, but the second pass
	 * finds no more than two decimals and stops.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				decimal(s, et);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The header's back button asks before leaving, just like the hardware back key.
	 */
	@Override
	protected void handleHeaderEventlift() {
		remindToSave();
	}
	
	/**
	 * The back key is consumed here; the activity closes only through the dialog's "确定" button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			remindToSave();
			// 由提示框决定是否关闭页面
			return true;
		}		
		return super.onKeyDown(keyCode, event);	
	}
	private void remindToSave(){
		// "确定" is wired as the negative button and closes the activity without saving; "取消" is the
		// positive button and only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("是否放弃修改?")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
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
	/**
	 * Order matters: the views must be bound before initUpdateData, which shows or hides rows and
	 * sets texts, and before registerListener attaches handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cz_input_new);
		mShareUtils = new ShareUtils(mContext);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = getResources().getDisplayMetrics().density;
		userinfo = mApp.getUserInfo();// 登陆用户的信息
		initViews();
		// initUpdateData starts DetailsTask here. Its result is delivered after onCreate returns,
		// so initData below has already filled write_unit and rent_fs by the time setCZOffice,
		// setCZShop or setCZHouse read them.
		initUpdateData();
		initData();
		registerListener();
		// Fetches the sensitive-word list that publish() later reads back from the setting
		// manager.
		houseUtils.getSensitiveWordsFromRemoteNew();
	}

	/**
	 * Loads the option arrays for the dialogs and builds the two floor arrays.
	 */
	private void initData() {
		// The temp file used for photos comes from CSHouseInputNewActivity.checkSDCard.
		tempFile = CSHouseInputNewActivity.checkSDCard();
		write_unit = getResources().getStringArray(
				R.array.houseinput_write_unit);// 租金单位
		
		write_type = getResources().getStringArray(
				R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(
				R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(
				R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(
				R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		Kitchen = getResources().getStringArray(R.array.kitchen);
		item_shop_type = getResources().getStringArray(
				R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(
				R.array.houseinput_shop_fitment);
		item_shop_state = getResources().getStringArray(
				R.array.houseinput_shop_state);
		paytype1 = getResources().getStringArray(R.array.input_modify_paytype_new);
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		// Underground floors come first, then 1 to 99, giving 102 entries with no zero. Floor 5
		// sits at index 7 (5 + 2) and floor -2 at index 1 (-2 + 3), which is how showDialogLouceng
		// positions the wheel.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[LOUCENG_NUM1.length + LOUCENG_NUM2.length];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}
		// Two copies place the three negatives at indices 0–2 and the 99 positives at indices
		// 3–101 of the combined array.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3; // 数组拼接
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;

	}

	/**
	 * Reads houseid, purpose, newcode and flag from the intent, sets the title, type and layout
	 * for that purpose, and starts loading the listing.
	 */
	private void initUpdateData() {
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		// Defaults to 1 when the extra is missing; values 3 and 4 switch the server calls to their
		// wireless message names with flag - 2.
		flag = intent.getIntExtra("flag", 1);
		// 只有flag为1或2且用户有视频权限时才显示视频入口
		if (flag != 1 && flag != 2) {
			ll_video_hide.setVisibility(View.GONE);
		} else if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			ll_video_hide.setVisibility(View.GONE);
		}
		// A purpose outside "0" to "3" matches no branch: type stays 1, no layout method runs and
		// DetailsTask is not started.
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑住宅出租房源页");
			type = 1;
			rent_type1_UI();
			if (houseInfo != null) {
				setCZHouse();
			} else {
				// houseInfo is assigned only in DetailsTask.onPostExecute, so on this first pass
				// the else branch runs and the form is filled once the fetch returns.
				new DetailsTask().execute(new String[0]);
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑别墅出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑别墅出租房源页");
			type = 2;
			rent_type2_UI();
			if (houseInfo != null) {
				setCZVilla();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑写字楼出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑写字楼出租房源页");
			type = 3;
			rent_type3_UI();
			if (houseInfo != null) {
				setCZOffice();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑商铺出租房源页");
			type = 4;
			rent_type4_UI();
			if (houseInfo != null) {
				setCZShop();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		}
		// Runs after type is set, because the label row's visibility depends on the tag list for
		// that type.
		rlHouseLableVisivility();
	}

	/**
	 * Every row shares onClicker; the price and property-fee fields get decimal trimming.
	 */
	private void registerListener() {
		btn_publish.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		mLl_type1.setOnClickListener(onClicker);
		mLl_type2.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);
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
		textChangedListener(et_house_price);
		textChangedListener(et_property_fee);
		ll_btn.setOnClickListener(onClicker);
		btn_update.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		rl_rent_ws.setOnClickListener(onClicker);
		rl_rent_fs.setOnClickListener(onClicker);
		rl_rent_xb.setOnClickListener(onClicker);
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
		mIv_input_isproperty.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);
		// Ticking sets isrefreshsfb to "1" and unticking sets it to "", and UpdateTask sends that
		// value. DetailsTask ticks the box when the listing status is "1".
		check_choose_refresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//用来标记是否选中刷新
				if (isChecked) {
					isrefreshsfb = "1";
				}else {
					isrefreshsfb = "";
				}
			}
		});
	}
	/**
	 * A new dialog and new wheels are inflated on each call, and the fields louceng_num_wv and
	 * louceng_total_wv are pointed at them so that the listeners and the OK handler read the
	 * wheels of the open dialog.
	 */
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);// 文字展示的标题
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);// 第几层
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);// 共几层
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Maps a floor to its index in LOUCENG_NUM: negative floors add 3 and positive floors add
		// 2, because there is no "0" entry. Floor 0 would land on index 2, which is "-1".
		if(louceng_num < 0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		// Total floors start at 1, so total n sits at index n - 1; for example 18 maps to index
		// 17.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
		// The dialog's width is 300 dp converted with the screen density.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Values are parsed back from the selected array entries, so a wheel index of 1
				// gives floor -2.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				// Villas show their floors in earth_floor_tv; the other kinds use louceng_text_tv.
				if(type==2){
					earth_floor_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
				}else{
					louceng_text_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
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
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	/**
	 * Villa version of the floor dialog: only the total-floors wheel is used, and the floor-number
	 * wheel is hidden.
	 */
	private void showDialogDiShangLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);// 文字展示的标题
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);// 第几层
		// The hidden wheel stays assigned, so updatePopTextLouceng can still read it. For type 2
		// that method shows the total alone.
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);// 共几层
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Positioned at louceng_total_num - 1, the same index rule as the full dialog.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");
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
	 * Used for freshly inflated wheels, so adding the listeners here does not stack them on one
	 * wheel across calls.
	 */
	private void initWheelLouceng(WheelView wv, String[] data, int item) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, data));
		wv.setCurrentItem(item);
		// Adds both floor listeners, so a change or the end of a scroll refreshes the title in the
		// dialog.
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);// 禁止循环滑动
	}

	/**
	 * 在popup里更新，wv的值
	 * 
	 * @param wheel
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		// Villas preview only the total; the other kinds preview "第X层 共Y层" built from the current
		// wheel positions, without committing them.
		if (type == 2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		} else {
			louceng_right_title_tv.setText("第" + LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 "+ "共"
		+ LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Copies the form into the fields that UpdateTask sends (property_fee, house_title,
	 * house_describe, house_area, house_price, write_level) and checks the rules in order. The
	 * first failing rule shows a toast, focuses its field where it has one, and returns false.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = mTv_textedit_title.getText().toString().trim();
		house_describe = mTv_textedit_describe.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		// A price is required. A lone "." or a value ending in a dot parses to 0; for example
		// "12." gives price 0 even though Double.valueOf would accept it.
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "请填写价格");
			et_house_price.requestFocus();
			return false;
		} else if (!StringUtils.isNullOrEmpty(house_price)) {
			if (".".equals(house_price)) {
				price = 0;
			} else {
				price = Double.valueOf(house_price).doubleValue();
			}
			// Runs after the parse and overrides it, so any text whose last character is "."
			// leaves price at 0.
			if (house_price.lastIndexOf(".") == house_price.length() - 1)
				price = 0;
		}
		if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return false;
		} else {
			if (".".equals(house_area)) {
				area = 0;
			} else {
				area = Double.valueOf(house_area).doubleValue();
			}
			if (house_area.lastIndexOf(".") == house_area.length() - 1)
				area = 0;
		}
		// Only offices and shops have a property fee, and it is required only while isincludfee is
		// "0" (not included); the same "." and trailing-dot rules apply.
		if (type == 3 || type == 4) {
			if ("0".equals(isincludfee)) {
				if (StringUtils.isNullOrEmpty(property_fee)) {
					Utils.toast(mContext, "请填写物业费");
					et_property_fee.requestFocus();
					return false;
				} else {
					if (".".equals(property_fee)) {
						fee = 0;
					} else {
						fee = Double.valueOf(property_fee).doubleValue();
					}
					if (property_fee.lastIndexOf(".") == property_fee.length() - 1)
						fee = 0;
				}
			}
		}
		// The payment text must be non-empty; setCZ* fills it with "面议" whenever the loaded value
		// is not one of the known terms.
		if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
			Utils.toast(mContext, "请选择支付方式");
			return false;
		}
		// 经纪公司房源编号
		if ((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())) {
			mTvCompanyCode.requestFocus();
			Utils.toast(mContext, "请填写经纪公司房源编号");
			return false;
		}
		// Residences and villas need a layout. After that, villas need their above-ground floors
		// and every other kind needs the floor text.
		if ((type == 1 || type == 2)
				&& StringUtils.isNullOrEmpty(tv_house_shape.getText()
						.toString())) {
			Utils.toast(mContext, "请选择户型");
			return false;
		} else {
			if(type==2){
				if(StringUtils.isNullOrEmpty(earth_floor_tv.getText()
						.toString())){
					Utils.toast(mContext, "请选择地上层数");
					earth_floor_tv.requestFocus();
					return false;
				}
			}else{
				if (StringUtils.isNullOrEmpty(louceng_text_tv.getText()
								.toString())) {

					Utils.toast(mContext, "请选择楼层");
					return false;
				}
			}
		}
		// Except for villas, the floor may not exceed the total; floor 12 of 10 is rejected, while
		// floor -1 of 1 passes.
		if (type != 2) {
			if (louceng_total_num < louceng_num) {
				Utils.toast(this, "当前楼层不能大于总楼层");
				return false;
			}
		}
		// Villas need a building style and offices need a level; the else branch runs for every
		// type except a villa with an empty style.
		if ((type == 2)
				&& StringUtils
						.isNullOrEmpty(tv_house_style.getText().toString())) {
			Utils.toast(this, "请选择建筑形式");
			return false;
		} else {
			if (type == 3 && StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
				Utils.toast(mContext, "请选择写字楼级别");
				return false;
			}
		}

		// Shops need both a shop type and a shop state.
		if (type == 4) {
			if (StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺类型");
				return false;
			}
			if (StringUtils.isNullOrEmpty(tv_shop_state_name.getText()
					.toString())) {
				Utils.toast(mContext, "请选择商铺状态");
				return false;
			}
		}
			// A title is required for every kind.
			if (StringUtils.isNullOrEmpty(house_title)) {
				mTv_textedit_title.requestFocus();
				Utils.toast(mContext, "请填写标题");

				return false;
			}
	
		// The description is optional but limited to 500 characters, counted on the untrimmed
		// text.
		if (!StringUtils
				.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe))) {
			if (mTv_textedit_describe.getText().toString().length() > 500) {
				Utils.toast(mContext, "房源描述超过500字，请重新输入");
				return false;
			}
		}
		// All rules passed; the parsed and trimmed values are now in the fields for UpdateTask.
		return true;
	}

	/**
	 * 更新操作
	 */
	private void publish() {
		// Validates again, then checks the title against the sensitive words fetched at startup
		// before any server call is made.
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager()
					.getSensitiveWords();
			// 标题校验
			boolean containSensitiveWords = houseUtils.hasSensitiveWord(
					mTv_textedit_title.getText().toString(),
					sensitiveWordString);
			// When the title contains listed words, containWords names them for the dialog, and
			// the title is filtered to see whether anything remains.
			if (containSensitiveWords) {
				String containWords = houseUtils.getContainSensitiveWords(
						mTv_textedit_title.getText().toString().trim(),
						sensitiveWordString);
				// 过滤非房源信息后内容是否为空
				boolean isTitleEmpty = StringUtils.isNullOrEmpty(houseUtils
						.filterSensitiveWords(
								mTv_textedit_title.getText().toString(),
								sensitiveWordString).trim());
				// Nothing but listed words: the user is told, the title is cleared on OK, and
				// submission stops.
				if (isTitleEmpty) {
					String alertContent = "对不起，标题内容为非房源信息【"
							+ containWords + "】，请重新填写。";
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示").setMessage(alertContent)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mTv_textedit_title.setText("");
								}

							}).create();
					dialog.show();
				} else {
					// Some real content remains: on "确定" the filtered title replaces the original
					// and the server check starts; "取消" stops submission.
					String alertContent = "标题中存在非房源信息【"
							+ containWords + "】，如继续发布部分内容将会被过滤。";
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示").setMessage(alertContent)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 过滤标题中的非房源信息后继续校验
									mTv_textedit_title
											.setText(houseUtils
													.filterSensitiveWords(
															mTv_textedit_title
																	.getText()
																	.toString(),
															sensitiveWordString));
									verifyFromNet();
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			} else {
				// A clean title goes straight to the server-side check.
				verifyFromNet();
			}
		}
	}

	/**
	 * 联网校验房源输入
	 */
	private void verifyFromNet() {
		// Cancels a check still running before starting another, so one tap does not stack server
		// checks.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		// The task's result decides whether publishAfterFilter runs, directly or after a
		// confirmation dialog.
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

	/**
	 * 过滤标题非房源信息后进行更新上传
	 */
	private void publishAfterFilter() {
		// Resets the upload index and validates again before showing progress.
		a = 0;
		// checking() runs here once more so that the values UpdateTask sends reflect the form at
		// this moment.
		if (checking()) {
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据.......");
			// Dismissing the progress dialog calls the activity's own cancel(boolean), not a
			// task's.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			// A local video path means a newly recorded or picked video that must be uploaded
			// before the listing update; an existing remote video leaves shipinPath empty and goes
			// straight to UpdateTask.
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				// Any non-zero network type triggers the data-usage confirmation; declining only
				// closes the progress dialog.
				if (Utils.getNetWorkType(this) != 0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext)
							.setTitle("提醒")
							.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									uploadVideo();
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (mProcessDialog != null)
										if (mProcessDialog.isShowing())
											mProcessDialog.dismiss();
								}
							}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				// No new video to upload, so the listing is submitted directly.
				new UpdateTask().execute();
			}
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// Uploads the local video through UploadVideoUtils; the listing update starts only after
		// the upload reports success.
		UploadVideoUtils uploadVideo = new UploadVideoUtils();
		uploadVideo.uploadVideo(shipinPath, mApp);
		// The listener is attached after uploadVideo() is called; results are delivered through
		// these callbacks.
		uploadVideo.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				// The returned media id is sent by UpdateTask as mediaid, since shipinId is now
				// non-empty.
				shipinId = mediaId;
				// 更新
				new UpdateTask().execute();
			}

			@Override
			public void onError(String errorMessage) {
				Utils.toast(mContext, errorMessage);
				if (mProcessDialog != null)
					if (mProcessDialog.isShowing())
						mProcessDialog.dismiss();
			}
		});
	}

	protected void cancel(boolean b) {
	}

	/**
	 * 解析图片信息字符串
	 */
	private String[] getImageInfo(String detial_image) {
		// Splits "url|w:W+h:H" into {url, W, H}. "a.jpg|w:640+h:480" gives {"a.jpg", "640",
		// "480"}; "a.jpg" alone gives {"a.jpg", "0", "0"}; a null or empty input leaves all three
		// slots null.
		String[] image_info = new String[3];
		String image_url = "";
		String image_w = "0";
		String image_h = "0";
		if (!StringUtils.isNullOrEmpty(detial_image)) {
			String[] result_temp = detial_image.split("\\|");

			// split always returns at least one element for a non-empty string, so the URL is the
			// text before the first "|", or the whole string.
			if (result_temp.length > 0) {
				image_url = result_temp[0];
			}
			// Width and height are read only when there is exactly one "|"; a second "|" leaves
			// them at "0".
			if (result_temp.length == 2) {
				String[] result_wh = result_temp[1].split("\\+");

				if (result_wh.length >= 2) {
					if (!StringUtils.isNullOrEmpty(result_wh[0])
							&& result_wh[0].contains("w:")) {
						// substring(2) drops the first two characters, which works when the "w:"
						// or "h:" prefix starts the part.
						image_w = result_wh[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(result_wh[1])
							&& result_wh[1].contains("h:")) {
						image_h = result_wh[1].substring(2);
					}
				}
			}
			image_info[0] = image_url;
			image_info[1] = image_w;
			image_info[2] = image_h;
		}
		return image_info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any toast still on screen when the activity is destroyed.
		Utils.dismissToast();
	}
	/**
	 * 获得房源详情中删除后的图片地址
	 */
	private String removeDeleteUrls(ArrayList<PictureEntity> oldList, StringBuilder allPic) {
		// Removes every URL of oldList from the comma list in allPic and returns what remains.
		String result = "";
		if (allPic == null) {
			result = allPic.toString();
		} else {
			// The trailing comma makes every entry end in ",", so "url," can be removed uniformly.
			// For example, "a,b,c" with b in oldList becomes "a,b,c,", then "a,c,", then "a,c".
			allPic.append(",");
			String allPicString = allPic.toString();
			for (PictureEntity picturePath : oldList) {
				if(allPicString.contains(picturePath.getUrl())){
					allPicString=allPicString.replace(picturePath.getUrl()+",", "");
				}
			}
			StringBuilder nowBuilder = new StringBuilder(allPicString);
			// Strips the single trailing comma left over from the append above.
			if (nowBuilder.length() > 0 && nowBuilder.charAt(nowBuilder.length() - 1) == ',') {
				nowBuilder.deleteCharAt(nowBuilder.length() - 1);
			}
			result = nowBuilder.toString();
		}
		return result;
	}

	private String gettext(TextView tv) {
		String ret = null;
		// Trimmed text, with an empty or blank value turned into "" so the request map never
		// receives null from a view.
		String temp = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}

	/**
	 * 获得文本框里面的内容，并保留空格
	 */
	private String gettextWithoutTrim(TextView tv) {
		// Same as gettext but keeps leading and trailing spaces; used for the description.
		String ret = null;
		String temp = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}

	private String geteditText(EditText ed) {
		String ret = null;
		String temp = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(temp)) {
			ret = "";
		} else {
			ret = temp;
		}
		return ret;
	}

	public void setMessageEmpty() {
		// Recycles the temporary bitmaps. The keys are copied into a list first, so removing
		// entries does not disturb the iteration over the key set.
		if (tepBitmapMap.size() != 0) {
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			Bitmap tep_mbitmap;
			for (String tep_mpath : tep_mlist) {
				tep_mbitmap = tepBitmapMap.get(tep_mpath);
				// Each entry is removed from the map before its bitmap is recycled, and a bitmap
				// already recycled is skipped.
				tepBitmapMap.remove(tep_mpath);
				if(tep_mbitmap != null && !tep_mbitmap.isRecycled()){
					tep_mbitmap.recycle();
				}
			}
			tepBitmapMap.clear();		
		}
		snImagesPaths.clear();
		hxImagesPaths.clear();
		btImagesPaths.clear();
		snNetImagesUrls.clear();
		hxNetImagesUrls.clear();
		btNetImagesUrls.clear();
		allImages.clear();
		imagesUrls.clear();
		a = 0;
		shipinUrl = "";
		shipinSuoLueTu = "";
		videoFile = "";
		shipinId = "";
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		bmps.clear();
		bmps1.clear();
		bmps2.clear();
		if(houseinfoRoomUrls!=null){
			houseinfoRoomUrls.clear();
		}
		if(houseinfoHouseUrls!=null){
			houseinfoHouseUrls.clear();
		}
		if(houseinfoBiaoTiUrls!=null){
			houseinfoBiaoTiUrls.clear();
		}
		try{
			// The arrays are reallocated only when their first URL slot is empty; the try block
			// swallows any exception thrown here.
			if(StringUtils.isNullOrEmpty(roomPhotourls[0])){
				roomPhotourls=new String[30];
				roomPhotoids=new String[30];
			}
			if(StringUtils.isNullOrEmpty(housePhotourls[0])){
				housePhotourls=new String[30];
				housePhotoids=new String[30];
			}
		}catch(Exception e){
			
		}
	
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId = "";
		// After the data is cleared, the video thumbnail is hidden and the add-video panel is
		// shown.
		initGridView();
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		roompicturelist.clear();
		housepicturelist.clear();
		biaotipicturelist.clear();
	}
	private void showDialog(final View v) {
		// Opens either the four layout wheels or the single payment wheel, depending on ishuxing;
		// each call builds a new dialog and new wheels.
		Utils.hideSoftKeyBoard(CZUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		// The room wheel starts at room - 1, while hall, toilet and kitchen use their counts
		// directly as indices; OK parses the chosen entries back from the same arrays.
		if (ishuxing) {
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			initWheel(wv_toilet, Toilet, toilet);
			initWheel(wv_kitchen, Kitchen, kitchen);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		} else {
			// Payment mode reuses the room wheel with paytype1 and hides the other three.
			tv_title.setText("支付方式");
			initWheel(wv_room, paytype1, zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() { // ok
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The layout text is rebuilt in room-hall-kitchen-toilet order from the
						// parsed wheel values.
						if (ishuxing) {
							hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
							room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
							toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
							kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
							tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
						} else {
							// Keeps the index so the next payment dialog opens on the same entry.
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

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/** 设置循环滚动 */
	private void initWheel(WheelView wv, String[] arr, int curtion) {
		// The wheels are set non-cyclic despite the method's description, and each gets the layout
		// and payment listeners.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, arr));
		wv.setCurrentItem(curtion);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}
	private void updatePopText(WheelView wheel) {

		// Previews the current wheel selection in the dialog header; nothing is committed until OK
		// is pressed.
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()]
					+ "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		} else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// The dialog opens on the entry matching the field's current text, located by
		// CSHouseInputNewActivity.getItemPosition.
		String s = tv.getText().toString();
		int currentItem = CSHouseInputNewActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, currentItem);
	}
	private void showDialog(String title, final String[] arr, final TextView tv, int curtion) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, curtion, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes the picked entry into the field and closes on a single tap; there is no
				// OK step.
				if (which > -1)
					tv.setText(arr[which]);

				dialog.dismiss();
			}
		}).show();
	}

	private void decimal(CharSequence s, EditText v) {
		// Keeps at most two digits after the decimal point, for example "3.14159" becomes "3.14"
		// with the cursor at the end.
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str)) {
			// A lone "." is left alone, and so is a value like "5.", because the text after the
			// point is then empty.
			if (str.contains(".") && str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				// str becomes everything after the first point, so its length is the number of
				// decimals typed.
				str = str.substring(length + 1);
				if (!"".equals(str) && str.length() > 2) {
					String text = strs[0] + "." + strs[1].substring(0, 2);
					// Replacing the text re-enters the watcher, but the new text has two decimals
					// and is not changed again.
					v.setText(text);
					v.setSelection(text.length());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Most cases ignore resultCode and act only on data; cases 7 and 332 check the result
		// code.
		super.onActivityResult(requestCode, resultCode, data);
		// Focus is cleared before any field is written, so no edit field keeps focus after
		// returning from a child screen.
		clearfocus();
		switch (requestCode) {
		// Result of the SSPVEDIO flow: it stores the remote URL, thumbnail, id and length, and
		// sets shipinPath only when SSPVedioFilePathID is 111.
		case 7:
			if (data != null && resultCode == 1) {
				// 拍摄视频成功
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				if (data.getIntExtra("SSPVedioFilePathID", 0) == 111) {
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}

				UtilsLog.i("info", "shipinUrl====" + shipinUrl + "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		// The list's toString "[a, b]" is stripped of its brackets, giving "a, b"; an empty list
		// leaves the field blank.
		case 100: // 房源特色选择获取特色
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}

				tv_house_facilities.setText(cacheStr);
			}
			break;
		case 300: // 房间特色选择
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(cacheStr);
			}
			break;
		// Labels are joined with bare commas, so ["x", "y"] becomes "x,y"; the last separator is
		// cut off.
		case 500: // 标签选择
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for (String str : facilitieslist) {
						sb.append(str).append(",");
					}
					cacheStr = sb.substring(0, sb.length() - 1);
				}
				tv_house_lable.setText(cacheStr);
			}
			break;
		// When data is null the previous titleStr is written back, so cancelling the editor keeps
		// the title unchanged.
		case HOUSE_ENTERING_TITLE:// 执行编辑后的返回值

			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_title.setText(titleStr);
			break;
		case HOUSE_ENTERING_DESCRIBE:// 执行编辑后的返回值

			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_describe.setText(describeStr);
			break;
		// All three builders are rebuilt from this result, and mDeleteString is replaced, so the
		// photo fields sent later come only from the add-pictures screen.
		case HOUSE_ENTERING_ADD_PIC:// 执行编辑后的返回值
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder = new StringBuilder();
			mDeleteString = "";
			if (data != null) {
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");

				// The deleted-picture string from the screen is sent as delephotoids.
				mDeleteString = (String) data.getSerializableExtra("returnString");
				// The counts are taken before the removals below, so picNum includes pictures the
				// listing already had.
				int shineiNum = shineiNetUrls.size();
				int huxingNum = huxingNetUrls.size();
				// The text before "|" of the first room entry becomes the title picture, before
				// existing entries are removed.
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
				}

				// Entries equal to a URL already in the loaded listing are removed, so only
				// entries not matching one of those are encoded below.
				if (houseInfo.roomphotourl != null)
					shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl.split(",")));
				if (houseInfo.housephotourl != null)
					huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl.split(",")));
				// Every non-empty entry passes this loop, because getImageInfo returns "0" rather
				// than an empty string when no size is given. ["A|w:640+h:480", "B"] gives
				// "A~内景图1~640~480,B~内景图2~0~0,".
				int count1 = 0;
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
							count1++;
						}
					}
					// Only null or empty entries meet this condition, since only they leave the
					// size slots null.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
						}
					}
				}
				// Same encoding for house pictures, labelled "外景图"; each builder keeps a trailing
				// comma.
				int count2 = 0;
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
				}
				// With no data the count resets to "0".
				picNum = (shineiNum + huxingNum) + "";
			} else {
				picNum = "0";
			}
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		/************************* 上传视频 ********************************/
		case 332:
			// data is read without a null check on this path.
			if (resultCode == RESULT_OK) {
				// The recorder returns a file path and length; the panel switches to the thumbnail
				// only when one can be made.
				shipinPath = data.getStringExtra("videoFilePath");
				UtilsLog.i("info", "录取视频，返回视频文件路径  ===   " + shipinPath);
				videoTime = data.getIntExtra("videoTime", 0);
				// The thumbnail is passed through ImageUtils.getXT, and a null result leaves the
				// add panel shown.
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}

			}
			break;
		case 333:// 时光机处理逻辑
			if (data != null) {
				// 处理视频选择成功后，下一步信息判断
				// 视频文件path,视频文件size,视频时长video;
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				// The picker returns "path;size;time", with size in bytes and time in
				// milliseconds.
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					shipinPath = pathSizeTime.split(";")[0];
					long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);

					if (shipinPath.contains(".mp4")) {// 是否是mp4格式
						// Whole megabytes by integer division, so 300.9 MB passes and 301 MB is
						// rejected.
						if (videoPickSize / 1024 / 1024 > 300) {// 视频超过300M无法上传
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "视频最大上传300M，请重新选择");
							break;
						}
						// A null thumbnail makes the video count as unsupported, and its path is
						// cleared.
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						if (shipinThumBmp == null) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						} else {
							// Rounds up to whole seconds: 61500 ms gives 62 and 61000 ms gives 61.
							if (videoPickTime % 1000 > 0) {
								videoTime = (int) (videoPickTime / 1000 + 1);
							} else {
								videoTime = (int) (videoPickTime / 1000);
							}
							// Above 100 MB the user is asked first; "继续" shows the thumbnail and
							// "取消" clears the path.
							if (videoPickSize / 1024 / 1024 > 100) {// 视频超过100M
								// 提示使用PC端上传
								new AlertDialog.Builder(mContext)
								.setTitle("提醒")
								.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
								.setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
										shipinPath = "";
										videoFile = "";
									}
								})
								.create()
								.show();
							} else {
								ll_shipin_add.setVisibility(View.GONE);
								rl_cs_shipin.setVisibility(View.VISIBLE);

								iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
							}
						}
					} else {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					}
				}
			}
			break;
		// Target-customer chooser result, joined the same way as the facilities text.
		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_target.setText(cacheStr);
			}
			break;

		}
	}
	public Bitmap getBitmap(String souresPath, String orientation, boolean isClockWise) {
		// Decodes as RGB_565 at the current sample size, then rotates by 90° when orientation is
		// "6" and isClockWise is set.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		Bitmap bmp = null;
		try {
			UtilsLog.i("test", String.valueOf(size));
			// Incremented before decoding: the first call decodes at 1 and leaves size at 2, so if
			// it fails the next call samples by 2.
			size++;
			bmp = BitmapFactory.decodeFile(souresPath, options);
			if ("6".equals(orientation) && isClockWise) {
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
				bmp.recycle();
				bmp = rotated;
				if (exception != null) {
					exception = null;
				}
				// A successful decode resets the sample size and clears any stored error.
				size = 1;
			} else {
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			// Any Error yields null, but only an OutOfMemoryError is kept in exception; size stays
			// incremented for the next try.
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
			bmp = null;
		}
		return bmp;
	}

	public String writeBitmapToDisk(Bitmap bitmap) {
		// Writes the bitmap as JPEG at quality 80 into a timestamped file in the cache folder and
		// returns that file's absolute path.
		File getTempPath = getTempPath();

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(getTempPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return getTempPath.getAbsolutePath();
	}

    private void setCZHouse() {
        // Fills the residence form from houseInfo and rebuilds the photo builders and picture
        // lists.
        tv_house_name.setText(houseInfo.projname);
        // A non-empty purpose locks the project row and hides its arrow.
        if (!StringUtils.isNullOrEmpty(purpose)) {
            rl_projname.setEnabled(false);
            iv_arrow1.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
            ll_projaddress.setVisibility(View.VISIBLE);
            tv_house_address.setText(houseInfo.address);
        }
        // The district row is shown but disabled; the text is "district-comarea" whenever either
        // part is present.
        rl_district.setVisibility(View.VISIBLE);
        rl_district.setEnabled(false);
        if (!StringUtils.isNullOrEmpty(houseInfo.district)
                || !StringUtils.isNullOrEmpty(houseInfo.comarea))
            tv_house_district.setText(houseInfo.district + "-"
                    + houseInfo.comarea);

        // Shared rent shows the extra rows; the roommate count is stored as a number that indexes
        // rent_fs with an offset of 2, so count "3" shows rent_fs[1].
        if (houseInfo.leasestyle.contains("整租")) {
            iv_type1.setSelected(true);
            iv_type2.setSelected(false);
            clearAndHintRentParams();
        } else {
            iv_type1.setSelected(false);
            iv_type2.setSelected(true);
            displayRentParams();
            tv_rent_ws2.setText(houseInfo.leaseroomtype);
            tv_rent_fs2.setText(rent_fs[Integer.parseInt(houseInfo.roommatecount) - 2]);
            tv_rent_xb2.setText(houseInfo.leasedetail);
        }
        et_house_price.setText(houseInfo.price);
        // Known payment terms are shown as they are; anything else is shown as "面议".
        if (houseInfo.paydetail.equals("押一付三")
                || houseInfo.paydetail.equals("押一付二")
                || houseInfo.paydetail.equals("押一付一")
                || houseInfo.paydetail.equals("押二付一")
                || houseInfo.paydetail.equals("押二付二")
                || houseInfo.paydetail.equals("押二付三")
                || houseInfo.paydetail.equals("押三付一")
                || houseInfo.paydetail.equals("押三付三")
                || houseInfo.paydetail.equals("半年付")
                || houseInfo.paydetail.equals("年付")) {
            tv_house_payment.setText(houseInfo.paydetail);
        } else
            tv_house_payment.setText("面议");
        et_house_area.setText(houseInfo.buildingarea);
        mTvCompanyCode.setText(houseInfo.innerid);
        mTvHouseCode.setText(houseInfo.infocode);
        tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅"
                + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
        // Empty floor values keep the defaults of 1.
        if (!StringUtils.isNullOrEmpty(houseInfo.floor))
            louceng_num = Integer.valueOf(houseInfo.floor);
        if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
            louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
        louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
                + louceng_total_num + "层");
        if (!StringUtils.isNullOrEmpty(houseInfo.forward))
            tv_house_direction.setText(houseInfo.forward);
        tv_house_fitment.setText(houseInfo.fitment);
        if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
            tv_house_facilities.setText(houseInfo.baseservice);

        if (!StringUtils.isNullOrEmpty(houseInfo.equitment)) {
            tv_house_room_facilities.setText(houseInfo.equitment);
        }

        // titleStr and describeStr hold the loaded text, so cancelling an editor restores it.
        titleStr = houseInfo.boardtitle;
        mTv_textedit_title.setText(houseInfo.boardtitle);
        describeStr = houseInfo.boardcontent;
        mTv_textedit_describe.setText(houseInfo.boardcontent);
        if (!StringUtils.isNullOrEmpty(houseInfo.feature))
            tv_house_lable.setText(houseInfo.feature);
        int picNum1 = 0;
        int picNum2 = 0;
        int picNum3 = 0;
        String[] ables3 = null;
        String[] ables1 = null;
        String[] ables2 = null;
        // The title picture string goes into btBuilder verbatim; its first URL is later moved to
        // the front of the room list.
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            ables3 = houseInfo.photourl.split(",");
            btBuilder.append(houseInfo.photourl);
        }

        List<String> DatasSN = new ArrayList<String>();
        List<String> DatasSN_id = new ArrayList<String>();
        // Ids are collected in order so that getReturnList can pair them with the URLs by
        // position.
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
            String[] snPics_id = houseInfo.roompphotoids.split(",");
            if (snPics_id != null && snPics_id.length > 0) {
                for (int i = 0; i < snPics_id.length; i++) {
                    DatasSN_id.add(snPics_id[i]);
                }
            }
        }
        // URLs are joined into snBuilder with their trailing comma removed, so an unchanged form
        // sends the original list.
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            ables1 = houseInfo.roomphotourl.split(",");
            if (ables1 != null && ables1.length > 0) {
                for (int i = 0; i < ables1.length; i++) {
                    DatasSN.add(ables1[i]);
                    snBuilder.append(ables1[i] + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }

        // 室内图加入
        getReturnList(DatasSN, DatasSN_id, shineiTuList);

        // 室内图中把标题图移到首位
        if (ables3 != null && ables3.length > 0) {
            // Puts the title picture first among the room pictures.
            String BtUrl = ables3[0];
            moveTitlePicToFirst(BtUrl, shineiTuList);
        }

        List<String> DatasHX = new ArrayList<String>();
        List<String> DatasHX_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
            String[] hxPics_id = houseInfo.housephotoids.split(",");
            if (hxPics_id != null && hxPics_id.length > 0) {
                for (int i = 0; i < hxPics_id.length; i++) {
                    DatasHX_id.add(hxPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            ables2 = houseInfo.housephotourl.split(",");

            if (ables2 != null && ables2.length > 0) {
                for (int i = 0; i < ables2.length; i++) {
                    DatasHX.add(ables2[i]);
                    hxBuilder.append(ables2[i] + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }

        // 房型图加入
        getReturnList(DatasHX, DatasHX_id, huxingTuList);

        /*
         *计算添加了几张图
         */
        if (ables1 != null && ables1.length > 0) {
            picNum1 = ables1.length;
        }

        if (ables2 != null && ables2.length > 0) {
            picNum2 = ables2.length;
        }

        if (ables3 != null && ables3.length > 0) {
            picNum3 = ables3.length;
        }

        // 标题图不计入总数
        int total = picNum1 + picNum2;
        // The title picture is left out, so the count is room plus house pictures.
        picNum = total + "";
        addPic_tv.setText("已添加" + picNum + "张图片");
        showPhotos();
    }

    private void moveTitlePicToFirst(String titlePicUrl,
                                     List<PictureEntity> snPicsFromNet) {
        // A null URL or an empty list leaves the list unchanged.
        if (titlePicUrl == null || snPicsFromNet.size() == 0) {
            return;
        }
        for (int i = 0; i < snPicsFromNet.size(); i++) {
            if (titlePicUrl.equals(snPicsFromNet.get(i).getUrl())) {
                // Each match is swapped with index 0, so [a, b, T] becomes [T, b, a]; a second
                // match would be swapped in as well.
                Collections.swap(snPicsFromNet, 0, i);
            }
        }
    }

    private void setCZVilla() {
        // Villa version of setCZHouse: the shared-rent rows stay hidden, the floors show as a
        // total only, and the building style is filled.
        tv_house_name.setText(houseInfo.projname);
        if (!StringUtils.isNullOrEmpty(purpose)) {
            rl_projname.setEnabled(false);
            iv_arrow1.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
            ll_projaddress.setVisibility(View.VISIBLE);
            tv_house_address.setText(houseInfo.address);
        }
        rl_district.setVisibility(View.VISIBLE);
        rl_district.setEnabled(false);
        if (!StringUtils.isNullOrEmpty(houseInfo.district)
                || !StringUtils.isNullOrEmpty(houseInfo.comarea))
            tv_house_district.setText(houseInfo.district + "-"
                    + houseInfo.comarea);

        // Only the selection images change here; the shared-rent rows are hidden at the end of the
        // method.
        if (houseInfo.leasestyle.contains("整租")) {
            iv_type1.setSelected(true);
            iv_type2.setSelected(false);

        } else {
            iv_type1.setSelected(false);
            iv_type2.setSelected(true);
        }
        et_house_price.setText(houseInfo.price);
        if (houseInfo.paydetail.equals("押一付三")
                || houseInfo.paydetail.equals("押一付二")
                || houseInfo.paydetail.equals("押一付一")
                || houseInfo.paydetail.equals("押二付一")
                || houseInfo.paydetail.equals("押二付二")
                || houseInfo.paydetail.equals("押二付三")
                || houseInfo.paydetail.equals("押三付一")
                || houseInfo.paydetail.equals("押三付三")
                || houseInfo.paydetail.equals("半年付")
                || houseInfo.paydetail.equals("年付")) {
            tv_house_payment.setText(houseInfo.paydetail);
        } else
            tv_house_payment.setText("面议");
        et_house_area.setText(houseInfo.buildingarea);
        mTvCompanyCode.setText(houseInfo.innerid);
        mTvHouseCode.setText(houseInfo.infocode);
        tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅"
                + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
        if (!StringUtils.isNullOrEmpty(houseInfo.floor))
            louceng_num = Integer.valueOf(houseInfo.floor);
        if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
            louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
        // Villas show only the total floor count.
        earth_floor_tv.setText(louceng_total_num + "层");
        tv_house_style.setText(houseInfo.buildingtype);
        tv_house_fitment.setText(houseInfo.fitment);
        if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
            tv_house_facilities.setText(houseInfo.baseservice);
        titleStr = houseInfo.boardtitle;
        mTv_textedit_title.setText(houseInfo.boardtitle);
        describeStr = houseInfo.boardcontent;
        mTv_textedit_describe.setText(houseInfo.boardcontent);
        if (!StringUtils.isNullOrEmpty(houseInfo.feature))
            tv_house_lable.setText(houseInfo.feature);
        int picNum1 = 0;
        int picNum2 = 0;
        int picNum3 = 0;
        String[] ables3 = null;
        String[] ables1 = null;
        String[] ables2 = null;
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            ables3 = houseInfo.photourl.split(",");
            btBuilder.append(houseInfo.photourl);
        }

        List<String> DatasSN = new ArrayList<String>();
        List<String> DatasSN_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
            String[] snPics_id = houseInfo.roompphotoids.split(",");
            if (snPics_id != null && snPics_id.length > 0) {
                for (int i = 0; i < snPics_id.length; i++) {
                    DatasSN_id.add(snPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            ables1 = houseInfo.roomphotourl.split(",");

            if (ables1 != null && ables1.length > 0) {
                for (int i = 0; i < ables1.length; i++) {
                    DatasSN.add(ables1[i]);
                    snBuilder.append(ables1[i] + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }

        // 室内图加入
        getReturnList(DatasSN, DatasSN_id, shineiTuList);

        // 室内图中把标题图移到首位
        if (ables3 != null && ables3.length > 0) {
            String BtUrl = ables3[0];
            moveTitlePicToFirst(BtUrl, shineiTuList);
        }

        List<String> DatasHX = new ArrayList<String>();
        List<String> DatasHX_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
            String[] hxPics_id = houseInfo.housephotoids.split(",");
            if (hxPics_id != null && hxPics_id.length > 0) {
                for (int i = 0; i < hxPics_id.length; i++) {
                    DatasHX_id.add(hxPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            ables2 = houseInfo.housephotourl.split(",");
            if (ables2 != null && ables2.length > 0) {
                for (int i = 0; i < ables2.length; i++) {
                    DatasHX.add(ables2[i]);
                    hxBuilder.append(ables2[i] + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }

        // 房型图加入
        getReturnList(DatasHX, DatasHX_id, huxingTuList);

        /*
         *计算添加了几张图
         */
        if (ables1 != null && ables1.length > 0) {
            picNum1 = ables1.length;
        }

        if (ables2 != null && ables2.length > 0) {
            picNum2 = ables2.length;
        }

        if (ables3 != null && ables3.length > 0) {
            picNum3 = ables3.length;
        }

        // 标题图不计入总数
        int total = picNum1 + picNum2;
        picNum = total + "";
        addPic_tv.setText("已添加" + picNum + "张图片");
        showPhotos();
        // The shared-rent rows are hidden and cleared whatever the lease style.
        clearAndHintRentParams();
    }

	protected void rent_type1_UI() {
		/** 界面部分 **/
		mLlCzCode.setVisibility(View.VISIBLE);
		// Residences show rent per month with a fixed unit label instead of the unit popup, and
		// show the code row, layout, direction and lease-style rows.
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");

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
		ll_isproperty_fee.setVisibility(View.GONE);
	}

	/**
	 * 界面显示写字楼
	 */
	private void setCZOffice() {
		// Office labels replace the generic name and address labels before the listing is shown.
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);
		if(!StringUtils.isNullOrEmpty(purpose))
		{
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);// 小区不可编辑
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		// The unit is taken only when it matches an entry of write_unit; otherwise the default
		// stays.
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		// "0" or an empty value means the fee is not included; the fee row is shown and prefilled.
		if ("0".equals(houseInfo.isincludefee)
				|| "".equals(houseInfo.isincludefee)) {
			isincludfee = "0";
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		} else {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
			isincludfee = "1";
			rl_property_fee.setVisibility(View.GONE);
		}
		if (houseInfo.paydetail.equals("押一付三")
				|| houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
				+ louceng_total_num + "层");
		tv_house_level.setText(houseInfo.propertygrade);
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_house_write_type.setText(houseInfo.propertysubtype);
		}
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}

		// 拼接拍摄图
		String[] snUrls = null;
		String[] hxUrls = null;
		String[] btUrls = null;
		List<String> snUrl = new ArrayList<String>();
		List<String> snId = new ArrayList<String>();
		List<String> hxUrl = new ArrayList<String>();
		List<String> hxId = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			btUrls = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] snId1 = houseInfo.roompphotoids.split(",");
			if (snId1 != null && snId1.length > 0) {
				for (int i = 0; i < snId1.length; i++) {
					snId.add(snId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snUrls = houseInfo.roomphotourl.split(",");
			if (snUrls != null && snUrls.length > 0) {
				for (int i = 0; i < snUrls.length; i++) {
					snUrl.add(snUrls[i]);
					snBuilder.append(snUrls[i]).append(",");
				}
			}
			if (snBuilder.length() > 0) {//去掉最后面的,
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		// getReturnList appends to and returns the same list, so the cast and assignment keep the
		// same object.
		shineiTuList = (ArrayList<PictureEntity>) getReturnList(snUrl, snId,
				shineiTuList);
		if (btUrls != null && btUrls.length > 0) {
			moveTitlePicToFirst(btUrls[0], shineiTuList);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] hxId1 = houseInfo.housephotoids.split(",");
			if (hxId1 != null && hxId1.length > 0) {
				for (int i = 0; i < hxId1.length; i++) {
					hxId.add(hxId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxUrls = houseInfo.housephotourl.split(",");
			if (hxUrls != null && hxUrls.length > 0) {
				for (int i = 0; i < hxUrls.length; i++) {
					hxUrl.add(hxUrls[i]);
					hxBuilder.append(hxUrls[i]).append(",");
				}

			}
			if (hxBuilder.length() > 0) {//去掉最后面的,
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		huxingTuList = (ArrayList<PictureEntity>) getReturnList(hxUrl, hxId,
				huxingTuList);

		int snPicLength = 0;
		int hxPicLength = 0;
		int btPicLength = 0;
		if (snUrls != null && snUrls.length > 0) {
			snPicLength = snUrls.length;
		}
		if (hxUrls != null && hxUrls.length > 0) {
			hxPicLength = hxUrls.length;
		}
		if (btUrls != null && btUrls.length > 0) {
			btPicLength = btUrls.length;
		}
		// Room plus house pictures; the title picture is not counted.
		int allLength = snPicLength + hxPicLength;// 所有照片数
		picNum = allLength + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * 界面显示商铺
	 */
	private void setCZShop() {
		// Fills the shop form: shop type, state, divisibility, transfer fee, fee switch and
		// pictures.
		tv_house_name.setText(houseInfo.projname);
		tv_house_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		// For shops the project and district rows are disabled whatever the purpose.
		rl_projname.setEnabled(false);
		rl_district.setEnabled(false);// 小区不可编辑
		// The subtype is shown when present; otherwise it falls back to shoptype.
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_shop_name.setText(houseInfo.propertysubtype);
		} else {
			tv_shop_name.setText(houseInfo.shoptype);
		}
		// Only the button images are set; isdivisi keeps its "0" default until the user taps a
		// row.
		if ("1".equals(houseInfo.isdivisibility)) {
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
		} else {
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);

		}
		tv_shop_state_name.setText(houseInfo.shopstatus);
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
				+ louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		tv_house_target.setText(houseInfo.aimoperastion);
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);

		if ("0".equals(houseInfo.isincludefee)
				|| "".equals(houseInfo.isincludefee)) {
			isincludfee = "0";
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		} else {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
			isincludfee = "1";
			rl_property_fee.setVisibility(View.GONE);
		}
		// "0" hides the transfer row. "1" shows it and marks yes, displaying "面议" for the stored
		// value "-1". Other values leave the defaults.
		if ("0".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.GONE);
		} else if ("1".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.VISIBLE);
			iv_yes_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
			if ("-1".equals(houseInfo.transferfee)) {
				et_transfer_fee.setText("面议");
			} else {
				et_transfer_fee.setText(houseInfo.transferfee);
			}
			istransfer = "1";
		}
		if (houseInfo.paydetail.equals("押一付三")
				|| houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}

		String[] snUrls = null;
		String[] hxUrls = null;
		String[] btUrls = null;
		List<String> snUrl = new ArrayList<String>();
		List<String> snId = new ArrayList<String>();
		List<String> hxUrl = new ArrayList<String>();
		List<String> hxId = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			btUrls = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] snId1 = houseInfo.roompphotoids.split(",");
			if (snId1 != null && snId1.length > 0) {
				for (int i = 0; i < snId1.length; i++) {
					snId.add(snId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snUrls = houseInfo.roomphotourl.split(",");
			if (snUrls != null && snUrls.length > 0) {
				for (int i = 0; i < snUrls.length; i++) {
					snUrl.add(snUrls[i]);
					snBuilder.append(snUrls[i]).append(",");
				}
			}
			if (snBuilder.length() > 0) {// 去掉最后面的,
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		shineiTuList = (ArrayList<PictureEntity>) getReturnList(snUrl, snId,
				shineiTuList);
		if (btUrls != null && btUrls.length > 0) {
			moveTitlePicToFirst(btUrls[0], shineiTuList);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] hxId1 = houseInfo.housephotoids.split(",");
			if (hxId1 != null && hxId1.length > 0) {
				for (int i = 0; i < hxId1.length; i++) {
					hxId.add(hxId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxUrls = houseInfo.housephotourl.split(",");
			if (hxUrls != null && hxUrls.length > 0) {
				for (int i = 0; i < hxUrls.length; i++) {
					hxUrl.add(hxUrls[i]);
					hxBuilder.append(hxUrls[i]).append(",");
				}

			}
			if (hxBuilder.length() > 0) {// 去掉最后面的,
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}

		huxingTuList = (ArrayList<PictureEntity>) getReturnList(hxUrl, hxId,
				huxingTuList);

		int snPicLength = 0;
		int hxPicLength = 0;
		int btPicLength = 0;
		if (snUrls != null && snUrls.length > 0) {
			snPicLength = snUrls.length;
		}
		if (hxUrls != null && hxUrls.length > 0) {
			hxPicLength = hxUrls.length;
		}
		if (btUrls != null && btUrls.length > 0) {
			btPicLength = btUrls.length;
		}
		int allLength = snPicLength + hxPicLength;// 所有照片数
		picNum = allLength + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	private List<PictureEntity> getReturnList(List<String> ulist,
			List<String> idlist, List<PictureEntity> backList) {
		// Builds one entry per URL with status 2 and the URL as both path and url. idlist must
		// hold at least as many ids as there are URLs, paired by position.
		for (int j = 0; j < ulist.size(); j++) {
			PictureEntity entity = new PictureEntity();
			entity.setStatus(2);
			entity.setPath(ulist.get(j));
			entity.setId(idlist.get(j));
			entity.setUrl(ulist.get(j));
			backList.add(entity);
		}
		return backList;
	}

	/**
	 * Resets the gallery, records whether community pictures and a project code exist, and sets up
	 * the video panel.
	 */
	private void showPhotos() {
		// 相册部分
		initGridView();
		// 没有小区图
		if (StringUtils.isNullOrEmpty(houseInfo.autophotourls) && StringUtils
				.isNullOrEmpty(houseInfo.autophotoids)) {
			haveXQT = false;
		} 
		if(houseInfo.projcode.equals("0")){// 项目code为0
			hasProjcode = false;
		}
		// Video is offered only for flag 1 or 2 and when the user's isvideo is "1".
		if (flag == 1 || flag == 2) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					// A paying user whose listing already has a video id and thumbnail sees that
					// video. shipinUrl is stored so that play downloads it, but shipinPath stays
					// empty and no new upload happens.
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
							if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue
										.setYxdCacheImage4Chat(
												houseInfo.videoimgurl,
												R.drawable.ssp_default_new);
								shipinUrl = houseInfo.videourl;
								shipinSuoLueTu = houseInfo.videoimgurl;
							} else {
								ll_shipin_add.setVisibility(View.VISIBLE);
							}
						} else {
							ll_shipin_add.setVisibility(View.VISIBLE);
						}
					} else {
						ll_shipin_add.setVisibility(View.VISIBLE);
					}
				} else if ("0".equals(houseInfo.isvideo)) {
					ll_shipin_add.setVisibility(View.VISIBLE);
				}
			} else {
				if (ll_video_hide != null) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows an alert whose OK closes the activity; DetailsTask uses it when the server refuses the
	 * request.
	 */
	public void showDialog_1btn(String s, String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProcessDialog = builder.setTitle(s).setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		mProcessDialog.show();
	}

	/**
	 * Villas show the building style and above-ground floors instead of direction and floor, with
	 * a fixed monthly unit.
	 */
	protected void rent_type2_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");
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
		ll_isproperty_fee.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
	}

	/**
	 * Offices swap the fixed unit for the unit popup and show the level, subtype, property fee and
	 * fee switch, while hiding layout, fitment, facilities and direction.
	 */
	protected void rent_type3_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("请输入建筑面积");
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
	}

	/**
	 * Shops show the shop type, state, transfer, divisibility, target customers and the unit
	 * popup, and hide layout, level and style; fitment is cleared.
	 */
	private void rent_type4_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_name.setText("商铺名称");
		iv_arrow1.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		rl_shoptype_state.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		ll_istransfer.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Binds every view used by the form and sets the fixed parts: hidden top scroller and
		// radio group, grey labels, default radio images and video tile sizes.
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		horizontalScrollView.setVisibility(View.GONE);
		ws = (RadioGroup) findViewById(R.id.ws);
		ws.setVisibility(View.GONE);
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		loupan_quyu = (TextView) findViewById(R.id.tv_district);
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		louceng_text_tv = (TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		earth_floor_tv = (TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		// 房源标签
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);// 价格单位
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		// The area field cannot take focus and has no input type, so it shows only the loaded
		// area.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		mLl_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);

		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);

		// 标题和发布
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);// 发布按钮
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		btn_update = (Button) findViewById(R.id.btn_update);// 修改按钮
		// The publish row is hidden and the update button shown, since this screen only edits.
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		// The "no transfer" and "not divisible" buttons start selected, matching the "0" defaults
		// of istransfer and isdivisi.
		iv_no_transfer
				.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer
				.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		iv_no_cut
				.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut
				.setBackgroundResource(R.drawable.house_entering_raddio_button);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name = (TextView) findViewById(R.id.tv_shop_state_name);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee = (RelativeLayout) findViewById(R.id.rl_transfer_fee);
		et_transfer_fee = (EditText) findViewById(R.id.et_transfer_fee);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);

		// Video tiles use a 4:3 ratio of the width from setWidth_px and setWidthRL_px.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(),
				setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(
				setWidth_px(), setWidth_px() * 3 / 4));
		((RelativeLayout) findViewById(R.id.rl_cs_shipin))
				.setLayoutParams(new LinearLayout.LayoutParams(
						setWidthRL_px(), setWidthRL_px() * 3 / 4));
		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);

		// 添加照片布局
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);

		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		// 中介编码
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		// 房源编码
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);
		ll_updatesfb_refresh = (LinearLayout) findViewById(R.id.ll_updatesfb_refresh);
		check_choose_refresh = (CheckBox) findViewById(R.id.check_choose_refresh);

	}

	/**
	 * True only when external storage is mounted; video actions and the temp path depend on it.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取临时图片文件
	 */
	public File getTempPath() {
		// Returns a timestamped .jpg file in the cache folder on external storage, creating the
		// folder if needed, or null when storage is not mounted.
		File file = null;
		if (checkSDCardE()) {
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache";
			File dir = new File(filepath);
			file = new File(dir, System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
		}
		return file;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void initGridView() {
	}

	/**
	 * 计算缩略图每个条目的宽度(px)，高度取宽度的3/4
	 * 
	 * @return (屏幕宽度-边距)/3
	 */

	public int setWidthRL_px() {
		// Screen width in dp minus 40 dp of margins, divided by 3, back in px. At 1080 px and
		// density 3: 360 dp, (360 - 40) / 3 = 106, then 106 × 3 + 0.5 gives 318 px.
		return dip2px((px2dip(metrics.widthPixels) - 16 - 16 - 4 - 4) / 3);

	}

	/**
	 * Like setWidthRL_px but minus a further 48 dp: (360 - 88) / 3 = 90 dp, which is 270 px at
	 * density 3.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 16 - 16 - 4 - 4 - 24 - 24) / 3);

	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating.
	 */
	public int dip2px(float dipValue) {
		float m = getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

	public int px2dip(float pxValue) {
		float m = getResources().getDisplayMetrics().density;
		return (int) (pxValue / m + 0.5f);
	}

	/**
	 * 清除焦点
	 */
	private void clearfocus() {
		// Drops focus from the editable fields before dialogs, child screens and results, so no
		// field keeps the cursor.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		mTv_textedit_title.clearFocus();
		mTv_textedit_describe.clearFocus();
		et_transfer_fee.clearFocus();
	}

	/**
	 * Hides the label row when the app has no tags for this type; any other type keeps it visible.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
			break;
		case 2:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
			break;
		case 3:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
			break;
		case 4:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * 把出租相关参数都隐藏，同时清空其中的选择项
	 */
	private void clearAndHintRentParams() {
		// Hides the three shared-rent rows and clears their text, so UpdateTask does not send
		// stale values.
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}

	/**
	 * 显示出租相关参数
	 */
	private void displayRentParams() {
		// Only shows the rows; their old text stays.
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}


	/**
	 * 网络取数
	 * 
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		/**
		 * Its own dialog, which hides the activity's mProcessDialog inside this task.
		 */
		private Dialog mProcessDialog;
		/**
		 * Set in onCancelled; doInBackground and onPostExecute check it and skip their work.
		 */
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			// The check happens only at the start; a cancel during the request is caught later in
			// onPostExecute.
			if (isCancel){
				return null;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Flags 3 and 4 ask the wireless endpoint with flag 1 or 2; flags 1 and 2 use the
				// normal one; any other flag sends no messagename.
				if (flag == 3 || flag == 4) {
					map.put("messagename", "gethouseinfo_wireless");
					map.put("flag", (flag - 2) + "");
				} else if (flag == 1 || flag == 2) {
					map.put("messagename", "gethouseinfo");
					map.put("flag", flag + "");
				}
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseid", houseid);
				map.put("city", mApp.getUserInfo().city);
				map.put("htype", "cz");
				// Shops send isshop=Y instead of purpose.
				if ("2".equals(purpose)) {//商铺是个特殊的值，需要此字段
					map.put("isshop", "Y");
				} else {
					map.put("purpose", purpose);
				}
				map.put("verifycode", mApp.getUserInfo().verifycode);
				HouseInfo houseInfo = AgentApi.getBeanByPullXml(map,
						HouseInfo.class);
				return houseInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing no dialog is created here, and the listener calls
			// below then use the field as it stands.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing cancels the task; cancelling with back also closes the activity.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// The dialog closes before any check, so it closes even for a cancelled or failed
			// task.
			mProcessDialog.dismiss();
			if (!isCancel) {
				if (!isFinishing()) {
					if (result != null) {
						// Result "1" means success: the listing is stored and copied into the
						// fields UpdateTask sends, and then the form is filled.
						if ("1".equals(result.result)) {
							houseInfo = result;
							shipinId = houseInfo.videoid;
							district = houseInfo.district;
							comarea = houseInfo.comarea;
							address = houseInfo.address;
							projname = houseInfo.projname;
							// The raw values are stored. isincludfee is normalised later by
							// setCZOffice or setCZShop; for residences and villas it stays as the
							// server sent it.
							leasestyle = houseInfo.leasestyle;
							isincludfee = houseInfo.isincludefee;
							if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
								room = Integer.valueOf(houseInfo.room);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
								hall = Integer.valueOf(houseInfo.hall);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
								toilet = Integer.valueOf(houseInfo.toilet);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.kitchen)) {
								kitchen = Integer.valueOf(houseInfo.kitchen);
							}
							// The position in this chain matches paytype1 order, 0–9; any other
							// term gives 10.
							if (!StringUtils.isNullOrEmpty(houseInfo.paydetail)) {
								if (houseInfo.paydetail.equals("押一付三")) {
									zhifu = 0;
								} else if (houseInfo.paydetail.equals("押一付二")) {
									zhifu = 1;
								} else if (houseInfo.paydetail.equals("押一付一")) {
									zhifu = 2;
								} else if (houseInfo.paydetail.equals("押二付一")) {
									zhifu = 3;
								} else if (houseInfo.paydetail.equals("押二付二")) {
									zhifu = 4;
								} else if (houseInfo.paydetail.equals("押二付三")) {
									zhifu = 5;
								} else if (houseInfo.paydetail.equals("押三付一")) {
									zhifu = 6;
								} else if (houseInfo.paydetail.equals("押三付三")) {
									zhifu = 7;
								} else if (houseInfo.paydetail.equals("半年付")) {
									zhifu = 8;
								} else if (houseInfo.paydetail.equals("年付")) {
									zhifu = 9;
								} else {
									zhifu = 10;
								}
							}
							// Any purpose other than "0", "1" or "3" is filled as a shop.
							if ("0".equals(purpose)) {
								setCZHouse();
							} else if ("1".equals(purpose)) {
								setCZVilla();
							} else if ("3".equals(purpose)) {
								setCZOffice();
							} else {
								setCZShop();
							}
							// Status "1" shows the refresh option, already ticked.
							if ("1".equals(houseInfo.status)) {
								ll_updatesfb_refresh.setVisibility(View.VISIBLE);
								check_choose_refresh.setChecked(true);
								isrefreshsfb = "1";
							}
						} else {
							// A non-success result shows the server message, and OK closes the
							// activity.
							showDialog_1btn("提示", result.message);
						}
					} else {
						// A null result means the request failed; the user is told and the
						// activity closes.
						Utils.toast(mContext, "网络请求失败");
						finish();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Marks the task cancelled so onPostExecute skips the form.
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}
	
	
	/**
	 * Drop-down of the three rent units shown over the unit row. A tap sets currentPriceUnit and
	 * dismisses, and the activity's dismiss listener copies the value into the label.
	 */
	class PriceUnitPopup extends PopupWindow{
		private PopupWindow.OnDismissListener mDismissListener;
		private View contentView;
		private View parentView;
		
		public PriceUnitPopup(Activity context, String currentUnit,View parentView, PopupWindow.OnDismissListener dis) {
			super();
			
			this.parentView  = parentView;
			mDismissListener = dis;
			// The dismiss listener runs on any dismiss, including a tap outside, so the label is
			// refreshed either way.
			this.setOnDismissListener(mDismissListener);
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);

			context.getWindowManager().getDefaultDisplay().getHeight();
			context.getWindowManager().getDefaultDisplay().getWidth();
			/* 设置弹出窗体的宽和高 */
			this.setContentView(contentView);
			// Takes the anchor's width, so the popup lines up with the row under it.
			this.setWidth(parentView.getWidth());
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(0xffeeeeee);
			this.setBackgroundDrawable(dw);
			TextView tv_pop_top = (TextView) contentView.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView.findViewById(R.id.rl_pop_third);
			
			
			tv_pop_top.setText(currentUnit);
			// The current unit's row is shaded darker; an unknown unit shades none.
			if("元/平米.天".equals(currentUnit)){
				rl_pop_first.setBackgroundColor(0xffdddddd);
			}else if("元/平米.月".equals(currentUnit)){
				rl_pop_second.setBackgroundColor(0xffdddddd);
			}
			else if("元/月".equals(currentUnit)){
				rl_pop_third.setBackgroundColor(0xffdddddd);
			}
			// Each row writes its unit into the activity field before dismissing.
			rl_pop_first.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/平米.天";
					dismiss();
				}
			});
			rl_pop_second.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/平米.月";
					dismiss();
				}
			});
			rl_pop_third.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/月";
					dismiss();
				}
			});
			rl_pop_top.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					dismiss();
				}
				
			});
		}
		public void showPopupWindow() {	
			
			if (!this.isShowing()) {
				// A negative y offset of the anchor's height puts the popup over the row instead
				// of below it; a second call while it is showing closes it.
				showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				this.dismiss();
			}
			
		}
	}
	
	

	/** 上传图片 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		/**
		 * Local path of the image in this task, used to drop it from its path list on failure.
		 */
		String filePath;
		private boolean isCancel;

		@Override
		protected String doInBackground(String... params) {
			// Checked only at the start; a cancel during the upload is handled in onPostExecute.
			if (isCancel){
				return null;
			}
			String result = null;
			try {
				filePath = params[0];
				result = AgentApi.uploadImage(params[0], false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared dialog when one exists and sets its dismiss listener to cancel
			// this task.
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skipped when cancelled or when the activity is finishing, which also ends the upload
			// chain.
			if (!isCancel && !isFinishing()) {
				UtilsLog.i("info","result====" + result);
				// An empty result stops the chain; the path is removed from the list chosen by
				// message (100 room, 101 house, 103 title).
				if (result == null || result.equals("")) {
					Utils.toast(mContext, "上传图片失败");
					mProcessDialog.dismiss();
					if (message == 100) {
						snImagesPaths.remove(filePath);
					} else if (message == 101) {
						hxImagesPaths.remove(filePath);
					} else if (message == 103) {
						btImagesPaths.remove(filePath);
					}
					return;
				}
				// Only results starting with "http" are kept; other results drop their path but
				// the chain goes on.
				if (result.startsWith("http")) {
					imagesUrls.add(result);
				} else {
					if (message == 100) {
						snImagesPaths.remove(filePath);
					} else if (message == 101) {
						hxImagesPaths.remove(filePath);
					} else if (message == 103) {
						btImagesPaths.remove(filePath);
					}
				}
				UtilsLog.i("info","imagesUrls==" + imagesUrls.size());
				// Moves to the next image in allImages; after the last one comes the video upload
				// or the listing update.
				a++;
				if (allImages.size() != a) {
					new UploadTask().execute(allImages.get(a));
				} else {
					
					// After the images, a pending local video is uploaded through SPFilePostUpload
					// with the request headers, city and agent id.
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Map<String, String> headers = AgentHttpClient
								.getHeadrs();
						new SPFilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String data,boolean isSuccess, Object object) {
								if (isSuccess) {
									UtilsLog.i("info","上传视频的返回值data===="+data);
									// The reply is comma separated: index 6 is the video URL and
									// index 5 the thumbnail, which VideoAsycTask reads as well.
									String[] shipinStr = data.split(",");
									shipinUrl = shipinStr[6];
									shipinSuoLueTu = shipinStr[5];
									UtilsLog.i("info","上传视频的返回值shipinUrl===="+shipinUrl+"++++++缩略图的地址shipinSuoLueTu==="+shipinSuoLueTu);
									new VideoAsycTask(data).execute();
								} else {
									Utils.toast(mContext, "上传视频失败！！！！！");
									mProcessDialog.dismiss();
								}
							}
						}, headers, mApp.getUserInfo().city,
								mApp.getUserInfo().agentid).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								UtilsLog.getUploadVedioUrl(),shipinPath);
					}else{
						UtilsLog.i("info","开始提交房子的所有信息！！！！！！！！");
						new UpdateTask().execute();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}
	
	//同步视频接口的操作
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		/**
		 * The comma-separated reply of the video upload; doInBackground reads indices 1, 2, 4, 5
		 * and 6.
		 */
		private String data;
		private TextView send;
		private TextView fail;
		private int position;

		public VideoAsycTask(String data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created only when no shared dialog exists; its dismiss cancels this task.
			if (mProcessDialog == null)
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");

			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... arg0) {
			// Registers the uploaded video through addvideoinfo, using the length, duration, paths
			// and thumbnail from the upload reply and the user's city, id and name.
			CSVedioResult result = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("messagename", "addvideoinfo");
			params.put("channelusername", "newhouse");
			params.put("vcode", "YOUR_VCODE");
			params.put("cityname", mApp.getUserInfo().city);
			params.put("categoryid", "158");
			params.put("channelid", "11");
			params.put("name", "房源视频");
			params.put("sourcefile", data.split(",")[6]);
			params.put("filepath", data.split(",")[4]);
			params.put("slpath", data.split(",")[5]);
			params.put("state", "1");
			params.put("timeLen", data.split(",")[2]);
			params.put("len", data.split(",")[1]);
			params.put("source", "2");
			params.put("description", "");
			params.put("tag", "");
			params.put("filepathbymp4", data.split(",")[6]);
			params.put("userid", mApp.getUserInfo().userid);
			params.put("username", mApp.getUserInfo().username);
			try {
				UtilsLog.i("juhe","视频同步解析"+params.toString());
				result = AgentApi.getBeanByPullXml(params,
						CSVedioResult.class);

			} catch (Exception e) {
				UtilsLog.i("juhe","视频同步=catch="+e.toString());
			}
			return result;

		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);

			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0"; the id becomes shipinId
				// and the listing update starts.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe","shipinId==="+shipinId);
					UtilsLog.i("juhe","result.vInfoId==="+result.vinfoid);
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					mProcessDialog.dismiss();
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				mProcessDialog.dismiss();
			}

		}
	}
	
		/**
		 * Sends the whole edited listing through housemodify, or housemodify_Wireless for flag 3
		 * or 4, built from the fields checking() filled and the current view texts.
		 */
		private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
			private boolean isCancel;

			@Override
			protected QueryResult doInBackground(String... params) {
				// Checked only before the request is built.
				if (isCancel) {
					return null;
				}

				QueryResult bean = null;
				try {
					Map<String, String> maps = new HashMap<String, String>();							
					if (flag == 3 || flag == 4) {//手机端
						maps.put("messagename", "housemodify_Wireless");
						maps.put("flag", (flag - 2) + "");
					}else{
						maps.put("messagename", "housemodify");
						maps.put("flag", flag + "");
					}
					maps.put("agentid", mApp.getUserInfo().agentid);
					maps.put("city", mApp.getUserInfo().city);
					maps.put("houseid", houseid);
					maps.put("businesstype", "cz");
					maps.put("purpose", purpose);
					maps.put("newcode", newcode);
					maps.put("verifycode", mApp.getUserInfo().verifycode);
					maps.put("projname", projname);
					maps.put("district", district);
					maps.put("comarea", comarea);
					maps.put("address", address);
					maps.put("leasestyle", leasestyle);
					// Shared-rent details go only for residences in shared mode; the roommate
					// count is the first character of the chosen text.
					if(type==1&&"合租".equals(leasestyle)){
						if(!StringUtils.isNullOrEmpty(gettext(tv_rent_fs2))){
							maps.put("roommatecount", gettext(tv_rent_fs2).substring(0,1));
						}else{
							maps.put("roommatecount", "");
						}
						maps.put("leaseroomtype", gettext(tv_rent_ws2));
						maps.put("leasedetail", gettext(tv_rent_xb2));
					}
					// These are the trimmed strings checking() saved, not the parsed doubles.
					maps.put("price", house_price);
					maps.put("rdpricetype", currentPriceUnit);						
					maps.put("buildingarea", house_area);
					// The layout counts and the unit go for every type.
					maps.put("room", room+"");//编辑传value值
					maps.put("hall", hall+"");
					maps.put("toilet", toilet+"");
					maps.put("input_KITCHEN", kitchen+"");
					// Only residences and villas send the broker and listing codes.
					if(type==1||type==2){
						maps.put("innerid", gettext(mTvCompanyCode));
						maps.put("infocode", gettext(mTvHouseCode));
					}
					// Villas send only the total floors; the other kinds send floor and total.
					if(type==2){
						maps.put("allfloor", louceng_total_num + "");
					}else{
						maps.put("floor", louceng_num + "");
						maps.put("allfloor", louceng_total_num + "");
					}
					maps.put("buildingtype", gettext(tv_house_style));
					maps.put("isincludfee", isincludfee);
					maps.put("propfee", property_fee);
					maps.put("propertygrade", gettext(tv_house_level));					
				if(type==3){
					maps.put("subtype", gettext(tv_house_write_type)); 	
				}				
				if(type==4){
					maps.put("subtype", gettext(tv_shop_name));
				}
				maps.put("content", gettextWithoutTrim(mTv_textedit_describe));
				maps.put("forward", gettext(tv_house_direction));
				maps.put("fitment", gettext(tv_house_fitment));
				maps.put("baseservice",gettext(tv_house_facilities));
				maps.put("equitment",gettext(tv_house_room_facilities));
				maps.put("title", gettext(mTv_textedit_title));
				maps.put("isdivisi", isdivisi);
				maps.put("aimoperastion",gettext(tv_house_target));
				maps.put("shopstatus", gettext(tv_shop_state_name));			
				maps.put("istransfer", istransfer); 
				maps.put("transferfee", geteditText(et_transfer_fee));
				maps.put("HouseTags", gettext(tv_house_lable));
				// With a video id, the URL fields go as single spaces and the id as mediaid with
				// storagetype 2.
				if(!StringUtils.isNullOrEmpty(shipinId)){
					maps.put("videoimgurl", " ");
					maps.put("videourl", " ");
					maps.put("videoid", " ");
					maps.put("mediaid", shipinId);
					maps.put("storagetype", "2");
				}
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前snbuilder.len",
						snBuilder.length()+"");
				UtilsLog.i("UpdateTask---doInBackground修改后上传接口前hxbuilder.len",
						hxBuilder.length()+"");
				// Offices and shops send their pictures as image6/image7; residences and villas
				// use image1/image3.
				if("3".equals(purpose) || "2".equals(purpose)){
					maps.put("image6", snBuilder.toString());
					maps.put("image7", hxBuilder.toString());
				}else{
					maps.put("image1", snBuilder.toString());
					maps.put("image3", hxBuilder.toString());
				}
				// The title picture string goes as PhotoUrl.
				maps.put("PhotoUrl", btBuilder.toString());
				UtilsLog.i("UpdateTask---mDeleteString", mDeleteString);
				maps.put("delephotoids", mDeleteString);
				String payType = gettext(tv_house_payment);
				maps.put("paydetail", payType);
				// isrefreshsfb is "1", "", or null when the refresh box was never shown or
				// touched.
				maps.put("isrefreshsfb", isrefreshsfb);
				bean = AgentApi.getBeanByPullXmlForSubmitQuestion(maps,
						QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
				return bean;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Reuses the shared dialog; dismissing it cancels this update.
				if (mProcessDialog == null && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
				}
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}

			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				// The dialog closes before the result is examined.
				mProcessDialog.dismiss();
				if (isCancel || isFinishing()) {
					return;
				}
				if (result != null) {
					Utils.toast(mContext, result.message);
					// Success returns code 3001 to the caller and adds one to the user's matching
					// house count; an additional message is shown first and the same steps run on
					// OK.
					if ("1".equals(result.result)) {
						if(StringUtils.isNullOrEmpty(result.additionalmessage)){
							setResult(3001);
							// Flag 1 increments the numeric house count by one; flag 3 increments
							// the wireless count the same way.
							if(flag==1){
								userinfo.housecurrent = (Integer
										.valueOf(userinfo.housecurrent) + 1) + "";
							}else if(flag==3){
								userinfo.housecurrent_wireless = (Integer
										.valueOf(userinfo.housecurrent_wireless) + 1) + "";
							}
							finish();
						}else{
							// The follow-up dialog is kept in the dialog field, which the input
							// check also uses.
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage(result.additionalmessage)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();														
														setResult(3001);
														if(flag==1){
															userinfo.housecurrent = (Integer
																	.valueOf(userinfo.housecurrent) + 1) + "";
														}else if(flag==3){
															userinfo.housecurrent_wireless = (Integer
																	.valueOf(userinfo.housecurrent_wireless) + 1) + "";
														}
														finish();
													}
												}).create();
								dialog.show();
							}
						}
					}
				} else {
					Utils.toast(mContext, "网络请求失败");
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				cancel(true);
				isCancel = true;
			}
		}
//进行房源敏感词的过滤		
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		/**
		 * Server-side title and description check. "1" continues, "-202" blocks with the server
		 * message, and "-209" asks and continues on OK.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The check creates the shared dialog only when none exists; publishAfterFilter and
			// the later tasks then reuse it.
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {						
					CheckHouseInputAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// Sends the trimmed title and the untrimmed description with the user's city, agent id
			// and verify code.
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg resultMsg = null;
			try {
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
			// The progress dialog is dismissed when a result arrives and on a null result.
			if (result != null) {					
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				UtilsLog.i("minganci","result.result" + result.result);
				if(!StringUtils.isNullOrEmpty(result.result)){
					if("1".equals(result.result)){
						UtilsLog.i("minganci","result.message" + result.message);
						publishAfterFilter();
					}else if("-202".equals(result.result)){//阻止发布并提示
						UtilsLog.i("minganci","result.message" + result.message);
						// A blocking result with an empty message shows nothing, and submission
						// stops.
						if(!StringUtils.isNullOrEmpty(result.message)){	
							String content = result.message;
							if(dialog != null ){
								if( dialog.isShowing()){
									dialog.dismiss();
								}
							}
							dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(content)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							})
							.create();
							dialog.show();
						}

					}else if("-209".equals(result.result)){
						UtilsLog.i("minganci","result.message" + result.message);
						// A warning result with an empty message shows nothing and does not
						// continue.
						if(!StringUtils.isNullOrEmpty(result.message)){	
							String content = result.message;
							if(dialog != null ){
								if( dialog.isShowing()){
									dialog.dismiss();
								}
							}
							dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(content)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// OK continues with publishAfterFilter, which validates again
									// before uploading.
									publishAfterFilter();
								}
							})
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {									
							@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							})
							.create();
							dialog.show();
						}
					}
				}
			}else{
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	
}
