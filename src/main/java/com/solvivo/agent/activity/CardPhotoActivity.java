/*
 * Launches the camera to write into a fresh JPEG under the external storage directory. When a
 * photo was saved, it returns that path as "filePath". The path is kept across recreation through
 * onSaveInstanceState, so a camera result arriving after the activity was rebuilt still finds its
 * file.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.solvivo.agent.utils.Utils;

import java.io.File;

/**
 * 拍摄证件照：opens the camera on a new file and returns its path as "filePath" with RESULT_OK.
 */
public class CardPhotoActivity extends Activity {
	private static final int TAKE_PHOTO = 1;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, only the saved path is restored. The camera is already open and must not
		// be started again.
		if (savedInstanceState != null && savedInstanceState.getString("filePath") != null) {
			photoFile = new File(savedInstanceState.getString("filePath"));
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "soufun/card");
		dir.mkdirs();
		photoFile = new File(dir, "card_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		try {
			// If no camera app can handle the intent, the screen shows a message and closes.
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			Utils.toast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", photoFile.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or a missing file, no result is set, so the caller receives RESULT_CANCELED.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("filePath", photoFile.getAbsolutePath()));
		}
		finish();
	}
}
