/*
 * Shows one received notice (sender, subject, body and body length) and then returns the user to
 * the previous or main screen. onCreate picks the data source from the launching intent's action.
 * The notification-bar action makes it read a serialized Chat. Any other launch reads plain string
 * extras and then marks the stored notice as read. The same isFromnotifibar flag later tells
 * goBack whether to start MainActivity before finishing. initView must run before either loader,
 * because both loaders write to the views it looks up.
 */
package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.zxchat.comment.ChatInit;

import org.json.JSONObject;

public class ZX_ChatNotifyDetailActivity extends BaseActivity {
	private TextView tv_detail_back;
	private TextView tv_notify_sender;
	private TextView tv_notify_theme;
	private TextView tv_notify_content;
	private TextView tv_detail_length;
	private ChatDbManager notificadb;
	/**
	 * Set only in onCreate, when the intent action matches the notification-bar action. goBack
	 * clears it once it has started MainActivity.
	 */
	private boolean isFromnotifibar;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_notify_detail);
		userInfo = ChatInit.getUserInfo();
		if ("com.solvivo.intent.notifincation.details".equals(getIntent().getAction())) {
			isFromnotifibar = true;
		}
		initView();
		if (isFromnotifibar)
			iniDataFromnotifibar();// 从通知栏传递数据
		else
			initData();
		tv_detail_back.setOnClickListener(this);
	}

	private void initView() {
		tv_detail_back = (TextView) findViewById(R.id.tv_detail_back);
		tv_notify_sender = (TextView) findViewById(R.id.tv_notify_sender);
		tv_notify_theme = (TextView) findViewById(R.id.tv_notify_theme);
		tv_notify_content = (TextView) findViewById(R.id.tv_notify_content);
		tv_detail_length = (TextView) findViewById(R.id.tv_detail_length);
	}

	// 获取传递过来的数据,并显示到界面上
	private void initData() {
		// Missing text extras fall back to empty text and a length of "0". A missing _id becomes
		// 1, so the read-state update then targets id 1. The update key is the current username
		// plus "_notice_tongzhi"; for example, user "u1" gives "u1_notice_tongzhi".
		Intent intent = getIntent();
		long _id = intent.getLongExtra("_id", 1L);
		String usertitle = intent.getStringExtra("usertitle");
		String housetitle = intent.getStringExtra("housetitle");
		String message = intent.getStringExtra("message");

		tv_notify_sender.setText(StringUtils.isNullOrEmpty(usertitle) ? "" : usertitle);
		tv_notify_theme.setText(StringUtils.isNullOrEmpty(housetitle) ? "" : housetitle);
		tv_notify_content.setText(StringUtils.isNullOrEmpty(message) ? "" : message);
		tv_detail_length.setText(StringUtils.isNullOrEmpty(message) ? "0" : "" + message.length());

		// 将状态为未读的通知更改为已读
		if (notificadb == null)
			notificadb = new ChatDbManager(this);
		String user_key = AgentApp.getSelf().getUserInfo().username + "_notice_tongzhi";

		notificadb.updateNoticeStateById_ZX(_id, user_key);
	}

	// 处理来自通知栏的获取过来的数据
	private void iniDataFromnotifibar() {
		Chat chat = (Chat) getIntent().getSerializableExtra("message");
		try {
			if(chat!=null) {
				String usertitle = "";
				if (!StringUtils.isNullOrEmpty(chat.msgContent)) {
					// UserTitle is read from the JSON in msgContent. If that text is not valid
					// JSON, the exception skips every setText below and the views are left unset.
					usertitle = StringUtils.getJsonNodeString(new JSONObject(chat.msgContent), "UserTitle");
				}

				tv_notify_sender.setText(usertitle);
				tv_notify_theme.setText(chat.housetitle);
				tv_notify_content.setText(chat.message);
				tv_detail_length.setText("" + chat.message.length());
			}else{
				tv_notify_sender.setText("");
				tv_notify_theme.setText("");
				tv_notify_content.setText("");
				tv_detail_length.setText("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key goes through goBack and is then still passed to the superclass. Other keys go
	 * straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 处理返回
	private void goBack() {

		// When the screen was opened from the notification bar, MainActivity is started with
		// switchId 119 before this screen finishes. The flags clear activities above an existing
		// instance, reuse it if it is on top, and start a new task if needed. Otherwise the screen
		// only finishes.
		if (isFromnotifibar) {

			isFromnotifibar = false;
			Intent openintent = new Intent(ZX_ChatNotifyDetailActivity.this, MainActivity.class);

			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		}
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail_back:
			goBack();
			break;

		default:
			break;
		}
	}
}
