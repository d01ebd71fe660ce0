/*
 * Shows the user's recent chat conversations from the local chat database and lets them pick one
 * to receive an image whose path comes in the launching Intent's "imgPath" extra. onCreate calls
 * initView and then initData, which wires the footer, adapter and click listener and loads the
 * first page through setChatList. Later pages load from a footer tap or from the adapter's scroll
 * callback, and each load resumes from the _id cursor and grows the shared list. A row tap builds
 * a display name and asks for confirmation. Confirming calls sendMessage, which turns the chosen
 * chat into an image message, stores it, starts an upload and opens ZX_ChatActivity.
 */
package com.solvivo.zxchat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 最近联系人列表，选择联系人后发送图片
 */
@SuppressWarnings("deprecation")
public class ZX_RecentContactActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv;
	private TextView tv_loadmore;
	private ProgressBar pb_loading;
	private View loadmoreView;
	/**
	 * Backing data for the adapter. setChatList clears and refills this same object instead of
	 * replacing it, so every ChatListAdapter built on it sees the current rows.
	 */
	private ArrayList<com.solvivo.agent.chatManager.tools.Chat> list = new ArrayList<com.solvivo.agent.chatManager.tools.Chat>();
	private LinearLayout back_ll;
	private static final int PAGE_SIZE = 20;
	/**
	 * Static, so one value is shared by every instance of this screen. initData resets it to 0, so
	 * the first load of a new screen replaces the list instead of appending to it.
	 */
	private static int PAGE_INDEX = 0;
	/**
	 * Paging cursor handed to getAllList. It starts at Long.MAX_VALUE for the first page and
	 * afterwards holds the _id of the last row of the previous raw query result.
	 */
	private long _id = Long.MAX_VALUE;
	/**
	 * Handles C_SEND_FAIL by showing a "send failed, try again later" toast and redrawing the list
	 * from its current contents.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_SEND_FAIL:
				Utils.toast(ZX_RecentContactActivity.this,"消息发送失败，请稍后重试！");
				adapter.update(list);
				break;
			}
		}
	};

	private String imgPath;
	private int screenWidth;
	private ImDbManager imDbManager;
	private View error_view;
	private ChatListAdapter adapter;
	private ScrollView listScroll;
	private TextView tv_nodata;
	private ChatDbManager chatManager;
	public static final int C_SEND_FAIL = 0;
	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The load-more footer is part of the list, so a tap on it also arrives here and
			// fetches the next page instead of picking a contact.
			if (loadmoreView.equals(view)) {
				setChatList();
			} else {
				com.solvivo.agent.chatManager.tools.Chat chat = list.get(position);
				String sendtouser = "";
				// Group chats take the group's stored name, or the generic "group chat" label when
				// no group or name is found. One-to-one chats take the contact nickname looked up
				// by tousername.
				if (Tools.isGroupChat(chat)) {
					ImChatGroup group = imDbManager.getChatGroupByID(chat.houseid);
					sendtouser = group != null ? group.name : "";
					if (StringUtils.isNullOrEmpty(sendtouser)) {
						sendtouser = "群聊";
					}
				} else {
					sendtouser = "";
					if (StringUtils.isNullOrEmpty(sendtouser)) {
						sendtouser = imDbManager.getAllContact(chat.tousername).nickname;
					}
				}
				if (StringUtils.isNullOrEmpty(sendtouser)) {
					// Fallback when no name was found. The length test runs on the raw form, and
					// only the first 10 characters are kept. For example, a 15-character form
					// becomes 10 characters plus "...".
					if (!StringUtils.isNullOrEmpty(StringUtils.deleteMH(chat.form)) && chat.form.length() > 13) {
						String nametxt = StringUtils.deleteMH(chat.form).substring(0, 10) + "...";
						sendtouser = nametxt;
					} else if (!StringUtils.isNullOrEmpty(chat.form))
						sendtouser = StringUtils.deleteMH(chat.form);
				} else
					try {
						// Names whose getCharCount exceeds 13 are shortened through getSubString
						// with limit 11. Any exception leaves sendtouser as it was.
						if (StringUtils.getCharCount(StringUtils.deleteMH(sendtouser)) > 13) {
							String nametxt = StringUtils.getSubString(StringUtils.deleteMH(sendtouser), 11, true);
							sendtouser = nametxt;
						} else {
							sendtouser = StringUtils.deleteMH(sendtouser);
						}

					} catch (Exception e) {

					}
				showSendDialog(sendtouser, chat);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView(R.layout.zxchat_activity_recent_contact);
		setLeft("返回");
		setRight1("");
		setTitle("最近联系人");
		initView();
		initData();
	}

	/**
	 * Only looks up views and sets the back click. The footer is inflated here but is attached to
	 * the list in initData.
	 */
	private void initView() {
		back_ll = (LinearLayout) findViewById(R.id.ll_header_left);
		lv = (ListView) findViewById(R.id.lv);
		loadmoreView = getLayoutInflater().inflate(R.layout.zxchat_zf_more, null);
		tv_loadmore = (TextView) loadmoreView.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) loadmoreView.findViewById(R.id.pb_loading);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		listScroll = (ScrollView) findViewById(R.id.list_scroll);
		back_ll.setOnClickListener(this);
	}

	private void initData() {
		imgPath = getIntent().getStringExtra("imgPath");
		// Screen width from the deprecated Display.getWidth, measured in pixels.
		screenWidth = ZX_RecentContactActivity.this.getWindowManager().getDefaultDisplay().getWidth();
		if (chatManager == null) {
			chatManager = new ChatDbManager(this);
		}
		imDbManager = new ImDbManager(this);
		error_view = findViewById(R.id.error_view);
		error_view.setVisibility(View.GONE);
		// The footer must be added before setAdapter. On older Android versions, adding a footer
		// after the adapter is set throws.
		lv.addFooterView(loadmoreView);
		lv.setOnItemClickListener(onItemListener);
		adapter = new ChatListAdapter(ZX_RecentContactActivity.this, list);
		// The adapter doubles as the scroll listener so it can start the next page when scrolling
		// stops at the bottom.
		lv.setOnScrollListener(adapter);
		lv.setAdapter(adapter);
		listScroll.scrollTo(0, 0);
		PAGE_INDEX = 0;
		setChatList();
	}

	/**
	 * Confirmation dialog whose message is the shortened recipient name. The "确定" (confirm) button
	 * sends the image to this chat and then dismisses. The "取消" (cancel) button only dismisses.
	 */
	private void showSendDialog(String sendtoUser, final Chat chat) {
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("确定发送给")
				.setMessage(sendtoUser).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMessage(chat);
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	public void sendMessage(Chat chat) {
		boolean isGroup = Tools.isGroupChat(chat);
		Chat sendChat = new Chat();
		sendChat = chat;
		sendChat.dataname = imgPath;
		sendChat.command = "img";
		sendChat.form = chat.username;
		sendChat.sendto = chat.tousername;
		sendChat.username = chat.username;
		sendChat.tousername = chat.tousername;
		sendChat.message = "";
		sendChat.type = "agent";
		sendChat.clienttype = "phone";
		sendChat.sendtime = com.solvivo.agent.chatManager.tools.Tools.getDate();
		sendChat.messagetime = com.solvivo.agent.chatManager.tools.Tools.getDate();
		sendChat.datetime = com.solvivo.agent.chatManager.tools.Tools.getDateTime(com.solvivo.agent.chatManager.tools.Tools
				.getDate());
		sendChat.state = "0";
		sendChat.user_key = chat.user_key;
		sendChat.newcount = 0;
		sendChat.isComMsg = 0;
		sendChat.ip = chat.ip;
		sendChat.typeid = chat.typeid;
		sendChat.port = chat.port;
		sendChat.City = chat.City;
		sendChat.token = chat.token;
		sendChat.projname = chat.projname;
		sendChat.projinfo = chat.projinfo;
		sendChat.agentname = ChatInit.getNickname();
		sendChat.agentId = ChatInit.getUserInfo().agentid;
		sendChat.agentcity = ChatInit.getUserInfo().city;
		sendChat.name = chat.name;
		sendChat.customerId = chat.customerId;
		sendChat.agentId = chat.agentId;
		sendChat.saleorLease = chat.saleorLease;
		sendChat.shopType = chat.shopType;
		sendChat.shopID = chat.shopID;
		sendChat.msgPageName = chat.msgPageName;
		sendChat.mallName = chat.mallName;
		sendChat.msgContent = "";
		sendChat.housetitle = chat.housetitle;
		sendChat.comarea = chat.comarea;
		sendChat.houseprice = chat.houseprice;
		sendChat.housecity = chat.housecity;
		sendChat.purpose = chat.purpose;
		// A fresh random UUID gives each sent message its own key.
		String msgKey = UUID.randomUUID().toString();
		sendChat.messagekey = msgKey;
		sendChat.falg = "0";
		sendChat.messagetype = "imgMessage";
		sendChat.dataname = imgPath;
		sendChat.falg = "";
		if (isGroup) {
			forGroupChat(chat, chat.houseid);
		}
		// The message is stored locally before the upload starts, so it is already in the database
		// when the chat screen opens.
		chatManager.insert(sendChat);
		// The upload result callback is empty, so the outcome of the upload does not reach this
		// screen.
		FilePostUpload filePostUpload = new FilePostUpload(new FileBackDataI() {
			@Override
			public void onPostBack(String result, boolean isSucess, Object type) {
			}
		}, AgentHttpClient.getHeadrs(), null);
		filePostUpload.execute("http://chat-upload.example/http/ChatVideo", chat.dataname);
		UtilsLog.e("chat", "发送");
		// After storing, form and sendto are swapped. The chat screen then gets sendtowhere set to
		// the peer (tousername) and fromwhere set to the user (username).
		sendChat.form = chat.tousername;
		sendChat.sendto = chat.username;
		Intent intent = new Intent();
		intent.setClass(this, ZX_ChatActivity.class);
		intent.putExtra("message", sendChat);
		intent.putExtra("sendtowhere", sendChat.form);
		intent.putExtra("fromwhere", sendChat.sendto);
		startActivity(intent);
	}

	/**
	 * With a non-empty group_id, this marks the chat as a group image message: houseid becomes the
	 * group id, sendto is cleared and command ends as "group_img". An empty or null id leaves the
	 * chat unchanged.
	 */
	public void forGroupChat(Chat ch, String group_id) {
		if (!StringUtils.isNullOrEmpty(group_id)) {
			if (!ch.command.contains("group_")) {
				ch.command = "group_" + ch.command;
			}
			ch.houseid = group_id;
			ch.sendto = "";
			ch.command = "group_" + "img";

		}
	}

	@SuppressWarnings("unused")
	private HashMap<String, String> assembleChatMap(com.solvivo.agent.chatManager.tools.Chat c) {
		HashMap<String, String> map = new HashMap<String, String>();
		if ("group_chat".equals(c.command) || "group_img".equals(c.command) || "group_voice".equals(c.command)
				|| "group_video".equals(c.command) || "batchInvite_ret".equals(c.command)
				|| "group_card".equals(c.command) || "card".equals(c.command) || "group_house".equals(c.command)) {
			map.put("command", c.command);
			map.put("form", c.form);
			map.put("sendto", c.sendto);
			map.put("clienttype", c.clienttype);
			map.put("message", c.message);
			map.put("type", c.type);
			map.put("messagekey", c.messagekey);
			map.put("agentname", c.agentname);
			map.put("houseid", c.houseid);

		} else {
			map.put("command", c.command);
			map.put("form", c.form);
			map.put("sendto", c.sendto);
			map.put("clienttype", c.clienttype);
			map.put("message", c.message);
			map.put("type", c.type);
			map.put("business_id", c.business_id);
			map.put("messagekey", c.messagekey);
			map.put("agentname", c.agentname);
			map.put("agentId", c.agentId);
			map.put("agentcity", c.agentcity);
			map.put("token", c.token);
			map.put("projname", c.projname);
			map.put("projinfo", c.projinfo);
			map.put("housetype", c.housetype);
			map.put("housecity", c.housecity);

			map.put("houseid", c.houseid);

			map.put("name", c.name);
			map.put("customerId", c.customerId);
			map.put("saleorLease", c.saleorLease);
			map.put("shopType", c.shopType);
			map.put("shopID", c.shopID);
			map.put("msgPageName", c.msgPageName);
			map.put("mallName", c.mallName);
		}
		return map;
	}

	/**
	 * Caches the name and icon views of a recycled row through setTag, so getItemView avoids
	 * repeated findViewById calls.
	 */
	public class ViewHolder {
		public ImageView iv_left_icon;
		public TextView tv_name;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	public void setChatList() {
		pb_loading.setVisibility(View.VISIBLE);
		tv_loadmore.setText("正在加载...");
		loadmoreView.setVisibility(View.VISIBLE);
		tv_nodata.setVisibility(View.GONE);
		ArrayList<com.solvivo.agent.chatManager.tools.Chat> list_temp = new ArrayList<com.solvivo.agent.chatManager.tools.Chat>();
		list_temp = new ChatDbManager(this).getAllList(_id);
		if(list_temp!=null && !list_temp.isEmpty()){
			// The cursor advances using the unfiltered result, so rows that deleteNoChatItem drops
			// are not fetched again.
			_id = list_temp.get(list_temp.size()-1)._id;
		}
		deleteNoChatItem(list_temp);
		lv.setVisibility(View.VISIBLE);
		if (list_temp != null) {
			if (list_temp.size() == 0) {
				loadmoreView.setVisibility(View.GONE);
				if (PAGE_INDEX == 0) {
					list.clear();
					adapter.update(list);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("最近您没有联系任何人");
					lv.setVisibility(View.GONE);
				} else {
					pb_loading.setVisibility(View.GONE);
					tv_loadmore.setText("点击加载");
				}
			} else {
				// The literal 20 matches PAGE_SIZE. A page with fewer than 20 rows left after
				// filtering is treated as the last one, so the footer is hidden.
				if (list_temp.size() < 20) {
					loadmoreView.setVisibility(View.GONE);
				}

				if (PAGE_INDEX == 0) {
					if (list != null) {
						list.clear();
						list.addAll(list_temp);
					} else {
						list = new ArrayList<com.solvivo.agent.chatManager.tools.Chat>(list_temp);
					}
				} else {
					list.addAll(list_temp);
				}
				// Each successful load sets a fresh adapter on the same list. The scroll listener
				// stays the adapter created in initData, which shares this list.
				adapter = new ChatListAdapter(ZX_RecentContactActivity.this, list);
				lv.setAdapter(adapter);
				pb_loading.setVisibility(View.GONE);
				tv_loadmore.setText("点击加载");
				// Incremented only after a non-empty page, so an empty later page keeps the append
				// mode.
				PAGE_INDEX++;
			}
		} else {
			loadmoreView.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("加载失败...点击屏幕重新加载");
	
		}
	}
	/**
	 * Removes in place, through the iterator, every chat that Tools.normalChat rejects. A null
	 * list is ignored.
	 */
	private void deleteNoChatItem(ArrayList<com.solvivo.agent.chatManager.tools.Chat> list) {
		if (list == null) {
			return;
		}
		Iterator<Chat> iterator = list.iterator();
		while (iterator.hasNext()) {
			Chat chat = iterator.next();
			if (!Tools.normalChat(chat)) {
				iterator.remove();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class ChatListAdapter extends BaseListAdapter<com.solvivo.agent.chatManager.tools.Chat> implements AbsListView.OnScrollListener {

		@SuppressLint("InflateParams")
		public ChatListAdapter(Context context, List<com.solvivo.agent.chatManager.tools.Chat> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Rows are read from mValues, which is the list passed to the constructor.
			Chat chat = mValues.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zxchat_recent_chat_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// For chats that Tools.isChat rejects, the view is returned without setting the
				// name or icon.
				if (!Tools.isChat(chat)) {
					return convertView;
				}
				String imgurl = imDbManager.getphotourlforchat(chat);
				String nametxt = "";
				if (Tools.isGroupChat(chat)) {
					// Group rows always get the fixed group drawable. Other rows load the avatar
					// URL from imDbManager, with the default avatar drawable as the second
					// argument.
					ImageUtils.setImage(null,R.drawable.zxchat_qun_chat,viewHolder.iv_left_icon);
					ImChatGroup chatgroup = imDbManager.getChatGroupByID(chat.houseid);
					nametxt = chatgroup != null ? chatgroup.name : "";
					if (StringUtils.isNullOrEmpty(nametxt)) {
						nametxt = "群聊";
					}
				} else {

					ImageUtils.setImage(imgurl,R.drawable.zxchat_user_avater_default,viewHolder.iv_left_icon);
					nametxt = "";

					if (StringUtils.isNullOrEmpty(nametxt)) {
						nametxt = imDbManager.getAllContact(chat.tousername).nickname;
					}
				}
				if (StringUtils.isNullOrEmpty(nametxt)) {
					// Same shortening rules as the tap handler, so the list and the dialog show
					// the same name.
					if (!StringUtils.isNullOrEmpty(StringUtils.deleteMH(chat.form)) && chat.form.length() > 13) {

						String nametxt_more = StringUtils.deleteMH(chat.form).substring(0, 10) + "...";
						viewHolder.tv_name.setText(nametxt_more);
					} else if (!StringUtils.isNullOrEmpty(chat.form))
						viewHolder.tv_name.setText(StringUtils.deleteMH(chat.form));
				} else {
					try {
						if (StringUtils.getCharCount(StringUtils.deleteMH(nametxt)) > 13) {

							String nametxt_more = StringUtils.getSubString(StringUtils.deleteMH(nametxt), 11, true);
							viewHolder.tv_name.setText(nametxt_more);
						} else {
							viewHolder.tv_name.setText(StringUtils.deleteMH(nametxt));
						}
					} catch (Exception e) {

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			// Paging trigger. The last loaded row must be on screen (first + child count >= item
			// count), and the list size must be a multiple of PAGE_SIZE. For example, 40 rows → 40
			// % 20 == 0 → another page loads. 37 rows, after filtering, stop automatic loading.
			case SCROLL_STATE_IDLE: {// 滑动停止且已到底部时加载下一页
				int count = lv.getChildCount();// 获得当前显示的数目
				int total = getCount();
				if ((first + count >= total)
						&& (ZX_RecentContactActivity.this.list.size() % ZX_RecentContactActivity.PAGE_SIZE == 0)) {
					try {
						setChatList();
					} catch (Exception e) {
					}
				}
			}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
