/*
 * Search entry screen: as text is typed it shows two rows echoing the keyword, one leading to a
 * person search and one to a group search, plus a clear button. The TextWatcher controls what is
 * visible, and onClick passes the current text as the "keyword" extra to whichever screen the
 * tapped row opens.
 */
package com.calderel.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;

/**
 * ChatSearchChooseActivity.java use: 搜索页面(匹配到人、群)
 */
public class ChatSearchChooseActivity extends BaseActivity {
	private EditText et_keyword;
	private RelativeLayout rl_cancel;
	private LinearLayout ll_search_person, ll_search_group;
	private TextView tv_person, tv_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_search_choose);
		setTitle("添加群/好友");
		setLeft("");
		initView();
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(keywordWatcher);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_group = (TextView) findViewById(R.id.tv_group);
		ll_search_person = (LinearLayout) findViewById(R.id.ll_search_person);
		ll_search_group = (LinearLayout) findViewById(R.id.ll_search_group);

		rl_cancel.setOnClickListener(this);
		// The clear button and both result rows start hidden and appear only once the watcher sees
		// non-empty text.
		rl_cancel.setVisibility(View.GONE);
		ll_search_person.setVisibility(View.GONE);
		ll_search_group.setVisibility(View.GONE);
		ll_search_person.setOnClickListener(this);
		ll_search_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_cancel) {
			// Clearing the field fires the watcher with empty text, which hides the rows and this
			// button again.
			et_keyword.setText("");
		} else if (v.getId() == R.id.ll_search_person) {
			// The person search screen class comes from the chat configuration rather than being
			// fixed, unlike the group search below.
			Intent personIntent = new Intent(mContext, ChatManager.getInstance().getChatConfigs()
					.getChatAddFriendBySearchActivity());
			personIntent.putExtra("keyword", et_keyword.getText().toString());
			startActivity(personIntent);
		} else if (v.getId() == R.id.ll_search_group) {
			Intent groupIntent = new Intent(mContext, ChatSearchGroupActivity.class);
			groupIntent.putExtra("keyword", et_keyword.getText().toString());
			startActivity(groupIntent);
		}
	}

	/**
	 * As a field initializer this watcher exists before onCreate runs, so initView can attach it.
	 */
	private TextWatcher keywordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!ZxChatStringUtils.isNullOrEmpty(s.toString())) {
				rl_cancel.setVisibility(View.VISIBLE);
				tv_person.setText(s.toString());
				tv_group.setText(s.toString());
				ll_search_person.setVisibility(View.VISIBLE);
				ll_search_group.setVisibility(View.VISIBLE);
			} else {
				rl_cancel.setVisibility(View.GONE);
				ll_search_person.setVisibility(View.GONE);
				ll_search_group.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
