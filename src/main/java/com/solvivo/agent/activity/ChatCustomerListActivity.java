/*
 * Shows the agent's IM contacts in an expandable list of three groups, and runs one search over
 * stored chats, contacts and group chats. onResume starts GetFriendListTask to read groups and
 * contacts from ImDbManager, and GetChatNickNameListTask to build a display name for each stored
 * chat. When SynchImService is neither running nor flagged, onResume also sends a getbuddy
 * request; getbuddyStart parses the reply, guolv splits it into names to add and delete, and
 * AsycnTaskForBatchIm applies them and reloads the list. The field currentAdapter records whether
 * the grouped list or the search results are showing, and steers clicks, reloads and row headers.
 * Taps on contacts or search hits open chat or detail screens, and itemJump routes chat records by
 * their command.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.manager.CustomerDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.service.SynchImService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MenuHorizontalScrollView;
import com.solvivo.agent.widget.MyTextView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import solrinor.app.xft.activity.CapitalSubsidiaryAcitivity;
import solrinor.app.xft.activity.ClientDetailActivity;
import solrinor.app.xft.activity.EventJoin;
import solrinor.app.xft.activity.GongGaoDetailActivity;
import solrinor.app.xft.activity.MyWalletActivity;

/**
 * 联系人列表界面 <br>
 * 显示好友分组列表，支持搜索聊天记录、联系人和群聊
 */
public class ChatCustomerListActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * Starting id bound given to getListContact for each group on the first load, and to the chat
	 * query in GetChatNickNameListTask. Nothing in this class reassigns it, so the `_id != 0` test
	 * in GetFriendListTask always passes.
	 */
	private long _id = 1000000000;
	/**
	 * Contact groups in database order, paired index by index with child; set by initializeData.
	 */
	private List<ImContactGroup> group;
	/**
	 * Per-group id bounds read by GetFriendListTask, with index i used for group i. After each
	 * load it is replaced by the last contact _id of every group that holds more than one contact.
	 */
	private List<Long> _ids;
	/**
	 * One contact list per group, in the same order as group. Most paths treat the data as loaded
	 * only when it holds exactly three lists.
	 */
	private List<List<ImContact>> child;
	private ExpandableListView elv_haoyou_menu;// 列表

	private EditText et_search;
	private TextView tv_divider2, tv_divider3;
	private ImageView iv_delete;
	private Button bt_cancel;
	private TextView lian_xi_ren;// 联系人
	private TextView tv_function_count2;
	private TextView tv_nodata_search;
	private LinearLayout ll_jiugong;
	private ImageView iv_function_icon2;
	private ListView lv_search;
	private String nickName;
	private CustomerDbManager cdm;
	/**
	 * Either "myFriendAdapter" or "searchMyFriendAdapter". It decides whether search-row clicks
	 * are handled, whether onResume reloads, whether nicknames are collected, and whether search
	 * rows show category headers.
	 */
	private String currentAdapter;
	/**
	 * Search hits in display order: matching Chat records first, then ImContact rows, then
	 * ImChatGroup rows. SearchMyFriendAdapter and onItemListener tell them apart by exact class.
	 */
	List listSearch;// 搜索后的好友

	private View.OnClickListener onClickListener;

	private Context mContext;

	private MyFriendAdapter myFriendAdapter;
	private SearchMyFriendAdapter searchMyFriendAdapter;
	private AgentApp mApp;

	private HashMap<String, String> pairs;
	private Dialog dialog;
	private int activeWindowId;
	/**
	 * Server buddies keyed by username, filled by getbuddyStart. AsycnTaskForBatchIm reads each
	 * added contact's name, online state and group from it.
	 */
	Map<String, ImContact> pair;
	/**
	 * Local contacts keyed by username. guolv removes every name the server still reports, so
	 * afterwards it holds only the contacts to delete, which AsycnTaskForBatchIm then looks up by
	 * name.
	 */
	HashMap<String, ImContact> maps;
	/**
	 * Size of the 我的好友 contact list from the last load; it is the denominator of the online
	 * counter in the group header.
	 */
	private int sumCount = 0;
	/**
	 * Online count shown over sumCount; getGroupView resets it to 0 whenever it exceeds sumCount.
	 */
	public static int onlineCount = 0;
	/**
	 * Display names kept index for index in step with listChat. GetChatNickNameListTask rebuilds
	 * them and the search button matches against them.
	 */
	List<String> nickNames;
	ArrayList<Chat> listChat;
	private ImDbManager imDbManager;
	/**
	 * Maps a chat user_key to a value from ChatDbManager.getAllQK; a value of "1" or "0" marks the
	 * contact for the 潜客 icon. It is refreshed on every onResume.
	 */
	private Map<String, String> chatQK = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views must be bound before initData builds the click listener over them, and that
		// listener must exist before registerOnclickListener attaches it.
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_customer_list);
		initView();
		initData();
		registerOnclickListener();
		UtilsLog.e("tt", "-------onCreate------");
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		elv_haoyou_menu = (ExpandableListView) findViewById(R.id.elv_haoyou_menu);
		et_search = (EditText) findViewById(R.id.et_search);
		// Keeps the field from taking focus and raising the keyboard until it is tapped; the
		// et_search click handler turns touch focus back on.
		et_search.setFocusableInTouchMode(false);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		ll_jiugong = (LinearLayout) findViewById(R.id.ll_jiugong);
		iv_function_icon2 = (ImageView) findViewById(R.id.iv_function_icon2);
		lian_xi_ren = (TextView) findViewById(R.id.lian_xi_ren);
		tv_function_count2 = (TextView) findViewById(R.id.tv_function_count2);
		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		// onItemListener is a field initializer, so it is already set when initView runs.
		lv_search.setOnItemClickListener(onItemListener);
		tv_divider2 = (TextView) findViewById(R.id.tv_divider2);
		tv_divider3 = (TextView) findViewById(R.id.tv_divider3);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		_ids = new ArrayList<Long>();
		imDbManager = new ImDbManager(mContext);
		// Sets up the contact groups. With none stored, the three defaults are inserted. With
		// three or more, nothing is done. With one or two, only 黑名单 is added.
		if (imDbManager.getListContactGroup() == null
				|| imDbManager.getListContactGroup().size() == 0) {
			imDbManager
					.insertContactGroup(new ImContactGroup("我的好友", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("临时客户", "50"));
			imDbManager.insertContactGroup(new ImContactGroup("黑名单", "50"));
		} else if (imDbManager.getListContactGroup() != null
				&& imDbManager.getListContactGroup().size() >= 3) {
			// 分组已齐全
		} else {
			// 插入好友分组，保证每次进都有我的好友，临时客户，黑名单
			imDbManager.insertContactGroup(new ImContactGroup("黑名单", "50"));
		}
		// The cancel/search button stays hidden until the search field is tapped.
		bt_cancel.setVisibility(View.GONE);
		mContext = this;
		mApp = AgentApp.getSelf();
		// 取得屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Example: a screen 1080 pixels wide sets ENLARGE_WIDTH to 180.
		MenuHorizontalScrollView.ENLARGE_WIDTH = screenWidth / 6;
		new View(this).setBackgroundColor(0);
		// One listener serves the search field, the cancel/search button, the group-chat icon and
		// the clear icon, switching on the view id.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.et_search:// 点击搜索框
					et_search.setFocusableInTouchMode(true);
					et_search.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_search);
					// The first tap out of the grouped view hides the grid, contact list, label
					// and dividers; later taps while searching skip this.
					if (bt_cancel.getVisibility() != View.VISIBLE) {// 非搜索状态

						ll_jiugong.setVisibility(View.GONE);
						elv_haoyou_menu.setVisibility(View.GONE);
						lian_xi_ren.setVisibility(View.GONE);
						tv_divider2.setVisibility(View.GONE);
						tv_divider3.setVisibility(View.GONE);

					}
					bt_cancel.setVisibility(View.VISIBLE);
					break;
				case R.id.bt_cancel:
					// TextListener sets this label to "取消" while the field is empty and to "搜索"
					// once it holds text, so the same button either cancels or runs a search.
					if (bt_cancel.getText().toString().equals("取消")) {
						tv_nodata_search.setVisibility(View.GONE);
						bt_cancel.setVisibility(View.GONE);
						iv_delete.setVisibility(View.GONE);
						// 点击取消后，隐藏搜索结果，显示联系人列表
						lv_search.setVisibility(View.GONE);
						elv_haoyou_menu.setVisibility(View.VISIBLE);
						ll_jiugong.setVisibility(View.VISIBLE);
						lian_xi_ren.setVisibility(View.VISIBLE);
						tv_divider2.setVisibility(View.VISIBLE);
						tv_divider3.setVisibility(View.VISIBLE);
						Utils.hideSoftKeyBoard(ChatCustomerListActivity.this);
						// The adapter is rebuilt only when all three contact lists are loaded;
						// otherwise the list keeps the adapter it already had.
						if (child != null && child.size() == 3) {
							myFriendAdapter = new MyFriendAdapter(group, child);
							elv_haoyou_menu.setAdapter(myFriendAdapter);
						}
						// Set even when no adapter was rebuilt, so onItemListener stops handling
						// old search rows.
						currentAdapter = "myFriendAdapter";
						et_search.setText("");
						// Returns the field to the tap-to-focus state set in initView.
						et_search.setFocusableInTouchMode(false);
						et_search.clearFocus();
					} else {
						// Every search run is logged as an analytics click before the results are
						// gathered.
						Analytics.trackEvent("搜房帮-"
								+ UtilsLog.version
								+ "-A-消息盒子-联系人列表页",
								"点击", "搜索", 1);
						Utils.hideSoftKeyBoard(ChatCustomerListActivity.this);
						// 取得搜索结果加入搜索列表中
						String search = et_search.getText().toString().trim();
						listSearch = new ArrayList<Object>();
						// nickNames is indexed in step with listChat, so a name match at i adds
						// listChat.get(i). Both lists are filled by GetChatNickNameListTask, and
						// no chat matches are added until that task has created the name list.
						for (int i = 0; nickNames != null && i < nickNames.size(); i++) {
							UtilsLog.e("name", i + "-------1------"
									+ nickNames.get(i));
							if (nickNames.get(i).contains(search)) {
								listSearch.add(listChat.get(i));
								UtilsLog.e("name", i + "-------2------"
										+ nickNames.get(i));
							}
						}
						// Contacts and then group chats follow the chat hits, so rows of one type
						// stay together and the adapter can show one category header per run.
						listSearch.addAll(imDbManager.searchImcontact(search));

						listSearch.addAll(imDbManager
								.searchListChatGroup(search));
						elv_haoyou_menu.setVisibility(View.GONE);
						// With no hits, only the empty-result text is shown and lv_search stays
						// hidden.
						if (listSearch.size() > 0) {
							searchMyFriendAdapter = new SearchMyFriendAdapter(
									mContext, listSearch);
							lv_search.setAdapter(searchMyFriendAdapter);
							// Switching currentAdapter to search stops onResume reloads and
							// nickname appends while the results are on screen.
							currentAdapter = "searchMyFriendAdapter";
							lv_search.setVisibility(View.VISIBLE);
							lian_xi_ren.setVisibility(View.GONE);
							tv_nodata_search.setVisibility(View.GONE);

						} else {
							lv_search.setVisibility(View.GONE);
							lian_xi_ren.setVisibility(View.GONE);
							tv_nodata_search.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.id.iv_function_icon2:
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子-联系人列表页",
							"点击", "群聊", 1);
					// Group chats are listed on their own screen.
					Intent intent = new Intent(ChatCustomerListActivity.this,
							QChatListActivity.class);
					startActivity(intent);
					UtilsLog.e("tt", "-----------群聊---------");
					break;
				case R.id.iv_delete:
					// Clearing the text makes TextListener set the button back to "取消" and hide
					// this icon.
					et_search.setText("");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 注册监听器
	 */
	public void registerOnclickListener() {
		elv_haoyou_menu.setOnChildClickListener(this);
		elv_haoyou_menu.setOnGroupClickListener(this);
		et_search.addTextChangedListener(new TextListener());
		et_search.setOnClickListener(onClickListener);
		iv_delete.setOnClickListener(onClickListener);
		bt_cancel.setOnClickListener(onClickListener);
		iv_function_icon2.setOnClickListener(onClickListener);
		// On expand, every other group is collapsed, so only the newly opened group stays open.
		elv_haoyou_menu
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// myFriendAdapter is the only adapter this list receives, and a group can
						// only be expanded once it is set.
						for (int i = 0; i < myFriendAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								if (elv_haoyou_menu
										.isGroupExpanded(groupPosition)) {
									elv_haoyou_menu.collapseGroup(i);
								}
							}
						}
					}
				});
	}

	/**
	 * onPause sets it to true and onRestart sets it to false, so onResume can tell a plain pause
	 * and resume (true) from a return after the activity was stopped (false). It starts true, but
	 * on the first start child is still null, so the reload branch runs anyway.
	 */
	private boolean flag = true;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the stopped state: onResume reloads the data instead of only resetting
		// the view.
		flag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			flag = true;
		} catch (RuntimeException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// child is null until the first load finishes, so the size log is wrapped to absorb
			// the resulting exception.
			UtilsLog.e("tt", "--------1-------" + child.size());
		} catch (Exception e) {
			UtilsLog.e("tt", "--------e-------" + e);
		}
		// Data loaded and the activity was only paused: the search state is cleared and the
		// grouped list is shown again from the cached lists, without querying the database.
		if (child != null && child.size() == 3 && flag) {
			UtilsLog.e("tt", "-------2--------" + child.size());
			tv_nodata_search.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
			elv_haoyou_menu.setVisibility(View.VISIBLE);
			ll_jiugong.setVisibility(View.VISIBLE);
			lian_xi_ren.setVisibility(View.VISIBLE);
			Utils.hideSoftKeyBoard(ChatCustomerListActivity.this);

			if (child != null && child.size() == 3) {
				myFriendAdapter = new MyFriendAdapter(group, child);
				elv_haoyou_menu.setAdapter(myFriendAdapter);
			}
			currentAdapter = "myFriendAdapter";
			et_search.setText("");
			et_search.setFocusableInTouchMode(false);
			et_search.clearFocus();
		} else if (!"searchMyFriendAdapter".equals(currentAdapter)) {
			/* 获取好友列表 */
			new GetFriendListTask().execute();
			/* 获取聊天列表昵称 */
			new GetChatNickNameListTask().execute();
			// Reached on the first start, after a stop, or while the grouped list shows; while
			// search results show, nothing is reloaded so the hits stay in place. The server buddy
			// request is sent only when SynchImService is neither running nor has its flag set.
			if (!Utils.isServiceRunning(mContext,
					SynchImService.class.getName()) && !SynchImService.flag) {
				getUsernames();
			}

		}
		// Refreshed on every resume so contact and chat rows pick up current 潜客 marks.
		getChatQK();
	}

	/**
	 * Builds a getbuddy request for the logged-in user as a flat string map, serialises it with
	 * Tools.getJsonForMap and sends it over ChatService.client.
	 */
	private void getUsernames() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getbuddy");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		// A new random key per request; the event bus registration below uses the same key.
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			// Registers this activity on the app event bus for "getbuddy" under this key. A
			// failure in sending or registering is swallowed, and the list stays as loaded from
			// the database.
			AgentApp.getSelf().eBus.register(mContext, "getbuddy", messagekey);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns "add": server names with no local contact, and "delete": local contacts the server
	 * no longer lists. Matched names are removed from maps, so the caller's map is changed.
	 */
	private static HashMap<String, ArrayList<String>> guolv(
			List<String> usernames, HashMap<String, ImContact> maps) {
		ArrayList<String> addList = new ArrayList<String>();
		for (int i = 0; i < usernames.size(); i++) {
			addList.add(usernames.get(i));
		}
		// z counts the removals so far. Each removal shifts later items left, so the name at
		// usernames index j sits at j - z in addList. Example: usernames [a, b, c] with maps {b,
		// d}. At j=1, b is found, addList.remove(1) leaves [a, c], z becomes 1, and maps keeps
		// only d. The result is add [a, c] and delete [d].
		int z = 0;
		for (int j = 0; j < usernames.size(); j++) {
			String key = usernames.get(j);
			if (maps.get(key) != null) {
				addList.remove(j - z);
				z++;
				maps.remove(usernames.get(j));
			}
		}
		ArrayList<String> deleteList = new ArrayList<String>();
		for (Map.Entry<String, ImContact> entry : maps.entrySet()) {
			deleteList.add(String.valueOf(entry.getKey()));
		}
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
		result.put("add", addList);
		result.put("delete", deleteList);
		return result;
	}

	/**
	 * The message holds tab-separated records, each "name,group,online". Example:
	 * "a,我的好友,1\tb,黑名单,-1" gives a with online "1", and b with online "0", moved to the blacklist.
	 * Records with an empty name are skipped. A record with fewer than three fields throws, and
	 * the catch below abandons the whole sync.
	 */
	public void getbuddyStart(String json) {
		Log.e("aaaa", "start=====" + json);
		try {
			Chat chat = new Chat(json);
			List<String> list = new ArrayList<String>();
			pair = new HashMap<String, ImContact>();
			String[] parts = chat.message.split("\\t");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + parts[0]);
			for (int i = 0; i < parts.length; i++) {
				String[] fields = parts[i].split(",");
				UtilsLog.e("tt", fields.length + "--for---" + parts[i]);
				if (!StringUtils.isNullOrEmpty(fields[0])) {
					UtilsLog.e("tt", fields[2] + "------if-----" + i);
					ImContact imContact = new ImContact();
					imContact.name = fields[0];
					imContact.contact_group_id = fields[1];
					// The server's "-1" is stored as "0"; getChildView shows any value other than
					// "1" as 离线.
					if ("-1".equals(fields[2])) {
						imContact.online = "0";
					} else {
						imContact.online = fields[2];
					}
					imContact.isdelete = "0";
					// Blacklisted buddies take their username as nickname, are marked deleted and
					// are moved into 黑名单 at once. They still join the name list used for the diff.
					if ("黑名单".equals(imContact.contact_group_id)) {
						imContact.nickname = imContact.name;
						imContact.isdelete = "1";
						imDbManager.moveContactInfo(imContact, "黑名单");
					}
					list.add(imContact.name);
					pair.put(imContact.name, imContact);
				}
			}
			// maps is read fresh and handed to guolv, which trims it to the contacts to delete;
			// the batch task later reads it from the field.
			maps = imDbManager.getMapContent();
			HashMap<String, ArrayList<String>> hashMap = guolv(list, maps);
			// The network lookup and database writes run off the UI thread.
			new AsycnTaskForBatchIm().execute(hashMap);
		} catch (Exception e1) {
			UtilsLog.e("tt", "----Exception----" + e1);
			e1.printStackTrace();
		}
	}

	/**
	 * Only logs the closing reply.
	 */
	public void getbuddyEnd(String json) {
		Log.e("aaaa", "end=====" + json);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A page view is recorded on each start, including returns from other screens.
		Analytics.showPageView("搜房帮-"
				+ UtilsLog.version
				+ "-A-列表-消息盒子-联系人列表页");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a loading dialog is not left attached to a destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Keeps the button label and the clear icon in step with the field's content.
	 */
	private class TextListener implements TextWatcher {
		public TextListener() {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			UtilsLog.e("tt", "-----------------------" + s.toString());
			// Any non-empty text, spaces included, turns the button into 搜索 and shows the clear
			// icon; empty text restores 取消 and hides the icon.
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				bt_cancel.setText("搜索");
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				bt_cancel.setText("取消");
				iv_delete.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Callbacks for a right button, a second right button and a middle control.
	 */
	public interface OnClickRightBtnListener {
		public void handlerRightBtn();

		public void handlerRightBtn2();

		public void handlerMiddle();
	}

	private LinearLayout ll_menu;

	/**
	 * Pairs a label with an image resource id.
	 */
	public class Founction {
		public Founction(String tv_name, int iv_id) {
			this.iv_id = iv_id;
			this.tv_name = tv_name;
		}

		// 图片ID
		public int iv_id;
		// 文字
		public String tv_name;

	}

	/**
	 * 搜索结果点击，按类型跳转到对应页面
	 */

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are handled only while search results are showing.
			if ("searchMyFriendAdapter".equals(currentAdapter)) {
				// Dispatch uses exact class equality, the same way SearchMyFriendAdapter picks a
				// row layout; any item that is neither a Chat nor an ImContact is treated as an
				// ImChatGroup.
				if (Chat.class.equals(listSearch.get(position).getClass())) {
					Chat chat = (Chat) listSearch.get(position);
					itemJump(chat);
				} else if (ImContact.class.equals(listSearch.get(position)
						.getClass())) {
					ImContact ic = (ImContact) listSearch.get(position);
					// 启动ChatActivity
					Intent intent = new Intent();
					intent.setClass(ChatCustomerListActivity.this,
							ChatActivity.class);
					intent.putExtra("form", ic.name);
					startActivity(intent);
					// Cleared after opening a chat, as itemJump also does.
					ChatService.CurrentChatListActivity = null;

				} else {
					ImChatGroup icg = (ImChatGroup) listSearch.get(position);
					// 启动ChatActivity
					Intent intent = new Intent();
					// Group chats open ChatActivity with the server id passed as both group_id and
					// form.
					intent.putExtra("group_id", icg.serverid);
					intent.putExtra("form", icg.serverid);
					intent.setClass(ChatCustomerListActivity.this,
							ChatActivity.class);
					startActivity(intent);
					ChatService.CurrentChatListActivity = null;
				}

			}
		}

	};

	/****************************************** 联系人列表 ******************************************/

	class MyFriend {

		/**
		 * Holds a name, a window id, up to two button labels and a flag for the middle control.
		 */
		String name;
		int windowId;
		String rightBtnText;
		String right2BtnText;
		boolean ivMiddledown = false;

		public MyFriend(String name) {
			this.name = name;
		}

		public MyFriend(String name, int windowId) {
			this.name = name;
			this.windowId = windowId;
		}

		public MyFriend(String name, int windowId, String rightBtnText) {
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
		}

		public MyFriend(String name, int windowId, String rightBtnText,
				String right2BtnText, boolean ivMiddledown) {
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
			this.right2BtnText = right2BtnText;
			this.ivMiddledown = ivMiddledown;
		}

	}

	// 联系人列表
	class MyFriendAdapter extends BaseExpandableListAdapter {

		/**
		 * Holds the caller's lists by reference; group i's contacts are child.get(i).
		 */
		private List<ImContactGroup> group;
		private List<List<ImContact>> child;

		public MyFriendAdapter(List<ImContactGroup> group,
				List<List<ImContact>> child) {
			this.group = group;
			this.child = child;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A null child list gives null instead of throwing; the activity only attaches this
			// adapter once three lists exist.
			return child != null ? child.get(groupPosition).get(childPosition)
					: null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return child != null ? childPosition : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child != null ? child.get(groupPosition).size() : 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (child != null) {
				String name = child.get(groupPosition).get(childPosition).name;
				String nickname = child.get(groupPosition).get(childPosition).nickname;
				String online = child.get(groupPosition).get(childPosition).online;
				if ("1".equals(online)) {
					online = "在线";
				} else {
					online = "离线";
				}
				String company = child.get(groupPosition).get(childPosition).company;
				String district = child.get(groupPosition).get(childPosition).district;
				String comarea = child.get(groupPosition).get(childPosition).comarea;
				String potrait = child.get(groupPosition).get(childPosition).potrait;
				ChildViewHolder childViewHolder = new ChildViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.haoyou_child_item, null);
					childViewHolder.tv_menu_child = (TextView) convertView
							.findViewById(R.id.tv_menu_child);
					childViewHolder.tv_menu_child_msg = (TextView) convertView
							.findViewById(R.id.tv_menu_child_msg);
					childViewHolder.iv_left_icon = (RemoteImageView) convertView
							.findViewById(R.id.iv_left_icon);
					convertView.setTag(childViewHolder);
				} else {
					childViewHolder = (ChildViewHolder) convertView.getTag();
				}
				// The row layout depends on the group index, not its name. Group 0 shows the
				// nickname plus a status line "【在线】 company district (area)", keeping only the
				// part of comarea before the first "-". Example: comarea "东城-王府井" gives "(东城)".
				if (groupPosition == 0) {
					childViewHolder.tv_menu_child_msg.setVisibility(View.VISIBLE);
					UtilsLog.e("nickname", "-------nickname-------" + nickname);
					childViewHolder.tv_menu_child.setText(nickname);
					childViewHolder.tv_menu_child_msg.setText("【" + online + "】"
							+ " " + company
							+ " " + district
							+ (StringUtils.isNullOrEmpty(comarea) ? "" : "("+comarea.split("-")[0]+")"));
					if (StringUtils.isNullOrEmpty(potrait)) {
						childViewHolder.iv_left_icon
								.setImageDrawable(getResources().getDrawable(
										R.drawable.chat_user_avater_default));
					} else {
						childViewHolder.iv_left_icon.setYxdCacheImage4Chat(
								potrait, R.drawable.chat_user_avater_default);
					}

				} else {
					// Other groups prefer a customer name from CustomerDbManager, then the
					// nickname, then the username. A new CustomerDbManager is created for each row
					// bound.
					String myname = new CustomerDbManager(mContext)
							.queryForChat(name);
					if (StringUtils.isNullOrEmpty(myname)) {
						myname = nickname;
					}
					if (StringUtils.isNullOrEmpty(myname)) {
						childViewHolder.tv_menu_child.setText(name);
					} else {
						childViewHolder.tv_menu_child.setText(myname);
					}
					
					childViewHolder.tv_menu_child_msg.setVisibility(View.GONE);
					
					if (StringUtils.isNullOrEmpty(potrait)) {
						childViewHolder.iv_left_icon
						.setImageDrawable(getResources().getDrawable(
								R.drawable.chat_user_avater_default));
						// Without a portrait, the 潜客 icon replaces the default avatar when chatQK
						// holds "1" or "0" for the key "<own username>_<contact name>chat_".
						// Example: user u1 and contact c9 give "u1_c9chat_".
						String user_key = mApp.getUserInfo().username + "_"
								+ name + "chat_";
						if ("1".equals(chatQK.get(user_key))
								|| "0".equals(chatQK.get(user_key))) {
							childViewHolder.iv_left_icon
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.im_qianke));
						}
					} else {
						childViewHolder.iv_left_icon.setYxdCacheImage4Chat(
								potrait, R.drawable.chat_user_avater_default);
					}
				}
			}
			// With child null the passed convertView is returned as is.
			return convertView;

		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String groupName = group.get(groupPosition).name;
			// Example: onlineCount 5 with sumCount 3 shows "0/3"; onlineCount 2 with sumCount 3
			// shows "2/3".
			if (onlineCount > sumCount) {
				onlineCount = 0;
			}
			String onli = onlineCount + "/" + sumCount;
			// With contacts loaded, a fresh group header is inflated on every call, so convertView
			// is not reused here.
			if (child != null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.haoyou_group_item, null);
				TextView tv_menu_group = (TextView) convertView
						.findViewById(R.id.tv_menu_group);
				ImageView iv_menu_group = (ImageView) convertView
						.findViewById(R.id.iv_menu_group);
				TextView tv_online = (TextView) convertView
						.findViewById(R.id.tv_online);
				iv_menu_group.setImageResource(R.drawable.navigate_normal);
				// Only the 我的好友 header shows the online counter.
				if ("我的好友".equals(groupName)) {
					tv_online.setText(onli);
					tv_menu_group.setText(groupName);
					tv_online.setVisibility(View.VISIBLE);
				} else {
					tv_menu_group.setText(groupName);
					tv_online.setVisibility(View.GONE);
				}

				if (isExpanded)
					iv_menu_group
							.setImageResource(R.drawable.gma_group_expanded);
				else
					iv_menu_group
							.setImageResource(R.drawable.gma_group_collapse);

			} else {
				// Without contact lists the header falls back to the contact-row layout, showing
				// only the group name and the default avatar.
				ChildViewHolder childViewHolder = new ChildViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.haoyou_child_item, null);
					childViewHolder.tv_menu_child = (TextView) convertView
							.findViewById(R.id.tv_menu_child);
					childViewHolder.tv_menu_child_msg = (TextView) convertView
							.findViewById(R.id.tv_menu_child_msg);
					childViewHolder.iv_left_icon = (RemoteImageView) convertView
							.findViewById(R.id.iv_left_icon);
					convertView.setTag(childViewHolder);
				} else {
					childViewHolder = (ChildViewHolder) convertView.getTag();
				}
				childViewHolder.tv_menu_child.setText(groupName);
				childViewHolder.iv_left_icon.setImageDrawable(getResources()
						.getDrawable(R.drawable.chat_user_avater_default));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift when the lists change, so they are reported as
			// unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Caches the three views of a contact row in the row's tag.
		 */
		public class ChildViewHolder {
			TextView tv_menu_child;
			RemoteImageView iv_left_icon;
			TextView tv_menu_child_msg;
		}
	}

	/******* 根据服务器好友列表批量添加、删除本地联系人 *******/
	public class AsycnTaskForBatchIm extends
			AsyncTask<HashMap<String, ArrayList<String>>, Void, Boolean> {

		/**
		 * Agent records returned by the server query. It stays null when there were no names to
		 * add or the query failed before assigning it.
		 */
		List<AgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(
				HashMap<String, ArrayList<String>>... params) {
			UtilsLog.e(
					"tt",
					params[0].get("add").size() + "-----doInBackground------"
							+ params[0].get("delete").size());
			// Joins the names to add with commas. Example: [a, b, c] gives "a,b,c".
			String usernames = "";
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = params[0].get("add").get(i);
				} else {
					usernames = usernames + "," + params[0].get("add").get(i);
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			// Two or more names use the list request with "usernames"; exactly one uses the single
			// request with "username". With none, no message name is set and no request is sent
			// below.
			if (params[0].get("add").size() > 1) {
				map.put("messagename", "GetAgentSimpleInfoListByUsernames");
				map.put("usernames", usernames);
			} else if (params[0].get("add").size() == 1) {
				map.put("messagename", "GetAgentSimpleInfoListByUsername");
				map.put("username", usernames);
			}
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// The XML reply is parsed into AgentInfo records; a result of "1" means success.
				if (params[0].get("add").size() > 0) {
					QueryResult<AgentInfo> result = AgentApi
							.getQueryResultByPullXml(map, "magentsimpleinfo",
									AgentInfo.class);
					UtilsLog.e("tt", "--------result-------" + result.result);
					if (result != null && "1".equals(result.result)) {
						list = result.getList();
						for (int i = 0; i < list.size(); i++) {
							// Each agent record is merged with the server's buddy data from pair,
							// matched by username, for name, online state and group. A username
							// missing from pair throws, which ends the insert loop in the catch
							// below.
							ImContact imContact = new ImContact(
									list.get(i),
									pair.get(list.get(i).username).name, pair
											.get(list.get(i).username).online,
									pair.get(list.get(i).username).contact_group_id);
							imDbManager.insertContact(imContact);
							UtilsLog.e("tt", "--------imContact-------"
									+ imContact.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Each delete entry is looked up in maps, which guolv left holding exactly those
				// contacts.
				if (params[0].get("delete").size() > 0) {
					for (int i = 0; i < params[0].get("delete").size(); i++) {
						imDbManager.daleteContact(maps.get(params[0]
								.get("delete").get(i)));
					}
					// Returns true when anything was deleted or the query returned a list, and
					// onPostExecute then reloads. With nothing to delete and no query made, list
					// is still null, the size call throws into the catch below, and the result is
					// false.
					return true;
				} else if (list.size() > 0) {
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A true result reloads contacts from the database so the list reflects the adds and
			// deletes.
			if (result) {
				new GetFriendListTask().execute();
			}
		}

	}

	public class GetFriendListTask extends AsyncTask<Void, Void, Void> {

		/**
		 * child holds one group's contacts at a time. group and childs are task-local and shadow
		 * the activity fields until initializeData copies them over.
		 */
		private List<ImContact> child;
		private List<ImContactGroup> group;
		private List<List<ImContact>> childs = new ArrayList<List<ImContact>>();
		private List<Long> ids = new ArrayList<Long>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			group = imDbManager.getListContactGroup();
			UtilsLog.e("tt", "------group-----" + group.size());
			// Appends one copy of _id per group to _ids. The loop below reads _ids from index 0,
			// so it uses any entries already in the list first. On the first run _ids is empty and
			// every group gets 1000000000.
			if (_id != 0) {
				for (int i = 0; i < group.size(); i++) {
					_ids.add(_id);
				}
			}
			UtilsLog.e(
					"tt",
					imDbManager.getListContact("黑名单", 1L).size()
							+ "---1---doInBackground---黑名单---------");
			UtilsLog.e("tt", "------_ids-----" + _ids.size());
			for (int i = 0; i < group.size(); i++) {
				UtilsLog.e("tt", "-----for-----" + i);
				UtilsLog.e("tt", "--------group.get(i).name--------"
						+ group.get(i).name);
				// Each group's contacts are read with the group's name and the bound at the same
				// index.
				child = imDbManager.getListContact("" + group.get(i).name,
						_ids.get(i));
				UtilsLog.e("tt", group.get(i).name + "---------------"
						+ child.size());
				if ("我的好友".equals(group.get(i).name)) {
					// Matched by name, so sumCount follows the 我的好友 group wherever it sits in the
					// order.
					sumCount = child.size();
				}

				// Only groups with two or more contacts contribute their last contact id to the
				// next run's bounds.
				if (child != null && child.size() > 1) {
					ids.add((long) child.get(child.size() - 1)._id);
				}
				childs.add(child);
			}
			UtilsLog.e("tt", "---------------" + childs.size());
			// The next load reads these bounds.
			_ids = ids;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Closes any loading dialog, whether or not the data is shown.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// With any other number of groups, the previous list stays on screen.
			if (childs.size() == 3) {// 三个分组都加载完才显示列表
				initializeData(group, childs);
			}
		}
	}

	// 通过多线程获取本地昵称列表
	public class GetChatNickNameListTask extends
			AsyncTask<Void, Void, ArrayList<Chat>> {

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			try {
				// Reads all chats with the same _id bound into the activity field listChat, which
				// the search button indexes into.
				listChat = new com.solvivo.agent.manager.ChatDbManager(mContext).getAllList(_id);
				// Replaced on each run, so a search during the rebuild sees only the names added
				// so far.
				nickNames = new ArrayList<String>();
				UtilsLog.e("tt", "--------1-------" + nickNames.size());
				cdm = new CustomerDbManager(ChatCustomerListActivity.this);
				for (int i = 0; i < listChat.size(); i++) {
					UtilsLog.e("tt", "--------for--------" + i);
					try {
						Chat chat = listChat.get(i);
						// A chat with a houseid and one of these group-type commands is named
						// after its chat group, or "群聊" when no group name is found. Any other
						// chat takes the customer name from CustomerDbManager, then the contact's
						// nickname.
						if (!StringUtils.isNullOrEmpty(chat.houseid)
								&& ("group_chat".equals(chat.command)
										|| "group_img".equals(chat.command)
										|| "group_voice".equals(chat.command)
										|| "group_video".equals(chat.command)
										|| "card".equals(chat.command)
										|| "group_card".equals(chat.command)
										|| "house".equals(chat.command)
										|| "group_house".equals(chat.command)
										|| "batchInvite_ret"
												.equals(chat.command)
										|| "batchInviteCreate_ret"
												.equals(chat.command)
										|| "kick_ret".equals(chat.command)
										|| "deletegroup_ret"
												.equals(chat.command)
										|| "exitgroup_ret"
												.equals(chat.command) || "modifygroup_ret"
										.equals(chat.command))) {
							ImChatGroup imChatGroup = imDbManager
									.getChatGroupByID(chat.houseid);
							if (imChatGroup != null) {
								nickName = imChatGroup.name;
							}
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = "群聊";
							}
						} else {
							nickName = cdm
									.queryForChat(listChat.get(i).tousername);

							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = imDbManager.getAllContact(
										listChat.get(i).tousername).nickname;
							}
						}

						// A name is only appended while fewer names than chats have been
						// collected, and not while search results are showing. This keeps the
						// index lined up with listChat. A chat whose lookup throws gets its
						// username instead, so later indexes stay in step.
						if (nickNames.size() < listChat.size()
								&& !StringUtils.isNullOrEmpty(nickName)
								&& !"searchMyFriendAdapter"
										.equals(currentAdapter)) {
							nickNames.add(nickName);
						} else if (nickNames.size() < listChat.size()
								&& !"searchMyFriendAdapter"
										.equals(currentAdapter)) {
							nickNames.add(listChat.get(i).tousername);
						}
					} catch (Exception e) {
						if (nickNames.size() < listChat.size()
								&& !"searchMyFriendAdapter"
										.equals(currentAdapter)) {
							nickNames.add(listChat.get(i).tousername);
						}
					}

				}
				return listChat;
			} catch (Exception e2) {
			}
			// Reached only when reading or looping throws outside the per-chat catch. The failure
			// is written to a log file and mailed through AgentApp, and null is returned.
			StringUtils.Write("chatlist===取数据异常", "chatlistLog");
			AgentApp.getSelf().MailWrite("chatlist===取数据异常");
			return null;
		}

	}

	/**
	 * Renders the mixed search list. Chat, ImContact and ImChatGroup items each get their own
	 * layout and view holder, chosen by the item's exact class; the scroll callbacks do nothing.
	 */
	class SearchMyFriendAdapter<T> extends BaseListAdapter implements
			AbsListView.OnScrollListener {
		Context context;
		List<T> values;

		public SearchMyFriendAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// A row reuses convertView only when its tag is a holder of the same type, because
			// three layouts share the one list.
			if (Chat.class.equals(mValues.get(position).getClass())) {
				ViewHolder viewHolder = null;
				if (convertView != null
						&& ViewHolder.class.equals(convertView.getTag()
								.getClass())) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater
							.inflate(R.layout.chat_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_category_for_search = (TextView) convertView
							.findViewById(R.id.tv_category_for_search);
					viewHolder.rl_first = (RelativeLayout) convertView.findViewById(R.id.rl_first);
					viewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					viewHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					viewHolder.tv_pic = (TextView) convertView
							.findViewById(R.id.tv_pic);
					viewHolder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					viewHolder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					viewHolder.tv_message = (MyTextView) convertView
							.findViewById(R.id.ll_textview);
					viewHolder.tv_new = (TextView) convertView
							.findViewById(R.id.tv_new);
					viewHolder.tv_ttt = (TextView) convertView
							.findViewById(R.id.tv_ttt);
					viewHolder.iv_left_icon = (RemoteImageView) convertView
							.findViewById(R.id.iv_left_icon);
					convertView.setTag(viewHolder);
				}
				// The category header and divider show on the first row of each run of same-type
				// items. Example: for [chat, chat, contact, group] they show on rows 0, 2 and 3.
				if (StringUtils.equals(currentAdapter,
						"searchMyFriendAdapter")&& (position == 0 || (position > 0&&!Chat.class.equals(mValues.get(position - 1).getClass())))) {
					viewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					viewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_category_for_search
							.setVisibility(View.GONE);
					viewHolder.v_division_line.setVisibility(View.GONE);
				}

				// 取得该对象显示数据
				Chat chat = (Chat) mValues.get(position);
				UtilsLog.e("tt", "------list---chat----" + chat.toString());
				// nickName is the activity field. Clearing it here stops a name from an earlier
				// row being reused when the lookup below finds nothing or throws.
				nickName = "";

				Tools.forLinShi(chat, imDbManager, ChatCustomerListActivity.this);
				String photourl = imDbManager.getphotourlforchat(chat);
				/* 左侧头像显示 */
				if (!StringUtils.isNullOrEmpty(chat.houseid)
						&& ("group_chat".equals(chat.command)
								|| "group_img".equals(chat.command)
								|| "group_voice".equals(chat.command)
								|| "group_video".equals(chat.command)
								|| "card".equals(chat.command)
								|| "group_house".equals(chat.command)
								|| "batchInvite_ret".equals(chat.command)
								|| "batchInviteCreate_ret"
										.equals(chat.command)
								|| "deletegroup_ret".equals(chat.command)
								|| "kick_ret".equals(chat.command)
								|| "group_card".equals(chat.command)
								|| "exitgroup_ret".equals(chat.command) || "modifygroup_ret"
									.equals(chat.command))) {
					// Group-type chats with a houseid get the group icon instead of the stored
					// photo.
					viewHolder.iv_left_icon.setYxdCacheImage4Chat(
							null,R.drawable.qun_chat);
				} else {

					viewHolder.iv_left_icon
							.setYxdCacheImage4Chat(photourl,R.drawable.chat_user_avater_default);

				}

				viewHolder.tv_time.setText(Tools.getChatListTime(chat.messagetime));// 设置时间
				viewHolder.tv_ttt.setVisibility(View.GONE);
				viewHolder.tv_message.setVisibility(View.VISIBLE);

				// Ordinary and group messages are named from the group or contact, with a badge
				// from newcount and a preview from the message text. qp_entrust, callAgent and
				// sfb_xft get fixed names and icons; every other command falls through to the
				// notice and entrust layouts.
				if ("chat".equals(chat.command) || "img".equals(chat.command)
						|| "video".equals(chat.command)
						|| "voice".equals(chat.command)
						|| "group_chat".equals(chat.command)
						|| "group_img".equals(chat.command)
						|| "group_voice".equals(chat.command)
						|| "group_video".equals(chat.command)
						|| "addbuddy_ret".equals(chat.command)
						|| "card".equals(chat.command)
						|| "group_card".equals(chat.command)
						|| "house".equals(chat.command)
						|| "group_house".equals(chat.command)
						|| "deletegroup_ret".equals(chat.command)
						|| "batchInvite_ret".equals(chat.command)
						|| "batchInviteCreate_ret".equals(chat.command)
						|| "kick_ret".equals(chat.command)
						|| "exitgroup_ret".equals(chat.command)
						|| "modifygroup_ret".equals(chat.command)) {
					cdm = new CustomerDbManager(ChatCustomerListActivity.this);
					try {
						if (!StringUtils.isNullOrEmpty(chat.houseid)
								&& ("group_chat".equals(chat.command)
										|| "group_img".equals(chat.command)
										|| "group_voice".equals(chat.command)
										|| "group_video".equals(chat.command)
										|| "card".equals(chat.command)
										|| "group_card".equals(chat.command)
										|| "group_house".equals(chat.command)
										|| "batchInvite_ret"
												.equals(chat.command)
										|| "batchInviteCreate_ret"
												.equals(chat.command)
										|| "kick_ret".equals(chat.command)
										|| "deletegroup_ret"
												.equals(chat.command)
										|| "exitgroup_ret"
												.equals(chat.command) || "modifygroup_ret"
											.equals(chat.command))) {
							ImChatGroup imChatGroup = imDbManager
									.getChatGroupByID(chat.houseid);
							if (imChatGroup != null) {
								nickName = imChatGroup.name;
							}
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = "群聊";
							}
						} else {
							nickName = cdm.queryForChat(chat.tousername);

							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = imDbManager
										.getAllContact(chat.tousername).nickname;
							}
						}

					} catch (Exception e2) {
					}

					// Falls back to the sender. Example: a 15-character form shows its first 10
					// characters plus "...", while a form of 13 characters or fewer shows whole.
					if (StringUtils.isNullOrEmpty(nickName)) {
						if (!StringUtils.isNullOrEmpty(chat.form)
								&& chat.form.length() > 13) {
							viewHolder.tv_name.setText(chat.form.substring(0,
									10) + "...");
						} else if (!StringUtils.isNullOrEmpty(chat.form)) {
							viewHolder.tv_name.setText(chat.form);
						}
					} else {
						try {
							// Names whose StringUtils.getCharCount exceeds 13 are cut by
							// StringUtils.getSubString to 13.
							if (StringUtils.getCharCount(nickName) > 13) {
								viewHolder.tv_name.setText(StringUtils
										.getSubString(nickName, 13, true));
							} else {
								viewHolder.tv_name.setText(nickName);
							}
						} catch (Exception e) {
						}
					}
					// A 潜客 mark of "1" or "0" shows the 潜客 icon and tag. Otherwise, a stored
					// business_id from getAllCA marks the chat as 找房雷达.
					if ("1".equals(chatQK.get(chat.user_key))
							|| "0".equals(chatQK.get(chat.user_key))) {
						viewHolder.iv_left_icon.setYxdCacheImage4Chat(null,R.drawable.im_qianke);
						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_ttt.setText("潜客推荐");
					} else if (!StringUtils
							.isNullOrEmpty((String) new ChatDbManager(mContext)
									.getAllCA(chat.user_key).get("business_id"))) {
						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_ttt.setText("找房雷达");
					}

					UtilsLog.e(
							"tt",
							chat.user_key + "-----------------"
									+ (String) new ChatDbManager(mContext)
											.getAllCA(chat.user_key).get(
													"business_id"));
					viewHolder.tv_title.setVisibility(View.GONE);
					viewHolder.tv_new.setVisibility(View.GONE);
					// The unread badge shows only for state "1" with a positive newcount, and is
					// capped as "99+" above 99. Example: 120 shows "99+" and 7 shows "7".
					if ("1".equals(chat.state)) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder
								.tv_pic
								.setBackgroundResource(R.drawable.new_message_count_icon);// 自定义背景
						if (chat.newcount > 99) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("99+");
						} else if (chat.newcount > 0) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("" + chat.newcount);
						} else {
							viewHolder.tv_pic.setVisibility(View.GONE);
						}

					} else {
						viewHolder.tv_pic.setVisibility(View.GONE);
					}

					if ("img".equals(chat.command)
							|| "group_img".equals(chat.command)) {
						viewHolder.tv_message.setText("[图片]");
					} else if ("video".equals(chat.command)
							|| "group_video".equals(chat.command)) {
						viewHolder.tv_message.setText("[视频]");
					} else if ("voice".equals(chat.command)
							|| "group_voice".equals(chat.command)) {
						viewHolder.tv_message.setText("[语音]");
					} else if ("card".equals(chat.command)
							|| "group_card".equals(chat.command)) {
						viewHolder.tv_message.setText("[名片]");
					} else if ("house".equals(chat.command)
							|| "group_house".equals(chat.command)) {
						viewHolder.tv_message.setText("[房源]");
					} else {
						// Text previews longer than 17 characters keep the first 17 plus "...".
						if (chat.message.length() > 17) {
							viewHolder.tv_message.setText(chat.message
									.substring(0, 17) + "...");
						} else {
							UtilsLog.e("tt", "-------------" + chat.toString());
							viewHolder.tv_message.setText(chat.message);
						}
					}
				} else if ("qp_entrust".equals(chat.command)) {

					viewHolder.iv_left_icon.setYxdCacheImage4Chat(null,R.drawable.im_qiangpai);
					viewHolder.tv_name.setText("抢拍消息");

					if (chat.message.length() > 17) {
						viewHolder.tv_message.setText(chat.message);
					} else {
						viewHolder.tv_message.setText(chat.message);
					}

					if (chat.newcount > 99) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("99+");
					} else if (chat.newcount > 0) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("" + chat.newcount);
					} else {
						viewHolder.tv_pic.setVisibility(View.GONE);
						viewHolder.tv_new.setVisibility(View.GONE);
					}
					viewHolder.tv_title.setVisibility(View.GONE);
				} else if ("callAgent".equals(chat.command)) {

					viewHolder.iv_left_icon.setYxdCacheImage4Chat(null,R.drawable.im_yingda);
					viewHolder.tv_name.setText("应答消息");

					if (chat.message.length() > 17) {
						viewHolder.tv_message.setText(chat.message);
					} else {
						viewHolder.tv_message.setText(chat.message);
					}

					if (chat.newcount > 99) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("99+");
					} else if (chat.newcount > 0) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("" + chat.newcount);
					} else {
						viewHolder.tv_pic.setVisibility(View.GONE);
						viewHolder.tv_new.setVisibility(View.GONE);
					}
					viewHolder.tv_title.setVisibility(View.GONE);
				} else if ("sfb_xft".equals(chat.command)) {

					viewHolder.iv_left_icon.setYxdCacheImage4Chat(null,R.drawable.im_gonggao);
					viewHolder.tv_name.setText("新房通");
					viewHolder.tv_ttt.setText("公告");
					viewHolder.tv_ttt.setVisibility(View.VISIBLE);
					try {
						// sfb_xft previews housetitle when it is 17 characters or fewer, and the
						// message otherwise. A null housetitle throws inside the try, so no
						// preview is set.
						if (chat.housetitle.length() > 17) {
							viewHolder.tv_message.setText(chat.message);
						} else {
							viewHolder.tv_message.setText(chat.housetitle);
						}
					} catch (Exception e) {
					}
					if (chat.newcount > 99) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("99+");
					} else if (chat.newcount > 0) {
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						viewHolder.tv_pic.setText("" + chat.newcount);
					} else {
						viewHolder.tv_pic.setVisibility(View.GONE);
						viewHolder.tv_new.setVisibility(View.GONE);
					}
					viewHolder.tv_title.setVisibility(View.GONE);
				} else {
					// For notice-type commands the sender is cut to 10 characters. The title comes
					// from housetitle or, failing that, from the message parsed as HTML, each cut
					// to 16 characters plus "...". The message preview is hidden.
					if ("comp_msg".equals(chat.command)
							|| "area_msg".equals(chat.command)
							|| "shop_msg".equals(chat.command)
							|| "solvivo_msg".equals(chat.command)
							|| "short_msg".equals(chat.command)) {

						if (chat.form.length() > 10) {
							viewHolder.tv_name.setText(chat.form.substring(0,
									10) + "...");
						} else {
							viewHolder.tv_name.setText(chat.form);
						}
						viewHolder.tv_title.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.VISIBLE);

						if (!StringUtils.isNullOrEmpty(chat.housetitle)) {
							String s1 = "";
							if (chat.housetitle.length() > 16) {
								s1 = chat.housetitle.substring(0, 16) + "...";
							} else {
								s1 = chat.housetitle;
							}
							viewHolder.tv_title.setText(s1);
						} else {
							Spanned title = Html.fromHtml(chat.message);
							if (title.length() > 16) {
								viewHolder.tv_title.setText(title.subSequence(
										0, 16) + "...");
							} else {
								viewHolder.tv_title.setText(title);
							}
						}

						// Unlike chat rows, a notice with state "1" shows the badge even when
						// newcount is 0, printing "0".
						if ("1".equals(chat.state)) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder
									.tv_pic
									.setBackgroundResource(R.drawable.new_message_count_icon);// 自定义背景
							if (chat.newcount > 99) {
								viewHolder.tv_pic.setText("99+");
							} else {
								viewHolder.tv_pic.setText("" + chat.newcount);
							}
						} else {
							viewHolder.tv_pic.setVisibility(View.GONE);
						}

						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.GONE);
						viewHolder.tv_time.setText(Tools.getChatListTime(chat.messagetime));// 设置时间

						viewHolder.tv_message.setVisibility(View.GONE);
						// short_msg is tagged 短消息 and keeps the avatar already set; the other
						// notice types get the notice icon and 公告.
						if ("short_msg".equals(chat.command)) {
							viewHolder.tv_ttt.setText("短消息");
						} else {
							viewHolder.iv_left_icon
									.setYxdCacheImage4Chat(null,R.drawable.im_gonggao);
							viewHolder.tv_ttt.setText("公告");
						}
					} else if ("maixinfang".equals(chat.command)) {

						// maixinfang rows use housetitle as the name and are tagged 卖新房.
						viewHolder.tv_name.setText(chat.housetitle);
						viewHolder.tv_ttt.setText("卖新房");
						viewHolder.tv_ttt.setVisibility(View.VISIBLE);
						viewHolder.tv_message.setText(chat.message);
						viewHolder.tv_message.setVisibility(View.VISIBLE);
						if (chat.newcount > 99) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("99+");
						} else if (chat.newcount > 0) {
							viewHolder.tv_pic.setVisibility(View.VISIBLE);
							viewHolder.tv_pic.setText("" + chat.newcount);
						} else {
							viewHolder.tv_pic.setVisibility(View.GONE);
							viewHolder.tv_new.setVisibility(View.GONE);
						}
						viewHolder.tv_title.setVisibility(View.GONE);
					} else {

						/*******************************************
						 * 其他人的消息
						 ********************************************/
						if (chat.form.length() > 10) {
							viewHolder.tv_name.setText(chat.form.substring(0,
									10) + "...");
						} else {
							viewHolder.tv_name.setText(chat.form);
						}
						// The remaining commands are entrust-style rows: project name as title,
						// project info as preview, and a tag of 议价 (orange) for bargaining or 委托
						// (blue) otherwise, with "new" shown for state "1".
						viewHolder.tv_title.setVisibility(View.VISIBLE);
						viewHolder.tv_new.setVisibility(View.VISIBLE);

						viewHolder.tv_title.setText(chat.projname);
						viewHolder.tv_pic.setVisibility(View.VISIBLE);
						if ("bargaining".equals(chat.command)) {

							viewHolder.iv_left_icon
									.setYxdCacheImage4Chat(null,R.drawable.im_yijia);
							viewHolder.tv_pic.setText("议价");
							viewHolder
									.tv_pic
									.setBackgroundResource(R.drawable.chat_orange_bg);
						} else {
							viewHolder.tv_pic.setText("委托");
							viewHolder
									.tv_pic
									.setBackgroundResource(R.drawable.chat_blue_bg);
						}

						if ("1".equals(chat.state)) {
							viewHolder.tv_new.setVisibility(View.VISIBLE);
							viewHolder.tv_new.setText("new");
						} else {
							viewHolder.tv_new.setVisibility(View.GONE);
						}
						viewHolder.tv_message.setText(chat.projinfo);
					}
				}
			} else if (ImContact.class.equals(mValues.get(position).getClass())) {
				ImContact ic = (ImContact) mValues.get(position);
				String name = ic.name;
				String nickname = ic.nickname;
				String online = ic.online;
				if ("1".equals(online)) {
					online = "在线";
				} else {
					online = "离线";
				}
				String company = ic.company;
				String district = ic.district;
				String comarea = ic.comarea;
				String potrait = ic.potrait;
				ContactViewHolder contactViewHolder = new ContactViewHolder();
				if (convertView != null
						&& ContactViewHolder.class.equals(convertView.getTag()
								.getClass())) {
					contactViewHolder = (ContactViewHolder) convertView
							.getTag();
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.haoyou_child_item, null);
                      // Replaces the icon's left margin with Tools.px2dip of 0 and keeps the top,
                      // right and bottom margins.
                      LinearLayout ll_left_icon = (LinearLayout) convertView.findViewById(R.id.ll_left_icon);
                      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ll_left_icon.getLayoutParams();
                      layoutParams.setMargins((int)Tools.px2dip(mContext, 0), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                      ll_left_icon.setLayoutParams(layoutParams);
                      contactViewHolder.tv_category_for_search = (TextView) convertView
							.findViewById(R.id.tv_category_for_search);
                      contactViewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					contactViewHolder.tv_menu_child = (TextView) convertView
							.findViewById(R.id.tv_menu_child);
					contactViewHolder.tv_menu_child_msg = (TextView) convertView
							.findViewById(R.id.tv_menu_child_msg);
					contactViewHolder.iv_left_icon = (RemoteImageView) convertView
							.findViewById(R.id.iv_left_icon);
					convertView.setTag(contactViewHolder);

				}
				if (StringUtils.equals(currentAdapter,
						"searchMyFriendAdapter")&& (position == 0 || (position > 0&&!ImContact.class.equals(mValues.get(position - 1).getClass())))) {
					contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					contactViewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					contactViewHolder.tv_category_for_search
							.setVisibility(View.GONE);
					contactViewHolder.v_division_line.setVisibility(View.GONE);
				}

				// The layout is chosen by the contact's group name here, not by position as in
				// MyFriendAdapter.
				if (StringUtils.equals(ic.contact_group_id, "我的好友")) {
					contactViewHolder.tv_menu_child_msg.setVisibility(View.VISIBLE);
					UtilsLog.e("nickname", "-------nickname-------" + nickname);
					contactViewHolder.tv_menu_child.setText(nickname);
					contactViewHolder.tv_menu_child_msg.setText("【" + online + "】"
							+ " " + company
							+ " " + district
							+ (StringUtils.isNullOrEmpty(comarea) ? "" : "("+comarea.split("-")[0]+")"));
					if (StringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon
								.setImageDrawable(getResources().getDrawable(
										R.drawable.chat_user_avater_default));
					} else {
						contactViewHolder.iv_left_icon.setYxdCacheImage4Chat(
								potrait, R.drawable.chat_user_avater_default);
					}

				} else {
					String myname = new CustomerDbManager(mContext)
							.queryForChat(name);
					if (StringUtils.isNullOrEmpty(myname)) {
						myname = nickname;
					}
					if (StringUtils.isNullOrEmpty(myname)) {
						contactViewHolder.tv_menu_child.setText(name);
					} else {
						contactViewHolder.tv_menu_child.setText(myname);
					}
					
					contactViewHolder.tv_menu_child_msg.setVisibility(View.GONE);
					
					if (StringUtils.isNullOrEmpty(potrait)) {
						contactViewHolder.iv_left_icon
						.setImageDrawable(getResources().getDrawable(
								R.drawable.chat_user_avater_default));
						String user_key = mApp.getUserInfo().username + "_"
								+ name + "chat_";
						if ("1".equals(chatQK.get(user_key))
								|| "0".equals(chatQK.get(user_key))) {
							contactViewHolder.iv_left_icon
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.im_qianke));
						}
					} else {
						contactViewHolder.iv_left_icon.setYxdCacheImage4Chat(
								potrait, R.drawable.chat_user_avater_default);
					}
				}
				// Applied after both branches, so the status line is hidden in search rows but
				// keeps its space.
				contactViewHolder.tv_menu_child_msg.setVisibility(View.INVISIBLE);

			} else if (ImChatGroup.class.equals(mValues.get(position).getClass())) {
				ChatGroupViewHolder chatGroupViewHolder = null;
				if (convertView != null
						&& ChatGroupViewHolder.class.equals(convertView.getTag()
								.getClass())) {
					chatGroupViewHolder = (ChatGroupViewHolder) convertView
							.getTag();
				} else {
					chatGroupViewHolder = new ChatGroupViewHolder();
					convertView = View.inflate(context,
							R.layout.qun_chat_list_item, null);
					chatGroupViewHolder.tv_category_for_search = (TextView) convertView
							.findViewById(R.id.tv_category_for_search);
					chatGroupViewHolder.v_division_line = convertView.findViewById(R.id.v_division_line);
					chatGroupViewHolder.imageView = (ImageView) convertView
							.findViewById(R.id.imageview);
					chatGroupViewHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					chatGroupViewHolder.tv_num = (TextView) convertView
							.findViewById(R.id.tv_num);
					convertView.setTag(chatGroupViewHolder);
				}
				if (StringUtils.equals(currentAdapter,
						"searchMyFriendAdapter")&& (position == 0 || (position > 0&&!ImChatGroup.class.equals(mValues.get(position - 1).getClass())))) {
					chatGroupViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
					chatGroupViewHolder.v_division_line.setVisibility(View.VISIBLE);
				} else {
					chatGroupViewHolder.tv_category_for_search
							.setVisibility(View.GONE);
					chatGroupViewHolder.v_division_line.setVisibility(View.GONE);
				}
				ViewGroup.LayoutParams params = chatGroupViewHolder.imageView
						.getLayoutParams();
				// On every bind the icon width is set to 40dp and the name is padded 8dp on the
				// left.
				params.width = Tools.dip2px(mContext, 40);
				chatGroupViewHolder.imageView.setLayoutParams(params);

				chatGroupViewHolder.tv_name.setPadding(
						Tools.dip2px(mContext, 8), 0, 0, 0);

				ImChatGroup group = (ImChatGroup) mValues.get(position);

				chatGroupViewHolder.imageView
						.setImageResource(R.drawable.qun_image);

				String count = group.count;
				// Group names longer than 8 characters show 8 characters plus "...". The member
				// count "(N人)" is added only when count is set, and a non-numeric count makes
				// Integer.parseInt throw.
				if (count == null) {
					if (group.name.length() > 8) {
						chatGroupViewHolder.tv_name.setText(group.name.substring(0, 8)
								+ "...");
						UtilsLog.e("info", group.name.substring(0, 8) + "====");
					} else {
						chatGroupViewHolder.tv_name.setText(group.name);
						UtilsLog.e("info", group.name + "====");
					}

				} else {
					if (group.name.length() > 8) {
						chatGroupViewHolder.tv_name.setText(group.name.substring(0, 8)
								+ "...");
						UtilsLog.e("info", group.name.substring(0, 8) + "====");
					} else {
						chatGroupViewHolder.tv_name.setText(group.name);
						UtilsLog.e("info", group.name + "====");
					}
					chatGroupViewHolder.tv_num.setText("(" + Integer.parseInt(count)
							+ "人)");

				}
			}

			return convertView;
		}

		/**
		 * Chat-row views cached in the tag; the tag's class decides whether a recycled row can be
		 * reused for a Chat item.
		 */
		public class ViewHolder {
			public MyTextView tv_message;
			public TextView tv_time;
			public TextView tv_name;
			public TextView tv_pic;
			public TextView tv_title;
			public TextView tv_new;
			public TextView tv_ttt;
			public RemoteImageView iv_left_icon;
			public TextView tv_category_for_search;
			private RelativeLayout rl_first;
			private View v_division_line;
		}

		/**
		 * Contact-row views, including the search category header and divider that the grouped
		 * list does not use.
		 */
		public class ContactViewHolder {
			TextView tv_category_for_search;
			TextView tv_menu_child;
			RemoteImageView iv_left_icon;
			TextView tv_menu_child_msg;
			private View v_division_line;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Group-chat row views for the qun_chat_list_item layout.
		 */
		private class ChatGroupViewHolder {

			private TextView tv_category_for_search;
			private ImageView imageView;
			private TextView tv_name;
			private TextView tv_num;
			private View v_division_line;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores activeWindowId under "switchId".
		outState.putInt("switchId", activeWindowId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back键交给父Activity处理
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			// Returns true so this activity does not also handle the key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Any group other than the first is logged as 临时客户, including 黑名单.
		if (groupPosition == 0) {
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-消息盒子-联系人列表页","点击", "我的好友-分组", 1);
		} else {
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-消息盒子-联系人列表页","点击", "临时客户-分组", 1);
		}
		// Returning false lets the list perform its normal expand or collapse.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Reads the activity's child lists, which match the adapter once initializeData or a
		// rebuild has run.
		ImContact imContact = child.get(groupPosition).get(childPosition);
		Intent intent = new Intent();
		// Group 0 opens agent detail with the online state; group 1 opens customer detail. Other
		// groups open nothing, but the click is still consumed.
		if (groupPosition == 0) {
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-消息盒子-联系人列表页","点击", "我的好友-单个好友列表", 1);
			intent.setClass(this, ChatUserDetailAgentActivity.class);
			intent.putExtra("agentName", imContact.name);
			intent.putExtra("onLine", imContact.online);
			intent.putExtra("form", imContact.name);
			intent.putExtra("group_name", imContact.contact_group_id);
			intent.putExtra("fromActivity", "联系人列表");
			UtilsLog.e("tt", "------------" + imContact.name);
			startActivity(intent);
		} else if (groupPosition == 1) {
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-消息盒子-联系人列表页","点击", "临时客户-单个客户列表", 1);
			intent.setClass(this, ChatUserDetailCustomerActivity.class);
			intent.putExtra("customerName", imContact.name);
			intent.putExtra("form", imContact.name);
			intent.putExtra("group_name", imContact.contact_group_id);
			UtilsLog.e("tt", "------------" + imContact.name);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * 初始化
	 * 
	 * @param group
	 * @param child
	 */
	private void initializeData(List<ImContactGroup> group,
			List<List<ImContact>> child) {
		this.group = group;
		this.child = child;
		myFriendAdapter = new MyFriendAdapter(group, child);
		elv_haoyou_menu.setAdapter(myFriendAdapter);
		// Marks the grouped list as the current adapter.
		currentAdapter = "myFriendAdapter";
		// Group 0 starts expanded, so the expand listener collapses any other open group.
		elv_haoyou_menu.expandGroup(0);
	}

	/**
	 * 添加数据
	 * 
	 * @param g
	 * @param childitem
	 */
	private void addInfo(ImContactGroup g, List<ImContact> childitem) {
		// Appends to both activity lists together, keeping group i paired with child i.
		group.add(g);
		child.add(childitem);
	}

	/********************************** 获取潜客信息 **********************************/

	/*
	 * 放入集合 user_key-did
	 */
	private void getChatQK() {
		// Replaced wholesale from the database; rows bound later read the new map.
		chatQK = new ChatDbManager(mContext).getAllQK();// key-------did

	}

	/**
	 * 点击聊天记录后按消息类型跳转到对应页面
	 */
	private void itemJump(Chat chat) {
		Intent intent = new Intent();
		// Direct and group messages and group-event notices open ChatActivity with the Chat passed
		// as "message". A housetype of qianke adds QKMessage "1" unless chatQK already holds "1"
		// for the chat.
		if ("chat".equals(chat.command) || "img".equals(chat.command)
				|| "video".equals(chat.command) || "voice".equals(chat.command)
				|| "group_chat".equals(chat.command)
				|| "group_img".equals(chat.command)
				|| "group_voice".equals(chat.command)
				|| "group_video".equals(chat.command)
				|| "card".equals(chat.command)
				|| "group_card".equals(chat.command)
				|| "house".equals(chat.command)
				|| "group_house".equals(chat.command)
				|| "batchInvite_ret".equals(chat.command)
				|| "batchInviteCreate_ret".equals(chat.command)
				|| "kick_ret".equals(chat.command)
				|| "exitgroup_ret".equals(chat.command)
				|| "deletegroup_ret".equals(chat.command)
				|| "addbuddy_ret".equals(chat.command)
				|| "modifygroup_ret".equals(chat.command)) {
			// A callAgent housetype only adds an analytics event; the target is still
			// ChatActivity.
			if ("callAgent".equals(chat.housetype)) {
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version
						+ "-A-消息盒子列表页","点击", "找房雷达");
			}
			if ("qianke".equals(chat.housetype)
					&& !"1".equals(chatQK.get(chat.user_key))) {
				intent.setClass(mContext, ChatActivity.class).putExtra(
						"QKMessage", "1");
			} else {
				intent.setClass(mContext, ChatActivity.class);
			}
			intent.putExtra("message", chat);
		} else if ("callAgent".equals(chat.command)) {
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-详情-消息盒子-应答消息页",
					"点击", "跳转至聊天详情");
			// Each special command first updates its read state through its own ChatDbManager
			// method, then navigates.
			ChatDbManager mChatDbManager = new ChatDbManager(
					mContext);
			mChatDbManager.updateStateCall(chat.user_key);
			intent.setClass(mContext, CallAgentListActivity.class);
			intent.putExtra("message", chat);
		} else {
			if ("qp_entrust".equals(chat.command)) {
				ChatDbManager mChatDbManager = new ChatDbManager(
						mContext);
				mChatDbManager.updateStateQP(chat.user_key);
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version
						+ "-A-消息盒子列表页","点击", "抢房源");
				// Brings MainActivity forward with switchId 131; clear-top and single-top reuse an
				// existing instance instead of stacking a new one. It returns early, so the shared
				// startActivity below is skipped.
				Intent openintent = new Intent(mContext, MainActivity.class);
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openintent.putExtra("switchId", 131);
				startActivity(openintent);
				return;
			} else if ("sfb_xft".equals(chat.command)) {
				ChatDbManager mChatDbManager = new ChatDbManager(
						mContext);
				mChatDbManager.updateStateNH(chat.user_key);
				intent.setClass(mContext, NewHouseListActivity.class);
				intent.putExtra("message", chat);
			} else if ("maixinfang".equals(chat.command)) {
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version
						+ "-A-消息盒子列表页","点击", "卖新房");
				UtilsLog.e("tt", "----chat.msgContent----" + chat.msgContent);
				// maixinfang content is "type|id|url" split on "|". The type picks the screen. A
				// missing id leaves the id extra unset.
				String[] content = chat.msgContent.split("\\|");
				UtilsLog.e("tt", "----content.length----" + content.length);
				ChatDbManager mChatDbManager = new ChatDbManager(
						mContext);
				mChatDbManager.updateStateXF(chat.user_key);
				// The first field picks the target: loupangonggao, gonggao and xibao open
				// GongGaoDetailActivity with from 0, 1 and 2. Example: "gonggao|88" passes
				// noticeid "88".
				if ("loupangonggao".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-公告类消息，楼盘公告");
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 0);
					intent.putExtra("title", chat.title);
					if (content.length > 1) {
						intent.putExtra("noticeid", content[1]);
					}
					intent.putExtra("content", chat.message);
					try {
						// content[1] is read without a length check; a missing id throws
						// ArrayIndexOutOfBoundsException, which is caught, so the tid extra is
						// left out.
						intent.putExtra("tid", content[1]);
					} catch (Exception e) {
					}
					intent.putExtra("date", chat.messagetime);
					intent.putExtra("projname", chat.projname);
				} else if ("gonggao".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-公告类消息，普通公告");
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 1);
					intent.putExtra("title", chat.title);
					intent.putExtra("content", chat.message);
					if (content.length > 1) {
						intent.putExtra("noticeid", content[1]);
					}
					intent.putExtra("date", chat.messagetime);
				} else if ("xibao".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-公告类消息，喜报");
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("title", chat.title);
					intent.putExtra("content", chat.message);
					if (content.length > 1) {
						intent.putExtra("noticeid", content[1]);
					}
					intent.putExtra("date", chat.messagetime);
				} else if ("huodong".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击", "卖新房-活动类消息");
					intent.setClass(mContext, EventJoin.class);
					intent.putExtra("from", 2);
					if (content.length > 1) {
						intent.putExtra("noticeid", content[1]);
					}
					intent.putExtra("title", "活动报名");
					try {
						// The third field, when present, is passed to EventJoin as the page url.
						intent.putExtra("url", content[2]);
					} catch (Exception e) {
					}
				} else if ("yongjinjiesuan".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-佣金结算类消息");
					intent.setClass(mContext, CapitalSubsidiaryAcitivity.class);
					intent.putExtra("currentTag", 1);
				} else if ("kehudongtai".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-客户动态类消息");
					intent.setClass(mContext, ClientDetailActivity.class);
					if (content.length > 1) {
						intent.putExtra("buyerid", content[1]);
					}
				} else if ("chengjiaoshenshu".equals(content[0])) {
					intent.setClass(mContext, ClientDetailActivity.class);
					try {
						intent.putExtra("buyerid", content[1]);
					} catch (Exception e) {
					}
				} else if ("fahongbao".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-红包类消息");
					// Wallet messages open the wallet when the user is logged in, and the login
					// screen with fromtype "0" otherwise.
					if (mApp.isLogin()) {
						intent.setClass(mContext, MyWalletActivity.class);
					} else {
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("fromtype", "0");
					}
				} else if ("tixian".equals(content[0])) {
					Analytics.trackEvent("搜房帮-"
							+ UtilsLog.version
							+ "-A-消息盒子列表页","点击",
							"卖新房-体现类消息");
					if (mApp.isLogin()) {
						intent.setClass(mContext, MyWalletActivity.class);
					} else {
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("fromtype", "0");
					}
				}
			} else {
				ChatDbManager mChatDbManager = new ChatDbManager(
						mContext);
				// Every remaining command is marked read through updateState before being
				// dispatched by command.
				mChatDbManager.updateState(chat.user_key);
				if ("bargaining".equals(chat.command)) {// 议价
					intent.setClass(mContext, BargainDetailActivity.class);
					intent.putExtra("messageid", chat.business_id);
					intent.putExtra("msgtype", "1");
					intent.putExtra("user_key", chat.user_key);
				} else if ("cs_entrust".equals(chat.command)
						|| "cz_entrust".equals(chat.command)) {// 出售出租
					intent.setClass(mContext, OwnerDelegateDetailActivity.class);
					intent.putExtra("housetype", chat.housetype);
					intent.putExtra("delegateandagentid", chat.business_id);
					intent.putExtra("user_key", chat.user_key);
				} else if ("qg_entrust".equals(chat.command)) {// 求购租房
					intent.setClass(mContext, QGEntrustActivity.class);
					intent.putExtra("housetype", chat.housetype);
					intent.putExtra("delegateandagentid", chat.business_id);
					intent.putExtra("user_key", chat.user_key);
				} else if ("comp_msg".equals(chat.command)||"area_msg".equals(chat.command)
						||"shop_msg".equals(chat.command)||"solvivo_msg".equals(chat.command)
						||"short_msg".equals(chat.command)) {//通告
					intent.setClass(mContext, AnnouncementActivity.class);
					intent.putExtra("command", chat.command);
					intent.putExtra("user_key", chat.user_key);
					intent.putExtra("form", chat.form);
				} else {
					// Unsupported commands show a toast and open nothing.
					Utils.toast(mContext,"暂不支持此类型");
					return;
				}
			}
		}
		startActivity(intent);
		// Cleared after every navigation that reaches this point.
		ChatService.CurrentChatListActivity = null;
	}

}
