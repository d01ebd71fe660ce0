/*
 * Connects the app to the chat library: createZXchatSFB registers the app's message command
 * handlers, installs a callback object that the chat manager calls for notifications, navigation,
 * list-item tags, socket state and user lookups, then builds and installs the library
 * configuration. Registration happens in that order: commands, then callbacks, then configs. The
 * singleton from getSelf holds no state of its own. Every callback that needs the current user
 * reads it from AgentApp at call time and dereferences its city, agentid and verifycode without a
 * null check, so a user must be logged in before those lookups run.
 */
package com.solvivo.zxchat.interfaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.activity.MainTabActivity;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.zxchat.activity.ChatAddFriendBySearchActivity;
import com.solvivo.zxchat.activity.ChatUserDetailActivity;
import com.solvivo.zxchat.command.CommandAgentNotice;
import com.solvivo.zxchat.command.CommandMaixinfang;
import com.solvivo.zxchat.command.CommandNameCard;
import com.solvivo.zxchat.command.CommandRent;
import com.solvivo.zxchat.command.CommandShortMsg;
import com.solvivo.zxchat.command.CommandSolvivoMsg;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.bean.ChatUser;
import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.comment.manage.ZxChatUtilsLog;
import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitChatSDKConfigs {
	/**
	 * Declared volatile so that, under double-checked locking, another thread can never see a
	 * reference to a partly constructed instance.
	 */
	private static volatile InitChatSDKConfigs chatSDKConfigs;

	/**
	 * The unsynchronized first check skips locking once the instance exists; the second check
	 * inside the lock stops two threads that both saw null from each creating an instance.
	 */
	public static InitChatSDKConfigs getSelf() {
		if (chatSDKConfigs == null) {
			synchronized (InitChatSDKConfigs.class) {
				if (chatSDKConfigs == null) {
					chatSDKConfigs = new InitChatSDKConfigs();
				}

			}
		}
		return chatSDKConfigs;
	}
	private InitChatSDKConfigs() {
	}
	/**
	 * The mApp argument is not read; every context used below comes from AgentApp.getSelf().
	 */
	public void createZXchatSFB(Context mApp) {
		ZxChatUtilsLog.log("ZxChatLogInfo", "createZXchatSFB");
		// The six command handlers are passed to the chat manager in this order before the
		// callbacks and configs are set.
		List<Command> commandList = new ArrayList<Command>();
		commandList.add(new CommandSolvivoMsg());
		commandList.add(new CommandShortMsg());
		commandList.add(new CommandMaixinfang());
		commandList.add(new CommandRent());
		commandList.add(new CommandAgentNotice());
		commandList.add(new CommandNameCard());
		ChatManager.getInstance().CreateInterFaces(
				commandList);
		ChatManager.getInstance().setChatInterFaces(
				new ChatInterFaces() {
					// This initial empty map is replaced by a fresh database read on every
					// getChatListItemTag call.
					private Map<String, String> chatQK=new HashMap<String, String>();
					@Override
					public Context getApplication() {
						return AgentApp.getSelf();
					}
					@Override
					public int getchatActivityGridViewItemCount() {
						// The grid item count is fixed at 8, and the item-creation hook below does
						// nothing.
						return 8;
					}
					@Override
					public void createChatActivityGridViewItem(ZxChat chat) {

					}
					@Override
					public boolean isShouldShowNotification(ZxChat chat) {
						// Only receive mode 1 has quiet hours; any other mode value always allows
						// notifications.
						int msgModle = AgentApp.getSelf().getSettingManager().getMsgReceiveModel();
						// in receive mode 1, notifications are suppressed between 0 and 8 o'clock
						if (msgModle == 1) {
							int mHour = Calendar.getInstance().get(
									Calendar.HOUR_OF_DAY);
							// HOUR_OF_DAY ranges 0 to 23, so this blocks hours 0 through 7: at
							// 07:30 mHour is 7 and the method returns false, while at 08:00 it
							// returns true.
							if (mHour<8&&mHour>=0) {
								return false;
							}else{
								return true;
							}
						}
						return true;
					}
					@Override
					public void jumpChatOrTabActivity(Context Context) {
						// CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity instead of
						// stacking a new one, and NEW_TASK is required because the start goes
						// through the application context rather than an activity.
						Intent openintent = new Intent(Context,
								MainTabActivity.class);
						openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						openintent.putExtra("switchid", 2);
						AgentApp.getSelf().startActivity(openintent);
					}

					@Override
					public View getChatListItemTag(View view, ZxChat chat) {
						// The whole map is reloaded from the database each time a list item is
						// bound.
						chatQK = new ChatDbManager(AgentApp.getSelf())
								.getAllQK();
						// The key joins both user names, for example "a_bchat_" when username is
						// "a" and tousername is "b"; the same key is used for all four lookups
						// below.
						String user_key=chat.username+"_"+chat.tousername+"chat_";
						// Labels are chosen in priority order: a QK value of "1" or "0" wins, then
						// "2", then a non-empty business_id from the CA lookup, then a QFY value
						// of "1". If none match, the view is returned unchanged. The view must be
						// a TextView or the casts throw.
						if ("1".equals(chatQK.get(user_key))||"0".equals(chatQK.get(user_key))) {
							((TextView) view).setText("潜客推荐");
							((TextView) view).setTextColor(Color.parseColor("#ffffff"));
							((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
						}else if ("2".equals(chatQK.get(user_key))) {
							((TextView) view).setText("我的访客");
							((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
							((TextView) view).setTextColor(Color.parseColor("#ffffff"));
							((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						}else if (!StringUtils.isNullOrEmpty(new ChatDbManager(AgentApp.getSelf()).getAllCA(user_key).get("business_id"))) {
							((TextView) view).setText("找房雷达");
							((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
							((TextView) view).setTextColor(Color.parseColor("#ffffff"));
							((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						}else if("1".equals(new ChatDbManager(AgentApp.getSelf()).getAllQFY().get(user_key))){
							((TextView) view).setText("抢委托");
							((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
							((TextView) view).setTextColor(Color.parseColor("#ffffff"));
							((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						}
						return view;
					}

					@Override
					public void sendChatSocketState(boolean bol) {
						// Both states send the same broadcast action; only the "date" extra
						// differs, "1" for true and "0" for false.
						if (bol) {
							AgentApp.getSelf().sendBroadcast(
									new Intent("com.solvivo.agent.activity.socketstate")
											.putExtra("date", "1"));
						} else {
							AgentApp.getSelf().sendBroadcast(
									new Intent("com.solvivo.agent.activity.socketstate")
											.putExtra("date", "0"));
						}
					}

					@Override
					public void chatSocketBreak() {
						// The app is marked logged out before the main app, chat session and all
						// activities are torn down.
						AgentApp.getSelf().setLogin(false);
						AgentApp.getSelf().exitMainApp();
						AgentApp.getSelf().chatExit();
						AgentApp.getSelf().finishAllActivity();
					}

					@Override
					public ChatUsers getMassUserInfo(String userNames) {
						// Stays null when the query returns null or any exception is thrown;
						// otherwise it becomes a ChatUsers with IsSuccess "1", whose list may be
						// empty.
						ChatUsers userInfoList=null;
						Map<String, String> params = new HashMap<String, String>();
						params.put("messagename","GetAgentSimpleInfoListByUsernames");
						params.put("usernames", userNames);
						params.put("city", AgentApp.getSelf().getUserInfo().city);
						params.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
						params.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
						try {
							// All requested names go as one usernames string, and the response is
							// parsed into UserInfo objects from "magentsimpleinfo" elements.
							QueryResult<UserInfo> result = AgentApi.getQueryResultByPullXml(params, 
									"magentsimpleinfo",
									UserInfo.class);
							if (result!=null) {
								List<UserInfo> resultUsers=result.getList();
								List<ChatUser> users = new ArrayList<ChatUser>();
								for (int i = 0; i <resultUsers.size(); i++) {
									ChatUser user =new ChatUser();
									// Each agent field is copied onto the chat user: agentid to
									// SolvivoId, username to SolvivoName, photourl to LogoUrl, and
									// so on.
									user.SolvivoId=resultUsers.get(i).agentid;
									user.SolvivoName=resultUsers.get(i).username;
									user.LogoUrl=resultUsers.get(i).photourl;
									user.CityName=resultUsers.get(i).city;
									user.OrgName=resultUsers.get(i).companyname;
									user.Phone=resultUsers.get(i).mobile;
									user.TrueName=resultUsers.get(i).agentname;
									users.add(user);
								}
								if (null!=users) {
									userInfoList=new ChatUsers();
									userInfoList.IsSuccess="1";
									userInfoList.setData(users);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							userInfoList=null;
						}
						return userInfoList;
					}

					@Override
					public ChatUserInfo getUserInfo(String solvivoName) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("messagename", "GetAgentSimpleInfoListByUsername");
						params.put("username", solvivoName);
						params.put("city", AgentApp.getSelf().getUserInfo().city);
						params.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
						// The looked-up name is sent twice, as both username and sendto.
						params.put("sendto", solvivoName);
						params.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
						try {
							QueryResult<UserInfo> result = AgentApi.getQueryResultByPullXml(params, 
									"magentsimpleinfo",
									UserInfo.class);
							ChatUserInfo zxChatUserInfo=new ChatUserInfo();
							if (result!=null) {
								 List<UserInfo> agentInfos= result.getList();
								 if (agentInfos!=null&&agentInfos.size()>0) {
									 // Only the first returned agent is used; any further entries
									 // are ignored.
									 UserInfo agentInfo=agentInfos.get(0);
									 ChatUser user =new ChatUser();
									 user.SolvivoId=agentInfo.agentid;
									 user.SolvivoName=agentInfo.username;
									 user.LogoUrl=agentInfo.photourl;
									 user.CityName=agentInfo.city;
									 user.OrgName=agentInfo.companyname;
									 user.Phone=agentInfo.mobile;
									 user.TrueName=agentInfo.agentname;
									 zxChatUserInfo.setData(user);
									 zxChatUserInfo.IsSuccess="1";
								}
							}
							return zxChatUserInfo;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					public void getZxChatFromService(ZxChat chat) {
						
					}
				});
		ZxChatConfigs configs = new ZxChatConfigs();
		// The chat user comes from the current app user through SwitchInfo. The notification
		// activity, the TongShi list activity and the extra chat command are all set to null. The
		// HTTP headers from Apn are cast to HashMap, which throws if getHeads returns another Map
		// type.
		configs.
		setZxChatUserInfo(SwitchInfo(AgentApp.getSelf().getUserInfo()))
		.setAppName("搜房帮")
		.setIsChenJinStyle(true)
		.setActivityChenJinStyle(0)
		.setChenJinTextColor(R.color.gma_bottom_btn_text)
		.setBreakActivity(LoginActivity.class)
		.setChatAddFriendBySearchActivity(ChatAddFriendBySearchActivity.class)
		.setChatUserDetailActivity(ChatUserDetailActivity.class)
		.setNotificationActivity(null)//设置消息弹窗跳转的Activity
		.setTongShiListActivity(null)
		.setAppActivityPackage(new String[]{"com.solvivo"})
		.setChatIcon(R.drawable.icon)
		.setSmallIcon(R.drawable.icon)
		.setLoading_error(R.drawable.loading_error)
		.setLoading_pic(R.drawable.zxchat_loading)
		.setBaseActivityColor(0)
		.setTitleBarBackgroundColor( AgentApp.getSelf().getResources().getColor(R.color.gma_bottom_btn_text))
		.setImUserType("agent")
		.setImUserTypePref("").setHttpHeaders((HashMap<String, String>) Apn.getHeads())
		.setChatCommandOther(null);
		// Installed last, after the commands and callbacks are already registered.
		ChatManager.getInstance().setChatConfigs(configs);
		
	}
	
	/**
	 * Copies the app's UserInfo into the chat library's user type. A null info yields an empty
	 * object with default fields. agentid is stored as soufunid, a null or empty city is replaced
	 * by a fixed city name, and isSendNotification is always false.
	 */
	private ZxChatUserInfo SwitchInfo(UserInfo info) {
		ZxChatUserInfo i = new ZxChatUserInfo();
		if (info != null) {
			i.agentname = info.agentname;
			if (StringUtils.isNullOrEmpty(info.city))
				i.cityname = "北京";
			else
				i.cityname = info.city;
			i.companyname = info.companyname;
			i.mobilecode = info.mobilecode;
			i.password = info.password;
			i.photourl = info.photourl;
			i.soufunid = info.agentid;
			i.username = info.username;
			i.verifycode = info.verifycode;
			i.isSendNotification = false;
		}
		return i;
	}
	
}
