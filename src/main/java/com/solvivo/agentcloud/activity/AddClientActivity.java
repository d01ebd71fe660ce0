package com.solvivo.agentcloud.activity;

/**
 * 添加带看：stores the client who views the grabbed house ("delegateid") as a new customer, with
 * the form of {@link CustomerAddOrUpdateActivity}.
 */
public class AddClientActivity extends CustomerAddOrUpdateActivity {

	/**
	 * Only the heading differs. An edit with "customerInfo" still shows 修改客户.
	 */
	@Override
	protected String getPageTitle() {
		return "添加带看客户";
	}
}
