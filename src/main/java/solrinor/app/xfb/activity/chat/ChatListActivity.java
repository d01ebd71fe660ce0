/*
 * Drives a two-tab screen. Tab 0 is a paged list of stored chat threads, with keyword search and
 * multi-select delete. Tab 1 is the friend list, split into online and offline rows. The static
 * currentPage picks the tab, and the refresh methods start the AsyncTasks that fill the shared
 * list and friendlist and repoint the ListView. Thread rows get avatar URLs from a later HTTP call
 * into header_url. The friend list can be rebuilt from a "getbuddy" exchange: getUsernames sends
 * the request, getbuddyStart parses the reply, guolv splits it into add and delete sets, and
 * AsycnTaskForBatchIm writes them to the local contact database.
 */
package solrinor.app.xfb.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import solrinor.app.xfb.activity.AttestStatusActivity;
import solrinor.app.xfb.activity.ZiXunListActivity;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.service.SynchImService_XFB;
import solrinor.app.xfb.view.RemoteImageView;

public class ChatListActivity extends BaseActivity {

	/**
	 * Tab selector shared by every instance because it is static: 0 shows chat threads, 1 shows
	 * friends; finish() and the back path of the header-left button set it back to 0.
	 */
	public static int currentPage = 0;
	ListView lv;

	ChatListAdapter adapter;

	FriendListAdapter friendAdapter;

	ChatListTask listTask;

	FriendListTask flistTask;
	private EditText et_keyword_input;
	private RelativeLayout rl_search_border, rl_search_border_top;
	private RelativeLayout rl_search;
	private TextView tv_cancel, tv_add, tv_header_left;
	private Button btn_submit;
	private LinearLayout ll_noAttest, ll_nodata, ll_show_friend_num,
			ll_header_right, ll_header_left;
	private ImageView iv_delete, iv_tu;
	ArrayList<Chat> list = new ArrayList<Chat>();
	private Set<Chat> checkedlist = new HashSet<Chat>();
	private TextView tv_chatlist_friend, tv_chatlist_message, tv_header_right;
	/**
	 * Paging cursor for ChatListTask: the _id of the last row loaded is handed to the database
	 * query to fetch the next batch; refreshPage0 and refreshDataPage1 reset it to this starting
	 * value.
	 */
	long _id = 1000000000l;
	/**
	 * Counts successful ChatListTask pages since the last refresh; while it is 0 a result replaces
	 * list, afterwards results are appended.
	 */
	public Integer PAGE_INDEX = 0;
	public Integer SEARCH_PAGE_INDEX = 0;
	long sum = 0;
	private String nickName;
	private DB db;
	private boolean user_qianke = false, user_radar = false;
	private TextView tv_myfriend_num;
	private List<ImContact> friendlist = new ArrayList<ImContact>();
	private int sumCount = 0;
	private FrameLayout fl_recommend_pop_bg = null;
	private int xfbUserType = 2;
	/**
	 * Maps a chat's form value (for example "x:abc") to an avatar URL; getHeaderUrlData fills it
	 * and ChatListAdapter reads it, both holding this same map object.
	 */
	private HashMap<String, String> header_url = new HashMap<String, String>();
	/**
	 * Usernames marked as blacklisted in getbuddy replies, with "x:" and "l:" prefixes stripped;
	 * entries are only added here, so names from earlier replies are filtered out of later ones
	 * too.
	 */
	private HashSet<String> blacklist = new HashSet<String>();
	public static int onlineCount = 0;
	private List<String> Userkey_list;
	/**
	 * isCheck turns on the delete checkboxes in the thread list; ishasNotNull remembers that the
	 * search box held text, so clearing it triggers exactly one reload.
	 */
	private boolean isCheck = false, ishasNotNull = false;
	/**
	 * Adapter positions whose checkbox is ticked, kept alongside checkedlist (which holds the Chat
	 * objects) so recycled rows can restore their checked state.
	 */
	private Set<Integer> deleteid = new HashSet<Integer>();
	private boolean isClickSearch = false;
	/**
	 * Friend contacts matched by the last local search on the friends tab.
	 */
	private List<ImContact> searchlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-消息盒子页");
		UtilsLog.e("chat", "chatlist_onCreate");
		db = mApp.getDb_Xfb();
		imDbManager = new ImDbManager(mContext);
		setContentView(R.layout.xfb_chat_list_tab);
		// Registered on the service's static field while this screen is shown; refreshPage0 and
		// refreshDataPage1 set it again, and itemJump, onStop and onDestroy clear it.
		ChatService_XFB.CurrentChatListActivity = this;
		initViews();
		registerListener();

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// xfbUserType keeps its default of 2 when the stored user type is empty; isAllow reads
		// this value.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)) {
			xfbUserType = Integer.parseInt(mApp.getUserInfo_Xfb().xfbUserType);
		}
		lv = (ListView) findViewById(R.id.lv);
		tv_chatlist_friend = (TextView) findViewById(R.id.tv_chatlist_friend);
		tv_chatlist_message = (TextView) findViewById(R.id.tv_chatlist_message);
		tv_add = (TextView) findViewById(R.id.tv_add);
		iv_tu = (ImageView) findViewById(R.id.iv_tu);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_noAttest = (LinearLayout) findViewById(R.id.ll_noAttest);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// Both adapters wrap the activity's own list and friendlist objects, so the tasks that
		// refill those lists change what the adapters show.
		adapter = new ChatListAdapter(mContext, list, header_url);
		friendAdapter = new FriendListAdapter(mContext, friendlist);

		rl_search_border_top = (RelativeLayout) findViewById(R.id.rl_search_border_top);
		rl_search_border = (RelativeLayout) findViewById(R.id.rl_search_border);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		ll_show_friend_num = (LinearLayout) findViewById(R.id.ll_show_friend_num);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_myfriend_num = (TextView) findViewById(R.id.tv_myfriend_num);
		et_keyword_input = (EditText) findViewById(R.id.et_keyword_input_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		fl_recommend_pop_bg = (FrameLayout) findViewById(R.id.fl_recommend_pop_bg);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);

		// Starts in the empty "no messages" state; onResume's refreshPage0 then runs ChatListTask,
		// which swaps in the list once rows arrive.
		showPage0(true);

	}

	/**
	 * 注册监听
	 */

	private void registerListener() {
		tv_chatlist_message.setOnClickListener(this);
		tv_chatlist_friend.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		lv.setOnScrollListener(onScrollListener);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		rl_search.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// The same search box serves both tabs: on the friends tab typing only flips the cancel
		// button between cancel and search, while on the messages tab every edit reloads threads
		// filtered by the text.
		et_keyword_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (currentPage == 1) {
					if (!StringUtils.isNullOrEmpty(s.toString().trim())) {
						tv_cancel.setText("搜索");
						iv_delete.setVisibility(View.VISIBLE);
					} else {
						tv_cancel.setText("取消");
						iv_delete.setVisibility(View.GONE);
					}
				} else {
					// Non-empty text empties the rows left from the previous query, and
					// refreshPage0 then runs ChatListTask with the keyword, since the task reads
					// the box itself.
					if (!StringUtils.isNullOrEmpty(s.toString().trim())) {
						list.clear();

						refreshPage0();
						ishasNotNull = true;

					} else {
						// Only the first edit that leaves the box empty reloads the unfiltered
						// list; further empty edits do nothing because the flag is already false.
						if (ishasNotNull) {
							refreshPage0();
							ishasNotNull = false;
						}

					}

				}

			}

		});

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "搜索");
			ll_show_friend_num.setVisibility(View.GONE);
			rl_search_border.setVisibility(View.GONE);
			rl_search_border_top.setVisibility(View.VISIBLE);
			tv_cancel.setText("取消");
			iv_delete.setVisibility(View.GONE);
			et_keyword_input.setText("");
			et_keyword_input.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_keyword_input);
			// On the messages tab the search bar sits below the header and filters as you type; on
			// the friends tab it is laid over the header bar with a dimmed background, and the
			// list stays hidden until a search is submitted.
			if (currentPage == 0) {
				isClickSearch = true;
				clickSearch();
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, convertDipOrPx(45));
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.header_bar);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_bar);
				rl_search_border_top.setLayoutParams(params);
				fl_recommend_pop_bg.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
				tv_add.setText("");

			}

			break;
		case R.id.iv_delete:
			et_keyword_input.setText("");
			break;
		case R.id.btn_submit:
			startActivity(new Intent(mContext, AttestStatusActivity.class));
			break;
		case R.id.tv_cancel:

			// On the messages tab this button always cancels: it clears the keyword, which makes
			// refreshPage0 reload the unfiltered threads, and leaves search mode.
			if (currentPage == 0) {
				Utils.hideSoftKeyBroad(ChatListActivity.this,
						et_keyword_input);
				et_keyword_input.setText("");
				et_keyword_input.clearFocus();
				refreshPage0();
				isClickSearch = false;
			} else {

				// The label is set by the TextWatcher: cancel when the box is empty, search when
				// it has text, so the same button either closes search or runs it.
				if (tv_cancel.getText().toString().equals("取消")) {

					rl_search_border_top.setVisibility(View.GONE);
					rl_search_border.setVisibility(View.VISIBLE);
					Utils.hideSoftKeyBroad(ChatListActivity.this,
							et_keyword_input);
					et_keyword_input.setText("");
					et_keyword_input.clearFocus();
					if (friendlist.size() == 0) {
						showPage1(true);

					} else {
						showPage1(false);
						friendAdapter.update(friendlist);

					}
				} else {
					// The friend search is a local database lookup on the trimmed text; a match
					// list replaces the adapter's rows, and an empty result shows the "no results"
					// message instead.
					String search_str = et_keyword_input.getText().toString()
							.trim();
					searchlist = imDbManager.searchImcontact(search_str);
					fl_recommend_pop_bg.setVisibility(View.GONE);

					if (searchlist.size() > 0) {
						ll_nodata.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						friendAdapter.update(searchlist);
					} else {
						lv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						tv_add.setText("没有查询结果");
					}

				}
			}
			break;
		case R.id.ll_header_left:
			// A cancel label here means delete mode is on, so this leaves it, clears the
			// remembered checked positions and restores either the search layout or the normal
			// one; otherwise the button goes back, unless the search bar is open, in which case
			// nothing happens.
			if ("取消".equals(tv_header_left.getText().toString())) {
				tv_header_left.setText("返回");
				deleteid.clear();
				if (isClickSearch) {
					rl_search_border.setVisibility(View.GONE);
					rl_search_border_top.setVisibility(View.VISIBLE);
					tv_header_right.setText("编辑");
					isCheck = false;
					clickSearch();

				} else {
					cancelDelete();

				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else {
				if (rl_search_border_top != null
						&& rl_search_border_top.getVisibility() == View.VISIBLE) {

				} else {
					finish();
					currentPage = 0;
				}
			}
			break;
		case R.id.ll_header_right:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "添加好友");
			// 判断权限
			if (!isAllow()) {
				Utils.toast(mContext, "升级为置业顾问才能添加好友哦！");
				return;
			}
			// On the friends tab this button opens the add-friend screen; on the messages tab it
			// toggles between edit, which shows checkboxes, and delete, which removes the ticked
			// threads. It does nothing while the thread list is empty.
			if (currentPage == 1) {
				startActivity(new Intent(mContext, ChatAddFriendActivity.class));

			} else {
				if (list != null && list.size() != 0) {
					// 编辑
					if (tv_header_right.getText().toString().equals("编辑")) {

						tv_header_left.setText("取消");
						rl_search_border.setVisibility(View.GONE);
						rl_search_border_top.setVisibility(View.GONE);
						tv_header_right.setText("删除");
						isCheck = true;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						if (checkedlist != null && checkedlist.size() > 0) {
							tv_header_left.setText("返回");
							deleteid.clear();
							// The layout is restored and edit mode left before deleteData runs;
							// then the list is checked again, and if nothing remains the edit
							// button is greyed and the matching empty state is shown.
							cancelDelete();
							deleteData();

							if (list != null && list.size() != 0) {

							} else {
								ll_header_right.setEnabled(false);
								tv_header_right.setTextColor(getResources()
										.getColor(R.color.gray));
								if (isClickSearch) {
									ll_nodata.setVisibility(View.VISIBLE);
									iv_tu.setVisibility(View.GONE);
									tv_add.setVisibility(View.VISIBLE);
									tv_add.setText("很抱歉，没有您要查询的结果");
									rl_search_border.setVisibility(View.GONE);
									rl_search_border_top.setVisibility(View.VISIBLE);
									clickSearch();
								} else {
									rl_search_border.setVisibility(View.GONE);
									ll_nodata.setVisibility(View.VISIBLE);
									iv_tu.setVisibility(View.VISIBLE);
									tv_add.setVisibility(View.VISIBLE);
									tv_add.setText("您还没有消息");
									lv.setVisibility(View.GONE);
								}

							}
						} else {
							Utils.toast(mContext, "您还没有选择要删除的消息！");
						}

					}
				}
			}
			break;
		case R.id.tv_chatlist_message:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "消息");
			UtilsLog.e("chatlist", "tv_chatlist_message  onclick");
			currentPage = 0;
			tv_chatlist_message
					.setBackgroundResource(R.drawable.xfb_chat_list_title_left_select);
			tv_chatlist_message
					.setTextColor(getResources().getColor(R.color.chat_title_text));
			tv_chatlist_friend
					.setBackgroundResource(R.drawable.xfb_chat_list_title_right);
			tv_chatlist_friend.setTextColor(getResources().getColor(
					R.color.white));
			isCheck = false;
			refreshPage0();
			break;
		// Switching to friends resets the left label and re-enables the right button, which a
		// thread deletion may have disabled.
		case R.id.tv_chatlist_friend:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "好友");
			tv_header_left.setText("返回");
			ll_header_right.setEnabled(true);
			currentPage = 1;
			tv_chatlist_message
					.setBackgroundResource(R.drawable.xfb_chat_list_title_left);
			tv_chatlist_message.setTextColor(getResources().getColor(
					R.color.white));
			tv_chatlist_friend
					.setBackgroundResource(R.drawable.xfb_chat_list_title_right_select);
			tv_chatlist_friend
					.setTextColor(getResources().getColor(R.color.chat_title_text));
			refreshDataPage1();
			break;

		default:
			break;
		}

	}

	/**
	 * Puts the search bar directly under the header and the list under the search bar, for search
	 * mode on the messages tab.
	 */
	private void clickSearch() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, convertDipOrPx(45));
		params.addRule(RelativeLayout.BELOW, R.id.header_bar);
		rl_search_border_top.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.BELOW, R.id.rl_search_border_top);
		lv.setLayoutParams(params1);
		lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves delete mode, hiding the checkboxes on the next redraw, and puts the list back under
	 * the normal search entry bar.
	 */
	private void cancelDelete() {
		rl_search_border.setVisibility(View.VISIBLE);
		tv_header_right.setText("编辑");
		isCheck = false;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, convertDipOrPx(45));
		params.addRule(RelativeLayout.BELOW, R.id.header_bar);
		rl_search_border.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.BELOW, R.id.rl_search_border);
		lv.setLayoutParams(params1);
	}

	/**
	 * 删除
	 */
	private void deleteData() {
		// Removes the ticked threads from the in-memory list first, then deletes their stored rows
		// by thread kind; any exception ends the work silently, with no toast and checkedlist left
		// as it was.
		try {
			list.removeAll(checkedlist);
			Iterator<Chat> it = checkedlist.iterator();
			while (it.hasNext()) {
				Chat chat = it.next();
				user_qianke = new ChatDbManager(mContext)
						.getUser_qianke(chat.user_key);
				user_radar = new ChatDbManager(mContext)
						.getUser_radar(chat.user_key);
				// Java's && binds tighter than ||, so this branch runs when housetype is "callXF"
				// or the user is flagged radar. Either way, every "chat_radar" user loses their
				// "chat" rows, not just this one.
				if ("chat".equals(chat.command) || "img".equals(chat.command)
						|| "video".equals(chat.command)
						|| "voice".equals(chat.command)) {
					if (!StringUtils.isNullOrEmpty(chat.housetype)
							&& "callXF".equals(chat.housetype) || user_radar) {

						Userkey_list = new ChatDbManager(mContext)
								.getUserkey_list("chat_radar");
						new ChatDbManager(mContext)
								.deleteUserChatType("chat_radar");
						new ChatDbManager(mContext).deleteUserChatType(
								"callXF", "chat_trust");
						for (int i = 0; i < Userkey_list.size(); i++) {
							String userkey = Userkey_list.get(i);
							new ChatDbManager(mContext).deleteUserChat(
									userkey, "chat");

						}

					} else if (!StringUtils.isNullOrEmpty(chat.housetype)
							&& "qianke".equals(chat.housetype) || user_qianke) {

						// The same grouping applies to "qianke" threads or users flagged qianke:
						// all "chat_recommend" users and their "chat" rows are removed together.
						Userkey_list = new ChatDbManager(mContext)
								.getUserkey_list("chat_recommend");
						new ChatDbManager(mContext)
								.deleteUserChatType("chat_recommend");
						new ChatDbManager(mContext).deleteUserChatType(
								"qianke", "chat_trust");

						for (int i = 0; i < Userkey_list.size(); i++) {
							String userkey = Userkey_list.get(i);
							new ChatDbManager(mContext).deleteUserChat(
									userkey, "chat");

						}

					} else {
						new ChatDbManager(mContext).deleteUserChat(chat.user_key);
					}

				} else if ("xf_notice".equals(chat.command)) {

					// Notice threads split on purpose: "zixun" deletes only this user_key's rows,
					// while any other purpose clears the "chat_secretary" group for every listed
					// user.
					if (!StringUtils.isNullOrEmpty(chat.purpose)
							&& "zixun".equals(chat.purpose)) {
						new ChatDbManager(mContext).deleteZiXunChat(
								chat.user_key, "chat_trust");
						new ChatDbManager(mContext).deleteZiXunChat(
								chat.user_key, "chat");

					} else {
						Userkey_list = new ChatDbManager(mContext)
								.getUserkey_list("chat_secretary");
						new ChatDbManager(mContext)
								.deleteUserChatType("chat_secretary");

						new ChatDbManager(mContext).deleteNotZiXunChat(
								chat.user_key, "chat_trust");

						for (int i = 0; i < Userkey_list.size(); i++) {
							String userkey = Userkey_list.get(i);
							new ChatDbManager(mContext).deleteNotZiXunChat(
									userkey, "chat");

						}
					}

				} else {
					new ChatDbManager(mContext).deleteUserChat(chat.user_key);
				}
			}

			adapter.update(list);
			Utils.toast(mContext, "删除成功");

			// Cleared only after success, so the next edit session starts with nothing selected.
			checkedlist.clear();
		} catch (Exception e) {
		}
	}

	public int convertDipOrPx(int dip) {
		// Rounds dp to pixels half away from zero: 45 dp at density 1.5 gives 67.5 + 0.5 = 68 px,
		// and at density 2.0 gives 90.5, truncated to 90.
		float density = mContext.getResources().getDisplayMetrics().density;
		return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * 判断用户有没有权限
	 * 
	 * @return
	 */
	public boolean isAllow() {
		// User types 0 and 2 pass only with a non-empty isApproved that is not "N"; type 3 never
		// passes; any other type always passes. For example, type 2 with "Y" is allowed, and type
		// 2 with an empty value is refused.
		boolean isallow = true;
		if (xfbUserType == 0 || xfbUserType == 2) {
			if (StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved)
					|| mApp.getUserInfo_Xfb().isApproved.equals("N")) {
				isallow = false;
			}
		} else if (xfbUserType == 3) {
			isallow = false;
		}
		return isallow;

	}

	/**
	 * 消息列表点击
	 */

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Positions index straight into list, which is also the adapter's data, so a tap maps
			// to the Chat shown in that row.
			if (list == null || list.size() <= 0) {
				return;
			}
			Chat chat = list.get(arg2);
			itemJump(chat);
		}

	};

	/**
	 * Maps each friend username from the latest getbuddy reply to a contact holding its online
	 * flag; AsycnTaskForBatchIm reads it to attach that flag to the profiles it fetches.
	 */
	Map<String, ImContact> pair;

	AdapterView.OnItemLongClickListener onItemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			// The row is captured when the menu opens; the delete choice removes that position
			// from list and then deletes the same kinds of stored rows as deleteData.
			final Chat chat = list.get(arg2);
			final String[] items = { "查看", "删除" };

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// These flags are refreshed for the row that was long-pressed, so the delete
					// branches below use that contact's radar and qianke state. deleteData sets
					// them again for each selected row.
					user_qianke = new ChatDbManager(mContext)
							.getUser_qianke(chat.user_key);
					user_radar = new ChatDbManager(mContext)
							.getUser_radar(chat.user_key);
					switch (which) {
					case 0:// 查看
						itemJump(chat);
						break;
					case 1:// 删除
						try {
							list.remove(arg2);
							if ("chat".equals(chat.command)
									|| "img".equals(chat.command)
									|| "video".equals(chat.command)
									|| "voice".equals(chat.command)) {
								if (!StringUtils.isNullOrEmpty(chat.housetype)
										&& "callXF".equals(chat.housetype)
										|| user_radar) {

									Userkey_list = new ChatDbManager(mContext)
											.getUserkey_list("chat_radar");
									new ChatDbManager(mContext)
											.deleteUserChatType("chat_radar");
									new ChatDbManager(mContext)
											.deleteUserChatType("callXF",
													"chat_trust");
									for (int i = 0; i < Userkey_list.size(); i++) {
										String userkey = Userkey_list.get(i);
										new ChatDbManager(mContext)
												.deleteUserChat(userkey,
														"chat");

									}

								} else if (!StringUtils
										.isNullOrEmpty(chat.housetype)
										&& "qianke".equals(chat.housetype)
										|| user_qianke) {

									Userkey_list = new ChatDbManager(mContext)
											.getUserkey_list("chat_recommend");
									new ChatDbManager(mContext)
											.deleteUserChatType("chat_recommend");
									new ChatDbManager(mContext)
											.deleteUserChatType("qianke",
													"chat_trust");
									for (int i = 0; i < Userkey_list.size(); i++) {
										String userkey = Userkey_list.get(i);
										new ChatDbManager(mContext)
												.deleteUserChat(userkey,
														"chat");

									}

								} else {
									new ChatDbManager(mContext)
											.deleteUserChat(chat.user_key);
								}

							} else if ("xf_notice".equals(chat.command)) {

								if (!StringUtils.isNullOrEmpty(chat.purpose)
										&& "zixun".equals(chat.purpose)) {
									new ChatDbManager(mContext)
											.deleteZiXunChat(chat.user_key,
													"chat_trust");
									new ChatDbManager(mContext)
											.deleteZiXunChat(chat.user_key,
													"chat");

								} else {
									Userkey_list = new ChatDbManager(mContext)
											.getUserkey_list("chat_secretary");
									new ChatDbManager(mContext)
											.deleteUserChatType("chat_secretary");

									new ChatDbManager(mContext)
											.deleteNotZiXunChat(chat.user_key,
													"chat_trust");

									for (int i = 0; i < Userkey_list.size(); i++) {
										String userkey = Userkey_list.get(i);
										new ChatDbManager(mContext)
												.deleteNotZiXunChat(userkey,
														"chat");

									}
								}

							} else {
								new ChatDbManager(mContext)
										.deleteUserChat(chat.user_key);
							}
							adapter.update(list);
							Utils.toast(mContext, "删除成功");

						} catch (Exception e) {
						}
						break;

					default:
						break;
					}
					dialog.dismiss();

				}
			});
			builder.create();
			builder.show();

			return true;
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// When the thread list comes to rest with its last row on screen, the next page is
			// loaded, but only if the row count is a multiple of 20: 40 rows asks for more, 37
			// does not. A running load is cancelled first.
			int first = lv.getFirstVisiblePosition();

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲

				if (currentPage == 0) {
					int count = lv.getChildCount();
					int total = adapter.getCount();
					if (first + count >= total) { // 滚动到最后一条记录
						if (list.size() % 20 == 0) {
							try {
								if (listTask != null
										&& listTask.getStatus() == AsyncTask.Status.RUNNING) {
									listTask.cancel(true);
									listTask = null;
								}
								listTask = new ChatListTask();
								listTask.execute();
							} catch (Exception e) {
							}
						}
					}
				}

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		UtilsLog.e("chat", "ChatListActivity  onResume");
		// Coming back to the messages tab redraws the tab styling and reloads from the first page,
		// so threads changed elsewhere are shown.
		if (currentPage == 0) {
			UtilsLog.e("chat", "chatlist  onResume refreshPage0");
			tv_chatlist_message
					.setBackgroundResource(R.drawable.xfb_chat_list_title_left_select);
			tv_chatlist_message
					.setTextColor(getResources().getColor(R.color.chat_title_text));
			tv_chatlist_friend
					.setBackgroundResource(R.drawable.xfb_chat_list_title_right);
			tv_chatlist_friend.setTextColor(getResources().getColor(
					R.color.white));
			refreshPage0();
		} else if (currentPage == 1) {
			// On the friends tab a reload happens only when the search bar is closed, so results
			// of an open search survive a return to this screen; the "online/total" label is reset
			// to 0/0 until FriendListTask fills it.
			if (rl_search_border_top.getVisibility() == View.GONE) {
				et_keyword_input.clearFocus();
				Utils.hideSoftKeyBroad(ChatListActivity.this,
						et_keyword_input);
				UtilsLog.e("chat", "chatlist  onResume refreshPage1");
				sumCount = 0;
				onlineCount = 0;
				tv_myfriend_num.setText(onlineCount + "/" + sumCount);
				tv_chatlist_message
						.setBackgroundResource(R.drawable.xfb_chat_list_title_left);
				tv_chatlist_message.setTextColor(getResources().getColor(
						R.color.white));
				tv_chatlist_friend
						.setBackgroundResource(R.drawable.xfb_chat_list_title_right_select);
				tv_chatlist_friend.setTextColor(getResources().getColor(
						R.color.chat_title_text));
				refreshDataPage1();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void refreshPage0() {
		// The search box decides the layout: with text the search-mode empty state is shown and
		// ChatListTask will run the keyword query.
		if (!StringUtils.isNullOrEmpty(et_keyword_input.getText().toString()
				.trim())) {
			showSearchPage0(true);
		} else {

			showPage0(true);
		}
		ChatService_XFB.CurrentChatListActivity = this;
		ChatService_XFB.CurrentChatActivity = null;
		ChatService_XFB.CurrentChatHomeActivity = null;
		ChatService_XFB.CurrentChatTabActivity = null;
		ChatService_XFB.CurrentChatRadarorRecActivity = null;
		ChatService_XFB.CurrentZiXunListActivity = null;
		// Resetting the cursor and page index makes the next ChatListTask replace the list instead
		// of appending to it.
		_id = 1000000000l;
		PAGE_INDEX = 0;
		UtilsLog.e("chatlist", "chatlist  onResume refreshPage0   PAGE_INDEX="
				+ PAGE_INDEX);
		// A task that is pending or running is cancelled so that its result, which checks
		// isCancelled, cannot overwrite the fresh load.
		if (listTask != null
				&& listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(true);
			listTask = null;
		}
		listTask = new ChatListTask();
		listTask.execute();

	}

	public void refreshPage1() {
		// Only a running FriendListTask is cancelled before a new one starts.
		if (flistTask != null
				&& flistTask.getStatus() == AsyncTask.Status.RUNNING) {
			flistTask.cancel(true);
			flistTask = null;
		}
		flistTask = new FriendListTask();
		flistTask.execute();

	}

	public void refreshDataPage1() {
		showPage1(true);
		ChatService_XFB.CurrentChatListActivity = this;
		ChatService_XFB.CurrentChatActivity = null;
		ChatService_XFB.CurrentChatHomeActivity = null;
		ChatService_XFB.CurrentChatTabActivity = null;
		ChatService_XFB.CurrentChatRadarorRecActivity = null;
		_id = 1000000000l;
		PAGE_INDEX = 0;
		refreshPage1();
		// The server is asked for the buddy list only when the sync service is neither running nor
		// flagged; otherwise friends come only from the local database through FriendListTask.
		if (!Utils.isServiceRunning(mContext,
				SynchImService_XFB.class.getName())
				&& !SynchImService_XFB.flag) {
			getUsernames();
		}
	}

	/**
	 * 消息页
	 */
	private void showPage0(boolean isNoData) {
		tv_header_right.setText("编辑");
		tv_header_right.setBackgroundDrawable(null);
		rl_search_border_top.setVisibility(View.GONE);
		rl_search_border.setVisibility(View.VISIBLE);
		ll_show_friend_num.setVisibility(View.GONE);
		fl_recommend_pop_bg.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, convertDipOrPx(45));
		params.addRule(RelativeLayout.BELOW, R.id.header_bar);
		rl_search_border.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.BELOW, R.id.rl_search_border);
		lv.setLayoutParams(params1);
		// isNoData true shows the empty state and hides the list; false shows the list and reuses
		// the ChatListAdapter already attached to it, else attaches this one.
		if (isNoData) {
			ll_nodata.setVisibility(View.VISIBLE);
			iv_tu.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setText("您还没有消息");
			lv.setVisibility(View.GONE);

		} else {
			ll_nodata.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// The ListView switches between the thread and friend adapters, so its current adapter
			// is type-checked before it is reused.
			ListAdapter temp_adapter = lv.getAdapter();
			if (temp_adapter != null && temp_adapter instanceof ChatListAdapter) {
				adapter = (ChatListAdapter) temp_adapter;
				adapter.update(list, header_url);
			} else {
				lv.setAdapter(adapter);
			}
		}
	}

	/**
	 * 搜索出来
	 */
	private void showSearchPage0(boolean isNoData) {
		tv_header_right.setText("编辑");
		tv_header_right.setBackgroundDrawable(null);
		rl_search_border_top.setVisibility(View.VISIBLE);
		rl_search_border.setVisibility(View.GONE);
		ll_show_friend_num.setVisibility(View.GONE);
		fl_recommend_pop_bg.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, convertDipOrPx(45));
		params.addRule(RelativeLayout.BELOW, R.id.header_bar);
		rl_search_border_top.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.BELOW, R.id.rl_search_border_top);
		lv.setLayoutParams(params1);
		if (isNoData) {
			ll_nodata.setVisibility(View.VISIBLE);
			iv_tu.setVisibility(View.GONE);
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setText("很抱歉，没有您要查询的结果");
			lv.setVisibility(View.GONE);

		} else {
			ll_nodata.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			ListAdapter temp_adapter = lv.getAdapter();
			if (temp_adapter != null && temp_adapter instanceof ChatListAdapter) {
				adapter = (ChatListAdapter) temp_adapter;
				adapter.update(list, header_url);
			} else {
				lv.setAdapter(adapter);
			}
		}
	}

	/**
	 * The friends layout puts the list below chat_list_line, shows the "online/total" bar and
	 * turns the right button into an add icon with no text.
	 */
	private void showPage1(boolean isNoData) {
		tv_header_right.setText("");
		tv_header_right.setBackgroundResource(R.drawable.xfb_btn_add_apartment);
		lv.setVisibility(View.VISIBLE);
		rl_search_border_top.setVisibility(View.GONE);
		iv_tu.setVisibility(View.GONE);
		fl_recommend_pop_bg.setVisibility(View.GONE);
		rl_search_border.setVisibility(View.VISIBLE);
		ll_show_friend_num.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.BELOW, R.id.chat_list_line);
		lv.setLayoutParams(params1);
		if (isNoData) {
			ll_nodata.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setText("您还没有添加好友哦！");
			lv.setVisibility(View.GONE);
		} else {
			ll_nodata.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			ListAdapter temp_adapter = lv.getAdapter();
			if (temp_adapter != null
					&& temp_adapter instanceof FriendListAdapter) {
				friendAdapter = (FriendListAdapter) temp_adapter;
				friendAdapter.update(friendlist);
			} else {
				lv.setAdapter(friendAdapter);
			}
		}
	}

	private void itemJump(Chat chat) {
		Intent intent = new Intent();
		// Message-type threads go to the radar or qianke grouped list when housetype matches or
		// the user is flagged; with && binding before ||, either condition is enough. Other
		// message threads open the single chat.
		if ("chat".equals(chat.command) || "img".equals(chat.command)
				|| "video".equals(chat.command) || "voice".equals(chat.command)) {
			user_qianke = new ChatDbManager(mContext)
					.getUser_qianke(chat.user_key);
			user_radar = new ChatDbManager(mContext)
					.getUser_radar(chat.user_key);
			if (!StringUtils.isNullOrEmpty(chat.housetype)
					&& "callXF".equals(chat.housetype) || user_radar) {
				intent.setClass(mContext, RadarAndRecommandListActivity.class);
				intent.putExtra("from", "callXF");

			} else if (!StringUtils.isNullOrEmpty(chat.housetype)
					&& "qianke".equals(chat.housetype) || user_qianke) {

				intent.setClass(mContext, RadarAndRecommandListActivity.class);
				intent.putExtra("from", "qianke");

			} else {
				Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "消息列表");
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("message", chat);
			}

		} else if ("comp_msg".equals(chat.command)
				|| "area_msg".equals(chat.command)
				|| "shop_msg".equals(chat.command)
				|| "solvivo_msg".equals(chat.command)
				|| "short_msg".equals(chat.command)
				|| "xf_sendannounce".equals(chat.command)) {
			Analytics.trackEvent("新房帮app-2.6.1-消息列表页", "点击", "搜房公告");
			// Opening an announcement or Q&A thread first updates its stored state through
			// ChatDbManager, before the detail screen starts.
			new ChatDbManager(mContext).updateAnnounceState(chat.command);
			intent.setClass(mContext, AnnouncementActivity.class);
			intent.putExtra("command", chat.command);
			intent.putExtra("user_key", chat.user_key);
			intent.putExtra("username", chat.username);
			intent.putExtra("form", chat.form);
		} else if ("xf_wenda".equals(chat.command)) {
			Analytics.trackEvent("新房帮app-2.6.1-消息列表页", "点击", "搜房问答");
			new ChatDbManager(mContext).updateState(chat.user_key);
			intent.setClass(mContext, PushAskactivity.class);
			intent.putExtra("command", chat.command);
			intent.putExtra("user_key", chat.user_key);
			intent.putExtra("form", chat.form);
		} else if ("xf_notice".equals(chat.command)) {

			// "zixun" notices open their own list and have their state updated for that user_key;
			// any other notice opens the grouped secretary list.
			if (!StringUtils.isNullOrEmpty(chat.purpose)
					&& "zixun".equals(chat.purpose)) {
				intent.setClass(mContext, ZiXunListActivity.class);
				intent.putExtra("message", chat);
				new ChatDbManager(mContext).updateSecretaryState(
						chat.user_key, chat.purpose, "chat");
			} else {
				intent.setClass(mContext, RadarAndRecommandListActivity.class);
				intent.putExtra("from", "secretary");
			}

		} else {
			Utils.toast(mContext, "暂不支持此类型");
			return;
		}
		startActivity(intent);
		// Cleared after leaving so the service field no longer points here; the next refreshPage0
		// or refreshDataPage1 registers the screen again.
		ChatService_XFB.CurrentChatListActivity = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ChatService_XFB.CurrentChatListActivity = null;

	}

	/**
	 * 对生成的list进行排序
	 * 
	 * @param list
	 */
	private void sortListByWord(List<ImContact> list) {
		// Sorts in place by sort_key, ignoring case, by swapping out-of-order pairs for every i <
		// j. For example, "b","A","c" becomes "A","b","c" after one swap at i=0, j=1.
		int len = list.size();
		for (int i = 0; i < len; i++) {
			for (int j = i + 1; j < len; j++) {
				// A null sort_key on the left side throws here, and the exception ends
				// FriendListTask's onPostExecute.
				if (list.get(i).sort_key
						.compareToIgnoreCase(list.get(j).sort_key) > 0) {
					ImContact temp_contact = list.get(i);
					ImContact temp_j = list.get(j);
					list.remove(i);
					list.add(i, temp_j);
					list.remove(j);
					list.add(j, temp_contact);
				}
			}
		}
	}

	/**
	 * Applies a guolv result on a background thread: fetches profiles for the "add" usernames and
	 * stores them as friends, then deletes the local contacts named in "delete".
	 */
	public class AsycnTaskForBatchIm extends
			AsyncTask<HashMap<String, List<String>>, Void, Boolean> {

		/**
		 * Profiles returned by the server; it stays null if the request is skipped or fails.
		 */
		List<FriendAgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(HashMap<String, List<String>>... params) {

			UtilsLog.e(
					"getbuddy",
					"AsycnTaskForBatchIm" + params[0].get("add").size()
							+ "-----------");

			// Joins the add names with commas, for example ["a","b","c"] gives "a,b,c"; with no
			// names the request is skipped.
			String usernames = "";
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = (String) params[0].get("add").get(i);
				} else {
					usernames = usernames + "," + params[0].get("add").get(i);
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			if (params[0].get("add").size() > 0) {
				map.put("usernames", usernames);
			}
			try {
				if (map.size() > 0) {
					String method = NetConstants.HTTP_URL_XF + "198.aspx";
					NetManager manager = new NetManager();
					String xml = manager.getContentByString(
							manager.createPostRequest(method, map));
					QueryScoreResult<FriendAgentInfo> result = XmlParserManager
							.getQueryScoreResult(xml, "one",
									FriendAgentInfo.class);
					// "10000" counts as success; any other code leaves the local contacts
					// unchanged by this step.
					if (result != null && "10000".equals(result.result)
							&& result.getList() != null) {
						list = result.getList();
						UtilsLog.e("getbuddy",
								"--imContact-------list = " + list.size());
						for (int i = 0; i < list.size(); i++) {
							UtilsLog.e("getbuddy", i
									+ "--imContact-------username = "
									+ list.get(i).username);

							// Profiles whose username is not in pair, for example names dropped as
							// blacklisted, are skipped.
							if (!pair.containsKey(list.get(i).username)) {
								UtilsLog.e("getbuddy", i
										+ "--imContact-------username continue ");
								continue;
							}
							ImContact imContact = new ImContact(list.get(i),
									pair.get(list.get(i).username).online,
									"我的好友");

							// A contact already stored keeps its isDeleteFriend value rather than
							// having it overwritten by the new row.
							ImContact imContact2 = imDbManager
									.getImContactContent(list.get(i).username);
							if (imContact2 != null
									&& imContact2.isDeleteFriend != null) {
								imContact.isDeleteFriend = imContact2.isDeleteFriend;
							}

							imDbManager.insertContact(imContact);
							UtilsLog.e("getbuddy", i
									+ "----imContact-----insertContact--username--"
									+ imContact.username);
							UtilsLog.e("getbuddy", i
									+ "---imContact-----insertContact-realname--"
									+ imContact.realname);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The delete names look up their contact objects in maps, which guolv has reduced
				// to exactly those entries.
				int size = params[0].get("delete").size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						imDbManager.daleteContact(maps.get((params[0]
								.get("delete").get(i))));
					}
					return true;
				} else if (list.size() > 0) {
					return true;
				}
			} catch (Exception e) {

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The friend list is reloaded only if the task reported a change and the friends tab
			// is still showing.
			if (result && currentPage == 1) {
				refreshPage1();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatService_XFB.CurrentChatListActivity = null;
	}

	private ImDbManager imDbManager;

	private void getUsernames() {
		// Sends a "getbuddy" request as JSON over the chat service client and registers the random
		// messagekey on the app event bus.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getbuddy");
		map.put("form", "x:" + mApp.getUserInfo_Xfb().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "xf");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo_Xfb().realname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			String info = Tools.getJsonForMap(map);
			UtilsLog.e("getbuddy", "--------getJsonForMap-------" + info);
			ChatService_XFB.client.send(info);
			AgentApp.getSelf().eBus.register(mContext, "getbuddy", messagekey);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes all server-side friends as add and the locally stored friend map, and removes every
	 * add name from that map. The keys left over form delete. For example, server [a,b] and local
	 * {a,c} give add [a,b] and delete [c]. The map passed in is changed.
	 */
	private static HashMap<String, List<String>> guolv(List<String> add,
			HashMap<String, ImContact> maps) {
		int len = add.size();
		String username = "";
		for (int i = 0; i < len; i++) {
			username = add.get(i);
			if (maps.get(username) != null) {
				maps.remove(username);
			}
		}
		List<String> dd = new ArrayList<String>();
		for (Map.Entry<String, ImContact> entry : maps.entrySet()) {
			dd.add(entry.getKey() + "");
		}
		HashMap<String, List<String>> list = new HashMap<String, List<String>>();
		list.put("add", add);
		list.put("delete", dd);
		return list;
	}

	/**
	 * The stored friend map after guolv has run on it, so it holds only contacts that are gone
	 * from the server list.
	 */
	HashMap<String, ImContact> maps;

	public void getbuddyStart(String data) {
		Log.e("getbuddy", "start=====" + data);
		try {
			Chat chat = new Chat(data);
			List<String> usernames = new ArrayList<String>();
			pair = new HashMap<String, ImContact>();
			// The reply message is a tab-separated list of comma-separated entries: username,
			// group and online value, as indexed below.
			String[] split = chat.message.split("\\t");
			UtilsLog.e("getbuddy", "-----------" + chat.message);
			UtilsLog.e("getbuddy",
					"----chat.message-------" + split[0].length());
			for (int i = 0; i < split.length; i++) {

				String[] split2 = split[i].split(",");
				UtilsLog.e("getbuddy", i + "--for---" + split[i]);
				if (!StringUtils.isNullOrEmpty(split2[0])) {
					// Blacklisted entries are stored as contacts in the blacklist group with
					// online "0", and their bare names are recorded so the friend pass can drop
					// them.
					if ("黑名单".equals(split2[1])) {
						String substring2;
						// Prefixes are stripped in order, "x:" then "l:", so "x:l:bob" becomes
						// "bob".
						if (split2[0].startsWith("x:")) {
							substring2 = split2[0].substring(2);
						} else {
							substring2 = split2[0];
						}
						if (substring2.startsWith("l:")) {
							substring2 = substring2.substring(2);
						}
						if (!StringUtils.isNullOrEmpty(substring2)) {
							blacklist.add(substring2);
						}
						FriendAgentInfo agentInfo = new FriendAgentInfo();
						agentInfo.username = split2[0];
						ImContact imContact2 = new ImContact(agentInfo, "0",
								"黑名单");
						imDbManager.insertContact(imContact2);
						continue;
					} else if ("我的好友".equals(split2[1])) {
						String substring2;
						if (split2[0].startsWith("x:")) {
							substring2 = split2[0].substring(2);
						} else {
							substring2 = split2[0];
						}
						if (substring2.startsWith("l:")) {
							substring2 = substring2.substring(2);
						}
						if (!StringUtils.isNullOrEmpty(substring2)) {
							ImContact imContact = new ImContact();
							imContact.username = substring2;
							imContact.contact_group_id = split2[1];

							// An online value of "-1" is stored as "0", so later code only sees
							// "0" or what the server sent.
							if ("-1".equals(split2[2])) {
								imContact.online = "0";
							} else {
								imContact.online = split2[2];
							}
							imContact.isdelete = "0";
							usernames.add(imContact.username);
							pair.put(imContact.username, imContact);
						}
					}
				}
			}
			// Names from the blacklist, including ones collected in earlier replies, are removed
			// from both the add list and pair.
			if (blacklist != null && blacklist.size() > 0) {
				for (String substring2 : blacklist) {
					if (usernames.contains(substring2)) {
						usernames.remove(substring2);
						pair.remove(substring2);
					}
				}
			}
			maps = imDbManager.getFriendMapContent();
			HashMap<String, List<String>> list = guolv(usernames, maps);
			// guolv always puts both keys, so this check always passes and the batch task always
			// runs, even with empty lists.
			if (list.size() > 0) {
				UtilsLog.e("getbuddy", "----hashMap.size()----" + list.size());
				new AsycnTaskForBatchIm().execute(list);
			}

		} catch (Exception e1) {
			UtilsLog.e("getbuddy", "----Exception----" + e1);
			e1.printStackTrace();
		}

	}

	public void getbuddyEnd(String data) {
		Log.e("getbuddy", "end=====" + data);
	}

	/**
	 * 好友列表
	 */

	private class FriendListTask extends
			AsyncTask<Void, Void, Map<String, List<ImContact>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_nodata.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(friendAdapter);
		}

		@Override
		protected Map<String, List<ImContact>> doInBackground(Void... params) {

			try {

				// Only non-empty groups are put in the map, so an empty map, or null after an
				// exception, means no friends and leads to the empty state.
				Map<String, List<ImContact>> map = new HashMap<String, List<ImContact>>();

				List<ImContact> onlinelist = imDbManager
						.getOnlineListContact("我的好友");
				List<ImContact> downlinelist = imDbManager
						.getdownlineListContact("我的好友");

				// 如果在线和不在线的list不为空，才往map里添加
				if (onlinelist.size() != 0)
					map.put("online", onlinelist);
				if (downlinelist.size() != 0)
					map.put("downline", downlinelist);

				return map;
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, List<ImContact>> result) {
			super.onPostExecute(result);
			ll_noAttest.setVisibility(View.GONE);
			// Results are dropped if the task was cancelled, the activity is finishing or the user
			// has left the friends tab.
			if (isCancelled() || isFinishing() || currentPage != 1) {
				return;
			}
			if (result != null && result.size() != 0) {
				List<ImContact> onlinelist = result.get("online");
				List<ImContact> downlinelist = result.get("downline");
				onlineCount = 0;

				// Online friends are listed first, then offline friends, each group sorted; for
				// example, 3 online and 5 offline give the label "3/8".
				friendlist.clear();
				if (onlinelist != null && onlinelist.size() != 0) {
					onlineCount = onlinelist.size();
					sortListByWord(onlinelist);
					friendlist.addAll(onlinelist);
				}

				if (downlinelist != null && downlinelist.size() != 0) {
					sortListByWord(downlinelist);
					friendlist.addAll(downlinelist);
				}
				sumCount = friendlist.size();

				if (friendAdapter == null) {
					friendAdapter = new FriendListAdapter(mContext, friendlist);
					lv.setAdapter(friendAdapter);
				} else {
					friendAdapter.update(friendlist);
				}
				tv_myfriend_num.setText(onlineCount + "/" + sumCount);

				// 搜索
				if (rl_search_border_top.getVisibility() == View.GONE) {
					showPage1(false);
				} else {
					// With the search bar open the fresh rows are kept but the list stays hidden,
					// so the search layout is not replaced.
					lv.setVisibility(View.GONE);
				}
			} else {
				sumCount = 0;
				onlineCount = 0;
				tv_myfriend_num.setText(onlineCount + "/" + sumCount);
				showPage1(true);
			}
		}

	}

	/**
	 * 消息列表
	 */

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_nodata.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);

		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> list = null;
			try {

				// With text in the search box the page is read through the search query, starting
				// after the same _id cursor.
				if (!StringUtils.isNullOrEmpty(et_keyword_input.getText()
						.toString().trim())) {
					list = new ChatDbManager(mContext).getAllSearchListNotBackup(
							_id, et_keyword_input.getText().toString().trim());
				} else {

					list = new ChatDbManager(mContext)
							.getAllListNotBackup(_id);
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			// A cancelled load or a switch to the friends tab discards the batch, so the friend
			// adapter is not overwritten.
			if (isCancelled()) {
				return;
			}
			if (currentPage != 0) {
				return;
			}

			ll_noAttest.setVisibility(View.GONE);

			if (result != null && result.size() != 0) {
				ll_header_right.setEnabled(true);
				tv_header_right.setTextColor(getResources()
						.getColor(R.color.white));
				// The first page replaces the rows and later pages append; for example, after
				// refreshPage0 PAGE_INDEX is 0, so the list is rebuilt.
				if (PAGE_INDEX == 0) {
					list.clear();
					list.addAll(result);
				} else {
					list.addAll(result);
				}
				if (list != null && list.size() != 0) {
					getHeaderUrlData getHeaderUrlData = new getHeaderUrlData();
					// A copy is handed to the avatar task, so its background loop reads a fixed
					// list while this list keeps changing.
					getHeaderUrlData.execute(new ArrayList<Chat>(list));
				}
				// The last loaded row's _id becomes the cursor for the next page requested on
				// scroll.
				_id = list.get(list.size() - 1)._id;
				if (adapter == null) {
					adapter = new ChatListAdapter(mContext, list, header_url);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list, header_url);
				}
				if (!StringUtils.isNullOrEmpty(et_keyword_input.getText()
						.toString().trim())) {
					showSearchPage0(false);
				} else {

					showPage0(false);
				}
				PAGE_INDEX++;
			} else {
				// An empty result on a later page means the end of the data and changes nothing;
				// only an empty first page disables edit and shows the empty state.
				if (PAGE_INDEX == 0) {
					ll_header_right.setEnabled(false);
					tv_header_right.setTextColor(getResources().getColor(
							R.color.gray));
					if (!StringUtils.isNullOrEmpty(et_keyword_input.getText()
							.toString().trim())) {
						showSearchPage0(true);
					} else {
						showPage0(true);
						rl_search_border.setVisibility(View.GONE);
					}
				}

			}

		}
	}

	/**
	 * 获取头像url
	 */
	class getHeaderUrlData extends
			AsyncTask<ArrayList<Chat>, Void, QueryScoreResult<FriendAgentInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(
				ArrayList<Chat>... params) {

			QueryScoreResult<FriendAgentInfo> result = null;

			if (params[0] == null) {
				return null;
			}

			int size = params[0].size();
			if (size == 0) {
				return null;
			}
			StringBuffer uesernames = new StringBuffer();
			String username = "";
			// Only forms starting with "x:" are sent, stripped of the prefix: "x:abc" is sent as
			// "abc", and onPostExecute stores it back under "x:abc" so it matches chat.form.
			for (int i = 0; i < size; i++) {
				username = params[0].get(i).form;
				if (!StringUtils.isNullOrEmpty(username)
						&& username.contains("x:")
						&& username.startsWith("x:")) {
					username = username.substring(2);
					if (uesernames.length() == 0) {
						uesernames.append(username);
					} else {
						uesernames.append("," + username);
					}

				}
			}
			if (uesernames.length() == 0) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usernames", uesernames.toString());
			try {
				String method = NetConstants.HTTP_URL_XF + "198.aspx";
				NetManager manager = new NetManager();
				String xml = manager.getContentByString(
						manager.createPostRequest(method, map));
				result = XmlParserManager.getQueryScoreResult(xml, "one",
						FriendAgentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			UtilsLog.e("chatlist", "result = " + result);
			// Both "10100" and "10000" are accepted, and only a non-empty list causes a redraw.
			if (result != null
					&& (result.result.equals("10100") || result.result
							.equals("10000"))) {
				UtilsLog.e("chatlist", "result = success   ="
						+ (result.getList() == null ? 0 : result.getList().size()));
				if (result.getList() != null && result.getList().size() > 0) {
					for (FriendAgentInfo f : result.getList()) {
						UtilsLog.e("chatlist", "username = " + f.username
								+ "-----" + f.license_url);
						header_url.put("x:" + f.username, f.license_url);
					}
					adapter.update(list, header_url);
				}
			}
		}

	}

	/**
	 * adapter
	 * 
	 */
	class ChatListAdapter extends BaseListAdapter<Chat> {
		private HashMap<String, String> header_url = new HashMap<String, String>();

		public ChatListAdapter(Context context, List<Chat> values,
				HashMap<String, String> header_url) {
			super(context, values);
			// Keeps the map object the activity passes in, so URLs added later show after the next
			// update call.
			this.header_url = header_url;

		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.xfb_chat_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_pic = (TextView) convertView
						.findViewById(R.id.tv_pic);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				viewHolder.iv_pic = (RemoteImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.cb_del = (CheckBox) convertView
						.findViewById(R.id.cb_del);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (isCheck) {
				viewHolder.cb_del.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb_del.setVisibility(View.GONE);
			}

			final Chat chat = mValues.get(position);
			// The listener for this row is set before setChecked. Otherwise, restoring the state
			// of a recycled view would fire the previous row's listener and add or remove the
			// wrong Chat.
			viewHolder.cb_del
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checkedlist.add(chat);
								deleteid.add(position);
							} else {
								checkedlist.remove(chat);
								deleteid.remove(position);
							}
						}
					});
			viewHolder.cb_del.setChecked(deleteid.contains(position));

			viewHolder.tv_time.setText(Tools.getChatListTime(chat.messagetime));
			viewHolder.tv_message.setVisibility(View.VISIBLE);
			if ("chat".equals(chat.command) || "img".equals(chat.command)
					|| "video".equals(chat.command)
					|| "voice".equals(chat.command)) {

				UtilsLog.e("chatlist", "chat.form = " + chat.form + "-----11");

				// A "客服" marker in form or user_key takes priority over a cached URL; with no
				// usable URL the default photo is shown.
				if (header_url.containsKey(chat.form)
						&& !StringUtils.isNullOrEmpty(header_url.get(chat.form))) {
					UtilsLog.e("chatlist", "chat.form = " + chat.form
							+ "--url---" + header_url.get(chat.form));
					if (!StringUtils.isNullOrEmpty(chat.form)
							&& chat.form.contains("客服")
							|| !StringUtils.isNullOrEmpty(chat.user_key)
							&& chat.user_key.contains("客服")) {
						viewHolder.iv_pic
								.setImageResource(R.drawable.xfb_chat_customservice);
					} else {
						if (!StringUtils.isNullOrEmpty(header_url.get(chat.form))) {
							viewHolder.iv_pic
									.setNewImage(header_url.get(chat.form), false);
						} else {
							viewHolder.iv_pic
									.setImageResource(R.drawable.xfb_chat_default_photo);
						}

					}

				} else if (!StringUtils.isNullOrEmpty(chat.form)
						&& chat.form.contains("客服")
						|| !StringUtils.isNullOrEmpty(chat.user_key)
						&& chat.user_key.contains("客服")) {
					viewHolder.iv_pic
							.setImageResource(R.drawable.xfb_chat_customservice);
				} else {
					viewHolder.iv_pic
							.setImageResource(R.drawable.xfb_chat_default_photo);

				}
				// A nickname stored for this form and the current userid wins; otherwise agentname
				// is shown, with an "x:" or "l:" prefix dropped.
				nickName = db.queryForChat(chat.form, mApp.getUserInfo_Xfb().userid);
				if (StringUtils.isNullOrEmpty(nickName)) {
					viewHolder.tv_name.setText(chat.agentname);

					if (!StringUtils.isNullOrEmpty(chat.agentname)
							&& (chat.agentname.startsWith("x:") || chat.agentname
									.startsWith("l:"))) {
						viewHolder.tv_name
								.setText(chat.agentname.substring(2));
					}
				} else {
					viewHolder.tv_name.setText(nickName);
				}

				if ("img".equals(chat.command)) {
					viewHolder.tv_message.setText("[图片]");
				} else if ("video".equals(chat.command)) {
					viewHolder.tv_message.setText("[视频]");
				} else if ("voice".equals(chat.command)) {
					viewHolder.tv_message.setText("[语音]");
				} else if (!StringUtils.isNullOrEmpty(chat.message)) {
					viewHolder.tv_message.setText(chat.message);
				}

				// A state of "1" shows the unread badge, with counts above 99 shown as "99+";
				// radar and qianke rows use the group-wide count instead of the thread's own
				// count, and a count of 0 hides the badge.
				if ("1".equals(chat.state)) {
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					long newcount = chat.newcount;
					if ("callXF".equals(chat.housetype)) {
						newcount = new ChatDbManager(mContext)
								.getALLNewCountContact2("callXF");
					} else if ("qianke".equals(chat.housetype)) {
						newcount = new ChatDbManager(mContext)
								.getALLNewCountContact2("qianke");
					}
					if (newcount > 99) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("99+");
					} else {
						if (newcount > 0) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText(newcount + "");
						} else {
							viewHolder.tv_pic.setVisibility(View.INVISIBLE);
						}
					}

				} else {
					viewHolder.tv_pic.setVisibility(View.INVISIBLE);
				}
				// This override comes last, so radar and qianke rows always get the fixed icon and
				// title, whatever avatar or name was set above.
				if ("callXF".equals(chat.housetype)) {
					viewHolder.iv_pic.setImageResource(R.drawable.xfb_icon_radar);
					viewHolder.tv_name
							.setText("找房雷达");
				} else if ("qianke".equals(chat.housetype)) {
					viewHolder.iv_pic
							.setImageResource(R.drawable.xfb_icon_recommand);
					viewHolder.tv_name
							.setText("潜客推荐");
				}

			} else if ("xf_sendannounce".equals(chat.command)) {
				viewHolder.iv_pic.setImageResource(R.drawable.xfb_icon_announce);

				viewHolder.tv_name.setText(chat.form);

				viewHolder.tv_message.setVisibility(View.VISIBLE);
				viewHolder.tv_message.setText("新房帮公告");
				if ("1".equals(chat.state)) {
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					if (chat.newcount > 99) {
						viewHolder.tv_pic.setText("99+");
					} else {
						viewHolder.tv_pic.setText(chat.newcount + "");
					}
				} else {
					viewHolder.tv_pic.setVisibility(View.INVISIBLE);
				}

			} else if ("xf_wenda".equals(chat.command)) {

				viewHolder.iv_pic.setImageResource(R.drawable.xfb_icon_ask);

				viewHolder.tv_name.setText("搜房问答");
				viewHolder.tv_message.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(chat.housetitle)) {
					viewHolder.tv_message.setText(chat.housetitle);
				} else {
					Spanned title = Html.fromHtml(chat.message);
					viewHolder.tv_message.setText(title);
				}
				if ("1".equals(chat.state)) {
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					if (chat.newcount > 99) {
						viewHolder.tv_pic.setText("99+");
					} else {
						viewHolder.tv_pic.setText(chat.newcount + "");
					}
				} else {
					viewHolder.tv_pic.setVisibility(View.INVISIBLE);
				}

			} else if ("xf_notice".equals(chat.command)) {

				if (!StringUtils.isNullOrEmpty(chat.purpose)
						&& "zixun".equals(chat.purpose)) {
					viewHolder.iv_pic.setImageResource(R.drawable.xfb_chat_zixun);
					viewHolder.tv_name.setText("资讯");
				} else {
					viewHolder.iv_pic
							.setImageResource(R.drawable.xfb_icon_secretary);
					viewHolder.tv_name.setText("新房帮小秘书");
				}

				if (!StringUtils.isNullOrEmpty(chat.purpose)) {
					viewHolder.tv_message.setVisibility(View.VISIBLE);

					// Non-zixun purposes get a fixed prefix before the message; unknown purposes
					// use housetitle as the prefix.
					if (!"zixun".equals(chat.purpose)) {

						if ("qdds_qiangdan".equals(chat.purpose)) {
							viewHolder.tv_message.setText("渠道电商抢单："
									+ chat.message);
						} else if ("qdds_400_genjin".equals(chat.purpose)) {
							viewHolder.tv_message.setText("渠道客户400来电提醒："
									+ chat.message);
						} else if ("qdds_400_savecontact".equals(chat.purpose)) {
							viewHolder.tv_message.setText("渠道400客户保存提醒："
									+ chat.message);
						} else if ("qdds_qrxiadan".equals(chat.purpose)) {
							viewHolder.tv_message.setText("二维码下单提醒："
									+ chat.message);
						} else if ("liandong_qiangdan".equals(chat.purpose)) {
							viewHolder.tv_message.setText("新客户来袭：快抢："
									+ chat.message);
						} else if ("ptds_qiangdan".equals(chat.purpose)) {
							viewHolder.tv_message.setText("搜房电商抢客户："
									+ chat.message);
						} else {
							viewHolder.tv_message.setText(chat.housetitle + "："
									+ chat.message);
						}

					} else {
						viewHolder.tv_message.setText(chat.housetitle);

					}

				}

				// The badge count is read from the database for the whole zixun or secretary
				// group, not from this row.
				long count_secretary = 0;
				if (!StringUtils.isNullOrEmpty(chat.purpose)
						&& "zixun".equals(chat.purpose)) {
					count_secretary = new ChatDbManager(mContext)
							.getALLNewCountContact2("zixun");
				} else {

					count_secretary = new ChatDbManager(mContext)
							.getALLNewCountContact2("secretary");

				}

				if ("1".equals(chat.state)) {
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					if (count_secretary > 99) {
						viewHolder.tv_pic.setText("99+");
					} else {
						viewHolder.tv_pic.setText(count_secretary + "");
						if (count_secretary == 0) {
							viewHolder.tv_pic.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					viewHolder.tv_pic.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		public void update(List<Chat> values,
				HashMap<String, String> header_url2) {
			this.header_url = header_url2;
			super.update(values);
		}

		public class ViewHolder {
			public TextView tv_name, tv_pic, tv_time, tv_message;
			public RemoteImageView iv_pic;
			public CheckBox cb_del;
		}
	}

	/**
	 * adapter
	 * 
	 */
	class FriendListAdapter extends BaseListAdapter<ImContact> {
		public FriendListAdapter(Context context, List<ImContact> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xfb_friend_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_friend_name = (TextView) convertView
						.findViewById(R.id.tv_friend_name);
				viewHolder.tv_friend_state = (TextView) convertView
						.findViewById(R.id.tv_friend_state);
				viewHolder.riv_friend_icon = (RemoteImageView) convertView
						.findViewById(R.id.riv_friend_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ImContact imContact = mValues.get(position);
			// Shows realname, or username when realname is empty, without an "x:" prefix.
			String friend_name_str = imContact.realname;
			if (StringUtils.isNullOrEmpty(friend_name_str)) {
				friend_name_str = imContact.username;
			}

			if (friend_name_str.startsWith("x:")) {
				friend_name_str = friend_name_str.substring(2);
			}
			viewHolder.tv_friend_name.setText(friend_name_str);

			// Only the value "1" counts as online; every other value, including "0", shows the
			// offline label.
			if ("1".equals(imContact.online)) {
				viewHolder.tv_friend_state.setText("【在线】" + imContact.projname);
			} else {
				viewHolder.tv_friend_state.setText("【离线】" + imContact.projname);
			}
			if (StringUtils.isNullOrEmpty(imContact.potrait)) {

				viewHolder.riv_friend_icon
						.setImageResource(R.drawable.xfb_chat_userdefault);
			} else {
				viewHolder.riv_friend_icon.setNewImage(imContact.potrait, false);
			}
			// The click listener is set on the whole row view, so it opens the detail screen with
			// this contact's info and online flag.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-消息盒子", "点击", "我的好友列表");
					Intent intent = new Intent(ChatListActivity.this,
							ChatUserDetailDataActivity.class);
					intent.putExtra("from", "chatlist");
					intent.putExtra("userinfo", imContact.toAgentInfo());
					intent.putExtra("online", imContact.online);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_friend_name, tv_friend_state;
			public RemoteImageView riv_friend_icon;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The handled branch returns false, while every other key falls through to the base
		// activity.
		boolean handler = false;
		// 当是好友页签时，若处于搜索状态，则输入搜索内容之后按返回键，实现返回上级菜单，共用finish()会直接退出页面，故单独处理
		if (keyCode == KeyEvent.KEYCODE_BACK && currentPage == 1
				&& rl_search_border_top.getVisibility() == View.VISIBLE) {
			rl_search_border_top.setVisibility(View.GONE);
			rl_search_border.setVisibility(View.VISIBLE);
			Utils.hideSoftKeyBoard(ChatListActivity.this);
			et_keyword_input.setText("");
			if (friendlist.size() == 0) {
				showPage1(true);

			} else {
				showPage1(false);
				friendAdapter.update(friendlist);

			}
		} else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	@Override
	public void finish() {
		super.finish();
		// Resets the shared tab after finishing, so the next time this screen opens it shows
		// messages.
		currentPage = 0;
	}

}
