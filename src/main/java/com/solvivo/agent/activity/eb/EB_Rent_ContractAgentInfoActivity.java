/*
 * Edits or displays two sets of agent details for a rental contract: name, phone, ID type and ID
 * number, one set for the upper fields and one for the "_down" fields. The contract entity arrives
 * as the "agentinfo" intent extra and fills the form. The "action" extra chooses the header
 * buttons and whether fields can be edited. Saving checks any ID-card numbers, copies the form
 * back into the same entity and returns it as the "agentinfo" extra with RESULT_OK. ID types are
 * kept in the entity as the codes "0", "1" and "2" and shown in the form as their labels.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

public class EB_Rent_ContractAgentInfoActivity extends BaseActivity implements OnClickListener {
	private Context activity = this;
	private String agentCZ = null;// 出租方代理人
	private String idtype = null;// 证件类型
	private String phoneNumber = null;// 手机号码
	private String idNumber = null;// 证件号码

	/**
	 * Fields without the "_down" suffix map to the entity's leaseproxy* fields, and fields with it
	 * map to the rentproxy* fields.
	 */
	private TextView tv_idtypezhi, tv_idtypezhi_down;
	private RelativeLayout rl_idtype, rl_idtype_down;
	private String[] idType;
	private String[] idType_down;

	private EditText et_agentCZ, et_cz_phoneNumber, et_idNumber;
	private EditText et_agentCZ_down, et_cz_phoneNumber_down, et_idNumber_down;
	private ImageView iv_idtype_arrow, iv_idtype_arrow_down;

	private String agentCZ_down = null;
	private String idtype_down = null;
	private String phoneNumber_down = null;
	private String idNumber_down = null;

	private String isFrom = "";
	private String action;
	private String FROM_CONTRACT = "contract";
	private String ACTION_INPUT = "input";
	private String ACTION_MODIFY = "modify";
	private String ACTION_DETAIL = "detail";
	/**
	 * This initial entity is replaced in initIntentData by the one passed in the intent.
	 */
	private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contractagentinfo_layout);
		setTitle("代理人信息");
		initViews();
		initIntentData();
		initData();
		registerListeners();
		controlViewByAction();
		showView();
	}

	/**
	 * Copies each non-empty entity field into its view. In detail mode an empty field has its hint
	 * cleared, so the read-only screen shows blank instead of a placeholder.
	 */
	private void showView() {
		if (contractInfo != null) {
			if (!StringUtils.isNullOrEmpty(contractInfo.leaseproxyname)) {
				et_agentCZ.setText(contractInfo.leaseproxyname);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_agentCZ.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.leaseproxyphone)) {
				et_cz_phoneNumber.setText(contractInfo.leaseproxyphone);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_cz_phoneNumber.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.leaseproxycardtype)) {
				tv_idtypezhi.setText(getStrCardType(contractInfo.leaseproxycardtype));
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				tv_idtypezhi.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.leaseproxycardnumber)) {
				et_idNumber.setText(contractInfo.leaseproxycardnumber);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_idNumber.setHint("");
			}

			if (!StringUtils.isNullOrEmpty(contractInfo.rentproxyname)) {
				et_agentCZ_down.setText(contractInfo.rentproxyname);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_agentCZ_down.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.rentproxyphone)) {
				et_cz_phoneNumber_down.setText(contractInfo.rentproxyphone);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_cz_phoneNumber_down.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.rentproxytype)) {
				tv_idtypezhi_down.setText(getStrCardType(contractInfo.rentproxytype));
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				tv_idtypezhi_down.setHint("");
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.rentproxycardnumber)) {
				et_idNumber_down.setText(contractInfo.rentproxycardnumber);
			} else if (StringUtils.equals(action, ACTION_DETAIL)) {
				et_idNumber_down.setHint("");
			}
		}
	}

	/**
	 * Turns a stored code into its label by plain text replacement, e.g. "1" becomes "护照"; a
	 * string that is not one of the codes is only changed where it contains those digits.
	 */
	private String getStrCardType(String indexStr) {
		return indexStr.replace("0", "身份证").replace("1", "护照").replace("2", "营业执照编号");
	}

	/**
	 * Reverses getStrCardType, e.g. "营业执照编号" becomes "2". The labels share no text, so the order
	 * of the replacements does not change the result.
	 */
	private String getIndexCardType(String str) {
		String indexStr = str.replace("身份证", "0").replace("护照", "1").replace("营业执照编号", "2");
		return indexStr;
	}

	private void initViews() {
		tv_idtypezhi = (TextView) findViewById(R.id.tv_idtypezhi);
		tv_idtypezhi_down = (TextView) findViewById(R.id.tv_idtypezhi_down);

		rl_idtype = (RelativeLayout) findViewById(R.id.rl_idtype);
		rl_idtype_down = (RelativeLayout) findViewById(R.id.rl_idtype_down);

		et_agentCZ = (EditText) findViewById(R.id.et_agentCZ);
		et_cz_phoneNumber = (EditText) findViewById(R.id.et_cz_phoneNumber);
		et_idNumber = (EditText) findViewById(R.id.et_idNumber);
		et_agentCZ_down = (EditText) findViewById(R.id.et_agentCZ_down);
		et_cz_phoneNumber_down = (EditText) findViewById(R.id.et_cz_phoneNumber_down);
		et_idNumber_down = (EditText) findViewById(R.id.et_idNumber_down);

		iv_idtype_arrow = (ImageView) findViewById(R.id.iv_idtype_arrow);
		iv_idtype_arrow_down = (ImageView) findViewById(R.id.iv_idtype_arrow_down);
	}

	private void initIntentData() {
		action = getIntent().getStringExtra("action");
		contractInfo = (ContractInformationRentEntity) getIntent().getSerializableExtra("agentinfo");
	}

	private void initData() {
		// The label order must match the codes used by getStrCardType and getIndexCardType: index
		// 0, 1 and 2 are codes "0", "1" and "2".
		idType = new String[] { "身份证", "护照", "营业执照编号" };
		idType_down = new String[] { "身份证", "护照", "营业执照编号" };
	}

	private void registerListeners() {
		rl_idtype.setOnClickListener(clickListener);
		rl_idtype_down.setOnClickListener(clickListener);
	}
	
	private void controlViewByAction(){
		// Input and modify both get save and cancel buttons. Any other action value, including a
		// missing one, leaves the header as the base class sets it and keeps the fields editable.
		if(StringUtils.equals(action, ACTION_INPUT)){
			setRight1("保存");
			setLeft("取消");
		} else if(StringUtils.equals(action, ACTION_MODIFY)){
			setRight1("保存");
			setLeft("取消");
		} else if(StringUtils.equals(action, ACTION_DETAIL)){
			setLeft("返回");
			// In detail mode the type arrows are hidden and every row and text field is disabled,
			// so nothing can be changed.
			iv_idtype_arrow.setVisibility(View.INVISIBLE);
			iv_idtype_arrow_down.setVisibility(View.INVISIBLE);
			
			rl_idtype.setEnabled(false);
			rl_idtype_down.setEnabled(false);
			
			et_agentCZ.setEnabled(false);
			et_cz_phoneNumber.setEnabled(false);
			et_idNumber.setEnabled(false);
			et_agentCZ_down.setEnabled(false);
			et_cz_phoneNumber_down.setEnabled(false);
			et_idNumber_down.setEnabled(false);
		}
	}

	/**
	 * Builds the result from what is on screen and closes the activity, so it must run only after
	 * checkInput has passed.
	 */
	private void readViewData() {
		agentCZ = et_agentCZ.getText().toString();
		phoneNumber = et_cz_phoneNumber.getText().toString();
		idtype = tv_idtypezhi.getText().toString();
		idNumber = et_idNumber.getText().toString();
		agentCZ_down = et_agentCZ_down.getText().toString();
		phoneNumber_down = et_cz_phoneNumber_down.getText().toString();
		idtype_down = tv_idtypezhi_down.getText().toString();
		idNumber_down = et_idNumber_down.getText().toString();

		Intent intent = new Intent();
		contractInfo.leaseproxyname = agentCZ;
		contractInfo.leaseproxyphone = phoneNumber;
		// The stored card type is overwritten only when a label is shown; if none was chosen, the
		// entity keeps its earlier code.
		if(!StringUtils.isNullOrEmpty(idtype)){
			contractInfo.leaseproxycardtype = getIndexCardType(idtype);
		}
		
		contractInfo.leaseproxycardnumber = idNumber;

		contractInfo.rentproxyname = agentCZ_down;
		contractInfo.rentproxyphone = phoneNumber_down;
		if(!StringUtils.isNullOrEmpty(idtype_down)){
			contractInfo.rentproxytype = getIndexCardType(idtype_down);
		}
		contractInfo.rentproxycardnumber = idNumber_down;
		intent.putExtra("agentinfo", contractInfo);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Applies only when the type reads as an ID card. The upper set is checked first, and the
	 * first invalid number shows a toast, takes focus and stops the check.
	 */
	private boolean checkInput() {
		boolean result = false;
		if (StringUtils.equals("身份证", tv_idtypezhi.getText().toString())) {
			if (!isIdentityCardFormat(et_idNumber.getText().toString())) {
				Utils.toast(activity, "身份证格式须为18个数字或字母");
				et_idNumber.requestFocus();
				return result;
			}
		}
		if (StringUtils.equals("身份证", tv_idtypezhi_down.getText().toString())) {
			if (!isIdentityCardFormat(et_idNumber_down.getText().toString())) {
				Utils.toast(activity, "身份证格式须为18个数字或字母");
				et_idNumber_down.requestFocus();
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Preselects the option whose text matches what the TextView currently shows, as found by
	 * Utils.getItemPosition.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int i = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, i);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, final int i) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, i, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes the picked label into the TextView only for a valid index, then
						// closes the dialog after a single tap.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(true);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The save button returns data only after checkInput passes, so ID format is enforced on
		// this path.
		if (checkInput()) {
			readViewData();
		}
	}

	/**
	 * Both ID-type rows open the same picker, and each writes into its own type TextView.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_idtype:
				showDialog("请选择", idType, tv_idtypezhi);
				break;
			case R.id.rl_idtype_down:
				showDialog("请选择", idType, tv_idtypezhi_down);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 验证身份证格式是否合法，为空时视为合法
	 */
	private boolean isIdentityCardFormat(final String idNo) {
		// An empty number passes, so the ID number is optional even when the type is ID card.
		if (StringUtils.isNullOrEmpty(idNo)) {
			return true;
		}
		// A non-empty number must be exactly 18 characters; the character check itself is left to
		// StringUtils.isPwdValid.
		if (18==idNo.length()) {
			if (StringUtils.isPwdValid(idNo)) {
				return true;
			}
		}
		return false;
	}

}
