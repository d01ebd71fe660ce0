/*
 * Shows the two finance products, 安居贷 and 赎楼贷, for a contract, and opens either an application or
 * a progress screen for each. Before the layout is filled, the caller's extras supply each
 * product's status, the loan type name and the contract entity. GetDatasTask fetches
 * "JrServicePageInfo" for the user's city; code "100" fills the labels, and a null result shows an
 * error layout whose tap starts the fetch again. ListenerImpl decides what a product button does
 * from its current text. APPLY opens OnlineLoanActivity with contract fields, while CHECKPROGRESS
 * opens MyLoanInfoActivity with that product's order number.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ContractInformationEntity;
import com.solvivo.agent.entity.FinacialServc;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

/**
 * 搜房金融服务
 */
public class SolvivoFinacialServc extends BaseActivity {

	// 金融服务状态标记
	private String ajdStatus, sldStatus;
	/**
	 * Holds the current fetch; a retry replaces it, after cancelling it first if it is still
	 * running.
	 */
	private GetDatasTask getDatasTask;
	// 贷款类型中文名
	private String loanTypeName;
	/**
	 * Read directly by the click handler, so it must be non-null whenever a button showing APPLY
	 * or CHECKPROGRESS is tapped.
	 */
	private ContractInformationEntity info;
	// 金融服务的申请or查看进度
	private TextView finacial_service_tv_ck_or_sq, finacial_service_tv_ck_or_sq2;
	// 请求失败控件
	private LinearLayout ll_error_finacial_servc;
	// 安居贷控件
	private TextView ajname, ajqixian, ajqixianvalue, ajedu, ajeduvalue,
			ajyuelilv, ajyuelilvvalue, ajhuankuan, ajhuankuanvalue;
	// 赎楼贷控件
	private TextView sldname, sldqixian, sldqixianvalue, sldedu, sldeduvalue,
			sldyuelilv, sldyuelilvvalue, sldhuankuan, sldhuankuanvalue;
	// 申请
	private String APPLY = "快速申请";
	// 查看进度
	private String CHECKPROGRESS = "查看贷款进度";

	/**
	 * Refers to the activity itself; the dialogs, toasts and intents in this class use it.
	 */
	private Context mContext = this;
	private View.OnClickListener mListener = new ListenerImpl();
	private Dialog mProgressDialog;
	/**
	 * The same Intent is reused for every start, so extras put by an earlier tap remain unless a
	 * later tap sets the same key again.
	 */
	private Intent intent = new Intent();
	private Intent fromContractInfomationActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.financial_service);
		setTitle("搜房金融服务");
		// Intent data is read before initViews because initViews sets the button labels from the
		// status fields; listeners are registered afterwards because they need the views.
		initIntentData();
		initViews();
		registerListeners();
		getDatasTask = new GetDatasTask();
		getDatasTask.execute();
	}

	// 上个页面传递来的信息
	private void initIntentData() {
		fromContractInfomationActivity = getIntent();
		// A missing extra yields null, which matches neither "1" nor "2", so that button keeps its
		// layout text.
		sldStatus = fromContractInfomationActivity.getStringExtra("sld");
		ajdStatus = fromContractInfomationActivity.getStringExtra("ajd");
		loanTypeName = fromContractInfomationActivity
				.getStringExtra("loanTypeName");
		info = (ContractInformationEntity) fromContractInfomationActivity
				.getSerializableExtra("contractInformation");
	}

	private void initViews() {
		ll_error_finacial_servc = (LinearLayout) findViewById(R.id.ll_error_finacial_servc);
		finacial_service_tv_ck_or_sq = (TextView) findViewById(R.id.tv_finacial_service_tv_ck_or_sq);
		finacial_service_tv_ck_or_sq2 = (TextView) findViewById(R.id.tv_finacial_service_tv_ck_or_sq2);
		// 如果为1 ，可以申请----显示"快速申请"
		// 如果为2，已申请，显示"查看贷款进度"
		if (StringUtils.equals("1", ajdStatus)) {
			finacial_service_tv_ck_or_sq.setText(APPLY);
		} else if (StringUtils.equals("2", ajdStatus)) {
			finacial_service_tv_ck_or_sq.setText(CHECKPROGRESS);
		}
		// 如果为1-----显示"快速申请"
		// 如果为2------显示"查看贷款进度"
		if (StringUtils.equals("1", sldStatus)) {
			finacial_service_tv_ck_or_sq2.setText(APPLY);
		} else if (StringUtils.equals("2", sldStatus)) {
			finacial_service_tv_ck_or_sq2.setText(CHECKPROGRESS);
		}
		// 安居贷款
		ajname = (TextView) findViewById(R.id.tv_finacial_service_tv_ajdk);
		ajqixian = (TextView) findViewById(R.id.tv_finacial_service_ajqixian);
		ajqixianvalue = (TextView) findViewById(R.id.tv_finacial_service_ajqixianvalue);
		ajedu = (TextView) findViewById(R.id.tv_finacial_service_ajedu);
		ajeduvalue = (TextView) findViewById(R.id.tv_finacial_service_ajeduvalue);
		ajyuelilv = (TextView) findViewById(R.id.tv_finacial_service_ajyuelilv);
		ajyuelilvvalue = (TextView) findViewById(R.id.tv_finacial_service_ajyuelilvvalue);
		ajhuankuan = (TextView) findViewById(R.id.tv_finacial_service_ajhuankuan);
		ajhuankuanvalue = (TextView) findViewById(R.id.tv_finacial_service_ajhuankuanvalue);

		// 赎楼贷款
		sldname = (TextView) findViewById(R.id.tv_finacial_service_sldname);
		sldqixian = (TextView) findViewById(R.id.tv_finacial_service_sldqixian);
		sldqixianvalue = (TextView) findViewById(R.id.tv_finacial_service_sldqixianvalue);
		sldedu = (TextView) findViewById(R.id.tv_finacial_service_sldedu);
		sldeduvalue = (TextView) findViewById(R.id.tv_finacial_service_sldeduvalue);
		sldyuelilv = (TextView) findViewById(R.id.tv_finacial_service_sldyuelilv);
		sldyuelilvvalue = (TextView) findViewById(R.id.tv_finacial_service_sldyuelilvvalue);
		sldhuankuan = (TextView) findViewById(R.id.tv_finacial_service_sldhuankuan);
		sldhuankuanvalue = (TextView) findViewById(R.id.tv_finacial_service_sldhuankuanvalue);

	}

	/**
	 * Only non-empty response fields overwrite a label; empty or null fields leave the layout's
	 * text, and a null result changes nothing.
	 */
	private void setDatas(FinacialServc result) {
		if (result != null) {
			if (!StringUtils.isNullOrEmpty(result.ajname)) {
				ajname.setText(result.ajname);
			}
			if (!StringUtils.isNullOrEmpty(result.ajqixian)) {
				ajqixian.setText(result.ajqixian);
			}
			if (!StringUtils.isNullOrEmpty(result.ajqixianvalue)) {
				ajqixianvalue.setText(result.ajqixianvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.ajedu)) {
				ajedu.setText(result.ajedu);
			}
			if (!StringUtils.isNullOrEmpty(result.ajeduvalue)) {
				ajeduvalue.setText(result.ajeduvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.ajyuelilv)) {
				ajyuelilv.setText(result.ajyuelilv);
			}
			if (!StringUtils.isNullOrEmpty(result.ajyuelilvvalue)) {
				ajyuelilvvalue.setText(result.ajyuelilvvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.ajhuankuan)) {
				ajhuankuan.setText(result.ajhuankuan);
			}
			if (!StringUtils.isNullOrEmpty(result.ajhuankuanvalue)) {
				ajhuankuanvalue.setText(result.ajhuankuanvalue);
			}

			if (!StringUtils.isNullOrEmpty(result.sldname)) {
				sldname.setText(result.sldname);
			}
			if (!StringUtils.isNullOrEmpty(result.sldqixian)) {
				sldqixian.setText(result.sldqixian);
			}
			if (!StringUtils.isNullOrEmpty(result.sldqixianvalue)) {
				sldqixianvalue.setText(result.sldqixianvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.sldedu)) {
				sldedu.setText(result.sldedu);
			}
			if (!StringUtils.isNullOrEmpty(result.sldeduvalue)) {
				sldeduvalue.setText(result.sldeduvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.sldyuelilv)) {
				sldyuelilv.setText(result.sldyuelilv);
			}
			if (!StringUtils.isNullOrEmpty(result.sldyuelilvvalue)) {
				sldyuelilvvalue.setText(result.sldyuelilvvalue);
			}
			if (!StringUtils.isNullOrEmpty(result.sldhuankuan)) {
				sldhuankuan.setText(result.sldhuankuan);
			}
			if (!StringUtils.isNullOrEmpty(result.sldhuankuanvalue)) {
				sldhuankuanvalue.setText(result.sldhuankuanvalue);
			}

		}
	}

	private void registerListeners() {
		finacial_service_tv_ck_or_sq.setOnClickListener(mListener);
		finacial_service_tv_ck_or_sq2.setOnClickListener(mListener);
		ll_error_finacial_servc.setOnClickListener(mListener);

	}

	class ListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_error_finacial_servc:
				// 请求失败时---点击ll_error_finacial_servc布局---重新请求
				if (getDatasTask != null
						&& getDatasTask.getStatus() == AsyncTask.Status.RUNNING) {
					getDatasTask.cancel(true);
				}
				getDatasTask = new GetDatasTask();
				getDatasTask.execute();
				break;
			case R.id.tv_finacial_service_tv_ck_or_sq:
				// 安居贷
				TextView tv = (TextView) v;
				String tv_text = "";
				if (tv != null) {
					tv_text = tv.getText().toString();
				}
				// Any text other than the two labels, such as the layout default when the status
				// was neither "1" nor "2", makes the tap do nothing.
				if (StringUtils.equals(APPLY, tv_text)) {

					// 可以申请----则传递相应的安居贷款数据
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("projname", info.projname);
					intent.putExtra("newcode", info.projcode);
					intent.putExtra("buildarea", info.buildarea);
					intent.putExtra("customername", info.customername);
					intent.putExtra("customerphone", info.customerphone);
					intent.putExtra("loanmoney", info.dealmoney);
					intent.putExtra("tradenumber", info.tradenumber);
					// type为1：表示是安居贷
					intent.putExtra("type", 1);
					// 表示是从合同信息页面过来的
					intent.putExtra("isfromcontractinformation", true);
					// 传递贷款类型的中文名
					intent.putExtra("loanTypeName", loanTypeName);
					startActivity(intent);

				} else if (StringUtils.equals(CHECKPROGRESS, tv_text)) {
					intent.setClass(mContext, MyLoanInfoActivity.class);
					intent.putExtra("applyproduct", "按揭贷款");
					// Progress for 安居贷 is looked up by ajdordernumber, while 赎楼贷 uses
					// financeordernumber.
					intent.putExtra("orderNo", info.ajdordernumber);
					startActivity(intent);
				}
				break;
			case R.id.tv_finacial_service_tv_ck_or_sq2:
				// 赎楼贷
				TextView tv2 = (TextView) v;
				String tv2_text = "";
				if (tv2 != null) {
					tv2_text = tv2.getText().toString();
				}
				if (StringUtils.equals(APPLY, tv2_text)) {
					// 同按揭贷款
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("projname", info.projname);
					intent.putExtra("newcode", info.projcode);
					intent.putExtra("buildarea", info.buildarea);
					// The 赎楼贷 application sends the owner's name and phone, not the customer's,
					// and uses type 4.
					intent.putExtra("customername", info.ownername);
					intent.putExtra("customerphone", info.ownerphone);
					intent.putExtra("loanmoney", info.dealmoney);
					intent.putExtra("tradenumber", info.tradenumber);
					// type为4：表示是赎楼贷
					intent.putExtra("type", 4);
					// 表示是从合同信息页面过来的
					intent.putExtra("isfromcontractinformation", true);
					startActivity(intent);
				} else if (StringUtils.equals(CHECKPROGRESS, tv2_text)) {
					// ------赎楼贷跳转-----MyLoanInfoActivity
					intent.setClass(mContext, MyLoanInfoActivity.class);
					intent.putExtra("applyproduct", "赎楼贷");
					intent.putExtra("orderNo", info.financeordernumber);
					startActivity(intent);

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
		// A dialog still showing is dismissed so it does not outlive the destroyed activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	class GetDatasTask extends AsyncTask<Void, Void, FinacialServc> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An already visible dialog is reused rather than stacked.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = Utils.showProcessDialog(mContext,
						"正在获取信息.......");
			}
			// Dismissing the dialog by hand cancels the fetch, so onPostExecute does not run and
			// the labels keep their current text.
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProgressDialog.dismiss();
					cancel(true);
				}
			});
		}

		@Override
		protected FinacialServc doInBackground(Void... params) {
			FinacialServc result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "JrServicePageInfo");
				// The city comes from the logged-in user's info held by mApp.
				map.put("city", mApp.getUserInfo().city);
				result = AgentApi.getBeanByPullXml(map, FinacialServc.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(FinacialServc result) {
			mProgressDialog.dismiss();
			// The error layout is hidden first and shown again only when the request threw or
			// returned nothing. A non-"100" code shows msg as a toast but keeps the error layout
			// hidden.
			ll_error_finacial_servc.setVisibility(View.GONE);
			if (result != null) {
				if ("100".equals(result.code)) {
					setDatas(result);
				} else {
					Utils.toast(mContext, result.msg);
				}
			} else {
				ll_error_finacial_servc.setVisibility(View.VISIBLE);
			}
		}

	}
}
