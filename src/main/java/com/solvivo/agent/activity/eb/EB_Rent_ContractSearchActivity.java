/*
 * Search form for rental contracts with four text fields and three single-choice pickers for
 * contract type, entrust type and sign type. Each picker row opens an AlertDialog preselected with
 * its TextView's current text and writes the chosen label back into that TextView. On search,
 * readView snapshots every field, the three labels are turned into code strings by text
 * replacement, and the values go back to the calling activity under result code 102 before
 * finishing. No network request happens here; the caller does the searching with the returned
 * bundle.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CSHouseInputActivity;
import com.solvivo.agent.fenbao.Utils;

/**
 * 出租合同-搜索合同编号
 */
public class EB_Rent_ContractSearchActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_fsc_num;
	private TextView tv_contarct_num;
	private EditText et_con_number;
	
	private RelativeLayout rl_con_num;
	private TextView tv_con_num;
	private EditText et_con_num;
	
	private RelativeLayout rl_agent_name;
	private TextView tv_agent_name;
	private EditText et_agent_name;
	
	private RelativeLayout rl_customer_name;
	private TextView tv_customer_name;
	private EditText et_customer_name;
	
	private RelativeLayout rl_contract_type;//合同类型
	private TextView tv_contract;
	private TextView tv_contract_type;
	/**
	 * Picker labels, each with "全部" at index 0. They are filled in initData, which must run before
	 * any picker row can be tapped.
	 */
	private String[] contractType;
	
	private RelativeLayout rl_entrust_type;//委托类型
	private TextView tv_entrust;
	private TextView tv_entrust_type;
	private String[] entrustType;
	
	private RelativeLayout rl_sign_type;//签约类型
	private TextView tv_sign;
	private TextView tv_sign_type;
	private String[] signType;
	
	
	/**
	 * Snapshots taken by readView when search is pressed; they are used only to build the result
	 * bundle.
	 */
	private String conIDStr;
	private String conNumberStr;
	private String agentNameStr;
	private String customerNameStr;
	private String conTypeStr;
	private String entrTypeStr;
	private String signTypeStr;
	
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_search);
		setTitle("搜索出租合同");
		initViews();
		initData();
		registerLisener();
	}

	private void initViews() {
		rl_fsc_num = (RelativeLayout) findViewById(R.id.rl_fsc_num);
		tv_contarct_num = (TextView) findViewById(R.id.tv_contarct_num);
		et_con_number = (EditText) findViewById(R.id.et_con_number);
		
		rl_con_num = (RelativeLayout) findViewById(R.id.rl_con_num);
		tv_con_num = (TextView) findViewById(R.id.tv_con_num);
		et_con_num = (EditText) findViewById(R.id.et_con_num);
		
		rl_agent_name = (RelativeLayout) findViewById(R.id.rl_agent_name);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		et_agent_name = (EditText) findViewById(R.id.et_agent_name);
		
		rl_customer_name = (RelativeLayout) findViewById(R.id.rl_customer_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		et_customer_name = (EditText) findViewById(R.id.et_customer_name);
		
		rl_contract_type = (RelativeLayout) findViewById(R.id.rl_contract_type);
		tv_contract = (TextView) findViewById(R.id.tv_contract);
		tv_contract_type = (TextView) findViewById(R.id.tv_contract_type);
		
		rl_entrust_type = (RelativeLayout) findViewById(R.id.rl_entrust_type);
		tv_entrust = (TextView) findViewById(R.id.tv_entrust);
		tv_entrust_type = (TextView) findViewById(R.id.tv_entrust_type);
		
		rl_sign_type = (RelativeLayout) findViewById(R.id.rl_sign_type);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign_type = (TextView) findViewById(R.id.tv_sign_type);
		
		btn_search = (Button) findViewById(R.id.btn_search);
	}

	private void initData() {
		// These labels must match the strings replaced in the getIndex methods below; a label
		// present in one place but not the other is passed to the caller unchanged.
		contractType = new String[] { "全部", "整租", "分租" };
		entrustType = new String[] { "全部", "普通委托", "房屋银行" };
		signType = new String[] { "全部", "电子合同", "纸质合同" };
	}
	
	private String getIndexcontractType(String str) {
		// Chained replace maps labels to codes: "全部" becomes "-1", "整租" "1" and "分租" "2". Text
		// matching no label is returned as it is.
		String indexStr = str.replace("全部", "-1").replace("整租", "1")
				.replace("分租", "2");
		return indexStr;
	}
	
	private String getIndexentrustType(String str) {
		String indexStr = str.replace("全部", "-1").replace("普通委托", "1")
				.replace("房屋银行", "2");
		return indexStr;
	}
	
	private String getIndexsignType(String str) {
		// Unlike the other two mappings, paper contracts map to "0" here, not "2"; electronic is
		// "1" and all is "-1".
		String indexStr = str.replace("全部", "-1").replace("电子合同", "1")
				.replace("纸质合同", "0");
		return indexStr;
	}

	private void registerLisener() {
		btn_search.setOnClickListener(this);
		rl_contract_type.setOnClickListener(this);
		rl_entrust_type.setOnClickListener(this);
		rl_sign_type.setOnClickListener(this);
	}

	/**
	 * Reads the views at click time, so the result reflects whatever the user last typed or
	 * picked.
	 */
	private void readView() {
		conIDStr = et_con_number.getText().toString();
		conNumberStr = et_con_num.getText().toString();
		agentNameStr = et_agent_name.getText().toString();
		customerNameStr = et_customer_name.getText().toString();
		conTypeStr = tv_contract_type.getText().toString();
		entrTypeStr = tv_entrust_type.getText().toString();
		signTypeStr = tv_sign_type.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			readView();
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// ContractID comes from et_con_number and ContractCode from et_con_num. These keys
			// must match what the caller reads.
			mBundle.putSerializable("ContractID", conIDStr);
			mBundle.putSerializable("ContractCode", conNumberStr);
			mBundle.putSerializable("agentNameStr", agentNameStr);
			mBundle.putSerializable("customerNameStr", customerNameStr);
			mBundle.putSerializable("conTypeStr",  getIndexcontractType(conTypeStr));
			mBundle.putSerializable("entrTypeStr", getIndexentrustType(entrTypeStr));
			mBundle.putSerializable("signTypeStr", getIndexsignType(signTypeStr));
			intent.putExtras(mBundle);
			// The custom code 102 is used instead of RESULT_OK, so the caller's result handler
			// must test for 102.
			setResult(102, intent);
			finish();
			break;
		case R.id.rl_contract_type:
			showDialog("请选择合同类型", contractType, tv_contract_type);
			break;
		case R.id.rl_entrust_type:
			showDialog("请选择委托方式", entrustType, tv_entrust_type);
			break;
		case R.id.rl_sign_type:
			showDialog("请选择签署方式", signType, tv_sign_type);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Hides the keyboard, then looks up the current label's index in arr so the dialog opens with
	 * that item checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * which is the preselected index; passing -1 to setSingleChoiceItems leaves no item checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
		.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The listener's own which shadows the parameter. The guard keeps a negative index
				// from reaching arr, and the dialog closes either way.
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show();
	}
}
