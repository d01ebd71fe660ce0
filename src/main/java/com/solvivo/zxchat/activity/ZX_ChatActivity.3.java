package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.UserInfo;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.manage.ChatManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Chat screen activity.
 */
public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Set only from the "member" extra; null when the launching intent carries none.
	 */
	private ImChatGroupMember member;
	private String newHouseName;// 评论新房时传递的房子名字
	private String group_id;
	private String group_name;
	private String cardMsg;
	private UserInfo userInfo;
	private EditText et_keywored;
	private ChatDbManager chatDbManager;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	List<String> list_bottom ;

	Chat chat;
	private Dialog dialog;
	private Observer observer;
	boolean isFromNotifc;
	boolean isdraft;
	Handler handler;

	/**
	 * Order matters: initViews must run before getChatFromIntent, since a draft chat writes its
	 * text into et_keywored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chat);
		userInfo = ChatInit.getUserInfo();
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		initViews();
		registerListener();
		// 收到同一会话的新消息时刷新界面
		observer = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Chat tempChat = (Chat) data;
				// chat is read when the update arrives; getChatFromIntent always leaves it
				// non-null, so updates after onCreate compare against the current conversation.
				if (tempChat != null&& StringUtils.equals(chat.user_key, tempChat.user_key)) {
					refresh((Chat) data);
				}
			}
		};
		ChatManager.getInstance().getChatMsgManager().addObserver(observer);
		showChatpop();
		Intent intent = getIntent();
		getChatFromIntent(intent);
		// Opening from the refresh action marks the screen as reached from a notification.
		if ("com.solvivo.intent.zx.chat.refresh".equals(getIntent().getAction())) {
			isFromNotifc = true;
		}
		registerBroadcast();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		FilePostDown.currentChatActivity = this;
		if ("com.solvivo.intent.zx.chat.refresh".equals(intent.getAction())) {
			isFromNotifc = true;
			chat = (Chat) intent.getSerializableExtra("message");
		}
		// The same intent is parsed again here, so the "message" extra is read twice on the
		// refresh action.
		getChatFromIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FilePostDown.currentChatActivity = this;
		List<String> pic_url_list = new ArrayList<String>();
		try {
			// Any exception is swallowed, and pic_url_list then stays an empty list.
			pic_url_list = chatDbManager.getDistinctUser(chat.user_key);

		} catch (Exception e) {
		}
		ll_header_right.setVisibility(View.VISIBLE);
		switchChat();
		initMessageTypeMore();
	}

	View ll_header_right;

	private void showChatpop() {
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wwm.getDefaultDisplay().getWidth();
		// Sizes come from the screen width; for w = 1080 this gives 540 and 486, and 540 and 108
		// for the second popup.
		mPopWindow = new PopWindow(this,null,w/2,w/2-w/20);
		mPopWindow_5s=new PopWindow_5s(this,null,w/2,w/10);
		// 在后台线程中填充快捷回复内容，完成后通知 handler
		new Thread(new Runnable() {
			public void run() {

				String content="您好|请问您要看什么样的房子呢？|请问您要买哪里的房子？|您是买给谁住的呢？|请问您为什么买这里的房子呢？|其他位置的房子您考虑吗？|您的心理价位是多少？|您的首付预算是多少啊？|您想什么时候看房呢？|想看房的话，可以随时联系我哦！|留个微信号吧，有新房子我分享给你。|您手机号是多少，我和您电话联系？";
				// split takes a regex, so the pipe must be escaped; a bare "|" would split between
				// every character.
				String[] speedContents = content.split("\\|");
				for(String sc:speedContents){
					list_bottom.add(sc);
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void getChatFromIntent(Intent intent) {
		group_id = intent.getStringExtra("group_id");
		group_name = intent.getStringExtra("group_name");
		cardMsg = intent.getStringExtra("card");
		chat = (Chat) intent.getSerializableExtra("message");
		member = (ImChatGroupMember) intent.getSerializableExtra("member");
		// A nonzero isdraft restores the unsent text into the input box.
		if (chat != null && chat.isdraft != 0) {
			isdraft = true;
			et_keywored.setText(chat.message + "");
		}
		// With no "message" extra a new chat is built from the "form" extra, and null "form"
		// becomes "" so the key never holds "null".
		if (chat == null) {
			chat = new Chat();
			chat.form = intent.getStringExtra("form");
			if (chat.form == null) chat.form = "";
			newHouseName = intent.getStringExtra("agentName");
			UtilsLog.e("tt", intent.getStringExtra("card") + "------oncreat------" + chat.form + newHouseName);
			chat.username = ChatService.userName;
			// Without a group id the key is username_formchat_; with one it is
			// imusername_groupidchat_, and houseid holds the group id.
			if (StringUtils.isNullOrEmpty(group_id))
				chat.user_key = chat.username + "_" + chat.form + "chat_";
			else {
				chat.user_key = ChatInit.getImusername() + "_" + group_id + "chat_";
				chat.houseid = group_id;
			}
			chat.tousername = chat.form;
		} else if ("group_chat".equals(chat.command) || "group_img".equals(chat.command) || "group_voice".equals(chat.command)
				|| "group_video".equals(chat.command) || "card".equals(chat.command) || "group_card".equals(chat.command)
				|| "group_house".equals(chat.command) || "batchInvite_ret".equals(chat.command)
				|| "batchInviteCreate_ret".equals(chat.command) || "kick_ret".equals(chat.command)
				|| "deletegroup_ret".equals(chat.command) || "exitgroup_ret".equals(chat.command)
				|| "modifygroup_ret".equals(chat.command)) {
			// 群相关消息：群 id 取自 houseid
			group_id = chat.houseid;
		}
	}

	public void showDialog_1btn(String title, String message) {

		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		// A null or empty title falls back to "提示".
		String dialogTitle = StringUtils.isNullOrEmpty(title) ? "提示" : title;
		dialog = builder.setTitle(dialogTitle).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

}
