/*
 * Loads one rental contract, identified by the "tradeId" Intent extra, and shows it in three
 * collapsible sections. onCreate binds the views and wires the click handlers, then starts
 * GetContractinformationAsyncTask. That task sends a "GetElectronicDetail" request with the user's
 * city, agent id and verify code. When the result code is "1", it copies the response into
 * contractEntity and itemList, turns coded values into labels for the text views, and shows or
 * hides rows by delegation and trade type. The booleans agent, rent and contract decide which
 * sections are open; tapping a header flips one flag and re-runs changelayout. contractEntity and
 * itemList are later handed to the agent-info and commission-record screens.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同详情
 */
public class EB_Rent_JuJianContractDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_room;
	private TextView tv_type;
	private TextView tv_way;
	private TextView tv_custom_number;
	private TextView tv_customer_name;
	private TextView tv_customer_phone;
	private Button btn_phone;
	private TextView tv_people_type;
	private TextView tv_people_number;
	private TextView tv_address_house;
	private TextView tv_people_count;
	private TextView tv_people_total;
	/**
	 * Body of the first collapsible section; its visibility follows the agent flag in
	 * changelayout.
	 */
	private LinearLayout ll_rent_information;
	/**
	 * Header of the first section, bound to R.id.rl_rent_information; a tap on it flips agent.
	 */
	private RelativeLayout iv_rent_information;

	private LinearLayout ll_people_count;
	private TextView tv_customer_number;
	private TextView tv_room_number;
	private TextView tv_data_area;
	private TextView tv_address_property;
	private TextView tv_house_type;
	private TextView tv_host_phone;
	private TextView tv_host_type;
	private TextView tv_host_number;
	private TextView tv_total_power;
	private TextView tv_power_number;
	private TextView tv_total_name;
	private TextView tv_is_pledge;
	private TextView tv_is_relet;
	private Button btn_host_phone;
	/**
	 * Tapping this row opens EB_Rent_ContractAgentInfoActivity with contractEntity as the
	 * "agentinfo" extra.
	 */
	private RelativeLayout rl_agent_information;
	private RelativeLayout iv_rent_information1;
	private LinearLayout ll_rent_information1;
	private LinearLayout ll_room_id;
	private TextView tv_ower_name;
	/**
	 * Divider shown and hidden together with ll_room_id, depending on the trade type.
	 */
	private View v3;
	private TextView tv_month_data;
	private TextView tv_pay_method;
	private TextView tv_pay_type;
	private TextView tv_begin_data;
	private TextView tv_end_data;
	private TextView tv_first_pay;
	private TextView tv_return_date;
	private TextView tv_margin_data;
	private TextView tv_fee_type;
	private TextView tv_commission_proportion;
	private TextView tv_pay_commission;
	private LinearLayout ll_rent_information2;
	private RelativeLayout iv_rent_information2;
	/**
	 * Spacers paired with the three section bodies; changelayout gives each the same visibility as
	 * its section.
	 */
	private View view_height1, view_height2, view_height3;

	private LinearLayout ll_agent_name;
	private LinearLayout ll_heating_type;
	/**
	 * Row that opens the commission record screen; it is visible only for delegation type "2".
	 */
	private LinearLayout ll_commission_record;

	private TextView tv_agent_name;
	private TextView tv_heating_type;
	private TextView tv_commission_record;

	private LinearLayout ll_data_area;
	private LinearLayout ll_house_type;
	private LinearLayout ll_ower_name;
	private LinearLayout ll_host_type;
	private LinearLayout ll_host_number;
	private LinearLayout ll_is_pledge;
	private LinearLayout ll_is_relet;
	private RelativeLayout rl_word1;
	private LinearLayout ll_first_pay;
	private LinearLayout ll_return_date;
	private LinearLayout ll_commission_proportion;
	private LinearLayout ll_pay_commission;
	private LinearLayout ll_pledge;
	private LinearLayout ll_type;

	/**
	 * Shared by both outgoing navigations and overwritten on each click that starts a screen.
	 */
	Intent intent;
	/**
	 * Read from the launching Intent and sent as the request parameter; null if the extra is
	 * missing.
	 */
	private String tradeId;
	/**
	 * Created up front and never set to null here, so the agent-info screen can open before the
	 * load finishes, with empty fields.
	 */
	private ContractInformationRentEntity contractEntity = new ContractInformationRentEntity();
	/**
	 * Null when onPreExecute skipped the dialog because the activity was finishing; every use
	 * checks for null first.
	 */
	private Dialog mProcessDialog;
	/**
	 * Filled by addAll on each successful load rather than replaced, then passed whole to the
	 * commission record screen.
	 */
	private List<TradeDeserveDTO> itemList;

	/**
	 * Starting section state: first section open, the other two collapsed. It takes effect only
	 * when changelayout first runs, after a successful load; until then the layout's own
	 * visibilities apply.
	 */
	private boolean agent = true;
	private boolean rent = false;
	private boolean contract = false;

	private HashMap<String, String> map_jiatakecharge = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById finds nothing without it.
		setView(R.layout.eb_rent_jujian_contract_detail);
		tradeId = getIntent().getStringExtra("tradeId");
		setTitle("合同信息");
		// Views are bound before listeners are set and before the task starts, since setOnClick
		// and onPostExecute both use these fields.
		initView();
		setOnClick();
		// Started last, so onPostExecute can rely on bound views and on the itemList that initView
		// created.
		new GetContractinformationAsyncTask().execute();
	}

	private void setOnClick() {
		btn_phone.setOnClickListener(this);
		btn_host_phone.setOnClickListener(this);
		rl_agent_information.setOnClickListener(this);
		iv_rent_information.setOnClickListener(this);
		iv_rent_information1.setOnClickListener(this);
		iv_rent_information2.setOnClickListener(this);
		ll_commission_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first; the switch below only acts on this screen's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_phone:
			// Dials whatever the text view shows, so before a load fills it the layout's default
			// text is used.
			Tools.getPhoneDialog(mContext, tv_customer_phone.getText()
					.toString(), true);
			break;
		case R.id.btn_host_phone:
			Tools.getPhoneDialog(mContext, tv_host_phone.getText().toString(),
					true);
			break;
		case R.id.rl_agent_information:
			intent = new Intent(EB_Rent_JuJianContractDetailActivity.this,
					EB_Rent_ContractAgentInfoActivity.class);
			intent.putExtra("action", "detail");
			// Always true here, because contractEntity is created with the activity.
			if (contractEntity != null) {
				intent.putExtra("agentinfo", contractEntity);
				startActivity(intent);
			}
			break;
		case R.id.rl_rent_information:
			// Flips the flag. changelayout then re-applies all three sections, not just this one.
			agent = (agent) ? false : true;
			changelayout();
			break;
		case R.id.rl_rent_information1:
			rent = (rent) ? false : true;
			changelayout();
			break;
		case R.id.rl_rent_information2:
			contract = (contract) ? false : true;
			changelayout();
			break;
		case R.id.ll_commission_record:
			intent = new Intent(mContext,Eb_Rent_CommissionRecordActivity.class);
			intent.putExtra("isFrom", "modify");
			// Reads the first item only when the list is non-empty, so logging does not fail on an
			// empty list.
			UtilsLog.e("bjx", "itemList---->"+itemList.size()+"+++"+(itemList.isEmpty() ? "" : itemList.get(0).deservepayment));
			// The list goes out as the array from toArray(), holding what the successful loads
			// appended.
			intent.putExtra("itemList", itemList.toArray());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initView() {
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_custom_number = (TextView) findViewById(R.id.tv_custom_number);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		tv_people_type = (TextView) findViewById(R.id.tv_people_type);
		tv_people_number = (TextView) findViewById(R.id.tv_people_number);
		tv_address_house = (TextView) findViewById(R.id.tv_address_house);
		tv_people_count = (TextView) findViewById(R.id.tv_people_count);
		tv_people_total = (TextView) findViewById(R.id.tv_people_total);
		ll_rent_information = (LinearLayout) findViewById(R.id.ll_rent_information);
		iv_rent_information = (RelativeLayout) findViewById(R.id.rl_rent_information);

		view_height1 = (View) findViewById(R.id.view_height1);

		ll_people_count = (LinearLayout) findViewById(R.id.ll_people_count);
		tv_customer_number = (TextView) findViewById(R.id.tv_customer_number);
		tv_room_number = (TextView) findViewById(R.id.tv_room_number);
		tv_data_area = (TextView) findViewById(R.id.tv_data_area);
		tv_address_property = (TextView) findViewById(R.id.tv_address_property);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_host_phone = (TextView) findViewById(R.id.tv_host_phone);
		tv_host_type = (TextView) findViewById(R.id.tv_host_type);
		tv_host_number = (TextView) findViewById(R.id.tv_host_number);
		tv_total_power = (TextView) findViewById(R.id.tv_total_power);
		tv_power_number = (TextView) findViewById(R.id.tv_power_number);
		tv_total_name = (TextView) findViewById(R.id.tv_total_name);
		tv_is_pledge = (TextView) findViewById(R.id.tv_is_pledge);
		tv_is_relet = (TextView) findViewById(R.id.tv_is_relet);
		btn_host_phone = (Button) findViewById(R.id.btn_host_phone);
		rl_agent_information = (RelativeLayout) findViewById(R.id.rl_agent_information);
		iv_rent_information1 = (RelativeLayout) findViewById(R.id.rl_rent_information1);
		ll_rent_information1 = (LinearLayout) findViewById(R.id.ll_rent_information1);
		ll_room_id = (LinearLayout) findViewById(R.id.ll_room_id);
		view_height2 = (View) findViewById(R.id.view_height2);

		tv_ower_name = (TextView) findViewById(R.id.tv_ower_name);
		v3 = (View) findViewById(R.id.v3);
		tv_month_data = (TextView) findViewById(R.id.tv_month_data);
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_begin_data = (TextView) findViewById(R.id.tv_begin_data);
		tv_end_data = (TextView) findViewById(R.id.tv_end_data);
		tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
		tv_return_date = (TextView) findViewById(R.id.tv_return_date);
		tv_margin_data = (TextView) findViewById(R.id.tv_margin_data);
		tv_fee_type = (TextView) findViewById(R.id.tv_fee_type);
		tv_commission_proportion = (TextView) findViewById(R.id.tv_commission_proportion);
		tv_pay_commission = (TextView) findViewById(R.id.tv_pay_commission);
		ll_rent_information2 = (LinearLayout) findViewById(R.id.ll_rent_information2);
		iv_rent_information2 = (RelativeLayout) findViewById(R.id.rl_rent_information2);
		view_height3 = (View) findViewById(R.id.view_height3);

		ll_agent_name = (LinearLayout) findViewById(R.id.ll_agent_name);
		ll_heating_type = (LinearLayout) findViewById(R.id.ll_heating_type);
		ll_commission_record = (LinearLayout) findViewById(R.id.ll_commission_record);

		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_heating_type = (TextView) findViewById(R.id.tv_heating_type);
		tv_commission_record = (TextView) findViewById(R.id.tv_commission_record);

		ll_data_area = (LinearLayout) findViewById(R.id.ll_data_area);
		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		ll_ower_name = (LinearLayout) findViewById(R.id.ll_ower_name);
		ll_host_type = (LinearLayout) findViewById(R.id.ll_host_type);
		ll_host_number = (LinearLayout) findViewById(R.id.ll_host_number);
		ll_is_pledge = (LinearLayout) findViewById(R.id.ll_is_pledge);
		ll_is_relet = (LinearLayout) findViewById(R.id.ll_is_relet);
		rl_word1 = (RelativeLayout) findViewById(R.id.rl_word1);
		ll_first_pay = (LinearLayout) findViewById(R.id.ll_first_pay);
		ll_return_date = (LinearLayout) findViewById(R.id.ll_return_date);
		ll_commission_proportion = (LinearLayout) findViewById(R.id.ll_commission_proportion);
		ll_pay_commission = (LinearLayout) findViewById(R.id.ll_pay_commission);
		ll_pledge = (LinearLayout) findViewById(R.id.ll_pledge);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);

		// Created here, before the task starts, so the addAll in onPostExecute always has a list.
		itemList = new ArrayList<TradeDeserveDTO>();

	}

	public void setContractInfo(ContractInformationRentEntity cInfo) {
	}

	/**
	 * Replaces each digit character in turn, so a string of several codes maps in place. For
	 * example, "0,5" becomes "现金,银行转账". The labels contain no ASCII digits, so later replaces
	 * never touch labels inserted earlier. Each digit is replaced on its own, so "10" gives
	 * "转账支票现金", not a single label. A null argument would throw; the only caller checks for
	 * emptiness first.
	 */
	private String getStrPaymentMethod(String indexStr) {
		String str = indexStr.replace("0", "现金").replace("1", "转账支票")
				.replace("2", "银行汇款").replace("3", "线上支付").replace("4", "在线支付")
				.replace("5", "银行转账").replace("6", "服务中心");
		return str;
	}

	/**
	 * Sets each section body and its spacer from its flag together. It runs after every header tap
	 * and once at the end of a successful load.
	 */
	private void changelayout() {
		if (agent) {
			ll_rent_information.setVisibility(View.VISIBLE);
			view_height1.setVisibility(View.VISIBLE);
		} else {
			ll_rent_information.setVisibility(View.GONE);
			view_height1.setVisibility(View.GONE);
		}
		if (rent) {
			ll_rent_information1.setVisibility(View.VISIBLE);
			view_height2.setVisibility(View.VISIBLE);
		} else {
			ll_rent_information1.setVisibility(View.GONE);
			view_height2.setVisibility(View.GONE);
		}
		if (contract) {
			ll_rent_information2.setVisibility(View.VISIBLE);
			view_height3.setVisibility(View.VISIBLE);
		} else {
			ll_rent_information2.setVisibility(View.GONE);
			view_height3.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps "1" to "10", and so on up to "100%", by exact string match; for example, "7" gives
	 * "70%". Anything else, including "0", "11" or " 3", returns an empty string, which blanks the
	 * view when the caller sets it.
	 */
	private String getStrCommissionRatio(String indexStr) {
		String str = "";
		if (StringUtils.equals("1", indexStr)) {
			str = "10%";
		} else if (StringUtils.equals("2", indexStr)) {
			str = "20%";
		} else if (StringUtils.equals("3", indexStr)) {
			str = "30%";
		} else if (StringUtils.equals("4", indexStr)) {
			str = "40%";
		} else if (StringUtils.equals("5", indexStr)) {
			str = "50%";
		} else if (StringUtils.equals("6", indexStr)) {
			str = "60%";
		} else if (StringUtils.equals("7", indexStr)) {
			str = "70%";
		} else if (StringUtils.equals("8", indexStr)) {
			str = "80%";
		} else if (StringUtils.equals("9", indexStr)) {
			str = "90%";
		} else if (StringUtils.equals("10", indexStr)) {
			str = "100%";
		}
		return str;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that a load still in flight would otherwise leave attached to a
		// destroyed window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	/**
	 * 获取合同信息
	 */
	public class GetContractinformationAsyncTask extends
			AsyncTask<Void, Void, QueryResult3<TradeDeserveDTO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is already finishing, leaving mProcessDialog as
			// it was.
			if (!EB_Rent_JuJianContractDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult3<TradeDeserveDTO> doInBackground(Void... params) {
			// Request parameters: message name, tradeId, and the logged-in user's city, agent id
			// and verify code.
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("messagename", "GetElectronicDetail");
			values.put("city", mApp.getUserInfo().city);
			values.put("tradeId", tradeId);
			values.put("AgentID", mApp.getUserInfo().agentid);
			values.put("verifyCode", mApp.getUserInfo().verifycode);

			// Element names passed to the parser together with the "tradedeservedto" item name and
			// TradeDeserveDTO class. leaseproxyname is put twice; the second put just stores the
			// same true value under the same key.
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

			QueryResult3<TradeDeserveDTO> queryResult = null;
			// Any exception is printed and null is returned, which onPostExecute treats the same
			// as a failed result.
			try {
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(values,
						"tradedeservedto", TradeDeserveDTO.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<TradeDeserveDTO> result) {

			// Dismissed before the result is checked, so the dialog closes on failure as well as
			// on success.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}

			// Only result code "1" fills the screen. On any other code, or a null result, the
			// views keep their layout defaults and the section flags are never applied.
			if (result != null && "1".equals(result.result)) {

				// These copies are what the agent-info screen later receives through
				// contractEntity.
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
				contractEntity.contractdate = result.contractdate;
				contractEntity.expirationdate = result.expirationdate;

				contractEntity.firstpaymentdate = result.firstpaymentdate;
				contractEntity.deliveryhousetime = result.deliveryhousetime;
				contractEntity.depositmoney = result.depositmoney;
				contractEntity.jiatakechargedesc = result.jiatakechargedesc;

				contractEntity.commissionratio = result.commissionratio;
				contractEntity.commissionpayer = result.commissionpayer;

				contractEntity.deserveinfocount = result.deserveinfocount;
				contractEntity.startdate = result.startdate;

				// The response list goes into the entity, and the entity's list is then appended
				// to itemList for the commission record screen.
				contractEntity.setList(result.getList());
				setContractInfo(contractEntity);
				itemList.addAll(contractEntity.getList());

				// 合同信息(经纪人代办信息)
				if (!StringUtils.isNullOrEmpty(result.handledelegationtype)
						&& "1".equals(result.handledelegationtype)) {
					// Delegation type "1" hides the agent-name, heating and commission-record
					// rows. "2" shows those rows and hides the rows listed below. Any other value
					// leaves all of them as the layout set them.
					tv_room.setText("普通委托");
					ll_agent_name.setVisibility(View.GONE);
					ll_heating_type.setVisibility(View.GONE);
					ll_commission_record.setVisibility(View.GONE);
				} else if (!StringUtils
						.isNullOrEmpty(result.handledelegationtype)
						&& "2".equals(result.handledelegationtype)) {
					tv_room.setText("房屋银行");
					ll_agent_name.setVisibility(View.VISIBLE);
					ll_heating_type.setVisibility(View.VISIBLE);
					ll_commission_record.setVisibility(View.VISIBLE);

					// 如果是委托类型为房屋银行时，隐藏以下字段：
					ll_people_count.setVisibility(View.GONE);
					ll_data_area.setVisibility(View.GONE);
					ll_type.setVisibility(View.GONE);
					ll_pledge.setVisibility(View.GONE);
					ll_first_pay.setVisibility(View.GONE);
					ll_return_date.setVisibility(View.GONE);
					ll_commission_proportion.setVisibility(View.GONE);
					ll_pay_commission.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(result.tradetype)
						&& "1".equals(result.tradetype)) {
					// Trade type "1" hides the room-number row and its divider v3, and "2" shows
					// them. Other values leave both untouched and leave tv_type's text unchanged.
					tv_type.setText("整租");
					// 如果是类型为整租时，隐藏以下字段：房间编号
					ll_room_id.setVisibility(View.GONE);
					v3.setVisibility(View.GONE);
				} else if (!StringUtils.isNullOrEmpty(result.tradetype)
						&& "2".equals(result.tradetype)) {
					tv_type.setText("分租");
					ll_room_id.setVisibility(View.VISIBLE);
					v3.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(result.signtype)
						&& "1".equals(result.signtype)) {
					// Sign type "1" is labelled 电子合同 and "0" 纸质合同; other codes leave the text
					// unchanged.
					tv_way.setText("电子合同");
				} else if (!StringUtils.isNullOrEmpty(result.signtype)
						&& "0".equals(result.signtype)) {
					tv_way.setText("纸质合同");
				}
				if (!StringUtils.isNullOrEmpty(result.purposeid)) {
					tv_custom_number.setText(result.purposeid);
				}
				// （租客经纪人信息）
				if (!StringUtils.isNullOrEmpty(result.customername)) {
					tv_customer_name.setText(result.customername);
				}

				if (!StringUtils.isNullOrEmpty(result.customerphone)) {
					tv_customer_phone.setText(result.customerphone);
				}

				if (!StringUtils.isNullOrEmpty(result.customercardtype)
						&& "0".equals(result.customercardtype)) {
					// Card type codes "0", "1" and "2" map to three document labels; any other
					// code keeps the view's existing text.
					tv_people_type.setText("身份证");
				} else if (!StringUtils.isNullOrEmpty(result.customercardtype)
						&& "1".equals(result.customercardtype)) {
					tv_people_type.setText("护照");
				} else if (!StringUtils.isNullOrEmpty(result.customercardtype)
						&& "2".equals(result.customercardtype)) {
					tv_people_type.setText("营业执照编号");
				}

				if (!StringUtils.isNullOrEmpty(result.customercardnumber)) {
					tv_people_number.setText(result.customercardnumber);
				}

				if (!StringUtils.isNullOrEmpty(result.leasepurpose)
						&& "0".equals(result.leasepurpose)) {
					// Lease purpose "0" is residential and "1" commercial; other codes set
					// nothing.
					tv_address_house.setText("居住");
				} else if (!StringUtils.isNullOrEmpty(result.leasepurpose)
						&& "1".equals(result.leasepurpose)) {
					tv_address_house.setText("商业");
				}

				if (!StringUtils.isNullOrEmpty(result.checkincount)) {
					tv_people_count.setText(result.checkincount);
				}

				if (!StringUtils.isNullOrEmpty(result.maxpeople)) {
					tv_people_total.setText(result.maxpeople);
				}

				// Unlike most fields, this one falls back to the "- -" placeholder when empty. The
				// property number and fee description below do the same.
				if (!StringUtils.isNullOrEmpty(result.leaseproxyname)) {
					tv_agent_name.setText(result.leaseproxyname);
				} else {
					tv_agent_name.setText("- -");
				}

				if (!StringUtils.isNullOrEmpty(result.houserentid)) {
					tv_customer_number.setText(result.houserentid);
				}

				if (!StringUtils.isNullOrEmpty(result.roomid)) {
					tv_room_number.setText(result.roomid);
				}

				if (!StringUtils.isNullOrEmpty(result.buildarea)) {
					tv_data_area.setText(result.buildarea);
				}

				if (!StringUtils.isNullOrEmpty(result.propertyaddress)) {
					tv_address_property.setText(result.propertyaddress);
				}

				if (!StringUtils.isNullOrEmpty(result.electronichousetype)) {
					tv_house_type.setText(result.electronichousetype);
				}

				if (!StringUtils.isNullOrEmpty(result.ownername)) {
					tv_ower_name.setText(result.ownername);
				}

				if (!StringUtils.isNullOrEmpty(result.ownerphone)) {
					tv_host_phone.setText(result.ownerphone);
				}

				if (!StringUtils.isNullOrEmpty(result.ownercardtype)
						&& "0".equals(result.ownercardtype)) {
					// Same card type mapping as for the customer, applied to the owner's fields.
					tv_host_type.setText("身份证");
				} else if (!StringUtils.isNullOrEmpty(result.ownercardtype)
						&& "1".equals(result.ownercardtype)) {
					tv_host_type.setText("护照");
				} else if (!StringUtils.isNullOrEmpty(result.ownercardtype)
						&& "2".equals(result.ownercardtype)) {
					tv_host_type.setText("营业执照编号");
				}

				if (!StringUtils.isNullOrEmpty(result.ownercardnumber)) {
					tv_host_number.setText(result.ownercardnumber);
				}

				if (!StringUtils.isNullOrEmpty(result.ownershipstatus)
						&& "0".equals(result.ownershipstatus)) {
					// Four ownership status codes, "0" to "3", map to labels; any other value sets
					// nothing.
					tv_total_power.setText("房屋所有权证");
				} else if (!StringUtils.isNullOrEmpty(result.ownershipstatus)
						&& "1".equals(result.ownershipstatus)) {
					tv_total_power.setText("公有住房租赁合同");
				} else if (!StringUtils.isNullOrEmpty(result.ownershipstatus)
						&& "2".equals(result.ownershipstatus)) {
					tv_total_power.setText("房屋买卖合同");
				} else if (!StringUtils.isNullOrEmpty(result.ownershipstatus)
						&& "3".equals(result.ownershipstatus)) {
					tv_total_power.setText("其他");
				}

				if (!StringUtils.isNullOrEmpty(result.propertynumber)) {
					tv_power_number.setText(result.propertynumber);
				} else {
					tv_power_number.setText("- -");
				}

				if (!StringUtils.isNullOrEmpty(result.ownershipname)) {
					tv_total_name.setText(result.ownershipname);
				}

				if (!StringUtils.isNullOrEmpty(result.ismortgage)
						&& "0".equals(result.ismortgage)) {
					// "0" is shown as 否 and "1" as 是; other values keep the layout's text. The
					// sublet field below follows the same rule.
					tv_is_pledge.setText("否");
				} else if (!StringUtils.isNullOrEmpty(result.ismortgage)
						&& "1".equals(result.ismortgage)) {
					tv_is_pledge.setText("是");
				}

				if (!StringUtils.isNullOrEmpty(result.issublet)
						&& "0".equals(result.issublet)) {
					tv_is_relet.setText("否");
				} else if (!StringUtils.isNullOrEmpty(result.issublet)
						&& "1".equals(result.issublet)) {
					tv_is_relet.setText("是");
				}

				if (!StringUtils.isNullOrEmpty(result.heatingmode)) {
					// Two separate checks for "1" and "2"; any other non-empty value leaves the
					// heating label unchanged.
					if ("1".equals(result.heatingmode)) {
						tv_heating_type.setText("集中供暖");
					}
					if ("2".equals(result.heatingmode)) {
						tv_heating_type.setText("自采暖");
					}
				}

				if (!StringUtils.isNullOrEmpty(result.payment)) {
					tv_month_data.setText(result.payment);
				}

				// Joins deposit and payment counts. For example, yacount "1" and paycount "3" give
				// "押1付3"; with only paycount "3" the result is "付3". When both are empty, the view
				// is left untouched.
				if (!StringUtils.isNullOrEmpty(result.yacount)
						|| !StringUtils.isNullOrEmpty(result.paycount)) {
					StringBuilder strnum = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(result.yacount)) {
						strnum.append("押" + result.yacount);
					}
					if (!StringUtils.isNullOrEmpty(result.paycount)) {
						strnum.append("付" + result.paycount);
					}
					tv_pay_method.setText(strnum.toString());
				}

				// Digit codes become labels through getStrPaymentMethod, which handles several
				// codes in one string.
				if (!StringUtils.isNullOrEmpty(result.paymentmethod)) {
					tv_pay_type
							.setText(getStrPaymentMethod(result.paymentmethod));
				}

				if (!StringUtils.isNullOrEmpty(result.contractdate)) {
					tv_begin_data.setText(result.contractdate);
				}

				if (!StringUtils.isNullOrEmpty(result.expirationdate)) {
					tv_end_data.setText(result.expirationdate);
				}

				if (!StringUtils.isNullOrEmpty(result.firstpaymentdate)) {
					tv_first_pay.setText(result.firstpaymentdate);
				}

				if (!StringUtils.isNullOrEmpty(result.deliveryhousetime)) {
					tv_return_date.setText(result.deliveryhousetime);
				}

				// 佣金提成记录
				if (!StringUtils.isNullOrEmpty(result.deserveinfocount)) {
					tv_commission_record.setText(result.deserveinfocount);
				}

				if (!StringUtils.isNullOrEmpty(result.depositmoney)) {
					tv_margin_data.setText(result.depositmoney);
				}

				if (!StringUtils.isNullOrEmpty(result.jiatakechargedesc)) {
					tv_fee_type.setText(result.jiatakechargedesc);
				} else {
					tv_fee_type.setText("- -");
				}

				// An unknown ratio code gives an empty string from getStrCommissionRatio, which
				// clears the view's text.
				if (!StringUtils.isNullOrEmpty(result.commissionratio)) {
					tv_commission_proportion
							.setText(getStrCommissionRatio(result.commissionratio));
				}
				
				// Commission payer "0" is the customer and "1" the landlord; other values set
				// nothing.
				if (!StringUtils.isNullOrEmpty(result.commissionpayer)
						&& "0".equals(result.commissionpayer)) {
					tv_pay_commission.setText("客户");
				} else if (!StringUtils.isNullOrEmpty(result.commissionpayer)
						&& "1".equals(result.commissionpayer)) {
					tv_pay_commission.setText("房东");
				}
				
				// Runs last, so the starting flags (first section open, the other two collapsed)
				// apply only once the data is in place.
				changelayout();

			}

		}

	}


}
