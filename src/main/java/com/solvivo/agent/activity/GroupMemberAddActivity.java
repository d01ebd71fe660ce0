/*
 * Lets the user pick contacts, either to start a new group chat or to invite them into an existing
 * one. initData loads the "我的好友" contact group from ImDbManager, and collects the names that count
 * as members already, taken from the intent extras and the stored group. One shared list,
 * listFriendChecked, backs the expandable list, the search results and the bottom avatar strip, so
 * each selection change refreshes all three and relabels the confirm button. Confirm sends a
 * batchInviteCreate or batchInvite command through ChatService.client and registers on the event
 * bus under a random message key. The reply reaches the matching Start or End method, and
 * AsycnTaskForAddGroup parses it off the UI thread, writes group and member rows, then shows a
 * result dialog or opens the chat.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.HorizontalListView;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 新建、扩充讨论组选择联系人界面
 */
public class GroupMemberAddActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * Expandable list of contact groups; it is hidden while the search box holds text and the
	 * search result list is shown instead.
	 */
	private ExpandableListView elv_groupmembers;
	private EditText et_member_search;
	/**
	 * listGroup and listFriend are parallel lists: listFriend.get(i) holds the contacts of
	 * listGroup.get(i), and the adapter indexes both with the same group position.
	 */
	private List<ImContactGroup> listGroup;
	private List<List<ImContact>> listFriend;
	/**
	 * Current selection, read and changed by all three adapters; its size drives the confirm
	 * button label and the selection cap.
	 */
	private List<ImContact> listFriendChecked;
	/**
	 * Bitmaps downloaded by ImagesAsyncTask, keyed by portrait URL; BottomAdapter checks here
	 * before starting a download.
	 */
	private Map<String, Bitmap> imagesUrl;
	private ImDbManager imDbManager;
	private GroupMemberAdapter gAdapter;
	/**
	 * Contacts keyed by name, filled each time a contact is selected; the reply parser looks up
	 * the names the server echoes back here to build ImChatGroupMember rows. Deselecting does not
	 * remove entries.
	 */
	private HashMap<String, ImContact> hashMap;
	private Button btn_bottom_sure;

	/**
	 * Existing group from the "groupinfo" extra; when it is absent, serverid stays empty and
	 * confirm creates a new group.
	 */
	private ImChatGroup groupinfo;
	/**
	 * Contact from the "imcontact" extra; when present it is counted as a member already, appended
	 * to the create request and lowers the selection cap to 19.
	 */
	private AgentInfo agentInfo;
	/**
	 * Server id of the target group; an empty value makes confirm create a group, and a successful
	 * create reply sets it to the new group's id.
	 */
	private String serverid;
	/**
	 * Value of the "onLine" extra, stored with agentInfo's member row when a group is created.
	 */
	private String online;
	private ImageView iv_member_delete;
	private NewPullToRefreshListView lv_search_result;
	private ProgressBar pb_loading;
	private TextView tv_more;
	private View footmore, pull_header;
	private List<ImContact> list_search;
	/**
	 * Current search text, kept so that a tap on the footer can rerun the same search.
	 */
	private String key = "";
	private Dialog dialog;
	private HorizontalListView hlv_bottom;
	/**
	 * Message text built from the per-member states in the reply, shown to the user once the task
	 * finishes.
	 */
	private String tishiyu;
	/**
	 * Set in onClick to record which command was sent, so onPostExecute picks the right navigation
	 * and limit message.
	 */
	private boolean iscreate = false;
	private BottomAdapter bottomAdapter;
	private SearchListAdapter searchListAdapter;
	/**
	 * Values: -11 before parsing, -12 when parsing throws, otherwise the reply's code 0 to 3 in
	 * create mode, or 1 once any member is added in invite mode.
	 */
	private int create_group_successful;// 邀约回调接收后判断群聊创建情况（社聊）或添加成员情况（讨论组）的值
	/**
	 * Also holds agentInfo's username; rows whose name is in here show as checked and ignore taps.
	 */
	private List<String> list_names;// 用户存储群聊表中已有的群成员
	private int sumCount = 0;// 我的好友总人数

	/**
	 * initView must run before initData, because initData sets adapters on the views it finds;
	 * expandGroup(0) then needs that adapter in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.group_member_add);
		setTitle("选择联系人");
		initView();
		initData();
		elv_groupmembers.expandGroup(0);
		registerListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();// 统计页面
		// Records a page view each time the screen becomes visible.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊选择联系人页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field may hold the progress dialog or an info dialog; dismissing it here keeps it
		// from outliving the window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cached bitmaps are recycled on destroy. Keys are copied first so the map is not changed
		// while it is being iterated.
		if (imagesUrl.size() > 0) {
			Iterator<Map.Entry<String, Bitmap>> iterator = imagesUrl.entrySet().iterator();
			Map.Entry<String, Bitmap> entry;
			List<String> list = new ArrayList<String>();
			while (iterator.hasNext()) {
				entry = iterator.next();
				list.add(entry.getKey());
			}
			for (String url : list) {
				imagesUrl.get(url).recycle();
				imagesUrl.remove(url);
			}
			// Hints the VM to reclaim the recycled bitmaps.
			System.gc();
		}
	}

	/**
	 * Joins the selected names with commas, e.g. selected a and b with agentInfo c gives "a,b,c",
	 * and sends a create request with an empty recipient and message "群聊".
	 */
	private void batchInviteCreateGroup() {
		if (!isFinishing()) {
			// The progress dialog also gates the reply: onPostExecute and the End callbacks only
			// act while it is still showing.
			dialog = Utils.showProcessDialog(mContext, "准备开始群聊");
		}
		String names = "";
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0)
				names = listFriendChecked.get(i).name;
			else
				names = names + "," + listFriendChecked.get(i).name;
		}
		// agentInfo is never in listFriendChecked because its name is in list_names, so it is
		// appended here to be invited as well.
		if (agentInfo != null) {
			names = names + "," + agentInfo.username;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// A fresh random key ties the reply to this request in the event bus registration below.
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInviteCreate");
		map.put("messagekey", messagekey);
		map.put("form", AgentApp.getSelf().getUserInfo().username);
		map.put("sendto", "");
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		UtilsLog.e("tt", "----------" + names);
		map.put("message", "群聊");
		map.put("agentname", mApp.getUserInfo().agentname);
		// The request goes out before the registration, so the reply is matched by the same
		// messagekey.
		ChatService.client.send(Tools.getJsonForMap(map));
		mApp.eBus.register(this, "batchInviteCreate", messagekey);
	}

	/**
	 * Receives the raw create reply, writes it to the app's mail log, wraps it in Chat and parses
	 * it in the background; a string Chat cannot parse is only printed.
	 */
	public void batchInviteCreateStart(String str) {
		Log.e("aaaa", "start=====" + str);
		AgentApp.getSelf().MailWrite("Im群聊创建群返回-" + str);
		try {
			Chat chat = new Chat(str);
			new AsycnTaskForAddGroup().execute(chat);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress dialog and shows a network failure toast, but only while the dialog
	 * is still up, so a reply already handled by onPostExecute gets no toast.
	 */
	public void batchInviteCreateEnd(String str) {
		Log.e("aaaa", "end=====" + str);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			Utils.toast(mContext, "创建群聊失败，请检查你的网络设置");
		}
	}

	/**
	 * Same request as the create path, except that agentInfo is not appended and "message" carries
	 * serverid to name the target group.
	 */
	private void batchInviteGroup() {
		if (!isFinishing()) {
			dialog = Utils.showProcessDialog(mContext, "准备开始群聊");
		}
		String names = "";
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0)
				names = listFriendChecked.get(i).name;
			else
				names = names + "," + listFriendChecked.get(i).name;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInvite");
		map.put("messagekey", messagekey);
		map.put("form", AgentApp.getSelf().getUserInfo().username);
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		UtilsLog.e("tt", "----------" + names);
		map.put("message", serverid);
		map.put("agentname", mApp.getUserInfo().agentname);
		ChatService.client.send(Tools.getJsonForMap(map));
		mApp.eBus.register(this, "batchInvite", messagekey);
	}

	/**
	 * Invite counterpart of batchInviteCreateStart; it feeds the same task, which picks invite
	 * parsing because serverid is not empty.
	 */
	public void batchInviteStart(String str) {
		Log.e("aaaa", "start=====" + str);
		AgentApp.getSelf().MailWrite("Im群聊添加群成员返回-" + str);
		try {
			Chat chat = new Chat(str);
			new AsycnTaskForAddGroup().execute(chat);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Invite counterpart of batchInviteCreateEnd, with the same guard on the dialog and the same
	 * toast text.
	 */
	public void batchInviteEnd(String str) {
		Log.e("aaaa", "end=====" + str);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			Utils.toast(mContext, "创建群聊失败，请检查你的网络设置");
		}
	}

	protected void registerListeners() {
		btn_bottom_sure.setOnClickListener(this);
		iv_member_delete.setOnClickListener(this);
		// Tapping an avatar in the bottom strip deselects that contact, then refreshes its row in
		// the group list and in the search list so the check icon clears.
		hlv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImContact icm = listFriendChecked.get(position);
				int groupPosition = -1;
				int childPosition = -1;
				listFriendChecked.remove(position);
				bottomAdapter.notifyDataSetChanged();
				// Full scan of every group; if the contact appears more than once, the last match
				// wins.
				for (int i = 0; i < listFriend.size(); i++) {
					for (int j = 0; j < listFriend.get(i).size(); j++) {
						if (listFriend.get(i).get(j).equals(icm)) {
							groupPosition = i;
							childPosition = j;
						}
					}
				}
				// Passing a null view makes the adapter find the row through its cached views
				// instead.
				if (groupPosition != -1 && childPosition != -1) {
					// 通过下标更新列表中对应的item视图
					gAdapter.updatePositionChildView(groupPosition, childPosition, false, null, null, icm);
				}

				// searchListAdapter stays null until a search first finds results.
				if (searchListAdapter != null) {
					int index = list_search.indexOf(icm);
					if (index != -1) {
						searchListAdapter.updatePositionView(parent, null, index, icm);
					}
				}

				changeBottom();
			}
		});

		// Handles taps on search results: the footer reloads, rows already in the group are
		// ignored, and other rows toggle selection.
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer reruns the search with the saved key.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在重新加载...");
					searchFriend(key);
				} else {
					// The list's positions run one ahead of list_search, so position 1 maps to
					// list_search.get(0).
					int index = position - 1;
					// Existing members cannot be toggled.
					if (list_names.contains(list_search.get(index).name)) {
						// 已是群成员，不处理
					} else if (!(list_search.size() >= 0 && listFriendChecked.size() >= 0 && !listFriendChecked
							.contains(list_search.get(index)))) {
						listFriendChecked.remove(list_search.get(index));
						// 通过下标更新列表中对应的item视图
						gAdapter.notifyDataSetChanged();
						bottomAdapter.notifyDataSetChanged();
						searchListAdapter.updatePositionView(parent, view, index, list_search.get(index));
						changeBottom();
					} else {
						// The cap counts the extra agent too: with agentInfo, 19 selected plus
						// that agent gives 20 names in the request.
						int limit_20 = 20;
						if (agentInfo != null) {
							limit_20 = 19;
						}
						if (listFriendChecked.size() < limit_20) {
							listFriendChecked.add(list_search.get(index));
							// Records the contact by name so the reply parser can build its member
							// row.
							hashMap.put(list_search.get(index).name, list_search.get(index));
							gAdapter.notifyDataSetChanged();
							bottomAdapter.notifyDataSetChanged();
							searchListAdapter.updatePositionView(parent, view, index, list_search.get(index));
							changeBottom();
						} else {
							showDialog(getResources().getString(R.string.chat_group_add_20_limit));
						}
					}
				}
			}
		});

		// onGroupClick returns false, so the list still expands and collapses groups itself.
		elv_groupmembers.setOnGroupClickListener(this);
		elv_groupmembers.setOnChildClickListener(this);
		elv_groupmembers.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < gAdapter.getGroupCount(); i++) {
					if (groupPosition != i && elv_groupmembers.isGroupExpanded(groupPosition))
						elv_groupmembers.collapseGroup(i);
				}
			}
		});
		// Each text change either runs a search or, on empty text, returns to the group list.
		et_member_search.addTextChangedListener(new TextChangeListener());
	}

	/**
	 * Reads the intent extras, gathers the names that count as members already, loads only the
	 * "我的好友" group with its contacts, and binds both adapters.
	 */
	private void initData() {
		if (imDbManager == null)
			imDbManager = new ImDbManager(mContext);
		Intent intent = getIntent();
		hashMap = new HashMap<String, ImContact>();
		groupinfo = (ImChatGroup) intent.getSerializableExtra("groupinfo");
		agentInfo = (AgentInfo) intent.getSerializableExtra("imcontact");
		online = intent.getStringExtra("onLine");
		if (list_names == null) {
			list_names = new ArrayList<String>();
		}
		// Marking agentInfo as a member keeps it from being selected, since it is added to the
		// create request separately.
		if (agentInfo != null)
			list_names.add(agentInfo.username);

		if (listGroup == null)
			listGroup = new ArrayList<ImContactGroup>();
		// In invite mode every stored member of the group, keyed by name, goes into list_names so
		// their rows show as added.
		if (groupinfo != null) {
			serverid = groupinfo.serverid;
			HashMap<String, ImChatGroupMember> maps = imDbManager.getMapChatgroupMember(serverid);
			Iterator<String> iterator = maps.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				list_names.add(name);
			}
		}
		// Only the contact group named "我的好友" is kept; every other group is skipped.
		for (ImContactGroup imcg : imDbManager.getListContactGroup()) {
			if ("我的好友".equals(imcg.name))
				listGroup.add(imcg);
		}

		if (listFriend == null)
			listFriend = new ArrayList<List<ImContact>>();
		if (listFriendChecked == null)
			listFriendChecked = new ArrayList<ImContact>();
		for (int i = 0; i < listGroup.size(); i++) {
			// Inserting at index i keeps listFriend aligned with listGroup; sumCount becomes that
			// group's contact count for the header.
			listFriend.add(i, imDbManager.getListContact(listGroup.get(i).name, -10010L));
			if ("我的好友".equals(listGroup.get(i).name)) {
				sumCount = listFriend.get(i).size();
			}
		}
		UtilsLog.i("info", "listGroup" + listGroup.size());
		UtilsLog.i("info", "listFriend" + listFriend.size());

		if (list_search == null)
			list_search = new ArrayList<ImContact>();
		if (imagesUrl == null)
			imagesUrl = new HashMap<String, Bitmap>();

		// Both adapters share these list instances, so later changes show up after
		// notifyDataSetChanged without rebinding.
		gAdapter = new GroupMemberAdapter(mContext, listGroup, listFriend);
		elv_groupmembers.setAdapter(gAdapter);

		bottomAdapter = new BottomAdapter();
		hlv_bottom.setAdapter(bottomAdapter);
	}

	/**
	 * Appends a group and its contact list together to keep the two parallel lists aligned.
	 */
	private void addGroup(ImContactGroup group, List<ImContact> childs) {
		listGroup.add(group);
		listFriend.add(childs);
	}

	/**
	 * Array overload; it copies the contacts into a new list before appending.
	 */
	private void addGroup(ImContactGroup group, ImContact[] childs) {
		listGroup.add(group);
		List<ImContact> l = new ArrayList<ImContact>();
		for (ImContact f : childs) {
			l.add(f);
		}
		listFriend.add(l);
	}

	/**
	 * Plain holder for a contact's display fields; the one-argument constructor also decodes
	 * agent_icon as the default icon.
	 */
	public class Friendtest {
		public String imgURL;
		public Bitmap ico;
		public String name;
		public String company;
		public String gender;
		public String status;

		public Friendtest() {
		}

		public Friendtest(String u) {
			imgURL = u;
			ico = BitmapFactory.decodeResource(getResources(), R.drawable.agent_icon);
		}
	}

	/**
	 * The footer is inflated once here and added and removed by searchFriend. changeBottom runs
	 * while listFriendChecked is still null, so the button shows its unselected label.
	 */
	private void initView() {
		et_member_search = (EditText) findViewById(R.id.et_member_keyword);
		elv_groupmembers = (ExpandableListView) findViewById(R.id.elv_groupmembers);
		hlv_bottom = (HorizontalListView) findViewById(R.id.hlv_bottom);
		btn_bottom_sure = (Button) findViewById(R.id.btn_bottom_sure);
		iv_member_delete = (ImageView) findViewById(R.id.iv_member_delete);
		lv_search_result = (NewPullToRefreshListView) findViewById(R.id.lv_search_result);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		changeBottom();
	}

	/**
	 * Returning false leaves expand and collapse to the list's default handling.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		UtilsLog.i("info", "onGroupClick 305");
		return false;
	}

	/**
	 * Toggles the tapped contact unless it is already a group member, then refreshes the tapped
	 * row, the bottom strip and the button.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		UtilsLog.i("info", "onChildClick 313" + gAdapter.getChild(groupPosition, childPosition).toString());
		UtilsLog.i("info", "onChildClick 313" + groupPosition + "/" + childPosition);
		if (list_names.contains(gAdapter.getChild(groupPosition, childPosition).name)) {
			// 已是群成员，不处理
		} else {
			if (gAdapter.getAllChecked().contains(gAdapter.getChild(groupPosition, childPosition))) {
				gAdapter.decreaseChecked(gAdapter.getChild(groupPosition, childPosition));
			} else {
				// increaseChecked may refuse at the cap, yet the name is still recorded in hashMap
				// below.
				gAdapter.increaseChecked(gAdapter.getChild(groupPosition, childPosition));
				hashMap.put(gAdapter.getChild(groupPosition, childPosition).name,
						gAdapter.getChild(groupPosition, childPosition));
				UtilsLog.e("tt",
						"------gAdapter.getChild(groupPosition,childPosition).name------"
								+ gAdapter.getChild(groupPosition, childPosition).name);
			}
			UtilsLog.i("diaoyongceshi", "putmap中:!!   v ====" + v.toString());
			// The tapped view is passed in, so the row is rebound directly instead of through the
			// view cache.
			gAdapter.updatePositionChildView(groupPosition, childPosition, false, v, parent,
					gAdapter.getChild(groupPosition, childPosition));
			bottomAdapter.notifyDataSetChanged();
			changeBottom();
		}
		// Returning false lets the list carry on with its own child click handling.
		return false;
	}

	/**
	 * Relabels the confirm button from the selection size, e.g. three selected gives "确认添加(3)",
	 * and switches to the second text color when nothing is selected.
	 */
	private void changeBottom() {
		if (listFriendChecked != null && listFriendChecked.size() > 0) {
			btn_bottom_sure.setTextColor(getResources().getColor(R.color.gma_bottom_btn_text));
			btn_bottom_sure.setText("确认添加(" + listFriendChecked.size() + ")");
		} else {
			btn_bottom_sure.setTextColor(getResources().getColor(R.color.gma_bottom_btn_text_u));
			btn_bottom_sure.setText("确认添加");
		}
	}

	/**
	 * Adapter for the contact groups and their contacts. Each child view it produces is cached in
	 * mapChildViews, so updatePositionChildView can refresh a row without being handed its view.
	 */
	public class GroupMemberAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private List<ImContactGroup> group;
		private List<List<ImContact>> child;

		public GroupMemberAdapter(Context c, List<ImContactGroup> group, List<List<ImContact>> child) {
			this.child = child;
			this.group = group;
			mContext = c;
		}

		@Override
		public ImContact getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 for a group position past the end of the child list, or for a null entry.
			return child.size() > groupPosition && child.get(groupPosition) != null ? child.get(groupPosition).size()
					: 0;
		}

		private HashMap<String, View> mapChildViews = new HashMap<String, View>();

		/**
		 * With a view, it rebinds only if that view's holder still shows imc, since a recycled
		 * view may now show another contact. Without a view, it finds the cached view whose holder
		 * shows the contact at this position, drops that entry and rebinds it; getChildView puts
		 * it back. If no cached view matches, nothing is redrawn until the row is next laid out.
		 */
		public void updatePositionChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent, ImContact imc) {
			UtilsLog.e("diaoyongceshi", (groupPosition * 1000 + childPosition) + "======11==========" + convertView);
			if (convertView != null) {
				ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
				if (imc.equals(holder.tagIC)) {
					UtilsLog.i("diaoyongceshi", "44444444         holder.id =" + holder.tagIC.managername);
					getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				}
			} else {
				UtilsLog.i("diaoyongceshi", "groupPosition*1000+childPosition =" + (groupPosition * 1000 + childPosition));

				ImContact ic = getChild(groupPosition, childPosition);
				String key = "";
				convertView = null;
				// Scans every cached view; the last match wins.
				for (Map.Entry<String, View> entry : mapChildViews.entrySet()) {
					if (ic.equals(((ChildViewHolder) entry.getValue().getTag()).tagIC)) {
						UtilsLog.i("diaoyongceshi", "aaaaaaaaaaa");
						key = entry.getKey();
						convertView = entry.getValue();
					}
				}
				UtilsLog.i("diaoyongceshi", "bbbbbbbb");
				// An empty key means no cached view shows this contact.
				if (!StringUtils.isNullOrEmpty(key)) {
					UtilsLog.i("diaoyongceshi", "cccccccccc");
					mapChildViews.remove(key);
					getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				}

			}
			UtilsLog.i("diaoyongceshi", "mapChildViews.size() = " + mapChildViews.size());
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (child != null) {
				ImContact imCantact = child.get(groupPosition).get(childPosition);

				ChildViewHolder childViewHolder = new ChildViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.group_member_child_item, null);

					childViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
					childViewHolder.tv_menu_child_msg = (TextView) convertView
							.findViewById(R.id.tv_menu_child_msg);
					childViewHolder.iv_left_icon = (RemoteImageView) convertView.findViewById(R.id.iv_left_icon);
					childViewHolder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
					convertView.setTag(childViewHolder);
				} else {
					childViewHolder = (ChildViewHolder) convertView.getTag();

				}

				if (!StringUtils.isNullOrEmpty(imCantact.nickname)
						&& !"经纪人名字".equals(imCantact.nickname.trim())) {
					childViewHolder.tv_menu_child.setText(imCantact.nickname);
				} else {
					childViewHolder.tv_menu_child.setText(imCantact.agentname);
				}
				childViewHolder.iv_left_icon.setYxdCacheImage4Chat(imCantact.potrait, R.drawable.chat_default_icon);
				StringBuffer sb = new StringBuffer();
				String online = null;
				// Only the exact string "1" counts as online; any other value, null included,
				// shows as offline.
				if ("1".equals(imCantact.online)) {
					online = "在线";
				} else {
					online = "离线";
				}
				sb.append("【").append(online).append("】 ");
				if (!StringUtils.isNullOrEmpty(imCantact.company)) {
					sb.append(imCantact.company);
				}
				if (!StringUtils.isNullOrEmpty(imCantact.district)) {
					sb.append(" ").append(imCantact.district);
				}
				if (!StringUtils.isNullOrEmpty(imCantact.comarea)) {
					// Only the part of comarea before the first "-" is shown.
					String[] comareas = imCantact.comarea.split("-");
					sb.append(" ").append("[").append(comareas[0]).append("]");
				}
				childViewHolder.tv_menu_child_msg.setText(sb.toString());
				if (listFriendChecked.contains(imCantact) || list_names.contains(imCantact.name)) {
					childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.gma_child_c));
				} else {
					childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.gma_child_n));
				}

				// tagIC records which contact the view now shows; both update methods match cached
				// views against it.
				childViewHolder.tagIC = imCantact;
				convertView.setTag(childViewHolder);
				// 缓存，统一控制
				UtilsLog.e("diaoyongceshi",
						(groupPosition * 1000 + childPosition) + "================" + convertView.hashCode());
				UtilsLog.e("diaoyongceshi",
						(groupPosition * 1000 + childPosition) + "================" + convertView.toString());
				if (mapChildViews.containsKey(convertView.toString())) {
					UtilsLog.e("diaoyongceshi", "getCV========remove========" + convertView.toString());
					mapChildViews.remove(mapChildViews);
				}
				UtilsLog.e("diaoyongceshi", (groupPosition * 1000 + childPosition) + "=准备添加===========" + mapChildViews.size());
				// The view is cached under its toString() text so updatePositionChildView can find
				// it later.
				mapChildViews.put(convertView.toString(), convertView); // 需要转成String
				UtilsLog.e("diaoyongceshi", (groupPosition * 1000 + childPosition) + "=添加之后===========" + mapChildViews.size());
			}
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

		/**
		 * Inflates a fresh header view on every call. For "我的好友" it shows online/total from the
		 * shared ChatCustomerListActivity.onlineCount; a count above sumCount is reset to 0 there,
		 * e.g. 12 online of 10 shows "0/10". "临时客户" gets a suffix saying it is kept only on the
		 * device.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.group_member_group_item, null);
			TextView tv_menu_group = (TextView) view.findViewById(R.id.tv_menu_group);
			TextView tv_group_right = (TextView) view.findViewById(R.id.tv_group_right);
			ImageView iv_menu_group = (ImageView) view.findViewById(R.id.iv_menu_group);
			tv_menu_group.setText(group.get(groupPosition).name);
			if ("我的好友".equals(group.get(groupPosition).name)) {
				tv_group_right.setVisibility(View.VISIBLE);
				if (ChatCustomerListActivity.onlineCount > sumCount) {
					ChatCustomerListActivity.onlineCount = 0;
				}
				tv_group_right.setText(ChatCustomerListActivity.onlineCount + "/" + sumCount);
			}
			if ("临时客户".equals(group.get(groupPosition).name)) {
				tv_menu_group.setText(group.get(groupPosition).name + "(只保留在本地)");
			}

			if (isExpanded) {
				iv_menu_group.setImageResource(R.drawable.gma_group_expanded);
			} else {
				iv_menu_group.setImageResource(R.drawable.gma_group_collapse);
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not declared stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/* 以下两个方法要由父控件的方法触发 */
		public void increaseChecked(ImContact id) {
			int limit_20 = 20;
			if (agentInfo != null) {
				limit_20 = 19;
			}
			if (listFriendChecked.size() < limit_20) {
				listFriendChecked.add(id);
			} else {
				showDialog(getResources().getString(R.string.chat_group_add_20_limit));
			}
		}

		/**
		 * List.remove(Object) drops the first element equal to the given contact.
		 */
		public void decreaseChecked(ImContact id) {
			listFriendChecked.remove(id);
		}

		/**
		 * Returns the live selection list, not a copy.
		 */
		public List<ImContact> getAllChecked() {
			return listFriendChecked;
		}

	}

	/**
	 * Row holder shared by the group adapter and the search adapter; tagIC is the contact last
	 * bound to the view.
	 */
	public class ChildViewHolder {
		RemoteImageView iv_left_icon;
		TextView tv_menu_child, tv_menu_child_msg;

		ImageView iv_added;
		ImContact tagIC;
	}

	class GHolder {
		RemoteImageView iv;
	}

	/**
	 * One avatar per selected contact, in selection order. A bitmap cached in imagesUrl is used
	 * straight away; otherwise the default icon is set and a download starts, and its result is
	 * cached for later calls.
	 */
	class BottomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listFriendChecked.size();
		}

		@Override
		public Object getItem(int position) {
			return listFriendChecked.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GHolder holder;
			if (convertView == null) {
				holder = new GHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.group_bottom_item, null);
				holder.iv = (RemoteImageView) convertView.findViewById(R.id.iv_ico);
				convertView.setTag(holder);
			} else {
				holder = (GHolder) convertView.getTag();
			}
			ImContact imc = listFriendChecked.get(position);

			UtilsLog.i("info", "==" + position);
			if (imagesUrl.containsKey(imc.potrait)) {
				holder.iv.setImageBitmap(imagesUrl.get(imc.potrait));
			} else {
				setRemoteImage(imc.potrait, holder.iv, R.drawable.chat_default_icon);
			}
			return convertView;
		}

	}

	/**
	 * The delete icon clears the search text, which through the text watcher brings back the group
	 * list. Confirm does nothing with an empty selection, creates a group when serverid is empty,
	 * and invites otherwise.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_member_delete:
			et_member_search.setText("");
			break;
		case R.id.btn_bottom_sure:
			if (listFriendChecked.size() == 0) {
			} else if (StringUtils.isNullOrEmpty(serverid)) {
				iscreate = true;
				batchInviteCreateGroup();
			} else {
				iscreate = false;
				batchInviteGroup();
			}
			break;
		}
	}

	/**
	 * Runs the search on every text change; empty text hides the search list and the delete icon.
	 */
	private class TextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			key = s.toString();
			if (!StringUtils.isNullOrEmpty(key)) {
				searchFriend(key);
			} else {
				iv_member_delete.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.GONE);
				elv_groupmembers.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Case-sensitive substring match on nickname across all loaded groups; contacts with a null
	 * nickname never match, even though their rows show agentname.
	 */
	public void searchFriend(String key) {
		iv_member_delete.setVisibility(View.VISIBLE);
		elv_groupmembers.setVisibility(View.GONE);
		lv_search_result.setVisibility(View.VISIBLE);

		if (lv_search_result.getFooterViewsCount() < 1) {
			lv_search_result.addFooterView(footmore);
		}
		pb_loading.setVisibility(View.VISIBLE);
		tv_more.setText("正在加载...");
		// list_search is cleared in place; each adapter built below wraps this same instance.
		list_search.clear();
		for (List<ImContact> lis : listFriend) {
			for (ImContact imc : lis) {
				if (imc.nickname != null && imc.nickname.contains(key)) {
					list_search.add(imc);
				}
			}
		}
		UtilsLog.i("info", "list_search.size() = " + list_search.size());
		// A new adapter is created only when there are results.
		if (list_search != null && list_search.size() > 0) {
			searchListAdapter = new SearchListAdapter(mContext, list_search);
			lv_search_result.setAdapter(searchListAdapter);
		} else {
			tv_more.setText("未搜索到结果！");
			pb_loading.setVisibility(View.GONE);
		}
		// With no results, the previous adapter stays attached, and because it wraps the same
		// cleared list_search, notifying it empties the list.
		if (searchListAdapter != null) {
			searchListAdapter.notifyDataSetChanged();
		}
		// The footer added above is removed again before the method returns.
		lv_search_result.removeFooterView(footmore);
	}

	/**
	 * Search result adapter; its rows use the same layout and binding as the group list's child
	 * rows, and mapViews caches produced views for updatePositionView.
	 */
	private class SearchListAdapter extends BaseAdapter {
		private Context context;
		private List<ImContact> list;
		private HashMap<String,View> mapViews = new HashMap<String,View>();

		public SearchListAdapter(Context c, List<ImContact> lst) {
			context = c;
			list = lst;
		}

		/**
		 * Replaces the backing list and redraws.
		 */
		public void updateData(List<ImContact> lst) {
			list = lst;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 根据下标更新列表中对应的item视图
		 * 
		 * @param parent
		 * @param v
		 * @param position
		 * @param imc
		 */
		public void updatePositionView(ViewGroup parent, View v, int position, ImContact imc) {

			if (v != null) {
				getView(position, v, parent);
			} else {
				String key = null;
				View view = null;
				for (Map.Entry<String, View> entry : mapViews.entrySet()) {
					if (imc.equals(((ChildViewHolder) entry.getValue().getTag()).tagIC)) {
						key = entry.getKey();
						view = entry.getValue();
					}
				}
				if (!StringUtils.isNullOrEmpty(key)) {
					mapViews.remove(key);
					getView(position, view, parent);
				}
			}
		}

		/**
		 * Binds a row exactly as GroupMemberAdapter.getChildView does, then caches the view under
		 * its toString() text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImContact imCantact = list.get(position);
			ChildViewHolder childViewHolder = new ChildViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.group_member_child_item, null);
				childViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
				childViewHolder.tv_menu_child_msg = (TextView) convertView.findViewById(R.id.tv_menu_child_msg);
				childViewHolder.iv_left_icon = (RemoteImageView) convertView.findViewById(R.id.iv_left_icon);
				childViewHolder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			if (!StringUtils.isNullOrEmpty(imCantact.nickname) && !"经纪人名字".equals(imCantact.nickname.trim())) {
				childViewHolder.tv_menu_child.setText(imCantact.nickname);
			} else {
				childViewHolder.tv_menu_child.setText(imCantact.agentname);
			}

			childViewHolder.iv_left_icon.setYxdCacheImage4Chat(imCantact.potrait, R.drawable.chat_default_icon);
			StringBuffer sb = new StringBuffer();
			String online = null;
			if ("1".equals(imCantact.online)) {
				online = "在线";
			} else {
				online = "离线";
			}
			sb.append("【").append(online).append("】 ");
			if (!StringUtils.isNullOrEmpty(imCantact.company)) {
				sb.append(imCantact.company);
			}
			if (!StringUtils.isNullOrEmpty(imCantact.district)) {
				sb.append(" ").append(imCantact.district);
			}
			if (!StringUtils.isNullOrEmpty(imCantact.comarea)) {
				String[] comareas = imCantact.comarea.split("-");
				sb.append(" ").append("[").append(comareas[0]).append("]");
			}
			childViewHolder.tv_menu_child_msg.setText(sb.toString());
			if (listFriendChecked.contains(imCantact) || list_names.contains(imCantact.name)) {
				childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.gma_child_c));
			} else {
				childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.gma_child_n));
			}
			childViewHolder.tagIC = imCantact;
			convertView.setTag(childViewHolder);
			mapViews.put(convertView.toString(), convertView);
			return convertView;
		}
	}

	/**
	 * Assigning to the dialog field means onDestroy dismisses this dialog too, and any later
	 * isShowing() check on the field sees this one.
	 */
	public void showDialog(String message) {
		showDialog_1btn("提示", message);
	}

	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder.setTitle(title).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Closes the screen once the user confirms the message.
	 */
	public void showDialogAndFinish(String message) {
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Opens ChatActivity for serverid after confirmation; on the create path, serverid has already
	 * been set to the new group's id by the parser.
	 */
	public void showDialogAndSwitch(String message) {
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("group_id", serverid);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Both buttons only dismiss the dialog.
	 */
	public void showDialog_2btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder.setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Parses an invite reply off the UI thread and writes group and member rows to the database;
	 * the UI outcome is decided in onPostExecute from create_group_successful and tishiyu.
	 */
	public class AsycnTaskForAddGroup extends AsyncTask<Chat, Void, Void> {

		@Override
		protected void onPreExecute() {
			// -11 marks that the reply set no outcome code; the counter and message are cleared so
			// a previous run leaves nothing behind.
			create_group_successful = -11;
			addCount = 0;
			tishiyu = null;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Chat... params) {

			Chat chat = null;
			try {
				chat = params[0];
				if (StringUtils.isNullOrEmpty(serverid)) {
					// 解析返回给自己的创建群的回执
					/*
					 * groupName+","+确切反馈码+","+服务器GroupID
					 */
					String[] groupInfo = chat.message.split(",");
					// 数据持久化到数据库
					ImChatGroup imChatGroup = new ImChatGroup();
					// Codes 0, 2 and 3 are stored as they are for onPostExecute; only code 1
					// writes rows and builds the member message.
					switch (Integer.valueOf(groupInfo[1])) {
					case 0:// 创建失败
						create_group_successful = 0;
						break;
					case 1:
						imChatGroup.name = groupInfo[0];
						imChatGroup.serverid = groupInfo[2];
						serverid = imChatGroup.serverid;
						imChatGroup.grouphost_agentid = mApp.getUserInfo().username;
						try {
							// msgContent holds one entry per invitee, separated by ";", each with
							// three comma-separated fields; the third is the invitee's state, and
							// "1" means added.
							String[] members = chat.msgContent.split(";");
							UtilsLog.e("tt", "----------" + members.length);

							// The first count is the number of entries plus one for the user; it
							// is replaced below by the number actually added. E.g. 3 entries with
							// two in state "1" store "4" first, then "3".
							imChatGroup.count = members.length + 1 + "";
							imChatGroup.notifyState = "1";
							imDbManager.insertChatGroup(imChatGroup);
							int count = 1;
							ImChatGroupMember selfMember = new ImChatGroupMember(mApp.getUserInfo(), 1 + "",
									serverid);
							// The user's own member row is inserted first.
							imDbManager.insertChatGroupMember(selfMember);
							// agentInfo's row is built from agentInfo itself, because hashMap only
							// holds contacts picked on this screen; the loop below skips its name
							// so it is not inserted twice, but still counts it.
							if (agentInfo != null) {
								ImChatGroupMember imChatGroupMember = new ImChatGroupMember(agentInfo,
										agentInfo.username, online, serverid);
								imDbManager.insertChatGroupMember(imChatGroupMember);

							}
							for (int i = 0; i < members.length; i++) {
								String[] info = members[i].split(",");
								if ("1".equals(info[2])) {
									if (agentInfo == null || !agentInfo.username.equals(info[0])) {
										imDbManager.insertChatGroupMember(new ImChatGroupMember(hashMap.get(info[0]),
												serverid));
									}
									count = count + 1;
								}
							}
							imDbManager.updateChatGroupCount(count + "", serverid);
						} catch (Exception e) {
							UtilsLog.e("tt", "------info----members------" + e);
						}
						create_group_successful = 1;

						UtilsLog.e("info", "chat.msgContent==" + chat.msgContent);
						String[] userInfo = chat.msgContent.split(";");
						StringBuffer bufferWZ = new StringBuffer();
						StringBuffer bufferYM = new StringBuffer();
						StringBuffer bufferQMF = new StringBuffer();
						StringBuffer bufferTCQ = new StringBuffer();
						// Second pass groups the invitees by state: -1 unknown failure, 2 group
						// full, 3 the invitee's groups full, 5 already in the group; other states
						// add nothing to the message.
						for (int i = 0; i < userInfo.length; i++) {
							String[] stateInfo = userInfo[i].split(",");
							UtilsLog.e("info", stateInfo[0] + "---" + stateInfo[1] + "---" + stateInfo[2]);
							switch (Integer.valueOf(stateInfo[2])) {
							case -1:
								// The second field is preferred for the message, and the first is
								// used when the second is empty.
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									bufferWZ.append(stateInfo[1]).append(",");
								} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									bufferWZ.append(stateInfo[0]).append(",");
								}
								break;
							case 2:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									bufferYM.append(stateInfo[1]).append(",");
								} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									bufferYM.append(stateInfo[0]).append(",");
								}
								break;
							case 3:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									bufferQMF.append(stateInfo[1]).append(",");
								} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									bufferQMF.append(stateInfo[0]).append(",");
								}
								break;
							case 5:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									bufferTCQ.append(stateInfo[1]).append(",");
								} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									bufferTCQ.append(stateInfo[0]).append(",");
								}
								break;
							default:
								break;
							}
						}

						// The trailing comma is trimmed before the reason text is appended, e.g.
						// "a,b," becomes "a,b因未知原因添加失败.".
						if (bufferWZ.length() > 0) {
							if (bufferWZ.lastIndexOf(",") == bufferWZ.length() - 1) {
								bufferWZ = bufferWZ.deleteCharAt(bufferWZ.lastIndexOf(","));
							}
							bufferWZ.append("因未知原因添加失败.");
						}

						if (bufferYM.length() > 0) {
							if (bufferYM.lastIndexOf(",") == bufferYM.length() - 1) {
								bufferYM = bufferYM.deleteCharAt(bufferYM.lastIndexOf(","));
							}
							bufferYM.append("因本群已满添加失败.");
						}

						if (bufferQMF.length() > 0) {
							UtilsLog.e("info", bufferQMF.lastIndexOf(",") + "====" + bufferQMF.length());
							if (bufferQMF.lastIndexOf(",") == bufferQMF.length() - 1) {
								bufferQMF = bufferQMF.deleteCharAt(bufferQMF.lastIndexOf(","));
							}
							bufferQMF.append("加入的群已满,不能再被邀请加入群.");
						}

						if (bufferTCQ.length() > 0) {
							UtilsLog.e("info", bufferTCQ.lastIndexOf(",") + "====" + bufferTCQ.length());
							if (bufferTCQ.lastIndexOf(",") == bufferTCQ.length() - 1) {
								bufferTCQ = bufferTCQ.deleteCharAt(bufferTCQ.lastIndexOf(","));
							}
							bufferTCQ.append("已加入该群.");
						}
						// Create mode lists already-joined first, then full-group cases, then
						// unknown failures.
						tishiyu = bufferTCQ.toString() + bufferQMF.toString() + bufferYM.toString()
								+ bufferWZ.toString();
						break;
					case 2:
						create_group_successful = 2;
						break;
					case 3:
						create_group_successful = 3;
						break;
					default:
						break;
					}
				} else {// 在群里添加新成员
					UtilsLog.e("info", "chat.msgContent==" + chat.msgContent);
					// Invite mode reads only msgContent, in the same format; each state "1" entry
					// inserts a member row and counts toward addCount.
					String[] userInfo = chat.msgContent.split(";");
					StringBuffer bufferWZ = new StringBuffer();
					StringBuffer bufferYM = new StringBuffer();
					StringBuffer bufferQMF = new StringBuffer();
					StringBuffer bufferCZ = new StringBuffer();
					StringBuffer bufferTCQ = new StringBuffer();
					for (int i = 0; i < userInfo.length; i++) {
						String[] stateInfo = userInfo[i].split(",");
						UtilsLog.e("info", stateInfo[0] + "---" + stateInfo[1] + "---" + stateInfo[2]);
						switch (Integer.valueOf(stateInfo[2])) {
						case -1:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								bufferWZ.append(stateInfo[1]).append(",");
							} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
								bufferWZ.append(stateInfo[0]).append(",");
							}
							break;
						case 1:
							create_group_successful = 1;
							addCount = addCount + 1;
							// The contact comes from hashMap by the name the server returns, so
							// only contacts picked on this screen have their details filled in.
							imDbManager.insertChatGroupMember(new ImChatGroupMember(hashMap.get(stateInfo[0]),
									serverid));
							break;
						case 2:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								bufferYM.append(stateInfo[1]).append(",");
							} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
								bufferYM.append(stateInfo[0]).append(",");
							}
							break;
						case 3:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								bufferQMF.append(stateInfo[1]).append(",");
							} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
								bufferQMF.append(stateInfo[0]).append(",");
							}
							break;
						case 4:
							// The group-missing text is appended once for each entry with state 4.
							bufferCZ.append("该群不存在.");
							break;
						case 5:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								bufferTCQ.append(stateInfo[1]).append(",");
							} else if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
								bufferTCQ.append(stateInfo[0]).append(",");
							}
							break;
						default:
							break;
						}
					}

					if (bufferWZ.length() > 0) {
						if (bufferWZ.lastIndexOf(",") == bufferWZ.length() - 1) {
							bufferWZ = bufferWZ.deleteCharAt(bufferWZ.lastIndexOf(","));
						}
						bufferWZ.append("因未知原因添加失败.");
					}

					if (bufferYM.length() > 0) {
						if (bufferYM.lastIndexOf(",") == bufferYM.length() - 1) {
							bufferYM = bufferYM.deleteCharAt(bufferYM.lastIndexOf(","));
						}
						bufferYM.append("因本群已满添加失败.");
					}

					if (bufferQMF.length() > 0) {
						UtilsLog.e("info", bufferQMF.lastIndexOf(",") + "====" + bufferQMF.length());
						if (bufferQMF.lastIndexOf(",") == bufferQMF.length() - 1) {
							bufferQMF = bufferQMF.deleteCharAt(bufferQMF.lastIndexOf(","));
						}
						bufferQMF.append("加入的群已满,不能再被邀请加入群.");
					}
					if (bufferTCQ.length() > 0) {
						UtilsLog.e("info", bufferTCQ.lastIndexOf(",") + "====" + bufferTCQ.length());
						if (bufferTCQ.lastIndexOf(",") == bufferTCQ.length() - 1) {
							bufferTCQ = bufferTCQ.deleteCharAt(bufferTCQ.lastIndexOf(","));
						}
						bufferTCQ.append("已加入该群");
					}
					// Invite mode puts the full-group cases first and already-joined last.
					tishiyu = bufferQMF.toString() + bufferYM.toString() + bufferWZ.toString() + bufferCZ.toString()
							+ bufferTCQ.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.e("exception_err_info", "create_group_successful = -12" + "---" + e.getMessage());
				// -12 matches no case in onPostExecute, so the progress dialog is only dismissed.
				create_group_successful = -12;
			}
			return null;
		}

		/**
		 * Number of members confirmed added in invite mode; it is reset in onPreExecute and added
		 * to the stored group count afterwards.
		 */
		private int addCount;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results are shown only while the progress dialog is up; if it was closed first, the
			// database writes still stand but the user sees nothing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				UtilsLog.i("info", "******" + tishiyu);
				switch (create_group_successful) {
				case 0:
					showDialog(getResources().getString(R.string.chat_group_create_fail));
					break;
				case 1:
					// After a create, it opens the new chat straight away, or after showing the
					// member message when there is one.
					if (iscreate) {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("group_id", serverid);
						if (!StringUtils.isNullOrEmpty(tishiyu)) {
							showDialogAndSwitch(tishiyu);
						} else {
							startActivity(intent);
							finish();
						}
					} else {
						// Returns 1 to the caller, then updates the stored count off the UI
						// thread, e.g. a count of "5" with 2 added becomes "7"; a count that is
						// not a number is only logged.
						setResult(create_group_successful);
						new Thread() {
							public void run() {
								if (groupinfo != null) {
									try {
										int count = Integer.parseInt(groupinfo.count);
										imDbManager.updateChatGroupCount(count + addCount + "", groupinfo.serverid);
									} catch (Exception e) {
										UtilsLog.log("exception_err", e.getMessage());
										e.printStackTrace();
									}
								}
							}
						}.start();

						if (tishiyu.length() > 0) {
							showDialogAndFinish(tishiyu);
						} else {
							finish();
						}
					}
					break;
				case 2:
					// Code 2 picks a different limit message for create and invite.
					showDialog(iscreate ? getResources().getString(R.string.chat_group_create_4_limit)
							: getResources().getString(R.string.chat_group_add_300_limit));
					break;
				case 3:
					showDialog(getResources().getString(R.string.chat_group_create_20_limit));
					break;

				case -1:
					showDialog(getResources().getString(R.string.chat_group_add_fail));
					break;
				// No outcome code was set, e.g. an invite where no one reached state 1; the member
				// message is shown when it has text.
				case -11:
					if (!StringUtils.isNullOrEmpty(tishiyu) && tishiyu.length() > 0) {
						showDialog(tishiyu);
					}
					break;
				}
			}

		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Shows the default image at once, then replaces it if the download returns a bitmap; the
	 * super call also stores that bitmap in imagesUrl.
	 */
	public void setRemoteImage(String url, final ImageView iv, int default_id) {
		iv.setImageResource(default_id);
		/* 以上代码指定默认图片 */
		new ImagesAsyncTask() {
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null) {
					iv.setImageBitmap(result);
				}
			}
		}.execute(url);
	}

	// 类ImagesAsyncTask自定义获取网络图片的线程类
	class ImagesAsyncTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * URL of this download, kept so onPostExecute can cache the bitmap under it.
		 */
		private String urls;

		@Override
		protected Bitmap doInBackground(String... params) {
			urls = params[0];
			Bitmap bitmap = null;
			try {
				URL url = new URL(urls);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
				UtilsLog.e("exception_info", "shit! e = " + e.getMessage());
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				imagesUrl.put(urls, result);
			}
		}
	}
}
