/*
 * Reads and writes app settings and cached user data in Android SharedPreferences, each group in
 * its own private file named by the string constants below. Most methods open one file, change or
 * read one key, and commit synchronously. The save methods for login and binder data clear their
 * file before writing, so only the latest values survive. getEntryForShare and setShareForEntry
 * copy an object's public fields to and from a whole file by reflection, pairing each field name
 * with a preference key. The per-agent response flag and some other defaults depend on the user
 * currently held by AgentApp.
 */
package com.solvivo.agentcloud.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.BinderInfo;
import com.solvivo.agentcloud.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SettingManager {
	/**
	 * Every method opens its preference file through this context, so it must be set before any
	 * call.
	 */
	private Context mContext;
	/**
	 * LOGIN_INFO names a preference file; the LOGIN_ constants that follow are keys inside that
	 * file.
	 */
	public static final String LOGIN_INFO = "login_info";// 登陆信息
	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_PASSWORD = "login_password";
	public static final String LOGIN_PORTRAIT = "login_portrait";
	public static final String LOGIN_AUTOLOGIN = "login_autologin";
	public static final String GROUP_ID = "group_id";
	public static final String IS_NEW_VISITOR = "is_new_visitor";
	public static final String CUSTOMER_PASSWORD = "customer_password";// 客户信息点保存密码
	/**
	 * File holding the BINDER_INFO_ keys; its getters treat a missing username as "no binder
	 * saved".
	 */
	public static final String CUSTOMER_BINDER_INFO = "customer_binder_info";// 客户信息
	public static final String BINDER_INFO_USERNAME = "binder_info_username";
	public static final String BINDER_INFO_CITY = "binder_info_city";
	public static final String BINDER_INFO_ID = "binder_info_id";
	public static final String BINDER_INFO_SYNCHRONOUS = "binder_info_synchronous";
	public static final String BINDER_INFO_WIFI = "binder_info_wifi";
	/**
	 * File with a single key, CUSTOMER_SYNCH_SUCCESS_TIME, rewritten on each save.
	 */
	public static final String CUSTOMER_SYNCH_INFO = "customer_synch_info";
	public static final String CUSTOMER_SYNCH_SUCCESS_TIME = "customer_synch_success_time";
	/**
	 * File shared by the MSG_ flags, the receive model and WEATHER_RECEIVE.
	 */
	public static final String MSG_SETTING_INFO = "msg_setting_info";// 设置信息
	public static final String MSG_ON = "is_msg_on";
	public static final String MSG_SOUND_ON = "is_sound_on";
	public static final String MSG_SHAKE_ON = "is_shake_on";
	public static final String WEATHER_RECEIVE = "is_weather_receive";
	public static final String MSG_RECEIVE_MODEL = "msg_receive_model";
	/**
	 * Base file name only; the current agent id is appended to it, giving one file per agent.
	 */
	public static final String RESPONSE_SETTING_INFO = "response_setting_info";// 提示信息
	public static final String RESPONSE_ON = "is_response_on";
	public static final String REMIND_SETTING_INFO = "remind_setting_info";// 提示信息
	public static final String REMIND_ON = "is_remind_on";
	public static final String CHANGEUSERINFO_SETTING_INFO = "changeuserinfo_setting_info";// 用户信息更改
	public static final String CHANGEUSERINFO_ON = "is_changeuserinfo_on";
	public static final String AGENTLOGINSTATE_SETTING_INFO = "agentloginstate_setting_info";// 用户是否第一次使用
	public static final String AGENTLOGINSTATE_ON = "is_agentlogin_on";
	public static final String AGENTLOGINSTATE_USERINFO_INFO = "agentloginstate_userinfo_info";// 用户信息
	public static final String QK_SETTING_INFO = "qk_setting_info";// 圈客上线提示
	public static final String QK_ON = "is_qk_on";
	/**
	 * In the AGENT_EWM, AGENT_EWM_URL and AGENT_HAD_EWM files, the keys are user ids or paths
	 * supplied by the caller, not fixed constants.
	 */
	public static final String AGENT_EWM = "agent_ewm";// 经纪人二维码
	public static final String AGENT_EWM_URL = "agent_ewm_url";// 经纪人二维码
																// 对应地址
	public static final String AGENT_HAD_EWM = "agent_had_ewm";// 对应经纪人是否有二维码
	public static final String HOUSE_INPUT_INFO = "house_input_info"; // 房源录入，房源单元信息
	public static final String HOUSE_INPUT_MESSAGE = "house_input_message";// 房源录入，楼层户型等信息
	public static final String HOUSE_INPUT_SENSITIVE_WORDS = "house_input_sensitive_words"; // 房源录入，敏感词汇
	public static final String QIANGFANGYUAN_PUSH_INFO = "qiangfangyuan_push_info";// 抢房源推送设置
	public static final String QIANGFANGYUAN_IS_ON = "is_qiangfangyuan_on";
	/**
	 * Static and mutable, shared by all instances; no method in this class assigns it, so it stays
	 * 0 until something sets it.
	 */
	public static int screenWidth = 0;// 屏幕宽度
	
	public static final String QCHAT_RECEIVE_NEW_MESSAGE_INFO = "QCHAT_RECEIVE_NEW_MESSAGE_INFO";

	public SettingManager(Context context) {
		mContext = context;
	}

	/** 清空登陆信息 **/
	public void clearLoginInfo() {
		// Empties only the LOGIN_INFO file; the ids kept by saveLoginId live in the separate
		// "login_id" file and survive this call.
		SharedPreferences setting = mContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.clear();
		preferencesEditor.commit();
	}

	/**
	 * 保存登陆Id
	 * 
	 * @param loginid
	 *            登陆id
	 * @param userid
	 *            用户id
	 */
	public void saveLoginId(String loginid, String userid) {
		// The file name and one of its keys are both "login_id".
		SharedPreferences share = mContext.getSharedPreferences("login_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_id", userid);
		editor.putString("login_id", loginid);
		editor.commit();
	}

	/**
	 * 获取登陆Id
	 * 
	 * @return 登陆id和用户id
	 */
	public String[] getLoginId() {
		SharedPreferences share = mContext.getSharedPreferences("login_id", Context.MODE_PRIVATE);
		String loginid = share.getString("login_id", "");
		String userid = share.getString("user_id", "");
		// Returned as {loginid, userid}; each is "" if nothing was saved.
		return new String[] { loginid, userid };
	}

	/** 获取登陆信息 **/
	public String[] getLoginInfo() {
		SharedPreferences setting = mContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		// Returned as {account, password, portrait}; each is null when absent, including right
		// after clearLoginInfo.
		String Account = setting.getString(LOGIN_USERNAME, null);
		String Password = setting.getString(LOGIN_PASSWORD, null);
		String Portrait = setting.getString(LOGIN_PORTRAIT, null);
		return new String[] { Account, Password, Portrait };
	}

	/** 是否自动登陆 **/
	public boolean isAutoLogin() {
		return mContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE).getBoolean(LOGIN_AUTOLOGIN, false);
	}

	/** 设置是否自动登陆 **/
	public void changeAutoLogin(boolean autoLogin) {
		SharedPreferences setting = mContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		// Changes only the flag and leaves the saved account, password and portrait in place.
		preferencesEditor.putBoolean(LOGIN_AUTOLOGIN, autoLogin);
		preferencesEditor.commit();
	}

	/**
	 * 保存登陆信息
	 * 
	 * @param Account
	 *            账号
	 * @param Password
	 *            密码
	 * @param Portrait
	 *            头像
	 * @param autoLogin
	 *            是否自动登录
	 */
	public void saveLoginInfo(String Account, String Password, String Portrait, boolean autoLogin) {
		SharedPreferences setting = mContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		// Clearing first drops every older key in the file. A null argument leaves its key absent,
		// so getLoginInfo then returns null for it.
		preferencesEditor.clear();
		preferencesEditor.putString(LOGIN_USERNAME, Account);
		preferencesEditor.putString(LOGIN_PASSWORD, Password);
		preferencesEditor.putString(LOGIN_PORTRAIT, Portrait);
		preferencesEditor.putBoolean(LOGIN_AUTOLOGIN, autoLogin);
		preferencesEditor.commit();
	}

	/** 客户信息点经纪人密码是否存在 **/
	public boolean isCustomerValidate() {
		// True for any stored value, including "", because only a missing key gives the null
		// default.
		return mContext.getSharedPreferences(CUSTOMER_PASSWORD, Context.MODE_PRIVATE).getString(CUSTOMER_PASSWORD,
				null) != null ? true : false;
	}

	/** 获取客户信息点保存的经纪人密码 **/
	public String getCustomerPassword() {
		// Unlike isCustomerValidate, this returns "" rather than null when no password is stored.
		return mContext.getSharedPreferences(CUSTOMER_PASSWORD, Context.MODE_PRIVATE).getString(CUSTOMER_PASSWORD, "");
	}

	/** 保存客户信息点经纪人密码 **/
	public void saveCustomerPassword(String password) {
		// CUSTOMER_PASSWORD serves as both the file name and the key inside it.
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_PASSWORD, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putString(CUSTOMER_PASSWORD, password);
		preferencesEditor.commit();
	}

	/** 清除客户信息点经纪人密码 **/
	public void clearCustomerPassword() {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_PASSWORD, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.clear();
		preferencesEditor.commit();
	}

	/**
	 * 设置是否同步
	 * 
	 * @param synchronous
	 *            是否同步
	 */
	public void synchronousCustomer(boolean synchronous) {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		// Writes only the flag. isSynchrBinderInfo still returns false while no binder username is
		// stored.
		preferencesEditor.putBoolean(BINDER_INFO_SYNCHRONOUS, synchronous);
		preferencesEditor.commit();
	}

	/**
	 * 设置是否使用wifi
	 * 
	 * @param wifi
	 *            是否使用wifi
	 */
	public void synchronousWifi(boolean wifi) {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(BINDER_INFO_WIFI, wifi);
		preferencesEditor.commit();
	}

	/** 是否同步绑定客户信息 **/
	public boolean isSynchrBinderInfo() {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
		// Example: synchronous saved as true but no username gives false; with a username stored,
		// the saved flag is returned.
		if (setting.getString(BINDER_INFO_USERNAME, null) != null) {
			return setting.getBoolean(BINDER_INFO_SYNCHRONOUS, false);
		} else {
			return false;
		}
	}

	/** 是否使用wifi **/
	public boolean isWifi() {
		return mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE).getBoolean(BINDER_INFO_WIFI,
				false);
	}

	/** 获取绑定客户的信息点username **/
	public String getBinderInfoUsername() {
		return mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE).getString(BINDER_INFO_USERNAME,
				null);
	}

	/** 获取绑定客户进信息点信息 **/
	public BinderInfo getCustomerBinderInfo() {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
		// The username decides whether a binder exists, so the method returns null when none is
		// stored.
		String usename = setting.getString(BINDER_INFO_USERNAME, null);
		BinderInfo customerInfo = null;
		if (usename != null) {
			customerInfo = new BinderInfo();
			customerInfo.username = usename;
			customerInfo.city = setting.getString(BINDER_INFO_CITY, null);
			// -1 marks a missing agent id.
			customerInfo.agentId = setting.getInt(BINDER_INFO_ID, -1);
			customerInfo.synchronous = setting.getBoolean(BINDER_INFO_SYNCHRONOUS, false);
			customerInfo.wifi = setting.getBoolean(BINDER_INFO_WIFI, false);
		}
		return customerInfo;
	}

	/** 保存绑定客户的信息点 **/
	public void saveCustomerBinderInfo(BinderInfo binderInfo) {
		if (binderInfo != null) {
			SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
			Editor preferencesEditor = setting.edit();
			// The clear also removes BINDER_INFO_WIFI, and this method does not write
			// binderInfo.wifi. After a save, isWifi reads false until synchronousWifi is called
			// again.
			preferencesEditor.clear();
			preferencesEditor.putString(BINDER_INFO_USERNAME, binderInfo.username);
			preferencesEditor.putString(BINDER_INFO_CITY, binderInfo.city);
			preferencesEditor.putInt(BINDER_INFO_ID, binderInfo.agentId);
			preferencesEditor.putBoolean(BINDER_INFO_SYNCHRONOUS, binderInfo.synchronous);
			preferencesEditor.commit();
		}
	}

	/** 保存绑定客户的信息点更新时间信息 **/
	public void saveCustomerSynchInfo(String syncTime) {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_SYNCH_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		// Only the latest sync time is kept.
		preferencesEditor.clear();
		preferencesEditor.putString(CUSTOMER_SYNCH_SUCCESS_TIME, syncTime);
		preferencesEditor.commit();
	}

	/** 获取绑定客更新时间信息 **/
	public String getCustomerSynchInfo() {
		// Returns "" when no sync time was ever saved.
		String yyyymmdd = mContext.getSharedPreferences(CUSTOMER_SYNCH_INFO, Context.MODE_PRIVATE).getString(
				CUSTOMER_SYNCH_SUCCESS_TIME, "");
		return yyyymmdd;
	}

	/** 清除绑定客户信息 **/
	public void clearCustomerBinderInfo() {
		SharedPreferences setting = mContext.getSharedPreferences(CUSTOMER_BINDER_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.clear();
		preferencesEditor.commit();
	}

	/** 消息通知 是否开启 **/
	public boolean isMsgBoxOn() {
		// The notification, sound, vibration and weather flags default to true when unset, so a
		// fresh install reads them as on.
		return mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(MSG_ON, true);
	}

	/** 消息声音 是否开启 **/
	public boolean isMsgSoundOn() {
		return mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(MSG_SOUND_ON, true);
	}

	/** 消息震动 是否开启 **/
	public boolean isMsgShakeOn() {
		return mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(MSG_SHAKE_ON, true);
	}

	/** 是否接收天气 **/
	public boolean isWeatherReceive() {
		boolean weatherReceive = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(
				WEATHER_RECEIVE, true);
		return weatherReceive;
	}

	/** 获取接收消息模式 **/
	public int getMsgReceiveModel() {
		// Defaults to 0 when no model was saved.
		return mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE).getInt(MSG_RECEIVE_MODEL, 0);
	}

	/** 消息通知 开闭 **/
	public void setMsgBox(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(MSG_ON, isOn);
		preferencesEditor.commit();
	}

	/** 消息声音 开闭 **/
	public void setMsgSound(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(MSG_SOUND_ON, isOn);
		preferencesEditor.commit();
	}

	/** 消息震动 开闭 **/
	public void setMsgShake(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(MSG_SHAKE_ON, isOn);
		preferencesEditor.commit();
	}

	/** 消息接收模式 **/
	public void setMsgReceiveModel(int modelValue) {
		SharedPreferences setting = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putInt(MSG_RECEIVE_MODEL, modelValue);
		preferencesEditor.commit();
	}

	/** 是否接收天气 开闭 **/
	public void setMsgWeather(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(WEATHER_RECEIVE, isOn);
		preferencesEditor.commit();
	}

	/*** 是否提示（新功能引导） 开闭 **/
	public void setRemind(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(REMIND_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(REMIND_ON, isOn);
		preferencesEditor.commit();
	}

	/*** 是否提示（新功能引导） 开闭 **/
	public boolean isRemindOn() {
		// Defaults to true, so the guide counts as on until setRemind(false) is saved.
		return mContext.getSharedPreferences(REMIND_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(REMIND_ON, true);
	}

	/**
	 * 设置用户信息是否更改
	 */
	public void setChangeUserInfo(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(CHANGEUSERINFO_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(CHANGEUSERINFO_ON, isOn);
		preferencesEditor.commit();
	}

	/**
	 * 判断用户是否更改信息
	 */
	public boolean isChangeUserInfoOn() {
		// Defaults to false when never set.
		return mContext.getSharedPreferences(CHANGEUSERINFO_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(
				CHANGEUSERINFO_ON, false);
	}

	/**
	 * 设置是否已经使用
	 */
	public void setAgentLoginState(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(AGENTLOGINSTATE_SETTING_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(AGENTLOGINSTATE_ON, isOn);
		preferencesEditor.commit();
	}

	/** 判断用户是否已经使用过软件 **/
	public boolean isAgentLoginState() {
		// Defaults to false, so a fresh install reads as not yet used.
		return mContext.getSharedPreferences(AGENTLOGINSTATE_SETTING_INFO, Context.MODE_PRIVATE).getBoolean(
				AGENTLOGINSTATE_ON, false);
	}

	public void setUserInfo(UserInfo userInfo) {
		SharedPreferences share = mContext.getSharedPreferences(AGENTLOGINSTATE_USERINFO_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
	}

	/**
	 * 
	 * 保存用户二维码图片
	 * 
	 * @param userId
	 *            用户id
	 * @param fileName
	 *            文件名称
	 */
	public void saveEWM(String userId, String fileName) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_EWM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// One file for all users; the user id is the key and the file name is the value, so saving
		// for the same user overwrites.
		editor.putString(userId, fileName);
		editor.commit();
	}

	/**
	 * 获取用户二维码图片
	 * 
	 * @param userId
	 *            用户id
	 * @return 用户对应二维码
	 */
	public String getEWM(String userId) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_EWM, Context.MODE_PRIVATE);
		// Returns "" for a user with no saved file name.
		String fileName = share.getString(userId, "");
		return fileName;
	}

	/**
	 * 保存二维码对应url地址
	 * 
	 * @param path
	 *            二维码路径
	 * @param url
	 *            路径对应url
	 */
	public void saveEWMUrl(String path, String url) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_EWM_URL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// The path itself is the key, so each path maps to one URL and a repeat save replaces it.
		editor.putString(path, url);
		editor.commit();
	}

	/**
	 * 获取二维码对应url地址
	 * 
	 * @param path
	 *            二维码路径
	 * @return 二维码对应链接
	 */
	public String getEWMUrl(String path) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_EWM_URL, Context.MODE_PRIVATE);
		String fileName = share.getString(path, "");
		return fileName;
	}

	/**
	 * 保存用户是否有二维码
	 * 
	 * @param userId
	 *            用户id
	 * @param hasEWM
	 *            是否有二维码
	 */
	public void saveHadEWM(String userId, Boolean hasEWM) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_HAD_EWM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// hasEWM is unboxed here, so passing null throws NullPointerException.
		editor.putBoolean(userId, hasEWM);
		editor.commit();
	}

	/**
	 * 获取用户是否有二维码
	 * 
	 * @param userId
	 *            用户id
	 * @return 是否有二维码
	 */
	public boolean getHadEWM(String userId) {
		SharedPreferences share = mContext.getSharedPreferences(AGENT_HAD_EWM, Context.MODE_PRIVATE);
		// Defaults to false for unknown users.
		boolean hasEWM = share.getBoolean(userId, false);
		return hasEWM;
	}

	/** 是否提示（友好） 开闭，按经纪人分别保存 **/
	public void setResponse(boolean isOn) {
		// The file name depends on the agent logged in at call time. Example: agent id 1234 writes
		// to "response_setting_info1234", so each agent keeps its own flag.
		SharedPreferences share = mContext.getSharedPreferences(RESPONSE_SETTING_INFO
				+ AgentApp.getSelf().getUserInfo().agentid, Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putBoolean(RESPONSE_ON, isOn);
		edit.commit();
	}

	/** 是否提示（友好） 开闭 **/
	public boolean isResponseOn() {
		// Reads the current agent's file and defaults to true, so an agent who never set the flag
		// reads it as on.
		return mContext.getSharedPreferences(RESPONSE_SETTING_INFO + AgentApp.getSelf().getUserInfo().agentid,
				Context.MODE_PRIVATE).getBoolean(RESPONSE_ON, true);
	}

	/**
	 * Builds an instance of clazz from every key in the named file, matching each key to a public
	 * field of the same name, and returns null when the file is empty.
	 */
	public <T> T getEntryForShare(String SharedPreferencesName, Class<T> clazz) {
		SharedPreferences share = mContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
		Object obj = null;
		try {
			Map<String, ?> maps = share.getAll();
			List<Field> fields = getObjFieldWithExtends(clazz);
			// An empty file skips construction entirely, so null is returned.
			if (maps.size() > 0 && fields.size() > 0) {
				// Needs an accessible no-argument constructor. Otherwise the catch prints the
				// error and null is returned.
				obj = clazz.newInstance();
				for (Entry<String, ?> entry : maps.entrySet()) {
					String k = entry.getKey();
					Object v = entry.getValue();
					for (Field f : fields) {
						String fname = f.getName();
						// Names are compared ignoring case, and the first matching field takes the
						// value.
						if (fname.equalsIgnoreCase(k)) {
							Field m = f;
							// Field.set does no conversion beyond unboxing. A stored Integer fills
							// an int field, but a String aimed at an int field throws; the catch
							// then returns the object with the remaining keys unapplied.
							m.set(obj, v);
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unchecked cast; obj is either null or an instance created from clazz.
		return (T) obj;
	}

	/**
	 * Replaces the whole named file with the public fields of obj, one key per field name, the
	 * inverse of getEntryForShare.
	 */
	public void setShareForEntry(String sharePreferencesName, Object obj) {
		try {
			SharedPreferences share = mContext.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
			Editor edit = share.edit();
			// The clear is committed at once, so the old contents are already gone before any
			// field is written. The same editor is then reused for the puts.
			edit.clear().commit();
			List<Field> fields = getObjFieldWithExtends(obj.getClass());
			for (Field f : fields) {
				String fname = f.getName();
				try {
					// A null value fails every instanceof check below, so its key stays absent,
					// and getEntryForShare leaves that field at its default.
					Object rtcs = f.get(obj);
					if (rtcs instanceof String) {
						edit.putString(fname, (String) rtcs);
						continue;
					}
					if (rtcs instanceof Boolean) {
						edit.putBoolean(fname, (Boolean) rtcs);
						continue;
					}
					if (rtcs instanceof Float) {
						edit.putFloat(fname, (Float) rtcs);
						continue;
					}
					if (rtcs instanceof Integer) {
						edit.putInt(fname, (Integer) rtcs);
						continue;
					}
					// Values of any other type, such as Double or nested objects, fall through and
					// are not stored.
					if (rtcs instanceof Long) {
						edit.putLong(fname, (Long) rtcs);
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Writes all collected puts together in one commit.
			edit.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取所有public字段，包括父类的public字段
	 * 
	 * @param cl
	 * @return 字段列表，Object类返回null
	 */
	public static List<Field> getObjFieldWithExtends(Class<?> cl) {
		List<Field> fields = null;
		if (cl.equals(java.lang.Object.class))
			return null;
		fields = new ArrayList<Field>();
		// The order of getFields is not specified, so callers must not depend on field order.
		Field[] mFields = cl.getFields();
		for (int i = 0; i < mFields.length; i++) {
			fields.add(mFields[i]);
		}
		return fields;
	}

	/**
	 * 保存房源录入敏感词汇
	 * */
	public void setSensitiveWords(String sensitiveWords) {
		SharedPreferences setting = mContext
				.getSharedPreferences(HOUSE_INPUT_SENSITIVE_WORDS, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		// Calling toString on a String returns the same text; a null argument throws here instead
		// of being saved.
		preferencesEditor.putString(HOUSE_INPUT_SENSITIVE_WORDS, sensitiveWords.toString());
		preferencesEditor.commit();
	}

	/**
	 * 获取敏感词汇
	 * */
	public String getSensitiveWords() {
		String sensitiveWords = mContext.getSharedPreferences(HOUSE_INPUT_SENSITIVE_WORDS, Context.MODE_PRIVATE)
				.getString(HOUSE_INPUT_SENSITIVE_WORDS, null);
		return sensitiveWords;
	}

	/** 抢房源 消息推送 开闭 **/
	public void setQiangFangYuanPush(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(QIANGFANGYUAN_PUSH_INFO, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(QIANGFANGYUAN_IS_ON, isOn);
		preferencesEditor.commit();
	}

	/** 抢房源 消息推送 开闭 **/
	public boolean getQiangFangYuanPush() {
		// Defaults to true when the push setting was never saved.
		return mContext.getSharedPreferences(QIANGFANGYUAN_PUSH_INFO, Context.MODE_PRIVATE).getBoolean(
				QIANGFANGYUAN_IS_ON, true);
	}

	/** Tab是否有新红点 开闭 **/
	public void setVistorPoint(boolean isOn) {
		SharedPreferences setting = mContext.getSharedPreferences(IS_NEW_VISITOR, Context.MODE_PRIVATE);
		Editor preferencesEditor = setting.edit();
		preferencesEditor.putBoolean(IS_NEW_VISITOR, isOn);
		preferencesEditor.commit();
	}

	/** Tab是否有新红点 开闭 **/
	public boolean getVistorPoint() {
		// Defaults to true, so the flag reads as set until setVistorPoint(false) is saved.
		return mContext.getSharedPreferences(IS_NEW_VISITOR, Context.MODE_PRIVATE).getBoolean(IS_NEW_VISITOR, true);
	}
}
