package com.solvivo.agent.net;

import android.content.Context;
import java.io.File;
/**
 * The agent program's UpdateDownloadManager: the same as com.solvivo.agentcloud.net.UpdateDownloadManager.
 */
public class UpdateDownloadManager extends com.solvivo.agentcloud.net.UpdateDownloadManager {
	public UpdateDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		super(context, listener, url, dir);
	}
}
