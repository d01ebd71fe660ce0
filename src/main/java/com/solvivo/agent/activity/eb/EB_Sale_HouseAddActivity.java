/*
 * Collects and submits a new for-sale house listing. Picking a project from the search screen
 * fills the project fields, sets the property type and runs GetProjPartitionTask. The server's
 * lock flag then chooses one of two entry modes. In the locked mode, cascading pickers run
 * partition → building → unit → room, each backed by its own searchtips lookup task. In the other
 * mode, building, unit and room are typed by hand. Saving first validates a snapshot of the
 * widgets taken by readWiget, then chains CheckHouseRepeatTask, CheckHouseRepeatByPhoneTask and
 * HouseAddTask. All of these tasks share one progress dialog field.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.entity.DongInfo;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.Partitions;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.RoomDetail;
import com.solvivo.agent.entity.RoomInfo;
import com.solvivo.agent.entity.Unit;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电商房客源新增
 */
public class EB_Sale_HouseAddActivity extends BaseActivity {
	/**
	 * Key and delegation data returned by the key-setting and exclusive-setting screens; it stays
	 * null until one of them returns, and HouseAddTask reads it only when the matching label on
	 * the form is non-empty.
	 */
	private HouseDetailFormalOrReady houseinfo;
	private Activity activity = this;
	Dialog alertdialog;
	private LinearLayout ll_error_dianshang, ll_ok_dianshang;
	/**
	 * Building id picked in the cascading dialog; it is sent as the dongid parameter by the unit
	 * and room lookups.
	 */
	private String dongid;
	private String danyuan;
	/**
	 * Room id picked in the cascading dialog; it is used by SearchtipsDetailTask and passed to the
	 * building-frame screen in locked mode.
	 */
	private String roomid;
	/**
	 * Partition label picked last; SearchtipsTask sends it as the keyword when the project has
	 * partitions.
	 */
	private String partition;
	private RelativeLayout hv_rl_housename, hv_rl_housenum, hv_rl_houseunit,
			hv_rl_subarea, hv_rl_roomno, hv_rl_houseorientation,

			hv_rl_roomstyle, hv_rl_house_state, hv_rl_decorated,
			hv_rl_propertyrights;
	private RelativeLayout hv_rl_live_state, hv_rl_live_state2, hv_rl_key,
			hv_rl_exclusive;
	private TextView hv_tv_live_state, hv_tv_live_state2;
	private TextView hv_tv_key, hv_tv_exclusive;
	private TextView hv_tv_name, hv_tv_address, hv_tv_area,hv_tv_subarea,
			hv_tv_num, hv_tv_unit, hv_tv_roomno;
	private TextView hv_tv_style,  hv_tv_orientation, hv_tv_decorated,
			hv_tv_propertyrights, hv_tv_house_state;
	private TextView tv_input;
	private EditText hv_et_price, hv_et_houseremarks;
	private EditText hv_et_space, hv_et_floor1, hv_et_floor2;
	private EditText hv_et_unit,hv_et_num,hv_et_roomno;
	private TextView hv_et_ownername;
	private TextView hv_et_ownerphone;
	private Button bt_improve;
	private Button bt_testphone;
	private LinearLayout ll_layout, ll_layout2;
	private String houseName;
	private String houseAddress;
	private String houseArea;
	private String houseProjcode = "";
	private String houseSubarea;
	private String housePrice,  houseSpace;
	private String houseFloor1, houseFloor2, houseOrientation;
	private String houseDecorated, housePropertytype,houseState, houseRemarks;
	private String ownerName, ownerPhone,houseLiveState,houseLiveState2;
	TextView tv_hometype_pop;
	WheelView wv_room, wv_hall, wv_toilet, wv_kitchen, wv_balcony;
	/**
	 * True when the partition response carries lock "1"; readWiget then reads building/unit/room
	 * from the picker text views instead of the edit texts.
	 */
	private boolean islock;
	private Button hv_btn_save;
	/**
	 * Picker option arrays; the building, unit and room arrays are null or empty until their
	 * lookups succeed, and onClick uses that to tell the user which earlier step is still missing.
	 */
	private String[] item_roomno,item_danyuan, item_dong, item_direction, item_fitment, item_propertyrights, item_partition, item_house_state,item_live_state,item_live_state2;
	private String houseDistrict = "";
	private String houseComarea = "";
	private Dialog dialog;
	// 物业类型，默认是住宅
	private int type = 1;

	/**
	 * Tags compared by value in the cascading showDialog so that one dialog method can drive all
	 * four levels.
	 */
	private final String CHOOSE_DONG = "座栋";
	private final String CHOOSE_DANYUAN = "单元";
	private final String CHOOSE_ROOMNO = "房号";
	private final String CHOOSE_PARTITION = "分区";
	/**
	 * Latest lookup results, kept alongside maps from display label to entity so that a picked
	 * label can be turned back into its id.
	 */
	private List<DongInfo> dongList = new ArrayList<DongInfo>();
	private List<Unit> danyuanList = new ArrayList<Unit>();
	private List<RoomInfo> roomList = new ArrayList<RoomInfo>();

	/**
	 * Keyed by the label shown in the picker; if two entries share a label, the later one
	 * overwrites the earlier, and picking that label resolves to the last entry.
	 */
	private Map<String, DongInfo> dong_mp = new HashMap<String, DongInfo>();
	private Map<String, Unit> danyuan_mp = new HashMap<String, Unit>();
	private Map<String, RoomInfo> room_mp = new HashMap<String, RoomInfo>();

	private String houseNum, houseUnit, houseRoomNo;
	private final int KEY_REQUESTCODE = 201;
	private final int UNIQUE_REQUESTCODE = 202;
	/**
	 * Set by GetProjPartitionTask; when true, the building lookup waits for a partition, sends it
	 * as keyword, labels buildings by suffix, and AddHouse gets a SubArea.
	 */
	private boolean haspartition = false;
	/**
	 * Separates the full save chain from the standalone check buttons: save and the header button
	 * set it true, the two check buttons set it false, and the repeat tasks read it to decide
	 * whether to continue.
	 */
	private boolean save = false;
	/**
	 * Code returned by SearchtipsDetailTask for the chosen room; it is reset to "" whenever the
	 * project, partition, building, unit or frame result changes, so that AddHouse never receives
	 * a code for a different room.
	 */
	private String uniqcode = "";
	private String housePriceMeasure;
	private String priceunit = "元/㎡.天";
	PopupWindow popupWindow = null;
	public String[] ROOM, HALL, TOILET, KITCHEN, BALCONY;
	/**
	 * Current layout counts shown in hv_tv_style; room starts at 1 and the others at 0, and they
	 * are updated only by the OK button of the layout dialog or by setEmpty.
	 */
	private int room = 1, hall = 0, toilet = 0, kitchen = 0, balcony = 0;
	/**
	 * Display density used to convert the layout dialog width from 300 dp to pixels; it is read
	 * once in onCreate.
	 */
	float density = 1;
	private boolean wheelScrolled = false;
	private String houseStyle;
	/**
	 * Refreshes the layout preview once a fling has finished, while changedListener below
	 * refreshes it on each step change; both are attached to every wheel by initWheel.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * initView must run before initData and registerListener, because both of them use the views
	 * it binds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_add_activity);
		setTitle("新增房源");
		initView();
		initData();
		registerListener();
		density = getResources().getDisplayMetrics().density;

	}

	/**
	 * Binds every form view. Both row groups, ll_layout for the pickers and ll_layout2 for the
	 * typed entry, are bound here; GetProjPartitionTask later decides which one is visible.
	 */
	private void initView() {

		ll_ok_dianshang = (LinearLayout) findViewById(R.id.ll_ok_dianshang);
		ll_error_dianshang = (LinearLayout) findViewById(R.id.ll_error_dianshang);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);

                hv_et_num = (EditText) findViewById(R.id.hv_et_num);
		hv_et_unit = (EditText) findViewById(R.id.hv_et_unit);
		hv_et_roomno = (EditText) findViewById(R.id.hv_et_roomno);
		hv_rl_housename = (RelativeLayout) findViewById(R.id.hv_rl_housename);
		hv_rl_housenum = (RelativeLayout) findViewById(R.id.hv_rl_housenum);
		hv_rl_houseunit = (RelativeLayout) findViewById(R.id.hv_rl_houseunit);
		hv_rl_roomno = (RelativeLayout) findViewById(R.id.hv_rl_roomno);
		hv_tv_name = (TextView) findViewById(R.id.hv_tv_name);
		hv_tv_address = (TextView) findViewById(R.id.hv_tv_address);
		hv_tv_area = (TextView) findViewById(R.id.hv_tv_area);
		hv_tv_num = (TextView) findViewById(R.id.hv_tv_num);
		hv_tv_unit = (TextView) findViewById(R.id.hv_tv_unit);
		hv_tv_roomno = (TextView) findViewById(R.id.hv_tv_roomno);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_tv_measure = (TextView) findViewById(R.id.hv_tv_measure);
		spinner_price = (Spinner) findViewById(R.id.spinner_price);
		hv_et_space = (EditText) findViewById(R.id.hv_et_space);
		hv_tv_style = (TextView) findViewById(R.id.hv_tv_style);
		hv_et_floor1 = (EditText) findViewById(R.id.hv_et_floor1);
		hv_et_floor2 = (EditText) findViewById(R.id.hv_et_floor2);
		hv_tv_orientation = (TextView) findViewById(R.id.hv_tv_orientation);
		hv_tv_decorated = (TextView) findViewById(R.id.hv_tv_decorated);
		hv_tv_propertyrights = (TextView) findViewById(R.id.hv_tv_propertyrights);
		hv_et_houseremarks = (EditText) findViewById(R.id.hv_et_houseremarks);
		hv_et_ownername = (EditText) findViewById(R.id.hv_et_ownername);
		hv_et_ownerphone = (EditText) findViewById(R.id.hv_et_ownerphone);
		bt_testphone = (Button) findViewById(R.id.bt_testphone);
		bt_improve = (Button) findViewById(R.id.bt_improve);
		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);
		hv_rl_roomstyle = (RelativeLayout) findViewById(R.id.hv_rl_roomstyle);
		hv_rl_houseorientation = (RelativeLayout) findViewById(R.id.hv_rl_houseorientation);
		hv_rl_decorated = (RelativeLayout) findViewById(R.id.hv_rl_decorated);
		hv_rl_propertyrights = (RelativeLayout) findViewById(R.id.hv_rl_propertyrights);
		hv_rl_house_state = (RelativeLayout) findViewById(R.id.hv_rl_house_state);
		hv_tv_house_state = (TextView) findViewById(R.id.hv_tv_house_state);
		tv_input = (TextView)findViewById(R.id.tv_input);
		hv_rl_key = (RelativeLayout)findViewById(R.id.hv_rl_key);
		hv_rl_exclusive = (RelativeLayout)findViewById(R.id.hv_rl_exclusive);
		hv_tv_key = (TextView)findViewById(R.id.hv_tv_key);
		hv_tv_exclusive = (TextView)findViewById(R.id.hv_tv_exclusive);
		hv_rl_subarea = (RelativeLayout) findViewById(R.id.hv_rl_subarea);
		hv_tv_live_state = (TextView) findViewById(R.id.hv_tv_live_state);
		hv_tv_live_state2 = (TextView) findViewById(R.id.hv_tv_live_state2);
		hv_rl_live_state = (RelativeLayout) findViewById(R.id.hv_rl_live_state);
		hv_rl_live_state2 = (RelativeLayout) findViewById(R.id.hv_rl_live_state2);
		hv_tv_subarea = (TextView) findViewById(R.id.hv_tv_subarea);
		// Area and price get a two-decimal watcher; price also gets the local decimal watcher in
		// registerListener, so two watchers act on its text.
		Utils.setWatcherDecimalPlaces2(hv_et_space);
		Utils.setWatcherDecimalPlaces2(hv_et_price);
	}

	private Spinner spinner_price;
	private TextView hv_tv_measure;

	/**
	 * Loads the option arrays from resources and shows the default layout 1室0厅0厨0卫0阳台 and the
	 * default house state; setEmpty restores the same defaults.
	 */
	private void initData() {
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		TOILET = getResources().getStringArray(R.array.toilet);
		KITCHEN = getResources().getStringArray(R.array.kitchen);
		BALCONY = getResources().getStringArray(R.array.balcony);
		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.house_fitment_ec);
		item_propertyrights = getResources()
				.getStringArray(R.array.house_property);
		item_house_state = getResources().getStringArray(
				R.array.house_state_new_2);
		item_live_state = getResources().getStringArray(R.array.live_status);
		item_live_state2 = getResources().getStringArray(R.array.mortgage_status);
		hv_tv_style.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
				+ "卫" + balcony + "阳台");
		hv_tv_house_state.setText("在售");
	}

	/**
	 * The activity itself handles every click through onClick. The unit edit text is filtered by
	 * the StringUtils copy of the character filter, while building and room use the local one.
	 */
	private void registerListener() {
		hv_rl_housename.setOnClickListener(this);
		hv_rl_housenum.setOnClickListener(this);
		hv_rl_houseunit.setOnClickListener(this);
		hv_rl_roomno.setOnClickListener(this);
		hv_rl_roomstyle.setOnClickListener(this);
		hv_rl_houseorientation.setOnClickListener(this);
		hv_rl_decorated.setOnClickListener(this);
		hv_rl_propertyrights.setOnClickListener(this);
		hv_rl_house_state.setOnClickListener(this);
		hv_rl_live_state.setOnClickListener(this);
		hv_rl_live_state2.setOnClickListener(this);
		hv_btn_save.setOnClickListener(this);
		bt_testphone.setOnClickListener(this);
		bt_improve.setOnClickListener(this);
		tv_input.setOnClickListener(this);
		hv_rl_key.setOnClickListener(this);
		hv_rl_exclusive.setOnClickListener(this);
		textChangedListener(hv_et_price);
		ll_error_dianshang.setOnClickListener(this);
         hv_rl_subarea.setOnClickListener(this);
		textChangedZENListener(hv_et_num);
		textChangedZENListener(hv_et_roomno);
		StringUtils.textChangedZENListener(hv_et_unit);
	}

	/**
	 * BaseActivity handles the click first; the Intent is created on every click but only the
	 * navigation cases fill it in.
	 */
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.hv_rl_housename:
			intent.setClass(activity, SearchProNamActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.hv_rl_roomstyle:
			showDialog(v);
			break;
		case R.id.hv_rl_houseorientation:
			showDialog("请选择朝向", item_direction, hv_tv_orientation);
			break;
		case R.id.hv_rl_decorated: // 装修程度
			showDialog("请选择装修程度", item_fitment, hv_tv_decorated);
			break;
		case R.id.hv_btn_save:// 保存
			// Marks this as a real save so that the repeat-check tasks go on to the phone check
			// and then to HouseAddTask.
			save = true;
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击",
					"保存", 1);
			if (checkInput()) {
				save();// 检测重复性
			}
			break;
		case R.id.ll_error_dianshang:
			// The error panel is shown when the partition request fails or returns no lock flag;
			// tapping it retries that request for the current project.
			new GetProjPartitionTask().execute();
			break;
		case R.id.hv_rl_roomno: // 房号
			// Room options exist only after a unit has been picked and SearchtipsRoomNoTask has
			// returned a non-empty list.
			if (item_roomno != null&&item_roomno.length>0) {
				showDialog("请选择房号", item_roomno, hv_tv_roomno, CHOOSE_ROOMNO);
			} else {
				Utils.toast(activity, "请先选择单元");
			}
			break;
		case R.id.hv_rl_houseunit: // 单元
			if (item_danyuan != null&&item_danyuan.length>0) {
				showDialog("请选择单元", item_danyuan, hv_tv_unit, CHOOSE_DANYUAN);
			} else {
				Utils.toast(activity, "请先选择楼栋");
			}
			break;
		case R.id.tv_input:
			// In locked mode only a project is required, and the current roomid, which may still
			// be null, is passed to the frame screen under request code 101. In the typed mode,
			// building, unit and room must all be filled in first and are sent under 102.
			if(islock){
				if(StringUtils.isNullOrEmpty(houseProjcode)){
					Utils.toast(activity, "请先选择楼盘");
					break;
				} 
				intent.setClass(activity, EB_Sale_BuildingFrameActivity.class);
				intent.putExtra("islock", islock);
				intent.putExtra("newcode",  houseProjcode);
				intent.putExtra("roomid", roomid);
				startActivityForResult(intent, 101);
				
			}else{
				if(StringUtils.isNullOrEmpty(houseProjcode)){
					Utils.toast(activity, "请先选择楼盘");
					break;
				} 
				houseNum = hv_et_num.getText().toString();
				houseUnit = hv_et_unit.getText().toString();
				houseRoomNo = hv_et_roomno.getText().toString();
				if(StringUtils.isNullOrEmpty(houseNum)){
					Utils.toast(activity, "请先输入座栋");
					hv_et_num.requestFocus();
					break;
				} 
				if(StringUtils.isNullOrEmpty(houseUnit)){
					Utils.toast(activity, "请先输入单元");
					hv_et_unit.requestFocus();
					break;
				} 
				if(StringUtils.isNullOrEmpty(houseRoomNo)){
					Utils.toast(activity, "请先输入房号");
					hv_et_roomno.requestFocus();
					break;
				} 
				intent.setClass(activity, EB_Sale_BuildingFrameActivity.class);
				intent.putExtra("islock", islock);
				intent.putExtra("newcode",  houseProjcode);
				intent.putExtra("buildingnum",  houseNum);
				intent.putExtra("unit",  houseUnit);
				intent.putExtra("roomno",  houseRoomNo);
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.hv_rl_housenum: // 座栋
			// When the building list is empty, the hint depends on whether the project has
			// partitions: with partitions, buildings load only after a partition is chosen.
			if (item_dong != null&&item_dong.length>0) {
				showDialog("请选择楼栋", item_dong, hv_tv_num, CHOOSE_DONG);
			} else {
				if(haspartition){
					Utils.toast(activity, "请先选择分区");
				}else{
					Utils.toast(activity, "请先选择楼盘");
				}
			}
			break;

		case R.id.bt_testphone:// 联系人电话核对
			// Runs the phone check alone; with save false, its result is only shown as a toast.
			save = false;
			if (checkPhone()) {
				new CheckHouseRepeatByPhoneTask().execute();
			}
			break;
		case R.id.hv_rl_subarea:// 分区
			// item_partition is filled only when GetProjPartitionTask found partitions; this row
			// is shown only in that case.
			showDialog("请选择分区", item_partition, hv_tv_subarea, CHOOSE_PARTITION);
			break;
		case R.id.bt_improve: // 完善信息
			// Runs the repeat check with the lighter checkHouse validation; with save false, the
			// chain stops after one toast.
			save = false;
			if (checkHouse()) {
				new CheckHouseRepeatTask().execute();
			}
			break;
		case R.id.hv_rl_propertyrights:
			showDialog("请选择产权", item_propertyrights, hv_tv_propertyrights);
			break;
		case R.id.hv_rl_house_state:
			showDialog("请选择房源状态", item_house_state, hv_tv_house_state);
			break;
		case R.id.hv_rl_live_state:
			showDialog("请选择居住现状", item_live_state, hv_tv_live_state);
			break;
		case R.id.hv_rl_live_state2:
			showDialog("请选择抵押现状", item_live_state2, hv_tv_live_state2);
			break;
		case R.id.hv_rl_key:
			// The current houseinfo, possibly null, is handed to the key screen, and the edited
			// object comes back under KEY_REQUESTCODE and replaces it.
			intent.setClass(activity, EB_Sale_KeyHouseSettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("houseDetail", houseinfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, KEY_REQUESTCODE);
			break;
		case R.id.hv_rl_exclusive:
			intent.setClass(activity, EB_Sale_UniqueHouseSettingActivity.class);
			Bundle ubundle= new Bundle();
			ubundle.putSerializable("houseDetail", houseinfo);
			intent.putExtras(ubundle);
			startActivityForResult(intent, UNIQUE_REQUESTCODE);
			break;
		default:
			break;
		}
	}

	// 价格输入，最多2位小数
	private void textChangedListener(final EditText et) {
		// Only onTextChanged acts: it passes the new text to decimal, which trims anything past
		// two decimal places.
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
	 * Trims the text to two decimal places. For "12.345", the text is split into "12" and "345";
	 * the part after the first dot is "345", which is longer than 2, so the text becomes "12.34"
	 * with the cursor at the end. setText fires the watcher again, but "12.34" passes unchanged,
	 * so it doesn't loop. For "12.", the part after the dot is empty and nothing changes.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {// 小数位最大是2位
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}
	/**
	 * Accepts only hyphens, '#', ASCII letters and digits, and CJK unified ideographs. On a
	 * mismatch, the whole chunk just inserted at [start, start+count) is removed, not only the bad
	 * character, and the cursor moves to the end. For example, typing "!" after "3A" restores
	 * "3A"; the follow-up watcher call then matches and stops.
	 */
	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String str = s.toString();
				Pattern p = Pattern.compile("[-#a-zA-Z0-9\u4e00-\u9fa5]*");
				final Matcher m = p.matcher(str);
				if(!m.matches()){
	            	String text = str.substring(0,start)+str.substring(start+count,s.length());
					et.setText(text);
					et.setSelection(text.length());
	            }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Branches on the request code alone; any non-null data is applied, and exceptions in a branch
	 * are swallowed, leaving whatever was already set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			if (data != null) {
				try {
					EsfbgRemindEntity esfbEntity = (EsfbgRemindEntity) data
							.getSerializableExtra("esfbgremindentity");
					hv_tv_address.setText(esfbEntity.address);
					hv_tv_name.setText(esfbEntity.projname); // 需要的字段都在这个entity里面
					// A new project resets the dependent fields, including uniqcode, so that
					// values from the previous project are not submitted with it.
					setEmpty();
					item_danyuan=null;
					item_roomno=null;
					houseDistrict = esfbEntity.district;
					houseComarea = esfbEntity.comarea;
					houseProjcode = esfbEntity.newcode;
					hv_tv_area.setText(esfbEntity.district + "-"
							+ esfbEntity.comarea);
					// Price is shown in 万元 by default and switched to 元/㎡ for office buildings;
					// HouseAddTask converts that unit price back to a total. The spinner is
					// hidden, so readWiget takes the unit from this label.
					hv_tv_measure.setText("万元");
					hv_tv_measure.setVisibility(View.VISIBLE);
					spinner_price.setVisibility(View.GONE);
					UtilsLog.i("purpose", "purpose:"+esfbEntity.purpose);
					// Only the four known purposes change type; an empty or unknown purpose keeps
					// the previous type and the current visibility of the layout row.
					if(!StringUtils.isNullOrEmpty(esfbEntity.purpose)){
						if("写字楼".equals(esfbEntity.purpose)){
							type = 3;
							hv_tv_measure.setText("元/㎡");
							hv_rl_roomstyle.setVisibility(View.GONE);
						}else if("商铺".equals(esfbEntity.purpose)){
							type = 4;
							hv_rl_roomstyle.setVisibility(View.GONE);
						}else if("住宅".equals(esfbEntity.purpose)){
							type = 1;
							hv_rl_roomstyle.setVisibility(View.VISIBLE);
						}else if("别墅".equals(esfbEntity.purpose)){
							type = 2;
							hv_rl_roomstyle.setVisibility(View.VISIBLE);
						}
					}
					// Partitions and the lock flag depend on the project, so they are fetched
					// again after each project change.
					new GetProjPartitionTask().execute();
				} catch (Exception e) {
				}
			}
			break;
		case KEY_REQUESTCODE:
			if(data != null){
				try {
					houseinfo = (HouseDetailFormalOrReady) data.getSerializableExtra("houseDetail"); // 需要的字段都在这个entity里面
					// The label is set to either text whenever this screen returns, so key fields
					// are sent from then on, with IsHaveKey taken from houseinfo.
					if (StringUtils.equals(houseinfo.ishavekey,"1")) {
						hv_tv_key.setText("有钥匙");
					}else{
						hv_tv_key.setText("无钥匙");
					}
				} catch (Exception e) {
				}
			}
			break;
		case UNIQUE_REQUESTCODE:
			if(data != null){
				try {
					houseinfo = (HouseDetailFormalOrReady) data.getSerializableExtra("houseDetail"); // 需要的字段都在这个entity里面
						// The label is filled only when a delegation type came back, and only a
						// non-empty label makes HouseAddTask send the exclusive fields.
						if (!StringUtils.isNullOrEmpty(houseinfo.delegationtype)) {
							hv_tv_exclusive.setText(houseinfo.delegationtype);
						}
					} catch (Exception e) {
				}
			}
			break;
		case 101:
			if(data != null){
				try {
					// Only non-empty extras overwrite the current values, so a partial result from
					// the frame screen keeps the earlier building, unit or room.
					if(!StringUtils.isNullOrEmpty(data.getStringExtra("buildingnum"))){
						houseNum = data.getStringExtra("buildingnum");
					}
					if(!StringUtils.isNullOrEmpty(data.getStringExtra("unit"))){
						houseUnit = data.getStringExtra("unit");
					}
					if(!StringUtils.isNullOrEmpty(data.getStringExtra("roomno"))){
						houseRoomNo = data.getStringExtra("roomno");
					}
					hv_tv_num.setText(houseNum);
					hv_tv_unit.setText(houseUnit);
					hv_tv_roomno.setText(houseRoomNo);
					uniqcode="";
				} catch (Exception e) {
				}
			 }
			 break;
		
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// Only records the cancel event after the base class has handled the left header button.
		super.handleHeaderEventlift();
		Analytics
				.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "取消", 1);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// Same path as the save button, without the analytics event.
		save = true;
		if (checkInput()) {
			save();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the shared progress dialog so that no dialog stays attached to a destroyed
		// activity.
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Clears every house field and resets the layout and house state to their initData defaults.
	 * The owner name and phone, the picker arrays and houseinfo are left as they are.
	 */
	private void setEmpty(){
		hv_tv_num.setText("");
		hv_tv_unit.setText("");
		hv_tv_roomno.setText("");
		hv_et_num.setText("");
		hv_et_unit.setText("");
		hv_et_roomno.setText("");
		hv_et_price.setText("");
		hv_et_space.setText("");
		hv_et_floor1.setText("");
		hv_et_floor2.setText("");
		hv_et_houseremarks.setText("");
		hv_tv_propertyrights.setText("");
		hv_tv_decorated.setText("");
		hv_tv_orientation.setText("");
		hv_tv_house_state.setText("在售");
		hv_tv_live_state.setText("");
		hv_tv_live_state2.setText("");
		hv_tv_key.setText("");
		hv_tv_exclusive.setText("");
		hv_tv_subarea.setText("");
		room = 1;
		hall = 0;
		toilet = 0;
		kitchen = 0;
		balcony = 0;
		hv_tv_style.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
				+ "卫" + balcony + "阳台");
		uniqcode = "";
	}

	/**
	 * Validates in a fixed order; the first failure shows a toast, focuses its field and returns
	 * false, and true comes only from the final branch. Price and area lose a trailing dot, so
	 * "12." is checked as 12. Price limits depend on type: offices need 0 < unit price < 200000,
	 * houses and villas 2 < price < 100000 (万元), and other types 10 < price < 100000. For example,
	 * a house priced "1.5" fails.
	 */
	private boolean checkInput() {
		readWiget();
		boolean canBuild = false;
		if (StringUtils.isNullOrEmpty(ownerName)) {
			Utils.toast(activity, "联系人姓名不能为空");
			hv_et_ownername.requestFocus();
		} else if (StringUtils.isNullOrEmpty(ownerPhone)) {
			Utils.toast(activity, "联系人电话不能为空");
			hv_et_ownerphone.requestFocus();
		} else if (!StringUtils.validatePhoneNumber(ownerPhone)) {
			Utils.toast(activity, "本期搜房帮只允许11位手机号码录入，其它情况请从PC端操作");
			hv_et_ownerphone.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseName)) {
			Utils.toast(activity, "楼盘名称不能为空");
			hv_tv_name.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseNum)) {
			Utils.toast(activity, "座栋不能为空");
			hv_et_num.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseUnit)) {
			Utils.toast(activity, "单元不能为空");
			hv_et_unit.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseRoomNo)) {
			Utils.toast(activity, "房号不能为空");
			hv_et_roomno.requestFocus();
		} else if (StringUtils.isNullOrEmpty(housePrice)) {
			Utils.toast(activity, "售价不能为空");
			hv_et_price.requestFocus();
		} else if (housePrice.startsWith(".")) {
			Utils.toast(EB_Sale_HouseAddActivity.this, "售价小数点不能在首位");
			hv_et_price.requestFocus();
			hv_et_price.setSelection(hv_et_price.getText().toString().length());
		} else {
			if (housePrice.endsWith(".")) {
				housePrice = housePrice.substring(0, housePrice.length() - 1);
			}
			double result  = 0;
			if(!".".equals(housePrice)){
				int p = housePrice.lastIndexOf(".");
				if(p != housePrice.length()-1){
					result = Double.valueOf(housePrice);
				} 
			}
			if(type == 3){
				if (result <= 0d|| result >= 200000d) {
					Utils.toast(EB_Sale_HouseAddActivity.this, "售价要大于0元小于200000元");
					hv_et_price.requestFocus();
					hv_et_price.setSelection(hv_et_price.getText().toString().length());
					return canBuild;
				} 
			}else{
				if(type == 1||type == 2){
					if (result <= 2d|| result >= 100000d) {
						Utils.toast(EB_Sale_HouseAddActivity.this, "售价要大于2万元小于10亿元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return canBuild;
					}
				}else{
					if(result <= 10d|| result >= 100000d){
						Utils.toast(EB_Sale_HouseAddActivity.this, "售价要大于10万元小于100000万元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return canBuild;
					}
				}
			}
			
			if (StringUtils.isNullOrEmpty(houseSpace)) {
				Utils.toast(activity, "面积不能为空");
				hv_et_space.requestFocus();
			} else if (houseSpace.startsWith(".")) {
				Utils.toast(EB_Sale_HouseAddActivity.this, "面积小数点不能在首位");
				hv_et_space.requestFocus();
				hv_et_space.setSelection(hv_et_space.getText().toString().length());
			} else {
				if (houseSpace.endsWith(".")) {
					houseSpace = houseSpace.substring(0, houseSpace.length() - 1);
				}
				double double_area  = 0;
				if(!".".equals(houseSpace)){
					int p = houseSpace.lastIndexOf(".");
					if(p != houseSpace.length()-1){
						double_area = Double.valueOf(houseSpace);
					} 
				}
				// Area must be strictly between 1 and 99999, so "1" and "99999" are both rejected.
				if (double_area <= 1d ||double_area >= 99999d) {
					Utils.toast(EB_Sale_HouseAddActivity.this, "面积要大于1小于99999");
					hv_et_space.requestFocus();
					hv_et_space.setSelection(hv_et_space.getText().toString().length());
				} else {
					if (StringUtils.isNullOrEmpty(houseOrientation)) {
						Utils.toast(activity, "朝向不能为空");
						hv_tv_orientation.requestFocus();
					} else if (StringUtils.isNullOrEmpty(houseFloor1)) {
						Utils.toast(activity, "所在层不能为空");
						hv_et_floor1.requestFocus();
					} else if (StringUtils.isNullOrEmpty(houseFloor2)) {
						Utils.toast(activity, "总楼层不能为空");
						hv_et_floor2.requestFocus();
					} else {
						try {
							// Neither floor may be 0, and the current floor may not exceed the
							// total: floor "12" with total "6" fails, while "6" of "6" passes.
							if(Integer.valueOf(houseFloor1) ==0){
								Utils.toast(mContext, "楼层范围请输入1-99");
								hv_et_floor1.requestFocus();
								hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
								return canBuild;
							}
							if(Integer.valueOf(houseFloor2)==0){
								Utils.toast(mContext, "楼层范围请输入1-99");
								hv_et_floor2.requestFocus();
								hv_et_floor2.setSelection(hv_et_floor2.getText().toString().length());
								return canBuild;
							}
							if(Integer.valueOf(houseFloor1) > Integer.valueOf(houseFloor2)){
								Utils.toast(activity, "当前楼层不能大于总楼层!");
								hv_et_floor1.requestFocus();
								hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
								return canBuild;
							}
						} catch (Exception e) {
						}
						canBuild = true;
					}
				}
			}
		}
		return canBuild;
	}

	/**
	 * Checks only that the phone is present and passes validatePhoneNumber; it is used before the
	 * standalone phone check.
	 */
	private boolean checkPhone() {
		readWiget();
		boolean canBuild = false;
		if (StringUtils.isNullOrEmpty(ownerPhone)) {
			Utils.toast(activity, "联系人电话不能为空");
			hv_et_ownerphone.requestFocus();
		} else if (!StringUtils.validatePhoneNumber(ownerPhone)) {
			Utils.toast(activity, "本期搜房帮只允许11位手机号码录入，其它情况请从PC端操作");
			hv_et_ownerphone.requestFocus();
		} else {
			canBuild = true;
		}
		return canBuild;
	}

	/**
	 * Same order as the start of checkInput, except that a number passing isTelPhone is also
	 * accepted as the phone; price, area and floors are not checked.
	 */
	private boolean checkHouse() {
		readWiget();
		boolean canBuild = false;
		if (StringUtils.isNullOrEmpty(ownerName)) {
			Utils.toast(activity, "联系人姓名不能为空");
			hv_et_ownername.requestFocus();
		} else if (StringUtils.isNullOrEmpty(ownerPhone)) {
			Utils.toast(activity, "联系人电话不能为空");
			hv_et_ownerphone.requestFocus();
		} else if (!StringUtils.validatePhoneNumber(ownerPhone) && !StringUtils.isTelPhone(ownerPhone)) {
			Utils.toast(activity, "本期搜房帮只允许11位手机号码录入，其它情况请从PC端操作");
			hv_et_ownerphone.requestFocus();
		}else if (StringUtils.isNullOrEmpty(houseName)) {
			Utils.toast(activity, "楼盘名称不能为空");
			hv_tv_name.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseNum)) {
			Utils.toast(activity, "座栋不能为空");
			hv_et_num.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseUnit)) {
			Utils.toast(activity, "单元不能为空");
			hv_et_unit.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseRoomNo)) {
			Utils.toast(activity, "房号不能为空");
			hv_et_roomno.requestFocus();
		}  else {
			canBuild = true;
		}
		return canBuild;
	}

	/**
	 * Copies the widget text into fields that the validators and tasks read later, so it must run
	 * before any of them. If neither the measure label nor the spinner is visible,
	 * housePriceMeasure keeps its previous value.
	 */
	private void readWiget() {
		ownerName = hv_et_ownername.getText().toString();
		ownerPhone = hv_et_ownerphone.getText().toString();
		houseName = hv_tv_name.getText().toString();
		houseAddress = hv_tv_address.getText().toString();
		houseArea = hv_tv_area.getText().toString();
		houseSubarea = hv_tv_subarea.getText().toString();
		if(islock){
			houseNum = hv_tv_num.getText().toString();
			houseUnit = hv_tv_unit.getText().toString();
			houseRoomNo = hv_tv_roomno.getText().toString();
		}else{
			houseNum = hv_et_num.getText().toString();
			houseUnit = hv_et_unit.getText().toString();
			houseRoomNo = hv_et_roomno.getText().toString();
		}
		housePrice = hv_et_price.getText().toString();
		if (hv_tv_measure.getVisibility() == View.VISIBLE) {
			housePriceMeasure = hv_tv_measure.getText().toString();
		} else if (spinner_price.getVisibility() == View.VISIBLE) {
			housePriceMeasure = spinner_price.getSelectedItem().toString();
		}

		houseSpace = hv_et_space.getText().toString();
		houseFloor1 = hv_et_floor1.getText().toString();
		houseFloor2 = hv_et_floor2.getText().toString();
		houseOrientation = hv_tv_orientation.getText().toString();
		houseDecorated = hv_tv_decorated.getText().toString();
		housePropertytype = hv_tv_propertyrights.getText().toString();
		houseState = hv_tv_house_state.getText().toString();
		houseLiveState = hv_tv_live_state.getText().toString();
		houseLiveState2 = hv_tv_live_state2.getText().toString();
		houseRemarks = hv_et_houseremarks.getText().toString();
		houseStyle = hv_tv_style.getText().toString();
	}

	/**
	 * 保存
	 */
	private void save() {
		
			// Starts the save chain: the repeat check goes on to the phone check only on result
			// "1", and the phone check starts HouseAddTask for any non-null result.
			new CheckHouseRepeatTask().execute();
		} 

	/**
	 * Maps the state label to the code sent as HouseStatus; any other label, including empty,
	 * gives "".
	 */
	private String getIndexhouseState(String houseState) {
		String index = "";
		if (StringUtils.equals("在售", houseState)) {
			index = "1";
		} else if (StringUtils.equals("暂不出售", houseState)) {
			index = "2";
		} else if (StringUtils.equals("其它经纪公司出售", houseState)) {
			index = "4";
		}
		return index;
	}
	/**
	 * Maps the living-status label to LiveStatus; an unchosen value sends "".
	 */
	private String getIndexLiveState(String liveState) {
		String index = "";
		if (StringUtils.equals("空房", liveState)) {
			index = "0";
		} else if (StringUtils.equals("业主住", liveState)) {
			index = "1";
		} else if (StringUtils.equals("租客住", liveState)) {
			index = "2";
		}
		return index;
	}
	/**
	 * Maps the mortgage label to MortgageStatus; an unchosen value sends "".
	 */
	private String getIndexMortgageStatus(String mortgageStatus) {
		String index = "";
		if (StringUtils.equals("未抵押", mortgageStatus)) {
			index = "0";
		} else if (StringUtils.equals("已抵押", mortgageStatus)) {
			index = "1";
		}
		return index;
	}

	
	/**
	 * 转换成需要提交的主类型数据
	 */
	private String getPurposeByType(int type) {
		// Any code outside 1–4 gives an empty string.
		String purpose = "";
		switch (type) {
		case 1:
			purpose = "住宅";
			break;
		case 2:
			purpose = "别墅";
			break;
		case 3:
			purpose = "写字楼";
			break;
		case 4:
			purpose = "商铺";
			break;

		default:
			break;
		}
		return purpose;
	}

	// 普通dialog
	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Preselects the entry equal to the current text, or none (-1) when the text is empty or
		// not in the list.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	// 指定选中项的dialog
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		// Single-choice list: a tap writes the chosen entry into the target view and closes the
		// dialog; cancelling leaves the text as it was.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		builder.setTitle(title).setSingleChoiceItems(arr, which,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// 分区、座栋、单元、房号的联动选择dialog
	private void showDialog(String title, final String[] arr,
			final TextView tv, final String choose) {
		// Cascading picker: choosing a level clears the levels below it and uniqcode, then starts
		// the next lookup. Building loads units, unit loads rooms, room loads area and floors, and
		// partition reloads buildings. Ids come from the label maps filled by the lookup task that
		// built arr.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		builder.setTitle(title).setSingleChoiceItems(arr, position,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							if (StringUtils.equals(choose, CHOOSE_DONG)) {
								dongid = dong_mp.get(arr[which]).dongid;
								hv_tv_unit.setText("");
								hv_tv_roomno.setText("");
								uniqcode = "";
								item_roomno = null;
								new SearchtipsDanyuanTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_DANYUAN)) {
								danyuan = danyuan_mp.get(arr[which]).danyuan;
								hv_tv_roomno.setText("");
								uniqcode = "";
								new SearchtipsRoomNoTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_ROOMNO)) {
								roomid = room_mp.get(arr[which]).roomid;
								new SearchtipsDetailTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_PARTITION)) {
								partition = arr[which];
								hv_tv_num.setText("");
								hv_tv_unit.setText("");
								hv_tv_roomno.setText("");
								uniqcode = "";
								item_danyuan = null;
								item_roomno = null;
								new SearchtipsTask().execute();
							}
						}
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Linear search for the first exact match; a null array or null text gives -1, as does no
	 * match. For arr {"东","南"} and "南", the result is 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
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

	/**
	 * Builds a fresh layout picker each time; each wheel starts at the current count and room at
	 * room - 1. OK parses the chosen array entries as integers into the counts, so the picked
	 * values come from the array text rather than the wheel index. The width is 300 dp, e.g. 600
	 * px at density 2.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView)popView.findViewById(R.id.tv_homeType_pop);
		
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_balcony = (WheelView) popView.findViewById(R.id.wheel_balcony);

		wv_kitchen.setVisibility(View.VISIBLE);
		wv_balcony.setVisibility(View.VISIBLE);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, TOILET, toilet);
		initWheel(wv_kitchen, KITCHEN, kitchen);
		initWheel(wv_balcony, BALCONY, balcony);
		tv_hometype_pop.setText(
				room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫" + balcony
						+ "阳台");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(KITCHEN[wv_kitchen.getCurrentItem()]);
				balcony = Integer.parseInt(BALCONY[wv_balcony.getCurrentItem()]);
				hv_tv_style.setText(room + "室" + hall + "厅" + kitchen + "厨"
						+ toilet + "卫" + balcony + "阳台");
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
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each call attaches the shared listeners to a newly inflated wheel, so listeners do not pile
	 * up across dialog openings; the wheel does not wrap around.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}
	/**
	 * Builds the preview text from the current positions of all five wheels, whichever wheel
	 * changed.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ KITCHEN[wv_kitchen.getCurrentItem()] + "厨"
				+ TOILET[wv_toilet.getCurrentItem()] + "卫"
				+ BALCONY[wv_balcony.getCurrentItem()] + "阳台");
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.update();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitRegisterAlert() {
		// "否" closes the activity without saving; "是" only dismisses this prompt.
		alertdialog = new SolvivoDialog.Builder(EB_Sale_HouseAddActivity.this).setTitle("提示").setMessage("是否保存房源信息？")
				.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						alertdialog.dismiss();
					}
				}).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * 房源重复性检测
	 */
	private class CheckHouseRepeatTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		/**
		 * Every lookup task uses the same pattern: replace any showing progress dialog with a new
		 * one, unless the activity is finishing, and dismiss it in onPostExecute. When one task
		 * starts the next from onPostExecute, the spinner is handed over.
		 */
		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		/**
		 * Sends the project, building, unit and room, the owner and the current room, hall and
		 * toilet counts. A network or parse exception yields null, which onPostExecute reports as
		 * a network failure.
		 */
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "CheckHouseRepeat");
			map.put("city", mApp.getUserInfo().city);
			map.put("ProjCode", houseProjcode);
			map.put("ProjName", houseName);
			map.put("BuildingNumber", houseNum);
			map.put("UnitNumber", houseUnit);
			map.put("HouseNumber", houseRoomNo);
			map.put("OwnerPhone", ownerPhone);
			map.put("OwnerName", ownerName);
			map.put("Subarea", houseSubarea);
			map.put("Room", room + "");
			map.put("Hall", hall + "");
			map.put("Toilet", toilet + "");
			com.solvivo.agent.entity.Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(map,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only result "1" can continue the save chain; any other result shows the server
				// message, and a standalone check shows the message either way.
				if ("1".equals(result.result)) {
					if (save) {
						new CheckHouseRepeatByPhoneTask().execute();
					} else {
						Utils.toast(activity, result.message);
					}
				} else {
					Utils.toast(activity, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	private class CheckHouseRepeatByPhoneTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		/**
		 * Queries by city and owner phone only.
		 */
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "CheckHouseRepeatByPhone");
			map.put("city", mApp.getUserInfo().city);
			map.put("phone", ownerPhone);
			com.solvivo.agent.entity.Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(map,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// When saving, any non-null reply moves on to HouseAddTask whatever its result
				// code, so the outcome of this check is not shown on that path.
				if (save) {
					new HouseAddTask().execute();
				} else {
					if ("1".equals(result.result)) {
						Utils.toast(activity, result.message);
					} else {
						Utils.toast(activity, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	private class SearchtipsTask extends
			AsyncTask<Void, Void, QueryResult<DongInfo>> {

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		/**
		 * Building lookup (type "1"); the partition keyword is added only when the project has
		 * partitions.
		 */
		protected QueryResult<DongInfo> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "searchtips");
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", houseProjcode);
			if(haspartition){
				map.put("keyword", partition);
			}
			map.put("type", "1");
			QueryResult<DongInfo> dongInfo = null;
			try {
				dongInfo = AgentApi.getQueryResultByPullXml(map, "donginfo",
						DongInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dongInfo;
		}

		protected void onPostExecute(QueryResult<DongInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// Removes later entries with a dongid already seen, keeping first
						// occurrences in order. For ids [a,b,a,c,b], i=0 removes index 2 to give
						// [a,b,c,b], and i=1 removes index 3 to give [a,b,c].
						if (result.getList() != null&&result.getList().size()>0) {
							List<DongInfo> list = new ArrayList<DongInfo>();
							// 去掉List里的相同的元素
							list.addAll(result.getList());
							for (int i = 0; i < list.size(); i++) {
								for (int j = list.size() - 1; j > i; j--) {
									if (list.get(i).dongid
											.equals(list.get(j).dongid)) {
										list.remove(j);
									}
								}
							}
							dongList.clear();
							dongList.addAll(list);
							item_dong = new String[dongList.size()];
							dong_mp.clear();
							// The label is the suffix when partitioned and dongwithoutunit
							// otherwise; the same label keys dong_mp so the picker can resolve it.
							// An empty list leaves item_dong as it was.
							for (int i = 0; i < dongList.size(); i++) {
								if(haspartition){
									item_dong[i] = dongList.get(i).suffix;
									dong_mp.put(dongList.get(i).suffix, dongList.get(i));
								}else{
									item_dong[i] = dongList.get(i).dongwithoutunit;
									dong_mp.put(dongList.get(i).dongwithoutunit, dongList.get(i));
								}
							}
						} 
					} catch (Exception e) {
						 
					}
				} else {
					Utils.toast(activity, result.message);
				}
			}
		}
	}

	/**
	 * 得到楼盘分区集合的任务
	 */
	private class GetProjPartitionTask extends
			AsyncTask<Void, Void, QueryResult3<Partitions>> {

		/**
		 * Loads the project's partitions and lock flag, which decide the entry mode and whether
		 * the partition row is shown.
		 */
		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		protected QueryResult3<Partitions> doInBackground(Void... params) {
			QueryResult3<Partitions> result = null;
			// Clears the building, unit and room options before the request, so the pickers prompt
			// for earlier steps until new lists arrive.
			item_dong=null;
			item_danyuan=null;
			item_roomno=null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getPartition");
			pairs.put("newcode", houseProjcode);
			pairs.put("city", mApp.getUserInfo().city);
			// Names the top-level fields passed to the parser besides the partitions list; result,
			// message, allcount and lock are read in onPostExecute.
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("result", true);
			map.put("message", true);
			map.put("newcode", true);
			map.put("allcount", true);
			map.put("lock",true);
			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs,
						"partitions", Partitions.class,map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(QueryResult3<Partitions> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					if ("1".equals(result.result)) {
						// Partitions are used only for the user's city 上海 with a positive
						// allcount; in all other cases the row is hidden and haspartition is
						// false.
						if (StringUtils.equals(mApp.getUserInfo().city, "上海") && !StringUtils.isNullOrEmpty(result.allcount)) {
							if (Integer.parseInt(result.allcount) > 0) {
								ArrayList<Partitions> temp = null;
								if (result.getList() != null&&result.getList().size()>0) {
									temp = (ArrayList<Partitions>) result.getList();
									item_partition = new String[temp.size()];
									UtilsLog.i("partition", "list.size():" + temp.size());
									for (int i = 0; i < temp.size(); i++) {
										item_partition[i] = temp.get(i).partition;
										UtilsLog.i("partition", "list_" + i + ":" + temp.get(i).partition);
									}
									hv_rl_subarea.setVisibility(View.VISIBLE);
									haspartition= true;
								} 
							} else {
								hv_rl_subarea.setVisibility(View.GONE);
								haspartition= false;
							}
						} else {
							hv_rl_subarea.setVisibility(View.GONE);
							haspartition= false;
						}
					// A missing lock flag counts as a failure and shows the retry panel. "1"
					// selects the picker layout and loads buildings at once unless a partition
					// must be chosen first; any other value selects the typed layout.
					if (null!=result.lock) {
						ll_ok_dianshang.setVisibility(View.VISIBLE);
						ll_error_dianshang.setVisibility(View.GONE);
						if("1".equals(result.lock)){
							islock = true;
							ll_layout.setVisibility(View.VISIBLE);
							ll_layout2.setVisibility(View.GONE);
							tv_input.setText("新增座栋房号");
							if (!haspartition) {
								new SearchtipsTask().execute();
							}
              }else{
							islock = false;
							tv_input.setText("构建楼栋框架");
							ll_layout.setVisibility(View.GONE);
							ll_layout2.setVisibility(View.VISIBLE);
							
						}
					}else{
						ll_ok_dianshang.setVisibility(View.GONE);
						ll_error_dianshang.setVisibility(View.VISIBLE);
					}
					} else{
						Utils.toast(mContext, result.message);
						ll_ok_dianshang.setVisibility(View.GONE);
						ll_error_dianshang.setVisibility(View.VISIBLE);
					}
				} else {
					Utils.toastFailNet(mContext);
					ll_ok_dianshang.setVisibility(View.GONE);
					ll_error_dianshang.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Utils.toastFailNet(mContext);
				ll_ok_dianshang.setVisibility(View.GONE);
				ll_error_dianshang.setVisibility(View.VISIBLE);
			}
		}
	}
	private class SearchtipsDanyuanTask extends
	AsyncTask<Void, Void, QueryResult<Unit>> {

	@Override
	protected void onPreExecute() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!isFinishing())
			dialog = Utils.showProcessDialog(mContext, "获取信息.......");
	}

	/**
	 * Unit lookup (type "5") for the chosen building.
	 */
	protected QueryResult<Unit> doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "searchtips");
		map.put("city", mApp.getUserInfo().city);
		map.put("newcode", houseProjcode);
		map.put("type", "5");
		map.put("dongid", dongid);
		QueryResult<Unit> danyuan = null;
		try {
			danyuan = AgentApi.getQueryResultByPullXml(map, "unit",
					Unit.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return danyuan;
	}

	protected void onPostExecute(QueryResult<Unit> result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result != null) {
			if ("1".equals(result.result)) {
				try {
					// Only a non-empty list replaces the unit options; labels key danyuan_mp for
					// the cascading picker.
					if (result.getList() != null&&result.getList().size()>0) {
						danyuanList.clear();
						danyuanList.addAll(result.getList());
						item_danyuan = new String[danyuanList.size()];
						danyuan_mp.clear();
						for (int i = 0; i < danyuanList.size(); i++) {
							item_danyuan[i] = danyuanList.get(i).danyuan;
							danyuan_mp.put(danyuanList.get(i).danyuan, danyuanList.get(i));
						}
					} 
				} catch (Exception e) {
					 
				}
			} else {
				Utils.toast(activity, result.message);
			}
		}
	}
}
	private class SearchtipsRoomNoTask extends
	AsyncTask<Void, Void, QueryResult<RoomInfo>> {

@Override
protected void onPreExecute() {
	if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	}
	if (!isFinishing())
		dialog = Utils.showProcessDialog(mContext, "获取信息.......");
}

/**
 * Room lookup (type "2") for the chosen building and unit.
 */
protected QueryResult<RoomInfo> doInBackground(Void... params) {
	Map<String, String> map = new HashMap<String, String>();
	map.put("messagename", "searchtips");
	map.put("city", mApp.getUserInfo().city);
	map.put("newcode", houseProjcode);
	map.put("type", "2");
	map.put("dongid", dongid);
	map.put("danyuan", danyuan);
	QueryResult<RoomInfo> roomno = null;
	try {
		roomno = AgentApi.getQueryResultByPullXml(map, "roominfo",
				RoomInfo.class);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return roomno;
}

protected void onPostExecute(QueryResult<RoomInfo> result) {
	if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	}
	if (result != null) {
		if ("1".equals(result.result)) {
			try {
				// Only a non-empty list replaces the room options; roomno labels key room_mp.
				if (result.getList() != null&&result.getList().size()>0) {
					roomList.clear();
					roomList.addAll(result.getList());
					item_roomno = new String[roomList.size()];
					room_mp.clear();
					for (int i = 0; i < roomList.size(); i++) {
						item_roomno[i] = roomList.get(i).roomno;
						room_mp.put(roomList.get(i).roomno, roomList.get(i));
					}
				} 
			} catch (Exception e) {
				 
			}
		} else {
			Utils.toast(activity, result.message);
		}
	}
}
}
	
/*
 * 获取房号详细信息
 */
private class SearchtipsDetailTask extends
	AsyncTask<Void, Void, RoomDetail> {

@Override
protected void onPreExecute() {
	if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	}
	if (!isFinishing())
		dialog = Utils.showProcessDialog(mContext, "获取信息.......");
}

/**
 * Room detail lookup (type "3") for the chosen roomid.
 */
protected RoomDetail doInBackground(Void... params) {
	Map<String, String> map = new HashMap<String, String>();
	map.put("messagename", "searchtips");
	map.put("city", mApp.getUserInfo().city);
	map.put("newcode", houseProjcode);
	map.put("type", "3");
	map.put("roomid", roomid);
	RoomDetail detail = null;
	try {
		detail = AgentApi.getBeanByPullXml(map,
				RoomDetail.class);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return detail;
}

protected void onPostExecute(RoomDetail result) {
	if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	}
	if (result != null) {
		if ("1".equals(result.result)) {
			try {
				if(StringUtils.equals(result.result, "1")){
					// Fills area and floors from the room detail, using "" for missing values, and
					// keeps the returned uniqcode for AddHouse.
					hv_et_space.setText(result.buildarea!=null?result.buildarea:"");
					hv_et_floor1.setText(result.floor!=null?result.floor:"");
					hv_et_floor2.setText(result.totalfloor!=null?result.totalfloor:"");
					uniqcode = result.uniqcode;
				}
			} catch (Exception e) {
				
			}
		} else {
			Utils.toast(activity, result.message);
		}
	}
}
}
	
	/**
	 * 新增房源的任务
	 */
	private class HouseAddTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection, only a toast is shown here; otherwise a save spinner is shown
			// unless one is already showing.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			// Builds the AddHouse request from the fields last set by readWiget and from the
			// picker and result state.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddHouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("ProjName", houseName);
			map.put("ProjCode", houseProjcode);
			map.put("Address", houseAddress);
			map.put("District", houseDistrict);
			map.put("ComArea", houseComarea);
			map.put("BuildingNumber", houseNum);
			map.put("UnitNumber", houseUnit);
			map.put("HouseNumber", houseRoomNo);
			map.put("UniqCode", uniqcode);
			String sendPrice = housePrice;
			if (3 == type) {// 写字楼按单价乘面积换算成总价（万元）
				try {
					// Example: 30000 (元/㎡) × 100 ㎡ / 10000 gives 300.0, sent as the total in 万元.
					// If either value doesn't parse, the raw input is sent.
					sendPrice = String.valueOf(Double.parseDouble(housePrice) * Double.parseDouble(houseSpace) / 10000.0);
				} catch (Exception e) {

				}
			}
			map.put("Price", sendPrice);// "50",总价万
			map.put("BuildArea", houseSpace);// "88",
			map.put("BuildAreaType", "㎡");// 面积单位
			if (3 == type || 4 == type)// 写字楼、商铺按1_0_0_0_0传值
			{
				map.put("Room", "1");// 1室
				map.put("Hall", "0");// 0厅
				map.put("Toilet", "0");// 0卫
				map.put("Kitchen", "0");// 0厨房
				map.put("Balcony", "0");// 0阳台
			} else {
				map.put("Room", room + "");
				map.put("Hall", hall + "");
				map.put("Toilet", toilet + "");
				map.put("Kitchen", kitchen + "");
				map.put("Balcony", balcony + "");
			}
			map.put("Floor", houseFloor1);// "1",
			map.put("TotalFloor", houseFloor2);// "6",
			map.put("Forward", houseOrientation);// "南北",
			map.put("Fitment", houseDecorated);// "精装修",
			map.put("PropertyType", housePropertytype);// "商品房",
			map.put("OwnerName", ownerName);
			map.put("OwnerPhone", ownerPhone);
			map.put("PriceType", "万元/套");
			map.put("HouseStatus", getIndexhouseState(houseState));// 房源状态
			map.put("SensitiveNotes", houseRemarks);
			// SubArea is sent only when the project has partitions.
			if(haspartition){
				map.put("SubArea", houseSubarea);
			}
			map.put("LiveStatus", getIndexLiveState(houseLiveState)); // 居住现状
			map.put("MortgageStatus", getIndexMortgageStatus(houseLiveState2)); // 抵押现状

			// The key fields, including DelegationType and IsUntilSaled, are sent only after the
			// key screen has returned and filled its label.
			if (!StringUtils.isNullOrEmpty(hv_tv_key.getText().toString())) {

				map.put("IsHaveKey", houseinfo.ishavekey);

				map.put("KeyID", houseinfo.keyid);// 钥匙ID

				map.put("KeyUserName", houseinfo.keyusername);

				map.put("KeyStartTime", houseinfo.keystarttime);

				map.put("KeyEndTime", houseinfo.keyendtime);

				map.put("KeyCount", houseinfo.keycount);

				map.put("KeyAccessCardCount", houseinfo.keyaccesscardcount);

				map.put("KeyPhoto", houseinfo.keyphoto);

				map.put("DelegationType", houseinfo.delegationtype);

				map.put("IsUntilSaled", houseinfo.isuntilsaled);

			}

			// The exclusive fields are sent only when the exclusive label was filled from a
			// returned delegation type.
			if (!StringUtils.isNullOrEmpty(hv_tv_exclusive.getText().toString())) {

				map.put("UniqueID", houseinfo.uniqueid);

				map.put("UniqueUserName", houseinfo.uniqueusername);

				map.put("UniqueStartTime", houseinfo.uniquestarttime);

				map.put("UniqueEndTime", houseinfo.uniqueendtime);

				map.put("UniquePrice", houseinfo.uniqueprice);

				map.put("UniqueOwnerName", houseinfo.uniqueownername);

				map.put("UniqueBulidArea", houseinfo.uniquebulidarea);

				map.put("UniqueFirstPrice", houseinfo.uniquefirstprice);

				map.put("UniquePermitID", houseinfo.uniquepermitid);

				map.put("UniquePermitAddress", houseinfo.uniquepermitaddress);

				map.put("UniquePhoto", houseinfo.uniquephoto);

			}
			
			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success, sets result code 101 for the caller and closes the screen; otherwise
			// shows the server message, or a network failure when there is no reply.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, "保存成功", Toast.LENGTH_SHORT);
				setResult(101);
				activity.finish();
			} else {
				if (result != null) {
					Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
				} else {
					Utils.toastFailNet(activity);
				}
			}
		}
	}
}
