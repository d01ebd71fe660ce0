/*
 * Edits an existing for-sale listing in one of four layouts, chosen by the "purpose" extra: "0"
 * maps to type 1 (house), "1" to type 2 (villa), "3" to type 3 (office) and "2" to type 4 (shop).
 * onCreate binds views, reads the intent and starts DetailsTask, whose result setCSHouse,
 * setCSVilla, setCSOffice or setCSShop spreads into widgets, PictureEntity lists and comma-joined
 * string builders. The user changes values through single-choice dialogs, wheel dialogs and child
 * activities, whose answers land in onActivityResult. Saving runs checking, a local title word
 * filter in publish, the server text check in CheckHouseInputAsyncTask, an optional video upload
 * and finally UpdateTask, which reads the widgets back into one request. mProcessDialog is the
 * progress dialog these steps share and pass along.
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
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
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

/**
 * mApp, mContext, baseLayout and setView come from BaseActivity. Click, wheel and dialog callbacks
 * and every onPreExecute and onPostExecute below run on the main thread. Only the doInBackground
 * bodies run off it, and UpdateTask and CheckHouseInputAsyncTask read TextView text there
 * directly.
 */
public class CSUpdatesActivity extends BaseActivity {
	/**
	 * Single-choice lists for showDialog. initData fills most of them from string resources.
	 * item_mright and item_type come from the ShareUtils cache or from PropertyAsyncTask, so they
	 * can still be null when a row is tapped; the rl_type and rl_property handlers load them first
	 * in that case.
	 */
	private String[] item_fitment;
	private String[] item_level;
	private String[] item_direction;
	private String[] item_type;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	private String[] item_HOUSE_style = null;
	private String[] item_VILLA_style = null;
	private String[] item_mright = null;
	/**
	 * ROOM, HALL, Kitchen and Toilet back the layout wheels in showDialog(View). Its confirm
	 * handler parses the selected entry with Integer.parseInt, so every entry must be an integer
	 * string.
	 */
	public String[] ROOM = null;
	/**
	 * Cities where initViews shows the QR-image row, the setCS methods load the stored qrimgurl,
	 * and UpdateTask sends qrImgUrl. They are compared with the agent's city through
	 * erweimaCityList.
	 */
	public static final String[] ERWEIMA_CITY = { "南昌", "杭州", "宁波"};
	public String[] HALL = null;
	public String[] Kitchen = null;
	public String[] Toilet = null;
	/**
	 * initData builds LOUCENG_NUM as "-3" to "-1" followed by "1" to "99" (102 entries, no zero)
	 * and LOUCENG_TOTAL_NUM as "1" to "99".
	 */
	public String[] LOUCENG_NUM = null;
	public String[] LOUCENG_TOTAL_NUM= null;
	private ImageView iv_delete6;
	// 经纪圈分享
	ShareUtils mShareUtils;
	private DisplayMetrics metrics;
	/**
	 * Layout kind derived from purpose in initUpdateData: 1 house, 2 villa, 3 office, 4 shop. Most
	 * branches in checking, onActivityResult and UpdateTask key on this value rather than on
	 * purpose.
	 */
	private int type = 1;
    private Error error = null;
	private int flag1;
    public String currentflag = "1";
    /**
     * The scroll listeners set this to true while a wheel is being dragged and back to false when
     * scrolling ends.
     */
    private boolean wheelScrolled = false;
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
    TextView tv_hometype_pop = null;
	private TextView louceng_text_tv;
	private TextView louceng_right_title_tv;
	private TextView louceng_villia_right_title_tv;//写字楼级别

    // 户型选择
    PopupWindow popupWindow = null;
    WheelView wv_room = null;
    WheelView wv_hall = null;
    WheelView wv_toilet = null;
    WheelView wv_kitchen = null;
	WheelView louceng_num_wv;//几楼
	WheelView louceng_total_wv;//总楼层
	WheelView louceng_villia_num_wv;
	private TextView earth_floor_tv;
	/**
	 * Listing id from the intent. DetailsTask loads this listing and UpdateTask submits the
	 * changes against it.
	 */
	String houseid;

	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;

	private static File tempFile;
	/**
	 * Listing channel from the "flag" extra, 1 by default. Flags 1, 2 and 5 may show the video
	 * section. DetailsTask uses the wireless request for 3 and above, UpdateTask only for 3 and 4.
	 * Because the field is static, every instance of this activity shares it, and it holds the
	 * value set by the instance created last.
	 */
	static int flag = 0;
	HouseInfo houseInfo;
	private TextView mHxSelector;
	private EditText innerCode_ed, houseCode_ed;
	private RelativeLayout innerCode_rl,houseCode_rl;

	/**
	 * Request codes for the media screens. onActivityResult matches TAKE_VIDEO and PICK_VIDEO by
	 * their literal values 332 and 333, and SSPVEDIO as 7.
	 */
	private final int PICTURE = 331;
	private final int CAPTURE = 330;
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT = 8;

    private final String PIC_PATH = "/solvivo_agent/res/cache";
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
    private HouseUtils houseUtils = HouseUtils.getInstance();
	private String allfloor;
	private HorizontalScrollView horizontalScrollView;
	private ArrayList<String> facilitieslist;
	private Dialog mProcessDialog;
	private String write_level;
	ConnectivityManager mConnectivityManager;
	NetworkInfo netInfo;
	/**
	 * Registered in initReceiver and unregistered in onDestroy. It stops a running uploadTask when
	 * the active network stops being Wi-Fi or disappears.
	 */
	private BroadcastReceiver netChangeReceiver;
	private String floor;
	private String newcode;
	private String property_fee;
	private String sensitiveWordString;
	/**
	 * Server text check. verifyFromNet cancels a running one before starting the next, so at most
	 * one is in flight from this screen.
	 */
	private CheckHouseInputAsyncTask task;
	AlertDialog dialog;
	/**
	 * The video menu and the QR-image menu share this popup. isErweima tells itemsOnClickShiPin
	 * which of the two is showing.
	 */
	private MiddlePopWindow bottomPopWindow;
	private ImageView iv_ShiPin;
	public static final int EDIT_MAXLENTH=10;
	Bitmap bitmap;
	private String videoFile;
	/**
	 * shipinPath is a local video file, shipinUrl its remote address and shipinSuoLueTu the remote
	 * thumbnail. A non-empty shipinPath at save time makes publishAfterFilter upload the file
	 * first. shipinUrl alone is used only for playback.
	 */
	private String shipinPath;
	private Bitmap shipinThumBmp;
	/**
	 * Duration in whole seconds, passed to the player as "videoTime".
	 */
	private int videoTime;

    /**
     * The picker branch in onActivityResult applies the same limits with the literals 300 and 100,
     * counted in whole megabytes.
     */
    private final int MAX_VIDEO_SIZE = 300;// 可以上传的视频最大的大小
    private final int WARNING_VIDEO_SIZE = 100;


	private EditText et_house_name,et_property_fee,et_house_area,et_house_price,
			et_house_time, et_house_address;
	private TextView house_entering_title_tv;
	private ImageView iv_arrow1;
	private TextView tv_house_address;
	private TextView house_entering_describe_tv;
	private TextView tv_input_describe;
	private ImageView iv_arrow2;
	private TextView addPic_tv;
	private TextView peitao_sheshi_tv;// 添加视频的按钮
    List<String> deletepicturelist = new ArrayList<String>(); // 定义标签；
    /**
     * publishAfterFilter sets this to "1" before saving. The forcesaveprice request field is added
     * only when UpdateTask is executed with "1" as its argument.
     */
    private String forcesaveprice = "";
	private TextView tv_price_unit;
    /**
     * Listing purpose from the intent: "0" house, "1" villa, "2" shop, "3" office. It is sent
     * unchanged as "purpose", and UpdateTask uses it to choose the image field names.
     */
    private String purpose = "0";
    /**
     * Media id sent as "mediaid". DetailsTask seeds it from the stored videoid, an upload replaces
     * it, and the delete button clears it so that no video id is sent.
     */
    public String shipinId = "";
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";

	public static final int CS_IV_INPUT_PIC = 1;
	public static final int CS_IV_INPUT_PIC_SELF = 2;
	public static final int CS_IV_INPUT_PIC_SSP = 3;
    /**
     * Divisibility flag for shops, "1" for yes and "0" for no. iv_yes and iv_no toggle it and
     * UpdateTask sends it as "isdivisi".
     */
    private String isdivisi = "0";
	/**
	 * Request codes for the child editors and pickers. Each child returns its content in an extra
	 * that onActivityResult reads under the same code.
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
	/**
	 * Tells PropertyAsyncTask which picker to open after loading: 1 property rights, 2 building
	 * category, 0 none. initData resets it to 0 so that its own loads stay silent.
	 */
	private int isBtype; // 1 产权性质， 2 建筑类别
    private boolean isuserdefined = false;
    /**
     * True while the QR-image menu is open. It makes the first menu button open the album instead
     * of the video recorder.
     */
    private boolean isErweima = false;
	private String erweimaStr = "";
    private List<String> erweimaCityList = Arrays.asList(ERWEIMA_CITY);
	private int length=3;

	/**
	 * Comma-separated interior (sn) and layout (hx) picture strings. UpdateTask sends them as
	 * image1 and image3, or as image6 and image7 for office and shop. The setCS methods fill them
	 * with the stored URLs, and they are rebuilt from only the new uploads after AddImagesActivity
	 * returns.
	 */
	private StringBuilder snBuilder = new StringBuilder(),hxBuilder = new StringBuilder();

    /**
     * Ids of removed pictures returned by AddImagesActivity. They are sent as "delephotoids" and
     * passed back to that screen, so earlier deletions survive a second visit.
     */
    private String delePicids = "";//返回要删除的图片id
    /**
     * Picture count shown as 已添加N张图片. It adds interior and layout pictures and does not count the
     * title picture.
     */
    private String picNum = "0";
    private String titleStr = "";
    private String describeStr = "";
    private String owner_mentalStr = "";
    private String community_matchingStr = "";
    private String introduce_serviceStr = "";
    private String tax_analysisStr = "";//户型图原先的图片
    private ArrayList<String> shineiNetUrls = new ArrayList<String>();

	private Button btn_template;
	Button btn_update;

    /**
     * Becomes true once the entrust screen has returned data. Until then UpdateTask sends an empty
     * additionphotoadd, so the stored entrust pictures are not sent again as additions.
     */
    private boolean enterWeiTuoAdd = false;//委托书网络图片上传的URL
    private String deleWtsPicids = "";
    private boolean haveXQT = true;

    /**
     * PictureEntity lists handed to AddImagesActivity as its starting state and replaced by the
     * lists it returns.
     */
    private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();//室内图原先的图片
    private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
    /**
     * Title picture string sent as "PhotoUrl". It holds the stored photourl, or after picture
     * editing the id part of the first interior picture.
     */
    private StringBuilder btBuilder = new StringBuilder();
    String[] roomPhotoids = new String[30];
    String[] roomPhotourls = new String[30];
    String[] housePhotoids = new String[30];
    String[] housePhotourls = new String[30];
    String[] biaotiPhotoids = new String[1];//室内图网络上传的图片URL
    private ArrayList<String> huxingNetUrls = new ArrayList<String>();

    /**
     * Entrust pictures. They start as the stored ones from the server and are replaced by the
     * "wtsList" extra when HouseAuthorizationActivity returns.
     */
    private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();// 原有的委托书
    private StringBuilder wtBuilder = new StringBuilder();
    private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();
    /**
     * showVedio sets this to false when the loaded listing has projcode "0".
     */
    private boolean hasProjcode = true;
	private PictureEntity picEntity;
	private Dialog pic_dialog;
    private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();

	private TextView owner_mentality_text_tv;
	private TextView tax_analysis_text_tv;
	private View v_rltype_divider;
	private UserInfo userinfo;
	SPFilePostUpload uploadTask;
	private String earth_floor;
	private String earth_floor_total;// 是否是委托书添加

    private String houseLabelStr = "";
	private String SSPFileVedioPath = "";
	private double area;
	private double fee;
	private double price;
	private int message;
    /**
     * Next inSampleSize for getBitmap. Each call uses the current value and then increments it,
     * and a decode that does not throw resets it to 1. Repeated OutOfMemoryError retries therefore
     * decode with factors 1, 2, 3 and so on.
     */
    private int size = 1;
	private int a;
    /**
     * Layout counts shown in the wheels and sent by UpdateTask. DetailsTask overwrites them from
     * the loaded listing.
     */
    private int room = 1;
	private int hall = 0;
	private int toilet = 0;
	private int kitchen = 0;
    /**
     * Current floor and total floors. For villas only louceng_total_num is used, as the number of
     * floors above ground.
     */
    private int louceng_num = 1;
    private int louceng_total_num = 1;
    /**
     * Screen density, used to size the wheel dialogs in dp.
     */
    float density = 1.0F;
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * One click handler serves every tappable row on the form, and the switch on the view id
     * decides which picker, editor or action runs. A fresh Intent is made on each click and is
     * used only by the cases that start an activity.
     */
    View.OnClickListener onClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_shipin_add:// 添加视频
                    isErweima = false;
                    // Recording needs mounted external storage and the agent's isvideo set to "1".
                    // The menu's buttons go to itemsOnClickShiPin with isErweima false, so its
                    // first button opens the recorder.
                    if (hasSdcard()) {
                        if ("1".equals(mApp.getUserInfo().isvideo)) {
                            bottomPopWindow = new MiddlePopWindow(
                                    CSUpdatesActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
                            bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            Utils.toast(CSUpdatesActivity.this, "请先联系您的房天下联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
                        }
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                    break;
                case R.id.iv_cs_shipin_play:// 播放视频
                    // A local file is played directly. Otherwise the remote video is downloaded
                    // into a new file in the chat video cache and played from there. The
                    // downloaded path is kept in shipinPath, so a second tap skips the download.
                    // With neither a path nor a URL nothing happens.
                    if (StringUtils.isNullOrEmpty(shipinPath)) {
                        if (!StringUtils.isNullOrEmpty(shipinUrl)) {
                            // This local dialog shadows the mProcessDialog field, so the download
                            // progress is independent of the dialog used by the save flow.
                            final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
                            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            final String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
                                    + ChatFileCacheManager.getInstance().createVideoFile();
                            // The download gets the URL and the target file as execute arguments
                            // and runs on the thread pool, so it does not wait behind the serial
                            // AsyncTasks used elsewhere on this screen.
                            new SSPFilePostDown(new FileBackDataI() {
                                @Override
                                public void onPostBack(String data, boolean isSuccess, Object object) {
                                    if (isSuccess) {
                                        mProcessDialog.dismiss();
                                        shipinPath = data;
                                        Intent intentPaly = new Intent(CSUpdatesActivity.this,
                                                CSInputVideoPlayActivity.class);
                                        intentPaly.putExtra("videoFileName", shipinPath);
                                        UtilsLog.i("CSUpdatesActivity---下载的视频路径", shipinPath);
                                        intentPaly.putExtra("videoTime", videoTime);
                                        startActivity(intentPaly);
                                    } else {
                                        Utils.toast(CSUpdatesActivity.this, "下载失败");
                                        mProcessDialog.dismiss();
                                    }
                                }
                            }, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);

                        }
                    } else {
                        Intent intentPaly = new Intent(CSUpdatesActivity.this, CSInputVideoPlayActivity.class);
                        intentPaly.putExtra("videoFileName", shipinPath);
                        UtilsLog.i("CSUpdatesActivity---缓存视频的路径", shipinPath);
                        intentPaly.putExtra("videoTime", videoTime);
                        startActivity(intentPaly);
                    }

                    break;
                case R.id.iv_cs_shipin_delete:// 删除选中的视频
                    // Clearing every video field, shipinId included, means UpdateTask sends no
                    // mediaid and publishAfterFilter has nothing to upload.
                    videoFile = "";
                    shipinPath = "";
                    shipinUrl = "";
                    shipinSuoLueTu = "";
                    shipinId = "";
                    SSPFileVedioPath = "";
                    rl_cs_shipin.setVisibility(View.GONE);
                    ll_shipin_add.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_update: // 确认修改

                    // checking runs here and again in publish and publishAfterFilter. Each run
                    // also refreshes the house_* fields that UpdateTask reads. The analytics event
                    // below is logged whether or not validation passes.
                    if (checking()) {
                        publish();
                    }
                    // Purpose "2" (shop) falls through to the last branch.
                    if ("0".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-住宅出售房源编辑页", "点击", "确认修改");
                    } else if ("1".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-别墅出售房源编辑页", "点击", "确认修改");
                    } else if ("3".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-写字楼出售房源编辑页", "点击", "确认修改");
                    } else {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-商铺出售房源编辑页", "点击", "确认修改");
                    }
                    break;
                case R.id.house_entering_erweima_img:// 二维码

                    // The same popup class with style 4 and a single button. isErweima true sends
                    // that button to the album screen.
                    isErweima = true;

                    bottomPopWindow = new MiddlePopWindow(CSUpdatesActivity.this, 4,
                            itemsOnClickShiPin, "手机相册上传");

                    bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.tax_analysis_text_tv:// 税费分析
                    // Each long-text row opens TextEditActivity with the current untrimmed text
                    // and a pageType. onActivityResult writes the returned "eidtContent" back into
                    // the row under the same request code.
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
                    intent.putExtra("pageType", "typeTaxAnalysis");
                    startActivityForResult(intent, HOUSE_TAX_ANALYSIS);
                    break;
                case R.id.introduce_service_text_tv:// 推荐服务
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
                    intent.putExtra("pageType", "typeIntroduceService");
                    startActivityForResult(intent, HOUSE_INTRODUCE_SERVICE);
                    break;
                case R.id.community_matching_text_tv:// 小区配套
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
                    intent.putExtra("pageType", "typeCommunityMatching");
                    startActivityForResult(intent, HOUSE_COMMUNITY_MATCHING);
                    break;
                case R.id.owner_mentality_text_tv:// 业主心态
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
                    intent.putExtra("pageType", "typeOwnerMental");
                    startActivityForResult(intent, HOUSE_OWNER_MENTAL);
                    break;
                case R.id.house_entering_describe_text_tv: // 房源描述
                    // House and villa open the typeDescription editor, office and shop open
                    // typeOldDescription, and any other type opens nothing.
                    if (1 == type || 2 == type) {
                        intent.setClass(mContext, TextEditActivity.class);
                        intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
                        intent.putExtra("pageType", "typeDescription");
                        startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
                    } else if (3 == type || 4 == type) {
                        intent.setClass(mContext, TextEditActivity.class);
                        intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
                        intent.putExtra("pageType", "typeOldDescription");
                        startActivityForResult(intent, HOUSE_ENTERING_DESCRIBE);
                    }
                    break;
                case R.id.house_entering_title_text_tv: // 标题
                    intent.setClass(mContext, TextEditActivity.class);
                    // Only the title is passed trimmed. The other editors get the text exactly as
                    // displayed.
                    intent.putExtra("textContent", gettext(house_entering_title_tv));
                    intent.putExtra("pageType", "typeTitle");
                    startActivityForResult(intent, HOUSE_ENTERING_TITLE);
                    break;
                case R.id.rl_type:// 建筑类别
                    // If the building-category list is not loaded yet, PropertyAsyncTask fetches
                    // it. Seeing isBtype 2, the task then opens this picker itself when it
                    // finishes.
                    isBtype = 2;
                    if (null == item_type) {
                        new PropertyAsyncTask().execute();
                    } else {
                        showDialog("请选择建筑类别", item_type,
                                tv_house_type);
                    }
                    break;
                case R.id.rl_property:// 产权性质
                    // Same deferred loading as rl_type, with isBtype 1 selecting the
                    // property-rights picker.
                    isBtype = 1;
                    if (null == item_mright) {
                        new PropertyAsyncTask().execute();
                    } else {
                        showDialog("请选择产权性质", item_mright,
                                tv_house_property);
                    }
                    break;
                case R.id.rl_shoptype:// 商铺类型
                    showDialog("请选择商铺类型", item_shop_type,
                            tv_shop_name);
                    break;
                case R.id.ll_level: // 写字楼等级
                    showDialog("请选择写字楼级别", item_level,
                            tv_house_level);
                    break;
                case R.id.rl_fitment: // 装修程度
                    // Shops use their own fitment list and every other type uses the common one.
                    if (4 == type) {
                        showDialog("请选择装修程度", item_shop_fitment,
                                tv_house_fitment);
                    } else {
                        showDialog("请选择装修程度", item_fitment,
                                tv_house_fitment);
                    }
                    break;
                case R.id.rl_style: // 建筑形式
                    // Type 1 uses the house style list and every other type the villa list.
                    if (1 == type) {
                        showDialog("请选择建筑形式", item_HOUSE_style,
                                tv_house_style);
                    } else {
                        showDialog("请选择建筑形式", item_VILLA_style,
                                tv_house_style);
                    }
                    break;
                case R.id.rl_target: // 目标客户
                    clearETFocus();
                    // The current row text is passed as the "facilities" extra, and request code
                    // 400 brings the chosen list back to the target-customer case in
                    // onActivityResult.
                    String str = tv_house_target.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("facilities", str);
                    startActivityForResult(intent, 400);
                    break;
                // Shares request code 100 with the villa facilities row. onActivityResult picks
                // the row to update by type.
                case R.id.rl_facilities: // 房源配备
                    clearETFocus();
                    String facilityText = tv_house_facilities.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("facilities", facilityText);
                    startActivityForResult(intent, 100);
                    break;
                // Request 500 returns the chosen labels in the "lables" extra, with housetype sent
                // as "cs".
                case R.id.rl_house_lable: // 房源标签
                    clearETFocus();
                    String labelText = tv_house_lable.getText().toString().trim();
                    intent.setClass(mContext, ChooseHouseLabelActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("housetype", "cs");
                    intent.putExtra("lables", labelText);
                    startActivityForResult(intent, 500);
                    break;
                case R.id.iv_no:// 是否可拆分(否)
                    // The two radio images are exclusive: tapping one selects it and deselects the
                    // other, and isdivisi records the choice.
                    iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
                    iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
                    isdivisi = "0";
                    break;
                case R.id.iv_yes:// 是否可拆分(是)
                    iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
                    iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
                    isdivisi = "1";
                    break;
                case R.id.cs_entering_louceng_text_tv: // 楼层
                    // Non-villa kinds use the two-wheel floor dialog. Villas use earth_floor_tv
                    // for the above-ground count instead.
                    showDialogLouceng(v);
                    break;
                case R.id.cs_house_entering_earth_floor_tv: // 类型（别墅拆分）
                    showDialogVillia(v);
                    break;
                case R.id.cs_house_input_jianzhuxingshi_bieshu_ll: // 建筑形式(别墅拆分)
                    showDialog("请选择建筑形式", item_VILLA_style,
                            jianzhu_type_text_tv);
                    break;
                case R.id.cs_house_input_peitaosheshi_rl://【配套设施】
                    // 打开页面，供用户选择配套设施
                    String peitaosheshi_str = peitao_sheshi_tv.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("facilities", peitaosheshi_str);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.rl_cs_house_entrust_pic: // 委托书
                    // The entrust screen gets the current list and the earlier deletions. It
                    // returns the new uploads, the updated list and the deletions under
                    // HOUSE_ENTERING_ADD_ENTRUST_PIC.
                    intent.setClass(mContext, HouseAuthorizationActivity.class);
                    intent.putExtra("weiTuoShuList", weiTuoShuList);
                    intent.putExtra("returnString", deleWtsPicids);
                    startActivityForResult(intent, HOUSE_ENTERING_ADD_ENTRUST_PIC);
                    break;
                case R.id.cs_house_entering_add_pic_num_tv: // 添加图片（共有X张照片）
                    // onActivityResult replaces these lists with result extras, so they are
                    // recreated when a result left them null before they are sent again.
                    if (shineiTuList == null) {
                        shineiTuList = new ArrayList<>();
                    }
                    if (huxingTuList == null) {
                        huxingTuList = new ArrayList<>();
                    }
                    intent.setClass(mContext, AddImagesActivity.class);
                    intent.putExtra("newcode", newcode);
                    intent.putExtra("type", type);
                    // The room count is sent under the "housetype" extra.
                    intent.putExtra("housetype", room);
                    intent.putExtra("projname", projname);
                    intent.putExtra("isuserdefined", isuserdefined);
                    intent.putExtra("shineiTuList", shineiTuList);
                    intent.putExtra("huxingTuList", huxingTuList);
                    intent.putExtra("picNum", picNum);
                    intent.putExtra("returnString", delePicids);
                    startActivityForResult(intent, HOUSE_ENTERING_ADD_PIC);
                    break;
                default:
                    break;
            }
        }
    };// 上传（或者保存数据时动画加载的）

    // 视频和二维码的选择菜单
    private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed first, so the menu is closed before the next screen or toast
            // appears.
            bottomPopWindow.dismiss();
            clearETFocus();
            switch (v.getId()) {
                case R.id.btn_cs_take_photo:
                    // In QR mode the first button opens the album for the QR image. Otherwise it
                    // opens the recorder, whose answer comes back as TAKE_VIDEO.
                    if (isErweima) {
                        Intent eintent = new Intent(CSUpdatesActivity.this, SelectAlbumActivity.class);
                        eintent.putExtra("area", "nanchang");
                        startActivityForResult(eintent, HOUSE_ENTERING_ADD_ER_WEI_MA);
                    } else {
                        Intent intent = new Intent(CSUpdatesActivity.this, ShootingVdeoActivity.class);
                        startActivityForResult(intent, TAKE_VIDEO);
                    }
                    break;
                case R.id.btn_cs_pick_video:
                    if (Utils.checkSDCardPresent()) {
                        // Type 1 is sent to the chat album, and its answer is handled under
                        // PICK_VIDEO as a "path;size;duration" string.
                        Intent video = new Intent(CSUpdatesActivity.this, ChatSelectAlbumActivity.class);
                        video.putExtra("type", 1);
                        startActivityForResult(video, PICK_VIDEO);
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                    break;
            }
        }

    };
    /**
     * Listeners for the layout wheels. The preview text is refreshed on every change and again
     * when a fling settles.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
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
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updatePopText(wheel);
        }
    };
    /**
     * Same pattern for the two floor wheels, keeping the 第N层 共M层 preview current.
     */
    OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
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
     * Change listener for the floor wheels, attached by initWheelLouceng.
     */
    private OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updatePopTextLouceng(wheel);
        }
    };
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
    /**
     * Limits text to 10 units, where ASCII characters count 1 and every other character counts 2.
     * Example: with 8 ASCII characters already present and 中国 typed, 中 brings the count to exactly
     * 10 and is kept, while 国 would reach 12, so only 中 is inserted.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Inserted text equal to the String " " is refused.
            if (source.equals(" "))
                return "";
            int max = 10;// 字节长度，10个字节长度为，5个汉字或者10个英文字母或数字
            int dindex = 0, count = 0;
            // The whole existing text is measured, including any part the insertion replaces, and
            // counting stops as soon as the total passes 10.
            while (count <= max && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // When the existing text alone already passes the limit, the filter returns the
            // existing text minus its last measured character instead of the insertion.
            if (count > max) {
                return dest.subSequence(0, dindex - 1);
            }
            int sindex = 0;
            // Source characters are added one by one on top of the existing count.
            while (count <= max && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            // The character that crossed the limit is dropped, and everything before it is kept.
            if (count > max) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };
    /**
     * Last OutOfMemoryError caught by getBitmap. It is cleared by the next decode that does not
     * throw.
     */
    Error exception = null;
    private int selectedIndex = 0;

    {
        // The villa wheel listeners are created in an instance initializer. Like the others, they
        // refresh the preview on change and when scrolling finishes.
        scrolledListenerVilla = new OnWheelScrollListener() {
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
        changedListenerVilla = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatePopTextVillia(wheel);
            }
        };
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cs_input);

		mShareUtils = new ShareUtils(mContext);//初始化缓存工具类

		// metrics must be filled before initViews, because setWidth_px and setWidthRL_px read
		// metrics.widthPixels to size the video tiles.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = getResources().getDisplayMetrics().density;
		// Views are bound first because initUpdateData writes into them.
		initViews();
		// initUpdateData sets type, and initData must run after it because the cache keys for
		// building categories depend on type.
		initUpdateData();
		initData();
		// Listeners are attached only after the views exist and the layout variant is chosen.
		registerListener();
		// Registered here and unregistered in onDestroy.
		initReceiver();

		//加载远程敏感词
		houseUtils.getSensitiveWordsFromRemoteNew();

		// The header back button asks before leaving. The negative button, labelled 确定, finishes
		// the activity; the positive one, labelled 取消, only closes the dialog.
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("是否放弃修改?")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The confirmation dialog is shown, and the back key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("是否放弃修改?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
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
			return true;
		}
		// Every other key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载数据如字典等
	 */
	private void initData() {
		// Reset so that a PropertyAsyncTask started from here fills the caches and lists without
		// opening any picker.
		isBtype = 0;
		// Property rights are cached as one comma list under the entity's simple name plus the
		// agent id, the key PropertyAsyncTask writes. The cached string is split straight into
		// item_mright.
		String propertyString = mShareUtils.getStringForShare(
				mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				com.solvivo.agentcloud.entity.PropertyEstimateEntity.class
						.getSimpleName() + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		// Building categories are cached per kind. The key adds housetype and purpose, e.g. cs住宅
		// for houses, matching the map keys built in PropertyAsyncTask.
		if (type == 1) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
		}
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
		} else {
			// If both caches are empty, two PropertyAsyncTask runs start, and each one writes both
			// caches.
			new PropertyAsyncTask().execute();
		}
		// The remaining lists are fixed string resources and are ready as soon as this method
		// returns.
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		Kitchen = getResources().getStringArray(R.array.kitchen);

		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		// LOUCENG_NUM becomes -3, -2, -1, 1 … 99 with no zero, so a positive floor n sits at index
		// n+2 and a negative one at n+3. Totals run 1 … 99, with total n at index n-1.
		String[] LOUCENG_NUM1 = {"-3", "-2", "-1"};
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}

		// Copies the three basement entries and then the 99 above-ground entries into the 102-slot
		// array.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}

	/**
	 * 初始化从上个页面传送的数据，修改用
	 */
	private void initUpdateData() {
		// userinfo is the agent record that DetailsTask and CheckHouseInputAsyncTask read and
		// whose house counters UpdateTask increments.
		userinfo = mApp.getUserInfo();
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		flag = intent.getIntExtra("flag", 1);
		// Flags 1, 2 and 5 get one channel label and show the video section only for agents whose
		// isvideo is "1". Every other flag gets the other label and hides the video section.
		if (flag == 1 || flag == 2 || flag == 5) {
			fabu_type_text_tv.setText("安居通房源");
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else {
				if (ll_video_hide != null) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			fabu_type_text_tv.setText("无线安居通房源");
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑住宅出售房源页");
			// houseInfo is still null on first creation, so each branch starts DetailsTask. Its
			// onPostExecute fills the form with the matching setCS method.
			type = 1;
			sale_type1_UI();//住宅出售ui
			if (houseInfo != null) {
				setCSHouse();
			} else {
				new DetailsTask().execute();
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑别墅出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑别墅出售房源页");
			type = 2;
			sale_type2_UI();
			if (houseInfo != null) {
				setCSVilla();
			} else {
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑写字楼出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑写字楼出售房源页");
			type = 3;
			sale_type3_UI();
			if (houseInfo != null) {
				setCSOffice();
			} else {
				new DetailsTask().execute();
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑商铺出售房源页");
			type = 4;
			sale_type4_UI();
			if (houseInfo != null) {
				setCSShop();
			} else {
				new DetailsTask().execute();
			}
		}
		// Runs after type is set, because label visibility depends on it.
		rlHouseLableVisivility();
	}

	/**
	 * 事件监听器
	 */
	private void registerListener() {
		// Every tap target shares onClicker. Price and property fee also get the two-decimal
		// watcher.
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
		textChangedListener(et_house_price);
		textChangedListener(et_property_fee);
		btn_update.setOnClickListener(onClicker);

		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
	}

	/**
	 * 网络改变的广播
	 */
	private void initReceiver() {
		netChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Cancels a running upload when the active network is not Wi-Fi or there is no
				// network, dismissing the progress dialog and telling the user why.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					mConnectivityManager = (ConnectivityManager) getSystemService(Context
							.CONNECTIVITY_SERVICE);
					netInfo = mConnectivityManager.getActiveNetworkInfo();

					if (netInfo != null && netInfo.isAvailable()) {
						UtilsLog.i("CSUpdatesActivity---onReceive当前网络", netInfo.getTypeName());
						if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
							if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status
									.RUNNING) {
								uploadTask.cancel(true);
								if (mProcessDialog != null && mProcessDialog.isShowing()) {
									mProcessDialog.dismiss();
								}
								Utils.toast(mContext, "wifi已断开，视频上传停止。");
								UtilsLog.i("CSUpdatesActivity---onReceive", "切换到移动网，任务取消");
							}
							UtilsLog.i("CSUpdatesActivity---onReceive", "wifi已断开 ");
						}
					} else {
						if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status
								.RUNNING) {
							uploadTask.cancel(true);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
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
		// Listens only for connectivity changes.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netChangeReceiver, filter);
	}

	/**
	 * 文本修改监听器
	 */
	private void textChangedListener(final EditText et) {
		// decimal runs on every change and may call setText, which fires this watcher once more.
		// The second pass finds two decimals and returns.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 校验输入并检测标题敏感词，通过后联网检查
	 */
	private void publish() {
		// Runs only after checking passes again. The title is then matched against the stored
		// sensitive-word list.
		if (checking()) {
			// 检测敏感词，出售标题不能有敏感词
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				String containSensitiveWords = houseUtils.getContainSensitiveWords(
						house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String sensitiveAlert;
				String beforeFilterStr = house_entering_title_tv.getText().toString();
				String afterFilterStr = houseUtils.filterSensitiveWords(beforeFilterStr, sensitiveWordString);
				// If filtering would leave nothing, the alert clears the title and nothing is
				// sent. Otherwise the user can accept the filtered title and continue to the
				// server check, or cancel.
				if (StringUtils.isNullOrEmpty(afterFilterStr.trim())) {
					sensitiveAlert = "对不起，标题内容为非房源信息【" + containSensitiveWords + "】，请重新填写。";
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage(sensitiveAlert)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									house_entering_title_tv.setText("");
								}
							}).create();
					dialog.show();
				} else {
					sensitiveAlert = "标题中存在非房源信息【" + containSensitiveWords + "】，如继续发布部分内容将会被过滤。";
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage(sensitiveAlert)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									house_entering_title_tv.setText(houseUtils.filterSensitiveWords(
											house_entering_title_tv.getText().toString(), sensitiveWordString));
									verifyFromNet();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			} else {
				verifyFromNet();
			}
		}
	}

	/**
	 * 联网检查房源信息
	 */
	private void verifyFromNet() {
		// A running check is cancelled so that only the latest one reports back.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

	/**
	 * Reached once the server check accepts the text: result "1", or "-209" confirmed by the user.
	 * It validates again, then either uploads the local video before saving or saves straight away
	 * with UpdateTask.
	 */
	private void publishAfterFilter() {
		selectedIndex = 0;
		forcesaveprice = "1";
		if (checking()) {
			// 有本地视频时先上传视频
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				// The progress dialog opens before the network prompt, and choosing 取消 there
				// closes it without uploading.
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,"正在上传视频...");
				}	
				// Any network type other than 0 from Utils.getNetWorkType brings up the data-usage
				// prompt before uploading. With 0 the upload starts at once.
				if (Utils.getNetWorkType(CSUpdatesActivity.this) != 0) {
					final AlertDialog dialogs = new AlertDialog.Builder(mContext)
					.setTitle("提醒").setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadVideo();
						}
					})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mProcessDialog!= null && mProcessDialog.isShowing()){
								mProcessDialog.dismiss();
							}
						}
					}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			}else {
				new UpdateTask().execute();
			}
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// On success the returned media id becomes shipinId, which UpdateTask then sends as
		// mediaid. On error the message is shown, the dialog is closed and nothing is saved.
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new UpdateTask().execute();
			}
			@Override
			public void onError(String errorMessage) {
				Utils.toast(mContext, errorMessage);
				if(mProcessDialog!= null && mProcessDialog.isShowing()){
					mProcessDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 处理各页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clearETFocus();
		// Results are matched only by request code. resultCode is checked only in the video cases
		// 7 and 332.
		switch (requestCode) {
		case 500:// 房源标签
			// A null result keeps the old labels. Labels are joined with bare commas, and an empty
			// list shows and stores the 请选择 placeholder. Example: ["A","B"] becomes "A,B".
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for (String str : facilitieslist) {
						sb.append(str).append(",");
					}
					cacheStr = sb.substring(0, sb.length() - 1);
				}
				tv_house_lable.setText(cacheStr);
				houseLabelStr = cacheStr;
			}
			break;
		case 400:// 目标客户
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "请选择";
				// Targets use the list's toString with the brackets stripped, so the separator is
				// a comma and a space: [A, B] becomes "A, B".
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);
				}
				tv_house_target.setText(cacheStr);
			}
			break;
		case HOUSE_ENTERING_ADD_PIC:// 相册上传
			// The builders and delePicids are reset before data is looked at. When no data comes
			// back, the image fields stay empty and picNum becomes "0".
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder= new StringBuilder();
			delePicids = "";
			int huxingNum = 0,shineiNum = 0;
			if (data != null) {
				shineiNetUrls = (ArrayList<String>)data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>)data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>)data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>)data.getSerializableExtra("huxingTuList");
				delePicids = (String) data.getSerializableExtra("returnString");

				
				// Counts are taken before the stored URLs are removed, so picNum covers both kept
				// and new pictures.
				huxingNum = huxingNetUrls.size();
				shineiNum = shineiNetUrls.size();
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					// The first interior entry, kept or new, supplies the title picture through
					// its id part.
					btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
				}
				// The stored server URLs are removed so that the builders carry only new uploads.
				// houseInfo must already be loaded here.
				if (houseInfo.roomphotourl != null) {
					shineiNetUrls
							.removeAll(Arrays.asList(houseInfo.roomphotourl
									.split(",")));
				}
				if (houseInfo.housephotourl != null) {
					huxingNetUrls
							.removeAll(Arrays.asList(houseInfo.housephotourl
									.split(",")));
				}
				// 内景图
				int count1 = 0;
				// 内景图有宽高的照片
				if(shineiNetUrls != null && shineiNetUrls.size() > 0)
				{
					// First pass: entries with a width and height become url~内景图N~w~h, where N is
					// the 1-based list position. An entry without size information still passes
					// here as ~0~0, since getImageInfo defaults both sizes to "0". Example:
					// "abc|w:800+h:600" at position 0 gives abc~内景图1~800~600,.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls
								.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~" + "内景图"
									+ (i + 1) + "~" + imageinfos[1] + "~"
									+ imageinfos[2] + ",");
							count1++;
						}
					}
					// 内景图不包含宽高的照片
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls
								.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~"
									+ "内景图" + (i + 1 + count1) + ",");
						}
					}
				}

				// 外景图
				int count2 = 0;
				if(huxingNetUrls != null && huxingNetUrls.size() > 0)
				{
					// 外景图包含宽高的照片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls
								.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(imageinfos[0] + "~" + "外景图"
									+ (i + 1) + "~" + imageinfos[1] + "~"
									+ imageinfos[2] + ",");
							count2++;
						}
					}
					// 外景图不包含宽高的照片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls
								.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~"
									+ "外景图" + (i + 1 + count2) + ",");
						}
					}
				}
				// Example: 3 interior and 2 layout pictures returned give "5".
				picNum = (shineiNum+huxingNum)+"";
			} else {
				picNum = "0";
			}
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		case HOUSE_ENTERING_TITLE:// 标题
			if (data != null) {
				// A null result leaves titleStr as it was and writes it back to the view.
				titleStr = data.getStringExtra("eidtContent");
			}
			house_entering_title_tv.setText(titleStr);
			break;
		case HOUSE_ENTERING_DESCRIBE:// 描述
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			house_entering_describe_tv.setText(describeStr);
			break;
		case HOUSE_ENTERING_ADD_ER_WEI_MA:// 二维码
			if (data != null) {
				erweimaStr = data.getStringExtra("erweima");
				// The chosen QR image address is kept in erweimaStr for UpdateTask and shown with
				// a placeholder while it loads.
				LoaderImageExpandUtil.displayImage(erweimaStr, erweima_img, R.drawable.house_input_erweima);
			}
			break;
		case HOUSE_ENTERING_ADD_ENTRUST_PIC:// 委托书
			if (data != null) {
				// The builder and deletion string are rebuilt only when data came back, so a visit
				// without an answer keeps the previous selection.
				wtBuilder = new StringBuilder();
				deleWtsPicids = "";
				weiTuoNetUrls = (ArrayList) data.getSerializableExtra("uploadList");
				weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
				deleWtsPicids = (String) data.getSerializableExtra("returnString");

				// The stored entrust URLs are dropped so that additionphotoadd lists only new
				// uploads. enterWeiTuoAdd then lets UpdateTask send it.
				if (houseInfo.houseadditionophotourl != null) {
					weiTuoNetUrls
							.removeAll(Arrays.asList(houseInfo.houseadditionophotourl
									.split(",")));
				}
				enterWeiTuoAdd = true;

				if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
					for (int i = 0; i < weiTuoNetUrls.size(); i++) {
						wtBuilder.append(weiTuoNetUrls.get(i) + ",");
					}
				}
			}
			break;

		case HOUSE_OWNER_MENTAL:// 户主心态
			if (data != null) {
				owner_mentalStr = data.getStringExtra("eidtContent");
			}
			owner_mentality_text_tv.setText(owner_mentalStr);
			break;
		case HOUSE_COMMUNITY_MATCHING:// 小区配套
			if (data != null) {
				community_matchingStr = data.getStringExtra("eidtContent");
			}
			community_matching_text_tv.setText(community_matchingStr);
			break;
		case HOUSE_INTRODUCE_SERVICE:// 服务介绍
			if (data != null) {
				introduce_serviceStr = data.getStringExtra("eidtContent");
			}
			introduce_service_text_tv.setText(introduce_serviceStr);
			break;
		case HOUSE_TAX_ANALYSIS:// 税费解析
			if (data != null) {
				tax_analysisStr = data.getStringExtra("eidtContent");
			}
			tax_analysis_text_tv.setText(tax_analysisStr);
			break;
		case 100:// 配套设施
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				// Villas show facilities in peitao_sheshi_tv and the other kinds in
				// tv_house_facilities. An empty choice clears the row. The same bracket stripping
				// as the target case applies: [X, Y] becomes "X, Y".
				if (facilitieslist.size() == 0) {
					if (type == 2) {
						peitao_sheshi_tv.setText("");
					} else {
						tv_house_facilities.setText("");
					}
				} else {
					String cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);
					if (type == 2) {
						peitao_sheshi_tv.setText(cacheStr);
					} else {
						tv_house_facilities.setText(cacheStr);
					}
				}
			}
			break;
		case 7: // 视频选择返回
			// Result code 1 carries a remote video: its URL, thumbnail, id and length. A local
			// path is stored only when SSPVedioFilePathID is 111, and that path makes
			// publishAfterFilter upload the file.
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				// 只能是本地视频
				if(data.getIntExtra("SSPVedioFilePathID", 0) == 111){
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		case 332: // 录制视频返回
			// The recorder's path is kept for upload. Thumbnail kind 1 is MediaStore's MINI_KIND,
			// and the tile switches to the thumbnail only when one could be made.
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
		case 333: // 系统图库选视频
			if (data != null) {
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					// The extra has the form "path;sizeBytes;durationMs", parsed as long values.
					shipinPath = pathSizeTime.split(";")[0];
					// With "a.mp4;157286400;61500" the size is 150 MB after integer division and
					// the length is 61500 ms.
					long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);
					// 只支持mp4格式
					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
					// 限制视频大小
					if(videoPickSize / 1024 / 1024 > 300){
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
						break;
					}
					
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					// A missing thumbnail is treated as an unsupported format, and the path is
					// cleared.
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}else{
						// Milliseconds are rounded up to whole seconds: 61500 gives 62 and 61000
						// gives 61.
						if (videoPickTime % 1000 > 0L) {
							videoTime = (int) (videoPickTime / 1000 + 1);
						} else {
							videoTime = (int) (videoPickTime / 1000);
						}
					}
					
					// Above 100 MB the user must confirm. Cancel clears videoFile and
					// shipinPath, so the video is not uploaded on publish.
					if (videoPickSize / 1024 / 1024 > 100) {
						new AlertDialog.Builder(mContext).setTitle("提醒")
								.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
								.setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
								}).create().show();
					}else {
						ll_shipin_add.setVisibility(View.GONE);
						rl_cs_shipin.setVisibility(View.VISIBLE);
						iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 根据path和orientation返回bitmap
	 */
	public Bitmap getBitmap(String path, String orientation, boolean isNet) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		try {
			// size is incremented before decoding, so a call that throws leaves the next call
			// sampling one step coarser.
			size++;
			bitmap = BitmapFactory.decodeFile(path, options);
			if ("6".equals(orientation) && isNet) {
				int width=bitmap.getWidth(),height=bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// The rotated copy replaces the decoded bitmap, and the original is recycled to
				// release its pixels at once.
				Bitmap screenShotBM = Bitmap.createBitmap(bitmap, 0, 0, width , height, matrix , true); 
				bitmap.recycle();
				bitmap = screenShotBM;
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}else{
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error ee) {
			if (ee instanceof OutOfMemoryError) {
				exception = ee;
			}
			bitmap = null;
		}
		return bitmap;
	}

	/***
	 * 将图片保存到本地
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File file = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获取图片信息 服务端生成id|w:size+h:size
	 */
	private String[] getImageInfo(String param) {
		String[] imageinfo = new String[3];
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";

		if (!StringUtils.isNullOrEmpty(param)) {

			String[] resultArray = param.split("\\|");
			if (resultArray.length > 0) {
				imageUrl = resultArray[0];
			}

			// Sizes are read only when there is exactly one "|". Each part must contain its w: or
			// h: marker, and substring(2) cuts off the first two characters.
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0])
							&& arrays[0].contains("w:")) {
						imageWidth = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1])
							&& arrays[1].contains("h:")) {
						imageHeight = arrays[1].substring(2);
					}
				}
			}

			imageinfo[0] = imageUrl;
			imageinfo[1] = imageWidth;
			imageinfo[2] = imageHeight;
		}

		return imageinfo;
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast, focusing the field
	 * in some cases. It reads price, area, fee, title and level into the fields that UpdateTask
	 * later sends, so it must run before every save.
	 */
	private boolean checking()
	{
		boolean isPass = false;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = house_entering_title_tv.getText().toString();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		// Required in this order: price, property fee for office and shop, area, then layout for
		// house and villa.
		if (StringUtils.isNullOrEmpty(house_price))
		{
			Utils.toast(this, "请填写价格");
			et_house_price.requestFocus();
			return isPass;
		}
		else if ((type == 3 || type == 4) && StringUtils.isNullOrEmpty(property_fee))
		{
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
			return isPass;
		}
		else if (StringUtils.isNullOrEmpty(house_area))
		{
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return isPass;
		}
		else if ((type == 1 || type == 2) && StringUtils.isNullOrEmpty(tv_house_shape.getText().toString()))
		{
			Utils.toast(mContext, "请选择户型");
			return isPass;
		}
		// Agents whose ismustuseinnerid is "true" must enter the agency's inner code for house and
		// villa.
		if ((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid))
		{
			if (StringUtils.isNullOrEmpty(innerCode_ed.getText().toString()))
			{
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return isPass;
			}
		}
		// Villas need a style and an above-ground count. Other kinds need a floor, offices also
		// need a level other than the 请选择 placeholder, houses need a property-rights value, and
		// every kind needs a title.
		if (type == 2 && StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择建筑形式");
			return isPass;
		}
		else if (type == 2 && StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择地上层数");
			return isPass;
		}

		else if (type != 2 && StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择楼层");
			return isPass;
		}
		else if (type == 3 && ("请选择".equals(write_level) || StringUtils.isNullOrEmpty(write_level)))
		{
			Utils.toast(mContext, "请选择写字楼级别");
			return isPass;
		}
		else if (type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString()))
		{
			Utils.toast(mContext, "请选择产权性质");
			return isPass;
		}
		else if (StringUtils.isNullOrEmpty(house_title))
		{
			Utils.toast(mContext, "请填写标题");
			return isPass;
		}
		// Length limits apply to the untrimmed text: the description 500 for every kind, the
		// owner, community and tax texts 300, and the service text 100.
		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)))
		{
			if (type == 1 || type == 2)
			{
				if (house_entering_describe_tv.getText().toString().length() > 500)
				{
					Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
					return isPass;
				}
			}
			else if (type == 3 || type == 4)
			{
				if (house_entering_describe_tv.getText().toString().length() > 500)
				{
					Utils.toast(mContext, "房源描述超过500字,请重新输入");
					return isPass;
				}
			}
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv)) && owner_mentality_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
			return isPass;
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv)) && community_matching_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
			return isPass;
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv)) && introduce_service_text_tv.getText().toString().length() > 100)
		{
			Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
			return isPass;
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv)) && tax_analysis_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
			return isPass;
		}

		isPass = true;
		return isPass;
	}

	/** 小数点后几位 **/
	private void decimal(CharSequence s, EditText v)
	{
		// Keeps at most two digits after the decimal point by rewriting the field. Example:
		// "12.345" becomes "12.34" with the cursor at the end, while "12." and "12.3" pass
		// unchanged.
		String c = s.toString();
		if (StringUtils.isNullOrEmpty(c))
		{
			return;
		}
		if (c.contains(".") && c.length() > 1)
		{
			String[] strs = c.split("\\.");
			int length = strs[0].length();
			c = c.substring(length + 1);
			// Nothing has been typed after the point yet.
			if ("".equals(c))
			{
				return;
			}
			if (c.length() > 2)
			{
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Layout wheel dialog. ROOM starts at index room-1 and the other wheels at their raw count, so
	 * ROOM's first entry must stand for one room and the others' first entry for zero.
	 */
	private void showDialog(View v)
	{
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		wv_kitchen.setVisibility(View.VISIBLE);
		initWheel(wv_kitchen, Kitchen, kitchen);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Confirm parses the selected entries into the counts that UpdateTask sends and
				// rewrites tv_house_shape. Cancel leaves them untouched.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				wv_kitchen.setVisibility(View.VISIBLE);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 300 dp wide on any screen.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Binds the items, selects selectItem and attaches the layout listeners. Each call works on a
	 * freshly inflated wheel, so the listeners do not pile up across dialogs.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem)
	{
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Rebuilds the preview from the four wheels in room, hall, kitchen, toilet order, the same
	 * order tv_house_shape uses.
	 */
	private void updatePopText(WheelView wheel)
	{
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.update();
		}
	}

	// 单选对话框
	private void showDialog(String title, final String[] arr, final TextView tv)
	{
		// Preselects the entry equal to the row's current text. With no match the index is -1 and
		// nothing is checked.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int listensen = getItemPosition(arr, s);// 已设置选项
		showDialog(title, arr, tv, listensen);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which)
	{
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A tap always dismisses the dialog. The row text changes only for a real index.
				if (which > -1)
				{
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 when either argument is null or
	 * nothing matches.
	 */
	public static int getItemPosition(String[] arr, String s)
	{
		int position = -1;
		if (arr == null || s == null)
		{
			return position;
		}
		for (int i = 0; i < arr.length; i++)
		{
			if (s.equals(arr[i]))
			{
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Fills the shop form from houseInfo: read-only name, district and address, divisibility,
	 * price, fee, floors, text fields and stored pictures. Shops hide the inner-code rows and the
	 * four extra text rows, and label the description 描述.
	 */
	private void setCSShop()
	{
		if (erweimaCityList.contains(mApp.getUserInfo().city))
		{
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}

		if (innerCode_rl != null)
		{
			innerCode_rl.setVisibility(View.GONE);
		}
		if (houseCode_rl != null)
		{
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose))
		{
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address))
		{
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea))
		{
			// The row is shown but disabled, so the location cannot be changed on this screen.
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype))
		{
			tv_shop_name.setText(houseInfo.propertysubtype);
		}
		if ("1".equals(houseInfo.isdivisibility))
		{
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "1";
		}
		else
		{
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "0";
		}
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price))
		{
			// The cursor is placed after the price so that typing appends to it.
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_property_fee.setText(houseInfo.propertyfee);
		et_house_area.setText(houseInfo.buildingarea);
		// Integer.valueOf needs a numeric floor value. Empty values keep the defaults of 1.
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
		{
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
		{
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
		{
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		tv_house_target.setText(houseInfo.aimoperastion);
		house_entering_title_tv.setText(houseInfo.boardtitle);
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;

		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;

		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}

		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr + "..." + introduce_serviceStr + "..." + tax_analysisStr);

		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature))
		{
			tv_house_lable.setText(houseInfo.feature);
		}

		String[] snPicsNum = null;
		String[] hxPicsNum = null;
		String[] btPicsNum = null;

		// Of the title picture list only the first entry is used, to move the matching interior
		// picture to the front.
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl))
		{
			btPicsNum = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		List<String> snUrls = new ArrayList<String>();
		List<String> snUrlIds = new ArrayList<String>();
		// Ids and URLs are split separately and paired by position in getReturnList, so there must
		// be at least as many ids as URLs.
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids))
		{
			String[] snpicids = houseInfo.roompphotoids.split(",");
			if (snpicids != null && snpicids.length > 0)
			{
				for (int i = 0; i < snpicids.length; i++)
				{
					snUrlIds.add(snpicids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl))
		{
			snPicsNum = houseInfo.roomphotourl.split(",");
			if (snPicsNum != null && snPicsNum.length > 0)
			{
				for (int i = 0; i < snPicsNum.length; i++)
				{
					snUrls.add(snPicsNum[i]);
					snBuilder.append(snPicsNum[i] + ",");
				}
			}
			// Removes the trailing comma that the loop leaves.
			if (snBuilder.length() > 0)
			{
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		getReturnList(snUrls, snUrlIds, shineiTuList);
		if (btPicsNum != null && btPicsNum.length > 0)
		{
			moveTitlePicToFirst(btPicsNum[0], shineiTuList);
		}
		List<String> hxUrls = new ArrayList<String>();
		List<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids))
		{
			String[] hxpicids = houseInfo.housephotoids.split(",");
			if (hxpicids != null && hxpicids.length > 0)
			{
				for (int i = 0; i < hxpicids.length; i++)
				{
					hxUrlIds.add(hxpicids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl))
		{
			hxPicsNum = houseInfo.housephotourl.split(",");
			if (hxPicsNum != null && hxPicsNum.length > 0)
			{
				for (int i = 0; i < hxPicsNum.length; i++)
				{
					hxUrls.add(hxPicsNum[i]);
					hxBuilder.append(hxPicsNum[i] + ",");
				}
			}
			if (hxBuilder.length() > 0)
			{
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);
		int picTotalNum = 0;
		int snPicNum = 0;
		int huxingPicNum = 0;
		int btPicNum = 0;
		if (snPicsNum != null && snPicsNum.length > 0)
		{
			snPicNum = snPicsNum.length;
		}
		if (hxPicsNum != null && hxPicsNum.length > 0)
		{
			huxingPicNum = hxPicsNum.length;
		}
		if (btPicsNum != null && btPicsNum.length > 0)
		{
			btPicNum = btPicsNum.length;
		}
		// The title picture is not counted.
		picTotalNum = snPicNum + huxingPicNum;
		picNum = picTotalNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		// showVedio reads houseInfo, which DetailsTask sets before any setCS method runs.
		showVedio();
	}

	/**
	 * 初始化 写字楼
	 */
	private void setCSOffice() {
		// 二维码的填充
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		// Office fill. It has the same structure as the shop fill, adds level and creation time,
		// renames the name and address labels, and hides the inner-code rows.
		if (innerCode_rl != null) {
			innerCode_rl.setVisibility(View.GONE);
		}
		if (houseCode_rl != null) {
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);// 写字楼名称
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);// 出售价
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_property_fee.setText(houseInfo.propertyfee);// 物业费
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
			louceng_num = Integer.valueOf(houseInfo.floor);
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		// propertygrade feeds the level row that checking requires for offices.
		tv_house_level.setText(houseInfo.propertygrade);
		et_house_time.setText(houseInfo.createtime);
		house_entering_title_tv.setText(houseInfo.boardtitle);// 房源标题
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);// 房源描述
		describeStr = houseInfo.boardcontent;
		// 业主心态
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		// 周边配套
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		// 服务介绍
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		// 税费分析
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr
				+ "..." + introduce_serviceStr + "..." + tax_analysisStr);
		tv_describe.setText("描述");// 房源描述
		// 所有分层标题隐藏掉
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);// 房源标签
		}

		// 这里注意SN开头的特指室内图，HX开头的特指户型图
		String[] snList = null;
		String[] hxList = null;
		String[] bxList = null;
		int wtSize = 0;
		int snSize = 0;
		int hxSize = 0;
		// 获取标题图,位置放到室内图第一位
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bxList = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 室内图
		ArrayList<String> snUrls = new ArrayList<String>();
		ArrayList<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] roomIds = houseInfo.roompphotoids.split(",");
			if (roomIds != null && roomIds.length > 0) {
				for (int i = 0; i < roomIds.length; i++) {
					snUrlIds.add(roomIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snList = houseInfo.roomphotourl.split(",");
			if (snList != null && snList.length > 0) {
				for (int i = 0; i < snList.length; i++) {
					snUrls.add(snList[i]);
					snBuilder.append(snList[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		// Interior pictures become PictureEntity items, and the title match is moved to the front
		// next.
		getReturnList(snUrls, snUrlIds, shineiTuList);
		// 标题图放到室内图第一位
		if (bxList != null && bxList.length > 0) {
			moveTitlePicToFirst(bxList[0], shineiTuList);
		}
		ArrayList<String> hxUrls = new ArrayList<String>();
		ArrayList<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] houseIds = houseInfo.housephotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					hxUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxList = houseInfo.housephotourl.split(",");
			if (hxList != null && hxList.length > 0) {
				for (int i = 0; i < hxList.length; i++) {
					hxUrls.add(hxList[i]);
					hxBuilder.append(hxList[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);

		if (snList != null && snList.length > 0) {
			snSize = snList.length;
		}
		if (hxList != null && hxList.length > 0) {
			hxSize = hxList.length;
		}
		if (bxList != null && bxList.length > 0) {
			wtSize = bxList.length;
		}
		// The title picture is left out of the count here too.
		int picNumTotal = snSize + hxSize;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		// 视频
		showVedio();
	}

	/**
	 * 传进来的url集合处理成PictureEntity对象加入传进来的PictureEntity集合
	 * */
	private List<PictureEntity> getReturnList(List<String> urls, List<String> ids, List<PictureEntity> addToList) {
		// Wraps each stored URL in a PictureEntity with status 2, the id at the same position, and
		// the URL as both path and url, then appends it to addToList and returns that same list.
		// Example: urls [u1, u2] with ids [7, 9] give the pairs (u1, 7) and (u2, 9).
		for (int i = 0; i < urls.size(); i++) {
			PictureEntity picture = new PictureEntity();
			picture.setStatus(2);
			picture.setPath(urls.get(i));// 存服务器路径
			picture.setId(ids.get(i));// 房源照片id
			picture.setUrl(urls.get(i));// 此处url与path相同
			addToList.add(picture);
		}
		return addToList;
	}

	/**
	 * 把与标题图相同的室内图换到第一位
	 * */
	private void moveTitlePicToFirst(String titlePic, List<PictureEntity> snList) {
		// Each match is swapped with index 0 rather than shifted, so other pictures change places:
		// [a, b, c] with title c becomes [c, b, a]. With duplicate matches the last one ends up
		// first.
		if (titlePic == null || snList.size() == 0) {
			return;
		}
		for (int i = 0; i < snList.size(); i++) {
			if (titlePic.equals(snList.get(i).getUrl())) {
				Collections.swap(snList, 0, i);
			}
		}
	}

	/**
	 * 初始化 别墅
	 */
	private void setCSVilla() {
		// 二维码的填充
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		// Villa fill: inner-code rows visible, layout string, above-ground floor count, style,
		// facilities row, the four extra text rows and entrust pictures, with the description
		// labelled 核心卖点.
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);// 价格
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_house_area.setText(houseInfo.buildingarea);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// Villas display only the total, which serves as the above-ground count.
		earth_floor_tv.setText(louceng_total_num + "层");
		et_house_time.setText(houseInfo.createtime);
		jianzhu_type_text_tv.setText(houseInfo.buildingtype);
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			peitao_sheshi_tv.setText(houseInfo.baseservice);// 基础设施
		}
		house_entering_title_tv.setText(houseInfo.boardtitle);// 房源标题
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);// 房源描述
		describeStr = houseInfo.boardcontent;
		// 业主心态
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		// 周边配套
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		// 服务介绍
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		// 税费分析
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr
				+ "..." + introduce_serviceStr + "..." + tax_analysisStr);
		// 分层标题出现
		tv_describe.setText("核心卖点");// 房源描述
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);// 房源标签
		}

		// 这里注意SN开头的特指室内图，HX开头的特指户型图
		String[] wtList = null;
		String[] snList = null;
		String[] hxList = null;
		String[] bxList = null;
		int wtSize = 0;
		int snSize = 0;
		int hxSize = 0;
		// 获取标题图,位置放到室内图第一位
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bxList = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 室内图
		ArrayList<String> snUrls = new ArrayList<String>();
		ArrayList<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] roomIds = houseInfo.roompphotoids.split(",");
			if (roomIds != null && roomIds.length > 0) {
				for (int i = 0; i < roomIds.length; i++) {
					snUrlIds.add(roomIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snList = houseInfo.roomphotourl.split(",");
			if (snList != null && snList.length > 0) {
				for (int i = 0; i < snList.length; i++) {
					snUrls.add(snList[i]);
					snBuilder.append(snList[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		getReturnList(snUrls, snUrlIds, shineiTuList);
		// 标题图放到室内图第一位
		if (bxList != null && bxList.length > 0) {
			moveTitlePicToFirst(bxList[0], shineiTuList);
		}
		ArrayList<String> hxUrls = new ArrayList<String>();
		ArrayList<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] houseIds = houseInfo.housephotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					hxUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxList = houseInfo.housephotourl.split(",");
			if (hxList != null && hxList.length > 0) {
				for (int i = 0; i < hxList.length; i++) {
					hxUrls.add(hxList[i]);
					hxBuilder.append(hxList[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);
		ArrayList<String> wtUrls = new ArrayList<String>();
		ArrayList<String> wtUrlIds = new ArrayList<String>();
		// Entrust pictures pair ids and URLs the same way and seed wtBuilder. UpdateTask sends
		// that builder only after the entrust screen has returned.
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)) {
			String[] houseIds = houseInfo.houseadditionophotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					wtUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
			wtList = houseInfo.houseadditionophotourl.split(",");
			if (wtList != null && wtList.length > 0) {
				for (int i = 0; i < wtList.length; i++) {
					wtUrls.add(wtList[i]);
					wtBuilder.append(wtList[i] + ",");
				}
			}
			if (wtBuilder.length() > 0) {
				wtBuilder.deleteCharAt(wtBuilder.length() - 1);
			}
		}
		getReturnList(wtUrls, wtUrlIds, weiTuoShuList);

		if (snList != null && snList.length > 0) {
			snSize = snList.length;
		}
		if (hxList != null && hxList.length > 0) {
			hxSize = hxList.length;
		}
		if (bxList != null && bxList.length > 0) {
			wtSize = bxList.length;
		}
		int picNumTotal = snSize + hxSize;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		// 视频
		showVedio();

	}

	/**
	 * Clears the video state like the delete button does, but hides the thumbnail view instead of
	 * its container.
	 */
	public void setMessageEmpty(){
		videoFile = "";
		shipinPath = "";
		shipinUrl = "";
		shipinSuoLueTu = "";
		shipinId = "";
			iv_cs_shipin_suolue.setVisibility(View.GONE);
			ll_shipin_add.setVisibility(View.VISIBLE);



	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and any progress dialog closed, so nothing keeps referring
        // to the destroyed window.
        Utils.dismissToast();
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        if (null != mProcessDialog && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
       
    }

    /**
     * gettext trims the text; gettextWithoutTrim keeps surrounding spaces and newlines. Both turn
     * null or empty text into "".
     */
    private String gettext(TextView tv) {
        String s = tv.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(s))
            s = "";
        return s;
    }
	private String gettextWithoutTrim(TextView tv) {
		String s = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(s))
			s = "";
		return s;
	}

    /**
     * Same trimming as gettext, for edit fields.
     */
    private String getEditText(EditText ed) {
        String s = ed.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(s))
            s = "";
        return s;
    }// 下载到本地的拍摄视频文件路径
	/**文件上传***/
	private void PostTask() {

		// Uploads the local video. The comma-separated answer holds the thumbnail at index 5 and
		// the playable URL at index 6, and VideoAsycTask then registers the video before saving.
		// Without a local file the save starts at once.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Map<String, String> headers = AgentHttpClient.getHeadrs();
			new SPFilePostUpload(new FileBackDataI() {
				@Override
				public void onPostBack(String data, boolean isPostSuccess, Object object) {
					if (isPostSuccess) {
						String videostrs[] = data.split(",");
						shipinUrl = videostrs[6];
						shipinSuoLueTu = videostrs[5];
						new VideoAsycTask(data).execute();

					} else {
						Utils.toast(mContext, "上传视频失败！！！！！");
						if (null != mProcessDialog && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}

				}
			}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					UtilsLog.getUploadVedioUrl(), shipinPath);
		} else {
			new UpdateTask().execute();
		}

	}


	/**
	 * House fill. Like the villa fill it shows the inner-code rows, the layout and the four extra
	 * text rows. It adds floor, property rights, building category, structure, direction and
	 * facilities, and it alone seeds houseLabelStr from the stored feature.
	 */
	private void setCSHouse() {
		if (erweimaCityList.contains(mApp.getUserInfo().city)){
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img,R.drawable.house_input_erweima);
		}

		innerCode_rl.setVisibility(View.VISIBLE);

		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}


		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea))
		{
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}

		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			// Puts the cursor at the end, measured on the stored string.
			et_house_price.setSelection(houseInfo.price.length());
		}
		et_house_area.setText(houseInfo.buildingarea);

		tv_house_shape.setText( houseInfo.room +"室"+ houseInfo.hall +"厅" + houseInfo.kitchen +"厨" + houseInfo.toilet+"卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
		{
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
		{
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		if (!StringUtils.isNullOrEmpty(houseInfo.payinfo)) {
			tv_house_property.setText(houseInfo.payinfo);
		}
		et_house_time.setText(houseInfo.createtime);
		tv_house_type.setText(houseInfo.propertysubtype);
		if (!StringUtils.isNullOrEmpty(houseInfo.housestructure)) {
			tv_house_style.setText(houseInfo.housestructure);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_house_direction.setText(houseInfo.forward);
		}

		tv_house_fitment.setText(houseInfo.fitment);

		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		house_entering_title_tv.setText(houseInfo.boardtitle);
		house_title = houseInfo.boardtitle;
		titleStr = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;
		
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
            owner_mentalStr = houseInfo.ownermentality;
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
            community_matchingStr = houseInfo.communitymatching;
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
            introduce_serviceStr = houseInfo.serviceintroduction;
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
            tax_analysisStr = houseInfo.taxanalysis;
		}

		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
			houseLabelStr = houseInfo.feature;
		}


		//封装服务器返回来的url数组
		String urls1[] = null;
		String urls2[] = null;
		String urls3[] = null;
		String urls4[] = null;
		int picNum1 = 0;
		int picNum2 = 0;
		/** 标题图 */
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			urls3 = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}

		/** 室内图 */
		List<String> snUrls = new ArrayList<String>();
		List<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
			String roompids[] = houseInfo.roompphotoids.split(",");
			if (roompids != null && roompids.length > 0){
				for (int i = 0; i < roompids.length; i++) {
					snUrlIds.add(roompids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			urls1 = houseInfo.roomphotourl.split(",");
			if (urls1!=null&&urls1.length>0)
			{
				for (int i = 0; i < urls1.length; i++) {
					snUrls.add(urls1[i]);
					snBuilder.append(urls1[i]+",");
				}
			}
			if (snBuilder.length() > 0)
				snBuilder.deleteCharAt(snBuilder.length() - 1);
		}
		getReturnList(snUrls, snUrlIds, shineiTuList);

		// The first title entry moves the matching interior picture to index 0.
		if (urls3!=null&&urls3.length>0)
			moveTitlePicToFirst(urls3[0], shineiTuList);//移动图

        /** 户型图 */
		List<String> hxUrls = new ArrayList<String>();
		List<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
			String hxids[] = houseInfo.housephotoids.split(",");
			if (hxids != null && hxids.length > 0)
			for (int i = 0; i < hxids.length; i++) {
				hxUrlIds.add(hxids[i]);
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			urls2 = houseInfo.housephotourl.split(",");
			if (urls2 != null && urls2.length > 0){
				for (int i = 0; i < urls2.length; i++) {
					hxUrls.add(urls2[i]);
					hxBuilder.append(urls2[i]+",");
				}
			}
			if (hxBuilder.length() > 0)
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);

		/** 委托书图 */
		List<String> wtUrls = new ArrayList<String>();
		List<String> wtUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)){
			String wtids[] = houseInfo.houseadditionophotoids.split(",");
			if (wtids!=null&&wtids.length>0)
			{
				for(int i=0;i<wtids.length;i++){
					wtUrlIds.add(wtids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)){
			urls4 = houseInfo.houseadditionophotourl.split(",");
			if (urls4 != null && urls4.length > 0){
				for (int i = 0; i < urls4.length; i++) {
					wtUrls.add(urls4[i]);
					wtBuilder.append(urls4[i]+",");
				}
			}
			if (wtBuilder.length() > 0)
				wtBuilder.deleteCharAt(wtBuilder.length() - 1);
		}
		getReturnList(wtUrls, wtUrlIds, weiTuoShuList);


		if (urls1 != null && urls1.length > 0) {
			picNum1 = urls1.length;
		}
		if (urls2 != null && urls2.length > 0) {
			picNum2 = urls2.length;
		}
		// 标题图不计入已添加图片数
		int picNumTotal = (picNum1+picNum2);
		picNum = picNumTotal+"" ;
		addPic_tv.setText("已添加" + picNum + "张图片");
		showVedio();
	}

	/**
	 * Decides the video area from the flag, the agent's isvideo and ispay, and the listing's
	 * isvideo. The stored thumbnail appears only when all three are "1" and the listing has both a
	 * video id and a thumbnail; otherwise the add button shows. It also clears hasProjcode when
	 * projcode is "0".
	 */
	private void showVedio() {
		if ("0".equals(houseInfo.projcode)) {
			hasProjcode = false;
		}
		if (flag != 1 && flag != 2 && flag != 5) {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		} else if ("1".equals(mApp.getUserInfo().isvideo)) {
			if ("1".equals(houseInfo.isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
				// ispay is called with equals on the value itself, so it must be non-null when
				// this branch is reached.
				if (mApp.getUserInfo().ispay.equals("1")) {
					if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
							rl_cs_shipin.setVisibility(View.VISIBLE);
							ll_shipin_add.setVisibility(View.GONE);
							iv_cs_shipin_suolue.setYxdCacheImage4Chat(houseInfo.videoimgurl, R.drawable.ssp_default_new);
							// Only the URL and thumbnail are copied here; DetailsTask has already
							// set shipinId.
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
		} else if (ll_video_hide != null) {
			ll_video_hide.setVisibility(View.GONE);
		}
	}

    /**
     * Shop layout. Name, address, district, shop type, divisibility, target customers, fitment and
     * facilities are shown. Layout, level, property rights, creation time, category, style,
     * direction and entrust rows are hidden, and the price is in 万元/套.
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
     * Office layout: price per square metre, level, property fee and floor rows visible, and the
     * house-specific rows hidden.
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
     * Villa layout: style and facilities through the villa rows, the above-ground count instead of
     * the floor, and layout and entrust rows visible.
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
     * House layout: style, layout, fitment, facilities, direction, category, floor, property
     * rights and entrust rows visible.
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
    }//出售楼层名称集合
	
	/**
	 * Binds the views and applies fixed setup. The QR row depends on the city, area is read-only,
	 * ll_btn is hidden while btn_update is shown, and the video tiles are sized from the screen
	 * width.
	 */
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);
		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		if(erweimaCityList.contains(mApp.getUserInfo().city)){
			erweima_ll.setVisibility(View.VISIBLE);
		}else{
			erweima_ll.setVisibility(View.GONE);
		}
		
		innerCode_ed=(EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed=(EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl=(RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl=(RelativeLayout) findViewById(R.id.rl_house_info_code);
		
		fabu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text1_tv);
		fabu_type_text_tv.setCompoundDrawables(null, null, null, null);
		fabu_type_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_tv);
		fabu_type_tv.setTextColor(Color.parseColor("#757575"));
		
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);//楼盘名称
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);

		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);//楼盘地址
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);

		
		loupan_quyu = (TextView) findViewById(R.id.tv_district);
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		// TYPE_NULL and losing focusability keep the area visible but not editable here.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		
		
		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);

		peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);//配套
		peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);

		
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);

		
		jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);
		jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);

		addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);
		louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);
		earth_floor_tv = (TextView)findViewById(R.id.cs_house_entering_earth_floor_tv);
		house_entering_title_tv = (TextView)findViewById(R.id.house_entering_title_text_tv);
		house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);
		owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
		community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);
		introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);
		tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);
		
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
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
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);//物业费
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);//装修
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_btn.setVisibility(View.GONE);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setVisibility(View.VISIBLE);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);//推广目标
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);//商铺形式
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);//视频
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		
		// The tiles keep a 4:3 ratio. On a 360 dp wide screen setWidth_px gives (360-40-24-24)/3 =
		// 90 dp, so the add image is 90 by about 67 dp.
		LinearLayout.LayoutParams ll_shipin_addParams = new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()* 3/4);
		iv_ShiPin.setLayoutParams(ll_shipin_addParams);
		
		RelativeLayout.LayoutParams iv_cs_shipin_suolueParams = new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()* 3/4);
		iv_cs_shipin_suolue.setLayoutParams(iv_cs_shipin_suolueParams);
		
		RelativeLayout smallIcon = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		// The thumbnail container uses the wider (360-40)/3 = 106 dp, about 79 dp high, on the
		// same screen.
		android.widget.LinearLayout.LayoutParams iconLayout2 = new android.widget.LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3/4);
		smallIcon.setLayoutParams(iconLayout2);
	}
	
	
	
public static boolean hasSdcard() {
		// True only when external storage is mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

/**
 * 获取临时路径
 */
public File getTempPath() {
	// Builds a file named by the current time in milliseconds with a .jpg ending under the cache
	// folder on external storage, creating the folder if needed. It returns null when storage is
	// not mounted.
	File tempFile = null;
	if (checkSDCardE()) {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solvivo_agent/res/cache");
		tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
	}
	return tempFile;
}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Has an empty body. The unqualified cancel(true) calls inside the inner AsyncTasks bind to
	 * AsyncTask.cancel, because Java takes the innermost enclosing class that declares the name.
	 */
	protected void cancel(boolean b) {
	}
	public int setWidthRL_px() {
		int width_dip = 0;
		int width_px = 0;
		// Screen width in dp, minus 40 dp, split into three columns. Example: 1080 px at density 3
		// is 360 dp, and 320/3 = 106 dp, which converts back to 318 px.
		width_dip = (px2dip(metrics.widthPixels) - 40) / 3;
		width_px = dip2px(width_dip);
		return width_px;
	}
	
	public int setWidth_px() {
		int width_dip = 0;
		int width_px = 0;
		width_dip = (px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3;
		width_px = dip2px(width_dip);
		return width_px;
	}
	/**
	 * Adding 0.5 before the cast rounds to the nearest value: 106 dp at density 3 gives 318.5,
	 * which becomes 318.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 1080 px at density 3 gives 360.5, which becomes
		// 360.
		return (int) (pxValue / scale + 0.5f);
	}
	private void clearETFocus() {
		// Clears focus from every edit field before a picker or child screen opens.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_time.clearFocus();
		et_house_name.clearFocus();		
		et_house_address.clearFocus();
	}

	//只有出售 才有楼盘标签
	public void rlHouseLableVisivility() {
		// The label row appears only for houses, and only when the global sale tag list is
		// non-empty. The other kinds always hide it, and an unknown type shows it.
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
	public void showDialog_1btn(String title, String bodyString) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Reuses the mProcessDialog field for a one-button alert whose confirm finishes the
			// activity. DetailsTask shows it when loading returns an error.
			mProcessDialog = builder
					.setTitle(title)
					.setMessage(bodyString)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									CSUpdatesActivity.this.finish();
								}
							}).create();
			mProcessDialog.show();
	}
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView)popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button)popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button)popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Maps the stored floor to its wheel index: a positive n goes to n+2 and a negative n to
		// n+3. Floor 5 gives index 7 ("5"), floor -2 gives index 1 ("-2"). The total uses index
		// total-1.
		if (louceng_num<0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);
		}else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);
		}
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirm parses both selections back into numbers. Cancel keeps the earlier
				// floors.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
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
		lp.width = (int)(300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	private void initWheelLouceng(WheelView wv,String[] array,int location) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext,array));
		wv.setCurrentItem(location);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}
	private void updatePopTextLouceng(WheelView wheel) {
		// Keeps the 第N层 共M层 preview in step with the wheels before confirm.
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		if(popupWindow!=null){
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView)popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button)popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button)popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		// Villa dialog: a single wheel for above-ground floors, starting at index total-1 and 150
		// dp wide.
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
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
		lp.width = (int)(150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	private void initWheelVilla(WheelView wv,String[] array,int location) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext,array));
		wv.setCurrentItem(location);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}

	private void updatePopTextVillia(WheelView wheel) {
		// Shows the selected total with its 层 suffix while the wheel moves.
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Fetches the input options through GetHouseInputItem with the agent's credentials. On result
	 * "1" it caches the property-rights names and the building categories of each kind, refreshes
	 * item_mright and item_type, and opens the picker that isBtype asks for. Network or parse
	 * failures return null and change nothing.
	 */
	class PropertyAsyncTask extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> doInBackground(
				Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map,
						PropertyEstimateEntity.class, "estimate",
						PropertySubtypesEntity.class, "propertysubtype",
                        Property.class,"test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			}catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> result) {
			super.onPostExecute(result);

			// Success needs a bean whose result is "1". Any other outcome leaves the lists and
			// caches as they were.
			if (result != null
					&& result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
				ArrayList<PropertyEstimateEntity> fistList = result
						.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result
						.getSecondList();
				StringBuffer sb = new StringBuffer();
				// Names are joined with commas, and empty names are skipped: [A, "", B] gives
				// "A,B".
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name)) {
						sb.append(bean.property_name).append(",");
					}
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				Map<String, String> map = new HashMap<String, String>();
				String keyStr;
				String valueStr;
				// Groups categories by housetype plus purpose. Entries (cs, 住宅, A), (cs, 住宅, B)
				// and (cs, 别墅, C) give {cs住宅: "A,B", cs别墅: "C"}.
				for (PropertySubtypesEntity bean : secondList) {
					keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						valueStr = map.get(keyStr);
						map.put(keyStr,
								valueStr + "," + bean.itemname);
					} else {
						map.put(keyStr,	bean.itemname);
					}

				}
				// Each non-empty group is cached under the entity's simple name, the key and the
				// agent id, which are the keys initData reads.
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());
				if(sb.length()>0){
					shareUtils.setStringForShare(
							mApp.getUserInfoDataManager().HOUSE_PROPERTY,
							PropertyEstimateEntity.class.getSimpleName()
									+ mApp.getUserInfo().agentid,
							sb.toString());
				}
				if(map.size()>0){
					for (Map.Entry<String, String> entry : map.entrySet()) {
						shareUtils.setStringForShare(
								mApp.getUserInfoDataManager().HOUSE_PROPERTY,
								PropertySubtypesEntity.class.getSimpleName()
								+ entry.getKey()
								+ mApp.getUserInfo().agentid,
								entry.getValue());
					}
				}
				// item_mright is sized to the first list, since entries are written by index.
				if (fistList != null && fistList.size() > 0) {
					item_mright = new String[fistList.size()];
					for (int i = 0; i < fistList.size(); i++) {
						// Unlike the cached string, empty names are kept in item_mright.
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				String buildingType = "";
				// type selects the building category: 1 house, 2 villa, 3 office, 4 shop. The
				// lookup is made in the local map, whose keys are housetype plus purpose.
				if (type == 1) {// 住宅
					buildingType = map.get("cs住宅");
				} else if (type == 2) {// 别墅
					buildingType = map.get("cs别墅");
				} else if (type == 3) {// 写字楼
					buildingType = map.get("cs写字楼");
				} else if (type == 4) {// 商铺
					buildingType = map.get("cs商铺");
				}
				// When this kind has no categories, the category row is hidden and a divider
				// shown.
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] buildingTypes = (buildingType.split(","));
					item_type = buildingTypes;
				}else{
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				// A picker opens only when a row tap started the load. A load started by initData
				// has isBtype 0.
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
	 * Registers an uploaded video with the video service, using fields from the upload answer, and
	 * then saves with the id it returns. Dismissing its progress dialog cancels the task.
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private String data;
		private int position;
		private TextView send;
		private TextView fail;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(CSUpdatesActivity.this.mContext, "正在提交信息...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					VideoAsycTask.this.cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "addvideoinfo");
			pairs.put("channelusername", "newhouse");
			pairs.put("vcode", "YOUR_VCODE");
			pairs.put("cityname", mApp.getUserInfo().city);
			pairs.put("categoryid", "158");
			pairs.put("channelid", "11");
			pairs.put("name", "房源视频");
			// Fields from the comma-separated answer: 1 size, 2 duration, 4 file path, 5
			// thumbnail, 6 source and mp4 path.
			pairs.put("sourcefile", data.split(",")[6]);
			pairs.put("filepath", data.split(",")[4]);
			pairs.put("slpath", data.split(",")[5]);
			pairs.put("state", "1");
			pairs.put("timeLen", data.split(",")[2]);
			pairs.put("len", data.split(",")[1]);
			pairs.put("source", "2");
			pairs.put("description", "");
			pairs.put("tag", "");
			pairs.put("filepathbymp4", data.split(",")[6]);
			pairs.put("userid", mApp.getUserInfo().userid);
			pairs.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(
						pairs, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "100" and an id other than "0". The id becomes shipinId and
				// UpdateTask runs.
				if ("100".equals(result.result)
						&& !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！",
							Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
						.show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Loads the listing for editing. Its own mProcessDialog field hides the activity's field, and
	 * backing out of its dialog finishes the activity.
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel)
				return null;
			HouseInfo houseInfo = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// Flags 3, 4 and 5 use the wireless request with flag values 1, 2 and 3.
				if (flag >= 3) {
					pairs.put("messagename", "gethouseinfo_wireless");
					pairs.put("flag", (flag - 2) + "");// 3 4 5 对应 1 2 3
				} else {
					pairs.put("messagename", "gethouseinfo");
					pairs.put("flag", flag + "");
				}
				pairs.put("agentid", userinfo.agentid);
				pairs.put("houseid", houseid);
				pairs.put("city", userinfo.city);
				pairs.put("htype", "cs");
				// Shops are requested with isshop set to Y instead of a purpose value.
				if ("2".equals(purpose)) {
					pairs.put("isshop", "Y");
				} else {
					pairs.put("purpose", purpose);
				}
				pairs.put("verifycode", mApp.getUserInfo().verifycode);

				houseInfo = AgentApi.getBeanByPullXml(
						pairs, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			// Dismissing the dialog cancels the task, and cancelling it, e.g. with the back key,
			// also leaves the screen.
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
					CSUpdatesActivity.this.finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// Stops here if the task was cancelled or the activity is closing.
			if (isCancel || isFinishing())
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					houseInfo = result;
					shipinId = houseInfo.videoid;

					district = houseInfo.district;
					comarea = houseInfo.comarea;
					address = houseInfo.address;
					projname = houseInfo.projname;

					// The layout counts become the wheel defaults and the values UpdateTask sends.
					// Integer.valueOf needs numeric strings.
					if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
						room = Integer.valueOf(houseInfo.room);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
						hall = Integer.valueOf(houseInfo.hall);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.kitchen)) {
						kitchen = Integer.valueOf(houseInfo.kitchen);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
						toilet = Integer.valueOf(houseInfo.toilet);
					}

					// Any purpose other than 0, 1 or 3 is filled as a shop.
					if ("0".equals(purpose)) {
						setCSHouse();
					} else if ("1".equals(purpose)) {
						setCSVilla();
					}  else if ("3".equals(purpose)) {
						setCSOffice();
					}else {
						setCSShop();
					}

				} else {
					// An error message is shown in a one-button alert that closes the screen. A
					// null result closes it with a toast.
					showDialog_1btn("提示", result.message);
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
				finish();
			}

		}

		@Override
		protected void onCancelled() {
			// Marks the task cancelled so that doInBackground and onPostExecute skip their work.
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

	}

	/**
	 * Sends the whole form as one modify request. An optional first argument "1" adds
	 * forcesaveprice, as used after the -206 confirmation. The shared progress dialog is reused if
	 * it is already showing, and dismissing it cancels the task.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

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
				Map<String, String> map = new HashMap<String, String>();
				// Flags 3 and 4 use the wireless message with flag values 1 and 2. Every other
				// flag, 5 included, is sent as housemodify with its own value.
				if (flag != 3 && flag != 4) {
					map.put("messagename", "housemodify");
					map.put("flag", flag + "");
				} else {
					map.put("messagename", "housemodify_Wireless");
					map.put("flag", (flag - 2) + "");
				}
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("houseid", houseid);
				map.put("businesstype", "cs");
				map.put("purpose", purpose);
				map.put("newcode", newcode);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("projname", projname);
				map.put("district", district);
				map.put("comarea", comarea);
				map.put("address", address);
				map.put("price", house_price);
				map.put("buildingarea", house_area);
				map.put("room", room + "");
				map.put("hall", hall + "");
				map.put("toilet", toilet + "");
				map.put("input_KITCHEN", kitchen + "");
				map.put("HouseTags", houseLabelStr);
				// Villas send only the total floors.
				if (type != 2) {
					map.put("floor", louceng_num + "");
					map.put("allfloor", louceng_total_num + "");
				} else {
					map.put("allfloor", louceng_total_num + "");
				}
				map.put("createtime", getEditText(et_house_time));
				// Villas send style and facilities from their own rows.
				if (type == 2) {
					map.put("baseservice", gettext(peitao_sheshi_tv));
					map.put("buildingtype", gettext(jianzhu_type_text_tv));
				} else {
					map.put("buildingtype", gettext(tv_house_style));
					map.put("baseservice", gettext(tv_house_facilities));
				}
				map.put("propfee", property_fee);
				map.put("propertygrade", gettext(tv_house_level));

				// The price unit label tells the server the price type: 万元/套 or 元/平米.
				map.put("rdpricetype", gettext(tv_price_unit));
				map.put("title", gettext(house_entering_title_tv));
				map.put("content", gettextWithoutTrim(house_entering_describe_tv));
				// 业主心态
				map.put("ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				// 小区配套
				map.put("communityMatching", gettextWithoutTrim(community_matching_text_tv));
				// 服务介绍
				map.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				// 税费分析
				map.put("taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				map.put("payinfo", gettext(tv_house_property));
				map.put("propertysubtype", gettext(tv_house_type));

				map.put("forward", gettext(tv_house_direction));
				map.put("fitment", gettext(tv_house_fitment));
				map.put("isdivisi", isdivisi);
				map.put("aimoperastion", gettext(tv_house_target));
				map.put("subtype", gettext(tv_shop_name));

				// 视频id(videoimgurl、videourl、videoid空格，mediaid传视频id)
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					map.put("videoimgurl", " ");
					map.put("videourl", " ");
					map.put("videoid", " ");
					map.put("mediaid", shipinId);
					map.put("storagetype", "2");
				}
				// 写字楼（办公）、商铺（厂房）的时候 传image6 和 image 7
				if ("3".equals(purpose) || "2".equals(purpose)) {
					map.put("image6", snBuilder.toString());// 散盘
					map.put("image7", hxBuilder.toString());// 户型
				} else {
					map.put("image1", snBuilder.toString());// 散盘
					map.put("image3", hxBuilder.toString());// 户型

				}

				map.put("PhotoUrl", btBuilder.toString());// 标题图
				map.put("delephotoids", delePicids);
				// Inner code and info code are sent only for house and villa.
				if (type == 1 || type == 2) {
					map.put("innerid", getEditText(innerCode_ed));
					map.put("infocode", getEditText(houseCode_ed));
				}
				//二维码
				if (erweimaCityList.contains(mApp.getUserInfo().city)) {
					map.put("qrImgUrl", erweimaStr);
				}
				//委托书
				if (type == 1 || type == 2) {
					// Before the entrust screen returns, additionphotoadd is empty; afterwards it
					// lists the new uploads. Deletions are always sent.
					if (!enterWeiTuoAdd) {
						map.put("additionphotoadd", "");
					} else {
						map.put("additionphotoadd", wtBuilder.toString());
					}
					map.put("additionphotodel", deleWtsPicids);
				}
				
				// A forced save applies only to flag 1, types 1 to 3 and an explicit "1" argument.
				if (1 == flag
						&& (1 == type || 2 == type || 3 == type)//存量、别墅、写字楼
						&& params != null
						&& 1 <= params.length
						&& "1".equals(params[0])) {
					map.put("forcesaveprice", "1");
				}
				
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map,
						QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}
			// A cancelled task or a closing activity drops the answer.
			if (isCancel || isFinishing())
				return;
			if(result != null)
			{
				// On success the message is shown. Then, after the additional message if there is
				// one, 3001 is returned to the caller, the agent's counter is incremented for flag
				// 1 or 3, and the screen closes. Example: housecurrent "4" becomes "5".
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {

							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示").setMessage(result.additionalmessage)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											setResult(3001);
											if (flag == 1) {
												userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
											} else if (flag == 3) {
												userinfo.housecurrent_wireless = (Integer.valueOf(userinfo.housecurrent_wireless) + 1) + "";
											}
											finish();
										}
									}).create();
							dialog.show();
						}
					} else {
						setResult(3001);
						if (flag == 1) {
							userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
						} else if (flag == 3) {
							userinfo.housecurrent_wireless = (Integer.valueOf(userinfo.housecurrent_wireless) + 1) + "";
						}
						finish();
					}
				} else if ("-205".equals(result.result)) {
					// -205 shows its message only for flag 1 or 2 on a house or villa. In every
					// other case nothing is shown.
					if ((1 == flag || 2 == flag)
						&& (1 == type || 2 == type)) {
    		        	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
    		    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    		    					@Override
    		    					public void onClick(DialogInterface dialog, int which) {
    		    						dialog.dismiss();
    		    					}
    		    				}).create();
    		            dialog.show();
					}
				} else if ("-206".equals(result.result)) {
				    // -206 asks to save anyway for house, villa and office, and confirming runs
				    // UpdateTask again with "1", which adds forcesaveprice. Shops only get a
				    // toast.
				    if (1 == type
                         || 2 == type
                         || 3 == type) {
				    	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
			    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			    					@Override
			    					public void onClick(DialogInterface dialog, int which) {
			    						// Analytics are recorded only for flag 1.
			    						if (1 == flag) {
										if (type == 1) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源发布-确定");
										} else if (type == 2) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源发布-确定");
										} else if (type == 3) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源发布-确定");
										}
									    }
			    						dialog.dismiss();
			    						if(mProcessDialog != null && mProcessDialog.isShowing()){
			    							mProcessDialog.dismiss();
			    						}
			    						
			    						forcesaveprice = "1";
			    						new UpdateTask().execute(forcesaveprice);
			    					}
			    				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				    					@Override
				    					public void onClick(DialogInterface dialog, int arg1) {
				    						if (1 == flag) {
											if (type == 1) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源发布-取消");
											} else if (type == 2) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源发布-取消");
											}else if (type == 3) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源发布-取消");
											}
										    }
				    						dialog.dismiss();
				    					}
			    				}).create();
					   
		            dialog.show();
				    }else{
				    	Utils.toast(mContext, result.message);
				    }
				} else if ("-207".equals(result.result)) {
				    // -207 shows the message for house, villa and office, with analytics on
				    // confirm only for flag 2. Nothing else follows.
				    if (1 == type
                   || 2 == type
                   || 3 == type) {
				    	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
			    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			    					@Override
			    					public void onClick(DialogInterface dialog, int which) {
			    						if (2 == flag) {
										if (type == 1) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源存待发-确定");
										} else if (type == 2) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源存待发-确定");
										}else if (type == 3) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源存待发-确定");
										}
									    }
			    						dialog.dismiss();
			    					}
			    				}).create();
		            dialog.show();
				    }else{
				    	Utils.toast(mContext, result.message);
				    }
				}
				else {
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络请求失败");
			}
			
		}

		@Override
		protected void onCancelled() {
			// Marks the task cancelled so that doInBackground and onPostExecute skip their work.
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	// 提交房源信息到服务器检查
	class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		/**
		 * Sends the title, description and the four extra texts for a server check. Result "1"
		 * continues to publishAfterFilter, "-202" only shows the reason, and "-209" shows it and
		 * lets the user continue. Any other code just closes the progress dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg bean_ResultMsg = null;
			try {
				map.put("messagename", "CheckHouseInput");
				// The title is sent trimmed and the other texts untrimmed, matching what
				// UpdateTask submits.
				map.put("boardTitle", gettext(house_entering_title_tv));
				map.put("boardContent", gettextWithoutTrim(house_entering_describe_tv));
				map.put("city", userinfo.city);
				map.put("agentid", userinfo.agentid);
				map.put("verifycode", userinfo.verifycode);
				map.put("input_n_str_ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				map.put("input_n_str_communityMatching", gettextWithoutTrim(community_matching_text_tv));
				map.put("input_n_str_serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				map.put("input_n_str_taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				bean_ResultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean_ResultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg bean_ResultMsg) {
			super.onPostExecute(bean_ResultMsg);
			if (bean_ResultMsg != null) {
				if ((null != mProcessDialog) && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(bean_ResultMsg.result)) {
					if ("1".equals(bean_ResultMsg.result)) {

						publishAfterFilter();

					}
					//服务器校验
					else if ("-202".equals(bean_ResultMsg.result)) {
						if (!StringUtils.isNullOrEmpty(bean_ResultMsg.message)) {
							String message = bean_ResultMsg.message;
							// A previous alert is closed before a new one is shown through the
							// shared dialog field.
							if ((null != dialog) && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								dialog.show();
							}
						}
					}
					
					else if ("-209".equals(bean_ResultMsg.result)) {
						if (!StringUtils.isNullOrEmpty(bean_ResultMsg.message)) {
							String message = bean_ResultMsg.message;
							if ((null != dialog) && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!isFinishing()) {
								dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Confirming a -209 warning continues the save as if
												// the check had passed.
												publishAfterFilter();
											}
										}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.create();
								dialog.show();
							}
						}
					}
				}
			} else {
				if ((null != mProcessDialog) && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// A null answer means the request itself failed.
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}

	}
}
