/*
 * Shows the detail screen for one property listing, picked by the "tid" intent extra, to an agent
 * who can report customers, follow the listing, share it and open related screens. Loading runs as
 * a chain. onCreate first makes sure a seller id exists (getSellerId), then GetHouseDetailAsy
 * reads the detail from AllCache or the network. Its onPostExecute fills the page through
 * initDate, which starts AFinancialTask, and then starts AsyGetTejia and GetPictureDetailAsy;
 * their results fill the loan row, the sell-point page and the header gallery. Fields such as
 * resultDetail, listPicture, listPictureType and iscancletop are shared state that later click
 * handlers read, so most clicks depend on a finished detail load. The notice strip pages itself
 * through mHandler, a sticky copy of the tab bar follows the scroll view, and sharing, following
 * and the reward dialog each run their own AsyncTask that updates views on the main thread.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvivo.R;
import com.solvivo.agent.activity.OnlineLoanActivity;
import com.solvivo.agent.manager.image.BitmapManager;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SharePopupWindow;
import com.solvivo.agent.widget.SolvivoDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.BaseListAdapter;
import solrinor.app.xft.adapter.HouseTypeAdapter;
import solrinor.app.xft.adapter.MyLunBoPagerAdapter;
import solrinor.app.xft.adapter.MyPagerAdapter;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.BulletinInfo;
import solrinor.app.xft.entity.HouseDetail;
import solrinor.app.xft.entity.HouseDetail_financial_support;
import solrinor.app.xft.entity.HouseTejia;
import solrinor.app.xft.entity.HouseType;
import solrinor.app.xft.entity.ListBeanResult;
import solrinor.app.xft.entity.ListPicture;
import solrinor.app.xft.entity.ListPictureType;
import solrinor.app.xft.entity.ProjAlbumInfo;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.CallbackUtil;
import solrinor.app.xft.utils.SceneAnimation;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.CustomScrollView;
import solrinor.app.xft.view.CustomViewPager;
import solrinor.app.xft.view.CustomViewPager1;
import solrinor.app.xft.view.RemoteImageView;
import solrinor.app.xft.view.ScrollViewListenerCallback;

/**
 * Implements IWXAPIEventHandler so that a WeChat result carried by the launching intent, passed to
 * api.handleIntent in onCreate, reaches onResp. A successful result there sets the flag that
 * onResume turns into a reward request.
 */
@SuppressLint("CutPasteId")
public class HouseDetailActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Delay in milliseconds between notice pages. Each AUTO_MSG reschedules itself with this
     * value, so with more than one notice the strip moves on every 3 seconds until the messages
     * are removed.
     */
    private static final int PHOTO_CHANGE_TIME = 3000;
    private static final int POI_BUS = 1;
    private static final int POI_IDLE = 0;
    private static final int POI_SCHOOL = 3;
    private static final int POI_SUBWAY = 2;
    public static String store_url;
    static Bitmap mBgBitmap = null;
    private String MessageShareContent, MicroletterShareContent;
    private LinearLayout activity_bulletin, activity_more;
    private HouseTypeAdapter adapter;
    private MyLunBoPagerAdapter adapter_notice;
    private ImageView anim_block;
    private ImageView anim_block_jing;
    private Animation animation;
    private AnimationDrawable animationDrawable;
    /**
     * WeChat API handle created in onCreate. Its handleIntent call routes the launching intent to
     * onReq or onResp on this activity.
     */
    private IWXAPI api;
    private View background_jiangli;
    /**
     * Width in pixels of each tab underline block, computed in initAnim as half of the screen
     * width minus a 1 dp divider. MyOnPageChangeListener also uses it to find where the second
     * tab's block sits.
     */
    private int bmpW;
    private Dialog dialog;
    private GestureDetector gestureDetector;
    public boolean getPictrueError;
    private ImageView gif1_jifen;
    private TextView housedetail_mycustom;
    private int index;
    private Intent intent;
    private ImageView iv_default_pic, iv_endmask;
    private TextView iv_financesupport_content;
    private ImageView iv_house_activity_up0, iv_house_pack_up, iv_house_pack_up2, iv_house_pack_up3;
    private ImageView iv_housedetail_guanzhu;
    private RemoteImageView iv_housedetail_image;
    private ProgressBar iv_housedetail_init_image;
    private ImageView iv_housedetail_saoma, iv_housedetail_share;
    private ImageView iv_ioc, iv_mengban;
    private Dialog jifendialog;
    private int lines;
    /**
     * All album pictures for the listing, in server order, loaded from the cache or the 126.aspx
     * request. The indexValue and count of each ListPictureType address a contiguous range inside
     * this list, so both lists must come from the same load.
     */
    public ArrayList<ListPicture> listPicture;
    /**
     * Picture tabs with name, picture count and start index into listPicture. getProjAlbumInfo and
     * fenLei walk this list and match tabs by their Chinese tab names.
     */
    public ArrayList<ListPictureType> listPictureType;
    private ListView list_house_type;
    private LinearLayout ll_customer_target_content, ll_talkskill_content, ll_sellpoint_content;
    private LinearLayout ll_house_AgentRule, ll_house_weizhi, ll_house_weizhi1;
    private LinearLayout ll_housedetail_CustomAge, ll_housedetail_CustomPurpose, ll_housedetail_CustomDevelope, ll_housedetail_CustomWork, ll_housedetail_CustomOccupation, ll_housedetail_CustomOther,
            ll_housedetail_TalkSkillTitle1, ll_housedetail_TalkSkillTitle2, ll_housedetail_TalkSkillTitle3, ll_housedetail_TalkSkillTitle4, ll_housedetail_ProjFeature,
            ll_housedetail_ProjDevelope, ll_housedetail_ProjProduct, ll_housedetail_ProjOther, ll_housedetail_ProjAdvantage, ll_housedetail_projAera, ll_housedetail_ProjProperty, ll_housedetail_ProjTraffc,
            ll_housedetail_projMatch;
    private RelativeLayout ll_housedetail_LeadPresent, ll_housedetail_Integral, ll_youhui_content;
    private LinearLayout ll_housedetail_DealPresent, ll_housedetail_huxing, ll_housedetail_customer,
            ll_housedetail_RCBonus;
    private LinearLayout ll_housedetail_yongjin;
    private LinearLayout ll_notice_about;
    private LinearLayout ll_yongjin;
    private LinearLayout ll_yongjinfanwei;
    private ListView lv_maidian;
    BaseListAdapter lv_maidian_adapter;
    /**
     * Cache handle obtained in onCreate. Every key this class writes is prefixed with tid, so
     * entries for different listings do not overlap.
     */
    private AllCache mCache;
    private CountDownTimer mCoutTimer;
    private String mJIFenScore;
    String mNewCode;
    private String mProjectName;
    private String mRate;
    private String mState;
    private View maidian_listview;
    private MediaPlayer mediaPlayer;
    /**
     * Rows built by loadView, one per shown bulletin or activity. Its size decides between the
     * static single row and the auto-playing pager, and whether a drag restarts auto-play.
     */
    private ArrayList<View> notice_list;
    /**
     * Horizontal margin in pixels that centres an underline block inside its half of the screen,
     * set by initAnim; it is 0 when bmpW already fills that half.
     */
    private int offset;
    private DisplayImageOptions options;
    private MyPagerAdapter pagerAdapter, picAdapter;
    /**
     * Header pictures chosen by getHeadPic. picList_view holds one inflated page per entry and
     * backs picAdapter.
     */
    private ArrayList<ListPicture> picList;
    private ArrayList<View> picList_view;
    /**
     * Maps the position of a tab in listPictureType to that tab's picture count. It is rebuilt on
     * every getProjAlbumInfo call and stays null until a call finds listPicture loaded, which the
     * click handlers use as their guard.
     */
    private Map<Integer, Integer> picMap;
    private StringBuffer poiResultString;
    SharePopupWindow popupWindow;
    /**
     * Album descriptor rebuilt by getProjAlbumInfo right before a picture screen opens; null while
     * the pictures are not loaded.
     */
    private ProjAlbumInfo projAlbumInfo;
    private RelativeLayout rl_activity_bull, rl_financesupport, rl_head;
    private View rl_house_activity_diver1;
    private RelativeLayout rl_house_baobei;
    private RelativeLayout rl_house_call;
    private RelativeLayout rl_house_pack_up, rl_house_pack_up0, rl_house_pack_up1, rl_house_pack_up2, rl_house_pack_up3, rl_house_pack_up4;
    private View rl_house_pack_up_divider1;
    private RelativeLayout rl_houseparameter;
    private RelativeLayout rl_map;
    RelativeLayout rl_tejiafangyuan;
    /**
     * Keys of the selling-point and target-customer fields that getLouPanMaidian showed, in
     * display order. They are created in onCreate, before any load finishes, because that method
     * appends to them.
     */
    private List<String> sellpointitems;
    private Dialog shareDialog;
    private CustomScrollView sl_housedetail;
    private List<String> targetcustomeritems;
    private View textCountView;
    public String tid;
    private TextView tt_jifen_count;
    private TextView tv_allhuxing_num;
    private TextView tv_bar;
    private TextView tv_customer_baobei, tv_customer_baobei_count, tv_customer_daikan,
            tv_customer_daikan_count, tv_customer_deal, tv_customer_deal_count;
    private TextView tv_customer_share;
    private TextView tv_house_price, tv_house_address, tv_house_youhui,
            tv_house_LeadPresent, tv_house_DealPresent, tv_house_DiscountBtime, tv_house_RCBonus,
            tv_house_AgentTime, tv_house_AgentRule, tv_house_RoomCount, tv_house_ProjDevelope,
            tv_house_ProjOther, tv_house_ProjProduct, tv_house_ProjProperty, tv_house_ProjAdvantage,
            tv_house_ProjFeature, tv_house_ProjTraffc, tv_house_CustomWork,
            tv_house_CustomOccupation, tv_house_CustomPurpose, tv_house_CustomDevelope,
            tv_house_CustomAge, tv_house_CustomOther, tv_house_TalkSkill1, tv_house_TalkSkill2, tv_house_TalkSkill3,
            tv_house_TalkSkill4;
    private TextView tv_house_LeadPresent_content, tv_house_DealPresent_content, tv_house_RCBonus_content;
    private TextView tv_house_TalkSkillTitle1, tv_house_TalkSkillTitle2, tv_house_TalkSkillTitle3,
            tv_house_TalkSkillTitle4;
    private TextView tv_house_activity_up0;
    private TextView tv_house_pack_up, tv_house_pack_up3, tv_house_projMatch;
    private TextView tv_house_tuoke;
    private TextView tv_house_type;
    private TextView tv_house_weizhi, tv_house_weizhi1;
    private TextView tv_house_yongjin;
    private TextView tv_housedetail_agent_number, tv_housedetail_intentcustomer_number;
    TextView tv_housel_projAera;
    private TextView tv_houseparameter;
    private TextView tv_huxing_jing, tv_maidian_jing, tv_maidian, tv_huxing;
    private TextView tv_noData;
    private TextView tv_room_count;
    private TextView tv_title;
    private TextView tv_yongjin_big, tv_yongjin_small;
    private ArrayList<View> viewList;
    private CustomViewPager1 viewPager;
    private CustomViewPager viewPager_header;
    private View view_huxing, view_maidian;
    private CustomViewPager viewpager_notice;
    private LinearLayout viewpager_title_dong, viewpager_title_jing;
    private View vv_activity_dive, vv_divider_heighter_financesupport, vv_heighter3;
    private View vv_housedetail_divider10, vv_housedetail_divider5, vv_housedetail_divider6,
            vv_housedetail_divider7, vv_housedetail_divider8, vv_housedetail_divider9,
            vv_housedetail_sellpoint_divider, vv_housedetail_talkskill_divider, vv_housedetail_targetcustomer_divider;
    private String wapurl;
    private PopupWindow window;
    private View yongjin_height;
    /**
     * Message codes for mHandler. AUTO_MSG turns the notice pager and schedules itself again,
     * while HANDLE_MSG only schedules the next AUTO_MSG.
     */
    private final int AUTO_MSG = 1, HANDLE_MSG = 2;
    /**
     * Separator that addAlbuminfo puts between joined picture URLs and between joined titles.
     */
    private final String FUHAO = ",";
    ShareUtils shareUtils = new ShareUtils(mContext);
    boolean mParseStatus = false;
    int mFrameIndex = 0;
    StringBuilder loupanString;
    /**
     * Share targets by index, as used in the share popup. Entries 0 to 2 are three social apps, 3
     * and 4 both name the WeChat package and are told apart by the ";3" and ";4" suffixes added at
     * the call, 5 is SMS and 6 is email.
     */
    String[] packageNames = {"com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm", "com.tencent.mm", "sms", ".email"};
    /**
     * tempPosition is the page the notice pager last settled on. autoIndex is the next page
     * AUTO_MSG will show; it only grows, and a manual drag resets it to tempPosition + 1.
     */
    int tempPosition = 0, autoIndex = 0;
    private SelleridAsyncTask getSelleridAsync = null;
    /**
     * Value of the "flag" key in the "firstin" preferences, read at the end of onCreate. When it
     * is null or empty, the guide dialog is shown once after the pictures load and the flag is
     * written.
     */
    private String oldversion = "";
    private int countbull = 0, countact = 0, total = 0;
    private int clickcount = 1;
    /**
     * Set once a share has gone out, directly for the non-WeChat targets and through onResp for
     * WeChat. onResume consumes it, asks the server for a reward and clears it, so each share
     * triggers at most one request.
     */
    private boolean IsShowJifen = false;
    /**
     * Last detail returned by GetHouseDetailAsy. It is assigned even when the result code is not
     * "100". Many click handlers dereference it, so they depend on a load having completed.
     */
    private HouseDetail resultDetail = null;
    /**
     * Whether the special-offer entry in the sell-point page is shown and clickable. AsyGetTejia
     * sets it just before it builds that page.
     */
    private boolean tejia = false;
    private boolean isZK, isZK2, isZK3, isZK4, isZK5, HuXingToFirst;
    /**
     * Floor-plan rows built by initDate from up to three titlepart, huxing and hxname groups of
     * the detail; backing list of HouseTypeAdapter.
     */
    private List<HouseType> typedetaiList = new ArrayList<HouseType>();
    /**
     * Stays false until the scroll view reports its first change, so that first callback only arms
     * the sticky tab check and later ones run handleStop.
     */
    private boolean isShowStick;
    private int currentPoiStatus;
    /**
     * Local file path of the downloaded share picture, set by ShareAsycnTask. It is empty until
     * the first download finishes and null after a failed one.
     */
    private String shareImgUrl = "";
    /**
     * Follow state. "1" shows the follow label and the collect icon, "0" shows the unfollow label
     * and the highlighted icon. It is derived from IstopTid when the detail loads and changed by
     * AttentionTask.
     */
    private String iscancletop = "1";
    /**
     * Current detail task, kept so executeGetHouseDetailAsyn can cancel one that is still running
     * before it starts another.
     */
    private GetHouseDetailAsy getHouseDetailAsy;
    /**
     * Page of viewPager before the latest selection. MyOnPageChangeListener reads it to choose the
     * start and end of the underline slide.
     */
    private int currIndex = 0;

    /**
     * Pictures grouped by type by fenLei. setHeadPic adds up their sizes to find where each type
     * starts in the full album order that the picture browser uses.
     */
    private ArrayList<ListPicture> listPictures_huxing = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_xiaoguo = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_shijing = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_waijing = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_peitao = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_yangbanjian = new ArrayList<ListPicture>();
    private ArrayList<ListPicture> listPictures_jiaotongtu = new ArrayList<ListPicture>();
    /**
     * Scratch [x, y] arrays for getLocationOnScreen. Jing belongs to the sticky tab bar, Dong to
     * the tab bar that scrolls with the content, and Dong1 is used only by the page-change
     * listener.
     */
    private int[] viewPagerTitleJing = new int[2];
    private int[] viewPagerTitleDong = new int[2];
    private int[] viewPagerTitleDong1 = new int[2];
    private TextView textview_tejia = null;

    /**
     * Runs on the main thread and drives notice auto-play. The AUTO_MSG case posts itself again,
     * so the loop continues until removeMessages cancels it in the touch listener, in
     * initActivityAndBulletin or in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    // autoIndex is passed as is and then incremented. No modulo against the notice
                    // count is taken here, so the value only grows.
                    viewpager_notice.setCurrentItem(autoIndex);
                    autoIndex++;
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    break;
                case HANDLE_MSG:
                    // Schedules the next AUTO_MSG after the normal delay without turning a page
                    // now.
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    break;
            }
        }
    };

    /**
     * Item clicks on the floor-plan list open the full album at the clicked row's index, with tab
     * type 0 and offset 0.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion,
                                long id) {
            UtilsLog.e("tag", "onItemClick UtilsVar.screenWidth: "
                    + UtilsVar.screenWidth);
            // Rebuilds projAlbumInfo and picMap from the current picture lists, so the browser
            // gets whatever GetPictureDetailAsy has loaded by now.
            projAlbumInfo = getProjAlbumInfo();
            // A flow_result of 4 cancels the jump before any other check.
            if (solrinor.app.xft.fenbao.UtilsVar.flow_result == 4) {
                return;
            }
            // picMap is still null when no album has been built yet because listPicture was not
            // loaded, and then the click does nothing.
            if (picMap == null)
                return;
            // Falls back to a 720 px screen width when none has been recorded, before the picture
            // browser opens.
            if (UtilsVar.screenWidth == 0) {
                UtilsVar.screenWidth = 720;
            }

            jumpIntoPicDetail(postion, 0, 0);
        }

    };

    /**
     * Turns a URL into a file-name stem using String.hashCode. For example "abc" gives "96354". A
     * negative hash gives a leading minus sign, and two URLs with the same hash share a name. Null
     * or empty input gives "", so getImage then uses just ".jpg".
     */
    public static String getUrlHashCodeName(String filePath) {
        return StringUtils.isNullOrEmpty(filePath) ? ""
                : String.valueOf(filePath.hashCode());
    }

    /**
     * Opens NewPicBrowseActivity for projAlbumInfo. postion is the index in the whole album
     * ("index"), currentType the tab number, and offset the position within that tab, sent as the
     * string "offNum". resultDetail must be set, because projName and newcode are read from it.
     * The house type and video extras are sent empty.
     */
    private void jumpIntoPicDetail(int postion, int currentType, int offset) {
        Intent intent = new Intent(this,
                NewPicBrowseActivity.class);
        intent.putExtra("type", "xf");
        intent.putExtra("album", projAlbumInfo);

        intent.putExtra("projname", resultDetail.projName);
        intent.putExtra("newcode", resultDetail.newcode);
        intent.putExtra("housetype", "");
        intent.putExtra("videoCount", "");
        intent.putExtra("videoList", "");
        intent.putExtra("offNum", String.valueOf(offset));
        intent.putExtra("currentType", currentType);
        intent.putExtra("index", postion);

        startActivityForAnima(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setView installs the layout, and it must come before initView looks up its
        // views.
        setView(R.layout.xft_housedetail_new, 7);

        // The cache is needed before any task runs, since GetHouseDetailAsy, GetPictureDetailAsy
        // and AsyGetTejia all read it first.
        mCache = AllCache.get(this);

        // Image options must exist before setHeadPic hands them to the image loader.
        initDisplayImage();

        Analytics.showPageView("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                + "-A-" + "楼盘详情" + "页");
        // Registers with the WeChat API and passes it the launching intent, so a WeChat callback
        // carried by that intent reaches onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);

        // tid identifies the listing. It is sent in requests and prefixes every cache key, so a
        // missing extra turns into keys that start with "null".
        tid = getIntent().getStringExtra("tid");// 选中的楼盘id

        // initView must run before registerListener, because the listeners are set on the fields
        // it binds.
        initView();

        // A missing or "0" seller id is fetched first, and the detail request then starts from
        // that callback. Otherwise the detail request starts at once. handleOnClickProgress
        // repeats the same check for retries.
        if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
                || "0".equals(mApp.getUserInfo().sellerid)) {
            getSellerId();// 获取SellerId
        } else
            executeGetHouseDetailAsyn();// 执行网络请求 --- 楼盘详情

        // Listeners are attached before the data arrives. The handlers therefore have to cope with
        // resultDetail and the picture lists still being null.
        registerListener();
        sellpointitems = new ArrayList<String>();
        targetcustomeritems = new ArrayList<String>();
        // Feeds touches that reach the activity itself to YScrollDetecotr, which turns a
        // horizontal drag into a back key press.
        gestureDetector = new GestureDetector(new YScrollDetecotr());

        // ----------以下代码为了显示一个带图片的dialog
        dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        // Builds the full-screen guide overlay now. GetPictureDetailAsy shows it only when the
        // first-run flag is missing; tapping the navigator area or pausing the activity closes it.
        dialog.setContentView(R.layout.xft_housedetail_dialogskin);
        iv_mengban = (ImageView) dialog.findViewById(R.id.iv_mengban);
        iv_mengban.setVisibility(View.VISIBLE);
        RelativeLayout iv = (RelativeLayout) dialog.findViewById(R.id.ivNavigater_clickable);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Read after the dialog exists. A null here marks the first visit and is checked in
        // GetPictureDetailAsy.onPostExecute.
        oldversion = mContext.getSharedPreferences("firstin", MODE_PRIVATE).getString("flag", null);
    }

    /**
     * Starts a fresh detail load. A task whose status is RUNNING is cancelled first, so its
     * onPostExecute does not fill the page as well; a PENDING or FINISHED task is simply replaced
     * in the field.
     */
    private void executeGetHouseDetailAsyn() {
        if (getHouseDetailAsy != null
                && getHouseDetailAsy.getStatus() == AsyncTask.Status.RUNNING) {
            getHouseDetailAsy.cancel(true);
        }
        getHouseDetailAsy = new GetHouseDetailAsy();
        getHouseDetailAsy.execute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        com.solvivo.agent.utils.UtilsLog.i("onTouchEvent", "执行");

        return gestureDetector.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    protected void initShare() {
        baseLayout.head_right.setBackgroundResource((R.drawable.xft_more));
        baseLayout.head_right.setTextSize(24);
        baseLayout.head_right.setVisibility(View.VISIBLE);

    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest integer by adding
     * 0.5 before truncating. At density 2.0, 1 dp gives 2.5, which truncates to 2.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressWarnings("deprecation")
    private void initAnim() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
        int screenW = dm.widthPixels;
        int dividePx = dp2px(mContext, (float) 1.0);
        bmpW = (screenW - dividePx) / 2;// 直线宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) anim_block.getLayoutParams();
        lp.width = bmpW;
        lp.height = 5;// 动画block的宽高
        LinearLayout.LayoutParams lp_jing = (LinearLayout.LayoutParams) anim_block_jing.getLayoutParams();
        lp.width = bmpW;
        lp.height = 5;
        lp_jing.width = bmpW;
        lp_jing.height = 5;
        anim_block.setLayoutParams(lp);

        anim_block_jing.setLayoutParams(lp_jing);
        // 计算每次平移的距离
        offset = (screenW / 2 - bmpW) / 2;
        anim_block.setLayoutParams(lp);
        anim_block_jing.setLayoutParams(lp_jing);

    }

    /**
     * Wires paging, scrolling and click listeners. The layout targets go to this activity's
     * onClick, while the three header icons use TextViewClick.
     */
    private void registerListener() {
        //公告
        viewpager_notice.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Remembered so that a later drag can resume auto-play from the page after the one
                // the user reached.
                tempPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewpager_notice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any move cancels pending auto-play messages. When there is more than one notice,
                // it restarts the 3 second countdown from tempPosition + 1; after the user drags
                // to page 2, the next automatic page is 3.
                switch (motionEvent.getAction()) {
                    // 当手指滑动屏幕就表示不继续播放，进行手动播放
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(AUTO_MSG);
                        mHandler.removeMessages(HANDLE_MSG);
                        autoIndex = tempPosition + 1;
                        if (notice_list != null && notice_list.size() > 1) {
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so it still handles the drag.
                return false;
            }
        });

        sl_housedetail.setScrollViewListener(new ScrollViewListenerCallback() {

            @Override
            public void onScrollChangedCallback(CustomScrollView scrollView,
                                                int x, int y, int oldx, int oldy) {
                // After the first callback, any vertical change runs handleStop, keeping the
                // sticky tab bar in step with the scrolling one.
                if (y != oldy && isShowStick) {
                    handleStop();
                }
                isShowStick = true;
            }
        });

        ll_yongjinfanwei.setOnClickListener(this);
        rl_map.setOnClickListener(this);
        rl_house_baobei.setOnClickListener(this);
        rl_house_call.setOnClickListener(this);
        baseLayout.head_right.setOnClickListener(this);
        rl_houseparameter.setOnClickListener(this);
        ll_housedetail_customer.setOnClickListener(this);
        rl_financesupport.setOnClickListener(this);

        // The scan-code, follow and share icons go through TextViewClick, which also closes the
        // popup window if one was built.
        iv_housedetail_saoma.setOnClickListener(new TextViewClick());
        iv_housedetail_guanzhu.setOnClickListener(new TextViewClick());
        iv_housedetail_share.setOnClickListener(new TextViewClick());
    }

    /**
     * Scrolls the page down by 100 px when the moving tab bar's top lies above the top edge of the
     * screen, that is, when its on-screen y is negative.
     */
    private void ListViewScrollToFirst(ListView lv) {
        viewpager_title_dong.getLocationOnScreen(viewPagerTitleDong);
        com.solvivo.agent.utils.UtilsLog.e("url", "Math.abs(viewPagerTitleDong[1])  =" + viewPagerTitleDong[1]);
        viewpager_title_jing.getLocationOnScreen(viewPagerTitleJing);
        if (viewPagerTitleDong[1] < 0) {
            sl_housedetail.scrollBy(0, 100);
        }
    }

    /**
     * Shows the sticky tab bar once the moving bar's on-screen y is at or above the sticky bar's
     * y, and hides it otherwise. Both values are index 1 of the getLocationOnScreen arrays.
     */
    private void handleStop() {
        viewpager_title_dong.getLocationOnScreen(viewPagerTitleDong);
        viewpager_title_jing.getLocationOnScreen(viewPagerTitleJing);
        if (viewPagerTitleDong[1] <= viewPagerTitleJing[1]) {
            viewpager_title_jing.setVisibility(View.VISIBLE);
        } else {
            viewpager_title_jing.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the click targets registered to this activity. Most cases log an analytics event and
     * then start another screen with ids taken from resultDetail, mNewCode or tid; super.onClick
     * runs first so BaseActivity's header buttons keep working.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The parameter screen needs newcode and City from resultDetail, so this row is only
            // usable after a load.
            case R.id.rl_houseparameter:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "楼盘参数");
                Intent intent1 = new Intent();
                intent1.setClass(mContext, HouseDetailHouseInfoActivity.class);
                intent1.putExtra("newcode", resultDetail.newcode);
                intent1.putExtra("city", resultDetail.City);
                startActivityForAnima(intent1);
                break;
            // The map screen gets the coordinates, name and address from resultDetail as received.
            // initDate hides this row when the address is empty.
            case R.id.rl_map:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "地图");
                startActivityForAnima(new Intent(this, HouseDetailMapActivity.class)
                        .putExtra("x", resultDetail.baidu_coord_x)
                        .putExtra("y", resultDetail.baidu_coord_y)
                        .putExtra("projname", resultDetail.projName)
                        .putExtra("address", resultDetail.address));
                break;

            /*我的客户页面*/
            case R.id.ll_housedetail_customer:
                // The customer list is filtered by tid and titled with the project name.
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "我的客户");
                Intent customerIntent = new Intent();
                customerIntent.setClass(mContext, AlreadyRecommandActivity.class);
                customerIntent.putExtra("tid", tid);
                customerIntent.putExtra("loupanName", resultDetail.projName);
                startActivityForAnima(customerIntent);
                break;
            // Commission range row. The commission screen only needs tid, so it works even before
            // the detail loads.
            case R.id.ll_yongjinfanwei://佣金规则-佣金范围
                Intent intentFanWei = new Intent(this, CommissionActivity.class);
                intentFanWei.putExtra("tid", tid);
                startActivityForAnima(intentFanWei);
                break;
            // The loan screen gets type 6, the "xf" source and the listing code and name that
            // initDate stored in mNewCode and mProjectName.
            case R.id.rl_financesupport:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "首付贷入口");
                Intent intent2 = new Intent(this, OnlineLoanActivity.class);
                intent2.putExtra("type", 6);
                intent2.putExtra("isfrom", "xf");
                intent2.putExtra("newcode", mNewCode);
                intent2.putExtra("bulidName", mProjectName);
                startActivityForAnima(intent2);
                break;
            // Opens the field roster for mNewCode. Direct dialing is handled in TextViewClick
            // instead.
            case R.id.rl_house_call:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "拨打案场经理电话");
                Intent AnChangIntent = new Intent(this, FieldRoasterActivity.class);
                AnChangIntent.putExtra("newCode", mNewCode);
                startActivityForAnima(AnChangIntent);
                break;
            // Reporting is refused with a toast when no detail is loaded or IsPublic is empty or
            // "0". Only otherwise does jumpIntoRecommend check the user's permission.
            case R.id.rl_house_baobei:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "报备客户");
                if (resultDetail == null || StringUtils.isNullOrEmpty(resultDetail.IsPublic) || resultDetail.IsPublic.equals("0")) {
                    toast("该楼盘优惠活动已结束");
                } else {
                    jumpIntoRecommend();
                }
                break;
            // Notice rows carry their id in the tag. A "G" prefix, added by loadView for
            // bulletins, routes to the bulletin detail with the prefix stripped, so "G57" opens
            // notice 57. A plain "57" opens the event screen with FLAG_ACTIVITY_CLEAR_TOP.
            case R.id.rl_activity_bull:
                String i = (String) v.getTag();
                if (i.contains("G")) {
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "公告");
                    Log.i("getTag", i);
                    Intent inten = new Intent(this, GongGaoDetailActivity.class);
                    i = i.replace("G", "");
                    inten.putExtra("noticeid", i);
                    inten.putExtra("from", "HouseDetail");
                    startActivityForAnima(inten);
                } else {
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "活动");
                    Intent inten = new Intent(this, EventJoin.class);
                    inten.putExtra("noticeid", i);
                    inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inten.putExtra("from", "HouseDetail");
                    startActivityForAnima(inten);
                }
                break;
            // The "all floor plans" row on page 0 opens the full plan list, built from the same
            // album info as the picture browser.
            case R.id.rl_house_pack_up1:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "查看全部户型");
                startActivityAllHuxing();
                break;

            // Special-offer entry. Its listener is set only by the sell-point adapter when tejia
            // is true, and the extras are added only when the detail is loaded.
            case R.id.rl_tejiafangyuan:
                Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                        + "-A-" + "楼盘详情" + "页", "点击", "特惠房入口");
                Intent intenttejia = new Intent(HouseDetailActivity.this, SaleHouseActivity.class);
                if (resultDetail != null) {
                    intenttejia.putExtra("newcode", resultDetail.newcode);
                    intenttejia.putExtra("projName", resultDetail.projName);
                    intenttejia.putExtra("form", "houseDetail");
                }
                startActivityForAnima(intenttejia);
                break;
        }
    }

    /**
     * Opens the customer report screen when the user's ishavenewhousepower equals "true". Any
     * other value, or missing user info, shows the explanatory dialog instead. IsProtectHidNum is
     * passed only when it is non-empty, and resultDetail must be set.
     */
    @SuppressWarnings("deprecation")
    private void jumpIntoRecommend() {
        Intent intent = new Intent();
        if (mApp.getUserInfo() == null
                || StringUtils.isNullOrEmpty(mApp.getUserInfo().ishavenewhousepower)
                || !"true".equals(mApp.getUserInfo().ishavenewhousepower)) {
            showDialog();
        } else {
            intent.putExtra("tid", tid);
            if (!StringUtils.isNullOrEmpty(resultDetail.IsProtectHidNum)) {
                intent.putExtra("IsProtectHidNum", resultDetail.IsProtectHidNum);
            }
            intent.putExtra("companyName", resultDetail.projName);
            intent.setClass(mContext, RecommandActivity.class);
            startActivityForAnima(intent);
        }
    }

    /**
     * Passes the freshly built album info, null when the pictures have not loaded, along with
     * newcode and City from resultDetail.
     */
    @SuppressWarnings("deprecation")
    private void startActivityAllHuxing() {
        projAlbumInfo = getProjAlbumInfo();
        if (UtilsVar.screenWidth == 0) {
            UtilsVar.screenWidth = 720;
        }
        Intent intent10 = new Intent(mContext, HousedetailAllHuXing.class);
        intent10.putExtra("newcode", resultDetail.newcode);
        intent10.putExtra("projAlbumInfo", projAlbumInfo);
        intent10.putExtra("mCity", resultDetail.City);
        com.solvivo.agent.utils.UtilsLog.i("newcode", resultDetail.newcode);
        startActivityForAnima(intent10);
    }

    /**
     * Builds a new transparent, focusable popup from the tool-window layout on each call, labels
     * its follow item from iscancletop and routes its three items to TextViewClick. The popup is
     * stored in window so that TextViewClick can close it.
     */
    @SuppressWarnings("deprecation")
    private void initWindow(View v) {
        if (v != null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    HouseDetailActivity.this).inflate(R.layout.xft_housedetail_toolwindow, null);
            /*pop window*/
            window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            RelativeLayout toolwindow_rl_guanzhu = (RelativeLayout) layout.findViewById(R.id.toolwindow_rl_guanzhu);
            RelativeLayout toolwindow_rl_share = (RelativeLayout) layout.findViewById(R.id.toolwindow_rl_share);
            RelativeLayout toolwindow_rl_twodimensioncode = (RelativeLayout) layout.findViewById(R.id.toolwindow_rl_twodimensioncode);
            ImageView view1 = (ImageView) layout.findViewById(R.id.toolwindow_guanzhuico);
            TextView toolwindow_guanzhutest = (TextView) layout.findViewById(R.id.toolwindow_guanzhutest);

            // The label follows the follow state: "1" offers follow and "0" offers unfollow. Any
            // other value keeps the layout's own text.
            if ("1".equals(iscancletop)) {
                toolwindow_guanzhutest.setText("关注");
            } else if ("0".equals(iscancletop)) {
                toolwindow_guanzhutest.setText("取消关注");
            }
            toolwindow_rl_guanzhu.setOnClickListener(new TextViewClick());
            toolwindow_rl_share.setOnClickListener(new TextViewClick());
            toolwindow_rl_twodimensioncode.setOnClickListener(new TextViewClick());

            // The menu key closes the popup while it is showing and is consumed; other keys pass
            // through.
            layout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
                        window.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * For a non-null view, rebuilds the popup and then acts on the view id. The header button only
     * logs an event, while the call row opens the field roster screen.
     */
    @SuppressWarnings("deprecation")
    private void showWindow(View v) {
        if (v != null) {
            initWindow(v);

            switch (v.getId()) {
                case R.id.head_right:
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "右上角菜单按钮");
                    break;
                case R.id.rl_house_call:
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "拨打案场经理电话");
                    Intent AnChangIntent = new Intent(this, FieldRoasterActivity.class);
                    AnChangIntent.putExtra("newCode", mNewCode);
                    startActivityForAnima(AnChangIntent);
                    break;
            }
        }
    }

    /**
     * Tells the user that the company has not enabled the service. Confirming also finishes this
     * activity, while cancelling only closes the dialog. The company name is blank when the user
     * info lacks it.
     */
    private void showDialog() {
        String comname = "";
        if (mApp != null && mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().comname)) {
            comname = mApp.getUserInfo().comname;
        }
        new SolvivoDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的公司" + comname + "未开通示例服务，如有疑问请联系客服热线\n400-000-0000")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds the album descriptor for the picture screens. For each tab whose name matches one of
     * eight known names, it records the count, joins that tab's URLs and titles from the
     * listPicture range that starts at indexValue, and maps the tab's position to its count in
     * picMap. It returns null without touching picMap when listPicture is null. indexValue and
     * count must be integer strings, or parseInt throws on the main thread.
     */
    private ProjAlbumInfo getProjAlbumInfo() {
        if (listPicture == null)
            return null;
        picMap = new HashMap<Integer, Integer>();
        ProjAlbumInfo albumInfo = new ProjAlbumInfo();
        albumInfo.projname = resultDetail.projName;
        // i is the tab's position in listPictureType and serves as the picMap key. It advances for
        // every tab, matched or not; for example "户型图" with indexValue "0" and count "3" at
        // position 0 gives huxing "u0,u1,u2" and picMap {0: 3}.
        int i = -1;
        for (ListPictureType type : listPictureType) {
            i++;
            // Each branch calls addAlbuminfo twice over the same range and keeps item 0 (joined
            // URLs) from the first call and item 1 (joined titles) from the second. Item 1 depends
            // only on the title argument, which is still empty at that point.
            if (type.tabName.equals("户型图")) {
                albumInfo.huxingCount = type.count;
                albumInfo.huxing = "";
                albumInfo.huxing_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.huxing = addAlbuminfo(start,
                        count, albumInfo.huxing,
                        albumInfo.huxing_title).get(0);
                albumInfo.huxing_title = addAlbuminfo(
                        start, count,
                        albumInfo.huxing,
                        albumInfo.huxing_title).get(1);
                picMap.put(i, count);
            }
            if (type.tabName.equals("交通图")) {
                albumInfo.jiaotongcount = type.count;
                albumInfo.jiaotongimg = "";
                albumInfo.jiaotong_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.jiaotongimg = addAlbuminfo(
                        start, count,
                        albumInfo.jiaotongimg,
                        albumInfo.jiaotong_title).get(0);
                albumInfo.jiaotong_title = addAlbuminfo(
                        start, count,
                        albumInfo.jiaotongimg,
                        albumInfo.jiaotong_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("外景图")) {
                albumInfo.waijingcount = type.count;
                albumInfo.waijingimg = "";
                albumInfo.waijing_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.waijingimg = addAlbuminfo(
                        start, count,
                        albumInfo.waijingimg,
                        albumInfo.waijing_title).get(0);
                albumInfo.waijing_title = addAlbuminfo(
                        start, count,
                        albumInfo.waijingimg,
                        albumInfo.waijing_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("实景图")) {
                albumInfo.shijingcount = type.count;
                albumInfo.shijingimg = "";
                albumInfo.shijing_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.shijingimg = addAlbuminfo(
                        start, count,
                        albumInfo.shijingimg,
                        albumInfo.shijing_title).get(0);
                albumInfo.shijing_title = addAlbuminfo(
                        start, count,
                        albumInfo.shijingimg,
                        albumInfo.shijing_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("效果图")) {
                albumInfo.xiaoguocount = type.count;
                albumInfo.xiaoguoimg = "";
                albumInfo.xiaoguo_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.xiaoguoimg = addAlbuminfo(
                        start, count,
                        albumInfo.xiaoguoimg,
                        albumInfo.xiaoguo_title).get(0);
                albumInfo.xiaoguo_title = addAlbuminfo(
                        start, count,
                        albumInfo.xiaoguoimg,
                        albumInfo.xiaoguo_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("样板间")) {
                albumInfo.yangbancount = type.count;
                albumInfo.yangbanimg = "";
                albumInfo.yangban_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.yangbanimg = addAlbuminfo(
                        start, count,
                        albumInfo.yangbanimg,
                        albumInfo.yangban_title).get(0);
                albumInfo.yangban_title = addAlbuminfo(
                        start, count,
                        albumInfo.yangbanimg,
                        albumInfo.yangban_title).get(1);
                picMap.put(i, count);

            }

            if (type.tabName.equals("配套图")) {
                albumInfo.peitaocount = type.count;
                albumInfo.peitaoimg = "";
                albumInfo.peitao_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.peitaoimg = addAlbuminfo(
                        start, count,
                        albumInfo.peitaoimg,
                        albumInfo.peitao_title).get(0);
                albumInfo.peitao_title = addAlbuminfo(
                        start, count,
                        albumInfo.peitaoimg,
                        albumInfo.peitao_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("项目现场")) {
                albumInfo.xianchangcount = type.count;
                albumInfo.xianchangimg = "";
                albumInfo.xianchang_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.xianchangimg = addAlbuminfo(
                        start, count,
                        albumInfo.xianchangimg,
                        albumInfo.xianchang_title).get(0);
                albumInfo.xianchang_title = addAlbuminfo(
                        start, count,
                        albumInfo.xianchangimg,
                        albumInfo.xianchang_title).get(1);
                picMap.put(i, count);

            }
            if (type.tabName.equals("其他图")) {
                albumInfo.qitacount = type.count;
                albumInfo.qitaimg = "";
                albumInfo.qita_title = "";
                int start = Integer
                        .parseInt(type.indexValue);
                int count = Integer
                        .parseInt(type.count);
                albumInfo.qitaimg = addAlbuminfo(
                        start, count,
                        albumInfo.qitaimg,
                        albumInfo.qita_title).get(0);
                albumInfo.qita_title = addAlbuminfo(
                        start, count,
                        albumInfo.qitaimg,
                        albumInfo.qita_title).get(1);
                picMap.put(i, count);

            }

        }
        return albumInfo;

    }

    /**
     * Appends the pic and title of listPicture[start] to listPicture[start + count - 1] to type
     * and type_title, each followed by a comma, then drops the final comma. With start 2, count 3
     * and empty inputs, the result is ["p2,p3,p4", "t2,t3,t4"]. A count of 0 or less returns the
     * inputs unchanged, and start + count beyond listPicture's size throws
     * IndexOutOfBoundsException.
     */
    private List<String> addAlbuminfo(int start, int count, String type,
                                      String type_title) {
        List<String> list = new ArrayList<String>();
        if (count > 0) {
            for (int m = start; m < start + count; m++) {
                type = type + listPicture.get(m).pic + FUHAO;
                type_title = type_title + listPicture.get(m).title + FUHAO;
            }
            // Removes exactly one trailing separator from each string. This relies on count > 0,
            // which guarantees that at least one separator was appended.
            type = type.substring(0, type.length() - 1);
            type_title = type_title.substring(0, type_title.length() - 1);

        }
        list.add(type);
        list.add(type_title);
        return list;
    }

    /**
     * Applies relative size, text style and colour spans to [start, end) of the text, creating the
     * SpannableString when none is given. Callers pass the label length as end: a 3-char label
     * followed by a 4-char value gives a 7-char string styled on 0 to 3 only. Size 1.0 keeps the
     * text size, style 0 is Typeface.NORMAL, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
     * either edge unstyled.
     */
    private SpannableString getMoreStyle(SpannableString WordtoSpan,
                                         String text, double size, int start, int end, int color,
                                         int style) {
        UtilsLog.e("tag", "text+start+end: " + text + "," + start + "," + end);
        if (WordtoSpan == null)
            WordtoSpan = new SpannableString(text);
        UtilsLog.e("tag", "WordtoSpan: " + WordtoSpan);
        WordtoSpan.setSpan(new RelativeSizeSpan((float) size), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UtilsLog.e("tag", "WordtoSpan: " + WordtoSpan);
        WordtoSpan.setSpan(new StyleSpan(style), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UtilsLog.e("tag", "WordtoSpan: " + WordtoSpan);
        WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }

    /**
     * Fills the main page from one loaded detail: commission range, price, building parameters,
     * discounts, counters, address, notices, reward rules, points and floor plans, and then sets
     * up the two-page pager. GetHouseDetailAsy calls it after a "100" result, so the views from
     * initView exist and resultDetail already equals result.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    private void initDate(HouseDetail result) {
        // mNewCode and mProjectName are read later by AFinancialTask and by the loan and call
        // clicks.
        mNewCode = result.newcode;
        setTitle("返回", result.projName, "");

        // The commission row appears only when both ends of the range are present. yongjinType "0"
        // shows percentages of the total price and "1" shows yuan. With yongjinB "1.5", yongjinE
        // "2" and type "0" the texts are "总房款的1.5%", the bar and "2%"; equal ends hide the bar and
        // the upper value.
        if (!StringUtils.isNullOrEmpty(result.yongjinB) && !StringUtils.isNullOrEmpty(result.yongjinE)) {//佣金不为空
            ll_yongjinfanwei.setVisibility(View.VISIBLE);//佣金范围区域可见
            yongjin_height.setVisibility(View.VISIBLE);//灰色横条可见

            if ("0".equals(result.yongjinType)) {//佣金为百分比
                if (result.yongjinB.equals(result.yongjinE)) {
                    tv_yongjin_small.setText("总房款的" + result.yongjinB + "%");
                    tv_bar.setVisibility(View.GONE);
                    tv_yongjin_big.setVisibility(View.GONE);
                } else {
                    tv_yongjin_small.setText("总房款的" + result.yongjinB + "%");
                    tv_bar.setVisibility(View.VISIBLE);
                    tv_yongjin_big.setVisibility(View.VISIBLE);
                    tv_yongjin_big.setText(result.yongjinE + "%");
                }
            }

            if ("1".equals(result.yongjinType)) {
                if (result.yongjinB.equals(result.yongjinE)) {
                    tv_yongjin_small.setText(result.yongjinB + "元");
                    tv_bar.setVisibility(View.GONE);
                    tv_yongjin_big.setVisibility(View.GONE);
                } else {
                    tv_yongjin_small.setText(result.yongjinB + "元");
                    tv_bar.setVisibility(View.VISIBLE);
                    tv_yongjin_big.setVisibility(View.VISIBLE);
                    tv_yongjin_big.setText(result.yongjinE + "元");
                }
            }
        } else {
            ll_yongjinfanwei.setVisibility(View.GONE);
            yongjin_height.setVisibility(View.GONE);
        }

        mProjectName = result.projName;
        // Starts the loan lookup now. Its onPostExecute runs after initDate returns and may hide
        // the loan row, together with the divider it shares with the discount row when that row is
        // hidden too.
        new AFinancialTask().execute("346.aspx");// 首付贷接口

        if (!StringUtils.isNullOrEmpty(result.price)) {
            tv_house_price.setVisibility(View.VISIBLE);
            tv_house_price.setText(result.price);
        }

        // Joins BuildCategory, FixStatus and Operastion with commas. The FixStatus branch adds
        // commas according to which neighbours are present, so "A", "B", "C" gives "A,B,C" and an
        // empty first part gives "B,C".
        loupanString = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(result.BuildCategory)) {
            loupanString.append(result.BuildCategory.toString());
        }
        if (!StringUtils.isNullOrEmpty(result.FixStatus)) {
            if (!StringUtils.isNullOrEmpty(result.BuildCategory) && !StringUtils.isNullOrEmpty(result.Operastion)) {
                loupanString.append("," + result.FixStatus.toString() + ",");
            } else if (StringUtils.isNullOrEmpty(result.BuildCategory) && !StringUtils.isNullOrEmpty(result.Operastion)) {
                loupanString.append(result.FixStatus.toString() + ",");
            } else if (!StringUtils.isNullOrEmpty(result.BuildCategory) && StringUtils.isNullOrEmpty(result.Operastion)) {
                loupanString.append("," + result.FixStatus.toString());
            } else if (StringUtils.isNullOrEmpty(result.BuildCategory) && StringUtils.isNullOrEmpty(result.Operastion)) {
                loupanString.append(result.FixStatus.toString());
            }
        }
        if (!StringUtils.isNullOrEmpty(result.Operastion)) {
            loupanString.append(result.Operastion.toString());
        }

        // Falls back to the fixed label when all three parts are empty.
        if (StringUtils.isNullOrEmpty(loupanString.toString())) {
            tv_houseparameter.setText("楼盘参数");
        } else {
            tv_houseparameter.setText(loupanString.toString());
        }


        // Hides the discount row when AllDiscount is empty. The divider it shares with the loan
        // row is hidden only if the loan row is already gone at this point; AFinancialTask makes
        // the matching check when it finishes later.
        if (StringUtils.isNullOrEmpty(result.AllDiscount)
                && StringUtils.isNullOrEmpty(result.AllDiscount)) {
            if (rl_financesupport.getVisibility() == View.GONE) {

                vv_divider_heighter_financesupport.setVisibility(View.GONE);
            }
            ll_youhui_content.setVisibility(View.GONE);
        } else {
            ll_youhui_content.setVisibility(View.VISIBLE);
            tv_house_youhui.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(result.AllDiscount)) {
                // 以"@"分隔的优惠逐条换行显示
                StringBuilder discount = new StringBuilder();
                // Items separated by "@" go on separate lines: "a@b@c" becomes "a", "b" and "c"
                // joined by newlines, with no trailing newline.
                if (result.AllDiscount.contains("@")) {
                    String[] discount1 = result.AllDiscount.split("@");
                    for (int i = 0; i < discount1.length; i++) {
                        discount.append(discount1[i]);
                        if (i != discount1.length - 1)
                            discount.append("\n");
                    }

                } else {
                    discount.append(result.AllDiscount);
                }
                UtilsLog.e("discount", discount.toString());
                tv_house_youhui.setText(discount);
            }
        }
        // The agent, intended-customer and my-customer counters show "0" when the server sends
        // nothing.
        if (!StringUtils.isNullOrEmpty(result.JoinAgent)) {
            tv_housedetail_agent_number.setText(result.JoinAgent);
        } else {
            tv_housedetail_agent_number.setText("0");
        }
        if (!StringUtils.isNullOrEmpty(result.IntentCumstomer)) {
            tv_housedetail_intentcustomer_number.setText(result.IntentCumstomer);
        } else {
            tv_housedetail_intentcustomer_number.setText("0");
        }

        if (!StringUtils.isNullOrEmpty(result.MyCustom)) {
            housedetail_mycustom.setText(result.MyCustom);
        } else {
            housedetail_mycustom.setText("0");
        }
        /*地址*/
        if (!StringUtils.isNullOrEmpty(result.address)) {

            // With City and Dist present, the address is shown as "[City·Dist]address". Without an
            // address, the map row and its divider are hidden, so the map click cannot fire.
            if ((!StringUtils.isNullOrEmpty(result.City) && !StringUtils.isNullOrEmpty(result.Dist))) {
                tv_house_address.setText("[" + result.City + "·" + result.Dist + "]" + result.address);
            } else
                tv_house_address.setText(result.address);
        } else {
            rl_map.setVisibility(View.GONE);
            vv_activity_dive.setVisibility(View.GONE);
        }

        // Builds the notice strip, one row per bulletin or activity.
        initActivityAndBulletin(result);

        // The reward block and its divider are hidden only when all three reward texts and all
        // three point values are empty.
        if (StringUtils.isNullOrEmpty(result.RCBonus) && StringUtils.isNullOrEmpty(result.LeadPresent) && StringUtils.isNullOrEmpty(result.DealPresent)
                && StringUtils.isNullOrEmpty(result.BBScore) && StringUtils.isNullOrEmpty(result.DKScore) && StringUtils.isNullOrEmpty(result.CJScore)) {
            ll_yongjin.setVisibility(View.GONE);
            vv_housedetail_divider10.setVisibility(View.GONE);
        } else {
            ll_yongjin.setVisibility(View.VISIBLE);
            vv_housedetail_divider10.setVisibility(View.VISIBLE);
        }
//绩效规则
        if (StringUtils.isNullOrEmpty(result.RCBonus) && StringUtils.isNullOrEmpty(result.LeadPresent) && StringUtils.isNullOrEmpty(result.DealPresent)) {
            ll_housedetail_LeadPresent.setVisibility(View.GONE);
            background_jiangli.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNullOrEmpty(result.LeadPresent)) {
            tv_house_LeadPresent_content.setVisibility(View.GONE);
            tv_house_LeadPresent.setVisibility(View.GONE);
        } else {

            // Puts a line break before each numbered item from 2 to 20 that is marked with "、".
            // For example "1、a2、b" becomes "1、a" and "2、b" on two lines.
            result.LeadPresent = result.LeadPresent.replace("2、", "\n2、").replace("3、", "\n3、").replace("4、", "\n4、").replace("5、", "\n5、")
                    .replace("6、", "\n6、").replace("7、", "\n7、").replace("8、", "\n8、").replace("9、", "\n9、").replace("10、", "\n10、")
                    .replace("11、", "\n11、").replace("12、", "\n12、").replace("13、", "\n13、").replace("14、", "\n14、").replace("15、", "\n15、")
                    .replace("16、", "\n16、").replace("17、", "\n17、").replace("18、", "\n18、").replace("19、", "\n19、").replace("20、", "\n20、");
            tv_house_LeadPresent_content.setVisibility(View.VISIBLE);
            tv_house_LeadPresent.setVisibility(View.VISIBLE);
            tv_house_LeadPresent_content.setText(result.LeadPresent);
        }
        if (StringUtils.isNullOrEmpty(result.DealPresent)) {
            tv_house_DealPresent.setVisibility(View.GONE);
            tv_house_DealPresent_content.setVisibility(View.GONE);
        } else {
            tv_house_DealPresent.setVisibility(View.VISIBLE);
            tv_customer_deal_count.setVisibility(View.VISIBLE);
            tv_house_DealPresent_content.setText(result.DealPresent);
        }
//佣金奖励
        if (StringUtils.isNullOrEmpty(result.RCBonus)) {
            tv_house_RCBonus.setVisibility(View.GONE);
            tv_house_RCBonus_content.setVisibility(View.GONE);
        } else {
            tv_house_RCBonus.setVisibility(View.VISIBLE);
            tv_house_RCBonus_content.setVisibility(View.VISIBLE);
            tv_house_RCBonus_content.setText(result.RCBonus);
        }


        // Points row. The report, visit and deal scores are each shown only when present, and the
        // whole row is hidden when all three are empty.
        if (StringUtils.isNullOrEmpty(result.BBScore) && StringUtils.isNullOrEmpty(result.DKScore) && StringUtils.isNullOrEmpty(result.CJScore)) {
            ll_housedetail_Integral.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNullOrEmpty(result.BBScore)) {
                tv_customer_baobei.setVisibility(View.GONE);
                tv_customer_baobei_count.setVisibility(View.GONE);
            } else {
                tv_customer_baobei.setVisibility(View.VISIBLE);
                tv_customer_baobei_count.setVisibility(View.VISIBLE);
                tv_customer_baobei_count.setText(result.BBScore);
            }
            if (StringUtils.isNullOrEmpty(result.DKScore)) {
                tv_customer_daikan.setVisibility(View.GONE);
                tv_customer_daikan_count.setVisibility(View.GONE);
            } else {
                tv_customer_daikan.setVisibility(View.VISIBLE);
                tv_customer_daikan_count.setVisibility(View.VISIBLE);
                tv_customer_daikan_count.setText(result.DKScore);
            }
            if (StringUtils.isNullOrEmpty(result.CJScore)) {
                tv_customer_deal.setVisibility(View.GONE);
                tv_customer_deal_count.setVisibility(View.GONE);
            } else {
                tv_customer_deal.setVisibility(View.VISIBLE);
                tv_customer_deal_count.setVisibility(View.VISIBLE);
                tv_customer_deal_count.setText(result.CJScore);
            }
        }
        /*户型*/
        List<String> huxing = new ArrayList<String>();
        // Collects parallel lists for up to three floor plans. A plan is included only when its
        // titlepart is non-empty, and its entries keep the same index across all five lists.
        List<String> hxnamae = new ArrayList<String>();
        List<String> title = new ArrayList<String>();
        List<String> buildingArea = new ArrayList<String>();
        List<String> onSalingHuXingNum = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(result.titlepart1)) {
            title.add(result.titlepart1);
            huxing.add(result.huxing1);
            hxnamae.add(result.hxname1);
            buildingArea.add(result.buildingArea1);
            onSalingHuXingNum.add(result.hxzsh1);
        }
        if (!StringUtils.isNullOrEmpty(result.titlepart2)) {
            title.add(result.titlepart2);
            huxing.add(result.huxing2);
            hxnamae.add(result.hxname2);
            buildingArea.add(result.buildingArea2);
            onSalingHuXingNum.add(result.hxzsh2);
        }
        if (!StringUtils.isNullOrEmpty(result.titlepart3)) {
            title.add(result.titlepart3);
            huxing.add(result.huxing3);
            hxnamae.add(result.hxname3);
            buildingArea.add(result.buildingArea3);
            onSalingHuXingNum.add(result.hxzsh3);
        }
        // Each row shows name and area with "m²" and the on-sale count. Name "A", area "89" and
        // hxzsh "12" give "A   89m²" and "在售12套".
        for (int i = 0; i < title.size(); i++) {

            HouseType houseType = new HouseType();
            houseType.imageSrc = huxing.get(i);
            houseType.floor_type = title.get(i);
            houseType.type_detail = hxnamae.get(i) + "   " + buildingArea.get(i) + "m²";
            houseType.huxingsalingnum = "在售" + onSalingHuXingNum.get(i) + "套";
            typedetaiList.add(houseType);
        }
        // The sell-point page is a single-row ListView. setMaiDianListView attaches its adapter
        // later, once AsyGetTejia finishes.
        maidian_listview = LayoutInflater.from(mContext)
                .inflate(R.layout.xft_loupandetai_maidian_listview, null);
        lv_maidian = (ListView) maidian_listview.findViewById(R.id.loupandetail_maidian_lv);
        lv_maidian.setFocusable(false);

        // Page 0 is the floor-plan view and page 1 the sell-point list. The tab labels in both the
        // moving and the sticky bars switch pages through MyOnClickListener.
        viewList.add(view_huxing);
        viewList.add(maidian_listview);
        pagerAdapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        rl_house_pack_up1.setOnClickListener(this);
        list_house_type.setOnItemClickListener(listener);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        tv_huxing.setOnClickListener(new MyOnClickListener(0));
        tv_huxing_jing.setOnClickListener(new MyOnClickListener(0));
        tv_maidian.setOnClickListener(new MyOnClickListener(1));
        tv_maidian_jing.setOnClickListener(new MyOnClickListener(1));

        // With floor plans, the list is given its full height so all rows show inside the outer
        // scroll view. Without any, the no-data text replaces it.
        if (typedetaiList != null && typedetaiList.size() > 0) {
            tv_noData.setVisibility(View.GONE);
            ll_housedetail_huxing.setVisibility(View.VISIBLE);
            adapter = new HouseTypeAdapter(mContext, typedetaiList);
            list_house_type.setFocusable(false);
            list_house_type.setAdapter(adapter);
            setListViewHeightBasedOnChildren(list_house_type);
        } else {
            ll_housedetail_huxing.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }

        // The follow icon reflects iscancletop, which onPostExecute already derived from IstopTid.
        if ("1".equals(iscancletop)) {
            iv_housedetail_guanzhu.setImageResource(R.drawable.xft_housedetail_collect);
        } else if ("0".equals(iscancletop)) {
            iv_housedetail_guanzhu.setImageResource(R.drawable.xft_housedetail_guanzhu_on);
        }
    }

    /**
     * Fills the sell-point page from the detail: room count, nine selling-point fields, six
     * target-customer fields and four talk-skill pairs. A present field is appended to its row's
     * existing label text and styled by getMoreStyle, while an empty field hides its row; a
     * section is hidden when all its fields are empty. It must run after initMaiDianView, because
     * the tv_ and ll_ fields it writes belong to the row view inflated last.
     */
    @SuppressWarnings("deprecation")
    private void getLouPanMaidian(HouseDetail result) {
        /*卖点*/
        if (StringUtils.isNullOrEmpty(result.RoomCount)) {
        } else {
            // An empty RoomCount leaves the layout's own text in place.
            tv_room_count.setText(result.RoomCount + "套");
        }
        // The selling-point section disappears only when all nine project fields are empty;
        // otherwise each field decides on its own row below.
        if (StringUtils.isNullOrEmpty(result.ProjAera) && StringUtils.isNullOrEmpty(result.ProjMatch)
                && StringUtils.isNullOrEmpty(result.ProjTraffc) && StringUtils.isNullOrEmpty(result.ProjDevelope)
                && StringUtils.isNullOrEmpty(result.ProjFeature) && StringUtils.isNullOrEmpty(result.ProjAdvantage)
                && StringUtils.isNullOrEmpty(result.ProjProperty) && StringUtils.isNullOrEmpty(result.ProjProduct)
                && StringUtils.isNullOrEmpty(result.ProjOther)) {
            ll_sellpoint_content.setVisibility(View.GONE);
        } else {
            ll_sellpoint_content.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(result.ProjAera)) {
                // ProjAera is trimmed before being appended, while the other fields are appended
                // as received.
                SpannableString WordtoSpan = getMoreStyle(null, tv_housel_projAera.getText().toString() + result.ProjAera.trim(), 1.0, 0, tv_housel_projAera.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_housel_projAera.setText(WordtoSpan);
                // Records which field was shown, in display order; the customer section fills
                // targetcustomeritems the same way.
                sellpointitems.add("ProjAera");
            } else {
                ll_housedetail_projAera.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjMatch)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_projMatch.getText().toString() + result.ProjMatch, 1.0, 0, tv_house_projMatch.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_projMatch.setText(WordtoSpan);
                sellpointitems.add("ProjMatch");
            } else {
                ll_housedetail_projMatch.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjTraffc)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjTraffc.getText().toString() + result.ProjTraffc, 1.0, 0, tv_house_ProjTraffc.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjTraffc.setText(WordtoSpan);
                sellpointitems.add("ProjTraffc");
            } else {
                ll_housedetail_ProjTraffc.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjDevelope)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjDevelope.getText().toString() + result.ProjDevelope, 1.0, 0, tv_house_ProjDevelope.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjDevelope.setText(WordtoSpan);
                sellpointitems.add("ProjDevelope");
            } else {
                ll_housedetail_ProjDevelope.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjFeature)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjFeature.getText().toString() + result.ProjFeature, 1.0, 0, tv_house_ProjFeature.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjFeature.setText(WordtoSpan);
                sellpointitems.add("ProjFeature");
            } else {
                ll_housedetail_ProjFeature.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjAdvantage)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjAdvantage.getText().toString() + result.ProjAdvantage, 1.0, 0, tv_house_ProjAdvantage.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjAdvantage.setText(WordtoSpan);
                sellpointitems.add("ProjAdvantage");
            } else {
                ll_housedetail_ProjAdvantage.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjProperty)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjProperty.getText().toString() + result.ProjProperty, 1.0, 0, tv_house_ProjProperty.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjProperty.setText(WordtoSpan);
                sellpointitems.add("ProjProperty");
            } else {
                ll_housedetail_ProjProperty.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjProduct)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjProduct.getText().toString() + result.ProjProduct, 1.0, 0, tv_house_ProjProduct.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                com.solvivo.agent.utils.UtilsLog.i("HouseDetailActivity", "竞价对比" + WordtoSpan);
                tv_house_ProjProduct.setText(WordtoSpan);
                sellpointitems.add("ProjProduct");
            } else {
                ll_housedetail_ProjProduct.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.ProjOther)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_ProjOther.getText().toString() + result.ProjOther, 1.0, 0, tv_house_ProjOther.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_ProjOther.setText(WordtoSpan);
                sellpointitems.add("ProjOther");
            } else {
                ll_housedetail_ProjOther.setVisibility(View.GONE);
                tv_house_ProjOther.setVisibility(View.GONE);
            }
        }
        /*客户定位*/
        if (StringUtils.isNullOrEmpty(result.CustomAge) && StringUtils.isNullOrEmpty(result.CustomPurpose)
                && StringUtils.isNullOrEmpty(result.CustomDevelope) && StringUtils.isNullOrEmpty(result.CustomWork)
                && StringUtils.isNullOrEmpty(result.CustomOccupation) && StringUtils.isNullOrEmpty(result.CustomOther)) {
            ll_customer_target_content.setVisibility(View.GONE);
        } else {
            ll_customer_target_content.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(result.CustomAge)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomAge.getText().toString() + result.CustomAge, 1.0, 0, tv_house_CustomAge.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomAge.setText(WordtoSpan);
                targetcustomeritems.add("CustomAge");
            } else {
                ll_housedetail_CustomAge.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.CustomPurpose)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomPurpose.getText().toString() + result.CustomPurpose, 1.0, 0, tv_house_CustomPurpose.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomPurpose.setText(WordtoSpan);
                targetcustomeritems.add("CustomPurpose");
            } else {
                ll_housedetail_CustomPurpose.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.CustomDevelope)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomDevelope.getText().toString() + result.CustomDevelope, 1.0, 0, tv_house_CustomDevelope.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomDevelope.setText(WordtoSpan);
                targetcustomeritems.add("CustomDevelope");
            } else {
                ll_housedetail_CustomDevelope.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.CustomWork)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomWork.getText().toString() + result.CustomWork, 1.0, 0, tv_house_CustomWork.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomWork.setText(WordtoSpan);
                targetcustomeritems.add("CustomWork");
            } else {
                ll_housedetail_CustomWork.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.CustomOccupation)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomOccupation.getText().toString() + result.CustomOccupation, 1.0, 0, tv_house_CustomOccupation.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomOccupation.setText(WordtoSpan);
                targetcustomeritems.add("CustomOccupation");
            } else {
                ll_housedetail_CustomOccupation.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.CustomOther)) {
                SpannableString WordtoSpan = getMoreStyle(null, tv_house_CustomOther.getText().toString() + result.CustomOther, 1.0, 0, tv_house_CustomOther.getText().toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_CustomOther.setText(WordtoSpan);
                targetcustomeritems.add("CustomOther");
            } else {
                ll_housedetail_CustomOther.setVisibility(View.GONE);
            }
        }
        /*销售说辞*/
        if (StringUtils.isNullOrEmpty(result.TalkSkillTitle1) && StringUtils.isNullOrEmpty(result.TalkSkill1)
                && StringUtils.isNullOrEmpty(result.TalkSkillTitle2) && StringUtils.isNullOrEmpty(result.TalkSkill2)
                && StringUtils.isNullOrEmpty(result.TalkSkillTitle3) && StringUtils.isNullOrEmpty(result.TalkSkill3)
                && StringUtils.isNullOrEmpty(result.TalkSkillTitle4) && StringUtils.isNullOrEmpty(result.TalkSkill4)) {
            ll_talkskill_content.setVisibility(View.GONE);
        } else {
            ll_talkskill_content.setVisibility(View.VISIBLE);
            // A talk-skill row needs both a title and a body. The title plus the full-width colon
            // is styled and the body follows: title "A" and body "B" give "A：B" with the spans
            // over the first 2 chars.
            if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle1) && !StringUtils.isNullOrEmpty(result.TalkSkill1)) {
                SpannableString WordtoSpan = getMoreStyle(null, result.TalkSkillTitle1 + "：" + result.TalkSkill1, 1.0, 0, (result.TalkSkillTitle1 + "：").toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_TalkSkillTitle1.setText(WordtoSpan);
            } else {
                ll_housedetail_TalkSkillTitle1.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle2) && !StringUtils.isNullOrEmpty(result.TalkSkill2)) {
                SpannableString WordtoSpan = getMoreStyle(null, result.TalkSkillTitle2 + "：" + result.TalkSkill2, 1.0, 0, (result.TalkSkillTitle2 + "：").toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_TalkSkillTitle2.setText(WordtoSpan);
            } else {
                ll_housedetail_TalkSkillTitle2.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle3) && !StringUtils.isNullOrEmpty(result.TalkSkill3)) {
                SpannableString WordtoSpan = getMoreStyle(null, result.TalkSkillTitle3 + "：" + result.TalkSkill3, 1.0, 0, (result.TalkSkillTitle3 + "：").toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_TalkSkillTitle3.setText(WordtoSpan);
            } else {
                ll_housedetail_TalkSkillTitle3.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle4) && !StringUtils.isNullOrEmpty(result.TalkSkill4)) {
                SpannableString WordtoSpan = getMoreStyle(null, result.TalkSkillTitle4 + "：" + result.TalkSkill4, 1.0, 0, (result.TalkSkillTitle4 + "：").toString().length(), getResources().getColor(R.color.message_title), 0);
                tv_house_TalkSkillTitle4.setText(WordtoSpan);
            } else {
                ll_housedetail_TalkSkillTitle4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one notice row, sets icon, type label and title, tags it with its id for onClick
     * and appends it to notice_list. Bulletins, typed "公告：", get a "G" prefix, so id 57 becomes
     * "G57" while an activity with id 57 becomes "57". The tv_title, rl_activity_bull, iv_ioc,
     * tv_house_type and textCountView fields end up pointing at the last row built.
     */
    private void loadView(int id, int resid, String type, String title) {
        textCountView = LayoutInflater.from(mContext)
                .inflate(R.layout.xft_housedetail_new_item, null);
        tv_title = (TextView) textCountView.findViewById(R.id.tv_title);
        rl_activity_bull = (RelativeLayout) textCountView.findViewById(R.id.rl_activity_bull);
        iv_ioc = (ImageView) textCountView.findViewById(R.id.iv_ioc);
        tv_house_type = (TextView) textCountView.findViewById(R.id.tv_house_type);
        notice_list.add(textCountView);
        iv_ioc.setBackgroundResource(resid);
        tv_house_type.setText(type);
        com.solvivo.agent.utils.UtilsLog.e("url", "______type" + type + "title" + title);
        tv_title.setText(title);
        if ("公告：".equals(type)) {
            rl_activity_bull.setTag(new String("G" + id));
        } else {
            rl_activity_bull.setTag(new String("" + id));
        }

        rl_activity_bull.setOnClickListener(this);
    }

    /**
     * Turns result.bulletinInfos into notice rows and picks how to show them. An empty list hides
     * both containers, one row is shown statically and more rows go into the auto-playing pager.
     * Entries whose type is neither "公告" nor "活动" are skipped.
     */
    public void initActivityAndBulletin(HouseDetail result) {
        // 公告
        if (result != null && result.bulletinInfos != null) {
            if (result.bulletinInfos.size() == 0) {
                viewpager_notice.setVisibility(View.GONE);
                ll_notice_about.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < result.bulletinInfos.size(); i++) {
                    BulletinInfo bulletin = result.bulletinInfos.get(i);
                    if ("公告".equals(bulletin.type)) {
                        // oid is parsed with Integer.parseInt, so a non-numeric id throws
                        // NumberFormatException on the main thread.
                        loadView(Integer.parseInt(bulletin.oid), R.drawable.xft_notice,
                                "公告：", bulletin.title);
                    } else if ("活动".equals(bulletin.type)) {
                        loadView(Integer.parseInt(bulletin.oid), R.drawable.xft_notice,
                                "活动：", bulletin.title);
                    }
                }
                // With exactly one row, textCountView is that row, so it can be added straight to
                // the static container.
                if (notice_list.size() == 1) {
                    com.solvivo.agent.utils.UtilsLog.e("url", "条数为一时执行");
                    viewpager_notice.setVisibility(View.GONE);
                    ll_notice_about.setVisibility(View.VISIBLE);
                    ll_notice_about.addView(textCountView);
                }
                if (notice_list.size() > 1) {
                    com.solvivo.agent.utils.UtilsLog.e("url", "条数大于一时执行");
                    viewpager_notice.setVisibility(View.VISIBLE);
                    ll_notice_about.setVisibility(View.GONE);
                    // The adapter is created once, and a later call only notifies it about the
                    // grown notice_list.
                    if (adapter_notice == null) {
                        adapter_notice = new MyLunBoPagerAdapter(notice_list);
                        viewpager_notice.setAdapter(adapter_notice);
                    } else {
                        adapter_notice.notifyDataSetChanged();
                    }
                }

                // Clears pending auto-play messages before posting a new one, so repeated calls do
                // not run two loops at once.
                if (notice_list.size() > 1) {
                    mHandler.removeMessages(AUTO_MSG);
                    mHandler.removeMessages(HANDLE_MSG);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                }
            }

        }
    }

    /**
     * Binds view fields from the activity layout and inflates the floor-plan page separately. Its
     * list, no-data text, pack-up row and divider are looked up inside view_huxing, not the
     * activity. The header pager gets its adapter over picList_view here, so setHeadPic only has
     * to add views and notify.
     */
    private void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        vv_activity_dive = findViewById(R.id.vv_activity_diver);
        iv_default_pic = (ImageView) findViewById(R.id.default_pic);
        ll_notice_about = (LinearLayout) findViewById(R.id.ll_notice_about);
        yongjin_height = findViewById(R.id.yongjin_height);//黄色区域上的灰部分

        viewpager_title_dong = (LinearLayout) findViewById(R.id.viewpager_title_dong);
        anim_block_jing = (ImageView) findViewById(R.id.anim_block_jing);
        viewpager_title_jing = (LinearLayout) findViewById(R.id.viewpager_title_jing);

        viewpager_notice = (CustomViewPager) findViewById(R.id.viewpager_notice);
        notice_list = new ArrayList<View>();

        viewPager_header = (CustomViewPager) findViewById(R.id.viewpager_header);
        picList = new ArrayList<ListPicture>();
        picList_view = new ArrayList<View>();
        picAdapter = new MyPagerAdapter(picList_view);
        viewPager_header.setAdapter(picAdapter);

        viewList = new ArrayList<View>();
        viewPager = (CustomViewPager1) findViewById(R.id.viewpager);

        tv_huxing = (TextView) findViewById(R.id.tv_huxing);
        tv_maidian = (TextView) findViewById(R.id.tv_maidian);
        tv_huxing_jing = (TextView) findViewById(R.id.tv_huxing_jing);
        tv_maidian_jing = (TextView) findViewById(R.id.tv_maidian_jing);
        anim_block = (ImageView) findViewById(R.id.anim_block);
        tv_customer_baobei_count = (TextView) findViewById(R.id.tv_customer_baobei_count);
        tv_customer_daikan_count = (TextView) findViewById(R.id.tv_customer_daikan_count);
        tv_customer_deal_count = (TextView) findViewById(R.id.tv_customer_deal_count);

        tv_house_LeadPresent_content = (TextView) findViewById(R.id.tv_house_LeadPresent_content);
        tv_house_RCBonus_content = (TextView) findViewById(R.id.tv_house_RCBonus_content);
        tv_house_DealPresent_content = (TextView) findViewById(R.id.tv_house_DealPresent_content);

        ll_yongjinfanwei = (LinearLayout) findViewById(R.id.ll_yongjinfanwei);

        LayoutInflater inflater = getLayoutInflater();
        view_huxing = LayoutInflater.from(this).inflate(R.layout.xft_loupandetail_huxing, null);
        tv_noData = (TextView) view_huxing.findViewById(R.id.tv_no_data);
        background_jiangli = (View) findViewById(R.id.background_jiangli);

        tv_yongjin_small = (TextView) findViewById(R.id.tv_yongjin_small);
        tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_yongjin_big = (TextView) findViewById(R.id.tv_yongjin_big);

        vv_divider_heighter_financesupport = (View) findViewById(R.id.vv_divider_heighter_financesupport);
        housedetail_mycustom = (TextView) findViewById(R.id.housedetail_mycustom);
        ll_housedetail_customer = (LinearLayout) findViewById(R.id.ll_housedetail_customer);
        ll_housedetail_huxing = (LinearLayout) view_huxing.findViewById(R.id.ll_housedetail_huxing);

        sl_housedetail = (CustomScrollView) findViewById(R.id.sl_housedetail);
        list_house_type = (ListView) view_huxing.findViewById(R.id.ll_house_type);
        rl_map = (RelativeLayout) findViewById(R.id.rl_map);
        tv_house_address = (TextView) findViewById(R.id.tv_house_address);
        tv_house_youhui = (TextView) findViewById(R.id.tv_house_youhui);

        tv_house_DealPresent = (TextView) findViewById(R.id.tv_house_DealPresent);
        tv_house_LeadPresent = (TextView) findViewById(R.id.tv_house_LeadPresent);
        tv_house_price = (TextView) findViewById(R.id.tv_house_price);

        ll_housedetail_LeadPresent = (RelativeLayout) findViewById(R.id.ll_housedetail_LeadPresent);
        rl_house_pack_up1 = (RelativeLayout) view_huxing.findViewById(R.id.rl_house_pack_up1);
        ll_yongjin = (LinearLayout) findViewById(R.id.ll_yongjin);
        rl_house_baobei = (RelativeLayout) findViewById(R.id.rl_house_baobei);
        rl_house_call = (RelativeLayout) findViewById(R.id.rl_house_call);
        tv_house_RCBonus = (TextView) findViewById(R.id.tv_house_RCBonus);
        rl_house_activity_diver1 = (View) view_huxing.findViewById(R.id.rl_house_pack_up_divider1);

        ll_youhui_content = (RelativeLayout) findViewById(R.id.ll_youhui_content);

        tv_housedetail_agent_number = (TextView) findViewById(R.id.tv_housedetail_agent_number);
        tv_housedetail_intentcustomer_number = (TextView) findViewById(R.id.tv_housedetail_intentcustomer_number);

        rl_houseparameter = (RelativeLayout) findViewById(R.id.rl_houseparameter);
        rl_financesupport = (RelativeLayout) findViewById(R.id.rl_financesupport);
        ll_housedetail_Integral = (RelativeLayout) findViewById(R.id.ll_housedetail_Integral);
        tv_customer_baobei = (TextView) findViewById(R.id.tv_customer_baobei);
        tv_customer_daikan = (TextView) findViewById(R.id.tv_customer_daikan);
        tv_customer_deal = (TextView) findViewById(R.id.tv_customer_deal);
        vv_housedetail_divider10 = (View) findViewById(R.id.vv_housedetail_divider10);

        iv_financesupport_content = (TextView) findViewById(R.id.iv_financesupport_content);
        tv_houseparameter = (TextView) findViewById(R.id.tv_houseparameter);

        iv_housedetail_saoma = (ImageView) findViewById(R.id.xft_housedetail_iv_saoma);
        iv_housedetail_guanzhu = (ImageView) findViewById(R.id.xft_housedetail_iv_guanzhu);
        iv_housedetail_share = (ImageView) findViewById(R.id.xft_housedetail_iv_share);
    }

    // 绑定ListView的卖点
    private void setMaiDianListView(final HouseDetail result) {
        // Builds the single-row adapter for the sell-point page around resultDetail. getItemView
        // inflates a new row on every call, rebinds all sell-point fields to it, shows the
        // special-offer entry only when tejia is true and then fills the row through
        // getLouPanMaidian.
        final ArrayList<HouseDetail> arrayList = new ArrayList<HouseDetail>();
        arrayList.add(resultDetail);
        lv_maidian_adapter = new BaseListAdapter(mContext, arrayList) {

            @Override
            public int getCount() {
                // One row whatever the list holds.
                return 1;
            }

            @Override
            protected View getItemView(View convertView, int position) {
                // convertView is not reused, so each call creates fresh views and the fields point
                // at the newest ones.
                view_maidian = LayoutInflater.from(mContext).inflate(R.layout.xft_loupandetail_maidian, null);
                initMaiDianView();
                // With tejia false the click listener is removed, so the hidden entry ignores
                // clicks.
                if (tejia) {
                    textview_tejia.setVisibility(View.VISIBLE);
                    rl_tejiafangyuan.setOnClickListener(HouseDetailActivity.this);
                } else {
                    textview_tejia.setVisibility(View.GONE);
                    rl_tejiafangyuan.setOnClickListener(null);
                }
                // Runs after initMaiDianView so that getLouPanMaidian writes into this row.
                getLouPanMaidian(arrayList.get(0));
                return view_maidian;
            }

            // Points every sell-point field at the row just inflated into view_maidian.
            private void initMaiDianView() {
                rl_tejiafangyuan = (RelativeLayout) view_maidian.findViewById(R.id.rl_tejiafangyuan);
                textview_tejia = (TextView) view_maidian.findViewById(R.id.textview_tejia);
                tv_housel_projAera = (TextView) view_maidian.findViewById(R.id.tv_housel_projAera);
                tv_house_projMatch = (TextView) view_maidian.findViewById(R.id.tv_house_projMatch);
                tv_house_ProjTraffc = (TextView) view_maidian.findViewById(R.id.tv_house_ProjTraffc);
                tv_house_ProjFeature = (TextView) view_maidian.findViewById(R.id.tv_house_ProjFeature);
                tv_house_ProjAdvantage = (TextView) view_maidian.findViewById(R.id.tv_house_ProjAdvantage);
                tv_house_ProjProperty = (TextView) view_maidian.findViewById(R.id.tv_house_ProjProperty);
                tv_house_ProjProduct = (TextView) view_maidian.findViewById(R.id.tv_house_ProjProduct);
                tv_house_ProjOther = (TextView) view_maidian.findViewById(R.id.tv_house_ProjOther);
                tv_house_ProjDevelope = (TextView) view_maidian.findViewById(R.id.tv_house_ProjDevelope);
                tv_house_CustomAge = (TextView) view_maidian.findViewById(R.id.tv_house_CustomAge);
                tv_house_CustomPurpose = (TextView) view_maidian.findViewById(R.id.tv_house_CustomPurpose);
                tv_house_CustomDevelope = (TextView) view_maidian.findViewById(R.id.tv_house_CustomDevelope);
                tv_house_CustomWork = (TextView) view_maidian.findViewById(R.id.tv_house_CustomWork);
                tv_house_CustomOccupation = (TextView) view_maidian.findViewById(R.id.tv_house_CustomOccupation);
                tv_house_CustomOther = (TextView) view_maidian.findViewById(R.id.tv_house_CustomOther);
                tv_room_count = (TextView) view_maidian.findViewById(R.id.tv_room_count);
                tv_house_TalkSkillTitle1 = (TextView) view_maidian.findViewById(R.id.tv_house_TalkSkillTitle1);
                tv_house_TalkSkillTitle2 = (TextView) view_maidian.findViewById(R.id.tv_house_TalkSkillTitle2);
                tv_house_TalkSkillTitle3 = (TextView) view_maidian.findViewById(R.id.tv_house_TalkSkillTitle3);
                tv_house_TalkSkillTitle4 = (TextView) view_maidian.findViewById(R.id.tv_house_TalkSkillTitle4);
                ll_housedetail_projAera = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_projAera);
                ll_housedetail_projMatch = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_projMatch);
                ll_housedetail_ProjTraffc = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjTraffc);
                ll_housedetail_ProjFeature = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjFeature);
                ll_housedetail_ProjAdvantage = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjAdvantage);
                ll_housedetail_ProjProperty = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjProperty);
                ll_housedetail_ProjProduct = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjProduct);
                ll_housedetail_ProjOther = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjOther);
                ll_housedetail_ProjDevelope = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_ProjDevelope);
                ll_housedetail_CustomAge = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomAge);
                ll_housedetail_CustomPurpose = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomPurpose);
                ll_housedetail_CustomDevelope = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomDevelope);
                ll_housedetail_CustomWork = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomWork);
                ll_housedetail_CustomOccupation = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomOccupation);
                ll_housedetail_CustomOther = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_CustomOther);
                ll_housedetail_TalkSkillTitle1 = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_TalkSkillTitle1);
                ll_housedetail_TalkSkillTitle2 = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_TalkSkillTitle2);
                ll_housedetail_TalkSkillTitle3 = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_TalkSkillTitle3);
                ll_housedetail_TalkSkillTitle4 = (LinearLayout) view_maidian.findViewById(R.id.ll_housedetail_TalkSkillTitle4);
                ll_sellpoint_content = (LinearLayout) view_maidian.findViewById(R.id.ll_sellpoint_content);
                ll_customer_target_content = (LinearLayout) view_maidian.findViewById(R.id.ll_customer_target_content);
                ll_talkskill_content = (LinearLayout) view_maidian.findViewById(R.id.ll_talkskill_content);
            }
        };
        lv_maidian.setAdapter(lv_maidian_adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending AUTO_MSG so the notice loop stops posting to this activity's pager after
        // it is destroyed.
        mHandler.removeMessages(AUTO_MSG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a share has gone out since the last resume, asks 351.aspx for the reward once and
        // clears the flag, so later resumes do not repeat the request.
        if (IsShowJifen) {
            new AShareCodeTask().execute("351.aspx");
            IsShowJifen = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the guide overlay when leaving the screen.
        if (dialog != null) {
            dialog.dismiss();

        }
    }

    @Override
    protected void handleHeaderEvent(int mode) {
        super.handleHeaderEvent(mode);

    }

    /**
     * Short toast centred on screen, built on the application context; AttentionTask reports
     * follow results with it.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(this.getApplicationContext(), msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 从缓存中读取图片列表
    @SuppressWarnings("unchecked")
    private <T> ListBeanResult<T> setListPicResult() {
        // Loads both picture lists from the cache into listPicture and listPictureType and wraps
        // them in a map under "picitem" and "bar", the same keys the network request uses. It
        // returns null when either list is empty, which makes GetPictureDetailAsy fetch from the
        // network; the fields keep the cached lists either way.
        ListBeanResult<T> result = new ListBeanResult<T>();
        HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
        listPicture = getListPictureFromCache();
        listPictureType = getListPictureTypeFromCache();
        map.put("picitem", (ArrayList<T>) (ArrayList<?>) listPicture);
        map.put("bar", (ArrayList<T>) (ArrayList<?>) listPictureType);
        result.setMap(map);
        if (listPicture.size() == 0 || listPictureType.size() == 0) {
            result = null;
        }
        return result;
    }

    /**
     * Stores the lists item by item: the count under tid + "listPicture-1" and each item under tid
     * + "listPicture" + i, and the types the same way. With tid "8" and two pictures the keys are
     * "8listPicture-1" holding "2", "8listPicture0" and "8listPicture1".
     */
    private void putListInToCach(ArrayList<ListPicture> listPicture, ArrayList<ListPictureType> listPictureType) {
        mCache.put(tid + "listPicture-1", "" + listPicture.size());
        for (int i = 0; i < listPicture.size(); i++) {
            ListPicture lp = listPicture.get(i);
            mCache.put(tid + "listPicture" + i, lp);
        }
        mCache.put(tid + "listPictureType-1", "" + listPictureType.size());
        for (int i = 0; i < listPictureType.size(); i++) {
            ListPictureType lpt = listPictureType.get(i);
            mCache.put(tid + "listPictureType" + i, lpt);
        }
    }

    /**
     * Reads the count key and then each item by index. A missing or empty count gives an empty
     * list. A non-numeric count makes parseInt throw, which GetPictureDetailAsy catches and treats
     * as a failed load.
     */
    private ArrayList<ListPicture> getListPictureFromCache() {
        ArrayList<ListPicture> listPictureTmp = new ArrayList<ListPicture>();
        String sizeStr = mCache.getAsString(tid + "listPicture-1");
        com.solvivo.agent.utils.UtilsLog.i("tag", "sizeStr: " + sizeStr);
        int size;
        if (sizeStr != null && !sizeStr.isEmpty()) {
            size = Integer.parseInt(sizeStr);
        } else {
            size = 0;
        }
        for (int i = 0; i < size; i++) {
            ListPicture lp = (ListPicture) mCache.getAsObject(tid + "listPicture" + i);
            listPictureTmp.add(lp);
        }
        return listPictureTmp;
    }

    /**
     * Same layout as getListPictureFromCache, but the count is used only when it matches [0-9]*,
     * so "3" gives 3 and "x3" gives 0. A digit string too large for an int still makes parseInt
     * throw.
     */
    private ArrayList<ListPictureType> getListPictureTypeFromCache() {
        ArrayList<ListPictureType> listPictureTypeTmp = new ArrayList<ListPictureType>();
        String sizeStr = mCache.getAsString(tid + "listPictureType-1");
        int size = 0;
        if (sizeStr != null && !sizeStr.isEmpty()) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(sizeStr);
            if (isNum.matches()) {
                size = Integer.parseInt(sizeStr);
            }
        } else {
            size = 0;
        }
        for (int i = 0; i < size; i++) {
            ListPictureType lpt = (ListPictureType) mCache.getAsObject(tid + "listPictureType" + i);
            listPictureTypeTmp.add(lpt);
        }
        return listPictureTypeTmp;
    }

    /**
     * Retry hook from BaseActivity's progress view. It repeats onCreate's seller id check and
     * restarts the load.
     */
    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
                || "0".equals(mApp.getUserInfo().sellerid)) {
            getSellerId();
        } else
            executeGetHouseDetailAsyn();
    }

    /**
     * Downloads the image at urlpath into the bitmap root as its hash name plus ".jpg". An
     * existing file is reused without checking it. A failed download leaves no file and returns
     * null, and only the connect step has a 5000 ms limit. Blocking, so it must run off the main
     * thread.
     */
    public String getImage(String urlpath) {
        com.solvivo.agent.utils.UtilsLog.e("tt", "----------------" + urlpath);
        BitmapManager bitmapManager = new BitmapManager(mContext);
        // The file name depends only on the URL's hash, so the same URL maps to the same file on
        // every call.
        String filename = getUrlHashCodeName(urlpath) + ".jpg";
        String qrcode_url = bitmapManager.getRootPath(false) + File.separator + filename;
        int currentLength = 0;
        // Creates the bitmap root directory on first use.
        File file = new File(bitmapManager.getRootPath(false));
        if (!file.exists()) {
            file.mkdirs();
        }

        File file1 = new File(bitmapManager.getRootPath(false), filename);
        if (file1.exists()) {
            com.solvivo.agent.utils.UtilsLog.e("tt", "---------exists------");

        } else {
            try {
                URL url = new URL(urlpath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                // Only HTTP 200 writes a file; any other status returns null without creating one.
                if (conn.getResponseCode() == 200) {
                    FileOutputStream fos = new FileOutputStream(file1);
                    InputStream is = conn.getInputStream();
                    // The whole body is buffered in memory and written to the file in one call
                    // after the stream ends. currentLength counts the bytes read.
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        currentLength += len;
                    }
                    fos.write(outStream.toByteArray());
                    outStream.close();
                    is.close();
                    fos.close();
                    return qrcode_url;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                com.solvivo.agent.utils.UtilsLog.e("tt", "-----------" + e);
                // Deletes a partly written file so the existence check does not pick it up on the
                // next call.
                file1.delete();
                return null;
            }

        }
        return qrcode_url;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * WeChat reports its result here. Only ERR_OK marks the share as done for the reward check in
     * onResume, and every other code is ignored.
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                IsShowJifen = true;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the reward dialog. A 15-frame gold animation plays in gif1_jifen through
     * SceneAnimation, whose callback reveals the score text and starts its animation. When that
     * animation ends, the dialog waits 1500 ms, releases the sound player and closes; tapping the
     * dialog area does the same at once. It must run before tt_jifen_count or jifendialog are
     * used, as AShareCodeTask does.
     */
    public void initJiFen() {
        jifendialog = new Dialog(this, R.style.Dialog_Fullscreen);
        jifendialog.setContentView(R.layout.xft_housedetail_dialog_jifen);
        gif1_jifen = (ImageView) jifendialog.findViewById(R.id.gif1_jifen);
        tt_jifen_count = (TextView) jifendialog.findViewById(R.id.tt_jifen_count);
        int[] imageviewID = {R.drawable.share_gold1, R.drawable.share_gold2, R.drawable.share_gold3, R.drawable.share_gold4, R.drawable.share_gold5, R.drawable.share_gold6, R.drawable.share_gold7, R.drawable.share_gold8,
                R.drawable.share_gold9, R.drawable.share_gold10, R.drawable.share_gold11, R.drawable.share_gold12, R.drawable.share_gold13, R.drawable.share_gold14, R.drawable.share_gold15};

        final Animation scoreAnimation = AnimationUtils.loadAnimation(this, R.anim.xft_dialog_animation);
        SceneAnimation sceneAnimation = new SceneAnimation(gif1_jifen, imageviewID, 100);
        sceneAnimation.setUtilsCallbackUtil(new CallbackUtil() {

            @Override
            public void update() {
                tt_jifen_count.setVisibility(View.VISIBLE);
                tt_jifen_count.startAnimation(scoreAnimation);
            }
        });

        scoreAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            @SuppressLint("NewApi")
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the main thread here, so the delayed close also runs
                // on the main thread.
                animation.cancel();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mediaPlayer != null)
                            mediaPlayer.release();
                        jifendialog.dismiss();

                    }
                }, 1500);
            }
        });
        // The player is created only while the field is null and is kept afterwards.
        // createLocalMp3 leaves it stopped, so AShareCodeTask prepares it before starting.
        if (mediaPlayer == null)
            mediaPlayer = createLocalMp3();

        RelativeLayout iv = (RelativeLayout) jifendialog.findViewById(R.id.rl_housedetail_jifen);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer != null)
                    mediaPlayer.release();
                jifendialog.dismiss();
            }
        });
    }

    /**
     * Creates a player for the bundled sound and stops it at once. A stopped MediaPlayer needs
     * prepare() before start().
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.receivegold);
        mp.stop();
        return mp;
    }

    /**
     * Rewraps str to the view's current width. Each character is measured with the view's Paint,
     * and a newline is inserted once the running width reaches width - 20 px. With a 200 px view
     * and 30 px characters the total reaches 180 at the sixth character, which is written followed
     * by a newline, and counting restarts at 30. A view not yet laid out has width 0 and gives "",
     * and a "\n" in str is followed by a second newline.
     */
    private String getTextSize(String str, TextView text) {
        int w = 0;
        StringBuffer sb = new StringBuffer();
        Paint mPaint = text.getPaint();
        text.measure(0, 0);
        w = text.getWidth();
        if (w == 0) {
            return sb.toString();
        }
        int wordsWidth = 0;
        int size = str.length();
        char ch;
        for (int i = 0; i < size; i++) {
            ch = str.charAt(i);
            float[] widths = new float[1];
            String chStr = String.valueOf(ch);

            mPaint.getTextWidths(chStr, widths);
            wordsWidth += (int) Math.ceil(widths[0]);
            if (wordsWidth < w - 20 && !"\n".equals(chStr)) {
                sb.append(chStr);
            } else {
                wordsWidth = 0;
                sb.append(chStr).append("\n");
                wordsWidth += (int) Math.ceil(widths[0]);
            }
        }
        return sb.toString();
    }

    /**
     * Walks every tab in listPictureType and, for the tab names it knows, copies pictures of that
     * type from listPicture into the matching per-type list. Most tabs are used only when their
     * count parses above 0, while "效果图" and "样板间" are used whatever their count. The lists are
     * appended to, and a count that is not an integer string makes parseInt throw.
     */
    public void fenLei() {
        for (ListPictureType type : listPictureType) {
            if ("户型图".equals(type.tabName) && Integer.parseInt(type.count) > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("户型图")) {
                        listPictures_huxing.add(listPicture.get(i));
                    }
                }
            }
            if ("交通图".equals(type.tabName) && Integer.parseInt(type.count) > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("交通图")) {
                        listPictures_huxing.add(listPicture.get(i));
                    }
                }
            }

            if (type.tabName.equals("外景图") && Integer.parseInt(type.count) > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("外景图")) {
                        listPictures_waijing.add(listPicture.get(i));
                    }
                }
            }

            if (type.tabName.equals("实景图") && Integer.parseInt(type.count) > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("实景图")) {
                        listPictures_shijing.add(listPicture.get(i));
                    }
                }
            }
            if (type.tabName.equals("效果图")) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("效果图")) {
                        listPictures_xiaoguo.add(listPicture.get(i));
                    }
                }
            }
            if (type.tabName.equals("样板间")) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("样板间")) {
                        listPictures_yangbanjian.add(listPicture.get(i));
                    }
                }
            }
            if (type.tabName.equals("配套图") && Integer.parseInt(type.count) > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    if (listPicture.get(i).type.equals("配套图")) {
                        listPictures_peitao.add(listPicture.get(i));
                    }
                }
            }

        }
    }

    /**
     * Picks the header gallery pictures: up to the first three "效果图" pictures, then up to three
     * "样板间" pictures, then the first picture of the real-scene, plan, facilities and exterior
     * lists, so at most ten in all. With 5 "效果图", 2 "样板间" and one "实景图" picture, picList gets 3 +
     * 2 + 1 = 6 items.
     */
    public void getHeadPic() {
        if (listPictures_xiaoguo.size() > 0) {
            if (listPictures_xiaoguo.size() > 3) {
                picList.add(listPictures_xiaoguo.get(0));
                picList.add(listPictures_xiaoguo.get(1));
                picList.add(listPictures_xiaoguo.get(2));
            } else {
                picList.addAll(listPictures_xiaoguo);
            }
        }
        if (listPictures_yangbanjian.size() > 0) {
            if (listPictures_yangbanjian.size() > 3) {
                picList.add(listPictures_yangbanjian.get(0));
                picList.add(listPictures_yangbanjian.get(1));
                picList.add(listPictures_yangbanjian.get(2));
            } else {
                picList.addAll(listPictures_yangbanjian);
            }
        }
        if (listPictures_shijing.size() > 0) {
            picList.add(listPictures_shijing.get(0));
        }

        if (listPictures_huxing.size() > 0) {
            picList.add(listPictures_huxing.get(0));
        }

        if (listPictures_peitao.size() > 0) {
            picList.add(listPictures_peitao.get(0));
        }
        if (listPictures_waijing.size() > 0) {
            picList.add(listPictures_waijing.get(0));
        }

    }

    /**
     * Image options for the header gallery. The default picture is shown for an empty URI, images
     * are cached in memory and on disk, EXIF orientation is honoured, and
     * RoundedBitmapDisplayer(0) draws without a corner radius.
     */
    private void initDisplayImage() {
        // 显示网络图片的设置
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.xft_default_pic)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }

    //getHeadPic之后添加信息
    public void setHeadPic() {
        // Adds one header page per picList item, loads its image and labels it with "i + 1" of
        // picList.size(). A page click opens the browser at its type's first picture in the full
        // album (sumPosition), with the type number and the position within that type. The sums
        // assume the album order plan, map, exterior, real-scene, "效果图", "样板间", facilities.
        int ciShu_xiaoguo = 0, ciShu_yangban = 0;
        for (int i = 0; i < picList.size(); i++) {
            View view_head = LayoutInflater.from(mContext).inflate(R.layout.xft_head_pic, null);
            final ImageView iv = (ImageView) view_head.findViewById(R.id.iv_head_pic);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            imageLoader.displayImage(picList.get(i).pic.toString(), iv, options);

            int currentType = 0;
            int currentTypePosition = 0;
            int sumPosition = 0;
            // With 4 plan, 0 map, 2 exterior and 3 real-scene pictures, the second "效果图" page gets
            // sumPosition 4 + 0 + 2 + 3 = 9, type 4 and within-type position 1. The ciShu counters
            // give that position because getHeadPic takes these pictures from the start of their
            // lists.
            if (picList.get(i).type.equals("户型图")) {
                currentType = 0;
                currentTypePosition = 0;
                sumPosition = 0;
            } else if (picList.get(i).type.equals("外景图")) {
                currentType = 2;
                currentTypePosition = 0;
                sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size();
            } else if (picList.get(i).type.equals("实景图")) {
                currentType = 3;
                currentTypePosition = 0;
                sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() + listPictures_waijing.size();
            } else if (picList.get(i).type.equals("效果图")) {
                currentTypePosition = ciShu_xiaoguo;
                currentType = 4;
                sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() + listPictures_waijing.size() + listPictures_shijing.size();
                ciShu_xiaoguo = ciShu_xiaoguo + 1;
                com.solvivo.agent.utils.UtilsLog.e("url", "效果图第" + ciShu_xiaoguo);
            } else if (picList.get(i).type.equals("样板间")) {
                currentTypePosition = ciShu_yangban;
                currentType = 5;
                sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() + listPictures_waijing.size() + listPictures_shijing.size() + listPictures_xiaoguo.size();
                ciShu_yangban = ciShu_yangban + 1;
            } else if (picList.get(i).type.equals("配套图")) {
                currentType = 6;
                currentTypePosition = 0;
                sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() + listPictures_waijing.size() + listPictures_shijing.size() + listPictures_xiaoguo.size() + listPictures_yangbanjian.size();
            }
            // Copied into finals so that each click listener keeps the values of its own page.
            final int sPos = sumPosition, ctPos = currentTypePosition, ct = currentType;
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UtilsLog.e("tag", "onItemClick UtilsVar.screenWidth: "
                            + UtilsVar.screenWidth);
                    projAlbumInfo = getProjAlbumInfo();
                    if (solrinor.app.xft.fenbao.UtilsVar.flow_result == 4) {
                        return;
                    }
                    if (picMap == null)
                        return;
                    if (UtilsVar.screenWidth == 0) {
                        UtilsVar.screenWidth = 720;
                    }

                    jumpIntoPicDetail(sPos, ct, ctPos);
                }
            });

            TextView tv_currentPage = (TextView) view_head.findViewById(R.id.tv_currentPage);
            tv_currentPage.setText(i + 1 + "");
            TextView tv_sumPage = (TextView) view_head.findViewById(R.id.tv_sumPage);
            tv_sumPage.setText(picList.size() + "");
            picList_view.add(view_head);
            rl_head.setVisibility(View.VISIBLE);
            viewPager_header.setVisibility(View.VISIBLE);
            // Runs after each page is added, keeping the pager in step with picList_view.
            picAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so a
     * ListView inside a ScrollView shows every row. Three rows of 100 px with a 2 px divider give
     * 300 + 2 * 2 = 304. The adapter must be a HouseTypeAdapter or the cast throws; initDate calls
     * this only with a non-empty list.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        HouseTypeAdapter listAdapter = (HouseTypeAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /* 获取sellerID接口 */
    public void getSellerId() {
        // Registers the seller id first and starts the detail load from the callback on success.
        // On failure it shows the error state and toasts the returned message, or a default text
        // when that message is empty.
        getSelleridAsync = new SelleridAsyncTask(this, false);
        getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {
            @Override
            public void updateData(boolean isSuccess, String count) {
                if (isSuccess) {
                    executeGetHouseDetailAsyn();
                } else {
                    onExecuteProgressError();
                    if (StringUtils.isNullOrEmpty(count))
                        toast("sellerId 注册失败");
                    else toast(count);
                }
            }
        });
        getSelleridAsync.execute();
    }

    /**
     * Turns a mostly horizontal scroll step in which distanceX is negative and larger than 15 px
     * into a back key press. distanceX is the previous x minus the current x, so negative means
     * the finger moved right. Returning false leaves the event unconsumed.
     */
    class YScrollDetecotr extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (distanceX < 0 && Math.abs(distanceY) < Math.abs(distanceX)) {
                if (Math.abs(distanceX) > 15) {
                    // 向左手势时按返回键处理
                    KeyEvent keyevent = new KeyEvent(KeyEvent.KEYCODE_BACK,
                            KeyEvent.KEYCODE_BACK);
                    // 4 is the value of KEYCODE_BACK, so this runs the activity's back handling.
                    onKeyDown(4, keyevent);
                }

            }
            return false;

        }
    }

    /**
     * Downloads the listing picture for sharing behind a progress dialog and stores the local
     * path, or null on failure, in shareImgUrl. The share popup opens without waiting, so a target
     * picked before this task finishes gets the previous value.
     */
    public class ShareAsycnTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so that onPostExecute can close it.
            shareDialog = Utils.showProcessDialog_xft(mContext, "");
        }

        @Override
        protected String doInBackground(String... params) {
            // getImage blocks on the network, which is why it runs in doInBackground.
            return getImage(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // Stored after the dialog closes; the share targets read it when tapped.
            shareImgUrl = result;
        }
    }

    /**
     * Loads the album. It tries the cache through setListPicResult first and otherwise the
     * 126.aspx request with newcode and City, whose lists are then cached item by item. Any
     * exception gives null. It reads resultDetail in the background, so it is started only after
     * GetHouseDetailAsy has set it.
     */
    class GetPictureDetailAsy extends AsyncTask<Void, Void, ListBeanResult<?>> {

        @SuppressWarnings("unchecked")
        @Override
        protected ListBeanResult<?> doInBackground(Void... params) {
            ListBeanResult<ListPicture> listPic = null;
            ListBeanResult<ListPictureType> listPirType = null;
            ListBeanResult<?> result = null;
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("newcode", resultDetail.newcode);
            pairs.put("city", resultDetail.City);
            String[] s = new String[]{"picitem", "bar"};
            Object[] obj = new Object[]{new ListPicture(), new ListPictureType()};
            try {
                result = setListPicResult();
                if (result == null) {
                    // The request maps "picitem" elements to ListPicture and "bar" elements to
                    // ListPictureType, the same keys setListPicResult uses.
                    result = HttpApi.getTByPullXml("126.aspx", pairs, s, obj);
                    if (result != null) {
                        listPic = (ListBeanResult<ListPicture>) result;
                        listPicture = (ArrayList<ListPicture>) listPic.getMap().get("picitem");
                        listPirType = (ListBeanResult<ListPictureType>) result;
                        listPictureType = (ArrayList<ListPictureType>) listPirType.getMap().get("bar");
                        putListInToCach(listPicture, listPictureType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListBeanResult<?> result) {
            super.onPostExecute(result);
            // On success the header shows the chosen pictures, or the default picture when none
            // were picked, and the page is scrolled back to the top 100 ms later. On failure the
            // default picture is shown instead.
            if (result != null) {
                fenLei();//分类 添加到list
                getHeadPic();//获取头图 添加到picList
                if (picList.size() > 0) {
                    setHeadPic();
                } else {
                    rl_head.setVisibility(View.VISIBLE);
                    viewPager_header.setVisibility(View.GONE);
                    iv_default_pic.setVisibility(View.VISIBLE);
                }
                sl_housedetail.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sl_housedetail.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 100);
                // getPictrueError records whether this load failed.
                getPictrueError = false;
            } else {
                rl_head.setVisibility(View.VISIBLE);
                viewPager_header.setVisibility(View.GONE);
                iv_default_pic.setVisibility(View.VISIBLE);
                getPictrueError = true;
            }
            // First visit: the flag is committed before the guide is shown, so it appears once,
            // and it is skipped while the activity is finishing.
            if (StringUtils.isNullOrEmpty(oldversion)) {
                if (dialog != null && !isFinishing()) {
                    mContext.getSharedPreferences("firstin", MODE_PRIVATE)
                            .edit().putString("flag", "flag").commit();
                    dialog.show();// 显示
                }
            }
        }
    }

    /**
     * Checks whether the listing has a special offer, first in the cache under tid + "tejia" and
     * otherwise through 359.aspx, and caches what it fetched. outcode "100" sets tejia, and
     * anything else, including null or an error, clears it. setMaiDianListView runs in every case,
     * so the sell-point page appears even when this check fails.
     */
    class AsyGetTejia extends AsyncTask<Void, Void, HouseTejia> {

        @Override
        protected HouseTejia doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (resultDetail != null) {
                map.put("newcode", resultDetail.newcode);
                map.put("city", resultDetail.City);
            }

            HouseTejia houseTejia = null;
            try {
                // The cached object is used as is, so a cached offer state holds until its cache
                // entry is gone.
                houseTejia = (HouseTejia) mCache.getAsObject(tid + "tejia");
                if (houseTejia == null) {
                    houseTejia = HttpApi.getBeanByPullXml("359.aspx", map,
                            HouseTejia.class);
                    mCache.put(tid + "tejia", houseTejia);
                }
            } catch (Exception e) {
                e.printStackTrace();
                houseTejia = null;
            }
            return houseTejia;
        }

        @Override
        protected void onPostExecute(HouseTejia result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("100".equals(result.outcode)) {
                    tejia = true;
                    com.solvivo.agent.utils.UtilsLog.e("url", "显示特价");
                } else
                    tejia = false;
            } else
                tejia = false;
            setMaiDianListView(resultDetail);
        }

    }

    /**
     * Loads the listing detail while BaseActivity's progress state is shown. A cache entry under
     * tid is used first; otherwise 110.aspx is asked with tid and sellerid. On a "100" result the
     * detail is cached, the follow state set, the page filled and the offer and picture tasks
     * started. Any other result, or null, shows an error toast and the retryable error state.
     */
    class GetHouseDetailAsy extends AsyncTask<Void, Void, HouseDetail> {
        private boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            // Shows BaseActivity's loading state; onPostExecuteProgress or onExecuteProgressError
            // ends it in onPostExecute.
            onPreExecuteProgress();
            com.solvivo.agent.utils.UtilsLog.e("blj", "onPreExecute   progress");
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
            // isCancel is only set here and is checked at the start of doInBackground.
            isCancel = true;
        }

        @Override
        protected HouseDetail doInBackground(Void... params) {
            HouseDetail houseDetail = null;
            if (isCancel) {
                houseDetail = null;
            } else {
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    pairs.put("tid", tid);
                    pairs.put("sellerid", mApp.getUserInfo().sellerid);

                    // The cache is checked before the network, so a detail cached within its
                    // lifetime is shown without a request.
                    houseDetail = (HouseDetail) mCache.getAsObject(tid);
                    if (houseDetail == null)
                        houseDetail = HttpApi.getHouseBeanByPullXml1("110.aspx",
                                pairs, HouseDetail.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    houseDetail = null;
                }
            }
            return houseDetail;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(HouseDetail result) {
            super.onPostExecute(result);

            // Runs before the result check, so the underline blocks are sized even when loading
            // fails.
            initAnim();
            if (result != null) {
                // resultDetail is assigned before the code check, so the error branch can show the
                // server's message.
                resultDetail = result;
                if ("100".equals(result.result)) {
                    // Clears the progress state, then caches the detail under tid with lifetime
                    // 1200; GetHouseDetailAsy and AttentionTask read that entry back.
                    onPostExecuteProgress();
                    //------缓存----
                    mCache.put(tid, result, 1200);

                    // IstopTid "1" maps to iscancletop "0" and "0" maps to "1"; an empty or other
                    // value keeps the current state.
                    if (!StringUtils.isNullOrEmpty(resultDetail.IstopTid)) {
                        if ("1".equals(resultDetail.IstopTid)) {
                            iscancletop = "0";
                        } else if ("0".equals(resultDetail.IstopTid))
                            iscancletop = "1";
                    }

                    sl_housedetail.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sl_housedetail.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 100);

                    // initDate must run before the two tasks, since AsyGetTejia's result fills the
                    // lv_maidian that initDate creates and GetPictureDetailAsy's header goes into
                    // views initDate has set up.
                    initDate(result);

                    new AsyGetTejia().execute();
                    new GetPictureDetailAsy().execute();
                } else {
                    // Falls back to a generic failure text when the server sent no message.
                    toast(StringUtils.isNullOrEmpty(resultDetail.message) ? "数据获取失败" : resultDetail.message);
                    onExecuteProgressError();
                }
            } else {
                toast("网络异常，稍后重试");
                onExecuteProgressError();
            }
        }

    }

    // 关注操作的异步任务
    class AttentionTask extends AsyncTask<String, Void, BaseEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BaseEntity doInBackground(String... params) {
            // params are the endpoint, tid, seller id and type, in that order; TextViewClick sends
            // the current iscancletop as the type.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tid", params[1]);
            map.put("sellerID", params[2]);
            map.put("type", params[3]);
            BaseEntity baseEntity = null;
            try {
                baseEntity = HttpApi.getBeanByPullXml(params[0], map, BaseEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                baseEntity = null;
            }
            return baseEntity;
        }

        @Override
        protected void onPostExecute(BaseEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                // Result codes: "99" marks the listing followed (iscancletop "0") and "100" not
                // followed ("1"). "101" to "103" set "1" with an explaining toast, and other codes
                // change nothing.
                if ("99".equals(result.result)) {
                    iscancletop = "0";
                    showToast("关注成功!");
                    iv_housedetail_guanzhu.setImageResource(R.drawable.xft_housedetail_guanzhu_on);
                } else if ("100".equals(result.result)) {
                    iscancletop = "1";
                    iv_housedetail_guanzhu.setImageResource(R.drawable.xft_housedetail_collect);
                    showToast(" 取消关注成功!");
                } else if ("101".equals(result.result)) {
                    iscancletop = "1";
                    showToast("参数缺省或者不合法");
                } else if ("102".equals(result.result)) {
                    iscancletop = "1";
                    showToast("超过可关注上限！");
                } else if ("103".equals(result.result)) {
                    iscancletop = "1";
                    showToast("关注失败");
                }
                // Mirrors the new state into the cached detail, where iscancletop "0" stores
                // IstopTid "1" and "1" stores "0", and caches it again with lifetime 1200.
                // Reopening the screen while that entry lasts restores the same icon.
                HouseDetail houseDetail = (HouseDetail) mCache.getAsObject(tid);
                if (houseDetail != null) {
                    if ("0".equals(iscancletop)) {
                        houseDetail.IstopTid = "1";
                        iscancletop = "0";
                    } else if ("1".equals(iscancletop)) {
                        houseDetail.IstopTid = "0";
                    }
                    mCache.put(tid, houseDetail, 1200);
                }
            }
        }
    }

    /**
     * Asks 346.aspx, with the user's city and mNewCode, whether the listing offers the
     * down-payment loan. The loan row is shown only when result is "true", rate and state are both
     * present and state is "true", with text ending in the rate. In every other case the row is
     * hidden, and so is the divider it shares with the discount row when that row is already
     * hidden.
     */
    class AFinancialTask extends
            AsyncTask<String, Void, HouseDetail_financial_support> {

        @Override
        protected HouseDetail_financial_support doInBackground(
                String... params) {
            HouseDetail_financial_support houseDetail_financial_support = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("City", mApp.getUserInfo().city);
            map.put("LouPanID", mNewCode);

            try {
                houseDetail_financial_support = HttpApi.getBeanByPullXml(params[0],
                        map, HouseDetail_financial_support.class);
            } catch (Exception e) {
                e.printStackTrace();
                houseDetail_financial_support = null;
            }
            return houseDetail_financial_support;
        }

        @Override
        protected void onPostExecute(HouseDetail_financial_support result) {
            super.onPostExecute(result);
            if (result == null) {
                mRate = "";
                if (ll_youhui_content.getVisibility() == View.GONE)
                    vv_divider_heighter_financesupport.setVisibility(View.GONE);
                rl_financesupport.setVisibility(View.GONE);
            } else if (result.result.equals("true")) {
                mRate = result.rate;
                mState = result.state;
                if (!StringUtils.isNullOrEmpty(mRate) && !StringUtils.isNullOrEmpty(mState)) {
                    String content = "本楼盘支持“示例首付贷”\n纯信用贷款，月利率低至"
                            + mRate;
                    if ("true".equals(mState)) {
                        rl_financesupport.setVisibility(View.VISIBLE);
                        iv_financesupport_content.setText(content);
                    } else {
                        if (ll_youhui_content.getVisibility() == View.GONE)
                            vv_divider_heighter_financesupport
                                    .setVisibility(View.GONE);
                        rl_financesupport.setVisibility(View.GONE);
                    }

                } else {
                    if (ll_youhui_content.getVisibility() == View.GONE)
                        vv_divider_heighter_financesupport.setVisibility(View.GONE);
                    rl_financesupport.setVisibility(View.GONE);
                }
            } else {
                if (ll_youhui_content.getVisibility() == View.GONE)
                    vv_divider_heighter_financesupport.setVisibility(View.GONE);
                rl_financesupport.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks 351.aspx, with sellerid and tid, for the reward earned by a share. A non-empty score
     * other than "0" shows the reward dialog with "积分+" and the score and plays the sound. If the
     * dialog cannot be built, the score is toasted instead; sound errors are caught and only
     * logged.
     */
    class AShareCodeTask extends
            AsyncTask<String, Void, HouseDetail_financial_support> {

        @Override
        protected HouseDetail_financial_support doInBackground(
                String... params) {
            HouseDetail_financial_support houseDetail_financial_support = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("sellerid", mApp.getUserInfo().sellerid);
            map.put("tid", tid);

            try {
                houseDetail_financial_support = HttpApi.getBeanByPullXml(params[0], map, HouseDetail_financial_support.class);
            } catch (Exception e) {
                e.printStackTrace();
                houseDetail_financial_support = null;
            }
            return houseDetail_financial_support;
        }

        @Override
        protected void onPostExecute(HouseDetail_financial_support result) {
            super.onPostExecute(result);
            if (result != null) {
                mJIFenScore = result.IsScore;
                mJIFenScore = "5";
                if (!StringUtils.isNullOrEmpty(mJIFenScore) && !"0".equals(mJIFenScore.trim())) {
                    try {
                        initJiFen();
                        tt_jifen_count.setText("积分+" + mJIFenScore);
                        jifendialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("积分+" + mJIFenScore);
                    }
                    try {

                        if (mediaPlayer != null) {
                            // prepare is needed because createLocalMp3 left the player stopped.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Click handler for the header icons and the popup items. It closes the popup first when one
     * exists, then acts on the view id.
     */
    public class TextViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (window != null)
                window.dismiss();
            switch (v.getId()) {
                case R.id.xft_housedetail_iv_saoma:
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "报备码");
                    // The code-share screen opens only when resultDetail and its Messageweb are
                    // present; the other extras are added only when non-empty.
                    Intent intent = new Intent(HouseDetailActivity.this, HouseDetailCodeShare.class);
                    if (resultDetail != null) {
                        if (!StringUtils.isNullOrEmpty(resultDetail.Qrcode)) {
                            intent.putExtra("Qrcode", resultDetail.Qrcode);
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.ORpic)) {
                            UtilsLog.e("lqw", resultDetail.ORpic);
                            intent.putExtra("ORpic", resultDetail.ORpic);
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.price)) {
                            intent.putExtra("price", resultDetail.price);
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.projName)) {
                            intent.putExtra("projName", resultDetail.projName);
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.Messageweb)) {
                            intent.putExtra("Messageweb", resultDetail.Messageweb);
                            startActivityForAnima(intent);
                        }
                    }
                    break;

                case R.id.rl_house_call:
                    Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                            + "-A-" + "楼盘详情" + "页", "点击", "拨打案场经理电话");
                    // Dials at once with ACTION_CALL, which needs the CALL_PHONE permission; an
                    // empty phone number only shows a toast.
                    if (!StringUtils.isNullOrEmpty(resultDetail.anPhone)) {
                        Intent intentcall = new Intent("android.intent.action.CALL", Uri.parse("tel:" + resultDetail.anPhone));
                        startActivityForAnima(intentcall);
                    } else {
                        toast("现场联系人号码为空！");
                    }
                    break;

                case R.id.xft_housedetail_iv_share:
                    // Collects the share texts, starts the picture download and opens the share
                    // sheet at the bottom of fl_housedetail. Texts the server did not send keep
                    // their earlier values, which are null at first.
                    if (resultDetail != null) {
                        Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version
                                + "-A-" + "楼盘详情" + "页", "点击", "分享按钮");
                        if (!StringUtils.isNullOrEmpty(resultDetail.MicroletterShare)) {
                            MicroletterShareContent = resultDetail.MicroletterShare;
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.MessageShare)) {
                            MessageShareContent = resultDetail.MessageShare;
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.projpic)) {
                            new ShareAsycnTask().execute(resultDetail.projpic);
                        }
                        if (!StringUtils.isNullOrEmpty(resultDetail.Messageweb)) {
                            wapurl = resultDetail.Messageweb;
                            com.solvivo.agent.utils.UtilsLog.i("HouseDetail", wapurl);
                        }

                        /**************************分享************************************/
                        popupWindow = new SharePopupWindow(HouseDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_cancel:
                                        popupWindow.dismiss();
                                        break;
                                    // The three social targets, SMS and email set IsShowJifen
                                    // right away, so the reward check runs at the next onResume.
                                    // The two WeChat targets wait for onResp instead.
                                    case R.id.iv_sina://新浪微博
                                        IntentUtils.shareUtil(mContext, packageNames[0], "", MessageShareContent, shareImgUrl, "");
                                        IsShowJifen = true;
                                        popupWindow.dismiss();
                                        break;
                                    case R.id.iv_txwb: //腾讯微博
                                        com.solvivo.agent.utils.UtilsLog.i("HouseDetail", wapurl);
                                        IntentUtils.shareUtil(mContext, packageNames[1], "", MessageShareContent, shareImgUrl, "");
                                        IsShowJifen = true;
                                        popupWindow.dismiss();
                                        break;
                                    case R.id.iv_qzone://QQ空间
                                        IntentUtils.shareUtil(mContext, packageNames[2], "", MessageShareContent, shareImgUrl, "");
                                        IsShowJifen = true;
                                        popupWindow.dismiss();
                                        break;
                                    // Friend and timeline sharing use the same package, told apart
                                    // by the ";3" and ";4" suffixes, and are the only targets that
                                    // also send the web link in wapurl.
                                    case R.id.iv_wxhy://微信好友
                                        com.solvivo.agent.utils.UtilsLog.i("HouseDetail", "微信好友");
                                        IntentUtils.shareUtil(mContext, packageNames[3] + ";3", resultDetail.projName, MicroletterShareContent, shareImgUrl, wapurl);
                                        popupWindow.dismiss();
                                        break;
                                    case R.id.iv_pyquan://微信朋友圈
                                        com.solvivo.agent.utils.UtilsLog.i("HouseDetail", "微信朋友圈");

                                        IntentUtils.shareUtil(mContext, packageNames[4] + ";4", MicroletterShareContent, "", shareImgUrl, wapurl);
                                        popupWindow.dismiss();
                                        break;
                                    case R.id.iv_share_sms://短信
                                        com.solvivo.agent.utils.UtilsLog.i("iv_wxhy", "短信分享");

                                        IntentUtils.shareUtil(mContext, packageNames[5], "", MessageShareContent, "", "");
                                        popupWindow.dismiss();
                                        IsShowJifen = true;
                                        break;
                                    case R.id.iv_email:
                                        IntentUtils.shareUtil(mContext, packageNames[6], "", MessageShareContent, "", "");
                                        popupWindow.dismiss();
                                        IsShowJifen = true;
                                        break;
                                }
                            }
                        });
                        popupWindow.showAtLocation((View) findViewById(R.id.fl_housedetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        popupWindow.update();
                    }
                    break;
                // Sends iscancletop as the request type; the "2" state sends nothing.
                case R.id.xft_housedetail_iv_guanzhu:
                    if ("0".equals(iscancletop)) {
                        Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version + "-A-" + "楼盘详情页", "点击", "关注按钮");
                        new AttentionTask().execute("292.aspx", tid, mApp.getUserInfo().sellerid, "0");
                    } else if ("1".equals(iscancletop)) {
                        Analytics.trackEvent("卖新房" + "-" + com.solvivo.agent.utils.UtilsLog.version + "-A-" + "楼盘详情页", "点击", "取消关注");
                        new AttentionTask().execute("292.aspx", tid, mApp.getUserInfo().sellerid, "1");
                    } else if ("2".equals(iscancletop)) {
                    }
                    break;
            }
        }
    }

    /**
     * Switches viewPager to the page fixed at construction; 0 is the floor-plan page and 1 the
     * sell-point page.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Slides both underline blocks between the two tabs over 300 ms and keeps them in place with
     * fillAfter. With offset 0 and bmpW 359, one is 359, so selecting page 1 from page 0 moves the
     * block from x 0 to 359, and selecting page 0 moves it back.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // one is the x where the second tab's block sits: offset * 3 + bmpW.
            int one = offset * 3 + bmpW;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                        viewpager_title_dong.getLocationOnScreen(viewPagerTitleDong1);
                        // If the moving tab bar has scrolled above the screen top, the page
                        // scrolls so that the bar's top is at the top of the scroll view.
                        if (viewPagerTitleDong1[1] <= 0) {
                            sl_housedetail.scrollTo(0, viewpager_title_dong.getTop());
                        }
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                        viewpager_title_dong.getLocationOnScreen(viewPagerTitleDong1);
                        if (viewPagerTitleDong1[1] <= 0) {
                            sl_housedetail.scrollTo(0, viewpager_title_dong.getTop());
                        }
                    }
                    break;
            }
            // currIndex is updated before the animation starts so the next selection knows where
            // the block is.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            anim_block.startAnimation(animation);
            anim_block_jing.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
