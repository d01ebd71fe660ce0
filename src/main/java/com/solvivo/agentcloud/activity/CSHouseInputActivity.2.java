package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class CSHouseInputActivity extends BaseActivity {
	private UserInfo userinfo;
	/**
	 * type and purpose number the property kinds in different orders. For type 3 purpose is "3",
	 * and for type 4 purpose is "2". The radio-group listener always sets the two together, so
	 * keep them paired.
	 */
	private int type = 1;// 物业类型 1、住宅,2、别墅,独门独院,3、写字楼,4、商铺,
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	float density = 1.0F;
	private Button btn_publish, btn_wait_publish;
	private TextView tv_top;
	private TextView rl_ws_no_tel;
	private int length = 4;
	/**
	 * rb and rb_id are indexed together, so length must match the four ids in rb_id.
	 */
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	private Drawable drawable_right, drawable_down;
	private ImageView iv_yes, iv_no;
	private TextView tv_yes, tv_no;
	private ImageView iv_ws_no;
	private TextView fabu_type_text1_tv, fabu_type_text2_tv;
	private View fabu_type_text_line_tv;
	private boolean fabu_type_isExpand=false;
	private RelativeLayout rl_district, rl_projname, rl_huxing, rl_style, rl_property, rl_type, rl_fitment, rl_direction, rl_shoptype,
			rl_facilities, rl_target;
	private RelativeLayout ll_level;
	private RelativeLayout rl_house_lable;
	private TextView tv_house_name, tv_house_facilities;
	private TextView tv_house_target,tv_house_lable;
	private TextView tv_house_type, tv_house_style, tv_house_property, tv_house_fitment, tv_house_direction, tv_shop_name, tv_house_level;
	private TextView peitao_sheshi_tv;
	private CheckBox cb_ws;
	
	private LinearLayout ll_video_hide;
	private LinearLayout ll_shipin_add;
	private final int MAX_VIDEO_SIZE = 300;
	private final int WARNING_VIDEO_SIZE = 100;
	private String[] item_HOUSE_style;// 住宅选项
	private String[] item_mright;// 产权性质选项
	private String[] item_type;// 建筑类型
	private String[] item_VILLA_style;// 别墅选项
	private String[] item_fitment;// 装修程度
	private String[] item_shop_fitment;// 装修程度
	private String[] item_direction;// 朝向信息
	private String[] item_shop_type;// 商铺类型
	private String[] item_level;// 写字楼级别

	private TextView owner_mentality_text_tv, community_matching_text_tv;
	private TextView introduce_service_text_tv;
	private TextView tax_analysis_text_tv;
	private TextView jianzhu_type_text_tv;
	private TextView house_entering_describe_tv, house_entering_title_tv;
	PopupWindow popupWindow = null;

	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_kitchen = null;
	WheelView wv_toilet = null;

	private boolean wheelScrolled = false;

	/**
	 * Office is "3" and shop is "2" here, the reverse of the order used by type.
	 */
	private String purpose = "0";// 物业类型 0、住宅,1、别墅,独门独院,2、商铺,3、写字楼,

	private String projname = "", address = "";// 楼盘名称
	private String newcode = "0";// 楼盘id
	private String district = "";// 行政区域
	private String comarea = "";// 商圈
	private String moldboard = "";
	BitmapFactory.Options options = new BitmapFactory.Options();
	private String house_price = "";// 房屋价格
	private String house_area = "";// 房屋面积
	private String house_title = "";
	private AlertDialog dialog;
	
	/**
	 * Only the two publish buttons set this, each just before calling publish().
	 */
	public String currentflag = "1";// currentflag=1为立即发布,currentflag=2为暂存待发布

	private Error error = null;
	private MiddlePopWindow bottomPopWindow;
	private int size = 1;
	private String isdivisi = "0";
	private boolean isuserdefined = false;// 是否自定义
	private boolean istemplate = false;
	Error exception = null;
	
	//视频弹出弹窗及功能
	private String videoFile;
	private int videoTime;
	private String shipinPath;
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	public String shipinId = "";
	private String SSPFileVedioPath = "";
	private ImageView iv_cs_shipin_play, iv_cs_shipin_delete;
	private RelativeLayout rl_cs_shipin;
	private int a = 0;
	
	private boolean isSycWireless=false;
	private boolean isWireless=false;

	private HouseUtils houseUtils = HouseUtils.getInstance();
	private boolean isBiaoTiTu = false;// 是否编辑标题图
	private String forcesaveprice = "";
	
	private boolean isOpenWireless;
	
	WheelView louceng_num_wv= null;
	WheelView louceng_total_wv= null;
	private int louceng_num=1;
	private int louceng_total_num=1;
	WheelView louceng_villia_num_wv= null;
	
	RelativeLayout rl_cs_house_entrust_pic;
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();
	private ArrayList<String> shineiNetUrls = new ArrayList<String>();
	private ArrayList<String> huxingNetUrls = new ArrayList<String>();
	private StringBuilder snBuilder = new StringBuilder();
	private StringBuilder hxBuilder = new StringBuilder();
	private StringBuilder btBuilder = new StringBuilder();
	private String picNum = "0";
	private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();
	private StringBuilder wtBuilder = new StringBuilder();
	private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();
	
	private String titleStr = "";
	private String describeStr = "";
	private String owner_mentalStr = "";
	private String community_matchingStr = "";
	private String introduce_serviceStr = "";
	private String tax_analysisStr = "";
	private String houseLabelStr = "";
	private int isBtype = 0;
	
	private String erweimaStr = "";
	private boolean isErweima = false;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * 调用照相机获取照片
	 */
	private final int CAPTURE = 300;
	/**
	 * 从相册中选择照片
	 */
	private final int PICTURE = 301;
	
	/**
	 * 拍摄视频
	 */
	private final int TAKE_VIDEO = 302;
	/**
	 * 从相册中选择视频
	 */
	private final int PICK_VIDEO = 303;

	// 限制输入长度：ASCII字符计1，其他字符计2，上限10；单个空格不可输入
	InputFilter filter = new InputFilter(){
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {

			// Only an inserted text exactly equal to one space is rejected. A space inside a
			// longer pasted string passes through and is counted as 1.
			if(source.equals(" ")){
				return "";
			}
			
			int dindex = 0;
			int count = 0;
			
			// Both loops stop as soon as count passes 10, so dindex and sindex then point one
			// character past the last one that still fits.
			while (count <= 10 && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}

			// The existing text alone already weighs more than 10, so this returns the existing
			// text minus its last counted character as the inserted text. Example: dest holds six
			// non-ASCII characters, count reaches 12 at dindex 6, and the filter returns the first
			// five characters.
			if (count > 10) {
				return dest.subSequence(0, dindex - 1);
			}

			// count carries on from the weight of the existing text, so source only receives the
			// budget that dest leaves over. Example: dest weighs 8, so source "ab中" keeps "ab" (8
			// + 2 = 10), and adding "中" would reach 12.
			int sindex = 0;
			while (count <= 10 && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}

			// The character that pushed count past 10 is dropped by stepping back one index.
			if (count > 10) {
				sindex--;
			}

			// When everything fits, sindex equals source.length(), so the whole of source is kept
			// unchanged.
			return source.subSequence(0, sindex);
		}};

	/**
	 * These request codes and listeners are assigned in the constructor, so they exist before any
	 * lifecycle method wires them to views.
	 */
	public CSHouseInputActivity() {
		SSP_PICK_VIDEO = 5;
		SSPIMAEGES = 6;
		SSPVEDIO = 7;
		PICTURE_SELECT = 8;

		itemsOnClickShiPin = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the branch runs. bottomPopWindow is only assigned
				// by the QR-image and add-video clicks, so those must run before this listener can
				// fire.
				bottomPopWindow.dismiss();
				clearfocus();
				switch (v.getId()) {
				case R.id.btn_cs_take_photo:
					// The QR-image click sets isErweima, and the add-video click clears it. That
					// flag decides whether this button opens the album with request code 10014 or
					// starts video capture.
					if (isErweima) {
						Intent erweimaIntent = new Intent(CSHouseInputActivity.this, SelectAlbumActivity.class);
						erweimaIntent.putExtra("area", "nanchang");
						startActivityForResult(erweimaIntent, 10014);
					} else {
						if (type == 1) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入住宅-添加视频-拍照上传");
						} else if (type == 2) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入别墅-添加视频-拍照上传");
						} else if (type == 3) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-拍照上传");
						} else if (type == 4) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入商铺-添加视频-拍照上传");
						}
						Intent takeShiPin = new Intent(CSHouseInputActivity.this, ShootingVdeoActivity.class);
						startActivityForResult(takeShiPin, TAKE_VIDEO);
					}

					break;
				case R.id.btn_cs_pick_video:

					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入住宅-添加视频-手机相册上传");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入别墅-添加视频-手机相册上传");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-手机相册上传");
					} else if (type == 4) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A--录入出售房源页", "点击", "录入写字楼-添加视频-手机相册上传");
					}

					// Picking a video from the album requires an SD card. Without one, the user
					// only gets a toast.
					if (Utils.checkSDCardPresent()) {
						Intent video = new Intent(CSHouseInputActivity.this, ChatSelectAlbumActivity.class);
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

		onClicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.bt_gobuy:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "立即申请开通无线搜房帮");
					Intent gobuy = new Intent(CSHouseInputActivity.this,
							ProductDetailOtherActivity.class);
					gobuy.putExtra("producttype", "2");
					startActivity(gobuy);
					break;
				case R.id.rl_ws_no_tel:
					// The dial number is the second whitespace-separated token of the label text.
					// A label with fewer than two tokens throws ArrayIndexOutOfBoundsException.
					IntentUtils.dialPhone(CSHouseInputActivity.this, rl_ws_no_tel
							.getText().toString().trim().split("\\s+")[1]);
					break;

				case R.id.iv_ws_no:
					Intent intentw = new Intent(CSHouseInputActivity.this,
							WebActivity.class);
					intentw.putExtra("wapUrl", "http://agent.portal.example/app/wireless/");
					intentw.putExtra("title", "无线搜房帮规则");
					startActivity(intentw);

					break;

				// This toggles the publish-type dropdown. Collapsing it also applies the
				// visibility rules for the currently shown type.
				case R.id.cs_house_input_fabuleixing_text1_tv:
					if (fabu_type_isExpand) {
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.GONE);
							if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}else if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							// When the video flag is "1", ll_video_hide is used without a null
							// check, unlike in the other branches.
							if("1".equals(mApp.getUserInfo().isvideo)){
								ll_video_hide.setVisibility(View.VISIBLE);//开通则显示，否则不显示
							}else if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
							// isOpenWireless mirrors the user's isopenwireless flag every time the
							// dropdown collapses on this type.
							if(mApp.getUserInfo().isopenwireless!=null&&mApp.getUserInfo().isopenwireless.equals("1")){
								cb_ws.setVisibility(View.VISIBLE);
								isOpenWireless = true;
							}else{
								cb_ws.setVisibility(View.GONE);
								isOpenWireless = false;
							}
						}
					}else{
						fabu_type_isExpand = true;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_down, null);
						fabu_type_text_line_tv.setVisibility(View.VISIBLE);
						fabu_type_text2_tv.setVisibility(View.VISIBLE);
						if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							fabu_type_text2_tv.setText("无线搜房帮房源");
						}else if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							fabu_type_text2_tv.setText("搜房帮房源");
						}
					}
					break;
				// Choosing the alternate publish type is only allowed when isopenwireless is "1".
				// Otherwise a dialog with contact details is shown and the label stays as it was.
				case R.id.cs_house_input_fabuleixing_text2_tv:
					if (mApp.getUserInfo().isopenwireless!=null&&mApp.getUserInfo().isopenwireless.equals("1")) {
						isOpenWireless = true;
						fabu_type_isExpand = false;
						fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
						fabu_type_text1_tv.setText(fabu_type_text2_tv.getText().toString());
						fabu_type_text_line_tv.setVisibility(View.GONE);
						fabu_type_text2_tv.setVisibility(View.GONE);
						if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.GONE);
							if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}else if("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
							cb_ws.setVisibility(View.VISIBLE);
							if("1".equals(mApp.getUserInfo().isvideo)){
								ll_video_hide.setVisibility(View.VISIBLE);//开通则显示，否则不显示
							}else if(ll_video_hide!=null){
								ll_video_hide.setVisibility(View.GONE);
							}
						}
					}else{
						isOpenWireless = false;
						// A previous dialog is dismissed first, so that repeated taps do not stack
						// dialogs.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String warningString; 
						// The contact line prefers the sales contact's name and then the first
						// non-empty number among salertel and servicetel, falling back to a fixed
						// hotline number.
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
							if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)){
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "："+mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "："+mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        "+ mApp.getUserInfo().salername + "：400-000-0000";
							}
						} else {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线："+mApp.getUserInfo().salertel;
							} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线："+mApp.getUserInfo().servicetel;
							} else {
								warningString = "        您还未开通无线搜房帮权限\n        请咨询您的平台联系人\n        客服热线：400-000-0000";
							}
						}
						// A dialog is not shown while the activity is finishing, because showing
						// it then would fail on a dead window.
						if (!isFinishing()) {
							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(warningString)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show();
						}
					}
					break;

				case R.id.rl_projname:
					clearfocus();
					intent.setClass(mContext, SearchProNamActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("input_type", "cs");
					startActivityForResult(intent, 200);
					break;
				case R.id.rl_district:
					clearfocus();
					intent.setClass(mContext, SelectDistrictActivity.class);
					intent.putExtra("city", userinfo.city);
					startActivityForResult(intent, 2);
					break;
				case R.id.rl_huxing:
					showDialog(v);
					break;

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
				case R.id.tv_yes:
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "1";
					break;
				case R.id.iv_no:
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "0";
					break;
				case R.id.tv_no:
					iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
					iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
					isdivisi = "0";
					break;

				case R.id.rl_shoptype:
					showDialog("请选择商铺类型",item_shop_type,tv_shop_name);
					break;
				case R.id.rl_direction:
					showDialog("请选择朝向", item_direction, tv_house_direction);
					break;
				case R.id.rl_fitment:// 装修程度
					if (type == 4) {
						showDialog("请选择装修程度", item_shop_fitment, tv_house_fitment);
					} else {
						showDialog("请选择装修程度", item_fitment, tv_house_fitment);
					}
					break;
				case R.id.cs_house_input_peitaosheshi_rl:
					clearfocus();
					String facilities_pei = peitao_sheshi_tv.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("facilities", facilities_pei);
					startActivityForResult(intent, 100);
					break;
				case R.id.rl_house_lable://选择房源标签
					// House labels depend on the project, so the project name must be filled in
					// first.
					if(!StringUtils.isNullOrEmpty(tv_house_name.getText().toString().trim())){
						clearfocus();
						String lableStr = tv_house_lable.getText().toString().trim();
						intent.setClass(mContext, ChooseHouseLabelActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("housetype", "cs");
						intent.putExtra("lables", lableStr);
						startActivityForResult(intent, 500);
					}else{
						Utils.toast(mContext, "请先输入楼盘名称");
					}
					break;
				case R.id.rl_type://建筑类别
					// isBtype records which list was asked for (2 is building type, 1 is property
					// right). When item_type is still null, the list is fetched by
					// PropertyAsyncTask, which presumably reads this field once the fetch
					// completes.
					isBtype = 2;
					if (item_type == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					}
					break;
				case R.id.rl_style:
					if (type == 1) {
						showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
					} else {
						showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
					}
					break;
				case R.id.rl_property:
					isBtype = 1;
					if (item_mright == null) {
						new PropertyAsyncTask().execute();
					} else {
						showDialog("请选择产权性质", item_mright, tv_house_property);
					}
					break;
				case R.id.rl_facilities:
					clearfocus();
					String facilities = tv_house_facilities.getText().toString()
							.trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("facilities", facilities);
					startActivityForResult(intent, 100);
					break;
				case R.id.rl_target:
					clearfocus();
					String target = tv_house_target.getText().toString().trim();
					intent.setClass(mContext, ChooseFacilitiesActivity.class);
					intent.putExtra("type", 3);// 标识写字楼客户
					intent.putExtra("facilities", target);
					startActivityForResult(intent, 400);
					break;
				case R.id.ll_level:
					showDialog("请选择写字楼级别", item_level, tv_house_level);
					break;
				case R.id.house_entering_title_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettext(house_entering_title_tv));
					intent.putExtra("pageType", "typeTitle");
					startActivityForResult(intent, 10012);
					break;
				case R.id.house_entering_describe_text_tv:
					// Residence and villa use the "typeDescription" editor page, while office and
					// shop use "typeOldDescription". Any other type value opens nothing.
					if (1 == type || 2 == type) {
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						intent.putExtra("pageType", "typeDescription");
						startActivityForResult(intent, 10013);
					} else if (3 == type || 4 == type) {
						intent.setClass(mContext, TextEditActivity.class);
						intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
						intent.putExtra("pageType", "typeOldDescription");
						startActivityForResult(intent, 10013);
					}
					break;
				case R.id.owner_mentality_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
					intent.putExtra("pageType", "typeOwnerMental");
					startActivityForResult(intent, 10020);
					break;
				case R.id.community_matching_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
					intent.putExtra("pageType", "typeCommunityMatching");
					startActivityForResult(intent, 10021);
					break;
				case R.id.introduce_service_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
					intent.putExtra("pageType", "typeIntroduceService");
					startActivityForResult(intent, 10022);
					break;
				case R.id.tax_analysis_text_tv:
					intent.setClass(mContext, TextEditActivity.class);
					intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
					intent.putExtra("pageType", "typeTaxAnalysis");
					startActivityForResult(intent, 10023);
					break;
				case R.id.house_entering_erweima_img:
					isErweima = true;
					bottomPopWindow = new MiddlePopWindow(CSHouseInputActivity.this, 4, itemsOnClickShiPin, "手机相册上传");
					hideSearchEditTextInputSoftKey();
					bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
					break;
				case R.id.rl_cs_house_entrust_pic:
					intent.setClass(mContext, HouseAuthorizationActivity.class);
					intent.putExtra("weiTuoShuList", weiTuoShuList);
					startActivityForResult(intent, 10015);
					break;
				case R.id.cs_house_entering_add_pic_num_tv:
					// The lists are recreated if they are null, so the picture screen always
					// receives non-null extras.
					if (shineiTuList == null) {
						shineiTuList = new ArrayList<PictureEntity>();
					}
					if (huxingTuList == null) {
						huxingTuList = new ArrayList<PictureEntity>();
					}
					intent.setClass(mContext, AddImagesActivity.class);
					intent.putExtra("newcode", newcode);
					intent.putExtra("type", type);
					intent.putExtra("projname", projname);
					intent.putExtra("housetype", room);
					intent.putExtra("isuserdefined", isuserdefined);
					intent.putExtra("shineiTuList", shineiTuList);
					intent.putExtra("huxingTuList", huxingTuList);
					intent.putExtra("picNum", picNum);
					startActivityForResult(intent, 10011);
					break;
				case R.id.iv_shipin_add:
					isErweima = false;
					if (hasSdcard()) {
						if ("1".equals(mApp.getUserInfo().isvideo)) {
							bottomPopWindow = new MiddlePopWindow(CSHouseInputActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
							hideSearchEditTextInputSoftKey();
							bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							Utils.toast(CSHouseInputActivity.this,
									"请先联系您的平台联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					break;
				case R.id.iv_cs_shipin_play:
					// A local path plays right away. If there is only a remote URL, the video is
					// first downloaded into the chat video cache and then played, and the
					// downloaded path is stored in shipinPath so later taps skip the download.
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Intent intentPaly = new Intent(CSHouseInputActivity.this, CSInputVideoPlayActivity.class);
						intentPaly.putExtra("videoFileName", shipinPath);
						intentPaly.putExtra("videoTime", videoTime);

						startActivity(intentPaly);
					} else {

						// 本地无视频文件时先下载再播放
						if (!StringUtils.isNullOrEmpty(shipinUrl)) {
							final Dialog processDialog = Utils.showProcessDialog(mContext, "正在下载视频");
							processDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});

							String file = new StringBuilder(ChatFileCacheManager.getInstance().getVideoPath()).append(File.separator)
									.append(ChatFileCacheManager.getInstance().createVideoFile()).toString();
							new SSPFilePostDown(new FileBackDataI() {
								@Override
								public void onPostBack(String result, boolean isSuceese, Object caseType) {
									// The progress dialog is dismissed on both outcomes.
									if (isSuceese) {
										processDialog.dismiss();
										CSHouseInputActivity.this.shipinPath = result;
										Intent intentPaly = new Intent(CSHouseInputActivity.this, CSInputVideoPlayActivity.class);
										intentPaly.putExtra("videoFileName", shipinPath);
										intentPaly.putExtra("videoTime", videoTime);
										startActivity(intentPaly);
									} else {
										Utils.toast(CSHouseInputActivity.this, "下载失败");
										processDialog.dismiss();
									}
								}
							}, null, null)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { shipinUrl, file });
						}
					}
					break;
				case R.id.iv_cs_shipin_delete:
					// Every video field is cleared together, so the next publish does not send a
					// half-removed video.
					videoFile = "";// 视频地址
					shipinPath = "";
					shipinUrl = "";
					shipinSuoLueTu = "";
					shipinId = "";
					SSPFileVedioPath = "";
					rl_cs_shipin.setVisibility(View.GONE);
					ll_shipin_add.setVisibility(View.VISIBLE);
					break;
				case R.id.btn_publish:
					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入住宅-立即发布");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入别墅-立即发布");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入写字楼-立即发布");
					} else {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入商铺-立即发布");
					}
					// isWireless comes from the visible label text at the moment of publishing,
					// not from isOpenWireless.
					if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
						isWireless = true;
					}else{
						isWireless = false;
					}
					currentflag = "1";
					publish();
					break;
				case R.id.btn_wait_publish:
					if (type == 1) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入住宅-暂存待发布");
					} else if (type == 2) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入别墅-暂存待发布");
					} else if (type == 3) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入写字楼-暂存待发布");
					} else {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-录入出售房源页", "点击", "录入商铺-暂存待发布");
					}
					if("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())){
						isWireless = true;
					}else{
						isWireless = false;
					}
					currentflag = "2";
					publish();
					break;
				default:
					break;
				}

			}
		};

		// 切换物业类型：住宅、别墅、写字楼、商铺
		changeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_id[0]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入住宅tab");
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					// Each branch builds the type-specific UI and animation before type and
					// purpose are updated. After that, setMessageEmpty and rlHouseLableVisivility
					// run with the new type.
					sale_type1_UI();
					typeChangeAnim(checkedId);
					type = 1;
					purpose = "0";
					tv_top.requestFocus();
					setMessageEmpty();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[1]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入别墅tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					sale_type2_UI();
					typeChangeAnim(checkedId);
					type = 2;
					purpose = "1";
					setMessageEmpty();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[2]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入写字楼tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
					sale_type3_UI();
					typeChangeAnim(checkedId);
					type = 3;
					purpose = "3";
					setMessageEmpty();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				} else if (checkedId == rb_id[3]) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入出售房源页", "点击", "录入商铺tab");
					fabu_type_isExpand = false;
					fabu_type_text1_tv.setCompoundDrawables(null, null, drawable_right, null);
					fabu_type_text1_tv.setText("搜房帮房源");
					fabu_type_text2_tv.setText("无线搜房帮房源");
					fabu_type_text_line_tv.setVisibility(View.GONE);
					fabu_type_text2_tv.setVisibility(View.GONE);
					rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
					rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
					sale_type4_UI();
					typeChangeAnim(checkedId);
					type = 4;
					purpose = "2";
					setMessageEmpty();
					tv_top.requestFocus();
					rlHouseLableVisivility();
				}
			}
		};

		scrolledListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// wheelScrolled is true while a wheel is being dragged. Every wheel listener
				// updates the popup text both on change and when scrolling ends.
				wheelScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				updatePopText(wheel);
			}
		};

		changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopText(wheel);
			}
		};

		scrolledListenerLouceng = new OnWheelScrollListener() {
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

		changedListenerLouceng = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopTextLouceng(wheel);
			}
		};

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

}
