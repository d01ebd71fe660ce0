/*
 * An Android activity for choosing contacts from the "我的好友" list and either creating a new group
 * chat or inviting them into an existing one. initData loads the friends, sorts them by pinyin
 * initial into a parallel letter list for section headers, and collects names already in the group
 * so they cannot be toggled. Row taps add to or remove from listFriendChecked, which both adapters
 * and the header count read. The confirm button sends a batchInviteCreate or batchInvite request
 * through ChatService with a random messagekey registered on the event bus. The reply is parsed by
 * AsycnTaskForAddGroup, which writes the group and members through ImDbManager and sets tishiyu
 * and create_group_successful; onPostExecute turns these into dialogs or navigation.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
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
import com.calderel.zxchat.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.HorizontalListView;
import com.solvivo.agent.widget.MM_FriendList_SideBar;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZX_ChatGroupMemberAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared dialog slot: the progress dialog while a request is pending, later replaced by
	 * whichever message dialog was shown last; onPostExecute acts only while this dialog is
	 * showing.
	 */
	private Dialog dialog;
	private MyFriendListAdapter myFriendAdapter;
	private List<String> list_names;// 存储聊天组所有成员的名称
	/**
	 * Current selection, in tap order; read by both adapters, the header count and the invite
	 * payload.
	 */
	private List<ImContact> listFriendChecked;
	/**
	 * Rows of the friend list; replaced in initData after the adapter is built, then handed to it
	 * through updateData.
	 */
	private List<ImContact> listMyFriend;
	private List<ImContactGroup> listGroup;
	private ImDbManager imDbManager;

	private HorizontalListView hlv_selectData;
	private ListView lv_groupmembers;
	private Map<String, Bitmap> imagesUrl;
	/**
	 * Maps contact name to ImContact for every contact checked at least once (entries are not
	 * removed on uncheck); used to turn names in the server reply back into contacts for database
	 * inserts.
	 */
	private HashMap<String, ImContact> hashMap;
	private SelectAdapter selectAdapter;
	/**
	 * One uppercase initial (or '#') per row of listMyFriend, filled by sortGroupItem in the same
	 * order as the sorted list.
	 */
	private List<Character> pinyin_list = new ArrayList<Character>();

	private ImChatGroup groupinfo;
	/**
	 * Empty means the confirm button creates a new group; set from groupinfo, or from the creation
	 * reply once the server assigns an id.
	 */
	private String serverid;
	/**
	 * Summary of members that could not be added, built in the background task and shown in a
	 * dialog.
	 */
	private String tishiyu;
	private boolean iscreate = false;

	/**
	 * Optional extra member name from the intent; it is added to the creation request, marked as
	 * already present, and lowers the selection limit.
	 */
	private String username = "";

	private AgentInfo agentInfo;

	private String online;

	private MM_FriendList_SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		registerListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Bitmaps cached in imagesUrl are recycled on destroy; keys are copied first so
		// removal does not disturb iteration.
		if (imagesUrl.size() > 0) {
			Iterator<Map.Entry<String, Bitmap>> iterator = imagesUrl.entrySet()
					.iterator();
			List<String> list = new ArrayList<String>();
			while (iterator.hasNext()) {
				Map.Entry<String, Bitmap> entry = iterator.next();
				list.add(entry.getKey());
			}

			for (String url : list) {
				imagesUrl.get(url).recycle();
				imagesUrl.remove(url);
			}
			System.gc();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// With nothing selected the button does nothing; an empty serverid selects creation,
		// otherwise invitation into the existing group.
		if (listFriendChecked.size() != 0) {
			if (StringUtils.isNullOrEmpty(serverid)) {
				iscreate = true;
				batchInviteCreateGroup();
			} else {
				iscreate = false;
				batchInviteGroup();
			}
		}
	}

	/** 发送创建群聊的邀请请求 */
	private void batchInviteCreateGroup() {
		// The progress dialog is only created if the activity is still alive, and onPostExecute
		// later depends on it being shown.
		if (!isFinishing()) {
			dialog = Utils.showProcessDialog(mContext, "准备开始群聊");
		}
		String names = "";
		// The intent's username is appended to the selection as a name-only contact, so it becomes
		// part of the request and also appears in the bottom strip.
		if (!StringUtils.isNullOrEmpty(username)) {
			ImContact im = new ImContact();
			im.name = username;
			listFriendChecked.add(im);
		}
		// Joins names with commas; e.g. selection A,B plus username U and agent G gives "A,B,U,G".
		// The list is never empty here because the header handler checks its size first.
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0) {
				names = listFriendChecked.get(i).name;
			} else {
				names += "," + listFriendChecked.get(i).name;
			}
		}
		if (agentInfo != null) {
			names += "," + agentInfo.username;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The same random key goes into the request and the bus registration, so the reply can be
		// matched to this request.
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInviteCreate");
		map.put("messagekey", messagekey);
		map.put("form", ChatInit.getUserInfo().username);
		map.put("sendto", "");
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		UtilsLog.e("tt", "----------" + names);
		map.put("message", "群聊");
		map.put("agentname", ChatInit.getUserInfo().agentname);
		((AgentApp) AgentApp.getSelf()).eBus.register(this,
				"batchInviteCreate", messagekey);
		ChatService.send(Tools.getJsonForMap(map));
	}

	/**
	 * 收到创建回调
	 * 
	 * @param messageforthread
	 */

	public void batchInviteCreateStart(String messageforthread) {
		try {
			Chat chat = new Chat(messageforthread);
			new AsycnTaskForAddGroup().execute(chat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建挂断
	 * 
	 * @param messageforthread
	 */
	public void batchInviteCreateEnd(String messageforthread) {
		Log.e("aaaa", "end=====" + messageforthread);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			Utils.toast(mContext, "创建群聊失败，请检查你的网络设置");
		}
	}

	/**
	 * 群好友向群里邀请
	 */

	private void batchInviteGroup() {
		if (!isFinishing()) {
			dialog = Utils.showProcessDialog(mContext, "准备开始群聊");
		}
		String names = "";
		for (int i = 0; i < listFriendChecked.size(); i++) {
			if (i == 0) {
				names = listFriendChecked.get(i).name;
			} else {
				names += "," + listFriendChecked.get(i).name;
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String messagekey = UUID.randomUUID().toString();
		map.put("command", "batchInvite");
		map.put("messagekey", messagekey);
		map.put("form", ChatInit.getUserInfo().username);
		map.put("type", "agent");
		map.put("clienttype", "phone");
		map.put("msgContent", names);
		UtilsLog.e("tt", "----------" + names);
		map.put("message", serverid);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		((AgentApp) AgentApp.getSelf()).eBus.register(this, "batchInvite",
				messagekey);
		ChatService.send(Tools.getJsonForMap(map));
	}

	/**
	 * Reply for an invitation into an existing group; handled by the same task, which takes the
	 * invite branch because serverid is set.
	 */
	public void batchInviteStart(String messageforthread) {
		try {
			Chat chat = new Chat(messageforthread);
			new AsycnTaskForAddGroup().execute(chat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void batchInviteEnd(String messageforthread) {
		Log.e("aaaa", "end=====" + messageforthread);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			Utils.toast(mContext, "创建群聊失败，请检查你的网络设置");
		}
	}
	/**
	 * Interprets a creation or invitation reply in the background and reports the outcome to the
	 * UI thread through create_group_successful and tishiyu.
	 */
	public class AsycnTaskForAddGroup extends AsyncTask<Chat, Void, Void> {
		private int addCount;

		@Override
		protected void onPreExecute() {
			// -11 is the "no outcome" default; in the invite branch it stays so unless at least
			// one member was added.
			create_group_successful = -11;
			addCount=0;
			tishiyu = null;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Chat... params) {
			try {
				Chat chat = params[0];
				// Creation reply: message is "name,code,serverid", where code 0 means failure, 1
				// success, and 2 or 3 a limit; msgContent lists members separated by ';', each as
				// "name,displayName,state".
				if (StringUtils.isNullOrEmpty(serverid)) {
					String[] info = chat.message.split(",");
					ImChatGroup imChatGroup = new ImChatGroup();
					switch (Integer.valueOf(info[1])) {
					case 0:
						create_group_successful = 0;
						break;
					case 1:
						imChatGroup.name = info[0];
						imChatGroup.serverid = info[2];
						serverid = imChatGroup.serverid;
						imChatGroup.grouphost_agentid = ChatInit.getImusername();
						try {
							String[] members = chat.msgContent.split(";");
							UtilsLog.e("tt", "----------" + members.length + "");
							// Stored count is members listed plus one for the host; e.g. three
							// entries give "4", later corrected by m.
							imChatGroup.count = members.length + 1 + "";
							imChatGroup.notifyState = "1";
							imDbManager.insertChatGroup(imChatGroup);
							// m starts at 1 for the host and grows by one for each member whose
							// state is 1.
							int m = 1;
							// 群主
							imDbManager.insertChatGroupMember(new ImChatGroupMember(ChatInit.getUserInfo(), "1", serverid));
							if (agentInfo != null) {
								ImChatGroupMember imChatGroupMember = new ImChatGroupMember(agentInfo, agentInfo.username, online, serverid);
								imDbManager.insertChatGroupMember(imChatGroupMember);
							}
							// The username member is looked up in the local contacts so its
							// details can be stored; when unknown only the name is kept.
							if (username != null) {
								UtilsLog.e("xyxyxyxyx", ""+username);
								AgentInfo info2;
								ImContact contact = imDbManager
										.getContact(username);
								UtilsLog.e("duoduo", "agentname:" + contact);
								if (contact != null){
									info2=contact.toAgentInfo();
									UtilsLog.e("duoduo", "agentname:" + info2);
								} else {
									info2 = new AgentInfo();
									info2.username = username;
								}
								ImChatGroupMember imChatGroupMember = new ImChatGroupMember(
										info2, username, online, serverid);
								imDbManager
										.insertChatGroupMember(imChatGroupMember);
							}

							for (int i = 0; i < members.length; i++) {
								info = members[i].split(",");
								if ("1".equals(info[2])) {
									UtilsLog.e(
											"tt",
											(hashMap.get(info[0]) == null) + "");
									// Only contacts recorded in hashMap are inserted, but every
									// state-1 entry still counts toward m; e.g.
									// "a,A,1;b,B,2;c,C,1" gives m = 3.
									if (hashMap.get(info[0]) != null) {
										imDbManager
												.insertChatGroupMember(new ImChatGroupMember(
														hashMap.get(info[0]),
														serverid));
									}
									m++;
								}
							}
							imDbManager.updateChatGroupCount(m + "",
									serverid);
						} catch (Exception e) {
							UtilsLog.e("tt", "------info----members------" + e);
							e.printStackTrace();
						}
						create_group_successful = 1;
						UtilsLog.e("info", "chat.msgContent==" + chat.msgContent);
						String[] userInfo = chat.msgContent.split(";");
						StringBuffer sb1 = new StringBuffer(), sb2 = new StringBuffer(), sb3 = new StringBuffer(), sb5 = new StringBuffer();
						// Groups unsuccessful members by state: 2 group full, 3 member's group
						// limit reached, 5 already a member, -1 unknown error; the display name is
						// preferred, falling back to the raw name.
						for (int i = 0; i < userInfo.length; i++) {
							String[] stateInfo = userInfo[i].split(",");
							UtilsLog.e("info", stateInfo[0] + "---"
									+ stateInfo[1] + "---" + stateInfo[2]);
							switch (Integer.valueOf(stateInfo[2])) {
							case 1:
								break;
							case 2:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									sb2.append(stateInfo[1]).append(",");
								} else {
									if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
										sb2.append(stateInfo[0]).append(",");
									}
								}
								break;
							case 3:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									sb3.append(stateInfo[1]).append(",");
								} else {
									if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
										sb3.append(stateInfo[0]).append(",");
									}
								}
								break;
							case 5:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									sb5.append(stateInfo[1]).append(",");
								} else {
									if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
										sb5.append(stateInfo[0]).append(",");
									}
								}
								break;
							case -1:
								if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
									sb1.append(stateInfo[1]).append(",");
								} else {
									if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
										sb1.append(stateInfo[0]).append(",");
									}
								}
								break;
							}
						}

						// Trims the trailing comma and appends the reason; e.g. "Bob,c," becomes
						// "Bob,c" followed by the group-full text.
						if (sb1.length() > 0) {
							if(sb1.lastIndexOf(",")==sb1.length()-1){
								sb1 = sb1.deleteCharAt(sb1.lastIndexOf(","));
							}
							sb1.append("因未知原因添加失败.");
						}
						if (sb2.length() > 0) {
							if(sb2.lastIndexOf(",")==sb2.length()-1){
								sb2 = sb2.deleteCharAt(sb2.lastIndexOf(","));
							}
							sb2.append("因本群已满添加失败.");
						}
						if (sb3.length() > 0) {
							UtilsLog.e("info", sb3.lastIndexOf(",") + "====" + sb3.length());
							if(sb3.lastIndexOf(",")==sb3.length()-1){
								sb3 = sb3.deleteCharAt(sb3.lastIndexOf(","));
							}
							sb3.append("加入的群已满,不能再被邀请加入群.");
						}
						if (sb5.length() > 0) {
							UtilsLog.e("info", sb5.lastIndexOf(",") + "====" + sb5.length());
							if(sb5.lastIndexOf(",")==sb5.length()-1){
								sb5 = sb5.deleteCharAt(sb5.lastIndexOf(","));
							}
							sb5.append("已加入该群.");
						}
						// Order for creation: already-joined, member limit, group full, unknown.
						tishiyu = sb5.toString() + sb3.toString() + sb2.toString() + sb1.toString();
						break;
					case 2:
						// Codes 2 and 3 create nothing locally; onPostExecute picks the matching
						// limit message.
						create_group_successful = 2;
						break;
					case 3:
						create_group_successful = 3;
						break;
					}
				} else {

					UtilsLog.e("info", "chat.msgContent==" + chat.msgContent);
					// Invitation reply: each state-1 entry is inserted as a member and counted in
					// addCount; a non-numeric or short entry throws and is caught below as -12.
					String[] userInfo = chat.msgContent.split(";");
					StringBuffer sb1 = new StringBuffer(), sb2 = new StringBuffer(), sb3 = new StringBuffer(), sb4 = new StringBuffer(), sb5 = new StringBuffer();
					for (int i = 0; i < userInfo.length; i++) {
						String[] stateInfo = userInfo[i].split(",");
						UtilsLog.e("info", stateInfo[0] + "---" + stateInfo[1] + "---" + stateInfo[2]);
						switch (Integer.valueOf(stateInfo[2])) {
						case 1:
							addCount++;
							create_group_successful = 1;
							imDbManager.insertChatGroupMember(new ImChatGroupMember(hashMap.get(stateInfo[0]), serverid));
							break;
						case 2:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								sb2.append(stateInfo[1]).append(",");
							} else {
								if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									sb2.append(stateInfo[0]).append(",");
								}
							}
							break;
						case 3:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								sb3.append(stateInfo[1]).append(",");
							} else {
								if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									sb3.append(stateInfo[0]).append(",");
								}
							}
							break;
						case 4:
							// State 4 appends the group-missing text once for each entry carrying
							// it.
							sb4.append("该群不存在.");
							break;
						case 5:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								sb5.append(stateInfo[1]).append(",");
							} else {
								if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									sb5.append(stateInfo[0]).append(",");
								}
							}
							break;
						case -1:
							if (!StringUtils.isNullOrEmpty(stateInfo[1])) {
								sb1.append(stateInfo[1]).append(",");
							} else {
								if (!StringUtils.isNullOrEmpty(stateInfo[0])) {
									sb1.append(stateInfo[0]).append(",");
								}
							}
							break;
						}
					}
					if (sb1.length() > 0) {
						if(sb1.lastIndexOf(",")==sb1.length()-1){
							sb1 = sb1.deleteCharAt(sb1.lastIndexOf(","));
						}
						sb1.append("因未知原因添加失败.");
					}
					if (sb2.length() > 0) {
						if(sb2.lastIndexOf(",")==sb2.length()-1){
							sb2 = sb2.deleteCharAt(sb2.lastIndexOf(","));
						}
						sb2.append("因本群已满添加失败.");
					}
					if (sb3.length() > 0) {
						UtilsLog.e("info", sb3.lastIndexOf(",") + "====" + sb3.length());
						if(sb3.lastIndexOf(",")==sb3.length()-1){
							sb3 = sb3.deleteCharAt(sb3.lastIndexOf(","));
						}
						sb3.append("加入的群已满,不能再被邀请加入群.");
					}
					if (sb5.length() > 0) {
						UtilsLog.e("info", sb5.lastIndexOf(",") + "====" + sb5.length());
						if(sb5.lastIndexOf(",")==sb5.length()-1){
							sb5 = sb5.deleteCharAt(sb5.lastIndexOf(","));
						}
						sb5.append("已加入该群");
					}
					// Order for invitation: member limit, group full, unknown, group missing,
					// already joined.
					tishiyu = sb3.toString() + sb2.toString() + sb1.toString() + sb4.toString() + sb5.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.e("exception_err_info","create_group_successful = -12---"+ e.getMessage());
				// -12 has no case in onPostExecute, so a failed parse ends with only the progress
				// dialog dismissed.
				create_group_successful = -12;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog check makes the outcome visible only while the progress dialog from the
			// request is still up.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				UtilsLog.i("info", "******" + tishiyu);
				switch (create_group_successful) {
				case -1:
					showDialog(getResources().getString(R.string.zx_chat_group_add_fail));
					break;
				case 1:
					// After creation the chat opens at once, or after the summary dialog is
					// confirmed when some members failed.
					if (iscreate) {
						final Intent intent = new Intent(mContext,
								ZX_ChatActivity.class);
						intent.putExtra("group_id", serverid);
						if(!StringUtils.isNullOrEmpty(tishiyu)){
							showDialogAndSwitch( tishiyu);	
						}else {
							startActivity(intent);
							finish();
						}
						
					} else {
						// Invitation success: the result code 1 is returned to the caller and the
						// stored member count is raised in a background thread.
						setResult(create_group_successful);
						new Thread(){
							@Override
							public void run() {
								if(groupinfo != null){
									try {
										// New count is the previous count plus addCount; e.g. "5"
										// with two additions stores "7". A non-numeric count is
										// caught and skipped.
										int p = Integer.parseInt(groupinfo.count);
										imDbManager.updateChatGroupCount(
												(p+addCount)+"", groupinfo.serverid);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
						if (tishiyu.length()>0) {
							showDialogAndFinish(tishiyu);
						}else{
							finish();
						}
					}
					break;
				case 0:
					showDialog(getResources().getString(R.string.zx_chat_group_create_fail));
					break;
				case -11:
					// Invitation in which nobody was added: only the summary of failures is shown.
					if (!StringUtils.isNullOrEmpty(tishiyu)&&tishiyu.length()>0) {
						showDialog(tishiyu);
					}
					break;
				case 2:
					// The same server code maps to different limit texts for creation and
					// invitation.
					showDialog(iscreate ? getResources().getString(R.string.zx_chat_group_create_4_limit) : getResources().getString(R.string.zx_chat_group_add_300_limit));
					break;
				case 3:
					showDialog(getResources().getString(R.string.zx_chat_group_create_20_limit));
					break;
				}
			}
		}
	}

	protected void registerListeners() {
		// Tapping an avatar in the bottom strip removes it by position, clears its check in the
		// friend list and updates the header count.
		hlv_selectData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImContact icm = (ImContact) listFriendChecked.get(position);
				listFriendChecked.remove(position);
				selectAdapter.notifyDataSetChanged();
				for (int i = 0; i < listMyFriend.size(); i++) {
					if (listMyFriend.get(i).equals(icm)) {
						myFriendAdapter.decreaseChecked(icm);
					}
				}
				changeHeaderText();
			}
		});

		lv_groupmembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Names already in the group (or passed in the intent) cannot be toggled.
				if (!list_names.contains(listMyFriend.get(position).name)) {
					if (myFriendAdapter.getAllChecked().contains(
							listMyFriend.get(position))) {
						myFriendAdapter.decreaseChecked(listMyFriend.get(position));
					} else {
						myFriendAdapter.increaseChecked(listMyFriend.get(position));
						// Remembers the contact by name so the server reply can be mapped back to
						// it.
						hashMap.put(listMyFriend.get(position).name,
								listMyFriend.get(position));
					}

					// Redraws only the tapped row so its check icon changes without rebuilding the
					// list.
					myFriendAdapter.updatePositionView(parent, view, position, listMyFriend.get(position));

					selectAdapter.notifyDataSetChanged();

					changeHeaderText();
				}
			}

		});
	}

	private void initData() {
		if (imDbManager == null) {
			imDbManager = new ImDbManager(mContext);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// hashMap is only created when an intent is present.
			hashMap = new HashMap<String, ImContact>();
			groupinfo = (ImChatGroup) intent.getSerializableExtra("groupinfo");
			username=intent.getStringExtra("username");
			agentInfo=(AgentInfo) getIntent().getSerializableExtra("imcontact");
			online=intent.getStringExtra("onLine");
		}
		if (list_names == null) {
			list_names = new ArrayList<String>();
		}
		
		if (!StringUtils.isNullOrEmpty(username)) {
			list_names.add(username);
		}
		
		if (agentInfo != null) {
			list_names.add(agentInfo.username);
		}

		if (listGroup == null) {
			listGroup = new ArrayList<ImContactGroup>();
		}

		if (listMyFriend == null) {
			listMyFriend = new ArrayList<ImContact>();
		}

		// Existing members of the group are added to list_names, which keeps them checked and
		// untoggleable.
		if (groupinfo != null) {
			serverid = groupinfo.serverid;
			HashMap<String, ImChatGroupMember> maps = imDbManager.getMapChatgroupMember(serverid);
			Iterator<String> iterator = maps.keySet().iterator();
			String name;
			while (iterator.hasNext()) {
				name = iterator.next();
				list_names.add(name);
			}

		}

		// listGroup only keeps the "我的好友" contact group; it is used here just for logging its
		// size.
		for (ImContactGroup imcg : imDbManager.getListContactGroup()) {
			if ("我的好友".equals(imcg.name)) {
				listGroup.add(imcg);
			}
		}

		if (listFriendChecked == null) {
			listFriendChecked = new ArrayList<ImContact>();
		}

		// Order matters: the adapter is created with the empty list, then the contacts are loaded
		// and sorted, which also fills pinyin_list, before both are handed to the adapter
		// together.
		sideBar.setListView(lv_groupmembers);
		myFriendAdapter = new MyFriendListAdapter(mContext, listMyFriend, pinyin_list);
		lv_groupmembers.setAdapter(myFriendAdapter);
		listMyFriend = imDbManager.getListContact("我的好友", -10010L);
		sortGroupItem(listMyFriend);
		myFriendAdapter.updateData(listMyFriend, pinyin_list);
		UtilsLog.i("info", "listGroup" + listGroup.size());
		
		if (imagesUrl == null) {
			imagesUrl = new HashMap<String, Bitmap>();
		}
		selectAdapter = new SelectAdapter();
		hlv_selectData.setAdapter(selectAdapter);
	}

	private void changeHeaderText() {
		if (listFriendChecked != null && listFriendChecked.size() > 0) {
			// Shows the selection count on the confirm button, e.g. "确定(3)".
			setRight1("确定(" + listFriendChecked.size() + ")");
		} else {
			setRight1("确定");
		}
	}

	private void initView() {
		setView(R.layout.zxchat_groupmemberadd_layout);
		setLeft("返回");
		setRight1("确定");
		setTitle("选择联系人");
		lv_groupmembers = (ListView) findViewById(R.id.elv_groupmembers);
		hlv_selectData = (HorizontalListView) findViewById(R.id.hlv_bottom);
		sideBar = (MM_FriendList_SideBar) findViewById(R.id.sideBar);

		// 获取屏幕参数，控制side_bar高度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The side bar is sized to the screen height minus 100 pixels.
		int height = wm.getDefaultDisplay().getHeight();
		sideBar.setSize(height - 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * Single-button notice with the fixed title "提示".
	 */
	public void showDialog(String message) {
		showDialog_1btn("提示", message);
	}

	/**
	 * Each dialog helper stores its dialog in the shared field, so onDestroy can dismiss whichever
	 * was shown last.
	 */
	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Closes the activity once the user confirms the message.
	 */
	public void showDialogAndFinish(String message) {
		dialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage(message)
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
	 * After the user confirms, opens the group chat for serverid and closes this screen.
	 */
	public void showDialogAndSwitch(String message) {
		dialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/**
						 * 指定群聊跳转机制
						 * */
						Intent intent = new Intent(mContext,ZX_ChatActivity.class);
						intent.putExtra("group_id", serverid);
						startActivity(intent);
						finish();
						
					}
				}).create();
		dialog.show();
	}

	public void showDialog_2btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Row holder for the friend list; tagIC records which contact the row last displayed, used to
	 * find a row by contact.
	 */
	public class ChildViewHolder {
		LinearLayout ll_head;
		TextView tv_head;
		TextView tv_menu_child;// 名称及昵称
		ImageView iv_added;
		ImageView iv_left_icon;
		ImContact tagIC;
	}

	public class Friendtest {
		public String imgURL;
		public String name;
		public String gender;
		public String status;
		public String company;
		public Bitmap ico;

		public Friendtest() {
		}

		/**
		 * Starts with the default agent icon decoded from resources.
		 */
		public Friendtest(String url) {
			imgURL = url;
			ico = BitmapFactory.decodeResource(getResources(),
					R.drawable.zxchat_agent_icon);
		}
	}

	/**
	 * Drops contacts with no name, then sorts by the first pinyin letter of the nickname, or of
	 * the name when there is no nickname.
	 */
	private void sortGroupItem(List<ImContact> list_member) {

		if (list_member != null && list_member.size() > 0) {
			Iterator<ImContact> memberIterator = list_member.iterator();
			while (memberIterator.hasNext()) {
				ImContact im = memberIterator.next();
				if (StringUtils.isNullOrEmpty(im.name)) {
					memberIterator.remove();
				}
			}
			// Only the first letter is compared, so contacts with the same initial keep their
			// loaded order (Collections.sort is stable); '#' sorts before 'A'.
			Collections.sort(list_member, new Comparator<ImContact>() {
				@Override
				public int compare(ImContact lhs, ImContact rhs) {
					if (!StringUtils.isNullOrEmpty(lhs.nickname)) {
						if (!StringUtils.isNullOrEmpty(rhs.nickname)) {
							return getApla(
									ChatManager.getPinyin(lhs.nickname)
											.toUpperCase()).compareTo(
									getApla(ChatManager
											.getPinyin(rhs.nickname)
											.toUpperCase()));
						} else {
							return getApla(
									ChatManager.getPinyin(lhs.nickname)
											.toUpperCase()).compareTo(
									getApla(ChatManager.getPinyin(rhs.name)
											.toUpperCase()));
						}
					} else {
						if (!StringUtils.isNullOrEmpty(rhs.nickname)) {
							return getApla(
									ChatManager.getPinyin(lhs.name)
											.toUpperCase()).compareTo(
									getApla(ChatManager
											.getPinyin(rhs.nickname)
											.toUpperCase()));
						} else {
							return getApla(
									ChatManager.getPinyin(lhs.name)
											.toUpperCase()).compareTo(
									getApla(ChatManager.getPinyin(rhs.name)
											.toUpperCase()));
						}
					}
				}
			});
		}
		// Builds one initial per remaining contact with the same nickname-or-name choice as the
		// sort; anything outside A to Z becomes '#'. The list is appended to, not cleared.
		if (list_member != null) {
			for (ImContact member : list_member) {
				if (!StringUtils.isNullOrEmpty(member.name)) {
					if (!StringUtils.isNullOrEmpty(member.nickname)) {
						Character temp = ChatManager
								.getPinyin(member.nickname).toUpperCase()
								.charAt(0);
						if (temp <= 'Z' && temp >= 'A') {
							;
						} else {
							temp = '#';
						}
						pinyin_list.add(temp);
					} else {
						Character temp = ChatManager.getPinyin(member.name)
								.toUpperCase().charAt(0);
						if (temp <= 'Z' && temp >= 'A') {
							;
						} else {
							temp = '#';
						}
						pinyin_list.add(temp);
					}
				}
			}
		}
	}

	/**
	 * Returns the uppercase first letter of a string, or "#" for null, blank or non-letter input;
	 * e.g. "zhang" gives "Z", "123" gives "#".
	 */
	private String getApla(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
		Matcher m = pattern.matcher("" + c);
		if (m.find()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Friend list adapter that also keeps each built row in mapViews, so a row can be found by the
	 * contact it shows.
	 */
	private class MyFriendListAdapter extends BaseAdapter implements
			SectionIndexer {

		private List<ImContact> list;
		private List<Character> en_list;
		private HashMap<String, View> mapViews = new HashMap<String, View>();

		public MyFriendListAdapter(Context c, List<ImContact> lst,
				List<Character> en_list) {
			this.list = lst;
			this.en_list = en_list;
		}

		public void updateData(List<ImContact> lst, List<Character> en_list) {
			this.list = lst;
			this.en_list = en_list;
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
		 * With a view the row is re-bound directly; without one, the row whose holder shows this
		 * contact is looked up in mapViews, removed and re-bound.
		 */
		public void updatePositionView(ViewGroup parent, View view,
				int position, ImContact imc) {
			if (view != null) {
				getView(position, view, parent);
			} else {
				String keyValue = null;
				View view2 = null;
				Set<Map.Entry<String, View>> entrySet = mapViews.entrySet();

				for (Map.Entry<String, View> entry : entrySet) {
					if (imc.equals(((ChildViewHolder) entry.getValue().getTag()).tagIC)) {
						keyValue = entry.getKey();
						view2 = entry.getValue();
					}
				}
				if (!StringUtils.isNullOrEmpty(keyValue)) {
					mapViews.remove(keyValue);
					getView(position, view2, parent);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImContact imCantact = list.get(position);
			ChildViewHolder childViewHolder = new ChildViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zxchat_groupmemberadd_item_layout, null);
				childViewHolder.ll_head = (LinearLayout) convertView
						.findViewById(R.id.item_head);
				childViewHolder.tv_head = (TextView) convertView
						.findViewById(R.id.tv_head);
				childViewHolder.tv_menu_child = (TextView) convertView
						.findViewById(R.id.tv_menu_child);
				childViewHolder.iv_left_icon = (ImageView) convertView
						.findViewById(R.id.iv_left_icon);
				childViewHolder.iv_added = (ImageView) convertView
						.findViewById(R.id.iv_added);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// A letter header is shown on the first row and wherever the initial differs from the
			// previous row; e.g. initials A,A,B put headers on rows 0 and 2.
			if (position == 0) {
				childViewHolder.tv_head.setText(String.valueOf(en_list
						.get(position)) + "");
				childViewHolder.ll_head.setVisibility(View.VISIBLE);
			} else if (en_list.get(position).equals(en_list.get(position - 1))) {
				childViewHolder.ll_head.setVisibility(View.GONE);
			} else {
				childViewHolder.tv_head.setText(String.valueOf(en_list
						.get(position)) + "");
				childViewHolder.ll_head.setVisibility(View.VISIBLE);
			}

			childViewHolder.tv_menu_child.setText(Tools.getShowName(imCantact , mContext));

			// Avatar source in order of preference: potrait, photourl, LogoUrl, then the default
			// image.
			if (!StringUtils.isNullOrEmpty(imCantact.potrait)) {
				ImageUtils.setImage(imCantact.potrait,
						R.drawable.zxchat_user_avater_default,
						childViewHolder.iv_left_icon);
			} else {
				if (!StringUtils.isNullOrEmpty(imCantact.photourl)) {
					ImageUtils.setImage(imCantact.photourl,
							R.drawable.zxchat_user_avater_default,
							childViewHolder.iv_left_icon);
				} else {
					if (!StringUtils.isNullOrEmpty(imCantact.LogoUrl)) {
						ImageUtils.setImage(imCantact.LogoUrl,
								R.drawable.zxchat_user_avater_default,
								childViewHolder.iv_left_icon);
					}else {
						childViewHolder.iv_left_icon.setImageDrawable(getResources().getDrawable(R.drawable.zxchat_user_avater_default));
					}
				}
			}

			// The check icon is on for selected contacts and for names already in the group.
			if (listFriendChecked.contains(imCantact)
					|| list_names.contains(imCantact.name)) {
				childViewHolder.iv_added.setImageDrawable(getResources()
						.getDrawable(R.drawable.zxchat_gma_child_c));
			} else {
				childViewHolder.iv_added.setImageDrawable(getResources()
						.getDrawable(R.drawable.zxchat_gma_child_n));
			}
			childViewHolder.tagIC = imCantact;
			convertView.setTag(childViewHolder);

			// Rows are keyed by the view's toString, so a recycled view replaces its own earlier
			// entry.
			mapViews.put(convertView.toString(), convertView);

			return convertView;
		}

		/**
		 * 大于20增加时会自动屏蔽并且在采用对话框进行提醒，减少时则再增加到群即可.
		 */
		public void increaseChecked(ImContact id) {
			// 已有指定成员时上限减一
			int limit_20 = 20;
			// The limit is 20, or 19 when an agent or username is already joining; e.g. with a
			// username set, the 20th tap shows the limit dialog instead of adding.
			if (agentInfo != null) {
				limit_20 = 19;
			}
			if (username != null) {
				limit_20 = 19;
			}

			if (listFriendChecked.size() < limit_20) {
				listFriendChecked.add(id);
			} else {
				showDialog(getResources().getString(R.string.zx_chat_group_add_20_limit));
			}

		}

		/**
		 * Removes the contact and refreshes the friend list; the bottom strip is refreshed by the
		 * caller.
		 */
		public void decreaseChecked(ImContact id) {
			listFriendChecked.remove(id);
			notifyDataSetChanged();
		}

		public List<ImContact> getAllChecked() {
			return listFriendChecked;
		}

		@Override
		public int getPositionForSection(int position) {
			// The section index is read as a character code; e.g. 66 looks up 'B' and returns its
			// first row after toasting the letter, or -1 when no row has it.
			char c = (char) (position);
			if (en_list.contains(c)) {
				Utils.toast(mContext, " " + c);
				return en_list.indexOf(c);
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns 0 for every position and no section array.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}

	/**
	 * Outcome read by onPostExecute: -11 default, -12 exception, 0 to 3 from the creation code,
	 * and 1 for an invitation with at least one addition.
	 */
	private int create_group_successful;

	class GHolder {
		ImageView iv;
	}

	/**
	 * Bottom strip adapter mirroring listFriendChecked by index; it must be notified whenever the
	 * selection changes.
	 */
	class SelectAdapter extends BaseAdapter {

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
			GHolder holder = null;
			if (convertView == null) {
				holder = new GHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zxchat_group_bottom_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_ico);

				convertView.setTag(holder);
			} else {
				holder = (GHolder) convertView.getTag();
			}
			ImContact imc = listFriendChecked.get(position);
			UtilsLog.i("info", "=="+position);

			// Same avatar preference as the friend list: potrait, photourl, LogoUrl, then the
			// default image.
			if (!StringUtils.isNullOrEmpty(imc.potrait)) {
				ImageUtils.setImage(imc.potrait,
						R.drawable.zxchat_user_avater_default,
						holder.iv);
			} else {
				if (!StringUtils.isNullOrEmpty(imc.photourl)) {
					ImageUtils.setImage(imc.photourl,
							R.drawable.zxchat_user_avater_default,
							holder.iv);
				} else {
					if (!StringUtils.isNullOrEmpty(imc.LogoUrl)) {
						ImageUtils.setImage(imc.LogoUrl,
								R.drawable.zxchat_user_avater_default,
								holder.iv);
					}else {
						holder.iv.setImageDrawable(getResources().getDrawable(R.drawable.zxchat_user_avater_default));
					}
				}
			}
			return convertView;
		}

	}

}
