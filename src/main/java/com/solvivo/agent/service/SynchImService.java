/*
 * Keeps the local IM database in step with the chat server. A background thread sends list
 * requests over ChatService.client; each request carries a fresh UUID that is also registered on
 * the app event bus, and the matching *Start methods parse the replies. Each reply is diffed
 * against local rows (guolv, guolvContact, guolvQ, ZX_guolvContact), and added names are enriched
 * with profile data fetched over HTTP before ImDbManager writes them. The static flag gates the
 * group-list and buddy syncs, and the static serverid gates a member sync for one chat group. The
 * member sync stops the service when it finishes, while the other two each set a boolean and
 * stopServiceByFlag stops the service only once both are set.
 */
package com.solvivo.agent.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.bean.ChatUser;
import com.solvivo.zxchat.comment.bean.ChatUsers;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs its own sync thread, and run() is the Runnable entry started from onCreate.
 */
public class SynchImService extends Service implements Runnable{

	public static Activity currentActivity;
	private Thread thread;
	private AgentApp mApp;
	private ImDbManager manager;
	/**
	 * Local members of the serverid group keyed by name, loaded in getgroupuserlistStart; guolv
	 * strips the names the server still lists, so what remains is exactly what the delete step
	 * looks up.
	 */
	private HashMap<String, ImChatGroupMember> maps;
	/**
	 * Members parsed from the latest getgroupuserlist reply, keyed by raw server name; the inline
	 * batch removes keys once a profile has been matched to them.
	 */
	private HashMap<String, ImChatGroupMember> pair;
	/**
	 * Buddies from the getbuddy reply keyed by name; every name in the resulting add list is a key
	 * here, which the bare-insert lookups rely on.
	 */
	public HashMap<String, ImContact> pairs;
	/**
	 * Buddies from the getbuddyV2 reply keyed by imusername, carrying group, online state and
	 * remark for the ZX_ insert path.
	 */
	public HashMap<String, ImContact> pairsV2;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		UtilsLog.e("tt", "-----SynchImService----onCreate------");
		super.onCreate();
		mApp = AgentApp.getSelf();
		manager = new ImDbManager(this);
		// Default contact groups are seeded only when the table is empty; identity "1" gets a
		// single group, every other identity gets three.
		if ("1".equals(mApp.getIdentity())) {
			//经纪人默认创建好友
			if (manager.getListContactGroup() == null || manager.getListContactGroup().size() == 0) {
				manager.insertContactGroup(new ImContactGroup("我的好友","50"));
			}
			
		} else {
			if (manager.getListContactGroup() == null || manager.getListContactGroup().size() == 0) {
				manager.insertContactGroup(new ImContactGroup("我的好友","50"));
				manager.insertContactGroup(new ImContactGroup("临时客户","50"));
				manager.insertContactGroup(new ImContactGroup("黑名单","50"));
			} else if (manager.getListContactGroup() == null || manager.getListContactGroup().size() < 3) {
				manager.insertContactGroup(new ImContactGroup("黑名单","50"));
			}
			
		}
		// All network work happens on this thread, and run() waits 3 s before its first request.
		thread = new Thread(this);
		thread.start();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		UtilsLog.e("tt", "-----SynchImService----onStart------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static gate read by run(); this class never sets it to true itself.
		flag = false;
		UtilsLog.e("tt", "---SynchImService----onDestroy---");
	}


	/**
	 * 过滤 增加的
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> nameList,HashMap<String, ImChatGroupMember> maps2) {
		// Splits the server name list against local rows: names with no local row go to "add", and
		// local keys the server did not send go to "delete". maps2 is changed in place, so the
		// caller's map ends up holding only the stale entries.
		ArrayList<String> addList = new ArrayList<String>();
		for (int i = 0; i < nameList.size(); i++) {
			addList.add(nameList.get(i));
		}

		// z counts removals, so j - z is the current index of nameList[j] in the shrinking
		// addList. Example: nameList [a,b,c] with maps2 {b,d}: at j=1, b is removed at index 1 and
		// z becomes 1; the result is add [a,c], delete [d].
		int z = 0;
		for (int j = 0; j < nameList.size(); j++) {
			String key=nameList.get(j);
			if (maps2.get(key) != null) {
				addList.remove(j - z);// arrayList会自动向前移进位
				z++;
				// Removing matched keys is what leaves only stale entries for the delete list.
				// With duplicates, nameList [b,b] and maps2 {b}: the first b is dropped and its
				// key removed, so the second b stays in add.
				maps2.remove(nameList.get(j));
			}
		}
		// Built from a HashMap, so the order of the delete list is unspecified.
		ArrayList<String> deleteList = new ArrayList<String>();
		for (Map.Entry<String, ImChatGroupMember> entry : maps2.entrySet()) {
			deleteList.add(String.valueOf(entry.getKey()));
		}
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		map.put("add", addList);
		map.put("delete", deleteList);
		return map;
	}
////////////群聊信息
	// server 取用户列表
	private void getUsernames() {
		// Asks the chat server for the member list of the serverid group; msgContent carries the
		// group id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command","getgroupuserlist");
		map.put("form",mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("msgContent", serverid);
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		//uuid生成返回key
		String messagekey = UUID.randomUUID().toString();
		// The same UUID is sent and registered on the bus, which pairs this request with its
		// reply.
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			// Registration follows the send, so when sending throws, nothing is registered and the
			// service stops at once.
			AgentApp.getSelf().eBus.register(this, "getgroupuserlist", messagekey);
		} catch (Exception e) {
			SynchImService.this.stopSelf();
		}
	}
	/**
	 * Parses the member reply: tab-separated records of "name,online", where online is 1 or 0 per
	 * the inline note. A record without a comma throws on arry[1]; the catch below logs it and
	 * stops the service.
	 */
	public void getgroupuserlistStart(String Extra) {
		Log.e("aaaa", "start=====" + Extra);
		try {
			Chat chat = new Chat(Extra);
			List<String> usernameList = new ArrayList<String>();
			pair = new HashMap<String, ImChatGroupMember>();
			String[] records = chat.message.split("\\t");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + records[0]);
			for (int i = 0; i < records.length; i++) {
				String[] arry = records[i].split(",");
				UtilsLog.e("tt", arry.length + "--for---" + records[i]);
				// A record whose first field is empty is skipped, so a blank message yields no
				// members.
				if (!StringUtils.isNullOrEmpty(arry[0])) {
					UtilsLog.e("tt", arry[1] + "------if-----" + i);
					ImChatGroupMember member = new ImChatGroupMember();
					member.name = arry[0];// 内容
					member.online = arry[1];//在线:1，离线:0
					usernameList.add(member.name);
					pair.put(member.name, member);
				}

			}

			// The group's member count comes from the server list before any diff, so it counts
			// every non-empty record, duplicates included.
			manager.updateChatGroupCount(String.valueOf(usernameList.size()),
					serverid);
			// Kept in the field because the delete step after guolv fetches the member rows to
			// remove from it.
			maps = manager.getMapChatgroupMember(serverid);
			HashMap<String, ArrayList<String>> changes = guolv(usernameList, maps);
			// Identity "1" runs the HTTP batch inline on the calling thread; any other identity
			// runs it in an AsyncTask.
			if ("1".equals(mApp.getIdentity())) {
				AsycnTaskForBatchImN(changes);
			} else {
				new AsycnTaskForBatchIm().execute(changes);
			}

		} catch (Exception e) {
			UtilsLog.e("tt", "SynchImService:----Exception----" + e);
			e.printStackTrace();
			stopSelf();
		}

	}
	/**
	 * Ends the member sync: the broadcast tells com.solvivo.agent.im.group listeners to refresh,
	 * then the service stops without consulting friend or group.
	 */
	public void getgroupuserlistEnd(String Extra) {
		Log.e("aaaa", "end=====" + Extra);
		Intent intent_unreadcount = new Intent(
				"com.solvivo.agent.im.group");
		sendBroadcast(intent_unreadcount);
		SynchImService.this.stopSelf();
	}
	/**
	 * Inline member batch: it fetches profiles for added names with one IM_BlockUser POST, inserts
	 * members with or without profile data, deletes stale members, broadcasts and stops the
	 * service. Despite its name, it does not run as an AsyncTask.
	 */
	public void AsycnTaskForBatchImN(
			HashMap<String, ArrayList<String>> params) {
		List<AgentInfo> list = new ArrayList<AgentInfo>();

		UtilsLog.e("tt", params.get("add").size() + "-----------"
				+ params.get("delete").size());
		
		// Joins the added names with commas, each passed through StringUtils.deleteMH; two names
		// give first + "," + second.
		String usernames = "";
		for (int i = 0; i < params.get("add").size(); i++) {
			if (i == 0) {
				usernames = StringUtils.deleteMH(params.get("add").get(i));
			} else {
				usernames += "," + StringUtils.deleteMH(params.get("add").get(i));
			}
		}
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("SolvivoNames", usernames);
		 map.put("city", AgentApp.getSelf().getUserInfo().city);
         map.put("messagename", "IM_BlockUser");
        try {
			// The POST is skipped when nothing was added, and then only the deletions run.
			if (params.get("add").size() > 0) {
				ChatUsers info = ChatHttpApi.HttpPost(map, ChatUsers.class);	
				QueryResult<AgentInfo> result = new QueryResult<AgentInfo>();
				ArrayList<AgentInfo> enties = new ArrayList<AgentInfo>();
				// result.result is set only when the response holds data, so a null or empty
				// response leaves list empty and every added name falls through to the bare insert
				// below.
				if(info!=null&&info.getData()!=null&&info.getData().size()>0){
		            result.result =info.IsSuccess;
		            for (int i = 0; i <info.getData().size(); i++) {
		            	AgentInfo entity=new AgentInfo();
		            	ChatUser entityinfo=info.getData().get(i);
		            	entity.SolvivoId = entityinfo.SolvivoId;
		                entity.SolvivoName = entityinfo.SolvivoName;
		                entity.LogoUrl = entityinfo.LogoUrl;
		                entity.CityName = entityinfo.CityName;
		                entity.OrgName = entityinfo.OrgName;
		                entity.Phone = entityinfo.Phone;
		                entity.TrueName = entityinfo.TrueName;
		                entity.Introduction = entityinfo.Introduction;		                
		                enties.add(entity);
		            }	            
		        }
				result.setList(enties);				
				if (result != null && "1".equals(result.result)) {					
					list = result.getList();
					
					// Partial answer, meaning at least one profile but fewer than the names asked
					// for. Each requested name is compared with every profile, by exact name or by
					// ending in ":" plus the profile name, and reaching the last profile with no
					// match inserts a name-only member. Example: names ["g:alice","bob"] with
					// profiles [alice]: "g:alice" matches and breaks, while "bob" fails at k=0,
					// the last index, and is inserted bare.
					if (list.size() > 0 && list.size() < params.get("add").size()) {
						ArrayList<String> nameList = params.get("add");
						for (int j = 0; j < nameList.size(); j++) {
							for (int k = 0; k < list.size(); k++) {
								if (nameList.get(j).equals(list.get(k).SolvivoName)
										|| nameList.get(j).endsWith(
												":" + list.get(k).SolvivoName)) {
									break;
								} else {
									if (k == list.size() - 1) {
										// 将此人插入数据库
										 ImChatGroupMember member = new ImChatGroupMember();
										 member.name=nameList.get(j);
										 member.nickname=nameList.get(j);
										 member.chat_group_id = serverid;															
										 manager.insertChatGroupMember(member);	
									}
								}

							}

						}
					}

					// Full rows: for each profile, every pair key equal to the profile name or
					// ending in ":" plus it becomes a member built from the profile plus that
					// key's name and online state.
					for (int i = 0; i < list.size(); i++) {
						String nameSB = list.get(i).SolvivoName;
						if (pair != null && pair.size() > 0) {
							List<String> oldName = new ArrayList<String>();
							oldName.clear();
							for (String key : pair.keySet()) {
								
								try {
									// The profile name goes into the regex unescaped; a name that
									// forms an invalid pattern throws, and the empty catch skips
									// that key.
									if (key.matches("(.*?):" + nameSB + "$")
											|| key.equals(nameSB)) {
										//插入数据									
										ImChatGroupMember member = new ImChatGroupMember(list.get(i), pair.get(key).name, pair.get(key).online, serverid);
										manager.ZX_insertChatGroupMember(member);
										// Matched keys are collected and removed after the loop,
										// because removing from pair while iterating its keySet
										// would throw ConcurrentModificationException. Removing
										// them keeps a later profile from claiming the same key.
										oldName.add(key);
									}
								} catch (Exception e) {

								}

							}
							if (oldName.size() > 0) {
								Iterator<String> it = oldName.iterator();
								while (it.hasNext()) {
									String name = it.next();
									pair.remove(name);
								}
							}
						}

					}

				}

				// Covers a skipped lookup and one that returned no data: every added name is
				// inserted with name, nickname and imusername all set to the raw name.
				if (list.size() == 0) {
					ArrayList<String> nameList = params.get("add");
					for (int j = 0; j < nameList.size(); j++) {
						
						ImChatGroupMember member = new ImChatGroupMember();
						member.name = nameList.get(j);
						member.nickname=nameList.get(j);
						member.imusername=nameList.get(j);
						member.chat_group_id = serverid;
						manager.insertChatGroupMember(member);
					}

				}
			}

			// maps now holds only stale members, so each lookup returns the row to delete.
			for (int i = 0; i < params.get("delete").size(); i++) {

				manager.daleteChatGroupMember(maps.get(params.get("delete").get(
						i)));
			}

			if (params.get("delete").size() > 0) {

			} else if (list.size() > 0) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt",
					"AsycnTaskForBatchIm.doInBackground:------Exception------" + e);
		}
		// The broadcast and stopSelf still run after an exception, since the catch above only
		// logs.
		Intent intent_unreadcount = new Intent("com.solvivo.agent.im.group");
		sendBroadcast(intent_unreadcount);
		
		SynchImService.this.stopSelf();
	}

	////////////////群聊信息 end

	public static boolean flag = false;
	/**
	 * Static group id: when it is non-empty, run() requests its member list, and every member row
	 * written here is tied to it.
	 */
	public static String serverid;
	/**
	 * Completion flags for the buddy sync and the group-list sync, and stopServiceByFlag needs
	 * both. Failure paths set them too, so one failed half does not keep the service alive.
	 */
	private boolean friend=false;
	private boolean group=false;
	
	/**
	 * 取好友
	 */
	private void getUsernamesContact() {
		// Requests the buddy list with command getbuddy; run() only calls this for identity "2".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command","getbuddy");
		map.put("form",mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		//uuid生成返回key
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			AgentApp.getSelf().eBus.register(this, "getbuddy", messagekey);
		} catch (Exception e) {
			// A failed send counts as a finished buddy sync.
			friend=true;
			stopServiceByFlag();
		}
	}

	/**
	 * 过滤 增加的
	 */
	private static HashMap<String, ArrayList<String>> guolvContact(
			List<String> nameList,HashMap<String, ImContact> maps2) {
		// Same diff as guolv, over buddy names: names without a local contact go to "add", local
		// names absent from the reply go to "delete", and maps2 loses every matched key.
		ArrayList<String> addList = new ArrayList<String>();
		for (int i = 0; i < nameList.size(); i++) {
			addList.add(nameList.get(i));
		}

		int z = 0;
		for (int j = 0; j < nameList.size(); j++) {
			String key = nameList.get(j);
			if (maps2.get(key) != null) {
				addList.remove(j - z);// arrayList会自动向前移进位
				z++;
				maps2.remove(nameList.get(j));
			}
		}
		ArrayList<String> deleteList = new ArrayList<String>();
		for (Map.Entry<String, ImContact> entry : maps2.entrySet()) {
			deleteList.add(String.valueOf(entry.getKey()));
		}
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		map.put("add", addList);
		map.put("delete", deleteList);
		return map;
	}

	/**
	 * Parses the getbuddy reply: tab-separated "name,group,online" records. A record with fewer
	 * than three fields throws on arry[2]; the catch marks the buddy sync finished.
	 */
	public void getbuddyStart(String Extra) {
		Log.e("aaaa", "start=====" + Extra);
		try {
			Chat chat = new Chat(Extra);
			List<String> usernameList = new ArrayList<String>();
			pairs = new HashMap<String, ImContact>();
			String[] records = chat.message.split("\\t");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + records[0]);
			for (int i = 0; i < records.length; i++) {
				String[] arry = records[i].split(",");
				UtilsLog.e("tt", arry.length + "--for---" + records[i]);
				if (!StringUtils.isNullOrEmpty(arry[0])) {
					UtilsLog.e("tt", arry[2] + "------if-----" + i);
					ImContact contact = new ImContact();
					contact.name = arry[0];// 内容
					contact.contact_group_id = arry[1];
					// An online value of "-1" is stored as offline "0"; any other value passes
					// through.
					if ("-1".equals(arry[2])) {
						contact.online = "0";// 在线:1，离线:0
					} else {
						contact.online = arry[2];
					}
					contact.isdelete = "0";//0 非黑名单；1 为黑名单

					// Buddies in the 黑名单 group are flagged isdelete "1" and moved into that group
					// in the database before the diff, so they are handled whether or not they are
					// new.
					if ("黑名单".equals(contact.contact_group_id)) {
						contact.nickname = contact.name;
						contact.isdelete = "1";
						manager.moveContactInfo(contact, "黑名单");
					}

					usernameList.add(contact.name);
					pairs.put(contact.name, contact);
				}
			}
			// Local contacts keyed by name; guolvContact strips from it every name the server
			// still lists.
			HashMap<String, ImContact> map = manager.getMapContent();
			HashMap<String, ArrayList<String>> changes = guolvContact(usernameList, map);
			// Identity "1" runs the batch inline and other identities use an AsyncTask.
			if ("1".equals(mApp.getIdentity())) {
				this.AsycnTaskForBatchImContactN(changes);
			} else {
				new AsycnTaskForBatchImContact().execute(changes);
			}

		} catch (Exception e) {
			UtilsLog.e("tt", "SynchImService.getbuddyStart:----Exception----" + e);
			e.printStackTrace();
			friend=true;
			stopServiceByFlag();
		}
	}
	/**
	 * Marks the buddy half done, so the service can stop once the group half is also done.
	 */
	public void getbuddyEnd(String Extra) {
		Log.e("aaaa", "end=====" + Extra);
		friend=true;
		stopServiceByFlag();
	}
	/**
	 * Inline buddy batch: one IM_BlockUser POST for the added names. Contacts are inserted with
	 * profile data where a profile matches and bare otherwise, stale contacts are deleted by name,
	 * and then the buddy half is marked done.
	 */
	public void AsycnTaskForBatchImContactN(
			HashMap<String, ArrayList<String>> params) {
		List<AgentInfo> list = null;
		Log.e("yxdyxd", "doInBackground");
		UtilsLog.e("tt", params.get("add").size() + "-----------"
				+ params.get("delete").size());
		String usernames = "";
		for (int i = 0; i < params.get("add").size(); i++) {
			if (i == 0) {
				usernames = StringUtils.deleteMH(params.get("add").get(i));
			} else {
				usernames += "," + StringUtils.deleteMH(params.get("add").get(i));
			}
		}
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("SolvivoNames", usernames);
	     map.put("messagename", "IM_BlockUser");
		 map.put("city", AgentApp.getSelf().getUserInfo().city);
		try {
			if (params.get("add").size() > 0) {
				ChatUsers info = ChatHttpApi.HttpPost(map, ChatUsers.class);	
				QueryResult<AgentInfo> result = new QueryResult<AgentInfo>();
				ArrayList<AgentInfo> enties = new ArrayList<AgentInfo>();
				if(info!=null&&info.getData()!=null&&info.getData().size()>0){
		            result.result =info.IsSuccess;
		            for (int i = 0; i <info.getData().size(); i++) {
		            	AgentInfo entity=new AgentInfo();
		            	ChatUser entityinfo=info.getData().get(i);
		            	entity.SolvivoId = entityinfo.SolvivoId;
		                entity.SolvivoName = entityinfo.SolvivoName;
		                entity.LogoUrl = entityinfo.LogoUrl;
		                entity.CityName = entityinfo.CityName;
		                entity.OrgName = entityinfo.OrgName;
		                entity.Phone = entityinfo.Phone;
		                entity.TrueName = entityinfo.TrueName;
		                entity.Introduction = entityinfo.Introduction;		                
		                enties.add(entity);
		            }	            
		        }
				result.setList(enties);
				UtilsLog.e("tt", "--------result-------" + result.result);
				Log.e("yxdyxd",
						"doInBackground=========" + result.getList().size());
				if (result != null && "1".equals(result.result)) {
					list = result.getList();
					Log.e("yxdlog",
							"a===="+list.size()+"====" +  params.get("add").size());
					// Unlike the member path, this also runs when exactly as many profiles came
					// back as were asked for, and it compares names only with the profile's
					// username field.
					if (list.size() > 0 && list.size() <=  params.get("add").size()) {
						ArrayList<String> nameList = params.get("add");
						for (int j = 0; j < nameList.size(); j++) {
							for (int k = 0; k < list.size(); k++) {
								if (nameList.get(j).equals(list.get(k).username)) {
									break;
								} else {
									if (k == list.size() - 1) {
										Log.e("ooo", "aaaaaaaaaa=====================" + j);
										// 将此人插入数据库
										AgentInfo entity=new AgentInfo();
										entity.username=nameList.get(j);
										entity.imusername= nameList.get(j);
										String usernameNotGetDetail = nameList.get(j);
										// A bare contact is built from the name plus the group and
										// online state from pairs; every added name came from
										// pairs, so the lookup finds it.
										ImContact contacts = new ImContact(entity, pairs.get(usernameNotGetDetail).name, pairs.get(usernameNotGetDetail).online, pairs.get(usernameNotGetDetail).contact_group_id);
								 
										manager.insertContact(contacts);									
									}
								}

							}

						}
					}

					// Unlike the member path, matched keys stay in pairs, so each profile is
					// tested against every buddy.
					for (int i = 0; i < list.size(); i++) {						
						String nameSB = list.get(i).SolvivoName;
						Log.e("xxxx", i+"=======" + nameSB+"===="+pairs.size());
						if (pairs != null && pairs.size() > 0) {
							for (String key : pairs.keySet()) {
								Log.e("xxxx", "key========" + key);
								try {
									if (key.matches("(.*?):" + nameSB + "$")
											|| key.equals(nameSB)) {
										Log.e("xxxx",i+"===insert===" + pairs.size());
										// 将此人插入数据库									
										ImContact contact = new ImContact(list.get(i), pairs.get(key).name, pairs.get(key).online, pairs.get(key).contact_group_id);
										manager.insertContact(contact);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}

			// list stays null when the result flag is not "1" and is empty when no data came back;
			// in both cases every added name is inserted bare.
			if (list == null || list.size() == 0) {
				ArrayList<String> nameList = params.get("add");
				for (int j = 0; j < nameList.size(); j++) {
					// 将此人插入数据库
					AgentInfo entity=new AgentInfo();
					entity.username=nameList.get(j);
					entity.imusername= nameList.get(j);
					String usernameNotGetDetail=nameList.get(j);
					ImContact contacts = new ImContact(entity, pairs.get(usernameNotGetDetail).name, pairs.get(usernameNotGetDetail).online, pairs.get(usernameNotGetDetail).contact_group_id);
					manager.insertContact(contacts);
				}
			}
		}} catch (Exception e) {
			e.printStackTrace();
			// The buddy half is marked done here and again after the deletes; stopServiceByFlag
			// still waits for group.
			friend=true;
			stopServiceByFlag();
		}

		try {
			// Deletes go by name string, and they run even when the add step threw.
			if (params.get("delete").size() > 0) {
				for (int i = 0; i < params.get("delete").size(); i++) {
					manager.daleteContact(params.get("delete").get(i));
				}
			}else if(list.size()>0){
			}
		} catch (Exception e) {

		}
		friend=true;
		stopServiceByFlag();
	}
	
	/**
	 * Background buddy batch that uses the agent-info XML API instead of IM_BlockUser. Profiles
	 * are keyed back to pairs by username, and onPostExecute, which AsyncTask runs on the main
	 * thread, marks the buddy half done whatever doInBackground returns.
	 */
	public class AsycnTaskForBatchImContact extends AsyncTask<HashMap<String, ArrayList<String>>, Void, Boolean>{

		List<AgentInfo> list = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(
				HashMap<String, ArrayList<String>>... params) {
			UtilsLog.e("tt", params[0].get("add").size() + "-----------"
					+ params[0].get("delete").size());
			// Names are joined raw here, without StringUtils.deleteMH.
			String usernames = "";
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = params[0].get("add").get(i);
				} else {
					usernames += "," + params[0].get("add").get(i);
				}
			}
			
			Map<String, String> map = new HashMap<String, String>();
			// More than one name uses the plural message with key "usernames", and exactly one
			// uses the singular message with "username". With none, neither is set and the request
			// below is skipped.
			if(params[0].get("add").size() > 1){
				map.put("messagename", "GetAgentSimpleInfoListByUsernames");
				map.put("usernames", usernames);
			}else if(params[0].get("add").size() == 1){
				map.put("messagename", "GetAgentSimpleInfoListByUsername");
				map.put("username", usernames);
			}
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			try {
				if (params[0].get("add").size() > 0) {
					QueryResult<AgentInfo> result = AgentApi.getQueryResultByPullXml(map, "magentsimpleinfo",AgentInfo.class);				
					UtilsLog.e("tt", "--------result-------" + result.result);
					if (result != null && "1".equals(result.result)) {					
						list = result.getList();					
						for (int i = 0; i < list.size(); i++) {
							// Each profile's username must be a key in pairs; a miss throws
							// NullPointerException, the catch marks the buddy half done, and later
							// profiles are not inserted.
							ImContact contact = new ImContact(list.get(i),pairs.get(list.get(i).username).name,pairs.get(list.get(i).username).online, pairs.get(list.get(i).username).contact_group_id);
							manager.insertContact(contact);
							UtilsLog.e("tt", "--------imContact-------" + contact.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				friend=true;
				stopServiceByFlag();
			}

			try {
				// The return value only reports whether anything was deleted or fetched, and
				// onPostExecute ignores it.
				if (params[0].get("delete").size() > 0) {
					for (int i = 0; i < params[0].get("delete").size(); i++) {
						manager.daleteContact(params[0].get("delete").get(i));
					}
					return true;
				}else if(list.size()>0){
					return true;
				}
			} catch (Exception e) {

			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			friend=true;
			stopServiceByFlag();
		}

	}
	
	/**
	 * Background member batch that uses the agent-info XML API: profiles matched by username
	 * become full member rows, and names without a profile are inserted bare.
	 */
	public class AsycnTaskForBatchIm extends AsyncTask<HashMap<String, ArrayList<String>>, Void, Boolean>{

		List<AgentInfo> list = new ArrayList<AgentInfo>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(
				HashMap<String, ArrayList<String>>... params) {
			UtilsLog.e("tt", params[0].get("add").size() + "-----------"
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
			if(params[0].get("add").size() > 1){
				map.put("messagename", "GetAgentSimpleInfoListByUsernames");
				map.put("usernames", usernames);
			}else if(params[0].get("add").size() == 1){
				map.put("messagename", "GetAgentSimpleInfoListByUsername");
				map.put("username", usernames);
			}
			
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			try {
				if (params[0].get("add").size() > 0) {
					QueryResult<AgentInfo> result = AgentApi.getQueryResultByPullXml(map, "magentsimpleinfo",AgentInfo.class);					
					UtilsLog.e("tt", "--------result-------" + result.result);
					
					if (result != null && "1".equals(result.result)) {					
						list = result.getList();					
						for (int i = 0; i < list.size(); i++) {
							UtilsLog.e("tt", list.size() + "---------------" + i);
							// pair must hold each returned username; a miss throws, and the catch
							// below logs it, skipping the remaining inserts and all deletes.
							UtilsLog.e("tt", i + "---------------" + pair.get(list.get(i).username).name);
							ImChatGroupMember member = new ImChatGroupMember(list.get(i), pair.get(list.get(i).username).name,pair.get(list.get(i).username).online, serverid);
							manager.insertChatGroupMember(member);	
						}
						
						// Gap fill after the full inserts: a requested name with no profile of
						// equal username is inserted with only its name and nickname.
						if (list.size() > 0 && list.size() <  params[0].get("add").size()) {
							ArrayList<String> nameList = params[0].get("add");
							for (int j = 0; j < nameList.size(); j++) {
								for (int k = 0; k < list.size(); k++) {
									if (nameList.get(j).equals(list.get(k).username)) {
										break;
									} else {
										if (k == list.size() - 1) {
											// 将此人插入数据库									
											ImChatGroupMember member = new ImChatGroupMember();
											member.name = nameList.get(j);
											member.nickname = nameList.get(j);
											member.chat_group_id = serverid;															
											manager.insertChatGroupMember(member);
										}
									}
								}
							}
						}
					}

					// Also reached when the result flag is not "1", since list keeps its initial
					// empty value; every added name is then inserted bare.
					if (list.size() == 0) {
						ArrayList<String> nameList = params[0].get("add");
						for (int j = 0; j < nameList.size(); j++) {	
							ImChatGroupMember member = new ImChatGroupMember();
							member.name = nameList.get(j);
							member.nickname = nameList.get(j);
							member.chat_group_id = serverid;
							manager.insertChatGroupMember(member);
						}
					}
				}

				for (int i = 0; i < params[0].get("delete").size(); i++) {
					manager.daleteChatGroupMember(maps.get(params[0].get("delete").get(i)));
				}

				// Every return in this method yields true, so onPostExecute broadcasts whenever
				// doInBackground completes.
				if (params[0].get("delete").size() > 0) {
					return true;
				} else if (list.size() > 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.e("tt", "AsycnTaskForBatchIm.doInBackground:------Exception------" + e);
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			UtilsLog.e("tt", "------result------" + result);
			if (result) {
				UtilsLog.e("tt", "-----SynchImService----sendBroadcast------");
				Intent intent_unreadcount = new Intent("com.solvivo.agent.im.group");
				sendBroadcast(intent_unreadcount);	
			}
			// Stops the service directly, as the member sync does not use the friend and group
			// flags.
			SynchImService.this.stopSelf();
		}
	}
	/**
	 * 取出群组信息
	 * @param serverId
	 */
	private void getGroupNames(String serverId) {
		// Requests the details of one group, with message carrying its id; the getgroupinfo*
		// methods parse the reply.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command","getgroupinfo");
		map.put("form",mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", serverId);
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		// uuid生成返回key
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			AgentApp.getSelf().eBus.register(this,"getgroupinfo", messagekey);
		} catch (Exception e) {
			// A failure in any single details request counts as the group half done.
			group=true;
			stopServiceByFlag();
		}
	}
	/**
	 * Parses "serverid,name,host agent id" and inserts the group locally. The first reply to
	 * arrive marks the group half done, even when several groups were requested.
	 */
	public void getgroupinfoStart(String Extra) {
		UtilsLog.e("tt", "getgroupinfoStart:start==getgroupinfo===" + Extra);
		try {
			Chat chat = new Chat(Extra);
			List<ImChatGroup> usernameList = new ArrayList<ImChatGroup>();
			HashMap<String, ImChatGroup> map = new HashMap<String, ImChatGroup>();
			String[] arry = chat.message.split(",");
			UtilsLog.e("tt", "getgroupinfoStart" + chat.message);
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid=arry[0];
			imChatGroup.name=arry[1];
			imChatGroup.grouphost_agentid=arry[2];
			//插入本地
			manager.insertChatGroup(imChatGroup);
			group=true;
			stopServiceByFlag();
		} catch (Exception e) {
			e.printStackTrace();
			group=true;
			stopServiceByFlag();
		}

	}
	/**
	 * Marks the group half done when the details exchange ends.
	 */
	public void getgroupinfoEnd(String Extra) {
		UtilsLog.i("aaaa", "getgroupinfoEnd:end=====" + Extra);
		group=true;
		stopServiceByFlag();
	}
	
	
	/**
	 * 取群id
	 */
	private void getGroupIds() {
		// Requests the ids of the user's groups with command getgrouplist, which starts the group
		// half of the sync.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command","getgrouplist");
		map.put("form",mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		//uuid生成返回key
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			AgentApp.getSelf().eBus.register(this, "getgrouplist", messagekey);
		} catch (Exception e) {
			group=true;
			stopServiceByFlag();
		}
	}
	
	/**
	 * Parses comma-separated group ids from message and their notify states from msgContent,
	 * matched by index. msgContent needs at least as many entries as message, or state[i] throws
	 * and the group half is marked done.
	 */
	public void getgrouplistStart(String Extra) {
		UtilsLog.i("aaaa", "getgrouplistStart:start==getgrouplist===" + Extra);
		try {
			Chat chat = new Chat(Extra);
			List<String> usernameList = new ArrayList<String>();
			HashMap<String, ImChatGroup> map = new HashMap<String, ImChatGroup>();
			String[] arry = chat.message.split(",");
			String[] state = chat.msgContent.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----arry[0]------" + arry[0]);
			for (int i = 0; i < arry.length; i++) {
				if (!StringUtils.isNullOrEmpty(arry[i])) {
					ImChatGroup imChatGroup = new ImChatGroup();
					imChatGroup.serverid = arry[i];
					imChatGroup.notifyState = state[i];
					usernameList.add(arry[i]);
				}
			}
			// Local groups keyed by server id replace the empty map; guolvQ removes the ids the
			// server still lists, leaving the stale groups for deletion.
			map = manager.getMapChatGroup();
			HashMap<String, ArrayList<String>> changes = guolvQ(usernameList, map);
			List<String> addGroupList = changes.get("add");
			List<String> deleteGroupList = changes.get("delete");
			
			// Groups gone from the server are deleted before details for new ones are requested.
			for (int i = 0; i < deleteGroupList.size(); i++) {
				manager.deleteChatGroupMy(deleteGroupList.get(i));
			}
			
			for (int i = 0; i < addGroupList.size(); i++) {
				getGroupNames(addGroupList.get(i));
			}
			// With nothing new to fetch, no details request was sent, so the group half is marked
			// done here; otherwise it waits for a getgroupinfo reply.
			if(addGroupList.size()==0){
				group=true;
				stopServiceByFlag();
			}
		} catch (Exception e) {
			e.printStackTrace();
			group=true;
			stopServiceByFlag();
		}
	}

	public void getgrouplistEnd(String Extra) {
		UtilsLog.i("aaaa", "getgrouplistEnd:end=====" + Extra);
		group=true;
		stopServiceByFlag();
	}
	
	// 过滤 增加的
	private static HashMap<String, ArrayList<String>> guolvQ(List<String> list,HashMap<String, ImChatGroup> maps) {
		// Same add/delete split as guolv, over group ids. Example: server [g1,g2] against local
		// {g2,g3} gives add [g1] and delete [g3], and maps is left holding only g3.
		ArrayList<String> addArr = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			addArr.add(list.get(i));
		}
		int z = 0;
		for (int i = 0; i < list.size(); i++) {
			if (maps.get(list.get(i)) != null) {
				addArr.remove(i - z);// arrayList会自动向前移进位
				z++;
				maps.remove(list.get(i));
			}
		}
		
		ArrayList<String> deleteArr = new ArrayList<String>();
		for (Map.Entry<String, ImChatGroup> entry : maps.entrySet()) {
			deleteArr.add(String.valueOf(entry.getKey()));
		}
		
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		map.put("add", addArr);
		map.put("delete", deleteArr);
		return map;
	}
	
	/**
	 * List variant of guolv: it returns only the add list and removes matched names by value from
	 * both lists. With nameList [b,b] and maps2 [b], the first b leaves both lists and the second
	 * b stays in add.
	 */
	private ArrayList<String> guolv(List<String> nameList,List<String> maps2) {
		ArrayList<String> addList = new ArrayList<String>();
		for (int i = 0; i < nameList.size(); i++) {
			addList.add(nameList.get(i));
		}
		for (int j = 0; j < nameList.size(); j++) {
			String key=nameList.get(j);
			if (maps2.contains(key)) {
				addList.remove(key);
				maps2.remove(nameList.get(j));
			}
		}
		return addList;
	}
	
	/**
	 * Buddy batch for getbuddyV2, keyed by imusername: it enriches added contacts through
	 * IM_BlockUser, inserts them with remark names, deletes stale local contacts and updates
	 * changed remarks. Each of the three steps has its own try, so a failed add step still lets
	 * the deletes and remark updates run.
	 */
	public void ZX_AsyncTaskForbatchImContactN(HashMap<String, ArrayList<ImContact>> params) {
		List<AgentInfo> list = null;
		String usernames = "";
		for (int i = 0; i < params.get("add").size(); i++) {
			if (i == 0) {
				usernames = StringUtils.deleteMH(params.get("add").get(i).imusername);
			} else {
				usernames += "," + StringUtils.deleteMH(params.get("add").get(i).imusername);
			}
		}
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("SolvivoNames", usernames);
         map.put("messagename", "IM_BlockUser");
		 map.put("city", AgentApp.getSelf().getUserInfo().city);
		try {
			if (params.get("add").size() > 0) {
				ChatUsers info = ChatHttpApi.HttpPost(map, ChatUsers.class);	
				QueryResult<AgentInfo> result = new QueryResult<AgentInfo>();
				ArrayList<AgentInfo> enties = new ArrayList<AgentInfo>();
				if(info!=null&&info.getData()!=null&&info.getData().size()>0){
		            result.result =info.IsSuccess;
		            for (int i = 0; i <info.getData().size(); i++) {
		            	AgentInfo entity=new AgentInfo();
		            	ChatUser entityinfo=info.getData().get(i);
		            	entity.SolvivoId = entityinfo.SolvivoId;
		                entity.SolvivoName = entityinfo.SolvivoName;
		                entity.LogoUrl = entityinfo.LogoUrl;
		                entity.CityName = entityinfo.CityName;
		                entity.OrgName = entityinfo.OrgName;
		                entity.Phone = entityinfo.Phone;
		                entity.TrueName = entityinfo.TrueName;
		                entity.Introduction = entityinfo.Introduction;		                
		                enties.add(entity);
		            }
				}
				result.setList(enties);
				UtilsLog.e("wjl", "--------result-------" + result.result);
				if (result != null && "1".equals(result.result)) {
					list = result.getList();
					
					if (list.size() > 0 && list.size() <= params.get("add").size()) {
						ArrayList<ImContact> contactList = params.get("add");
						for (int i = 0; i < contactList.size(); i++) {
							// A blank imusername becomes "", so matches below is called on an
							// empty string rather than on null.
							String nameSB =TextUtils.isEmpty(StringUtils.trim(contactList.get(i).imusername))? "":contactList.get(i).imusername;
							for (int j = 0; j < list.size(); j++) {
								// The suffix test is a regex with no inner catch, so an invalid
								// pattern throws out to the outer catch and skips the remaining
								// adds.
								if ( StringUtils.equals(nameSB, list.get(j).SolvivoName) || nameSB.matches("(.*?):" + list.get(j).SolvivoName + "$")) {
									break;
								} else {
									if (j == list.size() - 1) {
										// 将此人插入数据库										
										AgentInfo entity=new AgentInfo();
										entity.username=contactList.get(i).imusername;
										entity.imusername= contactList.get(i).imusername;
										String usernameNotGetDetail = contactList.get(i).imusername;
										// Bare contacts take their group, online state and
										// RemarksName from pairsV2; every added contact was put
										// there under its imusername.
										ImContact contact = new ImContact(entity, pairsV2.get(usernameNotGetDetail).name, pairsV2.get(usernameNotGetDetail).online, pairsV2.get(usernameNotGetDetail).contact_group_id,pairsV2.get(usernameNotGetDetail).RemarksName);									
										manager.ZX_insertContact(contact);
									}
								}
							}
						}
					}

					// Full rows come from each profile plus the values of every pairsV2 key that
					// equals the profile name or ends in ":" plus it.
					for (int i = 0; i < list.size(); i++) {
						String nameSB = list.get(i).SolvivoName;
						if (pairsV2 != null && pairsV2.size() > 0) {
							for (String key : pairsV2.keySet()) {
								try {
									if (key.matches("(.*?):" + nameSB + "$")
											|| key.equals(nameSB)) {
										// 将此人插入数据库									
										ImContact contact = new ImContact(list.get(i), pairsV2.get(key).name, pairsV2.get(key).online, pairsV2.get(key).contact_group_id,pairsV2.get(key).RemarksName);
										manager.ZX_insertContact(contact);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				
				// list is null when the flag check failed and empty when no data came back; in
				// both cases every added contact is inserted bare.
				if (list == null || list.size() == 0) {
					ArrayList<ImContact> contactList = params.get("add");
					for (int j = 0; j < contactList.size(); j++) {
						AgentInfo entity=new AgentInfo();
						entity.username=contactList.get(j).imusername;
						entity.imusername= contactList.get(j).imusername;
						String usernameNotGetDetail=contactList.get(j).imusername;
						ImContact contact = new ImContact(entity, pairsV2.get(usernameNotGetDetail).name, pairsV2.get(usernameNotGetDetail).online, pairsV2.get(usernameNotGetDetail).contact_group_id,pairsV2.get(usernameNotGetDetail).RemarksName);
						manager.ZX_insertContact(contact);
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Delete entries are local ImContact rows, so daleteContact receives the stored object
			// rather than a name.
			ArrayList<ImContact> deleteContactList = params.get("delete");
			if (deleteContactList != null && deleteContactList.size() > 0) {
				for (int i = 0; i < deleteContactList.size(); i++) {
					ImContact contact = deleteContactList.get(i);
					manager.daleteContact(contact);					
				}
			}else if(list.size()>0){
			}
		} catch (Exception e) {

		}
		
		try {
			// Remark changes found by ZX_guolvContact are written by imusername.
			ArrayList<ImContact> listUpdate = params.get("update");									
             if (listUpdate != null && listUpdate.size() > 0) { 
					for (int i = 0; i < listUpdate.size(); i++) { 
						// 更新备注信息 
						manager.ZX_updateImContactRemarksName(listUpdate.get(i).RemarksName,listUpdate.get(i).imusername); 
						}
			} else if(list.size()>0){ 
			}
		} catch (Exception e){
		}
		friend=true;
		stopServiceByFlag();
	}
	
	/**
	 * 取好友合并
	 */
	private void ZX_getUsernamesContact() {
		// Requests the buddy list with command getbuddyV2, which run() uses for every identity
		// other than "2".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command","getbuddyV2");
		map.put("form",mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		//uuid生成返回key
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			AgentApp.getSelf().eBus.register(this, "getbuddyV2", messagekey);
		} catch (Exception e) {
			friend=true;
			stopServiceByFlag();
		}
	}

	/**
	 * Parses tab-separated "imusername,group,remark,online" records. Remark and online are read
	 * only when a record has at least four fields, otherwise they keep ImContact's defaults. The
	 * batch then runs inline on the calling thread.
	 */
	public void getbuddyV2Start(String Extra) {
		try {
			Chat chat = new Chat(Extra);
			List<ImContact> usernameList = new ArrayList<ImContact>();
			pairsV2 = new HashMap<String, ImContact>();
			String[] records = chat.message.split("\\t");
			UtilsLog.e("wjl", "------message-----" + chat.message);
			UtilsLog.e("wjl", "-----string1[0]------" + records[0]);
			for (int i = 0; i < records.length; i++) {
				String[] arry = records[i].split(",");
				UtilsLog.e("wjl", arry.length + "--for---" + records[i]);
				if (!StringUtils.isNullOrEmpty(arry[0])) {
					ImContact contact = new ImContact();
					contact.imusername = arry[0];
					contact.name = arry[0];// 内容
					contact.contact_group_id = arry[1];
					if(arry!=null&&arry.length>=4){
						// An online value of "-1" is stored as offline "0".
						if ("-1".equals(arry[3])) {
							contact.online = "0";// 在线:1，离线:0
						} else {
							contact.online = arry[3];
						}
						contact.RemarksName=arry[2];
					}
					contact.isdelete = "0";//0 非黑名单；1 为黑名单

					// As in getbuddyStart, 黑名单 contacts are flagged and moved before the diff.
					if ("黑名单".equals(contact.contact_group_id)) {
						contact.nickname = contact.name;
						contact.isdelete = "1";
						manager.moveContactInfo(contact, "黑名单");
					}

					usernameList.add(contact);
					pairsV2.put(contact.imusername, contact);
				}
			}
			// Local contacts keyed by imusername; ZX_guolvContact strips from it every name the
			// server still lists.
			HashMap<String, ImContact> map = manager.ZX_getMapContent();
			HashMap<String, ArrayList<ImContact>> changes = ZX_guolvContact(usernameList, map);
			ZX_AsyncTaskForbatchImContactN(changes);

		} catch (Exception e) {
			e.printStackTrace();
			friend=true;
			stopServiceByFlag();
		}
	}

	/**
	 * Marks the buddy half done when the getbuddyV2 exchange ends.
	 */
	public void getbuddyV2End(String Extra) {
		friend=true;
		stopServiceByFlag();
	}

	/**
	 * 过滤  增加的  需要获取详情
	 */
	private static HashMap<String, ArrayList<ImContact>> ZX_guolvContact(List<ImContact> imContactList,HashMap<String, ImContact> maps2) {
		// Three-way split keyed by imusername. Remote contacts with no local row are added, local
		// rows the server did not send are deleted, and matched contacts go to "update" when their
		// remarks differ and are not both empty. Example: remote "Amy" against local "Ann" is an
		// update, while "Amy" against "Amy" is not.
		ArrayList<ImContact> addImContactList = new ArrayList<ImContact>();//增加
		ArrayList<ImContact> deleteImContactList = new ArrayList<ImContact>();//删除
		ArrayList<ImContact> updateImContactList = new ArrayList<ImContact>();//更新	
		ImContact imContactRemote;
		ImContact imContactLocal;
		for (int j = 0; j < imContactList.size(); j++) {
			imContactRemote = imContactList.get(j);
			imContactLocal=maps2.get(imContactRemote.imusername);
			if (imContactLocal != null) {
				if( (!StringUtils.equals(imContactRemote.RemarksName,imContactLocal.RemarksName)) && (!( StringUtils.isNullOrEmpty(imContactRemote.RemarksName) && StringUtils.isNullOrEmpty(imContactLocal.RemarksName)))) {
					updateImContactList.add(imContactRemote);
				}
				// Removing matched keys leaves only stale local rows for the delete list; a second
				// remote copy of the same imusername finds no key and goes to add.
				maps2.remove(imContactRemote.imusername);
			} else {
				addImContactList.add(imContactRemote);
			}
		}
		for (Map.Entry<String, ImContact> entry : maps2.entrySet()) {
			// Values rather than keys are taken, so each delete carries the full local row.
			deleteImContactList.add(entry.getValue());
		}
		HashMap<String, ArrayList<ImContact>> map = new HashMap<String, ArrayList<ImContact>>();
		map.put("add", addImContactList);
		map.put("delete", deleteImContactList);
		map.put("update", updateImContactList);
		return map;
	}
	
	
	@Override
	public void run() {
		// Waits 3000 ms, then sends the group-list and buddy requests only when flag is set, and
		// the member request whenever serverid is non-empty, whatever flag says. Any exception,
		// including an interrupted sleep, ends the thread silently, and when no request is sent
		// the thread ends without stopping the service.
		try {
			Thread.sleep(3000);
			if (flag) {
				getGroupIds();// 取群id
				// Identity "2" uses the getbuddy protocol; any other identity uses getbuddyV2,
				// which carries remark names.
				if ("2".equals(mApp.getIdentity())) {
					getUsernamesContact();// 取经纪人好友
				}else{
					ZX_getUsernamesContact();
				}
			
			}

			if (!StringUtils.isNullOrEmpty(serverid)) {
				getUsernames();// 取群聊信息
			}

		} catch (Exception e) {

		}
	}
	/**
	 * 判断是否继续stop
	 */
	private void stopServiceByFlag() {
		// Only the buddy and group-list syncs report here; the member sync stops the service on
		// its own.
		if(friend&&group){
			SynchImService.this.stopSelf();
		}
	}
}
