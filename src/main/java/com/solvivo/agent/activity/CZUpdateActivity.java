/*
 * Drives a form for entering or editing a rental listing of one of three kinds (house, villa,
 * office), chosen by purpose "0", "1" or "3" and mirrored in type 1, 2 or 3. onCreate reads the
 * intent and picks edit mode (purpose given, from empty) or entry mode. The form is filled from a
 * HouseInfo that is either passed in or fetched by DetailsTask. Picked photos are decoded,
 * recompressed, cached in tepBitmapMap and sent by UploadTask, whose returned URL replaces the
 * imagePath field of the slot held in the shared photoNum field. Submitting runs checking(), then
 * GetHousePubish for a new listing, or the getCZ* copy into houseInfo followed by UpdateTask for
 * an edit; DeleteTask removes photos already on the server.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Community;
import com.solvivo.agent.entity.HouseInfo;
import com.solvivo.agent.entity.HousePubish;
import com.solvivo.agent.entity.HouseTemplate;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 录入及编辑出租房源（住宅、别墅、写字楼）
 *
 */
public class CZUpdateActivity extends BaseActivity {
	/**
	 * Row containers whose visibility rent_type1_UI, rent_type2_UI and rent_type3_UI switch so
	 * that only the fields of the current listing kind show.
	 */
	private LinearLayout ll_earth_floor, ll_floor, ll_isproperty_fee, ll_projaddress, ll_btn, ll_rent_type;// 地上层，总层，自费，地址，按钮，出租方式
	private RelativeLayout rl_projname, rl_district, rl_write_type, rl_room_facilities;
	private RelativeLayout rl_huxing, rl_direction, rl_facilities, rl_fitment, rl_style, ll_level, rl_payment,
			rl_property_fee;
	private EditText et_earth_floor, et_floor, et_allfloor, et_house_name, et_house_address;// 小区名，地上层数,地址
	private EditText et_house_area, et_property_fee, et_house_title, et_house_describe, et_house_price;
	private TextView tv_house_name, tv_house_address, tv_house_district;// 写字楼名称盘
	private TextView tv_house_level, tv_house_write_type, tv_house_style, tv_house_direction;// 楼级别，建筑形式
	private TextView tv_house_fitment, tv_house_facilities, tv_house_payment, tv_house_room_facilities;// 装修，配套，付款方式
	private TextView tv_area, tv_price_unit, tv_house_shape, tv_huxing, tv_roomphoto, tv_huxing_describe;// 面积、价格、户型
	private TextView tv_roomphoto_describe, tv_input_describe;
	private Button btn_publish, btn_wait_publish;// 发布，待发布
	Button btn_update;// 确认修改
	private ImageView iv_yes, iv_no, iv_type1, iv_type2, iv_arrow1, iv_delete1, iv_delete2, iv_delete3, iv_delete4,
			iv_delete5, iv_delete6;// 是，否，房源类型，箭头，图片删除图标
	private RadioGroup rg;
	private RemoteImageView iv_room1, iv_room2, iv_room3, iv_huxing, iv_indoor2, iv_indoor3;// 照片
	private Spinner spinner_price;
	/**
	 * The "add photo" placeholder bitmap; deletePhoto compares list entries with it by reference
	 * (getBitmap returns the same object each time) to decide whether a trailing placeholder must
	 * be appended.
	 */
	private static BitmapDrawable initbitmap;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult also handles 2 (district),
	 * 100 (facilities), 200 (project) and 300 (room facilities).
	 */
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;
	public static final String TEMP_FILE_DIR = "temp_file";
	/**
	 * Bitmaps backing the two photo rows: list for iv_room1..3 and list1 for iv_huxing, iv_indoor2
	 * and iv_indoor3; notifyList and notifyList1 show one image view per entry, up to three.
	 */
	private static List<Bitmap> list, list1;
	private String district, comarea, projname, newcode, address, earth_floor;
	/**
	 * room, hall and toilet start at 1 and are what the wheel dialog shows and what requests send;
	 * position and position1 hold wheel indexes found when the payment dialog opens; housetype is
	 * the kind of project the picker returned (1 template, 2 community, anything else typed by
	 * hand).
	 */
	private int room = 1, hall = 1, toilet = 1, position, position1, housetype; // 1室1厅1卫
	private String[] write_unit, item_style, item_direction, item_fitment, write_type, item_level, ROOM, HALL, Toilet;
	private String[] paytype1, paychildtype1, paychildtype2, paychildtype3, paychildtype4, paychildtype0, paytype2,
			paytype3_child1, paytype3_child2;
	private String[][] paychilds;
	String s1, s2, s11;// 第1,2次选择的值
	private String moldboard, isincludfee = "0", property_fee, write_level;
	Bitmap bitmap;
	/**
	 * Read from the intent (default 2) and sent as "flag" with detail, update and delete requests;
	 * it also picks which analytics label a confirmed edit logs.
	 */
	static int flag; // 为2表示待发布
	private File tempFile;
	private UserInfo userinfo;
	private double price, area, fee;
	/**
	 * "1" publishes at once, "2" saves as pending; set by the two buttons right before publish()
	 * and checked again when the reply arrives.
	 */
	private String currentflag = "1";// 待发布标记
	private int length = 3;
	/**
	 * Ids of the three tab buttons; index 0 is house, 1 villa, 2 office, matching the branches of
	 * changeListener.
	 */
	private int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3 };
	private RadioButton[] rb = new RadioButton[length]; // 单选
	/**
	 * Slot paths: imagePath1..3 are slots 0..2, imagePath4 is slot 3, and imagePath is the path
	 * last handed to upload or delete. Each holds a local file path until UploadTask replaces it
	 * with the server's reply. Being static, they are shared by every instance of this activity.
	 */
	private static String imagePath = "", imagePath1 = "", imagePath2 = "", imagePath3 = "", imagePath4 = "";// 选图片时候
																												// 动态创建的
																												// 本地的路径图片
	private String imagePath5, imagePath6;// 第三种写字楼户型多选户型图片
	/**
	 * photoNum is the slot (0..5) tapped last; the picker result, UploadTask and DeleteTask all
	 * read it when they finish, so it names the slot being worked on.
	 */
	private int type = 1, photoNum;// 起始状态1为住宅房源
	/**
	 * priceunit starts as the per-day unit and is replaced by the spinner selection; checking
	 * picks the office price range by comparing it to two literal unit strings.
	 */
	private String purpose = "0", leasestyle = "整租", priceunit = "元/平米.天"; // 0为出租住宅
	/**
	 * Server photo ids and URLs of the listing being edited, three per row; DetailsTask pads a
	 * list of one or two ids with empty strings, so indexing by photoNum or photoNum - 3 stays
	 * within three entries.
	 */
	String[] housePhotoids = new String[3], houseUrls = new String[3], roomPhotoids = new String[3],
			roomUrls = new String[3]; // 看房源的户型图编号
	private String floor, allfloor, house_title, house_price, house_area; // 楼层,户型的描述语
	private ArrayList<String> facilitieslist;
	HouseInfo houseInfo;
	String houseid, from;
	RemoteImageManager manager;
	private boolean ishuxing;
	private Community community;
	private HouseTemplate houseTemplate;
	/**
	 * setCZOffice tests this with String.contains, so any city name that is a substring of the
	 * list counts as an office city.
	 */
	String officeCity = "北京,上海,广州,深圳,天津";// 出租写字楼城市:北京,上海,广州,深圳,天津
	/**
	 * State of the bitmap decode retry loop: error marks that the last decode ran out of memory,
	 * and size is the sample size to try next, reset to 1 after a successful decode.
	 */
	private Error error = null;
	private int size = 1;
	private DisplayMetrics metrics;
	/**
	 * Maps a local photo file path to the bitmap decoded from it, so deletePhoto and
	 * setMessageEmpty can recycle that bitmap when the photo is dropped.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	/**
	 * Reads the intent first because the choice of layout setup depends on purpose and from;
	 * listeners are registered last, after every view field has been looked up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new RemoteImageManager(this);
		initUpdateData();
		// Edit mode: purpose is set and from is empty. Any other case runs the entry setup and,
		// for a known purpose, pre-fills the form from the intent's listing with the kind tabs
		// hidden.
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			setView(R.layout.cz_input);
			initUpdate();
		} else {
			setView(R.layout.cz_input);
			Analytics.showPageView("搜房帮-2.4.0-A-录入-录入出租房源");
			initViews();
			initPicData();
			initData();
			if ("0".equals(purpose)) {
				setTitle("发布出租住宅");
				setCZHouse();
			} else if ("1".equals(purpose)) {
				setTitle("发布出租别墅");
				setCZVilla();
			} else if ("3".equals(purpose)) {
				setTitle("发布出租写字楼");
				setCZOffice();
			}
			rg.setVisibility(View.GONE);
		}
		// density scales the width of the wheel dialog in showDialog(View).
		density = getResources().getDisplayMetrics().density;
		registerListener();
	}

	/**
	 * Only copies extras into fields; a missing flag becomes 2 and a missing purpose leaves
	 * purpose null, which onCreate treats as entry mode.
	 */
	private void initUpdateData() {
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		flag = intent.getIntExtra("flag", 2);
		newcode = intent.getStringExtra("newcode");
		houseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
		from = intent.getStringExtra("from");
	}

	/**
	 * type is set to match purpose before the form is reset, because setMessageEmpty picks the
	 * default payment text from type and checking uses type for its ranges.
	 */
	private void initUpdate() {
		initViews();
		initData();
		initPicData();
		rg.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		if ("0".equals(purpose)) {
			setTitle("编辑出租住宅");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出租住宅房源");
			type = 1;
			rent_type1_UI();
			// setMessageEmpty resets the form controls to their default texts, so it runs before
			// the fields are filled. A HouseInfo passed in the intent is shown at once. Without
			// one, the listing is fetched from the server first.
			setMessageEmpty();
			if (houseInfo != null) {
				setCZHouse();
			} else {
				new DetailsTask().execute();
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑出租别墅");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出租别墅房源");
			type = 2;
			rent_type2_UI();
			setMessageEmpty();
			if (houseInfo != null) {
				setCZVilla();
			} else {
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑出租写字楼");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出租写字楼房源");
			type = 3;
			rent_type3_UI();
			setMessageEmpty();
			if (houseInfo != null) {
				setCZOffice();
			} else {
				new DetailsTask().execute();
			}
		}
	}

	private void initPicData() {
		// Each row starts as a single placeholder, so only the first image view of the row shows,
		// acting as the add button.
		list = new ArrayList<Bitmap>();
		list1 = new ArrayList<Bitmap>();
		Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
		initbitmap = (BitmapDrawable) bd;
		list.add(0, initbitmap.getBitmap());
		notifyList();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three equal squares across the screen width less 83 dp of margins; for example 1080 px
		// wide at density 3 gives (1080 - 249) / 3 = 277 px per side. The same LayoutParams
		// instance is set on all six image views.
		int hw = (int) ((metrics.widthPixels - 83 * density) / 3);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_room1.setLayoutParams(layoutParams);
		iv_room2.setLayoutParams(layoutParams);
		iv_room3.setLayoutParams(layoutParams);
		iv_huxing.setLayoutParams(layoutParams);
		iv_indoor2.setLayoutParams(layoutParams);
		iv_indoor3.setLayoutParams(layoutParams);
		density = metrics.density;
	}

	private void notifyList() {
		// iv_room1 always shows entry 0; iv_room2 shows when the list has two or more entries and
		// iv_room3 only when it has exactly three.
		iv_room1.setImageBitmap(list.get(0));
		iv_room1.setVisibility(View.VISIBLE);
		if (list.size() >= 2) {
			iv_room2.setVisibility(View.VISIBLE);
			iv_room2.setImageBitmap(list.get(1));
		} else
			iv_room2.setVisibility(View.GONE);
		if (list.size() == 3) {
			iv_room3.setVisibility(View.VISIBLE);
			iv_room3.setImageBitmap(list.get(2));
		} else
			iv_room3.setVisibility(View.GONE);
	}

	private void initData() {
		// tempFile is the capture target for the camera; null means storage is unavailable, which
		// choosePhoto checks before starting either picker.
		userinfo = mApp.getUserInfo();
		tempFile = CSHouseInputActivity.checkSDCard();
		write_unit = getResources().getStringArray(R.array.houseinput_write_unit);
		write_type = getResources().getStringArray(R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		paytype1 = getResources().getStringArray(R.array.input_paytype);
		paytype2 = getResources().getStringArray(R.array.input_paytype2);
		paytype3_child1 = getResources().getStringArray(R.array.input_paytype_VILLA_type1);
		paytype3_child2 = getResources().getStringArray(R.array.input_paytype_VILLA_type2);
		paychildtype1 = getResources().getStringArray(R.array.office_paychildtype1);
		paychildtype2 = getResources().getStringArray(R.array.office_paychildtype2);
		paychildtype3 = getResources().getStringArray(R.array.office_paychildtype3);
		paychildtype4 = getResources().getStringArray(R.array.office_paychildtype4);
		paychildtype0 = getResources().getStringArray(R.array.office_paychildtype0);
		// Row i lists the detail choices for paytype1 item i, because updatePayChildType indexes
		// this table with the first wheel's position; the rows must stay in the order of the
		// paytype1 array.
		paychilds = new String[][] { paychildtype1, paychildtype2, paychildtype3, paychildtype4, paychildtype0 };
		ArrayAdapter<String> write_ada = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				write_unit);
		write_ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_price.setAdapter(write_ada);
		spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the unit text itself; the office price checks apply the per-day or
				// per-month range only when this text equals those exact unit strings, and any
				// other unit falls to the widest range.
				priceunit = write_unit[position];

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Needs initViews to have run, as every listener is attached to a field it fills; the three
	 * price-like inputs get the five-decimal limiter.
	 */
	private void registerListener() {
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker); // 区域
		btn_publish.setOnClickListener(onClicker); // 发布
		btn_wait_publish.setOnClickListener(onClicker); // 待发布
		rl_projname.setOnClickListener(onClicker); // 选择楼盘
		rl_style.setOnClickListener(onClicker); // 建筑形式
		rl_direction.setOnClickListener(onClicker); // 房屋朝向
		rl_fitment.setOnClickListener(onClicker); // 装修程度
		rl_facilities.setOnClickListener(onClicker); // 小区配套
		ll_level.setOnClickListener(onClicker); // 写字楼级别
		rl_write_type.setOnClickListener(onClicker); // 写字楼类型
		rl_huxing.setOnClickListener(onClicker); // 户型
		rl_room_facilities.setOnClickListener(onClicker); // 房间配套设施
		iv_room1.setOnClickListener(onClicker); // 室内图1
		iv_room2.setOnClickListener(onClicker); // 室内图2
		iv_room3.setOnClickListener(onClicker); // 室内图3
		iv_huxing.setOnClickListener(onClicker); // 户型图/外景图1
		iv_indoor2.setOnClickListener(onClicker); // 户内景/外景图2
		iv_indoor3.setOnClickListener(onClicker); // 户内景/外景图3
		iv_delete1.setOnClickListener(onClicker); // 删除图片1
		iv_delete2.setOnClickListener(onClicker); // 删除图片2
		iv_delete3.setOnClickListener(onClicker); // 删除图片3
		iv_delete4.setOnClickListener(onClicker); // 删除图片4
		iv_delete5.setOnClickListener(onClicker); // 删除图片5
		iv_delete6.setOnClickListener(onClicker); // 删除图片6
		iv_type1.setOnClickListener(onClicker); // 房源类型1
		iv_type2.setOnClickListener(onClicker); // 房源类型2
		iv_yes.setOnClickListener(onClicker); // 包含自费
		iv_no.setOnClickListener(onClicker); // 不包含
		rl_payment.setOnClickListener(onClicker); // 付款方式
		textChangedListener(et_house_price);// 售价限制为只能输入小数点后5位
		textChangedListener(et_house_area); // 面积
		textChangedListener(et_property_fee); // 物业费
		ll_btn.setOnClickListener(onClicker); // 按钮
		btn_update.setOnClickListener(onClicker); // 修改出租信息
	}

	private void textChangedListener(final EditText et) {
		// The watcher runs decimal on every edit; when decimal rewrites the text the watcher fires
		// again, but the shortened text has at most five decimals and is left alone.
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

	private void publish() {
		// checking also copies the inputs into the fields GetHousePubish sends, so it must run
		// before the task starts.
		if (checking())
			new GetHousePubish().execute();
	}

	/** 点击事件监听器 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		public void onClick(View v) {
			// A fresh Intent is built on every click; only the cases that open another screen use
			// it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_projname:
				intent.setClass(mContext, ChooseHouseInputActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("input_type", "cz");
				// The project picker is told the current listing kind; its result (request 200)
				// fills the project name, address, codes and housetype.
				startActivityForResult(intent, 200);
				break;
			case R.id.rl_district:
				intent.setClass(mContext, SelectDistrictActivity.class);
				intent.putExtra("city", userinfo.city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_huxing:
				// ishuxing tells showDialog(View) which content to build: true for the
				// room/hall/toilet wheels, false for the payment wheels.
				ishuxing = true;
				showDialog(v);
				break;
			case R.id.ll_level:
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			case R.id.rl_style:
				showDialog("请选择建筑形式", item_style, tv_house_style);
				break;
			case R.id.rl_direction:
				showDialog("请选择朝向", item_direction, tv_house_direction);
				break;
			case R.id.iv_yes:
				iv_yes.setSelected(true);
				iv_no.setSelected(false);
				isincludfee = "1";
				break;
			case R.id.iv_no:
				iv_yes.setSelected(false);
				iv_no.setSelected(true);
				isincludfee = "0";
				break;
			case R.id.rl_fitment:
				showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;
			case R.id.rl_facilities:
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// The facilities picker gets type 4 instead of 1 for houses; the form's own type
				// stays as it is.
				intent.putExtra("type", type == 1 ? 4 : type);
				startActivityForResult(intent, 100);
				break;
			case R.id.iv_room1:
				// choosePhoto only shows a dialog, so photoNum is set before any picker result can
				// come back; onActivityResult and UploadTask then act on this slot.
				choosePhoto();
				photoNum = 0;
				break;
			case R.id.iv_delete1:
				// deletePhoto reads photoNum inside its confirm callback, so it is set before the
				// dialog is shown.
				photoNum = 0;
				deletePhoto(iv_delete1, iv_room1);
				break;
			case R.id.iv_room2:
				choosePhoto();
				photoNum = 1;
				break;
			case R.id.iv_delete2:
				photoNum = 1;
				deletePhoto(iv_delete2, iv_room2);
				break;
			case R.id.iv_room3:
				choosePhoto();
				photoNum = 2;
				break;
			case R.id.iv_delete3:
				photoNum = 2;
				deletePhoto(iv_delete3, iv_room3);
				break;
			case R.id.iv_huxing:
				choosePhoto();
				photoNum = 3;
				break;
			case R.id.iv_delete4:
				photoNum = 3;
				deletePhoto(iv_delete4, iv_huxing);
				break;
			case R.id.iv_indoor2:
				choosePhoto();
				photoNum = 4;
				break;
			case R.id.iv_delete5:
				photoNum = 4;
				deletePhoto(iv_delete5, iv_indoor2);
				break;
			case R.id.iv_indoor3:
				choosePhoto();
				photoNum = 5;
				break;
			case R.id.iv_delete6:
				photoNum = 5;
				deletePhoto(iv_delete6, iv_indoor3);
				break;
			case R.id.btn_publish:
				if (type == 1) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租住宅房源", "点击", "立即发布");
				} else if (type == 2) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租别墅房源", "点击", "立即发布");
				} else {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租写字楼房源", "点击", "立即发布");
				}
				// currentflag is chosen before publish() so the request and the success message
				// reflect the button pressed.
				currentflag = "1";
				publish();
				break;
			case R.id.btn_wait_publish:
				if (type == 1) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租住宅房源", "点击", "暂存待发布");
				} else if (type == 2) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租别墅房源", "点击", "暂存待发布");
				} else {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出租写字楼房源", "点击", "暂存待发布");
				}
				currentflag = "2";
				publish();
				break;
			case R.id.btn_update:
				if ("0".equals(purpose)) {
					// The getCZ* method copies the form into houseInfo, which UpdateTask sends;
					// the analytics event below is logged whether or not checking passes.
					getCZHouse();
				} else if ("1".equals(purpose)) {
					getCZVilla();
				} else if ("3".equals(purpose)) {
					getCZOffice();
				}
				address = tv_house_address.getText().toString().trim();
				projname = tv_house_name.getText().toString().trim();
				if (checking())
					new UpdateTask().execute();
				if (1 == flag) {
					if ("0".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅已发布房源修改页", "点击", "确认修改");
					} else if ("1".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅已发布房源修改页", "点击", "确认修改");
					} else if ("3".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼已发布房源修改页", "点击", "确认修改");
					}
				} else if (2 == flag) {
					if ("0".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租住宅待发布房源修改页", "点击", "确认修改");
					} else if ("1".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租别墅待发布房源修改页", "点击", "确认修改");
					} else if ("3".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出租写字楼待发布房源修改页", "点击", "确认修改");
					}
				}
				break;
			case R.id.iv_type2:
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				// leasestyle is sent as this text by both the publish and update requests.
				leasestyle = "合租";
				break;
			case R.id.iv_type1:
				iv_type1.setSelected(true);
				iv_type2.setSelected(false);
				leasestyle = "整租";
				break;
			case R.id.rl_payment:
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_write_type:
				showDialog("请选择写字楼类型", write_type, tv_house_write_type);
				break;
			case R.id.rl_room_facilities:
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Type 0 asks the facilities picker for room equipment; its result comes back
				// under request 300.
				intent.putExtra("type", 0);
				startActivityForResult(intent, 300);
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab switch resets the photo rows and the form. Only the office tab seeds list1
			// with a placeholder, since offices use the second row for three exterior photos. type
			// and purpose are set before setMessageEmpty because it reads type for the default
			// payment text.
			if (checkedId == rb_id[0]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出租住宅房源", "点击", "录入住宅tab");
				list.clear();
				list1.clear();
				list.add(0, initbitmap.getBitmap());
				rent_type1_UI();
				type = 1;
				purpose = "0";
				setMessageEmpty();
			} else if (checkedId == rb_id[1]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出租别墅房源", "点击", "录入别墅tab");
				list.clear();
				list1.clear();
				list.add(0, initbitmap.getBitmap());
				rent_type2_UI();
				type = 2;
				purpose = "1";
				setMessageEmpty();
			} else if (checkedId == rb_id[2]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出租写字楼房源", "点击", "录入写字楼tab");
				list.clear();
				list.add(0, initbitmap.getBitmap());
				list1.clear();
				list1.add(0, initbitmap.getBitmap());
				rent_type3_UI();
				type = 3;
				purpose = "3";
				setMessageEmpty();
			}
		}
	};

	/** 住宅UI */
	protected void rent_type1_UI() {
		// House layout: room count, orientation, floor/total floor, lease style and room equipment
		// show; building style, office grade, office type, the fee choice and the price-unit
		// spinner are hidden, and the price unit is fixed per month.
		tv_roomphoto.setText("  室内图：");
		tv_roomphoto_describe.setText("您最多可上传3张室内图");
		tv_huxing.setText("  户型图：");
		tv_huxing_describe.setText("您最多可上传1张户型图");
		tv_input_describe.setText("上传3张室内图和1张户型图，可获得多图标识。系统会自动给您匹配4张小区图。");
		tv_price_unit.setText("元/月");
		tv_area.setText("*出租面积：");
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
		spinner_price.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);
		rl_room_facilities.setVisibility(View.VISIBLE);
	}

	/** 别墅UI */
	protected void rent_type2_UI() {
		// Villa layout: like the house one but with building style and above-ground floors instead
		// of orientation, floor/total floor and room equipment.
		tv_roomphoto.setText("  室内图：");
		tv_roomphoto_describe.setText("您最多可上传3张室内图");
		tv_huxing.setText("  户型图：");
		tv_huxing_describe.setText("您最多可上传1张户型图");
		tv_input_describe.setText("上传3张室内图和1张户型图，可获得多图标识。系统会自动给您匹配4张小区图。");
		tv_price_unit.setText("元/月");
		tv_area.setText("*出租面积：");
		et_house_area.setHint("请输入出租面积");
		rl_style.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("*建筑形式：");
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.VISIBLE);
		spinner_price.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);
		rl_room_facilities.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
	}

	/** 写字楼UI */
	protected void rent_type3_UI() {
		// Office layout: both photo rows take three images, the price unit comes from the spinner,
		// and grade, office type, property fee and the fee-included choice show, while layout,
		// fitment, facilities, orientation and lease style are hidden.
		tv_roomphoto.setText("  内景图：");
		tv_roomphoto_describe.setText("您最多可上传3张内景图");
		tv_huxing.setText("  外景图：");
		tv_huxing_describe.setText("您最多可上传3张外景图");
		tv_input_describe.setText("上传3张内景图和3张外景图，可获得多图标识。系统会自动给您匹配4张小区图。");
		tv_price_unit.setVisibility(View.GONE);
		spinner_price.setVisibility(View.VISIBLE);
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("*建筑面积：");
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
		rl_room_facilities.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.GONE);
	}

	/** 初始化变量 */
	private void initViews() {
		// Looks up every view; all other setup methods dereference these fields, so this runs
		// before any of them.
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++)
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_roomphoto = (TextView) findViewById(R.id.tv_roomphoto);
		tv_roomphoto_describe = (TextView) findViewById(R.id.tv_roomphoto_describe);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_huxing_describe = (TextView) findViewById(R.id.tv_huxing_describe);
		tv_input_describe = (TextView) findViewById(R.id.tv_input_describe);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		spinner_price = (Spinner) findViewById(R.id.spinner_price);
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_room_facilities = (RelativeLayout) findViewById(R.id.rl_room_facilities);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);
		et_earth_floor = (EditText) findViewById(R.id.et_earth_floor);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);
		et_house_title = (EditText) findViewById(R.id.et_house_title);
		et_house_describe = (EditText) findViewById(R.id.et_house_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
		iv_room1 = (RemoteImageView) findViewById(R.id.iv_room1);
		iv_room2 = (RemoteImageView) findViewById(R.id.iv_room2);
		iv_room3 = (RemoteImageView) findViewById(R.id.iv_room3);
		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
		iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
		iv_huxing = (RemoteImageView) findViewById(R.id.iv_huxing);
		iv_delete4 = (ImageView) findViewById(R.id.iv_delete4);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		iv_indoor2 = (RemoteImageView) findViewById(R.id.iv_indoor2);
		iv_indoor3 = (RemoteImageView) findViewById(R.id.iv_indoor3);
		iv_delete5 = (ImageView) findViewById(R.id.iv_delete5);
		iv_delete6 = (ImageView) findViewById(R.id.iv_delete6);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		btn_update = (Button) findViewById(R.id.btn_update);
	}

	private void setTextView(TextView textView, String data) {
		// Leaves the view's current text, such as a default placeholder, when data is null or
		// empty.
		if (!StringUtils.isNullOrEmpty(data)) {
			if (textView != null)
				textView.setText(data);
		}
	}

	private void setCZHouse() {
		// Edit mode locks the project picker and the title, so only the other fields can change.
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// leasestyle, room, hall and toilet are what publish and update send, so they follow the
		// listing as its controls do.
		if (houseInfo.leasestyle.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
			leasestyle = "整租";
		} else {
			iv_type1.setSelected(false);
			iv_type2.setSelected(true);
			leasestyle = "合租";
		}
		et_house_price.setText(houseInfo.price);
		// Shows payment as "payinfo-paydetail", the same dash-joined form that showDialog(View)
		// and the request builders split apart.
		setTextView(tv_house_payment, houseInfo.payinfo + "-" + houseInfo.paydetail);
		et_house_area.setText(houseInfo.buildingarea);
		setTextView(tv_house_shape, houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
		// Counts are parsed only when all three are present; otherwise room, hall and toilet keep
		// their reset value of 1.
		if (!StringUtils.isNullOrEmpty(houseInfo.room) && !StringUtils.isNullOrEmpty(houseInfo.hall)
				&& !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			room = Integer.parseInt(houseInfo.room);
			hall = Integer.parseInt(houseInfo.hall);
			toilet = Integer.parseInt(houseInfo.toilet);
		}
		et_floor.setText(houseInfo.floor);
		et_allfloor.setText(houseInfo.totalfloor);
		setTextView(tv_house_direction, houseInfo.forward);
		setTextView(tv_house_fitment, houseInfo.fitment);
		setTextView(tv_house_facilities, houseInfo.baseservice);
		setTextView(tv_house_room_facilities, houseInfo.equitment);
		et_house_title.setText(houseInfo.boardtitle);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			et_house_title.setEnabled(false);
		}
		et_house_describe.setText(houseInfo.boardcontent);
		showPhotos();
	}

	private void setCZVilla() {
		// Same as setCZHouse except that payment is payinfo alone, the above-ground floor count
		// comes from totalfloor and building style replaces orientation.
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// leasestyle, room, hall and toilet are what publish and update send, so they follow the
		// listing as its controls do.
		if (houseInfo.leasestyle.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
			leasestyle = "整租";
		} else {
			iv_type1.setSelected(false);
			iv_type2.setSelected(true);
			leasestyle = "合租";
		}
		setTextView(et_house_price, houseInfo.price);
		setTextView(tv_house_payment, houseInfo.payinfo);
		et_house_area.setText(houseInfo.buildingarea);
		setTextView(tv_house_shape, houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.room) && !StringUtils.isNullOrEmpty(houseInfo.hall)
				&& !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			room = Integer.parseInt(houseInfo.room);
			hall = Integer.parseInt(houseInfo.hall);
			toilet = Integer.parseInt(houseInfo.toilet);
		}
		et_earth_floor.setText(houseInfo.totalfloor);
		setTextView(tv_house_style, houseInfo.buildingtype);
		setTextView(tv_house_fitment, houseInfo.fitment);
		setTextView(tv_house_facilities, houseInfo.baseservice);
		et_house_title.setText(houseInfo.boardtitle);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			et_house_title.setEnabled(false);
		}
		et_house_describe.setText(houseInfo.boardcontent);
		showPhotos();
	}

	private void setCZOffice() {
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// The district row is shown only for a listing with projcode "0" in one of the office
		// cities; "district-comarea" is written when either part is present.
		if ("0".equals(houseInfo.projcode) && officeCity.contains(houseInfo.city)) {
			rl_district.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
				tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
			}
		}
		et_house_price.setText(houseInfo.price);
		// An empty or "0" isincludefee counts as fee not included; any other value selects yes.
		if ("0".equals(houseInfo.isincludefee) || "".equals(houseInfo.isincludefee)) {
			iv_yes.setSelected(false);
			iv_no.setSelected(true);
			isincludfee = "0";
		} else {
			isincludfee = "1";
			iv_yes.setSelected(true);
			iv_no.setSelected(false);
		}
		et_property_fee.setText(houseInfo.propertyfee);
		setTextView(tv_house_payment, houseInfo.paydetail);
		et_house_area.setText(houseInfo.buildingarea);
		et_floor.setText(houseInfo.floor);
		et_allfloor.setText(houseInfo.totalfloor);
		setTextView(tv_house_level, houseInfo.propertygrade);
		setTextView(tv_house_write_type, houseInfo.subtype);
		et_house_title.setText(houseInfo.boardtitle);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			et_house_title.setEnabled(false);
		}
		et_house_describe.setText(houseInfo.boardcontent);
		showPhotos();
	}

	private void showPhotos() {
		// For n comma-separated URLs (1 to 3) the first n slots are downloaded, their delete icons
		// shown and tapping disabled, and the next slot is made visible as the add target. Counts
		// outside 1..3 leave the row untouched. String.split drops trailing empty strings, so a
		// value of only commas yields length 0.
		String[] hPhotoUrls;
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourls) && !StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			hPhotoUrls = houseInfo.roomphotourls.split(",");
			roomPhotoids = houseInfo.roompphotoids.split(",");
			switch (hPhotoUrls.length) {
			case 0:
				break;
			case 1:
				imagePath1 = hPhotoUrls[0];
				manager.download(imagePath1, iv_room1, R.drawable.house_default, null);
				iv_delete1.setVisibility(View.VISIBLE);
				iv_room1.setClickable(false);
				iv_room2.setVisibility(View.VISIBLE);
				iv_room2.setClickable(true);
				iv_room3.setVisibility(View.GONE);
				iv_room3.setClickable(false);
				break;
			case 2:
				imagePath1 = hPhotoUrls[0];
				imagePath2 = hPhotoUrls[1];
				iv_room2.setVisibility(View.VISIBLE);
				manager.download(imagePath1, iv_room1, R.drawable.house_default, null);
				manager.download(imagePath2, iv_room2, R.drawable.house_default, null);
				iv_delete1.setVisibility(View.VISIBLE);
				iv_delete2.setVisibility(View.VISIBLE);
				iv_room1.setClickable(false);
				iv_room2.setClickable(false);
				iv_room3.setVisibility(View.VISIBLE);
				iv_room3.setClickable(true);
				break;
			case 3:
				imagePath1 = hPhotoUrls[0];
				imagePath2 = hPhotoUrls[1];
				imagePath3 = hPhotoUrls[2];
				iv_room2.setVisibility(View.VISIBLE);
				iv_room3.setVisibility(View.VISIBLE);
				manager.download(imagePath1, iv_room1, R.drawable.house_default, null);
				manager.download(imagePath2, iv_room2, R.drawable.house_default, null);
				manager.download(imagePath3, iv_room3, R.drawable.house_default, null);
				iv_delete1.setVisibility(View.VISIBLE);
				iv_delete2.setVisibility(View.VISIBLE);
				iv_delete3.setVisibility(View.VISIBLE);
				iv_room1.setClickable(false);
				iv_room2.setClickable(false);
				iv_room3.setClickable(false);
				break;
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			hPhotoUrls = houseInfo.housephotourls.split(",");
			// Houses and villas use only the first URL, as the single layout photo; offices fill
			// up to three exterior slots the same way as the interior row.
			if (!"3".equals(purpose)) {
				if (hPhotoUrls.length > 0) {
					imagePath4 = hPhotoUrls[0];
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
				} else {
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(true);
				}
			} else {
				switch (hPhotoUrls.length) {
				case 0:
					break;
				case 1:
					imagePath4 = hPhotoUrls[0];
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
					iv_indoor2.setVisibility(View.VISIBLE);
					iv_indoor2.setClickable(true);
					iv_indoor3.setVisibility(View.GONE);
					iv_indoor3.setClickable(false);
					break;
				case 2:
					imagePath4 = hPhotoUrls[0];
					imagePath5 = hPhotoUrls[1];
					iv_indoor2.setVisibility(View.VISIBLE);
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					manager.download(imagePath5, iv_indoor2, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_delete5.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
					iv_indoor2.setClickable(false);
					iv_indoor3.setVisibility(View.VISIBLE);
					iv_indoor3.setClickable(true);
					break;
				case 3:
					imagePath4 = hPhotoUrls[0];
					imagePath5 = hPhotoUrls[1];
					imagePath6 = hPhotoUrls[2];
					iv_huxing.setVisibility(View.VISIBLE);
					iv_indoor2.setVisibility(View.VISIBLE);
					iv_indoor3.setVisibility(View.VISIBLE);
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					manager.download(imagePath5, iv_indoor2, R.drawable.house_default, null);
					manager.download(imagePath6, iv_indoor3, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_delete5.setVisibility(View.VISIBLE);
					iv_delete6.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
					iv_indoor2.setClickable(false);
					iv_indoor3.setClickable(false);
					break;
				}
			}
		}
	}

	/** 检查各字段是否合法 */
	private boolean checking() {
		// Copies every input into the fields GetHousePubish sends, then checks them in form order.
		// The first failure shows a toast, usually focuses its field, and false is returned; true
		// comes back only when every check passes.
		boolean result = false;
		property_fee = et_property_fee.getText().toString().trim();
		earth_floor = et_earth_floor.getText().toString().trim();
		house_title = et_house_title.getText().toString().trim();
		floor = et_floor.getText().toString().trim();
		allfloor = et_allfloor.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		// For a project typed by hand (housetype 3) with the edit boxes showing, name and address
		// come from those boxes instead of the picker's text views.
		if (housetype == 3 && et_house_address.isShown() && et_house_name.isShown()) {
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();
		}
		if ("请输入楼盘名称".equals(projname) || StringUtils.isNullOrEmpty(projname)) {
			Utils.toast(mContext, "楼盘不能为空");
			et_house_name.requestFocus();
		} else if (StringUtils.isNullOrEmpty(address)) {
			Utils.toast(mContext, "地址不能为空");
			et_house_address.requestFocus();
		} else if (housetype == 3 && tv_house_district.isShown()
				&& "区域-商圈".equals(tv_house_district.getText().toString().trim())) {
			Utils.toast(mContext, "请选择区域-商圈");
			tv_house_district.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "价格不能为空");
			et_house_price.requestFocus();
		} else if (!StringUtils.isNullOrEmpty(house_price)) {
			// A lone "." is read as 0, which then fails every price range.
			if (".".equals(house_price)) {
				price = 0;
			} else {
				price = Double.valueOf(house_price);
			}
			// All ranges are exclusive. Office per-day rent: 0 < price < 30; per-month: 0 < price
			// < 900; other units: 0 < price < 1e9. Houses and villas need 100 < price < 300000, so
			// 100 is rejected and 100.5 accepted.
			if (type == 3) {
				if ("元/平米.天".equals(priceunit)) {
					if (price <= 0 || price >= 30) {
						Utils.toast(CZUpdateActivity.this, "租金要大于0元小于30元");
						et_house_price.requestFocus();
						return result;
					}
				} else if ("元/平米.月".equals(priceunit)) {
					if (price <= 0 || price >= 900) {
						Utils.toast(CZUpdateActivity.this, "租金要大于0小于900元");
						et_house_price.requestFocus();
						return result;
					}
				} else {
					if (price <= 0 || price >= 1000000000) {
						Utils.toast(CZUpdateActivity.this, "租金要大于0元小于10亿元");
						et_house_price.requestFocus();
						return result;
					}
				}
			} else {
				if (price <= 100 || price >= 300000) {
					Utils.toast(CZUpdateActivity.this, "租金要大于100元小于30万元");
					et_house_price.requestFocus();
					et_house_price.setSelection(et_house_price.getText().toString().length());
					return result;
				}
			}
			// Only offices need a property fee; "." is refused as if it were 1000000, and any fee
			// of 1000000 or more is refused.
			if (StringUtils.isNullOrEmpty(property_fee) && type == 3) {
				Utils.toast(mContext, "物业费用不能为空");
				et_property_fee.requestFocus();
				return result;
			} else if (".".equals(property_fee) && type == 3) {
				fee = 1000000;
				Utils.toast(mContext, "物业费要小于100万元");
				et_property_fee.requestFocus();
				return result;
			} else if (!StringUtils.isNullOrEmpty(property_fee) && type == 3) {
				fee = Double.valueOf(property_fee);
				if (fee >= 1000000) {
					Utils.toast(mContext, "物业费要小于100万元");
					et_property_fee.requestFocus();
					return result;
				}
			}
			if (StringUtils.isNullOrEmpty(house_area)) {
				Utils.toast(mContext, "面积不能为空");
				et_house_area.requestFocus();
			} else {
				// 去掉末尾多余的小数点
				if (house_area.endsWith(".")) {
					// A trailing dot is dropped first, so "85." is read as 85.
					house_area = house_area.substring(0, house_area.length() - 1);
				}
				if (".".equals(house_area)) {
					area = 0;
				} else {
					area = Double.valueOf(house_area);
				}
				// Offices need 1 < area <= 50000, others 2 < area <= 10000; for example an office
				// of exactly 1 is rejected and one of 50000 is accepted.
				if (type == 3) {
					if (area <= 1 || area > 50000) {
						Utils.toast(mContext, "建筑面积必须大于1且小于50000");
						et_house_area.requestFocus();
						return result;
					}
				} else {
					if (area <= 2 || area > 10000) {
						Utils.toast(mContext, "建筑面积必须大于2且小于10000");
						et_house_area.requestFocus();
						return result;
					}
				}
				// Villas need only a positive above-ground floor count; the other kinds need a
				// nonzero current floor in -9..99, a total in 1..99, and current <= total, so
				// floor 12 of 10 is rejected.
				if (type == 2) {
					if (StringUtils.isNullOrEmpty(earth_floor)) {
						Utils.toast(mContext, "地上层数不能为空");
						et_earth_floor.requestFocus();
						return result;
					}
					int floor = Integer.valueOf(earth_floor);
					if (floor <= 0) {
						Utils.toast(mContext, "地面层数必须大于0");
						et_earth_floor.requestFocus();
						return result;
					}
				} else {
					if (StringUtils.isNullOrEmpty(floor)) {
						Utils.toast(mContext, "当前楼层不能为空");
						et_floor.requestFocus();
						return result;
					} else if (StringUtils.isNullOrEmpty(allfloor)) {
						Utils.toast(mContext, "总楼层不能为空");
						et_allfloor.requestFocus();
						return result;
					}
					int whichfloor = Integer.valueOf(floor);
					int totalfloor = Integer.valueOf(allfloor);
					if (whichfloor == 0) {
						Utils.toast(mContext, "当前楼层不能为空");
						et_floor.requestFocus();
						return result;
					}
					if (totalfloor == 0) {
						Utils.toast(mContext, "总楼层不能为空");
						et_allfloor.requestFocus();
						return result;
					}
					if (whichfloor > 99 || whichfloor < -9) {
						Utils.toast(mContext, "前楼层只能为-9~99");
						et_floor.requestFocus();
						return result;
					}
					if (totalfloor > 99 || totalfloor < 1) {
						Utils.toast(mContext, "总楼层只能为1~99");
						et_allfloor.requestFocus();
						return result;
					}
					if (totalfloor < whichfloor) {
						Utils.toast(CZUpdateActivity.this, "当前楼层不能大于总楼层!");
						et_floor.requestFocus();
						et_floor.setSelection(et_floor.getText().toString().length());
						return result;
					}
				}
				// The office grade check only shows a toast without focusing a field; result stays
				// false in that case as in every other failure.
				if (type == 3 && "请选择".equals(write_level)) {
					Utils.toast(mContext, "请选择写字楼级别");
				} else if (StringUtils.isNullOrEmpty(house_title)) {
					et_house_title.requestFocus();
					Utils.toast(mContext, "标题不能为空");
				} else
					result = true;
			}
		}
		return result;
	}

	/** 检查是否为空 */
	public Boolean isInputMessage() {
		// Returns true as soon as any field differs from the default that setMessageEmpty writes,
		// and false only when every field still holds its default.
		if (housetype == 3) {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				return true;
			}
			if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				return true;
			}
			if (!"区域-商圈".equals(tv_house_district.getText().toString())) {
				return true;
			}
		} else if (!"请输入楼盘名称".equals(tv_house_name.getText().toString())) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			return true;
		}
		if (type == 3) {
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString()))
				return true;
			if (!"请选择".equals(tv_house_level.getText().toString()))
				return true;
			if (!"请选择".equals(tv_house_write_type.getText().toString()))
				return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_area.getText().toString())) {
			return true;
		}
		if (type == 2) {
			if (!StringUtils.isNullOrEmpty(et_earth_floor.getText().toString()))
				return true;
		} else {
			if (!StringUtils.isNullOrEmpty(et_floor.getText().toString()))
				return true;
			if (!StringUtils.isNullOrEmpty(et_allfloor.getText().toString()))
				return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_title.getText().toString().trim()))
			return true;
		// Counts differing from the reset 1/1/1 count as input.
		if (room != 1 || hall != 1 || toilet != 1)
			return true;
		if (!"独栋".equals(tv_house_style.getText().toString())) {
			return true;
		}
		if (!"东".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if (!"简装修".equals(tv_house_fitment.getText().toString())) {
			return true;
		}
		if (!"请选择".equals(tv_house_facilities.getText().toString())) {
			return true;
		}
		if (!"请选择".equals(tv_house_room_facilities.getText().toString())) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_describe.getText().toString()))
			return true;
		if (bitmap != null)
			return true;
		if (type == 1) {
			if (!"月付-押一付一".equals(tv_house_payment.getText().toString())) {
				return true;
			}
		} else if (type == 2) {
			if (!"季付".equals(tv_house_payment.getText().toString())) {
				return true;
			}
		} else {
			if (!"押一个月付一个月".equals(tv_house_payment.getText().toString())) {
				return true;
			}
		}
		if (!"整租".equals(leasestyle))
			return true;
		// Compared with "否", the value setMessageEmpty stores.
		if (!"否".equals(isincludfee))
			return true;
		return false;
	}

	/** 赋初值 */
	public void setMessageEmpty() {
		// Resets every field and control to the defaults isInputMessage compares against; the
		// default payment text depends on type, so type must already be set. Cached photo bitmaps
		// are recycled at the end.
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		iv_arrow1.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		// The typed project and address boxes are cleared only when the last project choice was a
		// hand-typed one.
		if (housetype == 3) {
			et_house_name.setText("");
			et_house_address.setText("");
			et_house_name.setHint("请输入楼盘名称");
			et_house_address.setHint("请填写楼盘地址");
			tv_house_district.setText("区域-商圈");
		}
		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;
		leasestyle = "整租";
		isincludfee = "否";
		room = 1;
		hall = 1;
		toilet = 1;
		tv_house_shape.setText("1室1厅1卫");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_style.setText("独栋");
		tv_house_direction.setText("东");
		tv_house_fitment.setText("简装修");
		tv_house_facilities.setText("请选择");
		tv_house_room_facilities.setText("请选择");
		et_house_title.setText("");
		et_house_describe.setText("");
		et_earth_floor.setText("");
		et_property_fee.setText("");
		tv_house_name.setText("请输入楼盘名称");
		et_floor.setText("");
		et_allfloor.setText("");
		tv_house_write_type.setText("请选择");
		tv_house_level.setText("请选择");
		iv_room1.setImageBitmap(null);
		iv_room2.setImageBitmap(null);
		iv_room3.setImageBitmap(null);
		iv_huxing.setImageBitmap(null);
		iv_indoor2.setImageBitmap(null);
		iv_indoor3.setImageBitmap(null);
		iv_room1.setClickable(true);
		iv_room2.setClickable(true);
		iv_room3.setClickable(true);
		iv_huxing.setClickable(true);
		iv_indoor2.setClickable(true);
		iv_indoor3.setClickable(true);
		iv_room2.setVisibility(View.GONE);
		iv_room3.setVisibility(View.GONE);
		iv_indoor2.setVisibility(View.GONE);
		iv_indoor3.setVisibility(View.GONE);
		iv_delete1.setVisibility(View.GONE);
		iv_delete2.setVisibility(View.GONE);
		iv_delete3.setVisibility(View.GONE);
		iv_delete4.setVisibility(View.GONE);
		iv_delete5.setVisibility(View.GONE);
		iv_delete6.setVisibility(View.GONE);
		if (type == 1) {
			tv_house_payment.setText("月付-押一付一");
		} else if (type == 2) {
			tv_house_payment.setText("季付");
		} else
			tv_house_payment.setText("押一个月付一个月");
		iv_type1.setSelected(true);
		iv_type2.setSelected(false);
		iv_yes.setSelected(false);
		iv_no.setSelected(true);
		if (tepBitmapMap.size() != 0) {
			// Keys are copied into a separate list first, because removing entries from the map
			// while iterating its key set would throw ConcurrentModificationException.
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			for (String tep_mpath : tep_mlist) {
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath); // 移除缓存数据
				if (tep_mbitmap != null && !tep_mbitmap.isRecycled()) {
					tep_mbitmap.recycle();
				}
			}
			tepBitmapMap.clear();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart only by request code; the camera case does not look at resultCode
		// and instead relies on the size of tempFile.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_COMERA:
			// runOnUiThread runs the block at once here, as onActivityResult is already on the
			// main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					bitmap = null;
					// An empty file means nothing was captured and the slot is left as it was.
					// Above 1 MB the sample size is the size in MB rounded up, so a 2.5 MB file
					// decodes at 1/3 per side.
					if (tempFile.length() > 0) {
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math.ceil(1.0f * tempFile.length() / (1024 * 1024));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// On OutOfMemoryError the sample size grows by one and decoding is retried
						// until it succeeds; size returns to 1 for the next photo.
						do {
							try {
								options.inSampleSize = size;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
						} while (error != null);
						try {
							// 存入散列表中
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap); // 把tempFile及对应的bitmap缓存到图片散列表tepBitmapMap中
							if (photoNum == 0)
								imagePath1 = tempFile.getAbsolutePath();
							else if (photoNum == 1)
								imagePath2 = tempFile.getAbsolutePath();
							else if (photoNum == 2)
								imagePath3 = tempFile.getAbsolutePath();
							else if (photoNum == 3)
								imagePath4 = tempFile.getAbsolutePath();
							else if (photoNum == 4)
								imagePath5 = tempFile.getAbsolutePath();
							else if (photoNum == 5)
								imagePath6 = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (bitmap.getWidth() > 155) {
							bitmap.getHeight();
						}
						setWhichPhoto(bitmap);
					}
				}
			});
			break;
		case CHOOSE_ALBUM:
			// 相册方式
			if (data != null) {
				Uri uri = data.getData();
				// The URI text is checked before any stream is opened; a rejected picture leaves
				// the slot unchanged.
				if (!AttestActivity.isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确!");
					break;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				do {
					try {
						ContentResolver contentResolver = mContext.getContentResolver();
						// The picked image is copied to a local file so it can be decoded with a
						// sample size and recompressed in place like a camera shot; the same 1 MB
						// rule sets the sample size.
						String filePath = AlbumAndComera.convertStream2File(contentResolver.openInputStream(uri));
						if (new File(filePath).length() > 1024 * 1024) {
							size = (int) Math.ceil(1.0f * new File(filePath).length() / (1024 * 1024));
						}
						options.inSampleSize = size;// 压缩比
						bitmap = BitmapFactory.decodeFile(filePath, options);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath));
						tepBitmapMap.put(filePath, bitmap); // 放进散列表中
						if (photoNum == 0)
							imagePath1 = filePath;
						else if (photoNum == 1)
							imagePath2 = filePath;
						else if (photoNum == 2)
							imagePath3 = filePath;
						else if (photoNum == 3)
							imagePath4 = filePath;
						else if (photoNum == 4)
							imagePath5 = filePath;
						else if (photoNum == 5)
							imagePath6 = filePath;
						error = null;
						size = 1;
						// A successful decode leaves the retry loop at once.
						break;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} while (error != null);
				if (bitmap.getWidth() > 155) {
					bitmap.getHeight();
				}
				setWhichPhoto(bitmap);
			}
			break;
		case 2:
			// The district picker returns two parts, shown as "district-comarea"; getCZ* and
			// checking split this text on "-".
			if (resultCode == RESULT_OK) {
				if (data != null) {
					district = data.getStringExtra("district");
					comarea = data.getStringExtra("comarea");
					tv_house_district.setText(district + "-" + comarea);
				}
			}
			break;
		case 100:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String value = "请选择";
				// A list prints as "[a, b]"; the brackets are cut off, leaving "a, b". An empty
				// list keeps "请选择", which getValue later turns into an empty string.
				if (facilitieslist.size() != 0) {
					value = facilitieslist.toString();
					value = value.substring(1).substring(0, value.substring(1).length() - 1);
				}
				tv_house_facilities.setText(value);
			}
			break;
		case 200:
			if (data != null) {
				// housetype 1 is a listing template (also giving moldboard, sent only in that
				// case), 2 a community, and any other value switches to typing name, address and
				// district by hand.
				housetype = data.getIntExtra("type", 1);
				if (housetype == 1) {
					houseTemplate = (HouseTemplate) data.getSerializableExtra("houseTemplate");
					if (!StringUtils.isNullOrEmpty(houseTemplate.templatename)) {
						tv_house_name.setText(houseTemplate.templatename);
					} else {
						tv_house_name.setText("请输入楼盘名称");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					rl_district.setVisibility(View.GONE);
					iv_arrow1.setVisibility(View.VISIBLE);
					tv_house_address.setText(houseTemplate.address);
					projname = houseTemplate.templatename;
					address = houseTemplate.address;
					newcode = houseTemplate.projcode;
					district = houseTemplate.district;
					comarea = houseTemplate.comarea;
					moldboard = houseTemplate.templateid;
				} else if (housetype == 2) {
					community = (Community) data.getSerializableExtra("houseTemplate");
					if (!StringUtils.isNullOrEmpty(community.projname)) {
						tv_house_name.setText(community.projname);
					} else {
						tv_house_name.setText("请输入楼盘名称");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					rl_district.setVisibility(View.GONE);
					iv_arrow1.setVisibility(View.VISIBLE);
					tv_house_address.setText(community.address);
					projname = community.projname;
					address = community.address;
					newcode = community.projcode;
					district = community.district;
					comarea = community.comarea;
				} else {
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.GONE);
					et_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setVisibility(View.GONE);
					et_house_name.setVisibility(View.VISIBLE);
					rl_district.setVisibility(View.VISIBLE);
					iv_arrow1.setVisibility(View.GONE);
				}
			}
			break;
		case 300:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String value = "请选择";
				if (facilitieslist.size() != 0) {
					value = facilitieslist.toString();
					value = value.substring(1).substring(0, value.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(value);
			}
			break;
		}
	}

	/** 上传相应图片 */
	private void setWhichPhoto(Bitmap bitmap) {
		// Shows the new bitmap in slot photoNum, reveals the next slot of the row as the add
		// target when its path is empty, disables tapping the filled slot, and uploads the slot's
		// local path. Slots 4 and 5 are shown only for offices.
		if (bitmap != null) {
			if (photoNum == 0) {
				imagePath = imagePath1;
				if (imagePath2 == null || imagePath2.equals("")) {
					iv_room2.setVisibility(View.VISIBLE);
					iv_room2.setClickable(true);
				}
				iv_room1.setVisibility(View.VISIBLE);
				iv_room1.setImageBitmap(bitmap);
				iv_delete1.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(imagePath))
					iv_room1.setClickable(false);
			} else if (photoNum == 1) {
				imagePath = imagePath2;
				if (imagePath3 == null || imagePath3.equals("")) {
					iv_room3.setVisibility(View.VISIBLE);
					iv_room3.setClickable(true);
				}
				iv_room2.setImageBitmap(bitmap);
				iv_room2.setVisibility(View.VISIBLE);
				iv_delete2.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(imagePath))
					iv_room2.setClickable(false);
			} else if (photoNum == 2) {
				imagePath = imagePath3;
				iv_room3.setImageBitmap(bitmap);
				iv_room3.setVisibility(View.VISIBLE);
				iv_delete3.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(imagePath))
					iv_room3.setClickable(false);
			} else if (photoNum == 3) {
				imagePath = imagePath4;
				if (type == 3) {
					if (imagePath5 == null || imagePath5.equals("")) {
						iv_indoor2.setVisibility(View.VISIBLE);
						iv_indoor2.setClickable(true);
					}
					iv_huxing.setImageBitmap(bitmap);
					iv_huxing.setVisibility(View.VISIBLE);
					iv_delete4.setVisibility(View.VISIBLE);
				} else {
					iv_huxing.setImageBitmap(bitmap);
					iv_huxing.setVisibility(View.VISIBLE);
					iv_delete4.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(imagePath))
					iv_huxing.setClickable(false);
			} else if (photoNum == 4) {
				imagePath = imagePath5;
				if (type == 3) {
					if (imagePath6 == null || imagePath6.equals("")) {
						iv_indoor3.setVisibility(View.VISIBLE);
						iv_indoor3.setClickable(true);
					}
					iv_indoor2.setImageBitmap(bitmap);
					iv_indoor2.setVisibility(View.VISIBLE);
					iv_delete5.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(imagePath))
						iv_indoor2.setClickable(false);
				}
			} else if (photoNum == 5) {
				imagePath = imagePath6;
				if (type == 3) {
					iv_indoor3.setImageBitmap(bitmap);
					iv_indoor3.setVisibility(View.VISIBLE);
					iv_delete6.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(imagePath))
						iv_indoor3.setClickable(false);
				}
			}
			if (!StringUtils.isNullOrEmpty(imagePath))
				new UploadTask().execute(new String[] { imagePath });
		}
	}

	/** 删除相应的图片 */
	private void deletePhoto(ImageView delete, final ImageView iv) {
		// On confirmation, updates the row lists, recycles the cached bitmap of the slot's path,
		// and hides a delete icon. In edit mode a slot with a server photo id is removed through
		// DeleteTask, which clears the slot on success; a slot without one is cleared here.
		new AlertDialog.Builder(mContext).setMessage("您确定要删除已上传的图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (photoNum == 0) {
							imagePath = imagePath1;
							// Removes the first entry and appends a placeholder unless the last
							// entry already is one; for example [A, B] becomes [B] and then [B,
							// placeholder].
							if (list.size() > 1) {
								list.remove(0);
								Bitmap bma = list.get(list.size() - 1);
								if (bma != initbitmap.getBitmap())
									list.add(list.size(), initbitmap.getBitmap());
							} else if (list1.size() > 0) {
								list1.remove(0);
								list1.add(list1.size(), initbitmap.getBitmap());
							}
							notifyList();
							iv_room2.setClickable(true);
							iv_room3.setClickable(true);
						} else if (photoNum == 1) {
							imagePath = imagePath2;
							if (list.size() >= 2) {
								list.remove(1);
								Bitmap bma = list.get(list.size() - 1);
								if (bma != initbitmap.getBitmap())
									list.add(list.size(), initbitmap.getBitmap());
							}
							notifyList();
							iv_room3.setClickable(true);
						} else if (photoNum == 2) {
							imagePath = imagePath3;
							if (list.size() == 3) {
								list.remove(2);
								Bitmap bma = list.get(list.size() - 1);
								if (bma != initbitmap.getBitmap())
									list.add(list.size(), initbitmap.getBitmap());
							}
							notifyList();
							iv_room3.setClickable(true);
						} else if (photoNum == 3) {
							imagePath = imagePath4;
							if (list1.size() > 1) {
								list1.remove(0);
								Bitmap bma = list1.get(list1.size() - 1);
								if (bma != initbitmap.getBitmap())
									list1.add(list1.size(), initbitmap.getBitmap());
							} else if (list1.size() > 0) {
								list1.remove(0);
								list1.add(list1.size(), initbitmap.getBitmap());
							}
							notifyList1();
							iv_indoor2.setClickable(true);
							iv_indoor3.setClickable(true);
						} else if (photoNum == 4) {
							imagePath = imagePath5;
							if (list.size() >= 2) {
								list1.remove(1);
								Bitmap bma = list1.get(list1.size() - 1);
								if (bma != initbitmap.getBitmap())
									list1.add(list1.size(), initbitmap.getBitmap());
							}
							notifyList1();
							iv_indoor3.setClickable(true);
						} else if (photoNum == 5) {
							imagePath = imagePath6;
							if (list.size() == 3) {
								list1.remove(2);
								Bitmap bma = list1.get(list1.size() - 1);
								if (bma != initbitmap.getBitmap())
									list1.add(list1.size(), initbitmap.getBitmap());
							}
							notifyList1();
							iv_indoor3.setClickable(true);
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							// The bitmap decoded for this path is recycled and dropped from the
							// cache; a path that is a server URL has no cache entry and nothing is
							// recycled.
							Bitmap rec_bitmap = tepBitmapMap.get(imagePath);
							tepBitmapMap.remove(imagePath);// 移除缓存数据
							if (rec_bitmap != null && !rec_bitmap.isRecycled()) {
								rec_bitmap.recycle();
								System.gc();
							}
						}
						// Hides the delete icon at the row position equal to the list size; for
						// example a row list of size 1 hides the first icon.
						if (photoNum <= 2) {
							switch (list.size()) {
							case 1:
								iv_delete1.setVisibility(View.INVISIBLE);
								break;
							case 2:
								iv_delete2.setVisibility(View.INVISIBLE);
								break;
							case 3:
								iv_delete3.setVisibility(View.INVISIBLE);
								break;
							}
						} else {
							switch (list1.size()) {
							case 1:
								iv_delete4.setVisibility(View.INVISIBLE);
								break;
							case 2:
								iv_delete5.setVisibility(View.INVISIBLE);
								break;
							case 3:
								iv_delete6.setVisibility(View.INVISIBLE);
								break;
							}
						}
						iv.setClickable(true);
						// Same edit-mode test as onCreate; roomPhotoids[photoNum] stays within
						// range because photoNum is at most 2 in this branch.
						if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
							if (photoNum <= 2 && !StringUtils.isNullOrEmpty(roomPhotoids[photoNum])) {
								String id = roomPhotoids[photoNum];
								if (!StringUtils.isNullOrEmpty(id))
									new DeleteTask().execute(id);
							} else {
								if (photoNum == 0) {
									iv_room1.setImageResource(R.drawable.houseinput_add);
									iv_delete1.setVisibility(View.INVISIBLE);
									iv_room1.setClickable(true);
									imagePath1 = "";
								} else if (photoNum == 1) {
									iv_room2.setImageResource(R.drawable.houseinput_add);
									iv_room2.setClickable(true);
									iv_delete2.setVisibility(View.INVISIBLE);
									imagePath2 = "";
								} else if (photoNum == 2) {
									iv_room3.setImageResource(R.drawable.houseinput_add);
									iv_room3.setClickable(true);
									iv_delete3.setVisibility(View.INVISIBLE);
									imagePath3 = "";
								}
							}
							// Second-row slots 3..5 map to housePhotoids entries 0..2.
							if (photoNum >= 3 && photoNum <= 5
									&& !StringUtils.isNullOrEmpty(housePhotoids[photoNum - 3])) {
								String id = housePhotoids[photoNum - 3];
								if (!StringUtils.isNullOrEmpty(id))
									new DeleteTask().execute(id);
							} else if (photoNum == 3) {
								imagePath4 = "";
								iv_huxing.setImageResource(R.drawable.houseinput_add);
								iv_huxing.setClickable(true);
								iv_delete4.setVisibility(View.INVISIBLE);
							} else if (photoNum == 4) {
								imagePath5 = "";
								iv_indoor2.setImageResource(R.drawable.houseinput_add);
								iv_indoor2.setClickable(true);
								iv_delete5.setVisibility(View.INVISIBLE);
							} else if (photoNum == 5) {
								imagePath6 = "";
								iv_indoor3.setImageResource(R.drawable.houseinput_add);
								iv_indoor3.setClickable(true);
								iv_delete6.setVisibility(View.INVISIBLE);
							}
						}
					}
				}).show();
	}

	private void notifyList1() {
		// iv_huxing is always shown and takes entry 0 when there is one; the other two follow the
		// same size rule as notifyList.
		if (list1.size() >= 1)
			iv_huxing.setImageBitmap(list1.get(0));
		iv_huxing.setVisibility(View.VISIBLE);
		if (list1.size() >= 2) {
			iv_indoor2.setVisibility(View.VISIBLE);
			iv_indoor2.setImageBitmap(list1.get(1));
		} else
			iv_indoor2.setVisibility(View.GONE);
		if (list1.size() == 3) {
			iv_indoor3.setVisibility(View.VISIBLE);
			iv_indoor3.setImageBitmap(list1.get(2));
		} else
			iv_indoor3.setVisibility(View.GONE);
	}

	/** 选择图片 **/
	private void choosePhoto() {
		// Both choices need tempFile, the camera's target, so without storage neither picker
		// starts; the pick sets no slot, as the caller sets photoNum.
		final String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (tempFile == null)
						Utils.toast(mContext, "sd卡不可用");
					else
						// 拍摄图片
						startActivityForResult(IntentUtils.createShotIntent(tempFile), CHOOSE_COMERA);
					break;
				case 1:
					// 相册
					if (tempFile == null)
						Utils.toast(mContext, "sd卡不可用");
					else
						startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
					break;
				}
			}
		});
		dialog.create().show();
	}

	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	/**
	 * Wheels and the header text of the current wheel dialog; showDialog(View) rebuilds them on
	 * each call and the wheel listeners read them.
	 */
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;

	/** 点击弹出dialog */
	private void showDialog(View v) {
		// Builds either the room/hall/toilet picker (ishuxing) or a payment picker suited to type,
		// sets up the wheels from the current text, and writes the choice back when OK is pressed.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		// 底部三个滚轮选择器
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (!ishuxing) {
			tv_title.setText("支付方式");
			String s = tv_house_payment.getText().toString();
			if (type == 1) {
				// 租房
				wv_toilet.setVisibility(View.GONE);
				// For "月付-押一付一" this gives s1 "月付" and s2 "押一付一"; s1 places the first wheel and s2
				// places the second in updatePayChildType. If s1 is not in paytype1, position
				// keeps its previous value.
				String[] strs = s.split("-");
				s1 = strs[0];
				if (strs.length >= 2)
					s2 = strs[1];
				//1.把当前值先在paytype1数组中定位
				for (int i = 0; i < paytype1.length; i++) {
					if (s1.equals(paytype1[i])) {
						position = i;
						break;
					}
				}
				//2.数据初始化定位数据，并更新数据
				initWheel(wv_room, paytype1, position);
				wv_hall.setViewAdapter(new ArrayWheelAdapter<String>(this,	paychildtype1));
				wv_hall.setInterpolator(new AnticipateOvershootInterpolator());
				//一级
				updatePayChildType(wv_hall, paychilds, wv_room.getCurrentItem(), 1);
				OnWheelChangedListener changingListener = new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()] + "-" + paychilds[wv_room.getCurrentItem()][wv_hall.getCurrentItem()]);
					}
				};
				wv_hall.addChangingListener(changingListener);
			} else if (type == 2) {
				// 别墅
				wv_hall.setVisibility(View.GONE);
				wv_toilet.setVisibility(View.GONE);
				for (int i = 0; i < paytype2.length; i++) {
					if (s.equals(paytype2[i])) {
						position = i;
						break;
					}
				}
				initWheel(wv_room, paytype2, position);
				tv_hometype_pop.setText(paytype2[wv_room.getCurrentItem()]);
			} else {
				// 写字楼
				wv_toilet.setVisibility(View.GONE);
				// Splitting "押一个月付一个月" on "付" gives s1 "押一个月" and s2 "一个月", and dropping the first
				// character of s1 leaves s11 "一个月". "面议" has no second part, so s2 becomes "" and
				// the second wheel is hidden.
				String[] strs = s.split("付");
				s1 = strs[0];
				if ("面议".equals(s1)) {
					s11 = "面议";
					s2 = "";
				} else {
					s11 = (String) s1.subSequence(1, s1.length());
					if (strs.length > 1)
						s2 = strs[1];
				}
				for (int i = 0; i < paytype3_child1.length; i++) {
					if (s11.equals(paytype3_child1[i])) {
						position = i;
						break;
					}
				}
				for (int i = 0; i < paytype3_child2.length; i++) {
					if (s2.equals(paytype3_child2[i])) {
						position1 = i;
						break;
					}
				}
				initWheel(wv_room, paytype3_child1, position);
				initWheel(wv_hall, paytype3_child2, position1);
				updatePayChild3Type();
			}
		} else {
			// The room wheel starts at room - 1 and the others at hall and toilet, so a reopened
			// dialog lands on the saved counts only when ROOM[i] holds i + 1 and HALL[i],
			// Toilet[i] hold i, the same entries OK parses back.
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			initWheel(wv_toilet, Toilet, toilet);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + toilet + "卫");
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确认就会使对话框消失,并且更新数据
				dialog.dismiss();
				// Payment text is rebuilt in the forms the requests split: "first-second" for
				// houses, the single value for villas, and "押" + deposit + "付" + payment for
				// offices, for example "押一个月付三个月", or "面议" alone.
				if (ishuxing) {
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + toilet + "卫");
				} else {
					if (type == 1) {
						tv_house_payment.setText(paytype1[wv_room.getCurrentItem()] + "-" +	paychilds[wv_room.getCurrentItem()][wv_hall.getCurrentItem()]);
					} else if (type == 2) {
						tv_house_payment.setText(paytype2[
						                                  		wv_room.getCurrentItem()]);
					} else {
						if ("面议".equals(paytype3_child1[wv_room.getCurrentItem()]))
							tv_house_payment.setText("面议");
						else
							tv_house_payment.setText("押" + paytype3_child1[wv_room.getCurrentItem()] + "付"	+ paytype3_child2[wv_hall.getCurrentItem()]);
					}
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
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        // Fixed 300 dp width; at density 2 that is 600 px.
        lp.width = (int) (300 * density);
        dialogWindow.setAttributes(lp);  
        dialog.show();
	}
	
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// Adds the shared changed and scroll listeners to the wheel; the wheels are new on each
		// dialog, so each gets them once.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		// 可以监听每次滚轮停止的情况
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
		wv.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * True while a wheel is being flung; changedListener then skips payment updates and
	 * onScrollingFinished does a single update when the wheel stops.
	 */
	private boolean wheelScrolled = false;

	/** reset all shown text on the top */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// After a scroll stops, the house payment wheel reloads its detail list for the new
			// first choice and resets to its first item; villas refresh the header and offices
			// re-evaluate the "面议" case.
			if (ishuxing)
				updatePopText(wheel);
			else
				// 支付方式
				if (type == 1)
					updatePayChildType(wv_hall, paychilds, wv_room.getCurrentItem(), 2);
				else if (type == 2)
					updatePopText(wheel);
				else
					updatePayChild3Type();
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The room/hall/toilet header is refreshed on every step; payment updates run only for
			// changes not caused by a fling.
			if (ishuxing)
				updatePopText(wheel);
			else if (!wheelScrolled) {
				if (type == 1)
					updatePayChildType(wv_hall, paychilds, newValue, 2);
				else if (type == 2)
					updatePopText(wheel);
				else
					updatePayChild3Type();
			}
		}
	};

	/** 户型事件监听 */
	private void updatePopText(WheelView wheel) {
		// Header text for the room picker, or for the villa payment wheel.
		if (ishuxing)
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()]
					+ "室"
					+ HALL[wv_hall.getCurrentItem()]
					+ "厅"
					+ Toilet[wv_toilet.getCurrentItem()]
					+ "卫 ");
		else
			// 支付方式
			if (type == 2)
				tv_hometype_pop.setText(paytype2[wv_room.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/** 租房 */
	private void updatePayChildType(WheelView city, String[][] paychildtype, int index, int first) {
		// Loads the detail row for the chosen first option. When the dialog opens (first == 1) the
		// wheel is placed at s2 within that row, and if s2 is not there position keeps the value
		// it held; on a later change it returns to item 0.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, paychildtype[index]);
		city.setViewAdapter(adapter);
		if (first == 1) {
			for (int i = 0; i < paychildtype[index].length; i++) {
				if (s2 != null && s2.equals(paychildtype[index][i])) {
					position = i;
					break;
				}
			}
			city.setCurrentItem(position);
		} else
			city.setCurrentItem(0);
		tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()] + "-" + paychildtype[index][wv_hall.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.update();
	}

	/** 写字楼 */
	private void updatePayChild3Type() {
		// "面议" needs no second value, so the second wheel is hidden; otherwise it is shown with
		// the payment options and the header reads "押…付…".
		if ("面议".equals(paytype3_child1[wv_room.getCurrentItem()])) {
			wv_hall.setVisibility(View.GONE);
			tv_hometype_pop.setText("面议");
		} else if (!"面议".equals(paytype3_child1[wv_room.getCurrentItem()])) {
			wv_hall.setVisibility(View.VISIBLE);
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, paytype3_child2);
			wv_hall.setViewAdapter(adapter);
			tv_hometype_pop.setText("押" + paytype3_child1[wv_room.getCurrentItem()] + "付"
					+ paytype3_child2[wv_hall.getCurrentItem()]);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private TextView tv_title, tv_style;

	/** 弹出dialog */
	private void showDialog(String alertTitle, final String[] arr, final TextView tv) {
		// Preselects the entry matching the current text, using the index
		// CSHouseInputActivity.getItemPosition gives for it.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int which = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(alertTitle, arr, tv, which);
	}

	private void showDialog(String alertTitle, final String[] arr, final TextView tv, final int which) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle(alertTitle).setSingleChoiceItems(arr,
				which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int w) {
						// Only an index of 0 or more is written back to the text view; the dialog
						// closes on any pick.
						if (w > -1) {
							String s = arr[w];
							tv.setText(s);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/** 价格、面积等输入框限制小数点后最多5位 */
	private void decimal(CharSequence s, EditText v) {
		// Cuts the fractional part to five digits; "12.3456789" becomes "12.34567" with the cursor
		// moved to the end. For "5." the part after the dot is empty, so strs[1], which split
		// would not produce, is never read.
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 5) {
				String text = strs[0] + "." + strs[1].substring(0, 5);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Starts at 1 and is replaced by the screen density in initPicData and onCreate.
	 */
	float density = 1; // 分辨率
	/**
	 * One Options object is reused for every decode; inSampleSize and inPreferredConfig are set
	 * again before each use.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * 获取待编辑房源详情
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		/**
		 * Loads the listing being edited when none came with the intent, then fills the form
		 * through the setCZ* method for purpose.
		 */
		Dialog mProcessDialog;

		private boolean isCancel;

		/**
		 * Any exception is printed and null is returned, which onPostExecute treats as a failed
		 * request.
		 */
		@Override
		protected HouseInfo doInBackground(String... para) {
			HouseInfo info = null;
			if (!isCancel) {
				try {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "gethouseinfo"); // 消息类型
					pairs.put("agentid", mApp.getUserInfo().agentid); // 经纪人id
					pairs.put("houseid", houseid); // 房源id
					pairs.put("city", mApp.getUserInfo().city); // 经纪人所在城市
					pairs.put("htype", "cz");
					pairs.put("purpose", purpose);
					pairs.put("flag", flag + "");
					pairs.put("verifycode", mApp.getUserInfo().verifycode); // 校验码
					info = AgentApi.getBeanByPullXml(pairs, HouseInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			// Dismissing the progress dialog cancels the task; cancelling it (for example with
			// back) also closes the activity, since there is nothing to edit.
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
			mProcessDialog.dismiss();
			// Dismissing above has already run cancel(true), which has no effect on a task that
			// has finished; the isCancel and isFinishing checks stop a cancelled task or a closing
			// screen from touching the views.
			if (!isCancel && !CZUpdateActivity.this.isFinishing()) {
				if (result != null) {
					houseInfo = result;
					if ("0".equals(purpose)) {
						setCZHouse();
					} else if ("1".equals(purpose)) {
						setCZVilla();
					} else if ("3".equals(purpose)) {
						setCZOffice();
					}

					// Photo ids are padded to three entries so deletePhoto and DeleteTask can
					// index them by slot; the URL arrays let getPhotos tell photos already saved
					// from new ones.
					if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
						roomPhotoids = houseInfo.roompphotoids.split(",");
						if (roomPhotoids.length == 0) {
							roomPhotoids = new String[3];
						} else if (roomPhotoids.length == 1) {
							roomPhotoids = new String[] { roomPhotoids[0], "", "" };
						} else if (roomPhotoids.length == 2) {
							roomPhotoids = new String[] { roomPhotoids[0], roomPhotoids[1], "" };
						}
						roomUrls = houseInfo.roomphotourls.split(",");
					}

					if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
						housePhotoids = houseInfo.housephotoids.split(",");
						if (housePhotoids.length == 0) {
							housePhotoids = new String[3];
						} else if (housePhotoids.length == 1) {
							housePhotoids = new String[] { housePhotoids[0], "", "" };
						} else if (housePhotoids.length == 2) {
							housePhotoids = new String[] { housePhotoids[0], housePhotoids[1], "" };
						}
						houseUrls = houseInfo.housephotourls.split(",");
					}
				} else {
					Utils.toast(mContext, "网络请求失败");
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Marks the task cancelled so a late onPostExecute does nothing.
			cancel(true);
			isCancel = true;
		}
	}

	private void getCZHouse() {
		// Copies the house form into houseInfo for UpdateTask. The district text is split on "-"
		// into district and comarea. String.valueOf of an int is never empty, so the three counts
		// are always copied.
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		String dc = tv_house_district.getText().toString();
		if (!StringUtils.isNullOrEmpty(dc)) {
			houseInfo.district = dc.split("-")[0];
			if (dc.split("-").length >= 2) {
				houseInfo.comarea = dc.split("-")[1];
			}
		}
		houseInfo.leasestyle = leasestyle;
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		if (!StringUtils.isNullOrEmpty(new StringBuilder(String.valueOf(room)).toString())
				|| !StringUtils.isNullOrEmpty(new StringBuilder(String.valueOf(hall)).toString())) {
			houseInfo.room = new StringBuilder(String.valueOf(room)).toString();
			houseInfo.hall = new StringBuilder(String.valueOf(hall)).toString();
			houseInfo.toilet = new StringBuilder(String.valueOf(toilet)).toString();
		}
		houseInfo.floor = et_floor.getText().toString();
		houseInfo.totalfloor = et_allfloor.getText().toString();
		houseInfo.buildingtype = tv_house_style.getText().toString();
		houseInfo.forward = tv_house_direction.getText().toString();
		houseInfo.fitment = tv_house_fitment.getText().toString();
		houseInfo.baseservice = getValue(tv_house_facilities.getText().toString());
		houseInfo.equitment = getValue(tv_house_room_facilities.getText().toString());
		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}

	private void getCZVilla() {
		// Same as getCZHouse for a villa, except that payment text goes to payinfo and the
		// above-ground floor count goes to totalfloor.
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		String dc = tv_house_district.getText().toString();
		if (!StringUtils.isNullOrEmpty(dc)) {
			houseInfo.district = dc.split("-")[0];
			if (dc.split("-").length >= 2) {
				houseInfo.comarea = dc.split("-")[1];
			}
		}
		houseInfo.leasestyle = leasestyle;
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.payinfo = tv_house_payment.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		if (!StringUtils.isNullOrEmpty(new StringBuilder(String.valueOf(room)).toString())
				|| !StringUtils.isNullOrEmpty(new StringBuilder(String.valueOf(hall)).toString())) {
			houseInfo.room = new StringBuilder(String.valueOf(room)).toString();
			houseInfo.hall = new StringBuilder(String.valueOf(hall)).toString();
			houseInfo.toilet = new StringBuilder(String.valueOf(toilet)).toString();
		}
		houseInfo.totalfloor = et_earth_floor.getText().toString();
		houseInfo.buildingtype = tv_house_style.getText().toString();
		houseInfo.fitment = tv_house_fitment.getText().toString();
		houseInfo.baseservice = getValue(tv_house_facilities.getText().toString());
		houseInfo.equitment = getValue(tv_house_room_facilities.getText().toString());
		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}

	private void getCZOffice() {
		// Copies the office form, including the fee-included choice, fee, floors and grade, into
		// houseInfo.
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		String dc = tv_house_district.getText().toString();
		if (!StringUtils.isNullOrEmpty(dc)) {
			houseInfo.district = dc.split("-")[0];
			if (dc.split("-").length >= 2) {
				houseInfo.comarea = dc.split("-")[1];
			}
		}
		houseInfo.leasestyle = leasestyle;
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.isincludefee = String.valueOf(isincludfee);
		houseInfo.propertyfee = et_property_fee.getText().toString();
		houseInfo.payinfo = tv_house_payment.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		houseInfo.floor = et_floor.getText().toString();
		houseInfo.totalfloor = et_allfloor.getText().toString();
		houseInfo.propertygrade = getValue(tv_house_level.getText().toString());
		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}

	private String getValue(String value) {
		// Turns an empty value or the "请选择" placeholder into an empty string, so an unset choice
		// is sent as blank.
		return StringUtils.isNullOrEmpty(value) || "请选择".equals(value) ? "" : value;
	}

	private void getPhotos() {
		StringBuilder sBuilder = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://")
				&& !isExist(imagePath1, roomUrls)) {
			if ("3".equals(purpose)) {
				sBuilder.append(imagePath1 + "~" + "内景图1");
			} else {
				sBuilder.append(imagePath1 + "~" + "室内图1");
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://")
				&& !isExist(imagePath2, roomUrls)) {
			if (!StringUtils.isNullOrEmpty(sBuilder.toString()))
				sBuilder.append(",");
			if ("3".equals(purpose)) {
				sBuilder.append(imagePath2 + "~" + "内景图2");
			} else {
				sBuilder.append(imagePath2 + "~" + "室内图2");
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://")
				&& !isExist(imagePath3, roomUrls)) {
			if (!StringUtils.isNullOrEmpty(sBuilder.toString()))
				sBuilder.append(",");
			if ("3".equals(purpose)) {
				sBuilder.append(imagePath3 + "~" + "内景图3");
			} else {
				sBuilder.append(imagePath3 + "~" + "室内图3");
			}
		}
		houseInfo.roomphotourl = sBuilder.toString();
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(imagePath4) && imagePath4.startsWith("http://")
				&& !isExist(imagePath4, houseUrls)) {
			if ("3".equals(purpose)) {
				sb.append(imagePath4 + "~" + "外景图1");
			} else {
				// Houses and villas have only one layout photo, so a new one is sent alone and the
				// method ends here.
				houseInfo.housephotourl = imagePath4 + "~" + "户型图1";
				return;
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath5) && "3".equals(purpose) && imagePath5.startsWith("http://")
				&& !isExist(imagePath5, houseUrls)) {
			if (!StringUtils.isNullOrEmpty(sb.toString()))
				sb.append(",");
			sb.append(imagePath5 + "~" + "外景图2");
		}
		if (!StringUtils.isNullOrEmpty(imagePath6) && "3".equals(purpose) && imagePath6.startsWith("http://")
				&& !isExist(imagePath6, houseUrls)) {
			if (!StringUtils.isNullOrEmpty(sb.toString()))
				sb.append(",");
			sb.append(imagePath6 + "~" + "外景图3");
		}
		// Offices get up to three exterior entries; with none new this field becomes "".
		houseInfo.housephotourl = sb.toString();
	}

	private boolean isExist(String str, String[] array) {
		// A plain equals scan; callers pass a non-empty str.
		for (int i = 0; i < array.length; i++) {
			if (str.equals(array[i]))
				return true;
		}
		return false;
	}

	/** 发布或暂存房源 */
	private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {
		/**
		 * Sends a new listing built from the fields checking filled and the current controls, as
		 * published or pending per currentflag.
		 */
		private Dialog mProcessDialog;
		HousePubish info;
		String from;

		protected HousePubish doInBackground(Void... params) {
			try {
				String s_room = null, s_hall = null, s_toilet = null;
				// Counts come from houseInfo when it has them, otherwise from the wheel values.
				if (houseInfo != null) {
					s_room = houseInfo.room;
					s_hall = houseInfo.hall;
					s_toilet = houseInfo.toilet;
				}
				if (StringUtils.isNullOrEmpty(s_room))
					s_room = String.valueOf(room);
				if (StringUtils.isNullOrEmpty(s_hall))
					s_hall = String.valueOf(hall);
				if (StringUtils.isNullOrEmpty(s_toilet))
					s_toilet = String.valueOf(toilet);
				String s = tv_house_payment.getText().toString();
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput"); // 消息类型
				pairs.put("agentid", userinfo.agentid); // 经纪人id
				pairs.put("city", userinfo.city); // 经纪人所在城市
				pairs.put("businesstype", "cz");
				pairs.put("purpose", purpose);
				pairs.put("projname", projname);
				pairs.put("newcode", newcode);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("title", house_title);
				pairs.put("content", et_house_describe.getText().toString().trim());
				pairs.put("fitment", tv_house_fitment.getText().toString().trim());
				pairs.put("baseservice", tv_house_facilities.getText().toString().trim());
				pairs.put("forward", tv_house_direction.getText().toString().trim());
				pairs.put("equitment", tv_house_room_facilities.getText().toString().trim());
				// The payment text is split back into its parts: houses send "first-second" as
				// payinfo and paydetail, villas send the text as payinfo, offices send "面议" as
				// payinfo or payinfo "押付" with the whole text as paydetail.
				if (type == 1) {
					// 租房
					String[] strs = s.split("-");
					s1 = strs[0];
					pairs.put("payinfo", s1);
					if (strs.length >= 2) {
						s2 = strs[1];
						pairs.put("paydetail", s2);
					}
				} else if (type == 2)
					// 别墅
					pairs.put("payinfo", s);
				else {
					// 写字楼
					if ("面议".equals(s)) {
						pairs.put("payinfo", s);
					} else {
						pairs.put("payinfo", "押付");
						pairs.put("paydetail", s);
					}
				}
				// Every slot holding a server URL is sent, with a label per slot; every entry but
				// the third of its row ends with a comma.
				if (type == 3) {
					// 写字楼
					StringBuilder sBuilder = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://"))
						sBuilder.append(imagePath1 + "~" + "内景图1" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://"))
						sBuilder.append(imagePath2 + "~" + "内景图2" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://"))
						sBuilder.append(imagePath3 + "~" + "内景图3");
					StringBuilder sBuilder1 = new StringBuilder();
					pairs.put("image6", sBuilder.toString());// 写字楼内景图
					if (!StringUtils.isNullOrEmpty(imagePath4) && imagePath4.startsWith("http://"))
						sBuilder1.append(imagePath4 + "~" + "外景图1" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath5) && imagePath5.startsWith("http://"))
						sBuilder1.append(imagePath5 + "~" + "外景图2" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath6) && imagePath6.startsWith("http://"))
						sBuilder1.append(imagePath6 + "~" + "外景图3");
					pairs.put("image7", sBuilder1.toString());// 写字楼外景图
				} else {
					StringBuilder sBuilder2 = new StringBuilder(); // 室内图
					if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://"))
						sBuilder2.append(imagePath1 + "~" + "室内图1" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://"))
						sBuilder2.append(imagePath2 + "~" + "室内图2" + ",");
					if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://"))
						sBuilder2.append(imagePath3 + "~" + "室内图3");
					pairs.put("image1", sBuilder2.toString());
					if (!StringUtils.isNullOrEmpty(imagePath4))
						pairs.put("image3", imagePath4 + "~" + "户型图1");
				}
				if (type == 1 || type == 2) {
					pairs.put("room", s_room);
					pairs.put("hall", s_hall);
					pairs.put("toilet", s_toilet);
				}
				// Villas send the above-ground count as allfloor and take building style from the
				// listing when it has one.
				if (type == 2) {
					pairs.put("allfloor", earth_floor);
					if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.buildingtype))
						pairs.put("buildingtype", houseInfo.buildingtype);
					else
						pairs.put("buildingtype", tv_house_style.getText().toString().trim());
				} else {
					pairs.put("floor", floor);
					pairs.put("allfloor", allfloor);
				}
				pairs.put("verifycode", userinfo.verifycode);// 校验码
				pairs.put("flag", currentflag);
				pairs.put("leasestyle", leasestyle);
				if (type == 3) {
					pairs.put("propfee", property_fee);
					pairs.put("propertygrade", tv_house_level.getText().toString().trim());
					pairs.put("rdpricetype", priceunit);
					pairs.put("isincludfee", isincludfee);
					pairs.put("subtype", tv_house_write_type.getText().toString().trim());
				}
				if (housetype == 1)
					pairs.put("moldboard", moldboard);// 模板id
				info = AgentApi.getBeanByPullXml(pairs, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		/**
		 * A cancelled task only closes its progress dialog.
		 */
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			// On result "1" the message depends on the button pressed and on the reply's flag (not
			// "1" means the daily limit moved it to pending); the form is then reset for the next
			// entry. Any other result shows the server's message.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					UtilsLog.e("msg", result.result);
					if ("1".equals(result.result)) {
						if (currentflag.equals("2"))
							Utils.toast(mContext, "暂存待发布成功");
						else if ("1".equals(result.flag))
							Utils.toast(mContext, "发布成功");
						else
							Utils.toast(mContext, "您今日的发布条数已满，房源将保存到待发房源中。");
						setMessageEmpty();
						return;
					} else
						Utils.toast(mContext, result.message);
				} else
					Utils.toast(mContext, "网络连接失败");
			}
		}
	}

	/**
	 * Sends the edited listing: each field comes from houseInfo, which getCZ* filled just before,
	 * and payment is re-derived from the payment text.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {

		Dialog mProcessDialog;

		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... para) {
			QueryResult result = null;
			if (!isCancel) {
				try {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "housemodify"); // 消息类型
					pairs.put("agentid", mApp.getUserInfo().agentid); // 经纪人id
					pairs.put("city", mApp.getUserInfo().city); // 经纪人所在城市
					pairs.put("houseid", houseid);
					pairs.put("businesstype", "cz");
					pairs.put("purpose", purpose);
					pairs.put("flag", flag + "");
					pairs.put("newcode", newcode);
					pairs.put("verifycode", mApp.getUserInfo().verifycode); // 校验码
					pairs.put("projname", houseInfo.projname);
					pairs.put("district", houseInfo.district);
					pairs.put("comarea", houseInfo.comarea);
					pairs.put("address", houseInfo.address);
					pairs.put("leasestyle", houseInfo.leasestyle);
					pairs.put("price", houseInfo.price);
					pairs.put("payinfo", houseInfo.payinfo);
					pairs.put("paydetail", houseInfo.paydetail);
					pairs.put("buildingarea", houseInfo.buildingarea);
					pairs.put("room", houseInfo.room);
					pairs.put("hall", houseInfo.hall);
					pairs.put("toilet", houseInfo.toilet);
					pairs.put("floor", houseInfo.floor);
					pairs.put("allfloor", houseInfo.totalfloor);
					pairs.put("createtime", houseInfo.createtime);
					pairs.put("buildingtype", houseInfo.buildingtype);
					pairs.put("isincludfee", houseInfo.isincludefee);
					pairs.put("propfee", houseInfo.propertyfee);
					pairs.put("propertygrade", houseInfo.propertygrade);
					pairs.put("content", houseInfo.boardcontent);
					pairs.put("chanyuan", houseInfo.payinfo);
					pairs.put("propertysubtype", houseInfo.propertysubtype);
					pairs.put("forward", houseInfo.forward);

					pairs.put("fitment", houseInfo.fitment);
					pairs.put("baseservice", houseInfo.baseservice);
					pairs.put("equitment", houseInfo.equitment);// 房间配套设施

					pairs.put("title", houseInfo.boardtitle);
					if ("3".equals(purpose)) {
						pairs.put("image6", houseInfo.roomphotourl);
						pairs.put("image7", houseInfo.housephotourl);
					} else {
						pairs.put("image1", houseInfo.roomphotourl);
						pairs.put("image3", houseInfo.housephotourl);
					}

					// Map.put replaces the payinfo and paydetail copied from houseInfo above with
					// the parts split from the current payment text, in the same per-type form as
					// GetHousePubish.
					String s = tv_house_payment.getText().toString();
					if (type == 1) {
						// 租房
						String[] strs = s.split("-");
						s1 = strs[0];
						pairs.put("payinfo", s1);
						if (strs.length >= 2) {
							s2 = strs[1];
							pairs.put("paydetail", s2);
						}
					} else if (type == 2)
						// 别墅
						pairs.put("payinfo", s);
					else {
						// 写字楼
						if ("面议".equals(s)) {
							pairs.put("payinfo", s);
						} else {
							pairs.put("payinfo", "押付");
							pairs.put("paydetail", s);
						}
					}

					result = AgentApi.getBeanByPullXml(pairs, QueryResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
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
			mProcessDialog.dismiss();
			// Any reply, whatever its result code, shows its message, returns result code 3001 to
			// the caller and closes the screen.
			if (!isCancel && !CZUpdateActivity.this.isFinishing()) {
				if (result != null) {
					Utils.toast(mContext, result.message);
					setResult(3001);
					finish();
				} else {
					Utils.toast(mContext, "网络请求失败");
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

	/**
	 * Uploads one local file and stores the server's reply as the path of slot photoNum; an empty
	 * or null reply clears that path so it is not sent.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		Dialog mProcessDialog;

		String result;

		private boolean isCancel;

		@Override
		protected String doInBackground(String... para) {
			if (!isCancel) {
				try {
					String filePath = para[0];
					result = AgentApi.uploadFile(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mProcessDialog.dismiss();
			// photoNum is read here, when the upload ends, so it names the slot tapped last.
			if (!isCancel && !CZUpdateActivity.this.isFinishing()) {
				if (result != null && !result.equals("")) {
					if (photoNum == 0)
						imagePath1 = result;
					else if (1 == photoNum)
						imagePath2 = result;
					else if (2 == photoNum)
						imagePath3 = result;
					else if (3 == photoNum)
						imagePath4 = result;
					else if (4 == photoNum)
						imagePath5 = result;
					else if (5 == photoNum)
						imagePath6 = result;
					Utils.toast(mContext, "上传图片成功");
				} else {
					if (photoNum == 0)
						imagePath1 = "";
					else if (1 == photoNum)
						imagePath2 = "";
					else if (2 == photoNum)
						imagePath3 = "";
					else if (3 == photoNum)
						imagePath4 = "";
					else if (4 == photoNum)
						imagePath5 = "";
					else if (5 == photoNum)
						imagePath6 = "";
					Utils.toast(mContext, "上传图片失败");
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

	/**
	 * Deletes one saved photo by id; on success the slot goes back to the add placeholder and its
	 * stored id is cleared, so deleting that slot again will not call the server.
	 */
	private class DeleteTask extends AsyncTask<String, Void, QueryResult> {

		Dialog mProcessDialog;

		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... para) {
			QueryResult result = null;
			if (!isCancel) {
				try {
					String photoids = para[0];
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "deletehousephoto"); // 消息类型
					pairs.put("agentid", mApp.getUserInfo().agentid);
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("houseid", houseid);
					pairs.put("htype", "cz");
					pairs.put("purpose", purpose);
					pairs.put("photoids", photoids);
					pairs.put("flag", flag + "");
					pairs.put("verifycode", mApp.getUserInfo().verifycode);
					result = AgentApi.getBeanByPullXml(pairs, QueryResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在删除图片...");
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
			mProcessDialog.dismiss();
			if (!isCancel && !CZUpdateActivity.this.isFinishing()) {
				if (result != null) {
					Utils.toast(mContext, result.message);
					if ("1".equals(result.result)) {
						// Slots 0..2 clear roomPhotoids[photoNum]; slots 3..5 clear
						// housePhotoids[photoNum - 3].
						if (photoNum <= 2) {
							if (photoNum == 0) {
								imagePath1 = "";
								iv_room1.setImageResource(R.drawable.houseinput_add);
								iv_room1.setClickable(true);
								iv_delete1.setVisibility(View.INVISIBLE);
							} else if (photoNum == 1) {
								imagePath2 = "";
								iv_room2.setImageResource(R.drawable.houseinput_add);
								iv_room2.setClickable(true);
								iv_delete2.setVisibility(View.INVISIBLE);
							} else if (photoNum == 2) {
								imagePath3 = "";
								iv_room3.setImageResource(R.drawable.houseinput_add);
								iv_room3.setClickable(true);
								iv_delete3.setVisibility(View.INVISIBLE);
							}
							roomPhotoids[photoNum] = "";
						} else if (photoNum <= 5) {
							if (photoNum == 3) {
								imagePath4 = "";
								iv_huxing.setImageResource(R.drawable.houseinput_add);
								iv_huxing.setClickable(true);
								iv_delete4.setVisibility(View.INVISIBLE);
							} else if (photoNum == 4) {
								imagePath5 = "";
								iv_indoor2.setImageResource(R.drawable.houseinput_add);
								iv_indoor2.setClickable(true);
								iv_delete5.setVisibility(View.INVISIBLE);
							} else if (photoNum == 5) {
								imagePath6 = "";
								iv_indoor3.setImageResource(R.drawable.houseinput_add);
								iv_indoor3.setClickable(true);
								iv_delete6.setVisibility(View.INVISIBLE);
							}
							housePhotoids[photoNum - 3] = "";
						}
					}
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, "网络请求失败");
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
}
