/*
 * Edits and republishes a listing's details. onCreate reads a QiangFangYuanDetail from the
 * launching intent, fills the form (basic data, comment text and four photo grids) and shows only
 * the rows that fit a residential or villa purpose. Pickers, a facilities screen and a
 * project-name search write back into the TextViews and into the fields housestructure,
 * buildingtype, projcode, district and comarea. Pressing the right header button runs checking(),
 * then uploads new local images one at a time through chained UpLoadingImageAsyncTask runs,
 * collecting URLs in imagesUrls. The last upload starts UpLoadingAsyncTask, which sends the whole
 * form. getImageUrl relies on imagesUrls being in the same order in which allImagePaths was built.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.PhoneImageEntity;
import com.solvivo.agentcloud.entity.QiangFangYuanDetail;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteRoomInfoActivity extends BaseActivity {
	// ====================================选择图片
	WheelView wheel_form_structure = null,wheel_form_category = null;
	
	PhoneImageEntity addPic; //特殊作用对象，用于在最后一项显示添加图片
	GridAdapter shineiListAdapter, huxintuListAdapter, xiaoquListAdapter, biaotiListAdapter;
	GridView gv_info_shineitu, gv_info_huxintu, gv_info_xiaoqutu, gv_info_biaotitu;
	/**
	 * Each grid list holds server images first (matching the user*Paths lists by index), then
	 * newly picked local images, then addPic as the last element; handleHeaderEventRight1,
	 * getImageUrl, setList and GridAdapter all rely on this order.
	 */
	ArrayList<PhoneImageEntity> shineiList = new ArrayList<PhoneImageEntity>();
	ArrayList<PhoneImageEntity> huxintuList = new ArrayList<PhoneImageEntity>();
	ArrayList<PhoneImageEntity> xiaoquList = new ArrayList<PhoneImageEntity>();
	ArrayList<PhoneImageEntity> biaotituList = new ArrayList<PhoneImageEntity>();
	
	/**
	 * Local paths of new images queued for upload, in queue order: title image, then shineiList,
	 * huxintuList and xiaoquList entries; rebuilt on each publish.
	 */
	ArrayList<String> allImagePaths = new ArrayList<String>();
	/**
	 * Upload results, appended in the same order as allImagePaths; getImageUrl consumes them with
	 * a running index.
	 */
	ArrayList<String> imagesUrls = new ArrayList<String>();
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<Integer> ids = new ArrayList<Integer>();
	/**
	 * Created on each tap of an add tile; itemsOnClick dismisses it before handling the choice.
	 */
	MiddlePopWindow bottomPopWindow;
	
	//后台已有的用户上传的图片键值
	ArrayList<String> userShineiPaths = new ArrayList<String>();
	ArrayList<String> userHuxinPaths = new ArrayList<String>();
	ArrayList<String> userXiaoquPaths = new ArrayList<String>();
	ArrayList<String> userBiaotiPaths = new ArrayList<String>();
	
	/**
	 * Shared decode options; the camera branch sets RGB_565 and sample size 2 on them, and those
	 * settings stay for every later decode that uses this object.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Request codes for camera capture and album pick; the facilities screen and project search
	 * use the literal codes 100 and 200.
	 */
	final int CAPTURE = 330;
	final int PICTURE = 331;

	/**
	 * Tab indices; typeChangeAnim multiplies them by position_one to place the underline, so each
	 * value is also that tab's underline slot.
	 */
	final int HOUSE_COMMENT = 0;
	final int HOUSE_PIC = 1;
	final int HOUSE_INFO = 2;
	final String PIC_PATH = "/solvivo_agent/res/cache";
	RadioGroup rg_title;
	View view1, view2, view3,view_boom;
	LinearLayout ll_infor, ll_comment, ll_pic, ll_bianshu, ll_use_area,
			ll_loucheng;
	RelativeLayout rl_infor_peitao, rl_infor_form, rl_infor_chaoxiang,
			rl_zhuangxiu, rl_infor_ting, rl_chanquan;
	RelativeLayout rl_infor_indoor_chaoxiang, rl_dixiashi, rl_huayuan,
			rl_cheku, rl_chewei;
	
	TextView tv_info_content_num,et_infor_form,et_infor_name,et_infor_address,et_infor_num,et_infor_chaoxiang,et_infor_zhuangxiu,et_infor_area,et_infor_ting,et_infor_indoor_chaoxiang,et_infor_dixiashi,et_infor_huayuan,et_infor_cheku,et_infor_chewei,et_infor_peitao,et_infor_chanquan,et_infor_money;
	EditText et_infor_year, et_infor_floor, et_infor_all_floor,
			et_infor_use_area, et_infor_up_floor, et_info_title,
			et_info_content;
	/**
	 * hasBiaoti is set when a new title image is added locally; upBiaoti is set when the title
	 * image came from the server photourl; sendBroadcast is set when the project name was replaced
	 * through search, so a broadcast follows a successful publish.
	 */
	boolean hasBiaoti = false, upBiaoti = false, sendBroadcast = false;

	private Dialog mProcessDialog;
	QiangFangYuanDetail qiangFangYuanDetail;
	DisplayMetrics metrics;
	/**
	 * canChangeAddress decides whether the project name opens the search screen; isDic must be
	 * true for checking() to pass, and becomes true when the project code is already valid or a
	 * name comes back from the search screen.
	 */
	boolean canChangeAddress = false, isDic = false;
	Intent upIntent;
	String projcode, district, comarea, purpose;
	String housestructure, buildingtype; // 房源详细信息，户型，楼层，面积等根据不同的房源类型判断显示内容
	String room, hall, toilet, delegateid; // 房源详细信息中户型分割的是数
	EsfbgRemindEntity entity;
	/**
	 * Screen density; sizes the building-form dialog to 300dp.
	 */
	float density = 1;
	int houseType = 1; // 判断是否是住宅，type=1住宅 type=2别墅
	// 判断选择了哪块控件,再所选中的回调和回传中使用
	int type = 0;
	// 所有项上传的数据都存这里
	String biaotiimgs = "", indoorimgs = "", stuctureimgs = "",
			outdoorimgs = "";
	/**
	 * Picker option arrays loaded in initGridData; the single-choice dialogs match a field's
	 * current text against them to preselect an item.
	 */
	private String[] item_has, item_direction, item_fitment2,
			item_mright, item_house_type, item_house_value,
			item_bieshu_bulid_type, item_ting, item_indoor_chaoxiang;
	ArrayList<String> facilitieslist;
	static int which;
	/**
	 * picNum counts images added in this session and picUpNum counts server images loaded into the
	 * grids; their sum is checked against 30 before more can be added.
	 */
	int picNum, picUpNum;
	/**
	 * Static file the camera writes into; getTempPath's result is stored here before capture
	 * starts and onActivityResult reads the photo back from it.
	 */
	static File tempFile;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes an upload progress dialog that is still showing when the screen is destroyed.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.complete_room_info);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 输入法不自动弹出
		setTitle("完善房源信息");
		setRight1("发布");
		// Order matters: initData reads the intent and sets purpose and canChangeAddress; initView
		// needs purpose; initTextView fills the user*Paths lists that initGridData turns into grid
		// items; registerListener reads canChangeAddress.
		initData();
		initView();
		initTextView();// 将传值过来的数据进行判断显示在界面上
		initGridData();
		registerListener();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-编辑-抢房源-编辑房源详情页");
	}

	/**
	 * 获取上一个页面传递的意图的数据和控件的初始化
	 */
	private void initData() {
		view3 = findViewById(R.id.view3);
		et_infor_name = (TextView) findViewById(R.id.et_infor_name);
		et_infor_address = (TextView) findViewById(R.id.et_infor_address);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = getResources().getDisplayMetrics().density;
		upIntent = getIntent();
		// The launching intent must carry this extra; every later step reads fields from it.
		qiangFangYuanDetail = (QiangFangYuanDetail) upIntent
				.getSerializableExtra("qiangFangYuanDetail");
		delegateid = upIntent.getStringExtra("delegateid");
		projcode = qiangFangYuanDetail.projcode;
		purpose = qiangFangYuanDetail.purpose;
		// A numeric project code above zero means the project is already matched: name and address
		// turn black and view3 is hidden. Any other code, such as "0" or text with letters, keeps
		// the name tappable, shows view3 and uses the select_key_one color.
		if (StringUtils.isAllNumber(projcode) ) {
			if (Long.parseLong(projcode) > 0) {
				if(!StringUtils.isNullOrEmpty(projcode)){
					et_infor_name.setTextColor(getResources().getColor(
							R.color.black));
					et_infor_address.setTextColor(getResources().getColor(
							R.color.black));
					canChangeAddress = false;
					view3.setVisibility(View.GONE);
				} else {
					canChangeAddress = true;
					view3.setVisibility(View.VISIBLE);
					et_infor_name.setTextColor(getResources().getColor(
							R.color.select_key_one));
					et_infor_address.setTextColor(getResources().getColor(
							R.color.select_key_one));
				}
			} else {
				canChangeAddress = true;
				view3.setVisibility(View.VISIBLE);
				et_infor_name.setTextColor(getResources().getColor(
						R.color.select_key_one));
				et_infor_address.setTextColor(getResources().getColor(
						R.color.select_key_one));
			}
		} else {
			et_infor_name.setTextColor(getResources().getColor(
					R.color.select_key_one));
			et_infor_address.setTextColor(getResources().getColor(
					R.color.select_key_one));
			canChangeAddress = true;
			view3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 页面控件的初始化
	 */
	private void initView() {
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		ll_pic = (LinearLayout) findViewById(R.id.ll_room_pic);
		ll_pic.setVisibility(View.GONE);
		ll_infor = (LinearLayout) findViewById(R.id.ll_room_infor);
		ll_infor.setVisibility(View.GONE);
		ll_use_area = (LinearLayout) findViewById(R.id.ll_use_area);
		ll_bianshu = (LinearLayout) findViewById(R.id.ll_bianshu);
		ll_loucheng = (LinearLayout) findViewById(R.id.ll_loucheng);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		et_infor_year = (EditText) findViewById(R.id.et_infor_year);
		et_infor_floor = (EditText) findViewById(R.id.et_infor_floor);
		et_infor_all_floor = (EditText) findViewById(R.id.et_infor_all_floor);
		et_infor_use_area = (EditText) findViewById(R.id.et_infor_use_area);
		et_infor_up_floor = (EditText) findViewById(R.id.et_infor_up_floor);
		et_info_title = (EditText) findViewById(R.id.et_info_title);
		et_info_content = (EditText) findViewById(R.id.et_info_content);
		et_infor_money = (TextView) findViewById(R.id.et_infor_money);
		et_infor_chanquan = (TextView) findViewById(R.id.et_infor_chanquan);
		et_infor_form = (TextView) findViewById(R.id.et_infor_form);
		et_infor_num = (TextView)findViewById(R.id.et_infor_num);
		et_infor_chaoxiang = (TextView)findViewById(R.id.et_infor_chaoxiang);
		et_infor_zhuangxiu = (TextView)findViewById(R.id.et_infor_zhuangxiu);
		et_infor_peitao = (TextView)findViewById(R.id.et_infor_peitao);
		et_infor_area = (TextView)findViewById(R.id.et_infor_area);
		et_infor_ting = (TextView)findViewById(R.id.et_infor_ting);
		et_infor_indoor_chaoxiang = (TextView)findViewById(R.id.et_infor_indoor_chaoxiang);
		et_infor_dixiashi = (TextView)findViewById(R.id.et_infor_dixiashi);
		et_infor_huayuan = (TextView)findViewById(R.id.et_infor_huayuan);
		et_infor_cheku = (TextView)findViewById(R.id.et_infor_cheku);
		et_infor_chewei = (TextView)findViewById(R.id.et_infor_chewei);
		tv_info_content_num = (TextView) findViewById(R.id.tv_info_content_num);
		gv_info_shineitu = (GridView) findViewById(R.id.gv_info_shineitu);
		gv_info_huxintu = (GridView) findViewById(R.id.gv_info_huxintu);
		gv_info_xiaoqutu = (GridView) findViewById(R.id.gv_info_xiaoqutu);
		gv_info_biaotitu = (GridView) findViewById(R.id.gv_info_biaotitu);
		rl_infor_peitao = (RelativeLayout) findViewById(R.id.rl_infor_peitao);
		rl_zhuangxiu = (RelativeLayout) findViewById(R.id.rl_zhuangxiu);
		rl_infor_chaoxiang = (RelativeLayout) findViewById(R.id.rl_infor_chaoxiang);
		rl_infor_form = (RelativeLayout) findViewById(R.id.rl_infor_form);
		rl_chanquan = (RelativeLayout) findViewById(R.id.rl_chanquan);
		rl_infor_ting = (RelativeLayout) findViewById(R.id.rl_infor_ting);
		rl_infor_indoor_chaoxiang = (RelativeLayout) findViewById(R.id.rl_infor_indoor_chaoxiang);
		rl_dixiashi = (RelativeLayout) findViewById(R.id.rl_dixiashi);
		rl_huayuan = (RelativeLayout) findViewById(R.id.rl_huayuan);
		rl_cheku = (RelativeLayout) findViewById(R.id.rl_cheku);
		rl_chewei = (RelativeLayout) findViewById(R.id.rl_chewei);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view_boom = findViewById(R.id.view_boom);
		// Sizes the tab underline; needs metrics from initData.
		initWidth();

		// Residential hides ll_bianshu, ll_use_area and the indoor-orientation and hall rows;
		// villa hides the tenure and orientation rows and ll_loucheng. Any other purpose keeps the
		// layout defaults and leaves houseType at 1.
		if (purpose.equals("住宅")) {
			houseType = 1;
			ll_bianshu.setVisibility(View.GONE);
			ll_use_area.setVisibility(View.GONE);
			rl_infor_indoor_chaoxiang.setVisibility(View.GONE);
			rl_infor_ting.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		} else if (purpose.equals("别墅")) {
			houseType = 2;
			rl_chanquan.setVisibility(View.GONE);
			rl_infor_chaoxiang.setVisibility(View.GONE);
			ll_loucheng.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			ll_bianshu.setVisibility(View.VISIBLE);
			ll_use_area.setVisibility(View.VISIBLE);
			rl_infor_indoor_chaoxiang.setVisibility(View.VISIBLE);
			rl_infor_ting.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 相关数据的初始化
	 */
	private void initGridData(){
		// Each grid list becomes its server images followed by addPic; getUserImage also adds each
		// list's size to picUpNum.
		addPic = new PhoneImageEntity();
		Bitmap thumbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		addPic.bitmap = thumbmp;
		shineiList.addAll(getUserImage(userShineiPaths));
		shineiList.add(addPic);
		huxintuList.addAll(getUserImage(userHuxinPaths));
		huxintuList.add(addPic);
		xiaoquList.addAll(getUserImage(userXiaoquPaths));
		xiaoquList.add(addPic);
		biaotituList.addAll(getUserImage(userBiaotiPaths));
		biaotituList.add(addPic);
		// The third argument is the grid type code (100 shineiList, 101 huxintuList, 102
		// xiaoquList, 103 biaotituList) that GridAdapter, which and onActivityResult switch on.
		shineiListAdapter = new GridAdapter(mContext, shineiList, 100);
		huxintuListAdapter = new GridAdapter(mContext, huxintuList, 101);
		xiaoquListAdapter = new GridAdapter(mContext, xiaoquList, 102);
		biaotiListAdapter = new GridAdapter(mContext, biaotituList, 103);
		gv_info_shineitu.setAdapter(shineiListAdapter);
		gv_info_huxintu.setAdapter(huxintuListAdapter);
		gv_info_xiaoqutu.setAdapter(xiaoquListAdapter);
		gv_info_biaotitu.setAdapter(biaotiListAdapter);
		
		// item_house_value and item_house_type feed the two wheels of the residential
		// building-form dialog; the other arrays back the single-choice dialogs.
		item_house_type = this.getResources().getStringArray(R.array.bulid_type);
		item_house_value = this.getResources().getStringArray(R.array.houseinput_style_HOUSE_value2);
		item_mright = this.getResources().getStringArray(R.array.mright);
		item_direction = this.getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment2 = this.getResources().getStringArray(
				R.array.houseinput_fitment_value2);
		item_bieshu_bulid_type = this.getResources().getStringArray(
				R.array.houseinput_style_VILLA_value);
		item_ting = this.getResources().getStringArray(
				R.array.houseinput_style_ting_value);
		item_indoor_chaoxiang = this.getResources().getStringArray(
				R.array.houseinput_indoor_value);
		item_has = this.getResources().getStringArray(R.array.houseinput_has);
	}
	
	private ArrayList<PhoneImageEntity> getUserImage(ArrayList<String> list) {
		// Wraps server paths as entities with only a path and no bitmap; GridAdapter loads those
		// by path. Adding the count to picUpNum means calling this twice for the same list would
		// count those images twice.
		ArrayList<PhoneImageEntity> image = new ArrayList<PhoneImageEntity>();
		for (String s : list) {
			PhoneImageEntity pic = new PhoneImageEntity();
			pic.path = s;
			image.add(pic);
		}
		picUpNum = picUpNum + list.size();
		return image;
	}

	/**
	 * 将传值过来的数据进行判断显示在界面上
	 */
	private void initTextView() {
		// Only a non-empty photourl counts as a server title image; upBiaoti then makes
		// getImageUrl reuse that path instead of an uploaded URL.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl)) {
			userBiaotiPaths.add(qiangFangYuanDetail.photourl);
			upBiaoti = true;
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
			// Comma-separated server paths become one entry each, following String.split, which
			// drops trailing empty items.
			String[] ps = qiangFangYuanDetail.stuctureimgs.split(",");
			for (int i = 0; i < ps.length; i++) {
				userHuxinPaths.add(ps[i]);
			}
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs)) {
			String[] ps = qiangFangYuanDetail.indoorimgs.split(",");
			for (int i = 0; i < ps.length; i++) {
				userShineiPaths.add(ps[i]);
			}
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.outdoorimgs)) {
			String[] ps = qiangFangYuanDetail.outdoorimgs.split(",");
			for (int i = 0; i < ps.length; i++) {
				userXiaoquPaths.add(ps[i]);
			}
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.address)) {
			et_infor_address.setText(qiangFangYuanDetail.address);
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.projname)) {
			et_infor_name.setText(qiangFangYuanDetail.projname);
		}
		// Price is shown without its two-character unit suffix, and a price without that suffix is
		// not shown at all. For example "120万元" displays "120".
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.price)&&qiangFangYuanDetail.price.endsWith("万元")) {
			et_infor_money.setText(qiangFangYuanDetail.price.substring(0,
					qiangFangYuanDetail.price.length() - 2));
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.area)) {
			et_infor_area.setText(qiangFangYuanDetail.area);
		}
		// disandcom is split on "-": the first part becomes district and the second comarea, with
		// a missing or empty part becoming "". For example "A-B" gives A and B, "A-" gives A and
		// "", and "-B" gives "" and B. A lone "-" is caught first because splitting it yields an
		// empty array.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom)
				&& !"-".equals(qiangFangYuanDetail.disandcom)) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom
					.split("-")[0])) {
				district = qiangFangYuanDetail.disandcom.split("-")[0];
			} else {
				district = "";
			}
			if (qiangFangYuanDetail.disandcom.split("-").length > 1
					&& !StringUtils
							.isNullOrEmpty(qiangFangYuanDetail.disandcom
									.split("-")[1])) {
				comarea = qiangFangYuanDetail.disandcom.split("-")[1];
			} else {
				comarea = "";
			}
		} else {
			district = "";
			comarea = "";
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.housetype)) {
			// When housetype is empty, room, hall and toilet stay null and go into the request map
			// as null.
			et_infor_num.setText(qiangFangYuanDetail.housetype);
			String s = qiangFangYuanDetail.housetype.trim();
			if(s.length()>0){
				// Takes the first three digit runs in order. For example "3室2厅1卫" gives room "3",
				// hall "2", toilet "1". A missing count is sent as "0".
				String[] nums = s.replaceAll("\\D+", " ").trim().split(" ");
				room = nums[0].length() > 0 ? nums[0] : "0";
				hall = nums.length > 1 ? nums[1] : "0";
				toilet = nums.length > 2 ? nums[2] : "0";
			}else{
				room = "0";
				hall = "0";
				toilet = "0";
			}
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.createtime)) {
			et_infor_year.setText(qiangFangYuanDetail.createtime);
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.floor)) {
			// A stored "0" floor is shown empty so the user has to enter it; checking() validates
			// floors only when both floor fields are filled.
			et_infor_floor.setText(qiangFangYuanDetail.floor);
			if (qiangFangYuanDetail.floor.equals("0")) {
				et_infor_floor.setText("");
			}
		}

		// Total floors go into et_infor_all_floor for residential and into et_infor_up_floor for
		// villas, matching the rows initView leaves visible.
		if (purpose.equals("住宅")) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.totalfloor)) {
				et_infor_all_floor.setText(qiangFangYuanDetail.totalfloor);
				if (qiangFangYuanDetail.totalfloor.equals("0")) {
					et_infor_all_floor.setText("");
				}
			}
		} else if (purpose.equals("别墅")) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.totalfloor)) {
				et_infor_up_floor.setText(qiangFangYuanDetail.totalfloor);
				if (qiangFangYuanDetail.totalfloor.equals("0")) {
					et_infor_up_floor.setText("");
				}
			}
		}

		// When the server sends nothing, residential defaults to "平层" and "板楼", joined by a comma
		// in et_infor_form. A villa puts the structure in et_infor_ting and only the building type
		// in et_infor_form. showDialog(View) splits the residential comma text back into its two
		// parts.
		if (purpose.equals("住宅")) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.housestructure)) {
				housestructure = qiangFangYuanDetail.housestructure;
			} else {
				housestructure = "平层";
			}
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.buildingtype)) {
				buildingtype = qiangFangYuanDetail.buildingtype;
			} else {
				buildingtype = "板楼";
			}
			et_infor_form.setText(housestructure+","+buildingtype);
		} else if (purpose.equals("别墅")) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.housestructure)) {
				housestructure = qiangFangYuanDetail.housestructure;
			} else {
				housestructure = "平层";
			}
			et_infor_ting.setText(housestructure);
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.buildingtype)) {
				buildingtype = qiangFangYuanDetail.buildingtype;
			} else {
				buildingtype = "独栋";
			}
			et_infor_form.setText(buildingtype);
		}

		// Orientation defaults to "东" for any purpose; every non-residential purpose writes it to
		// the entrance-orientation field.
		if (purpose.equals("住宅")) {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.forward)) {
				et_infor_chaoxiang.setText(qiangFangYuanDetail.forward);
			} else {
				et_infor_chaoxiang.setText("东");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.forward)) {
				et_infor_indoor_chaoxiang.setText(qiangFangYuanDetail.forward);
			} else {
				et_infor_indoor_chaoxiang.setText("东");
			}
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.fitment)) {
			et_infor_zhuangxiu.setText(qiangFangYuanDetail.fitment);
		} else {
			et_infor_zhuangxiu.setText("简装修");
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.baseservice)) {
			et_infor_peitao.setText(qiangFangYuanDetail.baseservice);
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.payinfo)) {
			et_infor_chanquan.setText(qiangFangYuanDetail.payinfo);
		} else {
			et_infor_chanquan.setText("个人产权");
		}
		// Missing villa extras default to "无"; these texts are sent on publish only for villas.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.havecellar)) {
			et_infor_dixiashi.setText(qiangFangYuanDetail.havecellar);
		}else {
			et_infor_dixiashi.setText("无");
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.havegarage)) {
			et_infor_cheku.setText(qiangFangYuanDetail.havegarage);
		}else {
			et_infor_cheku.setText("无");
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.havegarden)) {
			et_infor_huayuan.setText(qiangFangYuanDetail.havegarden);
		}else {
			et_infor_huayuan.setText("无");
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.haveparking)) {
			et_infor_chewei.setText(qiangFangYuanDetail.haveparking);
		}else {
			et_infor_chewei.setText("无");
		}
		
		try {
			// A livearea that is not a number makes parseDouble throw; the catch keeps the text
			// already set. A numeric zero such as "0.0" clears the field.
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.livearea)) {
				et_infor_use_area.setText(qiangFangYuanDetail.livearea);
				if( Double.parseDouble(qiangFangYuanDetail.livearea)==0){
					et_infor_use_area.setText("");
				}
			}else{
				et_infor_use_area.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesstitle)) {
			et_info_title.setText(qiangFangYuanDetail.assesstitle);
		}else{
			et_info_title.setText("");
		}
		// The text watcher is attached later in registerListener, so contentNum and the counter
		// are set by hand here; empty content leaves contentNum at 0.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesscontent)) {
			et_info_content.setText(qiangFangYuanDetail.assesscontent);
			contentNum = qiangFangYuanDetail.assesscontent.length();
			tv_info_content_num.setText(qiangFangYuanDetail.assesscontent.length()
					+ "/500");
		}else{
			et_info_content.setText("");
		}
	}

	/**
	 * 对所有控件的事件的注册
	 */
	private void registerListener() {
		// All rows route to onClick below. The project-name view is wired only when
		// canChangeAddress is true, and then isDic starts false, so publishing is refused until a
		// name is picked from the search screen.
		ll_infor.setOnClickListener(this);
		rl_chanquan.setOnClickListener(this);
		rl_infor_form.setOnClickListener(this);
		et_infor_num.setOnClickListener(this);
		rl_infor_chaoxiang.setOnClickListener(this);
		rl_zhuangxiu.setOnClickListener(this);
		rl_infor_peitao.setOnClickListener(this);
		rl_infor_ting.setOnClickListener(this);
		rl_infor_indoor_chaoxiang.setOnClickListener(this);
		rl_dixiashi.setOnClickListener(this);
		rl_huayuan.setOnClickListener(this);
		rl_cheku.setOnClickListener(this);
		rl_chewei.setOnClickListener(this);
		if (canChangeAddress) {
			et_infor_name.setOnClickListener(this);
			isDic = false;
		}else{
			et_infor_name.setClickable(false);
			isDic = true;
		}
		// Switches the three panels and slides the underline from the old tab index to the new
		// one; type is updated last because typeChangeAnim needs the previous value.
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_comment:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","房源点评tab");
					typeChangeAnim(type, HOUSE_COMMENT);
					ll_comment.setVisibility(View.VISIBLE);
					ll_infor.setVisibility(View.GONE);
					ll_pic.setVisibility(View.GONE);
					type = HOUSE_COMMENT;
					break;
				case R.id.rb_pic:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","房源图片tab");
					typeChangeAnim(type, HOUSE_PIC);
					ll_pic.setVisibility(View.VISIBLE);
					ll_infor.setVisibility(View.GONE);
					ll_comment.setVisibility(View.GONE);
					type = HOUSE_PIC;
					break;
				case R.id.rb_infor:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","基本资料tab");
					typeChangeAnim(type, HOUSE_INFO);
					ll_infor.setVisibility(View.VISIBLE);
					ll_pic.setVisibility(View.GONE);
					ll_comment.setVisibility(View.GONE);
					type = HOUSE_INFO;
					break;

				default:
					break;
				}
			}
		});
		// Keeps contentNum in step with the comment text; checking() requires at least 50
		// characters.
		et_info_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				contentNum = s.length();
				tv_info_content_num.setText(contentNum + "/500");
			}
		});
	}

	/**
	 * Length of the comment text in characters, read by checking().
	 */
	int contentNum;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.ll_room_infor:
			// Tapping blank space in the info panel closes the soft keyboard.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.et_infor_name:
			intent.setClass(mContext, SearchProNamActivity.class);
			// houseType tells the search screen which purpose the listing has.
			intent.putExtra("type", houseType);
			intent.putExtra("input_type", "cs");
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_chanquan:
			showDialog("请选择产权性质", item_mright, et_infor_chanquan);
			break;
		case R.id.rl_infor_form:
			if (purpose.equals("住宅")) {
				showDialog(v);
			} else {
				showDialog("请选择建筑形式", item_bieshu_bulid_type, et_infor_form);
			}
			break;
		case R.id.rl_infor_ting:
			showDialog("请选择厅结构", item_ting, et_infor_ting);
			break;
		case R.id.rl_infor_chaoxiang:
			showDialog("请选择朝向", item_direction, et_infor_chaoxiang);
			break;
		case R.id.rl_infor_indoor_chaoxiang:
			showDialog("请选择进门朝向", item_indoor_chaoxiang,
					et_infor_indoor_chaoxiang);
			break;
		case R.id.rl_dixiashi:
			showDialog("请选择有无地下室", item_has, et_infor_dixiashi);
			break;
		case R.id.rl_huayuan:
			showDialog("请选择有无花园", item_has, et_infor_huayuan);
			break;
		case R.id.rl_cheku:
			showDialog("请选择有无车库", item_has, et_infor_cheku);
			break;
		case R.id.rl_chewei:
			showDialog("请选择有无车位", item_has, et_infor_chewei);
			break;
		case R.id.rl_zhuangxiu:
			showDialog("请选择装修程度", item_fitment2, et_infor_zhuangxiu);
			break;
		case R.id.rl_infor_peitao:
			String facilities = et_infor_peitao.getText().toString().trim();
			intent.setClass(mContext, ChooseFacilitiesNewActivity.class);
			intent.putExtra("type", houseType);
			// The current text is passed along with houseType to ChooseFacilitiesNewActivity; its
			// result comes back under request code 100.
			intent.putExtra("facilities", facilities);
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	/**
	 * 发布按钮的回调事件
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","发布");
		// Only local images are queued. For each grid, indices run from that grid's user*Paths
		// size up to size minus 2, skipping the server images in front and addPic at the end. For
		// example, 2 server images and 3 new ones make a list of 6, and indices 2 to 4 are queued.
		if (checking()) {
			allImagePaths.clear();
			imagesUrls.clear();
			// num is the upload cursor shared with UpLoadingImageAsyncTask; resetting it together
			// with both lists lets a failed publish start over from the first image.
			num = 0;
			if (hasBiaoti && !upBiaoti) {
				// Index 0 is the new image because a server title image would have set upBiaoti,
				// and the title grid accepts only one picture.
				PhoneImageEntity image = biaotituList.get(0);
				allImagePaths.add(image.path);
			}
			if (shineiList.size() > userShineiPaths.size() + 1) {
				for (int i = userShineiPaths.size(); i < shineiList.size() - 1; i++) {
					PhoneImageEntity image = shineiList.get(i);
					allImagePaths.add(image.path);
				}
			}
			if (huxintuList.size() > userHuxinPaths.size() + 1) {
				for (int i = userHuxinPaths.size(); i < huxintuList.size() - 1; i++) {
					PhoneImageEntity image = huxintuList.get(i);
					allImagePaths.add(image.path);
				}
			}
			if (xiaoquList.size() > userXiaoquPaths.size() + 1) {
				for (int i = userXiaoquPaths.size(); i < xiaoquList.size() - 1; i++) {
					PhoneImageEntity image = xiaoquList.get(i);
					allImagePaths.add(image.path);
				}
			}
			// Uploads start with the first path; each finished upload starts the next, and the
			// last one starts the form submission. Without new images the form is sent directly.
			if (allImagePaths.size() > 0) {
				new UpLoadingImageAsyncTask().execute(allImagePaths.get(0));
			} else {
				new UpLoadingAsyncTask().execute();
			}
		}
	}

	/**
	 * 数据的校验的判断
	 * 
	 * @return 校验通过返回
	 */
	public Boolean checking() {
		// Shows one toast and returns false at the first failing rule. Floor rules run first, then
		// the project-match check, then the villa area check and the comment length check.
		Boolean b = true;

		String sFloor = et_infor_floor.getText().toString().trim();
		String aAllFloor = et_infor_all_floor.getText().toString().trim();
		String aUseArea = et_infor_use_area.getText().toString().trim();
		String aBuildArea = et_infor_area.getText().toString().trim();
		// Floor rules apply only when both floor fields are filled. Non-numeric text is
		// refused.
		if(!StringUtils.isNullOrEmpty(sFloor)&&!StringUtils.isNullOrEmpty(aAllFloor)){
			int allFloor, floor;
			try {
				allFloor = Integer.valueOf(aAllFloor);
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "总楼层只能为1~99");
				return false;
			}
			try {
				floor = Integer.valueOf(sFloor);
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "当前楼层只能为-9~99");
				return false;
			}
			// Order of checks: floor above total first, then the ranges, then zero. For example,
			// floor 5 with total 3 fails the first rule, while floor -2 with total 10 passes them
			// all.
			if (floor > allFloor) {
				Utils.toast(mContext, "当前楼层不能大于总楼层!");
				b = false;
				return false;
			} else if (allFloor > 99 || allFloor < -9) {
				Utils.toast(mContext, "总楼层只能为1~99");
				b = false;
				return false;
			} else if (floor > 99 || floor < -9) {
				Utils.toast(mContext, "当前楼层只能为-9~99");
				b = false;
				return false;
			}else if(floor==0){
				Utils.toast(mContext, "当前楼层不能为零");
				b = false;
				return false;
			}else if(allFloor==0){
				Utils.toast(mContext, "总楼层不能为零");
				b = false;
				return false;
			}
		}
		// An unmatched project name fails with its own toast and skips the area and comment
		// checks.
		if (!isDic) {
			Utils.toast(mContext, "楼盘名称不匹配楼盘字典");
			b = false;
		} else {
			// Applies only to villas with both areas filled; usable area may equal building area
			// but not exceed it.
			if (!StringUtils.isNullOrEmpty(aUseArea)
					&& !StringUtils.isNullOrEmpty(aBuildArea)
					&& purpose.equals("别墅")) {
				double useArea = Double.parseDouble(aUseArea);
				double buildArea = Double.parseDouble(aBuildArea);
				UtilsLog.i("useArea",useArea+"");
				UtilsLog.i("buildArea",buildArea+"");
				if (useArea > buildArea) {
					Utils.toast(mContext, "使用面积不能大于建筑面积");
					b = false;
					return false;
				}
			}
			// Empty comment text gets its own message; anything from 1 to 49 characters gets the
			// minimum-length message.
			if (contentNum == 0) {
				Utils.toast(mContext, "点评内容不能为空");
				b = false;
			} else if (contentNum < 50) {
				Utils.toast(mContext, "点评内容不能少于50字");
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 仅仅判断的是朝向，有无地下室等可以同样可以显示出来
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		// Preselects the option equal to the field's current text, or none (-1) when nothing
		// matches, such as placeholder text.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	public static int getItemPosition(String[] arr, String s) {
		// Linear search that returns the index of the first exact match; a null array, null text
		// or no match all return -1.
		int position = -1;
		if (arr == null || s == null) {
			return position;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		// which is the preselected index, and -1 shows no checked item. Picking an item writes it
		// into tv and closes the dialog; backing out leaves tv unchanged.
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 通过自定义的Dialog，获取到select的数据，并显示；
	 * 
	 * @param v
	 *            尚未使用
	 */
	private void showDialog(View v) {
		// Builds the two-wheel building-form dialog for residential listings, preselecting from
		// the "structure,type" text in et_infor_form.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.bulid_form, null);
		((TextView) popView.findViewById(R.id.tv_form_title)).setText("建筑形式");
		wheel_form_structure = (WheelView) popView.findViewById(R.id.wheel_form_structure);
		wheel_form_category = (WheelView) popView.findViewById(R.id.wheel_form_category);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_form_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_form_cancel);

		// Each wheel starts at index 0 when the text is empty, is the placeholder or holds a value
		// missing from the array; within each loop the last matching index wins. For residential,
		// initTextView and the OK handler both write the text in "structure,type" form, so ss[1]
		// exists.
		int one = 0,two=0;
		String s = (String) et_infor_form.getText();
		if(!StringUtils.isNullOrEmpty(s)&&!s.equals("请选择")){
			String[] ss = s.split(",");
			for (int i = 0; i < item_house_value.length; i++) {
				if(item_house_value[i].equals(ss[0])){
					one=i;
				}
			}
			for (int i = 0; i < item_house_type.length; i++) {
				if(item_house_type[i].equals(ss[1])){
					two=i;
				}
			}
		}
		initWheel(wheel_form_structure,item_house_value,one);
		initWheel(wheel_form_category,item_house_type,two);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		// OK copies both wheel selections into housestructure and buildingtype, which
		// UpLoadingAsyncTask sends for residential listings.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				housestructure = item_house_value[wheel_form_structure.getCurrentItem()];
				buildingtype = item_house_type[wheel_form_category.getCurrentItem()];
				et_infor_form.setText(housestructure+","+buildingtype);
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
		// A fixed 300dp width, converted with the density read in initData.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	private void initWheel(WheelView wv,String[] items,int selectItem){
		// Each call installs a fresh adapter, so the wheels always reflect the arrays loaded in
		// initGridData.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.setCyclic(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 100 for the facilities list, 200 for project search, CAPTURE for a camera
		// photo and PICTURE for an album selection. For 100 and 200, null data means the user
		// backed out and nothing changes.
		switch (requestCode) {
		case 100:
			if (data != null) {
				facilitieslist = data
						.getStringArrayListExtra("facilities");
				String cacheStr = "请选择";
				// An ArrayList's toString looks like "[a, b]"; stripping the brackets leaves "a,
				// b". An empty list restores the "请选择" placeholder, which getTextViewText sends as
				// empty.
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);
				}
				et_infor_peitao.setText(cacheStr);
			}
			break;
		case 200:
			// A search result marks the name as matched (isDic), replaces projcode, district and
			// comarea, and sets the flag that broadcasts the name change after a successful
			// publish.
			if (data != null) {
				isDic = true;
				entity = (EsfbgRemindEntity) data
						.getSerializableExtra("esfbgremindentity");
				if (!StringUtils.isNullOrEmpty(entity.projname)) {
					et_infor_name.setText(entity.projname);
					sendBroadcast = true;
				} else {
					et_infor_name.setText("请输入楼盘名称");
				}
				if (!StringUtils.isNullOrEmpty(entity.address)) {
					et_infor_address.setText(entity.address);
				}
				if (!StringUtils.isNullOrEmpty(entity.newcode)) {
					projcode = entity.newcode;
				} else {
					projcode = "";
				}
				if (!StringUtils.isNullOrEmpty(entity.district)) {
					district = entity.district;
				} else {
					district = "";
				}
				if (!StringUtils.isNullOrEmpty(entity.comarea)) {
					comarea = entity.comarea;
				} else {
					comarea = "";
				}
			}
			break;
		case CAPTURE:
			Bitmap bitmap = null;
			try {
				// The photo is read from tempFile rather than from the intent; an empty or missing
				// file adds nothing to the grids.
				if (tempFile.length() > 0) {
					String imagePath = tempFile.getAbsolutePath();
					int degree = ImageUtils
							.readPictureDegree(imagePath);
					// The photo is decoded at half size, rotated by the angle
					// ImageUtils.readPictureDegree reports, and written back over tempFile as a
					// JPEG at quality 80, so the file later uploaded is the reduced, upright
					// version.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					try {
						options.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(
								tempFile.getAbsolutePath(), options);
						bitmap = ImageUtils.rotaingImageView(degree, bitmap);

						bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								new FileOutputStream(tempFile));
						imagePath = tempFile.getAbsolutePath();

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The grid thumbnail is made from the rotated bitmap with sizes 84 and 63; the
					// new picture goes just before addPic, which is removed and re-added so it
					// stays last.
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath,
								options);
						ImageUtils.getXT(thumPic);

						thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
						PhoneImageEntity picture = new PhoneImageEntity();
						picture.bitmap = thumPic;
						picture.path = imagePath;

						// which selects the grid whose add tile was tapped; 103 also sets
						// hasBiaoti so the title image is queued for upload.
						if (which == 100) {
							shineiList.remove(shineiList.size() - 1);
							shineiList.add(picture);
							shineiList.add(addPic);
							shineiListAdapter.notifyDataSetChanged();
						} else if (which == 101) {
							huxintuList.remove(huxintuList.size() - 1);
							huxintuList.add(picture);
							huxintuList.add(addPic);
							huxintuListAdapter.notifyDataSetChanged();
						} else if (which == 102) {
							xiaoquList.remove(xiaoquList.size() - 1);
							xiaoquList.add(picture);
							xiaoquList.add(addPic);
							xiaoquListAdapter.notifyDataSetChanged();
						} else if (which == 103) {
							hasBiaoti = true;
							biaotituList.remove(biaotituList.size() - 1);
							biaotituList.add(picture);
							biaotituList.add(addPic);
							biaotiListAdapter.notifyDataSetChanged();
						}
						picNum++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PICTURE:
			// The album picker reports success with resultCode 1.
			if (resultCode == 1) {
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				ArrayList<String> imagePaths = data
						.getStringArrayListExtra("imagePaths");
				picNum = data.getIntExtra("picNum", 0);
				// 把本身有的图片数量剪掉，通过intent的回传数据获得的picNum包含了本身已有的图片数量
				picNum = picNum - picUpNum;
				if (data.getStringArrayListExtra("imagePaths") != null) {
					if (which == 100) {// 室内图
						setList(imagePaths, ids, shineiList);
						shineiListAdapter.notifyDataSetChanged();
					} else if (which == 101) {
						setList(imagePaths, ids, huxintuList);
						huxintuListAdapter.notifyDataSetChanged();
					} else if (which == 102) {
						setList(imagePaths, ids, xiaoquList);
						xiaoquListAdapter.notifyDataSetChanged();
					} else if (which == 103) {
						hasBiaoti = true;
						setList(imagePaths, ids, biaotituList);
						biaotiListAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		}
	}

	/**
	 * 相关图片的URL地址拼接成字符串
	 */
	private void getImageUrl() {
		// j walks imagesUrls in upload order, so the sections are read in the same order
		// handleHeaderEventRight1 queued them: title, shineiList, huxintuList, xiaoquList. In each
		// string the new URLs come first and the existing server paths follow, each with a
		// trailing comma that is trimmed at the end.
		int j = 0;
		biaotiimgs = "";
		indoorimgs = "";
		stuctureimgs = "";
		outdoorimgs = "";
		// A new title takes the first URL and an existing one reuses its server path; at most one
		// title value is produced.
		if (!upBiaoti && biaotituList.size() > 1) {
			biaotiimgs = biaotiimgs + imagesUrls.get(j);
			j++;
		}
		if (upBiaoti && biaotituList.size() > 1) {
			biaotiimgs = biaotiimgs + userBiaotiPaths.get(0);
		}
		if (shineiList.size() > userShineiPaths.size() + 1) {
			for (int i = userShineiPaths.size(); i < shineiList.size() - 1; i++) {// 室内图
				// The j bound stops at the number of URLs actually collected.
				if (j < imagesUrls.size()) {
					indoorimgs = indoorimgs + imagesUrls.get(j);
					indoorimgs = indoorimgs + ",";
					j++;
				}
			}
		}
		if (userShineiPaths.size() > 0) {// 后台存在的图片数据
			for (String s : userShineiPaths) {
				indoorimgs = indoorimgs + s;
				indoorimgs = indoorimgs + ",";
			}
		}

		if (huxintuList.size() > userHuxinPaths.size() + 1) {
			for (int i = userHuxinPaths.size(); i < huxintuList.size() - 1; i++) {
				if (j < imagesUrls.size()) {
					stuctureimgs = stuctureimgs + imagesUrls.get(j);
					stuctureimgs = stuctureimgs + ",";
					j++;
				}
			}
		}
		if (userHuxinPaths.size() > 0) {
			for (String s : userHuxinPaths) {
				stuctureimgs = stuctureimgs + s;
				stuctureimgs = stuctureimgs + ",";
			}
		}

		if (xiaoquList.size() > userXiaoquPaths.size() + 1) {
			for (int i = userXiaoquPaths.size(); i < xiaoquList.size() - 1; i++) {
				if (j < imagesUrls.size()) {
					outdoorimgs = outdoorimgs + imagesUrls.get(j);
					outdoorimgs = outdoorimgs + ",";
					j++;
				}
			}
		}
		if (userXiaoquPaths.size() > 0) {
			for (String s : userXiaoquPaths) {
				outdoorimgs = outdoorimgs + s;
				outdoorimgs = outdoorimgs + ",";
			}
		}

		// Drops the trailing comma. For example, two new URLs and one server path give "u1,u2,p1".
		if (!StringUtils.isNullOrEmpty(indoorimgs))
			indoorimgs = indoorimgs.substring(0, indoorimgs.length() - 1);
		if (!StringUtils.isNullOrEmpty(stuctureimgs))
			stuctureimgs = stuctureimgs.substring(0, stuctureimgs.length() - 1);
		if (!StringUtils.isNullOrEmpty(outdoorimgs))
			outdoorimgs = outdoorimgs.substring(0, outdoorimgs.length() - 1);

	}

	/**
	 * 获取到TextView中的内容
	 * 
	 * @return 如果是请选择就返回空字符串
	 */
	private String getTextViewText(TextView tv) {
		// Trimmed text, with the "请选择" placeholder and empty text both mapped to "", so untouched
		// pickers send empty values.
		String s = tv.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(s)) {
			if ("请选择".equals(s)) {
				s = "";
			}
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * 对用户在手机相册中选择的图片数据的处理，并添加到对应的数据中去
	 */
	public void setList(ArrayList<String> images, ArrayList<String> ids,
			ArrayList<PhoneImageEntity> list) {
		// Removes addPic, appends one entity per selected image with a MediaStore micro thumbnail
		// looked up by its numeric id, then re-appends addPic. images and ids must be the same
		// length, and every id must parse as an integer.
		list.remove(list.size() - 1);
		for (int i = 0; i < images.size(); i++) {
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					getContentResolver(), Integer.parseInt(ids.get(i)),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			PhoneImageEntity picture = new PhoneImageEntity();
			picture.bitmap = bitmap;
			picture.path = images.get(i);
			picture.id = ids.get(i);
			list.add(picture);
		}
		list.add(addPic);
	}

	/**
	 * Renders one of the four image lists; type is the 100–103 code that picks the list and its
	 * server-path list. Positions below that server count load by path, later ones show their
	 * bitmap with a delete badge, and the last position is the add tile.
	 */
	class GridAdapter extends BaseListAdapter<PhoneImageEntity> {
		int type;

		public GridAdapter(Context context, List<PhoneImageEntity> values,
				int type) {
			super(context, values);
			this.type = type;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.complete_list_item, null);
				holder = new ViewHolder();
				holder.iv_delect = (ImageView) convertView
						.findViewById(R.id.iv_com_delete);
				holder.iv_piv = (RemoteImageView) convertView
						.findViewById(R.id.iv_com_item);
				// Each tile is setWidth_px wide with a 4:3 aspect ratio.
				holder.iv_piv
						.setLayoutParams(new RelativeLayout.LayoutParams(
								setWidth_px(), setWidth_px() * 3 / 4));
				holder.iv_piv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PhoneImageEntity pic = mValues.get(position);

			// Positions below the server count load the remote image by path; later positions show
			// the in-memory bitmap and make the delete button visible.
			if (type == 100 && position < userShineiPaths.size()) {
				holder.iv_piv.setYxdCacheImage(pic.path, position,0);
			}
			if (type == 100 && (position >= userShineiPaths.size())) {
				holder.iv_piv.setImageBitmap(pic.bitmap);
				holder.iv_delect.setVisibility(View.VISIBLE);
			}
			if (type == 101 && position < userHuxinPaths.size()) {
				holder.iv_piv.setYxdCacheImage(pic.path, position,0);
			}
			if (type == 101 && (position >= userHuxinPaths.size())) {
				holder.iv_piv.setImageBitmap(pic.bitmap);
				holder.iv_delect.setVisibility(View.VISIBLE);
			}
			if (type == 102 && position < userXiaoquPaths.size()) {
				holder.iv_piv.setYxdCacheImage(pic.path, position,0);
			}
			if (type == 102 && (position >= userXiaoquPaths.size())) {
				holder.iv_piv.setImageBitmap(pic.bitmap);
				holder.iv_delect.setVisibility(View.VISIBLE);
			}
			if (type == 103 && position < userBiaotiPaths.size()) {
				holder.iv_piv.setYxdCacheImage(pic.path, position,0);
			}
			if (type == 103 && (position >= userBiaotiPaths.size())) {
				holder.iv_piv.setImageBitmap(pic.bitmap);
				holder.iv_delect.setVisibility(View.VISIBLE);
			}
			// The last position always holds addPic: it gets no delete badge, and a tap opens the
			// camera or album popup and records this grid's code in which.
			if (position == mValues.size() - 1) {
				holder.iv_delect.setVisibility(View.GONE);
				holder.iv_piv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title grid takes one picture: once it holds any picture (size above
						// 1 because of addPic), the add tile only shows a toast.
						if (type == 103 && biaotituList.size() > 1) {
							Utils.toast(mContext, "标题图只能为一张");
						} else {
							if (hasSdcard()) {
								bottomPopWindow = new MiddlePopWindow(
										CompleteRoomInfoActivity.this, 2,
										itemsOnClick, "拍照上传", "手机相册上传");
								bottomPopWindow
										.showAtLocation(
												CompleteRoomInfoActivity.this
														.getWindow()
														.getDecorView(),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								which = type;
							} else {
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
					}
				});
			} else {
				// Other tiles open the full-size viewer with the entity's path; entities without a
				// path ignore the tap.
				holder.iv_piv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = mValues.get(position).path;
						if (path != null) {
							Intent intent = new Intent(
									CompleteRoomInfoActivity.this,
									ShowBigPicActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					}
				});
			}
			if (type == 103 && (position >= userBiaotiPaths.size())) {
				holder.iv_piv.setImageBitmap(pic.bitmap);
			}
			// Deleting removes the entry at this position. For a server image it also removes the
			// matching user*Paths entry, which keeps both lists aligned by index. Deleting a title
			// image clears both title flags, so getImageUrl then sends no title.
			holder.iv_delect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					picNum = picNum - 1;
					if (type == 100) {
						if (position < userShineiPaths.size()) {
							userShineiPaths.remove(position);
						}
						shineiList.remove(position);
					} else if (type == 101) {
						if (position < userHuxinPaths.size()) {
							userHuxinPaths.remove(position);
						}
						huxintuList.remove(position);
					} else if (type == 102) {
						if (position < userXiaoquPaths.size()) {
							userXiaoquPaths.remove(position);
						}
						xiaoquList.remove(position);
					} else if (type == 103) {
						if (position < userBiaotiPaths.size()) {
							userBiaotiPaths.remove(position);
						}
						biaotituList.remove(position);
						hasBiaoti = false;
						upBiaoti = false;
					}
					GridAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public RemoteImageView iv_piv;
			public ImageView iv_delect;
		}

	}

	/**
	 * Submits the form as a key-value message through AgentApi.getBeanByPullXml and handles the
	 * HousePubish reply, reusing the progress dialog left open by the image uploads.
	 */
	class UpLoadingAsyncTask extends AsyncTask<Void, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			// A dialog already showing from the image chain is reused; dismissing it cancels this
			// task.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing())
					mProcessDialog = com.solvivo.agentcloud.utils.Utils
							.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mProcessDialog.dismiss();
							cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected HousePubish doInBackground(Void... param) {
			HousePubish pubish = null;
			Map<String, String> map = new HashMap<String, String>();
			// Builds the image strings on the background thread; imagesUrls is complete by now
			// because the image chain starts this task only after its last upload.
			getImageUrl();
			try {
				map.put("messagename", "DelegateHouseEdit");
				map.put("city", mApp.getUserInfo().city);
				map.put("type", "cs");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("delegateid", delegateid);
				map.put("projname", getTextViewText(et_infor_name));
				map.put("projcode", projcode);
				map.put("address", getTextViewText(et_infor_address));
				map.put("district", district);
				map.put("comarea", comarea);
				map.put("price", getTextViewText(et_infor_money));
				map.put("buildarea", getTextViewText(et_infor_area));
				map.put("createtime", getTextViewText(et_infor_year));
				map.put("room", room);
				map.put("hall", hall);
				map.put("toilet", toilet);
				map.put("fitment", getTextViewText(et_infor_zhuangxiu));
				map.put("baseservice", getTextViewText(et_infor_peitao));
				map.put("Indoorimgs", indoorimgs);
				map.put("stuctureimgs", stuctureimgs);
				map.put("outdoorimgs", outdoorimgs);
				map.put("photourl", biaotiimgs);
				map.put("picsource", "agent");
				map.put("AssessTitle", getTextViewText(et_info_title));
				map.put("AssessContent", getTextViewText(et_info_content));
				// Purpose decides which field set is sent. Villas send the texts of et_infor_ting
				// and et_infor_form as housestructure and buildingtype, while residential listings
				// send the fields. Any other purpose sends neither set.
				if (purpose.equals("住宅")) {
					map.put("floor", getTextViewText(et_infor_floor));
					map.put("totalfloor", getTextViewText(et_infor_all_floor));
					map.put("forword", getTextViewText(et_infor_chaoxiang));
					map.put("payinfo", getTextViewText(et_infor_chanquan));
					map.put("buildingtype", buildingtype);
					map.put("housestructure", housestructure);
				} else if (purpose.equals("别墅")) {
					map.put("totalfloor", getTextViewText(et_infor_up_floor));
					map.put("forword", getTextViewText(et_infor_indoor_chaoxiang));
					map.put("livearea", getTextViewText(et_infor_use_area));
					map.put("HaveCellar", getTextViewText(et_infor_dixiashi));
					map.put("HaveGarden", getTextViewText(et_infor_huayuan));
					map.put("HaveGarage", getTextViewText(et_infor_cheku));
					map.put("HaveParking", getTextViewText(et_infor_chewei));
					map.put("housestructure", getTextViewText(et_infor_ting));
					map.put("buildingtype", getTextViewText(et_infor_form));
				}
				// Any exception leaves pubish null, which onPostExecute reports as a network
				// error.
				pubish = AgentApi.getBeanByPullXml(map, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pubish;
		}

		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Result "1" means success: the name-change broadcast is sent if needed, result
				// code 100 goes back to the caller, and the screen closes.
				if (result.result.equals("1")) {
					Utils.toast(mContext, "发布成功!");
					if (sendBroadcast) {
						sendBroadcast(new Intent(
								"com.solvivo.agent.activity.qiangfangyuansecondactivity.changeproname")
								.putExtra("change", "true"));
					}
					CompleteRoomInfoActivity.this.setResult(100);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误!");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs when the dismiss listener cancels the task, closing the progress dialog.
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	int num = 0;

	/**
	 * Uploads one file per run; onPostExecute appends the URL and starts the next run with
	 * allImagePaths[num], so uploads run one after another and imagesUrls keeps queue order.
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		private String filePath;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing())
					mProcessDialog = com.solvivo.agentcloud.utils.Utils
							.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (mProcessDialog != null)
								mProcessDialog.dismiss();
							cancel(true);
						}
					});
		}

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			// isCancel is set in onCancelled; a run that has not yet begun its upload then returns
			// null.
			if (!isCancel) {
				try {
					filePath = params[0];
					url = AgentApi.newUploadFile(filePath,4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result stops the chain: the collected URLs are dropped and the dialog
			// closed, so the next publish restarts all uploads from the first image.
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				num++;
				if (allImagePaths.size() > num) {
					new UpLoadingImageAsyncTask().execute(allImagePaths
							.get(num));
				} else {
					new UpLoadingAsyncTask().execute();
				}

			} else {
				imagesUrls.clear();
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			UpLoadingImageAsyncTask.this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * 传递给底层弹窗的itemOnClick回调的方法
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both options enforce a cap of 30 images across all grids combined, counting server
			// images (picUpNum) plus new ones (picNum).
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","房源图片-添加图片-拍照上传");
				if (picNum + picUpNum < 30) {
					// tempFile has to be set before the camera starts, because onActivityResult
					// reads the photo from it.
					tempFile = getTempPath();
					if (tempFile == null) {
						Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri uri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, CAPTURE);
					}
				} else {
					Utils.toast(mContext, "图片不能超过30张");
				}
				break;
			case R.id.btn_cs_pick_video:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-编辑房源详情页","点击","房源图片-添加图片-手机相册上传");
				if (picNum + picUpNum < 30) {
					// The picker gets the current total and the grid code; the total it returns is
					// reduced by picUpNum in onActivityResult.
					tempFile = getTempPath();
					Intent intent = new Intent(CompleteRoomInfoActivity.this,
							LoadingImage.class);
					intent.putIntegerArrayListExtra("ids", ids);
					intent.putStringArrayListExtra("paths", paths);
					intent.putExtra("picNum", picUpNum + picNum);
					intent.putExtra("type", which);
					startActivityForResult(intent, PICTURE);
				} else {
					Utils.toast(mContext, "图片不能超过30张");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 通过手机SD卡通过手机相机拍照获取tempfile临时文件
	 * 
	 * @return 没有SD卡时返回null
	 */
	public File getTempPath() {
		// Names the file after the current time in milliseconds inside the cache folder on
		// external storage, creating the folder when needed; returns null when storage is not
		// mounted. The local tempFile hides the static field, which callers set from the return
		// value.
		File dirFile = null;
		File tempFile = null;
		if (hasSdcard()) {
			dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/solvivo_agent/res/cache");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * 判断手机是否有SD卡。
	 * 
	 * @return 有SD卡返回true，没有返回false。
	 */
	public static boolean hasSdcard() {
		// Only the fully mounted state counts; any other storage state returns false.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 基于屏幕宽度的RelativeLayout的宽度
	 */
	public int setWidthRL_px() {
		// Three columns across the screen width minus 20dp on each side, computed in dp and
		// converted back to px. For example, 1080px at density 3 is 360dp, (360 − 40) / 3 = 106dp,
		// which is 318px.
		return dip2px((px2dip(metrics.widthPixels) - 20 * 2) / 3);
	}

	/**
	 * 基于屏幕宽度的GridView的宽度，会在RelativeLayout的基础上再减去两个24的Margin
	 */
	public int setWidth_px() {
		// The same calculation with another 48dp removed. For example, 1080px at density 3 gives
		// (360 − 88) / 3 = 90dp, which is 270px.
		return dip2px((px2dip(metrics.widthPixels) - 20 * 2 - 24 - 24) / 3);
	}

	public int dip2px(float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * One third of the screen width in px; initWidth sets it and typeChangeAnim multiplies it by a
	 * tab index.
	 */
	private int position_one;
	private void typeChangeAnim(int old_type, int new_type){
		// Slides from slot old_type to slot new_type, and fill-after keeps the underline at the
		// end position. For example, on a 1080px screen, switching from tab 0 to tab 2 moves it
		// from 0 to 720px.
		TranslateAnimation animation = new TranslateAnimation(position_one * old_type,
				position_one * new_type, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		view_boom.startAnimation(animation);
	}
	
	/**
	 * 宽度的初始化，让小横条刚好平分上面的3部分,若是需要改成2部分，需要修改当中的3具体描述。
	 */
	private void initWidth(){
		// The underline is 4/5 of a slot wide, 4px tall, with a 1/10 margin on each side, so it
		// sits centred in its third. For example, 1080px gives a 360 slot, a 288 bar and 36
		// margins.
		int screenW = metrics.widthPixels;
		position_one = (int) ((screenW*1.0)/3);// 屏幕宽度/3
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_one * 4 / 5, 4);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
		view_boom.setLayoutParams(params);
	}
}
