/*
 * Shows one chat conversation kept in a local database and lets the agent send replies through the
 * chat service. Database reads run on background threads, which post result codes to the handler;
 * the handler then updates the list and adapter on the UI thread. switchChat resets the list,
 * adapter, page cursor and page index, then starts loading. onResume and a contact pick from the
 * top popup both call it. A sent message is stored and shown with falg "0", then written to
 * ChatService.client; ten seconds later the database is asked whether it failed, and a failed row
 * is marked "2" so it shows a tap-to-resend icon.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatContactAdapter;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ChatActivity extends BaseActivity {
	int mScreenWidth, mScreenHeight;
	TextView tv_head;
	View ll_header_left, ll_header_right;
	Button btn_sub;
	ImageButton ib_speed;
	ChatMsgViewAdapter adapter;
	ListView lv, lv_pop_bottom, lv_pop_top;
	View pop_top, pop_bottom;
	EditText et_keywored;
	/**
	 * Rows shown by the adapter. Older pages are inserted at the front, and sent or received
	 * messages are appended at the end. Both switchChat and the first page replace it with a new
	 * list.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();
	TextView tv_new_message;
	List<String> list_bottom = new ArrayList<String>();
	ArrayList<Chat> list_top = new ArrayList<Chat>();
	/**
	 * Current contact. initSend copies its addressing and house fields into each outgoing message,
	 * and refresh replaces it with the last incoming message.
	 */
	Chat chat = new Chat();
	/**
	 * The what codes below are the message kinds handled by the handler. Background threads send
	 * them so that views are only touched on the UI thread.
	 */
	public static final int C_POP_BOTTOM = 0;
	public static final int C_POP_TOP = 1;
	public static final int C_POP_TOP_FAIL = 2;
	public static final int C_CHAT_REQ = 3;
	public static final int C_CHAT_REQ_FAIL = 4;
	public static final int C_GET_NEW_MESSAGE = 5;
	public static final int C_GET_NEW_MESSAGE_FAIL = 6;
	public static final int C_SEND_FAIL = 7;
	private PopupWindow mPopView;
	private PopupWindow mPopViewTop;
	/**
	 * Static, so it is shared by every instance of this activity. Zero means the next C_CHAT_REQ
	 * replaces the list instead of prepending to it.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * Paging cursor passed to getChatList. switchChat resets it to this start value, and after
	 * each page it holds the _id of that page's first row.
	 */
	long _id = 10000000;
	/**
	 * True only when the last page came back full. The scroll listener checks it before loading
	 * older rows.
	 */
	boolean isNextPage = false;
	/**
	 * When set, goBack opens MainActivity before finishing.
	 */
	boolean isFromNotifc = false;

	/**
	 * Created while the activity object is built on the main thread, so handleMessage and posted
	 * runnables run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_POP_BOTTOM:
				ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(
						mContext, android.R.layout.simple_list_item_1,
						list_bottom.toArray());

				lv_pop_bottom.setAdapter(arrayAdapter);
				lv_pop_bottom
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// showPop toggles, and here the popup is showing, so this call
								// closes it before the picked reply is put into the input box.
								showPop();
								et_keywored.setText(list_bottom.get(arg2));
							}
						});
				break;
			case C_POP_TOP:
				// A null or empty contact list hides the contact-switch button.
				list_top = (ArrayList<Chat>) msg.obj;
				if (list_top == null || list_top.size() == 0) {
					ll_header_right.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(mContext,
							list_top);
					lv_pop_top.setAdapter(ca);
					lv_pop_top
							.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									showPopTop();
									// Loads the picked contact's conversation in place of the
									// current one.
									chat = list_top.get(arg2);
									switchChat();

								}
							});
				}
				break;
			case C_POP_TOP_FAIL:
				ll_header_right.setVisibility(View.GONE);
				break;
			case C_CHAT_REQ:
				ArrayList<Chat> li = new ArrayList<Chat>();
				li = (ArrayList<Chat>) msg.obj;
				// Example with PAGE_SIZE 20: the first page of 20 rows replaces the list and sets
				// isNextPage. A later page of 7 rows goes in front and clears isNextPage.
				if (PAGE_INDEX == 0) {
					list = li;
				} else {
					list.addAll(0, li);
				}
				if (li.size() == PAGE_SIZE) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				if (PAGE_INDEX > 0) {
					// li is never empty here, because chatTask posts no message for an empty
					// result. A later page that starts at the same _id as the previous one
					// returned nothing older, so paging stops.
					if (_id == li.get(0)._id) {
						isNextPage = false;
					}
				}
				_id = li.get(0)._id;
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				// 新加载的一页插在顶部，定位到该页的最后一条
				lv.setSelection(PAGE_SIZE - 1);
				// Only advanced on success, so a failed or empty query leaves the next load using
				// the same cursor and mode.
				PAGE_INDEX++;
				break;
			// A failed query is retried when the user next scrolls to the top, with the same
			// cursor.
			case C_CHAT_REQ_FAIL:
				isNextPage = true;
				break;
			case C_GET_NEW_MESSAGE:
				// When the count query throws, obj is left null and the badge is hidden.
				Integer count = (Integer) msg.obj;
				if (count == null || count == 0) {
					tv_new_message.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					tv_new_message.setVisibility(View.VISIBLE);
					// Example: 150 unread shows "99+", and 42 shows "42".
					if (count > 99) {
						tv_new_message.setText("99+");
					} else {
						tv_new_message.setText(count + "");
					}
				}
				break;
			case C_GET_NEW_MESSAGE_FAIL:
				// Re-runs the count query.
				viewNewMessage();
				break;
			case C_SEND_FAIL:
				Utils.toast(mContext, "消息发送失败，请稍后重试！");
				// send posts the change of the row's falg to "2" before sending this code, and
				// both use the same queue, so this redraw already shows the resend icon.
				adapter.update(list);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// onResume runs after this and calls switchChat, so changing chat here is enough to reload
		// the view for the contact from the notification.
		ChatService.CurrentChatActivity = this;
		// 从通知栏跳转过来，刷新页面接收参数切换聊天联系人
		if ("com.solvivo.intent.chat.refresh".equals(intent.getAction())) {
			isFromNotifc = true;
			Chat c = (Chat) intent.getSerializableExtra("message");
			chat = c;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ChatService.CurrentChatActivity = this;
		ChatService.CurrentChatListActivity = null;
		ChatService.CurrentChatHomeActivity = null;
		// 若有其它聊天记录，显示联系人按钮
		ArrayList<Chat> li = new ArrayList<Chat>();
		// Runs synchronously on the UI thread. A failure leaves the empty list, which hides the
		// contact button.
		try {
			li = new ChatDbManager(mContext).getDistinctUser(chat.user_key);
		} catch (Exception e) {
		}
		if (li == null || li.size() == 0) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
		}
		// 重新加载当前联系人的聊天内容
		switchChat();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		initViews();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Three fixed quick replies. The list is filled on this thread and only read by
				// the handler after C_POP_BOTTOM arrives.
				list_bottom.add("您好，请稍等。");
				list_bottom.add("您什么时间方便呢？");
				list_bottom.add("能留下您的联系方式吗？");
				// The handler builds the quick-reply list on the UI thread.
				handler.sendEmptyMessage(C_POP_BOTTOM);
			}
		}).start();
		ChatService.CurrentChatActivity = this;
		// switchChat reads chat.tousername, so the launching intent is expected to carry a Chat
		// under "message".
		chat = (Chat) getIntent().getSerializableExtra("message");
		// 若是从通知栏跳过来，设置返回时打开主页的标志
		if ("com.solvivo.intent.chat.refresh".equals(getIntent().getAction())) {
			isFromNotifc = true;
		}
		Analytics.showPageView("搜房帮-2.4.0-A-详情-客户聊天详情页");
	}

	private void initViews() {
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_new_message = (TextView) findViewById(R.id.tv_new_message);
		ib_speed = (ImageButton) findViewById(R.id.ib_speed);
		et_keywored = (EditText) findViewById(R.id.et_keywored);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		lv = (ListView) findViewById(R.id.lv);
		// Both popup contents are inflated once. Every PopupWindow created later by showPop or
		// showPopTop wraps these same views.
		pop_top = LayoutInflater.from(this).inflate(R.layout.chat_pop_top, null);
		pop_top.setPadding(0, 0, 0, 0);
		lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);
		pop_bottom = LayoutInflater.from(this).inflate(R.layout.chat_pop_bottom,
				null);
		pop_bottom.setPadding(0, 0, 0, 0);
		lv_pop_bottom = (ListView) pop_bottom.findViewById(R.id.lv_pop);
		ll_header_left.setOnClickListener(onClicker);
		ll_header_right.setOnClickListener(onClicker);
		btn_sub.setOnClickListener(onClicker);
		ib_speed.setOnClickListener(onClicker);
	}

	/**
	 * 接收后台消息，刷新页面
	 * 
	 * @param c 收到的消息
	 */
	public void refresh(Chat c) {
		// Marks the contact's messages read and appends the incoming one. adapter must already
		// exist, which switchChat ensures, and as it changes views it has to be called on the UI
		// thread.
		this.chat = c;
		new ChatDbManager(mContext).updateState(c.user_key);
		list.add(c);
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	/**
	 * 获取所有新消息
	 */
	public void viewNewMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// A failure still sends C_GET_NEW_MESSAGE, with obj null, so the handler hides
					// the badge.
					int count = new ChatDbManager(mContext).getAllNewCount();
					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count;
				} catch (Exception e) {
					msg.what = C_GET_NEW_MESSAGE;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 判断当前手机是否可以发送，网络是否可用
	 * 
	 * @return 是否可以发送
	 */
	private boolean isSend() {
		// Returns false only when there is no network; a thrown exception leaves the value set so
		// far. If the network is up but ChatService.isConnect is false, the service is restarted
		// and true is still returned. The send then goes ahead, and the ten-second check in send
		// reports a failure.
		boolean isSend = false;
		try {
			// 判断是否连接网络
			if (!Utils.isNetConn(mContext)) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
				ChatService.isConnect = false;
				Intent intent = new Intent(mContext, ChatService.class);
				stopService(intent);
				isSend = false;
			} else {
				isSend = true;
				// 如果判断网络已连接，再通过Service判断是否连接到服务器
				if (!ChatService.isConnect) {
					ChatService.isConnect = false;
					Intent intent = new Intent(mContext, ChatService.class);
					stopService(intent);
					intent = new Intent(mContext, ChatService.class);
					startService(intent);
					isSend = true;
				}
			}
		} catch (Exception e) {
		}
		return isSend;
	}

	private void initSend() {
		String keyWord = et_keywored.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(keyWord)) {
			Utils.toast(mContext, "不能发送空消息！");
		} else {
			Utils.hideSoftKeyBoard(this);
			// The new message takes the contact's username as sender and tousername as recipient.
			// isComMsg 0 makes the adapter draw it with the right-hand layout.
			Chat c = new Chat();
			c.command = "chat";
			c.form = chat.username;
			c.sendto = chat.tousername;
			c.username = c.form;
			c.tousername = c.sendto;
			c.message = keyWord;
			c.type = "agent";
			c.clienttype = "phone";
			c.sendtime = Tools.getDate();
			c.messagetime = c.sendtime;
			c.datetime = Tools.getDateTime(c.sendtime);
			c.state = "0";
			c.user_key = chat.user_key;
			c.newcount = 0;
			c.isComMsg = 0;
			c.ip = chat.ip;
			c.typeid = chat.typeid;
			c.port = chat.port;
			c.City = chat.City;
			c.business_id = chat.business_id;
			c.token = chat.token;
			c.projname = chat.projname;
			c.projinfo = chat.projinfo;
			c.housetype = chat.housetype;
			c.name = chat.name;
			c.customerId = chat.customerId;
			c.agentId = chat.agentId;
			c.saleorLease = chat.saleorLease;
			c.shopType = chat.shopType;
			c.name = chat.name;
			c.shopID = chat.shopID;
			c.msgPageName = chat.msgPageName;
			c.mallName = chat.mallName;
			c.msgContent = c.message;
			c.housetitle = chat.housetitle;
			c.comarea = chat.comarea;
			c.houseprice = chat.houseprice;
			c.housecity = chat.housecity;
			c.purpose = chat.purpose;
			// A random key identifies this message in the database for isFail and
			// upddateSendState, and resends reuse it.
			c.messagekey = UUID.randomUUID().toString();
			c.falg = "0";
			// Stored before sending, so the delayed isFail check can find the row by messagekey.
			new ChatDbManager(mContext).insert(c);
			et_keywored.setText("");
			list.add(c);
			// The new row's index is taken before send, which receives it as size.
			int size = list.size() - 1;
			adapter.update(list);
			lv.setSelection(size);
			send(c, size);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatService.CurrentChatActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatService.CurrentChatActivity = this;
	}

	public void showPop() {
		Utils.hideSoftKeyBoard(this);
		// Toggles the quick-reply popup. Each opening makes a new focusable PopupWindow anchored
		// at the bottom left, lifted by ib_speed's height plus 10 pixels. Only the first one built
		// is outside-touchable.
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(ib_speed, Gravity.LEFT | Gravity.BOTTOM, 0,
					ib_speed.getHeight() + 10);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(pop_bottom,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(ib_speed, Gravity.LEFT | Gravity.BOTTOM,
						0, ib_speed.getHeight() + 10);
				mPopView.update();
			}
		}
	}

	/**
	 * 获取聊天联系人
	 */
	private void getFrient() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// On success the list goes to the handler as C_POP_TOP; on an exception
				// C_POP_TOP_FAIL hides the switch button.
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					li = new ChatDbManager(mContext).getDistinctUser(chat.user_key);
					msg.what = C_POP_TOP;
					msg.obj = li;
				} catch (Exception e) {
					msg.what = C_POP_TOP_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 切换到当前聊天联系人，重新加载聊天记录
	 */
	private void switchChat() {
		Analytics.showPageView("搜房帮-2.4.0-A-详情-客户聊天详情页");
		// Calls below read chat without a null check, so a current contact is required here.
		if (chat != null) {
			ChatService.toUserName = chat.user_key;
		}
		tv_head.setText(chat.tousername);
		list = new ArrayList<Chat>();
		// A new list and adapter empty the view at once. Setting PAGE_INDEX to 0 makes the first
		// C_CHAT_REQ replace the list rather than prepend to it.
		adapter = new ChatMsgViewAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);
		_id = 10000000;
		PAGE_INDEX = 0;
		// Runs before viewNewMessage, so the unread count is queried after this contact's state is
		// updated.
		new ChatDbManager(mContext).updateState(chat.user_key);
		chatTask();
		viewNewMessage();
	}

	/*
	 * 聊天请求，分页读取当前联系人的聊天记录
	 */

	private void chatTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					// _id is read when the thread runs, so it uses the cursor left by the last
					// handled page.
					li = new ChatDbManager(mContext).getChatList(
							chat.user_key, _id);
					// An empty or null page sends nothing, so PAGE_INDEX, _id and isNextPage keep
					// their values.
					if (li == null || li.size() == 0) {
						return;
					}
					msg.what = C_CHAT_REQ;
					msg.obj = li;
				} catch (Exception e) {
					msg.what = C_CHAT_REQ_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void showPopTop() {
		// Same toggle as showPop, with the contact popup dropped down from the header's right
		// button.
		if (mPopViewTop == null) {
			mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewTop.setOutsideTouchable(true);
			mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
			mPopViewTop.update();
		} else {
			if (mPopViewTop.isShowing()) {
				mPopViewTop.dismiss();
				mPopViewTop = null;
			} else {
				mPopViewTop = null;
				mPopViewTop = new PopupWindow(pop_top,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
				mPopViewTop.setOutsideTouchable(false);
				mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
				mPopViewTop.update();
			}
		}
	}

	OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Only checked once scrolling stops. Reaching row 0 with more pages available loads
			// the next older page.
			case OnScrollListener.SCROLL_STATE_IDLE:
				int position = view.getFirstVisiblePosition();
				// 滚到顶部且还有下一页时加载更早的记录
				if (position == 0 && isNextPage) {
					chatTask();
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	OnClickListener onClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				goBack();
				break;
			case R.id.ll_header_right:
				Analytics.trackEvent("搜房帮-2.4.0-A-客户聊天详情页", "点击", "切换", 1);
				// If the popup is open this click closes it. Otherwise the contact list is
				// requested in the background while the popup opens at once, showing the previous
				// adapter until C_POP_TOP replaces it.
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				} else {
					getFrient();
					showPopTop();
				}
				break;
			case R.id.ib_speed:
				Analytics.trackEvent("搜房帮-2.4.0-A-客户聊天详情页", "点击", "快捷回复", 1);
				showPop();
				break;
			case R.id.btn_sub:
				Analytics.trackEvent("搜房帮-2.4.0-A-客户聊天详情页", "点击", "发送", 1);
				if (isSend()) {
					initSend();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Zero marks the agent's own messages, drawn from the right-hand layout with a fail icon; any
	 * other value uses the left-hand layout.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		public ChatMsgViewAdapter(Context context,
				List<Chat> values) {
			super(context, values);
		}

		@Override
		public int getItemViewType(int position) {

			Chat item = mValues.get(position);
			return item.isComMsg == IMsgViewType.IMVT_COM_MSG ? IMsgViewType.IMVT_COM_MSG
					: IMsgViewType.IMVT_TO_MSG;
		}

		@Override
		public int getViewTypeCount() {

			// Two view types keep recycled rows matched to the layout their type was inflated
			// with, so a ViewHolder built for one side is never reused for the other.
			return 2;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final Chat chat = mValues.get(position);
			boolean isComMsg = true;
			if (chat.isComMsg != IMsgViewType.IMVT_COM_MSG) {
				isComMsg = false;
			}
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_right, null);
					// Only the right-hand layout provides iv_fail, so it is used only when
					// isComMsg is true.
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
				} else {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_left, null);
				}
				viewHolder.tv_sendtime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.isComMsg = isComMsg;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Hidden first, because a recycled row may still show the timestamp of its earlier
			// item.
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			if (position == 0) {
				viewHolder.tv_sendtime.setText(Tools
						.getDate(chat.messagetime));
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				int index = position - 1;
				if (index >= 0 && index < mValues.size()) {
					Chat preChat = mValues.get(index);
					if (preChat != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// If parsing fails, the date that failed stays at the current time. When
						// both fail the gap is near zero and no time is shown.
						Date preDate = new Date(System.currentTimeMillis());
						Date nextDate = new Date(System.currentTimeMillis());
						try {
							preDate = format.parse(preChat.messagetime);
							nextDate = format.parse(chat.messagetime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// 与上一条消息相隔超过一分钟才显示时间
						if (Math.abs(preDate.getTime() - nextDate.getTime()) > 60 * 1000) {
							viewHolder.tv_sendtime.setText(Tools
									.getDate(chat.messagetime));
							viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			viewHolder.tv_chatcontent.setText(chat.message);
			if (isComMsg) {
				// Only falg "2" shows the resend icon. Its listener captures this row's position
				// and message.
				if ("2".equals(chat.falg)) {
					viewHolder.iv_fail.setVisibility(View.VISIBLE);
					viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder.iv_fail, position, chat));
				} else {
					viewHolder.iv_fail.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_sendtime;
			public ImageView iv_fail;
			public TextView tv_chatcontent;
			public boolean isComMsg = true;
		}
		
		private class listenerFailed implements android.view.View.OnClickListener{
			private ImageView iv_fail;
			private int position;
			private Chat c;
			public listenerFailed(ImageView iv_fail,int position,Chat c) {
				this.iv_fail = iv_fail;
				this.position = position;
				this.c = c;
			}

			@Override 
			public void onClick(View v) {
				// Resets the message to "0" in the database and in memory, then sends it again
				// with the same messagekey, so a fresh ten-second check applies.
				iv_fail.setVisibility(View.GONE);	
				Utils.toast(mContext, "重新发送：" + c.message);
				if (isSend()) {
					new ChatDbManager(mContext).upddateSendState(c.messagekey, "0");
					c.falg = "0";
					list.set(position,c);
					send(c,position);
				}
			}
			
		}
	}

	/**
	 * size is the row's position in list at send time.
	 */
	public void send(final Chat c, final int size) {
		// Builds the payload as a string map that Tools.getJsonForMap turns into JSON. An
		// exception from the client is swallowed, so a failed write shows up only through the
		// delayed isFail check.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);

		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("housetype", c.housetype);

		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		map.put("customerId", c.customerId);
		map.put("agentId", c.agentId);

		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);

		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.message);
		map.put("messagekey", c.messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e1) {
		}
		UtilsLog.e("chat", "发送");

		// 10秒后检查消息是否发送成功
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {

				}
				UtilsLog.e("chat", "发送判断");
				// Runs on this background thread after the wait. On failure, the row change is
				// posted to the UI thread before C_SEND_FAIL, which then redraws the list.
				boolean isFail = new ChatDbManager(mContext).isFail(c.messagekey);
				if (isFail) {
					UtilsLog.e("chat", "发送失败");
					// The row is looked up again on the UI thread, since older records may have
					// been prepended or the contact switched since send time.
					handler.post(new Runnable() {
						@Override
						public void run() {
							c.falg = "2";
							// indexOf finds the same object here only while it is still in the
							// current list. After a contact switch it returns -1 and nothing is
							// changed.
							int index = list.indexOf(c);
							if (index >= 0) {
								list.set(index, c);
							}
						}
					});
					handler.sendEmptyMessage(C_SEND_FAIL);
				}
			}

		}).start();
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		// A repeat count of 0 acts only on the first press of a held back key, so goBack runs
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}
	
	private void goBack() {
		// Clears the activity from ChatService before finishing.
		ChatService.CurrentChatActivity = null;
		if (isFromNotifc) {
			isFromNotifc = false;
			Intent openintent = new Intent(mContext, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity, removing activities
			// above it, instead of stacking a new one.
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		}
		finish();
	}
}
