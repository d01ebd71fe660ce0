/*
 * Collects and submits a sale contract. The house and the customer are picked in child screens and
 * returned through onActivityResult. The loan type and fee types come from a combo-list request
 * (GetTradeBox) whose meaning is set by itemtype. The btn_commit branch of onClick validates the
 * form and SubmitInfoAsync posts it. feeslist1 is shared state: it is the fee rows the list shows,
 * the rows the dialogs add to and the rows serialized on submit. initData loads the fee types at
 * startup, while loan types are fetched only on the first tap on the loan-type row.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_AddDeleteListAdapter;
import com.solvivo.agent.entity.CSAddContractEntity;
import com.solvivo.agent.entity.ComboBoxItemList;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.FeesItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EB_Sale_AchieveCommissionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Context used as the source when building intents to the picker screens.
	 */
	private Context activity = this;
	private LinearLayout ll_eoh_errorload,ll_loantype,ll_tradefrom, ll_housenum1, ll_customsnum,ll_divider,ll_chengjiaojin,ll_addotherfees,ll_otherfees,ll_yongjinyixiang;
	private Button btn_commit;
	/**
	 * Lower and upper bounds read by validatePrice.
	 */
	private final double MIN_PRICE = 0;// 金额范围限制
	private final double MAX_PRICE = 9999.99;// 金额范围限制
	private TextView tv_tradefrom,tv_housenum, tv_address,  tv_customsnum,tv_loantype;
	private EditText et_name, et_tel, et_dealprice, et_commisionprice,et_trade_ownername;
	/**
	 * Trade-source dialog items; on submit the first option is sent as TradeSource "0" and any
	 * other text, including empty, as "1".
	 */
	private String[] tradefrom = { "搜房居间", "手拉手" };
	private DianShang_MyFangYuan houseInfo;
	private DianShang_MyKeHu customerInfo;
	private Intent intent;
	private MyListView lv_ohterinfo;
	private EB_Sale_AddDeleteListAdapter adapter;
	/**
	 * Every fee type from the server, appended in server order, so the add-fee dialog can copy the
	 * entry at the index the user picked.
	 */
	private List<FeesItem> feeslist = new ArrayList<FeesItem>();
	/**
	 * Fee rows shown in lv_ohterinfo and serialized on submit; the first two are fixed rows with
	 * hasdelete false.
	 */
	private List<FeesItem> feeslist1 = new ArrayList<FeesItem>();;
	String OtherDeserveList = "";
	/**
	 * Chooses what GetTradeBox fetches and how it handles the reply: "0" is the silent startup fee
	 * load, "1" is loan types with a dialog, "2" is fee types with a dialog.
	 */
	private String itemtype = "";
	private static final String FROM_EDIT = "ContractInformation";
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int GET_HOUSE_INFO = 100;// 跳转到选择房源页面
	private static final int GET_CUSTMOS_INFO = 101;// 跳转到搜索客户页面
	private static final int GET_PAY = 102;// 是否付款
	private static final int ISADD = 103;// 是否添加
	/**
	 * Fee type names used as add-fee dialog items, index-aligned with feeslist on the first load.
	 */
	private String[] feestypes1;//费用列表
	/**
	 * Loan type names, index-aligned with loanlist.
	 */
	private String[] loantype;
	/**
	 * Index into loanlist of the chosen loan type; -1 until the loan dialog sets it, and submit
	 * reads loanlist at this index.
	 */
	private int ChooseLoan = -1;
	
	/**
	 * Grows by addAll each time loan types are fetched.
	 */
	List<ComboBoxItemList> loanlist = new ArrayList<ComboBoxItemList>();
	List<ComboBoxItemList> feetypelist = new ArrayList<ComboBoxItemList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, because initData attaches the adapter to
		// lv_ohterinfo; listeners are registered last, once every view exists.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_add_contract);
		initViews();
		initData();
		setTitle("录入合同");
		btn_commit.setText("保存");
		ll_divider.setVisibility(View.VISIBLE);
		ll_chengjiaojin.setVisibility(View.VISIBLE);
		ll_yongjinyixiang.setVisibility(View.GONE);
		registerLisener();
	}

	private void initViews() {
		tv_tradefrom = (TextView) findViewById(R.id.tv_tradefrom);
		tv_housenum = (TextView) findViewById(R.id.tv_housenum);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_customsnum = (TextView) findViewById(R.id.tv_customsnum);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_dealprice = (EditText) findViewById(R.id.et_dealprice);
		et_commisionprice = (EditText) findViewById(R.id.et_commisionprice);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		ll_eoh_errorload = (LinearLayout) findViewById(R.id.ll_eoh_errorload);
		ll_chengjiaojin = (LinearLayout) findViewById(R.id.ll_chengjiaojin);
		ll_divider = (LinearLayout) findViewById(R.id.ll_divider);
		lv_ohterinfo = (MyListView) findViewById(R.id.lv_ohterinfo);
		ll_tradefrom = (LinearLayout) findViewById(R.id.ll_tradefrom);
		ll_otherfees = (LinearLayout) findViewById(R.id.ll_otherfees);
		ll_housenum1 = (LinearLayout) findViewById(R.id.ll_housenum1);
		ll_customsnum = (LinearLayout) findViewById(R.id.ll_customsnum);
		Utils.setWatcherDecimalPlaces2(et_commisionprice);
		// Deal price may take four decimals through the watcher defined at the bottom of this
		// class; submit checks it with a four-decimal pattern to match.
		setWatcherDecimalPlaces4(et_dealprice);
		ll_addotherfees = (LinearLayout) findViewById(R.id.ll_addotherfees);
		ll_loantype = (LinearLayout) findViewById(R.id.ll_loantype);
		tv_loantype = (TextView) findViewById(R.id.tv_loantype);
		ll_yongjinyixiang = (LinearLayout) findViewById(R.id.ll_yongjinyixiang);
		et_trade_ownername = (EditText) findViewById(R.id.et_trade_ownername);
		
	}

	private void initData() {
		// Two placeholder fee rows, so the list shows fields before the server answers;
		// GetTradeBox replaces them and keeps whatever was already typed into them.
		FeesItem juejin = new FeesItem();
			juejin.feestitle="居间服务费";
			juejin.feesnumber="0";
			juejin.feeshint="请输入居间服务费金额(0.5%)";
			juejin.hasdelete=false;
		FeesItem fuwu = new FeesItem();
			fuwu.feestitle="搜房综合保障服务费";
			fuwu.feesnumber="1";
			fuwu.hasdelete=false;
		feeslist1.add(juejin);
		feeslist1.add(fuwu);
		itemtype = "0";
			// onPostExecute runs on the UI thread only after onCreate returns, so the adapter
			// created below already exists when the fee reply arrives.
			new GetTradeBox().execute();
		if(adapter==null){
			adapter = new EB_Sale_AddDeleteListAdapter(mContext, feeslist1);
		}
		lv_ohterinfo.setAdapter(adapter);
	}

	private void registerLisener() {
		tv_tradefrom.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		tv_housenum.setOnClickListener(this);
		tv_customsnum.setOnClickListener(this);
		ll_housenum1.setOnClickListener(this);
		ll_tradefrom.setOnClickListener(this);
		ll_customsnum.setOnClickListener(this);
		ll_addotherfees.setOnClickListener(this);
		ll_loantype.setOnClickListener(this);

		// Retry view: tapping it sends the contract again with the current form values.
		ll_eoh_errorload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitInfoAsync submit = new SubmitInfoAsync();
				submit.execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Row views and their inner text views share branches, so tapping anywhere on a row
		// behaves the same.
		switch (v.getId()) {
		case R.id.tv_housenum:
		case R.id.ll_housenum1:// 搜索房源
			intent = new Intent();
			intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
			intent.putExtra("isSaleOrRent", "出售");
			intent.putExtra("from", "CSAddContractActivity");
			startActivityForResult(intent, GET_HOUSE_INFO);
			break;
		case R.id.tv_customsnum:
		case R.id.ll_customsnum:// 搜索客户
			intent = new Intent();
			intent.setClass(activity, EB_SearchClientActivity.class);
		 	intent.putExtra("isfrom", "dian");
			intent.putExtra("issms", "is");
		    startActivityForResult(intent, GET_CUSTMOS_INFO);
			break;
		case R.id.btn_commit:
			// Checks run in order, and the first failure shows a toast and stops the save. A loan
			// type can only be set through the loan dialog, which also sets ChooseLoan, so submit
			// can index loanlist safely.
			if (StringUtils.isNullOrEmpty(tv_loantype.getText().toString())) {
				Utils.toast(mContext, "请填写贷款类型");
				break;
			}
			if (StringUtils.isNullOrEmpty(tv_housenum.getText().toString())) {
				Utils.toast(mContext, "请选择房源编号");
				break;
			}
			if (StringUtils.isNullOrEmpty(et_trade_ownername.getText().toString())) {
				Utils.toast(mContext, "请输入业主姓名");
				break;
			}
			if (StringUtils.isNullOrEmpty(tv_customsnum.getText().toString())) {
				Utils.toast(mContext, "请选择客源编号");
				break;
			}
			if (StringUtils.isNullOrEmpty(et_name.getText().toString())) {
				Utils.toast(mContext, "请输入客户姓名");
				break;
			}
			if (StringUtils.isNullOrEmpty(et_tel.getText().toString())) {
				Utils.toast(mContext, "请输入客户电话");
				break;
			}
			if (!StringUtils.validatePhoneNumber(et_tel.getText().toString())) {
				Utils.toast(mContext, "请输入正确的手机号码");
				break;
			}
				if (StringUtils.isNullOrEmpty(et_dealprice.getText().toString())) {
					Utils.toast(mContext, "请输入成交金额");
					break;
				}
				// Digits with at most four decimals: "1200.5" passes, while "1200." and "-3" fail.
				// "0.0000" passes here but is rejected by the next check.
				if(!et_dealprice.getText().toString().matches("^[0-9]+(\\.[0-9]{1,4})?$")){
					Utils.toast(mContext, "请输入有效数字");
					break;
				}
				if(Float.valueOf(et_dealprice.getText().toString())<=0){
					Utils.toast(mContext, "金额必须大于0");
					break;
				}
				// Every fee row needs an amount with at most two decimals, and only the first row
				// must be above zero. For example, amounts "50" and "0" pass, but "0" and "10"
				// fail on the first row.
				if(feeslist1!=null && feeslist1.size()>0){
					for (int i = 0; i < feeslist1.size(); i++) {
						if (StringUtils.isNullOrEmpty(feeslist1.get(i).feesmoney)) {
							Utils.toast(mContext,"请输入"+feeslist1.get(i).feestitle);
							return;
						} 
						if (!isDouble(feeslist1.get(i).feesmoney)) {
							Utils.toast(mContext,"请输入有效"+feeslist1.get(i).feestitle);
							return;
						} 
						if(i==0){
							if(Float.valueOf(feeslist1.get(i).feesmoney)<=0){
								Utils.toast(mContext, "金额必须大于0");
								return;
							}
						}
					}
				}
				SubmitInfoAsync submit = new SubmitInfoAsync();
				submit.execute();
				break;
		case R.id.ll_tradefrom:
		case R.id.tv_tradefrom:// 交易来源
			// Passes an id other than ll_loantype, so this pick leaves ChooseLoan alone.
			showDialog("交易来源", tradefrom, tv_tradefrom,R.id.ll_ctm_quanzheng);
			break;
		case R.id.ll_loantype:
			itemtype = "1";
			// Uses cached names if there are any; otherwise it fetches them, and GetTradeBox opens
			// the same dialog when the reply arrives.
			if (loantype != null && loantype.length > 0) {
				showDialog("贷款类型", loantype, tv_loantype,R.id.ll_loantype);
			} else {
				new GetTradeBox().execute();
			}
			break;
		case R.id.ll_addotherfees:
			itemtype = "2";
			if (feestypes1 != null && feestypes1.length > 0) {
				// A null TextView makes the dialog add a fee row instead of setting text.
				showDialog("其他费用", feestypes1, null,R.id.ll_addotherfees);
			} else {
				new GetTradeBox().execute();
			}
			break;
		}
	}

	
	/**
	 * Hides the keyboard and preselects the item equal to the TextView's current text; with no
	 * TextView nothing is preselected (-1).
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,int id) {
		int which = -1;
		Utils.hideSoftKeyBoard(this);
		if (tv != null) {
			String str = tv.getText().toString();
			which = Utils.getItemPosition(arr, str);
		}
		showDialog(title, arr, tv, which,id);
	}

	
	/**
	 * Single-choice dialog that closes on any pick. With a TextView it writes the chosen name into
	 * it. Without one, it adds a fee row unless a row with that title already exists; the new row
	 * copies title and number from feeslist at the same index.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which,final int id) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which > -1) {
					if (tv != null) {
						tv.setText(arr[which]);
					} else {
						boolean flag = true;
						for (FeesItem item : feeslist1) {
							if (item.feestitle.equals(arr[which])) {
								dialog.dismiss();
								Utils.toast(mContext, "不能重复选择收费项");
								flag = false;
								break;
							}
						}
						if (flag) {
							FeesItem item_add = new FeesItem();
							item_add.feestitle = feeslist.get(which).feestitle;
							item_add.feesnumber = feeslist.get(which).feesnumber;
							feeslist1.add(item_add);
							adapter.update(feeslist1);
						}
					}
				}
				// Records the loan index only for the loan dialog; submit needs it to look up
				// itemvalue in loanlist.
				if(id==R.id.ll_loantype){
					ChooseLoan = which;
				}
				dialog.dismiss();
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Accepts values from 0 up to 9999.99 inclusive and only shows a toast outside that range.
	 * parseDouble throws NumberFormatException on text that is not a number.
	 */
	private void validatePrice(String str) {
		Double mstring = Double.parseDouble(str);
		if (mstring < MIN_PRICE || mstring > MAX_PRICE) {
			Utils.toast(mContext, "其他税种金额范围为0.00-9999.00");
		}
	}

	public static boolean isDouble(String price) {
		// This allows digits with at most two decimals and no sign, so "12", "12.5" and "12.50"
		// pass, and "12.", ".5", "-1" and "12.345" fail. The deal price is checked separately and
		// may have up to four decimals, as its field allows.
		Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$"); // 判断最多两位小数的数字的正则表达式
		Matcher m = pattern.matcher(price);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 equals RESULT_OK; cancelled or failed picks leave the form unchanged.
		if (-1 == resultCode) {
			switch (requestCode) {
			case GET_HOUSE_INFO:
				houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
				if (houseInfo != null) {
					tv_housenum.setText(houseInfo.sequencenumber);
					// Address shown as project-building-unit-room joined with "-"; the owner field
					// is prefilled from the house's linkman and can be edited.
					tv_address.setText(houseInfo.projname + "-" + houseInfo.buildnum + "-" + houseInfo.unitnum + "-" + houseInfo.roomnum);
					et_trade_ownername.setText(houseInfo.linkman);
					UtilsLog.e("bjx", "houseinfo-->"+houseInfo.sequencenumber);
				}
				break;

			case GET_CUSTMOS_INFO:
				customerInfo = (DianShang_MyKeHu) data.getSerializableExtra("client");
				if (customerInfo != null) {
					// Fills customer number, name and phone; the phone is still checked by
					// validatePhoneNumber on submit.
					tv_customsnum.setText(customerInfo.sequencenumber);
					et_name.setText(customerInfo.customername);
					et_tel.setText(customerInfo.customerphone);
				}
				break;
			case GET_PAY:
				// Closes this screen with result code 1013 only when the returned intent has
				// success set to true.
				if(data!=null && data.getBooleanExtra("success", false)){
					setResult(1013);
					finish();
				}
				break;
			case ISADD:
				// The contract detail screen opened after a successful save has returned, so this
				// screen closes with RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the contract in the background and opens the contract detail screen when the server
	 * reports result "1".
	 */
	class SubmitInfoAsync extends AsyncTask<Void, Void, CSAddContractEntity> {
		Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is created only when none is showing and the activity is not
			// finishing; dismissing it cancels the task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())&&!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交.......");
            }
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.dismiss();
		}

		@Override
		protected CSAddContractEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddTrade");
			// Credentials come from the logged-in user held by mApp.
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// houseInfo and customerInfo are set only by the picker results; submit validation
			// requires both number fields, and only those results fill them.
			map.put("houseid", houseInfo.houseid);
			map.put("purposeid", customerInfo.purposeid);
			map.put("customername", et_name.getText().toString());
			map.put("customerphone", et_tel.getText().toString());
			map.put("dealmoney", et_dealprice.getText().toString());
			map.put("OwnerName", et_trade_ownername.getText().toString());
			map.put("LoanType", loanlist.get(ChooseLoan).itemvalue);
			if (tv_tradefrom.getText().equals("搜房居间")) {
				map.put("TradeSource", "0");//交易来源是否搜房居间，是：0，否：1
			} else {
				map.put("TradeSource", "1");
			}
			// Cleared first, so a retry does not append to the previous request's list.
			OtherDeserveList ="";
			// Each row with an amount becomes "number,amount,payer,0", and rows are joined with
			// "|". payer is "0" when feesfukuan equals the customer option and "1" otherwise.
			// Example: rows (7, "100", customer) and (9, "20.5", other) give
			// "7,100,0,0|9,20.5,1,0".
			for(int i=0;i<feeslist1.size();i++){
				String ISFROM = "";
				if(feeslist1.get(i).feesfukuan!=null && feeslist1.get(i).feesfukuan.equals("客户")){
					ISFROM = "0";
				}else{
					ISFROM = "1";
				}
				if(feeslist1.get(i).feesmoney!=null && !feeslist1.get(i).feesmoney.equals("")){
					OtherDeserveList += feeslist1.get(i).feesnumber+","+feeslist1.get(i).feesmoney+","+ISFROM+","+"0";
					if(i<feeslist1.size()-1){
						OtherDeserveList += "|";
					}
				}
			}
			map.put("OtherDeserveList", OtherDeserveList);
			CSAddContractEntity entity = null;
			try {
				// Any request or parse exception is swallowed and yields null, which onPostExecute
				// reports as a network error.
				entity = AgentApi.getBeanByPullXml(map, CSAddContractEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(CSAddContractEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Success passes the new tradeid to the detail screen and waits for ISADD to close
				// this screen.
				if ("1".equals(result.result)) {
					Intent intent = new Intent(mContext,EB_Sale_ContractInformationActivity.class);
					intent.putExtra("tradeid", result.tradeid);
					intent.putExtra("fromrecord", "true");
					startActivityForResult(intent, ISADD);
				} else {
					Utils.toast(mContext, result.message);
					// After any failure the retry view is hidden.
					ll_eoh_errorload.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				ll_eoh_errorload.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取交易的配置项数据
	 * @ClassName GetTradeBox
	 */
	private class GetTradeBox extends AsyncTask<Void, Void, QueryResult<ComboBoxItemList>> {
		Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same progress-dialog pattern as SubmitInfoAsync: dismissing the dialog cancels the
			// fetch.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())&&!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载.......");
            }
			
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<ComboBoxItemList> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetTradeComboBox");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// The startup value "0" is sent as "2", so the first load fetches fee types.
			if(itemtype.equals("0")){
				map.put("itemtype", "2");
			}else{
				map.put("itemtype", itemtype);
			}
			QueryResult<ComboBoxItemList> li = null;
			try {
				li = AgentApi.getQueryResultByPullXml(map, "comboboxitemdetaildto", ComboBoxItemList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return li;
		}

		@Override
		protected void onPostExecute(QueryResult<ComboBoxItemList> result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// count from the reply bounds the loops over the fetched items.
					int count = Integer.valueOf(result.count);
					if (count > 0) {
						String loans="";
						if(!StringUtils.isNullOrEmpty(itemtype) && itemtype.equals("1")){
							// Loan names are joined with commas and split back into an array; for
							// example, items A and B give "A,B" and then {"A","B"}.
							loanlist.addAll(result.getList());
							for (int i = 0; i < count; i++) {
								loans +=loanlist.get(i).itemname;
								if(i!=count-1){
									loans +=",";
								}
						}
						loantype = loans.split(",");
						showDialog("贷款类型", loantype, tv_loantype,R.id.ll_loantype);
						}else if(!StringUtils.isNullOrEmpty(itemtype) && (itemtype.equals("2")||itemtype.equals("0"))){
							feetypelist.addAll(result.getList());
							String feestypes0="";
							String feesmoney1="";
							// Keeps amounts and payers typed into the two current rows before the
							// list is cleared. This needs at least two rows, which initData
							// guarantees.
							feestypes0 =feeslist1.get(0).feesmoney;
							feesmoney1 = feeslist1.get(1).feesmoney;
							String[] feesfukuan1=new String[]{feeslist1.get(0).feesfukuan,feeslist1.get(1).feesfukuan};
							feeslist1.removeAll(feeslist1);
							for (int i = 0; i < count; i++) {
								FeesItem item = new FeesItem();
								item.feestitle =feetypelist.get(i).itemname;
								item.feesnumber = feetypelist.get(i).itemvalue;
								feeslist.add(item);
								// The first two server fee types become the fixed, non-deletable
								// rows and inherit the saved values; the rest can only be added
								// through the dialog.
								if(i<2){
									if(i==0){
										item.feeshint ="请输入居间服务费金额(0.5%)";
										item.feesmoney = feestypes0;
									}
									if(i==1){
										item.feesmoney = feesmoney1;
									}
									item.feesfukuan = feesfukuan1[i];
									item.hasdelete= false;
									feeslist1.add(item);
								}
								loans +=feetypelist.get(i).itemname;
								if(i!=count-1){
									loans +=",";
								}
							}
							// Names of all fee types become the add-fee dialog items.
							adapter.update(feeslist1);
							feestypes1 = loans.split(",");
							// The startup load fills the list silently, without opening a dialog.
							if(!itemtype.equals("0")){
								showDialog("其他费用",feestypes1, null,R.id.ll_addotherfees);
							}
						}
					}
				} else {
					// Errors during the startup load are not shown; later fetches show the server
					// message or a network failure toast.
					if(!itemtype.equals("0")){
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				if(!itemtype.equals("0")){
					Utils.toastFailNet(mContext);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}
		}
	}

	/**
	 * 限制小数点后最多输入4位
	 * 
	 * @param editText
	 */
	public static void setWatcherDecimalPlaces4(final EditText editText) {
		// On each change, keeps at most four digits after the point: "12.34567" becomes "12.3456".
		// The setText call fires the watcher again, but the fraction is then four digits long, so
		// it stops. The cursor goes to the start of the change, and any exception, for example
		// from setSelection, is ignored.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int i, int j, int k) {
				try {
					String insString = s.toString();
					if (!StringUtils.isNullOrEmpty(insString)) {
						if (insString.contains(".")) {
							if (insString.length() > 1) {
								String[] numberArray = insString.split("\\.");
								if (numberArray.length >= 2) {
									if (numberArray[1].length() > 4) {
										insString = numberArray[0] + "."+ numberArray[1].substring(0, 4);
										editText.setText(insString);
										editText.setSelection(i);
									}
								}
							}
						}
					}
				} catch (Exception ex) {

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
	protected void onDestroy() {
		// Nothing beyond the base class cleanup.
		super.onDestroy();
	}
}
