/*
 * Supplies the one-line preview for a user-preference message in the conversation list. initView
 * creates a single-line, fixed-colour 14sp TextView and returns it to the base row, so it must run
 * before initData. initData always writes the fixed "[用户偏好]" label and, for chats that are not
 * group chats, has the base class show the identity icon.
 */
package com.solvivo.zxchat.command.basechatlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

/**
 * 用户偏好的列表item试图
 */

public class BaseChatListItemViewPerference extends BaseChatListItemView {

	private TextView tv_message;// 消息内容的文本

	public BaseChatListItemViewPerference(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		tv_message = new TextView(context);
		tv_message.setSingleLine();
		tv_message.setTextColor(Color.parseColor("#8D9496"));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv_message;
	}

	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		tv_message.setText("[用户偏好]");
		// 处理身份标识
		if (!Tools.isGroupChat(chat)) {
			showIdentityIcon(chat);
		}
	}
}
