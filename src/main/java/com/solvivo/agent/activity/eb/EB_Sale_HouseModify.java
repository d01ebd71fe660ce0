/*
 * Edits one sale listing: it loads the listing's editable fields from the server, lets the agent
 * change them through text fields, single-choice dialogs and a wheel picker for the room layout,
 * then validates the input and posts it back. The intent supplies houseID, a
 * HouseDetailFormalOrReady snapshot and the owner list, and HouseDetailUpdateTask fetches the
 * editable values, which fillData writes into the views. On submit, readWiget copies every view's
 * text into string fields, checkInput validates and trims them, and save decides whether a status
 * reason or a price-change reason must first be collected from another activity. HouseModifyTask
 * then turns display labels back into server codes through the getIndex helpers and sends the
 * edit. The progress dialog field, the type field and the room counts are shared by these steps,
 * and houseinfo can be replaced by results from the key and exclusive setting screens.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseDetailUpdate;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.Property;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.XWEditText;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Nearly every view registers this activity as its click listener, so onClick is the single
 * dispatcher; the background tasks and onActivityResult feed their results back into the fields
 * declared below.
 */
public class EB_Sale_HouseModify extends BaseActivity {
	private Button bt_buildingframe,bt_shikan;
	private EditText et_house_currentfloor, et_house_totalfloor,hv_et_space, hv_et_price, 
			hv_et_ownername, hv_et_ownerphone,et_buildarea,et_ownername ,et_propertyprice;
	private TextView tv_house_name,tv_house_comarea ,tv_house_address ,tv_house_buildingarea,hv_tv_direction, hv_tv_spacemeasure, tv_hsalereason, hv_tv_measure,
			hv_tv_style, hv_tv_fitment, hv_tv_house_status, hv_tv_live_status, hv_tv_mortgagestatus,
			hv_tv_propertyrights, hv_tv_houseproperty,tv_paytype,tv_taxtype,tv_haveelectrical,tv_isparking,tv_isbasement,tv_elevator,tv_isfiveyear ,tv_ishotarea
			,tv_israrehouse,hv_tv_key,hv_tv_exclusive,tv_lookhousetype;
	private XWEditText hv_et_houseremarks;
	private RelativeLayout hv_rl_direction, hv_rl_roomstyle, hv_rl_fitment, hv_rl_house_status, hv_rl_key,
			hv_rl_live_status, hv_rl_mortgagestatus, hv_rl_propertyrights,hv_rl_exclusive,rl_paytype,rl_taxtype
			,rl_haveelectrical,rl_isparking,rl_isbasement,rl_elevator,rl_isfiveyear ,rl_ishotarea ,rl_israrehouse;
	private RelativeLayout hv_rl_houseproperty,rl_hsalereason,rl_lookhousetype ,rl_error_layout;
	private LinearLayout  rl_buildingarea,ll_error,hv_ll_roomstyle;// 面积显示 框
	// 户型的拼图
	public String[] ROOM,HALL,TOILET,KITCHEN,BALCONY;
	// 朝向
	private String[] item_direction;
	// 装修程度
	private String[] item_fitment;

	// 根据status确定房源状态
	private String[] item_house_state, item_live_state, item_live_state2,item_propertyrights,item_houseproperty,item_hsalereason,item_paytype
	,item_taxtype,item_lookhousetype,  item_yesorno , item_hasornot;

	/**
	 * Holds the last successful HouseDetailUpdate response; fillData reads the response directly,
	 * so this field only keeps a reference to it.
	 */
	private HouseDetailUpdate houseDetailUpdate;
	/**
	 * Snapshot passed in by the caller; it supplies the key, exclusive and photo flags and the
	 * key/unique fields sent on save, and onActivityResult replaces it when the key or exclusive
	 * screens return a new one.
	 */
	private HouseDetailFormalOrReady houseinfo;
	/**
	 * One progress dialog shared by all four AsyncTasks; each task dismisses whatever dialog is
	 * showing before or after its own request.
	 */
	private Dialog dialog;
	// 上页面搜索列表传递过来houseid
	private String houseID,ishavekey,delegationtype,buildarea,ownername,propertyprice,houseproperty,hsalereason,paytype,taxtype,
	haveelectrical,isparking,isbasement,elevator,
	isfiveyear,ishotarea,israrehouse,lookhousetype;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which returned extras to read.
	 */
	private final int KEY_REQUESTCODE = 201,UNIQUE_REQUESTCODE = 202,SHIKAN = 203,BUILD = 204 ,CHANEG_STATUS=205 ,CHANEG_PRICE = 206;
	/**
	 * Set to 1 for the key row and 2 for the exclusive row just before GetIsUploadAuthorityTask
	 * starts, so its onPostExecute knows which screen to open.
	 */
	private int clicktpye;
	
	private MyListView myListView;
	/**
	 * Owner name and phone rows shown read-only in the contacts list; initData replaces this list
	 * with the one from the intent.
	 */
	private List<Owner> phoneList = new ArrayList<Owner>();

	private OwnerAdapter adapter;

	// 保存需要修改的数据
    private String houseFloor,houseTotalfloor,houseDirection,houseSpace,housePrice,houseStyle,houseFitment,houseStatus,houseRemarks,ownername_et,ownerphone_et,
    houseinvalidtype = "",housemodifyreason = "";
    private String housePropertyRight,houseLiveState,houseMortgagestatus;
    private Button btn_submit;
    private ImageView house_status_arrow;
//    修改保存需要的数据
    private int type = 1;
    
    /**
     * Price for which a change reason was last entered; save skips the reason screen while the
     * typed price still equals it.
     */
    private double change_price;
    /**
     * Price as loaded from the server, parsed in fillData; zero means no usable original price,
     * and then save never asks for a reason.
     */
    private double old_price;
    /**
     * Reason text returned by the price reason screen; it is sent as ModifyPriceReason and stays
     * null until one is entered.
     */
    private String modifypricereason;

	/**
	 * Order matters: views must exist before initData sets the adapter and before registerLisener
	 * attaches listeners. density is read last, which is enough because only the room picker
	 * dialog uses it and that opens on a click.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_modify);
		setTitle("修改房源");
		initViews();
		initData();
		registerLisener();
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * Binds every view used later by readWiget, fillData and the dialogs; any id missing from the
	 * layout would make the later calls on that view fail.
	 */
	private void initViews() {
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		tv_house_comarea = (TextView) findViewById(R.id.tv_house_comarea);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_buildingarea = (LinearLayout) findViewById(R.id.rl_buildingarea);
		tv_house_buildingarea = (TextView) findViewById(R.id.tv_house_buildingarea);
		bt_shikan = (Button) findViewById(R.id.bt_shikan);
		bt_buildingframe = (Button) findViewById(R.id.bt_buildingframe);
		et_house_currentfloor = (EditText) findViewById(R.id.et_house_currentfloor);
		et_house_totalfloor = (EditText) findViewById(R.id.et_house_totalfloor);
		hv_rl_direction = (RelativeLayout) findViewById(R.id.hv_rl_direction);
		hv_tv_direction = (TextView) findViewById(R.id.hv_tv_direction);
		hv_et_space = (EditText) findViewById(R.id.hv_et_space);
		hv_tv_spacemeasure = (TextView) findViewById(R.id.hv_tv_spacemeasure);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_tv_measure = (TextView) findViewById(R.id.hv_tv_measure);
		hv_ll_roomstyle = (LinearLayout) findViewById(R.id.hv_ll_roomstyle);
		hv_rl_roomstyle = (RelativeLayout) findViewById(R.id.hv_rl_roomstyle);
		hv_tv_style = (TextView) findViewById(R.id.hv_tv_style);
		hv_rl_fitment = (RelativeLayout) findViewById(R.id.hv_rl_fitment);
		hv_tv_fitment = (TextView) findViewById(R.id.hv_tv_fitment);
		// 有无钥匙
		hv_rl_key = (RelativeLayout) findViewById(R.id.hv_rl_key);
		hv_tv_key = (TextView) findViewById(R.id.hv_tv_key);
		// 独家
		hv_rl_exclusive = (RelativeLayout) findViewById(R.id.hv_rl_exclusive);
		hv_tv_exclusive = (TextView) findViewById(R.id.hv_tv_exclusive);
		hv_rl_house_status = (RelativeLayout) findViewById(R.id.hv_rl_house_status);
		hv_rl_live_status = (RelativeLayout) findViewById(R.id.hv_rl_live_status);
		hv_rl_mortgagestatus = (RelativeLayout) findViewById(R.id.hv_rl_mortgagestatus);
		hv_rl_propertyrights = (RelativeLayout) findViewById(R.id.hv_rl_propertyrights);
		hv_tv_house_status = (TextView) findViewById(R.id.hv_tv_house_status);
		hv_tv_live_status = (TextView) findViewById(R.id.hv_tv_live_status);
		hv_tv_mortgagestatus = (TextView) findViewById(R.id.hv_tv_mortgagestatus);
		hv_tv_propertyrights = (TextView) findViewById(R.id.hv_tv_propertyrights);
		hv_et_houseremarks = (XWEditText) findViewById(R.id.hv_et_houseremarks);
		hv_et_ownername = (EditText) findViewById(R.id.hv_et_ownername);
		hv_et_ownerphone = (EditText) findViewById(R.id.hv_et_ownerphone);
		myListView = (MyListView) findViewById(R.id.lv_contacts);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		house_status_arrow = (ImageView) findViewById(R.id.house_status_arrow);
		et_buildarea = (EditText) findViewById(R.id.et_buildarea);
		et_ownername = (EditText) findViewById(R.id.et_ownername);
//		房屋性质
		hv_rl_houseproperty = (RelativeLayout) findViewById(R.id.hv_rl_houseproperty);
		hv_tv_houseproperty = (TextView) findViewById(R.id.hv_tv_houseproperty);
//		卖房原因
		rl_hsalereason = (RelativeLayout) findViewById(R.id.rl_hsalereason);
		tv_hsalereason = (TextView) findViewById(R.id.tv_hsalereason);
//		付款方式
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
//		税费方式
		rl_taxtype = (RelativeLayout) findViewById(R.id.rl_taxtype);
		tv_taxtype = (TextView) findViewById(R.id.tv_taxtype);
//		物业费
		et_propertyprice = (EditText) findViewById(R.id.et_propertyprice);
//		家电
		rl_haveelectrical = (RelativeLayout) findViewById(R.id.rl_haveelectrical);
		tv_haveelectrical = (TextView) findViewById(R.id.tv_haveelectrical);
//		车位
		rl_isparking = (RelativeLayout) findViewById(R.id.rl_isparking);
		tv_isparking = (TextView) findViewById(R.id.tv_isparking);
//		所在楼层有无地下室
		rl_isbasement = (RelativeLayout) findViewById(R.id.rl_isbasement);
		tv_isbasement = (TextView) findViewById(R.id.tv_isbasement);
//		有无电梯
		rl_elevator = (RelativeLayout) findViewById(R.id.rl_elevator);
		tv_elevator = (TextView) findViewById(R.id.tv_elevator);
//		是否满五唯一
		rl_isfiveyear = (RelativeLayout) findViewById(R.id.rl_isfiveyear);
		tv_isfiveyear = (TextView) findViewById(R.id.tv_isfiveyear);
//		是否热点面积
		rl_ishotarea = (RelativeLayout) findViewById(R.id.rl_ishotarea);
		tv_ishotarea = (TextView) findViewById(R.id.tv_ishotarea);
//		是否稀缺户型
		rl_israrehouse = (RelativeLayout) findViewById(R.id.rl_israrehouse);
		tv_israrehouse = (TextView) findViewById(R.id.tv_israrehouse);
//		看房时间
		rl_lookhousetype = (RelativeLayout) findViewById(R.id.rl_lookhousetype);
		tv_lookhousetype = (TextView) findViewById(R.id.tv_lookhousetype);
		rl_error_layout = (RelativeLayout) findViewById(R.id.rl_error_layout);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		
		//设置面积和金额限制小数点后两位
		Utils.setWatcherDecimalPlaces2(hv_et_space);
		Utils.setWatcherDecimalPlaces2(et_buildarea);
		Utils.setWatcherDecimalPlaces2(hv_et_price);
		Utils.setWatcherDecimalPlaces2(et_propertyprice);
	}

	/**
	 * Reads the picker arrays and intent extras, starts loading the editable values, then loads
	 * the choice arrays and binds the owner list.
	 */
	private void initData() {
		ROOM = getResources().getStringArray(R.array.room);
		HALL= getResources().getStringArray(R.array.hall);
		TOILET = getResources().getStringArray(R.array.toilet);
		KITCHEN = getResources().getStringArray(R.array.kitchen);
		BALCONY = getResources().getStringArray(R.array.balcony);
		// The extras houseid, houseinfo and phonelist are expected; the code reads fields of
		// houseinfo right away, so the caller must always pass it.
		Bundle bundle = getIntent().getExtras();
		houseID = bundle.getString("houseid");
		UtilsLog.i("houseID", "houseID:"+houseID);
		houseinfo = (HouseDetailFormalOrReady) bundle.getSerializable("houseinfo");
		phoneList = (List<Owner>) bundle.getSerializable("phonelist");
		// These two are copied once at launch; later replacements of houseinfo in onActivityResult
		// do not update them, and GetIsUploadAuthorityTask checks these copies.
		ishavekey = houseinfo.ishavekey;
		delegationtype = houseinfo.delegationtype;
		// The task runs in the background and its onPostExecute reaches the main thread only after
		// initData returns, so the arrays loaded below are ready before fillData runs.
		new HouseDetailUpdateTask().execute();

		// 朝向
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		// 装修状态
		item_fitment = getResources().getStringArray(R.array.house_fitment_ec);
		// 房源状态
		item_house_state = getResources().getStringArray(R.array.house_state_new);
		item_live_state = getResources().getStringArray(R.array.live_status);
		item_live_state2 = getResources().getStringArray(R.array.mortgage_status);
		item_propertyrights = getResources().getStringArray(R.array.house_propertytype);
		item_houseproperty = getResources().getStringArray(R.array.house_property);
		item_hsalereason = getResources().getStringArray(R.array.house_hsalereason);
		item_paytype = getResources().getStringArray(R.array.house_paytype);
		item_taxtype = getResources().getStringArray(R.array.house_taxtype);
		item_lookhousetype = getResources().getStringArray(R.array.house_lookhousetype);
		item_yesorno =  getResources().getStringArray(R.array.house_yesorno);
		item_hasornot = getResources().getStringArray(R.array.house_hasornot);
		
		
		// The adapter keeps the same list object that came from the intent, so the displayed
		// owners are exactly the caller's list.
		adapter = new OwnerAdapter(mContext, phoneList);
		myListView.setAdapter(adapter);

	}

	/**
	 * Every row and button below is routed to onClick; views not registered here, such as the edit
	 * texts, are read only on submit.
	 */
	private void registerLisener() {
		hv_rl_direction.setOnClickListener(this);
		hv_rl_roomstyle.setOnClickListener(this);
		hv_rl_fitment.setOnClickListener(this);
		hv_rl_house_status.setOnClickListener(this);
		hv_rl_live_status.setOnClickListener(this);
		hv_rl_mortgagestatus.setOnClickListener(this);
		hv_rl_propertyrights.setOnClickListener(this);
		
		bt_shikan.setOnClickListener(this);
		bt_buildingframe.setOnClickListener(this);
		hv_rl_key.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		hv_rl_exclusive.setOnClickListener(this);
		hv_rl_houseproperty.setOnClickListener(this);
		rl_hsalereason.setOnClickListener(this);
		rl_paytype.setOnClickListener(this);
		rl_taxtype.setOnClickListener(this);
//		家电
		rl_haveelectrical.setOnClickListener(this);
//		车位
		rl_isparking.setOnClickListener(this);
//		所在楼层有无地下室
		rl_isbasement.setOnClickListener(this);
//		有无电梯
		rl_elevator.setOnClickListener(this);
//		是否满五唯一
		rl_isfiveyear.setOnClickListener(this);
//		是否热点面积
		rl_ishotarea.setOnClickListener(this);
//		是否稀缺户型
		rl_israrehouse.setOnClickListener(this);
//		看房时间
		rl_lookhousetype.setOnClickListener(this);
		// The error overlay is clickable so a tap retries the detail request.
		rl_error_layout.setOnClickListener(this);
	}

	/**
	 * Handles clicks for every registered view by id; super.onClick runs first so the base
	 * activity still sees its own views, and one Intent is made up front for the branches that
	 * start another screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		// Submit validates first; save runs only when checkInput returns true, and checkInput has
		// already copied and trimmed the field values save uses.
		case R.id.btn_submit:
			if(checkInput()){
				save();
			}
			break;
		// The room layout row opens the wheel picker rather than a list dialog.
		case R.id.hv_rl_roomstyle:
			showDialog(v);
			break;
		case R.id.hv_rl_live_status:
			showDialog("请选择居住现状", item_live_state, hv_tv_live_status);
			break;
		// Property rights choices come from the server each time, so the list dialog opens from
		// the task's onPostExecute.
		case R.id.hv_rl_propertyrights:
			new GetPropertyRightTask().execute();
			break;
		// Both key and exclusive first ask the server whether this agent may edit them; clicktpye
		// tells the task which screen to open afterwards.
		case R.id.hv_rl_key:
			clicktpye = 1;
			new GetIsUploadAuthorityTask().execute();
			break;
		case R.id.hv_rl_exclusive:
			clicktpye = 2;
			new GetIsUploadAuthorityTask().execute();
			break;
		case R.id.bt_shikan:
			// isshikannew from the launch snapshot decides what the photo survey button does: 3, 4
			// and 5 show a reason toast, 6 opens the upload screen, and any other value does
			// nothing here.
			if (StringUtils.equals(houseinfo.isshikannew,"3")) {
				Utils.toast(mContext, "您没有提交实勘的权限");
			} else if (StringUtils.equals(houseinfo.isshikannew,"4")) {
				Utils.toast(mContext, "房源处于24h维护人实勘保护中");
			} else if (StringUtils.equals(houseinfo.isshikannew,"5")) {
				Utils.toast(mContext, "房源处于24h举报人实勘保护中");
			} else if (StringUtils.equals(houseinfo.isshikannew,"6")) {
				// The upload screen reports back under SHIKAN; a success there closes this
				// activity too.
				intent.setClass(mContext, EB_Sale_ShikanUploadActivity.class);
				intent.putExtra("houseid", houseID);
				intent.putExtra("houseinfo", houseinfo);
				startActivityForResult(intent, SHIKAN);
			}
			break;
		case R.id.bt_buildingframe:
			intent.setClass(mContext, EB_Sale_BuildingPhotoActivity.class);
			intent.putExtra("houseid", houseID);
			intent.putExtra("houseinfo", houseinfo);
			startActivityForResult(intent, BUILD);
			break;
		// The status dialog is offered only when the snapshot has a status, and statuses 3 and 8
		// are locked; fillData also hides the arrow for these two codes.
		case R.id.hv_rl_house_status:
			if (!StringUtils.isNullOrEmpty(houseinfo.housestatus)) {
				if (StringUtils.equals(houseinfo.housestatus, "3")
						|| StringUtils.equals(houseinfo.housestatus, "8")) {
					// 房源状态已成交 不可以修改
				} else {
					showDialog("请选择房源状态", item_house_state, hv_tv_house_status);
				}
			}
			break;
		case R.id.hv_rl_direction:
			showDialog("请选择朝向", item_direction, hv_tv_direction);
			break;
		case R.id.hv_rl_houseproperty:
			showDialog("请选择产权", item_houseproperty, hv_tv_houseproperty);
			break;
		case R.id.rl_hsalereason:
			showDialog("请选择卖房原因", item_hsalereason, tv_hsalereason);
			break;
		case R.id.rl_paytype:
			showDialog("请选择付款方式", item_paytype, tv_paytype);
			break;
		case R.id.hv_rl_fitment:
			showDialog("请选择装修程度", item_fitment, hv_tv_fitment);
			break;
		case R.id.hv_rl_mortgagestatus:
			showDialog("请选择抵押现状", item_live_state2, hv_tv_mortgagestatus);
			break;
		case R.id.rl_taxtype:
			showDialog("请选择税费方式", item_taxtype, tv_taxtype);
			break;
		case R.id.rl_haveelectrical:
			showDialog("请选择是否包含家电", item_yesorno, tv_haveelectrical);
			break;
		case R.id.rl_isparking:
			showDialog("请选择有无车位", item_hasornot, tv_isparking);
			break;
		case R.id.rl_isbasement:
			showDialog("请选择有无地下室", item_hasornot, tv_isbasement);
			break;
		case R.id.rl_elevator:
			showDialog("请选择有无电梯", item_hasornot, tv_elevator);
			break;
		case R.id.rl_isfiveyear:
			showDialog("请选择是否满五唯一", item_yesorno, tv_isfiveyear);
			break;
		case R.id.rl_ishotarea:
			showDialog("请选择是否热点面积", item_yesorno, tv_ishotarea);
			break;
		case R.id.rl_israrehouse:
			showDialog("请选择是否稀缺户型", item_yesorno, tv_israrehouse);
			break;
		case R.id.rl_lookhousetype:
			showDialog("请选择看房时间", item_lookhousetype, tv_lookhousetype);
			break;
		// Tapping the error overlay repeats the initial load, which hides the overlay again on
		// success.
		case R.id.rl_error_layout:
			new HouseDetailUpdateTask().execute();
			break;
		}
	}
	
	/**
	 * 校验输入信息是否正确
	 */
	private boolean checkInput() {
		// readWiget must run first because every check below works on the string fields it fills.
		// Checks run in a fixed order and stop at the first failure, showing a toast and focusing
		// the field concerned.
		readWiget();
		// These stay zero unless parsing succeeds, so a value that cannot be parsed here fails the
		// range check below instead of throwing.
		double double_area = 0;
		double double_price = 0;
		double double_buildarea = 0;
		double double_propertyprice = 0;
		
		// Status is always required; the layout is required only when type is not 3 or 4, matching
		// fillData, which hides the layout row for those types.
		if (StringUtils.isNullOrEmpty(houseStatus)) {
			Utils.toast(mContext, "房源状态不能为空");
			hv_tv_house_status.requestFocus();
			return false;
		} else if (type!=3 && type!=4 && StringUtils.isNullOrEmpty(houseStyle)) {
			Utils.toast(mContext, "户型不能为空");
			hv_tv_style.requestFocus();
			return false;
		} else if (StringUtils.isNullOrEmpty(houseSpace)) {
			Utils.toast(mContext, "建筑面积不能为空");
			hv_et_space.requestFocus();
			return false;
		}
		// A leading dot is rejected outright; a trailing dot is dropped, so "85." is checked and
		// sent as "85".
		if (houseSpace.startsWith(".")) {
			Utils.toast(EB_Sale_HouseModify.this, "建筑面积小数点不能在首位");
			hv_et_space.requestFocus();
			hv_et_space.setSelection(hv_et_space.getText().toString().length());
			return false;
		}
		if (houseSpace.endsWith(".")) {
			houseSpace = houseSpace.substring(0, houseSpace.length()-1);
		}

		// After one trailing dot is dropped, a value still ending in a dot, such as "85.."
		// becoming "85.", is not parsed, leaves the area at 0 and fails the range check.
		if (!".".equals(houseSpace) && !(houseSpace.lastIndexOf(".") == houseSpace.length()-1)) {
			 double_area = Double.valueOf(houseSpace);
		}
		// Bounds are exclusive: 1 and 99999 are rejected, 1.01 and 99998.99 pass.
		if (double_area <= 1 || double_area >= 99999) {
			Utils.toast(EB_Sale_HouseModify.this, "建筑面积要大于1小于99999");
			hv_et_space.requestFocus();
			hv_et_space
					.setSelection(hv_et_space.getText().toString().length());
			return false;
		}
		// The inner area is optional; when present it gets the same dot handling and the same
		// exclusive 1 to 99999 range as the building area, and the trimmed text is what
		// HouseModifyTask sends.
		if (!StringUtils.isNullOrEmpty(buildarea)) {
			if (buildarea.startsWith(".")) {
				Utils.toast(EB_Sale_HouseModify.this, "套内面积小数点不能在首位");
				et_buildarea.requestFocus();
				et_buildarea.setSelection(et_buildarea.getText().toString().length());
				return false;
			}
			if (buildarea.endsWith(".")) {
				buildarea = buildarea.substring(0, buildarea.length()-1);
			}

			if (!".".equals(buildarea) && !(buildarea.lastIndexOf(".") == buildarea.length()-1)) {
				 double_buildarea = Double.valueOf(buildarea);
			}
			if (double_buildarea<= 1 || double_buildarea >= 99999) {
				Utils.toast(EB_Sale_HouseModify.this, "套内面积要大于1小于99999");
				et_buildarea.requestFocus();
				et_buildarea.setSelection(et_buildarea.getText().toString().length());
				return false;
			}
		}
		if (StringUtils.isNullOrEmpty(houseDirection)) {
			Utils.toast(mContext, "朝向不能为空");
			hv_tv_direction.requestFocus();
			return false;
		} else if (StringUtils.isNullOrEmpty(houseFloor)) {
			Utils.toast(mContext, "所在层不能为空");
			et_house_currentfloor.requestFocus();
			return false;
		} else if (StringUtils.equals(houseFloor, "0")) {
			Utils.toast(mContext, "所在层不能为空");
			et_house_currentfloor.requestFocus();
			return false;
		} else if (StringUtils.isNullOrEmpty(houseTotalfloor)) {
			Utils.toast(mContext, "总楼层不能为空");
			et_house_totalfloor.requestFocus();
			return false;
		}else{
			// Both floors are parsed as integers; for example floor 12 with total 11 is refused,
			// while 11 of 11 passes.
			int house_floor=0;
			int house_totalfloor=0;
			// If either floor text is not an integer, the exception is swallowed and validation
			// continues with the price checks.
			try {
				house_floor = Integer.valueOf(houseFloor);
				if (house_floor == 0) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					et_house_currentfloor.requestFocus();
					et_house_currentfloor.setSelection(et_house_currentfloor.getText().toString().length());
					return false;
				}
				house_totalfloor = Integer.valueOf(houseTotalfloor);
				if (house_totalfloor == 0) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					et_house_totalfloor.requestFocus();
					et_house_totalfloor
							.setSelection(et_house_totalfloor.getText().toString()
									.length());
					return false;
				}
				if (house_floor>house_totalfloor) {
					Utils.toast(mContext, "当前楼层不能大于总楼层!");
					et_house_currentfloor.requestFocus();
					et_house_currentfloor
							.setSelection(et_house_currentfloor.getText().toString()
									.length());
					return false;
				}
			} catch (Exception e) {
			}
			
		} if (StringUtils.isNullOrEmpty(housePrice)) {
			Utils.toast(mContext, "售价不能为空");
			hv_et_price.requestFocus();
			return false;
		}
		// The price follows the same dot rules as the area: a leading dot fails and one trailing
		// dot is trimmed off the field that is later sent.
		if (housePrice.startsWith(".")) {
			Utils.toast(EB_Sale_HouseModify.this, "售价小数点不能在首位");
			hv_et_price.requestFocus();
			hv_et_price.setSelection(hv_et_price.getText().toString().length());
			return false;
		}
		if (housePrice.endsWith(".")) {
			housePrice = housePrice.substring(0, housePrice.length()-1);
		}

		if (!".".equals(housePrice) && !(housePrice.lastIndexOf(".") == housePrice.length()-1)) {
			 double_price = Double.valueOf(housePrice);
		}
		// Price bounds depend on type: type 3 needs more than 0 and less than 200000, types 1 and
		// 2 need more than 2 and less than 100000, and everything else needs more than 10 and less
		// than 100000. For example, 2 fails for type 1 and 2.5 passes.
		if (type == 3) {//写字楼
			if (double_price <= 0 || double_price >= 200000) {
				Utils.toast(EB_Sale_HouseModify.this, "售价要大于0元小于200000元");
				hv_et_price.requestFocus();
				hv_et_price.setSelection(hv_et_price.getText().toString().length());
				return false;
			}
		}else if (type == 1 || type ==2) {//住宅
			if (double_price <= 2 || double_price >= 100000) {
				Utils.toast(EB_Sale_HouseModify.this, "售价要大于2万元小于10亿元");
				hv_et_price.requestFocus();
				hv_et_price.setSelection(hv_et_price.getText().toString().length());
				return false;
			}
		}else {
			// Any other type, including 4 for shops, falls in this branch.
			if (double_price <= 10 || double_price >= 100000) {
				Utils.toast(EB_Sale_HouseModify.this, "售价要大于10万元小于100000万元");
				hv_et_price.requestFocus();
				hv_et_price.setSelection(hv_et_price.getText().toString().length());
				return false;
			}
		}
//		物业费
		if (!StringUtils.isNullOrEmpty(propertyprice)) {
			// The property fee is optional; when given, 0 is allowed and anything from 200000 up
			// is refused, after the same dot handling as the other decimals.
			if (propertyprice.startsWith(".")) {
				Utils.toast(EB_Sale_HouseModify.this, "物业费小数点不能在首位");
				et_propertyprice.requestFocus();
				et_propertyprice.setSelection(et_propertyprice.getText().toString().length());
				return false;
			}
			if (propertyprice.endsWith(".")) {
				propertyprice = propertyprice.substring(0, propertyprice.length()-1);
			}

			if (!".".equals(propertyprice) && !(propertyprice.lastIndexOf(".") == propertyprice.length()-1)) {
				 double_propertyprice = Double.valueOf(propertyprice);
			}
			if (double_propertyprice < 0 || double_propertyprice >= 200000) {
				Utils.toast(EB_Sale_HouseModify.this, "物业费大于等于0小于200000元");
				et_propertyprice.requestFocus();
				et_propertyprice.setSelection(et_propertyprice.getText().toString().length());
				return false;
			}
		}

		// The owner phone is checked only when typed; an empty phone passes.
		if(!StringUtils.isNullOrEmpty(ownerphone_et)){
			if(!StringUtils.validatePhoneNumber(ownerphone_et)){//本期搜房帮只允许11位手机号码录入，其它情况请从PC端操作
				Utils.toast(mContext, "本期搜房帮只允许11位手机号码录入，其它情况请从PC端操作");
				hv_et_ownerphone.requestFocus();
				return false;
			}
		}
		
		// Reaching here means every required field is present and in range, and the trimmed values
		// are in the fields HouseModifyTask reads.
		return true;
	}

	/**
	 * 读取界面上控件的值
	 */
	private void readWiget() {
		// Copies the current text of every editable view into string fields; the dialog rows
		// contribute their display labels, which HouseModifyTask later maps to codes.
		houseFloor = et_house_currentfloor.getText().toString();
		houseTotalfloor = et_house_totalfloor.getText().toString();
		houseDirection = hv_tv_direction.getText().toString();
		houseSpace = hv_et_space.getText().toString();
		housePrice = hv_et_price.getText().toString();
		houseStyle = hv_tv_style.getText().toString();
		houseFitment = hv_tv_fitment.getText().toString();
		houseStatus = hv_tv_house_status.getText().toString();
		houseRemarks = hv_et_houseremarks.getText().toString();
		ownername_et = hv_et_ownername.getText().toString();
		ownerphone_et = hv_et_ownerphone.getText().toString();
		housePropertyRight = hv_tv_propertyrights.getText().toString();
		houseLiveState = hv_tv_live_status.getText().toString();
		houseMortgagestatus = hv_tv_mortgagestatus.getText().toString();
		buildarea = et_buildarea.getText().toString();
		ownername = et_ownername.getText().toString();
		propertyprice = et_propertyprice.getText().toString();
		houseproperty = hv_tv_houseproperty.getText().toString();
		hsalereason = tv_hsalereason.getText().toString();
		paytype = tv_paytype.getText().toString();
		taxtype = tv_taxtype.getText().toString();
		haveelectrical = tv_haveelectrical.getText().toString();
		isparking = tv_isparking.getText().toString();
		isbasement = tv_isbasement.getText().toString();
		elevator = tv_elevator.getText().toString();
		isfiveyear = tv_isfiveyear.getText().toString();
		ishotarea = tv_ishotarea.getText().toString();
		israrehouse = tv_israrehouse.getText().toString();
		lookhousetype = tv_lookhousetype.getText().toString();
	}

	/**
	 * 保存
	 */
	private void save() {
		// The invalid status needs a reason first: the save request is sent from onActivityResult
		// once EB_Sale_ChangeStatusReason returns RESULT_OK, and no price reason is asked in this
		// path.
		if (houseStatus.equals("无效")) {
			Intent intent = new Intent(mContext,EB_Sale_ChangeStatusReason.class);
			startActivityForResult(intent, CHANEG_STATUS);
		} else {
			
			// checkInput has already trimmed a trailing dot, so this parse normally succeeds; any
			// exception is swallowed and nothing is saved.
			double double_price = 0;
			try {
				if (!".".equals(housePrice) && !(housePrice.lastIndexOf(".") == housePrice.length()-1)) {
					 double_price = Double.valueOf(housePrice);
				}
				// A reason is required only when there was an original price and the new one
				// differs from both it and the price already explained. With an original price of
				// 300, typing 320 opens the reason screen; after a reason is entered, change_price
				// is 320, so the next submit saves directly.
				if (old_price!=0 && (double_price-old_price)!=0 && (double_price-change_price)!=0) {
					Intent intent = new Intent(mContext,EB_Rent_EditOrDetailActivity.class);
					intent.putExtra("title", "修改房源售价理由");
					intent.putExtra("action", "edit");
					intent.putExtra("hint", "请填写修改房源售价理由");
					intent.putExtra("isShowDialog", false);
					intent.putExtra("charNum", 50);
					// The reason text returns under CHANEG_PRICE; that branch only stores it, so
					// the user has to tap submit again to actually save.
					startActivityForResult(intent, CHANEG_PRICE);
				}else {
					// No reason is needed, so the edit is sent at once.
					new HouseModifyTask().execute();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 弹出dialog
	 * 
	 * @param title
	 *            标题
	 * @param arr
	 *            内容
	 * @param tv
	 *            点击的textview
	 */
	private void showDialog(final String title, final String[] arr, final TextView tv) {
		// Hides the keyboard, finds the current label in the choices so it is preselected (-1
		// means none is checked), then opens the list dialog.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * Builds a single-choice list titled by title; tapping an entry copies arr[which] into tv and
	 * closes the dialog, and the label is only read back by readWiget on submit. A label that none
	 * of the getIndex helpers recognises is sent as their fallback code.
	 */
	private void showDialog(final String title, final String[] arr, final TextView tv,final int which) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(title).setSingleChoiceItems(arr, which,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog,  int which) {
						// The guard skips negative positions, so only a real selection changes the
						// text.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				});

		// Back and outside taps close the dialog without changing the label.
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 when s is absent or either argument
	 * is null; for {"A","B"} and "B" it returns 1.
	 */
	public static int getItemPosition( String[] arr, String s) {
		int position = -1;
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
			return position;
		} else
			return position;

	}

	/**
	 * Opens the room layout picker with five wheels seeded from the current room, hall, toilet,
	 * kitchen and balcony counts. OK parses the selected entries back into those counts and
	 * rewrites the layout label; Cancel leaves both unchanged.
	 */
	private void showDialog(View v) {

		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);

		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_balcony = (WheelView) popView.findViewById(R.id.wheel_balcony);
		// The kitchen and balcony wheels are made visible explicitly, because all five counts are
		// shown in the label and sent.
		wv_kitchen.setVisibility(View.VISIBLE);
		wv_balcony.setVisibility(View.VISIBLE);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// The room wheel is seeded at room-1 while the others use the count itself as the index,
		// so reopening shows the saved values only if ROOM[i] holds i+1 and the other arrays hold
		// their own index.
		initWheel(wv_room, ROOM,room-1);
		initWheel(wv_hall, HALL,hall);
		initWheel(wv_toilet, TOILET,toilet);
		initWheel(wv_kitchen, KITCHEN,kitchen);
		initWheel(wv_balcony, BALCONY,balcony);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
				+ "卫" + balcony + "阳台");

		// Each opening builds a new dialog and new wheels, so the listeners added in initWheel are
		// never stacked on the same wheel.
		final Dialog dialog = new Dialog(mContext,
				R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The counts come from parsing the selected entry texts, so every entry of these
				// arrays must be an integer string or parseInt throws.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(KITCHEN[wv_kitchen.getCurrentItem()]);
				balcony = Integer.parseInt(BALCONY[wv_balcony.getCurrentItem()]);
				hv_tv_style.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
						+ "卫" + balcony + "阳台");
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
		// The width is 300 density-independent pixels converted to pixels, for example 600 px at
		// density 2.
		lp.width = (int) (300 * density); // 新设置的宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Attaches the entries, selects selectItem, and registers the shared listeners so the preview
	 * label follows the wheel; the wheels do not wrap around.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Rebuilds the preview label from the item each wheel currently shows, in the same
	 * room-hall-kitchen-toilet-balcony order as the layout label.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ KITCHEN[wv_kitchen.getCurrentItem()] + "厨"
				+ TOILET[wv_toilet.getCurrentItem()] + "卫"
				+ BALCONY[wv_balcony.getCurrentItem()] + "阳台");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;

	WheelView wv_room = null, wv_hall = null, wv_toilet = null,
			wv_kitchen = null, wv_balcony = null;

	/**
	 * The counts the picker starts from and HouseModifyTask sends for types 1 and 2; fillData
	 * overwrites them from the server, using 1 room and 0 of the rest when a value is missing.
	 */
	private int room = 1, hall = 0, toilet = 0, kitchen = 0, balcony = 0;
	float density = 1;

	/**
	 * Set while a wheel is being dragged and cleared when it stops.
	 */
	private boolean wheelScrolled = false;
	/**
	 * When a drag ends, the preview is refreshed from the final positions.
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

	/**
	 * Also refreshes the preview on each item change, including changes made without scrolling.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};


	/**
	 * Routes results by request code. The key and exclusive branches check only that data is
	 * present, not resultCode, while the status and price branches require RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The key screen returns an updated snapshot, which replaces houseinfo, so its key fields
		// go out with the next save; any exception while reading it leaves the label as it was.
		case KEY_REQUESTCODE:
			if (data != null) {
				try {
					houseinfo = (HouseDetailFormalOrReady) data.getSerializableExtra("houseDetail");
					// 有钥匙
					if (StringUtils.equals(houseinfo.ishavekey, "1")) {
						hv_tv_key.setText("有钥匙");
					} else {
						hv_tv_key.setText("无钥匙");
					}
				} catch (Exception e) {
				}
			}
			break;
		// The exclusive screen works the same way, but the label changes only when the returned
		// delegation type is non-empty.
		case UNIQUE_REQUESTCODE:
			if (data != null) {
				try {
					houseinfo = (HouseDetailFormalOrReady) data.getSerializableExtra("houseDetail");
					if (!StringUtils.isNullOrEmpty(houseinfo.delegationtype)) {
						hv_tv_exclusive.setText(houseinfo.delegationtype);
					}
				} catch (Exception e) {
				}
			}
			break;
			
			// A successful photo survey upload ends this screen as well, passing success back with
			// RESULT_OK.
			case SHIKAN:
				if (data != null) {
					boolean flag = data.getBooleanExtra("success", false);
					if (flag) {
						Intent intent = new Intent();
						intent.putExtra("success", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				}				
				break;
			// The chosen invalid type and reason are stored in the fields HouseModifyTask sends,
			// and the save starts at once.
			case CHANEG_STATUS:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						houseinvalidtype = data.getStringExtra("houseinvalidtype");
						housemodifyreason = data.getStringExtra("housemodifyreason");
						new HouseModifyTask().execute();
					}
				}				
				break;
			// The price reason is stored together with the price it explains; unlike the status
			// branch, the save is not started here.
			case CHANEG_PRICE:
				if (resultCode==RESULT_OK) {
					if (data!=null) {
						// housePrice still holds the value that was trimmed and checked when
						// submit was tapped, so this parse matches the one in save.
						modifypricereason = data.getStringExtra("content");
						change_price = Double.valueOf(housePrice);
					}
				}break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads the editable values for houseID. A response whose result is "1" fills the form and
	 * hides the error overlay; any other response, or no response, shows the overlay, which can be
	 * tapped to retry.
	 */
	private class HouseDetailUpdateTask extends AsyncTask<Void, Void, HouseDetailUpdate> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog goes into the shared field so onPostExecute can dismiss it.
			dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected HouseDetailUpdate doInBackground(Void... params) {
			HouseDetailUpdate bean = null;
			// The request carries the agent's id, city and verify code from the app's user info
			// along with the house id.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "HouseDetailUpdate");
			pairs.put("houseId", houseID);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				bean = AgentApi.getBeanByPullXml(pairs,HouseDetailUpdate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bean;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(HouseDetailUpdate result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			// A null bean means the request or parsing threw, so a network failure toast is added
			// to the overlay.
			if (result != null) {
				if ("1".equals(result.result)) {
					houseDetailUpdate = result;
					fillData(houseDetailUpdate);
					rl_error_layout.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
				} else {
					// The server replied but without success; only the overlay is shown, with no
					// toast.
					rl_error_layout.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.VISIBLE);
				}
			} else {
				// Retry path: the overlay stays visible until a later load succeeds.
				rl_error_layout.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
			}

		}
	}
	
	
	/**
	 * Turns a status code "1" to "8" into the label the status dialog uses; any other code gives
	 * "". getIndexState is its inverse.
	 */
	private String getStrStatus(String index){
		String status = "";
		if (StringUtils.equals("1", index)) {
			status="在售";
		}else if (StringUtils.equals("2", index)) {
			status="暂不出售";
		}else if (StringUtils.equals("3", index)) {
			status="签约";
		}else if (StringUtils.equals("4", index)) {
			status="其它经纪公司出售";
		}else if (StringUtils.equals("5", index)) {
			status="房天下出售";
		}else if (StringUtils.equals("6", index)) {
			status="意向";
		}else if (StringUtils.equals("7", index)) {
			status="无效";
		}else if (StringUtils.equals("8", index)) {
			status="定金";
		}
		return status;
	}
	/**
	 * Inverse of getStrStatus; unknown labels give "" rather than "0", so HouseStatus is sent
	 * empty.
	 */
	private String getIndexState(String houseState) {
		int index = 0;
		if (StringUtils.equals("在售", houseState)) {
			index = 1;
		} else if (StringUtils.equals("暂不出售", houseState)) {
			index = 2;
		} else if (StringUtils.equals("签约", houseState)) {
			index = 3;
		} else if (StringUtils.equals("其它经纪公司出售", houseState)) {
			index = 4;
		} else if (StringUtils.equals("房天下出售", houseState)) {
			index = 5;
		} else if (StringUtils.equals("意向", houseState)) {
			index = 6;
		} else if (StringUtils.equals("无效", houseState)) {
			index = 7;
		} else if (StringUtils.equals("定金", houseState)) {
			index = 8;
		}
		// Index 0 marks no match and is returned as "", otherwise the number as text, for example
		// "无效" gives "7".
		return index == 0 ? "" : index + "";
	}

	/**
	 * Maps a live state label to "0", "1" or "2"; an unrecognised or empty label gives "", with no
	 * default code.
	 */
	private String getIndexLiveState(String liveState) {
		String index = "";
		if (StringUtils.equals ("空房", liveState)) {
			index = "0";
		} else if (StringUtils.equals("业主住", liveState)) {
			index = "1";
		} else if (StringUtils.equals("租客住", liveState)) {
			index = "2";
		}
		return index;
	}
	/**
	 * Inverse of getIndexLiveState; unknown codes give an empty label.
	 */
	private String getStrLiveState(String index){
		String liveState = "";
		if (StringUtils.equals("0", index)) {
			liveState="空房";
		}else if (StringUtils.equals("1", index)) {
			liveState="业主住";
		}else if (StringUtils.equals("2", index)) {
			liveState="租客住";
		}
		return liveState;
	}
	/**
	 * Any label other than the two known ones, including an empty one, maps to "2", which
	 * getStrMortgageStatus shows as empty, so a blank field round-trips as "2".
	 */
	private String getIndexMortgageStatus(String mortgageStatus) {
		String index;
		if (StringUtils.equals("未抵押", mortgageStatus)) {
			index = "0";
		} else if (StringUtils.equals("已抵押", mortgageStatus)) {
			index = "1";
		} else {
			index = "2";
		}
		return index;
	}
	/**
	 * Codes "0" and "1" give labels; "2" and unknown codes give "".
	 */
	private String getStrMortgageStatus(String index){
		String status="";
		if (StringUtils.equals("0", index)) {
			status="未抵押";
		}else if (StringUtils.equals("1", index)) {
			status="已抵押";
		}else if (StringUtils.equals("2", index)) {
			status="";
		}
		return status;
	}
	/**
	 * Same fallback pattern as the mortgage mapping: unrecognised labels, including empty ones,
	 * become "2".
	 */
	private String getIndexHouseProperty(String houseproperty){
		String index;
		if (StringUtils.equals("单人产权", houseproperty)) {
			index="0";
		}else if (StringUtils.equals("共有产权", houseproperty)) {
			index="1";
		}else {
			index="2";
		}
		return index;
	}
	/**
	 * Inverse of getIndexHouseProperty; "2" and unknown codes show as empty.
	 */
	private String getStrHouseProperty(String index){
		String houseproperty="";
		if (StringUtils.equals("0", index)) {
			houseproperty="单人产权";
		}else if (StringUtils.equals("1", index)) {
			houseproperty="共有产权";
		}else if (StringUtils.equals("2", index)) {
			houseproperty="";
		}
		return houseproperty;
	}
	/**
	 * Sale reasons map to "1" to "3"; anything else, including an empty label, is sent as "-1".
	 */
	private String getIndexHsalereason(String hsalereason){
		String index;
		if (StringUtils.equals("置换", hsalereason)) {
			index = "1";
		}else if (StringUtils.equals("移民", hsalereason)) {
			index = "2";
		}else if (StringUtils.equals("筹钱", hsalereason)) {
			index = "3";
		}else {
			index = "-1";
		}
		return index;
	}
	/**
	 * Inverse of getIndexHsalereason; "-1" and unknown codes show as empty.
	 */
	private String getStrHsalereason(String index){
		String hsalereason = "";
		if (StringUtils.equals("1", index)) {
			hsalereason = "置换";
		}else if (StringUtils.equals("2", index)) {
			hsalereason = "移民";
		}else if (StringUtils.equals("3", index)) {
			hsalereason = "筹钱";
		}else if (StringUtils.equals("-1", index)) {
			hsalereason = "";
		}
		return hsalereason;
	}
	/**
	 * Yes/no labels map to "1" and "0"; an empty or unknown label is sent as "-1".
	 */
	private String getIndexYesorno(String value){
		String  index;
		if (StringUtils.equals("否", value)) {
			index = "0";
		}else if (StringUtils.equals("是", value)) {
			index = "1";
		}else {
			index = "-1";
		}
		return index;
	}
	/**
	 * Inverse of getIndexYesorno, used by fillData for the four yes/no rows.
	 */
	private String getStrYesorno(String index){
		String  value = "";
		if (StringUtils.equals("0", index)) {
			value = "否";
		}else if (StringUtils.equals("1", index)) {
			value = "是";
		}else if (StringUtils.equals("-1", index)) {
			value= "";
		}
		return value;
	}
	/**
	 * Has/has-not labels map to "1" and "0"; an empty or unknown label is sent as "-1".
	 */
	private String getIndexHasornot(String value){
		String  index;
		if (StringUtils.equals("无", value)) {
			index = "0";
		}else if (StringUtils.equals("有", value)) {
			index = "1";
		}else {
			index = "-1";
		}
		return index;
	}
	/**
	 * Inverse of getIndexHasornot, used for the parking, basement and elevator rows.
	 */
	private String getStrHasornot(String index){
		String  value = "";
		if (StringUtils.equals("0", index)) {
			value = "无";
		}else if (StringUtils.equals("1", index)) {
			value = "有";
		}else if (StringUtils.equals("-1", index)) {
			value= "";
		}
		return value;
	}
	/**
	 * Viewing time labels map to "1" to "4"; an empty or unknown label is sent as "0".
	 */
	private String getIndexLookHouseType(String value) {
		String index;
		if (StringUtils.equals("双休日", value)) {
			index = "1";
		}else if (StringUtils.equals("工作日", value)) {
			index = "2";
		}else if (StringUtils.equals("随时可看", value)) {
			index = "3";
		}else if (StringUtils.equals("需提前预约", value)) {
			index = "4";
		}else {
			index = "0";
		}
		return index;
	}
	/**
	 * Inverse of getIndexLookHouseType; "0" and any other code show as empty.
	 */
	private String getStrLookHouseType(String index) {
		String value;
		if (StringUtils.equals("1", index)) {
			value = "双休日";
		}else if (StringUtils.equals("2", index)) {
			value = "工作日";
		}else if (StringUtils.equals("3", index)) {
			value = "随时可看";
		}else if (StringUtils.equals("4", index)) {
			value = "需提前预约";
		}else {
			value = "";
		}
		return value;
	}
	
	/**
	 * Masks the last four characters, for example "13812345678" becomes "1381234****"; null or
	 * empty gives "", and four characters or fewer are returned unchanged.
	 */
	private String getPhoneStar(String phone) {
		if (StringUtils.isNullOrEmpty(phone)) {
			phone = "";
		}else if (phone.length()>4) {
			phone = phone.substring(0, phone.length()-4)+"****";
		} 
		return phone;
	}
	/**
	 * 填充数据
	 * 
	 * @param info
	 */
	private void fillData(HouseDetailUpdate info) {

		// The header fields come from the server response, while the unit labels and visibility
		// flags further down come from the launch snapshot houseinfo.
		tv_house_name.setText(info.projname);
		// Builds "district-comarea"; with only a district the text ends in a dash, and with only a
		// comarea it has none.
		StringBuilder house_comarea = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(info.district)) {
			house_comarea.append(info.district+"-");
		}
		if (!StringUtils.isNullOrEmpty(info.comarea)) {
			house_comarea.append(info.comarea);
		}
		tv_house_comarea.setText(house_comarea.toString());
		tv_house_address.setText(info.address);
		// Only for the Shanghai city value with a non-empty subarea, the building text is prefixed
		// with the subarea: subarea-building-unit-house instead of building-unit-house.
		if (StringUtils.equals(mApp.getUserInfo().city, "上海") && !StringUtils.isNullOrEmpty(info.subarea)) {
			tv_house_buildingarea.setText(info.subarea+"-"+info.buildingnumber+"-"+info.unitnumber+"-"+info.housenumber);
		}else {
			tv_house_buildingarea.setText(info.buildingnumber+"-"+info.unitnumber+"-"+info.housenumber);
		}
		// Statuses 3 and 8 also lose the arrow here, matching the lock in onClick that stops the
		// status dialog for these codes.
		if (!StringUtils.isNullOrEmpty(info.housestatus)) {
			hv_tv_house_status.setText(getStrStatus(info.housestatus));
			if (StringUtils.equals(info.housestatus, "3") || StringUtils.equals(info.housestatus, "8")) {
				house_status_arrow.setVisibility(View.GONE);
			}
		}
		
		// type is set from purpose: 3 and 4 hide the layout row and are sent fixed counts, 1 and 2
		// show it; an unknown purpose leaves type as it was, initially 1. checkInput's price
		// bounds also depend on it.
		if (!StringUtils.isNullOrEmpty(info.purpose)) {
			if ("写字楼".equals(info.purpose)) {
				type = 3;
				hv_rl_roomstyle.setVisibility(View.GONE);
			}else if ("商铺".equals(info.purpose)) {
				type = 4;
				hv_rl_roomstyle.setVisibility(View.GONE);
			}else if ("住宅".equals(info.purpose)) {
				type = 1;
				hv_rl_roomstyle.setVisibility(View.VISIBLE);
			}else if ("别墅".equals(info.purpose)) {
				type = 2;
				hv_rl_roomstyle.setVisibility(View.VISIBLE);
			}
		}
		// The layout label and the picker's starting counts are set together so the wheel opens on
		// the values shown.
		if (type!=3 && type!=4) {
			String roomStr,hallStr,toiletStr,kitchenStr,balcony;
			// Missing counts default to 1 room and 0 of the rest, the same values sent for office
			// and shop types.
			roomStr = StringUtils.isNullOrEmpty(info.room)?"1":info.room;
			hallStr = StringUtils.isNullOrEmpty(info.hall)?"0":info.hall;
			toiletStr = StringUtils.isNullOrEmpty(info.toilet)?"0":info.toilet;
			kitchenStr =  StringUtils.isNullOrEmpty(info.kitchen)?"0":info.kitchen;
			balcony =  StringUtils.isNullOrEmpty(info.balcony)?"0":info.balcony;
			
			hv_tv_style.setText(roomStr+"室"+hallStr+"厅"+kitchenStr+"厨"+toiletStr+"卫"+balcony+"阳台");
			// The counts are parsed from the server strings, so they must be integer text.
			room = Integer.parseInt(roomStr);
			hall = Integer.parseInt(hallStr);
			toilet = Integer.parseInt(toiletStr);
			kitchen = Integer.parseInt(kitchenStr);
			this.balcony = Integer.parseInt(balcony);
		}
		hv_et_space.setText(info.cardarea);
		// The inner area is shown only when it parses to a non-zero number; a missing, zero or
		// trailing-dot value leaves the field blank, and an exception is swallowed.
		try {
			double buildarea=0;
			if (!".".equals(info.buildarea) && !(info.buildarea.lastIndexOf(".") == info.buildarea.length()-1)) {
				buildarea = Double.valueOf(info.buildarea);
			}
			if (buildarea != 0) {
				et_buildarea.setText(info.buildarea);
			}
		} catch (Exception e) {

		}
		 
		hv_tv_direction.setText(info.forward);
		et_house_currentfloor.setText(info.floor);
		et_house_totalfloor.setText(info.totalfloor);
		et_ownername.setText(info.ownername);
		hv_et_price.setText(info.price);
		// The original price is remembered for save's change-reason check; a trailing-dot price
		// gives 0, and an exception leaves the earlier value, initially 0.
		try {
			if (!".".equals(info.price) && !(info.price.lastIndexOf(".") == info.price.length()-1)) {
				old_price = Double.valueOf(info.price);
			} else {
				old_price = 0;
			}
		} catch (Exception e) {
		}
		
		// Coded fields go through the getStr helpers so their labels match the choice dialogs; pay
		// type, tax type, fitment and property type arrive as text and are shown as they are.
		hv_tv_houseproperty.setText(getStrHouseProperty(info.houseproperty));
		tv_hsalereason.setText(getStrHsalereason(info.hsalereason));
		tv_paytype.setText(info.fuyong);
		hv_tv_fitment.setText(info.fitmentstr);
		hv_tv_live_status.setText(getStrLiveState(info.livestatus));
		hv_tv_mortgagestatus.setText(getStrMortgageStatus(info.mortgagestatus));
		tv_taxtype.setText(info.taxtype);
		et_propertyprice.setText(info.propertyprice);
		tv_haveelectrical.setText(getStrYesorno(info.haveelectrical));
		tv_isparking.setText(getStrHasornot(info.isparking));
		tv_isbasement.setText(getStrHasornot(info.isbasement));
		tv_elevator.setText(getStrHasornot(info.elevator));
		tv_isfiveyear.setText(getStrYesorno(info.isfiveyear));
		tv_ishotarea.setText(getStrYesorno(info.ishotarea));
		tv_israrehouse.setText(getStrYesorno(info.israrehouse));
		tv_lookhousetype.setText(getStrLookHouseType(info.lookhousetype));
		hv_tv_propertyrights.setText(info.propertytypestr);
		// Only "1" and "0" change the key label; any other value leaves the layout's default text.
		if (!StringUtils.isNullOrEmpty(info.ishavekey)) {
			if ("1".equals(info.ishavekey)) {
				hv_tv_key.setText("有钥匙");
			}else if ("0".equals(info.ishavekey)) {
				hv_tv_key.setText("无钥匙");
			}
		}
		hv_tv_exclusive.setText(info.delegationtype); 
		hv_et_houseremarks.setText(info.sensitivenotes);
		
		// The area and price unit labels are replaced only when the snapshot has them.
		if (!StringUtils.isNullOrEmpty(houseinfo.areatype)) {
			hv_tv_spacemeasure.setText(houseinfo.areatype);
		}
		if (!StringUtils.isNullOrEmpty(houseinfo.pricetypes)) {
			hv_tv_measure.setText(houseinfo.pricetypes);
		}

		// The building/unit/house number block is shown only when the snapshot's ismine is "1".
		if (StringUtils.equals(houseinfo.ismine, "1")) {
			rl_buildingarea.setVisibility(View.VISIBLE);
		} else {
			rl_buildingarea.setVisibility(View.GONE);
		}
		// The building photo button appears only when isbuild is "1".
		if (StringUtils.equals(houseinfo.isbuild, "1")) {// 修改楼栋图
			bt_buildingframe.setVisibility(View.VISIBLE);
		} else {
			bt_buildingframe.setVisibility(View.GONE);
		}

		// isshikannew "0" hides the survey button, "1" relabels and disables it, "2" disables it
		// with its default text, and any other value leaves it enabled for onClick to handle.
		if (StringUtils.equals(houseinfo.isshikannew, "0")) {// 提交实勘
			bt_shikan.setVisibility(View.GONE);
		} else {
			bt_shikan.setVisibility(View.VISIBLE);
		}
		if (StringUtils.equals(houseinfo.isshikannew, "1")) {
			bt_shikan.setText("实勘审批中");
			bt_shikan.setTextColor(Color.BLACK);
			bt_shikan.setBackgroundResource(R.drawable.btn_bg_uu);
			bt_shikan.setEnabled(false);
		} else if (StringUtils.equals(houseinfo.isshikannew, "2")) {
			bt_shikan.setTextColor(Color.BLACK);
			bt_shikan.setBackgroundResource(R.drawable.btn_bg_uu);
			bt_shikan.setEnabled(false);
		}
	}

	/**
	 * Filled by GetPropertyRightTask, whose property names become the choices for the property
	 * rights dialog.
	 */
	private List<Property> propertyList = new ArrayList<Property>();

	/**
	 * Read-only adapter for the owner rows; getView writes the name and phone for each position.
	 */
	class OwnerAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<Owner> list;
		private Context context;

		/**
		 * The list is kept by reference, so its size at the time the adapter draws decides the row
		 * count.
		 */
		public OwnerAdapter(Context mContext,
				List<Owner> phoneList) {
			context = mContext;
			layoutInflater = LayoutInflater.from(context);
			list = phoneList;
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
			// Positions double as ids because the rows have no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only a fresh row is inflated, and both texts are rewritten
			// every time so no stale owner shows.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.mylistview_contacts_item, null);
			}

			TextView ownername = (TextView) convertView.findViewById(R.id.hv_tv_ownername);
			TextView ownerphone = (TextView) convertView.findViewById(R.id.hv_tv_ownerphone);
			
			ownername.setText(StringUtils.isNullOrEmpty(list.get(position).ownername) ? "" : list.get(position).ownername);
			// For users whose city is Beijing or Shanghai, the phone is masked with getPhoneStar;
			// elsewhere it is shown in full.
			if ("北京".equals(mApp.getUserInfo().city)||"上海".equals(mApp.getUserInfo().city)) {
				ownerphone.setText(getPhoneStar(StringUtils.isNullOrEmpty(list.get(position).phone) ? "" : list.get(position).phone));
			}else {
				ownerphone.setText(StringUtils.isNullOrEmpty(list.get(position).phone) ? "" : list.get(position).phone);
			}
			return convertView;
		}

	}
	//选择产权性质
	private class GetPropertyRightTask extends AsyncTask<Void, Void, QueryResult<Property>> {

		/**
		 * Replaces any showing progress dialog and skips opening a new one while the activity is
		 * finishing.
		 */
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
		protected QueryResult<Property> doInBackground(Void... params) {
				// Request for the property rights list, with the agent's id, city and verify code
				// from the app's user info.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getPropertyRight");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("access_key", "YOUR_ACCESS_KEY");
				QueryResult<Property> queryResult = null;
				try {
					queryResult = AgentApi.getQueryResultByPullXml(map,"property", Property.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<Property> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// Only a non-empty list rebuilds the choices and opens the dialog; a failed or
				// empty result just closes the progress dialog.
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					propertyList.clear();
					propertyList.addAll(result.getList());
					// The choice array is recreated on each fetch, in server order, from each
					// entry's property_name.
					item_propertyrights = new String[propertyList.size()];
					for (int i = 0; i < propertyList.size(); i++) {
						item_propertyrights[i] = propertyList.get(i).property_name;
					}
					// The current label is preselected when it matches one of the fetched names.
					showDialog("请选择产权性质", item_propertyrights, hv_tv_propertyrights);
				}
			} catch (Exception e) {
				return;
			}

		}

	}
	/**
	 * Asks the server whether this agent may edit key or exclusive data, then opens the screen
	 * picked by clicktpye. Permission needs both result and message to be "1"; other replies show
	 * the server message, or a network toast when there is none.
	 */
	private class GetIsUploadAuthorityTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		/**
		 * Same dialog handling as GetPropertyRightTask: close any open dialog, then show a new one
		 * unless finishing.
		 */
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
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetIsUploadAuthority");
				map.put("city", mApp.getUserInfo().city);
				map.put("auth", "Authority");

				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				com.solvivo.agent.entity.Result result = null;
				try {
					result = AgentApi.getBeanByPullXml(map,com.solvivo.agent.entity.Result.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// result "1" means the call worked, and message "1" inside it means permission was
				// granted.
				if ("1".equals(result.result)) {
					if ("1".equals(result.message)) {
						// 可以修改
						Intent intent = new Intent();
						// For the key row, the key screen opens only when the launch value of
						// ishavekey is not "1".
						if (clicktpye == 1) {
							// 有钥匙
							if (!ishavekey.equals("1")) {
								// The snapshot is handed over, and the key screen returns an
								// updated one under KEY_REQUESTCODE.
								intent.setClass(mContext, EB_Sale_KeyHouseSettingActivity.class);
								intent.putExtra("houseDetail", houseinfo);
								startActivityForResult(intent, KEY_REQUESTCODE);
							} else {
								Utils.toast(mContext, "您没有权限申请钥匙");
							}
						} else if (clicktpye == 2) {
							// 独家
							if (StringUtils.isNullOrEmpty(delegationtype)) {
								// The exclusive screen opens only when the launch delegationtype
								// is empty, and returns its snapshot under UNIQUE_REQUESTCODE.
								intent.setClass(mContext, EB_Sale_UniqueHouseSettingActivity.class);
								intent.putExtra("houseDetail", houseinfo);
								startActivityForResult(intent, UNIQUE_REQUESTCODE);
							} else {
								Utils.toast(mContext, "您没有权限申请独家");
							}
						}
					} else {
						Utils.toast(mContext, "您没有此操作权限");
					}
				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					// A failed call with a server message shows that message instead of the
					// network toast.
					Utils.toast(mContext, result.message);
				} else {
					Utils.toastFailNet(mContext);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

	}
	//修改房源
	private class HouseModifyTask extends AsyncTask<HouseList, Void, ResultMessage> {

		/**
		 * When there is no network, only the toast is shown and the request still runs. A progress
		 * dialog is shown only if none is already showing and the activity is not finishing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(mContext)) {
				Toast.makeText(mContext, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在保存...");
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			ResultMessage resultMessage = null;
				// Every value sent comes from fields set earlier by readWiget and checkInput, the
				// picker counts, houseinfo, and the reason fields, so this task must follow a
				// successful checkInput.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "ModifyHouse");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseid", houseID);
				map.put("Floor", houseFloor);
				map.put("TotalFloor", houseTotalfloor);
				map.put("Forward", houseDirection);
				map.put("Area", houseSpace);
				map.put("SalePrice", housePrice);

				// Office (3) and shop (4) listings send fixed counts of 1 room and 0 of the rest,
				// matching fillData's defaults.
				if (type!=3 && type!=4) {
					map.put("Room", room+"");
					map.put("Hall", hall+"");
					map.put("Toilet", toilet+"");
					map.put("Kitchen", kitchen+"");
					map.put("Balcony", balcony+"");
				}else {
					map.put("Room", "1");
					map.put("Hall", "0");
					map.put("Toilet", "0");
					map.put("Kitchen", "0");
					map.put("Balcony", "0");
				}
				
				map.put("FitmentNew", houseFitment);
				// Labels are turned back into codes here, for example "无效" becomes "7"; fitment,
				// pay type, tax type and property type are sent as the label text itself.
				map.put("HouseStatus", getIndexState(houseStatus));
				map.put("SensitiveNotes", houseRemarks);
				map.put("LinkMan", ownername_et);
				map.put("Phone", ownerphone_et);
				// Key and exclusive details come from houseinfo, which reflects any update
				// returned by the key or exclusive setting screens.
				map.put("IsHaveKey", houseinfo.ishavekey);
				map.put("KeyID", houseinfo.keyid);
				map.put("KeyUserName", houseinfo.keyusername);
				map.put("KeyStartTime", houseinfo.keystarttime);
				map.put("KeyEndTime", houseinfo.keyendtime);
				map.put("KeyCount", houseinfo.keycount);
				map.put("KeyAccessCardCount", houseinfo.keyaccesscardcount);
				map.put("KeyPhoto", houseinfo.keyphoto);
				map.put("IsUntilSaled", houseinfo.isuntilsaled);
				map.put("DelegationType", houseinfo.delegationtype);
				map.put("UniqueId", houseinfo.uniqueid);
				map.put("UniqueUserName", houseinfo.uniqueusername);
				map.put("UniqueStartTime", houseinfo.uniquestarttime);
				map.put("UniqueEndTime", houseinfo.uniqueendtime);
				map.put("UniquePrice", houseinfo.uniqueprice);
				map.put("UniqueOwnerName", houseinfo.uniqueownername);
				map.put("UniqueBulidArea", houseinfo.uniquebulidarea);
				map.put("UniqueFirstPrice", houseinfo.uniquefirstprice);
				map.put("UniquePermitID", houseinfo.uniquepermitid);
				map.put("UniquePermitAddress",houseinfo.uniquepermitaddress);
				map.put("UniquePhoto", houseinfo.uniquephoto);
				// These codes use the fallbacks of each helper, so an empty row is sent as "",
				// "2", "-1" or "0" depending on the field.
				map.put("LiveStatus", getIndexLiveState(houseLiveState));
				map.put("MortgageStatus",getIndexMortgageStatus(houseMortgagestatus));
				map.put("PropertyTypeStr", housePropertyRight);
				map.put("HouseInvalidType", houseinvalidtype);	
				map.put("HouseModifyReason", housemodifyreason);	
				map.put("BuildArea", buildarea);
				map.put("OwnerName", ownername);
				map.put("HouseProperty",getIndexHouseProperty(houseproperty));
				map.put("FuYong", paytype);
				map.put("HouseReason", getIndexHsalereason(hsalereason));
				map.put("TaxType", taxtype);
				map.put("ProperyPrice", propertyprice);
				map.put("HaveElectrical", getIndexYesorno(haveelectrical));
				map.put("IsParking", getIndexHasornot(isparking));
				map.put("IsBasement", getIndexHasornot(isbasement));
				map.put("Elevator", getIndexHasornot(elevator));
				map.put("IsFiveYear", getIndexYesorno(isfiveyear));
				map.put("IsHotArea", getIndexYesorno(ishotarea));
				map.put("IsRareHouse", getIndexYesorno(israrehouse));
				map.put("LookHouseType", getIndexLookHouseType(lookhousetype));
				map.put("KeyAdress",houseinfo.keyadress);
				// Null unless a price reason was entered during this screen's lifetime.
				map.put("ModifyPriceReason",modifypricereason);
				try {
					// Any exception in the request or parsing leaves resultMessage null, which
					// onPostExecute reports as a network failure.
					resultMessage = AgentApi.getBeanByPullXml(map,ResultMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return resultMessage;
		}

		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// Only result "1" counts as success: it logs an analytics event, shows a toast and
				// closes the screen.
				if ("1".equals(result.result)) {// 房源修改成功
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-电商-修改房源页","点击","",1);
					Utils.toast(mContext, "修改成功", 0);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// Success uses result code 102 rather than RESULT_OK, together with a success
					// extra, so the caller has to test for 102.
					setResult(102, intent);
					finish();
				} else {
					// On a server-side failure the screen stays open and shows the server's
					// message, so the user can adjust the input and submit again.
					Utils.toast(mContext, result.message, 0);
				}
			} else {
				Utils.toastFailNet(mContext);
			}

		}
	}
}
