package com.solvivo.agentcloud.utils.uploadvideo;

import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentApp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the video file (the first parameter) to the video cloud through UploadVideoUtils and
 * gives its media id, or null when the upload failed or took over ten minutes.
 */
public class BaiduFileUpLoadTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... paths) {
		if (paths == null || paths.length == 0 || paths[0] == null) {
			return null;
		}
		// A one-element array lets the listener write the id.
		final String[] mediaId = new String[1];
		// Whichever callback comes first releases the wait.
		final CountDownLatch done = new CountDownLatch(1);
		UploadVideoUtils utils = new UploadVideoUtils();
		utils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String id) {
				mediaId[0] = id;
				done.countDown();
			}

			@Override
			public void onError(String message) {
				done.countDown();
			}
		});
		utils.uploadVideo(paths[0], AgentApp.getSelf());
		try {
			// On timeout the result of await is ignored and mediaId stays null, so a late success
			// is lost.
			done.await(10, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			return null;
		}
		return mediaId[0];
	}
}
