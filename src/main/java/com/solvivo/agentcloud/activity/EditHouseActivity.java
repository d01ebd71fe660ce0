package com.solvivo.agentcloud.activity;

/**
 * 编辑认领房源：the form of {@link ClaimHouseActivity} for a house already claimed; sending it again
 * stores the new price.
 */
public class EditHouseActivity extends ClaimHouseActivity {

	@Override
	protected String getPageTitle() {
		// Only the page title differs from the claim form; everything else is inherited.
		return "编辑房源";
	}
}
