/*
 * Shows every matching message of one conversation found by the local search screen, and opens the
 * chat at the message the user taps. It reads the message list, title name, avatar, group id and
 * keyword from the starting intent. It then sets the title and a count line and hands all of these
 * to SearchMultiShowAdapter. A blank group id means a private chat, otherwise a group chat, and
 * this decides which extras are sent on tap.
 */
package com.calderel.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.SearchMultiShowAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;

public class ChatSearchMultiShowActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<ZxChat> list;
	private TextView tv_count_show;
	/**
	 * groupid is blank for a private conversation.
	 */
	private String name,groupid;
	private ListView lv_records;
	private String keyword,avatar;
	private SearchMultiShowAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_search_multishow);
		initView();
	}
	private void initView() {
		tv_count_show = (TextView) findViewById(R.id.tv_count_show);
		lv_records = (ListView) findViewById(R.id.lv_records);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		avatar = intent.getStringExtra("avatar");
		groupid = intent.getStringExtra("groupid");
		keyword = intent.getStringExtra("keyword");
		list = (ArrayList<ZxChat>) intent.getSerializableExtra("list");
		// Unless the list is non-empty and both name and keyword are present, the screen shows no
		// title, count or rows, and no item listener is set.
		if(list != null && list.size() > 0 && !ZxChatStringUtils.isNullOrEmpty(name) && !ZxChatStringUtils.isNullOrEmpty(keyword)){
			// Names longer than 13 characters are shortened to 13 characters plus "...". deleteMH
			// is applied before cutting, and the cut never goes past the end of its result.
			String cleaned = name.length() > 13 ? ZxChatStringUtils.deleteMH(name) : name;
			// For example, a 20-character name shows the first 13 characters of the deleteMH
			// result plus "...", while a 13-character name is shown unchanged.
			setTitle(name.length() > 13 ? cleaned.substring(0, Math.min(13, cleaned.length()))+ "..." : name);
			// For 4 messages and keyword "hi", this reads 共4条与“hi”相关的聊天记录.
			tv_count_show.setText("共" + list.size()+ "条与“" 		+ keyword + "”相关的聊天记录");
			adapter = new SearchMultiShowAdapter(list, this, name, avatar, groupid, keyword);
			lv_records.setAdapter(adapter);
			lv_records.setOnItemClickListener(this);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Private chats pass the name as nickname, and group chats pass group_id and group_name,
		// matching what the search screen sends for a single hit.
		if(ZxChatStringUtils.isNullOrEmpty(groupid)){
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			Bundle bundle = new Bundle();
			// The position indexes straight into list, the same list the adapter shows.
			bundle.putSerializable("chat", list.get(position));
			bundle.putString("fromwhere", "searchLocal");
			bundle.putString("nickname",name);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("chat", list.get(position));
			bundle.putString("fromwhere", "searchLocal");
			bundle.putString("group_id", groupid);
			bundle.putString("group_name",name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
