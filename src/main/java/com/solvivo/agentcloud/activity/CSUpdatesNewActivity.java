/*
 * Edits an existing sale listing of one of four kinds, chosen by the intent's purpose string: "0"
 * gives type 1 (residence), "1" type 2 (villa), "3" type 3 (office) and "2" type 4 (shop).
 * onCreate binds the views, reads the extras, shows the rows for that type and starts DetailsTask,
 * whose result fills the form through setCSHouse, setCSVilla, setCSOffice or setCSShop; pickers,
 * wheel dialogs and child activities then write their choices back into views and fields, mostly
 * through onActivityResult. Publishing runs checking, a local sensitive-word pass on the title in
 * publish, the server text check in CheckHouseInputAsyncTask and then publishAfterFilter, which
 * uploads a local video first when shipinPath is set, before UpdateTask posts every field. The
 * steps share state through fields: the room counts, the floor numbers, the comma-joined picture
 * builders, the video fields and one mProcessDialog that each task may replace.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.Gravity;
import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import java.util.Arrays;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import java.util.Collections;
import com.solvivo.agentcloud.net.AgentHttpClient;
import java.util.Map;
import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import com.solvivo.agentcloud.AgentApp;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.Property;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.net.AgentApi;
import java.util.HashMap;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMsg;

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

	/**
	 * Property-right choices for tv_house_property. initData fills it by splitting the cached
	 * comma-joined string and PropertyAsyncTask replaces it from the server; while it is null,
	 * tapping rl_property starts that task instead of opening the picker.
	 */
	private String[] item_mright;
	private String[] item_level;
	private String[] item_fitment;
	private String[] item_direction;
	/**
	 * Building-category choices for tv_house_type, read per listing type from a cached string in
	 * initData or set by PropertyAsyncTask. While it is null, a tap on rl_type starts
	 * PropertyAsyncTask with isBtype 2, so the picker opens once the data arrives.
	 */
	private String[] item_type;
	private String[] item_HOUSE_style;
	private String[] item_shop_type;
	private String[] item_VILLA_style;
	/**
	 * Escaped entries matched against the signed-in user's city. On a match initViews shows the
	 * QR-image row, the setCS methods load houseInfo.qrimgurl into it and UpdateTask sends
	 * qrImgUrl; otherwise the row is hidden and that key is left out of the request.
	 */
	public static final String[] ERWEIMA_CITY = {"\u5357\u660c","\u676d\u5dde","\u5b81\u6ce2"};
	private String[] item_shop_fitment;

	private String floor;
	private ArrayList<String> facilitieslist;
	private TextView addPic_tv;

	/**
	 * Room, hall, kitchen and toilet choices loaded from resources in initData. The room-type
	 * wheels show these arrays and the OK button parses the chosen entry with Integer.parseInt, so
	 * every entry must be a plain integer string.
	 */
	public String[] ROOM;
	public String[] HALL;
	public String[] Kitchen;
	public String[] Toilet;
	PopupWindow popupWindow = null;
	// 房型选择控件
	WheelView wv_room = null;
	/**
	 * The four room-type wheels are created anew by showDialog(View) each time the picker opens;
	 * updatePopText reads all four, so it may only run while that picker's wheels are set.
	 */
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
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
	 * Passed unchanged to AddImagesActivity; the shown code only ever holds false here.
	 */
	private boolean isuserdefined = false;
	/**
	 * 入住时间
	 */
	private RelativeLayout rl_creattime;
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
	private TextView louceng_text_tv;//总楼层 入参

	private boolean haveXQT = true;//是否有小区图
	/**
	 * Set to false by showVedio when houseInfo.projcode is "0".
	 */
	private boolean hasProjcode = true;//商铺装修程度

	/**
	 * Set to "1" by publishAfterFilter and by the -206 retry; only the retry hands it to
	 * UpdateTask as a parameter, which is what makes UpdateTask add the forcesaveprice pair.
	 */
	private String forcesaveprice = "";
	/**
	 * 新房代码
	 */
	private String newcode;
	/**
	 * 二维码字段
	 */
	private String erweimaStr = "";
	/**
	 * Chooses what the bottom popup's first button does: true after the QR image is tapped (opens
	 * the album for a QR picture), false after the add-video button (opens the video recorder).
	 */
	private boolean isErweima = false;
	/**
	 * List view of ERWEIMA_CITY used for every city membership check in this class.
	 */
	private List<String> erweimaCityList = Arrays.asList(ERWEIMA_CITY);

	public static final int HOUSE_COMMUNITY_MATCHING = 10021;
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
	public String currentflag = "1";
	private boolean wheelScrolled = false;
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
	 * Listing kind derived from purpose in initUpdateData: 1 residence, 2 villa, 3 office, 4 shop.
	 * It picks which rows are visible, which checks run in checking, which picker lists appear and
	 * which fields UpdateTask sends. It stays 1 when purpose matches none of the four strings.
	 */
	private int type = 1;
	/**
	 * Static, so a new instance sees the last value until initUpdateData overwrites it from the
	 * "flag" extra (default 1). Flags 1, 2 and 5 allow the video row; DetailsTask uses the
	 * wireless message for any flag of 3 or more, while UpdateTask does so only for 3 and 4.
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
	 * Intent extra naming the listing kind: "0" residence, "1" villa, "3" office, "2" shop. It is
	 * sent as is to both server calls, except that DetailsTask sends isshop=Y in its place for
	 * "2".
	 */
	private String purpose = "0";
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

	private int length = 3;

	Button btn_update;
	private Button btn_template;

	/**
	 * 商铺类型
	 */
	private RelativeLayout rl_shoptype;

	private Dialog mProcessDialog;
	String[] roomPhotoids = new String[30];
	String[] roomPhotourls = new String[30];
	String[] housePhotoids = new String[30];
	String[] housePhotourls = new String[30];
	String[] biaotiPhotoids = new String[1];

	private View v_rltype_divider;
	private Error error = null;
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
	private static File tempFile;
	private PictureEntity picEntity;
	//视频
	private String SSPFileVedioPath = "";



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
	private HouseUtils houseUtils = HouseUtils.getInstance();

	/**
	 * Floor choices "-3", "-2", "-1", "1" … "99" (102 entries, no "0"), built in initData. Floor f
	 * sits at index f + 3 when negative and f + 2 when positive; for example floor -1 is index 2
	 * and floor 5 is index 7.
	 */
	public String[] LOUCENG_NUM;
	/**
	 * Total-floor choices "1" … "99"; a total of t sits at index t - 1.
	 */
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
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;

	/**
	 * Room counts shown in tv_house_shape and sent by UpdateTask. DetailsTask overwrites them from
	 * houseInfo when the values are present; the room wheel opens at index room - 1 and the other
	 * wheels at the count itself.
	 */
	private int room = 1;
	private int hall = 0;
	private int toilet = 0;
	private int kitchen = 0;

	/**
	 * Screen density used to size the wheel dialogs: 300 dp wide for the room and floor pickers,
	 * 150 dp for the villa floor picker.
	 */
	float density = (float) 1.0;
	TextView tv_hometype_pop = null;
	BitmapFactory.Options options = new BitmapFactory.Options();//建筑类别
	/**
	 * Divisibility flag "1" or "0", toggled by iv_yes and iv_no, set from houseInfo.isdivisibility
	 * in setCSShop and sent as isdivisi.
	 */
	private String isdivisi = "0";
	/**
	 * Sample size for the next getBitmap decode; it grows by one on each attempt and returns to 1
	 * after a successful decode, so a retry after an OutOfMemoryError decodes at a coarser scale.
	 */
	private int size = 1;

	List<String> deletepicturelist = new ArrayList<String>();
	/**
	 * 照片字段 
	 */
	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();

	/**楼层选择控件*/
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;

	private int louceng_num = 1;//楼层 入参
	private int louceng_total_num = 1;

	WheelView louceng_villia_num_wv = null;

	/**
	 * 照片字段
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	/**
	 * Picture entities for the layout pictures, filled from the server in the setCS methods,
	 * handed to AddImagesActivity and replaced by the list it returns, as is shineiTuList.
	 */
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	/**
	 * URL strings returned by AddImagesActivity; onActivityResult removes the ones already on the
	 * server before building the upload strings.
	 */
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();// 户型图
	/**
	 * Comma-joined interior picture string sent as image1, or image6 for offices and shops. The
	 * setCS methods fill it with the server URLs; after the picture screen returns it holds
	 * "url~label~w~h," entries for new pictures only.
	 */
	private StringBuilder snBuilder = new StringBuilder("");// 拼接 室内图
	private StringBuilder hxBuilder = new StringBuilder("");// 拼接 户型图
	/**
	 * Title picture string sent as PhotoUrl: the server's photourl at load time, or the URL part
	 * of the first interior picture after the picture screen returns.
	 */
	private StringBuilder btBuilder = new StringBuilder("");

	/**
	 * Deleted picture ids reported by AddImagesActivity and sent as delephotoids; reset to empty
	 * every time that screen returns.
	 */
	private String delePicids = "";
	/**
	 * Picture count as text, shown in addPic_tv and passed back to AddImagesActivity; title
	 * pictures are not counted separately.
	 */
	private String picNum = "0";

	/**
	 * These strings keep the last value returned by TextEditActivity; onActivityResult writes them
	 * back into their views even when the result carries no data, so a cancelled edit leaves the
	 * view as it was.
	 */
	private String titleStr = "";
	private String describeStr = "";
	private String owner_mentalStr = "";
	private String community_matchingStr = "";
	private String introduce_serviceStr = "";
	private String tax_analysisStr = "";
	private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();
	/**
	 * Entrust-picture string sent as additionphotoadd. The setCS methods fill it with server URLs,
	 * but UpdateTask sends an empty value until enterWeiTuoAdd is set by a return from
	 * HouseAuthorizationActivity, after which it holds only newly added URLs, each followed by a
	 * comma.
	 */
	private StringBuilder wtBuilder = new StringBuilder();

	private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();
	private String deleWtsPicids = "";

	/**
	 * 委托书字段
	 */
	private boolean enterWeiTuoAdd = false;
	/**
	 * 商铺字段
	 */
	private String houseLabelStr = "";
	/**
	 * Which picker PropertyAsyncTask opens when it finishes: 1 property right, 2 building
	 * category, 0 none. initData resets it to 0 so the tasks it starts open nothing.
	 */
	private int isBtype = 0;
	/**
	 * One click listener for all form rows, dispatched on the view id. Picker rows open
	 * single-choice or wheel dialogs; text, picture and video rows start child activities whose
	 * request codes are handled in onActivityResult.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A fresh Intent is created on every click; only the branches that start a child
			// activity fill and use it.
			Intent details = new Intent();
			switch (v.getId()) {

				case R.id.cs_house_input_jianzhuxingshi_bieshu_ll:
					showDialog("请选择建筑形式", item_VILLA_style, jianzhu_type_text_tv);
					break;
				case R.id.cs_house_entering_earth_floor_tv:
					showDialogVillia(v);
					break;
				case R.id.cs_entering_louceng_text_tv:

					showDialogLouceng(v);
					break;

				case R.id.iv_yes:
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "1";
					break;
				case R.id.iv_no:
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "0";
					break;

				case R.id.rl_shoptype:
					showDialog("请选择商铺类型", item_shop_type, tv_shop_name);
					break;

				// Shops (type 4) get the shop fitment list; every other type uses the general one.
				case R.id.rl_fitment:
					if (type == 4)
						showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
					else
						showDialog("请选择装修程度", item_fitment, tv_house_fitment);
					break;

				// Villa facilities row. It shares request code 100 with rl_facilities;
				// onActivityResult writes the result into peitao_sheshi_tv for type 2 and into
				// tv_house_facilities otherwise.
				case R.id.cs_house_input_peitaosheshi_rl://配套设施
					String peitaoFacilities = peitao_sheshi_tv.getText().toString().trim();
					details.setClass(mContext, ChooseFacilitiesActivity.class);
					details.putExtra("type", type);
					details.putExtra("facilities", peitaoFacilities);
					startActivityForResult(details, 100);
					break;

				// Target-business row for shops. It reuses ChooseFacilitiesActivity with a fixed
				// type of 3 and request code 400, whose result goes into tv_house_target.
				case R.id.rl_target:
					clearETFocus();
					String targe = tv_house_target.getText().toString().trim();
					details.setClass(mContext, ChooseFacilitiesActivity.class);
					details.putExtra("type", 3);
					details.putExtra("facilities", targe);
					startActivityForResult(details, 400);
					break;

				// isBtype is set first so that, when item_type is still null, PropertyAsyncTask
				// opens the category picker once its data arrives.
				case R.id.rl_type:
					isBtype = 2;
					if (item_type == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					}
					break;

				// Residences choose from the house styles, any other type from the villa styles.
				case R.id.rl_style:
					if (type == 1)
						showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
					else
						showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
					break;

				// Same deferred pattern as rl_type, with isBtype 1 for the property-right picker.
				case R.id.rl_property:
					isBtype = 1;
					if (item_mright == null) {
						new PropertyAsyncTask().execute();
					} else
						showDialog("请选择产权性质", item_mright, tv_house_property);
					break;

				case R.id.rl_facilities://配套设施
					clearETFocus();
					String facilities = tv_house_facilities.getText().toString().trim();
					details.setClass(mContext, ChooseFacilitiesActivity.class);
					details.putExtra("type", type);
					details.putExtra("facilities", facilities);
					startActivityForResult(details, 100);
					break;

				// The current labels are passed in so the label screen can preselect them; the
				// result returns under request code 500.
				case R.id.rl_house_lable:
					clearETFocus();
					String lables = tv_house_lable.getText().toString().trim();
					details.setClass(mContext, ChooseHouseLabelActivity.class);
					details.putExtra("type", type);
					details.putExtra("housetype", "cs");
					details.putExtra("lables", lables);
					startActivityForResult(details, 500);
					break;

				case R.id.ll_level:
					showDialog("请选择写字楼级别", item_level, tv_house_level);
					break;

				// TextEditActivity returns the edited text in the "eidtContent" extra; pageType
				// tells it which field it is editing.
				case R.id.house_entering_title_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettext(house_entering_title_tv));
					details.putExtra("pageType", "typeTitle");
					startActivityForResult(details, HOUSE_ENTERING_TITLE);
					break;
				// Residences and villas edit the core-selling-point text, offices and shops the
				// plain description; any other type opens nothing.
				case R.id.house_entering_describe_text_tv:
					if (1 == type || 2 == type) {
						details.setClass(mContext, TextEditActivity.class);
						details.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						details.putExtra("pageType", "typeDescription");
						startActivityForResult(details, HOUSE_ENTERING_DESCRIBE);
					} else if (3 == type || 4 == type) {
						details.setClass(mContext, TextEditActivity.class);
						details.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						details.putExtra("pageType", "typeOldDescription");
						startActivityForResult(details, HOUSE_ENTERING_DESCRIBE);
					}
					break;
				case R.id.owner_mentality_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
					details.putExtra("pageType", "typeOwnerMental");
					startActivityForResult(details, HOUSE_OWNER_MENTAL);
					break;
				case R.id.community_matching_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
					details.putExtra("pageType", "typeCommunityMatching");
					startActivityForResult(details, HOUSE_COMMUNITY_MATCHING);
					break;
				case R.id.introduce_service_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
					details.putExtra("pageType", "typeIntroduceService");
					startActivityForResult(details, HOUSE_INTRODUCE_SERVICE);
					break;
				case R.id.tax_analysis_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
					details.putExtra("pageType", "typeTaxAnalysis");
					startActivityForResult(details, HOUSE_TAX_ANALYSIS);
					break;

				// Marks the popup as QR mode before showing it, so the first button in
				// itemsOnClickShiPin opens the album for a QR picture instead of the recorder.
				case R.id.house_entering_erweima_img:
					isErweima = true;
					bottomPopWindow = new MiddlePopWindow(CSUpdatesNewActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
					bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				// The current entrust list and deleted ids go in so the entrust screen resumes
				// where the last visit ended.
				case R.id.rl_cs_house_entrust_pic:
					details.setClass(mContext, HouseAuthorizationActivity.class);
					details.putExtra("weiTuoShuList", weiTuoShuList);
					details.putExtra("returnString", deleWtsPicids);
					startActivityForResult(details, HOUSE_ENTERING_ADD_ENTRUST_PIC);
					break;

				// Re-creates the lists if they are null before sending them as serializable
				// extras, together with newcode, room count and project name.
				case R.id.cs_house_entering_add_pic_num_tv://房源内部图上传
					if (shineiTuList == null)
						shineiTuList = new ArrayList<PictureEntity>();
					if (huxingTuList == null)
						huxingTuList = new ArrayList<PictureEntity>();
					details.setClass(mContext, AddImagesActivity.class);
					details.putExtra("newcode", newcode);
					details.putExtra("type", type);
					details.putExtra("housetype", room);
					details.putExtra("projname", projname);
					details.putExtra("isuserdefined", isuserdefined);
					details.putExtra("shineiTuList", shineiTuList);
					details.putExtra("huxingTuList", huxingTuList);
					details.putExtra("picNum", picNum);
					details.putExtra("returnString", delePicids);
					startActivityForResult(details, HOUSE_ENTERING_ADD_PIC);
					break;

				// Needs mounted external storage and the user's isvideo flag "1"; the popup then
				// offers recording and picking from the album.
				case R.id.iv_shipin_add:
					isErweima = false;
					if (hasSdcard()) {
							if ("1".equals(mApp.getUserInfo().isvideo)) {
								bottomPopWindow = new MiddlePopWindow(CSUpdatesNewActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
								bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								Utils.toast(CSUpdatesNewActivity.this, "请先联系您的示例平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
							}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				// A local file in shipinPath plays directly. Otherwise, if a server URL is known,
				// the video is downloaded into the chat video cache first and played from the path
				// the download reports back.
				case R.id.iv_cs_shipin_play://播放视频
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Intent intentPaly = new Intent(CSUpdatesNewActivity.this,
								CSInputVideoPlayActivity.class);
						intentPaly.putExtra("videoFileName", shipinPath);
						UtilsLog.i("CSUpdatesActivity---缓存视频的路径", shipinPath);
						intentPaly.putExtra("videoTime", videoTime);
						startActivity(intentPaly);
					} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
						final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
						mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
							}
						});
						// Target file for the download: a newly created name inside the cache's
						// video directory.
						String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager
								.getInstance().createVideoFile();
						new SSPFilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String netAddress, boolean success, Object obj) {
								if (success) {
									mProcessDialog.dismiss();
									// shipinPath now holds the reported path, so a later tap plays
									// without downloading and publishAfterFilter takes its video
									// upload branch.
									shipinPath = netAddress;
									Intent intentPaly = new Intent(CSUpdatesNewActivity.this,
											CSInputVideoPlayActivity.class);
									intentPaly.putExtra("videoFileName", shipinPath);

									UtilsLog.i("CSUpdatesActivity---下载的视频路径", shipinPath);
									intentPaly.putExtra("videoTime", videoTime);
									startActivity(intentPaly);
								} else {
									Utils.toast(CSUpdatesNewActivity.this, "下载失败");
									mProcessDialog.dismiss();
								}
							}
						}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);
					}
					break;
				// Clears every video field, shipinId included, so UpdateTask sends no mediaid for
				// this listing.
				case R.id.iv_cs_shipin_delete://删除视频
					videoFile = "";
					shipinPath = "";
					shipinUrl = "";
					shipinSuoLueTu = "";
					shipinId = "";
					SSPFileVedioPath = "";
					rl_cs_shipin.setVisibility(View.GONE);
					ll_shipin_add.setVisibility(View.VISIBLE);
					break;


				// publish repeats checking before it goes on; the tracking event below fires on
				// every tap, whether or not validation passed.
				case R.id.btn_update:// 发布
					if (checking())
						publish();
					// The page name in the event follows purpose; any value other than "0", "1" or
					// "3" is tracked as a shop page.
					if ("0".equals(purpose)) {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "住宅出售房源编辑页", "点击", "确认修改");
					} else if ("1".equals(purpose)) {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "别墅出售房源编辑页", "点击", "确认修改");
					} else if ("3".equals(purpose)) {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "写字楼出售房源编辑页", "点击", "确认修改");
					} else {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "商铺出售房源编辑页", "点击", "确认修改");
					}
					break;
			}
		}
	};

	/************************
	 * 滚动监听
	 *****************************/
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// The three scroll listeners toggle wheelScrolled and refresh their dialog's preview text
		// when a fling stops.
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	/**
	 * Updates the room-type preview on every item change, not only when scrolling ends.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};


	//--------------------------------------输入title的过滤
	InputFilter filter = new InputFilter() {
		// Caps input at 10 units, counting ASCII characters as 1 and any other character as 2, and
		// drops a lone space. Example: with "abcdefghi" (9) already typed, adding one CJK
		// character makes 11, so "" is returned and it is rejected; pasting 12 ASCII letters into
		// an empty field keeps the first 10.
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence back;
			if (src.equals(" ")) {
				back = "";
			} else {
				// count is the weight of the existing text, i the number of its characters scanned
				// before the budget ran out.
				int count = 0;// 当前已输入的字数
				int i = 0;// 当前字符串的长度
				//初始化已输入的字数
				while (count <= 10 && i < dest.length()) {
					if (dest.charAt(i) < 128)
						count = count + 1;
					else
						count = count + 2;
					i++;
				}
				// 已输入的字数超过阀值时返回目标字符串的前 i - 1 个字符，
				// 否则在已输入字数的基础上继续统计输入字符串，截取可输入的部分返回
				if (count > 10) {
					// When the existing text alone exceeds 10, the returned replacement is the
					// first i - 1 characters of that text.
					back = dest.subSequence(0, i - 1);
				} else {
					int j = 0;
					// Continues weighing the inserted text from where the existing text left off.
					while (count <= 10 && j < src.length()) {
						if (src.charAt(j) < 128)
							count = count + 1;
						else
							count = count + 2;
						j++;
					}
					// The last character scanned pushed the total over 10, so it is cut from the
					// accepted part.
					if (count > 10) {
						j = j - 1;
					}
					back = src.subSequence(0, j);
				}
			}
			return back;
		}
	};
	Error exception = null;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	public String shipinId = "";
	private int a;


	private final String PIC_PATH = "/solvivo_agent/res/cache";

	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	/**
	 * onActivityResult matches these by their literal values 332, 333 and 7 (SSPVEDIO).
	 */
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT = 8;

	//底部弹窗的点击处理
	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		// The popup is closed and edit focus cleared before any child activity starts.
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			clearETFocus();
			switch (v.getId()) {

				case R.id.btn_cs_take_photo:
					// The same button records video in video mode and opens the QR album in QR
					// mode; the "area" extra is a fixed value.
					if (isErweima) {
						Intent erweimaIntent = new Intent(CSUpdatesNewActivity.this, SelectAlbumActivity.class);
						erweimaIntent.putExtra("area", "nanchang");
						startActivityForResult(erweimaIntent, HOUSE_ENTERING_ADD_ER_WEI_MA);
					} else {
						// Result code TAKE_VIDEO (332) brings back videoFilePath and videoTime.
						Intent takeShiPin = new Intent(CSUpdatesNewActivity.this, ShootingVdeoActivity.class);
						startActivityForResult(takeShiPin, TAKE_VIDEO);
					}
					break;
				// Opens the chat album in video mode (type 1); the choice returns as
				// "path;size;time" under PICK_VIDEO (333).
				case R.id.btn_cs_pick_video:
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CSUpdatesNewActivity.this, ChatSelectAlbumActivity.class);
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


	/************************
	 * 滚动监听
	 *****************************/
	OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
		// Floor-wheel counterpart of scrolledListener, refreshing the floor dialog's title.
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopTextLouceng(wheel);
		}
	};

	/**
	 * Refreshes the floor dialog title on every item change of either floor wheel.
	 */
	private OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopTextLouceng(wheel);
		}
	};

	/************************
	 * 滚动监听
	 *****************************/
	OnWheelScrollListener scrolledListenerVilla = new OnWheelScrollListener() {
		// Villa counterpart, refreshing the above-ground floor title.
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopTextVillia(wheel);
		}
	};
	private OnWheelChangedListener changedListenerVilla;
	private int counter = 0;

	/**
	 * Assigns the villa change listener here; field initializers such as changedListener run
	 * before this body, so every listener exists before onCreate.
	 */
	public CSUpdatesNewActivity() {
		changedListenerVilla = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextVillia(wheel);
			}
		};
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display metrics read next size the video thumbnails in initViews, so they must be
        // taken before it runs.
        setView(R.layout.cs_input_new);
        mShareUtils = new ShareUtils(mContext);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = getResources().getDisplayMetrics().density;

        // Order matters: initViews binds the views that initUpdateData immediately shows, hides
        // and fills; initData must follow initUpdateData because it reads type to pick the cached
        // building-category key.
        initViews();
        initUpdateData();
        initData();
        // Listeners are attached only after every view reference exists.
        registerListener();

        // 注册广播监听
        initReceiver();
        // 获取敏感词
        houseUtils.getSensitiveWordsFromRemoteNew();

        // Leaving through the header asks for confirmation; the confirm label sits on the negative
        // button and finishes the activity, the cancel label on the positive one only closes the
        // dialog. The back key in onKeyDown shows the same dialog.
        baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
                        .setMessage("是否放弃修改?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirmation dialog is shown here, and the back key is consumed; other keys are
        // passed on to super.onKeyDown below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("是否放弃修改?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Loads the picker lists. Property rights and building categories come from a preferences
     * cache keyed by entity class name, the kind key for categories and the agent id; a miss on
     * either starts PropertyAsyncTask, so missing both starts two. The other lists come from
     * resources.
     */
    private void initData() {
        isBtype = 0;
        // The cached value is a comma-joined list; split(",") turns "A,B" into two entries.
        String propertyString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
        if(!StringUtils.isNullOrEmpty(propertyString)){
            String[] propertys = propertyString.split(",");
            item_mright = propertys;
        }else {
            //加载物业权质
            new PropertyAsyncTask().execute();
        }

        String building_typeString = "";
        // The key word matches the map keys PropertyAsyncTask builds, for example "cs住宅" for type
        // 1, so only the list for the current kind is found.
        if(type == 1){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
        }else if(type == 2){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
        }else if(type == 3){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
        }else if(type == 4){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
        }
        if(!StringUtils.isNullOrEmpty(building_typeString)){
            String[] bTypes = building_typeString.split(",");
            item_type = bTypes;
        }else {
            //加载物业权质
            new PropertyAsyncTask().execute();
        }

        item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
        item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
        item_direction = getResources().getStringArray(R.array.houseinput_direction_value);//朝向
        item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);//装修
        item_level = getResources().getStringArray(R.array.houseinput_level_value);//楼层
        ROOM = getResources().getStringArray(R.array.room);
        HALL = getResources().getStringArray(R.array.hall);
        Toilet = getResources().getStringArray(R.array.toilet);
        Kitchen = getResources().getStringArray(R.array.kitchen);

        item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
        item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);

        // Builds LOUCENG_NUM as the three basement floors followed by 1 … 99, skipping 0, and
        // LOUCENG_TOTAL_NUM as 1 … 99.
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
        // Copies the basement part to index 0 and the positive floors after it, which puts floor 1
        // at index 3.
        System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
        System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
        LOUCENG_NUM = LOUCENG_NUM3;
        LOUCENG_TOTAL_NUM = TOTAL_NUM1;
    }

    /**
     * Reads the extras, decides the video row, maps purpose to type, lays out the rows for that
     * type and starts DetailsTask. houseInfo is only assigned in DetailsTask, so on entry the task
     * branch is taken and the form is filled when it finishes.
     */
    private void initUpdateData() {
        // userinfo is set before DetailsTask starts because its background work reads agentid and
        // city from it.
        userinfo = mApp.getUserInfo();
        Intent intent = getIntent();
        houseid = intent.getStringExtra("houseid");
        purpose = intent.getStringExtra("purpose");
        newcode = intent.getStringExtra("newcode");
        flag=intent.getIntExtra("flag", 1);
        // The video row shows only for flags 1, 2 and 5 when the user may upload video; showVedio
        // decides again once the details arrive.
        if(flag ==1 || flag==2 || flag==5) {
            //区分是谁更新的
            if ("1".equals(mApp.getUserInfo().isvideo)) {
                ll_video_hide.setVisibility(View.VISIBLE);
            } else{
                if (ll_video_hide != null) {
                    ll_video_hide.setVisibility(View.GONE);
                }
            }
        } else {
            if (ll_video_hide != null) {
                ll_video_hide.setVisibility(View.GONE);
            }
        }
        // sale_typeN_UI runs before the details are loaded, so its resets of price, style and
        // fitment happen before a setCS method fills them.
        if ("0".equals(purpose)) {
            this.setTitle("编辑住宅出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑住宅出售房源页");
            type = 1;
            sale_type1_UI();
            if(houseInfo!=null){
                setCSHouse();
            }else{
                new DetailsTask().execute();
            }
        } else if ("1".equals(purpose)) {
            this.setTitle("编辑别墅出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑别墅出售房源页");
            type = 2;
            sale_type2_UI();
            if(houseInfo!=null){
                setCSVilla();
            }else{
                new DetailsTask().execute();
            }
        } else if("3".equals(purpose)){
            this.setTitle("编辑写字楼出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑写字楼出售房源页");
            type = 3;
            sale_type3_UI();
            if(houseInfo!=null){
                setCSOffice();
            }else{
                new DetailsTask().execute();
            }
        } else if("2".equals(purpose)) {
            this.setTitle("编辑商铺出售房源");
            Analytics.showPageView( "搜房帮-" + UtilsLog.version + "-A-编辑-编辑商铺出售房源页");
            type = 4;
            sale_type4_UI();
            if (houseInfo != null) {
                setCSShop();
            } else {
                new DetailsTask().execute();
            }
        }
        // Runs after type is known; only residences can show the label row.
        rlHouseLableVisivility();
    }

    private void registerListener() {
    	
    	rl_cs_house_entrust_pic.setOnClickListener(onClicker);
        erweima_img.setOnClickListener(onClicker);
        peitao_sheshi_rl.setOnClickListener(onClicker);
        addPic_tv.setOnClickListener(onClicker);
        louceng_text_tv.setOnClickListener(onClicker);
        earth_floor_tv.setOnClickListener(onClicker);
        house_entering_title_tv.setOnClickListener(onClicker);
        house_entering_describe_tv.setOnClickListener(onClicker);
        owner_mentality_text_tv.setOnClickListener(onClicker);
        community_matching_text_tv.setOnClickListener(onClicker);
        introduce_service_text_tv.setOnClickListener(onClicker);
        tax_analysis_text_tv.setOnClickListener(onClicker);
        jianzhu_type_ll.setOnClickListener(onClicker);

        rl_property.setOnClickListener(onClicker);
        rl_type.setOnClickListener(onClicker);
        rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		
        ll_level.setOnClickListener(onClicker);
        ll_btn.setOnClickListener(onClicker);
        rl_shoptype.setOnClickListener(onClicker);
        iv_yes.setOnClickListener(onClicker);
        iv_no.setOnClickListener(onClicker);
        rl_target.setOnClickListener(onClicker);

        // Both numeric fields are cut to two decimal places as the user types.
        textChangedListener(et_house_price);
        textChangedListener(et_property_fee);
        
		
        btn_update.setOnClickListener(onClicker);
        iv_ShiPin.setOnClickListener(onClicker);
        iv_cs_shipin_play.setOnClickListener(onClicker);
        iv_cs_shipin_delete.setOnClickListener(onClicker);
        // isrefreshsfb stays null until this box changes or DetailsTask sets it for a listing with
        // status "1"; UpdateTask sends whatever it holds.
        check_choose_refresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    isrefreshsfb = "1";
                }else {
                    isrefreshsfb="0";
                }
            }
        });
    }

    /**
     * Watches connectivity while the activity lives and stops a running video upload when the
     * device leaves Wi-Fi or loses the network. Registered in onCreate and removed in onDestroy.
     */
    private void initReceiver() {
        netChangeReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        UtilsLog.i("CSUpdatesActivity---onReceive当前网络", netInfo.getTypeName());
                        // A connected network that is not Wi-Fi counts as mobile; an upload in
                        // progress is cancelled and its progress dialog closed.
                        if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            if (uploadTask != null&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                uploadTask.cancel(true);
                                // 关闭上传进度条
                                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                                    mProcessDialog.dismiss();
                                }
                                Utils.toast(mContext, "wifi已断开，视频上传停止。");
                                UtilsLog.i("CSUpdatesActivity---onReceive", "切换到移动网，任务取消");
                            }
                            UtilsLog.i("CSUpdatesActivity---onReceive", "wifi已断开 ");
                        }
                    } else {
                        // No active network: a running upload is cancelled the same way.
                        if (uploadTask != null&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            uploadTask.cancel(true);
                            // 关闭上传进度条
                            if (mProcessDialog != null&& mProcessDialog.isShowing()) {
                                mProcessDialog.dismiss();
                            }
                            Utils.toast(mContext, "网络连接异常，视频上传停止，请检查网络！");
                            UtilsLog.i("CSUpdatesActivity---onReceive", "无网络，任务取消");
                        }
                        UtilsLog.i("CSUpdatesActivity---onReceive", "无网络");
                    }
                }
            }
        };
        // Filter on the connectivity-change broadcast action, the same string as
        // ConnectivityManager.CONNECTIVITY_ACTION tested above.
        IntentFilter filter =new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Runs decimal on every text change of the given field.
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

    /**
     * 发布
     */
    private void publish() {
        // Validation runs again here because publish is the entry point of the submit chain; false
        // stops with the toast that checking showed.
        if(checking()){
            // The sensitive-word list is read at submit time, so words fetched after onCreate
            // still apply.
            sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
            // Only the title is screened locally; the long texts are checked by the server step
            // that follows.
            if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
                String containSensitiveWords = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
                String alertString;
                // If filtering would leave an empty title, the title is rejected and cleared and
                // the submit stops; otherwise the user may accept the filtered title and continue.
                if (StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(
                        house_entering_title_tv.getText().toString(), sensitiveWordString).trim())) {
                    alertString = "对不起，标题内容为非房源信息【" + containSensitiveWords + "】，请重新填写。";
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertString).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            house_entering_title_tv.setText("");
                        }
                    }).create();
                    dialog.show();
                } else {
                    alertString = "标题中存在非房源信息【" + containSensitiveWords + "】，如继续发布部分内容将会被过滤。";
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertString).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The title is replaced by its filtered form before the server check,
                            // so the server sees the cleaned title.
                            house_entering_title_tv.setText(houseUtils.filterSensitiveWords(house_entering_title_tv.getText()
                                    .toString(), sensitiveWordString));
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
                // No sensitive word: go straight to the server text check.
                verifyFromNet();
            }
        }
    }

    /**
     * Starts the server text check, cancelling one still running so at most one result reaches
     * publishAfterFilter.
     */
    private void verifyFromNet() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new CheckHouseInputAsyncTask();
        task.execute();
    }

	/**
	 * Last step before saving, reached when the server text check passes or the user accepts its
	 * warning. With a local video path the video is uploaded first and UpdateTask starts from the
	 * upload callback; without one UpdateTask starts at once.
	 */
	private void publishAfterFilter() {
		a = 0;
		// UpdateTask is started below with no arguments, so this value does not add the
		// forcesaveprice pair; only the -206 retry passes it.
		forcesaveprice = "1";

		if (checking()) {
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				if (!isFinishing()) {
					// The progress dialog is shown before the network question; cancelling that
					// question closes it again.
					mProcessDialog = Utils.showProcessDialog(mContext, "正在上传视频...");
				}
				// A getNetWorkType result other than 0 is treated as mobile data, so the user is
				// asked first; the confirm action sits on the negative button.
				if (Utils.getNetWorkType(this) != 0) {
					// 如果是手机网络，需要提示下
					AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadVideo();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mProcessDialog!=null&&mProcessDialog.isShowing()){
								mProcessDialog.dismiss();
							}
						}
					}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				new UpdateTask().execute(new String[0]);
			}
		}
	}

	/**
	 * Uploads the file at shipinPath; on success the returned media id becomes shipinId and
	 * UpdateTask sends it as mediaid, on error the message is shown and the progress dialog
	 * closed.
	 */
	private void uploadVideo() {
		UploadVideoUtils videoUtils = new UploadVideoUtils();
		videoUtils.uploadVideo(shipinPath, mApp);
		videoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new UpdateTask().execute(new String[0]);
			}

			@Override
			public void onError(String errorMsg) {
				Utils.toast(mContext, errorMsg);
				if(mProcessDialog!=null&&mProcessDialog.isShowing()){
					mProcessDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Routes every child result back into the form. Focus is cleared first so no edit field keeps
	 * focus after returning.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clearETFocus();
		switch (requestCode) {
			// Request 7 (SSPVEDIO): video chosen elsewhere, accepted only with result code 1. The
			// local path is kept only when SSPVedioFilePathID is 111; the thumbnail is loaded from
			// its URL.
			case 7:
				if (data != null && resultCode == 1) {
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					int SSPVedioFilePathID = data.getIntExtra("SSPVedioFilePathID", 0);
					if (SSPVedioFilePathID == 111) {
						shipinPath = data.getStringExtra("SSPVedioFilePath");
					}
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
				}
				break;
			// Facility lists come back as an ArrayList; an empty list clears the target field.
			case 100:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					if(facilitieslist.size() != 0){
						// toString gives "[a, b]" and the two substrings strip the brackets,
						// leaving "a, b".
						String cacheStr = facilitieslist.toString();
						cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
						if (type == 2) {
							peitao_sheshi_tv.setText(cacheStr);
						} else {
							tv_house_facilities.setText(cacheStr);
						}	
					}else{
						if (type == 2) {
							peitao_sheshi_tv.setText("");
						} else {
							tv_house_facilities.setText("");
						}
					}
				}
				break;
			// Recorded video: a mini thumbnail (kind 1) is built from the file and passed through
			// ImageUtils.getXT; the add button is swapped for the thumbnail only when one results.
			case 332:
				if (resultCode == RESULT_OK) {
					shipinPath = data.getStringExtra("videoFilePath");
					videoTime = data.getIntExtra("videoTime", 0);
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, 1);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp != null) {
						ll_shipin_add.setVisibility(View.GONE);
						rl_cs_shipin.setVisibility(View.VISIBLE);
						iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}
				}
				break;
			// Picked video, returned as "path;size;time". Example: "a.mp4;157286400;65300" gives
			// 150 MB, which passes the 300 MB limit but triggers the over-100 MB prompt, and 65300
			// ms rounds up to 66 s.
			case 333:
				// 视频文管理器选择返回
				if (data != null) {
					String pathSizeTime = data.getStringExtra("videoPathSizeTime");

					if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
						shipinPath = pathSizeTime.split(";")[0];
						// Fields are "path;size;time". Size is in bytes and time in milliseconds,
						// judging by the checks below.
						long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
						long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);
						// 首先判断是否是mp4
						if (!shipinPath.contains(".mp4")) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						} else if (videoPickSize / 1024 / 1024 > 300) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "视频最大上传300M，请重新选择");
						} else {
							// A file the platform cannot make a thumbnail for is treated as an
							// unsupported format.
							shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Images.Thumbnails.MICRO_KIND);
							shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
							if (shipinThumBmp == null) {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							} else {
								// Rounds milliseconds up to whole seconds: 65000 gives 65, 65001
								// gives 66.
								if (videoPickTime % 1000 > 0) {
									videoTime = (int) (videoPickTime / 1000 + 1);
								} else {
									videoTime = (int) (videoPickTime / 1000);
								}
								// Between 100 and 300 MB the user must confirm before the
								// thumbnail is shown. Cancelling clears shipinPath, so the
								// video is not uploaded on publish.
								if (videoPickSize / 1024 / 1024 > 100) {
									AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ll_shipin_add.setVisibility(View.GONE);
											rl_cs_shipin.setVisibility(View.VISIBLE);
											iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											videoFile = "";
											shipinPath = "";
										}
									}).create();
									dialogs.show();
								} else {
									ll_shipin_add.setVisibility(View.GONE);
									rl_cs_shipin.setVisibility(View.VISIBLE);
									iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
								}
							}
						}
					}
				}
				break;
			// An empty target list shows the select placeholder instead of a blank.
			case 400:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					String cacheStr = "请选择";
					if (facilitieslist.size() != 0) {
						cacheStr = facilitieslist.toString();
						cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
					}
					tv_house_target.setText(cacheStr);
				}
				break;
			// Labels are joined with commas and no spaces, e.g. ["A","B"] gives "A,B"; the same
			// string is kept in houseLabelStr and sent as HouseTags.
			case 500:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("lables");
					String cacheStr = "请选择";
					if (facilitieslist.size() != 0){
						StringBuilder sb = new StringBuilder();
						for(String str:facilitieslist){
							sb.append(str).append(",");
						}
						// Drops the trailing comma left by the join loop.
						cacheStr = sb.substring(0, sb.length()-1);
					}
					tv_house_lable.setText(cacheStr);
					houseLabelStr = cacheStr;
				}
				break;
			// Rebuilds all picture strings from what AddImagesActivity returns; with no data they
			// stay empty and the count shows 0.
			case HOUSE_ENTERING_ADD_PIC:
				snBuilder = new StringBuilder();
				hxBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				delePicids = "";
				if (data != null) {
					shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
					huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
					shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
					huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
					delePicids = (String) data.getSerializableExtra("returnString");
					// Counts are taken before the removal below, so picNum includes pictures
					// already on the server.
					int huxingNum = huxingNetUrls.size();
					int shineiNum = shineiNetUrls.size();
					// The title is the URL part of the first returned interior picture, taken
					// before existing URLs are removed, so an existing picture can stay the title.
					if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
						btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
					}
					// Removes URLs already saved on the server, so image1/image3 (image6/image7)
					// list only new uploads.
					if (houseInfo.roomphotourl != null)
						shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl.split(",")));
					if (houseInfo.housephotourl != null)
						huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl.split(",")));
					// Layout pictures below follow the same two-pass scheme with their own label
					// and counter.
					int count1 = 0;
					if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
						//先处理是网络URL：amjjafg|w:900+h:662的格式
						for (int i = 0; i < shineiNetUrls.size(); i++) {
							//0 是url 1 是w 2是h；
							String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
							// Entries with a width and height come first as "url~label N~w~h,";
							// e.g. "abc|w:900+h:662" as the first entry gives "abc~内景图1~900~662,".
							if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
								snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
								count1++;
							}
						}
						// Entries whose width and height are both empty follow without size,
						// numbered from their index plus count1.
						for (int i = 0; i < shineiNetUrls.size(); i++) {
							//0 是url 1 是w 2是h；
							String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
							if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
								snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
							}
						}
					}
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
					// picNum sums both returned lists.
					picNum = (shineiNum + huxingNum) + "";
				} else {
					picNum = "0";
				}
				addPic_tv.setText("已添加" + picNum + "张图片");
				break;
			case HOUSE_ENTERING_TITLE:
				if (data != null) {
					titleStr = data.getStringExtra("eidtContent");
				}
				// With no data the previous titleStr is written back, so cancelling an edit keeps
				// the old title.
				house_entering_title_tv.setText(titleStr);
				break;
			case HOUSE_ENTERING_DESCRIBE:
				if (data != null) {
					describeStr = data.getStringExtra("eidtContent");
				}
				house_entering_describe_tv.setText(describeStr);
				break;
			// erweimaStr holds the URL returned by the album and is sent as qrImgUrl for the
			// listed cities.
			case HOUSE_ENTERING_ADD_ER_WEI_MA:
				if (data != null) {
					erweimaStr = data.getStringExtra("erweima");
					LoaderImageExpandUtil.displayImage(erweimaStr, erweima_img, R.drawable.house_input_erweima);
				}
				break;
			// Replaces the entrust state with what the screen returns and removes URLs already
			// saved, so wtBuilder lists only additions.
			case HOUSE_ENTERING_ADD_ENTRUST_PIC:
				if (data != null) {
					wtBuilder = new StringBuilder();
					deleWtsPicids = "";
					weiTuoNetUrls = (ArrayList<String>) data.getSerializableExtra("uploadList");
					weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
					deleWtsPicids = (String) data.getSerializableExtra("returnString");
					if (houseInfo.houseadditionophotourl != null)
						weiTuoNetUrls.removeAll(Arrays.asList(houseInfo.houseadditionophotourl.split(",")));
					// From here on UpdateTask sends wtBuilder as additionphotoadd instead of an
					// empty value.
					enterWeiTuoAdd = true;
					if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
						for (int i = 0; i < weiTuoNetUrls.size(); i++) {
							wtBuilder.append(weiTuoNetUrls.get(i) + ",");
						}
					}
				}
				break;
			case HOUSE_OWNER_MENTAL:
				if (data != null) {
					owner_mentalStr = data.getStringExtra("eidtContent");
				}
				owner_mentality_text_tv.setText(owner_mentalStr);
				break;
			case HOUSE_COMMUNITY_MATCHING:
				if (data != null) {
					community_matchingStr = data.getStringExtra("eidtContent");
				}
				community_matching_text_tv.setText(community_matchingStr);
				break;
			case HOUSE_INTRODUCE_SERVICE:
				if (data != null) {
					introduce_serviceStr = data.getStringExtra("eidtContent");
				}
				introduce_service_text_tv.setText(introduce_serviceStr);
				break;
			case HOUSE_TAX_ANALYSIS:
				if (data != null) {
					tax_analysisStr = data.getStringExtra("eidtContent");
				}
				tax_analysis_text_tv.setText(tax_analysisStr);
				break;
			default:
				break;
		}
	}
	/**
	 * 按采样率解码图片，需要时旋转90度；内存不足时记录错误并返回null
	 * @param filepath
	 * @param imageRotation
	 * @param needRotate
	 * @return
	 */
	public Bitmap getBitmap(String filepath, String imageRotation, boolean needRotate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, lowering the memory a decode needs.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		Bitmap resizedBitmap = null;
		try {
			// size grows before decoding, so this call uses the old value and a retry after
			// failure uses one more.
			size++;
			resizedBitmap = BitmapFactory.decodeFile(filepath, options);
			/**
			 * 生成缩略图出现以下问题：
			 * java.lang.IllegalArgumentException: Image is too large (height
			 * >= 32767 pixels)错误
			 * 设置option.inSampleSize则可以解决，不能用用放大系数的方式去处理大图，那样仍然会出现OOM错误
			 */
			if ("6".equals(imageRotation) && needRotate) {// 需要旋转
				// Orientation value "6" with needRotate set rotates the decoded image 90 degrees
				// and recycles the unrotated copy.
				int w = resizedBitmap.getWidth();
				int h = resizedBitmap.getHeight();
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, w, h, mtx, true);
				resizedBitmap.recycle();
				resizedBitmap = rotatedBitmap;
				if (exception != null) {
					exception = null;
				}
				// Success returns the sample size to 1 and clears any stored OutOfMemoryError.
				size = 1;
			} else {
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			// Only an OutOfMemoryError is remembered in exception; any other Error still yields
			// null.
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
			resizedBitmap = null;
		}
		return resizedBitmap;
	}


	/**
	 * Compresses the bitmap as JPEG at quality 80 into a new timestamped file from getTempPath and
	 * returns its absolute path; a missing file is only logged.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File folder = getTempPath();

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(folder));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return folder.getAbsolutePath();
	}

	/** 获取图片信息：url，宽或者高
	 * imageinfo[0] 是图片的url,imageinfo[1]是width,imageinfo[2]是高；
	 * @param url
	 * @return */
	private String[] getImageInfo(String url) {
		//解析是网络URL：amjjafg|w:900+h:662的格式
		String[] imageinfo = new String[3];
		// Defaults mean a URL without a "|w:…+h:…" part yields width and height "0"; a null or
		// empty URL returns an array of three nulls.
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";
		if (StringUtils.isNullOrEmpty(url)) {
			return imageinfo;
		}
		// Example: "abc|w:900+h:662" splits into "abc" and "w:900+h:662", then into "w:900" and
		// "h:662", giving {"abc","900","662"}.
		String[] resultArray = url.split("\\|");
		if (resultArray.length > 0) {
			imageUrl = resultArray[0];
		}
		if (resultArray.length == 2) {
			String[] arrays = resultArray[1].split("\\+");
			// Fewer than two "+" parts, as in "abc|w:900", leave both sizes at "0"; substring(2)
			// drops the two-letter prefix.
			if (arrays.length >= 2) {
				if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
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
		return imageinfo;
	}
	/** ************************检查 ***************************** */

	private boolean checking() {
		// edit stays 0 on every failed check, so a branch that only toasts still returns false;
		// only the final else makes it 1.
		int edit = 0;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = house_entering_title_tv.getText().toString();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		// Checks run in order and stop at the first failure: price, property fee for offices and
		// shops, then area, each focusing its field.
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(this, "请填写价格");
			et_house_price.requestFocus();
		}else if((type == 3||type==4)&&StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} 
		else {
		  // Residences and villas need a room type, and an agency inner id when the user's
		  // ismustuseinnerid is "true".
		  if(type==1||type==2){
			if (StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
				Utils.toast(mContext, "请选择户型");
				return false;
			} else if("true".equals(mApp.getUserInfo().ismustuseinnerid)&&StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())){
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return false;
			}
		  }
		  // Villas need a building form and an above-ground floor count; every other type needs
		  // the floor text.
		  if(type==2&&StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())){
				Utils.toast(mContext, "请选择建筑形式");
		  } else {
			if(type==2){
				if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
					Utils.toast(mContext, "请选择地上层数");
					return false;
				}
			} else if (StringUtils.isNullOrEmpty(louceng_text_tv
					.getText().toString())) {
				Utils.toast(mContext, "请选择楼层");
				return false;
			}
			// Then: office level (empty or the placeholder fails), residence property right,
			// title, and text lengths in characters: description up to 500, owner mentality,
			// community matching and tax analysis up to 300, service introduction up to 100.
			if (type == 3
					&& ("请选择".equals(write_level) || StringUtils
							.isNullOrEmpty(write_level))) {
				Utils.toast(mContext, "请选择写字楼级别");
			} else if (type == 1
					&& StringUtils.isNullOrEmpty(tv_house_property
							.getText().toString())) {
				Utils.toast(mContext, "请选择产权性质");
			} else if (StringUtils.isNullOrEmpty(house_title)) {
				Utils.toast(mContext, "请填写标题");
			} else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 1||type == 2)&&house_entering_describe_tv.getText().toString().length()>500
					) {
				Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
			} else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 3||type==4)&&house_entering_describe_tv.getText().toString().length()>500) {
				Utils.toast(mContext, "房源描述超过500字,请重新输入");
			} else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))&&owner_mentality_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
			} else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))&&community_matching_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
			}
			else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))&&introduce_service_text_tv.getText().toString().length()>100){
				Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
			}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))&&tax_analysis_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
			}
			else
				edit = edit + 1;
		  }
		}
		if (edit > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Keeps at most two digits after the point. Example: "3.1415" becomes "3.14" with the cursor
	 * at the end; setText re-enters this watcher, which now finds two decimals and stops.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str))
			return;
		// A lone "." is skipped by the length test; ".567" has an empty integer part and becomes
		// ".56".
		if (str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				String text = (strs[0] + "." + strs[1].substring(0, 2))
						.toString();
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Room-type wheel dialog. Wheels open at the current counts; OK parses the chosen entries into
	 * room, hall, toilet and kitchen and writes the combined text into tv_house_shape, while
	 * cancel leaves them unchanged.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// The room wheel's index is room - 1; the other wheels use the count directly.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		wv_kitchen.setVisibility(View.VISIBLE);
		initWheel(wv_kitchen, Kitchen, kitchen);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨"
				+ toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen
						.getCurrentItem()]);
				wv_kitchen.setVisibility(View.VISIBLE);

				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"
						+ toilet + "卫");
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
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 300 dp converted with density, e.g. 900 px at density 3.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Sets the adapter and start item and adds the room-type listeners; the wheels come from a
	 * freshly inflated view on each dialog, so listeners do not pile up.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Rebuilds the preview from the four current wheel positions; popupWindow is refreshed only
	 * when one is showing.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Preselects the entry matching the view's current text; a text not in the list gives -1, so
	 * no entry starts checked.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		// 创建单项选择框
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A choice writes the entry into the view and closes the dialog.
						if (which > -1)
							tv.setText(arr[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 字符串数组中给定字符串所在的位置
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the first index whose entry equals s, or -1 for a null array, a null string or
		// no match; e.g. "B" in {"A","B","B"} gives 1.
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Fills the form for a shop from houseInfo: hides the agency and info-code rows, locks the
	 * project and district rows, sets price, fee, area, floors, fitment, facilities, target and
	 * divisibility, hides the four extra text rows and loads the picture lists and count before
	 * showVedio.
	 */
	private void setCSShop() {
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}
		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		
		tv_house_name.setText(houseInfo.projname);
		// With a purpose the project cannot be changed, so the row is disabled and its arrow
		// hidden.
		if(!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// Shown as "district-comarea" when either part exists; the row is not editable.
		if(!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)){
			tv_shop_name.setText(houseInfo.propertysubtype);
		}
		if ("1".equals(houseInfo.isdivisibility)) {
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "1";

		} else {
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "0";
		}
		et_house_price.setText(houseInfo.price);
		if(!StringUtils.isNullOrEmpty(houseInfo.price))
			et_house_price.setSelection(et_house_price.getText().toString().length());
		et_property_fee.setText(houseInfo.propertyfee);
		et_house_area.setText(houseInfo.buildingarea);
		// Floor values must be integer strings; the defaults of 1 stay when a value is empty.
		if(!StringUtils.isNullOrEmpty(houseInfo.floor))
			 louceng_num = Integer.valueOf(houseInfo.floor);
		if(!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		louceng_text_tv
				.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if(!StringUtils.isNullOrEmpty(houseInfo.baseservice))
			tv_house_facilities.setText(houseInfo.baseservice);
		tv_house_target.setText(houseInfo.aimoperastion);
		house_entering_title_tv.setText(houseInfo.boardtitle);
		// titleStr and house_title are kept in step with the view so a cancelled edit and checking
		// both see the loaded title.
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;
		if(!StringUtils.isNullOrEmpty(houseInfo.ownermentality)){
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.communitymatching)){
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)){
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)){
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		// Shops show a plain description; the four extra text rows are hidden but UpdateTask still
		// sends their loaded text.
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}
		// 1-室内图 2-内部户型图
		String[] urls1 = null;// 室内图urls
		String[] urls2 = null;// 户型图urls
		String[] urls3 = null;// 标题图
		int picNum1 = 0, picNum2 = 0, picNum3 = 0;// 图片总数
		// The title picture list only decides which interior picture goes first.
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			urls3 = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		List<String> urlList = new ArrayList<String>();
		List<String> urlID = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					urlID.add(ids[i]);
				}
			}
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			urls1 = houseInfo.roomphotourl.split(",");
			if (urls1 != null && urls1.length > 0) {
				for (int i = 0; i < urls1.length; i++) {
					urlList.add(urls1[i]);
					snBuilder.append(urls1[i] + ",");
				}
			}
			if(snBuilder.length()>0){
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		// Pairs each interior URL with the id at the same index.
		getReturnList(urlList, urlID, shineiTuList);
		// The first title URL is moved to the front of the interior list, so AddImagesActivity
		// receives it first.
		if (urls3 != null && urls3.length > 0) {
			moveTitlePicToFirst(urls3[0], shineiTuList);
		}
		List<String> urlList1 = new ArrayList<String>();
		List<String> urlID1 = new ArrayList<String>();
		
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids1 = houseInfo.housephotoids.split(",");
			if (ids1 != null && ids1.length > 0) {
				for (int i = 0; i < ids1.length; i++) {
					urlID1.add(ids1[i]);
				}
			}
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			urls2 = houseInfo.housephotourl.split(",");
			if (urls2 != null && urls2.length > 0) {
				for (int i = 0; i < urls2.length; i++) {
					urlList1.add(urls2[i]);
					hxBuilder.append(urls2[i] + ",");
				}
			}
			if(hxBuilder.length()>0){
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(urlList1, urlID1, huxingTuList);
		if (urls1 != null && urls1.length > 0)
			picNum1 = urls1.length;
		if (urls2 != null && urls2.length > 0)
			picNum2 = urls2.length;
		if (urls3 != null && urls3.length > 0)
			picNum3 = urls3.length;
		// The count covers interior and layout pictures.
		int picNumTotal = picNum1 + picNum2;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showVedio();
	}

	/**
	 * 写字楼
	 */
	private void setCSOffice() {

		// Same loading as setCSShop for offices, adding the building time and the office level and
		// relabelling the name and address rows; fitment, facilities and divisibility are not
		// loaded here.
		if (erweimaCityList.contains(mApp.getUserInfo().city)){
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}

		if (innerCode_rl != null) {
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl !=null){
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		// 项目名称
		tv_house_name.setText(houseInfo.projname);

		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		//地址
		if (!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		//区县
		if (!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}

		//价格
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		// 物管费
		et_property_fee.setText(houseInfo.propertyfee);
		//建筑面积
		et_house_area.setText(houseInfo.buildingarea);

		//楼层
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
        tv_house_level.setText(houseInfo.propertygrade);


		// 更新日期或入盘时间
		et_house_time.setText(houseInfo.createtime);
        // 房源亮点 发布标题
        house_entering_title_tv.setText(houseInfo.boardtitle);
        titleStr = houseInfo.boardtitle;
        house_title = houseInfo.boardtitle;

        // 核心卖点 描述 内容,
        house_entering_describe_tv.setText(houseInfo.boardcontent);
        describeStr = houseInfo.boardcontent;
        // 业主心态
        if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
            owner_mentality_text_tv.setText(houseInfo.ownermentality);
            owner_mentalStr = houseInfo.ownermentality;
        }
        //社区配套
        if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
            community_matching_text_tv.setText(houseInfo.communitymatching);
            community_matchingStr = houseInfo.communitymatching;
        }
        //服务介绍
        if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
            introduce_service_text_tv.setText(houseInfo.serviceintroduction);
            introduce_serviceStr = houseInfo.serviceintroduction;
        }
        //税费分析
        if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
            tax_analysis_text_tv.setText(houseInfo.taxanalysis);
            tax_analysisStr = houseInfo.taxanalysis;
        }
        UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		//标签
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
        // Pictures load as in setCSShop: title first, then interior and layout lists with matching
        // ids, with the title moved to the front.
        int picNum1, picNum2;
        String[] snCurrTempArrIds = null;
        String[] snCurrTempArrUrls = null;
        String[] bt_TempArrUrls = null;
        String[] hx_TempArrIds = null;
        String[] hx_TempArrUrls = null;

        // 首先得到标题图
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            bt_TempArrUrls = houseInfo.photourl.split(",");
            btBuilder.append(houseInfo.photourl);
        }

        // 获得室内图
        List<String> urlsSN = new ArrayList<String>();
        List<String> zhushebeiIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
            snCurrTempArrIds = houseInfo.roompphotoids.split(",");
            if (snCurrTempArrIds != null && snCurrTempArrIds.length > 0) {
                for (int i = 0; i < snCurrTempArrIds.length; i++) {
                    String id = snCurrTempArrIds[i];
                    zhushebeiIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            snCurrTempArrUrls = houseInfo.roomphotourl.split(",");
            if (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) {
                for (int i = 0; i < snCurrTempArrUrls.length; i++) {
                    String url = snCurrTempArrUrls[i];
                    urlsSN.add(url);
                    snBuilder.append(url + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }
        getReturnList(urlsSN, zhushebeiIDS, shineiTuList);

        if (bt_TempArrUrls!=null&&bt_TempArrUrls.length>0){
            moveTitlePicToFirst(bt_TempArrUrls[0], shineiTuList);
        }

        // 获得户型图
        List<String> urlsHX = new ArrayList<String>();
        List<String> hxIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
            hx_TempArrIds = houseInfo.housephotoids.split(",");
            if (hx_TempArrIds != null && hx_TempArrIds.length > 0) {
                for (int i = 0; i < hx_TempArrIds.length; i++) {
                    String id = hx_TempArrIds[i];
                    hxIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            hx_TempArrUrls = houseInfo.housephotourl.split(",");
            if (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) {
                for (int i = 0; i < hx_TempArrUrls.length; i++) {
                    String url = hx_TempArrUrls[i];
                    urlsHX.add(url);
                    hxBuilder.append(url + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }
        getReturnList(urlsHX, hxIDS, huxingTuList);

        picNum1 = (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) ? snCurrTempArrUrls.length : 0;
        picNum2 = (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) ? hx_TempArrUrls.length : 0;
        int picNum3 = (bt_TempArrUrls != null && bt_TempArrUrls.length > 0) ? bt_TempArrUrls.length : 0;
        int picNumTotal = picNum1 + picNum2 ;
        picNum = picNumTotal + "";
        addPic_tv.setText("已添加" + picNum + "张图片");

		showVedio();
	}

    /**
     * 获取返回的list集合
     * @param urls  各种图片的地址
     * @param ids   各种图片的id
     * @param cacheArr 追加图片的集合
     * @return 追加后的集合
     */
    private List<PictureEntity> getReturnList(List<String> urls,List<String> ids,List<PictureEntity> cacheArr) {
        // Builds one entity per URL, pairing it with the id at the same index, so ids must have at
        // least as many entries as urls; the given list is appended to and returned.
        for (int i = 0; i <urls.size();i++){
            PictureEntity shinei = new PictureEntity();
            // Each entity gets status 2 and the server URL as both path and URL.
            shinei.setStatus(2);
            shinei.setPath(urls.get(i));
            shinei.setId(ids.get(i));
            shinei.setUrl(urls.get(i));
            cacheArr.add(shinei);
        }

        return cacheArr;
    }


    /**
     * 将标题图 移至第一位
     * @param titlePic 标题图地址
     * @param snPicsFromNet 室内图集合
     */
    private void moveTitlePicToFirst(String titlePic,List<PictureEntity> snPicsFromNet){

        // Nothing to do without a title URL or with an empty list.
        if(titlePic==null|| snPicsFromNet.size() ==0){
            return;
        }
        // Each entry whose URL equals the title is swapped with index 0; e.g. [a, b, c] with title
        // c becomes [c, b, a].
        for (int i=0;i<snPicsFromNet.size();i++){
            if(titlePic.equals(snPicsFromNet.get(i).getUrl())){
                Collections.swap(snPicsFromNet, 0, i);
            }
        }
    }


	/**
	 * 别墅
	 */
	private void setCSVilla() {

		// Villas load like residences but use an above-ground floor count instead of floor and
		// total, the building form instead of style, and also load entrust pictures.
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);

		// Agency inner id and info code are editable for villas and residences and are sent back
		// by UpdateTask.
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		// 项目名称
		tv_house_name.setText(houseInfo.projname);

		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		//地址
		if (!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		//区县
		if (!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}

		//价格
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		//建筑面积
		et_house_area.setText(houseInfo.buildingarea);

		//户型
		tv_house_shape.setText(houseInfo.room+"室"+houseInfo.hall+"厅" +houseInfo.kitchen+"厨"+houseInfo.toilet+"卫");

		// 总层数
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			// Only the total is loaded; earth_floor_tv shows it and UpdateTask sends it as
			// allfloor.
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		earth_floor_tv.setText(louceng_total_num+"层");

		// 更新日期或入盘时间
		et_house_time.setText(houseInfo.createtime);

		//建筑类型
		jianzhu_type_text_tv.setText(houseInfo.buildingtype);

		//装修
		tv_house_fitment.setText(houseInfo.fitment);
		//配套设施
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)){
			peitao_sheshi_tv.setText(houseInfo.baseservice);
		}
		//发表新房源-》核心卖点-》标题
		house_entering_title_tv.setText(houseInfo.boardtitle);
		titleStr = houseInfo.boardtitle;
        house_title = houseInfo.boardtitle;

		//核心卖点-》描述
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;
        // 业主心态
        if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
            owner_mentality_text_tv.setText(houseInfo.ownermentality);
            owner_mentalStr = houseInfo.ownermentality;
        }
        //社区配套
        if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
            community_matching_text_tv.setText(houseInfo.communitymatching);
            community_matchingStr = houseInfo.communitymatching;
        }
        //服务介绍
        if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
            introduce_service_text_tv.setText(houseInfo.serviceintroduction);
            introduce_serviceStr = houseInfo.serviceintroduction;
        }
        //税费分析
        if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
            tax_analysis_text_tv.setText(houseInfo.taxanalysis);
            tax_analysisStr = houseInfo.taxanalysis;
        }
        UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		// Residences and villas show the core-selling-point label and all four extra text rows.
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);

		//标签
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		int picNum1, picNum2;
		String[] snCurrTempArrIds = null;
		String[] snCurrTempArrUrls = null;
		String[] bt_TempArrUrls = null;
		String[] hx_TempArrIds = null;
		String[] hx_TempArrUrls = null;
		String[] weituoshu_TempArrUrls = null;
        String[] weituoshu_TempArrIds = null;

		// 首先得到标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bt_TempArrUrls = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}

        // 获得室内图
        List<String> urlsSN = new ArrayList<String>();
        List<String> zhushebeiIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
            snCurrTempArrIds = houseInfo.roompphotoids.split(",");
            if (snCurrTempArrIds != null && snCurrTempArrIds.length > 0) {
                for (int i = 0; i < snCurrTempArrIds.length; i++) {
                    String id = snCurrTempArrIds[i];
                    zhushebeiIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            snCurrTempArrUrls = houseInfo.roomphotourl.split(",");
            if (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) {
                for (int i = 0; i < snCurrTempArrUrls.length; i++) {
                    String url = snCurrTempArrUrls[i];
                    urlsSN.add(url);
                    snBuilder.append(url + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }
        getReturnList(urlsSN, zhushebeiIDS, shineiTuList);

        if (bt_TempArrUrls!=null&&bt_TempArrUrls.length>0){
            moveTitlePicToFirst(bt_TempArrUrls[0], shineiTuList);
        }

        // 获得户型图
        List<String> urlsHX = new ArrayList<String>();
        List<String> hxIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
            hx_TempArrIds = houseInfo.housephotoids.split(",");
            if (hx_TempArrIds != null && hx_TempArrIds.length > 0) {
                for (int i = 0; i < hx_TempArrIds.length; i++) {
                    String id = hx_TempArrIds[i];
                    hxIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            hx_TempArrUrls = houseInfo.housephotourl.split(",");
            if (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) {
                for (int i = 0; i < hx_TempArrUrls.length; i++) {
                    String url = hx_TempArrUrls[i];
                    urlsHX.add(url);
                    hxBuilder.append(url + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }
        getReturnList(urlsHX, hxIDS, huxingTuList);

        // 获得委托书图
        List<String> wtURLS = new ArrayList<String>();
        List<String> wtIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)){
            weituoshu_TempArrIds = houseInfo.houseadditionophotoids.split(",");
            if (weituoshu_TempArrIds != null && weituoshu_TempArrIds.length > 0) {
                for (int i = 0; i < weituoshu_TempArrIds.length; i++) {
                    String id = weituoshu_TempArrIds[i];
                    wtIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
            weituoshu_TempArrUrls = houseInfo.houseadditionophotourl.split(",");
            if (weituoshu_TempArrUrls != null
                    && weituoshu_TempArrUrls.length > 0) {
                for (int i = 0; i < weituoshu_TempArrUrls.length; i++) {
                    String url = weituoshu_TempArrUrls[i];
                    wtURLS.add(url);
                    wtBuilder.append(url + ",");
                }
            }
            if (wtBuilder.length() > 0) {
                wtBuilder.deleteCharAt(wtBuilder.length() - 1);
            }
        }
        // Entrust URLs and ids are paired the same way; wtBuilder holds the server URLs but is
        // only sent after the entrust screen returns.
        getReturnList(wtURLS, wtIDS, weiTuoShuList);

        picNum1 = (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) ? snCurrTempArrUrls.length : 0;
        picNum2 = (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) ? hx_TempArrUrls.length : 0;
        int picNum3 = (bt_TempArrUrls != null && bt_TempArrUrls.length > 0) ? bt_TempArrUrls.length : 0;
        int picNumTotal = picNum1 + picNum2 ;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");

		showVedio();

	}
	private void setCSHouse() {
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img,
					R.drawable.house_input_erweima);
		}
		// Residence loading, the fullest variant: adds property right, building category, style,
		// direction and facilities, and seeds houseLabelStr from houseInfo.feature so unchanged
		// labels are resent.
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		
		tv_house_name.setText(houseInfo.projname);
		if(!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.address)){
		    ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		if(!StringUtils.isNullOrEmpty(houseInfo.price)){
			// The cursor goes after the loaded price so typing appends.
			et_house_price.setSelection(houseInfo.price.length());
		}
		et_house_area.setText(houseInfo.buildingarea);
		tv_house_shape.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen
				+"厨"+houseInfo.toilet+"卫");
		if(!StringUtils.isNullOrEmpty(houseInfo.floor)){
			louceng_num=Integer.valueOf(houseInfo.floor);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			louceng_total_num=Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		
		if(!StringUtils.isNullOrEmpty(houseInfo.payinfo)){
			tv_house_property.setText(houseInfo.payinfo);
		}
		et_house_time.setText(houseInfo.createtime);
		tv_house_type.setText(houseInfo.propertysubtype);
		if(!StringUtils.isNullOrEmpty(houseInfo.housestructure)){
		tv_house_style.setText(houseInfo.housestructure);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.forward)){
		tv_house_direction.setText(houseInfo.forward);
		}
		tv_house_fitment.setText(houseInfo.fitment);
		if(!StringUtils.isNullOrEmpty(houseInfo.baseservice)){
		tv_house_facilities.setText(houseInfo.baseservice);
		}
		
		house_entering_title_tv.setText(houseInfo.boardtitle);
		house_title=houseInfo.boardtitle;
		titleStr=houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr=houseInfo.boardcontent;
		if(!StringUtils.isNullOrEmpty(houseInfo.ownermentality)){
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr=houseInfo.ownermentality;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.communitymatching)){ 
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr=houseInfo.communitymatching;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)){
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr=houseInfo.serviceintroduction;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)){
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr=houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+
		introduce_serviceStr+"..."+tax_analysisStr);
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
			houseLabelStr=houseInfo.feature;
		}
			String[] brpicImages = null;
			String[] rsImages = null;
			String[] ntImages = null;
			String[] wtsImages = null;
			int resourcePicCount = 0;
			int schemePicCount = 0;
			int buildingPicCount = 0;
			// Same picture loading as the other kinds: ntImages holds the title pictures,
			// brpicImages the interior and rsImages the layout ones.
			if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
				btBuilder.append(houseInfo.photourl);
				ntImages = houseInfo.photourl.split(",");
			}
			// 室内图 数量，ids
			List<String> snPicsFromNet = new ArrayList<String>();
			List<String> snPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
				String[] brpicIds = houseInfo.roompphotoids.split(",");
				if (brpicIds != null && brpicIds.length > 0) {
					for (int i = 0; i < brpicIds.length; i++) {
						snPicIdsFromNet.add(brpicIds[i]);
					}
				}
			}
			// 室内图，urls
			if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
				brpicImages = houseInfo.roomphotourl.split(",");
				if (brpicImages != null && brpicImages.length > 0) {
					for (int i = 0; i < brpicImages.length; i++) {// 记录网络URL
						snPicsFromNet.add(brpicImages[i]);
						snBuilder.append(brpicImages[i] + ",");
					}
				}
				if (snBuilder.length() > 0) {
					snBuilder.deleteCharAt(snBuilder.length() - 1);
				}
			}
			getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
			// 将第一张楼盘图设为标题图
			if (ntImages != null && ntImages.length > 0) {
				moveTitlePicToFirst(ntImages[0], shineiTuList);
			}
			// 户型图 数量，ids
			List<String> hxPicsFromNet = new ArrayList<String>();
			List<String> hxPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
				String[] rspicIds = houseInfo.housephotoids.split(",");
				if (rspicIds != null && rspicIds.length > 0) {
					for (int i = 0; i < rspicIds.length; i++) {
						hxPicIdsFromNet.add(rspicIds[i]);

					}
				}
			}
			// 户型图数 urls
			if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
				rsImages = houseInfo.housephotourl.split(",");
				if (rsImages != null && rsImages.length > 0) {
					for (int i = 0; i < rsImages.length; i++) {
						hxPicsFromNet.add(rsImages[i]);
						hxBuilder.append(rsImages[i] + ",");
					}
				}
				if (hxBuilder.length() > 0) {
					hxBuilder.deleteCharAt(hxBuilder.length() - 1);
				}
			}
			getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
			// 委托书图片
			List<String> weiTuoShuPicsFromNet = new ArrayList<String>();
			List<String> weiTuoShuPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)) {
				String[] wtspicIds = houseInfo.houseadditionophotoids.split(",");
				if (wtspicIds != null && wtspicIds.length > 0) {
					for (int i = 0; i < wtspicIds.length; i++) {
						weiTuoShuPicIdsFromNet.add(wtspicIds[i]);
					}
				}
			}
			// 委托书urls
			if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
				wtsImages = houseInfo.houseadditionophotourl.split(",");
				if (wtsImages != null && wtsImages.length > 0) {
					for (int i = 0; i < wtsImages.length; i++) {
						weiTuoShuPicsFromNet.add(wtsImages[i]);
						wtBuilder.append(wtsImages[i] + ",");
					}
				}
				if (wtBuilder.length() > 0) {
					wtBuilder.deleteCharAt(wtBuilder.length() - 1);
				}
			}
			getReturnList(weiTuoShuPicsFromNet, weiTuoShuPicIdsFromNet,
					weiTuoShuList);
			if (rsImages != null && rsImages.length > 0) {
				schemePicCount = rsImages.length;
			}
			if (brpicImages != null && brpicImages.length > 0) {
				resourcePicCount = brpicImages.length;
			}
			if (ntImages != null && ntImages.length > 0) {
				buildingPicCount = ntImages.length;
			}
			// The shown count is interior plus layout pictures.
			int picNumTotal = resourcePicCount + schemePicCount;
			picNum = picNumTotal + "";
			addPic_tv.setText("已添加" + picNum + "张图片");
			
			showVedio();
	}
	/**
	 * 是否显示视频模块
	 */
	private void showVedio() {
		// projcode "0" clears hasProjcode.
		if ("0".equals(houseInfo.projcode)) {
			hasProjcode = false;
		}
		
		// Decides the video row from the entry flag, the user's permission and the house's own
		// flags. With a saved video and a thumbnail, the thumbnail shows and shipinUrl is set so
		// the play button downloads before playing; other permitted cases show the add button. A
		// house isvideo other than "1" or "0" leaves the row as initUpdateData set it.
		if (flag == 1 || flag == 2 || flag == 5) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					// The stored video is shown only when the user's ispay is "1".
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {//有视频标识
							if(!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)){//有截图展示截图
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue.setYxdCacheImage4Chat(houseInfo.videoimgurl, R.drawable.ssp_default_new);
								shipinUrl = houseInfo.videourl;
								shipinSuoLueTu = houseInfo.videoimgurl;
							}else{//无截图显示加号
								ll_shipin_add.setVisibility(View.VISIBLE);
							}
						}else {//没有视频标识，显示加号
							ll_shipin_add.setVisibility(View.VISIBLE);
						}
					}else {//非专业版，显示加号
						ll_shipin_add.setVisibility(View.VISIBLE);
					}

				} else if ("0".equals(houseInfo.isvideo)) {//权限开了，房源无视频，显示加号
					ll_shipin_add.setVisibility(View.VISIBLE);
				}
			}else if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}else if (ll_video_hide != null) {
			ll_video_hide.setVisibility(View.GONE);
		}
	}
	/**
	 * 清空视频
	 */
	public void setMessageEmpty() {
	
		// Resets the video fields and shows the add button again; shipinId is cleared too, so no
		// mediaid is sent.
		videoFile = "";
		shipinPath = "";
		shipinUrl="";
		shipinSuoLueTu="";
		shipinId="";
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dismissToast();
		// The receiver registered in onCreate is removed here, and a progress dialog still showing
		// is closed.
		if (netChangeReceiver != null)
			unregisterReceiver(netChangeReceiver);
		if(mProcessDialog != null ){
			if (mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}

		}
	}

    /**
     * text转为trim后的string，空值转为空字符串
     * @param tv
     * @return
     */
	private String gettext(TextView tv){
		// Trimmed text with null or empty mapped to ""; used for single-line values such as the
		// title and picker choices.
		String s=tv.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	 /**
     * 不trim的text转string
     * @param tv
     * @return
     */
	private String gettextWithoutTrim(TextView tv){
		// Untrimmed variant for the long texts, whose spacing is sent as typed and whose length
		// checking measures.
		String s=tv.getText().toString();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	/**
     * 输入框数据转为trim后的string，空值转为空字符串
     * @param ed
     * @return
     */
	private String getEditText(EditText ed){
		// Trimmed EditText content, used for the build time and the two codes.
		String s=ed.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	/**
	 * 上传视频文件
	 */
	private void PostTask() {
		// Uploads shipinPath through SPFilePostUpload with the request headers, city and agent id,
		// then registers it through VideoAsycTask; without a path UpdateTask runs directly.
		if(!StringUtils.isNullOrEmpty(shipinPath)) {//有视频才上传
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		SPFilePostUpload post = new SPFilePostUpload(
				new FileBackDataI() {

					@Override
					public void onPostBack(String data, boolean is,
							Object object) {

						if (is) {
							// The success reply is comma-separated and needs at least seven
							// fields: index 6 is the video URL and index 5 the thumbnail;
							// VideoAsycTask reads indices 1, 2, 4, 5 and 6 from the same string.
							String[] strs = data.split(",");
							shipinUrl = strs[6];
							shipinSuoLueTu = strs[5];
							new VideoAsycTask(data).execute();
						} else {
							Utils.toast(mContext, "上传视频失败！！！！！");
							if(mProcessDialog != null ){
								if (mProcessDialog.isShowing()){
									mProcessDialog.dismiss();
								}

							}
						}
					}
				}, headers, mApp.getUserInfo().city, mApp.getUserInfo()
						.agentid);
		post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				UtilsLog.getUploadVedioUrl(), shipinPath);
		}else {
			new UpdateTask().execute();
		}
	}

	/**
	 * Shop layout: shows shop type, fee, floors, target business, divisibility, fitment and
	 * facilities; hides room type, level, property right, build time, category, style, direction,
	 * the villa rows and entrust pictures. Price and fitment are cleared before the details load.
	 */
	private void sale_type4_UI() {
		tv_name.setText("商铺名称");
			iv_arrow1.setVisibility(View.GONE);
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_address.setText("商铺地址");
			rl_district.setVisibility(View.VISIBLE);
			rl_shoptype.setVisibility(View.VISIBLE);
			tv_price.setText("售价");
			et_house_price.setText("");
			tv_price_unit.setText("万元/套");
			rl_property_fee.setVisibility(View.VISIBLE);
			rl_huxing.setVisibility(View.GONE);
			ll_earth_floor.setVisibility(View.GONE);
			ll_floor.setVisibility(View.VISIBLE);
			ll_level.setVisibility(View.GONE);
			rl_property.setVisibility(View.GONE);
			rl_creattime.setVisibility(View.GONE);
			rl_type.setVisibility(View.GONE);
			rl_style.setVisibility(View.GONE);
			rl_direction.setVisibility(View.GONE);
			rl_target.setVisibility(View.VISIBLE);
			tv_house_fitment.setText("");
			ll_isorno.setVisibility(View.VISIBLE);
			rl_fitment.setVisibility(View.VISIBLE);
			rl_facilities.setVisibility(View.VISIBLE);
			jianzhu_type_ll.setVisibility(View.GONE);
			peitao_sheshi_rl.setVisibility(View.GONE);
			tv_house_name.setVisibility(View.VISIBLE);
			rl_projname.setEnabled(true);
			ll_projaddress.setEnabled(true);
			rl_cs_house_entrust_pic.setVisibility(View.GONE);
			tv_cs_promiseweituoshu.setVisibility(View.GONE);
	}

	/**
	 * Office layout: unit price per square metre, level and fee shown; room type, property right,
	 * style, direction, fitment, facilities, villa rows and entrust pictures hidden.
	 */
	private void sale_type3_UI() {
		tv_price.setText("单价");
		tv_price_unit.setText("元/平米");
		rl_huxing.setVisibility(View.GONE);
		ll_level.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_type.setVisibility(View.GONE);
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
	}

	/**
	 * Villa layout: building form, villa facilities and above-ground floors replace style,
	 * facilities and floor; room type, fitment and entrust pictures shown, fee and level hidden.
	 */
	private void sale_type2_UI() {
		jianzhu_type_ll.setVisibility(View.VISIBLE);
		peitao_sheshi_rl.setVisibility(View.VISIBLE);
		peitao_sheshi_tv.setText("");
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		
		tv_price.setText("售价");
		tv_price_unit.setText("万元/套");
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
	}
	/**
	 * Residence layout: style, room type, fitment, facilities, direction, category, floor and
	 * property right shown, fee and level hidden; price, style and fitment are cleared before the
	 * details load.
	 */
	protected void sale_type1_UI() {
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		rl_type.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.VISIBLE);
		tv_house_style.setText("");
		tv_house_fitment.setText("");
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
	}

	/**
	 * Binds every view field; it must run before initUpdateData and registerListener, which use
	 * these references.
	 */
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);

		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		// The QR row is shown only for users in one of the listed cities.
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			erweima_ll.setVisibility(View.VISIBLE);
		} else {
			erweima_ll.setVisibility(View.GONE);
		}

		innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);

		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);

		tv_name = (TextView) findViewById(R.id.tv_name); // 楼盘名标题
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);

		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);

		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);// 区域
		loupan_quyu = (TextView) findViewById(R.id.tv_district);// 区域
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		et_house_area = (EditText) findViewById(R.id.et_house_area);//面积
		// Area is displayed but cannot be edited: no focus and no input type.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);//建筑年代
		peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);
		peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);// 建筑形式
		jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);// 建筑形式特殊布局
		jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);// 建筑形式特殊布局
		addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);//添加图片数量显示提示
		louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);
		earth_floor_tv = (TextView) findViewById(R.id.cs_house_entering_earth_floor_tv);
		house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);//标题显示提示
		house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);//房源描述显示提示
		owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
		community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);//配套设施
		introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);//中介服务
		tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);//税费解析

		tv_describe = (TextView) findViewById(R.id.tv_describe);// 描述
		rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		// The top scroll strip is hidden in this editor.
		horizontalScrollView.setVisibility(View.GONE);

		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);

		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);

		v_rltype_divider = findViewById(R.id.v_rltype_divider);

		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);

		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);

		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		et_house_price = (EditText) findViewById(R.id.et_house_price);

		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);

		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		// The bottom button bar is hidden and btn_update shown in its place.
		ll_btn.setVisibility(View.GONE);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setVisibility(View.VISIBLE);

		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);

		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);

		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		// Thumbnails keep a 4:3 aspect; their widths come from setWidth_px and setWidthRL_px.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3 / 4));

		ll_updatesfb_refresh = (LinearLayout) findViewById(R.id.ll_updatesfb_refresh);
		check_choose_refresh = (CheckBox) findViewById(R.id.check_choose_refresh);
	}


	/**
	 * True only when external storage is mounted; the add-video button requires it.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns a new "<millis>.jpg" file in the cache directory on external storage, creating the
	 * directory if needed, or null when storage is not mounted.
	 */
	public File getTempPath() {
		File home = null;
		File tempFile = null;
		if (checkSDCardE()) {
			home = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/solvivo_agent/res/cache");
			tempFile = new File(home, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Does nothing; calls to cancel(true) inside the task classes bind to AsyncTask.cancel, the
	 * nearest enclosing method with that name.
	 */
	protected void cancel(boolean b) {
	}


	/**
	 * Width of the video box: (screen width in dp - 40) / 3, back in pixels. Example: 1080 px at
	 * density 3 is 360 dp, (360 - 40) / 3 = 106 dp, about 318 px.
	 */
	public int setWidthRL_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	/**
	 * Width of the thumbnail and add button, with 88 dp removed: (360 - 88) / 3 = 90 dp, 270 px on
	 * the same screen.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);

	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inverse with rounding: 1080 px at density 3 gives 360 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Clears focus from the editable fields before a picker or child activity takes over.
	 */
	private void clearETFocus() {
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_time.clearFocus();
		et_house_name.clearFocus();
		et_house_address.clearFocus();
	}

	/**
	 * The label row shows for residences only when AgentApp.houseTags has sale-house tags; types 2
	 * to 4 hide it and any other type keeps it visible.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags);
			break;
		case 2:
			visi = false;
			break;
		case 3:
			visi = false;
			break;
		case 4:
			visi = false;
			break;

		default:
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * One-button alert whose OK finishes the activity; it is stored in mProcessDialog, so
	 * onDestroy closes it if still showing.
	 */
	public void showDialog_1btn(String title, String alert) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProcessDialog = builder.setTitle(title).setMessage(alert).setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).create();
		mProcessDialog.show();
	}

	/**
	 * Floor dialog with a floor wheel and a total wheel, opened at the current values; OK parses
	 * both chosen entries and writes them into louceng_text_tv.
	 */
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Maps the floor to its wheel index around the missing 0: -2 gives 1, 3 gives 5.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		// A total of t opens at index t - 1.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Values are read back from the arrays, so floor and total always come from the
				// offered ranges.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				CSUpdatesNewActivity.this.louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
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
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Like initWheel but with the floor listeners.
	 */
	private void initWheelLouceng(WheelView wv, String[] loucengNum, int louceng) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, loucengNum));
		wv.setCurrentItem(louceng);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}

	/** 更新popwindow */
	private void updatePopTextLouceng(WheelView wheel) {
		// Title preview from both wheels; popupWindow is refreshed only if showing.
		louceng_right_title_tv.setText("第" + LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共" + LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Above-ground floor dialog for villas: one wheel over 1 … 99, 150 dp wide; OK sets
	 * louceng_total_num and earth_floor_tv.
	 */
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_villia_right_title_tv.setText(louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CSUpdatesNewActivity.this.louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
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
		lp.width = (int) (150 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void initWheelVilla(WheelView wv, String[] loucengNum, int louceng) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, loucengNum));
		wv.setCurrentItem(louceng);

		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}

	/**
	 * Preview text for the villa wheel.
	 */
	private void updatePopTextVillia(WheelView wheel) {
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 获取产权性质及建筑类别
	 */
	class PropertyAsyncTask extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Requests GetHouseInputItem with city, agent id and verify code, parsing "estimate"
		 * entries, "propertysubtype" entries and a Result bean; any exception yields null and
		 * onPostExecute then does nothing.
		 */
		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> doInBackground(
				Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class,
						"estimate", PropertySubtypesEntity.class, "propertysubtype", Property.class, "test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result) {
			super.onPostExecute(result);
			// Only a Result bean whose result is "1" is used.
			if (result != null && result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {

				ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
				// Comma-joins the non-empty property names for the preferences cache read by
				// initData.
				StringBuffer sb = new StringBuffer();
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name))
						sb.append(bean.property_name).append(",");
				}

				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				// Groups subtype names by housetype plus purpose, joining repeats with commas,
				// e.g. two entries under "cs住宅" become "A,B".
				Map<String, String> map = new HashMap<String, String>();
				for (PropertySubtypesEntity bean : secondList) {
					String keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						String valueStr = map.get(keyStr);
						map.put(keyStr, valueStr + "," + bean.itemname);
					} else
						map.put(keyStr, bean.itemname);
				}
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());

				// Stores the property list and each subtype group under keys of class name, group
				// key and agent id, the same keys initData reads.
				if (sb.length() > 0)
					shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class
							.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
				if (map.size() > 0) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class
								.getSimpleName() + entry.getKey() + mApp.getUserInfo().agentid, entry.getValue());
					}
				}
				// 产权性质
				if (fistList != null && fistList.size() > 0) {
					item_mright = new String[fistList.size()];
					for (int i = 0; i < fistList.size(); i++) {
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				// The map above is keyed only by housetype plus purpose, so these lookups use that
				// short key; the stored preferences add the entity class name and agent id around
				// it.
				String buildingType = "";
				if (type == 1) {
					buildingType = map.get("cs住宅");
				} else if (type == 2) {
					buildingType = map.get("cs别墅");
				} else if (type == 3) {
					buildingType = map.get("cs写字楼");
				} else if (type == 4) {
					buildingType = map.get("cs商铺");
				}

				// No categories for the current kind hides the category row and shows its divider.
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] buildingTypes = buildingType.split(",");
					item_type = buildingTypes;
				} else {
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				// Opens the picker the user asked for before the data was ready; with nothing
				// loaded a toast says no data.
				if (isBtype == 1) {
					if (item_mright != null) {
						showDialog("请选择产权性质", item_mright, tv_house_property);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				} else if (isBtype == 2) {
					if (item_type != null) {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				}

			}
		}

	}

	/**
	 * 房源详情
	 * 
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		/**
		 * Task-local dialog, separate from the activity's mProcessDialog.
		 */
		private Dialog mProcessDialog;

		/**
		 * Set in onCancelled; checked before the request and before filling the form.
		 */
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel)
				return null;
			HouseInfo result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Flags 3 and up use the wireless message with flag minus 2 (3 gives 1, 5 gives
				// 3); others use the regular message with the flag itself.
				if (flag >= 3) {// 来自于无线
					map.put("messagename", "gethouseinfo_wireless");
					map.put("flag", (flag - 2) + "");
				} else {// 来自于pc
					map.put("messagename", "gethouseinfo");
					map.put("flag", flag + "");
				}
				map.put("agentid", userinfo.agentid);
				map.put("houseid", houseid);
				map.put("city", userinfo.city);
				map.put("htype", "cs");
				// Shops are marked with isshop=Y instead of a purpose.
				if("2".equals(purpose)){
					map.put("isshop", "Y");
				}else{
					map.put("purpose", purpose);
				}
				
				map.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog cancels the task, and cancelling it with back finishes the
			// activity.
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
			// Closing the dialog here fires its dismiss listener, but cancel on an already
			// finished AsyncTask has no effect, so the result is still used.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						// Keeps the details and copies location, project name, video id and room
						// counts into fields UpdateTask sends; an existing video id is therefore
						// resent as mediaid.
						houseInfo = result;
						shipinId = houseInfo.videoid;
						district = houseInfo.district;
						comarea = houseInfo.comarea;
						address = houseInfo.address;
						projname = houseInfo.projname;
						// Room counts must be integer strings; missing values keep the defaults.
						if(!StringUtils.isNullOrEmpty(houseInfo.room)){
							room = Integer.valueOf(houseInfo.room);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.hall)){
							hall = Integer.valueOf(houseInfo.hall);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.kitchen)){
							kitchen = Integer.valueOf(houseInfo.kitchen);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.toilet)){
							toilet = Integer.valueOf(houseInfo.toilet);
						}
						
						// Purposes other than "0", "1" and "3" fill the form as a shop.
						if("0".equals(purpose)){
							setCSHouse();
						}else if("1".equals(purpose)){
							setCSVilla();
						}else if("3".equals(purpose)){
							setCSOffice();
						}else{
							setCSShop();
						}
						
						// A listing with status "1" shows the refresh option ticked, so
						// isrefreshsfb "1" is sent unless the user unticks it.
						if ("1".equals(houseInfo.status)) {
							ll_updatesfb_refresh.setVisibility(View.VISIBLE);
							check_choose_refresh.setChecked(true);
							isrefreshsfb = "1";
						}
					} else {
						// A server error message is shown in a dialog whose OK closes the editor.
						showDialog_1btn("提示", result.message);
					}
				} else {
					// No response closes the editor after a toast.
					Utils.toast(mContext, "网络请求失败");
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		};
	}

	/**
	 * 视频---新增
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private int position;
		private TextView send, fail;

		/**
		 * Registers an uploaded video with the video service; data is the comma-separated upload
		 * reply.
		 */
		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progress dialog; dismissing it cancels this task.
			if (!isFinishing()) {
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
		protected CSVedioResult doInBackground(Void... params) {
			// Values come from constants, the user profile and indices 1, 2, 4, 5 and 6 of the
			// upload reply.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "VIDEO_VCODE_PLACEHOLDER");
			map.put("cityname", mApp.getUserInfo().city);
			map.put("categoryid", "158");
			map.put("channelid", "11");
			map.put("name", "房源视频");
			map.put("sourcefile", data.split(",")[6]);
			map.put("filepath", data.split(",")[4]);
			map.put("slpath", data.split(",")[5]);
			map.put("state", "1");
			map.put("timeLen", data.split(",")[2]);
			map.put("len", data.split(",")[1]);
			map.put("source", "2");
			map.put("description", "");
			map.put("tag", "");
			map.put("filepathbymp4", data.split(",")[6]);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0"; the id becomes shipinId
				// and UpdateTask saves the listing.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}

	}

	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {

		/**
		 * Set in onCancelled; a cancelled task returns null and ignores its result.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reuses a progress dialog already showing, such as the video upload one, so one
			// dialog covers the whole save.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
				}
			}

			// Dismissing the dialog, by the user or by onPostExecute, cancels this task.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							UpdateTask.this.cancel(true);
						}
					});

		}

		@Override
		protected QueryResult doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			QueryResult result = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// Flags 3 and 4 use the wireless message with flag minus 2; every other flag, 5
				// included, uses housemodify with the flag itself.
				if (CSUpdatesNewActivity.flag == 3
						|| CSUpdatesNewActivity.flag == 4) {
					pairs.put("messagename", "housemodify_Wireless");
					pairs.put("flag", flag - 2 + "");
				} else {
					pairs.put("messagename", "housemodify");
					pairs.put("flag", flag + "");
				}
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("houseid", houseid);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("newcode", newcode);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("projname", projname);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("room", room + "");
				pairs.put("hall", hall + "");
				pairs.put("toilet", toilet + "");
				pairs.put("input_KITCHEN", kitchen + "");
				pairs.put("HouseTags", houseLabelStr);
				// Villas send only the total floor count.
				if (type != 2) {
					pairs.put("floor", louceng_num + "");
					pairs.put("allfloor", louceng_total_num + "");
				} else {// 别墅只需要传总楼层
					pairs.put("allfloor", louceng_total_num + "");
				}
				pairs.put("createtime", getEditText(et_house_time));
				// Villas take building form and facilities from their own rows; other kinds from
				// the style and facilities rows.
				if (type == 2) {// 别墅
					pairs.put("baseservice", gettext(peitao_sheshi_tv));
					pairs.put("buildingtype", gettext(jianzhu_type_text_tv));
				} else {
					pairs.put("buildingtype", gettext(tv_house_style));
					pairs.put("baseservice", gettext(tv_house_facilities));
				}
				pairs.put("propfee", property_fee);
				pairs.put("propertygrade", gettext(tv_house_level));
				pairs.put("rdpricetype", gettext(tv_price_unit));
				pairs.put("title", gettext(house_entering_title_tv));
				pairs.put("content", gettextWithoutTrim(house_entering_describe_tv));
				pairs.put("ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				pairs.put("communityMatching", gettextWithoutTrim(community_matching_text_tv));
				pairs.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				pairs.put("taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				pairs.put("payinfo", gettext(tv_house_property));
				pairs.put("propertysubtype", gettext(tv_house_type));
				pairs.put("forward", gettext(tv_house_direction));
				pairs.put("fitment", gettext(tv_house_fitment));
				pairs.put("isdivisi", isdivisi);
				pairs.put("aimoperastion", gettext(tv_house_target));
				pairs.put("subtype", gettext(tv_shop_name));

				// With a video id the three older video fields are sent as single spaces and the
				// id goes as mediaid with storagetype 2; without one none of these keys is sent.
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					// 视频id
					pairs.put("videoimgurl", " ");
					pairs.put("videourl", " ");
					pairs.put("videoid", " ");
					pairs.put("mediaid", shipinId);
					pairs.put("storagetype", "2");
				}

				// Offices and shops send interior and layout pictures as image6 and image7,
				// residences and villas as image1 and image3.
				if ("3".equals(purpose) || "2".equals(purpose)) {
					pairs.put("image6", snBuilder.toString());
					pairs.put("image7", hxBuilder.toString());
				} else {
					pairs.put("image1", snBuilder.toString());
					pairs.put("image3", hxBuilder.toString());
				}
				pairs.put("PhotoUrl", btBuilder.toString());
				pairs.put("delephotoids", delePicids);
				// Codes and entrust pictures are sent only for residences and villas.
				if (type == 1 || type == 2) {
					pairs.put("innerid", getEditText(innerCode_ed));
					pairs.put("infocode", getEditText(houseCode_ed));
				}
				if (erweimaCityList.contains(mApp.getUserInfo().city)) {
					pairs.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 || type == 2) {
					if (!enterWeiTuoAdd) {
						pairs.put("additionphotoadd", "");
					} else {
						pairs.put("additionphotoadd", wtBuilder.toString());
					}
					pairs.put("additionphotodel", deleWtsPicids);
				}
				// forcesaveprice is added only for flag 1, types 1 to 3 and a first argument of
				// "1", which only the -206 retry passes.
				if (1 == flag && (1 == type || 2 == type || 3 == type)
						&& params != null && 1 <= params.length
						&& "1".equals(params[0])) {
					pairs.put("forcesaveprice", "1");
				}
				pairs.put("isrefreshsfb", isrefreshsfb);
				// Any exception leaves result null, which onPostExecute reports as a failed
				// request.
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,	QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}


		@Override
		protected void onPostExecute(final QueryResult result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// The dialog is closed first; a cancelled task or a finishing activity then ignores
			// the result.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// Success shows the message, returns result code 3001 and finishes, after an extra
				// message the user must confirm when one is present. The user's current-listing
				// count rises by one for flag 1, the wireless count for flag 3.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);

					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(result.additionalmessage)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													setResult(3001);
													if (flag == 1) {
														userinfo.housecurrent = Integer
																.valueOf(userinfo.housecurrent) + 1 + "";
													} else if (flag == 3) {
														// housecurrent_wireless must hold an integer string,
														// or valueOf throws; e.g. "4" becomes "5".
														userinfo.housecurrent_wireless = Integer
																.valueOf(userinfo.housecurrent_wireless) + 1 + "";
													}
													finish();
												}
											}).create();

							dialog.show();
						}
					} else {
						setResult(3001);
						if (flag == 1) {
							userinfo.housecurrent = Integer
									.valueOf(userinfo.housecurrent) + 1 + "";
						} else if (flag == 3) {
							userinfo.housecurrent_wireless = Integer
									.valueOf(userinfo.housecurrent_wireless) + 1 + "";
						}
						finish();
					}

				} else if ("-205".equals(result.result)) {

					// -205 shows its message only for flags 1 and 2 on residences and villas;
					// otherwise nothing is shown.
					if ((1 == flag || 2 == flag)
							&& (1 == type || 2 == type)) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
						dialog.show();
					}

				} else if ("-206".equals(result.result)) {

					// -206 lets the user confirm and resubmit with forcesaveprice; for shops the
					// message is only toasted. Tracking events are sent only for flag 1.
					if (1 == type || 2 == type || 3 == type) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (1 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源发布-确定");
													}
												}
												dialog.dismiss();
												if (mProcessDialog != null
														&& mProcessDialog
																.isShowing()) {
													mProcessDialog.dismiss();
												}
												// The retry passes "1" as its argument, which is
												// what adds forcesaveprice to the request.
												forcesaveprice = "1";
												// 强制保存，重新提交
												new UpdateTask()
														.execute(forcesaveprice);
											}
										})
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (1 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源发布-取消");
													}
												}
												dialog.dismiss();

											}
										}).create();
						dialog.show();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else if ("-207".equals(result.result)) {

					// -207 only informs; nothing is resubmitted. Tracking events are sent only for
					// flag 2.
					if (1 == type || 2 == type || 3 == type) {
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(result.message)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (2 == flag) {
													if (type == 1) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-住宅出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													} else if (type == 2) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-别墅出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													} else if (type == 3) {
														Analytics
																.trackEvent(
																		"搜房帮-"
																				+ UtilsLog.version
																				+ "-A-写字楼出售房源编辑页",
																		"点击",
																		"违规房源存待发-确定");
													}
												}
												dialog.dismiss();

											}
										}).create();
						dialog.show();
					} else {
						Utils.toast(mContext, result.message);
					}

				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result, from a failed or cancelled request, shows a network failure
				// toast.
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

	/**
	 * Checks the entered board texts on the server before publishing.
	 */
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		/**
		 * Replaces the shared progress dialog; dismissing it cancels the check.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CSUpdatesNewActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(
						mContext, "正在提交信息...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							CheckHouseInputAsyncTask.this.cancel(true);
						}
					});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg resultMsg = null;
			try {
				// Sends the title and the four long texts, trimmed the same way UpdateTask trims
				// them.
				map.put("messagename", "CheckHouseInput");
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map,
						ResultMsg.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				// The progress dialog is dismissed here when a result arrived, and in the else
				// branch below otherwise.
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(result.result)) {
					// "1" continues to publishAfterFilter; -202 shows the reason and stops; -209
					// shows it and lets the user continue anyway. Any other result stops after the
					// dialog closes.
					if ("1".equals(result.result)) {
						publishAfterFilter();
					} else if ("-202".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							// An earlier alert held in the shared dialog field is closed before a
							// new one replaces it.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (CSUpdatesNewActivity.this.isFinishing() == false) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					} else if ("-209".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							String msg = result.message;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (CSUpdatesNewActivity.this.isFinishing() == false) {
								dialog = new AlertDialog.Builder(mContext)
										.setTitle("提示").setMessage(msg)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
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
				}

			} else {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}
}
