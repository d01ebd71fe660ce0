package com.solvivo.zxchat.command.basechatlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.SharedPreferencesUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

/**
 * 通知类
 */

public class BaseChatListItemViewNotice extends BaseChatListItemView {

	private TextView tv_message;
	SharedPreferencesUtils spu = new SharedPreferencesUtils(context);
	private int width;

	public BaseChatListItemViewNotice(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		tv_message = new TextView(context);
		tv_message.setSingleLine();
		tv_message.setTextColor(Color.parseColor("#8D9496"));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		// This is the screen width minus 84dp, used as the room available for the line.
		width = context.getResources().getDisplayMetrics().widthPixels - (int) ZxChatUtils.dip2px(tv_message.getContext(), 84);
		return tv_message;
	}

	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		// Every view is set back to visible because a reused list row may have hidden them.
		tv_time.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.VISIBLE);
		iv_left_icon.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
		// The command here must not be null. All four announcement commands show the latest
		// announcement from the database, not the content of this chat.
		if (chat.command.equals("shop_msg") || chat.command.equals("solvivo_msg") || chat.command.equals("comp_msg") || chat.command.equals("area_msg")) {
			String message = null;
			String messagetime = null;
			Chat c = new ChatDbManager(context).getLatestAnnouncement();
			if (c != null) {
				messagetime = c.messagetime;
				message = c.housetitle;
			}
			// Unread counts above 99 show as "99".
			int newcount = new ChatDbManager(context).getAllNewCountForAnnouncement();
			if (newcount > 0) {
				tv_pic.setVisibility(View.VISIBLE);
				if (newcount > 99) {
					tv_pic.setText("99");
				} else {
					tv_pic.setText(newcount + "");
				}
			} else {
				tv_pic.setVisibility(View.GONE);
			}
			// The announcement branch never sets tv_time, so it shows whatever text the row
			// already had.
			if (StringUtils.isNullOrEmpty(message)) {
				tv_message.setText("暂无消息");
			} else {
				// Html.fromHtml strips the tags; the remaining spans are then removed so only
				// plain text shows.
				Spanned span = Html.fromHtml(message);
				tv_message.setText(span, TextView.BufferType.SPANNABLE);
				if (tv_message.getText() instanceof Spannable) {
					ZxChatStringUtils.removeAllSpanned((Spannable) tv_message.getText());
				}
			}
			tv_name.setText("经纪云公告");
			iv_left_icon.setImageResource(R.drawable.zxchat_newicon_gonggao);
		} else if (chat.command.equals("short_msg") || chat.command.equals("AdviserDeadline")) {
			String message = null;
			String messagetime = null;
			Chat c = new ChatDbManager(context).getLatestNotice();
			if (c != null) {
				messagetime = c.messagetime;
				message = c.message;
			}
			int newcount = new ChatDbManager(context).getAllNewCountForNotice();
			Log.i("zjyccccc", newcount + "," + messagetime + "," + message);
			if (newcount > 0) {
				tv_pic.setVisibility(View.VISIBLE);
				if (newcount > 99) {
					tv_pic.setText("99");
				} else {
					tv_pic.setText(newcount + "");
				}
			} else {
				tv_pic.setVisibility(View.GONE);
			}
			// The time is hidden when the notice has no time.
			if (!StringUtils.isNullOrEmpty(messagetime)) {
				tv_time.setText(Tools.getChatImListDate(messagetime));
			} else {
				tv_time.setVisibility(View.GONE);
			}
		    if (StringUtils.isNullOrEmpty(message)) {
				tv_message.setText("暂无消息");
			}  else {
				Spanned span = Html.fromHtml(message);
				tv_message.setText(span, TextView.BufferType.SPANNABLE);
				if (tv_message.getText() instanceof Spannable) {
					ZxChatStringUtils.removeAllSpanned((Spannable) tv_message.getText());
				}
			}
			tv_name.setText("经纪云提醒");
			iv_left_icon.setImageResource(R.drawable.zxchat_newicon_tongzhi);
		}
	}

}
