/*
 * Opens the system video-capture app with a 60-second limit and, when a clip comes back, hands its
 * file path and its length in seconds back as "videoFilePath" and "videoTime" with RESULT_OK.
 * onCreate starts the capture; onActivityResult turns the returned Uri into a path with getPath
 * and reads the length with getSeconds. When the capture can't start, is cancelled or no path is
 * found, the screen finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solvivo.agent.utils.Utils;

/**
 * 拍摄视频：records through the camera app and returns "videoFilePath" and "videoTime" (seconds)
 * with RESULT_OK.
 */
public class ShootingVdeoActivity extends Activity {
	private static final int TAKE_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the capture app was already launched, and launching it again would open a
		// second recorder.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The limit is in seconds, so the camera app is asked to stop at one minute.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
		try {
			startActivityForResult(intent, TAKE_VIDEO);
		} catch (Exception e) {
			Utils.toast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recording, or a reply without a Uri, goes straight to finish with no result.
		if (requestCode == TAKE_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getPath(data.getData());
			if (path != null) {
				Intent result = new Intent();
				result.putExtra("videoFilePath", path);
				result.putExtra("videoTime", getSeconds(path));
				setResult(RESULT_OK, result);
			}
		}
		finish();
	}

	private String getPath(Uri uri) {
		// A file Uri carries the path itself; any other Uri is looked up through the MediaStore
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when the query fails or finds no row, which leaves the caller without a result.
		return null;
	}

	private int getSeconds(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration comes in milliseconds and integer division drops the rest, e.g. "61500"
			// gives 61; missing or unreadable metadata gives 0.
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			// Released in its own try, so a failing release can't replace the value already
			// returned.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
