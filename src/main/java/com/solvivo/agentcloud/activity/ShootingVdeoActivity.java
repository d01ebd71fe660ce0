/*
 * Starts the system video-capture screen, pointed at a new file in the chat cache's video folder,
 * and reads that file when the camera returns. The target path is saved in the instance state. If
 * the activity is recreated while the camera is open, onCreate only restores the path and does not
 * launch a second recording, so onActivityResult still checks the right file. The duration comes
 * from videoSeconds, which reads the file's media metadata.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;

/**
 * 拍摄房源视频：records one video with the device camera into the video cache folder and answers
 * RESULT_OK with its "videoFilePath" and its length in seconds as "videoTime". Leaving the camera
 * without a video answers RESULT_CANCELED.
 */
public class ShootingVdeoActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches before it accepts the recording.
	 */
	private static final int RECORD = 1;
	/**
	 * Output file handed to the camera. It is set in onCreate, either fresh or restored, and read
	 * back in onActivityResult.
	 */
	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved path means the camera was already launched before recreation, so only the path
		// is restored.
		if (savedInstanceState != null && savedInstanceState.getString("videoFile") != null) {
			videoFile = new File(savedInstanceState.getString("videoFile"));
			return;
		}
		if (!Utils.checkSDCardPresent()) {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			finish();
			return;
		}
		videoFile = new File(ChatFileCacheManager.getInstance().getVideoPath(), ChatFileCacheManager.getInstance().createVideoFile());
		// The parent folder is created first, so the capture has a folder to write into.
		if (!videoFile.getParentFile().exists()) {
			videoFile.getParentFile().mkdirs();
		}
		Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		record.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		// EXTRA_VIDEO_QUALITY 1 asks the camera for high quality (0 is low).
		record.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// If no app can handle the capture intent, the user gets a toast and the screen closes.
		try {
			startActivityForResult(record, RECORD);
		} catch (Exception e) {
			Utils.toast(mContext, "无法打开摄像头");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoFile != null) {
			outState.putString("videoFile", videoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A zero-length file left by an aborted recording is answered as RESULT_CANCELED, just
		// like a cancelled camera.
		if (requestCode == RECORD && resultCode == RESULT_OK && videoFile.exists() && videoFile.length() > 0) {
			Intent result = new Intent();
			result.putExtra("videoFilePath", videoFile.getAbsolutePath());
			result.putExtra("videoTime", videoSeconds(videoFile));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Length of the video in whole seconds, 0 when it can't be read. */
	static int videoSeconds(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getAbsolutePath());
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is in milliseconds and the integer division truncates, so
			// "61999" gives 61. Null metadata gives 0, and a non-numeric value is caught below and
			// also gives 0.
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			// release has its own try, so a failure there cannot replace the value already being
			// returned.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
