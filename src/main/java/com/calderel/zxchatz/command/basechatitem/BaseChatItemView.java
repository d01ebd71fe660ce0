package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One message bubble of the chat screen. The subclass inflates its layout into this view in
 * initView and calls initCommenView, which puts the time line above it; initCommenData shows the
 * time when it is the first message or more than five minutes after the one before.
 */
public abstract class BaseChatItemView extends LinearLayout {

	/**
	 * Five minutes in milliseconds: 300000.
	 */
	protected static final long SHOW_TIME_GAP_MS = 5 * 60 * 1000;

	protected Context context;
	protected Context mContext;
	protected TextView tv_chat_time;
	/** whether the bubble is of a message this user received (left) */
	protected boolean isComMsg;

	public BaseChatItemView(Context context) {
		super(context);
		this.context = context;
		this.mContext = context;
		setOrientation(VERTICAL);
		// Called before the subclass's field initialisers run, so initView must not rely on them.
		initView();
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	public abstract void initView();

	public abstract void initData(ZxChat chat, int position, List<ZxChat> mValues);

	/** Puts the time line on top of the views the subclass inflated. */
	protected void initCommenView() {
		tv_chat_time = new TextView(context);
		tv_chat_time.setGravity(Gravity.CENTER);
		tv_chat_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_chat_time.setTextColor(Color.parseColor("#999999"));
		addView(tv_chat_time, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the message time when it starts a new stretch of the conversation. */
	protected void initCommenData(ZxChat chat, int position, List<ZxChat> mValues, boolean isComMsg) {
		this.isComMsg = isComMsg;
		// Without initCommenView there is no time line, and only isComMsg is recorded.
		if (tv_chat_time == null)
			return;
		// With nothing to compare against (first row, no list, or position past the list), the
		// time shows.
		boolean show = position == 0 || mValues == null || position > mValues.size() - 1;
		if (!show) {
			long now = time(chat.messagetime), before = time(mValues.get(position - 1).messagetime);
			// An unreadable time on either side shows the line. For example, 10:00:00 then
			// 10:05:01 is 301 s apart and shows; 10:05:00 does not.
			show = now < 0 || before < 0 || now - before > SHOW_TIME_GAP_MS;
		}
		// A null messagetime hides the line even when it is due.
		if (show && chat.messagetime != null) {
			tv_chat_time.setText(Tools.getDate(chat.messagetime));
			tv_chat_time.setVisibility(View.VISIBLE);
		} else {
			tv_chat_time.setVisibility(View.GONE);
		}
	}

	private static long time(String messagetime) {
		try {
			// Expects "yyyy-MM-dd HH:mm:ss" in the device's time zone; anything else, null
			// included, gives -1.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(messagetime).getTime();
		} catch (Exception e) {
			return -1;
		}
	}
}
