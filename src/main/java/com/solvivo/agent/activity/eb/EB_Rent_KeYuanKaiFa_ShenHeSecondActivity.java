/*
 * Shows a review form for a rental customer record and submits the edited record to the agent API.
 * setData prefills the form from the intent's serialized customer object and extras, and the click
 * handlers open pickers that write their choice back into labels. On save, saveOrUpdate checks the
 * fields in order, stopping at the first error with a toast, and copies the values into that same
 * customer object. SaveOrUpdateAsyncTask then sends the object as a "CustomerReview" request. The
 * activity finishes with result 101 only when the server replies with status "1".
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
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

import java.util.HashMap;

/**
 * The onCreate order matters: initView must run before setData, which writes into the views it
 * looks up.
 */
public class EB_Rent_KeYuanKaiFa_ShenHeSecondActivity extends BaseActivity implements OnClickListener {
	/**
	 * Holds the progress dialog shown while a save is in flight; onDestroy dismisses it if it is
	 * still showing.
	 */
	private Dialog dialog;
	private View ll_header_left, ll_header_right;
	private TextView tv_header_left, tv_header_middle;
	private RelativeLayout nou_rl_purpose, nou_rl_orientation,
            nou_rl_decorated, nou_rl_clientphone, nou_rl_stylerange,rl_inputphone,rl_customerphone,nou_rl_renttype;
	private TextView nou_tv_renttype,nou_tv_purpose, nou_tv_orientation, nou_tv_decorated,tv_customerphone,
            nou_tv_state, nou_tv_roomhall1, nou_tv_roomhall2, nou_tv_areaunit, nou_tv_pricemeasure;
	private Button nou_btn_save;
	private EditText nou_et_clientname,et_inputphone, nou_et_price1, nou_et_price2, nou_et_square1, nou_et_square2, nou_et_flour1,
            nou_et_flour2, nou_et_remarks;
	private ImageView iv_state_jiantou,iv_customerphone;
	private View header_bar;
	private CustomerDetailFormalOrReady customerDetailFormalOrReady;
	TextView tv_hometype_pop = null;
	WheelView wv_Room = null;
	WheelView wv_Hall = null;
	WheelView wv_Toilet = null;
	public String[] HALL;
	public String[] ROOM;
	public String[] Toilet;
	/**
	 * These hold the last confirmed room/hall pair for the lower (1) and upper (2) bounds,
	 * starting at 1 room and 0 halls, and they also set where the picker wheels start.
	 */
	private int room1 = 1, room2 = 1, hall1, hall2;
	private String purposeID = "";// 客户用途
	private String customerStatus = "";// 客户状态
	private String vistType="";//看房方式
	/**
	 * Defaults to "1", but saveOrUpdate always overwrites it from the purpose label before a
	 * request is sent.
	 */
	private String houseTypeForRent = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_auditingclientinfo_activity);
		// Listeners are registered after setData, so prefilled prices and areas are not put
		// through the two-decimal trimming watcher.
		initView();
		setData();
		registerListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a save that is still running from leaving its progress dialog
		// attached to a destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_right.setVisibility(View.GONE);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_middle.setText("新增客源");
		tv_header_left.setText("上一步");

		nou_rl_purpose = (RelativeLayout) findViewById(R.id.nou_rl_purpose);
		nou_rl_orientation = (RelativeLayout) findViewById(R.id.nou_rl_orientation);
		nou_rl_decorated = (RelativeLayout) findViewById(R.id.nou_rl_decorated);
		nou_rl_clientphone = (RelativeLayout) findViewById(R.id.nou_rl_clientphone);
		// The client phone row stays hidden; the phone is shown through rl_inputphone and
		// rl_customerphone instead.
		nou_rl_clientphone.setVisibility(View.GONE);
		nou_rl_stylerange = (RelativeLayout) findViewById(R.id.nou_rl_stylerange);
		nou_rl_renttype = (RelativeLayout) findViewById(R.id.nou_rl_renttype);

		nou_tv_renttype = (TextView) findViewById(R.id.nou_tv_renttype);
		nou_tv_purpose = (TextView) findViewById(R.id.nou_tv_purpose);
		nou_tv_orientation = (TextView) findViewById(R.id.nou_tv_orientation);
		nou_tv_decorated = (TextView) findViewById(R.id.nou_tv_decorated);
		nou_tv_state = (TextView) findViewById(R.id.nou_tv_state);
		nou_tv_roomhall1 = (TextView) findViewById(R.id.nou_tv_roomhall1);
		nou_tv_roomhall2 = (TextView) findViewById(R.id.nou_tv_roomhall2);
		nou_tv_areaunit = (TextView) findViewById(R.id.nou_tv_areaunit);
		nou_tv_pricemeasure = (TextView) findViewById(R.id.nou_tv_pricemeasure);
		nou_btn_save = (Button) findViewById(R.id.nou_btn_save);
		nou_et_clientname = (EditText) findViewById(R.id.nou_et_clientname);
		nou_et_price1 = (EditText) findViewById(R.id.nou_et_price1);
		nou_et_price2 = (EditText) findViewById(R.id.nou_et_price2);
		nou_et_square1 = (EditText) findViewById(R.id.nou_et_square1);
		nou_et_square2 = (EditText) findViewById(R.id.nou_et_square2);
		nou_et_flour1 = (EditText) findViewById(R.id.nou_et_flour1);
		nou_et_flour2 = (EditText) findViewById(R.id.nou_et_flour2);
		nou_et_remarks = (EditText) findViewById(R.id.nou_et_remarks);
		rl_customerphone = (RelativeLayout) findViewById(R.id.rl_customerphone);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		rl_customerphone.setVisibility(View.VISIBLE);

		iv_state_jiantou =(ImageView)findViewById(R.id.iv_state_jiantou);
		iv_state_jiantou.setVisibility(View.GONE);

		// The picker wheels read these arrays by index, and the picker's confirm handler parses
		// the chosen entries back into integers.
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
	}

	private void setData() {
		purposeID = getIntent().getStringExtra("purposeID");
		// These extras are cast straight to String, so a missing extra leaves the field null
		// rather than "".
		customerStatus = (String) getIntent().getSerializableExtra("customerStatus");
		vistType = (String) getIntent().getSerializableExtra("vistType");
		nou_btn_save.setVisibility(View.VISIBLE);
		nou_rl_renttype.setVisibility(View.VISIBLE);
		nou_btn_save.setText("保存为私客");
		tv_header_middle.setText("客源审核");
		nou_tv_areaunit.setText("㎡");
		customerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent().getSerializableExtra("customerInfo");
		// With no customer object, the form keeps its layout defaults, and saving fills a fresh
		// object from whatever the agent enters.
		if (customerDetailFormalOrReady == null) {
			customerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		} else {
			// Any exception while filling is swallowed, so a failure in one field leaves every
			// later field unfilled.
			try {
				// 客户姓名
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.contactperson)) {
					nou_et_clientname.setText(customerDetailFormalOrReady.contactperson);
				} else {
					nou_et_clientname.setText("");
				}
				// 客户电话
				nou_rl_clientphone.setVisibility(View.GONE);
				rl_inputphone.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.phone)) {
					et_inputphone.setText(customerDetailFormalOrReady.phone);
				} else {
					et_inputphone.setText("");
				}
				// The phone input stays editable only when phoneimg starts with "http"; then the
				// image is downloaded into iv_customerphone with a loading placeholder. Otherwise
				// the input is disabled and the image row is hidden.
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.phoneimg)) {
					if(!(customerDetailFormalOrReady.phoneimg.startsWith("http"))){
						et_inputphone.setEnabled(false);
						rl_customerphone.setVisibility(View.GONE);
					}else{
						rl_customerphone.setVisibility(View.VISIBLE);
						iv_customerphone.setVisibility(View.VISIBLE);
						mApp.getRemoteImageManager().download(
								customerDetailFormalOrReady.phoneimg,
								iv_customerphone,
								R.drawable.pic_loading_offline, null, true);
					}
				} else {
					et_inputphone.setEnabled(false);
					rl_customerphone.setVisibility(View.GONE);
				}

				// 用途
				nou_tv_purpose.setText("住宅");

				nou_rl_stylerange.setVisibility(View.VISIBLE);
				// 价格范围
				if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.pricefrom) || StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceto) || (("0.00".equals(customerDetailFormalOrReady.pricefrom) || "0".equals(customerDetailFormalOrReady.pricefrom)) && ("0.00".equals(customerDetailFormalOrReady.priceto) || "0".equals(customerDetailFormalOrReady.priceto)))) {

				} else {
					// This is reached only when both bounds are present and not both zero. For
					// example, from "0" to "3000" fills both fields, while "0.00" to "0" fills
					// neither.
					nou_et_price1.setText(customerDetailFormalOrReady.pricefrom);
					nou_et_price2.setText(customerDetailFormalOrReady.priceto);
				}

				// 面积范围
				if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areafrom) || StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areato) || (("0.00".equals(customerDetailFormalOrReady.areafrom) || "0".equals(customerDetailFormalOrReady.areafrom)) && ("0.00".equals(customerDetailFormalOrReady.areato) || "0".equals(customerDetailFormalOrReady.areato)))) {

				} else {
					// Area uses the same rule as price: both bounds are filled only if neither is
					// empty and they are not both "0"/"0.00".
					nou_et_square1.setText(customerDetailFormalOrReady.areafrom);
					nou_et_square2.setText(customerDetailFormalOrReady.areato);
				}


				// 楼层范围
				if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorfrom) || StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorto) || ("0".equals(customerDetailFormalOrReady.floorfrom) && "0".equals(customerDetailFormalOrReady.floorto))) {

				} else {
					// Floors are skipped when either bound is empty or both are "0"; a single "0"
					// bound such as "0" to "5" is still shown.
					nou_et_flour1.setText(customerDetailFormalOrReady.floorfrom);
					nou_et_flour2.setText(customerDetailFormalOrReady.floorto);
				}

				// 户型范围
				if ((StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom) && StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto) && StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom) && StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto)) || (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom) && !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto) && !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom) && !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto) && "0".equals(customerDetailFormalOrReady.roomfrom) && "0".equals(customerDetailFormalOrReady.roomto) && "0".equals(customerDetailFormalOrReady.hallfrom) && "0".equals(customerDetailFormalOrReady.hallto))) {

				} else {
					// This branch runs unless all four room/hall values are empty or all are "0".
					// A partial set (e.g. roomto missing) makes parseInt throw, and the values that
					// could not be parsed are left unset while the remaining fields are still filled.
					try {
					int tempRoom1 = Integer.parseInt(customerDetailFormalOrReady.roomfrom);
					int tempHall1 = Integer.parseInt(customerDetailFormalOrReady.hallfrom);
					// Each pair is applied only if both numbers fall in 0..9. For example,
					// roomfrom "12" leaves room1/hall1 at their defaults and the lower label
					// unset.
					if (ifIn(tempHall1) && ifIn(tempRoom1)) {
						room1 = tempRoom1;
						hall1 = tempHall1;
						nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
					}
					int tempRoom2 = Integer.parseInt(customerDetailFormalOrReady.roomto);
					int tempHall2 = Integer.parseInt(customerDetailFormalOrReady.hallto);
					if (ifIn(tempRoom2) && ifIn(tempHall2)) {
						room2 = tempRoom2;
						hall2 = tempHall2;
						nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
					}
					} catch (NumberFormatException e) {
					}
				}
				// The price unit is always per month on this screen.
				nou_tv_pricemeasure.setText("元/月");
				// 装潢
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.fitment)) {
					String fit = customerDetailFormalOrReady.fitment;
					// Only these fitment values are shown; any other non-empty value leaves the
					// label as the layout set it.
					if (fit.equals("精装") || fit.equals("中装") || fit.equals("简装") || fit.equals("豪装") || fit.equals("毛坯") || fit.equals("全部")) {
						nou_tv_decorated.setText(customerDetailFormalOrReady.fitment);
					}
				} else {
					// An empty fitment shows "全部", which saveOrUpdate then sends as the fitment
					// name.
					nou_tv_decorated.setText("全部");
				}
				// 朝向
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.forward)) {
					String forwar = customerDetailFormalOrReady.forward;
					// Unrecognized orientations are not shown, so the label keeps its layout
					// default and that value is what gets saved.
					if (forwar.equals("东") || forwar.equals("西") || forwar.equals("南") || forwar.equals("北") || forwar.equals("东南") || forwar.equals("东北") || forwar.equals("西南") || forwar.equals("西北") || forwar.equals("南北")) {
						nou_tv_orientation.setText(customerDetailFormalOrReady.forward);
					}
				}
				// 状态
				if(!StringUtils.isNullOrEmpty(customerStatus)){
					nou_tv_state.setText(customerStatus);
				}
				// 备注
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.description)) {
					// Html.fromHtml removes markup from the stored description before it goes into
					// the remarks box; on save the box is sent as purposememo under "Remarks".
					nou_et_remarks.setText(Html.fromHtml(customerDetailFormalOrReady.description).toString().trim());
				}

			} catch (Exception e) {
			}

		}
	}

	private void registerListener() {
		nou_rl_purpose.setOnClickListener(this);
		nou_rl_orientation.setOnClickListener(this);
		nou_rl_decorated.setOnClickListener(this);
		nou_rl_renttype.setOnClickListener(this);
		nou_btn_save.setOnClickListener(this);
		nou_tv_roomhall1.setOnClickListener(this);
		nou_tv_roomhall2.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		// Only price and area get the decimal watcher; floor fields are not trimmed.
		textChangedListener(nou_et_price1);
		textChangedListener(nou_et_price2);
		textChangedListener(nou_et_square1);
		textChangedListener(nou_et_square2);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first for every click before this activity's own cases.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_header_left:
				// Going back finishes without setResult, so the caller gets no result.
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商" + "-" + "客源审核页", "点击", "上一步");
				finish();
				break;
			case R.id.nou_rl_purpose:
				// The chosen purpose label later decides HouseType: "住宅" gives "1", "别墅" gives
				// "2", and anything else gives "".
				dialog("请选择用途", getResources().getStringArray(R.array.house_purpose_rent), nou_tv_purpose.getText().toString(),nou_tv_purpose, 1);
				break;
				case R.id.nou_rl_renttype:
					dialog("请选择租赁方式", getResources().getStringArray(R.array.cz_rent_type), nou_tv_renttype.getText().toString(),nou_tv_renttype, 0);
				break;
			case R.id.nou_tv_roomhall1:
				// 1 edits the lower room/hall bound and 2 edits the upper one; the same picker
				// serves both.
				showWheelDialog(1);
				break;
			case R.id.nou_tv_roomhall2:
				showWheelDialog(2);
				break;
			case R.id.nou_rl_orientation:
				dialog("请选择朝向", getResources().getStringArray(R.array.houseinput_direction_ec), nou_tv_orientation.getText().toString(), nou_tv_orientation,
						0);
				break;
			case R.id.nou_rl_decorated:
				dialog("请选择装修", getResources().getStringArray(R.array.house_fitment_ec_rent), nou_tv_decorated.getText().toString(), nou_tv_decorated, 0);
				break;
			case R.id.nou_btn_save:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商" + "-" + "客源审核页", "点击", "新增客源保存");
				// The analytics event is logged on every tap, even when validation later stops the
				// save.
				saveOrUpdate();
				break;
		}
	}

	private void saveOrUpdate() {

		// Any exception below, such as Double.valueOf on non-numeric text or a floor that fails to
		// parse, ends in the single "保存失败" toast without a request.
		try {
			// 客户姓名
			if (StringUtils.isNullOrEmpty(nou_et_clientname.getText().toString())) {
				Utils.toast(this, "客户姓名不能为空");
				nou_et_clientname.requestFocus();
				nou_et_clientname.setSelection(nou_et_clientname.getText().toString().length());
				return;
			}
			// 客户电话
			 if (rl_inputphone.getVisibility() == View.GONE && (StringUtils.isNullOrEmpty(tv_customerphone.getText().toString()))) {
			 // The two failing phone branches do not return, but every later step sits in the
			 // final else, so nothing more runs after these toasts.
			 Utils.toast(this, "客户电话不能为空");
			 et_inputphone.requestFocus();
			 et_inputphone.setSelection(et_inputphone.getText().toString().length());
			 } else if(rl_inputphone.getVisibility() == View.VISIBLE && (StringUtils.isNullOrEmpty(et_inputphone.getText().toString()))){
				 Utils.toast(this, "客户电话不能为空");
				 et_inputphone.requestFocus();
				 et_inputphone.setSelection(et_inputphone.getText().toString().length());
			 }else{
			// 客户电话
			if(rl_inputphone.getVisibility() == View.GONE){
				// The phone is read from whichever control is visible: the read-only text when the
				// input row is gone, else the editable input.
				customerDetailFormalOrReady.customerphone = tv_customerphone.getText().toString();
			}else if(rl_inputphone.getVisibility() == View.VISIBLE){
				customerDetailFormalOrReady.customerphone = et_inputphone.getText().toString();
			}

			// housetype stores the purpose label text; the numeric code sent to the server is
			// derived from it just below.
			customerDetailFormalOrReady.housetype = nou_tv_purpose.getText().toString().trim();
			customerDetailFormalOrReady.contactperson = nou_et_clientname.getText().toString();
			if("住宅".equals(customerDetailFormalOrReady.housetype)){
				houseTypeForRent="1";
			}else if ("别墅".equals(customerDetailFormalOrReady.housetype)){
				houseTypeForRent="2";
			}else{
				houseTypeForRent="";
			}
			// 价格范围
			double priceMIN = 0;
			double priceMax = 0;
			if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())) {
				String priceMinStr = nou_et_price1.getText().toString().trim();
				// A value ending in "." counts as 0. For example, "1500." gives priceMIN 0, which
				// then fails the >100 check below even though the string "1500." was stored.
				if("".equals(priceMinStr)||".".equals(priceMinStr)|| (priceMinStr.lastIndexOf(".") == priceMinStr.length()-1) ){
					priceMIN=0;
				}else{
					priceMIN = Double.valueOf(nou_et_price1.getText().toString().trim());
				}
				// The stored string is the trimmed raw input, not the parsed number.
				customerDetailFormalOrReady.pricefrom = priceMinStr;
			} else {
				customerDetailFormalOrReady.pricefrom = "";
			}
			if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())) {
				String priceMaxStr = nou_et_price2.getText().toString().trim();
				if("".equals(priceMaxStr)||".".equals(priceMaxStr) || (priceMaxStr.lastIndexOf(".") == priceMaxStr.length()-1) ){
					priceMax=0;
				}else{
					priceMax = Double.valueOf(nou_et_price2.getText().toString().trim());
				}
				customerDetailFormalOrReady.priceto = priceMaxStr;
			} else {
				customerDetailFormalOrReady.priceto = "";
			}
			// Rent must lie strictly between 100 and 300000. For example, 100 and 300000 both
			// fail, while 101 and 299999 pass.
			if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString()) && (priceMIN >= 300000 || priceMIN <= 100)) {
				Utils.toast(this, "租金必须大于100元小于30万元");
				nou_et_price1.requestFocus();
				nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
				return;
			}
			if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString()) && (priceMax >= 300000 || priceMax <= 100)) {
				Utils.toast(this, "租金必须大于100元小于30万元");
				nou_et_price2.requestFocus();
				nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
				return;
			}
			// An empty max leaves priceMax at 0, so a min of 500 with no max fails here; a max
			// with no min passes.
			if(priceMax<priceMIN){
				Utils.toast(this, "请输入正确的价格范围");
				nou_et_price2.requestFocus();
				nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
				return ;
			}


			// 面积范围
			double areaMIN = 0;
			double areaMax = 0;
			if (!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())) {
				String squareMinStr = nou_et_square1.getText().toString().trim();
				// This uses the same trailing-dot rule as price. For example, "80." parses as 0
				// and then fails the >2 area check.
				if(".".equals(squareMinStr) || (squareMinStr.lastIndexOf(".") == squareMinStr.length()-1)){
					areaMIN = 0;
				}else{
					areaMIN = Double.valueOf(nou_et_square1.getText().toString().trim());
				}
				customerDetailFormalOrReady.areafrom = squareMinStr;
			} else {
				customerDetailFormalOrReady.areafrom = "";
			}
			if (!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())) {
				String squareMaxStr = nou_et_square2.getText().toString().trim();
				if(".".equals(squareMaxStr) || (squareMaxStr.lastIndexOf(".") == squareMaxStr.length()-1)){
					areaMax = 0;
				}else{
					areaMax = Double.valueOf(nou_et_square2.getText().toString().trim());
				}
				customerDetailFormalOrReady.areato = squareMaxStr;
			} else {
				customerDetailFormalOrReady.areato = "";
			}
			// Area must lie strictly between 2 and 10000; the areaMIN>=0 condition means negative
			// values skip this range check.
			if(!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())&&areaMIN>=0&&(areaMIN >= 10000 || areaMIN <= 2)){
				Utils.toast(this, "面积必须大于2小于10000㎡");
				nou_et_square1.requestFocus();
				nou_et_square1.setSelection(nou_et_square1.getText().toString().length());
				return;
			}
			if(!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())&&areaMax>=0&&(areaMax >= 10000 || areaMax <= 2)){
				Utils.toast(this, "面积必须大于2小于10000㎡");
				nou_et_square2.requestFocus();
				nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
				return;
			}
			// As with price, a min with an empty max gives areaMax 0 and fails here.
			if(areaMax<areaMIN){
				Utils.toast(this, "请输入正确的面积范围");
				nou_et_square2.requestFocus();
				nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
				return;
			}
			// 楼层范围
			int minFloor;
			int maxFloor;
			if (!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())) {
				// Unlike the lower bound, the upper floor is parsed without stripping "+", so "+5"
				// in the max field throws NumberFormatException and the outer catch shows a toast:
				// no save.
				String s = nou_et_flour1.getText().toString().replace("+","");
				// Stripping "+" lets "+3" parse as 3. Non-numeric text throws here and save
				// does nothing beyond the toast shown by the outer catch.
				minFloor = Integer.parseInt(s);
				// Zero is the only floor value rejected here; any other integer, negative
				// included, passes this check.
				if(minFloor==0){
					Utils.toast(this, "楼层范围请输入-9-99,且不能为0");
					nou_et_flour1.requestFocus();
					nou_et_flour1.setSelection(nou_et_flour1.getText().toString().length());
					return ;
				}
			} else {
				minFloor = 0;
			}
			if (!StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())) {
				// The max floor is parsed from the raw text, with no trimming and no "+" removal.
				maxFloor = Integer.parseInt(nou_et_flour2.getText().toString());
				if(maxFloor==0){
					Utils.toast(this, "楼层范围请输入-9-99,且不能为0");
					nou_et_flour2.requestFocus();
					nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
					return ;
				}
			} else {
				maxFloor = 0;
			}
			// A min floor without a max is rejected; a max without a min passes, leaving floorfrom
			// "0".
			if(!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString()) && StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())){
				Utils.toast(this, "请输入正确的楼层范围");
				nou_et_flour2.requestFocus();
				nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
				return;
			}
			if((!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString()))&&(!StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())) && maxFloor<minFloor){
				Utils.toast(this, "请输入正确的楼层范围");
				nou_et_flour2.requestFocus();
				nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
				return;
			}
			// Empty floor fields are stored as "0". For example, both empty gives "0"/"0", and
			// "+3" to "10" gives "3"/"10".
			customerDetailFormalOrReady.floorfrom = minFloor + "";
			customerDetailFormalOrReady.floorto = maxFloor + "";

			// 户型范围
			if(StringUtils.isNullOrEmpty(nou_tv_roomhall1.getText().toString().trim())){
				customerDetailFormalOrReady.hallfrom = null;
				customerDetailFormalOrReady.roomfrom = null;
			}else{
				String roomhall1 = nou_tv_roomhall1.getText().toString().trim();
				// The picker label has the form N室M厅. For example, "2室1厅" gives index1 1 and
				// index2 3, so roomfrom is "2" and hallfrom is "1".
				int index1 = roomhall1.indexOf("室");
				int index2 = roomhall1.indexOf("厅");
				customerDetailFormalOrReady.roomfrom = roomhall1.substring(0, index1);
				customerDetailFormalOrReady.hallfrom = roomhall1.substring(index1 + 1, index2);
			}
			if(StringUtils.isNullOrEmpty(nou_tv_roomhall2.getText().toString().trim())){
				customerDetailFormalOrReady.hallto = null;
				customerDetailFormalOrReady.roomto = null;
			}else{
				String roomhall1 = nou_tv_roomhall2.getText().toString().trim();
				int index1 = roomhall1.indexOf("室");
				int index2 = roomhall1.indexOf("厅");
				customerDetailFormalOrReady.roomto = roomhall1.substring(0, index1);
				customerDetailFormalOrReady.hallto = roomhall1.substring(index1 + 1, index2);
			}

			// 朝向
			customerDetailFormalOrReady.forward = nou_tv_orientation.getText().toString().trim();

			// 装修
			customerDetailFormalOrReady.fitment = nou_tv_decorated.getText().toString().trim();

			// 备注
			customerDetailFormalOrReady.purposememo = nou_et_remarks.getText().toString().trim();
			// A label other than these two leaves leasetype as the passed-in customer object held
			// it.
			if("整租".equals(nou_tv_renttype.getText().toString())){
				customerDetailFormalOrReady.leasetype = "1";
			}else if("合租".equals(nou_tv_renttype.getText().toString())){
				customerDetailFormalOrReady.leasetype = "2";
			}

			// This is reached only after every check above has passed; the task reads the updated
			// customer object and the activity's fields.
			new SaveOrUpdateAsyncTask().execute();
		}
		}catch (Exception e){
			// Input problems and parse errors caught here both show this one message and nothing
			// is sent.
			Utils.toast(this, "保存失败，请检查输入内容");
		}
	}

	/**
	 * Sends the review request off the UI thread and reports the outcome; it returns null when
	 * cancelled or when the call throws.
	 */
	class SaveOrUpdateAsyncTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not shown when the activity is finishing, which is why the field is
			// null-checked in onPostExecute and onDestroy.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(EB_Rent_KeYuanKaiFa_ShenHeSecondActivity.this, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage message = null;
			try {
				// A cancelled task returns null, which onPostExecute reports as a network failure.
				if (isCancelled()) {
					return message;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// messagename selects the server operation, and the other entries are its
				// parameters, including the login credentials taken from mApp's user info.
				map.put("messagename", "CustomerReview");
				map.put("PurposeID", purposeID);
				// Phone is taken from the edited customerphone, and PhoneImg from the
				// intent-supplied field.
				map.put("Phone", customerDetailFormalOrReady.customerphone);
				map.put("PhoneImg", customerDetailFormalOrReady.phoneimg);
				// 类型
				map.put("HouseType", houseTypeForRent);
				// 价格范围
				map.put("PriceFrom", customerDetailFormalOrReady.pricefrom);
				map.put("PriceTo", customerDetailFormalOrReady.priceto);
				// 面积范围
				map.put("AreaFrom", customerDetailFormalOrReady.areafrom);
				map.put("AreaTo", customerDetailFormalOrReady.areato);
				// 户型(室厅范围
				map.put("HallFrom", customerDetailFormalOrReady.hallfrom);
				map.put("HallTo", customerDetailFormalOrReady.hallto);
				map.put("RoomFrom", customerDetailFormalOrReady.roomfrom);
				map.put("RoomTo", customerDetailFormalOrReady.roomto);
				// 楼层范围
				map.put("FloorFrom", customerDetailFormalOrReady.floorfrom);
				map.put("FloorTo", customerDetailFormalOrReady.floorto);
				// 装修
				map.put("FitmentName", customerDetailFormalOrReady.fitment);
				// 朝向
				map.put("ForwardName", customerDetailFormalOrReady.forward);
				// 备注
				map.put("Remarks", customerDetailFormalOrReady.purposememo);
				//租赁方式
				map.put("LeaseType", customerDetailFormalOrReady.leasetype);
				//看房方式
				map.put("VistType", vistType);
				//联系人姓名
				map.put("ContactPerson", customerDetailFormalOrReady.contactperson);
				// The request map is turned into a ResultMessage by AgentApi; any exception leaves
				// message null.
				message = AgentApi.getBeanByPullXml(map, ResultMessage.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;

		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			// The dialog is dismissed first so it does not stay on screen for any of the three
			// outcomes.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only status "1" counts as success; any other status shows the server's msg and keeps
			// the form open for another try.
			if (result != null && "1".equals(result.status)) {
				Utils.toast(mContext, result.msg);
				// Result code 101 tells the calling screen that the review was saved.
				setResult(101);
				finish();
			} else if (result != null) {
				Utils.toast(mContext, result.msg);
			} else {
				// A null result covers cancellation, a thrown exception or a null from the API,
				// and all of them show the generic network failure toast.
				Utils.toastFailNet(mContext);
			}

		}
	}
	/**
	 * Builds a fresh two-wheel room/hall picker each time it opens; the toilet wheel is hidden,
	 * and position picks which bound is edited.
	 */
	private void showWheelDialog(final int position) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_Room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_Hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_Toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_Toilet.setVisibility(View.GONE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		if (position == 1) {
			// The room wheel is positioned at room - 1 while the hall wheel uses the hall count
			// directly, so room1 = 2 and hall1 = 1 select indexes 1 and 1.
			initWheel(wv_Room, ROOM, room1 - 1);
			initWheel(wv_Hall, HALL, hall1);
			tv_hometype_pop.setText(room1 + "室" + hall1 + "厅");
		} else {
			initWheel(wv_Room, ROOM, room2 - 1);
			initWheel(wv_Hall, HALL, hall2);
			tv_hometype_pop.setText(room2 + "室" + hall2 + "厅");
		}

		// This local dialog hides the activity's dialog field, so onDestroy does not dismiss the
		// picker.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (position == 1) {
					// Confirming parses the selected array entries back into ints and writes them
					// to the fields and the bound's label; saveOrUpdate later reads that label.
					hall1 = Integer.parseInt(HALL[wv_Hall.getCurrentItem()]);
					room1 = Integer.parseInt(ROOM[wv_Room.getCurrentItem()]);
					nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
				} else if (position == 2) {
					hall2 = Integer.parseInt(HALL[wv_Hall.getCurrentItem()]);
					room2 = Integer.parseInt(ROOM[wv_Room.getCurrentItem()]);
					nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog width is the screen width minus 150dp. For example, a 1080px screen at
		// density 3 gives 1080 - 450 = 630px.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, this.getResources()
				.getDisplayMetrics());
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - horizontalMargin; // 宽度
		dialog.show();

	}

	/**
	 * Both wheel listeners refresh the preview text, one when scrolling stops and the other on
	 * each item change.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Each call attaches the shared listeners to a freshly inflated wheel, so listeners do not
	 * build up across openings.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		ArrayWheelAdapter<String> wheel_area_adapter = new ArrayWheelAdapter<String>(mContext, items);
		wv.setViewAdapter(wheel_area_adapter);
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	private void updatePopText(WheelView wheel) {
		// The preview is built from both wheels' current entries, so it matches what confirming
		// would save.
		tv_hometype_pop.setText(ROOM[wv_Room.getCurrentItem()]+"室"+ HALL[wv_Hall.getCurrentItem()]+"厅");
	}
	/**
	 * Shows a single-choice list preselected on the current label text, and writing the choice
	 * back into that label is its only effect.
	 */
	private void dialog(String title, final String[] items, String value, final TextView textView,int tag) {
		Utils.hideSoftKeyBoard(this);
		// -1 means no item is preselected, which happens when the label is empty or its text is
		// not among the items.
		int flag = -1;
		if (!StringUtils.isNullOrEmpty(value)) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(value)) {
					flag = i;
					break;
				}
			}
		}

		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen item is written into the label that saveOrUpdate reads later,
						// and the dialog closes at once.
						textView.setText(items[which]);
						dialog.dismiss();
					}
				}).create().show();
	}
	/**
	 * Attaches a watcher that trims the field's digits after the decimal point on every edit.
	 */
	private void textChangedListener(final EditText et) {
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
	// 小数点后最多保留两位
	private void decimal(CharSequence s, EditText v) {
		// This keeps at most two digits after the first dot. For example, "12.345" splits into
		// "12" and "345"; "345" is longer than 2, so the text becomes "12.34".
		String str = s.toString();
		// 判断是否包含'.'
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			// With text such as "12.", split drops the trailing empty part, and the digits after
			// the dot are "", so nothing changes.
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length()>2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				// setText fires onTextChanged again, but the trimmed text has exactly two
				// decimals, so the second pass changes nothing.
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}
	/**
	 * This is true for 0..9 inclusive; setData uses it to accept prefilled room and hall counts.
	 */
	private boolean ifIn(int a){
		boolean flag = false;
		if (0<=a&&a<=9){
			flag = true;
		}
		return flag;
	}
}
