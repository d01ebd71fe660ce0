/*
 * Runs a form for adding or editing a rental listing. onCreate reads the "isAdd" extra, then
 * initView binds the widgets, initData loads the choice arrays (and in edit mode fills the form
 * from the serialized house and room list), and registerListener wires the clicks and input
 * filters. Pickers write their choice into a TextView, and the layout wheel dialog updates the
 * room, hall and toilet counts. Saving runs checkInput, which first copies every widget into
 * string fields through readWiget; save then starts HouseAddTask or HouseUpdateTask, which post
 * those fields to AgentApi. Results from the project search (200) and the room screens (101)
 * update the form, and a room change reloads the house through GetFormalHouseInfoTask.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.NewRoom;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.EB_Rent_HouseDetailFragment;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyListView;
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
 * mContext, mApp, setView, setTitle and the header handlers overridden below are not declared
 * here, so they come from BaseActivity.
 */
public class EB_Rent_HouseAddEditActivity extends BaseActivity {
	/**
	 * Kept as a named field so anonymous listeners and the inner AsyncTasks can pass the activity
	 * as a Context for toasts, intents and resources.
	 */
	private Activity activity = this;
	private TextView hv_tv_name, hv_tv_address, hv_tv_area, hv_tv_measure,
			hv_tv_style, hv_tv_orientation, hv_tv_decorated,
			hv_tv_rentmode, hv_tv_live_status,hv_tv_housetatus;
	private EditText hv_et_ownername, hv_et_ownerphone, hv_et_location,
			hv_et_num, hv_et_unit, hv_et_roomno, hv_et_price, hv_et_space,
			hv_et_floor1, hv_et_floor2;
	private EditText hv_et_description;
	private ImageView iv_housetatus_right_arrow;
	private ImageView iv_rentmode_right_arrow;
	private RelativeLayout hv_rl_housename, hv_rl_roomstyle,
			hv_rl_houseorientation, hv_rl_decorated, hv_rl_rentmode,
			hv_rl_live_status,hv_rl_housetatus;
	private Button hv_btn_save;
	private TextView tv_add_room;
	private CheckBox cb_partition, cb_elevator;
	private MyListView room_listview;
	private LinearLayout hv_ll_rentrooms;
	private Button bt_fixownerphone;
	private Button bt_addpic;
	/**
	 * Request code for the picture upload screen; onActivityResult has cases only for 101 and 200,
	 * so nothing runs when that screen returns.
	 */
	private static final int ADD_HOUSEPIC = 106;
	private Spinner spinner_price;
	// 编辑项
	private String houseProjcode = "";
	/**
	 * Snapshot of the form, filled by readWiget just before validation and read by the background
	 * tasks on their worker thread. priceunit starts as "元/平米.天", follows the price spinner's
	 * selection and only chooses the price bounds in checkInput.
	 */
	private String houseName, houseAddress, houseDistrict = "", houseComarea = "",
			houseLocation, houseNum, houseUnit, houseRoomNo, housePrice,
			housePriceMeasure, houseSpace, houseStyle, houseFloor1, houseFloor2,
			houseOrientation, houseDecorated, houseDescription, ownerName,
			ownerPhone, priceunit = "元/平米.天",houseRentmode,houseid,housestatus,
			houseLiveStatus, housePartition, houseElevator;
	/**
	 * Choice lists for the single-choice dialogs, loaded from resources in initData before any
	 * click can open a dialog.
	 */
	private String[] item_direction, item_fitment,item_housetatus;
	private String[] item_leaseStyle;
	private String[] item_livetatus;
	private String[] write_unit;

	/**
	 * Comes from the intent with a default of true; HouseAddTask sets it to false after a
	 * successful add, so the next save goes through HouseUpdateTask with the new houseid.
	 */
	private boolean isAdd;
	/**
	 * One progress dialog shared by the load, add and update tasks; each onPreExecute creates it
	 * only when none is showing, and onDestroy dismisses it.
	 */
	private Dialog dialog;
	/**
	 * Property type code, mapped to a purpose string by getPurposeByType; 3 and 4 change the price
	 * bounds and make the save requests send fixed room counts.
	 */
	private int type = 1;// 默认为住宅
	private NewRoomAdapter newRoomAdapter;
	/**
	 * In edit mode this is replaced by the "roomList" extra, and after each reload by the server
	 * list; NewRoomAdapter is always rebuilt around the current list.
	 */
	private List<NewRoom> newRoomList = new ArrayList<NewRoom>();
	/**
	 * An empty instance in add mode; in edit mode it is replaced by the "houseinfo" extra, and
	 * fillHouseDetailFormal overwrites its fields after each reload. The picker rule for "我租" and
	 * the update result both read it.
	 */
	private HouseDetailFormalOrReadyCZ houseinfo = new HouseDetailFormalOrReadyCZ();
	private EB_Rent_HouseDetailFragment mEB_Rent_HouseDetailFragment = new EB_Rent_HouseDetailFragment();
	private EB_Rent_HouseDetailActivity mEB_Rent_HouseDetailActivity = new EB_Rent_HouseDetailActivity();
	/**
	 * Set when a room screen reports success, so that leaving through checkAndFinish still returns
	 * RESULT_OK with "success" and the caller can refresh.
	 */
	private boolean roomEdit = false;
	private boolean success = false;
	private List<Owner> phoneList = new ArrayList<Owner>();
	/**
	 * Held so that a second tap on the phone button can cancel a fetch that is still running.
	 */
	private GetPhoneListTask mGetPhoneListTask;
	private Dialog mProcessDialog;
	/**
	 * "0" until GetPhoneListTask puts a fetched phone into the form, then "1"; it is sent only
	 * with the update request.
	 */
	private String isupdateownerinfo = "0";
	private LinearLayout ll_error_dianshang;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_house_add_edit_activity);
		// The intent extra decides the mode; with no extra the screen opens as an add form.
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		if (isAdd) {
			setTitle("新增房源");
		} else {
			setTitle("修改房源");
		}
		// initView must come first because initData writes into the bound widgets (through
		// fillData and the spinner), and registerListener attaches to the same widgets afterwards.
		initView();
		initData();
		registerListener();

		// Read after the form is built; it is used only when the layout wheel dialog opens, to
		// size its window.
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ll_error_dianshang = (LinearLayout) findViewById(R.id.ll_error_dianshang);
		hv_rl_housename = (RelativeLayout) findViewById(R.id.hv_rl_housename);
		hv_tv_name = (TextView) findViewById(R.id.hv_tv_name);
		hv_tv_address = (TextView) findViewById(R.id.hv_tv_address);
		hv_tv_area = (TextView) findViewById(R.id.hv_tv_area);
		hv_et_location = (EditText) findViewById(R.id.hv_et_location);
		hv_et_num = (EditText) findViewById(R.id.hv_et_num);
		hv_et_unit = (EditText) findViewById(R.id.hv_et_unit);
		hv_et_roomno = (EditText) findViewById(R.id.hv_et_roomno);
		bt_addpic = (Button) findViewById(R.id.bt_addpic);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_tv_measure = (TextView) findViewById(R.id.hv_tv_measure);
		spinner_price = (Spinner) findViewById(R.id.spinner_price);
		hv_et_space = (EditText) findViewById(R.id.hv_et_space);
		hv_tv_style = (TextView) findViewById(R.id.hv_tv_style);
		hv_et_floor1 = (EditText) findViewById(R.id.hv_et_floor1);
		hv_et_floor2 = (EditText) findViewById(R.id.hv_et_floor2);
		hv_tv_orientation = (TextView) findViewById(R.id.hv_tv_orientation);
		hv_tv_decorated = (TextView) findViewById(R.id.hv_tv_decorated);
		hv_tv_rentmode = (TextView) findViewById(R.id.hv_tv_rentmode);
		hv_tv_housetatus = (TextView) findViewById(R.id.hv_tv_housetatus);
		hv_tv_live_status = (TextView) findViewById(R.id.hv_tv_live_status);
		tv_add_room = (TextView) findViewById(R.id.tv_add_room);
		hv_et_description = (EditText) findViewById(R.id.hv_et_description);
		hv_et_ownername = (EditText) findViewById(R.id.hv_et_ownername);
		bt_fixownerphone = (Button) findViewById(R.id.bt_fixownerphone);
		hv_et_ownerphone = (EditText) findViewById(R.id.hv_et_ownerphone);
		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);
		hv_rl_roomstyle = (RelativeLayout) findViewById(R.id.hv_rl_roomstyle);
		hv_rl_houseorientation = (RelativeLayout) findViewById(R.id.hv_rl_houseorientation);
		hv_rl_decorated = (RelativeLayout) findViewById(R.id.hv_rl_decorated);
		hv_rl_rentmode = (RelativeLayout) findViewById(R.id.hv_rl_rentmode);
		hv_rl_housetatus = (RelativeLayout) findViewById(R.id.hv_rl_housetatus);
		hv_rl_live_status = (RelativeLayout) findViewById(R.id.hv_rl_live_status);
		cb_partition = (CheckBox) findViewById(R.id.cb_partition);
		cb_elevator = (CheckBox) findViewById(R.id.cb_elevator);
		room_listview = (MyListView) findViewById(R.id.room_listview);
		hv_ll_rentrooms = (LinearLayout) findViewById(R.id.hv_ll_rentrooms);
		iv_housetatus_right_arrow = (ImageView) findViewById(R.id.iv_housetatus_right_arrow);
		iv_rentmode_right_arrow = (ImageView) findViewById(R.id.iv_rentmode_right_arrow);
		// 小数点限制
		Utils.setWatcherDecimalPlaces2(hv_et_space);
		Utils.setWatcherDecimalPlaces2(hv_et_price);
	}

	/**
	 * 进入界面的加载数据
	 */
	private void initData() {
		// 编辑状态
		if (!isAdd) {
			// Edit mode needs the "houseinfo" extra: its houseid is read right away, and the
			// object feeds fillData and the later status checks.
			houseinfo = (HouseDetailFormalOrReadyCZ) getIntent()
					.getSerializableExtra("houseinfo");
			houseid = houseinfo.houseid;
			// This list backs the room list that fillData shows when the lease style is "分租".
			newRoomList = (List<NewRoom>) getIntent().getSerializableExtra(
					"roomList");
			fillData(houseinfo);
		}
		// Loaded after fillData, which only stores the room, hall and toilet counts; the arrays
		// are first read when the wheel dialog opens.
		ROOM = activity.getResources().getStringArray(R.array.room);
		HALL = activity.getResources().getStringArray(R.array.hall);
		TOILET = activity.getResources().getStringArray(R.array.toilet);
		KITCHEN = activity.getResources().getStringArray(R.array.kitchen);
		BALCONY = activity.getResources().getStringArray(R.array.balcony);
		item_direction = activity.getResources().getStringArray(
				R.array.house_forward_rent);
		item_fitment = activity.getResources().getStringArray(
				R.array.house_fitment_rent);
		item_housetatus = activity.getResources().getStringArray(R.array.house_housetatus);
		item_livetatus = activity.getResources().getStringArray(R.array.live_status_rent);
		item_leaseStyle = activity.getResources().getStringArray(
				R.array.dianshang_rents);
		// Price unit choices for the spinner that office and shop listings use; choosing an item
		// copies its text into priceunit.
		write_unit = getResources().getStringArray(R.array.houseinput_write_unit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, write_unit);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_price.setAdapter(adapter);
		spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				priceunit=write_unit[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// With the defaults room = hall = toilet = 1, the layout shows "1室1厅1卫". The phone field
		// is editable directly, with no fetch button, and the picture button is hidden while there
		// is no houseid.
		if (isAdd) {
			hv_tv_style.setText(room + "室" + hall + "厅" + toilet + "卫");
			bt_fixownerphone.setVisibility(View.GONE);
			hv_et_ownerphone.setVisibility(View.VISIBLE);
			bt_addpic.setVisibility(View.GONE);// 新增的时候，移除图片
		}
	}

	/**
	 * 设置监听事件
	 */
	private void registerListener() {
		hv_rl_housename.setOnClickListener(this);
		hv_rl_roomstyle.setOnClickListener(this);
		hv_rl_houseorientation.setOnClickListener(this);
		hv_rl_decorated.setOnClickListener(this);
		hv_rl_rentmode.setOnClickListener(this);
		hv_rl_housetatus.setOnClickListener(this);
		hv_rl_live_status.setOnClickListener(this);
		hv_btn_save.setOnClickListener(this);
		tv_add_room.setOnClickListener(this);
		bt_addpic.setOnClickListener(this);

		// Adds a second two-decimal trim on the price field, on top of the helper set in initView.
		textChangedListener(hv_et_price);

		// 触摸时将光标移到末尾
		hv_et_num.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hv_et_num.setSelection(hv_et_num.getText().toString().length());
				return false;
			}
		});
		hv_et_location.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hv_et_location.setSelection(hv_et_location.getText().toString().length());
				return false;
			}
		});
		// The click goes to onClick, which has no case for this id, so it falls to the default
		// branch.
		ll_error_dianshang.setOnClickListener(this);
		// A row opens the room editor only when its roomid is non-empty; rows without an id do
		// nothing. The result comes back under request 101 and triggers a reload.
		room_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						EB_Rent_RoomAddActivity.class);
				if(!StringUtils.isNullOrEmpty(newRoomList.get(position).roomid))
				{
					intent.putExtra("roomid", newRoomList.get(position).roomid);
					intent.putExtra("houseid", houseid);
					intent.putExtra("isadd", false);
					intent.putExtra("canupdateroom", houseinfo.canupdateroom);
					startActivityForResult(intent, 101);
				}
			}
		});
		// 禁止输入特殊字符
		textChangedZENListener(hv_et_num);
		textChangedZENListener(hv_et_unit);
		textChangedZENListener(hv_et_roomno);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A new Intent is built for every click, though only the navigation cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.hv_rl_housename:
			intent.setClass(activity, SearchProNamActivity.class);
			intent.putExtra("isRent", true);
			// The chosen project comes back to onActivityResult under request code 200.
			startActivityForResult(intent, 200);
			break;
		case R.id.hv_rl_roomstyle:
			// The View overload opens the layout wheel dialog, not the single-choice list.
			showDialog(v);
			break;
		case R.id.hv_rl_houseorientation:
			showDialog("请选择朝向", item_direction, hv_tv_orientation);
			break;
		case R.id.hv_rl_decorated:
			showDialog("请选择装修程度", item_fitment, hv_tv_decorated);
			break;
		case R.id.hv_btn_save:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页","点击", "保存",1);
				// If validation fails, checkInput has already shown a toast and focused the field,
				// so nothing more is done here.
				if (checkInput()) {
					save();
				}
			break;
        case R.id.bt_addpic:
        	Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理","点击", "更多-新增房源图片");
        	intent.setClass(activity, EB_Rent_HouseImgUpLoadActivity.class);
			intent.putExtra("isSale", false);
			intent.putExtra("houseID", houseid);
			startActivityForResult(intent, ADD_HOUSEPIC);
			break;
        case R.id.bt_fixownerphone:
        	// 获取房东电话
    		if (mGetPhoneListTask != null && mGetPhoneListTask.getStatus() == AsyncTask.Status.RUNNING) {
    			mGetPhoneListTask.cancel(true);
    		}
    		mGetPhoneListTask = new GetPhoneListTask();
    		mGetPhoneListTask.execute();
			break;
		case R.id.hv_rl_housetatus:
			// The status picker opens only in edit mode and only while the rent mode text is "整租";
			// otherwise the tap is ignored.
			if(!isAdd)
			{	
				if(StringUtils.equals(hv_tv_rentmode.getText().toString(), "整租"))
					showDialog("请选择房源状态", item_housetatus, hv_tv_housetatus);
			}
			break;
		case R.id.hv_rl_rentmode:
			// The rent mode picker opens only while the status text is "有效".
			if(StringUtils.equals(hv_tv_housetatus.getText().toString(), "有效"))
			{
				showDialog("请选择出租方式", item_leaseStyle, hv_tv_rentmode);
			}
			break;
		case R.id.hv_rl_live_status:
			showDialog("请选择现状", item_livetatus, hv_tv_live_status);
			break;
		case R.id.tv_add_room:
			intent.setClass(activity, EB_Rent_RoomAddActivity.class);
			// In add mode houseid is still null here, unless a save has already succeeded.
			intent.putExtra("houseid", houseid);
			intent.putExtra("isadd", true);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	// 限制输入两位小数
	private void textChangedListener(final EditText et) {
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
	 * 两位小数
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
				&& str.length() > 1) {
			String[] strs = str.split("\\.");
			String d = strs[0];
			int length = d.length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				str = strs[1];
				String s1 = str.substring(0, 2);
				String s2 = strs[0] + "." + s1;
				v.setText(s2);
				v.setSelection(s2.length());
			}
		}
	}

	/*禁止输入特殊字符*/
	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String str=s.toString();
				// The character class covers ASCII letters, digits and the CJK unified ideographs
				// from U+4E00 to U+9FA5; an empty field also matches because of "*".
				Pattern mPattern=Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]*");
				Matcher m=mPattern.matcher(str);
				if(!m.matches()){	
					str=str.substring(0,start)+str.substring(start+count,s.length());
					et.setText(str);
					et.setSelection(str.length());
				}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// The room screen reports success with a boolean extra; only then is roomEdit set and
			// the house and room list reloaded.
			if (data != null &&data.getBooleanExtra("success", false)) {
				roomEdit = true;
				new GetFormalHouseInfoTask().execute();
			}
			break;
		// 项目搜索回调
		case 200:
			if (data != null) {
				// Any exception here, such as a missing entity, is swallowed, and the fields
				// already set before it stay as they are.
				try {
					EsfbgRemindEntity esfbEntity = (EsfbgRemindEntity) data
							.getSerializableExtra("esfbgremindentity");
					hv_tv_address.setText(esfbEntity.address);
					hv_tv_name.setText(esfbEntity.projname);
					houseDistrict = esfbEntity.district;
					houseComarea = esfbEntity.comarea;
					houseProjcode = esfbEntity.newcode;
					hv_tv_area.setText(esfbEntity.district + "-"+ esfbEntity.comarea);
					// The default is the fixed "元/月" label with the spinner hidden; office and
					// shop listings swap to the spinner. readWiget takes the unit from whichever
					// of the two is visible.
					hv_tv_measure.setText("元/月");
					hv_tv_measure.setVisibility(View.VISIBLE);
					spinner_price.setVisibility(View.GONE);
					// Maps the project's purpose to type and forces "整租" for office and shop
					// listings. An empty or unknown purpose leaves type and the layout row as they
					// were.
					if (!StringUtils.isNullOrEmpty(esfbEntity.purpose)) {
						if ("写字楼".equals(esfbEntity.purpose)) {
							type = 3;
							hv_tv_rentmode.setText("整租");
							hv_tv_measure.setVisibility(View.GONE);
							spinner_price.setVisibility(View.VISIBLE);
							hv_rl_roomstyle.setVisibility(View.GONE);
						} else if ("商铺".equals(esfbEntity.purpose)) {
							type = 4;
							hv_tv_rentmode.setText("整租");
							hv_rl_roomstyle.setVisibility(View.GONE);
							hv_tv_measure.setVisibility(View.GONE);
							spinner_price.setVisibility(View.VISIBLE);
						} else if ("住宅".equals(esfbEntity.purpose)) {
							type = 1;
							hv_rl_roomstyle.setVisibility(View.VISIBLE);
						} else if ("别墅".equals(esfbEntity.purpose)) {
							type = 2;
							hv_rl_roomstyle.setVisibility(View.VISIBLE);
						}
					}
					hv_et_location.requestFocus();
				} catch (Exception e) {
					// 不处理
				}
			}
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The header's left button logs the event and then asks whether to save, the same as the
		// back key.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页","点击", "取消",1);
		exitRegisterAlert();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key-repeat shows the save prompt. That press is consumed
		// here, so the screen stays open while the prompt is shown.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()== 0){
			exitRegisterAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Dialog alertdialog;// 提示Dialog

	/**
	 * The alertdialog field is assigned from show(), so the "是" listener can dismiss it later. "是"
	 * runs the same validate-then-save as the save button and keeps the screen open if checks
	 * fail. "否" leaves through checkAndFinish.
	 */
	public void exitRegisterAlert() {
		alertdialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("是否保存房源信息？").setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertdialog.dismiss();
				if (checkInput()) {
					save();
				}
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkAndFinish();
			}
		}).show();
	}

	/**
	 * Sets a success result only when a room was changed during this visit; otherwise the screen
	 * finishes with no result set.
	 */
	private void checkAndFinish() {
		if (roomEdit) {
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header's right button saves the same way as hv_btn_save.
		if (checkInput()) {
			save();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the shared progress dialog if a task left it showing, so its window does not
		// outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 检查数据是否完整
	 */
	private boolean checkInput() {
		boolean ret = false;
		readWiget();
		if (StringUtils.isNullOrEmpty(ownerName)) {
			Utils.toast(activity, "业主姓名不能为空");
			hv_et_ownername.requestFocus();
		}
		else if (StringUtils.isNullOrEmpty(houseName)) {
			Utils.toast(activity, "楼盘名称不能为空");
			hv_tv_name.requestFocus();
		} else if (houseLocation.trim().equals("0")) {
			Utils.toast(activity, "分区不能为0");
			hv_et_location.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseNum)) {
			Utils.toast(activity, "座栋不能为空");
			hv_et_num.requestFocus();
		} else if (StringUtils.equals(houseNum, "0")) {
			Utils.toast(activity, "座栋不能为0");
			hv_et_num.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseUnit)) {
			Utils.toast(activity, "单元不能为空");
			hv_et_unit.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseRoomNo)) {
			Utils.toast(activity, "房号不能为空");
			hv_et_roomno.requestFocus();
		} else if (StringUtils.isNullOrEmpty(housePrice)) {
			Utils.toast(activity, "租金不能为空");
			hv_et_price.requestFocus();
		} else {
			double price = 0;
			// A price of "." or one ending in "." is not parsed and stays 0, so it fails every
			// lower bound; for example "12." is rejected while "12.5" is parsed.
			if(!".".equals(housePrice)&&housePrice.lastIndexOf(".")!=housePrice.length()-1){
				price=Double.valueOf(housePrice);
			}
			// Bounds depend on type and unit. Example: an office (type 3) at "元/平米.月" with price
			// 950 fails because 950 >= 900. A residence (type 1) at 1 fails the "> 1" rule, while
			// 1.5 passes.
			if (type == 3) {
				if("元/平米.天".equals(priceunit))
				{
					if(price <= 0 || price >= 30){
						Utils.toast(this, "租金要大于0元小于30元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return ret;
					}
				}else if("元/平米.月".equals(priceunit))
				{
					if(price <= 0 || price >= 900){
						Utils.toast(this, "租金要大于0小于900元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return ret;
					}
				}
				else
				{
					if(price <= 1 || price >= 99999999){
						Utils.toast(this, "租金要大于1元小于99999999元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return ret;
					}
				}
			} else if (type == 4) {
				if("元/平米.天".equals(priceunit))
					{
						if(price <= 0 || price >= 300){
							Utils.toast(this, "租金要大于0元小于300元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return ret;
						}
					}else if("元/平米.月".equals(priceunit))
					{
						if(price <= 0 || price >= 9000){
							Utils.toast(this, "租金要大于0小于9000元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return ret;
						}
					}
					else
					{
						if(price <= 1 || price >= 99999999){
							Utils.toast(this, "租金要大于1元小于99999999元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return ret;
						}
				}
			} else {
				if(price <= 1 || price >= 99999999){
					Utils.toast(this, "租金要大于1元小于99999999元");
					hv_et_price.requestFocus();
					hv_et_price.setSelection(hv_et_price.getText().toString().length());
					return ret;
				}
			}
			if (StringUtils.isNullOrEmpty(houseSpace)) {
				Utils.toast(activity, "面积不能为空");
				hv_et_space.requestFocus();
			} else {
				double double_area = 0;
				// Same trailing-dot rule as price, so "100." counts as 0 and fails the area range
				// check (more than 1, less than 99999).
				if(!".".equals(houseSpace)&&houseSpace.lastIndexOf(".")!=houseSpace.length()-1){
					double_area=Double.valueOf(houseSpace);
				}
					if (double_area <= 1 || double_area >= 99999) {
						Utils.toast(this, "面积要大于1小于99999");
						hv_et_space.requestFocus();
						hv_et_space.setSelection(hv_et_space.getText().toString().length());
					}
					else if (StringUtils.isNullOrEmpty(houseStyle)) {
						Utils.toast(activity, "请选择户型");
						hv_tv_style.requestFocus();
					} else if (StringUtils.isNullOrEmpty(houseFloor1)) {
						Utils.toast(activity, "楼层不能为空");
						hv_et_floor1.requestFocus();
					} else if (StringUtils.isNullOrEmpty(houseFloor2)) {
						Utils.toast(activity, "总楼层不能为空");
						hv_et_floor2.requestFocus();
					} else {
						// Floors are parsed as integers: "-1" with "12" passes, while a floor of
						// "0", or a floor above the total, fails with a toast. Text that does not
						// parse ends in the catch and returns false with no toast.
						try {
							if(Integer.valueOf(houseFloor1) == 0)
							{
								Utils.toast(mContext,"楼层必须-9-99之间且不能为0");
							    hv_et_floor1.requestFocus();
							    hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
							    return ret;
							}
							else if(Integer.valueOf(houseFloor2) == 0)
							{
								Utils.toast(mContext,"楼层范围请输入1-99");
							    hv_et_floor2.requestFocus();
							    hv_et_floor2.setSelection(hv_et_floor2.getText().toString().length());
							    return ret;
							}
							else if(Integer.valueOf(houseFloor1)>Integer.valueOf(houseFloor2))
							{
								Utils.toast(activity, "当前楼层不能大于总楼层!");
								hv_et_floor1.requestFocus();
								hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
								return ret;
							}
						} catch (Exception e) {
							return ret;
						}
						if (StringUtils.isNullOrEmpty(houseOrientation)) {
							Utils.toast(activity, "请选择朝向");
							hv_tv_orientation.requestFocus();
						} else {
							ret = true;
						}
					}
			}
		}
		return ret;
	}

	/**
	 * 读取控件的值
	 */
	private void readWiget() {
		// Owener
		ownerName = hv_et_ownername.getText().toString();
		ownerPhone = hv_et_ownerphone.getText().toString();
		// HouseInfo
		houseName = hv_tv_name.getText().toString();
		houseAddress = hv_tv_address.getText().toString();
		houseLocation = hv_et_location.getText().toString();
		houseNum = hv_et_num.getText().toString();
		houseUnit = hv_et_unit.getText().toString();
		houseRoomNo = hv_et_roomno.getText().toString();
		housePrice = hv_et_price.getText().toString();
		// If neither unit view is visible, housePriceMeasure keeps its earlier value, which is
		// null before the first assignment.
		if(hv_tv_measure.getVisibility()==View.VISIBLE)
			housePriceMeasure = hv_tv_measure.getText().toString();
		else if(spinner_price.getVisibility()==View.VISIBLE)
			housePriceMeasure = spinner_price.getSelectedItem().toString();
		houseSpace = hv_et_space.getText().toString();
		houseStyle = hv_tv_style.getText().toString();
		housestatus = hv_tv_housetatus.getText().toString();
		houseFloor1 = hv_et_floor1.getText().toString();
		houseFloor2 = hv_et_floor2.getText().toString();
		houseOrientation = hv_tv_orientation.getText().toString();
		houseRentmode = hv_tv_rentmode.getText().toString();
		houseDecorated = hv_tv_decorated.getText().toString();
		houseLiveStatus = hv_tv_live_status.getText().toString();
		// The checkboxes are sent as "1" or "0".
		housePartition = cb_partition.isChecked() ? "1" : "0";
		houseElevator = cb_elevator.isChecked() ? "1" : "0";
		houseDescription = hv_et_description.getText().toString();
	}

	/**
	 * 保存数据
	 */
	private void save() {
		if (isAdd) {
			new HouseAddTask().execute();
		} else {
			new HouseUpdateTask().execute();
		}
	}

	/**
	 * Maps the live status label to the code sent as "LiveStatus". The default "不限" and any other
	 * text give "0".
	 */
	private String getIndexLiveStatus(String str) {
		String status = "0";
		if (StringUtils.equals(str, "空房"))
			status = "1";
		else if (StringUtils.equals(str, "业主住"))
			status = "2";
		else if (StringUtils.equals(str, "租客住"))
			status = "3";
		else
			status = "0";
		return status;
	}

	/**
	 * 出租方式
	 */
	private String getLeaseStyle(String str) {
		String style;
		if (StringUtils.equals(str, "整租"))
			style = "1";
		else
			style = "2";
		return style;
	}
	/**
	 * Maps a status label to the code sent as "HouseStatus"; unknown text falls back to "1". It is
	 * the inverse of setHouseStatus, so "4" → "已租" → "4" round-trips.
	 */
	private String getHouseStatus(String str) {
		String status = "1";
		if (StringUtils.equals(str, "有效"))
			status = "1";
		else if (StringUtils.equals(str, "暂缓"))
			status = "2";
		else if (StringUtils.equals(str, "我租"))
			status = "3";
		else if (StringUtils.equals(str, "已租"))
			status = "4";
		else if (StringUtils.equals(str, "无效"))
			status = "5";
		return status;
	}
	/**
	 * Maps a server status code to the label shown; an unknown or empty code shows "有效".
	 */
	private String setHouseStatus(String str) {
		String status = "有效";
		if (StringUtils.equals(str, "1"))
			status = "有效";
		else if (StringUtils.equals(str, "2"))
			status = "暂缓";
		else if (StringUtils.equals(str, "3"))
			status = "我租";
		else if (StringUtils.equals(str, "4"))
			status = "已租";
		else if (StringUtils.equals(str, "5"))
			status = "无效";
		return status;
	}

	/**
	 * 根据类型返回住宅、别墅等
	 */
	private String getPurposeByType(int type) {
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
		}
		return purpose;
	}

	/**
	 * 弹出单选筛选回调
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * One handler serves every picker. In edit mode, when the stored status code is not "3",
	 * choosing "我租" is refused with a toast and the dialog stays open, because it returns before
	 * dismiss. Otherwise the text is set and the save button label and arrows follow the chosen
	 * entry. Choices such as orientations match none of the labels, so for them only the text
	 * changes.
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							if(!isAdd && houseinfo.housestatus!=null && !houseinfo.housestatus.equals("3")){
								if(arr[which].equals("我租"))
								{
									Utils.toast(mContext, "当前房源不可手动更改为“我租”");
									return;
								}else {
									tv.setText(arr[which]);
									// In add mode, "分租" relabels the save button to show that room
									// entry follows, and "整租" restores the plain label.
									if (StringUtils.equals("分租", arr[which])&& isAdd) {
										hv_btn_save.setText("保存并添加房间");
									} else if (StringUtils.equals("整租", arr[which])&& isAdd) {
										hv_btn_save.setText("保存");
									}
									if(StringUtils.equals("整租", arr[which]) && !isAdd)
										iv_housetatus_right_arrow.setVisibility(View.VISIBLE);
									else if(StringUtils.equals("分租", arr[which]) && !isAdd)
										iv_housetatus_right_arrow.setVisibility(View.GONE);
									if(StringUtils.equals("有效", arr[which]))
										iv_rentmode_right_arrow.setVisibility(View.VISIBLE);
									else if(StringUtils.equals("暂缓", arr[which])||StringUtils.equals("我租", arr[which])||StringUtils.equals("已租", arr[which])||StringUtils.equals("无效", arr[which]))
										iv_rentmode_right_arrow.setVisibility(View.GONE);
								}
							}
							else
							{
								tv.setText(arr[which]);
								if (StringUtils.equals("分租", arr[which])&& isAdd) {
									hv_btn_save.setText("保存并添加房间");
								} else if (StringUtils.equals("整租", arr[which])&& isAdd) {
									hv_btn_save.setText("保存");
								}
								if(StringUtils.equals("整租", arr[which]) && !isAdd)
									iv_housetatus_right_arrow.setVisibility(View.VISIBLE);
								else if(StringUtils.equals("分租", arr[which]) && !isAdd)
									iv_housetatus_right_arrow.setVisibility(View.GONE);
								if(StringUtils.equals("有效", arr[which]))
									iv_rentmode_right_arrow.setVisibility(View.VISIBLE);
								else if(StringUtils.equals("暂缓", arr[which])||StringUtils.equals("我租", arr[which])||StringUtils.equals("已租", arr[which])||StringUtils.equals("无效", arr[which]))
									iv_rentmode_right_arrow.setVisibility(View.GONE);
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 获取数组的指定项目下标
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
	 * 下拉选择-户型对话框
	 */
	public String[] ROOM, HALL, TOILET, KITCHEN, BALCONY;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	WheelView wv_balcony = null;
	/**
	 * Current layout counts, used to position the wheels and sent with the save requests. The room
	 * wheel is placed at room - 1 and the others at the count itself; for example room 2, hall 1
	 * places both wheels at index 1.
	 */
	private int room = 1, hall = 1, toilet = 1, kitchen = 1, balcony = 1;
	/**
	 * Screen density, 1 until onCreate reads the real value.
	 */
	float density = 1f;

	/**
	 * Builds a new popup view, with fresh wheels and listeners, each time it opens. OK parses the
	 * selected entries of ROOM, HALL and TOILET back into room, hall and toilet and rewrites the
	 * layout text. The kitchen and balcony wheels are shown but never read back. Cancel leaves the
	 * counts unchanged.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_balcony = (WheelView) popView.findViewById(R.id.wheel_balcony);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, TOILET, toilet);
		initWheel(wv_kitchen, KITCHEN, kitchen);
		initWheel(wv_balcony, BALCONY, balcony);

		tv_hometype_pop.setText(room + "室" + hall + "厅" + toilet + "卫");

		// This local dialog hides the progress dialog field of the same name inside this method.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);
				hv_tv_style.setText((room) + "室" + hall + "厅" + toilet + "卫");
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
		// 设置宽度
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Marks when a wheel is scrolling and refreshes the preview text when scrolling stops.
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
	private boolean wheelScrolled = false;
	/**
	 * Refreshes the preview text on every step of any wheel.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * 初始化滑动
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * 同更新户型值
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ TOILET[wv_toilet.getCurrentItem()] + "卫");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 现房详情
	 */
	private void fillHouseDetailFormal(QueryResult3<NewRoom> qr3) {
		if (qr3 != null) {
			houseinfo.result = qr3.result;
			houseinfo.message = qr3.message;
			houseinfo.houseid = qr3.houseid;
			houseinfo.pictureurls = qr3.pictureurls;
			houseinfo.delegationtype = qr3.delegationtype;
			houseinfo.sequencenumber = qr3.sequencenumber;
			houseinfo.projname = qr3.projname;
			houseinfo.projcode = qr3.projcode;
			houseinfo.district = qr3.district;
			houseinfo.comarea = qr3.comarea;
			houseinfo.buildingnumber = qr3.buildingnumber;
			houseinfo.unitnumber = qr3.unitnumber;
			houseinfo.housenumber = qr3.housenumber;
			houseinfo.price = qr3.price;
			houseinfo.pricetype = qr3.pricetype;
			houseinfo.buildarea = qr3.buildarea;
			houseinfo.buildareaunit = qr3.buildareaunit;
			houseinfo.room = qr3.room;
			houseinfo.hall = qr3.hall;
			houseinfo.toilet = qr3.toilet;
			houseinfo.fitment = qr3.fitment;
			houseinfo.forward = qr3.forward;
			houseinfo.floor = qr3.floor;
			houseinfo.totalfloor = qr3.totalfloor;
			houseinfo.leasestyle = qr3.leasestyle;
			houseinfo.housestatus = qr3.housestatus;
			houseinfo.housestatusdesc = qr3.housestatusdesc;
			houseinfo.macthingfacilities = qr3.macthingfacilities;
			houseinfo.boardcontent = qr3.boardcontent;
			houseinfo.ismustfollow = qr3.ismustfollow;
			houseinfo.isshowcallowner = qr3.isshowcallowner;
			houseinfo.canupdatefollow = qr3.canupdatefollow;
			houseinfo.canupdatehouse = qr3.canupdatehouse;
			houseinfo.canshowfollow = qr3.canshowfollow;
			houseinfo.cantakelook = qr3.cantakelook;
			houseinfo.canaddhousephoto = qr3.canaddhousephoto;
			houseinfo.address = qr3.address;
			houseinfo.haskey = qr3.haskey;
			houseinfo.canupdateroom = qr3.canupdateroom;
			houseinfo.roomdtocount = qr3.roomdtocount;
			houseinfo.ownername = qr3.ownername;
			houseinfo.ownerphone = qr3.ownerphone;
			houseinfo.livestatus = qr3.livestatus;
			UtilsLog.e("devB",houseinfo.toString());
		}
	}

	/**
	 * 填充数据
	 */
	private void fillData(HouseDetailFormalOrReadyCZ houseinfo) {
		if (houseinfo != null) {
			hv_et_ownername.setText(!StringUtils
					.isNullOrEmpty(houseinfo.ownername) ? houseinfo.ownername
					: "");
			// In edit mode the phone is hidden behind the fetch button, and its click listener is
			// attached only here.
			hv_et_ownerphone.setVisibility(View.GONE);
			bt_fixownerphone.setVisibility(View.VISIBLE);
			bt_fixownerphone.setOnClickListener(this);
			hv_tv_name.setText(!StringUtils.isNullOrEmpty(houseinfo.projname) ? houseinfo.projname
					: "");
			hv_tv_address.setText(!StringUtils
					.isNullOrEmpty(houseinfo.address) ? houseinfo.address
					: "");
			hv_tv_area.setText(!StringUtils.isNullOrEmpty(houseinfo.comarea) ? houseinfo.comarea
					: "");
			hv_et_location.setText(!StringUtils
					.isNullOrEmpty(houseinfo.partitionnumber) ? houseinfo.partitionnumber
					: "");
			hv_et_num
					.setText(!StringUtils.isNullOrEmpty(houseinfo.buildingnumber) ? houseinfo.buildingnumber
							: "");
			hv_et_unit.setText(!StringUtils.isNullOrEmpty(houseinfo.unitnumber) ? houseinfo.unitnumber
					: "");
			hv_et_roomno
					.setText(!StringUtils.isNullOrEmpty(houseinfo.housenumber) ? houseinfo.housenumber
							: "");
			hv_et_price.setText(!StringUtils.isNullOrEmpty(houseinfo.price) ? houseinfo.price
					: "");
			hv_tv_measure.setText(!StringUtils
					.isNullOrEmpty(houseinfo.pricetype) ? houseinfo.pricetype
					: "元/月");
			hv_et_space
					.setText(!StringUtils.isNullOrEmpty(houseinfo.buildarea) ? houseinfo.buildarea
							: "");
			String roomStr, hallStr, toiletStr;
			roomStr = !StringUtils.isNullOrEmpty(houseinfo.room) ? houseinfo.room
					: "1";
			hallStr = !StringUtils.isNullOrEmpty(houseinfo.hall) ? houseinfo.hall
					: "0";
			toiletStr = !StringUtils.isNullOrEmpty(houseinfo.toilet) ? houseinfo.toilet
					: "0";
			hv_tv_style.setText(roomStr + "室" + hallStr + "厅" + toiletStr + "卫");
			hv_et_floor1
					.setText(!StringUtils.isNullOrEmpty(houseinfo.floor) ? houseinfo.floor
							: "");
			hv_et_floor2
					.setText(!StringUtils.isNullOrEmpty(houseinfo.totalfloor) ? houseinfo.totalfloor
							: "");
			hv_tv_decorated
					.setText(!StringUtils.isNullOrEmpty(houseinfo.fitment) ? houseinfo.fitment
							: "");
			hv_tv_orientation
					.setText(!StringUtils.isNullOrEmpty(houseinfo.forward) ? houseinfo.forward
							: "");
			hv_tv_rentmode
					.setText(!StringUtils.isNullOrEmpty(houseinfo.leasestyle) ? houseinfo.leasestyle
							: "");
			hv_tv_housetatus
			.setText(!StringUtils.isNullOrEmpty(houseinfo.housestatus) ? setHouseStatus(houseinfo.housestatus)
							: "有效");
			hv_et_description
					.setText(!StringUtils.isNullOrEmpty(houseinfo.boardcontent) ? houseinfo.boardcontent
							: "");
			hv_tv_live_status
			        .setText(!StringUtils.isNullOrEmpty(houseinfo.livestatus) ? houseinfo.livestatus
					: "不限");
			// A checkbox changes only when a value is present: "0" unchecks it and any other value
			// checks it.
			if (!StringUtils.isNullOrEmpty(houseinfo.partition)) {
				if (StringUtils.equals("0", houseinfo.partition))
					cb_partition.setChecked(false);
				else
					cb_partition.setChecked(true);

			}
			if (!StringUtils.isNullOrEmpty(houseinfo.elevator)) {
				if (StringUtils.equals("0", houseinfo.elevator))
					cb_elevator.setChecked(false);
				else
					cb_elevator.setChecked(true);
			}
			// Only a "分租" house shows the room list, and the status arrow is hidden for it,
			// matching the rule in onClick that status can change only for "整租".
			if (houseinfo.leasestyle != null&& StringUtils.equals(houseinfo.leasestyle, "分租")) {
				hv_ll_rentrooms.setVisibility(View.VISIBLE);
				newRoomAdapter = new NewRoomAdapter(activity, newRoomList);
				room_listview.setAdapter(newRoomAdapter);
				iv_housetatus_right_arrow.setVisibility(View.GONE);
			} else {
				hv_ll_rentrooms.setVisibility(View.GONE);
				iv_housetatus_right_arrow.setVisibility(View.VISIBLE);
			}
			if (houseinfo.housestatus != null&& StringUtils.equals(houseinfo.housestatus, "1")) {
				iv_rentmode_right_arrow.setVisibility(View.VISIBLE);
			} else {
				iv_rentmode_right_arrow.setVisibility(View.GONE);
			}
			// 缓存部分数据，用于修改
			houseProjcode = !StringUtils.isNullOrEmpty(houseinfo.projcode) ? houseinfo.projcode
					: "";
			houseDistrict = !StringUtils.isNullOrEmpty(houseinfo.district) ? houseinfo.district
					: "";
			houseComarea = !StringUtils.isNullOrEmpty(houseinfo.comarea) ? houseinfo.comarea
					: "";
			// These counts must parse as integers; the fallbacks "1" and "0" cover missing values.
			room = Integer.parseInt(roomStr);
			hall = Integer.parseInt(hallStr);
			toilet = Integer.parseInt(toiletStr);
		}
	}

	/**
	 * 刷新房源状态及房间列表
	 */
	private void setAdapter(HouseDetailFormalOrReadyCZ houseinfo) {
		if(StringUtils.equals("整租", hv_tv_rentmode.getText().toString()))
			iv_housetatus_right_arrow.setVisibility(View.VISIBLE);
		else if(StringUtils.equals("分租", hv_tv_rentmode.getText().toString()))
			iv_housetatus_right_arrow.setVisibility(View.GONE);
		if(StringUtils.equals("有效", hv_tv_housetatus.getText().toString()))
			iv_rentmode_right_arrow.setVisibility(View.VISIBLE);
		else
			iv_rentmode_right_arrow.setVisibility(View.GONE);
		hv_tv_housetatus
		.setText(!StringUtils.isNullOrEmpty(houseinfo.housestatus) ? setHouseStatus(houseinfo.housestatus)
				: "有效");
		hv_ll_rentrooms.setVisibility(View.VISIBLE);
		newRoomAdapter = new NewRoomAdapter(activity, newRoomList);
		room_listview.setAdapter(newRoomAdapter);
	}

	private class GetFormalHouseInfoTask extends
			AsyncTask<Void, Void, QueryResult3<NewRoom>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a network toast when offline; when online it opens the shared progress dialog,
			// but only if none is showing and the activity is not finishing.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if(!isFinishing())
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult3<NewRoom> doInBackground(Void... arg0) {
			QueryResult3<NewRoom> result = null;
			try {
				// Request for the lease house detail, sent with the current houseid and the user's
				// credentials.
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetAppLeaseHouseDetail");
				pairs.put("HouseID", houseid);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("AgentID", mApp.getUserInfo().agentid);
				pairs.put("City", mApp.getUserInfo().city);
				// Field names flagged for AgentApi to read from the response, passed along with
				// the room element name and class.
				Map<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("result", true);
				map.put("message", true);
				map.put("houseid", true);
				map.put("pictureurls", true);
				map.put("delegationtype", true);
				map.put("sequencenumber", true);
				map.put("projname", true);
				map.put("projcode", true);
				map.put("district", true);
				map.put("comarea", true);
				map.put("buildingnumber", true);
				map.put("unitnumber", true);
				map.put("housenumber", true);
				map.put("price", true);
				map.put("pricetype", true);
				map.put("buildarea", true);
				map.put("buildareaunit", true);
				map.put("room", true);
				map.put("hall", true);
				map.put("toilet", true);
				map.put("fitment", true);
				map.put("forward", true);
				map.put("floor", true);
				map.put("totalfloor", true);
				map.put("leasestyle", true);
				map.put("housestatus", true);
				map.put("housestatusdesc", true);
				map.put("macthingfacilities", true);
				map.put("boardcontent", true);
				map.put("ismustfollow", true);
				map.put("isshowcallowner", true);
				map.put("canupdatefollow", true);
				map.put("canupdatehouse", true);
				map.put("canshowfollow", true);
				map.put("cantakelook", true);
				map.put("canaddhousephoto", true);
				map.put("address", true);
				map.put("haskey", true);
				map.put("canupdateroom", true);
				map.put("roomdtocount", true);
				map.put("ownername", true);
				map.put("ownerphone", true);
				map.put("partitionnumber", true);
				map.put("elevator", true);
				map.put("partition", true);
				map.put("livestatus", true);
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs,
						"appleaseroomdetaildto", NewRoom.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult3<NewRoom> result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				// On "1" the room list, houseid and shared houseinfo are replaced and the form's
				// status and room list are refreshed. Any other code shows the server message.
				if ("1".equals(result.result)) {
					// Clears the old list object, which the previous adapter still holds, before
					// switching to the list from the response.
					newRoomList.clear();
					newRoomList = result.getList();
					houseid = result.houseid;
					fillHouseDetailFormal(result);
					setAdapter(houseinfo);
				} else {
					Utils.toast(mContext, result.message);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}
	/**
	 * Shows each room's type, area and monthly price. A null area shows "0㎡" and a null price
	 * shows only the unit.
	 */
	class NewRoomAdapter extends BaseAdapter {
		private Context mContext;
		private List<NewRoom> list;
		public NewRoomAdapter(Context mContext, List<NewRoom> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The item id is just the row position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.eb_room_item, null);
			TextView room_type = (TextView) view.findViewById(R.id.room_type);
			TextView room_area = (TextView) view.findViewById(R.id.room_area);
			TextView price = (TextView) view.findViewById(R.id.price);
			if (list.get(position) != null) {
				room_type.setText(list.get(position).roomtype != null ? list.get(position).roomtype : "");
				room_area.setText(list.get(position).roomarea != null ? list.get(position).roomarea + "㎡" : "0㎡");
				price.setText(list.get(position).roomprice != null ? list.get(position).roomprice + "元/月" : "元/月");
			}
			return view;
		}
	}
	
	
    /**
     * 房东手机列表
     * 
     * */
	public class GetPhoneListTask extends AsyncTask<Void, Void, QueryResult2<Owner>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created only when none is held. A cancelled fetch skips
			// onPostExecute and keeps its dialog, which the next fetch then reuses and dismisses.
			if (mContext != null && mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult2<Owner> doInBackground(Void... arg0) {
			QueryResult2<Owner> queryResult2ByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// Asks for the owner phone log of the current house, sending the device IMEI along
				// with the credentials.
				map.put("messagename","GetLeaseEBPhonelog");
				map.put("imei", Utils.getImei(EB_Rent_HouseAddEditActivity.this));
				map.put("clientsource","2");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId",houseid);
				map.put("verifycode",mApp.getUserInfo().verifycode);
				map.put("agentid",mApp.getUserInfo().agentid);
				queryResult2ByPullXml = AgentApi.getQueryResult2ByPullXml(map,"ebphonelogdetaildto",Owner.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2ByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult2<Owner> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// On success with at least one entry, the fetch button is swapped for the
					// editable field, which is filled with the first phone. isupdateownerinfo
					// becomes "1" so the update sends this as a replacement.
					if (result.getList().size() > 0) {
						UtilsLog.e("devA异步中","result="+result);
						bt_fixownerphone.setVisibility(View.GONE);
						hv_et_ownerphone.setVisibility(View.VISIBLE);
						phoneList = result.getList();
						hv_et_ownerphone.setText(phoneList.get(0).phone.toString());
						isupdateownerinfo="1";
					}else {
						Utils.toast(mContext, "不存在房东信息");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}
	/**
	 * 更新房源
	 */
	private class HouseUpdateTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if(!isFinishing())
						dialog = Utils.showProcessDialog(mContext, "正在保存...");
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			// Posts the snapshot from readWiget. Note the key names differ from the add request
			// (e.g. "ForwardStr" and "FitmentStr" here, "Forward" and "Fitment" there), so each
			// request keeps its own names.
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UpdateHouseInfo");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Base
			map.put("HouseID", houseid);
			map.put("ProjName", houseName); // 楼盘名称
			map.put("ProjCode", houseProjcode); // 项目代码
			map.put("Address", houseAddress); // 楼盘地址
			map.put("District", houseDistrict); // 区域
			map.put("ComArea", houseComarea); // 商圈
			map.put("BuildingNumber", houseNum); // 座栋
			map.put("UnitNumber", houseUnit); // 单元号
			map.put("HouseNumber", houseRoomNo); // 房号
			map.put("Price", housePrice); // 租金
			map.put("BuildArea", houseSpace); // 面积
			map.put("BuildAreaType", "平米"); // 面积单位 - 平米

			// 住宅类型(1:住宅 4:商铺 3:写字楼)
			if (type == 3 || type == 4) {
				map.put("Room", "1");
				map.put("Hall", "0");
				map.put("Toilet", "0");
			} else {
				map.put("Room", room + ""); // 室
				map.put("Hall", hall + ""); // 厅
				map.put("Toilet", toilet + ""); // 卫
			}
			
			map.put("Floor", houseFloor1); // 楼层
			map.put("TotalFloor", houseFloor2); // 总楼层
			map.put("ForwardStr", houseOrientation); // 朝向
			map.put("FitmentStr", houseDecorated); // 装修
			map.put("LeaseStyle", getLeaseStyle(houseRentmode)); // 租赁方式
			map.put("BoardContent", houseDescription); // 描述
			
			map.put("OwnerName", ownerName); // 业主名
			// Tells the server whether the phone came from the fetch ("1") or was left as it was
			// ("0").
			map.put("isupdateownerinfo", isupdateownerinfo); // 传递是否替换接口返回的业主电话
			map.put("OwnerPhone", ownerPhone); // 电话
			
			map.put("Purpose", getPurposeByType(type));             
			// The status label on screen is turned back into its numeric code.
			map.put("HouseStatus", getHouseStatus(housestatus));    
			map.put("source", "2");    
			map.put("PriceType", housePriceMeasure); // 租金类型
			map.put("LiveStatus", getIndexLiveStatus(houseLiveStatus)); // 现状
			map.put("Partition", housePartition); // 是否隔断
			map.put("Elevator", houseElevator); // 是否电梯
			map.put("PartitionNumber", houseLocation); // 分区号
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
			// On success it returns "success" and a flag that is true when the project code now
			// differs from the one loaded in houseinfo, for example after a new project is picked
			// through search; then it finishes.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity,result.message,0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				intent.putExtra("     ", !StringUtils.equals(houseProjcode, houseinfo.projcode));
				setResult(RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(activity,result.message,0);
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}

	/**
	 * 新增房源
	 */
	private class HouseAddTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if(!isFinishing())
						dialog = Utils.showProcessDialog(mContext, "正在保存...");
				}
			}
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// Posts a new house with the form snapshot; the status is always sent as "1" and no
			// owner-update flag is included.
			ResultMsg result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddHouseNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Base     
			map.put("ProjName", houseName); // 楼盘名称
			map.put("Purpose", getPurposeByType(type)); // 住宅、别墅等
			map.put("ProjCode", houseProjcode); // 项目代码
			map.put("Address", houseAddress); // 楼盘地址
			map.put("District", houseDistrict); // 区域
			map.put("ComArea", houseComarea); // 商圈
			map.put("BuildingNumber", houseNum); // 座栋
			map.put("UnitNumber", houseUnit); // 单元号
			map.put("HouseNumber", houseRoomNo); // 房号
			map.put("Price", housePrice); // 租金
			map.put("PriceType", housePriceMeasure);
			map.put("BuildArea", houseSpace); // 面积
			map.put("BuildAreaType", "平米"); // 面积单位 - 平米

			// 住宅类型(1:住宅 4:商铺 3:写字楼)
			if (type == 3 || type == 4) {
				map.put("Room", "1");
				map.put("Hall", "0");
				map.put("Toilet", "0");
			} else {
				map.put("Room", room + ""); // 室
				map.put("Hall", hall + ""); // 厅
				map.put("Toilet", toilet + ""); // 卫
			}
			map.put("Floor", houseFloor1); // 楼层
			map.put("TotalFloor", houseFloor2); // 总楼层
			map.put("Forward", houseOrientation); // 朝向
			map.put("Fitment", houseDecorated); // 装修

			map.put("LeaseStyle", getLeaseStyle(houseRentmode)); // 租赁方式
			map.put("BoardContent", houseDescription); // 描述
			map.put("OwnerName", ownerName); // 业主名
			map.put("OwnerPhone", ownerPhone); // 电话
			map.put("HouseStatus", "1"); // 默认:有效
			map.put("source", "2"); // 来源
			map.put("LiveStatus", getIndexLiveStatus(houseLiveStatus)); // 现状
			map.put("Partition", housePartition); // 是否隔断
			map.put("Elevator", houseElevator); // 是否电梯
			map.put("PartitionNumber", houseLocation); // 分区号
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// After a successful add, the screen switches to edit mode in place, with the new
			// houseid. For "分租" it opens room entry (101) and stays open. For "整租" it returns
			// "success" and finishes. With any other rent mode text it stays in edit mode with no
			// toast.
			if (result != null && "1".equals(result.result)) {
				isAdd = false;
				houseid = result.houseid;
				setTitle("修改房源");
				hv_btn_save.setText("保存");
				if (StringUtils.equals("分租", houseRentmode)) {
					Intent intent = new Intent(mContext,
							EB_Rent_RoomAddActivity.class);
					intent.putExtra("houseid", houseid);
					intent.putExtra("isadd", true);
					startActivityForResult(intent, 101);
				} else if (StringUtils.equals("整租", houseRentmode)) {
					Utils.toast(activity,result.message,0);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					activity.finish();
				}
			} else if (result != null) {
				Utils.toast(activity, result.message, 0);
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}
}
