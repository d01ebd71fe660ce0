/*
 * Shows a chat message row with the inherited sender name and time labels and a fixed
 * listing/property label as its body, regardless of what the message holds. initView creates the
 * label's text view with margins and a 17sp dark-grey font; initData must follow it.
 */
package com.solvivo.zxchat.command.basechatmessageitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemView;

import java.util.List;

public class BaseChatMessageItemViewRent extends BaseChatMessageItemView {
	private TextView chatcontent;

	public BaseChatMessageItemViewRent(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		chatcontent = new TextView(mContext);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = dip2px(mContext, 12);
		layout.rightMargin = dip2px(mContext, 8);
		chatcontent.setLayoutParams(layout);
		chatcontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		chatcontent.setTextColor(Color.parseColor("#333333"));
		addView(chatcontent);
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> chats) {
		try {
			if (chat != null) {
				// nickname first, then agentname; both empty leaves the label untouched.
				if (!TextUtils.isEmpty(chat.nickname)) {
					username.setText(ZxChatStringUtils
							.deleteMH(chat.nickname));
				} else if (!TextUtils.isEmpty(chat.agentname)) {
					username.setText(ZxChatStringUtils
							.deleteMH(chat.agentname));
				}
				if (!TextUtils.isEmpty(chat.messagetime)) {
					String[] timetemp = chat.messagetime.split(":");
					// 18:20:45 becomes 18:20; values without exactly two colons are skipped.
					if (timetemp.length == 3) {
						chattime.setText(timetemp[0] + ":" + timetemp[1]);
					}
				}
			}
			// Set even when chat is null, since it sits outside the null check.
			chatcontent.setText("[房源/楼盘]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
