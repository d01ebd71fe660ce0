package com.calderel.zxchatz.command.basechatgridview;

import android.content.Context;
import android.widget.LinearLayout;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

/**
 * One tile of the chat screen's "more" grid (picture, house, card, ...): the subclass builds its
 * views in initView and fills them in initData.
 */
public abstract class BaseChatGridItemView extends LinearLayout {

	protected Context mContext;

	public BaseChatGridItemView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		// Runs inside this constructor, before the subclass's field initialisers, so initView must
		// not rely on them.
		initView();
	}

	public abstract void initView();

	public abstract void initData(ZxChat chat, int position);
}
