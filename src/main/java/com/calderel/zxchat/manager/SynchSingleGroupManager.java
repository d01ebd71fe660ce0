/*
 * Refreshes one group's info and member list in the local database through two socket request and
 * reply rounds. execute runs the first request on a new thread. Reply handling lives in
 * getgroupinfoStart/End and getgroupuserlistv2Start/End, and the first success triggers the second
 * request. Before each send this object is registered on ChatManager's bus under the command and a
 * fresh UUID message key. The member reply is reconciled with local rows, the count is saved,
 * profiles are fetched through SynchImManager.SynchImGroups, and the listener then gets succeed or
 * failed with the group id.
 */
package com.calderel.zxchat.manager;

import android.content.Context;

import com.calderel.zxchat.chatmanager.tools.DataBean;
import com.calderel.zxchat.chatmanager.tools.GroupuserListReturn;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SynchSingleGroupManager implements Runnable {
	private String groupid;
	private SynchListener listener;
	private ImDbManager manager;
	private Context context;

	public SynchSingleGroupManager(Context context, String groupid, SynchListener listener) {
		this.groupid = groupid;
		this.listener = listener;
		this.context = context;
		this.manager = new ImDbManager(context);
	}

	/**
	 * Each call starts a new thread, but that thread only sends the request; the replies are
	 * processed in the handler methods.
	 */
	public void execute() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		getGroupInfo(groupid);
	}

	private void getGroupInfo(String servied) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("command", "getgroupinfo");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", ChatInit.getUserType());
		map.put("message", servied);// messge写群ID
		map.put("agentname", ChatInit.getNickname());

		// A new key per request ties the bus registration to this request's reply only.
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);

		try {
			String info = Tools.getJsonForMap(map);
			// 获取群信息,提取数据后,走getgroupuserlist,用tag区分
			ChatManager.getInstance().geteBus().register(this, "getgroupinfo", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getgroupinfo");
		} catch (Exception e) {
			// Only failures while building or sending the request are reported here; a failed
			// reply arrives through getgroupinfoEnd.
			listener.failed(groupid);
			e.printStackTrace();
		}

	}

	public void getgroupinfoStart(String response) {
		try {
			ZxChat chat = new ZxChat(response);
			// The reply message must hold at least three comma-separated fields: server id, name
			// and host agent id; fewer fields throw an exception and report failure.
			String[] arry = chat.message.split(",");
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			manager.updateChatGroup(imChatGroup);
			// Continues with the requested groupid, not the server id parsed from the reply.
			getGroupUserList(groupid);
		} catch (Exception e) {
			listener.failed(groupid);
			e.printStackTrace();
		}
	}

	public void getgroupinfoEnd(String response) {
		// Any End reply counts as failure for this group.
		listener.failed(groupid);
	}

	private void getGroupUserList(String serverid) {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("command", "getgroupuserlistv2");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", ChatInit.getUserType());
		map.put("message", "");
		// Here the group id travels in msgContent and message is empty, unlike the getgroupinfo
		// request.
		map.put("msgContent", serverid);
		map.put("agentname", ChatInit.getNickname());

		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			String info = Tools.getJsonForMap(map);
			ChatManager.getInstance().geteBus().register(this, "getgroupuserlistv2", messagekey);
			ChatManager.getInstance().sendSocketMessage(info, "getgroupuserlistv2");
		} catch (Exception e) {
			e.printStackTrace();
			listener.failed(groupid);
		}

	}

	public void getgroupuserlistv2Start(String response) {

		try {
			GroupuserListReturn gr = new GroupuserListReturn(response);
			ImChatGroupMember imChatGroupMember;

			// 获取本地群成员
			HashMap<String, ImChatGroupMember> localMap = manager.getMapChatgroupMember(gr.msgContent);

			StringBuilder usernames = new StringBuilder();// 未存入本地的成员们，用于查询接口
			HashMap<String, ImChatGroupMember> pair = new HashMap<String, ImChatGroupMember>();
			List<DataBean> lis = gr.data;
			for (int i = 0; i < lis.size(); i++) {
				DataBean dataBean = lis.get(i);
				if (dataBean != null) {
					imChatGroupMember = new ImChatGroupMember();
					imChatGroupMember.name = dataBean.getUsername();
					imChatGroupMember.imusername = gr.form;
					imChatGroupMember.chat_group_id = gr.msgContent;
					if (!ZxChatStringUtils.isNullOrEmpty(dataBean.getCardname())) {
						imChatGroupMember.chat_group_name_card = dataBean.getCardname();
					} else {
						imChatGroupMember.chat_group_name_card = "";
					}
					if (localMap.containsKey(imChatGroupMember.name)) {
						localMap.remove(imChatGroupMember.name);
						pair.put(imChatGroupMember.name, imChatGroupMember);
						// 处理群名片
						manager.updateOthersGroupNameCard(imChatGroupMember);
					} else {
						// 未存入本地，进入接口
						usernames.append(',').append(imChatGroupMember.name);
						// Both branches add to pair, so pair holds every member in the reply while
						// usernames lists only new ones. For a reply [a,b] with local {a,c}: a is
						// updated, b is inserted, usernames is ",b", c is deleted, and the count
						// becomes "2".
						pair.put(imChatGroupMember.name, imChatGroupMember);
						manager.insertChatGroupMember(imChatGroupMember);
					}
				}
			}
			// 剩余的群成员全部删除
			if (localMap.size() > 0) {
				for (String key : localMap.keySet()) {
					manager.daleteChatGroupMember(localMap.get(key));
				}
			}

			// The count is the size of the reply list, null entries included.
			manager.updateChatGroupCount(String.valueOf(lis.size()), gr.msgContent);
			// 调用多人接口
			if (pair.size() > 0) {
				// Runs synchronously, so succeed is reported only after the profile lookups and
				// writes return.
				SynchImManager.SynchImGroups(usernames.toString(), context, pair);
			}
			listener.succeed(groupid);
		} catch (Exception e) {
			e.printStackTrace();
			listener.failed(groupid);
		}
	}

	public void getgroupuserlistv2End(String response) {
		listener.failed(groupid);
	}

	public interface SynchListener {
		void succeed(String servied);

		void failed(String servied);
	}
}
