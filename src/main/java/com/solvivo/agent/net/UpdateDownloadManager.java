package com.solvivo.agent.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The agent program's copy of com.solvivo.agentcloud.net.UpdateDownloadManager over the agent's own entities. */
/**
 * The download of the update into the app's own files folder (when there is no SD card): the
 * file is made readable by others so that the installer can open it.
 */
public class UpdateDownloadManager extends SingleThreadDownloadManager {

	public UpdateDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		super(context, listener, url, dir);
	}

	@Override
	protected void prepareFile(File file) {
		try {
			new FileOutputStream(file).close();
		} catch (IOException e) {
			// If the file can't be created, its permissions are left unchanged.
			return;
		}
		// The false second argument grants read access to everyone, not only the owner, so another
		// app can open the file.
		file.setReadable(true, false);
	}
}
