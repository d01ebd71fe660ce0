/*
 * Lets the user edit share text prefilled from the "title", "content" and "subject" extras, with a
 * live counter of characters left out of 140. On submit the trimmed length is checked, then the
 * text goes to IntentUtils together with the subject when one was passed, or without it otherwise.
 * The field sum is written by both the text watcher and the submit check.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

public class ShareActivity extends BaseActivity {
	EditText et_content;
	Button btn_sub;
	TextView tv_count;
	String content,title,subject;
	/**
	 * total is the character limit; sum holds the latest measured length used for the counter.
	 */
	int total = 140,sum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.share);
		initViews();
		initData();
	}
	

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		setTitle(title);
		content = intent.getStringExtra("content");
		subject = intent.getStringExtra("subject");
		if(!StringUtils.isNullOrEmpty(content)){
			et_content.setText(content);
			// Starts the counter at total minus the prefilled length, so 40 characters shows 100
			// left.
			sum = content.length();
			tv_count.setText("还可以输入" + (total - sum) + "个字");
		}
	}




	private void initViews() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		
		et_content.addTextChangedListener(textWatcher);
		btn_sub.setOnClickListener(onClicker);
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts untrimmed text and does not stop typing past 140; the limit is enforced only
			// on submit.
			sum = s.length();
			tv_count.setText("还可以输入" + (total - sum) + "个字");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	View.OnClickListener onClicker = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btn_sub:
					content = et_content.getText().toString().trim();
					sum = content.length();
					// Text of only spaces trims to length 0 and is rejected as empty; exactly 140
					// characters passes.
					if(sum > total){
						Utils.toast(mContext, "输入字数超出限制");
					}else if(sum <=0){
						Utils.toast(mContext, "请输入分享内容");
					}else{
						if(subject != null)
							IntentUtils.getShareTargets(mContext, title,subject,content);
						else
							IntentUtils.shareList(mContext, title,content);
					}
					break;
			}
		}
	};

}
