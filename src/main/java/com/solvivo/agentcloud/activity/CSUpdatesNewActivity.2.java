package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSUpdatesNewActivity extends BaseActivity {
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_no;
	private ImageView iv_yes;
	private MiddlePopWindow bottomPopWindow;
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;
	public static final String[] ERWEIMA_CITY = {"南昌", "杭州", "宁波"};
	private boolean wheelScrolled = false;
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * The photo id and url arrays hold at most 30 entries; the title photo array holds one.
	 */
	String[] roomPhotoids = new String[30];
	String[] roomPhotourls = new String[30];
	String[] housePhotoids = new String[30];
	String[] housePhotourls = new String[30];
	String[] biaotiPhotoids = new String[1];
	/**
	 * 照片字段 
	 */
	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();

	private String newcode;
	private String projname;
	private String shipinPath;
	private Error error = null;
	private int size = 1;
	private HouseUtils houseUtils = HouseUtils.getInstance();

	/**
	 * 居住出售房源 所需要用到字段start
	 */
	private String[] item_HOUSE_style;//居住房源 建筑形式
	private String[] item_VILLA_style;//居住房源 别墅建筑形式
	private TextView tv_house_type;//建筑类别
	/**
	 * "0" means not split and "1" means split. The iv_yes and iv_no taps switch between these two
	 * values only.
	 */
	private String isdivisi = "0"; //是否拆分   0不拆分  1拆分
	private RelativeLayout rl_type;
	private RelativeLayout rl_style;
	private TextView tv_house_style;
	private TextView tv_house_lable;
	private RelativeLayout rl_house_lable;
	private RelativeLayout ll_level;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_target;
	private RelativeLayout rl_property;
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_facilities;
	private TextView tv_house_level;
	private TextView tv_house_fitment;
	private TextView tv_house_target;
	private TextView tv_house_property;
	private TextView tv_shop_name;

	private TextView peitao_sheshi_tv;//配套设施
	private TextView tv_house_facilities;
	private TextView jianzhu_type_text_tv;
	private TextView owner_mentality_text_tv;
	private TextView community_matching_text_tv;
	private TextView introduce_service_text_tv;
	private TextView tax_analysis_text_tv;
	RelativeLayout rl_cs_house_entrust_pic;//房源委托书

	private String[] item_level;//写字楼级别
	private String[] item_fitment;//装修程度
	private String[] item_mright;//产权性质
	private String[] item_type;//建筑类型
	private String[] item_shop_type;//商铺类型
	private String[] item_shop_fitment;//商铺装修程度

	private String forcesaveprice = "";

	/**
	 * 照片字段
	 */
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();

	private String delePicids = "";
	private String picNum = "0";
	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;

	private String titleStr = "";
	private String describeStr = "";
	private String owner_mentalStr = "";
	private String community_matchingStr = "";
	private String introduce_serviceStr = "";
	private String tax_analysisStr = "";

	/**
	 * 委托书字段
	 */
	private boolean enterWeiTuoAdd = false;
	private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();
	private StringBuilder wtBuilder = new StringBuilder();

	private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();
	private String deleWtsPicids = "";
	/**
	 * 商铺字段
	 */
	private String houseLabelStr = "";
	private int isBtype = 0;//1产权  2建筑类别
	/**
	 * Many branches key off this: 1 resale, 2 villa, 3 office, 4 shop.
	 */
	private int type = 1;   //		房源类型   1二手房   2别墅   3写字楼   4商铺
	private int length = 3;

	private boolean isuserdefined = false;
	/**
	 * 二维码字段
	 */
	private String erweimaStr = "";
	private boolean isErweima = false;
	private List<String> erweimaCityList = Arrays.asList(ERWEIMA_CITY);

	private Dialog mProcessDialog;
	private int videoTime;
	private String videoFile;
	//视频
	private String SSPFileVedioPath = "";
	private LinearLayout ll_shipin_add;
	public String currentflag = "1";
	private RelativeLayout rl_cs_shipin;
	//视频
	Button btn_update;
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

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

				case R.id.rl_fitment:
					// Type 4 (shop) uses its own fitment list; every other type shares
					// item_fitment.
					if (type == 4)
						showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
					else
						showDialog("请选择装修程度", item_fitment, tv_house_fitment);
					break;

				case R.id.cs_house_input_peitaosheshi_rl://配套设施
					String peitaoFacilities = peitao_sheshi_tv.getText().toString().trim();
					details.setClass(mContext, ChooseFacilitiesActivity.class);
					details.putExtra("type", type);
					details.putExtra("facilities", peitaoFacilities);
					// Request code 100 is shared with rl_facilities, so both results come back
					// through the same handling.
					startActivityForResult(details, 100);
					break;

				case R.id.rl_target:
					clearETFocus();
					String targe = tv_house_target.getText().toString().trim();
					details.setClass(mContext, ChooseFacilitiesActivity.class);
					// Type 3 is always sent here, whatever the listing type, so the chooser shows
					// its target options.
					details.putExtra("type", 3);
					details.putExtra("facilities", targe);
					startActivityForResult(details, 400);
					break;

				case R.id.rl_type:
					// isBtype must be set before PropertyAsyncTask starts, so its result can tell
					// whether the building-type list or the property-right list was requested.
					isBtype = 2;
					// The option lists are fetched lazily. The first tap starts the load instead
					// of opening the dialog, and later taps reuse the cached array.
					if (item_type == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					}
					break;

				case R.id.rl_style:
					// Only type 1 uses the residential style list; any other type gets the villa
					// styles.
					if (type == 1)
						showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
					else
						showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
					break;

				case R.id.rl_property:
					// 1 marks a property-right request; see isBtype.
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

				case R.id.house_entering_title_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettext(house_entering_title_tv));
					details.putExtra("pageType", "typeTitle");
					startActivityForResult(details, 10012);
					break;
				case R.id.house_entering_describe_text_tv:
					// Types 1 and 2 edit with "typeDescription", types 3 and 4 with
					// "typeOldDescription"; any other type ignores the tap.
					if (1 == type || 2 == type) {
						details.setClass(mContext, TextEditActivity.class);
						details.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						details.putExtra("pageType", "typeDescription");
						startActivityForResult(details, 10013);
					} else if (3 == type || 4 == type) {
						details.setClass(mContext, TextEditActivity.class);
						details.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						details.putExtra("pageType", "typeOldDescription");
						startActivityForResult(details, 10013);
					}
					break;
				case R.id.owner_mentality_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
					details.putExtra("pageType", "typeOwnerMental");
					startActivityForResult(details, 10020);
					break;
				case R.id.community_matching_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
					details.putExtra("pageType", "typeCommunityMatching");
					startActivityForResult(details, 10021);
					break;
				case R.id.introduce_service_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
					details.putExtra("pageType", "typeIntroduceService");
					startActivityForResult(details, 10022);
					break;
				case R.id.tax_analysis_text_tv:
					details.setClass(mContext, TextEditActivity.class);
					details.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
					details.putExtra("pageType", "typeTaxAnalysis");
					startActivityForResult(details, 10023);
					break;

				case R.id.house_entering_erweima_img:
					// isErweima is shared with itemsOnClickShiPin. It makes the same popup button
					// open the album for the QR image instead of recording a video, so it must be
					// set before the popup is shown.
					isErweima = true;
					bottomPopWindow = new MiddlePopWindow(CSUpdatesNewActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
					bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.rl_cs_house_entrust_pic:
					details.setClass(mContext, HouseAuthorizationActivity.class);
					details.putExtra("weiTuoShuList", weiTuoShuList);
					details.putExtra("returnString", deleWtsPicids);
					startActivityForResult(details, 10015);
					break;

				case R.id.cs_house_entering_add_pic_num_tv://房源内部图上传
					// The lists are put into the intent, so they are recreated if null to always
					// send a list.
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
					startActivityForResult(details, 10011);
					break;

				case R.id.iv_shipin_add:
					// This resets the flag, so the popup buttons act on video again after a QR
					// image selection.
					isErweima = false;
					if (hasSdcard()) {
							// Video entry is offered only when the user's isvideo flag is exactly
							// "1" and an SD card is present.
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
				case R.id.iv_cs_shipin_play://播放视频
					// A local path takes priority. The remote URL is downloaded only when no local
					// file path is known.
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
						// The download goes to a new file in the chat video cache. The progress
						// dialog stays up until the callback reports success or failure.
						String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager
								.getInstance().createVideoFile();
						new SSPFilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String netAddress, boolean success, Object obj) {
								if (success) {
									mProcessDialog.dismiss();
									// The downloaded path is stored, so the next tap plays the
									// local file instead of downloading again.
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
				case R.id.iv_cs_shipin_delete://删除视频
					// Every video field is cleared together, so nothing left over from the deleted
					// video is carried into a later publish.
					videoFile = "";
					shipinPath = "";
					shipinUrl = "";
					shipinSuoLueTu = "";
					shipinId = "";
					SSPFileVedioPath = "";
					rl_cs_shipin.setVisibility(View.GONE);
					ll_shipin_add.setVisibility(View.VISIBLE);
					break;


				case R.id.btn_update:// 发布
					// The analytics event below fires on every tap, even when checking() fails and
					// nothing is published.
					if (checking())
						publish();
					// Event names follow purpose: "0" is residential, "1" is villa and "3" is
					// office; any other value is logged as a shop.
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
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// wheelScrolled stays true while a wheel is being dragged.
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// The popup text is refreshed when scrolling stops as well as on each change, so the
			// final value is always shown.
			updatePopText(wheel);
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Runs on every value change, including changes made while scrolling.
			updatePopText(wheel);
		}
	};

	float density = (float) 1.0;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	// 房型选择控件
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;

	private int room = 1;
	private int hall = 0;
	private int toilet = 0;
	private int kitchen = 0;
	private String purpose = "0";

	/**楼层选择控件*/
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;

	WheelView louceng_villia_num_wv = null;

	/**
	 * Floor and total floor both start at 1, and these values are sent as request inputs.
	 */
	private int louceng_num = 1;//楼层 入参
	private int louceng_total_num = 1;//总楼层 入参

	private boolean haveXQT = true;//是否有小区图
	private boolean hasProjcode = true;//是否有小区编码
	private String shipinUrl = "", shipinSuoLueTu = "";
	public String shipinId = "";
	private int counter = 0;

	List<String> deletepicturelist = new ArrayList<String>();


	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Request codes for picking or capturing media; results come back through these values.
	 */
	private final int CAPTURE = 330;
	private final int PICTURE = 331;
	private final int TAKE_VIDEO = 332;
	private final int PICK_VIDEO = 333;
	private final int SSP_PICK_VIDEO = 5;
	private final int SSPIMAEGES = 6;
	private final int SSPVEDIO = 7;
	private final int PICTURE_SELECT = 8;

	//底部弹窗的点击处理
	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed and edit focus cleared before any new screen starts,
			// whichever button was tapped.
			bottomPopWindow.dismiss();
			clearETFocus();
			switch (v.getId()) {

				case R.id.btn_cs_take_photo:
					// The same button id means "album for QR image" when isErweima is set and
					// "record video" otherwise.
					if (isErweima) {
						Intent erweimaIntent = new Intent(CSUpdatesNewActivity.this, SelectAlbumActivity.class);
						erweimaIntent.putExtra("area", "nanchang");
						startActivityForResult(erweimaIntent, 10014);
					} else {
						Intent takeShiPin = new Intent(CSUpdatesNewActivity.this, ShootingVdeoActivity.class);
						startActivityForResult(takeShiPin, TAKE_VIDEO);
					}
					break;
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
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Floor wheels refresh their own popup text, kept separate from the room-type wheels.
			updatePopTextLouceng(wheel);
		}
	};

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
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Villa floor wheel; it updates through updatePopTextVillia instead of the plain floor
			// handler.
			updatePopTextVillia(wheel);
		}
	};


	//--------------------------------------输入title的过滤
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence back;
			// Only input that is exactly one space is rejected. Spaces inside a longer pasted
			// string go through the counting path instead.
			if (src.equals(" ")) {
				back = "";
			} else {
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
					// Characters below 128 count as 1 toward the limit and all others count as 2.
					// The limit is 10, so at most 10 ASCII characters or 5 Chinese characters fit.
					back = dest.subSequence(0, i - 1);
				} else {
					int j = 0;
					// The existing count carries over, so only the part of src that still fits is
					// kept. For example, dest "abcd" gives a count of 4; pasting "房源标题" adds 2 per
					// character, giving 6, 8, 10, 12, so the 4th character crosses the limit.
					while (count <= 10 && j < src.length()) {
						if (src.charAt(j) < 128)
							count = count + 1;
						else
							count = count + 2;
						j++;
					}
					// The loop stops only after the character that overflowed has been counted, so
					// j is stepped back to drop it. In the example above this keeps "房源标" (count
					// 10).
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

	/**
	 * The villa change listener is created here and, like the other wheels, refreshes the villa
	 * popup text on every value change.
	 */
	public CSUpdatesNewActivity() {
		changedListenerVilla = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextVillia(wheel);
			}
		};
	}

}
