/*
 * Reads and writes app settings in Android SharedPreferences, mostly as one getter/setter pair per
 * value. The message flags share the MSG_SETTING_INFO file, the reminder flag uses
 * REMIND_SETTING_INFO, and login data uses LOGIN_INFO. Values tied to an id go into files whose
 * names join a fixed prefix and the id. Every getter supplies a default for a key never written.
 * Every setter takes a fresh editor and commits, so a later getter call sees the new value.
 */
package solrinor.app.xfb.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SettingManager {

	public static final String MSG_SETTING_INFO = "msg_setting_info";
	/**
	 * LOGIN_INFO names a preference file, not a key; the LOGIN_* key constants below are stored
	 * inside that file.
	 */
	public static final String LOGIN_INFO = "xfb_login_info";

	public static final String MSG_ON = "is_msg_on";
	/**
	 * The key string is used exactly as written, so changing its value would stop reads from
	 * finding values already saved under the old key.
	 */
	public static final String MSG_SET_TIEM = "msg_set_time";
	public static final String MSG_RECEIVE_MODEL = "msg_receive_model";

	// 新消息提示设置
	public static final String MSG_SOUND_ON = "is_sound_on";
	public static final String MSG_SHAKE_ON = "is_shake_on";

	public static final String WEATHER_RECEIVE = "is_weather_receive";

	public static final String REMIND_SETTING_INFO = "remind_setting_info";

	public static final String REMIND_ON = "is_remind_on";

	public static final String BID_MSG_ON = "is_bid_msg_on";
	public static final String BID_RESULT_MSG_ON = "is_bid_result_msg_on";

	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_PASSWORD = "login_password";
	public static final String LOGIN_AUTOLOGIN = "login_autologin";

	public static final String CUSTOMER_BINDER_INFO = "customer_binder_info";
	public static final String CUSTOMER_PASSWORD = "customer_password";

	public static final String BINDER_INFO_ID = "binder_info_id";
	public static final String BINDER_INFO_USERNAME = "binder_info_username";
	public static final String BINDER_INFO_CITY = "binder_info_city";
	public static final String BINDER_INFO_SYNCHRONOUS = "binder_info_synchronous";

	/** 全天接收 */
	public static final int ALLDAY_MODEL = 0;

	// 屏幕宽
	public static int screenWidth = 0;

	/**
	 * This is the only instance state; each call fetches the preference file again from it, so
	 * several managers built on the same Context read and write the same data.
	 */
	private Context mContext;

	public SettingManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Defaults to true, so message notifications count as on until setMsgBox(false) has been
	 * stored.
	 */
	public boolean isMsgBoxOn() {
		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getBoolean(MSG_ON, true);
	}

	public void setMsgBox(boolean isOn) {
		SharedPreferences settings = mContext.getSharedPreferences(
				MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(MSG_ON, isOn);
		// commit writes to disk before returning; its boolean result is not checked here.
		editor.commit();
	}

	public String getMsgSetTime() {
		// Returns an empty string when no time was ever saved, so "" means unset.
		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getString(MSG_SET_TIEM, "");
	}

	public void setMsgSetTime(String setTime) {
		SharedPreferences settings = mContext.getSharedPreferences(
				MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(MSG_SET_TIEM, setTime);
		editor.commit();
	}

	public int getMsgReceiveModel() {
		// Falls back to ALLDAY_MODEL (0) when no receive mode was stored.
		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getInt(MSG_RECEIVE_MODEL, ALLDAY_MODEL);
	}

	public boolean isMsgSoundOn() {
		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getBoolean(MSG_SOUND_ON, true);
	}

	public void setMsgSoundOn(boolean isOn) {
		SharedPreferences settings = mContext.getSharedPreferences(
				MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(MSG_SOUND_ON, isOn);
		editor.commit();
	}

	/**
	 * Unlike sound, vibration defaults to false until it is set.
	 */
	public boolean isMsgShakeOn() {

		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getBoolean(MSG_SHAKE_ON, false);
	}

	public void setMsgShakeOn(boolean isOn) {
		SharedPreferences settings = mContext.getSharedPreferences(
				MSG_SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(MSG_SHAKE_ON, isOn);
		editor.commit();
	}

	public boolean isWeatherReceive() {
		return mContext.getSharedPreferences(MSG_SETTING_INFO,
				Context.MODE_PRIVATE).getBoolean(WEATHER_RECEIVE, true);
	}

	public boolean isRemindOn() {
		// Stored in its own file, apart from the message flags, and off by default.
		return mContext.getSharedPreferences(REMIND_SETTING_INFO,
				Context.MODE_PRIVATE).getBoolean(REMIND_ON, false);
	}

	public void setRemindOn(boolean isOn) {
		SharedPreferences settings = mContext.getSharedPreferences(
				REMIND_SETTING_INFO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(REMIND_ON, isOn);
		editor.commit();
	}

	/**
	 * The id selects a separate file: id "42" reads file "bid_msg42", and a null id concatenates
	 * to "bid_msgnull". Defaults to true.
	 */
	public boolean isBidBoxOn(String id) {
		return mContext.getSharedPreferences("bid_msg" + id,
				Context.MODE_PRIVATE).getBoolean(BID_MSG_ON, true);
	}

	public void setBidBox(boolean isOn, String id) {
		SharedPreferences settings = mContext.getSharedPreferences("bid_msg"
				+ id, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(BID_MSG_ON, isOn);
		editor.commit();
	}

	/**
	 * Uses the same "bid_msg"+id file as isBidBoxOn but its own key, so the two flags for one id
	 * are set and read independently.
	 */
	public boolean isBidResultBoxOn(String id) {
		return mContext.getSharedPreferences("bid_msg" + id,
				Context.MODE_PRIVATE).getBoolean(BID_RESULT_MSG_ON, true);
	}

	public void setBidResultBox(boolean isOn, String id) {
		SharedPreferences settings = mContext.getSharedPreferences("bid_msg"
				+ id, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(BID_RESULT_MSG_ON, isOn);
		editor.commit();
	}

	/**
	 * ID, httpID, CARD and httpCARD are each a separate file holding one key of the same name; an
	 * unset value reads as "".
	 */
	public String getIDImage() {
		return mContext.getSharedPreferences("ID", Context.MODE_PRIVATE)
				.getString("ID", "");
	}

	public String gethttpIDImage() {
		return mContext.getSharedPreferences("httpID", Context.MODE_PRIVATE)
				.getString("httpID", "");
	}

	public void setIDImage(String url) {
		SharedPreferences settings = mContext.getSharedPreferences("ID",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("ID", url);
		editor.commit();
	}

	public void sethttpIDImage(String httpurl) {
		SharedPreferences settings = mContext.getSharedPreferences("httpID",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("httpID", httpurl);
		editor.commit();
	}

	public String getCardImage() {
		return mContext.getSharedPreferences("CARD", Context.MODE_PRIVATE)
				.getString("CARD", "");
	}

	public void setCardImage(String url) {
		SharedPreferences settings = mContext.getSharedPreferences("CARD",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("CARD", url);
		editor.commit();
	}

	public String gethttpCardImage() {
		return mContext.getSharedPreferences("httpCARD", Context.MODE_PRIVATE)
				.getString("httpCARD", "");
	}

	public void sethttpCardImage(String httpurl) {
		SharedPreferences settings = mContext.getSharedPreferences("httpCARD",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("httpCARD", httpurl);
		editor.commit();
	}

	public void saveLoginInfo(String username, String password,
			boolean isAutoLogin) {
		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// An Editor applies clear() before the puts in the same commit, so all earlier keys in
		// LOGIN_INFO are removed, including any stored password, and only the username and the
		// auto-login flag remain.
		editor.clear();
		editor.putString(LOGIN_USERNAME, username);
		editor.putBoolean(LOGIN_AUTOLOGIN, isAutoLogin);
		editor.commit();
	}

	/**
	 * Returns {username, password}; either entry is null if never saved, and saveLoginInfo does not
	 * save the password. The auto-login flag is not returned here.
	 */
	public String[] getLoginInfo() {
		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		String username = settings.getString(LOGIN_USERNAME, null);
		String password = settings.getString(LOGIN_PASSWORD, null);

		return new String[] { username, password };
	}

	public void setEmotion(int emotion_position, String id) {
		SharedPreferences settings = mContext.getSharedPreferences("EMOTION"
				+ id, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("EMOTION", emotion_position);
		editor.commit();
	}

	/**
	 * Returns -1 when no emotion was stored for this id, so -1 means none was chosen.
	 */
	public int getEmotion(String id) {
		return mContext.getSharedPreferences("EMOTION" + id,
				Context.MODE_PRIVATE).getInt("EMOTION", -1);
	}

	/**
	 * The file is "tishi"+id and the key is upper-case "TISHI"; the flag defaults to true.
	 */
	public boolean getIsTishi(String id) {
		return mContext.getSharedPreferences("tishi" + id, Context.MODE_PRIVATE)
				.getBoolean("TISHI", true);
	}

	public void setIsTishi(boolean isOn, String id) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"tishi" + id, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("TISHI", isOn);
		editor.commit();
	}
}
