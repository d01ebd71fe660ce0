/*
 * Lets the user type a text and hand it back to the calling screen. A TextWatcher copies each edit
 * into content, and the clear icon empties both the field and content. The choose row toasts
 * content, returns it as the "content" extra with RESULT_OK and finishes. Tapping the outer layout
 * finishes with no result set.
 */
package com.solvivo.agentcloud.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.Utils;

public class SearchPortManagementNameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText ed_serach;
	private ImageView img_remove_content;
	private RelativeLayout rl_choose;
	/**
	 * Latest text of the search field; stays null until the first edit, so choosing before typing
	 * returns a null extra.
	 */
	private String content;
	private LinearLayout ll_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_port_name_layout);
		// initView must run before registerListener, which dereferences the views it looks up.
		initView();
		registerListener();
	}

	private void registerListener() {
		img_remove_content.setOnClickListener(this);
		rl_choose.setOnClickListener(this);
		ll_layout.setOnClickListener(this);
		ed_serach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != "") {
					content = s.toString();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_serach.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 得到剪切板管理器
				 ClipboardManager cmb = (ClipboardManager)
				        getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
				// Returning false leaves the long press unconsumed, so the field's own long-press
				// handling still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_layout:
			finish();
			break;
		case R.id.img_remove_content:
			if (!String.valueOf(ed_serach.getText()).equals("")) {
				ed_serach.setText("");
				// content is reset explicitly as well, so a later choose returns an empty string.
				content = "";
			}
			break;
		case R.id.rl_choose:
			Utils.toast(this, content);
			Intent mIntent = new Intent();
			mIntent.putExtra("content", content);
			// The result must be set before finish for the caller to receive it.
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		}
	}

	private void initView() {
		ed_serach = (EditText) findViewById(R.id.ed_serach);
		img_remove_content = (ImageView) findViewById(R.id.img_remove_content);
		rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
	}
}
