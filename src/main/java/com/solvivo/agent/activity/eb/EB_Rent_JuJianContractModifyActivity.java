/*
 * Loads one rental contract from the server by trade id, shows its fields in an editable form,
 * checks the edits and posts them back. onCreate binds the views, fills the code-to-label maps and
 * picker arrays, and then starts GetContractinformationAsyncTask. That task copies the result into
 * contractEntity, and fillData writes it to the views. Pickers and dialogs change only the
 * displayed labels. The modify button runs checkInput, which first copies every view into string
 * fields through readWiget; only after it passes does UpDateElectronicDetailTask turn those labels
 * back into codes and send them. The delegation type label decides which rows show, which checks
 * apply and which parameters are sent.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolviVoScrollDialog;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every row registered in registerLisener, and it
 * receives the deposit/payment picker's choice through finishResult.
 */
public class EB_Rent_JuJianContractModifyActivity extends BaseActivity implements View.OnClickListener,
		SolviVoScrollDialog.FinishListener {

	private LinearLayout ll_commission_record, ll_checkincount,
			ll_electronichousetype, ll_ownercardtype, ll_ownershipstatus,
			ll_ismortgage, ll_issublet, ll_paymentcycle, ll_paymentmethod,
			ll_contractdate, ll_expirationdate, ll_firstpaymentdate,
			ll_deliveryhousetime, ll_jiatakecharge, ll_commissionratio,
			ll_commissionpayer, ll_heatingtype, ll_agent_name, ll_buildarea,
			ll_ownername, ll_ownerphone;
	private TextView tv_electronichousetype, tv_ownercardtype,
			tv_ownershipstatus, tv_ismortgage, tv_issublet, tv_paymentcycle,
			tv_paymentmethod, tv_contractdate, tv_expirationdate,
			tv_firstpaymentdate, tv_deliveryhousetime, tv_jiatakecharge,
			tv_commissionratio, tv_commissionpayer, tv_heatingtype, tv_signtype,
			tv_commission_record;
	private EditText et_checkincount, et_maxpeople, et_buildarea,
			et_ownercardnumber, et_roomid, et_customercardnumber, et_purposeid,
			et_depositmoney, et_customername, et_customerphone,
			et_propertynumber, et_ownershipname, et_propertyaddress,
			et_ownerphone, et_ownername, et_agent_name;
	private EditText tv_houseid;
	private Button btn_modify;
	private ListView lv;
	private Dialog mProcessDialog;
	/**
	 * Sent as the isFrom extra when the commission record screen is opened from this edit form.
	 */
	private String ACTION_MODIFY = "modify";
	private LinearLayout ll_customercardtype,ll_leasepurpose,ll_rent_title,ll_rent_information;
	private LinearLayout ll_rent_title1,ll_rent_information1, ll_roomid, ll_rent_title2, ll_rent_information2;
	/**
	 * Option lists for the pickers, loaded in initData. The multi-choice lists (payment method and
	 * landlord-borne charges) are handled with index 0 as a select-all row that is never written
	 * into the text.
	 */
	private String[] item_cardtype,item_leasepurpose, item_ownershipstatus, item_yesorno,item_paymentcycle,
					item_paymentmethod,item_paymentmethod3, item_commissionratio,item_commissionpayer,item_jiatakecharge,item_jiatakecharge13,
					item_heatingtype;
	private TextView tv_customercardtype, tv_leasepurpose, tv_tradetype, tv_handledelegationtype;
	private EditText et_payment;
	/**
	 * Copy of the form taken by readWiget. checkInput tests these strings and the upload task
	 * sends them, so they hold the displayed labels, not server codes, until the task converts
	 * them.
	 */
	private String customername, customerphone,customercardtype ,customercardnumber, leasepurpose, maxpeople,checkincount, 
					buildarea,propertyaddress,electronichousetype, ownername, ownerphone, ownercardtype, ownercardnumber,
					ownershipstatus, propertynumber, ownershipname, ismortgage, issublet, 
					payment, paymentcycle, paymentmethod, contractdate, expirationdate, firstpaymentdate, 
					deliveryhousetime, depositmoney, jiatakecharge, commissionratio, commissionpayer, agentname, heatingtype;
	private final int GET_INPUT_LIST = 103;
	private final int GET_DETAIL_LIST = 104;
	/**
	 * Among these rows, ll_diya_ty, ll_paymentdate and ll_ratio are shown or hidden by delegation
	 * type in fillData.
	 */
	private LinearLayout ll_ownercardnumber,ll_diya_ty,ll_paymentdate,ll_ratio;
	private RelativeLayout ll_Proxy_info;
	private LinearLayout ll_huxing;

	/**
	 * Deposit and payment month counts, sent as YaCount and PayCount. They start at 1 and 3.
	 * fillData replaces them with the server values when both are present, and finishResult
	 * replaces them with the picker's choice.
	 */
	private String yaCount = "1", payCount = "3", tradeId;
	
	/**
	 * Holds the contract as loaded. The upload reads purposeid, roomid, livearea and the proxy
	 * fields from here rather than from views, and onActivityResult swaps in the copy edited on
	 * the proxy screen.
	 */
	private ContractInformationRentEntity contractEntity = new ContractInformationRentEntity();
	
	/**
	 * Each map links a server code to the label shown in the form. getTextByIndex turns a code
	 * into a label when filling, and getIndexByText scans a label back to its code when uploading,
	 * so each label must be unique in its map and match what the pickers write. Example:
	 * map_CardType shows "1" as "护照" on load and turns "护照" back into "1" on save.
	 */
	private HashMap<String,String> map_HandleDelegationType = new HashMap<String,String>();
	private HashMap<String,String> map_TradeType = new HashMap<String,String>();
	private HashMap<String,String> map_CardType = new HashMap<String,String>();
	private HashMap<String,String> map_OwnerShipStatus = new HashMap<String,String>();
	private HashMap<String,String> map_YesOrNo = new HashMap<String,String>();
	private HashMap<String,String> map_LeasePurpose = new HashMap<String,String>();
	private HashMap<String,String> map_PaymentCycle = new HashMap<String,String>();
	private HashMap<String,String> map_CommissionRatio = new HashMap<String,String>();
	private HashMap<String,String> map_CommissionPayer = new HashMap<String,String>();
	private HashMap<String,String> map_Heating = new HashMap<String,String>();
	private HashMap<String,String> map_SignType = new HashMap<String,String>();
	
	/**
	 * Filled once from the loaded contract and handed, as an array, to the commission record
	 * screen.
	 */
	private List<TradeDeserveDTO> itemList = new ArrayList<TradeDeserveDTO>();//佣金记录对象列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_jujian_contract_modify_activity);
		// 初始化
		setTitle("修改合同");
		setLeft("取消");
		
		// Must be read before initData, because the load task started there sends tradeId.
		tradeId = getIntent().getStringExtra("tradeId");
		
		// Views are bound first because fillData, reached from the load task, writes into them;
		// listeners are attached after the load has been started.
		initViews();
		initData();
		registerLisener();
	}


	/**
	 * Looks up every form widget once so the later methods can use the fields directly.
	 */
	private void initViews() {
		this.tv_handledelegationtype = (TextView) findViewById(R.id.tv_handledelegationtype);
		this.tv_tradetype = (TextView) findViewById(R.id.tv_tradetype);
		// 修改合同页的控件
		ll_rent_title = (LinearLayout) findViewById(R.id.ll_rent_title);
		ll_rent_information = (LinearLayout) findViewById(R.id.ll_rent_information);
		et_purposeid = (EditText) findViewById(R.id.et_purposeid);
		et_customername = (EditText) findViewById(R.id.et_customername);
		et_customerphone = (EditText) findViewById(R.id.et_customerphone);
		ll_customercardtype = (LinearLayout) findViewById(R.id.ll_customercardtype);
		tv_customercardtype = (TextView) findViewById(R.id.tv_customercardtype);
		et_customercardnumber = (EditText) findViewById(R.id.et_customercardnumber);
		ll_leasepurpose = (LinearLayout) findViewById(R.id.ll_leasepurpose);
		tv_leasepurpose = (TextView) findViewById(R.id.tv_leasepurpose);
		et_checkincount = (EditText) findViewById(R.id.et_checkincount);
		et_maxpeople = (EditText) findViewById(R.id.et_maxpeople);

		ll_rent_title1 = (LinearLayout) findViewById(R.id.ll_rent_title1);
		ll_rent_information1 = (LinearLayout) findViewById(R.id.ll_rent_information1);
		tv_houseid = (EditText) findViewById(R.id.tv_houseid);
		ll_roomid = (LinearLayout) findViewById(R.id.ll_roomid);
		et_roomid = (EditText) findViewById(R.id.et_roomid);
		et_buildarea = (EditText) findViewById(R.id.et_buildarea);
		et_propertyaddress = (EditText) findViewById(R.id.et_propertyaddress);
		ll_electronichousetype = (LinearLayout) findViewById(R.id.ll_electronichousetype);
		tv_electronichousetype = (TextView) findViewById(R.id.tv_electronichousetype);
		// 房东信息
		et_ownerphone = (EditText) findViewById(R.id.et_ownerphone);
		et_ownername = (EditText) findViewById(R.id.et_ownername);
		ll_ownercardtype = (LinearLayout) findViewById(R.id.ll_ownercardtype);
		tv_ownercardtype = (TextView) findViewById(R.id.tv_ownercardtype);
		et_ownercardnumber = (EditText) findViewById(R.id.et_ownercardnumber);
		ll_ownershipstatus = (LinearLayout) findViewById(R.id.ll_ownershipstatus);
		tv_ownershipstatus = (TextView) findViewById(R.id.tv_ownershipstatus);
		et_propertynumber = (EditText) findViewById(R.id.et_propertynumber);
		et_ownershipname = (EditText) findViewById(R.id.et_ownershipname);
		ll_ismortgage = (LinearLayout) findViewById(R.id.ll_ismortgage);
		tv_ismortgage = (TextView) findViewById(R.id.tv_ismortgage);
		ll_issublet = (LinearLayout) findViewById(R.id.ll_issublet);
		tv_issublet = (TextView) findViewById(R.id.tv_issublet);
				// 代理信息
		ll_Proxy_info = (RelativeLayout) findViewById(R.id.ll_Proxy_info);

		ll_rent_title2 = (LinearLayout) findViewById(R.id.ll_rent_title2);
		ll_rent_information2 = (LinearLayout) findViewById(R.id.ll_rent_information2);

		// 合同信息
		et_payment = (EditText) findViewById(R.id.et_payment);
		ll_paymentcycle = (LinearLayout)findViewById(R.id.ll_paymentcycle);
		tv_paymentcycle = (TextView) findViewById(R.id.tv_paymentcycle);
		ll_paymentmethod = (LinearLayout) findViewById(R.id.ll_paymentmethod);
		tv_paymentmethod = (TextView) findViewById(R.id.tv_paymentmethod);
		ll_contractdate = (LinearLayout) findViewById(R.id.ll_contractdate);
		tv_contractdate = (TextView) findViewById(R.id.tv_contractdate);
		ll_expirationdate = (LinearLayout) findViewById(R.id.ll_expirationdate);
		tv_expirationdate = (TextView) findViewById(R.id.tv_expirationdate);
		ll_firstpaymentdate = (LinearLayout) findViewById(R.id.ll_firstpaymentdate);
		tv_firstpaymentdate = (TextView) findViewById(R.id.tv_firstpaymentdate);
		ll_deliveryhousetime = (LinearLayout) findViewById(R.id.ll_deliveryhousetime);
		tv_deliveryhousetime = (TextView) findViewById(R.id.tv_deliveryhousetime);
		et_depositmoney = (EditText) findViewById(R.id.et_depositmoney);
		ll_jiatakecharge = (LinearLayout) findViewById(R.id.ll_jiatakecharge);
		tv_jiatakecharge = (TextView) findViewById(R.id.tv_jiatakecharge);
		ll_commissionratio = (LinearLayout) findViewById(R.id.ll_commissionratio);
		tv_commissionratio = (TextView) findViewById(R.id.tv_commissionratio);
		ll_commissionpayer = (LinearLayout) findViewById(R.id.ll_commissionpayer);
		tv_commissionpayer = (TextView) findViewById(R.id.tv_commissionpayer);
		// 经纪人
		ll_agent_name = (LinearLayout) findViewById(R.id.ll_agent_name);
		et_agent_name = (EditText) findViewById(R.id.et_agent_name);
		ll_heatingtype = (LinearLayout) findViewById(R.id.ll_heatingtype);
		tv_heatingtype = (TextView) findViewById(R.id.tv_heatingtype);
		ll_commission_record = (LinearLayout) findViewById(R.id.ll_commission_record);
		tv_commission_record = (TextView) findViewById(R.id.tv_commission_record);

		ll_checkincount = (LinearLayout) findViewById(R.id.ll_checkincount);
		ll_ownercardnumber = (LinearLayout) findViewById(R.id.ll_checkincount);
		
		ll_buildarea = (LinearLayout) findViewById(R.id.ll_buildarea);
		ll_ownername = (LinearLayout) findViewById(R.id.ll_ownername);
		ll_ownerphone = (LinearLayout) findViewById(R.id.ll_ownerphone);
		
		tv_signtype = (TextView) findViewById(R.id.tv_signtype);
		
		btn_modify = (Button) findViewById(R.id.btn_modify);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_diya_ty = (LinearLayout) findViewById(R.id.ll_diya_ty);
		ll_paymentdate = (LinearLayout) findViewById(R.id.ll_paymentdate);
		ll_ratio = (LinearLayout)findViewById(R.id.ll_ratio);
		
		// The area, rent and deposit fields get the same Utils input watcher. checkInput still
		// treats a lone or trailing "." as 0 when it parses them.
		Utils.setWatcherDecimalPlaces2(et_buildarea);
		Utils.setWatcherDecimalPlaces2(et_payment);
		Utils.setWatcherDecimalPlaces2(et_depositmoney);
	}
	

	public void setContractInfo(ContractInformationRentEntity cInfo){
	}
	
	private void initData() {
		// These code/label pairs are the only translation between server codes and the texts in
		// the form, both on load and on save.
		map_HandleDelegationType.put("1", "普通委托");
		map_HandleDelegationType.put("2", "房屋银行");
		map_TradeType.put("1", "整租");
		map_TradeType.put("2", "分租");
		map_CardType.put("0", "身份证");
		map_CardType.put("1", "护照");
		map_CardType.put("2", "营业执照编号");
		map_OwnerShipStatus.put("0", "房屋所有权证");
		map_OwnerShipStatus.put("1", "公有住房租赁合同");
		map_OwnerShipStatus.put("2", "房屋买卖合同");
		map_OwnerShipStatus.put("3", "其他");
		map_YesOrNo.put("0", "否");
		map_YesOrNo.put("1", "是");
		map_LeasePurpose.put("0", "居住");
		map_LeasePurpose.put("1", "商业");
		map_PaymentCycle.put("0", "年付");
		map_PaymentCycle.put("1", "半年付");
		map_PaymentCycle.put("2", "季付");
		map_PaymentCycle.put("3", "月付");
		map_CommissionRatio.put("0", "0");
		map_CommissionRatio.put("1", "10%");
		map_CommissionRatio.put("2", "20%");
		map_CommissionRatio.put("3", "30%");
		map_CommissionRatio.put("4", "40%");
		map_CommissionRatio.put("5", "50%");
		map_CommissionRatio.put("6", "60%");
		map_CommissionRatio.put("7", "70%");
		map_CommissionRatio.put("8", "80%");
		map_CommissionRatio.put("9", "90%");
		map_CommissionRatio.put("10", "100%");
		map_CommissionPayer.put("1", "甲方");
		map_CommissionPayer.put("0", "乙方");
		map_SignType.put("0", "纸质合同");
		map_SignType.put("1", "电子合同");
		map_Heating.put("1", "集中供暖");
		map_Heating.put("2", "自采暖");
		
		density = getResources().getDisplayMetrics().density;
		//初始化户型数据
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		TOILET = getResources().getStringArray(R.array.toilet);
		
		item_leasepurpose = getResources().getStringArray(R.array.jujian_contract_leasepurpose);
		item_cardtype = getResources().getStringArray(R.array.jujian_contract_cardtype);
		item_ownershipstatus = getResources().getStringArray(R.array.jujian_contract_ownershipstatus);
		item_yesorno = getResources().getStringArray(R.array.jujian_contract_yesorno);
		item_paymentcycle = getResources().getStringArray(R.array.jujian_contract_paymentcycle);
		item_paymentmethod = getResources().getStringArray(R.array.jujian_contract_paymentmethod);
		item_paymentmethod3 = getResources().getStringArray(R.array.EBCZ_contract_zhifufangshi3);
		item_commissionratio = getResources().getStringArray(R.array.jujian_contract_commissionratio);
		item_commissionpayer = getResources().getStringArray(R.array.jujian_contract_commissionpayer);
		item_jiatakecharge = getResources().getStringArray(R.array.jujian_contract_jiatakecharge);
		item_jiatakecharge13 = getResources().getStringArray(R.array.EBCZ_contract_jiafangchengdan13);
		//供暖方式
		item_heatingtype = new String[]{"集中供暖", "自采暖"};
		
		
		
		// Started last so every map and array is ready by the time onPostExecute calls fillData.
		new GetContractinformationAsyncTask().execute();
	}

	/**
	 * Fetches the contract detail on a worker thread and, on success, copies it into
	 * contractEntity, itemList and the form.
	 */
	public class GetContractinformationAsyncTask extends AsyncTask<Void, Void, QueryResult3<TradeDeserveDTO>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is only shown while the activity is not finishing; onPostExecute
			// and onDestroy dismiss it.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult3<TradeDeserveDTO> doInBackground(Void... params) {
			// The request names the message and carries the city, the trade id and the signed-in
			// agent's id and verifyCode from mApp's user info.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetElectronicDetail");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("tradeId", tradeId);
			pairs.put("AgentID", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);

			// Element names handed to AgentApi.getQueryResultByPullXmlByYxd1 together with the
			// request, each flagged true; list items are read as TradeDeserveDTO from
			// tradedeservedto elements.
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("result", true);
			map.put("message", true);
			map.put("handledelegationtype", true);
			map.put("tradetype", true);
			map.put("signtype", true);
			map.put("purposeid", true);
			map.put("customername", true);
			map.put("customerphone", true);
			map.put("customercardtype", true);
			map.put("customercardnumber", true);
			map.put("leasepurpose", true);
			map.put("checkincount", true);
			map.put("maxpeople", true);
			map.put("leaseproxyname", true);
			map.put("houserentid", true);
			map.put("roomid", true);
			map.put("buildarea", true);
			map.put("livearea", true);
			map.put("propertyaddress", true);
			map.put("electronichousetype", true);
			map.put("ownername", true);
			map.put("ownerphone", true);
			map.put("ownercardtype", true);
			map.put("ownercardnumber", true);
			map.put("ownershipstatus", true);
			map.put("propertynumber", true);
			map.put("ownershipname", true);
			map.put("ismortgage", true);
			map.put("issublet", true);
			map.put("heatingmode", true);
			map.put("payment", true);
			map.put("paycount", true);
			map.put("yacount", true);
			map.put("paymentmethod", true);
			map.put("contractdate", true);
			map.put("expirationdate", true);
			map.put("firstpaymentdate", true);
			map.put("deliveryhousetime", true);
			map.put("depositmoney", true);
			map.put("jiatakechargedesc", true);
			map.put("commissionratio", true);
			map.put("commissionpayer", true);
			map.put("deserveinfocount", true);
			map.put("deservelist", true);
			map.put("leaseproxyname", true);
			map.put("leaseproxyphone", true);
			map.put("leaseproxycardtype", true);
			map.put("leaseproxycardnumber", true);
			map.put("rentproxyname", true);
			map.put("rentproxyphone", true);
			map.put("rentproxytype", true);
			map.put("rentproxycardnumber", true);
			map.put("startdate", true);
			// Any exception is printed and leaves result null, which onPostExecute reports as a
			// network failure.
			QueryResult3<TradeDeserveDTO> result = null;
			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "tradedeservedto", TradeDeserveDTO.class, map);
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
			// Dismissed before the result is checked so that every outcome clears the spinner.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "1" marks success; any other value only shows the server's message and leaves
				// the form untouched.
				if ("1".equals(result.result)) {
					// Every loaded field is copied into contractEntity, which fillData then
					// displays and which later supplies the values the form does not edit.
					contractEntity.handledelegationtype = result.handledelegationtype;
					contractEntity.tradetype = result.tradetype;
					contractEntity.signtype = result.signtype;
					contractEntity.purposeid = result.purposeid;
					contractEntity.customername = result.customername;
					contractEntity.customerphone = result.customerphone;
					contractEntity.customercardtype = result.customercardtype;
					contractEntity.customercardnumber = result.customercardnumber;
					contractEntity.leasepurpose = result.leasepurpose;
					contractEntity.checkincount = result.checkincount;
					contractEntity.maxpeople = result.maxpeople;
					contractEntity.leaseproxyname = result.leaseproxyname;
					contractEntity.leaseproxyphone = result.leaseproxyphone;
					contractEntity.leaseproxycardtype = result.leaseproxycardtype;
					contractEntity.leaseproxycardnumber = result.leaseproxycardnumber;
					contractEntity.rentproxyname = result.rentproxyname;
					contractEntity.rentproxyphone = result.rentproxyphone;
					contractEntity.rentproxytype = result.rentproxytype;
					contractEntity.rentproxycardnumber = result.rentproxycardnumber;
					contractEntity.houserentid = result.houserentid;
					contractEntity.roomid = result.roomid;
					contractEntity.buildarea = result.buildarea;
					contractEntity.livearea = result.livearea;
					contractEntity.propertyaddress = result.propertyaddress;
					contractEntity.electronichousetype = result.electronichousetype;
					contractEntity.ownername = result.ownername;
					contractEntity.ownerphone = result.ownerphone;
					contractEntity.ownercardtype = result.ownercardtype;
					contractEntity.ownercardnumber = result.ownercardnumber;
					contractEntity.ownershipstatus = result.ownershipstatus;
					contractEntity.propertynumber = result.propertynumber;
					contractEntity.ownershipname = result.ownershipname;
					contractEntity.ismortgage = result.ismortgage;
					contractEntity.issublet = result.issublet;
					contractEntity.heatingmode = result.heatingmode;
					contractEntity.payment = result.payment;
					contractEntity.paycount = result.paycount;
					contractEntity.yacount = result.yacount;
					contractEntity.paymentmethod = result.paymentmethod;
					// The server's startdate is what fillData shows in the contract start row.
					contractEntity.startdate = result.startdate;
					contractEntity.expirationdate = result.expirationdate;
					contractEntity.firstpaymentdate= result.firstpaymentdate;
					contractEntity.deliveryhousetime = result.deliveryhousetime;
					contractEntity.depositmoney = result.depositmoney;
					contractEntity.jiatakechargedesc= result.jiatakechargedesc;
					contractEntity.commissionratio = result.commissionratio;
					contractEntity.commissionpayer = result.commissionpayer;
					contractEntity.deserveinfocount = result.deserveinfocount;
					contractEntity.setList(result.getList());
					setContractInfo(contractEntity);
					// Adds the loaded commission records; the load runs once per onCreate, so the
					// list is filled once.
					itemList.addAll(contractEntity.getList());
					fillData(contractEntity);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}
	
	/**填入数据*/
	private void fillData(ContractInformationRentEntity result){
		// Each field is written only when the server value is non-empty, so blank values keep the
		// layout's default text. Delegation code "1" shows the check-in count, area, house type,
		// mortgage group, payment date and ratio rows and hides the agent, heating and
		// commission-record rows. Any other code reverses that.
		if(!StringUtils.isNullOrEmpty(result.handledelegationtype)){
			tv_handledelegationtype.setText(getTextByIndex(result.handledelegationtype, map_HandleDelegationType));
			if("1".equals(result.handledelegationtype)){
				ll_checkincount.setVisibility(View.VISIBLE);
				ll_agent_name.setVisibility(View.GONE);
				ll_buildarea.setVisibility(View.VISIBLE);
				ll_huxing.setVisibility(View.VISIBLE);
				ll_heatingtype.setVisibility(View.GONE);
				ll_diya_ty.setVisibility(View.VISIBLE);
				ll_commission_record.setVisibility(View.GONE);
				ll_paymentdate.setVisibility(View.VISIBLE);
				ll_ratio.setVisibility(View.VISIBLE);
			}else{
				ll_checkincount.setVisibility(View.GONE);
				ll_agent_name.setVisibility(View.VISIBLE);
				ll_buildarea.setVisibility(View.GONE);
				ll_huxing.setVisibility(View.GONE);
				ll_heatingtype.setVisibility(View.VISIBLE);
				ll_diya_ty.setVisibility(View.GONE);
				ll_commission_record.setVisibility(View.VISIBLE);
				ll_paymentdate.setVisibility(View.GONE);
				ll_ratio.setVisibility(View.GONE);
			}
			
		}
		if(!StringUtils.isNullOrEmpty(result.tradetype)){
			// Trade type "1" hides the room id row; any other code shows it.
			if("1".equals(result.tradetype)){
				ll_roomid.setVisibility(View.GONE);
			}else{
				ll_roomid.setVisibility(View.VISIBLE);
			}
			tv_tradetype.setText(getTextByIndex(result.tradetype, map_TradeType));
		}
		if(!StringUtils.isNullOrEmpty(result.signtype)){
			tv_signtype.setText(getTextByIndex(result.signtype, map_SignType));
		}
		if(!StringUtils.isNullOrEmpty(result.purposeid)){
			et_purposeid.setText(result.purposeid);
		}
		if(!StringUtils.isNullOrEmpty(result.customername)){
			et_customername.setText(result.customername);
		}
		if(!StringUtils.isNullOrEmpty(result.customerphone)){
			et_customerphone.setText(result.customerphone);
		}
		if(!StringUtils.isNullOrEmpty(result.customercardtype)){
			tv_customercardtype.setText(getTextByIndex(result.customercardtype, map_CardType));
		}
		if(!StringUtils.isNullOrEmpty(result.customercardnumber)){
			et_customercardnumber.setText(result.customercardnumber);
		}
		if(!StringUtils.isNullOrEmpty(result.leasepurpose)){
			tv_leasepurpose.setText(getTextByIndex(result.leasepurpose, map_LeasePurpose));
		}
		if(!StringUtils.isNullOrEmpty(result.checkincount)){
			et_checkincount.setText(result.checkincount);
		}
		if(!StringUtils.isNullOrEmpty(result.maxpeople)){
			et_maxpeople.setText(result.maxpeople);
		}
		if(!StringUtils.isNullOrEmpty(result.leaseproxyname)){
			et_agent_name.setText(result.leaseproxyname);
		}
		if(!StringUtils.isNullOrEmpty(result.houserentid)){
			tv_houseid.setText(result.houserentid);
		}
		if(!StringUtils.isNullOrEmpty(result.roomid)){
			et_roomid.setText(result.roomid);
		}
		if(!StringUtils.isNullOrEmpty(result.buildarea)){
			et_buildarea.setText(result.buildarea);
		}
		if(!StringUtils.isNullOrEmpty(result.propertyaddress)){
			et_propertyaddress.setText(result.propertyaddress);
		}
		if(!StringUtils.isNullOrEmpty(result.electronichousetype)){
			// House type and the later dates are shown exactly as the server sends them, without a
			// map.
			tv_electronichousetype.setText(result.electronichousetype);
		}
		if(!StringUtils.isNullOrEmpty(result.ownername)){
			et_ownername.setText(result.ownername);
		}
		if(!StringUtils.isNullOrEmpty(result.ownerphone)){
			et_ownerphone.setText(result.ownerphone);
		}
		if(!StringUtils.isNullOrEmpty(result.ownercardtype)){
			tv_ownercardtype.setText(getTextByIndex(result.ownercardtype, map_CardType));
		}
		if(!StringUtils.isNullOrEmpty(result.ownercardnumber)){
			et_ownercardnumber.setText(result.ownercardnumber);
		}
		if(!StringUtils.isNullOrEmpty(result.ownershipstatus)){
			tv_ownershipstatus.setText(getTextByIndex(result.ownershipstatus, map_OwnerShipStatus));
		}
		if(!StringUtils.isNullOrEmpty(result.propertynumber)){
			et_propertynumber.setText(result.propertynumber);
		}
		if(!StringUtils.isNullOrEmpty(result.ownershipname)){
			et_ownershipname.setText(result.ownershipname);
		}
		if(!StringUtils.isNullOrEmpty(result.ismortgage)){
			tv_ismortgage.setText(getTextByIndex(result.ismortgage, map_YesOrNo));
		}
		if(!StringUtils.isNullOrEmpty(result.issublet)){
			tv_issublet.setText(getTextByIndex(result.issublet, map_YesOrNo));
		}
		if(!StringUtils.isNullOrEmpty(result.heatingmode)){
			// Only codes "1" and "2" set a label; any other code leaves the row as it is.
			if("1".equals(result.heatingmode)){
				tv_heatingtype.setText("集中供暖");
			}
			if("2".equals(result.heatingmode)){
				tv_heatingtype.setText("自采暖");
			}
		}
		if(!StringUtils.isNullOrEmpty(result.payment)){
			et_payment.setText(result.payment);
		}
		// Needs both counts. For example, yacount "1" and paycount "3" show "押1付3" and also set
		// yaCount and payCount, so an untouched cycle is sent back unchanged.
		if(!StringUtils.isNullOrEmpty(result.paycount) 
				&& !StringUtils.isNullOrEmpty(result.yacount)){
			tv_paymentcycle.setText("押"+result.yacount+"付"+result.paycount);
			yaCount = result.yacount;
			payCount = result.paycount;
		}
		if(!StringUtils.isNullOrEmpty(result.paymentmethod)){
			// Codes are turned into labels by getStrPaymentMethod; for example "0,2" becomes
			// "现金,银行汇款".
			tv_paymentmethod.setText(getStrPaymentMethod(result.paymentmethod));
		}
		if(!StringUtils.isNullOrEmpty(result.startdate)){
			tv_contractdate.setText(result.startdate);
		}
		if(!StringUtils.isNullOrEmpty(result.expirationdate)){
			tv_expirationdate.setText(result.expirationdate);
		}
		if(!StringUtils.isNullOrEmpty(result.firstpaymentdate)){
			tv_firstpaymentdate.setText(result.firstpaymentdate);
		}
		if(!StringUtils.isNullOrEmpty(result.deliveryhousetime)){
			tv_deliveryhousetime.setText(result.deliveryhousetime);
		}
		if(!StringUtils.isNullOrEmpty(result.depositmoney)){
			et_depositmoney.setText(result.depositmoney);
		}
		if(!StringUtils.isNullOrEmpty(result.jiatakechargedesc)){
			// The description is shown as is; on upload getIndexJiaTakeCharge turns those labels
			// back into numbers.
			tv_jiatakecharge.setText(result.jiatakechargedesc);
		}
		if(!StringUtils.isNullOrEmpty(result.commissionratio)){
			tv_commissionratio.setText(getTextByIndex(result.commissionratio, map_CommissionRatio));
		}
		if(!StringUtils.isNullOrEmpty(result.commissionpayer)){
			tv_commissionpayer.setText(getTextByIndex(result.commissionpayer, map_CommissionPayer));
		}
		if(!StringUtils.isNullOrEmpty(result.deserveinfocount)){
			// The record count is shown as text; the records themselves are in itemList.
			tv_commission_record.setText(result.deserveinfocount);
		}
	}

	/**
	 * Makes this activity the click listener of each tappable row and of the save button; onClick
	 * dispatches on the view id.
	 */
	private void registerLisener() {
		ll_rent_title.setOnClickListener(this);
		ll_rent_title1.setOnClickListener(this);
		ll_rent_title2.setOnClickListener(this);
		ll_customercardtype.setOnClickListener(this);
		ll_leasepurpose.setOnClickListener(this);
		ll_electronichousetype.setOnClickListener(this);
		ll_ownercardtype.setOnClickListener(this);
		ll_ownershipstatus.setOnClickListener(this);
		ll_ismortgage.setOnClickListener(this);
		ll_issublet.setOnClickListener(this);

		ll_Proxy_info.setOnClickListener(this);

		ll_paymentcycle.setOnClickListener(this);
		ll_paymentmethod.setOnClickListener(this);
		ll_contractdate.setOnClickListener(this);
		ll_expirationdate.setOnClickListener(this);
		ll_firstpaymentdate.setOnClickListener(this);
		ll_deliveryhousetime.setOnClickListener(this);
		ll_commissionratio.setOnClickListener(this);
		ll_commissionpayer.setOnClickListener(this);
		ll_heatingtype.setOnClickListener(this);
		ll_commission_record.setOnClickListener(this);
		ll_jiatakecharge.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees the click before the id switch below.
		super.onClick(v);
		Intent intent ;
		switch (v.getId()) {
		case R.id.btn_modify:
			// checkInput also refreshes the fields that the upload task sends, so it must run
			// before modify.
			if(checkInput()){
				modify();
			}
			break;
		case R.id.ll_commission_record:

			intent = new Intent();
			intent.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
			intent.putExtra("isFrom", ACTION_MODIFY);
			// The records go as an array extra together with the isFrom marker.
			intent.putExtra("itemList", itemList.toArray());
			startActivity(intent);
			break;
		case R.id.ll_rent_title:
			// Toggles the section between VISIBLE and GONE; a section in any other state is left
			// untouched.
			if(ll_rent_information.getVisibility()==View.VISIBLE){
				ll_rent_information.setVisibility(View.GONE);
			}else if(ll_rent_information.getVisibility()==View.GONE){
				ll_rent_information.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_customercardtype:
			showDialog("请选择租客证件", item_cardtype, tv_customercardtype);
			break;
		case R.id.ll_leasepurpose:
			showDialog("请选择租赁用途", item_leasepurpose, tv_leasepurpose);
			break;
		case R.id.ll_rent_title1:
			if(ll_rent_information1.getVisibility()==View.VISIBLE){
				ll_rent_information1.setVisibility(View.GONE);
			}else if(ll_rent_information1.getVisibility()==View.GONE){
				ll_rent_information1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_electronichousetype:
			// House type uses the scroll picker with three columns labelled 室, 厅 and 卫, bound to
			// tv_electronichousetype.
			new SolviVoScrollDialog.Builder<>(mContext, tv_electronichousetype, "户型", new String[]{"室", "厅","卫"}, new int[]{1, 0, 0},new int[]{9,9,9}).show();
			break;
		case R.id.ll_ownercardtype:
			showDialog("请选择房东证件", item_cardtype, tv_ownercardtype);
			break;
		case R.id.ll_ownershipstatus:
			showDialog("请选择所有权状况", item_ownershipstatus, tv_ownershipstatus);
			break;
		case R.id.ll_ismortgage:
			showDialog("请选择是否抵押", item_yesorno, tv_ismortgage);
			break;
		case R.id.ll_issublet:
			showDialog("请选择是否转租", item_yesorno, tv_issublet);
			break;

		case R.id.ll_Proxy_info:
			// Opens the proxy info screen with the whole contractEntity; the edited copy comes
			// back through onActivityResult under REQUEST_AGENT_INFO.
			intent = new Intent(mContext, EB_Rent_ContractAgentInfoActivity.class);
			intent.putExtra("action", "modify");
			intent.putExtra("agentinfo", contractEntity);
			startActivityForResult(intent,REQUEST_AGENT_INFO);
			break;
		case R.id.ll_heatingtype:
			// The picked heating label is one of map_Heating's values, so it can be converted on
			// upload.
			showDialog("请选择供暖方式", item_heatingtype, tv_heatingtype);
			break;
		case R.id.ll_rent_title2:
			if(ll_rent_information2.getVisibility()==View.VISIBLE){
				ll_rent_information2.setVisibility(View.GONE);
			}else if(ll_rent_information2.getVisibility()==View.GONE){
				ll_rent_information2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_paymentcycle:
			// Two-column picker for the 押 and 付 counts, bound to tv_paymentcycle; the chosen
			// numbers arrive in finishResult.
			new SolviVoScrollDialog.Builder<>(mContext, tv_paymentcycle, "付款方式", new String[]{"押", "付"}, new int[]{0, 1},new int[]{12,12},1,true).show();
			break;
		case R.id.ll_paymentmethod:
			// Ordinary delegation uses item_paymentmethod and other types use item_paymentmethod3.
			// The current text is first parsed into ticks; if every item from index 1 on is
			// ticked, the select-all row at index 0 is ticked as well before the dialog opens.
			if("普通委托".equals(tv_handledelegationtype.getText().toString())){
				boolean[] checkedItems = showMultiChoiceDialog(item_paymentmethod,tv_paymentmethod);	
				boolean flag = isAllTrue(checkedItems);
				if(flag){
					checkedItems[0] = true;
				}
				showMultiChoiceDialog(mContext,"请选择支付方式",item_paymentmethod,checkedItems ,tv_paymentmethod);
			}else{
				boolean[] checkedItems = showMultiChoiceDialog(item_paymentmethod3,tv_paymentmethod);	
				boolean flag = isAllTrue(checkedItems);
				if(flag){
					checkedItems[0] = true;
				}
				showMultiChoiceDialog(mContext,"请选择支付方式",item_paymentmethod3,checkedItems ,tv_paymentmethod);
			}
			break;
		case R.id.ll_contractdate:
			// Each date row opens a date-only picker bound to its TextView with pattern
			// yyyy-MM-dd. That fixed-width format is what lets checkInput compare dates as
			// strings.
			CheckTimeDialog.Builder conDateBuilder = new CheckTimeDialog.Builder(
					mContext, tv_contractdate, CheckTimeDialog.ONLY_DATE,
					"yyyy-MM-dd");
			conDateBuilder.show();
			break;
		case R.id.ll_expirationdate:
			CheckTimeDialog.Builder expDateBuilder = new CheckTimeDialog.Builder(
					mContext, tv_expirationdate, CheckTimeDialog.ONLY_DATE,
					"yyyy-MM-dd");
			expDateBuilder.show();
			break;
		case R.id.ll_firstpaymentdate:
			CheckTimeDialog.Builder firstpayDateBuilder = new CheckTimeDialog.Builder(
					mContext, tv_firstpaymentdate, CheckTimeDialog.ONLY_DATE,
					"yyyy-MM-dd");
			firstpayDateBuilder.show();
			break;
		case R.id.ll_deliveryhousetime:
			CheckTimeDialog.Builder deliveryDateBuilder = new CheckTimeDialog.Builder(
					mContext, tv_deliveryhousetime, CheckTimeDialog.ONLY_DATE,
					"yyyy-MM-dd");
			deliveryDateBuilder.show();
			break;
		case R.id.ll_jiatakecharge:
			// Same pattern as the payment method row, choosing between item_jiatakecharge and
			// item_jiatakecharge13 by delegation type.
			if("普通委托".equals(tv_handledelegationtype.getText().toString())){
				boolean[] checkedItems = showMultiChoiceDialog(item_jiatakecharge,tv_jiatakecharge);	
				boolean flag = isAllTrue(checkedItems);
				if(flag){
					checkedItems[0] = true;
				}
				showMultiChoiceDialog(mContext,"请选择甲方承担费用",item_jiatakecharge,checkedItems ,tv_jiatakecharge);
				
			}else{
				boolean[] checkedItems = showMultiChoiceDialog(item_jiatakecharge13,tv_jiatakecharge);	
				boolean flag = isAllTrue(checkedItems);
				if(flag){
					checkedItems[0] = true;
				}
				showMultiChoiceDialog(mContext,"请选择甲方承担费用",item_jiatakecharge13,checkedItems ,tv_jiatakecharge);
			}
			
			break;
		case R.id.ll_commissionratio:
			// The ratio and payer labels picked here are turned back into codes with
			// map_CommissionRatio and map_CommissionPayer on upload.
			showDialog("请选择佣金比例", item_commissionratio, tv_commissionratio);
			break;
		case R.id.ll_commissionpayer:
			showDialog("请选择佣金支付方", item_commissionpayer, tv_commissionpayer);
			break;
		default:
			break;
		}
	}


	/**
	 * Request code for the proxy info screen; onActivityResult handles only this code.
	 */
	private final int REQUEST_AGENT_INFO = 1001;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_AGENT_INFO:
			// A cancelled result or a missing Intent keeps the current contractEntity.
			if(resultCode==RESULT_OK && data!=null){
				// Replaces the whole entity, so the upload then uses the returned copy's
				// purposeid, roomid, livearea and proxy fields.
				contractEntity = (ContractInformationRentEntity)data.getSerializableExtra("agentinfo");
			}
			break;
		}
	}
	
	/**
	 * Checks the copied form in a fixed order and stops at the first failure. Each failing branch
	 * shows a toast and usually focuses its field, then falls through to return false; only the
	 * innermost final else returns true. Rules tied to the label "普通委托" apply only to ordinary
	 * delegation, and the heating rule applies only to "房屋银行".
	 */
	private boolean checkInput() {
		// Must run first so every check sees the current view text.
		readWiget();
		if(StringUtils.isNullOrEmpty(customername)){
			Utils.toast(mContext, "租客姓名不能为空");
			et_customername.requestFocus();
		}else if(StringUtils.isNullOrEmpty(customerphone)){
			Utils.toast(mContext, "租客电话不能为空");
			et_customerphone.requestFocus();
		}else if(!StringUtils.validatePhoneNumber(customerphone)){
			Utils.toast(mContext, "租客电话格式不正确");
			et_customerphone.requestFocus();
		}else if(StringUtils.isNullOrEmpty(customercardtype)){
			Utils.toast(mContext, "租客证件不能为空");
			tv_customercardtype.requestFocus();
		}else if(StringUtils.isNullOrEmpty(customercardnumber)){
			Utils.toast(mContext, "证件号码不能为空");
			et_customercardnumber.requestFocus();
		}else if (StringUtils
				.equals("身份证", customercardtype)
				&& !isIdentityCardFormat(customercardnumber)) {
			Utils.toast(mContext, "身份证格式须为18个数字或字母");
			et_customercardnumber.requestFocus();
		}else if(StringUtils.isNullOrEmpty(leasepurpose)){
			Utils.toast(mContext, "租赁用途不能为空");
			tv_leasepurpose.requestFocus();
		}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(checkincount)){
			Utils.toast(mContext, "入住人数不能为空");
			et_checkincount.requestFocus();
		}else if(StringUtils.isNullOrEmpty(maxpeople)){
			Utils.toast(mContext, "最多人数不能为空");
			et_maxpeople.requestFocus();
		}else{
			// Area is required and range-checked only for ordinary delegation, the type for which
			// fillData shows its row.
			if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())){
				if (StringUtils.isNullOrEmpty(buildarea)) {
					Utils.toast(mContext, "建筑面积不能为空");
					et_buildarea.requestFocus();
					return false;
				}
				// A lone "." or a value ending in "." is taken as 0.0 and fails the range; any
				// other text is parsed. Example: "85.5" passes, "2" fails because the bound is
				// exclusive, and "85." becomes 0.0 and fails.
				double double_area = ".".equals(buildarea)
						|| buildarea.lastIndexOf(".") == buildarea.length() - 1 ? 0.0
						: Double.valueOf(buildarea);
				if (double_area <= 2 || double_area >= 10000) {
					Utils.toast(EB_Rent_JuJianContractModifyActivity.this,
							"建筑面积要大于2小于10000");
					et_buildarea.requestFocus();
					et_buildarea.setSelection(et_buildarea.getText().toString()
							.length());
					return false;
				}
			}
			if(StringUtils.isNullOrEmpty(propertyaddress)){
				Utils.toast(mContext, "物业地址不能为空");
				et_propertyaddress.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.isNullOrEmpty(electronichousetype)) {
				Utils.toast(mContext, "户型不能为空");
				tv_electronichousetype.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.isNullOrEmpty(ownername)) {
				Utils.toast(mContext, "房东姓名不能为空");
				et_ownername.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.isNullOrEmpty(ownerphone)) {
				Utils.toast(mContext, "房东电话不能为空");
				et_ownerphone.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&!StringUtils.validatePhoneNumber(ownerphone)) {
				Utils.toast(mContext, "房东电话格式不正确");
				et_ownerphone.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.isNullOrEmpty(ownercardtype)) {
				Utils.toast(mContext, "房东证件不能为空");
				tv_ownercardtype.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.isNullOrEmpty(ownercardnumber)) {
				Utils.toast(mContext, "证件号码不能为空");
				et_ownercardnumber.requestFocus();
			}else if ("普通委托".equals(tv_handledelegationtype
					.getText().toString())&&StringUtils.equals("身份证", ownercardtype) && !isIdentityCardFormat(ownercardnumber)) {
				Utils.toast(mContext, "身份证格式须为18个数字或字母");
				et_ownercardnumber.requestFocus();
			}else if(StringUtils.isNullOrEmpty(ownershipstatus)){
				Utils.toast(mContext, "所有权状况不能为空");
				tv_ownershipstatus.requestFocus();
			}else if (!"其他".equals(ownershipstatus)
					&& StringUtils.isNullOrEmpty(propertynumber)) {
				Utils.toast(mContext, "证件编号不能为空");
				et_propertynumber.requestFocus();
			}else if(StringUtils.isNullOrEmpty(ownershipname)){
				Utils.toast(mContext, "所有人姓名不能为空");
				et_ownershipname.requestFocus();
			}else if("房屋银行".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(heatingtype)){
				Utils.toast(mContext, "供暖方式不能为空");
				et_customerphone.requestFocus();
			}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(ismortgage)){
				Utils.toast(mContext, "是否抵押不能为空");
				tv_ismortgage.requestFocus();
			}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(issublet)){
				Utils.toast(mContext, "是否转租不能为空");
				tv_issublet.requestFocus();
			}else if(StringUtils.isNullOrEmpty(payment)){
				Utils.toast(mContext, "月租金不能为空");
				et_payment.requestFocus();
			}else{
				// Same trailing-dot rule as the area; the rent must then lie in [0, 99999999).
				// Example: "4500" parses to 4500.0 and passes, while "99999999" fails.
				double price = ".".equals(payment) || payment.lastIndexOf(".") == payment.length()-1?0:Double.valueOf(payment);
				if(!StringUtils.isNullOrEmpty(payment) 
						&& (price<0||price>=99999999)){
					Utils.toast(EB_Rent_JuJianContractModifyActivity.this, "月租金要大于等于0元小于99999999元");
					et_payment.requestFocus();
					et_payment.setSelection(et_payment.getText().toString().length());
				}else if(StringUtils.isNullOrEmpty(paymentcycle)){
					Utils.toast(mContext, "付款方式不能为空");
					tv_paymentcycle.requestFocus();
				}else if(StringUtils.isNullOrEmpty(paymentmethod)){
					Utils.toast(mContext, "支付方式不能为空");
					tv_paymentmethod.requestFocus();
				}else if(StringUtils.isNullOrEmpty(contractdate)){
					Utils.toast(mContext, "出租开始时间不能为空");
					tv_contractdate.requestFocus();
				}else if(StringUtils.isNullOrEmpty(expirationdate)){
					Utils.toast(mContext, "出租到期时间不能为空");
					tv_expirationdate.requestFocus();
				}else if(contractdate.compareTo(expirationdate)>0){
					Utils.toast(mContext, "出租开始时间不能晚于出租到期时间");
				}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(firstpaymentdate)){
					Utils.toast(mContext, "首次支付时间不能为空");
					tv_firstpaymentdate.requestFocus();
				}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(deliveryhousetime)){
					Utils.toast(mContext, "交房时间不能为空");
					tv_deliveryhousetime.requestFocus();
				}else if(StringUtils.isNullOrEmpty(depositmoney)){
					Utils.toast(mContext, "押金金额不能为空");
					et_depositmoney.requestFocus();
				}else{
					// The deposit uses the same parsing and the same [0, 99999999) range as the
					// rent.
					double price2 = ".".equals(depositmoney) || depositmoney.lastIndexOf(".") == depositmoney.length()-1?0:Double.valueOf(depositmoney);
					if(!StringUtils.isNullOrEmpty(depositmoney) 
							&& (price2<0||price2>=99999999)){
						Utils.toast(EB_Rent_JuJianContractModifyActivity.this, "押金金额要大于等于0元小于99999999元");
						et_depositmoney.requestFocus();
						et_depositmoney.setSelection(et_depositmoney.getText().toString().length());
					}
					else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(commissionratio)){
						Utils.toast(mContext, "佣金比例不能为空");
						tv_commissionratio.requestFocus();
					}else if("普通委托".equals(tv_handledelegationtype.getText().toString())&&StringUtils.isNullOrEmpty(commissionpayer)){
						Utils.toast(mContext, "佣金支付方不能为空");
						tv_commissionpayer.requestFocus();
					}else{//检查完成
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	/** 读取界面数据 */
	private void readWiget() {
		// Copies every input into its string field; all values are the displayed labels, not
		// codes.
		customername = et_customername.getText().toString();
		customerphone = et_customerphone.getText().toString();
		customercardtype = tv_customercardtype.getText().toString();
		customercardnumber = et_customercardnumber.getText().toString();
		leasepurpose = tv_leasepurpose.getText().toString();
		checkincount = et_checkincount.getText().toString();
		maxpeople = et_maxpeople.getText().toString();
		
		buildarea = et_buildarea.getText().toString();
		propertyaddress =  et_propertyaddress.getText().toString();
		electronichousetype = tv_electronichousetype.getText().toString();
		ownername =  et_ownername.getText().toString();
		ownerphone = et_ownerphone.getText().toString();
		ownercardtype = tv_ownercardtype.getText().toString();
		ownercardnumber = et_ownercardnumber.getText().toString();
		ownershipstatus = tv_ownershipstatus.getText().toString();
		propertynumber = et_propertynumber.getText().toString();
		ownershipname = et_ownershipname.getText().toString();
		ismortgage = tv_ismortgage.getText().toString();
		issublet = tv_issublet.getText().toString();
		
		payment = et_payment.getText().toString();
		paymentcycle = tv_paymentcycle.getText().toString();
		paymentmethod = tv_paymentmethod.getText().toString();
		contractdate = tv_contractdate.getText().toString();
		expirationdate = tv_expirationdate.getText().toString();
		firstpaymentdate = tv_firstpaymentdate.getText().toString();
		deliveryhousetime = tv_deliveryhousetime.getText().toString();
		depositmoney = et_depositmoney.getText().toString();
		jiatakecharge = tv_jiatakecharge.getText().toString();
		commissionratio = tv_commissionratio.getText().toString();
		commissionpayer = tv_commissionpayer.getText().toString();
		agentname = et_agent_name.getText().toString();
		heatingtype = tv_heatingtype.getText().toString();
	}

	@Override
	public void finishResult(ArrayList<Integer> number, ArrayList<String> stringList) {
		UtilsLog.e("devtag", number.toString() + " ====  " + stringList.toString());
		// stringList holds the picked values in column order, so index 0 is the 押 count and index
		// 1 the 付 count, matching the columns of the pay-cycle picker. contractEntity is updated
		// too, so the proxy screen receives the new counts.
		yaCount = stringList.get(0);
		payCount = stringList.get(1);
		
		contractEntity.yacount = yaCount;
		contractEntity.paycount = payCount;
	}


	/** 执行修改电子合同 */
	private String buffer ;
	private void modify() {
		
		// Callers must have passed checkInput first, because the task reads the fields it filled.
		new UpDateElectronicDetailTask().execute();
	}


	/**
	 * Sends the edited contract as UpDateElectronicDetail and, on success, closes the screen with
	 * RESULT_OK.
	 */
	private class UpDateElectronicDetailTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Same guard as the load task; the progress dialog is dismissed in onPostExecute
				// or onDestroy.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected Result doInBackground(Void... arg0) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "UpDateElectronicDetail");
			// Upload keys use capitalised names such as City and TradeID, unlike the lower-case
			// keys of the load request.
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("AgentID", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			// Labels turn back into codes through the reverse map lookup; a label not found in its
			// map yields null.
			pairs.put("SignType", getIndexByText(tv_signtype.getText().toString(), map_SignType));
			// The counts come from the picker or the loaded contract, not from the text of the
			// cycle row.
			pairs.put("YaCount", yaCount);
			pairs.put("PayCount", payCount);
			pairs.put("TradeID",tradeId);
			
			// Purpose id and room id come from contractEntity rather than from the form.
			pairs.put("PurposeID", contractEntity.purposeid);
			pairs.put("OwnerShipName", ownershipname);
			pairs.put("OwnerShipStatus", getIndexByText(ownershipstatus, map_OwnerShipStatus));
			pairs.put("PropertyNumber", propertynumber);
			pairs.put("ElectronicHouseType", electronichousetype);
			pairs.put("PropertyAddress", propertyaddress);
			pairs.put("CustomerName", customername);
			pairs.put("CustomerCardType", getIndexByText(customercardtype, map_CardType));
			pairs.put("CustomerCardNumber", customercardnumber);
			pairs.put("CustomerPhone", customerphone);
			pairs.put("LeasePurpose", getIndexByText(leasepurpose, map_LeasePurpose));
			pairs.put("MaxPeople", maxpeople);
			pairs.put("Payment", payment);
			pairs.put("StartDate", contractdate);
			pairs.put("ExpirationDate", expirationdate);
			pairs.put("DepositMoney", depositmoney);
			// Label lists are converted by text replacement: "水费,电费" becomes "1,2", and "现金,银行汇款"
			// becomes "0,2".
			pairs.put("JiaTakeCharge", getIndexJiaTakeCharge(jiatakecharge));
			pairs.put("RoomId", contractEntity.roomid);
			pairs.put("PaymentMethod",getIndexPaymentMethod(paymentmethod) );
			
			// Ordinary delegation sends the owner, mortgage, area, date and commission fields plus
			// the proxy data held in contractEntity; any other type sends only the agent name, the
			// heating code and DeserveInfo.
			if("普通委托".equals(tv_handledelegationtype.getText().toString())){
				
				pairs.put("OwnerName", ownername);
				pairs.put("OwnerCardType", getIndexByText(ownercardtype, map_CardType));
				pairs.put("OwnerCardNumber", ownercardnumber);
				pairs.put("OwnerPhone", ownerphone);
				pairs.put("IsMortgage", getIndexByText(ismortgage,map_YesOrNo));
				pairs.put("IsSublet", getIndexByText(issublet, map_YesOrNo));
				pairs.put("CheckInCount", checkincount);
				pairs.put("LiveArea", contractEntity.livearea);
				pairs.put("BuildArea", buildarea);
				pairs.put("FirstPaymentDate", firstpaymentdate);
				pairs.put("DeliveryHouseTime", deliveryhousetime);

				pairs.put("CommissionRatio", getIndexByText(commissionratio, map_CommissionRatio));
				pairs.put("CommissionPayer", getIndexByText(commissionpayer, map_CommissionPayer));
				
				
				pairs.put("LeaseProxyName", contractEntity.leaseproxyname);
				pairs.put("LeaseProxyPhone", contractEntity.leaseproxyphone);
				pairs.put("LeaseProxyCardType",contractEntity.leaseproxycardtype);
				pairs.put("LeaseProxyCardNumber", contractEntity.leaseproxycardnumber);
				pairs.put("RentProxyName", contractEntity.rentproxyname);
				pairs.put("RentProxyPhone", contractEntity.rentproxyphone);
				pairs.put("RentProxyType", contractEntity.rentproxytype);
				pairs.put("RentProxyCardNumber", contractEntity.rentproxycardnumber);
			}else{
				pairs.put("LeaseProxyName", agentname);
				pairs.put("HeatingMode", getIndexByText(heatingtype, map_Heating));
				pairs.put("DeserveInfo", buffer);
			}
			
			Result result = null;
			try {
				// Exceptions are printed and leave result null, which is reported as a network
				// failure.
				result = AgentApi.getBeanByPullXml(pairs, Result.class);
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
			if (result != null) {
				// "1" marks success as in the load task; otherwise the message is shown and the
				// screen stays open for another try.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// RESULT_OK tells the caller the contract changed before this screen closes.
					setResult(RESULT_OK);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}


	/**
	 * 显示单选的SingleChoiceDialog，默认选中TextView当前文本对应的项
	 * @param title
	 * @param arr
	 * @param tv
	 */
	private void showDialog(String title ,final String arr[],final TextView tv ) { 
		// Hides the keyboard, then preselects the row matching the current text through
		// Utils.getItemPosition before opening the single-choice dialog.
		Utils.hideSoftKeyBoard(this);
		int which = -1;
		String s = tv.getText().toString();
		which = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, which);
	}
	
	/**
	 * Single-choice dialog that writes the tapped item into tv and closes at once; touching
	 * outside closes it without changes.
	 */
	private void showDialog(String title ,final String arr[],final TextView tv ,int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes only for a real row position.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(true);
	}
	
	public String[] ROOM, HALL, TOILET;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	private int room = 1, hall = 1, toilet = 1;
	float density = 1;
	@SuppressWarnings("deprecation")
	private void showDialog(View v)
	{
		Utils.hideSoftKeyBoard(this);
	    View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
	    tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);		
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel(wv_room, ROOM, room-1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, TOILET, toilet);
		tv_hometype_pop.setText(room+"室" + hall+"厅" + toilet+"卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
	
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(TOILET[wv_toilet.getCurrentItem()]);
				tv_electronichousetype.setText(room + "室" + hall + "厅" + toilet + "卫");
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

	private void initWheel(WheelView wv,String[] items,int selectItem) {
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
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	private boolean wheelScrolled = false;
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};
	
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()]+"室" + HALL[wv_hall.getCurrentItem()]+"厅" + TOILET[wv_toilet.getCurrentItem()]+"卫");
		if(popupWindow!= null && popupWindow.isShowing())
			popupWindow.update();
	}
		
	/**
	 * Turns the comma-separated text of tv into a tick array for arr, matching from index 1 only,
	 * since index 0 is the select-all row. Example: a leading row plus A, B, C with text "A,C"
	 * gives [false, true, false, true]; empty text splits into one empty string and ticks nothing.
	 */
	public boolean[] showMultiChoiceDialog(final String arr[] ,final TextView tv) {

			boolean[] checkedItems = new boolean[arr.length];
				
			String [] items = tv.getText().toString().split(",");
						
			if(arr!=null && items!=null){
				for(int i=0;i<items.length;i++){
					for(int j=1;j<arr.length;j++){
						if(items[i].equals(arr[j])){
							checkedItems[j] = true;
							break;
						}
						
					}
								
				}	
			}
			return checkedItems;

	}
	
	/**
	 * Multi-choice dialog in which row 0 toggles all others. flags mirrors the ticks, and on 确定
	 * the items from index 1 on are joined with commas into tv. 取消 leaves tv unchanged, and
	 * setCancelable(false) lets only the buttons close it.
	 */
	public void showMultiChoiceDialog(Context context,String title,final String arr[] , final boolean[] flags,final TextView tv ){
		AlertDialog alertDialog = new AlertDialog.Builder(context)		
			.setTitle(title)
		 	.setMultiChoiceItems(arr,flags, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					
					// lv is the dialog's list, assigned right after create and before show, so it
					// is set by the time a row can be tapped.
					SparseBooleanArray sb = lv.getCheckedItemPositions();
					
					// Row 0 sets every row and flag to its new state.
					if (which == 0) {
						for (int i = 0; i < arr.length; i++) {
							lv.setItemChecked(i, isChecked);
							flags[i] = isChecked;
						}
					}else{
						flags[which]  = isChecked;
					
						// After a tick, scans rows from 1 upward; if none is unticked the scan
						// reaches arr.length and row 0 is ticked too. Example with three items:
						// ticking the last missing one turns row 0 on.
						if(isChecked){
							int i=1;
							while(i<arr.length){
								if(sb.get(i)){
									i++;
									continue ;
								}else{
									break;
								}
							}
							if(i==arr.length){
								lv.setItemChecked(0, true);
								flags[0] = true;
							}
						}else{
							// Any untick clears row 0, so it never stays ticked while another row
							// is empty.
							if(sb.get(0)){
								lv.setItemChecked(0,false);
								flags[0] = false;
							}
						}
					}
				}
			})
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					
					String result = "";
			
					// Index 0 is skipped so the select-all label is never written. Example: flags
					// [true, true, true] over a leading row, A and B give "A,B".
					for(int j=1 ; j<flags.length;j++){
						if(flags[j]){
							result += arr[j]+",";
						}
					}
					// Strips the trailing comma; with nothing ticked the result stays "".
					if(result.lastIndexOf(",")>0){
						result = result.substring(0,result.lastIndexOf(","));
					}
					tv.setText(result);
				}
			})
			.setNegativeButton("取消", null)
			.setCancelable(false)
			.create();
			lv = alertDialog.getListView();
			alertDialog.show();
	}
	public String getIndexByText(boolean[] checkedItems,String[] status) {
		String console = "";
		if(checkedItems==null) return console;
		if(status == null) return  console;
		// 0是全选，从第1位开始
		for (int i = 1; i < checkedItems.length; i++) {
			if(checkedItems[i]){
				console += status[i-1]+",";
			}
		}
		if(console.lastIndexOf(",")>0){
			console = console.substring(0,console.lastIndexOf(","));
		}
	
		return console;
	}
	
	/**
	 * True when every entry from index 1 on is true; index 0 is ignored, and an array of length 0
	 * or 1 yields true.
	 */
	public boolean isAllTrue(boolean[] checkItems){
		boolean flag = true;
		for(int i=1 ;i<checkItems.length;i++){
			if(!checkItems[i]){
				flag = false;
				break;
			}
		}
		
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that is still showing, so it does not outlive the activity's
		// window.
		if (mProcessDialog!=null && mProcessDialog.isShowing())
			mProcessDialog.dismiss();
	}
	
	/**
	 * Replaces each digit 0 to 6 with its method label inside a comma list. No label contains a
	 * digit, so earlier replacements are not disturbed. Example: "1,5" becomes "转账支票,银行转账".
	 */
	private String getStrPaymentMethod(String indexStr){
		String str = indexStr.
				replace("0", "现金").
				replace("1", "转账支票").
				replace("2", "银行汇款").
				replace("3", "线上支付").
				replace("4", "在线支付").
				replace("5", "银行转账").
				replace("6", "服务中心");
		return str;
	}
	
	/**
	 * Reverse of getStrPaymentMethod, replacing the labels with digits in the listed order.
	 */
	private String getIndexPaymentMethod(String str){
		String indexStr = str.
				replace("现金", "0").
				replace("转账支票", "1").
				replace("银行汇款", "2").
				replace("线上支付", "3").
				replace("在线支付", "4").
				replace("银行转账", "5").
				replace("服务中心", "6");
		return indexStr;
	}
	
	/**
	 * Replaces each fee label with its number in the listed order; for example "供暖费,卫生费" becomes
	 * "5,9".
	 */
	private String getIndexJiaTakeCharge(String str){
		String indexStr = str.
				replace("水费", "1").
				replace("电费", "2").
				replace("电话费","3" ).
				replace("电视收视费", "4").
				replace("供暖费", "5").
				replace("燃气费", "6").
				replace("物业管理费", "7").
				replace("房屋租赁税费", "8").
				replace("卫生费", "9").
				replace("上网费", "10").
				replace("车位费","11" ).
				replace("室内设施维修费", "12").
				replace("公共区域保洁费", "13");
		return indexStr;
	}
		
	/**
	 * Scans map for the first entry whose value equals text and returns its key; returns null for
	 * empty text, a null map or no match.
	 */
	private String getIndexByText(String text,HashMap<String,String> map){
		
		String s = null;
		if(StringUtils.isNullOrEmpty(text) || map == null) return s;
		 Iterator iter = map.entrySet().iterator();
		 while (iter.hasNext()) {
		     Map.Entry<String,String>  entry = (Map.Entry<String,String>) iter.next();
		     if (StringUtils.equals(text, entry.getValue())) {
		    	s = entry.getKey();
		    	break;
			}
		 }
		return s;
	}
	
	/**
	 * Direct code lookup; returns null when index is empty, the map is null or the code is
	 * unknown.
	 */
	private String getTextByIndex(String index,HashMap<String,String> map){
		String s = null;
		if(StringUtils.isNullOrEmpty(index) || map == null) return s;
		return map.get(index);
	}
	
	 // 身份证号码校验
	private boolean isIdentityCardFormat(String idNo) {
		 // Accepts only non-empty 18-character strings whose characters pass
		 // StringUtils.isPwdValid.
		 return  !(StringUtils.isNullOrEmpty(idNo) 
					|| 18!=idNo.length() || !StringUtils.isPwdValid(idNo));
				
	}		
}
