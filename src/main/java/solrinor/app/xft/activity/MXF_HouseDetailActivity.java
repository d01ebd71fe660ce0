/*
 * Shows one new-home project, chosen by the "tid" intent extra, and handles every action an agent
 * can start from it. GetHouseDetailAsy loads the detail from AllCache under tid or from the server
 * into resultDetail; on success initDate fills the page and four more tasks fetch the
 * special-price status, commission broadcasts and bulletins, the picture album and the commission
 * plans. Click handlers, sharing and the album code all read resultDetail, tid and the picture
 * lists, so most actions need a finished detail load. A completed share sets IsShowJifen, which
 * onResume turns into one points request.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.ui.window.SharePopupWindowNew;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calderel.zxchat.activity.ChatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.MyLunBoPagerAdapter;
import solrinor.app.xft.adapter.MyPagerAdapter;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.BulletinInfo;
import solrinor.app.xft.entity.CommissionBroadcastEntity;
import solrinor.app.xft.entity.CommissionDetailsInfo;
import solrinor.app.xft.entity.HouseDetail;
import solrinor.app.xft.entity.HouseDetail_financial_support;
import solrinor.app.xft.entity.HouseTejia;
import solrinor.app.xft.entity.HouseType;
import solrinor.app.xft.entity.ListBeanResult;
import solrinor.app.xft.entity.ListPicture;
import solrinor.app.xft.entity.ListPictureType;
import solrinor.app.xft.entity.ProjAlbumInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.QueryResultCommissionInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.fenbao.UtilsVar;
import solrinor.app.xft.manager.XmlParserManager;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.CallbackUtil;
import solrinor.app.xft.utils.SceneAnimation;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.BottomDialog;
import solrinor.app.xft.view.CustomScrollView;
import solrinor.app.xft.view.CustomViewPager;
import solrinor.app.xft.view.SignDialog;

/**
 * 新楼盘详情页面
 */
@SuppressLint("CutPasteId")
public class MXF_HouseDetailActivity extends BaseActivity implements
		IWXAPIEventHandler {
	/********头部图片合集********/
	public ArrayList<ListPicture> listPicture;
	/**
	 * Album tabs from the server or cache. Each entry names a tab (tabName), gives the index of
	 * its first picture in listPicture (indexValue) and says how many pictures follow (count).
	 * getProjAlbumInfo slices listPicture with these ranges, and fenLei uses tabName to decide
	 * which categories to collect.
	 */
	public ArrayList<ListPictureType> listPictureType;// 图片类型数组
	/**
	 * Per-category copies of listPicture, filled by fenLei after the album loads. getHeadPic takes
	 * header pictures from them, and setHeadPic adds up their sizes to turn a header picture into
	 * its position in the full album.
	 */
	private ArrayList<ListPicture> listPictures_huxing = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_xiaoguo = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_shijing = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_waijing = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_peitao = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_yangbanjian = new ArrayList<ListPicture>();
	private ArrayList<ListPicture> listPictures_jiaotongtu = new ArrayList<ListPicture>();
	/**
	 * Created by getProjAlbumInfo. It maps a tab's index in listPictureType to that tab's picture
	 * count. The floor-plan cards and header pictures open the picture browser only when it is
	 * non-null, so taps made before any album was assembled are ignored.
	 */
	private Map<Integer, Integer> picMap;
	/**
	 * Project id from the launching intent. It keys every cache entry used here: the detail under
	 * tid itself, the album under tid plus "listPicture"/"listPictureType", and the special price
	 * under tid plus "tejia". It is also sent with most server requests.
	 */
	public String tid;
	/**
	 * Milliseconds between automatic steps of the notice carousel. It is also the pause before
	 * auto-advance resumes after the user drags the carousel.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Header-picture load options, built once in initDisplayImage and reused for every page.
	 */
	private DisplayImageOptions options;
	private View divider_huxing;
	private RelativeLayout rl_head, rl_goufangyouhui, rl_map,
			rl_huxing,rl_yongjin,rl_tejiafangyuan;
	private TextView tv_house_youhui, tv_house_DealPresent,
			tv_house_LeadPresent, tv_house_LeadPresent_content,
			tv_house_RCBonus_content, tv_house_DealPresent_content,
			tv_house_RCBonus, tv_huxing1, tv_huxing1_room, tv_huxing2,
			tv_huxing1_room2,tv_huxing_saleing_num,tv_huxing_saleing_num2,
			tv_huxing_count_all, tv_huxing_mianji, tv_huxing_mianji2,
			textview_tejia,
			tv_house_price, tv_housedetail_agent_number, tv_housedetail_intentcustomer_number,
			tv_housel_projAera, tv_house_address, tv_house_projMatch,
			tv_house_ProjTraffc, tv_house_ProjFeature, tv_house_ProjAdvantage,
			tv_house_ProjProperty, tv_house_ProjProduct, tv_house_ProjOther,
			tv_house_ProjDevelope, tv_house_CustomAge, tv_house_CustomPurpose,
			tv_room_count, tv_house_CustomDevelope, tv_house_CustomWork,
			tv_house_CustomOccupation, tv_house_CustomOther,
			tv_house_TalkSkillTitle1, tv_house_TalkSkillTitle2,
			tv_house_TalkSkillTitle3, tv_house_TalkSkillTitle4,
			tv_houseparameter;
	private LinearLayout ll_huxing_see_all,ll_yongjinfanwei, ll_youhui_more,ll_houseparameter,ll_huxing_all, ll1_huxing, ll2_huxing,
			ll_house_call,ll_house_baobei,ll1_yongjin, ll2_yongjin,ll_yongjin1,ll_yongjin2,ll_yongjin3,ll_yongjin4,
			ll_youhui_content;
	private LinearLayout vv_divider_heighter_youhui;
	private LinearLayout ll_yongjin;
	private TextView housedetail_mycustom;
	private LinearLayout ll_housedetail_customer;
	private RelativeLayout ll_housedetail_Integral, ll_housedetail_LeadPresent;
	private LinearLayout ll_zixun;
	private LinearLayout ll_notice_about;
	private LinearLayout ll_sellpoint_content, ll_customer_target_content,
			ll_talkskill_content;
	private LinearLayout ll_housedetail_projAera, ll_housedetail_projMatch,
			ll_housedetail_ProjTraffc, ll_housedetail_ProjFeature,
			ll_housedetail_ProjAdvantage, ll_housedetail_ProjProduct,
			ll_housedetail_ProjProperty, ll_housedetail_ProjOther,
			ll_housedetail_ProjDevelope, ll_housedetail_CustomAge,
			ll_housedetail_CustomPurpose, ll_housedetail_CustomDevelope,
			ll_housedetail_CustomWork, ll_housedetail_CustomOccupation,
			ll_housedetail_CustomOther, ll_housedetail_TalkSkillTitle1,
			ll_housedetail_TalkSkillTitle2, ll_housedetail_TalkSkillTitle3,
			ll_housedetail_TalkSkillTitle4;
	private LinearLayout ll_divider_huxing;
	private TextView tv_yongjin_count, tv1_yongjin1,tv1_yongjin2,tv1_yongjin3,tv1_yongjin4, tv2_yongjin1,tv2_yongjin2,tv2_yongjin3,tv2_yongjin4, tv_customer_baobei,
			tv_customer_daikan, tv_customer_deal, tv_saledate;
	private TextView tv_customer_baobei_count, tv_customer_daikan_count,
			tv_customer_deal_count;
	/**
	 * Notice carousel. It is shown only when loadView produced more than one item; a single item
	 * goes into ll_notice_about instead.
	 */
	private CustomViewPager viewpager_notice;
	/**
	 * Header pictures picked by getHeadPic. setHeadPic inflates one page per entry into
	 * picList_view in the same order, and picAdapter displays those pages.
	 */
	private ArrayList<ListPicture> picList;// 头图数据
	private ArrayList<View> picList_view;// 头图数据view
	private MyPagerAdapter picAdapter;// 头图适配器
	private CustomViewPager viewPager_header;// 头图
	private ImageView iv_default_pic, iv_logo_huxing1, iv_logo_huxing2,
			iv_housedetail_saoma;
	private View vv_housedetail_divider10, vv_activity_dive, vv_yongjin_divider, yongjin_height;
	private TextView tv_house_type;

	/**
	 * Created the first time more than one notice exists. Later calls only notify it, because it
	 * wraps the same notice_list.
	 */
	private MyLunBoPagerAdapter adapter_notice;// 公告轮播
	private ArrayList<View> notice_list;
	
	private ImageView ivMengBan;
	private Dialog mengBanDialog;
	
	private List<String> sellpointitems;
	private List<String> targetcustomeritems;

	/**
	 * Message codes for mHandler. AUTO_MSG moves the notice carousel and queues the next step;
	 * HANDLE_MSG only queues an AUTO_MSG.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;

	/**
	 * Separator placed between picture URLs, and between titles, by addAlbuminfo.
	 */
	private final String FUHAO = ",";

	/**
	 * Holds the notice item most recently inflated by loadView. When exactly one notice exists, it
	 * is that item, and initActivityAndBulletin adds it to ll_notice_about.
	 */
	private View textCountView, background_jiangli;// 该View 用来填充补充 公告
	private RelativeLayout rl_activity_bull;
	private TextView tv_title;
	private ImageView iv_ioc;

	/**
	 * tempPosition is the notice page last selected; autoIndex is the page the next AUTO_MSG will
	 * show, and each step increments it. Dragging from page 2 sets autoIndex to 3, so auto-advance
	 * continues after the page the user left.
	 */
	int tempPosition = 0;
	int autoIndex = 0;
	private SelleridAsyncTask getSelleridAsync = null;
	private Intent intent;
	/**
	 * Set after a share that may earn points: by onResp when the share reports ERR_OK, and by some
	 * targets in showSharePop. onResume clears it after starting one AShareCodeTask, so each share
	 * is checked once.
	 */
	private boolean IsShowJifen = false;
	private Dialog jifendialog;
	private Animation animation;
	private TextView tt_jifen_count;
	private MediaPlayer mediaPlayer;
	private ImageView gif1_jifen;
	/**
	 * Detail from the latest GetHouseDetailAsy whose result was non-null, and null until then.
	 * Most click handlers and every follow-up task read it.
	 */
	private HouseDetail resultDetail = null;
	/**
	 * True only after AsyGetTejia received outcode "100". setMaiDianData then shows the
	 * special-price label and makes that row clickable.
	 */
	private boolean tejia=false;
	/**
	 * Floor-plan cards built by initDate from up to three titled plans in the detail.
	 */
	private List<HouseType> typedetaiList = new ArrayList<HouseType>();
	private Dialog shareDialog;
	private String MicroletterShareContent;		//微信分享
	private String MessageShareContent;			//短信分享
	private String wapurl;
	/**
	 * Image fetched by ShareAsycnTask for sharing. toShare downloads only while this is still
	 * empty, so later shares reuse the first result.
	 */
	private String shareImgUrl = "";
	private int bmpW, offset, currIndex, index;

	private ShareUtils shareUtils = new ShareUtils(mContext);
	private String isFirstInto;

	/**
	 * GetHouseDetailAsy maps IstopTid "1" to "0" and "0" to "1". toStarLP sends the current value
	 * as the request type, and AttentionTask updates it from the reply.
	 */
	private String iscancletop = "1";//1取消收藏 0收藏
	private PopupWindow popupShare;
	private View viewPop;
	private TextView tvShareCustomer;
	private TextView tvShareColleague;
	private Display display;
	private Button ivRightSecond;
	private IWXAPI api;
	/**
	 * Kept so that a new detail load can cancel one that is still running.
	 */
	private GetHouseDetailAsy getHouseDetailAsy = null;

	private CustomScrollView sl_housedetail;
	StringBuilder loupanString = null;
	/**
	 * Discount parts for the bottom dialog: AllDiscount split on "@", or the whole string as one
	 * part. It stays null when the detail has no discount, and showYHDialog then reports that with
	 * a toast.
	 */
	private String[] discount1;

	private String mRate;

	private String mState;
	SharePopupWindowNew popupWindow;
	/**
	 * Share targets, read by index in showSharePop. Indices 3 and 4 hold the same package string,
	 * so the ";3" and ";4" suffixes appended there are the only difference between those two
	 * calls.
	 */
	String[] packageNames = new String[] { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone","com.tencent.mm", "com.tencent.mm", "sms", ".email",
			"com.tencent.mobileqq" };
	
	/**
	 * Sets up the screen and starts loading. initView must run before registerListener and before
	 * any task, since both use the views it finds. With no seller id, or a seller id of "0",
	 * getSellerId fetches one and its callback starts the detail load; otherwise the load starts
	 * at once. Task callbacks run on the main thread after onCreate returns, so the item lists
	 * created below exist before getLouPanMaidian fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_housedetail_new, 3);
		// Every task reads this cache, so it must be assigned before any of them starts.
		mCache = AllCache.get(this);
		initDisplayImage();
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		// Lets the WeChat SDK pass a callback carried by the launching intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
		tid = getIntent().getStringExtra("tid");
		initView();
		
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
				|| "0".equals(mApp.getUserInfo().sellerid)) {
			getSellerId();
		} else {
			executeGetHouseDetailAsyn();
		}
		registerListener();
		sellpointitems = new ArrayList<String>();
		targetcustomeritems = new ArrayList<String>();
		
		try {
			// First-visit guide. The flag key is suffixed with the seller id, so each seller sees
			// the overlay once on this device. The flag is written before the dialog appears, so
			// leaving without tapping still counts as seen. Any error is printed, and the screen
			// continues without the overlay.
			isFirstInto = shareUtils.getStringForShare("HouseDetailShare", "HouseDetailShare"
					+ mApp.getUserInfo().sellerid);
			if (StringUtils.isNullOrEmpty(isFirstInto)) {
				mengBanDialog = new Dialog(MXF_HouseDetailActivity.this, R.style.Dialog_Fullscreen);
				mengBanDialog.setContentView(R.layout.xft_housedetail_dialogskin);
				ivMengBan = (ImageView) mengBanDialog.findViewById(R.id.iv_mengban);
				ivMengBan.setBackgroundResource(R.drawable.xft_house_share);
				ivMengBan.setVisibility(View.VISIBLE);
				RelativeLayout iv = (RelativeLayout) mengBanDialog.findViewById(R.id.ivNavigater_clickable);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mengBanDialog.dismiss();
					}
				});
				shareUtils.setStringForShare("HouseDetailShare", "HouseDetailShare"
						+ mApp.getUserInfo().sellerid, "1");
				mengBanDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most one detail load running. A running task is cancelled before a new one starts,
	 * for example when the retry hook fires while a load is still in progress.
	 */
	private void executeGetHouseDetailAsyn() {
		if (getHouseDetailAsy != null
				&& getHouseDetailAsy.getStatus() == AsyncTask.Status.RUNNING) {
			getHouseDetailAsy.cancel(true);
		}
		getHouseDetailAsy = new GetHouseDetailAsy();
		getHouseDetailAsy.execute();
		
	}

	/**
	 * Wires listeners that do not depend on loaded data. Rows whose behaviour depends on the
	 * detail (floor plans, commission, discount, special price) get their listeners later, from
	 * initDate, setMaiDianData and GetYJDetailAsy.
	 */
	private void registerListener() {
		viewpager_notice
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						tempPosition = arg0;
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
				});
		// The touch listener returns false, so the pager still handles the drag. The listener only
		// restarts the auto-advance timer.
		viewpager_notice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every move event drops pending steps and queues one step PHOTO_CHANGE_TIME
				// later, so auto-advance resumes 3000 ms after the last movement. With one notice
				// or none, nothing is queued.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					autoIndex = (tempPosition + 1);
					if (notice_list != null && notice_list.size() > 1) {
						mHandler.sendEmptyMessageDelayed(AUTO_MSG,
								PHOTO_CHANGE_TIME);
					}
				}
				return false;
			}
		});
		rl_map.setOnClickListener(this);
		ll_house_baobei.setOnClickListener(this);
		ll_house_call.setOnClickListener(this);
		ll_zixun.setOnClickListener(this);
		ll_houseparameter.setOnClickListener(this);
		ll_housedetail_customer.setOnClickListener(this);
		// The QR icon has its own listener class; every other view here routes to this activity's
		// onClick.
		iv_housedetail_saoma.setOnClickListener(new TextViewClick());

	}
	
	/**
	 * Listener for the QR icon. It copies whichever of resultDetail's QR, picture, price, name and
	 * web fields are non-empty into the intent. It opens HouseDetailCodeShare only when Messageweb
	 * is present; before the detail loads, a tap only logs the event.
	 */
	public class TextViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.xft_housedetail_iv_saoma:
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页" , "点击", "报备码");
					Intent intent = new Intent(MXF_HouseDetailActivity.this,
							HouseDetailCodeShare.class);
					if (resultDetail != null) {
						if (!StringUtils.isNullOrEmpty(resultDetail.Qrcode)) {
							intent.putExtra("Qrcode", resultDetail.Qrcode);
						}
						if (!StringUtils.isNullOrEmpty(resultDetail.ORpic)) {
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
				case R.id.ll_house_call:
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "拨打案场经理电话");
					// An empty number shows a toast instead of starting the call.
					if (!StringUtils.isNullOrEmpty(resultDetail.anPhone)) {
						Intent intentcall = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ resultDetail.anPhone));
						startActivityForAnima(intentcall);
					} else {
						toast("现场联系人号码为空！");
					}
					break;
			}
		}
	}
	
	/**
	 * Handles every view that registered this activity as its listener, including rows wired later
	 * once data arrives and the two entries of the share popup. After the switch, the base class's
	 * onClick runs for every view, whether or not a case matched.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_huxing:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "查看全部户型");
			startActivityAllHuxing();
			break;
		case R.id.head_right:
			toStarLP();
			break;
		case R.id.iv_right_second:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "显示分享弹框");
			showPopupWindow();
			break;
		// Opens the parameter screen with the project code and city from resultDetail.
		case R.id.ll_houseparameter:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "楼盘参数");
			Intent intent1 = new Intent();
			intent1.setClass(mContext, HouseDetailHouseInfoActivity.class);
			intent1.putExtra("newcode", resultDetail.newcode);
			intent1.putExtra("city", resultDetail.City);
			startActivityForAnima(intent1);
			break;
		// The map screen receives the stored coordinates, name and address unchanged. initDate
		// hides this row when the address is empty.
		case R.id.rl_map:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "地图");
			startActivityForAnima(new Intent(this, HouseDetailMapActivity.class)
					.putExtra("x", resultDetail.baidu_coord_x)
					.putExtra("y", resultDetail.baidu_coord_y)
					.putExtra("projname", resultDetail.projName).
					putExtra("address", resultDetail.address));
			break;
		case R.id.ll_housedetail_customer:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "我的客户");
			Intent customerIntent = new Intent();
			customerIntent.setClass(mContext, AlreadyRecommandActivity.class);
			customerIntent.putExtra("tid", tid);
			customerIntent.putExtra("loupanName", resultDetail.projName);
			startActivityForAnima(customerIntent);
			break;
		// This listener is attached by GetYJDetailAsy, and only after the plans load with result
		// "100".
		case R.id.rl_yongjin:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "佣金详情");
			Intent intentFanWei = new Intent(this,
					CommissionActivity.class);
			intentFanWei.putExtra("tid", tid);
			startActivityForAnima(intentFanWei);
			break;
		// This listener is attached by initDate, and only when AllDiscount contains "@".
		case R.id.rl_goufangyouhui:
			showYHDialog();
			break;
		case R.id.ll1_huxing:

			// Each tap rebuilds the album and picMap from the current lists. The browser opens
			// only when flow_result is not 4 and picMap exists; a zero screen width is set to 720
			// first. The first card opens at album index 0, type 0, offset 0.
			projAlbumInfo = getProjAlbumInfo();
			if (UtilsVar.flow_result != 4) {
				if (picMap != null) {
					if (com.solvivo.agentcloud.utils.UtilsVar.screenWidth == 0) {
						com.solvivo.agentcloud.utils.UtilsVar.screenWidth = 720;
					}
					jumpIntoPicDetail(0, 0, 0);
				}
			} else {
				return;
			}
			break;
		case R.id.ll2_huxing:
			// Same checks as the first card; the second card opens the browser at album index 1.
			projAlbumInfo = getProjAlbumInfo();
			if (UtilsVar.flow_result != 4) {
				if (picMap != null) {
					if (com.solvivo.agentcloud.utils.UtilsVar.screenWidth == 0) {
						com.solvivo.agentcloud.utils.UtilsVar.screenWidth = 720;
					}
					jumpIntoPicDetail(1, 0, 0);
				}
			} else {
				return;
			}
			break;
		case R.id.rl_tejiafangyuan:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "特惠房入口");
			// Reachable only after setMaiDianData attached the listener, that is, when tejia is
			// true.
			Intent intenttejia = new Intent(this,SaleHouseActivity.class);
			if(resultDetail!=null){
				intenttejia.putExtra("newcode",resultDetail.newcode);
				intenttejia.putExtra("projName",resultDetail.projName);
				intenttejia.putExtra("form","houseDetail");
			}
			startActivityForAnima(intenttejia);
			break;
		case R.id.ll_house_call:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "拨打案场经理电话");
			// mNewCode is set by initDate, so before the detail loads this extra is null.
			Intent AnChangIntent = new Intent(this,FieldRoasterActivity.class);
			AnChangIntent.putExtra("newCode", mNewCode);
			startActivityForAnima(AnChangIntent);
			break;
		case R.id.ll_zixun:// 添加如果id为空，添加一个判断
			// IMname is the chat target, sent as "form". When it is empty, a toast appears and the
			// user stays on this screen.
			if (!StringUtils.isNullOrEmpty(resultDetail.IMname)) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "在线咨询");
				Intent chatIntent = new Intent(this, ChatActivity.class);
				chatIntent.putExtra("form", resultDetail.IMname);
				startActivity(chatIntent);
			} else {
				toast("咨询id为空，无法跳转在线咨询！");
			}
			break;
		case R.id.ll_house_baobei:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "报备客户");
			// The seller's signing status decides what follows: SearchSignAsy opens the recommend
			// screen, the agreement dialog or an error toast.
			new SearchSignAsy().execute();
			break;
		case R.id.rl_activity_bull:
			// The tag comes from loadView: "G" plus the id for a notice, the bare id for an event.
			// A tag "G15" opens the notice detail with noticeid "15"; a tag "15" opens the event
			// page with the same id. Broadcast items never get this listener.
			String i = (String) v.getTag();
			if (i.contains("G")) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "公告");
				Intent inten = new Intent(this, GongGaoDetailActivity.class);
				i = i.replace("G", "");
				inten.putExtra("noticeid", i);
				inten.putExtra("from", "HouseDetail");
				startActivityForAnima(inten);
			} else {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "活动");
				Intent inten = new Intent(this, EventJoin.class);
				inten.putExtra("noticeid", i);
				inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inten.putExtra("from", "HouseDetail");
				startActivityForAnima(inten);
			}
			break;
		case R.id.tv_share_customer:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "分享给客户");
			// The popup is dismissed before sharing. Type 0 uses the customer share texts; type 1
			// uses the colleague texts.
			popupShare.dismiss();
			toShare(0);
			break;
		case R.id.tv_share_colleague:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页","点击", "分享给同事");
			popupShare.dismiss();
			toShare(1);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Creates the popup once and then reuses it. Its width is 40% of the display width, for
	 * example 432 px on a 1080 px display. The transparent background, with outside touch enabled,
	 * lets a tap outside close it. Each call toggles the popup under the right header button, and
	 * nothing happens while the activity is finishing.
	 */
	private void showPopupWindow() {
		if (popupShare == null) {
			viewPop = LayoutInflater.from(this).inflate(R.layout.xft_popup_share, null);
			tvShareCustomer = (TextView) viewPop.findViewById(R.id.tv_share_customer);
			tvShareColleague = (TextView) viewPop.findViewById(R.id.tv_share_colleague);
			tvShareCustomer.setOnClickListener(this);
			tvShareColleague.setOnClickListener(this);
			popupShare = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			popupShare.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			display = getWindow().getWindowManager().getDefaultDisplay();
			popupShare.setWidth((int) (display.getWidth()*0.4));
			popupShare.setFocusable(true);
			popupShare.setOutsideTouchable(true);
		}
		if(!isFinishing()){
			if (popupShare.isShowing()) {
				popupShare.dismiss();
			} else {
				popupShare.showAsDropDown(ivRightSecond);
			}	
		}
	}

	/**
	 * Opens the recommend screen only when the user's ishavenewhousepower is exactly "true";
	 * otherwise showDialog says the company has no access. IsProtectHidNum is forwarded only when
	 * the detail supplies it.
	 */
	private void jumpIntoRecommend() {
		Intent intent = new Intent();
		if (mApp.getUserInfo() != null
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().ishavenewhousepower)
				&& "true".equals(mApp.getUserInfo().ishavenewhousepower)) {
			intent.putExtra("tid", tid);
			if (!StringUtils.isNullOrEmpty(resultDetail.IsProtectHidNum))
				intent.putExtra("IsProtectHidNum",resultDetail.IsProtectHidNum);
			intent.putExtra("companyName", resultDetail.projName);
			intent.setClass(mContext, RecommandActivity.class);
			startActivityForAnima(intent);
		} else {
			showDialog();
		}
	}
	//户型图,交通图，外景图,实景图,效果图,样板间,配套图
	private ProjAlbumInfo projAlbumInfo;
	/**
	 * Opens the full floor-plan list with an album built from the current picture lists. Before
	 * the pictures load, getProjAlbumInfo returns null, so the extra is null.
	 */
	private void startActivityAllHuxing() {
		projAlbumInfo = getProjAlbumInfo();
		if (com.solvivo.agentcloud.utils.UtilsVar.screenWidth == 0) {
			com.solvivo.agentcloud.utils.UtilsVar.screenWidth = 720;
		}
		Intent intent10 = new Intent(mContext, HousedetailAllHuXing.class);
		intent10.putExtra("newcode", resultDetail.newcode);
		intent10.putExtra("projAlbumInfo", projAlbumInfo);
		intent10.putExtra("mCity", resultDetail.City);
		UtilsLog.i("newcode", resultDetail.newcode);
		startActivityForAnima(intent10);
	}

	/**
	 * Shows the company name when it is known and leaves it blank otherwise. Confirming closes
	 * this screen; cancelling only closes the dialog.
	 */
	private void showDialog() {
		String comname = "";
		if (mApp != null && mApp.getUserInfo() != null
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().comname))
			comname = mApp.getUserInfo().comname;
		new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"您的公司" + comname
								+ "未开通新房帮，如有疑问请联系客服热线\n400-000-0000")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MXF_HouseDetailActivity.this.finish();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * 组装图集信息
	 */
	private ProjAlbumInfo getProjAlbumInfo() {
		// Builds the album passed to the picture screens, and returns null while listPicture is
		// null. Otherwise, for each tab with a known name, it stores the count, joins that tab's
		// picture URLs and titles with commas, and records index-to-count in a new picMap. Tabs
		// with other names are skipped but still advance the index, so picMap keys always match
		// positions in listPictureType.
		ProjAlbumInfo projAlbumInfo = null;
		if (listPicture == null) {
			projAlbumInfo = null;
		} else {
			picMap = new HashMap<Integer, Integer>();
			projAlbumInfo = new ProjAlbumInfo();
			
			projAlbumInfo.projname = resultDetail.projName;

			// Starts at -1 and is incremented before any check, so the first tab gets index 0.
			int i = -1;
			for (ListPictureType type : listPictureType) {
				i++;
				if (type.tabName.equals("户型图")) {
					projAlbumInfo.huxingCount = type.count;
					projAlbumInfo.huxing = "";
					projAlbumInfo.huxing_title = "";
					// indexValue and count are parsed as integers. A non-numeric value throws
					// NumberFormatException, which this method does not catch.
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);

					// addAlbuminfo runs twice with the same range: the URL string from the first
					// result is kept, and the title string from the second call is kept. The title
					// argument is still empty on both calls, so titles are not doubled.
					projAlbumInfo.huxing = addAlbuminfo(start, count,
							projAlbumInfo.huxing, projAlbumInfo.huxing_title)
							.get(0);
					projAlbumInfo.huxing_title = addAlbuminfo(start, count,
							projAlbumInfo.huxing, projAlbumInfo.huxing_title)
							.get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("交通图")) {
					projAlbumInfo.jiaotongcount = type.count;
					projAlbumInfo.jiaotongimg = "";
					projAlbumInfo.jiaotong_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.jiaotongimg = addAlbuminfo(start, count,
							projAlbumInfo.jiaotongimg,
							projAlbumInfo.jiaotong_title).get(0);
					projAlbumInfo.jiaotong_title = addAlbuminfo(start, count,
							projAlbumInfo.jiaotongimg,
							projAlbumInfo.jiaotong_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("外景图")) {
					projAlbumInfo.waijingcount = type.count;
					projAlbumInfo.waijingimg = "";
					projAlbumInfo.waijing_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.waijingimg = addAlbuminfo(start, count,
							projAlbumInfo.waijingimg, projAlbumInfo.waijing_title).get(0);
					projAlbumInfo.waijing_title = addAlbuminfo(start, count,
							projAlbumInfo.waijingimg,
							projAlbumInfo.waijing_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("实景图")) {
					projAlbumInfo.shijingcount = type.count;
					projAlbumInfo.shijingimg = "";
					projAlbumInfo.shijing_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.shijingimg = addAlbuminfo(start, count,
							projAlbumInfo.shijingimg,
							projAlbumInfo.shijing_title).get(0);
					projAlbumInfo.shijing_title = addAlbuminfo(start, count,
							projAlbumInfo.shijingimg,
							projAlbumInfo.shijing_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("效果图")) {
					projAlbumInfo.xiaoguocount = type.count;
					projAlbumInfo.xiaoguoimg = "";
					projAlbumInfo.xiaoguo_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.xiaoguoimg = addAlbuminfo(start, count,
							projAlbumInfo.xiaoguoimg,
							projAlbumInfo.xiaoguo_title).get(0);
					projAlbumInfo.xiaoguo_title = addAlbuminfo(start, count,
							projAlbumInfo.xiaoguoimg,
							projAlbumInfo.xiaoguo_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("样板间")) {
					projAlbumInfo.yangbancount = type.count;
					projAlbumInfo.yangbanimg = "";
					projAlbumInfo.yangban_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.yangbanimg = addAlbuminfo(start, count,
							projAlbumInfo.yangbanimg,
							projAlbumInfo.yangban_title).get(0);
					projAlbumInfo.yangban_title = addAlbuminfo(start, count,
							projAlbumInfo.yangbanimg,
							projAlbumInfo.yangban_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("配套图")) {
					projAlbumInfo.peitaocount = type.count;
					projAlbumInfo.peitaoimg = "";
					projAlbumInfo.peitao_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.peitaoimg = addAlbuminfo(start, count,
							projAlbumInfo.peitaoimg,
							projAlbumInfo.peitao_title).get(0);
					projAlbumInfo.peitao_title = addAlbuminfo(start, count,
							projAlbumInfo.peitaoimg,
							projAlbumInfo.peitao_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("项目现场")) {
					projAlbumInfo.xianchangcount = type.count;
					projAlbumInfo.xianchangimg = "";
					projAlbumInfo.xianchang_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.xianchangimg = addAlbuminfo(start, count,
							projAlbumInfo.xianchangimg,
							projAlbumInfo.xianchang_title).get(0);
					projAlbumInfo.xianchang_title = addAlbuminfo(start, count,
							projAlbumInfo.xianchangimg,
							projAlbumInfo.xianchang_title).get(1);
					picMap.put(i, count);
				}
				if (type.tabName.equals("其他图")) {
					projAlbumInfo.qitacount = type.count;
					projAlbumInfo.qitaimg = "";
					projAlbumInfo.qita_title = "";
					final int start = Integer.parseInt(type.indexValue);
					final int count = Integer.parseInt(type.count);
					projAlbumInfo.qitaimg = addAlbuminfo(start, count,
							projAlbumInfo.qitaimg, projAlbumInfo.qita_title)
							.get(0);
					projAlbumInfo.qita_title = addAlbuminfo(start, count,
							projAlbumInfo.qitaimg, projAlbumInfo.qita_title)
							.get(1);
					picMap.put(i, count);
				}
			}
		}
		return projAlbumInfo;
	}
	/**
	 * 拼接从第i张起共j张图片的地址和标题，以逗号分隔
	 */
	private List<String> addAlbuminfo(final int i,final int j, String type,
			String type_title) {
		List<String> list = new ArrayList<String>();
		if (j > 0) {
			for (int m = i; m < i + j; m++) {
				type += listPicture.get(m).pic + FUHAO;
				type_title += listPicture.get(m).title + FUHAO;
			}
			// Drops the separator left after the last picture.
			type = type.substring(0, type.length() - 1);
			type_title = type_title.substring(0, type_title.length() - 1);
		}
		list.add(type);
		list.add(type_title);

		return list;
	}

	/**
	 * 多重样式
	 */
	private SpannableString getMoreStyle(SpannableString WordtoSpan, String text, double ScaleX, int start, int end, int color, int Type) {
		if (WordtoSpan == null) {
			WordtoSpan = new SpannableString(text);
		}
		WordtoSpan.setSpan(new RelativeSizeSpan((float) ScaleX), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StyleSpan(Type), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	String mNewCode;
	/**
	 * Fills the header and the top sections from a freshly loaded detail: title, price, the
	 * parameter summary, discount, counters, address, reward and points rows, floor-plan cards and
	 * the star icon. Sections whose fields are all empty are hidden rather than shown blank.
	 */
	private void initDate(HouseDetail result) {
			mNewCode = result.newcode;
		setTitle("返回", result.projName, "");
		if (!StringUtils.isNullOrEmpty(result.price)) {// 价格
			tv_house_price.setVisibility(View.VISIBLE);
			tv_house_price.setText(result.price);
		}
		// Builds the parameter summary from category, finish status and operation. With all three
		// present the result is "A,B,C"; with only category and status, "A,B"; with only status
		// and operation, "B,C". If nothing is present, the row shows the fixed "楼盘参数" label
		// instead.
		loupanString = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(result.BuildCategory)) {
			loupanString.append(result.BuildCategory.toString());
		}
		if (!StringUtils.isNullOrEmpty(result.FixStatus)) {
			if((!StringUtils.isNullOrEmpty(result.BuildCategory)) && (!StringUtils.isNullOrEmpty(result.Operastion))){
				loupanString.append("," + result.FixStatus.toString() + ",");
			}else if(StringUtils.isNullOrEmpty(result.BuildCategory) && (!StringUtils.isNullOrEmpty(result.Operastion))){
				loupanString.append(result.FixStatus.toString() + ",");
			}else if((!StringUtils.isNullOrEmpty(result.BuildCategory)) && StringUtils.isNullOrEmpty(result.Operastion)){
				loupanString.append("," + result.FixStatus.toString());
			}else if(StringUtils.isNullOrEmpty(result.BuildCategory) && StringUtils.isNullOrEmpty(result.Operastion)){
				loupanString.append(result.FixStatus.toString());
			}
		}

		if (!StringUtils.isNullOrEmpty(result.Operastion)) {
			loupanString.append(result.Operastion.toString());
		}
		if (StringUtils.isNullOrEmpty(loupanString.toString())) {
			tv_houseparameter.setText("楼盘参数");
		} else {
			tv_houseparameter.setText(loupanString.toString());
		}
		
		// The discount block is hidden when AllDiscount is empty. With "@", the first part is
		// shown and the full list opens from the row: "A@B@C" shows "A", and the dialog lists A, B
		// and C. Without "@", the single text is shown and the "more" indicator is made invisible.
		if (StringUtils.isNullOrEmpty(result.AllDiscount)
				&& StringUtils.isNullOrEmpty(result.AllDiscount)) {
			ll_youhui_content.setVisibility(View.GONE);
			vv_divider_heighter_youhui.setVisibility(View.GONE);
		} else {
			ll_youhui_content.setVisibility(View.VISIBLE);
			tv_house_youhui.setVisibility(View.VISIBLE);
			vv_divider_heighter_youhui.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(result.AllDiscount)) {
				StringBuilder discount = new StringBuilder();
				if (result.AllDiscount.contains("@")) {
					discount1 = result.AllDiscount.split("@");
					discount.append(discount1[0]);
					rl_goufangyouhui.setOnClickListener(this);
				} else {
					discount1 = new String[] { result.AllDiscount };
					discount.append(result.AllDiscount);
					ll_youhui_more.setVisibility(View.INVISIBLE);
				}
				tv_house_youhui.setText(discount);
			}
		}
		// Missing counters show "0" rather than an empty field.
		if (!StringUtils.isNullOrEmpty(result.JoinAgent)) {
			tv_housedetail_agent_number.setText(result.JoinAgent);
		} else {
			tv_housedetail_agent_number.setText("0");
		}
		if(!StringUtils.isNullOrEmpty(result.IntentCumstomer)){
			tv_housedetail_intentcustomer_number.setText(result.IntentCumstomer);
		}else{
			tv_housedetail_intentcustomer_number.setText("0");
		}
		if(!StringUtils.isNullOrEmpty(result.MyCustom)){
			housedetail_mycustom.setText(result.MyCustom);
		}else{
			housedetail_mycustom.setText("0");
		}
		// With a city and district, the address reads "[X·Y]Z" for city X, district Y and address
		// Z. With no address, the map row and its divider are hidden, so rl_map cannot be tapped
		// without one.
		if (!StringUtils.isNullOrEmpty(result.address)) {// 地址
			if (!StringUtils.isNullOrEmpty(result.City) && !StringUtils.isNullOrEmpty(result.Dist)) {
				tv_house_address.setText("[" + result.City + "·" + result.Dist + "]" + result.address);
			} else {
				tv_house_address.setText(result.address);
			}
		} else {
			rl_map.setVisibility(View.GONE);
			vv_activity_dive.setVisibility(View.GONE);
		}
		// The reward block stays visible while any of the three reward texts or the three point
		// values is present.
		if (StringUtils.isNullOrEmpty(result.RCBonus)
				&& StringUtils.isNullOrEmpty(result.LeadPresent)
				&& StringUtils.isNullOrEmpty(result.DealPresent)
				&& StringUtils.isNullOrEmpty(result.BBScore)
				&& StringUtils.isNullOrEmpty(result.DKScore)
				&& StringUtils.isNullOrEmpty(result.CJScore)) {
			ll_yongjin.setVisibility(View.GONE);
			vv_housedetail_divider10.setVisibility(View.GONE);
		} else {
			ll_yongjin.setVisibility(View.VISIBLE);
			vv_housedetail_divider10.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNullOrEmpty(result.RCBonus)
				&& StringUtils.isNullOrEmpty(result.LeadPresent)
				&& StringUtils.isNullOrEmpty(result.DealPresent)) {
			ll_housedetail_LeadPresent.setVisibility(View.GONE);
			background_jiangli.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNullOrEmpty(result.LeadPresent)) {
			tv_house_LeadPresent_content.setVisibility(View.GONE);
			tv_house_LeadPresent.setVisibility(View.GONE);
		} else {
			// Puts each numbered item from 2 to 20 on its own line, so "1、A2、B" becomes
			// "1、A\n2、B". The rewritten text is stored back into result.
			result.LeadPresent = result.LeadPresent.replace("2、", "\n2、");
			result.LeadPresent = result.LeadPresent.replace("3、", "\n3、");
			result.LeadPresent = result.LeadPresent.replace("4、", "\n4、");
			result.LeadPresent = result.LeadPresent.replace("5、", "\n5、");
			result.LeadPresent = result.LeadPresent.replace("6、", "\n6、");
			result.LeadPresent = result.LeadPresent.replace("7、", "\n7、");
			result.LeadPresent = result.LeadPresent.replace("8、", "\n8、");
			result.LeadPresent = result.LeadPresent.replace("9、", "\n9、");
			result.LeadPresent = result.LeadPresent.replace("10、", "\n10、");
			result.LeadPresent = result.LeadPresent.replace("11、", "\n11、");
			result.LeadPresent = result.LeadPresent.replace("12、", "\n12、");
			result.LeadPresent = result.LeadPresent.replace("13、", "\n13、");
			result.LeadPresent = result.LeadPresent.replace("14、", "\n14、");
			result.LeadPresent = result.LeadPresent.replace("15、", "\n15、");
			result.LeadPresent = result.LeadPresent.replace("16、", "\n16、");
			result.LeadPresent = result.LeadPresent.replace("17、", "\n17、");
			result.LeadPresent = result.LeadPresent.replace("18、", "\n18、");
			result.LeadPresent = result.LeadPresent.replace("19、", "\n19、");
			result.LeadPresent = result.LeadPresent.replace("20、", "\n20、");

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

		if (StringUtils.isNullOrEmpty(result.RCBonus)) {
			tv_house_RCBonus.setVisibility(View.GONE);
			tv_house_RCBonus_content.setVisibility(View.GONE);
		} else {
			tv_house_RCBonus.setVisibility(View.VISIBLE);
			tv_house_RCBonus_content.setVisibility(View.VISIBLE);
			tv_house_RCBonus_content.setText(result.RCBonus);
		}

		// The points block is hidden when all three scores are empty. Otherwise each
		// label-and-value pair is shown or hidden on its own.
		if (StringUtils.isNullOrEmpty(result.BBScore)
				&& StringUtils.isNullOrEmpty(result.DKScore)
				&& StringUtils.isNullOrEmpty(result.CJScore)) {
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
		// Parallel lists. Plan n (1 to 3) is taken only when its titlepart is non-empty, and then
		// all five lists get an entry for it, so index i refers to the same plan in each list.
		List <String> huxing = new ArrayList<String>();				//huxing1,huxing2,huxing3,
		List <String> hxnamae = new ArrayList<String>();				//户型名字
		List <String> title = new ArrayList<String>();				//户型标题
		List <String> buildingArea = new ArrayList<String>();				//建筑面积
		List <String> onSalingHuXingNum = new ArrayList<String>();				//在售户型数
		if(!StringUtils.isNullOrEmpty(result.titlepart1)){
			title.add(result.titlepart1);
			huxing.add(result.huxing1);
			hxnamae.add(result.hxname1);
			buildingArea.add(result.buildingArea1);
			onSalingHuXingNum.add(result.hxzsh1);
		}
		if(!StringUtils.isNullOrEmpty(result.titlepart2)){
			title.add(result.titlepart2);
			huxing.add(result.huxing2);
			hxnamae.add(result.hxname2);
			buildingArea.add(result.buildingArea2);
			onSalingHuXingNum.add(result.hxzsh2);
		}
		if(!StringUtils.isNullOrEmpty(result.titlepart3)){
			title.add(result.titlepart3);
			huxing.add(result.huxing3);
			hxnamae.add(result.hxname3);
			buildingArea.add(result.buildingArea3);
			onSalingHuXingNum.add(result.hxzsh3);
		}
		// Card text example: name "3室2厅", area "89" and sale count "12" give "3室2厅   89m²" and
		// "在售12套".
		for(int i=0;i<title.size();i++){
			HouseType houseType = new HouseType();
			houseType.imageSrc=huxing.get(i);
			houseType.floor_type=title.get(i);
			houseType.type_detail=hxnamae.get(i)+"   "+buildingArea.get(i)+"m²";
			houseType.huxingsalingnum="在售"+onSalingHuXingNum.get(i)+"套";
			typedetaiList.add(houseType);
		}
		// Two or more plans fill both cards and make the header, both cards and "see all"
		// clickable. Exactly one plan hides the second card but keeps its space. No plans hide the
		// module and its dividers. An empty sale count shows "0套".
		if (typedetaiList.size() != 0 && typedetaiList != null) {
			if (typedetaiList.size() >= 2) {
				
					LoaderImageExpandUtil.displayImage_xft(
							huxing.get(0),
							iv_logo_huxing1,
							R.drawable.xft_default_salehouse);
					tv_huxing1.setText(title.get(0));
					tv_huxing1_room.setText(hxnamae.get(0));
					tv_huxing_mianji.setText(buildingArea.get(0) + "m²");
					if(StringUtils.isNullOrEmpty(onSalingHuXingNum.get(0))){
						tv_huxing_saleing_num.setText("0"+"套");
					}else{
						tv_huxing_saleing_num.setText(onSalingHuXingNum.get(0)+"套");
					}
					LoaderImageExpandUtil.displayImage_xft(huxing.get(1),
									iv_logo_huxing2,
									R.drawable.xft_default_salehouse);
					tv_huxing2.setText(title.get(1));
					tv_huxing1_room2.setText(hxnamae.get(1));
					tv_huxing_mianji2.setText(buildingArea.get(1) + "m²");
					if(StringUtils.isNullOrEmpty(onSalingHuXingNum.get(1))){
						tv_huxing_saleing_num2.setText("0"+"套");
					}else{
						tv_huxing_saleing_num2.setText(onSalingHuXingNum.get(1)+"套");
					}
					
				ll_huxing_see_all.setVisibility(View.VISIBLE);
				rl_huxing.setOnClickListener(this);
				ll1_huxing.setOnClickListener(this);
				ll2_huxing.setOnClickListener(this);
				} else if (typedetaiList.size() >= 1) {
					LoaderImageExpandUtil.displayImage_xft(huxing.get(0),
							iv_logo_huxing1,
							R.drawable.xft_default_salehouse);
					tv_huxing1.setText(title.get(0));
					tv_huxing1_room.setText(hxnamae.get(0));
					tv_huxing_mianji.setText(buildingArea.get(0) + "m²");
					if(StringUtils.isNullOrEmpty(onSalingHuXingNum.get(0))){
						tv_huxing_saleing_num.setText("0"+"套");
					}else{
						tv_huxing_saleing_num.setText(onSalingHuXingNum.get(0)+"套");
					}
					
					ll2_huxing.setVisibility(View.INVISIBLE);
					ll_huxing_see_all.setVisibility(View.GONE);
					ll1_huxing.setOnClickListener(this);
				}
		} else {
			ll_huxing_all.setVisibility(View.GONE);
			divider_huxing.setVisibility(View.GONE);
			ll_divider_huxing.setVisibility(View.GONE);
		}

		// The total comes from hxallcount and does not depend on how many cards are shown.
		if (!StringUtils.isNullOrEmpty(result.hxallcount)) {
			tv_huxing_count_all.setText("共" + result.hxallcount + "个户型");
		}

		// Chooses the star icon from iscancletop. GetHouseDetailAsy sets the plain star just
		// before calling initDate, and this line replaces it with the filled star when the project
		// is followed.
		if ("1".equals(iscancletop)) {
			setRight1(null, R.drawable.xft_housedetail_star);
		} else if ("0".equals(iscancletop)){
			setRight1(null, R.drawable.xft_housedetail_star_on);	
		}

		if (!StringUtils.isNullOrEmpty(result.saledate)) {
			tv_saledate.setText(result.saledate);
		}
		

	}

	/********* ********卖点数据**************** ************/
	private void getLouPanMaidian(HouseDetail result) {
		if (!StringUtils.isNullOrEmpty(result.RoomCount))
			tv_room_count.setText(result.RoomCount + "套");
		if (StringUtils.isNullOrEmpty(result.ProjAera)
				&& StringUtils.isNullOrEmpty(result.ProjMatch)
				&& StringUtils.isNullOrEmpty(result.ProjTraffc)
				&& StringUtils.isNullOrEmpty(result.ProjDevelope)
				&& StringUtils.isNullOrEmpty(result.ProjFeature)
				&& StringUtils.isNullOrEmpty(result.ProjAdvantage)
				&& StringUtils.isNullOrEmpty(result.ProjProperty)
				&& StringUtils.isNullOrEmpty(result.ProjProduct)
				&& StringUtils.isNullOrEmpty(result.ProjOther)) {
			ll_sellpoint_content.setVisibility(View.GONE);
		} else {
			ll_sellpoint_content.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(result.ProjAera)) {
				// Span example: a label "区域：" (3 characters) followed by the value colours
				// characters 0 to 3, leaving the value in the default colour. Only this field is
				// trimmed before it is appended.
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_housel_projAera.getText().toString()
								+ result.ProjAera.trim(), 1, 0,
						tv_housel_projAera.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_housel_projAera.setText(WordtoSpan);
				sellpointitems.add("ProjAera");
			} else {
				ll_housedetail_projAera.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjMatch)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_projMatch.getText().toString()
								+ result.ProjMatch, 1, 0,
						tv_house_projMatch.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_projMatch.setText(WordtoSpan);
				sellpointitems.add("ProjMatch");
			} else {
				ll_housedetail_projMatch.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjTraffc)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjTraffc.getText().toString()
								+ result.ProjTraffc, 1, 0,
						tv_house_ProjTraffc.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjTraffc.setText(WordtoSpan);
				sellpointitems.add("ProjTraffc");
			} else {
				ll_housedetail_ProjTraffc.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjDevelope)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjDevelope.getText().toString()
								+ result.ProjDevelope, 1, 0,
						tv_house_ProjDevelope.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjDevelope.setText(WordtoSpan);
				sellpointitems.add("ProjDevelope");
			} else {
				ll_housedetail_ProjDevelope.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjFeature)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjFeature.getText().toString()
								+ result.ProjFeature, 1, 0,
						tv_house_ProjFeature.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjFeature.setText(WordtoSpan);
				sellpointitems.add("ProjFeature");
			} else {
				ll_housedetail_ProjFeature.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjAdvantage)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjAdvantage.getText().toString()
								+ result.ProjAdvantage, 1, 0,
						tv_house_ProjAdvantage.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjAdvantage.setText(WordtoSpan);
				sellpointitems.add("ProjAdvantage");
			} else {
				ll_housedetail_ProjAdvantage.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjProperty)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjProperty.getText().toString()
								+ result.ProjProperty, 1, 0,
						tv_house_ProjProperty.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjProperty.setText(WordtoSpan);
				sellpointitems.add("ProjProperty");
			} else {
				ll_housedetail_ProjProperty.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjProduct)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjProduct.getText().toString()
								+ result.ProjProduct, 1, 0,
						tv_house_ProjProduct.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				UtilsLog.i("MXF_HouseDetailActivity","竞价对比" + WordtoSpan);
				tv_house_ProjProduct.setText(WordtoSpan);
				sellpointitems.add("ProjProduct");
			} else {
				ll_housedetail_ProjProduct.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.ProjOther)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_ProjOther.getText().toString()
								+ result.ProjOther, 1, 0,
						tv_house_ProjOther.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_ProjOther.setText(WordtoSpan);
				sellpointitems.add("ProjOther");
			} else {
				ll_housedetail_ProjOther.setVisibility(View.GONE);
				// For this field, the TextView itself is hidden as well as its row.
				tv_house_ProjOther.setVisibility(View.GONE);
			}
		}
		/*********** 购买/租赁目的 **************/
		if (StringUtils.isNullOrEmpty(result.CustomAge)
				&& StringUtils.isNullOrEmpty(result.CustomPurpose)
				&& StringUtils.isNullOrEmpty(result.CustomDevelope)
				&& StringUtils.isNullOrEmpty(result.CustomWork)
				&& StringUtils.isNullOrEmpty(result.CustomOccupation)
				&& StringUtils.isNullOrEmpty(result.CustomOther)) {
			ll_customer_target_content.setVisibility(View.GONE);
		} else {
			ll_customer_target_content.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(result.CustomAge)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomAge.getText().toString()
								+ result.CustomAge, 1, 0,
						tv_house_CustomAge.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomAge.setText(WordtoSpan);
				targetcustomeritems.add("CustomAge");
			} else {
				ll_housedetail_CustomAge.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.CustomPurpose)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomPurpose.getText().toString()
								+ result.CustomPurpose, 1, 0,
						tv_house_CustomPurpose.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomPurpose.setText(WordtoSpan);
				targetcustomeritems.add("CustomPurpose");
			} else {
				ll_housedetail_CustomPurpose.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.CustomDevelope)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomDevelope.getText().toString()
								+ result.CustomDevelope, 1, 0,
						tv_house_CustomDevelope.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomDevelope.setText(WordtoSpan);
				targetcustomeritems.add("CustomDevelope");
			} else {
				ll_housedetail_CustomDevelope.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.CustomWork)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomWork.getText().toString()
								+ result.CustomWork, 1, 0,
						tv_house_CustomWork.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomWork.setText(WordtoSpan);
				targetcustomeritems.add("CustomWork");
			} else {
				ll_housedetail_CustomWork.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.CustomOccupation)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomOccupation.getText().toString()
								+ result.CustomOccupation, 1, 0,
						tv_house_CustomOccupation.getText().toString()
								.length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomOccupation.setText(WordtoSpan);
				targetcustomeritems.add("CustomOccupation");
			} else {
				ll_housedetail_CustomOccupation.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.CustomOther)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						tv_house_CustomOther.getText().toString()
								+ result.CustomOther, 1, 0,
						tv_house_CustomOther.getText().toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_CustomOther.setText(WordtoSpan);
				targetcustomeritems.add("CustomOther");
			} else {
				ll_housedetail_CustomOther.setVisibility(View.GONE);
			}
		}
		/********* 中介销售技巧 ***********/
		if (StringUtils.isNullOrEmpty(result.TalkSkillTitle1)
				&& StringUtils.isNullOrEmpty(result.TalkSkill1)
				&& StringUtils.isNullOrEmpty(result.TalkSkillTitle2)
				&& StringUtils.isNullOrEmpty(result.TalkSkill2)
				&& StringUtils.isNullOrEmpty(result.TalkSkillTitle3)
				&& StringUtils.isNullOrEmpty(result.TalkSkill3)
				&& StringUtils.isNullOrEmpty(result.TalkSkillTitle4)
				&& StringUtils.isNullOrEmpty(result.TalkSkill4)) {
			ll_talkskill_content.setVisibility(View.GONE);
		} else {
			ll_talkskill_content.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle1)
					&& !StringUtils.isNullOrEmpty(result.TalkSkill1)) {
				// The coloured range covers the title and the full-width colon: title "开场" gives
				// "开场：..." with characters 0 to 3 coloured.
				SpannableString WordtoSpan = getMoreStyle(null,
						result.TalkSkillTitle1 + "：" + result.TalkSkill1, 1, 0,
						(result.TalkSkillTitle1 + "：").toString().length(),
						getResources()
								.getColor(R.color.message_title), 0);
				tv_house_TalkSkillTitle1.setText(WordtoSpan);
			} else {
				ll_housedetail_TalkSkillTitle1.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle2)
					&& !StringUtils.isNullOrEmpty(result.TalkSkill2)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						result.TalkSkillTitle2 + "：" + result.TalkSkill2, 1, 0,
						(result.TalkSkillTitle2 + "：").toString().length(),
						getResources()
								.getColor(R.color.message_title), 0);
				tv_house_TalkSkillTitle2.setText(WordtoSpan);
			} else {
				ll_housedetail_TalkSkillTitle2.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle3)
					&& !StringUtils.isNullOrEmpty(result.TalkSkill3)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						result.TalkSkillTitle3 + "：" + result.TalkSkill3, 1, 0,
						(result.TalkSkillTitle3 + "：").toString().length(),
						getResources()
								.getColor(R.color.message_title), 0);
				tv_house_TalkSkillTitle3.setText(WordtoSpan);
			} else {
				ll_housedetail_TalkSkillTitle3.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(result.TalkSkillTitle4)
					&& !StringUtils.isNullOrEmpty(result.TalkSkill4)) {
				SpannableString WordtoSpan = getMoreStyle(null,
						result.TalkSkillTitle4 + "：" + result.TalkSkill4, 1, 0,
						(result.TalkSkillTitle4 + "：").toString().length(),
						getResources().getColor(R.color.message_title), 0);
				tv_house_TalkSkillTitle4.setText(WordtoSpan);
			} else {
				ll_housedetail_TalkSkillTitle4.setVisibility(View.GONE);
			}
		}
	}

	// type 公告类型 resid 公告图标 title 公告标题。
	private void loadView(final int id, final int resid, final String type,
			String title) {
		textCountView = LayoutInflater.from(mContext).inflate(
				R.layout.xft_housedetail_new_item, null);
		tv_title = (TextView) textCountView.findViewById(R.id.tv_title);
		rl_activity_bull = (RelativeLayout) textCountView
				.findViewById(R.id.rl_activity_bull);
		iv_ioc = (ImageView) textCountView.findViewById(R.id.iv_ioc);
		tv_house_type = (TextView) textCountView
				.findViewById(R.id.tv_house_type);

		notice_list.add(textCountView);

		if (!"0".equals(resid))
			iv_ioc.setBackgroundResource(resid);
		if ("佣金播报".equals(type))
			tv_house_type.setVisibility(View.GONE);
		else
			tv_house_type.setText(type);

		tv_title.setText(title);
		if ("公告：".equals(type))
			rl_activity_bull.setTag(new String("G" + id));
		else
			rl_activity_bull.setTag(new String("" + id));

		if (!"佣金播报".equals(type))
			rl_activity_bull.setOnClickListener(this);
	}

	/**
	 * Collects broadcasts from GetBroadcastTask before they are turned into carousel items.
	 */
	private List<CommissionBroadcastEntity> broadcastList = new ArrayList<CommissionBroadcastEntity>();
	/**
	 * Builds the notice carousel: commission broadcasts first, one item per entry, then bulletins
	 * of type "公告" or "活动"; other types are skipped. One item is shown statically; more than one
	 * fills the pager and starts auto-advance. oid must be numeric, since it is parsed with
	 * Integer.parseInt.
	 */
	public void initActivityAndBulletin(final HouseDetail result,
			List<CommissionBroadcastEntity> list) {
		if ((result != null && result.bulletinInfos != null) || (list != null)) {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					CommissionBroadcastEntity entity = list.get(i);
					loadView(0, 0, "佣金播报", "经纪人：" + entity.RealName + "已赚佣金"
							+ entity.TotalPayMoney + "元");
				}
			}
			if (result.bulletinInfos != null && result.bulletinInfos.size() > 0) {
				for (int i = 0; i < result.bulletinInfos.size(); i++) {
					BulletinInfo bulletin = result.bulletinInfos.get(i);
					if ("公告".equals(bulletin.type))
						loadView(Integer.parseInt(bulletin.oid),
								R.drawable.xft_notice, "公告：", bulletin.title);
					else if ("活动".equals(bulletin.type))
						loadView(Integer.parseInt(bulletin.oid),
								R.drawable.xft_notice, "活动：", bulletin.title);
				}
			}
			// Exactly one item goes into the static container, so nothing needs to scroll.
			if (notice_list.size() == 1) {
				viewpager_notice.setVisibility(View.GONE);
				ll_notice_about.setVisibility(View.VISIBLE);
				ll_notice_about.addView(textCountView);
			}
			if (notice_list.size() > 1) {
				viewpager_notice.setVisibility(View.VISIBLE);
				ll_notice_about.setVisibility(View.GONE);
				if (adapter_notice == null) {
					adapter_notice = new MyLunBoPagerAdapter(notice_list);
					viewpager_notice.setAdapter(adapter_notice);
				} else {
					adapter_notice.notifyDataSetChanged();
				}
			}
			// Clears pending steps before queueing a new one, so repeated calls never stack two
			// timers.
			if (notice_list.size() > 1) {
				mHandler.removeMessages(AUTO_MSG);
				mHandler.removeMessages(HANDLE_MSG);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
			}
		}
	}

	/**
	 * Only looks up views and attaches the empty header adapter. It reads no data, so it can run
	 * before any load. ivRightSecond is the anchor for the share popup.
	 */
	private void initView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		vv_activity_dive = (View) findViewById(R.id.vv_activity_diver);
		iv_default_pic = (ImageView) findViewById(R.id.default_pic);

		ll_notice_about = (LinearLayout) findViewById(R.id.ll_notice_about);
		
		yongjin_height = (View) findViewById(R.id.yongjin_height);

		viewpager_notice = (CustomViewPager) findViewById(R.id.viewpager_notice);
		notice_list = new ArrayList<View>();

		viewPager_header = (CustomViewPager) findViewById(R.id.viewpager_header);
		picList = new ArrayList<ListPicture>();

		picList_view = new ArrayList<View>();

		picAdapter = new MyPagerAdapter(picList_view);
		viewPager_header.setAdapter(picAdapter);

		tv_customer_baobei_count = (TextView) findViewById(R.id.tv_customer_baobei_count);
		tv_customer_daikan_count = (TextView) findViewById(R.id.tv_customer_daikan_count);
		tv_customer_deal_count = (TextView) findViewById(R.id.tv_customer_deal_count);
		tv_house_LeadPresent_content = (TextView) findViewById(R.id.tv_house_LeadPresent_content);
		tv_house_RCBonus_content = (TextView) findViewById(R.id.tv_house_RCBonus_content);
		tv_house_DealPresent_content = (TextView) findViewById(R.id.tv_house_DealPresent_content);
		ll_yongjinfanwei=(LinearLayout) findViewById(R.id.ll_yongjinfanwei);

		background_jiangli = findViewById(R.id.background_jiangli);

		housedetail_mycustom=(TextView) findViewById(R.id.housedetail_mycustom);
		ll_housedetail_customer=(LinearLayout) findViewById(R.id.ll_housedetail_customer);
		
		sl_housedetail=(CustomScrollView) findViewById(R.id.sl_housedetail);
		//------------------------------------------------
		//房价买点
		rl_map=(RelativeLayout) findViewById(R.id.rl_map);
		tv_house_address=(TextView) findViewById(R.id.tv_house_address);
		tv_house_youhui=(TextView) findViewById(R.id.tv_house_youhui);
		tv_house_DealPresent=(TextView) findViewById(R.id.tv_house_DealPresent);
		tv_house_LeadPresent=(TextView) findViewById(R.id.tv_house_LeadPresent);
		tv_house_price=(TextView) findViewById(R.id.tv_house_price);
		ll_housedetail_LeadPresent=(RelativeLayout) findViewById(R.id.ll_housedetail_LeadPresent);
		ll_yongjin=(LinearLayout) findViewById(R.id.ll_yongjin);
		ll_house_baobei=(LinearLayout) findViewById(R.id.ll_house_baobei);
		ll_house_call=(LinearLayout) findViewById(R.id.ll_house_call);
		ll_zixun=(LinearLayout) findViewById(R.id.ll_zixun);

		tv_house_RCBonus=(TextView) findViewById(R.id.tv_house_RCBonus);
		ll_youhui_content=(LinearLayout) findViewById(R.id.ll_youhui_content);
		tv_housedetail_agent_number=(TextView) findViewById(R.id.tv_housedetail_agent_number);
		tv_housedetail_intentcustomer_number=(TextView) findViewById(R.id.tv_housedetail_intentcustomer_number);

		ll_houseparameter=(LinearLayout) findViewById(R.id.ll_houseparameter);

		ll_housedetail_Integral=(RelativeLayout) findViewById(R.id.ll_housedetail_Integral);
		tv_customer_baobei=(TextView) findViewById(R.id.tv_customer_baobei);
		tv_customer_daikan=(TextView) findViewById(R.id.tv_customer_daikan);
		tv_customer_deal=(TextView) findViewById(R.id.tv_customer_deal);
		vv_housedetail_divider10=findViewById(R.id.vv_housedetail_divider10);
		tv_houseparameter=(TextView) findViewById(R.id.tv_houseparameter);//楼盘参数入口信息
		//优惠，佣金，特惠房
		iv_housedetail_saoma=(ImageView) findViewById(R.id.xft_housedetail_iv_saoma);
		rl_goufangyouhui=(RelativeLayout) findViewById(R.id.rl_goufangyouhui);
		vv_divider_heighter_youhui=(LinearLayout) findViewById(R.id.vv_divider_heighter_youhui);
		rl_yongjin = (RelativeLayout)findViewById(R.id.rl_yongjin);
		ll1_yongjin = (LinearLayout)findViewById(R.id.ll1_yongjin);
		ll2_yongjin = (LinearLayout)findViewById(R.id.ll2_yongjin);
		ll_yongjin1 = (LinearLayout)findViewById(R.id.ll_yongjin1);
		ll_yongjin2 = (LinearLayout)findViewById(R.id.ll_yongjin2);
		ll_yongjin3 = (LinearLayout)findViewById(R.id.ll_yongjin3);
		ll_yongjin4 = (LinearLayout)findViewById(R.id.ll_yongjin4);
		tv1_yongjin1 = (TextView)findViewById(R.id.tv1_yongjin1);
		tv1_yongjin2 = (TextView)findViewById(R.id.tv1_yongjin2);
		tv1_yongjin3 = (TextView)findViewById(R.id.tv1_yongjin3);
		tv1_yongjin4 = (TextView)findViewById(R.id.tv1_yongjin4);
		tv2_yongjin1 = (TextView)findViewById(R.id.tv2_yongjin1);
		tv2_yongjin2 = (TextView)findViewById(R.id.tv2_yongjin2);
		tv2_yongjin3 = (TextView)findViewById(R.id.tv2_yongjin3);
		tv2_yongjin4 = (TextView)findViewById(R.id.tv2_yongjin4);
		tv_yongjin_count= (TextView)findViewById(R.id.tv_yongjin_count);
		vv_yongjin_divider = (View)findViewById(R.id.vv_yongjin_divider);
		rl_tejiafangyuan = (RelativeLayout)findViewById(R.id.rl_tejiafangyuan);
		textview_tejia = (TextView)findViewById(R.id.textview_tejia);

		//卖点信息
		tv_housel_projAera = (TextView) findViewById(R.id.tv_housel_projAera);
		tv_house_projMatch = (TextView) findViewById(R.id.tv_house_projMatch);
		tv_house_ProjTraffc = (TextView) findViewById(R.id.tv_house_ProjTraffc);
		tv_house_ProjFeature = (TextView) findViewById(R.id.tv_house_ProjFeature);
		tv_house_ProjAdvantage = (TextView) findViewById(R.id.tv_house_ProjAdvantage);
		tv_house_ProjProperty = (TextView) findViewById(R.id.tv_house_ProjProperty);
		tv_house_ProjProduct = (TextView) findViewById(R.id.tv_house_ProjProduct);
		tv_house_ProjOther = (TextView) findViewById(R.id.tv_house_ProjOther);
		tv_house_ProjDevelope = (TextView) findViewById(R.id.tv_house_ProjDevelope);
		tv_house_CustomAge = (TextView) findViewById(R.id.tv_house_CustomAge);
		tv_house_CustomPurpose = (TextView) findViewById(R.id.tv_house_CustomPurpose);
		tv_house_CustomDevelope = (TextView) findViewById(R.id.tv_house_CustomDevelope);
		tv_house_CustomWork = (TextView) findViewById(R.id.tv_house_CustomWork);
		tv_house_CustomOccupation = (TextView) findViewById(R.id.tv_house_CustomOccupation);
		tv_house_CustomOther = (TextView) findViewById(R.id.tv_house_CustomOther);
		tv_room_count = (TextView) findViewById(R.id.tv_room_count);
		tv_house_TalkSkillTitle1 = (TextView) findViewById(R.id.tv_house_TalkSkillTitle1);
		tv_house_TalkSkillTitle2 = (TextView) findViewById(R.id.tv_house_TalkSkillTitle2);
		tv_house_TalkSkillTitle3 = (TextView) findViewById(R.id.tv_house_TalkSkillTitle3);
		tv_house_TalkSkillTitle4 = (TextView) findViewById(R.id.tv_house_TalkSkillTitle4);

		ll_housedetail_projAera = (LinearLayout) findViewById(R.id.ll_housedetail_projAera);
		ll_housedetail_projMatch = (LinearLayout) findViewById(R.id.ll_housedetail_projMatch);
		ll_housedetail_ProjTraffc = (LinearLayout) findViewById(R.id.ll_housedetail_ProjTraffc);
		ll_housedetail_ProjFeature = (LinearLayout) findViewById(R.id.ll_housedetail_ProjFeature);
		ll_housedetail_ProjAdvantage = (LinearLayout) findViewById(R.id.ll_housedetail_ProjAdvantage);
		ll_housedetail_ProjProperty = (LinearLayout) findViewById(R.id.ll_housedetail_ProjProperty);
		ll_housedetail_ProjProduct = (LinearLayout) findViewById(R.id.ll_housedetail_ProjProduct);
		ll_housedetail_ProjOther = (LinearLayout) findViewById(R.id.ll_housedetail_ProjOther);
		ll_housedetail_ProjDevelope = (LinearLayout) findViewById(R.id.ll_housedetail_ProjDevelope);
		ll_housedetail_CustomAge = (LinearLayout) findViewById(R.id.ll_housedetail_CustomAge);
		ll_housedetail_CustomPurpose = (LinearLayout) findViewById(R.id.ll_housedetail_CustomPurpose);
		ll_housedetail_CustomDevelope = (LinearLayout) findViewById(R.id.ll_housedetail_CustomDevelope);
		ll_housedetail_CustomWork = (LinearLayout) findViewById(R.id.ll_housedetail_CustomWork);
		ll_housedetail_CustomOccupation = (LinearLayout) findViewById(R.id.ll_housedetail_CustomOccupation);
		ll_housedetail_CustomOther = (LinearLayout) findViewById(R.id.ll_housedetail_CustomOther);
		ll_housedetail_TalkSkillTitle1 = (LinearLayout) findViewById(R.id.ll_housedetail_TalkSkillTitle1);
		ll_housedetail_TalkSkillTitle2 = (LinearLayout) findViewById(R.id.ll_housedetail_TalkSkillTitle2);
		ll_housedetail_TalkSkillTitle3 = (LinearLayout) findViewById(R.id.ll_housedetail_TalkSkillTitle3);
		ll_housedetail_TalkSkillTitle4 = (LinearLayout) findViewById(R.id.ll_housedetail_TalkSkillTitle4);
		ll_sellpoint_content = (LinearLayout) findViewById(R.id.ll_sellpoint_content);
		ll_customer_target_content = (LinearLayout) findViewById(R.id.ll_customer_target_content);
		ll_talkskill_content = (LinearLayout) findViewById(R.id.ll_talkskill_content);

		//户型模块
		//第1户型
		iv_logo_huxing1 = (ImageView) findViewById(R.id.iv_logo_huxing1);
		tv_huxing1 = (TextView)findViewById(R.id.tv_huxing1);
		tv_huxing1_room = (TextView)findViewById(R.id.tv_huxing1_room);
		tv_huxing_saleing_num = (TextView)findViewById(R.id.tv_huxing_saleing_num);
		//第2个户型
		iv_logo_huxing2 = (ImageView) findViewById(R.id.iv_logo_huxing2);
		tv_huxing2 = (TextView)findViewById(R.id.tv_huxing2);
		tv_huxing1_room2 = (TextView)findViewById(R.id.tv_huxing1_room2);
		tv_huxing_saleing_num2= (TextView)findViewById(R.id.tv_huxing_saleing_num2);
		
		ll_huxing_all = (LinearLayout) findViewById(R.id.ll_huxing_all);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		divider_huxing = findViewById(R.id.divider_huxing);
		ll1_huxing = (LinearLayout) findViewById(R.id.ll1_huxing);
		ll2_huxing = (LinearLayout) findViewById(R.id.ll2_huxing);
		ll_huxing_see_all = (LinearLayout) findViewById(R.id.ll_huxing_see_all);
		tv_huxing_count_all = (TextView) findViewById(R.id.tv_huxing_count_all);
		tv_huxing_mianji = (TextView) findViewById(R.id.tv_huxing_mianji);
		tv_huxing_mianji2 = (TextView) findViewById(R.id.tv_huxing_mianji2);
		tv_saledate = (TextView) findViewById(R.id.tv_saledate);

		ll_divider_huxing = (LinearLayout) findViewById(R.id.ll_divider_huxing);
		ll_youhui_more = (LinearLayout) findViewById(R.id.ll_youhui_more);
		
		ivRightSecond = (Button)findViewById(R.id.iv_right_second);
		
		
	}
	/**
	 * Runs after AsyGetTejia, whatever its result. The special-price row is clickable only when
	 * tejia is true; otherwise its listener is cleared. It then fills the selling points.
	 */
	private void setMaiDianData(HouseDetail result) {
		if(tejia){
			textview_tejia.setVisibility(View.VISIBLE);
			rl_tejiafangyuan.setOnClickListener(this);
		}else{
			textview_tejia.setVisibility(View.GONE);
			rl_tejiafangyuan.setOnClickListener(null);
		}
		getLouPanMaidian(result);
	}

	/**
	 * Dismisses the dialogs only when the activity is destroyed without finishing. It always
	 * removes pending AUTO_MSG steps.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!isFinishing()){
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
			if (popupShare != null) {
				popupShare.dismiss();
			}
		}
		mHandler.removeMessages(AUTO_MSG);
	}

	/**
	 * Returning from a share app lands here. If a share set IsShowJifen, one points request to
	 * "351.aspx" starts and the flag is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (IsShowJifen) {
			new AShareCodeTask().execute("351.aspx");
			IsShowJifen = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	// ======= 图集 =====//
	private <T> ListBeanResult<T> setListPicResult() {
		ListBeanResult<T> result = new ListBeanResult<T>();
		
		HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
		listPicture = getListPictureFromCache();
		listPictureType = getListPictureTypeFromCache();
		map.put("picitem", (ArrayList<T>) listPicture);
		map.put("bar", (ArrayList<T>) listPictureType);

		result.setMap(map);
		
		if (listPicture.size() == 0 || listPictureType.size() == 0) {
			result = null;
		}

		return result;

	}
	
	
	/**
	 * Stores the album item by item: the count under the key plus "-1", and each element under the
	 * key plus its index. For tid "123" and five pictures, "123listPicture-1" holds "5", and
	 * "123listPicture0" to "123listPicture4" hold the pictures.
	 */
	private void putListInToCach(ArrayList<ListPicture> listPicture, ArrayList<ListPictureType> listPictureType) {
		mCache.put(tid + "listPicture" + "-1", listPicture.size() + "");
		for (int i = 0; i < listPicture.size(); i++) {
			ListPicture lp = listPicture.get(i);
			mCache.put(tid + "listPicture" + i, lp);
		}
		
		mCache.put(tid + "listPictureType" + "-1", listPictureType.size() + "");
		for (int i = 0; i < listPictureType.size(); i++) {
			ListPictureType lpt = listPictureType.get(i);
			mCache.put(tid + "listPictureType" + i, lpt);
		}
	}

	private AllCache mCache;
	/**
	 * Reads the layout written by putListInToCach. A missing or empty count gives an empty list.
	 */
	private ArrayList<ListPicture> getListPictureFromCache() {
		ArrayList<ListPicture> listPictureTmp = new ArrayList<ListPicture>();
		String sizeStr = mCache.getAsString(tid + "listPicture" + "-1");
		int size = 0;
		if (sizeStr != null && !sizeStr.isEmpty()) {
			size = Integer.parseInt(sizeStr);
		}
		UtilsLog.i("tag", "sizeStr: " + sizeStr);
		for (int i = 0; i < size; i++) {
			ListPicture lp = (ListPicture)mCache.getAsObject(tid + "listPicture" + i);
			listPictureTmp.add(lp);
		}
		return listPictureTmp;
	}
	private ArrayList<ListPictureType> getListPictureTypeFromCache() {
		ArrayList<ListPictureType> listPictureTypeTmp = new ArrayList<ListPictureType>();
		String sizeStr = mCache.getAsString(tid + "listPictureType" + "-1");
		int size = 0;
		if (sizeStr != null && !sizeStr.isEmpty()) {
			// Only an all-digit count is parsed. Anything else leaves the size at 0 and yields an
			// empty list.
			Pattern pattern = Pattern.compile("[0-9]*");   
			Matcher isNum = pattern.matcher(sizeStr);
			if(	isNum.matches() ){
				size = Integer.parseInt(sizeStr);
			}
		}
		
		for (int i = 0; i < size; i++) {
			ListPictureType lpt = (ListPictureType) mCache.getAsObject(tid + "listPictureType" + i);
			listPictureTypeTmp.add(lpt);
		}
		return listPictureTypeTmp;
	}

	/**
	 * Retry hook from the base activity. It repeats the seller-id check from onCreate before
	 * loading the detail again.
	 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
				|| "0".equals(mApp.getUserInfo().sellerid)) {
			getSellerId();
		} else {
			executeGetHouseDetailAsyn();
		}
	}
	
	

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	/**
	 * Only ERR_OK marks the share as eligible for points; other codes leave the flag alone.
	 */
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			IsShowJifen = true;
			break;
		}
	}
	
	/**
	 * Builds the points dialog: a 15-frame coin animation at 100 per frame, after which the points
	 * text animates in. When that text animation ends, the dialog closes 1500 ms later and the
	 * sound player is released. Tapping the dialog releases the player and closes it at once.
	 * AShareCodeTask calls this, then sets the text and shows the dialog.
	 */
	public void initJiFen() {
		jifendialog = new Dialog(this, R.style.Dialog_Fullscreen);
		jifendialog.setContentView(R.layout.xft_housedetail_dialog_jifen);
		gif1_jifen = (ImageView) jifendialog.findViewById(R.id.gif1_jifen);
		tt_jifen_count = (TextView) jifendialog.findViewById(R.id.tt_jifen_count);
		// 加载动画
		animation = AnimationUtils.loadAnimation(this, R.anim.xft_dialog_animation);
		// 加载逐帧动画
		gif1_jifen.setImageResource(R.drawable.xft_share_gold_animation);
		int[] imageviewID = {
				R.drawable.xft_share_gold1, R.drawable.xft_share_gold2,
				R.drawable.xft_share_gold3, R.drawable.xft_share_gold4,
				R.drawable.xft_share_gold5, R.drawable.xft_share_gold6,
				R.drawable.xft_share_gold7, R.drawable.xft_share_gold8,
				R.drawable.xft_share_gold9, R.drawable.xft_share_gold10,
				R.drawable.xft_share_gold11, R.drawable.xft_share_gold12,
				R.drawable.xft_share_gold13, R.drawable.xft_share_gold14,
				R.drawable.xft_share_gold15, };
		// 开始动画并关闭
		SceneAnimation sceneAnimation = new SceneAnimation(gif1_jifen, imageviewID, 100);
		sceneAnimation.setUtilsCallbackUtil(new CallbackUtil() {
			@Override
			public void update() {
				tt_jifen_count.setVisibility(View.VISIBLE);
				tt_jifen_count.startAnimation(animation);
			}
		});
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				final Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						jifendialog.dismiss();
					}
				}, 1500);
			}
		});
		// The player is created once and stopped, so it needs prepare() before start();
		// AShareCodeTask makes those calls.
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(this,
					R.raw.receivegold);
			mediaPlayer.stop();
		}

		RelativeLayout iv = (RelativeLayout) jifendialog.findViewById(R.id.rl_housedetail_jifen);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				jifendialog.dismiss();
			}
		});
	}
	/**
	 * Returns a new player in the same stopped state as the one created in initJiFen. The caller
	 * owns it and must release it.
	 */
	public MediaPlayer createLocalMp3() {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.receivegold);
		mp.stop();
		return mp;
	}

	/**
	 * Inserts line breaks so str fits the TextView's current width minus 20 px, adding up
	 * character widths from its paint. A character that reaches the limit stays on the current
	 * line, followed by "\n", and its width also starts the next line's count. With width 200 and
	 * 30-px characters, the sixth character (180) ends the first line. A zero width returns an
	 * empty string, and an existing "\n" is followed by a second one.
	 */
	private String getTextSize(String str, TextView text) {
		StringBuffer sb = new StringBuffer();
		int wordsWidth = 0;
		Paint mPaint = text.getPaint();
		int size = str.length();
		float[] widths = new float[1];
		String sChar = "";// 每一个字符
		char ch;// 字符
		text.measure(0, 0);// 重要
		int w = text.getWidth();
		if (w == 0) {
			return sb.toString();
		}
		for (int i = 0; i < size; i++) {
			ch = str.charAt(i);
			sChar = String.valueOf(ch);
			mPaint.getTextWidths(sChar, widths);
			wordsWidth += (int) Math.ceil(widths[0]);
			if (wordsWidth < w - 20 && !("\n".equals(sChar))) {
				sb.append(sChar);
			} else {
				wordsWidth = 0;
				sb.append(sChar).append("\n");
				wordsWidth += (int) Math.ceil(widths[0]);
			}
		}
		return sb.toString();
	}

	/**
	 * Sorts listPicture into the category lists by each picture's type, but only for tabs present
	 * in listPictureType; most tabs also need a count above 0. The lists are appended to, not
	 * cleared.
	 */
	public void fenLei(){
		for (ListPictureType type : listPictureType) {
			if ("户型图".equals(type.tabName) && Integer.parseInt(type.count) > 0)  {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("户型图")) {
						listPictures_huxing.add(listPicture.get(i));
					}
				}
			}
			if ("交通图".equals(type.tabName) && Integer.parseInt(type.count) > 0) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("交通图")) {
						listPictures_huxing.add(listPicture.get(i));
					}
				}
			} 
			if (type.tabName.equals("外景图") && Integer.parseInt(type.count) > 0) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("外景图")) {
						listPictures_waijing.add(listPicture.get(i));
					}
				}
			} 
			if (type.tabName.equals("实景图") && Integer.parseInt(type.count) > 0) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("实景图")) {
						listPictures_shijing.add(listPicture.get(i));
					}
				}
			} 
			if (type.tabName.equals("效果图")) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("效果图")) {
						listPictures_xiaoguo.add(listPicture.get(i));
					}
				}
			} 
			if (type.tabName.equals("样板间")) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("样板间")) {
						listPictures_yangbanjian.add(listPicture.get(i));
					}
				}
			} 
			if (type.tabName.equals("配套图") && Integer.parseInt(type.count) > 0) {
				for(int i = 0; i < listPicture.size(); i++){
					if (listPicture.get(i).type.equals("配套图")) {
						listPictures_peitao.add(listPicture.get(i));
					}
				}
			} 
		}
	}
	
	//排列顺序：效果图，样板间，实景图，户型图，配套图，外景图
	//如果有多张效果图和样板间，则取前三张
	public void getHeadPic(){

		// Example: five effect pictures and two sample rooms give three plus two pages, followed
		// by at most one picture from each of the other four lists.
		if(listPictures_xiaoguo.size() > 0){
			if(listPictures_xiaoguo.size() > 3){
				picList.add(listPictures_xiaoguo.get(0));
				picList.add(listPictures_xiaoguo.get(1));
				picList.add(listPictures_xiaoguo.get(2));
			}else{
				picList.addAll(listPictures_xiaoguo);
			}
		}
		if(listPictures_yangbanjian.size() > 0){
			if(listPictures_yangbanjian.size() > 3){
				picList.add(listPictures_yangbanjian.get(0));
				picList.add(listPictures_yangbanjian.get(1));
				picList.add(listPictures_yangbanjian.get(2));
			}else{
				picList.addAll(listPictures_yangbanjian);
			}
		}
		if(listPictures_shijing.size() > 0){
			picList.add(listPictures_shijing.get(0));
		}
		if(listPictures_huxing.size() > 0){
			picList.add(listPictures_huxing.get(0));
		}
		if(listPictures_peitao.size() > 0){
			picList.add(listPictures_peitao.get(0));
		}
		if(listPictures_waijing.size() > 0){
			picList.add(listPictures_waijing.get(0));
		}
	}
	/**
	 * Header images fall back to a default picture for an empty URL and are cached in memory and
	 * on disk.
	 */
	private void initDisplayImage() {
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.xft_default_pic).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
	}
	
	/**
	 * Inflates one header page per picList entry and wires its click to the picture browser. For
	 * each picture it works out the browser arguments: a type code, the album position where that
	 * category starts (the sum of the sizes of the categories before it), and its rank among
	 * header pictures of the same category. Example: with 2 floor plans, no traffic pictures, 1
	 * exterior and 1 real-scene picture, the first effect picture gets start 4 and rank 0, and the
	 * second gets rank 1.
	 */
	public void setHeadPic(){
		int ciShu_xiaoguo = 0,ciShu_yangban = 0; 
		for(int i = 0; i < picList.size(); i++){
			int currentType = 0;
			int sumPosition = 0;
			int currentTypePosition =  0;
			View view_head = LayoutInflater.from(mContext).inflate(R.layout.xft_head_pic, null);
			final ImageView iv = (ImageView) view_head.findViewById(R.id.iv_head_pic);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			
			LoaderImageExpandUtil.displayImage_xft(picList.get(i).pic.toString(),
					iv,
					options);
			//图片点击时：
			/**
			 * 明确拿到图片在整个图片数组下的排序position
			 * 
			 * 四点：1、当前类型比如效果图的排序；2、当前的是第几张效果图；3、当前的类型；4、当前图片前面有多少张效果图；
			 */    
			if(picList.get(i).type.equals("户型图")){
				currentType = 0;
				currentTypePosition = 0;
				sumPosition = 0;
			}
			else if(picList.get(i).type.equals("外景图")){
				currentType = 2;
				currentTypePosition = 0;
				sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size();
			}
			else if(picList.get(i).type.equals("实景图")){
				currentType = 3;
				currentTypePosition = 0;
				sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() +listPictures_waijing.size();
			}
			else if(picList.get(i).type.equals("效果图")){
				currentType = 4;
				currentTypePosition = ciShu_xiaoguo;
				sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() +listPictures_waijing.size() + listPictures_shijing.size();
				ciShu_xiaoguo++;
			}
			else if(picList.get(i).type.equals("样板间")){
				currentType = 5;
				currentTypePosition = ciShu_yangban;
				sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() +listPictures_waijing.size() + listPictures_shijing.size() + listPictures_xiaoguo.size();
				ciShu_yangban++;
			}
			else if(picList.get(i).type.equals("配套图")){
				currentType = 6;
				currentTypePosition = 0;
				sumPosition = listPictures_huxing.size() + listPictures_jiaotongtu.size() +listPictures_waijing.size() + listPictures_shijing.size() + listPictures_xiaoguo.size() + listPictures_yangbanjian.size();
			}
			// Copied to finals so the click listener captures this picture's values.
			final int sPos = sumPosition;
			final  int ctPos = currentTypePosition;
			final int ct = currentType;
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					projAlbumInfo = getProjAlbumInfo();
					if (UtilsVar.flow_result != 4) {
						if (picMap != null) {
							if (com.solvivo.agentcloud.utils.UtilsVar.screenWidth == 0) {
								com.solvivo.agentcloud.utils.UtilsVar.screenWidth = 720;
							}
							jumpIntoPicDetail(sPos, ct, ctPos);
						}
					}
				}
				
			});
			TextView tv_currentPage = (TextView) view_head.findViewById(R.id.tv_currentPage);
			tv_currentPage.setText(""+(i+1));
			TextView tv_sumPage = (TextView) view_head.findViewById(R.id.tv_sumPage);
			tv_sumPage.setText(""+picList.size());
			picList_view.add(view_head);
			rl_head.setVisibility(View.VISIBLE);
			viewPager_header.setVisibility(View.VISIBLE);
			picAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Opens the album browser at overall index postion, with the category code and, as offNum, the
	 * rank inside that category. The album comes from projAlbumInfo, which each caller rebuilds
	 * just before calling.
	 */
	private void jumpIntoPicDetail(int postion, int currentType, int offset) {
		Intent intent = new Intent(this, NewPicBrowseActivity.class);
		intent.putExtra("type", "xf");
		intent.putExtra("album", projAlbumInfo);
		intent.putExtra("projname",resultDetail.projName);
		intent.putExtra("newcode", resultDetail.newcode);
		intent.putExtra("housetype","");
		intent.putExtra("videoCount","");
		intent.putExtra("videoList","");
		intent.putExtra("offNum", String.valueOf(offset));
		intent.putExtra("currentType", currentType);
		intent.putExtra("index", postion);
		startActivityForAnima(intent);
	}
	/**
	 * Runs on the main thread. Each AUTO_MSG shows page autoIndex, then increments it and queues
	 * the next step PHOTO_CHANGE_TIME later, so the carousel keeps advancing until the messages
	 * are removed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				viewpager_notice.setCurrentItem(autoIndex);
				autoIndex++;
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			}
		};
	};
	
	/**
	 * Requests a seller id. On success the detail load starts; on failure the error state is shown
	 * with the server's message or a default text.
	 */
	public void getSellerId() {
		getSelleridAsync = new SelleridAsyncTask(this,false);
		getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {
			@Override
			public void updateData(boolean issuccess, String count) {
				if (issuccess) {
					executeGetHouseDetailAsyn();
				} else {
					onExecuteProgressError();
					if (StringUtils.isNullOrEmpty(count)) {
						toast("sellerId 注册失败");
					} else {
						toast(count);
					}
				}

			}
		});
		getSelleridAsync.execute();

	}
	
	/**
	 * 分享
	 */
	private void toShare(int type) {
		if (resultDetail != null) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页" , "点击" , "分享");	
			MicroletterShareContent = "";
			MessageShareContent = "";
			wapurl = "";
			if(type == 0){
				if (!StringUtils.isNullOrEmpty(resultDetail.MicroletterShare)) {// 微信分享
					MicroletterShareContent = resultDetail.MicroletterShare;
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.MessageShare)) {// 短信分享
					MessageShareContent = resultDetail.MessageShare;
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.Messageweb)) {// 微信url分享
					wapurl = resultDetail.Messageweb;
					UtilsLog.i("HouseDetail", wapurl);
				}
			}else{
				if (!StringUtils.isNullOrEmpty(resultDetail.THMicroletterShare)) {// 微信分享
					MicroletterShareContent = resultDetail.THMicroletterShare;
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.THMessageShare)) {// 短信分享
					MessageShareContent = resultDetail.THMessageShare;
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.THMessageweb)) {// 微信url分享
					wapurl = resultDetail.THMessageweb;
					UtilsLog.i("HouseDetail", wapurl);
				}
			}
			if (!StringUtils.isNullOrEmpty(resultDetail.projpic) && StringUtils.isNullOrEmpty(shareImgUrl)) {
				new ShareAsycnTask().execute(resultDetail.projpic);
			} else {
				showSharePop();
			}
		}
	}
	
	/*
	 * 弹出窗口
	 */
	private void showSharePop(){
		popupWindow = new SharePopupWindowNew(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					popupWindow.dismiss();
					break;
				case R.id.iv_sina:
					IntentUtils.shareUtil(mContext, packageNames[0], "", MessageShareContent, shareImgUrl, "");
					IsShowJifen = true;
					popupWindow.dismiss();
					break;
				case R.id.iv_txwb:
					popupWindow.dismiss();
					break;
				case R.id.iv_qzone:
					IntentUtils.shareUtil(mContext, packageNames[2], "", MessageShareContent, shareImgUrl, "");
					IsShowJifen = true;
					popupWindow.dismiss();
					break;
				// The WeChat entries leave IsShowJifen alone here; for them, onResp sets it when
				// the SDK reports ERR_OK.
				case R.id.iv_wxhy:
					IntentUtils.shareUtil(mContext, packageNames[3]+";3", resultDetail.projName, MicroletterShareContent, shareImgUrl, wapurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_pyquan:
					IntentUtils.shareUtil(mContext, packageNames[4]+";4", MicroletterShareContent, "", shareImgUrl, wapurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_share_sms:
					UtilsLog.i("iv_wxhy","短信分享");
					IntentUtils.shareUtil(mContext, packageNames[5], "", MessageShareContent, "", "");
					popupWindow.dismiss();
					IsShowJifen = true;
					break;
				case R.id.iv_copylink:
					if (StringUtils.isNullOrEmpty(MessageShareContent)) {
						toast("内容为空无法复制");
					} else {
						ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						cbm.setText(MessageShareContent);
						toast("已复制内容");
					}
					popupWindow.dismiss();
					break;
				case R.id.iv_qqhy:
					IntentUtils.shareUtil(mContext, packageNames[7], resultDetail.projName, MicroletterShareContent, shareImgUrl, wapurl);
					IsShowJifen = true;
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// Anchored to the bottom centre of the root container.
		popupWindow.showAtLocation((View) findViewById(R.id.fl_housedetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
	}
	
	/*
	 * 楼盘收藏/取消收藏 
	 */
	private void toStarLP(){
		if ("0".equals(iscancletop)) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页" , "点击", "关注");
			new AttentionTask().execute("292.aspx", tid, mApp.getUserInfo().sellerid,iscancletop);
		} else if ("1".equals(iscancletop)) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页" , "点击" , "取消关注");
			new AttentionTask().execute("292.aspx", tid, mApp.getUserInfo().sellerid,iscancletop);
		} else if ("2".equals(iscancletop)) {
			
		}
	}
	/**
	 * discount1 is set by initDate; without it, only a toast appears.
	 */
	private void showYHDialog() {
		Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-楼盘详情页", "点击", "更多优惠");
		if (discount1 == null) {
			toast("没有更多优惠！");
		}else {
			BottomDialog.showBottomDialog(mContext, discount1);
		}
	}
	
	/**
	 * Shows the commission-plan block and its spacer. Callers then hide the slots they do not
	 * fill.
	 */
	private void showYJ(){
			ll_yongjinfanwei.setVisibility(View.VISIBLE);
			yongjin_height.setVisibility(View.VISIBLE);
	}
	
	
	/*******************私有内部类***************************************/
	/**
	 * 报备客户
	 * 
	 */
	private class SearchSignAsy extends AsyncTask<String, Void, BaseBean> {
		/**
		 * Set when the task is cancelled, so a task that has not started its request returns null.
		 */
		private boolean isCancel = false;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFinishing()){
				return;
			}
			if (shareDialog == null || !shareDialog.isShowing()) {
				shareDialog = Utils.showProcessDialog_xft(mContext);
			}
		}
		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean b = null;
			try {
				if(isCancel){
					return null;
				}
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("sellerId", AgentApp.getSelf().getUserInfo().sellerid);
				b = HttpApi.getBeanByPullXml(
						"568.aspx", pairs, BaseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}
		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			// The dialog is dismissed and the field cleared, so the next task can show a fresh
			// one.
			if(shareDialog!=null && !isFinishing()){
			shareDialog.dismiss();
			shareDialog = null;
			}
			if (result == null && !isCancel) {
				Utils.toast(mContext, "网络异常请重试！");
			} else if ("100".equals(result.Result)) {
				if(resultDetail!=null && !StringUtils.isNullOrEmpty(resultDetail.IsPublic) && !resultDetail.IsPublic.equals("0")){
					jumpIntoRecommend();
				}else {
					toast("该楼盘优惠活动已结束");
				}
			} else if ("101".equals(result.Result)) {
				SignDialog signDialog = new SignDialog(mContext, R.style.xfb_MyDialog);
				signDialog.setCallbackLister(new SignDialog.OnCallbackLister() {
					@Override
					public void onclickButton() {
						
						
						Intent intent = new Intent(mContext, HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type", 4);
						intent.putExtra("title", "卖新房合作协议");
						// The agreement page uses the test or the production address, depending on
						// UtilsLog.isCeshi.
						if(solrinor.app.xft.utils.UtilsLog.isCeshi){
							intent.putExtra("url", solrinor.app.xft.utils.UtilsLog.SIGN_AGREEMENT_URL_CESHI);	
						}else{
							intent.putExtra("url", solrinor.app.xft.utils.UtilsLog.SIGN_AGREEMENT_URL);
						}
						mContext.startActivity(intent);
						
					}
				});
				if(!isFinishing()){
					signDialog.show();		
				}
			} else {
				Utils.toast(mContext, "请求失败请重试！");
			}
		}
	}
	
	
	/***********************************佣金相关**********************************************************/
	/**
	 * 佣金
	 * 
	 */
	class GetYJDetailAsy extends AsyncTask<Void, Void, String> {
		private QueryResultCommissionInfo resutltBean;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				UtilsLog.i("tid", "----------->"+tid);
				pairs.put("tid", tid);
				result = HttpApi.getString("491.aspx", pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A parse failure leaves resutltBean null, which takes the no-result branch.
				resutltBean = (QueryResultCommissionInfo) XmlParserManager.getQueryResult(
						result, "yongjin", CommissionDetailsInfo.class,
						QueryResultCommissionInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ( resutltBean != null) {
				if ("100".equals(resutltBean.result)) {
					ArrayList<CommissionDetailsInfo> commissionList = resutltBean
							.getList();
					if (commissionList.size() == 1) {
						showYJ();
						ll2_yongjin.setVisibility(View.GONE);
						ll_yongjin2.setVisibility(View.INVISIBLE);
						vv_yongjin_divider.setVisibility(View.GONE);
						tv1_yongjin1.setText(commissionList.get(0).paymoney);
						tv2_yongjin1.setText(commissionList.get(0).payname);
					} else if (commissionList.size() == 2) {
						showYJ();
						ll2_yongjin.setVisibility(View.GONE);
						vv_yongjin_divider.setVisibility(View.GONE);
						tv1_yongjin1.setText(commissionList.get(0).paymoney);
						tv2_yongjin1.setText(commissionList.get(0).payname);
						tv1_yongjin2.setText(commissionList.get(1).paymoney);
						tv2_yongjin2.setText(commissionList.get(1).payname);
					} else if (commissionList.size() == 3) {
						showYJ();
						ll_yongjin4.setVisibility(View.INVISIBLE);
						tv1_yongjin1.setText(commissionList.get(0).paymoney);
						tv2_yongjin1.setText(commissionList.get(0).payname);
						tv1_yongjin2.setText(commissionList.get(1).paymoney);
						tv2_yongjin2.setText(commissionList.get(1).payname);
						tv1_yongjin3.setText(commissionList.get(2).paymoney);
						tv2_yongjin3.setText(commissionList.get(2).payname);
					} else if (commissionList.size() >= 4) {
						showYJ();
						tv1_yongjin1.setText(commissionList.get(0).paymoney);
						tv2_yongjin1.setText(commissionList.get(0).payname);
						tv1_yongjin2.setText(commissionList.get(1).paymoney);
						tv2_yongjin2.setText(commissionList.get(1).payname);
						tv1_yongjin3.setText(commissionList.get(2).paymoney);
						tv2_yongjin3.setText(commissionList.get(2).payname);
						tv1_yongjin4.setText(commissionList.get(3).paymoney);
						tv2_yongjin4.setText(commissionList.get(3).payname);

					}
					tv_yongjin_count.setText("共" + commissionList.size() + "套方案");
					rl_yongjin.setOnClickListener(MXF_HouseDetailActivity.this);
				}
			} else {
				UtilsLog.i("QueryResultCommissionInfo", "没有返回值");
			}
		}
	}
	
	/***********************************佣金相关end**********************************************************/

	public class ShareAsycnTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				shareDialog = Utils.showProcessDialog_xft(mContext, "正在获取分享图片...");	
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return ImageUtils.getImage(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (shareDialog != null && shareDialog.isShowing()&& !isFinishing()) {
				shareDialog.dismiss();
				shareDialog = null;
			}
			shareImgUrl = result;
			if(!StringUtils.isNullOrEmpty(shareImgUrl)){
				showSharePop();
			}else{
				toast("图片获取失败！");
			}
		}
	}

	// ==============================图集===============================//
	class GetPictureDetailAsy extends AsyncTask<Void, Void, ListBeanResult<?>> {
		@Override
		protected ListBeanResult<?> doInBackground(Void... params) {
			ListBeanResult result;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("newcode", resultDetail.newcode);
			pairs.put("city", resultDetail.City);
			String[] s = { "picitem", "bar" };
			Object[] obj = { new ListPicture(), new ListPictureType() };
			try {
				result = setListPicResult();
				if (result == null) {
					result = HttpApi.getTByPullXml("126.aspx", pairs, s, obj);
					if (result != null) {
						listPicture = (ArrayList) result.getMap().get("picitem");
						listPictureType = (ArrayList) result.getMap().get("bar");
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
			if (result != null) {
				fenLei();
				getHeadPic();
				if (picList.size() > 0) {
					setHeadPic();
				} else {
					rl_head.setVisibility(View.VISIBLE);
					viewPager_header.setVisibility(View.GONE);
					iv_default_pic.setVisibility(View.VISIBLE);
				}
				// Scrolls back to the top 100 ms later, so the page starts at the top once the new
				// header content is in place.
				sl_housedetail.postDelayed(new Runnable() {
					@Override
					public void run() {
						sl_housedetail.fullScroll(View.FOCUS_UP);
					}
				}, 100);
				getPictrueError = false;
			} else {
				rl_head.setVisibility(View.VISIBLE);
				viewPager_header.setVisibility(View.GONE);
				iv_default_pic.setVisibility(View.VISIBLE);
				getPictrueError = true;
			}
		}
	}

	/**
	 * True when the last album load failed.
	 */
	public boolean getPictrueError;
	/**
	 * Checks for special-price homes, using the cache under tid+"tejia" or "359.aspx". Whatever
	 * the result, onPostExecute calls setMaiDianData, so the selling points always appear once
	 * this task ends.
	 */
	class AsyGetTejia extends AsyncTask<Void, Void, HouseTejia> {

		@Override
		protected HouseTejia doInBackground(Void... params) {
			HouseTejia houseTejia = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if(resultDetail!=null){
				map.put("newcode", resultDetail.newcode);
				map.put("city", resultDetail.City);
			}
			try {
				houseTejia = (HouseTejia) mCache.getAsObject(tid+"tejia");
				if(houseTejia==null){
				houseTejia = HttpApi.getBeanByPullXml("359.aspx", map,
						HouseTejia.class);
				mCache.put(tid+"tejia", houseTejia);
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
			if (result != null && "100".equals(result.outcode)) {
				tejia = true;
			}else {
				tejia = false;
			}
			setMaiDianData(resultDetail);
		}

	}
	
	/**
	 * Loads commission broadcasts for this project from the given page name. Codes "101" and "99"
	 * only log the server message. initActivityAndBulletin runs in every case, so bulletins still
	 * appear when the broadcasts fail.
	 */
	class GetBroadcastTask extends AsyncTask<String, Void, QueryResult<CommissionBroadcastEntity>> {
		@Override
		protected QueryResult<CommissionBroadcastEntity> doInBackground(
				String... params) {
			QueryResult<CommissionBroadcastEntity> resultBean = null;
			if (params != null && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DisplayType", "2");
				map.put("TidCity", tid);
				try {
					resultBean = HttpApi.getQueryResultByPullXml(params[0], map, "info", CommissionBroadcastEntity.class);
				} catch (Exception e) {
					UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				}

			}
			return resultBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryResult<CommissionBroadcastEntity> br) {
			super.onPostExecute(br);
			
			if (br != null) {
				if ("100".equals(br.result)) {
					broadcastList.addAll(br.getList());
				} else if ("101".equals(br.result)) {
					if(!StringUtils.isNullOrEmpty(br.message)){
						UtilsLog.i("commissionBroadcastMsg", br.message);
					}
				} else if ("99".equals(br.result)) {
					if(!StringUtils.isNullOrEmpty(br.message)){
						UtilsLog.i("commissionBroadcastMsg", br.message);
					}
				}
			} else {
				UtilsLog.i("commissionBroadcastMsg", "没有返回值");
			}
			initActivityAndBulletin(resultDetail,broadcastList);
		}
	}
	
	/**
	 * Loads the detail from the cache under tid, or from "110.aspx". On result "100" it caches the
	 * detail with lifetime 20*60, sets the follow flag, fills the page and starts the four
	 * follow-up tasks. On another code, or no result, it shows the error state.
	 */
	class GetHouseDetailAsy extends AsyncTask<Void, Void, HouseDetail> {
		private boolean isCancel = false;
		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
		@Override
		protected HouseDetail doInBackground(Void... params) {
			HouseDetail result = null;
			if(isCancel){
				return null;
			}
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("tid", tid);
				pairs.put("sellerid", mApp.getUserInfo().sellerid);
				// The cache is checked first, so a cached detail skips the request and carries the
				// IstopTid stored by AttentionTask.
				result = (HouseDetail) mCache.getAsObject(tid);
				if(result==null){
					result = HttpApi.getHouseBeanByPullXml1("110.aspx", pairs,
							HouseDetail.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseDetail result) {
			super.onPostExecute(result);
			if (result != null) {
				resultDetail = result;
				if ("100".equals(result.result)) {
					onPostExecuteProgress();
					
					mCache.put(tid, result, 20*60);
					
					// IstopTid "1" means followed, so iscancletop becomes "0". Values other than
					// "1" and "0" leave the flag unchanged.
					if (!StringUtils.isNullOrEmpty(result.IstopTid)) {
						if("1".equals(result.IstopTid)){
							iscancletop = "0";
						}else if("0".equals(result.IstopTid)){
							iscancletop = "1";
						}
					}
					sl_housedetail.postDelayed(new Runnable() {
						@Override
						public void run() {
							sl_housedetail.fullScroll(View.FOCUS_UP);
						}
					}, 100);
					setRight1(null, R.drawable.xft_housedetail_star);
					setRight2(null, R.drawable.xft_housedetail_share2_selector);
					initDate(result);
					// These four tasks run independently and may finish in any order; each reads
					// resultDetail, which is already set.
					new AsyGetTejia().execute();
					new GetBroadcastTask().execute("608.aspx");
					new GetPictureDetailAsy().execute();
					new GetYJDetailAsy().execute();//佣金
					
				} else {
					toast(StringUtils.isNullOrEmpty(result.message) ? "数据获取失败"
							: result.message);
					onExecuteProgressError();
				}
			} else {
				toast("网络异常，稍后重试");
				onExecuteProgressError();
			}
		}
	}

	/**
	 * Sends a follow or unfollow request. "99" means followed and "100" means unfollowed; both
	 * update iscancletop and the star. Other codes only show a toast. The cached detail's IstopTid
	 * is then rewritten to match, so a reload from the cache shows the same state.
	 */
	class AttentionTask extends AsyncTask<String, Void, BaseEntity> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ("0".equals(iscancletop)) {
				dialog = Utils.showProcessDialog_xft(MXF_HouseDetailActivity.this, "正在请求取消关注...");
			} else {
				dialog = Utils.showProcessDialog_xft(MXF_HouseDetailActivity.this, "正在请求关注...");
			}

		}
		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tid", params[1]);
			map.put("sellerID", params[2]);
			map.put("type", params[3]);
			try {
				result = HttpApi.getBeanByPullXml(params[0], map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				toast("网络请求失败！");
			} else {
				if ("99".equals(result.result)) {
					iscancletop = "0";
					toast("关注成功!");
					setRight1(null, R.drawable.xft_housedetail_star_on);
				} else if ("100".equals(result.result)) {
					iscancletop = "1";
					setRight1(null, R.drawable.xft_housedetail_star);
					toast("取消关注成功!");
				} else if ("101".equals(result.result)) {
					toast("参数缺省或者不合法!");
				} else if ("102".equals(result.result)) {
					toast("超过可关注上限!");
				} else if ("103".equals(result.result)) {
					toast("关注失败!");
				}
				HouseDetail houseDetail = (HouseDetail) mCache.getAsObject(tid);
				if(houseDetail!=null){
					if("0".equals(iscancletop)){
						houseDetail.IstopTid = "1";
					}else if("1".equals(iscancletop)){
						houseDetail.IstopTid = "0";
					}
					mCache.put(tid, houseDetail,20 * 60);
				}
			}
		}
	}

	/**
	 * Asks the server ("351.aspx") whether the share earned points. A non-empty IsScore other than
	 * "0" shows the points dialog and plays the sound; if the dialog fails to build, the score
	 * appears as a toast. No result does nothing.
	 */
	class AShareCodeTask extends
			AsyncTask<String, Void, HouseDetail_financial_support> {
		@Override
		protected HouseDetail_financial_support doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("tid", tid);
			HouseDetail_financial_support bean = null;
			try {
				bean = HttpApi.getBeanByPullXml(params[0], map,
						HouseDetail_financial_support.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(HouseDetail_financial_support result) {
			super.onPostExecute(result);

			if (result == null) {

			} else {
				if (!StringUtils.isNullOrEmpty(result.IsScore)
						&& !"0".equals(result.IsScore.trim())) {
					try {
						initJiFen();
						tt_jifen_count.setText("积分+" + result.IsScore);
						jifendialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						toast("积分+" + result.IsScore);
					}
					try {
						if (mediaPlayer != null) {
							// The player was stopped when it was created, so prepare() is needed
							// before start().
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

}
