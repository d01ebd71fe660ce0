/*
 * Lets an agent enter a new rental contract, edit an existing one, or view one read-only; the
 * "action" extra picks the mode. onCreate binds the views, reads the intent extras, fills the
 * code-to-label maps and the picker arrays, wires the listeners, then shapes the widgets for the
 * mode. In modify and detail modes it then loads the contract with GetContractInfoTask, which
 * fills contractInfo and the form through setContractInfo. Pickers and child screens write the
 * chosen labels into TextViews. On confirm, checkInput validates, readViewData copies the text
 * into fields and maps labels back to server codes, and SaveContractTask or ModifyContractTask
 * sends them through AgentApi.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.Rent_ChooseRoomActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.entity.MyTradeList;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Rent_MyFangJian;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 录入或修改租赁合同类
 * */

public class EB_Rent_InputOrModifyContractActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Context reference to this activity, used for intents, toasts, phone dialogs and validation
	 * prompts.
	 */
	private Context activity = this;
	/**
	 * Right-hand arrow icons that mark a row as selectable; controlViewByAction and invisibleArrow
	 * hide them in the locked modes.
	 */
	private ImageView iv_customer_no_arrow, iv_renter_id_type_arrow, iv_house_no_arrow, iv_rent_type_arrow,
			iv_owner_id_type_arrow, iv_pricetype_arrow, iv_pay_type_arrow, iv_pay_period_arrow, iv_due_line_arrow,
			iv_contract_date_arrow, iv_payer_type_arrow, iv_commission_type_arrow, iv_proxy_method_arrow, // 委托方式箭头
			iv_renter_phone_call, iv_owner_phone_call, iv_consultant_phone_call, iv_contract_type_arrow;
	/**
	 * Clickable rows that open pickers, date dialogs or child screens; ll_room_id and ll_room_type
	 * are only shown for a "分租" contract.
	 */
	private LinearLayout ll_customer_no, ll_renter_id_type, ll_house_no, ll_owner_id_type, ll_rent_type, ll_pay_type,
			ll_pay_period, ll_due_line, ll_contract_date, ll_payer_type, ll_pricetype, ll_room_id, ll_room_type, ll_contract_type;
	/**
	 * ll_info and ll_error_contract swap with sv_no_error after a load: the error panel is shown
	 * on failure and retries the load when tapped.
	 */
	private LinearLayout ll_info, ll_error_contract, ll_commission_type, ll_commission_receivable,
			ll_commission_paid_up;
	/**
	 * Label views that hold the text chosen in a picker; readViewData later maps that text back to
	 * a server code.
	 */
	private TextView tv_customer_no, tv_renter_id_type, tv_house_no, tv_owner_id_type, tv_rent_type, tv_pay_type,
			tv_pay_period, tv_due_line, tv_contract_date, tv_payer_type, tv_building_area_square_meters,
			tv_usable_area_square_meters, tv_pricetype, tv_contract_type;
	private TextView tv_room_id, tv_room_type,
			tv_customer_desc, tv_house_desc, tv_commission_type, tv_proxy_method,// 委托方式、佣金记录条数
			tv_commission_record;
	private ScrollView sv_no_error;
	/**
	 * Free-text inputs; area, rent and paid-up commission are limited to two decimal places in
	 * registerListeners.
	 */
	private EditText et_renter_name, et_renter_phone, et_renter_id_no, et_owner_name, et_owner_phone, et_owner_id_no,
			et_building_area, et_usable_area, et_rent_price, et_consultant_phone, et_contract_no, et_address,
			et_commission_receivable, et_commission_paid_up;
	private Button btn_confirm, btn_backup;
	private CheckBox cb_pay_online;
	/**
	 * Owner rows are hidden and the commission-record row is shown when the delegation type is
	 * "房屋银行"; proxyTextWatcher switches between the two.
	 */
	private LinearLayout ll_proxy_type, ll_owner_name, ll_owner_phone, ll_owner_id_code, ll_commission_record;
	/**
	 * Mode string from the intent, compared with ACTION_INPUT, ACTION_MODIFY or ACTION_DETAIL
	 * throughout; any other value leaves the form in its layout defaults.
	 */
	private String action;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int GET_CLIENT_INFO = 100, GET_HOUSE_INFO = 101, GET_ROOM_INFO = 102, GET_INPUT_LIST = 103,
			GET_DETAIL_LIST = 104;
	/**
	 * Selected customer, set from the client search result and reset to null by clearHouseInfo.
	 */
	private DianShang_MyKeHu customerInfo;
	/**
	 * List item passed in from the contract list; only its orderid is used.
	 */
	private MyTradeList rentContractItem;
	/**
	 * Last selected house and room; each is passed back as the "customerInfo" extra when its
	 * picker is reopened.
	 */
	private DianShang_MyFangYuan houseInfo;
	private Rent_MyFangJian roomInfo;
	/**
	 * Viewing record passed in when the screen is opened from a viewing, used only to prefill the
	 * form.
	 */
	private DianshangCZHouseDetailEntity daikanInfo;
	/**
	 * orderId is sent as OrderID on a save from a viewing, as TradeID on modify, as OrderID on
	 * load and as tradeid to the backup screen; checkInput requires purposeId and houseId only in
	 * input mode.
	 */
	private String orderId, houseId, purposeId, customerNo;
	/**
	 * Snapshot of the form filled by readViewData just before a save task starts; the tasks build
	 * their requests from these fields. buffer holds the commission-record data returned by the
	 * record screen and is sent as DeserveInfo.
	 */
	private String weituoType, contractType, renterName, renterPhone, renteridType, renteridNo, buildingArea,
			usableArea, address, ownerName, ownerPhone, owneridType, owneridNo, consultantPhone, rentPrice, rentType,
			payType, rentPriceType, payPeriod, dueLine, contractNo, contractDate, payerType, commissionType,
			commissionPaidUp, commissionReceivable, houseNo, roomId, roomType, isOnlinePay, buffer;
	/**
	 * Delegation label derived from the loaded code in setContractInfo; it keeps its previous
	 * value when the code is neither "1" nor "2".
	 */
	String delegationtype;

	/**
	 * Server codes for the chosen labels, from getIndexByText; each is null when its label is
	 * empty or is not a value in the matching map.
	 */
	private String weituoTypeIndex, contractTypeIndex, renteridTypeIndex, owneridTypeIndex, rentTypeIndex,
			payTypeIndex, rentPriceTypeIndex, payPeriodIndex, payerTypeIndex, commissionTypeIndex;
	/**
	 * Items shown by the single-choice pickers; their labels must equal the values in the matching
	 * maps, or the code lookup yields null.
	 */
	private String[] weituoArray, contractTypeArray, zhengjianArray, pricetypeArray, czstyleArray, paystyleArray,
			payperiodArray, yongjinstyleArray, payerTypeArray;

	/**
	 * One reference per task type, so a new launch can cancel one that is still running.
	 */
	private SaveContractTask mSaveContractTask;
	private ModifyContractTask mModifyContractTask;
	private GetContractInfoTask getContractInfoTask;
	/**
	 * Progress dialog shared by all three tasks; each onPreExecute replaces the reference, and
	 * each onPostExecute dismisses whichever dialog it points to at that time.
	 */
	private Dialog mProcessDialog;
	/**
	 * Commission detail rows from the loaded contract, handed to the commission record screen in
	 * modify and detail modes.
	 */
	private List<TradeDeserveDTO> itemList;

	/**
	 * Source screen from the "isfrom" extra; FROM_DAIKAN prefills from a viewing record,
	 * FROM_CONTRACT takes the order id from a list item.
	 */
	private String isFrom = "";// 从哪个界面跳转过来的
	private String FROM_DAIKAN = "daikan";
	private String FROM_CONTRACT = "contract";
	private String ACTION_INPUT = "input";
	private String ACTION_MODIFY = "modify";
	private String ACTION_DETAIL = "detail";
	private List<TradeDeserveDTO> inputOrList;// 录入或佣金记录的list
	/**
	 * Inclusive bounds checked in checkInput, for example an area of 2.00 passes and 1.99 fails;
	 * the price bounds also apply to the paid-up commission.
	 */
	private final double MIN_AREA = 2.00, MAX_AREA = 10000.99, MIN_PRICE = 0.00, MAX_PRICE = 99999999.99;
	/**
	 * Contract loaded by GetContractInfoTask; it is also sent to the backup screen, unfilled if no
	 * load has succeeded.
	 */
	private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity(); // 合同信息
	/**
	 * Each map goes from a server code to its display label; initData replaces these instances
	 * with newly filled ones.
	 */
	private HashMap<String, String> map_weituo_type = new HashMap<String, String>();// 委托方式
	private HashMap<String, String> map_contract_type = new HashMap<String, String>();// 合同类型
	private HashMap<String, String> map_zhengjian = new HashMap<String, String>();// 证件类型
	private HashMap<String, String> map_pricetype = new HashMap<String, String>();// 租金单位
	private HashMap<String, String> map_czstyle = new HashMap<String, String>();// 出租类型
	private HashMap<String, String> map_paystyle = new HashMap<String, String>();// 支付方式
	private HashMap<String, String> map_payperiod = new HashMap<String, String>();// 支付周期
	private HashMap<String, String> map_yongjinstyle = new HashMap<String, String>();// 佣金类型
	private HashMap<String, String> map_payerType = new HashMap<String, String>();// 佣金支付方

	List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before initIntentData writes to them, and the text
		// set on tv_contract_type there happens before its watcher is registered, so it cannot
		// clear anything. controlViewByAction needs action, which initIntentData reads.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_input_modify_contract_layout);
		setTitle("录入合同");

		initViews();
		initIntentData();
		initData();
		registerListeners();
		controlViewByAction();
		// Only the modify and detail modes load an existing contract from the server; input mode
		// starts from a blank or prefilled form.
		if (StringUtils.equals(action, ACTION_MODIFY) || StringUtils.equals(action, ACTION_DETAIL)) {
			getData();
		}

	}

	/**
	 * 根据tradeid获取详细合同信息
	 */
	private void getData() {
		// Cancels a load that is still running before starting a new one, so at most one result
		// fills the form from this call.
		if (getContractInfoTask != null && getContractInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getContractInfoTask.cancel(true);
		}
		getContractInfoTask = new GetContractInfoTask();
		getContractInfoTask.execute();
	}

	/**
	 * 从intent中获取数据
	 */
	private void initIntentData() {
		// A missing extra gives null, which matches neither source branch, so no prefill happens
		// and the order id stays unset.
		isFrom = getIntent().getStringExtra("isfrom");
		// Prefill from a viewing: the house and customer ids come from the extras, the contract
		// type is fixed to "整租" and the customer row is disabled.
		if (StringUtils.equals(isFrom, FROM_DAIKAN)) { // 从带看进入录入
			orderId = getIntent().getStringExtra("orderId");
			houseId = getIntent().getStringExtra("houseId");
			purposeId = getIntent().getStringExtra("purposeId");
			customerNo = getIntent().getStringExtra("customerno");
			houseNo = getIntent().getStringExtra("houseno");
			daikanInfo = (DianshangCZHouseDetailEntity) getIntent().getSerializableExtra("daikaninfo");
			// The house row shows houseId and the customer row shows purposeId, the same ids the
			// save request sends.
			tv_house_no.setText(houseId);
			tv_customer_no.setText(purposeId);
			tv_contract_type.setText("整租");
			ll_customer_no.setEnabled(false);
			if (daikanInfo != null) {
				// Builds "name (phone)", or "name " when the phone is empty; for example name "A"
				// and phone "139" give "A (139)".
				tv_customer_desc.setText(daikanInfo.customername
						+ " "
						+ (StringUtils.isNullOrEmpty(daikanInfo.customerphone) ? ""
								: ("(" + daikanInfo.customerphone + ")")));
				et_renter_name.setText(daikanInfo.customername);
				et_renter_phone.setText(daikanInfo.customerphone);
				// Joins project, area with unit, rooms and halls, then orientation; for example
				// room "2" and hall "1" add "2室1厅 ", and an empty room or hall is left out.
				tv_house_desc.setText(daikanInfo.projname
						+ " "
						+ daikanInfo.cardarea
						+ daikanInfo.cardareaunit
						+ " "
						+ (StringUtils.isNullOrEmpty(daikanInfo.room) ? "" : daikanInfo.room + "室")
						+ (StringUtils.isNullOrEmpty(daikanInfo.hall) ? "" : daikanInfo.hall + "厅 ")
						+ daikanInfo.forward);

				et_building_area.setText(daikanInfo.cardarea);
				// The unit label keeps its layout default unless the viewing record has a unit.
				if (!StringUtils.isNullOrEmpty(daikanInfo.cardareaunit)) {
					tv_building_area_square_meters.setText(daikanInfo.cardareaunit);
				}
			}
		} else if (StringUtils.equals(isFrom, FROM_CONTRACT)) { // 从合同列表进入录入
			// From the contract list only the order id is taken, and only when the item carries a
			// non-empty one.
			rentContractItem = (MyTradeList) getIntent().getSerializableExtra("item");
			if (rentContractItem != null && !StringUtils.isNullOrEmpty(rentContractItem.orderid))
				orderId = rentContractItem.orderid;
		}

		// Read whatever the source, because controlViewByAction and every mode check depend on it.
		action = getIntent().getStringExtra("action");

	}

	/**
	 * 初始化一些数据
	 */
	private void initData() {
		// Keys are server codes as strings. Contract type and delegation codes start at "1"; the
		// other maps start at "0".
		map_weituo_type = new HashMap<String, String>();// 委托类型

		map_contract_type = new HashMap<String, String>();// 合同类型
		map_zhengjian = new HashMap<String, String>();// 证件类型
		map_pricetype = new HashMap<String, String>();// 租金单位
		map_czstyle = new HashMap<String, String>();// 出租类型
		map_paystyle = new HashMap<String, String>();// 支付方式
		map_payperiod = new HashMap<String, String>();// 支付周期
		map_yongjinstyle = new HashMap<String, String>();// 佣金类型
		map_payerType = new HashMap<String, String>();// 佣金支付方
		map_weituo_type.put("1", "普通委托");
		map_weituo_type.put("2", "房屋银行");
		map_contract_type.put("1", "整租");
		map_contract_type.put("2", "分租");

		map_payerType.put("0", "客户");
		map_payerType.put("1", "房东");
		map_zhengjian.put("0", "身份证");
		map_zhengjian.put("1", "护照");
		map_pricetype.put("0", "元/年");
		map_pricetype.put("1", "元/季");
		map_pricetype.put("2", "元/月");
		map_pricetype.put("3", "元/天");
		map_pricetype.put("4", "元/时");
		map_czstyle.put("0", "整租");
		map_czstyle.put("1", "合租");
		map_paystyle.put("0", "押一付一");
		map_paystyle.put("1", "押二付二");
		map_paystyle.put("2", "押一付三");
		map_paystyle.put("3", "商议");
		map_payperiod.put("0", "年付");
		map_payperiod.put("1", "半年付");
		map_payperiod.put("2", "季付");
		map_payperiod.put("3", "月付");
		map_payperiod.put("4", "商议");
		map_yongjinstyle.put("0", "全佣缴齐");
		map_yongjinstyle.put("1", "免佣金");
		map_yongjinstyle.put("2", "佣金打折");
		map_yongjinstyle.put("3", "商议");
		// Picker items come from resources. For getIndexByText to find a code, each item must
		// equal a value in the matching map.
		weituoArray = getResources().getStringArray(R.array.EBCZ_contract_weituotype);
		zhengjianArray = getResources().getStringArray(R.array.EBCZ_contract_zhengjiantype);
		pricetypeArray = getResources().getStringArray(R.array.EBCZ_contract_pricetype);
		czstyleArray = getResources().getStringArray(R.array.EBCZ_contract_czstyle);
		paystyleArray = getResources().getStringArray(R.array.EBCZ_contract_paystyle);
		payperiodArray = getResources().getStringArray(R.array.EBCZ_contract_payperiod);
		// Built inline so the items equal the values of map_payerType and map_contract_type.
		payerTypeArray = new String[] { "客户", "房东" };
		yongjinstyleArray = getResources().getStringArray(R.array.EBCZ_contract_yongjinstyle);
		contractTypeArray = new String[] { "整租", "分租" };
		// Starts empty; GetContractInfoTask appends the loaded commission rows to it.
		itemList = new ArrayList<TradeDeserveDTO>();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		iv_contract_type_arrow = (ImageView) findViewById(R.id.iv_contract_type_arrow);
		ll_customer_no = (LinearLayout) findViewById(R.id.ll_customer_no);
		// Gives initial focus to the customer row; setContractInfo does the same after filling the
		// fields.
		ll_customer_no.requestFocus();
		ll_renter_id_type = (LinearLayout) findViewById(R.id.ll_renter_id_type);
		ll_house_no = (LinearLayout) findViewById(R.id.ll_house_no);
		ll_room_id = (LinearLayout) findViewById(R.id.ll_room_id);
		ll_room_type = (LinearLayout) findViewById(R.id.ll_room_type);
		ll_owner_id_type = (LinearLayout) findViewById(R.id.ll_owner_id_type);
		ll_pricetype = (LinearLayout) findViewById(R.id.ll_pricetype);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
		ll_pay_period = (LinearLayout) findViewById(R.id.ll_pay_period);
		ll_due_line = (LinearLayout) findViewById(R.id.ll_due_line);
		ll_commission_type = (LinearLayout) findViewById(R.id.ll_commission_type);
		ll_contract_date = (LinearLayout) findViewById(R.id.ll_contract_date);
		ll_commission_receivable = (LinearLayout) findViewById(R.id.ll_commission_receivable);
		ll_commission_paid_up = (LinearLayout) findViewById(R.id.ll_commission_paid_up);
		ll_payer_type = (LinearLayout) findViewById(R.id.ll_payer_type);

		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		sv_no_error = (ScrollView) findViewById(R.id.sv_no_error);
		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);

		tv_customer_no = (TextView) findViewById(R.id.tv_customer_no);
		tv_customer_desc = (TextView) findViewById(R.id.tv_customer_desc);
		tv_renter_id_type = (TextView) findViewById(R.id.tv_renter_id_type);
		tv_owner_id_type = (TextView) findViewById(R.id.tv_owner_id_type);
		tv_pricetype = (TextView) findViewById(R.id.tv_pricetype);
		tv_rent_type = (TextView) findViewById(R.id.tv_rent_type);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_period = (TextView) findViewById(R.id.tv_pay_period);
		tv_commission_type = (TextView) findViewById(R.id.tv_commission_type);
		tv_due_line = (TextView) findViewById(R.id.tv_due_line);
		tv_house_no = (TextView) findViewById(R.id.tv_house_no);
		tv_house_desc = (TextView) findViewById(R.id.tv_house_desc);
		tv_room_id = (TextView) findViewById(R.id.tv_room_id);
		tv_room_type = (TextView) findViewById(R.id.tv_room_type);
		tv_payer_type = (TextView) findViewById(R.id.tv_payer_type);
		tv_building_area_square_meters = (TextView) findViewById(R.id.tv_building_area_square_meters);
		tv_usable_area_square_meters = (TextView) findViewById(R.id.tv_usable_area_square_meters);
		tv_contract_date = (TextView) findViewById(R.id.tv_contract_date);

		et_renter_name = (EditText) findViewById(R.id.et_renter_name);
		et_renter_phone = (EditText) findViewById(R.id.et_renter_phone);
		et_renter_id_no = (EditText) findViewById(R.id.et_renter_id_no);
		et_owner_name = (EditText) findViewById(R.id.et_owner_name);
		et_owner_phone = (EditText) findViewById(R.id.et_owner_phone);
		et_owner_id_no = (EditText) findViewById(R.id.et_owner_id_no);
		et_consultant_phone = (EditText) findViewById(R.id.et_consultant_phone);
		et_rent_price = (EditText) findViewById(R.id.et_rent_price);
		et_contract_no = (EditText) findViewById(R.id.et_contract_no);
		et_commission_receivable = (EditText) findViewById(R.id.et_commission_receivable);
		et_commission_paid_up = (EditText) findViewById(R.id.et_commission_paid_up);
		et_address = (EditText) findViewById(R.id.et_address);
		cb_pay_online = (CheckBox) findViewById(R.id.cb_pay_online);
		et_building_area = (EditText) findViewById(R.id.et_building_area);
		et_usable_area = (EditText) findViewById(R.id.et_usable_area);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_backup = (Button) findViewById(R.id.btn_backup);

		iv_customer_no_arrow = (ImageView) findViewById(R.id.iv_customer_no_arrow);
		iv_renter_id_type_arrow = (ImageView) findViewById(R.id.iv_renter_id_type_arrow);
		iv_house_no_arrow = (ImageView) findViewById(R.id.iv_house_no_arrow);
		iv_owner_id_type_arrow = (ImageView) findViewById(R.id.iv_owner_id_type_arrow);
		iv_pricetype_arrow = (ImageView) findViewById(R.id.iv_pricetype_arrow);
		iv_rent_type_arrow = (ImageView) findViewById(R.id.iv_rent_type_arrow);
		iv_pay_type_arrow = (ImageView) findViewById(R.id.iv_pay_type_arrow);
		iv_pay_period_arrow = (ImageView) findViewById(R.id.iv_pay_period_arrow);
		iv_due_line_arrow = (ImageView) findViewById(R.id.iv_due_line_arrow);
		iv_contract_date_arrow = (ImageView) findViewById(R.id.iv_contract_date_arrow);
		iv_payer_type_arrow = (ImageView) findViewById(R.id.iv_payer_type_arrow);
		iv_commission_type_arrow = (ImageView) findViewById(R.id.iv_commission_type_arrow);
		iv_renter_phone_call = (ImageView) findViewById(R.id.iv_renter_phone_call);
		iv_owner_phone_call = (ImageView) findViewById(R.id.iv_owner_phone_call);
		iv_consultant_phone_call = (ImageView) findViewById(R.id.iv_consultant_phone_call);

		ll_contract_type = (LinearLayout) findViewById(R.id.ll_contract_type);
		tv_contract_type = (TextView) findViewById(R.id.tv_contract_type);

		tv_proxy_method = (TextView) findViewById(R.id.tv_proxy_method);
		iv_proxy_method_arrow = (ImageView) findViewById(R.id.iv_proxy_method_arrow);
		ll_proxy_type = (LinearLayout) findViewById(R.id.ll_proxy_type);

		ll_owner_name = (LinearLayout) findViewById(R.id.ll_owner_name);
		ll_owner_phone = (LinearLayout) findViewById(R.id.ll_owner_phone);
		ll_owner_id_code = (LinearLayout) findViewById(R.id.ll_owner_id_code);
		ll_commission_record = (LinearLayout) findViewById(R.id.ll_commission_record);
		tv_commission_record = (TextView) findViewById(R.id.tv_commission_record);
	}

	/**
	 * 加入事件监听
	 */
	private void registerListeners() {

		// Contract-type and delegation-type changes are watched on the label views, because
		// pickers and setContractInfo change them only through setText.
		ll_contract_type.setOnClickListener(clickListener);
		tv_contract_type.addTextChangedListener(contractTypeTextWatcher);
		tv_proxy_method.addTextChangedListener(proxyTextWatcher);
		ll_error_contract.setOnClickListener(clickListener);
		ll_customer_no.setOnClickListener(clickListener);
		ll_renter_id_type.setOnClickListener(clickListener);
		ll_house_no.setOnClickListener(clickListener);
		ll_owner_id_type.setOnClickListener(clickListener);
		ll_pricetype.setOnClickListener(clickListener);
		ll_rent_type.setOnClickListener(clickListener);
		ll_pay_type.setOnClickListener(clickListener);
		ll_pay_period.setOnClickListener(clickListener);
		ll_due_line.setOnClickListener(clickListener);
		ll_commission_type.setOnClickListener(clickListener);
		ll_contract_date.setOnClickListener(clickListener);
		ll_payer_type.setOnClickListener(clickListener);
		ll_proxy_type.setOnClickListener(clickListener);

		// All clicks go through the one clickListener, which switches on the view id.
		ll_commission_record.setOnClickListener(clickListener);
		btn_confirm.setOnClickListener(clickListener);
		btn_backup.setOnClickListener(clickListener);
		iv_renter_phone_call.setOnClickListener(clickListener);
		iv_owner_phone_call.setOnClickListener(clickListener);
		iv_consultant_phone_call.setOnClickListener(clickListener);
		cb_pay_online.setOnClickListener(clickListener);

		// The helper limits these inputs to two decimal places; the receivable commission field is
		// not given this limit.
		Utils.setWatcherDecimalPlaces2(et_commission_paid_up);// 佣金小数点保留两位
		Utils.setWatcherDecimalPlaces2(et_rent_price);// 租金单价
		Utils.setWatcherDecimalPlaces2(et_building_area);// 建筑面积
		Utils.setWatcherDecimalPlaces2(et_usable_area);// 使用面积

	}

	/**
	 * 处理事件监听逻辑
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Each row opens its picker, date dialog or child screen; whether it reacts also depends
		// on the enabled state set in controlViewByAction.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_error_contract:// 点击重试
				// Retry from the error panel: cancels a running load, then starts a new
				// GetContractInfoTask.
				if (getContractInfoTask != null && getContractInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
					getContractInfoTask.cancel(true);
				}
				getContractInfoTask = new GetContractInfoTask();
				getContractInfoTask.execute();
				break;
			case R.id.ll_rent_type:// 出租类型
				showDialog("请选择", czstyleArray, tv_rent_type);
				break;
			case R.id.ll_proxy_type:// 委托方式选择

				showDialog("请选择", weituoArray, tv_proxy_method);
				break;
			case R.id.ll_contract_type:
				// Contract type can only be changed while entering a contract that did not come
				// from a viewing; in other cases the tap does nothing.
				if (StringUtils.equals(action, ACTION_INPUT) && !StringUtils.equals(isFrom, FROM_DAIKAN)) {
					showDialog("请选择", contractTypeArray, tv_contract_type);
				}
				break;
			case R.id.ll_customer_no:// 选择录入的客源
				// Opens client search for a rental client; the choice comes back under
				// GET_CLIENT_INFO.
				Intent intent = new Intent();
				intent.setClass(activity, EB_SearchClientActivity.class);
				intent.putExtra("isfrom", "zu");
				startActivityForResult(intent, GET_CLIENT_INFO);
				break;
			case R.id.iv_renter_phone_call:// 拨打租客电话
				Tools.getPhoneDialog(activity, et_renter_phone.getText().toString(), true);
				break;
			case R.id.ll_renter_id_type:// 租客证件类型
				showDialog("请选择", zhengjianArray, tv_renter_id_type);
				break;
			case R.id.ll_house_no:// 选择房源编号

				// When the house is already fixed (from a viewing, or an existing contract), the
				// row opens that house's detail page instead of a picker, and only when houseId is
				// neither empty nor "0".
				if (StringUtils.equals(isFrom, FROM_DAIKAN) || StringUtils.equals(action, ACTION_DETAIL)
						|| StringUtils.equals(action, ACTION_MODIFY)) {
					if (!StringUtils.isNullOrEmpty(houseId) && !StringUtils.equals("0", houseId)) {
						// The detail screen expects a list and a position, so a one-item list
						// holding only the house id is sent with position 0.
						ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
						DianShang_MyFangYuan item = new DianShang_MyFangYuan();
						item.houseid = houseId;
						list_My.add(item);

						Intent intent1 = new Intent(mContext, EB_Rent_HouseDetailActivity.class);
						intent1.putExtra("checkid_top", "我的房源");
						intent1.putExtra("houselist", list_My);
						intent1.putExtra("position", 0);
						intent1.putExtra("fromlist", false);
						startActivity(intent1);
					}
				} else {
					Intent intent2 = new Intent();
					// The picker depends on the contract type label: "分租" opens the room chooser
					// (result under GET_ROOM_INFO), any other text, even empty, opens the house
					// chooser (result under GET_HOUSE_INFO).
					if (StringUtils.equals("分租", tv_contract_type.getText().toString())) {
						intent2.setClass(activity, Rent_ChooseRoomActivity.class);
						intent2.putExtra("customerInfo", roomInfo);
						intent2.putExtra("isSaleOrRent", "出租");
						intent2.putExtra("delegateType", tv_proxy_method.getText().toString());

						startActivityForResult(intent2, GET_ROOM_INFO);
					} else {
						intent2.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
						intent2.putExtra("customerInfo", houseInfo);
						intent2.putExtra("isSaleOrRent", "出租");
						intent2.putExtra("delegateType", tv_proxy_method.getText().toString());
						intent2.putExtra("whereFrom", "rent_InputOrModifyContract");
						// Sends the contract-type code; for an empty label getIndexByText returns
						// null.
						intent2.putExtra("leaseStyle",
								getIndexByText(tv_contract_type.getText().toString(), map_contract_type));
						startActivityForResult(intent2, GET_HOUSE_INFO);

					}
				}
				break;
			case R.id.iv_owner_phone_call:// 拨打房东电话
				Tools.getPhoneDialog(activity, et_owner_phone.getText().toString(), true);
				break;
			case R.id.ll_owner_id_type:// 选择房东证件类型
				showDialog("请选择", zhengjianArray, tv_owner_id_type);
				break;
			case R.id.iv_consultant_phone_call:// 拨打顾问电话
				Tools.getPhoneDialog(activity, et_consultant_phone.getText().toString(), true);
				break;
			case R.id.ll_pricetype:// 租金单位
				showDialog("请选择", pricetypeArray, tv_pricetype);
				break;
			case R.id.ll_pay_type:// 支付方式
				showDialog("请选择", paystyleArray, tv_pay_type);
				break;
			case R.id.ll_pay_period:// 支付周期
				showDialog("请选择", payperiodArray, tv_pay_period);
				break;
			case R.id.ll_due_line:// 出租到期日期
				// The dialog writes the chosen date into the label as yyyy-MM-dd, the format later
				// sent as ExpirationDate.
				new CheckTimeDialog.Builder(mContext, tv_due_line, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_contract_date:// 签约日期
				new CheckTimeDialog.Builder(mContext, tv_contract_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;
			case R.id.ll_commission_record:// 佣金记录
				Intent intent3 = new Intent();
				intent3.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
				// In input mode the current buffer goes to the record screen and an updated buffer
				// and count come back under GET_INPUT_LIST. Modify and detail modes send the
				// loaded rows and expect no result.
				if (StringUtils.equals(action, ACTION_INPUT)) {
					intent3.putExtra("isFrom", ACTION_INPUT);
					intent3.putExtra("buffer", buffer);
					startActivityForResult(intent3, GET_INPUT_LIST);
				} else if (StringUtils.equals(action, ACTION_MODIFY)) {
					intent3.putExtra("isFrom", ACTION_MODIFY);
					UtilsLog.e("bjx", "itemList---->" + itemList.size() + "+++"
							+ (itemList.isEmpty() ? "" : itemList.get(0).deservepayment));
					// toArray yields an Object[], and Java arrays are Serializable, so the cast is
					// valid for the extra.
					intent3.putExtra("itemList", (Serializable) itemList.toArray());
					startActivity(intent3);
				} else if (StringUtils.equals(action, ACTION_DETAIL)) {
					intent3.putExtra("isFrom", ACTION_DETAIL);
					intent3.putExtra("itemList", (Serializable) itemList.toArray());
					startActivity(intent3);
				}
				break;
			case R.id.cb_pay_online:// 在线支付
				// Checked shows both commission rows; unchecked clears the receivable amount and
				// hides its row. The paid-up row stays visible either way.
				if (cb_pay_online.isChecked()) {
					ll_commission_receivable.setVisibility(View.VISIBLE);
					ll_commission_paid_up.setVisibility(View.VISIBLE);
				} else {
					et_commission_receivable.setText("");
					ll_commission_receivable.setVisibility(View.GONE);
					ll_commission_paid_up.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_payer_type:
				showDialog("请选择", payerTypeArray, tv_payer_type);
				break;
			case R.id.ll_commission_type:
				showDialog("请选择", yongjinstyleArray, tv_commission_type);
				break;
			case R.id.btn_confirm:// 确认保存
				// Records the save click in analytics before validation, so failed attempts are
				// counted too.
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-录入合同", "点击", "保存合同", 1);
				// readViewData runs only after checkInput passes, so the tasks send the values
				// that were just validated. Detail mode hides this button, and the branches only
				// cover input and modify.
				if (checkInput()) {
					readViewData();

					if (StringUtils.equals(action, ACTION_INPUT)) {
						saveContract();
					} else if (StringUtils.equals(action, ACTION_MODIFY)) {
						modifyContract();
					}
				}
				break;
			case R.id.btn_backup:// 上传备件
				if (StringUtils.equals(action, ACTION_MODIFY)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-编辑-合同编辑页-租赁", "点击", "上传备件", 1);
				} else if (StringUtils.equals(action, ACTION_DETAIL)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-合同详情页", "点击", "上传备件", 1);
				}
				// The backup screen gets the order id and contractInfo, which holds data only
				// after a load has succeeded.
				Intent intent5_backup = new Intent(activity, EB_Rent_ContractBackupTypeListActivity.class);
				intent5_backup.putExtra("tradeid", orderId);
				intent5_backup.putExtra("contractinfo", contractInfo);
				startActivity(intent5_backup);

				break;
			default:
				break;
			}
		}

	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the form as it was.
		if (RESULT_OK != resultCode)
			return;
		switch (requestCode) {
		case GET_CLIENT_INFO:// 从请求客源界面 返回
			if (data != null) {
				// Takes the chosen client's purpose id and fills the renter name and phone,
				// putting the cursor at the end of each. The description is only updated when a
				// phone is present.
				customerInfo = (DianShang_MyKeHu) data.getSerializableExtra("client");
				if (customerInfo != null) {
					purposeId = customerInfo.purposeid;
					tv_customer_no.setText(customerInfo.purposeid);
					if (!StringUtils.isNullOrEmpty(customerInfo.customerphone)) {
						tv_customer_desc.setText(customerInfo.customername + "  (" + customerInfo.customerphone + ")");
					}
					et_renter_name.setText(customerInfo.customername);
					et_renter_name.setSelection(et_renter_name.getText().toString().length());
					et_renter_phone.setText(customerInfo.customerphone);
					et_renter_phone.setSelection(et_renter_phone.getText().toString().length());
				}
			}

			break;
		case GET_HOUSE_INFO:// 从请求房源界面 返回
			if (data != null) {
				// Takes the chosen house's id and area. The description ends with "有钥匙" when
				// haskey is "1" and "无钥匙" otherwise.
				houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
				if (houseInfo != null) {
					houseId = houseInfo.houseid;
					tv_house_no.setText(houseInfo.houseid);
					tv_house_desc.setText(houseInfo.projname + " " + houseInfo.buildarea + houseInfo.buildareatype
							+ " " + houseInfo.room + "室" + houseInfo.room + "厅 "
							+ (StringUtils.equals("1", houseInfo.haskey) ? "有钥匙" : "无钥匙"));
					et_building_area.setText(houseInfo.buildarea);
					// Both area unit labels use the house's unit, or fall back to "平米" when it has
					// none.
					if (!StringUtils.isNullOrEmpty(houseInfo.buildareatype)) {
						tv_building_area_square_meters.setText(houseInfo.buildareatype);
						tv_usable_area_square_meters.setText(houseInfo.buildareatype);
					} else {
						tv_building_area_square_meters.setText("平米");
						tv_usable_area_square_meters.setText("平米");
					}
				}
			}
			break;
		case GET_ROOM_INFO:
			if (data != null) {
				// A chosen room sets houseId from the room's house and fills the room id and type
				// labels. roomId and roomType are read from those labels later, in readViewData.
				roomInfo = (Rent_MyFangJian) data.getSerializableExtra("entity");
				if (roomInfo != null) {
					houseId = roomInfo.houseid;
					tv_house_no.setText(roomInfo.houseid);
					// Builds building, unit and room parts, leaving out any that are empty; for
					// example buildingnumber "3" and unitnumber "2" add "3号楼 2单元 ".
					tv_house_desc.setText(roomInfo.projname
							+ " "
							+ (StringUtils.isNullOrEmpty(roomInfo.buildingnumber) ? "" : roomInfo.buildingnumber + "号楼 ")
							+ (StringUtils.isNullOrEmpty(roomInfo.unitnumber) ? "" : roomInfo.unitnumber + "单元 ")
							+ (StringUtils.isNullOrEmpty(roomInfo.housenumber) ? "" : roomInfo.housenumber + "室"));
					et_building_area.setText(roomInfo.roomarea);
					tv_room_id.setText(roomInfo.roomid);
					tv_room_type.setText(roomInfo.roomtype);
					tv_building_area_square_meters.setText("平米");
					tv_usable_area_square_meters.setText("平米");
				}
			}
			break;
		case GET_INPUT_LIST:
			if (data != null) {
				// Stores the serialized commission records and shows their count. checkInput
				// refuses a "房屋银行" contract while this count reads "0".
				buffer = data.getStringExtra("buffer");
				tv_commission_record.setText(data.getStringExtra("recoredCount"));
				UtilsLog.e("bjx", data.getStringExtra("recoredCount"));
			}
			break;
		case GET_DETAIL_LIST:
			if (data != null) {
				// Stores the list data returned under this request code in the same buffer.
				buffer = data.getStringExtra("inputlist");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Records the text before each change so afterTextChanged can tell a real change from a reset
	 * to the same value.
	 */
	TextWatcher contractTypeTextWatcher = new TextWatcher() {
		private String textBeforeChanged = "";// 之前的文本
		private String textAfterChanged = "";// 改变后的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			textAfterChanged = s.toString();

			// In input mode, a real change of contract type clears the chosen house, room and
			// owner data, since the house picker depends on the type. Modify and detail keep the
			// loaded data.
			if (!StringUtils.equals(textBeforeChanged, textAfterChanged)
					&& StringUtils.equals(action, ACTION_INPUT)) {
				clearHouseInfo();
			}

			// "分租" shows the room rows and asks for a room; every other value, even empty, hides
			// them and asks for a house.
			if ("分租".equals(textAfterChanged)) {
				tv_house_no.setHint("请选择房间");
				ll_room_id.setVisibility(View.VISIBLE);
				ll_room_type.setVisibility(View.VISIBLE);
			} else {
				tv_house_no.setHint("请选择房源");
				ll_room_id.setVisibility(View.GONE);
				ll_room_type.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Watches the delegation label with the same before/after comparison as the contract-type
	 * watcher.
	 */
	TextWatcher proxyTextWatcher = new TextWatcher() {
		private String textBeforeChanged = "";// 之前的文本
		private String textAfterChanged = "";// 改变后的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			textAfterChanged = s.toString();

			// In input mode, changing the delegation type also clears house and owner data,
			// because the house picker is given the delegation label.
			if (!StringUtils.equals(textBeforeChanged, textAfterChanged)
					&& StringUtils.equals(action, ACTION_INPUT)) {
				clearHouseInfo();
			}

			// "房屋银行" hides all owner rows and shows the commission-record row; any other value,
			// even empty, shows owner rows and hides the record row.
			if ("房屋银行".equals(textAfterChanged)) {
				ll_owner_name.setVisibility(View.GONE);
				ll_owner_phone.setVisibility(View.GONE);
				ll_owner_id_type.setVisibility(View.GONE);
				ll_owner_id_code.setVisibility(View.GONE);
				ll_commission_record.setVisibility(View.VISIBLE);
			} else {
				ll_owner_name.setVisibility(View.VISIBLE);
				ll_owner_phone.setVisibility(View.VISIBLE);
				ll_owner_id_type.setVisibility(View.VISIBLE);
				ll_owner_id_code.setVisibility(View.VISIBLE);
				ll_commission_record.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 清除房源部分信息
	 * */
	protected void clearHouseInfo() {
		// Resets both the visible house, room, area, address and owner fields and their snapshot
		// fields, so a stale house cannot be saved with a new type. purposeId, roomInfo and the
		// customer row text are left as they are.
		customerInfo = null;
		houseInfo = null;
		tv_house_no.setText("");
		tv_house_desc.setText("");
		tv_room_id.setText("");
		tv_room_type.setText("");
		houseId = "";
		roomId = "";
		roomType = "";
		et_building_area.setText("");
		et_usable_area.setText("");
		et_address.setText("");
		et_owner_name.setText("");
		et_owner_phone.setText("");
		et_owner_id_no.setText("");
		buildingArea = "";
		usableArea = "";
		address = "";
		ownerName = "";
		ownerPhone = "";
		owneridType = "";
		owneridNo = "";
	}

	/**
	 * Each character must be a CJK ideograph in the range 4E00-9FA5, an ASCII letter or a digit.
	 * At the first character that fails, everything from it to the end is deleted, for example "ab
	 * c" becomes "ab", and a toast is shown.
	 */
	TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				int pos = s.length() - 1;
				for (int i = 0; i < (pos + 1); i++) {
					char c = s.charAt(i);
					if (!Character.toString(c).matches("^[\u4E00-\u9FA5]+$")
							&& !Character.toString(c).matches("^[a-zA-Z]+$")
							&& !Character.toString(c).matches("^[0-9]+$")) {
						// Deleting inside afterTextChanged fires the watcher again, and that
						// second pass finds only valid characters; the return stops the loop from
						// indexing past the shortened text.
						s.delete(i, pos + 1);
						Utils.toast(mContext, "姓名不能含有空格和特殊字符!");
						return;
					}
				}
			}

		}
	};

	/**
	 * Hides the keyboard, then preselects the item that matches the label's current text;
	 * Utils.getItemPosition gives the index used as the checked item.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void controlViewByAction() {

		// Input mode: when coming from a viewing, the customer, house and contract-type rows are
		// locked and the type is fixed to "整租". The consultant phone is prefilled from the user
		// info held by mApp.
		if (StringUtils.equals(action, ACTION_INPUT)) { // 录入合同
			if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
				ll_customer_no.setEnabled(false);
				iv_customer_no_arrow.setVisibility(View.INVISIBLE);
				iv_house_no_arrow.setVisibility(View.INVISIBLE);
				iv_contract_type_arrow.setVisibility(View.INVISIBLE);
				// Setting the same "整租" text again fires the watcher with equal before and after
				// text, so no house data is cleared and only the room rows are hidden.
				tv_contract_type.setText("整租");

			}

			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入合同页-租赁");
			et_consultant_phone.setText(mApp.getUserInfo().ecommercemobile);
		} else if (StringUtils.equals(action, ACTION_MODIFY)) { // 修改合同
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-编辑-合同编辑页-租赁");
			// Modify mode locks customer, commission, payer, delegation and online-pay fields. The
			// house arrow stays visible because the house row opens the house detail page.
			setTitle("修改合同");

			iv_contract_type_arrow.setVisibility(View.INVISIBLE);

			btn_confirm.setVisibility(View.VISIBLE);
			btn_backup.setVisibility(View.VISIBLE);
			ll_customer_no.setEnabled(false);
			ll_commission_type.setEnabled(false);
			ll_payer_type.setEnabled(false);
			// setClickable(false) comes after registerListeners, because setOnClickListener makes
			// a view clickable again.
			ll_proxy_type.setClickable(false);
			et_commission_receivable.setEnabled(false);
			et_commission_paid_up.setEnabled(false);
			cb_pay_online.setEnabled(false);
			iv_customer_no_arrow.setVisibility(View.INVISIBLE);
			iv_house_no_arrow.setVisibility(View.VISIBLE);

			iv_renter_phone_call.setVisibility(View.INVISIBLE);
			iv_owner_phone_call.setVisibility(View.INVISIBLE);
			iv_consultant_phone_call.setVisibility(View.INVISIBLE);
			iv_payer_type_arrow.setVisibility(View.INVISIBLE);
			iv_commission_type_arrow.setVisibility(View.INVISIBLE);
			iv_proxy_method_arrow.setVisibility(View.INVISIBLE);

		} else if (StringUtils.equals(action, ACTION_DETAIL)) { // 合同详细信息
			// Detail mode disables every row and input, hides all arrows and the confirm button,
			// and shows only the backup button and the call icons.
			iv_contract_type_arrow.setVisibility(View.INVISIBLE);
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-合同详情页-租赁");
			setTitle("合同信息");

			ll_info.setClickable(false);
			btn_confirm.setVisibility(View.GONE);
			btn_backup.setVisibility(View.VISIBLE);
			ll_customer_no.setEnabled(false);
			ll_renter_id_type.setEnabled(false);
			ll_owner_id_type.setEnabled(false);
			ll_pricetype.setEnabled(false);
			ll_rent_type.setEnabled(false);
			ll_pay_type.setEnabled(false);
			ll_pay_period.setEnabled(false);
			ll_due_line.setEnabled(false);
			ll_commission_type.setEnabled(false);
			ll_payer_type.setEnabled(false);
			ll_contract_date.setEnabled(false);
			ll_proxy_type.setClickable(false);

			et_renter_name.setEnabled(false);
			et_renter_phone.setEnabled(false);
			et_renter_id_no.setEnabled(false);
			et_owner_name.setEnabled(false);
			et_owner_phone.setEnabled(false);
			et_owner_id_no.setEnabled(false);
			et_consultant_phone.setEnabled(false);
			et_rent_price.setEnabled(false);
			et_contract_no.setEnabled(false);
			et_commission_receivable.setEnabled(false);
			et_commission_paid_up.setEnabled(false);
			et_address.setEnabled(false);
			et_building_area.setEnabled(false);
			et_usable_area.setEnabled(false);
			cb_pay_online.setEnabled(false);
			invisibleArrow();

			iv_renter_phone_call.setVisibility(View.VISIBLE);
			iv_owner_phone_call.setVisibility(View.VISIBLE);
			iv_consultant_phone_call.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 填充合同信息
	 * */
	public void setContractInfo(ContractInformationRentEntity cInfo) {

		// A null entity leaves the form untouched.
		if (cInfo != null) {

			// Trade type "1" gives "整租" and "2" gives "分租", each with the matching room rows; any
			// other non-empty code leaves the type label unchanged. The watcher fires here but
			// only toggles rows, since action is not input.
			if (StringUtils.isNullOrEmpty(cInfo.tradetype)) {
				tv_contract_type.setText("");
				ll_room_id.setVisibility(View.GONE);
				ll_room_type.setVisibility(View.GONE);

			} else if ("1".equals(cInfo.tradetype)) {
				tv_contract_type.setText("整租");
				ll_room_id.setVisibility(View.GONE);
				ll_room_type.setVisibility(View.GONE);

			} else if ("2".equals(cInfo.tradetype)) {
				tv_contract_type.setText("分租");
				ll_room_id.setVisibility(View.VISIBLE);
				ll_room_type.setVisibility(View.VISIBLE);

			}
			houseId = cInfo.houserentid;
			purposeId = cInfo.purposeid;
			tv_customer_no.setText(cInfo.purposeid);
			if (!StringUtils.isNullOrEmpty(cInfo.customerphone)) {
				tv_customer_desc.setText(cInfo.customername + "  (" + cInfo.customerphone + ")");
			}

			// These raw codes are replaced further down by their mapped labels; a code missing
			// from its map becomes a null, empty label.
			tv_renter_id_type.setText(cInfo.customercardtype);
			tv_owner_id_type.setText(cInfo.ownercardtype);

			// Codes are turned into labels; for example rental "2" shows "元/月" and isallcommission
			// "1" shows "免佣金".
			tv_pricetype.setText(getTextByIndex(cInfo.rental, map_pricetype));
			tv_pay_type.setText(cInfo.paytype);
			tv_pay_period.setText(cInfo.paymentcycle);
			tv_commission_type.setText(getTextByIndex(cInfo.isallcommission, map_yongjinstyle));

			tv_due_line.setText(cInfo.expirationdatedesc);

			tv_contract_date.setText(cInfo.contractdatedesc);
			tv_house_no.setText(cInfo.houserentid);

			// A room id of "0" is shown as empty; this also changes the entity's own field.
			if ("0".equals(cInfo.roomid)) {
				cInfo.roomid = "";
			}
			tv_room_id.setText(cInfo.roomid);
			tv_room_type.setText(cInfo.roomtype);
			tv_house_desc.setText(cInfo.projname);
			et_renter_name.setText(cInfo.customername);
			et_renter_phone.setText(cInfo.customerphone);
			et_renter_id_no.setText(cInfo.customercardnumber);
			et_owner_name.setText(cInfo.ownername);
			et_owner_phone.setText(cInfo.ownerphone);

			et_owner_id_no.setText(cInfo.ownercardnumber);

			et_consultant_phone.setText(cInfo.phone);
			et_rent_price.setText(cInfo.payment);
			et_contract_no.setText(cInfo.contractnumber);

			et_commission_receivable.setText(cInfo.deserve);
			et_commission_paid_up.setText(cInfo.commission);
			et_building_area.setText(cInfo.buildarea);
			et_usable_area.setText(cInfo.livearea);
			et_address.setText(cInfo.propertyaddress);
			// Delegation "1" gives "普通委托" and "2" gives "房屋银行". Only "房屋银行" shows the commission
			// record count, and both show the paid-up row.
			if ("1".equals(cInfo.delegationtype)) {
				delegationtype = "普通委托";
				ll_commission_paid_up.setVisibility(View.VISIBLE);
			} else if ("2".equals(cInfo.delegationtype)) {
				delegationtype = "房屋银行";
				ll_commission_paid_up.setVisibility(View.VISIBLE);
				tv_commission_record.setText(cInfo.deserveinfocount);
			}
			// Setting the delegation label fires proxyTextWatcher, which shows or hides the owner
			// and record rows to match.
			tv_proxy_method.setText(delegationtype);

			tv_renter_id_type.setText(getTextByIndex(cInfo.customercardtype, map_zhengjian));
			tv_owner_id_type.setText(getTextByIndex(cInfo.ownercardtype, map_zhengjian));
			tv_pay_type.setText(getTextByIndex(cInfo.paytype, map_paystyle));
			tv_pay_period.setText(getTextByIndex(cInfo.paymentcycle, map_payperiod));
			tv_payer_type.setText(getTextByIndex(cInfo.commissionpayer, map_payerType));
			// Moves focus off the renter name input back to the customer row once the fields are
			// filled.
			et_renter_name.clearFocus();
			ll_customer_no.requestFocus();

		}
	}

	/**
	 * 保存时取edittext和textview的文本
	 * */
	private void readViewData() {
		// Each label is stored with its code; for example "元/月" in tv_pricetype gives
		// rentPriceTypeIndex "2", and a blank picker gives null.
		weituoType = tv_proxy_method.getText().toString();
		contractType = tv_contract_type.getText().toString();
		renterName = et_renter_name.getText().toString();
		weituoTypeIndex = getIndexByText(weituoType, map_weituo_type);
		contractTypeIndex = getIndexByText(contractType, map_contract_type);
		renterPhone = et_renter_phone.getText().toString();
		renteridType = tv_renter_id_type.getText().toString();
		renteridTypeIndex = getIndexByText(renteridType, map_zhengjian);
		renteridNo = et_renter_id_no.getText().toString();
		buildingArea = et_building_area.getText().toString();
		usableArea = et_usable_area.getText().toString();
		address = et_address.getText().toString();
		ownerName = et_owner_name.getText().toString();
		ownerPhone = et_owner_phone.getText().toString();
		owneridType = tv_owner_id_type.getText().toString();
		owneridTypeIndex = getIndexByText(owneridType, map_zhengjian);
		owneridNo = et_owner_id_no.getText().toString();
		consultantPhone = et_consultant_phone.getText().toString();
		rentPrice = et_rent_price.getText().toString();

		rentType = tv_rent_type.getText().toString();
		rentTypeIndex = getIndexByText(rentType, map_czstyle);
		payType = tv_pay_type.getText().toString();
		payTypeIndex = getIndexByText(payType, map_paystyle);
		rentPriceType = tv_pricetype.getText().toString();
		rentPriceTypeIndex = getIndexByText(rentPriceType, map_pricetype);
		payPeriod = tv_pay_period.getText().toString();
		payPeriodIndex = getIndexByText(payPeriod, map_payperiod);
		dueLine = tv_due_line.getText().toString();
		contractNo = et_contract_no.getText().toString();
		contractDate = tv_contract_date.getText().toString();
		payerType = tv_payer_type.getText().toString();
		payerTypeIndex = getIndexByText(payerType, map_payerType);
		commissionType = tv_commission_type.getText().toString();
		commissionTypeIndex = getIndexByText(commissionType, map_yongjinstyle);
		commissionPaidUp = et_commission_paid_up.getText().toString();
		commissionReceivable = et_commission_receivable.getText().toString();
		// Room id and type come from the labels filled by the room picker or the loaded contract,
		// not from roomInfo.
		roomId = tv_room_id.getText().toString();
		roomType = tv_room_type.getText().toString();

	}

	/**
	 * 判断合同各项信息是否填写完整
	 * */
	private boolean checkInput() {

		// Checks run in a fixed order and the first failure stops with a toast, usually moving
		// focus to the field. Delegation and contract type come first, then customer, renter,
		// house, areas, address, owner (for "普通委托" only), consultant phone, rent, dates,
		// commission record and paid-up commission.
		if (checkViewIsInput(tv_proxy_method, "委托方式") && checkViewIsInput(tv_contract_type, "合同类型")) {

			// A chosen customer and house are required only when entering a new contract; modify
			// and detail use the loaded ids.
			if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(purposeId)) {
				Utils.toast(activity, "请选择客源");
			} else if (checkViewIsInput(et_renter_name, "租客姓名")) {
				if (checkViewIsInput(et_renter_phone, "租客电话") && checkViewIsInput(et_renter_id_no, "租客证件号码")) {
					// The renter ID number is checked for format only when the ID type label is
					// "身份证".
					if (StringUtils.equals("身份证", tv_renter_id_type.getText().toString())
							&& !isIdentityCardFormat(et_renter_id_no.getText().toString())) {
						Utils.toast(activity, "身份证格式须为18个数字或字母");
						et_renter_id_no.requestFocus();
					} else if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(houseId)) {
						Utils.toast(activity, "请选择房源");
					} else if (checkViewIsInput(et_building_area, "建筑面积")) {
						try {
							// An unparsable value counts as out of range. For example "1.5" is
							// below MIN_AREA, so a toast is shown, the field gets focus and the
							// method returns false.
							double d = Double.parseDouble(et_building_area.getText().toString());
							if (d < MIN_AREA || d > MAX_AREA) {
								Utils.toast(activity, "建筑面积范围为2.00-10000.99");
								et_building_area.requestFocus();
								return false;
							}
						} catch (Exception e) {
							Utils.toast(activity, "建筑面积范围为2.00-10000.99");
							et_building_area.requestFocus();
							return false;
						}
						if (checkViewIsInput(et_usable_area, "使用面积")) {
							try {
								double d = Double.parseDouble(et_usable_area.getText().toString());
								if (d < MIN_AREA || d > MAX_AREA) {
									Utils.toast(activity, "使用面积范围为2.00-10000.99");
									et_usable_area.requestFocus();
									return false;
								}
							} catch (Exception e) {
								Utils.toast(activity, "使用面积范围为2.00-10000.99");
								et_usable_area.requestFocus();
								return false;
							}

							if (checkViewIsInput(et_address, "物业地址")) {
								// Owner name, phone and ID number are required only for "普通委托",
								// because the owner rows are hidden for "房屋银行".
								if ("普通委托".equals(tv_proxy_method.getText().toString())) {
									if (checkViewIsInput(et_owner_name, "房东姓名")) {
										if (checkViewIsInput(et_owner_phone, "房东电话")) {
											if (checkViewIsInput(et_owner_id_no, "房东证件号码")) {
												if (StringUtils.equals("身份证",
														tv_owner_id_type.getText().toString())
														&& !isIdentityCardFormat(et_owner_id_no.getText()
																.toString())) {
													Utils.toast(activity, "身份证格式须为18个数字或字母");
													et_owner_id_no.requestFocus();
													return false;
												}

											} else {
												return false;
											}
										} else {
											return false;
										}
									} else {
										return false;
									}
								}
								if (checkViewIsInput(et_consultant_phone, "顾问电话")) {
									if (checkViewIsInput(et_rent_price, "租金")) {
										try {
											double d = Double.parseDouble(et_rent_price.getText().toString());
											// Zero rent is accepted, since MIN_PRICE is 0.00 and
											// the bounds are inclusive.
											if (d < MIN_PRICE || d > MAX_PRICE) {
												Utils.toast(activity, "租金范围为0.00~99999999.99");
												et_rent_price.requestFocus();
												return false;
											}
										} catch (Exception e) {
											Utils.toast(activity, "租金范围为0.00~99999999.99");
											et_rent_price.requestFocus();
											return false;
										}
										// A missing expiry date opens the date dialog instead of
										// only showing a toast; the method then falls through to
										// return false.
										if (!checkViewIsInput(tv_due_line, "出租到期日期")) {
											new CheckTimeDialog.Builder(mContext, tv_due_line,
													CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
										} else if (checkViewIsInput(et_contract_no, "合同编号")) {
											if (!checkViewIsInput(tv_contract_date, "签约日期")) {
												new CheckTimeDialog.Builder(mContext, tv_contract_date,
														CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
											} else if ("房屋银行".equals(tv_proxy_method.getText().toString())
													&& "0".equals(tv_commission_record.getText().toString())) {
												Utils.toast(mContext, "请填写收款记录");
											} else if (checkViewIsInput(et_commission_paid_up, "实收佣金")) {
												try {
													double d = Double.parseDouble(et_commission_paid_up.getText()
															.toString());
													if (d < MIN_PRICE || d > MAX_PRICE) {
														Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
														et_commission_paid_up.requestFocus();
														return false;
													}
												} catch (Exception e) {
													Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
													et_commission_paid_up.requestFocus();
													return false;
												}

												// The only path that returns true: every check above
												// has passed.
												return true;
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
		return false;
	}

	/**
	 * 检查控件是否已填写，未填写时提示
	 * */
	private boolean checkViewIsInput(View v, String reminder) {
		// Only an exact TextView or EditText class is checked; text that is blank after trimming
		// counts as missing. TextViews are prompted with "请选择", EditTexts with "请输入" and given
		// focus, and any other view returns false with no toast.
		boolean flag = false;
		if (v != null) {
			if (TextView.class.equals(v.getClass())) {
				TextView tv = (TextView) v;
				if (StringUtils.isNullOrEmpty(tv.getText().toString().trim())) {
					Utils.toast(activity, "请选择" + reminder);
				} else {
					flag = true;
				}
			} else if (EditText.class.equals(v.getClass())) {
				EditText et = (EditText) v;
				if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
					Utils.toast(activity, "请输入" + reminder);
					et.requestFocus();
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 隐藏控件右边的箭头
	 * */
	private void invisibleArrow() {
		// Hides every selection arrow so detail mode shows no row as selectable.
		iv_customer_no_arrow.setVisibility(View.INVISIBLE);
		iv_renter_id_type_arrow.setVisibility(View.INVISIBLE);
		iv_house_no_arrow.setVisibility(View.INVISIBLE);
		iv_owner_id_type_arrow.setVisibility(View.INVISIBLE);
		iv_pricetype_arrow.setVisibility(View.INVISIBLE);
		iv_rent_type_arrow.setVisibility(View.INVISIBLE);
		iv_pay_type_arrow.setVisibility(View.INVISIBLE);
		iv_pay_period_arrow.setVisibility(View.INVISIBLE);
		iv_due_line_arrow.setVisibility(View.INVISIBLE);
		iv_contract_date_arrow.setVisibility(View.INVISIBLE);
		iv_payer_type_arrow.setVisibility(View.INVISIBLE);
		iv_commission_type_arrow.setVisibility(View.INVISIBLE);
		iv_proxy_method_arrow.setVisibility(View.INVISIBLE);

	}

	/**
	 * 显示dialog供tv选择数据
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {

		// which is -1 when the current text matched no item, so nothing is preselected. A tap
		// writes the chosen label into tv, firing any watcher on it, and closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The guard keeps a negative index from reaching the array, so the label
						// is left unchanged in that case.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	private void saveContract() {
		// Cancels a save still running before starting a new one, so repeated taps give one latest
		// request.
		if (mSaveContractTask != null && mSaveContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveContractTask.cancel(true);
		}
		mSaveContractTask = new SaveContractTask();
		mSaveContractTask.execute();
	}

	/**
	 * 修改合同
	 * */
	private void modifyContract() {
		// Same cancel-then-start rule as saveContract, for the modify request.
		if (mModifyContractTask != null && mModifyContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mModifyContractTask.cancel(true);
		}
		mModifyContractTask = new ModifyContractTask();
		mModifyContractTask.execute();
	}

	/**
	 * 
	 * map集合中根据文本取index
	 */
	private String getIndexByText(String text, HashMap<String, String> map) {

		// Scans the map for the first entry whose value equals text and returns its key; values
		// are unique within each map, so the order does not matter. For example "押一付三" in
		// map_paystyle gives "2". Empty text or no match gives null.
		String index = null;
		if (!StringUtils.isNullOrEmpty(text) && map != null) {
			Iterator iter = map.entrySet().iterator();
			Map.Entry entry = null;
			while (iter.hasNext()) {
				entry = (Map.Entry) iter.next();
				if (StringUtils.equals(text, (String) entry.getValue())) {
					index = (String) entry.getKey();
					break;
				}
			}

		}
		return index;
	}

	/**
	 * 根据index获取文本
	 */
	private String getTextByIndex(String index, HashMap<String, String> map) {

		// Direct lookup from code to label, for example "3" in map_pricetype gives "元/天"; an empty
		// or unknown code gives null.
		String key = null;
		if (!StringUtils.isNullOrEmpty(index) && map != null) {
			key = map.get(index);
		}
		return key;
	}

	/**
	 * Sends the AddRentContract request built from the snapshot fields; success ends the screen
	 * with RESULT_OK.
	 */
	private class SaveContractTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// No progress dialog is shown while the activity is finishing; onPostExecute only
				// dismisses one that exists.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}

		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddRentContract");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// From a viewing the order id is sent with ImportType "1"; from the contract list
			// ImportType is "0"; for any other source neither is sent.
			if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
				map.put("OrderID", orderId);
				map.put("ImportType", "1");
			} else if (StringUtils.equals(isFrom, FROM_CONTRACT)) {
				map.put("ImportType", "0");
			}
			map.put("TradeType", contractTypeIndex);
			map.put("HouseID", houseId);
			map.put("RoomId", roomId);
			map.put("RoomType", roomType);
			// IsSubmit is always "0" here and in the modify request.
			map.put("IsSubmit", "0");
			map.put("PurposeID", purposeId);

			// Owner fields are sent only for "普通委托", matching the rows that checkInput requires.
			if ("普通委托".equals(tv_proxy_method.getText().toString())) {
				map.put("OwnerName", ownerName);
				map.put("OwnerCardType", owneridTypeIndex);
				map.put("OwnerCardNumber", owneridNo);
				map.put("OwnerPhone", ownerPhone);
			}
			map.put("CustomerName", renterName);
			map.put("CustomerCardType", renteridTypeIndex);
			map.put("CustomerCardNumber", renteridNo);
			map.put("CustomerPhone", renterPhone);
			map.put("LiveArea", usableArea);
			map.put("BuildArea", buildingArea);
			map.put("PropertyAddress", address);
			map.put("UserRealName", mApp.getUserInfo().agentname);
			map.put("Phone", consultantPhone);
			map.put("Payment", rentPrice);
			map.put("Rental", rentPriceTypeIndex);
			map.put("PayType", payTypeIndex);
			map.put("PaymentCycle", payPeriodIndex);
			map.put("ExpirationDate", dueLine);

			map.put("CommissionPayer", payerTypeIndex);
			map.put("Commission", commissionPaidUp);
			map.put("IsAllCommission", commissionTypeIndex);

			map.put("ContractNumber", contractNo);
			map.put("ContractDate", contractDate);

			map.put("DelegationType", weituoTypeIndex);
			// The serialized commission records are sent only for "房屋银行", the mode that shows the
			// record row.
			if ("房屋银行".equals(tv_proxy_method.getText().toString())) {
				map.put("DeserveInfo", buffer);
			}

			try {
				// Any exception is caught and leaves result null, which onPostExecute reports with
				// the network-error toast.
				result = AgentApi.getBeanByPullXml(map, Result.class);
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
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			// Result "1" shows the server message, sets RESULT_OK and finishes; any other code
			// only shows the message, so the form stays open for another try.
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				// 默认错误
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}

	}

	/**
	 * 异步任务-修改合同
	 * */

	private class ModifyContractTask extends AsyncTask<Void, Void, Result> {

		/**
		 * Shows the same saving dialog as SaveContractTask before the update request runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UpDateTradeRentDetail");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("TradeID", orderId);
			map.put("OwnerName", ownerName);
			map.put("OwnerCardType", owneridTypeIndex);
			map.put("OwnerCardNumber", owneridNo);
			map.put("OwnerPhone", ownerPhone);
			map.put("CustomerName", renterName);
			map.put("CustomerCardType", renteridTypeIndex);
			map.put("CustomerCardNumber", renteridNo);
			map.put("CustomerPhone", renterPhone);
			map.put("Phone", consultantPhone);
			map.put("Payment", rentPrice);
			map.put("Rental", rentPriceTypeIndex);
			map.put("PayType", payTypeIndex);
			map.put("PaymentCycle", payPeriodIndex);
			map.put("ExpirationDate", dueLine);

			map.put("LiveArea", usableArea);
			map.put("BuildArea", buildingArea);
			map.put("PropertyAddress", address);

			map.put("CommissionPayer", payerTypeIndex);
			map.put("Commission", commissionPaidUp);
			map.put("IsAllCommission", commissionTypeIndex);

			map.put("ContractNumber", contractNo);
			map.put("ContractDate", contractDate);
			map.put("TradeType", contractTypeIndex);

			// Room id and type are sent only when the contract-type code is "2"; for "1" or null
			// they are left out.
			if (!StringUtils.equals(contractTypeIndex, "1")) {
				if (StringUtils.equals(contractTypeIndex, "2")) {
					map.put("RoomId", roomId);
					map.put("RoomType", roomType);
				}
			}
			map.put("IsSubmit", "0");
			map.put("DelegationType", weituoTypeIndex);

			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		/**
		 * Same outcome handling as SaveContractTask: success finishes with RESULT_OK, a failure
		 * code shows the server message, and null shows the network-error toast.
		 */
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				// 默认错误
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}

	}

	/**
	 * 异步任务-根据合同tradeid获取详细合同信息
	 * */
	private class GetContractInfoTask extends AsyncTask<Void, Void, QueryResult3<TradeDeserveDTO>> {

		/**
		 * Shows the loading dialog unless the activity is finishing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult3<TradeDeserveDTO> doInBackground(Void... params) {
			QueryResult3<TradeDeserveDTO> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetRentDetail");
			map.put("OrderID", orderId);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// The keys name the result fields that onPostExecute later copies into contractInfo.
			Map<String, Boolean> isPullBeanMap = new HashMap<String, Boolean>();
			isPullBeanMap.put("result", true);
			isPullBeanMap.put("message", true);
			isPullBeanMap.put("houserentid", true);
			isPullBeanMap.put("roomid", true);
			isPullBeanMap.put("roomtype", true);
			isPullBeanMap.put("purposeid", true);
			isPullBeanMap.put("houserentidnew", true);
			isPullBeanMap.put("purposeidnew", true);
			isPullBeanMap.put("ownername", true);
			isPullBeanMap.put("ownercardtype", true);
			isPullBeanMap.put("ownercardnumber", true);
			isPullBeanMap.put("ownerphone", true);
			isPullBeanMap.put("customername", true);
			isPullBeanMap.put("customercardtype", true);
			isPullBeanMap.put("customercardnumber", true);
			isPullBeanMap.put("customerphone", true);
			isPullBeanMap.put("userrealname", true);
			isPullBeanMap.put("phone", true);
			isPullBeanMap.put("projname", true);
			isPullBeanMap.put("buildarea", true);
			isPullBeanMap.put("livearea", true);
			isPullBeanMap.put("propertyaddress", true);
			isPullBeanMap.put("payment", true);
			isPullBeanMap.put("rental", true);
			isPullBeanMap.put("rentaldesc", true);
			isPullBeanMap.put("renttype", true);
			isPullBeanMap.put("tradetype", true);
			isPullBeanMap.put("paytype", true);
			isPullBeanMap.put("paymentcycle", true);
			isPullBeanMap.put("expirationdate", true);
			isPullBeanMap.put("expirationdatedesc", true);
			isPullBeanMap.put("commission", true);
			isPullBeanMap.put("deserve", true);
			isPullBeanMap.put("isallcommission", true);
			isPullBeanMap.put("contractnumber", true);
			isPullBeanMap.put("contractdate", true);
			isPullBeanMap.put("contractdatedesc", true);
			isPullBeanMap.put("isonlinepay", true);
			isPullBeanMap.put("commissionpayer", true);
			isPullBeanMap.put("delegationtype", true);
			isPullBeanMap.put("deserveinfocount", true);
			isPullBeanMap.put("deservelist", true);

			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(map, "tradedeservedto", TradeDeserveDTO.class,
						isPullBeanMap);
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
		protected void onPostExecute(QueryResult3<TradeDeserveDTO> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {

					contractInfo.result = result.result;
					contractInfo.message = result.message;
					contractInfo.houserentid = result.houserentid;
					contractInfo.roomid = result.roomid;
					contractInfo.roomtype = result.roomtype;
					contractInfo.purposeid = result.purposeid;
					contractInfo.houserentidnew = result.houserentidnew;
					contractInfo.purposeidnew = result.purposeidnew;
					contractInfo.ownername = result.ownername;
					contractInfo.ownercardtype = result.ownercardtype;
					contractInfo.ownercardnumber = result.ownercardnumber;
					contractInfo.ownerphone = result.ownerphone;
					contractInfo.customername = result.customername;
					contractInfo.customercardtype = result.customercardtype;
					contractInfo.customercardnumber = result.customercardnumber;
					contractInfo.customerphone = result.customerphone;
					contractInfo.userrealname = result.userrealname;
					contractInfo.phone = result.phone;
					contractInfo.projname = result.projname;
					contractInfo.buildarea = result.buildarea;
					contractInfo.livearea = result.livearea;
					contractInfo.propertyaddress = result.propertyaddress;
					contractInfo.payment = result.payment;
					contractInfo.rental = result.rental;
					contractInfo.rentaldesc = result.rentaldesc;
					contractInfo.renttype = result.renttype;
					contractInfo.tradetype = result.tradetype;
					contractInfo.paytype = result.paytype;
					contractInfo.paymentcycle = result.paymentcycle;
					contractInfo.expirationdate = result.expirationdate;
					contractInfo.expirationdatedesc = result.expirationdatedesc;
					contractInfo.commission = result.commission;
					contractInfo.deserve = result.deserve;
					contractInfo.isallcommission = result.isallcommission;
					contractInfo.contractnumber = result.contractnumber;
					contractInfo.contractdate = result.contractdate;
					contractInfo.contractdatedesc = result.contractdatedesc;
					contractInfo.isonlinepay = result.isonlinepay;
					contractInfo.commissionpayer = result.commissionpayer;
					contractInfo.delegationtype = result.delegationtype;
					contractInfo.deserveinfocount = result.deserveinfocount;
					// The commission row list is stored on the entity so it reaches the backup
					// screen, and it is then appended to itemList for the record screen.
					contractInfo.setList(result.getList());// 佣金明细列表

					setContractInfo(contractInfo);

					itemList.addAll(contractInfo.getList());

					ll_error_contract.setVisibility(View.GONE);
					sv_no_error.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, result.message);
					ll_error_contract.setVisibility(View.VISIBLE);
					sv_no_error.setVisibility(View.GONE);
				}

			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
				ll_error_contract.setVisibility(View.VISIBLE);
				sv_no_error.setVisibility(View.GONE);
			}

			// The dialog is dismissed only after the form has been filled or the error panel
			// shown.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
		}

	}

	/**
	 * 
	 * 判断身份证格式
	 */
	private boolean isIdentityCardFormat(String idcard) {

		// A valid ID number has exactly 18 characters and passes StringUtils.isPwdValid; the toast
		// for a failure calls this 18 digits or letters. Null or empty input returns false.
		if (StringUtils.isNullOrEmpty(idcard) || !(18 == idcard.length()) || !StringUtils.isPwdValid((idcard))) {
			return false;
		}

		return true;
	}

}
