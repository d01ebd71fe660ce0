/*
 * Builds one chat row as a vertical layout whose first child is a horizontal header holding the
 * sender name and the time. The subclass adds its body views once, through initView from the
 * constructor, and fills them for each message through initData.
 */
package com.calderel.zxchatz.command.basechatmessageitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.List;

/**
 * One row of a message history list: the sender's name and the time on top, then the body the
 * subclass adds in initView and fills in initData.
 */
public abstract class BaseChatMessageItemView extends LinearLayout {

	protected Context mContext;
	protected TextView username;
	protected TextView chattime;

	public BaseChatMessageItemView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(HORIZONTAL);
		username = new TextView(context);
		username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		username.setTextColor(Color.parseColor("#888888"));
		chattime = new TextView(context);
		chattime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		chattime.setTextColor(Color.parseColor("#AAAAAA"));
		// Zero width with weight 1 makes the name take all the width left over, so the time keeps
		// its natural width at the right end.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = dip2px(context, 12);
		head.addView(username, lp);
		head.addView(chattime);
		addView(head);
		// initView runs inside this constructor, before the subclass's field initializers and
		// constructor body, so it must not rely on them.
		initView();
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 + 0.5 = 18.5, which is cut to
		// 18.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public abstract void initView();

	public abstract void initData(ZxChat chat, int position, List<ZxChat> chats);
}
