/*
 * Form for choosing why a listing's status changes. The reason type is picked from the
 * change_status_reason string array in a single-choice dialog and written into a TextView, and a
 * free-text note can be added. On the header's right button the input is validated, and the
 * activity finishes with RESULT_OK, carrying the type as a code from "1" to "4" plus the note. The
 * left button finishes without setting a result.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

/**
 * 修改房源状态理由
 */
public class EB_Sale_ChangeStatusReason extends BaseActivity {
	private LinearLayout ll_header_right;

	private TextView tv_house_invalidtype;

	private EditText et_house_modifyreason;

	private String houseinvalidtype, housemodifyreason;

	private String[] item_change_reason;

	private RelativeLayout rl_house_invalidtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_changestatusreason);
		setTitle("修改房源状态理由");
		setLeft("取消");
		setRight1("完成");
		initViews();
		initData();
		registerLisener();

	}

	private void initViews() {
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_house_invalidtype = (TextView) findViewById(R.id.tv_house_invalidtype);
		et_house_modifyreason = (EditText) findViewById(R.id.et_house_modifyreason);
		rl_house_invalidtype = (RelativeLayout) findViewById(R.id.rl_house_invalidtype);

	}

	private void initData() {
		item_change_reason = getResources().getStringArray(R.array.change_status_reason);
	}

	private void registerLisener() {
	
		rl_house_invalidtype.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();// 取消
			break;
		case R.id.ll_header_right:
			// 完成
			if (checkInput()) {
				save();
			}
			break;
		case R.id.rl_house_invalidtype:
			showDialog("请选择修改理由", item_change_reason, tv_house_invalidtype);
			break;
		}
	}

	private void readWiget() {
		houseinvalidtype = tv_house_invalidtype.getText().toString();
		housemodifyreason = et_house_modifyreason.getText().toString();

	}

	/**
	 * Reads both fields first, then requires a type. When the type is 重复房源 it also requires the
	 * note. On failure it shows a toast, focuses the field to fix and returns false.
	 */
	private boolean checkInput() {
		boolean verify = false;
		readWiget();
		if (StringUtils.isNullOrEmpty(houseinvalidtype)) {
			Utils.toast(mContext, "修改理由不能为空");
			tv_house_invalidtype.requestFocus();
		} else if (houseinvalidtype.equals("重复房源") && StringUtils.isNullOrEmpty(housemodifyreason)) {
			Utils.toast(mContext, "请备注重复房源编号！");
			et_house_modifyreason.requestFocus();
		}

		else {
			verify = true;
		}
		return verify;
	}

	private void save() {
		Intent intent = new Intent();
		intent.putExtra("success", true);
		// The label is sent as a code string rather than as text; see getIndexInvalidType.
		intent.putExtra("houseinvalidtype", getIndexInvalidType(houseinvalidtype));
		intent.putExtra("housemodifyreason", housemodifyreason);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// The current text preselects its entry in the dialog. Text that matches no entry gives
		// -1, which AlertDialog treats as nothing checked.
		String text = tv.getText().toString();
		int position = getItemPosition(arr, text);
		showDialog(title, arr, tv, position);

	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The guard keeps a negative index from reaching arr. Any tap closes the
						// dialog, with no separate confirm step.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 for a null array, a null s or no
	 * match. For example, s equal to arr[2] gives 2.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Maps the four known labels to "1" to "4" in order. Any other text, including an empty one,
	 * gives an empty string.
	 */
	private String getIndexInvalidType(String type) {
		String str = "";
		if (StringUtils.equals("房源不存在", type)) {
			str = "1";
		} else if (StringUtils.equals("业主不存在", type)) {
			str = "2";
		} else if (StringUtils.equals("重复房源", type)) {
			str = "3";
		} else if (StringUtils.equals("其它", type)) {
			str = "4";
		}
		return str;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
