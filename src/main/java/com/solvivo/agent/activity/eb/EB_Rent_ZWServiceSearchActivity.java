/*
 * Collects filters for the follow-up service list and returns them as string extras under result
 * code EB_Rent_ZWServiceListActivity.SEARCH_RESULT. Row and button clicks reach onClick through
 * the activity itself, as registered in registerListener. The area is picked on the district
 * screen, payment status in a single-choice dialog and the payment dates in date dialogs, each
 * writing into its TextView. The search button reads each view's current text untrimmed and
 * finishes the screen.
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
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.CheckTimeDialog;

/**
 * 后续服务跟进列表搜索页面
 *
 */
public class EB_Rent_ZWServiceSearchActivity extends BaseActivity{
	
	private RelativeLayout mRlArea,mRlPayStatus,mRlPayStart,mRlPayEnd;
	private TextView mTvArea,mTvPayStatus,mTvPayStart,mTvPayEnd;
	private EditText mTvContractId,mTvContractNum,mTvHouseId,mTvProjName,mTvUserName,mTvCustomerName,mTvCustomerPhone;
	private Button mBtnSearch;
	private String[] mStrPayStatus = {"全部","未收齐","已收齐"};
	/**
	 * The last district and business area from the district screen; only the combined label in
	 * mTvArea is sent with the search.
	 */
	private String district, comarea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_zwservice_search);
		setTitle("合同搜索");
		initView();
		registerListener();
	}
	
	private void initView(){
		mRlArea = (RelativeLayout) findViewById(R.id.rl_area);
		mRlPayStatus = (RelativeLayout) findViewById(R.id.rl_pay_status);
		mRlPayStart = (RelativeLayout) findViewById(R.id.rl_pay_start);
		mRlPayEnd = (RelativeLayout) findViewById(R.id.rl_pay_end);
		mTvContractId = (EditText) findViewById(R.id.et_contract_id);
		mTvContractNum = (EditText) findViewById(R.id.et_contract_number);
		mTvHouseId = (EditText) findViewById(R.id.et_house_id);
		mTvProjName = (EditText) findViewById(R.id.et_projname);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mTvUserName = (EditText) findViewById(R.id.et_user_name);
		mTvCustomerName = (EditText) findViewById(R.id.et_customer_name);
		mTvCustomerPhone = (EditText) findViewById(R.id.et_customer_phone);
		mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
		mTvPayStart = (TextView) findViewById(R.id.tv_pay_start);
		mTvPayEnd = (TextView) findViewById(R.id.tv_pay_end);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
	}
	
	private void registerListener(){
		// Passing this routes clicks to the onClick override below, which first calls the
		// BaseActivity version.
		mRlArea.setOnClickListener(this);
		mRlPayStatus.setOnClickListener(this);
		mRlPayStart.setOnClickListener(this);
		mRlPayEnd.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent per click serves either as the search result or, after setClass, as the
		// launch intent for the district screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			intent.putExtra("area", mTvArea.getText().toString());
			intent.putExtra("payStart", mTvPayStart.getText().toString());
			intent.putExtra("payEnd", mTvPayEnd.getText().toString());
			intent.putExtra("payStatus", mTvPayStatus.getText().toString());
			intent.putExtra("contractId", mTvContractId.getText().toString());
			intent.putExtra("contractNum", mTvContractNum.getText().toString());
			intent.putExtra("houseId", mTvHouseId.getText().toString());
			intent.putExtra("projName", mTvProjName.getText().toString());
			intent.putExtra("userName", mTvUserName.getText().toString());
			intent.putExtra("customerName", mTvCustomerName.getText().toString());
			intent.putExtra("customerPhone", mTvCustomerPhone.getText().toString());
			// The caller receives these extras under SEARCH_RESULT rather than RESULT_OK.
			setResult(EB_Rent_ZWServiceListActivity.SEARCH_RESULT, intent);
			finish();
			break;
		case R.id.rl_pay_status:
			showDialog("收款状态", mStrPayStatus, mTvPayStatus);
			break;
		case R.id.rl_area:
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);
			// Request code 2 is matched in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_pay_start:
			new CheckTimeDialog.Builder(mContext, mTvPayStart,
					CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		case R.id.rl_pay_end:
			new CheckTimeDialog.Builder(mContext, mTvPayEnd,
					CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		}
	}
	
	private void showDialog(String title, final String[] strs, final TextView tv) {
		// 设置显示项的默认选项
		int position = -1;
		if (tv != null) {
			String s = tv.getText().toString();
			position = Utils.getItemPosition(strs, s);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(strs, position, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes only after an item is picked; touching outside cancels
						// it and leaves tv unchanged.
						if (which > -1) {
							if (tv != null) {
								tv.setText(strs[which]);
							}
							dialog.dismiss();
						}
					}
				});
		// show() both creates and displays the dialog, so the outside-touch setting is applied to
		// a dialog already on screen.
		AlertDialog dialog =  builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// A cancelled or empty return leaves the previous area label in place.
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				// "不限" values are kept as picked, so they appear in the label and in the area
				// extra unchanged.
				mTvArea.setText(district + "     —     " + comarea);
			}
			break;

		}
	}

}
