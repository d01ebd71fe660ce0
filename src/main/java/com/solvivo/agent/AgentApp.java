/*
 * Runs as the process-wide Application. onCreate stores the instance that getSelf() returns, then
 * prepares the city database, the map SDK, the image loader, the list cache folder and the chat
 * module; each lazily built manager below is created against that instance. The logged-in agent's
 * UserInfo passes through setUserInfo into a field, a named cache and a settings entry, and is
 * lent to the joined agentcloud app on every change. Login and logout run as fixed sequences
 * (loginMainApp, exitMainApp) that save credentials, flip the login flag, and start or stop the
 * chat and background services. Update, protocol, network and authentication results reach the UI
 * as messages to mFilterHandler, which opens screens with new-task intents from this non-activity
 * context; a second block keeps the xfb screens' own user, wallet, bidding and project state.
 */
package com.solvivo.agent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solvivo.R;
import com.solvivo.agent.activity.CalendarRemindActivity;
import com.solvivo.agent.activity.DialogActivity;
import com.solvivo.agent.activity.DisConnectDialogActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.activity.MainTabActivity;
import com.solvivo.agent.activity.ProtocolActivity;
import com.solvivo.agent.activity.PublishHouseProtocolActivity;
import com.solvivo.agent.activity.UpdateActivity;
import com.solvivo.agent.database.AssetsFileManager;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.HomePortUsingEntity;
import com.solvivo.agent.entity.HouseTags;
import com.solvivo.agent.entity.ProtocolInfo;
import com.solvivo.agent.entity.Upgrade;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.ProtocolManager;
import com.solvivo.agent.manager.SettingManager;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.manager.UpdateManager;
import com.solvivo.agent.manager.UserInfoDataManager;
import com.solvivo.agent.manager.cache.UserInfoCache;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.service.RemindService;
import com.solvivo.agent.service.SynchService;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.zxchat.activity.ChatAddFriendBySearchActivity;
import com.solvivo.zxchat.activity.ChatUserDetailActivity;
import com.solvivo.zxchat.command.CommandAgentNotice;
import com.solvivo.zxchat.command.CommandMaixinfang;
import com.solvivo.zxchat.command.CommandNameCard;
import com.solvivo.zxchat.command.CommandPerference;
import com.solvivo.zxchat.command.CommandRent;
import com.solvivo.zxchat.command.CommandShortMsg;
import com.solvivo.zxchat.command.CommandSolvivoMsg;
import com.solvivo.zxchat.utils.HttpApiChat;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.bean.ChatUsers;
import com.calderel.zxchat.comment.bean.SettingNotityBean;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandZMap;

import com.calderel.zxchat.comment.manage.ChatEventBus;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.manager.RemotePictureManager;
import com.solvivo.agent.manager.cache.MyEntityCache;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements AgentHttpClient.NetCallback so the HTTP client can report a failed authentication
 * through callback and ask for the login id through getLoginId.
 */
public class AgentApp extends MultiDexApplication implements AgentHttpClient.NetCallback {
	/**
	 * The instance that getSelf() returns. onCreate sets it, and joinTo replaces it, so whichever
	 * assignment ran last is the one callers get.
	 */
	private static AgentApp mApp;
	/**
	 * Stores UserInfo per login name for setUserInfo and getUserInfo; onCreate and joinTo give it
	 * different folder names.
	 */
	private UserInfoCache cache;
	private UserInfo mUserInfo;
	private AssetsFileManager mAssetsFileManager;
	private UserInfoDataManager mUserInfoDataManager;
	private SolvivoLocationManager mSolvivoLocationManager;
	private UserInfoDbManager mUserInfoDbManager;
	private SettingManager mSettingManager;
	private UpdateManager mUpdateManager;
	private ProtocolManager mProtocolManager;

	private HomePortUsingEntity mHomePortUsingEntity;
	/**
	 * Every saved account, loaded lazily from UserInfoDbManager; addUserInfo keeps it in step with
	 * the database.
	 */
	public ArrayList<UserInfo> userInfoList;
	public NotificationManager notifiManager;
	private ChatDbManager mChatDbManager;
	/**
	 * Set by callers through setDownloading and reset to false on the logout paths (clearInfo,
	 * chatExit, chatExitNew).
	 */
	private boolean downloading = false;

	/**
	 * Screens registered through push and pull; chatExit and chatExitNew finish these. This list
	 * is separate from activities below, which is the one finishAllActivity uses.
	 */
	private List<Activity> mActivitys = new ArrayList<Activity>();
	/**
	 * Created by getUrlCatchMap with a single entry.
	 */
	public Map<String, Long> UrlCatchTime;
	/**
	 * Empty until getUrlCatchMap points it at the listcache folder; readObject, saveObject and
	 * both cache checks resolve file names against it.
	 */
	private String cacheFileDir = "";
	/**
	 * Held by the class, so every caller shares one instance.
	 */
	public static HouseTags houseTags = new HouseTags();

	/**
	 * Filled by callers through getActivities(); finishAllActivity finishes and empties it.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	/** The agentcloud program's app, joined to this one: this program runs its screens (borrowed by its own). */
	private com.solvivo.agentcloud.AgentApp mJoined;

	/**
	 * Order matters here: mApp must be set before any getSelf() call, because each lazy getter
	 * below builds its manager from getSelf(), and the settings, the observer and the city
	 * database all depend on that.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The system-created Application is its own application context, so this cast holds.
		mApp = (AgentApp) this.getApplicationContext();
		Apn.version = Utils.getAppVersionName(this.getApplicationContext());
		new Analytics(this);
		// Inflates the custom toast view once; calling display before init would reach null
		// fields.
		toastMgr.builder.init(mApp);
		cache = new UserInfoCache("userinfo");
		// The joined app is built before any setUserInfo or getUserInfo call, so lend() has a
		// target; if joinTo returns null, lend does nothing.
		mJoined = com.solvivo.agentcloud.AgentApp.joinTo(getBaseContext());
		// the city database (district pickers, price filters) from the shipped archive; the agent database is this
		// program's own DatabaseHelper's, so only the city part of initFile runs here
		getAssetsFileManager().initDB2();

		SDKInitializer.initialize(getApplicationContext());
		// Any user-info update the data manager publishes is routed to setUserInfo, so the cache,
		// the settings entry and the joined app stay current.
		getUserInfoDataManager().addObserver(new UserInfoObserver());

		initImageLoader(getApplicationContext());
		// Sets cacheFileDir, which readObject and saveObject need before their first use.
		getUrlCatchMap();
		notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Chat start-up failures are logged, not thrown, so the app still starts without chat.
		try {
			ChatManager.getInstance().init(mApp);
			CreateZXchat();
		} catch (Exception e) {
			UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
		}
	}

	/**
	 * 启动 IM 服务
	 */
	public void startChatService(Context context) {
		// Marks the agent as logged in before the chat service starts; stopChatService clears the
		// flag the same way.
		setLogin(true);
		ChatManager.getInstance().startChatService(context);

		// Builds the chat module's configuration from the current user (through SwitchInfo) and
		// from the request headers in Apn. Screens passed as classes are what the module opens,
		// for example LoginActivity as the break activity.
		ZxChatConfigs config = new ZxChatConfigs();
		config.setZxChatUserInfo(SwitchInfo(getSelf().getUserInfo())).setAppName("搜房帮").setIsChenJinStyle(true).setActivityChenJinStyle(R.style.Theme_Agent2).setChenJinTextColor(R.color.gma_bottom_btn_text).setBreakActivity(LoginActivity.class).setChatAddFriendBySearchActivity(ChatAddFriendBySearchActivity.class)
				.setChatUserDetailActivity(ChatUserDetailActivity.class).setNotificationActivity(null).setTongShiListActivity(null).setAppActivityPackage(new String[] { "com.solvivo" }).setChatIcon(R.drawable.icon).setSmallIcon(R.drawable.icon).setLoading_error(R.drawable.loading_error)
				.setLoading_pic(R.drawable.zxchat_loading).setBaseActivityColor(0).setTitleBarBackgroundColor(getResources().getColor(R.color.gma_bottom_btn_text)).setImUserType("agent").setImUserTypePref("").setHttpHeaders((HashMap) Apn.getHeads()).setChatCommandOther(null);

		Log.e("lwp", config.toString());
		ChatManager.getInstance().setChatConfigs(config);
	}

	/**
	 * 关闭 IM 服务
	 */
	public void stopChatService(Context context){
		setLogin(false);

		ChatManager.getInstance().stopChatService(context);
	}

	/**
	 * 将 UserInfo 转换成 ZxChatUserInfo
	 */
	private ZxChatUserInfo SwitchInfo(UserInfo mInfo) {
		// A null user yields an empty ZxChatUserInfo rather than null, so the configuration never
		// receives null.
		ZxChatUserInfo info = new ZxChatUserInfo();
		if (mInfo != null) {
			info.agentname = mInfo.agentname;
			// A null or empty city falls back to a fixed default city name.
			if (StringUtils.isNullOrEmpty(mInfo.city)) {
				info.cityname = "北京";
			} else {
				info.cityname = mInfo.city;
			}
			info.companyname = mInfo.companyname;
			info.mobilecode = mInfo.mobilecode;
			info.password = mInfo.password;
			info.photourl = mInfo.photourl;
			// The chat id field takes the agent id.
			info.soufunid = mInfo.agentid;
			info.username = mInfo.username;
			info.verifycode = mInfo.verifycode;
			// Notification sending is turned off in the user info handed to the chat module.
			info.isSendNotification = false;
		}

		return info;
	}

	/**
	 * 创建IM SDK中介url接口
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public void CreateZXchat() throws InstantiationException, IllegalAccessException {

		// Registers eight command handlers with the chat module, in this order, before the
		// callbacks below are set; the module invokes those callbacks.
		List<Command> commandList = new ArrayList<Command>();
		final CommandSolvivoMsg mSolvivoMsg = new CommandSolvivoMsg();
		final CommandShortMsg mShortMsg = new CommandShortMsg();
		final CommandMaixinfang mMaixinfang = new CommandMaixinfang();
		final CommandRent mRent = new CommandRent();
		final CommandAgentNotice mAgentNotice = new CommandAgentNotice();
		final CommandNameCard mNameCard = new CommandNameCard();
		final CommandZMap mZMap = new CommandZMap();
		final CommandPerference mPreference = new CommandPerference();

		commandList.add(mSolvivoMsg);
		commandList.add(mShortMsg);
		commandList.add(mMaixinfang);
		commandList.add(mRent);
		commandList.add(mAgentNotice);
		commandList.add(mNameCard);
		commandList.add(mZMap);
		commandList.add(mPreference);
		ChatManager.getInstance().CreateInterFaces(commandList);

		ChatManager.getInstance().setChatInterFaces(new ChatInterFaces() {
			// Reloaded from the database on every getChatListItemTag call, so it holds data only
			// between calls.
			private Map<String, String> chatQK = new HashMap<String, String>();

			@Override
			public void createChatActivityGridViewItem(ZxChat zxChat) {
			}

			@Override
			public int getchatActivityGridViewItemCount() {
				// Always reports eight items.
				return 8;
			}

			@Override
			public View getChatListItemTag(View view, ZxChat chat) {
				// Picks the tag label for a chat row. Every lookup uses the key username + "_" +
				// tousername + "chat_", so users a and b give "a_bchat_". A QK value of "1" or "0"
				// gives the first label, a QK value of "2" the second, a non-empty business_id in
				// the CA map the third, and a QFY value of "1" the fourth. If none matches, the
				// view comes back untouched. Each later branch opens a fresh ChatDbManager.
				chatQK = new ChatDbManager(AgentApp.getSelf()).getAllQK();

				if (("1").equals(chatQK.get(chat.username + "_" + chat.tousername + "chat_")) || ("0").equals(chatQK.get(chat.username + "_" + chat.tousername + "chat_"))) {
					((TextView) view).setText("潜客推荐");
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
				} else if (("2").equals(chatQK.get(chat.username + "_" + chat.tousername + "chat_"))) {
					((TextView) view).setText("我的访客");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

				}

				else if (!StringUtils.isNullOrEmpty(new ChatDbManager(AgentApp.getSelf()).getAllCA(chat.username + "_" + chat.tousername + "chat_").get("business_id"))) {

					((TextView) view).setText("找房雷达");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				} else if (("1").equals(new ChatDbManager(AgentApp.getSelf()).getAllQFY().get(chat.username + "_" + chat.tousername + "chat_"))) {

					((TextView) view).setText("抢委托");
					((TextView) view).setBackgroundResource(R.drawable.zxchat_chat_qk_bg);
					((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

				}

				// Returns the same view, restyled or not; every branch above casts it to TextView
				// and applies white 10sp text on the same background.
				return view;
			}

			@Override
			public void getZxChatFromService(ZxChat mZxChat) {
			}

			@Override
			public void jumpChatOrTabActivity(Context Context) {
				// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
				// CLEAR_TOP together with SINGLE_TOP reuses a running MainTabActivity and hands it
				// switchid 2.
				Intent i = new Intent(Context, MainTabActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("switchid", 2);
				AgentApp.getSelf().startActivity(i);
			}

			@Override
			public boolean isShouldShowNotification(ZxChat mZxChat) {
				// Only receive model 1 suppresses anything. From 00:00 to 07:59 the method returns
				// false, so 7:30 gives false and 8:00 gives true; any other model always gives
				// true.
				boolean isSound = true;
				if (getSelf().getSettingManager().getMsgReceiveModel() == 1) {
					Calendar mCal = Calendar.getInstance();//获取日历对象
					int mHour = mCal.get(Calendar.HOUR_OF_DAY);
					if (mHour < 8 && mHour >= 0) {
						isSound = false;
					}
				}
				return isSound;
			}

			@Override
			public Context getApplication() {
				return AgentApp.getSelf();
			}

			@Override
			public void sendChatSocketState(boolean isState) {//广播Socket连接状态
				// Broadcasts the socket state as the string extra "date": "1" when connected, "0"
				// when not.
				if (isState) {
					sendBroadcast(new Intent("com.solvivo.agent.activity.socketstate").putExtra("date", "1"));
				} else {
					sendBroadcast(new Intent("com.solvivo.agent.activity.socketstate").putExtra("date", "0"));
				}
			}

			@Override
			public void chatSocketBreak() {
				// On a broken socket, in order: clear the login flag, finish the screens in
				// activities, stop the services and log out through exitMainApp, then finish the
				// pushed screens and drop the user through chatExit.
				setLogin(false);
				finishAllActivity();
				exitMainApp();
				chatExit();

			}

			@Override
			public ChatUsers getMassUserInfo(String userName) {
				// Both user lookups call HttpApiChat directly on the calling thread.
				return HttpApiChat.getMassUserInfo(userName);
			}

			@Override
			public ChatUserInfo getUserInfo(String userName) {
				return HttpApiChat.getUserInfo(userName);
			}
		});
	}

	public NotificationManager getNotificationManager() {
		// Fetches the system service again only if the field is still null; onCreate normally sets
		// it.
		if (notifiManager == null) {
			notifiManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		}
		return notifiManager;
	}

	/**
	 * Always builds a new database manager and reloads the list, unlike getAllUserInfoList, which
	 * loads only once.
	 */
	public void getAllUserInfo() {
		mUserInfoDbManager = new UserInfoDbManager(getSelf());
		userInfoList = mUserInfoDbManager.getAllUserInfo("");
	}

	public ArrayList<UserInfo> getAllUserInfoList() {
		if (userInfoList == null) {
			if (mUserInfoDbManager == null) {
				mUserInfoDbManager = new UserInfoDbManager(getSelf());
			}
			userInfoList = mUserInfoDbManager.getAllUserInfo("");
		}
		return userInfoList;
	}

	public void addUserInfo(UserInfo info) {
		// Makes this user current first. Then it inserts a row when isOldUserInfo finds no match,
		// or updates the existing row otherwise.
		setUserInfo(info);
		if (mUserInfoDbManager == null) {
			mUserInfoDbManager = new UserInfoDbManager(getSelf());
		}
		ArrayList<UserInfo> oldList = mUserInfoDbManager.isOldUserInfo(info);
		if (oldList == null || oldList.size() < 1) {
			mUserInfoDbManager.addUserInfo(info);
		} else {
			mUserInfoDbManager.UpdateUserInfo(info);
		}
		// The in-memory list gains the user only when the user was new. If the list was never
		// loaded, loading it now from the database already includes the row just written.
		if (userInfoList != null) {
			if (oldList == null || oldList.size() < 1) {
				userInfoList.add(info);
			}
		} else {
			userInfoList = mUserInfoDbManager.getAllUserInfo("");
		}
	}

	public void deleteUserInfo(UserInfo userInfo) {
		if (mUserInfoDbManager == null) {
			mUserInfoDbManager = new UserInfoDbManager(getSelf());
		}
		// Removes the database row first, then the in-memory entry; contains and remove match by
		// UserInfo's equals.
		mUserInfoDbManager.deleteUserInfo(userInfo);
		if (userInfoList.contains(userInfo)) {
			userInfoList.remove(userInfo);
		}
	}

	public void updateUserInfo() {
		if (mUserInfoDbManager == null) {
			mUserInfoDbManager = new UserInfoDbManager(getSelf());
		}
	}

	public void getUrlCatchMap() {
		// Creates <cache dir>/listcache if it is missing and resets UrlCatchTime; both onCreate
		// and joinTo call this.
		cacheFileDir = mApp.getCacheDir().getAbsolutePath() + "/listcache";
		if (!new File(cacheFileDir).exists()) {
			new File(cacheFileDir).mkdirs();
		}
		UrlCatchTime = new HashMap<String, Long>();
		// The only preset entry, under the key "getlpsearch".
		UrlCatchTime.put("getlpsearch", 30000l);

	}

	public static void initImageLoader(Context context) {
		// Every image shows pic_default while loading, for an empty URI and on failure. RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions imageBuilder = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3). LIFO serves the newest request
		// first, and only one decoded size per URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(imageBuilder).build();

		ImageLoader.getInstance().init(config);
	}

	public static AgentApp getSelf() {
		// Null until onCreate or joinTo has run.
		return mApp;
	}

	public void push(Activity c) {
		// Compares by identity, so pushing the same screen twice leaves one entry.
		for (int i = 0; i < mActivitys.size(); i++) {
			if (mActivitys.get(i) == c) {
				return;
			}
		}
		mActivitys.add(c);
	}

	public List<Activity> getActivities() {
		// Never returns null; callers add screens to the returned list directly.
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		return activities;
	}

	public void pull(Activity c) {
		// Removes only the first identical entry; a screen that was never pushed is ignored.
		for (int i = 0; i < mActivitys.size(); i++) {
			if (mActivitys.get(i) == c) {
				mActivitys.remove(i);
				break;
			}
		}
	}

	public SolvivoLocationManager getSolvivoLocationManager() {
		if (mSolvivoLocationManager == null) {
			mSolvivoLocationManager = new SolvivoLocationManager(getSelf());
		}
		return mSolvivoLocationManager;
	}

	public static boolean isLogin() {
		// Reads the flag through the settings manager of the current getSelf() instance.
		return getSelf().getSettingManager().isAgentLoginState();
	}

	public void setLogin(boolean isLogin) {
		getSelf().getSettingManager().setAgentLoginState(isLogin);
	}

	public void setUserInfo(UserInfo userInfo) {
		// Stores the user in three places, in the order getUserInfo reads them back: the field,
		// the UserInfoCache under the saved login name (getLoginInfo()[0]), and a settings entry.
		// Then it lends the user to the joined app.
		this.mUserInfo = userInfo;
		cache.put(getSettingManager().getLoginInfo()[0], userInfo);
		getSettingManager().setShareForEntry("agentloginstate_userinfo_info", userInfo);
		lend(userInfo);
	}

	/** Hands the user (null: none) and this program's server to the joined agentcloud app. */
	private void lend(UserInfo user) {
		// Sets the server address before handing over the user, so the joined app has both when
		// takeUserInfo runs. Without a joined app, nothing happens.
		if (mJoined != null) {
			com.solvivo.agentcloud.net.AgentHttpClient.setServerUrl(AgentHttpClient.getBaseUrl());
			mJoined.takeUserInfo(user);
		}
	}

	/**
	 * The agentcloud program runs this program's code (the chat's group screens build ImDbManager), which reaches
	 * this app through getSelf(): there this app is joined to that program's running Application (its context)
	 * with its own toast, caches and settings, but without this program's start (chat setup, analytics), which
	 * that program makes itself. Its user cache has a folder of its own: the two programs' UserInfo differ.
	 */
	public static AgentApp joinTo(Context base) {
		// Replaces the static instance, so getSelf() returns this joined one from here on.
		// attachBaseContext gives it a context without the system ever calling onCreate.
		mApp = new AgentApp();
		mApp.attachBaseContext(base);
		Apn.version = Utils.getAppVersionName(base);
		toastMgr.builder.init(mApp);
		mApp.cache = new UserInfoCache("userinfo_agent");
		// Gives readObject and saveObject their folder.
		mApp.getUrlCatchMap();
		return mApp;
	}

	/** The joined program's logged-in user (its own UserInfo class) as this program's UserInfo; null: logged out. */
	public void takeUserInfo(Object user) {
		// copyFields builds this program's UserInfo from the other program's object; a null user
		// clears the field.
		mUserInfo = user == null ? null : com.solvivo.agentcloud.AgentApp.copyFields(user, UserInfo.class);
		// The chat user that this program's chat service names at its start (its chat database code reads it); the
		// joined program runs a chat service of its own.
		com.solvivo.agent.service.ChatService.userName = mUserInfo == null ? "" : mUserInfo.username;
	}

	public UserInfo getUserInfo() {
		// Loads lazily, only when no user is held. It looks up the saved login name, tries the
		// cache and then the settings entry, and lends whatever it found, possibly null. With no
		// saved login name the result stays null.
		if (mUserInfo == null) {
			String username = getSettingManager().getLoginInfo()[0];
			if (username != null) {
				mUserInfo = cache.get(getSettingManager().getLoginInfo()[0]);

				if (mUserInfo == null) {
					mUserInfo = getSettingManager().getEntryForShare("agentloginstate_userinfo_info", UserInfo.class);
				}
				lend(mUserInfo);
			}
		}
		return mUserInfo;

	}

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

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public UpdateManager getUpdateManager() {
		// Passes the handler so update-check results arrive as messages to mFilterHandler's update
		// cases.
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager(mFilterHandler);
		}
		return mUpdateManager;
	}

	public ProtocolManager getProtocolManager() {
		if (mProtocolManager == null) {
			// Passes the handler so protocol results come back as messages to mFilterHandler.
			mProtocolManager = new ProtocolManager(mFilterHandler);
		}
		return mProtocolManager;
	}

	/**
	 * 清除数据
	 */
	public void clearInfo() {
		// Drops the current user and lends null, so the joined app logs out too. The UserInfoCache
		// and the settings entry are left in place, so getUserInfo can reload the user while a
		// login name is still saved.
		mUserInfo = null;
		lend(null);

		mChatDbManager = null;

		downloading = false;
	}

	public void chatExit() {
		// Does what clearInfo does, except that it keeps mChatDbManager, and also finishes every
		// screen registered through push; the list itself is not emptied.
		mUserInfo = null;
		lend(null);
		downloading = false;
		Activity app;
		Iterator<Activity> iterator = mActivitys.iterator();
		while (iterator.hasNext()) {
			app = iterator.next();
			app.finish();
		}
	}

	public void chatExitNew() {
		// Keeps the current user; it only resets the download flag and finishes the pushed
		// screens.
		downloading = false;
		Activity app;
		Iterator<Activity> iterator = mActivitys.iterator();
		while (iterator.hasNext()) {
			app = iterator.next();
			app.finish();
		}
	}

	public void exit() {
		// Same effect as clearInfo.
		clearInfo();
	}

	/**
	 * 处理网络变化
	 */
	public void netChanged() {
		// Posts message 1004 so popError runs on the handler's thread, whichever thread reported
		// the change.
		mFilterHandler.sendEmptyMessage(1004);
	}

	public String getForemostActivity() {

		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		// Asks for at most two running tasks and returns the class name of the top activity in the
		// first one.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(2);

		ComponentName cn = runningTaskInfos.get(0).topActivity;
		return cn.getClassName();
	}

	/**
	 * 弹出断网提示对话框
	 */
	public void popError() {
		// Shows the disconnect dialog only when the "dis_connect_tip" preference is true (it
		// defaults to true) and the foreground screen is neither the dialog itself nor one of the
		// two chat screens.
		String nowActivity = getForemostActivity();

		SharedPreferences sharedPreferences = getSharedPreferences("dis_connect_tip", MODE_PRIVATE);
		boolean ok = sharedPreferences.getBoolean("dis_connect_tip", true);
		if (ok && nowActivity != null && !nowActivity.equals("com.solvivo.agent.activity.DisConnectDialogActivity") && !nowActivity.equals("com.solvivo.agent.activity.ChatListActivity") && !nowActivity.equals("com.solvivo.agent.activity.ChatActivity")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(AgentApp.getSelf(), DisConnectDialogActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the thread that constructs this instance.
	 * Results from UpdateManager, ProtocolManager, callback and netChanged all end up here.
	 */
	private Handler mFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case UpdateManager.MSG_FORCE_UPDATE:
				final Upgrade forceUpdate = (Upgrade) msg.obj;
				// Opens the forced-update screen only for code "100" with a non-empty newversion.
				// app_name is the URL's last path segment, so x/y/app.apk gives app.apk.
				if (forceUpdate.code != null && "100".equals(forceUpdate.code) && !StringUtils.isNullOrEmpty(forceUpdate.newversion)) {
					intent = new Intent(getBaseContext(), UpdateActivity.class);
					intent.putExtra("force_update", true);
					intent.putExtra("update_url", forceUpdate.url);
					intent.putExtra("app_version", forceUpdate.newversion);
					intent.putExtra("app_old_version", Apn.version);
					intent.putExtra("app_size", forceUpdate.size);
					intent.putExtra("update_describe", forceUpdate.describe);
					intent.putExtra("app_name", forceUpdate.url.substring(forceUpdate.url.lastIndexOf('/') + 1));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case UpdateManager.MSG_UPDATE:
				final Upgrade newVersion = (Upgrade) msg.obj;
				// Same screen and extras as the forced case, with force_update false.
				if (newVersion.code != null && "100".equals(newVersion.code) && !StringUtils.isNullOrEmpty(newVersion.newversion)) {
					intent = new Intent(getBaseContext(), UpdateActivity.class);
					intent.putExtra("force_update", false);
					intent.putExtra("update_url", newVersion.url);
					intent.putExtra("app_version", newVersion.newversion);
					intent.putExtra("app_old_version", Apn.version);
					intent.putExtra("app_size", newVersion.size);
					intent.putExtra("update_describe", newVersion.describe);
					intent.putExtra("app_name", newVersion.url.substring(newVersion.url.lastIndexOf('/') + 1));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case 1004:
				popError();
				break;
			case UpdateManager.MSG_MANUAL_CHECK:
				Upgrade checkedUpgrade = (Upgrade) msg.obj;
				// Handles a manual check. Any code other than "100" shows the failure toast.
				// Otherwise, when logged in, a newversion that differs from Apn.version opens the
				// update screen and an equal one shows the up-to-date toast. When logged out, a
				// successful check shows nothing.
				if (checkedUpgrade.code != null && "100".equals(checkedUpgrade.code)) {
					if (isLogin()) {
						if (!StringUtils.isNullOrEmpty(checkedUpgrade.newversion) && Apn.version != null && !checkedUpgrade.newversion.equals(Apn.version)) {
							intent = new Intent(getBaseContext(), UpdateActivity.class);
							intent.putExtra("force_update", false);
							intent.putExtra("update_url", checkedUpgrade.url);
							intent.putExtra("app_version", checkedUpgrade.newversion);
							intent.putExtra("app_old_version", Apn.version);
							intent.putExtra("app_size", checkedUpgrade.size);
							intent.putExtra("update_describe", checkedUpgrade.describe);
							intent.putExtra("app_name", checkedUpgrade.url.substring(checkedUpgrade.url.lastIndexOf('/') + 1));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							Utils.toast(getBaseContext(), "已经是最新版本啦！！！");
						}
					}
				} else {
					Utils.toast(getBaseContext(), "检测失败！！！");
				}
				break;
			case 1010:
				// Passes the protocol's title and content to ProtocolActivity; case 1011 below
				// does the same for PublishHouseProtocolActivity.
				ProtocolInfo protocol = (ProtocolInfo) msg.obj;
				Intent intents = new Intent(getSelf(), ProtocolActivity.class);
				intents.putExtra("title", protocol.title);
				intents.putExtra("content", protocol.content);
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
				break;
			case 1011:
				ProtocolInfo publishProtocol = (ProtocolInfo) msg.obj;
				intent = new Intent(getSelf(), PublishHouseProtocolActivity.class);
				intent.putExtra("title", publishProtocol.title);
				intent.putExtra("content", publishProtocol.content);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 1101:
			case 1102:
				// Both codes show DialogActivity with msg.obj as its text, and only while logged
				// in. SINGLE_TOP keeps a second copy from stacking on one already on top.
				if (isLogin()) {
					Intent intentDialog = new Intent(getSelf(), DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentDialog.putExtra("message", msg.obj.toString());
					startActivity(intentDialog);
				}
				break;
			}
		}
	};

	@Override
	public void callback(int what) {
		// A what of 0 queues the authentication-failed text as message 1101; other values are
		// ignored.
		if (what == 0) {
			String message = "身份认证失败，请您重新登录";
			Message msgs = mFilterHandler.obtainMessage();
			msgs.what = 1101;
			msgs.obj = message;
			msgs.sendToTarget();
		}
	}

	@Override
	public String[] getLoginId() {
		return getSettingManager().getLoginId();
	}

	/**
	 * 是否存在缓存(列表)
	 */
	public boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = new File(cacheFileDir, cachefile);
		if (data.exists()) {
			exist = true;
		}
		return exist;
	}

	/**
	 * 超过设置的时间后缓存是否失效(列表)
	 */
	public boolean isCacheDataFailure(String cachefile, long cacheFail) {
		boolean failure = false;
		File data = new File(cacheFileDir, cachefile);
		// Counts as expired only when the file exists and is older than cacheFail milliseconds.
		// With cacheFail 30000 and a file written 45000 ms ago, 45000 > 30000 gives true; a
		// missing file gives false.
		if (data.exists() && (System.currentTimeMillis() - data.lastModified()) > cacheFail) {
			failure = true;
		}
		return failure;
	}

	/**
	 * 读取缓存
	 */
	public Serializable readObject(String file) {
		// A missing file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		Serializable serializable = null;
		FileInputStream fis = null;
		ObjectInputStream objstream = null;
		try {
			File cacheFile = new File(cacheFileDir, file);
			fis = new FileInputStream(cacheFile);
			objstream = new ObjectInputStream(fis);

			serializable = (Serializable) objstream.readObject();

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = new File(cacheFileDir, file);
				data.delete();
			}
		} finally {
			// Each stream is closed on its own with errors ignored, so a stream that never opened
			// is skipped.
			try {
				objstream.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return serializable;
	}

	/**
	 * 写入缓存
	 */
	public void saveObject(final Serializable ser, final String file) {
		// Writes on a new thread and returns at once, so a readObject right after it may still see
		// the old file or none. The file is overwritten, not appended, and the folder is recreated
		// if it is missing.
		new Thread(new Runnable() {
			public void run() {
				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					File data = new File(cacheFileDir);
					if (!data.exists()) {
						data.mkdirs();
					}
					File file1 = new File(cacheFileDir, file);
					fos = new FileOutputStream(file1, false);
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

	public void exitMainApp() {
		// Logout in order: stop the sync, chat (which clears the login flag) and remind services,
		// clear the static reminder list, save the credentials with the flag false, store the
		// user's city in the register_city preferences, then clear the flag and the user. The user
		// is read before exit() nulls it.
		stopService(new Intent(getSelf(), SynchService.class));
		stopChatService(getSelf());
		stopService(new Intent(getSelf(), RemindService.class));
		if (CalendarRemindActivity.listAllRecords != null) {
			CalendarRemindActivity.listAllRecords.clear();
		}
		SharedPreferences sharedPreferences = getSelf().getSharedPreferences("register_city", Activity.MODE_PRIVATE);// 记录用户login城市
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Wrapped so that a failure while saving the login info does not stop the rest of the
		// logout.
		try {
			mApp.getSettingManager().saveLoginInfo(mApp.getUserInfo().username, mApp.getUserInfo().nomd5password, mApp.getUserInfo().photourl, false);
			UtilsLog.i("msg", "退出登陆===" + mApp.getUserInfo().photourl);
		} catch (Exception e) {

		}

		editor.putString("city", mApp.getUserInfo().city);
		editor.commit();
		setLogin(false);
		mApp.exit();
	}

	public void loginMainApp(String username, String nomd5Pasword, String newPhotoUrl, UserInfo user) {
		// Saves the credentials with the flag true. The user gets the MD5 of the plain password
		// along with the plain one, and logintype "1" when a password was given or "0" when it is
		// empty.
		getSelf().getSettingManager().saveLoginInfo(username, nomd5Pasword, newPhotoUrl, true);
		user.password = StringUtils.getMD5Str(nomd5Pasword);
		user.nomd5password = nomd5Pasword;

		if (!StringUtils.isNullOrEmpty(nomd5Pasword)) {
			user.logintype = "1";
		} else {
			user.logintype = "0";
		}

		setLogin(true);
		user.photourl = newPhotoUrl;
		// addUserInfo makes this the current user and lends it, so the chat service started last
		// is configured from it through SwitchInfo.
		getSelf().addUserInfo(user);
		// The xfb (new-house) screens' user is the agent who logged in here.
		solrinor.app.xfb.fenbao.UserInfo xfbUser = new solrinor.app.xfb.fenbao.UserInfo();
		xfbUser.userid = user.userid;
		xfbUser.username = user.username;
		xfbUser.realname = user.agentname;
		xfbUser.agentid = user.agentid;
		xfbUser.city = user.city;
		xfbUser.telephone = user.mobile;
		xfbUser.verifycode = user.verifycode;
		xfbUser.sfut_cookie = user.sfut_cookie;
		xfbUser.isLogined = true;
		setUserInfo_Xfb(xfbUser);
		startChatService(AgentApp.getSelf());
	}

	public void ClearAllNotify() {
	}

	public String getIdentity() {// 通过检查中介身份，返回1则是经纪人类型，否则是非经纪人。
		String mIdentity = "2";
		// Starts at "2" and becomes "1" when isContainStr finds "1", "2" or "3" in agentrole.
		if (StringUtils.isContainStr(mApp.getUserInfo().agentrole, "1") || StringUtils.isContainStr(mApp.getUserInfo().agentrole, "2") || StringUtils.isContainStr(mApp.getUserInfo().agentrole, "3")) {
			mIdentity = "1";
		}
		return mIdentity;
	}

	/**
	 * A single-constant enum holding one reusable custom toast. init must run before display;
	 * onCreate and joinTo both call it.
	 */
	public enum toastMgr {
		builder;
		private Toast toast;
		private TextView tv;
		private View v;

		private void init(Context c) {
			// The inflated layout must contain tv_toast.
			v = LayoutInflater.from(c).inflate(R.layout.toast, null);
			tv = (TextView) v.findViewById(R.id.tv_toast);
			toast = new Toast(c);
			toast.setView(v);
		}

		public void display(CharSequence str, int dur) {

			// Empty text shows nothing; any other text is shown centered.
			if (str.length() != 0) {
				tv.setText(str);
				toast.setDuration(dur);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		public void display(int strID, int dur) {

			// Resource id 0 shows nothing. Gravity is not set here, so the toast keeps whatever
			// the last call set, for example centered after a text display.
			if (strID != 0) {
				tv.setText(strID);
				toast.setDuration(dur);
				toast.show();
			}
		}

		public void disMiss() {
			try {
				// Cancels only if init has created the toast; exceptions are swallowed.
				if (toast != null) {
					Log.i("lylyly", "dismiss_toast===" + toast);
					toast.cancel();
				}
			} catch (Exception e) {
			}

		}
	}

	public void finishAllActivity() {
		try {
			// Finishes the screens in activities that are not already finishing, then empties that
			// list; mActivitys is left untouched.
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

	public com.calderel.zxchat.manager.ChatDbManager getChatDbManager() {
		// Returns the chat module's own database manager. getChatDbManagerMy below returns this
		// app's manager instead, which is cached until clearInfo drops it.
		return ChatManager.getInstance().getChatDbManager();
	}

	public ChatDbManager getChatDbManagerMy() {
		if (mChatDbManager == null) {
			mChatDbManager = new ChatDbManager(getSelf());
		}

		return mChatDbManager;
	}

	/** 设置通知信息 */
	public void setNotifiSettingBean(SettingNotityBean mSettingNotityBean) {

		ChatManager.getInstance().setSettingNotityManager(mSettingNotityBean);
	}

	/** 获取通知信息 */
	public SettingNotityBean getNotifiSettingBean() {
		return ChatManager.getInstance().getSettingNotityManager();
	}

	public void setHomePortUsingEntity(HomePortUsingEntity mHomePortUsingEntity) {
		this.mHomePortUsingEntity = mHomePortUsingEntity;
	}

	public HomePortUsingEntity GetHomePortUsingEntity() {
		return mHomePortUsingEntity;
	}

	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// The data manager's payload must be a UserInfo; it becomes the current user through
			// setUserInfo.
			UserInfo userInfo = (UserInfo) data;
			setUserInfo(userInfo);
		}

	}

	// ---------------------------------------------------------------- the xfb (new house) part of the app

	/** The last requests and answers, written out by WriteLogUtils. */
	public LinkedList<String> mUrlAndXmlBuffer = new LinkedList<String>();
	/** The chat module's event bus (answers to the chat commands sent). */
	public ChatEventBus eBus = ChatManager.getInstance().geteBus();
	private solrinor.app.xfb.fenbao.UserInfo mUserInfoXfb;
	private MyWalletInfo mMyWalletInfo;
	private BiddingInfo mBiddingInfo;
	private ArrayList<ProjnameList> mListprojs;
	private String mApproveHouse;
	private String mApproveHouseName;
	private solrinor.app.xfb.manager.SettingManager mSettingManagerXfb;
	private DB mDbXfb;
	private RemoteImageManager mRemoteImageManager;
	private RemotePictureManager mRemotePictureManager;
	private MyEntityCache mMarketCache;

	/** The xfb user (saved by UserInfoManager); an empty one when none is saved. */
	public solrinor.app.xfb.fenbao.UserInfo getUserInfo_Xfb() {
		// Never returns null. It loads the saved xfb user once, or makes an empty one when nothing
		// is saved; that empty user is not saved until setUserInfo_Xfb runs.
		if (mUserInfoXfb == null) {
			mUserInfoXfb = new UserInfoManager(this).getUserInfo();
			if (mUserInfoXfb == null) {
				mUserInfoXfb = new solrinor.app.xfb.fenbao.UserInfo();
			}
		}
		return mUserInfoXfb;
	}

	public void setUserInfo_Xfb(solrinor.app.xfb.fenbao.UserInfo userInfo) {
		mUserInfoXfb = userInfo;
		// A null user only clears the field and saves nothing, so the next getUserInfo_Xfb reloads
		// the saved user.
		if (userInfo != null) {
			new UserInfoManager(this).saveUserInfo(userInfo);
		}
	}

	public boolean isLogined() {
		return getUserInfo_Xfb().isLogined;
	}

	public void setLogined(boolean isLogined) {
		// Reads, changes and saves the user, so the login flag is stored with the rest of it.
		solrinor.app.xfb.fenbao.UserInfo userInfo = getUserInfo_Xfb();
		userInfo.isLogined = isLogined;
		setUserInfo_Xfb(userInfo);
	}

	/** from: the screen that logs the user in or out. */
	public void setLogined(boolean isLogined, String from) {
		setLogined(isLogined);
	}

	/** Whether the xfb user is a channel (qudao) seller. */
	public boolean isQudaoDianShang() {
		// Only "1" counts; null or any other value gives false.
		return "1".equals(getUserInfo_Xfb().is_qdds);
	}

	public MyWalletInfo getMyWalletInfo() {
		return mMyWalletInfo;
	}

	public void setMyWalletInfo(MyWalletInfo myWalletInfo) {
		mMyWalletInfo = myWalletInfo;
	}

	public BiddingInfo getBiddingInfo() {
		return mBiddingInfo;
	}

	public void setBiddingInfo(BiddingInfo biddingInfo) {
		mBiddingInfo = biddingInfo;
	}

	public ArrayList<ProjnameList> getListprojs() {
		return mListprojs;
	}

	public void setListprojs(ArrayList<ProjnameList> listprojs) {
		mListprojs = listprojs;
	}

	public void setApprove_house(String approveHouse) {
		mApproveHouse = approveHouse;
	}

	public void setApprove_house_name(String approveHouseName) {
		mApproveHouseName = approveHouseName;
	}

	public void setMarketCache(MyEntityCache marketCache) {
		mMarketCache = marketCache;
	}

	public solrinor.app.xfb.manager.SettingManager getSettingManager_Xfb() {
		if (mSettingManagerXfb == null) {
			mSettingManagerXfb = new solrinor.app.xfb.manager.SettingManager(this);
		}
		return mSettingManagerXfb;
	}

	private solrinor.app.xft.fenbao.DB mDb;

	public solrinor.app.xft.fenbao.DB getDb() {
		if (mDb == null) {
			mDb = new solrinor.app.xft.fenbao.DB(this);
		}
		return mDb;
	}

	public String getCacheFileDir() {
		return cacheFileDir;
	}

	public DB getDb_Xfb() {
		if (mDbXfb == null) {
			mDbXfb = new DB(this);
		}
		return mDbXfb;
	}

	public solrinor.app.xfb.chatManager.tools.ChatDbManager getChatDbManagerXF() {
		// Builds a new manager on every call.
		return new solrinor.app.xfb.chatManager.tools.ChatDbManager(this);
	}

	public RemoteImageManager getRemoteImageManager() {
		if (mRemoteImageManager == null) {
			mRemoteImageManager = new RemoteImageManager(this);
		}
		return mRemoteImageManager;
	}

	public RemotePictureManager getRemoteResourceManager() {
		if (mRemotePictureManager == null) {
			mRemotePictureManager = new RemotePictureManager(this);
		}
		return mRemotePictureManager;
	}

	/** The project the user's shop is bound to: its entry among getListprojs(), else one made of the user's bound project. */
	public ProjnameList getShop_projname(solrinor.app.xfb.fenbao.UserInfo userInfo) {
		// Matches bindnewcode against either spelling of the project code: a user bound to code
		// "7" matches a project whose newcode or newCode is "7". With no list, no bound code or no
		// match, a new entry carries the user's bound code and name in both spellings.
		if (mListprojs != null && userInfo.bindnewcode != null) {
			for (ProjnameList p : mListprojs) {
				if (userInfo.bindnewcode.equals(p.newcode) || userInfo.bindnewcode.equals(p.newCode)) {
					return p;
				}
			}
		}
		ProjnameList p = new ProjnameList();
		p.newcode = userInfo.bindnewcode;
		p.newCode = userInfo.bindnewcode;
		p.projname = userInfo.bindprojname;
		p.projName = userInfo.bindprojname;
		return p;
	}

	/** Binds the user's shop to the chosen project (as getShop_projname reads it back) and saves the user. */
	public void setShop_projname(ProjnameList p, solrinor.app.xfb.fenbao.UserInfo userInfo) {
		// Takes the lower-case spelling when it is set and the camel-case one otherwise, so either
		// kind of entry can be stored.
		userInfo.bindnewcode = p.newcode != null ? p.newcode : p.newCode;
		userInfo.bindprojname = p.projname != null ? p.projname : p.projName;
		setUserInfo_Xfb(userInfo);
	}

	/** Logs the xfb user out and closes the app's screens. */
	public void chatExit_Xfb() {
		// Marks the saved xfb user as logged out before dropping the wallet and bidding data;
		// chatExit then clears the agent user and finishes the pushed screens.
		solrinor.app.xfb.fenbao.UserInfo userInfo = getUserInfo_Xfb();
		userInfo.isLogined = false;
		setUserInfo_Xfb(userInfo);
		mMyWalletInfo = null;
		mBiddingInfo = null;
		chatExit();
	}

	/** Appends the text to the mail log file. */
	public void MailWrite(String text) {
		// Delegates to StringUtils with a fixed folder and file name.
		StringUtils.writeToSDCardPre(text, "/Solvivo_Agent/log/", "MailLog", 100);
	}
}
