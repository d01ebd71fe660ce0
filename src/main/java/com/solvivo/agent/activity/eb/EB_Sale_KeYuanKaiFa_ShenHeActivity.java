/*
 * Drives the review screen for a sale customer lead: eight rows, each with a check mark, record
 * why the lead was valid or invalid, and one button either moves on or saves. Tapping a row stores
 * a visit-type code in vistType and, for the three valid rows, a status text in customerStatus,
 * then changeChecked toggles the single check mark and sets the button's label and background.
 * submitOrNext reads the label. "下一步" opens EB_Sale_KeYuanKaiFa_ShenHeSecondActivity with the
 * collected values, and "保存" sends them to the server through SubmitVeriResultAsync. Either path
 * ends by returning RESULT_OK with a "success" extra to the caller.
 */
package com.solvivo.agent.activity.eb;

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
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class EB_Sale_KeYuanKaiFa_ShenHeActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {
	private RelativeLayout rl_noaccess;// 无效/拒访
	private RelativeLayout rl_busy;// 无效/营销过激
	private RelativeLayout rl_wrongphone;// 无效/移动电话无效
	private RelativeLayout rl_falsehost;// 无效/冒充房主
	private RelativeLayout rl_agent;// 无效/代理商、经纪人
	private RelativeLayout rl_willing;// 有效/高意向
	private RelativeLayout rl_nobuy;// 有效/暂无购房意向
	private RelativeLayout rl_nodisturb;// 有效/免打扰
	private Button btn_next;
	/**
	 * Resource id of the selected row, or 0 when nothing is selected; submitOrNext ignores taps
	 * while it is 0.
	 */
	private int lastChecked;
	private String purposeID = "";
	/**
	 * Sent as VistType: "0" to "7" in the order the rows are handled in onClick, set before
	 * changeChecked runs.
	 */
	private String vistType = "";
	/**
	 * 客源:有效 暂缓 免打扰
	 */
	private String customerStatus = "";
	/**
	 * Read from the launching Intent; searchType and purposeID go both into the save request and
	 * to the second screen, while whereFrom is only logged.
	 */
	private String searchType = "";
	private String whereFrom = "";
	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;
	/**
	 * Progress dialog of the save request, held here so a repeated submit and onDestroy can
	 * dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.eb_sale_keyuankaifa_shenhectivity);
		this.setTitle("客源审核");
		initView();
		initData();
		registerListener();
		Analytics.showPageView("搜房帮"+ "-" + UtilsLog.version+"-A-编辑-房源审核页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a still-showing dialog before the activity goes keeps its window from being
		// leaked.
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
		rl_nodisturb = (RelativeLayout) findViewById(R.id.rl_nodisturb);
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
		rl_nodisturb.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	private void initData() {
		searchType = getIntent().getStringExtra("SearchType");
		purposeID = getIntent().getStringExtra("purposeID");
		whereFrom = getIntent().getStringExtra("whereFrom");
		UtilsLog.e("info", "whereFrom:"+whereFrom);
		mCustomerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent()
				.getSerializableExtra("customerInfo");
		// An empty customer object stands in when none was passed, so the customername check in
		// the save request and the extra for the second screen never get null.
		if (mCustomerDetailFormalOrReady == null) {
			mCustomerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Invalid reasons set only vistType; customerStatus keeps any earlier value but is read
		// only on the next-step path, which only valid rows lead to.
		case R.id.rl_noaccess:// 无效/拒访
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "0";
			changeChecked(v.getId());
			break;
		case R.id.rl_busy:// 无效/营销过激
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "1";
			changeChecked(v.getId());
			break;
		case R.id.rl_wrongphone:// 无效/移动电话无效
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "2";
			changeChecked(v.getId());
			break;
		case R.id.rl_falsehost:// 无效/冒充房主
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择无效回访原因");
			vistType = "3";
			changeChecked(v.getId());
			break;
		case R.id.rl_agent:// 无效/代理商、经纪人
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-房源审核页", "点击", "选择无效回访原因");
			vistType = "4";
			changeChecked(v.getId());
			break;
		case R.id.rl_willing:// 有效/高意向
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择有效回访原因");
			vistType = "5";
			// Valid reasons also set customerStatus, which is forwarded to the second screen as
			// its own extra.
			customerStatus = "有效";
			changeChecked(v.getId());
			break;
		case R.id.rl_nobuy:// 有效/暂无购房意向
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择有效回访原因");
			vistType = "6";
			customerStatus = "暂缓";
			changeChecked(v.getId());
			break;
		// What this button does depends on the label changeChecked last gave it.
		case R.id.btn_next:// 下一步
			submitOrNext();
			break;
		case R.id.rl_nodisturb:// 有效/免打扰
			Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "选择有效回访原因");
			vistType = "7";
			customerStatus = "免打扰";
			changeChecked(v.getId());
			break;
		}
	}

	/**
	 * Toggles selection of row id: first it hides every check mark, then it shows the mark of a
	 * newly chosen row or leaves it hidden when the same row is tapped again. Example: tapping
	 * rl_busy twice sets lastChecked to its id, then back to 0.
	 */
	private void changeChecked(int id) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_keyuanshenhe);
		// Check images carry the tags iv_check_1 to iv_check_8 inside rl_keyuanshenhe, one per
		// row, so this loop leaves at most one mark visible.
		for (int i = 1; i < 9; i++) {
			String check = "iv_check_" + i;
			rl.findViewWithTag(check).setVisibility(View.GONE);
		}

		RelativeLayout r = (RelativeLayout) findViewById(id);
		if (lastChecked == id) {
			lastChecked = 0;
			btn_next.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
			// Child index 1 of each row is taken to be its check image.
			r.getChildAt(1).setVisibility(View.GONE);
		} else {
			btn_next.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
			lastChecked = id;
			r.getChildAt(1).setVisibility(View.VISIBLE);
		}

		// rl_willing and rl_nobuy always make the button say "下一步", even when just deselected;
		// that is harmless because lastChecked is then 0 and submitOrNext does nothing.
		// rl_nodisturb only counts while its mark is shown, so deselecting it falls through to
		// "保存".
		if (r.equals(rl_willing) || r.equals(rl_nobuy)
				|| (r.equals(rl_nodisturb) && r.getChildAt(1).getVisibility() == View.VISIBLE)) {
			btn_next.setText("下一步");
		} else {
			btn_next.setText("保存");
			// The background repeats the selection state: pressed style when nothing is chosen,
			// active style otherwise.
			if (lastChecked == 0) {
				btn_next.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
			} else {
				btn_next.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
			}
		}
	}

	private void submitOrNext() {
		if (lastChecked != 0) {
			// Comparing the trimmed label text is what picks the path, so changing either button
			// string here or in changeChecked changes behaviour.
			if ("下一步".equals(btn_next.getText().toString().trim())) {
				Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "下一步");
				Intent intent = new Intent();
				intent.setClass(this,EB_Sale_KeYuanKaiFa_ShenHeSecondActivity.class);
				intent.putExtra("customerInfo", mCustomerDetailFormalOrReady);
				intent.putExtra("purposeID", purposeID);
				intent.putExtra("SearchType", searchType);
				intent.putExtra("customerStatus", customerStatus);
				intent.putExtra("vistType", vistType);
				// Request code 111 is not checked on return; onActivityResult reacts to result
				// code 101 alone.
				startActivityForResult(intent, 111);
			} else if ("保存".equals(btn_next.getText().toString().trim())) {
				Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+"-A-电商-客源审核页", "点击", "保存");
				new SubmitVeriResultAsync().execute();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The second screen reports a completed review with result code 101, which this screen
		// turns into RESULT_OK plus "success" for its own caller.
		if (resultCode == 101) {
			Intent i = new Intent();
			i.putExtra("success", true);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	/**
	 * Saves the chosen invalid reason directly, without the second screen, and closes the activity
	 * once the server accepts it.
	 */
	class SubmitVeriResultAsync extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left from an earlier submit is dismissed first, so only one progress dialog
			// is ever on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage message = null;
			try {
				if (isCancelled()) {
					return null;
				} else {
					// Request parameters: user credentials from mApp, the lead's purposeID,
					// vistType and searchType, and the customer name.
					Map<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("PurposeID", purposeID);
					map.put("messagename",
							"VerifyPreCustomer_sale");
					map.put("VistType", vistType);
					map.put("SearchType", searchType);
					map.put("SaveType", "0");
					map.put("PurposeID", purposeID);
					if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customername)) {
						map.put("CustomerName", mCustomerDetailFormalOrReady.customername);
					} else {
						// A blank customer name is sent as "匿名" instead of an empty value.
						map.put("CustomerName", "匿名");
					}
					
					message = AgentApi.getBeanByPullXml(map, ResultMessage.class);
					return message;
				}
			} catch (Exception e) {
				// Any exception during the request yields null, which onPostExecute reports as a
				// network failure.
				return message;
			}
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Either field equal to "1" counts as success; the server's message is shown in both
			// the success and the failure case.
			if (result != null && ("1".equals(result.result) || "1".equals(result.status))) {
				Utils.toast(mContext, result.message);
				Intent i = new Intent();
				i.putExtra("success", true);
				setResult(RESULT_OK, i);
				finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后再试！");
			}
		}
	}

	@Override
	public void handlerRightBtn() {
	}

	@Override
	public void handlerRightBtn2() {
	}

	@Override
	public void handlerMiddle() {
	}
}
