/*
 * Grid cell for the card entry. initView inflates the shared more-item layout into this view and
 * keeps its icon and title views. initData then sets a fixed label and drawable without reading
 * the chat or position it is given.
 */
package com.solvivo.zxchat.command.basechatgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemView;

public class BaseChatGridItemViewNameCard extends BaseChatGridItemView {
	ImageView iv_function_icon;
	TextView tv_function_name;

	public BaseChatGridItemViewNameCard(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.zxchat_gv_message_type_more_item, this, true);
		iv_function_icon = (ImageView) this
				.findViewById(R.id.iv_message_type_more_icon);
		tv_function_name = (TextView) this
				.findViewById(R.id.tv_message_type_more_title);
	}

	@Override
	public void initData(ZxChat chat, int position) {
		// Both views are null until initView has run, so initData depends on that call coming
		// first.
		tv_function_name.setText("我的名片");
		iv_function_icon.setImageResource(R.drawable.zxchat_chat_pop_namecard);
	}
}
