package com.solvivo.agentcloud.manager;

import android.os.Handler;
import android.os.Message;

import com.solvivo.agentcloud.entity.Upgrade;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.HashMap;

/**
 * Asks the server for the newest version of the app (message "checkupdate", with the running
 * version) and hands the answer (an Upgrade) to the handler: 1002 when the server marks the
 * update as forced (isupdate "1"), 1001 when there is a newer version to offer.
 */
public class UpdateManager {
	public static final int MSG_UPDATE = 1001;
	public static final int MSG_FORCE_UPDATE = 1002;

	private final Handler mHandler;
	private volatile boolean mChecking;

	public UpdateManager(Handler handler) {
		mHandler = handler;
	}

	public void checkForUpDate() {
		if (mChecking) {
			return;
		}
		mChecking = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "checkupdate");
					map.put("version", Apn.version);
					map.put("os", "android");
					Upgrade upgrade = AgentApi.getBeanByPullXml(map, Upgrade.class);
					if (upgrade != null && !StringUtils.isNullOrEmpty(upgrade.version) && !upgrade.version.equals(Apn.version)) {
						Message msg = mHandler.obtainMessage("1".equals(upgrade.isupdate) ? MSG_FORCE_UPDATE : MSG_UPDATE, upgrade);
						msg.sendToTarget();
					}
				} catch (Exception e) {
					UtilsLog.w("UpdateManager", StringUtils.getCause(e));
				} finally {
					mChecking = false;
				}
			}
		}).start();
	}
}
