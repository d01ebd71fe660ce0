/*
 * Acts as the process-wide Application. It starts the map, web-view, image-loading, chat and
 * analytics libraries, then serves as a static hub reached through getSelf() that builds managers
 * on demand, holds the logged-in user and tracks open activities. A user arrives through
 * loginMainApp/addUserInfo or through the observer on UserInfoDataManager and reaches setUserInfo,
 * which writes it to memory, the user cache and settings and lends it to the joined agent app;
 * getUserInfo restores it from those stores in that same order. The login flag lives in
 * SettingManager and is switched together with the chat service and the exit path. mFilterHandler
 * turns update, protocol, auth-failure and network messages into screens, and a small
 * serialized-object cache is kept under the app's cache folder.
 */
package com.solvivo.agentcloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.fang.usertrack.FUTAnalyticsInterfaceListener;
import com.fang.usertrack.model.HeadModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.CalendarRemindActivity;
import com.solvivo.agentcloud.activity.DialogActivity;
import com.solvivo.agentcloud.activity.DisConnectDialogActivity;
import com.solvivo.agentcloud.activity.FeedbackActivity;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.activity.MainTabActivity;
import com.solvivo.agentcloud.activity.PublishHouseProtocolActivity;
import com.solvivo.agentcloud.activity.UpdateActivity;
import com.solvivo.agentcloud.database.AssetsFileManager;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.database.UserInfoDbManager;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HomePortUsingEntity;
import com.solvivo.agentcloud.entity.HouseTags;
import com.solvivo.agentcloud.entity.ProtocolInfo;
import com.solvivo.agentcloud.entity.Upgrade;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.manager.ProtocolManager;
import com.solvivo.agentcloud.manager.SettingManager;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.manager.UpdateManager;
import com.solvivo.agentcloud.manager.UserInfoDataManager;
import com.solvivo.agentcloud.manager.cache.UserInfoCache;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.service.RemindService;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.zxchat.activity.ChatAddFriendBySearchActivity;
import com.solvivo.zxchat.activity.ChatUserDetailActivity;
import com.solvivo.zxchat.command.CommandAgentNotice;
import com.solvivo.zxchat.command.CommandMaixinfang;
import com.solvivo.zxchat.command.CommandNameCard;
import com.solvivo.zxchat.command.CommandPerference;
import com.solvivo.zxchat.command.CommandRent;
import com.solvivo.zxchat.command.CommandShortMsg;
import com.solvivo.zxchat.command.CommandSolvivoMsg;
import com.solvivo.zxchat.command.CommandTXQKNotice;
import com.solvivo.zxchat.utils.HttpApiChat;
import com.tencent.smtt.sdk.QbSdk;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.comment.bean.SettingNotityBean;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchat.module.qamodule.command.CommandZQA;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandKefuGreetings;
import com.calderel.zxchatz.command.CommandReportChat;
import com.calderel.zxchatz.command.CommandZMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 应用程序入口程序
 *
 */
public class AgentApp extends MultiDexApplication implements AgentHttpClient.NetCallback {
	/**
	 * Maps a list-cache key to its lifetime in milliseconds; filled by getUrlCatchMap and meant to
	 * be passed as cacheFail to isCacheDataFailure.
	 */
	public Map<String, Long> UrlCatchTime;
	/**
	 * Folder for readObject/saveObject files; stays empty until getUrlCatchMap has run, so those
	 * methods depend on onCreate or joinTo having been called first.
	 */
	private String cacheFileDir = "";
	/**
	 * The single instance returned by getSelf(); onCreate sets it to the running Application and
	 * joinTo replaces it with a new joined instance, so the most recent of the two wins.
	 */
	private static AgentApp mApp;
	/**
	 * Reset to false by clearInfo, chatExit and chatExitNew, so a logout or a chat break always
	 * clears it.
	 */
	private boolean downloading = false;
	private UserInfoCache cache;
	/**
	 * Activities registered through push/pull and finished by chatExit and chatExitNew; entries
	 * are compared by identity.
	 */
	private List<Activity> mActivitys = new ArrayList<Activity>();
	/**
	 * Separate list finished and emptied by finishAllActivity; it is filled through getActivities
	 * by callers.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private UserInfo mUserInfo;
	private AssetsFileManager mAssetsFileManager;
	private UpdateManager mUpdateManager;
	private ProtocolManager mProtocolManager;
	private SettingManager mSettingManager;
	private SolvivoLocationManager mSolvivoLocationManager;
	private UserInfoDataManager mUserInfoDataManager;
	private UserInfoDbManager mUserInfoDbManager;
	private HomePortUsingEntity mHomePortUsingEntity;
	private ChatDbManager mChatDbManager;
	/**
	 * Static, so it is shared by every instance, including one created by joinTo.
	 */
	public static HouseTags houseTags = new HouseTags();
	
	private ArrayList<FunctionEntity> productslist;
	/** The agent program's app, joined to this one: this program runs its code (the chat's group screens). */
	private com.solvivo.agent.AgentApp mJoined;

	/**
	 * The order matters: mApp must be set first because the lazy getters below all construct
	 * managers with getSelf(), and the toast and user cache must exist before the user observer
	 * can fire.
	 */
	public void onCreate() {
		super.onCreate();
		mApp = (AgentApp)getApplicationContext();
		// The version name is copied into Apn and UtilsLog; the update handler later compares it
		// with the server's version.
		Apn.version = Utils.getAppVersionName(getApplicationContext());
		UtilsLog.version = Apn.version;
		QbSdk.initX5Environment(mApp, null);
		Analytics analytics = new Analytics(this);
		// The toast singleton must be initialised here, because display() uses the views created
		// by init and has no null check.
		toastMgr.builder.init(mApp);
		// User cache folder for this program; joinTo uses a different folder so the two programs'
		// UserInfo classes never share files.
		cache = new UserInfoCache("userinfo");
		// Joins the agent program's app onto this base context; from then on lend() pushes each
		// user change into mJoined.
		mJoined = com.solvivo.agent.AgentApp.joinTo(getBaseContext());
		SDKInitializer.initialize(getApplicationContext());
		// Every user update published by UserInfoDataManager is routed into setUserInfo and the
		// chat configuration by UserInfoObserver.
		getUserInfoDataManager().addObserver(new UserInfoObserver());
		// 初始化ImageLoader相关配置
		initImageLoader(getApplicationContext());
		// 初始化缓存的相关数据
		getUrlCatchMap();
		// Set eagerly here; getNotificationManager still creates it lazily if this field is null.
		notifiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initFUTAnalytics();
		// A failure in the chat library's start-up is logged rather than thrown, so the app still
		// starts without chat commands or UI callbacks.
		try {
			ChatManager.getInstance().init(mApp);
			CreateZXchat();
		} catch (Exception e) {
			UtilsLog.w(getClass().getSimpleName(),StringUtils.getCause(e));
		}
	}

	/**
	 * Marks the user as logged in before anything else, so isLogin() is already true while the
	 * chat configuration is being built.
	 */
	public void startChatService(Context c) {
		setLogin(true);

		// The chat service is started only when customertype is set and is not "2" and
		// issuperlogin is not "1"; for example, customertype "2" skips the service, yet the
		// configuration below is still applied.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customertype) && !("2".equals(mApp.getUserInfo().customertype))&& !"1".equals(mApp.getUserInfo().issuperlogin)) {
			ChatManager.getInstance().startChatService(c);
		}
		// The configuration always receives the current user through SwitchInfo and the request
		// headers from Apn, so calling this again after a user change refreshes both.
		ZxChatConfigs configs = new ZxChatConfigs();
		configs.setZxChatUserInfo(SwitchInfo(getSelf().getUserInfo()))
				.setAppName("经纪云")
				.setIsChenJinStyle(true)
				.setActivityChenJinStyle(R.style.Theme_Agent2)
				.setChenJinTextColor(R.color.button_cloud)
				.setBreakActivity(LoginNewActivity.class)
				.setChatAddFriendBySearchActivity(ChatAddFriendBySearchActivity.class)
				.setChatUserDetailActivity(ChatUserDetailActivity.class)
				.setNotificationActivity(null)
				.setTongShiListActivity(null)
				.setAppActivityPackage(new String[] { "com.solvivo" })
				.setChatIcon(R.drawable.icon).setSmallIcon(R.drawable.icon)
				.setLoading_error(R.drawable.loading_error)
				.setLoading_pic(R.drawable.zxchat_loading)
				.setBaseActivityColor(0)
				.setTitleBarBackgroundColor(getResources().getColor(R.color.button_cloud))
				.setImUserType("agent")
				.setImUserTypePref("")
				.setHttpHeaders((HashMap<String, String>) Apn.getHeads())
				.setChatCommandOther(null)
				.setShowKefu(true)
				.setHelpWapUrl(UtilsLog.getSetHelpUrl())
				.setImAppellation("房聊")
				.setFastReply("您好，现在方便么？|可以留下您的联系方式么？|您的心理价位是多少？喜欢几居呢？");
		Log.e("lwp", configs.toString());
		ChatManager.getInstance().setChatConfigs(configs);
	}

	/**
	 * Clears the login flag before the chat service is stopped.
	 */
	public void stopChatService(Context context) {
		setLogin(false);
		ChatManager.getInstance().stopChatService(context);
	}

	/**
	 * @category 转换 ZxChatUserInfo 类型
	 */
	public ZxChatUserInfo SwitchInfo(UserInfo info) {
		// With a null info the returned object keeps its default fields, so callers always get a
		// non-null value.
		ZxChatUserInfo i = new ZxChatUserInfo();
		if (info != null) {
			i.agentname = info.agentname;
			// An empty city is replaced by the fixed default city name.
			if(StringUtils.isNullOrEmpty(info.city)){
				i.cityname = "北京";
			}else{
				i.cityname = info.city;
			}
			
			i.companyname = info.companyname;
			i.mobilecode = info.mobilecode;
			i.password = info.password;
			i.photourl = info.photourl;
			i.soufunid = info.agentid;
			i.username = info.username;
			i.verifycode = info.verifycode;
			// The chat validation value is taken from the user's sfut_cookie field.
			i.validate = info.sfut_cookie;
			// Notifications are switched off for every converted user.
			i.isSendNotification=false;
		}
		return i;
	}
	
	/** * 注册IM聊天指令和界面回调 */
	public void CreateZXchat() throws InstantiationException, IllegalAccessException{
		// Registers twelve message commands with the chat library before the UI callbacks are set.
		List<Command> commandList = new ArrayList<Command>();
		commandList.add(new CommandSolvivoMsg());
		commandList.add(new CommandShortMsg());
		commandList.add(new CommandMaixinfang());
		commandList.add(new CommandRent());
		commandList.add(new CommandAgentNotice());
		commandList.add(new CommandTXQKNotice());
		commandList.add(new CommandNameCard());
		commandList.add(new CommandZMap());
		commandList.add(new CommandPerference());
		commandList.add(new CommandKefuGreetings());
		commandList.add(new CommandReportChat());
		commandList.add(new CommandZQA());
		//指令设置
		ChatManager.getInstance().CreateInterFaces(commandList);
		//显示UI
		ChatInterFaces chaface = new ChatInterFaces() {
			// Replaced on each getChatListItemTag call with a fresh read from the database, so it
			// never holds stale values between rows.
			private Map<String, String> chatQK = new HashMap<String, String>();
			
			@Override
			public void createChatActivityGridViewItem(ZxChat chat) {
			}

			@Override
			public void jumpChatOrTabActivity(Context context) {
				Intent openintent = new Intent(context, MainTabActivity.class);
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// switchid 2 asks MainTabActivity to open that tab; the clear-top and single-top
				// flags reuse an existing instance instead of stacking a new one.
				openintent.putExtra("switchid", 2);
				getSelf().startActivity(openintent);
			}

			@Override
			public View getChatListItemTag(View view, ZxChat chat) {
				// Builds a new ChatDbManager and reloads every lead mark for each list row it
				// draws.
				chatQK = new ChatDbManager(getSelf()).getAllQK();
				// The key is username, "_", tousername, then "chat_"; for example, users a and b
				// give "a_bchat_".
				String user_key = chat.username+"_"+chat.tousername+"chat_";
				// The checks run in priority order: a lead mark of "1" or "0", then "2", then a
				// non-empty business_id, then a "1" in the QFY table; if none of them match, the
				// view is returned unchanged.
				if("1".equals(chatQK.get(user_key)) || "0".equals(chatQK.get(user_key))){
					((TextView) view).setText("潜客推荐");
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
				}else if(("2").equals(chatQK.get(user_key))){
					((TextView) view).setText("我的访客");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				}else if(!StringUtils.isNullOrEmpty(new ChatDbManager(getSelf()).getAllCA(user_key).get("business_id"))){
					((TextView) view).setText("找房雷达");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				}else if("1".equals(new ChatDbManager(getSelf()).getAllQFY().get(user_key))){
					((TextView) view).setText("抢委托");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				}
				return view;
			}

			@Override
			public int getchatActivityGridViewItemCount() {
				return 8;
			}
			@Override
			public void getZxChatFromService(ZxChat chat) {
			}

			@Override
			public Context getApplication() {
				return getSelf();
			}
			@Override
			public boolean isShouldShowNotification(ZxChat chat) {
				boolean shouldShow = true;
				// Receive model 1 silences notifications between 00:00 and 07:59: at hour 7
				// shouldShow becomes false, while at hour 8 it stays true.
				if(getSelf().getSettingManager().getMsgReceiveModel() == 1){
					int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					if((mHour<8)&&(mHour>=0)){
						shouldShow = false;
					}
				}
				return shouldShow;
			}

			@Override
			public void showIdentityIcon(ImageView view, ZxChat chat) {
				// An empty form leaves the icon's visibility as it was.
				if(!StringUtils.isNullOrEmpty(chat.form)){
					String headMessage = "";
					// The prefix is the text before the first colon; a form with no colon keeps an
					// empty prefix.
					if(chat.form.contains(":")){
						headMessage = chat.form.substring(0, chat.form.indexOf(":"));
					}
					// The icon is shown for an empty prefix, "gw" or "h": "gw:12" shows it, "abc"
					// (no colon) shows it, and "x:1" hides it.
					if("".equals(headMessage) || "gw".equals(headMessage) || "h".equals(headMessage)){
						view.setVisibility(View.VISIBLE);
					}else{
						view.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void jumpFeedbackActivity(Context context) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

			@Override
			public void sendChatSocketState(boolean b) {
			    // The broadcast carries its state in the extra named "date": "1" when connected
			    // and "0" otherwise.
			    if(b){
			        sendBroadcast(new Intent("com.solvivo.agent.activity.socketstate").putExtra("date", "1"));
                }else{
                    sendBroadcast(new Intent("com.solvivo.agent.activity.socketstate").putExtra("date", "0"));
                }
            }
			
			@Override
			public void chatSocketBreak() {
				// The login flag is cleared first, then open activities are closed, the services
				// are stopped and the saved login is written by exitMainApp, and finally chatExit
				// clears the user and finishes the pushed activities.
				setLogin(false);
				finishAllActivity();
				exitMainApp();
				chatExit();
				
            }

			@Override
			public ArrayList<ImContact> getKefuList() {
				 return HttpApiChat.getKFList();
			}

			@Override
			public String judgeIllegalChatContent(String chat) {
				// A null result accepts every message without filtering.
				return null;
			}

			@Override
			public ChatUserInfo getUserInfo(String solvivoName) {
				return HttpApiChat.getUserInfo(solvivoName);
			}

			@Override
			public ChatUsers getMassUserInfo(String userNames) {
				return HttpApiChat.getMassUserInfo(userNames);
			}


		};
		ChatManager.getInstance().setChatInterFaces(chaface);

	}public NotificationManager  notifiManager;
	/**
	 * Falls back to a system lookup if onCreate has not set the field yet.
	 */
	public NotificationManager  getNotificationManager(){
		if(notifiManager==null){
			notifiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return notifiManager;
	}

	/**
	 * 搜索列表页面时间缓存的map
	 */
	public void getUrlCatchMap() {
		// Creates the list-cache folder on demand, so saveObject and readObject always resolve
		// paths under it.
		cacheFileDir = mApp.getCacheDir().getAbsolutePath() + "/listcache";
		if (!new File(cacheFileDir).exists()) {
			new File(cacheFileDir).mkdirs();
		}
		UrlCatchTime = new HashMap<String, Long>();
		// List search results are treated as stale after 30 * 1000 = 30,000 ms.
		UrlCatchTime.put("getlpsearch", (long) (30 * 1000));
	}

	
	
	/**
	 * In-memory copy of every stored account; it stays null until getAllUserInfo,
	 * getAllUserInfoList or addUserInfo fills it.
	 */
	public ArrayList<UserInfo> userInfoList;
	/**
	 * Always reloads the list from the database, discarding any earlier copy.
	 */
	public void getAllUserInfo(){
		mUserInfoDbManager = new UserInfoDbManager(getSelf());
		userInfoList = mUserInfoDbManager.getAllUserInfo("");
	}
	/**
	 * Loads the list only on first use; later calls return the same list, including changes made
	 * by addUserInfo and deleteUserInfo.
	 */
	public ArrayList<UserInfo> getAllUserInfoList(){
		if(userInfoList == null){
			if(mUserInfoDbManager == null)
				mUserInfoDbManager = new UserInfoDbManager(getSelf());
			userInfoList = mUserInfoDbManager.getAllUserInfo("");
		}
		return userInfoList;
	}
	/**
	 * Makes the account current through setUserInfo first, then upserts it: an existing database
	 * row is updated, otherwise a new row is added.
	 */
	public void addUserInfo(UserInfo userinfo){
		setUserInfo(userinfo);
		if(mUserInfoDbManager == null){
			mUserInfoDbManager  = new UserInfoDbManager(getSelf());
		}
		ArrayList<UserInfo> oldInfoList = mUserInfoDbManager.isOldUserInfo(userinfo);
		if(oldInfoList != null && oldInfoList.size() >= 1){
			mUserInfoDbManager.UpdateUserInfo(userinfo);
		}else{
			mUserInfoDbManager.addUserInfo(userinfo);
		}
		// A loaded list gains the account only when it is new; when no list has been loaded yet,
		// the whole table is read, which already includes the account just written.
		if(userInfoList != null){
			if(oldInfoList == null || oldInfoList.size() < 1){
				userInfoList.add(userinfo);
			}
		}else{
			userInfoList = mUserInfoDbManager.getAllUserInfo("");
		}
	}
	/**
	 * Deletes the database row first, then drops the same object from the cached list.
	 */
	public void deleteUserInfo(UserInfo userinfo){
		if(mUserInfoDbManager == null)
			mUserInfoDbManager = new UserInfoDbManager(getSelf());
		  mUserInfoDbManager.deleteUserInfo(userinfo);
		if(userInfoList.contains(userinfo)){
			userInfoList.remove(userinfo);
		}
	}
	
	
	/**
	 * Only makes sure the database manager exists; no user data is written here.
	 */
	public void updateUserInfo(){
		if(mUserInfoDbManager == null){
			mUserInfoDbManager  = new UserInfoDbManager(getSelf());
		}
	}
	
	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// 全局加载图片的 DisplayImageOptions
		DisplayImageOptions imageBuilder = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_default)
		.showImageForEmptyUri(R.drawable.pic_default) 
		.showImageOnFail(R.drawable.pic_default) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Loads with thread priority NORM_PRIORITY - 2 (below normal) and takes the newest request
		// first (LIFO); it keeps one cached size per image in memory and uses the display options
		// above as the default.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(imageBuilder)
		.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns whichever instance onCreate or joinTo set last, or null if neither has run.
	 */
	public static AgentApp getSelf() {
		return mApp;
	}

	/**
	 * Adds the activity only if that exact instance is not already in the list, so pushing twice
	 * still leaves one entry.
	 */
	public void push(Activity c) {
		for (int i = 0; i < mActivitys.size(); i++)
			if (mActivitys.get(i) == c)
				return;
		mActivitys.add(c);
	}

	/**
	 * Recreates the list if it is null, so callers can always add to the returned list.
	 */
	public List<Activity> getActivities() {
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		return activities;
	}

	/**
	 * Removes only the first entry identical to c; an activity that was never pushed is ignored.
	 */
	public void pull(Activity c) {
		for (int i = 0; i < mActivitys.size(); i++)
			if (mActivitys.get(i) == c) {
				mActivitys.remove(i);
				return;
			}
	}

	public SolvivoLocationManager getSolvivoLocationManager() {
		if (mSolvivoLocationManager == null) {
			mSolvivoLocationManager = new SolvivoLocationManager(getSelf());
		}
		return mSolvivoLocationManager;
	}

	/**
	 * Static because it reads the flag through getSelf(), the current instance's settings.
	 */
	public static boolean isLogin() {
		return getSelf().getSettingManager().isAgentLoginState();
	}

	public void setLogin(boolean isLogin) {
		getSelf().getSettingManager().setAgentLoginState(isLogin);
	}

	/**
	 * 记录用户信息的变化
	 * 
	 * @param mUserInfo
	 */
	public void setUserInfo(UserInfo mUserInfo) {
		// The user is cached under the first login-info value, the stored username, which
		// getUserInfo uses as its lookup key.
		this.mUserInfo = mUserInfo;
		cache.put(getSettingManager().getLoginInfo()[0], mUserInfo);
		getSettingManager().setShareForEntry("agentloginstate_userinfo_info",mUserInfo);
		// Keeps the joined agent app in step with every user change, including a null user.
		lend(mUserInfo);
	}

	/** Hands the user (null: none) and this program's server to the joined agent app. */
	private void lend(UserInfo user) {
		// Without a joined app this step does nothing.
		if (mJoined != null) {
			// The joined app's base URL is set to this program's server before the user is handed
			// over, so its requests go to the same server.
			com.solvivo.agent.net.AgentHttpClient.setBaseUrl(AgentHttpClient.getServerUrl());
			mJoined.takeUserInfo(user);
		}
	}

	/**
	 * The agent program runs this program's screens and chat code, which reach this app through getSelf(): there
	 * this app is joined to that program's running Application (its context) with its own toast, caches and
	 * settings, but without this program's start (chat setup, analytics), which that program makes itself. Its
	 * user cache has a folder of its own: the two programs' UserInfo are different classes.
	 */
	public static AgentApp joinTo(Context base) {
		// Replaces the static instance, so getSelf() returns this joined instance afterwards.
		mApp = new AgentApp();
		mApp.attachBaseContext(base);
		Apn.version = Utils.getAppVersionName(base);
		// The toast singleton is reinitialised on the new context, so display() works for the
		// joined instance.
		toastMgr.builder.init(mApp);
		// Uses its own cache folder, so this program's UserInfo objects and the other program's
		// objects are never read as one another's class.
		mApp.cache = new UserInfoCache("userinfo_agentcloud");
		mApp.getUrlCatchMap();
		return mApp;
	}

	/** The joined program's logged-in user (its own UserInfo class) as this program's UserInfo; null: logged out. */
	public void takeUserInfo(Object user) {
		// A null user clears the current user; otherwise a copy of the matching public fields
		// becomes the current user, without touching the cache or settings.
		mUserInfo = user == null ? null : copyFields(user, UserInfo.class);
	}

	/** A new object of the type holding the public fields of the same name and type copied from the given one. */
	public static <T> T copyFields(Object from, Class<T> type) {
		// Needs a public no-argument constructor on type; any reflection failure is rethrown as an
		// unchecked RuntimeException.
		try {
			T to = type.newInstance();
			// getFields returns public fields, inherited ones included.
			for (Field f : type.getFields()) {
				try {
					Field g = from.getClass().getField(f.getName());
					// Static target fields are skipped, and a value is copied only when the target
					// type can hold the source type: a String city copies to a String city, while
					// an int source field cannot fill a String target field, so that field keeps
					// its default.
					if (!Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(g.getType())) {
						f.set(to, g.get(from));
					}
				} catch (NoSuchFieldException e) {
					// a field the other class does not have
				}
			}
			return to;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo() {
		// Restores the user only when none is held and a login name is stored; otherwise it
		// returns the held value, which may be null.
		if (mUserInfo == null) { 
			String username = getSettingManager().getLoginInfo()[0];
			if (username != null) { 
				// The cache is tried before the settings copy, and both are keyed or written by
				// setUserInfo.
				mUserInfo = cache.get(getSettingManager().getLoginInfo()[0]);
				if (mUserInfo == null) { 
					mUserInfo= getSettingManager().getEntryForShare("agentloginstate_userinfo_info", UserInfo.class);
				}
				// Lends whatever was found, even null, so the joined app matches this one after a
				// restore.
				lend(mUserInfo);
			}
		}
    	return mUserInfo;
	}

	/**
	 * Built on first use; onCreate calls it to attach UserInfoObserver.
	 */
	public UserInfoDataManager getUserInfoDataManager() {
		if (mUserInfoDataManager == null) {
			mUserInfoDataManager = new UserInfoDataManager(getSelf());
		}
		return mUserInfoDataManager;
	}

	public AssetsFileManager getAssetsFileManager() {
		if (mAssetsFileManager == null) {
			mAssetsFileManager = new AssetsFileManager(getSelf());
		}
		return mAssetsFileManager;
	}

	public SettingManager getSettingManager() {
		if (mSettingManager == null) {
			mSettingManager = new SettingManager(getSelf());
		}
		return mSettingManager;
	}

	/**
	 * Receives updates from UserInfoDataManager and expects each update's data to be a UserInfo.
	 */
	private class UserInfoObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			UserInfo userInfo = (UserInfo) data;
			setUserInfo(userInfo);
			UtilsLog.i("UserInfoObserver---update", "更新zxchatuserinfo");
			 // The chat configuration is refreshed from getUserInfo, the value that setUserInfo
			 // has just stored.
			 ChatManager.getInstance().getChatConfigs().setZxChatUserInfo(SwitchInfo(getSelf().getUserInfo()));
			// The chat service is restarted only while the login flag is set, so updates after
			// logout change the stored data only.
			if (isLogin()) {
				UtilsLog.i("UserInfoObserver---update", "已登录，启动ChatService");
				 startChatService(getSelf());
			}
		}
	}

	/**
	 * Reports the download flag, which is set through setDownloading and cleared on every logout
	 * path.
	 */
	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * The update manager reports to mFilterHandler, whose cases 1003, MSG_FORCE_UPDATE and
	 * MSG_UPDATE open the update screen.
	 */
	public UpdateManager getUpdateManager() {
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager(mFilterHandler);
		}
		return mUpdateManager;
	}

	public ProtocolManager getProtocolManager() {
		if (mProtocolManager == null) {
			mProtocolManager = new ProtocolManager(mFilterHandler);
		}
		return mProtocolManager;
	}

	/**
	 * Drops the current user, the joined app's user and the chat database manager, so the next
	 * getChatDbManagerMy call builds a new one.
	 */
	public void clearInfo() {
		mUserInfo = null;
		lend(null);
		mChatDbManager = null;
		downloading = false;
	}

	/**
	 * Clears the user like clearInfo, then finishes every pushed activity; the list entries
	 * themselves are removed only through pull.
	 */
	public void chatExit() {
		mUserInfo = null;
		lend(null);
		downloading = false;
		for (Activity activity : mActivitys) {
			activity.finish();
		}
	}

	/**
	 * Finishes the pushed activities but keeps the current user.
	 */
	public void chatExitNew() {
		downloading = false;
		for (Activity activity : mActivitys) {
			activity.finish();
		}
	}

	public void exit() {
		clearInfo();
	}

	/**
	 * Network changes are handled on the handler's thread as message 1004, which calls popError.
	 */
	public void netChanged() {
		mFilterHandler.sendEmptyMessage(1004);
	}


	/**
	 * 获取前端正在显示的Activity
	 */
	public String getForemostActivity() {
		// Reads the top activity of the first running task that the system returns; the name is
		// compared in popError.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(2);
		ComponentName componentName = runningTaskInfos.get(0).topActivity;
		String activityName = componentName.getClassName();
		return activityName;
	}

	/**
	 * Opens the disconnect dialog unless the tip is turned off in the dis_connect_tip preferences
	 * (it is on by default) or the front screen is that dialog or one of the two chat screens.
	 */
	public void popError() {
		String doingActivity = getForemostActivity();
		SharedPreferences sp = getSharedPreferences("dis_connect_tip", MODE_PRIVATE);
		boolean dialogFlag = sp.getBoolean("dis_connect_tip", true);
		if (dialogFlag && doingActivity != null
				&& !doingActivity
				.equals("com.solvivo.agentcloud.activity.DisConnectDialogActivity")
				&& !doingActivity.equals("com.solvivo.agentcloud.activity.ChatListActivity")
				&& !doingActivity.equals("com.solvivo.agentcloud.activity.ChatActivity")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getSelf(),
					DisConnectDialogActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Only flag 0 (an identity check failure) has an effect: it posts message 1101 with the
	 * re-login text, which mFilterHandler shows in DialogActivity if the user is still logged in.
	 */
	@Override
	public void callback(int flag) {
		switch (flag) {
		case 0:
			String s = "身份认证失败，请您重新登录";
			Message message = mFilterHandler.obtainMessage();
			message.what = 1101;
			message.obj = s;
			message.sendToTarget();
			break;

		default:
			break;
		}
	}

	@Override
	public String[] getLoginId() {
		return getSettingManager().getLoginId();
	}

	/**
	 * Created with the looper of the thread that builds this app object, so every case runs on
	 * that thread and may start activities.
	 */
	private Handler mFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			// 升级
			case 1003: {
				Upgrade upgrade = (Upgrade) msg.obj;
				// A result of "100" counts as a successful check; any other result shows the
				// failure toast whether or not the user is logged in.
				if (upgrade.result != null && "100".equals(upgrade.result)) {
					// While logged out, a successful check does nothing.
					if (isLogin()) {
						if (!StringUtils.isNullOrEmpty(upgrade.version)
								&& Apn.version != null&& !upgrade.version.equals(Apn.version)) {
							intent = new Intent(getBaseContext(), UpdateActivity.class);
							intent.putExtra("force_update", false);
							intent.putExtra("update_url", upgrade.url);
							intent.putExtra("app_version", upgrade.version);
							intent.putExtra("app_old_version", Apn.version);
							intent.putExtra("app_size", upgrade.size);
							intent.putExtra("update_describe", upgrade.describe);
							// The file name is the part of the URL after the last '/': a URL
							// ending in "/a.apk" gives "a.apk".
							intent.putExtra("app_name", upgrade.url.substring(upgrade.url.lastIndexOf('/') + 1));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							Utils.toast(getBaseContext(), "已经是最新版本啦！！！");
						}
					}
				} else {
					Utils.toast(getBaseContext(), "检测失败！！！");
				}
			}
				break;
			// Opens the protocol screen with the title and content carried in the ProtocolInfo.
			case 1011:
				ProtocolInfo info = (ProtocolInfo) msg.obj;
				intent = new Intent(getSelf(), PublishHouseProtocolActivity.class);
				intent.putExtra("title", info.title);
				intent.putExtra("content", info.content);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			// Both codes show msg.obj's text in DialogActivity, but only while logged in.
			case 1101:
			case 1102:
				if (AgentApp.isLogin()) {
					intent = new Intent(getSelf(),
							DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("message", msg.obj.toString());
					startActivity(intent);
				}
				break;
			case 1004:
				popError();
				break;
			// Unlike case 1003, this case checks neither the login state nor the current version;
			// a successful result with any non-empty version opens the forced update.
			case UpdateManager.MSG_FORCE_UPDATE: // 强制升级
				Upgrade force_un = (Upgrade) msg.obj;
				if (force_un.result != null && "100".equals(force_un.result)
						&& !StringUtils.isNullOrEmpty(force_un.version)) {
					intent = new Intent(getBaseContext(), UpdateActivity.class);
					intent.putExtra("force_update", true);
					intent.putExtra("update_url", force_un.url);
					intent.putExtra("app_version", force_un.version);
					intent.putExtra("app_old_version", Apn.version);
					intent.putExtra("app_size", force_un.size);
					intent.putExtra("update_describe", force_un.describe);
					intent.putExtra("app_name", force_un.url.substring(force_un.url.lastIndexOf('/') + 1));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			// Same as the forced case, except that the update can be skipped.
			case UpdateManager.MSG_UPDATE: // 普通升级
				Upgrade un_froce = (Upgrade) msg.obj;
				if (un_froce.result != null && "100".equals(un_froce.result)&& !StringUtils.isNullOrEmpty(un_froce.version)) {
					intent = new Intent(getBaseContext(),UpdateActivity.class);
					intent.putExtra("force_update", false);
					intent.putExtra("update_url", un_froce.url);
					intent.putExtra("app_version", un_froce.version);
					intent.putExtra("app_old_version", Apn.version);
					intent.putExtra("app_size", un_froce.size);
					intent.putExtra("update_describe", un_froce.describe);
					intent.putExtra("app_name",un_froce.url.substring(un_froce.url.lastIndexOf('/') + 1));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
		}
		}
	};
	
	   /**
	    * Checks only whether the file exists under the list-cache folder, not its age.
	    */
	   public boolean isExistDataCache(String cachefile) {
	    	boolean exist = false;
	        File data = new File(cacheFileDir, cachefile);
	        if (data.exists())
	            exist = true;
	        return exist;
	    }

	    /**
	     * Stale means the file exists and is older than cacheFail ms: a file written 31 s ago with
	     * cacheFail 30,000 is stale, and a missing file is never stale.
	     */
	    public boolean isCacheDataFailure(String cachefile,long cacheFail) {
	        boolean failure = false;
	        File data = new File(cacheFileDir, cachefile);
	        if (data.exists()
	                && (System.currentTimeMillis() - data.lastModified() > cacheFail))
	            failure = true;
	        return failure;
	    }
	    
		/***
		 * 读取缓存
		 */
		public Serializable readObject(String file) {
			// A missing file returns null without opening any stream.
			if (!isExistDataCache(file))
				
				return null;
			Serializable data = null;
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				File cacheFile = new File(cacheFileDir, file);
				fis = new FileInputStream(cacheFile);
				ois = new ObjectInputStream(fis);
				data= (Serializable) ois.readObject();
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
				// 反序列化失败 - 删除缓存文件
				if (e instanceof InvalidClassException) {
					// A file whose class no longer matches is deleted, so the next read returns
					// null at once; other read errors leave the file in place.
					File data1 = new File(cacheFileDir, file);
					data1.delete();
				}
			} finally {
				// A failure while closing, including a stream that was never opened, is ignored,
				// so the method still returns data (null on any failure).
				try {
					ois.close();
				} catch (Exception e) {
				}
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			return data;
		}
	    /**
	     * Returns at once and writes on a new thread, so callers cannot tell when the file is
	     * complete or whether the write failed.
	     */
	    public void saveObject(final Serializable ser, final String file) {
	        new Thread(new Runnable(){
	            public void run(){
	                FileOutputStream fos = null;
	                ObjectOutputStream oos = null;
	                try {
	                    File save = new File(cacheFileDir);
	                    if(!save.exists())
	        				 save.mkdirs();
	                    File other = new File(cacheFileDir,file);
	                    // Opened with append false, so each save replaces the previous object in
	                    // that file.
	                    fos = new FileOutputStream(other, false);
	                    oos = new ObjectOutputStream(fos);
	                    oos.writeObject(ser);
	                    oos.flush();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                } finally {
	                    try {
	                        oos.close();
	                    } catch (Exception e) {
	                    }
	                    try {
	                        fos.close();
	                    } catch (Exception e) {
	                    }
	                }
	            }
	        }).start();
	    }
	/**
	 * 退出主页面
	 */
	public void exitMainApp() {
		// Stops the sync, chat and reminder services before the session data is cleared.
		stopService(new Intent(getSelf(), SynchService.class));
		stopChatService(getSelf());
		stopService(new Intent(getSelf(), RemindService.class));
		if (CalendarRemindActivity.listAllRecords != null) {
			CalendarRemindActivity.listAllRecords.clear();
		}
		/**
		 * 记录当前城市
		 * 
		 */
		SharedPreferences citySettting = getSelf().getSharedPreferences(
				"register_city", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = citySettting.edit();
		// 保存用户名和密码
		try {
			// The remember flag false is saved together with the plain password and photo; any
			// failure here, such as a null user, is ignored.
			getSelf().getSettingManager().saveLoginInfo(
					mApp.getUserInfo().username,
					mApp.getUserInfo().nomd5password,
					mApp.getUserInfo().photourl, false);
			UtilsLog.i("msg", "退出登陆==="+mApp.getUserInfo().photourl);
		} catch (Exception e) {
		}
		// The city is read before exit() clears the user; moving exit() above this line would
		// leave no user to read from.
		mEditor.putString("city", mApp.getUserInfo().city);
		mEditor.commit();
		// Clears the login flag before clearInfo drops the user and the joined app's user.
		setLogin(false);
		getSelf().exit();
	}

	/**
	 * 登录入口
	 * 
	 * @param username
	 * @param password
	 * @param photourl
	 * @param userinfo
	 */
	public void loginMainApp(String username, String password,
			String photourl, UserInfo userinfo) {
			// The login is saved with the remember flag true, the opposite of exitMainApp.
			getSelf().getSettingManager().saveLoginInfo(username, password, photourl, true);
			// The user keeps both the MD5 digest and the plain password; exitMainApp later saves
			// the plain one.
			userinfo.password = StringUtils.getMD5Str(password);
			userinfo.nomd5password = password;
			// A non-empty password marks a password login ("1"); an empty one marks the one-step
			// login ("0").
			if(!StringUtils.isNullOrEmpty(password)){
				userinfo.logintype = "1";//账号密码
			}else{
				userinfo.logintype = "0";//一键登陆
			}
			// The login flag must be set before addUserInfo, because the chat service started
			// below depends on it.
			setLogin(true);
			userinfo.photourl = photourl;
			
			// Stores and lends the user, so the getUserInfo calls below see it.
			getSelf().addUserInfo(userinfo); 
			
			// For customertype "2" any running chat service is stopped; startChatService then
			// skips starting it again but still applies the chat configuration.
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().customertype) && "2".equals(mApp.getUserInfo().customertype)){
				ChatManager.getInstance().stopChatService(mApp);
			}
			startChatService(getSelf());
	}

	public void ClearAllNotify() {
	}

	/**
	 * 返回身份
	 */
	public String getIdentity() {
		// Any role matching "1", "2" or "3" in isContainStr gives identity "1"; every other role
		// gives "2".
		if (StringUtils.isContainStr(mApp.getUserInfo().agentrole, "1") ||
				StringUtils.isContainStr(mApp.getUserInfo().agentrole, "2") ||
				StringUtils.isContainStr(mApp.getUserInfo().agentrole, "3")) {
			return "1";
		} else {
			return "2";
		}
	}
	
	/**
	 * 关闭所有未结束的Activity
	 */
	public void finishAllActivity() {
		// Finishes only activities that are not already finishing, then empties the list; any
		// error is printed and the remaining steps are skipped.
		try {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activities.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取聊天SDK中和SQLite交互的数据操作
	 */
	public com.calderel.zxchat.manager.ChatDbManager getChatDbManager() {
		// Delegates to the chat library's database manager; contrast getChatDbManagerMy below,
		// which uses the app's own tables.
		return ChatManager.getInstance().getChatDbManager();
			}

	/**
	 * 获取和SQLite交互的数据操作，不经过SDK
	 */
	public ChatDbManager getChatDbManagerMy() {
		// Built on first use and dropped by clearInfo, so each session gets a fresh manager.
		if (mChatDbManager == null) {
			mChatDbManager = new ChatDbManager(getSelf());
		}
		return mChatDbManager;
	}

	/**
	 * 设置消息通知对象
	 * 
	 * @param notifibean 消息通知对象
	*/
	public void setNotifiSettingBean(SettingNotityBean notifibean){
		
		// The notification settings object is held by the chat library, not by this class.
		ChatManager.getInstance().setSettingNotityManager(notifibean);
	}

	public SettingNotityBean getNotifiSettingBean(){
		
		return ChatManager.getInstance().getSettingNotityManager();
		
	}
	
	/**
	 * 当前展示首页信息的实体类的保存
	 * @param entity
	 */
	public void setHomePortUsingEntity(HomePortUsingEntity entity){
		// Holds the home screen's current data only in memory, so it is lost when the process
		// ends.
		this.mHomePortUsingEntity=entity;
	}
	/**
	 * 当前展示出来的数据
	 */
	public HomePortUsingEntity GetHomePortUsingEntity(){
		return mHomePortUsingEntity;
	}
	/**
	 * Stores the list reference as given, so later changes to that list are visible through
	 * getProducts.
	 */
	public void setProducts(ArrayList<FunctionEntity> productslist){
		this.productslist = productslist;
	}
	public ArrayList<FunctionEntity> getProducts(){
		return productslist;
	}
	
	/**
	 * 自定义的Toast 类
	 */
	public enum toastMgr {
		/**
		 * A single enum constant, so one toast view and one Toast are shared across the app and
		 * each call reuses them.
		 */
		builder;
		private View v;
		private Toast toast;
		private TextView tv;

		/*
		 * 初始化自定义的Toast
		 */
		private void init(Context c) {
			// init must run before either display method, because both use the views created here
			// without a null check.
			v = LayoutInflater.from(c).inflate(R.layout.toast, null);
			tv = (TextView) v.findViewById(R.id.tv_toast);
			toast = new Toast(c);
			toast.setView(v);
		}

		/*
		 * 显示Toast 的信息
		 */
		public void display(CharSequence text, int duration) {

			// Empty text is skipped; every shown text toast is centred on the screen.
			if (text.length() == 0)
				return;
			tv.setText(text);
			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

		/*
		 * 显示toast 的信息
		 */
		public void display(int Resid, int duration) {
			// A resource id of 0 is skipped; the shared toast keeps the gravity set by the last
			// text display.
			if (Resid == 0)
				return;
			tv.setText(Resid);
			toast.setDuration(duration);
			toast.show();
		}

		/*
		 * 隐藏toast 对象
		 */
		public void disMiss() {
			// Cancels the shared toast if one exists; any error during cancel is ignored.
			try {
				if (toast != null) {
					Log.i("lylyly", "dismiss_toast===" + toast);
					toast.cancel();
				}
			} catch (Exception e) {
			}

		}
	}
	
	/**
	 * 初始化统计
	 */
	private void initFUTAnalytics() {

		// The SDK is initialised only in the process named "com.solvivo". Other processes of the
		// app, including ones where the name lookup returns null, skip it.
		if (!"com.solvivo".equals(getCurrentProcessName(this))) {//判断是不是需要初始化sdk的主进程
			if (FUTAnalyticsConfig.DEBUG){
				Log.d("FUTAnalytics", "initFUTAnalytics: 不是主进程");
			}	
			return;
		}
		// The listener is asked for headers, network type, server address, city and coordinates
		// when analytics data is sent.
		FUTAnalytics.initialize(this, new FUTAnalyticsInterfaceListener() {
			@Override
			public HashMap<String, String> getHeadMaps() {
				// 请求最外层的参数
				return AgentHttpClient.getHeadrs();
			}

			@Override
			public HeadModel getHeadModel() {
				// 请求头
				Map<String, String> map = AgentHttpClient.getHeadrs();
				HeadModel model = new HeadModel();
				model.appname = "Android_jingji";
				model.company = map.get("company");
				model.model = map.get("model");
				model.networktype = map.get("connmode");
				model.osversion = android.os.Build.VERSION.RELEASE;
				model.phonenumber = map.get("phoneNumber");
				model.sdkversion = "1.0";
				// The user agent joins the fixed prefix, the model and the OS version with '~':
				// model "X1" on OS "9" gives "Android_Agent~X1~9".
				model.useragent = "Android_Agent~" + model.model + "~" + model.osversion;
				model.userid = map.get("userid");
				model.username = map.get("username");
				model.version = map.get("version");
				model.imei = map.get("imei");
				return model;
			}

			@Override
			public String getNetWorkType() {
				// 网络接入方式
				return Apn.getApnName(Apn.M_APN_TYPE);
			}

			@Override
			public String getServiceUrl() {
				// 统计服务器地址
				return "http://stats.example/http/sfservice.jsp?messagename=tongjiPageOptInfo";
			}

			@Override
			public String getCity() {
				// 用户的位置信息 城市
				if(AgentApp.mApp.getUserInfo()!= null){
					// The city comes from the current user; without a user the fixed default city
					// name is returned.
					return AgentApp.mApp.getUserInfo().city;
				}
				return "北京";
			}

			@Override
			public String getX() {
				// 坐标
				return UtilsVar.LOCATION_X;
			}

			@Override
			public String getY() {
				// 坐标
				return UtilsVar.LOCATION_Y;
			}
		});
	}

	// 获取当前进程名
	private String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches the running process list by pid and stops at the first match.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		// Returns null when no entry matches this pid, which initFUTAnalytics treats as not the
		// main process.
		return processName;
	}

	/**
	 * Created on first call to getDb and then reused.
	 */
	private solrinor.app.xft.fenbao.DB mDb;

	/** The xft (new house sale) screens' local store. */
	public solrinor.app.xft.fenbao.DB getDb() {
		// Built lazily with this app as its context, so it is never created if these screens are
		// not used.
		if (mDb == null) {
			mDb = new solrinor.app.xft.fenbao.DB(this);
		}
		return mDb;
	}


}
