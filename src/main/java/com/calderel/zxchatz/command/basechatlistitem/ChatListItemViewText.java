/*
 * Builds a single-line grey text view as the row preview and, on each bind, fills it with a
 * placeholder for picture, voice or video messages, one-to-one or group, or with the message text
 * otherwise.
 */
package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.List;

/**
 * Conversation row whose preview is the last message's text ("[图片]", "[语音]", "[视频]" for
 * pictures, voice and videos).
 */
public class ChatListItemViewText extends BaseChatListItemView {

	private TextView tv_message;

	public ChatListItemViewText(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// Created once while the row is built; initData relies on tv_message already existing.
		tv_message = new TextView(context);
		tv_message.setSingleLine();
		tv_message.setTextColor(Color.parseColor("#8D9496"));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv_message;
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		// Removing "group_" lets "group_img" use the same branch as "img"; a null command becomes
		// empty and falls through to the text case.
		String c = chat.command == null ? "" : chat.command.replace("group_", "");
		if ("img".equals(c))
			tv_message.setText("[图片]");
		else if ("voice".equals(c))
			tv_message.setText("[语音]");
		else if ("video".equals(c))
			tv_message.setText("[视频]");
		else
			tv_message.setText(ZxChatStringUtils.isNullOrEmpty(chat.message) ? "" : chat.message);
	}
}
