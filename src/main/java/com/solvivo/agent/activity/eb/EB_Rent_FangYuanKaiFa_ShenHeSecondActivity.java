/*
 * Drives the second page of a rental-listing review form. It fills the inputs from a serialized
 * listing passed in the Intent. It lets the agent pick a project, a room layout, an orientation
 * and a fitment level, and checks every field in a fixed order. It then posts the review to the
 * server on a background task. All state lives in the activity's fields: readWiget copies the
 * widgets into string fields, checkInput validates those strings, and HouseAddTask sends the same
 * strings, so a save must always run after a successful checkInput. The chosen project's purpose
 * sets type, and type switches both the price-unit widget and the price range rules.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.HouseVerification;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 功能：租房房源审核——第二页
 * 
 */
public class EB_Rent_FangYuanKaiFa_ShenHeSecondActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so the anonymous listeners and the inner task can reach the activity for toasts,
	 * setResult and finish.
	 */
	private Activity activity = EB_Rent_FangYuanKaiFa_ShenHeSecondActivity.this;
	/** 房源ID */
	private String houseId;
	/**
	 * Sent as ProjCode; it stays empty unless a project is picked in the search screen.
	 */
	private String houseProjcode = "";// 楼盘代码
	/** 楼盘信息实体 */
	private HouseDetailFormalOrReadyCZ detailFormalOrReady;
	
	/** 楼盘信息布局 */
	private RelativeLayout hv_rl_housename;
	/** 楼盘 */
	private TextView hv_tv_name;
	/** 地址 */
	private TextView hv_tv_address;
	/** 所在板块 */
	private TextView hv_tv_area;
	/** 租金单位 */
	private String priceunit = "元/平米.天";
	
	//基本信息控件
	/** 座栋 */
	private EditText hv_et_num;
	/** 单元 */
	private EditText hv_et_unit;
	/** 房号 */
	private EditText hv_et_roomno;
	/** 求租价格 */
	private EditText hv_et_price;
	/** 求租价格单位 */
	private TextView hv_tv_measure;
	/** 求租价格单位 */
	private Spinner spinner_price;
	/** 求租价格单位写字楼和商铺 */
	private String[] write_unit;
	/** 求租面积 */
	private EditText hv_et_space;
	/** 求租面积单位 */
	private TextView hv_tv_spacemeasure;
	/** 户型 */
	private TextView hv_tv_style;
	/** 所在楼层 */
	private EditText hv_et_floor1;
	/** 总楼层 */
	private EditText hv_et_floor2;
	/** 朝向 */
	private TextView hv_tv_orientation;
	/** 装修程度 */
	private TextView hv_tv_decorated;
	/** 房源备注 */
	private EditText hv_et_houseremarks;
	// 业主信息控件
	/** 业主姓名 */
	private EditText hv_et_ownername;
	private EditText et_customerphone;
	private ImageView iv_customerphone;
	private EditText et_inputphone;
	private EditText hv_et_location;
	private RelativeLayout hv_rl_roomstyle, hv_rl_houseorientation, hv_rl_decorated;
	private Button hv_btn_save;
	private String houseName, houseAddress, houseNum, houseUnit, houseRoomNo, housePrice,
			housePriceMeasure, houseSpace, houseStyle, houseFloor1, houseFloor2, houseOrientation, houseDecorated,
			ownerName, ownerPhone, houseRemarks;
	private String houselocation;
	/**
	 * These start empty and are sent that way if nothing overwrites them. A project pick fills
	 * district and area. An office or shop pick forces room/hall/toilet to 1/0/0, and readWiget
	 * re-parses them whenever a layout is shown.
	 */
	private String houseDistrict = "", houseComarea = "", houseRoom = "", houseHall = "", housetoilet = "";
	public String[] ROOM, HALL, TOILET, KITCHEN, BALCONY;// 户型
	private String[] item_Direction, item_Fitment;// 朝向and装修
	private RelativeLayout rl_inputphone;
	private String initSource;
	private String reviewStatus;
	private HouseVerification houseVerification;

	/**
	 * Property kind, set from the picked project's purpose: 1 residential, 2 villa, 3 office, 4
	 * shop. It defaults to 1 and selects the price checks in checkInput.
	 */
	private int type = 1;
	private String housePurpose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initData uses views found in initView, and setData matches prefilled
		// orientation and fitment against arrays loaded in initData. density is read only when the
		// layout wheel dialog opens.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_fangyuanguanli_shenhesecond);
		setTitle("房源审核");
		setLeft("上一步");
		
		
		initView();
		initData();
		setData();
		registerListener();
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the save progress dialog if the task is still running, so its window is not left
		// on a destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Progress dialog shared by HouseAddTask and onDestroy; onPreExecute reuses it instead of
	 * stacking a second one.
	 */
	private Dialog dialog;

	private void initView() {
		// 基本信息
		hv_rl_housename = (RelativeLayout) findViewById(R.id.hv_rl_housename);
		hv_tv_name = (TextView) findViewById(R.id.hv_tv_name);
		hv_tv_address = (TextView) findViewById(R.id.hv_tv_address);
		hv_tv_area = (TextView) findViewById(R.id.hv_tv_area);
		hv_et_num = (EditText) findViewById(R.id.hv_et_num);
		hv_et_unit = (EditText) findViewById(R.id.hv_et_unit);
		hv_et_roomno = (EditText) findViewById(R.id.hv_et_roomno);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_tv_measure = (TextView) findViewById(R.id.hv_tv_measure);
		spinner_price = (Spinner) findViewById(R.id.spinner_price);
		hv_et_space = (EditText) findViewById(R.id.hv_et_space);
		hv_tv_style = (TextView) findViewById(R.id.hv_tv_style);
		hv_et_floor1 = (EditText) findViewById(R.id.hv_et_floor1);
		hv_et_floor2 = (EditText) findViewById(R.id.hv_et_floor2);
		hv_tv_orientation = (TextView) findViewById(R.id.hv_tv_orientation);
		hv_tv_decorated = (TextView) findViewById(R.id.hv_tv_decorated);
		hv_et_houseremarks = (EditText) findViewById(R.id.hv_et_houseremarks);// 房源备注
		// 业主信息
		hv_et_ownername = (EditText) findViewById(R.id.hv_et_ownername);
		hv_rl_roomstyle = (RelativeLayout) findViewById(R.id.hv_rl_roomstyle);
		hv_rl_houseorientation = (RelativeLayout) findViewById(R.id.hv_rl_houseorientation);
		hv_rl_decorated = (RelativeLayout) findViewById(R.id.hv_rl_decorated);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		hv_tv_spacemeasure = (TextView) findViewById(R.id.hv_tv_spacemeasure);
		et_customerphone = (EditText) findViewById(R.id.et_customerphone);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		hv_et_location = (EditText) findViewById(R.id.hv_et_location);

		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);

		// 价格和面积保留两位小数
		Utils.setWatcherDecimalPlaces2(hv_et_price);

		Utils.setWatcherDecimalPlaces2(hv_et_space);

	}

	private void initData() {
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		TOILET = getResources().getStringArray(R.array.toilet);
		KITCHEN = getResources().getStringArray(R.array.kitchen);
		BALCONY = getResources().getStringArray(R.array.balcony);
		item_Direction = getResources().getStringArray(R.array.house_forward_rent);
		item_Fitment = getResources().getStringArray(R.array.house_fitment_rent);
		// Monthly unit is the default label; a loaded pricetype or a project pick can replace it.
		hv_tv_measure.setText("元/月");

		write_unit = getResources().getStringArray(R.array.houseinput_write_unit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, write_unit);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_price.setAdapter(adapter);
		spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Tracks the spinner choice for the office and shop price range checks; it starts
				// as the per-square-metre-per-day unit.
				priceunit = write_unit[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	private void setData() {
		detailFormalOrReady = (HouseDetailFormalOrReadyCZ) getIntent().getSerializableExtra("entity");
		// Intent keys are read exactly as spelled here; houseId and the other extras are sent back
		// unchanged as ID, InitSource and ReviewStatus.
		houseId = getIntent().getStringExtra("hosueId");
		initSource = getIntent().getStringExtra("initSource");
		reviewStatus = getIntent().getStringExtra("reviewStatus");
		// Verification details are loaded only for status "1", matching the only case in which
		// HouseAddTask reads them.
		if ("1".equals(reviewStatus)) {
			houseVerification = (HouseVerification) getIntent().getSerializableExtra("houseVerification");
		}

		if (detailFormalOrReady != null) {
			// 业主姓名
			if (!StringUtils.isNullOrEmpty(detailFormalOrReady.ownername)) {
				hv_et_ownername.setText(detailFormalOrReady.ownername);
			}
			// 业主电话和电话图片
			if (!StringUtils.isNullOrEmpty(detailFormalOrReady.phoneurl)) {
				// When an image of the phone exists, the image is shown and the number goes into a
				// separate input row. Otherwise the plain phone field is used. readWiget picks the
				// phone from whichever branch is visible.
				rl_inputphone.setVisibility(View.VISIBLE);
				et_customerphone.setVisibility(View.GONE);
				iv_customerphone.setVisibility(View.VISIBLE);
				mApp.getRemoteImageManager().download(detailFormalOrReady.phoneurl, iv_customerphone,
						R.drawable.pic_loading_offline, null, true);
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.phone)) {
					et_inputphone.setText("" + detailFormalOrReady.phone); 
				}
			} else {
				rl_inputphone.setVisibility(View.GONE);
				et_customerphone.setVisibility(View.VISIBLE);
				iv_customerphone.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.phone)) {
					et_customerphone.setText("" + detailFormalOrReady.phone);
				}
			}
			
			// Zero prices and areas ("0", "0.00") are treated as unset and leave the field empty.
			// Any exception, such as a non-numeric room count, silently skips every prefill after
			// that point.
			try {
				// 租金
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.price) && !"0.00".equals(detailFormalOrReady.price)
						&& !"0".equals(detailFormalOrReady.price)) {
					hv_et_price.setText(detailFormalOrReady.price);
				}
				// 租金单位
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.pricetype)) {
					hv_tv_measure.setText(detailFormalOrReady.pricetype);
				}
				// 面积
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.buildarea)
						&& !"0".equals(detailFormalOrReady.buildarea)
						&& !"0.00".equals(detailFormalOrReady.buildarea)) {
					hv_et_space.setText(detailFormalOrReady.buildarea);
				}
				// 房型
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.room)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.hall)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.toilet)) {
					// An all-zero layout is skipped. Otherwise the counts are parsed and shown as
					// "3室2厅1卫" only if each is within 0..9, which also seeds the wheel dialog's
					// starting positions.
					if (!("0".equals(detailFormalOrReady.room) && "0".equals(detailFormalOrReady.hall) && "0"
							.equals(detailFormalOrReady.toilet))) {
						int tempRoom = Integer.parseInt(detailFormalOrReady.room);
						int tempHall = Integer.parseInt(detailFormalOrReady.hall);
						int tempToilet = Integer.parseInt(detailFormalOrReady.toilet);
						if (ifIn(tempRoom) && ifIn(tempHall) && ifIn(tempToilet)) {
							room = tempRoom;
							hall = tempHall;
							toilet = tempToilet;
							hv_tv_style.setText("" + room + "室" + hall + "厅" + toilet + "卫");
						}
					}
				}
				// 楼层
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.totalfloor)
						&& !StringUtils.isNullOrEmpty(detailFormalOrReady.floor)) {
					// Both floors are filled unless both are "0"; a single zero such as floor 0 of
					// 5 is still shown.
					if (!("0".equals(detailFormalOrReady.totalfloor) && "0".equals(detailFormalOrReady.floor))) {
						hv_et_floor2.setText(detailFormalOrReady.totalfloor);
						hv_et_floor1.setText(detailFormalOrReady.floor);
					}
				}
				// 朝向
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.forward)) {
					// A loaded value not found in the resource list is blanked, so only selectable
					// orientations reach the form.
					if (!Arrays.asList(item_Direction).contains(detailFormalOrReady.forward)) {
						hv_tv_orientation.setText("");
					} else {
						hv_tv_orientation.setText(detailFormalOrReady.forward);
					}
				}
				// 装修
				if (!StringUtils.isNullOrEmpty(detailFormalOrReady.fitment)) {
					if (!Arrays.asList(item_Fitment).contains(detailFormalOrReady.fitment)) {
						hv_tv_decorated.setText("");
					} else {
						hv_tv_decorated.setText(detailFormalOrReady.fitment);
					}
				}
			} catch (Exception e) {
			}
		} else {
			// An empty entity keeps detailFormalOrReady non-null, because HouseAddTask reads its
			// phoneurl when saving.
			detailFormalOrReady = new HouseDetailFormalOrReadyCZ();
		}
	}

	/**
	 * Accepts 0..9 inclusive; for example, 10 returns false and the whole layout prefill is
	 * skipped.
	 */
	private boolean ifIn(int num) {
		if (num >= 0 && num <= 9)
			return true;
		else
			return false;
	}

	private void registerListener() {
		hv_rl_housename.setOnClickListener(this);// 小区名称
		hv_rl_roomstyle.setOnClickListener(this);// 户型
		hv_rl_houseorientation.setOnClickListener(this);// 朝向
		hv_rl_decorated.setOnClickListener(this);// 装修程度
		hv_btn_save.setOnClickListener(this);

		// The price field gets the two-decimal trimmer; building, unit and room number get the
		// character filter.
		textChangedListener(hv_et_price);
		textChangedZENListener(hv_et_num);
		textChangedZENListener(hv_et_unit);
		textChangedZENListener(hv_et_roomno);
	}

	/**
	 * 功能：点击事件处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.hv_rl_housename:
			intent.setClass(activity, SearchProNamActivity.class);
			intent.putExtra("isRent", true);
			// Request code 200 is the one onActivityResult handles to fill the project fields.
			startActivityForResult(intent, 200);
			break;
		case R.id.hv_rl_roomstyle:
			showDialog(v);
			break;
		case R.id.hv_rl_houseorientation:
			showDialog("请选择朝向", item_Direction, hv_tv_orientation);
			break;
		case R.id.hv_rl_decorated:
			showDialog("请选择装修程度", item_Fitment, hv_tv_decorated);
			break;
		case R.id.hv_btn_save:
			// Save is tracked before validation, so a click that fails the checks is still
			// counted.
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "保存", 1);
			if (checkInput()) {
				save();
			}
			break;
		default:
			break;
		}
	}
	
	//监听小数点后位数
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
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
	
	// 小数点后位数控制方法
		private void decimal(CharSequence s, EditText v) {
			// Cuts any digits past the second decimal on each change. Example: "12.345" splits
			// into "12" and "345"; the part after the dot has 3 characters, so the text becomes
			// "12.34" and the cursor moves to the end.
			String str = s.toString();
			// The length guard skips a lone "."; a trailing dot such as "12." passes the outer
			// test but leaves an empty fraction, which is left alone.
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

	// 监听文字变动,不能输入特殊符号和emoji，仅仅允许汉字，字母，数字
	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Allows only ASCII letters, digits and CJK ideographs in the basic range; any
				// other character, including emoji, fails the full-string match.
				String str = s.toString();
				Pattern mPattern = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]*");
				Matcher m = mPattern.matcher(str);
				if (!m.matches()) {
					// Removes just the span inserted by this change (start to start+count).
					// Example: typing "#" after "A1" gives start 2, count 1, and the text goes
					// back to "A1".
					String text = str.substring(0, start)
							+ str.substring(start + count, s.length());
					// setText fires this watcher again, but the trimmed text now matches, so the
					// recursion stops after one pass.
					et.setText(text);
					et.setSelection(text.length());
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

			case 200:
				// A cancelled search returns null data and leaves the form unchanged.
				if (data != null) {
					try {
						// A missing extra throws inside the try and is ignored, so no field is
						// updated.
						EsfbgRemindEntity esfbEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
						hv_tv_name.setText(esfbEntity.projname);
						hv_tv_address.setText(esfbEntity.address);
						hv_tv_area.setText(esfbEntity.district + "-" + esfbEntity.comarea);
						houseProjcode = esfbEntity.newcode;
						housePurpose = esfbEntity.purpose;
						houseDistrict = esfbEntity.district;
						houseComarea = esfbEntity.comarea;
						// The monthly label is restored before the purpose branch runs, so
						// purposes not listed below keep it and keep the previous type.
						hv_tv_measure.setText("元/月");
						hv_tv_measure.setVisibility(View.VISIBLE);
						spinner_price.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(esfbEntity.purpose)) {
							// Office and shop switch to the unit spinner and hide the layout row.
							// That makes the layout check in checkInput pass, and the fixed 1/0/0
							// counts are sent instead.
							if ("写字楼".equals(esfbEntity.purpose)) {
								type = 3;

								hv_tv_measure.setVisibility(View.GONE);
								spinner_price.setVisibility(View.VISIBLE);

								hv_rl_roomstyle.setVisibility(View.GONE);
								houseRoom = "1";
								houseHall = "0";
								housetoilet = "0";
							} else if ("商铺".equals(esfbEntity.purpose)) {
								type = 4;

								hv_rl_roomstyle.setVisibility(View.GONE);
								houseRoom = "1";
								houseHall = "0";
								housetoilet = "0";
								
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
						// Moves focus to the partition field, which is the next input after the
						// project.
						hv_et_location.requestFocus();
					} catch (Exception e) {
					}
				}
				break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "取消", 1);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header button follows the same validate-then-save path as the save button.
		if (checkInput()) {
			save();
		}
	}

	/**
	 * 功能：检查输入
	 */
	private boolean checkInput() {
		// Refreshes every string field first. Checks run in screen order, and the first failure
		// shows a toast, focuses that field and returns false.
		readWiget();
		if (StringUtils.isNullOrEmpty(ownerName)) {
			Utils.toast(activity, "业主姓名不能为空");
			hv_et_ownername.requestFocus();
		} else if (StringUtils.isNullOrEmpty(ownerPhone)) {
			Utils.toast(activity, "业主电话不能为空");
			if (rl_inputphone.getVisibility() == View.GONE) {
				et_customerphone.requestFocus();
			} else {
				et_inputphone.requestFocus();
			}
		} else if (!(StringUtils.validatePhoneNumber(ownerPhone) || StringUtils.isTelPhone(ownerPhone))) {
			Utils.toast(activity, "业主电话格式不正确");
			if (rl_inputphone.getVisibility() == View.GONE) {
				et_customerphone.requestFocus();
			} else {
				et_inputphone.requestFocus();
			}
		} else if (StringUtils.isNullOrEmpty(houseName)) {
			Utils.toast(activity, "楼盘名称不能为空");
			hv_tv_name.requestFocus();
		}  else if(houselocation.trim().equals("0")) {
			Utils.toast(activity, "分区不能为0");
			hv_et_location.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseNum)) {
			Utils.toast(activity, "座栋不能为空");
			hv_et_num.requestFocus();
		}
		else if (StringUtils.equals(houseNum, "0")){
			Utils.toast(activity, "座栋不能为0");
			hv_et_num.requestFocus();
		}
		        else if (StringUtils.isNullOrEmpty(houseUnit)) {
			Utils.toast(activity, "单元不能为空");
			hv_et_unit.requestFocus();
		} else if (StringUtils.isNullOrEmpty(houseRoomNo)) {
			Utils.toast(activity, "房号不能为空");
			hv_et_roomno.requestFocus();
		}
		else if (StringUtils.isNullOrEmpty(housePrice)) {
			Utils.toast(activity, "租金不能为空");
			hv_et_price.requestFocus();
		} else {
			double price =0;
			// A lone "." or a trailing dot such as "12." skips parsing, so price stays 0 and fails
			// every range below.
			if(!".".equals(housePrice)&&housePrice.lastIndexOf(".")!=housePrice.length()-1) {
				price = Double.valueOf(housePrice);
			}
			// Office per-day must be in (0,30) and per-month in (0,900); shop ranges are (0,300)
			// and (0,9000). Any other unit needs (1,99999999) for both. Residential and villa
			// always use the total-rent range.
			if (type == 3){
				if ("元/平米.天".equals(priceunit)){
					if (price <= 0 || price >= 30) {
						Utils.toast(this, "租金要大于0元小于30元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}else if ("元/平米.月".equals(priceunit)){
					if (price <= 0 || price >= 900) {
						Utils.toast(this, "租金要大于0小于900元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}else{
					if (price <= 0 || price >= 99999999) {
						Utils.toast(this, "租金要大于1元小于99999999元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}
			}else if(type==4){
				if ("元/平米.天".equals(priceunit)){
					if (price <= 0 || price >= 300) {
						Utils.toast(this, "租金要大于0元小于300元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}else if ("元/平米.月".equals(priceunit)){
					if (price <= 0 || price >= 9000) {
						Utils.toast(this, "租金要大于0小于9000元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}else{
					// Here the lower bound is exclusive at 1, so a price of exactly 1 is rejected,
					// unlike the per-area units above.
					if (price <= 1 || price >= 99999999) {
						Utils.toast(this, "租金要大于1元小于99999999元");
						hv_et_price.requestFocus();
						hv_et_price.setSelection(hv_et_price.getText().toString().length());
						return false;
					}
				}
			}else {
				if (price <= 1 || price >= 99999999) {
					Utils.toast(this, "租金要大于1元小于99999999元");
					hv_et_price.requestFocus();
					hv_et_price.setSelection(hv_et_price.getText().toString().length());
					return false;
				}
			}
			
			// Once the price passes, the remaining checks are nested here, so area is only checked
			// after a valid price.
			if (StringUtils.isNullOrEmpty(houseSpace)) {
				Utils.toast(activity, "面积不能为空");
				hv_et_space.requestFocus();
			} else {
				
				double double_area = 0;
				
				// The same dot rule as price applies: "." or "80." gives 0 and fails the area
				// check.
				if(!".".equals(houseSpace)&&houseSpace.lastIndexOf(".")!=houseSpace.length()-1) {
					double_area = Double.valueOf(houseSpace);
				}
				
				if (double_area <= 1 || double_area >= 99999) {
					Utils.toast(this, "面积要大于1小于99999");
					hv_et_space.requestFocus();
					hv_et_space.setSelection(hv_et_space.getText().toString().length());
				}
				else if (hv_rl_roomstyle.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(houseStyle)) {
					Utils.toast(activity, "请选择户型");
					hv_tv_style.requestFocus();
				} else if (StringUtils.isNullOrEmpty(houseFloor1)||"-".equals(houseFloor1)) {
					Utils.toast(activity, "楼层不能为空");
					hv_et_floor1.requestFocus();
				} else if (StringUtils.isNullOrEmpty(houseFloor2)||"-".equals(houseFloor2)) {
					Utils.toast(activity, "总楼层不能为空");
					hv_et_floor2.requestFocus();
				} else {
					try {
						// The current floor may be negative but not 0, and the total floor must be
						// positive. For example, floor -1 of 5 passes, while floor 6 of 5 fails
						// the comparison.
						if (Integer.valueOf(houseFloor1) == 0) {
							Utils.toast(mContext, "楼层必须-9-99之间且不能为0");
							hv_et_floor1.requestFocus();
							hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
							return false;
						}
						if (Integer.valueOf(houseFloor2) <= 0) {
							Utils.toast(mContext, "楼层范围请输入1-99");
							hv_et_floor2.requestFocus();
							hv_et_floor2.setSelection(hv_et_floor2.getText().toString().length());
							return false;
						}
						if (Integer.valueOf(houseFloor1) > Integer.valueOf(houseFloor2)) {
							Utils.toast(activity, "当前楼层不能大于总楼层!");
							hv_et_floor1.requestFocus();
							hv_et_floor1.setSelection(hv_et_floor1.getText().toString().length());
							return false;
						}
					} catch (Exception e) {
						// Text such as "-" or "--" that cannot be parsed ends validation here
						// without a toast.
						return false;
					}
					// Orientation is the last required field. Fitment, remarks and partition are
					// optional apart from the zero-partition rule.
					if (StringUtils.isNullOrEmpty(houseOrientation)) {
						Utils.toast(activity, "请选择朝向");
						hv_tv_orientation.requestFocus();
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 从输入框读数据
	private void readWiget() {
		houseName = hv_tv_name.getText().toString();
		houseAddress = hv_tv_address.getText().toString();
		houseNum = hv_et_num.getText().toString();
		houseUnit = hv_et_unit.getText().toString();
		houseRoomNo = hv_et_roomno.getText().toString();
		housePrice = hv_et_price.getText().toString();
		// Only one price-unit widget is visible at a time. If neither is visible, the value from
		// the previous read is kept.
		if (hv_tv_measure.getVisibility() == View.VISIBLE) {
			housePriceMeasure = hv_tv_measure.getText().toString();
		}else if (spinner_price.getVisibility() == View.VISIBLE) {
			housePriceMeasure = spinner_price.getSelectedItem().toString();
		}
		houseSpace = hv_et_space.getText().toString();
		houseStyle = hv_tv_style.getText().toString();
		if (!StringUtils.isNullOrEmpty(houseStyle)) {
			try {
				// Parses the shown layout text. Example: "3室2厅1卫" splits on 室 into "3", then 2
				// before 厅, then "1卫" with 卫 removed gives "1".
				houseRoom = houseStyle.split("室")[0];
				houseHall = houseStyle.split("室")[1].split("厅")[0];
				housetoilet = houseStyle.split("厅")[1].replace("卫", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		houseFloor1 = hv_et_floor1.getText().toString();
		houseFloor2 = hv_et_floor2.getText().toString();
		houseOrientation = hv_tv_orientation.getText().toString();
		houseDecorated = hv_tv_decorated.getText().toString();
		houseRemarks = hv_et_houseremarks.getText().toString();
		ownerName = hv_et_ownername.getText().toString();
		
		// The phone is read from the same field that setData made visible.
		if (rl_inputphone.getVisibility() == View.GONE) {
			ownerPhone = et_customerphone.getText().toString();
		}else if (rl_inputphone.getVisibility() == View.VISIBLE) {
			ownerPhone = et_inputphone.getText().toString();
		}
		houselocation = hv_et_location.getText().toString();
	}

	/**
	 * 功能：AsyncTask保存
	 */
	private void save() {
		// Relies on the fields filled by the readWiget call inside the preceding checkInput.
		new HouseAddTask().execute();
	}

	// 根据类型获取房源用途
	private String getPurposeByType(int type) {
		// Same numbering as type in onActivityResult; unknown values give an empty string.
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

	// 弹出AlertDialog,选择朝向和装修
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// The current text preselects its item in the list; text not in the array gives -1, so no
		// item is checked.
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes the tapped item into the target TextView, then closes the list
						// dialog.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	public static int getItemPosition(String[] arr, String s) {
		// Returns -1 for null input or when no exact match exists, and the first index on
		// duplicates.
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	// 选择户型
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;

	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	WheelView wv_balcony = null;

	private int room = 1, hall = 1, toilet = 1, kitchen = 1, balcony = 1;

	float density = 1f;

	/** Scrolling flag */
	private boolean wheelScrolled = false;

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

	@SuppressWarnings("deprecation")
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_balcony = (WheelView) popView.findViewById(R.id.wheel_balcony);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// The room wheel is positioned at room - 1 while the others use the count directly. With
		// the defaults of 1, the room wheel starts at index 0 and the rest at index 1.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, TOILET, toilet);
		initWheel(wv_kitchen, KITCHEN, kitchen);
		initWheel(wv_balcony, BALCONY, balcony);

		tv_hometype_pop.setText("" + room + "室" + hall + "厅" + toilet + "卫");

		// Only OK commits the choice; Cancel or dismissing leaves room, hall, toilet and the form
		// text unchanged.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Reads the counts back from the arrays at the wheel positions. Kitchen and
				// balcony are shown but never stored.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);
				hv_tv_style.setText("" + room + "室" + hall + "厅" + toilet + "卫");
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Fixes the dialog at 300 density-independent pixels, using the density set at the end of
		// onCreate.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		
		dialog.show();
	}

	/** 初始化WheelView控件 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// Listeners are added each time the dialog opens, on freshly inflated wheels, so they do
		// not accumulate.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/** 更新房型的显示 */
	private void updatePopText(WheelView wheel) {
		// Live preview of the wheels' current room/hall/toilet in the dialog header.
		tv_hometype_pop.setText("" + ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"
				+ TOILET[wv_toilet.getCurrentItem()] + "卫");

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private class HouseAddTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing a dialog when one is already up or the activity is finishing, to avoid
			// adding a window to a closing activity.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			// The task is created with no parameters; all input comes from the activity's fields.
			if (isCancelled()) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ReviewSingleHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			map.put("ID", houseId);
			map.put("ReviewStatus", reviewStatus);
			// The verification fields are sent only for status "1", the same condition under which
			// setData loaded houseVerification.
			if ("1".equals(reviewStatus)) {
				map.put("ShiKanStatus", houseVerification.isverify);
				map.put("ShikanTime", houseVerification.verifytime);
				map.put("CanKanFang", houseVerification.islookhouse);
				map.put("KanFangStatus", houseVerification.looktype);
				map.put("KanFangTime", houseVerification.houseTime);
			}
			map.put("ProjName", houseName);
			map.put("ProjCode", houseProjcode);
			map.put("Address", houseAddress);
			map.put("Purpose", housePurpose);
			map.put("District", houseDistrict);
			map.put("ComArea", houseComarea);
			map.put("BuildingNumber", houseNum);
			map.put("UnitNumber", houseUnit);
			map.put("HouseNumber", houseRoomNo);
			map.put("Price", housePrice);
			map.put("PriceType", housePriceMeasure);
			map.put("BuildArea", houseSpace);
			map.put("Room", houseRoom);
			map.put("Hall", houseHall);
			// Kitchen and balcony are always sent empty, and LeaseStyle is always "1".
			map.put("Kitchen", "");
			map.put("Toilet", housetoilet);
			map.put("Balcony", "");
			map.put("Floor", houseFloor1);
			map.put("TotalFloor", houseFloor2);
			map.put("Fitment", houseDecorated);
			map.put("Forward", houseOrientation);
			map.put("OwnerName", ownerName);
			map.put("Phone", ownerPhone);
			// Passes the loaded phone image URL back unchanged; it is null if the entity had none.
			map.put("PhoneUrl", detailFormalOrReady.phoneurl);
			map.put("BoardContent", houseRemarks);
			map.put("InitSource", initSource);
			map.put("LeaseStyle", "1");
			map.put("PartitionNumber", houselocation);

			ResultMessage resultMessage = null;
			try {
				// A network or parse failure leaves resultMessage null, and onPostExecute reports
				// it as a connection error.
				resultMessage = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Result "1" means success: the activity returns RESULT_OK and closes. Any other
			// result shows the server's message and keeps the form open for editing.
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(activity, "保存成功", Toast.LENGTH_SHORT);

					setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(activity, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT);
			}
		}

	}

}
