/*
 * Lets the user edit a remark. The text from the "comment" extra is preloaded and input is capped
 * at 200 characters. On save, the text is returned under "sign" with result code 1, along with the
 * caller's "position" extra. The back button just finishes, so no result is set.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

public class AlterCommentActivity extends BaseActivity {
	private View header;
	private LinearLayout ll_header_left;
	private TextView tv_title;
	private TextView tv_header_right;
	private LinearLayout ll_header_right;
	private EditText et_comment;
	private String comment;
	private String temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altercomment);
		header = findViewById(R.id.header);
		ll_header_left = (LinearLayout) header.findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) header.findViewById(R.id.tv_title);
		tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
		ll_header_right = (LinearLayout) header.findViewById(R.id.ll_header_right);
		tv_title.setText("修改备注");
		tv_header_right.setText("保存");
		et_comment = (EditText) findViewById(R.id.et_comment);
		comment = getIntent().getStringExtra("comment");
		if (!StringUtils.isNullOrEmpty(comment)) {
			et_comment.setText(comment);
		}
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 提取et_comment输入的值需要裁剪的长度
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					// 当输入的值长度超过长度时，进行裁剪
					if (s.length() > 200) {
						// Example: pasting text that brings the field to 250 characters keeps the
						// first 200 and moves the cursor to the end. setText fires this listener
						// again, but the new length is 200, so it does not truncate a second time.
						temp = s.toString().substring(0, 200);
						Toast.makeText(AlterCommentActivity.this, "输入字符在200字符以内", Toast.LENGTH_SHORT).show();
						// 输入的值长度被裁剪后，同时变更et_comment的值
						et_comment.setText(temp);
						et_comment.setSelection(temp.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ll_header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Echoed back unchanged so the caller can match the result to what it opened; -1
				// when the launching intent carried no position.
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				intent.putExtra("sign", et_comment.getText().toString());
				// Result code 1 is not RESULT_OK (-1), so the caller must test for 1 explicitly.
				setResult(1, intent);
				finish();
			}
		});
	}
}
