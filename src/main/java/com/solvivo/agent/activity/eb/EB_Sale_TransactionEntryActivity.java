/*
 * Shows a grid of transaction functions and turns a tap on a tile into the next step. setData
 * builds the function list that backs the grid, and the click listener looks up the tapped
 * position in that same list and switches on its windowId. Most tiles open another screen with an
 * "ishome" or "isfrom" extra. The renovation tile instead runs GetUrlAsync, which asks the server
 * for a web address using the current user's details. It then opens that address in the in-app
 * browser. The task's three callbacks share mProcessDialog.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvivo.R;
import com.solvivo.agent.activity.BangBrowserActivity;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoanHomeActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.adapter.FunctionsAdapter;
import com.solvivo.agent.entity.Function;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易器电商版交易管理
 */
public class EB_Sale_TransactionEntryActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * Each FROM_* value is sent as the "isfrom" extra. FROM_PURPOSE and FROM_EARNEST both open
	 * EB_Sale_IntentCommissionActivity, so this extra is the only thing telling that screen which
	 * flow it serves.
	 */
	public static final String FROM_COMMISSION = "100";// 从收佣金进入
	public static final String FROM_PURPOSE = "101";// 从收意向金进入
	public static final String FROM_EARNEST = "102";// 从收定金进入
	/**
	 * These are windowId codes matched by the click switch; a new tile needs a code here and a
	 * case there.
	 */
	public static final int MYTRADE = 1;// 合同列表
	public static final int COMMSION = 2;// 收佣金
	public static final int INTENTCOMM = 3;// 收意向金
	public static final int LOAN = 4;// 申请贷款
	public static final int RENOVATION = 5;// 申请装修
	public static final int INTENTTRADE = 6;// 意向列表
	public static final int EARNESTLIST = 7;// 定金列表
	public static final int EARNEST = 8;// 收定金
	public static final int NULLCOMM = 0;// 占位
	/**
	 * Backs the grid. The click handler uses the grid position as an index into this list, so the
	 * add order in setData is both the display order and the lookup order.
	 */
	private List<Function> functions_gv;
	private MyGridView gv_entry;
	private FunctionsAdapter mAdapter;
	/**
	 * Created in onPreExecute and closed in onPostExecute or onCancelled.
	 */
	Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String ishome = getIntent().getStringExtra("ishome");
		// Only an "ishome" extra equal to "home" puts the layout through setView and gives it a
		// title; any other value or no extra sets the layout with no title.
		if (ishome != null && "home".equals(ishome)) {
			setView(R.layout.eb_sale_transaction);
			setTitle("交易管理");
		} else {
			setContentView(R.layout.eb_sale_transaction);
		}
		// initView must run before setData, because setData attaches the adapter to gv_entry.
		initView();
		setData();
		registerListener();
	}

	private void registerListener() {

		gv_entry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				if (parent == gv_entry) {
					Function function = functions_gv.get(position);
					if (function != null) {
						// For example, position 1 holds the EARNEST (8) tile, which opens
						// EB_Sale_IntentCommissionActivity with isfrom "102".
						switch (function.windowId) {
						case MYTRADE:
							mIntent = new Intent(mContext, EB_Sale_ContractManageActivity.class);
							mIntent.putExtra("ishome", "home");
							startActivity(mIntent);
							break;
						case COMMSION:
							mIntent = new Intent(mContext, EB_Sale_AchieveCommissionActivity.class);
							mIntent.putExtra("isfrom", FROM_COMMISSION);
							startActivity(mIntent);
							break;
						case INTENTCOMM:
							mIntent = new Intent(mContext, EB_Sale_IntentCommissionActivity.class);
							mIntent.putExtra("isfrom", FROM_PURPOSE);
							startActivity(mIntent);
							break;
						case LOAN:
							Intent metIntent = new Intent(mContext, LoanHomeActivity.class);
							metIntent.putExtra("ishome", "home");
							startActivity(metIntent);
							break;
						case RENOVATION:
							// 根据agentid和cookie请求网页
							new GetUrlAsync().execute();
							break;
						case INTENTTRADE:
							Intent intent = new Intent(mContext, EB_Sale_IntentContractListActivity.class);
							startActivity(intent);
							break;
						case EARNESTLIST:
							mIntent = new Intent(mContext, EB_Sale_TradeEarnestListActivity.class);
							mIntent.putExtra("ishome", "home");
							startActivity(mIntent);
							break;
						case EARNEST:
							mIntent = new Intent(mContext, EB_Sale_IntentCommissionActivity.class);
							mIntent.putExtra("isfrom", FROM_EARNEST);
							startActivity(mIntent);
							break;
						case NULLCOMM:
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}

	private void setData() {
		// A new list replaces any earlier one, so calling this again does not duplicate tiles.
		functions_gv = new ArrayList<Function>();
		functions_gv.add(new Function("收意向金", INTENTCOMM, R.drawable.fund_supervision));
		functions_gv.add(new Function("收定金", EARNEST, R.drawable.eb_sale_payearnest));
		functions_gv.add(new Function("收佣金", COMMSION, R.drawable.contract_manage));
		// 保证gridview 整齐占位
		functions_gv.add(new Function("", NULLCOMM, null));
		functions_gv.add(new Function("意向列表", INTENTTRADE, R.drawable.intentcontract_commit));
		functions_gv.add(new Function("定金列表", EARNESTLIST, R.drawable.eb_sale_earnestlist));
		functions_gv.add(new Function("合同列表", MYTRADE, R.drawable.contract_commit));
		// 保证gridview 整齐占位
		functions_gv.add(new Function("", NULLCOMM, null));
		functions_gv.add(new Function("申请贷款", LOAN, R.drawable.contract_loan_icon));
		functions_gv.add(new Function("申请装修", RENOVATION, R.drawable.contract_renovation));
		mAdapter = new FunctionsAdapter(mContext, functions_gv, 3);
		gv_entry.setAdapter(mAdapter);
	}

	private void initView() {
		gv_entry = (MyGridView) findViewById(R.id.gv_entry);
	}

	/**
	 * These empty handlers satisfy the listener interface, so the header buttons do nothing on
	 * this screen.
	 */
	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {

	}

	class GetUrlAsync extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A new dialog is made only when none is showing and the activity is not finishing, so
			// repeated taps do not stack dialogs.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载.......");
			}
			// Dismissing the dialog, for example with back, cancels the task so that onPostExecute
			// does not run and no browser opens.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					GetUrlAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// The parameters come from the logged-in user's info; "messagename" names the server
			// operation requested.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHomeFitmenturl");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("sfCookie", mApp.getUserInfo().sfut_cookie);
			ResultMsg msg = null;
			// Any exception leaves msg null, which onPostExecute reports as a network failure.
			try {
				msg = AgentApi.getBeanByPullXml(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only a result of "1" counts as success; the browser gets the returned wapurl and
				// the cookie as the string "sfut=" followed by the stored value.
				if ("1".equals(result.result)) {
					// 跳转网页
					Intent intent = new Intent(mContext, BangBrowserActivity.class);
					intent.putExtra("wapUrl", result.wapurl);
					intent.putExtra("title", "申请装修");
					intent.putExtra("cookieStr", "sfut=" + mApp.getUserInfo().sfut_cookie);
					startActivity(intent);
				} else {
					// A non-empty server message is shown, and the generic network-failure toast
					// follows it either way.
					if (result.message != null && !"".equals(result.message)) {
						Utils.toast(mContext, result.message);
					}
					Utils.toastFailNet(mContext);
				}
			} else {
				Utils.toastFailNet(mContext);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

}
