/*
 * Fetches user profiles from two remote sources and writes them into the local IM database through
 * ImDbManager. SynchImInfo does this for contacts on a new thread, while SynchImGroups does it for
 * group members on the calling thread. Each first calls ChatHttpApi.getImUsers with a comma-led
 * username list. It then sends the keys of the pairs map to getMassUserInfo and matches each
 * returned user to a key that equals its SolvivoName or ends in ":" plus that name.
 */
package com.calderel.zxchat.manager;

import android.content.Context;

import com.calderel.zxchat.comment.bean.ChatUser;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.ChatUsersInfo;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynchImManager {
    /**
     * Returns at once; the database is updated later by the thread, which also empties the
     * caller's map if it runs to the end.
     */
    public static void SynchImInfo(String usernames, Context context, HashMap<String, ImContact> pairs) {
        try {
            GetUserMassInfoThread getMassInfo = new GetUserMassInfoThread(context, usernames, pairs);
            getMassInfo.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Runs both network lookups and all writes on the calling thread, returning only when they
	 * finish.
	 */
	public static void SynchImGroups(String usernames, Context context, HashMap<String, ImChatGroupMember> pairs) {
		ImDbManager imDbManager = new ImDbManager(context);

		if (!ZxChatStringUtils.isNullOrEmpty(usernames)) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The list must start with a comma, which substring(1) drops: ",a,b" becomes "a,b".
			map.put("username", usernames.substring(1));
			ArrayList<ChatUsersInfo> imUsers = ChatHttpApi.getImUsers(map);
			if (imUsers != null && imUsers.size() > 0) {
				for (ChatUsersInfo userinfo : imUsers) {
					try {
						ImContact member = new ImContact();
						member.name = userinfo.imusername;
						member.photourl = userinfo.userimageurl;
						// Both image fields get the same URL from the IM server record.
						member.LogoUrl = userinfo.userimageurl;
						member.nickname = userinfo.nickname;
						member.SolvivoId = userinfo.userid;
						member.SolvivoName = userinfo.username;
						imDbManager.updateGroupMember(member);
					} catch (Exception e) {
						e.printStackTrace();
						// A failing member is skipped so the remaining users are still stored.
						continue;
					}

				}
			}

		}

		// This second stage uses every key in pairs, including members already stored locally, not
		// just the new names in usernames.
		if (pairs == null || pairs.size() == 0)
			return;
		StringBuilder names = new StringBuilder();
		for (String key : pairs.keySet()) {
			names.append(',').append(key);
		}
        ChatUsers chatUsers = ChatManager.getInstance().getChatInterFaces().getMassUserInfo(names.substring(1));
        if (chatUsers != null && chatUsers.getData() != null && chatUsers.getData().size() != 0) {
			for (ChatUser user : chatUsers.getData()) {
				ImContact agentInfo = new ImContact();
				String usernameGetDetail = user.SolvivoName;
				for (Map.Entry<String, ImChatGroupMember> entry : pairs.entrySet()) {
					String key = entry.getKey();
					// For user "bob", key "g1:bob" or "bob" matches; the name is placed into the
					// regex as written.
					if (key.matches("(.*?):" + usernameGetDetail + "$") || key.equals(usernameGetDetail)) {
						try {
							// The stored name comes from the local pair entry, and the profile
							// fields come from the remote user.
							agentInfo.name = entry.getValue().name;
							agentInfo.SolvivoId = user.SolvivoId;
							agentInfo.SolvivoName = user.SolvivoName;
							agentInfo.LogoUrl = user.LogoUrl;
							agentInfo.CityName = user.CityName;
							agentInfo.OrgName = user.OrgName;
							agentInfo.Phone = user.Phone;// 座机电话
							// An empty TrueName leaves nickname unset here, whereas the contact
							// path in getOutInterfaceToGetMassInfo copies TrueName
							// unconditionally.
							if(!ZxChatStringUtils.isNullOrEmpty(user.TrueName)){
								agentInfo.nickname = user.TrueName;//接口内昵称为空，数据库内有数据
							}							
							agentInfo.Introduction = user.Introduction;
							imDbManager.updateGroupMember(agentInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// At most one entry is updated per returned user: the first match in
						// HashMap iteration order.
						break;
					}
				}
			}

		}

	}

	
    /**
     * Holds its own ImDbManager and the caller's map for the lifetime of one run.
     */
    private static class GetUserMassInfoThread extends Thread {
        private ImDbManager db;
        private String imUsernames;
        private HashMap<String, ImContact> pairs;

		private GetUserMassInfoThread(Context context, String imUsernames, HashMap<String, ImContact> pairs) {

            db = new ImDbManager(context);
            this.imUsernames = imUsernames;
            this.pairs = pairs;
        }

        @Override
        public void run() {
            try {
                // The IM server records are written before the profile data; an exception escaping
                // getImMassInfo skips the second stage entirely.
                getImMassInfo();
                getOutInterfaceToGetMassInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		private void getImMassInfo() throws Exception {

            if (!ZxChatStringUtils.isNullOrEmpty(imUsernames)) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Same comma-led format as in SynchImGroups: ",a,b" is sent as "a,b".
				map.put("username", imUsernames.substring(1));
				ArrayList<ChatUsersInfo> imUsers = ChatHttpApi.getImUsers(map);
                if (imUsers == null || imUsers.size() == 0)
                    return;
				for (ChatUsersInfo userinfo : imUsers) {
					try{
						ImContact imContact = new ImContact();
						imContact.name = userinfo.imusername;
						imContact.LogoUrl = userinfo.userimageurl;
						imContact.nickname = userinfo.nickname;
						imContact.SolvivoId = userinfo.userid;
						imContact.SolvivoName = userinfo.username;
						db.updateImContactInfos(imContact);
					}catch(Exception e){
						e.printStackTrace();
						continue;
					}
				}
            }
        }

		private void getOutInterfaceToGetMassInfo() {

			if (pairs == null || pairs.size() == 0)
				return;
			StringBuilder names = new StringBuilder();
			for (String key : pairs.keySet()) {
				names.append(',').append(key);
			}
			ChatUsers chatUsers = ChatManager.getInstance().getChatInterFaces().getMassUserInfo(names.substring(1));
			if (chatUsers == null)
				return;
			List<ChatUser> data = chatUsers.getData();
			if (data == null || data.size() == 0)
				return;
			for (ChatUser user : chatUsers.getData()) {
				ImContact agentInfo = new ImContact();
				String usernameGetDetail = user.SolvivoName;
				for (Map.Entry<String, ImContact> entry : pairs.entrySet()) {
					String key = entry.getKey();
					if (key.matches("(.*?):" + usernameGetDetail + "$") || key.equals(usernameGetDetail)) {
						try {
							agentInfo.name = entry.getValue().name;
							agentInfo.SolvivoId = user.SolvivoId;
							agentInfo.SolvivoName = user.SolvivoName;
							agentInfo.LogoUrl = user.LogoUrl;
							agentInfo.CityName = user.CityName;
							agentInfo.OrgName = user.OrgName;
							agentInfo.Phone = user.Phone;// 座机电话
							agentInfo.nickname = user.TrueName;
							agentInfo.Introduction = user.Introduction;
							db.updateImContactInfos2(agentInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			// This is the same HashMap passed to SynchImInfo, so the caller sees it emptied; the
			// early returns above leave it intact.
			pairs.clear();
			pairs = null;

		}
	}
}
