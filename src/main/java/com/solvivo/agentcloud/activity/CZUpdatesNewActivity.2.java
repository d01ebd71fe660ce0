package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Activity for editing a rental listing.
public class CZUpdatesNewActivity extends BaseActivity {
	private String istransfer = "0";
	private Dialog mProcessDialog;
	private String[] item_fitment;
	private String[] item_style;
	private String[] write_type;
	private String[] item_shop_type;
	private String[] item_level;
	private String[] item_shop_fitment;
	private String[] item_shop_state;
	private TextView tv_shop_name;
	private TextView tv_house_fitment;
	private TextView tv_house_style;
	private TextView tv_house_level;
	private TextView tv_shop_state_name;
	private TextView tv_house_write_type;

	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;

	private ImageView iv_type1, iv_type2;
	private ImageView iv_yes_transfer, iv_no_transfer, iv_yes_cut, iv_no_cut;

	private TextView tv_rent_fs2;
	private TextView tv_rent_ws2;
	private TextView tv_rent_xb2;
	private TextView tv_house_facilities;
	private TextView tv_house_lable;
	private TextView tv_house_target;

	private RelativeLayout rl_shoptype, rl_fitment, rl_style, rl_house_lable, rl_facilities, rl_target, ll_level,
			rl_rent_fs, rl_rent_ws, rl_rent_xb, rl_payment, rl_shoptype_state, rl_write_type;
	private PriceUnitPopup mPriceUnitPopup;
	private MiddlePopWindow bottomPopWindow;

	private TextView mTv_spinner_selected;
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	private ImageView mIv_input_isproperty;
	private RelativeLayout mRl_spinner_unit;
	private LinearLayout ll_floor;
	private LinearLayout ll_earth_floor;
	private RelativeLayout rl_property_fee;
	private RelativeLayout rl_transfer_fee;
	private int type = 1;
	private String purpose = "0"; // 0 住宅 1别墅 3 写字楼 其他商铺
	private boolean wheelScrolled = false;

	private int room = 1;

	private final int MAX_VIDEO_SIZE = 300;
	/**
	 * Keeps the warning threshold tied to the limit: with MAX_VIDEO_SIZE at 300 this is 100, and
	 * changing the limit moves the warning with it.
	 */
	private final int WARNING_VIDEO_SIZE = MAX_VIDEO_SIZE - 200;

	private String videoFile;
	private int videoTime;
	private String leasestyle = "整租";
	private boolean haveXQT = true;
	private boolean hasProjcode = true;
	/**
	 * "0" means the rent excludes the property fee, so the property-fee row starts visible; the
	 * iv_input_isproperty click flips this between "0" and "1".
	 */
	private String isincludfee = "0";// 初始设为不含物业费
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Fixed capacity of 30 slots per photo group; indexing past 29 throws, so any code filling
	 * these must stay within that count.
	 */
	String[] housePhotoids = new String[30];
	String[] housePhotourls = new String[30];
	String[] roomPhotoids = new String[30];
	String[] roomPhotourls = new String[30];
	/**
	 * Only one title picture slot exists, matching a single title image per listing.
	 */
	String[] biaotiPhotoids = new String[1];

	private Error error = null;
	private int size = 1;
	List<String> deletepicturelist = new ArrayList<String>();

	private List<String> roompicturelist = new ArrayList<String>();
	private List<String> housepicturelist = new ArrayList<String>();
	private List<String> biaotipicturelist = new ArrayList<String>();

	private String isdivisi = "0";

	private final String TAG = "CZUpdatesActivity";

	private Boolean isBiaoTiTu = false;

	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();

	private HouseUtils houseUtils = HouseUtils.getInstance();

	private String titleStr = "";
	private String describeStr = "";

	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();

	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();

	private String shineiTu = "";
	private String huxingTu = "";
	private String picNum = "0";
	private boolean isuserdefined = false;// 传给添加图片页面

	/**
	 * The unit popup reads this as the current choice, and the row text is reset from it when the
	 * popup closes, so it must always hold a valid unit label.
	 */
	private String currentPriceUnit = "元/平米.天";// 记录当前的基价单位
	WheelView louceng_num_wv = null;
	WheelView louceng_total_wv = null;
	private int louceng_num = 1;
	private int louceng_total_num = 1;
	private String mDeleteString = "";
	private int a = 0;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	public String shipinId = "";
	private String SSPFileVedioPath = "";
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();

	/**
	 * One listener serves every clickable row; several cases list both a row and its inner view so
	 * a tap on either one does the same thing.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Created for every click but only used by the cases that start another activity; the
			// others ignore it.
			Intent intent = new Intent();
			switch (v.getId()) {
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
			case R.id.rl_fitment: // 装修程度
				// Shops (type 4) use their own fitment list; every other type uses the general
				// one.
				if (type == 4)
					showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
				else
					showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;

			case R.id.rl_house_lable: // 房屋标签
				// Focus is cleared before leaving for a picker so no open input keeps focus while
				// the other screen is up.
				clearfocus();
				String facilities = tv_house_lable.getText().toString().trim();
				intent.setClass(mContext, ChooseHouseLabelActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("housetype", "cz");
				intent.putExtra("lables", facilities);
				// Request code 500 marks the label picker result; it must stay distinct from 100,
				// 400 and the 100xx codes used below.
				startActivityForResult(intent, 500);
				break;
			case R.id.rl_style: // 建筑形式
				showDialog("请选择建筑形式", item_style, tv_house_style);
				break;
			case R.id.rl_facilities: // 房屋配置
				clearfocus();
				String facilities1 = tv_house_facilities.getText().toString().trim();// 配套设施
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// The residential type 1 is sent to the facilities picker as 5; other types pass
				// through unchanged.
				if (type == 1)
					intent.putExtra("type", 5);
				else
					intent.putExtra("type", type);
				intent.putExtra("facilities", facilities1);
				startActivityForResult(intent, 100);
				break;
			case R.id.rl_target: // 适合客户
				clearfocus();
				String target = tv_house_target.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Type 3 is reused here to ask the facilities picker for the target-customer list,
				// told apart from the facilities result by request code 400.
				intent.putExtra("type", 3);
				intent.putExtra("facilities", target);
				startActivityForResult(intent, 400);
				break;
			case R.id.ll_level: // 写字楼 级别
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			case R.id.iv_shipin_add:
				if (hasSdcard()) {
					// Video entry is gated on the user's isvideo flag being exactly "1"; any other
					// value, including null, shows the permission message.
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
			case R.id.iv_cs_shipin_play:
				// A local file takes priority over the remote URL, so a freshly recorded or picked
				// video plays without a download.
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
					// Target path is a new file in the chat video cache; the downloaded path is
					// stored in shipinPath so a second tap plays locally.
					String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
							+ ChatFileCacheManager.getInstance().createVideoFile();
					new SSPFilePostDown(new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean mIsSucess, Object object) {
							// The dialog is dismissed on both success and failure, so it never
							// stays open after the callback runs.
							if (mIsSucess) {
								mProcessDialog.dismiss();
								shipinPath = (String) data;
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
			// Every video field is cleared together so no stale URL, id or thumbnail is sent with
			// the listing after removal.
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
			case R.id.btn_update: // 编辑-提交
				// Analytics records the tap even when checking() fails and nothing is published.
				if (checking())
					publish();
				// The event name is chosen by purpose: "0" residential, "1" villa, "3" office; any
				// other value is counted as a shop.
				if ("0".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-住宅出租房源编辑页", "点击", "确认修改");
				else if ("1".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-别墅出租房源编辑页", "点击", "确认修改");
				else if ("3".equals(purpose))
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-写字楼出租房源编辑页", "点击", "确认修改");
				else
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-商铺出租房源编辑页", "点击", "确认修改");
				break;
			case R.id.rl_spinner_unit: // 显示出租 基价单位 pop

				// A new popup is built on every tap so it opens with the latest currentPriceUnit.
				mPriceUnitPopup = null;
				mPriceUnitPopup = new PriceUnitPopup(CZUpdatesNewActivity.this, currentPriceUnit, mRl_spinner_unit,
						new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								// When the popup closes the row shows currentPriceUnit, so a unit
								// picked in the popup appears only if it updates that field.
								mTv_spinner_selected.setText(currentPriceUnit);
							}
						});
				mPriceUnitPopup.showPopupWindow();

				break;
			case R.id.iv_type1:
			case R.id.ll_type1: // 整租
				iv_type1.setSelected(true);
				iv_type2.setSelected(false);
				leasestyle = "整租";
				// Shared-rent fields apply only to residential type 1; switching back to whole
				// rent clears them there.
				if (type == 1)
					clearAndHintRentParams();
				break;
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
			case R.id.iv_input_isproperty: // 物业费
				// Only "0" and "1" toggle; any other value, including empty, leaves the switch and
				// the fee row untouched.
				if (!StringUtils.isNullOrEmpty(isincludfee) && "0".equals(isincludfee)) {
					isincludfee = "1";
					mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
					// The fee field is hidden once the fee is included in the rent, since no
					// separate amount is needed.
					rl_property_fee.setVisibility(View.GONE);
				} else if (!StringUtils.isNullOrEmpty(isincludfee) && "1".equals(isincludfee)) {
					isincludfee = "0";
					mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
					rl_property_fee.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rl_payment:
				// Cleared before the shared wheel dialog opens, so the wheel listeners below take
				// the payment path and not the layout path.
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_write_type: // 写字楼类型
				showDialog("请选择写字楼类型", write_type, tv_house_write_type);
				break;
			case R.id.rl_shoptype_state:
				showDialog("请选择商铺状态", item_shop_state, tv_shop_state_name);
				break;
			case R.id.iv_yes_transfer:
			case R.id.ll_yes_transfer:
				iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
				istransfer = "1";
				// The transfer-fee row is shown only while transfer is "1", so its value stays
				// hidden whenever no transfer applies.
				rl_transfer_fee.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_no_transfer:
			case R.id.iv_no_transfer:
				iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
				iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				istransfer = "0";
				rl_transfer_fee.setVisibility(View.GONE);
				break;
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
			case R.id.rl_cz_title:// 标题
			case R.id.tv_textedit_title:// 标题
				intent.setClass(mContext, TextEditActivity.class);
				intent.putExtra("textContent", gettext(mTv_textedit_title));
				intent.putExtra("pageType", "typeTitle");
				startActivityForResult(intent, 10012);
				break;
			case R.id.rl_cz_describe:// 描述
			case R.id.tv_textedit_describe:// 描述
				intent.setClass(mContext, TextEditActivity.class);
				// The description keeps its surrounding whitespace, unlike the title, which is
				// trimmed.
				intent.putExtra("textContent", gettextWithoutTrim(mTv_textedit_describe));
				intent.putExtra("pageType", "typeOldDescription");
				startActivityForResult(intent, 10013);
				break;
			case R.id.rl_cz_addpic:// 添加图片
			case R.id.cz_house_entering_add_pic_num_tv:// 添加图片
				// Lists are recreated if null because they are handed to AddImagesActivity as
				// extras.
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
				// Passes the accumulated delete string so the image page knows which pictures were
				// already removed.
				intent.putExtra("returnString", mDeleteString);
				startActivityForResult(intent, 10011);
				break;
			}
		}
	};
	private boolean ishuxing;

	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	private ArrayList<Picture> bmps2 = new ArrayList<Picture>();
	Error exception = null;
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	private ArrayList<String> hxImagesPaths = new ArrayList<String>();
	private ArrayList<String> btImagesPaths = new ArrayList<String>();
	Map<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();

	private ArrayList<String> snNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> hxNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> btNetImagesUrls = new ArrayList<String>();
	private ArrayList<String> allImages = new ArrayList<String>();

	private ArrayList<String> imagesUrls = new ArrayList<String>();
	/**
	 * wheelScrolled marks an active drag; the text is refreshed both when scrolling ends and on
	 * every value change.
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
	private OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopTextLouceng(wheel);
		}
	};
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Both branches call the same update, so ishuxing changes nothing here at present.
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePopText(wheel);
			}
		}
	};
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePopText(wheel);
			}
		}
	};

	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_cs_shipin_delete;

	Button btn_update;
	private String projname;
	private String newcode;
	private String shipinPath;

	public CZUpdatesNewActivity() {
		btBuilder = new StringBuilder();
		SSPSNTUrls = new ArrayList<>();
		SSPHXUrls = new ArrayList<>();
		SSPBTUrls = new ArrayList<>();
		houseinfoHouseUrls = new ArrayList<>();
		houseinfoBiaoTiUrls = new ArrayList<>();
		// These request codes (330–333, 5–8) must not collide with 100, 400, 500 or 10011–10013
		// used in the click handler.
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
				// The popup is dismissed before the choice is handled, so it never stays open over
				// the next screen.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					Intent takeShiPin = new Intent(CZUpdatesNewActivity.this, ShootingVdeoActivity.class);
					// 332 and 333 match TAKE_VIDEO and PICK_VIDEO set above and are written as
					// literals here, so a change to either constant must be made in both places.
					startActivityForResult(takeShiPin, 332);
					break;
				case R.id.btn_cs_pick_video:
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CZUpdatesNewActivity.this, ChatSelectAlbumActivity.class);
						// Type 1 asks the album screen for videos, not images.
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
}
