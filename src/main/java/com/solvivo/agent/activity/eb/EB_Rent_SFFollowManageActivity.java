package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;

import com.solvivo.agent.entity.BankContractBean;

/**
 * 功能：收房合同跟进管理. The contract's details and follow records of
 * EB_Rent_ZWSFfollowInfoActivity, for the contract handed over as "bankContractBean"; its
 * contractid is passed on as that screen's "contractID".
 */
public class EB_Rent_SFFollowManageActivity extends EB_Rent_ZWSFfollowInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Filled before super.onCreate so the parent finds "contractID"; a "contractID" given by
		// the caller wins over the bean's.
		Intent it = getIntent();
		BankContractBean bean = (BankContractBean) it.getSerializableExtra("bankContractBean");
		if (bean != null && it.getStringExtra("contractID") == null) {
			it.putExtra("contractID", bean.contractid);
		}
		super.onCreate(savedInstanceState);
	}
}
