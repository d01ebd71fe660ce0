package com.calderel.zxchat.comment.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.comment.bean.SettingNotityBean;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.RemarksNameInfo;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.service.ChatService;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandChat;
import com.calderel.zxchatz.command.CommandControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 聊天 管理类: the chat module's one entry point. The host app hands in its settings
 * (ZxChatConfigs), its callbacks (ChatInterFaces) and its message commands; the chat socket runs
 * in ChatService, started and stopped from here.
 */
public class ChatManager {

	private static ChatManager chatManager;

	/** the screen's density (pixels per dp), for sizing the module's dialogs */
	public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

	private Context context;
	private ZxChatConfigs chatConfigs = new ZxChatConfigs();
	private ChatInterFaces chatInterFaces;
	private SettingNotityBean settingNotityBean = new SettingNotityBean();
	private ChatDbManager chatDbManager;
	private ChatActivity chatActivity;
	private final ChatEventBus eBus = new ChatEventBus();
	private final ChatMessageManager chatMsgManager = new ChatMessageManager();
	private final ChatSendCallBackManager chatSendCallBackManager = new ChatSendCallBackManager();

	/** the message commands the host registered, in its order */
	public List<Command> commandList = new ArrayList<Command>();

	/** 获得单例 */
	public static synchronized ChatManager getInstance() {
		if (chatManager == null)
			chatManager = new ChatManager();
		return chatManager;
	}

	public void init(Context context) {
		// Keeps the application context so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		// Falls back on the host's application when init was never called; stays null when neither
		// is set.
		if (context == null && chatInterFaces != null)
			context = chatInterFaces.getApplication();
		return context;
	}

	/**
	 * Registers the host's message commands, then the module's own conversation messages
	 * (CommandChat): each incoming or outgoing message goes to the first that takes it.
	 */
	public void CreateInterFaces(List<Command> commands) {
		// Copies the host's list so appending CommandChat leaves it untouched. CommandChat goes
		// last, so the host's commands come before it.
		commandList = new ArrayList<Command>(commands);
		commandList.add(new CommandChat());
		// Call after init or setChatInterFaces, or the commands get a null context.
		for (Command c : commandList)
			c.setContext(getContext());
		CommandControl.setCommands(commandList);
	}

	public void startChatService(Context context) {
		// Only the first context given is kept; later calls start the service but do not replace
		// it.
		if (this.context == null)
			init(context);
		context.startService(new Intent(context, ChatService.class));
	}

	public void stopChatService(Context context) {
		context.stopService(new Intent(context, ChatService.class));
	}

	/**
	 * Sends one message (the JSON text of its fields) on the chat socket. Returns false when the
	 * socket is not connected.
	 */
	public boolean sendSocketMessage(String json, String command) {
		ZxChatUtilsLog.log("ZxChatLogInfo", "send " + command + ": " + json);
		// The command argument is only logged; the json text alone is sent.
		return ChatService.send(json);
	}

	public boolean sendSocketMessage(Map<String, String> map, String command) {
		try {
			return sendSocketMessage(Tools.getJsonForMap(map), command);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean sendSocketMessage(Map<String, String> map) {
		// The command comes from the map's own "command" field and is null when that field is
		// absent (used only in the log).
		return sendSocketMessage(map, map.get("command"));
	}

	public ZxChatConfigs getChatConfigs() {
		return chatConfigs;
	}

	public void setChatConfigs(ZxChatConfigs chatConfigs) {
		this.chatConfigs = chatConfigs;
	}

	public ChatInterFaces getChatInterFaces() {
		return chatInterFaces;
	}

	public void setChatInterFaces(ChatInterFaces chatInterFaces) {
		this.chatInterFaces = chatInterFaces;
		if (context == null && chatInterFaces != null)
			init(chatInterFaces.getApplication());
	}

	public SettingNotityBean getSettingNotityManager() {
		return settingNotityBean;
	}

	public void setSettingNotityManager(SettingNotityBean settingNotityBean) {
		this.settingNotityBean = settingNotityBean;
	}

	public synchronized ChatDbManager getChatDbManager() {
		// Created on first use with the context of that moment; synchronized so that concurrent
		// callers share one instance.
		if (chatDbManager == null)
			chatDbManager = new ChatDbManager(getContext());
		return chatDbManager;
	}

	/** The chat screen while it is open, else null. */
	public ChatActivity getChatActivity() {
		return chatActivity;
	}

	public void setChatActivity(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	/** Replies to a request, matched by its messagekey, go to the registered object's <command>Start / <command>End. */
	public ChatEventBus geteBus() {
		return eBus;
	}

	/** Observers get each new message (a ZxChat) the socket delivers. */
	public ChatMessageManager getChatMsgManager() {
		return chatMsgManager;
	}

	/** Friend list operations; observers get a map of command, result and resultMsg. */
	public ChatSendCallBackManager getChatSendCallBackManager() {
		return chatSendCallBackManager;
	}

	/** Sets the remark name the user gives a contact, through the chat server's HTTP interface. */
	public RemarksNameInfo setRemarkName(String imusername, String remarkName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "setremarkname");
		// Blocks on the network, so keep it off the main thread. Returns null when the call fails.
		// A null username is sent as an empty value.
		params.put("username", ChatInitHolder.imusername());
		params.put("friendname", imusername);
		params.put("remarkname", remarkName);
		return ChatHttpApi.HttpPost(params, RemarksNameInfo.class);
	}

	/** Sets (1) or clears (0) the star mark of a contact, through the chat server's HTTP interface. */
	public RemarksNameInfo setStarMark(String imusername, Integer mark) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "setstarmark");
		params.put("username", ChatInitHolder.imusername());
		params.put("friendname", imusername);
		params.put("starmark", String.valueOf(mark));
		return ChatHttpApi.HttpPost(params, RemarksNameInfo.class);
	}

	/** The user name of the logged-in user, from the settings. */
	static class ChatInitHolder {
		static String imusername() {
			ZxChatConfigs c = getInstance().getChatConfigs();
			return c != null && c.getZxChatUserInfo() != null ? c.getZxChatUserInfo().username : null;
		}
	}

	/** Keeps the current activity of a finished chat screen out of reach. */
	public void removeChatActivity(Activity activity) {
		// Clears only when the finishing activity is the one held, so a newer chat screen set
		// meanwhile is kept.
		if (chatActivity == activity)
			chatActivity = null;
	}
}
