/*
 * Shows a login prompt screen; tapping anywhere on its layout opens LoginNewActivity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.R;

/**
 * 无登陆页
 */
public class NoLoginActivity extends BaseActivity {
	private RelativeLayout rl_all_nologin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_login);

		rl_all_nologin = (RelativeLayout) findViewById(R.id.rl_all_nologin);
		// This activity is not finished here, so leaving the login screen returns to it.
		rl_all_nologin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoLoginActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
			}
		});
	}
}
