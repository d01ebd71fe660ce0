package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.HouseVerification;
import com.solvivo.agent.fenbao.Utils;

/**
 * 功能：租房房源审核——第一页. The review result decides "reviewStatus": "1" (审核通过) goes on
 * with the verification of the first step, anything else ("2", 审核不通过) without it. The second
 * page, EB_Rent_FangYuanKaiFa_ShenHeSecondActivity, gets "entity", "hosueId", "initSource",
 * "reviewStatus" and "houseVerification"; once it is handed in this page finishes with "success"
 * true for the house detail screen.
 */
public class EB_Rent_FangYuanKaiFa_ShenHeActivity extends EB_Sale_HouseVerification1stStepActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("房源审核");
	}

	@Override
	protected void next() {
		// -1 is what RadioGroup returns when no button is checked.
		if (rg_verifyresult.getCheckedRadioButtonId() == -1) {
			Utils.toast(mContext, "请选择审核结果");
			return;
		}
		boolean pass = rg_verifyresult.getCheckedRadioButtonId() == R.id.rb_result_true;
		HouseVerification v = null;
		if (pass) {
			// A null verification stops the step here, with nothing sent on.
			v = readVerification();
			if (v == null) {
				return;
			}
		}
		Intent intent = new Intent(mContext, EB_Rent_FangYuanKaiFa_ShenHeSecondActivity.class);
		intent.putExtra("entity", (HouseDetailFormalOrReadyCZ) getIntent().getSerializableExtra("entity"));
		// The key "hosueId" is read and passed under the same spelling.
		intent.putExtra("hosueId", getIntent().getStringExtra("hosueId"));
		intent.putExtra("initSource", getIntent().getStringExtra("initSource"));
		intent.putExtra("reviewStatus", pass ? "1" : "2");
		// Only a passing review carries "houseVerification"; a failing one sends "2" without it.
		if (v != null) {
			intent.putExtra("houseVerification", v);
		}
		// The second page's answer comes back under NEXT_STEP.
		startActivityForResult(intent, NEXT_STEP);
	}
}
