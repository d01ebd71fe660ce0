/*
 * Grid cell for the rent entry, built like the other grid cells on the same layout and view ids.
 * initView inflates the layout and keeps the icon and title views. initData sets a fixed label and
 * drawable and ignores the chat and position arguments.
 */
package com.solvivo.zxchat.command.basechatgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemView;

public class BaseChatGridItemViewRent extends BaseChatGridItemView {
	ImageView iv_function_icon;
	TextView tv_function_name;

	public BaseChatGridItemViewRent(Context context) {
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
		// initView must already have run, because these fields are only assigned there.
		tv_function_name.setText("租房");
		iv_function_icon.setImageResource(R.drawable.chat_pop_rent_house);
	}
}
