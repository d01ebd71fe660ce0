package com.solvivo.agent.net;

import android.content.Context;
import java.io.File;
/**
 * The agent program's SingleThreadDownloadManager: the same as com.solvivo.agentcloud.net.SingleThreadDownloadManager.
 */
public class SingleThreadDownloadManager extends com.solvivo.agentcloud.net.SingleThreadDownloadManager {
	public SingleThreadDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		super(context, listener, url, dir);
	}
}
