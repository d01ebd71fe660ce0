/*
 * Holds the chat module's settings: two static server addresses shared by every instance and read
 * once from system properties when the class loads, plus per-instance values stored by chained
 * setters and returned by plain getters. No setter checks its value or copies it: arrays, maps and
 * lists are kept as the caller's own objects, so later edits to them show through the getters.
 * Fields never set keep Java defaults (null, false or 0). toString reports only the app name,
 * user, user type and the static socket address.
 */
package com.calderel.zxchatinterfaces.external;

import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;
import java.util.List;

/**
 * The host app's settings for the chat module (user, names, screens, icons, colours), set with
 * ChatManager.setChatConfigs. Each setter returns this so the settings can be chained.
 * The chat server's address is one setting for every program: chatServerUrl, read from the
 * system property "zxchat.server" (for example ws://127.0.0.1:8040/chat); setChatServerUrl
 * changes it. Its HTTP interface is chatHttpUrl (system property "zxchat.http").
 */
@SuppressWarnings("rawtypes")
public class ZxChatConfigs {

	/**
	 * Read when the class is initialised and null if the property is unset; a later change to the
	 * property is not seen unless setChatServerUrl is called.
	 */
	private static String chatServerUrl = System.getProperty("zxchat.server");

	public static String getChatServerUrl() {
		return chatServerUrl;
	}

	/**
	 * Static, so the new address applies to every configuration object at once, including what
	 * their toString prints.
	 */
	public static void setChatServerUrl(String url) {
		chatServerUrl = url;
	}

	/** The chat server's HTTP interface (user look-ups, remarks): system property "zxchat.http". */
	private static String chatHttpUrl = System.getProperty("zxchat.http");

	/**
	 * Null when neither the "zxchat.http" property nor setChatHttpUrl has supplied a value.
	 */
	public static String getChatHttpUrl() {
		return chatHttpUrl;
	}

	public static void setChatHttpUrl(String url) {
		chatHttpUrl = url;
	}

	/**
	 * Commands read username and agentname from this user when building outgoing messages, and
	 * treat a null user as an empty sender name.
	 */
	private ZxChatUserInfo zxChatUserInfo;
	private String appName;
	/**
	 * Defaults to false; it is read through getIsChenJinStyle rather than an is-prefixed getter.
	 */
	private boolean isChenJinStyle;
	private int activityChenJinStyle;
	private int chenJinTextColor;
	/**
	 * Raw Class references, hence the rawtypes suppression on the class; each stays null until its
	 * setter is called.
	 */
	private Class breakActivity;
	private Class chatAddFriendBySearchActivity;
	private Class chatUserDetailActivity;
	private Class notificationActivity;
	private Class tongShiListActivity;
	private String[] appActivityPackage;
	/**
	 * Integer settings such as these default to 0 until set, and callers get 0 back as is.
	 */
	private int chatIcon;
	private int smallIcon;
	private int loading_error;
	private int loading_pic;
	private int baseActivityColor;
	private int titleBarBackgroundColor;
	/**
	 * Command.dealChat puts this into an outgoing message's type field when params has none, and
	 * getChatTransmit always uses it.
	 */
	private String imUserType;
	private String imUserTypePref;
	private HashMap<String, String> httpHeaders;
	private List<Command> chatCommandOther;
	private boolean showKefu;
	private String helpWapUrl;
	private String imAppellation;
	private String fastReply;

	public ZxChatUserInfo getZxChatUserInfo() {
		return zxChatUserInfo;
	}

	public ZxChatConfigs setZxChatUserInfo(ZxChatUserInfo zxChatUserInfo) {
		this.zxChatUserInfo = zxChatUserInfo;
		return this;
	}

	public String getAppName() {
		return appName;
	}

	public ZxChatConfigs setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public boolean getIsChenJinStyle() {
		return isChenJinStyle;
	}

	public ZxChatConfigs setIsChenJinStyle(boolean isChenJinStyle) {
		this.isChenJinStyle = isChenJinStyle;
		return this;
	}

	public int getActivityChenJinStyle() {
		return activityChenJinStyle;
	}

	public ZxChatConfigs setActivityChenJinStyle(int activityChenJinStyle) {
		this.activityChenJinStyle = activityChenJinStyle;
		return this;
	}

	public int getChenJinTextColor() {
		return chenJinTextColor;
	}

	public ZxChatConfigs setChenJinTextColor(int chenJinTextColor) {
		this.chenJinTextColor = chenJinTextColor;
		return this;
	}

	public Class getBreakActivity() {
		return breakActivity;
	}

	public ZxChatConfigs setBreakActivity(Class breakActivity) {
		this.breakActivity = breakActivity;
		return this;
	}

	public Class getChatAddFriendBySearchActivity() {
		return chatAddFriendBySearchActivity;
	}

	public ZxChatConfigs setChatAddFriendBySearchActivity(Class chatAddFriendBySearchActivity) {
		this.chatAddFriendBySearchActivity = chatAddFriendBySearchActivity;
		return this;
	}

	public Class getChatUserDetailActivity() {
		return chatUserDetailActivity;
	}

	public ZxChatConfigs setChatUserDetailActivity(Class chatUserDetailActivity) {
		this.chatUserDetailActivity = chatUserDetailActivity;
		return this;
	}

	public Class getNotificationActivity() {
		return notificationActivity;
	}

	public ZxChatConfigs setNotificationActivity(Class notificationActivity) {
		this.notificationActivity = notificationActivity;
		return this;
	}

	public Class getTongShiListActivity() {
		return tongShiListActivity;
	}

	public ZxChatConfigs setTongShiListActivity(Class tongShiListActivity) {
		this.tongShiListActivity = tongShiListActivity;
		return this;
	}

	public String[] getAppActivityPackage() {
		return appActivityPackage;
	}

	/**
	 * Keeps the caller's array itself, so editing that array afterwards changes what
	 * getAppActivityPackage returns.
	 */
	public ZxChatConfigs setAppActivityPackage(String[] appActivityPackage) {
		this.appActivityPackage = appActivityPackage;
		return this;
	}

	public int getChatIcon() {
		return chatIcon;
	}

	public ZxChatConfigs setChatIcon(int chatIcon) {
		this.chatIcon = chatIcon;
		return this;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public ZxChatConfigs setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	public int getLoading_error() {
		return loading_error;
	}

	public ZxChatConfigs setLoading_error(int loading_error) {
		this.loading_error = loading_error;
		return this;
	}

	public int getLoading_pic() {
		return loading_pic;
	}

	public ZxChatConfigs setLoading_pic(int loading_pic) {
		this.loading_pic = loading_pic;
		return this;
	}

	public int getBaseActivityColor() {
		return baseActivityColor;
	}

	public ZxChatConfigs setBaseActivityColor(int baseActivityColor) {
		this.baseActivityColor = baseActivityColor;
		return this;
	}

	public int getTitleBarBackgroundColor() {
		return titleBarBackgroundColor;
	}

	public ZxChatConfigs setTitleBarBackgroundColor(int titleBarBackgroundColor) {
		this.titleBarBackgroundColor = titleBarBackgroundColor;
		return this;
	}

	public String getImUserType() {
		return imUserType;
	}

	public ZxChatConfigs setImUserType(String imUserType) {
		this.imUserType = imUserType;
		return this;
	}

	public String getImUserTypePref() {
		return imUserTypePref;
	}

	public ZxChatConfigs setImUserTypePref(String imUserTypePref) {
		this.imUserTypePref = imUserTypePref;
		return this;
	}

	public HashMap<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	/**
	 * The map is stored by reference and may be null; no default headers are created.
	 */
	public ZxChatConfigs setHttpHeaders(HashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
		return this;
	}

	public List<Command> getChatCommandOther() {
		return chatCommandOther;
	}

	/**
	 * Stored as given, possibly null; no default list is made.
	 */
	public ZxChatConfigs setChatCommandOther(List<Command> chatCommandOther) {
		this.chatCommandOther = chatCommandOther;
		return this;
	}

	public boolean isShowKefu() {
		return showKefu;
	}

	public ZxChatConfigs setShowKefu(boolean showKefu) {
		this.showKefu = showKefu;
		return this;
	}

	public String getHelpWapUrl() {
		return helpWapUrl;
	}

	public ZxChatConfigs setHelpWapUrl(String helpWapUrl) {
		this.helpWapUrl = helpWapUrl;
		return this;
	}

	public String getImAppellation() {
		return imAppellation;
	}

	public ZxChatConfigs setImAppellation(String imAppellation) {
		this.imAppellation = imAppellation;
		return this;
	}

	public String getFastReply() {
		return fastReply;
	}

	public ZxChatConfigs setFastReply(String fastReply) {
		this.fastReply = fastReply;
		return this;
	}

	@Override
	public String toString() {
		// chatServerUrl is the static value, so two instances print the same address; chatHttpUrl
		// and the other fields are left out.
		return "ZxChatConfigs [appName=" + appName + ", user=" + zxChatUserInfo + ", imUserType=" + imUserType + ", chatServerUrl=" + chatServerUrl + "]";
	}
}
