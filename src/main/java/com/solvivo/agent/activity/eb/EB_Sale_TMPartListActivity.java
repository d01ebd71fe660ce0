package com.solvivo.agent.activity.eb;

import android.os.Bundle;

/**
 * 功能：交易备件列表. The same kinds of copies as EB_Sale_ContractBackupTypeListActivity for the
 * trade "tradeId", shown through EB_Sale_TMPicShowActivity.
 */
public class EB_Sale_TMPartListActivity extends EB_Sale_ContractBackupTypeListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("交易备件");
	}

	/**
	 * Takes the trade from this screen's "tradeId" extra.
	 */
	@Override
	protected String getTradeId() {
		return getIntent().getStringExtra("tradeId");
	}

	/**
	 * Pictures open in EB_Sale_TMPicShowActivity.
	 */
	@Override
	protected Class<?> getPicShowClass() {
		return EB_Sale_TMPicShowActivity.class;
	}
}
