/*
 * Background service that, when created, asks the chat server once for the recent chat history of
 * the logged-in user and writes it to the local database. onCreate sets up the database and
 * preference helpers and then starts a worker thread, and run sends a getRecentChatHistory command
 * tagged with a fresh UUID after registering this object on the ChatManager event bus under that
 * command and key. getRecentChatHistoryStart handles a command string: it sets a per-user flag,
 * parses the message content as a JSON list of chats, stores them through insertChat and notifies
 * chat observers when the app is in the foreground. insertChat gives each chat a conversation key
 * and direction before writing it.
 */
package com.calderel.zxchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.utils.SharedPreferencesUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class GetRecentChatHistoryService extends Service implements Runnable {

    ChatDbManager dbManager;
    SharedPreferencesUtils sharedPreferencesUtils;

    public GetRecentChatHistoryService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both helpers are set before the worker thread starts; getRecentChatHistoryStart and
        // insertChat use them.
        dbManager = new ChatDbManager(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void run() {
        getHistory();
    }

    /**
     * 向服务器请求最近的聊天历史
     */
    public void getHistory() {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("command", "getRecentChatHistory");
        map.put("form", ChatInit.getImusername());
        map.put("sendto", "");
        map.put("clienttype", "phone");
        map.put("type", ChatInit.getUserType());
        map.put("message", "");
        map.put("agentname", ChatInit.getNickname());
        // The same key goes into the message and into the bus registration, which pairs this
        // request with its reply.
        String messagekey = UUID.randomUUID().toString();
        map.put("messagekey", messagekey);
        String info;
        try {
            info = Tools.getJsonForMap(map);
            // Registration comes before sending so that a quick reply is not missed.
            ChatManager.getInstance().geteBus().register(this, "getRecentChatHistory", messagekey);
            ChatManager.getInstance().sendSocketMessage(info, "getRecentChatHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRecentChatHistoryStart(String command) {
        try {
            // The flag is set before parsing, so it stays set even if the reply cannot be read.
            sharedPreferencesUtils.PreferenceSetInt("getRecentFlag" + ChatInit.getImusername(), 1);

            ZxChat commandzx = new ZxChat(command);

            String chats = commandzx.msgContent;
            Type type = new TypeToken<ArrayList<ZxChat>>() {
            }.getType();
            ArrayList<ZxChat> clist = new Gson().fromJson(chats, type);
            insertChat(clist);
            if (Tools.isAppOnForeground(this))
                ChatManager.getInstance().getChatMsgManager().notifyObservers(commandzx);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRecentChatHistoryEnd(String command) {
    }

    /**
     * 最近的聊天记录
     */
    public void insertChat(ArrayList<ZxChat> clist) {
        // A snapshot of stored conversations keyed by user_key, read once before the loop.
        HashMap<String, ZxChat> Alllist = dbManager.getAllList();
        for (ZxChat chat : clist) {
            Command cc = CommandControl.getCommandEntityByCommand(chat);
            // Chats with no command handler, or that the handler cannot convert, are skipped.
            if (cc == null) {
                continue;
            }
            ZxChat c = cc.getChatFromService(chat);
            if (c == null) {
                continue;
            }

            //标记为历史消息
            c.isRecentHistory = 1;

            c.falg = "1";
            // Without a house id the key names the other user: logged in as "a", a chat from "b"
            // gets "a_bchat_", isComMsg 1 and tousername "b". With a house id the key is built
            // from the house id, and incoming chats get sendto set to the current user.
            if (ZxChatStringUtils.isNullOrEmpty(c.houseid)) {
                if (ChatInit.getImusername().equals(c.form)) {
                    c.user_key = ChatInit.getImusername() + "_" + c.sendto + "chat_";
                    c.isComMsg = 0;
                    c.tousername = c.sendto;
                } else {
                    c.user_key = ChatInit.getImusername() + "_" + c.form + "chat_";
                    c.isComMsg = 1;
                    c.tousername = c.form;
                }
            } else {
                if (ChatInit.getImusername().equals(c.form)) {
                    c.isComMsg = 0;
                } else {
                    c.isComMsg = 1;
                    c.sendto = ChatInit.getImusername();
                }
                c.user_key = ChatInit.getImusername() + "_" + c.houseid + "chat_";
            }
            c.username = ChatInit.getImusername();
            // A conversation already stored is left alone unless it is stored as a draft (isdraft
            // 1), so history only fills in new or draft conversations.
            if (Alllist.containsKey(c.user_key) && Alllist.get(c.user_key).isdraft != 1) {
                continue;
            }
            dbManager.insertToIM(c, cc.isInsertChatListTable(chat), false);
        }
    }
}
