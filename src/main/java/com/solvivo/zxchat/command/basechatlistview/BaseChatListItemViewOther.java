/*
 * Fills a conversation-list row for notification messages. initView creates the single-line
 * preview TextView that the base row places. initData itself makes the row's time, name, icon and
 * preview visible, sets the unread badge, and then chooses the row title and icon from
 * chat.command, with the message body as the preview text.
 */
package com.solvivo.zxchat.command.basechatlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

/**
 * 通知类
 */

public class BaseChatListItemViewOther extends BaseChatListItemView {

	private TextView tv_message;// 消息内容的文本

	public BaseChatListItemViewOther(Context context) {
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
		tv_time.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.VISIBLE);
		iv_left_icon.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
		// 提醒未处理数
		if ("1".equals(chat.state)) {
			tv_pic.setVisibility(View.VISIBLE);
			if (chat.newcount.intValue() > 99) {
				tv_pic.setText("99");
			} else if (chat.newcount.intValue() > 0) {
				tv_pic.setVisibility(View.VISIBLE);
				tv_pic.setText("" + chat.newcount);
			} else {
				tv_pic.setVisibility(View.GONE);
			}
		} else {
			tv_pic.setVisibility(View.GONE);
		}
		// A command that matches none of the three branches leaves the name, preview text and icon
		// as they were set before.
		if (chat.command.equals("agent_notice")) {// 房产问答
			tv_name.setText("房产问答");
			tv_message.setText(chat.message);
			iv_left_icon.setImageResource(R.drawable.fangchanwenda);
		} else if (chat.command.equals("maixinfang")) {// 卖新房
			tv_name.setText("卖新房");
			tv_message.setText(chat.message);
			iv_left_icon.setImageResource(R.drawable.maixinfang);
		} else if (chat.command.equals("txqk_notice")){// 潜客提醒
			tv_name.setText("新潜客提醒");
			tv_message.setText(chat.message);
			iv_left_icon.setImageResource(R.drawable.zxchat_list_txqk_icon);
		}
	}

}
