package com.calderel.zxchat.chatmanager.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers of the chat module: the JSON text of a socket message, message kinds, dates, screen units.
 */
public class Tools {

	/** The socket message for a map of fields: one flat JSON object. */
	public static String getJsonForMap(Map<String, String> map) {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : map.entrySet()) {
			try {
				// A null value goes out as "" so the key still appears; JSONObject.put with a null
				// value would drop it.
				o.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			} catch (org.json.JSONException ex) {// only for a null key, which a map of fields has not
			}
		}
		return o.toString();
	}

	/** A group message: its command starts with "group_" (the group id travels in houseid). */
	public static boolean isGroupChat(ZxChat chat) {
		// Null-safe: a null chat or command is simply not a group message.
		return chat != null && chat.command != null && chat.command.startsWith("group_");
	}

	/** A one-to-one or group conversation message (text, picture, voice, video, card, house). */
	public static boolean isChat(ZxChat chat) {
		return normalChat(chat) || isGroupChat(chat);
	}

	/** A one-to-one conversation message. */
	public static boolean normalChat(ZxChat chat) {
		if (chat == null || chat.command == null)
			return false;
		String c = chat.command;
		// Exact, case-sensitive match; a new one-to-one message kind has to be listed here to
		// count as a conversation message.
		return "chat".equals(c) || "img".equals(c) || "voice".equals(c) || "video".equals(c) || "namecard".equals(c) || "house".equals(c) || "potential".equals(c);
	}

	/**
	 * Compares with ComponentName.toString(), i.e. "ComponentInfo{package/class}". Newer Android
	 * versions report only the caller's own tasks, and any failure reads as not on top.
	 */
	public static boolean isTopActivity(Context context, String componentName) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			return tasks != null && !tasks.isEmpty() && componentName.equals(tasks.get(0).topActivity.toString());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True only for a process named like this package at foreground importance; a null process
	 * list reads as background.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo p : list) {
			if (p.processName.equals(context.getPackageName()) && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5, giving 5;
		// 10dp gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// Same rounding the other way: 45px at density 3 gives 15.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Now, as the socket messages write times: "yyyy-MM-dd HH:mm:ss". */
	public static String getDate() {
		// A new SimpleDateFormat on each call, because the class is not thread-safe; the device's
		// default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The time of day ("HH:mm") of a message time, or the date when it is not today. */
	public static String getDate(String messagetime) {
		try {
			// Text the pattern cannot parse, null included, is returned as given.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(messagetime);
			String day = new SimpleDateFormat("yyyy-MM-dd").format(d);
			// Compares calendar days in the default zone: "yyyy-MM-dd 09:05:00" shows as "09:05"
			// today and as "MM-dd 09:05" on any other day, with the year dropped.
			if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
				return new SimpleDateFormat("HH:mm").format(d);
			return new SimpleDateFormat("MM-dd HH:mm").format(d);
		} catch (Exception e) {
			return messagetime;
		}
	}

	/** The date part ("yyyy-MM-dd") of a message time. */
	public static String getDateTime(String time) {
		if (time == null)
			return "";
		// Keeps the first 10 characters, which are the date when the text is in the socket format;
		// shorter text comes back whole.
		return time.length() >= 10 ? time.substring(0, 10) : time;
	}

	public static String getChatListTime(String messagetime) {
		return getDate(messagetime);
	}

	public static String getChatImListDate(String messagetime) {
		return getDate(messagetime);
	}

	/** The name a contact is shown under: its remark, nickname, real name, else its chat name. */
	public static String getNickName(com.calderel.zxchat.entity.ImContact ic, Context context) {
		if (ic == null)
			return "";
		// deleteMH is applied only to the chosen name; context is not read.
		for (String n : new String[] { ic.RemarksName, ic.nickname, ic.TrueName, ic.SolvivoName, ic.name })
			if (!com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(n))
				return com.calderel.zxchat.utils.ZxChatStringUtils.deleteMH(n);
		return "";
	}

	/** The name a temporary contact is shown under: its remark, nickname, else its chat name. */
	public static String getNickName(com.calderel.zxchat.entity.SolviVoIMTempContact ic, Context context) {
		if (ic == null)
			return "";
		for (String n : new String[] { ic.remark, ic.nickName, ic.userName })
			if (!com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(n))
				return com.calderel.zxchat.utils.ZxChatStringUtils.deleteMH(n);
		return "";
	}

	/** The conversation to open with the chat user imusername (shown as name). */
	public static ZxChat getJumpChat(String imusername, String name) {
		ZxChat chat = new ZxChat();
		String me = com.calderel.zxchat.comment.ChatInit.getImusername();
		chat.command = "chat";
		// Built like a received message: form is the partner and sendto is this user.
		chat.form = imusername;
		chat.sendto = me;
		chat.username = me;
		chat.tousername = imusername;
		chat.nickname = name;
		// Same key as ZxChat(String) builds for a received one-to-one message (me + "_" + partner
		// + "chat_"), so the opened conversation matches stored ones.
		chat.user_key = me + "_" + imusername + "chat_";
		return chat;
	}

	/** The server code of a house purpose label: 住宅 0, 别墅 1, 商铺 2, 写字楼 3, 厂房 4; any other gives "". */
	public static String getPurpose(String purpose) {
		return "住宅".equals(purpose) ? "0" : "别墅".equals(purpose) ? "1" : "商铺".equals(purpose) ? "2"
				: "写字楼".equals(purpose) ? "3" : "厂房".equals(purpose) ? "4" : "";
	}
}
