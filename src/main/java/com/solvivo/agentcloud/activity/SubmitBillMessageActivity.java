/*
 * Collects invoice details for the contract numbers passed in the intent and submits an electronic
 * invoice request. On start it runs two background requests that can finish in either order. One
 * loads the taxable-item choices for the user's city into at most two radio buttons. The other
 * loads the agent's saved invoice profile and pre-fills either the company fields or the
 * personal-name field. InvoiceEntity and TaxableItemSingle are written by the radio listeners,
 * both loading tasks and the submit path, so the last writer wins. On submit the form is
 * validated, serialized with Gson and posted; a response code of 100 saves the profile in the
 * background and opens the success screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BillContentQueryEntity;
import com.solvivo.agentcloud.entity.BillFNumberEntity;
import com.solvivo.agentcloud.entity.BillInfoEntity;
import com.solvivo.agentcloud.entity.BillTaxItemEntity;
import com.solvivo.agentcloud.entity.CreateETicketEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发票信息
 */
public class SubmitBillMessageActivity extends BaseActivity {
	private RadioGroup radio_group, radio_group1;
	private RadioButton radio_button0, radio_button1, radio_button2,
			radio_button3;
	private LinearLayout ll_company_name, ll_header_right, ll_tax_num,
			ll_person_name;
	private View view_line_company;
	private EditText et_company_name, et_tax_num, et_person_name;
	private TextView tv_company_instruction, tv_bill_money;
	private Button btn_submit;
	/**
	 * Only used to display the amount; it is not sent with the request.
	 */
	private double chooseOrderTotal;
	/**
	 * Contract numbers from the intent, wrapped in entities and sent as Contracts.
	 */
	private ArrayList<BillFNumberEntity> FNumber = new ArrayList<BillFNumberEntity>();
	/**
	 * 1 means a company invoice and 0 a personal one; it stays 0 until a radio choice or the saved
	 * profile sets it, so an untouched form follows the personal branch on submit.
	 */
	private int InvoiceEntity;
	/**
	 * Full item list from GetBillContentAsyc; null until that task succeeds.
	 */
	private ArrayList<BillTaxItemEntity> TaxableItems;
	/**
	 * One-element list holding the chosen taxable item; a new list is built on every change, and
	 * it stays null if no item has been chosen or loaded.
	 */
	private ArrayList<BillTaxItemEntity> TaxableItemSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "提交开票信息页");
		setView(R.layout.activity_submitbillmessage);
		setTitle("发票信息");
		initViews();
		initData();
		regiserListener();
	}

	/**
	 * Both network tasks start before the contract loop, so their results can arrive in any order
	 * relative to each other.
	 */
	private void initData() {
		// The caller must supply this extra, because the loop below reads its size without a null
		// check.
		ArrayList<String> strFNumber = getIntent().getStringArrayListExtra(
				"FNumber");
		// Defaults to 0 when absent; a total of 128.5 is shown as "￥128.5".
		chooseOrderTotal = getIntent().getDoubleExtra("chooseOrderTotal", 0);
		tv_bill_money.setText("￥" + chooseOrderTotal);

		new GetBillContentAsyc().execute();
		new GetBillInfoAsyc().execute();

		for (int i = 0; i < strFNumber.size(); i++) {
			BillFNumberEntity fnumberEntity = new BillFNumberEntity();
			fnumberEntity.FNumber = strFNumber.get(i);
			FNumber.add(fnumberEntity);
		}
	}

	private void regiserListener() {
		btn_submit.setOnClickListener(this);
		radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取变更后的选中项的ID

						switch (checkedId) {
						// Company mode shows the name, tax number and instruction rows and hides
						// the personal-name row.
						case R.id.radio_button0:
							ll_company_name.setVisibility(View.VISIBLE);
							view_line_company.setVisibility(View.VISIBLE);
							ll_tax_num.setVisibility(View.VISIBLE);
							tv_company_instruction.setVisibility(View.VISIBLE);
							tv_company_instruction.setText(mContext
									.getResources().getString(
											R.string.billmessagetype));
							tv_company_instruction.setTextSize(14);
							ll_person_name.setVisibility(View.GONE);
							InvoiceEntity = 1;
							break;
						case R.id.radio_button1:
							ll_company_name.setVisibility(View.GONE);
							view_line_company.setVisibility(View.GONE);
							ll_tax_num.setVisibility(View.GONE);
							// INVISIBLE still reserves layout space, so the text is also cleared
							// and its size set to 0 to collapse it.
							tv_company_instruction.setVisibility(View.INVISIBLE);
							tv_company_instruction.setText("");
							tv_company_instruction.setTextSize(0);
							ll_person_name.setVisibility(View.VISIBLE);
							InvoiceEntity = 0;
							break;

						}
					}
				});
		
		
		radio_group1
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Reads TaxableItems by index, so it needs the item list loaded, with at least two
			// entries for radio_button3.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				TaxableItemSingle = new ArrayList<BillTaxItemEntity>();
				BillTaxItemEntity billTaxItemEntity = new BillTaxItemEntity();
				switch (checkedId) {
				case R.id.radio_button2:
					billTaxItemEntity.ItemName=TaxableItems.get(0).ItemName;
					billTaxItemEntity.ItemCode=TaxableItems.get(0).ItemCode;
					break;
				case R.id.radio_button3:
					billTaxItemEntity.ItemName=TaxableItems.get(1).ItemName;
					billTaxItemEntity.ItemCode=TaxableItems.get(1).ItemCode;
					break;

				}
				// Any other id still adds an entity, with its name and code left unset.
				TaxableItemSingle.add(billTaxItemEntity);
			}
		});
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			CreateETicketEntity createETicketEntity = new CreateETicketEntity();
			// Values are copied into the entity before validation; an early return discards it and
			// sends nothing.
			if (InvoiceEntity == 1) {
				createETicketEntity.TaxpayerID = et_tax_num.getText()
						.toString();
				createETicketEntity.InvoiceHead = et_company_name.getText()
						.toString();
			
				if (StringUtils.isNullOrEmpty(et_company_name.getText()
						.toString())) {
					Utils.toast(mContext, "请输入公司名称");
					return;
				}
				if (StringUtils
						.isNullOrEmpty(et_tax_num.getText().toString())) {
					Utils.toast(mContext, "请输入税号");
					return;
				}
			} else {
				createETicketEntity.InvoiceHead = et_person_name.getText()
						.toString();
				if (StringUtils.isNullOrEmpty(et_person_name.getText()
						.toString())) {
					Utils.toast(mContext, "请输入个人姓名");
					return;
				}
			}
			
			
			// Fields from here on are filled only after validation passes.
			createETicketEntity.InvoiceEntity = InvoiceEntity;
			createETicketEntity.InvoiceDate = StringUtils.getCurrentDate();
			createETicketEntity.Remark = "";
			// Integer.valueOf throws NumberFormatException if the stored user id is not numeric.
			createETicketEntity.Uid = Integer.valueOf(mApp.getUserInfo().userid);
			createETicketEntity.ManagerName = mApp.getUserInfo().username;
			createETicketEntity.CityName = mApp.getUserInfo().city;
			createETicketEntity.Contracts = FNumber;
			// May be null when no item was loaded or chosen; Gson by default leaves null fields
			// out of the JSON.
			createETicketEntity.TaxableItems = TaxableItemSingle;
			String strjson = new Gson().toJson(createETicketEntity);
			UtilsLog.e("msg", "json==" + strjson);
			new CreateBillAsyc().execute(strjson);
			break;
		default:
			break;
		}
	}

	private void initViews() {

		this.setRight1Drawable(R.drawable.adviser_more_icon);
		// A negative right margin of px_32 moves the header's right-hand container that far toward
		// the screen edge.
		ll_header_right = (LinearLayout) baseLayout
				.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams la=(RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		la.rightMargin=-getResources().getDimensionPixelOffset(R.dimen.px_32);
		ll_header_right.setLayoutParams(la);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_group1=(RadioGroup) findViewById(R.id.radio_group1);
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2=(RadioButton) findViewById(R.id.radio_button2);
		radio_button3=(RadioButton) findViewById(R.id.radio_button3);
		ll_company_name = (LinearLayout) findViewById(R.id.ll_company_name);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		view_line_company = (View) findViewById(R.id.view_line_company);
		ll_tax_num = (LinearLayout) findViewById(R.id.ll_tax_num);
		et_tax_num = (EditText) findViewById(R.id.et_tax_num);
		ll_person_name = (LinearLayout) findViewById(R.id.ll_person_name);
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		tv_company_instruction = (TextView) findViewById(R.id.tv_company_instruction);
		tv_bill_money = (TextView) findViewById(R.id.tv_bill_money);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * Posts the invoice JSON under messagename CreateETicket and parses the reply as
	 * BillContentQueryEntity.
	 */
	class CreateBillAsyc extends AsyncTask<String, Void, BillContentQueryEntity> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is alive, which is why onPostExecute
			// checks it for null before dismissing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected BillContentQueryEntity doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "CreateETicket");
				map.put("tjson", params[0]);
				return new Gson().fromJson(
						AgentApi.getStringPost(map),
						BillContentQueryEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final BillContentQueryEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				UtilsLog.e("msg", "result==" + result);
				// Code 100 means success; the profile save runs on its own task while this screen
				// finishes.
				if (result != null && result.Code == 100) {
					new SaveBillInfoAsyc().execute();
					//已成功提交开票申请
					Intent intent = new Intent(mContext, EinvoiceSubmitSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (!StringUtils.isNullOrEmpty(result.Message)) {
						Utils.toast(mContext, result.Message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * Loads the taxable items offered for the user's city.
	 */
	class GetBillContentAsyc extends
			AsyncTask<Void, Void, BillContentQueryEntity> {
		String citynew;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BillContentQueryEntity doInBackground(Void... params) {
			try {
				// The city name is URL-encoded as UTF-8 before it goes into the query.
				citynew = URLEncoder.encode(mApp.getUserInfo().city, "UTF-8");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetTaxableItems");
				map.put("CityName", citynew);

				return new Gson().fromJson(
						AgentApi.getString(map),
						BillContentQueryEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final BillContentQueryEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				UtilsLog.e("msg", "result==" + result);
				if (result != null && result.Code == 100) {
					TaxableItems = result.TaxableItems;
					if (TaxableItems != null && TaxableItems.size() > 0) {
						TaxableItemSingle = new ArrayList<BillTaxItemEntity>();
						BillTaxItemEntity billTaxItemEntity = new BillTaxItemEntity();
						// Each pass sets button 2 from item 0; on the second pass button 3 gets
						// item 1 and the loop stops. With three items, item 2 is never shown; with
						// one item only button 2 appears.
						for (int i = 0; i < TaxableItems.size(); i++) {
							radio_button2.setText(TaxableItems.get(0).ItemName);
							radio_button2.setVisibility(View.VISIBLE);
							billTaxItemEntity.ItemName=TaxableItems.get(0).ItemName;
							billTaxItemEntity.ItemCode=TaxableItems.get(0).ItemCode;
							if (i == 1) {
								radio_button3.setText(TaxableItems.get(1).ItemName);
								radio_button3.setVisibility(View.VISIBLE);
								break;
							}
						}
						// Item 0 becomes the default selection even though no radio button is
						// checked.
						TaxableItemSingle.add(billTaxItemEntity);
					}
				}

			}
		}
	}
	
	/**
	 * Fetches the agent's saved invoice profile as XML "sections" and pre-fills the form from the
	 * first entry.
	 */
	class GetBillInfoAsyc extends
	AsyncTask<Void, Void, QueryResult<BillInfoEntity>> {
	private Dialog mProcessDialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}
	}

	@Override
	protected QueryResult<BillInfoEntity> doInBackground(Void... params) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentInvoiceBaseInfo");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);

			return AgentApi.getQueryResultByPullXml(map, "sections", BillInfoEntity.class);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final QueryResult<BillInfoEntity> result) {
		super.onPostExecute(result);
		if (mProcessDialog != null && mProcessDialog.isShowing()
				&& !isFinishing()) {
			mProcessDialog.dismiss();
		}
		if (result != null) {
			// The result value "1" marks success.
			if ("1".equals(result.result)) {
				if (result.getList() != null && result.getList().size() > 0) {
					BillInfoEntity  billInfoEntity = result.getList().get(0);
					// A titletype of "0" means personal; any other value is treated as a company
					// title with a tax number.
					if ("0".equals(billInfoEntity.titletype)) {
						et_person_name.setText(billInfoEntity.title);
						ll_company_name.setVisibility(View.GONE);
						view_line_company.setVisibility(View.GONE);
						ll_tax_num.setVisibility(View.GONE);
						tv_company_instruction.setVisibility(View.INVISIBLE);
						ll_person_name.setVisibility(View.VISIBLE);
						InvoiceEntity = 0;
					}else{
						et_company_name.setText(billInfoEntity.title);
						et_tax_num.setText(billInfoEntity.taxpayerid);
						ll_company_name.setVisibility(View.VISIBLE);
						view_line_company.setVisibility(View.VISIBLE);
						ll_tax_num.setVisibility(View.VISIBLE);
						tv_company_instruction.setVisibility(View.VISIBLE);
						ll_person_name.setVisibility(View.GONE);
						InvoiceEntity = 1;
					}
					// Matching the saved item needs TaxableItems loaded. If this task finishes
					// first, the loop is skipped and the item-0 default from GetBillContentAsyc
					// stands.
					for (int i = 0; TaxableItems != null && i < TaxableItems.size(); i++) {
						if (billInfoEntity.invoicecontentdesc
								.equals(TaxableItems.get(i).ItemName)) {
							TaxableItemSingle = new ArrayList<BillTaxItemEntity>();
							BillTaxItemEntity billTaxItemEntity = new BillTaxItemEntity();
							if (i == 0) {
								// setChecked also fires radio_group1's listener, which rebuilds
								// TaxableItemSingle with the same item.
								radio_button2.setChecked(true);
								billTaxItemEntity.ItemName=TaxableItems.get(0).ItemName;
								billTaxItemEntity.ItemCode=TaxableItems.get(0).ItemCode;
							}else if (i == 1) {
								radio_button3.setChecked(true);
								billTaxItemEntity.ItemName=TaxableItems.get(1).ItemName;
								billTaxItemEntity.ItemCode=TaxableItems.get(1).ItemCode;
							}
							TaxableItemSingle.add(billTaxItemEntity);
						}
					}
				}else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} 
		} else {
			Utils.toastFailNet(mContext);
		}
	}
}
	
	/**
	 * Stores the submitted form as the agent's default invoice profile; its result is ignored.
	 */
	class SaveBillInfoAsyc
	extends AsyncTask<Void, Void, QueryResult<BillInfoEntity>> {
@Override
protected void onPreExecute() {
	super.onPreExecute();
}

@Override
protected QueryResult<BillInfoEntity> doInBackground(Void... params) {
	try {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "AddAgentInvoiceBaseInfo");
		map.put("city", mApp.getUserInfo().city);
		map.put("agentId", mApp.getUserInfo().agentid);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		// titletype mirrors InvoiceEntity, so a saved 0 or 1 comes back through GetBillInfoAsyc's
		// titletype check.
		map.put("titletype", InvoiceEntity + "");
		if (InvoiceEntity==1) {
			map.put("title", et_company_name.getText()
					.toString());
			map.put("taxpayerid", et_tax_num.getText()
					.toString());
		}else{
			map.put("title", et_person_name.getText()
					.toString());
		}
		// Item code and description are sent only when an item was chosen or loaded.
		if (TaxableItemSingle != null && TaxableItemSingle.size() > 0) {
			map.put("invoicecontentcode", TaxableItemSingle.get(0).ItemCode);
			map.put("invoicecontentdesc", TaxableItemSingle.get(0).ItemName);
		}
		return AgentApi.getQueryResultByPullXml(map, "sections", BillInfoEntity.class);

	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

@Override
protected void onPostExecute(final QueryResult<BillInfoEntity> result) {
	super.onPostExecute(result);
}
}
}
