package com.solvivo.agent.activity;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.WalletBalanceActivity}, under the name that this package's callers use.
 * This program's wallet screen hands it this program's MyWallet; the screen reads agentcloud's, copied field by field.
 */
public class WalletBalanceActivity extends com.solvivo.agentcloud.activity.WalletBalanceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Swapped before super.onCreate so the parent finds agentcloud's MyWallet under
		// "walletInfo"; any other value is left as it is.
		Serializable wallet = getIntent().getSerializableExtra("walletInfo");
		if (wallet instanceof com.solvivo.agent.entity.MyWallet) {
			getIntent().putExtra("walletInfo", com.solvivo.agentcloud.AgentApp.copyFields(wallet, com.solvivo.agentcloud.entity.MyWallet.class));
		}
		super.onCreate(savedInstanceState);
	}
}
