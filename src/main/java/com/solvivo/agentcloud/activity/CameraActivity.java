package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.ui.camera.CameraConfig;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 拍照 / 拍视频：takes what the "config" extra (CameraConfig) asks for with the device camera. With
 * max_video_number above 0 it records one video of at most max_video_length seconds and answers
 * RESULT_OK with "videoUrl" (the file) and "thumbnail" (a JPEG of its first frame); otherwise it
 * takes one picture and answers RESULT_OK with "pics", a list of one ImageInfo whose imagePath is
 * the file. Leaving the camera without a result answers RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity {
	private static final int TAKE = 1;
	private File outFile;
	private boolean video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraConfig config = (CameraConfig) getIntent().getSerializableExtra("config");
		// Anything but a video config, including no config at all, takes a picture.
		video = config != null && config.max_video_number > 0;
		// After a recreation while the camera was open, only the output path is restored. The
		// camera is not started again, because its answer still arrives in onActivityResult.
		if (savedInstanceState != null && savedInstanceState.getString("outFile") != null) {
			outFile = new File(savedInstanceState.getString("outFile"));
			return;
		}
		if (!Utils.checkSDCardPresent()) {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			finish();
			return;
		}
		Intent take;
		if (video) {
			outFile = new File(ChatFileCacheManager.getInstance().getVideoPath(), ChatFileCacheManager.getInstance().createVideoFile());
			take = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// A limit of 0 or less leaves the camera's own limit in place.
			if (config.max_video_length > 0) {
				take.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.max_video_length);
			}
		} else {
			outFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		// The camera writes to EXTRA_OUTPUT but is not asked to create its folder, so it is
		// created here.
		if (!outFile.getParentFile().exists()) {
			outFile.getParentFile().mkdirs();
		}
		take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		try {
			startActivityForResult(take, TAKE);
		} catch (Exception e) {
			Utils.toast(mContext, "无法打开摄像头");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outFile != null) {
			outState.putString("outFile", outFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK answer with a missing or empty file is treated as cancelled, just like any other
		// answer.
		if (requestCode != TAKE || resultCode != RESULT_OK || !outFile.exists() || outFile.length() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		if (video) {
			result.putExtra("videoUrl", outFile.getAbsolutePath());
			// "thumbnail" is "" when no frame could be read or written.
			result.putExtra("thumbnail", saveThumbnail(outFile));
		} else {
			ImageInfo info = new ImageInfo();
			info.name = outFile.getName();
			info.imagePath = outFile.getAbsolutePath();
			info.filesize = String.valueOf(outFile.length());
			ArrayList<ImageInfo> pics = new ArrayList<ImageInfo>();
			pics.add(info);
			result.putExtra("pics", pics);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/** Writes the video's first-frame thumbnail next to it and returns its path ("" when none). */
	private String saveThumbnail(File videoFile) {
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (bmp == null) {
			return "";
		}
		// Example: clip.mp4 gets clip.mp4.jpg in the same folder.
		File thumb = new File(videoFile.getParentFile(), videoFile.getName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(thumb);
			// JPEG quality 90 of 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return thumb.getAbsolutePath();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
