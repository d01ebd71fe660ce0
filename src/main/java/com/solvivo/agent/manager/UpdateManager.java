package com.solvivo.agent.manager;

import android.os.Handler;
import android.os.Message;

import com.solvivo.agent.entity.Upgrade;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;

/**
 * Asks the server for a newer version of the app ("checkupdate") and hands the answer (an
 * Upgrade) to the app's handler: 1002 a forced update, 1001 an offered one, 1003 the answer to a
 * check the user asked for.
 */
public class UpdateManager {
	public static final int MSG_UPDATE = 1001;
	public static final int MSG_FORCE_UPDATE = 1002;
	public static final int MSG_MANUAL_CHECK = 1003;

	private final Handler mHandler;
	private volatile boolean mChecking;

	public UpdateManager(Handler handler) {
		mHandler = handler;
	}

	/** The check at start: only a newer version is reported. */
	public void checkForUpDate() {
		check(true);
	}

	/** isAuto false: the user asked, so the answer is reported whatever it is. */
	public void checkForUpDate(boolean isAuto) {
		check(isAuto);
	}

	private void check(final boolean isAuto) {
		if (mChecking) {
			return;
		}
		mChecking = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "checkupdate");
					map.put("version", Apn.version);
					map.put("os", "android");
					Upgrade upgrade = AgentApi.getBeanByPullXml(map, Upgrade.class);
					if (upgrade == null) {
						return;
					}
					if (!isAuto) {
						mHandler.obtainMessage(MSG_MANUAL_CHECK, upgrade).sendToTarget();
					} else if (!StringUtils.isNullOrEmpty(upgrade.newversion) && !upgrade.newversion.equals(Apn.version)) {
						Message msg = mHandler.obtainMessage("1".equals(upgrade.isupdate) ? MSG_FORCE_UPDATE : MSG_UPDATE,
								upgrade);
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
