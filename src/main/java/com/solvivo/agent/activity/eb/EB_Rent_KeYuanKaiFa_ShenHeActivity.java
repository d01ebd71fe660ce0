/*
 * Lets an agent record the outcome of a follow-up visit with a customer by tapping one of seven
 * reason rows, then either saving it directly or going on to a second screen. Each row click sets
 * a visit-type code in vistType and moves a single check mark via changeChecked. changeChecked
 * also relabels btn_next, and submitOrNext later branches on that label. Saving runs
 * SubmitVeriResultAsync, which posts the code to the server. Both a successful save and a
 * completed second screen finish this activity with RESULT_OK and a "success" extra.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * The three MainActivity title-bar callbacks are implemented empty, so the title-bar buttons do
 * nothing on this screen.
 */
public class EB_Rent_KeYuanKaiFa_ShenHeActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {

	private RelativeLayout rl_noaccess, rl_busy, rl_wrongphone, rl_falsehost, rl_agent, rl_willing, rl_nobuy;
	private Button btn_next;
	/**
	 * vistType stays "" until a row is picked, and customerStatus is written only by the two
	 * valid-visit rows.
	 */
	private String purposeID = "", vistType = "", customerStatus = "";
	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;
	private Dialog dialog;
    /**
     * Holds the view id of the currently checked row, or 0 when no row is checked; submitOrNext
     * ignores clicks while it is 0.
     */
    private int lastChecked;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_keyuankaifa_shenhectivity);
		setTitle("客源审核");

		initView();
		initData();
		registerListener();
		Analytics.showPageView("搜房帮-"+ UtilsLog.version +"-A-编辑-房源审核页");
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing progress dialog here keeps its window from outliving the
		// activity.
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {
		rl_noaccess = (RelativeLayout) findViewById(R.id.rl_noaccess);
		rl_busy = (RelativeLayout) findViewById(R.id.rl_busy);
		rl_wrongphone = (RelativeLayout) findViewById(R.id.rl_wrongphone);
		rl_falsehost = (RelativeLayout) findViewById(R.id.rl_falsehost);
		rl_agent = (RelativeLayout) findViewById(R.id.rl_agent);
		rl_willing = (RelativeLayout) findViewById(R.id.rl_willing);
		rl_nobuy = (RelativeLayout) findViewById(R.id.rl_nobuy);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	private void registerListener() {
		rl_noaccess.setOnClickListener(this);
		rl_busy.setOnClickListener(this);
		rl_wrongphone.setOnClickListener(this);
		rl_falsehost.setOnClickListener(this);
		rl_agent.setOnClickListener(this);
		rl_willing.setOnClickListener(this);
		rl_nobuy.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	private void initData() {
		purposeID = getIntent().getStringExtra("purposeID");
		mCustomerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent().getSerializableExtra("customerInfo");
		// Falls back to an empty object so the next screen always receives a customerInfo extra.
		if (mCustomerDetailFormalOrReady == null)
			mCustomerDetailFormalOrReady = new CustomerDetailFormalOrReady();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Rows map to codes "0" to "6" in layout order. For example, tapping rl_busy sends
		// VistType "1", and rl_willing sends "5" with status "有效".
		switch (v.getId()) {
		case R.id.rl_noaccess:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "0";
			changeChecked(v.getId());
			break;
		case R.id.rl_busy:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "1";
			changeChecked(v.getId());
			break;
		case R.id.rl_wrongphone:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "2";
			changeChecked(v.getId());
			break;
		case R.id.rl_falsehost:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "3";
			changeChecked(v.getId());
			break;
		case R.id.rl_agent:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源审核页", "点击", "选择无效回访原因");
			vistType = "4";
			changeChecked(v.getId());
			break;
		case R.id.rl_willing:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择有效回访原因");
			vistType = "5";
			customerStatus = "有效";
			changeChecked(v.getId());
			break;
		case R.id.rl_nobuy:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "选择有效回访原因");
			vistType = "6";
			customerStatus = "暂缓";
			changeChecked(v.getId());
			break;

		case R.id.btn_next:
			submitOrNext();
			break;

		default:
			break;
		}
	}
	/**
	 * Toggles the check mark of the clicked option and switches the button
	 * between "next step" (valid visit reasons) and "save".
	 */
    private void changeChecked(int id) {
		RelativeLayout rl_keyuanshenhe = (RelativeLayout) findViewById(R.id.rl_keyuanshenhe);
    	// Hides every check mark tagged iv_check_1 through iv_check_7 (one per row) before the
    	// clicked row's mark is set, so at most one row shows as checked.
    	for(int i = 1;i < 8;i++)
    	{
    		String tag = "iv_check_"+i;
    		rl_keyuanshenhe.findViewWithTag(tag).setVisibility(View.GONE);
    	}
    	RelativeLayout rl = (RelativeLayout)findViewById(id);
    	// A second tap on the already checked row unchecks it and resets lastChecked to 0, which
    	// restores the inactive button background.
    	if(lastChecked==id)
    	{
    		lastChecked = 0;
    		btn_next.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
    		rl.getChildAt(1).setVisibility(View.GONE);
    	}
    	else
    	{
    		btn_next.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
    		lastChecked = id;
    		rl.getChildAt(1).setVisibility(View.VISIBLE);
    	}
    	// "下一步" appears only while a valid-visit row is checked. Checking rl_willing gives "下一步",
    	// while unchecking it or checking rl_busy gives "保存".
    	if((rl.equals(rl_willing)||rl.equals(rl_nobuy))&&rl.getChildAt(1).getVisibility() == View.VISIBLE)
    	{
    		btn_next.setText("下一步");
    	}
    	else
    	{
    		btn_next.setText("保存");
    		if(lastChecked==0)
    		{
    			btn_next.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
    		}
    		else
    		{
    			btn_next.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
    		}
    	}
	}
	private void submitOrNext() {
		// With no row checked, the button does nothing.
		if(lastChecked == 0)
			return;
		// The branch is chosen by the label that changeChecked last wrote, not by the checked row
		// directly.
		if ("下一步".equals(btn_next.getText().toString().trim())) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "下一步");
			Intent intent = new Intent();
			intent.setClass(this, EB_Rent_KeYuanKaiFa_ShenHeSecondActivity.class);
			intent.putExtra("customerInfo", mCustomerDetailFormalOrReady);
			intent.putExtra("purposeID", purposeID);
			intent.putExtra("customerStatus", customerStatus);
			intent.putExtra("vistType", vistType);
			// The result comes back to onActivityResult, which looks only at the result code, not
			// at request code 111.
			startActivityForResult(intent, 111);
		} else if ("保存".equals(btn_next.getText().toString().trim())) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源审核页", "点击", "保存");
			// 保存审核结果
			new SubmitVeriResultAsync().execute();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 from the second screen means the review was completed there, so this
		// screen closes with the same success result as a direct save.
		if (resultCode == 101) {
			Intent i = new Intent();
			i.putExtra("success", true);
			// 已经在下个页面完善信息
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerMiddle() {
	}

	@Override
	public void handlerRightBtn2() {
	}

	class SubmitVeriResultAsync extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left from an earlier submission is closed first. A new one is shown only
			// if the activity is not finishing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			// A null return is the failure signal that onPostExecute turns into the
			// connection-error toast.
			ResultMessage retLastPage = null;
			try {
				if (isCancelled()) {
					return retLastPage;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("PurposeID", purposeID);
				map.put("messagename", "CustomerReview");
				map.put("VistType", vistType);
				// The request carries the logged-in agent's city, agentid and verifycode together
				// with the purpose id and the chosen visit code, under message name
				// "CustomerReview".
				retLastPage = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			// Any exception inside the try leaves the value null, so it is reported the same way
			// as a missing response.
			return retLastPage;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The server counts as having accepted the save when either result or status
				// equals "1". Only then does the activity close with success.
				if (result != null && ("1".equals(result.result) || "1".equals(result.status))) {
					Utils.toast(mContext, result.msg);
					Intent i = new Intent();
					i.putExtra("success", true);
					setResult(Activity.RESULT_OK, i);
					finish();
				} else if (result != null) {
					Utils.toast(mContext, result.msg);
				} else {
					Utils.toast(mContext, "网络连接失败，请稍后再试！");
				}
			}
		}
	}
}
