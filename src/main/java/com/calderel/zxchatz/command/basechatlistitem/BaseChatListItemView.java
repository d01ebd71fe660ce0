package com.calderel.zxchatz.command.basechatlistitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;

import java.util.List;

/**
 * One row of the conversation list: the partner's picture, name, the subclass's preview of the
 * last message (initView), its time and the unread count.
 */
public abstract class BaseChatListItemView extends LinearLayout {

	protected Context context;
	protected ImageView iv_left_icon;
	protected ImageView iv_identity;
	protected TextView tv_name;
	protected TextView tv_time;
	protected TextView tv_pic;

	public BaseChatListItemView(Context context) {
		super(context);
		this.context = context;
	}

	/** The inflater the subclasses build their preview views with. */
	protected android.view.LayoutInflater getInflater() {
		return android.view.LayoutInflater.from(context);
	}

	/** The view showing the last message (built by the subclass). */
	public abstract View initView();

	/**
	 * Fills the subclass's preview. It is called last by initData(int, ZxChat, List), so name,
	 * time and unread count are already set.
	 */
	public abstract void initData(ZxChat chat, int position, List<ZxChat> mValues);

	/** Builds the row around the subclass's preview view. */
	public void initView(ZxChat chat) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Tools.dip2px(context, 10);
		setPadding(pad, pad, pad, pad);
		iv_left_icon = new ImageView(context);
		int size = Tools.dip2px(context, 48);
		addView(iv_left_icon, new LayoutParams(size, size));
		iv_identity = new ImageView(context);
		iv_identity.setVisibility(View.GONE);
		addView(iv_identity);
		LinearLayout middle = new LinearLayout(context);
		middle.setOrientation(VERTICAL);
		middle.setPadding(pad, 0, pad, 0);
		tv_name = new TextView(context);
		tv_name.setSingleLine();
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_name.setTextColor(Color.parseColor("#333333"));
		middle.addView(tv_name);
		// The subclass builds its preview here, so any field that initView() assigns exists only
		// after this call and before initData.
		middle.addView(initView());
		// Width 0 with weight 1 makes the middle column take the space left by the picture and the
		// right column, so the time keeps its width.
		addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout right = new LinearLayout(context);
		right.setOrientation(VERTICAL);
		right.setGravity(Gravity.RIGHT);
		tv_time = new TextView(context);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_time.setTextColor(Color.parseColor("#999999"));
		right.addView(tv_time);
		tv_pic = new TextView(context);
		tv_pic.setTextColor(Color.WHITE);
		tv_pic.setBackgroundColor(Color.RED);
		tv_pic.setVisibility(View.GONE);
		right.addView(tv_pic);
		addView(right);
	}

	/** Fills the common parts (name, time, unread count), then the subclass's part. */
	public void initData(int position, ZxChat chat, List<ZxChat> mValues) {
		// Uses the first non-empty of nickname, agentname and tousername. tousername is used as it
		// is, even when empty.
		String name = !ZxChatStringUtils.isNullOrEmpty(chat.nickname) ? chat.nickname : !ZxChatStringUtils.isNullOrEmpty(chat.agentname) ? chat.agentname : chat.tousername;
		tv_name.setText(ZxChatStringUtils.deleteMH(name));
		tv_time.setText(chat.messagetime == null ? "" : Tools.getChatListTime(chat.messagetime));
		// A null newcount counts as 0, which hides the badge.
		int unread = chat.newcount == null ? 0 : chat.newcount;
		tv_pic.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 show as "99" (150 shows "99"), which keeps the badge short.
		tv_pic.setText(unread > 99 ? "99" : String.valueOf(unread));
		initData(chat, position, mValues);
	}

	/** Lets the host mark the partner's kind of user on the picture. */
	protected void showIdentityIcon(ZxChat chat) {
		// With no host interface, the identity picture stays GONE, as set in initView.
		ChatInterFaces f = ChatManager.getInstance().getChatInterFaces();
		if (f != null)
			f.showIdentityIcon(iv_identity, chat);
	}
}
