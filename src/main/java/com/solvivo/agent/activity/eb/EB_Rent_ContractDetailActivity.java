/*
 * Shows the detail screen for a single rental contract and lets the agent approve it, open a
 * reject screen, upload backup files or dial a party. onCreate reads the trade id and mode flags
 * from the launching Intent. It builds the views, then starts GetContractInfoTask, which fetches
 * the contract from AgentApi and copies it into contractInfo and itemList before initData fills
 * the labels. Three collapsible sections are driven by the rent, chuzu and contract flags through
 * changelayout. Approval runs ContractRejectTask. Both approval and a successful reject sub-screen
 * end this screen with result code 103 for the caller.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen is its own click handler type, but every view is wired to the separate listener
 * field, so clicks arrive there.
 */
public class EB_Rent_ContractDetailActivity extends BaseActivity implements  View.OnClickListener {
	
	/**
	 * Each label here is filled by initData only when its source field is non-empty; otherwise it
	 * keeps whatever text the layout gave it.
	 */
	private TextView tvSignType,tvEntrustType, tvContactType, tvCustomNum, tvCustomNameAndTel, tvHouseAddress,tvRoomId,tvRoomType,tvWYAdress,
	tvCustomName, tvCustomTel, tvCustomCF, tvCustomCFnum, tvHouseNum, tvArea, tvUseArea, tvOwnerName, tvOwnerTel, tvOwnerCF, tvOwnerCFnum,tvConsultantTel,
	tvRentMoney, tvPerRent, tvPayType, tvPayCycle, tvStartTime, tvEndTime, tvContractNum, tvSignTime, tvRemark, tvCommissionPayer, tvCommissionType, tvRealCommission;
	private ImageView ivCustomCall,ivOwnerCall,ivConsultantCall;
	private LinearLayout linearRentInfo,linearChuzuInfo,linearContractInfo,linearUpload,linearOwner,linearRemark,linearRoomId,linearRoomType;
	private RelativeLayout rlRentInfo,rlChuzuInfo,rlContractInfo;
	/**
	 * Holds the progress dialog of whichever task started last, since both tasks write to it and
	 * each dismisses it when it finishes.
	 */
	private Dialog mProcessDialog;
	/**
	 * The reference is kept so getData can cancel a load that is still running before starting a
	 * new one.
	 */
	private GetContractInfoTask getContractInfoTask ;
	private ContractRejectTask contractRejectTask;
	private String tradeId;
	private Button upload,bt_examine;
	private ScrollView sv_no_error;
	private Dialog alertdialog;
	/**
	 * Expanded state of the three sections. The rent section starts collapsed and the other two
	 * start open; changelayout turns each flag into VISIBLE or GONE.
	 */
	private Boolean rent = false, chuzu = true, contract = true;
	/**
	 * Filled field by field from the server reply, then read by initData and passed whole to the
	 * backup upload screen.
	 */
	private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity<>();
	/**
	 * Commission or deserve entries from the reply, forwarded as an array to the commission record
	 * screen.
	 */
	private List<TradeDeserveDTO> itemList = new ArrayList<TradeDeserveDTO>();
	private LinearLayout ll_examine,ll_error_contract;
	/**
	 * Mode flags from the Intent. They decide whether the upload bar, the examine bar or neither
	 * is shown.
	 */
	private String isFrom = "",reject = "",canModify = "";
	/**
	 * Request code used when the reject screen is opened for a result.
	 */
	private final int code = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_detail);
		setTitle("合同信息");
		// The source is read from the extra named "form" and stored in isFrom. Callers must use
		// that key.
		tradeId = this.getIntent().getStringExtra("tradeId");
		isFrom = this.getIntent().getStringExtra("form");
		reject = this.getIntent().getStringExtra("reject");
		canModify = this.getIntent().getStringExtra("canModify");
		// initView must come before getData and registerListener, because both use the views it
		// looks up.
		initView();
		getData();
		registerListener();
		
	}

	public void initView(){
		ll_examine = (LinearLayout) findViewById(R.id.ll_examine);
		bt_examine = (Button) findViewById(R.id.bt_examine);
		sv_no_error = (ScrollView) findViewById(R.id.sv_no_detial_error);
		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
		linearOwner = (LinearLayout) findViewById(R.id.linearlayout_owner);
		linearRemark = (LinearLayout) findViewById(R.id.linearlayout_remark);
		linearRoomId = (LinearLayout) findViewById(R.id.linearlayout_roomid);
		linearRoomType = (LinearLayout) findViewById(R.id.linearlayout_roomtype);
		
		linearRentInfo = (LinearLayout) findViewById(R.id.ll_rent_layout);
		linearChuzuInfo = (LinearLayout) findViewById(R.id.ll_chuzu_layout);
		linearContractInfo = (LinearLayout) findViewById(R.id.ll_contract_layout);
		linearUpload = (LinearLayout) findViewById(R.id.rent_contact_bt_upload_layout);
		rlRentInfo = (RelativeLayout) findViewById(R.id.rl_rent_information);
		rlChuzuInfo = (RelativeLayout) findViewById(R.id.rl_chuzu_information);
		rlContractInfo = (RelativeLayout) findViewById(R.id.rl_contract_information);
		
		tvEntrustType = (TextView) findViewById(R.id.eb_rent_detail_entrustType);
		tvContactType = (TextView) findViewById(R.id.eb_rent_detail_contractType);
		tvSignType = (TextView) findViewById(R.id.eb_rent_detail_signType);
		tvCustomNum = (TextView) findViewById(R.id.eb_rent_detail_customNum);
		tvCustomNameAndTel = (TextView) findViewById(R.id.eb_rent_detail_customNameAndTel);
		tvCustomName = (TextView) findViewById(R.id.eb_rent_detail_customName);
		tvCustomTel = (TextView) findViewById(R.id.eb_rent_detail_customTel);
		tvCustomCF = (TextView) findViewById(R.id.eb_rent_detail_customCF);
		tvCustomCFnum = (TextView) findViewById(R.id.eb_rent_detail_customCFnum);
		tvHouseNum = (TextView) findViewById(R.id.eb_rent_detail_houseNum);
		tvRoomId = (TextView)findViewById(R.id.eb_rent_detail_roomid);
		tvRoomType = (TextView)findViewById(R.id.eb_rent_detail_roomtype);
		tvHouseAddress = (TextView) findViewById(R.id.eb_rent_detail_houseAddress);
		tvArea = (TextView) findViewById(R.id.eb_rent_detail_area);
		tvUseArea = (TextView) findViewById(R.id.eb_rent_detail_useArea);
		tvWYAdress = (TextView) findViewById(R.id.eb_rent_detail_wuyeAddress);
		tvOwnerName = (TextView) findViewById(R.id.eb_rent_detail_ownerName);
		tvOwnerTel = (TextView) findViewById(R.id.eb_rent_detail_ownerTel);
		tvOwnerCF = (TextView) findViewById(R.id.eb_rent_detail_ownerCF);
		tvOwnerCFnum = (TextView) findViewById(R.id.eb_rent_detail_ownerCFNum);
		tvConsultantTel = (TextView) findViewById(R.id.eb_rent_detail_consultantTel);
		tvRentMoney = (TextView) findViewById(R.id.eb_rent_detail_rentMoney);
		tvPerRent = (TextView) findViewById(R.id.eb_rent_detail_perRent);
		tvPayType = (TextView) findViewById(R.id.eb_rent_detail_payType);
		tvPayCycle = (TextView) findViewById(R.id.eb_rent_detail_payCycle);
		tvStartTime = (TextView) findViewById(R.id.eb_rent_detail_startTime);
		tvEndTime = (TextView) findViewById(R.id.eb_rent_detail_endTime);
		tvContractNum = (TextView) findViewById(R.id.eb_rent_detail_contractNum);
		tvSignTime = (TextView) findViewById(R.id.eb_rent_detail_signTime);
		tvRemark = (TextView) findViewById(R.id.eb_rent_detail_remark);
		tvCommissionPayer = (TextView) findViewById(R.id.eb_rent_detail_payer);
		tvCommissionType = (TextView) findViewById(R.id.eb_rent_detail_rentType);
		tvRealCommission = (TextView) findViewById(R.id.eb_rent_detail_realRent);
		
		ivCustomCall = (ImageView) findViewById(R.id.eb_rent_detail_customCall);
		ivOwnerCall = (ImageView) findViewById(R.id.eb_rent_detail_ownerCall);
		ivConsultantCall = (ImageView) findViewById(R.id.eb_rent_detail_consultCall);
		upload = (Button) findViewById(R.id.rent_contact_bt_upload);
		
		// Three cases. If the source is "ZWService" or canModify is "0", the upload bar is hidden
		// and the examine bar is left as the layout has it. Otherwise, reject equal to "reject"
		// shows the examine bar instead of upload, and any other value shows upload and hides
		// examine.
		if("ZWService".equals(isFrom)||"0".equals(canModify)){
			linearUpload.setVisibility(View.GONE);
		}else{
			if("reject".equals(reject)){
				ll_examine.setVisibility(View.VISIBLE);
				linearUpload.setVisibility(View.GONE);
			}else{
				ll_examine.setVisibility(View.GONE);
				linearUpload.setVisibility(View.VISIBLE);
			}
		}
		
		// Applies the initial flags so only the rent section starts collapsed.
		changelayout();
	}
	
	/**
	 * All nine clickable views share one listener, which branches on the view id.
	 */
	public void registerListener(){
		ivCustomCall.setOnClickListener(listener);
		ivOwnerCall.setOnClickListener(listener);
		ivConsultantCall.setOnClickListener(listener);
		upload.setOnClickListener(listener);
		bt_examine.setOnClickListener(listener);
		linearRemark.setOnClickListener(listener);
		rlRentInfo.setOnClickListener(listener);
		rlChuzuInfo.setOnClickListener(listener);
		rlContractInfo.setOnClickListener(listener);
	}
	
	/**
	 * Asks for an audit result. The positive button approves in place through ContractRejectTask,
	 * and the negative button moves to the reject screen.
	 */
	public void examine(){
		alertdialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("请选择审核结果")
				.setPositiveButton("通过", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// A new tap cancels an approval request that is still running, so only
							// the newest request's result reaches onPostExecute.
							if (contractRejectTask != null && contractRejectTask.getStatus() == AsyncTask.Status.RUNNING) {
								contractRejectTask.cancel(true);
							}
							contractRejectTask = new ContractRejectTask();
							contractRejectTask.execute();
					}
				}).setNegativeButton("驳回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// The reject screen gets the trade id under "tradeId". Its outcome
							// comes back through onActivityResult with request code 100.
							Intent intent = new Intent(mContext,EB_Rent_ContractRejectActivity.class);
							intent.putExtra("tradeId", tradeId);
							startActivityForResult(intent, code);
							alertdialog.dismiss();
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK, which is -1, is handled. Any other result leaves this screen open. The
		// request code is not checked.
		if (-1 == resultCode) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					// Passes 103 up to the caller, the same code the approval path sets.
					setResult(103);
					finish();
					break;
				}
			}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = null;
			switch(v.getId()){
			case R.id.rl_rent_information:
				// Each header flips its section flag and redraws all three sections. For example,
				// rent false becomes true, so the rent section appears.
				rent = rent?false:true;
				changelayout();
				break;
			case R.id.rl_chuzu_information:
				chuzu = chuzu?false:true;
				changelayout();
				break;
			case R.id.rl_contract_information:
				contract = contract?false:true;
				changelayout();
				break;
			case R.id.eb_rent_detail_customCall://call
				// The number dialed is the label's current text, so if the field came back empty
				// the layout's default text is used.
				Tools.getPhoneDialog(mContext, tvCustomTel.getText().toString(), true);
				break;
			case R.id.eb_rent_detail_ownerCall:
				Tools.getPhoneDialog(mContext, tvOwnerTel.getText().toString(), true);
				break;
			case R.id.eb_rent_detail_consultCall:
				Tools.getPhoneDialog(mContext, tvConsultantTel.getText().toString(), true);
				break;
			case R.id.linearlayout_remark:
				in = new Intent();
				in.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
				in.putExtra("isFrom", "detail");
				// Object[] is Serializable, so the list is passed as an array rather than as a
				// List.
				in.putExtra("itemList", (Serializable) itemList.toArray());
				startActivity(in);
				break;
			case R.id.rent_contact_bt_upload:
				// Records an analytics event for the upload tap before opening the backup type
				// list.
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-合同详情页",
						"点击", "上传备件", 1);
				Intent intent = new Intent(mContext, EB_Rent_ContractBackupTypeListActivity.class);
				// This screen reads the id under the lowercase key "tradeid", unlike the "tradeId"
				// key used for the reject screen.
				intent.putExtra("tradeid", tradeId);
				intent.putExtra("contractinfo", contractInfo);
				startActivity(intent);
				break;
			case R.id.bt_examine:
				examine();
				break;
			}
		}
	};
	
	/**
	 * Sets each section's visibility from its flag, with GONE when the flag is false so the
	 * section takes no space.
	 */
	private void changelayout() {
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
	private void getData() {
		// Only one load runs at a time, because a running task is cancelled before a fresh one
		// starts.
		if (getContractInfoTask != null && getContractInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getContractInfoTask.cancel(true);
		}
		getContractInfoTask = new GetContractInfoTask();
		getContractInfoTask.execute();
	}

	private class GetContractInfoTask extends AsyncTask<Void, Void, QueryResult3<TradeDeserveDTO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown while the activity is finishing, and onPostExecute
			// checks for null before dismissing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult3<TradeDeserveDTO> doInBackground(Void... params) {
			// Request parameters: the message name, the order id taken from tradeId, and the agent
			// id, city and verify code of the logged-in user.
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "GetRentDetail");
			params1.put("orderId", tradeId);
			params1.put("agentid", mApp.getUserInfo().agentid);
			params1.put("city", mApp.getUserInfo().city);
			params1.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult3<TradeDeserveDTO> list = null;
			// Lists, each flagged true, the response field names handed to the parser together
			// with the "tradedeservedto" element name and the TradeDeserveDTO item class.
			Map<String, Boolean> isPost = new HashMap<String, Boolean>();
			isPost.put("result", true);
			isPost.put("message", true);
			isPost.put("houserentid", true);
			isPost.put("roomid", true);
			isPost.put("roomtype", true);
			isPost.put("purposeid", true);
			isPost.put("houserentidnew", true);
			isPost.put("purposeidnew", true);
			isPost.put("ownername", true);
			isPost.put("ownercardtype", true);
			isPost.put("ownercardnumber", true);
			isPost.put("ownerphone", true);
			isPost.put("customername", true);
			isPost.put("customercardtype", true);
			isPost.put("customercardnumber", true);
			isPost.put("customerphone", true);
			isPost.put("userrealname", true);
			isPost.put("phone", true);
			isPost.put("projname", true);
			isPost.put("buildarea", true);
			isPost.put("livearea", true);
			isPost.put("propertyaddress", true);
			isPost.put("payment", true);
			isPost.put("rental", true);
			isPost.put("rentaldesc", true);
			isPost.put("renttype", true);
			isPost.put("tradetype", true);
			isPost.put("paytype", true);
			isPost.put("paymentcycle", true);
			isPost.put("expirationdate", true);
			isPost.put("expirationdatedesc", true);
			isPost.put("commission", true);
			isPost.put("deserve", true);
			isPost.put("isallcommission", true);
			isPost.put("contractnumber", true);
			isPost.put("contractdate", true);
			isPost.put("contractdatedesc", true);
			isPost.put("isonlinepay", true);
			isPost.put("commissionpayer", true);
			isPost.put("delegationtype", true);
			isPost.put("deserveinfocount", true);
			isPost.put("deservelist", true);
			isPost.put("startdate", true);
			isPost.put("yacount", true);
			isPost.put("paycount", true);
			isPost.put("signtype", true);
			// Any exception is only printed and list stays null, which onPostExecute shows as the
			// network error message.
			try {
				list = AgentApi.getQueryResultByPullXmlByYxd1(params1, "tradedeservedto", TradeDeserveDTO.class,isPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult3<TradeDeserveDTO> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A result code of "1" is the only success case. Any other code shows the server's
				// message and the error layout.
				if("1".equals(result.result)){
					// Copies each scalar field of the reply into contractInfo, then the item list,
					// so one object holds everything initData reads.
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
					contractInfo.setList(result.getList());
					
					setContractInfo(contractInfo);
					// Items are appended, not replaced. That works because getData runs once, from
					// onCreate.
					itemList.addAll(contractInfo.getList());
					
					initData();
					// On success the error layout is hidden and the scroll view is shown. The two
					// failure branches below do the reverse.
					ll_error_contract.setVisibility(View.GONE);
					sv_no_error.setVisibility(View.VISIBLE);
				}else{
					Utils.toast(mContext, result.message);
					ll_error_contract.setVisibility(View.VISIBLE);
					sv_no_error.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
				ll_error_contract.setVisibility(View.VISIBLE);
				sv_no_error.setVisibility(View.GONE);
			}
			// The dialog is dismissed last on every path, including failures.
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}
	}
	
	public void setContractInfo(ContractInformationRentEntity cInfo) {
	}
	
	/**
	 * Turns coded fields into labels and shows or hides rows. A code with no matching branch
	 * leaves the label unchanged.
	 */
	private void initData(){
		if(!StringUtils.isNullOrEmpty(contractInfo.delegationtype)){
			// Delegation type "2" hides the owner block and shows the remark row that opens the
			// commission list. Type "1" does the opposite.
			if("2".equals(contractInfo.delegationtype)){
				tvEntrustType.setText("房屋银行");
				linearOwner.setVisibility(View.GONE);
				linearRemark.setVisibility(View.VISIBLE);
			}else if("1".equals(contractInfo.delegationtype)){
				tvEntrustType.setText("普通委托");
				linearOwner.setVisibility(View.VISIBLE);
				linearRemark.setVisibility(View.GONE);
			}
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.signtype)){
			if("0".equals(contractInfo.signtype)){
				tvSignType.setText("纸质合同");
			}else if("1".equals(contractInfo.signtype)){
				tvSignType.setText("电子合同");
			}
		}
		// Rent type "1" shows the room id and room type rows, while "0" hides them.
		if(!StringUtils.isNullOrEmpty(contractInfo.renttype)){
			if("0".equals(contractInfo.renttype)){
				tvContactType.setText("整租");
				linearRoomId.setVisibility(View.GONE);
				linearRoomType.setVisibility(View.GONE);
			}else if("1".equals(contractInfo.renttype)){
				tvContactType.setText("分租");
				linearRoomId.setVisibility(View.VISIBLE);
				linearRoomType.setVisibility(View.VISIBLE);
				if(!StringUtils.isNullOrEmpty(contractInfo.roomid)){
					tvRoomId.setText(contractInfo.roomid);
				}
				if(!StringUtils.isNullOrEmpty(contractInfo.roomtype)){
					tvRoomType.setText(contractInfo.roomtype);
				}
			}
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.purposeid)){
			tvCustomNum.setText(contractInfo.purposeid);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.customername) && !StringUtils.isNullOrEmpty(contractInfo.customerphone)){
			// The combined label needs both parts. For example, name A and phone 123 give
			// "A(123)".
			tvCustomNameAndTel.setText(contractInfo.customername+"("+contractInfo.customerphone+")");
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.customername)){
			tvCustomName.setText(contractInfo.customername);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.customerphone)){
			tvCustomTel.setText(contractInfo.customerphone);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.customercardtype)){
			if("0".equals(contractInfo.customercardtype)){
				tvCustomCF.setText("身份证");
			}else if("1".equals(contractInfo.customercardtype)){
				tvCustomCF.setText("护照");
			}
		}else{
			// Unlike the other fields, an empty customer card type writes a "- -" placeholder
			// instead of keeping the layout text.
			tvCustomCF.setText("- -");
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.customercardnumber)){
			tvCustomCFnum.setText(contractInfo.customercardnumber);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.houserentid)){
			tvHouseNum.setText(contractInfo.houserentid);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.projname)){
			tvHouseAddress.setText(contractInfo.projname);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.buildarea)){
			tvArea.setText(contractInfo.buildarea);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.livearea)){
			tvUseArea.setText(contractInfo.livearea);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.propertyaddress)){
			tvWYAdress.setText(contractInfo.propertyaddress);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.ownername)){
			tvOwnerName.setText(contractInfo.ownername);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.ownerphone)){
			tvOwnerTel.setText(contractInfo.ownerphone);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.ownercardtype)){
			if("0".equals(contractInfo.ownercardtype)){
				tvOwnerCF.setText("身份证");
			}else if("1".equals(contractInfo.ownercardtype)){
				tvOwnerCF.setText("护照");
			}
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.ownercardnumber)){
			tvOwnerCFnum.setText(contractInfo.ownercardnumber);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.phone)){
			tvConsultantTel.setText(contractInfo.phone);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.payment)){
			tvRentMoney.setText(contractInfo.payment);
		}
		
		// The rental code picks the unit after the amount: 0 year, 1 quarter, 2 month, 3 day, 4
		// hour.
		if(!StringUtils.isNullOrEmpty(contractInfo.rental)){
			if("0".equals(contractInfo.rental)){
				tvPerRent.setText("元/年");
			}else if("1".equals(contractInfo.rental)){
				tvPerRent.setText("元/季");
			}else if("2".equals(contractInfo.rental)){
				tvPerRent.setText("元/月");
			}else if("3".equals(contractInfo.rental)){
				tvPerRent.setText("元/天");
			}else if("4".equals(contractInfo.rental)){
				tvPerRent.setText("元/时");
			}
			
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.yacount)&&!StringUtils.isNullOrEmpty(contractInfo.paycount)){
			// Builds the deposit and pay pattern from the two counts. For example, yacount "1" and
			// paycount "3" give "押1付3".
			tvPayType.setText("押"+contractInfo.yacount+"付"+contractInfo.paycount);
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.paymentcycle)){
			// The payment cycle code picks a label: 0 yearly, 1 half-yearly, 2 quarterly, 3
			// monthly, 4 negotiated.
			if("0".equals(contractInfo.paymentcycle)){
				tvPayCycle.setText("年付");
			}else if("1".equals(contractInfo.paymentcycle)){
				tvPayCycle.setText("半年付");
			}else if("2".equals(contractInfo.paymentcycle)){
				tvPayCycle.setText("季付");
			}else if("3".equals(contractInfo.paymentcycle)){
				tvPayCycle.setText("月付");
			}else if("4".equals(contractInfo.paymentcycle)){
				tvPayCycle.setText("商议");
			}
		}
		if(!StringUtils.isNullOrEmpty(contractInfo.startdate)){
			tvStartTime.setText(contractInfo.startdate);
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.expirationdate)){
			// Keeps the first ten characters, so a value shaped "yyyy-MM-dd HH:mm:ss" shows as
			// "yyyy-MM-dd". The sign date below is cut the same way.
			tvEndTime.setText(contractInfo.expirationdate.substring(0, 10));
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.contractnumber)){
			tvContractNum.setText(contractInfo.contractnumber);
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.contractdate)){
			tvSignTime.setText(contractInfo.contractdate.substring(0, 10));
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.deserveinfocount)){
			// Shows the count followed by the item suffix. For example, "3" becomes "3条".
			tvRemark.setText(contractInfo.deserveinfocount+"条");
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.commissionpayer)){
			if("0".equals(contractInfo.commissionpayer)){
				tvCommissionPayer.setText("客户");
			}else if("1".equals(contractInfo.commissionpayer)){
				tvCommissionPayer.setText("房东");
			}
		}
		
		// Commission type codes 0 to 3 map to full commission, waived, discounted and negotiated.
		if(!StringUtils.isNullOrEmpty(contractInfo.isallcommission)){
			if("0".equals(contractInfo.isallcommission)){
				tvCommissionType.setText("全佣金");
			}else if("1".equals(contractInfo.isallcommission)){
				tvCommissionType.setText("免佣");
			}else if("2".equals(contractInfo.isallcommission)){
				tvCommissionType.setText("佣金打折");
			}else if("3".equals(contractInfo.isallcommission)){
				tvCommissionType.setText("商议");
			}
		}
		
		if(!StringUtils.isNullOrEmpty(contractInfo.commission)){
			tvRealCommission.setText(contractInfo.commission);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the audit prompt if it is still open, so no window stays attached to a destroyed
		// activity.
		if(alertdialog != null && alertdialog.isShowing()){
			alertdialog.dismiss();
		}
	}
	/**
	 * Sends the audit as a pass: isPass is "1" and rejectReason is empty. Rejection with a reason
	 * is handled by the reject screen.
	 */
	private class ContractRejectTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "AduitRentContract");
			// Unlike the load request, this one uses the keys City, AgentID and tradeId.
			params1.put("City", mApp.getUserInfo().city);
			params1.put("AgentID", mApp.getUserInfo().agentid);
			params1.put("verifyCode", mApp.getUserInfo().verifycode);
			params1.put("tradeId",tradeId);
			params1.put("isPass","1");
			params1.put("rejectReason", "");
			Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(params1, Result.class);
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
			// The progress dialog is closed before the result is checked, so it closes on every
			// outcome.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// On success, the server message is shown, the audit prompt is closed, the caller
				// gets 103 and the screen closes. On failure, only the message is shown.
				if("1".equals(result.result)){
					Utils.toast(mContext, result.message);
					alertdialog.dismiss();
					setResult(103);
					finish();
				} else{
					Utils.toast(mContext, result.message);
				}			
			}else{
				// A null result comes from a failed call in doInBackground, whose exception is
				// only printed.
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}
}
