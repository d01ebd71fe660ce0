/*
 * Schedules a check of the agent's remaining listing refresh quota and shows a notification when
 * some is left. onStart computes today's start and end times into getDataDate and endDate and
 * schedules PushTimerTask on mTimer. The task fetches agent details on the timer thread and posts
 * the result to NitifiHandler. A successful fetch records today's check in preferences and may
 * notify; a null result or an exception reschedules the task 12 seconds later while still before
 * endDate.
 */
package com.solvivo.agent.service;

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
import android.widget.RemoteViews;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.net.AgentApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送剩余刷新次数
 */
public class PushCountService extends Service {

	private Timer mTimer;
	private int icon;
	/**
	 * Set in onStart and advanced on each retry; the handler reads getDataDate for the next retry
	 * time and the notification text, and endDate as the retry limit.
	 */
	private Date getDataDate, endDate;
	private Context mContext;
	private static final String IS_GET_DATA = "isgetdata";
	private NotificationManager mNotificationManager;
	private NitifiHandler mHandler;
	private AgentApp mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mApp = AgentApp.getSelf();
		icon = R.drawable.icon;// 程序图标
		mTimer = new Timer();
		// Created here on the main thread, so handleMessage runs there rather than on the timer
		// thread.
		mHandler = new NitifiHandler();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		stopSelf();
	}

	/**
	 * 检查当天是否获取过数据
	 * @return true表示没有获取过数据
	 */
	private boolean checkData() {
		SharedPreferences shared = getSharedPreferences(IS_GET_DATA, MODE_APPEND);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		stopSelf();
		if (checkData()) {// 判断当前用户当天是否已经获取过数据
			SharedPreferences shared = getSharedPreferences("push_time", MODE_APPEND);
			boolean is = shared.getBoolean("is_push", true);
			if (is) {
				try {
					// Falls back to the sixth entry of the pushsettime array when no window is
					// saved; the value is split on an em dash into start and end times.
					String timeSetting = shared.getString("times", getResources().getStringArray(R.array.pushsettime)[5]);
					String[] times = timeSetting.split("\u2014");
					String[] startTimes = times[0].split(":");
					// Only the start hour is kept and the minute is fixed at 52; for example
					// "09:00—21:00" gives a first fetch at 09:52 today and a cut-off at 21:00
					// today.
					String startTime = startTimes[0] + ":52";
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String currentDate = sdf.format(date);
					// 设置获取数据的截止时间
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					endDate = sdf.parse(currentDate + " " + times[1]);
					// 设置开始获取数据的时间
					String startDateStr = currentDate + " " + startTime;
					getDataDate = sdf.parse(startDateStr);
					// If now equals the start time exactly, or is at or past endDate, neither
					// branch schedules anything.
					if (date.getTime() < getDataDate.getTime()) {
						// 当前时间小于获取数据的时间
						mTimer.schedule(new PushTimerTask(), getDataDate);
					} else if (date.getTime() > getDataDate.getTime() && date.getTime() < endDate.getTime()) {
						// 当前时间大于获取数据的时间，(必须保证当前时间小于截止时间，否则不处理)
						getDataDate = new Date(date.getTime() + 12000);
						mTimer.schedule(new PushTimerTask(), getDataDate);
					}
				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				}
			} else {
				stopSelf();
			}
		} else {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class PushTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "getagentdetail");
				// If user info has been cleared, the resulting exception is caught below and sent
				// as what = -1, so it is retried like a failed fetch.
				params.put("agentid", mApp.getUserInfo().agentid);
				params.put("city", mApp.getUserInfo().city);
				params.put("verifycode", mApp.getUserInfo().verifycode);
				params.put("send", "1");
				AgentInfo agentInfo = AgentApi.getBeanByPullXml(params, AgentInfo.class);
				Message mMessage = new Message();
				mMessage.obj = agentInfo;
				mMessage.what = 0;
				mHandler.sendMessage(mMessage);
			} catch (Exception e) {
				Message mMessage = new Message();
				mMessage.what = -1;
				mHandler.sendMessage(mMessage);
			}
		}
	}

	private final class NitifiHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AgentInfo info = (AgentInfo) msg.obj;
				if (info != null) {
					SharedPreferences shared = getSharedPreferences(IS_GET_DATA, MODE_APPEND);
					SharedPreferences.Editor editor = shared.edit();
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String currentDate = sdf.format(date);
					// Clearing first leaves only today's entry for the current user in this file.
					editor.clear();
					editor.putBoolean(currentDate + "|" + mApp.getUserInfo().username, false);
					editor.commit();
					// Both fields are parsed as integers; for example a limit of "20" and a
					// current value of "15" give 5, which is above zero and triggers the
					// notification.
					int count = Integer.valueOf(info.houselimit) - Integer.valueOf(info.housecurrent);
					if (count > 0) {
						// 提示刷新
						Notification notification = new Notification(icon, "新通知", System.currentTimeMillis());
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击通知条消失
						Intent openintent = new Intent(PushCountService.this, MainActivity.class);
						// A logged-in user is sent back to the existing MainActivity; otherwise
						// the intent is shaped like a launcher start so the task is brought up
						// from its root.
						if (mApp.isLogin()) {
							openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

						} else {
							openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							openintent.setAction(Intent.ACTION_MAIN);
							openintent.addCategory(Intent.CATEGORY_LAUNCHER);
							openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						}
						openintent.putExtra("switchId", 1012);
						PendingIntent contentIntent = PendingIntent.getActivity(PushCountService.this, 0, openintent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mApp.getUserInfo().housecount = info.housecount;
						mApp.getUserInfo().housecurrent = info.housecurrent;
						mApp.getUserInfo().houselimit = info.houselimit;
						mApp.getUserInfo().housemax = info.housemax;
						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
						// The time shown is getDataDate, the time the successful attempt was
						// scheduled for, not when it finished.
						String content = mApp.getUserInfo().agentname + "截至" + sdf1.format(getDataDate) + "，您今日还有"
								+ count + "条房源刷新量没有用完，现在就去刷新？";
						notification.contentIntent = contentIntent;
						RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_view);
						contentView.setTextViewText(R.id.tv_content, content);
						notification.contentView = contentView;
						mNotificationManager.notify(0, notification);
					}
				} else {
					long sendTime = getDataDate.getTime() + 12000;
					// A retry is scheduled only when the next attempt is before the end time, so
					// retries happen only inside the window.
					if (sendTime < endDate.getTime()) {
						// 下次发送时间小于截止时间
						getDataDate = new Date(sendTime);
						mTimer.schedule(new PushTimerTask(), getDataDate);
					}
				}
				break;
			case -1:
				// Same retry rule as a null result: an attempt at 09:52:00 that throws is retried
				// at 09:52:12 if the end time is later.
				long sendTime = getDataDate.getTime() + 12000;
				if (sendTime < endDate.getTime()) {
					// 下次发送时间小于截止时间
					getDataDate = new Date(sendTime);
					mTimer.schedule(new PushTimerTask(), getDataDate);
				}
				break;
			}
		};
	};
}
