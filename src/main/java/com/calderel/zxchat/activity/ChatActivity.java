package com.calderel.zxchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The conversation screen of the chat module: opened with the extra "chat" (a ZxChat whose
 * tousername is the partner, or whose houseid is the group), or with "form" (the partner's chat
 * user name) and "nickname". It lists the stored messages of the
 * conversation, each in its command's bubble, and sends what the user types (or picks from 快捷回复,
 * the quick replies of 常用语设置) as a "chat" message.
 * Commands send their own kinds of message through sendMessage.
 */
public class ChatActivity extends BaseActivity {

	private static final int PAGE_SIZE = 50;

	private ZxChat chat;
	private String groupId;
	private ListView lv;
	private EditText et_content;
	private final List<ZxChat> messages = new ArrayList<ZxChat>();
	private MessageAdapter adapter;

	private final Observer newMessage = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof ZxChat && getUserKey().equals(((ZxChat) data).user_key))
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chat = (ZxChat) getIntent().getSerializableExtra("chat");
		if (chat == null) {
			// opened with the partner's chat user name ("form") and its name ("nickname")
			chat = Tools.getJumpChat(getIntent().getStringExtra("form"), getIntent().getStringExtra("nickname"));
		}
		if (ZxChatStringUtils.isNullOrEmpty(chat.tousername))
			chat.tousername = chat.form;
		if (ZxChatStringUtils.isNullOrEmpty(chat.nickname) && getIntent().getStringExtra("nickname") != null)
			chat.nickname = getIntent().getStringExtra("nickname");
		groupId = Tools.isGroupChat(chat) ? chat.houseid : null;
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		lv = new ListView(this);
		lv.setDivider(null);
		lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		content.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// 快捷回复: the user's quick replies (常用语设置); picking one puts it in the input
		final ListView lv_speed = new ListView(this);
		lv_speed.setVisibility(View.GONE);
		lv_speed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lv_speed.setVisibility(View.GONE);
				et_content.setText((String) parent.getItemAtPosition(position));
			}
		});
		content.addView(lv_speed);
		LinearLayout bottom = new LinearLayout(this);
		Button speed = new Button(this);
		speed.setText("快捷回复");
		speed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_speed.setAdapter(new ArrayAdapter<String>(ChatActivity.this, android.R.layout.simple_list_item_1,
						ChatFastReplyActivity.getFastReply(ChatActivity.this).split("\\|")));
				lv_speed.setVisibility(lv_speed.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		bottom.addView(speed);
		et_content = new EditText(this);
		bottom.addView(et_content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bottom.addView(send);
		content.addView(bottom);
		setView(content);
		String title = !ZxChatStringUtils.isNullOrEmpty(chat.nickname) ? chat.nickname : !ZxChatStringUtils.isNullOrEmpty(chat.agentname) ? chat.agentname : chat.tousername;
		setTitle(ZxChatStringUtils.deleteMH(title));
		adapter = new MessageAdapter();
		lv.setAdapter(adapter);
		ChatManager.getInstance().setChatActivity(this);
		ChatManager.getInstance().getChatMsgManager().addObserver(newMessage);
		refresh();
	}

	/** The conversation: the group id, or the partner's chat user name. */
	public String getChatToUsername() {
		return groupId != null ? groupId : chat.tousername;
	}

	private String getUserKey() {
		return ChatInit.getImusername() + "_" + getChatToUsername() + "chat_";
	}

	/** Reloads the conversation from the store and clears its unread count. */
	public void refresh() {
		messages.clear();
		messages.addAll(ChatManager.getInstance().getChatDbManager().getChatMessages(getUserKey(), 0, PAGE_SIZE));
		ChatManager.getInstance().getChatDbManager().updateNoticeNewCount2(getUserKey(), 0);
		adapter.notifyDataSetChanged();
	}

	private void sendText() {
		String text = et_content.getText().toString();
		if (ZxChatStringUtils.isNullOrEmpty(text))
			return;
		if (ChatManager.getInstance().getChatInterFaces() != null) {
			String refused = ChatManager.getInstance().getChatInterFaces().judgeIllegalChatContent(text);
			if (refused != null) {
				Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("command", "chat");
		params.put("message", text);
		if (sendMessage(chat, params))
			et_content.setText("");
	}

	/**
	 * Sends a message of the command named in params (command, message, ...) to this
	 * conversation, and stores it. False when the socket is not connected (the message is stored
	 * as failed).
	 */
	public boolean sendMessage(ZxChat to, HashMap<String, String> params) {
		ZxChat probe = ZxChatStringUtils.getChatForMap(params);
		Command cmd = CommandControl.getCommandEntityByCommand(probe);
		ZxChat ms;
		if (cmd != null) {
			ms = cmd.getChatFromSend(to, params, groupId);
		} else {
			ms = plainMessage(to, params);
		}
		if (ms == null)
			return false;
		HashMap<String, String> wire = ms.toMap();
		boolean sent = ChatManager.getInstance().sendSocketMessage(wire, ms.command);
		ms.state = sent ? "0" : "2";
		ChatManager.getInstance().getChatDbManager().insertToIM(ms, true, false);
		refresh();
		if (!sent)
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		return sent;
	}

	/** A message of a command no registered command takes: the fields as given, to the partner. */
	private ZxChat plainMessage(ZxChat to, HashMap<String, String> params) {
		ZxChat ms = ZxChatStringUtils.getChatForMap(params);
		ms.form = ChatInit.getImusername();
		ms.username = ms.form;
		ms.tousername = to.tousername;
		ms.sendto = groupId != null ? "" : to.tousername;
		ms.houseid = groupId;
		ms.type = ChatInit.getUserType();
		ms.clienttype = "phone";
		ms.messagekey = java.util.UUID.randomUUID().toString();
		ms.messagetime = Tools.getDate();
		ms.sendtime = ms.messagetime;
		ms.isComMsg = 0;
		ms.user_key = getUserKey();
		return ms;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Command cmd = CommandControl.getCommandEntityByCommand(chat);
		if (cmd != null && resultCode == RESULT_OK)
			cmd.afterChatActivityGridViewOnActivityResult(this, chat, requestCode, data);
	}

	@Override
	protected void onDestroy() {
		ChatManager.getInstance().getChatMsgManager().deleteObserver(newMessage);
		ChatManager.getInstance().removeChatActivity(this);
		super.onDestroy();
	}

	/** Each message in its command's bubble (its text when the command has none). */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZxChat m = messages.get(position);
			Command cmd = CommandControl.getCommandEntityByCommand(m);
			Class<?> cls = cmd == null ? null : cmd.getChatActivityItem(m);
			if (cls != null) {
				try {
					Constructor<?> c = cls.getConstructor(Context.class);
					BaseChatItemView view = (BaseChatItemView) c.newInstance(ChatActivity.this);
					view.initData(m, position, messages);
					return view;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			TextView tv = new TextView(ChatActivity.this);
			int pad = Tools.dip2px(ChatActivity.this, 10);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(m.isComMsg != null && m.isComMsg == 0 ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			tv.setText(m.message);
			return tv;
		}
	}
}
