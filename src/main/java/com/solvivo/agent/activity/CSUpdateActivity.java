/*
 * Lets an agent enter a new sale listing for a home, villa or office (purpose "0", "1", "3",
 * paired with type 1, 2, 3) or edit an existing one. onCreate reads the intent: a non-empty
 * purpose with an empty from selects edit mode, where the form is filled from a passed or fetched
 * HouseInfo and the update button copies it back and sends it through UpdateTask. Other cases
 * validate with checking() and post through GetHousePubish. Six photo slots, chosen by the static
 * photoNum, are decoded, shrunk and uploaded, then kept as URLs in imagePath1 to imagePath6.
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
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
 * Holds every form value in fields that the click handler, the dialogs and the AsyncTasks read and
 * write; several doInBackground bodies read these fields from a worker thread.
 */
public class CSUpdateActivity extends BaseActivity {
	
	private RadioGroup rg;
	private ImageView iv_delete1, iv_delete2, iv_delete3, iv_delete4,iv_delete5,iv_delete6;
	private EditText et_house_describe;
	private RelativeLayout ll_level, rl_property, rl_type, rl_district, rl_huxing, rl_projname, rl_facilities, rl_property_fee,rl_direction,rl_fitment,rl_style;
	private LinearLayout ll_projaddress, ll_earth_floor,ll_floor;
	private EditText et_house_area, et_house_price, et_house_address, et_property_fee,et_earth_floor, et_floor,et_allfloor, et_house_name, et_house_title, et_house_time;
	private Button btn_wait_publish, btn_publish;
	private RemoteImageView iv_room1, iv_room2, iv_room3, iv_huxing,iv_indoor2,iv_indoor3;
	LinearLayout ll_btn;
	private ImageView iv_arrow1;
	private TextView tv_input_describe;
	private TextView tv_house_address, tv_house_district, tv_house_name, tv_house_property, tv_house_direction,tv_house_fitment,tv_house_facilities,tv_house_level,tv_house_shape, tv_house_type,tv_house_style;
	private TextView tv_huxing, tv_roomphoto, tv_huxing_describe, tv_roomphoto_describe, tv_top;
	private TextView tv_price_unit, tv_price, tv_style;
	Button btn_update;
	String houseid,from;
	/**
	 * Listing state from the intent extra of the same name, 2 when absent; it is sent as text in
	 * the delete, details and update requests and picks the 1 or 2 analytics label set. Being
	 * static, it is shared with any other instance of this screen.
	 */
	static int flag;
	/**
	 * Slot index of the photo being picked or deleted: 0 to 2 are the first row (room or inner
	 * pictures), 3 to 5 the second row (floor plan or outer pictures). onActivityResult,
	 * setWhichPhoto, UploadTask and DeleteTask each read it when they run, not when the action
	 * began.
	 */
	private static int photoNum;
	/**
	 * Scratch value holding the path of the slot just handled; setWhichPhoto and deletePhoto copy
	 * a slot path into it before using it.
	 */
	private static String imagePath = "";
	private static String imagePath1 = "", imagePath2 = "", imagePath3 = "", imagePath4 = "";
	/**
	 * Paths for slots 4 and 5 with the same meaning, but per instance; they stay null until a
	 * reset, a pick or showPhotos sets them.
	 */
	private String imagePath5, imagePath6;
	/**
	 * Bitmaps backing the first row (list) and the second row (list1); the add-placeholder bitmap
	 * fills the position after the last photo and is matched by reference.
	 */
	private static List<Bitmap> list,list1;
	private String projname, address, district, comarea;
	private String house_price, house_area, house_title,floor,allfloor;
	private double price, area,fee;
	HouseInfo houseInfo;
	private UserInfo userinfo;
	/**
	 * Target file for the camera, made by checkSDCard with a millisecond timestamp name; it is
	 * null when no call has found an SD card, which choosePhoto reports as unusable storage.
	 */
	private static File tempFile;
	/**
	 * Add-placeholder drawable loaded in initPicData; deletePhoto compares bitmaps against this
	 * exact instance to tell a placeholder from a photo.
	 */
	private static BitmapDrawable initbitmap;
	/**
	 * Decoded photo bitmaps keyed by the local file path they were read from, so deletePhoto and
	 * setMessageEmpty can recycle them.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	public static final String TEMP_FILE_DIR = "temp_file";
	public static final int CHOOSE_COMERA = 0,CHOOSE_ALBUM = 1;
	private String[] item_HOUSE_style,item_VILLA_style,
	item_direction,item_fitment,item_type,item_mright,item_level;
	/**
	 * Holds the OutOfMemoryError of the last decode attempt, or null after a success; the decode
	 * loops in onActivityResult repeat until it is null.
	 */
	private Error error = null;
	private DisplayMetrics metrics;
	private HouseTemplate houseTemplate;
	private Community community;
	/**
	 * Kind of project returned by the project picker: 1 a template, 2 a community, anything else
	 * manual entry with editable name, address and district; checking and isInputMessage treat 3
	 * as manual entry.
	 */
	private int housetype;
	private ArrayList<String> facilitieslist;
	/**
	 * Text values read by checking and sent by GetHousePubish; newcode comes from the intent or
	 * the project picker, moldboard only from a template pick.
	 */
	private String  property_fee,earth_floor,newcode,moldboard,write_level;
	/**
	 * Screen density used to size the photo squares and the room-type dialog; it stays 1 until
	 * initPicData or onCreate replaces it.
	 */
	float density = 1;
	private int length = 3;
	private RadioButton[] rb = new RadioButton[length];
	/**
	 * One radio button per tab; rb_id lists their ids in tab order home, villa, office, which
	 * changeListener compares against.
	 */
	private int[] rb_id = new int[] { R.id.rb1,  R.id.rb2, R.id.rb3 };
	/**
	 * 1 home, 2 villa, 3 office; set together with purpose ("0", "1", "3") in onCreate, initUpdate
	 * and changeListener, and used to pick validation ranges and request fields.
	 */
	private int type = 1;
	RemoteImageManager manager;
	public String currentflag;
	/**
	 * inSampleSize for the next decode; raised for files over 1 MB or after an OutOfMemoryError
	 * and put back to 1 after a successful decode.
	 */
	private int size = 1;
	// 定义布局和控件
		TextView tv_hometype_pop = null;
		/**
		 * Views of the room-type dialog, replaced each time showDialog(View) inflates a new
		 * dialog; updatePopText reads all three wheels.
		 */
		WheelView wv_room = null;
		WheelView wv_hall = null;
		WheelView wv_toilet = null;
		PopupWindow popupWindow = null;
		/**
		 * Values chosen in the room-type dialog, 1 each at start, which matches the 1室1厅1卫 text
		 * that setMessageEmpty writes.
		 */
		private int room = 1, hall = 1, toilet = 1;
		public String[] ROOM, HALL, Toilet;
		/**
		 * True while a wheel is being dragged; set and cleared by scrolledListener.
		 */
		private boolean wheelScrolled = false;
	/**
	 * Listing use sent to the server: "0" home, "1" villa, "3" office; initUpdateData replaces
	 * this default with the intent value, which may be null.
	 */
	private String purpose = "0";
	/**
	 * Shared decode options; RGB_565 uses two bytes per pixel instead of four, and inSampleSize is
	 * rewritten before each decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Last decoded photo; isInputMessage treats a non-null value as entered data.
	 */
	Bitmap bitmap;
	/**
	 * Server photo ids and URLs of the listing being edited, index-aligned: roomPhotoids[i]
	 * belongs to slot i and housePhotoids[i] to slot i + 3. An id set to "" marks a photo already
	 * deleted, and the URL arrays let getPhotos skip photos the listing already has.
	 */
	String[] housePhotoids = new String[3];
	String[] houseUrls = new String[3];
	String[] roomPhotoids = new String[3];
	String[] roomUrls = new String[3];
	/**
	 * Cities for which setCSOffice shows the district row; the test is String.contains on this
	 * comma-joined text, so any substring such as one city name matches.
	 */
	String officeCity = "北京,上海,广州,深圳,天津";
	
	/**
	 * Reads the intent, picks edit or new-entry mode, and only then registers listeners, since
	 * registerListener needs the views that initViews binds in both branches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new RemoteImageManager(this);
		imagePath1 = imagePath2 = imagePath3 = imagePath4 = "";
		initUpdateData();

		// Edit mode needs a non-empty purpose and an empty from: purpose "1" with no from edits a
		// villa, while any non-empty from takes the new-entry path even when a listing is passed.
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			setView(R.layout.cs_input);
			initUpdate();
		} else {
			setView(R.layout.cs_input);
			Analytics.showPageView("搜房帮-2.4.0-A-录入-录入出售房源");
			list = new ArrayList<Bitmap>();
			initViews();
			initPicData();
			initData();
			// setCSHouse, setCSVilla and setCSOffice dereference houseInfo, so this path expects
			// the intent to carry one; a purpose matching none of the three values leaves the
			// layout defaults and sets no title here.
			if("0".equals(purpose)){
				setTitle("发布出售住宅");
				type = 1;
				sale_type1_UI();
				setCSHouse();
			} else if ("1".equals(purpose)) {
				setTitle("发布出售别墅");
				type = 2;
				sale_type2_UI();
				setCSVilla();
			} else if ("3".equals(purpose)) {
				setTitle("发布出售写字楼");
				type = 3;
				sale_type3_UI();
				setCSOffice();
			}
			// The tab bar is hidden in both modes, so the kind of listing stays fixed by purpose
			// for this screen.
			rg.setVisibility(View.GONE);
		}

		// Density is read again here after initPicData set it from the same display.
		density = getResources().getDisplayMetrics().density;
		// ADJUST_RESIZE shrinks the layout above the keyboard and STATE_ALWAYS_HIDDEN keeps the
		// keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		registerListener();
	}

	/**
	 * Copies intent extras into fields; flag defaults to 2 and the string extras stay null when
	 * missing, and a null purpose sends onCreate to the new-entry path.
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
	 * Edit-mode setup: binds views, swaps the publish buttons for the update button, clears the
	 * form, then fills it from houseInfo at once or, when no listing was passed, after DetailsTask
	 * fetches it by houseid.
	 */
	private void initUpdate() {
		initViews();
		initPicData();
		initData();
		rg.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		// Fields are reset before the fill below, so the loaded values stay.
		setMessageEmpty();
		
		if("0".equals(purpose)){
			setTitle("编辑出售住宅");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出售住宅房源");
			type = 1;
			sale_type1_UI();
			if(houseInfo != null){
				setCSHouse();
			}else{
				// DetailsTask.onPostExecute applies the fetched listing through the same fill
				// method, so the form shows the cleared values until the response arrives.
				new DetailsTask().execute();
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑出售别墅");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出售别墅房源");
			type = 2;
			sale_type2_UI();
			if(houseInfo != null){
				setCSVilla();
			}else{
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑出售写字楼");
			Analytics.showPageView("搜房帮-2.4.0-A-编辑-出售写字楼房源");
			type = 3;
			sale_type3_UI();
			if(houseInfo != null){
				setCSOffice();
			}else{
				new DetailsTask().execute();
			}
		}
	}
	
	/**
	 * Starts list with only the placeholder and list1 empty, shows the first slot, then sizes all
	 * six slots as squares of (screen width - 83 * density) / 3 pixels. On the first call density
	 * still holds its starting 1, so a 1080-pixel-wide screen gives (1080 - 83) / 3 = 332 pixels
	 * per side.
	 */
	private void initPicData() {
		list = new ArrayList<Bitmap>();
		list1 = new ArrayList<Bitmap>();
		Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
		initbitmap = (BitmapDrawable) bd;
		list.add(0, initbitmap.getBitmap());
		notifyList();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hw = (int) ((metrics.widthPixels - 83 * density) / 3);
		// One LayoutParams instance is given to all six photo views, so they share one size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_room1.setLayoutParams(layoutParams);
		iv_room2.setLayoutParams(layoutParams);
		iv_room3.setLayoutParams(layoutParams);
		iv_huxing.setLayoutParams(layoutParams);
		iv_indoor2.setLayoutParams(layoutParams);
		iv_indoor3.setLayoutParams(layoutParams);
		density = metrics.density;

	}

	/**
	 * Loads the option arrays for the single-choice dialogs and the room-type wheels; the wheel
	 * arrays must hold integer text because the dialog's OK handler parses them with
	 * Integer.parseInt.
	 */
	private void initData() {
		userinfo = mApp.getUserInfo();
		item_mright = getResources().getStringArray(R.array.mright);
		item_type = getResources().getStringArray(R.array.houseinput_type_value);
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		// 数据初始化
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
	}

	/**
	 * Shows one first-row slot per list entry: size 1 shows only slot 1, size 2 slots 1 and 2,
	 * size 3 all three. Entry 0 is read unconditionally, so list must not be empty.
	 */
	private void notifyList() {
			iv_room1.setImageBitmap(list.get(0));
			iv_room1.setVisibility(View.VISIBLE);
			if (list.size()>=2) {
				iv_room2.setVisibility(View.VISIBLE);
				iv_room2.setImageBitmap(list.get(1));
			}else{
				iv_room2.setVisibility(View.GONE);
			}
			if (list.size()==3) {
				iv_room3.setVisibility(View.VISIBLE);
				iv_room3.setImageBitmap(list.get(2));
			}else{
				iv_room3.setVisibility(View.GONE);	
			}
	}
	
	/**
	 * 检测sd卡是否存在
	 * @return
	 */
	public static File checkSDCard() {
		// Picks a new timestamp-named .jpg path in a hidden temp folder on external storage and
		// creates the folder if needed; the file itself is not created here. Without an SD card
		// tempFile keeps its earlier value, which is null only if no earlier call succeeded.
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + TEMP_FILE_DIR);
			tempFile = new File(dirFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}
	/**
	 * Connects every clickable row, photo slot and delete icon to onClicker and attaches the
	 * decimal limiter to price, area and property fee.
	 */
	private void registerListener() {
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_property.setOnClickListener(onClicker);
		rl_type.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);
		iv_room1.setOnClickListener(onClicker);
		iv_room2.setOnClickListener(onClicker);
		iv_room3.setOnClickListener(onClicker);
		iv_huxing.setOnClickListener(onClicker);
		iv_indoor2.setOnClickListener(onClicker);
		iv_indoor3.setOnClickListener(onClicker);
		iv_delete1.setOnClickListener(onClicker);
		iv_delete2.setOnClickListener(onClicker);
		iv_delete3.setOnClickListener(onClicker);
		iv_delete4.setOnClickListener(onClicker);
		iv_delete5.setOnClickListener(onClicker);
		iv_delete6.setOnClickListener(onClicker);
		ll_btn.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		btn_update.setOnClickListener(onClicker);
	}
	/**
	 * decimal runs on every change; when it trims text it calls setText, which fires this watcher
	 * again, and that second pass finds at most five decimals and returns without changes.
	 */
	private void textChangedListener(final EditText et){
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
	 * Puts the form back to the defaults that isInputMessage and checking compare against, such as
	 * the 请输入楼盘名称 placeholder and 1室1厅1卫, forgets all six photo paths and recycles every decoded
	 * bitmap. It runs on tab switches, after a successful publish and before an edit fill.
	 */
	public void setMessageEmpty() {
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		iv_arrow1.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		// Only manual-entry projects have typed name and address text to clear; the district label
		// returns to the 区域-商圈 placeholder that checking rejects.
		if(housetype == 3){
			et_house_name.setText("");
			et_house_address.setText("");
			tv_house_district.setText("区域-商圈");
		}
		
		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;
		room = 1;
		hall = 1;
		toilet = 1;
		tv_house_shape.setText("1室1厅1卫");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_property.setText("个人产权");
		tv_house_type.setText("普通住宅");
		tv_house_direction.setText("东");
		tv_house_fitment.setText("简装修");
		tv_house_facilities.setText("请选择");
		tv_house_level.setText("请选择");
		et_house_title.setText("");
		et_house_describe.setText("");
		et_earth_floor.setText("");
		et_property_fee.setText("");
		tv_house_name.setText("请输入楼盘名称");
		et_floor.setText("");
		et_allfloor.setText("");
		et_house_time.setText("");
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
		imagePath1 = "";
		imagePath2 = "";
		imagePath3 = "";
		imagePath4 = "";
		imagePath5 = "";
		imagePath6 = "";
		
		// 销毁图片
		if (tepBitmapMap.size() != 0) {
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			List<String> tep_mlist = new ArrayList<String>();

			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			for (String tep_mpath : tep_mlist) {
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				if (tep_mbitmap != null && !tep_mbitmap.isRecycled()) {
					tep_mbitmap.recycle();
				}
			}
			tepBitmapMap.clear();
		}
		// The style default follows the tab: 平层 for homes, 独栋 for villas; offices hide the style
		// row, so it is left as it was.
		if (type == 1) {
			tv_house_style.setText("平层");
		} else if (type == 2) {
			tv_house_style.setText("独栋");
		}
	}
	
	/**
	 * Single click handler for the whole form, dispatching on view id. Request codes used with
	 * startActivityForResult are 200 for the project picker, 2 for district, 100 for facilities
	 * and CHOOSE_COMERA or CHOOSE_ALBUM for photos, each handled in onActivityResult.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_projname:
				intent.setClass(mContext, ChooseHouseInputActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("input_type", "cs");
				startActivityForResult(intent, 200);
				break;
			case R.id.rl_district:
				intent.setClass(mContext, SelectDistrictActivity.class);
				// The district picker is scoped to the signed-in agent's city.
				intent.putExtra("city", userinfo.city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_huxing:
				showDialog(v);
				break;
			case R.id.ll_level:
				showDialog("请选择写字楼级别", item_level, tv_house_level);
				break;
			case R.id.rl_property:
				showDialog("请选择产权性质", item_mright, tv_house_property);
				break;
			case R.id.rl_type:
				showDialog("请选择建筑类别", item_type, tv_house_type);
				break;
			case R.id.rl_style:
				if (type == 1) {
					showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
				} else {
					showDialog("请选择建筑形式", item_VILLA_style, tv_house_style);
				}
				break;
			case R.id.rl_direction:
				showDialog("请选择朝向", item_direction, tv_house_direction);
				break;
			case R.id.rl_fitment:
				showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;
			case R.id.rl_facilities:
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 100);
				break;
			case R.id.iv_room1:// 室内图1
				// choosePhoto only shows a dialog, so setting photoNum right after it still
				// happens before the user chooses and before any result returns.
				choosePhoto();
				CSUpdateActivity.photoNum = 0;
				break;
			case R.id.iv_delete1:// 室内图1删除
				// photoNum is set before deletePhoto because its confirm handler reads it to know
				// which slot to clear.
				CSUpdateActivity.photoNum = 0;
				deletePhoto(iv_delete1,iv_room1);
				break;
			case R.id.iv_room2:// 室内图2
				choosePhoto();
				CSUpdateActivity.photoNum = 1;
				break;
			case R.id.iv_delete2:// 室内图2删除
				CSUpdateActivity.photoNum = 1;
				deletePhoto(iv_delete2,iv_room2);
				break;
			case R.id.iv_room3:// 室内图3
				choosePhoto();
				CSUpdateActivity.photoNum = 2;
				break;
			case R.id.iv_delete3:// 室内图3删除
				CSUpdateActivity.photoNum = 2;
				deletePhoto(iv_delete3,iv_room3);
				break;
			case R.id.iv_huxing:// 户型图
				choosePhoto();
				CSUpdateActivity.photoNum = 3;
				break;
			case R.id.iv_delete4:// 户型图删除
				CSUpdateActivity.photoNum = 3;
				deletePhoto(iv_delete4,iv_huxing);
				break;
			case R.id.iv_indoor2:// 外景图2
				choosePhoto();
				CSUpdateActivity.photoNum = 4;
				break;
			case R.id.iv_delete5:// 外景图2删除
				CSUpdateActivity.photoNum = 4;
				deletePhoto(iv_delete5,iv_indoor2);
				break;
			case R.id.iv_indoor3:// 外景图3
				choosePhoto();
				CSUpdateActivity.photoNum = 5;
				break;
			case R.id.iv_delete6:// 外景图3删除
				CSUpdateActivity.photoNum = 5;
				deletePhoto(iv_delete6,iv_indoor3);
				break;
			case R.id.btn_publish:
				if (type == 1) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售住宅房源", "点击", "立即发布");
				} else if (type == 2){
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售别墅房源", "点击", "立即发布");
				} else {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售写字楼房源", "点击", "立即发布");
				}
				// currentflag "1" asks the server to publish now and "2" to keep the listing
				// pending; it is sent as flag and tested again in GetHousePubish.onPostExecute.
				currentflag="1";
				publish();
				break;
			case R.id.btn_wait_publish:
				if (type == 1) {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售住宅房源", "点击", "暂存待发布");
				} else if (type == 2){
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售别墅房源", "点击", "暂存待发布");
				} else {
					Analytics.trackEvent("搜房帮-2.4.0-A-录入出售写字楼房源", "点击", "暂存待发布");
				}
				currentflag="2";
				publish();
				break;
			case R.id.btn_update:
				// Copies the form into houseInfo before validation so UpdateTask can send
				// houseInfo's fields; this needs houseInfo from the intent or from DetailsTask.
				if("0".equals(purpose)){
					getCSHouse();
				}else if("1".equals(purpose)){
					getCSVilla();
				}else if("3".equals(purpose)){
					getCSOffice();
				}
				
				address = tv_house_address.getText().toString().trim();
				projname = tv_house_name.getText().toString().trim();
				// checking reads the current text again and stops at the first invalid field with
				// a toast; the analytics event below is logged whether or not the update starts.
				if (checking()) {
					new UpdateTask().execute();
				}
				if (1 == flag) {
					if ("0".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅已发布房源修改页","点击","确认修改");
					} else if ("1".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅已发布房源修改页","点击","确认修改");
					} else if ("3".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼已发布房源修改页","点击","确认修改");
					}
				} else if (2 == flag) {
					if ("0".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售住宅待发布房源修改页","点击","确认修改");
					} else if ("1".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售别墅待发布房源修改页","点击","确认修改");
					} else if ("3".equals(purpose)) {
						Analytics.trackEvent("搜房帮-2.4.0-A-出售写字楼待发布房源修改页","点击","确认修改");
					}
				}
				break;
			}
		}
	};

	/**
	 * Tab switch: empties both photo lists, puts the placeholder back, sets the type and purpose
	 * pair for the tab and resets the form. The office tab also seeds list1 with a placeholder
	 * because its second row holds three outer pictures instead of one floor plan.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rb_id[0]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出售住宅房源", "点击", "录入住宅tab");
				list.clear();
				list1.clear();
				list.add(0, initbitmap.getBitmap());
				sale_type1_UI();
				type = 1;
				purpose = "0";
				setMessageEmpty();
				tv_top.requestFocus();
			} else if (checkedId == rb_id[1]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出售别墅房源", "点击", "录入别墅tab");
				list.clear();
				list1.clear();
				list.add(0, initbitmap.getBitmap());
				sale_type2_UI();
				type = 2;
				purpose = "1";
				setMessageEmpty();
				tv_top.requestFocus();
			} else if (checkedId == rb_id[2]) {
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出售写字楼房源", "点击", "录入写字楼tab");
				list.clear();
				list.add(0, initbitmap.getBitmap());
				list1.clear();
				list1.add(0, initbitmap.getBitmap());
				sale_type3_UI();
				type = 3;
				purpose = "3";
				setMessageEmpty();
				tv_top.requestFocus();
			}
		}
	};

	/**
	 * Asks whether to use the camera or the album. checkSDCard runs first so each camera shot gets
	 * a new timestamped file instead of overwriting the last one; both choices refuse when
	 * tempFile is null.
	 */
	private void choosePhoto() {
		checkSDCard();
		String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
					} else {
						startActivityForResult(IntentUtils.createShotIntent(tempFile), CHOOSE_COMERA);
					}
					break;
				case 1:
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
					} else {
						startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
					}
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Asks for confirmation, then clears slot photoNum: shifts the row's bitmap list so the
	 * placeholder stays after the last photo, recycles the bitmap decoded for the slot's path,
	 * hides a delete icon by list size, and in edit mode either deletes a stored photo on the
	 * server or resets the slot locally.
	 */
	private void deletePhoto(final ImageView ll , final ImageView iv) {
		
		new AlertDialog.Builder(mContext).setMessage("您确定要删除已上传的图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
				if (CSUpdateActivity.photoNum == 0) {
					// Removing slot 0 shifts the others forward: [A, B, placeholder] becomes [B,
					// placeholder] with no extra placeholder since the last entry already is one,
					// and a single entry [A] becomes [placeholder].
					imagePath = imagePath1;
					if (list.size() > 1) {
						list.remove(0);
						Bitmap bma = list.get(list.size() - 1);
						if (bma != initbitmap.getBitmap())
							list.add(list.size(), initbitmap.getBitmap());
					} else if (list.size() > 0){// 如果只有一个照片，被删除后，这这个位置用新的填充
						list.remove(0);
						list.add(list.size(), initbitmap.getBitmap());
					}
					iv_room1.setImageBitmap(list.get(0));
					iv_room2.setClickable(true);
					iv_room3.setClickable(true);
				} else if (CSUpdateActivity.photoNum == 1) {
					imagePath = imagePath2;
					if (list.size() >= 2) {
						list.remove(1);
						Bitmap bma = list.get(list.size() - 1);
						if (bma != initbitmap.getBitmap())
							list.add(list.size(), initbitmap.getBitmap());
					}
					notifyList();
					iv_room3.setClickable(true);
				} else if (CSUpdateActivity.photoNum == 2) {
					imagePath = imagePath3;
					if (list.size() == 3) {
						list.remove(2);
						Bitmap bma = list.get(list.size() - 1);
						if (bma != initbitmap.getBitmap())
							list.add(list.size(), initbitmap.getBitmap());
					}
					notifyList();
					iv_room3.setClickable(true);
				} else if (CSUpdateActivity.photoNum == 3) {
					imagePath = imagePath4;
					if (list1.size() > 1) {
						list1.remove(0);
						Bitmap bma = list1.get(list1.size() - 1);
						if (bma != initbitmap.getBitmap())
							list1.add(list1.size(), initbitmap.getBitmap());
					} else if (list1.size() > 0){// 如果只有一个照片，被删除后，这这个位置用新的填充
						list1.remove(0);
						list1.add(list1.size(), initbitmap.getBitmap());
					}
					notifyList1();
					iv_indoor2.setClickable(true);
					iv_indoor3.setClickable(true);
				} else if (CSUpdateActivity.photoNum == 4) {
					imagePath = imagePath5;
					if (list.size() >= 2) {
						list1.remove(1);
						Bitmap bma = list1.get(list1.size() - 1);
						if (bma != initbitmap.getBitmap())
							list1.add(list1.size(), initbitmap.getBitmap());
					}
					notifyList1();
					iv_indoor3.setClickable(true);
				}else if(CSUpdateActivity.photoNum == 5){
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
				// Recycles the bitmap decoded from this slot's local file; only a path still
				// matching a key in tepBitmapMap frees anything, and System.gc() merely requests a
				// collection.
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					Bitmap rec_bitmap = tepBitmapMap.get(imagePath);
					tepBitmapMap.remove(imagePath);
					if (rec_bitmap != null && !rec_bitmap.isRecycled()) {
						rec_bitmap.recycle();
						System.gc();
					}
				}
				// The delete icon to hide is chosen by the row's list size after the shift: size 1
				// hides the row's first icon, 2 the second, 3 the third.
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
				
				// Edit mode only. A first-row slot with a stored server id is deleted remotely and
				// reset when DeleteTask succeeds; without an id it is reset here. With
				// roomPhotoids ["11", "12"], slot 1 sends id "12", while slot 2 has no index 2 and
				// is reset locally.
				if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
					if (photoNum <= 2 && photoNum < roomPhotoids.length && !StringUtils.isNullOrEmpty(roomPhotoids[photoNum])) {
						String id = roomPhotoids[photoNum];
						if (!StringUtils.isNullOrEmpty(id)) {
							new DeleteTask().execute(id);
						}
					} else if(photoNum == 0){
						iv_room1.setImageResource(R.drawable.houseinput_add);
						iv_delete1.setVisibility(View.INVISIBLE);
						iv_room1.setClickable(true);
						imagePath1 = "";
					}else if(photoNum == 1){
						iv_room2.setImageResource(R.drawable.houseinput_add);
						iv_room2.setClickable(true);
						iv_delete2.setVisibility(View.INVISIBLE);
						imagePath2 = "";
					}else if(photoNum == 2){
						iv_room3.setImageResource(R.drawable.houseinput_add);
						iv_room3.setClickable(true);
						iv_delete3.setVisibility(View.INVISIBLE);
						imagePath3 = "";
					}
					// Second-row slots 3 to 5 map to housePhotoids indexes 0 to 2 by subtracting
					// 3, following the same remote-or-local rule.
					if (photoNum >= 3 && photoNum <= 5 && photoNum - 3 < housePhotoids.length && !StringUtils.isNullOrEmpty(housePhotoids[photoNum - 3])) {
						String id = housePhotoids[photoNum - 3];
						if (!StringUtils.isNullOrEmpty(id)) {
							new DeleteTask().execute(id);
						}
					}else if(photoNum == 3){
						imagePath4 = "";
						iv_huxing.setImageResource(R.drawable.houseinput_add);
						iv_huxing.setClickable(true);
						iv_delete4.setVisibility(View.INVISIBLE);
					}else if(photoNum == 4){
						imagePath5 = "";
						iv_indoor2.setImageResource(R.drawable.houseinput_add);
						iv_indoor2.setClickable(true);
						iv_delete5.setVisibility(View.INVISIBLE);
					}else if(photoNum == 5){
						imagePath6 = "";
						iv_indoor3.setImageResource(R.drawable.houseinput_add);
						iv_indoor3.setClickable(true);
						iv_delete6.setVisibility(View.INVISIBLE);
					}
				}
				
				
			}
		}).show();
	}
	
	/**
	 * Deletes one stored photo with a deletehousephoto request for the current houseid, purpose
	 * and flag. On result "1" it resets slot photoNum and blanks that id, so deleting the slot
	 * again takes the local path in deletePhoto.
	 */
	private class DeleteTask extends AsyncTask<String, Void, QueryResult> {

		private Dialog mProcessDialog;
		private boolean isCancel ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在删除图片...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog cancels the task; onPostExecute also
					// dismisses it, but by then the background work has ended.
					DeleteTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			// This check covers only a cancel that came before the background work began; the
			// request itself is not interrupted by isCancel.
			if (isCancel) {
				return null;
			}
			try {
				String photoids = params[0];
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "deletehousephoto");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("houseid", houseid);
				pairs.put("htype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("photoids", photoids);
				pairs.put("flag", flag + "");
				pairs.put("verifycode", mApp.getUserInfo().verifycode);

				result = AgentApi.getBeanByPullXml(pairs, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// A cancelled task or a closing activity skips all view updates.
			if (isCancel || CSUpdateActivity.this.isFinishing()) {
				return;
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// Only result "1" clears the slot; any other result leaves the photo shown and
				// just reports the server message.
				if ("1".equals(result.result)) {
					if (photoNum <= 2) {
						if (photoNum == 0) {
							imagePath1 = "";
							iv_room1.setImageResource(R.drawable.houseinput_add);
							iv_room1.setClickable(true);
							iv_delete1.setVisibility(View.INVISIBLE);
						} else if(photoNum == 1){
							imagePath2 = "";
							iv_room2.setImageResource(R.drawable.houseinput_add);
							iv_room2.setClickable(true);
							iv_delete2.setVisibility(View.INVISIBLE);
						}else if(photoNum == 2){
							imagePath3 = "";
							iv_room3.setImageResource(R.drawable.houseinput_add);
							iv_room3.setClickable(true);
							iv_delete3.setVisibility(View.INVISIBLE);
						}
						roomPhotoids[photoNum] = "";
					} else if (photoNum <= 5) {
						if(photoNum == 3){
							imagePath4 = "";
							iv_huxing.setImageResource(R.drawable.houseinput_add);
							iv_huxing.setClickable(true);
							iv_delete4.setVisibility(View.INVISIBLE);
						}else if(photoNum ==4){
							imagePath5 = "";
							iv_indoor2.setImageResource(R.drawable.houseinput_add);
							iv_indoor2.setClickable(true);
							iv_delete5.setVisibility(View.INVISIBLE);
						}else if(photoNum == 5){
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

		/**
		 * Runs on the UI thread after a cancel; isCancel is the flag that doInBackground and
		 * onPostExecute test.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}
	
	/**
	 * Handles results by request code: camera and album photos are decoded, shrunk and stored for
	 * slot photoNum, then passed to setWhichPhoto; code 2 brings district and business area, 100
	 * the facilities list, 200 the chosen project. Only code 2 checks resultCode; the others rely
	 * on data being present or, for the camera, on the temp file having content.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_COMERA:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bitmap = null;
					// An empty temp file means the camera wrote nothing, so nothing is shown or
					// uploaded.
					if (tempFile.length() > 0) {
						// Files over 1 MB get a sample size equal to their size in MB rounded up:
						// a 2.5 MB file gives ceil(2.5) = 3, which the decoder rounds down to the
						// power of two 2, halving width and height.
						if(tempFile.length() > 1024 * 1024 * 1){
							size = (int) Math.ceil((tempFile.length() * 1.0F) / (1024 * 1024 * 1) );
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Each OutOfMemoryError raises the sample size by one and decodes again; a
						// success resets size to 1 for the next photo and leaves the loop after
						// storing the path.
						while (true) {
							try {
								options.inSampleSize = size;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
							if (error == null) {
								try {
									// Overwrites the temp file with the decoded bitmap as JPEG at
									// quality 80, so the upload sends the smaller image instead of
									// the camera original.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
									// Keyed by the local path so the bitmap can be recycled when
									// this slot is deleted or the form is reset.
									tepBitmapMap.put(tempFile.getAbsolutePath(),bitmap);
									if (CSUpdateActivity.photoNum == 0) {
										CSUpdateActivity.imagePath1 = tempFile.getAbsolutePath();
									}else if(CSUpdateActivity.photoNum == 1){
										CSUpdateActivity.imagePath2 = tempFile.getAbsolutePath();
									}else if(CSUpdateActivity.photoNum == 2){
										CSUpdateActivity.imagePath3 = tempFile.getAbsolutePath();
									}else if(CSUpdateActivity.photoNum == 3){
										CSUpdateActivity.imagePath4 = tempFile.getAbsolutePath();
									}else if (CSUpdateActivity.photoNum == 4) {
										imagePath5 = tempFile.getAbsolutePath();
									}else if (CSUpdateActivity.photoNum == 5) {
										imagePath6 = tempFile.getAbsolutePath();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								if (bitmap.getWidth() > 155) {
									bitmap.getHeight();
								}
								setWhichPhoto(bitmap);
								break;
							}
						}
					}
				}
			});

			break;
		case CHOOSE_ALBUM:
			if (data != null) {
				Uri uri = data.getData();
				// The picked item is rejected unless AttestActivity.isImage accepts the Uri text.
				if (!AttestActivity.isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				while (true) {
					try {
						ContentResolver contentResolver = mContext.getContentResolver();
						// Each attempt copies the picked content into a file through
						// AlbumAndComera.convertStream2File, shrinks it with the same 1 MB rule as
						// the camera branch and rewrites that file as JPEG 80 in place. A
						// FileNotFoundException ends the handling without showing anything.
						String filePath = AlbumAndComera.convertStream2File(contentResolver.openInputStream(uri));
						if(new File(filePath).length() > 1024 * 1024 * 1){
							size = (int) Math.ceil((new File(filePath).length() * 1.0F) / (1024 * 1024 * 1) );
						}
						options.inSampleSize = size;
						bitmap = BitmapFactory.decodeFile(filePath,options);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath));
						tepBitmapMap.put(filePath, bitmap);
						
						if (CSUpdateActivity.photoNum == 0) {
							imagePath1 = filePath;
						} else if (CSUpdateActivity.photoNum == 1) {
							imagePath2 = filePath;
						} else if (CSUpdateActivity.photoNum == 2) {
							imagePath3 = filePath;
						}else if (CSUpdateActivity.photoNum == 3) {
							imagePath4 = filePath;
						}else if (CSUpdateActivity.photoNum == 4) {
							imagePath5 = filePath;
						}else if (CSUpdateActivity.photoNum == 5) {
							imagePath6 = filePath;
						}
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					}
					if (error == null) {
						break;
					}
				}
				if (bitmap.getWidth() > 155) {
					bitmap.getHeight();
				}
				setWhichPhoto(bitmap);
			}
			break;
		case 2:
			// The label is joined as district-comarea; the getCS methods split it at '-' again
			// when the row is visible.
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_house_district.setText(district + "-" + comarea);
			}
			break;
		case 100:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				// The list's toString form is stripped of its brackets, so [A, B] becomes A, B; an
				// empty list keeps the 请选择 placeholder.
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_facilities.setText(cacheStr);
			}
			break;
		case 200: // 选择楼盘
			// Project pick: housetype 1 is a template that also supplies moldboard, 2 is a
			// community; both fill name, address, newcode, district and area and show the
			// read-only address. Any other type switches to manual entry with editable name and
			// address and the district picker.
			if (data != null) {
				housetype = data.getIntExtra("type", 1);
				if (housetype == 1) {
					houseTemplate = (HouseTemplate)data.getSerializableExtra("houseTemplate");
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
					this.newcode = houseTemplate.projcode;
					this.district = houseTemplate.district;
					this.comarea = houseTemplate.comarea;
					moldboard = houseTemplate.templateid;
				} else if (housetype == 2) {
					community = (Community)data.getSerializableExtra("houseTemplate");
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
		}
	}

	/**
	 * Shows the new bitmap in slot photoNum, reveals the row's next slot while its path is empty,
	 * shows the slot's delete icon, makes a filled slot unclickable and starts uploading the
	 * slot's local path. Slots 4 and 5 are drawn only for offices (type 3), but the upload starts
	 * for any slot with a path.
	 */
	private void setWhichPhoto(Bitmap bitmap) {
		if (bitmap != null) {
			if (photoNum == 0) {
				this.imagePath = imagePath1;
				// The next slot is offered only while its path is empty, so a slot that already
				// holds a photo keeps its state.
				if (this.imagePath2 == null || this.imagePath2.equals("")) {
					iv_room2.setVisibility(View.VISIBLE);
					iv_room2.setClickable(true);
				}
				iv_room1.setVisibility(View.VISIBLE);
				iv_room1.setImageBitmap(bitmap);
				iv_delete1.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				iv_room1.setClickable(false);
			}
			} else if (photoNum == 1) {
				this.imagePath = imagePath2;
				if (imagePath3 == null || imagePath3.equals("")) {
					iv_room3.setVisibility(View.VISIBLE);
					iv_room3.setClickable(true);
				}
			iv_room2.setImageBitmap(bitmap);
				iv_room2.setVisibility(View.VISIBLE);
				iv_delete2.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_room2.setClickable(false);
				}
			} else if (photoNum == 2) {
				this.imagePath = imagePath3;
			iv_room3.setImageBitmap(bitmap);
			iv_room3.setVisibility(View.VISIBLE);
				iv_delete3.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_room3.setClickable(false);
				}
			} else if (photoNum == 3) {
				this.imagePath = imagePath4;
				if (this.type == 3) {
					if (this.imagePath5 == null || this.imagePath5.equals("")) {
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
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_huxing.setClickable(false);
				}
			} else if (photoNum == 4) {
				this.imagePath = imagePath5;
				if (this.type == 3) {
					if (imagePath6 == null || imagePath6.equals("")) {
						iv_indoor3.setVisibility(View.VISIBLE);
						iv_indoor3.setClickable(true);
					}
					iv_indoor2.setImageBitmap(bitmap);
					iv_indoor2.setVisibility(View.VISIBLE);
					iv_delete5.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						iv_indoor2.setClickable(false);
					}
				}
			} else if (photoNum == 5) {
				this.imagePath = imagePath6;
				if (this.type == 3) {
					iv_indoor3.setImageBitmap(bitmap);
					iv_indoor3.setVisibility(View.VISIBLE);
					iv_delete6.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						iv_indoor3.setClickable(false);
					}
				}
			}
			// Here the path is still the local file written by onActivityResult; UploadTask
			// replaces it with the server URL.
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				new UploadTask().execute(imagePath);
			}
		}
	}
	
	/**
	 * Uploads one local file through AgentApi.uploadFile and stores the returned text as the
	 * slot's path. A non-empty result becomes the URL later sent with the listing; null or empty
	 * clears the path, so the slot is left out of the request while its picture stays on screen.
	 * photoNum is read when the result arrives, not when the upload started.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		private Dialog mProcessDialog;
		private boolean isCancel ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (isCancel) {
				return null;
			}
			try {
				String filePath = params[0];
				result = AgentApi.uploadFile(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(isCancel || CSUpdateActivity.this.isFinishing())
				return;
			if (result != null && !result.equals("")) {
				if (CSUpdateActivity.photoNum == 0) {
					imagePath1 = result;
				} else if (1 == CSUpdateActivity.photoNum) {
					imagePath2 = result;
				} else if (2 == CSUpdateActivity.photoNum) {
					imagePath3 = result;
				} else if (3 == CSUpdateActivity.photoNum) {
					imagePath4 = result;
				} else if (4 == CSUpdateActivity.photoNum) {
					imagePath5 = result;
				} else if (5 == CSUpdateActivity.photoNum) {
					imagePath6 = result;
				}
				Utils.toast(mContext, "上传图片成功");
			} else {
				if (CSUpdateActivity.photoNum == 0) {
					imagePath1 = "";
				} else if (1 == CSUpdateActivity.photoNum) {
					imagePath2 = "";
				} else if (2 == CSUpdateActivity.photoNum) {
					imagePath3 = "";
				} else if (3 == CSUpdateActivity.photoNum) {
					imagePath4 = "";
				} else if (4 == CSUpdateActivity.photoNum) {
					imagePath5 = "";
				} else if (5 == CSUpdateActivity.photoNum) {
					imagePath6 = "";
				}
				Utils.toast(mContext, "上传图片失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}
	/**
	 * Second-row counterpart of notifyList: the first slot stays visible even when list1 is empty,
	 * and the second and third appear only when list1 has 2 or 3 entries.
	 */
	private void notifyList1() {
		if (list1.size() >= 1) {
			iv_huxing.setImageBitmap(list1.get(0));
		}
		iv_huxing.setVisibility(View.VISIBLE);
		if (list1.size() >= 2) {
			iv_indoor2.setVisibility(View.VISIBLE);
			iv_indoor2.setImageBitmap(list1.get(1));
		}else{
			iv_indoor2.setVisibility(View.GONE);
		}
		if (list1.size() == 3) {
			iv_indoor3.setVisibility(View.VISIBLE);
			iv_indoor3.setImageBitmap(list1.get(2));
		}else{
			iv_indoor3.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * 房型选择
	 * @param v
	 */
	private void showDialog(View v) {
		// Room-type picker with three wheels. The room wheel is placed at index room - 1 and the
		// hall and bath wheels at index hall and toilet, so 2室1厅1卫 opens at indexes 1, 1, 1. OK
		// reads the values back from the arrays at the current indexes, not the indexes
		// themselves.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + toilet + "卫");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room + "室" + hall + "厅" + toilet + "卫");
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
		// The width is 300 dp in pixels: with density 2 the dialog is 600 pixels wide.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	// 初始化滚轮控件
	private void initWheel(WheelView wv, String[] items, int selectItem) {

		// Each dialog inflates new WheelViews, so these listeners are added once per wheel
		// instance.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);

		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		// Non-cyclic wheels stop at both ends instead of wrapping from the last item back to the
		// first.
		wv.setCyclic(false);
		// 回弹效果
		wv.setInterpolator(new AnticipateOvershootInterpolator());
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Refreshes the preview once dragging stops; changedListener also refreshes it on
			// every step.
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

	private void updatePopText(WheelView wheel) {
		// Rebuilds the preview from all three wheels' current items, whichever wheel moved.
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}

	}

	// 单选列表对话框，选中项写回文本框
	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Preselects the item equal to the label's current text; text not in arr gives -1 and the
		// dialog opens with nothing checked.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Guards against a -1 position before indexing arr; a valid pick writes the item
				// text back to the label.
				if (which > -1) { 
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Linear search for the first item equal to s, -1 when arr or s is null or nothing matches:
	 * arr [东, 南] with s 南 gives 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
			return position;
		}
		return position;
	}
	
	/**
	 * 小数点后保留五位
	 * 
	 * @param s
	 * @param v
	 */
	private void decimal(CharSequence s, EditText v) {
		// Keeps at most five digits after the decimal point. For 12.3456789 the integer part is 12
		// and the text after the point has 7 characters, so the field becomes 12.34567 with the
		// caret at the end. A lone . or a trailing point as in 5. leaves nothing after the point
		// and is skipped.
		String str = s.toString();
		if (str.isEmpty())
			return;
		if (str != null && !StringUtils.isNullOrEmpty(str)) {
			if (str.contains(".")) {
				if(str.length() > 1){
					String[] strs = str.split("\\.");
					int length = strs[0].length();
					str = str.substring(length + 1);
					if (!("").equals(str)) {
						if (str.length() > 5) {
							String text = strs[0] + "." + strs[1].substring(0, 5);
							v.setText(text);
							v.setSelection(text.length());
						}
					}
				}
			}
		}
	}
	
	private void publish() {
		// The request runs only when every field passes checking.
		if (checking()) {
			new GetHousePubish().execute();
		}
	}
	
	/**
	 * 判断输入框
	 */
	private boolean checking() {
		// Reads every field into its member and validates in a fixed order, stopping at the first
		// problem with a toast and, for most checks, focus on the field: project, address, manual
		// district, price, price range, office fee, area, floors, office grade, then title. The
		// members set here are the values GetHousePubish sends.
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
		// Manual-entry projects take name and address from the edit texts, but only while those
		// are on screen.
		if (housetype == 3 && et_house_address.isShown() && et_house_name.isShown()) {
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();
		}
		// The 请输入楼盘名称 placeholder counts as no project.
		if (!"请输入楼盘名称".equals(projname) && !StringUtils.isNullOrEmpty(projname)) {// 楼盘名称不空
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "地址不能为空");
				et_house_address.requestFocus();
				return false;
			} else if (housetype == 3 && "区域-商圈".equals(tv_house_district.getText().toString())) {
				Utils.toast(mContext, "请选择区域-商圈");
				tv_house_district.requestFocus();
				return false;
			}else if (StringUtils.isNullOrEmpty(house_price)) {// 价格不空
				Utils.toast(this, "价格不能为空");
				et_house_price.requestFocus();
				return false;
			}else {
				boolean publish = true;
					if (!StringUtils.isNullOrEmpty(house_price)) {//转换价格
						// A lone . is treated as 0 so it fails the range check below instead of
						// reaching Double.valueOf.
						if (".".equals(house_price))
						{
							price = 0.0;
						}
						else
						{
							price = Double.valueOf(house_price);
						}
					}
					// Office price is per square metre and must lie strictly between 0 and 200000
					// yuan. Other prices are in 万元 and must lie strictly between 2 and 100000,
					// that is 20000 yuan to 1,000,000,000 yuan, so 2 is rejected and 2.5 accepted.
					if (type == 3) {
						if (price <= 0 || price >= 200000) {
							Utils.toast(this, "单价要大于0元小于200000元");
							et_house_price.requestFocus();
							et_house_price.setSelection(et_house_price.getText().toString().length());
							return publish = false;
						}
					} else {
						if (price <= 2 || price >= 100000) {
							Utils.toast(this, "售价要大于2万元小于10亿元");
							et_house_price.requestFocus();
							et_house_price.setSelection(et_house_price.getText().toString().length());
							return publish = false;
						} 
					}
				if (type == 3) {
					if (!StringUtils.isNullOrEmpty(property_fee)) {
						// A lone . becomes 1000000, which the limit rejects; any other fee must be
						// below 1000000.
						if (".".equals(property_fee))
						{
							fee = 1000000;
						}
						else
						{
							fee = Double.valueOf(property_fee);
						}
						if (fee >= 1000000) {
							Utils.toast(mContext, "物业费要小于100万元");
							et_property_fee.requestFocus();
							return publish = false;
						}
					}else{
						Utils.toast(mContext, "物业费用不能为空");
						et_property_fee.requestFocus();
						return publish = false;
					}
				}
				if (!StringUtils.isNullOrEmpty(house_area)) {
					if (".".equals(house_area))
					{
						area = 0.0;
					}else{
						area = Double.valueOf(house_area);
					}
					// Office area must be over 1 and at most 50000, other types over 2 and at most
					// 10000, so 10000 passes while 2 fails.
					if (type == 3) {
						if (area <= 1 || area > 50000) {
							Utils.toast(mContext, "建筑面积必须大于1且小于50000");
							et_house_area.requestFocus();
							return publish = false;
						}
					}else{
						if (area <= 2 || area > 10000) {
							Utils.toast(mContext, "建筑面积必须大于2且小于10000");
							et_house_area.requestFocus();
							return publish = false;
						}
					}
					// Villas only check that the above-ground floor count is positive; homes and
					// offices need both floor fields.
					if (type == 2) {
						if (!StringUtils.isNullOrEmpty(earth_floor)) {
							int floor = Integer.valueOf(earth_floor);
							if (floor <= 0) {
								Utils.toast(mContext, "地面层数必须大于0");
								et_earth_floor.requestFocus();
								return publish = false;
							}
						}else{
							Utils.toast(mContext, "地上层数不能为空");
							et_earth_floor.requestFocus();
							return publish = false;
						}
					}else{
						if (!StringUtils.isNullOrEmpty(floor)) {
							if(!StringUtils.isNullOrEmpty(allfloor)){
								int whichfloor = Integer.valueOf(floor);
								int totalfloor = Integer.valueOf(allfloor);
								// Zero counts as empty. The current floor may be -9 to 99, the
								// total 1 to 99, and the current floor may not exceed the total:
								// floor 5 of 3 is rejected, floor -1 of 3 passes.
								if (whichfloor == 0) {
									Utils.toast(mContext, "当前楼层不能为空");
									et_floor.requestFocus();
									return publish = false;
								} else if (totalfloor == 0) {
									Utils.toast(mContext, "总楼层不能为空");
									et_allfloor.requestFocus();
									return publish = false;
								} else {
									if (whichfloor > 99 || whichfloor < -9) {
										Utils.toast(mContext, "前楼层只能为-9~99");
										et_floor.requestFocus();
										return publish = false;
									} else if (totalfloor > 99 || totalfloor < 1) {
										Utils.toast(mContext, "总楼层只能为1~99");
										et_allfloor.requestFocus();
										return publish = false;
									} else if (totalfloor < whichfloor) {
										Utils.toast(this, "当前楼层不能大于总楼层!");
										et_floor.requestFocus();
										et_floor.setSelection(et_floor.getText().toString().length());
										return publish = false;
									}
								}
							}else{
								Utils.toast(mContext, "总楼层不能为空");
								et_allfloor.requestFocus();
								return publish = false;
							}
						}else{
							Utils.toast(mContext, "当前楼层不能为空");
							et_floor.requestFocus();
							return publish = false;
						}
					}
					// The office grade must differ from the 请选择 placeholder; the title is the last
					// required field.
					if (type == 3 && "请选择".equals(write_level)) {
						Utils.toast(mContext, "请选择写字楼级别");
						return publish = false;
					} else if (StringUtils.isNullOrEmpty(house_title)) {
						et_house_title.requestFocus();
						Utils.toast(mContext, "标题不能为空");
						return publish = false;
					}
				} else {
					Utils.toast(mContext, "面积不能为空");
					et_house_area.requestFocus();
					return publish = false;
				}
				return publish;
			}
		} else {
			Utils.toast(mContext, "楼盘不能为空");
			et_house_name.requestFocus();
			return false;
		}
	}

	/**
	 * @return Boolean 判断是否输入过信息
	 */
	public Boolean isInputMessage() {
		// Reports whether the form differs from the defaults that setMessageEmpty writes. isInput
		// starts true and is never set false, so false comes only from the innermost branch,
		// reached when every checked field still holds its default and no photo bitmap was
		// decoded.
		Boolean isInput = true;
		// Manual-entry projects count a typed name, a typed address or a chosen district; other
		// projects count a picked project name.
		if (housetype == 3) {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString()))
				return true;
			if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString()))
				return true;
			if (!"区域-商圈".equals(tv_house_district.getText().toString()))
				return true;
		} else {
			if (!"请输入楼盘名称".equals(tv_house_name.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString()))
			isInput = true;
		else {
			if (type == 3) {
				if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString()))
					return true;
				if (!"请选择".equals(tv_house_level.getText().toString())) {
					return true;
				}
			}
			if (!StringUtils.isNullOrEmpty(et_house_area.getText().toString()))
				isInput = true;
			else {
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
					isInput = true;
				else {
					if (room != 1 || hall != 1 || toilet != 1)
						isInput = true;
					else {
						if (!"个人产权".equals(tv_house_property.getText().toString())) 
							isInput = true;
						else {
							if (!StringUtils.isNullOrEmpty(et_house_time.getText().toString()))
								isInput = true;
							else {
								if (!"普通住宅".equals(tv_house_type.getText().toString())) 
									isInput = true;
								else {
									if (type == 1) {
										if (!"平层".equals(tv_house_style.getText().toString()))
											return true;
									} else if(type == 2){
										if (!"独栋".equals(tv_house_style.getText().toString()))
											return true;
									}
									if (!"东".equals(tv_house_direction.getText().toString()))
										isInput = true;
									else {
										if (!"简装修".equals(tv_house_fitment.getText().toString()))
											isInput = true;
										else{
											if (!"请选择".equals(tv_house_facilities.getText().toString()))
												isInput = true;
											else{
												if (!StringUtils.isNullOrEmpty(et_house_describe.getText().toString()))
													isInput = true;
												else{
													if (bitmap != null) {
														return true;
													}else{
														return false;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return isInput;
	}
	
	
	/**
	 * Binds every field to its view in the layout set by setView, so it must run after setView and
	 * before any method that touches the views.
	 */
	private void initViews() {
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++) {
				rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		ll_floor  = (LinearLayout) findViewById(R.id.ll_floor);
		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_price = (TextView)findViewById(R.id.tv_price);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_roomphoto = (TextView) findViewById(R.id.tv_roomphoto);
		tv_roomphoto_describe = (TextView) findViewById(R.id.tv_roomphoto_describe);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_huxing_describe = (TextView) findViewById(R.id.tv_huxing_describe);
		tv_input_describe = (TextView) findViewById(R.id.tv_input_describe);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);

		// 控件初始化
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);

		et_house_title = (EditText) findViewById(R.id.et_house_title);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);

		iv_room1 = (RemoteImageView) findViewById(R.id.iv_room1);
		iv_room2 = (RemoteImageView) findViewById(R.id.iv_room2);
		iv_room3 = (RemoteImageView) findViewById(R.id.iv_room3);
		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
		iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
		iv_huxing = (RemoteImageView) findViewById(R.id.iv_huxing);
		iv_delete4 = (ImageView) findViewById(R.id.iv_delete4);
		et_house_describe = (EditText) findViewById(R.id.et_house_describe);
		et_earth_floor = (EditText) findViewById(R.id.et_earth_floor);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		et_house_time = (EditText) findViewById(R.id.et_house_time);
		// tv_top is the district label itself; the tab switch calls requestFocus on it to move
		// focus to the top of the form.
		tv_top = (TextView) findViewById(R.id.tv_house_district);
		
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		
		iv_indoor2 = (RemoteImageView) findViewById(R.id.iv_indoor2);
		iv_indoor3 = (RemoteImageView) findViewById(R.id.iv_indoor3);
		iv_delete5 = (ImageView) findViewById(R.id.iv_delete5);
		iv_delete6 = (ImageView) findViewById(R.id.iv_delete6);
		
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		btn_update = (Button) findViewById(R.id.btn_update);
	}
	
	/**
	 * 写字楼出售sale
	 */
	private void sale_type3_UI() {
		// 写字楼-出售
		tv_price.setText("*单　　价：");
		// Office layout: price per square metre, property fee and grade rows shown, the home-only
		// rows hidden, and both photo rows relabelled as inner and outer pictures.
		et_house_price.setHint("请输入单价");
		tv_price_unit.setText("元/平米");
		rl_huxing.setVisibility(View.GONE);
		ll_level.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		tv_roomphoto.setText("  内景图：");
		tv_roomphoto_describe.setText("您最多可上传3张内景图");
		tv_huxing.setText("  外景图：");
		tv_huxing_describe.setText("您最多可上传3张外景图");
		tv_input_describe.setText("上传3张内景图和3张外景图，可获得多图标识。系统会自动给您匹配4张小区图。");
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_type.setVisibility(View.GONE);
	}
	
	/**
	 * 别墅出售sale
	 */
	private void sale_type2_UI() {
		// Villa layout: one above-ground floor count instead of floor and total, no ownership,
		// direction or building-type rows, and the style set to 独栋.
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		tv_style.setText("*建筑形式：");
		rl_direction.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		tv_roomphoto.setText("  室内图：");
		tv_roomphoto_describe.setText("您最多可上传3张室内图");
		tv_huxing.setText("  户型图：");
		tv_huxing_describe.setText("您最多可上传1张户型图");
		tv_input_describe.setText("上传3张室内图和1张户型图，可获得多图标识。系统会自动给您匹配4张小区图。");
		tv_price.setText("*售　　价：");
		et_house_price.setHint("请输入售价");
		tv_price_unit.setText("万元/套");
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_style.setVisibility(View.VISIBLE);
		tv_house_style.setText("独栋");
	}

	/**
	 * 住宅出售sale
	 */
	protected void sale_type1_UI() {
		// Home layout: every home row shown, floor and total floor instead of the villa floor
		// count, and the style set to 平层.
		tv_roomphoto.setText("  室内图：");
		tv_roomphoto_describe.setText("您最多可上传3张室内图");
		tv_huxing.setText("  户型图：");
		tv_huxing_describe.setText("您最多可上传1张户型图");
		tv_input_describe.setText("上传3张室内图和1张户型图，可获得多图标识。系统会自动给您匹配4张小区图。");
		tv_price.setText("*售　　价：");
		et_house_price.setHint("请输入售价");
		tv_price_unit.setText("万元/套");
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("  建筑形式：");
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
		tv_house_style.setText("平层");
	}
	
	// 出售平层编辑
	private void setCSHouse() {
			// Fills the home form from houseInfo. setTextView leaves a label at its default when
			// the listing value is empty, while the edit texts take the value as it is. In edit
			// mode the project row and the title are locked.
			tv_house_name.setText(houseInfo.projname);
			if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
				rl_projname.setEnabled(false);
				iv_arrow1.setVisibility(View.GONE);
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.address)){
				ll_projaddress.setVisibility(View.VISIBLE);
				tv_house_address.setText(houseInfo.address);
			}
			et_house_price.setText(houseInfo.price);
			et_house_area.setText(houseInfo.buildingarea);
			tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
			// room, hall and toilet are what update sends, so they follow the listing as the text does.
			if (!StringUtils.isNullOrEmpty(houseInfo.room) && !StringUtils.isNullOrEmpty(houseInfo.hall)
					&& !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				room = Integer.parseInt(houseInfo.room);
				hall = Integer.parseInt(houseInfo.hall);
				toilet = Integer.parseInt(houseInfo.toilet);
			}
			et_floor.setText(houseInfo.floor);
			et_allfloor.setText(houseInfo.totalfloor);
			setTextView(tv_house_property, houseInfo.payinfo);
			et_house_time.setText(houseInfo.createtime);
			setTextView(tv_house_type, houseInfo.propertysubtype);
			setTextView(tv_house_style, houseInfo.buildingtype);
			setTextView(tv_house_direction, houseInfo.forward);
			setTextView(tv_house_fitment, houseInfo.fitment);
			setTextView(tv_house_facilities, houseInfo.baseservice);
			
			et_house_title.setText(houseInfo.boardtitle);
			if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
				et_house_title.setEnabled(false);
			}
			et_house_describe.setText(houseInfo.boardcontent);
			showPhotos();
	}
	
	/**
	 * Skips empty values so a label keeps its default text, which the option dialogs also use to
	 * preselect an item.
	 */
	private void setTextView(TextView textView, String value) {
		if (!StringUtils.isNullOrEmpty(value) && textView != null) {
			textView.setText(value);
		}
	}
	
	// 出售别墅编辑
	private void setCSVilla() {
		// Villa counterpart of setCSHouse; the villa's floor count goes from totalfloor into the
		// above-ground field.
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		et_house_price.setText(houseInfo.price);
		et_house_area.setText(houseInfo.buildingarea);
		setTextView(tv_house_shape, houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
		// room, hall and toilet are what update sends, so they follow the listing as the text does.
		if (!StringUtils.isNullOrEmpty(houseInfo.room) && !StringUtils.isNullOrEmpty(houseInfo.hall)
				&& !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			room = Integer.parseInt(houseInfo.room);
			hall = Integer.parseInt(houseInfo.hall);
			toilet = Integer.parseInt(houseInfo.toilet);
		}
		et_earth_floor.setText(houseInfo.totalfloor);
		et_house_time.setText(houseInfo.createtime);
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
	
	/**
	 * Office counterpart of setCSHouse. The district row appears only for a listing with projcode
	 * "0" in a city found in officeCity, and its text is filled when either part is non-empty.
	 */
	private void setCSOffice() {
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (("0".equals(houseInfo.projcode)) && officeCity.contains(houseInfo.city)) {
			rl_district.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
				tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
			}
		}
		et_house_price.setText(houseInfo.price);
		et_property_fee.setText(houseInfo.propertyfee);
		et_house_area.setText(houseInfo.buildingarea);
		et_floor.setText(houseInfo.floor);
		et_allfloor.setText(houseInfo.totalfloor);
		setTextView(tv_house_level, houseInfo.propertygrade);
		et_house_time.setText(houseInfo.createtime);
		et_house_title.setText(houseInfo.boardtitle);
		if (!StringUtils.isNullOrEmpty(purpose) && StringUtils.isNullOrEmpty(from)) {
			et_house_title.setEnabled(false);
		}
		et_house_describe.setText(houseInfo.boardcontent);
		tv_huxing.setText("  外景图：");
		tv_roomphoto.setText(" 内景图：");
		showPhotos();
	}
	
	/**
	 * Loads the listing's photos into the slots: comma-split URL lists fill the first row, only
	 * when ids are also present, and the floor plan or outer row; each filled slot gets its delete
	 * icon and is made unclickable, and the next empty slot is revealed. Lists longer than three
	 * match no case and leave the row unchanged.
	 */
	private void showPhotos() {
		// 室内图
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourls) && !StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] urls = houseInfo.roomphotourls.split(",");
			// Ids are split in the same order as the URLs, so roomPhotoids[i] names the photo in
			// slot i.
			roomPhotoids = houseInfo.roompphotoids.split(",");
			switch (urls.length) {
			case 1:

				imagePath1 = urls[0];
				manager.download(imagePath1, iv_room1, R.drawable.house_default, null);
				iv_delete1.setVisibility(View.VISIBLE);
				iv_room1.setClickable(false);
				iv_room2.setVisibility(View.VISIBLE);
				iv_room2.setClickable(true);
				iv_room3.setVisibility(View.GONE);
				iv_room3.setClickable(false);
				break;
			case 2:

				imagePath1 = urls[0];
				imagePath2 = urls[1];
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

				imagePath1 = urls[0];
				imagePath2 = urls[1];
				imagePath3 = urls[2];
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
		
		// 户型图
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			String[] urls = houseInfo.housephotourls.split(",");
			// Homes and villas have one floor plan, so only the first URL is used; offices spread
			// up to three outer pictures over slots 3 to 5.
			if (!"3".equals(purpose)) {
				if (urls.length > 0) {
					imagePath4 = urls[0];
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
				}else{
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(true);
				}
			}else{
				switch (urls.length) {
				case 1:
					imagePath4 = urls[0];
					manager.download(imagePath4, iv_huxing, R.drawable.house_default, null);
					iv_delete4.setVisibility(View.VISIBLE);
					iv_huxing.setClickable(false);
					iv_indoor2.setVisibility(View.VISIBLE);
					iv_indoor2.setClickable(true);
					iv_indoor3.setVisibility(View.GONE);
					iv_indoor3.setClickable(false);
					break;
				case 2:
					imagePath4 = urls[0];
					imagePath5 = urls[1];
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
					imagePath4 = urls[0];
					imagePath5 = urls[1];
					imagePath6 = urls[2];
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
	
	// 出售平层update
	private void getCSHouse() {
		// Copies the home form back into houseInfo for UpdateTask. The district label A-B is split
		// at '-' into district A and area B only when the row is visible; a label without '-' sets
		// only the district.
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		if (tv_house_district.isShown()) {
			String dc = tv_house_district.getText().toString();
			if (!StringUtils.isNullOrEmpty(dc)) {
				houseInfo.district = dc.split("-")[0];
				if (dc.split("-").length >= 2) {
					houseInfo.comarea = dc.split("-")[1];
				}
			}
		}
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		// room + "" is never empty, so room, hall and toilet are copied on each call.
		if (!StringUtils.isNullOrEmpty(room + "") || !StringUtils.isNullOrEmpty(hall + "")) {
			houseInfo.room = room + "";
			houseInfo.hall = hall + "";
			houseInfo.toilet = toilet + "";
		}
		houseInfo.floor = et_floor.getText().toString();
		houseInfo.totalfloor = et_allfloor.getText().toString();
		houseInfo.payinfo = tv_house_property.getText().toString();
		houseInfo.createtime = et_house_time.getText().toString();
		houseInfo.propertysubtype = tv_house_type.getText().toString();
		houseInfo.buildingtype = tv_house_style.getText().toString();
		houseInfo.forward = tv_house_direction.getText().toString();
		houseInfo.fitment = tv_house_fitment.getText().toString();
		houseInfo.baseservice = tv_house_facilities.getText().toString();

		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}
	
	// 出售别墅update
	private void getCSVilla() {
		// Villa counterpart: the above-ground floor count is stored as totalfloor, matching how
		// setCSVilla reads it.
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		if (tv_house_district.isShown()) {
			String dc = tv_house_district.getText().toString();
			if (!StringUtils.isNullOrEmpty(dc)) {
				houseInfo.district = dc.split("-")[0];
				if (dc.split("-").length >= 2) {
					houseInfo.comarea = dc.split("-")[1];
				}
			}
		}
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		if (!StringUtils.isNullOrEmpty(room + "") || !StringUtils.isNullOrEmpty(hall + "")) {
			houseInfo.room = room + "";
			houseInfo.hall = hall + "";
			houseInfo.toilet = toilet + "";
		}
		houseInfo.totalfloor = et_earth_floor.getText().toString();
		houseInfo.createtime = et_house_time.getText().toString();
		houseInfo.buildingtype = tv_house_style.getText().toString();
		houseInfo.fitment = tv_house_fitment.getText().toString();
		houseInfo.baseservice = tv_house_facilities.getText().toString();

		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}
	
	/**
	 * Office counterpart: stores fee, floors and grade instead of the home-only fields.
	 */
	private void getCSOffice() {
		houseInfo.projname = tv_house_name.getText().toString();
		houseInfo.address = tv_house_address.getText().toString();
		if (tv_house_district.isShown()) {
			String dc = tv_house_district.getText().toString();
			if (!StringUtils.isNullOrEmpty(dc)) {
				houseInfo.district = dc.split("-")[0];
				if (dc.split("-").length >= 2) {
					houseInfo.comarea = dc.split("-")[1];
				}
			}
		}
		houseInfo.price = et_house_price.getText().toString();
		houseInfo.propertyfee = et_property_fee.getText().toString();
		houseInfo.buildingarea = et_house_area.getText().toString();
		houseInfo.floor = et_floor.getText().toString();
		houseInfo.totalfloor = et_allfloor.getText().toString();
		houseInfo.propertygrade = tv_house_level.getText().toString();
		houseInfo.createtime = et_house_time.getText().toString();

		houseInfo.boardtitle = et_house_title.getText().toString();
		houseInfo.boardcontent = et_house_describe.getText().toString();
		getPhotos();
	}
	
	private void getPhotos() {
		StringBuilder sBuilder = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://") && !isExist(imagePath1, roomUrls)) {
			if ("3".equals(purpose)) {// 写字楼为内景图
				sBuilder.append(imagePath1 + ("~内景图1"));
			} else {
				sBuilder.append(imagePath1 + ("~室内图1"));
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://") && !isExist(imagePath2, roomUrls)) {
			// A comma goes in only between entries, so these lists have no trailing comma, unlike
			// the publish request.
			if (!StringUtils.isNullOrEmpty(sBuilder.toString())) {
				sBuilder.append(",");
			}
			if ("3".equals(purpose)) {// 写字楼为内景图
				sBuilder.append(imagePath2 + ("~内景图2"));
			} else {
				sBuilder.append(imagePath2 + ("~室内图2"));
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://") && !isExist(imagePath3, roomUrls)) {
			if (!StringUtils.isNullOrEmpty(sBuilder.toString())) {
				sBuilder.append(",");
			}
			if ("3".equals(purpose)) {// 写字楼为内景图
				sBuilder.append(imagePath3 + ("~内景图3"));
			} else {
				sBuilder.append(imagePath3 + ("~室内图3"));
			}
		}

		houseInfo.roomphotourl = sBuilder.toString();
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(imagePath4) && imagePath4.startsWith("http://") && !isExist(imagePath4, houseUrls)) {
			if (!"3".equals(purpose)) {
				houseInfo.housephotourl = imagePath4 + ("~户型图1");
				return;
			} else {
				sb.append(imagePath4 + ("~外景图1"));
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath5) && "3".equals(purpose) && imagePath5.startsWith("http://") && !isExist(imagePath5, houseUrls)) {
			if (!StringUtils.isNullOrEmpty(sb.toString())) {
				sb.append(",");
			}
			sb.append(imagePath5 + ("~外景图2"));
		}
		if (!StringUtils.isNullOrEmpty(imagePath6) && "3".equals(purpose) && imagePath6.startsWith("http://") && !isExist(imagePath6, houseUrls)) {
			if (!StringUtils.isNullOrEmpty(sb.toString())) {
				sb.append(",");
			}
			sb.append(imagePath6 + ("~外景图3"));
		}
		houseInfo.housephotourl = sb.toString();
	}
	
	/**
	 * True when an element equals str; null elements never match, and str must not be null.
	 */
	private boolean isExist(String str, String[] array) {
		boolean result = false;
		for (int i = 0; i < array.length; i++) {
			if (str.equals(array[i])) {
				result = true;
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Posts a new listing with a houseinput request built from the validated members and the form
	 * labels, then reports the outcome. Image fields are comma lists ending in a comma: image6 and
	 * image7 for office inner and outer pictures, image1 and image3 for room and floor-plan
	 * pictures.
	 */
	private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {
		private Dialog mProcessDialog;
		HousePubish info;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetHousePubish.this.cancel(true);
				}
			});
		}
		@Override
		protected HousePubish doInBackground(Void... params) {
			try {
				// Room counts come from houseInfo when it holds them, otherwise from the wheel
				// values.
				String s_room = null,s_hall = null,s_toilet = null;
				if (houseInfo != null) {
					s_room = houseInfo.room;
					s_hall = houseInfo.hall;
					s_toilet = houseInfo.toilet;
				}
				if (StringUtils.isNullOrEmpty(s_room)) {
					s_room = String.valueOf(room);
				}
				if (StringUtils.isNullOrEmpty(s_hall)) {
					s_hall = String.valueOf(hall);
				}
				if (StringUtils.isNullOrEmpty(s_toilet)) {
					s_toilet = String.valueOf(toilet);
				}
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput");
				pairs.put("agentid", userinfo.agentid);// agentid
				pairs.put("city", userinfo.city);// 城市
				pairs.put("businesstype", "cs");  //房源类型
				pairs.put("purpose", purpose); // 用途
				pairs.put("projname", projname);// 楼盘名称
				pairs.put("newcode", newcode);// projcode
				// District and area picked on this screen take precedence over those of the passed
				// listing.
				if (!StringUtils.isNullOrEmpty(district)) {
					pairs.put("district", district); // 区域
				} else if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.district)) {
					pairs.put("district", houseInfo.district); // 区域
				}
				if (!StringUtils.isNullOrEmpty(comarea)) {
					pairs.put("comarea", comarea); // 商圈
				} else if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
					pairs.put("comarea", houseInfo.comarea); // 商圈
				}
				pairs.put("address", address);// 楼盘地址
				pairs.put("price", house_price);// 价格
				pairs.put("buildingarea", house_area);// 面积
				pairs.put("title", house_title);// 标题
				pairs.put("createtime", et_house_time.getText().toString().trim()); // 年代
				pairs.put("content", et_house_describe.getText().toString().trim()); // 描述
				
				if (type == 3) {
					StringBuilder sBuilder = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://")) {// 内景图
						sBuilder.append(imagePath1 + "~内景图1,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://")) {
						sBuilder.append(imagePath2 + "~内景图2,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://")) {
						sBuilder.append(imagePath3 + "~内景图3,");
					}
					StringBuilder sBuilder1 = new StringBuilder();
					pairs.put("image6", sBuilder.toString());
					if (!StringUtils.isNullOrEmpty(imagePath4) && imagePath4.startsWith("http://")) {// 外景图
						sBuilder1.append(imagePath4 + "~外景图1,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath5) && imagePath5.startsWith("http://")) {
						sBuilder1.append(imagePath5 + "~外景图2,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath6) && imagePath6.startsWith("http://")) {
						sBuilder1.append(imagePath6 + "~外景图3,");
					}
					pairs.put("image7", sBuilder1.toString());
				} else {
					StringBuilder sBuilder2 = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://")) {// 室内图
						sBuilder2.append(imagePath1 + "~室内图1,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://")) {
						sBuilder2.append(imagePath2 + "~室内图2,");
					}
					if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://")) {
						sBuilder2.append(imagePath3 + "~室内图3,");
					}
					pairs.put("image1", sBuilder2.toString());
					if (!StringUtils.isNullOrEmpty(imagePath4)) {// 户型图
						pairs.put("image3", imagePath4+ "~户型图1,");
					}
				}
				if (type == 1 || type == 2) {
					pairs.put("room", s_room); // 室
					pairs.put("hall", s_hall); // 厅
					pairs.put("toilet", s_toilet); // 卫
					pairs.put("fitment", tv_house_fitment.getText().toString().trim());// 装修情况
					pairs.put("baseservice", tv_house_facilities.getText().toString().trim()); // 配属设施
					pairs.put("chanquan", tv_house_property.getText().toString().trim());  
					pairs.put("propertysubtype", tv_house_type.getText().toString().trim()); 
					pairs.put("forward", tv_house_direction.getText().toString().trim()); // 朝向
				}
				// Villas send the above-ground count as allfloor and no floor.
				if (type == 2) {
					pairs.put("allfloor", earth_floor); // 房屋层数 
				} else {
					pairs.put("floor", floor); // 所在层数
					pairs.put("allfloor", allfloor); // 房屋层数
				}
				if(type !=3){
					// A style from the passed listing takes precedence over the label.
					if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.buildingtype)) {
						pairs.put("buildingtype",houseInfo.buildingtype);			
					}else{
						pairs.put("buildingtype", tv_house_style.getText().toString().trim());// 建筑形式
					}
				}
				pairs.put("verifycode", userinfo.verifycode);// 验证码
				pairs.put("flag", currentflag);// 1，立即发布，2，暂存待发布
				if (type == 3) {
					pairs.put("propfee", property_fee);// 物业费
					pairs.put("propertygrade", tv_house_level.getText().toString().trim()); // 写字楼级别
				}
				// moldboard is the template id, sent only for template projects.
				if (housetype == 1) {
					pairs.put("moldboard", moldboard);
				}
				info = AgentApi.getBeanByPullXml(pairs, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		
		/**
		 * Closes the progress dialog when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			// isCancelled is tested before dismiss: dismissing fires the listener that calls
			// cancel(true), which would make isCancelled true afterwards.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					UtilsLog.e("msg", result.result);
					// On result "1", a pending save ("2") reports saved; otherwise server flag "1"
					// means published and any other flag means the daily quota is used and the
					// listing went to the pending list. The form is then cleared for the next
					// entry.
					if ("1".equals(result.result)) {
						if(currentflag.equals("2")){
							Utils.toast(mContext, "暂存待发布成功");
						}else if("1".equals(result.flag)){
							Utils.toast(mContext, "发布成功");
						} else {
							Utils.toast(mContext, "您今日的发布条数已满，房源将保存到待发房源中。");
						}
						setMessageEmpty();
					}else{
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}
	}
	
	/**
	 * Fetches the listing with a gethouseinfo request for houseid, fills the form by purpose and
	 * keeps the server photo ids and URLs for deletes and updates. A failed request or cancelling
	 * the progress dialog closes the screen.
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		private Dialog mProcessDialog;
		private boolean isCancel ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DetailsTask.this.cancel(true);
				}
			});
			// Cancelling the dialog, for example with back, closes the screen; a plain dismiss
			// only cancels the task.
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					CSUpdateActivity.this.finish();
				}
			});
		}

		@Override
		protected HouseInfo doInBackground(String... params) {
			HouseInfo result = null;
			if (isCancel) {return null;}
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "gethouseinfo");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("houseid",houseid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("htype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("flag",flag + "");
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(pairs, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (isCancel || CSUpdateActivity.this.isFinishing()) {return;}
			if (result != null) {
				houseInfo = result;
				if("0".equals(purpose)){
					setCSHouse();
				} else if ("1".equals(purpose)) {
					setCSVilla();
				} else if ("3".equals(purpose)) {
					setCSOffice();
				}
				if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.roompphotoids) && !StringUtils.isNullOrEmpty(houseInfo.roomphotourls)) {
					roomPhotoids = houseInfo.roompphotoids.split(",");
					roomUrls = houseInfo.roomphotourls.split(",");
				}
				if (houseInfo != null && !StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
					housePhotoids = houseInfo.housephotoids.split(",");
					houseUrls = houseInfo.housephotourls.split(",");
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
				CSUpdateActivity.this.finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}
	
	/**
	 * Sends the edited listing with a housemodify request built from houseInfo, which the getCS
	 * methods filled just before. Any non-null response shows the server message, sets result code
	 * 3001 for the caller and closes the screen, whatever its result value; null keeps the screen
	 * open with an error toast.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {

		private Dialog mProcessDialog;
		private boolean isCancel ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UpdateTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			if (isCancel) { return null; }
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "housemodify");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("houseid",houseid);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("flag",flag + "");
				pairs.put("newcode",newcode);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);

				pairs.put("projname", houseInfo.projname);
				pairs.put("district", houseInfo.district);
				pairs.put("comarea", houseInfo.comarea);
				pairs.put("address", houseInfo.address);
				pairs.put("leasestyle", houseInfo.leasestyle);
				pairs.put("price", houseInfo.price);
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
				pairs.put("subwayinfo", houseInfo.baseservice);
				pairs.put("title", houseInfo.boardtitle);
				// Offices send the picture lists as image6 and image7, other types as image1 and
				// image3, the same names the publish request uses.
				if ("3".equals(purpose)) {// 写字楼为内景图
					pairs.put("image6", houseInfo.roomphotourl);
					pairs.put("image7", houseInfo.housephotourl);
				} else {
					pairs.put("image1", houseInfo.roomphotourl);
					pairs.put("image3", houseInfo.housephotourl);
				}
				result = AgentApi.getBeanByPullXml(pairs, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (isCancel || CSUpdateActivity.this.isFinishing()) {return;}
			if (result != null) {
				Utils.toast(mContext, result.message);
				setResult(3001);
				finish();
			} else {
				Utils.toast(mContext, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

}
