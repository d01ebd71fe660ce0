/*
 * For each message the registered command is looked up; if it names a history row class, that
 * class is built by reflection from a Context constructor and filled with the message, its
 * position and the whole list. Any failure there, such as a missing constructor or a class that is
 * not a BaseChatMessageItemView, is printed and the row falls back to plain text.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A conversation's history from the chat server: each message in its command's history row
 * (getchatMessageListActivityItem), or its text when the command has none.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	private final List<ZxChat> list;

	public ChatMessageAdapter(Context context, List<ZxChat> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZxChat chat = list.get(position);
		Command cmd = CommandControl.getCommandEntityByCommand(chat);
		Class<?> cls = cmd == null ? null : cmd.getchatMessageListActivityItem();
		if (cls != null) {
			try {
				// The class needs a public constructor taking a Context; a wrong type fails the
				// cast and lands in the catch.
				Constructor<?> c = cls.getConstructor(Context.class);
				BaseChatMessageItemView view = (BaseChatMessageItemView) c.newInstance(context);
				view.initData(chat, position, list);
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		android.widget.TextView tv = new android.widget.TextView(context);
		// Raw pixels here, not dip as in the other adapters.
		tv.setPadding(24, 16, 24, 16);
		// The sender shown is agentname, or form when agentname is null.
		tv.setText((chat.agentname == null ? chat.form : chat.agentname) + ": " + chat.message);
		return tv;
	}
}
