/*
 * Checks calendar reminders once per wall-clock minute while a user is logged in. It compares each
 * record in the static CalendarRemindActivity.listAllRecords with the current "yyyy-MM-dd HH:mm"
 * string. A match goes to notifyRemind, which opens a dialog, when the top task's activity name
 * contains "com.solvivo"; otherwise it goes to notifyRemindHome, which posts a status-bar
 * notification. Both paths call notice, which applies the user's settings and decides whether to
 * alert. The service is sticky and, while the user is still logged in, restarts itself from
 * onDestroy.
 */
package com.solvivo.agentcloud.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.CalendarRemindActivity;
import com.solvivo.agentcloud.activity.CalendarRemindContentDetailActivity;
import com.solvivo.agentcloud.activity.DialogRemindActivity;
import com.solvivo.agentcloud.database.CalendarRemindInfoDbManager;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.entity.ChatByAgent;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.manager.SettingManager;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.receiver.BatteryBroad;
import com.solvivo.agentcloud.receiver.ScreenBroadcast;
import com.solvivo.agentcloud.receiver.TimeTickBroadcast;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import solrinor.app.xft.net.Apn;
import solrinor.app.xft.net.HttpApi;

public class RemindService extends Service implements
		SolvivoLocationManager.SolvivoLocationListener {

	public static final String ACTION_VIEW = "xft.message.new";

	private CalendarRemindInfoDbManager dcm;

	/**
	 * Loop flag for the minute-check thread. onDestroy sets it false, but the thread only notices
	 * after its current sleep and pass have finished.
	 */
	private boolean isRemind = true;

	private BroadcastReceiver mReceiver1;
	private BroadcastReceiver mReceiver2;
	private BroadcastReceiver mReceiver3;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	AgentApp mApplication = AgentApp.getSelf();

	private ShareUtils share = new ShareUtils(RemindService.this);

	public int newCount1 = 1;

	private int messageNotificationID = 1000;

	private static AgentApp mApp;
	private NotificationManager notifiManager;

	private SolvivoLocationManager locationManager = null;

	Handler remindhandler = null;
	Runnable remindRunnable = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent,
		// which may then be null, is not used.
		return START_STICKY;
	}

	SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		isRemind = true;
		if (AgentApp.getSelf().isLogin() && AgentApp.getSelf().getUserInfo() != null) {
			onCreateReceiverService();
			onCreateListenNetStateService();
			dcm = new CalendarRemindInfoDbManager(RemindService.this);

			// The list is a static field shared with CalendarRemindActivity. It is loaded from the
			// database only when it is null or empty, so records already held in memory are
			// reused.
			if (CalendarRemindActivity.listAllRecords == null || CalendarRemindActivity.listAllRecords.size() == 0)
				CalendarRemindActivity.listAllRecords = dcm.queryAllRecords();
			notifiManager = AgentApp.getSelf().getNotificationManager();
			preferences = getSharedPreferences("notification", Context.MODE_APPEND);

			// 每分钟检查一次是否有到期的日程提醒
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isRemind) {
						try {
							// Sleeps until the next whole minute. For example, at 12:34:45.200 the
							// remainder is 45200 ms, so the thread sleeps 14800 ms and wakes at
							// 12:35:00, which keeps the formatted minute lined up with reminder
							// times.
							Thread.sleep(60000 - System.currentTimeMillis() % 60000);
							String activityName = getForemostActivity();

							Date date = new Date();
							String mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.format(date);
							if (CalendarRemindActivity.listAllRecords == null
									|| CalendarRemindActivity.listAllRecords.size() == 0)
								CalendarRemindActivity.listAllRecords = dcm
										.queryAllRecords();
							if (CalendarRemindActivity.listAllRecords != null
									&& CalendarRemindActivity.listAllRecords
											.size() > 0) {
								for (int i = 0; i < CalendarRemindActivity.listAllRecords
										.size(); i++) {
									// A reminder fires only when its enddate string exactly equals
									// the current minute, so both sides must use "yyyy-MM-dd
									// HH:mm". If several records are due in the same minute, each
									// one fires.
									if (CalendarRemindActivity.listAllRecords
											.get(i).enddate.equals(mTime)) {
										// The app counts as in front when the top activity's class
										// name contains the package prefix. An empty name,
										// returned when there is no task info, sends the reminder
										// to the home path.
										boolean isFront = activityName
												.indexOf("com.solvivo") > -1;

										if (isFront) {
											notifyRemind(CalendarRemindActivity.listAllRecords
													.get(i));
										} else {
											notifyRemindHome(CalendarRemindActivity.listAllRecords
													.get(i));
										}
									}
								}
								// Clearing the list forces a reload from the database on the next
								// minute, which picks up reminders added or changed in the
								// meantime.
								if (CalendarRemindActivity.listAllRecords != null) {
									CalendarRemindActivity.listAllRecords
											.clear();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		} else {
			stopSelf();
		}
	}

	/**
	 * Runs only for identity "1". The first location run comes after a random delay of 0 to 30
	 * minutes (1800000 ms). After that the runnable reposts itself every 30 minutes,
	 * re-registering this service as the listener each time.
	 */
	private void EB_RecordLocation() {
		if (StringUtils.equals("1", AgentApp.getSelf().getIdentity())) {
			locationManager = AgentApp.getSelf()
					.getSolvivoLocationManager();
			int LOCATION_START_TIME = new Random(System.currentTimeMillis())
					.nextInt(1800000);
			remindhandler = new Handler();
			remindRunnable = new Runnable() {
				@Override
				public void run() {
					locationManager.setSolvivoLocationListener(RemindService.this);
					locationManager.startLocation();
					remindhandler.postDelayed(this, 1800000);
				}
			};
			remindhandler.postDelayed(remindRunnable, LOCATION_START_TIME);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the minute loop and empties the shared list, so the next service instance reloads
		// the records from the database.
		isRemind = false;
		if (CalendarRemindActivity.listAllRecords != null) {
			CalendarRemindActivity.listAllRecords.clear();
		}
		// While the user is still logged in, cancels the pending location run and starts a fresh
		// instance, so reminder checks go on after this one is destroyed.
		if (AgentApp.getSelf().isLogin() && AgentApp.getSelf().getUserInfo() != null) {
			if (remindhandler != null) {
				remindhandler.removeCallbacks(remindRunnable);
			}
			this.startService(new Intent(this, RemindService.class));
		}
	}

	/*******************************************************************
	 * 获取栈顶Activitiy的名字
	 * 
	 * @return
	 *******************************************************************/
	public String getForemostActivity() {
		String activityName = "";
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first entry, the top task, is read. Its top activity's class name is returned,
		// or an empty string when no task info comes back.
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(2);
		if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
			ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
			activityName = componentInfo.getClassName();
		}
		return activityName;
	}

	private void notifyRemind(CalendarRemindInfo calendarRemindInfo) {
		NotificationManager mgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Notification nt = new Notification();

		if(!notice(nt)){
			UtilsLog.i("ttt", "前台不提醒");
			return;
		}

		// A fresh random id for each call, so separate foreground reminders do not replace each
		// other's notification.
		int soundId = new Random(System.currentTimeMillis())
				.nextInt(Integer.MAX_VALUE);
		mgr.notify(soundId, nt);

		Intent intent = new Intent(RemindService.this,
				DialogRemindActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setFlags overwrites the flags added just above, so after the next line the intent
		// carries only CLEAR_TOP and NEW_TASK. NEW_TASK is needed to start an activity from a
		// service.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", calendarRemindInfo);
		startActivity(intent);
	}

	private void notifyRemindHome(CalendarRemindInfo calendarRemindInfo) {
		Notification notifiChat = new Notification(R.drawable.icon, "提醒",
				System.currentTimeMillis());
		if (!notice(notifiChat)) {
			UtilsLog.i("ttt", "后台不提醒");
			return;
		}
		Intent openintent = new Intent(this, CalendarRemindContentDetailActivity.class);
		openintent.putExtra("message", calendarRemindInfo);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping the notification opens the latest background reminder.
		PendingIntent chatPending = PendingIntent.getActivity(this, 1,
				openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// With a customer name the text reads "预约客户 <name> <title>"; without one it is just the
		// title.
		if (StringUtils.isNullOrEmpty(calendarRemindInfo.customerName)) {
			notifiChat.setLatestEventInfo(this, "经纪云", calendarRemindInfo.title,
					chatPending);
		} else {
			notifiChat.setLatestEventInfo(this, "经纪云", "预约客户 "
					+ calendarRemindInfo.customerName + " "
					+ calendarRemindInfo.title, chatPending);
		}
		// The id is fixed at 1, so each background reminder replaces the previous one in the
		// status bar.
		notifiManager.notify(1, notifiChat);
	}

	/**
	 * 通知信息
	 * 
	 * @param notification
	 */
	private boolean notice(Notification notification) {
		wakeLock();
		boolean flag = false;
		SettingManager sm = AgentApp.getSelf().getSettingManager();
		UtilsLog.i("ttt", "提醒开关===" + sm.isRemindOn());
		// 消息提醒开启
		if (sm.isRemindOn()) {
			UtilsLog.i("ttt", "免打扰开关===" + sm.getMsgReceiveModel());
			// 接收所有消息
			if (sm.getMsgReceiveModel() == 0) {
				flag = true;
			}
			// 接收除了0：00-8:00的消息外所有消息
			else {
				// Set true first so that a parse failure in the block below leaves the reminder
				// allowed.
				flag = true;
				try {
					Date date1 = new Date();
					long currentDay = date1.getTime();
					SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
					String currentDate = format1.format(date1);
					currentDate = currentDate + " 00:00:00";
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					date1 = format2.parse(currentDate);
					long startDay = date1.getTime();

					currentDate = format1.format(date1);
					currentDate = currentDate + " 08:00:00";
					date1 = format2.parse(currentDate);
					long endDay = date1.getTime();

					// The quiet window lies strictly between today's 00:00:00 and 08:00:00. At
					// 07:59 the reminder is suppressed; at exactly 08:00:00.000, or at 09:30, it
					// is allowed.
					if(startDay < currentDay && currentDay < endDay){
						flag = false;
					}else{
						flag = true;
					}
				} catch (Exception e) {
				}
			}
		}
		UtilsLog.i("ttt", "声音开关===" + sm.isMsgSoundOn());
		UtilsLog.i("ttt", "震动开关===" + sm.isMsgShakeOn());
		// Sound and vibration settings map to DEFAULT_ALL, DEFAULT_SOUND or DEFAULT_VIBRATE. With
		// both off, defaults is left unchanged. This runs whether or not flag ends up true.
		if (sm.isMsgSoundOn() && sm.isMsgShakeOn()) {
			notification.defaults = Notification.DEFAULT_ALL;
		} else if (sm.isMsgSoundOn() && !sm.isMsgShakeOn()) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (!sm.isMsgSoundOn() && sm.isMsgShakeOn()) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return flag;
	}

	/**
	 * Lights the screen for about two seconds on a separate thread. The wake lock is acquired only
	 * when the keyguard is restricting input; otherwise it is created but never acquired.
	 */
	private void wakeLock() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long time = 2000;
					KeyguardManager m = (KeyguardManager) RemindService.this
							.getSystemService(RemindService.this.KEYGUARD_SERVICE);
					PowerManager pm = (PowerManager) RemindService.this
							.getSystemService(RemindService.this.POWER_SERVICE);
					PowerManager.WakeLock mWakeLock = pm
							.newWakeLock(
									PowerManager.SCREEN_BRIGHT_WAKE_LOCK
											| PowerManager.ACQUIRE_CAUSES_WAKEUP,
									"agent");

					if (m.inKeyguardRestrictedInputMode()) {// 如果为打开锁屏
						mWakeLock.setReferenceCounted(false);
						mWakeLock.acquire();
					}
					try {
						Thread.sleep(time);
					} catch (Exception e) {
					}
					// The release happens only if the lock is held, which covers the case where
					// the keyguard check skipped acquiring it. All errors in this thread are
					// swallowed.
					if (mWakeLock != null) {
						if (mWakeLock.isHeld()) {
							mWakeLock.release();
						}
					}
				} catch (Exception ee) {
				}
			}
		}).start();
	}

	private void onCreateReceiverService() {
		// 创建广播过滤器和接收器（未注册）
		IntentFilter mScreenOnFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
		IntentFilter mScreenOnFilter2 = new IntentFilter();
		mScreenOnFilter2.addAction(Intent.ACTION_BATTERY_CHANGED);
		IntentFilter mTICK = new IntentFilter();
		mTICK.addAction(Intent.ACTION_TIME_TICK);
		mReceiver1 = new ScreenBroadcast();
		mReceiver2 = new BatteryBroad();
		mReceiver3 = new TimeTickBroadcast();
	}

	private void onCreateListenNetStateService() {
		// 创建网络状态广播过滤器（未注册）
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Adds up count over entries whose username matches and stores how many matched in form. For
	 * example, entries (a,"2"), (b,"1"), (a,"3") with username a give form "2" and count "5".
	 */
	private ChatByAgent getCountByUsername(String username,
			List<ChatByAgent> list) {
		ChatByAgent ca = new ChatByAgent();
		int from = 0;
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (username.equals(list.get(i).username)) {
				count += Integer.valueOf(list.get(i).count);
				from++;
			}
		}
		ca.username = username;
		ca.form = String.valueOf(from);
		ca.count = String.valueOf(count);

		return ca;
	}

	/**
	 * 获取服务器传来的消息
	 * 
	 * @return
	 */
	public String getServerMessage() {
		// Sends the app label, Apn.imei, the user's city, sellerid as username and an empty token,
		// then returns the response text. Any failure, including missing user info, returns null.
		try {
			String url = "89.aspx";
			HashMap<String, String> param = new HashMap<String, String>();
			PackageInfo pack = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			String appName = pack.applicationInfo.loadLabel(getPackageManager())
					.toString();
			param.put("appname", appName);
			param.put("imei", Apn.imei);
			param.put("city", AgentApp.getSelf().getUserInfo().city);
			param.put("username", AgentApp.getSelf().getUserInfo().sellerid);
			param.put("token", "");
			return HttpApi.getString(url, param);
		} catch (PackageManager.NameNotFoundException e2) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Date getDate(String param, String strf) {
		SimpleDateFormat format = new SimpleDateFormat(strf);
		Date date = null;
		try {
			date = format.parse(param);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void locationSuccess(LocationInfo location) {

	}

	@Override
	public void locationError() {

	}

}
