/*
 * Keeps a WebSocket chat connection open for the logged-in agent in the background and turns what
 * the server pushes into screen refreshes or status-bar notifications. Connecting takes two steps.
 * First, init() asks AgentApi on a worker thread for a ChatMessage carrying the socket URL and
 * key, then posts TRANSIT_OK to MyHandler. Next, the handler calls initConnect(), which builds the
 * WebSocketClient. Every socket callback is forwarded to MyHandler as a Message whose what is one
 * of the static codes. Failures go through reConnect(), whose counter-based delay re-enters init()
 * or initConnect() until onclose() sets isClose. Static fields share the user, key, client and
 * registered screens with the rest of the app.
 */
package com.solvivo.agent.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.ChatActivity;
import com.solvivo.agent.activity.ChatListActivity;
import com.solvivo.agent.activity.DialogActivity;
import com.solvivo.agent.activity.HomeActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.chatManager.WebSocketClient;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatMessage;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.SettingManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * onBind returns null, so other components only start and stop this service and never bind to it.
 */
public class ChatService extends Service {

    /**
     * IS_PUSH and TIME are keys that isPush reads from the preferences file named PUSH_TIME. TIME
     * holds two HH:mm values joined by "—".
     */
    public static final String IS_PUSH = "is_push";
    public static final String TIME = "times";
    public static final String PUSH_TIME = "push_time";
    /**
     * Replaced on every initConnect. The heartbeat and acknowledgement threads read this static
     * field, so they always use the newest client.
     */
    public static WebSocketClient client;
    /**
     * Written by init's worker thread and read by initConnect for wsurl and publickey, so
     * initConnect depends on at least one earlier init having stored it.
     */
    ChatMessage chatMessage;

    /**
     * Copied from UserInfo.username in init. It is then sent as the URL-encoded "username" header
     * and put at the start of the entrust notification text.
     */
    public static String userName = "";
    /** the key the transit answer gave this login; the chat screens sign their requests with it */
    public static String publickey = "";
    public static String pass = "";
    /**
     * Set outside this class. It is compared with an incoming message's user_key to decide whether
     * the message belongs to the open conversation.
     */
    public static String toUserName;
    public static String url = "http://chat.example/HttpConnection";
    /**
     * Values for Message.what. The init thread sends the TRANSIT codes; the socket callbacks send
     * CHAT_ERROR, CHAT_SEND_OK, SERVICE_CANCEL and the COMMAND and MSG codes.
     */
    public static final int TRANSIT_OK = 1;
    public static final int TRANSIT_ERROR = 2;
    public static final int TRANSIT_FAIL = 3;
    public static final int SERVICE_CANCEL = 4;
    public static final int ALIVE = 5;
    public static final int CHAT_OK = 10;
    public static final int CHAT_SEND_OK = 106;
    public static final int CHAT_ERROR = 11;
    public static final int COMMAND_MESSAGE = 100;
    public static final int COMMAND_RESP = 101;
    public static final int COMMAND_RESP_FAIL = 102;
    public static final int COMMAND_BARGAINING = 103;
    public static final int MSG_MANAGER = 104;//短信
    public static final int MSG_REFRESH = 105;//新通知

    /**
     * Created with the service, so every Runnable and Message below is handled on the thread that
     * created the service, never on a socket or worker thread.
     */
    MyHandler handler = new MyHandler();

    /**
     * Screens register themselves here. The handler checks instanceof before each cast, so the
     * placeholder new Activity() never matches and such a message falls through to a notification.
     */
    public static Activity CurrentChatActivity = new Activity();
    public static Activity CurrentChatListActivity = new Activity();
    public static Activity CurrentChatHomeActivity = new Activity();//当前的homeactivity
    public static Activity CurrentChatSelectedClientsActivity;
    public static Activity CurrentCustomerRecommendHistoryActivity;

    /**
     * True after onConnect or any received text, false after an error, a disconnect or reConnect.
     * The heartbeat thread exits when it sees false.
     */
    public static boolean isConnect = false;
    /**
     * Reconnect attempt number. It is reset to 1 on connect and on every message, so the back-off
     * restarts after any sign of life.
     */
    private int count = 1;// 初始次数1次
    /**
     * Milliseconds the heartbeat thread sleeps between "t" frames: 80000 ms is 80 seconds.
     */
    public static int alive_time = 80000;// 服务器心跳间隔
    /**
     * Time in milliseconds when the last text frame arrived.
     */
    public static long alive_from = 0;
    String imei = "";
    private SharedPreferences sharedPreferences;
    /**
     * Maps user_key to a notification id, so each chat partner keeps one notification slot that is
     * replaced rather than stacked.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();
   /**
    * Once true, both init and initConnect stop the service instead of connecting. onclose,
    * onDestroy and SERVICE_CANCEL set it, and nothing in this class clears it.
    */
   private boolean isClose=false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsLog.e("chat", "service创建");
        count = 1;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent as "imei" in the transit request made by init.
        imei = tm.getDeviceId();
        sharedPreferences = getSharedPreferences(PUSH_TIME, MODE_PRIVATE);
        // 获取系统自带的通知
        notifiManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        isConnect = false;
        try {
            // Exceptions thrown here are swallowed, so no reconnect is scheduled for a failure
            // inside init itself.
            init();
        } catch (Exception e) {

        }

    }

    /**
     * Asks for up to two running tasks and returns the class name of the top activity of the first
     * one. The handler uses it to tell whether one of this app's screens is in front.
     */
    public String getForemostActivity() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(2).get(0).topActivity.getClassName();
    }

    /**
     * Drops the old client first so that two sockets never stay open, then schedules a retry.
     * Outside the push window the delay grows with count: attempts 1–3 wait 1 s, 4–8 wait 10 s and
     * from 9 on wait 60 s.
     */
    private void reConnect() {
        isConnect = false;
        try {
            if (client != null) {// 重连的时候最好关闭最早先的webclient
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPush()) {
            // Inside the push window every retry waits 120 s. Count is set to 9, so once the
            // window ends the next delay is 60 s rather than starting again at 1 s.
            setDelayed(120);
            count = 9;
        } else {
            if (count <= 3)
                setDelayed(1);
            else if (count <= 8)
                setDelayed(10);
            else if (count > 8)
                setDelayed(60);

            count++;
        }
    }

    /**
     * @param time 延迟时间（秒）
     */
    private void setDelayed(int time) {
        UtilsLog.e("chat", "重连次数==" + count + "\t重连时间==" + time);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInitFail || System.currentTimeMillis() - transiTime > 43200000) {// 请求中转站失败了或者距上次请求中转站超过12小时
                    init();
                } else {
                    initConnect();
                }

            }
        }, time * 1000);
    }

    /**
     * Runs every connection and message event on one thread. Before switching on the code, it
     * works out isDisPlay once for each message.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String activityName = getForemostActivity();
            boolean isDisPlay = false;//全局屏幕是否显示
            // The foreground counts as this app whenever the top activity's class name contains
            // "com.solvivo.agent".
            if (activityName.indexOf("com.solvivo.agent") > -1) {
                isDisPlay = true;
            }
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Even with the app in front, a locked keyguard turns isDisPlay off, so messages then
            // become notifications instead of refreshes.
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                isDisPlay = false;
            }
            switch (msg.what) {
                case TRANSIT_OK:
                    // The stored time feeds the twelve-hour check in setDelayed; clearing
                    // isInitFail lets later retries skip the transit request.
                    transiTime = System.currentTimeMillis();
                    isConnect = false;
                    isInitFail = false;
                    initConnect();
                    break;
                case CHAT_ERROR:
                    // A dropped socket reuses the current transit data unless setDelayed finds it
                    // failed or stale.
                    reConnect();
                    break;
                case TRANSIT_ERROR:
                case TRANSIT_FAIL:
                    isConnect = false;
                    // Marks the transit data as unusable, so the next retry in setDelayed calls
                    // init again.
                    isInitFail = true;
                    reConnect();
                    break;
                // Sent when the server answers "break". The saved login is kept but its third
                // argument becomes false, the city is copied into "register_city", and both
                // sibling services are stopped before the user is told.
                case SERVICE_CANCEL:
                    isConnect = false;
                    isClose=true;
                    SharedPreferences share = getSharedPreferences("register_city", MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    AgentApp.getSelf().getSettingManager().saveLoginInfo(
                            AgentApp.getSelf().getUserInfo().username, AgentApp.getSelf().getUserInfo().nomd5password,
                            false);
                    editor.putString("city", AgentApp.getSelf().getUserInfo().city);
                    editor.commit();
                    stopService(new Intent(ChatService.this, PushCountService.class));
                    stopService(new Intent(ChatService.this, SynchService.class));
                    if (isDisPlay) {
                        startActivity(new Intent(ChatService.this, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        AgentApp.getSelf().chatExit();
                        // notice is called only to set sound, vibration, auto-cancel and the wake
                        // lock. Its result is ignored here, so this notification is posted even in
                        // the quiet window.
                        Notification noti = new Notification(R.drawable.icon, "搜房帮", System.currentTimeMillis());
                        notice(noti);
                        Intent openintent = new Intent(ChatService.this, LoginActivity.class);
                        openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent chatPending = PendingIntent.getActivity(ChatService.this, 1, openintent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        noti.setLatestEventInfo(ChatService.this, "搜房帮", "当前帐号被其它终端登陆，这个设备将无法收到新的消息通知，如非本人操作请联系客服", chatPending);
                        // Uses id 1, the same id that notifi keeps for RefreshMsg, so each of
                        // these two replaces the other.
                        notifiManager.notify(1, noti);
                    }
                    // onclose sets isClose, so no later retry or init reconnects after the account
                    // has been taken over.
                    onclose();
                    break;
                case ALIVE:
                    isConnect = false;
                    // Handled the same way as a transit failure: the next retry repeats init.
                    isInitFail = true;
                    reConnect();
                    break;
                case CHAT_OK:

                    break;
                case COMMAND_BARGAINING:
                    // The home screen is tried first, then the chat list, and a notification is
                    // posted only when neither is in front.
                    Chat ch1 = (Chat) msg.obj;
                    if (isDisPlay && CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof com.solvivo.agent.activity.HomeActivity) {
                        UtilsLog.e("message", "==00000000000");
                        ((HomeActivity) CurrentChatHomeActivity).refresh();
                    } else if (isDisPlay && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refresh();
                    } else {
                        notifi(ch1);
                    }
                    break;
                case MSG_MANAGER:
                    Chat ch2 = (Chat) msg.obj;
                    if (isDisPlay && CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof com.solvivo.agent.activity.HomeActivity) {
                        UtilsLog.e("message", "==00000000000");
                        ((HomeActivity) CurrentChatHomeActivity).refresh();
                    } else if (isDisPlay && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refresh();
                    } else {
                        notifi(ch2);
                    }
                    break;
                case MSG_REFRESH:
                    // Always notifies, whichever screen is in front.
                    Chat ch3 = (Chat) msg.obj;
                    UtilsLog.e("message", "MSG_REFRESH");
                    notifi(ch3);
                    break;
                case COMMAND_MESSAGE:
                    // Observers are notified before any screen check, so they receive every chat
                    // message, including ones that also become notifications.
                    Chat ch = (Chat) msg.obj;
                    // the com.solvivo.zxchat screens (message list, open conversation) observe the new messages
                    com.solvivo.zxchat.comment.manage.ChatManager.getInstance().getChatMsgManager().notifyObservers(ch);
                        if (isDisPlay && CurrentChatHomeActivity!=null&&CurrentChatHomeActivity instanceof HomeActivity) {
                            UtilsLog.e("message", "00000000000");
                            ((HomeActivity)CurrentChatHomeActivity).refresh();
                        } else if (isDisPlay && CurrentChatListActivity != null && CurrentChatListActivity instanceof ChatListActivity) {
                            UtilsLog.e("message", "555555555555");
                            ((ChatListActivity) CurrentChatListActivity).refresh();
                        } else if (isDisPlay && CurrentChatActivity != null
                                && CurrentChatActivity instanceof ChatActivity) {
                            // A registered ChatActivity is refreshed only when it really is the
                            // top activity; otherwise the message becomes a notification.
                            if (activityName.indexOf("com.solvivo.agent.activity.ChatActivity") > -1) {
                                UtilsLog.e("message", "11111111111111111");
                                // The message is added to the open conversation only when it comes
                                // from the partner in toUserName; a message from anyone else just
                                // flags that new messages exist.
                                if (toUserName != null && !"".equals(toUserName) && ch.user_key.equals(toUserName)) {// 是当前用户的消息
                                    UtilsLog.e("message", "333333333333");
                                    ((ChatActivity) CurrentChatActivity).refresh(ch);
                                } else {
                                    UtilsLog.e("message", "4444444444444444");
                                    ((ChatActivity) CurrentChatActivity).viewNewMessage();
                                }
                            } else {
                               notifi(ch);
                            }
                        }  else {
                        notifi(ch);
                    }
                    break;
                case COMMAND_RESP:
                    break;
                case COMMAND_RESP_FAIL:
                    break;
                case CHAT_SEND_OK:
                    // The sent flag was already stored in the database by onMessage; here the
                    // event is only logged when the chat screen is in front.
                    if (isDisPlay && CurrentChatActivity != null && CurrentChatActivity instanceof ChatActivity) {
                        if (activityName.indexOf("com.solvivo.agent.activity.ChatActivity") > -1) {
                            if (toUserName != null && !"".equals(toUserName)) {
                                UtilsLog.e("chat", "发送成功");
                              }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Picks a notification id k and the content according to the command. If notice vetoes the
     * notification, the method returns before anything is posted.
     */
    private void notifi(Chat ch) {
        UtilsLog.e("message", "66666666666");
        int k=1;
        Notification notification=null;
        if ("chat".equals(ch.command) || "notice".equals(ch.command) || "group_chat".equals(ch.command)
                || "group_img".equals(ch.command) || "group_voice".equals(ch.command)
                || "group_video".equals(ch.command) || "img".equals(ch.command)
                || "voice".equals(ch.command) || "video".equals(ch.command)) {
            // Math.random()*1000+100 cast to int gives 100 to 1099. Storing it makes later
            // messages from the same user_key reuse the slot.
            if (map.containsKey(ch.user_key)) {
                k = map.get(ch.user_key);
            } else {
                k = (int) (Math.random() * 1000 + 100);
                map.put(ch.user_key, k);
            }
             notification = new Notification(R.drawable.icon, ch.form, System.currentTimeMillis());
            if (!notice(notification)) {
                return;
            }
            Intent mintent = new Intent("com.solvivo.intent.chat.refresh");
            mintent.putExtra("message", ch);
            // Using k as requestCode keeps one PendingIntent per partner, and FLAG_UPDATE_CURRENT
            // swaps in the newest message extra.
            PendingIntent chatPending = PendingIntent.getActivity(this, k, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 点击实现跳转
            notification.setLatestEventInfo(this, "搜房帮", ch.message, chatPending);
        } else if ("comp_msg".equals(ch.command) || "area_msg".equals(ch.command)
                || "shop_msg".equals(ch.command) || "solvivo_msg".equals(ch.command)
                || "short_msg".equals(ch.command) ) {
            // Fixed ids 10001–10005, one for each system message type, so a newer message of a
            // type replaces the older one.
            if ("comp_msg".equals(ch.command)) {
                k=10001;
            } else if ("area_msg".equals(ch.command)) {
                k=10002;
            } else if ("shop_msg".equals(ch.command)) {
                k=10003;
            } else if ("solvivo_msg".equals(ch.command)) {
                k=10004;
            } else if ("short_msg".equals(ch.command)) {
                k=10005;
            }
            notification = new Notification(R.drawable.icon, ch.form, System.currentTimeMillis());
            if (!notice(notification)) {
                return;
            }
            Intent openintent = new Intent(this, MainActivity.class);
            // When logged in, the intent reuses the existing MainActivity. When not logged in, it
            // is also dressed as a launcher entry with RESET_TASK_IF_NEEDED, so the task starts as
            // it would from the home screen.
            if (AgentApp.getSelf().isLogin()) {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.setAction(Intent.ACTION_MAIN);
                openintent.addCategory(Intent.CATEGORY_LAUNCHER);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            // switchId is 119 here and in the entrust branch; RefreshMsg uses 1012.
            openintent.putExtra("switchId", 119);

            openintent.putExtra("message", ch);
            PendingIntent chatPending = PendingIntent.getActivity(this, k, openintent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, "搜房帮", ch.housetitle, chatPending);
        } else if ("RefreshMsg".equals(ch.command)) {
            notification = new Notification(R.drawable.icon, "新通知", System.currentTimeMillis());
            if (!notice(notification)) {
                return;
            }
            Intent openintent = new Intent(this, MainActivity.class);
            if (AgentApp.getSelf().isLogin()) {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.setAction(Intent.ACTION_MAIN);
                openintent.addCategory(Intent.CATEGORY_LAUNCHER);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            openintent.putExtra("switchId", 1012);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openintent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.notify_view);
            mRemoteViews.setTextViewText(R.id.tv_content, ch.msgContent);
            notification.contentView = mRemoteViews;
        } else {
            // A fresh random id from 2000 to 2999 each time, so every bargaining or entrust
            // notification stays separate.
            k=(int) (Math.random() * 1000 + 2000);
            String infoType = "委托";
            Intent openintent = new Intent(this, MainActivity.class);
            String notificationContent = "";
            if (AgentApp.getSelf().isLogin()) {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openintent.setAction(Intent.ACTION_MAIN);
                openintent.addCategory(Intent.CATEGORY_LAUNCHER);
                openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            openintent.putExtra("switchId", 119);
            // Bargaining passes business_id as "messageid" with msgtype "1" and switches the label
            // to 议价. The three entrust commands pass housetype and "delegateandagentid" and keep
            // 委托.
            if ("bargaining".equals(ch.command)) {
                openintent.putExtra("messageid", ch.business_id);
                openintent.putExtra("msgtype", "1");
                infoType = "议价";
            } else if ("cs_entrust".equals(ch.command) || "cz_entrust".equals(ch.command)) {
                openintent.putExtra("housetype", ch.housetype);
                openintent.putExtra("delegateandagentid", ch.business_id);
            } else if ("qg_entrust".equals(ch.command)) {
                openintent.putExtra("housetype", ch.housetype);
                openintent.putExtra("delegateandagentid", ch.business_id);
            }
            // For a bargaining message, for example, this reads: userName, "您收到一条", projname,
            // "的议价信息", then projinfo and name, each separated by commas.
            notificationContent = userName + "," + "您收到一条" + ch.projname + "的" + infoType + "信息" + "," + ch.projinfo
                    + "," + ch.name;
            notification = new Notification(R.drawable.icon, infoType + "(" + ch.name + ")", System.currentTimeMillis());
            if (!notice(notification)) {
                return;
            }
            PendingIntent chatPending = PendingIntent.getActivity(this, k, openintent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, "搜房帮", notificationContent, chatPending);
        }
        // Every branch that got past notice ends here, and posting with the same k replaces the
        // earlier notification.
        notifiManager.notify(k, notification);
    }

    /**
     * Synchronized so that overlapping retries do not build two clients at once. It needs
     * chatMessage from an earlier init and stops the service when auto-login or agentid is
     * missing.
     */
    public synchronized void initConnect() {// 获得了中转站信息
        if (isClose) {
            stopSelf();
        } else {
            if (AgentApp.getSelf().getSettingManager().isAutoLogin()
                    && AgentApp.getSelf().getUserInfo() != null) {
                final UserInfo info = AgentApp.getSelf().getUserInfo();
                if (info != null && !StringUtils.isNullOrEmpty(info.agentid)) {
                    // Rebuilt on each connect so headers from the previous attempt are not
                    // repeated. If username or city fails to encode, that header is simply left
                    // out.
                    extraHeaders = new ArrayList<BasicNameValuePair>();
                    try {
                        extraHeaders.add(new BasicNameValuePair("username", URLEncoder.encode(userName, "utf-8")));
                    } catch (Exception e1) {
                    }
                    try {
                        extraHeaders.add(new BasicNameValuePair("city", URLEncoder.encode(info.city, "utf-8")));
                    } catch (Exception e1) {
                    }
                    // The transit key travels in the Sec-WebSocket-Protocol header.
                    extraHeaders.add(new BasicNameValuePair("Sec-WebSocket-Protocol", chatMessage.publickey));

                    UtilsLog.e("chat", "WebSocketClient连接");
                    client = new WebSocketClient(URI.create(chatMessage.wsurl),
                            new WebSocketClient.Handler() {
                                @Override
                                public void onConnect() {
                                    // Resets the back-off and starts a heartbeat thread that sends
                                    // "t" every alive_time ms. The thread ends when isConnect is
                                    // false, when the sleep is interrupted or when a send throws.
                                    count = 1;
                                    isConnect = true;
                                    UtilsLog.e("chat", "Connected!");
                                    new Thread(new Runnable() {
                                        public void run() {
                                            while (true) {
                                                try {
                                                    Thread.sleep(alive_time);
                                                } catch (Exception e) {
                                                    UtilsLog.e("sleep", "error" + e.getMessage());
                                                    return;
                                                }
                                                try {
                                                    if (isConnect) {
                                                        client.send("t");
                                                        UtilsLog.e("chat", Thread.currentThread() + "t");
                                                    } else {
                                                        UtilsLog.e("chat", Thread.currentThread() + "停止心跳");
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                    return;
                                                }

                                            }

                                        }
                                    }).start();
                                }

                                @Override
                                public void onMessage(String message) {
                                    UtilsLog.e("chat", "服务器收到=" + message);
                                    // Any text frame counts as a sign of life and resets the
                                    // back-off counter.
                                    alive_from = System.currentTimeMillis();
                                    count = 1;
                                    isConnect = true;
                                    if (message.startsWith("messagekey")) {
                                        // Drops the prefix plus one separator character, so
                                        // "messagekey=abc" gives the key "abc", which is then
                                        // marked as sent in the database.
                                        String key = message.substring("messagekey".length() + 1);
                                        new ChatDbManager(ChatService.this).updateSendSecess(key);
                                        handler.sendEmptyMessage(CHAT_SEND_OK);
                                    } else if ("break".equals(message)) {// 用户在其它手机中登陆
                                        UtilsLog.e("chat", "服务器断开连接");
                                        handler.sendEmptyMessage(SERVICE_CANCEL);
                                    } else {
                                        try {
                                            Message msg = new Message();
                                            // Any other text is parsed as a Chat. The raw text is
                                            // posted on the app's event bus under the message's
                                            // messagekey for whoever registered that key.
                                            final Chat chat = new Chat(message);
                                            msg.obj = chat;
                                            // 消息注册: a reply to a request that a screen registered (getbuddyV2, addbuddy…)
                                            AgentApp.getSelf().eBus.post(chat.messagekey, message);
                                            try {
                                                // When the message carries a messageid, it is
                                                // acknowledged to the server as "messageid=<id>"
                                                // from a separate thread.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!StringUtils.isNullOrEmpty(chat.messageid)) {
                                                            client.send("messageid="+chat.messageid);
                                                        }
                                                    }
                                                }).start();
                                            } catch (Exception e) {
                                            }

                                            // Both states map to COMMAND_RESP, which the handler
                                            // ignores.
                                            if ("chatresp".equals(chat.command)) {
                                                if ("0".equals(chat.state)) {
                                                    msg.what = COMMAND_RESP;
                                                } else {
                                                    msg.what = COMMAND_RESP;
                                                }
                                            } else if ("chat".equals(chat.command) || "notice".equals(chat.command) || "group_chat".equals(chat.command) || "group_img".equals(chat.command)
                                                    || "group_voice".equals(chat.command) || "group_video".equals(chat.command)
                                                    || "img".equals(chat.command) || "voice".equals(chat.command) || "video".equals(chat.command)) {
                                                // Chat-type messages are stored with insertReceived,
                                                // bargaining, entrust and system messages with
                                                // insert, and RefreshMsg is not stored.
                                                new ChatDbManager(ChatService.this).insertReceived(chat);
                                                msg.what = COMMAND_MESSAGE;
                                            } else if ("bargaining".equals(chat.command)
                                                    || "cs_entrust".equals(chat.command)
                                                    || "cz_entrust".equals(chat.command)
                                                    || "qg_entrust".equals(chat.command)) {
                                                new ChatDbManager(ChatService.this).insert(chat);
                                                msg.what = COMMAND_BARGAINING;
                                            }
                                            else if ("comp_msg".equals(chat.command)
                                                    || "area_msg".equals(chat.command)
                                                    || "shop_msg".equals(chat.command)
                                                    || "solvivo_msg".equals(chat.command)
                                                    || "short_msg".equals(chat.command)) {
                                                new ChatDbManager(ChatService.this).insert(chat);
                                                msg.what =  MSG_MANAGER;
                                            }
                                            else if ("RefreshMsg".equals(chat.command)) {
                                                msg.what =  MSG_REFRESH;
                                            }
                                            // A command that matched no branch leaves what at 0,
                                            // which no case handles, so the message is dropped
                                            // after it has been acknowledged.
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onMessage(byte[] data) {
                                    UtilsLog.e("chat", "==");
                                }

                                @Override
                                public void onDisconnect(int code, String reason) {
                                    // A disconnect and an error both post CHAT_ERROR, so either
                                    // one leads to reConnect.
                                    isConnect = false;
                                    UtilsLog.e(
                                            "chat",
                                            String.format(
                                                    "Disconnected! Code: %d Reason: %s",
                                                    code, reason));
                                    handler.sendEmptyMessage(CHAT_ERROR);
                                }

                                @Override
                                public void onError(Exception error) {
                                    isConnect = false;
                                    UtilsLog.e("chat", "Error!" + error);
                                    handler.sendEmptyMessage(CHAT_ERROR);
                                }

                            }, extraHeaders);
                    // The result arrives later through the callbacks above; this call does not
                    // report whether the connection succeeded.
                    client.connect();
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Replaced by initConnect on each connect and passed to the new WebSocketClient.
     */
    List<BasicNameValuePair> extraHeaders = new ArrayList<BasicNameValuePair>();
    /**
     * Time of the last successful transit answer; 0 until the first TRANSIT_OK.
     */
    private long transiTime = 0;// 请求中转站时间
    /**
     * True after a transit error, a transit failure or ALIVE, and false after TRANSIT_OK.
     * setDelayed reads it to choose between init and initConnect.
     */
    boolean isInitFail = false;//标识是不是请求中转站失败

    /**
     * Sets userName on the calling thread and then makes the transit request on a new thread. It
     * posts TRANSIT_OK only when the answer has a non-empty wsurl, TRANSIT_FAIL when it does not,
     * and TRANSIT_ERROR on any exception.
     */
    public void init() {// 请求中转站
        if (isClose) {
            stopSelf();
        } else {
            if (AgentApp.getSelf().getSettingManager().isAutoLogin()
                    && AgentApp.getSelf().getUserInfo() != null) {
                final UserInfo info = AgentApp.getSelf().getUserInfo();
                if (info != null && !StringUtils.isNullOrEmpty(info.agentid)) {
                    userName = info.username;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("imei", imei);
                            params.put("os", "android");
                            params.put("agentid", info.agentid);
                            params.put("username", userName);
                            params.put("password", info.password);
                            params.put("city", info.city);
                            params.put("verifycode", info.verifycode);
                            params.put("usertype", "agent");
                            params.put("version", Apn.version);
                            try {
                                UtilsLog.e("chat", "中转请求==");
                                String json = AgentApi.getJson(params);
                                UtilsLog.e("chat", "中转返回==" + json);
                                chatMessage = new ChatMessage(json);
                                // publickey is stored before the wsurl check, so it is updated
                                // even when this answer leads to TRANSIT_FAIL.
                                publickey = chatMessage.publickey;
                                if (chatMessage != null && !StringUtils.isNullOrEmpty(chatMessage.wsurl)) {
                                    handler.sendEmptyMessage(TRANSIT_OK);
                                } else {
                                    handler.sendEmptyMessage(TRANSIT_FAIL);
                                }
                            } catch (Exception e) {
                                UtilsLog.e("chat", "中转返回失败==" + e.getMessage());
                                handler.sendEmptyMessage(TRANSIT_ERROR);
                            }
                        }
                    }).start();
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting isClose before disconnecting makes any retry that is still pending stop the
        // service instead of reconnecting.
        isClose = true;
        onclose();
    }

    /**
     * Shared by logout and SERVICE_CANCEL: it marks the service closed, disconnects the current
     * client and ignores errors from that, then stops the service.
     */
    public void onclose() {
        UtilsLog.e("chat", "关闭websocket");//true只有到推出和账号被顶第一种情况才置为true
        isClose=true;
        if (client != null) {
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        UtilsLog.e("chat", "service启动");
    }

    /**
     * 通知消息
     */
    private NotificationManager notifiManager;

    /**
     * Starts the wake lock and decides whether to show the notification. When the message box is
     * off it returns false. With the message box on and model 0 it returns true. With any other
     * model it returns false only strictly between 00:00:00 and 00:08:00 today, the first eight
     * minutes, so at 00:05 it is false. If the parse fails, the result stays true.
     */
    private boolean notice(Notification notification) {
        wakeLock();
        SettingManager sm = AgentApp.getSelf().getSettingManager();
        boolean isNotify = false;
        if (sm.isMsgBoxOn()) {
            if (sm.getMsgReceiveModel() == 0) {// 全天
                isNotify = true;
            } else {// 排除免打扰
                isNotify = true;
                try {
                    Date now = new Date();
                    long nowLong = now.getTime();
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    String today = df1.format(now);
                    String bg = today + " 00:00:00";
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date bgDate = df.parse(bg);
                    String ed = today + " 00:08:00";
                    Date edDate = df.parse(ed);
                    if (bgDate.getTime() < nowLong && nowLong < edDate.getTime()) {
                        isNotify = false;
                    } else {
                        isNotify = true;
                    }
                } catch (Exception e) {
                }

            }
        }
        // -1, 1 and 2 are Notification.DEFAULT_ALL, DEFAULT_SOUND and DEFAULT_VIBRATE. With both
        // settings off, defaults keeps its value.
        if (sm.isMsgSoundOn() && sm.isMsgShakeOn()) {
            notification.defaults = -1;
        } else if (sm.isMsgSoundOn() && !sm.isMsgShakeOn()) {
            notification.defaults = 1;
        } else if (!sm.isMsgSoundOn() && sm.isMsgShakeOn()) {
            notification.defaults = 2;
        }
        notification.flags = 0x10;// 点击后自动清除通知
        return isNotify;
    }

    /**
     * 通知唤醒锁,确保通知到来时屏幕可以唤醒
     */
    private void wakeLock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = 2000;
                try {
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "agent");
                    if (keyguardManager.inKeyguardRestrictedInputMode()) {// 按下电源键时，手机在休眠状态
                        mWakeLock.setReferenceCounted(false);
                        mWakeLock.acquire();
                    }
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {

                    }
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                } catch (Exception e) {

                }

            }
        }).start();

    }

    /**
     * The local isConnect hides the static field. With TIME "08:00—22:00" and IS_PUSH true it
     * returns true at 12:00 and false at 23:00, because both ends are exclusive. A missing TIME
     * makes split throw, so it returns false, and a range such as "22:00—08:00" is never true
     * because both times are parsed for the same day.
     */
    private boolean isPush() {
        boolean isConnect = true;
        try {
            String push_time = sharedPreferences.getString(TIME, null);
            boolean is_push = sharedPreferences.getBoolean(IS_PUSH, true);
            String[] time = push_time.split("—");
            Date now = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String today = df.format(now);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date begin = df1.parse(today + " " + time[0]);
            Date end = df1.parse(today + " " + time[1]);
            if (is_push && now.getTime() > begin.getTime() && now.getTime() < end.getTime()) {
                isConnect = true;
            } else {
                isConnect = false;
            }
        } catch (Exception e) {
            isConnect = false;
        }
        return isConnect;
    }

}
