/*
 * Sends the user's push time window and on/off flag to the push server after each start. onStart
 * reads the "time" and "open" extras, with open defaulting to 1, and schedules PushTimerTask on
 * the Timer thread after 500 ms. The task builds the request with the URL-encoded username, reads
 * the XML reply and sends a result code to NitifiHandler, which was created in onCreate. A reply
 * of "ok" stops the service. Any other reply, or any exception, shows a failure toast and leaves
 * the service running.
 */
package com.solvivo.agentcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.AgentInputStream;
import com.solvivo.agentcloud.net.XmlParserManager;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置推送时间的服务类
 * 
 * 
 */
public class SetPushTimeService extends Service {
	private NitifiHandler mHandler;
	private Timer mTimer;
	private String time;
	private int open;
	private AgentApp mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = AgentApp.getSelf();
		mTimer = new Timer();
		mHandler = new NitifiHandler();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		time = intent.getStringExtra("time");
		// time and open are read later by the timer task, so a second start within 500 ms
		// overwrites them before the first request is sent.
		open = intent.getIntExtra("open", 1);

		mTimer.schedule(new PushTimerTask(), 500);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class NitifiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取数据成功
				stopSelf();
				break;
			case -1:
				Toast.makeText(SetPushTimeService.this, "网络连接异常，推送时间段设置失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private final class PushTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				AgentHttpClient httpClient = new AgentHttpClient();
				String mUrl = "http://push.example/HttpupdatetimeByAndroid?username=" + URLEncoder.encode(mApp.getUserInfo().username, "UTF-8")
						+ "&timeflag=" + time + "&isopen=" + open;
				AgentInputStream mInputStream = null;
				mInputStream = httpClient.execute(mUrl);
				String reply = XmlParserManager.getString(mInputStream.getImpl());

				Message msg = new Message();
				if (!reply.equals("ok")) {
					msg.what = -1;
				} else {
					msg.what = 1;
				}
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
		}
	}
}
