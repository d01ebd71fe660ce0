/*
 * onCreate loads the stored contacts and lists their nicknames in the same order, so a row's
 * position indexes contacts. A tap rebuilds the message from the "map" extra, points it at the
 * chosen contact, lets its command make the forwarded copy, stores that copy, and opens
 * ChatActivity on it. The picker closes in every case.
 */
package com.calderel.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks a contact to forward a message to (the message's fields in the extra "map", as
 * RecentContactActivity hands them on): the message goes to the contact and the conversation
 * opens.
 */
public class SelectCumstomerActivity extends BaseActivity {

	private HashMap<String, String> map;
	private List<ImContact> contacts;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		contacts = new ImDbManager(this).getListContact();
		ArrayList<String> names = new ArrayList<String>();
		// Names are added in contact order; the click handler relies on that to map a row to its
		// contact.
		for (ImContact c : contacts)
			names.add(Tools.getNickName(c, this));
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forward(contacts.get(position));
			}
		});
		setView(lv);
		setTitle("选择联系人");
	}

	private void forward(ImContact contact) {
		// Without a message there is nothing to forward, so the picker just closes.
		if (map == null) {
			finish();
			return;
		}
		ZxChat sendChat = ZxChatStringUtils.getChatForMap(map);
		sendChat.sendto = contact.name;
		sendChat.tousername = contact.name;
		// Built the same way as ChatActivity.getUserKey, so the stored copy shows in that
		// contact's conversation.
		sendChat.user_key = ChatInit.getImusername() + "_" + contact.name + "chat_";
		Command cmd = CommandControl.getCommandEntityByCommand(sendChat);
		// A message whose command has no registered handler is not forwarded.
		if (cmd == null) {
			finish();
			return;
		}
		ZxChat c = cmd.getChatTransmit(sendChat, "0");
		new ChatDbManager(this).insertToIM(c, cmd.isInsertChatListTable(c), true);
		// Set for ChatActivity, which prefers chat.nickname for its title.
		c.nickname = Tools.getNickName(contact, this);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chat", c);
		startActivity(intent);
		// Closing here means going back from the conversation skips the picker.
		finish();
	}
}
