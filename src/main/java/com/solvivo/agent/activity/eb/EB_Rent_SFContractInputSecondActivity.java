/*
 * Lets an agent edit the second step of a rental entrustment contract: five checkboxes for Party
 * B's delegated matters, thirteen for fees Party A need not bear, and a remark. onCreate finds the
 * views, reads the contract ID and action from the Intent and, only when the action is "modify",
 * pre-ticks boxes and fills the remark from the passed bean. Both the bottom confirm button and
 * the header "完成" button rebuild the comma-separated code lists and run SaveSecondContractTask,
 * which posts them with the remark as an EditContractAssit request. The shared flag, set just
 * before each save, decides what a successful save does next: open the picture step, or close this
 * page and the contract detail page.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class EB_Rent_SFContractInputSecondActivity extends BaseActivity implements View.OnClickListener {
	//控件
	private LinearLayout ll_yi_rent_proxy;
	private TextView tv_yi_rent_proxy_title;
	private CheckBox cb_yi_rent_proxy_first;
	private CheckBox cb_yi_rent_proxy_second;
	private CheckBox cb_yi_rent_proxy_third;
	private CheckBox cb_yi_rent_proxy_forth;
	private CheckBox cb_yi_rent_proxy_fifth;
	
	private LinearLayout ll_jia_rent_proxy;
	private TextView tv_jia_rent_proxy_title;
	private CheckBox cb_water_expense;
	private CheckBox cb_electricity_expense;
	private CheckBox cb_phone_expense;
	private CheckBox cb_TV_expense;
	private CheckBox cb_heat_expense;
	private CheckBox cb_gas_expense;
	private CheckBox cb_utility_expense;
	private CheckBox cb_rent_tax_expense;
	private CheckBox cb_health_expense;
	private CheckBox cb_internet_expense;
	private CheckBox cb_car_expense;
	private CheckBox cb_repair_expense;
	private CheckBox cb_other_expense;
	
	private TextView tv_remark_title;
	private EditText et_remark;
	
	private Button btn_confirm;
	
	
	private Dialog alertdialog;
	private Dialog mProcessDialog;
	
	/**
	 * Overwritten in initData by the ContractSerialNumber extra, which is null if the extra is
	 * absent; sent as the ID parameter and forwarded to the picture step.
	 */
	private String contractSerialNumber = "";//合同ID
	/**
	 * Rebuilt by saveIsChecked before every save, e.g. "1,3", and cleared again when the server
	 * reports failure.
	 */
	private String agencyAuthority = "";//代理事项的项数,逗号隔开
	private String clientNotTakeFeeList = "";//甲方不必承担的费用项数,逗号隔开
	/**
	 * Copied from et_remark at the start of onClick, so it holds the text as it was at the last
	 * click.
	 */
	private String reMark = "";//备注
	/**
	 * Replaced by the "bean" extra only in modify mode; otherwise it stays a fresh bean that
	 * nothing reads.
	 */
	private BankContractBean bean = new BankContractBean();//合同的实体类
	/**
	 * Not shown on this page, only forwarded to the picture activity; it stays empty unless modify
	 * mode replaces it from the Intent.
	 */
	private ArrayList<FileInfo> fileList= new ArrayList<FileInfo>();
	
	private String ACTION_MODIFY = "modify";
	private String action = "";
	
	//已编辑合同中的代理事项和费用项,用于回显
	private String agencyAuthorityBean= "";
	private String clientNotTakeFeeListBean= "";
	private String beizhu= "";
	
	/**
	 * Set to true by the bottom confirm button and to false by the header button right before each
	 * save; onPostExecute reads it to choose the next screen.
	 */
	private boolean flag = false;
	
	
	/**
	 * Kept so that a save still running can be cancelled before a new one starts.
	 */
	private SaveSecondContractTask mSaveContractTask;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontract_agent_input_second);
		setTitle("编辑委托合同");
		setRight1("完成");
		
		// Order matters: showView ticks checkboxes that initViews must already have found, and it
		// tests the action that initData loads.
		initViews();
		initData();
		showView();
		registerLisener();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		//第一部分  --  "乙方代理事项"
		ll_yi_rent_proxy = (LinearLayout)findViewById(R.id.ll_yi_rent_proxy);
		tv_yi_rent_proxy_title = (TextView)findViewById(R.id.tv_yi_rent_proxy_title);
		cb_yi_rent_proxy_first = (CheckBox)findViewById(R.id.cb_yi_rent_proxy_first);
		cb_yi_rent_proxy_second = (CheckBox)findViewById(R.id.cb_yi_rent_proxy_second);
		cb_yi_rent_proxy_third = (CheckBox)findViewById(R.id.cb_yi_rent_proxy_third);
		cb_yi_rent_proxy_forth = (CheckBox)findViewById(R.id.cb_yi_rent_proxy_forth);
		cb_yi_rent_proxy_fifth = (CheckBox)findViewById(R.id.cb_yi_rent_proxy_fifth);
		
		//第二部分  --  "甲方不必承担的费用的项数"
		ll_jia_rent_proxy = (LinearLayout)findViewById(R.id.ll_jia_rent_proxy);
		tv_jia_rent_proxy_title = (TextView)findViewById(R.id.tv_jia_rent_proxy_title);
		cb_water_expense = (CheckBox)findViewById(R.id.cb_water_expense);
		cb_electricity_expense = (CheckBox)findViewById(R.id.cb_electricity_expense);
		cb_phone_expense = (CheckBox)findViewById(R.id.cb_phone_expense);
		cb_TV_expense = (CheckBox)findViewById(R.id.cb_TV_expense);
		cb_heat_expense = (CheckBox)findViewById(R.id.cb_heat_expense);
		cb_gas_expense = (CheckBox)findViewById(R.id.cb_gas_expense);
		cb_utility_expense = (CheckBox)findViewById(R.id.cb_utility_expense);
		cb_rent_tax_expense = (CheckBox)findViewById(R.id.cb_rent_tax_expense);
		cb_health_expense = (CheckBox)findViewById(R.id.cb_health_expense);
		cb_internet_expense = (CheckBox)findViewById(R.id.cb_internet_expense);
		cb_car_expense = (CheckBox)findViewById(R.id.cb_car_expense);
		cb_repair_expense = (CheckBox)findViewById(R.id.cb_repair_expense);
		cb_other_expense = (CheckBox)findViewById(R.id.cb_other_expense);
		
		//第三部分  --  "备注"
		tv_remark_title = (TextView)findViewById(R.id.tv_remark_title);
		et_remark = (EditText)findViewById(R.id.et_remark);
		
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
	}
	
	/**
	 * 获取合同编号和操作类型
	 */
	private void initData(){
		contractSerialNumber = getIntent().getStringExtra("ContractSerialNumber");
		action = getIntent().getStringExtra("action");
	}
	
	/**
	 * 显示对应的数值
	 */
	private void showView(){
		
		// Only the exact action "modify" pre-fills the form; with no action or any other value the
		// widgets keep whatever state the layout gives them.
		if(action != null && !"".equals(action)){
			if(action.equals(ACTION_MODIFY) || action == ACTION_MODIFY){
				bean = (BankContractBean)getIntent().getSerializableExtra("bean");
				fileList = (ArrayList<FileInfo>)getIntent().getSerializableExtra("fileList");
				agencyAuthorityBean = bean.agencyauthority;
				clientNotTakeFeeListBean = bean.clientnottakefeelist;
				
				//第一部分  --  "乙方代理事项"
				if(agencyAuthorityBean !=null && !"".equals(agencyAuthorityBean)){
					// The stored list is split on bare commas, and a box is ticked only when one
					// entry equals its label text exactly; e.g. "代甲方向承租人收取租金,代甲方向税务部门缴纳税费" ticks
					// the third and fourth boxes.
					String[] arr = agencyAuthorityBean.split(",");
					
					if(useLoop(arr, "代甲方出租房屋并办理与承租人之间的洽商、联络、签约事宜")){
						cb_yi_rent_proxy_first.setChecked(true);
					}
					if(useLoop(arr, "代甲方办理与房屋租赁有关的备案、登记手续")){
						cb_yi_rent_proxy_second.setChecked(true);
					}
					if(useLoop(arr, "代甲方向承租人收取租金")){
						cb_yi_rent_proxy_third.setChecked(true);
					}
					if(useLoop(arr, "代甲方向税务部门缴纳税费")){
						cb_yi_rent_proxy_forth.setChecked(true);
					}
					if(useLoop(arr, "监督承租人按照房屋租赁合同的约定履行义务")){
						cb_yi_rent_proxy_fifth.setChecked(true);
					}
					
				}
				
				//第二部分  --  "甲方不必承担的费用的项数"
				if(clientNotTakeFeeListBean !=null && !"".equals(clientNotTakeFeeListBean)){
					// Same matching for fees: an entry such as " 电费", with a space after the
					// comma, does not equal "电费", so the electricity box stays unticked.
					String[] brr = clientNotTakeFeeListBean.split(",");
					
					if(useLoop(brr, "水费")){
						cb_water_expense.setChecked(true);
					}
					if(useLoop(brr, "电费")){
						cb_electricity_expense.setChecked(true);
					}
					if(useLoop(brr, "电话费")){
						cb_phone_expense.setChecked(true);
					}
					if(useLoop(brr, "电视收视费")){
						cb_TV_expense.setChecked(true);
					}
					if(useLoop(brr, "供暖费")){
						cb_heat_expense.setChecked(true);
					}
					if(useLoop(brr, "燃气费")){
						cb_gas_expense.setChecked(true);
					}
					if(useLoop(brr, "物业管理费")){
						cb_utility_expense.setChecked(true);
					}
					if(useLoop(brr, "房屋租赁税费")){
						cb_rent_tax_expense.setChecked(true);
					}
					if(useLoop(brr, "卫生费")){
						cb_health_expense.setChecked(true);
					}
					if(useLoop(brr, "上网费")){
						cb_internet_expense.setChecked(true);
					}
					if(useLoop(brr, "车位费")){
						cb_car_expense.setChecked(true);
					}
					if(useLoop(brr, "室内设施维修费")){
						cb_repair_expense.setChecked(true);
					}
					if(useLoop(brr, "其他费用")){
						cb_other_expense.setChecked(true);
					}
				}
				
				//第三部分  --  "备注"
				et_remark.setText(bean.remark);
				
			}
			
		}
	}
	
	/**
	 * 判断数组中是否包含目标值
	 * @param arr 待查找的数组
	 * @param targetValue 目标值
	 * @return 包含时返回true
	 */
	private boolean useLoop(String[] arr, String targetValue) {
		// Linear scan with String.equals, returning at the first hit; matching is case- and
		// whitespace-sensitive, and an empty array gives false.
		for (String s : arr) {
			if (s.equals(targetValue))
				return true;
		}
		return false;
	}
	
	private void registerLisener(){
		
		btn_confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Captured for every click, whichever view was clicked, before the switch picks the
		// action.
		reMark = et_remark.getText().toString();
		
		switch (v.getId()) {
		case R.id.btn_confirm:
			
			// True means a successful save moves on to the picture step.
			flag = true;
			
			// saveIsChecked must run before saveContract, because the task reads the rebuilt
			// strings in the background.
			saveIsChecked();
			
			saveContract();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 保存选中的状态
	 */
	private void saveIsChecked(){
		// Both fields are emptied first and then rebuilt from the checkboxes on every save.
		agencyAuthority = "";
		clientNotTakeFeeList = "";
		// Codes are appended in checkbox order, each followed by a comma, so each list is in
		// ascending order; ticking the first and third boxes gives "1,3,".
		if(cb_yi_rent_proxy_first.isChecked()){
			agencyAuthority += "1,";
		}
		if(cb_yi_rent_proxy_second.isChecked()){
			agencyAuthority += "2,";
		}
		if(cb_yi_rent_proxy_third.isChecked()){
			agencyAuthority += "3,";
		}
		if(cb_yi_rent_proxy_forth.isChecked()){
			agencyAuthority += "4,";
		}
		if(cb_yi_rent_proxy_fifth.isChecked()){
			agencyAuthority += "5,";
		}
		
		if(cb_water_expense.isChecked()){
			clientNotTakeFeeList += "1,";
		}
		if(cb_electricity_expense.isChecked()){
			clientNotTakeFeeList += "2,";
		}
		if(cb_phone_expense.isChecked()){
			clientNotTakeFeeList += "3,";
		}
		if(cb_TV_expense.isChecked()){
			clientNotTakeFeeList += "4,";
		}
		if(cb_heat_expense.isChecked()){
			clientNotTakeFeeList += "5,";
		}
		if(cb_gas_expense.isChecked()){
			clientNotTakeFeeList += "6,";
		}
		if(cb_utility_expense.isChecked()){
			clientNotTakeFeeList += "7,";
		}
		if(cb_rent_tax_expense.isChecked()){
			clientNotTakeFeeList += "8,";
		}
		if(cb_health_expense.isChecked()){
			clientNotTakeFeeList += "9,";
		}
		if(cb_internet_expense.isChecked()){
			clientNotTakeFeeList += "10,";
		}
		if(cb_car_expense.isChecked()){
			clientNotTakeFeeList += "11,";
		}
		if(cb_repair_expense.isChecked()){
			clientNotTakeFeeList += "12,";
		}
		if(cb_other_expense.isChecked()){
			// The "other" fee is sent as code 99, not 13.
			clientNotTakeFeeList += "99,";
		}
		
		// Drops only the trailing comma, so "1,3," becomes "1,3"; when nothing is ticked the
		// string stays empty and the substring, which would throw on length 0, is skipped.
		if(agencyAuthority != null && !agencyAuthority.equals("")){
			agencyAuthority = agencyAuthority.substring(0, agencyAuthority.length() - 1);
			
		}
		
		if(clientNotTakeFeeList != null && !clientNotTakeFeeList.equals("")){
			clientNotTakeFeeList = clientNotTakeFeeList.substring(0, clientNotTakeFeeList.length() - 1);
		}
		
	}
	
	/**
	 * 提交信息新的添加到合同
	 */
	private void saveContract(){
		// A save still running is cancelled with interruption before the new task is created, so a
		// second tap does not wait for the first; a cancelled AsyncTask gets onCancelled instead
		// of onPostExecute.
		if (mSaveContractTask != null
				&& mSaveContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveContractTask.cancel(true);
		}
		mSaveContractTask = new SaveSecondContractTask();
		mSaveContractTask.execute();
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Records the header back tap, tagged with UtilsLog.version, before asking for
		// confirmation.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新合同页",
				"点击", "返回", 1);
		exitRegisterAlert();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats from holding the key fall through to the
		// default handling. Returning true suppresses the default back action, so the page closes
		// only through the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitRegisterAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exitRegisterAlert() {
		// The positive button dismisses the dialog and finishes the page without saving; the
		// negative button only dismisses it and leaves the edits in place.
		alertdialog = new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您的委托合同已更新，确定放弃当前页面的修改？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertdialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertdialog.dismiss();
							}
						}).show();
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		
		// False means a successful save closes this page and tells the contract detail page to
		// close, instead of moving on to pictures.
		flag = false;
		
		saveIsChecked();
		
		saveContract();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if (alertdialog != null && alertdialog.isShowing()) {
			alertdialog.dismiss();
		}
	}
	
	/**
	 * 更新第二个步骤的数据
	 */
	private class SaveSecondContractTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown while the activity is finishing; onPostExecute checks
			// mProcessDialog for null before dismissing it.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(
				Void... params) {
			// Runs off the UI thread and reads the fields that onClick and saveIsChecked set just
			// before execute; city, agent ID and verify code come from the app's stored user info.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "EditContractAssit");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("ID", contractSerialNumber);
			map.put("AgencyAuthority", agencyAuthority);
			map.put("ClientNotTakeFeeList", clientNotTakeFeeList);
			map.put("Remark", reMark);
			com.solvivo.agent.entity.Result result = null;
			try {
				// Any exception is printed and leaves the result null, which onPostExecute reports
				// as a network problem.
				result = AgentApi.getBeanByPullXml(map,
						com.solvivo.agent.entity.Result.class);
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
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Success is signalled only by result "1"; any other value shows the server's
				// message and keeps the user on this page.
				if (("1").equals(result.result)) {
					
					Utils.toast(mContext, result.message);

						if(flag){
							// Opens the picture step with the same contract ID and the file list
							// received at start, then finishes so that back does not return here.
							Intent intent = new Intent(
									EB_Rent_SFContractInputSecondActivity.this,
									EB_Rent_SFContractInputPictureActivity.class);
							intent.putExtra("ContractSerialNumber", contractSerialNumber);
							intent.putExtra("fileList", fileList);
							startActivity(intent);
							finish();
						}else{
							//通知合同详情页关闭
							Intent intent = new Intent("com.solvivo.agent.activity.eb.EB_Rent_SFContractDetailActivity.finish");
							sendBroadcast(intent);
							finish();
						}
					
				} else {
					Utils.toast(mContext, result.message);
					
					// Clearing these does not affect a retry, since saveIsChecked rebuilds both
					// strings from the checkboxes before every save.
					agencyAuthority = "";
					clientNotTakeFeeList = "";
					
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}

	}//上传合同的异步
}
