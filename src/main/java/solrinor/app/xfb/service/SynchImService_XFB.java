/*
 * Fetches the signed-in user's buddy list over the chat socket and syncs it into the local contact
 * database. It starts a worker thread that waits two seconds and sends a "getbuddy" request only
 * if the static flag is set. getbuddyStart parses the reply into friend and blacklist entries and
 * diffs it against the local friends. A background task then fetches details for the server's
 * friends, writes them, deletes stale local contacts, and stops the service. The pair map carries
 * online status from the parse step to the task, and every success or failure path ends in
 * stopSelf.
 */
package solrinor.app.xfb.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.solvivo.agent.AgentApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;

public class SynchImService_XFB extends Service implements Runnable {

	private boolean friend = false;
	public HashMap<String, ImContact> pair;
	/**
	 * Filled from each reply's blacklist entries and never cleared, so names blacklisted earlier
	 * still filter later replies in the same service instance.
	 */
	private HashSet<String> blacklist = new HashSet<String>();
	private AgentApp mApp;
	private ImDbManager manager;
	public static Activity currentActivity;
	public static boolean flag = false;

	private Thread thread;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		UtilsLog.e("getbuddy", "-----SynchImService_XFB----onCreate------");
		super.onCreate();
		mApp = AgentApp.getSelf();
		manager = new ImDbManager(this);
		// The service itself is the Runnable, so run() below is what starts the sync.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		UtilsLog.e("getbuddy", "-----SynchImService_XFB----onStart------");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
		UtilsLog.e("getbuddy", "---SynchImService_XFB----onDestroy---");
	}

	private void getUsernamesContact() {
		HashMap<String, String> getMessage = new HashMap<String, String>();
		getMessage.put("command", "getbuddy");
		// The sender id is the username with an "x:" prefix, the same prefix getbuddyStart strips
		// from incoming names.
		getMessage.put("form", "x:" + mApp.getUserInfo_Xfb().username);
		getMessage.put("sendto", "");
		getMessage.put("clienttype", "phone");
		getMessage.put("type", "xf");
		getMessage.put("message", "");
		getMessage.put("agentname", mApp.getUserInfo_Xfb().realname);
		// A fresh random key ties this request to its reply; the same key is used to register with
		// the app's event bus below.
		String messagekey = UUID.randomUUID().toString();
		getMessage.put("messagekey", messagekey);
		try {
			String info = Tools.getJsonForMap(getMessage);
			UtilsLog.e("info", "--------getJsonForMap-------" + info);
			ChatService_XFB.client.send(info);
			// Registration happens only after the send returns; if building or sending the JSON
			// throws, the service stops at once.
			AgentApp.getSelf().eBus.register(this, "getbuddy", messagekey);
		} catch (Exception e) {
			friend = true;
			if (friend)
				stopSelf();
		}
	}

	/**
	 * Function:策略过滤，获取更新好友以及删除的好友
	 * 
	 * @param agentNamels: 服务器上同步的好友;
	 * @param maps 本地好友
	 * @return 添加好友（"add"）与删除好友（"delete"）
	 */

	private static HashMap<String, List<String>> guolvContact(
			List<String> agentNamels, HashMap<String, ImContact> maps) {
		// 过滤更新好友
		int agentNamelssize = agentNamels.size();
		for (int i = 0; i < agentNamelssize; i++) {
			String agentName = agentNamels.get(i);
			int delete = 0;
			ImContact ic = maps.get(agentName);
			if (ic != null) {
				delete++;
				maps.remove(agentName);
			}
		}
		// 本地多出的好友为删除的好友；
		ArrayList<String> deletels = new ArrayList<String>();
		for (Map.Entry<String, ImContact> entry : maps.entrySet()) {
			deletels.add(String.valueOf(entry.getKey()));
		}
		// 保存最终结果
		HashMap<String, List<String>> hash = new HashMap<String, List<String>>();
		hash.put("add", agentNamels);// 添加好友
		hash.put("delete", deletels); // 删除好友
		return hash;
	}

	public void getbuddyStart(String data) {
		Log.e("getbuddy", "start=====" + data);
		try {
			Chat chat = new Chat(data);
			ArrayList<String> agentNamels = new ArrayList<String>(); // 服务器更换下来的好友
			// Rebuilt on every reply and read later by the background task to look up each
			// friend's online status.
			pair = new HashMap<String, ImContact>();

			// The message is a tab-separated list of "username,group,online" entries, for example
			// "x:alice,我的好友,1".
			String[] arrs = chat.message.split("\\t");
			UtilsLog.e("getbuddy", "-----------" + chat.message);
			UtilsLog.e("getbuddy", "-----------" + arrs[0]);

			for (int i = 0; i < arrs.length; i++) {
				String str = arrs[i];
				String[] element = str.split(",");
				UtilsLog.e("getbuddy", element.length + "--for---" + str);
				// 用户名,组id,是否在线
				if (!StringUtils.isNullOrEmpty(element[0])) {
					// 判断是黑名单还是好友
					if ("黑名单".equals(element[1])) {
						String username = element[0];
						// Strips one "x:" and then one "l:" prefix, so "x:alice" and "l:alice"
						// both store as "alice".
						if (username.startsWith("x:")) {
							username = username.substring(2);
						}
						if (username.startsWith("l:")) {
							username = username.substring(2);
						}
						if (!StringUtils.isNullOrEmpty(username))
							blacklist.add(username);

						FriendAgentInfo mFriendAgentInfo = new FriendAgentInfo();
						// The blacklist row keeps the raw, still-prefixed username, unlike the
						// stripped name added to the blacklist set.
						mFriendAgentInfo.username = element[0];
						ImContact contact = new ImContact(mFriendAgentInfo, "0",
								"黑名单");
						manager.insertContact(contact);
					} else if ("我的好友".equals(element[1])) {
						// 保存在线、离线状态
						String username = element[0];
						if (username.startsWith("x:")) {
							username = username.substring(2);
						}
						if (username.startsWith("l:")) {
							username = username.substring(2);
						}
						if (!StringUtils.isNullOrEmpty(username)) {
							ImContact addit = new ImContact();
							addit.username = username;
							addit.contact_group_id = element[1];
							// A status of "-1" is stored as offline "0"; any other value is stored
							// as given.
							if ("-1".equals(element[2]))
								addit.online = "0";
							else
								addit.online = element[2];
							addit.isdelete = "0";
							agentNamels.add(addit.username);
							pair.put(addit.username, addit);
						}
					}
				}
			}

			// Removes blacklisted names from the friend list and from pair, so a user listed both
			// as blacklisted and as a friend is never synced as a friend.
			if (blacklist != null && blacklist.size() > 0) {
				Iterator<String> it = blacklist.iterator();
				while (it.hasNext()) {
					String username = it.next();
					if (agentNamels.contains(username)) {
						agentNamels.remove(username);
						pair.remove(username);
					}
				}
			}

			HashMap<String, ImContact> maps = manager.getFriendMapContent();
			HashMap<String, List<String>> hash = guolvContact(agentNamels, maps);// 获取增加归属联系人集合，删除归属联系人集合

			// guolvContact always puts both keys, so this check always passes and the task runs
			// even when both lists are empty.
			if (hash.size() > 0) {
				new AsycnTaskForBatchImContact().execute(hash);
			}
		} catch (Exception e) {
			UtilsLog.e("getbuddy", "----Exception----" + e);
			e.printStackTrace();
			friend = true;
			if (friend)
				stopSelf();
		}

	}

	public void getbuddyEnd(String data) {
		Log.e("getbuddy", "end=====" + data);
		// The end-of-list message only stops the service; the sync work is done by getbuddyStart
		// and its task.
		friend = true;
		if (friend)
			stopSelf();
	}

	@Override
	public void run() {
		try {
			// The two-second wait comes before the flag check, so the flag must be set by then for
			// the request to go out; any exception ends the thread silently.
			Thread.sleep(2000);
			if (flag) {
				getUsernamesContact();
			}
		} catch (Exception e) {

		}
	}

	public class AsycnTaskForBatchImContact extends
			AsyncTask<HashMap<String, List<String>>, Void, Boolean> {
		List<FriendAgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(HashMap<String, List<String>>... arg0) {
			UtilsLog.e("getbuddy", arg0[0].get("add").size() + "-----------"
					+ arg0[0].get("add").size());
			String usernames = "";
			// Joins the names with commas, for example [a, b] becomes "a,b"; an empty list sends
			// no usernames parameter.
			for (int i = 0; i < arg0[0].get("add").size(); i++) {
				if (i == 0)
					usernames = arg0[0].get("add").get(i);
				else
					usernames = usernames + "," + arg0[0].get("add").get(i);
			}
			Map<String, String> map = new HashMap<String, String>();
			if(arg0[0].get("add").size() > 0)
			map.put("usernames", usernames);
			QueryScoreResult<FriendAgentInfo> result = null;
			try {
				String url = NetConstants.HTTP_URL_XF + "198.aspx";
				NetManager netManager = new NetManager();
				String doc = netManager.getContentByString(netManager.createPostRequest(url, map));
				result = XmlParserManager.getQueryScoreResult(doc, "one",
						FriendAgentInfo.class);
				UtilsLog.e("getbuddy", "--------result-------" + result.result);
				// Only the result code "10000" counts as success; on any other code no contacts
				// are written.
				if (result != null && "10000".equals(result.result)) {
					if (result.getList() != null) {
						list = result.getList();
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								// Only returned agents that were in this reply's friend list are
								// stored, using the online status parsed earlier.
								if (pair.containsKey(list.get(i).username)) {
									ImContact addit = new ImContact(list
													.get(i),
											pair.get(list.get(i).username).online,
											"我的好友");
									// 需要更新用户名
									ImContact oldImContact = manager
											.getImContactContent(list.get(i).username);
									// Copies isDeleteFriend from the existing row so that
									// rewriting the contact keeps that local setting.
									if (oldImContact != null) {
										addit.isDeleteFriend = oldImContact.isDeleteFriend;
									}
									manager.insertContact(addit);
									UtilsLog.e("getbuddy",
											"--------imContact-------"
													+ addit.toString());
								}
							}
						}
					}
				}

				for (int j = 0; j < arg0[0].get("delete").size(); j++) {
					manager.daleteContact(manager.getImContactContent(arg0[0].get("delete").get(j)));
				}

				// Returns true only when the server returned agents; otherwise control falls
				// through to the second block.
				if (list.size()>0) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				friend = true;
				if (friend)
					stopSelf();
			}
			
			try{
				int deleteMembers = arg0[0].get("delete").size();
				
				if(deleteMembers > 0){
					for (int i = 0; i < deleteMembers; i++) {
						manager.daleteContact(manager.getImContactContent(arg0[0].get("delete").get(i)));
					}
					return true;
				}
				
				// Returns true if anything was deleted or any agent was returned, else false;
				// onPostExecute ignores the value.
				if (list.size()>0) {
					return true;
				}
				
				
			}catch(Exception e){

			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The service stops after every run of the task, whatever its result.
			friend = true;
			if (friend)
				stopSelf();
		}

	}

}
