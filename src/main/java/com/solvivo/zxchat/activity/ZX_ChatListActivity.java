/*
 * Shows the user's conversations as a paged list read from the local chat database, using _id as a
 * cursor to the last loaded row and PAGE_INDEX as the page count. refresh1 resets both and calls
 * setChatList, which reads one page, names each row, replaces or extends list and hands it to the
 * adapter. The adapter's scroll-idle callback calls setChatList again when a full page has been
 * scrolled to the bottom. An observer registered in onCreate and removed in onDestroy reloads from
 * page one on each chat-message change. Row taps go through itemJump, which picks a target screen
 * from the row's command.
 */
package com.solvivo.zxchat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.AnnouncementActivity;
import com.solvivo.agent.activity.BargainDetailActivity;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CallAgentListActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.OwnerDelegateDetailActivity;
import com.solvivo.agent.activity.QGEntrustActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyTextView;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ZX_ChatListActivity extends BaseActivity {
	/**
	 * Message codes for handler: NET_AVAIABLE hides error_view, NET_ERROR shows it.
	 */
	private static final int NET_AVAIABLE = 0;
	private static final int NET_ERROR = 1;
	private String TAG1 = "TEST";
	/**
	 * Rows currently shown. setChatList replaces this reference on the first page and appends on
	 * later pages, then passes it to adapter.update so the adapter follows the newest list.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();
	ListView lv;
	/**
	 * Number of non-empty pages loaded since the last refresh1; 0 means the next page replaces
	 * list instead of extending it. Being static, it is shared by every instance of this activity.
	 */
	public static Integer PAGE_INDEX = 0;
	private View houselist_progress;
	TextView tv_nodata, tv_nodata_search;
	ChatListAdapter adapter;
	private ProgressBar piv_loading_process;
	/**
	 * Display mode of the list. When it equals "search_adapter", setChatList stops filling names
	 * and getItemView draws a category header at the start of each run of same-type rows; onResume
	 * sets it to "adapter".
	 */
	private String currentAdapter;
	private Observer chatMsgObserver;
	// 通知
	private TextView tv_time;
	private TextView tv_content;
	private TextView img_red;
	// 通知，待办，任务，同事
	private TextView tv_tongzhi_time;
	private TextView tv_daiban_time;
	private TextView tv_renwu_time;
	private TextView img_reddaiban;
	private TextView img_redrenwu;
	private TextView tv_tongzhi_content;
	private TextView tv_daiban_content;
	private TextView tv_renwu_content;
	private TextView img_redtongzhi;
	/**
	 * Scratch name shared by setChatList and getItemView; each writes it for one row at a time,
	 * and getItemView resets it to an empty string before naming a chat row.
	 */
	private String nickName;
	List<ImContact> listImContact;
	private Dialog dialog;
	private ImDbManager imDbManager;
	List<ImChatGroup> listImChatGroup;
	 View error_view;
	 Button btn_detail;
	 List<ImChatGroupMember> listImChatGroupMembers;
	private UserInfo userInfo;
	/**
	 * Display name for the row of list at the same position, rebuilt by setChatList and trimmed by
	 * the delete action of the long-press menu.
	 */
	private List<String> names = new ArrayList<String>();
	/**
	 * Paging cursor passed to getAllList_ZX: after each non-empty page it holds the _id of the
	 * last row in list, and refresh1 puts it back to this starting value.
	 */
	long _id = 1000000000L;
	long sum = 0L;

	// 根据网络状态显示或隐藏无网络提示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes reach the superclass without changing error_view.
			if (msg.what == NET_AVAIABLE) {
				refresh(true);
			} else if (msg.what == NET_ERROR) {
				refresh(false);
			}
			super.handleMessage(msg);
		}
	};

	private Handler Nitifyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chat_list);
		userInfo = ChatInit.getUserInfo();
		initViews();
		initData();
		// Any change published by the chat message manager reloads the whole list from the first
		// page through refresh and refresh1; the reference is kept so onDestroy can remove this
		// observer.
		ChatManager.getInstance().getChatMsgManager().addObserver(chatMsgObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				ZX_ChatListActivity.this.refresh();
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	}
	private void initData() {
		imDbManager = new ImDbManager(mContext);
		listImChatGroup = new ArrayList<ImChatGroup>();
		//无网络
		error_view = (View) findViewById(R.id.error_view);
		// Stays hidden until handler receives NET_ERROR.
		error_view.setVisibility(View.GONE);
		btn_detail = (Button) error_view.findViewById(R.id.btn_detail);
		// The detail button opens ZX_NetErrorActivity.
		btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ZX_NetErrorActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initViews() {
		lv = (ListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
		// The adapter starts on the initial empty list; later loads give it new lists through
		// update instead of building a new adapter. It is also the list's scroll listener, which
		// drives paging.
		adapter = new ChatListAdapter<>(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		lv.setOnScrollListener(adapter);
	
	
		// Tapping the empty or failed-load text retries from the first page.
		tv_nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh1();
			}
		});
		
		houselist_progress = (View) findViewById(R.id.houselist_progress);
		piv_loading_process = (ProgressBar) findViewById(R.id.piv_loading_process);
	
	}

	/**
	 * 刷新未读消息
	 */
	public void refresh() {

		// Called by the chat-message observer; reloads from the first page.
		refresh1();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the stopped state clears flag, so the onResume that follows reloads the
		// list.
		flag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Set on every pause, so a resume without a stop in between reuses the rows already
			// loaded.
			flag = true;

		} catch (RuntimeException e) {
		}

	}

	/**
	 * True initially and after onPause, false after onRestart; onResume keeps the loaded rows only
	 * while it is true.
	 */
	private boolean flag = true;

	@Override
	protected void onResume() {
		super.onResume();

		// Resume after a pause only, with rows loaded: reattach the adapter and hide the keyboard.
		// First start (list empty) or return after a stop: update the adapter and reload from page
		// one. Example: launching goes to the else branch because list is empty; so does coming
		// back from a screen that covered this one, because onRestart cleared flag.
		if (adapter != null && list.size() > 0 && flag) {
			Log.e("lylyly", "ddddddddd");
			UtilsLog.e("exam", "------if--------");
			lv.setVisibility(View.VISIBLE);
			tv_nodata_search.setVisibility(View.GONE);
			lv.setAdapter(adapter);
			currentAdapter = "adapter";
			Utils.hideSoftKeyBoard(this);
		} else {
			Log.e("lylyly", "ccccccccc");
			UtilsLog.e("exam", "------else--------");
			adapter.update(list);
			refresh1();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void refresh(boolean isConnect) {
		if (isConnect) {
			error_view.setVisibility(View.GONE);
		} else {
			error_view.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 刷新聊天列表
	 */
	public void refresh1() {
		// Same starting cursor as the field initializer, so the next getAllList_ZX call starts
		// from the same point as the first load.
		_id = 1000000000;
		PAGE_INDEX = 0;
		if (list != null) {
			// clear empties the old list object, which the adapter may still hold, before list is
			// pointed at a new one; setChatList then supplies the rows.
			list.clear();
			list = new ArrayList<Chat>();
		}
		setChatList();

	}

	/**
	 * 获取聊天列表
	 */
	public void setChatList() {
		// A progress dialog left from an earlier load is closed before deciding whether to show a
		// new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The progress dialog is shown only while loading into an empty list, that is the first
		// page, and is attached to the parent activity, so getParent() must return a hosting
		// activity here.
		if ((list == null || list.size() <= 0) && !getParent().isFinishing()) {
			dialog = Utils.showProcessDialog(getParent());
		}
		tv_nodata.setVisibility(View.GONE);
		// The read runs on the calling thread, which for lifecycle, click and scroll callbacks is
		// the UI thread; its result decides both the rows and the empty or failure text below.
		ArrayList<Chat> tempList = new ChatDbManager(mContext).getAllList_ZX(_id);
		try {
			Log.e("lylyly", "doInBackground=========" + System.currentTimeMillis());
			names = new ArrayList<String>();
			UtilsLog.e("tt", "--------1-------" + names.size());
			// Builds one display name per row: the group's name or "群聊" for group chats, the
			// contact's nickname for one-to-one chats.
			for (int i = 0; i < tempList.size(); i++) {
				UtilsLog.e("tt", "--------for--------" + i);
				// An exception for one row is swallowed, so that row adds nothing to names and the
				// later names sit one position earlier than their rows in list.
				try {
					Chat chat = tempList.get(i);
					if (Tools.isGroupChat(chat)) {
						ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
						// 群名称
						if (imChatGroup != null) {
							nickName = imChatGroup.name;
						}
						if (StringUtils.isNullOrEmpty(nickName)) {
							nickName = "群聊";
						} 
					} else {
						// nickName is cleared and then tested, so the contact lookup always runs
						// for one-to-one chats; if it throws, the catch below skips the row.
						nickName = "";
						if (StringUtils.isNullOrEmpty(nickName)) {
							nickName = imDbManager.getAllContact(chat.tousername).nickname;
						}
					}
					// names grows by at most one per row and never past tempList.size(); the row's
					// tousername is used when no name was found, and nothing is added in search
					// mode.
					if (names.size() < tempList.size() && !StringUtils.isNullOrEmpty(nickName) && !"search_adapter".equals(currentAdapter)) {
						names.add(nickName);
					} else if (names.size() < tempList.size() && !"search_adapter".equals(currentAdapter)) {
						names.add(chat.tousername);
					}

				} catch (Exception e1) {
				}
				UtilsLog.e("tt", "--------2-------" + names.size());
			}
			// listImContact 里边是所有好友
			listImContact = imDbManager.searchImcontact("");
			listImChatGroup = imDbManager.getListChatGroup();
		} catch (Exception e) {
		}
		Log.e("lylyly", "onPostExecute=========" + System.currentTimeMillis());
		// The dialog is dismissed only while this activity is not finishing, and any exception
		// from dismiss is ignored.
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e1) {

			}
		}
		lv.setVisibility(View.VISIBLE);
		ArrayList<Chat> result = tempList;
		if (result != null) {
			// An empty first page replaces list and shows the "no messages" text. An empty later
			// page keeps the rows already loaded.
			if (result == null || result != null && result.size() == 0) {
				if (PAGE_INDEX == 0) {
					list = result;
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("您暂时没有消息");
					lv.setVisibility(View.GONE);
				}
			} else {
				if (PAGE_INDEX == 0) {
					list = new ArrayList<Chat>();
					list = result;
				} else {
					list.addAll(result);
				}
				// Cursor for the next page. Example: if the loaded rows end with _id 512, the next
				// scroll-triggered setChatList passes 512 to getAllList_ZX.
				_id = list.get(list.size() - 1)._id;
				// adapter is created in initViews before any load, so after onCreate the update
				// branch is the one taken.
				if (adapter == null) {
					new ChatListAdapter<Chat>(mContext, list);
				} else {
					adapter.update(list);
				}
				// Only non-empty pages are counted, so an empty later page leaves PAGE_INDEX and
				// _id unchanged.
				PAGE_INDEX++;
			}
		} else {
			// Reached only when the database returned null: list stays as it was and the retry
			// text is shown; tapping it calls refresh1.
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("加载失败...点击屏幕重新加载");
		}

	}

	/**
	 * 每条目跳转
	 */
	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's unread count is zeroed in memory before navigating; any database
			// update for the row happens inside itemJump.
			Chat chat = list.get(position);
			chat.newcount = 0;
			itemJump(chat);
		}

	};

	/**
	 * 每条目长按弹出查看、删除菜单
	 */
	AdapterView.OnItemLongClickListener onItemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// position is captured final so the delete choice removes the row that was
			// long-pressed. Choice 0 is "查看", choice 1 is "删除".
			final Chat chat = list.get(position);
			String[] items = new String[] { "查看", "删除" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setItems(items, new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						itemJump(chat);
						break;
					case 1:
						try {
							// list and names are removed at the same position when names holds
							// that row. Call-agent rows are deleted through deleteCall, all others
							// through deleteUserChat, both keyed by user_key.
							list.remove(position);
							if (position < names.size()) {
								names.remove(position);
							}
							if (!"callAgent".equals(chat.command)) {
								new ChatDbManager(mContext).deleteUserChat(chat.user_key);
							} else {
								new ChatDbManager(mContext).deleteCall(chat.user_key, "callAgent");
							}
							adapter.update(list);
							if (list.size() == 0) {
								tv_nodata.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}
							// The success toast is reached only when every step above completed;
							// any exception skips it without a message.
							Utils.toast(mContext, "删除成功");
						} catch (Exception e) {
						}
						break;
					default:
						break;
					}
					// The menu dialog is dismissed for every choice.
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			return true;
		}

	};

	/**
	 * Adapter that draws three row kinds, chosen by the exact class of each item: Chat
	 * conversations, ImContact contacts and ImChatGroup groups. Each kind has its own layout and
	 * holder class, and a recycled view is reused only when its tag is the matching holder. As the
	 * list's scroll listener it also asks for the next page when scrolling stops at the bottom.
	 */
	@SuppressWarnings("rawtypes")
	class ChatListAdapter<T> extends BaseListAdapter implements AbsListView.OnScrollListener {
		Context context;
		List<T> values;

		@SuppressWarnings("unchecked")
		public ChatListAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Exact class match, not instanceof: items of any other class, including subclasses,
			// fall through to the final return with the recycled view untouched.
			if (Chat.class.equals(mValues.get(position).getClass())) {
				ViewHolder viewHolder = null;
				
				// A recycled view built for another row kind carries a different holder tag and is
				// replaced by a fresh inflate; a non-null convertView is expected to carry a tag.
				if (convertView == null || !ViewHolder.class.equals(convertView.getTag().getClass())) {
					convertView = mInflater.inflate(R.layout.zxchat_chat_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_category_for_search = (TextView) convertView.findViewById(R.id.tv_category_for_search);
					viewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
					viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					viewHolder.tv_message = (MyTextView) convertView.findViewById(R.id.ll_textview);
					viewHolder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
					viewHolder.tv_ttt = (TextView) convertView.findViewById(R.id.tv_ttt);
					viewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
					viewHolder.tv_message_tag = (TextView) convertView.findViewById(R.id.tv_message_tag);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// In search mode a header and divider appear on the first row of each run of
				// same-class items. Example: items [Chat, Chat, ImContact] show a header on rows 0
				// and 2 only; the contact and group branches below repeat the same test.
				if (StringUtils.equals(currentAdapter, "search_adapter") &&
						(position == 0 ||(position > 0 && !Chat.class.equals(mValues.get(position - 1).getClass())))) {
					viewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					viewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_category_for_search.setVisibility(View.GONE);
					viewHolder.v_division_line.setVisibility(View.GONE);
				}
				final Chat chat = (Chat)mValues.get(position);

				UtilsLog.e("tt", "------list---chat----" + chat.toString());
				// Reset so the name from the previously bound row cannot carry into this one.
				nickName = "";
				// Looked up for every chat row but used only for one-to-one chats; group chats get
				// the fixed group icon.
				String photourl = imDbManager.ZX_getphotourlforchat(chat);
				if (Tools.isGroupChat(chat)) {
					ImageUtils.setImage(null, R.drawable.zxchat_qun_chat, viewHolder.iv_left_icon);

				} else {
					ImageUtils.setImage(photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
				}
				viewHolder.tv_time.setText(Tools.getChatListTime(chat.messagetime));
				viewHolder.tv_ttt.setVisibility(View.GONE);
				// The draft tag needs both isdraft == 1 and a non-empty message; otherwise the tag
				// is hidden, which also clears it on a recycled view.
				if (1 == chat.isdraft && !StringUtils.isNullOrEmpty(chat.message)) {
					viewHolder.tv_message_tag.setVisibility(View.VISIBLE);
					viewHolder.tv_message_tag.setText("[ 草稿 ]");
					viewHolder.tv_message_tag.setTextColor(Color.parseColor("#FF0000"));
				} else {
					viewHolder.tv_message_tag.setVisibility(View.GONE);
				}
				viewHolder.tv_message.setVisibility(View.VISIBLE);
				// Rows that are neither chats nor notices are business messages, handled per
				// command below; chats and notices go to the else branch further down.
				if (!Tools.isChat(chat) && !"notice".equals(chat.command)) {
					if ("qp_entrust".equals(chat.command)) {
						viewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.im_qiangpai));
						viewHolder.tv_name.setText("抢拍消息");
						final ViewHolder finalViewHolder = viewHolder;
						final String finalmessage = chat.message;
						// Posted so the text is set after layout, when getMeasuredWidth reports
						// the real width; on a freshly inflated view it would still be 0.
						viewHolder.tv_message.post(new Runnable() {
							@Override
							public void run() {
								finalViewHolder.tv_message.setText("" + finalmessage, finalViewHolder.tv_message.getMeasuredWidth());
							}
						});
						// Unread badge: counts above 99 show "99+", 1 to 99 show the number, 0 or
						// less hides the badge. Example: 150 shows "99+", 7 shows "7".
						if (chat.newcount > 99) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("99+");
						} else {
							if (chat.newcount > 0) {
								viewHolder.tv_pic.setVisibility(View.VISIBLE);
								viewHolder.tv_pic.setText("" + chat.newcount);
							} else {
								viewHolder.tv_pic.setVisibility(View.GONE);
								viewHolder.tv_new.setVisibility(View.GONE);
							}
						}
						viewHolder.tv_title.setVisibility(View.GONE);
					} else if ("callAgent".equals(chat.command)) {
						viewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.im_qiangpai));
						viewHolder.tv_name.setText("应答消息");
						final ViewHolder finalViewHolder = viewHolder;
						final String finalmessage = chat.message;
						viewHolder.tv_message.post(new Runnable() {
							@Override
							public void run() {
								finalViewHolder.tv_message.setText("" + finalmessage, finalViewHolder.tv_message.getMeasuredWidth());
							}
						});
						if (chat.newcount > 99) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("99+");
						} else {
							if (chat.newcount > 0) {
								viewHolder.tv_pic.setVisibility(View.VISIBLE);
								viewHolder.tv_pic.setText("" + chat.newcount);
							} else {
								viewHolder.tv_pic.setVisibility(View.GONE);
								viewHolder.tv_new.setVisibility(View.GONE);
							}
						}
						viewHolder.tv_title.setVisibility(View.GONE);
					} else if ("comp_msg".equals(chat.command) || "area_msg".equals(chat.command) || "shop_msg".equals(chat.command) || "solvivo_msg".equals(chat.command) || "short_msg".equals(chat.command)) {
						// 公司消息
						if (chat.form.length() > 10) {
							// Sender names longer than 10 characters are cut to the first 10 plus
							// "...", so a 12-character name shows 10 characters and an ellipsis.
							viewHolder.tv_name.setText(chat.form.substring(0, 10) + "...");
						} else {
							viewHolder.tv_name.setText(chat.form);
						}
						viewHolder.tv_title.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.VISIBLE);
						// The title prefers housetitle; otherwise the message is rendered as HTML
						// and its visible text is used. Either is cut to 16 characters with "..."
						// appended when longer.
						if (!StringUtils.isNullOrEmpty(chat.housetitle)) {
							String s = chat.housetitle;
							if (s.length() > 16) {
								s = s.substring(0, 16) + "...";
							}
							viewHolder.tv_title.setText(s);
						} else {
							Spanned title = Html.fromHtml(chat.message);
							if (title.length() > 16) {
								viewHolder.tv_title.setText(title.subSequence(0, 16) + "...");
							} else {
								viewHolder.tv_title.setText(title);
							}
						}
						// The badge is shown only when state is "1"; inside that, the same 99+
						// rule applies.
						if ("1".equals(chat.state)) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setBackgroundResource(R.drawable.new_message_count_icon);
							if (chat.newcount > 99) {
								viewHolder.tv_pic.setText("99+");
							} else {
								if (chat.newcount > 0) {
									viewHolder.tv_pic.setVisibility(View.VISIBLE);
									viewHolder.tv_pic.setText("" + chat.newcount);
								} else {
									viewHolder.tv_pic.setVisibility(View.GONE);
									viewHolder.tv_new.setVisibility(View.GONE);
								}
							}
						} else {
							viewHolder.tv_pic.setVisibility(View.GONE);
						}
						// tv_new, made visible above, is hidden again here and the message line is
						// hidden; the row shows a type label instead: "短消息" for short_msg, "公告"
						// with the announcement icon for the other four commands.
						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.GONE);
						viewHolder.tv_time.setText(Tools.getChatListTime(chat.messagetime));
						viewHolder.tv_message.setVisibility(View.GONE);
						if ("short_msg".equals(chat.command)) {
							viewHolder.tv_ttt.setText("短消息");
						} else {
							viewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.im_gonggao));
							viewHolder.tv_ttt.setText("公告");
						}
					} else {
						// Any other business command: name from deleteMH(form) cut at 10
						// characters, project name as title, and projinfo as the message line only
						// when it is non-empty.
						if (StringUtils.deleteMH(chat.form).length() > 10) {
							viewHolder.tv_name.setText(StringUtils.deleteMH(chat.form).substring(0, 10) + "...");
						} else {
							viewHolder.tv_name.setText(StringUtils.deleteMH(chat.form));
						}
						viewHolder.tv_title.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.VISIBLE);
						viewHolder.tv_title.setText(chat.projname);
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						if (!StringUtils.isNullOrEmpty(chat.projinfo)) {
							viewHolder.tv_message.setText(chat.projinfo);
						}
					}
				} else {// 聊天消息及通知
					// Naming failures are swallowed; nickName then stays empty and the form
					// fallback below is used.
					try {
						if (Tools.isGroupChat(chat)) {
							ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
							// 群名称
							if (imChatGroup != null) {
								nickName = imChatGroup.name;
							}
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = "群聊";
							} 
						} else {
							nickName = "";
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = Tools.getShowName(imDbManager.ZX_getAllContact(chat.tousername), context);
							}
						}
					} catch (Exception e) {
					}
					if (StringUtils.isNullOrEmpty(nickName)) {
						// The length test uses the raw form but the text shown is deleteMH(form);
						// when the raw form exceeds 13 characters the shown text is cut to 10 plus
						// "...".
						if (!StringUtils.isNullOrEmpty(StringUtils.deleteMH(chat.form)) && chat.form.length() > 13) {
							viewHolder.tv_name.setText(StringUtils.deleteMH(chat.form).substring(0, 10) + "...");
						} else if (!StringUtils.isNullOrEmpty(chat.form)) {
							viewHolder.tv_name.setText(StringUtils.deleteMH(chat.form));
						}
					} else {
						try {
							// Names whose getCharCount exceeds 13 are shortened with
							// StringUtils.getSubString(nickName, 11, true).
							if (StringUtils.getCharCount(nickName) > 13) {
								 viewHolder.tv_name.setText(StringUtils.getSubString(nickName, 11, true));
							} else {
								viewHolder.tv_name.setText(nickName);
							}
						} catch (Exception e) {

						}
					}
					// Runs a database lookup on every bind of a chat row; a non-empty business_id
					// for the row's user_key adds the "找房雷达" label.
					if (!StringUtils.isNullOrEmpty(new ChatDbManager(mContext).getAllCA(chat.user_key).get("business_id"))) {
						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_ttt.setText("找房雷达");
					}
					viewHolder.tv_title.setVisibility(View.GONE);
					viewHolder.tv_new.setVisibility(View.GONE);
					if ("1".equals(chat.state)) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setBackgroundResource(R.drawable.zxchat_new_message_count_icon);
						if (chat.newcount > 99) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("99+");
						} else {
							if (chat.newcount > 0) {
								viewHolder.tv_pic.setVisibility(View.VISIBLE);
								viewHolder.tv_pic.setText("" + chat.newcount);
							} else {
								viewHolder.tv_pic.setVisibility(View.GONE);
							}
						}
					} else {
						viewHolder.tv_pic.setVisibility(View.GONE);
					}
					// Media and card messages show a bracketed placeholder instead of their
					// content; each group_ command matches its one-to-one counterpart.
					if ("img".equals(chat.command) || "group_img".equals(chat.command)) {
						viewHolder.tv_message.setText("[图片]");
					} else if ("video".equals(chat.command) || "group_video".equals(chat.command)) {
						viewHolder.tv_message.setText("[视频]");
					} else if ("voice".equals(chat.command) || "group_voice".equals(chat.command)) {
						viewHolder.tv_message.setText("[语音]");
					} else if ("card".equals(chat.command) || "group_card".equals(chat.command)) {
						viewHolder.tv_message.setText("[名片]");
					} else if ("house".equals(chat.command) || "group_house".equals(chat.command)) {
						viewHolder.tv_message.setText("[房源]");
					} else {
						final ViewHolder finalViewHolder = viewHolder;
						final String finalmessage = chat.message;
						viewHolder.tv_message.post(new Runnable() {
							@Override
							public void run() {
								finalViewHolder.tv_message.setText("" + finalmessage, finalViewHolder.tv_message.getMeasuredWidth());
							}
						});
					}
					// Notices override the name and icon chosen above: "提醒" for purpose eb_remind,
					// "通知" for any other purpose.
					if ("notice".equals(chat.command)) {
						if ("eb_remind".equals(chat.purpose)) {
							viewHolder.tv_name.setText("提醒");
							viewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.zxchat_tixing));
						} else {
							viewHolder.tv_name.setText("通知");
							viewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.zxchat_tongzhi));
						}
					}
				}
				
				return convertView;
			} else if(ImContact.class.equals(mValues.get(position).getClass())){
				ImContact ic =  (ImContact)mValues.get(position);
				String name = ic.name; 
				String nickname = ic.nickname;
				String online = ic.online;
				// Only "1" counts as online; null or any other value shows offline.
				if("1".equals(online)){
					online = "在线";
				}else{
					online = "离线";
				}
				String company = ic.company;
				String district = ic.district;
				String comarea = ic.comarea;
				String potrait = ic.potrait;
				final ContactViewHolder contactViewHolder;
				if(convertView == null || !ContactViewHolder.class.equals(convertView.getTag().getClass())){
					contactViewHolder = new ContactViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.zxchat_haoyou_child_item, null);
					LinearLayout ll_left_icon=(LinearLayout) convertView.findViewById(R.id.ll_left_icon);
					android.view.ViewGroup.MarginLayoutParams layoutParams=(android.view.ViewGroup.MarginLayoutParams) ll_left_icon.getLayoutParams();
					layoutParams.setMargins(Tools.px2dip(mContext, 0), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
					ll_left_icon.setLayoutParams(layoutParams);
					contactViewHolder.tv_category_for_search = (TextView) convertView.findViewById(R.id.tv_category_for_search);
					contactViewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					contactViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
					contactViewHolder.tv_menu_child_msg = (TextView) convertView.findViewById(R.id.tv_menu_child_msg);
					contactViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);

					convertView.setTag(contactViewHolder);
				}else{
					contactViewHolder = (ContactViewHolder) convertView.getTag();
				}
				if (StringUtils.equals(currentAdapter, "search_adapter") &&
						(position == 0 ||(position > 0 && !ImContact.class.equals(mValues.get(position - 1).getClass())))) {
					contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					contactViewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					contactViewHolder.tv_category_for_search.setVisibility(View.GONE);
					contactViewHolder.v_division_line.setVisibility(View.GONE);
				}
				String myname = "";

				// Members of "我的好友" get their nickname plus a status line; comarea contributes
				// only its part before the first "-", so "A-B" shows "(A)".
				if (StringUtils.equals(ic.contact_group_id, "我的好友")) {
					contactViewHolder.tv_menu_child_msg.setVisibility(View.VISIBLE);
					UtilsLog.e("nickname","-------nickname-------"+nickname);
					contactViewHolder.tv_menu_child.setText(nickname);
					contactViewHolder.tv_menu_child_msg.setText("【"+online+"】"+" "+company+" "+district+(StringUtils.isNullOrEmpty(comarea)?"":"("+comarea.split("-")[0]+")"));
					if (StringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.zxchat_user_avater_default));
					} else {
						ImageUtils.setImage(potrait, R.drawable.zxchat_user_avater_default, contactViewHolder.iv_left_icon);

					}
				} else {
					// 其他联系人
					if (StringUtils.isNullOrEmpty(myname)) {
						// myname starts empty, so it takes nickname here; when nickname is also
						// empty the contact's name is shown.
						myname = nickname;
					}

					if (StringUtils.isNullOrEmpty(myname)) {
						contactViewHolder.tv_menu_child.setText(name);
					} else {
						contactViewHolder.tv_menu_child.setText(myname);
					}
					contactViewHolder.tv_menu_child_msg.setVisibility(View.GONE);
					if (StringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.zxchat_user_avater_default));
						// Without a portrait, the chatQK entry under ChatInit.getImusername() +
						// "_" + name + "chat_" decides the icon: a value of "1" or "0" switches to
						// the zxchat_im_qianke drawable.
						String user_key = ChatInit.getImusername() + "_" + name + "chat_";
						if("1".equals(chatQK.get(user_key)) || "0".equals(chatQK.get(user_key))){
							contactViewHolder.iv_left_icon.setImageDrawable(ZX_ChatListActivity.this.getResources().getDrawable(R.drawable.zxchat_im_qianke));
						}
					} else {
						ImageUtils.setImage(potrait, R.drawable.zxchat_user_avater_default, contactViewHolder.iv_left_icon);
					}
				}
				// Runs for every contact row after either branch, so the status line keeps its
				// space but is not drawn.
				contactViewHolder.tv_menu_child_msg.setVisibility(View.INVISIBLE);
				return convertView;
			}else if(ImChatGroup.class.equals(mValues.get(position).getClass())){
				ChatGroupViewHolder chatGroupViewHolder;
				if(convertView ==null||!ChatGroupViewHolder.class.equals(convertView.getTag().getClass())){

					chatGroupViewHolder = new ChatGroupViewHolder();
					convertView = View.inflate(context,
							R.layout.zxchat_qun_chat_list_item, null);
					chatGroupViewHolder.tv_category_for_search = (TextView) convertView.findViewById(R.id.tv_category_for_search);
					chatGroupViewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					chatGroupViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
					chatGroupViewHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					chatGroupViewHolder.tv_num = (TextView) convertView
							.findViewById(R.id.tv_num);

					convertView.setTag(chatGroupViewHolder);
				}else{
					chatGroupViewHolder = (ChatGroupViewHolder) convertView.getTag();
				}
				if (StringUtils.equals(currentAdapter, "search_adapter") &&
						(position == 0 ||(position > 0 && !ImChatGroup.class.equals(mValues.get(position - 1).getClass())))) {
					chatGroupViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					chatGroupViewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					chatGroupViewHolder.tv_category_for_search.setVisibility(View.GONE);
					chatGroupViewHolder.v_division_line.setVisibility(View.GONE);
				}
				
				// Icon width is set to 40dp and the name padded 8dp from the left on every bind,
				// overriding the layout's values.
				ViewGroup.LayoutParams params  = 	chatGroupViewHolder.imageView.getLayoutParams();
				params.width=Tools.dip2px(mContext, 40);
				chatGroupViewHolder.imageView.setLayoutParams(params);

				chatGroupViewHolder.tv_name.setPadding(Tools.dip2px(mContext, 8),0, 0, 0);

				ImChatGroup group = (ImChatGroup)mValues.get(position);

				chatGroupViewHolder.imageView.setImageResource(R.drawable.zxchat_qun_image);

				// Both branches cut names longer than 8 characters to 8 plus "..."; only a
				// non-null count adds the member count. Example: count "12" shows "(12人)"; a
				// non-numeric count makes Integer.parseInt throw NumberFormatException.
				String	count = group.count;
				if(count == null){
					if(group.name.length()>8){
						chatGroupViewHolder.tv_name.setText(group.name.substring(0, 8)+"...");
						UtilsLog.e("info", group.name.substring(0, 8)+"====");
					}else{
						chatGroupViewHolder.tv_name.setText(group.name);
						UtilsLog.e("info", group.name+"====");
					}

				}else{
					if(group.name.length()>8){
						chatGroupViewHolder.tv_name.setText(group.name.substring(0, 8)+"...");
						UtilsLog.e("info", group.name.substring(0, 8)+"====");
					}else{
						chatGroupViewHolder.tv_name.setText(group.name);
						UtilsLog.e("info", group.name+"====");
					}
					chatGroupViewHolder.tv_num.setText("("+Integer.parseInt(count)+"人)");
				}
				return convertView;
			}
			// Items of any other class get the recycled view back unchanged, which is null when
			// none was offered.
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_IDLE:
				// 滚动到底部且当前页已满时加载下一页
				int count = lv.getChildCount();
				int total = this.getCount();
				// Bottom test: first visible position plus visible child count reaching getCount.
				// Example: first 15, 6 children and 21 items gives 21 >= 21.
				if (first + count >= total) {
					// A partial page means no more rows, so loading stops. If PAGE_SIZE were 20:
					// 40 rows trigger a load and 35 do not; an exactly full last page triggers one
					// more load, which returns nothing and keeps the rows. An empty list passes
					// both tests (0 >= 0, 0 % PAGE_SIZE == 0) and also triggers a load.
					if (list.size() % AgentConstants.PAGE_SIZE == 0) {
						try {
							setChatList();
						} catch (Exception e) {

						}
					}
				}

				break;
			case SCROLL_STATE_TOUCH_SCROLL:

				break;
			}

		}

		/**
		 * Caches the chat row's views; its class doubles as the row-kind marker checked in
		 * getItemView.
		 */
		public class ViewHolder {
			private TextView tv_category_for_search;
			private View v_division_line;
			public TextView tv_name;
			public MyTextView tv_message;
			public TextView tv_message_tag;
			public TextView tv_new;
			public TextView tv_ttt;
			public ImageView iv_left_icon;
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_pic;
		}
		/**
		 * Caches the contact row's views; its class marks a contact row for recycling.
		 */
		public class ContactViewHolder {
			TextView tv_category_for_search;
			private View v_division_line;
			TextView tv_menu_child;
			ImageView iv_left_icon;
			TextView tv_menu_child_msg;		}
		/**
		 * Caches the group row's views; its class marks a group row for recycling.
		 */
		private class ChatGroupViewHolder {
			private TextView tv_category_for_search;
			private View v_division_line;
			private ImageView imageView;
			private TextView tv_name;
			private TextView tv_num;
		}
	}

	/**
	 * 跳转
	 * 
	 * @param chat
	 */
	private void itemJump(Chat chat) {
		// Chats open ZX_ChatActivity with the Chat as an extra; notices open the remind or
		// notification list by purpose; business commands update their state through ChatDbManager
		// first and open a screen chosen by command.
		Intent intent = new Intent();
		if (Tools.isChat(chat)) {
			// One-to-one chats whose housetype is callAgent also record an analytics event before
			// opening.
			if ("callAgent".equals(chat.housetype)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-" + "A" + "-消息盒子列表页", "点击", "找房雷达");
			}
			intent.setClass(mContext, ZX_ChatActivity.class);
			intent.putExtra("message", chat);
		} else {
			if ("notice".equals(chat.command)) {
				if ("eb_remind".equals(chat.purpose)) {
					intent.setClass(mContext, ZX_ChatRemindListActivity.class);
				} else {
					intent.setClass(mContext, ZX_ChatNotificationListActivity.class);
				}
			} else {
				if ("callAgent".equals(chat.command)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-" + "A" + "-详情-消息盒子-应答消息页", "点击", "跳转至聊天详情");
					new ChatDbManager(mContext).updateStateCall(chat.user_key);
					intent.setClass(mContext, CallAgentListActivity.class);
					intent.putExtra("message", chat);
				} else if ("qp_entrust".equals(chat.command)) {
					new ChatDbManager(mContext).updateStateQP(chat.user_key);
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-" + "A" + "-消息盒子列表页", "点击", "抢房源");
					// qp_entrust skips the shared intent: MainActivity is brought to the front
					// with CLEAR_TOP, SINGLE_TOP and NEW_TASK and switchId 131, and the method
					// returns before the final startActivity.
					Intent openintent = new Intent(mContext, MainActivity.class);
					openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					openintent.putExtra("switchId", 131);
					startActivity(openintent);
					return;
				} else {
					// updateState runs before the command is checked, so a command with no screen
					// is still updated before the "暂不支持此类型" toast and the early return.
					new ChatDbManager(mContext).updateState(chat.user_key);
					if ("bargaining".equals(chat.command)) {
						// 砍价
						intent.setClass(mContext, BargainDetailActivity.class);
						intent.putExtra("messageid", chat.business_id);
						intent.putExtra("msgtype", "1");
						intent.putExtra("user_key", chat.user_key);
					} else if ("cs_entrust".equals(chat.command) || "cz_entrust".equals(chat.command)) {
						intent.setClass(mContext, OwnerDelegateDetailActivity.class);
						intent.putExtra("housetype", chat.housetype);
						intent.putExtra("delegateandagentid", chat.business_id);
						intent.putExtra("user_key", chat.user_key);
					} else if ("qg_entrust".equals(chat.command)) {
						intent.setClass(mContext, QGEntrustActivity.class);
						intent.putExtra("housetype", chat.housetype);
						intent.putExtra("delegateandagentid", chat.business_id);
						intent.putExtra("user_key", chat.user_key);
					} else if (!("comp_msg".equals(chat.command) || "area_msg".equals(chat.command) || "shop_msg".equals(chat.command) || "solvivo_msg".equals(chat.command) || "short_msg".equals(chat.command))) {
						Utils.toast(mContext, "暂不支持此类型");
						return;
					} else {
						intent.setClass(mContext, AnnouncementActivity.class);
						intent.putExtra("command", chat.command);
						intent.putExtra("user_key", chat.user_key);
						intent.putExtra("form", chat.form);
					}
				}
			}
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removing the observer first stops chat-message changes from calling refresh on this
		// activity while it is being destroyed.
		ChatManager.getInstance().getChatMsgManager().deleteObserver(chatMsgObserver);
		super.onDestroy();
		// A progress dialog still showing is dismissed so it does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Hides the list and shows both progress views.
	 */
	private void PreExecuteProgress() {
		lv.setVisibility(View.GONE);
		houselist_progress.setVisibility(View.VISIBLE);
		piv_loading_process.setVisibility(View.VISIBLE);
	}

	/**
	 * Looked up by the contact branch of getItemView to choose the icon for contacts without a
	 * portrait.
	 */
	private Map<String, String> chatQK = new HashMap<String, String>();
	
}
