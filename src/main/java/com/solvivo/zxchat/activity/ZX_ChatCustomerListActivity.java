/*
 * Shows the local contacts of the "我的好友" group as a letter-indexed list with a side bar, plus
 * entries that open the group chat list and the colleague list. On resume, getFriendList reads the
 * sorted contacts from ImDbManager, drops nameless ones and rebuilds pinyin_list, a first-letter
 * list kept parallel to listMyFriend, then posts MESSAGE_OK so the handler hands both lists to the
 * adapter. onResume can also start a background task that collects display names for stored chats,
 * and can send a getbuddyV2 request over the chat service. getbuddyV2Start parses a buddy reply
 * into contacts and diffs them against the local table into add, delete and update lists.
 * ZX_AsyncTaskForbatchImContactN then fetches details for added names over HTTP and writes all
 * three lists to the database.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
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
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.calderel.zxchat.service.ChatService;
import com.solvivo.agent.service.SynchImService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MM_FriendList_SideBar;
import com.solvivo.agent.widget.MenuHorizontalScrollView;
import com.solvivo.agent.widget.MyTextView;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUser;
import com.solvivo.zxchat.comment.bean.ChatUsers;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ZX_ChatCustomerListActivity extends BaseActivity {

	private Context mContext;
	private MM_FriendList_SideBar sideBar;
	private TextView tv_nodata_search;// 无搜索结果展示
	private RelativeLayout rl_parent;
	private ListView elv_haoyou_menu;
	private TextView tv_group_mount;// 群聊群数量
	private MyFriendAdapter myFriendAdapter;
	/**
	 * Rebuilt as a fresh copy on each getFriendList; the item click handler indexes it by list
	 * position, so its order must match the rows shown.
	 */
	private List<ImContact> listMyFriend = new ArrayList<ImContact>();
	/**
	 * Holds one uppercase letter per entry of listMyFriend, in the same order, with '#' for
	 * entries lacking sortFirstLetters; row headers and side-bar jumps index it by adapter
	 * position.
	 */
	private List<Character> pinyin_list = new ArrayList<Character>();
	private RelativeLayout rl_function_icon_bg2;// 群聊按钮
	private LinearLayout ll_menu, ll_jiugong, ll_tongshi;
	private TextView tv_divider2, tv_divider3;
	/**
	 * Two separate ImDbManager instances: manager carries the sync writes and moves, while
	 * imDbManager serves the list reads and group lookups.
	 */
	private ImDbManager manager;
	private ImDbManager imDbManager;
	private ArrayList<ImChatGroup> data;
	private Dialog dialog;
	public static int onlineCount = 0;
	private View.OnClickListener onClickListener;
	// 群聊分类
	private long _id = 1000000000;// 群聊父id
	/**
	 * Indexed by group position in getFriendList, then replaced by the last-ids list. Example:
	 * with one group, the first call sees [1000000000]; if that query returns 5 contacts whose
	 * last _id is 42, _ids becomes [42]. The next call appends one more entry, giving [42,
	 * 1000000000], so group 0 is read with 42.
	 */
	private List<Long> _ids;
	private int groupMount;
	ArrayList<Chat> listChat;
	List listSearch;
	private List<String> nickNames;
	private String nickName;
	private Map<String, String> chatQK = new HashMap<String, String>();
	private String currentAdapter;
	private int activeWindowId;
	/**
	 * Maps each imusername from the latest buddy reply to its parsed contact; the batch method
	 * reads name, online, group id and remarks from it for every contact it inserts.
	 */
	public HashMap<String, ImContact> pairsV2;

	/**
	 * Count of the "我的好友" contacts as read from the database, taken before nameless entries are
	 * removed.
	 */
	private int sumCount = 0;// 获取我的好友list长度
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_GET_REMOTE_OK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxchat_chat_customer_list);
		// Order matters: initData uses sideBar and the list view found here, and
		// registerOnclickListener needs the onClickListener that initData creates, or the buttons
		// would get a null listener.
		initView();
		initData();
		registerOnclickListener();

		UtilsLog.e("ZX_ChatCustomerListActivity", "-------onCreate------");
	}

	/** 初始化 */
	public void initView() {
		mContext = this;
		rl_parent = (RelativeLayout) findViewById(R.id.fl_parent);
		elv_haoyou_menu = (ListView) findViewById(R.id.elv_haoyou_menu);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		ll_jiugong = (LinearLayout) findViewById(R.id.ll_jiugong);
		ll_tongshi = (LinearLayout) findViewById(R.id.ll_tongshi);
		rl_function_icon_bg2 = (RelativeLayout) findViewById(R.id.rl_function_icon_bg2);
		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
		tv_divider2 = (TextView) findViewById(R.id.tv_divider2);
		tv_divider3 = (TextView) findViewById(R.id.tv_divider3);

		tv_group_mount = (TextView) findViewById(R.id.tv_group_mount);

		// Built over the still-empty list and not yet attached; initializeData later attaches a
		// fresh adapter.
		myFriendAdapter = new MyFriendAdapter<ImContact>(mContext, listMyFriend);
		sideBar = (MM_FriendList_SideBar) findViewById(R.id.sideBar);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight(); // 屏幕高
		// The side bar gets the screen height minus 360 pixels, e.g. 1920 - 360 = 1560.
		sideBar.setSize(height - 360);
	}

	/** 初始化数据 */
	public void initData() {
		_ids = new ArrayList<Long>();

		sideBar.setListView(elv_haoyou_menu);
		manager = new ImDbManager(this);
		imDbManager = new ImDbManager(mContext);
		data = (ArrayList<ImChatGroup>) manager.getListChatGroup();// 群聊群里面的ucid的list
		// Seeds a "我的好友" group when the table has none; otherwise removes any "临时客户" and "黑名单"
		// groups, so the later loops only meet the remaining groups.
		if (imDbManager.getListContactGroup() == null
				|| imDbManager.getListContactGroup().size() == 0) {
			imDbManager.insertContactGroup(new ImContactGroup("我的好友", "50"));
		} else {// 删除临时客户,黑名单分组
			List<ImContactGroup> imContactGroups = imDbManager
					.getListContactGroup();
			if (imContactGroups != null && imContactGroups.size() != 0) {
				for (ImContactGroup item : imContactGroups) {
					if (StringUtils.equals(item.name, "临时客户")) {
						imDbManager.deleteContactGroup("临时客户");
					} else if (StringUtils.equals(item.name, "黑名单")) {
						imDbManager.deleteContactGroup("黑名单");
					}
				}
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Static width shared with MenuHorizontalScrollView, set to one sixth of the screen width,
		// e.g. 1080 / 6 = 180 pixels.
		MenuHorizontalScrollView.ENLARGE_WIDTH = dm.widthPixels / 6;
		new View(this).setBackgroundColor(0);

		// Both the rl_function_icon_bg2 row and ll_jiugong open ZX_QChatListActivity, and
		// ll_tongshi opens the colleague list.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.rl_function_icon_bg2:// 群聊
					intent = new Intent(ZX_ChatCustomerListActivity.this,
							ZX_QChatListActivity.class);
					startActivity(intent);
					UtilsLog.e("ZX_ChatCustomerListActivity", "-----------群聊---------");
					break;
				case R.id.ll_jiugong:// 群聊
					Intent intents = new Intent(
							ZX_ChatCustomerListActivity.this,
							ZX_QChatListActivity.class);
					startActivity(intents);
					UtilsLog.e("ZX_ChatCustomerListActivity", "-----------群聊---------");
					break;
				case R.id.ll_tongshi:// 同事
					Intent intent_tongshi = new Intent(
							ZX_ChatCustomerListActivity.this,
							ZX_ChatTongshiListActivity.class);
					startActivity(intent_tongshi);
					UtilsLog.e("ZX_ChatCustomerListActivity", "-----------同事---------");
					break;
				default:
					break;
				}
			}
		};
	}

	/** 注册点击事件 */
	public void registerOnclickListener() {
		rl_function_icon_bg2.setOnClickListener(onClickListener);
		ll_jiugong.setOnClickListener(onClickListener);
		ll_tongshi.setOnClickListener(onClickListener);
		elv_haoyou_menu
				.setOnItemClickListener((new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Takes the contact at the clicked position and passes its name as the
						// "imusername" extra, with "jump" set to true, to the detail screen.
						ImContact imContact = listMyFriend.get(arg2);
						Intent intent = new Intent();
						intent.setClass(ZX_ChatCustomerListActivity.this,
								ZX_ChatContactDetailActivity.class);
						intent.putExtra("jump", true);
						intent.putExtra("imusername", imContact.name);
						UtilsLog.e("ZX_ChatCustomerListActivity", "------------"
								+ imContact.name);
						startActivity(intent);
					}
				}));

	}

	/**
	 * onRestart runs after onStop and before onResume. A return from another screen therefore
	 * reaches onResume with flag false, while onPause sets it back to true.
	 */
	protected void onRestart() {
		super.onRestart();
		flag = false;
	};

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
			// child stays null until the first getFriendList reaches initializeData, so this log
			// call can throw; the catch only logs the exception.
			UtilsLog.e("ZX_ChatCustomerListActivity", "--------1-------"
					+ child.size());
		} catch (Exception e) {
			UtilsLog.e("ZX_ChatCustomerListActivity", "--------e-------" + e);
		}

		// The rebuild branch needs flag true and exactly three lists in child; it hides the
		// no-result text and the keyboard and shows the list and the group entry.
		if (child != null && child.size() == 3 && flag) {
			UtilsLog.e("ZX_ChatCustomerListActivity", "-------2--------"
					+ child.size());
			tv_nodata_search.setVisibility(View.GONE);
			rl_parent.setVisibility(View.VISIBLE);
			ll_jiugong.setVisibility(View.VISIBLE);
			Utils.hideSoftKeyBoard(this);

			if (child != null && child.size() == 3) {
				myFriendAdapter = new MyFriendAdapter<ImContact>(mContext,
						listMyFriend);
				elv_haoyou_menu.setAdapter(myFriendAdapter);
			}
			currentAdapter = "myFriendAdapter";

		} else {

			// 只是接着上次显示的结果
			if (!("searchMyFriendAdapter").equals(currentAdapter)) {
				// 如果搜索为空，展示的该界面
				new GetChatNickNameListTask().execute();
				if (!Utils.isServiceRunning(mContext,
						SynchImService.class.getName())
						&& !SynchImService.flag) {
					ZX_getUsernamesContact();
				}
			}

		}
		// Runs on every resume, after either branch, and reads the database on the main thread.
		getFriendList();
	}

	public void getFriendList() {
		List<List<ImContact>> childs = new ArrayList<List<ImContact>>();
		List<ImContactGroup> group;

		List<ImContact> child;

		List<Long> ids = new ArrayList<Long>();
		group = imDbManager.getListContactGroup();
		List<ImChatGroup> chatGroup = imDbManager.getListChatGroup();// 获取群聊列表
		// Number of chat groups; the handler shows it in tv_group_mount.
		groupMount = chatGroup.size();
		UtilsLog.e("ZX_ChatCustomerListActivity", "------group-----"
				+ group.size());
		/** ----------------为数据库中取的第一页数据添加父id------------------- */
		if (_id != 0) {
			for (int i = 0; i < group.size(); i++) {
				_ids.add(_id);
			}
		}
		UtilsLog.e(
				"ZX_ChatCustomerListActivity",
				imDbManager.getListContact("黑名单", 1L).size()
						+ "---1---doInBackground---黑名单---------");
		UtilsLog.e("ZX_ChatCustomerListActivity", "------_ids-----"
				+ _ids.size());
		// Only the group named "我的好友" is loaded. Its index i selects the parent id from _ids,
		// which already holds at least one entry per group.
		for (int i = 0; i < group.size(); i++) {
			if ("我的好友".equals(group.get(i).name)) {
				UtilsLog.e("ZX_ChatCustomerListActivity", "-----for-----" + i);

				UtilsLog.e("ZX_ChatCustomerListActivity",
						"--------group.get(i).name--------"
								+ group.get(i).name);

				child = imDbManager.ZX_getListContactAfterSort(group.get(i).name
						+ "", _ids.get(i));

				UtilsLog.e("ZX_ChatCustomerListActivity", group.get(i).name
						+ "---------------" + child.size());

				if ("我的好友".equals(group.get(i).name)) {
					sumCount = child.size();
				}

				// ---------2.根据第一页数据添加父id到最后一条数据------
				if (child != null && child.size() > 1) {
					ids.add((long) child.get(child.size() - 1)._id);
					Iterator<ImContact> iterator = child.iterator();
					while (iterator.hasNext()) {
						if (StringUtils.isNullOrEmpty(iterator.next().name))
							iterator.remove();
					}
				}
				listMyFriend = new ArrayList<ImContact>(child);
				// Cleared and refilled from the same list right after the copy, so letters line up
				// with rows. For example, "zhang" gives 'Z', and a missing sortFirstLetters gives
				// '#'.
				pinyin_list.clear();
				if(listMyFriend!=null){
				   for(ImContact member : listMyFriend){
		                if(!StringUtils.isNullOrEmpty(member.sortFirstLetters)){
		                    Character temp = member.sortFirstLetters.toUpperCase().charAt(0);
		                    pinyin_list.add(temp);
		                } else {
		                    pinyin_list.add('#');
		                }
		                
		            }
				}
				
				// Both shown callers run on the main thread, so the handler sees this message only
				// after initializeData below has attached a new adapter; updateData then acts on
				// that adapter.
				Message msgMessage = new Message();
				msgMessage.what = MESSAGE_OK;
				myHandler.sendMessage(msgMessage);
			}

		}

		UtilsLog.e("ZX_ChatCustomerListActivity", "---------------"
				+ childs.size());
		// Saves the recorded last ids as next call's parent ids; groups other than "我的好友", and
		// ones with fewer than two contacts, add nothing.
		_ids = ids;

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		initializeData(group, childs);
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * can touch views; codes other than MESSAGE_OK only reach super.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_OK:
				myFriendAdapter.updateData(listMyFriend, pinyin_list);
				tv_group_mount.setText("" + groupMount);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean flag = true;
	/**
	 * Runs synchronously on the calling thread, including the HTTP post. It expects "add",
	 * "delete" and "update" keys, as ZX_guolvContact builds them. Add failures are printed and the
	 * delete and update steps still run; their own exceptions are dropped without notice.
	 */
	public void ZX_AsyncTaskForbatchImContactN(HashMap<String, ArrayList<ImContact>> hashMap) {
		List<AgentInfo> list = null;
		String usernames = "";
		// Joins the added usernames with commas after StringUtils.deleteMH. Example: two entries
		// give "first,second", and an empty add list leaves "".
		for (int i = 0; i < hashMap.get("add").size(); i++) {
			if (i == 0) {
				usernames = StringUtils.deleteMH(hashMap.get("add").get(i).imusername);
			} else {
				usernames += "," + StringUtils.deleteMH(hashMap.get("add").get(i).imusername);
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("SolvivoNames",usernames);
		map.put("messagename", "IM_BlockUser");
		map.put("city", AgentApp.getSelf().getUserInfo().city);

		try {
			// The HTTP request is sent only when there is something to add.
			if (hashMap.get("add").size() > 0) {
				ChatUsers users = null;
				users = (ChatUsers) ChatHttpApi.HttpPost(map, ChatUsers.class);
				QueryResult<AgentInfo> result = new QueryResult<AgentInfo>();
				ArrayList<AgentInfo> mList = new ArrayList<AgentInfo>();
				// Copies each returned ChatUser into an AgentInfo. result.result is set only when
				// data is non-empty, so an empty reply fails the "1" check below.
				if (users != null && users.getData() != null && users.getData().size() > 0) {
					result.result = users.IsSuccess;
					for (int i = 0; i < users.getData().size(); i++) {
						AgentInfo item = new AgentInfo();
						ChatUser imuser = (ChatUser) users.getData().get(i);
						item.SolvivoId = imuser.SolvivoId;
						item.SolvivoName = imuser.SolvivoName;
						item.LogoUrl = imuser.LogoUrl;
						item.CityName = imuser.CityName;
						item.OrgName = imuser.OrgName;
						item.Phone = imuser.Phone;
						item.TrueName = imuser.TrueName;
						item.Introduction = imuser.Introduction;
						mList.add(item);
					}
				}
				
				result.setList(mList);
				UtilsLog.e("wjl", "--------result-------" + result.result);
				if (result != null && "1".equals(result.result)) {
					list = result.getList();
					// Runs when the server returned between one and as many users as were
					// requested. An added contact is inserted with bare details only when the
					// inner loop reaches the last reply entry without a match.
					if (list.size() > 0 && list.size() <= hashMap.get("add").size()) {
						ArrayList<ImContact> listContactImRemote = hashMap.get("add");//远程添加的List
						for (int i = 0; i < listContactImRemote.size(); i++) {//i,远程搜索没有的
							ImContact imcontactImRemote = listContactImRemote.get(i);
							String imusernameFromImServer = "";
							if (TextUtils.isEmpty(StringUtils.trim(imcontactImRemote.imusername))) {
								imusernameFromImServer = "";
							} else {
								imusernameFromImServer = imcontactImRemote.imusername;
							}
							for (int j = 0; j < list.size(); j++) {
								// A match is an equal name or a name ending in ":" followed by the
								// reply's SolvivoName. Example: requested [x:alice, bob] with
								// reply [alice]: x:alice matches at j = 0 and breaks, while bob
								// misses at j = 0, the last index, so bob is inserted bare.
								if (StringUtils.equals(imusernameFromImServer, list.get(j).SolvivoName) || imusernameFromImServer.matches("(.*?):" + list.get(j).SolvivoName + "$")) {
									break;
								}
								if (j == (list.size() - 1)) {
									AgentInfo agentInfo = new AgentInfo();
									agentInfo.username = imcontactImRemote.imusername;
									agentInfo.imusername = imcontactImRemote.imusername;
									String usernameNotGetDetail = imcontactImRemote.imusername;

										ImContact imContact = new ImContact(
												agentInfo, pairsV2.get(usernameNotGetDetail).name,
												pairsV2.get(usernameNotGetDetail).online,
												pairsV2.get(usernameNotGetDetail).contact_group_id,
												pairsV2.get(usernameNotGetDetail).RemarksName);
										manager.ZX_insertContact(imContact);
								}
							}
						}
					}
				

					// Every returned user is inserted with full details, once for each pairsV2 key
					// equal to its name or ending in ":name". A failure on one key is dropped and
					// the loop goes on.
					for (int i = 0; i < list.size(); i++) {
						String userNameGetDetail = list.get(i).SolvivoName;
						if (pairsV2 != null && pairsV2.size() > 0) {
							for (String key : pairsV2.keySet()) {
								try {
									if (key.matches("(.*?):" + userNameGetDetail + "$") || key.equals(userNameGetDetail)) {
										ImContact imContact = new ImContact(list.get(i), pairsV2.get(key).name, pairsV2.get(key).online, pairsV2.get(key).contact_group_id,pairsV2.get(key).RemarksName);
										manager.ZX_insertContact(imContact);
									}
								} catch (Exception e) {
									
								}

							}
						}
					}
				}
				// When no detailed list was obtained, all added usernames are inserted with only
				// username and imusername, plus the pairsV2 name, online state, group and remarks.
				if (list==null || list.size()==0) {
					ArrayList<ImContact> listContactImRemote = hashMap.get("add");//远程添加的List
					for (int i = 0; i < listContactImRemote.size(); i++) {
						AgentInfo agentInfo = new AgentInfo();
						agentInfo.username = listContactImRemote.get(i).imusername;
						agentInfo.imusername = listContactImRemote.get(i).imusername;
						String usernameNotGetDetail = listContactImRemote.get(i).imusername;

							ImContact imContact = new ImContact(
									agentInfo, pairsV2.get(usernameNotGetDetail).name,
									pairsV2.get(usernameNotGetDetail).online,
									pairsV2.get(usernameNotGetDetail).contact_group_id,
									pairsV2.get(usernameNotGetDetail).RemarksName);
							manager.ZX_insertContact(imContact);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 需要删除的数据
		try {//把需要删除list删除
			// Removes each contact that exists locally but was absent from the buddy reply.
			ArrayList<ImContact> deleteContactList = hashMap.get("delete");
			if (deleteContactList != null && deleteContactList.size() > 0) {
				for (int i = 0; i < deleteContactList.size(); i++) {
					manager.daleteContact(deleteContactList.get(i));// 删除本地用户
				}
			} else {
				list.size();
			}
		} catch (Exception e) {
		}

		// 更新数据
		try {//把服务器上更改备注名更新本地
			// Writes each remote remarks name onto the local contact with the same imusername.
			ArrayList<ImContact> listUpdate = hashMap.get("update");
			if (listUpdate != null && listUpdate.size() > 0) {
				for (int i = 0; i < listUpdate.size(); i++) {
					manager.ZX_updateImContactRemarksName(listUpdate.get(i).RemarksName, listUpdate.get(i).imusername);// 更新
				}
			} else {
				list.size();
			}
		} catch (Exception e) {
		}

		
	}
	
	/**
	 * Registers for the reply under a random messagekey so this activity only receives its own
	 * answer, then sends a getbuddyV2 request over the chat client. A send failure is dropped without
	 * notice.
	 */
	private void ZX_getUsernamesContact() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("command", "getbuddyV2");
		params.put("form", mApp.getUserInfo().username);
		params.put("sendto", "");
		params.put("clienttype", "phone");
		params.put("type", "agent");
		
		params.put("message", "");
		params.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		params.put("messagekey", messagekey);
		try {
			AgentApp.getSelf().eBus.register(this, "getbuddyV2", messagekey);
			ChatService.send(Tools.getJsonForMap(params));
		} catch (Exception e) {
		}
	}
	/**
	 * Read by AsycnTaskForBatchIm to find contacts to delete; getbuddyV2Start declares a local of
	 * the same name and does not assign this field.
	 */
	HashMap<String, ImContact> maps;
	/**
	 * 同步IM的好友到本地
	 * */
	public void getbuddyV2Start(String event) {
		UtilsLog.e("aaaa", "getbuddyV2Start=====" + event);
		try {
			Chat chat = new Chat(event);
			List<ImContact> list = new ArrayList<ImContact>();

			pairsV2 = new HashMap<String, ImContact>();
			// Records are tab-separated, and fields within a record are comma-separated. Fields: 0
			// username, 1 group, 2 remarks, 3 online. Example: "u1,我的好友,Bob,-1" gives imusername
			// u1, group 我的好友, remarks Bob and online "0".
			String[] records = chat.message.split("\\t");
			UtilsLog.e("wjl", "------message-----" + chat.message);
			UtilsLog.e("wjl", "-----string1[0]------" + records[0]);

			for (int i = 0; i < records.length; i++) {
				String[] strings = records[i].split(",");
				UtilsLog.e("wjl",strings.length+ "--for---"+records[i]);
				// Records with an empty first field are skipped. A record with fewer than two
				// fields throws at strings[1], and the outer catch then drops the whole reply.
				if (StringUtils.isNullOrEmpty(strings[0]))
					continue;
				ImContact imContact = new ImContact();
				imContact.imusername = strings[0];
				imContact.name = strings[0];//userID
				imContact.contact_group_id = strings[1];
				// Remarks and online state are taken only when all four fields exist; an online
				// value of "-1" is stored as "0".
				if (strings.length >= 4) {
					if ("-1".equals(strings[3])) {
						imContact.online = "0";
					} else {
						imContact.online = strings[3];
					}
					imContact.RemarksName = strings[2];// 备注名
				}
				imContact.isdelete = "0";
				// Contacts in the "黑名单" group get isdelete "1" and are moved there, yet still
				// enter the list and pairsV2, so the diff below treats them like any other
				// contact.
				if ("黑名单".equals(imContact.contact_group_id)) {
					imContact.nickname = imContact.name;
					imContact.isdelete = "1";
					manager.moveContactInfo(imContact, "黑名单");
				}
				
				list.add(imContact);
				// pairsV2 is rebuilt for each reply. A repeated username overwrites the earlier
				// map entry but stays twice in list.
				pairsV2.put(imContact.imusername, imContact);
			}
			
			// The local contacts map is looked up by imusername in ZX_guolvContact, which also
			// empties it of matched entries.
			HashMap<String, ImContact> maps = manager.ZX_getMapContent();
			HashMap<String, ArrayList<ImContact>> hashMap = ZX_guolvContact(list, maps);
			ZX_AsyncTaskForbatchImContactN(hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getbuddyV2End(String event) {
		UtilsLog.e("aaaa", "getbuddyV2End=====" + event);
	}
	
	/**
	 * 过滤联系人
	 * */
	private static HashMap<String, ArrayList<ImContact>> ZX_guolvContact(List<ImContact> list, HashMap<String, ImContact> maps) {
		// Consumes maps: each remote contact found locally is removed from it, and whatever
		// remains becomes the delete list. Example: remote {a with remarks X, b}, local {a with
		// remarks Y, c} gives update [a], add [b], delete [c].
		ArrayList<ImContact> arrayListAdd = new ArrayList<ImContact>();
		ArrayList<ImContact> arrayListDelete = new ArrayList<ImContact>();
		ArrayList<ImContact> arrayListUpdate = new ArrayList<ImContact>();

		for (int j = 0; j < list.size(); j++) {
			ImContact icRemote = list.get(j);
			ImContact icLocal = maps.get(icRemote.imusername);
			if (icLocal != null) {
				// An update needs differing remarks with at least one side non-empty, so two null
				// or empty remarks never count as a change.
				if (!StringUtils.equals(icRemote.RemarksName, icLocal.RemarksName) && (!StringUtils.isNullOrEmpty(icRemote.RemarksName) || !StringUtils.isNullOrEmpty(icLocal.RemarksName))) {
					arrayListUpdate.add(icRemote);
				}
				maps.remove(icRemote.imusername);
			} else {
				arrayListAdd.add(icRemote);

			}
		}
		for (Map.Entry<String, ImContact> entry : maps.entrySet()) {
			arrayListDelete.add(entry.getValue());
		}
		HashMap<String, ArrayList<ImContact>> hashMap = new HashMap<String, ArrayList<ImContact>>();
		hashMap.put("add", arrayListAdd);
		hashMap.put("delete", arrayListDelete);
		hashMap.put("update", arrayListUpdate);

		return hashMap;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("switchId", activeWindowId);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, the back key goes to that parent and is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set by initializeData; onResume checks it for exactly three lists.
	 */
	private List<List<ImContact>> child;

	/**
	 * Always attaches a new adapter over the current listMyFriend, so the rows follow the latest
	 * copy from getFriendList.
	 */
	private void initializeData(List<ImContactGroup> group,
			List<List<ImContact>> child) {
		this.child = child;
			myFriendAdapter = new MyFriendAdapter<ImContact>(mContext,
					listMyFriend);
			elv_haoyou_menu.setAdapter(myFriendAdapter);
		

		currentAdapter = "myFriendAdapter";
	}

	/**
	 * Has no onPostExecute; its results stay in the listChat and nickNames fields, written from
	 * the background thread.
	 */
	public class GetChatNickNameListTask extends
			AsyncTask<Void, Void, ArrayList<Chat>> {

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {

			try {
				listChat = new ChatDbManager(mContext)
						.getAllList_ZX(_id);

				nickNames = new ArrayList<String>();
				UtilsLog.e("ZX_ChatCustomerListActivity",
						"--------1-------" + nickNames.size());
				for (int i = 0; i < listChat.size(); i++) {
					UtilsLog.e("ZX_ChatCustomerListActivity", "--------for--------" + i);
					try {
						Chat chat = listChat.get(i);
						// A chat counts as a group chat when it has a houseid and one of the
						// listed group, card, house or group-event commands. It then takes the
						// chat group's name, or "群聊" when that is empty.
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
										|| "exitgroup_ret".equals(chat.command) || "modifygroup_ret"
											.equals(chat.command))) {
							
							ImChatGroup imChatGroup = imDbManager
									.getChatGroupByID(chat.houseid); // 是群聊,取群聊的名字
							
							if (imChatGroup != null) {
								// nickName is a field, so when no chat group is found, the
								// previous iteration's name is kept unless it is empty.
								nickName = imChatGroup.name;
							}
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = "群聊";
							}
							
							
						} else {// 不是群聊的
							nickName = "";
							if (StringUtils.isNullOrEmpty(nickName)) {
								// For other chats, the contact's nickname is looked up by
								// tousername. If that lookup throws, the item is skipped and adds
								// no name.
								ImContact imContact = imDbManager
										.getAllContact(chat.tousername);
								nickName = imContact.nickname;
							}
						}

						// Adds nickName while the list is shorter than listChat, the name is
						// non-empty and search mode is off. An empty name falls back to tousername
						// under the same length and mode limits, and search mode adds nothing.
						if (!(nickNames.size() < listChat.size())
								|| StringUtils.isNullOrEmpty(nickName)
								|| ("searchMyFriendAdapter")
										.equals(currentAdapter)) {
							if (nickNames.size() < listChat.size()
									&& !("searchMyFriendAdapter")
											.equals(currentAdapter)) {
								nickNames.add(chat.tousername);
							}
						} else {
							nickNames.add(nickName);
						}
					} catch (Exception e) {
					}

				}
				return listChat;
			} catch (Exception e) {
			}
			return null;
		}
	}

	/** 定义竖向加载图标、按钮 */
	public class Founction {

		public Founction(String tv_name, int iv_id) {
			super();
			this.iv_id = iv_id;
			this.tv_name = tv_name;
		}

		public int iv_id;
		public String tv_name;
	}

	class MyFriend {
		String name;
		int windowId;

		String rightBtnText;
		String right2BtnText;

		boolean ivMiddledown = false;

		public MyFriend(String name) {
			super();
			this.name = name;
		}

		public MyFriend(String name, int windowId) {
			super();
			this.name = name;
			this.windowId = windowId;
		}

		public MyFriend(String name, int windowId, String rightBtnText) {
			super();
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
		}

		public MyFriend(String name, int windowId, String rightBtnText,
				String right2BtnText, boolean ivMiddledown) {
			super();
			this.name = name;
			this.windowId = windowId;
			this.rightBtnText = rightBtnText;
			this.right2BtnText = right2BtnText;
			this.ivMiddledown = ivMiddledown;
		}

	}

	/**
	 * Serves rows to the list and letter positions to the side bar. Rows come from
	 * BaseListAdapter's mValues, while letters come from the outer pinyin_list, so both must keep
	 * the same order and length.
	 */
	class MyFriendAdapter<T> extends BaseListAdapter implements SectionIndexer {

		Context context;/* 父组件 */
		List<T> values;

		/** 根据自己的需求，在构造函数添加参数 */
		public MyFriendAdapter(Context context, List<T> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		public class ViewHolder {
			public ImageView iv_left_icon;// 左侧小图标
			public TextView tv_time;// 发送信息的时间
			public TextView tv_name;// 用户名，或群组名或公众号名
			public MyTextView tv_message;// 消息
			public TextView tv_ttt;
			public TextView tv_new;// 未阅读的信息数量
			public TextView tv_title;// 带有图标的用户名，或群组名或公众号名
			public TextView tv_pic;// 视频
			// 搜索首先字母排序分类
			public TextView tv_category_for_search;
		}

		/**
		 * 修改数据源
		 * */
		public void updateData(List<ImContact> lst, List<Character> en_list) {
			// Only the values are replaced; en_list is not stored, because rows read the outer
			// pinyin_list directly.
			this.values = (List<T>) lst;
			notifyDataSetChanged();
		}

		
		/**
		 * 好友列表项：首字母分类、显示名和头像
		 * */
		@Override
		protected View getItemView(View convertView, int position) {
			ImContact ic = (ImContact) mValues.get(position);
			String showName = Tools.getShowName(ic, context);
			String online = ic.online;
			if ("1".equals(online)) {
			}
			String potrait = ic.potrait;
			// Portrait falls back to LogoUrl, and the avatar chain below then tries portrait,
			// photourl, LogoUrl and finally the default image.
			if (StringUtils.isNullOrEmpty(potrait)) {
				potrait = ic.LogoUrl;
			}

			ContactViewHolder contactViewHolder = new ContactViewHolder();
			// A new row is inflated when there is no view to reuse or its tag is not a
			// ContactViewHolder; otherwise the stored holder is reused.
			if (convertView == null
					|| !ContactViewHolder.class.equals(convertView.getTag().getClass())) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zxchat_haoyou_child_item, null);
				convertView.findViewById(R.id.ll_left_icon);
				contactViewHolder.tv_category_for_search = (TextView) convertView
						.findViewById(R.id.tv_category_for_search);
				contactViewHolder.v_division_line = (View) convertView
						.findViewById(R.id.v_division_line);
				contactViewHolder.tv_menu_child = (TextView) convertView
						.findViewById(R.id.tv_menu_child);
				contactViewHolder.iv_left_icon = (ImageView) convertView
						.findViewById(R.id.iv_left_icon);
				convertView.setTag(contactViewHolder);
			} else {
				contactViewHolder = (ContactViewHolder) convertView.getTag();
			}

			// A letter header shows on the first row and wherever the letter differs from the
			// previous row. Example: letters [A, A, B] show headers at positions 0 and 2.
			if (position == 0) {
				contactViewHolder.tv_category_for_search
						.setText((pinyin_list.get(position)) + "");
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
			} else {
				if (pinyin_list.get(position).equals(
						pinyin_list.get(position - 1))) {
					contactViewHolder.tv_category_for_search.setVisibility(View.GONE);
				} else {
					contactViewHolder.tv_category_for_search
							.setText((pinyin_list.get(position)) + "");
					contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
				}
			}

			contactViewHolder.tv_menu_child.setText(showName);

			if (!StringUtils.isNullOrEmpty(potrait)) {
				ImageUtils.setImage(potrait, R.drawable.zxchat_user_avater_default, contactViewHolder.iv_left_icon);
			} else if (!StringUtils.isNullOrEmpty(ic.photourl)) {
				ImageUtils.setImage(ic.photourl, R.drawable.zxchat_user_avater_default, contactViewHolder.iv_left_icon);
			} else if (!StringUtils.isNullOrEmpty(ic.LogoUrl)) {
				ImageUtils.setImage(ic.LogoUrl, R.drawable.zxchat_user_avater_default,
						contactViewHolder.iv_left_icon);
			} else {
				contactViewHolder.iv_left_icon
						.setImageDrawable(getResources().getDrawable(R.drawable.zxchat_user_avater_default));
			}
			return convertView;
		}

		public class ContactViewHolder {
			TextView tv_category_for_search;
			TextView tv_menu_child;
			TextView tv_menu_child_msg;// 最新的消息展示
			ImageView iv_left_icon;
			private View v_division_line;
		}

		@Override
		public int getPositionForSection(int section) {
			// sideBar滑动定位
			int re = -1;
			// The section number is read as a character code. It returns the first row with that
			// letter and toasts the letter, or -1 when absent. Example: 66 ('B') over [A, A, B]
			// gives 2.
			char sec = (char) section;
			if (pinyin_list.contains(sec)) {
				String str = " " + sec;
				Utils.toast(mContext, str);
				re = pinyin_list.indexOf(sec);
			}
			return re;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Always reports section 0, and getSections below returns null.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	public interface OnClickRightBtnListener { // 自定义回调方法
		void handlerRightBtn();

		void handlerRightBtn2();

		void handlerMiddle();
	}

	/**
	 * 删除指定的本地联系人，成功后刷新好友列表
	 * */
	public class AsycnTaskForBatchIm extends
			AsyncTask<HashMap<String, ArrayList<String>>, Void, Boolean> {
		List<AgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(
				HashMap<String, ArrayList<String>>... params) {
			// Expects params[0] to hold both "add" and "delete" lists; a missing key throws before
			// the try block.
			UtilsLog.e(
					"ZX_ChatCustomerListActivity",
					params[0].get("add").size() + "-----doInBackground------"
							+ params[0].get("delete").size());
			String usernames = "";
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = params[0].get("add").get(i);
				} else {
					usernames += "," + params[0].get("add").get(i);
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			// The message name depends on the add count: more than one name uses the plural form
			// with "usernames", exactly one uses the singular with "username", and zero sets no
			// message name.
			if (params[0].get("add").size() > 1) {
				map.put("messagename", "GetAgentSimpleInfoListByUsernames");
				map.put("usernames", usernames);

			} else if (params[0].get("add").size() == 1)  {
				map.put("messagename", "GetAgentSimpleInfoListByUsername");
				map.put("username", usernames);
			}
			map.put("city", ChatInit.getUserInfo().city);
			map.put("agentid", ChatInit.getUserInfo().getAgentid());
			map.put("verifyCode", ChatInit.getUserInfo().verifycode);

			try {

				// Each name in the delete list is looked up in the maps field and removed locally,
				// and the task then reports true. Any exception is dropped and reported as false.
				if (params[0].get("delete").size() > 0) {

					for (int i = 0; i < params[0].get("delete").size(); i++) {
						imDbManager
								.daleteContact(maps.get(params[0].get("delete")
										.get(i)));// 删除本地用户
					}
					return true;
				} else {
					if (list.size() > 0) {
						return true;
					}
				}

			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On true, the list is reloaded on the main thread through getFriendList.
			if (result) {
				getFriendList();
			}
		}
	}
}
