/*
 * getFastReply picks the source: a saved text wins, then the host's configured replies, then the
 * module's constant. onCreate splits that text into the list, and every add or long-press removal
 * calls save, which rewrites the whole text and refreshes the list. ChatActivity reads the same
 * text through getFastReply, so its quick-reply list follows these edits.
 */
package com.calderel.zxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calderel.zxchat.comment.ChatConstants;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 常用语设置: the user's quick replies (at first the host's ZxChatConfigs fast replies, else the
 * module's), one per row; a new one is added with the box below, a long press removes one. They
 * are kept in the preferences as one "|"-separated text.
 */
public class ChatFastReplyActivity extends BaseActivity {

	/**
	 * Shared with the static getFastReply, so any screen sees what this one saved.
	 */
	public static final String PREFS = "zxchat_prefs";
	public static final String KEY = "fastReply";

	private final ArrayList<String> replies = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	/** The quick replies of the user. */
	public static String getFastReply(android.content.Context context) {
		// Any saved value wins, even an empty one: after every reply is removed, "" comes back and
		// the defaults do not return.
		String saved = context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY, null);
		if (saved != null)
			return saved;
		String configured = ChatManager.getInstance().getChatConfigs().getFastReply();
		return ZxChatStringUtils.isNullOrEmpty(configured) ? ChatConstants.CHAT_SPEED_CONTENT : configured;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		ListView lv = new ListView(this);
		// The bar is escaped because split takes a regex; empty parts are skipped, so "a||b" gives
		// two rows and "" gives none.
		for (String s : getFastReply(this).split("\\|"))
			if (s.length() > 0)
				replies.add(s);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, replies);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter wraps this same list, so the row position is the list index.
				replies.remove(position);
				save();
				return true;
			}
		});
		content.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bottom = new LinearLayout(this);
		final EditText et = new EditText(this);
		bottom.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button add = new Button(this);
		add.setText("添加");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The separator is replaced by a space, else a reply "a|b" would reload as two
				// rows.
				String s = et.getText().toString().replace("|", " ").trim();
				if (s.length() > 0) {
					replies.add(s);
					et.setText("");
					save();
				}
			}
		});
		bottom.addView(add);
		content.addView(bottom);
		setView(content);
		setTitle("常用语设置");
	}

	private void save() {
		StringBuilder sb = new StringBuilder();
		for (String s : replies)
			sb.append(sb.length() > 0 ? "|" : "").append(s);
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY, sb.toString()).commit();
		adapter.notifyDataSetChanged();
	}
}
