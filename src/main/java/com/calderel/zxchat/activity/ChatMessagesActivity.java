/*
 * Shows the saved chat history of one single or group conversation, which a background AsyncTask
 * fetches from the server through ChatHttpApi. The first load runs from onCreate with no message
 * id. Each pull-to-refresh then asks for an earlier page, anchored on the id of the oldest message
 * on screen. Each result has the server's command replies stripped out. The remaining messages are
 * put in front of the list that the adapter shares, and the list then jumps to the last message of
 * that batch.
 */
package com.calderel.zxchat.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.ChatMessageAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.ChatMsgHistoryInfo;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.IM_VoiceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 聊天记录
 */
public class ChatMessagesActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to show new
	 * messages.
	 */
	private ArrayList<ZxChat> mChatMessageList = new ArrayList<ZxChat>();
	private ListView chatMessageLV;
	private ChatMessageAdapter chatMessageAdapter;
	private SwipeRefreshLayout swiplayout;

	/** "p" 表示向前翻页 ; "n" 表示向后翻页 **/
	private String pageDirection = "p";

	private String chat_type;

	private String fromUser; // 要获取的聊天记录的好友
	private String sendToUser;// 要获取的聊天记录的自己

	private String first_messageid; // 本次获取的数据中最开始的消息的Id, 默认为空, 加载更多时使用
	private String last_messageid; // 本次获取的数据中最后消息的Id
	private boolean is_other_page;
	private String messageid; // 用户查看历史聊天信息,传递本条聊天信息的messageid
	
	private String groupid; // 群聊id, 获取群聊记录使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_chatmessage);

		setTitle("聊天记录");
		setLeft("");
		setRight1("");

		initView();
		initData();

	}

	private void initView() {

		chatMessageLV = (ListView) findViewById(R.id.chatmessage_lv);
		swiplayout = (SwipeRefreshLayout) findViewById(R.id.swiplayout);
		swiplayout.setOnRefreshListener(this); // 设置滑动翻页事件

		int color1 = Color.parseColor("#ff00ddff");
		int color2 = Color.parseColor("#ff99cc00");
		int color3 = Color.parseColor("#ffffbb33");
		int color4 = Color.parseColor("#ffff4444");

		swiplayout.setColorSchemeColors(color1, color2, color3, color4);
		
	}

	private void initData() {
		
		is_other_page = false;

		chat_type = getIntent().getStringExtra("chat_type");

		groupid = getIntent().getStringExtra("groupid");
		// The single-chat request later sends the value of the "from" extra under the key
		// "sendto".
		sendToUser = getIntent().getStringExtra("from");
		fromUser = getIntent().getStringExtra("sendto");

		chatMessageAdapter = new ChatMessageAdapter(this, mChatMessageList);
		chatMessageLV.setAdapter(chatMessageAdapter);
		
		getData getData = new getData();
		getData.execute();
	
	}

	/**
	 * Request parameters are built and the HTTP call runs on a worker thread; onPostExecute then
	 * changes the list and views on the UI thread.
	 */
	class getData extends AsyncTask<Void, Void, ChatMsgHistoryInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ChatMsgHistoryInfo doInBackground(Void... params) {

			Map<String, String> map = new HashMap<String, String>();
			// chat_type picks the server command; any other value leaves the map empty and the
			// request is still sent.
			if ("chat_group".equals(chat_type)) {
				map.put("command", "getGroupChatMsgHistory"); // 群聊消息
				map.put("groupid", groupid);
				map.put("fn", pageDirection);
				// messageid is null on the first load, so that request has no anchor; onRefresh
				// sets it to the oldest id shown.
				if(!ZxChatStringUtils.isNullOrEmpty(messageid)){
					map.put("messageid", messageid);	// 用户查看历史聊天信息,传递本条聊天信息的messageid
				}
			} else if ("chat_single".equals(chat_type)) {
				map.put("command", "getChatMsgHistory");
				map.put("sendto", sendToUser);
				map.put("fn", pageDirection);
				if(!ZxChatStringUtils.isNullOrEmpty(messageid)){
					map.put("messageid", messageid);	// 用户查看历史聊天信息,传递本条聊天信息的messageid
				}
			}

			ChatMsgHistoryInfo getChatMsgHistory = ChatHttpApi.getChatMsgHistory(map);

			return getChatMsgHistory;
		}

		@Override
		protected void onPostExecute(ChatMsgHistoryInfo result) {
			super.onPostExecute(result);
			// The refresh spinner is stopped on every result, including null.
			swiplayout.setRefreshing(false);	// 控制下拉刷新动画的

			if (result != null) {
				if (result.data != null && result.data.size() > 0) {
					// 对服务端数据进行过滤（屏蔽服务端返回的命令）
					Iterator<ZxChat> iterator = result.data.iterator();
					while(iterator.hasNext()){
						ZxChat temp = iterator.next();
						// Removing these can empty the batch, which the size check below handles
						// like an empty response.
						if("addbuddy_ret".equals(temp.command) || "movetoteam_ret".equals(temp.command) || "black_ret".equals(temp.command)){
							iterator.remove() ;
						}
					}
					
					if(result.data.size()==0){
						// is_other_page tells the first load, which reports no history, apart from
						// later pages, which report no more data only when paging backward.
						if(is_other_page){
							if("p".equals(pageDirection)){
								ZxChatUtils.showToast(ChatMessagesActivity.this, "已无更多数据");	
							}
						}else{
							ZxChatUtils.showToast(ChatMessagesActivity.this, "暂无聊天记录");	
						}
					}else{
						
						if("p".equals(pageDirection)){
							// A backward page is reversed before insertion, and the whole batch
							// then goes ahead of everything already shown.
							Collections.reverse(result.data);
						}
						
						mChatMessageList.addAll(0, result.data);  // 将数据添加到List最前面
						
						chatMessageAdapter.notifyDataSetChanged();

						/** SetSelection(position)只是定位在该条目显示在可视区域的顶部 **/
						if(result.data.size()>0)
							chatMessageLV.setSelection(result.data.size() - 1);
						
						// After inserting, index 0 holds the oldest message, and its id becomes
						// the anchor for the next onRefresh.
						first_messageid = mChatMessageList.get(0).messageid;
						last_messageid = mChatMessageList.get(mChatMessageList.size() - 1).messageid;
						
					}
				} else {
					if(is_other_page){
						if("p".equals(pageDirection)){
							ZxChatUtils.showToast(ChatMessagesActivity.this, "已无更多数据");	
						}
					}else{
						ZxChatUtils.showToast(ChatMessagesActivity.this, "暂无聊天记录");	
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/** 向前翻页 **/
	@Override
	public void onRefresh() {
		// Each pull asks for the page before first_messageid, so every pull moves one batch
		// further back.
		is_other_page = true;
		pageDirection = "p"; 
		messageid = first_messageid;
		getData getPreData = new getData();
		getPreData.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any voice message still playing so that audio does not outlive the screen.
		IM_VoiceView.stopPlay();
	}
}
