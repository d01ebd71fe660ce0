/*
 * Shows the import-success screen titled "导入成功". Both the header's left control and the right "完成"
 * button simply close it, so the user goes back to the screen that opened it.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.view.View;

import com.solvivo.R;

public class HouseImportSuccessActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_house_import_success);
		setTitle("导入成功");
		setRight1("完成");
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 右侧按钮点击响应事件
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		finish();
	}
}
