/*
 * Edits an existing rental contract by loading its detail from the server by trade id, showing it
 * in a form, checking the input and posting the update back. onCreate binds the views, reads the
 * trade id and builds code-to-label maps. It then locks the fields that can't be changed here and
 * starts GetContractInfoTask, whose onPostExecute copies the response into contractInfo and has
 * setContractInfo turn the stored codes into labels. Two text watchers show or hide the room rows
 * and owner rows whenever their TextViews change, including during that load. On confirm,
 * checkInput validates the form, readViewData turns labels back into codes through the same maps,
 * and ModifyContractTask posts them and finishes with RESULT_OK on result "1".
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.Rent_ChooseRoomActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.MyTradeList;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Rent_MyFangJian;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolviVoScrollDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the whole form state in fields: view references, code/label maps, and string fields that
 * readViewData fills on the main thread and the save tasks read later on their worker thread.
 */
public class EB_Rent_ContractModifyActivity extends BaseActivity implements View.OnClickListener, SolviVoScrollDialog.FinishListener {
	private Context activity = this;
	private Button btn_confirm, btn_backup;
	private LinearLayout ll_owner_id_code;
	private LinearLayout ll_owner_name, ll_owner_phone, ll_proxy_type, ll_renter_id_type, ll_customer_no;
	private LinearLayout ll_pricetype, ll_rent_type, ll_pay_type, ll_due_line, ll_pay_period, ll_commission_type,
			ll_contract_date, ll_owner_id_type, ll_commission_receivable, ll_commission_paid_up, ll_payer_type,
			ll_commission_record;
	private LinearLayout ll_contract_type, ll_house_no, ll_room_id, ll_room_type;
	private EditText et_renter_name, et_renter_phone, et_renter_id_no, et_owner_name, et_owner_phone, et_owner_id_no,
			et_consultant_phone, et_rent_price, et_contract_no, et_commission_receivable,
			et_commission_paid_up, et_address;
	private EditText et_building_area, et_usable_area;
	private TextView tv_renter_id_type, tv_owner_id_type, tv_pay_type;
	private TextView tv_pricetype, tv_rent_type, tv_pay_period, tv_commission_type, tvStartDate, tv_due_line;
	private TextView tv_house_no, tv_room_id, tv_room_type, tv_house_desc, tv_payer_type, tv_customer_no, tv_customer_desc;
	private TextView tv_building_area_square_meters, tv_usable_area_square_meters, tv_contract_date,tvSignType;
	private TextView tv_proxy_method;
	private CheckBox cb_pay_online;
	private String[] contractTypeArray;
	private TextView tv_contract_type;
	private TextView tv_commission_record;
	private MyTradeList rentContractItem;
	/**
	 * Stays null when the "item" extra is missing or its tradeid is empty; GetContractInfoTask and
	 * ModifyContractTask send it as it is, as OrderID and TradeID.
	 */
	private String tradeId;
	/**
	 * The last room picked in Rent_ChooseRoomActivity; it is passed back to that picker as
	 * "customerInfo" the next time the picker opens.
	 */
	private Rent_MyFangJian roomInfo;
	/**
	 * Payment-record data from the GET_INPUT_LIST or GET_DETAIL_LIST result; SaveContractTask
	 * sends it as DeserveInfo when the proxy method is 房屋银行.
	 */
	private String buffer;
	private LinearLayout ll_info;
	private LinearLayout ll_error_contract;
	private ScrollView sv_no_error;
	private ImageView iv_contract_type_arrow;
	private ImageView iv_customer_no_arrow;
	private ImageView iv_payer_type_arrow;
	private ImageView iv_house_no_arrow;
	private ImageView iv_commission_type_arrow;
	private ImageView iv_renter_phone_call;
	private ImageView iv_owner_phone_call;
	private ImageView iv_consultant_phone_call;
	private ImageView iv_proxy_method_arrow;

	private LinearLayout linearRentInfo;
	private LinearLayout linearChuzuInfo;
	private LinearLayout linearContractInfo;
	private RelativeLayout rlRentInfo;
	private RelativeLayout rlChuzuInfo;
	private RelativeLayout rlContractInfo;
	private RelativeLayout rlStartDate;
	/**
	 * houseId comes from the loaded detail (houserentid) or a house or room picker; the
	 * ll_house_no click treats empty or "0" as no house chosen, while checkInput rejects only
	 * empty.
	 */
	private String houseId, purposeId, roomId, roomType;
	private DianShang_MyKeHu customerInfo;
	private DianShang_MyFangYuan houseInfo;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide how to
	 * read the returned Intent.
	 */
	private final int GET_CLIENT_INFO = 100;
	private final int GET_HOUSE_INFO = 101;
	private final int GET_ROOM_INFO = 102;
	private final int GET_INPUT_LIST = 103;
	private final int GET_DETAIL_LIST = 104;
	/**
	 * Used for the spare-parts screen opened by btn_backup; when it returns RESULT_OK this
	 * activity finishes with RESULT_OK as well.
	 */
	private final int RECODE = 1011;
	private final double MIN_AREA = 2.0;
	private final double MAX_AREA = 10000.99;
	private final double MIN_PRICE = 0.0;
	private final double MAX_PRICE = 99999999.99;
	private List<TradeDeserveDTO> inputOrList;
	/**
	 * Each task reference is kept so that a task still RUNNING can be cancelled before a new one
	 * starts.
	 */
	private GetContractInfoTask getContractInfoTask;
	private SaveContractTask mSaveContractTask;
	private ModifyContractTask mModifyContractTask;
	private String contractType, weituoType;
	/**
	 * Filled by readViewData just before ModifyContractTask runs; none of these is kept in step
	 * with the form while the user edits.
	 */
	private String renterName, renterPhone, renteridType, renteridNo, buildingArea, usableArea, startDate, address,
			rentPrice, rentPriceType, payPeriod, dueLine, payType, payerType, commissionPaidUp, commissionReceivable;
	private String commissionType, contractNo, contractDate, weituoTypeIndex;
	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new dialog and each
	 * onPostExecute dismisses whichever one it refers to at that moment.
	 */
	private Dialog mProcessDialog;
	private String ACTION_MODIFY = "modify";
	/**
	 * Holds the detail loaded from the server; finishResult also writes yacount and paycount into
	 * it, and btn_backup passes it to the spare-parts screen.
	 */
	private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity();
	/**
	 * Each map goes from a server code to the label shown in the form, e.g. "2" maps to 房屋银行;
	 * initData replaces these field initialisers with fresh maps.
	 */
	private HashMap<String, String> map_weituo_type = new HashMap<String, String>();
	private HashMap<String, String> map_contract_type = new HashMap<String, String>();
	private HashMap<String, String> map_zhengjian = new HashMap<String, String>();
	private HashMap<String, String> map_pricetype = new HashMap<String, String>();
	private HashMap<String, String> map_czstyle = new HashMap<String, String>();
	private HashMap<String, String> map_paystyle = new HashMap<String, String>();
	private HashMap<String, String> map_payperiod = new HashMap<String, String>();
	private HashMap<String, String> map_yongjinstyle = new HashMap<String, String>();
	private HashMap<String, String> map_payerType = new HashMap<String, String>();
	/**
	 * Choices offered in the single-choice dialogs; readViewData can turn a label picked here back
	 * into a code only when that label is also a value in the matching map.
	 */
	private String[] weituoArray;
	private String[] zhengjianArray;
	private String[] pricetypeArray;
	private String[] czstyleArray;
	private String[] paystyleArray;
	private String[] payperiodArray;
	private String[] payerTypeArray;
	private String[] yongjinstyleArray;
	/**
	 * Payment records from the loaded detail, passed on to Eb_Rent_CommissionRecordActivity.
	 */
	private List<TradeDeserveDTO> itemList;
	/**
	 * Label chosen from the loaded delegationtype; it keeps its previous value (null at first)
	 * when the code is neither "1" nor "2".
	 */
	String delegationtype = null;
	private String houseNo, ownerName, owneridType, owneridNo, ownerPhone,
			customerNo, consultantPhone, rentType,
			isOnlinePay, rentTypeIndex, payTypeIndex, payPeriodIndex, commissionTypeIndex, payerTypeIndex,
			owneridTypeIndex, renteridTypeIndex, rentPriceTypeIndex, contractTypeIndex,
			yaCount, payCount,signtype, from;
	List<String> list;
	/**
	 * Expand state of the three collapsible sections: the first starts collapsed and the other two
	 * start open; changelayout applies these flags.
	 */
	private Boolean rent = false, chuzu = true, contract = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_modify);
		setTitle("修改合同");
		// initViews has to run first, because every later step reads or changes the bound views.
		initViews();
		initIntentData();
		// initData has to run before getData, because the load's onPostExecute reads the maps and
		// appends to itemList, and initData creates all of them.
		initData();
		// Listeners are registered before the load starts, so the texts that setContractInfo
		// writes later also fire the contract-type and proxy-method watchers.
		registerListeners();
		controlViewByAction();
		// The load runs asynchronously; its onPostExecute reaches the main thread only after
		// onCreate has returned, so changelayout below runs on the empty form first.
		getData();
		changelayout();
	}

	private void getData() {
		// Cancelling a RUNNING task keeps two loads from writing the form at once; a cancelled
		// AsyncTask gets onCancelled instead of onPostExecute.
		if (getContractInfoTask != null && getContractInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getContractInfoTask.cancel(true);
		}
		getContractInfoTask = new GetContractInfoTask();
		getContractInfoTask.execute();
	}

	private void changelayout() {
		// Maps each flag to VISIBLE or GONE; the three section header clicks flip one flag each
		// and call this again.
		if (rent) {
			linearRentInfo.setVisibility(View.VISIBLE);
		} else {
			linearRentInfo.setVisibility(View.GONE);
		}
		if (chuzu) {
			linearChuzuInfo.setVisibility(View.VISIBLE);
		} else {
			linearChuzuInfo.setVisibility(View.GONE);
		}
		if (contract) {
			linearContractInfo.setVisibility(View.VISIBLE);
		} else {
			linearContractInfo.setVisibility(View.GONE);
		}
	}

	private void initIntentData() {
		// Reads the list row this screen was opened from; tradeId is set only when that row has a
		// non-empty tradeid.
		rentContractItem = (MyTradeList) getIntent().getSerializableExtra("item");
		if (rentContractItem != null && !StringUtils.isNullOrEmpty(rentContractItem.tradeid)) {
			tradeId = rentContractItem.tradeid;
		}
	}

	private void initData() {
		// Fresh maps replace the ones built at field declaration, so this method can fill them
		// without leaving stale entries.
		map_weituo_type = new HashMap<String, String>();
		map_contract_type = new HashMap<String, String>();
		map_zhengjian = new HashMap<String, String>();
		map_pricetype = new HashMap<String, String>();
		map_czstyle = new HashMap<String, String>();
		map_paystyle = new HashMap<String, String>();
		map_payperiod = new HashMap<String, String>();
		map_yongjinstyle = new HashMap<String, String>();
		map_payerType = new HashMap<String, String>();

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

		// Dialog choices come from string-array resources, except payerTypeArray and
		// contractTypeArray, which are written out below and match map_payerType and
		// map_contract_type word for word.
		weituoArray = getResources().getStringArray(R.array.EBCZ_contract_weituotype);
		zhengjianArray = getResources().getStringArray(R.array.EBCZ_contract_zhengjiantype);
		pricetypeArray = getResources().getStringArray(R.array.EBCZ_contract_pricetype);
		czstyleArray = getResources().getStringArray(R.array.EBCZ_contract_czstyle);
		paystyleArray = getResources().getStringArray(R.array.EBCZ_contract_paystyle);
		payperiodArray = getResources().getStringArray(R.array.EBCZ_contract_payperiod);
		payerTypeArray = new String[] { "客户", "房东" };
		yongjinstyleArray = getResources().getStringArray(R.array.EBCZ_contract_yongjinstyle);
		contractTypeArray = new String[] { "整租", "分租" };
		itemList = new ArrayList<TradeDeserveDTO>();
	}

	private void initViews() {

		iv_contract_type_arrow = (ImageView) findViewById(R.id.iv_contract_type_arrow);
		ll_customer_no = (LinearLayout) findViewById(R.id.ll_customer_no);
		// Gives the customer-number row the first focus request; setContractInfo repeats the same
		// request after filling the form.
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
		tvStartDate = (TextView) findViewById(R.id.eb_rent_detail_startTime);
		tv_due_line = (TextView) findViewById(R.id.tv_due_line);
		tv_house_no = (TextView) findViewById(R.id.tv_house_no);
		tv_house_desc = (TextView) findViewById(R.id.tv_house_desc);
		tv_room_id = (TextView) findViewById(R.id.tv_room_id);
		tv_room_type = (TextView) findViewById(R.id.tv_room_type);
		tv_payer_type = (TextView) findViewById(R.id.tv_payer_type);
		tv_building_area_square_meters = (TextView) findViewById(R.id.tv_building_area_square_meters);
		tv_usable_area_square_meters = (TextView) findViewById(R.id.tv_usable_area_square_meters);
		tv_contract_date = (TextView) findViewById(R.id.tv_contract_date);
		tvSignType = (TextView) findViewById(R.id.tv_sign_type);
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
		iv_house_no_arrow = (ImageView) findViewById(R.id.iv_house_no_arrow);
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

		linearRentInfo = (LinearLayout) findViewById(R.id.ll_rent_motify);
		linearChuzuInfo = (LinearLayout) findViewById(R.id.ll_chuzu_motify);
		linearContractInfo = (LinearLayout) findViewById(R.id.ll_contract_motify);
		rlRentInfo = (RelativeLayout) findViewById(R.id.rl_rent_information_motify);
		rlChuzuInfo = (RelativeLayout) findViewById(R.id.rl_chuzu_information_motify);
		rlContractInfo = (RelativeLayout) findViewById(R.id.rl_contract_information_motify);
		rlStartDate = (RelativeLayout) findViewById(R.id.rl_startdate_layout);
	}

	private void registerListeners() {
		// These two watchers drive row visibility from the text of tv_contract_type and
		// tv_proxy_method, so any code that sets those texts also changes the layout.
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
		ll_commission_record.setOnClickListener(clickListener);
		btn_confirm.setOnClickListener(clickListener);
		btn_backup.setOnClickListener(clickListener);
		iv_renter_phone_call.setOnClickListener(clickListener);
		iv_owner_phone_call.setOnClickListener(clickListener);
		iv_consultant_phone_call.setOnClickListener(clickListener);
		cb_pay_online.setOnClickListener(clickListener);
		rlStartDate.setOnClickListener(clickListener);
		rlRentInfo.setOnClickListener(clickListener);
		rlChuzuInfo.setOnClickListener(clickListener);
		rlContractInfo.setOnClickListener(clickListener);
		Utils.setWatcherDecimalPlaces2(et_commission_paid_up);//佣金
		Utils.setWatcherDecimalPlaces2(et_rent_price);//租金
		Utils.setWatcherDecimalPlaces2(et_building_area);//建筑面积
		Utils.setWatcherDecimalPlaces2(et_usable_area);//使用面积
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled or failed picker leaves the form as it was.
		if (-1 == resultCode) {
			switch (requestCode) {
			case GET_CLIENT_INFO:
				if (data != null) {
					// Choosing a customer sets purposeId, which checkInput requires, and fills the
					// renter name and phone; controlViewByAction disables ll_customer_no, which is
					// the row that opens this picker.
					customerInfo = (DianShang_MyKeHu) data.getSerializableExtra("client");
					if (customerInfo != null) {
						purposeId = customerInfo.purposeid;
						tv_customer_no.setText(customerInfo.purposeid);
						if (!StringUtils.isNullOrEmpty(customerInfo.customerphone)) {
							tv_customer_desc.setText(customerInfo.customername + "  (" + customerInfo.customerphone
									+ ")");
						}
						et_renter_name.setText(customerInfo.customername);
						// Puts the cursor after the inserted text so that further typing appends
						// to it.
						et_renter_name.setSelection(et_renter_name.getText().toString().length());
						et_renter_phone.setText(customerInfo.customerphone);
						et_renter_phone.setSelection(et_renter_phone.getText().toString().length());
					}
				}
				break;
			case GET_HOUSE_INFO:
				if (data != null) {
					// A whole-unit house: its houseid replaces houseId and its build area fills
					// the building-area field.
					houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
					if (houseInfo != null) {
						houseId = houseInfo.houseid;
						tv_house_no.setText(houseInfo.houseid);
						// Joins project, area, unit, room counts and a key flag, e.g. projname P,
						// buildarea 80, buildareatype 平米, haskey "1" gives "P 80平米 ...室...厅 有钥匙".
						tv_house_desc.setText(houseInfo.projname + " " + houseInfo.buildarea + houseInfo.buildareatype
								+ " " + houseInfo.room + "室" + houseInfo.room + "厅 "
								+ (StringUtils.equals("1", houseInfo.haskey) ? "有钥匙" : "无钥匙"));
						et_building_area.setText(houseInfo.buildarea);
						// The unit label falls back to 平米 when the house gives no area type; both
						// area rows show the same unit.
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
					// A room used for 分租: the house id, room id and room type all come from the
					// chosen room, and the room area goes into the building-area field.
					roomInfo = (Rent_MyFangJian) data.getSerializableExtra("entity");
					if (roomInfo != null) {
						houseId = roomInfo.houseid;
						tv_house_no.setText(roomInfo.houseid);
						// Leaves out each empty part, e.g. buildingnumber "3", unitnumber "",
						// housenumber "502" gives projname + " 3号楼 502室".
						tv_house_desc.setText(roomInfo.projname
								+ " " + (StringUtils.isNullOrEmpty(roomInfo.buildingnumber) ? "" : roomInfo.buildingnumber + "号楼 ")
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
					// The record count shown here is the text checkInput compares with "0" for
					// 房屋银行 contracts.
					buffer = data.getStringExtra("buffer");

					tv_commission_record.setText(data.getStringExtra("recoredCount"));
					UtilsLog.e("bjx", data.getStringExtra("recoredCount"));
				}
				break;
			case GET_DETAIL_LIST:
				if (data != null) {
					buffer = data.getStringExtra("inputlist");
				}
				break;
			// The spare-parts screen reported success, so this screen also closes with RESULT_OK
			// and the caller can refresh.
			case RECODE:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Finds the index of the current label in arr, so the dialog opens with that choice
		// already checked.
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	@Override
	public void finishResult(ArrayList<Integer> number, ArrayList<String> stringList) {
		// Index 0 is the "押" wheel and index 1 is the "付" wheel, in the order given to the
		// SolviVoScrollDialog builder. Picking 押1付3 stores yacount "1" and paycount "3". These are
		// written to contractInfo so that readViewData picks them up on save.
		yaCount = stringList.get(0);
		payCount = stringList.get(1);
		contractInfo.yacount = yaCount;
		contractInfo.paycount = payCount;
	}

	private void controlViewByAction() {
		// Configures the form for editing: fields that the update request can't change here are
		// disabled and their arrows and call icons are hidden.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-编辑-合同编辑页-租赁");
		setTitle("修改合同");
		iv_contract_type_arrow.setVisibility(View.INVISIBLE);
		btn_confirm.setVisibility(View.VISIBLE);
		btn_backup.setVisibility(View.VISIBLE);
		// A disabled row does not deliver clicks, so the customer, commission-type, payer-type and
		// proxy-method pickers can't be opened on this screen.
		ll_customer_no.setEnabled(false);
		ll_commission_type.setEnabled(false);
		ll_payer_type.setEnabled(false);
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
	}

	/**
	 * Copies a loaded contract into the form, turning stored codes into labels through the maps;
	 * it does nothing for a null argument.
	 */
	public void setContractInfo(ContractInformationRentEntity cInfo) {
		if (cInfo != null) {
			// tradetype "1" shows 整租 and "2" shows 分租, which shows the room rows; any other
			// non-empty code leaves the text and rows as they were.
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
			// signtype is read from the contractInfo field and not from cInfo; when
			// GetContractInfoTask calls this method they are the same object.
			if (!StringUtils.isNullOrEmpty(contractInfo.signtype)) {
				if ("0".equals(contractInfo.signtype)) {
					tvSignType.setText("纸质合同");
				} else if ("1".equals(contractInfo.signtype)) {
					tvSignType.setText("电子合同");
				}
			}
			// Setting houseId and purposeId here is what lets checkInput pass its customer and
			// house checks without the user picking again.
			houseId = cInfo.houserentid;
			purposeId = cInfo.purposeid;
			/************* 编号 *************/
			tv_customer_no.setText(cInfo.purposeid);
			if (!StringUtils.isNullOrEmpty(cInfo.customerphone)) {
				tv_customer_desc.setText(cInfo.customername + "  (" + cInfo.customerphone + ")");
			}
			// The raw card-type codes written here are replaced by labels a few lines below; only
			// the later setText is visible.
			tv_renter_id_type.setText(cInfo.customercardtype);
			tv_owner_id_type.setText(cInfo.ownercardtype);
			// rental codes become units through map_pricetype, e.g. "2" becomes 元/月; an unknown
			// code gives null and the field shows empty.
			tv_pricetype.setText(getTextByIndex(cInfo.rental, map_pricetype));
			tv_pay_type.setText(cInfo.paytype);
			tv_pay_period.setText(cInfo.paymentcycle);
			tv_commission_type.setText(getTextByIndex(cInfo.isallcommission, map_yongjinstyle));
			tv_due_line.setText(cInfo.expirationdatedesc);
			tv_contract_date.setText(cInfo.contractdatedesc);
			tv_house_no.setText(cInfo.houserentid);
			// A room id of "0" counts as no room and is blanked in the form and in cInfo, so it is
			// sent as empty on save.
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
			// Only "2" (房屋银行) fills the commission-record count; either known code makes the
			// paid-commission row visible.
			if ("1".equals(cInfo.delegationtype)) {
				delegationtype = "普通委托";
				ll_commission_paid_up.setVisibility(View.VISIBLE);
			} else if ("2".equals(cInfo.delegationtype)) {
				delegationtype = "房屋银行";
				ll_commission_paid_up.setVisibility(View.VISIBLE);
				tv_commission_record.setText(cInfo.deserveinfocount);

			}

			// Setting this text fires proxyTextWatcher, which hides the owner rows for 房屋银行 and
			// shows them for anything else.
			tv_proxy_method.setText(delegationtype);
			tv_renter_id_type.setText(getTextByIndex(cInfo.customercardtype, map_zhengjian));
			tv_owner_id_type.setText(getTextByIndex(cInfo.ownercardtype, map_zhengjian));
			// When both counts are present, the raw paytype text is replaced with the 押N付M form,
			// e.g. yacount "1", paycount "3" gives 押1付3.
			if (!StringUtils.isNullOrEmpty(cInfo.yacount) && !StringUtils.isNullOrEmpty(cInfo.paycount)) {
				tv_pay_type.setText("押" + cInfo.yacount + "付" + cInfo.paycount);
			}
			tv_pay_period.setText(getTextByIndex(cInfo.paymentcycle, map_payperiod));
			tv_payer_type.setText(getTextByIndex(cInfo.commissionpayer, map_payerType));
			// Moves focus off the renter name field, which was just filled, onto the customer row.
			et_renter_name.clearFocus();
			ll_customer_no.requestFocus();
			// An empty start date keeps whatever tvStartDate already shows.
			if (!StringUtils.isNullOrEmpty(cInfo.startdate)) {
				tvStartDate.setText(cInfo.startdate);
			}
		}
	}

	/**
	 * Reads each field as text and turns picker labels back into codes with getIndexByText; it has
	 * to run after checkInput and before modifyContract, since the task reads these fields.
	 */
	private void readViewData() {
		weituoType = tv_proxy_method.getText().toString();
		contractType = tv_contract_type.getText().toString();
		renterName = et_renter_name.getText().toString();
		// Example: 房屋银行 looks up to "2" in map_weituo_type; a label missing from its map gives
		// null, which is then sent as that request field.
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
		// A 押N付M text such as 押1付3 is not among the map_paystyle values, so payTypeIndex is null
		// for it; the counts travel separately as yaCount and payCount.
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
		roomId = tv_room_id.getText().toString();
		roomType = tv_room_type.getText().toString();
		startDate = tvStartDate.getText().toString();
		// The deposit and payment counts and the sign type come from contractInfo, not from views,
		// so they hold either the loaded values or the latest finishResult picks.
		yaCount = contractInfo.yacount;
		payCount = contractInfo.paycount;
		signtype = contractInfo.signtype;
	}

	/**
	 * Limits a name to CJK ideographs, ASCII letters and digits by cutting the text at the first
	 * character outside those sets.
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
			// Example: "张 三" fails at index 1 (the space), so everything from there on is deleted
			// and the text becomes "张", followed by a toast.
			if (s.length() > 0) {
				int maxposition = s.length() - 1;
				for (int i = 0; i < maxposition + 1; i++) {
					char c = s.charAt(i);
					if (Character.toString(c).matches("^[\u4e00-\u9fa5]+$")) {
						// 是汉字
					} else if (Character.toString(c).matches("^[a-zA-Z]+$")) {
						// 是英文
					} else if (Character.toString(c).matches("^[0-9]+$")) {
						// 是数字
					} else {
						// 不是汉字、英文、数字，删除从该字符起的全部内容
						s.delete(i, maxposition + 1);
						// Deleting from the Editable makes the watcher run again on the shortened
						// text; that pass finds no bad character and stops.
						Utils.toast(mContext, "姓名不能含有空格和特殊字符!");
						break;
					}
				}
			}
		}
	};

	/**
	 * Follows the contract-type label: 分租 shows the room rows and asks for a room, and any other
	 * text hides them and asks for a house.
	 */
	TextWatcher contractTypeTextWatcher = new TextWatcher() {
		String textBeforeChanged = "";
		String textAfterChanged = "";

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
	 * For 房屋银行 the owner rows are hidden and the commission-record row is shown, and any other
	 * text does the reverse; checkInput and SaveContractTask branch on the same label.
	 */
	TextWatcher proxyTextWatcher = new TextWatcher() {
		String textBeforeChanged = "";
		String textAfterChanged = "";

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

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the error panel retries the detail load the same way getData does.
			case R.id.ll_error_contract:
				if (getContractInfoTask != null && getContractInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
					getContractInfoTask.cancel(true);
				}
				getContractInfoTask = new GetContractInfoTask();
				getContractInfoTask.execute();
				break;
			case R.id.ll_customer_no:
				Intent intent = new Intent();
				intent.setClass(activity, EB_SearchClientActivity.class);
				intent.putExtra("isfrom", "zu");
				startActivityForResult(intent, GET_CLIENT_INFO);
				break;
			case R.id.iv_renter_phone_call:
				Tools.getPhoneDialog(activity, et_renter_phone.getText().toString(), true);
				break;
			case R.id.ll_renter_id_type:
				showDialog("请选择", zhengjianArray, tv_renter_id_type);
				break;
			case R.id.ll_house_no:
				// With no house yet, the click opens a picker; once a house is set, it opens that
				// house's detail screen instead, so a loaded contract can't switch houses from
				// here.
				if (StringUtils.isNullOrEmpty(houseId) || StringUtils.equals("0", houseId)) {
					intent = new Intent();
					// 分租 picks a single room through the room picker; anything else picks a whole
					// house and sends the contract-type code as leaseStyle.
					if (StringUtils.equals("分租", tv_contract_type.getText().toString())) {
						intent.setClass(activity, Rent_ChooseRoomActivity.class);
						intent.putExtra("customerInfo", roomInfo);
						intent.putExtra("isSaleOrRent", "出租");
						intent.putExtra("delegateType", tv_proxy_method.getText().toString());
						startActivityForResult(intent, GET_ROOM_INFO);
					} else {
						intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
						intent.putExtra("customerInfo", houseInfo);
						intent.putExtra("isSaleOrRent", "出租");
						intent.putExtra("delegateType", tv_proxy_method.getText().toString());
						intent.putExtra("whereFrom", "rent_InputOrModifyContract");
						intent.putExtra("leaseStyle", getIndexByText(tv_contract_type.getText().toString(), map_contract_type));
						startActivityForResult(intent, GET_HOUSE_INFO);
					}
				} else {
					// The detail screen expects a list and a position, so the current house id is
					// wrapped in a one-item list at position 0.
					ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
					DianShang_MyFangYuan item = new DianShang_MyFangYuan();
					item.houseid = houseId;
					list_My.add(item);

					intent = new Intent(mContext, EB_Rent_HouseDetailActivity.class);
					intent.putExtra("checkid_top", "我的房源");
					intent.putExtra("houselist", list_My);
					intent.putExtra("position", 0);
					intent.putExtra("fromlist", false);
					startActivity(intent);
				}
				break;
			case R.id.iv_owner_phone_call:
				Tools.getPhoneDialog(activity, et_owner_phone.getText().toString(), true);
				break;
			case R.id.ll_owner_id_type:
				showDialog("请选择", zhengjianArray, tv_owner_id_type);
				break;
			case R.id.ll_pricetype:
				showDialog("请选择", pricetypeArray, tv_pricetype);
				break;
			case R.id.ll_rent_type:
				showDialog("请选择", czstyleArray, tv_rent_type);
				break;
			case R.id.ll_pay_type:
				// Opens the two-wheel 押/付 picker on tv_pay_type; finishResult above is this
				// activity's FinishListener callback, which stores the chosen counts.
				new SolviVoScrollDialog.Builder(mContext, tv_pay_type, "付款方式", new String[] {
						"押", "付"
				}, new int[] {
						1, 1
				}, new int[] {
						10, 10
				}, 1, true).show();
				break;
			case R.id.ll_pay_period:
				showDialog("请选择", payperiodArray, tv_pay_period);
				break;
			case R.id.rl_startdate_layout:
				// All three date pickers write yyyy-MM-dd text straight into their TextView, and
				// readViewData sends that text as it is.
				new CheckTimeDialog.Builder(mContext, tvStartDate, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_due_line:
				new CheckTimeDialog.Builder(mContext, tv_due_line, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_contract_date:
				new CheckTimeDialog.Builder(mContext, tv_contract_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_commission_record:
				intent = new Intent();
				intent.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
				intent.putExtra("isFrom", ACTION_MODIFY);
				UtilsLog.e("bjx", "itemList---->" + itemList.size() + "+++"
						+ (itemList.isEmpty() ? "" : itemList.get(0).deservepayment));
				// toArray gives an Object[], and arrays are Serializable, so the list fits
				// putExtra(String, Serializable).
				intent.putExtra("itemList", (Serializable) itemList.toArray());
				startActivity(intent);
				break;
			case R.id.cb_pay_online:
				// Unchecking clears and hides the receivable commission; the paid-up row stays
				// visible in both states. controlViewByAction disables this checkbox.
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
			case R.id.btn_confirm:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-录入合同", "点击", "保存合同", 1);
				// Validation comes first; readViewData then captures the form and the update task
				// sends it. A failed check has already shown its own toast.
				if (checkInput()) {
					readViewData();
					modifyContract();
				}
				break;
			case R.id.rl_rent_information_motify:
				// Each section header flips its own flag and re-applies all three visibilities.
				rent = !rent;
				changelayout();
				break;
			case R.id.rl_chuzu_information_motify:
				chuzu = !chuzu;
				changelayout();
				break;
			case R.id.rl_contract_information_motify:
				contract = !contract;
				changelayout();
				break;
			case R.id.btn_backup:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-编辑-合同编辑页-租赁", "点击", "上传备件", 1);
				Intent backupIntent = new Intent(activity, EB_Rent_ContractBackupTypeListActivity.class);
				// The spare-parts screen gets the trade id and the loaded contract; its result
				// comes back under RECODE.
				backupIntent.putExtra("tradeid", tradeId);
				backupIntent.putExtra("contractinfo", contractInfo);
				startActivityForResult(backupIntent, RECODE);
				break;
			case R.id.iv_consultant_phone_call:
				Tools.getPhoneDialog(activity, et_consultant_phone.getText().toString(), true);
				break;
			}
		}
	};

	/**
	 * Shows a single-choice list with item which checked and writes the tapped label into tv; -1
	 * checks nothing.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A guard against a negative index before reading arr; the dialog closes
						// after each tap.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	private void modifyContract() {
		// As with the load, a RUNNING update is cancelled before a new one starts, so repeated
		// confirm taps leave only the latest request running.
		if (mModifyContractTask != null && mModifyContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mModifyContractTask.cancel(true);
		}
		mModifyContractTask = new ModifyContractTask();
		mModifyContractTask.execute();
	}

	/**
	 * Posts the form as an UpDateTradeRentDetail request and closes the screen with RESULT_OK when
	 * the server replies with result "1".
	 */
	private class ModifyContractTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown while the activity is finishing, since there would be
			// nothing to show it on.
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			// Credentials come from the logged-in user; the remaining values are the fields
			// readViewData captured on the main thread.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "UpDateTradeRentDetail");
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("AgentID", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);

			pairs.put("TradeID", tradeId);
			pairs.put("HouseID", houseId);
			pairs.put("OwnerName", ownerName);
			pairs.put("OwnerCardType", owneridTypeIndex);
			pairs.put("OwnerCardNumber", owneridNo);
			pairs.put("OwnerPhone", ownerPhone);
			pairs.put("CustomerName", renterName);
			pairs.put("CustomerCardType", renteridTypeIndex);
			pairs.put("CustomerCardNumber", renteridNo);
			pairs.put("CustomerPhone", renterPhone);
			pairs.put("Phone", consultantPhone);
			pairs.put("Payment", rentPrice);
			pairs.put("Rental", rentPriceTypeIndex);

			pairs.put("PayType", payTypeIndex);
			pairs.put("PaymentCycle", payPeriodIndex);
			pairs.put("ExpirationDate", dueLine);

			pairs.put("LiveArea", usableArea);
			pairs.put("BuildArea", buildingArea);
			pairs.put("PropertyAddress", address);

			pairs.put("CommissionPayer", payerTypeIndex);
			pairs.put("Commission", commissionPaidUp);
			pairs.put("IsAllCommission", commissionTypeIndex);

			pairs.put("ContractNumber", contractNo);
			pairs.put("ContractDate", contractDate);
			pairs.put("TradeType", contractTypeIndex);
			// Room id and type are sent only for contract-type code "2" (分租); for "1" or null they
			// are left out.
			if (!StringUtils.equals(contractTypeIndex, "1")) {
				if (StringUtils.equals(contractTypeIndex, "2")) {
					pairs.put("RoomId", roomId);
					pairs.put("RoomType", roomType);
				}
			}
			// IsSubmit is always "0" here.
			pairs.put("IsSubmit", "0");

			pairs.put("DelegationType", weituoTypeIndex);
			pairs.put("StartDate", startDate);
			pairs.put("YaCount", yaCount);
			pairs.put("PayCount", payCount);
			pairs.put("SignType", signtype);

			com.solvivo.agent.entity.Result mResult = null;
			try {
				// Any failure of the call is caught and leaves mResult null, which onPostExecute
				// reports as a network problem.
				mResult = AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so every outcome removes it.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only "1" counts as success; any other code shows the server's message and keeps
				// the form open for correction.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Builds an AddRentContract request from the same fields, and also sends PurposeID and the
	 * agent's real name, with room fields always included.
	 */
	private class SaveContractTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");

		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "AddRentContract");
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("AgentID", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);

			pairs.put("TradeType", contractTypeIndex);
			pairs.put("HouseID", houseId);
			pairs.put("RoomId", roomId);
			pairs.put("RoomType", roomType);
			pairs.put("IsSubmit", "0");
			pairs.put("PurposeID", purposeId);

			// Owner fields are sent only for 普通委托, the case in which the form shows the owner
			// rows.
			if ("普通委托".equals(tv_proxy_method.getText().toString())) {
				pairs.put("OwnerName", ownerName);
				pairs.put("OwnerCardType", owneridTypeIndex);
				pairs.put("OwnerCardNumber", owneridNo);
				pairs.put("OwnerPhone", ownerPhone);
			}
			pairs.put("CustomerName", renterName);
			pairs.put("CustomerCardType", renteridTypeIndex);
			pairs.put("CustomerCardNumber", renteridNo);
			pairs.put("CustomerPhone", renterPhone);
			pairs.put("LiveArea", usableArea);
			pairs.put("BuildArea", buildingArea);
			pairs.put("PropertyAddress", address);
			pairs.put("UserRealName", mApp.getUserInfo().agentname);
			pairs.put("Phone", consultantPhone);

			pairs.put("Payment", rentPrice);
			pairs.put("Rental", rentPriceTypeIndex);

			pairs.put("PayType", payTypeIndex);
			pairs.put("PaymentCycle", payPeriodIndex);
			pairs.put("ExpirationDate", dueLine);

			pairs.put("CommissionPayer", payerTypeIndex);
			pairs.put("Commission", commissionPaidUp);
			pairs.put("IsAllCommission", commissionTypeIndex);

			pairs.put("ContractNumber", contractNo);
			pairs.put("ContractDate", contractDate);
			pairs.put("DelegationType", weituoTypeIndex);
			pairs.put("StartDate", startDate);
			pairs.put("YaCount", yaCount);
			pairs.put("PayCount", payCount);

			// For 房屋银行 the payment-record buffer from onActivityResult is sent as DeserveInfo.
			if ("房屋银行".equals(tv_proxy_method.getText().toString())) {
				pairs.put("DeserveInfo", buffer);
			}

			com.solvivo.agent.entity.Result mResult = null;
			try {
				mResult = AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(RESULT_OK);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Loads the contract detail for tradeId as a GetRentDetail request; the response carries the
	 * contract fields and a list of TradeDeserveDTO payment records.
	 */
	private class GetContractInfoTask extends AsyncTask<Void, Void, QueryResult3<TradeDeserveDTO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected QueryResult3<TradeDeserveDTO> doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetRentDetail");
			pairs.put("OrderID", tradeId);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);

			// Every name here except deservelist is a QueryResult3 field that onPostExecute copies
			// into contractInfo.
			Map<String, Boolean> map = new HashMap<String, Boolean>();

			map.put("result", true);
			map.put("message", true);

			map.put("houserentid", true);
			map.put("roomid", true);
			map.put("roomtype", true);
			map.put("purposeid", true);
			map.put("houserentidnew", true);
			map.put("purposeidnew", true);
			map.put("ownername", true);
			map.put("ownercardtype", true);
			map.put("ownercardnumber", true);
			map.put("ownerphone", true);
			map.put("customername", true);
			map.put("customercardtype", true);
			map.put("customercardnumber", true);
			map.put("customerphone", true);
			map.put("userrealname", true);
			map.put("phone", true);
			map.put("projname", true);
			map.put("buildarea", true);
			map.put("livearea", true);
			map.put("propertyaddress", true);
			map.put("payment", true);
			map.put("rental", true);
			map.put("rentaldesc", true);
			map.put("renttype", true);
			map.put("tradetype", true);
			map.put("paytype", true);
			map.put("paymentcycle", true);
			map.put("expirationdate", true);
			map.put("expirationdatedesc", true);
			map.put("commission", true);
			map.put("deserve", true);
			map.put("isallcommission", true);
			map.put("contractnumber", true);
			map.put("contractdate", true);
			map.put("contractdatedesc", true);
			map.put("isonlinepay", true);
			map.put("commissionpayer", true);
			map.put("delegationtype", true);
			map.put("deserveinfocount", true);
			map.put("deservelist", true);
			map.put("startdate", true);
			map.put("yacount", true);
			map.put("paycount", true);
			map.put("signtype", true);

			QueryResult3<TradeDeserveDTO> mResult = null;
			try {
				// The list items are parsed from "tradedeservedto" elements into TradeDeserveDTO
				// objects; any exception leaves the result null.
				mResult = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "tradedeservedto", TradeDeserveDTO.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;

		}

		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(QueryResult3<TradeDeserveDTO> result) {
			super.onPostExecute(result);
			// A null result, whether from an exception or no response, and a code other than "1"
			// both show the retry panel in place of the form.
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

					contractInfo.startdate = result.startdate;

					contractInfo.yacount = result.yacount;
					contractInfo.paycount = result.paycount;
					contractInfo.signtype = result.signtype;

					// The payment records are stored on contractInfo first, then setContractInfo
					// fills the form, then the records are appended to itemList for the
					// commission-record screen.
					contractInfo.setList(result.getList());
					setContractInfo(contractInfo);
					itemList.addAll(contractInfo.getList());
					// A successful load hides the error panel and shows the scrolling form.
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
			// The dialog is dismissed only after the form is filled, so the user can't edit a
			// half-loaded form.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
		}
	}

	/**
	 * Reverse lookup from label to code by scanning the map's entries and returning the first key
	 * whose value equals text, e.g. 元/月 gives "2"; empty text, a null map or no match gives null.
	 */
	private String getIndexByText(String text, HashMap<String, String> map) {
		String s = null;
		if (!StringUtils.isNullOrEmpty(text) && map != null) {
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				if (StringUtils.equals(text, entry.getValue())) {
					s = entry.getKey();
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Forward lookup from code to label, e.g. "3" in map_payperiod gives 月付; an empty or unknown
	 * code gives null.
	 */
	private String getTextByIndex(String index, HashMap<String, String> map) {
		String s = null;
		if (!StringUtils.isNullOrEmpty(index) && map != null) {
			s = map.get(index);
		}
		return s;
	}

	/**
	 * Checks the form in a fixed order, stops at the first failure with a toast (and usually focus
	 * or a date picker), and returns true only when every check passes.
	 */
	private boolean checkInput() {
		boolean canSave = false;

		if (checkViewIsInput(tv_proxy_method, "委托方式") && checkViewIsInput(tv_contract_type, "合同类型")) {

			// purposeId comes from the loaded detail or the customer picker, and only an empty
			// value is rejected.
			if (StringUtils.isNullOrEmpty(purposeId)) {
				Utils.toast(activity, "请选择客源");
			} else if (checkViewIsInput(et_renter_name, "租客姓名") && checkViewIsInput(et_renter_phone, "租客电话")
					&& checkViewIsInput(et_renter_id_no, "租客证件号码")) {
				// The 18-character check applies only when the card type is 身份证; 护照 numbers pass
				// with any content.
				if (StringUtils.equals("身份证", tv_renter_id_type.getText().toString())
						&& !isIdentityCardFormat(et_renter_id_no.getText().toString())) {
					Utils.toast(activity, "身份证格式须为18个数字或字母");
					et_renter_id_no.requestFocus();
				} else {
					// houseId counts as chosen whenever it is non-empty, including "0".
					if (StringUtils.isNullOrEmpty(houseId)) {
						Utils.toast(activity, "请选择房源");
					} else if (checkViewIsInput(et_building_area, "建筑面积")) {
						try {
							// Building area must parse and lie in 2 to 10000.99, e.g. "1.5" is out
							// of range and "abc" throws; both give the same toast.
							double buildingArea = Double.parseDouble(et_building_area.getText().toString());
							if (buildingArea < 2 || buildingArea > 10000.99) {
								Utils.toast(activity, "建筑面积范围为2.00-10000.99");
								et_building_area.requestFocus();
								return canSave;
							}
						} catch (Exception e) {
							Utils.toast(activity, "建筑面积范围为2.00-10000.99");
							et_building_area.requestFocus();
							return canSave;
						}
						if (checkViewIsInput(et_usable_area, "使用面积")) {
							double buildingArea;
							try {
								buildingArea = Double.parseDouble(et_usable_area.getText().toString());
								if (buildingArea < 2 || buildingArea > 10000.99) {
									Utils.toast(activity, "使用面积范围为2.00-10000.99");
									et_usable_area.requestFocus();
									return canSave;
								}
							} catch (Exception e) {
								Utils.toast(activity, "使用面积范围为2.00-10000.99");
								et_usable_area.requestFocus();
								return canSave;
							}
							if (checkViewIsInput(et_address, "物业地址")) {
								// Owner name, phone and card number are required only for 普通委托;
								// for 房屋银行 those rows are hidden and skipped.
								if ("普通委托".equals(tv_proxy_method.getText().toString())) {
									if (!checkViewIsInput(et_owner_name, "房东姓名")) {
										return canSave;
									} else if (!checkViewIsInput(et_owner_phone, "房东电话")) {
										return canSave;
									} else if (!checkViewIsInput(et_owner_id_no, "房东证件号码")) {
										return canSave;
									} else if (StringUtils.equals("身份证", tv_owner_id_type.getText()
											.toString())
											&& !isIdentityCardFormat(et_owner_id_no.getText().toString())) {
										Utils.toast(activity, "身份证格式须为18个数字或字母");
										et_owner_id_no.requestFocus();
										return canSave;
									}
								}
								if (checkViewIsInput(et_consultant_phone, "顾问电话")
										&& checkViewIsInput(et_rent_price, "租金")) {
									try {
										buildingArea = Double.parseDouble(et_rent_price.getText().toString());
										// Rent may be 0 and at most 99999999.99; anything that
										// doesn't parse gets the same range message.
										if (buildingArea < 0 || buildingArea > 99999999.99) {
											Utils.toast(activity, "租金范围为0.00~99999999.99");
											et_rent_price.requestFocus();
											return canSave;
										}
									} catch (Exception e) {
										Utils.toast(activity, "租金范围为0.00~99999999.99");
										et_rent_price.requestFocus();
										return canSave;
									}
									// An empty due date shows checkViewIsInput's toast and then
									// opens the date picker; the check fails and the user confirms
									// again after picking.
									if (!checkViewIsInput(tv_due_line, "出租到期日期")) {
										new CheckTimeDialog.Builder(mContext, tv_due_line, CheckTimeDialog.ONLY_DATE,
												"yyyy-MM-dd").show();
									} else if (checkViewIsInput(et_contract_no, "合同编号")) {
										// The signing date and start date follow the same pattern,
										// each opening its own picker when empty.
										if (!checkViewIsInput(tv_contract_date, "签约日期")) {
											new CheckTimeDialog.Builder(mContext, tv_contract_date,
													CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
										} else if (!checkViewIsInput(tvStartDate, "出租起始日期")) {
											new CheckTimeDialog.Builder(mContext, tvStartDate,
													CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
										} else if ("房屋银行".equals(tv_proxy_method.getText().toString())
												&& "0".equals(tv_commission_record.getText().toString())) {
											// For 房屋银行 a record count of exactly "0" blocks saving
											// until payment records are entered.
											Utils.toast(mContext, "请填写收款记录");
										} else if (checkViewIsInput(et_commission_paid_up, "实收佣金")) {
											try {
												buildingArea = Double.parseDouble(et_commission_paid_up.getText()
														.toString());
												// Paid commission is the last check and uses the
												// same 0 to 99999999.99 range as rent; only its
												// success sets canSave.
												if (buildingArea < 0 || buildingArea > 99999999.99) {
													Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
													et_commission_paid_up.requestFocus();
												} else {
													canSave = true;
												}
											} catch (Exception e) {
												Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
												et_commission_paid_up.requestFocus();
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
		return canSave;
	}

	/**
	 * Accepts a non-empty string of exactly 18 characters that also passes StringUtils.isPwdValid;
	 * null or empty gives false.
	 */
	private boolean isIdentityCardFormat(String s) {
		boolean r = false;

		if (!StringUtils.isNullOrEmpty(s) && 18 == s.length() && StringUtils.isPwdValid(s)) {
			r = true;
		}

		return r;
	}

	/**
	 * 校验是否为空
	 * 
	 * @param view
	 *            需要校验的控件
	 * @param reminder
	 *            校验为空时，出提醒的文字
	 * @return 已输入返回true
	 */
	private boolean checkViewIsInput(View view, String reminder) {
		boolean isInput = false;
		if (view != null) {
			// Compares the exact runtime class, so a view whose class is a subclass of TextView or
			// EditText matches neither branch and is treated as not filled, with no toast.
			if (TextView.class.equals(view.getClass())) {
				TextView tv = (TextView) view;
				// Whitespace-only text counts as empty; TextViews toast 请选择 and EditTexts toast
				// 请输入 and also take focus.
				if (StringUtils.isNullOrEmpty(tv.getText().toString().trim())) {
					Utils.toast(activity, "请选择" + reminder);
				} else {
					isInput = true;
				}
			} else if (EditText.class.equals(view.getClass())) {
				EditText et = (EditText) view;
				if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
					Utils.toast(activity, "请输入" + reminder);
					et.requestFocus();
				} else {
					isInput = true;
				}
			}
		}
		return isInput;
	}
}
