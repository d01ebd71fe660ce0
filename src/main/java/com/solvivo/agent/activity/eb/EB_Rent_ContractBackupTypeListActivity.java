/*
 * Shows the backup-document categories for one rental trade and lets the agent open a category to
 * upload its photos or submit the whole contract. onCreate binds the views, reads the contract
 * entity and trade id from the launching Intent, starts GetBackupTypeListTask and then wires the
 * listeners. The task fills the list and builds the adapter. Tapping a row starts the upload
 * screen for a result, and a success flag from it triggers a reload. SubmitContractTask sends the
 * contract fields with IsSubmit set and closes the screen with RESULT_OK on success. Both tasks
 * share the one dialog field, dismissing any dialog still showing before opening their own.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RentPhotoType;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签约-上传备件-备件类别列表
 * 
 */
public class EB_Rent_ContractBackupTypeListActivity extends BaseActivity {

	private ListView lv_rent_contract_backup_type;
	private LinearLayout ll_error_rent_contract_backup_list;
	private Button btn_submit_contract;

	/**
	 * A new adapter is built on every successful load rather than refreshed in place.
	 */
	private BackupTypeListAdapter adapter;
	//租房备件列表
	private List<RentPhotoType> list = new ArrayList<RentPhotoType>();
	//租房合同信息
	private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity();
	
	/**
	 * Progress dialog shared by both tasks; onDestroy closes it so it is not left showing after
	 * the activity goes away.
	 */
	private Dialog dialog;
	private Activity activity = this;
	/**
	 * Trade id from the Intent; it is sent in both requests and passed on to the upload screen.
	 */
	private String tradeid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_backup_type_list);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-上传备件页");
		setTitle("上传备件");
		// Views must be bound before initData, which may hide the submit button.
		initView();
		initData();
		getData();
		registerListener();
	}
	
	private void registerListener(){
		lv_rent_contract_backup_type.setOnItemClickListener(itemClickListener);
		ll_error_rent_contract_backup_list.setOnClickListener(clickListener);
		btn_submit_contract.setOnClickListener(clickListener);
	}
	
	private void getData(){
		new GetBackupTypeListTask().execute();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		//合同信息
		contractInfo = (ContractInformationRentEntity)getIntent().getSerializableExtra("contractinfo");
		//交易ID
		tradeid = getIntent().getStringExtra("tradeid");
		// finish() only schedules the close, so the remaining setup in onCreate, including the
		// category request, still runs.
		if(StringUtils.isNullOrEmpty(tradeid)){
			Utils.toast(activity, "请传入交易ID");
			activity.finish();
		}
		// Launches marked "jujian" hide the submit button; onPostExecute repeats this check
		// because a successful load would otherwise make the button visible again.
		if("jujian".equals(getIntent().getStringExtra("from"))){
			btn_submit_contract.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		lv_rent_contract_backup_type = (ListView)findViewById(R.id.lv_rent_contract_backup_type);
		lv_rent_contract_backup_type.setDivider(null);
		ll_error_rent_contract_backup_list = (LinearLayout)findViewById(R.id.ll_error_rent_contract_backup_list);
		btn_submit_contract = (Button)findViewById(R.id.btn_submit_contract);
	}
	
	/**
	 * Opens the upload screen for the tapped category, passing its display name as type and its
	 * code as phototypecode; onActivityResult does not check request code 500.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new  AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-电商-提交备件页", "点击", "查看详情", 1);
			Intent intent = new Intent(activity, EB_Rent_ContractBackPicUploadActivity.class);
			intent.putExtra("tradeid", tradeid);
			intent.putExtra("type", list.get(position).photoname);
			intent.putExtra("phototypecode", list.get(position).phototype);
			startActivityForResult(intent, 500);
		}
	};
	
	/**
	 * Shared by the submit button and the error panel; tapping the error panel retries the
	 * category load.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit_contract:
				new SubmitContractTask().execute();
				break;
			case R.id.ll_error_rent_contract_backup_list:
				getData();
				break;
			}
		}
		
	};
	
	/**
	 * Reloads only when the upload screen returns RESULT_OK with success=true, so a cancelled or
	 * unsuccessful upload leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(data.getBooleanExtra("success", false)){
				getData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Adapter over the category list; setItems replaces a null list with an empty one so getCount
	 * returns 0.
	 */
	class BackupTypeListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<RentPhotoType> items;
		
		public BackupTypeListAdapter(Context context, List<RentPhotoType> items) {
			inflater = LayoutInflater.from(context);
			setItems(items);
		}
		
		public void setItems(List<RentPhotoType> items){
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<RentPhotoType>();
			}
		}
		
		public void notifydata(ArrayList<RentPhotoType> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when the ListView has none to recycle and caches its TextView in
			// the tag, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.eb_rent_contract_backup_type_item, null);
				holder = new ViewHolder();
				holder.tv_rent_contract_type_title = (TextView) convertView.findViewById(R.id.tv_rent_contract_type_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Reads the title from the activity's list field, which after a load is the same list
			// object passed to this adapter.
			String thisType = list.get(position).photoname;
			holder.tv_rent_contract_type_title.setText(thisType);
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_rent_contract_type_title;
		}
		
	}
	
	/**
	 * 获取租房备件类型
	 */
	private class GetBackupTypeListTask extends AsyncTask<Void, Void, QueryResult<RentPhotoType>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog still open from an earlier task before the shared field is
			// overwritten.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Skips the dialog when the activity is already finishing, for example after initData
			// found no trade id.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取备件类型中...");
			}
		}
		
		@Override
		protected QueryResult<RentPhotoType> doInBackground(Void... params) {
			// This request uses lowercase keys and the GetRentPhotoType message; the reply's
			// rentphototype elements are parsed into RentPhotoType objects.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetRentPhotoType");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("tradeID", tradeid);
			QueryResult<RentPhotoType> result = null;
			// An exception leaves result null, which onPostExecute treats as a network failure.
			try {
				result = AgentApi.getQueryResultByPullXml(map, "rentphototype", RentPhotoType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RentPhotoType> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result != null){
				// A result of "1" means success; a successful but empty list changes no views, so
				// whatever was shown before stays.
				if("1".equals(result.result)){
					// An exception while filling the list is caught and ignored, leaving the views
					// as they were.
					try {
						if (result.getList().size() > 0) {
							ll_error_rent_contract_backup_list.setVisibility(View.GONE);
							lv_rent_contract_backup_type.setVisibility(View.VISIBLE);
							if("jujian".equals(getIntent().getStringExtra("from"))){
								btn_submit_contract.setVisibility(View.GONE);
							}else{
								btn_submit_contract.setVisibility(View.VISIBLE);
							}
							// The shared list is replaced before the adapter is built, so row
							// clicks and getView index the new data.
							list = result.getList();
							adapter = new BackupTypeListAdapter(activity, list);
							lv_rent_contract_backup_type.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}else{
					// On a server rejection its message is shown and the error panel appears,
					// which retries on tap.
					Utils.toast(activity, result.message);
					ll_error_rent_contract_backup_list.setVisibility(View.VISIBLE);
					lv_rent_contract_backup_type.setVisibility(View.GONE);
					btn_submit_contract.setVisibility(View.GONE);
				}
			}else{
				// A null result, whether from an exception or no reply, shows the error panel and
				// a network-failure toast.
				ll_error_rent_contract_backup_list.setVisibility(View.VISIBLE);
				lv_rent_contract_backup_type.setVisibility(View.GONE);
				btn_submit_contract.setVisibility(View.GONE);
				Utils.toastFailNet(activity);
			}
		}
		
	}
	
	/**
	 * Sends the contract held in contractInfo, plus the logged-in user's identity, as an
	 * UpDateTradeRentDetail message.
	 */
	private class SubmitContractTask extends AsyncTask<Void, Void, ResultMessage>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交合同...");
			}
		}
		
		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			//合同字段
			map.put("messagename", "UpDateTradeRentDetail");
			// Unlike the category request, these keys are capitalised (City, TradeID, AgentID,
			// verifyCode).
			map.put("City", mApp.getUserInfo().city);
			map.put("TradeID", tradeid);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			
			map.put("OrderID", contractInfo.orderid);
			map.put("TradeType", contractInfo.tradetype);
			map.put("HouseID", contractInfo.houserentid);
			map.put("RoomId", contractInfo.roomid);
			map.put("RoomType", contractInfo.roomtype);
			map.put("PurposeID", contractInfo.purposeid);//用途
			map.put("OwnerName", contractInfo.ownername);//业主姓名
			map.put("OwnerCardType", contractInfo.ownercardtype);//证件类型
			map.put("OwnerCardNumber", contractInfo.ownercardnumber);//证件号码
			map.put("OwnerPhone", contractInfo.ownerphone);//业主电话
			map.put("CustomerName", contractInfo.customername);//租客姓名
			map.put("CustomerCardType", contractInfo.customercardtype);//证件类型
			map.put("CustomerCardNumber", contractInfo.customercardnumber);//证件号码
			map.put("CustomerPhone", contractInfo.customerphone);//租客电话
			map.put("LiveArea", contractInfo.livearea);//居室
			map.put("BuildArea", contractInfo.buildarea);//面积
			map.put("PropertyAddress", contractInfo.propertyaddress);//地址
			// The agent name comes from the logged-in user, while the agent phone comes from the
			// contract entity.
			map.put("UserRealName", mApp.getUserInfo().agentname);//经纪人姓名
			map.put("Phone", contractInfo.phone);//经纪人电话
			map.put("Payment", contractInfo.payment);//付款方式
			map.put("Rental", contractInfo.rental);//金额
			map.put("RentType", contractInfo.renttype);//租赁方式
			map.put("PayType", contractInfo.paytype);//付款方式
			map.put("PaymentCycle", contractInfo.paymentcycle);//付款期限
			map.put("ExpirationDate", contractInfo.expirationdate);//到期日期
			map.put("Deserve", contractInfo.deserve);//佣金金额
			map.put("IsOnlinePay", contractInfo.isonlinepay);//是否通过线上支付
			map.put("CommissionPayer", contractInfo.commissionpayer);// 拥金Payer
			map.put("Commission", contractInfo.commission);//拥金账户
			map.put("IsAllCommission", contractInfo.isallcommission);//是否提交所有拥金信息
			map.put("ContractNumber", contractInfo.contractnumber);//合同编号
			map.put("ContractDate", contractInfo.contractdate);//签约日期
			
			//上传字段
			map.put("IsSubmit", "1");
			map.put("StartDate", contractInfo.startdate);//开始日期
			map.put("YaCount", contractInfo.yacount);//押金月数
			map.put("PayCount", contractInfo.paycount);//租金支付周期
			map.put("SignType", contractInfo.signtype);//签约类型
			ResultMessage result = null;
			// An exception is dropped and yields null, which is shown as a network failure.
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result != null){
				// Success needs both result "1" and a non-empty message; a "1" with an empty
				// message takes the else branch and only shows a toast.
				if("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)){
					Utils.toast(activity, result.message);
					// RESULT_OK tells the calling screen that the contract was submitted.
					setResult(RESULT_OK);
					finish();
				}else{
					Utils.toast(activity, result.message);
				}
			}else{
				Utils.toastFailNet(activity);
			}
		}
		
	}
}
