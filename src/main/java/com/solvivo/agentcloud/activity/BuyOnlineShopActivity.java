/*
 * Shows the online-shop purchase screen by setting its layout and title; it holds no other logic.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;

import com.solvivo.R;

/**
 * 网店购买
 * 
 */
public class BuyOnlineShopActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_buy_online_shop, true);
		setTitle("网店购买");
	}

}
