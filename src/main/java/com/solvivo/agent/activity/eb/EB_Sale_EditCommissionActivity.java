/*
 * Edits an existing sale contract: the contract arrives as a serialized "item" extra, and its
 * fields, loan type and pipe-separated fee list fill the add-contract form that this screen
 * shares. House and customer are picked in other activities, whose results come back through
 * onActivityResult. Loan types and fee types are fetched by GetTradeBox only when their cached
 * arrays are still empty, then shown in single-choice dialogs. Save validates the form in onClick,
 * then SubmitInfoAsync sends a ModifyTrade request that prefers newly picked values over the
 * original contract's and finishes with RESULT_OK on result "1".
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_AddDeleteListAdapter;
import com.solvivo.agent.entity.CSAddContractEntity;
import com.solvivo.agent.entity.ComboBoxItemList;
import com.solvivo.agent.entity.ContractInformationEntity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.FeesItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改合同页面
 */
public class EB_Sale_EditCommissionActivity extends BaseActivity {
	/**
	 * Context used as the caller when building intents for the house and customer picker screens.
	 */
	private Context activity = this;
	private LinearLayout ll_housenum1, ll_customsnum,ll_loantype;
	private TextView tv_housenum, tv_address, tv_customsnum,tv_loantype, tv_tradefrom;
	private EditText et_name, et_tel, et_dealprice, et_commisionprice;
	private Button btn_commit;
	private LinearLayout ll_eoh_errorload;
	private LinearLayout ll_chengjiaojin, ll_divider,ll_yongjinyixiang,ll_addotherfees;
	private MyListView lv_ohterinfo;
	private ContractInformationEntity contractinfo;
	private EB_Sale_AddDeleteListAdapter adapter;
	private DianShang_MyFangYuan houseInfo;
	private DianShang_MyKeHu customerInfo;
	private Intent intent;
	/**
	 * Request codes that onActivityResult switches on to tell the house picker's result from the
	 * customer picker's.
	 */
	private static final int GET_HOUSE_INFO = 100;
	private static final int GET_CUSTMOS_INFO = 101;
	private ImageView iv_tradefrom;//此地使两个页面布局共用，此页面使用不到
	/**
	 * Fee titles indexed by fee number: initData uses a fee's number as the index into this array,
	 * so each title's position must match the number in the contract's fee list.
	 */
	private String[] otherfees = { "居间服务费", "搜房综合保障服务费", "代收按揭评估费", "代收公证费",
			"代书费", "过户服务费", "按揭服务费", "按揭担保费" };
	/**
	 * Fee types fetched from the server, in the same order as feestypes; the fee dialog uses the
	 * picked position to read the title and number from here.
	 */
	private List<FeesItem> feeslist_final=new ArrayList<FeesItem>();
	/**
	 * Fees shown in the list and sent on save; the adapter is built on this same list, so
	 * additions show after adapter.update.
	 */
	private List<FeesItem> feeslist1=new ArrayList<FeesItem>();
	private EditText et_trade_ownername;
	//其他费用
	private String[] feestypes;
	/**
	 * Rebuilt from feeslist1 on every submit; reset first so a retry does not append to the
	 * previous text.
	 */
	String OtherDeserveList = "";
	private String itemtype = "";//下拉框类型：1 贷款类型，2 其他费用
	/**
	 * Loan types fetched from the server, in the same order as the loantype names; ChooseLoan
	 * indexes into it to find the value sent as LoanType.
	 */
	List<ComboBoxItemList> loanlist = new ArrayList<ComboBoxItemList>();
	private String[] loantype;
	List<ComboBoxItemList> feetypelist = new ArrayList<ComboBoxItemList>();
	/**
	 * Stays "--" when the contract's loan code is none of the listed codes.
	 */
	private String loanTypeName = "--";
	/**
	 * -1 means no loan type was picked in the dialog, so submit sends the contract's original loan
	 * code.
	 */
	private int ChooseLoan = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, which writes into the views it looks up, and
		// registerLisener needs those views too.
		setView(R.layout.eb_sale_add_contract);
		initViews();
		initData();
		setTitle("修改合同");
		btn_commit.setText("保存");
		// Switches the shared add-contract layout into edit mode: shows the deal-amount section
		// and divider and hides the commission-intent section.
		ll_divider.setVisibility(View.VISIBLE);
		ll_chengjiaojin.setVisibility(View.VISIBLE);
		ll_yongjinyixiang.setVisibility(View.GONE);
		registerLisener();
	}

	private void initViews() {
		ll_housenum1 = (LinearLayout) findViewById(R.id.ll_housenum1);
		ll_customsnum = (LinearLayout) findViewById(R.id.ll_customsnum);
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
		// Commission is limited to two decimals by the shared helper, the deal price to four by
		// the watcher defined below.
		Utils.setWatcherDecimalPlaces2(et_commisionprice);
		setWatcherDecimalPlaces4(et_dealprice);
		ll_addotherfees=(LinearLayout) findViewById(R.id.ll_addotherfees);
		ll_loantype=(LinearLayout) findViewById(R.id.ll_loantype);
		tv_loantype=(TextView) findViewById(R.id.tv_loantype);
		ll_yongjinyixiang=(LinearLayout) findViewById(R.id.ll_yongjinyixiang);
		et_trade_ownername=(EditText) findViewById(R.id.et_trade_ownername);
		iv_tradefrom=(ImageView) findViewById(R.id.iv_tradefrom);
		iv_tradefrom.setVisibility(View.GONE);
	}

	private void initData() {
		// The contract must be in the "item" extra; it is kept because submit falls back to its
		// trade, house, customer and loan values.
		contractinfo = (ContractInformationEntity) getIntent()
				.getSerializableExtra("item");
		tv_housenum.setText(contractinfo.housenumber);
		tv_address.setText(contractinfo.address);
		et_trade_ownername.setText(contractinfo.ownername);
		tv_customsnum.setText(contractinfo.customernumber);
		et_name.setText(contractinfo.customername);
		et_tel.setText(contractinfo.customerphone);
		et_dealprice.setText(contractinfo.dealmoney);
		tv_tradefrom.setText(contractinfo.tradesource);
		//房源贷款方式LoanType：0 全款 1 商贷 2 市管公积金 3 国管公积金 4 市管组合贷 5 国管组合贷 6 自行贷款 7 其他
		if("0".equals(contractinfo.loantype)){
			loanTypeName="全款";
		}else if("1".equals(contractinfo.loantype)){
			loanTypeName="商贷";
		}else if("2".equals(contractinfo.loantype)){
			loanTypeName="市管公积金";
		}else if("3".equals(contractinfo.loantype)){
			loanTypeName="国管公积金";
		}else if("4".equals(contractinfo.loantype)){
			loanTypeName="市管组合贷";
		}else if("5".equals(contractinfo.loantype)){
			loanTypeName="国管组合贷";
		}else if("6".equals(contractinfo.loantype)){
			loanTypeName="自行贷款";
		}else if("7".equals(contractinfo.loantype)){
			loanTypeName="其他";
		}
		tv_loantype.setText(loanTypeName);
		// Each fee is "number,money,payer,ID" and fees are joined by "|". For
		// "0,1000,0,12|3,200,1,15" two fees result: number 0, money 1000, payer customer, ID 12;
		// number 3, money 200, payer owner, ID 15.
		String[] fees = contractinfo.otherdeservelist.split("\\|");
		for (int i = 0; i < fees.length; i++) {
		String[] strs = fees[i].split(",");
		if (strs.length >= 4) {//对deservelist split以后的字段进行判断，小于4的数据不拼接
		FeesItem value = new FeesItem();
		value.feesnumber = strs[0];
		value.feesmoney = strs[1];
		// Payer code "0" means customer; any other code means owner.
		value.feesfukuan = strs[2].equals("0") ? "客户" : "业主";
		value.feestitle = otherfees[Integer.valueOf(strs[0])];
		value.ID = strs[3];
		// Fee numbers 0 and 1 are marked not deletable; the others keep FeesItem's default.
		if(value.feesnumber.equals("0")||value.feesnumber.equals("1")){
			value.hasdelete=false;
		}
		feeslist1.add(value);
		}
		}		
		// The adapter wraps feeslist1 itself, so later changes to that list reach it through
		// update.
		if (adapter == null) {
			adapter = new EB_Sale_AddDeleteListAdapter(mContext, feeslist1);
		}
		lv_ohterinfo.setAdapter(adapter);
	}

	private void registerLisener() {
		// The activity is the click listener for these views; onClick dispatches on the view id.
		ll_housenum1.setOnClickListener(this);
		ll_customsnum.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		ll_addotherfees.setOnClickListener(this);
		ll_loantype.setOnClickListener(this);
		// Tapping the error-load area resubmits the whole form.
		ll_eoh_errorload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SubmitInfoAsync().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			// Checks run in form order; the first one that fails shows a toast and leaves the
			// switch, so no request is sent.
			if(StringUtils.isNullOrEmpty(tv_loantype.getText().toString())) {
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
			// Input such as "." passes the empty check but is no number, so it is asked for
			// again; the value must be strictly positive.
			float dealprice;
			try {
				dealprice = Float.valueOf(et_dealprice.getText().toString());
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "请输入成交金额");
				break;
			}
			if (dealprice <= 0) {
				Utils.toast(mContext, "金额必须大于0");
				break;
			}
			// Every fee needs an amount, but only the first fee must also be positive: fees with
			// amounts "0" then "50" stop at the first with "金额必须大于0".
			if (feeslist1 != null && feeslist1.size() > 0) {
				for (int i = 0; i < feeslist1.size(); i++) {
					if (StringUtils.isNullOrEmpty(feeslist1.get(i).feesmoney)) {
						Utils.toast(mContext, "请输入" + feeslist1.get(i).feestitle);
						return;
					}
					if((i==0)&&(Float.valueOf(feeslist1.get(i).feesmoney) <= 0)){
						Utils.toast(mContext, "金额必须大于0");
						return;
					}
				}
			}
			
			SubmitInfoAsync submit = new SubmitInfoAsync();
			submit.execute();
			break;
		case R.id.ll_loantype://贷款类型
			// itemtype is set before the fetch because GetTradeBox sends it and branches on it
			// when the result arrives.
			itemtype = "1";//贷款类型
			// Loan types are fetched on the first tap; later taps reuse the cached names.
			if (loantype == null || loantype.length <= 0)
				new GetTradeBox().execute();
			else
				showDialog("贷款类型", loantype, tv_loantype,R.id.ll_loantype);
			break;
		case R.id.ll_housenum1:
			//房源编号
			intent = new Intent();
			// Opens the house picker in sale mode; the chosen house returns under GET_HOUSE_INFO.
			intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
			intent.putExtra("isSaleOrRent", "出售");
			intent.putExtra("from", "CSAddContractActivity");
			startActivityForResult(intent, GET_HOUSE_INFO);
			break;
		case R.id.ll_customsnum:
			//客源编号
			intent = new Intent();
			// Opens the customer search screen; the chosen client returns under GET_CUSTMOS_INFO.
			intent.setClass(activity, EB_SearchClientActivity.class);
			intent.putExtra("isfrom", "dian");
			intent.putExtra("issms", "is");
			startActivityForResult(intent, GET_CUSTMOS_INFO);
			break;
		case R.id.ll_addotherfees:
			itemtype="2";//其他费用
			if (feestypes == null || feestypes.length <= 0)
				new GetTradeBox().execute();
			else
				showDialog("其他费用", feestypes, null,R.id.ll_addotherfees);
			break;
		default:
			break;
		}

	}
	private void showDialog(String title, final String[] arr, final TextView tv,int id) {
		Utils.hideSoftKeyBoard(this);
		// Preselects the entry matching the view's current text; stays -1 (nothing checked) for
		// the fee dialog, which has no view.
		int position = -1;
		if (tv != null) {
			String s = tv.getText().toString();
			position = Utils.getItemPosition(arr, s);
		}
		showDialog(title, arr, tv, position,id);
	}
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which,final int id) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A picked fee whose title is already in the list is refused;
								// otherwise a new fee is added with the title and number at the
								// same position in feeslist_final and no amount, so save will ask
								// for its amount.
								if (which > -1) {
									if(tv==null){
										for(FeesItem item:feeslist1){
											if(item.feestitle.equals(arr[which])){
												dialog.dismiss();
												Utils.toast(mContext, "不能重复选择收费项");
												return;		
											}
										}
										FeesItem item_add = new FeesItem();
										item_add.feestitle = feeslist_final.get(which).feestitle;
										item_add.feesnumber = feeslist_final.get(which).feesnumber;
										feeslist1.add(item_add);
										adapter.update(feeslist1);
									}else{
										tv.setText(arr[which]);
									}
								// Only the loan dialog records the position, which submit uses to
								// read the server value from loanlist.
								if(id==R.id.ll_loantype){
									ChooseLoan=which;
								}
								}

								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the form unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case GET_HOUSE_INFO:
				// The picked house is kept so submit sends its houseid; the address is built as
				// project-building-unit-room and the owner name comes from the house's contact.
				houseInfo = (DianShang_MyFangYuan) data
						.getSerializableExtra("entity");
				if (houseInfo != null) {
					tv_housenum.setText(houseInfo.sequencenumber);
					tv_address.setText(houseInfo.projname + "-"
							+ houseInfo.buildnum + "-" + houseInfo.unitnum + "-"
							+ houseInfo.roomnum);
					et_trade_ownername.setText(houseInfo.linkman);
					UtilsLog.e("bjx", "houseinfo-->"+houseInfo.sequencenumber);
				}
				break;
			case GET_CUSTMOS_INFO:
				// The picked client is kept so submit sends its purposeid instead of the
				// contract's customer id.
				customerInfo = (DianShang_MyKeHu) data
						.getSerializableExtra("client");
				if (customerInfo != null) {
					tv_customsnum.setText(customerInfo.sequencenumber);
					et_name.setText(customerInfo.customername);
					et_tel.setText(customerInfo.customerphone);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * The header's left button asks for the same confirmation as the back key.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		showAlertDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the confirmation dialog and is consumed here, so the default back
		// handling does not run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showAlertDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * "放弃" closes the screen without saving; "取消" only closes the dialog and keeps the edits.
	 */
	private void showAlertDialog() {
		SolvivoDialog ownerPhoneDialog = new SolvivoDialog.Builder(mContext)
				.setTitle("提示").setMessage("是否放弃修改？")
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								dialog.dismiss();
							}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		ownerPhoneDialog.show();
	}
	/**
	 * 限制输入框最多4位小数
	 * 
	 * @param editText
	 */
	public static void setWatcherDecimalPlaces4(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {

					// Cuts the decimals to four: "12.345678" splits into "12" and "345678" and
					// becomes "12.3456". The setText fires this watcher again, but the shorter
					// text passes unchanged, so it does not loop.
					String afterText = s.toString();

					if (!StringUtils.isNullOrEmpty(afterText)
							&& afterText.contains(".")) {
						if (afterText.length() > 1) {
							String item[] = afterText.split("\\.");
							if (item != null && item.length >= 2
									&& item[1].length() > 4) {
								afterText = item[0] + "." + item[1].substring(0, 4);
								editText.setText(afterText);
								// Puts the cursor back at the start of the edit.
								editText.setSelection(start);
							}
						}
					}
				} catch (Exception e) {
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

	/*
	 * 异步提交数据
	 */
	class SubmitInfoAsync extends AsyncTask<Void, Void, CSAddContractEntity> {
		Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, including by the user, cancels the task, so
			// onCancelled runs instead of onPostExecute.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					SubmitInfoAsync.this.cancel(true);

				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected CSAddContractEntity doInBackground(Void... params) {
			// Builds the ModifyTrade request for the contract's trade id from the logged-in user's
			// city, agent id and verify code plus the current form values.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ModifyTrade");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("TradeID", contractinfo.tradeid);
			// A newly picked house with an id wins; otherwise the contract's original house id is
			// sent.
			if (houseInfo != null&&!StringUtils.isNullOrEmpty(houseInfo.houseid)) 
				map.put("houseid",houseInfo.houseid );
			else 
				map.put("houseid", contractinfo.houseid);
			// Same rule for the customer: the picked client's purpose id, else the contract's
			// customer id.
			if (customerInfo != null && !StringUtils.isNullOrEmpty(customerInfo.purposeid))
				map.put("PurposeID", customerInfo.purposeid);
			else 
				map.put("PurposeID", contractinfo.customerid);
			map.put("customername", et_name.getText().toString());
			map.put("customerphone", et_tel.getText().toString());
			map.put("OwnerName", et_trade_ownername.getText().toString());
			map.put("dealmoney", et_dealprice.getText().toString());
			// The picked loan type's server value, else the contract's original loan code.
			if(loanlist!=null&&loanlist.size()>0&&ChooseLoan>-1)
				map.put("LoanType", loanlist.get(ChooseLoan).itemvalue);
			else
				map.put("LoanType", contractinfo.loantype);
			if(tv_tradefrom.getText().equals("搜房居间")){
				map.put("TradeSource", "0");
			}else{
				map.put("TradeSource", "1");
			}
			
			// Writes fees back in the format initData parses. Payer "客户" becomes 0, anything else
			// 1, and fees without an amount are skipped, so fees of 1000 paid by the customer with
			// ID 12 and 200 paid by the owner with ID 15 give "0,1000,0,12|3,200,1,15".
			OtherDeserveList = "";
			for (int i = 0; i < feeslist1.size(); i++) {
				String ISFROM;
				if (feeslist1.get(i).feesfukuan != null
						&& feeslist1.get(i).feesfukuan.equals("客户"))
					ISFROM = "0";
				else
					ISFROM = "1";
				if (feeslist1.get(i).feesmoney != null
						&& !feeslist1.get(i).feesmoney.equals("")) {
					OtherDeserveList += feeslist1.get(i).feesnumber
							+ ","+ feeslist1.get(i).feesmoney
							+ "," + ISFROM 
							+ "," + feeslist1.get(i).ID;
					if (i < feeslist1.size() - 1)
						OtherDeserveList += "|";
				}
			}
			map.put("OtherDeserveList", OtherDeserveList);
			// Stays null when the call throws, which onPostExecute reports as a network error.
			CSAddContractEntity result = null;
			try {
				result = AgentApi.getBeanByPullXml(map,CSAddContractEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSAddContractEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Result "1" returns RESULT_OK to the caller and closes; any other result shows
				// the server's message and keeps the form for another try.
				if ("1".equals(result.result)) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Utils.toast(mContext, result.message);
					ll_eoh_errorload.setVisibility(View.GONE);
				}

			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				ll_eoh_errorload.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 获取下拉框内容
	 * */
	private class GetTradeBox extends AsyncTask<Void, Void, QueryResult<ComboBoxItemList>> {
		Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					GetTradeBox.this.cancel(true);

				}
			});
		}

		@Override
		protected QueryResult<ComboBoxItemList> doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			// Asks for the drop-down list named by itemtype, which the tapped row set before this
			// task started.
			pairs.put("messagename", "GetTradeComboBox");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("itemtype", itemtype);
			QueryResult<ComboBoxItemList> queryResult = null;
			try {
				queryResult = AgentApi.getQueryResultByPullXml(pairs,"comboboxitemdetaildto", ComboBoxItemList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<ComboBoxItemList> result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// The server's count sets how many entries are read from the list.
					int count = Integer.valueOf(result.count);
					String str = "";
					if (count > 0) {
						if(!StringUtils.isNullOrEmpty(itemtype)&&itemtype.equals("1")){//贷款类型
							// Names are joined with commas and split back into an array: "全款" and
							// "商贷" give "全款,商贷", a two-entry array whose positions match loanlist.
							loanlist.addAll(result.getList());
							for (int i = 0; i < count; i++) {
								str += loanlist.get(i).itemname;//存放贷款类型的name
							if (i != count - 1)
								str += ",";
						}
							loantype = str.split(",");
							showDialog("贷款类型", loantype, tv_loantype,R.id.ll_loantype);
						}else if(!StringUtils.isNullOrEmpty(itemtype)&&itemtype.equals("2")){//其他费用
							// Each fee type is also copied into feeslist_final in the same order
							// as the names, so a position picked in the dialog finds its title and
							// number there.
							feetypelist.addAll(result.getList());
							for (int i = 0; i < count; i++) {
								FeesItem item = new FeesItem();
								item.feestitle = feetypelist.get(i).itemname;
								item.feesnumber=feetypelist.get(i).itemvalue;
								feeslist_final.add(item);
							str += feetypelist.get(i).itemname;//其他费用
							if (i != count - 1)
								str += ",";
						}
							adapter.update(feeslist1);
							feestypes = str.split(",");
							showDialog("其他费用", feestypes, null,R.id.ll_addotherfees);
						}
					}
				} else {
					// A server result other than "1" shows the server's message and opens no
					// dialog.
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toastFailNet(mContext);
			}

		}

		@Override
		protected void onCancelled() {
			// Runs when the progress dialog is dismissed while loading, so no dialog opens
			// afterward.
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}
}
