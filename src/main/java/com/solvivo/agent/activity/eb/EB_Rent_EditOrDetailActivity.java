/*
 * Shows one text field that either edits a string passed in through the launching Intent and hands
 * it back, or shows it read-only, depending on the "action" extra. onCreate finds the views, wires
 * the save button and copies the extras into fields, and only then applies them, because
 * controlViewByAction reads those fields. In "edit" mode, leaving by the back key or by
 * handleHeaderEventlift asks for confirmation unless the caller passed isShowDialog false. Any
 * other action just finishes. Saving returns the text under the "content" extra with RESULT_OK.
 */
package com.solvivo.agent.activity.eb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.SolvivoDialog;

/**
 * EB编辑页
 * 
 * 
 */
public class EB_Rent_EditOrDetailActivity extends BaseActivity {
	private EditText edit;
	private Button bt_save;
	private String title, action, content, hint;
	private boolean isShowDialog = true;// 点击返回键时是否需要弹出对话框
	/**
	 * Maximum length for the edit field, read from the "charNum" extra, with a default of 200.
	 */
	private int charNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_edit_or_detail);
		initView();
		setOnClick();
		getIntentData();
		controlViewByAction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here in every branch by returning true, so the default back handling
		// never runs. The choice between confirming and finishing is the same as in
		// handleHeaderEventlift.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowDialog) {
				if (!StringUtils.isNullOrEmpty(action) && action.equals("edit")) {
					SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃当前操作？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							EB_Rent_EditOrDetailActivity.this.finish();
							dialogInterface.dismiss();
						}
					}).create();
					subDialog.show();
				} else {
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		// Keys other than back are passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_save:
			Intent intent = new Intent();
			// Whitespace-only input counts as empty: "  " trims to length 0, so the hint is shown
			// as a toast instead of saving. Non-empty input is returned untrimmed.
			if (edit.getText().toString().trim().length() > 0) {
				intent.putExtra("content", edit.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Utils.toast(mContext, hint);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (isShowDialog) {
			if (!StringUtils.isNullOrEmpty(action) && action.equals("edit")) {
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃当前操作？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						EB_Rent_EditOrDetailActivity.this.finish();
						dialogInterface.dismiss();
					}
				}).create();
				subDialog.show();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void setOnClick() {
		bt_save.setOnClickListener(this);
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.edit);
		bt_save = (Button) findViewById(R.id.bt_save);
	}

//	控制默认视图控件状态
	private void controlViewByAction() {
		if (!StringUtils.isNullOrEmpty(title)) {
			setTitle(title);
		}
		if (!StringUtils.isNullOrEmpty(action) && action.equals("edit")) {
			if (!StringUtils.isNullOrEmpty(content)) {
				edit.setText(content);
				edit.setSelection(content.length());
			} else if (!StringUtils.isNullOrEmpty(hint)) {
				edit.setHint(hint);
			}
			// The length limit is set only in edit mode. With the default of 200, typing past 200
			// characters is blocked.
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(charNum) });
		}
		// Detail mode disables the field and hides the save button, so onClick never returns a
		// result from this mode.
		if (!StringUtils.isNullOrEmpty(action) && action.equals("detail")) {
			// In detail mode a null content leaves the field empty with the cursor at 0.
			edit.setText(content);
			edit.setSelection(content == null ? 0 : content.length());
			edit.setEnabled(false);
			bt_save.setVisibility(View.GONE);
		}
	}

	// 获取传递过来的Intent值
	private void getIntentData() {
		title = getIntent().getStringExtra("title");
		action = getIntent().getStringExtra("action");
		content = getIntent().getStringExtra("content");
		hint = getIntent().getStringExtra("hint");
		// Missing extras fall back to showing the confirm dialog and a 200-character limit. The
		// string extras are null when absent.
		isShowDialog = getIntent().getBooleanExtra("isShowDialog", true);
		charNum = getIntent().getIntExtra("charNum", 200);
	}

}
