/*
 * Runs the second step of a house-verification form. It prefills the form from a serialized
 * listing in the intent, lets the agent correct it, and submits the edited fields together with a
 * verification record in an "ExamineHouse" request. A partition request runs when the intent
 * carries a listing, when a project is picked in the search screen, or when the error row is
 * tapped. Its lock flag decides how building, unit and room are entered. When locked, they are
 * picked from server lists in a chain: partition, then building, then unit, then room, then room
 * detail. Each task in the chain fills shared label arrays and label-to-entity maps for the next
 * pick dialog, and each pick clears the labels below it. save() checks the fields in a fixed order
 * and stops at the first failure; only a full pass starts the upload task, and every task replaces
 * one shared progress dialog.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.entity.DongInfo;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseVerification;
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
import java.util.regex.PatternSyntaxException;

public class EB_Sale_HouseVerification2ndStepActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout hv_rl_housename, hv_rl_roomstyle, hv_rl_houseorientation, hv_rl_decorated,
			hv_rl_propertyrights, hv_rl_state, hv_container, hv_rl_subarea, hv_rl_housenum2, hv_rl_houseunit2,
			hv_rl_roomno2;// 分区,楼栋,单元号,房号
	private TextView hv_tv_name, hv_tv_address, hv_tv_area, hv_tv_measure, hv_tv_spacemeasure, hv_tv_style, hv_tv_state,
			hv_tv_orientation, hv_tv_decorated, hv_tv_propertyrights, hv_tv_subarea, hv_tv_num2, hv_tv_unit2,
			hv_tv_roomno2;// 楼盘名称,楼盘地址,所属城区-板块,售价单位,面积单位,户型,房源状态,朝向,装修,产权,分区,楼栋,单元号,房号
	private EditText hv_et_num, hv_et_unit, hv_et_roomno, hv_et_price, hv_et_space, hv_et_floor1, hv_et_floor2, hv_et_houseremarks,
			hv_et_ownername, hv_et_ownerphone;// 楼栋,单元号,房号,售价,面积,当前楼层,共有楼层,房源备注,业主姓名,业主电话
	private Button hv_btn_save; // 保存
	private ImageView iv_arrow;
	private LinearLayout ll_ok_dianshang, ll_error_dianshang, ll_layout, ll_layout2;

	/**
	 * Option arrays for the layout wheels, loaded in initView; a wheel's position indexes into its
	 * array, and the chosen entry is parsed as an int when the dialog's OK is pressed.
	 */
	public String[] HALL, ROOM, TOILET;
	TextView tv_hometype_pop = null;
	TextView tv_title = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	WheelView wv_balcony = null;
	private boolean wheelScrolled = false;
	/**
	 * Current layout counts, 1 by default. They are shown in hv_tv_style and preselect the wheels,
	 * and they change only on the wheel dialog's OK or when valid counts arrive in the intent.
	 */
	private int room = 1, hall = 1, toilet = 1, kitchen = 1, balcony = 1;
	float density = 1;

	private HouseDetailFormalOrReady detailFormalOrReady;
	private String tag;
	/**
	 * Property category taken from the picked project's purpose: 3 and 4 hide the layout row, send
	 * an empty layout and use their own price and area ranges. It stays 1 until a project with one
	 * of the four known purposes is picked.
	 */
	private int type = 1;
	/**
	 * Read from the intent in setData; its verification fields are copied unchanged into the save
	 * request.
	 */
	private HouseVerification houseVerification;
	/**
	 * Set to true only after a partition response for city "上海" reports allcount above 0 with a
	 * non-empty list. It makes the building request send the partition as keyword and label
	 * buildings by suffix.
	 */
	private boolean haspartition = false;

	/**
	 * Project identity sent with the save request, set from the intent listing or replaced by a
	 * project picked in the search screen. houseNum, houseUnit and houseRoomNo are written by
	 * save() just before the upload task starts.
	 */
	private String houseProjcode="", houseProjname="", houseAddress="", houseDistrict="", houseComArea="",houseNum,houseUnit,houseRoomNo;
	/**
	 * Single progress dialog shared by every task; each onPreExecute dismisses a showing one
	 * before assigning a new one, and each onPostExecute dismisses it.
	 */
	private Dialog dialog;
	private EsfbgRemindEntity entity;

	/**
	 * Results of the locked-mode chain. Each map keys an entity by the label shown in its pick
	 * dialog, so a picked label resolves back to its id; with duplicate labels the later entity
	 * wins.
	 */
	private List<DongInfo> dongList = new ArrayList<DongInfo>();
	private List<Unit> danyuanList = new ArrayList<Unit>();
	private List<RoomInfo> roomList = new ArrayList<RoomInfo>();
	private Map<String, DongInfo> dong_mp = new HashMap<String, DongInfo>();
	private Map<String, Unit> danyuan_mp = new HashMap<String, Unit>();
	private Map<String, RoomInfo> room_mp = new HashMap<String, RoomInfo>();

	/**
	 * Labels offered in the pick dialogs. Null or empty means the level above hasn't been picked
	 * or loaded yet, and onClick then shows a toast instead of a dialog.
	 */
	private String[] item_partition;
	private String[] item_dong;
	private String[] item_danyuan;
	private String[] item_roomno;
	/**
	 * Keys of the current picks, read by the next task as request parameters. uniqcode comes from
	 * the room detail, is sent with the save, and is reset to "" whenever a higher level changes.
	 */
	private String dongid, danyuan, roomid,partition,uniqcode;
	/**
	 * Tags passed to the four-argument showDialog to choose which follow-up request a pick
	 * triggers.
	 */
	private final String CHOOSE_DONG = "座栋", CHOOSE_DANYUAN = "单元", CHOOSE_ROOMNO = "房号",CHOOSE_PARTITION = "分区";
	/**
	 * Set from the partition response's lock field, true only for "1". save() reads building, unit
	 * and room from the picker labels when true and from the text fields when false.
	 */
	private boolean islock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_verification_2activity);
		setTitle("房源审核");
		setLeft("上一步");
		// Views must be found before listeners are attached and before setData writes into them,
		// so these three calls keep this order.
		initView();
		initListener();
		setData();
	}

	private void initView() {
		hv_rl_housename = (RelativeLayout) findViewById(R.id.hv_rl_housename);
		hv_rl_roomstyle = (RelativeLayout) findViewById(R.id.hv_rl_roomstyle);
		hv_rl_houseorientation = (RelativeLayout) findViewById(R.id.hv_rl_houseorientation);
		hv_rl_decorated = (RelativeLayout) findViewById(R.id.hv_rl_decorated);
		hv_rl_propertyrights = (RelativeLayout) findViewById(R.id.hv_rl_propertyrights);
		hv_rl_state = (RelativeLayout) findViewById(R.id.hv_rl_state);
		hv_container = (RelativeLayout) findViewById(R.id.hv_container);

		hv_tv_name = (TextView) findViewById(R.id.hv_tv_name);
		hv_tv_address = (TextView) findViewById(R.id.hv_tv_address);
		hv_tv_area = (TextView) findViewById(R.id.hv_tv_area);
		hv_et_num = (EditText) findViewById(R.id.hv_et_num);
		hv_et_unit = (EditText) findViewById(R.id.hv_et_unit);
		hv_et_roomno = (EditText) findViewById(R.id.hv_et_roomno);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_tv_measure = (TextView) findViewById(R.id.hv_tv_measure);
		hv_et_space = (EditText) findViewById(R.id.hv_et_space);
		hv_tv_spacemeasure = (TextView) findViewById(R.id.hv_tv_spacemeasure);
		hv_tv_style = (TextView) findViewById(R.id.hv_tv_style);
		hv_tv_state = (TextView) findViewById(R.id.hv_tv_state);
		hv_et_floor1 = (EditText) findViewById(R.id.hv_et_floor1);
		hv_et_floor2 = (EditText) findViewById(R.id.hv_et_floor2);
		hv_et_houseremarks = (EditText) findViewById(R.id.hv_et_houseremarks);
		hv_tv_orientation = (TextView) findViewById(R.id.hv_tv_orientation);
		hv_tv_decorated = (TextView) findViewById(R.id.hv_tv_decorated);
		hv_tv_propertyrights = (TextView) findViewById(R.id.hv_tv_propertyrights);
		hv_et_ownername = (EditText) findViewById(R.id.hv_et_ownername);
		hv_et_ownerphone = (EditText) findViewById(R.id.hv_et_ownerphone);
		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);

		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_ok_dianshang = (LinearLayout) findViewById(R.id.ll_ok_dianshang);
		ll_error_dianshang = (LinearLayout) findViewById(R.id.ll_error_dianshang);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
		hv_tv_subarea = (TextView) findViewById(R.id.hv_tv_subarea);
		hv_tv_num2 = (TextView) findViewById(R.id.hv_tv_num2);
		hv_tv_unit2 = (TextView) findViewById(R.id.hv_tv_unit2);
		hv_tv_roomno2 = (TextView) findViewById(R.id.hv_tv_roomno2);
		hv_rl_subarea = (RelativeLayout) findViewById(R.id.hv_rl_subarea);
		hv_rl_housenum2 = (RelativeLayout) findViewById(R.id.hv_rl_housenum2);
		hv_rl_houseunit2 = (RelativeLayout) findViewById(R.id.hv_rl_houseunit2);
		hv_rl_roomno2 = (RelativeLayout) findViewById(R.id.hv_rl_roomno2);

		// Price and area also get textChangedListener below, which trims them to two decimals as
		// they are typed.
		Utils.setWatcherDecimalPlaces2(hv_et_price);
		Utils.setWatcherDecimalPlaces2(hv_et_space);

		// The wheel dialog reads its options only from these three arrays.
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		TOILET = getResources().getStringArray(R.array.hall);
		// save() parses this text back by the positions of 室, 厅 and 卫, so every writer keeps the
		// form count-室-count-厅-count-卫.
		hv_tv_style.setText(room + "室" + hall + "厅" + toilet + "卫");
		// Price and area are trimmed to two decimals, the unit field is stripped to letters,
		// digits and CJK characters, and building and room numbers refuse any edit that would add
		// other characters, except - and #.
		textChangedListener(hv_et_price, true);
		textChangedListener(hv_et_space, true);
		textChangedListener(hv_et_unit, false);
		textChangedZENListener(hv_et_num);
		textChangedZENListener(hv_et_roomno);
	}

	private void initListener() {
		hv_rl_housename.setOnClickListener(this);
		hv_rl_roomstyle.setOnClickListener(this);
		hv_rl_houseorientation.setOnClickListener(this);
		hv_rl_decorated.setOnClickListener(this);
		hv_rl_propertyrights.setOnClickListener(this);
		hv_rl_state.setOnClickListener(this);
		hv_btn_save.setOnClickListener(this);
		ll_error_dianshang.setOnClickListener(this);
		hv_rl_housenum2.setOnClickListener(this);
		hv_rl_houseunit2.setOnClickListener(this);
		hv_rl_roomno2.setOnClickListener(this);
		hv_rl_subarea.setOnClickListener(this);
	}

	private void setData() {
		// Only the tag "采集房源" shows the arrow, and onClick allows the project search only for that
		// same tag.
		tag = getIntent().getStringExtra("tag");
		if (StringUtils.equals(tag, "采集房源")) {
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			iv_arrow.setVisibility(View.GONE);
		}

		// 单个对象值
		detailFormalOrReady = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("detailFormalOrReady");
		// The house* fields are set before the partition task starts because that task reads
		// houseProjcode on its worker thread.
		if (detailFormalOrReady != null) {
			try {
				houseProjcode = detailFormalOrReady.projcode;
				houseProjname = detailFormalOrReady.projname;
				houseAddress = detailFormalOrReady.address;
				houseDistrict = detailFormalOrReady.district;
				houseComArea = detailFormalOrReady.comarea;
				new GetProjPartitionTask().execute();

				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.projname)) {
					hv_tv_name.setText(detailFormalOrReady.projname);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.address)) {
					hv_tv_address.setText(detailFormalOrReady.address);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.district)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.comarea)) {
					hv_tv_area.setText(detailFormalOrReady.district + "-" + detailFormalOrReady.comarea);
				} else if (!StringUtils.isNullOrEmpty(detailFormalOrReady.district)) {
					hv_tv_area.setText(detailFormalOrReady.district);
				}
				// "0.00" and "0" count as no value, so the field stays empty instead of showing a
				// zero.
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.price) && !"0.00".equals(detailFormalOrReady.price)
						&& !"0".equals(detailFormalOrReady.price)) {
					hv_et_price.setText(detailFormalOrReady.price);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.pricetypes)) {
					hv_tv_measure.setText(detailFormalOrReady.pricetypes);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.buildingarea)
						&& !"0.00".equals(detailFormalOrReady.buildingarea)
						&& !"0".equals(detailFormalOrReady.buildingarea)) {
					hv_et_space.setText(detailFormalOrReady.buildingarea);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.areatypes)) {
					hv_tv_spacemeasure.setText(detailFormalOrReady.areatypes);
				}
				// The layout is taken only if all three parts are present and not all "0", and
				// each is in 0..9. For example, "3", "2", "1" give "3室2厅1卫", while room "12" keeps
				// the defaults. A non-numeric part throws, and the outer catch then skips every
				// field set below.
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.room)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.hall)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.toilet)
						&& !("0".equals(detailFormalOrReady.room) && "0".equals(detailFormalOrReady.hall) && "0"
								.equals(detailFormalOrReady.toilet))) {
					int tempRoom = Integer.parseInt(detailFormalOrReady.room);
					int tempHall = Integer.parseInt(detailFormalOrReady.hall);
					int tempToilet = Integer.parseInt(detailFormalOrReady.toilet);
					if (ifIn(tempRoom) && ifIn(tempHall) && ifIn(tempToilet)) {
						room = tempRoom;
						hall = tempHall;
						toilet = tempToilet;
						hv_tv_style.setText(room + "室" + hall + "厅" + toilet + "卫");
					}
				}
				// Floors are filled only when both are present and not both "0".
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.totalfloor)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.floor)
						&& !("0".equals(detailFormalOrReady.totalfloor) && "0".equals(detailFormalOrReady.floor))) {
					hv_et_floor2.setText(detailFormalOrReady.totalfloor);
					hv_et_floor1.setText(detailFormalOrReady.floor);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.forward)) {
					String forwar = detailFormalOrReady.forward;
					hv_tv_orientation.setText(forwar);
				}

				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.propertytype)) {
					String propertytype = detailFormalOrReady.propertytype;
					// The listing stores a code here; getStrHousePropertyRight turns it into the
					// label the property dialog lists.
					hv_tv_propertyrights.setText(getStrHousePropertyRight(detailFormalOrReady.propertytype));
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.fitment)) {
					String fitment = detailFormalOrReady.fitment;
					hv_tv_decorated.setText(detailFormalOrReady.fitment);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.prostaus)) {
					String prostaus = detailFormalOrReady.prostaus;
					hv_tv_state.setText(detailFormalOrReady.prostaus);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.contactperson)) {
					hv_et_ownername.setText(detailFormalOrReady.contactperson);
				}
				// A phone value containing "http" is left out of the field.
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.phone) && !detailFormalOrReady.phone.contains("http")) {
					hv_et_ownerphone.setText(detailFormalOrReady.phone);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.housenumber)) {
					hv_et_roomno.setText(detailFormalOrReady.housenumber);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.buildingnumber)) {
					hv_et_num.setText(detailFormalOrReady.buildingnumber);
				}
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.unitnumber)) {
					hv_et_unit.setText(detailFormalOrReady.unitnumber);
				}
			} catch (Exception e) {
			}
		} else {
			// With no listing, an empty object is created so save() has somewhere to write. No
			// partition request is made here, so the lock mode is unknown until a project is
			// picked.
			detailFormalOrReady = new HouseDetailFormalOrReady();
		}
		// Read whether or not a listing was passed; the upload task reads its fields directly.
		houseVerification = (HouseVerification) getIntent().getSerializableExtra("houseVerification");
	}

	/**
	 * Maps property codes "1" to "5" to their labels; any other code gives an empty string, which
	 * leaves the field blank.
	 */
	private String getStrHousePropertyRight(String object) {
		String housePropertyRight = "";
		if (StringUtils.equals("1", object)) {
			housePropertyRight = "商品房";
		} else if (StringUtils.equals("2", object)) {
			housePropertyRight = "房改房";
		} else if (StringUtils.equals("3", object)) {
			housePropertyRight = "经济适用房";
		} else if (StringUtils.equals("4", object)) {
			housePropertyRight = "集体房";
		} else if (StringUtils.equals("5", object)) {
			housePropertyRight = "军产房";
		}

		return housePropertyRight;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs first for every view.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hv_rl_housename:// 搜索楼盘名称
			// Project search is offered only in "采集房源" mode. Focus moves to the container so no
			// edit text keeps it, and the result arrives in onActivityResult under request code
			// 200.
			if (StringUtils.equals(tag, "采集房源")) {
				hv_container.requestFocus();
				Intent intent = new Intent();
				intent.setClass(this, SearchProNamActivity.class);
				intent.putExtra("type", 5);
				intent.putExtra("input_type", "cs");
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.hv_rl_roomstyle:// 房型
			showWheelDialog();
			break;
		case R.id.hv_rl_houseorientation:// 房源朝向
			dialog("请选择朝向", getResources().getStringArray(R.array.houseinput_direction_value), hv_tv_orientation
					.getText().toString(), hv_tv_orientation, 0);
			break;
		case R.id.hv_rl_decorated:// 装修
			dialog("请选择装修", getResources().getStringArray(R.array.house_fitment_ec), hv_tv_decorated.getText()
					.toString(), hv_tv_decorated, 0);
			break;
		case R.id.hv_btn_save:// 保存并新增房源
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商" + "-" + "房源审核页",
					"点击", "新增房源保存");
			save();
			break;
		case R.id.ll_error_dianshang:
			// The error row is shown when the partition request failed or returned no lock flag;
			// tapping it retries the request.
			new GetProjPartitionTask().execute();
			break;
		case R.id.hv_rl_subarea:// 分区
			// This row is made visible only when the partition response enables partitions, and
			// item_partition is filled at the same point.
			showDialog("请选择分区", item_partition, hv_tv_subarea, CHOOSE_PARTITION);
			break;
		case R.id.hv_rl_housenum2:// 座栋
			// The building, unit and room rows check the previous level's list first, so picks
			// must follow the chain order; each toast names the level still missing.
			if (item_dong != null && item_dong.length > 0) {
				showDialog("请选择楼栋", item_dong, hv_tv_num2, CHOOSE_DONG);
			} else {
				if (haspartition) {
					Utils.toast(mContext, "请先选择分区");
				} else {
					Utils.toast(mContext, "请先选择楼盘");
				}
			}
			break;
		case R.id.hv_rl_houseunit2:// 单元
			if (item_danyuan != null && item_danyuan.length > 0) {
				showDialog("请选择单元", item_danyuan, hv_tv_unit2, CHOOSE_DANYUAN);
			} else {
				Utils.toast(mContext, "请先选择楼栋");
			}
			break;
		case R.id.hv_rl_roomno2:// 房号
			if (item_roomno != null && item_roomno.length > 0) {
				showDialog("请选择房号", item_roomno, hv_tv_roomno2, CHOOSE_ROOMNO);
			} else {
				Utils.toast(mContext, "请先选择单元");
			}
			break;
		case R.id.hv_rl_propertyrights:// 产权
			dialog("请选择产权", getResources().getStringArray(R.array.house_property), hv_tv_propertyrights.getText()
					.toString(), hv_tv_propertyrights, 0);
			break;
		case R.id.hv_rl_state:// 房源状态
			dialog("请选择状态", getResources().getStringArray(R.array.house_state), hv_tv_state.getText().toString(),
					hv_tv_state, 0);
			break;
		}

	}

	// 保存或更新楼盘
	private void save() {
		// Checks run top to bottom and the first failing one shows a toast and returns without
		// saving. Any exception thrown here, such as from a floor or price that is not a number,
		// is caught and nothing is saved.
		try {
			if (!StringUtils.isNullOrEmpty(hv_tv_name.getText().toString())) {
				detailFormalOrReady.projname = hv_tv_name.getText().toString().trim();
				detailFormalOrReady.comarea = hv_tv_area.getText().toString().trim();
				detailFormalOrReady.district = hv_tv_address.getText().toString().trim();
				// In locked mode the values come from the picker labels, otherwise from the typed
				// fields. Either way, an empty value moves focus to the typed field.
				if (islock) {
					houseNum = hv_tv_num2.getText().toString();
					houseUnit = hv_tv_unit2.getText().toString();
					houseRoomNo =hv_tv_roomno2.getText().toString();
				}else {
					houseNum = hv_et_num.getText().toString();
					houseUnit = hv_et_unit.getText().toString();
					houseRoomNo = hv_et_roomno.getText().toString();
				}
				if (!StringUtils.isNullOrEmpty(houseNum)) {
					detailFormalOrReady.buildingnumber = houseNum;
				} else {
					Utils.toast(this, "座栋不能为空");
					hv_et_num.requestFocus();
					hv_et_num.setSelection(hv_et_num.getText().toString().length());
					return;
				}
				if (!StringUtils.isNullOrEmpty(houseUnit)) {
					detailFormalOrReady.unitnumber = houseUnit;
				} else {
					hv_et_unit.requestFocus();
					hv_et_unit.setSelection(hv_et_unit.getText().toString().length());
					Utils.toast(this, "单元不能为空");
					return;
				}
				if (!StringUtils.isNullOrEmpty(houseRoomNo)) {
					detailFormalOrReady.housenumber = houseRoomNo;
				} else {
					hv_et_roomno.requestFocus();
					hv_et_roomno.setSelection(hv_et_roomno.getText().toString().length());
					Utils.toast(this, "房号不能为空");
					return;
				}
				if (!StringUtils.isNullOrEmpty(hv_et_price.getText().toString())) {
					String priceStr = hv_et_price.getText().toString().trim();
					double price = 0;
					// A price that is just "." or ends in "." is treated as 0 and so fails every
					// range; for example, "120." is rejected.
					if (!".".equals(priceStr) && priceStr.lastIndexOf(".") != priceStr.length() - 1) {
						price = Double.valueOf(priceStr);
					} else {
						price = 0;
					}
					// Ranges are exclusive: type 3 accepts (0, 200000), types 1 and 2 accept (2,
					// 100000), and any other type accepts (10, 100000). For example, "1.5" with
					// type 1 is rejected and "350" is accepted.
					if (type == 3) {
						if (price <= 0 || price >= 200000) {
							Utils.toast(this, "价格要大于0元小于200000元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return;
						}
					} else if (type == 1 || type == 2) {
						if (price <= 2 || price >= 100000) {
							Utils.toast(this, "价格要大于2万元小于10亿元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return;
						}
					} else {
						if (price <= 10 || price >= 100000) {
							Utils.toast(this, "价格要大于10万元小于100000万元");
							hv_et_price.requestFocus();
							hv_et_price.setSelection(hv_et_price.getText().toString().length());
							return;
						}
					}
					detailFormalOrReady.price = priceStr;
				} else {
					Utils.toast(this, "价格不能为空");
					hv_et_price.requestFocus();
					return;
				}
				if (!StringUtils.isNullOrEmpty(hv_et_space.getText().toString())) {
					String areaStr = hv_et_space.getText().toString().trim();
					double area = 0;
					if (!".".equals(areaStr) && areaStr.lastIndexOf(".") != areaStr.length() - 1) {
						area = Double.valueOf(areaStr);
					} else {
						area = 0;
					}
					// Types 3 and 4 accept an area in (1, 50000) and the rest in (2, 10000), both
					// exclusive, with the same trailing-dot rule as the price.
					if (type == 3 || type == 4) {
						if (area <= 1 || area >= 50000) {
							Utils.toast(mContext, "面积必须大于1且小于50000");
							hv_et_space.requestFocus();
							hv_et_space.setSelection(hv_et_space.getText().toString().length());
							return;
						}
					} else {
						if (area <= 2 || area >= 10000) {
							Utils.toast(mContext, "面积必须大于2且小于10000");
							hv_et_space.requestFocus();
							hv_et_space.setSelection(hv_et_space.getText().toString().length());
							return;
						}
					}
					detailFormalOrReady.cardarea = areaStr;
					// For type 3 the entered price is per square metre and becomes a total: for
					// example, 30000 times area 100 divided by 10000 gives "300.0", which is what
					// the upload sends as Price.
					if (type == 3) {// 写字楼类型，把单价转换成总价
						if (StringUtils.isNullOrEmpty(detailFormalOrReady.price)
								|| StringUtils.isNullOrEmpty(detailFormalOrReady.cardarea)) {
							if (!StringUtils.isNullOrEmpty(detailFormalOrReady.price)) {
								detailFormalOrReady.price = "";
							}
						} else {
							detailFormalOrReady.price = Double.parseDouble(detailFormalOrReady.price)
									* Double.parseDouble(detailFormalOrReady.cardarea) / 10000 + "";
						}
					}
				} else {
					Utils.toast(this, "面积不能为空");
					hv_et_space.requestFocus();
					return;
				}
				// The layout text is split at 室, 厅 and 卫, so "3室2厅1卫" yields room "3", hall "2"
				// and toilet "1". An empty text clears the layout and stops the save, with a toast
				// only for types other than 3 and 4.
				if (!StringUtils.isNullOrEmpty(hv_tv_style.getText().toString())) {
					String rht = hv_tv_style.getText().toString().trim();
					int index1 = rht.indexOf("室");
					int index2 = rht.indexOf("厅");
					int index3 = rht.indexOf("卫");
					detailFormalOrReady.room = rht.substring(0, index1);
					detailFormalOrReady.hall = rht.substring(index1 + 1, index2);
					detailFormalOrReady.toilet = rht.substring(index2 + 1, index3);
				} else {
					detailFormalOrReady.room = null;
					detailFormalOrReady.hall = null;
					detailFormalOrReady.toilet = null;
					if (type != 3 && type != 4) {
						Utils.toast(this, "户型不能为空");
						hv_tv_style.requestFocus();
					}
					return;
				}
				if (!StringUtils.isNullOrEmpty(hv_tv_orientation.getText().toString())) {
					detailFormalOrReady.forward = hv_tv_orientation.getText().toString();
				} else {
					Utils.toast(this, "朝向不能为空");
					hv_tv_orientation.requestFocus();
					return;
				}

				// Fitment and property type are optional and are stored as "" when unset.
				if (!StringUtils.isNullOrEmpty(hv_tv_decorated.getText().toString())) {
					detailFormalOrReady.fitment = hv_tv_decorated.getText().toString();
				} else {
					detailFormalOrReady.fitment = "";
				}
				if (!StringUtils.isNullOrEmpty(hv_tv_propertyrights.getText().toString())) {
					detailFormalOrReady.propertytype = hv_tv_propertyrights.getText().toString();
				} else {
					detailFormalOrReady.propertytype = "";
				}
				// A "+" is removed from the current floor before parsing. Both floors must be at
				// least 1, and the total may not be below the current floor: 5 over 3 is rejected,
				// while 3 over 5 passes and starts the upload task.
				int floor1 = 0;
				int floor2 = 0;
				if (!StringUtils.isNullOrEmpty(hv_et_floor1.getText().toString())) {
					String s = hv_et_floor1.getText().toString().replace("+", "");
					floor1 = Integer.parseInt(s);
				}
				if (!StringUtils.isNullOrEmpty(hv_et_floor2.getText().toString())) {
					floor2 = Integer.parseInt(hv_et_floor2.getText().toString());
				}
				if (floor1 <= 0) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					hv_et_floor1.requestFocus();
					hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
					return;
				}
				if (floor2 <= 0) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					hv_et_floor2.requestFocus();
					hv_et_floor2.setSelection(hv_et_floor2.getText().toString().length());
					return;
				}
				if (floor2 < floor1) {
					Utils.toast(this, "当前楼层不能大于总楼层");
					hv_et_floor2.requestFocus();
					hv_et_floor2.setSelection(hv_et_floor2.getText().toString().length());
					return;
				}
				// 提交保存房源
				new SaveOrUpdateHouseAsync().execute();
			} else {
				Utils.toast(this, "楼盘名称不能为空");
				hv_tv_name.requestFocus();
			}
		} catch (Exception e) {
		}
	}

	// 户型选择对话框
	private void showWheelDialog() {
		// The keyboard is hidden so the layout dialog isn't covered.
		Utils.hideSoftKeyBoard(this);

		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText("选择户型");
		// The room wheel is positioned at room - 1 and the others at their counts, so 3室2厅1卫
		// selects room index 2, hall index 2 and toilet index 1.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, TOILET, toilet);

		tv_hometype_pop.setText(room + "室" + hall + "厅" + toilet + "卫");
		// This local dialog is separate from the shared progress dialog field, so closing it
		// leaves any running task's dialog alone.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only OK commits the wheel positions to the counts and the layout text; cancel
				// leaves both unchanged.
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);

				hv_tv_style.setText(room + "室" + hall + "厅" + toilet + "卫");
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
		// The width is the screen width minus 100dp in pixels: at density 2 that is 200px, so a
		// 1080px screen gives an 880px dialog.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
				getResources().getDisplayMetrics());
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - horizontalMargin; // 设置宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Called each time the layout dialog opens, with freshly inflated wheels, so the listeners are
	 * attached to new views each time.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));

		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// The preview is refreshed when a fling settles as well as on each position change.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Rebuilds the preview from all three wheels whatever wheel triggered it, so it always shows
	 * the full combination currently selected.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"
				+ TOILET[wv_toilet.getCurrentItem()] + "卫");
	}

	// 单选列表对话框，选中项写入textView
	private void dialog(String Msg, final String[] items, String val, final TextView textView, final int tag) {
		// The current text preselects its first exact match in items; an empty or unmatched value
		// leaves flag at -1, so no item starts checked.
		Utils.hideSoftKeyBoard(this);
		int flag = -1;
		if (!StringUtils.isNullOrEmpty(val)) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(val)) {
					flag = i;
					break;
				}
			}
		}
		// Choosing an item writes its label into the given view and closes the dialog at once,
		// with no OK step.
		new AlertDialog.Builder(mContext).setTitle(Msg)
				.setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						textView.setText(items[which]);
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDialog(String Msg, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(Msg, arr, tv, position);
	}

	private void showDialog(String Msg, final String[] arr, final TextView tv, final int which) {
		new AlertDialog.Builder(mContext).setTitle(Msg)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);

						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Used by the locked-mode chain. A picked label is written to its row and resolved through the
	 * level's map to the key the next request needs. Labels below the picked level and uniqcode
	 * are cleared first, so a stale room code is never saved with a new building.
	 */
	private void showDialog(String Msg, final String[] arr, final TextView tv, final String choose) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		new AlertDialog.Builder(mContext).setTitle(Msg)
				.setSingleChoiceItems(arr, position, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							if (StringUtils.equals(choose, CHOOSE_DONG)) {// 由座栋得到id
								// The lookup relies on the label being a key of dong_mp, which
								// SearchtipsTask fills from the same labels it put in item_dong.
								dongid = dong_mp.get(arr[which]).dongid;// 座栋的dongid查询单元
								hv_tv_unit2.setText("");
								hv_tv_roomno2.setText("");
								uniqcode = "";
								item_roomno = null;
								new SearchtipsDanyuanTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_DANYUAN)) {// 由单元得到danyuan
								danyuan = danyuan_mp.get(arr[which]).danyuan;// 单元的danyuan查询房号
								hv_tv_roomno2.setText("");
								uniqcode = "";
								new SearchtipsRoomNoTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_ROOMNO)) {
								// A room pick triggers the detail request, which may overwrite
								// area and floors and supplies uniqcode for the save.
								roomid = room_mp.get(arr[which]).roomid;
								new SearchtipsDetailTask().execute();
							} else if (StringUtils.equals(choose, CHOOSE_PARTITION)) {
								// The partition label itself is sent as the building request's
								// keyword.
								partition = arr[which];
								hv_tv_num2.setText("");
								hv_tv_unit2.setText("");
								hv_tv_roomno2.setText("");
								uniqcode = "";
								item_danyuan = null;
								item_roomno = null;
								new SearchtipsTask().execute();
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns the first index whose entry equals s, or -1 when either argument is null or there is
	 * no match. The pick dialogs pass -1 to show no preselected item.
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

	// 由座栋的dongid查询单元
	private class SearchtipsDanyuanTask extends AsyncTask<Void, Void, QueryResult<Unit>> {

		@Override
		protected void onPreExecute() {
			// Every task begins this way: a still-showing dialog is closed before the shared field
			// is replaced, and a new one is shown only while the activity is not finishing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected QueryResult<Unit> doInBackground(Void... params) {
			QueryResult<Unit> data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "searchtips");
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", houseProjcode);// 楼盘houseProjcode
			map.put("type", "5");
			map.put("dongid", dongid);
			try {
				data = AgentApi.getQueryResultByPullXml(map, "unit", Unit.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(QueryResult<Unit> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, from a failed request, does nothing. A result other than "1" shows
			// the server message. A "1" with an empty list leaves item_danyuan as it was.
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						if (result.getList() != null && result.getList().size() > 0) {
							// The list, labels and map are rebuilt together so that every label in
							// item_danyuan has an entry in danyuan_mp.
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
					Utils.toast(mContext, result.message);
				}
			}
		}

	}

	// 由单元的danyuan查询房号
	private class SearchtipsRoomNoTask extends AsyncTask<Void, Void, QueryResult<RoomInfo>> {

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(Void... params) {
			QueryResult<RoomInfo> data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "searchtips");
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", houseProjcode);// 楼盘houseProjcode
			map.put("type", "2");
			map.put("dongid", dongid);
			map.put("danyuan", danyuan);
			try {
				data = AgentApi.getQueryResultByPullXml(map, "roominfo", RoomInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// Same rebuild as the unit task, so item_roomno and room_mp stay in step;
						// an empty list keeps the old labels.
						if (result.getList() != null && result.getList().size() > 0) {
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
					Utils.toast(mContext, result.message);
				}
			}
		}

	}

	// 由房号的roomid查询面积、楼层
	private class SearchtipsDetailTask extends AsyncTask<Void, Void, RoomDetail> {

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected RoomDetail doInBackground(Void... params) {
			RoomDetail data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "searchtips");
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", houseProjcode);// 楼盘houseProjcode
			map.put("type", "3");
			map.put("roomid", roomid);
			try {
				data = AgentApi.getBeanByPullXml(map, RoomDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(RoomDetail result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Area and floors from the server replace whatever was typed, but only where the
			// server sent a value; uniqcode is always taken, even if empty.
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						if (StringUtils.equals(result.result, "1")) {
							if (!StringUtils.isNullOrEmpty(result.buildarea)) {
								hv_et_space.setText(result.buildarea);
							}
							if (!StringUtils.isNullOrEmpty(result.floor)) {
								hv_et_floor1.setText(result.floor);
							}
							if (!StringUtils.isNullOrEmpty(result.totalfloor)) {
								hv_et_floor2.setText(result.totalfloor);
							}
							uniqcode = result.uniqcode;
						}
					} catch (Exception e) {
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}

	}

	// 楼盘的newcode查询座栋
	private class SearchtipsTask extends AsyncTask<Void, Void, QueryResult<DongInfo>> {

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected QueryResult<DongInfo> doInBackground(Void... params) {
			QueryResult<DongInfo> data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "searchtips");
			map.put("city", mApp.getUserInfo().city);
			map.put("newcode", houseProjcode);// 楼盘houseProjcode
			if (haspartition) {
				map.put("keyword", partition);
			}
			map.put("type", "1");
			try {
				data = AgentApi.getQueryResultByPullXml(map, "donginfo", DongInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(QueryResult<DongInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						if (result.getList() != null && result.getList().size() > 0) {
							// Duplicate dongids are removed, keeping the first. j runs backwards,
							// so a removal never shifts an index still to be checked: [A,B,A,C,B]
							// becomes [A,B,C].
							List<DongInfo> list = new ArrayList<DongInfo>();
							list.addAll(result.getList());

							for (int i = 0; i < list.size(); i++) {
								for (int j = list.size() - 1; j > i; j--) {
									if (list.get(i).dongid.equals(list.get(j).dongid)) {
										list.remove(j);
									}
								}
							}
							dongList.clear();
							dongList.addAll(list);

							item_dong = new String[dongList.size()];
							dong_mp.clear();
							// Labels are the suffix when partitioned and dongwithoutunit
							// otherwise; dong_mp uses the same label so a pick can resolve it.
							for (int i = 0; i < dongList.size(); i++) {
								if (haspartition) {
									item_dong[i] = dongList.get(i).suffix;
									dong_mp.put(dongList.get(i).suffix, dongList.get(i));
								}else {
									item_dong[i] = dongList.get(i).dongwithoutunit;
									dong_mp.put(dongList.get(i).dongwithoutunit, dongList.get(i));
								}
							}
						}
					} catch (Exception e) {
					}

				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}

	}

	/**
	 * Loads the project's partitions and lock flag, which together decide between typed entry and
	 * the picker chain and whether the partition row is shown.
	 */
	private class GetProjPartitionTask extends AsyncTask<Void, Void, QueryResult3<Partitions>> {
		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected QueryResult3<Partitions> doInBackground(Void... params) {
			QueryResult3<Partitions> result = null;
			// The cached chain lists are dropped before the request, so building, unit and room
			// rows show toasts until new lists arrive.
			item_dong = null;
			item_danyuan = null;
			item_roomno = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getPartition");
			pairs.put("newcode", houseProjcode);
			pairs.put("city", mApp.getUserInfo().city);
			// Top-level response fields handed to the parser alongside the "partitions" list; the
			// code reads result, message, allcount and lock from them.
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("result", true);
			map.put("message", true);
			map.put("newcode", true);
			map.put("allcount", true);
			map.put("lock", true);
			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "partitions", Partitions.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<Partitions> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					if ("1".equals(result.result)) {
						// Partitions are honoured only for city "上海" with a numeric allcount. If
						// allcount is above 0 but the list is empty, haspartition and the row keep
						// their previous state.
						if (StringUtils.equals(mApp.getUserInfo().city, "上海")
								&& !StringUtils.isNullOrEmpty(result.allcount)) {
							if (Integer.parseInt(result.allcount) > 0) {
								if (result.getList() != null && result.getList().size() > 0) {
									List<Partitions> list = (ArrayList<Partitions>) result.getList();
									item_partition = new String[list.size()];
									UtilsLog.i("partition", "list.size():" + list.size());
									for (int i = 0; i < list.size(); i++) {
										item_partition[i] = list.get(i).partition;
										UtilsLog.i("partition", "list_" + i + ":" + list.get(i).partition);
									}
									hv_rl_subarea.setVisibility(View.VISIBLE);
									haspartition = true;
								}
							} else {
								hv_rl_subarea.setVisibility(View.GONE);
								haspartition = false;
							}
						} else {
							hv_rl_subarea.setVisibility(View.GONE);
							haspartition = false;
						}

						// A lock flag shows the normal panel. "1" switches to the picker layout
						// and, without partitions, fetches buildings at once; with partitions,
						// buildings wait for a partition pick. No lock flag shows the error panel,
						// whose tap retries.
						if (result.lock != null) {
							ll_ok_dianshang.setVisibility(View.VISIBLE);
							ll_error_dianshang.setVisibility(View.GONE);
							if ("1".equals(result.lock)) {
								islock = true;
								ll_layout2.setVisibility(View.VISIBLE);
								ll_layout.setVisibility(View.GONE);
								if (!haspartition) {
									new SearchtipsTask().execute();
								}
							} else {
								islock = false;
								ll_layout2.setVisibility(View.GONE);
								ll_layout.setVisibility(View.VISIBLE);
							}
						} else {
							ll_ok_dianshang.setVisibility(View.GONE);
							ll_error_dianshang.setVisibility(View.VISIBLE);
						}
					} else {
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
				// Any exception, including a non-numeric allcount, is handled the same way as a
				// failed request.
				Utils.toastFailNet(mContext);
				ll_ok_dianshang.setVisibility(View.GONE);
				ll_error_dianshang.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * 保存或修改楼盘基本信息
	 **/
	class SaveOrUpdateHouseAsync extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage result = null;
			// A cancelled task returns null and sends nothing.
			if (isCancelled()) {
				return null;
			}

			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ExamineHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("ProjCode", houseProjcode);
			map.put("ProjName", houseProjname);
			map.put("Address", houseAddress);
			map.put("District", houseDistrict);
			map.put("ComArea",houseComArea);
			// These three values are written by save() just before it starts this task, so the
			// task relies on being started only from save().
			map.put("BuildingNumber", houseNum);
			map.put("UnitNumber", houseUnit);
			map.put("HouseNumber", houseRoomNo);
			map.put("Price", detailFormalOrReady.price);
			// The price unit is sent as a fixed value whatever hv_tv_measure shows; for type 3 the
			// price was already converted to a total in save().
			map.put("PriceType", "万元/套");
			map.put("BuildArea", hv_et_space.getText().toString());
			map.put("BuildAreaType", hv_tv_spacemeasure.getText().toString());
			// Types 3 and 4 send an empty layout even though save() still parsed one.
			if (type == 3 || type == 4) {
				map.put("Room", "");
				map.put("Hall", "");
				map.put("Toilet", "");
			} else {
				map.put("Room", detailFormalOrReady.room);
				map.put("Hall", detailFormalOrReady.hall);
				map.put("Toilet", detailFormalOrReady.toilet);
			}
			map.put("Floor", hv_et_floor1.getText().toString());
			map.put("TotalFloor", hv_et_floor2.getText().toString());
			map.put("Forward", hv_tv_orientation.getText().toString());
			map.put("Fitment", hv_tv_decorated.getText().toString());
			map.put("PropertyType", hv_tv_propertyrights.getText().toString());
			map.put("HouseStatus", hv_tv_state.getText().toString());
			map.put("SensitiveNotes", hv_et_houseremarks.getText().toString());
			map.put("OwnerName", hv_et_ownername.getText().toString());
			map.put("OwnerPhone", hv_et_ownerphone.getText().toString());
			map.put("HouseID", detailFormalOrReady.houseid);
			map.put("Source", "2");

			map.put("VerifyResult", houseVerification.verifyresult);
			map.put("IsLookHouse", houseVerification.islookhouse);
			map.put("IsVerify", houseVerification.isverify);

			map.put("EndTime", houseVerification.endtime);
			map.put("LookType", houseVerification.looktype);
			map.put("StartTime", houseVerification.starttime);
			map.put("VerifyTime", houseVerification.verifytime);
			
			map.put("SubArea", hv_tv_subarea.getText().toString());
			// uniqcode is "" in typed mode or when no room detail has been loaded since the last
			// higher-level change.
			map.put("UniqCode", uniqcode);
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				UtilsLog.i("1111", "1111111");
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (isCancelled())
				return;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Both "1" and "-13" count as success: the message is shown, RESULT_OK is returned to
			// the caller and the screen closes. Other results show the server message, and null
			// shows a network-failure toast.
			if (result != null && ("1".equals(result.result) || "-13".equals(result.result))) {
				Utils.toast(mContext, result.message);
				setResult(RESULT_OK);
				finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后再试！");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, and data is read directly whenever the result is
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			entity = (EsfbgRemindEntity) data.getExtras().get("esfbgremindentity");
			if (entity != null) {
				// A new project invalidates the previously matched room, so uniqcode and the picked
				// sub-area, building, unit and room labels are reset before partitions are reloaded.
				uniqcode = "";
				hv_tv_subarea.setText("");
				hv_tv_num2.setText("");
				hv_tv_unit2.setText("");
				hv_tv_roomno2.setText("");
				hv_tv_name.setText(entity.projname);
				// The picked project's newcode becomes the project code used by every later
				// request and by the save.
				houseProjcode = entity.newcode;
				houseProjname = entity.projname;
				houseAddress = entity.address;
				houseDistrict = entity.district;
				houseComArea = entity.comarea;
				if (!StringUtils.isNullOrEmpty(entity.address)) {
					hv_tv_address.setText(entity.address);
				}
				if (!StringUtils.isNullOrEmpty(entity.comarea) && !StringUtils.isNullOrEmpty(entity.district)) {
					hv_tv_area.setText(entity.district + "-" + entity.comarea);
				} else if (!StringUtils.isNullOrEmpty(entity.district)) {
					hv_tv_area.setText(entity.district);
				}
				// The price unit is reset first so a project without a recognised purpose shows
				// the default unit; an unrecognised purpose also keeps the previous type.
				hv_tv_measure.setText("万元");
				if (!StringUtils.isNullOrEmpty(entity.purpose)) {
					if ("写字楼".equals(entity.purpose)) {
						type = 3;
						hv_tv_measure.setText("元/㎡");
						hv_rl_roomstyle.setVisibility(View.GONE);
					} else if ("商铺".equals(entity.purpose)) {
						type = 4;
						hv_rl_roomstyle.setVisibility(View.GONE);
					} else if ("住宅".equals(entity.purpose)) {
						type = 1;
						hv_rl_roomstyle.setVisibility(View.VISIBLE);
					} else if ("别墅".equals(entity.purpose)) {
						type = 2;
						hv_rl_roomstyle.setVisibility(View.VISIBLE);
					}
				}
				// Partitions and lock mode are reloaded for the new project, which also clears the
				// cached chain lists.
				new GetProjPartitionTask().execute();
			}
		}
	}

	private void textChangedListener(final EditText et, final boolean isNum) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Numeric fields are cut to two decimals. The others are filtered, and setText
				// runs only when filtering changed something, because setText fires this watcher
				// again and an unconditional call would loop.
				if (isNum) {
					decimal(s, et);
				} else {
					String str = et.getText().toString();
					String editable = stringFilter(str.toString());
					if (!str.equals(editable)) {
						et.setText(editable);
						et.setSelection(editable.length());
					}
				}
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
	 * Removes every character that is not an ASCII letter, digit or in U+4E00 to U+9FA5, then
	 * trims; for example, "3-A 单元" becomes "3A单元".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉所有特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * For "12.345" the part after the first dot is "345", longer than 2, so the field becomes
	 * "12.34". The setText call runs this watcher again, and "12.34" then passes unchanged, so it
	 * stops. A lone "." is skipped by the length check.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	
	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();

				// The whole text must consist only of letters, digits, CJK characters, "-" or "#".
				// On failure, just the characters from this edit, from start to start+count, are
				// removed: typing "@" after "12" gives "12@", start 2, count 1, and the field
				// reverts to "12".
				Pattern mPattern = Pattern.compile("[-#a-zA-Z0-9\u4E00-\u9FA5]*");// 只能字母数字和中文或横杠井号
				Matcher m = mPattern.matcher(str);
				if (!m.matches()) {
					String newStr = str.substring(0, start) + str.substring(start + count, s.length());
					et.setText(newStr);
					// The cursor goes to the end even if the rejected edit was in the middle.
					et.setSelection(newStr.length());
				}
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
	 * Accepts 0 through 9 inclusive; setData uses it to reject layout counts it will not show.
	 */
	private boolean ifIn(int i) {
		if (i >= 0 && i <= 9) {
			return true;
		}
		return false;
	}
}
