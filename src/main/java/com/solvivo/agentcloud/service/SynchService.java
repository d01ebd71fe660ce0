package com.solvivo.agentcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Xml;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.ClientGenjin;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the customer follow-ups saved while offline (ClientGenjin rows still marked synchronize)
 * to the server, one "addcustomfollow" each as CustomerDetailActivity does, and marks each one
 * the server took; with the wifi-only setting on, only while on wifi. synch is false while a pass
 * runs (the customer screens wait for true); the service stops itself after it.
 */
public class SynchService extends Service {
	/** Whether no synchronisation pass is running (the customer screens act only while true). */
	public static volatile boolean synch = true;
	/** Whether the device was on wifi when the service last looked (the wifi-only setting needs it). */
	public static volatile boolean iswifi = false;

	private Thread mThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A getNetWorkType of 0 is taken as wifi; the wifi-only check in synchFollowUps reads
		// this.
		iswifi = Utils.getNetWorkType(this) == 0;
		// One pass at a time: a start while the thread runs only refreshes iswifi.
		if (mThread == null || !mThread.isAlive()) {
			// Cleared on the starting thread, so the screens see the pass as running before the
			// thread begins.
			synch = false;
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						synchFollowUps();
					} finally {
						synch = true;
						stopSelf();
					}
				}
			});
			mThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interrupt is only checked between follow-ups, so the one being sent finishes.
		if (mThread != null) {
			mThread.interrupt();
		}
		synch = true;
	}

	private void synchFollowUps() {
		AgentApp app = AgentApp.getSelf();
		// Without a logged-in user nothing is sent, and the rows stay marked for a later pass.
		if (app == null || app.getUserInfo() == null) {
			return;
		}
		if (app.getSettingManager().isWifi() && !iswifi) {
			return;
		}
		CustomerDbManager dcm = new CustomerDbManager(this);
		List<ClientGenjin> list = dcm.getSynClientGenjin();
		for (ClientGenjin genjin : list) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// The + "" turns a null field into the text "null".
				pairs.put("agentid", genjin.agentid + "");
				pairs.put("city", genjin.city + "");
				pairs.put("CustomerID", genjin.CustomerID + "");
				pairs.put("CustomerClientId", genjin.CustomerClientId + "");
				pairs.put("followman", genjin.followman + "");
				pairs.put("followinfo", genjin.followinfo + "");
				pairs.put("verifyCode", app.getUserInfo().verifycode);
				pairs.put("messagename", "addcustomfollow");
				int[] answer = readAnswer(AgentApi.getInputStream(pairs));
				// Only result 1 marks the row as sent; any other answer leaves it for the next
				// pass.
				if (answer != null && answer[0] == 1) {
					genjin.serverId = String.valueOf(answer[1]);
					genjin.CustomerID = String.valueOf(answer[2]);
					dcm.updateGenJinId(genjin);
				}
			} catch (Exception e) {
				// One failing follow-up is logged and the loop goes on with the next.
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
		}
	}

	/** {result, followid, customerid} of the answer. */
	private static int[] readAnswer(InputStream in) throws Exception {
		// Tags missing from the answer leave 0. Tag names match in any case; a value that is not
		// an integer throws NumberFormatException.
		int[] answer = new int[3];
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("result".equalsIgnoreCase(tag)) {
					answer[0] = Integer.parseInt(parser.nextText().trim());
				} else if ("followid".equalsIgnoreCase(tag)) {
					answer[1] = Integer.parseInt(parser.nextText().trim());
				} else if ("customerid".equalsIgnoreCase(tag)) {
					answer[2] = Integer.parseInt(parser.nextText().trim());
				}
			}
			event = parser.next();
		}
		return answer;
	}
}
