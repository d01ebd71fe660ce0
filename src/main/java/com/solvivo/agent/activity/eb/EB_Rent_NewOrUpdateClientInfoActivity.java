/*
 * Shows a form for adding or editing a rental customer's housing demand and submits it to the
 * server. The intent extras "isnew" and "customerInfo" decide the mode and pre-fill the widgets in
 * setData. Pick-list dialogs and a room/hall wheel dialog write their choices into labels and the
 * room, hall and type fields. saveOrUpdate checks the inputs in a fixed order and copies widget
 * values into the shared customerDetailFormalOrReady object. SaveOrUpdateAsyncTask then sends that
 * object through AgentApi and, when the result is "1", closes the screen with result code 101.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
 * 电商租赁:新增或编辑用户信息
 */
public class EB_Rent_NewOrUpdateClientInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Clickable rows that open pickers. The client phone row is visible only when adding, and
	 * initView makes the rent-type row visible.
	 */
	private RelativeLayout nou_rl_purpose, nou_rl_orientation, nou_rl_decorated, nou_rl_state, nou_rl_clientphone,
			nou_rl_stylerange,nou_rl_renttype;
	private TextView nou_tv_purpose, nou_tv_orientation, nou_tv_decorated, nou_tv_state,
			nou_tv_pricemeasure, nou_tv_roomhall1, nou_tv_roomhall2,nou_tv_renttype;
	private Button nou_btn_save;
	private EditText nou_et_clientname, nou_et_clientphone, nou_et_price1, nou_et_price2, nou_et_square1,
			nou_et_square2, nou_et_flour1, nou_et_flour2, nou_et_remarks;
	/**
	 * Read from the intent. It sets the title, the phone row's visibility, whether the phone is
	 * required and validated, the analytics labels, and whether CustomerID and PurposeID are sent.
	 */
	private boolean isnew;
	/**
	 * Filled from the intent or created empty. saveOrUpdate writes into this same object in place,
	 * and the background task reads it when building the request.
	 */
	private CustomerDetailFormalOrReady customerDetailFormalOrReady;
	/**
	 * Progress dialog, assigned in onPreExecute and dismissed in onPostExecute. It is separate
	 * from the local dialog inside showWheelDialog.
	 */
	private Dialog dialog;
	private String[] unitarr;
	private String priceunit;
	/**
	 * Replaced each time showWheelDialog inflates its layout. updatePopText always reads the most
	 * recently inflated wheels.
	 */
	TextView tv_hometype_pop = null;
	WheelView wv_room = null, wv_hall = null, wv_toilet = null;
	private boolean wheelScrolled = false;
	/**
	 * room1/hall1 hold the lower layout bound and room2/hall2 the upper one. Defaults of 1 room
	 * and 0 halls position the wheels when the record has no usable layout.
	 */
	private int room1 = 1, room2 = 1, hall1,hall2;
	/**
	 * Loaded in initView. The wheel confirm handler runs Integer.parseInt on the selected entry,
	 * so every entry must parse as an int.
	 */
	public String[] ROOM, HALL, Toilet;
	float density = 1.0f;
	/**
	 * type is 1 or 2 and is sent as HouseType unless the purpose label reads "全部". leasetype is
	 * updated by pickers, but save derives LeaseType from the label text instead.
	 */
	private int type = 1,leasetype =1;


	/**
	 * When a fling ends, the preview text is refreshed once more so it matches where the wheel
	 * settled.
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
	private View v_rentgap;

	/**
	 * The order matters: initView finds the views that setData fills. initListener runs last, so
	 * values pre-filled by setData are not passed through the two-decimal trim in decimal().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_auditingclientinfo_activity);
		initView();
		setData();
		initListener();
	}

	private void initView() {
		nou_rl_purpose = (RelativeLayout) findViewById(R.id.nou_rl_purpose);
		nou_rl_orientation = (RelativeLayout) findViewById(R.id.nou_rl_orientation);
		nou_rl_decorated = (RelativeLayout) findViewById(R.id.nou_rl_decorated);
		nou_rl_state = (RelativeLayout) findViewById(R.id.nou_rl_state);
		nou_rl_clientphone = (RelativeLayout) findViewById(R.id.nou_rl_clientphone);
		nou_rl_stylerange = (RelativeLayout) findViewById(R.id.nou_rl_stylerange);
		nou_tv_purpose = (TextView) findViewById(R.id.nou_tv_purpose);
		nou_tv_orientation = (TextView) findViewById(R.id.nou_tv_orientation);
		nou_tv_decorated = (TextView) findViewById(R.id.nou_tv_decorated);
		nou_tv_state = (TextView) findViewById(R.id.nou_tv_state);
		nou_tv_roomhall1 = (TextView) findViewById(R.id.nou_tv_roomhall1);
		nou_tv_roomhall2 = (TextView) findViewById(R.id.nou_tv_roomhall2);
		nou_tv_pricemeasure = (TextView) findViewById(R.id.nou_tv_pricemeasure);
		// Default unit label. setData may replace it from the record's priceunit.
		nou_tv_pricemeasure.setText("元/月");
		nou_btn_save = (Button) findViewById(R.id.nou_btn_save);
		nou_et_clientname = (EditText) findViewById(R.id.nou_et_clientname);
		nou_et_clientphone = (EditText) findViewById(R.id.nou_et_clientphone);
		nou_et_price1 = (EditText) findViewById(R.id.nou_et_price1);
		nou_et_price2 = (EditText) findViewById(R.id.nou_et_price2);
		nou_et_square1 = (EditText) findViewById(R.id.nou_et_square1);
		nou_et_square2 = (EditText) findViewById(R.id.nou_et_square2);
		nou_et_flour1 = (EditText) findViewById(R.id.nou_et_flour1);
		nou_et_flour2 = (EditText) findViewById(R.id.nou_et_flour2);
		nou_et_remarks = (EditText) findViewById(R.id.nou_et_remarks);
		//租赁
		v_rentgap = findViewById(R.id.v_rentgap);
		v_rentgap.setVisibility(View.VISIBLE);
		nou_rl_renttype = (RelativeLayout) findViewById(R.id.nou_rl_renttype);
		nou_rl_renttype.setVisibility(View.VISIBLE);
		nou_tv_renttype = (TextView) findViewById(R.id.nou_tv_renttype);
		
		// The wheels show these arrays, and the confirm handler parses values from them.
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
	}

	private void setData() {
		// Missing extra means edit mode.
		isnew = getIntent().getBooleanExtra("isnew", false);// 新增标示
		if (isnew) {
			setTitle("新增客户");
		} else {
			setTitle("修改客户信息");
		}
		// With no record passed, an empty one is created so save has an object to fill, and no
		// widgets are pre-filled.
		customerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent().getSerializableExtra("customerInfo");
		if (customerDetailFormalOrReady == null) {
			customerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		} else {
			// Any exception here silently stops the remaining pre-fill; widgets already set keep
			// their values.
			try {
				// 客户名称
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customername))
					nou_et_clientname.setText(customerDetailFormalOrReady.customername);

				// "1" maps to 住宅/type 1 and "2" to 别墅/type 2. Any other value shows "全部" and
				// leaves type at its default 1; save turns "全部" back into "0".
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.housetype)) {
					String housetype = customerDetailFormalOrReady.housetype;
					if (housetype.equals("1")) {
						type = 1;
						nou_tv_purpose.setText("住宅");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
						nou_tv_pricemeasure.setVisibility(View.VISIBLE);
					} else if (housetype.equals("2")) {
						type = 2;
						nou_tv_purpose.setText("别墅");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
						nou_tv_pricemeasure.setVisibility(View.VISIBLE);
					} else {
						nou_tv_purpose.setText("全部");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
						nou_tv_pricemeasure.setVisibility(View.VISIBLE);
					}
				}
				//租赁方式
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.leasetype)) {
					// Only "1" and "2" map to labels. Anything else, or an empty value, leaves the
					// label blank, and save then sends an empty LeaseType.
					String leases = customerDetailFormalOrReady.leasetype;
					if (leases.equals("1")){
						leasetype = 1;
						nou_tv_renttype.setText("整租");
					}else if (leases.equals("2")){
						leasetype = 2;
						nou_tv_renttype.setText("合租");
					}else{
						nou_tv_renttype.setText("");
					}

				}else{
					nou_tv_renttype.setText("");
				}
				
				// 客户电话
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerphone)
						&& customerDetailFormalOrReady.customerphone.contains("http") == false)
					nou_et_clientphone.setText(customerDetailFormalOrReady.customerphone);
				// 价格
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.pricefrom)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceto)) {
					// The bounds are shown unless both are zero, written as "0" or "0.00". For
					// example, from "0" and to "3000" are still shown.
					if (!("0.00".equals(customerDetailFormalOrReady.pricefrom) || "0"
							.equals(customerDetailFormalOrReady.pricefrom))
							|| !("0.00".equals(customerDetailFormalOrReady.priceto) || "0"
									.equals(customerDetailFormalOrReady.priceto))) {
						nou_et_price1.setText(customerDetailFormalOrReady.pricefrom);
						nou_et_price2.setText(customerDetailFormalOrReady.priceto);
					}
				}

				// 面积
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areafrom)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areato)) {
					if (!("0.00".equals(customerDetailFormalOrReady.areafrom) || "0"
							.equals(customerDetailFormalOrReady.areafrom))
							|| !("0.00".equals(customerDetailFormalOrReady.areato) || "0"
									.equals(customerDetailFormalOrReady.areato))) {
						nou_et_square1.setText(customerDetailFormalOrReady.areafrom);
						nou_et_square2.setText(customerDetailFormalOrReady.areato);
					}

				}

				// Code "0" shows the monthly label. Other codes are turned into a label by
				// Utils.getPriceName, and save converts the label back with getPriceNo.
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceunit))
					if (customerDetailFormalOrReady.priceunit.equals("0")) {
						nou_tv_pricemeasure.setText("元/月");
					} else {
						nou_tv_pricemeasure.setText(Utils.getPriceName(customerDetailFormalOrReady.priceunit));
					}
				// 户型
				if (!((StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
						&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
						&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom) && StringUtils
						.isNullOrEmpty(customerDetailFormalOrReady.hallto)) || (!StringUtils
						.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto) && "0"
							.equals(customerDetailFormalOrReady.roomfrom)
						&& "0".equals(customerDetailFormalOrReady.roomto)
						&& "0".equals(customerDetailFormalOrReady.hallfrom) && "0"
							.equals(customerDetailFormalOrReady.hallto)))) {
					try {
					int roomtempfrom = Integer.parseInt(customerDetailFormalOrReady.roomfrom);
					int halltempfrom = Integer.parseInt(customerDetailFormalOrReady.hallfrom);
					// Counts outside 0–9 are ignored, so the wheel defaults stay in effect for
					// that bound.
					if (ifIn(halltempfrom) && ifIn(roomtempfrom)) {
						room1 = roomtempfrom;
						hall1 = halltempfrom;
						nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
					}
					int roomtempto = Integer.parseInt(customerDetailFormalOrReady.roomto);
					int halltempto = Integer.parseInt(customerDetailFormalOrReady.hallto);
					if (ifIn(roomtempto) && ifIn(halltempto)) {
						room2 = roomtempto;
						hall2 = halltempto;
						nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
					}
					} catch (NumberFormatException e) {
					}
				}
				

				//楼层
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorfrom)
						&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorto)) {
					// Save writes "0" for an empty floor, so a stored pair of zeros is treated as
					// no floor range and left blank.
					if (!("0".equals(customerDetailFormalOrReady.floorfrom) && "0"
							.equals(customerDetailFormalOrReady.floorto))) {
						nou_et_flour1.setText(customerDetailFormalOrReady.floorfrom);
						nou_et_flour2.setText(customerDetailFormalOrReady.floorto);
					}

				}
				// 装修
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.fitment)) {
					String fit = customerDetailFormalOrReady.fitment;
					// Only these five fitment values are shown. Any other string leaves the label
					// empty, and save will then send an empty Fitment.
					if (fit.equals("精装") || fit.equals("中装") || fit.equals("简装") || fit.equals("豪装")
							|| fit.equals("毛坯")) {
						nou_tv_decorated.setText(fit);
					}
				}
				// 朝向
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.forward)) {
					String forwar = customerDetailFormalOrReady.forward;
					if (forwar.equals("东") || forwar.equals("西") || forwar.equals("南") || forwar.equals("北")
							|| forwar.equals("东南") || forwar.equals("东北") || forwar.equals("西南")
							|| forwar.equals("西北") || forwar.equals("南北")) {
						nou_tv_orientation.setText(forwar);
					}
				}
				// 状态
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerstatus)) {
					String status = customerDetailFormalOrReady.customerstatus;
					if (status.equals("有效") || status.equals("暂缓") || status.equals("成交") || status.equals("他处成交")
							|| status.equals("无效")) {
						nou_tv_state.setText(status);
					}

				}
				// 备注
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.purposememo))
					nou_et_remarks.setText(Html.fromHtml(customerDetailFormalOrReady.purposememo).toString().trim());
			} catch (Exception e) {
			}
		}
		if (isnew) {
			nou_rl_clientphone.setVisibility(View.VISIBLE);
		} else
			nou_rl_clientphone.setVisibility(View.GONE);
	}// end setdata

	/**
	 * Only the price and area fields get the decimal-trimming watcher; floor fields are parsed as
	 * integers in save.
	 */
	private void initListener() {
		nou_rl_purpose.setOnClickListener(this);
		nou_rl_orientation.setOnClickListener(this);
		nou_rl_decorated.setOnClickListener(this);
		nou_rl_state.setOnClickListener(this);
		nou_btn_save.setOnClickListener(this);
		nou_tv_roomhall1.setOnClickListener(this);
		nou_tv_roomhall2.setOnClickListener(this);
		nou_rl_renttype.setOnClickListener(this);
		textChangedListener(nou_et_price1);
		textChangedListener(nou_et_price2);
		textChangedListener(nou_et_square1);
		textChangedListener(nou_et_square2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logs a cancel event and finishes without calling setResult, so the caller receives no
		// success extra.
		case R.id.ll_header_left:
			if(isnew){
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商租赁" + "-" + "新增客源页", "点击","取消");	
			}else{
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商租赁" + "-" + "修改客户信息页", "点击","取消");	
			}
			finish();
			break;
		case R.id.nou_rl_purpose:
			// tag 1 lets the picker also update type and the price-unit label. tag 2 updates
			// leasetype, and tag 0 only sets the label.
			dialog("请选择用途", getResources().getStringArray(R.array.dianshang_yongtus_rent), nou_tv_purpose
					.getText().toString(), nou_tv_purpose,1);
			break;
		case R.id.nou_rl_renttype:
			dialog("请选择租赁方式", getResources().getStringArray(R.array.cz_rent_type), nou_tv_renttype
					.getText().toString(), nou_tv_renttype,2);
			break;
			
		case R.id.nou_tv_roomhall1:
			// 1 edits the lower layout bound, 2 the upper one.
			showWheelDialog(1);

			break;
		case R.id.nou_tv_roomhall2:
			showWheelDialog(2);
			break;
		case R.id.nou_rl_orientation:
			dialog("请选择朝向", getResources().getStringArray(R.array.houseinput_direction_ec), nou_tv_orientation
					.getText().toString(), nou_tv_orientation,0);
			break;
		case R.id.nou_rl_decorated:
			dialog("请选择装修", getResources().getStringArray(R.array.house_fitment_ec), nou_tv_decorated.getText()
					.toString(), nou_tv_decorated,0);
			break;
		case R.id.nou_rl_state:
			dialog("请选择状态", getResources().getStringArray(R.array.dianshang_rent), nou_tv_state.getText().toString(),
					nou_tv_state,0);
			break;
		case R.id.nou_btn_save:
			if(isnew){
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商租赁" + "-" + "新增客源页", "点击","保存");	
			}else{
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-" + "电商租赁" + "-" + "修改客户信息页", "点击","保存");	
			}
			saveOrUpdate();
			break;

		default:
			break;
		}
	}

	// 校验输入并提交: 客户名称 客户电话 价格(priceUnit) 单位 房屋用途 状态
	private void saveOrUpdate() {
		// These stay 0 when a field is empty, and the range checks below depend on that.
		double pricemin = 0, pricemax = 0, areamin = 0, areamax = 0;
		int floormin = 0, floormax = 0;
		try {
			// Checks run in order. The first failure shows a toast, focuses the field and moves
			// the cursor to its end, and nothing is submitted.
			if (StringUtils.isNullOrEmpty(nou_et_clientname.getText().toString())) {
				Utils.toast(this, "客户姓名不能为空");
				nou_et_clientname.requestFocus();
				nou_et_clientname.setSelection(nou_et_clientname.getText().toString().length());
			} else if (isnew && (StringUtils.isNullOrEmpty(nou_et_clientphone.getText().toString()))) {
				Utils.toast(this, "客户电话不能为空");
				nou_et_clientphone.requestFocus();
				nou_et_clientphone.setSelection(nou_et_clientphone.getText().toString().length());
			} else if (isnew && !StringUtils.isNullOrEmpty(nou_et_clientphone.getText().toString())
					&& !StringUtils.validatePhoneNumber(nou_et_clientphone.getText().toString().trim())) {
				Utils.toast(this, "手机号格式有误");
				nou_et_clientphone.requestFocus();
				nou_et_clientphone.setSelection(nou_et_clientphone.getText().toString().length());
			} else {
				// 价格起
				if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())) {
					String priceminStr = nou_et_price1.getText().toString().trim();
					// 以小数点结尾的输入按0处理
					if (!".".equals(priceminStr) && priceminStr.lastIndexOf(".") != priceminStr.length() - 1) {
						pricemin = Double.valueOf(priceminStr);
					} else {
						pricemin = 0;
					}
					// The raw text is written before the range checks, so a later failure leaves
					// the record holding these strings.
					customerDetailFormalOrReady.pricefrom = priceminStr;
				} else {
					customerDetailFormalOrReady.pricefrom = "";
				}
				// 价格止
				if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())) {
					String pricemaxStr = nou_et_price2.getText().toString().trim();
					if (!".".equals(pricemaxStr) && pricemaxStr.lastIndexOf(".") != pricemaxStr.length() - 1) {
						pricemax = Double.valueOf(pricemaxStr);
					} else {
						pricemax = 0;
					}
					customerDetailFormalOrReady.priceto = pricemaxStr;
				} else {
					customerDetailFormalOrReady.priceto = "";
				}
				// Both limits are exclusive: 100 and 300000 are rejected, while 100.5 and 299999
				// pass.
				if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())
						&& (pricemin <= 100 || pricemin >= 300000)) {
					Utils.toast(this, "租金要大于100元小于30万元");
					nou_et_price1.requestFocus();
					nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
				} else if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())
						&& (pricemax <= 100 || pricemax >= 300000)) {
					Utils.toast(this, "租金要大于100元小于30万元");
					nou_et_price2.requestFocus();
					nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
				} else if (pricemax < pricemin) {
					Utils.toast(this, "请输入正确的价格范围");
					nou_et_price2.requestFocus();
					nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
				} else {
					// Converts the unit label back into the code sent as PriceUnit.
					customerDetailFormalOrReady.priceunit = Utils.getPriceNo(nou_tv_pricemeasure.getText().toString()
							.trim());// 单位 number

					// 面积起
					if (!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())) {
						String areaminStr = nou_et_square1.getText().toString().trim();
						if (!".".equals(areaminStr) && areaminStr.lastIndexOf(".") != areaminStr.length() - 1) {
							areamin = Double.valueOf(areaminStr);
						} else {
							areamin = 0;
						}
						customerDetailFormalOrReady.areafrom = areaminStr;
					} else {
						customerDetailFormalOrReady.areafrom = "";
					}
					// 面积止
					if (!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())) {
						String areamaxStr = nou_et_square2.getText().toString().trim();
						if (!".".equals(areamaxStr) && areamaxStr.lastIndexOf(".") != areamaxStr.length() - 1) {
							areamax = Double.valueOf(areamaxStr);
						} else {
							areamax = 0;
						}
						customerDetailFormalOrReady.areato = areamaxStr;
					} else {
						customerDetailFormalOrReady.areato = "";
					}

					// Same scheme as price with exclusive limits of 2 and 10000. A lone lower area
					// also fails the min/max comparison below because areamax stays 0.
					if (!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())
							&& (areamin <= 2 || areamin >= 10000)) {
						Utils.toast(this, "面积必须大于2且小于10000");
						nou_et_square1.requestFocus();
						nou_et_square1.setSelection(nou_et_square1.getText().toString().length());
					}

					else if (!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())
							&& (areamax <= 2 || areamax >= 10000)) {
						Utils.toast(mContext, "面积必须大于2且小于10000");
						nou_et_square2.requestFocus();
						nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
					} else if (areamax < areamin) {
						Utils.toast(this, "请输入正确的面积范围");
						nou_et_square2.requestFocus();
						nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
					} else {
						//楼层
						if (!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())) {
							// A leading "+" is removed from the lower floor only, so "+5" becomes
							// 5. Non-numeric text throws, and the outer catch ends the save
							// without a message.
							String s = nou_et_flour1.getText().toString().replace("+", "");
							floormin = Integer.parseInt(s);
							// Zero is rejected, but the -9 to 99 range named in the toast is not
							// checked here.
							if (floormin == 0) {
								Utils.toast(this, "楼层范围请输入-9-99,且不能为0");
								nou_et_flour1.requestFocus();
								nou_et_flour1.setSelection(nou_et_flour1.getText().toString().length());
								return;
							}
						}
						if (!StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())) {
							floormax = Integer.parseInt(nou_et_flour2.getText().toString());
							if (floormax == 0) {
								Utils.toast(this, "楼层范围请输入-9-99,且不能为0");
								nou_et_flour2.requestFocus();
								nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
								return;
							}
						}
						
						// A lower floor without an upper one is rejected. An upper floor alone is
						// accepted, and the lower bound is then sent as "0".
						if (!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())
								&& StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())) {
							Utils.toast(this, "请输入正确的楼层范围");
							nou_et_flour2.requestFocus();
							nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());

						} else if (!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())
								&& !StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString()) && floormax < floormin) {
							Utils.toast(this, "请输入正确的楼层范围");
							nou_et_flour2.requestFocus();
							nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
						} else {
							// Empty floor fields become "0", which setData later reads as no floor
							// range.
							customerDetailFormalOrReady.floorfrom = String.valueOf(floormin);
							customerDetailFormalOrReady.floorto = String.valueOf(floormax);

							customerDetailFormalOrReady.customername = nou_et_clientname.getText().toString();
							// Adding takes the typed phone. Editing keeps the record's phone, and
							// an empty one is replaced by the fixed string assigned here.
							if (isnew) {
								customerDetailFormalOrReady.customerphone = nou_et_clientphone.getText().toString();
							} else if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerphone)) {
								customerDetailFormalOrReady.customerphone = "13333";
							}
							if ("全部".equals(nou_tv_purpose.getText().toString().trim())) {
								customerDetailFormalOrReady.housetype = "0";
							} else {
								customerDetailFormalOrReady.housetype = String.valueOf(type);
							}
							
							//租赁类型
							if ("整租".equals(nou_tv_renttype.getText().toString().trim())) {
								customerDetailFormalOrReady.leasetype = "1";
							} else if ("合租".equals(nou_tv_renttype.getText().toString().trim())){
								customerDetailFormalOrReady.leasetype = "2";
							}else{
								customerDetailFormalOrReady.leasetype = "";
							}
							
							// Parses the label's number text. For example, "3室2厅" has 室 at 1 and 厅
							// at 3, giving roomfrom "3" and hallfrom "2". An empty label sends
							// null bounds.
							if (StringUtils.isNullOrEmpty(nou_tv_roomhall1.getText().toString().trim())) {
								customerDetailFormalOrReady.hallfrom = null;
								customerDetailFormalOrReady.roomfrom = null;
							} else {
								String roomhall1 = nou_tv_roomhall1.getText().toString().trim();
								int index1 = roomhall1.indexOf("室");
								int index2 = roomhall1.indexOf("厅");
								customerDetailFormalOrReady.roomfrom = roomhall1.substring(0, index1);
								customerDetailFormalOrReady.hallfrom = roomhall1.substring(index1 + 1, index2);
							}
							if (StringUtils.isNullOrEmpty(nou_tv_roomhall2.getText().toString().trim())) {
								customerDetailFormalOrReady.roomto = null;
								customerDetailFormalOrReady.hallto = null;
							} else {
								String roomhall1 = nou_tv_roomhall2.getText().toString().trim();
								int index1 = roomhall1.indexOf("室");
								int index2 = roomhall1.indexOf("厅");
								customerDetailFormalOrReady.roomto = roomhall1.substring(0, index1);
								customerDetailFormalOrReady.hallto = roomhall1.substring(index1 + 1, index2);
							}
							customerDetailFormalOrReady.forward = nou_tv_orientation.getText().toString().trim();
							customerDetailFormalOrReady.fitment = nou_tv_decorated.getText().toString().trim();
							// pricetype gets the label text, while priceunit above holds its
							// numeric code.
							customerDetailFormalOrReady.pricetype = nou_tv_pricemeasure.getText().toString().trim();
							
							// "全部" is sent as an empty status.
							if ("全部".equals(nou_tv_state.getText().toString().trim())) {
								customerDetailFormalOrReady.customerstatus = "";
							} else {
								customerDetailFormalOrReady.customerstatus = nou_tv_state.getText().toString().trim();
							}

							customerDetailFormalOrReady.purposememo = nou_et_remarks.getText().toString().trim();

							// Reached only when every check above passed.
							new SaveOrUpdateAsyncTask().execute();
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}

	}

	// 显示户型选择框
	private void showWheelDialog(final int position) {
		Utils.hideSoftKeyBoard(this);//关闭键盘
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		// Only rooms and halls are chosen here, so the toilet wheel is hidden.
		wv_toilet.setVisibility(View.GONE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		// The room wheel is placed one index below the stored room count, and the hall wheel at
		// the hall count itself.
		if (position == 1) {
			initWheel(wv_room, ROOM, room1 - 1);
			initWheel(wv_hall, HALL, hall1);
			tv_hometype_pop.setText(room1 + "室" + hall1 + "厅");
		} else {
			initWheel(wv_room, ROOM, room2 - 1);
			initWheel(wv_hall, HALL, hall2);
			tv_hometype_pop.setText(room2 + "室" + hall2 + "厅");
		}
		// Local dialog captured by both buttons. Stored values change only on OK; cancel just
		// closes the dialog.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (position == 1) {
					// Reads the values at the wheels' current indexes, stores them in the bound's
					// fields and rewrites its label in the same "N室M厅" form that save parses.
					hall1 = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room1 = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
				} else if (position == 2) {
					hall2 = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room2 = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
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
		// Target width is the display width minus 150dp. For example, a 1080 px display at density
		// 3 gives 1080 - 450 = 630 px.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
				.getDisplayMetrics());
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - horizontalMargin;
		dialog.show();

	}

	/**
	 * Each call receives freshly inflated wheels, so the listeners are attached once per wheel.
	 * Wheels do not wrap around.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Updates the preview on every step while a wheel moves.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Ignores its argument and rebuilds the preview from both current wheels.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅");

	}

	/**
	 * flag stays -1, meaning nothing is preselected, when the current label is empty or not in the
	 * list. Otherwise the matching item is checked.
	 */
	private void dialog(String title, final String[] items, String value, final TextView textView,final int tag) {
		Utils.hideSoftKeyBoard(this);//关闭键盘
		int flag = -1;
		if (StringUtils.isNullOrEmpty(value)) {
		} else {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(value)) {
					flag = i;
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(items[which]);
				if (tag==1){
					// 别墅 sets type 2. Every other choice, including 全部, sets type 1, and the unit
					// label is reset to monthly in both cases.
					if (items[which].equals("别墅")) {
						type = 2;
						nou_tv_pricemeasure.setText("元/月");
						nou_tv_pricemeasure.setVisibility(View.VISIBLE);
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					} else {
						type = 1;
						nou_tv_pricemeasure.setText("元/月");
						nou_tv_pricemeasure.setVisibility(View.VISIBLE);
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					}
				}else if(tag==2){
					// Other choices leave leasetype unchanged. save reads the label text, not this
					// field.
					if("整租".equals(items[which])){
						leasetype = 1;
					}else if("合租".equals(items[which])){
						leasetype = 2;
					}
				}
				dialog.dismiss();
			}

		}).create().show();

	}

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

	/**
	 * Trims the fraction to two digits. For example, "12.345" splits into "12" and "345"; the text
	 * after the first dot has length 3, so the field is set to "12.34". That triggers the watcher
	 * again, which then leaves the text alone. "5." splits into just "5", the remainder is empty,
	 * and nothing changes.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		int length;
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			length = strs[0].length();
			// str now holds the text after the first dot.
			str = str.substring(length + 1);
			if (!"".equals(str)) {
				if (str.length() > 2) {
					String text = strs[0] + "." + strs[1].substring(0, 2);

					v.setText(text);
					// Without this, setText would put the cursor at the start.
					v.setSelection(text.length()); // 光标移动到文本尾处;
				}
			}
		}
	}

	class SaveOrUpdateAsyncTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the progress dialog when the activity is finishing, since it could not be
			// shown there.
			if(!EB_Rent_NewOrUpdateClientInfoActivity.this.isFinishing()){
				dialog = Utils.showProcessDialog(EB_Rent_NewOrUpdateClientInfoActivity.this, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			try {
				if (isCancelled()) {
					return null;
				}
				HashMap<String, String> param = new HashMap<String, String>();
				// The server action name and the agent's city, id and verify code come from the
				// logged-in user info.
				param.put("messagename", "SaveCustomer_dszl");
				param.put("city", mApp.getUserInfo().city);
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("verifyCode", mApp.getUserInfo().verifycode);
				// Edit mode identifies the existing customer and purpose. New records send
				// neither.
				if (!isnew) {
					param.put("CustomerID", customerDetailFormalOrReady.customerid);
					param.put("PurposeID", customerDetailFormalOrReady.purposeid);
				}
				param.put("CustomerPhone", customerDetailFormalOrReady.customerphone);
				// Sex, district, area and project list pass through unchanged from the record
				// received; this screen does not edit them.
				param.put("CustomerSex", customerDetailFormalOrReady.customersex);
				param.put("PurposeDistrict", customerDetailFormalOrReady.purposedistrict);
				param.put("PurposeComArea", customerDetailFormalOrReady.purposecomarea);
				param.put("ProjNameList", customerDetailFormalOrReady.projnamelist);

				param.put("CustomerName", customerDetailFormalOrReady.customername);
				param.put("HouseType", customerDetailFormalOrReady.housetype);
				param.put("LeaseType", customerDetailFormalOrReady.leasetype);
				param.put("PriceFrom", customerDetailFormalOrReady.pricefrom);
				param.put("PriceTo", customerDetailFormalOrReady.priceto);
				param.put("PriceUnit", customerDetailFormalOrReady.priceunit);

				param.put("RoomFrom", customerDetailFormalOrReady.roomfrom);
				param.put("RoomTo", customerDetailFormalOrReady.roomto);
				param.put("HallFrom", customerDetailFormalOrReady.hallfrom);
				param.put("HallTo", customerDetailFormalOrReady.hallto);
				param.put("AreaFrom", customerDetailFormalOrReady.areafrom);
				param.put("AreaTo", customerDetailFormalOrReady.areato);
				param.put("FloorFrom", customerDetailFormalOrReady.floorfrom);
				param.put("FloorTo", customerDetailFormalOrReady.floorto);
				param.put("Forward", customerDetailFormalOrReady.forward);
				param.put("Fitment", customerDetailFormalOrReady.fitment);
				param.put("CustomerStatus", customerDetailFormalOrReady.customerstatus);
				param.put("PurposeMemo", customerDetailFormalOrReady.purposememo);
				// Returns the parsed ResultMessage. Any exception yields null, which onPostExecute
				// reports as a generic failure.
				return AgentApi.getBeanByPullXml(param, ResultMessage.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			int RESULTTAG = 101;
			// Result "1" shows the server message, returns code 101 with success=true and closes.
			// Other results show the server message and stay open, and null shows a retry prompt.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				Intent i = new Intent();
				i.putExtra("success", true);
				setResult(RESULTTAG, i);
				EB_Rent_NewOrUpdateClientInfoActivity.this.finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toast(mContext, "提交失败！请重试！");
			}
		}

	}

	/**
	 * 用于判断室 厅在0-9之间
	 * 
	 * @param num
	 *            输入数值
	 * @return 是否在0-9之间
	 */
	private boolean ifIn(int num) {
		// Both 0 and 9 are accepted.
		if (num < 0 || num > 9)
			return false;
		return true;
	}

}
