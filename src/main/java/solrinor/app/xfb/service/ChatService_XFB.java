/*
 * Runs as a background Android service that keeps one chat WebSocket alive for the logged-in user
 * and turns what arrives on it into stored records, screen refreshes or status-bar notifications.
 * On creation it settles a device id, then init asks a relay endpoint on a worker thread for the
 * socket URL and key, and the result comes back as a message to MyHandler, which calls initConnect
 * to open the socket. Every socket callback and background result goes through the single
 * MyHandler on the main thread: errors lead to reConnect with delays that grow with the failure
 * count, and a "break" frame forces logout and closes the service. onMessage filters each incoming
 * frame by the user's approval and type, writes it through ChatDbManager or ImDbManager, and then
 * posts a what-code that MyHandler turns into a refresh or a notification. The static client,
 * isConnect and Current*Activity fields are shared with activities, which register themselves
 * there so the handler can refresh them directly.
 */
package solrinor.app.xfb.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.LoginActivity;

import java.net.URI;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

import solrinor.app.xfb.activity.BiddingActivity;
import solrinor.app.xfb.activity.IndexActivity;
import solrinor.app.xfb.activity.LookHouseListActivity;
import solrinor.app.xfb.activity.SignInActivity;
import solrinor.app.xfb.activity.VisitDetailsActivity;
import solrinor.app.xfb.activity.ZiXunListActivity;
import solrinor.app.xfb.activity.chat.ChatActivity;
import solrinor.app.xfb.activity.chat.ChatListActivity;
import solrinor.app.xfb.activity.chat.DialogActivity;
import solrinor.app.xfb.activity.chat.RadarAndRecommandListActivity;
import solrinor.app.xfb.chatManager.WebSocketClient;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatMessage;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RecieveWenDaInfo;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.ShareUtils;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.SettingManager;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.net.HttpApi;

/**
 * 聊天服务：向中转服务器获取连接信息，建立 WebSocket 连接，断连后按次数延时重连
 */
public class ChatService_XFB extends Service {
    public static final String TIME = "times";
    /**
     * Codes 1 to 3 are posted by the relay thread started in init; MyHandler answers TRANSIT_OK by
     * opening the socket and both failure codes by marking init as failed and calling reConnect.
     */
    public static final int TRANSIT_OK = 1;// 中转成功
    public static final int TRANSIT_ERROR = 2;// 中转请求异常
    public static final int TRANSIT_FAIL = 3;// 中转接口返回为空

    /**
     * Posted when the server sends the plain frame "break"; the handler logs the user out, stops
     * the companion services and closes this service for good by setting isClose.
     */
    public static final int SERVICE_CANCEL = 4;// 强制退出
    /**
     * Handled exactly like a relay failure: the next delayed retry goes back through init rather
     * than reusing the last relay reply.
     */
    public static final int ALIVE = 5;
    /**
     * Posted by onErrorYZ; MyHandler has no case for this code, so it falls to default and no
     * reconnect is scheduled from that callback.
     */
    public static final int SERVICE_CANCEL_YANZHENG = 6;// 验证出错
    public static final int CHAT_OK = 10;
    /**
     * Posted by onDisconnect and onError; the handler answers with reConnect, which picks the
     * delay from count.
     */
    public static final int CHAT_ERROR = 11;// chat断连
    /**
     * Used for chat, img, video and voice frames after they have been stored by insertnew; the
     * handler refreshes an open chat screen or posts the summary notification.
     */
    public static final int COMMAND_MESSAGE = 100;// socket接到消息
    public static final int COMMAND_RESP = 101;// 收到chatresp
    public static final int COMMAND_RESP_FAIL = 102;
    /**
     * Posted when the server acknowledges a sent message with a "messagekey" frame, after the
     * stored message has been marked as sent.
     */
    public static final int CHAT_SEND_OK = 103;// 消息发送成功
    public static final int MSG_MANAGER = 104;// chat_announce
    public static final int NOTICE_OK = 105;
    /**
     * SIGN_IN_NOTICE and BID_NOTICE are posted from the heartbeat thread on every cycle; the
     * handler rate-limits both through times stored in ShareUtils, so repeats within the same day
     * or hour do nothing.
     */
    public static final int SIGN_IN_NOTICE = 106;// sign in notice
    public static final int BACKUP = 107;
    public static final int MSG_ASK = 108;
    public static final int BID_NOTICE = 109;// 竞标公告
    /**
     * Codes 200 to 206 are chosen in onMessage from the purpose field of xf_notice frames, and
     * each has its own notification layout in MyHandler.
     */
    public static final int MSG_SECRETARY = 200;// 小秘书
    public static final int MSG_QIANGDAN = 201;// 竞单
    public static final int MSG_GENJIN400 = 202;// 跟进
    public static final int MSG_SAVECONTACT400 = 203;// 存基础信息
    public static final int MSG_TONGHANG = 204;// 同行消息
    public static final int MSG_ZIXUN = 205;// 在线咨询消息
    public static final int MSG_KANFANGTUAN = 206; //看房团
    /**
     * Assigned from WebSocketClient.getInstance() in each initConnect; the heartbeat, the ack
     * thread and send write to it, while reConnect and onclose disconnect it.
     */
    public static WebSocketClient client;
    /**
     * Set by init to "x:" followed by the account username; sent to the relay as username and,
     * URL-encoded, as the username socket header.
     */
    public static String userName = "";
    //密码
    public static String pass = "";
    //当前聊天界面
    public static Activity CurrentChatActivity = new Activity();
    /**
     * Activities assign themselves to these fields so MyHandler can refresh them; the placeholder
     * Activity instances fail every instanceof check, so until a screen registers, the handler
     * falls through to posting a notification.
     */
    public static Activity CurrentChatListActivity = new Activity();
    public static Activity CurrentChatHomeActivity = new Activity();
    public static Activity CurrentChatTabActivity = new Activity();
    public static Activity CurrentChatRadarorRecActivity = new Activity();
    public static Activity CurrentZiXunListActivity = new Activity();
    //当前聊天对象
    public static String toUserName;
    /**
     * Set true on connect and on every received frame, false on disconnect, error and relay
     * results; the heartbeat loop ends as soon as it reads false.
     */
    public static boolean isConnect = false;
    /**
     * Written by isNotice: 0 when no reminder is due, 1 for the no-customers reminder, 2 for the
     * stale follow-up reminder.
     */
    public static int TYPE = 0;// 跟进提醒类型
    /**
     * Pause between heartbeat frames "t", in milliseconds; 40,000 ms means about 90 heartbeats,
     * and so 90 sign-in and bid checks, per connected hour.
     */
    public static int alive_time = 40 * 1000;// 心跳间隔
    /**
     * Epoch milliseconds of the latest frame of any kind, written at the top of onMessage.
     */
    public static long alive_from = 0;// 最近一次收到消息的时间
    /**
     * Filled by GetApproveHouseAsy with the newcode of the first project whose is_zygw_house is
     * "1", and passed to SignInActivity from the sign-in reminder.
     */
    public String approve_house;
    /**
     * Built when the service object is constructed on the main thread, so handleMessage always
     * runs there even though socket and relay threads post to it.
     */
    MyHandler handler = new MyHandler();
    /**
     * Number of the current reconnect attempt, starting at 1; reConnect reads it to pick the delay
     * tier and then increments it, and onConnect and onMessage reset it to 1.
     */
    private int count = 1;
    /**
     * Created on the first initConnect and reused for every later connection, so its fields,
     * including the heartbeat stop flag, live as long as the service.
     */
    private WebSocketClient.Handler connectionHandler;
    private Thread mThread;
    String imei = "";
    /**
     * Preferences store for this service, holding the device id, the sign-in and bid reminder
     * times and other per-user flags read in MyHandler.
     */
    ShareUtils share = new ShareUtils(this);
    /**
     * Maps a user_key to a notification id between 100 and 1099 ((int)(random*1000+100)); kept for
     * the service's lifetime so repeated notices from the same key replace each other instead of
     * stacking.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Set by onclose and onDestroy; init and initConnect check it first and stop the service
     * instead of connecting, which turns any already-scheduled retry into a no-op.
     */
    private boolean isClose = false;
    protected AgentApp mApp = AgentApp.getSelf();
    private ChatDbManager chatDbManager;
    private ImDbManager imDbManager;
    /**
     * Relay reply holding wsurl and publickey; initConnect reads both, so it must only run after
     * init has stored a reply and posted TRANSIT_OK.
     */
    ChatMessage chatMessage;
    /**
     * True after a relay failure; setDelayed then retries through init instead of reconnecting
     * with the old relay reply.
     */
    boolean isInitFail = false;
    /**
     * Time of the last successful relay reply; retries more than 12 hours later redo the relay
     * request even if it had succeeded.
     */
    private long transiTime = 0;
    UserInfo userInfo;
    private BiddingInfo info = new BiddingInfo();
    private DB db;
    /**
     * Seven capture groups that GetWenDaDetail copies in order into askuserid, askusername,
     * askcity, newcode, asktime, askid and asktitle; the tags must appear in exactly this order
     * for a match.
     */
    private String regEx = "<askuserid>(.*)</askuserid><askusername>(.*)</askusername><askcity>(.*)"
            + "</askcity><newcode>(.*)</newcode><asktime>(.*)</asktime>"
            + "<askid>(.*)</askid><asktitle>(.*)</asktitle>";
    boolean isBidend = false;
    boolean isBidresult = false;
    private NotificationManager notifiManager;
    private String message;
    public String tempname;
    private String user_key;
    Date date_now = null;
    Date date_start = null;
    Date date_end = null;
    Date data_result = null;
    /**
     * Rebuilt from scratch on every initConnect, so headers from an earlier connection never carry
     * over.
     */
    List<BasicNameValuePair> extraHeaders = new ArrayList<BasicNameValuePair>();


    /**
     * Returning null means the service can only be started, never bound; activities reach it
     * through the static fields instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Captures userInfo once here; the sign-in, bid and notice checks later read userid from this
     * snapshot, while the socket filters read AgentApp's current user every time.
     */
    @Override
    public void onCreate() {
        userInfo = mApp.getUserInfo_Xfb();
        super.onCreate();
        db = AgentApp.getSelf().getDb_Xfb();
        UtilsLog.e("chat", "service创建");
        count = 1;
        imDbManager = new ImDbManager(this);
        // Device id order: the static Apn.imei first, then the stored "imei"/"imeinew" preference,
        // and only if both are empty a new id from next(), which is saved to both places so it
        // stays the same across restarts.
        if (StringUtils.isNullOrEmpty(Apn.imei)) {
            imei = share.getStringForShare("imei", "imeinew");
            if (imei == null || StringUtils.isNullOrEmpty(imei)) {
                imei = next();
                Apn.imei = imei;
                share.setStringForShare("imei", "imeinew", imei);
            }
        } else {
            imei = Apn.imei;
        }
        chatDbManager = new ChatDbManager(this);
        UtilsLog.e("chat", "imi_" + imei);
        notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // isConnect is static and outlives a previous service instance, so it is cleared before
        // any connection attempt.
        isConnect = false;
        // the xfb user's approval and type from the xfb server (as the xfb home asks), which decide whether chats are kept
        new IndexActivity.IndexAsy().execute("169.aspx");
        // Exceptions thrown by init before its thread starts are swallowed here, and in that case
        // no retry is scheduled because retries only come from handler messages.
        try {
            init();
        } catch (Exception e) {
        }
        // The approve_house lookup needs a user id, which GetApproveHouseAsy reads again in its
        // background step.
        if (mApp.getUserInfo_Xfb() != null && mApp.getUserInfo_Xfb().userid != null) {
            new GetApproveHouseAsy().execute();
        }
    }

    /**
     * Builds a device id from the current time plus a sequence field and four random digits; seq
     * starts at 0 on each call, so its five-digit field is 00000, and %tk prints the hour without
     * padding, so at 9:05:07 the time part is year, month, day, then "9", "05", "07", followed by
     * "00000" and digits such as "3170".
     */
    private String next() {
        Date date = new Date();
        StringBuilder buf = new StringBuilder();
        int seq = 0;
        final int ROTATION = 99999;
        if (seq > ROTATION)
            seq = 0;
        buf.delete(0, buf.length());
        date.setTime(System.currentTimeMillis());
        String randomNum = "";
        Random random = new Random();
        int i = 0;
        while (randomNum.length() < 4) {
            randomNum += random.nextInt(10);
            i++;
        }
        String str = String.format("%1$tY%1$tm%1$td%1$tk%1$tM%1$tS%2$05d",
                date, seq++);
        return str + randomNum;
    }

    /**
     * Takes the top activity of the first of up to two running tasks; MyHandler compares its class
     * name with the app's package prefix to decide whether the app is in front. An empty task list
     * would make get(0) throw.
     */
    public String getForemostActivity() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(2);
        ComponentName componentName = runningTaskInfos.get(0).topActivity;
        String activityName = componentName.getClassName();
        return activityName;
    }

    /**
     * The fixed "yyyy-MM-dd HH:mm:ss" layout is 19 characters long, which is why callers read the
     * hour with substring(11, 13) and the minute with substring(14, 16).
     */
    public String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Same as getCurrentTime but with a caller-chosen pattern; the sign-in and bid handlers use it
     * to write the send times they later compare against.
     */
    public String getCurrentDate(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Stops the service when no user id is logged in; otherwise tears down the old socket and
     * schedules one retry, with delay tiers by count: 1 to 3 wait 1 s, 4 to 13 wait 10 s, 14 waits
     * 600 s, 15 to 18 wait 30 s, and 19 onward wait 600 s. For example the fifth failure in a row
     * waits 10 s, then count becomes 6.
     */
    private void reConnect() {
        UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
        if (null != info) {
            if (StringUtils.isNullOrEmpty(info.userid)) {
                this.stopSelf();
                return;
            }
        } else {
            this.stopSelf();
            return;
        }
        isConnect = false;
        if (client != null) {
            try {
                // Teardown errors are only printed, so a retry is still scheduled even when the
                // old client fails to stop.
                client.stopThread();
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (count <= 3) {
            setDelayed(1);
        } else if (count <= 13) {
            setDelayed(10);
        } else if (count <= 14) {
            setDelayed(600);
        } else if (count <= 18) {
            setDelayed(30);
        } else if (count > 18) {
            setDelayed(600);
        }
        count++;
    }

    /**
     * Returns 0 outside the 13:00 to 13:59 hour or when the stored sign-in time is from today, 1
     * when nothing is stored or the gap plus 1,000,000 ms (about 16.7 minutes) is under a day, and
     * otherwise the whole days since that time. Example: stored two days ago at 10:00, now 13:10,
     * the gap is 51 h 10 min, not under a day, so 51 h 10 min / 24 h gives 2. A stored time from
     * yesterday at 18:00 gives a gap of 19 h 10 min and returns 1.
     */
    public long isSendSignIn() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        int h = Integer.parseInt(str.substring(11, 13));
        int m = Integer.parseInt(str.substring(14, 16));
        if (h == 13 && m >= 0 && h < 14) {
            try {
                if (StringUtils.isNullOrEmpty(share.getStringForShare(
                        "signintime" + userInfo.userid, userInfo.userid))) {
                    return 1;
                } else {
                    SimpleDateFormat formatter1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String signTime = share.getStringForShare("signintime"
                            + userInfo.userid, userInfo.userid);
                    String curdate = str.substring(0, 10);
                    String signdate = signTime.substring(0, 10);
                    if (curdate.equals(signdate)) {
                        return 0;
                    } else {
                        if (formatter1.parse(str).getTime()
                                - formatter1
                                .parse(share.getStringForShare(
                                        "signintime" + userInfo.userid,
                                        userInfo.userid)).getTime() + 1000000 < 1000 * 60 * 60 * 24) {
                            return 1;
                        } else {
                            return (formatter1.parse(str).getTime() - formatter1
                                    .parse(share.getStringForShare(
                                            "signintime" + userInfo.userid,
                                            userInfo.userid)).getTime())
                                    / (1000 * 60 * 60 * 24);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    // 跟进提醒时间判断
    public boolean isNotice() {
        // TYPE is cleared first so callers read 0 whenever no reminder is due, including when an
        // exception ends the check early.
        TYPE = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        int h = Integer.parseInt(str.substring(11, 13));
        int m = Integer.parseInt(str.substring(14, 16));
        try {
            // The reminder window is 16:31 to 16:39, since both minute bounds are exclusive.
            if (h == 16 && m > 30 && m < 40) {
                if (db.getCount(Customer.class, "userid=" + userInfo.userid) == 0) {
                    UtilsLog.i("===============1", formatter.parse(str).getTime() + "");
                    UtilsLog.i("================string", share.getStringForShare(
                            "msgtype", "noticetime"));
                    // The stored "noticetime" value is parsed with Long.parseLong, so it is
                    // expected to hold epoch milliseconds, unlike the formatted times used for
                    // sign-in; with no stored value the reminder is due at once.
                    if (StringUtils.isNullOrEmpty(share.getStringForShare("msgtype", "noticetime"))) {
                        TYPE = 1;
                        return true;
                    } else {
                        // 1000*60*60*24*3 is 259,200,000 ms, so the no-customer reminder repeats
                        // at most once every three days; the product fits in an int.
                        if (formatter.parse(str).getTime()
                                - Long.parseLong(share.getStringForShare(
                                "msgtype", "noticetime")) > 1000 * 60 * 60 * 24 * 3) {
                            TYPE = 1;
                            return true;
                        }
                    }
                } else {
                    // Scans customers whose state is valid and stops at the first one last
                    // followed more than 14 days ago (1,209,600,000 ms); an unparsable
                    // last_fllow_time throws and ends the whole check with false.
                    List<Customer> list = db.queryAll(Customer.class, "userstate='有效'");
                    if (list != null && list.size() != 0) {
                        for (Customer c : list) {
                            String hist = c.last_fllow_time;
                            if (formatter.parse(str).getTime() - formatter.parse(hist).getTime() > 1000 * 60 * 60 * 24 * 14) {
                                if (StringUtils.isNullOrEmpty(share.getStringForShare("msgtype1",
                                        "noticetime1"))) {
                                    TYPE = 2;
                                    return true;
                                } else {
                                    // Once a stale customer is found, the reminder is due if none
                                    // was recorded or the last one is more than 7 days
                                    // (604,800,000 ms) old.
                                    if (formatter.parse(str).getTime() - Long.parseLong(share.getStringForShare("msgtype1",
                                            "noticetime1")) > 1000 * 60 * 60 * 24 * 7) {
                                        TYPE = 2;
                                        return true;
                                    }
                                }
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Extracts the ask details from the first match of regEx in msgContent and saves them with the
     * chat's user_key; empty content or no match saves nothing.
     */
    private void GetWenDaDetail(Chat chat) {
        if (StringUtils.isNullOrEmpty(chat.msgContent)) {
            return;
        }
        // The pattern is compiled on every call rather than kept in a field.
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(chat.msgContent);
        RecieveWenDaInfo info = null;
        // The loop body ends with break, so it runs at most once and only the first match is
        // stored even if msgContent holds several asks.
        for (boolean rs = matcher.find(); rs; ) {
            info = new RecieveWenDaInfo();
            info.askuserid = matcher.group(1);
            info.askusername = matcher.group(2);
            info.askcity = matcher.group(3);
            info.newcode = matcher.group(4);
            info.asktime = matcher.group(5);
            info.askid = matcher.group(6);
            info.asktitle = matcher.group(7);
            info.user_key = chat.user_key;
            break;
        }
        if (info != null) {
            db.add(info);
        }

    }

    // 重连时间设定
    private void setDelayed(int time) {
        // Schedules one retry on the main-thread handler after the given number of seconds.
        UtilsLog.e("chat", "重连次数==" + count + "	重连时间==" + time);
        handler.postDelayed(new Runnable() {
            public void run() {
                // Goes back to the relay when the last relay failed or succeeded more than 12
                // hours (43,200,000 ms) ago; otherwise reconnects straight away with the stored
                // wsurl. Example: relay succeeded, the socket drops two hours later, so
                // initConnect runs with the same reply.
                if (isInitFail
                        || System.currentTimeMillis() - transiTime > 1000 * 60 * 60 * 12)
                    init();
                else
                    initConnect();
            }
        }, time * 1000);

    }

    // 通知用户收到消息
    private void notifi(Chat chat) {
        // Chat notifications use the fixed notification id 1 and request code 1, so each new one
        // replaces the last and shows totals across all unread chats rather than one entry per
        // sender.
        int j = 1;
        int i = 0;
        if (map.containsKey(chat.user_key)) {
            i = map.get(chat.user_key);
        } else {
            i = (int) (Math.random() * 1000 + 100);
            map.put(chat.user_key, i);
        }
        UtilsLog.e("=====", "chatservie+i= " + i);
        Intent openintent = new Intent("com.solvivo.xf.intent.chat.refresh.xfb");
        openintent.putExtra("message", chat);
        openintent.putExtra("isnotice", "isnotice");
        // The text depends on unread totals from ChatDbManager: with at most one unread message it
        // names the media type or says one message from the sender; with more it says how many
        // contacts sent how many messages, for example 3 unread from 2 people gives "2个联系人发来3条消息",
        // or names the sender when only one person wrote.
        int new_count = chatDbManager.getAllNewCount();
        int personcount = chatDbManager.getCountPerson();
        UtilsLog.e("=====", "count_" + count);
        UtilsLog.e("=====", "new_count_" + new_count);
        String tip_name;
        // The sender's local nickname, looked up by sender and current user id, wins over the
        // agentname carried in the frame.
        String nickName = db.queryForChat(chat.form, mApp.getUserInfo_Xfb().userid);
        if (! StringUtils.isNullOrEmpty(nickName)) {
            tip_name = nickName;
        } else {
            tip_name = chat.agentname;
        }
        if (new_count <= 1) {
            new_count = 1;
            if ("img".equals(chat.command)) {
                message = "[" + tip_name + "]" + "发来一张图片";
            } else if ("video".equals(chat.command)) {
                message = "[" + tip_name + "]" + "发来一条视频";
            } else if ("voice".equals(chat.command)) {
                message = "[" + tip_name + "]" + "发来一段语音";
            } else {
                message = tip_name + "发来" + new_count + "条消息";
            }
        } else {
            if (personcount > 1) {
                message = personcount + "个联系人发来" + new_count + "条消息";
            } else {
                message = tip_name + "发来" + new_count + "条消息";
            }
        }
        final Notification notifiChat = new Notification(R.drawable.icon,
                message, System.currentTimeMillis());
        // notice sets sound and vibration and returns false when the message box is off or the
        // time is outside the allowed window, in which case nothing is posted.
        if (notice(notifiChat)) {
            PendingIntent chatPending = PendingIntent.getActivity(this, j,
                    openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifiChat.setLatestEventInfo(this, "经纪助手", message, chatPending);
            notifiManager.notify(j, notifiChat);
        }
    }
    // 新房公告
    private void notifi2(Chat chat) {
        // Uses the per-sender id from map, so announcements from different senders stack while a
        // repeat from the same sender replaces its own entry.
        int j = 2;
        int i = 0;
        if (map.containsKey(chat.user_key)) {
            i = map.get(chat.user_key);
        } else {
            i = (int) (Math.random() * 1000 + 100);
            map.put(chat.user_key, i);
        }

        final Notification notifiChat = new Notification(R.drawable.icon,
                chat.form, System.currentTimeMillis()
        );
        if (notice(notifiChat)) {
            final Intent openintent = new Intent(
                    "com.solvivo.xf.intent.chat_announce.refresh.xfb");
            openintent.putExtra("command", chat.command);
            openintent.putExtra("user_key", chat.user_key);
            openintent.putExtra("form", chat.form);
            openintent.putExtra("isnotice", "isnotice");
            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All announcement notifications share request code 2 and one action, so
            // FLAG_UPDATE_CURRENT gives them a single PendingIntent whose extras come from the
            // latest announcement.
            PendingIntent chatPending = PendingIntent.getActivity(this, j,
                    openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifiChat
                    .setLatestEventInfo(this, "经纪助手", "新房助手公告：" + chat.message,
                            chatPending);
            notifiManager.notify(i, notifiChat);

        }
    }

    // 询问
    private void notifi_wenda(Chat chat) {
        // Ask notifications carry a fixed text and share request code 3 with the secretary and
        // online-consult notifications, whose actions differ.
        int j = 3;
        int i = 0;
        if (map.containsKey(chat.user_key)) {
            i = map.get(chat.user_key);
        } else {
            i = (int) (Math.random() * 1000 + 100);
            map.put(chat.user_key, i);
        }
        String message = "网友向您提出了问题";
        final Notification notifiChat = new Notification(R.drawable.icon,
                message, System.currentTimeMillis()
        );
        if (notice(notifiChat)) {
            final Intent openintent = new Intent(
                    "com.solvivo.xf.intent.chat_push.refresh.xfb");
            openintent.putExtra("command", chat.command);
            openintent.putExtra("user_key", chat.user_key);
            openintent.putExtra("form", chat.form);
            openintent.putExtra("isnotice", "isnotice");
            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent chatPending = PendingIntent.getActivity(this, j,
                    openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifiChat.setLatestEventInfo(this, "经纪助手", message, chatPending);
            notifiManager.notify(i, notifiChat);
        }
    }

    //小秘书
    private void notifi_secretary(Chat chat) {
        // Same per-sender id scheme as notifi2, with the target screen chosen from chat.purpose
        // before the intent is built.
        Intent openintent = null;
        int j = 3;
        int i = 0;
        if (map.containsKey(chat.user_key)) {
            i = map.get(chat.user_key);
        } else {
            i = (int) (Math.random() * 1000 + 100);
            map.put(chat.user_key, i);
        }
        String message = "新房助手小秘书";
        final Notification notifiChat = new Notification(R.drawable.icon,
                message, System.currentTimeMillis()
        );
        if (notice(notifiChat)) {
            // The purpose field selects the target screen. For "xfbwenda" with empty msgContent,
            // the ask list is opened.
            if (!StringUtils.isNullOrEmpty(chat.purpose) && "score".equals(chat.purpose)) {
                openintent = new Intent("com.solvivo.xf.intent.chat_score.refresh.xfb");
            } else if (!StringUtils.isNullOrEmpty(chat.purpose) && "hongbao".equals(chat.purpose)) {
                openintent = new Intent(
                        "com.solvivo.xf.intent.chat_hongbao.refresh.xfb");
            } else if (!StringUtils.isNullOrEmpty(chat.purpose) && "bidresult".equals(chat.purpose)) {
                openintent = new Intent(
                        "com.solvivo.xf.intent.chat_bidding.refresh.xfb");
            } else if (!StringUtils.isNullOrEmpty(chat.purpose) && "xfbwenda".equals(chat.purpose)) {
                // For "xfbwenda", content equal to "askjifen" opens the web screen with from set
                // to the points-mall label; any other content opens the ask list as well.
                if (!StringUtils.isNullOrEmpty(chat.msgContent)) {
                    if ("askjifen".equals(chat.msgContent)) {
                        openintent = new Intent("com.solvivo.xf.intent.wap.refresh.xfb");
                        openintent.putExtra("from", "积分商城");
                    } else {
                        openintent = new Intent(
                                "com.solvivo.xf.intent.asklist.refresh.xfb");
                    }
                } else {
                    openintent = new Intent(
                            "com.solvivo.xf.intent.asklist.refresh.xfb");
                }
            } else {
                openintent = new Intent(
                        "com.solvivo.xf.intent.chat_secretary.refresh.xfb");
            }
            // Whole Chat object is put into the intent, which Intent only accepts for Serializable
            // or Parcelable types.
            openintent.putExtra("user_key", chat.user_key);
            openintent.putExtra("message", chat);
            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent chatPending = PendingIntent.getActivity(this, j,
                    openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifiChat.setLatestEventInfo(this, "经纪助手", message, chatPending);
            notifiManager.notify(i, notifiChat);
        }
    }
    // 在线咨询
    private void notifi_zixun(Chat chat) {
        // The notification text is the frame's message itself, and msgContent is handed to the
        // detail screen as the xf_url extra.
        int j = 3;
        int i = 0;
        if (map.containsKey(chat.user_key)) {
            i = map.get(chat.user_key);
        } else {
            i = (int) (Math.random() * 1000 + 100);
            map.put(chat.user_key, i);
        }
        String message = chat.message;
        final Notification notifiChat = new Notification(R.drawable.icon,
                message, System.currentTimeMillis()
        );
        if (notice(notifiChat)) {
            Intent openintent = new Intent(
                    "com.solvivo.xf.intent.zixun_detail.refresh.xfb");
            openintent.putExtra("user_key", chat.user_key);
            openintent.putExtra("message", chat);
            openintent.putExtra("xf_url", chat.msgContent);
            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent chatPending = PendingIntent.getActivity(this, j,
                    openintent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifiChat.setLatestEventInfo(this, "经纪助手", message, chatPending);
            notifiManager.notify(i, notifiChat);
        }
    }
    /**
     * 建立 WebSocket 连接，服务已关闭或用户信息无效时停止服务
     */
    public synchronized void initConnect() {
        // Needs chatMessage from a successful relay call; stops the service instead of connecting
        // when it has been closed or no user id is logged in. synchronized keeps two retries from
        // building headers and connecting at the same time.
        if (isClose) {
            stopSelf();
            return;
        }
        UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
        if (null != info) {
            if (StringUtils.isNullOrEmpty(info.userid)) {
                this.stopSelf();
                return;
            }
        } else {
            this.stopSelf();
            return;
        }

        // Headers sent with the upgrade request: URL-encoded username and city, the device id and
        // the relay's publickey as the protocol header.
        extraHeaders = new ArrayList<BasicNameValuePair>();
        try {
            extraHeaders.add(new BasicNameValuePair("username", URLEncoder
                    .encode(userName, "utf-8")));
        } catch (Exception e) {
        }
        // URLEncoder.encode throws on a null city, and the empty catch then leaves the city header
        // out rather than failing the connect.
        try {
            extraHeaders.add(new BasicNameValuePair("city", URLEncoder.encode(info.city, "utf-8")));
        } catch (Exception e) {

        }
        extraHeaders.add(new BasicNameValuePair("imeinew", imei));
        extraHeaders.add(new BasicNameValuePair("Sec-WebSocket-Protocol", chatMessage.publickey));
        UtilsLog.e("chat", "WebSocketClient连接");
        // getInstance returns a shared client, so the same object is reconfigured by setParams on
        // each reconnect.
        client = WebSocketClient.getInstance();
        // The callback object is built only once; later calls reuse it and only pass it again to
        // setParams.
        if (connectionHandler == null) {
            connectionHandler = new WebSocketClient.Handler() {
                private String name;
                // Stop flag for the heartbeat loop, raised through onStopThread; because the
                // callback object is reused, it is never cleared by a new connection.
                private boolean isStopThread = false; // 心跳线程停止标志

                public void onStopThread() {
                    isStopThread = true;
                }

                /**
                 * scoket建立成功心跳开启
                 */
                public void onConnect() {
                    Log.e("mailwrite", "onconnect");
                    // A successful connect resets the retry tier to the shortest delay and starts
                    // the heartbeat thread.
                    count = 1;
                    isConnect = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each cycle posts the reminder checks, sends "t" and sleeps
                                // alive_time; the loop ends when the stop flag is raised, when
                                // isConnect is false, or silently when an exception such as a
                                // failed send escapes.
                                while (true) {
                                    if (isStopThread) {
                                        break;
                                    }
                                    UserInfo userinfo = AgentApp.getSelf().getUserInfo_Xfb();
                                    // The sign-in reminder check is posted for approved users and
                                    // for xfbUserType "1", "3" or "4".
                                    if ((userinfo != null && !StringUtils.isNullOrEmpty(userinfo.isApproved)
                                            && "Y".equals(userinfo.isApproved))
                                            || (!StringUtils.isNullOrEmpty(userinfo.xfbUserType)
                                            && (("1").equals(userinfo.xfbUserType)
                                            || ("3").equals(userinfo.xfbUserType)
                                            || ("4").equals(userinfo.xfbUserType)))) {
                                        handler.sendEmptyMessage(SIGN_IN_NOTICE);
                                    }
                                    // The bid reminder check is posted only for approved users
                                    // outside the isQudaoDianShang mode.
                                    if (userinfo != null && !StringUtils.isNullOrEmpty(userinfo.isApproved)
                                            && "Y".equals(userinfo.isApproved)
                                            && !AgentApp.getSelf().isQudaoDianShang()) {
                                        handler.sendEmptyMessage(BID_NOTICE);
                                    }
                                    if (isConnect) {
                                        client.send("t");
                                        Thread.sleep(alive_time);
                                    } else {
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }

                // Every frame, even an empty one, marks the socket as alive and resets count;
                // plain control frames are handled first and everything else is parsed as a Chat.
                public void onMessage(String message) {
                    UtilsLog.e("ChatService_XFB", "服务器收到=" + message);
                    Log.e("mailwrite", "服务器收到=" + message);
                    alive_from = System.currentTimeMillis();
                    count = 1;
                    isConnect = true;
                    if (!StringUtils.isNullOrEmpty(message)) {
                        // An acknowledgement frame is the word messagekey, one separator character
                        // and the key; the stored message is marked as sent and the key is
                        // published on eBus.
                        if (message.startsWith("messagekey")) {
                            // substring skips the 10 letters of the word plus the separator, so
                            // "messagekey=ab12" yields "ab12".
                            String messagekey = message.substring("messagekey".length() + 1);
                            new ChatDbManager(ChatService_XFB.this).updateSendSecess(messagekey);
                            handler.sendEmptyMessage(CHAT_SEND_OK);
                            AgentApp.getSelf().eBus.post(messagekey, message);
                            return;
                        } else if ("break".equals(message)) {
                            handler.sendEmptyMessage(SERVICE_CANCEL);
                            return;
                        }
                    }
                    try {
                        Message msg = new Message();
                        // If the Chat constructor throws, the outer catch prints the error and the
                        // frame is dropped with nothing stored.
                        Chat chat = new Chat(message);
                        if (chat != null) {
                            // 消息注册
                            AgentApp.getSelf().eBus.post(
                                    chat.messagekey, message);
                            UtilsLog.e("msgcmd", chat.command);
                            // For chat-type frames from a sender not yet in a contact group, with
                            // a type accepted by Tools.isAgentOrSfb, the sender is saved as an
                            // offline contact in the "我的好友" group with the "x:" prefix stripped,
                            // unless it is the logged-in user.
                            if (isToChatActivity(chat) && Tools.isAgentOrSfb(chat.type)) {
                                ImContact imContact = new ImContact();
                                if (chat.form.contains("x:") && chat.form.startsWith("x:")) {
                                    imContact.username = chat.form.substring(2);
                                } else {
                                    imContact.username = chat.form;
                                }
                                imContact.contact_group_id = "我的好友";
                                imContact.online = "0";
                                imContact.userid = chat.agentId;
                                imContact.isDeleteFriend = "0";
                                imContact.realname = chat.agentname;
                                imContact.addtime = Tools.getDate();
                                // Both names must be non-empty before comparing, so a frame with
                                // an empty sender never creates a contact.
                                if (!StringUtils.isNullOrEmpty(imContact.username) &&
                                        !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
                                    if (!imContact.username.equals(mApp.getUserInfo_Xfb().username))
                                        imDbManager.insertContact(imContact);
                                }
                            } else if (!isToChatActivity(chat) && isAddedPerson(chat)) {
                                // An addbuddy_ret frame from a known contact addressed to this
                                // user sets that contact's isDeleteFriend to "1".
                                if (chat.form.contains("x:") && chat.form.startsWith("x:")) {
                                    imDbManager.updateisDeleteFriend(chat.form.substring(2), "1");
                                } else {
                                    imDbManager.updateisDeleteFriend(chat.form, "1");
                                }
                            }
                            // msg.obj is set before the command-specific steps below, so the
                            // handler receives the chat with any fields those steps change.
                            msg.obj = chat;
                            try {
                                // Acknowledges the frame by its messageid on a separate thread;
                                // frames without a messageid are not acknowledged.
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (!StringUtils.isNullOrEmpty(chat.messageid)) {
                                            client.send("messageid=" + chat.messageid);
                                        }
                                    }
                                }).start();
                            } catch (Exception e) {
                            }
                            // name is the sender without its "x:" prefix and is kept in a field of
                            // the callback object for the blocked-sender checks below.
                            if (chat.form.contains("x:") && chat.form.startsWith("x:")) {
                                name = chat.form.substring(2);
                            } else {
                                name = chat.form;
                            }
                            // Frames whose message ends with one of these two fixed phrases get an
                            // automatic reply through send and are neither stored nor shown.
                            if (chat.message.endsWith("答复对方预约时间。")) {
                                send(chat);
                                return;
                            } else if (chat.message.endsWith("正在等待经纪人回应。。。")) {
                                send(chat);
                                return;
                            } else if (chat.message.endsWith("直接答复对方预约时间。")) {

                            } else {
                                // chatresp frames map to COMMAND_RESP whatever their state.
                                if ("chatresp".equals(chat.command)) {
                                    if ("0".equals(chat.state)) {
                                        msg.what = COMMAND_RESP;
                                    } else {
                                        msg.what = COMMAND_RESP;
                                    }
                                } else if ("chat".equals(chat.command)) {
                                    // Permission gate repeated for each user-visible command:
                                    // approved "Y" users pass, otherwise an empty, "0" or "2"
                                    // xfbUserType drops the frame, and so does a missing user id.
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {

                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    // A sender whose isDeleteFriend value is "2" is blocked, and
                                    // the frame is dropped before anything is stored.
                                    String isStopMessage = imDbManager.GetisDeleteFriend(name);
                                    if (!StringUtils.isNullOrEmpty(isStopMessage)) {
                                        if ("2".equals(isStopMessage)) {
                                            return;
                                        }
                                    }
                                    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                                    boolean user_qianke = new ChatDbManager(ChatService_XFB.this).getUser_qianke(chat.user_key);
                                    boolean user_radar = new ChatDbManager(ChatService_XFB.this).getUser_radar(chat.user_key);
                                    // Routing for lead chats: housetype callXF or a sender already
                                    // in the radar table goes to the radar table; housetype qianke
                                    // or a sender already in the qianke table goes to the qianke
                                    // table; every other chat has its business_id cleared.
                                    if ((!StringUtils.isNullOrEmpty(chat.housetype) &&
                                            ("callXF".equals(chat.housetype) || "qianke".equals(chat.housetype))) || user_qianke || user_radar) {
                                        if ("callXF".equals(chat.housetype) || user_radar) {
                                            new ChatDbManager(ChatService_XFB.this).insertRadarnew(chat);
                                            // For callXF the answer state and business_id are
                                            // saved under the chat's user_key in the "answerinfo"
                                            // preferences.
                                            if ("callXF".equals(chat.housetype)) {
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "1");
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_business_id", chat.business_id);
                                                UtilsLog.e("chat.business_id", chat.business_id);
                                            }
                                        } else if ("qianke".equals(chat.housetype) ||
                                                user_qianke) {
                                            new ChatDbManager(ChatService_XFB.this).insertQiankenew(chat);
                                            if (StringUtils.isNullOrEmpty(shareUtils.getStringForShare("qiankeinfo", chat.user_key + "_answerstate"))) {
                                                // tempname and user_key are instance fields that
                                                // SendMsgQiankeAsy reads when it runs, and the
                                                // request is sent only while no answer state is
                                                // stored for this user_key.
                                                tempname = chat.form;
                                                user_key = chat.user_key;
                                                new SendMsgQiankeAsy().execute();
                                            }
                                        }
                                    } else {
                                        chat.business_id = "";
                                    }
                                    // Whatever the routing, the chat is also written to the main
                                    // chat table.
                                    new ChatDbManager(ChatService_XFB.this).insertnew(chat);
                                    msg.what = COMMAND_MESSAGE;
                                } else if ("xf_sendannounce".equals(chat.command)
                                        || "comp_msg".equals(chat.command)
                                        || ("shop_msg".equals(chat.command))
                                        || ("solvivo_msg".equals(chat.command))
                                        || ("short_msg".equals(chat.command))) {
                                    // Announcement commands pass the same gate, are stored through
                                    // insertgonggao and go to MSG_MANAGER.
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {

                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    new ChatDbManager(ChatService_XFB.this).insertgonggao(chat);
                                    msg.what = MSG_MANAGER;
                                } else if ("img".equals(chat.command)) {
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {

                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    String isStopMessage = imDbManager.GetisDeleteFriend(name);
                                    if (!StringUtils.isNullOrEmpty(isStopMessage)) {
                                        if ("2".equals(isStopMessage)) {
                                            return;
                                        }
                                    }
                                    // Image frames follow the chat path but are tagged imgMessage,
                                    // and the row id from insertnew is kept on the chat.
                                    chat.messagetype = "imgMessage";
                                    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                                    boolean user_qianke = new ChatDbManager(ChatService_XFB.this).getUser_qianke(chat.user_key);
                                    boolean user_radar = new ChatDbManager(ChatService_XFB.this).getUser_radar(chat.user_key);
                                    if ((!StringUtils.isNullOrEmpty(chat.housetype) &&
                                            ("callXF".equals(chat.housetype) || "qianke".equals(chat.housetype))) || user_qianke || user_radar) {
                                        if ("callXF".equals(chat.housetype) || user_radar) {
                                            new ChatDbManager(ChatService_XFB.this).insertRadarnew(chat);
                                            if ("callXF".equals(chat.housetype)) {
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "1");
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_business_id", chat.business_id);
                                                UtilsLog.e("chat.business_id", chat.business_id);
                                            }
                                        } else if ("qianke".equals(chat.housetype) ||
                                                user_qianke) {
                                            new ChatDbManager(ChatService_XFB.this).insertQiankenew(chat);
                                            if (StringUtils.isNullOrEmpty(shareUtils.getStringForShare("qiankeinfo", chat.user_key + "_answerstate"))) {
                                                tempname = chat.form;
                                                user_key = chat.user_key;
                                                new SendMsgQiankeAsy().execute();
                                            }
                                        }
                                    } else {
                                        chat.business_id = "";
                                    }
                                    chat._id = chatDbManager.insertnew(chat);
                                    msg.what = COMMAND_MESSAGE;
                                } else if ("video".equals(chat.command)) {
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {
                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    String isStopMessage = imDbManager.GetisDeleteFriend(name);
                                    if (!StringUtils.isNullOrEmpty(isStopMessage)) {
                                        if ("2".equals(isStopMessage)) {
                                            return;
                                        }
                                    }
                                    chat.messagetype = "videoMessage";

                                    // The part before the first ';' stays as message and the rest
                                    // becomes videoInfo; for "a.mp4;12,30" message is "a.mp4" and
                                    // videoInfo is "12,30".
                                    if (chat.message.contains(";")) {
                                        int position = chat.message.indexOf(";");
                                        chat.videoInfo = chat.message.substring(position + 1);
                                        chat.message = chat.message.substring(0, position);
                                    }

                                    UtilsLog.e("ChatService_XFB", "视频的信息"
                                            + "chat的message：" + chat.message
                                            + "视频的位置信息：" + chat.videoInfo);

                                    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                                    boolean user_qianke = new ChatDbManager(ChatService_XFB.this).getUser_qianke(chat.user_key);
                                    boolean user_radar = new ChatDbManager(ChatService_XFB.this).getUser_radar(chat.user_key);
                                    if ((!StringUtils.isNullOrEmpty(chat.housetype) &&
                                            ("callXF".equals(chat.housetype) || "qianke".equals(chat.housetype))) || user_qianke || user_radar) {
                                        if ("callXF".equals(chat.housetype) || user_radar) {
                                            new ChatDbManager(ChatService_XFB.this).insertRadarnew(chat);
                                            if ("callXF".equals(chat.housetype)) {
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "1");
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_business_id", chat.business_id);
                                                UtilsLog.e("chat.business_id", chat.business_id);
                                            }
                                        } else if ("qianke".equals(chat.housetype) ||
                                                user_qianke) {
                                            new ChatDbManager(ChatService_XFB.this).insertQiankenew(chat);
                                            if (StringUtils.isNullOrEmpty(shareUtils.getStringForShare("qiankeinfo", chat.user_key + "_answerstate"))) {
                                                tempname = chat.form;
                                                user_key = chat.user_key;
                                                new SendMsgQiankeAsy().execute();
                                            }
                                        }
                                    } else {
                                        chat.business_id = "";
                                    }
                                    chatDbManager.insertnew(chat);
                                    msg.what = COMMAND_MESSAGE;
                                } else if ("voice".equals(chat.command)) {
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {

                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    String isStopMessage = imDbManager.GetisDeleteFriend(name);
                                    if (!StringUtils.isNullOrEmpty(isStopMessage)) {
                                        if ("2".equals(isStopMessage)) {
                                            return;
                                        }
                                    }
                                    // Voice frames are stored with falg "0" and msgContent copied
                                    // from message.
                                    chat.falg = "0";
                                    chat.messagetype = "voiceMessage";
                                    chat.msgContent = chat.message;
                                    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                                    boolean user_qianke = new ChatDbManager(ChatService_XFB.this).getUser_qianke(chat.user_key);
                                    boolean user_radar = new ChatDbManager(ChatService_XFB.this).getUser_radar(chat.user_key);
                                    if ((!StringUtils.isNullOrEmpty(chat.housetype) &&
                                            ("callXF".equals(chat.housetype) || "qianke".equals(chat.housetype))) || user_qianke || user_radar) {
                                        if ("callXF".equals(chat.housetype) || user_radar) {
                                            new ChatDbManager(ChatService_XFB.this).insertRadarnew(chat);
                                            if ("callXF".equals(chat.housetype)) {
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "1");
                                                shareUtils.setStringForShare("answerinfo", chat.user_key + "_business_id", chat.business_id);
                                                UtilsLog.e("chat.business_id", chat.business_id);
                                            }
                                        } else if ("qianke".equals(chat.housetype) ||
                                                user_qianke) {
                                            new ChatDbManager(ChatService_XFB.this).insertQiankenew(chat);
                                            if (StringUtils.isNullOrEmpty(shareUtils.getStringForShare("qiankeinfo", chat.user_key + "_answerstate"))) {
                                                tempname = chat.form;
                                                user_key = chat.user_key;
                                                new SendMsgQiankeAsy().execute();
                                            }
                                        }
                                    } else {
                                        chat.business_id = "";
                                    }
                                    chatDbManager.insertnew(chat);
                                    msg.what = COMMAND_MESSAGE;
                                } else if ("xf_wenda".equals(chat.command)) {
                                    // Ask frames are tagged xf_wenda, pass the gate and go to
                                    // MSG_ASK, whose handler also parses the ask details.
                                    chat.messagetype = "xf_wenda";
                                    UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                    if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                        if (("Y").equals(info.isApproved)) {

                                        } else {
                                            if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                    info.xfbUserType.equals("0") ||
                                                    info.xfbUserType.equals("2")) {
                                                return;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    new ChatDbManager(ChatService_XFB.this).insert(chat);
                                    msg.what = MSG_ASK;
                                }
                                // 接收到的是新房的推送消息
                                else if ("xf_notice".equals(chat.command)) {
                                    chat.messagetype = "xf_notice";
                                    // Only the score, bidresult and hongbao purposes are gated by
                                    // approval here; other notice purposes are stored for every
                                    // user.
                                    if (!StringUtils.isNullOrEmpty(chat.purpose) &&
                                            ("score".equals(chat.purpose) || "bidresult".equals(chat.purpose)
                                                    || "hongbao".equals(chat.purpose))) {
                                        UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
                                        if (null != info && !StringUtils.isNullOrEmpty(info.userid)) {
                                            if (("Y").equals(info.isApproved)) {

                                            } else {
                                                if (StringUtils.isNullOrEmpty(info.xfbUserType) ||
                                                        info.xfbUserType.equals("0") ||
                                                        info.xfbUserType.equals("2")) {
                                                    return;
                                                }
                                            }
                                        } else {
                                            return;
                                        }  //积分、红包和竞标结果
                                    }
                                    // Bid results are dropped entirely when the user has switched
                                    // off the bid-result box.
                                    if ("bidresult".equals(chat.purpose)) {
                                        if (!mApp.getSettingManager_Xfb().isBidResultBoxOn(mApp.getUserInfo_Xfb().userid)) {
                                            return;
                                        }
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                        msg.what = MSG_SECRETARY;
                                    } else if ("qdds_qiangdan".equals(chat.purpose) || "liandong_qiangdan".equals(chat.purpose)
                                            || "ptds_qiangdan".equals(chat.purpose)) {
                                        //竞单
                                        //只处理8小时内的消息
                                        long currenttime = System.currentTimeMillis();
                                        // Grab-order notices older than 8 hours (28,800,000 ms)
                                        // are dropped, as are frames whose messagetime does not
                                        // parse as "yyyy-MM-dd HH:mm:ss", since the ParseException
                                        // reaches the outer catch. Example: a notice stamped 9
                                        // hours ago is ignored.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        long messagetime = sdf.parse(chat.messagetime).getTime();
                                        if (currenttime - messagetime > 1000 * 60 * 60 * 8) {
                                            return;
                                        }
                                        msg.what = MSG_QIANGDAN;
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                    } else if ("qdds_400_genjin".equals(chat.purpose) || "ptds_400_genjin".equals(chat.purpose)
                                            || "liuzhuan".equals(chat.purpose) || "qdds_kefu_genjin".equals(chat.purpose)) {
                                        //跟进
                                        if("qdds_qrxiadan".equals(chat.purpose)){
                                            //只处理8小时内的消息
                                            long currenttime = System.currentTimeMillis();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            long messagetime = sdf.parse(chat.messagetime).getTime();
                                            if (currenttime - messagetime > 1000 * 60 * 60 * 8) {
                                                return;
                                            }
                                        }
                                        // Follow-up purposes are stored in both the notice and
                                        // secretary tables and go to MSG_GENJIN400.
                                        msg.what = MSG_GENJIN400;
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                    } else if ("qdds_400_savecontact".equals(chat.purpose) || "qdds_qrxiadan".equals(chat.purpose) ||
                                            "ptds_400_savecontact".equals(chat.purpose)) {
                                        //存基础信息
                                        msg.what = MSG_SAVECONTACT400;
                                        // Save-contact purposes are stored in both tables; the
                                        // handler reads the contact fields from msgContent.
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                    } else if ("tonghang_msg".equals(chat.purpose)) {
                                        msg.what = MSG_TONGHANG;
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                    } else if ("zixun".equals(chat.purpose)) {
                                        // Online-consult notices go only to the notice table, not
                                        // the secretary table.
                                        msg.what = MSG_ZIXUN;
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                    } else if ("kanfangtuan".equals(chat.purpose)) {
                                        msg.what = MSG_KANFANGTUAN;
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                    } else {
                                        // Any purpose not listed above is stored in both tables
                                        // and shown as a secretary notice.
                                        new ChatDbManager(ChatService_XFB.this).insert(chat);
                                        new ChatDbManager(ChatService_XFB.this).insertSecretary(chat);
                                        msg.what = MSG_SECRETARY;
                                    }
                                }
                                // Hands the stored chat to MyHandler on the main thread, where the
                                // what-code chosen above decides the refresh or notification.
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Binary frames are ignored.
                public void onMessage(byte[] data) {
                }

                // A closed socket and a socket error both clear isConnect, which stops the
                // heartbeat, and post CHAT_ERROR so the handler reconnects.
                public void onDisconnect(int code, String reason) {
                    Log.e("mailwrite", "onDisconnect");
                    UtilsLog.e("mailwrite", "聊天-socket断开onDisconnect-client为"
                            + (client != null ? client.hashCode() : null));
                    isConnect = false;
                    handler.sendEmptyMessage(CHAT_ERROR);
                }

                public void onError(Exception error) {
                    Log.e("mailwrite", error.toString());
                    isConnect = false;
                    handler.sendEmptyMessage(CHAT_ERROR);
                }

                // Posts SERVICE_CANCEL_YANZHENG rather than CHAT_ERROR, so this path does not go
                // through reConnect.
                public void onErrorYZ(String str) {
                    Log.e("mailwrite", "onErrorYZ");
                    isConnect = false;
                    handler.sendEmptyMessage(SERVICE_CANCEL_YANZHENG);
                }
            };
        }
        // URI.create throws IllegalArgumentException for a malformed wsurl, before connect is
        // reached.
        client.setParams(URI.create(chatMessage.wsurl), connectionHandler, extraHeaders);
        client.connect();
        Log.e("mailwrite", "链接");
    }

    /**
     * 初始化连接 向中转服务器获取数据
     */
    public void init() {
        // Same closed-service and missing-user checks as initConnect, then the relay request runs
        // on a new thread and reports back only through handler messages.
        if (isClose) {
            stopSelf();
            return;
        }
        UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
        if (null != info) {
            if (StringUtils.isNullOrEmpty(info.userid)) {
                this.stopSelf();
                return;
            }
        } else {
            this.stopSelf();
            return;
        }
        // The "x:" prefix marks this user on the chat server; incoming senders carry it too and it
        // is stripped wherever names are compared with local contacts.
        userName = "x:" + info.username;
        UtilsLog.e("chat", "ChatService_XFB" + userName);
        new Thread(new Runnable() {
            public void run() {
                // Apn.version wins; otherwise the installed package's versionName is used, and a
                // lookup failure leaves version empty.
                String version = Apn.version;
                if (StringUtils.isNullOrEmpty(Apn.version)) {
                    try {
                        version = AgentApp.getSelf().getPackageManager()
                                .getPackageInfo(AgentApp.getSelf().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Relay request parameters, including the stored password, session cookie and
                // verify code of the current user.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("imei", imei);
                map.put("os", "android");
                map.put("agentid", info.userid);
                map.put("username", userName);
                map.put("password", info.password);

                // An empty city is sent as the fixed value "tang".
                if (StringUtils.isNullOrEmpty(info.city)) {
                    map.put("city", "tang");
                } else {
                    map.put("city", info.city);
                }
                map.put("usertype", "xf");
                map.put("version", version);
                map.put("nickname", info.realname);
                map.put("validate", info.sfut_cookie);
                map.put("verifycode", info.verifycode);
                String s = "";
                try {
                    UtilsLog.e("chat", "中转请求==");
                    s = Tools.getJson(map);
                    UtilsLog.e("chat", "中转返回==" + s);
                    // chatMessage is assigned before TRANSIT_OK is posted, so initConnect on the
                    // main thread always reads the new reply; an empty wsurl posts TRANSIT_FAIL
                    // and any exception posts TRANSIT_ERROR.
                    chatMessage = new ChatMessage(s);
                    if (null != chatMessage
                            && !StringUtils.isNullOrEmpty(chatMessage.wsurl)) {
                        UtilsLog.e("mailwrite", "聊天-请求聊天调度接口成功-url为"
                                + chatMessage.wsurl);
                        handler.sendEmptyMessage(TRANSIT_OK);
                    } else {
                        UtilsLog.e("mailwrite", "聊天-请求聊天调度接口失败-url为空");
                        handler.sendEmptyMessage(TRANSIT_FAIL);
                    }
                } catch (Exception e) {
                    UtilsLog.e("chat", "中转返回失败==" + e.getMessage());
                    UtilsLog.e("mailwrite", "聊天-请求聊天调度接口失败");
                    handler.sendEmptyMessage(TRANSIT_ERROR);
                }
            }
        }).start();
    }

    /**
     * Single dispatcher for socket, relay and timer events; every case runs on the main thread.
     */
    class MyHandler extends Handler {
        private String username;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isFront is true only when the top activity's class name contains the app's package
            // prefix and the keyguard is not in restricted input mode, so a locked screen always
            // counts as background.
            String foremostActivity = getForemostActivity();
            boolean isFront = false;
            if (foremostActivity.indexOf("solrinor.app.xfb") > -1) {
                isFront = true;
            }
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                isFront = false;
            }
            switch (msg.what) {
                // Disconnects and errors lead straight to reConnect; isInitFail keeps its value,
                // so the retry reuses the relay reply unless it has failed or is over 12 hours
                // old.
                case CHAT_ERROR:// chat断连
                    reConnect();
                    break;
                case SERVICE_CANCEL:// 强制退出
                    isConnect = false;
                    isClose = true;
                    // The username is captured before chatExit_Xfb so it can be shown on the
                    // dialog or login screen.
                    if (mApp.getUserInfo_Xfb() != null
                            && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
                        username = mApp.getUserInfo_Xfb().username;
                    }

                    // Stops the reminder and IM sync services if they are running; a
                    // SecurityException only skips the rest of that step.
                    try {
                        if (Utils.isServiceRunning(ChatService_XFB.this, RemindService_XFB.class.getName())) {
                            stopService(new Intent(ChatService_XFB.this, RemindService_XFB.class));
                        }
                        if (Utils.isServiceRunning(ChatService_XFB.this, SynchImService_XFB.class.getName())) {
                            stopService(new Intent(ChatService_XFB.this, SynchImService_XFB.class));
                        }

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    AgentApp.getSelf().chatExit_Xfb();
                    // In front, a dialog is started at once; in background, a notification with id
                    // 1 opens the login screen instead.
                    if (isFront) {
                        startActivity(new Intent(ChatService_XFB.this, DialogActivity.class).putExtra("isfromChatExit", username)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        final Notification noti = new Notification(R.drawable.icon, "经纪助手", System.currentTimeMillis());
                        notice(noti);
                        Intent openintent = new Intent(ChatService_XFB.this, LoginActivity.class);
                        openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openintent.putExtra("isfromChatExit", username);
                        PendingIntent chatPending = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
                        noti.setLatestEventInfo(ChatService_XFB.this, "经纪助手", "当前帐号被其它终端登录，这个设备将无法收到新的消息通知，如非本人操作请联系客服",
                                chatPending);
                        notifiManager.notify(1, noti);
                    }
                    // onclose disconnects and stops this service; isClose is already true, so no
                    // pending retry can reconnect.
                    onclose();
                    break;
                case ALIVE:
                    isConnect = false;
                    isInitFail = true;
                    reConnect();
                    break;
                // Both relay failures force the next retry back through init.
                case TRANSIT_ERROR:// 中转服务出错
                case TRANSIT_FAIL:
                    isConnect = false;
                    isInitFail = true;
                    reConnect();
                    break;
                // Records the relay time used by setDelayed's 12-hour rule, clears the failure
                // flag and opens the socket.
                case TRANSIT_OK:// 中转成功，建立socket连接
                    transiTime = System.currentTimeMillis();
                    isConnect = false;
                    isInitFail = false;
                    initConnect();
                    break;
                // Refresh order: a registered home screen is refreshed even in background;
                // otherwise, in front, the chat list on page 0, then an open ChatActivity on top,
                // then the radar list; a notification is posted only when none of these applies.
                case COMMAND_MESSAGE:// socket接到消息
                    Chat chat = ((Chat) msg.obj);
                    // 通知接口

                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "666666666666");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "555555555555");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront
                            && CurrentChatActivity != null
                            && CurrentChatActivity instanceof ChatActivity && foremostActivity.indexOf("solrinor.app.xfb.activity.chat.ChatActivity") > -1) {
                        UtilsLog.e("message", "11111111111111111");
                        // The open conversation is refreshed only when its toUserName equals the
                        // chat's user_key; any other conversation just gets the new-message hint.
                        if (toUserName != null && !"".equals(toUserName) && chat.user_key.equals(toUserName)) {
                            UtilsLog.e("message", "333333333333");
                            ((ChatActivity) CurrentChatActivity).refresh(chat);
                        } else {
                            UtilsLog.e("message", "4444444444444444");
                            ((ChatActivity) CurrentChatActivity).viewNewMessage();
                        }
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        UtilsLog.e("message", "55555555555555");
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    } else {
                        notifi(chat);
                    }
                    break;
                // Send acknowledgements only log, and only when a chat screen is open on top.
                case CHAT_SEND_OK:
                    if (isFront
                            && CurrentChatActivity != null
                            && CurrentChatActivity instanceof ChatActivity && foremostActivity.indexOf("solrinor.app.xfb.activity.chat.ChatActivity") > -1) {
                        if (toUserName != null && !"".equals(toUserName)) {
                            UtilsLog.e("chat", "发送成功");
                        }
                    }
                    break;
                // Announcements refresh the home screen or the first list page, else post through
                // notifi2.
                case MSG_MANAGER: // 接收到的是通知消息
                    // 通知接口
                    Chat chat_announce = ((Chat) msg.obj);
                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "666666666666");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "==222222222");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else {
                        notifi2(chat_announce);
                    }
                    break;
                // The default label sits among the cases, but case matching does not depend on
                // order, so the cases after it are still reached.
                default:
                    break;
                // Skipped when the "notice" preference for this user is "0"; otherwise a reminder
                // already sent today stops it.
                case SIGN_IN_NOTICE:
                    if (null == share.getStringForShare("notice" + userInfo.userid, userInfo.userid)
                            || !share.getStringForShare("notice" + userInfo.userid, userInfo.userid).equals("0")) {
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date curTime = formatter1.parse(getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            Date noticetime = formatter1.parse(share.getStringForShare("today_sended" + userInfo.userid, userInfo.userid));
                            if (share.getStringForShare("today_sended" + userInfo.userid, userInfo.userid) != null) {
                                // The gap since the last send is compared with the time elapsed
                                // since midnight: now 13:20 and sent at 09:00 today gives 4 h 20
                                // min, under 13 h 20 min, so it breaks; sent yesterday at 15:00
                                // gives 22 h 20 min, so it goes on. With nothing stored, the parse
                                // throws first and the check is skipped.
                                if (curTime.getTime() - noticetime.getTime() < curTime.getHours() * 60 * 60 * 1000 + curTime.getMinutes() * 60 * 1000 + curTime.getSeconds() * 1000) {
                                    break;
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // isSendSignIn is evaluated again for each branch; it yields a count only
                        // during the 13:00 hour, so outside it nothing is posted.
                        if (isSendSignIn() > 0) {
                            final Notification noti = new Notification(
                                    R.drawable.icon, "经纪助手",
                                    System.currentTimeMillis());
                            notice(noti);
                            final Intent openintent = new Intent(
                                    ChatService_XFB.this,
                                    SignInActivity.class);
                            openintent.putExtra("from", 1);
                            openintent.putExtra("approve_house", approve_house);
                            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            PendingIntent chatPending = PendingIntent
                                    .getActivity(ChatService_XFB.this, 1,
                                            openintent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                            // A result of 1 gives the not-signed-today text and larger results
                            // give the days-missed text; either way today's send time is stored
                            // for the check above.
                            if (isSendSignIn() == 1) {
                                noti.setLatestEventInfo(ChatService_XFB.this,
                                        "经纪助手", "亲，您今日还没签到噢！赶紧去签到吧！",
                                        chatPending);
                                share.setStringForShare("today_sended" + userInfo.userid,
                                        userInfo.userid, getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            } else if (isSendSignIn() > 1) {
                                noti.setLatestEventInfo(ChatService_XFB.this,
                                        "经纪助手", ("亲，您已经连续" + isSendSignIn() + "天没有签到噢！赶紧去签到吧！"),
                                        chatPending);
                                share.setStringForShare("today_sended" + userInfo.userid,
                                        userInfo.userid, getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            }
                            // Uses notification id 1, the same id as chat notifications, so the
                            // two replace each other.
                            notifiManager.notify(1, noti);
                        }
                    }
                    break;
                case MSG_ASK:
                    Chat chatwenda = ((Chat) msg.obj);
                    // The ask details are saved before any refresh, so the refreshed screens can
                    // read them.
                    GetWenDaDetail(chatwenda);
                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "4444444444444");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else {
                        notifi_wenda(chatwenda);
                    }
                    break;
                case BID_NOTICE:
                    String currenttime = getCurrentTime();
                    int h = Integer.parseInt(currenttime.substring(11, 13));
                    int m = Integer.parseInt(currenttime.substring(14, 16));
                    // Runs only when the bid box setting is on for the user, and at most once per
                    // calendar day.
                    if (mApp.getSettingManager_Xfb().isBidBoxOn(mApp.getUserInfo_Xfb().userid)) {
                        // A stored send date equal to today's date stops it; a stored value too
                        // short for substring throws, the empty catch swallows it and the check
                        // goes on.
                        if (share.getStringForShare("bid_msg_send"
                                + userInfo.userid, userInfo.userid) != null) {
                            String notice_time = share.getStringForShare("bid_msg_send"
                                    + userInfo.userid, userInfo.userid);
                            try {
                                String curdate = currenttime.substring(0, 10);
                                String signdate = notice_time.substring(0, 10);
                                if (curdate.equals(signdate)) {
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }

                        // Posts only during the 9:00 to 9:59 hour; the first heartbeat in that
                        // hour sends it, for example at 9:12, and the stored date then blocks the
                        // one at 9:13.
                        if (h == 9 && m >= 0 && m <= 59) {
                            final Notification noti = new Notification(
                                    R.drawable.icon, "经纪助手",
                                    System.currentTimeMillis());
                            notice(noti);
                            final Intent openintent = new Intent(
                                    ChatService_XFB.this,
                                    BiddingActivity.class);
                            openintent.putExtra("from", 1);
                            openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent chatPending = PendingIntent
                                    .getActivity(ChatService_XFB.this, 1,
                                            openintent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                            noti.setLatestEventInfo(ChatService_XFB.this,
                                    "经纪助手", mApp.getUserInfo_Xfb().username + "，您好！"
                                            + "今天的榜首竞标已经开始，准备好和小伙伴们一决高低了吗？点击马上参与。",
                                    chatPending);
                            share.setStringForShare("bid_msg_send"
                                    + userInfo.userid, userInfo.userid, getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            notifiManager.notify(1, noti);
                        }

                    }
                    break;
                // Secretary notices refresh the home screen, the first list page or the radar
                // list, else post through notifi_secretary.
                case MSG_SECRETARY:// 接收到的是通知消息
                    // 通知接口
                    Chat chatsecretary = ((Chat) msg.obj);
                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "4444444444444");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        UtilsLog.e("message", "55555555555555");
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    } else {
                        notifi_secretary(chatsecretary);
                    }
                    break;
                // Stores the first '|' field of msgContent as push_id, plus user_key and purpose,
                // under "qiangdaninfo" keyed by the user id; for "p1|c9" push_id is "p1".
                case MSG_QIANGDAN:  // 竞单
                    ShareUtils shareutils = new ShareUtils(ChatService_XFB.this);
                    Chat chatqiangdan = ((Chat) msg.obj);
                    String push_id_s = "";
                    if (!StringUtils.isNullOrEmpty(chatqiangdan.msgContent)) {
                        String[] msgcontent = chatqiangdan.msgContent.split("\\|");
                        if (msgcontent.length >= 1) {
                            push_id_s = msgcontent[0];
                        }
                    }
                    shareutils.setStringForShare("qiangdaninfo", AgentApp.getSelf().getUserInfo_Xfb().userid + "push_id", push_id_s);
                    shareutils.setStringForShare("qiangdaninfo", AgentApp.getSelf().getUserInfo_Xfb().userid + "user_key", chatqiangdan.user_key);
                    shareutils.setStringForShare("qiangdaninfo", AgentApp.getSelf().getUserInfo_Xfb().userid + "purpose", chatqiangdan.purpose);
                    UtilsLog.e("msg", "push_id==" + push_id_s);
                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        ((IndexActivity) CurrentChatHomeActivity).refresh_Qiangdan();
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity && ChatListActivity.currentPage == 0) {
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    }
                    String message = chatqiangdan.message;
                    Notification notifiChat = new Notification(R.drawable.icon, message, System.currentTimeMillis());
                    // Unlike chat messages, grab-order notices are posted after any refresh, and
                    // notice's return value is not consulted here.
                    notice(notifiChat);
                    Intent openintent1 = null;
                    if (!StringUtils.isNullOrEmpty(chatqiangdan.msgContent)) {
                        String[] msgcontent = chatqiangdan.msgContent.split("\\|");
                        // Content with exactly two '|' fields opens the customer detail with the
                        // second as contactid, so "p1|c9" opens contact "c9"; other content opens
                        // the grab-order list.
                        if (chatqiangdan.msgContent.contains("|") && msgcontent.length == 2) {
                            openintent1 = new Intent("com.solvivo.xf.intent.yuncustomerdetail.refresh.xfb");
                            openintent1.putExtra("contactid", msgcontent[1]);
                        } else {
                            openintent1 = new Intent("com.solvivo.xf.intent.qiangdan.refresh.xfb");
                        }
                    } else {
                        openintent1 = new Intent("com.solvivo.xf.intent.qiangdan.refresh.xfb");
                    }
                    openintent1.putExtra("user_key", chatqiangdan.user_key);
                    openintent1.putExtra("purpose", chatqiangdan.purpose);
                    openintent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent chatPending1 = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent1, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifiChat.setLatestEventInfo(ChatService_XFB.this, "经纪助手", message, chatPending1);
                    notifiManager.notify(1, notifiChat);
                    break;
                // Follow-up notices always post after any refresh, using id 1 and request code 1.
                case MSG_GENJIN400:// 跟进
                    if (CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof IndexActivity) {
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront
                            && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity
                            && ChatListActivity.currentPage == 0) {
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    }
                    Chat chatgenjin400 = ((Chat) msg.obj);
                    String message1 = chatgenjin400.message;
                    Notification notifiChat1 = new Notification(R.drawable.icon, message1, System.currentTimeMillis());
                    notice(notifiChat1);
                    Intent openintent = null;
                    // With empty content, kefu and 400 follow-ups open the customer list in mode
                    // "2" and other purposes open the secretary screen; with content, the customer
                    // detail opens.
                    if (StringUtils.isNullOrEmpty(chatgenjin400.msgContent)) {
                        if ("qdds_kefu_genjin".equals(chatgenjin400.purpose) || "qdds_400_genjin".equals(chatgenjin400.purpose)) {
                            openintent = new Intent("com.solvivo.xf.intent.mycustomer.refresh.xfb");
                            openintent.putExtra("orderOrCustomer", "2");
                        } else {
                            openintent = new Intent("com.solvivo.xf.intent.chat_secretary.refresh.xfb");
                            openintent.putExtra("message", chatgenjin400);
                        }
                    } else {
                        openintent = new Intent("com.solvivo.xf.intent.yuncustomerdetail.refresh.xfb");
                    }
                    // contactid is always the raw msgContent, whichever screen was chosen.
                    openintent.putExtra("contactid", chatgenjin400.msgContent);
                    openintent.putExtra("user_key", chatgenjin400.user_key);
                    openintent.putExtra("purpose", chatgenjin400.purpose);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent chatPending = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifiChat1.setLatestEventInfo(ChatService_XFB.this, "经纪助手", message1, chatPending);
                    notifiManager.notify(1, notifiChat1);
                    break;
                // Save-contact notices always post after any refresh and open the customer input
                // screen.
                case MSG_SAVECONTACT400:// 存基础
                    if (CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof IndexActivity) {
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront
                            && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity
                            && ChatListActivity.currentPage == 0) {
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    }
                    Chat chatsavecontact400 = ((Chat) msg.obj);
                    String message2 = chatsavecontact400.message;
                    Notification notifiChat2 = new Notification(R.drawable.icon, message2, System.currentTimeMillis());
                    notice(notifiChat2);
                    Intent openintent2 = new Intent("com.solvivo.xf.intent.yuncustomerinput.refresh.xfb");
                    // contactid is field 0 and messageinfo is field 2 of the '|'-split content, so
                    // "c1|x|hello" gives contactid "c1" and messageinfo "hello".
                    if (!StringUtils.isNullOrEmpty(chatsavecontact400.msgContent)) {
                        String[] msgcontent = chatsavecontact400.msgContent.split("\\|");
                        if (msgcontent.length > 0) {
                            openintent2.putExtra("contactid", msgcontent[0]);
                        }
                        if (msgcontent.length > 2) {
                            openintent2.putExtra("messageinfo", msgcontent[2]);
                        }

                    }
                    openintent2.putExtra("user_key", chatsavecontact400.user_key);
                    openintent2.putExtra("purpose", chatsavecontact400.purpose);
                    openintent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent chatPending2 = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifiChat2.setLatestEventInfo(ChatService_XFB.this, "经纪助手", message2, chatPending2);
                    notifiManager.notify(1, notifiChat2);
                    break;

                // Peer-message notices always post, with housetitle as the text.
                case MSG_TONGHANG:
                    if (CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "4444444444444");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront
                            && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity
                            && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        UtilsLog.e("message", "55555555555555");
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    }

                    Chat chattonghang = ((Chat) msg.obj);
                    String message_th = chattonghang.housetitle;
                    Notification notifiChat_th = new Notification(R.drawable.icon, message_th, System.currentTimeMillis());
                    notice(notifiChat_th);
                    Intent openintent_th = null;
                    // Non-empty content is passed as tid to the detail screen; empty content opens
                    // the list with from "3".
                    if (!StringUtils.isNullOrEmpty(chattonghang.msgContent)) {
                        openintent_th = new Intent("com.solvivo.xf.intent.tonghangdetail.refresh.xfb");
                        openintent_th.putExtra("tid", chattonghang.msgContent);
                    } else {
                        openintent_th = new Intent("com.solvivo.xf.intent.tonghang.refresh.xfb");
                        openintent_th.putExtra("from", "3");
                    }
                    openintent_th.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent_th.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent chatPending_th = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent_th, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifiChat_th.setLatestEventInfo(ChatService_XFB.this, "经纪助手", message_th, chatPending_th);
                    notifiManager.notify(1, notifiChat_th);
                    break;
                // Online-consult notices post only when no screen was refreshed, and the consult
                // list is one of the screens checked.
                case MSG_ZIXUN:// 在线咨询
                    Chat chatzixun = ((Chat) msg.obj);
                    if (CurrentChatHomeActivity != null && CurrentChatHomeActivity instanceof IndexActivity) {
                        UtilsLog.e("message", "4444444444444");
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity
                            && ChatListActivity.currentPage == 0) {
                        UtilsLog.e("message", "222222222");
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentZiXunListActivity != null
                            && CurrentZiXunListActivity instanceof ZiXunListActivity) {
                        UtilsLog.e("message", "66666666666");
                        ((ZiXunListActivity) CurrentZiXunListActivity).refresh();
                    }
                    else {
                        notifi_zixun(chatzixun);
                    }
                    break;
                // Group-viewing notices always post after any refresh.
                case MSG_KANFANGTUAN:
                    if (CurrentChatHomeActivity != null
                            && CurrentChatHomeActivity instanceof IndexActivity) {
                        ((IndexActivity) CurrentChatHomeActivity).refresh_chat();
                    } else if (isFront
                            && CurrentChatListActivity != null
                            && CurrentChatListActivity instanceof ChatListActivity
                            && ChatListActivity.currentPage == 0) {
                        ((ChatListActivity) CurrentChatListActivity).refreshPage0();
                    } else if (isFront && CurrentChatRadarorRecActivity != null
                            && CurrentChatRadarorRecActivity instanceof RadarAndRecommandListActivity) {
                        ((RadarAndRecommandListActivity) CurrentChatRadarorRecActivity).refresh();
                    }
                    Chat kanfangtuan_chat = ((Chat) msg.obj);
                    Intent openintent_kft = new Intent();
                    String message_kft = kanfangtuan_chat.message;
                    Notification notifiChat_kft = new Notification(R.drawable.icon, message_kft, System.currentTimeMillis());
                    notice(notifiChat_kft);
                    // Content must split on ':' into exactly three parts, and the third on '|'
                    // into two with a non-empty second; for "k:3:s7|L42" the visit detail screen
                    // opens with SellerId "s7" and LineID "L42". Types 1 and 2 open the viewing
                    // list with type 0 or 2, and other types open the secretary screen.
                    if (!StringUtils.isNullOrEmpty(kanfangtuan_chat.msgContent)) {
                        String[] strs = kanfangtuan_chat.msgContent.split(":");
                        if (strs != null && strs.length == 3 && !StringUtils.isNullOrEmpty(strs[2])) {
                            String[] ids = strs[2].split("\\|");
                            if (ids != null && ids.length == 2 && !StringUtils.isNullOrEmpty(ids[1])) {
                                if ("1".equals(strs[1])) {
                                    openintent_kft.setClass(ChatService_XFB.this, LookHouseListActivity.class);
                                    openintent_kft.putExtra("type", 0);
                                } else if ("2".equals(strs[1])) {
                                    openintent_kft.setClass(ChatService_XFB.this, LookHouseListActivity.class);
                                    openintent_kft.putExtra("type", 2);
                                } else if ("3".equals(strs[1]) || "5".equals(strs[1])) {
                                    openintent_kft.setClass(ChatService_XFB.this, VisitDetailsActivity.class);
                                    openintent_kft.putExtra("LineID", ids[1]);
                                    openintent_kft.putExtra("SellerId", ids[0]);
                                } else {
                                    openintent_kft = new Intent("com.solvivo.xf.intent.chat_secretary.refresh.xfb");
                                    openintent_kft.putExtra("message", kanfangtuan_chat);
                                }
                            }
                        }
                    }
                    // When the content does not match, the intent still has no target class or
                    // action, and only these extras are added.
                    openintent_kft.putExtra("user_key", kanfangtuan_chat.user_key);
                    openintent_kft.putExtra("purpose", kanfangtuan_chat.purpose);
                    openintent_kft.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent_kft.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent chatPending_kft = PendingIntent.getActivity(ChatService_XFB.this, 1, openintent_kft, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifiChat_kft.setLatestEventInfo(ChatService_XFB.this, "经纪助手", message_kft, chatPending_kft);
                    notifiManager.notify(1, notifiChat_kft);
                    break;
            }
        }
    }

    /**
     * Sends the qianke answer request for the sender held in tempname and, on result "9000",
     * stores the answer state for user_key so later qianke messages from that key do not send it
     * again.
     */
    class SendMsgQiankeAsy extends AsyncTask<String, Void, Attest> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The response is parsed into Attest; network or parse errors leave null, which
         * onPostExecute ignores.
         */
        @Override
        protected Attest doInBackground(String... params) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("userid", mApp.getUserInfo_Xfb().userid);
            pairs.put("type", "answer");
            pairs.put("tempname", tempname);
            Attest beanByPullXml = null;
            try {
                beanByPullXml = HttpApi.getBeanByPullXml("178.aspx", pairs, Attest.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beanByPullXml;
        }

        /**
         * Reads the user_key field when the task finishes, not when it was started.
         */
        @Override
        protected void onPostExecute(Attest result) {
            if (result != null) {
                if (!StringUtils.isNullOrEmpty(result.result) && result.result.equals("9000")) {
                    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                    shareUtils.setStringForShare("qiankeinfo", user_key + "_answerstate", "1");
                    UtilsLog.e("chat", "推荐成功");
                } else {
                    UtilsLog.e("chat", "推荐失败");
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Looks up the user's projects once at startup to find the project passed to the sign-in
     * screen.
     */
    class GetApproveHouseAsy extends AsyncTask<Void, Void, QueryResult<ProjnameList>> {
        @Override
        protected QueryResult<ProjnameList> doInBackground(Void... params) {
            QueryResult<ProjnameList> queryResult = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", mApp.getUserInfo_Xfb().userid);
            try {
                queryResult = HttpApi.getQueryResultByPullXml("50.aspx", map, "usernewcode", ProjnameList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(QueryResult<ProjnameList> result) {
            super.onPostExecute(result);
            // Only result "2500" is accepted, and the first project with is_zygw_house "1" wins.
            if (result != null
                    && !StringUtils.isNullOrEmpty(result.result) && result.result.equals("2500")) {
                if (result.getList() != null && result.getList().size() > 0) {
                    for (ProjnameList p : result.getList()) {
                        if (p != null) {
                            if (!StringUtils.isNullOrEmpty(p.is_zygw_house) && p.is_zygw_house.equals("1")) {
                                approve_house = p.newcode;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * isClose makes any retry still waiting in the handler stop the service instead of
     * reconnecting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilsLog.e("mailwrite", "聊天-service关闭");
        isClose = true;
        onclose();
    }

    /**
     * Shared by forced logout and onDestroy: marks the service closed, disconnects the socket,
     * printing any error, and calls stopSelf.
     */
    public void onclose() {
        UtilsLog.e("chat", "关闭websocket");
        isClose = true;
        if (client != null) {
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopSelf();
    }

    /**
     * Decides whether a notification may be posted and sets its sound, vibration and auto-cancel
     * flags; callers such as notifi post only on true.
     */
    private boolean notice(Notification notification) {
        boolean ok = false;
        SettingManager settingManager = AgentApp.getSelf().getSettingManager_Xfb();
        // With the message box off, ok stays false but the sound and vibration defaults below are
        // still applied.
        if (settingManager.isMsgBoxOn()) {
            notification.defaults = Notification.DEFAULT_ALL;
            ok = true;
            try {
                Date date = new Date();
                long current = date.getTime();
                String timeStr = settingManager.getMsgSetTime();
                // The setting is "HH-HH", for example "08-22"; a value without '-' throws, and the
                // empty catch then leaves ok true.
                String tempstart = timeStr.split("-")[0];
                String tempend = timeStr.split("-")[1];
                // Equal start and end hours mean all day, widened to 00 through 23.
                if (tempstart.equals(tempend)) {
                    tempstart = "00";
                    tempend = "23";
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String format = sdf.format(date);
                String start = format + " " + tempstart + ":00:00";
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = sdf1.parse(start);
                String end = format + " " + tempend + ":00:00";
                Date endDate = sdf1.parse(end);
                // Both ends are exclusive, so "08-22" allows 08:00:01 to 21:59:59, and the all-day
                // 00 to 23 range excludes the 23:00 hour.
                if (startDate.getTime() < current && current < endDate.getTime()) {
                    ok = true;
                } else {
                    ok = false;
                }
            } catch (Exception e) {

            }
            // The screen is woken only for notifications that will be shown.
            if (ok) {
                wakeLock();
            }
        }
        // 按声音和震动设置选择提醒方式
        if (settingManager.isMsgSoundOn() && settingManager.isMsgShakeOn()) {
            // 声音和震动同时使用。（声音/震动//灯光）
            notification.defaults = Notification.DEFAULT_ALL;
        } else if (settingManager.isMsgSoundOn() && !settingManager.isMsgShakeOn()) {
            // 只使用声音（声音才有效）
            notification.defaults = Notification.DEFAULT_SOUND;
        } else if (!settingManager.isMsgSoundOn() && settingManager.isMsgShakeOn()) {
            // 只使用震动（震动才有效）
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (!settingManager.isMsgSoundOn() && !settingManager.isMsgShakeOn()) {
            // 静音
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }
        // Plain assignment replaces any earlier flags with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return ok;
    }

    /**
     * Lights the screen for 5 seconds on a worker thread, and only while the keyguard is showing.
     */
    private void wakeLock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = 5 * 1000;
                try {
                    KeyguardManager m = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    PowerManager.WakeLock mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "solrinor"
                    );
                    if (m.inKeyguardRestrictedInputMode()) {
                        // Without reference counting, the single release below frees the lock
                        // however many times it was acquired.
                        mWakeLock.setReferenceCounted(false);
                        mWakeLock.acquire();
                    }
                    try {
                        // An interrupted sleep is ignored and the lock is still released straight
                        // away.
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
     * Replies to a received chat by swapping its form and sendto, replacing its message with a
     * fixed apology that is also sent as msgContent.
     */
    public void send(Chat c) {
        HashMap<String, String> map = new HashMap<String, String>();
        c.message = "抱歉，对方不支持此功能";
        UtilsLog.e("c.sendto", c.sendto + "");
        map.put("command", c.command);
        map.put("form", c.sendto);
        map.put("sendto", c.form);
        map.put("clienttype", c.clienttype);
        map.put("message", c.message);
        map.put("type", "xf");
        map.put("business_id", c.business_id);
        map.put("token", c.token);
        map.put("projname", c.projname);
        map.put("projinfo", c.projinfo);
        map.put("housetype", c.housetype);
        map.put("housecity", c.housecity);
        map.put("houseid", c.houseid);
        map.put("name", c.name);
        map.put("customerId", c.customerId);
        map.put("agentId", c.agentId);
        map.put("saleorLease", c.saleorLease);
        map.put("shopType", c.shopType);
        map.put("shopID", c.shopID);
        map.put("msgPageName", c.msgPageName);
        map.put("mallName", c.mallName);
        map.put("msgContent", c.message);
        map.put("messagekey", c.messagekey);
        try {
            // The reply is serialised by Tools.getJsonForMap; a null client or a failed send is
            // silently ignored.
            client.send(Tools.getJsonForMap(map));
            UtilsLog.e("=====", "ChatService_XFB.client.send");
        } catch (Exception e) {

        }
        UtilsLog.e("chat", "发送");
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10 * 1000);

                } catch (Exception e) {

                }
                UtilsLog.e("chat", "发送判断");
            }

        }).start();
    }

    /**
     * Start commands only log; the connection work is all started from onCreate.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        UtilsLog.e("chat", "onStart");
    }

    /**
     * Overloads Context.stopService by parameter type; the Intent calls in MyHandler still resolve
     * to the platform method. Stops the service under the same rules that the message gate uses to
     * drop frames.
     */
    private void stopService(Chat chat) {
        UserInfo info = AgentApp.getSelf().getUserInfo_Xfb();
        if (null != info) {
            if (StringUtils.isNullOrEmpty(info.userid)) {
                ChatService_XFB.this.stopSelf();
                return;
            } else {
                if (("Y").equals(info.isApproved)) {

                } else {
                    if (!StringUtils.isNullOrEmpty(info.xfbUserType)) {
                        if (info.xfbUserType.equals("0") || info.xfbUserType.equals("2")) {
                            ChatService_XFB.this.stopSelf();
                            return;
                        }
                    } else {
                        ChatService_XFB.this.stopSelf();
                        return;
                    }
                }
            }
        } else {
            this.stopSelf();
            return;
        }
    }

    /**
     * True for chat, image, video, voice and addbuddy_ret frames whose sender is unknown locally
     * or has no contact group.
     */
    private boolean isToChatActivity(Chat chat) {
        if ("chat".equals(chat.command) || "img".equals(chat.command)
                || "video".equals(chat.command) || "voice".equals(chat.command)
                || "img".equals(chat.command) || "addbuddy_ret".equals(chat.command)) {
            String name;
            // Both checks are needed because contains alone would also match a name with "x:" in
            // the middle.
            if (chat.form.contains("x:") && chat.form.startsWith("x:")) {
                name = chat.form.substring(2);
            } else {
                name = chat.form;
            }
            // getAllContact returns null for an unknown name, which counts as a new contact.
            ImContact imContact = imDbManager.getAllContact(name);
            if (null == imContact) {
                UtilsLog.e("tt", "-------true-----");
                return true;
            } else if (StringUtils.isNullOrEmpty(imContact.contact_group_id)) {
                UtilsLog.e("tt", "-------true-----");
                return true;
            }
        }
        return false;
    }

    /**
     * True only for an addbuddy_ret frame from a known contact whose stripped sendto equals the
     * logged-in username.
     */
    private boolean isAddedPerson(Chat chat) {
        if ("addbuddy_ret".equals(chat.command)) {
            String name;
            if (!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("x:") && chat.form.startsWith("x:")) {
                name = chat.form.substring(2);
            } else {
                name = chat.form;
            }
            String toname;
            // An empty sendto leaves the result false without any lookup.
            if (StringUtils.isNullOrEmpty(chat.sendto)) {

            } else {
                if (chat.sendto.contains("x:") && chat.sendto.startsWith("x:")) {
                    toname = chat.sendto.substring(2);
                } else {
                    toname = chat.sendto;
                }
                // The contact lookup runs only once sendto is known; an unknown sender or empty
                // target keeps the result false.
                ImContact imContact = imDbManager.getAllContact(name);
                if (null == imContact) {
                } else if (StringUtils.isNullOrEmpty(toname)) {
                } else if (toname.equals(mApp.getUserInfo_Xfb().username)) {
                    UtilsLog.e("tt", "-------true-----");
                    return true;
                }
            }
        }
        return false;
    }
}
