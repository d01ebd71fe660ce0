/*
 * Shows one page of chat history fetched from the IM server, for either a group chat or a
 * one-to-one chat, with buttons for the previous and next page. onCreate reads the chat type and
 * participants from the intent and binds the adapter to mChatMessageList. It then starts a getData
 * task. That task builds the request map and an MD5 signature on a background thread, and calls
 * ChatHttpApi. onPostExecute refills the shared list and records the ids of the first and last
 * messages. The page buttons use those ids as the anchor for the next request.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.service.ChatService;
import com.solvivo.zxchat.adapter.ZX_ChatMessageHistoryAdapter;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.manage.ChatLog;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;
import com.solvivo.zxchat.entity.ZX_ChatMsgHistoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天：聊天消息记录界面
 */
public class ZX_ChatMessagesHistoryActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity = this;
	private ListView chatMessageLV;
	private ZX_ChatMessageHistoryAdapter chatMessageAdapter;
	/**
	 * The adapter holds this same instance, so results are cleared and added in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private ArrayList<Chat> mChatMessageList = new ArrayList<Chat>();// 从IM服务器取的消息列表

	private String chat_type;// chat_single和chat_group
	private String groupid;// 群组ID
	private String sendToUser;// 单聊 from
	private String fromUser;// 单聊 sendto
	/**
	 * first_messageid and last_messageid are set only by onPostExecute. messageid stays null on
	 * the first load, so that request has no messageid parameter.
	 */
	private String first_messageid;// 该分页第一条聊天消息的ID
	private String last_messageid;// 该分页最后一条聊天消息的ID
	private String messageid;// 该分页定位的聊天消息的ID

	private LinearLayout turnPrePage;// 上一页
	private LinearLayout turnNextPage;// 下一页
	private boolean is_other_page;// 是否是上下页请求
	private TextView tv_header_left;
	/**
	 * fn is "p" or "n"; starting at "p" means the first load is handled like a previous-page
	 * result, including the reversal in onPostExecute.
	 */
	private String fn = "p";
	private String secretKey = "YOUR_SECRET_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView(R.layout.zxchat_activity_chatmessage_history);
		setTitle("聊天记录");
		setLeft("返回");
		setRight1("");
		initView();
		initData();
	}

	private void initView() {
		chatMessageLV = (ListView) findViewById(R.id.chatmessage_lv);
		tv_header_left = (TextView)findViewById(R.id.tv_header_left);
		turnPrePage = (LinearLayout) findViewById(R.id.chatmessage_turn_prepage_iv);
		turnNextPage = (LinearLayout) findViewById(R.id.chatmessage_turn_nextpage_iv);
		turnPrePage.setOnClickListener(this);
		turnNextPage.setOnClickListener(this);
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// false marks the initial load, so an empty result shows "no records" rather than the
		// first/last page message.
		is_other_page = false;

		chat_type = getIntent().getStringExtra("chat_type");
		groupid = getIntent().getStringExtra("groupid");
		// The "from" extra is stored in sendToUser and sent under the "sendto" key, and "sendto"
		// goes the other way.
		sendToUser = getIntent().getStringExtra("from");
		fromUser = getIntent().getStringExtra("sendto");

		chatMessageAdapter = new ZX_ChatMessageHistoryAdapter(this, mChatMessageList);
		chatMessageLV.setAdapter(chatMessageAdapter);
		getData getData = new getData();
		getData.execute();
	}

	/**
	 * 签名算法 参数名字典升序（key_yyyy-MM-dd HH:mm:ss）
	 * 
	 * @param params
	 * @param publickey
	 * @param secretkey
	 * @return
	 */
	private String getSign(Map<String, String> params, String publickey, String secretkey) {
		// Sorts entries by key with String.compareTo and joins them as key=value with no
		// separators. It then appends the public and secret keys and hashes with MD5; e.g. {fn=p,
		// command=x} becomes "command=xfn=p" + publickey + secretkey.
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
		// 排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			// 升序排序
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		String str = "";
		for (Map.Entry<String, String> entry : infoIds)
			str += entry.getKey() + "=" + entry.getValue().toString();

		str += publickey + secretkey;
		str = StringUtils.getMD5Str(str);
		return str;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chatmessage_turn_prepage_iv:// 上页
			is_other_page = true;
			fn = "p";
			// The previous page is anchored on the first message currently shown; before any page
			// loads this is null and the request equals the initial one.
			messageid = first_messageid;
			getData getPreData = new getData();
			getPreData.execute();
			break;
		case R.id.chatmessage_turn_nextpage_iv:// 下页
			is_other_page = true;
			fn = "n";
			messageid = last_messageid;
			getData getNextData = new getData();
			getNextData.execute();
			break;
		default:
			break;
		}
	}

	class getData extends AsyncTask<Void, Void, ZX_ChatMsgHistoryInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected com.solvivo.zxchat.entity.ZX_ChatMsgHistoryInfo doInBackground(Void... params) {

			com.solvivo.zxchat.entity.ZX_ChatMsgHistoryInfo chatMsgHistory = null;
			Map<String, String> map = new HashMap<String, String>();
			String vc = null;
			map.put("messagename", "ClientInterface");
			// If chat_type is neither value, no command is added and sign stays null.
			if ("chat_group".equals(chat_type)) {
				map.put("command", "getGroupChatMsgHistory");
				map.put("fn", fn);
				map.put("groupid", groupid);
				if (StringUtils.isNullOrEmpty(messageid)) {
					// The signed string follows the same rule as getSign, with keys in ascending
					// order (command, fn, groupid, messageid). messagename and im_username are
					// sent but not signed.
					vc = StringUtils.getMD5Str("command=getGroupChatMsgHistory" + "fn=" + fn + "groupid=" + groupid
							+ ChatService.publickey + secretKey);
				} else {
					map.put("messageid", messageid);
					vc = StringUtils.getMD5Str("command=getGroupChatMsgHistory" + "fn=" + fn + "groupid=" + groupid
							+ "messageid=" + messageid + ChatService.publickey + secretKey);
				}
			} else if ("chat_single".equals(chat_type)) {
				map.put("command", "getChatMsgHistory");
				map.put("fn", fn);
				map.put("from", fromUser);
				map.put("sendto", sendToUser);

				if (StringUtils.isNullOrEmpty(messageid)) {
					ChatLog.e("command=getChatMsgHistory" + "fn=" + fn + "from=" + fromUser + "sendto="
							+ sendToUser);
					vc = StringUtils.getMD5Str("command=getChatMsgHistory" + "fn=" + fn + "from=" + fromUser + "sendto="
							+ sendToUser + ChatService.publickey + secretKey);
				} else {
					map.put("messageid", messageid);
					// messageid sits between from and sendto here to keep the signed keys
					// alphabetical; any new signed parameter must be inserted in order.
					vc = StringUtils.getMD5Str("command=getChatMsgHistory" + "fn=" + fn + "from=" + fromUser
							+ "messageid=" + messageid + "sendto=" + sendToUser + ChatService.publickey + secretKey);
				}
			}
			
			map.put("im_username", ChatInit.getImusername());
			map.put("sign", vc);
			chatMsgHistory = ChatHttpApi.getChatMsgHistory(map);
			return chatMsgHistory;
		}

		@Override
		protected void onPostExecute(com.solvivo.zxchat.entity.ZX_ChatMsgHistoryInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.message != null && result.message.size() > 0) {
					// The list is replaced only when messages arrived; an empty or missing page
					// leaves the current page on screen.
					mChatMessageList.clear();
					mChatMessageList.addAll(result.message);
					if ("p".equals(fn)) {
						// Previous-page results are reversed before the ids are read, so the
						// anchors refer to the ends of the list as displayed.
						Collections.reverse(mChatMessageList);
					}
					// Anchors are taken before addbuddy_ret entries are filtered out, so paging
					// continues from the server's real page boundaries even if an end message is
					// hidden.
					first_messageid = mChatMessageList.get(0).messageid;
					last_messageid = mChatMessageList.get(mChatMessageList.size() - 1).messageid;
					Iterator<Chat> iterator = mChatMessageList.iterator();
					while (iterator.hasNext()) {
						Chat chat = iterator.next();
						if ("addbuddy_ret".equals(chat.command)) {
							iterator.remove();
						}
					}
					chatMessageAdapter.notifyDataSetChanged();
					chatMessageLV.setSelection(0);
					// A page made only of addbuddy_ret messages ends up empty here, though its
					// anchors remain usable for further paging.
					if (mChatMessageList.size() == 0)
						Toast.makeText(mActivity, "暂无聊天记录", Toast.LENGTH_SHORT).show();
				} else {
					// On a page turn, an empty reply means the edge was reached: fn "p" reports
					// the first page and "n" the last. A null result shows nothing.
					if (is_other_page) {
						if ("p".equals(fn)) {
							Toast.makeText(mActivity, "当前已是第一页", Toast.LENGTH_SHORT).show();
						} else if ("n".equals(fn)) {
							Toast.makeText(mActivity, "当前已是最后一页", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(mActivity, "暂无聊天记录", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
